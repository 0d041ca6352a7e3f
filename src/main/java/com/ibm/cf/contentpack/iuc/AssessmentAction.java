package com.ibm.cf.contentpack.iuc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AssessmentAction complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AssessmentAction">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="annotation" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element ref="{}assessment-action-value" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="typeRef" use="required">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}IDREF">
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *       &lt;attribute name="fraudValueRef" use="required">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}IDREF">
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *       &lt;attribute name="contextRef" use="required">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}IDREF">
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlRootElement(name = "assessment-action")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AssessmentAction", propOrder = { "annotation", "assessmentActionValue" })
public class AssessmentAction {

    @XmlElement(required = true)
    protected String annotation;

    // At least one value is required by the schema; an empty list is only caught by validation.
    @XmlElement(name = "assessment-action-value", required = true)
    protected List<AssessmentActionValue> assessmentActionValue;

    // All three attributes are required IDREFs. Each is resolved to the object bearing the
    // matching XmlID, and is null if missing or unresolved. On marshal, each referenced object
    // must expose an ID.
    @XmlAttribute(name = "typeRef", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object typeRef;

    @XmlAttribute(name = "fraudValueRef", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object fraudValueRef;

    @XmlAttribute(name = "contextRef", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object contextRef;

    /**
     * Gets the value of the annotation property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAnnotation() {
        return annotation;
    }

    /**
     * Sets the value of the annotation property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setAnnotation(String value) {
        this.annotation = value;
    }

    /**
     * Gets the value of the assessmentActionValue property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the assessmentActionValue property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getAssessmentActionValue().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link AssessmentActionValue }
     * 
     * 
     */
    public List<AssessmentActionValue> getAssessmentActionValue() {
        // Lazily created live list. Callers add to it directly.
        if (assessmentActionValue == null) {
            assessmentActionValue = new ArrayList<>();
        }
        return this.assessmentActionValue;
    }

    /**
     * Gets the value of the typeRef property.
     * 
     * @return possible object is {@link Object }
     */
    public Object getTypeRef() {
        // Returns the resolved referenced object, not the id string.
        return typeRef;
    }

    /**
     * Sets the value of the typeRef property.
     * 
     * @param value allowed object is {@link Object }
     */
    public void setTypeRef(Object value) {
        this.typeRef = value;
    }

    /**
     * Gets the value of the fraudValueRef property.
     * 
     * @return possible object is {@link Object }
     */
    public Object getFraudValueRef() {
        return fraudValueRef;
    }

    /**
     * Sets the value of the fraudValueRef property.
     * 
     * @param value allowed object is {@link Object }
     */
    public void setFraudValueRef(Object value) {
        this.fraudValueRef = value;
    }

    /**
     * Gets the value of the contextRef property.
     * 
     * @return possible object is {@link Object }
     */
    public Object getContextRef() {
        return contextRef;
    }

    /**
     * Sets the value of the contextRef property.
     * 
     * @param value allowed object is {@link Object }
     */
    public void setContextRef(Object value) {
        this.contextRef = value;
    }

}
