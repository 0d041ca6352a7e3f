/*
 * Extends the base Extension model with two nullable Integer identifiers, associatedId and
 * extensionId, and redefines equality, hashing and the text form to cover them. equals and
 * hashCode each first defer to the superclass and then walk the same fifteen properties in the
 * same order: thirteen read through getters from the superclass chain plus the two local fields.
 * Objects equal under equals therefore also hash alike, as long as the superclass pair is
 * consistent. Instances are plain mutable beans, so changing any compared property after storing
 * one in a hash-based collection changes its hash.
 */
package com.ibm.cfm.extension.solution.extension;

import com.ibm.cfm.extension.Extension;

public class SolutionExtension extends Extension
{
    public static final String  COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\n5725-P56\n\n(C) Copyright Example Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    
    /**
     * Fixed serialization version; the two fields below are part of the serialized state of each
     * instance.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Nullable; the data service uses it as a lookup criterion only together with the solution
     * type. A null value counts as a distinct value in equals and hashCode.
     */
    private Integer           associatedId;
    /**
     * Nullable identifier; when it is set on a query object, the data service looks rows up by it
     * ahead of every other criterion.
     */
    private Integer           extensionId;
    
    public Integer getAssociatedId()
    {
        return associatedId;
    }
    
    
    public void setAssociatedId(Integer associatedId)
    {
        this.associatedId = associatedId;
    }
    
    
    public Integer getExtensionId()
    {
        return extensionId;
    }
    
    
    public void setExtensionId(Integer extensionId)
    {
        this.extensionId = extensionId;
    }
    
    
    @Override
    public int hashCode()
    {
        // Standard multiply-and-add fold: each step multiplies the running value by 31 and adds
        // one property's hash, with null contributing 0, so the position of each property affects
        // the result.
        final int prime = 31;
        int result = super.hashCode();
        // Example: if super.hashCode() returns 1 and the name's hash is 97, the result after this
        // step is 31*1+97=128; a null name would give 31.
        result = prime * result + (getName() == null ? 0 : getName().hashCode());
        result = prime * result + (getLabel() == null ? 0 : getLabel().hashCode());
        result = prime * result + (getDescription() == null ? 0 : getDescription().hashCode());
        result = prime * result + (getTypeId() == null ? 0 : getTypeId().hashCode());
        result = prime * result + (getDefaultExtension() == null ? 0 : getDefaultExtension().hashCode());
        result = prime * result + (getReadOnly() == null ? 0 : getReadOnly().hashCode());
        result = prime * result + (getMultiple() == null ? 0 : getMultiple().hashCode());
        result = prime * result + (getToggle() == null ? 0 : getToggle().hashCode());
        result = prime * result + (getWrite() == null ? 0 : getWrite().hashCode());
        result = prime * result + (getPathLocation() == null ? 0 : getPathLocation().hashCode());
        result = prime * result + (getPathName() == null ? 0 : getPathName().hashCode());
        result = prime * result + (getModule() == null ? 0 : getModule().hashCode());
        // The local fields are read directly rather than through their getters, which return them
        // unchanged, so the value is the same.
        result = prime * result + (associatedId == null ? 0 : associatedId.hashCode());
        result = prime * result + (getSolutionType() == null ? 0 : getSolutionType().hashCode());
        result = prime * result + (extensionId == null ? 0 : extensionId.hashCode());
        
        return result;
    }
    
    
    @Override
    public boolean equals(Object obj)
    {
        // Identity shortcut; skips every property comparison when both references are the same
        // object.
        if (this == obj)
            return true;
            
        // The superclass comparison runs first, and obj.getClass() below is reached only after it
        // returns true, so a null argument must already be rejected there.
        if (!super.equals(obj))
            return false;
            
        // Exact class match rather than instanceof, so a subclass instance never equals a plain
        // SolutionExtension, and equals stays symmetric between the two.
        if (getClass() != obj.getClass())
            return false;
            
        SolutionExtension other = (SolutionExtension)obj;
        
        // Each block below is the same null-safe comparison: two nulls match, null against
        // non-null fails, and otherwise the value's own equals decides. The order matches
        // hashCode.
        if (getName() == null)
        {
            if (other.getName() != null)
                return false;
        }
        else if (!getName().equals(other.getName()))
            return false;
            
        if (getLabel() == null)
        {
            if (other.getLabel() != null)
                return false;
        }
        else if (!getLabel().equals(other.getLabel()))
            return false;
            
        if (getDescription() == null)
        {
            if (other.getDescription() != null)
                return false;
        }
        else if (!getDescription().equals(other.getDescription()))
            return false;
            
        if (getTypeId() == null)
        {
            if (other.getTypeId() != null)
                return false;
        }
        else if (!getTypeId().equals(other.getTypeId()))
            return false;
            
        if (getDefaultExtension() == null)
        {
            if (other.getDefaultExtension() != null)
                return false;
        }
        else if (!getDefaultExtension().equals(other.getDefaultExtension()))
            return false;
            
        if (getReadOnly() == null)
        {
            if (other.getReadOnly() != null)
                return false;
        }
        else if (!getReadOnly().equals(other.getReadOnly()))
            return false;
            
        if (getMultiple() == null)
        {
            if (other.getMultiple() != null)
                return false;
        }
        else if (!getMultiple().equals(other.getMultiple()))
            return false;
            
        if (getToggle() == null)
        {
            if (other.getToggle() != null)
                return false;
        }
        else if (!getToggle().equals(other.getToggle()))
            return false;
            
        if (getWrite() == null)
        {
            if (other.getWrite() != null)
                return false;
        }
        else if (!getWrite().equals(other.getWrite()))
            return false;
            
        if (getPathLocation() == null)
        {
            if (other.getPathLocation() != null)
                return false;
        }
        else if (!getPathLocation().equals(other.getPathLocation()))
            return false;
            
        if (getPathName() == null)
        {
            if (other.getPathName() != null)
                return false;
        }
        else if (!getPathName().equals(other.getPathName()))
            return false;
            
        if (getModule() == null)
        {
            if (other.getModule() != null)
                return false;
        }
        else if (!getModule().equals(other.getModule()))
            return false;
            
        if (associatedId == null)
        {
            if (other.associatedId != null)
                return false;
        }
        else if (!associatedId.equals(other.associatedId))
            return false;
            
        if (getSolutionType() == null)
        {
            if (other.getSolutionType() != null)
                return false;
        }
        else if (!getSolutionType().equals(other.getSolutionType()))
            return false;
            
        if (extensionId == null)
        {
            if (other.extensionId != null)
                return false;
        }
        else if (!extensionId.equals(other.extensionId))
            return false;
            
        // Reached only when all fifteen properties matched after the superclass check.
        return true;
    }
    
    
    @Override
    public String toString()
    {
        // Debug text built from the same getters and used by the data service's result tracing;
        // extensionId is not part of it.
        return "Extension [name=" + getName() + ", label=" + getLabel() + ", description=" + getDescription()
                + ",typeId=" + getTypeId() + ", disabled=" + getDefaultExtension() + ", defaultExtension="
                + getDefaultExtension() + ", readOnly=" + getReadOnly() + ", multiple=" + getMultiple() + ", toggle="
                + getToggle() + ", write=" + getWrite() + ", pathLocation=" + getPathLocation() + ", pathName="
                + getPathName() + ", module=" + getModule() + ", AssociatedId=" + associatedId + " , SolutionType ="
                + getSolutionType()
                + "]";
    }

}
