/*
 * Opens a deployment archive and gives access to its entries. Each constructor creates a working
 * folder with the "CFMAsset-" prefix under the given work directory. It then resolves the archive
 * path, locally from a DeployRequest or through RemoteContentPack for an agent request, and opens
 * that path as a ZipFile. extractAsset copies single entries into the working folder, and
 * unzipZipFile expands the whole archive into a folder the caller names. close should be called
 * once the archive is no longer needed, so that the open ZipFile handle is released; with a null
 * work directory all three fields stay null.
 */
package com.ibm.cf.deployment;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.deployment.utils.LocalContentPack;
import com.ibm.cf.deployment.utils.RemoteContentPack;
import com.ibm.cf.deployment.utils.ZFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.zip.ZipFile;

import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLStreamException;

public class AssetArtifact
{
	public static final String COPYRIGHT = "\n"
		+ "\nLicensed Materials - Property of IBM"
		+ "\n"
		+ "\nPID 5725-P56"
		+ "\n"
		+ "\n(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved"
		+ "\n"
		+ "\nUS Government Users Restricted Rights - Use, duplication or"
		+ "\ndisclosure restricted by GSA ADP Schedule Contract with"
		+ "\nIBM Corp."
		+ "\n\n";

    private static final String CLS  = AssetArtifact.class.getName();
    private static final CFMLogger LOGGER = CFMLogger.getLogger(AssetArtifact.class.getPackage().getName());
    
    /**
     * Open handle on the archive; it is null only when the object was built with a null work
     * directory.
     */
    private final ZipFile  m_zipFile;
    /**
     * Working folder made by ZFileUtil.createDir; extractAsset writes its entries here.
     */
    private final File     m_unzippedFolder;
    private final File     m_file;

    /**
     * The archive path comes from LocalContentPack; if that file is missing or is not a zip, the
     * ZipFile constructor throws IOException after the working folder has already been created.
     */
    public AssetArtifact(DeployRequest depRequest, String workDirectory) throws IOException, XMLStreamException, JAXBException
	{
		String methodName = "AssetArtifact(DeployRequest)";
		LOGGER.entering(CLS, methodName);
		
		// Because the three fields are final, both branches must assign every one of them, which
		// is why the else branch sets each one to null explicitly.
		if (workDirectory != null)
		{
			File workFolder = new File(workDirectory);
			m_unzippedFolder = ZFileUtil.createDir(workFolder, "CFMAsset-", "");
			String msg = String.format("filename=\"%s\"", m_unzippedFolder.getAbsoluteFile());
			LOGGER.logp(Level.INFO, CLS, methodName, msg); 
			
			String zipFile = null;
			zipFile = LocalContentPack.getArtifactFile(depRequest);
			
			m_file   = new File(zipFile);
			m_zipFile = new ZipFile(m_file);
		}
		else
		{
			m_file   = null;
			m_zipFile = null;
			m_unzippedFolder = null;
		}
		LOGGER.exiting(CLS, methodName);
	}

    /**
     * handles an agent deployment request
     * 
     * @param depAgentRequest
     * @param workDirectory
     * @throws IOException
     */
    public AssetArtifact(DeployAgentRequest depAgentRequest, String workDirectory, String restURL, String J2CAlias) throws IOException
	{
		String methodName = "AssetArtifact(DeployAgentRequest)";
		LOGGER.entering(CLS, methodName);
		
		if (workDirectory != null)
		{
			File workFolder = new File(workDirectory);
			m_unzippedFolder = ZFileUtil.createDir(workFolder, "CFMAsset-", "");
			String msg = String.format("filename=\"%s\"", m_unzippedFolder.getAbsoluteFile());
			LOGGER.logp(Level.INFO, CLS, methodName, msg); 
			
			String zipFile = null;
			// Unlike the local constructor, the archive is located by RemoteContentPack, which is
			// given the work directory, the REST URL and the alias; only the path it returns is
			// used here.
			zipFile = RemoteContentPack.getArtifactFile(depAgentRequest, workDirectory, restURL, J2CAlias);

			m_file   = new File(zipFile);
			m_zipFile = new ZipFile(m_file);
		}
		else
		{
			m_file   = null;
			m_zipFile = null;
			m_unzippedFolder = null;
		}
		LOGGER.exiting(CLS, methodName);
	}

    /**
     * extracts the asset from the CFAR and returns the path to the extracted asset
     * @param assetPath relative path in the CFAR to the asset
     * @return path to the extracted asset on disk
     * @throws IOException
     */
    public File extractAsset(String assetPath) throws IOException
    {
    	// A null or blank path returns null without touching the archive.
    	if (assetPath == null || assetPath.trim().isEmpty())
    	{
    		return null;
    	}
    	// Only one leading slash is stripped, so "/rules/a.xml" is looked up as the entry
    	// "rules/a.xml".
    	if (assetPath.startsWith("/"))
    	{
    		assetPath = assetPath.substring(1);
    	}
    	return ZFileUtil.extractFromZip(m_zipFile, assetPath, m_unzippedFolder, null);
    }
    
    /**
     * Unzips the zip file into the given folder & returns that folder.
     * @param unzippedFileName - the target folder
     * @return location of unzipped folder.  
     * @throws IOException
     */
    public File unzipZipFile(String unzippedFileName) throws IOException{
    	// getName is the path the ZipFile was opened with; if no archive was opened, null is
    	// returned instead of unzipping.
    	if (m_zipFile == null || m_zipFile.getName().isEmpty())
    	{
    		return null;
    	}
    	
    	return ZFileUtil.unzip(m_zipFile.getName(), unzippedFileName);

    }
    
    public File getUnzippedFolder()
	{
		return m_unzippedFolder;
	}
	
	/**
	 * Only the zip handle is closed here and the working folder stays on disk; an IOException from
	 * closing is logged and not rethrown.
	 */
	public void close()
	{
		String methodName = "close";
		
		try
		{
			if (m_zipFile != null)
			{
				m_zipFile.close();
			}
		}
		catch (IOException e)
		{
			CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, LOGGER, CLS, "close");
		}
	}
}
