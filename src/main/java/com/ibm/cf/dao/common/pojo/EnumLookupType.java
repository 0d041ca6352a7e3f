/*
 * Holds a lookup-type description built at runtime. It carries a table name, an id column string,
 * a modifiable flag and an optional delegator with its delegate type, and exposes them through the
 * BaseLookupType accessors. Values are set only by the constructors, since the class has no
 * setters.
 */
package com.ibm.cf.dao.common.pojo;

public class EnumLookupType implements BaseLookupType
{
    private String table;
    private String idStr;
    private boolean modifiable;
    private String delegator;
    private String delegateType;
    
    /**
     * Defaults modifiable to true. This constructor and the three-argument one leave delegator and
     * delegateType null, so hasDelegator reports false.
     */
    public EnumLookupType(String _table, String _id)
    {   
        this(_table, _id, true);
    }
    
    public EnumLookupType(String _table, String _id, boolean _modifiable)
    {           
        table = _table;
        idStr = _id;
        modifiable = _modifiable;
    }
    
    public EnumLookupType(String _table, String _id, boolean _modifiable, String _delegator, String _delegateType)
    {           
        table = _table;
        idStr = _id;
        modifiable = _modifiable;
        delegator = _delegator;
        delegateType = _delegateType;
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
        return modifiable;
    }

    /**
     * Only delegator decides this, so a delegateType passed with a null delegator still counts as
     * having no delegator.
     */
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

    public String getDelegateType()
    {
        return delegateType;
    }    

    /**
     * Returns the table name, the same value as getTable.
     */
    @Override
    public String name() 
    {
        return table;
    }

    @Override
    public String getAdditionalField() 
    {
        return null;
    }
}
