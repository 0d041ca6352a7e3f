// Stand-in for the application server's admin service factory: this server is process "server1" of node
// "<host>Node" in cell "<host>Cell".
package com.ibm.websphere.management;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class AdminServiceFactory {

	public static AdminService getAdminService() {
		String host;
		try {
			host = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			host = "localhost";
		}
		final String h = host.contains(".") ? host.substring(0, host.indexOf('.')) : host;
		return new AdminService() {
			public String getCellName() {
				return h + "Cell";
			}

			public String getNodeName() {
				return h + "Node";
			}

			public String getProcessName() {
				// Always "server1" in this stub, whatever process it runs in.
				return "server1";
			}
		};
	}
}
