package com.ibm.cfm.theme;

import com.ibm.cfm.json.JSONUtils;
import com.ibm.cfm.rest.BaseDataImpl;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * A widget placed in one region of a page (the JSON object stored in the page row); its settings
 * are kept as given for the page script.
 */
public class Widget extends BaseDataImpl {
	private static final long serialVersionUID = 1L;

	/**
	 * Widget declares no fields, so every field of the JSON object lands here, in insertion order.
	 */
	protected Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public Widget() {
		super();
	}

	/**
	 * Parses one JSON object, and each of its fields reaches properties through setProperty.
	 */
	public static Widget toObject(String s) throws IOException {
		return JSONUtils.objectMapper.readValue(s, Widget.class);
	}

	@JsonAnyGetter
	public Map<String, Object> getProperties() {
		return properties;
	}

	@JsonAnySetter
	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	@Override
	public String toString() {
		return "Widget " + properties;
	}
}
