package com.ibm.cf.fileservices;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import javax.ws.rs.core.SecurityContext;

/**
 * Interface for file services implementations.
 */
public interface FileServices {

	/**
	 * Initialize the services provider using the specified properties.
	 * @param properties a properties object which specifies initialization information needed by the service
	 * @throws FileServicesException
	 */
	public void init(Properties properties) throws FileServicesException;

	/**
	 * Open a connection to a FileServices repository.
	 * @param sec the security context with login information used by the implementation
	 * @throws FileServicesException 
	 */
	public void open(SecurityContext sec) throws FileServicesException;

	/**
	 * Close a connection to a FileServices repository.
	 * @throws FileServicesException
	 */
	public void close() throws FileServicesException;

	/**
	 * Check to see if a connection to the FileServices repository is open.
	 * @param sec the security context with login information used by the implementation
	 * @return <i>true</i> if already open, else <i>false</i>
	 * @throws FileServicesException
	 */
	public boolean isOpen(SecurityContext sec) throws FileServicesException;

	/**
	 * Store a document in the repository.
	 * @param sec the security context with login information used by the implementation
	 * @param documentName the name of the document inside the repository
	 * @param documentStream an InputStream object for the contents of the document
	 * @param folder the name of the folder to contain the document
	 * @param overwrite <i>true</i> to overwrite an existing file of the same name, <i>false</i> to fail if the file already exists.
	 * @return <i>true</i> if the document was stored, <i>false</i> if it wasn't
	 * @throws FileServicesException
	 */
	public boolean putDocument(SecurityContext sec, String documentName, InputStream documentStream, String folder,
			boolean overwrite) throws FileServicesException;

	/**
	 * Retrieve a document stored in the repository.
	 * @param sec the security context with login information used by the implementation
	 * @param documentName the name of the document inside the repository
	 * @param folder the name of the folder containing the document
	 * @return an InputStream for the contents of the document
	 * @throws FileServicesException
	 */
	public InputStream getDocument(SecurityContext sec, String documentName, String folder) throws FileServicesException;
	
	/**
	 * Retrieve the content type of the document stored in the repository.
	 * @param sec the security context with login information used by the implementation
	 * @param documentName the name of the document inside the repository
	 * @param folder the name of the folder containing the document
	 * @return String specifying the content type (MIME type) of the document
	 * @throws FileServicesException
	 */
	public String getDocumentContentType(SecurityContext sec, String documentName, String folder)  throws FileServicesException;

	/**
	 * Retrieves a list of document names found in a folder
	 * @param sec the security context with login information used by the implementation
	 * @param folder the name of the folder term
	 * @return List of document names in the specified folder
	 * @throws FileServicesException
	 */
	public List<String> listDocuments(SecurityContext sec, String folder) throws FileServicesException;

	/**
	 * Deletes a single document from a folio folder.
	 * @param sec the security context with login information used by the implementation
	 * @param documentName the name of the document inside the repository
	 * @param folder the name of the folder containing the document
	 * @return <i>true</i> if the document was deleted, <i>false</i> if it wasn't found or could not be deleted.
	 * @throws FileServicesException
	 */
	public boolean deleteDocument(SecurityContext sec, String documentName, String folder) throws FileServicesException;

}
