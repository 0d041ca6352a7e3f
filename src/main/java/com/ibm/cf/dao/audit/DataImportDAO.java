package com.ibm.cf.dao.audit;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.audit.pojo.DataImportPOJO;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data access for the CFAUDIT.DATA_IMPORT records, mapped to DataImportPOJO.
 */
public class DataImportDAO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Ltd."
			+ "\n\nPID 5725-P56"
			+ "\n\n(C) Copyright Acme Ltd. 2013, 2015  All Rights Reserved"
			+ "\n\nUS Government Users Restricted Rights - Use, duplication or"
			+ "\ndisclosure restricted by GSA ADP Schedule Contract with"
			+ "\nAcme Ltd." + "\n\n";

	private static final String CLS = DataImportDAO.class.getName();
	private static final String PKG = DataImportDAO.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);
	/**
	 * Updates an existing Import record.
	 * 
	 * @param conn
	 *            A database connection
	 * @param di
	 *            The updated Data Import.
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public static void update(Connection conn, DataImportPOJO di)
	throws DAOException, DAOInputException {
		final String methodName = "update";
		
		if(_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[]{conn, di});
		}
		
			// First, get the Data Import Pattern id for this import.
			GenericTypePOJO dip = GenericTypeDAO.getByStereotype(conn, 
				StereotypeLookupType.DATA_IMPORT_PATTERN_TYPE, di.getDataImportPattern());

			// A null lookup means no pattern exists with that stereotype, which is treated as bad
			// input rather than a database failure.
			if (dip == null) {
				throw new DAOInputException(CFReason.NO_DATA_IMPORT_PATTERN, 
											new Object[]{di.getDataImportPattern()});
			}
			
			long dipid = dip.getId();
			String query = "UPDATE CFAUDIT.DATA_IMPORT SET " +
			"DATA_IMPORT_PATTERN_ID=?, IMPORT_END=?, RECORD_COUNT=?, ERROR_COUNT=?, " +
			"USERID=?, CONVERSATION_ID=?, MAPPING_ID=?, IMPORT_STATUS_ID=?, NUM_SEQ_BANDS=?, " +
			"CURR_SEQ_BAND=? " +
			" WHERE IMPORT_ID="+di.getId();
		
		PreparedStatement stmt = null;
		try {
			// Parse input strings into date objects. (Convert later, at update/insert time)
			Calendar importEnd = StringUtils.convertFromISOFormat("importEnd", di.getImportEnd());

			stmt = conn.prepareStatement(query);
			
			int pos = 1; // Param positioning.

			// Bind order must follow the column list in the SET clause exactly: pattern id first,
			// then the nine values in the order named there; reordering either side silently
			// writes values into the wrong columns.
			stmt.setLong(pos++, dipid);
			DBManager.setTimestamp(stmt, pos++, importEnd);
			DBManager.setLong(stmt, pos++, di.getRecordCount());
			DBManager.setLong(stmt, pos++, di.getErrorCount());
			DBManager.setString(stmt, pos++, di.getUserId());
			DBManager.setString(stmt, pos++, di.getConversationId());
			DBManager.setLong(stmt, pos++, di.getMappingId());
			DBManager.setLong(stmt, pos++, di.getStatus());
			DBManager.setLong(stmt, pos++, di.getNumSeqBands());
			DBManager.setLong(stmt, pos++, di.getCurrSeqBand());
			
			_logger.logp(Level.FINE, CLS, "update", query);

			stmt.executeUpdate();

			
		} catch (CFException e) {
			// Input errors keep their reason code and arguments so callers can report them to the
			// user as given.
			throw new DAOInputException(e.getReasonCode(), e.getArgs());
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "update", query, e);
			// The SQL text and cause are logged here; the caller only gets the generic
			// DATABASE_ERROR reason.
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			// Runs on every path, including after a failed prepare when stmt is still null.
			DBManager.close(stmt);
		}
		_logger.exiting(CLS, "update", di);
	}

	/**
	 * Updates an existing Import record (gets a database connection).
	 * 
	 * @param di
	 *            The updated Data Import.
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public static void update(DataImportPOJO di)
	throws DAOException, DAOInputException {
		final String methodName = "update";
		
		Connection conn = null;
		
		try {
			 conn = DBManager.getConnection();
			 update(conn, di);
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "update", null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (DAOInputException e) {
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e
					.getLocalizedMessage()}, e, _logger, CLS, "update");
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e
					.getLocalizedMessage()});
		} finally {
			// The connection is handed back on every path, also when getConnection threw and conn
			// is still null.
			DBManager.returnConnection(conn);
		}
	}
	/**
	 * Insert a new Import object into the database. In this case the DI you pass 
	 * in is modified to contain the database's allocated ID (the ID field 
	 * of the DataImportPOJO is only for informational use.)
	 * 
	 * @param conn
	 *            A database connection
	 * @param di
	 *            The Data Import to be inserted into the database.
	 * @throws DAOException
	 * @throws DAOInputException 
	 */
	public static void insert(Connection conn, DataImportPOJO di)
	throws DAOException, DAOInputException {
		final String methodName = "insert";

		if(_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[]{conn, di});
		}

			// First, get the Data Import Pattern id for this import.
			GenericTypePOJO dip = GenericTypeDAO.getByStereotype(conn, 
				StereotypeLookupType.DATA_IMPORT_PATTERN_TYPE, di.getDataImportPattern());

			if (dip == null) {
				throw new DAOInputException(CFReason.NO_DATA_IMPORT_PATTERN, 
											new Object[]{di.getDataImportPattern()});
			}
			
			long dipid = dip.getId();
		
		String query = "INSERT INTO CFAUDIT.DATA_IMPORT (" +
		"DATA_IMPORT_PATTERN_ID, " +
		"IMPORT_START, " +
		"IMPORT_END, " +
		"RECORD_COUNT, " +
		"ERROR_COUNT, " +
		"USERID, " +
		"CONVERSATION_ID, " +
		"MAPPING_ID, " +
		"IMPORT_STATUS_ID, " +
		"NUM_SEQ_BANDS, " +
		"CURR_SEQ_BAND" +
		") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		
		PreparedStatement stmt = null;
		ResultSet rsKeys = null;
		
		try {
			// Parse input strings into date objects. (Convert later, at update/insert time)
			Calendar importStart = StringUtils.convertFromISOFormat("importStart", di.getImportStart());
			Calendar importEnd = StringUtils.convertFromISOFormat("importEnd", di.getImportEnd());

			_logger.logp(Level.FINE, CLS, methodName, query);

			// Generated keys are requested so the id assigned by the database can be copied back
			// into the caller's POJO.
			stmt = conn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
			
			int pos = 1; // Param positioning.
	
			// Eleven markers, bound in the column-list order: pattern id, start, end, the two
			// counts, user, conversation, mapping, status, then the two band values.
			stmt.setLong(pos++, dipid);
			DBManager.setTimestamp(stmt, pos++, importStart);
			DBManager.setTimestamp(stmt, pos++, importEnd);
			DBManager.setLong(stmt, pos++, di.getRecordCount());
			DBManager.setLong(stmt, pos++, di.getErrorCount());
			DBManager.setString(stmt, pos++, di.getUserId());
			DBManager.setString(stmt, pos++, di.getConversationId());
			DBManager.setLong(stmt, pos++, di.getMappingId());
			DBManager.setLong(stmt, pos++, di.getStatus());
			DBManager.setLong(stmt, pos++, di.getNumSeqBands());
			DBManager.setLong(stmt, pos++, di.getCurrSeqBand());

			stmt.executeUpdate();

			// The only primary key generated is the import id.
			rsKeys = stmt.getGeneratedKeys();
			rsKeys.next();
			// Add the new pkey to our Import object.
			di.setId(rsKeys.getLong(1));

		} catch (CFException e) {
			throw new DAOInputException(e.getReasonCode(), e.getArgs());
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "insert", query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			// The key result set is closed before its statement.
			DBManager.close(rsKeys);
			DBManager.close(stmt);
		}
		_logger.exiting(CLS, "insert", di);
	}
	/**
	 * Insert a new Import object into the database. In this case the DI you pass 
	 * in is modified to contain the database's allocated ID (the ID field 
	 * of the DataImportPOJO is only for informational use.)
	 * 
	 * @param di
	 *            The Data Import to be inserted into the database.
	 * @throws DAOException
	 * @throws DAOInputException 
	 */
	public static void insert(DataImportPOJO di)
	throws DAOException, DAOInputException {
		final String methodName = "insert";

		Connection conn = null;
		
		try {
			conn = DBManager.getConnection();
			insert(conn, di);
		} catch (DAOInputException e) {
			throw e;
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "insert", null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e
					.getLocalizedMessage()}, e, _logger, CLS, "insert");
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e
					.getLocalizedMessage()});
		} finally {
			DBManager.returnConnection(conn);
		}
	}

	
	/**
	 * Delete an Import object from the database. 
	 * 
	 * @param conn
	 *            A database connection
	 * @param id
	 *            The Data Import database id to be removed.
	 * @throws DAOException
	 * @throws DAOInputException 
	 */
	public static void delete(Connection conn, long id)
	throws DAOException, DAOInputException {
		final String methodName = "delete";

		if(_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[]{conn, id});
		}

			
		String query = "DELETE FROM CFAUDIT.DATA_IMPORT WHERE IMPORT_ID = ?";
		
		PreparedStatement stmt = null;
		ResultSet rsKeys = null;
		
		try {
			stmt = conn.prepareStatement(query);
	
			stmt.setLong(1, id);
			
			_logger.logp(Level.FINE, CLS, methodName, query);

			// Deleting an id with no matching row completes normally; no row count is checked.
			stmt.execute();


		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rsKeys);
			DBManager.close(stmt);
		}
		_logger.exiting(CLS, methodName);
	}

	/**
	 * Delete an Import object from the database. 
	 * 
	 * @param id
	 *            The Data Import database id to be removed.
	 * @throws DAOException
	 * @throws DAOInputException 
	 */
	public static void delete(long id)
	throws DAOException, DAOInputException {
		final String methodName = "delete";

		Connection conn = null;
		
		try {
			conn = DBManager.getConnection();
			delete(conn, id);
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "delete", null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (DAOInputException e) {
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e
					.getLocalizedMessage()}, e, _logger, CLS, "delete");
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e
					.getLocalizedMessage()});
		} finally {
			DBManager.returnConnection(conn);
		}
	}

	/**
	 * Get a Data Import pojo from its database ID.
	 * @param conn
	 * @param id
	 * @return DataImport
	 * @throws DAOException
	 */
    public static DataImportPOJO getByID(Connection conn, long id) throws DAOException {

		final String methodName = "getByID";
		DataImportPOJO diDB = null;

		if (_logger.isLoggable(Level.FINER)) {
			Object[] props = new Object[2];
			props[0] = conn;
			props[1] = id;
			_logger.entering(CLS, methodName, props);
		}

		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;

		try {

			// The inner join with DATA_IMPORT_PATTERN returns the stereotype name in place of the
			// pattern id, so a record whose pattern id has no matching pattern row is not found.
			query = "SELECT IMPORT_ID, DIP.STEREOTYPE, IMPORT_START, IMPORT_END, RECORD_COUNT, " +
					"ERROR_COUNT, USERID, CONVERSATION_ID, MAPPING_ID, NUM_SEQ_BANDS, CURR_SEQ_BAND, IMPORT_STATUS_ID " +
					"FROM CFAUDIT.DATA_IMPORT DI, CFAUDIT.DATA_IMPORT_PATTERN DIP " +
					"WHERE DI.IMPORT_ID= ? AND DI.DATA_IMPORT_PATTERN_ID=DIP.DATA_IMPORT_PATTERN_ID";

			_logger.logp(Level.FINE, CLS, "getByID", query);

			st = conn.prepareStatement(query);

			st.setLong(1, id);

			rs = st.executeQuery();

			// When no row matches, diDB stays null and null is returned rather than an exception.
			if (rs.next()) {
				diDB = new DataImportPOJO();
				
				int pos = 1; // Column positioning.


				// Reads follow the SELECT list, which puts IMPORT_STATUS_ID last, after the band
				// columns; this differs from the insert and update order, so setStatus must remain
				// the final read.
				diDB.setId(rs.getLong(pos++)); // 1
				diDB.setDataImportPattern(rs.getString(pos++));
				// Timestamps are turned back into ISO strings, the same text form that insert and
				// update parse.
				diDB.setImportStart(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
				diDB.setImportEnd(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
				diDB.setRecordCount(DBManager.getLong(rs, pos++));
				diDB.setErrorCount(DBManager.getLong(rs, pos++));
				diDB.setUserId(DBManager.getString(rs, pos++));
				diDB.setConversationId(DBManager.getString(rs, pos++));
				diDB.setMappingId(DBManager.getLong(rs, pos++));
				diDB.setNumSeqBands(DBManager.getLong(rs, pos++));
				diDB.setCurrSeqBand(DBManager.getLong(rs, pos++));
				diDB.setStatus(DBManager.getLong(rs, pos++));
			}

		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}
		_logger.exiting(CLS, methodName, diDB);
		return diDB;
    }

	/**
	 * Get a Data Import pojo from its database ID. (Gets a connection).
	 * @param id
	 * @return DataImport
	 * @throws DAOException
	 */
    public static DataImportPOJO getByID(long id) throws DAOException {

		final String methodName = "getByID";
		Connection conn = null;

		try {
			conn = DBManager.getConnection();
			// The connection is returned in finally after the result is built, because the POJO
			// holds no reference to the result set.
			return DataImportDAO.getByID(conn, id);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.returnConnection(conn);
		}

    }
    

    /**
	 * Gets all imports as a List of DataImport 
	 * @param conn
	 * @return DataImport
	 * @throws DAOException
	 */
    public static List<DataImportPOJO> getAll(Connection conn) throws DAOException {

		final String methodName = "getAll";
		DataImportPOJO diDB = null;

		// The level check keeps the entry logging off the normal path when FINER is disabled.
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, conn);
		}


		// A query with no rows yields an empty list, never null.
		List<DataImportPOJO> theList = new ArrayList<DataImportPOJO>();

		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;

		try {

			// Same columns and join as getByID without the id filter; no ORDER BY is given, so the
			// list order is whatever the database returns.
			query = "SELECT IMPORT_ID, DIP.STEREOTYPE, IMPORT_START, IMPORT_END, RECORD_COUNT, " +
					"ERROR_COUNT, USERID, CONVERSATION_ID, MAPPING_ID, NUM_SEQ_BANDS, CURR_SEQ_BAND, IMPORT_STATUS_ID " +
					"FROM CFAUDIT.DATA_IMPORT DI, CFAUDIT.DATA_IMPORT_PATTERN DIP " +
					"WHERE DI.DATA_IMPORT_PATTERN_ID=DIP.DATA_IMPORT_PATTERN_ID";

			_logger.logp(Level.FINE, CLS, methodName, query);

			st = conn.prepareStatement(query);

			rs = st.executeQuery();

			while (rs.next()) {
				// A new POJO is made for every row so that each list entry is a separate object.
				diDB = new DataImportPOJO();
				
				int pos = 1; // Column positioning.

				// Column order matches getByID; status is read last.
				diDB.setId(rs.getLong(pos++)); // 1
				diDB.setDataImportPattern(rs.getString(pos++));
				diDB.setImportStart(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
				diDB.setImportEnd(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
				diDB.setRecordCount(DBManager.getLong(rs, pos++));
				diDB.setErrorCount(DBManager.getLong(rs, pos++));
				diDB.setUserId(DBManager.getString(rs, pos++));
				diDB.setConversationId(DBManager.getString(rs, pos++));
				diDB.setMappingId(DBManager.getLong(rs, pos++));
				diDB.setNumSeqBands(DBManager.getLong(rs, pos++));
				diDB.setCurrSeqBand(DBManager.getLong(rs, pos++));
				diDB.setStatus(DBManager.getLong(rs, pos++));

				theList.add(diDB);

			}

		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLS, methodName, theList);
		}
		return theList;

    }
    
    
	/**
	 * Gets all imports as a List of DataImport 
	 * @return DataImport
	 * @throws DAOException
	 */
    public static List<DataImportPOJO> getAll()  throws DAOException {
		final String methodName = "getAll";
		Connection conn = null;

		try {
			// Any SQLException here comes from getConnection, since getAll(conn) converts its own.
			conn = DBManager.getConnection();
			return DataImportDAO.getAll(conn);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "getAll", null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.returnConnection(conn);
		}
    	
    }
}
