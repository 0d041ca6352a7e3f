/*
 * Carries an asset as XML text through JSON, where only the xml property is serialized, and turns
 * it into a typed DeployableAsset on demand. getObject unmarshals with JAXB over the content-pack
 * package and caches the wrapper. So setXML must come first, and later XML changes are ignored
 * once a wrapper is cached.
 */
package com.ibm.cf.deployment;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.contentpack.iuc.AnalysisFlow;
import com.ibm.cf.contentpack.iuc.Analytic;
import com.ibm.cf.contentpack.iuc.BaseDeploy;
import com.ibm.cf.contentpack.iuc.DataScript;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

public class DeployableAssetRequest {
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Acme Software\n"+
					"\n"+
					"PID 5725-P56\n"+
					"\n"+
					"(C) Copyright Acme Software 2013, 2017  All Rights Reserved\n"+
					"\n"+
					"US Government Users Restricted Rights - Use, duplication or\n"+
					"disclosure restricted by GSA ADP Schedule Contract with\n"+
					"Acme Software\n\n";

	private String xml;
	private DeployableAsset<?> obj = null;
	
	@JsonIgnore
	public DeployableAsset getObject() throws JAXBException {
		if (obj == null) {
			JAXBContext readContext = JAXBContext.newInstance("com.ibm.cf.contentpack.iuc");
			Unmarshaller umarshal = readContext.createUnmarshaller();
			// the request XML is untrusted: no DTDs, no external entities
			XMLInputFactory xif = XMLInputFactory.newFactory();
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			Object o;
			try {
				// A null xml makes the StringReader throw NullPointerException. Stream errors are
				// rethrown as JAXBException, so callers handle one checked exception type.
				o = umarshal.unmarshal(xif.createXMLStreamReader(new StringReader(xml)));
			} catch (XMLStreamException e) {
				throw new JAXBException(e);
			}
			// The specific types are tested before the BaseDeploy fallback, so any other
			// BaseDeploy becomes a DeployableBase. A result of any other class leaves obj null:
			// the method returns null and parses again on the next call.
			if (o instanceof AnalysisFlow) obj = new DeployableAnalysisFlow((AnalysisFlow)o);
			else if (o instanceof Analytic) obj = new DeployableAnalytic((Analytic)o);
			else if (o instanceof DataScript) obj = new DeployableDataScript((DataScript)o);
			else if (o instanceof BaseDeploy) obj = new DeployableBase((BaseDeploy)o);
		}
		return obj;
	}
	
	
	@JsonProperty("xml")
	public String getXML() { return xml; }

	@JsonProperty("xml")
	public void setXML(String xml) { this.xml = xml; }
	
	
}
