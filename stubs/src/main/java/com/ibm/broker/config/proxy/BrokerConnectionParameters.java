// Stand-in for the integration broker's connection parameters: where the integration node listens.
package com.ibm.broker.config.proxy;

public interface BrokerConnectionParameters {

	String getHost();

	int getPort();
}
