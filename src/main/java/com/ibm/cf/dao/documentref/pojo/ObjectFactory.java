package com.ibm.cf.dao.documentref.pojo;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * in the com.ibm.cf.dao.documentref.pojo package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {
	/**
	 * Same notice constant as in DocumentRef; static, so it plays no part in XML binding.
	 */
	public final static String COPYRIGHT = "\n" + //$NON-NLS-1$
			"\n" + //$NON-NLS-1$
			"Licensed Materials - Property of Northwind\n" + //$NON-NLS-1$
			"\n" + //$NON-NLS-1$
			"PID 5725-P56\n" + //$NON-NLS-1$
			"\n" + //$NON-NLS-1$
			"(C) Copyright Northwind Ltd. 2013, 2015  All Rights Reserved\n" + //$NON-NLS-1$
			"\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract with\n" + //$NON-NLS-1$
			"Northwind Ltd.\n" + //$NON-NLS-1$
			"\n"; //$NON-NLS-1$

	/**
     * Create a new ObjectFactory that can be used to create new instances of classes for package: com.ibm.cf.dao.documentref.pojo
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link DocumentRef }
     * 
     */
    public DocumentRef createDocumentRefXmlPOJO() {
        // Returns an empty DocumentRef with every field null. Required elements such as uri and
        // Timestamp are not filled here.
        return new DocumentRef();
    }

}
