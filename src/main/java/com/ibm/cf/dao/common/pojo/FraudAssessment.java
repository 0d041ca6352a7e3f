package com.ibm.cf.dao.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStereotypeDeserializer;
import com.ibm.cf.dao.annotations.VariableValue;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FraudAssessment complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="FraudAssessment">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Id" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Description" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="AssessmentTimestamp" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="AssessmentScore" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *         &lt;element name="Context" type="{http://com.ibm.cf.CFCommonTypes/CFCommonTypes}Stereotype"/>
 *         &lt;element name="Value" type="{http://com.ibm.cf.CFCommonTypes/CFCommonTypes}Stereotype"/>
 *         &lt;element name="Disposition" type="{http://com.ibm.cf.CFCommonTypes/CFCommonTypes}Stereotype" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "FraudAssessment", 
        namespace = "http://com.ibm.cf.CFCommonTypes/CFCommonTypes", 
        propOrder = { "id", "name", "description", "assessmentTimestamp", "assessmentScore", "context", "value", "disposition" })
public class FraudAssessment
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";


    @XmlElement(name = "Id")
    private Long id;

    @XmlElement(name = "Name", required = true)
    private String name;

    @XmlElement(name = "Description", required = true)
    private String description;

    // Marked as a variable value, so code that reads this annotation treats the timestamp
    // separately from the fixed fields.
    @VariableValue
    @XmlElement(name = "AssessmentTimestamp", required = true)
    private String assessmentTimestamp;

    @XmlElement(name = "AssessmentScore")
    private Double assessmentScore;

    // Initialised with its lookup type so that setContext can store a plain string value. Because
    // of this, the getters on context never see null unless a caller replaces it.
    @XmlElement(name = "Context", required = true)
    private Stereotype context = new Stereotype(StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT);

    @XmlElement(name = "Value", required = true)
    private Stereotype value;

    @XmlElement(name = "Disposition")
    private Stereotype disposition;

    // Database-only id. It is excluded from XML here and from JSON by the @JsonIgnore accessors
    // below.
    @XmlTransient
    private Long fraudAssessmentValueId;

    @XmlTransient
    private Long contextId;

    /**
     * Gets the value of the id property.
     * 
     * @return possible object is {@link Long }
     * 
     */
    @JsonProperty("Id")
    @JsonSerialize(using = CFIdSerializer.class)
    public Long getObjectId()
    {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *            allowed object is {@link Long }
     * 
     */
    @JsonProperty("Id")
    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setId(Long value)
    {
        this.id = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setName(String value)
    {
        this.name = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDescription(String value)
    {
        this.description = value;
    }

    /**
     * Gets the value of the assessmentTimestamp property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAssessmentTimestamp()
    {
        return assessmentTimestamp;
    }

    /**
     * Sets the value of the assessmentTimestamp property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setAssessmentTimestamp(String value)
    {
        this.assessmentTimestamp = value;
    }

    /**
     * Gets the value of the assessmentScore property.
     * 
     * @return possible object is {@link Double }
     * 
     */
    public Double getAssessmentScore()
    {
        return assessmentScore;
    }

    /**
     * Sets the value of the assessmentScore property.
     * 
     * @param value
     *            allowed object is {@link Double }
     * 
     */
    public void setAssessmentScore(Double value)
    {
        this.assessmentScore = value;
    }

    /**
     * Gets the value of the context stereotype.
     * 
     * @return possible object is {@link String }
     * 
     */
    @JsonIgnore
    public String getContext()
    {
        return context.getValue();
    }

    @JsonProperty("context")
    public Stereotype getContextStereotype()
    {
        return context;
    }

    /**
     * Sets the value of the context stereotype.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    @JsonIgnore
    public void setContext(String value)
    {
        context.setValue(value);
    }

    @JsonProperty("context")
    @JsonDeserialize(using = CFStereotypeToStereotypeDeserializer.class)
    private void setContextStereotype(Stereotype value)
    {
        context.setValue(value != null ? value.getValue() : null);
    }

    /**
     * Gets the value of the value stereotype, or null if it is not set.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getValue()
    {
        return value != null ? value.getValue() : null;
    }

    @JsonProperty("value")
    public Stereotype getValueStereotype()
    {
        return value;
    }

    /**
     * Sets the value property.
     * 
     * @param value
     *            allowed object is {@link Stereotype }
     * 
     */
    @JsonDeserialize(using = CFStereotypeToStereotypeDeserializer.class)
    public void setValue(Stereotype value)
    {
        this.value = value;
    }    

    // This property is use for database processing and is not part of the JSON or XML schema
    @JsonIgnore
    public Long getFraudAssessmentValueId()
    {
        return fraudAssessmentValueId;
    }

    @JsonIgnore
    public void setFraudAssessmentValueId(Long fraudAssessmentValueId)
    {
        this.fraudAssessmentValueId = fraudAssessmentValueId;
    }
    
    // This property is use for database processing and is not part of the JSON or XML schema
    @JsonIgnore
    public Long getContextId()
    {
        return contextId;
    }

    @JsonIgnore
    public void setContextId(Long contextId)
    {
        this.contextId = contextId;
    }

    /**
     * Gets the value of the disposition stereotype, or null if it is not set.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDisposition()
    {
        return disposition != null ? disposition.getValue() : null;
    }

    /**
     * Gets the disposition property.
     * 
     * @return possible object is {@link Stereotype }
     * 
     */
    @JsonProperty("disposition")
    public Stereotype getDispositionStereotype()
    {
        return disposition;
    }    
    
    @JsonDeserialize(using = CFStereotypeToStereotypeDeserializer.class)
    public void setDisposition(Stereotype disposition)
    {
        this.disposition = disposition;
    }    
}
