package com.ibm.cfm.user;

import java.io.Serializable;

/**
 * What the UI shows for one role of a user: the translated role name and the role's start page.
 */
public class RoleMetaData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String roleName;
	/**
	 * Translated label of roleName. createUser falls back to roleName when no translation can be
	 * read.
	 */
	public String i18nName;
	/**
	 * Start page from the role group settings. It is null when the entry has no page.
	 */
	public String page;

	public RoleMetaData() {
	}

	public RoleMetaData(String roleName) {
		this.roleName = roleName;
	}

	@Override
	public String toString() {
		return "RoleMetaData [roleName=" + roleName + ", i18nName=" + i18nName + ", page=" + page + "]";
	}
}
