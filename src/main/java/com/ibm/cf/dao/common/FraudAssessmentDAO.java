/*
 * Reads and writes fraud assessment rows for several kinds of business object: each
 * FraudAssessmentType constant supplies the table and key column spliced into the SQL text, while
 * ids go in as bind parameters. The read methods return all assessments of an object, the latest
 * assessment per context, or which disposition markers the object carries, resolving value and
 * disposition ids into Stereotype objects through GenericTypeDAO on the same connection. The
 * list-based insert drives the write path: it resolves type, context and disposition, checks that
 * the business object exists, then inserts a new row or updates the latest row in that context. It
 * passes DBManager.commitOrRollback a success flag that is set only after every entry is handled;
 * the other write methods leave commit to the caller.
 */
package com.ibm.cf.dao.common;

import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.pojo.FraudAssessment;
import com.ibm.cf.dao.common.pojo.FraudAssessmentResult;
import com.ibm.cf.dao.common.pojo.FraudAssessments;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Fraud assessment DAO.
 */
public class FraudAssessmentDAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
	/**
	 * Class name passed to every Logger.entering, exiting and exception log call so records name
	 * this class.
	 */
	private static final String CLS = FraudAssessmentDAO.class.getName();

	/**
	 * Fraud assessment type (contains also corresponding table names).
	 */
	public static enum FraudAssessmentType {
		ACCOUNT("CFFACT.ACCOUNT_FRAUD_ASSESSMENT", "ACCOUNT_ID"),
		PARTY("cffact.party_fraud_assessment", "PARTY_ID"),
		TRANSACTION("cffact.TRANSACTION_FRAUD_ASSESSMENT", "TRANSACTION_ID"),
		EVENT("cffact.event_fraud_assessment", "EVENT_ID"),
		GROUP("cffact.GROUP_FRAUD_ASSESSMENT", "GROUP_ID"),
		DOCUMENTREF("CFDOC.DOCUMENT_REF_FRAUD_ASSESSMENT", "DOCUMENT_REF_ID"),
		PHYS_OBJ("CFFACT.PHYSICAL_OBJECT_FRAUD_ASSESSMENT", "OBJECT_ID");

		/**
		 * Assessment table name, schema included; used after FROM, INSERT INTO and UPDATE.
		 */
		private String tableName;
		/**
		 * Foreign key column naming the business object in the assessment table; used in WHERE
		 * clauses and as the first column of inserts.
		 */
		private String key;

		private FraudAssessmentType(String tableName, String key) {
			this.tableName = tableName;
			this.key = key;
		}

		public String getTableName() {
			return tableName;
		}

		public String getKey() {
			return key;
		}
	}

	/**
	 * Message key resolved per locale by G11NUtils.getMessage to name the object type in
	 * DAOInputException parameters for constraint and size errors.
	 */
	private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_FRAUD_ASSESSMENT";
	/**
	 * Logger named after the package, so records from sibling DAO classes share it.
	 */
	private static final Logger _logger = Logger.getLogger(FraudAssessmentDAO.class.getPackage().getName());

	/**
	 * Get fraud assessments by business object id.
	 * 
	 * @param conn database connection.
	 * @param fraudType fraud type.
	 * @param objectId business object id.
	 * @return fraudAssessments fraudAssessments object or null if none exist.
	 * @throws DAOException.
	 */
	public static FraudAssessments getById(Connection conn, FraudAssessmentType fraudType, Long objectId) throws DAOException {
		// Returns every assessment row of the object, each joined to its context stereotype, in
		// the order the database yields them; an object with no rows gives null, never an empty
		// wrapper.
		final String methodName = "getById";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object[] { fraudType, objectId });
		// Runs before any SQL is built, so a connection that fails this check issues no query.
		DBManager.checkAutoCommitDisabled(conn);
		List<FraudAssessment> frdAssessments = null;
		String query = null;
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		try {
			final StringBuilder sb = new StringBuilder(400);
			sb.append("SELECT FRD.FRAUD_ASSESSMENT_ID, FRD.NAME, FRD.DESCRIPTION, ");
			sb.append("FRD.ASSESSMENT_TIMESTAMP, FRD.ASSESSMENT_SCORE,  FRDCXT.STEREOTYPE, ");
			sb.append("FRD.FRAUD_ASSESSMENT_VALUE_ID, FRD.DISPOSITION_ID ");
			// The table and key come from the enum constant; only the object id is bound, so
			// objectId must be non-null because setLong unboxes it.
			sb.append("FROM ").append(fraudType.getTableName()).append(" FRD ");
			sb.append("INNER JOIN CFFACT.FRAUD_ASSESSMENT_CONTEXT FRDCXT ON FRD.CONTEXT_ID = FRDCXT.CONTEXT_ID ");
			sb.append("WHERE ").append(fraudType.getKey()).append(" = ?");
			query = sb.toString();
			_logger.finer(query);
			prepStmt = conn.prepareStatement(query);
			prepStmt.setLong(1, objectId);
			rs = prepStmt.executeQuery();
			frdAssessments = new ArrayList<FraudAssessment>();
			while (rs.next()) {
				final FraudAssessment fa = new FraudAssessment();
				// Column positions follow the SELECT list above; adding or moving a selected
				// column means shifting every read after it.
				int pos = 1;
				fa.setId(DBManager.getLong(rs, pos++));
				fa.setName(DBManager.getString(rs, pos++));
				fa.setDescription(DBManager.getString(rs, pos++));
				fa.setAssessmentTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
				fa.setAssessmentScore(DBManager.getDouble(rs, pos++));
				// Context is read with plain rs.getString rather than a DBManager helper; the
				// inner join means each returned row has a matching context row.
				fa.setContext(rs.getString(pos++));
				// Value and disposition are optional ids; only non-null ids trigger a
				// GenericTypeDAO lookup, so each row can cost up to two extra queries.
				final Long frdAssessmentValueId = DBManager.getLong(rs, pos++);
				if (null != frdAssessmentValueId) {
					final Stereotype st = new Stereotype(StereotypeLookupType.FRAUD_ASSESSMENT_VALUE);
					st.setValue(GenericTypeDAO.getByID(conn, StereotypeLookupType.FRAUD_ASSESSMENT_VALUE, frdAssessmentValueId).getStereotype());
					fa.setValue(st);
				}
				final Long frdDispositionId = DBManager.getLong(rs, pos++);
				if (null != frdDispositionId) {
					final Stereotype st = new Stereotype(StereotypeLookupType.FRAUD_ASSESSMENT_DISPOSITION);
					st.setValue(GenericTypeDAO.getByID(conn, StereotypeLookupType.FRAUD_ASSESSMENT_DISPOSITION,
							frdDispositionId).getStereotype());
					fa.setDisposition(st);
				}
				frdAssessments.add(fa);
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}
		// frdAssessments is non-null here because a SQLException leaves the method by throwing
		// before this point.
		FraudAssessments result = null;
		if (frdAssessments.size() > 0) {
			result = new FraudAssessments();
			result.setFraudAssessment(frdAssessments);
		}
		_logger.exiting(CLS, methodName, result);
		return result;
	}

	/**
	 * Get latest fraud assessments by business object id by using FRAUD_ASSESSMENT_CONTEXT.STEREOTYPE.
	 * 
	 * @param conn database connection.
	 * @param fraudType fraud type.
	 * @param objectId business object id.
	 * @return fraudAssessments fraudAssessments object or null if does not exist.
	 * @throws DAOException.
	 */
	public static FraudAssessments getLatestByContext(Connection conn, FraudAssessmentType fraudType, Long objectId)
			throws DAOException {
		// Returns, for each context the object has assessments in, the row or rows carrying that
		// context's highest ASSESSMENT_TIMESTAMP. Example: object 7 with context 1 rows at T1 and
		// T2 and a context 2 row at T3 yields the T2 row and the T3 row. Two rows sharing the top
		// timestamp in one context are both returned.
		final String methodName = "getLatestByContext";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object[] { conn, fraudType, objectId });
		DBManager.checkAutoCommitDisabled(conn);
		List<FraudAssessment> frdAssessments = null;
		String query = null;
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		try {
			final StringBuilder sb = new StringBuilder(400);
			sb.append("SELECT FRD1.FRAUD_ASSESSMENT_ID, FRD1.NAME, FRD1.DESCRIPTION, FRD1.ASSESSMENT_TIMESTAMP, ");
			sb.append("FRD1.ASSESSMENT_SCORE,  FRD1.CONTEXT_ID, FRDCXT.STEREOTYPE, ");
			sb.append("FRD1.FRAUD_ASSESSMENT_VALUE_ID, FRD1.DISPOSITION_ID ");
			sb.append("FROM ").append(fraudType.getTableName()).append(" FRD1 ");
			sb.append("INNER JOIN ");
			// The derived table FRD2 holds one row per context with its latest timestamp for this
			// object; joining on both context and timestamp keeps only the newest rows.
			sb.append("(SELECT CONTEXT_ID, MAX(ASSESSMENT_TIMESTAMP) as MAX_TS FROM ").append(fraudType.getTableName())
					.append(" WHERE ");
			sb.append(fraudType.getKey()).append(" = ? GROUP BY CONTEXT_ID) as FRD2 ON FRD1.CONTEXT_ID = FRD2.CONTEXT_ID ");
			sb.append("AND FRD1.ASSESSMENT_TIMESTAMP = FRD2.MAX_TS ");
			sb.append("INNER JOIN CFFACT.FRAUD_ASSESSMENT_CONTEXT FRDCXT ON FRD1.CONTEXT_ID = FRDCXT.CONTEXT_ID ");
			// The outer filter repeats the key test so rows of other objects that share a context
			// and timestamp with FRD2 are not joined in.
			sb.append("WHERE ").append(fraudType.getKey()).append(" = ?");
			query = sb.toString();
			_logger.finer(query);
			prepStmt = conn.prepareStatement(query);
			// Two placeholders, one in the subquery and one in the outer WHERE, both take objectId
			// in that order.
			int pos = 1;
			prepStmt.setLong(pos++, objectId);
			prepStmt.setLong(pos++, objectId);
			rs = prepStmt.executeQuery();
			frdAssessments = new ArrayList<FraudAssessment>();
			while (rs.next()) {
				final FraudAssessment fa = new FraudAssessment();
				int pos1 = 1;
				fa.setId(DBManager.getLong(rs, pos1++));
				fa.setName(DBManager.getString(rs, pos1++));
				fa.setDescription(DBManager.getString(rs, pos1++));
				fa.setAssessmentTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos1++)));
				fa.setAssessmentScore(DBManager.getDouble(rs, pos1++));
				// Unlike getById, this query also reads CONTEXT_ID, so the column after the score
				// is the context id and the stereotype follows it.
				fa.setContextId(DBManager.getLong(rs, pos1++));
				fa.setContext(rs.getString(pos1++));
				final Long frdAssessmentValueId = DBManager.getLong(rs, pos1++);
				if (null != frdAssessmentValueId) {
					final Stereotype st = new Stereotype(StereotypeLookupType.FRAUD_ASSESSMENT_VALUE);
					st.setValue(GenericTypeDAO.getByID(conn, StereotypeLookupType.FRAUD_ASSESSMENT_VALUE, frdAssessmentValueId).getStereotype());
					fa.setValue(st);
				}
				final Long frdDispositionId = DBManager.getLong(rs, pos1++);
				if (null != frdDispositionId) {
					final Stereotype st = new Stereotype(StereotypeLookupType.FRAUD_ASSESSMENT_DISPOSITION);
					st.setValue(GenericTypeDAO.getByID(conn, StereotypeLookupType.FRAUD_ASSESSMENT_DISPOSITION,
							frdDispositionId).getStereotype());
					fa.setDisposition(st);
				}
				frdAssessments.add(fa);
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}
		// No rows gives null, matching getById.
		FraudAssessments result = null;
		if (frdAssessments.size() > 0) {
			result = new FraudAssessments();
			result.setFraudAssessment(frdAssessments);
		}
		_logger.exiting(CLS, methodName, result);
		return result;
	}

	/**
	 * Gets the id of the latest fraud assessment by business object id and context id.
	 * 
	 * @param conn database connection.
	 * @param fraudType fraud type.
	 * @param objectId business object id.
	 * @param contextId context table id.
	 * @return fraud assessment id or null if does not exist.
	 * @throws DAOException.
	 */
	public static Long getLatestByContext(Connection conn, FraudAssessmentType fraudType, Long objectId, Long contextId)
			throws DAOException {
		// Narrows the latest-per-context lookup to one context and returns only the assessment id,
		// or null when the object has no row in that context. insert(ULocale, List) uses it to
		// choose between inserting and updating; with tied timestamps the first row the database
		// returns wins.
		final String methodName = "getLatestByContext";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object[] { conn, fraudType, objectId, contextId });
		DBManager.checkAutoCommitDisabled(conn);
		Long result = null;
		String query = null;
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		try {
			final StringBuilder sb = new StringBuilder(400);
			sb.append("SELECT FRD1.FRAUD_ASSESSMENT_ID FROM ").append(fraudType.getTableName()).append(" FRD1 ");
			sb.append("INNER JOIN ");
			sb.append("(SELECT CONTEXT_ID, MAX(ASSESSMENT_TIMESTAMP) as MAX_TS FROM ").append(fraudType.getTableName())
					.append(" WHERE ");
			// The subquery filters on object and context, so FRD2 has at most one row.
			sb.append(fraudType.getKey()).append(" = ? AND CONTEXT_ID = ? ");
			sb.append("GROUP BY CONTEXT_ID) as FRD2 ON FRD1.CONTEXT_ID = FRD2.CONTEXT_ID AND FRD1.ASSESSMENT_TIMESTAMP = FRD2.MAX_TS ");
			sb.append("WHERE FRD1.").append(fraudType.getKey()).append(" = ?");
			query = sb.toString();
			_logger.finer(query);
			prepStmt = conn.prepareStatement(query);
			// Placeholder order is object id, context id, object id; contextId is unboxed and must
			// be non-null.
			int pos = 1;
			prepStmt.setLong(pos++, objectId);
			prepStmt.setLong(pos++, contextId);
			prepStmt.setLong(pos++, objectId);
			rs = prepStmt.executeQuery();
			if (rs.next()) {
				result = DBManager.getLong(rs, 1);
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}
		_logger.exiting(CLS, methodName, result);
		return result;
	}

	/**
	 * Get all disposition for business object id by using FRAUD_ASSESSMENT_DISPOSITION.STEREOTYPE.
	 * 
	 * @param conn database connection.
	 * @param fraudType fraud type.
	 * @param objectId business object id.
	 * @return map telling whether a "confirmed" and a "positive" disposition exist.
	 * @throws DAOException.
	 */
	public static Map<String, Boolean> getObjectMarkers(Connection conn, FraudAssessmentType fraudType, Long objectId)
			throws DAOException {
		// Scans the distinct disposition stereotypes attached to the object's assessments and
		// reports whether any equals "confirmed" or "positive".
		final String methodName = "getObjectMarkers";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object[] { conn, fraudType, objectId });
		DBManager.checkAutoCommitDisabled(conn);
		// Both keys are put with false first, so the returned map always has both keys even when
		// the object has no assessments or no dispositions.
		final Map<String, Boolean> objectMarkers = new HashMap<String, Boolean>();
		objectMarkers.put("confirmed", false);
		objectMarkers.put("positive", false);
		String query = null;
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		boolean result = false;
		try {
			final StringBuilder sb = new StringBuilder(400);
			sb.append("SELECT DISTINCT DISP.STEREOTYPE ");
			sb.append("FROM ").append(fraudType.getTableName()).append(" FRD ");
			// The inner join drops rows whose DISPOSITION_ID matches no disposition row, so those
			// never count as markers.
			sb.append("INNER JOIN CFFACT.FRAUD_ASSESSMENT_DISPOSITION DISP ON FRD.DISPOSITION_ID = DISP.DISPOSITION_ID ");
			sb.append("WHERE ").append(fraudType.getKey()).append(" = ?");
			query = sb.toString();
			_logger.finer(query);
			prepStmt = conn.prepareStatement(query);
			prepStmt.setLong(1, objectId);
			rs = prepStmt.executeQuery();
			while (rs.next()) {
				int pos = 1;
				final String frdVal = DBManager.getString(rs, pos++);
				// Matching is exact and case-sensitive; any other stereotype value is ignored.
				if ("confirmed".equals(frdVal)) {
					objectMarkers.put("confirmed", true);
				}
				if ("positive".equals(frdVal)) {
					objectMarkers.put("positive", true);
				}
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}
		_logger.exiting(CLS, methodName, result);
		return objectMarkers;
	}

	/**
	 * Inserts a fraud assessment.
	 * 
	 * @param conn database connection.
	 * @param locale locale.
	 * @param fraudType fraud type.
	 * @param objId fraud type business object ID.
	 * @param fa fraud assessment.
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public static void insert(Connection conn, ULocale locale, FraudAssessmentType fraudType,
			Long objId, FraudAssessment fa) throws DAOInputException, DAOException {
		// Inserts one assessment row and writes the generated FRAUD_ASSESSMENT_ID back into fa
		// through setId. Unlike the read methods it runs no auto-commit check, and it sets no
		// disposition.
		String methodName = "insert";
		final StringBuilder queryBuilder = new StringBuilder(400);
		queryBuilder.append("INSERT INTO ").append(fraudType.getTableName());
		queryBuilder.append(" (NAME, DESCRIPTION, ASSESSMENT_SCORE, FRAUD_ASSESSMENT_VALUE_ID, ");
		queryBuilder.append(fraudType.getKey()).append(", ");
		queryBuilder.append("CONTEXT_ID) VALUES( ?, ?, ?, ?, ?, ? )");
		String query = queryBuilder.toString();

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// RETURN_GENERATED_KEYS is needed for getGeneratedKeys below to yield the new id.
			ps = conn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
			int pos = 1;
			DBManager.setString(ps, pos++, fa.getName());
			DBManager.setString(ps, pos++, fa.getDescription());
			DBManager.setDouble(ps, pos++, fa.getAssessmentScore());
			// Score and value id go through DBManager setters, while objId and the context id use
			// ps.setLong directly, so those two must be non-null or unboxing throws.
			DBManager.setLong(ps, pos++, fa.getFraudAssessmentValueId());
			ps.setLong(pos++, objId);
			ps.setLong(pos++, fa.getContextId());
			ps.executeUpdate();
			rs = ps.getGeneratedKeys();
			if (rs.next()) {
				fa.setId(DBManager.getLong(rs, 1));
			}
		} catch (SQLIntegrityConstraintViolationException sqlice) {
			Utils.logException(_logger, CLS, methodName, query, sqlice);
			throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { G11NUtils.getMessage(locale,
					OBJECT_TYPE_STRING) });
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(ps);
		}
	}

	/**
	 * Inserts fraud assessment result.
	 * 
	 * @param conn database connection.
	 * @param locale locale.
	 * @param fraudType fraud type.
	 * @param objectId business object.
	 * @param contextId id for CFFACT.FRAUD_ASSESSMENT_CONTEXT.CONTEXT_ID.
	 * @param dispositionId id for CFFACT.FRAUD_ASSESSMENT_DISPOSITION.DISPOSITION_ID
	 * @param fa fraud assessment result.
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public static void insert(Connection conn, ULocale locale, FraudAssessmentType fraudType, Long objectId,
			Long contextId, Long dispositionId, FraudAssessmentResult fa) throws DAOInputException, DAOException {
		// Inserts an assessment row that has a context and disposition but no score or value id;
		// called by insert(ULocale, List) when no row exists yet for that object and context.
		final String methodName = "insert";
		final StringBuilder queryBuilder = new StringBuilder(400);
		queryBuilder.append("INSERT INTO ").append(fraudType.getTableName());
		// Column order here is key, context, name, description, disposition, and the setLong and
		// setString calls below follow it.
		queryBuilder.append(" (").append(fraudType.getKey()).append(", CONTEXT_ID, NAME, DESCRIPTION, DISPOSITION_ID) ");
		queryBuilder.append("VALUES (?, ?, ?, ?, ?)");
		String query = queryBuilder.toString();
		_logger.fine(query);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(query);
			int pos = 1;
			DBManager.setLong(ps, pos++, objectId);
			DBManager.setLong(ps, pos++, contextId);
			DBManager.setString(ps, pos++, fa.getName());
			DBManager.setString(ps, pos++, fa.getDescription());
			DBManager.setLong(ps, pos++, dispositionId);
			ps.executeUpdate();
		} catch (SQLDataException sdex) {
			Utils.logException(_logger, CLS, methodName, query, sdex);
			throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] { G11NUtils.getMessage(locale,
					OBJECT_TYPE_STRING) });
		} catch (SQLIntegrityConstraintViolationException sqlice) {
			Utils.logException(_logger, CLS, methodName, query, sqlice);
			throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { G11NUtils.getMessage(locale,
					OBJECT_TYPE_STRING) });
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(ps);
		}
	}

	/**
	 * Inserts fraud assessment results. In case business object does not exist, an exception is thrown.
	 * 
	 * @param locale locale.
	 * @param assessments fraud assessments.
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public static void insert(ULocale locale, List<FraudAssessmentResult> assessments) throws DAOException, DAOInputException {
		// Opens its own connection and processes the whole list in one transaction; null entries
		// are skipped, and an empty list commits without writing.
		String methodName = "insert";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, assessments);
		Connection conn = null;
		boolean success = false;
		try {
			conn = DBManager.getConnection();
			// Auto-commit is switched off before any DAO call, which the read helpers check and
			// which lets the finally block decide between commit and rollback.
			conn.setAutoCommit(false);
			for (FraudAssessmentResult fas : assessments) {
				if (fas != null) {
					final Long objectId = fas.getId();
					final String objectType = fas.getObjectType();
					FraudAssessmentType fraudType = null;
					// An unknown type string throws inside obtainFraudType; a known type with no
					// assessment table returns null and is rejected here with the same reason.
					fraudType = obtainFraudType(objectType);
					if (objectType == null || fraudType == null) {
						throw new DAOInputException(CFReason.UNKNOWN_OBJTYPE, new Object[] { objectType });
					}
					GenericTypePOJO context = null;
					GenericTypePOJO disposition = null;
					// A missing or unknown context name is rejected with UNKNOWN_STEREOTYPE and
					// the context table name, before the disposition is looked up.
					if (fas.getContext() != null) {
						context = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT,
								fas.getContext());
					}
					if (context == null) {
						throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] { fas.getContext(),
								StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT.getTable() });
					}
					if (fas.getDisposition() != null) {
						disposition = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.FRAUD_ASSESSMENT_DISPOSITION,
								fas.getDisposition());
					}
					if (disposition == null) {
						throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] { fas.getDisposition(),
								StereotypeLookupType.FRAUD_ASSESSMENT_DISPOSITION.getTable() });
					}
					// The object must exist in its base table; otherwise UNKNOWN_BUSINESS_OBJECT
					// is thrown and the whole batch rolls back.
					validateBusinessObject(conn, fraudType, objectId);
					final Long fraudAssessmentId = getLatestByContext(conn, fraudType, objectId, context.getId());
					// Upsert per context: a new row is inserted only when the object has none in
					// this context; otherwise the newest row gets the new name, description and
					// disposition.
					if (fraudAssessmentId == null) {
						insert(conn, locale, fraudType, objectId, context.getId(), disposition.getId(), fas);
					} else {
						setDisposition(conn, locale, fraudType, fraudAssessmentId, disposition.getId(), fas);
					}
				}
			}
			// Set only after every entry is processed; any exception leaves it false, so rows
			// written for earlier entries are rolled back too.
			success = true;
		} catch (DAOInputException dae) {
			throw dae;
		} catch (DAOException dae) {
			throw dae;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		} finally {
			// Runs on both success and failure, so the connection is always committed or rolled
			// back and then handed back to DBManager.
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
	}

	/**
	 * Chooses the base table of the business object for the type and throws
	 * UNKNOWN_BUSINESS_OBJECT, with the id and type as parameters, when no row has that id.
	 */
	private static void validateBusinessObject(Connection conn, FraudAssessmentType fraudType, Long objectId)
			throws DAOInputException, DAOException {

		final String methodName = "validateBusinessObject";

		_logger.entering(CLS, methodName, new Object[] { fraudType, objectId });

		String query = "";
		boolean found = false;

		// Each query selects the object's own id column, so existence only needs one returned row.
		switch (fraudType) {
		case ACCOUNT:
			query = "SELECT ACCOUNT_ID FROM CFFACT.ACCOUNT  WHERE ACCOUNT_ID = ?";
			break;
		case PARTY:
			query = "SELECT PARTY_ID  FROM CFFACT.PARTY  WHERE PARTY_ID = ?";
			break;
		case GROUP:
			query = "SELECT GROUP_ID FROM CFFACT.GEN_GROUP  WHERE GROUP_ID = ?";
			break;
		case EVENT:
			query = "SELECT EVENT_ID FROM CFFACT.EVENT  WHERE EVENT_ID = ?";
			break;
		case TRANSACTION:
			query = "SELECT TRANSACTION_ID FROM CFFACT.TRANSACTION_RECORDS  WHERE TRANSACTION_ID = ?";
			break;
		case PHYS_OBJ:
			query = "SELECT OBJECT_ID FROM CFFACT.PHYSICAL_OBJECT  WHERE OBJECT_ID = ?";
			break;
		default:
			break;
		}

		found = doesTargetObjectExist(conn, query, objectId);
		if (!found) {
			CFReason.OBJECT_NOT_FOUND.log(new String[] { String.valueOf(objectId) }, _logger, CLS, methodName);
			throw new DAOInputException(CFReason.UNKNOWN_BUSINESS_OBJECT, new String[] { String.valueOf(objectId),
					String.valueOf(fraudType) });
		}
	}

	/**
	 * Runs the given single-parameter query with objectId bound and returns true when it yields at
	 * least one row.
	 */
	private static boolean doesTargetObjectExist(Connection conn, String query, Long objectId) throws DAOException {
		final String methodName = "isExist";
		_logger.entering(CLS, methodName, new Object[] { query, objectId });
		PreparedStatement st = null;
		ResultSet rs = null;
		boolean found = false;
		try {
			_logger.fine(query);
			int pos = 1;
			st = conn.prepareStatement(query);
			DBManager.setLong(st, pos++, objectId);
			rs = st.executeQuery();
			found = rs.next();
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}

		_logger.exiting(CLS, methodName);
		return found;
	}

	/**
	 * Overwrites name, description and disposition of one assessment row chosen by its
	 * FRAUD_ASSESSMENT_ID; score, value, context and timestamp are left as they are.
	 */
	private static void setDisposition(Connection conn, ULocale locale, FraudAssessmentType fraudType,
			Long fraudAssessmentId, Long dispositionId, FraudAssessmentResult far) throws DAOInputException, DAOException {
		final String methodName = "setDisposition";
		final StringBuilder queryBuilder = new StringBuilder(400);
		queryBuilder.append("UPDATE ").append(fraudType.getTableName()).append(" SET ");
		// Uses the row-value form SET (a, b, c) = (?,?,?); placeholders are name, description,
		// disposition id, then the assessment id in the WHERE clause.
		queryBuilder.append("(NAME, DESCRIPTION, DISPOSITION_ID) = (?,?,?) WHERE FRAUD_ASSESSMENT_ID = ?");
		final String query = queryBuilder.toString();
		_logger.fine(query);
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(query);
			int pos = 1;
			DBManager.setString(ps, pos++, far.getName());
			DBManager.setString(ps, pos++, far.getDescription());
			DBManager.setLong(ps, pos++, dispositionId);
			DBManager.setLong(ps, pos++, fraudAssessmentId);
			ps.executeUpdate();
		} catch (SQLIntegrityConstraintViolationException sqlice) {
			Utils.logException(_logger, CLS, methodName, query, sqlice);
			throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { G11NUtils.getMessage(locale,
					OBJECT_TYPE_STRING) });
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(ps);
		}
	}

	/**
	 * Translates the object type string into an assessment type: ACCOUNT, PARTY, GROUP, EVENT,
	 * TRANSACTION and PHYSICAL_OBJECT map to constants, and any other ObjectType gives null.
	 */
	private static FraudAssessmentType obtainFraudType(final String objectType) throws DAOInputException {
		FraudAssessmentType fraudType = null;
		try {
			switch (ObjectType.fromValue(objectType)) {
			case ACCOUNT:
				fraudType = FraudAssessmentType.ACCOUNT;
				break;
			case PARTY:
				fraudType = FraudAssessmentType.PARTY;
				break;
			case GROUP:
				fraudType = FraudAssessmentType.GROUP;
				break;
			case EVENT:
				fraudType = FraudAssessmentType.EVENT;
				break;
			case TRANSACTION:
				fraudType = FraudAssessmentType.TRANSACTION;
				break;
			case PHYSICAL_OBJECT:
				fraudType = FraudAssessmentType.PHYS_OBJ;
				break;
			default:
				fraudType = null;
				break;
			}
		} catch (IllegalArgumentException e) {
			throw new DAOInputException(CFReason.UNKNOWN_OBJTYPE, new Object[] { objectType });
		}
		return fraudType;
	}
}
