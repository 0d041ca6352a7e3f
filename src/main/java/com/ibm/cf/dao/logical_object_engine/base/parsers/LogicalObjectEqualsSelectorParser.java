package com.ibm.cf.dao.logical_object_engine.base.parsers;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefColumn;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefTable;
import com.ibm.cf.dao.logical_object_engine.base.ILogicalColumnParser;
import com.ibm.cf.dao.logical_object_engine.base.ILogicalTableParser;
import com.ibm.cf.dao.logical_object_engine.base.LogicalObjectBaseHelper;
import com.ibm.cf.dao.logical_object_engine.base.exceptions.LogicalObjectParseException;
import com.ibm.cf.dao.logical_object_engine.base.sql.handler.EqualsSelectorExecutor;
import com.ibm.cf.dao.metadatacache.MetadataCache;
import com.ibm.cf.dao.metadatacache.MetadataCacheException;

import java.sql.Connection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * Processes the selector clause associated to a Logical Object.
 * This parser determines all possible values for the selector and creates an entry in each table
 * for the value (if the value is not null). This allows the selector to be considered in all future parsers.
 */
public class LogicalObjectEqualsSelectorParser implements ILogicalTableParser, ILogicalColumnParser {

    // @formatter:off
    public static final String COPYRIGHT = "\n\n" + 
                                           "Licensed Materials - Property of Example Vendor" + "\n" + 
                                           "\n" + 
                                           "PID 5725-P56" + "\n" + 
                                           "\n" + 
                                           "(C) Copyright Example Vendor Inc. 2013, 2017  All Rights Reserved" + "\n" + 
                                           "\n" + 
                                           "US Government Users Restricted Rights - Use, duplication or" + "\n" + 
                                           "disclosure restricted by GSA ADP Schedule Contract with" + "\n" + 
                                           "Example Vendor Inc." + "\n" + 
                                           "\n";
    // @formatter:on

    private static final String CLS = LogicalObjectEqualsSelectorParser.class.getName();
    private static final String PKG = LogicalObjectEqualsSelectorParser.class.getPackage().getName();
    private final static CFMLogger _logger = CFMLogger.getLogger(LogicalObjectEqualsSelectorParser.PKG);

    /**
     * connection to CFDB schema
     */
    private final Connection conn;

    /**
     * complete set of metadata
     */
    private final MetadataCache metadataCache;

    /**
     * list of all selector value results for the selector per-table.
     */
    private Map<MetadataElementPOJO, Map<Long, Object>> mapSelectorValues;

    /**
     * list of all outbound logical object column values
     */
    private Map<MetadataElementPOJO, Map<Long, Object>> mapLogicalObjectValues;

    /**
     * current table index for a metadata table (returned as long as logical object tables can have the same name)
     */
    private Map<MetadataElementPOJO, Long> mapMetaTableIndex;

    /*
     * logical field name used to mark the temporary selector column added to a table
     */
    private static final String SELECTOR_IDENTIFIER = "@SELECTOR@";

    /**
     * @param connection -
     *            <code>Connection</code> to CFDB schema
     * @param metadataCache -
     *            <code>Metadata</code> cache of CFDB
     * @param mapLogicalObjectValues -
     *            map of all column values to be used in query, key'd on metadata column and table index
     */
    public LogicalObjectEqualsSelectorParser(final Connection connection, final MetadataCache metadataCache, final Map<MetadataElementPOJO, Map<Long, Object>> mapLogicalObjectValues) {
        conn = connection;
        this.metadataCache = metadataCache;
        this.mapSelectorValues = new HashMap<MetadataElementPOJO, Map<Long, Object>>();
        // The caller's map is kept and changed in place, so selector values added here are seen by
        // every other parser sharing it.
        this.mapLogicalObjectValues = mapLogicalObjectValues;
        this.mapMetaTableIndex = new HashMap<MetadataElementPOJO, Long>();
    }

