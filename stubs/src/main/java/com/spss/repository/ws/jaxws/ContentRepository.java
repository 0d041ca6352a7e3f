// Stand-in for the analytics repository server's content repository port (client side): list, read, create,
// update, delete, import and export resources. A resource is named by a ResourcePath (path in one hierarchy) or by
// its ResourceID.
package com.spss.repository.ws.jaxws;

import com.spss.repository.schema.jaxb.BinaryContent;
import com.spss.repository.schema.jaxb.IdentificationSpecifier;
import com.spss.repository.schema.jaxb.Resource;
import com.spss.repository.schema.jaxb.ResourceSpecifier;
import com.spss.repository.schema.jaxb.TransferState;

import java.util.List;

public interface ContentRepository {

	/** The resources directly in a folder; the property list is not used (all properties are given). */
	List<ResourceSpecifier> getChildren(IdentificationSpecifier folder, List<String> properties) throws ContentRepositoryException;

	/** The resource with its content, or null if there is none. */
	ResourceSpecifier getResource(IdentificationSpecifier id) throws ContentRepositoryException;

	/** Creates a folder or a file (content inline or as an attachment of this call) in a folder; fails if it exists. */
	IdentificationSpecifier createResource(IdentificationSpecifier parentFolder, Resource resource) throws ContentRepositoryException;

	/** Replaces the content and properties of a file by a new version. */
	IdentificationSpecifier updateResource(IdentificationSpecifier id, Resource resource) throws ContentRepositoryException;

	void deleteResource(IdentificationSpecifier id) throws ContentRepositoryException;

	/** Imports an export archive (content inline or as an attachment of this call) into a folder; answers the transfer id. */
	String importResource(IdentificationSpecifier parentFolder, BinaryContent archive) throws ContentRepositoryException;

	TransferState getTransferState(String transferId) throws ContentRepositoryException;

	/** An export archive of a folder or file: a zip of it and the files below it, by path from its parent folder. */
	BinaryContent exportResource(IdentificationSpecifier id) throws ContentRepositoryException;
}
