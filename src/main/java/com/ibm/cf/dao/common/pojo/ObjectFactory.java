package com.ibm.cf.dao.common.pojo;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ibm.cf.dao.common.pojo package.
 * <p>
 * An ObjectFactory allows you to programmatically construct new instances of
 * the Java representation for XML content. The Java representation of XML
 * content can consist of schema derived interfaces and classes representing the
 * binding of schema type definitions, element declarations and model groups.
 * Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {
    /**
     * JAXB registry for this package; a JAXBContext finds classes through these factory methods.
     */
    public static final String COPYRIGHT =
            "\n\n" +
            "Licensed Materials - Property of IBM\n" +
            "\n" +
            "PID 5725-P56\n" +
            "\n" +
            "(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n" +
            "\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with\n" +
            "IBM Corp.\n" +
            "\n";

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.ibm.cf.dao.common.pojo
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ObjectRef }
     * 
     */
    public ObjectRef createObjectRef() {
        return new ObjectRef();
    }

    /**
     * GenericList is registered here alongside ObjectRef so that JAXB knows about it.
     */
    public GenericList createGenericList() {
        return new GenericList();
    }

}
