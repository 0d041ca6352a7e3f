/*
 * Drains the staging table CFIA.REFERENCE_FACT_VALUE_SET_FLAT into the CFREFFACT reference fact
 * tables, one flat row at a time, as a batch job step. processJobStep takes a lock file and then
 * runs the main loop. The loop first loads every stereotype-to-id lookup map once, then parses
 * each row's comma and colon encoded objects, dimensions and properties into ids. It updates the
 * matching value set (found by a join on all coordinates) or inserts a new one with its
 * dependents, and then merges its properties. Every CommitCount rows, the pending update batch
 * runs, the processed staging rows are deleted and the transaction commits. The read query is then
 * reopened. Prepared statements cached in fields live across rows, and destroyJobStep sets the
 * stop flag and removes the lock.
 */
package com.ibm.cf.reference;

import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.websphere.batch.BatchJobStepInterface;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;

/**
 * <p>The CFReferenceFactUtilBatchJobJdbcBatch class is a batch job step implementing
 * <code>BatchJobStepInterface</code>.
 *
 * <p>It reads rows from CFIA.REFERENCE_FACT_VALUE_SET_FLAT, writes them as reference fact
 * value sets using direct JDBC calls, and deletes the processed rows at each commit.
 */
@TransactionManagement(TransactionManagementType.BEAN)
public class CFReferenceFactUtilBatchJobJdbcBatch
implements BatchJobStepInterface {

    public static final String COPYRIGHT = "\n\n" +
                         "Licensed Materials - Property of IBM\n\n" +
                         "PID 5725-P56\n\n" +
                         "(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n\n" +
                         "US Government Users Restricted Rights - Use, duplication or\n" +
                         "disclosure restricted by GSA ADP Schedule Contract with\n" +
                         "IBM Corp.\n\n";

    /** defined string for cls */
    private final String CLS = CFReferenceFactUtilBatchJobJdbcBatch.class.getName();
    /** logger */
    private final Logger _logger = Logger.getLogger(CLS);

    /**
     * Job step properties as handed in by setProperties; only CommitCount is read from them.
     */
    private Properties properties; //set by framework

    /**
     * Parsed form of one "type:id:relationship" value object entry; the two id fields are filled
     * from the lookup maps after construction.
     */
    private class ValueObject {
        public Long valueObjectId = null;
        public Long valueObjectTypeId = null;
        public String valueObjectType = null;
        public Long valueObjectRelationshipTypeId = null;
        public String valueObjectRelationshipType = null;

        /**
         * The object id text is converted with Long.valueOf, so a non-numeric id in the staging
         * row throws NumberFormatException here.
         */
        public ValueObject(String valObjectType, String valObjectId,String valObjectRelationshipType) {
            this.valueObjectType = valObjectType;
            this.valueObjectId = Long.valueOf(valObjectId);
            this.valueObjectRelationshipType = valObjectRelationshipType;
        }
    } //end ValueObject

    /**
     * One dimension of a value set: a type with an optional value, held both as stereotype text
     * and as resolved ids.
     */
    private class Dimension {
        public Long dimensionTypeId = null;
        public String dimensionType = null;
        public Long dimensionValueId = null;
        public String dimensionValue = null;

        /**
         * Used by sortDimensions for a required dimension type that the row did not supply, so
         * only the type id is set.
         */
        public Dimension ( Long dimTypeId ) {
            this.dimensionTypeId = dimTypeId;
        }

        /**
         * Type-only entry parsed from a dimension piece without a colon; its dimensionValue stays
         * null, which later marks it as a dimension type rather than a dimension value.
         */
        public Dimension ( String dimType ) {
            this.dimensionType = dimType;
        }

        /**
         * Type-and-value entry parsed from a "type:value" piece.
         */
        public Dimension(String dimType, String dimValue) {
            this.dimensionType = dimType;
            this.dimensionValue = dimValue;
        }
    } //end Dimension

    /**
     * Parsed property of a value set; a null propertyValue makes the MERGE in
     * updateValueProperties delete the stored property.
     */
    private class ValueProperty  {
        public Long propertyTypeId = null;
        public String propertyValue = null;

        public ValueProperty(Long propTypeId) {
            this.propertyTypeId = propTypeId;
        }

        public ValueProperty(Long propTypeId, String propValue) {
            this.propertyTypeId = propTypeId;
            this.propertyValue = propValue;
        }
    } // end ValueProperty

    /**
     * Column values of one CFREFFACT.REFERENCE_FACT_VALUE_SET row; id stays null until an existing
     * row is found or a new one is inserted.
     */
    private class ValueSet {
        public Long id = null;
        public Long factId = null;
        public String factStereotype = null;
        public String referenceKey = null;
        public String value = null;
        public BigDecimal valueCount = null;
        public BigDecimal valueSum = null;
        /**
         * Statistics other than count and sum are held as Double, converted from the BigDecimal
         * staging columns in writeReferenceFactValueSet.
         */
        public Double valueMean = null;
        public Double valueMin = null;
        public Double valueMax = null;
        public Double valueSDev = null;
        public Double valueFirstQuartile = null;
        public Double valueMedian = null;
        public Double valueThirdQuartile = null;
        public Long propertyFormId = null;
        public String propertyFormStereotype = null;
    } //end ValueSet

    /**
     * Dependent items of one value set. The same type also carries just the sorted dimension lists
     * returned by sortDimensions.
     */
    private class ValueSetItems {
        public List<ValueObject> valueObjects = null;
        public List<Dimension> dimensionTypes = null;
        public List<Dimension> dimensionValues = null;
        public List<ValueProperty> properties = null;
    } //end ValueSetItems

    /**
     * Fixed lock path shared by processJobStep, which creates it, and destroyJobStep, which
     * removes it.
     */
    final String lockFile = "/tmp/writeRefFact.lck";
    /**
     * True only after this instance created the lock file, so destroyJobStep never deletes a lock
     * owned by another running instance.
     */
    private Boolean createdLockFile = false;
    /**
     * Read in the main loop condition before each rs.next(), so setting it ends processing after
     * the current row.
     */
    private boolean stop = false; //-- this is set to true by destroy when batch interface is finished
    /**
     * Rows per transaction. It is replaced by the CommitCount property in setProperties. A value
     * of 0 or less never equals the running count (which starts at 1), so all rows then commit
     * once at the end.
     */
    private int COMMIT_REC_COUNT = 500;
    /**
     * Fact stereotype to REFERENCE_FACT_ID; pre-sized and not cleared on reload, so a reload adds
     * to or overwrites existing keys.
     */
    private HashMap<String, Long> xfactStereoTypeMap = new HashMap<String, Long>(15000);
    /**
     * Lookup maps from stereotype text to id, each filled once per run by loadStereoTypeMaps
     * before any row is read.
     */
    private HashMap<String, Long> xrelTypeIdMap = null;
    private HashMap<String, Long> xobjTypeIdMap = null;
    private HashMap<String, Long> xdimValueIdMap = null;
    private HashMap<String, Long> xdimTypeIdMap = null;
    private HashMap<String, Long> xvaluePropertyMap = null;
    private HashMap<String, Long> xpropertyFormMap = null;
    /**
     * Fact id to the list of its required dimension type ids, filled by loadDimListByFactIdMap.
     */
    private HashMap <Long, List<Long>>  dimListByFactIdMap = null;
    /**
     * Holds updates of existing value sets added per row. The batch is executed only when the main
     * loop commits, before the staging delete.
     */
    private PreparedStatement updateValueSetStmtExecInMainLoop = null; //value set update exec inside main loop
    /**
     * Statements prepared on first use and kept for the whole run; processJobStep closes them
     * after the main loop returns.
     */
    private PreparedStatement xupdateValuePropertiesStmt = null; //value properties update
    private PreparedStatement xinsertValueObjectStmt = null;
    private PreparedStatement xinsertDimensionTypeStmt = null;
    private PreparedStatement xinsertDimensionValueStmt = null;

    /**
     * <code>createJobStep</code>
     */
    public void createJobStep() {
    }

    /**
     * <code>destroyJobStep</code> Destroys the job step.
     */
    public int destroyJobStep() {
        // Called by the framework after the step; setting stop also ends a loop still running in
        // processReferenceFactValueSetFlatTable.
        String method = "destroyJobStep";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, "destroyJobStep");
        }

        stop = true;
        File f = new File(lockFile);
        // A directory at the lock path is only logged; delete is still attempted when this
        // instance owns the lock.
        if ((f != null) && f.exists()) {
            if (f.isDirectory()) {
                _logger.logp(Level.SEVERE, CLS, "destroyJobStep",
                       "Misconfiguration: Expected "+lockFile+" to be a file, not a directory.");
            }
            if (createdLockFile) {
                if (!f.delete()) {
                    _logger.logp(Level.SEVERE, CLS, "destroyJobStep",
                       "Unable to remove lock file "+lockFile);
                }
            }
        }

        if (_logger.isLoggable(Level.FINER)) {
            _logger.exiting(CLS, "destroyJobStep");
        }
        return 0;
    }


    /**
     *  getProperties
     */
    public Properties getProperties() {
        // Returns the object stored by setProperties, or null if none was set.
        return properties;
    }

    /**
     * loadDimListByFactIdMap
     *
     */
    private void loadDimListByFactIdMap(Connection conn) throws ReferenceFactException {
        // Builds a fresh map each run. Rows whose dimension type id is 0 or less are skipped;
        // getLong returns 0 for SQL NULL, so NULL type ids are also left out.
        dimListByFactIdMap = new HashMap<Long, List<Long>>();
        String sql = "SELECT REFERENCE_DIMENSION_TYPE_ID, REFERENCE_FACT_ID FROM CFREFFACT.REFERENCE_FACT_REQUIRED_DIMENSIONS ";
        PreparedStatement getReqDimByFactIdStmt = null;
        ResultSet rs = null;
        try {
        getReqDimByFactIdStmt = conn.prepareStatement(sql);
        rs = getReqDimByFactIdStmt.executeQuery();
        while (rs.next()) {
            Long typeId = rs.getLong(1);
            Long factId = rs.getLong(2);
            if (typeId > 0L) {
                // Appends to the fact's existing list, or starts a new list the first time the
                // fact id is seen.
                List<Long> tmpList = dimListByFactIdMap.get(factId);
                if (tmpList != null) {
                    tmpList.add(typeId);
                    continue;
                }
                tmpList = new ArrayList<Long>();
                tmpList.add(typeId);
                dimListByFactIdMap.put(factId, tmpList);
            }
        }
        }
        catch (SQLException e) {
            // The SQLException is replaced, so only this message reaches the caller.
            throw new ReferenceFactException("Failure loading CFREFFACT.REFERENCE_FACT_REQUIRED_DIMENSIONS table");
        }
        finally {
            // Runs on success and on failure, closing the result set before the statement.
            closeSQLItems(getReqDimByFactIdStmt, rs);
        }
    } //end loadDimListByFactIdMap


    /**
     * loadStereoTypeTableThrowOnFailure
     */
    private HashMap<String,Long> loadStereoTypeTableThrowOnFailure(Connection conn, StereotypeLookupType slt) throws ReferenceFactException {
        // Converts either lookup failure into a ReferenceFactException naming the table, which
        // ends the run before any row is read.
        try {
            return loadStereotypeMap(conn, slt);
        }
        catch (DAOException | SQLException e) {
            throw new ReferenceFactException("Unable to load stereotype table " + slt.getTable());
        }
    }

    /**
     * call loadStereoTypeTableThrowOnFailure, loadFactStereotypeMap and loadDimListByFactIdMap
     */
    private void loadStereoTypeMaps(Connection conn) throws ReferenceFactException {
        // Order among these loads does not matter, but all must finish before the main loop, since
        // the parse methods and xgetRequiredDimensionsByFactId read these maps without null
        // checks.
        xvaluePropertyMap = loadStereoTypeTableThrowOnFailure(conn, StereotypeLookupType.REFERENCE_FACT_VALUE_SET_PROPERTY_TYPE);
        xdimValueIdMap = loadStereoTypeTableThrowOnFailure(conn, StereotypeLookupType.REFERENCE_DIMENSION_VALUE);
        xdimTypeIdMap = loadStereoTypeTableThrowOnFailure(conn, StereotypeLookupType.REFERENCE_DIMENSION_TYPE);
        xrelTypeIdMap = loadStereoTypeTableThrowOnFailure(conn, StereotypeLookupType.REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP_TYPE);
        xobjTypeIdMap = loadStereoTypeTableThrowOnFailure(conn, StereotypeLookupType.OBJECT_TYPE);
        xpropertyFormMap = loadStereoTypeTableThrowOnFailure(conn, StereotypeLookupType.PROPERTY_FORM);
        loadFactStereotypeMap(conn);

        loadDimListByFactIdMap (conn);
    } //end loadStereoTypeMaps()

    /**
     * loadFactStereotypeMap
     */
    private void loadFactStereotypeMap(Connection conn) throws ReferenceFactException {
        // A non-empty map means the loader ran before in this instance; the message is logged and
        // the new rows are put over the old entries.
        if (!xfactStereoTypeMap.isEmpty()) {
            _logger.logp(Level.SEVERE, CLS, "loadFactStereotypeMap",
                    "Reloading factStereoType map");
        }
        String sql = "SELECT REFERENCE_FACT_ID, STEREOTYPE FROM CFREFFACT.REFERENCE_FACT";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(sql);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Keyed by stereotype; if two facts share a stereotype, the later row in the
                // result overwrites the earlier id.
                xfactStereoTypeMap.put(rs.getString(2), rs.getLong(1));
        }
        }
        catch (SQLException e) {
            throw new ReferenceFactException("Unable to load stereotype table CFREFFACT.REFERENCE_FACT");
        }
        finally {
            closeSQLItems(stmt, rs);
        }

    }//end loadFactStereotypeMap()


    /**
     * Main Loop for JdbcBatchJob
     */
    private void processReferenceFactValueSetFlatTable() {
        // Runs the whole transfer in one connection with auto-commit off. Each commit covers the
        // value set writes, property merges and staging deletes for up to COMMIT_REC_COUNT rows.
        String method = "processReferenceFactValueSetFlatTable";

        // Deletes by an id range rather than row by row; the range spans from the first id handled
        // in this run to the last one handled before the commit.
        String deleteRowsSql = "DELETE FROM CFIA.REFERENCE_FACT_VALUE_SET_FLAT WHERE  REFERENCE_FACT_VALUE_SET_FLAT_ID >= ? AND REFERENCE_FACT_VALUE_SET_FLAT_ID <= ?";
        // Ordered by staging id so that firstId..lastId covers the rows already processed when the
        // delete runs.
        String readSrcRowsSql = "SELECT FACT_STEREOTYPE, REFERENCE_KEY, VALUE, VALUE_COUNT, VALUE_SUM, VALUE_MEAN, VALUE_MIN, VALUE_MAX, VALUE_SDEV, VALUE_FIRSTQUARTILE, VALUE_MEDIAN, VALUE_THIRDQUARTILE, PROPERTY_FORM_STEREOTYPE, OBJECTS, DIMENSIONS, PROPERTIES, REFERENCE_FACT_VALUE_SET_FLAT_ID FROM CFIA.REFERENCE_FACT_VALUE_SET_FLAT ORDER BY REFERENCE_FACT_VALUE_SET_FLAT_ID";


        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement readSrcRowsStmt = null;
        String factStereotype = null;
        String referenceKey = null;
        String value = null;
        BigDecimal valueCount = null;
        BigDecimal valueSum = null;
        BigDecimal valueMean = null;
        BigDecimal valueMin = null;
        BigDecimal valueMax = null;
        BigDecimal valueSDev = null;
        BigDecimal valueFirstQuartile = null;
        BigDecimal valueMedian = null;
        BigDecimal valueThirdQuartile = null;
        String propertyFormStereotype = null;
        String valueObjectString = null;
        String dimensionString = null;
        String propertiesString = null;
        BigDecimal recordId = null;
        // Start time is shared by the map-load log and the final summary log.
        Long startMs = System.currentTimeMillis();
        BigDecimal firstId = null;
        BigDecimal lastId = null;
        // Stays null until auto-commit has been read; the finally block only rolls back and
        // restores auto-commit when it is set.
        Boolean prevCommitState = null;

        PreparedStatement deleteRowsStmt = null;


        try {
            // The batch data source is looked up by JNDI name; a null connection ends the run
            // after logging, without throwing.
            conn = DBManager.getConnection("java:comp/env/jdbc/cfdbbatch");
            if (conn == null) {
                _logger.logp(Level.SEVERE, CLS, method,
                        "Failure getting JCDB connection to java:comp/env/jdbc/cfdbbatch");
                return;
            }

            prevCommitState = conn.getAutoCommit();
            // Turning auto-commit off keeps the writes for a row and the deletion of its staging
            // row in the same transaction.
            conn.setAutoCommit(false);

            // Stereotype maps and required dimensions are loaded through the same connection
            // before the read query starts.
            loadStereoTypeMaps(conn);
            _logger.logp(Level.INFO, CLS, method,
                         "Stereotype tables loaded in "+ (System.currentTimeMillis()-startMs) + " mSec");


            deleteRowsStmt = conn.prepareStatement(deleteRowsSql);
            readSrcRowsStmt = conn.prepareStatement(readSrcRowsSql);
            rs = readSrcRowsStmt.executeQuery();
            int commitCount = 0;
            // stop is checked first, so a destroyJobStep call ends the loop without fetching
            // another row.
            while (!stop && rs.next()) {
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.logp(Level.FINEST, CLS, method,
                            "processing recordId="+recordId+", rs.isClosed()="+rs.isClosed());
                }
                // Counts rows since the last commit; reset to 0 after each boundary commit.
                commitCount++;
                factStereotype = rs.getString(1);
                referenceKey = rs.getString(2);
                value = rs.getString(3);
                valueCount = rs.getBigDecimal(4);
                valueSum = rs.getBigDecimal(5);
                valueMean = rs.getBigDecimal(6);
                valueMin =  rs.getBigDecimal(7);
                valueMax = rs.getBigDecimal(8);
                valueSDev =  rs.getBigDecimal(9);
                valueFirstQuartile = rs.getBigDecimal(10);
                valueMedian = rs.getBigDecimal(11);
                valueThirdQuartile = rs.getBigDecimal(12);
                propertyFormStereotype = rs.getString(13);
                valueObjectString = rs.getString(14);
                dimensionString = rs.getString(15);
                propertiesString = rs.getString(16);
                // Staging id of this row, kept so error messages and the delete range can name it.
                recordId = rs.getBigDecimal(17);

                // Throws on any unknown stereotype or SQL failure, which leaves the loop and rolls
                // back all rows since the last commit.
                writeReferenceFactValueSet (conn, factStereotype, referenceKey, value, valueCount, valueSum, valueMean,  valueMin,  valueMax,  valueSDev,  valueFirstQuartile,valueMedian,  valueThirdQuartile,  propertyFormStereotype,  valueObjectString,  dimensionString,  propertiesString);
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.logp(Level.FINEST, CLS, method,
                            "processed recordId="+recordId+", rs.isClosed()="+rs.isClosed());
                }
                // firstId is set once per run and never reset, so each later delete range also
                // reaches back over ids already deleted.
                if (firstId == null) {
                    firstId = recordId;
                }
                lastId = recordId;

                /* Processed rows are deleted together with the commit below, not inside the read loop. */
                if (commitCount == COMMIT_REC_COUNT) {
                    if (_logger.isLoggable(Level.FINEST)) {
                        _logger.logp(Level.FINEST, CLS, method,
                            "commit at boundary, firstId="+firstId+", lastId="+lastId);
                    }
                    // Updates of existing value sets were only queued by xupdateValueSet, so they
                    // must run before the commit or they would be lost.
                    if (executeupdateValueSetStmtExecInMainLoop) {
                        updateValueSetStmtExecInMainLoop.executeBatch();
                        updateValueSetStmtExecInMainLoop.clearBatch();
                        executeupdateValueSetStmtExecInMainLoop = false;
                    }
                    // For example, with CommitCount 500 and staging ids 1 to 500, the first
                    // boundary deletes ids 1 through 500.
                    deleteRowsStmt.setBigDecimal(1, firstId);
                    deleteRowsStmt.setBigDecimal(2, lastId);
                    deleteRowsStmt.executeUpdate();
                    _logger.logp(Level.FINEST, CLS, method,
                            "closing rs and calling commit()");
                    // Makes this chunk's writes and deletions durable together.
                    conn.commit();
                    rs.close();
                    _logger.logp(Level.FINEST, CLS, method,
                            "re-establishing rs");
                    // The reopened query returns only rows not yet deleted, so the loop continues
                    // at the next unprocessed id.
                    rs = readSrcRowsStmt.executeQuery();
                    commitCount=0;
                }
            } //end while rs.next

            /* commit any remaining after done */
            if (commitCount > 0) {
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.logp(Level.FINEST, CLS, method,
                            "commit at close, firstId=" + firstId + ", lastId=" + lastId);
                }
                // The same order as at the boundary: queued updates, then the delete, then the
                // commit.
                if (executeupdateValueSetStmtExecInMainLoop) {
                    updateValueSetStmtExecInMainLoop.executeBatch();
                    updateValueSetStmtExecInMainLoop.clearBatch();
                    executeupdateValueSetStmtExecInMainLoop = false;
                }
                deleteRowsStmt.setBigDecimal(1, firstId);
                deleteRowsStmt.setBigDecimal(2, lastId);
                deleteRowsStmt.executeUpdate();
                _logger.logp(Level.FINEST, CLS, method,
                        "closing rs and calling commit()");
                conn.commit();
                rs.close();
            }

        } //end try
        catch (SQLException | DAOException | ReferenceFactException e) {
            // Checked failures are logged with the failing and first record ids, then rethrown as
            // RuntimeException so processJobStep needs no extra throws clauses.
            String errMsg = "Failure processing record with ID=" + recordId + ". Start recordId=" + firstId + ". Exception message:" + e.getLocalizedMessage();
            _logger.logp(Level.SEVERE, CLS, method, errMsg);
            e.printStackTrace();
            throw new RuntimeException(errMsg, e);
        }
        catch (Throwable t) {
            String errMsg = "Failure processing record with ID=" + recordId + ". Start recordId=" + firstId + ". Exception message:" + t.getLocalizedMessage();
            _logger.logp(Level.SEVERE, CLS, method, errMsg);
            t.printStackTrace();
            // Only unchecked throwables reach this catch, so they can be rethrown as they are.
            throw t;
        }
        finally {
            // Cleanup runs on every path; closing an already closed result set is left to
            // DBManager.close.
            if (rs != null) {
                DBManager.close(rs);
            }
            if (readSrcRowsStmt != null) {
                DBManager.close(readSrcRowsStmt);
            }
            if (deleteRowsStmt != null) {
                DBManager.close(deleteRowsStmt);
            }
            // After a normal run the rollback has nothing left to undo. After a failure it
            // discards the chunk in progress before auto-commit is restored.
            if (prevCommitState != null) {
                try {
                    // a failed batch is rolled back, so that restoring auto-commit does not commit it
                    conn.rollback();
                    conn.setAutoCommit(prevCommitState);
                } catch (SQLException junk) { }
            }

            // The connection is handed back even when the early null check returned.
            DBManager.returnConnection(conn);

        }
        // The count is the span of staging ids; it equals the number of rows only when the ids
        // processed are contiguous.
        if (firstId != null && lastId != null) {
            _logger.logp(Level.INFO, CLS, method,
                    "Processed "+ (1L + lastId.longValue() - firstId.longValue()) + " rows in "+ (System.currentTimeMillis()-startMs) + " ms. RecordIDs processed were "+ firstId.longValue() + " thru " + lastId.longValue());
        }
    } //end processReferenceFactValueSetFlatTable()



    /**
     * writeReferenceFactValueSet
     *
     * @param conn
     * @param factStereotype
     * @param referenceKey
     * @param value
     * @param valueCount
     * @param valueSum
     * @param valueMean
     * @param valueMin
     * @param valueMax
     * @param valueSDev
     * @param valueFirstQuartile
     * @param valueMedian
     * @param valueThirdQuartile
     * @param propertyFormStereotype
     * @param valueObjectString
     * @param dimensionString
     * @param propertiesString
     */
    private void writeReferenceFactValueSet(Connection conn
                                            , String factStereotype
                                            , String referenceKey
                                            , String value
                                            , BigDecimal valueCount
                                            , BigDecimal valueSum
                                            , BigDecimal valueMean
                                            , BigDecimal valueMin
                                            , BigDecimal valueMax
                                            , BigDecimal valueSDev
                                            , BigDecimal valueFirstQuartile
                                            , BigDecimal valueMedian
                                            , BigDecimal valueThirdQuartile
                                            , String propertyFormStereotype
                                            , String valueObjectString
                                            , String dimensionString
                                            , String propertiesString)
            throws SQLException, ReferenceFactException {

        // Gathers one staging row into a ValueSet, keeping count and sum as BigDecimal and
        // converting the other statistics to Double, with null left as null.
        ValueSet givenValueSet = new ValueSet();
        givenValueSet.factStereotype = factStereotype;
        givenValueSet.referenceKey = referenceKey;
        givenValueSet.value = value;
        givenValueSet.valueCount = valueCount;
        givenValueSet.valueSum = valueSum;
        if (valueMean != null) {
            givenValueSet.valueMean = valueMean.doubleValue();
        }
        if (valueMin != null) {
            givenValueSet.valueMin = valueMin.doubleValue();
        }
        if (valueMax != null) {
            givenValueSet.valueMax = valueMax.doubleValue();
        }
        if (valueSDev != null) {
            givenValueSet.valueSDev = valueSDev.doubleValue();
        }
        if (valueFirstQuartile != null) {
            givenValueSet.valueFirstQuartile = valueFirstQuartile.doubleValue();
        }
        if (valueMedian != null) {
            givenValueSet.valueMedian = valueMedian.doubleValue();
        }
        if (valueThirdQuartile != null) {
            givenValueSet.valueThirdQuartile = valueThirdQuartile.doubleValue();
        }

        givenValueSet.propertyFormStereotype = propertyFormStereotype;

        List<Long> requiredDimensions = null;

        // validate fact stereotype and property form stereotype,
        // parse dimensions, objects and properties,
        // then update the matching value set or insert a new one
        ValueSetItems valueSetItems = new ValueSetItems();

        List<Dimension> unsortedDimensions = null;
        try {
            // Fact and property form must both resolve; an unknown stereotype throws
            // ReferenceFactException and aborts the whole run.
            givenValueSet.factId = xfactStereoTypeMap.get(givenValueSet.factStereotype);
            if (givenValueSet.factId == null) {
                throw new ReferenceFactException("Invalid Request: Reference Fact stereotype ("+ givenValueSet.factStereotype + ") not found");
            }

            // A null propertyFormStereotype is looked up as a null key, so it only passes if the
            // map holds a null key.
            givenValueSet.propertyFormId = xpropertyFormMap.get(givenValueSet.propertyFormStereotype);
            if (givenValueSet.propertyFormId == null) {
                throw new ReferenceFactException("Invalid Request: Property Form (" + givenValueSet.propertyFormStereotype + ") not found");
            }

            // Each parser returns an empty list for a null or blank string, never null.
            unsortedDimensions = parseDimensionString(conn, dimensionString);
            valueSetItems.valueObjects = parseValueObjectString(conn, valueObjectString);
            valueSetItems.properties = parseValuePropertyString (conn,propertiesString);

            //required dimensions of the fact decide which given dimensions are kept
            if (!unsortedDimensions.isEmpty()) {
                // Required dimensions are only looked up when the row gives dimensions. With none
                // given, sortDimensions returns empty lists, so no dimension is attached at all.
                requiredDimensions = xgetRequiredDimensionsByFactId(givenValueSet.factId);
            }


            //sort into dimension type and dimension value
            //since value set can have a dimension type without a value
            ValueSetItems sortedDimensions = sortDimensions(requiredDimensions, unsortedDimensions);
            // Only the sorted lists are used from here on; given dimensions whose type is not
            // required for the fact are dropped by sortDimensions.
            valueSetItems.dimensionTypes = sortedDimensions.dimensionTypes;
            valueSetItems.dimensionValues = sortedDimensions.dimensionValues;

            unsortedDimensions = null;
        	requiredDimensions = null;

            // Matching is on fact id plus the exact sets of dimension types, dimension values and
            // value objects; reference key and statistics play no part in it.
            Long valueSetId = getIdByCoordinates(conn, givenValueSet, valueSetItems); //SINGLE DB2 call if hit occurs
            if (valueSetId != null) {
                // at this point, we know the valueObject, dimensionType, dimensionValue, factId are all identical
                //update record
                givenValueSet.id = valueSetId;
                xupdateValueSet(conn, givenValueSet); //batched, executed in main loop
            }
            else {
                //couldn't find source record
                valueSetId = insertValueSet(conn, givenValueSet, valueSetItems);
            }

            //dependents are updated either way (since it does insert or update)
            updateValueProperties(conn, valueSetId, valueSetItems);

        }
        catch (SQLException ex) {
            // The new SQLException carries the message and the original cause, but not the SQL
            // state or vendor code of the caught one.
            throw new SQLException(ex.getMessage(), ex.getCause());
        }

    } //end writeReferenceFactValueSet()


    /**
     * Keeps only given dimensions whose type is required, each required type at most once. For
     * example, required [10, 20, 30] and given [20 with value 5, 40, 10 without value] gives
     * dimensionValues [20] and dimensionTypes [10, 30]; 40 is dropped and 30 is added without a
     * value.
     */
    private ValueSetItems sortDimensions(List<Long> requiredDimensions, List<Dimension> givenDimensions) {

        ValueSetItems items = new ValueSetItems();
        items.dimensionTypes = new ArrayList<Dimension>();
        items.dimensionValues = new ArrayList<Dimension>();

        // If either list is null or empty, both result lists stay empty.
        if ((requiredDimensions != null) && (givenDimensions != null )&& !(requiredDimensions.isEmpty() || givenDimensions.isEmpty())) {
            List<Long> leftOvers = new ArrayList<Long>(requiredDimensions);
            for (Dimension givenDimension : givenDimensions) {
                if (leftOvers.contains(givenDimension.dimensionTypeId)) {
                    if (givenDimension.dimensionValue == null) {
                        items.dimensionTypes.add(givenDimension);
                    }
                    else {
                        items.dimensionValues.add(givenDimension);
                    }
                    // Removes the Long object, not an index, so a later given dimension of the
                    // same type no longer matches and is skipped.
                    leftOvers.remove(givenDimension.dimensionTypeId);
                }
            }

            // Required types with no given dimension are still attached as type-only entries.
            for (Long dimensionTypeId : leftOvers) {
                items.dimensionTypes.add(new Dimension(dimensionTypeId));
            }
        }
        return items;
    } //end sortDimensions

    /**
     * xgetRequiredDimensionsByFactId - looks up the required dimension types of a fact in the loaded map
     */
    private List<Long> xgetRequiredDimensionsByFactId( Long factId) throws SQLException {
    	// A fact with no required dimensions gets an empty list, so sortDimensions keeps nothing.
    	List<Long> requiredDimensions = dimListByFactIdMap.get(factId);
    			if (requiredDimensions == null){
    				requiredDimensions = new ArrayList<Long>();
    			}
        return requiredDimensions;
    }


    /**
     * Returns a Map&lt;String, Long&gt; that represents the specified stereotype table.
     *
     * @param conn The <code>Connection</code> to be used.
     * @param slt The <code>StereotypeLookupType</code> to be used.
     * @return A <code>Map</code> containing the table entries. The key is stereotype, value is id
     * @throws SQLException If any SQL Errors occur.
     * @throws DAOException If any other Exceptions occur.
     */
    private HashMap<String, Long> loadStereotypeMap(Connection conn, StereotypeLookupType slt) throws SQLException, DAOException {
        // Maps each stereotype to its id; if two entries share a stereotype, the later one wins.
        HashMap<String, Long> theMap = new HashMap<String, Long>();

        for (GenericTypePOJO gtp : GenericTypeDAO.getAll(conn, slt)) {
            theMap.put(gtp.getStereotype(), gtp.getId());
        }

        return theMap;
    }

    /**
     * parseValueObjectString separates the object string into object, type and relationship type
     *
     * @param conn
     * @param valueObjectString
     *
     * @returns List<ValueObject> valueObjects
     */
    private List<ValueObject> parseValueObjectString(Connection conn, String valueObjectString) throws ReferenceFactException {
        // Entries are comma separated and each must split on colons into exactly three parts,
        // "objectType:objectId:relationshipType". Entries with any other part count are skipped
        // without error.
        List<ValueObject> valueObjects = new ArrayList<ValueObject>();
        if ((valueObjectString != null) && (valueObjectString.trim().length() > 0)) {


            List<String> valueObjectStrings = Arrays.asList(valueObjectString.split(","));
            for (String valObjString : valueObjectStrings) {
                List<String> valueObjectItem = Arrays.asList(valObjString.split(":"));
                if (valueObjectItem.size() == 3) {
                    ValueObject valueObject = new ValueObject(valueObjectItem.get(0),valueObjectItem.get(1),valueObjectItem.get(2));
                    Long xrelTypeId = xrelTypeIdMap.get(valueObject.valueObjectRelationshipType);
                    Long xobjTypeId = xobjTypeIdMap.get(valueObject.valueObjectType);
                    // Both the relationship type and the object type must be known, or the whole
                    // row fails.
                    if ((xrelTypeId == null) || (xobjTypeId == null)) {
                        throw new ReferenceFactException("Invalid Request: Value Object not found");
                    }
                    valueObject.valueObjectRelationshipTypeId = xrelTypeId;
                    valueObject.valueObjectTypeId = xobjTypeId;
                    valueObjects.add(valueObject);
                }
            }
        }
        return valueObjects;
    } //end parseValueObjectString

    /**
     * parseDimensionString separates the dimension string into dimension type and dimension value
     * Looks up values in respective tables
     * NB: dimension type and dimension value are matched after we have requiredDimensions
     *
     * @param conn
     * @param dimensionString
     *
     * @returns List<Dimension> dimensions
     */
    private List<Dimension> parseDimensionString(Connection conn, String dimensionString) throws SQLException, ReferenceFactException {

        // Each comma-separated piece is "type" or "type:value"; parts after the second colon are
        // ignored.
        final String method = "parseDimensionString";

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, "parseDimensionString", dimensionString);
        }

        List<Dimension> dimensions = new ArrayList<Dimension>();
        if ((dimensionString != null) && (dimensionString.trim().length() > 0)) {

            //split by comma
            List<String> dimensionStrings = Arrays.asList(dimensionString.split(","));
            for (String dimString : dimensionStrings) {
                List<String> dimensionItem = Arrays.asList(dimString.split(":"));
                if (dimensionItem.size() > 0) {
                    Dimension dimension = null;
                    if (dimensionItem.size() == 1) {
                        //dim type only
                        dimension = new Dimension(dimensionItem.get(0));

                    } else if (dimensionItem.size() > 1) {
                        //dim type and value
                        dimension = new Dimension(dimensionItem.get(0), dimensionItem.get(1));

                        //validate dimension value
                        Long xdimValueId = xdimValueIdMap.get(dimension.dimensionValue);
                        // The value is checked against all known dimension values, without regard
                        // to the type it is paired with.
                        if (xdimValueId == null) {
                            throw new ReferenceFactException("Invalid Request: Dimension Value (" + dimension.dimensionValue + ") not found");
                        }
                        dimension.dimensionValueId = xdimValueId;
                    }

                    //validate dimension type
                    Long xdimTypeId = xdimTypeIdMap.get(dimension.dimensionType);
                    if (xdimTypeId == null) {
                        throw new ReferenceFactException("Invalid Request: Dimension Type (" + dimension.dimensionType + ") not found");
                    }
                    dimension.dimensionTypeId = xdimTypeId;

            		dimensions.add( dimension );
                }
            }
        }

        if (_logger.isLoggable(Level.FINER)) {
            _logger.exiting(CLS, "parseDimensionString", new Object[]{ dimensions }
            );
        }
        return dimensions;
    } //end parseDimensionString

    /**
     * parseValuePropertyString separates the properties string into property type and property value
     *
     * @param conn
     * @param valuePropertyString
     *
     * @returns List<ValueProperty> properties
     */
    private List<ValueProperty> parseValuePropertyString(Connection conn, String valuePropertyString) throws SQLException, ReferenceFactException {

        // Each comma piece splits at the first colon only, so a value may contain colons but not
        // commas. "Name" and "Name:" both give a property with a null value, which deletes any
        // stored value; "Name:a:b" stores "a:b".
        List<ValueProperty> valueProperties = new ArrayList<ValueProperty>();
        if ((valuePropertyString != null) && (valuePropertyString.trim().length() > 0)) {
            List<String> valuePropertyStrings = Arrays.asList(valuePropertyString.split(","));

            for (String valPropString : valuePropertyStrings) {

                List<String> valuePropertyItem = Arrays.asList(valPropString.split(":", 2));
                if (valuePropertyItem.size() > 0) {
                    //this must be property type
                    String valProp = valuePropertyItem.get(0);
                    //validate property type
                    Long propTypeId = xvaluePropertyMap.get(valProp);
                    if (propTypeId == null) {
                        throw new ReferenceFactException("Invalid Request: Property Type (" + valProp + ") not found");
                    }

                    ValueProperty valueProperty = null;
                    if (valuePropertyItem.size() == 1 || valuePropertyItem.get(1).isEmpty()) {
                        valueProperty = new ValueProperty(propTypeId);
                    }
                    else if (valuePropertyItem.size() > 1) {
                        //the second item is the property value
                        valueProperty = new ValueProperty(propTypeId,valuePropertyItem.get(1));
                    }
                    // Always non-null here, since one of the two branches above always runs.
                    if (valueProperty != null) {
                        valueProperties.add(valueProperty);
                    }
                }
            } //end for valPropString
        } //end if valuePropertyString
        return valueProperties;
    } //end parseValuePropertyString()


    //get SELECT only
    private String getValueSetIdSELECT() {
        // The %s is filled with the JOIN clauses by String.format. The joins require every given
        // item to be present, and the three counts require that nothing else is present. Without
        // the counts, a value set with extra dimensions or objects would also match.
        return "SELECT VS.REFERENCE_FACT_VALUE_SET_ID FROM CFREFFACT.REFERENCE_FACT_VALUE_SET VS %s WHERE VS.REFERENCE_FACT_ID = ?"
                + " AND (SELECT COUNT(*) FROM CFREFFACT.REFERENCE_FACT_DIMENSION_TYPE_RELATIONSHIP CT WHERE CT.REFERENCE_FACT_VALUE_SET_ID = VS.REFERENCE_FACT_VALUE_SET_ID) = ?"
                + " AND (SELECT COUNT(*) FROM CFREFFACT.REFERENCE_FACT_DIMENSION_VALUE_RELATIONSHIP CV WHERE CV.REFERENCE_FACT_VALUE_SET_ID = VS.REFERENCE_FACT_VALUE_SET_ID) = ?"
                + " AND (SELECT COUNT(*) FROM CFREFFACT.REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP CO WHERE CO.REFERENCE_FACT_VALUE_SET_ID = VS.REFERENCE_FACT_VALUE_SET_ID) = ?";
    }

    //match dimension types
    private String getValueSetIdTYPE(int size) {
        // Adds one join per dimension type, aliased DVT0, DVT1 and so on, so each has its own bind
        // parameter; a size of 0 gives an empty string.
        StringBuilder builder = new StringBuilder("");
        for (int i = 0; i < size; i++) {
            String delim = "DVT" + String.valueOf(i);
            builder.append("JOIN CFREFFACT.REFERENCE_FACT_DIMENSION_TYPE_RELATIONSHIP ").append(delim)
                   .append(" ").append("ON ( VS.REFERENCE_FACT_VALUE_SET_ID = ").append(delim)
                   .append(".REFERENCE_FACT_VALUE_SET_ID AND ").append(delim)
                   .append(".REFERENCE_DIMENSION_TYPE_ID = ? ) ");
        }
        return builder.toString();
    }

    //match dimension value
    private String getValueSetIdVALUE(int size) {
        // Same pattern as getValueSetIdTYPE with aliases DVR0, DVR1 and so on, one bind parameter
        // per dimension value id.
        StringBuilder builder = new StringBuilder("");
        for (int i = 0; i < size; i++) {
            String delim = "DVR" + String.valueOf(i);
            builder.append("JOIN CFREFFACT.REFERENCE_FACT_DIMENSION_VALUE_RELATIONSHIP ").append(delim)
                    .append(" ").append("ON ( VS.REFERENCE_FACT_VALUE_SET_ID = ").append(delim)
                    .append(".REFERENCE_FACT_VALUE_SET_ID AND ").append(delim)
                    .append(".REFERENCE_DIMENSION_VALUE_ID = ? ) ");
        }
        return builder.toString();
    }

    //match value object: object type & object id, relationship type
    private String getValueSetIdOBJECT(int size) {
        // Each object join binds three parameters, in the order object id, object type id,
        // relationship type id.
        StringBuilder builder = new StringBuilder("");
        for (int i = 0; i < size; i++) {
            String delim = "VOR" + String.valueOf(i);
            builder.append("JOIN CFREFFACT.REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP ").append(delim)
                    .append(" ").append("ON ( VS.REFERENCE_FACT_VALUE_SET_ID = ").append(delim)
                    .append(".REFERENCE_FACT_VALUE_SET_ID AND ").append(delim)
                    .append(".OBJECT_ID = ? AND ").append(delim)
                    .append(".OBJECT_TYPE_ID = ? AND ").append(delim)
                    .append(".REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP_TYPE_ID = ? ) ");
        }
        if (_logger.isLoggable(Level.FINER)) {
            _logger.exiting(CLS, "getValueSetIdOBJECT", builder.toString());
        }
        return builder.toString();
    }

    /**
     * getIdByCoordinates - return unique value set id (or null) - SINGLE DB2 call if hit occurs
     *
     * @param conn
     * @param valueSet - value set whose fact id is matched; only queried when it has no id yet
     * @param coord - dimension types, dimension values and value objects to match
     * @return Long id found or null
     *
     */
    private Long getIdByCoordinates(Connection conn, ValueSet valueSet, ValueSetItems coord) throws SQLException {
        String method = "getIdByCoordinates";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, "getIdByCoordinates");
        }

        Long id = null;

        // A value set that already has an id is not queried, and null is returned for it.
        if (valueSet.id == null) {
            // Parameter order follows the SQL text: type joins, then value joins, then object
            // joins, then the fact ID in the WHERE clause, and last the type, value and object
            // counts. For example, 2 types, 1 value and 1 object use positions 1-2, 3, 4-6, 7 for
            // the fact, and 8-10 for the counts.
            String sql = String.format(getValueSetIdSELECT(), getValueSetIdTYPE (coord.dimensionTypes.size())
                    + getValueSetIdVALUE(coord.dimensionValues.size())
                    + getValueSetIdOBJECT(coord.valueObjects.size()));

            // The statement is built per call because its text depends on the item counts;
            // getIdByQuery closes it.
            PreparedStatement stmt = conn.prepareStatement(sql);
            int pos = 1; // position of ? parameters starting with 1

            for (Dimension dimensionType : coord.dimensionTypes) {
                // Bind order must match the join order in the SQL text, or ids land in the wrong
                // columns.
                stmt.setLong(pos++, dimensionType.dimensionTypeId);
            }
            for (Dimension dimensionValue : coord.dimensionValues) {
                stmt.setLong(pos++, dimensionValue.dimensionValueId);
            }
            for (ValueObject valueObject : coord.valueObjects) {
                stmt.setLong(pos++, valueObject.valueObjectId);
                stmt.setLong(pos++, valueObject.valueObjectTypeId);
                stmt.setLong(pos++, valueObject.valueObjectRelationshipTypeId);
            }
            stmt.setLong(pos++, valueSet.factId);
            stmt.setInt(pos++, coord.dimensionTypes.size());
            stmt.setInt(pos++, coord.dimensionValues.size());
            stmt.setInt(pos++, coord.valueObjects.size());
            // Reads the id column by name from the single expected row.
            id = getIdByQuery(conn, "REFERENCE_FACT_VALUE_SET_ID", stmt);
        }
        if (_logger.isLoggable(Level.FINER)) {
            _logger.exiting(CLS, "getIdByCoordinates", "id=" + id);
        }
        return id;
    }

    /**
     * getIdByQuery
     *
     * @param conn
     * @param identity
     * @param stmt
     * @return id - found id
     * @throws SQLException - any SQL error
     *
     */
    private Long getIdByQuery(Connection conn, String identity, PreparedStatement stmt) throws SQLException {

        // Returns null when no row matches. A second matching row raises SQLException, since the
        // coordinates must identify at most one value set.
        String method = "getIdByQuery";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, "getIdByQuery", identity);
        }

        Long id = null;
        ResultSet rs = null;
        try {
            rs = stmt.executeQuery();
            if (rs.next()) {
                id = rs.getLong(identity);
                if (rs.next()) {
                    throw new SQLException("Invalid Response: Too many id values");
                }
            }
        }
        catch (SQLException ex) {
            throw ex;
        }
        finally {
            // Closes the caller's statement as well as the result set, so the statement cannot be
            // reused afterwards.
            closeSQLItems(stmt, rs);
        }


        if (_logger.isLoggable(Level.FINER)) {
            _logger.exiting(CLS, "getIdByQuery", "id=:" + id + ",identity=" + identity);
        }

        return id;
    } //end getIdByQuery


    /* UPDATE VALUE SET PROPERTIES
     * 1. List<ValueProperty> properties contains property types and values
     * 2. Execute MERGE INTO ... for each one to update
     **/
    private void updateValueProperties(Connection conn, Long valueSetId, ValueSetItems items) throws SQLException {


        try {
            if (valueSetId != null) {
                // For each property: a null value deletes a matched row; a non-null value updates
                // a matched row or inserts a new one; a null value with no match does nothing.
                String sql = "MERGE INTO CFREFFACT.REFERENCE_FACT_VALUE_SET_PROPERTY AS DST_TBL "
                        + "USING TABLE ( VALUES ( CAST ( ? AS  VARCHAR(6144) ), CAST ( ? AS  BIGINT ), CAST ( ? AS  BIGINT ) ) )"
                                + " SRC_TBL( VALUE, PROPERTY_TYPE_ID, VALUE_SET_ID ) "
                        + "ON DST_TBL.REFERENCE_FACT_VALUE_SET_PROPERTY_TYPE_ID = SRC_TBL.PROPERTY_TYPE_ID AND "
                        + "   DST_TBL.REFERENCE_FACT_VALUE_SET_ID = SRC_TBL.VALUE_SET_ID "
                        + "WHEN MATCHED AND "
                        + "SRC_TBL.VALUE IS NULL THEN "
                        + "   DELETE "
                        + "WHEN MATCHED AND "
                        + "SRC_TBL.VALUE IS NOT NULL THEN "
                        + "   UPDATE SET "
                        + "VALUE = SRC_TBL.VALUE "
                        + "WHEN NOT MATCHED AND "
                        + "SRC_TBL.VALUE IS NOT NULL THEN "
                        + "   INSERT ( VALUE, REFERENCE_FACT_VALUE_SET_PROPERTY_TYPE_ID, REFERENCE_FACT_VALUE_SET_ID ) "
                        + "   VALUES( SRC_TBL.VALUE, SRC_TBL.PROPERTY_TYPE_ID, SRC_TBL.VALUE_SET_ID )";

                // Prepared once and reused for every row of the run; closed in processJobStep.
                if (xupdateValuePropertiesStmt == null) {
                    xupdateValuePropertiesStmt = conn.prepareStatement(sql);
                }

                boolean executeUpdateValuePropertiesStmt = false;
                // All of this value set's properties go into one batch that runs at once, inside
                // the current transaction.
                for (ValueProperty property : items.properties) {
                    String value = property.propertyValue;
                    if (value != null ) {
                        xupdateValuePropertiesStmt.setString(1, property.propertyValue);
                    }
                    else {
                        xupdateValuePropertiesStmt.setNull(1, Types.VARCHAR);
                    }
                    xupdateValuePropertiesStmt.setLong(2, property.propertyTypeId);
                    xupdateValuePropertiesStmt.setLong(3, valueSetId);
                    xupdateValuePropertiesStmt.addBatch();
                    executeUpdateValuePropertiesStmt = true;
                }
                if (executeUpdateValuePropertiesStmt) {
                    xupdateValuePropertiesStmt.executeBatch();
                    xupdateValuePropertiesStmt.clearBatch();
                }
            }
        }
        catch (SQLException ex) {
            throw ex;
        }
    } //end updateValueProperties


    /**
     * xupdateValueSet - adds the update to the batch executed in the main loop
     *
     * @param conn
     */
    private boolean executeupdateValueSetStmtExecInMainLoop = false;
    /**
     * Queues the update instead of running it and sets executeupdateValueSetStmtExecInMainLoop, so
     * the main loop knows a batch is pending at the next commit. Every column except the fact id
     * is overwritten, including nulls.
     */
    private void xupdateValueSet(Connection conn, ValueSet valueSet) throws SQLException {

        try {
            if (valueSet.id != null) {

                String sql = "UPDATE CFREFFACT.REFERENCE_FACT_VALUE_SET SET "
                        + "REFERENCE_KEY = ?, "
                        + "VALUE = ?, "
                        + "VALUE_COUNT = ?, "
                        + "VALUE_SUM = ?, "
                        + "VALUE_MEAN = ?, "
                        + "VALUE_MIN = ?, "
                        + "VALUE_MAX = ?, "
                        + "VALUE_SDEV = ?, "
                        + "VALUE_FIRSTQUARTILE = ?, "
                        + "VALUE_MEDIAN = ?, "
                        + "VALUE_THIRDQUARTILE = ?, "
                        + "VALUE_FORM_ID = ? "
                        + "WHERE REFERENCE_FACT_VALUE_SET_ID = ?";

                if (updateValueSetStmtExecInMainLoop == null) {
                    updateValueSetStmtExecInMainLoop = conn.prepareStatement(sql);
                }

                updateValueSetStmtExecInMainLoop.setString(1, valueSet.referenceKey);
                updateValueSetStmtExecInMainLoop.setString(2, valueSet.value);
                updateValueSetStmtExecInMainLoop.setBigDecimal(3, valueSet.valueCount);
                updateValueSetStmtExecInMainLoop.setBigDecimal(4, valueSet.valueSum);
                if (valueSet.valueMean != null) {
                    updateValueSetStmtExecInMainLoop.setDouble(5, valueSet.valueMean);
                } else {
                    updateValueSetStmtExecInMainLoop.setNull(5, Types.DOUBLE);
                }
                if (valueSet.valueMin != null) {
                    updateValueSetStmtExecInMainLoop.setDouble(6, valueSet.valueMin);
                } else {
                    updateValueSetStmtExecInMainLoop.setNull(6, Types.DOUBLE);
                }
                if (valueSet.valueMax != null) {
                    updateValueSetStmtExecInMainLoop.setDouble(7, valueSet.valueMax);
                } else {
                    updateValueSetStmtExecInMainLoop.setNull(7, Types.DOUBLE);
                }
                if (valueSet.valueSDev != null) {
                    updateValueSetStmtExecInMainLoop.setDouble(8, valueSet.valueSDev);
                } else {
                    updateValueSetStmtExecInMainLoop.setNull(8, Types.DOUBLE);
                }
                if (valueSet.valueFirstQuartile != null) {
                    updateValueSetStmtExecInMainLoop.setDouble(9, valueSet.valueFirstQuartile);
                } else {
                    updateValueSetStmtExecInMainLoop.setNull(9, Types.DOUBLE);
                }
                if (valueSet.valueMedian != null) {
                    updateValueSetStmtExecInMainLoop.setDouble(10, valueSet.valueMedian);
                } else {
                    updateValueSetStmtExecInMainLoop.setNull(10, Types.DOUBLE);
                }
                if (valueSet.valueThirdQuartile != null) {
                    updateValueSetStmtExecInMainLoop.setDouble(11, valueSet.valueThirdQuartile);
                } else {
                    updateValueSetStmtExecInMainLoop.setNull(11, Types.DOUBLE);
                }
                // propertyFormId is never null here, because writeReferenceFactValueSet throws
                // when the form is not found.
                updateValueSetStmtExecInMainLoop.setLong(12, valueSet.propertyFormId);
                updateValueSetStmtExecInMainLoop.setLong(13, valueSet.id);
                
                updateValueSetStmtExecInMainLoop.addBatch();
                executeupdateValueSetStmtExecInMainLoop = true;
            }
        } catch (SQLException ex) {
            // On a bind failure the shared statement is closed before rethrowing.
            closeSQLItems(updateValueSetStmtExecInMainLoop, null );
            throw ex;
        }
    } //end updateValueSet

    /**
     * Insert a new ValueSet together with its value objects, dimension types and dimension values
     *
     * @param conn The <code>Connection</code> to be used.
     * @param valueSet The <code>ValueSet</code> to be inserted.
     * @param items The dependent items to be inserted.
     * @return The generated value set id, <code>null</code> otherwise.
     *
     * @throws SQLException If any SQL errors occur.
     */
    private Long insertValueSet(Connection conn, ValueSet valueSet, ValueSetItems items) throws SQLException {
        // Inserts the value set row, reads its generated id, then batch-inserts value objects,
        // dimension types and dimension values. Properties are written afterwards by
        // updateValueProperties.
        String method = "insertValueSet";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, "insertValueSet", new Object[] { valueSet, items});
        }
        Long valueSetId = null;
        PreparedStatement insertValueSetStmt = null;
        ResultSet rs = null;
        try {
            // An existing id means the row is already stored, and null is returned.
            if (valueSet.id == null) {
                String sql = "INSERT INTO CFREFFACT.REFERENCE_FACT_VALUE_SET ( REFERENCE_FACT_ID, REFERENCE_KEY, VALUE, VALUE_COUNT, VALUE_SUM, VALUE_MEAN, "
                             + "VALUE_MIN, VALUE_MAX, VALUE_SDEV, VALUE_FIRSTQUARTILE, VALUE_MEDIAN, VALUE_THIRDQUARTILE, VALUE_FORM_ID ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
                String sqlOBJECT = "INSERT INTO CFREFFACT.REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP ( REFERENCE_FACT_VALUE_SET_ID, OBJECT_TYPE_ID, OBJECT_ID, REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP_TYPE_ID ) VALUES( ?, ?, ?, ? )";
                String sqlTYPE = "INSERT INTO CFREFFACT.REFERENCE_FACT_DIMENSION_TYPE_RELATIONSHIP ( REFERENCE_FACT_VALUE_SET_ID, REFERENCE_DIMENSION_TYPE_ID ) VALUES( ?, ? )";
                String sqlVALUE = "INSERT INTO CFREFFACT.REFERENCE_FACT_DIMENSION_VALUE_RELATIONSHIP ( REFERENCE_FACT_VALUE_SET_ID, REFERENCE_DIMENSION_VALUE_ID ) VALUES( ?, ? )";

                /* 1. PRIMARY INSERT: VALUE_SET */

                if (insertValueSetStmt == null) {
                    // Requesting the id column makes getGeneratedKeys return the new
                    // REFERENCE_FACT_VALUE_SET_ID.
                    insertValueSetStmt = conn.prepareStatement(sql, new String[] { "REFERENCE_FACT_VALUE_SET_ID" });
                }

                insertValueSetStmt.setLong(1, valueSet.factId);
                insertValueSetStmt.setString(2, valueSet.referenceKey);
                insertValueSetStmt.setString(3, valueSet.value);
                insertValueSetStmt.setBigDecimal(4, valueSet.valueCount);
                insertValueSetStmt.setBigDecimal(5, valueSet.valueSum);
                if (valueSet.valueMean != null) {
                    insertValueSetStmt.setDouble(6, valueSet.valueMean);
                } else {
                    insertValueSetStmt.setNull(6, Types.DOUBLE);
                }
                if (valueSet.valueMin != null) {
                    insertValueSetStmt.setDouble(7, valueSet.valueMin);
                } else {
                    insertValueSetStmt.setNull(7, Types.DOUBLE);
                }
                if (valueSet.valueMax != null) {
                    insertValueSetStmt.setDouble(8, valueSet.valueMax);
                } else {
                    insertValueSetStmt.setNull(8, Types.DOUBLE);
                }
                if (valueSet.valueSDev != null) {
                    insertValueSetStmt.setDouble(9, valueSet.valueSDev);
                } else {
                    insertValueSetStmt.setNull(9, Types.DOUBLE);
                }
                if (valueSet.valueFirstQuartile != null) {
                    insertValueSetStmt.setDouble(10, valueSet.valueFirstQuartile);
                } else {
                    insertValueSetStmt.setNull(10, Types.DOUBLE);
                }
                if (valueSet.valueMedian != null) {
                    insertValueSetStmt.setDouble(11, valueSet.valueMedian);
                } else {
                    insertValueSetStmt.setNull(11, Types.DOUBLE);
                }
                if (valueSet.valueThirdQuartile != null) {
                    insertValueSetStmt.setDouble(12, valueSet.valueThirdQuartile);
                } else {
                    insertValueSetStmt.setNull(12, Types.DOUBLE);
                }
                insertValueSetStmt.setLong(13, valueSet.propertyFormId);
                insertValueSetStmt.executeUpdate();
                // With no generated key, valueSet.id stays null, no dependents are written and
                // null is returned.
                rs = insertValueSetStmt.getGeneratedKeys();
                if (rs.next()) {
                    valueSet.id = rs.getLong(1);
                }

                if (valueSet.id != null) {

                    valueSetId = valueSet.id;

                    /* 2. INSERTS: dependent objects*/
                    /* - OBJECTS */

                    if (xinsertValueObjectStmt == null) {
                        // The three dependent statements are cached in fields across rows;
                        // insertValueSetStmt is local and closed in finally.
                        xinsertValueObjectStmt = conn.prepareStatement(sqlOBJECT);
                    }
                    boolean executeInsertValue = false;
                    for (ValueObject valueObject : items.valueObjects) {
                        xinsertValueObjectStmt.setLong(1, valueSet.id);
                        xinsertValueObjectStmt.setLong(2, valueObject.valueObjectTypeId);
                        xinsertValueObjectStmt.setLong(3, valueObject.valueObjectId);
                        xinsertValueObjectStmt.setLong(4, valueObject.valueObjectRelationshipTypeId);
                        xinsertValueObjectStmt.addBatch();
                        executeInsertValue = true;
                    }

                    // executeBatch only runs when at least one item was added.
                    if (executeInsertValue) {
                        xinsertValueObjectStmt.executeBatch();
                        xinsertValueObjectStmt.clearBatch();
                    }

                    /* - TYPES (no VALUES) */

                    if (xinsertDimensionTypeStmt == null) {
                        xinsertDimensionTypeStmt = conn.prepareStatement(sqlTYPE);
                    }
                    boolean executeDimensionType = false;
                    for (Dimension dimensionType : items.dimensionTypes) {
                        xinsertDimensionTypeStmt.setLong(1, valueSet.id);
                        xinsertDimensionTypeStmt.setLong(2, dimensionType.dimensionTypeId);
                        xinsertDimensionTypeStmt.addBatch();
                        executeDimensionType = true;
                    } //end for dimensionType
                    if (executeDimensionType) {
                        xinsertDimensionTypeStmt.executeBatch();
                        xinsertDimensionTypeStmt.clearBatch();
                    }

                    /* - VALUES */

                    if (xinsertDimensionValueStmt == null) {
                        xinsertDimensionValueStmt = conn.prepareStatement(sqlVALUE);
                    }
                    boolean insertDimensionValue = false;
                    for (Dimension dimensionValue : items.dimensionValues) {
                        xinsertDimensionValueStmt.setLong(1, valueSet.id);
                        xinsertDimensionValueStmt.setLong(2, dimensionValue.dimensionValueId);
                        xinsertDimensionValueStmt.addBatch();
                        insertDimensionValue = true;
                    }
                    if (insertDimensionValue) {
                        xinsertDimensionValueStmt.executeBatch();
                        xinsertDimensionValueStmt.clearBatch();
                    }

                    /* NB: properties will be inserted by "updateValueProperties()" method */

                } //end if valueset.id != null
                // Closes only the key result set; the insert statement is closed in finally.
                closeSQLItems(null, rs);
            }
        }
        catch (SQLException ex) {
            closeSQLItems(null, rs);
            throw ex;
        }
        finally {
            if (null != insertValueSetStmt) {
                insertValueSetStmt.close();
            }
        }

        if (_logger.isLoggable(Level.FINER)) {
            _logger.exiting(CLS, "insertValueSet", "valueSetId=" + valueSetId);
        }
        return valueSetId;
    } //end insertValueSet



    /**
     * Either argument may be null. Close errors are ignored so cleanup never masks an earlier
     * exception, and the result set is closed before its statement.
     */
    private static void closeSQLItems(PreparedStatement stmt, ResultSet rs) {
        try {
            if (rs != null ) rs.close();
        }
        catch(SQLException ex) {}
        try {
            if (stmt != null ) stmt.close();
        }
        catch(SQLException ex) {}

    } //end closeSQLItems



    /**
     * <code>processJobStep</code> does the work here.
     *
     * @throws Exception
     */
    public int processJobStep() throws Exception
    {
        // Runs one transfer, guarded by an exclusive lock file. Returns 0 in every case, including
        // when the lock cannot be taken.
        String method = "processJobStep";

        /* Prevent simultaneous instances of this job from running through a lock file. */
        File f = new File(lockFile);
        boolean lockCreated;
        try {
            // createNewFile creates the file only if it does not exist and returns false
            // otherwise, so two instances cannot both get true.
            lockCreated = f.createNewFile();
        }
        catch (IOException e) {
            _logger.logp(Level.SEVERE, CLS, method,
                         "Unable to create lock file " + lockFile + ". Terminating.");
            return 0;
        }
        // An existing lock, for example one left after a crash, stops this run until it is removed
        // by hand.
        if (!lockCreated) {
            _logger.logp(Level.SEVERE, CLS, method,
                         "Lock file " + lockFile + " exists. Only one running instance is allowed. Stop the other instance or delete the lock file if the system was abruptly terminated.");
            return 0;
        }
        try {
            // Writes one character into the lock file; only the file's existence is checked
            // anywhere.
            FileWriter fw = new FileWriter(lockFile);
            fw.write(99);
            fw.close();
        }
        catch (IOException e) {
            _logger.logp(Level.SEVERE, CLS, method,
                         "Unable to create lock file " + lockFile + ". Terminating.");
            return 0;
        }

        // Set only after the lock file is written, so destroyJobStep removes only a lock this
        // instance created.
        createdLockFile = true;

        // A RuntimeException from here propagates and skips the statement closes below; the lock
        // is still removed later by destroyJobStep.
        processReferenceFactValueSetFlatTable();

        /* close common pre-prepared statements */
        if ( xupdateValuePropertiesStmt != null ) xupdateValuePropertiesStmt.close();
        // Closes each cached statement that was prepared during the run; statements never used
        // stay null.
        if ( updateValueSetStmtExecInMainLoop != null ) updateValueSetStmtExecInMainLoop.close();
        if ( xinsertValueObjectStmt != null ) xinsertValueObjectStmt.close();
        if ( xinsertDimensionTypeStmt != null ) xinsertDimensionTypeStmt.close();
        if ( xinsertDimensionValueStmt != null ) xinsertDimensionValueStmt.close();

        return 0;
    } //end processJobStep()

    /**
     *  All customizable properties to processor will be automatically loaded by
     *  the framework into the <code>Properties</code> object being passed in and set up here
     */
    public void setProperties(Properties propsIn)
    {
        String method = "setProperties";

        // Stored even when null, so getProperties returns exactly what was given.
        properties = propsIn;

        if (propsIn == null) {
            _logger.logp(Level.SEVERE, CLS, method,
                           "null input properties, defaulting to " + COMMIT_REC_COUNT);
            return;
        }

        // getProperty with a default returns "500" (the current count) when CommitCount is absent,
        // so the count is then unchanged.
        String strCommitCount = propsIn.getProperty("CommitCount", ""+COMMIT_REC_COUNT);

        if ( strCommitCount == null ) {
            _logger.logp(Level.SEVERE, CLS, method,
                           "Can't find property \"CommitCount\"; defaulting to " + COMMIT_REC_COUNT);
            return;
        }
        try {
            // A non-numeric value such as "abc" throws NumberFormatException and leaves the
            // previous count in place.
            COMMIT_REC_COUNT = Integer.valueOf(strCommitCount);
        } catch (NumberFormatException e) {
            _logger.logp(Level.SEVERE, CLS, method,
                           "Invalid CommitCount value of "+strCommitCount+", defaulting to " + COMMIT_REC_COUNT);
        }
        _logger.logp(Level.FINEST, CLS, method,
                "CommitCount=" + COMMIT_REC_COUNT);
    } //end setProperties

}
