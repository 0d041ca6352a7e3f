// Stand-in for the application server's application management: installed applications.
package com.ibm.websphere.management.application;

import java.util.Hashtable;

public interface AppManagement {

	boolean checkIfAppExists(String appName, Hashtable prefs, String workspaceId) throws Exception;

	void installApplication(String localArchivePath, String appName, Hashtable properties, String workspaceId) throws Exception;
}
