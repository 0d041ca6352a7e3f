/*
 * Links a subscription to an alert type and to the event type that results from it, each type
 * given both by id and by stereotype, with snake_case JSON keys. Equality rests on the three ids
 * only and ignores the two stereotype strings, so alerts that differ only in stereotype are equal.
 * SubscribePOJO holds a list of these and compares those lists element by element through this
 * equals.
 */
package com.ibm.cf.dao.config.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.common.util.EqualAbstractHelper;

public class SubscribeAlertPOJO {

	  public final static String COPYRIGHT =
			    "\n\nLicensed Materials - Property of Acme Software\n\n" +
			    "PID 5725-P56\n\n" +
			    "(C) Copyright Acme Software Inc. 2013, 2015  All Rights Reserved\n\n" +
			    "US Government Users Restricted Rights - Use, duplication or\n" +
			    "disclosure restricted by GSA ADP Schedule Contract with\n" +
			    "Acme Software Inc.\n\n";
	
	
	private Long subscribe_id;
	private Long alert_type_id;
	private Long resulting_event_type_id;
	private String alert_stereotype;
	private String resulting_event_stereotype;

	
	
	
	public SubscribeAlertPOJO(){
		
	}

	@Override
	@JsonIgnore
	public String toString() {
		return "SubscribePOJO [subscribe_id=" + subscribe_id
				+ ", alert_type_id=" + alert_type_id + ", alert_stereotype="
				+ alert_stereotype + ", resulting_event_type_id=" + resulting_event_type_id
				+ ", resulting_event_stereotype=" + resulting_event_stereotype + "]";
	}
	
	/**
	 * 
	 * @param s alert to compare to
	 * @return true if subscribe_id, alert_type_id, resulting_event_type_id are the same
	 */
	@JsonIgnore
	private boolean equals(SubscribeAlertPOJO s) {
		// Checks for null first, then compares subscribe_id, alert_type_id and
		// resulting_event_type_id through EqualAbstractHelper.eq, stopping at the first mismatch.
		return (s != null &&
				EqualAbstractHelper.eq(s.subscribe_id, this.subscribe_id) &&
				EqualAbstractHelper.eq(s.alert_type_id, this.alert_type_id) &&
				EqualAbstractHelper.eq(s.resulting_event_type_id, this.resulting_event_type_id)
);
	}

	@Override
	@JsonIgnore
	public boolean equals(Object o) {
		// Anything that is not a SubscribeAlertPOJO, null included, yields false; otherwise the
		// typed overload decides.
		if (o instanceof SubscribeAlertPOJO)
			return equals((SubscribeAlertPOJO) o);
		else
			return false;
	}

	@JsonProperty("alert_stereotype")
	public String getAlert_stereotype() {
		return alert_stereotype;
	}

	@JsonProperty("alert_stereotype")
	public void setAlert_stereotype(String alert_stereotype) {
		this.alert_stereotype = alert_stereotype;
	}

	@JsonProperty("resulting_event_stereotype")
	public String getResulting_event_stereotype() {
		return resulting_event_stereotype;
	}

	@JsonProperty("resulting_event_stereotype")
	public void setResulting_event_stereotype(String resulting_event_stereotype) {
		this.resulting_event_stereotype = resulting_event_stereotype;
	}

	@JsonProperty("subscribe_id")
	public Long getSubscribe_id() {
		return subscribe_id;
	}

	@JsonProperty("subscribe_id")
	public void setSubscribe_id(Long subscribe_id) {
		this.subscribe_id = subscribe_id;
	}

	@JsonIgnore
	@JsonProperty("alert_type_id")
	public Long getAlert_type_id() {
		return alert_type_id;
	}

	@JsonIgnore
	@JsonProperty("alert_type_id")
	public void setAlert_type_id(Long alert_type_id) {
		this.alert_type_id = alert_type_id;
	}

	/**
	 * Has the same pairing of annotations as alert_type_id; the setter's parameter is named
	 * resulting_event_id but it fills resulting_event_type_id.
	 */
	@JsonIgnore
	@JsonProperty("resulting_event_type_id")
	public Long getResulting_event_type_id() {
		return resulting_event_type_id;
	}

	@JsonIgnore
	@JsonProperty("resulting_event_type_id")
	public void setResulting_event_type_id(Long resulting_event_id) {
		this.resulting_event_type_id = resulting_event_id;
	}


	
	

}
