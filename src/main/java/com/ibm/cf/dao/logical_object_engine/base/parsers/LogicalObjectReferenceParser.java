/*
 * Parses object-reference tables of a logical object definition. For each table it picks the JSON
 * node that holds the table's data and replaces the table's name with the table of the referenced
 * logical object. It then writes each referenced OBJECT_ID into the shared value map, under the
 * parent table's key column, at the row index computed for that row. The parent comes from the
 * child-to-parent links recorded by the inherited table execute. Each table's execute must be
 * followed by its postProcess, because execute pushes a nesting level that postProcess pops.
 */
package com.ibm.cf.dao.logical_object_engine.base.parsers;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.logical_object.LogicalObjectDAO;
import com.ibm.cf.dao.logical_object_engine.LogicalObject;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefColumn;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefTable;
import com.ibm.cf.dao.logical_object_engine.base.LogicalObjectBaseHelper;
import com.ibm.cf.dao.logical_object_engine.base.LogicalObjectNestedTableHelper;
import com.ibm.cf.dao.logical_object_engine.base.exceptions.LogicalObjectParseException;
import com.ibm.cf.dao.metadatacache.MetadataCache;
import com.ibm.cf.dao.metadatacache.MetadataCacheException;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

public class LogicalObjectReferenceParser extends LogicalObjectStereotypeParser {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\n" + //$NON-NLS-1$
            "PID 5725-P56\n\n" + //$NON-NLS-1$
            "(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
            "disclosure restricted by GSA ADP Schedule Contract with\n" + //$NON-NLS-1$
            "Example Corp.\n\n"; //$NON-NLS-1$

    private static final String CLS = LogicalObjectReferenceParser.class.getName();
    private static final String PKG = LogicalObjectReferenceParser.class.getPackage().getName();
    private static final CFMLogger _logger = CFMLogger.getLogger(PKG);

    /**
     * Root of the parsed input; array tables and grouped tables read their data from its keys.
     */
    protected JSONObject logicalObjectValues;
    /**
     * JSON node for the table being parsed: a JSONArray for nested array tables, otherwise cast to
     * JSONObject. A nested table with no array or group name keeps the node chosen for an earlier
     * table.
     */
    protected JSONArtifact currentJson;
	protected LogicalObjectNestedTableHelper nestedHelper;
	/**
	 * Row index per metadata table, passed to calculateRowIndex and read below to place each
	 * referenced id.
	 */
	protected Map<MetadataElementPOJO, Long> mapMetaTableToIndex;
	/**
	 * Largest array length seen per parent metadata table, also passed to calculateRowIndex.
	 */
	protected Map<MetadataElementPOJO, Long> mapMetaTableToArrayIndex;

	/**
	 * The value map is held by reference, so every id written here lands in the caller's map;
	 * currentJson starts at the root object.
	 */
	public LogicalObjectReferenceParser(Connection conn, MetadataCache metadataCache, 
			Map<MetadataElementPOJO, Map<Long, Object>> mapLogicalObjectValues, JSONObject logicalObjectValues) {
		super(conn, metadataCache, mapLogicalObjectValues);
		this.logicalObjectValues = logicalObjectValues;
		this.currentJson = this.logicalObjectValues;
		nestedHelper = new LogicalObjectNestedTableHelper();
		mapMetaTableToIndex = new HashMap<MetadataElementPOJO, Long>();
		mapMetaTableToArrayIndex = new HashMap<MetadataElementPOJO, Long>();
	}

