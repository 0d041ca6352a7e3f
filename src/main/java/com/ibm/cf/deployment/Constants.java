/*
 * Shared constants for deployment. They cover default queue manager and broker connection values,
 * a status enum with text codes, IUC descriptor file names and sample values, a pre-filled sample
 * FraudAssessmentContext, one configuration key, and REST context paths. The only code that runs
 * is the enum lookup and the static block that fills the sample context when the class loads.
 */
package com.ibm.cf.deployment;

import com.ibm.cf.contentpack.iuc.FraudAssessmentContext;

public class Constants {

	static final public  String COPYRIGHT =
			"\n\n"+ 
			"Licensed Materials - Property of Acme Holdings\n" +
			"\n" +
			"PID 5725-P56\n" +
			"\n" +
			"(C) Copyright Acme Holdings 2013, 2015  All Rights Reserved\n" +
			"\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"Acme Holdings.\n" +
			"\n\n";


	public static final String DEFAULT_MQ_QUEUEMGR          = "CFQM";
	public static final int    DEFAULT_MQ_PORT              = 1414;
	public static final String DEFAULT_MQ_BROKER_HOST       = "localhost";

	public static final String DEFAULT_MQSI_BROKER_EXEGROUP = "CFQM.BR.EG";
	public static final int    DEFAULT_MQSI_BROKER_PORT     = 4414;

	/**
	 * Each status carries its own text code. Lookups go through that code, not name(), so a stored
	 * code must match value() exactly, including case.
	 */
	public enum DeployStatus {

		STARTED("STARTED"),
		DEPLOYED_OK("DEPLOYED_OK"),
		DEPLOYED_FAILED("DEPLOYED_FAILED"),
		NO_AUTODEPLOYABLE("No_AUTODEPLOYABLE"),
		FAILED_REGISTER("FAILED_REGISTER"),
		FAILED_UPDATING_DEPLOY_STATUS("FAILED_UPDATING_DEPLOY_STATUS");

		private final String m_value;

		DeployStatus(String v) {
			m_value = v;
		}

		public String value() {
			return m_value;
		}

		/**
		 * Scans values() in declaration order and returns the first constant whose code equals v.
		 * An unknown code or null throws IllegalArgumentException, because equals(null) is false
		 * for every code.
		 */
		public static DeployStatus fromValue(String v) {
			for (DeployStatus c: DeployStatus.values()) {
				if (c.m_value.equals(v)) {
					return c;
				}
			}
			throw new IllegalArgumentException(v);
		}
	}

	final static public String CP_XML_FILENAME             = "cfm_cp.xml";
	final static public String IUC_XML_FILENAME            = "cfm_industryuc.xml";

	final static public String IUC_FIXTAG_SAMPLE           = "IBM_Counter-Fraud_Management_2.0_ContentPack_XXX_1.0.fxtag";
	final static public String IUC_SWTAG_SAMPLE            = "IBM_Counter-Fraud_Management-2.0.0.0.swtag";

	final static public String IUC_SAMPLE_NAME             = "auto generated name";
	final static public String IUC_SAMPLE_DESCRIPTION      = "auto generated description";
	final static public String IUC_SAMPLE_STATE            = "auto_generated_state";
	final static public String IUC_SAMPLE_TYPE             = "auto generated type";


	final static public String IUC_ANNOTATION_SAMPLE       = "@iuc-tag@";
	final static public Boolean IUC_AUTODEPLOY_SAMPLE       = true;
	final static public Boolean IUC_FAILONERROR_SAMPLE       = true;
	final static public String IUC_SYSREF_SAMPLE           = "Queue_Placeholder";

	/**
	 * The reference is final, but the object is one shared, mutable instance that the static block
	 * fills once at class load. Name, description and initial state get the "context:" prefix, so
	 * the name becomes "context:auto generated name", while the type is just "context:".
	 */
	final static public FraudAssessmentContext IUC_SAMPLE_CONTEXT = new FraudAssessmentContext();
	static {
		IUC_SAMPLE_CONTEXT.setType("context:");
		IUC_SAMPLE_CONTEXT.setName("context:"+IUC_SAMPLE_NAME);
		IUC_SAMPLE_CONTEXT.setDescription("context:"+IUC_SAMPLE_DESCRIPTION);
		IUC_SAMPLE_CONTEXT.setInitialState("context:"+IUC_SAMPLE_STATE);
	}


	final static public String PROPS_CFAR_STORAGE_LOCATION = "CF.CFAR.StorageLocation";
	final static public String DMGR_REST_ARTIFACT_CONTEXT  = "/CounterFraud_SVC/jaxrs/deploy_manager/artifact";
	final static public String DMGR_REST_MANIFEST_CONTEXT  = "/CounterFraud_SVC/jaxrs/deploy_manager/manifest";
	/**
	 * Format string with two %s slots that String.format fills in order: first the object type,
	 * then the comma-separated context list, each inserted as given.
	 */
	final static public String DMGR_REST_LOE_CREATE        = "/CounterFraud_SVC/jaxrs/logical_object/definition?object_type=%s&context_csv_list=%s";
	final static public String DMGR_REST_DATAIMPORT_INTROSPECTION = "/CounterFraud_SVC/jaxrs/dataimport/introspect/-1";

	final static public String EMPTY_STRING                = "";


}
