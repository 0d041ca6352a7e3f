/*
 * Builds an in-memory content pack, which is a JAXB manifest plus a map from industry name to its
 * use case folders, and zips it into a .cfar archive. One factory reads a folder: it takes
 * cfm_cp.xml when present and prunes entries whose folders are missing, or else generates the
 * manifest from industry and use-case subfolders. The other factory reads a metadata XML whose
 * entries point at use case directories. Both register every folder through
 * addIndustryUseCaseFolder, and assemble, run after the optional setters, writes a fresh manifest
 * and packs it with each registered folder.
 */
package com.ibm.cf.deployment.utils;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.contentpack.ContentPack;
import com.ibm.cf.contentpack.ObjectFactory;
import com.ibm.cf.contentpack.iuc.IndustryUseCase;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.zip.ZipOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

public class TheContentPack {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Example\n\nPID 5725-P56\n\n(C) Copyright Acme Example Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Example Ltd.\n\n";
	private static final String CLS = TheContentPack.class.getName();
	private final static CFMLogger LOGGER = CFMLogger.getLogger(TheContentPack.class.getPackage().getName());

	// data members
	ContentPack m_contentPack = null;

	/**
	 * Industry name to its use case folders in registration order; nothing checks for duplicates,
	 * and assemble walks it in HashMap order, so the industry order in the zip is not fixed.
	 */
	Map<String, List<TheIndustryUseCase>> m_mapOfIUCFolders = new HashMap<String, List<TheIndustryUseCase>>();

	private String m_zipFileName = null;

	private String m_workDirectory = null;

	private static JAXBContext jaxbContext;
	/**
	 * Shared stream factory with external entity support and entity replacement switched off in
	 * the static block. Only the cfm_cp.xml read in checkCPXML goes through it; the metadata read
	 * unmarshals straight from a reader.
	 */
	private static XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();

	static {
		xmlInputFactory.setProperty("javax.xml.stream.isSupportingExternalEntities", false);
		xmlInputFactory.setProperty("javax.xml.stream.isReplacingEntityReferences", false);

	}

	/**
	 * A missing path or a plain file is rejected with IllegalArgumentException before any parsing;
	 * XML and I/O errors from the constructor reach the caller.
	 */
	public static TheContentPack getContentPackFromFolder(File cpFolder, boolean bMakeMissing, String workDirectory)
			throws JAXBException, IOException, XMLStreamException {
		final String methodName = "getContentPackFromFolder";
		LOGGER.entering(CLS, methodName);

		if (!cpFolder.exists() || !cpFolder.isDirectory()) {
			LOGGER.exiting(CLS, methodName);
			throw new IllegalArgumentException(
					String.format("[%s] does not exist or is not a folder", cpFolder.getAbsolutePath()));
		}

		LOGGER.exiting(CLS, methodName);
		return new TheContentPack(cpFolder, bMakeMissing, workDirectory);
	}

	private TheContentPack(File cpFolder, boolean bMakeMissing, String workDirectory)
			throws JAXBException, IOException, XMLStreamException {
		checkCPXML(cpFolder, bMakeMissing, workDirectory);
	}

	public ContentPack getCPManifest() {
		return m_contentPack;
	}

	public Map<String, List<TheIndustryUseCase>> getIUCFolders() {
		return m_mapOfIUCFolders;
	}

