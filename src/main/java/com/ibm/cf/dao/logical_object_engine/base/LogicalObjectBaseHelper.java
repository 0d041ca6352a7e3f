/*
 * Static helpers used while parsing logical objects. They order metadata elements and tables,
 * count and copy per-table row maps keyed by row index, compare rows by primary key, and assign
 * the working row index for a table from incoming JSON. The class holds no per-call state.
 * calculateRowIndex reads the nesting position from a LogicalObjectNestedTableHelper and updates
 * two index maps that the caller owns and passes back in on each call.
 */
package com.ibm.cf.dao.logical_object_engine.base;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefTable;
import com.ibm.cf.dao.logical_object_engine.base.exceptions.LogicalObjectParseException;
import com.ibm.cf.dao.metadatacache.MetadataCache;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class LogicalObjectBaseHelper {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	
	private static final String CLS = LogicalObjectBaseHelper.class.getName();
	private static final String PKG = LogicalObjectBaseHelper.class.getPackage().getName();
	private static final CFMLogger _logger = CFMLogger.getLogger(PKG);

	/**
	 * Sorts the list in place, ascending by String.compareTo on each element's qualified
	 * identifier, so every element needs a non-null identifier.
	 */
	public static void orderElements(List<MetadataElementPOJO> elements){
		
		String methodName ="orderElements";
		_logger.entering(CLS, methodName, new Object[] { elements });

				
		Collections.sort(elements, new Comparator<MetadataElementPOJO>() {

			@Override
			public int compare(MetadataElementPOJO e1, MetadataElementPOJO e2) {
				
				
				String e1QI = e1.getQualified_identifier();
				String e2QI = e2.getQualified_identifier();

				return e1QI.compareTo(e2QI);
			
			}
		});
		
		_logger.exiting(CLS, methodName);
		
	}
	
	/**
	 * Used to rebuild a Map of Tables by the order of sequence_band
	 * @param tablesMap	the Map to order
	 */
	public static void orderTables(final LinkedHashMap<LogicalObjectDefTable, MetadataElementPOJO> tablesMap){
		
		String methodName ="orderTables";
		_logger.entering(CLS, methodName, tablesMap);

				
		// The keys are sorted in a separate list because a LinkedHashMap keeps insertion order and
		// cannot be sorted in place.
		List<LogicalObjectDefTable> list = new ArrayList<LogicalObjectDefTable>();
		list.addAll(tablesMap.keySet());
		
		//sort the list of tables based on their corresponding metaDataTables
		Collections.sort(list, new Comparator<LogicalObjectDefTable>() {
			@Override
			public int compare(LogicalObjectDefTable o1, LogicalObjectDefTable o2) {
				MetadataElementPOJO t1 = tablesMap.get(o1);
				MetadataElementPOJO t2 = tablesMap.get(o2);
				// Each key must map to an element with a non-null sequence band; Collections.sort
				// is stable, so tables with equal bands keep their previous relative order.
				return t1.getSequence_band().compareTo(t2.getSequence_band());
			}
		});
		
		//re-order the tablesMap based on the new list content order
		LinkedHashMap<LogicalObjectDefTable, MetadataElementPOJO> tempAll = new LinkedHashMap<LogicalObjectDefTable, MetadataElementPOJO>();
		for (LogicalObjectDefTable table : list){
			tempAll.put(table, tablesMap.get(table));
		}
		// Putting existing keys again would not move them, so the map is cleared and refilled from
		// the sorted copy; the copy is built first because clearing would lose the values.
		tablesMap.clear();
		tablesMap.putAll(tempAll);
		
		_logger.exiting(CLS, methodName);
		
	}
	
	/**
	 * Totals the rows over all tables, skipping tables whose row map is null; for example tables
	 * with 3 rows, null and 2 rows give 5, and an empty map gives 0.
	 */
	public static Long calculateSize(Map<MetadataElementPOJO, Map<Long, Object>> values){
		
		String methodName ="calculateSize";
		_logger.entering(CLS, methodName, values);
		
		
		Long count = 0l;
		
		for (MetadataElementPOJO table : values.keySet()){
			if (values.get(table) != null){
				count = count + values.get(table).size();
			}
		}
		
		_logger.exiting(CLS, methodName, count);
		return count;
	}
	
	/**
	 * Gives target a new row map per source table holding the same row values, so adding or
	 * removing rows in one map does not change the other, while the row objects themselves stay
	 * shared. A null source row map stays null in target, target entries for other tables are
	 * kept, and a null target or a null or empty source leaves target unchanged.
	 */
	public static void copyValues(Map<MetadataElementPOJO, Map<Long, Object>> source, Map<MetadataElementPOJO, Map<Long, Object>> target){
		
		String methodName = "copyValues";
		
		// The guard skips building the argument array when the logger is not at FINER.
		if (_logger.isLoggable(Level.FINER)){
			_logger.entering(CLS, methodName, new Object[] { source, target });
		}
		
		if (target != null && source != null && !source.isEmpty()){
				
			Map<Long, Object> rows = null;
			for (MetadataElementPOJO table : source.keySet()){

				rows = null;
				
				if (source.get(table) != null){
					rows = new HashMap<Long, Object>();
					for (Long row : source.get(table).keySet()){
						rows.put(row, source.get(table).get(row));
					}
				}
				target.put(table, rows);
			}
		}
		
		_logger.exiting(CLS, methodName);
	}
	
	/**
	 * Returns true when both rows are null, or when both exist and every primary key of table
	 * holds equal values in each, two null values counting as equal; exactly one null row gives
	 * false. For example key id with 5 in both rows matches, 5 against null does not.
	 */
	public static boolean rowMatches(MetadataElementPOJO table, Map<MetadataElementPOJO, Object> newRow, Map<MetadataElementPOJO, Object> oldRow){
		
		String methodName = "rowMatches";
		if (_logger.isLoggable(Level.FINER)){
			_logger.entering(CLS, methodName, new Object[] { table, newRow, oldRow });
		}
		
		boolean match = true;
		
		if (newRow != null || oldRow == null){
			//check for to see if they're both or neither null
			if (newRow == null || oldRow != null){
				
				Object newKey = null;
				Object oldKey = null;
				
				//both rows null means a match, only compare keys when both exist
				if (newRow != null){
					//for each primary key column
					for (MetadataElementPOJO keyColumn : table.getPrimaryKeys()){
						//check to see that they're in the same row of the same table
						newKey = newRow.get(keyColumn);
						oldKey = oldRow.get(keyColumn);
					
						//does one of the records have a null key or is the value down not the same
						if (!(newKey == null && oldKey == null) && !(newKey != null && newKey.equals(oldKey))){
							match = false;
							break;
						}
					}
				}
			}
			else{
				// newRow exists but oldRow is null.
				match = false;
			}
		}
		else{
			// newRow is null but oldRow exists.
			match = false;
		}
		
		_logger.exiting(CLS, methodName, match);
		return match;
	}
	
	/**
	 * Returns true only if every primary key column has a non-null value in values; a table with
	 * no primary keys gives true. The loop does not stop early, so all keys are looked up.
	 */
	public static boolean hasAllPrimaryKeys(MetadataElementPOJO table, Map<MetadataElementPOJO, Object> values){
		
		String methodName = "hasAllPrimaryKeys";
		_logger.entering(CLS, methodName, new Object[] { table, values});
		
		boolean result = true;
		
		for (MetadataElementPOJO keyColumn : table.getPrimaryKeys()){
			Object value = values.get(keyColumn);
			result = result && ((value == null) ? false : true);
		}
		
		_logger.exiting(CLS, methodName, result);
		
		return result;
		
	}
	
	/**
	 * Stores in mapMetaTableToIndex the row index for the table now being filled from currentJson;
	 * null JSON or an empty JSON object or array leaves both maps unchanged.
	 */
	public static void calculateRowIndex(MetadataCache metadataCache, LogicalObjectDefTable table, JSONArtifact currentJson, LogicalObjectNestedTableHelper nestedHelper, Map<MetadataElementPOJO, Long> mapMetaTableToIndex, Map<MetadataElementPOJO, Long> mapMetaTableToArrayIndex) throws LogicalObjectParseException{
		
		String methodName = "calculateRowIndex";
		_logger.entering(CLS, methodName, table);
		
		if (currentJson != null && !(currentJson instanceof JSONObject && ((JSONObject) currentJson).isEmpty() || currentJson instanceof JSONArray && ((JSONArray) currentJson).isEmpty()) ){
			
			try {
				

				String tableName = table.getTableName();
				// Rows of a nested table are indexed under the root table of the nested branch
				// rather than under their own name.
				if (nestedHelper.isNested()) tableName = nestedHelper.getNestedRootTableName();

				MetadataElementPOJO metaTable = metadataCache.getByQI(tableName);

				Long index = 0l;
				
				// Only a table outside a nested branch moves to a new row; a nested table reuses
				// its root's stored index unchanged, for example stored 3 stays 3.
				if (!nestedHelper.isNested()){
					//if the nested array is being reset and now has a new value (therefore an array table change)
					if (mapMetaTableToArrayIndex.containsKey(metaTable)){

						//Get the index from the map, then remove it from the map.
						//Then set the index to 1 less than what it was as the next if will increment it
						index = mapMetaTableToArrayIndex.remove(metaTable) - 1l;

					}
					
					// A table already stored moves one row on: with stored index 3 and no array
					// entry, index becomes 0+1+3 = 4; with array entry 2 it becomes 1+1+3 = 5. A
					// table not yet stored starts at 0, or at the array entry minus one.
					if (mapMetaTableToIndex.containsKey(metaTable)){ 
						Long previousIndex = index;
						index++;
						
					}
				}
				
				if (mapMetaTableToIndex.containsKey(metaTable)){
					index+=mapMetaTableToIndex.get(metaTable);
					mapMetaTableToIndex.put(metaTable, index);
				}
				else{
					mapMetaTableToIndex.put(metaTable, index);
				}

				if (_logger.isLoggable(Level.FINEST)) _logger.logp(Level.FINEST, CLS, methodName, "Current working row is [" + index + "], tableName=" + tableName);
			} 
			catch (Exception e){
				_logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
				// Any failure is logged with its stack trace, and the caller gets only a parse
				// exception carrying the internal-server-error reason.
				throw new LogicalObjectParseException(CFReason.INTERNAL_SERVER_ERROR);
			}
				
		}
		else{
			if (_logger.isLoggable(Level.FINEST)) _logger.logp(Level.FINEST, CLS, methodName, "Index not set as there were no values in the JSON for table " + table.getTableName());
		}
		
		_logger.exiting(CLS, methodName);
	}
	
	/**
	 * Delegates to the table's own read-only flag; LogicalObjectNestedTableHelper calls it for the
	 * root of the nested branch.
	 */
	public static boolean isReadOnlyTable(LogicalObjectDefTable table){
		return table.isReadOnly();		
	}
	
	
}
