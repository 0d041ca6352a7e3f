package com.ibm.cf.deployment;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Deploy a single Bar file to IIB server 
 * 
 */
public class DeployBarRequest {
	
    public static final String COPYRIGHT =  "\n\nLicensed Materials - Property of IBM\n\n" +
            "PID 5725-P56\n\n" +
            "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with\n" +
            "IBM Corp.\n\n";

    /**
     * The bar file to use
     */
	private String barFileName;
	
	/**
	 * Default queue manager
	 */
	private String queueManager = "CFQM";
	
	/**
	 * Default host
	 */
	private String host = "localhost";
	
	/**
	 * Default port
	 */
	private int port = 2414;
	
	/**
	 * Default execution group
	 */
	private String executionGroup = "default";

	/**
	 * The Broker file string.
	 */
	private String brokerFile = null;

	/**
	 * Ctor 
	 */
	public DeployBarRequest() {
	}

	/**
	 * Bar file
	 * @return the bar file
	 */
	@JsonProperty("barFileName")
	public String getBarFileName() {
		return barFileName;
	}


	/**
	 * Bar file
	 * @param m the bar file to set
	 */
	@JsonProperty("barFileName")
	public void setBarFileName(String m) {
		this.barFileName = m;
	}
	
	/**
	 * QueueManager for Deploy
	 * @return qmgr 
	 */
	@JsonProperty("queueManager")
	public String getQueueManager() {
		return queueManager;
	}


	/**
	 * QueueManager for Deploy
	 * @param m the qmgr 
	 */
	@JsonProperty("queueManager")
	public void setQueueManager(String m) {
		this.queueManager = m;
	}

	/**
	 * TCP/IP host for Deploy
	 * @return host 
	 */
	@JsonProperty("host")
	public String getHost() {
		return host;
	}


	/**
	 * TCP/IP host for Deploy
	 * @param m the host 
	 */
	@JsonProperty("host")
	public void setHost(String m) {
		this.host = m;
	}

	/**
	 * TCP/IP port for Deploy
	 * @return port 
	 */
	@JsonProperty("port")
	public int getPort() {
		return port;
	}


	/**
	 * TCP/IP port for Deploy
	 * @param m the port 
	 */
	@JsonProperty("port")
	public void setPort(int m) {
		this.port = m;
	}

	/**
	 * Execution group for Deploy
	 * @return exGroup 
	 */
	@JsonProperty("executionGroup")
	public String getExecutionGroup() {
		return executionGroup;
	}


	/**
	 * Execution group for Deploy
	 * @param m the exGroup 
	 */
	@JsonProperty("executionGroup")
	public void setExecutionGroup(String m) {
		this.executionGroup = m;
	}
	
	/**
	 * Broker file, when deploying locally 
	 * @return broker file for local server
	 */
	@JsonProperty("brokerFile")
	public String getBrokerFile() {
		return brokerFile;
	}


	/**
	 * Broker file, when deploying locally 
	 * @param m brokerFile for local server
	 */
	@JsonProperty("brokerFile")
	public void setBrokerFile(String m) {
		this.brokerFile = m;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Fields that are still null print as "null".
		return barFileName + "," + host + ":" + port + ", qmgr=" + queueManager + ", exGroup=" + executionGroup + ", brokerFile=" + brokerFile;
	}

}
