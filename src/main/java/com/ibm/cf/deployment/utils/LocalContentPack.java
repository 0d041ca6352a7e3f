package com.ibm.cf.deployment.utils;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.contentpack.ContentPack;
import com.ibm.cf.deployment.DeployRequest;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

/**
 * This class handles the local content pack.
 * 
 * It reads the manifest to find the Industry Use
 * Case to be deployed, and finds the Industry Use
 * Case Artifacts, and zips them up. 
 */
public class LocalContentPack {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
  
  private static final String CLS = LocalContentPack.class.getName();
  private static final CFMLogger LOGGER = CFMLogger.getLogger(LocalContentPack.class.getPackage().getName());
  
  private static String m_folder;
  
  private static JAXBContext jaxbContext;
  private static XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory(); 
  static {
    //set when calling API using XMLStreamReader creation.
    xmlInputFactory.setProperty("javax.xml.stream.isSupportingExternalEntities", false);
    xmlInputFactory.setProperty("javax.xml.stream.isReplacingEntityReferences", false);
  }
  /**
   * LocalContentPack (extracted) uses the properties in the DeployRequest<br>
   * If the request has no Industry Use Case name, it looks under the cfar folder for the
   * <code>cfm_cp.xml</code> file and uses the request's guid to find the name of the IUC to deploy.
   *
   * <br>
   * @param request the deploy request
   * @return the path of the IUC's <code>META-INF/cfm_industryuc.xml</code>, or null
   * @throws JAXBException
   * @throws IOException
   * @throws XMLStreamException
   */
  public static String getMetadataFile(DeployRequest request) throws JAXBException, IOException, XMLStreamException {
    final String methodName = "getMetadataFile";
    LOGGER.entering(CLS, methodName);
    
    String path    = request.getCFARExtractedPath();
    String name    = request.getCFARName();
    String guid    = request.getGuid();
    String iucName = request.getIUCName();
        
        
    // A missing extracted path, cfar name or guid returns null before any folder is read. Path and
    // name are not used after this check.
    if (path == null || name == null || guid == null)
      return null;

    // Kept in a local variable that belongs to this call only.
    String m_folder = request.getFolderPath();
    // The manifest is consulted only when the request names no use case. A given name is trusted
    // as the directory name.
    if (iucName == null || iucName.isEmpty()) {
      File cpFile = new File(m_folder, "cfm_cp.xml");
      if (cpFile.exists()) {
        FileReader f = null; 
        try {
          String msg = String.format("Found [%s].. reading and verifying..", m_folder);
          LOGGER.logp(Level.INFO, CLS, methodName, msg);
          JAXBContext readContext = getJAXBContext(); 
          Unmarshaller umarshal  = readContext.createUnmarshaller();
          f = new FileReader(cpFile);
          XMLStreamReader xsr = xmlInputFactory.createXMLStreamReader(new StreamSource(f));
          ContentPack cp = (ContentPack) umarshal.unmarshal(xsr);
          List <ContentPack.IndustryUseCases.IndustryUseCase> iucs = cp.getIndustryUseCases().getIndustryUseCase();
          for (ContentPack.IndustryUseCases.IndustryUseCase iuc : iucs) {
            // If several entries share the guid, the last one wins. An entry without a guid throws
            // here and ends up in the ignored catch.
            if (iuc.getGuid().equals(guid)) {
              iucName = iuc.getName();
            }
          }
        } catch (Exception e) {
          // ignore
        } finally {
          if (f!=null) try { f.close(); } catch (Exception e) { }
        }
      }
    }
    
    File rootFolder = null;

    try {
      String xmlfile = null;
      String level2Folder = null;
      rootFolder = new File(m_folder);
      // The use-case directory is searched exactly two levels down. For example, <folder>/x/AML
      // matches the name "AML", while <folder>/AML does not.
      File[] cpChildren = ZFileUtil.listOnlyDirectory(rootFolder);
      if ( cpChildren!=null ) {    
        for (File cpChild : cpChildren ) {
          File[] children = ZFileUtil.listOnlyDirectory(cpChild);
          if ( children!=null ) {
            for (File iucDir : children) {
              // get the names of the Industry Use Case Directories
              // by convention they will have the same name as the zips we want to create
              level2Folder = iucDir.getName();
              // The comparison is case-sensitive. With a null name, nothing matches.
              if (level2Folder.equals(iucName)) {
                String icuZipFileName = null;
                String agentType = request.getAgentType();
                if (agentType!=null)
                  icuZipFileName = level2Folder+"_"+agentType+".zip";
                else
                  icuZipFileName = level2Folder+".zip";
                try {
                  new File(rootFolder, icuZipFileName);

                  // If more than one directory matches, the path from the last match is returned.
                  xmlfile = iucDir.getPath() + File.separator + "META-INF" + File.separator + "cfm_industryuc.xml";
                  if (!(new File(xmlfile).exists())) {
                    // A missing descriptor is only logged, and its path is still returned.
                    CFReason.DM_ERROR_RETRIEVING_XML.log(new Object[] { xmlfile }, LOGGER, CLS, methodName); 
                  } 
                } catch (Exception e) {
                  // Runtime exceptions pass through unchanged, and checked ones are wrapped. The
                  // outer catch then wraps either kind again, so callers receive a
                  // RuntimeException.
                  if (e instanceof RuntimeException) {
                    LOGGER.logp(Level.SEVERE, CLS, methodName, "Exception1");
                    throw (RuntimeException) e;
                  }
                  LOGGER.logp(Level.SEVERE, CLS, methodName, "RuntimeException");
                  throw new RuntimeException("Failed to upload", e);
                }
              }
            }
          }
        }
      } // if(cpChildren!=null)
      // Returns null when no directory matched.
      LOGGER.exiting(CLS, methodName);
      return xmlfile;
    }
    catch (Exception e) {
      LOGGER.logp(Level.SEVERE, CLS, methodName, "Exception2");
      throw new RuntimeException(e);
    } 
  }
  
