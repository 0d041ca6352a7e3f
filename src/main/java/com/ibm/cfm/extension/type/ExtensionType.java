/*
 * Bean for one extension type with paired accessors; parentId carries the parent reference held in
 * the row. The raw _label is hidden from JSON, while the translated label is serialized. compareTo
 * sorts on the text chosen by text().
 */
package com.ibm.cfm.extension.type;

import com.ibm.cfm.i18n.I18nCollection;
import com.ibm.cfm.rest.BaseDataImpl;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One extension type or sub type (a row of CFCONFIG.EXTENSION_TYPES or EXTENSION_SUB_TYPES).
 * Types order by their translated label, ignoring case.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ExtensionType extends BaseDataImpl implements Comparable<ExtensionType> {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private I18nCollection label;
	private String type;
	private Integer parentId;
	private Integer configurationExtensionId;
	/**
	 * Public and without accessors, so Jackson picks it up as a field.
	 */
	public Long lastUpdateDate;

	/**
	 * Kept out of JSON; it serves as the sort text only when no translated label is present.
	 */
	private String _label;

	public ExtensionType() {
		super();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public I18nCollection getLabel() {
		return label;
	}

	public void setLabel(I18nCollection label) {
		this.label = label;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public Integer getConfigurationExtensionId() {
		return configurationExtensionId;
	}

	public void setConfigurationExtensionId(Integer configurationExtensionId) {
		this.configurationExtensionId = configurationExtensionId;
	}

	@JsonIgnore
	public String get_label() {
		return _label;
	}

	@JsonIgnore
	public void set_label(String _label) {
		this._label = _label;
	}

	@Override
	public int compareTo(ExtensionType other) {
		// Because case is ignored, "alpha" sorts before "Beta", although 'B' precedes 'a' by code
		// point.
		return text(this).compareToIgnoreCase(text(other));
	}

	/**
	 * Prefers the translated label, then falls back to the raw _label, and finally to "" when
	 * neither is set. So compareTo never meets null, and an unlabelled type sorts before any type
	 * with a non-empty label.
	 */
	private static String text(ExtensionType type) {
		if (type.label != null && type.label.getI18nLabel() != null) {
			return type.label.getI18nLabel();
		}
		return type._label != null ? type._label : "";
	}

	@Override
	public String toString() {
		// The raw _label is left out of the printed form.
		return "ExtensionType [id=" + id + ", label=" + label + ", type=" + type + ", parentId=" + parentId
				+ ", configurationExtensionId=" + configurationExtensionId + ", lastUpdateDate=" + lastUpdateDate + "]";
	}
}
