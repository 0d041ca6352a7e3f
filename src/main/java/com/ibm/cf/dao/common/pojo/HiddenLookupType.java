/*
 * An enum of lookup types with the single constant GEN_GROUP. Each constant names a table, its id
 * column and a delegator class name, and exposes them through BaseLookupType.
 */
package com.ibm.cf.dao.common.pojo;

public enum HiddenLookupType implements BaseLookupType
{
    /**
     * Built with the four-argument constructor, so it has a delegator and its modifiable field is
     * false.
     */
    GEN_GROUP("CFFACT.GEN_GROUP", "GROUP_ID", false, "com.ibm.cf.dao.group.GroupDAO");
    
    private String table;
    private String idStr;
    private boolean modifiable;
    private String delegator;
    
    /**
     * The only constant does not use this constructor or the three-argument one; both leave
     * delegator null.
     */
    HiddenLookupType(String _table, String _id)
    {   
        this(_table, _id, true);
    }
    
    HiddenLookupType(String _table, String _id, boolean _modifiable)
    {           
        table = _table;
        idStr = _id;
        modifiable = _modifiable;
    }
    
    HiddenLookupType(String _table, String _id, boolean _modifiable, String _delegator)
    {           
        table = _table;
        idStr = _id;
        modifiable = _modifiable;
        delegator = _delegator;
    }
    
    @Override
    public boolean hasDelegator()
    {
        return delegator != null;
    }
    
    @Override
    public String getDelegator()
    {
        return delegator;
    }

    @Override
    public String getTable() 
    {
        return table;
    }

    @Override
    public String getIdString() 
    {
        return idStr;
    }

    @Override
    public boolean isModifiable() 
    {
        // Always returns false, whatever the modifiable field holds.
        return false;
    }
    
    @Override
    public String toString()
    {
        // Returns the table name instead of the constant name, while name() still returns
        // "GEN_GROUP".
        return table;
    }

    @Override
    public String getAdditionalField() 
    {
        return null;
    }
}
