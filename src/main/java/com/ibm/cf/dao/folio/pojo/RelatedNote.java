/*
 * Extends a note with a relationship type string, bound to XML by field and to JSON through the
 * accessors. The copy constructor moves the base note's values in through the setters, and the
 * relationship type is then set separately. Equality and hashing both key on the note id, so
 * related notes with the same id collapse together in hash-based collections.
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
@XmlRootElement ( name = "RelatedNote" )
@XmlType ( namespace = "http://www.cfvendor.example/cfm/dao/folio/pojo" )
public class RelatedNote extends Note
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

    // The only state added to the inherited note. The no-argument constructor and the copy
    // constructor both leave it null.
    @XmlElement ( name = "RelationshipType" )
    private String relationshipType;
    
    // constructors
    public RelatedNote()
    {
    }

    // Carries over the action properties, folio id, id, text, timestamp, type, user id, parent id
    // and created timestamp. relationshipType is not taken from the note and stays null.
    public RelatedNote( Note note )
    {
        this.setActionProperties(note.getActionProperties());
        this.setFolioId(note.getFolioId());
        this.setId(note.getId());
        this.setText(note.getText());
        this.setTimestamp(note.getTimestamp());
        this.setType(note.getType());
        this.setUserId(note.getUserId());
        this.setParentId(note.getParentId());
        this.setCreatedTimestamp(note.getCreatedTimestamp());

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
        // The output is the base note text plus " {relationshipType:...}", and an unset type is
        // shown as null.
        sb.append(super.toString());

        sb.append(" {relationshipType:");
        sb.append(relationshipType);
        sb.append("}");

        return sb.toString();
    }
    
    // Equal when ids match, otherwise the base Note rule decides. A null id uses the base rule.
    @Override
    public boolean equals( Object o )
    {
        if (o instanceof RelatedNote)
        {
            RelatedNote note = (RelatedNote) o;
            if (this.getId() != null && this.getId().equals(note.getId()))
            {
                return true;
            }
        }
        
        return super.equals(o);
    }
    
    @Override
    public int hashCode()
    {
        // Arrays.hashCode over one element gives 31 plus that element's hash. So id 5L hashes to
        // 36, and a null id hashes to 31.
        return java.util.Arrays.hashCode(new Object[] { this.getId() });
    }
    
}
