/*
 * Adapts an unmarshalled AnalysisFlow to the DeployableAsset contract. Deployment code reads its
 * name, id and deployable through the base class, and its flow-specific parts through the getters
 * here, which pass each call straight to the wrapped flow.
 */
package com.ibm.cf.deployment;

import com.ibm.cf.contentpack.iuc.AnalysisFlow;
import com.ibm.cf.contentpack.iuc.AssessmentActions;
import com.ibm.cf.contentpack.iuc.FraudAssessmentContext;
import com.ibm.cf.contentpack.iuc.InitializationCriteria;
import com.ibm.cf.contentpack.iuc.SPSSResources;

public class DeployableAnalysisFlow extends DeployableAsset<AnalysisFlow> {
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

	
	public DeployableAnalysisFlow(AnalysisFlow obj) {
		super(obj);		
	}
	public String getSysRef() { return obj.getSysRef(); }
	public FraudAssessmentContext getContext() { return obj.getContext(); }
	/**
	 * Like the assessment-actions and initialization-criteria getters below, this is not declared
	 * on DeployableAsset, so callers need this concrete type to reach it.
	 */
	public Object getContextRef() { return obj.getContextRef(); }
	public AssessmentActions getAssessmentActions() { return obj.getAssessmentActions(); }
	public InitializationCriteria getInitializationCriteria() { return obj.getInitializationCriteria(); }
	/**
	 * Returns null whatever the wrapped flow holds.
	 */
	public SPSSResources getSpssResources() { return null; }

}
