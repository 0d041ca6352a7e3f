package com.ibm.cfm.userattribute;

import com.ibm.cfm.i18n.I18nCollection;
import com.ibm.cfm.rest.BaseDataImpl;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One user profile attribute (a row of CFCONFIG.PROFILE_ATTRIBUTES_ALL). The stored label and
 * description (_label, _description) are an i18n reference or a literal text; label and
 * description carry them translated.
 */
@JsonIgnoreProperties(value = { "_label", "_description" }, ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class UserAttribute extends BaseDataImpl {
	private static final long serialVersionUID = 1L;

	// Filled from the row id. The single-attribute lookup takes the same id.
	public int id;
	public String name;
	public I18nCollection label;
	public I18nCollection description;
	// The data service treats any non-zero custom value as a request for the custom attributes.
	public int custom;
	public String dataType;
	public String defaultValue;
	public String displayPane;
	public String ldapName;
	public int required;
	public String storeData;
	// A Long rather than a long, so an unset date stays null and NON_NULL leaves it out of JSON.
	public Long lastUpdateDate;

	// These fields hold the stored forms. @JsonIgnoreProperties keeps both names out of JSON in
	// either direction.
	protected String _label;
	protected String _description;

	public UserAttribute() {
		super();
	}

	/**
	 * An attribute can be stored when it has a name and a data type.
	 */
	public static boolean isValid(UserAttribute attribute) {
		// Checks only for nulls, so an empty name or data type still passes.
		return attribute != null && attribute.name != null && attribute.dataType != null;
	}

	public int getId() {
		return id;
	}

	public int getCustom() {
		return custom;
	}

	public void setCustom(int custom) {
		this.custom = custom;
	}

	@Override
	public String toString() {
		return "UserAttribute [id=" + id + ", name=" + name + ", label=" + label + ", description=" + description
				+ ", custom=" + custom + ", dataType=" + dataType + ", defaultValue=" + defaultValue
				+ ", displayPane=" + displayPane + ", ldapName=" + ldapName + ", required=" + required
				+ ", storeData=" + storeData + ", lastUpdateDate=" + lastUpdateDate + ", _label=" + _label
				+ ", _description=" + _description + "]";
	}
}
