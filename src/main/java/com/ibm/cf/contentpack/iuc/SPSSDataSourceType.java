/*
 * Lists the two data source kinds, odbc and jdbc, each paired with the string used for it in XML.
 */
package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SPSSDataSourceType")
@XmlEnum
public enum SPSSDataSourceType {

    @XmlEnumValue("odbc")
    ODBC("odbc"),
    @XmlEnumValue("jdbc")
    JDBC("jdbc");
    private final String value;

    SPSSDataSourceType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares v exactly and case-sensitively against each constant's string. For example,
     * fromValue("jdbc") returns JDBC, while "JDBC" or null throws IllegalArgumentException.
     */
    public static SPSSDataSourceType fromValue(String v) {
        for (SPSSDataSourceType c : SPSSDataSourceType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
