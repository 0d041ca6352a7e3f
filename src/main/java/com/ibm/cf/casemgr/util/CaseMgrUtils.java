package com.ibm.cf.casemgr.util;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.FilteredPropertyType;
import com.filenet.api.constants.PropertySettability;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.ReservationType;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.ContentReference;
import com.filenet.api.core.Document;
import com.filenet.api.core.DynamicReferentialContainmentRelationship;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.meta.PropertyDescriptionString;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.DeployedSolution;
import com.ibm.casemgmt.api.DocumentType;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.ModificationIntent;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.properties.CaseMgmtProperties;
import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Timer;
import com.ibm.cf.node.caseMessage.internal.CaseContentRef;
import com.ibm.cf.node.caseMessage.internal.CaseDocumentRef;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;

public class CaseMgrUtils {

    public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\nPID 5725-P56\n\n(C) Copyright Acme Software 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Software.\n\n";
    static final String CLASS_NAME = CaseMgrUtils.class.getName();
    private static CFMLogger logger = CFMLogger.getLogger(CaseMgrUtils.class.getPackage().getName());
    // Operators used when building SearchSQL criteria.
    public static final String EQUAL_TO_OPERATOR = " = ";
    public static final String IN_OPERATOR = " IN ";
    // Commonly used property filters
    public static final PropertyFilter CASE_PF_NAME = new PropertyFilter();
    private static final PropertyFilter CLASS_PF = new PropertyFilter();
    private static final PropertyFilter NAME_PF = new PropertyFilter();
    public static final PropertyFilter CASE_DOMAIN_PF = new PropertyFilter();
    private static final PropertyFilter DOC_EXTERNAL_DOCREF_PF = new PropertyFilter();
    private static final PropertyFilter FOLDER_EXTERNAL_DOCREF_PF = new PropertyFilter();
    
    static {    	
        // Property Filter for fetching Case Names
        CASE_PF_NAME.addIncludeProperty(1, null, null, "CmAcmCaseIdentifier", null);
        CASE_PF_NAME.addIncludeProperty(1, null, null, "Id", null);
        CASE_PF_NAME.addIncludeProperty(1, null, null, "ClassDescription", null);
        CASE_PF_NAME.addIncludeType(1, null, null, FilteredPropertyType.SINGLETON_STRING, null);
        
        // Property Filter for fetching a Class & all its property descriptions
        String filterProps = "ProperSubclassPropertyDescriptions ChoiceList MarkingSet Markings " +
                "RequiredClass PropertyDescriptions ChoiceValues";
        CLASS_PF.addIncludeType(
        		new FilterElement(Integer.valueOf(1), null, null, FilteredPropertyType.ANY_NON_OBJECT, null));
        CLASS_PF.addIncludeProperty(
        		new FilterElement(Integer.valueOf(2), null, Boolean.TRUE, filterProps, null));
        
        NAME_PF.addIncludeProperty(1, null, null, "Name", null);
        CASE_DOMAIN_PF.addIncludeProperty(new FilterElement(null, null, null, "Domain", null));
        
        // Property Filter for Document Class object to search applicable relationship
        DOC_EXTERNAL_DOCREF_PF.addIncludeProperty(new FilterElement(null, null, null, "FoldersFiledIn", null));
        DOC_EXTERNAL_DOCREF_PF.addIncludeProperty(new FilterElement(null, null, null, "Id", null));
        
        // Property Filter for Folder Class object to search sub-folders
        FOLDER_EXTERNAL_DOCREF_PF.addIncludeProperty(new FilterElement(null, null, null, "SubFolders", null));
        FOLDER_EXTERNAL_DOCREF_PF.addIncludeProperty(new FilterElement(null, null, null, "Id", null));

    }
    public static final String CASE_DOCUMENT_FORM_NAME = "CaseDocument";
    public static final String CHECK_LIST_FORM_NAME = "CheckList";
    public static final String RELATED_CASE_RELATIONSHIP_CATEGORY = "CmAsa";
    private static final String CASE_DOCUMENT_MIMETYPE_DEFAULT = "application/x-filenet-external";
    private static final String CASE_STATUS_PROPERY_NAME = "CaseStatus";

    public static List<DeployedSolution> getDeployedSolutions(CFSolutionContext ctx) throws CFException {
        return getDeployedSolutions(ctx, true);
    }
    
	/**
	 * Return a list of Deployed solutions, using the CFSolutionContext cache if updateCacheOnFetch
	 * is true and the cache is not empty, otherwise fetching them by API
	 * 
	 * @param ctx - CFSolutionContext
	 * @param updateCacheOnFetch - 
	 *   If set to true, will attempt to retrieve from CFSolutionContext cache 
	 *   and if not found in cache, will fetch by API and update CFSolutionContext cache
	 *   If set to false, will fetch by API without checking the cache in CFSolutionContext;
	 *   the fetched solutions are still added to the cache
	 *   If not certain, set to true
	 * @return List of DeployedSolution
	 * @throws CFException
	 */
	private static List<DeployedSolution> getDeployedSolutions(CFSolutionContext ctx, boolean updateCacheOnFetch) throws CFException {
		List<DeployedSolution> solutions = ctx.getDeployedSolutionsCache();
		// The cache is used only when updateCacheOnFetch is true and it holds at least one
		// solution. A null or empty cache always triggers a fresh fetch.
		if (!updateCacheOnFetch || solutions == null || solutions.size() <= 0) {
			// Query to get all deployed solutions on the targeted object store
			Timer timer = new Timer("CaseMgrUtils.getDeployedSolution:" + ctx.getTargetObjectStoreName());
			try {
				String[] osNames = ctx.getTargetObjectStoreNames();
				CFException.notNull(osNames, "targetObjectStoreNames");
				// A non-null but empty array is rejected here, because fetchSolutions would have
				// no object store to search.
				if (osNames.length == 0) {
					CFException e = new CFException(CFReason.MISSING_ARG,new String[] {"targetObjectStoreNames"});
					e.log(logger, Level.SEVERE, CLASS_NAME, "getDeployedSolutions");
					throw e;
				}
				try {
					if (logger.isLoggable(Level.FINEST)) {
						logger.finest("Calling DeployedSolution.fetchSolutions from " + ctx.getCaseMgrConnection().getCeUri() + ","  
								+ ctx.getTargetObjectStoreName());
					}
					solutions = DeployedSolution.fetchSolutions(ctx.getCaseMgrConnection().getCeUri(), osNames);
					if (logger.isLoggable(Level.FINEST)) {
						logger.finest("DONE! solutions size=" + Integer.toString(solutions==null?0:solutions.size()));
					}
					// Check that we got at least one solution
					if (solutions == null || solutions.size() == 0) {
						throw new Exception("NO solutions is found from " + ctx.getCaseMgrConnection().getCeUri() 
								+",TargetObjectStore=" + ctx.getTargetObjectStoreName() 
							+ ".  Please make sure that the CF.ICM.*"
							+ " system properties are configured correctly.");
					}
					// The fetched list is added to the context cache on both paths, including when
					// updateCacheOnFetch is false.
					ctx.addToDeployedSolutionCache(solutions);
				} catch (Throwable t) {
					CFException e = new CFException(CFReason.UNABLE_TO_RETRIEVE_DEPLOYED_SOLUTIONS, new String[] {}, t); 
					e.log(logger, Level.SEVERE, CLASS_NAME, "getDeployedSolutions");
					throw e;
				}
			} finally {
				logger.log(Level.FINEST, timer.elapsed());
			}
		} else {
			logger.finer("Using deployed solutions cache in CFSolutionContext");
		}
		
		return solutions;
	}

