package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFTimestampDeserializer;
import com.ibm.cf.dao.annotations.VariableValue;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB binds the private fields by their element names, while Jackson goes
 * through the annotated accessors, so the XML and JSON names are set separately.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Document")
@XmlType(namespace = "http://www.acme-software.example/cfm/dao/folio/pojo")
public class Document extends ActionPropertyBag {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\n"
            + "PID 5725-P56\n\n" + "(C) Copyright Acme Software Inc. "
            + "2013, 2015  " + "All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - "
            + "Use, duplication or\ndisclosure restricted by GSA ADP Schedule "
            + "Contract with\nAcme Software Inc.\n\n";
    
    @XmlElement(name="Id")
    private Long id;
    @XmlElement(name="FileName")
    private String fileName;
    @XmlElement(name="Uri")
    private String uri;
    /**
     * Flagged as a variable value; the timestamp is kept as a string and never parsed here.
     */
    @XmlElement(name="TimeStamp")
    @VariableValue
    private String timestamp;
    @XmlElement(name="UserId")
    private String userId;
    
    
    /**
     * Get the id of the document
     * @return id
     */
    @JsonProperty("id")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonSerialize(using=CFIdSerializer.class)
    public Long getId() {
        return id;
    }

    /**
     * Set the id of the document
     * @param id
     */
    @JsonProperty("id")
    @JsonDeserialize(using=CFIdDeserializer.class)
    public void setId(Long id) {
        this.id = id;
    }    
    
    /**
     * Get the uri of the document
     * @return uri
     */
    @JsonProperty("uri")
    public String getUri() {
        return uri;
    }

    /**
     * Set the uri of the document
     * @param uri
     */
    @JsonProperty("uri")
    public void setUri(String uri) {
        this.uri = uri;
    }
        
    /**
     * Get the file name of the document
     * @return file name
     */
    @JsonProperty("fileName")
    public String getFileName() {
        return fileName;
    }

    /**
     * Set the file name of the document
     * @param fileName
     */
    @JsonProperty("fileName")
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }   
    
    /**
     * Get timestamp
     * @return timestamp
     */
    @JsonProperty("timestamp")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Set timestamp
     * @param timestamp
     */
    @JsonProperty("timestamp")
    @JsonDeserialize(using=CFTimestampDeserializer.class)
    public void setTimestamp(Object timestamp) {
        // Anything the deserializer yields that is not a String, including null, is ignored and
        // the current timestamp stays as it was.
        if (timestamp instanceof String) {
            this.timestamp = (String)timestamp;
        }
    }

    /**
     * Get user id
     * @return userId
     */
    @JsonProperty("userId")
    public String getUserId() {
        return userId;
    }

    /**
     * Set userId
     * @param userId
     */    
    @JsonProperty("userId")
    public void setUserId(String userId) {
        this.userId = userId;
    }

}
