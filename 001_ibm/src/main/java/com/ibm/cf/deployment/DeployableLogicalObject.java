/*
 * Wraps a LogicalObject for deployment. It exposes the object's context reference by delegation,
 * but reports no resolved context and no sysRef.
 */
package com.ibm.cf.deployment;

import com.ibm.cf.contentpack.iuc.FraudAssessmentContext;
import com.ibm.cf.contentpack.iuc.LogicalObject;

/**
 * Represents a logical object for deployment.
 */
public class DeployableLogicalObject extends DeployableAsset<LogicalObject> {
	public final static String COPYRIGHT =
			"\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";

	public DeployableLogicalObject(LogicalObject obj) {
		super(obj);
	}

	@Override
	public String getSysRef() {
		return null;
	}

	@Override
	public FraudAssessmentContext getContext() {
		// Always null, even though getContextRef may return a reference.
		return null;
	}

	public Object getContextRef() {
		// Returned as stored on the wrapped object, untyped and unresolved.
		return obj.getContextRef();
	}

}
