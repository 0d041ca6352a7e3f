/*
 * Reads and rewrites the score bands that link each fraud assessment context to fraud assessment
 * values in CFFACT.CONTEXT_ASSESSMENT_VALUES. The public methods that take no Connection open one
 * with auto-commit off and hand it to an overload that takes a Connection. In finally they call
 * commitOrRollback and then return the connection. Every method first resolves the context
 * stereotype to its numeric id through GenericTypeDAO and raises DAOInputException with
 * UNKNOWN_STEREOTYPE when it is unknown. Replace deletes all rows for a context and then inserts
 * the given bands, while merge only adds bands whose value is not yet stored and then rereads the
 * context.
 */
package com.ibm.cf.dao.common;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.pojo.ContextAssessmentBand;
import com.ibm.cf.dao.common.pojo.ContextAssessmentValue;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOHandler;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class ContextAssessmentValueDAO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" //$NON-NLS-1$
			+ "\nPID 5725-P56\n" //$NON-NLS-1$
			+ "\n(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n" //$NON-NLS-1$
			+ "\nUS Government Users Restricted Rights - Use, duplication or" //$NON-NLS-1$
			+ "\ndisclosure restricted by GSA ADP Schedule Contract with" //$NON-NLS-1$
			+ "\nIBM Corp." +"\n\n"; //$NON-NLS-1$ //$NON-NLS-2$
	
	/**
	 * Class name passed as the source class to the logger's entering, exiting and exception
	 * records.
	 */
	private static final String CLS = ContextAssessmentValueDAO.class.getName();

	private static final CFMLogger _logger = CFMLogger.getLogger(
			ContextAssessmentValueDAO.class.getPackage().getName());
	
	/**
	 * Message key that G11NUtils.getMessage resolves in the caller's locale to name the object
	 * type in constraint-violation errors.
	 */
	private static final String OBJECT_TYPE_STRING= "OBJECT_TYPE_CONTEXT_VALUE_ASSESSMENT"; //$NON-NLS-1$
	
	/**
	 * Unlike replace, the finally block passes true to commitOrRollback on every path, including
	 * after an exception.
	 */
	public static List<ContextAssessmentValue> getAll(ULocale locale) throws DAOException, DAOInputException {
		final String METHOD_NAME = "getAll"; //$NON-NLS-1$
		
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			
			return getAll(conn, locale);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, METHOD_NAME, null, e);
			// Only SQLException is wrapped here; DAOException and DAOInputException from the inner
			// call pass through unchanged, and finally still returns the connection.
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}
	}
	
	/**
	 * Builds one result per FRAUD_ASSESSMENT_CONTEXT entry, in the order GenericTypeDAO.getAll
	 * lists them. Each entry costs a separate band query plus one value lookup per band row.
	 */
	private static List<ContextAssessmentValue> getAll(Connection conn, ULocale locale) throws DAOException, DAOInputException {
		final String methodName = "getAll"; //$NON-NLS-1$
		if ( _logger.isLoggable(Level.FINER) ) {
			_logger.entering(CLS, methodName, new Object[]{conn, locale});
		}
		
		List<ContextAssessmentValue> result = new ArrayList<ContextAssessmentValue>();
		
		List<GenericTypePOJO> contexts = GenericTypeDAO.getAll(conn, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT);
		for ( GenericTypePOJO context : contexts ) {
			result.add(get(conn, locale, context.getStereotype()));
		}
		
		_logger.exiting(CLS, methodName, result);
		return result;
	}
	
	public static ContextAssessmentValue get(ULocale locale, final String context) throws DAOException, DAOInputException {
		final String METHOD_NAME = "get"; //$NON-NLS-1$
		
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			
			return get(conn, locale, context);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, METHOD_NAME, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}
	}
   
	/**
	 * The caller owns the connection and its transaction, so merge can call this on rows it has
	 * not yet committed.
	 */
	public static ContextAssessmentValue get(Connection conn, final ULocale locale, final String context)
	throws DAOException, DAOInputException {
		final String METHOD_NAME = "get"; //$NON-NLS-1$
		
		// Descending MIN_SCORE puts the highest threshold first. For example, stored minimum
		// scores 0.2, 0.8 and 0.5 come back as 0.8, 0.5, 0.2.
		final String QUERY =
				"SELECT FRAUD_ASSESSMENT_VALUE_ID, MIN_SCORE FROM CFFACT.CONTEXT_ASSESSMENT_VALUES A " //$NON-NLS-1$
				+ "WHERE A.CONTEXT_ID = ? " //$NON-NLS-1$
				+ "ORDER BY MIN_SCORE DESC"; //$NON-NLS-1$
		
		_logger.entering(CLS, METHOD_NAME, new Object[] { conn, locale, context });
		
		final GenericTypePOJO type = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, context);
		if ( type == null ) {
			throw new DAOInputException(	
					CFReason.UNKNOWN_STEREOTYPE,
					new Object[] {
							context,
							StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT.getTable()
					}
			);
		}
		
		ContextAssessmentValue contextValue = new DAOHandler<ContextAssessmentValueDAO, ContextAssessmentValue>() {

			@Override
			protected ResultSet execute(PreparedStatement prepStmt) throws DAOException, SQLException {
				// Binds the resolved numeric context id, not the stereotype string the caller
				// passed.
				DBManager.setLong(prepStmt, 1, type.getId());
				return prepStmt.executeQuery();
			}

			@Override
			protected ContextAssessmentValue execute(Connection conn, ResultSet rs) throws DAOException, SQLException {
				return processMultipleResultSet(conn, locale, rs);
			}
			
		}.run("get", conn, QUERY); //$NON-NLS-1$

		// The query returns only value ids and scores, so the context name is copied from the
		// argument onto the result here.
		if ( contextValue != null ) {
			contextValue.setContext(context);
		}
		
		_logger.exiting(CLS, METHOD_NAME, contextValue);
		return contextValue;
	}
	
	/**
	 * Always returns a ContextAssessmentValue, so a context with no rows yields an empty value,
	 * not null. Auto-commit must be off on the connection.
	 */
	private static ContextAssessmentValue processMultipleResultSet(Connection conn, final ULocale locale, ResultSet rs)
	throws DAOException, SQLException {
		DBManager.checkAutoCommitDisabled(conn);
		
		ContextAssessmentValue contextValue = new ContextAssessmentValue();
		while (rs.next()) {
			ContextAssessmentBand band = new ContextAssessmentBand();
			// pos follows the SELECT column order: the value id first, then MIN_SCORE.
			int pos = 1;
			
			Long valueId = DBManager.getLong(rs, pos++);
			band.setMinScore(DBManager.getFloat(rs, pos++));

			// Turns each stored value id back into its stereotype with a lookup on the same
			// connection while the result set is still open.
			GenericTypePOJO valueType = GenericTypeDAO.getByID(conn, StereotypeLookupType.FRAUD_ASSESSMENT_VALUE, locale, valueId);
			band.setFraudAssessmentValue(valueType.getStereotype());
			
			contextValue.add(band);
		}
		
		return contextValue;
	}

	/**
	 * Replaces every context in one transaction. success becomes true only after all elements are
	 * processed, so a failure on any element passes false to commitOrRollback for the whole batch.
	 * A null list and null elements are skipped.
	 */
	public static void replace(ULocale locale, List<ContextAssessmentValue> values)
	throws DAOInputException , DAOException {
		final String METHOD_NAME = "replace"; //$NON-NLS-1$
		
		Connection conn = null;
		boolean success = false;
		
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			
			if ( values != null ) {
				for ( ContextAssessmentValue value : values ) {
					if ( value != null ) {
						replace(conn, locale, value);
					}
				}
			}
	
			success = true;
		}
		catch (SQLException e) {
			Utils.logException(_logger, CLS, METHOD_NAME, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} 
		finally {
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
	}
	
	/**
	 * Unlike the list form, a null value reaches the private overload and raises MISSING_ARG.
	 */
	public static void replace(ULocale locale, ContextAssessmentValue value) throws DAOInputException , DAOException {
		final String METHOD_NAME = "replace";  //$NON-NLS-1$
		
		Connection conn = null;
		boolean success = false;
		
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			
			replace(conn, locale, value);

			success = true;
		}
		catch (SQLException e) {
			Utils.logException(_logger, CLS, METHOD_NAME, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} 
		finally {
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
	}
	
	/**
	 * Deletes before it inserts. Doing the steps in the other order would wipe out the rows just
	 * written. A null or empty range list therefore leaves the context with no bands at all.
	 */
	private static void replace(Connection conn, ULocale locale, ContextAssessmentValue value)
	throws DAOInputException , DAOException {
		final String METHOD_NAME = "update"; //$NON-NLS-1$
		
		if ( _logger.isLoggable(Level.FINER) ) {
			_logger.entering(CLS, METHOD_NAME, new Object[]{conn, locale, value});
		}
		
		if ( value == null ) {
			throw new DAOInputException(CFReason.MISSING_ARG);
		}

		GenericTypePOJO type = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT,
				value.getContext());
		if (type == null) {
			throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE,
					new Object[] { value.getContext(),
							StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT.getTable() });
		}

		delete(conn, locale, type.getId());
		if ( value.getRanges() != null && value.getRanges().size() > 0 ) {
			insert(conn, locale, type.getId(), value);
		}
		
		_logger.exiting(CLS, METHOD_NAME);
	}
	
	/**
	 * Removes every band of one context.
	 */
	private static void delete(Connection conn, ULocale locale, Long contextId) throws DAOException {
		final String methodName = "delete";  //$NON-NLS-1$

		PreparedStatement ps = null;
		String query = "DELETE FROM CFFACT.CONTEXT_ASSESSMENT_VALUES " //$NON-NLS-1$
				+ "WHERE CONTEXT_ID = ?"; //$NON-NLS-1$
		
		try {
			_logger.fine(query);
			ps = conn.prepareStatement(query);
			DBManager.setLong(ps, 1, contextId);
			ps.executeUpdate();
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			// checkAccessFailure sees the exception before the generic DATABASE_ERROR is thrown.
			DBManager.checkAccessFailure(e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(ps);
		}
	}

	/**
	 * Reuses one prepared statement and rebinds all three parameters for each non-null band. The
	 * value id is looked up by stereotype in a subquery, so callers pass value names, not ids.
	 */
	private static void insert(Connection conn, ULocale locale,
			Long contextId, ContextAssessmentValue value) throws DAOException, DAOInputException {
		final String methodName = "insert";  //$NON-NLS-1$

		PreparedStatement ps = null;
		String query = "INSERT INTO CFFACT.CONTEXT_ASSESSMENT_VALUES " //$NON-NLS-1$
				+ "(CONTEXT_ID, MIN_SCORE, FRAUD_ASSESSMENT_VALUE_ID) " //$NON-NLS-1$
				+ "VALUES " //$NON-NLS-1$
				+ "(?, ?, " //$NON-NLS-1$
				+ "(SELECT FRAUD_ASSESSMENT_VALUE_ID " //$NON-NLS-1$
				+ "FROM CFFACT.FRAUD_ASSESSMENT_VALUE WHERE STEREOTYPE = ?))"; //$NON-NLS-1$
		
		try {
			_logger.fine(query);
			ps = conn.prepareStatement(query);
			for ( ContextAssessmentBand band : value.getRanges() ) {
				if ( band != null ) {
					int pos = 1;
					DBManager.setLong(ps, pos++, contextId);
					DBManager.setReal(ps, pos++, band.getMinScore());
					DBManager.setString(ps, pos++, band.getFraudAssessmentValue());
					ps.executeUpdate();
				}
			}
		}
		 catch (SQLIntegrityConstraintViolationException e) {
				Utils.logException(_logger, CLS, methodName, query, e);
				throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[]{
						G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
		 } catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(ps);
		}
	}
	
	/**
	 * The caller must supply a connection with auto-commit off and must commit it. Bands are
	 * matched on context id and value id only, and the statement has only a WHEN NOT MATCHED
	 * branch. An existing band therefore keeps its score: stored (HIGH, 0.9) with incoming (HIGH,
	 * 0.7) stays 0.9.
	 */
	public static ContextAssessmentValue merge(Connection conn, ULocale locale, ContextAssessmentValue value)
	throws DAOException, DAOInputException {
		final String methodName = "merge"; //$NON-NLS-1$
		
		DBManager.checkAutoCommitDisabled(conn);
		
		if ( value == null ) {
			throw new DAOInputException(CFReason.MISSING_ARG);
		}

		GenericTypePOJO type = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT,
				value.getContext());
		if (type == null) {
			throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE,
					new Object[] { value.getContext(),
							StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT.getTable() });
		}
		
		PreparedStatement ps = null;
		// SYSIBM.SYSDUMMY1 is Db2's one-row table, used here to turn the three bind parameters
		// into a single-row source for the MERGE.
		String query =
				"MERGE INTO CFFACT.CONTEXT_ASSESSMENT_VALUES TARGET USING ( " //$NON-NLS-1$
				+ "SELECT ? AS CONTEXT_ID, " //$NON-NLS-1$
				+ "? AS MIN_SCORE, " //$NON-NLS-1$
				+ "( SELECT FRAUD_ASSESSMENT_VALUE_ID " //$NON-NLS-1$
				+ "FROM CFFACT.FRAUD_ASSESSMENT_VALUE " //$NON-NLS-1$
				+ "WHERE STEREOTYPE = ? ) " //$NON-NLS-1$
				+ " AS FRAUD_ASSESSMENT_VALUE_ID " //$NON-NLS-1$
				+ " FROM SYSIBM.SYSDUMMY1 " //$NON-NLS-1$
				+ ") AS SOURCE ON " //$NON-NLS-1$
				+ "SOURCE.CONTEXT_ID = TARGET.CONTEXT_ID " //$NON-NLS-1$
				+ "AND SOURCE.FRAUD_ASSESSMENT_VALUE_ID = TARGET.FRAUD_ASSESSMENT_VALUE_ID " //$NON-NLS-1$
				+ " WHEN NOT MATCHED THEN INSERT ( CONTEXT_ID, FRAUD_ASSESSMENT_VALUE_ID, MIN_SCORE ) " //$NON-NLS-1$
				+ " VALUES ( SOURCE.CONTEXT_ID, SOURCE.FRAUD_ASSESSMENT_VALUE_ID, SOURCE.MIN_SCORE )"; //$NON-NLS-1$
		
		try {
			_logger.fine(query);
			ps = conn.prepareStatement(query);
			// A null range list inserts nothing, and the method still returns the stored bands.
			if ( value.getRanges() != null ) {
				for ( ContextAssessmentBand band : value.getRanges() ) {
					if ( band != null ) {
						int pos = 1;
						DBManager.setLong(ps, pos++, type.getId());
						DBManager.setReal(ps, pos++, band.getMinScore());
						DBManager.setString(ps, pos++, band.getFraudAssessmentValue());
						ps.executeUpdate();
					}
				}
			}
			
			// Rereads through get on the same connection, so the result includes rows inserted by
			// this uncommitted transaction and the context name is filled in.
			return get(conn, locale, value.getContext());
		}
		 catch (SQLIntegrityConstraintViolationException e) {
				Utils.logException(_logger, CLS, methodName, query, e);
				throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[]{
						G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
		 } catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(ps);
		}
	}
}
