/*
 * Finds, for one DeployRequest, the content-pack folder of an industry use case and returns either
 * the path of its metadata XML or the path of a zip built from it. Both lookups follow the same
 * path. When the request has no IUC name, they try to resolve one by matching the request guid in
 * the folder's cfm_cp.xml. They then search two directory levels below the request folder for a
 * subfolder with that name. The XML input factory and the lazily created JAXB context are static
 * and shared by both lookups.
 */
package com.ibm.cf.deployment.utils;

import com.ibm.cf.CFReason;
import com.ibm.cf.contentpack.ContentPack;
import com.ibm.cf.deployment.DeployRequest;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

public class LocalContentPack {

	public static final String COPYRIGHT = "\n\n" +
			"Licensed Materials - Property of Example Company\n\n" +
			"PID 5725-P56\n\n" +
			"(C) Copyright Example Company 2013, 2015  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"Example Company.\n\n";

	/**
	 * Used as the source class name in every log record of this class.
	 */
	private static final String CLS = LocalContentPack.class.getName();
	private static final Logger LOGGER = Logger.getLogger(LocalContentPack.class.getPackage().getName());
    /**
     * Not used by the lookups; each call keeps the folder path of its own request locally.
     */
    private static String m_folder;

	/**
	 * Created on first use by getJAXBContext and then reused. All access goes through that
	 * synchronized method.
	 */
	private static JAXBContext jaxbContext;
	private static XMLInputFactory xmlInputFactory;
	static {
		// Configured once when the class loads, then used by both lookups to open the cfm_cp.xml
		// stream.
		xmlInputFactory = XMLInputFactory.newFactory();
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false); // protect xxe
        xmlInputFactory.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, false);
	}

	/**
	 * Returns the path of META-INF/cfm_industryuc.xml inside the matching use-case folder. If that
	 * file does not exist, the path is still returned and only an error is logged. Returns null
	 * when the required request fields are missing or no folder matches.
	 */
	public static String getMetadataFile(DeployRequest request)throws JAXBException, IOException, XMLStreamException{
		final String methodName = "getMetadataFile";
        LOGGER.entering(CLS, methodName);
		String path = request.getCFARExtractedPath();
		String name = request.getCFARName();
		String guid = request.getGuid();
		String iucName = request.getIUCName();

		// Return null if we cannot do anything
		if (path == null || name == null || guid == null) {
			return null;
		}
		String m_folder = request.getFolderPath();

		// An explicit IUC name skips the cfm_cp.xml lookup. With a null or empty name and no
		// matching guid, the scan below can match no folder and the method returns null.
		if (iucName == null || iucName.isEmpty())	{
			// Maybe a cfm_cp.xml is there. If found read it.
			File cpFile = new File(m_folder, "cfm_cp.xml");
			if (cpFile.exists()) {
				FileReader f = null;
				try {
					String msg = String.format("Found [%s].. reading and verifying..", m_folder);
					LOGGER.logp(Level.INFO, CLS, methodName, msg);

					// Unmarshall a new instance for this input file
					JAXBContext readContext = getJAXBContext();
					Unmarshaller umarshal = readContext.createUnmarshaller();
					f = new FileReader(cpFile);
					XMLStreamReader xsr = xmlInputFactory.createXMLStreamReader(new StreamSource(f));
					ContentPack cp = (ContentPack) umarshal.unmarshal(xsr);
					// Loop through IUC's and get ones that matches guid
					List<ContentPack.IndustryUseCases.IndustryUseCase> iucs = cp.getIndustryUseCases().getIndustryUseCase();
					for (ContentPack.IndustryUseCases.IndustryUseCase iuc : iucs) {
						// Every entry is checked, so when several share the guid the last one
						// wins. An entry with a null guid throws, and the catch below ends the
						// lookup.
						if (iuc.getGuid().equals(guid)) {
							iucName = iuc.getName();
						}
					}
				} catch (Exception e) {
					// Ignore and continue with the folder scan
				} finally {
					if (f != null) {
						try {
							f.close();
						} catch (Exception f1) {
							// Do nothing..
						}
					}
				}
			}
		}

		// Now, enumerate content pack folder(s)
		File rootFolder = null;
		try {
			String xmlfile = null;
			String level2Folder = null;
			rootFolder = new File(m_folder);

			// List the root folder's sub folders and match their sub folders against the IUC name.
			File[] cpChildren = ZFileUtil.listOnlyDirectory(rootFolder);
			if (cpChildren != null) {
				for (File cpChild : cpChildren) {
					// Enumerate 2nd level
					File[] children = ZFileUtil.listOnlyDirectory(cpChild);
					if (children != null) {
						for (File iucDir : children) {
							level2Folder = iucDir.getName();
							if (level2Folder.equals(iucName)) {
								String icuFileName = level2Folder + ".zip";
								File iucZip = null;
								try {
									iucZip = new File(rootFolder, icuFileName);
									// Get the xmllocation
									xmlfile = iucDir.getPath() + File.separator + "META-INF" + File.separator
											+ "cfm_industryuc.xml";
									// A missing file is logged but does not clear xmlfile.
									if (!new File(xmlfile).exists()) {
										CFReason.DM_ERROR_RETRIEVING_XML.log(new Object[] { xmlfile }, LOGGER, CLS,
												methodName);
									}
								} catch (Exception e1) {
									// re-trow if needed
									if (e1 instanceof RuntimeException)	{
										LOGGER.logp(Level.SEVERE, CLS, methodName, "Exception1");
										throw (RuntimeException) e1;
									} else {
										LOGGER.logp(Level.SEVERE, CLS, methodName, "RuntimeException");
										throw new RuntimeException("Failed to upload", e1);
									}
								}
							}
						}
					}
				}
			}

			LOGGER.exiting(CLS, methodName);
			// If several second-level folders match, the one visited last sets the result.
			return xmlfile;
		} catch (Exception e) {
            LOGGER.logp(Level.SEVERE, CLS, methodName, "Exception2");
            throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the path of a zip built from the matching use-case folder and placed directly in the
	 * request folder. The IUC name is resolved exactly as in getMetadataFile. Returns null when
	 * required fields are missing or no folder matches.
	 */
	public static String getArtifactFile(DeployRequest request) throws JAXBException, IOException, XMLStreamException{
		final String methodName = "getArtifactFile";
        LOGGER.entering(CLS, methodName);
  		String path = request.getCFARExtractedPath();
		String name = request.getCFARName();
		String guid = request.getGuid();
		String iucName = request.getIUCName();

		// Return null if we cannot do anything
		if (path == null || name == null || guid == null) {
			return null;
		}
		String m_folder = request.getFolderPath();

		if (iucName == null || iucName.isEmpty())	{
			// Maybe a cfm_cp.xml is there. If found read it.
			File cpFile = new File(m_folder, "cfm_cp.xml");
			if (cpFile.exists()) {
				FileReader f = null;
				try {
					String msg = String.format("Found [%s].. reading and verifying..", m_folder);
					LOGGER.logp(Level.INFO, CLS, methodName, msg);

					// Unmarshall a new instance for this input file
					JAXBContext readContext = getJAXBContext();
					Unmarshaller umarshal = readContext.createUnmarshaller();
					f = new FileReader(cpFile);
					XMLStreamReader xsr = xmlInputFactory.createXMLStreamReader(new StreamSource(f));
					ContentPack cp = (ContentPack) umarshal.unmarshal(xsr);
					// Loop through IUC's and get ones that matches guid
					List<ContentPack.IndustryUseCases.IndustryUseCase> iucs = cp.getIndustryUseCases().getIndustryUseCase();
					for (ContentPack.IndustryUseCases.IndustryUseCase iuc : iucs) {
						if (iuc.getGuid().equals(guid)) {
							iucName = iuc.getName();
						}
					}
				} catch (Exception e) {
					// Ignore and continue with the folder scan
				} finally {
					if (f != null) {
						try {
							f.close();
						} catch (Exception f1) {
							// Do nothing..
						}
					}
				}
			}
		}

		// Now, enumerate content pack folder(s)
		File rootFolder = null;
		try {
			String zipfile = null;
			String level2Folder = null;
			rootFolder = new File(m_folder);

			// List the root folder's sub folders and match their sub folders against the IUC name.
			File[] cpChildren = ZFileUtil.listOnlyDirectory(rootFolder);
			if (cpChildren != null) {
				for (File cpChild : cpChildren) {
					// Enumerate 2nd level
					File[] children = ZFileUtil.listOnlyDirectory(cpChild);
					if (children != null) {
						for (File iucDir : children) {
							level2Folder = iucDir.getName();
							if (level2Folder.equals(iucName)) {
								String icuZipFileName = null;
								// The agent type becomes part of the zip name. Example: folder AML
								// with agent type x gives AML_x.zip, and with no agent type gives
								// AML.zip.
								String agentType = request.getAgentType();
								if (agentType != null) {
									icuZipFileName = level2Folder + "_" + agentType + ".zip";
								} else {
									icuZipFileName = level2Folder + ".zip";
								}

								File iucZip = null;
								try {
									iucZip = new File(rootFolder, icuZipFileName);
									// An existing zip is reused as it is and never rebuilt, even
									// if the folder contents have changed since it was made.
									if (!iucZip.exists()) {
										String msg = String.format("Zipping [%s] -> [%s]\n", iucDir.getAbsolutePath(), iucZip.getAbsolutePath());
										LOGGER.logp(Level.INFO, CLS, methodName, msg);
										ZFileUtil.zip(iucDir, iucZip);
									} else {
										String msg = String.format("Already Exists [%s]\n", iucZip.getAbsolutePath());
										LOGGER.logp(Level.INFO, CLS, methodName, msg);
									}
									// The path is built from rootFolder's string form. Example:
									// request folder /cp with AML_x.zip gives /cp/AML_x.zip.
									zipfile = rootFolder + File.separator + icuZipFileName;
									String zipmsg = String.format("Zipfile [%s]\n", iucZip.getAbsolutePath());
									LOGGER.logp(Level.INFO, CLS, methodName, zipfile);
								} catch (Exception e1) {
									// re-trow if needed
									if (e1 instanceof RuntimeException)	{
										LOGGER.logp(Level.SEVERE, CLS, methodName, "Exception1");
										throw (RuntimeException) e1;
									} else {
										LOGGER.logp(Level.SEVERE, CLS, methodName, "RuntimeException");
										throw new RuntimeException("Failed to upload", e1);
									}
								}
							}
						}
					}
				}
			}

			LOGGER.exiting(CLS, methodName);
			return zipfile;
		} catch (Exception e) {
            LOGGER.logp(Level.SEVERE, CLS, methodName, "Exception2");
            throw new RuntimeException(e);
		}
	}

	/**
	 * Get thread-safe instance of the JAXBContext
	 * @return the shared JAXBContext for ContentPack
	 * @throws JAXBException
	 */
	private static synchronized JAXBContext getJAXBContext() throws JAXBException {
		// The check and the creation run under the class lock, so at most one context is created
		// and every later call gets the same one.
		if (jaxbContext==null) {
			jaxbContext = JAXBContext.newInstance(ContentPack.class );
		}
		return jaxbContext;
	}
}
