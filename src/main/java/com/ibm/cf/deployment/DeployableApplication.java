/*
 * Wraps an Application as a DeployableAsset that reports no system reference, context or SPSS
 * resources. Name, id, description and deployable come from the base class, which reads the same
 * object as a BaseDeploy.
 */
package com.ibm.cf.deployment;

import com.ibm.cf.contentpack.iuc.Application;
import com.ibm.cf.contentpack.iuc.FraudAssessmentContext;
import com.ibm.cf.contentpack.iuc.SPSSResources;

public class DeployableApplication extends DeployableAsset<Application> {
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

	
	public DeployableApplication(Application obj) {
		super(obj);
	}
	/**
	 * All three abstract getters answer null here.
	 */
	public String getSysRef() { return null; }
	public FraudAssessmentContext getContext() { return null; }
	public SPSSResources getSpssResources() { return null; }



}
