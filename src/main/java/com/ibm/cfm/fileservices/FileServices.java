/*
 * Declares a document store: init configures it from properties, open binds a user, and then
 * documents are written, read, listed and deleted by name within a named folder. Failures are
 * reported as FileServicesException.
 */
package com.ibm.cfm.fileservices;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

public interface FileServices {
	
	public boolean init(Properties properties)
			throws FileServicesException;

	public void deinit();

	public boolean open(String user)
			throws FileServicesException;

	public void close()
			throws FileServicesException;

	/**
	 * When overwrite is false, the file-system implementation rejects a document name that already
	 * exists.
	 */
	public boolean putDocument(String documentName, InputStream documentStream, String folder, boolean overwrite)
			throws FileServicesException;

	public InputStream getDocument(String documentName, String folder)
			throws FileServicesException;

	public List<String> listDocuments(String folder)
			throws FileServicesException;

	public boolean deleteDocument(String documentName, String folder)
			throws FileServicesException;
}
