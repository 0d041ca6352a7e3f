/*
 * Holds one value with an id, name, description, a detection flag and a stereotype. As in State,
 * the stereotype is stored as a Stereotype object, here tagged FRAUD_ASSESSMENT_VALUE, and is
 * exposed as a string for reading and writing, while the full object goes to JSON through
 * getStereotypeType.
 */
package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="Value")
@XmlType(namespace="http://www.ibm.com/cfm/dao/folio/pojo")
public class Value {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\n"
            + "PID 5725-P56\n\n(C) Copyright Examplesoft Inc. 2013, 2015  All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Inc.\n\n";
    @XmlElement(name = "Id")
    private Long id;

    @XmlElement(name = "Name")
    private String name;

    @XmlElement(name = "Description")
    private String description;

    @XmlElement(name = "StereoType")
    private Stereotype stereotype;

    /**
     * Boxed, so null, meaning not given, stays distinct from false.
     */
    @XmlElement(name = "IsDetection")
    private Boolean isDetection;

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonSerialize(using = CFIdSerializer.class)
    @JsonProperty("id")
    public Long getId() {
        return id;
    }

    @JsonDeserialize(using = CFIdDeserializer.class)
    @JsonProperty("id")
    public void setId(Long id) {
        this.id = id;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The explicit key isDetection matches the field and the XML element IsDetection.
     */
    @JsonProperty("isDetection")
    public Boolean getIsDetection() {
        return isDetection;
    }

    @JsonProperty("isDetection")
    public void setIsDetection(Boolean isDetection) {
        this.isDetection = isDetection;
    }

    /**
     * Returns null when no stereotype has been set; hidden from JSON so that the stereotype key
     * comes only from getStereotypeType.
     */
    @JsonIgnore
    public String getStereotype() {
        return stereotype == null ? null : stereotype.getValue();
    }

    /**
     * A non-null string replaces the stereotype with a fresh one tagged FRAUD_ASSESSMENT_VALUE;
     * null leaves the current stereotype as it is, unlike in State, where null clears it.
     */
    @JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
    public void setStereotype(String value) {
        if (value != null) {
            Stereotype st = new Stereotype(StereotypeLookupType.FRAUD_ASSESSMENT_VALUE);
            st.setValue(value);
            this.stereotype = st;
        }
    }

    @JsonProperty("stereotype")
    public Stereotype getStereotypeType() {
        return stereotype;
    }
}
