/*
 * Extends a document reference with a relationship type string, carried alongside the inherited
 * reference data in XML, which is bound on fields, and in JSON, which is bound on the accessors.
 * The copy constructor lifts the inherited values from a plain reference so that callers can then
 * set the relationship type. Two related references are equal when their folio id and note id
 * match, and otherwise the base rule decides. hashCode uses the same two ids, so equal references
 * stay together in sets and maps.
 */
package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType ( XmlAccessType.FIELD )
@XmlRootElement ( name = "RelatedDocumentReference" )
@XmlType ( namespace = "http://www.cfvendor.example/cfm/dao/folio/pojo" )
public class RelatedDocumentReference extends DocumentReference
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

    // Written as the RelationshipType element in XML and as relationshipType in JSON. It is the
    // only state this class adds to the base reference.
    @XmlElement ( name = "RelationshipType" )
    private String relationshipType;
    
    // constructors
    public RelatedDocumentReference()
    {
    }

    // Takes the action properties, folio id, document and note id from the given reference through
    // the setters. relationshipType is not read from the argument and stays null until it is set.
    public RelatedDocumentReference( DocumentReference documentReference )
    {
        this.setActionProperties(documentReference.getActionProperties());
        this.setFolioId(documentReference.getFolioId());
        this.setDocument(documentReference.getDocument());
        this.setNoteId(documentReference.getNoteId());
    }

    // accessors
    @JsonProperty ( "relationshipType" )
    public String getRelationshipType()
    {
        return relationshipType;
    }

    @JsonProperty ( "relationshipType" )
    public void setRelationshipType(String relationshipType)
    {
        this.relationshipType = relationshipType;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // Appends to the base text, so a reference with type "child" prints as the base output
        // followed by " {relationshipType:child}". An unset type prints as null.
        sb.append(super.toString());

        sb.append(" {relationshipType:");
        sb.append(relationshipType);
        sb.append("}");

        return sb.toString();
    }
    
    @Override
    public boolean equals( Object o )
    {
        if (o instanceof RelatedDocumentReference)
        {
            // The note ids match when both are null or both are equal. Folio 3 with no note equals
            // another folio 3 with no note, while folio 3 with note 5 against note 6 falls through
            // to the base rule.
            RelatedDocumentReference doc = (RelatedDocumentReference) o;
            // Attachment is unique in the scope of a Folio and a Note.
            if (this.getFolioId().equals(doc.getFolioId()) &&
                ((this.getNoteId() == null && doc.getNoteId() == null) || (this.getNoteId() != null && this.getNoteId().equals(doc.getNoteId()))))
            {
                return true;
            }
        }
        
        // Reached for mismatched ids or for objects of other types, so DocumentReference makes the
        // final decision.
        return super.equals(o);
    }
    
    // Hashes only the folio id and note id, the fields equals() compares, so equal references with
    // different documents hash alike.
    @Override
    public int hashCode()
    {
        if (this.getDocument() != null)
        {
            return java.util.Arrays.hashCode(new Object[] { this.getFolioId(), this.getNoteId() });
        } 
        else 
        {
            return java.util.Arrays.hashCode(new Object[] { this.getFolioId(), this.getNoteId() });
        }
    }

}
