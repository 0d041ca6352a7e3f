/*
 * Maps the lowercase interval names daily, weekly and monthly between XML and enum constants, both
 * through JAXB and through value()/fromValue.
 */
package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * How often a scheduled batch job runs.
 */
@XmlType(name = "BatchScheduleInterval")
@XmlEnum
public enum BatchScheduleInterval {
    @XmlEnumValue("daily")
    DAILY( "daily" ),
    @XmlEnumValue("weekly")
    WEEKLY( "weekly" ),
    @XmlEnumValue("monthly")
    MONTHLY( "monthly" );

    private final String value;

    BatchScheduleInterval(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Only exact lowercase text matches. "Daily", an empty string or null ends the loop and throws
     * IllegalArgumentException.
     */
    public static BatchScheduleInterval fromValue(String v) {
        for ( BatchScheduleInterval c : BatchScheduleInterval.values() ) {
            if ( c.value.equals( v ) ) {
                return c;
            }
        }
        throw new IllegalArgumentException( v );
    }
}