	/**
	 * Must run before the parent lookup below, since the super call is what records this table's
	 * parent in mapChildToParent.
	 */
	@Override
	public void execute( LogicalObjectDefTable table ) throws LogicalObjectParseException {
		final String methodName = "execute"; //$NON-NLS-1$
		_logger.entering( CLS, methodName, table );

		super.execute(table);

	    // Check for nesting
		nestedHelper.push();
	    // The level pushed just above is popped again in postProcess, so nesting state follows the
	    // table being parsed.
	    nestedHelper.calculateNested(table);
		
	    // Array tables read the array under their array name and grouped tables the object under
	    // their group name; a plain unnested table goes back to the root, and a plain nested table
	    // keeps the previous node.
	    if ( table.isArrayTable() ) {
			currentJson = (JSONArtifact) logicalObjectValues.get(table.getArrayName());
		} else if (table.getGroupName() != null && !table.getGroupName().isEmpty()) {
			currentJson = (JSONArtifact) logicalObjectValues.get(table.getGroupName());
		} else if (!nestedHelper.isNested()) {
			currentJson = (JSONArtifact) logicalObjectValues;
		}

		if (table.isObjectReferenceTable()) {
			// Resolved through the database; any failure there becomes an INTERNAL_SERVER_ERROR
			// parse exception.
			String refTableName = this.getReferencedTableName(conn, table);
			
			// Set the Logical Object Def Table to be referencing the table from the metadata cache that is referenced
			// Subsequent calls to getTableName on this LogicalObjectDefTable will return the referenced table from the Object Reference
			table.setTableName(refTableName);
		}

		// Runs after the name swap, so row indexes are computed for the referenced table.
		LogicalObjectBaseHelper.calculateRowIndex(metadataCache, table, currentJson, nestedHelper, mapMetaTableToIndex, mapMetaTableToArrayIndex);

		// Map table and column for datatype being updated
		MetadataElementPOJO parentMetaTable = null;
		// These stay null for tables that are not object references; index below is then looked up
		// under a null key and no value is written.
		MetadataElementPOJO indexMetaTable = null;
		MetadataElementPOJO parentMetaColumn = null;
		if (table.isObjectReferenceTable()) {
            try {
                LogicalObjectDefTable parentLogicalTable = mapChildToParent.get(table);
                
                String parentTableName = parentLogicalTable.getTableName();
                String indexTableName = parentTableName;
                // The parent column named by this table's key id receives the ids, e.g. parent
                // table T with key id K gives column T.K.
                String parentColumnName = parentTableName + "." + table.getTableKeyId();

                // If we're dealing with nesting, we need to map to the root table for row index mapping 
                if (nestedHelper.isNested()) {
                    indexTableName = nestedHelper.getNestedRootTableName();  
                }

                parentMetaTable = metadataCache.getByQI(parentTableName);
                indexMetaTable = metadataCache.getByQI(indexTableName);
                parentMetaColumn = metadataCache.getByQI(parentColumnName);
            } catch ( MetadataCacheException e ) {
                _logger.logp( Level.SEVERE, CLS, "execute", e.getLocalizedMessage(), e ); //$NON-NLS-1$
                // Error accessing calculated values
                throw new LogicalObjectParseException( CFReason.INTERNAL_SERVER_ERROR );
            }

            if ( _logger.isLoggable( Level.FINER ) ) {
                _logger.logp( Level.FINER, CLS, methodName, "Object reference [" + table.getObjectReference() + "] resolved for [" + parentMetaColumn.getQualified_identifier() + "]");
            }
		}

		// For nested tables this is the nested root's index, otherwise the parent table's.
		// Changing the local index below does not change the stored entry.
		Long index = mapMetaTableToIndex.get(indexMetaTable);  // need index of root table for nesting
		if (nestedHelper.isNestedArray()) {
			JSONArray arrayValues = (JSONArray) currentJson;
			// Counts every element, whether or not it carries the reference, so it ends as the
			// array length.
			Long arrayIndex = 0L;
			if ( arrayValues != null ) {
				for ( int i = 0; i < arrayValues.size(); i++ ) {
					JSONObject arrayElement = (JSONObject) arrayValues.get(i);
					
					if ( table.isObjectReferenceTable() && arrayElement.containsKey(table.getObjectReference()) ) {
						if ( !mapLogicalObjectValues.containsKey(parentMetaColumn) ) {
							mapLogicalObjectValues.put(parentMetaColumn, new HashMap<Long, Object>());
						}
						Map<Long, Object> columnValues = mapLogicalObjectValues.get(parentMetaColumn);
						
						Object id = this.getObjectReferenceId(arrayElement, table.getObjectReference());
						
						// Post-increment gives each matching element its own row: starting at
						// index 5, three matching elements write rows 5, 6 and 7.
						columnValues.put(index++, id);
						
						if ( _logger.isLoggable( Level.FINER ) ) {
							_logger.logp( Level.FINER, CLS, methodName, "row index [" + (index - 1) + "] set to [" + id + "] for [" + parentMetaColumn.getQualified_identifier() + "] from Object Reference");
						}
					}

					arrayIndex++;
				}
	
				// only update map with max array index.
				if ( !mapMetaTableToArrayIndex.containsKey(parentMetaTable) || mapMetaTableToArrayIndex.get(parentMetaTable) < arrayIndex ) {
					mapMetaTableToArrayIndex.put(parentMetaTable, arrayIndex);
				}
			}
		} else {
			// Get the Object Reference ID if it exists
			if ( table.isObjectReferenceTable() && currentJson != null && ((JSONObject) currentJson).containsKey(table.getObjectReference()) ) {
				if ( !mapLogicalObjectValues.containsKey(parentMetaColumn) ) {
					mapLogicalObjectValues.put(parentMetaColumn, new HashMap<Long, Object>());
				}
				Map<Long, Object> values = mapLogicalObjectValues.get(parentMetaColumn);

				Object id = this.getObjectReferenceId((JSONObject) currentJson, table.getObjectReference());
				
				values.put(index, id);
				mapLogicalObjectValues.put(parentMetaColumn, values);  
				
				if ( _logger.isLoggable( Level.FINER ) ) {
					_logger.logp( Level.FINER, CLS, methodName, "row index [" + index + "] set to [" + id + "] for [" + parentMetaColumn.getQualified_identifier() + "] from Object Reference");
				}
			}
		}
				
		_logger.exiting( CLS, methodName );
	}
	
