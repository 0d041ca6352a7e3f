/*
 * Wraps an analysis flow so it can be handled through the generic deployable asset type, answering
 * each query by delegating to the wrapped flow held in the inherited field obj.
 */
package com.ibm.cf.deployment;

import com.ibm.cf.contentpack.iuc.AnalysisFlow;
import com.ibm.cf.contentpack.iuc.FraudAssessmentContext;

/**
 * Deployable wrapper for an analysis flow
 */
public class DeployableAnalysisFlow extends DeployableAsset<AnalysisFlow>{
	
    public static final String COPYRIGHT =  "\n\nLicensed Materials - Property of IBM\n\n" +
                                            "PID 5725-P56\n\n" +
                                            "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" +
                                            "US Government Users Restricted Rights - Use, duplication or\n" +
                                            "disclosure restricted by GSA ADP Schedule Contract with\n" +
                                            "IBM Corp.\n\n";


	/**
	 * @param obj the analysis flow to wrap
	 */
	public DeployableAnalysisFlow(AnalysisFlow obj) {
		// The superclass keeps the flow, and every accessor below reads it back through obj.
		super(obj);
	}
	

	/**
	 * The system reference and context are the flow's own, passed through unchanged.
	 */
	@Override
	public String getSysRef() {
		return obj.getSysRef();
	}

	@Override
	public FraudAssessmentContext getContext() {
		return obj.getContext();
	}
	
	public Object getContextRef() {
		return obj.getContextRef();
	}

}
