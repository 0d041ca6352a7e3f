package com.ibm.cfm.user;

import com.ibm.cfm.rest.BaseDataImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * A role of the application and the registry groups whose members hold it.
 */
public class Role extends BaseDataImpl {
	private static final long serialVersionUID = 1L;

	public String name;
	/**
	 * Starts empty, so a role built without groups still has a list. setGroups stores the given
	 * list itself, so getRoles shares its lists with roleGroupsMap.
	 */
	public List<String> groups = new ArrayList<String>();

	public Role() {
		super();
	}

	public Role(String roleName) {
		this();
		this.name = roleName;
	}

	public void setGroups(List<String> groups) {
		this.groups = groups;
	}

	@Override
	public String toString() {
		return "Role [name=" + name + ", groups=" + groups + "]";
	}
}
