/*
 * Collects the string names that requests about relevant objects use: query parameter names,
 * supported object types and sort orders, each with a set for membership checks, plus a cap on how
 * many results may be returned.
 */
package com.ibm.cf.dao.relevantobject;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Relevant Object Constants
 */
public class RelevantObjectConstants {

	// Variables ---------------------------------------------------------------
    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n"
                    + "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n"
                    + "US Government Users Restricted Rights - Use, duplication or\n"
                    + "disclosure restricted by GSA ADP Schedule Contract with\n"
                    + "Example Corp.\n\n";
	
	// Query parameters
	public static final String CONTEXT_ID 			= "contextId";
	public static final String LOGICAL_TYPE_ID 		= "logicalTypeId";
	public static final String BASE_TYPE_ID 		= "baseTypeId";
	public static final String BASE_ID 				= "baseId";
	
	/**
	 * Only three of the four parameter names are required; CONTEXT_ID is left out of this set.
	 */
	public static final HashSet<String> REQUIRED_QUERY_ITEMS = new HashSet<String>(Arrays.asList(
			LOGICAL_TYPE_ID, 
			BASE_TYPE_ID,
			BASE_ID ));

	// Supported types
	public static final String ACCOUNT 			= "account";
	public static final String TRANSACTION 		= "transaction";
	public static final String PARTY 			= "party";

	public static final String PHYSICAL_OBJ 	= "physical_object";
	public static final String EVENT 			= "event";
	public static final String GROUP 			= "group";
	
	public static final String FOLIO 			= "folio";
	/**
	 * These two capitalised names and NOT_APPLICABLE are not in SUPPORTED_TYPES below.
	 */
	public static final String INDIVIDUAL 		= "Individual";
	public static final String ORGANISATION 	= "Organisation";
	
	public static final String NOT_APPLICABLE 	= "N/A";
	
	/**
	 * Holds seven lowercase names; HashSet.contains compares exactly, so "Account" would not match
	 * ACCOUNT.
	 */
	public static final HashSet<String> SUPPORTED_TYPES = new HashSet<String>(Arrays.asList(
			ACCOUNT, 
			TRANSACTION, 
			PARTY,
			PHYSICAL_OBJ,
			EVENT,
			GROUP,
			FOLIO ));

	// Supported sorting
	public static final String NAME_ASC 	= "Name_Asc";
	public static final String NAME_DESC 	= "Name_Desc";
	public static final String ID_ASC 		= "Id_Asc";
	public static final String ID_DESC 		= "Id_Desc";
	
	/**
	 * Matching is exact and case-sensitive, so "name_asc" is not a member.
	 */
	public static final HashSet<String> SUPPORTED_ORDERING = new HashSet<String>(Arrays.asList(
			NAME_ASC,
			NAME_DESC,
			ID_ASC,
			ID_DESC));

	// Miscellaneous
	public static final Long MAXIMUM_RETURN 	= 10000L;
}
