package com.ibm.cf.deployment.utils;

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
import java.util.logging.Logger;
import java.util.zip.ZipOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

/**
 * Builds a content pack model either from a folder tree or from a manifest XML, tracks the IUC
 * folders per industry, and zips both into a .cfar file.
 */
public class TheContentPack {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
    private static final String CLS = TheContentPack.class.getName();
    private static final Logger LOGGER = Logger.getLogger(TheContentPack.class.getPackage().getName());

    ContentPack m_contentPack = null;
    Map<String, List<TheIndustryUseCase>> m_mapOfIUCFolders = new HashMap<String, List<TheIndustryUseCase>>();
    private String m_zipFileName = null;
    private static JAXBContext jaxbContext;
    /**
     * Shared factory for every XML read; the settings below keep external entities from being
     * fetched or expanded.
     */
    private static XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
	static {
	    // Do not resolve external entities when reading XML
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		xmlInputFactory.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, false);
	}
	/**
	 * Get a CFM Content Pack from the specified folder location.
	 * 
	 * @param cpFolder
	 * @return
	 * @throws JAXBException 
	 * @throws IOException 
	 * @throws XMLStreamException 
	 */
	public static TheContentPack getContentPackFromFolder(File cpFolder, boolean bMakeMissing) throws JAXBException, IOException, XMLStreamException {
	    final String methodName = "getContentPackFromFolder";
        LOGGER.entering(CLS, "getContentPackFromFolder");
	    if (cpFolder.exists() && cpFolder.isDirectory()) {
            LOGGER.exiting(CLS, "getContentPackFromFolder");
	        return new TheContentPack(cpFolder, bMakeMissing);
	    }
        LOGGER.exiting(CLS, "getContentPackFromFolder");
	    throw new IllegalArgumentException(String.format("[%s] does not exist or is not a folder", cpFolder.getAbsolutePath()));
	}
		
	/**
	 * Private constructor.
	 * If there is a CFM Content Pack XML file in the top level directory of 'cpFolder', use it,
	 * otherwise, generate a content pack XML from the folder {industry}/{IUC}
	 * @param cpFolder
	 * @param bMakeMissing
	 * @throws JAXBException
	 * @throws IOException
	 * @throws XMLStreamException
	 */
	private TheContentPack(File cpFolder, boolean bMakeMissing) throws JAXBException, IOException, XMLStreamException {
		checkCPXML(cpFolder, bMakeMissing);
	}
	
	/**
	 * Return the Content Pack manifest we are working with.
	 * @return
	 */
	public ContentPack getCPManifest() {
		return m_contentPack;
	}
	
	/**
	 * Return the the IUC folders we are working with.
	 * @return
	 */
	public Map<String, List<TheIndustryUseCase>> getIUCFolders() {
		return m_mapOfIUCFolders;
	}
	
	/**
	 * Check if there is a "cfm_cp.xml" at the top level, otherwise, generate one from the folder structure.
	 * @param cpFolder
	 * @param bMakeMissing
	 * @throws JAXBException
	 * @throws IOException 
	 * @throws XMLStreamException 
	 */
	private void checkCPXML(File cpFolder, boolean bMakeMissing) throws JAXBException, IOException, XMLStreamException {
	    final String methodName = "checkCPXML";
        LOGGER.entering(CLS, "checkCPXML");

	    File cpFile = new File(cpFolder, "cfm_cp.xml");
	    String cpFolderName = cpFolder.getAbsolutePath();
	    if (cpFile.exists()) {
	        FileReader f = null;
	        try {
    	        String msg = String.format("Found [%s].. reading and verifying.", cpFolderName);
    	        LOGGER.logp(Level.INFO, CLS, "checkCPXML", msg);
    	        // Get the JAXB context for the CF Manifest XML
                JAXBContext readContext = getJAXBContext();
                Unmarshaller umarshal = readContext.createUnmarshaller();
                // umarshal the xml into m_contentPack
                f = new FileReader(cpFile);
                XMLStreamReader xsr = xmlInputFactory.createXMLStreamReader(new StreamSource(f));
                // Reading through the guarded stream reader, not a plain file, keeps the entity
                // settings in force.
                m_contentPack = (ContentPack)umarshal.unmarshal(xsr);
                LOGGER.exiting(CLS, "checkCPXML", m_contentPack);
	        
    	        // Check that all source directories are here
    	        checkCPFileAgainstIUCFolders(cpFolder, bMakeMissing);
	        } finally {
	            if (f != null) {
	                try {
	                    f.close();
	                } catch (Exception e) {
	                    // swallow
	                }
	            }
	        }
	    } else {
	        // No CFM_CP.xml so generate one 
	        File[] listOfIndustryDirectories = ZFileUtil.listOnlyDirectory(cpFolder);
	        // Only a null listing fails here; a folder with no subfolders gives an empty content
	        // pack.
	        if (listOfIndustryDirectories == null) {
	            throw new RuntimeException(String.format("[%s] is empty!", cpFolderName));
	        }
	        m_contentPack = new ContentPack();
	        String msg = String.format("Generating CFM_CP XML from folder structure of [%s]", cpFolderName);
            LOGGER.logp(Level.INFO, CLS, "checkCPXML", msg);
	        m_contentPack.setCfarTimeStamp(new java.util.Date().getTime());
            m_contentPack.setIndustryUseCases(new ContentPack.IndustryUseCases());
	        ObjectFactory objectFactory = new ObjectFactory();

	        for (File aIndustryDirectory : listOfIndustryDirectories) {
                File[] listOfIUCDirectories = ZFileUtil.listOnlyDirectory(aIndustryDirectory);
                if (listOfIUCDirectories != null) {
                    for (File aIUCDirectory : listOfIUCDirectories) {
                        TheIndustryUseCase theIUC = addIndustryUseCaseFolder(aIndustryDirectory.getName(), aIUCDirectory, bMakeMissing);
                        // The IUC XML supplies the version; with bMakeMissing false a missing IUC
                        // XML may leave nothing to read.
                        IndustryUseCase theIUCxml = theIUC.getXML(bMakeMissing);
                        ContentPack.IndustryUseCases.IndustryUseCase generatedIuc = objectFactory.createContentPackIndustryUseCasesIndustryUseCase();
                        generatedIuc.setIndustry(aIndustryDirectory.getName());
                        generatedIuc.setName(aIUCDirectory.getName());
                        generatedIuc.setVersion(theIUCxml.getVersion());
                        generatedIuc.setGuid(UUID.randomUUID().toString());
                        m_contentPack.getIndustryUseCases().getIndustryUseCase().add(generatedIuc);
                        msg = String.format("CFM_CP XML: industry_use_case name=%s, version=%s, guid=%s", generatedIuc.getName(), generatedIuc.getVersion(), generatedIuc.getGuid());
                        LOGGER.logp(Level.INFO, CLS, "checkCPXML", msg);
                    }
                }
            }
	        
	    }
        LOGGER.exiting(CLS, "checkCPXML");
	}

	/**
	 * Make sure that every entry in the Content Pack, has an associated IUC folder that's in the folder format
	 * 
	 * @param contentPackFolder
	 * @param bMakeMissing
	 * @throws IOException
	 * @throws JAXBException
	 * @throws XMLStreamException 
	 */
	private void checkCPFileAgainstIUCFolders(File contentPackFolder, boolean bMakeMissing) throws IOException, JAXBException, XMLStreamException {
	    final String methodName = "checkCPFileAgainstIUCFolders";
        LOGGER.entering(CLS, "checkCPFileAgainstIUCFolders");
	    
	    List<ContentPack.IndustryUseCases.IndustryUseCase> listIUCs = m_contentPack.getIndustryUseCases().getIndustryUseCase();
	    for (Iterator<ContentPack.IndustryUseCases.IndustryUseCase> iterator = listIUCs.iterator(); iterator.hasNext();) {
	        ContentPack.IndustryUseCases.IndustryUseCase iuc = iterator.next();
	        File iucFilexml = new File(contentPackFolder, iuc.getIndustry() + File.separator + iuc.getName());
	        if (iucFilexml.exists() && iucFilexml.isDirectory()) {
	            TheIndustryUseCase theIUC = addIndustryUseCaseFolder(iuc.getIndustry(), iucFilexml, bMakeMissing);	// added the IUC  ;
                IndustryUseCase theIUCxml = theIUC.getXML(bMakeMissing);
                iuc.setVersion(theIUCxml.getVersion());
                if (iuc.getGuid() == null || iuc.getGuid().isEmpty()) {
                    iuc.setGuid(UUID.randomUUID().toString());
                }
                String msg = String.format("Industry use case name=%s, version=%s, guid=%s", iuc.getName(), iuc.getVersion(), iuc.getGuid());
                LOGGER.logp(Level.INFO, CLS, "checkCPFileAgainstIUCFolders", msg);
	        } else {
	            System.err.printf("Invalid industry Use Case entry (%s,%s):  directory [%s] does not exist.  This entry wil be ignored\n", 
	                    iuc.getIndustry(), iuc.getName(), iucFilexml.getAbsolutePath());
	            // Removing through the iterator avoids ConcurrentModificationException while
	            // walking the list.
	            iterator.remove();
	        }
	    }
        LOGGER.exiting(CLS, "checkCPFileAgainstIUCFolders");
	}
	
	/**
	 * Write the Content Pack from memory to a temp file, without a file name in the XML.
	 * 
	 * Also set the cfarTimeStamp to right now.
	 * 
	 * @return
	 * @throws IOException 
	 * @throws JAXBException 
	 */
	private File writeCPFile() throws IOException, JAXBException {
	    final String methodName = "writeCPFile";
        LOGGER.entering(CLS, "writeCPFile");
	    
	    FileWriter fileWriter = null;
	    File tempFile = null;
	    try {
    	    m_contentPack.setCfarTimeStamp(new Date().getTime()); // Make sure has now date-time
    	    m_contentPack.setFilename(null);	// make sure no file name is saved in the CP XML
    	    tempFile = File.createTempFile("CFM_CP", ".xml");
    	    fileWriter = new FileWriter(tempFile);
    	    
            // Builds a fresh context rather than the cached one; the output is the same class
            // binding.
            JAXBContext context = JAXBContext.newInstance(ContentPack.class);
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(m_contentPack, fileWriter);
            // Marked only after a successful marshal; if marshalling throws, the temp file stays
            // behind.
            tempFile.deleteOnExit();	// remove at the end of this session, no longer needed
	    } finally {
    	    if (fileWriter != null) {
    	        try {
    	            fileWriter.close();
    	        } catch (Exception e) {
    	            // swallow
    	        }
    	    }
	    }
        LOGGER.exiting(CLS, "writeCPFile");
	    
	    return tempFile;
	}
	
	/**
	 * Get the CFM Content Pack from a CFM Manifest/Meta data XML file.
	 * 
	 * @param metaDataFile
	 * @return
	 * @throws JAXBException
	 * @throws IOException
	 */
	public static TheContentPack getContentPackFromMetaData(String metaDataFile, boolean bMakeMissing) throws JAXBException, IOException {
	    final String methodName = "getContentPackFromMetaData";
        LOGGER.entering(CLS, "getContentPackFromMetaData");
	    
        FileReader fileReader = null;
        try {
            // Get the JAXB context for the CF Manifest XML
            JAXBContext readContext = getJAXBContext();
            Unmarshaller umarshaller = readContext.createUnmarshaller();
            fileReader = new FileReader(metaDataFile);
            XMLStreamReader xsr;
            try {
                xsr = xmlInputFactory.createXMLStreamReader(new StreamSource(fileReader));
            } catch (XMLStreamException e) {
                throw new JAXBException(e);
            }
            LOGGER.exiting(CLS, "getContentPackFromMetaData");
            // The reader is closed in finally only after the constructor returns, so the stream is
            // fully read by then.
            return new TheContentPack((ContentPack)umarshaller.unmarshal(xsr), bMakeMissing);
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception e) {
                    // swallow
                }
            }
            LOGGER.exiting(CLS, "getContentPackFromMetaData");
        }
	}
	
	/**
	 * Get a CFM Content Pack object from an already unmarshalled CFM Content Pack XML
	 * 
	 * @param contentPack
	 * @throws IOException 
	 * @throws JAXBException 
	 */
	private TheContentPack(ContentPack contentPack, boolean bMakeMissing) throws IOException, JAXBException {
	    final String methodName = "TheContentPack";
        LOGGER.entering(CLS, "TheContentPack");
        
		m_contentPack = contentPack;
        String msg = String.format("Content pack from XML..%s", contentPack.getFilename());
        LOGGER.logp(Level.INFO, CLS, "TheContentPack", msg);
		
		// Access each IUC folder - try to create a IUC XML if bMakeMissing is set to true
		List<ContentPack.IndustryUseCases.IndustryUseCase> listIUCs = contentPack.getIndustryUseCases().getIndustryUseCase();
        for (Iterator<ContentPack.IndustryUseCases.IndustryUseCase> iterator = listIUCs.iterator(); iterator.hasNext();) {
            ContentPack.IndustryUseCases.IndustryUseCase iuc = iterator.next();
            String iucDir = iuc.getDir();
            if (iucDir != null && !iucDir.isEmpty()) {
                File iucDirFolder = new File(iuc.getDir()); 
                try {
                    TheIndustryUseCase theIUC = addIndustryUseCaseFolder(iuc.getIndustry(), iucDirFolder, bMakeMissing);	// added the IUC
                    IndustryUseCase theIUCxml = theIUC.getXML(bMakeMissing);
                    iuc.setName(theIUCxml.getName());	// set the IUC name to what is in the XML
                    iuc.setVersion(theIUCxml.getVersion());
                    if (iuc.getGuid() == null || iuc.getGuid().isEmpty()) {
                        iuc.setGuid(UUID.randomUUID().toString());
                    }
                    iuc.setDir(null);	// clear out folder
                    msg = String.format("Industry use case name=%s, version=%s, guid=%s\n found at [%s]", iuc.getName(),
                            iuc.getVersion(), iuc.getGuid(), iucDirFolder.getAbsolutePath());
                    LOGGER.logp(Level.INFO, CLS, "TheContentPack", msg);
                } catch (Exception e) {
                    CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, LOGGER, CLS, methodName);
                    iterator.remove();
                }
            }
        }
        
        LOGGER.exiting(CLS, "TheContentPack");
	}

	/**
	 * Add an Industry Use Case folder to the CFM Content Pack.
	 * 
	 * @param industry
	 * @param iucFolder
	 * @throws IOException 
	 * @throws JAXBException 
	 * @throws XMLStreamException 
	 */
	private TheIndustryUseCase addIndustryUseCaseFolder(String industry, File iucFolder, boolean bMakeMissing) throws IOException, JAXBException, XMLStreamException {
        final String methodName = "addIndustryUseCaseFolder";
        LOGGER.entering(CLS, "addIndustryUseCaseFolder");
	    
		List<TheIndustryUseCase> listIUCs = m_mapOfIUCFolders.get(industry);
		if (listIUCs == null) {
			listIUCs = new ArrayList<TheIndustryUseCase>();
			m_mapOfIUCFolders.put(industry, listIUCs);
		}
		
		TheIndustryUseCase theIUC = TheIndustryUseCase.getIndustryUseCaseFromFolder(iucFolder);
		// Called before adding so a folder whose XML cannot be read or made throws and never joins
		// the list.
		theIUC.getXML(bMakeMissing);
		listIUCs.add(theIUC);
		String msg = String.format("Added %s[%s] to content pack for assembling.", theIUC.getXML(bMakeMissing).getName(), iucFolder.getAbsolutePath());
        LOGGER.logp(Level.INFO, CLS, "addIndustryUseCaseFolder", msg);
        LOGGER.exiting(CLS, "addIndustryUseCaseFolder");
	    
		return theIUC;
	}
	

	/**
	 * Save the name of the zip file that will be written to when "assemble" is called.
	 * 
	 * @param zipFileName
	 */
	public void setZipFileName(String zipFileName) {
		m_zipFileName = zipFileName;
	}
	
	/* Assemble the Content Pack into a zip file. NOTE: Do not assume 'dir' is set in the Content Pack XML */
	public String assemble() throws IOException, JAXBException {
	    final String methodName = "assemble";
        LOGGER.entering(CLS, "assemble");
        
		if (m_zipFileName == null) {
			m_zipFileName = m_contentPack.getFilename();	// try and get one from the content pack
		}
		if (m_zipFileName == null || m_zipFileName.trim().length() == 0) {
			m_zipFileName = "CONTENTPACK_" + (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new java.util.Date()) + ".cfar";	// make one up
		}
		if (!m_zipFileName.endsWith(".cfar")) {
			m_zipFileName += ".cfar";
		}
		
		String msg = String.format("Assembling content pack to %s", m_zipFileName);
        LOGGER.logp(Level.INFO, CLS, "assemble", msg);
		
		// writeCPFile clears the manifest file name, so a second assemble without setZipFileName
		// still reuses m_zipFileName set by the first.
		File cpFile = writeCPFile();
		File outZipFile = new File(m_zipFileName);
        ZipOutputStream zipOutStream = null;
        try {
            zipOutStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outZipFile)));
            ZFileUtil.addAFileToZip(cpFile, "cfm_cp.xml", zipOutStream);
            Set<String> industries = m_mapOfIUCFolders.keySet();
            for (String industry : industries) {
                String basePathOfCP = industry + "/";
                // A null file with a trailing "/" name presumably writes a directory entry for the
                // industry.
                ZFileUtil.addAFileToZip(null, basePathOfCP, zipOutStream);
                // For each IUC of this industry, zip the folder
                for (TheIndustryUseCase iuc : m_mapOfIUCFolders.get(industry)) {
                    // IUC folders go under "industry/", matching the {industry}/{IUC} layout that
                    // checkCPXML reads back.
                    ZFileUtil.addADirToZip(iuc.getFolder(), zipOutStream, basePathOfCP);
                }
            }
            zipOutStream.close();
        } finally {
            if (zipOutStream != null) {
                try {
                    zipOutStream.close();
                } catch (Exception ex) {
                    // swallow
                }
            }
        }
        String fName = outZipFile.getAbsolutePath();
        msg = String.format("Written to [%s]", fName);
        LOGGER.logp(Level.INFO, CLS, "assemble", msg);
        LOGGER.exiting(CLS, "assemble");
        return fName;
	}

	/**
	 * Get the JAXB context for the CFM Content Pack XML
	 * @return
	 * @throws JAXBException
	 */
	private static synchronized JAXBContext getJAXBContext() throws JAXBException {
		if (jaxbContext == null) {
			jaxbContext = JAXBContext.newInstance(ContentPack.class);
		}
		return jaxbContext;
	}
}