	/**
	 * Finds and returns a particular solution. 
	 * 
	 * @param solutionName
	 * 		The name of the solution, e.g. "mysolution_01"
	 * @param solutions
	 * 		The list of solutions in which to search for the solution
	 * @return
	 * 		The solution with the matching name, or null if it wasn't found
	 */
	public static DeployedSolution findSolution(List<DeployedSolution> solutions, String solutionName) {
		// The names are compared exactly and case-sensitively, and the first match wins. A null
		// solutionName never matches, so the method returns null.
		for(DeployedSolution sol : solutions) {
			if(sol.getSolutionName().equals(solutionName))
				return sol;
		}
		return null;
	}
	
	/**
	 * Retrieves the name of the object store that is the parent
	 * of a deployed solution. 
	 * 
	 * @param solution
	 * 		The solution whose parent object store is being queried
	 * @return
	 * 		The name of the object store
	 */
	public static String getObjectStoreName(DeployedSolution solution) {
		return solution.getObjectStoreReference().fetchCEObject(NAME_PF).get_Name();
	}
	
	/**
	 * Updates a Case Properties object with the given property description 
	 * and values. If an error occurs in setting any of the property values,
	 * an exception is thrown.
	 * 
	 * @param pDesc
	 * 		The property being set
	 * @param caseProps
	 * 		The Case Properties object where the property will be set
	 * @param pValue
	 * 		The value of the property; values of list properties are comma-delimited.
	 * @return
	 * 		True if the property was set, false if it is ignored
	 * @throws CFException
	 */
	public static boolean setCasePropertyValue(PropertyDescription pDesc, 
			CaseMgmtProperties caseProps, String pValue) throws CFException {
		
		boolean ret = false;

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASS_NAME,"setCasePropertyValue",
					new Object[]{pDesc, caseProps, pValue});
		}
		try {
				
			// An empty array means the input was null and the property is not required. In that
			// case nothing is written and the method returns false.
			String [] propValueList = findPropValue(pDesc, pValue);
			if (propValueList.length == 0) {
				logger.exiting(CLASS_NAME,"setCasePropertyValue","Could not find property value");
				return false;
			}
			
			Cardinality propCard = pDesc.get_Cardinality();
			PropertySettability propSetability = pDesc.get_Settability();
			
			// If the property is not settable then ignore the input value
			if (propSetability.equals(PropertySettability.READ_ONLY)) {
				if (logger.isLoggable(Level.FINER)){
					logger.exiting(CLASS_NAME,"setCasePropertyValue", 
							"Property " + pDesc.get_SymbolicName() + " is read-only, skipping");
				}
				return ret;
			}

			if (logger.isLoggable(Level.FINER))
				logger.logp(Level.FINER, CLASS_NAME, "setCasePropertyValue",
						"Setting property {0}={1}",
						new String[] {pDesc.get_SymbolicName(), pValue});

			// Cardinalities other than SINGLE and LIST set nothing, and the method returns false.
			if(propCard.equals(Cardinality.SINGLE)) {
				// For a single cardinality property, set only the first value of the property
				Object fnPropValue = getFNValue(pDesc, propValueList[0]);
				
				caseProps.putObjectValue(pDesc.get_SymbolicName(), fnPropValue);
				
				ret = true;
			} else if (propCard.equals(Cardinality.LIST)) {
				// For a list cardinality property, create a list, 
				// iterate the comma-delimited value array and set all values in the Case Properties object
				List<Object> propValueAsList = new ArrayList<Object>();
				
				for (String str : propValueList){
					Object fnPropValue = getFNValue(pDesc, str);
					propValueAsList.add(fnPropValue);
				}
				
				caseProps.putObjectValue(pDesc.get_SymbolicName(), propValueAsList);
				ret = true;
			}	
		} catch (Throwable e) {
			CFException ex = new CFException(CFReason.FAILED_TO_SET_PROPERTY_FOR_CASE, 
					new String[]{pDesc.get_SymbolicName()}, e);
			ex.log(logger, Level.SEVERE, CLASS_NAME, "setCasePropertyValue");
			throw ex;
		}
		logger.exiting(CLASS_NAME,"setCasePropertyValue");
		return ret;
	}

	/**
	 * Converts a string value to a value of the data type of the given property
	 * 
	 * @param pDesc
	 * 		The property description giving the data type
	 * @param pValue
	 * 		The string value to convert
	 * @return
	 * 		The converted value, or null for a blank value or an unsupported data type
	 * @throws CFException
	 */
	
	private static Object getFNValue(PropertyDescription pDesc, String pValue)
		throws CFException {
		try {
			
			// A blank value becomes null rather than failing. An empty item in a list value, such
			// as the middle of "a,,b", is stored as a null element.
			if (pValue == null || pValue.trim().isEmpty()) {
				return null;
			}

			Object dataValue = null;
			TypeID dataType = pDesc.get_DataType();
			
			if (dataType.equals(TypeID.STRING)) {
				dataValue = (String)pValue;
				if (pDesc instanceof PropertyDescriptionString){
					Integer maxLen = ((PropertyDescriptionString)pDesc).get_MaximumLengthString();
					if (maxLen != null){
						String dataStrValue = (String)dataValue;
						if (dataStrValue != null && dataStrValue.length() > maxLen) {
							// The result stays exactly maxLen characters long. For maxLen 10 and a
							// 12-character value, the first 7 characters are kept and "..." is
							// appended, giving 10.
							int newLength = maxLen.intValue()-3;
							dataValue = dataStrValue.substring(0, newLength) + "...";							
						}
					}
				}
				
			} else if (dataType.equals(TypeID.LONG)) {
				dataValue = Integer.valueOf(pValue);
			} else if (dataType.equals(TypeID.DOUBLE)) {
				dataValue = Double.valueOf(pValue);
			} else if (dataType.equals(TypeID.BOOLEAN)) {
				dataValue = Boolean.valueOf(pValue);
			} else if (dataType.equals(TypeID.DATE)) {
				// A purely numeric string is treated as milliseconds since the epoch. Only
				// non-numeric input falls through to the ISO pattern.
				try {
					// Attempt to convert the string back to a long; this could correspond
					// to a Date.getTime() function call
					dataValue = new Date(Long.valueOf(pValue));
				} catch(NumberFormatException nfe) {
					// Attempt to convert the string to an ICM/FileNet Date, 
					// formatted in ISO8601 form
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
					// The quoted 'Z' is matched as literal text, so the formatter is set to
					// UTC and the fields are interpreted in UTC.
					formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
					dataValue = formatter.parse(pValue);
				}
			} else if (dataType.equals(TypeID.GUID)) {
				dataValue = Id.asIdOrNull(pValue);
			} else if (dataType.equals(TypeID.BINARY)) {
				dataValue = pValue.getBytes();
			} else if (dataType.equals(TypeID.OBJECT)) {
				CFException ex2 = new CFException(CFReason.PROPERTY_CONVERSION_FAIL, new String[]{pValue, pDesc.get_SymbolicName()});
				ex2.log(logger, Level.SEVERE, CLASS_NAME, "getFNValue");
				throw ex2;
			}
			return dataValue;
			
		} catch (Throwable e) {
			CFException ex = new CFException(
					CFReason.PROPERTY_CONVERSION_FAIL,
					new String[]{pValue, pDesc.get_SymbolicName()}, e);
			ex.log(logger, Level.SEVERE, CLASS_NAME, "getFNValue");
			throw ex;			
		}

	}

	/**
	 * If the property value is multi-valued, then split the property attribute 
	 * string value and return a string array.
	 * 
	 * @param pDesc
	 *            The property description of the Case property attribute
	 * @param pAttr
	 *            The property attribute from CF schema used for parsing the property value from 
	 *            the ICM property file
	 * @return	The properties to use: Either 
	 *                 a single-valued array, or 
	 *                 a string array split on commas
	 * @throws CFException 
	 */
	private static String[] findPropValue(PropertyDescription pDesc, 
			String pAttr) throws CFException {
		// Only a null value counts as missing. An empty string passes this check even for a
		// required property.
		if (pAttr == null && pDesc.get_IsValueRequired()) {
			// if there is no value from the ICM property file but the property requires a value 
			// then throw an exception
			CFException ex = new CFException(CFReason.PROPERTY_NOT_FOUND_FOR_CASE, 
					new String[] { pDesc.get_DisplayName() });
			ex.log(logger, Level.SEVERE, CLASS_NAME, "findPropValue");
			throw ex; // Property value not found from ICM property file
		}
		
		String[] propValueList = null;
		if (pAttr == null)
			propValueList = new String[]{};
		else if (pDesc.get_Cardinality() == Cardinality.SINGLE)
			propValueList = new String[]{pAttr};
		else 
			propValueList = pAttr.split(",");
		return propValueList;
	}

	/**
	 * Retrieve a case type in a deployed solution by its name or display name
	 * 
	 * @param solution
	 *            The solution in which the case type is defined
	 * @param caseTypeName
	 *            The name of the case type, e.g. "mycasetype", or the display name of the case type, e.g. "My Case Type"
	 * @return The CaseType instance, or null if not found
	 */
	public static CaseType findCaseType(DeployedSolution solution, String caseTypeName) {
		List<CaseType> ctlist = solution.getCaseTypes();
		for(CaseType ct : ctlist) {
			// The symbolic name and the display name are both accepted, and the first case type
			// matching either one is returned.
			if(ct.getName().equals(caseTypeName) || ct.getDisplayName().equals(caseTypeName)) {
				return ct;
			}
		}
		return null;
	}
	

	/**
	 * Searches for the case using the specified Case Identifier. Throws a
	 * CFException if the case was not found.
	 *  
	 * @param ctx - The CFSolutionContext
	 * @param caseIdentifier - Case Identifier of the case that is being retrieved
	 * @return The case with the Case Identifier
	 */
	public static Case getExistingCase(CFSolutionContext ctx,
			String caseIdentifier) throws CFException {

		List<DeployedSolution> dsol = CaseMgrUtils
				.getDeployedSolutions(ctx);
		String solutionName = ctx.getSolutionName();

		Case exists = getExistingCase(dsol, solutionName, caseIdentifier);

		return exists;
	}
	
	/**
	 * Searches for the case with the specified Case Identifier. Throws a
	 * CFException if the case was not found.
	 *  
	 * @param solutions - The deployed solutions in which to search
	 * @param solutionName - Name of the solution, e.g. "mysolution_01"
	 * @param caseIdentifier - Case Identifier of the case that is being retrieved
	 * @return The case with the Case Identifier
	 */
	private static Case getExistingCase(
			List<DeployedSolution> solutions, String solutionName, String caseIdentifier) throws CFException {

		DeployedSolution deployedSolution = findSolution(solutions, solutionName);
		
		// If the solution was not found, the null solution fails inside the fetch's try block.
		// That failure is reported as CASE_NOT_FOUND.
		return getExistingCase(deployedSolution, caseIdentifier);
	}

	/**
	 * Searches for the specified case.  Throws a CFException if the case was not found.
	 *  
	 * @param solution - The deployed solution in which to search
	 * @param caseIdentifier - Case Identifier of the case that is being retrieved
	 * @return The case with the Case Identifier
	 */
	private static Case getExistingCase(DeployedSolution solution, String caseIdentifier)
					throws CFException {

			Case existingCase = null;
	
			try {
				
				if (logger.isLoggable(Level.FINEST)){
					logger.logp(Level.FINEST, CLASS_NAME, "getExistingCase", "Fetching case with identifier " + caseIdentifier);
				}
				// This API call throws a CaseMgmtException for a failed fetch
				existingCase = Case.fetchInstanceFromIdentifier(solution.getObjectStoreReference(), caseIdentifier);			
			} catch (Throwable  t) {	
				
				CFException ex = null;
				// Attempting to fetch a case that does not exist throws a CaseMgmtException with a category of NOT_FOUND
				if (t instanceof CaseMgmtException) {
					if (((CaseMgmtException) t).hasCategory(ErrorCategory.NOT_FOUND)) {
						ex = new CFException(
								CFReason.CASE_NOT_FOUND, 
								new String[] { caseIdentifier },t);
					} else {
						ex = new CFException(
								CFReason.UNKNOWN_ERROR, 
								new String[] { "getExistingCase(" + caseIdentifier + ")" },t);
					}
				} else {
					ex = new CFException(
							CFReason.CASE_NOT_FOUND, 
							new String[] { caseIdentifier },t);
				}
				ex.log(logger, Level.SEVERE, CLASS_NAME, "getExistingCase");
				throw ex;
	 		}
		
		return existingCase;
	}

	/**
	 * Returns a list of property descriptions of class definition of the 
	 * specified case type.
	 * 
	 * @param solution The deployed solution
	 * @param cmCaseTypeSymbolicName The symbolic name of the case type
	 */
	public static PropertyDescriptionList getCaseTypePropDescs (
			DeployedSolution solution, String cmCaseTypeSymbolicName) {		
		return Factory.MetadataCache.getDefaultInstance().getClassDescription(
				solution.getObjectStoreReference().getFetchlessCEObject(), 
				cmCaseTypeSymbolicName).get_PropertyDescriptions();
	}
	
	/**
	 * Returns a Property Description
	 * The property name expected MUST be Symbolic Name of the property.
	 * Each property in the list is compared with the property name passed in and,
	 * if the property name passed in does not start with the solution prefix, also with
	 * the property name with the prefix attached. The first property matching either
	 * name is returned.
	 * 
	 * For example, if the solution prefix is 'sol01_' and the property name is
	 * 'MyProperty', the method will also match the name 'sol01_MyProperty'.
	 * 
	 *  
	 * @param props - The property list to look on.
	 * @param propsName - The symbolic name of the property to look for
	 * @param prefix - The solution prefix to attach to the property name
	 */
	public static PropertyDescription findPropertyDescription (
			PropertyDescriptionList props, String propsName, String prefix) {
		// The exact name is tested before the prefixed name for each element in turn. So an
		// earlier element matching the prefixed form wins over a later exact match.
		for (Iterator i = props.iterator(); i.hasNext(); ) {
			PropertyDescription pdesc = (PropertyDescription) i.next();
				 if (pdesc.get_SymbolicName().equals(propsName)) 
					 return pdesc;
				 // A name already starting with the prefix is compared only as given, so the
				 // prefix is never doubled.
				 if (!propsName.startsWith(prefix)){
					 String modifiedPropName = prefix + propsName;
					 if (pdesc.get_SymbolicName().equals(modifiedPropName)) 
						 return pdesc;
				 }
		}
		
		return null;
	}

	private static PropertyDescription findPropDesc (
			PropertyDescriptionList props, String propsName) {

		for (Iterator i = props.iterator(); i.hasNext(); ) {
			PropertyDescription pdesc = (PropertyDescription) i.next();
     	    if (pdesc.get_SymbolicName().equals(propsName))
               return pdesc;
        }
		return null;
	}

	/**
	 * Returns the document class symbolic name with its solution prefix.
	 * @param ctx CFSolutionContext
	 * @param documentClassSymbolicName Provided document class symbolic name with or without prefix
	 * @return Document class symbolic name with solution prefix
	 * @throws CFException 
	 */
	public static String getCaseDocumentClassSymbolicName(CFSolutionContext ctx, String documentClassSymbolicName) throws CFException{
		logger.entering(CLASS_NAME, "getCaseDocumentClassSymbolicName", new Object[]{ctx, documentClassSymbolicName});

		// Get the deployed solution	
		DeployedSolution deployedSolution = CaseMgrUtils.findSolution(
				CaseMgrUtils.getDeployedSolutions(ctx), 
				ctx.getSolutionName());

		List<DocumentType> docTypes = deployedSolution.getDocumentTypes();
		List<String> symbolicNames = new ArrayList<String>();
		
		// The prefix gets an underscore appended. For example, prefix "sol01" and class "Invoice"
		// give "sol01_Invoice". If no document type has that name, the input is returned
		// unchanged.
		String modifiedDocSymbolicName = ctx.getSolutionPrefix() + "_" + documentClassSymbolicName;
		for (DocumentType docType : docTypes) {
			String anotherSymbolicName = docType.getSymbolicName();
			symbolicNames.add(anotherSymbolicName);
			
			if (modifiedDocSymbolicName.equals(anotherSymbolicName)) {
				logger.exiting(CLASS_NAME, "getCaseDocumentClassSymbolicName", new Object[]{modifiedDocSymbolicName});
				return modifiedDocSymbolicName;
			}
		}

		logger.exiting(CLASS_NAME, "getCaseDocumentClassSymbolicName", new Object[]{documentClassSymbolicName, symbolicNames.toString()});
		return documentClassSymbolicName;
	}

	
	/**
	 * Search for the first Case that matches one of the input criteria (OR). If more than one Case 
	 * is found, then the first one is returned.
	 * 
	 * @param ctx - The CFSolutionContext
	 * @param strProperties - The names of the string (single-value) properties to search on
	 * @param strCriteria - The values of the string (single-value) properties to search for
	 * @param caseStatus - The values of the "CaseStatus" property to search for that this is OR condition (in) on this list of statuses.
	 * 			i.e. :- (Property1 = val1 OR Property2 = val2 OR ...) AND CaseStatus IN (1, 2, ...)
	 *          So, this method will search for all Cases where Property1=Val1 or Property2=Val2 ... AND
	 *          caseStatus IN (1, 2, ...). NULL OK.  If provided but the Case has no searchable CaseStatus
	 *          property, the status restriction is skipped.
	 * @return The first case matching one of the properties, or null if none was found
	 * @throws CFException
	 */
	public static Case findCase(CFSolutionContext ctx, String[] strProperties,
			String[] strCriteria, String[] caseStatus) throws CFException {
		// Get the deployed solution		
		DeployedSolution dsol = CaseMgrUtils.findSolution(
				CaseMgrUtils.getDeployedSolutions(ctx), 
				ctx.getSolutionName());

		// Selection properties are combined with OR here, because matchAllSelectionProps is false.
		Case retrievedCase = findCase(dsol, ctx.getCaseTypeUID(),
				strProperties, strCriteria, caseStatus, false);

		return retrievedCase;
	}

	/**
	 *  Searches for cases matching the selection properties and values and the case status,
	 *  and returns the first case found, or null if none was found.
	 */
	private static Case findCase(DeployedSolution solution, String caseTypeName,
			String[] selectionProps, String[] selectionValues, String[] caseStatus,
			boolean matchAllSelectionProps) throws CFException {

			Case existsCase = null;
		
			// A limit of 2 is enough to tell whether the search was ambiguous without fetching
			// every match.
			Iterator<?> objs = findAllCases(solution, caseTypeName, 
					selectionProps, selectionValues, caseStatus, new Integer(2), matchAllSelectionProps);

			if (objs != null && objs.hasNext()) {
				// Extract the Case Id from the first search result
				String caseId = ((IndependentObject) objs.next()).getProperties()
						.getIdValue("Id").toString();
	
				existsCase = Case.fetchInstance(solution.getObjectStoreReference(), 
						Id.asIdOrNull(caseId), null, ModificationIntent.MODIFY);
				
				if (objs.hasNext()) {
					logger.logp(Level.FINE, CLASS_NAME, "findCase",
							"Case search returns more than 1 search results. The first result of this search is selected.");					
				}
	
			} else {
				// No case was found
				CFReason.NO_CONTENT.log(logger,CLASS_NAME, "findCase");
			}

		return existsCase;
	}

	/**
	 * Searches for all cases that contain at least one of the input criteria (OR).
	 *  
	 * @param ctx The CFSolutionContext
	 * @param strProperties The names of the properties to search on
	 * @param strCriteria The values of the properties to search for
	 * @param searchLimit The maximum number cases to be returned (1 for single)
	 * @return An array of all cases matching the input criteria
	 * @throws CFException
	 */
	public static Id[] findAllCases(CFSolutionContext ctx, String[] strProperties,
			String[] strCriteria, Integer searchLimit) throws CFException {
		// Get the deployed solution		
		DeployedSolution dsol = CaseMgrUtils.findSolution(
				CaseMgrUtils.getDeployedSolutions(ctx), 
				ctx.getSolutionName());

		// No status restriction and no AND mode are passed, so properties combine with OR. A null
		// result means no criteria applied or nothing was found.
		Iterator objs = findAllCases(dsol, ctx.getCaseTypeUID(), strProperties, strCriteria, null, searchLimit, false);

		List<Id> idList = new ArrayList<Id>();

		// The search returns null when no criteria apply or no case is found
		while (objs != null && objs.hasNext()) {
			Id anId = ((IndependentObject) objs.next()).getProperties()
					.getIdValue("Id");
			idList.add(anId);
		}

		Id[] ids = idList.toArray(new Id[idList.size()]);
		return ids;
	}

	
	/**
	 *  Searches for cases of the given case type matching the selection properties and values
	 *  (all of them if matchAllSelectionProps is true, otherwise any of them) and, if given,
	 *  the case status values. Returns null if no search criteria apply.
	 */
	private static Iterator<?> findAllCases(DeployedSolution solution, String caseTypeSymName,
			String[] selectionProps, String[] selectionValues,String[] caseStatus, Integer searchLimit ,boolean matchAllSelectionProps)
			throws CFException {

		logger.entering(CLASS_NAME, "findAllCases", new Object[] {solution,
																caseTypeSymName,
																Arrays.toString(selectionProps),
																Arrays.toString(selectionValues),
																Arrays.toString(caseStatus),
																searchLimit,
																matchAllSelectionProps});			
		

		// Make sure that the keys and values match up
		if (selectionProps.length != selectionValues.length) {
			CFException ex = new CFException(CFReason.UNKNOWN_ERROR,
					new String[] { "selection props and values must match" });
			ex.log(logger, Level.SEVERE, CLASS_NAME, "findAllCases");
			throw ex;
		}

		// Set the search string of IDs to return for all searches.
		SearchSQL searchSql = new SearchSQL();
		if (searchLimit != null)
			searchSql.setMaxRecords(searchLimit);
		
		// Every selection property is selected along with Id, even those later skipped as unknown
		// or unsearchable.
		List<String> props2BRetrieve = new ArrayList<String>(Arrays.asList(selectionProps));
		props2BRetrieve.add("Id");
		searchSql.setSelectList(StringUtils.getListAsString(props2BRetrieve, ","));			
		searchSql.setFromClauseInitialValue(caseTypeSymName, null, false);
		
		String caseTypeName = null;
		try {
					
			PropertyDescriptionList caseTypePropDescList = getCaseTypePropDescs(solution, caseTypeSymName);
					
			StringBuilder propCriteria = new StringBuilder();
			
			// Get the criteria for each property value to search.
			PropertyDescription pDesc = null;
			String dataValue = null;
			String propName = null;
			for (int i = 0; i < selectionProps.length; i++) {
				propName = selectionProps[i];
				dataValue = selectionValues[i];				
				pDesc = findPropDesc(caseTypePropDescList, propName);
				// An unknown or unsearchable property is silently dropped. If all are dropped, the
				// where clause is empty and the search returns null.
				if (pDesc == null) {
					if (logger.isLoggable(Level.FINER)){
						logger.finer("Property " + propName + " not found in case type " + caseTypeSymName + ", skipping");
					}
					continue;
				} else if (!pDesc.get_IsSearchable()) {
					if (logger.isLoggable(Level.FINER)){
						logger.finer("Property " + propName + " is not searchable, skipping");
					}
					continue;					
				}
					
				// The joiner is added only between criteria, never before the first one.
				if (propCriteria.length() > 0) {
					if (matchAllSelectionProps) {
						propCriteria.append(" AND ");
					} else {
						propCriteria.append(" OR ");
					}
				}
				propCriteria.append(getFNSearchCriteria(pDesc, dataValue));
			}
			
			// If any of the search criteria are not blank, add in the caseStatus restriction, if the property
			// exists and is searchable
			if (!propCriteria.toString().trim().isEmpty() && caseStatus != null) {
				// The status property name is built from the solution prefix. For example, prefix
				// "sol01" gives "sol01_CaseStatus".
				String caseStatusSymbolicName = solution.getPrefix() + "_" + CASE_STATUS_PROPERY_NAME;
				pDesc = findPropDesc(caseTypePropDescList, caseStatusSymbolicName);
				
				if (pDesc == null) {
					if (logger.isLoggable(Level.FINER)){
						logger.finer("Property " + caseStatusSymbolicName + " not found in case type " + caseTypeSymName + ", skipping");
					}					
				} else if (!pDesc.get_IsSearchable()) {
					if (logger.isLoggable(Level.FINER)){
						logger.finer("Property " + caseStatusSymbolicName + " is not searchable, skipping");
					}
				} else {
					String anualStatusCriteria = getFNSearchCriteria(pDesc, caseStatus);
					if (anualStatusCriteria != null && !anualStatusCriteria.isEmpty()) {
						if (!matchAllSelectionProps) {
							// This block is to append a corresponding "( )" close to the outer "(" so that the case status
							// restriction is applied to get the AND condition on the whole set of OR conditions.
							propCriteria.insert(0, '(');
							propCriteria.append(')');
						}					
						propCriteria.append(" AND ").append(anualStatusCriteria);
					}
				}
			}
			
			String whereClause = propCriteria.toString();
			if(logger.isLoggable(Level.FINE))
				logger.fine("WHERE clause: " + whereClause);
	
			// Returning null here is distinct from an empty result, so callers must check for null
			// before iterating.
			if(whereClause.trim().isEmpty()) {
				logger.fine("No search criteria provided, returning null");
				return null;
			} else {
				searchSql.setWhereClause(whereClause);
				if(logger.isLoggable(Level.FINE)) {
					logger.fine("SearchSQL: " + searchSql.toString());
				}
		        IndependentObjectSet dbObjectList = new SearchScope(
		        									solution.getObjectStoreReference().getFetchlessCEObject()).fetchObjects(
		        										searchSql, null, getFNPropFilter(new String[] { "Id" }, 0), false);
		        return dbObjectList.iterator();				
			}
	        
		} catch (Exception e) {

			CFException ex = null;
			// A NOT_FOUND category is logged as a warning and yields null. Other CaseMgmt errors
			// fall through to CASE_SEARCH_FAIL.
			if (e instanceof CaseMgmtException) {
				if (((CaseMgmtException) e).hasCategory(ErrorCategory.NOT_FOUND)) {
					ex = new CFException(CFReason.CASE_NOT_FOUND,
							new String[] { caseTypeName }, e);
					ex.log(logger, Level.WARNING, CLASS_NAME, "findAllCases");
					return null;
				}
			} else if (e instanceof EngineRuntimeException) {				
				ExceptionCode exCode = ((EngineRuntimeException) e)
						.getExceptionCode();

				// Only the connection and bad-class codes get specific reasons. Every other engine
				// error becomes CASE_SEARCH_FAIL.
				if (ExceptionCode.API_UNABLE_TO_USE_CONNECTION.equals(exCode)) {
					ex = new CFException(CFReason.NO_CM_CONNECTION,
							new String[] {}, e);
					ex.log(logger, Level.SEVERE, CLASS_NAME, "findAllCases");
					throw ex;
				}
				if (ExceptionCode.E_BAD_CLASSID.equals(exCode)) {
					ex = new CFException(CFReason.CASE_TYPE_NOT_FOUND,
							new String[] { caseTypeSymName }, e);
					ex.log(logger, Level.SEVERE, CLASS_NAME, "findAllCases");
					throw ex;					
				}
			}
			ex = new CFException(CFReason.CASE_SEARCH_FAIL, 
					new String[] {}, e);
			ex.log(logger, Level.SEVERE, CLASS_NAME, "findAllCases");
			throw ex;
		} finally {
			logger.exiting(CLASS_NAME, "findAllCases");
		}
	}

	/**
	 * This method returns a PropertyFilter with filter element for each case property 
	 * in the specified array of property names.
	 * 
	 * @param caseProps
     *          an array of case property names
	 * @param filterLevel
	 * 			the filter level. 
	 * @return the property filter
	 */
	private static PropertyFilter getFNPropFilter(String[] caseProps, int filterLevel) {

		PropertyFilter propFilter = new PropertyFilter();

		// There is only one filter element to hold all case properties
	    String filterProps = StringUtils.getListAsString(Arrays.asList(caseProps), " ");

	    FilterElement fe = new FilterElement(Integer.valueOf(filterLevel), null,
	    		Boolean.valueOf(false), filterProps);
	    
		propFilter.addIncludeProperty(fe);

		return propFilter;
	}
	
	/**
	 * Translates the search criteria to a string with datatype of the searched
	 * process property.
	 * 
	 * @param desc
	 *            the property description
	 * @param value 
	 *            the value of the property to search for
	 * @return the search criteria string
	 * @throws CFException 
	 */

	private static String getFNSearchCriteria(PropertyDescription desc, String value) throws CFException {

		String criteria = null;
		TypeID dataType = desc.get_DataType();
		String propName = desc.get_SymbolicName();
		if (dataType.equals(TypeID.STRING)) {
			// Single quotes are doubled so the value stays inside one literal. For example, O'Neil
			// becomes 'O''Neil'.
			criteria = propName + EQUAL_TO_OPERATOR + "'" + escapeSqlString(value) + "'";				
		} else if (dataType.equals(TypeID.LONG)) {
			// Non-numeric input throws NumberFormatException, not CFException. findAllCases wraps
			// it as CASE_SEARCH_FAIL.
			criteria = propName + EQUAL_TO_OPERATOR + Integer.valueOf(value);
		} else if (dataType.equals(TypeID.DOUBLE)) {
			criteria = propName + EQUAL_TO_OPERATOR + Double.valueOf(value);
		} else if (dataType.equals(TypeID.BOOLEAN)) {
			criteria = propName + EQUAL_TO_OPERATOR + Boolean.valueOf(value);
		} else if (dataType.equals(TypeID.DATE)) {
			try {
				// Date values must be epoch milliseconds. The ISO fallback used by getFNValue does
				// not apply to searches.
				criteria = propName + EQUAL_TO_OPERATOR + getFNDateTimeQueryValue(value);
			} catch (NumberFormatException nfe) {
				CFException ex = new CFException(
						CFReason.PROPERTY_CONVERSION_FAIL,
						new String[] { value, propName }, nfe);
				ex.log(logger, Level.SEVERE, CLASS_NAME, "getFNSearchCrieria");
				throw ex;
			}
		} else if (dataType.equals(TypeID.GUID)) {
			criteria = propName + EQUAL_TO_OPERATOR + getFNGuidQueryValue(value, propName);
		} else if (dataType.equals(TypeID.BINARY)) {
			CFException ex = 
				new CFException(CFReason.UNKNOWN_ERROR, new String[]{"Binary type properties cannot be searched"});
			ex.log(logger, Level.SEVERE, CLASS_NAME, "getFNSearchCrieria");
			throw ex;
		} else if (dataType.equals(TypeID.OBJECT)) {
			// A GUID is emitted bare inside OBJECT(). Any other text is emitted as a quoted
			// literal.
			criteria = propName + EQUAL_TO_OPERATOR + "OBJECT(" + getFNObjectQueryValue(value) + ")";
		} else {
			criteria = propName + EQUAL_TO_OPERATOR + "'" + escapeSqlString(value) + "'";				
		}
		return criteria;
	}

	/**
	 * Translates the search criteria to a string with datatype of the searched
	 * process property when searching for properties with IN operator
	 * 
	 * @param desc
	 *            the property description
	 * @param values 
	 *            the values of the property to search for
	 * @return the search criteria string
	 * @throws CFException 
	 */

	private static String getFNSearchCriteria(PropertyDescription desc, String[] values) throws CFException {

		TypeID dataType = desc.get_DataType();
		StringBuffer criteria = new StringBuffer();
		// Returning an empty string lets findAllCases skip the status clause when no statuses were
		// given.
		if (values == null || values.length == 0){
			return "";
		}
		
		String propName = desc.get_SymbolicName();
		// This builds a list such as S IN ('a' , 'b'), with the separator added only between
		// items.
		criteria.append(propName).append(IN_OPERATOR).append("(");

		for (int i = 0; i < values.length; i++){	
			if (dataType.equals(TypeID.STRING)) {
				criteria.append("'").append(escapeSqlString(values[i])).append("'");				
			} else if (dataType.equals(TypeID.LONG)) {
				criteria.append(Integer.valueOf(values[i]));
			} else if (dataType.equals(TypeID.DOUBLE)) {
				criteria.append(Double.valueOf(values[i]));
			} else if (dataType.equals(TypeID.BOOLEAN)) {
				criteria.append(Boolean.valueOf(values[i]));
			} else if (dataType.equals(TypeID.DATE)) {
				try {
					criteria.append(getFNDateTimeQueryValue(values[i]));
				} catch (NumberFormatException nfe) {
					CFException ex = new CFException(
							CFReason.PROPERTY_CONVERSION_FAIL,
							new String[] { values[i], propName }, nfe);
					ex.log(logger, Level.SEVERE, CLASS_NAME, "getFNSearchCrieria");
					throw ex;
				}
			} else if (dataType.equals(TypeID.GUID)) {
				criteria.append(getFNGuidQueryValue(values[i], propName));
			} else if (dataType.equals(TypeID.BINARY)) {
				CFException ex = 
					new CFException(CFReason.UNKNOWN_ERROR, new String[]{"Binary type properties cannot be searched"});
				ex.log(logger, Level.SEVERE, CLASS_NAME, "getFNSearchCrieria");
				throw ex;
			} else if (dataType.equals(TypeID.OBJECT)) {
				criteria.append("OBJECT(").append(getFNObjectQueryValue(values[i])).append(")");
			} else {
				criteria.append("'").append(values).append("'");				
			}
			if (i + 1 < values.length) {
				criteria.append(" , ");
			}
		}
		criteria.append(")");
		return criteria.toString();
	}

	/**
	 * This method returns a string value formatted as requered by a filenet search on date/time.
	 * This method uses UTC formatting yyyy-MM-dd'T'HH:mm:ss'Z'
	 * @param szDate the date as milliseconds since the epoch
	 * @return the formatted date/time value
	 * @throws NumberFormatException
	 */
	private static String getFNDateTimeQueryValue(String szDate) throws NumberFormatException {

		// create a time string UTC: yyyy-MM-dd'T'HH:mm:ss'Z'
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		// Formatting is done in GMT to match the literal 'Z'. For example, "0" becomes
		// "1970-01-01T00:00:00Z".
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));						
		Calendar cal = Calendar.getInstance(TimeZone
				.getTimeZone("GMT"));
		cal.clear();
		cal.setTimeInMillis(Long.valueOf(szDate));	
		
		return formatter.format(cal.getTime());			
	}	

	/**
	 * Escapes single quotes in a value placed inside a quoted SQL string literal.
	 * 
	 * @param value the value to escape, may be null
	 * @return the escaped value, or null if the value is null
	 */
	private static String escapeSqlString(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns the GUID query value for the given string, or throws a CFException
	 * if the string is not a valid GUID.
	 */
	private static String getFNGuidQueryValue(String value, String propName) throws CFException {
		// Surrounding whitespace is trimmed before parsing. Null or unparseable input is rejected
		// rather than producing an empty comparison.
		Id guid = (value == null) ? null : Id.asIdOrNull(value.trim());
		if (guid == null) {
			CFException ex = new CFException(
					CFReason.PROPERTY_CONVERSION_FAIL,
					new String[] { value, propName });
			ex.log(logger, Level.SEVERE, CLASS_NAME, "getFNSearchCrieria");
			throw ex;
		}
		return guid.toString();
	}

	/**
	 * Returns the argument of an OBJECT() query value: the GUID if the value is one,
	 * otherwise the value as a quoted string literal.
	 */
	private static String getFNObjectQueryValue(String value) {
		Id guid = (value == null) ? null : Id.asIdOrNull(value.trim());
		if (guid != null) {
			return guid.toString();
		}
		return "'" + escapeSqlString(value) + "'";
	}

	/**
	 * This method is a utility method which retrieves a document with a specified document title
	 * 
	 *  @param title
	 *  		string value of document title to search for.
	 *  @param className
	 *  		optional document class symbolic name to restrict search result
	 *  @param folder
	 *  		folder to restrict the search for document with document title; its
	 *  		object store is used for the search. 
	 *  @return 
	 *  		the first matching document, or null
	 */
	private static Document findDocumentByDocumentTitle(String title, String className, Folder folder) {
	
		logger.entering(CLASS_NAME, "findDocument", new Object[] { title, className, folder});
		
		if (title == null || title.isEmpty()) {
			logger.logp(Level.FINEST, CLASS_NAME, "findDocument", "Skipping document search. DocumentTitle is not specified.");
			return null;
		}	
		
		Document doc = null;
		try {
			SearchSQL searchSQL = new SearchSQL();
			searchSQL.setSelectList("Id");
			// Two records are enough to detect, and log, that the title is not unique.
			searchSQL.setMaxRecords(2);
			if (className != null && !className.isEmpty()) {
				// The true argument includes subclasses of the given class in the search.
				searchSQL.setFromClauseInitialValue(className, null, true);
			} else {
				searchSQL.setFromClauseInitialValue("Document", null, true);
			}
			StringBuffer whereClause = new StringBuffer();
			whereClause.append(
					String.format("%s='%s' AND IsCurrentVersion = TRUE", 
							"DocumentTitle", escapeSqlString(title)));
	        if (folder != null) {
	        		whereClause.append(
	        				String.format(" AND This INSUBFOLDER '%s'", folder.get_Id()));
	        }
	        if(logger.isLoggable(Level.FINE)) {
				logger.fine("WHERE clause: " + whereClause.toString());
			}
			searchSQL.setWhereClause(whereClause.toString());
			searchSQL.setDistinct();
			if(logger.isLoggable(Level.FINE)) {
				logger.fine("SearchSQL: " + searchSQL.toString());
			}
			// The search runs against the folder's object store, so the folder must be non-null at
			// this point.
			IndependentObjectSet result = (IndependentObjectSet) 
					new SearchScope(folder.getObjectStore()).fetchObjects(searchSQL, null, null, Boolean.FALSE);
			if (result != null && !result.isEmpty()) {
				// Retrieve the Document from the search result
				Iterator resultIter = result.iterator();
				Object objectResult = resultIter.next();
				if (objectResult instanceof Document) {
					Document docResult = (Document) objectResult;
					// The match is refetched with a filter that includes FoldersFiledIn, which the
					// caller reads to avoid filing the document twice.
					doc = Factory.Document.fetchInstance(folder.getObjectStore(), 
										docResult.get_Id(), DOC_EXTERNAL_DOCREF_PF);
					logger.logp(Level.FINE, CLASS_NAME, "findDocument", 
							"Found Document Title ''{0}'' on Folder ID {1} with Document Id {2} ", 
							new String[] {title, folder.get_Id().toString(), doc.get_Id().toString()});	
				}
				if (resultIter.hasNext()) {
					logger.logp(Level.FINE, CLASS_NAME, "findDocument",
						"Search on Document Title ''{0}'' on Folder ID {1} returns more than 1 search results, update the first document result set with Document Id {2}.",
						new String[]{title, folder.get_Id().toString(), doc.get_Id().toString()});
				}
			} 
		} catch(EngineRuntimeException ere) {
			CFReason.UNKNOWN_ERROR.log(new String[] {ere.getLocalizedMessage()}, ere, logger, CLASS_NAME, "findDocument");					
		}
		logger.exiting(CLASS_NAME, "findDocument");
		return doc;
	}

	/**
	 * This method creates a document referenced outside FileNet P8 document management. 
	 * The referenced document is under document class, the property value expected for the 
	 * property DocumentTitle and Content URI.
	 * The referenced document is filed to a sub-folder if there is any subfolder name 
	 * match to the <b>FoldersFiledIn</b> property value of the <b>CaseDocRef</b>.
	 *  
	 * @param ctx
	 *         - the CFSolutionContext
	 * @param caseFolderRef
	 *         - case folder mapping to the case reference number the document is intended to add to
	 * @param caseDocRef
	 *         - the information required to create an external document to FileNet document management.
	 * @param updateExisting
	 *         - whether to check out and update an existing document with the same title in the case folder
	 */
	public static void createExternalReferenceDocument(CFSolutionContext ctx, 
			FolderReference caseFolderRef, CaseDocumentRef caseDocRef,
			boolean updateExisting) throws CFException {

		logger.entering(CLASS_NAME, "createExternalReferenceDocument", new Object[] {ctx, caseFolderRef, Boolean.valueOf(updateExisting), caseDocRef});

		try {
			DeployedSolution solution = findSolution(getDeployedSolutions(ctx), ctx.getSolutionName());

			// Fetch FileNet Connection object 
			UpdatingBatch updBatch = newUpdatingBatch( solution);

			ContentElementList cElems = null;
			ContentReference cRef = null;

			// retrieve the FileNet Folder from the transport model
			Folder caseFolder = (Folder) caseFolderRef.fetchCEObject(FOLDER_EXTERNAL_DOCREF_PF);	
			// the object store reference of case folder is required to down casting from Folder object
			ObjectStore ceos = (ObjectStore) ((ObjectStoreReference) caseFolderRef
					.getParentObjectReference()).getFetchlessCEObject();
			// This set is filled only when an existing document is updated. For a new document it
			// stays empty, so every matching subfolder is filed.
			HashSet filedFolderIds = new HashSet();
			Document caseDocument = null;
			String documentTitle = caseDocRef.getDocumentTitle();
			String caseDocumentDocClass = caseDocRef.getDocumentClass();
			caseDocumentDocClass = getCaseDocumentClassSymbolicName(ctx, caseDocumentDocClass);
			
			// This Id becomes either the new document's Id or the Id of the reservation created by
			// checkout.
			Id docId = Id.createId();		
			Document existingDoc = null;		
			if (updateExisting) {
				existingDoc = findDocumentByDocumentTitle(documentTitle, caseDocumentDocClass, caseFolder);		
			}
			if (existingDoc == null) {
				// create a new document
				caseDocument = Factory.Document.createInstance(
						ceos, caseDocumentDocClass, docId);
				logger.logp(Level.FINEST, CLASS_NAME, "createExternalReferenceDocument", 
						"Create new Document Class {0} Document Title {1}.", 
						new String[] {caseDocumentDocClass, documentTitle});
			} else { 
				// updating an existing document
				// find the folder which the document is filed at
				IndependentObjectSet set = existingDoc.get_FoldersFiledIn();
				for (Iterator i = set.iterator(); i.hasNext(); ) {
					Folder aFolder = (Folder)i.next();
	                filedFolderIds.add(aFolder.get_Id());       	
				} 
				// check out the document
				existingDoc.checkout(ReservationType.OBJECT_STORE_DEFAULT, docId, null, null);
				// The checkout is queued in the batch, not sent immediately. The working copy
				// exists only once the batch runs.
				updBatch.add(existingDoc, DOC_EXTERNAL_DOCREF_PF);
				// get the working copy
				caseDocument = Factory.Document.getInstance(ceos, caseDocumentDocClass, docId);
				logger.logp(Level.FINEST, CLASS_NAME, "createExternalReferenceDocument", 
						"Checked out Document ID {0} Class {1} Document Title {2} for update.", 
						new String[] {existingDoc.get_Id().toString(), caseDocumentDocClass, documentTitle});
			}
			
			cElems = Factory.ContentElement.createList();
			List<CaseContentRef> contentRefList = caseDocRef.getContentReference();
			String mimetype = null;
			for (CaseContentRef cr : contentRefList) {

				cRef = Factory.ContentReference.createInstance(ceos);
				cRef.set_ContentLocation(cr.getValue());
				mimetype = CASE_DOCUMENT_MIMETYPE_DEFAULT;
				if (cr.getMimeType() != null) {
					mimetype = cr.getMimeType();
				}
				// The content type is the given MIME type, or
				// CASE_DOCUMENT_MIMETYPE_DEFAULT when none is given.
				cRef.set_ContentType(mimetype);
				cElems.add(cRef);
			}
			// get content reference from case document reference transport model
			caseDocument.set_ContentElements(cElems);
			
			// set the document title
			caseDocument.getProperties().putValue("DocumentTitle", documentTitle);
			// obtain checkin type from case document reference transport model
			CheckinType checkinType = (caseDocRef.getIsMajorVersion()) ? 
					CheckinType.MAJOR_VERSION : CheckinType.MINOR_VERSION;
			// The checkin is queued as well. The content, title and filings all commit together in
			// updateBatch.
			caseDocument.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, checkinType);
			updBatch.add(caseDocument, null);
			logger.logp(Level.FINEST, CLASS_NAME, "createExternalReferenceDocument", 
					"Checked in Document ID {0} Class {1} Document Title {2}.", 
					new String[] {docId.toString(), caseDocumentDocClass, documentTitle});

			/*********** file the document **************/
			int filedFolderIndex = 0;
			DynamicReferentialContainmentRelationship dcRelationship = null;
			if (caseDocRef.getFoldersFiledIn().size() > 0) {
				IndependentObjectSet casefolderSubfolderSet = caseFolder.get_SubFolders();
				for (Iterator iter = casefolderSubfolderSet.iterator(); iter.hasNext(); ) {
					Folder subfolder = (Folder)iter.next();
					String subfolderName = subfolder.get_FolderName();
					Id subfolderId = subfolder.get_Id();
					// Subfolder names are matched exactly, and only direct subfolders of the case
					// folder are considered.
					if (caseDocRef.getFoldersFiledIn().contains(subfolderName)) {
						// A subfolder that already holds the document still counts as a match, so
						// the root-folder fallback is not triggered.
						if (!filedFolderIds.contains(subfolderId)) {
							dcRelationship = (DynamicReferentialContainmentRelationship) subfolder.file(caseDocument, 
											AutoUniqueName.AUTO_UNIQUE, 
											caseDocRef.getDocumentTitle(), 							
											DefineSecurityParentage.DEFINE_SECURITY_PARENTAGE);
							updBatch.add(dcRelationship, null);
							logger.logp(Level.FINE, CLASS_NAME, "createExternalReferenceDocument", 
									"File Document {0} to sub-folder {1} ({2}}.", 
									new String[] {documentTitle, subfolderId.toString(), subfolderName});	
						} else {
							logger.logp(Level.FINE, CLASS_NAME, "createExternalReferenceDocument", 
									"Document {0} already filed to sub-folder {1} ({2}).", 
									new String[] {documentTitle, subfolderId.toString(), subfolderName});
						}
						filedFolderIndex = filedFolderIndex + 1;
					} 
				}
			}
			// The document goes to the case folder root only when no requested subfolder name
			// matched.
			if (filedFolderIndex == 0) {
				// the document is not filed to any subfolder, then file to the root case folder
				dcRelationship = (DynamicReferentialContainmentRelationship) caseFolder.file(caseDocument, 
						AutoUniqueName.AUTO_UNIQUE, 
						documentTitle, 							
						DefineSecurityParentage.DEFINE_SECURITY_PARENTAGE);
				logger.logp(Level.FINE, CLASS_NAME, "createExternalReferenceDocument", 
						"Unable to file documnet {0} to any subfolder, file to case root-folder {1}.", 
						new String[] {documentTitle, caseFolder.get_Id().toString()});				
				updBatch.add(dcRelationship, null);
			}

			// All queued changes are sent in one batch call, so a failure leaves none of them
			// applied.
			if (updBatch.hasPendingExecute()) {
                updBatch.updateBatch();
    			logger.logp(Level.FINE, CLASS_NAME, "createExternalReferenceDocument", 
    					"UpdatingBatch executed successfully.");                
            } else {
    			logger.logp(Level.FINE, CLASS_NAME, "createExternalReferenceDocument", 
    					"No pending exection found in UpdatingBatch.");
    		}			
		} catch (EngineRuntimeException e) {
			throw new CFException(CFReason.CM_CASE_CREATE_CASE_DOC_FAILED, 
					new String[] {e.getLocalizedMessage()}, e);
		} finally {
            logger.exiting(CLASS_NAME, "createExternalReferenceDocument");
		}
	}
	
	public static UpdatingBatch newUpdatingBatch(DeployedSolution solution) {
		// REFRESH mode refreshes the batched objects with server state after the batch executes.
		return UpdatingBatch.createUpdatingBatchInstance(
				((DomainReference) solution.getObjectStoreReference()
						.getParentObjectReference())
						.fetchCEObject(CASE_DOMAIN_PF), RefreshMode.REFRESH);
	}
	
}
