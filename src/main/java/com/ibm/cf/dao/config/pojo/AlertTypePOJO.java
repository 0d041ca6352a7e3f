/*
 * Holds one alert type record (id, name, description and stereotype) as a Jackson-mapped bean with
 * field-by-field equality. Each getter and setter pair is bound to a JSON key matching the field
 * name, and equals(Object) narrows to the typed overload, which compares all four fields.
 */
package com.ibm.cf.dao.config.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.common.util.EqualAbstractHelper;

public class AlertTypePOJO extends EqualAbstractHelper {
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Contoso\n\nPID 5725-P56\n\n(C) Copyright Contoso Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nContoso Ltd.\n\n";
	private Long alert_type_id;
	private String name;
	private String description;
	private String stereotype;
	
	@Override
	@JsonIgnore
	public String toString() {
		return "AlertTypePOJO [alert_type_id=" + alert_type_id + ", name="
				+ name + ", description=" + description 
				+ ", stereotype=" + stereotype + "]";
	}
	
	/**
	 * A typed overload, not an override: it returns false for null, and otherwise requires each of
	 * the four fields to match under the inherited eq comparison, so two beans with the same id
	 * but different names are unequal.
	 */
	@JsonIgnore
	public boolean equals(AlertTypePOJO pojo) {
		return ( pojo != null && eq(pojo.alert_type_id,alert_type_id) && eq(pojo.name, name) && eq(pojo.description, description) && eq(pojo.stereotype, stereotype));
	}
	
	@Override
	@JsonIgnore
	public boolean equals(Object o) {
		boolean isEqual = false;
		// Any argument that is not an AlertTypePOJO, including null, leaves isEqual false;
		// otherwise the cast routes the call to the typed overload.
		if( o instanceof AlertTypePOJO ) {
			isEqual = equals( (AlertTypePOJO) o);
		}
		return isEqual;
	}

	@JsonProperty("alert_type_id")
	public Long getAlert_type_id() {
		return alert_type_id;
	}

	@JsonProperty("alert_type_id")
	public void setAlert_type_id(Long alert_type_id) {
		this.alert_type_id = alert_type_id;
	}

	@JsonProperty("name")
	public String getName() {
		return name;
	}

	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}
	
	@JsonProperty("stereotype")
	public String getStereotype() {
		return stereotype;
	}

	@JsonProperty("stereotype")
	public void setStereotype(String stereotype) {
		this.stereotype = stereotype;
	}

	@JsonProperty("description")
	public String getDescription() {
		return description;
	}

	@JsonProperty("description")
	public void setDescription(String description) {
		this.description = description;
	}
}
