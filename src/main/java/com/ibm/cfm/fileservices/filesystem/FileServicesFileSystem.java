/*
 * Stores documents as plain files under one root directory, and each folder argument names a
 * subdirectory of that root. init must run first, because it sets _rootDirectory. Every other
 * method joins that root with "/", the folder and the document name. Before init the root is null,
 * so those paths begin with the text "null". open only records the user, and close and deinit do
 * nothing, so the root and the user are the only state kept between calls.
 */
package com.ibm.cfm.fileservices.filesystem;

import com.ibm.cfm.fileservices.FileServices;
import com.ibm.cfm.fileservices.FileServicesException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class FileServicesFileSystem implements FileServices {

	/**
	 * Used when the rootDirectory property is missing or empty.
	 */
	private final String DEFAULT_ROOT_DIRECTORY_NAME = "/opt/IBM/icfm/foliodoc";

	private Properties _initProperties;
	private File _rootDirectory;
	private String _user;

	@Override
	public boolean init(Properties properties) throws FileServicesException {

		_initProperties = properties;

		// A null properties argument throws NullPointerException here.
		String rootDirName = _initProperties.getProperty("rootDirectory");

		if (rootDirName == null || rootDirName.length() == 0) {
			rootDirName = DEFAULT_ROOT_DIRECTORY_NAME;
		}

		_rootDirectory = new File(rootDirName);

		// A missing root is created together with any missing parents. If mkdirs returns false,
		// init fails instead of continuing without a root.
		if (!_rootDirectory.exists()) {
			// Create folder
			boolean madeDirs = _rootDirectory.mkdirs();

			if (!madeDirs) {
				throw new FileServicesException("Can't create directory "
						+ rootDirName);
			}
		}

		// Also catches a root path that already exists as an ordinary file, since mkdirs is not
		// attempted in that case.
		if (!_rootDirectory.isDirectory()) {
			throw new FileServicesException(rootDirName
					+ " is not a directory");
		}

		return true;
	}

	@Override
	public void deinit() {
	}

	@Override
	public boolean open(final String user) throws FileServicesException {
		_user = user;
		return true;
	}

	@Override
	public void close() throws FileServicesException {
	}

	@Override
	public boolean putDocument(String documentName, InputStream documentStream,
			String folder, boolean overwrite) throws FileServicesException {

		FileOutputStream fos = null;

		try {

			// The folder is not created here, so it must already exist under the root. Otherwise
			// createNewFile throws IOException, which is rethrown wrapped in
			// FileServicesException.
			File document = new File(_rootDirectory + "/" + folder + "/"
					+ documentName);

			// With overwrite true, the existing file is kept and then truncated when the output
			// stream opens it.
			if (!document.exists()) {
				document.createNewFile();
			} else {
				if (!overwrite) {
					throw new FileServicesException("Document already exists");
				}
			}

			fos = new FileOutputStream(document);

			// Copies in 4096-byte chunks until read returns -1 at end of stream. The caller's
			// input stream is not closed here, so the caller still owns it.
			int bytesRead = 0;
			do {
				byte[] buffer = new byte[4096];
				bytesRead = documentStream.read(buffer);
				if (bytesRead > 0) {
					fos.write(buffer, 0, bytesRead);
				}
			} while (bytesRead > 0);

			// Closing here reports write errors as IOException before true is returned. The second
			// close in finally has no effect on an already closed stream.
			fos.close();

			return true;

		} catch (IOException e) {
			throw new FileServicesException(e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public InputStream getDocument(String documentName, String folder)
			throws FileServicesException {

		try {

			// A missing folder is an error, but a missing document inside an existing folder
			// returns null, so callers must check for null.
			File documentFolder = new File(_rootDirectory + "/" + folder);

			if (!documentFolder.exists() || !documentFolder.isDirectory()) {
				throw new FileServicesException(
						documentFolder.getAbsolutePath() + " is not a folder");
			}

			String documentFileName = _rootDirectory + "/" + folder + "/"
					+ documentName;

			File document = new File(documentFileName);

			if (!document.exists() || !document.isFile()) {
				return null;
			}

			// The returned stream is open, and the caller must close it.
			FileInputStream fis = new FileInputStream(document);

			return fis;

		} catch (FileNotFoundException e) {
			return null;
		}
	}

	@Override
	public List<String> listDocuments(String folder)
			throws FileServicesException {

		// If the folder is absent or is a file, the result is an empty list rather than an
		// exception.
		List<String> fileNames = new ArrayList<String>();

		File baseDirectory = new File(_rootDirectory + "/" + folder);

		if (baseDirectory != null && baseDirectory.exists()
				&& baseDirectory.isDirectory()) {

			// listFiles returns subdirectories as well as files, so directory names appear in the
			// result. The order is whatever the file system gives.
			File[] files = baseDirectory.listFiles();

			for (File file : files) {
				fileNames.add(file.getName());
			}
		}

		return fileNames;
	}

	@Override
	public boolean deleteDocument(String documentName, String folder)
			throws FileServicesException {

		File baseDirectory = new File(_rootDirectory + "/" + folder);

		File documentToDelete = null;

		if (baseDirectory == null || !baseDirectory.isDirectory()) {
			return false;
		}

		// The document is found by an exact, case-sensitive name match among the folder's entries.
		File[] folioDocuments = baseDirectory.listFiles();

		for (File existingDocument : folioDocuments) {
			if (existingDocument.getName().equals(documentName)) {
				documentToDelete = existingDocument;
				break;
			}
		}

		// A name that matches a subdirectory is refused, so only regular files get deleted.
		if (documentToDelete == null || !documentToDelete.isFile()) {
			return false;
		}

		// The content type is only probed and printed to standard output. A probing failure is
		// ignored and does not stop the delete.
		String mime = null;
		try {
			mime = Files.probeContentType(Paths.get(documentToDelete
					.getAbsolutePath()));
			System.out.println("Content-Type: " + mime);
		} catch (IOException ex) {
		}

		// Returns File.delete's result, which is false when the file system refuses the removal.
		return documentToDelete.delete();
	}

}
