/*
 * Base for the typed deployment wrappers. It holds the wrapped object under its own type for
 * subclasses and as BaseDeploy for the shared getters. It also carries two numeric ids that stay 0
 * until callers set them.
 */
package com.ibm.cf.deployment;

import com.ibm.cf.contentpack.iuc.BaseDeploy;
import com.ibm.cf.contentpack.iuc.Deployable;
import com.ibm.cf.contentpack.iuc.FraudAssessmentContext;
import com.ibm.cf.contentpack.iuc.SPSSResources;

public abstract class DeployableAsset<T> {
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

	/**
	 * Same reference as obj, cast once in the constructor so the shared getters need no type
	 * parameter.
	 */
	protected BaseDeploy bObj = null;

	public String getName() { return bObj.getName(); }
	
	
	public Deployable getDeployable() { return bObj.getDeployable(); }
	
	public String getDescription() { return bObj.getDescription(); }
	public String getAnnotation() { return bObj.getAnnotation(); }	
	public String getId() { return bObj.getId(); }
	


	
	public abstract String getSysRef();

	public abstract SPSSResources getSpssResources();

	public abstract FraudAssessmentContext getContext();

	protected T obj;
	protected DeployableAsset(T obj) {
		this.obj = obj;
		// The assert runs only with assertions enabled. Otherwise a non-BaseDeploy object fails at
		// the cast below, and a null one leaves bObj null, so the shared getters throw
		// NullPointerException.
		assert(obj != null && obj instanceof BaseDeploy);
		bObj = (BaseDeploy)obj;
	}

	public T getObject() { return obj; }

	protected long content_deploy_id;
	public long getContentDeployId() { return this.content_deploy_id; }
	public void setContentDeployId(long content_deploy_id) { this.content_deploy_id = content_deploy_id; }

	protected long analysis_element_id;
	public long getAnalysisElementId() { return this.analysis_element_id; }
	public void setAnalysisElementId(long analysis_element_id) { this.analysis_element_id = analysis_element_id; }

	
	/**
	 * Throws NullPointerException if the deployable is null.
	 */
	public String toString() {
		return getDeployable().getType().toString() + ":" + getName();
	}

}
