/*
 * Carries a registry user's profile and memberships as a JSON-bound bean. Serialization skips null
 * fields and the cache timestamp, and reading ignores unknown properties. equals compares most
 * profile and membership fields while hashCode uses only uid, which stays consistent because equal
 * users share a uid.
 */
package com.ibm.cfm.user;

import com.ibm.cfm.rest.BaseDataImpl;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A user of the security registry with the profile attributes the UI shows, the groups, roles and
 * teams the user belongs to, and the role the user currently works in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class User extends BaseDataImpl {
	private static final long serialVersionUID = 1L;

	public String uid;
	public String commonName;
	public String firstName;
	public String lastName;
	public String email;
	public String mobile;
	public String preferredLanguage;
	public String timeZone;
	/**
	 * Defaults to an empty string rather than null, so NON_NULL serialization still writes it
	 * unless it is set to null.
	 */
	public String calendarType = "";
	public String jpegPhoto;
	public String password;
	public String newPassword;
	/**
	 * Membership lists start empty, so a new user serializes them as [] and callers can add to
	 * them without a null check.
	 */
	public List<String> groups = new ArrayList<String>();
	public List<String> roles = new ArrayList<String>();
	public List<RoleMetaData> rolesMetaData = new ArrayList<RoleMetaData>();
	public List<String> teams = new ArrayList<String>();
	public String currentRole;
	protected long cacheTimestamp;

	public User() {
		super();
	}

	public User(String uid) {
		this();
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCommonName() {
		return commonName;
	}

	public void setCommonName(String commonName) {
		this.commonName = commonName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPreferredLanguage() {
		return preferredLanguage;
	}

	public void setPreferredLanguage(String preferredLanguage) {
		this.preferredLanguage = preferredLanguage;
	}

	public void setJpegPhoto(String jpegPhoto) {
		this.jpegPhoto = jpegPhoto;
	}

	public List<String> getGroups() {
		return groups;
	}

	/**
	 * Passing null replaces the list, so a later getGroups returns null and serialization omits
	 * the field.
	 */
	public void setGroups(List<String> groups) {
		this.groups = groups;
	}

	public List<String> getRoles() {
		return roles;
	}

	public void setRoles(List<String> roles) {
		this.roles = roles;
	}

	public List<RoleMetaData> getRolesMetaData() {
		return rolesMetaData;
	}

	public void setRolesMetaData(List<RoleMetaData> rolesMetaData) {
		this.rolesMetaData = rolesMetaData;
	}

	public List<String> getTeams() {
		return teams;
	}

	public void setTeams(List<String> teams) {
		this.teams = teams;
	}

	public String getCurrentRole() {
		return currentRole;
	}

	public void setCurrentRole(String currentRole) {
		this.currentRole = currentRole;
	}

	@JsonIgnore
	public long getCacheTimestamp() {
		return cacheTimestamp;
	}

	@JsonIgnore
	public void setCacheTimestamp(long cacheTimestamp) {
		this.cacheTimestamp = cacheTimestamp;
	}

	@Override
	public int hashCode() {
		// Hashes only uid on top of BaseDataImpl's constant 1; users with the same uid but
		// different profiles share a hash, and equals still tells them apart.
		return 31 * super.hashCode() + (uid == null ? 0 : uid.hashCode());
	}

	/**
	 * Users are equal when every profile field, membership and current role is equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// BaseDataImpl rejects null and other classes, so the cast below always succeeds.
		if (!super.equals(obj))
			return false;
		User o = (User) obj;
		// calendarType, rolesMetaData and cacheTimestamp are not compared; lists compare in order,
		// so groups [a, b] and [b, a] make two users unequal.
		return eq(uid, o.uid) && eq(commonName, o.commonName) && eq(firstName, o.firstName)
				&& eq(lastName, o.lastName) && eq(email, o.email) && eq(mobile, o.mobile)
				&& eq(preferredLanguage, o.preferredLanguage) && eq(timeZone, o.timeZone)
				&& eq(jpegPhoto, o.jpegPhoto) && eq(password, o.password) && eq(newPassword, o.newPassword)
				&& eq(groups, o.groups) && eq(roles, o.roles) && eq(teams, o.teams) && eq(currentRole, o.currentRole);
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public String toString() {
		// Leaves out the password fields, the photo, calendarType and rolesMetaData.
		return "User [uid=" + uid + ", commonName=" + commonName + ", firstName=" + firstName + ", lastName="
				+ lastName + ", email=" + email + ", mobile=" + mobile + ", preferredLanguage=" + preferredLanguage
				+ ", timeZone=" + timeZone + ", groups=" + groups + ", roles=" + roles + ", teams=" + teams
				+ ", currentRole=" + currentRole + "]";
	}
}
