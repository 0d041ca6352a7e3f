package com.ibm.cfm.user;

import com.ibm.cfm.rest.BaseDataImpl;

/**
 * A group of the security registry, by display name; as a query, the name is the pattern of the
 * groups to find.
 */
public class Group extends BaseDataImpl {
	private static final long serialVersionUID = 1L;

	public String name;

	public Group() {
		super();
	}

	public Group(String displayName) {
		this();
		this.name = displayName;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "Group [name=" + name + "]";
	}
}
