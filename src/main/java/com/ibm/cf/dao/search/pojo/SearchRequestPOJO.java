package com.ibm.cf.dao.search.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class definition to represent a SEARCH request.
 */
@XmlAccessorType ( XmlAccessType.FIELD )
@XmlType (name="", propOrder={"searchtype", "searchTerms", "reqOffset", "reqCount", "reqFullobject", "typefilter", "typePojo", "crossTypePojo"} )
@XmlRootElement ( name="SearchRequest" )
public class SearchRequestPOJO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

	public enum SearchType {
	    none,
		typesearch,
		crosstypesearch,
		genericsearch,
		lastupdated
	};

	@XmlElement ( name="searchType", required=true )
	private String searchtype;

	@XmlElement ( name="searchterms", required=true )
	private List<String>	searchTerms;

	@XmlElement ( name="type", required=true )
	private TypeSearchPOJO typePojo;

	@XmlElement ( name="offset", required=true )
	private long reqOffset;

	@XmlElement ( name="count", required=true )
	private long reqCount;

	@XmlElement ( name="fullobject", required=true )
	private boolean reqFullobject;

	@XmlElement ( name="typeFilter", required=true )
	private String typefilter;

	@XmlElement ( name="crosstype" )
	private CrossTypeSearchPOJO crossTypePojo;

	@JsonProperty("crosstype")
	public CrossTypeSearchPOJO
	getCrossTypePOJO() {
		return crossTypePojo;
	}

	@JsonProperty("crosstype")
	public void
	setCrossTypePOJO(CrossTypeSearchPOJO crossTypeSearch) {
		crossTypePojo = crossTypeSearch;
	}

	@JsonProperty("type")
	public TypeSearchPOJO 
	getTypePOJO() {
		return typePojo;
	}
	
	@JsonProperty("type")
	public void 
	setTypePOJO(TypeSearchPOJO typeSearch) {
		typePojo = typeSearch;
	}
	
	@JsonProperty("searchType")
	public String 
	getSearchSearchType() {
		return searchtype;
	}
		
	@JsonProperty("searchType")
	public void 
	setSearchSearchType(String inputSearchType) {
		searchtype = inputSearchType;
	}
	
	// Creates and keeps an empty list on first read, so this getter never returns null.
	// getSearchType reads the field itself and still sees null.
	@JsonProperty("searchterms")
	public List<String>
	getSearchTerms() {
		if ( searchTerms == null ) {
			searchTerms = new ArrayList<String>();
		}
		return searchTerms;
	}
	
	@JsonProperty("searchterms")
	public void
	setSearchTerms(List<String> inputData) {
		searchTerms = inputData;
	}
	
	@JsonProperty("offset")
	public long 
	getOffset() {
		return reqOffset;
	}

	@JsonProperty("offset")
	public void 
	setOffset(long offset) {
		reqOffset = offset;
	}
	
	@JsonProperty("count")
	public long 
	getCount() {
		return reqCount;
	}
	
	@JsonProperty("count")
	public void
	setCount(long count) {
		reqCount = count;
	}
	
	/**
	 * Flag to control whether fullobject data should be returned.
	 * 
	 * @param fullobject whether the full objects are requested
	 */
	@JsonProperty("fullobject")
	public void 
	setFullobject(boolean fullobject) {
		reqFullobject = fullobject;
	}
	
	@JsonProperty("fullobject")
	public boolean
	isFullobject() {
		return reqFullobject;
	}
	
	
	// Works out the search kind from the fields, and the order of the tests decides ties.
	// "lastUpdated" only needs searchTerms to be non-null, even if empty. "generic" needs at least
	// one term. With no searchType at all, terms still mean a generic search. Only when none of
	// these hold does a crosstype pojo mean crosstypesearch, then a type pojo typesearch. Any other
	// searchType string with a type pojo also gives typesearch, and everything else gives none.
	// Both string matches are case-sensitive.
	@JsonIgnore
	public SearchType 
	getSearchType() {
		if (searchtype != null && (searchtype.equals("lastUpdated")) && searchTerms != null){
			return SearchType.lastupdated;
		}
		else if (searchtype != null && (searchtype.equals("generic")) &&(searchTerms != null) && (!searchTerms.isEmpty())){
			return SearchType.genericsearch;
		}
		else if (searchtype == null && (searchTerms != null) && (!searchTerms.isEmpty())){
            return SearchType.genericsearch;
		}
		else if (crossTypePojo != null){
			return SearchType.crosstypesearch;
		}
		else if (typePojo != null){
			return SearchType.typesearch;
		}
		else {
			return SearchType.none;
		}
	}
	
	@JsonProperty("typeFilter")
	public String
	getTypeFilter(){
		return typefilter;
	}
	
	@JsonProperty("typeFilter")
	public void
	setTypeFilter(String inputTypes){
		typefilter = inputTypes;
	}
	
}	// end of public class SearchRequestPOJO
