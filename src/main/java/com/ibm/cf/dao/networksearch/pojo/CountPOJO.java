/*
 * Holds the style and values of a count condition as set from JSON. The getters never return null:
 * a missing style becomes an empty string, and missing values become an empty list stored in the
 * field.
 */
package com.ibm.cf.dao.networksearch.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Count condition of a search node: a search style and its values.
 */
public class CountPOJO {

	private String style;
	private List<String> values;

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
