/*
 * Lists the database column types a logical-object field may declare; they map to and from XML by
 * their exact constant names.
 */
package com.ibm.cf.logicalobject;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "FieldTypeDBType")
@XmlEnum
public enum FieldTypeDBType {

    BIGINT,
    DECIMAL,
    INTEGER,
    VARCHAR;

    public String value() {
        return name();
    }

    public static FieldTypeDBType fromValue(String v) {
        return valueOf(v);
    }

}
