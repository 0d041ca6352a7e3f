// Stand-in for the integration broker's deploy result: completion code and the broker's messages.
package com.ibm.broker.config.proxy;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class DeployResult {

	private final CompletionCodeType completionCode;
	private final Vector<LogEntry> responses = new Vector<>();

	DeployResult(CompletionCodeType completionCode, List<String> messages) {
		this.completionCode = completionCode;
		for (String m : messages) {
			responses.add(new LogEntry(m));
		}
	}

	public CompletionCodeType getCompletionCode() {
		return completionCode;
	}

	public Enumeration<LogEntry> getDeployResponses() {
		return responses.elements();
	}
}
