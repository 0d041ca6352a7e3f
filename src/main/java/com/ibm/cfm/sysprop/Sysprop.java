/*
 * Holds one system property row and reads it from JSON, skipping unknown properties. Without its
 * own equals, any two instances are equal under BaseDataImpl's same-class rule.
 */
package com.ibm.cfm.sysprop;

import com.ibm.cfm.json.JSONUtils;
import com.ibm.cfm.rest.BaseDataImpl;

import java.io.IOException;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One system property (a row of CFCONFIG.SYSTEM_PROPS), looked up by its stereotype.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Sysprop extends BaseDataImpl {
	private static final long serialVersionUID = 1L;

	public Integer id;
	public String name;
	public String description;
	public String value;
	public String stereotype;
	public Long lastUpdateDate;

	public Sysprop() {
		super();
	}

	/**
	 * Malformed text throws IOException; properties absent from the text leave their fields null.
	 */
	public static Sysprop toObject(String s) throws IOException {
		return JSONUtils.objectMapper.readValue(s, Sysprop.class);
	}

	@Override
	public String toString() {
		return "Sysprop [id=" + id + ", name=" + name + ", description=" + description + ", value=" + value
				+ ", stereotype=" + stereotype + ", lastUpdateDate=" + lastUpdateDate + "]";
	}
}
