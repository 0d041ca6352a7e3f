/*
 * Gives JAXB factory methods that create empty ReferenceFact and ReferenceDimension objects during
 * unmarshalling.
 */
package com.ibm.cf.dao.referenceFact.pojo;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public ObjectFactory() {
	}

	public ReferenceFact createReferenceFact() {
		return new ReferenceFact();
	}

	public ReferenceDimension createReferenceDimension() {
		return new ReferenceDimension();
	}


}