  /**
   * LocalContentPack (extracted) uses the properties in the DeployRequest<br>
   * If the request has no Industry Use Case name, it looks under the cfar folder for the
   * <code>cfm_cp.xml</code> file and uses the request's guid to find the name of the IUC to deploy.
   * The IUC directory is zipped into the cfar folder unless the zip already exists.
   *
   * @param request the deploy request
   * @return the path of the IUC zip file, or null
   * @throws JAXBException
   * @throws IOException
   * @throws XMLStreamException
   */
  public static String getArtifactFile(DeployRequest request) throws JAXBException, IOException, XMLStreamException {
    final String methodName = "getArtifactFile";
    LOGGER.entering(CLS, methodName);
    
    String path    = request.getCFARExtractedPath();
    String name    = request.getCFARName();
    String guid    = request.getGuid();
    String iucName = request.getIUCName();
  
        
    if (path == null || name == null || guid == null)
      return null;
    
    // Same name resolution as getMetadataFile: a guid lookup in cfm_cp.xml, with read failures
    // ignored.
    String m_folder = request.getFolderPath();
    if (iucName == null || iucName.isEmpty()) {
      File cpFile = new File(m_folder, "cfm_cp.xml");
      if (cpFile.exists()) {
        FileReader f = null; 
        try {
          String msg = String.format("Found [%s].. reading and verifying..", m_folder);
          LOGGER.logp(Level.INFO, CLS, methodName, msg);
          JAXBContext readContext = getJAXBContext(); 
          Unmarshaller umarshal  = readContext.createUnmarshaller();
          f = new FileReader(cpFile);
          XMLStreamReader xsr = xmlInputFactory.createXMLStreamReader(new StreamSource(f));
          ContentPack cp = (ContentPack) umarshal.unmarshal(xsr);
          List <ContentPack.IndustryUseCases.IndustryUseCase> iucs = cp.getIndustryUseCases().getIndustryUseCase();
          for (ContentPack.IndustryUseCases.IndustryUseCase iuc : iucs) {
            if (iuc.getGuid().equals(guid)) {
              iucName = iuc.getName();
            }
          }
        } catch (Exception e) {
          // ignore
        } finally {
          if (f!=null) try { f.close(); } catch (Exception e) { }
        }
      }
    }
        
    File rootFolder = null;

    try {
      String zipfile = null;
      String level2Folder = null;
      rootFolder = new File(m_folder);
      File[] cpChildren = ZFileUtil.listOnlyDirectory(rootFolder);
      if ( cpChildren!=null ) {    
        for (File cpChild : cpChildren ) {
          File[] children = ZFileUtil.listOnlyDirectory(cpChild);
          if ( children!=null ) {
            for (File iucDir : children) {
              // get the names of the Industry Use Case Directories
              // by convention they will have the same name as the zips we want to create
              level2Folder = iucDir.getName();
              // Zip name example: directory AML with agent type "x" gives AML_x.zip, and with no
              // agent type gives AML.zip.
              if (level2Folder.equals(iucName)) {
                String icuZipFileName = null;
                String agentType = request.getAgentType();
                if (agentType!=null)
                  icuZipFileName = level2Folder+"_"+agentType+".zip";
                else
                  icuZipFileName = level2Folder+".zip";
                File iucZip = null;
                try {
                  iucZip = new File(rootFolder, icuZipFileName);
                  // An existing zip is reused as is. It is not rebuilt, even if the directory has
                  // changed since.
                  if (!iucZip.exists()) {
                    String msg = String.format("Zipping [%s] -> [%s]\n", iucDir.getAbsolutePath(), iucZip.getAbsolutePath());
                    LOGGER.logp(Level.INFO, CLS, methodName, msg);
                    ZFileUtil.zip(iucDir, iucZip);
                  } else {
                    String msg = String.format("Already Exists [%s]\n", iucZip.getAbsolutePath());
                    LOGGER.logp(Level.INFO, CLS, methodName, msg);
                  }
                  // This is the same path as iucZip, returned whether the zip was just created or
                  // already existed.
                  zipfile = rootFolder+File.separator+icuZipFileName;
                  String msg = String.format("Zipfile [%s]\n", zipfile);
                  LOGGER.logp(Level.INFO, CLS, methodName, msg);
                } catch (Exception e) {
                  // Failures reach callers as a RuntimeException, wrapped again by the outer
                  // catch.
                  if (e instanceof RuntimeException) {
                    LOGGER.logp(Level.SEVERE, CLS, methodName, "Exception1");
                    throw (RuntimeException) e;
                  }
                  LOGGER.logp(Level.SEVERE, CLS, methodName, "RuntimeException");
                  throw new RuntimeException("Failed to upload", e);
                }
              }
            }
          }
        }
      } // if(cpChildren!=null)
      LOGGER.exiting(CLS, methodName);
      return zipfile;
    }
    catch (Exception e) {
      LOGGER.logp(Level.SEVERE, CLS, methodName, "Exception2");
      throw new RuntimeException(e);
    } 
  }
  
  /**
   * Built once and shared, because JAXBContext is thread-safe and costly to create. Synchronized
   * so concurrent first calls create only one. Unmarshallers are not thread-safe, so each call
   * makes its own.
   */
  private static synchronized JAXBContext getJAXBContext() throws JAXBException {
    if (jaxbContext == null) {
      jaxbContext = JAXBContext.newInstance(ContentPack.class);
    }
    return jaxbContext;
  }
  

}
