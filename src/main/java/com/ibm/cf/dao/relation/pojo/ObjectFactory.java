package com.ibm.cf.dao.relation.pojo;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * in the com.ibm.cf.dao.relation.pojo package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Kept only as an embedded notice string; no shown code reads it.
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.cf.dao.relation.pojo
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link RelationInstance }
     * 
     */
    public RelationInstance createRelationInstanceXmlPOJO() {
        // The method names carry an XmlPOJO suffix instead of the usual create plus class name;
        // the JAXB registry finds factory methods by their return type.
        return new RelationInstance();
    }

    /**
     * Create an instance of {@link RelationInstances }
     * 
     */
    public RelationInstances createRelationInstancesXmlPOJO() {
        // Returns a fresh, empty container each time; nothing is shared between calls.
        return new RelationInstances();
    }

}
