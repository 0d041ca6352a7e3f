/*
 * Implements FileServices on a local directory tree. init must run first: it reads trimmed
 * settings, creates or checks the root directory and picks the locale for error messages, and
 * until then the document methods fail on null fields. Each document method maps the folder name,
 * optionally into one directory level per character, and resolves it through resolveUnderRoot,
 * which rejects any canonical path outside the root. It then reads, writes, lists or deletes plain
 * files there. open, close and isOpen only toggle a flag that no document method reads.
 */
package com.ibm.cf.fileservices.filesystem;

import com.ibm.cf.CFReason;
import com.ibm.cf.fileservices.FileServices;
import com.ibm.cf.fileservices.FileServicesException;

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
import java.util.Locale;
import java.util.Properties;

import javax.ws.rs.core.SecurityContext;

/**
 * FileServices Repository implementation using the local file system.
 */
public class FileServicesFileSystem implements FileServices {

	// Root directory used when none is configured
	private final String DEFAULT_ROOT_DIRECTORY_NAME = "/opt/IBM/icfm/2.0/foliodoc";
	/**
	 * Kept from init so getProperty can read settings later; singleCharDirs is looked up again on
	 * every document call.
	 */
	private Properties _initProperties;
	private File _rootDirectory;
	private boolean _connectionOpen = false;
	/**
	 * Chosen at the end of init, so the root directory errors that init throws pass a null locale
	 * to getLocalizedMessage.
	 */
	private Locale _locale = null;


	@Override
	public void init(Properties properties) throws FileServicesException {
		_initProperties = properties;

		// Get root directory from configuration or use default
		String rootDirName = getProperty("rootDirectory");
		// Values are already trimmed, so a whitespace-only setting also falls back to the default
		// root.
		if (rootDirName==null || rootDirName.length()==0)
			rootDirName = DEFAULT_ROOT_DIRECTORY_NAME;

		boolean madeDirs;

		// Make sure root directory is there
		_rootDirectory = new File(rootDirName);
		if (!_rootDirectory.exists()) {
			// mkdirs also creates missing parents and returns false when it cannot create the
			// directory.
			madeDirs = _rootDirectory.mkdirs();
			if (!madeDirs) {
				throw new FileServicesException(getMessage(
						CFReason.FOLIO_MANAGEMENT_CREATE_DIRECTORY_FAILED, 
						new Object[]{_rootDirectory.getAbsolutePath(), _rootDirectory.getAbsolutePath()}));
			}
		}

		// TODO IS THIS CHECK NECESSARY?
		if (!_rootDirectory.isDirectory()) {
			throw new FileServicesException(getMessage(
					CFReason.FOLIO_MANAGEMENT_IS_NOT_A_DIRECTORY, 
					new Object[]{_rootDirectory.getAbsolutePath()}));
		}

		String language = getProperty("localeLanguage");
		String country = getProperty("localeCountry");
		String variant = getProperty("localeVariant");
		// Each level needs the one before it: a country without a language is ignored, and a
		// variant needs both. Example: language "fr" and country "CA" give Locale("fr","CA"), and
		// nothing set gives the JVM default.
		if (null != language){
			if (null != country){
				if (null != variant){
					_locale = new Locale(language, country, variant);
				}
				else {
					_locale = new Locale(language, country);
				}
			}
			else {
				_locale = new Locale(language);
			}
		}
		if (null == _locale){
				_locale = Locale.getDefault();
		}

	}

	@Override
	public void open(SecurityContext sec) throws FileServicesException {
		_connectionOpen = true;
	}

	@Override
	public void close() throws FileServicesException {
		_connectionOpen = false;
	}

	@Override
	public boolean isOpen(SecurityContext sec) throws FileServicesException {
		return _connectionOpen;
	}

