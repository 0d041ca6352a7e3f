/*
 * Wraps a LogicalObject as a DeployableAsset. Besides the shared BaseDeploy getters it exposes
 * only the object's context reference, and it reports null system reference, context and SPSS
 * resources.
 */
package com.ibm.cf.deployment;

import com.ibm.cf.contentpack.iuc.FraudAssessmentContext;
import com.ibm.cf.contentpack.iuc.LogicalObject;
import com.ibm.cf.contentpack.iuc.SPSSResources;

public class DeployableLogicalObject extends DeployableAsset<LogicalObject> {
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


	public DeployableLogicalObject(LogicalObject obj) {
		super(obj);
	}
	public String getSysRef() { return null; }
	public FraudAssessmentContext getContext() { return null; }
	/**
	 * Not declared on DeployableAsset, so it is reachable only through this concrete type;
	 * getContext still answers null.
	 */
	public Object getContextRef() { return obj.getContextRef(); }	
	public SPSSResources getSpssResources() { return null; }

}
