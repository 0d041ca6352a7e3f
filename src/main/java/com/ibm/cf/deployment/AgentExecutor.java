package com.ibm.cf.deployment;

import java.util.List;
import java.util.Locale;
import java.util.Properties;

public interface AgentExecutor {
	
    /**
     * Returns a boolean outcome and appends per-check details to systemChkResults, so the caller
     * must pass a mutable list.
     */
    boolean systemCheck(Locale locale, Properties mappings, List<SystemStatusDetails> systemChkResults);
    
    void getRequiredProperties(PropertyBag request, Properties mappings) throws Exception;
    
    /**
     * Results go into assetResults; the boolean alone does not say which assets failed.
     */
    boolean deploy(Locale locale, Properties mappings, List<DeployableAssetStatus> assetResults);	  
}

/*
AgentExecutor contains 3 methods as described below:
* systemCheck: checks the system and adds the results to the given status list.
*	getRequiredProperties: maps environment specific attribute values from the request into the given properties.
*	deploy: deploys the artifacts and adds the results to the given asset status list.
*/
