package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An empty propOrder means source and target may appear in any order in the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnalysisElementRelationship", propOrder = {

})
public class AnalysisElementRelationship {

    @XmlElement(required = true)
    protected String source;
    @XmlElement(required = true)
    protected String target;
    // The XML attribute name has a hyphen, so it is mapped here explicitly.
    @XmlAttribute(name = "relationship-type")
    protected String relationshipType;

    /**
     * Gets the value of the source property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSource() {
        return source;
    }

    /**
     * Sets the value of the source property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSource(String value) {
        this.source = value;
    }

    /**
     * Gets the value of the target property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTarget() {
        return target;
    }

    /**
     * Sets the value of the target property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTarget(String value) {
        this.target = value;
    }

    /**
     * Gets the value of the relationshipType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRelationshipType() {
        // An absent attribute reads as "parent", but the field stays null, so marshalling leaves
        // the attribute out.
        if (relationshipType == null) {
            return "parent";
        } else {
            return relationshipType;
        }
    }

    /**
     * Sets the value of the relationshipType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRelationshipType(String value) {
        this.relationshipType = value;
    }

}
