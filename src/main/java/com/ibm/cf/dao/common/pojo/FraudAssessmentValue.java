/*
 * Carries one fraud assessment value record for Jackson: an id, name, description, detection flag
 * and a stereotype. The stereotype is a Stereotype bound to the FRAUD_ASSESSMENT_VALUE lookup type
 * and created with the instance. The JSON getter exposes that whole object, while the plain getter
 * and the setter read and write only its value string. The id passes through the CF id serializer
 * and deserializer.
 */
package com.ibm.cf.dao.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

public class FraudAssessmentValue
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

    
    /**
     * A primitive long, so an id that was never set reads as 0 rather than null.
     */
    private long id;
    /**
     * Created eagerly so the stereotype accessors need no null check. The setter changes the value
     * inside this object instead of replacing it, so the lookup type stays FRAUD_ASSESSMENT_VALUE.
     */
    private Stereotype stereotype = new Stereotype(StereotypeLookupType.FRAUD_ASSESSMENT_VALUE);
    private String name;
    private String description;
    /**
     * A Boolean wrapper, so detection can be absent (null) as well as true or false.
     */
    private Boolean isDetection;

    /**
     * @return the id
     */
    @JsonProperty("id")
    @JsonSerialize(using = CFIdSerializer.class)
    public long getId()
    {
        return id;
    }

    /**
     * @param id the id to set
     */
    @JsonProperty("id")
    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setId(long id)
    {
        this.id = id;
    }

    /**
     * @return the stereotype
     */
    @JsonIgnore
    public String getStereotype()
    {
        // Ignored by JSON, so the stereotype property is written only as the whole object from
        // getStereotypeStereotype.
        return stereotype.getValue();
    }
    
    @JsonProperty("stereotype")
    public Stereotype getStereotypeStereotype()
    {
        return stereotype;
    }    

    /**
     * @param stereotype the stereotype to set
     */
    @JsonProperty("stereotype")
    public void setStereotype(String stereotype)
    {
        // On JSON input the stereotype arrives as a string and is stored into the existing
        // Stereotype.
        this.stereotype.setValue(stereotype);
    }

    /**
     * @return the name
     */
    @JsonProperty("name")
    public String getName()
    {
        return name;
    }

    /**
     * @param name the name to set
     */
    @JsonProperty("name")
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @return the description
     */
    @JsonProperty("description")
    public String getDescription()
    {
        return description;
    }

    /**
     * @param description the description to set
     */
    @JsonProperty("description")
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * @return the isDetection
     */
    @JsonProperty("isDetection")
    public Boolean getDetection()
    {
        return isDetection;
    }

    /**
     * @param isDetection the isDetection to set
     */
    @JsonProperty("isDetection")
    public void setDetection(Boolean isDetection)
    {
        this.isDetection = isDetection;
    }
}
