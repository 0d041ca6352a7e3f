// Stand-in for the application server's application management proxy: the applications installed on this server
// are kept as <cf.data.dir>/server-admin/applications/<appName>.ear (cf.data.dir defaults to ./cfdata).
package com.ibm.websphere.management.application;

import com.ibm.websphere.management.AdminClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;

/**
 * Calls here never reach a server, unlike the server's proxy, which goes through the admin client;
 * the client argument is ignored.
 */
public class AppManagementProxy implements AppManagement {

	private final File folder = new File(System.getProperty("cf.data.dir", "cfdata"), "server-admin/applications");

	public static AppManagement getJMXProxyForClient(AdminClient client) {
		return new AppManagementProxy();
	}

	@Override
	public boolean checkIfAppExists(String appName, Hashtable prefs, String workspaceId) {
		return new File(folder, appName + ".ear").isFile();
	}

	@Override
	public void installApplication(String localArchivePath, String appName, Hashtable properties, String workspaceId) throws Exception {
		File archive = new File(localArchivePath);
		if (!archive.isFile()) {
			throw new FileNotFoundException(localArchivePath);
		}
		folder.mkdirs();
		Files.copy(archive.toPath(), new File(folder, appName + ".ear").toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
