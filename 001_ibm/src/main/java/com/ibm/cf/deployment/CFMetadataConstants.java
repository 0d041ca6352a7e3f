package com.ibm.cf.deployment;

/**
 * Storage for All Industry Use Case Metadata types (DT/PT) and their Symbolic names
 */
public class CFMetadataConstants {
	
    public static final String COPYRIGHT =  "\n\nLicensed Materials - Property of IBM\n\n" +
            "PID 5725-P56\n\n" +
            "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with\n" +
            "IBM Corp.\n\n";

	// CF IUC Metadata
	public static final String CF_CONTENTPACK_FOLDER = "IBM Counter Fraud Content Packs";
    /**
     * Version of the metadata definitions described by the enums below.
     */
    public static final int CF_METADATA_VERSION = 3;
    public static final String CF_METADATA_CATEGORY = "IBM Counter Fraud Management";
 
    // D-type
    public static final String CF_DOCTYPE_INDUSTRY_USE_CASE = "IBM_Counter_Fraud_IndustryUseCase";

    // P-types
    // Version of the Industry Use Case
    public static final String CF_PROPTYPE_VERSION = "CF_IUC_Version";
    // Deploy status of the industry use case
    public static final String CF_PROPTYPE_DEPLOY_STATUS = "CF_IUC_DeployStatus";
    // Deploy results the industry use case 
    public static final String CF_PROPTYPE_DEPLOY_RESULTS = "CF_IUC_DeployResults";
    // User deploy the Industry UseCase 
    public static final String CF_PROPTYPE_DEPLOY_USER = "CF_IUC_DeployUser";
    // Timestamp when the industry use case is deployed. 
    public static final String CF_PROPTYPE_DEPLOY_TIMESTAMP = "CF_IUC_DeployTime";
    // The list of the autodeploy assets 
    public static final String CF_PROPTYPE_AUTODEPLOY_LIST = "CF_IUC_AutodeployList";
    
    // Choice lists associated with props
    // IUC deploy status
    public static final String CF_CHOICELIST_DEPLOY_STATUS = "CF_IUC Deploy Status";
    // Property string values related to DeployStatus
    public static final String PROP_DEPLOY_STATUS_NEW = "New";
    /**
     * These strings are the stored values of the deploy status property, so renaming one changes
     * what gets written and compared.
     */
    public static final String PROP_DEPLOY_STATUS_DEPLOYING = "Deployment in-progress";
    public static final String PROP_DEPLOY_STATUS_DEPLOYED = "Deployment successful"; 
    public static final String PROP_DEPLOY_STATUS_FAILEDDEPLOY = "Deployment failed";
    public static final String PROP_DEPLOY_STATUS_FAILED_REGISTER = "Registration failed"; 
    public static final String PROP_DEPLOY_STATUS_NO_AUTODEPLOYABLE = "No autodeployable";
    
    // Mime type
    public static final String CF_MIMETYPE_INDUSTRY_USE_CASE = "application/cf-iuc-archive";
	
	// Property type lengths
	public static final int PROP_LENGTH_CF_DEPLOY_USER = 128;
	/**
	 * Maximum stored length for the deploy results property; longer text has to be cut down by the
	 * writer before storing.
	 */
	public static final int PROP_LENGTH_CF_DEPLOY_RESULTS = 1024;
	public static final int PROP_LENGTH_CF_VERSION = 16;
 
	/**
	 * List all Property Types with their name and Symbolic names
	 *
	 */
	public enum PT_INFO {

