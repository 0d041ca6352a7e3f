// Stand-in for the integration broker's log entry: one message of a deploy response.
package com.ibm.broker.config.proxy;

public class LogEntry {

	private final String detail;

	LogEntry(String detail) {
		this.detail = detail;
	}

	public String getDetail() {
		return detail;
	}
}
