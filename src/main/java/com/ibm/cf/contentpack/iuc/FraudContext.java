/*
 * Adds a required id attribute to the inherited context elements and registers it as an XML ID, so
 * other elements can point at the context. The inherited child elements keep their order.
 */
package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * An entry of fraud-assessment-contexts: a context with an id, which the assets name in their
 * contextRef.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FraudContext")
public class FraudContext
    extends FraudAssessmentContext
{

    /**
     * Collapsed before ID registration, like the other ids in this package.
     */
    @XmlAttribute(name = "id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

}
