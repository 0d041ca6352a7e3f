package com.ibm.cf.dao.referenceFact.pojo;

import com.ibm.cf.dao.common.pojo.Properties;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.folio.pojo.GenericType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binding, so XML element names come from the field names here, not the accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceFact", propOrder = { "id", "name", "description", "timestamp", "stereotype", "set", "type", "dimensions", "properties", "logicalObjectId" })
@XmlRootElement(name="ReferenceFact")
public class ReferenceFact {

    protected Long id;
    @XmlElement(required = true)
    protected String name;
    protected String description;
    // Kept as text; no date parsing or format check happens in this class.
    protected String timestamp;
    @XmlElement(required = true)
    protected String stereotype;
    // The set is a stereotype object, unlike the stereotype field, which is only a string.
    protected Stereotype set;
    @XmlElement(required = true)
    protected GenericType type;
    // Left null until first read through getDimensions, so an unread list costs nothing.
    protected List<GenericType> dimensions;
    protected Properties properties;
    // Written last in the XML, after properties, as fixed by propOrder.
    protected Long logicalObjectId;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setId(Long value) {
        this.id = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the timestamp property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Sets the value of the timestamp property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTimestamp(String value) {
        this.timestamp = value;
    }

    /**
     * Gets the value of the stereotype property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStereotype() {
        return stereotype;
    }

    /**
     * Sets the value of the stereotype property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStereotype(String value) {
        this.stereotype = value;
    }

    /**
     * Gets the value of the set property.
     * 
     * @return
     *     possible object is
     *     {@link Stereotype }
     *     
     */
    public Stereotype getSet() {
        return set;
    }

    /**
     * Sets the value of the set property.
     * 
     * @param value
     *     allowed object is
     *     {@link Stereotype }
     *     
     */
    public void setSet(Stereotype value) {
        this.set = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link GenericType }
     *     
     */
    public GenericType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link GenericType }
     *     
     */
    public void setType(GenericType value) {
        this.type = value;
    }

    /**
     * Gets the value of the dimensions property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dimensions property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDimensions().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link GenericType }
     * 
     * 
     */
    public List<GenericType> getDimensions() {
        // Creates the list lazily so callers never get null and can add to it directly; there is
        // no setter, so this live list is the only way to fill it.
        if (dimensions == null) {
            dimensions = new ArrayList<GenericType>();
        }
        return this.dimensions;
    }

    /**
     * Gets the value of the properties property.
     * 
     * @return
     *     possible object is
     *     {@link Properties }
     *     
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Sets the value of the properties property.
     * 
     * @param value
     *     allowed object is
     *     {@link Properties }
     *     
     */
    public void setProperties(Properties value) {
        this.properties = value;
    }

    /**
     * Gets the value of the logicalObjectId property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getLogicalObjectId() {
        return logicalObjectId;
    }

    /**
     * Sets the value of the logicalObjectId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setLogicalObjectId(Long value) {
        this.logicalObjectId = value;
    }

}