    @Override
    public void execute(final LogicalObjectDefTable table) throws LogicalObjectParseException {
        String methodName = "execute";
        _logger.entering(CLS, methodName, table);

        // Ignore all reference tables
        if (table.isObjectReferenceTable()) {
            // Reference tables get no selector handling and no table index entry here.
            return;
        }

        // if all columns are read-only
        boolean allReadOnly = false;
        allReadOnly = LogicalObjectBaseHelper.isReadOnlyTable(table);

        if (allReadOnly) {
            // A table whose columns are all read-only is never written, so its selector is neither
            // run nor recorded.
            return;
        }

        // get table name
        String tableName = table.getTableName();

        //
        // get meta table
        //
        MetadataElementPOJO metaTable;
        try {
            metaTable = metadataCache.getByQI(tableName);
        } catch (MetadataCacheException e) {
            _logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
            throw new LogicalObjectParseException(CFReason.INTERNAL_SERVER_ERROR);
        }

        // get table index
        if (!mapMetaTableIndex.containsKey(metaTable)) {
            // The first time a metadata table is seen its index starts at 0; later occurrences of
            // the same table reuse the stored index until the column pass moves it on.
            mapMetaTableIndex.put(metaTable, new Long(0));
        }
        Long tableIndex = mapMetaTableIndex.get(metaTable);

        //
        // check if there is a selector clause
        // only process "equals" selector clauses
        //
        if (table.getSelectorClause() != null && table.getSelectorColumnId() != null & table.getSelectorOperator() != null && table.getSelectorOperator().equals("=")) {

            //
            // get column name and column for selector clause
            //      
            String columnName = table.getSelectorColumnId();
            MetadataElementPOJO metaStereotypeColumn;
            try {
                metaStereotypeColumn = metadataCache.getByQI(tableName + "." + columnName);
            } catch (MetadataCacheException e) {
                _logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
                throw new LogicalObjectParseException(CFReason.INTERNAL_SERVER_ERROR);
            }

            // execute the selector clause
            EqualsSelectorExecutor selectorExecutor = new EqualsSelectorExecutor(metadataCache);
            // The selector query runs once per table occurrence against the live connection; a
            // null result is treated as a definition error, not as "no selector".
            Object selectorValue = selectorExecutor.execute(conn, table.getSelectorClause(), metaStereotypeColumn);
            if (selectorValue == null) {
                _logger.logp(Level.SEVERE, CLS, methodName, "invaid null value returned for the selector [" + table.getSelectorClause() + "]");
                throw new LogicalObjectParseException(CFReason.LOGOBJ_DEF_NO_SELECTOR_VALUE, new Object[] { table.getTableName(), table.getSelectorClause() });
            }

            //
            // add find or create entry for the meta column selector value
            //
            Map<Long, Object> values = null;
            // Values are keyed by table index, so several logical tables mapped to the same
            // physical table keep separate selector values for the same column.
            if (this.mapSelectorValues.containsKey(metaStereotypeColumn)) {
                values = this.mapSelectorValues.get(metaStereotypeColumn);
            } else {
                values = new HashMap<Long, Object>();
            }

            if (_logger.isLoggable(Level.FINER)) {
                _logger.logp(Level.FINER, CLS, methodName, "processed selector value of [" + selectorValue + "] for column [" + tableName + "." + columnName + "] with index [" + tableIndex + "]");
            }

            // add value
            values.put(tableIndex, selectorValue);

            // add to selector value map
            this.mapSelectorValues.put(metaStereotypeColumn, values);

            // Add the selector column to the list of required columns to ensure the selector gets added (only for "equals") selector operator
            LogicalObjectDefColumn tempColumn = new LogicalObjectDefColumn();
            tempColumn.setPhysicalField(columnName);
            tempColumn.setLogicalField(SELECTOR_IDENTIFIER);
            // The marker column is appended to the table's own column list so the column pass and
            // postProcess can find the selector column through SELECTOR_IDENTIFIER.
            table.getColumns().add(tempColumn);
        }

        _logger.exiting(CLS, methodName);
    }

