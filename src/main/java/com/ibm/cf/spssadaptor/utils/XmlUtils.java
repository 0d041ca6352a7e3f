/*
 * Converts between XML text and objects bound by JAXB to the invoke model package. All calls share
 * one JAXBContext, built lazily under a lock, and one XMLInputFactory, configured once when the
 * class loads. marshal writes an object into a string. unmarshal reads text through a StAX stream
 * reader created by that factory and turns stream errors into JAXBException.
 */
package com.ibm.cf.spssadaptor.utils;

import com.ibm.cf.analysis.message.AnalysisRunParameters;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

public class XmlUtils {
	public static final String COPYRIGHT = com.ibm.cf.common.Copyright.COPYRIGHT;
	
	/**
	 * Stays null until the first marshal or unmarshal call, then is reused by every later call.
	 */
	private static JAXBContext jaxbContext = null;
	private static XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();

	static {
		// Runs at class load, before any unmarshal, so every reader it creates neither resolves
		// external entities nor replaces entity references.
		xmlInputFactory.setProperty(
				XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		xmlInputFactory.setProperty(
				XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, Boolean.FALSE);
	}

	private static final String JAXB_MODEL = "com.ibm.cf.spssadaptor.invoke.model";

	public static final String marshal(Object o) throws JAXBException {
		// The 400-character initial capacity is only a starting size; the writer grows for longer
		// output.
		StringWriter sw = new StringWriter(400);
		getJAXBContext().createMarshaller().marshal(o, sw);
		return sw.toString();
	}

	public static final String marshal(AnalysisRunParameters arp)
			throws JAXBException {
		StringWriter sw = new StringWriter(400);
		getJAXBContext().createMarshaller().marshal(arp, sw);
		return sw.toString();
	}

	@SuppressWarnings("unchecked")
	public static final <T> T unmarshal(String text, Class<T> clazz)
			throws JAXBException {
		try {
			Unmarshaller u = getJAXBContext().createUnmarshaller();

			XMLStreamReader xsr = xmlInputFactory
					.createXMLStreamReader(new StreamSource(new StringReader(
							text)));

			// The cast is unchecked, so a root element bound to a type other than T fails only
			// where the caller uses the result.
			return (T) u.unmarshal(xsr);
		} catch (XMLStreamException xml) {
			throw new JAXBException(xml);
		}
	}

	/**
	 * Synchronized so that concurrent first calls build just one context.
	 */
	private static synchronized JAXBContext getJAXBContext()
			throws JAXBException {
		if (jaxbContext == null) {
			jaxbContext = JAXBContext.newInstance(JAXB_MODEL);
		}
		return jaxbContext;
	}

}
