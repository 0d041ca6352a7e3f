/*
 * Moves rows from the staging table CFIA.REFERENCE_FACT_VALUE_SET_FLAT into the reference fact
 * tables as a batch job step. processJobStep takes a file lock, then
 * processReferenceFactValueSetFlatTable loads the stereotype-to-id maps, reads the staging rows in
 * id order and passes each one to writeReferenceFactValueSet. That method resolves names to ids
 * and looks up an existing value set by its fact, dimension and object coordinates. It then either
 * batches an update or inserts a new value set with its relationship rows. Every COMMIT_REC_COUNT
 * rows the pending batches run, the processed staging rows are deleted and the transaction
 * commits. The prepared statements and pending-batch flags are instance state shared by the
 * helpers and the main loop, and destroyJobStep stops the loop and releases the lock.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;

/**
 * Transactions are bean-managed: the code turns off auto-commit on its own JDBC connection and
 * commits each group of rows itself.
 */
@TransactionManagement(TransactionManagementType.BEAN)
public class CFReferenceFactUtilBatchJobJdbcFullBatch implements BatchJobStepInterface
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Exemplar Ltd.\n\nPID 5725-P56\n\n(C) Copyright Exemplar Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExemplar Ltd.\n\n";

  private final String CLS = CFReferenceFactUtilBatchJobJdbcFullBatch.class.getName();
  private final Logger _logger = Logger.getLogger(CLS);
  private final String jdbcRef = "jdbc/wrf";

  /**
   * Job properties as last passed to setProperties; only CommitCount is read from them.
   */
  private Properties properties;

  /**
   * One object coordinate of a value set, parsed from a "type:id:relationship" entry; the two type
   * ids are filled in by parseValueObjectString after the names are resolved.
   */
  private class ValueObject
  {
    public Long valueObjectId;

    public Long valueObjectTypeId;
    public String valueObjectType;

    public Long valueObjectRelationshipTypeId;
    public String valueObjectRelationshipType;

    public ValueObject(String valObjectType, String valObjectId, String valObjectRelationshipType)
    {
      valueObjectId = null;
      valueObjectTypeId = null;
      valueObjectType = null;
      valueObjectRelationshipTypeId = null;
      valueObjectRelationshipType = null;

      this.valueObjectType = valObjectType;
      // Throws NumberFormatException when the id part is not a whole number; that unchecked
      // exception ends the run through the Throwable handler in
      // processReferenceFactValueSetFlatTable.
      this.valueObjectId = Long.valueOf(valObjectId);
      this.valueObjectRelationshipType = valObjectRelationshipType;
    }
  }

  /**
   * One dimension coordinate, either type-only or type with value; the constructors set only names
   * or the type id, and parseDimensionString fills in the ids.
   */
  private class Dimension
  {
    public Long dimensionTypeId;
    public String dimensionType;

    public Long dimensionValueId;
    public String dimensionValue;

    /**
     * Used by sortDimensions for required types the row did not name, where only the type id is
     * known.
     */
    public Dimension(Long dimTypeId)
    {
      dimensionTypeId = null;
      dimensionType = null;
      dimensionValueId = null;
      dimensionValue = null;

      this.dimensionTypeId = dimTypeId;
    }

    /**
     * Type-only entry from the row, such as "region"; parseDimensionString looks up its type id.
     */
    public Dimension(String dimType)
    {
      dimensionTypeId = null;
      dimensionType = null;
      dimensionValueId = null;
      dimensionValue = null;

      this.dimensionType = dimType;
    }

    /**
     * Type and value entry from the row, such as "region:north"; parseDimensionString looks up
     * both ids.
     */
    public Dimension(String dimType, String dimValue)
    {
      dimensionTypeId = null;
      dimensionType = null;
      dimensionValueId = null;
      dimensionValue = null;

      this.dimensionType = dimType;
      this.dimensionValue = dimValue;
    }
  }

  /**
   * A property to merge into a value set; a null propertyValue makes the MERGE in
   * updateValueProperties delete the existing property row instead of writing one.
   */
  private class ValueProperty
  {
    public Long propertyTypeId;
    public String propertyValue;

    public ValueProperty(Long propTypeId)
    {
      this.propertyTypeId = null;
      this.propertyValue = null;

      this.propertyTypeId = propTypeId;
    }

    public ValueProperty(Long propTypeId, String propValue)
    {
      this.propertyTypeId = null;
      this.propertyValue = null;

      this.propertyTypeId = propTypeId;
      this.propertyValue = propValue;
    }
  }

  /**
   * One staging row prepared for writing: id stays null until an existing value set is found or a
   * new one is inserted, and the statistics other than count and sum are held as Double so they
   * can be bound with setDouble.
   */
  private class ValueSet
  {
    public Long id;
    public Long factId;
    public String factStereotype;
    public String referenceKey;
    public String value;
    public BigDecimal valueCount;
    public BigDecimal valueSum;
    public Double valueMean;
    public Double valueMin;
    public Double valueMax;
    public Double valueSDev;
    public Double valueFirstQuartile;
    public Double valueMedian;
    public Double valueThirdQuartile;
    public Long propertyFormId;
    public String propertyFormStereotype;

    ValueSet()
    {
      id = null;
      factId = null;
      factStereotype = null;
      referenceKey = null;
      value = null;
      valueCount = null;
      valueSum = null;
      valueMean = null;
      valueMin = null;
      valueMax = null;

      valueSDev = null;
      valueFirstQuartile = null;
      valueMedian = null;
      valueThirdQuartile = null;

      propertyFormId = null;
      propertyFormStereotype = null;
    }
  }

  /**
   * The coordinates of a value set (objects, dimension types, dimension values) plus its
   * properties; the parse methods and sortDimensions fill the lists, which drive both the lookup
   * query and the relationship inserts.
   */
  private class ValueSetItems
  {
    public List<CFReferenceFactUtilBatchJobJdbcFullBatch.ValueObject> valueObjects;
    public List<CFReferenceFactUtilBatchJobJdbcFullBatch.Dimension> dimensionTypes;
    public List<CFReferenceFactUtilBatchJobJdbcFullBatch.Dimension> dimensionValues;
    public List<CFReferenceFactUtilBatchJobJdbcFullBatch.ValueProperty> properties;

    ValueSetItems()
    {
      valueObjects = null;
      dimensionTypes = null;
      dimensionValues = null;
      properties = null;
    }
  }

  /**
   * Lock path that keeps a second instance from running; processJobStep and destroyJobStep use the
   * same path as a literal.
   */
  final String lockFile = "/tmp/writeRefFact.lck";
  /**
   * Set once processJobStep has created the lock file itself; destroyJobStep reads it before
   * deleting.
   */
  private Boolean createdLockFile = false;

  /**
   * Set by destroyJobStep; the main loop checks it before each row, and rows already written in
   * the open group are still committed after the loop ends.
   */
  private boolean stop = false;

  private int COMMIT_REC_COUNT = 500; // initial default; changeable with property
  /**
   * Fact stereotype to fact id, filled by loadFactStereotypeMap; the large initial capacity avoids
   * rehashing while it loads.
   */
  private HashMap<String, Long> factStereoTypeMap = new HashMap<>(15000);

  /**
   * Stereotype-to-id maps, each loaded once per run by loadStereoTypeMaps before any staging row
   * is read; the parse methods throw ReferenceFactException for names missing from them.
   */
  private HashMap<String, Long> relTypeIdMap = null;
  private HashMap<String, Long> objTypeIdMap = null;
  private HashMap<String, Long> dimValueIdMap = null;
  private HashMap<String, Long> dimTypeIdMap = null;
  private HashMap<String, Long> valuePropertyMap = null;
  private HashMap<String, Long> propertyFormMap = null;

  /**
   * Fact id to the dimension type ids that fact requires, from
   * CFREFFACT.REFERENCE_FACT_REQUIRED_DIMENSIONS.
   */
  private HashMap<Long, List<Long>> dimListByFactIdMap = null;

  /**
   * Statements prepared on first use and reused for every row. Their batches run at commit
   * boundaries or, for the relationship inserts, right after each new value set; processJobStep
   * closes them after the run.
   */
  private PreparedStatement updateValueSetStmtExecInMainLoop = null;
  private PreparedStatement updateValuePropertiesStmt = null;
  private PreparedStatement insertValueObjectStmt = null;
  private PreparedStatement insertDimensionTypeStmt = null;
  private PreparedStatement insertDimensionValueStmt = null;

  /**
   * Each flag is true while its statement holds batched rows not yet executed, so executeBatch
   * runs only when there is something to send; each flag is reset once its batch runs.
   */
  private boolean executeupdateValueSetStmtExecInMainLoop = false;
  private boolean executeUpdateValuePropertiesStmt = false;
  private boolean executeInsertValue = false;
  private boolean executeDimensionType = false;
  private boolean insertDimensionValue = false;

  public void createJobStep()
  {
  }

  /**
   * Ends the job step: setting stop makes the main loop exit before its next row, and the lock
   * file is deleted if this instance made it. Returns 0.
   */
  public int destroyJobStep()
  {
    final String method = "destroyJobStep";
    if (this._logger.isLoggable(Level.FINER)) {
      this._logger.entering(this.CLS, "destroyJobStep");
    }
    this.stop = true;
    File f = new File("/tmp/writeRefFact.lck");
    if ((f != null) && (f.exists())) {
      // A directory at the lock path is only logged; the delete below is still attempted when
      // createdLockFile is set.
      if (f.isDirectory()) {
        this._logger.logp(Level.SEVERE, this.CLS, "destroyJobStep", "Misconfiguration: Expected /tmp/writeRefFact.lck to be a file, not a directory.");
      }

      // only remove the lock file if this instance created it
      if ((this.createdLockFile) && 
        (!f.delete())) {
        this._logger.logp(Level.SEVERE, this.CLS, "destroyJobStep", "Unable to remove lock file /tmp/writeRefFact.lck");
      }

    }

    if (this._logger.isLoggable(Level.FINER)) {
      this._logger.exiting(this.CLS, "destroyJobStep");
    }
    return 0;
  }

  public Properties getProperties()
  {
    return this.properties;
  }

  /**
   * Runs the job once: creates the lock file, processes the whole staging table, then closes the
   * shared statements. Returns 0 on every path, including when the lock is already held;
   * exceptions from processing propagate to the caller.
   */
  public int processJobStep() throws Exception
  {
    final String method = "processJobStep";

    File f = new File("/tmp/writeRefFact.lck");
    boolean lockCreated;
    try {
      // createNewFile creates the file only when none exists and returns false otherwise, so two
      // instances cannot both pass this check.
      lockCreated = f.createNewFile();
    }
    catch (IOException e) {
      this._logger.logp(Level.SEVERE, this.CLS, "processJobStep", "Unable to create lock file " + "/tmp/writeRefFact.lck" + ". Terminating.");
      return 0;
    }
    // An existing lock, for example one left after a crash, blocks the run until it is removed;
    // createdLockFile stays false here, so destroyJobStep leaves that file in place.
    if (!lockCreated) {
      this._logger.logp(Level.SEVERE, this.CLS, "processJobStep", "Lock file " + "/tmp/writeRefFact.lck" + " exists. Only one running instance is allowed. " + "Stop the other instance or delete the lock file if the system was abruptly terminated.");

      return 0;
    }
    try
    {
      // Writes one character into the lock. A failure here is only logged and the run goes on,
      // because the file already exists.
      FileWriter fw = new FileWriter("/tmp/writeRefFact.lck");
      fw.write(99);
      fw.close();
    }
    catch (IOException e)
    {
      this._logger.logp(Level.SEVERE, this.CLS, "processJobStep", "Unable to create lock file " + "/tmp/writeRefFact.lck" + ". Terminating.");
    }

    this.createdLockFile = true;

    // An exception thrown here skips the statement closing below and leaves createdLockFile set,
    // so a later destroyJobStep call still removes the lock.
    processReferenceFactValueSetFlatTable();

    // The shared statements are fields reused across rows, so they are closed here once processing
    // ends rather than by the helpers that prepare them.
    if (this.updateValuePropertiesStmt != null) {
      this.updateValuePropertiesStmt.close();
    }
    if (this.updateValueSetStmtExecInMainLoop != null) {
      this.updateValueSetStmtExecInMainLoop.close();
    }
    if (this.insertValueObjectStmt != null) {
      this.insertValueObjectStmt.close();
    }
    if (this.insertDimensionTypeStmt != null) {
      this.insertDimensionTypeStmt.close();
    }
    if (this.insertDimensionValueStmt != null) {
      this.insertDimensionValueStmt.close();
    }
    return 0;
  }

  /**
   * Reads CommitCount as the number of staging rows per transaction. A null map or a non-numeric
   * value keeps the current count, 500 by default. A value of 0 or below never equals the row
   * counter, which starts at 1, so all rows are then committed in one transaction at the end.
   */
  public void setProperties(Properties propsIn)
  {
    final String method = "setProperties";
    this.properties = propsIn;
    if (propsIn == null) {
      this._logger.logp(Level.SEVERE, this.CLS, "setProperties", "null input properties, defaulting to " + this.COMMIT_REC_COUNT);

      return;
    }
    // getProperty returns the given default when the key is missing, so a missing CommitCount
    // yields the current count as a string.
    String strCommitCount = propsIn.getProperty("CommitCount", "" + this.COMMIT_REC_COUNT);
    if (strCommitCount == null) {
      this._logger.logp(Level.SEVERE, this.CLS, "setProperties", "Can't find property \"CommitCount\"; defaulting to " + this.COMMIT_REC_COUNT);

      return;
    }

    try {
      this.COMMIT_REC_COUNT = Integer.valueOf(strCommitCount).intValue();
    }
    catch (NumberFormatException e) {
      this._logger.logp(Level.SEVERE, this.CLS, "setProperties", "Invalid CommitCount value of " + strCommitCount + ", defaulting to " + this.COMMIT_REC_COUNT);
    }

    this._logger.logp(Level.FINEST, this.CLS, "setProperties", "CommitCount=" + this.COMMIT_REC_COUNT);
  }

  /**
   * Groups required dimension type ids by fact id; for example, rows (5, 1), (7, 1), (5, 2) give
   * {1: [5, 7], 2: [5]}. getLong returns 0 for SQL NULL, so null or non-positive type ids are
   * skipped. A fact with no rows gets no entry, which writeReferenceFactValueSet treats as no
   * required types.
   */
  private void loadDimListByFactIdMap(Connection conn) throws ReferenceFactException {
    this.dimListByFactIdMap = new HashMap<>();

    String sql = "SELECT REFERENCE_DIMENSION_TYPE_ID, REFERENCE_FACT_ID FROM CFREFFACT.REFERENCE_FACT_REQUIRED_DIMENSIONS ";

    PreparedStatement getReqDimByFactIdStmt = null;
    ResultSet rs = null;
    try
    {
      getReqDimByFactIdStmt = conn.prepareStatement(sql);

      rs = getReqDimByFactIdStmt.executeQuery();

      while (rs.next()) {
        Long typeId = Long.valueOf(rs.getLong(1));
        Long factId = Long.valueOf(rs.getLong(2));
        if (typeId.longValue() <= 0L)
          continue;
        List<Long> tmpList = this.dimListByFactIdMap.get(factId);
        if (tmpList != null) {
          tmpList.add(typeId); continue;
        }
        tmpList = new ArrayList<>();
        tmpList.add(typeId);
        this.dimListByFactIdMap.put(factId, tmpList); continue;
      }

    }
    catch (SQLException e)
    {
      throw new ReferenceFactException("Failure loading CFREFFACT.REFERENCE_FACT_REQUIRED_DIMENSIONS table");
    }
    finally {
      closeSQLItems(getReqDimByFactIdStmt, rs);
    }
  }

  /**
   * Wraps loadStereotypeMap so that any lookup failure becomes a ReferenceFactException naming the
   * table; the main method then stops before reading any staging row.
   */
  private HashMap<String, Long> loadStereoTypeTableThrowOnFailure(Connection conn, StereotypeLookupType slt)
    throws ReferenceFactException
  {
    try
    {
      return loadStereotypeMap(conn, slt);
    }
    catch (DAOException|SQLException e) {
      throw new ReferenceFactException("Unable to load stereotype table " + slt.getTable());
    }
  }

  /**
   * Loads every lookup map once per run, before the first staging row, so parsing needs no per-row
   * lookup queries. Any failing table stops the run.
   */
  private void loadStereoTypeMaps(Connection conn) throws ReferenceFactException {
    this.valuePropertyMap = loadStereoTypeTableThrowOnFailure(conn, StereotypeLookupType.REFERENCE_FACT_VALUE_SET_PROPERTY_TYPE);

    this.dimValueIdMap = loadStereoTypeTableThrowOnFailure(conn, StereotypeLookupType.REFERENCE_DIMENSION_VALUE);
    this.dimTypeIdMap = loadStereoTypeTableThrowOnFailure(conn, StereotypeLookupType.REFERENCE_DIMENSION_TYPE);

    this.relTypeIdMap = loadStereoTypeTableThrowOnFailure(conn, StereotypeLookupType.REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP_TYPE);

    this.objTypeIdMap = loadStereoTypeTableThrowOnFailure(conn, StereotypeLookupType.OBJECT_TYPE);

    this.propertyFormMap = loadStereoTypeTableThrowOnFailure(conn, StereotypeLookupType.PROPERTY_FORM);

    loadFactStereotypeMap(conn);
    loadDimListByFactIdMap(conn);
  }

  /**
   * Maps each fact stereotype to its REFERENCE_FACT_ID. The map is not cleared first: on a reload,
   * entries with the same stereotype are overwritten and earlier entries stay, and the SEVERE log
   * records that a reload happened.
   */
  private void loadFactStereotypeMap(Connection conn)
    throws ReferenceFactException
  {
    if (!this.factStereoTypeMap.isEmpty()) {
      this._logger.logp(Level.SEVERE, this.CLS, "loadFactStereotypeMap", "Reloading factStereoType map");
    }

    String sql = "SELECT REFERENCE_FACT_ID, STEREOTYPE FROM CFREFFACT.REFERENCE_FACT";

    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(sql);
      rs = stmt.executeQuery();
      // A stereotype that appears twice keeps the id of the last row read.
      while (rs.next())
        this.factStereoTypeMap.put(rs.getString(2), Long.valueOf(rs.getLong(1)));
    }
    catch (SQLException e) {
      throw new ReferenceFactException("Unable to load stereotype table CFREFFACT.REFERENCE_FACT");
    }
    finally {
      closeSQLItems(stmt, rs);
    }
  }

  /**
   * Turns off auto-commit, loads the lookup maps and reads the staging rows ordered by
   * REFERENCE_FACT_VALUE_SET_FLAT_ID. After each COMMIT_REC_COUNT rows, and once more for a final
   * partial group, it runs the pending batches, deletes the staging rows from firstId to lastId
   * and commits. Written data and removed staging rows therefore commit together, and a failure
   * rolls both back, so those rows stay staged for the next run.
   */
  private void processReferenceFactValueSetFlatTable()
  {
    String method = "processReferenceFactValueSetFlatTable";

    String readSrcRowsSql = "SELECT FACT_STEREOTYPE, REFERENCE_KEY, VALUE, VALUE_COUNT, VALUE_SUM, VALUE_MEAN, VALUE_MIN, VALUE_MAX, VALUE_SDEV, VALUE_FIRSTQUARTILE, VALUE_MEDIAN, VALUE_THIRDQUARTILE, PROPERTY_FORM_STEREOTYPE, OBJECTS, DIMENSIONS, PROPERTIES, REFERENCE_FACT_VALUE_SET_FLAT_ID FROM CFIA.REFERENCE_FACT_VALUE_SET_FLAT ORDER BY REFERENCE_FACT_VALUE_SET_FLAT_ID";

    Connection conn = null;
    ResultSet rs = null;
    PreparedStatement readSrcRowsStmt = null;

    String factStereotype = null; String referenceKey = null; String value = null;
    BigDecimal valueCount = null; BigDecimal valueSum = null; BigDecimal valueMean = null;
    BigDecimal valueMin = null; BigDecimal valueMax = null; BigDecimal valueSDev = null;
    BigDecimal valueFirstQuartile = null; BigDecimal valueMedian = null; BigDecimal valueThirdQuartile = null;
    String propertyFormStereotype = null; String valueObjectString = null; String dimensionString = null; String propertiesString = null;
    BigDecimal recordId = null;

    // firstId is set from the first row and never reset, so each later delete covers every id
    // processed so far; ids already deleted simply match nothing. For example, with CommitCount 2
    // and ids 10, 11, 12, 13, the deletes cover 10 to 11 and then 10 to 13.
    Long startMs = Long.valueOf(System.currentTimeMillis());
    BigDecimal firstId = null; BigDecimal lastId = null;
    Boolean prevCommitState = null;
    PreparedStatement deleteRowsStmt = null;
    try
    {
      // A null connection returns before any row is read; the finally block still runs with
      // prevCommitState null, so no rollback is attempted.
      conn = DBManager.getConnection("jdbc/wrf");
      if (conn == null) {
        this._logger.logp(Level.SEVERE, this.CLS, "processReferenceFactValueSetFlatTable", "Failure getting JCDB connection to jdbc/wrf");

        return;
      }
      // The original auto-commit setting is saved so the finally block can restore it before the
      // connection goes back to DBManager.
      prevCommitState = Boolean.valueOf(conn.getAutoCommit());
      conn.setAutoCommit(false);

      loadStereoTypeMaps(conn);
      this._logger.logp(Level.INFO, this.CLS, "processReferenceFactValueSetFlatTable", "Stereotype tables loaded in " + (System.currentTimeMillis() - startMs.longValue()) + " mSec");

      String deleteRowsSql = "DELETE FROM CFIA.REFERENCE_FACT_VALUE_SET_FLAT WHERE  REFERENCE_FACT_VALUE_SET_FLAT_ID >= ? AND REFERENCE_FACT_VALUE_SET_FLAT_ID <= ?";

      deleteRowsStmt = conn.prepareStatement("DELETE FROM CFIA.REFERENCE_FACT_VALUE_SET_FLAT WHERE  REFERENCE_FACT_VALUE_SET_FLAT_ID >= ? AND REFERENCE_FACT_VALUE_SET_FLAT_ID <= ?");

      readSrcRowsStmt = conn.prepareStatement("SELECT FACT_STEREOTYPE, REFERENCE_KEY, VALUE, VALUE_COUNT, VALUE_SUM, VALUE_MEAN, VALUE_MIN, VALUE_MAX, VALUE_SDEV, VALUE_FIRSTQUARTILE, VALUE_MEDIAN, VALUE_THIRDQUARTILE, PROPERTY_FORM_STEREOTYPE, OBJECTS, DIMENSIONS, PROPERTIES, REFERENCE_FACT_VALUE_SET_FLAT_ID FROM CFIA.REFERENCE_FACT_VALUE_SET_FLAT ORDER BY REFERENCE_FACT_VALUE_SET_FLAT_ID");

      rs = readSrcRowsStmt.executeQuery();
      int commitCount = 0;

      // stop is checked before rs.next(), so after destroyJobStep the current row is finished and
      // no further row is read.
      while ((!this.stop) && (rs.next()))
      {
        if (this._logger.isLoggable(Level.FINEST)) {
          this._logger.logp(Level.FINEST, this.CLS, method, "processing recordId=" + recordId + ", rs.isClosed()=" + rs.isClosed());
        }
        // Counts rows in the current transaction; it is compared with COMMIT_REC_COUNT after the
        // row is written.
        commitCount++;

        factStereotype = rs.getString(1);
        referenceKey = rs.getString(2);
        value = rs.getString(3);
        valueCount = rs.getBigDecimal(4);
        valueSum = rs.getBigDecimal(5);
        valueMean = rs.getBigDecimal(6);
        valueMin = rs.getBigDecimal(7);
        valueMax = rs.getBigDecimal(8);
        valueSDev = rs.getBigDecimal(9);
        valueFirstQuartile = rs.getBigDecimal(10);
        valueMedian = rs.getBigDecimal(11);
        valueThirdQuartile = rs.getBigDecimal(12);
        propertyFormStereotype = rs.getString(13);
        valueObjectString = rs.getString(14);
        dimensionString = rs.getString(15);
        propertiesString = rs.getString(16);
        // Column 17 is the staging row id, used for the delete range and the error messages.
        recordId = rs.getBigDecimal(17);

        // Lookups and inserts of new value sets run at once here; updates and property merges stay
        // batched until the commit below.
        writeReferenceFactValueSet(conn, factStereotype, referenceKey, value, valueCount, valueSum, valueMean, valueMin, valueMax, valueSDev, valueFirstQuartile, valueMedian, valueThirdQuartile, propertyFormStereotype, valueObjectString, dimensionString, propertiesString);

        if (this._logger.isLoggable(Level.FINEST)) {
          this._logger.logp(Level.FINEST, this.CLS, method, "processed recordId=" + recordId + ", rs.isClosed()=" + rs.isClosed());
        }
        if (firstId == null) {
          firstId = recordId;
        }
        lastId = recordId;

        // With the default of 500, commits happen after rows 500, 1000 and so on, and commitCount
        // is reset to 0 afterwards.
        if (commitCount == this.COMMIT_REC_COUNT) {
          if (this._logger.isLoggable(Level.FINEST)) {
            this._logger.logp(Level.FINEST, this.CLS, method, "commit at boundary, firstId=" + firstId + ", lastId=" + lastId);
          }

          // Order within a commit: relationship rows, property merges, value set updates, then the
          // staging delete, all before commit so they succeed or fail together.
          executeRelationshipBatches();
          if (this.executeUpdateValuePropertiesStmt) {
            this.updateValuePropertiesStmt.executeBatch();
            this.updateValuePropertiesStmt.clearBatch();
            this.executeUpdateValuePropertiesStmt = false;
          }
          if (this.executeupdateValueSetStmtExecInMainLoop) {
            this.updateValueSetStmtExecInMainLoop.executeBatch();
            this.updateValueSetStmtExecInMainLoop.clearBatch();
            this.executeupdateValueSetStmtExecInMainLoop = false;
          }
          // The delete range is by id and relies on the ORDER BY: every row read since firstId has
          // an id between firstId and lastId.
          deleteRowsStmt.setBigDecimal(1, firstId);
          deleteRowsStmt.setBigDecimal(2, lastId);
          deleteRowsStmt.executeUpdate();

          this._logger.logp(Level.FINEST, this.CLS, method, "closing rs and calling commit()");

          conn.commit();
          rs.close();
          // processed rows were deleted, so re-running the query continues with the remaining rows
          this._logger.logp(Level.FINEST, this.CLS, method, "re-establishing rs");
          rs = readSrcRowsStmt.executeQuery();
          commitCount = 0;
        }
      }

      // Commits the last, smaller group, including rows handled before a stop request. For
      // example, 1203 rows with CommitCount 500 give two commits in the loop and 203 rows here.
      // When the row total is an exact multiple, commitCount is 0 and this block is skipped.
      if (commitCount > 0) {
        if (this._logger.isLoggable(Level.FINEST)) {
          this._logger.logp(Level.FINEST, this.CLS, method, "commit at close, firstId=" + firstId + ", lastId=" + lastId);
        }

        executeRelationshipBatches();
        if (this.executeUpdateValuePropertiesStmt) {
          this.updateValuePropertiesStmt.executeBatch();
          this.updateValuePropertiesStmt.clearBatch();
          this.executeUpdateValuePropertiesStmt = false;
        }
        if (this.executeupdateValueSetStmtExecInMainLoop) {
          this.updateValueSetStmtExecInMainLoop.executeBatch();
          this.updateValueSetStmtExecInMainLoop.clearBatch();
          this.executeupdateValueSetStmtExecInMainLoop = false;
        }
        deleteRowsStmt.setBigDecimal(1, firstId);
        deleteRowsStmt.setBigDecimal(2, lastId);
        deleteRowsStmt.executeUpdate();

        this._logger.logp(Level.FINEST, this.CLS, method, "closing rs and calling commit()");
        conn.commit();
        rs.close();
      }
    }
    catch (SQLException|DAOException|ReferenceFactException e)
    {
      // recordId is the last row read, which is the failing one when the failure came from its
      // write; firstId is the first row of the run, not of the current group.
      String errMsg = "Failure processing record with ID=" + recordId + ". Start recordId=" + firstId + ". Exception message:" + e.getLocalizedMessage();

      this._logger.logp(Level.SEVERE, this.CLS, method, errMsg);

      e.printStackTrace();

      // Checked exceptions are wrapped in a RuntimeException so they can leave this method, which
      // declares none.
      throw new RuntimeException(errMsg, e);
    }
    catch (Throwable t)
    {
      String errMsg = "Failure processing record with ID=" + recordId + ". Start recordId=" + firstId + ". Exception message:" + t.getLocalizedMessage();

      this._logger.logp(Level.SEVERE, this.CLS, method, errMsg);

      t.printStackTrace();

      // Other throwables, such as a NumberFormatException from a non-numeric object id, are
      // rethrown unchanged.
      throw t;
    }
    finally {
      if (rs != null)
        DBManager.close(rs);
      if (readSrcRowsStmt != null)
        DBManager.close(readSrcRowsStmt);
      if (deleteRowsStmt != null) {
        DBManager.close(deleteRowsStmt);
      }
      if (prevCommitState != null)
        try {
          // a failed batch is rolled back, so that restoring auto-commit does not commit it
          conn.rollback();
          conn.setAutoCommit(prevCommitState.booleanValue());
        }
        catch (SQLException ignored)
        {
        }
      // The connection goes back to DBManager after success and failure alike.
      DBManager.returnConnection(conn);
    }
    // The reported count is lastId minus firstId plus 1; for example, ids 10 to 13 give 4. It
    // equals the number of rows only when the processed ids are contiguous.
    if (firstId != null && lastId != null) {
      this._logger.logp(Level.INFO, this.CLS, method, "Processed " + (1L + lastId.longValue() - firstId.longValue()) + " rows in " + (System.currentTimeMillis() - startMs.longValue()) + " ms. RecordIDs processed were " + firstId.longValue() + " thru " + lastId.longValue());
    }
  }

  /**
   * Resolves one flat row into ids, then either updates the matching value set or inserts a new
   * one with its relationships. In both cases its properties are merged afterwards. Nothing is
   * executed here except the lookup query, the value set insert and its relationship rows; the
   * other writes are only added to batches.
   */
  private void writeReferenceFactValueSet(Connection conn, String factStereotype, String referenceKey, String value, BigDecimal valueCount, BigDecimal valueSum, BigDecimal valueMean, BigDecimal valueMin, BigDecimal valueMax, BigDecimal valueSDev, BigDecimal valueFirstQuartile, BigDecimal valueMedian, BigDecimal valueThirdQuartile, String propertyFormStereotype, String valueObjectString, String dimensionString, String propertiesString)
    throws SQLException, ReferenceFactException
  {
    ValueSet givenValueSet = new ValueSet();

    givenValueSet.factStereotype = factStereotype;
    givenValueSet.referenceKey = referenceKey;
    givenValueSet.value = value;
    givenValueSet.valueCount = valueCount;
    givenValueSet.valueSum = valueSum;

    // A null statistic stays null and is later bound as SQL NULL; BigDecimal values become Double
    // here, and count and sum keep their BigDecimal values.
    if (valueMean != null)
      givenValueSet.valueMean = Double.valueOf(valueMean.doubleValue());
    if (valueMin != null)
      givenValueSet.valueMin = Double.valueOf(valueMin.doubleValue());
    if (valueMax != null)
      givenValueSet.valueMax = Double.valueOf(valueMax.doubleValue());
    if (valueSDev != null)
      givenValueSet.valueSDev = Double.valueOf(valueSDev.doubleValue());
    if (valueFirstQuartile != null)
      givenValueSet.valueFirstQuartile = Double.valueOf(valueFirstQuartile.doubleValue());
    if (valueMedian != null)
      givenValueSet.valueMedian = Double.valueOf(valueMedian.doubleValue());
    if (valueThirdQuartile != null) {
      givenValueSet.valueThirdQuartile = Double.valueOf(valueThirdQuartile.doubleValue());
    }
    givenValueSet.propertyFormStereotype = propertyFormStereotype;

    List<Long> requiredDimensions = null;
    List<Dimension> unsortedDimensions = null;

    CFReferenceFactUtilBatchJobJdbcFullBatch.ValueSetItems valueSetItems = new CFReferenceFactUtilBatchJobJdbcFullBatch.ValueSetItems();
    try
    {
      // An unknown fact stereotype ends the whole run through ReferenceFactException, which rolls
      // back the uncommitted group.
      givenValueSet.factId = this.factStereoTypeMap.get(givenValueSet.factStereotype);
      if (givenValueSet.factId == null) {
        throw new ReferenceFactException("Invalid Request: Reference Fact stereotype (" + givenValueSet.factStereotype + ") not found");
      }

      // A null PROPERTY_FORM_STEREOTYPE finds no entry unless the map holds a null key, so such a
      // row also fails here.
      givenValueSet.propertyFormId = this.propertyFormMap.get(givenValueSet.propertyFormStereotype);
      if (givenValueSet.propertyFormId == null) {
        throw new ReferenceFactException("Invalid Request: Property Form (" + givenValueSet.propertyFormStereotype + ") not found");
      }

      unsortedDimensions = parseDimensionString(conn, dimensionString);

      valueSetItems.valueObjects = parseValueObjectString(conn, valueObjectString);

      valueSetItems.properties = parseValuePropertyString(conn, propertiesString);

      // Required types are fetched only when the row names at least one dimension. With no
      // dimensions, requiredDimensions stays null and sortDimensions returns empty lists, so no
      // required type is added.
      if (!unsortedDimensions.isEmpty()) {
        requiredDimensions = this.dimListByFactIdMap.get(givenValueSet.factId);
        if (requiredDimensions == null) {
          requiredDimensions = new ArrayList<>();
        }
      }

      CFReferenceFactUtilBatchJobJdbcFullBatch.ValueSetItems sortedDimensions = sortDimensions(requiredDimensions, unsortedDimensions);
      valueSetItems.dimensionTypes = sortedDimensions.dimensionTypes;
      valueSetItems.dimensionValues = sortedDimensions.dimensionValues;
      unsortedDimensions = null;
      requiredDimensions = null;

      // Null when no value set of this fact has exactly these coordinates.
      Long valueSetId = getIdByCoordinates(conn, givenValueSet, valueSetItems);

      if (valueSetId != null) {
        givenValueSet.id = valueSetId;
        updateValueSet(conn, givenValueSet);
      } else {
        valueSetId = insertValueSet(conn, givenValueSet, valueSetItems);
      }
      // Runs on both paths. When the insert yields no generated id, valueSetId is null and
      // updateValueProperties adds nothing.
      updateValueProperties(conn, valueSetId, valueSetItems);
    } catch (SQLException ex) {
      // The new exception keeps the message and the original cause but not the SQL state or vendor
      // error code.
      throw new SQLException(ex.getMessage(), ex.getCause());
    }
  }

  /**
   * Keeps only the given dimensions whose type the fact requires, splits them into type-only and
   * type-with-value lists, and adds each required type not given as type-only. Only the first
   * given dimension of a type counts, because its type is then removed from leftOvers. For
   * example, required {5, 7} with given [type 5 with value, type 9] gives dimensionValues [type 5]
   * and dimensionTypes [type 7], and type 9 is dropped.
   */
  private ValueSetItems sortDimensions(List<Long> requiredDimensions, List<Dimension> givenDimensions)
  {
    ValueSetItems items = new ValueSetItems();
    items.dimensionTypes = new ArrayList<>();
    items.dimensionValues = new ArrayList<>();

    if ((requiredDimensions == null) || (givenDimensions == null) || (requiredDimensions.isEmpty()) || (givenDimensions.isEmpty()))
    {
      return items;
    }
    HashSet<Long> leftOvers = new HashSet<>(requiredDimensions);
    for (Dimension givenDimension : givenDimensions) {
      if (leftOvers.contains(givenDimension.dimensionTypeId))
      {
        if (givenDimension.dimensionValue == null)
          items.dimensionTypes.add(givenDimension);
        else {
          items.dimensionValues.add(givenDimension);
        }
        leftOvers.remove(givenDimension.dimensionTypeId);
      }
    }

    // required dimension types not given in the request are added as type-only dimensions
    for (Long dimensionTypeId : leftOvers) {
      items.dimensionTypes.add(new Dimension(dimensionTypeId));
    }
    return items;
  }

  /**
   * Maps every stereotype from GenericTypeDAO.getAll for the lookup table to its id; a stereotype
   * returned twice keeps the last id.
   */
  private HashMap<String, Long> loadStereotypeMap(Connection conn, StereotypeLookupType slt) throws SQLException, DAOException
  {
    HashMap<String, Long> theMap = new HashMap<>();
    for (GenericTypePOJO gtp : GenericTypeDAO.getAll(conn, slt)) {
      theMap.put(gtp.getStereotype(), gtp.getId());
    }
    return theMap;
  }

  /**
   * Parses a comma-separated list of type:id:relationship entries. For example, "A:42:R" becomes
   * object type A, id 42 and relationship R, with both names resolved to ids. An unknown type or
   * relationship name throws, and null or blank input gives an empty list.
   */
  private List<ValueObject> parseValueObjectString(Connection conn, String valueObjectString) throws ReferenceFactException {
    List<ValueObject> valueObjects = new ArrayList<>();

    if ((valueObjectString != null) && (valueObjectString.trim().length() > 0))
    {
      List<String> valueObjectStrings = Arrays.asList(valueObjectString.split(","));

      for (String valObjString : valueObjectStrings) {
        String[] valueObjectItem = valObjString.split(":");
        // Entries without exactly three parts, such as "A:42" or "A:42:R:x", are skipped instead
        // of rejected.
        if (valueObjectItem.length != 3) {
          continue;
        }
        ValueObject valueObject = new ValueObject(valueObjectItem[0], valueObjectItem[1], valueObjectItem[2]);

        Long xrelTypeId = this.relTypeIdMap.get(valueObject.valueObjectRelationshipType);
        Long xobjTypeId = this.objTypeIdMap.get(valueObject.valueObjectType);
        if ((xrelTypeId == null) || (xobjTypeId == null)) {
          throw new ReferenceFactException("Invalid Request: Value Object not found");
        }

        valueObject.valueObjectRelationshipTypeId = xrelTypeId;
        valueObject.valueObjectTypeId = xobjTypeId;

        valueObjects.add(valueObject);
      }
    }

    return valueObjects;
  }

  /**
   * Parses a comma-separated list of "type" or "type:value" entries and resolves the names through
   * dimTypeIdMap and dimValueIdMap. Parts after the second are ignored, so "t:v:x" reads as type t
   * with value v. Unknown names throw ReferenceFactException, and null or blank input gives an
   * empty list.
   */
  private List<Dimension> parseDimensionString(Connection conn, String dimensionString) throws SQLException, ReferenceFactException
  {
    String method = "parseDimensionString";
    if (this._logger.isLoggable(Level.FINER)) {
      this._logger.entering(this.CLS, "parseDimensionString", dimensionString);
    }
    List<Dimension> dimensions = new ArrayList<>();

    if ((dimensionString != null) && (dimensionString.trim().length() > 0))
    {
      List<String> dimensionStrings = Arrays.asList(dimensionString.split(","));

      for (String dimString : dimensionStrings) {
        String[] dimensionItem = dimString.split(":");
        // String.split drops trailing empty strings, so an entry made only of colons, such as ":",
        // yields no parts and is skipped.
        if (dimensionItem.length <= 0) {
          continue;
        }
        Dimension dimension = null;
        if (dimensionItem.length == 1) {
          dimension = new Dimension(dimensionItem[0]);
        }
        else if (dimensionItem.length > 1) {
          dimension = new Dimension(dimensionItem[0], dimensionItem[1]);

          Long dimValueId = this.dimValueIdMap.get(dimension.dimensionValue);
          if (dimValueId == null) {
            throw new ReferenceFactException("Invalid Request: Dimension Value (" + dimension.dimensionValue + ") not found");
          }

          dimension.dimensionValueId = dimValueId;
        }

        Long dimTypeId = this.dimTypeIdMap.get(dimension.dimensionType);
        if (dimTypeId == null) {
          throw new ReferenceFactException("Invalid Request: Dimension Type (" + dimension.dimensionType + ") not found");
        }

        dimension.dimensionTypeId = dimTypeId;

        dimensions.add(dimension);
      }
    }

    if (this._logger.isLoggable(Level.FINER)) {
      this._logger.exiting(this.CLS, "parseDimensionString", new Object[] { dimensions });
    }
    return dimensions;
  }

  /**
   * Parses comma-separated name:value entries. The split limit of 2 keeps any further colons in
   * the value, so "note:a:b" gives type note with value "a:b". Unknown property names throw.
   */
  private List<ValueProperty> parseValuePropertyString(Connection conn, String valuePropertyString) throws SQLException, ReferenceFactException
  {
    List<ValueProperty> valueProperties = new ArrayList<>();

    if ((valuePropertyString != null) && (valuePropertyString.trim().length() > 0))
    {
      List<String> valuePropertyStrings = Arrays.asList(valuePropertyString.split(","));

      for (String valPropString : valuePropertyStrings) {
        String[] valuePropertyItem = valPropString.split(":", 2);
        if (valuePropertyItem.length <= 0) {
          continue;
        }
        String valProp = valuePropertyItem[0];

        Long propTypeId = this.valuePropertyMap.get(valProp);
        if (propTypeId == null) {
          throw new ReferenceFactException("Invalid Request: Property Type (" + valProp + ") not found");
        }

        ValueProperty valueProperty = null;
        // A bare name or "name:" gives a null value, which the MERGE turns into a delete of that
        // property.
        if (valuePropertyItem.length == 1 || valuePropertyItem[1].isEmpty())
          valueProperty = new ValueProperty(propTypeId);
        else if (valuePropertyItem.length > 1) {
          valueProperty = new ValueProperty(propTypeId, valuePropertyItem[1]);
        }
        if (valueProperty != null) {
          valueProperties.add(valueProperty);
        }
      }
    }
    return valueProperties;
  }

  /**
   * %s receives the JOIN clauses built by the three helpers below. The fact id placeholder
   * follows them, then the type, value and object counts, so that only a value set with exactly
   * these coordinates matches.
   */
  private final String getValueSetIdSELECT = "SELECT VS.REFERENCE_FACT_VALUE_SET_ID FROM CFREFFACT.REFERENCE_FACT_VALUE_SET VS %s WHERE VS.REFERENCE_FACT_ID = ?"
    + " AND (SELECT COUNT(*) FROM CFREFFACT.REFERENCE_FACT_DIMENSION_TYPE_RELATIONSHIP CT WHERE CT.REFERENCE_FACT_VALUE_SET_ID = VS.REFERENCE_FACT_VALUE_SET_ID) = ?"
    + " AND (SELECT COUNT(*) FROM CFREFFACT.REFERENCE_FACT_DIMENSION_VALUE_RELATIONSHIP CV WHERE CV.REFERENCE_FACT_VALUE_SET_ID = VS.REFERENCE_FACT_VALUE_SET_ID) = ?"
    + " AND (SELECT COUNT(*) FROM CFREFFACT.REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP CO WHERE CO.REFERENCE_FACT_VALUE_SET_ID = VS.REFERENCE_FACT_VALUE_SET_ID) = ?";

  /**
   * Builds one JOIN per dimension type, each with its own alias and one placeholder, so a value
   * set matches only if it has a type relationship row for every listed type. Size 2 yields
   * aliases DVT0 and DVT1; size 0 yields an empty string.
   */
  private String getValueSetIdTYPE(int size)
  {
    StringBuilder builder = new StringBuilder("");
    for (int i = 0; i < size; i++) {
      String delim = "DVT" + String.valueOf(i);
      builder.append("JOIN CFREFFACT.REFERENCE_FACT_DIMENSION_TYPE_RELATIONSHIP ");
      builder.append(delim).append(" ");
      builder.append("ON ( VS.REFERENCE_FACT_VALUE_SET_ID = ");
      builder.append(delim);
      builder.append(".REFERENCE_FACT_VALUE_SET_ID AND ");
      builder.append(delim);
      builder.append(".REFERENCE_DIMENSION_TYPE_ID = ? ) ");
    }
    return builder.toString();
  }

  /**
   * Same pattern for dimension values, with aliases DVR0, DVR1 and so on and one placeholder each.
   */
  private String getValueSetIdVALUE(int size) {
    StringBuilder builder = new StringBuilder("");
    for (int i = 0; i < size; i++) {
      String delim = "DVR" + String.valueOf(i);
      builder.append("JOIN CFREFFACT.REFERENCE_FACT_DIMENSION_VALUE_RELATIONSHIP ");
      builder.append(delim).append(" ");
      builder.append("ON ( VS.REFERENCE_FACT_VALUE_SET_ID = ");
      builder.append(delim);
      builder.append(".REFERENCE_FACT_VALUE_SET_ID AND ");
      builder.append(delim);
      builder.append(".REFERENCE_DIMENSION_VALUE_ID = ? ) ");
    }
    return builder.toString();
  }

  /**
   * Same pattern for value objects, with aliases VOR0 onward and three placeholders per JOIN, in
   * the order object id, object type id, relationship type id; getIdByCoordinates binds them in
   * that order.
   */
  private String getValueSetIdOBJECT(int size) {
    StringBuilder builder = new StringBuilder("");
    for (int i = 0; i < size; i++) {
      String delim = "VOR" + String.valueOf(i);
      builder.append("JOIN CFREFFACT.REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP ");
      builder.append(delim).append(" ");
      builder.append("ON ( VS.REFERENCE_FACT_VALUE_SET_ID = ");
      builder.append(delim);
      builder.append(".REFERENCE_FACT_VALUE_SET_ID AND ");
      builder.append(delim);
      builder.append(".OBJECT_ID = ? AND ");
      builder.append(delim);
      builder.append(".OBJECT_TYPE_ID = ? AND ");
      builder.append(delim);
      builder.append(".REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP_TYPE_ID = ? ) ");
    }

    if (this._logger.isLoggable(Level.FINER)) {
      this._logger.exiting(this.CLS, "getValueSetIdOBJECT", builder.toString());
    }
    return builder.toString();
  }

  /**
   * Finds the value set of the fact that has a relationship row for every given coordinate and
   * whose counts of type, value and object rows equal the given counts, so a value set with extra
   * coordinates does not match. A new statement is prepared on each call and closed by
   * getIdByQuery. Returns null when valueSet.id is already set or nothing matches.
   */
  private Long getIdByCoordinates(Connection conn, ValueSet valueSet, ValueSetItems coord) throws SQLException {
    String method = "getIdByCoordinates";
    if (this._logger.isLoggable(Level.FINER)) {
      this._logger.entering(this.CLS, "getIdByCoordinates");
    }
    Long id = null;

    if (valueSet.id == null) {
      // The SQL text varies with the number of coordinates, so it is prepared for each row. For
      // example, 2 types, 1 value and 1 object give 2 + 1 + 3 + 1 + 3 = 10 parameters.
      String sql = String.format(this.getValueSetIdSELECT, getValueSetIdTYPE(coord.dimensionTypes.size()) + getValueSetIdVALUE(coord.dimensionValues.size()) + getValueSetIdOBJECT(coord.valueObjects.size()));

      PreparedStatement stmt = conn.prepareStatement(sql);

      // parameters are bound in the order the JOIN clauses were generated, then fact id and counts
      int pos = 1;
      for (Dimension dimensionType : coord.dimensionTypes) {
        stmt.setLong(pos++, dimensionType.dimensionTypeId.longValue());
      }

      for (Dimension dimensionValue : coord.dimensionValues) {
        stmt.setLong(pos++, dimensionValue.dimensionValueId.longValue());
      }

      for (ValueObject valueObject : coord.valueObjects) {
        stmt.setLong(pos++, valueObject.valueObjectId.longValue());
        stmt.setLong(pos++, valueObject.valueObjectTypeId.longValue());
        stmt.setLong(pos++, valueObject.valueObjectRelationshipTypeId.longValue());
      }

      stmt.setLong(pos++, valueSet.factId.longValue());
      stmt.setInt(pos++, coord.dimensionTypes.size());
      stmt.setInt(pos++, coord.dimensionValues.size());
      stmt.setInt(pos++, coord.valueObjects.size());

      id = getIdByQuery(conn, "REFERENCE_FACT_VALUE_SET_ID", stmt);
    }
    if (this._logger.isLoggable(Level.FINER)) {
      this._logger.exiting(this.CLS, "getIdByCoordinates", "id=" + id);
    }
    return id;
  }

  /**
   * Runs the statement and reads the named column from its single row. No row gives null, and a
   * second row throws SQLException, which aborts the run in the main loop. The statement and
   * result set are closed in every case, so the caller cannot reuse the statement.
   */
  private Long getIdByQuery(Connection conn, String identity, PreparedStatement stmt) throws SQLException {
    String method = "getIdByQuery";
    if (this._logger.isLoggable(Level.FINER)) {
      this._logger.entering(this.CLS, "getIdByQuery", identity);
    }
    Long id = null;
    ResultSet rs = null;
    try
    {
      rs = stmt.executeQuery();
      if (rs.next()) {
        id = Long.valueOf(rs.getLong(identity));
        if (rs.next())
          throw new SQLException("Invalid Response: Too many id values");
      }
    }
    catch (SQLException ex) {
      throw ex;
    }
    finally
    {
      closeSQLItems(stmt, rs);
    }
    if (this._logger.isLoggable(Level.FINER)) {
      this._logger.exiting(this.CLS, "getIdByQuery", "id=:" + id + ",identity=" + identity);
    }
    return id;
  }

  /**
   * Adds one MERGE per property to the shared batch, which runs at the next commit boundary in the
   * main loop. Adds nothing for a null valueSetId or an empty property list.
   */
  private void updateValueProperties(Connection conn, Long valueSetId, ValueSetItems items) throws SQLException
  {
    try
    {
      if (valueSetId != null)
      {
        // For each property: a matching row with a null source value is deleted, a matching row
        // with a value is updated, a missing row with a value is inserted, and a missing row with
        // a null value is left alone.
        String sql = "MERGE INTO CFREFFACT.REFERENCE_FACT_VALUE_SET_PROPERTY AS DST_TBL USING TABLE ( VALUES ( CAST ( ? AS  VARCHAR(6144) ), CAST ( ? AS  BIGINT ), CAST ( ? AS  BIGINT ) ) ) SRC_TBL( VALUE, PROPERTY_TYPE_ID, VALUE_SET_ID ) ON DST_TBL.REFERENCE_FACT_VALUE_SET_PROPERTY_TYPE_ID = SRC_TBL.PROPERTY_TYPE_ID AND    DST_TBL.REFERENCE_FACT_VALUE_SET_ID = SRC_TBL.VALUE_SET_ID WHEN MATCHED AND SRC_TBL.VALUE IS NULL THEN    DELETE WHEN MATCHED AND SRC_TBL.VALUE IS NOT NULL THEN    UPDATE SET VALUE = SRC_TBL.VALUE WHEN NOT MATCHED AND SRC_TBL.VALUE IS NOT NULL THEN    INSERT ( VALUE, REFERENCE_FACT_VALUE_SET_PROPERTY_TYPE_ID, REFERENCE_FACT_VALUE_SET_ID )    VALUES( SRC_TBL.VALUE, SRC_TBL.PROPERTY_TYPE_ID, SRC_TBL.VALUE_SET_ID )";

        if (this.updateValuePropertiesStmt == null) {
          this.updateValuePropertiesStmt = conn.prepareStatement(sql);
        }

        for (ValueProperty property : items.properties)
        {
          String value = property.propertyValue;
          if (value != null) {
            this.updateValuePropertiesStmt.setString(1, property.propertyValue);
          } else {
            // 12 is java.sql.Types.VARCHAR, matching the VARCHAR cast of the MERGE source.
            this.updateValuePropertiesStmt.setNull(1, 12);
          }
          this.updateValuePropertiesStmt.setLong(2, property.propertyTypeId.longValue());
          this.updateValuePropertiesStmt.setLong(3, valueSetId.longValue());
          this.updateValuePropertiesStmt.addBatch();
          this.executeUpdateValuePropertiesStmt = true;
        }
      }
    }
    catch (SQLException ex)
    {
      throw ex;
    }
  }

  /**
   * Adds to the shared batch an update of the reference key, value, every statistic and the value
   * form of an existing value set. The fact id and relationships are left as they are, and the
   * batch runs at the next commit boundary.
   */
  private void updateValueSet(Connection conn, ValueSet valueSet) throws SQLException
  {
    try
    {
      if (valueSet.id != null)
      {
        String sql = "UPDATE CFREFFACT.REFERENCE_FACT_VALUE_SET SET REFERENCE_KEY = ?, VALUE = ?, VALUE_COUNT = ?, VALUE_SUM = ?, VALUE_MEAN = ?, VALUE_MIN = ?, VALUE_MAX = ?, VALUE_SDEV = ?, VALUE_FIRSTQUARTILE = ?, VALUE_MEDIAN = ?, VALUE_THIRDQUARTILE = ?, VALUE_FORM_ID = ? WHERE REFERENCE_FACT_VALUE_SET_ID = ?";

        if (this.updateValueSetStmtExecInMainLoop == null) {
          this.updateValueSetStmtExecInMainLoop = conn.prepareStatement(sql);
        }

        this.updateValueSetStmtExecInMainLoop.setString(1, valueSet.referenceKey);
        this.updateValueSetStmtExecInMainLoop.setString(2, valueSet.value);
        this.updateValueSetStmtExecInMainLoop.setBigDecimal(3, valueSet.valueCount);
        this.updateValueSetStmtExecInMainLoop.setBigDecimal(4, valueSet.valueSum);

        if (valueSet.valueMean != null)
          this.updateValueSetStmtExecInMainLoop.setDouble(5, valueSet.valueMean.doubleValue());
        else {
          // 8 is java.sql.Types.DOUBLE, so a missing statistic is written as NULL.
          this.updateValueSetStmtExecInMainLoop.setNull(5, 8);
        }
        if (valueSet.valueMin != null)
          this.updateValueSetStmtExecInMainLoop.setDouble(6, valueSet.valueMin.doubleValue());
        else {
          this.updateValueSetStmtExecInMainLoop.setNull(6, 8);
        }
        if (valueSet.valueMax != null)
          this.updateValueSetStmtExecInMainLoop.setDouble(7, valueSet.valueMax.doubleValue());
        else {
          this.updateValueSetStmtExecInMainLoop.setNull(7, 8);
        }
        if (valueSet.valueSDev != null)
          this.updateValueSetStmtExecInMainLoop.setDouble(8, valueSet.valueSDev.doubleValue());
        else {
          this.updateValueSetStmtExecInMainLoop.setNull(8, 8);
        }
        if (valueSet.valueFirstQuartile != null)
          this.updateValueSetStmtExecInMainLoop.setDouble(9, valueSet.valueFirstQuartile.doubleValue());
        else {
          this.updateValueSetStmtExecInMainLoop.setNull(9, 8);
        }
        if (valueSet.valueMedian != null)
          this.updateValueSetStmtExecInMainLoop.setDouble(10, valueSet.valueMedian.doubleValue());
        else {
          this.updateValueSetStmtExecInMainLoop.setNull(10, 8);
        }
        if (valueSet.valueThirdQuartile != null)
          this.updateValueSetStmtExecInMainLoop.setDouble(11, valueSet.valueThirdQuartile.doubleValue());
        else {
          this.updateValueSetStmtExecInMainLoop.setNull(11, 8);
        }
        this.updateValueSetStmtExecInMainLoop.setLong(12, valueSet.propertyFormId.longValue());

        this.updateValueSetStmtExecInMainLoop.setLong(13, valueSet.id.longValue());
        this.updateValueSetStmtExecInMainLoop.addBatch();
        this.executeupdateValueSetStmtExecInMainLoop = true;
      }
    } catch (SQLException ex) {
      closeSQLItems(this.updateValueSetStmtExecInMainLoop, null);
      throw ex;
    }
  }

  /** Executes the batched relationship rows of new value sets: objects, dimension types and values. */
  private void executeRelationshipBatches() throws SQLException
  {
    // Called after every new value set and at each commit boundary; with no flag set it does
    // nothing.
    if (this.executeInsertValue) {
      this.insertValueObjectStmt.executeBatch();
      this.insertValueObjectStmt.clearBatch();
      this.executeInsertValue = false;
    }
    if (this.executeDimensionType) {
      this.insertDimensionTypeStmt.executeBatch();
      this.insertDimensionTypeStmt.clearBatch();
      this.executeDimensionType = false;
    }
    if (this.insertDimensionValue) {
      this.insertDimensionValueStmt.executeBatch();
      this.insertDimensionValueStmt.clearBatch();
      this.insertDimensionValue = false;
    }
  }

  /**
   * Inserts the value set immediately, because its generated id is needed for the relationship
   * rows. Those rows are added to batches that are executed before this method returns.
   */
  private Long insertValueSet(Connection conn, ValueSet valueSet, ValueSetItems items)
    throws SQLException
  {
    String method = "insertValueSet";
    if (this._logger.isLoggable(Level.FINER)) {
      this._logger.entering(this.CLS, "insertValueSet", new Object[] { valueSet, items });
    }
    Long valueSetId = null;

    PreparedStatement insertValueSetStmt = null;
    ResultSet rs = null;
    try
    {
      if (valueSet.id == null) {
        String sql = "INSERT INTO CFREFFACT.REFERENCE_FACT_VALUE_SET ( REFERENCE_FACT_ID, REFERENCE_KEY, VALUE, VALUE_COUNT, VALUE_SUM, VALUE_MEAN, VALUE_MIN, VALUE_MAX, VALUE_SDEV, VALUE_FIRSTQUARTILE, VALUE_MEDIAN, VALUE_THIRDQUARTILE, VALUE_FORM_ID ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";

        String sqlOBJECT = "INSERT INTO CFREFFACT.REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP ( REFERENCE_FACT_VALUE_SET_ID, OBJECT_TYPE_ID, OBJECT_ID, REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP_TYPE_ID ) VALUES( ?, ?, ?, ? )";

        String sqlTYPE = "INSERT INTO CFREFFACT.REFERENCE_FACT_DIMENSION_TYPE_RELATIONSHIP ( REFERENCE_FACT_VALUE_SET_ID, REFERENCE_DIMENSION_TYPE_ID ) VALUES( ?, ? )";

        String sqlVALUE = "INSERT INTO CFREFFACT.REFERENCE_FACT_DIMENSION_VALUE_RELATIONSHIP ( REFERENCE_FACT_VALUE_SET_ID, REFERENCE_DIMENSION_VALUE_ID ) VALUES( ?, ? )";

        if (insertValueSetStmt == null) {
          // Naming REFERENCE_FACT_VALUE_SET_ID as the generated column lets getGeneratedKeys
          // return the new id.
          insertValueSetStmt = conn.prepareStatement(sql, new String[] { "REFERENCE_FACT_VALUE_SET_ID" });
        }

        insertValueSetStmt.setLong(1, valueSet.factId.longValue());
        insertValueSetStmt.setString(2, valueSet.referenceKey);
        insertValueSetStmt.setString(3, valueSet.value);
        insertValueSetStmt.setBigDecimal(4, valueSet.valueCount);
        insertValueSetStmt.setBigDecimal(5, valueSet.valueSum);

        if (valueSet.valueMean != null)
          insertValueSetStmt.setDouble(6, valueSet.valueMean.doubleValue());
        else {
          insertValueSetStmt.setNull(6, 8);
        }
        if (valueSet.valueMin != null)
          insertValueSetStmt.setDouble(7, valueSet.valueMin.doubleValue());
        else {
          insertValueSetStmt.setNull(7, 8);
        }
        if (valueSet.valueMax != null)
          insertValueSetStmt.setDouble(8, valueSet.valueMax.doubleValue());
        else {
          insertValueSetStmt.setNull(8, 8);
        }
        if (valueSet.valueSDev != null)
          insertValueSetStmt.setDouble(9, valueSet.valueSDev.doubleValue());
        else {
          insertValueSetStmt.setNull(9, 8);
        }
        if (valueSet.valueFirstQuartile != null)
          insertValueSetStmt.setDouble(10, valueSet.valueFirstQuartile.doubleValue());
        else {
          insertValueSetStmt.setNull(10, 8);
        }
        if (valueSet.valueMedian != null)
          insertValueSetStmt.setDouble(11, valueSet.valueMedian.doubleValue());
        else {
          insertValueSetStmt.setNull(11, 8);
        }
        if (valueSet.valueThirdQuartile != null)
          insertValueSetStmt.setDouble(12, valueSet.valueThirdQuartile.doubleValue());
        else {
          insertValueSetStmt.setNull(12, 8);
        }
        insertValueSetStmt.setLong(13, valueSet.propertyFormId.longValue());

        insertValueSetStmt.executeUpdate();

        rs = insertValueSetStmt.getGeneratedKeys();
        // If no key comes back, id stays null, no relationship rows are added and null is
        // returned.
        if (rs.next()) {
          valueSet.id = Long.valueOf(rs.getLong(1));
        }

        if (valueSet.id != null) {
          valueSetId = valueSet.id;

          if (this.insertValueObjectStmt == null) {
            this.insertValueObjectStmt = conn.prepareStatement(sqlOBJECT);
          }
          for (ValueObject valueObject : items.valueObjects)
          {
            // This insert binds object type id before object id, unlike the lookup JOIN; each
            // follows its own column order.
            this.insertValueObjectStmt.setLong(1, valueSet.id.longValue());
            this.insertValueObjectStmt.setLong(2, valueObject.valueObjectTypeId.longValue());
            this.insertValueObjectStmt.setLong(3, valueObject.valueObjectId.longValue());
            this.insertValueObjectStmt.setLong(4, valueObject.valueObjectRelationshipTypeId.longValue());
            this.insertValueObjectStmt.addBatch();
            this.executeInsertValue = true;
          }

          if (this.insertDimensionTypeStmt == null) {
            this.insertDimensionTypeStmt = conn.prepareStatement(sqlTYPE);
          }
          for (Dimension dimensionType : items.dimensionTypes)
          {
            this.insertDimensionTypeStmt.setLong(1, valueSet.id.longValue());
            this.insertDimensionTypeStmt.setLong(2, dimensionType.dimensionTypeId.longValue());
            this.insertDimensionTypeStmt.addBatch();
            this.executeDimensionType = true;
          }

          if (this.insertDimensionValueStmt == null) {
            this.insertDimensionValueStmt = conn.prepareStatement(sqlVALUE);
          }
          for (Dimension dimensionValue : items.dimensionValues)
          {
            this.insertDimensionValueStmt.setLong(1, valueSet.id.longValue());
            this.insertDimensionValueStmt.setLong(2, dimensionValue.dimensionValueId.longValue());
            this.insertDimensionValueStmt.addBatch();
            this.insertDimensionValue = true;
          }

          // relationship rows are written now so later rows in the same batch can match this value set
          executeRelationshipBatches();
        }

        // The insert statement is local, prepared and closed on every call, unlike the shared
        // relationship statements.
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
    if (this._logger.isLoggable(Level.FINER)) {
      this._logger.exiting(this.CLS, "insertValueSet", "valueSetId=" + valueSetId);
    }
    return valueSetId;
  }

  /**
   * Closes the result set before its statement and ignores close failures; either argument may be
   * null.
   */
  private static void closeSQLItems(PreparedStatement stmt, ResultSet rs)
  {
    try
    {
      if (rs != null)
        rs.close();
    }
    catch (SQLException ignored) {
    }
    try {
      if (stmt != null)
        stmt.close();
    }
    catch (SQLException ignored) {
    }
  }
}
