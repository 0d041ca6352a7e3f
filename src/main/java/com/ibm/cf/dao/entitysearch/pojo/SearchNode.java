/*
 * Holds the search criteria: an entity type, a global search string and a list of per-property
 * criteria, mapped to JSON with lowercase names. Each getter replaces a null field with an empty
 * string or a new empty list and stores it. Getters therefore never return null, and callers can
 * append criteria straight into getPropertySearch().
 */
package com.ibm.cf.dao.entitysearch.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.dao.networksearch.pojo.PropertySearchPOJO;

import java.util.ArrayList;
import java.util.List;

public class SearchNode {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";
    private String type;
    private String globalSearch;
    private List<PropertySearchPOJO> propertySearch;

	/**
	 * @return the type
	 */
    @JsonProperty(value = "type")
	public String getType() {
    	// Reading changes state, because after the first call the field holds "" instead of null,
    	// which also changes what toString prints.
    	if(this.type == null){
    		this.type = "";
    	}
		return type;
	}

	/**
	 * @param type the type to set
	 */
    @JsonProperty(value = "type")
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the globalSearch
	 */
    @JsonProperty(value = "globalsearch")
	public String getGlobalSearch() {
    	if(this.globalSearch == null){
    		this.globalSearch = "";
    	}
		return globalSearch;
	}

	/**
	 * @param globalSearch the globalSearch to set
	 */
    @JsonProperty(value = "globalsearch")
	public void setGlobalSearch(String globalSearch) {
		this.globalSearch = globalSearch;
	}

	/**
	 * @return the propertySearch
	 */
    @JsonProperty(value = "propertysearch")
	public List<PropertySearchPOJO> getPropertySearch() {
    	// The list is created once and kept, so items added through the returned list stay in this
    	// node.
    	if(this.propertySearch == null){
    		this.propertySearch = new ArrayList<PropertySearchPOJO>();
    	}
		return propertySearch;
	}

	/**
	 * @param propertySearch the propertySearch to set
	 */
    @JsonProperty(value = "propertysearch")
	public void setPropertySearch(List<PropertySearchPOJO> propertySearch) {
		// Stores the list as given, and passing null makes the next get create a fresh empty list.
		this.propertySearch = propertySearch;
	}

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SearchNode ");
        sb.append("{");
        // Reads the fields directly rather than through the getters, so a value never set and
        // never read prints as null. For example, type "Person" with no global search gives
        // "SearchNode {type:Person,globalSearch:null}".
        sb.append("type:" + this.type + ",");
        sb.append("globalSearch:" + this.globalSearch);
        sb.append("}");

        return sb.toString();
    }
}
