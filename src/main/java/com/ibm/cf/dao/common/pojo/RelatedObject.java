package com.ibm.cf.dao.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.ObjectType;

/**
 * POJO representation for a Related Object, it contains the information of a related object, such as the
 * one associated with areas and activities or an involved party.
 */
public class RelatedObject
{
    /**
     * These fields have capitalised names. JSON uses the names objectId and systemId from the
     * accessor annotations.
     */
    private Long ObjectID;
    private Long SystemID;
    private ObjectType type;
    /**
     * A primitive that defaults to false, while permanent is a Boolean that stays null until set.
     */
    private boolean multipleCases;
    private Boolean permanent;
    /**
     * Kept out of JSON entirely; it is set only through the setter.
     */
    @JsonIgnore
    private Long objectTypeId;

    public RelatedObject() //Empty Constructor
    {
    }

    /***
     * Set the Object ID of the RelatedObject
     * 
     * @param ObjectID
     */
    @JsonProperty("objectId")
    public void setObjectID(Long ObjectID)
    {
        this.ObjectID = ObjectID;
    }

    /**
     * Returns the Object ID of the RelatedObject
     * 
     * @return the Object ID of the RelatedObject
     */
    @JsonProperty("objectId")
    public Long getObjectID()
    {
        return ObjectID;
    }

    /***
     * Set the System ID of the RelatedObject
     * 
     * @param SystemID
     */
    @JsonProperty("systemId")
    public void setSystemID(Long SystemID)
    {
        this.SystemID = SystemID;
    }

    /**
     * Returns the System ID of the RelatedObject
     * 
     * @return the System ID of the RelatedObject
     */
    @JsonProperty("systemId")
    public Long getSystemID()
    {
        return SystemID;
    }

    /**
     * Sets the object type of the RelatedObject
     * 
     * @param type Object type for the RelatedObject
     */
    @JsonProperty("objectType")
    public void setObjectType(ObjectType type)
    {
        this.type = type;
    }

    /**
     * Returns the type of the RelatedObject
     * 
     * @return the object type of the RelatedObject
     */
    @JsonProperty("objectType")
    public ObjectType getObjectType()
    {
        return type;
    }

    /**
     * Returns whether the related case is linked to multiple cases or not
     * 
     * @return True if related to multiple cases
     */
    public boolean isMultipleCases()
    {
        return multipleCases;
    }

    /**
     * Sets whether the related case is linked to multiple cases or not
     * 
     * @param multipleCases True if related to multiple cases
     */
    public void setMultipleCases(boolean multipleCases)
    {
        this.multipleCases = multipleCases;
    }

    /**
     * Gets whether the relation is permanent or not
     * 
     * @return True if it is a permanent relation
     */
    public Boolean isPermanent()
    {
        return permanent;
    }

    /**
     * Sets whether the relation is permanent or not
     * 
     * @param permanent True if is a permanent relation
     */
    public void setPermanent(Boolean permanent)
    {
        this.permanent = permanent;
    }

    /**
     * Gets an object type reference identifier
     * 
     * @return The objectTypeId
     */
    public Long getObjectTypeId()
    {
        return objectTypeId;
    }

    /**
     * Sets an object type reference identifier
     * 
     * @param objectTypeId The objectTypeId to set
     */
    public void setObjectTypeId(Long objectTypeId)
    {
        this.objectTypeId = objectTypeId;
    }
}
