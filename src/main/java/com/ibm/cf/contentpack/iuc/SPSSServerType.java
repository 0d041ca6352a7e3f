/*
 * Lists the two server kinds, modeler and repository, each paired with the string used for it in
 * XML.
 */
package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SPSSServerType")
@XmlEnum
public enum SPSSServerType {

    @XmlEnumValue("modeler")
    MODELER("modeler"),
    @XmlEnumValue("repository")
    REPOSITORY("repository");
    private final String value;

    SPSSServerType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares v exactly and case-sensitively against each constant's string. For example,
     * fromValue("modeler") returns MODELER, while "Modeler" or null throws
     * IllegalArgumentException.
     */
    public static SPSSServerType fromValue(String v) {
        for (SPSSServerType c : SPSSServerType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
