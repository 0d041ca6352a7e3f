package com.ibm.cf.deployment;

import com.ibm.cf.contentpack.iuc.BaseDeploy;
import com.ibm.cf.contentpack.iuc.Deployable;
import com.ibm.cf.contentpack.iuc.FraudAssessmentContext;

/**
 * Generic base for any logical type that is deployed - Analytic, AnalysisFlow, etc
 *
 * @param <T> type of the wrapped asset, which must be a BaseDeploy
 */
public abstract class DeployableAsset<T> {
	public final static String COPYRIGHT =
			"\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";

	/**
	 * Represents something that is common to all assets.
	 */
	protected BaseDeploy bObj = null;
	protected T obj;

	public String getName() {
		return bObj.getName();
	}
	
	public Deployable getDeployable() {
		return bObj.getDeployable();
	}

	public String getDescription() {
		return bObj.getDescription();
	}

	public String getAnnotation() {
		return bObj.getAnnotation();
	}

	public String getId() {
		return bObj.getId();
	}

	/**
	 * This helps handle the case for dot-X items when SysRef could not
	 * be converted to an ID. This should return null for things that 
	 * object constructor had SysRef converted to ID.
	 * @return - sysRef, or null if sysRef was converted to ID by the constructor
	 */
	public abstract String getSysRef();
	
	public abstract FraudAssessmentContext getContext();
	
	/**
	 * The wrapped object must also be a BaseDeploy, because every common getter reads through
	 * bObj. The assert runs only when assertions are enabled. Otherwise a null obj fails at the
	 * first getter, and a non-BaseDeploy obj fails with a ClassCastException on the cast below.
	 */
	protected DeployableAsset(T obj) {
		this.obj = obj;
		assert obj != null && obj instanceof BaseDeploy;
		bObj = (BaseDeploy)obj;
	}

	/**
	 * Return deployable representation of asset.
	 */
	public T getObject() {
		return obj;
	}

	/**
	 * Return alternate id
	 */
	public long getContentDeployId() {
		return content_deploy_id;
	}

	/**
	 * Set alternate id.
	 * @param contentDeployId
	 */
	public void setContentDeployId(long contentDeployId) {
		this.content_deploy_id = contentDeployId;
	}

	/**
	 * Return the id of the DeployableAnalysisElement this belongs to.
	 */
	public long getAnalysisElementId() {
		return analysis_element_id;
	}

	/**
	 * Set the id of the DeployableAnalysisElement this belongs to.
	 * @param analysisElementId
	 */
	public void setAnalysisElementId(long analysisElementId) {
		this.analysis_element_id = analysisElementId;
	}

	
	/**
	 * Both ids default to 0 until their setters are called.
	 */
	protected long content_deploy_id;
	protected long analysis_element_id;

	/**
	 * This throws a NullPointerException if the asset has no Deployable, so callers that allow
	 * that case must check getDeployable first.
	 */
	@Override
	public String toString() {
		return getDeployable().getType().toString() + ":" + getName();
	}

}
