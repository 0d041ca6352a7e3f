/*
 * Describes a subscription: id, name, description, target, audit number, init string, auto-start
 * flag and an ordered list of SubscribeAlertPOJO entries. It is written to JSON with snake_case
 * keys, while the fields use camelCase. Equality compares every scalar field through
 * EqualAbstractHelper.eq and then the alert lists position by position. Reading the alert list
 * through its getter creates the list when absent, and equals reads it that way, so comparing two
 * instances initializes both lists.
 */
package com.ibm.cf.dao.config.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.common.util.EqualAbstractHelper;

import java.util.ArrayList;
import java.util.List;

public class SubscribePOJO {
	
	  public final static String COPYRIGHT =
			    "\n\nLicensed Materials - Property of Acme Software\n\n" +
			    "PID 5725-P56\n\n" +
			    "(C) Copyright Acme Software Inc. 2013, 2015  All Rights Reserved\n\n" +
			    "US Government Users Restricted Rights - Use, duplication or\n" +
			    "disclosure restricted by GSA ADP Schedule Contract with\n" +
			    "Acme Software Inc.\n\n";

	
	private Long subscribeId;
	private String name;
	private String description;
	private String subscribeTarget;
	private Integer audit;	
	private String initString;
	private Boolean autoStart;
	private List<SubscribeAlertPOJO> subscribeAlerts;
	
	public SubscribePOJO(){
		
	}

	/**
	 * Leaves out the alert list and labels initString and autoStart as init_string and autostart.
	 */
	@Override
	@JsonIgnore
	public String toString() {
		return "SubscribePOJO [subscribeId=" + subscribeId + ", name=" + name
				+ ", description=" + description + ", subscribeTarget="
				+ subscribeTarget + ", audit=" + audit + ", init_string=" + initString
				+ ", autostart=" + autoStart + "]";
	}

	/**
	 * Order-sensitive: the sizes must match, then element i of one list is compared with element i
	 * of the other through SubscribeAlertPOJO.equals, so [a, b] against [b, a] is false unless a
	 * equals b. Both lists must be non-null, and a null entry in listOne throws
	 * NullPointerException.
	 */
	private boolean eqSubscribeAlertPojoList(List<SubscribeAlertPOJO> listOne, List<SubscribeAlertPOJO> listTwo) {
		if (listOne.size() != listTwo.size()) {
			return false;
		}
		for(int i = 0; i < listOne.size(); i++) {
			if (!listOne.get(i).equals(listTwo.get(i))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 
	 * @param s subscription to compare to
	 * @return true if subscribe_id, name, description, subscribe_target, audit, init_string,
	 * auto_start and the subscribe alerts are the same
	 */
	@JsonIgnore
	private boolean equals(SubscribePOJO s) {
		// Scalars are checked first, so the list walk runs only when all of them match. The lists
		// come from the getter, so a null field and an empty list compare equal, since the getter
		// replaces the null with an empty ArrayList.
		return (s != null &&
				EqualAbstractHelper.eq(s.subscribeId, this.subscribeId) &&
				EqualAbstractHelper.eq(s.name, this.name) &&
				EqualAbstractHelper.eq(s.description, this.description) &&
				EqualAbstractHelper.eq(s.subscribeTarget, this.subscribeTarget) &&
				EqualAbstractHelper.eq(s.audit, this.audit) &&
				EqualAbstractHelper.eq(s.initString, this.initString) &&
				EqualAbstractHelper.eq(s.autoStart, this.autoStart) &&
				eqSubscribeAlertPojoList(s.getSubscribe_alerts(), this.getSubscribe_alerts())
				);
	}

	@Override
	@JsonIgnore
	public boolean equals(Object o) {
		// Null and other types return false; the typed overload does the real comparison.
		if (o instanceof SubscribePOJO)
			return equals((SubscribePOJO) o);
		else
			return false;
	}

	@JsonProperty("subscribe_id")
	public Long getSubscribe_id() {
		return this.subscribeId;
	}

	@JsonProperty("subscribe_id")
	public void setSubscribe_id(Long subscribe_id) {
		this.subscribeId = subscribe_id;
	}

	@JsonProperty("name")
	public String getName() {
		return name;
	}

	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty("description")
	public String getDescription() {
		return description;
	}

	@JsonProperty("description")
	public void setDescription(String description) {
		this.description = description;
	}

	@JsonProperty("subscribe_target")
	public String getSubscribe_target() {
		return subscribeTarget;
	}

	@JsonProperty("subscribe_target")
	public void setSubscribe_target(String subscribe_target) {
		this.subscribeTarget = subscribe_target;
	}

	@JsonProperty("audit")
	public Integer getAudit() {
		return audit;
	}

	@JsonProperty("audit")
	public void setAudit(Integer audit) {
		this.audit = audit;
	}

	@JsonProperty("init_string")
	public String getInit_string() {
		return initString;
	}

	@JsonProperty("init_string")
	public void setInit_string(String init_string) {
		this.initString = init_string;
	}

	@JsonProperty("auto_start")
	public Boolean getAutoStart() {
		return autoStart;
	}

	@JsonProperty("auto_start")
	public void setAutoStart(Boolean inputAutoStart) {
		this.autoStart = inputAutoStart;
	}

	/**
	 * Never returns null: an empty ArrayList is created on the first call and kept, and the
	 * returned list is live.
	 */
	@JsonProperty("subscribe_alerts")
	public List<SubscribeAlertPOJO> getSubscribe_alerts() {
		if (null == subscribeAlerts)
			subscribeAlerts = new ArrayList<SubscribeAlertPOJO>();
		return subscribeAlerts;
	}

	/**
	 * Null is accepted here; the next getter call replaces it with an empty list.
	 */
	@JsonProperty("subscribe_alerts")
	public void setSubscribe_alerts(List<SubscribeAlertPOJO> subscribe_alerts) {
		this.subscribeAlerts = subscribe_alerts;
	}
	
}
