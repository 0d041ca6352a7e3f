package com.ibm.cfm.style;

import com.ibm.cfm.rest.BaseDataImpl;

/**
 * One style configuration of a page component, for one assessment context. The path depth a
 * query sets (page, component, sub component, context id) narrows the style lookup.
 */
public class StyleEntry extends BaseDataImpl {
	private static final long serialVersionUID = 1L;

	public String page;
	public String component;
	public String subComponent;
	public String configuration;
	public Integer contextId;
	public String stereoType;

	public StyleEntry() {
		super();
	}

	/**
	 * Each constructor chains to the shorter one and adds one more key field, so a query built
	 * with fewer arguments leaves the deeper fields null.
	 */
	public StyleEntry(String page) {
		this.page = page;
	}

	public StyleEntry(String page, String component) {
		this(page);
		this.component = component;
	}

	public StyleEntry(String page, String component, String subComponent) {
		this(page, component);
		this.subComponent = subComponent;
	}

	/**
	 * The int is boxed here, so only this constructor sets contextId. No constructor sets
	 * configuration, so isValid stays false until it is assigned.
	 */
	public StyleEntry(String page, String component, String subComponent, int contextId) {
		this(page, component, subComponent);
		this.contextId = contextId;
	}

	/**
	 * An entry can be stored when its whole key and its configuration are set.
	 */
	public static boolean isValid(StyleEntry entry) {
		return entry != null && entry.page != null && entry.component != null && entry.subComponent != null
				&& entry.configuration != null && entry.contextId != null;
	}

	public String getPage() {
		return page;
	}

	public String getComponent() {
		return component;
	}

	public String getSubComponent() {
		return subComponent;
	}

	public Integer getContextId() {
		return contextId;
	}

	@Override
	public String toString() {
		return "StyleEntry [page=" + page + ", component=" + component + ", subComponent=" + subComponent
				+ ", configuration=" + configuration + ", contextId=" + contextId + ", stereoType=" + stereoType + "]";
	}
}
