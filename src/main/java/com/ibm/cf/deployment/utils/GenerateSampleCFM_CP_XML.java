package com.ibm.cf.deployment.utils;

import com.ibm.cf.contentpack.ContentPack;
import com.ibm.cf.contentpack.ObjectFactory;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.UUID;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

/**
 * This class generates a <code>cfm_cp.xml</code> file 
 * in the System temporary folder that represents a CFM Content Pack 
 * with two Industry Use Case definitions.
 * 
 * The main method uses the JAXB framework to construct and marshal
 * the elements into the XML output.
 * 
 */
public class GenerateSampleCFM_CP_XML {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
  
  public static void main(String[] args) {
      // Obtain an ObjectFactory so we can create model objects for the xml document
      ObjectFactory of = new ObjectFactory();
      
      ContentPack  myContentPack = of.createContentPack();
      // Milliseconds since the epoch at generation time, so each run stamps a different value.
      long now = (new Date()).getTime();
      myContentPack.setCfarTimeStamp(now);
      myContentPack.setFilename("mytest.cfar");
     
      // The use-case container must be set before any use case is added through
      // getIndustryUseCases().
      myContentPack.setIndustryUseCases(of.createContentPackIndustryUseCases());

      ContentPack.IndustryUseCases.IndustryUseCase bnkAml = of.createContentPackIndustryUseCasesIndustryUseCase();
      bnkAml.setName("AML");
      bnkAml.setIndustry("banking");
      bnkAml.setVersion("1.0.0");
      // Each use case gets a fresh random guid. When a deploy request carries no use-case name,
      // this guid is what picks the use case.
      String guid = UUID.randomUUID().toString();
      bnkAml.setGuid(guid);
      bnkAml.setDir("c:/test/aml1");

      myContentPack.getIndustryUseCases().getIndustryUseCase().add(bnkAml);

      ContentPack.IndustryUseCases.IndustryUseCase insAml = of.createContentPackIndustryUseCasesIndustryUseCase();
      insAml.setName("DeviceLinked");
      insAml.setIndustry("insurance");
      insAml.setVersion("1.0.0");
      guid = UUID.randomUUID().toString();
      insAml.setGuid(guid);
      insAml.setDir("c:/test/devicelink");

      myContentPack.getIndustryUseCases().getIndustryUseCase().add(insAml);
      
      FileWriter writer;
    try {
      // Any cfm_cp.xml already in the system temp folder is overwritten.
      File f = new File(ZFileUtil.getSystemTempDir(),"cfm_cp.xml");
      
      writer = new FileWriter(f);
      // The context is built from ContentPack alone, and the nested use-case types are reached
      // through it.
      JAXBContext context = JAXBContext.newInstance(ContentPack.class);
      Marshaller m = context.createMarshaller();
      m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,Boolean.TRUE);
      m.marshal(myContentPack, writer );
      writer.close();
      
      System.out.printf("A sample is written to %s\n",f.getAbsolutePath());
    }  catch ( Exception e ) {
        e.printStackTrace();
    } 

  }
  
}
