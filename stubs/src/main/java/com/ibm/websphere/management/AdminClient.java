// Stand-in for the application server's admin client: a connection to the admin port of a server of this machine.
// This server is a single server, member of no cluster, so a query for clusters finds none.
package com.ibm.websphere.management;

import java.util.Collections;
import java.util.Properties;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.ObjectName;
import javax.management.QueryExp;

public class AdminClient {

	private final Properties config;

	AdminClient(Properties config) {
		this.config = config;
	}

	public String getUser() {
		return config.getProperty("username");
	}

	public Set<ObjectName> queryNames(ObjectName name, QueryExp query) {
		// Every query finds nothing here, whatever name or query is given, unlike a real admin
		// client, which returns the matching MBeans.
		return Collections.emptySet();
	}

	public Object invoke(ObjectName name, String operation, Object[] params, String[] signature) throws InstanceNotFoundException {
		throw new InstanceNotFoundException(name + " is not registered on this server");
	}
}
