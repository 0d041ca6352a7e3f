/*
 * Gathers the values of a JSON logical object into a shared map, keyed by each column's metadata
 * element, whose entries map a row index to a value. For each table the table-level execute runs
 * first: it chooses which part of the JSON to read (a named array, a named group or the root) and
 * seeds the key column from its focal column. The column-level execute then reads each column's
 * value or values into rows starting at the table's row index. postProcess then fills in missing
 * key values, trims key rows and pops the nesting level that execute pushed. All these steps share
 * currentJson, columnsAdded and the two index maps, so the calls for one table must not interleave
 * with another's.
 */
package com.ibm.cf.dao.logical_object_engine.base.parsers;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefColumn;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefTable;
import com.ibm.cf.dao.logical_object_engine.base.ILogicalColumnParser;
import com.ibm.cf.dao.logical_object_engine.base.ILogicalTableParser;
import com.ibm.cf.dao.logical_object_engine.base.LogicalObjectBaseHelper;
import com.ibm.cf.dao.logical_object_engine.base.LogicalObjectNestedTableHelper;
import com.ibm.cf.dao.logical_object_engine.base.exceptions.LogicalObjectParseException;
import com.ibm.cf.dao.metadatacache.MetadataCache;
import com.ibm.cf.dao.metadatacache.MetadataCacheException;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class LogicalObjectValueParser implements ILogicalTableParser, ILogicalColumnParser {

  public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n"
          + "(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
  private static final String CLS = LogicalObjectValueParser.class.getName();
  private static final String PKG = LogicalObjectValueParser.class.getPackage().getName();
  private static final CFMLogger _logger = CFMLogger.getLogger(PKG);
  private ILogicalColumnParser.Type type;

  // Final Variables
  private final MetadataCache metadataCache;
  /**
   * Root JSON object; array and group tables always look up their section here, never in
   * currentJson.
   */
  private final JSONObject logicalObjectValues;

  // Module Variables
  // Map containing the retrieved values for the columns via the JSON
  // Map(MetadataElement, (Long, Object))
  // MetadataElement - The MetadataElement that represents the column
  // Long is the index in the json to store the value
  // Object is the value retrieved from the JSON
  private Map<MetadataElementPOJO, Map<Long, Object>> mapLogicalObjectValues;
  /**
   * Section of the JSON the column step reads; a nested table with no array or group name keeps
   * the section chosen for its enclosing table.
   */
  private JSONArtifact currentJson;
  /**
   * Physical column names already filled for the current table; reset by each table-level execute
   * that gets past its name and key check.
   */
  private List<String> columnsAdded;
  private LogicalObjectNestedTableHelper nestedHelper;

  /**
   * Starting row index per table metadata element; for nested tables the key is the nested root
   * table, so the whole nested tree shares one entry.
   */
  private Map<MetadataElementPOJO, Long> mapMetaTableToIndex;
  /**
   * Largest array element count seen per table metadata element, used with the row index to get
   * the last row of the table.
   */
  private Map<MetadataElementPOJO, Long> mapMetaTableToArrayIndex;

  /**
   * The caller's value map is stored as given, not copied, so every value collected here lands in
   * the caller's map; a null cache or map fails at once with INTERNAL_SERVER_ERROR.
   */
  public LogicalObjectValueParser(
      ILogicalColumnParser.Type type,
      MetadataCache metadataCache,
      Map<MetadataElementPOJO, Map<Long, Object>> mapLogicalObjectValues,
      JSONObject json)
      throws LogicalObjectParseException {
    final String methodName = "<constructor>";
    this.type = type;
    if (metadataCache == null) {
      _logger.logp(Level.SEVERE, CLS, methodName, "Metadata Cache not loaded");
      throw new LogicalObjectParseException(CFReason.INTERNAL_SERVER_ERROR);
    }
    if (mapLogicalObjectValues == null) {
      _logger.logp(Level.SEVERE, CLS, methodName, "Value map not initalised");
      throw new LogicalObjectParseException(CFReason.INTERNAL_SERVER_ERROR);
    }
    this.metadataCache = metadataCache;
    this.mapLogicalObjectValues = mapLogicalObjectValues;
    this.logicalObjectValues = json;
    this.currentJson = this.logicalObjectValues;
    this.nestedHelper = new LogicalObjectNestedTableHelper();
    this.mapMetaTableToIndex = new HashMap<MetadataElementPOJO, Long>();
    this.mapMetaTableToArrayIndex = new HashMap<MetadataElementPOJO, Long>();
  }

  @Override
  public void execute(LogicalObjectDefTable table) throws LogicalObjectParseException {
    final String methodName = "execute";
    _logger.entering(CLS, methodName, table);
    // The push happens before the early return so that postProcess, which always pops in its
    // finally block, stays balanced even for a table lacking a name or key.
    nestedHelper.push();
    if (table.getTableName() == null || table.getTableKeyId() == null) {
      return;
    }
    nestedHelper.calculateNested(table);
    columnsAdded = new ArrayList<String>();
    // Array tables take priority over groups; each is looked up by name in the root JSON, so a
    // missing name leaves currentJson null and the column step then skips every column.
    if (table.isArrayTable()) {
      this.currentJson = (JSONArtifact) this.logicalObjectValues.get(table.getArrayName());
    } else if (table.getGroupName() != null && !table.getGroupName().isEmpty()) {
      this.currentJson = (JSONArtifact) this.logicalObjectValues.get(table.getGroupName());
    } else if (!nestedHelper.isNested()) {
      this.currentJson = this.logicalObjectValues;
    }
    _logger.logp(
        Level.FINEST, CLS, methodName, "JSON currently being processed : [" + this.currentJson + "]");
    // Read-only tables return here, after currentJson is chosen, so nested tables below them still
    // see the right section; no row index is computed for them.
    if ((nestedHelper.isNested() && nestedHelper.isReadOnlyRoot())
        || LogicalObjectBaseHelper.isReadOnlyTable(table)) {
      return;
    }
    // Receives both index maps, which the column step and post-processing later read for this
    // table.
    LogicalObjectBaseHelper.calculateRowIndex(
        this.metadataCache,
        table,
        this.currentJson,
        this.nestedHelper,
        this.mapMetaTableToIndex,
        this.mapMetaTableToArrayIndex);
    String tableName = table.getTableName();
    String keyName = table.getTableKeyId();
    MetadataElementPOJO metaFocalColumn = null;
    try {
      metaFocalColumn = this.metadataCache.getByQI(tableName + "." + keyName);
      // When the key column has no values yet, it is seeded from its focal column so each row
      // starts with the referenced key; the copy keeps later writes to the key out of the focal
      // column's map. Example: focal {0: 42} gives the key column {0: 42}.
      if (!this.mapLogicalObjectValues.containsKey(metaFocalColumn)) {
        MetadataElementPOJO focal = metaFocalColumn.getFocal_element();
        // Fallback when the metadata names no focal element: the focal key id is resolved against
        // the parent table.
        if (focal == null && table.getParent() != null && table.getFocalKeyId() != null) {
          focal =
              this.metadataCache.getByQI(
                  table.getParent().getTableName() + "." + table.getFocalKeyId());
        }
        if (focal != null && this.mapLogicalObjectValues.containsKey(focal)) {
          Map<Long, Object> focalValues = this.mapLogicalObjectValues.get(focal);
          Map<Long, Object> copy = new HashMap<Long, Object>();
          copy.putAll(focalValues);
          this.mapLogicalObjectValues.put(metaFocalColumn, copy);
        }
      }
    } catch (MetadataCacheException e) {
      _logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
      throw new LogicalObjectParseException(CFReason.INTERNAL_SERVER_ERROR);
    }
    _logger.exiting(CLS, methodName);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void execute(LogicalObjectDefColumn column, LogicalObjectDefTable table)
      throws LogicalObjectParseException {
    final String methodName = "execute";
    if (_logger.isLoggable(Level.FINER)) {
      _logger.entering(CLS, methodName, new Object[] {column, table});
    }
    // Object reference tables contribute no column values.
    if (table.isObjectReferenceTable()) {
      return;
    }
    if ((nestedHelper.isNested() && nestedHelper.isReadOnlyRoot())
        || LogicalObjectBaseHelper.isReadOnlyTable(table)) {
      return;
    }
    // A missing section, an empty object or an empty array means the document gave nothing for
    // this table, so no row is written.
    if (this.currentJson == null
        || (this.currentJson instanceof JSONObject && ((JSONObject) this.currentJson).isEmpty())
        || (this.currentJson instanceof JSONArray && ((JSONArray) this.currentJson).isEmpty())) {
      if (_logger.isLoggable(Level.FINEST)) {
        _logger.logp(Level.FINEST, CLS, methodName, column.getLogicalField()
            + " ignored due to there being no values");
      }
      _logger.exiting(CLS, methodName);
      return;
    }
    String tableName = table.getTableName();
    String columnName = column.getPhysicalField();
    // When two logical fields map to the same physical column, only the first one read is kept.
    if (!columnsAdded.contains(columnName)) {
      MetadataElementPOJO metaColumn = null;
      MetadataElementPOJO metaTable = null;
      try {
        metaColumn = this.metadataCache.getByQI(tableName + "." + columnName);
        // Nested tables read their row index from the nested root's metadata, matching the key
        // used when indices were stored.
        if (nestedHelper.isNested()) {
          tableName = nestedHelper.getNestedRootTableName();
        }
        metaTable = this.metadataCache.getByQI(tableName);
      } catch (MetadataCacheException e) {
        _logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
        throw new LogicalObjectParseException(CFReason.INTERNAL_SERVER_ERROR);
      }
      String logicalColumnName = column.getLogicalField();
      // Defaults to row 0 when no index was recorded for the table.
      Long index = 0L;
      if (this.mapMetaTableToIndex.containsKey(metaTable)) {
        index = this.mapMetaTableToIndex.get(metaTable);
      }
      Object columnValue = null;
      Map<Long, Object> columnValues = null;
      // Reusing the existing map keeps values that earlier tables or rows wrote to the same
      // column.
      if (this.mapLogicalObjectValues.containsKey(metaColumn)) {
        columnValues = this.mapLogicalObjectValues.get(metaColumn);
      } else {
        columnValues = new HashMap<Long, Object>();
      }

      // Process Array Type Value
      if ((table.isArrayTable() && this.currentJson instanceof JSONArray)
          || (nestedHelper.isNestedArray() && nestedHelper.isNested())) {
        JSONArray arrayValues = (JSONArray) this.currentJson;
        Long arrayIndex = 0L;
        for (int i = 0; i < arrayValues.size(); i++) {
          JSONObject arrayElement = (JSONObject) arrayValues.get(i);
          columnValue = arrayElement.get(logicalColumnName);
          if (columnValue == null && column.getDefaultValue() != null) {
            columnValue = column.getDefaultValue();
          }
          if (_logger.isLoggable(Level.FINEST)) {
            _logger.logp(
                Level.FINEST,
                CLS,
                methodName,
                "Adding Array value ["
                    + columnValue
                    + "]"
                    + "at index ["
                    + index
                    + "]"
                    + " for Column ["
                    + table.getTableName()
                    + "."
                    + columnName
                    + "]");
          }
          // The value is kept when the field is the selector placeholder (even if null), when the
          // element has a non-null value, or when a default exists (which replaced any null);
          // otherwise the row stays empty, which prune relies on.
          if ("@SELECTOR@".equals(logicalColumnName)
              || (((arrayElement.containsKey(logicalColumnName) && columnValue != null)))
              || column.getDefaultValue() != null) {
            columnValues.put(index, columnValue);
          }
          index++;
          arrayIndex++;
        }
        // Keeps only the largest element count, so a shorter array read later never shrinks the
        // row range postProcess covers.
        if (!this.mapMetaTableToArrayIndex.containsKey(metaTable)
            || this.mapMetaTableToArrayIndex.get(metaTable).longValue() < arrayIndex) {
          this.mapMetaTableToArrayIndex.put(metaTable, arrayIndex);
        }
      } else if (this.currentJson instanceof JSONObject) {
        JSONObject jsonObject = (JSONObject) this.currentJson;
        columnValue = jsonObject.get(logicalColumnName);
        if (columnValue == null && column.getDefaultValue() != null) {
          columnValue = column.getDefaultValue();
          if (_logger.isLoggable(Level.FINEST)) {
            _logger.logp(
                Level.FINEST,
                CLS,
                methodName,
                "No value specified for column ["
                    + table.getTableName()
                    + "."
                    + columnName
                    + "]"
                    + " so default value of ["
                    + column.getDefaultValue()
                    + "] will be used");
          }
        }
        if (_logger.isLoggable(Level.FINEST)) {
          _logger.logp(
              Level.FINEST,
              CLS,
              methodName,
              "Adding value ["
                  + columnValue
                  + "]"
                  + "at row ["
                  + index
                  + "]"
                  + " for column ["
                  + table.getTableName()
                  + "."
                  + columnName
                  + "]");
        }
        if (("@SELECTOR@".equals(logicalColumnName))
            || (jsonObject.containsKey(logicalColumnName) && columnValue != null)
            || column.getDefaultValue() != null) {
          columnValues.put(index, columnValue);
        }
      }
      // Putting the map back registers any newly created map; an existing one is the same
      // instance.
      this.mapLogicalObjectValues.put(metaColumn, columnValues);
      columnsAdded.add(columnName);
    } else {
      if (_logger.isLoggable(Level.FINEST)) {
        _logger.logp(Level.FINEST, CLS, methodName, column.getLogicalField()
            + " ignored as it is a duplicate for " + column.getPhysicalField());
      }
    }
    _logger.exiting(CLS, methodName);
  }

  /**
   * Fill in missing key values and prune the collected values for the table
   *
   * @throws LogicalObjectParseException
   */
  @Override
  public void postProcess(LogicalObjectDefTable table) throws LogicalObjectParseException {
    final String methodName = "postProcess";
    _logger.entering(CLS, methodName, table);
    try {
      if (table.isObjectReferenceTable()) {
        return;
      }
      if ((nestedHelper.isNested() && nestedHelper.isReadOnlyRoot())
          || LogicalObjectBaseHelper.isReadOnlyTable(table)) {
        return;
      }
      // Every exception, including runtime ones, is turned into INTERNAL_SERVER_ERROR.
      try {
        this.populate(table);
        this.prune(table);
      } catch (Exception e) {
        _logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
        throw new LogicalObjectParseException(CFReason.INTERNAL_SERVER_ERROR);
      }
    } finally {
      // Popping in finally keeps the nesting depth matched to the push in execute, even on early
      // return or failure.
      nestedHelper.pop();
    }
    _logger.exiting(CLS, methodName);
  }

  /** Populate unspecified values, assume first value is the same for all */
  private void populate(LogicalObjectDefTable table) throws MetadataCacheException {
    MetadataElementPOJO metaFocalColumn =
        this.metadataCache.getByQI(table.getTableName() + "." + table.getTableKeyId());
    MetadataElementPOJO metaTable = this.metadataCache.getByQI(table.getTableName());
    if (nestedHelper.isNested()) {
      metaTable = this.metadataCache.getByQI(nestedHelper.getNestedRootTableName());
    }
    MetadataElementPOJO focal = metaFocalColumn.getFocal_element();
    if (focal == null && nestedHelper.getParent(table) != null) {
      LogicalObjectDefTable parentTable = nestedHelper.getParent(table);
      String parentTableName = parentTable.getTableName();
      String focalName = table.getFocalKeyId();
      focal = this.metadataCache.getByQI(parentTableName + "." + focalName);
    }
    Long curIndex = 0L;
    // Rows run from the table's start index to start plus array count minus one; with start 2 and
    // count 3 the rows are 2 to 4.
    Long maxIndex = this.mapMetaTableToIndex.get(metaTable);
    curIndex = maxIndex;
    if (this.mapMetaTableToArrayIndex.containsKey(metaTable)) {
      maxIndex = maxIndex + (this.mapMetaTableToArrayIndex.get(metaTable).longValue() - 1);
    }
    // Nothing is filled when no focal values exist or no row index was recorded.
    if (this.mapLogicalObjectValues.containsKey(focal) && maxIndex != null) {
      Map<Long, Object> focalValues = this.mapLogicalObjectValues.get(focal);
      Object value = null;
      Map<Long, Object> keyValues = new HashMap<Long, Object>();
      // Each row takes the focal value at that row, else the first focal value found at rows 0 to
      // curIndex; if none is found, the value from the previous row carries over. Example: focal
      // {0: A, 3: B}, rows 2 to 4 give {2: A, 3: B, 4: A}.
      for (Long i = curIndex; i <= maxIndex; i++) {
        if (!focalValues.containsKey(i)) {
          for (Long j = 0L; j <= curIndex; j++) {
            if (focalValues.containsKey(j)) {
              value = focalValues.get(j);
              break;
            }
          }
        } else {
          value = focalValues.get(i);
        }
        if (value != null) {
          keyValues.put(i, value);
        }
      }
      Map<Long, Object> curValues = this.mapLogicalObjectValues.get(metaFocalColumn);
      if (curValues != null) {
        // putAll overwrites key values already present in the range with the focal-derived ones.
        curValues.putAll(keyValues);
      } else {
        this.mapLogicalObjectValues.put(metaFocalColumn, keyValues);
      }
    }
    // For nested tables whose focal column has no values, the key values are copied up to the
    // focal column, each gap taking the last value seen. Example: key {0: K, 2: L} with maxIndex 3
    // gives focal {0: K, 1: K, 2: L, 3: L}.
    if (nestedHelper.isNested()) {
      if (this.mapLogicalObjectValues.containsKey(metaFocalColumn) && maxIndex != null) {
        if (!this.mapLogicalObjectValues.containsKey(focal)) {
          Map<Long, Object> focalValues = this.mapLogicalObjectValues.get(metaFocalColumn);
          Object value = null;
          Map<Long, Object> keyValues = new HashMap<Long, Object>();
          for (Long i = 0L; i <= maxIndex; i++) {
            if (focalValues.containsKey(i)) {
              value = focalValues.get(i);
            }
            if (value != null) {
              keyValues.put(i, value);
            }
          }
          this.mapLogicalObjectValues.put(focal, keyValues);
        }
      }
    }
  }

  /**
   * Uses the table's own metadata element, not the nested root, to find its columns and row range.
   */
  private void prune(LogicalObjectDefTable table) throws MetadataCacheException {
    MetadataElementPOJO metaTable = this.metadataCache.getByQI(table.getTableName());
    MetadataElementPOJO metaFocalColumn =
        this.metadataCache.getByQI(table.getTableName() + "." + table.getTableKeyId());
    Long maxIndex = this.mapMetaTableToIndex.get(metaTable);
    if (this.mapMetaTableToArrayIndex.containsKey(metaTable)) {
      maxIndex = maxIndex + (this.mapMetaTableToArrayIndex.get(metaTable).longValue() - 1);
    }
    // nonnull becomes true once a required column is found that is not generated; hasValues
    // records whether any ordinary column holds a row.
    boolean nonnull = false;
    boolean hasValues = false;

    // Row indices where at least one ordinary column holds a value; key rows outside this set are
    // removed.
    Set<Long> validIndexes = new HashSet<Long>();
    for (MetadataElementPOJO metaColumn : metaTable.getChildren()) {
      // Key, generated and selector columns are left out so that they cannot keep their own rows
      // alive.
      if (metaColumn.equals(metaFocalColumn)
          || metaTable.getGeneratedKeys().contains(metaColumn)
          || (table.getSelectorColumnId() != null
              && table.getSelectorColumnId().equals(metaColumn.getName()))) {
        continue;
      }
      if (this.mapLogicalObjectValues.containsKey(metaColumn)) {
        Map<Long, Object> values = this.mapLogicalObjectValues.get(metaColumn);
        hasValues = hasValues || values.keySet().size() != 0;
        validIndexes.addAll(values.keySet());
      }
      if (table.getSelectorColumnId() == null
          || !metaColumn.getName().equals(table.getSelectorColumnId())) {
        if (metaColumn.getMin_cardinality().shortValue() > 0) {
          if (!metaTable.getGeneratedKeys().contains(metaColumn)) {
            nonnull = true;
          }
        }
        // The focal key column is never treated as required, even when its minimum cardinality is
        // above zero.
        if (table.getFocalKeyId() != null
            && metaColumn
            .getQualified_identifier()
            .equals(table.getTableName() + "." + table.getFocalKeyId())) {
          nonnull = false;
        }
      }
      // A column joined to a linked table with values counts as having values and clears the
      // required flag.
      for (LogicalObjectDefTable joined : table.getLinkedTable()) {
        if (metaColumn
            .getQualified_identifier()
            .equals(table.getTableName() + "." + joined.getFocalKeyId())) {
          if (isPopulated(joined)) {
            hasValues = true;
            nonnull = false;
            break;
          }
        }
      }
      // The scan stops at the first required column, so columns after it add nothing to
      // validIndexes.
      if (nonnull) {
        break;
      }
    }
    // A table with no direct values still counts as having values if any linked table is
    // populated.
    if (!nonnull && !hasValues) {
      for (LogicalObjectDefTable joined : table.getLinkedTable()) {
        if (isPopulated(joined)) {
          hasValues = true;
          break;
        }
      }
    }
    // prune key and selector values if nonnull or table is all null values
    if (nonnull || (!nonnull && !hasValues)) {
      for (MetadataElementPOJO metaColumn : metaTable.getChildren()) {
        // Only the key, generated columns and a selector compared with "=" are trimmed; all other
        // columns keep their rows.
        if (!metaColumn.equals(metaFocalColumn)
            && !metaTable.getGeneratedKeys().contains(metaColumn)
            && (table.getSelectorColumnId() == null
                || !"=".equals(table.getSelectorOperator())
                || !table.getSelectorColumnId().equals(metaColumn.getName()))) {
          continue;
        }
        if (this.mapLogicalObjectValues.containsKey(metaColumn)) {
          Map<Long, Object> values = this.mapLogicalObjectValues.get(metaColumn);
          // Indices are gathered first and removed afterwards, because removing while iterating
          // keySet would throw ConcurrentModificationException. Example: key rows {0, 1, 2} with
          // validIndexes {0, 2} lose row 1.
          Set<Long> invalidIds = new HashSet<Long>();
          for (Long index : values.keySet()) {
            if (!validIndexes.contains(index)) {
              invalidIds.add(index);
            }
          }
          for (Long index : invalidIds) {
            values.remove(index);
          }
        }
      }
    }
  }

  /**
   * True if any column of the table holds at least one value in the shared map, at any row;
   * per-row presence is not checked.
   */
  private boolean isPopulated(LogicalObjectDefTable table) throws MetadataCacheException {
    MetadataElementPOJO metaTable = this.metadataCache.getByQI(table.getTableName());
    for (MetadataElementPOJO metaColumn : metaTable.getChildren()) {
      Map<Long, Object> values = this.mapLogicalObjectValues.get(metaColumn);
      if (values != null && values.size() > 0) {
        return true;
      }
    }
    return false;
  }
}
