/*
 * Holds one logical object type's name, numeric type id, base and sub object names, level and
 * stereotype, and turns them into JSON through Jackson. Each getter and setter pair carries the
 * same @JsonProperty name, so writing and reading JSON use the same snake_case keys. Three of
 * those keys are public constants, so other code can use them too.
 */
package com.ibm.cf.dao.logicalobject;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

public class LogicalTypeInfo {

	/**
	 * These constants also name the annotated properties below, so changing one changes the JSON
	 * key used both for output and for input.
	 */
	public static final String LO_TYPE_PROP_CF_BASE = "lo_cf_base";
	public static final String LO_TYPE_PROP_CF_SUB = "lo_cf_sub";
	public static final String LO_TYPE_PROP_STEREOTYPE = "lo_stereotype";

	private String name;
	private Long loType;
	private String baseCfObject;
	private String level;
	private String subCfObject;
	private String stereotype;

	/**
	 * Builds a new ObjectMapper on each call and writes this object through its getters. A field
	 * that was never set is written as null. If writing fails, it returns text that starts with
	 * "JsonProcessingException:" instead of throwing, so the result is a String either way.
	 */
	public String toJson() {
		ObjectMapper mapper = new ObjectMapper();

		ObjectWriter writer = mapper.writer();

		String result = null;
		try {
			result = writer.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			result = "JsonProcessingException:" + e.getMessage();
		}
		return result;
	}

	@JsonProperty("lo_name")
	public String getName() {
		return name;
	}

	@JsonProperty("lo_name")
	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty("lo_type_id")
	public Long getLoType() {
		return loType;
	}

	@JsonProperty("lo_type_id")
	public void setLoType(Long loType) {
		this.loType = loType;
	}

	@JsonProperty(LO_TYPE_PROP_CF_BASE)
	public String getBaseCfObject() {
		return baseCfObject;
	}

	@JsonProperty(LO_TYPE_PROP_CF_BASE)
	public void setBaseCfObject(String baseCfObject) {
		this.baseCfObject = baseCfObject;
	}

	@JsonProperty(LO_TYPE_PROP_STEREOTYPE)
	public String getStereotype() {
		return stereotype;
	}

	@JsonProperty(LO_TYPE_PROP_STEREOTYPE)
	public void setStereotype(String stereotype) {
		this.stereotype = stereotype;
	}

	@JsonProperty(LO_TYPE_PROP_CF_SUB)
	public String getSubCfObject() {
		return subCfObject;
	}

	@JsonProperty(LO_TYPE_PROP_CF_SUB)
	public void setSubCfObject(String subCfObject) {
		this.subCfObject = subCfObject;
	}

	@JsonProperty("lo_cf_level")
	public String getLevel() {
		return level;
	}

	@JsonProperty("lo_cf_level")
	public void setLevel(String level) {
		this.level = level;
	}

}
