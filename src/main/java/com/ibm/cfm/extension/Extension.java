/*
 * Bean for one extension: private fields with paired accessors, plus a public lastUpdateDate. The
 * raw _label and _description strings are kept out of JSON by @JsonIgnore, so only the translated
 * label and description objects appear in output. With NON_NULL inclusion, any property left null
 * is omitted from the serialized form.
 */
package com.ibm.cfm.extension;

import com.ibm.cfm.i18n.I18nCollection;
import com.ibm.cfm.rest.BaseDataImpl;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One UI extension (a row of CFCONFIG.EXTENSIONS): where its module lives, its type and the flags
 * that tell how it may be used. The stored label and description (_label, _description) are an
 * i18n reference or a literal text; label and description carry them translated.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Extension extends BaseDataImpl {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private I18nCollection label;
	private I18nCollection description;
	private Integer typeId;
	private String solutionType;
	/**
	 * The flags are Integer, not boolean, so an unset flag stays null, is distinct from 0 and is
	 * left out of JSON.
	 */
	private Integer defaultExtension;
	private Integer readOnly;
	private Integer multiple;
	private Integer write;
	private Integer toggle;
	private String pathLocation;
	private String pathName;
	private String module;
	/**
	 * Public and without accessors, so Jackson finds it through field detection, while the private
	 * fields are reached through their getters and setters.
	 */
	public Long lastUpdateDate;

	/**
	 * Reached only through the underscore accessors; Jackson neither writes nor reads these two
	 * fields.
	 */
	private String _label;
	private String _description;

	public Extension() {
		super();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public I18nCollection getLabel() {
		return label;
	}

	public void setLabel(I18nCollection label) {
		this.label = label;
	}

	public I18nCollection getDescription() {
		return description;
	}

	public void setDescription(I18nCollection description) {
		this.description = description;
	}

	public Integer getTypeId() {
		return typeId;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public String getSolutionType() {
		return solutionType;
	}

	public void setSolutionType(String solutionType) {
		this.solutionType = solutionType;
	}

	public Integer getDefaultExtension() {
		return defaultExtension;
	}

	public void setDefaultExtension(Integer defaultExtension) {
		this.defaultExtension = defaultExtension;
	}

	public Integer getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(Integer readOnly) {
		this.readOnly = readOnly;
	}

	public Integer getMultiple() {
		return multiple;
	}

	public void setMultiple(Integer multiple) {
		this.multiple = multiple;
	}

	public Integer getWrite() {
		return write;
	}

	public void setWrite(Integer write) {
		this.write = write;
	}

	public Integer getToggle() {
		return toggle;
	}

	public void setToggle(Integer toggle) {
		this.toggle = toggle;
	}

	public String getPathLocation() {
		return pathLocation;
	}

	public void setPathLocation(String pathLocation) {
		this.pathLocation = pathLocation;
	}

	public String getPathName() {
		return pathName;
	}

	public void setPathName(String pathName) {
		this.pathName = pathName;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	@JsonIgnore
	public String get_label() {
		return _label;
	}

	@JsonIgnore
	public void set_label(String _label) {
		this._label = _label;
	}

	@JsonIgnore
	public String get_description() {
		return _description;
	}

	@JsonIgnore
	public void set_description(String _description) {
		this._description = _description;
	}

	/**
	 * Prints the translated label and description objects but not the raw _label or _description.
	 */
	@Override
	public String toString() {
		return "Extension [id=" + id + ", name=" + name + ", label=" + label + ", description=" + description
				+ ", typeId=" + typeId + ", solutionType=" + solutionType + ", defaultExtension=" + defaultExtension
				+ ", readOnly=" + readOnly + ", multiple=" + multiple + ", write=" + write + ", toggle=" + toggle
				+ ", pathLocation=" + pathLocation + ", pathName=" + pathName + ", module=" + module
				+ ", lastUpdateDate=" + lastUpdateDate + "]";
	}
}
