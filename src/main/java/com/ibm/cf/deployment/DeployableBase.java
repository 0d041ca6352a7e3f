/*
 * Fallback wrapper for a BaseDeploy with no richer type. It exposes only the shared base-class
 * getters and answers null for system reference, context and SPSS resources.
 */
package com.ibm.cf.deployment;

import com.ibm.cf.contentpack.iuc.BaseDeploy;
import com.ibm.cf.contentpack.iuc.FraudAssessmentContext;
import com.ibm.cf.contentpack.iuc.SPSSResources;

public class DeployableBase extends DeployableAsset<BaseDeploy> {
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
	 * DeployableAssetRequest builds this when the parsed object is a BaseDeploy of none of the
	 * types it tests first.
	 */
	public DeployableBase(BaseDeploy obj) {
		super(obj);
	}
	public String getSysRef() { return null; }
	public FraudAssessmentContext getContext() { return null; }
	public SPSSResources getSpssResources() { return null; }

}
