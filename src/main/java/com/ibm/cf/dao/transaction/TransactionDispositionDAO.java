/*
 * Reads and replaces the dispositions recorded for a transaction, each a typed, timestamped reason
 * with its own property list. Reads join TRANSACTION_DISPOSITION to its type table so the type
 * comes back as a stereotype string, then load each disposition's properties through PropertyDAO.
 * Replacing deletes all existing rows for the transaction and reinserts the supplied list, reading
 * back each generated disposition ID so that disposition's properties can be stored against it.
 * Timestamps travel as ISO strings converted by StringUtils, and SQL failures are logged and
 * turned into DAOException or, for bad input, DAOInputException.
 */
package com.ibm.cf.dao.transaction;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.PropertyDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.PropertyType;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.transaction.pojo.TransactionDisposition;
import com.ibm.cf.dao.transaction.pojo.TransactionDispositions;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TransactionDispositionDAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n"; //$NON-NLS-1$

	/** 
	 * The name of this class, used by logging.
	 */ 
	private static final String CLS = TransactionDispositionDAO.class.getName();

	private static final String PKG =  TransactionDispositionDAO.class.getPackage().getName();

	private static final Logger _logger = Logger.getLogger(PKG);
	
	private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_TRANSACTION_DISPOSITION";
	
	/**
	 * The three fragments are concatenated into one query, so each keeps its trailing space; the
	 * column order here must match the positional reads in processMultipleResultSet.
	 */
	private static final String BASE_SELECT = 
		"SELECT A.TRANSACTION_DISPOSITION_ID, B.STEREOTYPE, A.DISPOSITION_REASON, A.DISPOSITION_TIMESTAMP ";
	
	private static final String BASE_FROM = 
		"FROM CFFACT.TRANSACTION_DISPOSITION A, CFFACT.TRANSACTION_DISPOSITION_TYPE B ";
	
	private static final String BASE_WHERE = 
		"WHERE A.TRANSACTION_DISPOSITION_TYPE_ID = B.TRANSACTION_DISPOSITION_TYPE_ID ";

	/**
	 * Returns null instead of an empty wrapper when the transaction has no dispositions; uses the
	 * caller's connection and leaves it open.
	 */
	public static TransactionDispositions getAll(Connection conn, long id)
	throws DAOException {
		final String methodName = "getAll"; //$NON-NLS-1$
		
		final Level level = Level.FINER;

		if (_logger.isLoggable(level)) {
			_logger.entering(CLS, methodName, new Object[] {conn, id});
		}
		List<TransactionDisposition> tdlist = null;
		TransactionDispositions result = null;
		TransactionDispositions txDispositions = new TransactionDispositions();
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
		
		try {

			query = 
					BASE_SELECT + BASE_FROM + BASE_WHERE +
					"AND A.TRANSACTION_ID = ?"; //$NON-NLS-1$
			
			_logger.fine(query);
			
			st = conn.prepareStatement(query);
			st.setLong(1, id);
			rs = st.executeQuery();
			
			txDispositions.setTransactionDispositions(processMultipleResultSet(conn, rs));

		} catch (SQLException e) {			
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);			
			
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}	
		
		tdlist = txDispositions.getTransactionDispositions();
		
		if(tdlist != null && tdlist.size() > 0) {
			result = txDispositions;
		}

		_logger.exiting(CLS, methodName, result);
		return result;
	}
	
	/**
	 * Maps each row by position in BASE_SELECT order: disposition ID, type stereotype, reason,
	 * then timestamp converted to an ISO string. One extra PropertyDAO query runs per row on the
	 * same connection while rs is still open.
	 */
	private static List<TransactionDisposition> processMultipleResultSet(Connection conn, ResultSet rs) throws DAOException, SQLException {
		DBManager.checkAutoCommitDisabled(conn);
		List<TransactionDisposition> tdlist = new ArrayList<TransactionDisposition>();
				
		while (rs.next()) {
			TransactionDisposition tdDB = new TransactionDisposition();
			int pos = 1;
			tdDB.setDispositionId(DBManager.getLong(rs, pos++));
			tdDB.setDispositionType((DBManager.getString(rs, pos++)));
			tdDB.setReason(DBManager.getString(rs, pos++));
			tdDB.setTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
			
			tdlist.add(tdDB);
			
			// Now that we have the real disposition ID - get the properties and set the property list
			tdDB.setProperties(PropertyDAO.getAll(conn, PropertyType.TRANSACTION_DISPOSITION_PROPERTY, tdDB.getDispositionId()));
		}
		
		return tdlist;
	}	

	/**
	 * Overload that obtains its own connection from DBManager and hands it back in finally, on
	 * success or failure; an SQLException here is logged with a null query.
	 */
	public static TransactionDispositions getAll(long id)
	throws DAOException {

		final String methodName = "getAll"; //$NON-NLS-1$
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			return getAll(conn, id);

		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);

		} finally {
			DBManager.returnConnection(conn);
		}
	}	
	
	/**
	 * Only replace calls this; it removes every disposition row of the transaction, and matching
	 * zero rows is not an error.
	 */
	private static void delete(Connection conn, Long id)
	throws DAOException {

		final String methodName = "delete"; //$NON-NLS-1$
		final Level level = Level.FINE;

		if (_logger.isLoggable(level)) {
			_logger.entering(CLS, methodName, new Object[] {conn, id});
		}

		String query = null;
		PreparedStatement ps = null;
		try {

			query = "DELETE FROM CFFACT.TRANSACTION_DISPOSITION WHERE TRANSACTION_ID = ?"; //$NON-NLS-1$
			_logger.fine(query);
			ps = conn.prepareStatement(query);
			DBManager.setLong(ps, 1, id);

			ps.execute();

		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);

		} finally {
			DBManager.close(ps);
		}

		_logger.exiting(CLS, methodName);
	}

	/**
	 * Delete must come before insert, or the old rows would remain next to the new ones; a null or
	 * empty txnDispositions therefore leaves the transaction with no dispositions. Nothing here
	 * commits or rolls back, so a failure during insert leaves the delete to the caller's
	 * connection handling.
	 */
	public static void replace(Connection conn, ULocale locale, Long id, TransactionDispositions txnDispositions)
	throws DAOException, DAOInputException {

		final String methodName = "replace"; //$NON-NLS-1$
		final Level level = Level.FINE;
		if (_logger.isLoggable(level)) {
			_logger.entering(CLS, methodName, new Object[] {conn, id, txnDispositions});
		}

		// remove all dispositions for this transaction ID because they will be replaced with the new data
		delete(conn, id);

		// Now insert the new rows
		insert(conn, locale, id, txnDispositions);

		_logger.exiting(CLS, methodName);
	}
	
	/**
	 * The statement is prepared with RETURN_GENERATED_KEYS so each new TRANSACTION_DISPOSITION_ID
	 * can be read back. The caller's objects are modified in place: each receives its new ID and
	 * its reason as passed through truncation.
	 */
	private static void insert(Connection conn, ULocale locale, Long id, TransactionDispositions txnDispositions)
	throws DAOException, DAOInputException{
		
		final String methodName = "insert"; //$NON-NLS-1$
		final Level level = Level.FINE;
		if (_logger.isLoggable(level)) {
			_logger.entering(CLS, methodName, new Object[] {conn, id, txnDispositions});
		}
		
		if (txnDispositions != null) {
			List<TransactionDisposition> txnDispositionList = txnDispositions.getTransactionDispositions();
			if (txnDispositionList != null && txnDispositionList.size() > 0) {
				String query = null;
				PreparedStatement ps = null;
				ResultSet rsKeys = null;
				try {
					query = "INSERT INTO CFFACT.TRANSACTION_DISPOSITION (TRANSACTION_ID, TRANSACTION_DISPOSITION_TYPE_ID, DISPOSITION_REASON, DISPOSITION_TIMESTAMP) VALUES ( ?, ?, ?, ?) "; //$NON-NLS-1$
					_logger.fine(query);
					ps = conn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
					
					for (TransactionDisposition txndisposition : txnDispositionList) {
						if (txndisposition != null) {
							// Verify disposition type for this row
							Long txnDispositionTypeId = null;
							// A null type is stored as a null TRANSACTION_DISPOSITION_TYPE_ID; an
							// unknown stereotype stops the loop with UNKNOWN_STEREOTYPE, naming
							// the value and its lookup table.
							if (txndisposition.getDispositionType() != null) {
								// Check disposition type stereotype
								GenericTypePOJO dispositionTypePojo = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.TRANSACTION_DISPOSITION_TYPE, txndisposition.getDispositionType());
								if (dispositionTypePojo == null) {
									throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object [] {txndisposition.getDispositionType(), StereotypeLookupType.TRANSACTION_DISPOSITION_TYPE.getTable()});
								}
								txnDispositionTypeId = dispositionTypePojo.getId();
							}

							// Standard conversions
							Calendar timeSt = StringUtils.convertFromISOFormat("timeStamp", txndisposition.getTimestamp()); //$NON-NLS-1$									

							int pos = 1;
							// Add possible truncating of data for fields coming as input
							// Set specific field types so that a lack of input will not cause a SQL exception
							txndisposition.setReason(StringUtils.truncate(txndisposition.getReason(), 2000));

							DBManager.setLong(ps, pos++, id);
							DBManager.setLong(ps, pos++, txnDispositionTypeId);
							DBManager.setString(ps, pos++, txndisposition.getReason());
							DBManager.setTimestamp(ps, pos++, timeSt);

							ps.executeUpdate();
							
							// Generated keys are read right after each executeUpdate, since they
							// belong to the latest execution of ps; the key sits in column 1.
							rsKeys = ps.getGeneratedKeys();
							rsKeys.next();
							txndisposition.setDispositionId(rsKeys.getLong(1));
							
							// Properties are stored under the ID just generated, so this call has
							// to follow the key read above.
							PropertyDAO.upsert(conn, locale, PropertyType.TRANSACTION_DISPOSITION_PROPERTY, txndisposition.getProperties(), txndisposition.getDispositionId());
						}
					}

				} catch (CFException e) {
					throw new DAOInputException(e.getReasonCode(), e.getArgs());

				} catch (SQLDataException e) {
					Utils.logException(_logger, CLS, methodName, query, e);
					throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});

				} catch (SQLIntegrityConstraintViolationException e) {
					Utils.logException(_logger, CLS, methodName, query, e);
					throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object [] {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});

				} catch (SQLException e) {
					Utils.logException(_logger, CLS, methodName, query, e);
					throw new DAOException(CFReason.DATABASE_ERROR);

				} finally {
					DBManager.close(ps);
				}
			}
		}
		
		_logger.exiting(CLS, methodName);
	}
}
