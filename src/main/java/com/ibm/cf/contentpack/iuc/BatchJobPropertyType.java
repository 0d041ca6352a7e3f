package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BatchJobPropertyType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class. <p>
 * 
 * <pre>
 * &lt;simpleType name="BatchJobPropertyType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="string"/>
 *     &lt;enumeration value="file"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "BatchJobPropertyType")
@XmlEnum
public enum BatchJobPropertyType {

    /**
     * The XML text is matched exactly and is case-sensitive.
     */
    @XmlEnumValue("string")
    STRING( "string" ),
    @XmlEnumValue("file")
    FILE( "file" );
    private final String value;

    BatchJobPropertyType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans every constant for an exact match. Null or unknown text throws
     * IllegalArgumentException; a null input throws it rather than a NullPointerException, because
     * equals receives it as the argument.
     */
    public static BatchJobPropertyType fromValue(String v) {
        for ( BatchJobPropertyType c : BatchJobPropertyType.values() ) {
            if ( c.value.equals( v ) ) {
                return c;
            }
        }
        throw new IllegalArgumentException( v );
    }

}
