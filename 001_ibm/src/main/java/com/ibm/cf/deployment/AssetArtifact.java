package com.ibm.cf.deployment;

import com.ibm.cf.CFReason;
import com.ibm.cf.deployment.utils.LocalContentPack;
import com.ibm.cf.deployment.utils.RemoteContentPack;
import com.ibm.cf.deployment.utils.ZFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;
import java.util.zip.ZipFile;

import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLStreamException;

/**
 * Get handles to open the asset
 *
 */
public class AssetArtifact {

    public static final String COPYRIGHT =  "\n\nLicensed Materials - Property of IBM\n\n" +
                                            "PID 5725-P56\n\n" +
                                            "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" +
                                            "US Government Users Restricted Rights - Use, duplication or\n" +
                                            "disclosure restricted by GSA ADP Schedule Contract with\n" +
                                            "IBM Corp.\n\n";
	private static final String CLS = AssetArtifact.class.getName();
	private static final Logger LOGGER = Logger.getLogger(com.ibm.cf.deployment.AssetArtifact.class.getPackage().getName());

    /**
     * The open zip archive
     */
    private final ZipFile m_zipFile;
    /**
     * The temporary folder assets are extracted to
     */
    private final File m_unzippedFolder;

    /**
     * The File object from deploy request path
     */
    private final File m_file;

    /**
     * Open the archive of a deploy request
     * 
     * @param depRequest  request
     * @exception IOException if IO problem of any sort
     * @exception XMLStreamException if an XML parsing problem occurs
     * @exception JAXBException if an XML marshalling problem occurs
     */
	public AssetArtifact(final DeployRequest depRequest) 
		throws IOException, XMLStreamException, JAXBException
	{
		final String methodName = "AssetArtifact(DeployRequest)";
		LOGGER.entering(CLS, methodName);
    	// Get a temp folder for extracting 
    	m_unzippedFolder = ZFileUtil.createTempDir("CFMdep." + depRequest.getGuid() + "_", "");    	
    	// the zip file is taken off our local file system. 
    	String zipFile = null;
    	// Both LocalContentPack.getArtifactFile and RemoteContentPack.getArtifactFile produce the
    	// archive file that this object owns; close() deletes it, so callers must not reuse the
    	// path after closing.
    	zipFile = LocalContentPack.getArtifactFile(depRequest);
    	m_file = new File(zipFile);
        m_zipFile = new ZipFile(m_file);
		LOGGER.exiting(CLS, methodName);
    }

    /**
     * Open the archive of an agent deploy request
     * 
     * @param depAgentRequest  request
     * @exception IOException if IO problem
     */
	public AssetArtifact(final DeployAgentRequest depAgentRequest) 
		throws IOException 
	{
		final String methodName = "AssetArtifact(DeployAgentRequest)";
		LOGGER.entering(CLS, methodName);
		// The temp folder prefix uses the agent id here, so two requests for the same agent still
		// rely on createTempDir to keep their folders apart.
		m_unzippedFolder = ZFileUtil.createTempDir("CFMdep." + depAgentRequest.getAgentId() + "_", "");    	
    	String zipFile = null;
    	zipFile = RemoteContentPack.getArtifactFile(depAgentRequest);
    	m_file = new File(zipFile);
        m_zipFile = new ZipFile(m_file);
		LOGGER.exiting(CLS, methodName);
    }

	/**
	 * Extract the asset out of the zipped up project, to unzippedDir.
	 * 
	 * @param path  relative path to asset inside the zip file.
	 * @return file path where item was extracted to.
	 * @exception IOException if IO problem
	 */
	public File extractAsset(String path) 
		throws IOException 
	{
		// A null, empty or blank path returns null without touching the archive.
		File res = null;
		
		// Strip a leading slash from the path
		if (path != null && !path.trim().isEmpty()) {
			// Zip entry names carry no leading slash, so "/a/b.xml" must become "a/b.xml" before
			// the lookup.
			if (path.startsWith("/")) {
				path = path.substring(1);
			}
			res = ZFileUtil.extractFromZip(m_zipFile, path, 
											m_unzippedFolder, null);
		}
		return res;
	}
    
    public File getUnzippedFolder() {
    	return m_unzippedFolder;
    }
	
	/**
	 * Close archive, delete temporary files
	 */
	public void close() 
	{
		final String methodName = "close";
		// The zip is closed before the file is deleted, because an open handle can stop the delete
		// on some platforms. An IOException is logged and not rethrown, so close() never throws
		// one.
		try {
			m_zipFile.close();
			m_file.delete();
			ZFileUtil.deleteFolder(m_unzippedFolder);
		} catch(IOException e) {
			CFReason.UNKNOWN_ERROR.log(
					new Object[] { e.getLocalizedMessage() }, 
					e, LOGGER, CLS, methodName);
		}
	}

}
