package com.ibm.cf.dao.generic;

/**
 * Used for performing a query on attributes.
 */
public class WhereAttribute {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
    private String value;
    private Boolean isNull;

    /**
     * Used in select statement to create part of the where clause: attribute is null, or attribute is not null
     * @param value is attribute name
     * @param isNull determines whether condition is null or not null.
     */
    public WhereAttribute(String value, Boolean isNull) {
        // A null isNull is stored as given; callers reading AttributeValueIsNull must allow for a
        // null result.
        super();
        this.value = value;
        this.isNull = isNull;
    }

    /**
     * Returns the attribute name
     * @return the attribute name
     */
    public String attributeName()
    {
        return this.value;
    }

    /**
     * Used to determine whether to use 'is null' or 'is not null'
     * @return true if 'is null' use.
     */
    public Boolean AttributeValueIsNull()
    {
        // Returns the Boolean as stored, which may be null if the constructor was given null.
        return this.isNull;
    }
}
