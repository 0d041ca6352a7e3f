/*
 * Adapts an unmarshalled Analytic to the DeployableAsset contract. Context, actions, criteria and
 * SPSS resources are read from the wrapped object on every call, while the system reference is
 * always reported as absent.
 */
package com.ibm.cf.deployment;

import com.ibm.cf.contentpack.iuc.Analytic;
import com.ibm.cf.contentpack.iuc.AssessmentActions;
import com.ibm.cf.contentpack.iuc.FraudAssessmentContext;
import com.ibm.cf.contentpack.iuc.InitializationCriteria;
import com.ibm.cf.contentpack.iuc.SPSSResources;

public class DeployableAnalytic extends DeployableAsset<Analytic> {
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

	
	public DeployableAnalytic(Analytic obj) {
		super(obj);	
	}
	/**
	 * Always null, so code that branches on a system reference treats an analytic as having none.
	 */
	public String getSysRef() { return null; }
	public FraudAssessmentContext getContext() { return obj.getContext(); }
	public Object getContextRef() { return obj.getContextRef(); }	
	public AssessmentActions getAssessmentActions() { return obj.getAssessmentActions(); }
	public InitializationCriteria getInitializationCriteria() { return obj.getInitializationCriteria(); }
	/**
	 * Among these wrappers, this is the only SPSS getter that reads the wrapped object instead of
	 * returning null.
	 */
	public SPSSResources getSpssResources() { return obj.getSpssResources(); }

}
