/*
 * JAXB binding for one assessment action value, carried only in an optional value attribute. The
 * field stays null when the attribute is absent.
 */
package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One value of an assessment action.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AssessmentActionValue")
public class AssessmentActionValue {

    @XmlAttribute(name = "value")
    protected String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
