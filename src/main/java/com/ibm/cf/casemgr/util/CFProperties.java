/*
 * Defines the configuration catalogue for the case-manager integration. CFProp constants each pair
 * a "CF.ICM."-prefixed property key with a title, a description, a required flag, a default value
 * and a second name. They can be turned into a SystemPropertyPOJO. SolutionProp constants give a
 * case property's display name, its FileNet TypeID and whether it has a choice list. The class
 * extends Properties but adds no behaviour of its own, so callers reach defaults and metadata
 * through the enum getters.
 */
package com.ibm.cf.casemgr.util;

import com.filenet.api.constants.TypeID;
import com.ibm.cf.dao.config.pojo.SystemPropertyPOJO;

import java.util.Properties;

public class CFProperties extends Properties {

	public static final String	COPYRIGHT	= "\n\nLicensed Materials - Property of IBM\n\n"
			+ "PID 5725-P56\n\n"
			+ "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "IBM Corp.\n\n";
	private static final long	serialVersionUID			= 1L;
	public static final String	DEFAULT_DOC_TYPE_NAME		= "Document";

	/**
	 * Every CFProp key is built by prepending this prefix, so CE_URI's key is "CF.ICM.CONN.CEURI".
	 */
	public static final String	PROP_PREFIX_CF_ICM			= "CF.ICM.";

	/**
	 * Each constant names a case property by its display name; getUniquePropName in
	 * CFSolutionContext removes the spaces and adds the solution prefix to form the name actually
	 * referenced.
	 */
	public enum SolutionProp {
		/**
		 * Only CASE_STATUS and RESOLUTION use the three-argument constructor and so report a
		 * choice list; every constant here leaves multiValue false.
		 */
		CASE_DESC("Case Description", TypeID.STRING), CASE_NAME("Case Name", TypeID.STRING), CASE_OWNER(
				"Case Owner", TypeID.STRING), CASE_STATUS("Case Status", TypeID.LONG, true), CLAIM_DATE(
				"Claim Date", TypeID.DATE), CLAIM_NUM("Claim Number", TypeID.LONG), FILE_NAME("File Name",
				TypeID.STRING), RESOLUTION("Resolution", TypeID.LONG, true), RESOLUTION_DATE(
				("Resolution Date"), TypeID.DATE), SUPERVISOR("Supervisor", TypeID.STRING);

		private String			propName;
		private TypeID			propertyType;
		private boolean			hasChoiceList	= false;
		private boolean			multiValue	= false;

		private SolutionProp(String propName, TypeID propertyType) {

			this.propName = propName;
			this.propertyType = propertyType;
		}

		private SolutionProp(String propName, TypeID propertyType,
				boolean hasChoiceList) {

			// Chains to the two-argument constructor so name and type are set before the flag is
			// applied.
			this(propName, propertyType);
			this.hasChoiceList = hasChoiceList;
		}

		private SolutionProp(String propName, TypeID propertyType,
				boolean hasChoiceList, boolean multiValue) {

			this(propName, propertyType, hasChoiceList);
			this.multiValue = multiValue;
		}

		public String getPropName() {

			return propName;
		}

		public TypeID getPropType() {

			return propertyType;
		}

		public boolean hasChoiceList() {

			return hasChoiceList;
		}

		public boolean isMultiValue() {

			return multiValue;
		}

		/**
		 * Changes the flag on the single shared enum constant, so every user of that constant in
		 * the JVM sees the new value.
		 */
		public void setMultiValue(boolean multiValue) {

			this.multiValue = multiValue;
		}
	}

	@SuppressWarnings("nls")
	public enum CFProp {

