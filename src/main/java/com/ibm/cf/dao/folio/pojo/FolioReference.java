package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFTimestampDeserializer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Lightweight folio reference with no action properties, unlike the document and note classes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "FolioReference")
@XmlType(namespace = "http://www.acme-software.example/cfm/dao/folio/pojo")
public class FolioReference {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\n"
            + "PID 5725-P56\n\n" + "(C) Copyright Acme Software Inc. "
            + "2013, 2015  " + "All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - "
            + "Use, duplication or\ndisclosure restricted by GSA ADP Schedule "
            + "Contract with\nAcme Software Inc.\n\n";
	
	@XmlElement(name="Id")
	private Long id;
	@XmlElement(name="Name")
	private String name;
	@XmlElement(name="Description")
	private String description;
	/**
	 * Stored as a plain string; unlike Document and Note it has no variable-value marker.
	 */
	@XmlElement(name="Timestamp")
	private String timestamp;
    
    
    /**
     * Get the id of the folio
     * @return id
     */
    @JsonProperty("id")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonSerialize(using=CFIdSerializer.class)
    public Long getId() {
        return id;
    }

    /**
     * Set the id of the folio
     * @param folioId
     */
    @JsonProperty("id")
    @JsonDeserialize(using=CFIdDeserializer.class)
    public void setId(Long folioId) {
        this.id = folioId;
    }

    /**
     * Get the name of the folio
     * @return name
     */
    @JsonProperty("name")
    public String getName() {
        return name;
    }

    /**
     * Set the name of the folio
     * @param name
     */    
    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the description of the folio
     * @return description
     */    
    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    /**
     * Set the description of the folio
     * @param description
     */    
    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * Get the timestamp of the folio
     * @return timestamp
     */    
    @JsonProperty("timestamp")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Set the timestamp of the folio
     * @param timestamp
     */
    @JsonProperty("timestamp")
    @JsonDeserialize(using=CFTimestampDeserializer.class)
    public void setTimestamp(Object timestamp) {
        // Non-String values from the timestamp deserializer, including null, leave the stored
        // timestamp unchanged.
        if (timestamp instanceof String) {
            this.timestamp = (String)timestamp;
        }
    }    
    
}
