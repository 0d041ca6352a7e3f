/*
 * Describes an object linked to a folio: the folio and object ids, the object's type, and three
 * nullable flags for permanent, suppressed and detected, on top of the inherited action property
 * bag. Fields bind to XML elements directly, while JSON goes through the accessors. There, both
 * ids pass through the CFIdSerializer and CFIdDeserializer pair and are left out of the output
 * when null. equals lets the base rule decide first and then also accepts objects whose ids match
 * and whose types agree by id or by stereotype. hashCode keys on the object id to stay in step
 * with that rule.
 */
package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType ( XmlAccessType.FIELD )
@XmlRootElement ( name = "RelatedObject" )
@XmlType ( namespace = "http://www.cfvendor.example/cfm/dao/folio/pojo" )
public class RelatedObject extends ActionPropertyBag
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

    @XmlElement ( name = "FolioId" )
    private Long folioId;

    @XmlElement ( name = "ObjectId" )
    private Long objectId;

    // Either the type's id or its stereotype is enough for equals() to treat two types as the
    // same.
    @XmlElement ( name = "ObjectType" )
    private ObjectType objectType;

    // Boxed Boolean, so this flag and the two that follow can each be true, false or unset (null).
    // toString prints the unset case as null.
    @XmlElement ( name = "Permanent" )
    private Boolean permanent;

    @XmlElement ( name = "Suppressed" )
    private Boolean suppressed;

    @XmlElement ( name = "Detected" )
    private Boolean detected;

    // accessors
    @JsonInclude ( JsonInclude.Include.NON_NULL )
    @JsonSerialize ( using = CFIdSerializer.class )
    @JsonProperty ( "folioId" )
    public Long getFolioId()
    {
        return folioId;
    }

    @JsonDeserialize ( using = CFIdDeserializer.class )
    @JsonProperty ( "folioId" )
    public void setFolioId(Long folioId)
    {
        this.folioId = folioId;
    }

    @JsonInclude ( JsonInclude.Include.NON_NULL )
    @JsonSerialize ( using = CFIdSerializer.class )
    @JsonProperty ( "objectId" )
    public Long getObjectId()
    {
        return objectId;
    }

    @JsonDeserialize ( using = CFIdDeserializer.class )
    @JsonProperty ( "objectId" )
    public void setObjectId(Long objectId)
    {
        this.objectId = objectId;
    }

    @JsonProperty ( "objectType" )
    public ObjectType getObjectType()
    {
        return objectType;
    }

    @JsonProperty ( "objectType" )
    public void setObjectType(ObjectType objectType)
    {
        this.objectType = objectType;
    }

    @JsonProperty ( "permanent" )
    public Boolean getPermanent()
    {
        return permanent;
    }

    @JsonProperty ( "permanent" )
    public void setPermanent(Boolean permanent)
    {
        this.permanent = permanent;
    }

    @JsonProperty ( "suppressed" )
    public Boolean getSuppressed()
    {
        return suppressed;
    }

    @JsonProperty ( "suppressed" )
    public void setSuppressed(Boolean suppressed)
    {
        this.suppressed = suppressed;
    }

    @JsonProperty ( "detected" )
    public Boolean getDetected()
    {
        return detected;
    }

    @JsonProperty ( "detected" )
    public void setDetected(Boolean detected)
    {
        this.detected = detected;
    }

    @Override
    public String toString()
    {
        // Reads only the type's id and stereotype and guards against a null type, so a missing
        // type prints as {null} instead of throwing.
        String objectTypeString = "objectType:" + (objectType == null ? "{null}" : "{id:" + objectType.getId() + ",stereotype:" + objectType.getStereotype() + "}");

        // The base class text is not included, so the inherited action properties do not appear in
        // this output.
        String toString =   "relatedObject:{id:" + objectId +
                            ",objectType:" + objectTypeString +
                            ",folioId:" + folioId +
                            ",permanent:" + permanent +
                            ",suppressed:" + suppressed +
                            ",detected:" + detected + "}";
        
        return toString;
    }
    
    @Override
    public boolean equals( Object o )
    {
        // Starts from the base result. The checks below can only turn false into true, never the
        // reverse.
        boolean equal = super.equals(o);
        if (o instanceof RelatedObject )
        {
            RelatedObject relatedObject = (RelatedObject) o;
            // Requires non-null, equal object ids and non-null types on both sides, then a match
            // on the type id or on the stereotype. For example, object 7 with type id 2 equals
            // object 7 with type id 9 when both stereotypes are equal, but it does not equal
            // object 8.
            if (this.getObjectId() != null && relatedObject.getObjectId() != null && this.getObjectId().equals(relatedObject.getObjectId()) &&
                this.getObjectType() != null && relatedObject.getObjectType() != null &&
                ((this.getObjectType().getId() != null && relatedObject.getObjectType().getId() != null && this.getObjectType().getId().equals(relatedObject.getObjectType().getId())) ||
                 (this.getObjectType().getStereotype() != null && relatedObject.getObjectType().getStereotype() != null && this.getObjectType().getStereotype().equals(relatedObject.getObjectType().getStereotype()))))
            {
                equal = true;
            }
        }
        return equal;
    }
    
    // Hashes on the object id alone when the type has an id or a stereotype, since equals() can
    // match through either, so objects equal through stereotype alone hash alike.
    @Override
    public int hashCode()
    { 
        // A type with neither an id nor a stereotype cannot pass the check in equals(), so only in
        // that case does the base hash apply.
        if (this.objectType != null && this.objectType.getId() != null)
        {
            return java.util.Arrays.hashCode(new Object[] { this.objectId });
        }
        else if (this.objectType != null && this.objectType.getStereotype() != null)
        {
            return java.util.Arrays.hashCode(new Object[] { this.objectId });
        }
        else
        {
            return super.hashCode();
        }
    }
}
