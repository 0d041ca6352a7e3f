/*
 * Maps the two import modes, batch and interactive, to the lowercase tokens used in XML and JSON.
 * Jackson writes through value() and reads through fromValue, which accepts only an exact token.
 */
package com.ibm.cf;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ImportPattern.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;simpleType name="ImportPattern"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}NMTOKEN"&gt;
 *     &lt;enumeration value="batch"/&gt;
 *     &lt;enumeration value="interactive"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "ImportPattern")
@XmlEnum
public enum ImportPattern {

    /**
     * The XmlEnumValue text and the constructor string must match, or XML and JSON would disagree
     * on the token.
     */
    @XmlEnumValue("batch")
    BATCH("batch"),
    @XmlEnumValue("interactive")
    INTERACTIVE("interactive");
    private final String value;

    public static final String COPYRIGHT =
    	    "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n" +
    	    "(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\n" +
    	    "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

    ImportPattern(String v) {
        value = v;
    }

    /**
     * Serializes through the stored string, so INTERACTIVE is written as "interactive".
     */
    @JsonValue
    public String value() {
        return value;
    }

    @JsonCreator
    public static ImportPattern fromValue(String v) {
        // The string comparison is case-sensitive, so "BATCH" finds no match.
        for (ImportPattern c: ImportPattern.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Reached for unknown, differently cased or null input.
        throw new IllegalArgumentException(v);
    }

}
