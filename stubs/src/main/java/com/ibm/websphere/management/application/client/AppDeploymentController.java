// Stand-in for the application server's deployment controller: reads an application archive (a zip), offers one
// task listing its modules, and saves the results used for installing it.
package com.ibm.websphere.management.application.client;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppDeploymentController {

	private final List<AppDeploymentTask> tasks = new ArrayList<>();
	private final Hashtable<String, Serializable> results = new Hashtable<>();
	private int next;

	private AppDeploymentController() {
	}

	public static AppDeploymentController readArchive(String archivePath, Hashtable prefs) throws Exception {
		AppDeploymentController controller = new AppDeploymentController();
		List<String[]> modules = new ArrayList<>();
		modules.add(new String[] { "module", "uri" });
		try (ZipFile zip = new ZipFile(new File(archivePath))) {
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				String name = e.nextElement().getName();
				if (name.endsWith(".war") || name.endsWith(".jar") || name.equals("WEB-INF/web.xml")) {
					modules.add(new String[] { new File(name).getName(), name });
				}
			}
		}
		// Only this one task is offered, so a getNextTask loop stops after it; the server's
		// controller offers many tasks for an archive.
		controller.tasks.add(new AppDeploymentTask("MapModulesToServers", modules.toArray(new String[0][])));
		if (prefs != null) {
			for (Object key : prefs.keySet()) {
				if (prefs.get(key) instanceof Serializable) {
					controller.results.put(key.toString(), (Serializable) prefs.get(key));
				}
			}
		}
		return controller;
	}

	public AppDeploymentTask getFirstTask() {
		next = 0;
		return getNextTask();
	}

	public AppDeploymentTask getNextTask() {
		return next < tasks.size() ? tasks.get(next++) : null;
	}

	public void saveAndClose() {
		for (AppDeploymentTask task : tasks) {
			results.put(task.getName(), task.getTaskData());
		}
	}

	public Hashtable<String, Serializable> getAppDeploymentSavedResults() {
		return results;
	}
}
