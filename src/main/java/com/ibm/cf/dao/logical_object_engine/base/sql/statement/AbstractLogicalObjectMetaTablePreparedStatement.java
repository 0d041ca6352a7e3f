/*
 * Shared base for insert, update and delete statements on a physical table that backs part of a
 * logical object. setParameters reads the position-ordered columns and values from the parameter
 * helper and binds each one with the type visitor. It records primary-key values along the way so
 * that getId can return them after execution. executeStatement treats exactly one affected row as
 * success. validate checks required columns against the same helper data before binding. The
 * spatial reference system and the geometry function text built from it are static, so they are
 * shared by every instance.
 */
package com.ibm.cf.dao.logical_object_engine.base.sql.statement;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyPOJO;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.logical_object_engine.LogicalObject;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefColumn;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefTable;
import com.ibm.cf.dao.logical_object_engine.base.exceptions.LogicalObjectExecuteException;
import com.ibm.cf.dao.logical_object_engine.base.exceptions.LogicalObjectPrepareException;
import com.ibm.cf.dao.logical_object_engine.base.sql.handler.MetadataTypeHandler;
import com.ibm.cf.dao.logical_object_engine.base.sql.handler.SetMetaPreparedStatementParameters;
import com.ibm.cf.dao.metadatacache.MetadataCache;

import java.sql.PreparedStatement;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * 
 * Abstract Logical Object Manager used for handling Insert, Update and Delete
 * Statements
 * 
 *
 */
public abstract class AbstractLogicalObjectMetaTablePreparedStatement extends AbstractMetaTablePreparedStatement {

	public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	
	private static final String CLS = AbstractLogicalObjectMetaTablePreparedStatement.class.getName();
	private static final String PKG = AbstractLogicalObjectMetaTablePreparedStatement.class.getPackage().getName();

	private static final CFMLogger _logger = CFMLogger.getLogger(PKG);

	/**
	 * Class-wide spatial settings; they are filled on the first construction or by
	 * setSpatialReferenceSystem and are read by subclasses when they build SQL.
	 */
	protected static String SPATIAL_SRS = null;
	protected static String SPATIAL_FUNCTION = null;
	
	protected LogicalObject logicalObject;
	protected LogicalObjectDefTable logicalTable;
	/**
	 * Filled during setParameters and read by getId; it starts empty, so getId returns null before
	 * any binding.
	 */
	protected Map<MetadataElementPOJO, Object> primaryKeyValues = new HashMap<MetadataElementPOJO, Object>();

	
	/**
	 * The spatial lookup runs only while SPATIAL_SRS is still null, so a value set earlier through
	 * setSpatialReferenceSystem is kept.
	 */
	public AbstractLogicalObjectMetaTablePreparedStatement(LogicalObject logicalObject, MetadataElementPOJO metaTable, LogicalObjectDefTable logicalTable) {
		super(metaTable);
		this.logicalObject = logicalObject;
		this.logicalTable = logicalTable;
		if (SPATIAL_SRS == null) {
			SystemPropertyPOJO srs = null;
			try {
				// A failed lookup is logged and treated like a missing property, so construction
				// still goes on with the default.
				srs = SystemPropertyDAO.getSystemPropertyByStereoType("CF.DB.SRS");
			} catch (Exception e) {
				_logger.logp(Level.WARNING, CLS, "<constructor>",
						"Error getting system properties");
			}
			if (srs != null) {
				SPATIAL_SRS = srs.getValue();
			} else {
				// Fallback reference system when the property cannot be read.
				SPATIAL_SRS = String.valueOf(1003);
				_logger.logp(
						Level.INFO,
						CLS,
						"",
						"Unable to retrieve Spatial Reference System from system property [CF.DB.SRS] defaulting to [" + SPATIAL_SRS + "]");
			}
			// The SRS is embedded in the SQL text, so a later change of SPATIAL_SRS needs this
			// string to be rebuilt as well.
			SPATIAL_FUNCTION="db2gse.st_geomfromtext(?,"+SPATIAL_SRS+")";
		}
	}

