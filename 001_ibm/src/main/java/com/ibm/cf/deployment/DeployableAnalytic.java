/*
 * Wraps an Analytic for deployment; the context and context reference come straight from the
 * wrapped object, and the shared name, id and description come from the base class.
 */
package com.ibm.cf.deployment;

import com.ibm.cf.contentpack.iuc.Analytic;
import com.ibm.cf.contentpack.iuc.FraudAssessmentContext;

/**
 * Represents an analytic for deployment.
 */
public class DeployableAnalytic extends DeployableAsset<Analytic> {
	public final static String COPYRIGHT =
			"\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";

	public DeployableAnalytic(Analytic obj) {
		super(obj);
	}

	@Override
	public String getSysRef() {
		// Always null, so callers see no sysRef left to resolve for an analytic.
		return null;
	}

	@Override
	public FraudAssessmentContext getContext() {
		return obj.getContext();
	}

	public Object getContextRef() {
		return obj.getContextRef();
	}
}
