// Stand-in for the analytics repository client's JAXB helper: writes a schema object as XML.
package com.spss.util.jaxb;

import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;

public class JaxbHelper {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void marshal(Object object, Writer writer) throws JAXBException {
		Marshaller m = JAXBContext.newInstance(object.getClass()).createMarshaller();
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		if (object.getClass().isAnnotationPresent(XmlRootElement.class)) {
			m.marshal(object, writer);
		} else {
			String name = object.getClass().getSimpleName();
			m.marshal(new JAXBElement(new QName(Character.toLowerCase(name.charAt(0)) + name.substring(1)), object.getClass(), object), writer);
		}
	}

	public static <T> T unmarshal(Class<T> type, java.io.Reader reader) throws JAXBException {
		return JAXBContext.newInstance(type).createUnmarshaller().unmarshal(new javax.xml.transform.stream.StreamSource(reader), type).getValue();
	}
}
