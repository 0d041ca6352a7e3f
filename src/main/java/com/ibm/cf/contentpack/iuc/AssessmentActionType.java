/*
 * JAXB binding for an assessment action type element. Its text content becomes the value, and its
 * required id attribute is registered as an XML ID, so references elsewhere in the same document
 * can resolve to it.
 */
package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * An assessment action type the use case defines; actions name it in their typeRef.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AssessmentActionType", propOrder = {
    "value"
})
public class AssessmentActionType {

    @XmlValue
    protected String value;
    // CollapsedStringAdapter trims the id and collapses inner whitespace runs before it is
    // registered as an XML ID, so stray whitespace in the attribute does not stop references from
    // matching.
    @XmlAttribute(name = "id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

}
