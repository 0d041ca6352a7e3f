/*
 * One edge found by a network search, linking a source id and type to a target id and type. The
 * names are bound the same way in XML, through JAXB on the fields, and in JSON, through Jackson on
 * the accessors. Getters turn null fields into empty strings, so equals and hashCode can call
 * String methods without null checks. Equality ignores direction: an edge equals its reverse, so a
 * set or map treats A->B and B->A as one entry.
 */
package com.ibm.cf.dao.networksearch.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "networksearchresult")
public class NetworkSearchResultPOJO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\nPID 5725-P56\n\n(C) Copyright Acme Software 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Software.\n\n";

	@XmlElement(name = "sourceid")
	private String sourceId;

	@XmlElement(name = "sourcetype")
	private String sourceType;

	@XmlElement(name = "targetid")
	private String targetId;

	@XmlElement(name = "targettype")
	private String targetType;

	@JsonProperty("sourceid")
	public String getSourceId() {
		// Writes "" into the field itself, so reading a null value changes the object. The other
		// three getters behave the same way.
		if (sourceId == null) {
			sourceId = "";
		}
		return this.sourceId;
	}

	@JsonProperty("sourceid")
	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}
	@JsonProperty("sourcetype")
	public String getSourceType() {
		if (sourceType == null) {
			sourceType = "";
		}
		return this.sourceType;
	}

	@JsonProperty("sourcetype")
	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	@JsonProperty("targetid")
	public String getTargetId() {
		if (targetId == null) {
			targetId = "";
		}
		return this.targetId;
	}

	@JsonProperty("targetid")
	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	@JsonProperty("targettype")
	public String getTargetType() {
		if (targetType == null) {
			targetType = "";
		}
		return this.targetType;
	}

	@JsonProperty("targettype")
	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null || !(other instanceof NetworkSearchResultPOJO)) {
			return false;
		}
		NetworkSearchResultPOJO that = (NetworkSearchResultPOJO) other;
		// Same direction: each of the four values matches its counterpart.
		if (
				this.getSourceId().equals(that.getSourceId()) &&
				this.getSourceType().equals(that.getSourceType()) &&
				this.getTargetId().equals(that.getTargetId()) &&
				this.getTargetType().equals(that.getTargetType()) ) {
			return true;
		}
		// Reversed direction: this source matches that target and the reverse. For example,
		// (1,person)->(2,account) equals (2,account)->(1,person).
		if (
				this.getSourceId().equals(that.getTargetId()) &&
				this.getSourceType().equals(that.getTargetType()) &&
				this.getTargetId().equals(that.getSourceId()) &&
				this.getTargetType().equals(that.getSourceType()) ) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Each endpoint is hashed as 31*id + type, so an id stays paired with its own type. For
		// example, (a,t1)->(b,t2) and (a,t2)->(b,t1) usually hash differently. Int overflow simply
		// wraps.
		int sourceHash = 31 * getSourceId().hashCode() + getSourceType().hashCode();
		int targetHash = 31 * getTargetId().hashCode() + getTargetType().hashCode();
		// independent of direction, as equals treats swapped source and target as equal
		return 31 + sourceHash + targetHash;
	}
}
