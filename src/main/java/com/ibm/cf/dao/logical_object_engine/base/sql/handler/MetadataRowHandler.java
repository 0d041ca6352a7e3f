package com.ibm.cf.dao.logical_object_engine.base.sql.handler;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefColumn;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefTable;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectUtils;
import com.ibm.cf.dao.logical_object_engine.base.LogicalObjectBaseHelper;
import com.ibm.cf.dao.logical_object_engine.base.exceptions.LogicalObjectParseException;
import com.ibm.cf.dao.metadatacache.MetadataCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * Hands out the stored column values of a table one row at a time, removing each row's values from
 * the shared map as it is taken.
 */
public class MetadataRowHandler
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	public enum Type
	{
		NEW, PREVIOUS
	}

	private static final String CLS = MetadataRowHandler.class.getName();
	private static final String PKG = MetadataRowHandler.class.getPackage().getName();
	private static final CFMLogger _logger = CFMLogger.getLogger(PKG);

	private Type type;
	/** All the values are in a single, larger map with relevant sub-maps for each column. */
	private Map<MetadataElementPOJO, Map<Long, Object>> mapMetaColumnValues;
	private Map<LogicalObjectDefTable, MetadataElementPOJO> mapMetaTables;
	private MetadataCache metaCache;

	public MetadataRowHandler(Type type, Map<MetadataElementPOJO, Map<Long, Object>> mapMetaColumnValues,
			Map<LogicalObjectDefTable, MetadataElementPOJO> mapMetaTables, MetadataCache metaCache)
	{
		this.type = type;
		this.mapMetaColumnValues = mapMetaColumnValues;
		this.mapMetaTables = mapMetaTables;
		this.metaCache = metaCache;
	}

	/**
	 * Check if there are any values present for the columns of the table.
	 * @param logicalTable
	 * @return
	 */
	public boolean hasRow(LogicalObjectDefTable logicalTable)
	{
		final String methodName = "hasRow";
		_logger.entering(CLS, methodName, logicalTable);

		// Use the inner table to find the MetaTable on which to execute.
		MetadataElementPOJO table = mapMetaTables.get(logicalTable);

		// A table with no mapping here gives a null table and fails on getChildren.
		LogicalObjectUtils.debugDumpMap(CLS + "." + methodName, mapMetaColumnValues);

		Collection<MetadataElementPOJO> columns = table.getChildren();

		boolean rowExists = false;
		for (MetadataElementPOJO column : columns)
		{
			// A column left with an empty map counts as having no row.
			if (mapMetaColumnValues.containsKey(column) && !mapMetaColumnValues.get(column).isEmpty())
			{
				rowExists = true;
				break;
			}
		}
		_logger.exiting(CLS, methodName, Boolean.valueOf(rowExists));

		return rowExists;
	}

	/**
	 * Take the values of the next row of the table out of the column values and put those of the logical columns into rowValues.
	 * @param logicalTable
	 * @param rowValues
	 * @return the row number that was taken.
	 * @throws LogicalObjectParseException
	 */
	public Long getRowValues(LogicalObjectDefTable logicalTable, LinkedHashMap<MetadataElementPOJO, Object> rowValues) throws LogicalObjectParseException
	{
		final String methodName = "getRowValues";
		_logger.entering(CLS, methodName, logicalTable);

		//
		// Use the inner table to find the MetaTable on which to execute.
		//
		MetadataElementPOJO table = mapMetaTables.get(logicalTable);

		// A copy is sorted so the table's own child collection keeps its order.
		List<MetadataElementPOJO> columns = new ArrayList<MetadataElementPOJO>(table.getChildren());
		LogicalObjectBaseHelper.orderElements(columns);

		Long rowId = null;

		List<MetadataElementPOJO> primaryKeys = table.getPrimaryKeys();
		List<MetadataElementPOJO> generatedKeys = table.getGeneratedKeys();

		// Each row number maps to its non-generated primary key values, in primary key order, so
		// rows can be compared key by key.
		Map<Long, List<Object>> rowPKs = new HashMap<Long, List<Object>>();
		for (MetadataElementPOJO pk : primaryKeys)
		{
			if (mapMetaColumnValues.containsKey(pk) && mapMetaColumnValues.get(pk) != null)
			{
				Map<Long, Object> pkValues = mapMetaColumnValues.get(pk);
				for (Long row : pkValues.keySet())
				{
					Object value = pkValues.get(row);
					if (!rowPKs.containsKey(row))
						rowPKs.put(row, new ArrayList<Object>());
					// Generated keys are left out of the comparison, though a row holding only
					// generated keys still gets an empty entry and takes part.
					if (!generatedKeys.contains(pk))
						rowPKs.get(row).add(value);
				}
			}
		}
		// Picks the row with the lowest primary key, compared numerically key by key; e.g. row 3
		// with key 5 beats row 1 with key 9.
		for (Long row : rowPKs.keySet())
		{
			if (rowId == null)
			{
				rowId = row;
			}
			else
			{
				List<Object> currentLowest = rowPKs.get(rowId);
				List<Object> currentRow = rowPKs.get(row);
				// Comparison stops at the first key that differs and parses as a number; equal,
				// null or non-numeric keys move on to the next key.
				for (int i = 0; i < currentRow.size(); i++)
				{
					Object lowPK = currentLowest.get(i);
					Object currPK = currentRow.get(i);

					if ((lowPK != null && currPK != null) && !currPK.equals(lowPK))
					{
						try
						{
							Long low = Long.valueOf(lowPK.toString());
							Long curr = Long.valueOf(currPK.toString());

							if (curr < low)
							{
								// new value is lower.
								currentLowest = currentRow;
								rowId = row;
								break;
							}
							else if (curr > low)
							{
								// lowest value in this group is correct, break this inner loop. [further pk values won't be checked]
								break;
							}

						}
						catch (Exception ex)
						{
							// Value type could not be compared, ignore and default to the row with the lowest row_nr.
						}
					}
				}
				// This runs after the key comparison and always moves to the smaller row number,
				// so the key-based choice does not hold once a lower row number is seen.
				if (rowId > row)
					rowId = row;
			}
		}

		// Without primary key values the smallest row number found in any column is used; 0 ends
		// the search early since it is taken as the lowest.
		if (rowId == null)
		{
			// no primary key values, fall back to the lowest row number of any column
			for (MetadataElementPOJO column : columns)
			{
				Map<Long, Object> columnValues = mapMetaColumnValues.get(column);

				// Non-short-circuit & evaluates both sides here; both are plain lookups, so the
				// result is the same as with &&.
				if (mapMetaColumnValues.containsKey(column) & (columnValues != null))
				{
					for (Long row : columnValues.keySet())
					{
						if ((rowId == null) || (row < rowId))
							rowId = row;
						if (rowId == 0)
							break;
					}
				}
				if (rowId != null && rowId == 0)
					break;
			}
		}

		//
		// Get the list of columns required.
		//

		List<MetadataElementPOJO> logicalColumns = new ArrayList<MetadataElementPOJO>();
		try
		{
			// A set keeps each physical column once even when it is both a data column and a join
			// or key column.
			Set<String> columnNames = new HashSet<String>();
			for (LogicalObjectDefColumn column : logicalTable.getColumns())
				columnNames.add(column.getPhysicalField());

			for (LogicalObjectDefTable join : logicalTable.getLinkedTable())
			{
				if (!join.isObjectReferenceTable())
				{
					// if not an object reference, get focalKeyId information, else get tableKeyId
					columnNames.add(join.getFocalKeyId());
				}
				else
					columnNames.add(join.getTableKeyId());
			}

			// add the selector column if there is one
			if (logicalTable.getSelectorColumnId() != null)
				columnNames.add(logicalTable.getSelectorColumnId());

			// add the table key column.
			columnNames.add(logicalTable.getTableKeyId());

			for (String columnName : columnNames)
			{
				// Columns are resolved by qualified name "table.column"; any lookup failure
				// becomes an internal server error.
				MetadataElementPOJO metaColumn = metaCache.getByQI(logicalTable.getTableName() + "." + columnName);

				logicalColumns.add(metaColumn);
			}
		}
		catch (Exception e)
		{
			_logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
			throw new LogicalObjectParseException(CFReason.INTERNAL_SERVER_ERROR);
		}

		// Every column's value for the chosen row is removed, even columns not returned, so the
		// next call moves on to the next row.
		StringBuilder debug = new StringBuilder();
		for (MetadataElementPOJO column : columns)
		{
			if (mapMetaColumnValues.containsKey(column))
			{
				Map<Long, Object> columnValues = mapMetaColumnValues.get(column);

				// When rowId stays null, containsKey(null) is false for each column and nothing is
				// taken.
				if (columnValues.containsKey(rowId))
				{
					Object columnValue = columnValues.remove(rowId);

					// add this value to the array where we are returning the correct row.
					if (logicalColumns.contains(column))
					{
						// TODO: currently only return values for matching Logical columns.
						rowValues.put(column, columnValue);
					}

					if (columnValues.isEmpty())
					{
						mapMetaColumnValues.remove(column);
					}

					if (_logger.isLoggable(Level.FINE))
					{
						debug.append("[" + column.getName() + ":" + column.getMetadata_element_datatype().getName() + ":" + columnValue + "]");
					}
				}
			}
		}

		if (_logger.isLoggable(Level.FINE))
		{
			_logger.logp(Level.FINE, CLS, methodName, "RowId=" + rowId + ", Values=: " + debug.toString());
		}

		_logger.exiting(CLS, methodName, rowValues);
		return rowId;
	}
}
