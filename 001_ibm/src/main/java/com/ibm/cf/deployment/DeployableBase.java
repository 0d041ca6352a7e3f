/*
 * Generic deployment wrapper for any BaseDeploy that has no more specific wrapper. It reports
 * neither a sysRef nor a fraud assessment context.
 */
package com.ibm.cf.deployment;

import com.ibm.cf.contentpack.iuc.BaseDeploy;
import com.ibm.cf.contentpack.iuc.FraudAssessmentContext;

/**
 * This represents something generic in IUC Content Pack - BaseDeploy
 */
public class  DeployableBase extends DeployableAsset<BaseDeploy> {
	public final static String COPYRIGHT =
			"\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";

	public DeployableBase(BaseDeploy obj) {
		super(obj);
	}

	@Override
	public String getSysRef() {
		// Always null, so callers find no unresolved sysRef here.
		return null;
	}

	@Override
	public FraudAssessmentContext getContext() {
		// Always null; generic assets carry no context.
		return null;
	}

}
