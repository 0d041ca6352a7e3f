/*
 * JAXB binding for a fraud assessment context. It reads the type, name, description and
 * initial-state child elements in that order, and only description is optional. FraudContext
 * extends it with an id attribute.
 */
package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A fraud assessment context as the use case describes it: its type (stereotype), name,
 * description and the initial state of the folios made in it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FraudAssessmentContext", propOrder = {
    "type",
    "name",
    "description",
    "initialState"
})
public class FraudAssessmentContext {

    // Required by the schema. It holds the context's type as text and is not checked against any
    // list here.
    @XmlElement(required = true)
    protected String type;
    @XmlElement(required = true)
    protected String name;
    protected String description;
    // The XML element name is hyphenated, so the name attribute binds it to the camel-case field.
    @XmlElement(name = "initial-state", required = true)
    protected String initialState;

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getInitialState() {
        return initialState;
    }

    public void setInitialState(String value) {
        this.initialState = value;
    }

}
