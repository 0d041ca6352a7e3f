/*
 * Wraps one search response: a more_data_available flag, false by default, and the grouped result
 * objects. getResults() creates the container on first read so callers can add to it directly,
 * while hasResults() checks without creating it.
 */
package com.ibm.cf.dao.search.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class definition to represent a SEARCH result.
 */
@XmlAccessorType ( XmlAccessType.FIELD )
@XmlType (name="", propOrder={"moreDataAvailable", "results"} )
@XmlRootElement ( name="Result" )
public class SearchResultsPOJO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
	
	@XmlElement ( name="more_data_available" )
	private boolean moreDataAvailable = false;
	
	@XmlElement ( name="search_results" )
	private SearchResultObjectsPOJO results;
	
	@JsonProperty("more_data_available")
	public boolean getMoreDataAvailable() {
		return moreDataAvailable;
	}
	
	@JsonProperty("more_data_available")
	public void setMoreDataAvailable(boolean moreAvailable) {
		moreDataAvailable = moreAvailable;
	}
	
	@JsonProperty("search_results")
	public SearchResultObjectsPOJO getResults() {
		// A read alone makes results non-null, yet hasResults() stays false until a list inside
		// the container is set or added.
		if (results == null) {
			results = new SearchResultObjectsPOJO();
		}
		return results;
	}

	@JsonProperty("search_results")
	public void setResults(SearchResultObjectsPOJO results) {
		this.results = results;
	}

    @JsonIgnore
	public boolean
	hasResults() {
		// Reads the field directly instead of calling getResults(), so asking never creates the
		// container; a null container gives false.
		return results != null ? results.hasResults() : false;
	}
		
}	// end of public class SearchResultsPOJO
