// Stand-in for the integration broker's proxy: the integration node listening at host:port is a folder
// <cf.data.dir>/integration-node/<host>_<port> (cf.data.dir defaults to ./cfdata, as for the server); its execution
// groups are subfolders. Only a host of this machine can be reached.
package com.ibm.broker.config.proxy;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;

public class BrokerProxy {

	private static long retryMs;

	private final File folder;
	private final String name;

	private BrokerProxy(File folder, String name) {
		this.folder = folder;
		this.name = name;
	}

	public static void setRetryCharacteristics(long timeToWaitMs) {
		retryMs = timeToWaitMs;
	}

	public static BrokerProxy getInstance(BrokerConnectionParameters params) throws IOException {
		String host = params.getHost();
		InetAddress address = InetAddress.getByName(host);
		if (!address.isLoopbackAddress() && NetworkInterface.getByInetAddress(address) == null) {
			throw new ConnectException("No integration node reachable at " + host + ":" + params.getPort()
					+ " within " + retryMs + " ms");
		}
		File nodes = new File(System.getProperty("cf.data.dir", "cfdata"), "integration-node");
		return new BrokerProxy(new File(nodes, host + "_" + params.getPort()), "IntegrationNode@" + host + ":" + params.getPort());
	}

	public String getName() {
		return name;
	}

	/**
	 * Always true in this stub; BrokerProxy reports whether the node has sent its data yet.
	 */
	public boolean hasBeenPopulatedByBroker(boolean waitIfNecessary) {
		return true;
	}

	public ExecutionGroupProxy getExecutionGroupByName(String egName) {
		File eg = new File(folder, egName);
		return eg.isDirectory() ? new ExecutionGroupProxy(egName, eg) : null;
	}

	public ExecutionGroupProxy createExecutionGroup(String egName) {
		File eg = new File(folder, egName);
		eg.mkdirs();
		return eg.isDirectory() ? new ExecutionGroupProxy(egName, eg) : null;
	}

	public void disconnect() {
	}
}
