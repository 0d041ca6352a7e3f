/*
 * Gathers shared constants for deployment metadata: the symbolic names of a document type and its
 * custom properties, the allowed deploy status texts, maximum property lengths and a MIME type.
 * PT_INFO and DT_INFO pair each symbolic name with a message key and a literal text for its
 * display name and description, so callers can fetch localized labels. The symbolic names in
 * PT_INFO repeat the CF_PROPTYPE_* strings, and the one in DT_INFO repeats
 * CF_DOCTYPE_INDUSTRY_USE_CASE, so renaming one of them means changing both places.
 */
package com.ibm.cf.deployment;

public class CFMetadataConstants
{
	public static final String COPYRIGHT = "\n"
		+ "\nLicensed Materials - Property of IBM"
		+ "\n"
		+ "\nPID 5725-P56"
		+ "\n"
		+ "\n(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved"
		+ "\n"
		+ "\nUS Government Users Restricted Rights - Use, duplication or"
		+ "\ndisclosure restricted by GSA ADP Schedule Contract with"
		+ "\nIBM Corp."
		+ "\n\n";

	public static final String CF_CONTENTPACK_FOLDER            = "IBM Counter Fraud Content Packs";
	public static final int    CF_METADATA_VERSION              = 3;
	public static final String CF_METADATA_CATEGORY             = "IBM Counter Fraud Management";
	public static final String CF_DOCTYPE_INDUSTRY_USE_CASE     = "IBM_Counter_Fraud_IndustryUseCase";
	public static final String CF_PROPTYPE_VERSION              = "CF_IUC_Version";
	public static final String CF_PROPTYPE_DEPLOY_STATUS        = "CF_IUC_DeployStatus";
	public static final String CF_PROPTYPE_DEPLOY_RESULTS       = "CF_IUC_DeployResults";
	public static final String CF_PROPTYPE_DEPLOY_USER          = "CF_IUC_DeployUser";
	public static final String CF_PROPTYPE_DEPLOY_TIMESTAMP     = "CF_IUC_DeployTime";
	public static final String CF_PROPTYPE_AUTODEPLOY_LIST      = "CF_IUC_AutodeployList";
	public static final String CF_CHOICELIST_DEPLOY_STATUS      = "CF_IUC Deploy Status";
	
	/**
	 * Status values are readable phrases rather than codes, so any stored status is compared
	 * against these exact strings, including their case and spaces.
	 */
	public static final String PROP_DEPLOY_STATUS_NEW			= "New";
	public static final String PROP_DEPLOY_STATUS_DEPLOYING     = "Deployment in-progress";
	public static final String PROP_DEPLOY_STATUS_DEPLOYED      = "Deployment successful";
	public static final String PROP_DEPLOY_STATUS_FAILEDDEPLOY  = "Deployment failed";
	public static final String PROP_DEPLOY_STATUS_FAILED_REGISTER = "Registration failed";
	public static final String PROP_DEPLOY_STATUS_NO_AUTODEPLOYABLE = "No autodeployable";
	
	/**
	 * Maximum lengths for the deploy user, deploy results and version properties; nothing in this
	 * class enforces them.
	 */
	public static final int PROP_LENGTH_CF_DEPLOY_USER = 128;
	public static final int PROP_LENGTH_CF_DEPLOY_RESULTS = 1024;
	public static final int PROP_LENGTH_CF_VERSION = 16;
	
	public static final String CF_MIMETYPE_INDUSTRY_USE_CASE = "application/cf-iuc-archive";
	
	/**
	 * Each constant lists its values in constructor order: symbolic name, display-name key,
	 * display-name text, description key, description text.
	 */
	public static enum PT_INFO
	{
		PT_AUTODEPLOY_LIST("CF_IUC_AutodeployList",    "CF_IUC_Autodeploy_List_displayName", "CF IUC Autodeploy List", "CF_IUC_Autodeploy_List_description", "The list of the autodeploy assets"),
		PT_DEPLOY_RESULTS("CF_IUC_DeployResults",      "CF_IUC_Deploy_Results_displayName", "CF IUC Deploy Results",  "CF_IUC_Deploy_Results_description",    "The deployment results the industry use case"),
		PT_DEPLOY_STATUS("CF_IUC_DeployStatus",       "CF_IUC_Deploy_Status_displayName",  "CF IUC Deploy Status",   "CF_IUC_Deploy_Status_description", "The deploy status of the industry use case"),
		PT_DEPLOY_TIMESTAMP("CF_IUC_DeployTime",      "CF_IUC_DeployTimestamp_displayName",  "CF IUC Deploy timestamp", "CF_IUC_DeployTimestamp_description", "Timestamp when the industry use case is deployed."),
		PT_DEPLOY_USER("CF_IUC_DeployUser",           "CF_IUC_Deploy_User_displayName",  "CF IUC Deploy User",     "CF_IUC_Deploy_User_description",    "User deploy the Industry UseCase"),
		PT_VERSION("CF_IUC_Version",                  "CF_IUC_Version_displayName",   "CF IUC Version",        "CF_IUC_Version_description",        "Version for the Counter Fraud industry use case");
		
		private PT_INFO(String symbolicName, String name_key, String name_value, String desc_key, String desc_value)
		{
			this.symName    = symbolicName;
			this.name_key   = name_key;
			this.name_value = name_value;
			this.desc_key   = desc_key;
			this.desc_value = desc_value;
		}
		
		public String getSymbolicName()
		{
			return symName;
		}
		
		public String getNameKey()
		{
			return name_key;
		}
		
		public String getNameValue()
		{
			return name_value;
		}
		
		public String getDescKey()
		{
			return desc_key;
		}
		
		public String getDescValue()
		{
			return desc_value;
		}
		
		/**
		 * Scans all six constants in declaration order and compares symbolic names exactly, case
		 * included. For example, "CF_IUC_DeployTime" gives PT_DEPLOY_TIMESTAMP, while an unknown
		 * name or null gives null.
		 */
		public static PT_INFO getPTInfo(String symbolicName)
		{
			for (PT_INFO i : PT_INFO.values())
			{
				if (i.symName.equals(symbolicName))
				{
					return i;
				}
			}
			return null;
		}
		
		private final String symName;
		private final String name_key;
		private final String name_value;
		private final String desc_key;
		private final String desc_value;
	}
	
	/**
	 * DT_INFO has a single constant and, unlike PT_INFO, offers no lookup by symbolic name.
	 */
	public static enum DT_INFO
	{
		DT_CF_INDUSTRY_USECASE("IBM_Counter_Fraud_IndustryUseCase", "CF_IUC_docclass_displayName", "Counter Fraud Industry UseCase documents", "CF_IUC_docclass_description", "The IBM Counter Fraud Industry UseCase document type");

				
		private DT_INFO(String symbolicName, String name_key, String name_value, String desc_key, String desc_value)
		{
			this.symName    = symbolicName;
			this.name_key   = name_key;
			this.name_value = name_value;
			this.desc_key   = desc_key;
			this.desc_value = desc_value;
		}
		
		public String getSymbolicName()
		{
			return symName;
		}
		
		public String getNameKey()
		{
			return name_key;
		}
		
		public String getNameValue()
		{
			return name_value;
		}
		
		public String getDescKey()
		{
			return desc_key;
		}
		
		public String getDescValue()
		{
			return desc_value;
		}
		
		private final String symName;
		private final String name_key;
		private final String name_value;
		private final String desc_key;
		private final String desc_value;
	}
}
