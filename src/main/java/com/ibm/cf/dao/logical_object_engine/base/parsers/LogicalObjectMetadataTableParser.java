package com.ibm.cf.dao.logical_object_engine.base.parsers;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefTable;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectUtils;
import com.ibm.cf.dao.logical_object_engine.base.ILogicalTableParser;
import com.ibm.cf.dao.logical_object_engine.base.LogicalObjectBaseHelper;
import com.ibm.cf.dao.logical_object_engine.base.exceptions.LogicalObjectParseException;
import com.ibm.cf.dao.metadatacache.MetadataCache;
import com.ibm.cf.dao.metadatacache.MetadataCacheException;

import java.util.LinkedHashMap;
import java.util.logging.Level;

/**
 * Class that stores the metadata result of the corresponding logical object table.
 * This table result may not exist if the table is stereo-typed.
 */
public class LogicalObjectMetadataTableParser implements ILogicalTableParser {
    // Location variables
    private static final String CLS = LogicalObjectMetadataTableParser.class.getName();
    private static final String PKG = LogicalObjectMetadataTableParser.class.getPackage().getName();
    private final static CFMLogger _logger = CFMLogger.getLogger(LogicalObjectMetadataTableParser.PKG);
    /**
     * the local metadata cache for performing searches
     */
    private final MetadataCache metadataCache;

    /**
     * store of all metatables found for this logical object in order of processing
     */
    private LinkedHashMap<LogicalObjectDefTable, MetadataElementPOJO> mapMetaTables;

    /**
     * The map is shared with the caller and filled in place; its insertion order records the order
     * in which tables were processed.
     */
    public LogicalObjectMetadataTableParser(MetadataCache metadataCache, LinkedHashMap<LogicalObjectDefTable, MetadataElementPOJO> mapMetaTables) {
        this.metadataCache = metadataCache;
        this.mapMetaTables = mapMetaTables;
    }

    @Override
    public void execute(final LogicalObjectDefTable table) throws LogicalObjectParseException {
        String methodName = "execute";
        // Method entry point logging
        _logger.entering(CLS, methodName, table);

        // Ignore all reference tables
        if (table.isObjectReferenceTable()) {
            return;
        }

        if (null == metadataCache) {
            _logger.logp(Level.SEVERE, CLS, methodName, "Metadata Cache not loaded");
            throw new LogicalObjectParseException(CFReason.INTERNAL_SERVER_ERROR);
        }

        if (null == mapMetaTables) {
            _logger.logp(Level.SEVERE, CLS, methodName, "table map not initalised");
            throw new LogicalObjectParseException(CFReason.INTERNAL_SERVER_ERROR);
        }

        //
        // Get the corresponding CFDB table 
        //
        String tableName = table.getTableName();
        MetadataElementPOJO metaTable = null;
        try {

            metaTable = metadataCache.getByQI(tableName);

        } catch (MetadataCacheException e) {
            _logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
            // An unknown table name is reported as an invalid table in the definition, with the
            // name as the message argument, rather than as an internal error.
            throw new LogicalObjectParseException(CFReason.LOGOBJ_DEF_INVALID_CFDB_TBL, new Object[] { table.getTableName() });
        }

        // if all columns are read-only
        boolean readOnly = false;
        readOnly = LogicalObjectBaseHelper.isReadOnlyTable(table);

        // determine whether the table is stereotyped
        boolean isStereoTypeTable = false;
        try {

            // Stereotyped tables are looked up but never added to the map, so callers must expect
            // no entry for them.
            isStereoTypeTable = LogicalObjectUtils.isStereoTypeTable(table.getTableName(), metadataCache);

        } catch (MetadataCacheException e) {
            _logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
            throw new LogicalObjectParseException(CFReason.LOGOBJ_DEF_INVALID_CFDB_TBL, new Object[] { table.getTableName() });
        }

        // if the meta table is not stereotype or read-only
        if (!isStereoTypeTable && !readOnly) {

            if (_logger.isLoggable(Level.FINER)) {
                _logger.logp(Level.FINER, CLS, methodName, "Adding table [" + metaTable.getQualified_identifier() + "]");
            }
            // Only tables that are neither stereotyped nor entirely read-only are stored, keyed by
            // the definition table, so two definitions for the same physical table get two
            // entries.
            mapMetaTables.put(table, metaTable);
        }

        _logger.exiting(CLS, methodName);
    }

    @Override
    public void postProcess(final LogicalObjectDefTable table) throws LogicalObjectParseException {
        // no processing required
    }
}
