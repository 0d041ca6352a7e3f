/*
 * Collects the pieces of a prepared statement: the SQL text grows in a StringBuilder, and the
 * parameters go into two parallel lists of types and values. addNewParameter appends to both lists
 * together, so index i in each describes the i-th placeholder. The getters return the live
 * objects, so callers append to the query and read the lists in place.
 */
package com.ibm.cfm.jdbc.utils;

import java.util.ArrayList;

public class PreparedStmtInfo {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n\n5725-P56\n\n(C) Copyright Northwind Systems 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - " + "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n"; //$NON-NLS-1$

    private StringBuilder queryString = new StringBuilder();
    /**
     * Parallel to values: the two lists only stay aligned if parameters are added through
     * addNewParameter.
     */
    private ArrayList<Class<?>> types = new ArrayList<Class<?>>();
    private ArrayList<Object> values = new ArrayList<Object>();

    public PreparedStmtInfo() {
        super();
    }

    /**
     * @param queryString - the first string for the queryString
     */
    public PreparedStmtInfo(String queryString) {
        super();
        // Passing null appends the literal text "null", because StringBuilder.append(String) does
        // that.
        this.queryString.append(queryString);
    }

    /**
     * @return queryString
     */
    public StringBuilder getQueryString() {
        return queryString;
    }

    /**
     * @return types
     */
    public ArrayList<Class<?>> getTypes() {
        return types;
    }

    /**
     * @return values
     */
    public ArrayList<Object> getValues() {
        return values;
    }

    /**
     * @param type - the parameter type
     * @param value - the parameter value
     */
    public void addNewParameter(Class<?> type, Object value) {
        this.types.add(type);
        this.values.add(value);
    }

}
