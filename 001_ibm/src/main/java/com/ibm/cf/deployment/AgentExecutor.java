package com.ibm.cf.deployment;

import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Interface for the agent.
 *
 */
public interface AgentExecutor {

    /**
     * Check if this agent exists and if so, if its agent-id is already registered with, for example,
     * an MQ setup etc.
     * Should do a 'ping' or 'get config' request.
     * 
     * @param rb  locale
     * @param oResAreaProps  the properties bag
     * @param allStatuses  status details returned here
     * 
     * @return true if system check is good, false otherwise AND allStatuses is updated with details
     */
    public boolean systemCheck(Locale rb, PropertyBag oResAreaProps, List<SystemStatusDetails> allStatuses);

    /**
     * Return the set of required properties, in case the UI needs to gather else system check will
     * give errors. The required properties list should be testable against the property bag - the
     * required property names and details are loaded into props
     * 
     * @param oResAreaProps  property bag
     * @param props  set of required properties
     * 
     * @exception Exception if get required properties fails
     */
    public void getRequiredProperties(PropertyBag oResAreaProps, Properties props) throws Exception;
    
    /**
     * the deploy request.
     * Deploys the assets and reports the status of deployed objects in results.
     * 
     * @param rb  locale
     * @param props  required properties
     * @param results  status of each deployed asset
     * 
     * @return true if deploy is good, false otherwise AND results is updated with details
     */
   public boolean deploy(Locale rb, Properties props, List<DeployableAssetStatus> results);
}
