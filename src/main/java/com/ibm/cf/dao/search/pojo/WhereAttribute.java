/*
 * Pairs an attribute name with a flag saying whether that attribute's value is null; both are
 * fixed at construction and read back through two accessors.
 */
package com.ibm.cf.dao.search.pojo;

public class WhereAttribute {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n";

    private String  value;
    /**
     * Boxed, so it can be null as well as true or false; unboxing a null throws
     * NullPointerException.
     */
    private Boolean isNull;

    public WhereAttribute(String value, Boolean isNull) {
        this.value = value;
        this.isNull = isNull;
    }

    public String attributeName() {
        return value;
    }

    public Boolean AttributeValueIsNull() {
        return isNull;
    }
}
