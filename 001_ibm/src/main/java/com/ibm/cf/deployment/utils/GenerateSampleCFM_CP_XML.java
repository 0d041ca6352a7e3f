/*
 * Builds a ContentPack with two industry use cases through the JAXB ObjectFactory and writes it as
 * indented XML to cfm_cp.xml in the system temp directory. LocalContentPack looks for a file with
 * that same name. Each run replaces the previous file, and each run gives both entries new random
 * GUIDs.
 */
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
 * @description Generate a sample cfm_cp.xml in the system temp directory.
 *
 */
public class GenerateSampleCFM_CP_XML {

	public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Example Company\n\n" + "PID 5725-P56\n\n"
	        + "(C) Copyright Example Company 2013, 2015  All Rights Reserved\n\n" + "US Government Users Restricted Rights - Use, duplication or\n"
	        + "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Company.\n\n";

	public static void main(String[] args) {

		ObjectFactory of = new ObjectFactory();
		ContentPack myContentPack = of.createContentPack();
		// The timestamp is epoch milliseconds, so every run stores a different value.
		long now = (new Date()).getTime();
		myContentPack.setCfarTimeStamp(now);
		myContentPack.setFilename("mytest.cfar");

		myContentPack.setIndustryUseCases(of.createContentPackIndustryUseCases());
		ContentPack.IndustryUseCases.IndustryUseCase bnkAml = of.createContentPackIndustryUseCasesIndustryUseCase();
		bnkAml.setName("AML");
		bnkAml.setIndustry("banking");
		bnkAml.setVersion("1.0.0");
		// A random UUID means the guid differs on every run, so a lookup by guid only matches the
		// file from the same run.
		bnkAml.setGuid(UUID.randomUUID().toString());
		bnkAml.setDir("c:/test/aml1");
		myContentPack.getIndustryUseCases().getIndustryUseCase().add(bnkAml);

		ContentPack.IndustryUseCases.IndustryUseCase insAml = of.createContentPackIndustryUseCasesIndustryUseCase();
		insAml.setName("DeviceLinked");
		insAml.setIndustry("insurance");
		insAml.setVersion("1.0.0");
		insAml.setGuid(UUID.randomUUID().toString());
		insAml.setDir("c:/test/devicelink");
		myContentPack.getIndustryUseCases().getIndustryUseCase().add(insAml);

		// Write it out
		try {
			// FileWriter opens in overwrite mode, so an older sample at this path is replaced
			// rather than appended to.
			File f = new File(ZFileUtil.getSystemTempDir(), "cfm_cp.xml");
			FileWriter writer = new FileWriter(f);
			JAXBContext context = JAXBContext.newInstance(ContentPack.class);
			Marshaller m = context.createMarshaller();
			// Formatted output adds line breaks and indentation so the sample can be read and
			// edited by hand.
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			m.marshal(myContentPack, writer);
			writer.close();
			System.out.printf("A sample is written to %s\n", f.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
