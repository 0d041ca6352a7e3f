/*
 * JAXB binding shared by deployable elements. The name, description, annotation and deployable
 * child elements are bound in that schema order. Name and deployable are marked required, and
 * description and annotation are optional. The optional id attribute is an XML ID that other
 * elements can reference.
 */
package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Common part of every deployable element of an industry use case: its name, description,
 * annotation and the deployable (file and type); the id is the target of the contextRef and
 * relationship references.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseDeploy", propOrder = {
    "name",
    "description",
    "annotation",
    "deployable"
})
public class BaseDeploy {

    // The required flag shapes the schema. Whether an unmarshalled document is rejected for a
    // missing name depends on validation being enabled.
    @XmlElement(required = true)
    protected String name;
    // Optional, so this is null when the element is absent.
    protected String description;
    protected String annotation;
    @XmlElement(required = true)
    protected Deployable deployable;
    // Optional here, unlike the required ids on the value and type bindings. It is
    // whitespace-collapsed before it is registered as an XML ID.
    @XmlAttribute(name = "id")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;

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

    public String getAnnotation() {
        return annotation;
    }

    public void setAnnotation(String value) {
        this.annotation = value;
    }

    public Deployable getDeployable() {
        return deployable;
    }

    // Replaces the reference to the deployable. The object is not copied.
    public void setDeployable(Deployable value) {
        this.deployable = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

}
