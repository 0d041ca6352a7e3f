// Stand-in for the application server's admin service: the identity (cell, node, process) of this server.
package com.ibm.websphere.management;

public interface AdminService {

	String getCellName();

	String getNodeName();

	String getProcessName();
}
