/*
 * Holds a reference made of three ids (a context, a metadata element and an object type), bound to
 * snake_case JSON keys of the same names. Two instances are equal when all three ids match under
 * EqualAbstractHelper.eq. hashCode is a constant, so instances can be kept in hash sets and maps
 * and still be matched by value.
 */
package com.ibm.cf.dao.config.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.common.util.EqualAbstractHelper;

public class LogicalTypeContextReferencePOJO {
	
	  public final static String COPYRIGHT =
			    "\n\nLicensed Materials - Property of Acme Software\n\n" +
			    "PID 5725-P56\n\n" +
			    "(C) Copyright Acme Software Inc. 2013, 2015  All Rights Reserved\n\n" +
			    "US Government Users Restricted Rights - Use, duplication or\n" +
			    "disclosure restricted by GSA ADP Schedule Contract with\n" +
			    "Acme Software Inc.\n\n";

	
	/**
	 * The fields use the JSON key spelling, and the accessor names repeat it.
	 */
	private Long context_id;
	private Long metadata_element_id;
	private Long object_type_id;

	
	
	
	public LogicalTypeContextReferencePOJO(){
		
	}

	@Override
	@JsonIgnore
	public String toString() {
		return "LogicalTypeContextReferencePOJO [context_id=" + context_id
				+ ", metadata_element_id=" + metadata_element_id
				+ ", object_type_id=" + object_type_id + "]";
	}
	
	/**
	 * 
	 * @param s reference to compare to
	 * @return true if metadata_element_id, context_id, object_type_id are the same
	 */
	@JsonIgnore
	private boolean equals(LogicalTypeContextReferencePOJO s) {
		// The null check comes first, so a null argument yields false before any field is read;
		// all three ids must match, e.g. (1,2,3) against (1,2,4) is false.
		return (s != null &&
				EqualAbstractHelper.eq(s.context_id, this.context_id) &&
				EqualAbstractHelper.eq(s.metadata_element_id, this.metadata_element_id) &&
				EqualAbstractHelper.eq(s.object_type_id, this.object_type_id));
	}

	/**
	 * equals is overridden together with hashCode, so equal objects hash alike in
	 * hash-based sets and maps.
	 */
	@Override
	@JsonIgnore
	public boolean equals(Object o) {
		// instanceof is false for null and for other types, so those return false without reaching
		// the typed overload; subclasses are accepted.
		if (o instanceof LogicalTypeContextReferencePOJO)
			return equals((LogicalTypeContextReferencePOJO) o);
		else
			return false;
	}

	/**
	 * Same value for every instance, so it agrees with equals whatever ids
	 * EqualAbstractHelper.eq treats as equal.
	 */
	@Override
	@JsonIgnore
	public int hashCode() {
		// Every instance gets the hash of the class name string, so a HashSet holding n of them
		// may compare a lookup against up to n elements.
		return LogicalTypeContextReferencePOJO.class.getName().hashCode();
	}

	@JsonProperty("context_id")
	public Long getContext_id() {
		return context_id;
	}

	@JsonProperty("context_id")
	public void setContext_id(Long context_id) {
		this.context_id = context_id;
	}

	@JsonProperty("metadata_element_id")
	public Long getMetadata_element_id() {
		return metadata_element_id;
	}

	@JsonProperty("metadata_element_id")
	public void setMetadata_element_id(Long metadata_element_id) {
		this.metadata_element_id = metadata_element_id;
	}

	@JsonProperty("object_type_id")
	public Long getObject_type_id() {
		return object_type_id;
	}

	@JsonProperty("object_type_id")
	public void setObject_type_id(Long object_type_id) {
		this.object_type_id = object_type_id;
	}
	
	

}
