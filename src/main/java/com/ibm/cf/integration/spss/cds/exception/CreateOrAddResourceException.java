/*
 * Holds a parent identification, resource specifier and version specifier, and fills a
 * MessageFormat pattern with their string forms as {0}, {1} and {2}.
 */
package com.ibm.cf.integration.spss.cds.exception;

import com.spss.repository.schema.jaxb.IdentificationSpecifier;
import com.spss.repository.schema.jaxb.ResourceSpecifier;
import com.spss.repository.schema.jaxb.VersionSpecifier;

public class CreateOrAddResourceException extends AbstractIntegrationException {
	private static final long serialVersionUID = 1L;
	final IdentificationSpecifier parentID;
	final ResourceSpecifier resourceSpecifier;
	final VersionSpecifier versionSpecifier;

	/**
	 * No message reaches the base exception, so getMessage returns null and readable text comes
	 * only from formatMessage.
	 */
	public CreateOrAddResourceException(IdentificationSpecifier parentID, ResourceSpecifier resourceSpecifier, VersionSpecifier versionSpecifier) {
		this.parentID = parentID;
		this.resourceSpecifier = resourceSpecifier;
		this.versionSpecifier = versionSpecifier;
	}
	
    @Override
    public String formatMessage(String formatString) {
    	// Null specifiers are passed as null, which MessageFormat writes as the text null.
    	String parentId = (parentID != null) ? parentID.toString() : null;
    	String resourceSpecifier = (this.resourceSpecifier != null) ? this.resourceSpecifier.toString() : null;
    	String versionSpecifier = (this.versionSpecifier != null) ? this.versionSpecifier.toString() : null;
		return internalFormatMessage(formatString, parentId, resourceSpecifier, versionSpecifier);
	}
}
