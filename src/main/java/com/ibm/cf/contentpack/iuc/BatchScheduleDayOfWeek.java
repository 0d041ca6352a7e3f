/*
 * Maps the lowercase day names used in XML to enum constants. JAXB converts through @XmlEnumValue,
 * and code converts by hand through value() and fromValue.
 */
package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The day a weekly batch job runs.
 */
@XmlType(name = "BatchScheduleDayOfWeek")
@XmlEnum
public enum BatchScheduleDayOfWeek {
    @XmlEnumValue("sunday")
    SUNDAY( "sunday" ),
    @XmlEnumValue("monday")
    MONDAY( "monday" ),
    @XmlEnumValue("tuesday")
    TUESDAY( "tuesday" ),
    @XmlEnumValue("wednesday")
    WEDNESDAY( "wednesday" ),
    @XmlEnumValue("thursday")
    THURSDAY( "thursday" ),
    @XmlEnumValue("friday")
    FRIDAY( "friday" ),
    @XmlEnumValue("saturday")
    SATURDAY( "saturday" );

    private final String value;

    BatchScheduleDayOfWeek(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive. For example, "Monday" or null matches no constant, so
     * the loop ends and IllegalArgumentException is thrown.
     */
    public static BatchScheduleDayOfWeek fromValue(String v) {
        for ( BatchScheduleDayOfWeek c : BatchScheduleDayOfWeek.values() ) {
            if ( c.value.equals( v ) ) {
                return c;
            }
        }
        throw new IllegalArgumentException( v );
    }
}
