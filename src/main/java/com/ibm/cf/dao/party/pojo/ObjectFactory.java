package com.ibm.cf.dao.party.pojo;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the <tt>com.ibm.cf.dao.party.pojo package</tt>.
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
	 * Holds only the licence text and does not affect binding.
	 */
	public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of Acme Holdings\n\n" +
			"PID 5725-P56\n\n" + 
			"(C) Copyright Acme Holdings 2013, 2017  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"Acme Holdings\n\n";
    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.cf.dao.party.pojo
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of a Party POJO
     * 
     */
    public PartyPOJO createPartyXmlPOJO() {
        // JAXB finds this factory through @XmlRegistry and uses it to build the Party root. Every
        // field starts unset: null for objects and false for the primitive individual flag.
        return new PartyPOJO();
    }
}
