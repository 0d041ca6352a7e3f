/*
 * Holds a property condition as bound from JSON. Each getter replaces a null field with an empty
 * string or an empty list and keeps it, so callers never see null and items added to the returned
 * list stay in the object.
 */
package com.ibm.cf.dao.networksearch.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Property condition of a search node: a property name, a search style and its values.
 */
public class PropertySearchPOJO {

	private String name;
	private String style;
	private List<String> values;

	@JsonProperty("name")
	public String getName() {
		if (name == null) {
			name = "";
		}
		return name;
	}

	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty("style")
	public String getStyle() {
		if (style == null) {
			style = "";
		}
		return style;
	}

	@JsonProperty("style")
	public void setStyle(String style) {
		this.style = style;
	}

	@JsonProperty("values")
	public List<String> getValues() {
		if (values == null) {
			values = new ArrayList<String>();
		}
		return values;
	}

	@JsonProperty("values")
	public void setValues(List<String> values) {
		this.values = values;
	}
}
