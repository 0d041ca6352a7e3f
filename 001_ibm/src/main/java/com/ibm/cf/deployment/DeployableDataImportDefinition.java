/*
 * Wraps a DataImportDefinition for deployment; the shared name, id and description come from the
 * base class view of the same object.
 */
package com.ibm.cf.deployment;

import com.ibm.cf.contentpack.iuc.DataImportDefinition;
import com.ibm.cf.contentpack.iuc.FraudAssessmentContext;

/**
 * Represents a data import definition.
 */
public class DeployableDataImportDefinition extends DeployableAsset<DataImportDefinition> {
	public final static String COPYRIGHT =
			"\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";

	public DeployableDataImportDefinition(DataImportDefinition obj) {
		super(obj);
	}

	@Override
	public String getSysRef() {
		// Always null, so callers see no unresolved sysRef.
		return null;
	}

	@Override
	public FraudAssessmentContext getContext() {
		// No fraud assessment context is exposed for import definitions.
		return null;
	}

}
