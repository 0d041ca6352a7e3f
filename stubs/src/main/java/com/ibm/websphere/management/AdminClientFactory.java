// Stand-in for the application server's admin client factory: connects to a host of this machine with a user name
// and password given.
package com.ibm.websphere.management;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Properties;

public class AdminClientFactory {

	public static AdminClient createAdminClient(Properties config) throws Exception {
		String host = config.getProperty("host", "localhost");
		InetAddress address = InetAddress.getByName(host);
		// Only the host is checked; the port is never connected to, unlike the real factory, which
		// opens a connection to it.
		if (!address.isLoopbackAddress() && NetworkInterface.getByInetAddress(address) == null) {
			throw new ConnectException("No admin service at " + host + ":" + config.getProperty("port"));
		}
		if (config.getProperty("username") == null || config.getProperty("password") == null) {
			throw new SecurityException("No user name or password given for " + host);
		}
		return new AdminClient(config);
	}
}
