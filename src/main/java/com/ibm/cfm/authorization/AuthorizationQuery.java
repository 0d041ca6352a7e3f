package com.ibm.cfm.authorization;

/**
 * The grants to look up: every field set narrows the search; includeGroups also returns the grants
 * of the groups the identity belongs to.
 */
public class AuthorizationQuery extends Authorization {
	private static final long serialVersionUID = 1L;

	public Boolean includeGroups;

	public AuthorizationQuery() {
		super();
	}

	/**
	 * Only the resource fields have setters; the other filters are set through the inherited
	 * public fields.
	 */
	public void setResourceId(Integer resourceId) {
		this.resourceId = resourceId;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	@Override
	public String toString() {
		// Includes the inherited fields through super.toString().
		return "AuthorizationQuery [includeGroups=" + includeGroups + ", " + super.toString() + "]";
	}
}
