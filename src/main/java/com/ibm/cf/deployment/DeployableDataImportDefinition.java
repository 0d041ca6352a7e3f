/*
 * Wraps a DataImportDefinition as a DeployableAsset. Everything type-specific answers null, so
 * callers get only the name, id, description, annotation and deployable that the base class reads
 * through BaseDeploy.
 */
package com.ibm.cf.deployment;

import com.ibm.cf.contentpack.iuc.DataImportDefinition;
import com.ibm.cf.contentpack.iuc.FraudAssessmentContext;
import com.ibm.cf.contentpack.iuc.SPSSResources;

public class DeployableDataImportDefinition extends DeployableAsset<DataImportDefinition> {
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

	
	
	public DeployableDataImportDefinition(DataImportDefinition obj) {
		super(obj);		
	}
	/**
	 * None of the three abstract getters read the wrapped definition.
	 */
	public String getSysRef() { return null; }
	public FraudAssessmentContext getContext() { return null; }
	public SPSSResources getSpssResources() { return null; }


}
