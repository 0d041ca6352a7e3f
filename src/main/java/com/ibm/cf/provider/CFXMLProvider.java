/*
 * XML entity provider whose two context lookups ignore the requested class and media type and both
 * return CFXmlObject.getJAXBContext, so each entity class it reads or writes must be known to that
 * shared context.
 */
package com.ibm.cf.provider;

import com.ibm.cf.common.util.CFXmlObject;

import java.lang.reflect.Type;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.Provider;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.wink.common.internal.providers.entity.xml.JAXBXmlProvider;

@Provider
public class CFXMLProvider extends JAXBXmlProvider {
	
	protected JAXBContext getContext(Class<?> type, Type genType, MediaType mediaType) throws JAXBException {
		return CFXmlObject.getJAXBContext();
	}

	protected JAXBContext getContext(Class<?> type, MediaType mediaType) throws JAXBException {
		return CFXmlObject.getJAXBContext();
	}
}
