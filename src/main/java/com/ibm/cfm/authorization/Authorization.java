package com.ibm.cfm.authorization;

import com.ibm.cfm.rest.BaseDataImpl;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One access grant (a row of CFCONFIG.RESOURCE_ACCESS): an identity of a type (user, role,
 * group) may read, or also write, one resource.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Authorization extends BaseDataImpl {
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed types let an unset field stay null, and with NON_NULL such fields are left out of the
	 * JSON.
	 */
	public Integer id;
	public Integer resourceId;
	public String resourceType;
	public String identity;
	public String identityType;
	/**
	 * null, true and false are three distinct states here.
	 */
	public Boolean writeAccess;
	public Long lastUpdateDate;

	public Authorization() {
		super();
	}

	public String getIdentity() {
		return identity;
	}

	public String getIdentityType() {
		return identityType;
	}

	public Boolean getWriteAccess() {
		return writeAccess;
	}

	@Override
	public String toString() {
		return "Authorization [id=" + id + ", resourceId=" + resourceId + ", resourceType=" + resourceType
				+ ", identity=" + identity + ", identityType=" + identityType + ", writeAccess=" + writeAccess
				+ ", lastUpdateDate=" + lastUpdateDate + "]";
	}
}
