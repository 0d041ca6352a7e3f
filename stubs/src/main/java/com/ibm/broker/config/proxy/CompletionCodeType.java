// Stand-in for the integration broker's completion codes of a deploy.
package com.ibm.broker.config.proxy;

public enum CompletionCodeType {
	success, failure, pending, cancelled, submitted
}
