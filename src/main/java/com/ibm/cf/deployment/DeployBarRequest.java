/*
 * Describes one BAR file deployment: file name, target host and port, queue manager, execution
 * group and an optional broker file, with a Jackson mapping for each. All fields except
 * barFileName and brokerFile start with defaults, so JSON that leaves them out yields queue
 * manager CFQM on localhost:2414 with execution group "default".
 */
package com.ibm.cf.deployment;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DeployBarRequest
{
	public static final String COPYRIGHT = "\n"
		+ "\nLicensed Materials - Property of IBM"
		+ "\n"
		+ "\nPID 5725-P56"
		+ "\n"
		+ "\n(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved"
		+ "\n"
		+ "\nUS Government Users Restricted Rights - Use, duplication or"
		+ "\ndisclosure restricted by GSA ADP Schedule Contract with"
		+ "\nIBM Corp."
		+ "\n\n";
    
    /**
     * Has no default and stays null until it is set.
     */
    private String barFileName;
    private String queueManager    = "CFQM";  // default
    private String host            = "localhost";  // default
    private int    port            = 2414;  // default
    private String executionGroup  = "default";  // default
    
    private String brokerFile      = null;  // default    
    
    @JsonProperty("barFileName")
    public String getBarFileName()
    {
        return barFileName;
    }
    
    @JsonProperty("barFileName")
    public void setBarFileName(String barFileName)
    {
        this.barFileName = barFileName;
    }
    
    @JsonProperty("queueManager")
    public String getQueueManager()
    {
        return queueManager;
    }
    
    @JsonProperty("queueManager")
    public void setQueueManager(String qm)
    {
        queueManager = qm;
    }
    
    @JsonProperty("host")
    public String getHost()
    {
        return host;
    }
    
    @JsonProperty("host")
    public void setHost(String host)
    {
        this.host = host;
    }
    
    @JsonProperty("port")
    public int getPort()
    {
        return port;
    }
    
    @JsonProperty("port")
    public void setPort(int port)
    {
        this.port = port;
    }
    
    @JsonProperty("executionGroup")
    public String getExecutionGroup()
    {
        return executionGroup;
    }
    
    @JsonProperty("executionGroup")
    public void setExecutionGroup(String eg)
    {
        executionGroup = eg;
    }
    
    @JsonProperty("brokerFile")
    public String getBrokerFile()
    {
        return brokerFile;
    }
    
    @JsonProperty("brokerFile")
    public void setBrokerFile(String brokerFile)
    {
        this.brokerFile = brokerFile;
    }
    
    @Override
    public String toString()
    {
        // For example, a request with only the name "app.bar" set gives "app.bar,localhost:2414,
        // qmgr=CFQM, exGroup=default, brokerFile=null".
        return barFileName+","+host+":"+port+", qmgr="+queueManager+", exGroup="+executionGroup+", brokerFile="+brokerFile;
    }
}