	@Override
	public boolean putDocument(SecurityContext sec, String documentName,
			InputStream documentStream, String folder, boolean overwrite)
			throws FileServicesException {
		// Mapping comes before resolution, so the containment check sees the expanded path.
		folder = mapFolderToDirectory(folder);
		FileOutputStream fos=null;
		try {

			// Make sure specified folder is there
			File documentFolder = resolveUnderRoot(folder);
			if (!documentFolder.exists()) {
				boolean madeDirs = documentFolder.mkdirs();
				if (!madeDirs) {
					throw new FileServicesException(getMessage(
							CFReason.FOLIO_MANAGEMENT_CREATE_DIRECTORY_FAILED, 
							new Object[]{documentFolder.getAbsolutePath(), _rootDirectory.getAbsolutePath()}));
				}
			}

			// TODO IS THIS CHECK NECESSARY?
			if (!_rootDirectory.isDirectory()) {
				throw new FileServicesException(getMessage(
						CFReason.FOLIO_MANAGEMENT_IS_NOT_A_DIRECTORY, 
						new Object[]{_rootDirectory.getAbsolutePath()}));
			}
			
			// Create the document file, or refuse if it exists and may not be overwritten
			File document = resolveUnderRoot(folder + "/" + documentName);
			// An existing file is refused unless overwrite is true; in that case FileOutputStream
			// truncates it before the copy.
			if (!document.exists()) {
				document.createNewFile();
			}
			else{
				if (!overwrite){
					throw new FileServicesException(getMessage(
							CFReason.FOLIO_MANAGEMENT_IS_NOT_A_DIRECTORY, 
							new Object[]{document.getAbsolutePath()}));
				}
			}
			fos = new FileOutputStream(document);

			// Write content to file system
			int bytesRead = 0;
			// Copies in 4 KB chunks until read reports end of stream. documentStream is never
			// closed here, so the caller keeps ownership of it.
			do {
				byte [] buffer = new byte [4096]; //4 k buffer
				bytesRead = documentStream.read(buffer);
				if (bytesRead>0)
					fos.write(buffer, 0, bytesRead);
			} while (bytesRead > 0);
			fos.close();
			return true;

		} catch (IOException e) {
			// Only I/O failures are wrapped here; FileServicesExceptions from the checks above
			// propagate unchanged.
			throw new FileServicesException(e);
		}
		finally{
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {}
			}
		}
	}

	@Override
	public InputStream getDocument(SecurityContext sec, String documentName,
			String folder) throws FileServicesException {
		folder = mapFolderToDirectory(folder);
		try{
			// Make sure specified folder is there
			File documentFolder = resolveUnderRoot(folder);
			// TODO IS THIS CHECK NECESSARY?
			if (!documentFolder.exists() || !documentFolder.isDirectory()) {
				throw new FileServicesException(getMessage(
						CFReason.FOLIO_MANAGEMENT_IS_NOT_A_DIRECTORY, 
						new Object[]{documentFolder.getAbsolutePath()}));
			}

			// Get document
			File document = resolveUnderRoot(folder + "/" + documentName);
			if (!document.exists() || !document.isFile()) {
				return null;
			}

			return new FileInputStream(document);
		}
		catch (FileNotFoundException fnfe){
			return null;
		}
	}
	
	@Override
	public String getDocumentContentType(SecurityContext sec, String documentName,
			String folder) throws FileServicesException {
		folder = mapFolderToDirectory(folder);
		// Make sure specified folder is there
		File documentFolder = resolveUnderRoot(folder);
		if (!documentFolder.exists() || !documentFolder.isDirectory()) {
			throw new FileServicesException(getMessage(
					CFReason.FOLIO_MANAGEMENT_IS_NOT_A_DIRECTORY, 
					new Object[]{documentFolder.getAbsolutePath()}));
		}

		// Get document
		File document = resolveUnderRoot(folder + "/" + documentName);
		if (!document.exists() || !document.isFile()) {
			return null;
		}

		String contentType = null;
		try {
			// probeContentType returns null when it cannot tell the type, and an IOException is
			// swallowed. Either way the result falls back to application/octet-stream.
			contentType = Files.probeContentType(Paths.get(document.getAbsolutePath()));
		} catch (IOException e) {}
		
		if (contentType == null) {
			contentType = "application/octet-stream";
		}
		return contentType;
	}

	@Override
	public List<String> listDocuments(SecurityContext sec, String folder)
			throws FileServicesException {
		folder = mapFolderToDirectory(folder);
		List<String> fileNames = new ArrayList<String>();

		File baseDirectory = resolveUnderRoot(folder);

		// A missing folder gives an empty list rather than an error, and subdirectory names are
		// listed along with files.
		if (baseDirectory != null && baseDirectory.exists()
				&& baseDirectory.isDirectory()) {
			for (File file : baseDirectory.listFiles()) {
				fileNames.add(file.getName());
			}
		}
		return fileNames;
	}

	@Override
	public boolean deleteDocument(SecurityContext sec, String documentName,
			String folder) throws FileServicesException {
		folder = mapFolderToDirectory(folder);
		File baseDirectory = resolveUnderRoot(folder);

		File documentToDelete = null;
		// The document is matched by exact name among the folder's entries instead of being
		// resolved as a path, so a name containing a separator never matches. A missing folder,
		// missing entry or directory entry gives false.
		if (baseDirectory != null && baseDirectory.isDirectory()) {
			File[] folioDocuments = baseDirectory.listFiles();
			for (File existingDocument : folioDocuments) {
				if (existingDocument.getName().equals(documentName)) {
					documentToDelete = existingDocument;
					break;
				}
			}
			// Only files can be deleted. If documentToDelete refers to a directory, then it is no good.
			if (documentToDelete != null && documentToDelete.isFile())
				return documentToDelete.delete();
			else
				return false;
		}
		else
			return false;
	}

	// Resolve a path relative to the root directory, making sure it does not lead outside of it
	private File resolveUnderRoot(String relativePath) throws FileServicesException {
		// A null relativePath is joined as the text "null". Canonical paths resolve ".." and
		// links. Example: root /data/docs with "../x" gives /data/x, which neither equals the root
		// nor starts with "/data/docs/", so it throws.
		File file = new File(_rootDirectory + "/" + relativePath);
		try {
			String root = _rootDirectory.getCanonicalPath();
			String target = file.getCanonicalPath();
			// The trailing separator keeps a sibling such as /data/docs2 from passing the prefix
			// test. A root that already ends in one, such as /, is used as is.
			String rootPrefix = root.endsWith(File.separator) ? root : root + File.separator;
			if (!target.equals(root) && !target.startsWith(rootPrefix)) {
				throw new FileServicesException("Path is outside of the root directory: " + relativePath);
			}
		} catch (IOException e) {
			throw new FileServicesException(e);
		}
		return file;
	}

	// Get localized message associated with a particular reason using the locale specified at initialization.
	private String getMessage(CFReason hcaReason, Object[] args){
		return hcaReason.getLocalizedMessage(_locale, args);
	}


	// Get a configuration property and trim its value for easier comparisons
	private String getProperty(String key){
		String value = _initProperties.getProperty(key);
		if (null != value)
			value = value.trim();
		return value;
	}

	// Optionally turn each character of the folder name into its own directory level
	private String mapFolderToDirectory(String folder) {
		// Only the exact text "true" enables splitting. Example: "abc" becomes "a/b/c", five
		// characters, matching the 2n-1 capacity. Null or empty folders come back unchanged.
		if (folder != null && folder.length() > 0 && "true".equals(getProperty("singleCharDirs"))) {
			StringBuffer directory = new StringBuffer(folder.length()*2 -1);
			for (int i=0 ; i<folder.length() ; i++) {
				if (i==folder.length()-1)
					directory.append(folder.charAt(i));
				else 
					directory.append(folder.charAt(i)+"/");
			}
			return directory.toString();
		}
		else {
			return folder;
		}
	}
}