	/**
	 * Set the values of the prepared statement
	 */
	@Override
	public void setParameters(MetadataCache metaFromCache, PreparedStatement psIn) throws LogicalObjectPrepareException {
		final String methodName = "setParameters";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { metaFromCache, psIn });
		}

		// Both maps use the same 1-based keys, which match the JDBC parameter positions.
		Map<Long, MetadataElementPOJO> indexMetaMap = parameterHelper.getIndexes();
		Map<Long, Object> indexValueMap = parameterHelper.getValues();
		if ((indexValueMap != null) && (indexMetaMap != null)) {
			MetadataTypeHandler typeHandler = new MetadataTypeHandler(metaFromCache);
			SetMetaPreparedStatementParameters setParameters = new SetMetaPreparedStatementParameters(psIn);
			// Compared with contains, so matching relies on MetadataElementPOJO equality.
			List<MetadataElementPOJO> primaryKeys = metaTable.getPrimaryKeys();
			try {
				// Keys are read from 1 to size, so the helper's keys must run from 1 with no gaps;
				// a gap makes metaElement null and the catch turns it into a prepare failure.
				Long i = 1l;
				while (i <= indexMetaMap.size()) {

					MetadataElementPOJO metaElement = indexMetaMap.get(i);
					Object value = indexValueMap.get(i);

					setParameters.setValue(value);
					// Each handler call binds one parameter and moves the visitor's own index
					// forward, which keeps it equal to i throughout the loop.
					typeHandler.handleType(setParameters, metaElement.getMetadata_element_datatype());
					if (primaryKeys.contains(metaElement)) {
						primaryKeyValues.put(metaElement, value);
					}
					i++;
				}
			} catch (Exception e) {
				_logger.logp(Level.SEVERE, CLS, "setParameters", e.getLocalizedMessage(), e);
				throw new LogicalObjectPrepareException(CFReason.INTERNAL_SERVER_ERROR);

			}
		}
	
		_logger.exiting(CLS, methodName);
	}

	/**
	 * Execute the PreparedStatement
	 * 
	 * @throws LogicalObjectExecuteException
	 */
	@Override
	public boolean executeStatement() throws LogicalObjectExecuteException {
		final String methodName = "executeStatement";
		_logger.entering(CLS, methodName);

		boolean successful = false;
		int rowsAffected = 0;

		try {
			// Any SQLException subclass other than the two handled below falls through to the
			// generic catch.
			rowsAffected = preparedStatement.executeUpdate();
		} catch (SQLDataException e) {
			_logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
			// This one vendor error code is reported as a write-authorization failure, and every
			// other data exception is reported as input too large for the object.
			if (e.getErrorCode() == -20471)
				throw new LogicalObjectExecuteException(CFReason.WRITE_AUTHORIZATION_FAILURE);
			else
				throw new LogicalObjectExecuteException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] { logicalObject.getLogicalObjectDisplayName() });
		} catch (SQLIntegrityConstraintViolationException e){
			_logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
			throw new LogicalObjectExecuteException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { logicalObject.getLogicalObjectDisplayName() });
		}
		catch (SQLException e) {
			_logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
			throw new LogicalObjectExecuteException(CFReason.INTERNAL_SERVER_ERROR);
		}

		// More than one row means the key matched too many rows, so the statement fails instead of
		// returning a result.
		if (rowsAffected > 1) {
			_logger.logp(Level.SEVERE, CLS, methodName, rowsAffected + " affected, where only 1 should have been");
			throw new LogicalObjectExecuteException(CFReason.LOGOBJ_DEF_INVALID_ROWS_AFFECTED, new Object[] { metaTable.getQualified_identifier(), rowsAffected });
		}

		// Zero rows is not an error; the method just returns false.
		if (rowsAffected == 1) {
			successful = true;
		}

		_logger.exiting(CLS, methodName, successful);
		return successful;
	}

	/**
	 * Returns the table's child columns that the logical table uses, in the table's own order,
	 * since the name set from getColumnNames is unordered.
	 */
	@Override
	public List<MetadataElementPOJO> getColumns() {
		final String methodName = "getColumns";
		_logger.entering(CLS, methodName);
		List<MetadataElementPOJO> columns = new ArrayList<MetadataElementPOJO>();
		List<String> columnNames = getColumnNames();
		for (MetadataElementPOJO column : metaTable.getChildren()) {
			if (columnNames.contains(column.getName())) {
				columns.add(column);
			}
		}
		_logger.exiting(CLS, methodName, columns);
		return columns;
	}

	private List<String> getColumnNames(){
		final String methodName = "getColumnNames";
		_logger.entering(CLS, methodName);

		List<LogicalObjectDefColumn> logicalColumns =  logicalTable.getColumns();
		List<LogicalObjectDefTable> logicalJoins = logicalTable.getLinkedTable();
		// A set, so a physical field that is also a key or selector is listed only once.
		Set<String> columnNames = new HashSet<String>();
		
		//add primary key 
		columnNames.add(logicalTable.getTableKeyId());
		
		if (logicalColumns != null){
			for (LogicalObjectDefColumn column: logicalColumns){
				columnNames.add(column.getPhysicalField());
			}
		}

		if (logicalJoins != null){
			for (LogicalObjectDefTable join : logicalJoins){

				// Object-reference links contribute their table key, and other links contribute
				// their focal key.
				if (join.isObjectReferenceTable()){
					columnNames.add(join.getTableKeyId());
				} else {
					columnNames.add(join.getFocalKeyId());	
				}

			}
		}
		
		if ((logicalTable.getSelectorColumnId() != null)){
			columnNames.add(logicalTable.getSelectorColumnId());
		}
		
		_logger.exiting(CLS, methodName, columnNames);
		// Copied into a list for the caller; the order comes from the HashSet and is not
		// meaningful.
		return new ArrayList<String>(columnNames);
	}

	/**
	 * Returns the bound value of the named primary-key column as a Long, or null if that column
	 * was not bound.
	 */
	@Override
	public Long getId(String columnName) {
		Long id = null;
		if (primaryKeyValues != null) {
			for (MetadataElementPOJO column : primaryKeyValues.keySet()) {
				// If two key columns share a name, the one seen last in the map's iteration order
				// wins.
				if (columnName.equals(column.getName())) {
					id = Long.valueOf(primaryKeyValues.get(column).toString());
				}
			}
		}
		return id;
	}
	
	@Override
	public void validate() throws LogicalObjectPrepareException {
		final String _method = "validate";
		List<LogicalObjectDefColumn> logicalColumns =  logicalTable.getColumns();
		Map<Long, MetadataElementPOJO> indexes = parameterHelper.getIndexes();
		Map<Long, Object> values = parameterHelper.getValues();
		
		// Validate that metadata columns with min_cardinality > 0 have a value
		List<String> nullColumnNames = new ArrayList<String>();
		// Indexes and values come from the helper, so a column counts as null whenever the
		// new-values map has no entry for it.
		for (Long index : indexes.keySet()) {
			// get the meta
			MetadataElementPOJO column = indexes.get(index);
			// get the value
			Object value = values.get(index);
			// check null
			if ((column.getMin_cardinality() > 0) && (value == null)) {
				Object choicesMsgParams[] = {resolveFieldName(column)};
				CFReason.LOGOBJ_DEF_VALIDATION_FAIL_NULL.log(choicesMsgParams, _logger, CLS, _method);
				throw new LogicalObjectPrepareException(CFReason.LOGOBJ_DEF_VALIDATION_FAIL_NULL, choicesMsgParams);
			}
			// Null values are collected by physical name for the logical required-field check
			// below.
			if (value == null){
				nullColumnNames.add(column.getName());
			}
		}
		
		//Validate that all logical required fields are set to be non-null.
		for (LogicalObjectDefColumn logicalColumn: logicalColumns){
			// A logical column marked required fails when its physical field was bound to null,
			// even if the metadata allows a zero cardinality.
			if (logicalColumn.getRequired() && nullColumnNames.contains(logicalColumn.getPhysicalField())){
				Object choicesMsgParams[] = {resolveFieldName(logicalColumn)};
				CFReason.LOGOBJ_DEF_VALIDATION_FAIL_NULL.log(choicesMsgParams, _logger, CLS, _method);
				throw new LogicalObjectPrepareException(CFReason.LOGOBJ_DEF_VALIDATION_FAIL_NULL, choicesMsgParams);
			}
		}

		if ((logicalTable.getSelectorClause() != null) && (logicalTable.getSelectorOperator() != null) && (logicalTable.getSelectorColumnId() != null)){
			if (!logicalTable.getSelectorOperator().equals("IN")){
				if (logicalTable.getSelectorOperator().equals("!=")){
					
				}
			}
		}


	}

	/**
	 * Builds a user-facing field name, for example an array table "items" and field "price" give
	 * "items.price".
	 */
	private String resolveFieldName(LogicalObjectDefColumn column) {
		String result = null;
		// Any exception while reading the table tree is ignored, and the plain logical field is
		// used instead.
		try {
			// array name takes precedence
			if (logicalTable.isArrayTable()) {
				result =
					logicalTable.getArrayName() + "." + column.getLogicalField();
			} else if ((logicalTable.getParent() != null) && logicalTable.getParent().isArrayTable()) {
				result =
					logicalTable.getParent().getArrayName() + "." + column.getLogicalField();
			}
		} catch (Throwable t) {
		}
		if (result == null) {
			result = column.getLogicalField();
		}
		
		return result;
	}

	/**
	 * Maps a physical column back to logical field names; a column used by several logical fields
	 * gives a comma list such as "a,b".
	 */
	private String resolveFieldName(MetadataElementPOJO metaColumn) {
		String result = null;
		String matches = null;
		try {
			// iterate over columns (if any)
			if (logicalTable.getColumns() != null) {
				for (LogicalObjectDefColumn col : logicalTable.getColumns()) {
					// Direct column matches take priority, and join columns are searched only when
					// nothing matched here.
					if (col.getPhysicalField().equals(metaColumn.getName())) {
						if (matches == null) {
							matches = col.getLogicalField();
						} else {
							matches = matches + "," + col.getLogicalField();
						}
					}
				}
			}
			
			// iterate over join columns (if any) if no matches found so far
			if (matches == null) {
				// A link whose table key is this column contributes all of its logical fields.
				if (logicalTable.getLinkedTable() != null) {
					for (LogicalObjectDefTable link : logicalTable.getLinkedTable()) {
						if (link.getTableKeyId().equals(metaColumn.getName())) {
							if (link.getColumns() != null) {
								for (LogicalObjectDefColumn linkcol : link.getColumns() ) {
									if (matches == null) {
										matches = linkcol.getLogicalField();
									} else {
										matches = matches + "," + linkcol.getLogicalField();
									}
								}
							}
						}
					}
				}
			}
			
			// apply array name if exists
			if (matches != null) {
				// array name takes precedence
				if (logicalTable.isArrayTable()) {
					// Only this table's own array name is applied here, and the parent is not
					// checked.
					result =
						logicalTable.getArrayName() + "." + matches;
				} else {
					result = matches;
				}
			}
		} catch (Throwable t) {
		}
		// Falls back to the physical qualified identifier when no logical name was found or an
		// exception was thrown.
		if (result == null) {
			result = metaColumn.getQualified_identifier();
		}
		
		return result;
	}
	
	/**
	 * Replaces the SRS for all instances and rebuilds the function text, so no later lookup runs
	 * in the constructor.
	 */
	public static void setSpatialReferenceSystem(String srs){
		SPATIAL_SRS = srs;
		SPATIAL_FUNCTION="db2gse.st_geomfromtext(?,"+SPATIAL_SRS+")";

	}
}