    @Override
    public void execute(final LogicalObjectDefColumn column, final LogicalObjectDefTable table) throws LogicalObjectParseException {
        String methodName = "execute";
        if (_logger.isLoggable(Level.FINER)) {
            Object[] parms = { column, table };
            _logger.entering(CLS, methodName, parms);
        }

        // get table name
        String tableName = table.getTableName();

        //
        // get meta table
        //
        MetadataElementPOJO metaTable;
        try {
            metaTable = metadataCache.getByQI(tableName);
        } catch (MetadataCacheException e) {
            _logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
            throw new LogicalObjectParseException(CFReason.INTERNAL_SERVER_ERROR);
        }

        //
        // add the selector if this column is the selector column
        //
        if (SELECTOR_IDENTIFIER.equals(column.getLogicalField())) {
            // This relies on the table pass having run first for this table; without it the index
            // and selectorValues lookups would find nothing.
            Long tableIndex = mapMetaTableIndex.get(metaTable);

            // get column name and column for selector clause
            String columnName = column.getPhysicalField();
            MetadataElementPOJO metaColumn;
            try {
                metaColumn = metadataCache.getByQI(tableName + "." + columnName);
            } catch (MetadataCacheException e) {
                _logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
                throw new LogicalObjectParseException(CFReason.INTERNAL_SERVER_ERROR);
            }
            Map<Long, Object> selectorValues = mapSelectorValues.get(metaColumn);

            // get the selector value
            Object selectorValue = selectorValues.get(tableIndex);

            // holds the new set of inbound values
            Map<Long, Object> columnValues = null;

            // get all current values for this column and table index
            if (mapLogicalObjectValues.containsKey(metaColumn)) {
                columnValues = mapLogicalObjectValues.get(metaColumn);
            } else {
                columnValues = new HashMap<Long, Object>();
            }

            // add this selector value to all existing (including the current) and any future row values
            Long newTableIndex = tableIndex;
            // Every row index at or above the current table index gets the selector value, and
            // newTableIndex counts those rows. For example, with current index 1 and existing rows
            // 0, 1 and 2, rows 1 and 2 are set and the next index becomes 3.
            for (Long index : columnValues.keySet()) {
                if (index >= tableIndex) {
                    columnValues.put(index, selectorValue);
                    if (_logger.isLoggable(Level.FINER)) {
                        _logger.logp(Level.FINER, CLS, methodName, "adding selector value of [" + selectorValue + "] for column [" + tableName + "." + columnName + "] [ " + metaColumn + "] to row [" + index + "]");
                    }
                    newTableIndex++;
                }
            }

            // Moving the stored index past the filled rows makes the next occurrence of this table
            // start after them.
            mapMetaTableIndex.put(metaTable, newTableIndex);

            // only add this column values if we added values above
            if (!columnValues.isEmpty()) {
                // When no rows exist yet for the selector column, nothing is stored, so a selector
                // on a table with no supplied values adds no row.
                mapLogicalObjectValues.put(metaColumn, columnValues);
            }
        }

        _logger.exiting(CLS, methodName);
    }

