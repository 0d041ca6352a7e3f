package com.ibm.cf.dao.account.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFBigDecimalSerializer;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.annotations.VariableValue;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Account's informational facility
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "facilityId",
    "type",
    "identifier",
    "startTimeStamp",
    "endTimeStamp",
    "value",
    "frequencyDays"
})
public class Facility {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

    @VariableValue
    @XmlElement(name = "FacilityId", required = true)
    private Long facilityId;
    // Created eagerly with FACILITY_TYPE so getType and setType can dereference it without a null
    // check.
    @VariableValue
    @XmlElement(name = "Type", required = true)
    private Stereotype type = new Stereotype(StereotypeLookupType.FACILITY_TYPE);
    @XmlElement(name = "Identifier", required = true)
    private String identifier;
    // Start and end are kept as plain strings; no ordering or format check is made here.
    @XmlElement(name = "StartTimeStamp", required = true)
    private String startTimeStamp;
    @XmlElement(name = "EndTimeStamp", required = true)
    private String endTimeStamp;
    // Serialized through CFBigDecimalSerializer and left out of JSON when null.
    @XmlElement(name = "Value", required = true)
    private BigDecimal value;
    // Optional in XML, unlike the other Facility elements, and serialized with default Jackson
    // handling.
    @XmlElement(name = "FrequencyDays")
    protected Long frequencyDays;

   
    /**
     * Gets the value of the facilityId property.
     * 
     * @return possible object is {@link Long }
     */
    @JsonSerialize(using=CFIdSerializer.class)
    public Long getFacilityId() {
        return facilityId;
    }

    /**
     * Sets the value of the facilityId property.
     * 
     * @param value
     *            allowed object is {@link Long }
     * 
     */
    @JsonDeserialize(using=CFIdDeserializer.class)
    public void setFacilityId(Long value) {
        this.facilityId = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link String }
     */
    public String getType() {
        // Returns null until a type value is set, but never throws because the stereotype always
        // exists.
        return type.getValue();
    }

    // JSON output writes the whole Stereotype under "type" rather than the plain string.
    @JsonProperty("type")
    public Stereotype getTypeStereotype() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    @JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
    public void setType(String value) {
        // Updates the value inside the existing FACILITY_TYPE stereotype instead of replacing it,
        // so the lookup type stays fixed.
        this.type.setValue(value);
    }

    /**
     * Gets the value of the identifier property.
     * 
     * @return possible object is {@link String }
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Sets the value of the identifier property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setIdentifier(String value) {
        this.identifier = value;
    }

    /**
     * Gets the value of the startTimeStamp property.
     * 
     * @return possible object is {@link String }
     */
    public String getStartTimeStamp() {
        return startTimeStamp;
    }

    /**
     * Sets the value of the startTimeStamp property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setStartTimeStamp(String value) {
        this.startTimeStamp = value;
    }

    /**
     * Gets the value of the endTimeStamp property.
     * 
     * @return possible object is {@link String }
     */
    public String getEndTimeStamp() {
        return endTimeStamp;
    }

    /**
     * Sets the value of the endTimeStamp property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setEndTimeStamp(String value) {
        this.endTimeStamp = value;
    }

    
    /**
     * Gets the value of the value property.
     * 
     * @return possible object is {@link BigDecimal }
     */
    @JsonSerialize(using = CFBigDecimalSerializer.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public BigDecimal getValue() {
        return value;
    }
    
    /**
     * Sets the value of the value property.
     * 
     * @param inputValue
     *            allowed object is {@link BigDecimal }
     * 
     */
    public void setValue(BigDecimal inputValue) {
        this.value = inputValue;
    }
    
    
    /**
     * Gets the value of the frequencyDays property.
     * 
     * @return possible object is {@link Long }
     */
    public Long getFrequencyDays() {
        return frequencyDays;
    }

    /**
     * Sets the value of the frequencyDays property.
     * 
     * @param value
     *            allowed object is {@link Long }
     * 
     */
    public void setFrequencyDays(Long value) {
        this.frequencyDays = value;
    }
}
