// Stand-in for the license metric library: the folder the metric records are written to.
package com.ibm.license.metric;

public class LoggerConfiguration {
	private String outputDir;

	public void setOutputDir(String outputDir) {
		this.outputDir = outputDir;
	}

	public String getOutputDir() {
		return outputDir;
	}
}
