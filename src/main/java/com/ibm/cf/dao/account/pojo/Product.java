package com.ibm.cf.dao.account.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.annotations.VariableValue;
import com.ibm.cf.dao.common.pojo.CFObject;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Product entity bound to XML by field access; propOrder fixes the element order on output, so
 * renaming a field means updating that list too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "id", "remoteKey", "remoteSystemId", "name", "description", "type", "lineOfBusiness" })
public class Product extends CFObject {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
    @XmlElement(name = "Id")
	@VariableValue
    protected Long id;
    @XmlElement(name = "Name", required = true)
	@VariableValue
    protected String name;
    @XmlElement(name = "Description", required = true)
    protected String description;
    // Starts with a PRODUCT_TYPE stereotype and is never replaced, so getType and setType can call
    // it without a null check.
    @XmlElement(name = "Type", required = true)
	protected Stereotype type = new Stereotype(StereotypeLookupType.PRODUCT_TYPE);
    @XmlElement(name = "RemoteKey")
    protected String remoteKey;
    @XmlElement
    private Long remoteSystemId;
    @XmlElement(name = "LineOfBusiness", required = true)
    protected Stereotype lineOfBusiness;

    @JsonSerialize(using = CFIdSerializer.class)
    public Long getId() {
        return id;
    }

    @JsonDeserialize(using = CFIdDeserializer.class)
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
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        // Returns the stereotype's string value, while getTypeStereotype supplies the full object
        // for JSON under the "type" key.
        return type.getValue();
    }

	@JsonProperty("type")
    public Stereotype getTypeStereotype() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
	@JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
	public void setType(String value) {
		// Changes the value inside the existing stereotype rather than building a new one, so the
		// PRODUCT_TYPE lookup type is kept.
		this.type.setValue(value);
	}

    /**
     * Gets the value of the remoteKey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRemoteKey() {
        return remoteKey;
    }

    /**
     * Sets the value of the remoteKey property.
     * 
     * @param remoteKey
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRemoteKey(String remoteKey) {
        this.remoteKey = remoteKey;
    }

    /**
     * @return the remoteSystemId
     */
    @JsonSerialize(using = CFIdSerializer.class)
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Long getRemoteSystemId() {
        return remoteSystemId;
    }

    /**
     * @param remoteSystemId
     *            the remoteSystemId to set
     */
    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setRemoteSystemId(Long remoteSystemId) {
        this.remoteSystemId = remoteSystemId;
    }

	/**
	 * Gets the value of the lineOfBusiness property.
	 * 
	 * @return possible object is
	 *         {@link String }
	 * 
	 */
	@JsonIgnore
    public String getLineOfBusiness() {
		// lineOfBusiness starts as null and stays so until a non-null value is set, hence the
		// check.
		return lineOfBusiness == null ? null : lineOfBusiness.getValue();
    }

	@JsonProperty("lineOfBusiness")
	public Stereotype getLineOfBusinessStereotype() {
		return lineOfBusiness;
	}
	
	/**
	 * Sets the value of the lineOfBusiness property; a null value leaves it unchanged.
	 * 
	 * @param value
	 *            allowed object is
	 *            {@link String }
	 * 
	 */
	@JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
	@JsonProperty("lineOfBusiness")
    public void setLineOfBusiness(String value) {
		if (value != null) {
			// A fresh LINE_OF_BUSINESS stereotype is built on each set, so an object handed out
			// earlier by getLineOfBusinessStereotype is not changed.
			Stereotype st = new Stereotype(StereotypeLookupType.LINE_OF_BUSINESS);
			st.setValue(value);
			this.lineOfBusiness = st;
		}
	}

}
