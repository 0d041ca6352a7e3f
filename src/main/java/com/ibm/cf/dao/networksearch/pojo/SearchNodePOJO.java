/*
 * Holds one node of a network search request as Jackson-mapped properties with lowercase JSON
 * names such as "sourceid" and "propertysearch". Each string getter and the property-search getter
 * replace a null field with an empty value and store it, so callers reading through getters never
 * see null. The count is returned as set and may be null. toString reads the fields directly, so
 * its output depends on whether a getter has already run.
 */
package com.ibm.cf.dao.networksearch.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A Node POJO. This is an attribute of the Network Search Request POJO. It has
 * properties for an id, a type, source and target ids, a global search, a count
 * and property searches.
 */
public class SearchNodePOJO {

	public static final String COPYRIGHT="\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor Inc. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Inc.\n\n";

	private String id;
	private String type;
	private String sourceId;
	private String targetId;
	private String globalSearch;
	private CountPOJO count;
	private List<PropertySearchPOJO> propertySearch;

	public SearchNodePOJO() {
	}

	@JsonProperty("id")
	public String getId() {
		// The default is written back into the field, so once this getter has run, toString prints
		// "Id:" followed by nothing instead of "Id:null".
		if ( id == null ) {
			id = "";
		}
		return id;
	}

	@JsonProperty("id")
	public void setId( final String id ) {
		this.id = id;
	}

	@JsonProperty("type")
	public String getType() {
		if ( type == null ) {
			type = "";
		}
		return type;
	}

	@JsonProperty("type")
	public void setType( final String type ) {
		this.type = type;
	}

	@JsonProperty("sourceid")
	public String getSourceId() {
		if ( sourceId == null ) {
			sourceId = "";
		}
		return sourceId;
	}

	@JsonProperty("sourceid")
	public void setSourceId( final String sourceId ) {
		this.sourceId = sourceId;
	}

	@JsonProperty("targetid")
	public String getTargetId() {
		if ( targetId == null ) {
			targetId = "";
		}
		return targetId;
	}

	@JsonProperty("targetid")
	public void setTargetId( final String targetId ) {
		this.targetId = targetId;
	}

	@JsonProperty("globalsearch")
	public String getGlobalSearch() {
		if ( globalSearch == null ) {
			globalSearch = "";
		}
		return globalSearch;
	}

	@JsonProperty("globalsearch")
	public void setGlobalSearch( final String globalSearch ) {
		this.globalSearch = globalSearch;
	}

	/**
	 * No default is applied here, so a request without "count" leaves this null.
	 */
	@JsonProperty("count")
	public CountPOJO getCount() {
		return count;
	}

	@JsonProperty("count")
	public void setCount( final CountPOJO count ) {
		this.count = count;
	}

	@JsonProperty("propertysearch")
	public List<PropertySearchPOJO> getPropertySearch() {
		// The new list is stored in the field, so items a caller adds to the returned list stay in
		// this node.
		if ( propertySearch == null ) {
			propertySearch = new ArrayList<>();
		}
		return propertySearch;
	}

	@JsonProperty("propertysearch")
	public void setPropertySearch( final List<PropertySearchPOJO> propertySearch ) {
		this.propertySearch = propertySearch;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append( "SearchNode " );
		builder.append( "{" );
		// Fields are read directly rather than through the getters, so unset values print as null;
		// count and propertySearch are left out of this text.
		builder.append( "Id:" + this.id + "," );
		builder.append( "Type:" + this.type + "," );
		builder.append( "SourceId:" + this.sourceId + "," );
		builder.append( "TargetId:" + this.targetId );
		builder.append( "}" );
		return builder.toString();
	}
}