		/**
		 * Each entry holds a symbolic name, a display name key with its default text, and a
		 * description key with its default text.
		 */
		PT_AUTODEPLOY_LIST(CF_PROPTYPE_AUTODEPLOY_LIST, "CF_IUC_Autodeploy_List_displayName", "CF IUC Autodeploy List", 
				"CF_IUC_Autodeploy_List_description", "The list of the autodeploy assets"),
		PT_DEPLOY_RESULTS(CF_PROPTYPE_DEPLOY_RESULTS, "CF_IUC_Deploy_Results_displayName", "CF IUC Deploy Results", 
				"CF_IUC_Deploy_Results_description", "The deployment results the industry use case"),
		PT_DEPLOY_STATUS(CF_PROPTYPE_DEPLOY_STATUS, "CF_IUC_Deploy_Status_displayName", "CF IUC Deploy Status", 
				"CF_IUC_Deploy_Status_description", "The deploy status of the industry use case"),
		PT_DEPLOY_TIMESTAMP(CF_PROPTYPE_DEPLOY_TIMESTAMP, "CF_IUC_DeployTimestamp_displayName", "CF IUC Deploy timestamp", 
				"CF_IUC_DeployTimestamp_description", "Timestamp when the industry use case is deployed."),
		PT_DEPLOY_USER(CF_PROPTYPE_DEPLOY_USER, "CF_IUC_Deploy_User_displayName", "CF IUC Deploy User", 
				"CF_IUC_Deploy_User_description", "User deploy the Industry UseCase"),
		PT_VERSION(CF_PROPTYPE_VERSION, "CF_IUC_Version_displayName", "CF IUC Version", 
				"CF_IUC_Version_description", "Version for the Counter Fraud industry use case");

		private final String symName;
		private final String name_key;
		private final String name_value;
		private final String desc_key;
		private final String desc_value;

		/**
		 * The key and value pairs let a caller pick the localized text through the key and fall
		 * back on the literal default.
		 */
		PT_INFO(String symName, String name_key, String name_value, String desc_key, String desc_value) {
			this.symName = symName;
			this.name_key = name_key;
			this.name_value = name_value;
			this.desc_key = desc_key;
			this.desc_value = desc_value;
		}

		/**
		 * Get the Symbolic name
		 * @return symbolic name
		 */
		public String getSymbolicName() { return symName; }	
		/**
		 * Get the name key
		 * @return name key
		 */
		public String getNameKey() { return name_key; }
		/**
		 * Get the name value
		 * @return name value
		 */
		public String getNameValue() { return name_value; }	
		/**
		 * Get the description key
		 * @return description key
		 */
		public String getDescKey()  { return desc_key; }
		/**
		 * Get the description value
		 * @return description value
		 */
		public String getDescValue() { return desc_value; }	
		/**
		 * Get PT info from symbolic name
		 * @param symbolicName name of the PT
		 * @return the enum for the PT
		 */
		public static PT_INFO getPTInfo(String symbolicName) {
			// This is a linear scan by exact, case-sensitive match. A null or unknown name returns
			// null, so callers must check for it.
			for(PT_INFO i : PT_INFO.values()) {
				if(i.symName.equals(symbolicName)) return i;
			}
			return null;
		}	
	}
	// end of PT_INFO enumerations
	
	/**
	 * List all Document types with their name and Symbolic names
	 *
	 */
	public enum DT_INFO {
		
		/**
		 * Only one document type is defined; it is tied to CF_DOCTYPE_INDUSTRY_USE_CASE.
		 */
		DT_CF_INDUSTRY_USECASE(CF_DOCTYPE_INDUSTRY_USE_CASE, "CF_IUC_docclass_displayName", "Counter Fraud Industry UseCase documents", 
				"CF_IUC_docclass_description", "The IBM Counter Fraud Industry UseCase document type");

		private final String symName;
		private final String name_key;
		private final String name_value;
		private final String desc_key;
		private final String desc_value;

		DT_INFO(String symName, String name_key, String name_value, String desc_key, String desc_value) {
			this.symName = symName;
			this.name_key = name_key;
			this.name_value = name_value;
			this.desc_key = desc_key;
			this.desc_value = desc_value;
		}

		/**
		 * Get the Symbolic name
		 * @return symbolic name
		 */
		public String getSymbolicName() { return symName; }	
		/**
		 * Get the name key
		 * @return name key
		 */
		public String getNameKey() { return name_key; }
		/**
		 * Get the name value
		 * @return name value
		 */
		public String getNameValue() { return name_value; }	
		/**
		 * Get the description key
		 * @return description key
		 */
		public String getDescKey()  { return desc_key; }
		/**
		 * Get the description value
		 * @return description value
		 */
		public String getDescValue() { return desc_value; }	
	}
	// end of DT_INFO enumerations

}
