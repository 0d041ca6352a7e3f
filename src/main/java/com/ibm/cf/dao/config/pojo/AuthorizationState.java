package com.ibm.cf.dao.config.pojo;

/**
 * Authorization state of one segment value: its name, stereotype and whether the team is
 * authorized for it.
 */
public class AuthorizationState {

	private String name;
	private String stereotype;
	/**
	 * Primitive boolean, so an instance whose flag was never set reports not authorized rather
	 * than null.
	 */
	private boolean authorized;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStereotype() {
		return stereotype;
	}

	public void setStereotype(String stereotype) {
		this.stereotype = stereotype;
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}
}