		/**
		 * Arguments are, in order: the full key, a title, a description, whether it is required, a
		 * default (null where none is set) and the name shown as FP1NAME by toString.
		 */
		CE_URI(
				PROP_PREFIX_CF_ICM + "CONN.CEURI",
				"ICM CE Connection String",
				"Case manager server connection URI",
				true,
				"http://localhost:9080/wsi/FNCEWS40MTOM",
				"CFCEURI"),
		/**
		 * The default value here is the key string itself.
		 */
		CF_J2C_AUTH_ALIAS(
				PROP_PREFIX_CF_ICM + "CONN.J2CAlias",
				"J2C Auth Alias for ICM",
				"The J2C authentication alias defining the credentials to connect to Case Manager",
				false,
				PROP_PREFIX_CF_ICM + "CONN.J2CAlias", "CFJ2CAuthAlias"),
		USE_CM_API_CACHE(PROP_PREFIX_CF_ICM + "SYS.UseCMAPICache",
				"Use ICM API Cache", "Enable the caching of case manager metadata", false,
				"true", "CFUseCMAPICache"),
		/**
		 * Default is 3600 seconds; given to CFSolutionContext.setCacheTimeout it becomes 3,600,000
		 * ms, the same value as that class's built-in default.
		 */
		CMAPI_CACHE_TIMEOUT(
				PROP_PREFIX_CF_ICM + "SYS.CMAPICacheTimeoutInSeconds",
				"ICM API cache timeout",
				"If cache is enabled, the time interval where the cache will be refreshed",
				false, "3600", "CFCMAPICacheTimeoutInSeconds"),
		SOLUTION_NAME(
				PROP_PREFIX_CF_ICM + "DATA.SolutionName",
				"ICM Solution name",
				"Case solution name",
				true,
				null, "CFSolutionName"),
		SOLUTION_PREFIX(
				PROP_PREFIX_CF_ICM + "DATA.SolutionPrefix",
				"ICM Solution Prefix",
				"Case solution prefix",
				true,
				null, "CFSolutionPrefix"),
		CASE_TYPE_UID(
				CFProperties.PROP_PREFIX_CF_ICM + "DATA.CaseType",
				"ICM Case Type",
				"Case type name",
				false,
				"CaseInvestigation", "CFCaseTypeUID"),
		DOC_TYPE_UID(
				CFProperties.PROP_PREFIX_CF_ICM + "DATA.DocumentType",
				"ICM Document Type",
				"Document type name",
				false,
				DEFAULT_DOC_TYPE_NAME, "CFDocTypeUID"),
		TARGET_OBJECT_STORES(
				PROP_PREFIX_CF_ICM + "DATA.TargetObjectStores",
				"ICM Target object stores",
				"Target object stores where the ICM solutions are deployed",
				true,
				null, "CFTargetObjectStores"),
		CASE_NAME_PROP(PROP_PREFIX_CF_ICM + "DATA.CaseName",
				"ICM Case Name property",
				"Property holding the value of the case name",
				false, null, "CFCaseNameProp"),
		CASE_DESC_PROP(PROP_PREFIX_CF_ICM + "DATA.CaseDesc",
				"ICM Case Description property",
				"Property to extract the case desc name", false, null, "CFCaseDescProp"),
		CASE_SYSTEMKEY_PROP(PROP_PREFIX_CF_ICM + "DATA.SystemKey",
				"ICM Case search key property",
				"Property holding the value of the search key", false, null,
				"CFCaseSystemKeyProp"),
		MAX_RELATED_CASES(PROP_PREFIX_CF_ICM + "SYS.MaximumRelatedCases",
				"Maximum number of related cases to be established",
				"Defines the maximum number of related cases to be established from systemKey relate search",
				false, "25", "CFMaxRelatedCases"),
		CONSECUTIVE_FAILURE_THRESHOLD(PROP_PREFIX_CF_ICM + "SYS.ConsecutiveFailureThreshold",
				"The number of consecutive failures allowed in processing case messages",
				"Defines the number of consecutive failures to halt processing of incoming messages in CF.CASE",
				false, "5", "CFFailureThreshold");

		@Override
		public String toString() {

			// Tab-separated line; for MAX_RELATED_CASES it yields the key, then
			// "(FP1NAME:CFMaxRelatedCases)", then the title and the description.
			return propName + DELIM + "(FP1NAME:" + fp01Name + ")" + DELIM + propTitle + DELIM + propDesc;
		}

		private static final String		DELIM	= "\t";

		private String					propName;
		private String					propTitle;
		private String					propDesc;
		private boolean					isRequired	= true;
		/**
		 * Package-visible and final, unlike the other fields, so code in this package can read it
		 * without the getter.
		 */
		final String					defaultValue;
		private String					fp01Name;

		private CFProp(String propName, String propTitle, String propDesc,
				boolean isRequired, String defaultValue, String fp01Name) {

			this.propName = propName;
			this.propTitle = propTitle;
			this.propDesc = propDesc;
			this.isRequired = isRequired;
			this.defaultValue = defaultValue;
			this.fp01Name = fp01Name;
		}

		public String getPropDesc() {

			return propDesc;
		}

		public String getPropName() {

			return propName;
		}

		public String getPropTitle() {

			return propTitle;
		}

		public boolean isRequired() {

			return isRequired;
		}

		public String getDefaultValue() {

			return defaultValue;
		}

		public String getFP01Name() {

			return fp01Name;
		}

		/**
		 * Maps key to stereotype, title to name, description to description and default to value;
		 * the required flag and the FP1 name are not carried over, and a null default gives a null
		 * value.
		 */
		public SystemPropertyPOJO toPOJO() {

			SystemPropertyPOJO pojo = new SystemPropertyPOJO();
			pojo.setStereotype(propName);
			pojo.setName(propTitle);
			pojo.setDescription(propDesc);
			pojo.setValue(defaultValue);
			return pojo;
		}
	}
}
