/*
 * Builds the java.util.Properties that let network search resolve logical object types and
 * navigate between them through "Any" links. getLogicalObjectProperties loads every logical type
 * context reference and turns each distinct type id into an LO_SQL_Details: the main table, its
 * key, table selectors and column-to-SQL mappings taken from the join and linked-table tree. It
 * then pairs each reference with its context and base type, writes per-type keys under both the
 * context and ALL_CONTEXTS, and derives the Any link lists from the link tables listed in
 * baseTypeProperties. getPropertyTypeProperties separately adds one SQL builder entry per Folio
 * property type stereotype.
 */
package com.ibm.cf.dao.networksearch;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.config.LogicalTypeContextReferenceDAO;
import com.ibm.cf.dao.config.pojo.LogicalTypeContextReferencePOJO;
import com.ibm.cf.dao.logical_object.LogicalObjectDAO;
import com.ibm.cf.dao.logical_object_engine.LogicalObject;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDef;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefColumn;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefTable;
import com.ibm.cf.dao.metadatacache.MetadataCacheException;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PopulatePropertiesDAO {
	
								
	// ****************************************************************************************************************************
	public static final String COPYRIGHT = 
		"\n\nLicensed Materials - Property of IBM\n\n" +
		"PID 5725-P56\n\n" +
		"(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"IBM Corp.\n\n";
	// ****************************************************************************************************************************
	
	private static final String CLS = PopulatePropertiesDAO.class.getName();				
	private static final String PKG = PopulatePropertiesDAO.class.getPackage().getName();
	/**
	 * The logger is keyed by the package name, so one logging level setting covers every class in
	 * the package.
	 */
	private static final Logger _logger = Logger.getLogger(PKG);
	

	/**
	 * A pseudo-context name. Every type is also registered under it, so each per-type key and each
	 * Any link list is written once for the real context and once for this name.
	 */
	public static String ALL_CONTEXTS = "all_contexts";

	
	/**
	 *  Method that returns all the properties needed to navigate between different logical object types
	 *  via Any links.
	 * 
	 * @param connection The connection.
	 * @param baseTypeProperties The base properties that are used to navigate the data model.
	 * @return all the properties used to enable navigation via Any links to different logical object types.
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public static Properties getLogicalObjectProperties(Connection connection, Properties baseTypeProperties) throws DAOException, DAOInputException {

		String methodName = "getLogicalObjectProperties";
		_logger.entering(CLS, "getLogicalObjectProperties");
		
		// Create objects for collecting processed data
		Properties logicalObjectProperties = new Properties();
		// Maps a context name, including ALL_CONTEXTS, to the set of type id strings seen in it.
		// The set removes type ids that appear more than once.
		Map<String, Set<String>> contextsToTypes = new HashMap<>();					
		// Keyed by "context.typeId" and by "all_contexts.typeId"; the value is the base type name
		// with its spaces removed.
		Map<String, String>  typesToBaseTypes = new HashMap<>();	
		// Keyed by type id only, because the SQL details depend on the logical object definition
		// and not on the context, so contexts share one instance.
		Map<String, LO_SQL_Details> typesToSQLDetails = new HashMap<>();	
		// De-duplicated on context plus type through LO_Details.equals. processLogicalObjectTypes
		// must fill typesToSQLDetails before processLogicalObjectContexts reads it, and both add
		// methods must run after these maps are complete.
		Set<LO_Details> logicalObjectDetails = new HashSet<>();
		
		// Retrieve all the logical object references
		List<LogicalTypeContextReferencePOJO> logicalObjectReferences = getLogicalObjectReferences(connection);
		
		// Process the logical object types
		processLogicalObjectTypes(connection, logicalObjectReferences, typesToSQLDetails);
		
		// Process the logical object references
		processLogicalObjectContexts(connection, logicalObjectReferences, contextsToTypes, typesToBaseTypes, typesToSQLDetails, logicalObjectDetails);

		// Add the required logical object details
		addLogicalObjectDetails(logicalObjectDetails, logicalObjectProperties);
		
		// Add the required Any link details
		addAnyLinkDetails(contextsToTypes, typesToBaseTypes, baseTypeProperties, logicalObjectProperties);
		
		_logger.exiting(CLS, "getLogicalObjectProperties");
		return logicalObjectProperties;
	}
	
	/**
	 * Makes one LO_SQL_Details per distinct metadata element id by fetching its LogicalObject
	 * definition. A metadata cache failure is logged and rethrown as a DAOException with the same
	 * reason code as the other data errors.
	 */
	private static void processLogicalObjectTypes(Connection connection, List<LogicalTypeContextReferencePOJO> logicalObjectReferences, Map<String, LO_SQL_Details> typesToSQLDetails) throws DAOException {
		
		String methodName = "processLogicalObjectTypes";
		_logger.entering(CLS, "processLogicalObjectTypes");

		try {

			// Track the logical object types that have already been processed
			List<String> processedTypes = new ArrayList<>();
			
			// Iterate through the logical object references
			for (LogicalTypeContextReferencePOJO logicalObjectReference : logicalObjectReferences) {

				// Get the logical object type				
				Long id = logicalObjectReference.getMetadata_element_id();
				// A reference without an element id aborts the whole build rather than being
				// skipped.
				if (id == null) {
					_logger.logp(Level.SEVERE, CLS, "processLogicalObjectTypes", "Error: failed to retieve logical object type");
					throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_LOGICAL_OBJECT_DATA);
				}
				// The decimal id string is the type key used in every map and property name.
				String type = id.toString();
				
				// Don't want logical object types to be processed multiple times
				if (processedTypes.contains(type)) {
					// The same type can be referenced from several contexts; its SQL details are
					// built only once.
					continue;
				}
				processedTypes.add(type);
				
				// Get the logical object definition															
				LogicalObject logicalObject = LogicalObjectDAO.get(connection, id);

				// Process logical object type
				typesToSQLDetails.put(type, processLogicalObject(logicalObject, id));
												
			}
			
		} catch (MetadataCacheException e) {
			_logger.logp(Level.SEVERE, CLS, "processLogicalObjectTypes", "Error: failure in MetaDataCache [{0}]", e.getMessage());
			throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_LOGICAL_OBJECT_DATA);
		}				

		_logger.exiting(CLS, "processLogicalObjectTypes");
	}
	
	
	/**
	 * Flattens a logical object definition into SQL details. Main table columns map to their bare
	 * physical field. Join and linked-table columns map to "alias.physicalField" followed by one
	 * ";alias,parentTable.focalKey,alias.tableKey" segment per hop from the main table. Any column
	 * filter adds a trailing "&column,operator,clause".
	 */
	public static LO_SQL_Details processLogicalObject(LogicalObject logicalObject, Long id) throws DAOException {
		
		String methodName = "processLogicalObject";
		_logger.entering(CLS, "processLogicalObject");
				
		// A null object or definition means the id has no usable metadata; both cases throw the
		// same DAOException.
		if (logicalObject == null) {
			_logger.logp(Level.SEVERE, CLS, "processLogicalObject", "Error: failed to retieve logical object for id [{0}]", id);
			throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_LOGICAL_OBJECT_DATA);
		}

		// Get the logical object definition															
		LogicalObjectDef logicalObjectDefinition = logicalObject.getDefinition();
		if (logicalObjectDefinition == null) {
			_logger.logp(Level.SEVERE, CLS, "processLogicalObject", "Error: failed to retieve logical object definition for id [{0}]", id);
			throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_LOGICAL_OBJECT_DATA);
		}						
		
		// Store the SQL details for the logical object
		LO_SQL_Details sqlDetails = new LO_SQL_Details();
		sqlDetails.setTable(logicalObject.getTableName());
		sqlDetails.setId(logicalObject.getTableKeyId());
		// The main table's selector, if it has one, is keyed by the bare table name with no "#n"
		// suffix.
		setTableSelector(sqlDetails, logicalObject);

		// Process the columns in the top level table
		for (LogicalObjectDefColumn mainProperty : logicalObjectDefinition.getColumns()) {
		    // Top-level column keys use the logical field with no prefix, and the value is the
		    // physical field alone, with no table name or join chain.
		    String key = mainProperty.getLogicalField();
            String value = mainProperty.getPhysicalField();
            // Set the property
            setProperty(sqlDetails, mainProperty, key, value);
		}

		// Define a common suffix for clashing join table names
		Integer clashCount = 0;
		
		// Process the joined tables at the top level
		for (LogicalObjectDefTable joinDefinition : logicalObjectDefinition.getJoinedTables()) {
											
			// Process the join information
			String joinTable = joinDefinition.getTableName();
			// When a join table has its own selector, setTableSelector keys that selector as
			// "table#(clashCount+1)". The counter is then advanced here to the same number so that
			// the alias matches. For example, with clashCount 0 and a filtered join table J, the
			// selector key and alias both become "J#1", and clashCount becomes 1. Unfiltered join
			// tables keep their plain name.
			if (setTableSelector(sqlDetails, joinDefinition, false, clashCount)) {
				clashCount++;
				joinTable += "#" + String.valueOf(clashCount);
			}
			// The source side of a top-level join always uses the main table name. The target side
			// uses the alias, so filtered joins stay distinct.
			String srcTableKey =  logicalObject.getTableName() + "." + joinDefinition.getFocalKeyId();
			String trgTableKey = joinTable + "." + joinDefinition.getTableKeyId();			
			
			// Determine the join key
			String keyPrefix = "";
			// A group name takes precedence over an array name. If neither is set, the join
			// columns are keyed by their bare logical field, just like main table columns.
			if (joinDefinition.getGroupName() != null && !joinDefinition.getGroupName().isEmpty()) {
				keyPrefix = joinDefinition.getGroupName() + "." ;
			} else if (joinDefinition.getArrayName() != null && !joinDefinition.getArrayName().isEmpty()) {
				keyPrefix = joinDefinition.getArrayName() + "." ;
			}
						
			// Process the columns in the join table
			for (LogicalObjectDefColumn joinProperty : joinDefinition.getColumns()) {				
				
			    String key = keyPrefix + joinProperty.getLogicalField();
                // Example: main table T, join J with focal key F and key K, column c with logical
                // field x in group g gives key "g.x" and value "J.c;J,T.F,J.K".
                String value = joinTable + "." + joinProperty.getPhysicalField()
                               + ";" + joinTable + "," + srcTableKey + "," + trgTableKey;
                setProperty(sqlDetails, joinProperty, key, value);
			}
			

			// The same join segment is seeded here so that every linked table below this join
			// carries the hop from the main table first.
			String joinValues = ";" + joinTable + "," + srcTableKey + "," + trgTableKey;
			// Process the linked tables from the join table
			for (LogicalObjectDefTable linkedTable : joinDefinition.getLinkedTable()) {
			    
				// clashCount is returned and passed back in so that "#n" suffixes stay unique
				// across all joins and linked tables of this logical object.
				clashCount = processLinkedTables(sqlDetails, linkedTable, joinValues, joinTable, keyPrefix, clashCount);
			}
	
		}
		
		
		_logger.exiting(CLS, "processLogicalObject");		
		return sqlDetails;
	}
	
	
	/**
	 * For each reference, resolves the context stereotype and base type name. It records the type
	 * under both the context and ALL_CONTEXTS, and builds an LO_Details that carries the shared
	 * SQL details.
	 */
	private static void processLogicalObjectContexts(Connection connection, List<LogicalTypeContextReferencePOJO> logicalObjectReferences, Map<String, Set<String>> contextsToTypes, Map<String, String>  typesToBaseTypes, Map<String, LO_SQL_Details> typesToSQLDetails, Set<LO_Details> logicalObjectDetails) throws DAOException, DAOInputException {

		String methodName = "processLogicalObjectReferences";
		_logger.entering(CLS, "processLogicalObjectReferences");

		// Iterate through the logical object references
		for (LogicalTypeContextReferencePOJO logicalObjectReference : logicalObjectReferences) {

			// Get the required details
			
			String context = getContext(connection, logicalObjectReference.getContext_id());
						
			// This is checked again here because the method can reach a reference before any other
			// validation of it in this loop.
			Long id = logicalObjectReference.getMetadata_element_id();
			if (id == null) {
				_logger.logp(Level.SEVERE, CLS, "processLogicalObjectReferences", "Error: failed to retieve logical object type");
				throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_LOGICAL_OBJECT_DATA);
			}
			String type = id.toString();
			
			Set<String> mapping = new HashSet<>();
			if (contextsToTypes.containsKey(context)) {
				// The existing set is reused and mutated, so the put that follows only matters the
				// first time a context is seen.
				mapping = contextsToTypes.get(context);
			}			
			mapping.add(type);
			contextsToTypes.put(context, mapping);
			
			// The ALL_CONTEXTS set collects every type id from every context, and it is processed
			// later as if it were one more context.
			Set<String> mappingAllContexts = new HashSet<>();
			if (contextsToTypes.containsKey(ALL_CONTEXTS)) {
                mappingAllContexts = contextsToTypes.get(ALL_CONTEXTS);
            }           
			mappingAllContexts.add(type);
            contextsToTypes.put(ALL_CONTEXTS, mappingAllContexts);
			
			String baseType = getBaseType(connection, logicalObjectReference.getObject_type_id());			
			// If a type appears in several contexts with different base types, the all_contexts
			// entry ends up holding the last one written.
			typesToBaseTypes.put(context + "." + type, baseType);	
			typesToBaseTypes.put(ALL_CONTEXTS + "." + type, baseType);
			
			LO_Details details = new LO_Details();
			details.setContext(context);
			details.setType(type);
			details.setBaseType(baseType);
			// processLogicalObjectTypes filled this map for every id in the same reference list,
			// so the lookup is non-null when that method ran first.
			details.setSQLDetails(typesToSQLDetails.get(type));
			// HashSet.add keeps the first detail for a repeated context and type pair and ignores
			// later ones.
			logicalObjectDetails.add(details);

		}
								

		_logger.exiting(CLS, "processLogicalObjectReferences");
	}

	
	/**
	 * Writes the per-type properties for each LO_Details. Each value goes under
	 * "context.type.Name" and again under "all_contexts.type.Name". An empty set or a detail
	 * without SQL details throws a DAOException.
	 */
	public static void addLogicalObjectDetails(Set<LO_Details> logicalObjectDetails, Properties logicalObjectProperties) throws DAOException {

		String methodName = "addLogicalObjectDetails";
		_logger.entering(CLS, "addLogicalObjectDetails");

		// Make sure details have been defined
		if (logicalObjectDetails.size() == 0) {
			_logger.logp(Level.SEVERE, CLS, "addLogicalObjectDetails", "Error: no logical object details have been defined");
			throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_LOGICAL_OBJECT_DATA);
		}
		
		// Iterate through all the logical object details
		for (LO_Details details : logicalObjectDetails) {
	
			// Get the required logical object details from the collected information
			String context = details.getContext();
			String type = details.getType();
			String baseType = details.getBaseType();
			
			// Get the SQL details
			LO_SQL_Details sqlDetails = details.getSQLDetails();
			// Reached only if the details were built without typesToSQLDetails having an entry for
			// the type.
			if (sqlDetails == null) {
				_logger.logp(Level.SEVERE, CLS, "addLogicalObjectDetails", "Error: no SQL details defined for logical object [{0}]", context + "." + type);
				throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_LOGICAL_OBJECT_DATA);				
			}
			String table = sqlDetails.getTable();
			String id = sqlDetails.getId();
			Map<String, String> tableSelectors = sqlDetails.getTableSelectors();		
			Map<String, String> properties = sqlDetails.getProperties();		
			List<String> required = sqlDetails.getRequired();

			// Get the BaseType property
			_logger.logp(Level.FINE, CLS, "addLogicalObjectDetails", "Logical Object Property [(" + context + "/" + ALL_CONTEXTS + ")." + type + ".BaseType={0}]", baseType);
			// For context ctx and type 42 this writes "ctx.42.BaseType" and
			// "all_contexts.42.BaseType".
			logicalObjectProperties.put(context + "." + type + ".BaseType", baseType);	
			logicalObjectProperties.put(ALL_CONTEXTS + "." + type + ".BaseType", baseType);
				
			// Get the Table property
			_logger.logp(Level.FINE, CLS, "addLogicalObjectDetails", "Logical Object Property [(" + context + "/" + ALL_CONTEXTS + ")." + type + ".Table={0}]", table);
			logicalObjectProperties.put(context + "." + type + ".Table", table);	
			logicalObjectProperties.put(ALL_CONTEXTS + "." + type + ".Table", table);
			
			// Get the Id (Primary Key) property
			_logger.logp(Level.FINE, CLS, "addLogicalObjectDetails", "Logical Object Property [(" + context + "/" + ALL_CONTEXTS + ")." + type + ".Id={0}]", id);
			logicalObjectProperties.put(context + "." + type + ".Id", id);	
			logicalObjectProperties.put(ALL_CONTEXTS + "." + type + ".Id", id);
			
			// Get any table selectors
			if (tableSelectors != null) {
			    // Selector keys are a table name or a "table#n" alias, so the resulting property
			    // reads "ctx.42.J#1" = "column,operator,clause".
			    for (String key : tableSelectors.keySet()) {
			        String value = tableSelectors.get(key);
			        _logger.logp(Level.FINE, 
			                     CLS,
			                     "addLogicalObjectDetails",
			                     "Logical Object Property [(" + context + "/" + ALL_CONTEXTS + ")." + type + "." + key + "={0}]", value);
			        logicalObjectProperties.put(context + "." + type + "." + key, value);	
			        logicalObjectProperties.put(ALL_CONTEXTS + "." + type + "." + key, value);
			    }			    
			}

			// Get the Properties property
			if (properties != null) {
				// Property keys are logical field names, which may have a group or array prefix,
				// for example "ctx.42.g.x". A logical field named like a fixed suffix such as
				// Table would overwrite that entry.
				for (String key : properties.keySet()) {
					String value = properties.get(key);
					_logger.logp(Level.FINE, 
					             CLS,
					             "addLogicalObjectDetails",
					             "Logical Object Property [(" + context + "/" + ALL_CONTEXTS + ")." + type + "." + key + "={0}]", value);
					logicalObjectProperties.put(context + "." + type + "." + key, value);
					logicalObjectProperties.put(ALL_CONTEXTS + "." + type + "." + key, value);
				}				
			}	
			
			// Get the RequiredProperties property
			if (required != null) {
				
				// In this flow the list is created only by addRequired, which adds an entry at the
				// same time, so index 0 exists whenever the list is non-null.
				String requiredProperties = required.get(0);
				
				// Required keys are joined in insertion order, for example ["a","g.b"] becomes
				// "a,g.b".
				for (int i=1; i<required.size(); i++) {
					 requiredProperties += "," + required.get(i);
				}				
				
				_logger.logp(Level.FINE, CLS, "addLogicalObjectDetails", "Logical Object Property [(" + context + "/" + ALL_CONTEXTS + ")." + type + ".RequiredProperties={0}]", requiredProperties);
				logicalObjectProperties.put(context + "." + type + ".RequiredProperties", requiredProperties);	
				logicalObjectProperties.put(ALL_CONTEXTS + "." + type + ".RequiredProperties", requiredProperties);
			}
			
		}


		_logger.exiting(CLS, "addLogicalObjectDetails");
	}
	
	
	/**
	 * For every context, including ALL_CONTEXTS, builds comma lists of link names between its
	 * types and Folio. A link from base type A to base type B exists when baseTypeProperties
	 * defines "A-B.Table". Throws if the mapping is empty, if a context has no types, or if a type
	 * has no base type for that context.
	 */
	public static void addAnyLinkDetails(Map<String, Set<String>> contextsToTypes, Map<String, String> typesToBaseTypes, Properties baseTypeProperties, Properties logicalObjectProperties) throws DAOException {
		
		String methodName = "addAnyLinkDetails";
		_logger.entering(CLS, "addAnyLinkDetails");

		// Make sure mappings for contexts to types have been defined
		if (contextsToTypes.keySet().size() == 0) {
			_logger.logp(Level.SEVERE, CLS, "addAnyLinkDetails", "Error: no mappings defined for contexts to logical object types");
			throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_LOGICAL_OBJECT_DATA);
		}

		// Create properties that define the navigation between logical objects via Any links
		for (String context : contextsToTypes.keySet()) {
			
			// Set iteration order is not fixed, so the order of entries in the joined strings
			// below can vary between runs.
			Set<String> logicalObjects = contextsToTypes.get(context);
			
			// At least one logical object must exist for a context
			if (logicalObjects.size() == 0) {
				_logger.logp(Level.SEVERE, CLS, "addAnyLinkDetails", "Error: no logical objects defined for context [{0}]", context);
				throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_LOGICAL_OBJECT_DATA);
			}
			
			// Each list starts with the Folio entry and then grows per source type. For example,
			// types 7 and 9 give ".Any" = "Folio,7,9".
			String anyLinks = "Folio";
			String baseTypeFolioLinks = "Folio-Folio";
			String folioBaseTypeLinks = "Folio-Folio";
			for (String sourceType : logicalObjects) {
				
				// The "context.type" key was written by processLogicalObjectContexts for real
				// contexts and for ALL_CONTEXTS, so this lookup succeeds for every type in the
				// set.
				String sourceBaseType = typesToBaseTypes.get(context + "." + sourceType);
				if (sourceBaseType == null) {
					_logger.logp(Level.SEVERE, CLS, "addAnyLinkDetails", "Error: no base type defined for logical object [{0}]", context + "." + sourceType);
					throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_LOGICAL_OBJECT_DATA);
				}
				
				String anyToLinks = "";
				String linkToAnyLinks = "";
				
				anyLinks += "," + sourceType;
				
				// If base type A links to Folio, type 7 of base type A adds "7-Folio" to the
				// Any-to-Folio list, and both per-type lists are seeded with the Folio link.
				if (baseTypeProperties.getProperty(sourceBaseType + "-Folio" + ".Table") != null) {
					baseTypeFolioLinks += "," + sourceType + "-Folio";
					anyToLinks = "Folio-" + sourceType;
					linkToAnyLinks = sourceType + "-Folio";
				}
				
				// The Folio-to-base-type direction feeds only the context-wide list, not the
				// per-type lists.
				if (baseTypeProperties.getProperty("Folio-" + sourceBaseType + ".Table") != null) {
					folioBaseTypeLinks += ",Folio-" + sourceType;
				}
				
				// Check for links in both directions between the source and each target type
				for (String targetType : logicalObjects) {
					
					// The inner loop also visits sourceType itself, so a base type that links to
					// itself yields "7-7" links.
					String targetBaseType = typesToBaseTypes.get(context + "." + targetType);
					if (targetBaseType == null) {
						_logger.logp(Level.SEVERE, CLS, "addAnyLinkDetails", "Error: no base type defined for logical object [{0}]", context + "." + targetType);
						throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_LOGICAL_OBJECT_DATA);
					}					
					
					// Example: source 7 with base type A and target 9 with base type B;
					// "B-A.Table" defined adds "9-7" to the links into 7.
					if (baseTypeProperties.getProperty(targetBaseType + "-" + sourceBaseType + ".Table") != null) {
						if (!anyToLinks.isEmpty()) {
							anyToLinks += ",";
						}
						anyToLinks += targetType + "-" + sourceType;						
					}
					
					// With "A-B.Table" defined, "7-9" is added to the links out of 7. If
					// "A-Folio.Table" is also defined, the final value is "7-Folio,7-9".
					if (baseTypeProperties.getProperty(sourceBaseType + "-" + targetBaseType + ".Table") != null) {
						if (!linkToAnyLinks.isEmpty()) {
							linkToAnyLinks += ",";
						}
						linkToAnyLinks += sourceType + "-" + targetType;						
					}
					
				}
				
				_logger.logp(Level.FINE, CLS, "addAnyLinkDetails", "Logical Object Property [" + context + ".Any-" + context + "." + sourceType + "={0}]", anyToLinks);
				// The key reads "ctx.Any-ctx.7". The value is empty when no incoming link table
				// exists.
				logicalObjectProperties.put(context + ".Any-" + context + "." + sourceType, anyToLinks);				

				_logger.logp(Level.FINE, CLS, "addAnyLinkDetails", "Logical Object Property [" + context + "." + sourceType + "-" + context + ".Any={0}]", linkToAnyLinks);
				logicalObjectProperties.put(context + "." + sourceType + "-" + context + ".Any", linkToAnyLinks);						
				
			}
			
			_logger.logp(Level.FINE, CLS, "addAnyLinkDetails", "Logical Object Property [" + context + ".Any-BaseType.Folio={0}]", baseTypeFolioLinks);
			// Lists every type in this context whose base type links to Folio, after the
			// "Folio-Folio" seed.
			logicalObjectProperties.put(context + ".Any-BaseType.Folio", baseTypeFolioLinks);	
			
			_logger.logp(Level.FINE, CLS, "addAnyLinkDetails", "Logical Object Property [BaseType.Folio-" + context + ".Any={0}]", folioBaseTypeLinks);
			// The key starts with "BaseType.Folio-" rather than with the context, for example
			// "BaseType.Folio-ctx.Any".
			logicalObjectProperties.put("BaseType.Folio-" + context + ".Any", folioBaseTypeLinks);	
						
			_logger.logp(Level.FINE, CLS, "addAnyLinkDetails", "Logical Object Property [" + context + ".Any={0}]", anyLinks);
			// Lists "Folio" followed by every type id in the context.
			logicalObjectProperties.put(context + ".Any", anyLinks);	
						
		}
		
		_logger.exiting(CLS, "addAnyLinkDetails");
	}


	/**
	 * Stores one column mapping and, when the column is required, records its key. A filtered
	 * column gets "&selectorColumn,operator,clause" appended, for example "J.c;J,T.F,J.K&S,=,1".
	 */
	private static void setProperty(LO_SQL_Details sqlDetails, LogicalObjectDefColumn propertyDefintion, String key, String value) {
		
		// Trace
		String methodName = "setProperty";
		_logger.entering(CLS, "setProperty");

		// Set up the value if there's a filter
        String selectorName = propertyDefintion.getSelectorColumnId();
        String selectorOperator = propertyDefintion.getSelectorOperator();
        String selectorClause = propertyDefintion.getSelectorClause();
        // Only the selector column id is checked. A null operator or clause is written as the text
        // "null".
        if (selectorName != null && !selectorName.isEmpty()) {
            value = value + "&" + selectorName + "," + selectorOperator + "," + selectorClause;
        }        

		// Set the property
		sqlDetails.addProperty(key, value);
		
		// Set any required properties
		Boolean isRequired = propertyDefintion.getRequired();
		// A null required flag counts as not required.
		if (isRequired != null && isRequired) {
			sqlDetails.addRequired(key);
		}
		
		// Trace
        _logger.exiting(CLS, "setProperty");
		
	}
	
	
	/**
	 * Adapts the logical object's own selector fields into a table definition so that the main
	 * table can use the general selector method with isMainTable true. That keeps its key
	 * unsuffixed, and the returned flag is always false for this call.
	 */
	private static void setTableSelector(LO_SQL_Details sqlDetails, LogicalObject logicalObject) {
		
		// Trace
		String methodName = "setTableSelector";
		_logger.entering(CLS, "setTableSelector");
		
		// Convert the logical object information so that it can be used by the common table selector method
		LogicalObjectDefTable tableDefinition = new LogicalObjectDefTable();
		tableDefinition.setTableName(logicalObject.getTableName());
		tableDefinition.setSelectorColumnId(logicalObject.getSelectorColumnId());
		tableDefinition.setSelectorOperator(logicalObject.getSelectorOperator());
		tableDefinition.setSelectorClause(logicalObject.getSelectorClause());
		
		// Set the table selector
		setTableSelector(sqlDetails, tableDefinition, true, 0);
		
		// Trace
        _logger.exiting(CLS, "setTableSelector");
		
	}


	/**
	 * Records a selector for a filtered table and returns true when a "#n" alias was assigned,
	 * which happens only for a non-main table that has a selector column. The caller must
	 * increment its own counter on true, because changing the Integer parameter here does not
	 * reach the caller.
	 */
	private static boolean setTableSelector(LO_SQL_Details sqlDetails, LogicalObjectDefTable tableDefinition, boolean isMainTable, Integer clashCount) {
		
		// Trace
		String methodName = "setTableSelector";
		_logger.entering(CLS, "setTableSelector");

		// Set up the table selector if there's a filter
        String selectorName = tableDefinition.getSelectorColumnId();
        String selectorOperator = tableDefinition.getSelectorOperator();
        String selectorClause = tableDefinition.getSelectorClause();
        
        boolean isClash = false;
        if (selectorName != null && !selectorName.isEmpty()) {
        	
        	String key = tableDefinition.getTableName();
            String value = selectorName + "," + selectorOperator + "," + selectorClause;   
            
            if (!isMainTable) {
            	// Produces the suffix clashCount+1, which is the same number the caller reaches
            	// after its own increment.
            	clashCount++;            	
            	key += "#" + String.valueOf(clashCount);
            	isClash = true;
            }
            
            
        	// A second filtered table with the same resolved key would replace the first entry in
        	// the map.
        	sqlDetails.addTableSelectors(key, value);
        	
        }
        
		// Trace
        _logger.exiting(CLS, "setTableSelector", isClash);
        
        return isClash;
        
	}
	
	
	/**
	 * Recursively maps the columns of a linked table and of all tables linked beneath it. Each
	 * level appends its own ";alias,parent.focalKey,alias.tableKey" hop to the inherited chain and
	 * returns the updated clash counter.
	 */
	private static Integer processLinkedTables(LO_SQL_Details sqlDetails, LogicalObjectDefTable linkedTable, String joinValues, String parentTable, String keyPrefix, Integer clashCount) {
		
		String methodName = "processLinkedTables";
		_logger.entering(CLS, "processLinkedTables");
		
		// Process the join information
		String linkedTableName = linkedTable.getTableName();	
        // This uses the same alias rule as top-level joins, so a filtered linked table becomes
        // "name#n" with n unique within the logical object.
        if (setTableSelector(sqlDetails, linkedTable, false, clashCount)) {
            clashCount++;
            linkedTableName += "#" + String.valueOf(clashCount);
        }
		// The source key uses the parent's alias, so a chain under a filtered join refers to "J#1"
		// rather than to J.
		String srcTableKey =  parentTable + "." + linkedTable.getFocalKeyId();
		String trgTableKey = linkedTableName + "." + linkedTable.getTableKeyId();
		
		// joinValues is a local copy; the extended chain passes only to this table's columns and
		// its children, not to its siblings.
		joinValues = joinValues + ";" + linkedTableName + "," + srcTableKey + "," + trgTableKey;
				
		// Determine the new key for the linked tables columns
		if (linkedTable.getGroupName() != null && !linkedTable.getGroupName().isEmpty()) {
			// A linked table's own group or array name replaces the inherited prefix. Otherwise
			// the parent's prefix is kept, so nested tables share their parent's key namespace.
			keyPrefix = linkedTable.getGroupName() + "." ;
		} else if (linkedTable.getArrayName() != null && !linkedTable.getArrayName().isEmpty()) {
			keyPrefix =  linkedTable.getArrayName() + "." ;
		}
		
		// Process the columns in the linked table
		for (LogicalObjectDefColumn linkedProperty : linkedTable.getColumns()) {
			
		    String key = keyPrefix + linkedProperty.getLogicalField();
            // Example: join J from main table T, and linked table L with focal key P and key Q
            // under J; column d becomes "L.d;J,T.F,J.K;L,J.P,L.Q".
            String value = linkedTableName + "." + linkedProperty.getPhysicalField() + joinValues;
            setProperty(sqlDetails, linkedProperty, key, value);
		}
				
		// Process any linked tables below the current linked table
		parentTable = linkedTableName;
		for (LogicalObjectDefTable nextLinkedTable : linkedTable.getLinkedTable()) {
			
			// The counter is threaded through each child so that a later sibling never reuses a
			// suffix handed out deeper in the tree.
			clashCount = processLinkedTables(sqlDetails, nextLinkedTable, joinValues, parentTable, keyPrefix, clashCount);
		}		

		_logger.exiting(CLS, "processLinkedTables", clashCount);
		return clashCount;
	}
	
							
	/**
	 * Returns every logical type context reference and throws a DAOException when there are none,
	 * so later steps can assume at least one.
	 */
	private static List<LogicalTypeContextReferencePOJO> getLogicalObjectReferences(Connection connection) throws DAOException, DAOInputException {
		
		String methodName = "getAllLogicalObjectReferences";
		_logger.entering(CLS, "getAllLogicalObjectReferences");
		
		List<LogicalTypeContextReferencePOJO> logicalObjectReferences = LogicalTypeContextReferenceDAO.getAllLogicalTypeContextReferences(connection);
		
		// Make sure references have been returned
		if (logicalObjectReferences.size() == 0) {
			_logger.logp(Level.SEVERE, CLS, "getAllLogicalObjectReferences", "Error: failed to retieve logical object references");
			throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_LOGICAL_OBJECT_DATA);			
		}
		
		_logger.exiting(CLS, "getAllLogicalObjectReferences");
		return logicalObjectReferences;
	}

	
	/**
	 * Resolves a context id to the stereotype of its fraud assessment context lookup entry. An
	 * unknown id throws.
	 */
	private static String getContext(Connection connection, Long contextId) throws DAOException {
		
		String methodName = "getLogicalObjectContext";
		_logger.entering(CLS, "getLogicalObjectContext");
			
		GenericTypePOJO contextType = GenericTypeDAO.getByID(connection, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, contextId);
		if (contextType == null) {
			_logger.logp(Level.SEVERE, CLS, "getLogicalObjectContext", "Error: failed to retieve context type for id [{0}]", contextId);
			throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_LOGICAL_OBJECT_DATA);
		}
		
		// Get the required details
		String context = contextType.getStereotype();		

		_logger.exiting(CLS, "getLogicalObjectContext", context);
		return context;
	}

	
	/**
	 * Resolves an object type id to its name with every space removed, so "Type A" becomes
	 * "TypeA". That form is what the "A-B.Table" lookups in addAnyLinkDetails expect.
	 */
	private static String getBaseType(Connection connection, Long baseTypeId) throws DAOException {
		
		String methodName = "getBaseType";
		_logger.entering(CLS, "getBaseType");
			
		GenericTypePOJO objectType = GenericTypeDAO.getByID(connection, StereotypeLookupType.OBJECT_TYPE, baseTypeId);
		if (objectType == null) {
			_logger.logp(Level.SEVERE, CLS, "getBaseType", "Error: failed to retieve base type for id [{0}]", baseTypeId);
			throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_LOGICAL_OBJECT_DATA);
		}
		
		// Get the base type
		String baseType = objectType.getName().replaceAll(" ", "");
		
		_logger.exiting(CLS, "getBaseType", baseType);
		return baseType;
	}
	
	
    /**
     * Produces one "BaseType.Folio.<camel-cased stereotype>" entry per Folio property type. Each
     * value is the shared "BaseType.Folio.Property.Value" builder text with a selector appended
     * that restricts rows to that stereotype's property type id.
     */
    public static Properties getPropertyTypeProperties(Properties baseTypeProperties, List<GenericTypePOJO> allPropertyTypes) throws DAOException, DAOInputException {
        String methodName = "getPropertyTypeProperties";
        _logger.entering(CLS, "getPropertyTypeProperties");

        Properties propertyTypeProperties = new Properties();
        // baseTypeProperties must define this key, or the first concat below throws a
        // NullPointerException whenever the list is non-empty.
        String propertyTypeSQLBuilder = baseTypeProperties.getProperty("BaseType.Folio.Property.Value");
        // Iterate through all the Folio property types
        for (GenericTypePOJO propertyType : allPropertyTypes) {

            // Two stereotypes that camel-case to the same text share one key, and the later one
            // wins.
            String propertyName = "BaseType.Folio.".concat(Helper.convertToCamelCase(propertyType.getStereotype()));
            // Quotes in the stereotype are doubled so it stays a single SQL literal
            String propertyValue = propertyTypeSQLBuilder
                .concat("&FOLIO_PROPERTY_TYPE_ID,=,(SELECT FOLIO_PROPERTY_TYPE_ID FROM CFFOLIO.FOLIO_PROPERTY_TYPE "
                        + "WHERE STEREOTYPE = '" +  String.valueOf(propertyType.getStereotype()).replace("'", "''") + "')");
            // The appended "&column,operator,clause" uses the same selector format that
            // setProperty writes for filtered columns.
            propertyTypeProperties.put(propertyName, propertyValue);
            _logger.logp(Level.FINEST,
                         CLS,
                         "getPropertyTypeProperties",
                         "Added new property to SQLBuilder [{0}={1}]",
                         new Object[] {propertyName, propertyValue});
        }
        
        _logger.exiting(CLS, "getPropertyTypeProperties", propertyTypeProperties);
        return propertyTypeProperties;
     }
    
    
    /**
     * Method to return all stereotypes in folio property type, used to create a property for each Folio Property Stereotype
     * @param connection The connection. 
     * @return List<GenericTypePOJO> List of stereotypes
     * @throws DAOException
     */
    public static List<GenericTypePOJO> getAllPropertyTypes(Connection connection) throws DAOException {
        
        String methodName = "getAllPropertyTypes";
        _logger.entering(CLS, "getAllPropertyTypes");        
        
        // Returns the lookup rows unfiltered; they are meant to be passed as allPropertyTypes to
        // getPropertyTypeProperties.
        List<GenericTypePOJO> propertyTypes = GenericTypeDAO.getAll(connection, StereotypeLookupType.FOLIO_PROPERTY_TYPE);
        
        _logger.exiting(CLS, "getAllPropertyTypes", propertyTypes);         
        return propertyTypes;
    }

	// ******************* Inner classes *******************

	public static class LO_Details {
		/**
		 * Pairs a context and type with its base type and the SQL details it shares with the same
		 * type in other contexts.
		 */
		private String context;
		private String type;
		private String baseType;
		private LO_SQL_Details sqlDetails;
		
		public String getContext() {
			return context;
		}
		public void setContext(String context) {
			this.context = context;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getBaseType() {
			return baseType;
		}
		public void setBaseType(String baseType) {
			this.baseType = baseType;
		}
		public LO_SQL_Details getSQLDetails() {
			return sqlDetails;
		}
		public void setSQLDetails(LO_SQL_Details sqlDetails) {
			this.sqlDetails = sqlDetails;
		}
		
		/**
		 * Identity is only context plus type; base type and SQL details are ignored. Both fields
		 * must be non-null, since equals and hashCode call methods on them.
		 */
		@Override
		public boolean equals(Object o)  {
			
			// self check
			if (this == o) {
				return true;
			}
			
			// null check
			if (o == null) {
				return false;
			}

			// type check and cast
			if (!(o instanceof LO_Details)) {
				return false;
			}
			LO_Details result = (LO_Details) o;
			
						
			// field comparison
			if ( getContext().equals(result.getContext()) 
					&& getType().equals(result.getType()) ) {
				return true;
			}
			
			return false;
			
		}
		
		/**
		 * Combines the same two fields that equals compares, keeping HashSet de-duplication
		 * consistent.
		 */
		@Override
		public int hashCode() {
			
			int hash = 1;
			hash = hash * 31 + this.getContext().hashCode();
			hash = hash * 31 + this.getType().hashCode();
			        
			return hash;
		    
		}
		
		
	}

	/**
	 * Collects the SQL mapping for one logical object type. The maps and the list stay null until
	 * their add methods are first called, and readers check for null before using them.
	 */
	public static class LO_SQL_Details {
		private String table;
		private String id;
		/**
		 * Keyed by table name or "table#n" alias; each value is "column,operator,clause".
		 */
		private Map<String, String> tableSelectors;
		/**
		 * Keyed by the logical field name, possibly with a group or array prefix; each value is
		 * the physical mapping and join chain.
		 */
		private Map<String, String> properties;
		/**
		 * Holds required property keys in the order they were found, and may contain duplicates if
		 * two columns share a key.
		 */
		private List<String> required;
		
		public String getTable() {
			return table;
		}
		public void setTable(String table) {
			this.table = table;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public Map<String, String> getTableSelectors() {
			return tableSelectors;
		}
		public void setTableSelectors(Map<String, String> tableSelectors) {
			this.tableSelectors = tableSelectors;
		}
		/**
		 * Creates the map on first use, so after any add call the getter returns a non-null map.
		 */
		public void addTableSelectors(String key, String value) {
			if (tableSelectors == null) {
				tableSelectors = new HashMap<>();				
			}
			tableSelectors.put(key, value);
		}
		public Map<String, String> getProperties() {
			return properties;
		}
		public void setProperties(Map<String, String> properties) {
			this.properties = properties;
		}
		public void addProperty(String key, String value) {
			if (properties == null) {
				properties = new HashMap<>();				
			}
			properties.put(key, value);
		}
		public List<String> getRequired() {
			return required;
		}
		public void setRequired(List<String> required) {
			this.required = required;
		}
		public void addRequired(String key) {
			if (required == null) {
				required = new ArrayList<>();				
			}
			required.add(key);
		}

		

	}

	
}
