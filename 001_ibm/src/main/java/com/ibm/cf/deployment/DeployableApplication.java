/*
 * Wraps an Application for deployment; name, id and description come from the base class view of
 * the same object.
 */
package com.ibm.cf.deployment;

import com.ibm.cf.contentpack.iuc.Application;
import com.ibm.cf.contentpack.iuc.FraudAssessmentContext;

/**
 * Represents an application for deployment.
 */
public class DeployableApplication extends DeployableAsset<Application> {
	public final static String COPYRIGHT =
			"\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";

	public DeployableApplication(Application obj) {
		super(obj);
	}

	@Override
	public String getSysRef() {
		// Always null, so callers see no unresolved sysRef.
		return null;
	}

	@Override
	public FraudAssessmentContext getContext() {
		// Applications carry no fraud assessment context here, so callers must handle null.
		return null;
	}

}
