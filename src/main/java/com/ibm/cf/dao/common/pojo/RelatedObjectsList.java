package com.ibm.cf.dao.common.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a wrapper for a list of RelatedObject POJOs, used as a transfer type
 * to store a list of RelatedObject POJO objects.
 * 
 */
public class RelatedObjectsList
{
    public final static String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

    // The list of related objects
    public List<RelatedObject> objectList;

    /**
     * This is the constructor for the RelatedObjectsList object; the list is left null
     * until it is set or an object is added
     */
    public RelatedObjectsList()
    {

    }

    /**
     * Gets the objectList, the list of RelatedObject POJOs
     * 
     * @return The objectList
     */
    @JsonProperty("relatedObjectsList")
    public List<RelatedObject> getObjectList()
    {
        return objectList;
    }

    /**
     * Sets the objectList, this is the list of related objects POJO
     * 
     * @param objectList The list to set
     */
    @JsonProperty("relatedObjectsList")
    public void setObjectList(List<RelatedObject> objectList)
    {
        this.objectList = objectList;
    }

    /**
     * Adds the new RelatedObject to the existing list of RelatedObject(s). If the list
     * is null, then it will be lazy created. 
     * 
     * @param newObj The new object to be added
     */
    public void add(RelatedObject newObj)
    {
        // Lazy-create list if needed
        if (objectList == null)
            objectList = new ArrayList<RelatedObject>();

        objectList.add(newObj);
    }
}
