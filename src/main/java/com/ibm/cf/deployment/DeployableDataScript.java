/*
 * Wraps a DataScript so it can pass through deployment as a DeployableAsset. System reference,
 * context and SPSS resources are null, leaving only the shared BaseDeploy getters.
 */
package com.ibm.cf.deployment;

import com.ibm.cf.contentpack.iuc.DataScript;
import com.ibm.cf.contentpack.iuc.FraudAssessmentContext;
import com.ibm.cf.contentpack.iuc.SPSSResources;

public class DeployableDataScript extends DeployableAsset<DataScript> {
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

	
	/**
	 * DeployableAssetRequest picks this wrapper when the unmarshalled object is a DataScript and
	 * neither of the two types it tests before.
	 */
	public DeployableDataScript(DataScript obj) {
		super(obj);		
	}
	public String getSysRef() { return null; }
	public FraudAssessmentContext getContext() { return null; }
	public SPSSResources getSpssResources() { return null; }

}
