/*
 * Holds a link from a folio to one document, with an optional note id, and can be written as XML
 * through its fields or as JSON through its accessors. Both the folio id and the note id go
 * through the shared id serializer and deserializer. Two references are the same when their
 * documents carry the same id, whatever their folio or note ids. hashCode keeps to that rule, so
 * references can be used as set or map keys as long as the document id is not changed afterwards.
 */
package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "DocumentReference")
@XmlType(namespace = "http://www.acme-software.example/cfm/dao/folio/pojo")
public class DocumentReference extends ActionPropertyBag {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\n"
            + "PID 5725-P56\n\n" + "(C) Copyright Acme Software Inc. "
            + "2013, 2015  " + "All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - "
            + "Use, duplication or\ndisclosure restricted by GSA ADP Schedule "
            + "Contract with\nAcme Software Inc.\n\n";

    @XmlElement(name="FolioId")
    private Long folioId;
    /**
     * The setter stores the given Document object itself, not a copy, so later changes to it show
     * here. Changing its id changes equals and hashCode, which breaks lookups in any hashed
     * collection that already holds this reference.
     */
    @XmlElement(name="Document")
    private Document document;
    @XmlElement(name="NoteId")
    private Long noteId;
    
    /**
     * Get the id of the folio the document is attached to
     * @return folioId
     */
    @JsonProperty("folioId")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonSerialize(using=CFIdSerializer.class)
    public Long getFolioId() {
        return folioId;
    }

    /**
     * Set the id of the folio the document is attached to
     * @param folioId
     */
    @JsonProperty("folioId")
    @JsonDeserialize(using=CFIdDeserializer.class)
    public void setFolioId(Long folioId) {
        this.folioId = folioId;
    }    
    
    /**
     * Set the document
     * @param document
     */
    @JsonProperty("document")
    public void setDocument(Document document) {
    	this.document = document;
    }

    /** 
     * Get the document 
     * @return document
     */
    @JsonProperty("document")
    public Document getDocument() {
        return document;
    }

    /**
     * Set the note id
     * @param noteId
     */
    @JsonProperty("noteId")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonSerialize(using=CFIdSerializer.class)
    public void setNoteId(Long noteId) {
        this.noteId = noteId;
    }    
    
    /**
     * Get the note id
     * @return noteId
     */
    @JsonProperty("noteId")
    @JsonDeserialize(using=CFIdDeserializer.class)
    public Long getNoteId() {
        return noteId;
    }
    
    @Override
    public boolean equals(Object o) {
        // Example: with document ids 7 and 7 the result is true even if folioId or noteId differ.
        // With ids 7 and 8, a null id on this side, or a null document on either side, the result
        // comes from super.equals.
        if (o instanceof DocumentReference) {
            DocumentReference reference = (DocumentReference) o;           
            if (getDocument() != null && reference.getDocument() != null) {
                if (getDocument().getId() != null
                        && getDocument().getId().equals(reference.getDocument().getId())) {
                    return true;
                }
            }
        }
        // hashCode below follows the same document id rule, so equal references share a hash
        // code.
        return super.equals(o);
    }    

    @Override
    public int hashCode() {
        // Example: document id 7 hashes to Long.valueOf(7).hashCode(), which is 7. A null document
        // or a null id falls back to super.hashCode.
        if (getDocument() != null && getDocument().getId() != null) {
            return getDocument().getId().hashCode();
        }
        return super.hashCode();
    }
    
}
