// Stand-in for the license metric library: where the product instance is installed.
package com.ibm.license.metric;

public class InstanceDetails {
	private final String path;

	public InstanceDetails(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