    @Override
    public void postProcess(final LogicalObjectDefTable table) throws LogicalObjectParseException {
        String methodName = "postProcess";
        _logger.entering(CLS, methodName, table);

        // set a flag if a valid required column exists but is not supplied by the logical object table
        boolean logicalRequired = false;

        // determines if a column was missing and is not nullable.
        boolean nonnull = false;
        String selectorColumnName = null;

        //
        // loop through each column to determine if the logical object has all required fields
        //
        for (LogicalObjectDefColumn logicalColumn : table.getColumns()) {

            // record selector clause
            if (LogicalObjectEqualsSelectorParser.SELECTOR_IDENTIFIER.equals(logicalColumn.getLogicalField())) {
                selectorColumnName = logicalColumn.getPhysicalField();
            }

            //
            // get all columns supplied by the logical table which are required and not GENERATED
            //
            if (logicalColumn.getRequired()) {
                try {

                    // get the column first
                    MetadataElementPOJO metaColumn = metadataCache.getByQI(table.getTableName() + "." + logicalColumn.getPhysicalField());

                    // get the table
                    MetadataElementPOJO metaTable = metadataCache.getByQI(table.getTableName());

                    // A required column counts only when it is not a generated key and a selector
                    // column is defined and differs from it. With no selector defined,
                    // logicalRequired stays false.
                    if (!metaTable.getGeneratedKeys().contains(metaColumn) && (table.getSelectorColumnId() != null && !metaColumn.getName().equals(table.getSelectorColumnId()))) {
                        logicalRequired = true;
                    }
                } catch (MetadataCacheException e) {
                    _logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
                    throw new LogicalObjectParseException(CFReason.INTERNAL_SERVER_ERROR);
                }
            } // continue processing
        } // for each logical column

        //
        // check to see if a non-supplied required non-null column exists in the metadata for each table and when found,
        // remove the selector from consideration
        //

        // only check for selectors when they were supplied
        if (selectorColumnName != null) {

            MetadataElementPOJO metaTable = null;
            MetadataElementPOJO metaSelectorColumn = null;
            try {
                metaTable = metadataCache.getByQI(table.getTableName());
                metaSelectorColumn = metadataCache.getByQI(table.getTableName() + "." + selectorColumnName);
            } catch (MetadataCacheException e) {
                _logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
                throw new LogicalObjectParseException(CFReason.INTERNAL_SERVER_ERROR);
            }

            // the list of valid entries are all those row entries based on columns linked to the selector
            Set<Long> validIds = new HashSet<Long>();

            //
            // verify the supplied columns and non-nullable/mandatory columns for this table
            // if a mandatory column is missing, remove any selectors applied for this table
            //
            for (MetadataElementPOJO metaColumn : metaTable.getChildren()) {

                // store the previous nonNullable state (to detect changes)
                boolean prevNonNull = nonnull;

                // process all columns not based on the selector
                if (!metaColumn.equals(metaSelectorColumn)) {

                    // get current index for each row
                    if (mapLogicalObjectValues.containsKey(metaColumn)) {
                        Map<Long, Object> values = mapLogicalObjectValues.get(metaColumn);
                        validIds.addAll(values.keySet());
                    }

                    //
                    // don't need to continue trying to find positive identification that the selector cannot be used
                    // once this flag is set
                    //
                    if (!nonnull) {

                        // ignore selector column which *always* contains the selector value for all table index values supplied 
                        // by the logical object.
                        if ((table.getSelectorColumnId() == null || !metaColumn.getName().equals(table.getSelectorColumnId())) && (metaColumn.getMin_cardinality().shortValue() > 0 && !metaTable.getGeneratedKeys().contains(metaColumn))) {
                            // Any mandatory column (minimum cardinality above 0) that is not the
                            // selector and not generated marks the selector as not usable on its
                            // own, unless the checks below clear it.
                            nonnull = true;
                        }

                        //
                        // ignore any focal keys (which *must* be generated urls, GUIDs or identity tuples)
                        // (focal keys are always going to be required and not-null, however they will not be supplied by the logical object)
                        // (for this reason, we ignore these as not being required for the logical object)
                        //
                        if (table.getFocalKeyId() != null && metaColumn.getQualified_identifier().equals(table.getTableName() + "." + table.getFocalKeyId())) {
                            // The focal key is required but never supplied by the logical object,
                            // so it must not set the flag.
                            nonnull = false;
                        }

                        //
                        // ignore any linked table keys also (which must also be url, GUID or identity tuple)
                        // (these columns are also always going to be required and not-null, however they will not be supplied by the logical object)
                        // (these are typically supplied by a foreign table or would have been supplied elsewhere in the table list)
                        //
                        for (LogicalObjectDefTable joined : table.getLinkedTable()) {
                            // Keys filled from linked tables are also not supplied here and are
                            // cleared in the same way.
                            if (metaColumn.getQualified_identifier().equals(table.getTableName() + "." + joined.getFocalKeyId())) {
                                nonnull = false;
                            }
                        }
                    }

                    // if the nonnullable column and the state is the same
                    // only print after checks have been performed (which can overwrite this value - see above)
                    if (!prevNonNull && nonnull) {
                        if (_logger.isLoggable(Level.FINER)) {
                            _logger.logp(Level.FINER, CLS, methodName, "Missing non-nullable [" + metaColumn.getQualified_identifier() + "] [" + metaColumn + "] - removing any selectors for this table");
                            _logger.logp(Level.FINER, CLS, methodName, "[" + metaColumn.getQualified_identifier() + "] Min Cardinality:[" + metaColumn.getMin_cardinality() + "]");
                        }
                    }

                }
            } // for each child column

            //
            // so for the final added column, if we needed to remove the column or there was an invalid column determined above
            // then we need to process the final set of selector rows and remove unnecessary entries.
            //
            if (nonnull || logicalRequired) {
                for (MetadataElementPOJO metaColumn : metaTable.getChildren()) {
                    if (metaColumn.equals(metaSelectorColumn)) {

                        // get current index for each row
                        if (mapLogicalObjectValues.containsKey(metaColumn)) {
                            Map<Long, Object> values = mapLogicalObjectValues.get(metaColumn);
                            Set<Long> invalidIds = new HashSet<Long>();
                            for (Long index : values.keySet()) {
                                if (!validIds.contains(index)) {
                                    invalidIds.add(index);
                                }
                            }

                            for (Long index : invalidIds) {
                                if (_logger.isLoggable(Level.FINER)) {
                                    _logger.logp(Level.FINER, CLS, methodName, "removing un-needed selector value for column [" + metaColumn.getQualified_identifier() + "] [ " + metaColumn + "] for row [" + index + "]");
                                }
                                values.remove(index);
                            }
                        }
                    }
                }
            }
        }

        _logger.exiting(CLS, methodName);
    }
}
