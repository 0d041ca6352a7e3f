package com.ibm.cf.common.util;

import com.ibm.cf.dao.common.pojo.GenericList;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

/**
 * Static helpers for marshalling and unmarshalling XML with JAXB.
 * It is also used to access the shared {@link JAXBContext} for the CF project
 * 
 *  
 */
public class CFXmlObject {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
	/**
	 * Created lazily and shared by every caller; access goes only through the synchronized
	 * getJAXBContext.
	 */
	private static JAXBContext jaxbContext;
	private static XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
	
	static {
		// Set some properties on the XMLInputFactory for security.  You can't use external entities and you can't have entity reference replacement performed.
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		// With external entities and entity replacement both off, DOCTYPE entity references in
		// incoming text are neither fetched nor expanded.
		xmlInputFactory.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, false);		
	}
	
	// The JAXB validation event handler.
	private static ValidationEventHandler veh = new ValidationEventHandler() {
		// Continue only on warnings; errors and fatal errors stop unmarshalling.
	    public boolean handleEvent(ValidationEvent event) {
	    	// Returning false for errors and fatal errors makes the unmarshaller throw instead of
	    	// silently skipping bad content.
	    	return event.getSeverity() == ValidationEvent.WARNING;
	    }
	};

	/**
	 * Gets a String representation of a populated JavaBean
	 * 
	 * @return String
	 */
	public static String marshal(Object o) throws JAXBException {
		StringWriter sw = new StringWriter(400);
		Marshaller marshaller = getJAXBContext().createMarshaller();
		marshaller.marshal(o, sw);
		return sw.toString();
	}
	
	/**
	 * Gets a populated JavaBean from a String
	 * 
	 * @return T
     */
	public static <T> T unmarshal(String text, Class<T> clazz) throws JAXBException {
		try {
			Unmarshaller u = getJAXBContext().createUnmarshaller();
			// Parsing through this factory, rather than giving the text to JAXB directly, applies
			// the entity restrictions set above.
			XMLStreamReader xsr = xmlInputFactory.createXMLStreamReader(new StreamSource(new StringReader(text)));
			u.setEventHandler(veh);								
			// The cast is unchecked: clazz is not used, and the result is whatever root element
			// the XML names, so a mismatch surfaces only as a ClassCastException at the caller.
			return (T)u.unmarshal(xsr);

		} catch (XMLStreamException xml) {
			throw new JAXBException(xml);
		}    
    }
	
	/**
	 * Gets a List of populated JavaBeans from a String.
	 * 
	 * @param text - the XML
	 * @param clazz - the class of T
	 * 
	 * @return a List of T
     */
	public static <T> List<T> unmarshalToList(String text, Class<T> clazz) throws JAXBException {		
		try {
			Unmarshaller u = getJAXBContext().createUnmarshaller();
			XMLStreamReader xsr = xmlInputFactory.createXMLStreamReader(new StreamSource(new StringReader(text)));			
			u.setEventHandler(veh);
			// Declaring GenericList as the type lets any root element name be accepted, the
			// counterpart of the wrapping-element marshal below.
			GenericList<T> wrapper = (GenericList<T>)u.unmarshal(xsr, GenericList.class).getValue();
			
			return wrapper.getObjects();
		} catch (XMLStreamException xml) {
			throw new JAXBException(xml);
		}
    }
	
	/**
	 * Marshals a List of POJOs into a String, wrapped in an element.
	 * @param list - the objects to marshal
	 * @param name - the name of the wrapping element
	 * @return the XML
	 */
	public static String marshal(List<?> list, String name) throws JAXBException {

		StringWriter sw = new StringWriter(16 * 1024);
		Marshaller m;
		// The QName has no namespace, so the wrapper element is unqualified, for example <results>
		// for the name "results".
		QName qname = new QName(name);
		GenericList wrappedList = new GenericList(list);

		JAXBElement<GenericList> element = new JAXBElement<GenericList>(
				qname, GenericList.class, wrappedList);

		m = getJAXBContext().createMarshaller();
		m.marshal(element, sw);

		return sw.toString();
	}
	
	/**
     * Get a JAXBContext for processing XML. 
     * 
     * @return JAXBContext
     */
    public synchronized static JAXBContext getJAXBContext() throws JAXBException {
        if (jaxbContext == null) {
        	// Every package must contain an ObjectFactory or jaxb.index; one class that cannot be
        	// bound makes creation fail, and the next call tries again.
        	jaxbContext = JAXBContext.newInstance(
		            "com.ibm.cf.analysis.message" +
        			":com.ibm.cf.dao.common.pojo" +
					":com.ibm.cf.dao.party.pojo" +
					":com.ibm.cf.dao.account.pojo" +
					":com.ibm.cf.dao.group.pojo" +
					":com.ibm.cf.dao.object.pojo" +
					":com.ibm.cf.dao.event.pojo" +
					":com.ibm.cf.dao.transaction.pojo" +
					":com.ibm.cf.dao.search.pojo" +
					":com.ibm.cf.dao.networksearch.pojo" +
					":com.ibm.cf.dao.entitysearch.pojo" +
					":com.ibm.cf.dao.documentref.pojo" +
					":com.ibm.cf.dao.relation.pojo" +
					":com.ibm.cf.dao.folio.pojo" +
		            ":com.ibm.cf.dao.data_import.pojo" +
		            ":com.ibm.cf.dao.entity.pojo" +
					":com.ibm.cf.dao.watchlist.pojo" +
					":com.ibm.cf.dao.referenceFact.pojo" +
					":com.ibm.cf.contentpack" +
					":com.ibm.cf.contentpack.iuc");
        }
        return jaxbContext;
    }
}
