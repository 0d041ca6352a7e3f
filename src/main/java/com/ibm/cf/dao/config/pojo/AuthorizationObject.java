/*
 * Mutable holder for a focal object string, an authorized flag (false until set) and a list of
 * segments, with no logic beyond its getters and setters.
 */
package com.ibm.cf.dao.config.pojo;

import java.util.List;

/**
 * Authorization related object holding a focal object, its authorization
 * flag and its segments.
 */
public class AuthorizationObject {

	private String focalObject;
	private boolean authorized;

	/**
	 * Null until setSegments runs; the setter keeps the caller's list reference itself.
	 */
	private List<AuthorizationSegment> segments;

	public List<AuthorizationSegment> getSegments() {
		return segments;
	}

	public void setSegments(List<AuthorizationSegment> segments) {
		this.segments = segments;
	}

	public String getFocalObject() {
		return focalObject;
	}

	public void setFocalObject(String focalObject) {
		this.focalObject = focalObject;
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}

}
