/*
 * Wraps an IntegrationFlow as a DeployableAsset with null system reference, context and SPSS
 * resources. Only the base-class getters read the flow, through its BaseDeploy view.
 */
package com.ibm.cf.deployment;

import com.ibm.cf.contentpack.iuc.FraudAssessmentContext;
import com.ibm.cf.contentpack.iuc.IntegrationFlow;
import com.ibm.cf.contentpack.iuc.SPSSResources;

public class DeployableIntegrationFlow extends DeployableAsset<IntegrationFlow> {
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Acme Software\n"+
					"\n"+
					"PID 5725-P56\n"+
					"\n"+
					"(C) Copyright Acme Software 2013, 2017  All Rights Reserved\n"+
					"\n"+
					"US Government Users Restricted Rights - Use, duplication or\n"+
					"disclosure restricted by GSA ADP Schedule Contract with\n"+
					"Acme Software\n\n";

	
	public DeployableIntegrationFlow(IntegrationFlow obj) {
		super(obj);
	}
	/**
	 * Unlike the analysis-flow wrapper, no getter here reads the wrapped flow itself.
	 */
	public String getSysRef() { return null; }
	public FraudAssessmentContext getContext() { return null; }
	public SPSSResources getSpssResources() { return null; }


}
