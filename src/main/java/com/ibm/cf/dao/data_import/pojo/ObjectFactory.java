/*
 * Gives JAXB, through the @XmlRegistry annotation, factory methods for the ObjectRef and
 * GenericList types; the class keeps no state between calls.
 */
package com.ibm.cf.dao.data_import.pojo;

import com.ibm.cf.dao.common.pojo.GenericList;
import com.ibm.cf.dao.common.pojo.ObjectRef;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Object Factory required by JAXB....
 * 
 */
@XmlRegistry
public class ObjectFactory {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Ltd.\n\nPID 5725-P56\n\n(C) Copyright Examplesoft Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Ltd.\n\n";

	public ObjectFactory() {
	}

	/**
	 * Each call constructs a fresh instance; nothing is cached or reused.
	 */
	public ObjectRef createObjectRef() {
		return new ObjectRef();
	}

	public GenericList createGenericList() {
		return new GenericList();
	}
}
