/*
 * Turns the client's XML text into a typed deployable asset on first request and keeps the result.
 * Jackson carries the raw text under the "xml" property. getObject unmarshals it through JAXB,
 * then picks the matching DeployableAsset subclass by the runtime type of the parsed root.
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
import javax.xml.stream.XMLStreamReader;

/**
 * Represents the XML sent by the client to the service for deployment.
 */
public class DeployableAssetRequest {
	public final static String COPYRIGHT =
			"\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";

	private String xml;
	/**
	 * Cached result of getObject. It stays null until a parse yields a recognised type.
	 */
	private DeployableAsset<?> obj = null;

	@JsonIgnore
	public DeployableAsset getObject() throws JAXBException {
		// Parsing happens only while no asset is cached. setXML does not clear the cache, so new
		// xml set after a successful call is not reparsed.
		if(obj == null) {
	        JAXBContext readContext = JAXBContext.newInstance("com.ibm.cf.contentpack.iuc");
			Unmarshaller umarshal = readContext.createUnmarshaller();
			
			// DTDs and external entities are not resolved in client supplied XML
			XMLInputFactory xif = XMLInputFactory.newFactory();
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			Object o;
			try {
				// A null xml makes the StringReader constructor throw NullPointerException before
				// any parsing.
				XMLStreamReader xsr = xif.createXMLStreamReader(new StringReader(xml));
				o = umarshal.unmarshal(xsr);
			} catch (XMLStreamException e) {
				// Stream errors are rewrapped so callers handle a single JAXBException type.
				throw new JAXBException(e);
			}
			
			// The specific types are tested before BaseDeploy, so a specific match wins over the
			// generic DeployableBase wrapper.
			if(o instanceof AnalysisFlow) {
				obj = new DeployableAnalysisFlow((AnalysisFlow)o);
			} else if(o instanceof Analytic) {
				obj = new DeployableAnalytic((Analytic)o);
			} else if(o instanceof DataScript) {
				obj = new DeployableDataScript((DataScript)o);
			} else if(o instanceof BaseDeploy) {
				obj = new DeployableBase((BaseDeploy)o);
			}
		}
		// Null when the root matched none of the four types; the next call will parse again.
		return obj;
	}
	
	@JsonProperty("xml")
	public String getXML() {
		return xml;
	}
	
	@JsonProperty("xml")
	public void setXML(String xml) {
		this.xml = xml;
	}
}
