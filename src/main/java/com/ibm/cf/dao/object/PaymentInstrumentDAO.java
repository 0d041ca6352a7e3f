/*
 * Reads, writes and searches payment instrument rows in CFFACT.PAYMENT_INSTRUMENT, turning each
 * row into a PaymentInstrument with references to its transaction and account, plus its currency
 * and instrument type stereotypes. Single-row reads map columns by position, so each SELECT list
 * and the matching pos++ reads must stay in step. Writes run inside the caller's transaction,
 * which must have auto-commit off: replace deletes by physical object id and then inserts, and
 * insert resolves stereotypes to ids, stores the row, then rewrites the child rejections and
 * relationships under the generated key. Search runs a paged query for matching ids and then loads
 * each hit through PhysicalObjectDAO.
 */
package com.ibm.cf.dao.object;

import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.object.pojo.PaymentInstrument;
import com.ibm.cf.dao.object.pojo.PhysicalObject;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PaymentInstrumentDAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	private static final String CLS = PaymentInstrumentDAO.class.getName();
	private static final String PKG = PaymentInstrumentDAO.class.getPackage().getName();
	/**
	 * One logger is shared by the whole package, named after it rather than this class; CLS is
	 * passed separately so entries still show this class.
	 */
	private static final Logger _logger = Logger.getLogger(PKG);
	/**
	 * Message key handed to G11NUtils.getMessage so that input errors name the object type in the
	 * caller's locale.
	 */
	private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_PAYMENT_INSTRUMENT";
	
	/**
	 * The ORDER BY inside ROWNUMBER() is replaced text in search, so this exact phrase must match
	 * the literal used there. Column order (row number, physical object id, instrument id) is what
	 * processInitSearch reads.
	 */
	private static final String BASE_SELECT = "SELECT INT(ROWNUMBER() OVER(ORDER BY pi.physical_object_id asc)) as ROWNUM, pi.physical_object_id, pi.payment_instrument_id ";
	/**
	 * The alias pi is part of the contract: callers' where and order clauses refer to columns as
	 * pi.<column>.
	 */
	private static final String BASE_FROM = "from cffact.payment_instrument pi ";
	
	/**
	 * Value limits passed to Utils.checkValue on insert: 9 digits left and 2 right of the decimal
	 * point, per these names.
	 */
	private static int LEFT_OF_DECIMAL = 9;
	private static int RIGHT_OF_DECIMAL = 2;

	/**
	 * Loads the instrument whose PHYSICAL_OBJECT_ID is objectId and returns null if there is none.
	 * Only the first row is read. With fullObject true it also loads rejections and relationships,
	 * keyed by the instrument's own id, not by objectId.
	 */
	public static PaymentInstrument get(Connection conn, ULocale locale, long objectId, boolean fullObject) throws DAOException {
		String methodName = "get", query = null;
		
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName,
					new Object[] { conn, locale, Long.valueOf(objectId), Boolean.valueOf(fullObject) });
		}
		
		PaymentInstrument paymentInstrument = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		

		try {
			query = "SELECT " +
					"P.TRANSACTION_ID, " +
					"P.PAYMENT_INSTRUMENT_ID, " +
					"P.ACCOUNT_NUMBER, " +
					"P.ROUTING_CODE, " +
					"P.INSTRUMENT_NUMBER, " +
					"P.ACCOUNT_ID, " +
					"P.TIMESTAMP, " +
					"P.IMAGE, " +
					"P.ORGANIZATION_NAME, " +
					"P.VALUE, " +
					"C.STEREOTYPE, " +
					"P.DATE, " +
					"P.PAYLINE, " +
					"P.MEMOLINE, " +
					"P.IS_CROSSED, " +
					"P.ORIGIN_CODE, " +
					"PT.STEREOTYPE " +
					"FROM CFFACT.PAYMENT_INSTRUMENT P " +
					"LEFT OUTER JOIN CFFACT.CURRENCY C " +
					"ON P.CURRENCY_ID = C.CURRENCY_ID " +
					"LEFT OUTER JOIN CFFACT.PAYMENT_INSTRUMENT_TYPE PT " +
					"ON P.PAYMENT_INSTRUMENT_TYPE_ID = PT.PAYMENT_INSTRUMENT_TYPE_ID " +
					"WHERE PHYSICAL_OBJECT_ID = ?";

			_logger.fine(query);

			st = conn.prepareStatement(query);
			st.setLong(1, objectId);

			rs = st.executeQuery();
			// Each pos++ read below must follow the column order of the SELECT above; inserting a
			// column there shifts every later read.
			if (rs.next()) {
				paymentInstrument = new PaymentInstrument();
				int pos = 1;
				
				ObjectRef objRefTxn = new ObjectRef();
				objRefTxn.setObjectID(DBManager.getLong(rs, pos++));
				objRefTxn.setObjectType(ObjectType.TRANSACTION);
				// A reference is attached only when the id column is not NULL, so a missing link
				// leaves the field unset instead of holding an empty reference.
				if (objRefTxn.getObjectID() != null) {
					paymentInstrument.setTransaction(objRefTxn);
				}
				
				paymentInstrument.setId(DBManager.getLong(rs, pos++));
				paymentInstrument.setAccountNumber(DBManager.getString(rs, pos++));
				paymentInstrument.setRoutingCode(DBManager.getString(rs, pos++));
				paymentInstrument.setInstrumentNumber(DBManager.getString(rs, pos++));
				
				ObjectRef objRefAcc = new ObjectRef();
				objRefAcc.setObjectID(DBManager.getLong(rs, pos++));
				objRefAcc.setObjectType(ObjectType.ACCOUNT);
				if (objRefAcc.getObjectID() != null) {
					paymentInstrument.setAccount(objRefAcc);
				}
				
				paymentInstrument.setTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
				
				Blob blob = rs.getBlob(pos++);
				if (blob != null) {
					// Blob positions start at 1, and the whole blob is copied into a byte array;
					// the length is cast to int.
					paymentInstrument.setImage(blob.getBytes(1, (int) blob.length()));
				}
				
				paymentInstrument.setOrganizationName(DBManager.getString(rs, pos++));
				// The value is read with a scale of 2.
				paymentInstrument.setValue(DBManager.getBigDecimal(rs, pos++, 2));
				
				String currency = DBManager.getString(rs, pos++);
				// The currency stereotype is trimmed before use; a NULL value, from a missing or
				// unmatched currency id in the outer join, leaves currency unset.
				if (currency != null) {
					paymentInstrument.setCurrency(currency.trim());	
				}
				
				paymentInstrument.setDate(DBManager.getDate(rs, pos++));
				paymentInstrument.setPayline(DBManager.getString(rs, pos++));
				paymentInstrument.setMemoline(DBManager.getString(rs, pos++));				
				paymentInstrument.setCrossed(DBManager.getBoolean(rs, pos++));
				
				String originCode =  DBManager.getString(rs, pos++);
				if(originCode != null) {
					paymentInstrument.setOriginCode(originCode.trim());
				}
				
				paymentInstrument.setPaymentInstrumentType(DBManager.getString(rs, pos++));
				// The object id comes from the argument, since the query filters on it and does
				// not select it.
				paymentInstrument.setObjectId(objectId);
				if (fullObject) {
					paymentInstrument.setRejections(RejectionDAO.getAll(conn, paymentInstrument.getId().longValue()));

					paymentInstrument.setPaymentInstrumentsRelationships(
							PaymentInstrumentRelationshipDAO.getAll(conn, paymentInstrument.getId()));
				}
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "get", query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}
		
		_logger.exiting(CLS, "get", paymentInstrument);
		return paymentInstrument;
	}

	
	/**
	 * Same mapping as get, but keyed by PAYMENT_INSTRUMENT_ID and selecting PHYSICAL_OBJECT_ID in
	 * place of the instrument id. It never loads rejections or relationships and returns null when
	 * no row matches.
	 */
	public static PaymentInstrument getByInstrumentId(Connection conn, long instrumentId) throws DAOException {
		String methodName = "getByInstrumentId", query = null;
		
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName,
					new Object[] { conn, Long.valueOf(instrumentId)});
		}
		
		PaymentInstrument paymentInstrument = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		

		try {
			query = "SELECT " +
					"P.TRANSACTION_ID, " +
					"P.PHYSICAL_OBJECT_ID, " +
					"P.ACCOUNT_NUMBER, " +
					"P.ROUTING_CODE, " +
					"P.INSTRUMENT_NUMBER, " +
					"P.ACCOUNT_ID, " +
					"P.TIMESTAMP, " +
					"P.IMAGE, " +
					"P.ORGANIZATION_NAME, " +
					"P.VALUE, " +
					"C.STEREOTYPE, " +
					"P.DATE, " +
					"P.PAYLINE, " +
					"P.MEMOLINE, " +
					"P.IS_CROSSED, " +
					"P.ORIGIN_CODE, " +
					"PT.STEREOTYPE " +
					"FROM CFFACT.PAYMENT_INSTRUMENT P " +
					"LEFT OUTER JOIN CFFACT.CURRENCY C " +
					"ON P.CURRENCY_ID = C.CURRENCY_ID " +
					"LEFT OUTER JOIN CFFACT.PAYMENT_INSTRUMENT_TYPE PT " +
					"ON P.PAYMENT_INSTRUMENT_TYPE_ID = PT.PAYMENT_INSTRUMENT_TYPE_ID " +
					"WHERE PAYMENT_INSTRUMENT_ID = ?";

			_logger.fine(query);

			st = conn.prepareStatement(query);
			st.setLong(1, instrumentId);

			rs = st.executeQuery();
			// This loops instead of testing once, so if several rows matched, the object from the
			// last row is returned.
			while (rs.next()) {
				
				paymentInstrument = new PaymentInstrument();
				int pos = 1;
				
				ObjectRef objRefTxn = new ObjectRef();
				objRefTxn.setObjectID(DBManager.getLong(rs, pos++));
				objRefTxn.setObjectType(ObjectType.TRANSACTION);
				if (objRefTxn.getObjectID() != null) {
					paymentInstrument.setTransaction(objRefTxn);
				}
				
				paymentInstrument.setObjectId(DBManager.getLong(rs, pos++));
				paymentInstrument.setAccountNumber(DBManager.getString(rs, pos++));
				paymentInstrument.setRoutingCode(DBManager.getString(rs, pos++));
				paymentInstrument.setInstrumentNumber(DBManager.getString(rs, pos++));
				
				ObjectRef objRefAcc = new ObjectRef();
				objRefAcc.setObjectID(DBManager.getLong(rs, pos++));
				objRefAcc.setObjectType(ObjectType.ACCOUNT);
				if (objRefAcc.getObjectID() != null) {
					paymentInstrument.setAccount(objRefAcc);
				}
				
				paymentInstrument.setTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
				
				Blob blob = rs.getBlob(pos++);
				if (blob != null) {
					paymentInstrument.setImage(blob.getBytes(1, (int) blob.length()));
				}
				
				paymentInstrument.setOrganizationName(DBManager.getString(rs, pos++));
				paymentInstrument.setValue(DBManager.getBigDecimal(rs, pos++, 2));
				
				String currency = DBManager.getString(rs, pos++);
				if (currency != null) {
					paymentInstrument.setCurrency(currency.trim());	
				}
				
				paymentInstrument.setDate(DBManager.getDate(rs, pos++));
				paymentInstrument.setPayline(DBManager.getString(rs, pos++));
				paymentInstrument.setMemoline(DBManager.getString(rs, pos++));				
				paymentInstrument.setCrossed(DBManager.getBoolean(rs, pos++));
				
				String originCode =  DBManager.getString(rs, pos++);
				if(originCode != null) {
					paymentInstrument.setOriginCode(originCode.trim());
				}
				
				paymentInstrument.setPaymentInstrumentType(DBManager.getString(rs, pos++));
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "getByInstrumentId", query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}
		
		_logger.exiting(CLS, "getByInstrumentId", paymentInstrument);
		return paymentInstrument;
	}
	
	/**
	 * Borrows a pooled connection for one lookup; the finally block returns it even when the query
	 * fails.
	 */
	public static PaymentInstrument getByInstrumentId(long instrumentId)
			throws DAOException {
		String methodName = "getByInstrumentId";
		Connection conn = null;
		try {
			conn = DBManager.getConnection();

			return getByInstrumentId(conn, instrumentId);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "getByInstrumentId", null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.returnConnection(conn);
		}
	}	
	
	/**
	 * Inserts one instrument row for objectId and stores the generated key back into pi. A null pi
	 * does nothing, not even the exit trace. Auto-commit must be off, because the row and its
	 * child rows are written in the caller's transaction.
	 */
	public static void insert(Connection conn, ULocale locale, PaymentInstrument pi, Long objectId)
			throws DAOException, DAOInputException {
		String methodName = "insert";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName,
					new Object[] { conn, locale, pi, objectId });
		}

		DBManager.checkAutoCommitDisabled(conn);

		if (pi != null) {
			String sql = null;
			PreparedStatement stmnt = null;
			ResultSet rs = null;

			try {

				// The column order must match the parameter positions set below.
				sql = "INSERT INTO CFFACT.PAYMENT_INSTRUMENT ( "
						+ "PHYSICAL_OBJECT_ID, TRANSACTION_ID, ACCOUNT_NUMBER, ROUTING_CODE, INSTRUMENT_NUMBER, ACCOUNT_ID, "
						+ " IMAGE, ORGANIZATION_NAME, VALUE, CURRENCY_ID, "
						+ "DATE, PAYLINE, MEMOLINE, IS_CROSSED, ORIGIN_CODE, "
						+ "PAYMENT_INSTRUMENT_TYPE_ID)" + " values ("
						+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
						+ "?, ?, ?, ?, ?, ?)";

				// Generated keys are requested so the new instrument id can be read back after
				// executeUpdate.
				stmnt = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
				_logger.fine(sql);

				// Stereotype names are resolved to foreign-key ids before any binding, so an
				// unknown type or currency fails with UNKNOWN_STEREOTYPE before anything is
				// written; null names are stored as NULL ids.
				Long instTypeId = null;
				String instType = pi.getPaymentInstrumentType();
				if (instType != null) {
					GenericTypePOJO instTypePojo = GenericTypeDAO.getByStereotype(
							conn, StereotypeLookupType.PAYMENT_INSTRUMENT_TYPE, instType);
					if (instTypePojo == null) {
						throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE,
                                new Object[] { instType, StereotypeLookupType.PAYMENT_INSTRUMENT_TYPE.getTable() });	
					}
					instTypeId = instTypePojo.getId();
				}

				Long currencyId = null;
				String currency = pi.getCurrency();
				if (currency != null) {
					GenericTypePOJO currencyType = GenericTypeDAO.getByStereotype(
							conn, StereotypeLookupType.CURRENCY_TYPE, currency);
					if (currencyType == null) {
						throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE,
                                new Object[] { currency, StereotypeLookupType.CURRENCY_TYPE.getTable() });
					}
					currencyId = currencyType.getId();
				}

				// Rejected here with VALUE_OUT_OF_BOUNDS rather than left to fail in the database,
				// so the message can show the value and the target column.
				if (!Utils.checkValue(pi.getValue(), LEFT_OF_DECIMAL, RIGHT_OF_DECIMAL)) {
					throw new DAOInputException(CFReason.VALUE_OUT_OF_BOUNDS,
						new Object[] { String.valueOf(pi.getValue()), "CFFACT.T_PAYMENT_INSTRUMENT.VALUE" });
				}


				int pos = 1;

				DBManager.setLong(stmnt, pos++, objectId);
				
				ObjectRef txn = pi.getTransaction();
				// A missing transaction or account reference binds NULL in its slot, which keeps
				// the later parameter positions correct.
				if (txn != null) {
					DBManager.setLong(stmnt, pos++, txn.getObjectID());
				} else {
					DBManager.setLong(stmnt, pos++, null);
				}	
				
				DBManager.setString(stmnt, pos++, pi.getAccountNumber());
				DBManager.setString(stmnt, pos++, pi.getRoutingCode());
				DBManager.setString(stmnt, pos++, pi.getInstrumentNumber());
				
				ObjectRef acc = pi.getAccount();
				if (acc != null) {
					DBManager.setLong(stmnt, pos++, acc.getObjectID());
				} else {
					DBManager.setLong(stmnt, pos++, null);
				}
				
				byte[] image = pi.getImage();
				// An empty image array is stored as NULL, the same as a null image.
				if(image != null && image.length>0) {
					Blob blob = conn.createBlob();
					blob.setBytes(1, image);
					stmnt.setBlob(pos++, blob);
				} else {
					stmnt.setNull(pos++, java.sql.Types.BLOB);
				}
				
				DBManager.setString(stmnt,pos++, pi.getOrganizationName());
				DBManager.setBigDecimal(stmnt, pos++, pi.getValue());
				DBManager.setLong(stmnt, pos++, currencyId);
				DBManager.setDate(stmnt, pos++, pi.getDate());
				DBManager.setString(stmnt,pos++, pi.getPayline());
				DBManager.setString(stmnt, pos++, pi.getMemoline());
				DBManager.setBoolean(stmnt, pos++, pi.isCrossed());
				DBManager.setString(stmnt, pos++, pi.getOriginCode());
				DBManager.setLong(stmnt, pos++, instTypeId);

				stmnt.executeUpdate();

				rs = stmnt.getGeneratedKeys();
				// Only one key is expected; if several came back, the last one would win.
				while (rs.next()) {
					pi.setId(rs.getLong(1));
				}

				// Child rows are written only after the key is known, since both replaces are
				// keyed by pi.getId().
				PaymentInstrumentRelationshipDAO.replace(conn, locale, pi.getPaymentInstrumentsRelationships(), pi.getId());
				
				RejectionDAO.replace(conn, locale, pi.getRejections(), pi.getId());

			} catch (SQLIntegrityConstraintViolationException e) {
				Utils.logException(_logger, CLS, "insert", sql, e);
				throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING )});
			} catch (SQLDataException e) {
				Utils.logException(_logger, CLS, "insert", sql, e);
				throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
			} catch (SQLException e) {
				Utils.logException(_logger, CLS, "insert", null, e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			} finally {
				DBManager.close(rs);
				DBManager.close(stmnt);
			}
			_logger.exiting(CLS, "insert");
		}
	}

	/**
	 * Removes every instrument row for objectId; finding no row is not an error.
	 */
	private static void delete(Connection conn, Long objectId)
			throws DAOInputException, DAOException {
		String methodName = "delete";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, objectId });
		}
		DBManager.checkAutoCommitDisabled(conn);
		PreparedStatement ps = null;
		
		String query = "DELETE FROM CFFACT.PAYMENT_INSTRUMENT where PHYSICAL_OBJECT_ID = ?";
		_logger.fine(query);
		
		try {
			ps = conn.prepareStatement(query);
			DBManager.setLong(ps, 1, objectId);
			ps.executeUpdate();
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(ps);
		}
		
		_logger.exiting(CLS, "delete");
	}
	
	/**
	 * Swaps the stored instrument for objectId: the old row goes first, then pi is inserted. When
	 * pi is null the row is only removed.
	 */
	public static void replace(Connection conn, ULocale locale, PaymentInstrument pi, Long objectId)
			throws DAOInputException, DAOException {
		String methodName = "replace";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName,
					new Object[] { conn, locale, pi, objectId });
		}
		DBManager.checkAutoCommitDisabled(conn);
		
		delete(conn, objectId);
		insert(conn, locale, pi, objectId);
		// Rejections and relationships are replaced again under the new id after insert has
		// already written them.
		if (pi != null) {
			RejectionDAO.replace(conn, locale, pi.getRejections(), pi.getId());
			PaymentInstrumentRelationshipDAO.replace(conn, locale, pi.getPaymentInstrumentsRelationships(), pi.getId());
		}
	}

	/**
	 * Returns the base FROM clause, so callers building where clauses can use the pi alias.
	 */
	public static String getFrom() {
		return BASE_FROM;
	}
	
	/**
	 * Builds a paged query around the caller's where clause, binds parms as strings, and reloads
	 * each hit as a full PhysicalObject. A null or empty where clause, or a query that matches
	 * nothing, returns null rather than an empty list.
	 */
	public static List<PhysicalObject> search(Connection conn, ULocale locale,
			String selectClause, String fromClause, 
			String wheres, String orderClause,
			Map<Integer, String> parms, boolean isFullObject,
			long offset, long count) throws DAOException {
		
		String methodName = "search";
		String initSelects = BASE_SELECT;
		String froms = BASE_FROM;
		// One row past the page is fetched: offset 20 and count 10 give maxRows 31, so rows 21 to
		// 31 (up to 11) are kept.
		long maxRows = offset+count+1;

		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn,
					selectClause, fromClause, wheres, orderClause, parms,
					Boolean.valueOf(isFullObject), Long.valueOf(offset),
					Long.valueOf(count) });
		}

		if ((wheres == null) || (wheres.isEmpty())) {
			return null;
		}

		List<PhysicalObject> objects = null;
		List<PhysicalObject> returnObjectList = new ArrayList<PhysicalObject>();
		PreparedStatement prepStmt = null;
		ResultSet rs = null;

		StringBuilder query = new StringBuilder();
		List<PaymentInstrument> piList = null;

		// Append the caller's from clause to the base from clause
		froms = froms + fromClause;

		try {
			// The caller's order clause replaces the default inside ROWNUMBER() as well, so row
			// numbers and the outer ordering agree and the page window stays consistent.
			if (orderClause != null && !orderClause.isEmpty()) initSelects = initSelects.replace("ORDER BY pi.physical_object_id asc", orderClause.trim());
			query.append("SELECT X.* FROM (");			
			// orderClause is concatenated directly after the where clause, so it needs its own
			// leading space; if none, rows sort by physical_object_id. ROWNUM is numbered in the
			// same order, so the page window follows it.
			query.append(initSelects + froms + " WHERE " + wheres + (orderClause == null || orderClause.isEmpty() ? " ORDER BY pi.physical_object_id asc" : orderClause));
		
			// FETCH FIRST trims the inner result to maxRows before the outer filter on ROWNUM
			// picks the page.
			query.append(" FETCH FIRST ").append(maxRows).append(" ROWS ONLY ");
			
			query.append(") X ");			
			query.append("WHERE ROWNUM BETWEEN ").append(offset+1).append(" AND ").append(maxRows);			
			
			prepStmt = conn.prepareStatement(query.toString());
			
			// Keys are JDBC parameter positions starting at 1, and every value is bound with
			// setString.
			for (Integer i : parms.keySet()) {
				prepStmt.setString(i.intValue(), parms.get(i));
				if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLS, methodName,
							", index: " + i + ", parm: " + parms.get(i));
				}
			}
			
			_logger.fine(query.toString());

			rs = prepStmt.executeQuery();

			piList = PaymentInstrumentDAO.processInitSearch(conn, rs);
			if ((piList != null) && (!piList.isEmpty())) {
				for (PaymentInstrument pi : piList) {
					// Each hit is reloaded through PhysicalObjectDAO; hits that return null are
					// dropped, so the list can be shorter than the page.
					PhysicalObject returnObject = PhysicalObjectDAO.get(conn, locale, pi.getObjectId(), isFullObject);
					if (returnObject != null) {
						returnObjectList.add(returnObject);
					}
				}
			} else {
				// objects is null here, so a search with no hits returns null.
				returnObjectList = objects;
			}
		} catch (SQLException e) {
			// SQL error code -302 is not rethrown; the method goes on to return the list as it
			// stands, which is empty when the failure came before any hits were loaded.
			if (e.getErrorCode() == -302) {
				objects = new ArrayList<PhysicalObject>();
			}
			else {
				Utils.logException(_logger, CLS, "doSearch", query.toString(),
						e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			}
		} finally {
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}
		_logger.exiting(CLS, methodName);
		return returnObjectList;
	}

	/**
	 * Reads only the id columns of the BASE_SELECT layout: position 1 is the row number, 2 the
	 * physical object id and 3 the instrument id.
	 */
	private static List<PaymentInstrument> processInitSearch(Connection conn, ResultSet rs) 
			throws DAOException, SQLException {

		List<PaymentInstrument> piList = new ArrayList<PaymentInstrument>();

		while (rs.next()) {
			PaymentInstrument pi = new PaymentInstrument();
			
			int pos = 1;

			++pos; // skip row number
            pi.setObjectId(rs.getLong(pos++));
            pi.setId(rs.getLong(pos++));
            
			piList.add(pi);
		}
		return piList;
	}
}
