/*
 * Holds a constant notice string and one empty nested class; neither has state or behavior.
 */
package com.ibm.cf.dao.common.pojo;

/**
 * Defines the generic view for the GenericTypePOJO's JSON
 */
public class GenericTypeJSONViews 
{
    public final static String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
    
    /**
     * Empty and static, so it can be named as a class literal without any enclosing instance.
     */
    public static class GenericTypeView {}
}
