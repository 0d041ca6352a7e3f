/*
 * Reads and writes rows of CFAUDIT.DATA_IMPORT_SEQ_STATUS, each keyed by import id, mapping id and
 * sequence band and holding batch and record counts, start and end times and a status id. Each
 * operation comes in two forms: one that runs on a caller-supplied Connection and leaves it open,
 * and one that borrows a connection from DBManager, delegates to the first form and hands the
 * connection back in a finally block. The POJO keeps times as ISO-format strings. They become
 * Calendar and Timestamp values on write and strings again on read. Update falls through to insert
 * on the same connection when no row matches, so it behaves as an upsert.
 */
package com.ibm.cf.dao.audit;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.audit.pojo.SeqStatusPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SeqStatusDAO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
	private static final String CLS = SeqStatusDAO.class.getName();
	private static final String PKG = SeqStatusDAO.class.getPackage().getName();
	/**
	 * Named after the package rather than the class, so Logger.getLogger returns the same instance
	 * to every caller using that name. FINER entry and exit traces are guarded by isLoggable so
	 * their argument arrays are only built when tracing is on.
	 */
	private static final Logger _logger = Logger.getLogger(PKG);
	
	/**
	 * Binds a Calendar that may be null. Null becomes an SQL NULL typed as TIMESTAMP, and anything
	 * else becomes a Timestamp at the same epoch millisecond. Update uses this for both times, so
	 * a missing converted value is written as NULL instead of being dereferenced.
	 */
	private static void setTimestamp(PreparedStatement ps, int pos, Calendar value)
	        throws SQLException {
        if (value == null) {
            ps.setNull(pos, Types.TIMESTAMP);
        } else {
            ps.setTimestamp(pos, new Timestamp(value.getTimeInMillis()));
        }
    }
	/**
	 * Runs on the caller's connection and does not close it. The import id, mapping id and band
	 * are concatenated into the WHERE text, while the six SET values are bound at positions 1 to 6
	 * in the order of the SET list. When no row matches, the same POJO is inserted, so the first
	 * call for a band creates the row and later calls overwrite it.
	 */
	public static void update(Connection conn, SeqStatusPOJO seqStatus) throws DAOException, DAOInputException {	
		String methodName = "update";
		if (_logger.isLoggable(Level.FINER)) _logger.entering(CLS, methodName, new Object[] { conn, seqStatus });	
		String updateStr = "UPDATE CFAUDIT.DATA_IMPORT_SEQ_STATUS "
				+ "SET BATCH_COUNT=?, BATCH_SIZE=?, RECORD_COUNT=?, START_TIMESTAMP=?, END_TIMESTAMP=?, IMPORT_STATUS_ID=?"
				+ " where IMPORT_ID="+seqStatus.getImport_id()+""
							+ " AND MAPPING_ID="+seqStatus.getMappingId()+""
							+ " AND SEQUENCE_BAND="+seqStatus.getSequence_band();
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(updateStr);
			int pos = 1;
            stmt.setLong(pos++, seqStatus.getBatch_count());
            stmt.setLong(pos++, seqStatus.getBatch_size());
            stmt.setLong(pos++, seqStatus.getRecord_count());
            // A time string that cannot be parsed raises CFException. It is rethrown below as
            // DAOInputException with the same reason code and arguments, so callers see it as an
            // input error rather than a database error.
            setTimestamp(stmt, pos++, StringUtils.convertFromISOFormat("START_TIMESTAMP", seqStatus.getSeq_start_time()));
            setTimestamp(stmt, pos++, StringUtils.convertFromISOFormat("END_TIMESTAMP", seqStatus.getSeq_stop_time()));       
            stmt.setLong(pos++, seqStatus.getImport_status_id());
			_logger.logp(Level.FINE, CLS, methodName, updateStr);
			// A count of zero means no row has this import, mapping and band. The insert then
			// picks its own column list depending on whether a stop time is present.
			if(0==stmt.executeUpdate()){
				//perform insert, match record not found in table to update
				SeqStatusDAO.insert(conn,seqStatus);
			}
		} catch(CFException ce) {
			throw new DAOInputException(ce.getReasonCode(), ce.getArgs());
		} catch (SQLException se) {
			Utils.logException(_logger, CLS, methodName, updateStr, se);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally{
			DBManager.close(stmt);
		}
		if (_logger.isLoggable(Level.FINER)) _logger.exiting(CLS, methodName, seqStatus);
	}
	/**
	 * Borrows a pooled connection for a single upsert. A failure to obtain the connection surfaces
	 * as DATABASE_ERROR, and the connection is returned in every path, including when
	 * getConnection itself failed and conn is still null.
	 */
	public static void update(SeqStatusPOJO seqStatus) throws DAOException, DAOInputException {
		String methodName = "update";
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			SeqStatusDAO.update(conn, seqStatus);
		} catch (SQLException se) {
			Utils.logException(_logger, CLS, methodName, null, se);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (DAOInputException dae) {
			throw dae;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});		
		} finally {
			DBManager.returnConnection(conn);
		}
	}
	/**
	 * Adds one row on the caller's connection. The start time is always converted and bound, and
	 * the end time only when the POJO has one.
	 */
	public static void insert( Connection conn, SeqStatusPOJO seqStatus)
			throws DAOException, DAOInputException {
		String methodName = "insert";
		if (_logger.isLoggable(Level.FINER)) _logger.entering(CLS,
				methodName, new Object[] { conn, seqStatus });

		String insertStrWithEndTimeStamp = "INSERT INTO CFAUDIT.DATA_IMPORT_SEQ_STATUS "
				+ "(IMPORT_ID, MAPPING_ID, SEQUENCE_BAND, BATCH_COUNT, BATCH_SIZE, RECORD_COUNT, START_TIMESTAMP, IMPORT_STATUS_ID, END_TIMESTAMP) VALUES ( ?,?,?,?,?,?,?,?,? )";
		String insertStrWithoutEndTimeStamp = "INSERT INTO CFAUDIT.DATA_IMPORT_SEQ_STATUS "
				+ "(IMPORT_ID, MAPPING_ID, SEQUENCE_BAND, BATCH_COUNT, BATCH_SIZE, RECORD_COUNT, START_TIMESTAMP, IMPORT_STATUS_ID) VALUES ( ?,?,?,?,?,?,?,? )";
		// With no stop time, END_TIMESTAMP is dropped from the column list, so its value comes
		// from the table definition instead of from a bound parameter.
		boolean bHaveEndTimeStamp = (seqStatus.getSeq_stop_time()!=null);
		String insertStr = null;
		if(bHaveEndTimeStamp)
			insertStr = insertStrWithEndTimeStamp;
		else
			insertStr = insertStrWithoutEndTimeStamp;
		PreparedStatement stmt = null;
		
		try {
			stmt = conn.prepareStatement(insertStr);

			// The converted start time is dereferenced on the next line, so every insert needs a
			// start time that the converter turns into a Calendar.
			Calendar seqStart = StringUtils.convertFromISOFormat("start_timestamp", seqStatus.getSeq_start_time());
			java.sql.Timestamp tSeqStart = new java.sql.Timestamp(seqStart.getTimeInMillis());
			java.sql.Timestamp tSeqEnd = null;
			if(bHaveEndTimeStamp){
				Calendar seqEnd = StringUtils.convertFromISOFormat("end_timestamp", seqStatus.getSeq_stop_time());
				tSeqEnd = new java.sql.Timestamp(seqEnd.getTimeInMillis());
			}
			int pos = 1;
			stmt.setLong(pos++, seqStatus.getImport_id());
			stmt.setLong(pos++, seqStatus.getMappingId());
			stmt.setLong(pos++, seqStatus.getSequence_band());
			stmt.setLong(pos++, seqStatus.getBatch_count());
			stmt.setLong(pos++, seqStatus.getBatch_size());
			stmt.setLong(pos++, seqStatus.getRecord_count());
			stmt.setTimestamp(pos++, tSeqStart);
			stmt.setLong(pos++, seqStatus.getImport_status_id());
			// END_TIMESTAMP is the last column in the nine-column form, after IMPORT_STATUS_ID, so
			// it takes position 9 and must be bound after the status. In the eight-column form pos
			// reaches 9 without being used.
			if(bHaveEndTimeStamp)
				stmt.setTimestamp(pos++, tSeqEnd);
			
			_logger.logp(Level.FINE, CLS, methodName, insertStr);
			stmt.execute();
		} catch (CFException ce) {
			throw new DAOInputException(ce.getReasonCode(), ce.getArgs());
		} catch (SQLException se) {
			Utils.logException(_logger, CLS, methodName, insertStr, se);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally{
			DBManager.close(stmt);
		}
		if (_logger.isLoggable(Level.FINER)) _logger.exiting(CLS, methodName, seqStatus);
	}
	public static void insert(SeqStatusPOJO seqStatus)
			throws DAOException, DAOInputException {
		String methodName = "insert";
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			SeqStatusDAO.insert(conn, seqStatus);
		} catch (SQLException se) {
			// A driver can chain several SQLExceptions onto one failure. The loop follows
			// getNextException and logs each link before reporting a single DATABASE_ERROR.
			SQLException sql = se;
			Utils.logException(_logger, CLS, methodName, null, sql);
			while (sql.getNextException() != null)
				Utils.logException(_logger, CLS, methodName, null, sql = sql.getNextException());
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (DAOInputException dae) {
			throw dae;
		} catch (Exception e) {
			CFReason cfr = CFReason.UNKNOWN_ERROR; 
			cfr.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR);			
		} finally {
			DBManager.returnConnection(conn);
		}
	}
	/**
	 * Removes every row for the import, across all mappings and bands. Matching zero rows is not
	 * treated as an error, and the caller's connection stays open.
	 */
	public static void delete(Connection conn, long import_id) throws DAOException, DAOInputException {
		String methodName = "delete";	
		if (_logger.isLoggable(Level.FINER)) _logger.entering(CLS, methodName, new Object[] { conn, Long.valueOf(import_id) });
		String insertStr = "DELETE FROM CFAUDIT.DATA_IMPORT_SEQ_STATUS WHERE IMPORT_ID=?";
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(insertStr);
			stmt.setLong(1, import_id);
			if (_logger.isLoggable(Level.FINE)) _logger.logp(Level.FINE, CLS, methodName, insertStr);
			stmt.execute();
		} catch (SQLException se) {
			Utils.logException(_logger, CLS, methodName, insertStr, se);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} 
		finally {
			DBManager.close(stmt);
		}
		if (_logger.isLoggable(Level.FINER)) _logger.exiting(CLS, methodName);
	}
	/**
	 * Pooled-connection form of delete. Chained SQL errors are logged one by one, and the
	 * connection is returned even when the statement fails.
	 */
	public static void delete(long import_id) throws DAOException, DAOInputException {
		String methodName = "delete";
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			SeqStatusDAO.delete(conn, import_id);
		} catch (SQLException se) {
			SQLException sql = se;
			Utils.logException(_logger, CLS, methodName, null, sql);
			while (sql.getNextException() != null)
				Utils.logException(_logger, CLS, methodName, null, sql = sql.getNextException());
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (DAOInputException dae) {
			throw dae;
		} catch (Exception e) {
			CFReason cfr = CFReason.UNKNOWN_ERROR; 
			cfr.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR);			
		} finally {
			DBManager.returnConnection(conn);
		}
	}	
	/**
	 * Pooled-connection form of the list lookup. There is no separate DAOInputException branch
	 * here, and the inner method declares only DAOException.
	 */
	public static List<SeqStatusPOJO> getByImportId(long import_id) throws DAOException,DAOInputException{
		String methodName = "delete";
		List<SeqStatusPOJO> retList = null;
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			retList = SeqStatusDAO.getByImportId(conn,import_id);
		} catch (SQLException se) {
			SQLException sql = se;
			Utils.logException(_logger, CLS, methodName, null, sql);
			while (sql.getNextException() != null)
				Utils.logException(_logger, CLS, methodName, null, sql = sql.getNextException());
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason cfr = CFReason.UNKNOWN_ERROR; 
			cfr.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR);			
		} finally {
			DBManager.returnConnection(conn);
		}
		return retList;
	}
	/**
	 * Collects every row for the import into a new list. The result is empty, not null, when
	 * nothing matches, and its order is whatever the database returns, since the query has no
	 * ORDER BY.
	 */
	public static List<SeqStatusPOJO> getByImportId(Connection conn, long id) throws DAOException{
		String methodName = "getByImportId";
		if (_logger.isLoggable(Level.FINER)) _logger.entering(CLS, methodName, new Object[] { conn, Long.valueOf(id) });
		List<SeqStatusPOJO> retList = new ArrayList<SeqStatusPOJO>();
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;		
		try {
			query = "SELECT IMPORT_ID, MAPPING_ID, SEQUENCE_BAND, BATCH_COUNT, BATCH_SIZE, RECORD_COUNT, START_TIMESTAMP, END_TIMESTAMP, IMPORT_STATUS_ID from CFAUDIT.DATA_IMPORT_SEQ_STATUS where IMPORT_ID=?";
			if (_logger.isLoggable(Level.FINE)) _logger.logp(Level.FINE, CLS, methodName, query);
			st = conn.prepareStatement(query);
			st.setLong(1, id);					
			for (rs = st.executeQuery(); rs.next();) {
				SeqStatusPOJO seqStatus = new SeqStatusPOJO();
				// Reads columns by position in SELECT order, where END_TIMESTAMP is eighth and
				// IMPORT_STATUS_ID ninth, so a change to the column list must be matched here. A
				// SQL NULL count reads back as 0 through getLong.
				int pos = 1; 
				seqStatus.setImport_id(rs.getLong(pos++));
				seqStatus.setMappingId(rs.getLong(pos++));
				seqStatus.setSequence_band(rs.getLong(pos++));
				seqStatus.setBatch_count(rs.getLong(pos++));
				seqStatus.setBatch_size(rs.getLong(pos++));
				seqStatus.setRecord_count(rs.getLong(pos++));
				seqStatus.setSeq_start_time(StringUtils.convertToISOFormat(rs.getTimestamp(pos++)));
				seqStatus.setSeq_stop_time(StringUtils.convertToISOFormat(rs.getTimestamp(pos++)));
				seqStatus.setImport_status_id(rs.getLong(pos++));
				retList.add(seqStatus);
			}
		} catch (SQLException se) {
			Utils.logException(_logger, CLS, methodName, query, se);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}
		
		if (_logger.isLoggable(Level.FINER)) _logger.exiting(CLS, methodName, retList);
		return retList;
	}
	/**
	 * Pooled-connection form of the single-band lookup. It returns null when no row matches.
	 */
	public static SeqStatusPOJO getByImportIdAndSeqBand(long import_id, long seq_band) throws DAOException,DAOInputException{
		String methodName = "delete";
		SeqStatusPOJO ret_seq = null;
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			ret_seq = SeqStatusDAO.getByImportIdAndSeqBand(conn,import_id,seq_band);
		} catch (SQLException se) {
			SQLException sql = se;
			Utils.logException(_logger, CLS, methodName, null, sql);
			while (sql.getNextException() != null)
				Utils.logException(_logger, CLS, methodName, null, sql = sql.getNextException());
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason cfr = CFReason.UNKNOWN_ERROR; 
			cfr.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR);			
		} finally {
			DBManager.returnConnection(conn);
		}
		return ret_seq;
	}
	/**
	 * MAPPING_ID is not part of this WHERE clause. If several mappings share the band, only the
	 * first row returned is mapped. The result is null when none matches.
	 */
	public static SeqStatusPOJO getByImportIdAndSeqBand(Connection conn, long id, long seq_band) throws DAOException{
		String methodName = "getByImportId";
		if (_logger.isLoggable(Level.FINER)) _logger.entering(CLS, methodName, new Object[] { conn, Long.valueOf(id), Long.valueOf(seq_band) });
		SeqStatusPOJO ret_seq = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;		
		try {
			query = "SELECT IMPORT_ID, MAPPING_ID, SEQUENCE_BAND, BATCH_COUNT, BATCH_SIZE, RECORD_COUNT, START_TIMESTAMP, END_TIMESTAMP, IMPORT_STATUS_ID from CFAUDIT.DATA_IMPORT_SEQ_STATUS where IMPORT_ID=? AND SEQUENCE_BAND=?";
			if (_logger.isLoggable(Level.FINE)) _logger.logp(Level.FINE, CLS, methodName, query);
			st = conn.prepareStatement(query);
			st.setLong(1, id);
			st.setLong(2, seq_band);		
			rs = st.executeQuery();
			// Only the first row is read, so any further matches are ignored. For example, two
			// mappings under import 5 with band 2 yield just whichever row comes back first.
			if (rs.next()) {
				SeqStatusPOJO seqStatus = new SeqStatusPOJO();
				int pos = 1; 
				seqStatus.setImport_id(rs.getLong(pos++));
				seqStatus.setMappingId(rs.getLong(pos++));
				seqStatus.setSequence_band(rs.getLong(pos++));
				seqStatus.setBatch_count(rs.getLong(pos++));
				seqStatus.setBatch_size(rs.getLong(pos++));
				seqStatus.setRecord_count(rs.getLong(pos++));
				seqStatus.setSeq_start_time(StringUtils.convertToISOFormat(rs.getTimestamp(pos++)));
				seqStatus.setSeq_stop_time(StringUtils.convertToISOFormat(rs.getTimestamp(pos++)));
				seqStatus.setImport_status_id(rs.getLong(pos++));
				ret_seq = seqStatus;
			}
		} catch (SQLException se) {
			Utils.logException(_logger, CLS, methodName, query, se);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}
		
		if (_logger.isLoggable(Level.FINER)) _logger.exiting(CLS, methodName, ret_seq);
		return ret_seq;
	}	
}
