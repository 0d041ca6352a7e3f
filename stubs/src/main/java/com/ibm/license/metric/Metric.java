// Stand-in for the license metric library: one metric value of a type over a period.
package com.ibm.license.metric;

import java.util.Date;

public class Metric {
	private final String type;
	private final int value;
	private final Date startTime;
	private String subType;
	private Date endTime;

	public Metric(String type, int value, Date startTime) {
		this.type = type;
		this.value = value;
		this.startTime = startTime;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getType() {
		return type;
	}

	public int getValue() {
		return value;
	}

	public Date getStartTime() {
		return startTime;
	}

	public String getSubType() {
		return subType;
	}

	public Date getEndTime() {
		return endTime;
	}
}
