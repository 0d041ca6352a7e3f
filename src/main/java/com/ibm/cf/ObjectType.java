package com.ibm.cf;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ObjectType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;simpleType name="ObjectType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}NMTOKEN"&gt;
 *     &lt;enumeration value="party"/&gt;
 *     &lt;enumeration value="group"/&gt;
 *     &lt;enumeration value="transaction"/&gt;
 *     &lt;enumeration value="event"/&gt;
 *     &lt;enumeration value="account"/&gt;
 *     &lt;enumeration value="physical_object"/&gt;
 *     &lt;enumeration value="transaction_type"/&gt;
 *     &lt;enumeration value="account_type"/&gt;
 *     &lt;enumeration value="event_type"/&gt;
 *     &lt;enumeration value="phys_object_type"/&gt;
 *     &lt;enumeration value="party_type"/&gt;
 *     &lt;enumeration value="documentref"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "ObjectType", namespace = "http://com.ibm.cf.CFCommonTypes/CFCommonTypes")
@XmlEnum
public enum ObjectType {

    /**
     * Each XmlEnumValue must equal its constructor string, because XML and JSON both use that
     * string as the wire form.
     */
    @XmlEnumValue("party")
    PARTY("party"),
    @XmlEnumValue("group")
    GROUP("group"),
    @XmlEnumValue("transaction")
    TRANSACTION("transaction"),
    @XmlEnumValue("event")
    EVENT("event"),
    @XmlEnumValue("account")
    ACCOUNT("account"),
    @XmlEnumValue("physical_object")
    PHYSICAL_OBJECT("physical_object"),
    @XmlEnumValue("transaction_type")
    TRANSACTION_TYPE("transaction_type"),
    @XmlEnumValue("account_type")
    ACCOUNT_TYPE("account_type"),
    @XmlEnumValue("event_type")
    EVENT_TYPE("event_type"),
    @XmlEnumValue("phys_object_type")
    PHYS_OBJECT_TYPE("phys_object_type"),
    @XmlEnumValue("party_type")
    PARTY_TYPE("party_type"),
    @XmlEnumValue("documentref")
    DOCUMENTREF("documentref");
    private final String value;

    public static final String COPYRIGHT =
    	    "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n" +
    	    "(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\n" +
    	    "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

    
    ObjectType(String v) {
        value = v;
    }

    @JsonValue
    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive. Null or an unlisted string, such as
     * "physical_object_type" instead of "phys_object_type", throws IllegalArgumentException.
     */
    @JsonCreator
    public static ObjectType fromValue(String v) {
        for (ObjectType c: ObjectType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

    /** Return true if this is an object, false if it is a type.
     */
    public boolean isObject() { 
    	// The seven constants listed here count as objects. The five *_TYPE constants return
    	// false, and so does any new constant that is not added to this list.
    	return (this.equals(ACCOUNT) ||
    			this.equals(DOCUMENTREF) ||
    			this.equals(EVENT) ||
    			this.equals(GROUP) ||
    			this.equals(PARTY) ||
    			this.equals(PHYSICAL_OBJECT) ||
    			this.equals(TRANSACTION));
    }
}