	/**
	 * An existing cfm_cp.xml is unmarshalled and checked against the folder tree; otherwise a
	 * manifest is generated from two levels of subfolders, with industries first and use cases
	 * inside each.
	 */
	private void checkCPXML(File cpFolder, boolean bMakeMissing, String workDirectory)
			throws JAXBException, IOException, XMLStreamException {
		final String methodName = "checkCPXML";
		LOGGER.entering(CLS, methodName);

		File cpFile = new File(cpFolder, "cfm_cp.xml");
		String cpFolderName = cpFolder.getAbsolutePath();
		if (cpFile.exists()) {
			FileReader f = null;
			try {
				String msg = String.format("Found [%s].. reading and verifying.", cpFolderName);
				LOGGER.logp(Level.INFO, CLS, methodName, msg);

				JAXBContext readContext = getJAXBContext();

				Unmarshaller umarshal = readContext.createUnmarshaller();

				// The reader stays open until the folder check below finishes; the finally block
				// then closes it and drops any close error.
				f = new FileReader(cpFile);

				XMLStreamReader xsr = xmlInputFactory.createXMLStreamReader(new StreamSource(f));

				m_contentPack = (com.ibm.cf.contentpack.ContentPack) umarshal.unmarshal(xsr);
				LOGGER.exiting(CLS, methodName, m_contentPack);

				checkCPFileAgainstIUCFolders(cpFolder, bMakeMissing, workDirectory);
			} finally {
				if (f != null) {
					try {
						f.close();
					} catch (Exception x) {
						// eat exception
					}
				}
			}
		} else {
			// file does not exist: check folder for industry folders

			File[] listOfIndustryDirectories = ZFileUtil.listOnlyDirectory(cpFolder);
			// A null top-level listing stops construction with a RuntimeException, while an
			// industry folder whose own listing is null is only skipped below.
			if (listOfIndustryDirectories == null) {
				// empty folder...
				throw new RuntimeException(String.format("[%s] is empty!", cpFolderName));
			}

			m_contentPack = new ContentPack();

			String msg = String.format("Generating CFM_CP XML from folder structure of [%s]", cpFolderName);
			LOGGER.logp(Level.INFO, CLS, methodName, msg);

			m_contentPack.setCfarTimeStamp(new Date().getTime());
			m_contentPack.setIndustryUseCases(new ContentPack.IndustryUseCases());

			ObjectFactory objectFactory = new ObjectFactory();

			// Each generated entry takes its industry and name from the folder names, its version
			// from the use case's own XML and a fresh random GUID, so regenerating the same tree
			// gives new GUIDs each time.
			for (File aIndustryDirectory : listOfIndustryDirectories) {
				File[] listOfIUCDirectories = ZFileUtil.listOnlyDirectory(aIndustryDirectory);
				if (listOfIUCDirectories != null) {
					for (File aIUCDirectory : listOfIUCDirectories) {
						TheIndustryUseCase theIUC = addIndustryUseCaseFolder(aIndustryDirectory.getName(),
								aIUCDirectory, bMakeMissing, workDirectory);
						IndustryUseCase theIUCxml = theIUC.getXML(bMakeMissing, workDirectory);
						ContentPack.IndustryUseCases.IndustryUseCase generatedIuc = objectFactory
								.createContentPackIndustryUseCasesIndustryUseCase();
						generatedIuc.setIndustry(aIndustryDirectory.getName());
						generatedIuc.setName(aIUCDirectory.getName());
						generatedIuc.setVersion(theIUCxml.getVersion());
						generatedIuc.setGuid(UUID.randomUUID().toString());
						m_contentPack.getIndustryUseCases().getIndustryUseCase().add(generatedIuc);

						msg = String.format("CFM_CP XML: industry_use_case name=%s, version=%s, guid=%s",
								generatedIuc.getName(), generatedIuc.getVersion(), generatedIuc.getGuid());
						LOGGER.logp(Level.INFO, CLS, methodName, msg);
					}
				}

			}
		}

		LOGGER.exiting(CLS, methodName);

	}

	/**
	 * Each manifest entry must match the folder pack/industry/name. A match is registered, takes
	 * its version from the use case XML and gets a GUID only if its own is blank. An entry without
	 * a folder is reported on stderr and removed.
	 */
	private void checkCPFileAgainstIUCFolders(File contentPackFolder, boolean bMakeMissing, String workDirectory)
			throws IOException, JAXBException, XMLStreamException {
		final String methodName = "checkCPFileAgainstIUCFolders";
		LOGGER.entering(CLS, methodName);

		List<com.ibm.cf.contentpack.ContentPack.IndustryUseCases.IndustryUseCase> listIUCs = m_contentPack
				.getIndustryUseCases().getIndustryUseCase();

		for (Iterator<ContentPack.IndustryUseCases.IndustryUseCase> it = listIUCs.iterator(); it.hasNext();) {
			ContentPack.IndustryUseCases.IndustryUseCase iuc = it.next();
			File iucFilexml = new File(contentPackFolder, iuc.getIndustry() + File.separator + iuc.getName());
			if (iucFilexml.exists() && iucFilexml.isDirectory()) {
				TheIndustryUseCase theIUC = addIndustryUseCaseFolder(iuc.getIndustry(), iucFilexml, bMakeMissing,
						workDirectory);
				IndustryUseCase theIUCxml = theIUC.getXML(bMakeMissing, workDirectory);
				iuc.setVersion(theIUCxml.getVersion());
				if (iuc.getGuid() == null || iuc.getGuid().isEmpty()) {
					iuc.setGuid(UUID.randomUUID().toString());
				}
				String msg = String.format("Industry use case name=%s, version=%s, guid=%s", iuc.getName(),
						iuc.getVersion(), iuc.getGuid());
				LOGGER.logp(Level.INFO, CLS, methodName, msg);

			} else {
				// directory does not exist
				System.err.printf(
						"Invalid industry Use Case entry (%s,%s):  directory [%s] does not exist.  This entry wil be ignored\n",
						iuc.getIndustry(), iuc.getName(), iucFilexml.getAbsolutePath());
				// Removing through the iterator lets the list shrink during the loop without a
				// ConcurrentModificationException.
				it.remove();
			}
		}

		LOGGER.exiting(CLS, methodName);

		return;

	}

