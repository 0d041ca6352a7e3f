package com.ibm.cf.dao.common.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * XML wrapper for group references. The list stays null until a reference is set or added.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupReferences", namespace = "http://com.ibm.cf.CFCommonTypes/CFCommonTypes", propOrder = { "groupReference" })
public class GroupReferences
{

    @XmlElement(name = "GroupReference")
    protected List<GroupReference> groupReference;

    public GroupReferences()
    {
        super();
    }

    /**
     * Gets the value of the groupReference property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot, or null if no list has been set.
     * </p>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link GroupReference }
     * 
     * 
     */
    public List<GroupReference> getGroupReference()
    {
        return groupReference;
    }

    // Creates the list on first use. Duplicates and nulls are kept as given.
    public void addGroupReference(GroupReference group)
    {
        if (groupReference == null)
        {
            groupReference = new ArrayList<GroupReference>();
        }
        
        groupReference.add(group);
    }

    // Stores the caller's list itself, so later changes the caller makes to it show up here.
    public void setGroupReference(List<GroupReference> groupReference)
    {
        this.groupReference = groupReference;
    }

}
