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
 * Note attached to a folio, carrying an optional type and action properties from the base class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Note")
@XmlType(namespace = "http://www.acme-software.example/cfm/dao/folio/pojo")
public class Note extends ActionPropertyBag {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\n"
            + "PID 5725-P56\n\n" + "(C) Copyright Acme Software Inc. "
            + "2013, 2015  " + "All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - "
            + "Use, duplication or\ndisclosure restricted by GSA ADP Schedule "
            + "Contract with\nAcme Software Inc.\n\n";

    @XmlElement(name = "Id")
    private Long id;
    /**
     * Marked as a variable value; kept as an unparsed string.
     */
    @VariableValue
    @XmlElement(name = "TimeStamp")
    private String timestamp;
    @XmlElement(name = "Text")
    private String text;
    @XmlElement(name = "UserId")
    private String userId;
    @XmlElement(name = "FolioId")
    private Long folioId;
    @XmlElement(name = "Type")
    private GenericType type;
    @XmlElement(name = "ParentId")
    private Long parentId;
    @XmlElement(name = "CreatedTimestamp")
    private String createdTimestamp;

    /**
     * Get id of the note
     * @return id
     */
    @JsonProperty("id")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonSerialize(using = CFIdSerializer.class)
    public Long getId() {
        return id;
    }

    /**
     * Set note id.
     * @param noteId
     */
    @JsonProperty("id")
    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setId(Long noteId) {
        this.id = noteId;
    }

    /**
     * Get timestamp of note.
     * @return timestamp
     */
    @JsonProperty("timestamp")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Set timestamp fo note.
     * @param timestamp
     */
    @JsonProperty("timestamp")
    @JsonDeserialize(using = CFTimestampDeserializer.class)
    public void setTimestamp(Object timestamp) {
        // Only String values are stored; a null or any other value from the deserializer leaves
        // the field as it was.
        if (timestamp instanceof String) {
            this.timestamp = (String) timestamp;
        }

    }

    /**
     * Get text of the note
     * @return text
     */
    @JsonProperty("text")
    public String getText() {
        return text;
    }

    /**
     * Set text of the note
     * @param text
     */
    @JsonProperty("text")
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Get user id of the note
     * @return user id
     */
    @JsonProperty("userId")
    public String getUserId() {
        return userId;
    }

    /**
     * Set user id of the note
     * @param userId
     */
    @JsonProperty("userId")
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Get folio id of the folio the note is attached to
     * @return folio id
     */
    @JsonProperty("folioId")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonSerialize(using = CFIdSerializer.class)
    public Long getFolioId() {
        return folioId;
    }

    /**
     * Set folio id of the folio the note is attached to
     * @param folioId
     */
    @JsonProperty("folioId")
    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setFolioId(Long folioId) {
        this.folioId = folioId;
    }

    /**
     * Get the type of the note
     * @return type
     */
    @JsonProperty("type")
    public GenericType getType() {
        return type;
    }

    /**
     * Set the type of the note
     * @param type
     */
    @JsonProperty("type")
    public void setType(GenericType type) {
        this.type = type;
    }

    /**
     * Prints only id, folio id and the type's own string form; text and user id are left out.
     */
    /**
     * Get id of the note this note answers, if any.
     * @return parent id
     */
    @JsonProperty("parentId")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonSerialize(using = CFIdSerializer.class)
    public Long getParentId() {
        return parentId;
    }

    /**
     * Set id of the note this note answers.
     * @param parentId
     */
    @JsonProperty("parentId")
    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    /**
     * Get creation timestamp of the note.
     * @return created timestamp
     */
    @JsonProperty("createdTimestamp")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String getCreatedTimestamp() {
        return createdTimestamp;
    }

    /**
     * Set creation timestamp of the note.
     * @param createdTimestamp
     */
    @JsonProperty("createdTimestamp")
    @JsonDeserialize(using = CFTimestampDeserializer.class)
    public void setCreatedTimestamp(Object createdTimestamp) {
        if (createdTimestamp instanceof String) {
            this.createdTimestamp = (String) createdTimestamp;
        }
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("note:{id:");
        b.append(id);
        b.append(", folioId:");
        b.append(folioId);
        b.append(", ");
        b.append(type);
        b.append("}");
        return b.toString();
    }
    
    @Override
    public boolean equals(Object o) {
        // Notes with the same non-null id are equal; otherwise the superclass decides.
        if (o instanceof Note) {
            Note note = (Note)o;           
            // hashCode follows the id, so hashed collections treat notes with the same id as one.
            if (this.getId() != null && this.getId().equals(note.getId())) {
                return true;
            }
        }
        return super.equals(o);
    } 

    @Override
    public int hashCode() {
        Long noteId = getId();
        return noteId != null ? noteId.hashCode() : super.hashCode();
    }

}