	/**
	 * The reference may be an object or an array of objects; the OBJECT_ID of the object, or of
	 * the array's first element, is returned. An empty array, a non-object value or a missing key
	 * yields null.
	 */
	private Object getObjectReferenceId(JSONObject json, String referenceName) {
		final String methodName = "getObjectReferenceId"; //$NON-NLS-1$

		if ( _logger.isLoggable( Level.FINER ) ) {
			_logger.entering( CLS, methodName, new Object[] {json, referenceName} );
		}

		Object id = null;
		Object objectRef = json.get(referenceName);
		if ( objectRef instanceof JSONArray ) {
			JSONArray objectRefArray = (JSONArray) objectRef;
			if ( !objectRefArray.isEmpty() ) {
				objectRef = objectRefArray.get(0);
			}
		}
		
		if ( objectRef instanceof JSONObject ) {
			id = ((JSONObject) objectRef).get("OBJECT_ID");
		}
		
		_logger.exiting( CLS, methodName, id );

		return id;
	}

	/**
	 * Left empty, so the inherited column parsing, including the stereotype lookup, does not run
	 * for this parser.
	 */
	@Override
	public void execute( LogicalObjectDefColumn column, LogicalObjectDefTable table ) throws LogicalObjectParseException {
	}

    /**
     * Pops the level pushed in execute; the two calls must pair one to one for each table.
     */
    @Override
	public void postProcess(LogicalObjectDefTable table) throws LogicalObjectParseException {
        nestedHelper.pop();
	}

	/**
	 * Looks up the logical object named by the table's object reference, loads it and returns its
	 * table name; any exception on the way is logged and rethrown as INTERNAL_SERVER_ERROR.
	 */
	protected String getReferencedTableName(Connection conn, LogicalObjectDefTable table) throws LogicalObjectParseException {
		final String methodName = "getReferencedTableName"; //$NON-NLS-1$

		if ( _logger.isLoggable( Level.FINER ) ) {
			_logger.entering( CLS, methodName, new Object[] {conn, table} );
		}

		String tableName = null;

		try {
            Long referenceId = com.ibm.cf.dao.logical_object.LogicalObjectDAO.getIdByName(conn, table.getObjectReference());
            LogicalObject refLo = com.ibm.cf.dao.logical_object.LogicalObjectDAO.get(conn, referenceId);
            tableName = refLo.getTableName();
		} catch ( Exception e ) {
            _logger.logp( Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e ); //$NON-NLS-1$
            // Unable to resolve object reference
            throw new LogicalObjectParseException( CFReason.INTERNAL_SERVER_ERROR );
		}

		_logger.exiting( CLS, methodName, tableName );

		return tableName;
	}

}
