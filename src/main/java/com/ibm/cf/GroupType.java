/*
 * Defines the three group kinds as an enum whose lowercase strings are the wire form for both JAXB
 * XML and Jackson JSON. value() gives the string when writing, and fromValue turns a string back
 * into a constant when reading.
 */
package com.ibm.cf;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GroupType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;simpleType name="GroupType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}NMTOKEN"&gt;
 *     &lt;enumeration value="party"/&gt;
 *     &lt;enumeration value="transaction"/&gt;
 *     &lt;enumeration value="account"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "GroupType", namespace = "http://com.ibm.cf.CFCommonTypes/CFCommonTypes")
@XmlEnum
public enum GroupType {

	/**
	 * Each constant's XmlEnumValue and constructor argument must stay equal, so XML and JSON use
	 * the same spelling.
	 */
	@XmlEnumValue("party")
	PARTY("party"),
	@XmlEnumValue("transaction")
	TRANSACTION("transaction"),
	@XmlEnumValue("account")
	ACCOUNT("account");
    private final String value;

    public static final String COPYRIGHT =
	    "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n" +
	    "(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\n" +
	    "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	GroupType(String v) {
        value = v;
    }

    /**
     * Jackson writes the constant as this string, so TRANSACTION becomes "transaction".
     */
    @JsonValue
    public String value() {
        return value;
    }

    @JsonCreator
    public static GroupType fromValue(String v) {
        // The match is exact and case-sensitive, so "Party" matches nothing.
        for (GroupType c: GroupType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // A null input also ends here, because equals(null) is false; the exception message is the
        // rejected string.
        throw new IllegalArgumentException(v);
    }

}