	/**
	 * Marshals the manifest, formatted, into a new CFM_CP-*.xml file under workDirectory. It first
	 * stamps the current time and clears the filename so that the stored name is not written. It
	 * builds its own JAXBContext rather than the cached one.
	 */
	private File writeCPFile(String workDirectory) throws IOException, JAXBException {
		final String methodName = "writeCPFile";
		LOGGER.entering(CLS, methodName);

		FileWriter fileWriter = null;
		File cpFile = null;

		try {
			m_contentPack.setCfarTimeStamp(new Date().getTime());
			m_contentPack.setFilename(null);
			File f = new File(workDirectory);
			cpFile = ZFileUtil.createFile("CFM_CP-", ".xml", f);

			fileWriter = new FileWriter(cpFile);

			JAXBContext context = JAXBContext.newInstance(ContentPack.class);
			Marshaller marshaller = context.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.marshal(m_contentPack, fileWriter);
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (Exception ex) {
					// eat

				}
			}
		}
		LOGGER.exiting(CLS, methodName);
		return cpFile;
	}

	/**
	 * The reader is opened before the constructor runs and closed in finally only after the
	 * constructor returns, because the return expression is evaluated first; close errors are
	 * ignored.
	 */
	public static TheContentPack getContentPackFromMetaData(String metaDataFile, boolean bMakeMissing,
			String workDirectory) throws JAXBException, IOException {
		final String methodName = "getContentPackFromMetaData";
		LOGGER.entering(CLS, methodName);

		FileReader fileReader = null;
		try {
			JAXBContext readContext = getJAXBContext();

			Unmarshaller umarshaller = readContext.createUnmarshaller();

			fileReader = new FileReader(metaDataFile);

			LOGGER.exiting(CLS, methodName);
			return new TheContentPack((ContentPack) umarshaller.unmarshal(fileReader), bMakeMissing, workDirectory);
		} finally {
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (Exception ex) {
					// eat

				}
			}
			LOGGER.exiting(CLS, methodName);
		}
	}

	/**
	 * Only entries with a non-empty dir are resolved: name and version are replaced from the use
	 * case XML, a GUID is added if blank, and dir is cleared so it is not written out. Entries
	 * without a dir stay unchanged in the manifest and get no folder in the archive.
	 */
	private TheContentPack(ContentPack contentPack, boolean bMakeMissing, String workDirectory)
			throws IOException, JAXBException {
		final String methodName = "TheContentPack";
		LOGGER.entering(CLS, methodName);

		m_contentPack = contentPack;
		String msg = String.format("Content pack from XML..%s", contentPack.getFilename());
		LOGGER.logp(Level.INFO, CLS, methodName, msg);
		List<com.ibm.cf.contentpack.ContentPack.IndustryUseCases.IndustryUseCase> listIUCs = contentPack
				.getIndustryUseCases().getIndustryUseCase();

		for (Iterator<ContentPack.IndustryUseCases.IndustryUseCase> it = listIUCs.iterator(); it.hasNext();) {
			ContentPack.IndustryUseCases.IndustryUseCase iuc = it.next();
			String iucDir = iuc.getDir();
			if (iucDir != null && !iucDir.isEmpty()) {
				File iucDirFolder = new File(iuc.getDir());
				try {
					TheIndustryUseCase theIUC = addIndustryUseCaseFolder(iuc.getIndustry(), iucDirFolder, bMakeMissing,
							workDirectory);
					IndustryUseCase theIUCxml = theIUC.getXML(bMakeMissing, workDirectory);
					iuc.setName(theIUCxml.getName());
					iuc.setVersion(theIUCxml.getVersion());
					if (iuc.getGuid() == null || iuc.getGuid().isEmpty()) {
						iuc.setGuid(UUID.randomUUID().toString());
					}
					iuc.setDir(null);

					msg = String.format("Industry use case name=%s, version=%s, guid=%s\n found at [%s]", iuc.getName(),
							iuc.getVersion(), iuc.getGuid(), iucDirFolder.getAbsolutePath());
					LOGGER.logp(Level.INFO, CLS, methodName, msg);
				} catch (Exception e) {
					CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, LOGGER, CLS, methodName);
					it.remove();
				}
			}

		}

		LOGGER.exiting(CLS, methodName);

	}

	/**
	 * The industry's list is created before the folder is loaded, so a load failure leaves an
	 * empty list under that industry, and assemble still writes that industry's prefix entry.
	 */
	private TheIndustryUseCase addIndustryUseCaseFolder(String industry, File iucFolder, boolean bMakeMissing,
			String workDirectory) throws IOException, JAXBException, XMLStreamException {
		final String methodName = "addIndustryUseCaseFolder";
		LOGGER.entering(CLS, methodName);
		List<TheIndustryUseCase> listIUCs = m_mapOfIUCFolders.get(industry);
		if (listIUCs == null) {
			listIUCs = new ArrayList<TheIndustryUseCase>();
			m_mapOfIUCFolders.put(industry, listIUCs);
		}

		TheIndustryUseCase theIUC = TheIndustryUseCase.getIndustryUseCaseFromFolder(iucFolder);
		// The use case XML is loaded before the add, so a folder whose XML fails to load never
		// enters the list.
		theIUC.getXML(bMakeMissing, workDirectory);

		listIUCs.add(theIUC);
		String msg = String.format("Added %s[%s] to content pack for assembling.",
				theIUC.getXML(bMakeMissing, workDirectory).getName(), iucFolder.getAbsolutePath());
		LOGGER.logp(Level.INFO, CLS, methodName, msg);
		LOGGER.exiting(CLS, methodName);
		return theIUC;

	}

	public void setZipFileName(String zipFileName) {
		m_zipFileName = zipFileName;
	}

	public void setWorkDirectory(String workDirectory) {
		m_workDirectory = workDirectory;
	}

	/**
	 * Writes the archive and returns its absolute path. The name comes from setZipFileName, else
	 * the manifest's filename, else a timestamped default. The .cfar check is case-sensitive, so
	 * "pack" becomes "pack.cfar" and "pack.CFAR" becomes "pack.CFAR.cfar".
	 */
	public String assemble() throws IOException, JAXBException {
		final String methodName = "assemble";
		LOGGER.entering(CLS, methodName);
		String msg = "";
		if (m_zipFileName == null) {
			m_zipFileName = m_contentPack.getFilename();
		}

		if (m_workDirectory == null) {
			msg = String.format("m_workDirectory null");
			LOGGER.logp(Level.INFO, CLS, methodName, msg);
			LOGGER.exiting(CLS, methodName);
		}

		if (m_zipFileName == null || m_zipFileName.trim().length() == 0) {
			m_zipFileName = "CONTENTPACK_"
					+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
					+ ".cfar";
		}
		if (!m_zipFileName.endsWith(".cfar")) {
			m_zipFileName = m_zipFileName + ".cfar";
		}
		msg = String.format("Assembling content pack to %s", m_zipFileName);
		LOGGER.logp(Level.INFO, CLS, methodName, msg);

		File cpFile = writeCPFile(m_workDirectory);
		// A relative name resolves against the process working directory, not against the work
		// directory.
		File outZipFile = new File(m_zipFileName);
		ZipOutputStream zipOutStream = null;
		try {
			zipOutStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outZipFile)));
			// The fresh manifest always sits at the archive root as cfm_cp.xml, whatever name its
			// temporary file has.
			ZFileUtil.addAFileToZip(cpFile, "cfm_cp.xml", zipOutStream);
			Set<String> industries = m_mapOfIUCFolders.keySet();

			for (String industry : industries) {
				String basePathOfCP = industry + "/";
				// Each industry gets an entry for its prefix, added with no source file, and each
				// of its use case folders is then added under that prefix.
				ZFileUtil.addAFileToZip(null, basePathOfCP, zipOutStream);
				for (TheIndustryUseCase iuc : m_mapOfIUCFolders.get(industry)) {
					ZFileUtil.addADirToZip(iuc.getFolder(), zipOutStream, basePathOfCP);
				}
			}
			// Closing inside the try lets a failure while finishing the archive reach the caller;
			// the close in finally covers only the exception path and ignores errors.
			zipOutStream.close();
		} finally {
			if (zipOutStream != null) {
				try {
					zipOutStream.close();
				} catch (Exception ex) {
				}
			}
		}
		String fName = outZipFile.getAbsolutePath();
		msg = String.format("Written to [%s]", fName);
		LOGGER.logp(Level.INFO, CLS, methodName, msg);
		LOGGER.exiting(CLS, methodName);

		return fName;
	}

	/**
	 * Creates the reading context once and returns the same instance to every later reader;
	 * synchronization keeps concurrent first calls from building two.
	 */
	private static synchronized JAXBContext getJAXBContext() throws JAXBException {
		if (jaxbContext == null) {
			jaxbContext = JAXBContext.newInstance(ContentPack.class);
		}
		return jaxbContext;
	}

}
