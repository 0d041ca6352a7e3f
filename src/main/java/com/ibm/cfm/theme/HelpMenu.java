package com.ibm.cfm.theme;

import com.ibm.cfm.i18n.I18nCollection;
import com.ibm.cfm.json.JSONUtils;
import com.ibm.cfm.rest.BaseDataImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.TypeReference;

/**
 * An entry of the help menu of a page (an element of the JSON array stored in the page row): its label, an i18n reference
 * translated for the request, and the other settings the page script reads, kept as given.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class HelpMenu extends BaseDataImpl {
	private static final long serialVersionUID = 1L;

	public I18nCollection label;
	/**
	 * LinkedHashMap keeps the keys in input order, so they are written back in that order.
	 */
	protected Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public HelpMenu() {
		super();
	}

	/**
	 * Reads the entries of a JSON array; null text gives an empty list.
	 */
	public static List<HelpMenu> toList(String s) throws IOException {
		if (s == null) {
			return new ArrayList<HelpMenu>();
		}
		// The anonymous TypeReference keeps the element type, so each entry is read as a HelpMenu
		// rather than a plain map.
		return JSONUtils.objectMapper.readValue(s, new TypeReference<List<HelpMenu>>() {});
	}

	@JsonAnyGetter
	public Map<String, Object> getProperties() {
		return properties;
	}

	/**
	 * Called for every key with no matching field, which is every key except label.
	 */
	@JsonAnySetter
	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	@Override
	public String toString() {
		return "HelpMenu [label=" + label + ", properties=" + properties + "]";
	}
}
