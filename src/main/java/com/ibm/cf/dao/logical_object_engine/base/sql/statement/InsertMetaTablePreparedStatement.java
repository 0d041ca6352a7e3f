/*
 * Builds and runs an INSERT for one physical table, then copies database-generated primary key
 * values into the foreign key and linked key columns of related tables. generateSQL picks the
 * columns to write and registers each as a value parameter backed by the new values.
 * executeStatement runs the insert, reads the generated keys into generatedColumnValueMap, and
 * writes the propagated values into the shared fullValuesMap so that statements built later for
 * dependent rows can use them. getId looks up a generated value by column name once execution has
 * run.
 */
package com.ibm.cf.dao.logical_object_engine.base.sql.statement;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.logical_object_engine.LogicalObject;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefTable;
import com.ibm.cf.dao.logical_object_engine.base.LogicalObjectBaseHelper;
import com.ibm.cf.dao.logical_object_engine.base.exceptions.LogicalObjectExecuteException;
import com.ibm.cf.dao.logical_object_engine.base.sql.IMetadataDatatypeVisitor;
import com.ibm.cf.dao.logical_object_engine.base.sql.handler.GetMetaPreparedStatementParameters;
import com.ibm.cf.dao.logical_object_engine.base.sql.handler.MetadataTypeHandler;
import com.ibm.cf.dao.logical_object_engine.base.sql.handler.UpdateParameterHelper;
import com.ibm.cf.dao.metadatacache.MetadataCache;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class InsertMetaTablePreparedStatement extends AbstractLogicalObjectMetaTablePreparedStatement {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n"; //$NON-NLS-1$
	private final static String CLS = InsertMetaTablePreparedStatement.class.getName();
	private final static String PKG = InsertMetaTablePreparedStatement.class.getPackage().getName();
	private final static CFMLogger _logger = CFMLogger.getLogger(PKG);
	
	
	private MetadataCache metaCache;
	private Map<MetadataElementPOJO, Map<Long, Object>> fullValuesMap;
	private Map<MetadataElementPOJO, Object> newValuesMap;
	private Map<LogicalObjectDefTable, MetadataElementPOJO> tableMap;
	private Long rowId;

    /**
     * Holds generated primary key values by column after executeStatement has run; it stays empty
     * before then, so getId returns null.
     */
    Map<MetadataElementPOJO, Object> generatedColumnValueMap = new HashMap<MetadataElementPOJO, Object>();

	public InsertMetaTablePreparedStatement(
			LogicalObject logicalObject,
    		MetadataCache metaCache,
            MetadataElementPOJO metaTable,
            LogicalObjectDefTable logicalTable,
            Map<MetadataElementPOJO, Object> newValuesMap,
            Map<MetadataElementPOJO, Map<Long, Object>> fullValuesMap,
            Map<LogicalObjectDefTable, MetadataElementPOJO> tableMap,
            Long rowId) {
		super(logicalObject, metaTable, logicalTable);
        this.parameterHelper = new UpdateParameterHelper(newValuesMap);
		this.fullValuesMap = fullValuesMap;
		this.newValuesMap = newValuesMap;
		this.metaCache = metaCache;
		this.tableMap = tableMap;
		this.rowId = rowId;
	}
	
    @Override
    public String generateSQL() {
        final String methodName = "generateSQL"; //$NON-NLS-1$
        _logger.entering(CLS, methodName);

        StringBuilder sql = new StringBuilder("INSERT INTO "); //$NON-NLS-1$
        sql.append(metaTable.getQualified_identifier());
        StringBuilder valueList = new StringBuilder(" ("); //$NON-NLS-1$
        StringBuilder columnList = new StringBuilder(" ("); //$NON-NLS-1$
        String separator = ""; //$NON-NLS-1$

        List<MetadataElementPOJO> columns = getColumns();
		LogicalObjectBaseHelper.orderElements(columns);		
		for(MetadataElementPOJO column : columns) {
			// A column is left out when it is read only, when it is a dbpkey column without a
			// focal element, or when the database generates it and no non-null value was supplied.
			// A generated key that is given an explicit value is still written.
			if(column.isRead_only() //read only,
					|| (("dbpkey").equals(column.getMetadata_element_type().getStereotype()) //db pk
							&& column.getFocal_element() == null) //not on another pk 
					|| (metaTable.getGeneratedKeys().contains(column))//database generated key 
							&& (!newValuesMap.containsKey(column) || (newValuesMap.containsKey(column) && newValuesMap.get(column) == null)) //and currently null
					){
				continue;
			}
			columnList.append(separator).append(column.getName());
			// Geometry columns take the SPATIAL_FUNCTION text instead of a bare ?, but they are
			// still registered as a value parameter. For columns ID (generated, no value), NAME
			// and SHAPE (st_geometry), the SQL becomes INSERT INTO T (NAME,SHAPE) VALUES (?,
			// followed by SPATIAL_FUNCTION in the second slot.
			if(("st_geometry").equals(column.getMetadata_element_datatype().getStereotype())) //$NON-NLS-1$
				valueList.append(separator).append(SPATIAL_FUNCTION);		
			else
				valueList.append(separator).append("?"); //$NON-NLS-1$
				
			separator = ","; //$NON-NLS-1$
			parameterHelper.addValueParameter(column);
		}
		valueList.append(")"); //$NON-NLS-1$
		columnList.append(")"); //$NON-NLS-1$
		sql.append(columnList.toString()).append(" VALUES ").append(valueList.toString()); //$NON-NLS-1$

        String result = sql.toString();
        _logger.exiting(CLS, methodName, result);
        return result;
	}
	
	@Override
    public boolean executeStatement() throws LogicalObjectExecuteException {
        final String methodName = "executeStatement"; //$NON-NLS-1$
        _logger.entering(CLS, methodName);

        boolean success = super.executeStatement();
        
		ResultSet generatedKeys = null;
		try {
			generatedKeys = preparedStatement.getGeneratedKeys();
			
			final IMetadataDatatypeVisitor getType = 
					new GetMetaPreparedStatementParameters(generatedKeys);
			final MetadataTypeHandler typeHandler = new MetadataTypeHandler(metaCache);
		

			
			Map<Integer,MetadataElementPOJO> indexColumnMap = new HashMap<Integer,MetadataElementPOJO>();
			
			for(MetadataElementPOJO generatedColumn : metaTable.getGeneratedKeys()){
				// Only generated columns that are also primary keys are collected, each mapped
				// from the result-set column index found by its name. findColumn throws if the
				// name is absent, and that failure ends in the wrapped exception below.
				if(!metaTable.getPrimaryKeys().contains(generatedColumn)){
					continue;
				}
				String columnName = generatedColumn.getName();
				Integer index = generatedKeys.findColumn(columnName);
				indexColumnMap.put(index, generatedColumn);				
			}

    		// If several rows come back, a later row overwrites an earlier value for the same
    		// column.
    		while (generatedKeys.next()) {
    			// Each mapped generated key column is read from the current row by its
    			// result-set column index.
    			for(Integer index : indexColumnMap.keySet()){
    				MetadataElementPOJO metaColumn = indexColumnMap.get(index);
    				getType.setIndex(index);
        			// The type handler dispatches on the column's datatype to the visitor, which
        			// reads the value at the index set just before.
        			typeHandler.handleType(getType,
        						metaColumn.getMetadata_element_datatype());
        			Object value = getType.getValue();
    			
	    			if (_logger.isLoggable(Level.FINER)) 
	    				_logger.logp(Level.FINER, CLS, methodName,
	    						"Retrieved generated key value ["+value+"]for [" + //$NON-NLS-1$ //$NON-NLS-2$
	    							metaColumn.getQualified_identifier()+"]"); //$NON-NLS-1$
	    			generatedColumnValueMap.put(metaColumn, value);
    			}
    		}	    		

			
			/**
			 * check tables on inserted array Tables
			 * where the focal element uses the generated value already.
			 */
		for (LogicalObjectDefTable logicalTable : tableMap.keySet()) {
			MetadataElementPOJO table = tableMap.get(logicalTable);
			Map<MetadataElementPOJO, Object> columnValueMap = new HashMap<>();
			String tableName = logicalTable.getTableName();
			String tableKey = logicalTable.getTableKeyId();
			String focalKey = logicalTable.getFocalKeyId();
		    for (MetadataElementPOJO column : table.getChildren()) {
		    	String columnName = column.getName();

				// First case: the column is the table's key and a focal key is named. It counts
				// only if some generated column has the focal key's name. The code then finds a
				// parent definition that links this table, looks up the parent's focal column by
				// qualified identifier parent + "." + focalKey, and, if that column was generated,
				// assigns its value to the column found as tableName.tableKey.
				if (tableKey != null && columnName != null && focalKey != null && tableKey.equals(columnName)) {
					boolean potentialKey = false;
					for (MetadataElementPOJO genKeys : generatedColumnValueMap.keySet()) {
						if (genKeys.getName().equals(focalKey)) {
							potentialKey = true;
							break;
						}
					}

					if (potentialKey) {
						/* Find out if the focal exists of the tables parent */
						for (LogicalObjectDefTable def : tableMap.keySet()) {
							if (def.getLinkedTable().contains(logicalTable)) {
								MetadataElementPOJO parentMetaTable = tableMap.get(def);
								MetadataElementPOJO focal = metaCache
										.getByQI(parentMetaTable.getQualified_identifier() + "." + focalKey); //$NON-NLS-1$

								if (generatedColumnValueMap.containsKey(focal)) {
									MetadataElementPOJO mapped = metaCache.getByQI(tableName + "." + tableKey); //$NON-NLS-1$
									columnValueMap.put(mapped, generatedColumnValueMap.get(focal));
									break;
								}
							}
						}
					}
				}

				// Second case: for a foreign key, the focal element chain is followed upward until
				// a generated column is found, so a key that references another key pointing at a
				// generated key still gets its value. A chain with no generated column leaves the
				// column unset.
				if (table.getForeignKeys().contains(column)) {
					MetadataElementPOJO focalElement = column.getFocal_element();
					while (focalElement != null) {
						if (generatedColumnValueMap.containsKey(focalElement)) {
							if (_logger.isLoggable(Level.FINER)) {
								_logger.logp(Level.FINER, CLS, methodName,
										"Key Found for " + table.getQualified_identifier() + " Setting values to " + generatedColumnValueMap.get(focalElement)); //$NON-NLS-1$ //$NON-NLS-2$
							}
							columnValueMap.put(column, generatedColumnValueMap.get(focalElement));
							break;
						} else {
							focalElement = focalElement.getFocal_element();
						}
					}
				}
			}

			/**
			 * Place values into fullValuesMap
			 */
			if (!columnValueMap.isEmpty()) {
				// Every row index already present for any column of this table is collected, so
				// the value is written to each of those rows.
				Set<Long> indexes = new HashSet<Long>();
				for (MetadataElementPOJO column : table.getChildren()) {
					if (fullValuesMap.keySet().contains(column)) {
						indexes.addAll(fullValuesMap.get(column).keySet());
					}
				}

				// When this statement's table or its parent is an array table and rowId is among
				// the collected rows, only that row is written. For example, indexes {0,1,2} with
				// rowId 1 become {1}; with rowId 5, all three rows still get the value.
				if ((this.logicalTable.isArrayTable() || (this.logicalTable.getParent() != null)
						&& this.logicalTable.getParent().isArrayTable()) && indexes.contains(rowId)) {
					indexes.clear();
					indexes.add(rowId);
				}

				for (MetadataElementPOJO column : columnValueMap.keySet()) {
					Map<Long, Object> valuesMap = null;
					if (fullValuesMap.containsKey(column)) {
						valuesMap = fullValuesMap.get(column);
					} else {
						valuesMap = new HashMap<Long, Object>();
					}
					for (Long index : indexes) {
						valuesMap.put(index, columnValueMap.get(column));
					}

					// With no collected indexes a new map stays empty and is not added, so no
					// column enters fullValuesMap without rows.
					if (!valuesMap.isEmpty()) {
						fullValuesMap.put(column, valuesMap);
					}
				}
			}
			
		}

		} catch (Exception e) {
            // Any failure, including one from the generated key reads, is logged and rethrown with
            // only the reason code. The finally block hands the key result set to DBManager.close
            // either way.
            _logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
            throw new LogicalObjectExecuteException(CFReason.INTERNAL_SERVER_ERROR);
		} finally {
			DBManager.close(generatedKeys);
		}
        _logger.exiting(CLS, methodName);
        return success;
	}
	
	@Override
    public Long getId(String columnName) {
		Long id = null;
		if (generatedColumnValueMap != null) {
			for (MetadataElementPOJO column : generatedColumnValueMap.keySet()) {
                // Matching is by simple name, so if several generated columns share a name,
                // whichever the map yields last wins. The value goes through toString, so a
                // non-numeric one makes Long.valueOf throw NumberFormatException.
                if (columnName.equals(column.getName())) {
					id = Long.valueOf(generatedColumnValueMap.get(column).toString());
				}
			}
        }
		return id;
	}

}
