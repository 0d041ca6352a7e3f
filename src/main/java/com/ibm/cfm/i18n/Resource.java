/*
 * Holds one translated text row and maps it to and from JSON through the shared object mapper;
 * equals and hashCode compare the row fields on top of BaseDataImpl's same-class check.
 */
package com.ibm.cfm.i18n;

import com.ibm.cfm.json.JSONUtils;
import com.ibm.cfm.rest.BaseDataImpl;

import java.io.IOException;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One translated text: the value of a key of a group in one locale (a row of
 * CFCONFIG.I18N_RESOURCE). Without locale and value it is the reference {"group":..,"key":..}
 * that labels store.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Resource extends BaseDataImpl {
	private static final long serialVersionUID = 1L;

	public Integer id;
	public String group;
	public String locale;
	public String key;
	public String value;
	public Long lastUpdateDate;

	public Resource() {
		super();
	}

	public Resource(String group, String key) {
		super();
		this.group = group;
		this.key = key;
	}

	/**
	 * Properties not declared here are skipped because of ignoreUnknown; malformed text throws
	 * IOException.
	 */
	public static Resource toObject(String s) throws IOException {
		return JSONUtils.objectMapper.readValue(s, Resource.class);
	}

	public String toJsonString() throws IOException {
		return JSONUtils.objectMapper.writeValueAsString(this);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from BaseDataImpl's constant hash of 1 and folds in the same fields equals
		// compares, leaving out lastUpdateDate, so equal resources always hash alike.
		int result = super.hashCode();
		result = prime * result + ((group == null) ? 0 : group.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		result = prime * result + ((locale == null) ? 0 : locale.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// BaseDataImpl returns false for null or another class, so the cast below cannot fail.
		if (!super.equals(obj))
			return false;
		Resource other = (Resource) obj;
		// lastUpdateDate is not compared: two copies of one row read at different update times are
		// equal.
		return eq(group, other.group) && eq(id, other.id) && eq(key, other.key) && eq(locale, other.locale)
				&& eq(value, other.value);
	}

	/**
	 * Null-aware equality: two nulls are equal, a null and a value are not.
	 */
	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public String toString() {
		return "Resource [id=" + id + ", group=" + group + ", locale=" + locale + ", key=" + key + ", value=" + value
				+ ", lastUpdateDate=" + lastUpdateDate + "]";
	}
}
