// Stand-in for the application server's deployment task: one step of preparing an archive for installation, with
// its table of settings.
package com.ibm.websphere.management.application.client;

public class AppDeploymentTask {

	private final String name;
	private String[][] data;

	AppDeploymentTask(String name, String[][] data) {
		this.name = name;
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public String[][] getTaskData() {
		return data;
	}

	public void setTaskData(String[][] data) {
		this.data = data;
	}
}
