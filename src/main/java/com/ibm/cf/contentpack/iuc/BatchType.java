package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BatchType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class. <p>
 * 
 * <pre>
 * &lt;simpleType name="BatchType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="save"/>
 *     &lt;enumeration value="submit"/>
 *     &lt;enumeration value="schedule"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "BatchType")
@XmlEnum
public enum BatchType {

    /**
     * The XML values are lowercase and matched exactly.
     */
    @XmlEnumValue("save")
    SAVE( "save" ),
    @XmlEnumValue("submit")
    SUBMIT( "submit" ),
    @XmlEnumValue("schedule")
    SCHEDULE( "schedule" );
    private final String value;

    BatchType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Uses an exact, case-sensitive match. Null or unrecognised text throws
     * IllegalArgumentException carrying the offending value.
     */
    public static BatchType fromValue(String v) {
        for ( BatchType c : BatchType.values() ) {
            if ( c.value.equals( v ) ) {
                return c;
            }
        }
        throw new IllegalArgumentException( v );
    }

}
