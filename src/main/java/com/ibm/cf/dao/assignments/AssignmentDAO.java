/*
 * Stores and reads assignment rows through JDBC, translating between Assignment objects and SQL.
 * The locale-only insert and get borrow a pooled connection with auto-commit off, delegate to
 * their connection-taking overloads, and commit or roll back before returning it. The other
 * methods work on a caller's connection and leave transaction control to the caller. Type and
 * priority are stereotype strings on the object but lookup-table ids in the row, resolved through
 * GenericTypeDAO in both directions. Actions and linked objects are handled by AssignmentActionDAO
 * and AssignmentObjectDAO, which insert and get call once the main row's id is known.
 */
package com.ibm.cf.dao.assignments;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.TimeRange;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.assignment.pojo.Assignment;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AssignmentDAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. All Rights Reserved\n\n";

	/**
	 * Class name passed as the source class to every entering, exiting and exception log call in
	 * this class.
	 */
	private final static String CLS = AssignmentDAO.class.getName();
	/**
	 * The logger is named after the package, not the class, so it shares level settings with
	 * anything else logging under that package name.
	 */
	private final static Logger _logger = Logger.getLogger(AssignmentDAO.class.getPackage().getName());;

	/**
	 * Message key resolved per locale through G11NUtils to name the object type in constraint and
	 * input-size error arguments.
	 */
	private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_ASSIGNMENT";

	/**
	 * Runs the connection-taking insert in its own transaction. success turns true only after that
	 * insert returns, so any exception leaves it false and the finally block rolls back; the
	 * connection is handed back in every case.
	 */
	public static Assignment insert(final ULocale locale, Assignment assignment) throws DAOException, DAOInputException {
		final String methodName = "insert";
		if (_logger.isLoggable(Level.FINE)) {
			_logger.entering(CLS, methodName, new Object[] { locale, assignment });
		}

		Connection conn = null;
		boolean success = false;
		try {
			conn = DBManager.getConnection();

			// With auto-commit off, the main row and its action and object rows commit or roll
			// back together.
			conn.setAutoCommit(false);

			assignment = insert(conn, locale, assignment);

			success = true;

			return assignment;
		} catch (DAOInputException e) {
			throw e;
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
	}

	/**
	 * Same transaction wrapper as the locale-only insert, around a read; it still commits on
	 * success and rolls back on failure.
	 */
	public static List<Assignment> get(final ULocale locale, final Map<String, Object> parameters) throws DAOException, DAOInputException {
		final String methodName = "get";
		if (_logger.isLoggable(Level.FINE)) {
			_logger.entering(CLS, methodName, new Object[] { locale, parameters });
		}

		Connection conn = null;
		boolean success = false;
		try {
			conn = DBManager.getConnection();

			conn.setAutoCommit(false);

			List<Assignment> assignments = get(conn, locale, parameters);

			success = true;

			return assignments;
		} catch (DAOInputException e) {
			throw e;
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
	}

	/**
	 * Inserts one row, then its actions and objects, then reads the whole assignment back by its
	 * generated id so the result carries database-set values such as IS_COMPLETE, IS_READ and
	 * CREATED_TIMESTAMP.
	 */
	public static Assignment insert(final Connection conn, final ULocale locale, Assignment assignment) throws DAOException, DAOInputException {
		final String methodName = "insert";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, locale, assignment });
		}

		PreparedStatement st = null;
		String query = null;
		ResultSet rs = null;

		try {
			// IS_COMPLETE and IS_READ are fixed at 0 and CREATED_TIMESTAMP comes from the database
			// clock, leaving ten placeholders; the bind order below must follow this column list
			// exactly.
			StringBuilder sb = new StringBuilder("INSERT INTO CFFOLIO.ASSIGNMENT (IS_MANDATORY, IS_COMPLETE, IS_READ, ASSIGNEE, REQUESTER, " +
												 "ASSIGNMENT_TEMPLATE_ID, FOLIO_ID, ").append(" CREATED_TIMESTAMP, DUE_TIMESTAMP, EXPIRY_TIMESTAMP, " +
												 "ASSIGNMENT_TYPE_ID, ASSIGNMENT_PRIORITY_TYPE_ID, TEXT) ")
								.append(" VALUES (?, 0, 0, ?, ?, ?, ?, CURRENT TIMESTAMP, ?, ?, ?, ?, ?)");

			query = sb.toString();

			Long typeId = null;
			Long priorityId = null;

			// A non-null stereotype must exist in its lookup table or the insert fails before any
			// SQL runs; a null type leaves typeId null, and that null is what gets bound.
			if (assignment.getType() != null) {
				GenericTypePOJO type = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.ASSIGNMENT_TYPE, assignment.getType());

				if (type == null) {
					throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] { assignment.getType(), StereotypeLookupType.ASSIGNMENT_TYPE.getTable() });
				}

				typeId = type.getId();
			}
			if (assignment.getPriority() != null) {
				GenericTypePOJO type = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.ASSIGNMENT_PRIORITY_TYPE, assignment.getPriority());

				if (type == null) {
					throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] { assignment.getPriority(), StereotypeLookupType.ASSIGNMENT_PRIORITY_TYPE.getTable() });
				}

				priorityId = type.getId();
			}
			// Both dates are parsed from ISO strings before the statement is prepared; the first
			// argument names the field being converted.
			Calendar dueTimestamp = StringUtils.convertFromISOFormat("dueTimestamp", assignment.getDueTimestamp());
			Calendar expiryTimestamp = StringUtils.convertFromISOFormat("expiryTimestamp", assignment.getExpiryTimestamp());

			_logger.fine(query);
			// RETURN_GENERATED_KEYS lets the new ASSIGNMENT_ID be read after executeUpdate.
			st = conn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);

			// pos counts placeholders from 1, as JDBC parameter indexes do.
			int pos = 1;

			DBManager.setBoolean(st, pos++, assignment.isMandatory());
			DBManager.setString(st, pos++, assignment.getAssignee());
			DBManager.setString(st, pos++, assignment.getRequester());
			DBManager.setLong(st, pos++, assignment.getTemplateId());
			DBManager.setLong(st, pos++, assignment.getFolioId());
			DBManager.setTimestamp(st, pos++, dueTimestamp);
			DBManager.setTimestamp(st, pos++, expiryTimestamp);
			DBManager.setLong(st, pos++, typeId);
			DBManager.setLong(st, pos++, priorityId);
			// Text is cut to 2000 characters and written back into the caller's object before
			// binding, so the object and the row hold the same text.
			assignment.setText(StringUtils.truncate(assignment.getText(), 2000));
			DBManager.setString(st, pos++, assignment.getText());

			st.executeUpdate();

			rs = st.getGeneratedKeys();

			// If no generated key comes back, no child rows are written and the method returns the
			// input object rather than a re-read one.
			if (rs.next()) {
				Long id = DBManager.getLong(rs, 1);

				// Actions and objects are written with the new id on the same connection, so they
				// share the caller's transaction with the main row.
				AssignmentActionDAO.insert(conn, locale, id, assignment.getActions());

				AssignmentObjectDAO.replace(conn, locale, id, assignment.getObjects());

				Map<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("ASSIGNMENT_ID", id);

				// The map with only ASSIGNMENT_ID builds "... WHERE (ASSIGNMENT_ID=? )", and since
				// that id is the key just generated on this connection, element 0 is the new row.
				List<Assignment> assignments = get(conn, locale, parameters);

				assignment = assignments.get(0);
			}

		} catch (CFException e) {
			// Any CFException from the lookups, date parsing or the child DAOs is rethrown as
			// DAOInputException with the same reason code and arguments.
			throw new DAOInputException(e.getReasonCode(), e.getArgs());
		} catch (SQLIntegrityConstraintViolationException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
		} catch (SQLDataException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });

		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLS, methodName, assignment);
		}

		return assignment;
	}

	/**
	 * Builds a SELECT whose WHERE clause ANDs one parenthesised group per map entry, with each key
	 * placed directly in the SQL text as a column name. A List value with more than one element
	 * becomes ORed equality tests, a TimeRange becomes one or two bound comparisons, and any other
	 * value becomes one equality. Values are bound in a second pass over the same keySet, so the
	 * map must not change between the passes.
	 */
	public static List<Assignment> get(final Connection conn, final ULocale locale, final Map<String, Object> parameters) throws DAOException, DAOInputException {

		final String methodName = "get";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, locale, parameters });
		}

		PreparedStatement st = null;
		String query = null;
		ResultSet rs = null;
		List<Assignment> assignments = new ArrayList<Assignment>();

		try {
			StringBuilder sb = new StringBuilder(512);
			sb.append("SELECT ASSIGNMENT_ID, IS_MANDATORY, IS_COMPLETE, IS_READ, ASSIGNEE, REQUESTER, ASSIGNMENT_TEMPLATE_ID, FOLIO_ID, ").append(" CREATED_TIMESTAMP, DUE_TIMESTAMP, EXPIRY_TIMESTAMP, ")
					.append("COMPLETED_TIMESTAMP, ASSIGNMENT_TYPE_ID, ASSIGNMENT_PRIORITY_TYPE_ID, TEXT, TIMESTAMP FROM CFFOLIO.ASSIGNMENT WHERE ");

			// An empty map is rejected so the query never ends in a bare WHERE.
			int count = parameters.size();
			
			if (count == 0) {
				throw new DAOInputException(CFReason.UNKNOWN_ERROR, new Object[] { "Need to supply arguments for retrieval" });
			} else {
				boolean first = true;

				for (String parm : parameters.keySet()) {

					if (!first) {
						sb.append(" AND ");
					}

					sb.append('(');
					
					Object value = parameters.get(parm);
					// Example: FOLIO_ID mapped to [4, 9] appends "((FOLIO_ID= ? ) OR (FOLIO_ID= ?
					// ))" and the list branch below binds 4 then 9. A one-element list takes the
					// plain equality branch, which also needs exactly one bound value.
					if(value instanceof List<?> && ((List<Object>)value).size() > 1 ) {
						int n = ((List<Object>)value).size();

						for(int i=0;i<n;i++) {
							if(i != 0) {
								sb.append(" OR ");
							}
							sb.append("(").append(parm).append("= ? )");
						}		
					} else if(value instanceof TimeRange){
						//Date Range (TimeRange class)
						sb.append('(');
						// needAnd keeps AND out when the beginning is null. Example: DUE_TIMESTAMP
						// with both ends set yields "((DUE_TIMESTAMP >=?  AND DUE_TIMESTAMP <=
						// ?))" with two placeholders; with only the end set, one.
						boolean needAnd = false;
						if(((TimeRange) value).beginning != null){
							sb.append(parm).append(" >=? ");
							needAnd = true;
						}
						if(((TimeRange) value).end != null){
							if(needAnd)
								sb.append(" AND ");
							sb.append(parm).append(" <= ?");
						}
						sb.append(')');
					}
					else {
						sb.append(parm).append("=? ");
					}
					sb.append(')');
					first = false;
				}
			}

			query = sb.toString();
			_logger.fine(query);

			st = conn.prepareStatement(query);
			int pos = 1;
			// Walks the keys in the same order as the text loop, so placeholders and values line
			// up; pos advances once per placeholder, including once per list element and per
			// non-null TimeRange end.
			for (String parm : parameters.keySet()) {

				Object o = parameters.get(parm);
				// Only Long, Integer, String, TimeRange and lists of the first three can be bound;
				// any other value or list element type fails with an input error.
				if (o instanceof Long) {
					DBManager.setLong(st, pos++, (Long) o);
				} else if (o instanceof Integer) {
					DBManager.setInt(st, pos++, (Integer) o);
				} else if (o instanceof String) {
					DBManager.setString(st, pos++, (String) o);
				} else if (o instanceof TimeRange) {
					if(((TimeRange) o).beginning != null) {
						DBManager.setTimestamp(st, pos++, ((TimeRange) o).beginning);
					}
					if(((TimeRange) o).end != null) {
						DBManager.setTimestamp(st, pos++, ((TimeRange) o).end);
					}
					
				} else if (o instanceof List<?>) {
					for (Object listo : (List<?>) o) {

						if (listo instanceof Long) {
							DBManager.setLong(st, pos++, (Long) listo);
						} else if (listo instanceof Integer) {
							DBManager.setInt(st, pos++, (Integer) listo);
						} else if (listo instanceof String) {
							DBManager.setString(st, pos++, (String) listo);
						} else {
							throw new DAOInputException(CFReason.UNKNOWN_ERROR, new Object[] { "Unexpected type passed to get method" });
						}
					}
				} else {
					throw new DAOInputException(CFReason.UNKNOWN_ERROR, new Object[] { "Unexpected type passed to get method" });
				}
			}

			rs = st.executeQuery();

			while (rs.next()) {

				// Columns are read by position, so this order must stay identical to the SELECT
				// column list above.
				int pos1 = 1;
				Assignment assignment = new Assignment();

				assignment.setId(DBManager.getLong(rs, pos1++));
				assignment.setMandatory(DBManager.getBoolean(rs, pos1++));
				assignment.setComplete(DBManager.getBoolean(rs, pos1++));
				assignment.setRead(DBManager.getBoolean(rs, pos1++));		
				assignment.setAssignee(DBManager.getString(rs, pos1++));
				assignment.setRequester(DBManager.getString(rs, pos1++));
				assignment.setTemplateId(DBManager.getLong(rs, pos1++));
				assignment.setFolioId(DBManager.getLong(rs, pos1++));
				assignment.setCreatedTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos1++)));
				assignment.setDueTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos1++)));
				assignment.setExpiryTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos1++)));
				assignment.setCompletedTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos1++)));		
				Long typeId = DBManager.getLong(rs, pos1++);
				Long priorityId = DBManager.getLong(rs, pos1++);
				assignment.setText(DBManager.getString(rs, pos1++));
				assignment.setTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos1++)));

				// Stored ids are turned back into stereotype strings; the lookup result is used
				// directly, so the stored id must exist in its lookup table.
				if (typeId != null) {
					GenericTypePOJO type = GenericTypeDAO.getByID(conn, StereotypeLookupType.ASSIGNMENT_TYPE, typeId);

					assignment.setType(type.getStereotype());
				}

				if (priorityId != null) {
					GenericTypePOJO type = GenericTypeDAO.getByID(conn, StereotypeLookupType.ASSIGNMENT_PRIORITY_TYPE, priorityId);

					assignment.setPriority(type.getStereotype());
				}

				// Each row triggers separate reads of its actions and objects on the same
				// connection, so a query matching n rows makes 2n further DAO calls plus the type
				// lookups.
				assignment.setActions(AssignmentActionDAO.get(conn, locale, assignment.getId()));

				assignment.setObjects(AssignmentObjectDAO.get(conn, locale, assignment.getId()));

				assignments.add(assignment);
			}

		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLS, methodName, assignments);
		}

		return assignments;
	}

	/**
	 * A null complete leaves the row untouched. true is allowed only when AssignmentActionDAO
	 * reports every action completed and stamps COMPLETED_TIMESTAMP from the database clock; false
	 * clears both the flag and the timestamp.
	 */
	public static void markComplete(final Connection conn, final ULocale locale, final Long assignmentId, final Boolean complete) throws DAOException, DAOInputException {

		final String methodName = "markComplete";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, locale, assignmentId });
		}

		if (complete != null) {
			String query = null;

			if (complete) {
				// The action check runs before any UPDATE, so a refusal writes nothing.
				if (!AssignmentActionDAO.checkActionsCompleted(conn, locale, assignmentId)) {
					throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_ASSIGNMENT_ACTIONS_NOT_COMPLETE);
				}

				query = "UPDATE CFFOLIO.ASSIGNMENT SET IS_COMPLETE = 1, COMPLETED_TIMESTAMP = CURRENT TIMESTAMP WHERE ASSIGNMENT_ID = ?";
			} else {
				query = "UPDATE CFFOLIO.ASSIGNMENT SET IS_COMPLETE = 0, COMPLETED_TIMESTAMP = NULL WHERE ASSIGNMENT_ID = ?";
			}

			PreparedStatement st = null;

			try {
				_logger.fine(query);
				st = conn.prepareStatement(query);
				DBManager.setLong(st, 1, assignmentId);

				// An id with no row updates zero rows and raises nothing.
				st.executeUpdate();
			} catch (SQLException e) {
				Utils.logException(_logger, CLS, methodName, query, e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			} finally {
				DBManager.close(st);
			}
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLS, methodName);
		}

		return;

	}

	/**
	 * True when the folio has no mandatory assignment still open, including a folio with no
	 * assignments at all; the query stops at the first open mandatory row, so only existence is
	 * tested.
	 */
	public static boolean checkAssignmentsComplete(final Connection conn, final ULocale locale, final Long folioId) throws DAOException {

		final String methodName = "checkAssignmentsComplete";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, locale, folioId });
		}

		boolean result = false;
		PreparedStatement st = null;
		ResultSet rs = null;

		String query = "SELECT 1 AS INCOMPLETE FROM CFFOLIO.ASSIGNMENT WHERE FOLIO_ID = ? AND IS_MANDATORY = 1 AND IS_COMPLETE = 0 FETCH FIRST 1 ROWS ONLY";

		try {
			_logger.fine(query);
			st = conn.prepareStatement(query);
			DBManager.setLong(st, 1, folioId);

			rs = st.executeQuery();

			// A returned row means at least one open mandatory assignment, hence the negation.
			result = !rs.next();

		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLS, methodName, result);
		}

		return result;
	}

	/**
	 * Decides whether an assignment may move to folioId; a missing row keeps the initial true.
	 * Example: a row with FOLIO_ID 7 and a template id gives true for folioId 7 and false for 8,
	 * while a row without a template gives true for either.
	 */
	private static boolean canChangeFolio(final Connection conn, final ULocale locale, final Long id, final Long folioId) throws DAOException {

		final String methodName = "canChangeFolio";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, locale, id, folioId });
		}

		boolean result = true;
		PreparedStatement st = null;
		ResultSet rs = null;

		String query = "SELECT FOLIO_ID, ASSIGNMENT_TEMPLATE_ID FROM CFFOLIO.ASSIGNMENT WHERE ASSIGNMENT_ID = ?";

		try {
			_logger.fine(query);
			st = conn.prepareStatement(query);
			DBManager.setLong(st, 1, id);

			rs = st.executeQuery();

			if (rs.next()) {
				Long currentFolioId = DBManager.getLong(rs, 1);
				Long templateId = DBManager.getLong(rs, 2);

				if (templateId == null) {
					// the assignment was not created from a template. It is
					// always allowed to move it.
					result = true;
				} else {
					// equals on the stored id treats a null folioId argument as a different folio.
					result = currentFolioId.equals(folioId);
				}
			}

		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLS, methodName, result);
		}

		return result;
	}
	
	/**
	 * Writes only IS_READ for one row; completion state and the other columns are left as stored.
	 */
	public static void markRead(final Connection conn, final ULocale locale, final Long assignmentId, final Boolean read) throws DAOException, DAOInputException {

		final String methodName = "markRead";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, locale, assignmentId });
		}

		PreparedStatement st = null;

		String query = "UPDATE CFFOLIO.ASSIGNMENT SET IS_READ = ? WHERE ASSIGNMENT_ID = ?";
		ResultSet rs = null;
		try {

			_logger.fine(query);
			st = conn.prepareStatement(query);
			DBManager.setBoolean(st, 1, read);
			DBManager.setLong(st, 2, assignmentId);

			st.executeUpdate();
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLS, methodName);		}
	}
	
	/**
	 * Replaces the editable columns of one row and its linked objects, in this order: resolve type
	 * and priority, apply the completion change, check the folio move, run the UPDATE, replace the
	 * objects. Mandatory flag, requester, template and creation time are not in the SET list and
	 * keep their stored values.
	 */
	public static void update(final Connection conn, final ULocale locale, final Long assignmentId, final Assignment assignment) throws DAOException, DAOInputException {

		final String methodName = "update";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, locale, assignmentId, assignment });
		}

		// markComplete and the UPDATE write separately, so a later failure leaves the completion
		// change on the connection; with auto-commit off, the caller's rollback removes it.
		DBManager.checkAutoCommitDisabled(conn);

		PreparedStatement st = null;

		String query = "UPDATE CFFOLIO.ASSIGNMENT SET (IS_READ, ASSIGNEE, DUE_TIMESTAMP, EXPIRY_TIMESTAMP, " 
				+ "ASSIGNMENT_TYPE_ID, FOLIO_ID, ASSIGNMENT_PRIORITY_TYPE_ID, TEXT) "
				+ "= (?, ?, ?, ?, ?, ?, ?, ?) "
				+ " WHERE ASSIGNMENT_ID = ?";
		ResultSet rs = null;
		Long typeId = null;
		Long priorityId = null;
		if (assignment.getType() != null) {
			GenericTypePOJO type = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.ASSIGNMENT_TYPE, assignment.getType());

			if (type == null) {
				throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] { assignment.getType(), StereotypeLookupType.ASSIGNMENT_TYPE.getTable() });
			}

			typeId = type.getId();
		}
		if (assignment.getPriority() != null) {
			GenericTypePOJO type = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.ASSIGNMENT_PRIORITY_TYPE, assignment.getPriority());

			if (type == null) {
				throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] { assignment.getPriority(), StereotypeLookupType.ASSIGNMENT_PRIORITY_TYPE.getTable() });
			}

			priorityId = type.getId();
		}

		// Runs before the folio check, so an assignment with open actions is refused with the
		// actions error even when the folio move would also be refused.
		markComplete(conn, locale, assignmentId, assignment.isComplete());
		
		// Compares against the folio stored before this update, since the UPDATE that changes
		// FOLIO_ID comes after this check.
		if (!canChangeFolio(conn, locale, assignmentId, assignment.getFolioId())) {
			throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_ASSIGNMENT_NO_CHANGE_FOLIO, null);
		}
		
		try {

			_logger.fine(query);
			st = conn.prepareStatement(query);
			int pos = 1;

			DBManager.setBoolean(st, pos++, assignment.isRead());
			DBManager.setString(st, pos++, assignment.getAssignee());
			DBManager.setTimestamp(st, pos++, StringUtils.convertFromISOFormat("dueTimestamp", assignment.getDueTimestamp()));
			DBManager.setTimestamp(st, pos++, StringUtils.convertFromISOFormat("expiryTimestamp", assignment.getExpiryTimestamp()));
			DBManager.setLong(st, pos++, typeId);
			DBManager.setLong(st, pos++, assignment.getFolioId());
			DBManager.setLong(st, pos++, priorityId);
			// Text is bound as given, without the 2000-character cut that insert applies; an
			// SQLException from an oversized value reaches the general database-error branch.
			DBManager.setString(st, pos++, assignment.getText());
			DBManager.setLong(st, pos++, assignmentId);

			st.executeUpdate();

			// The object list is replaced with the given one; actions are not touched by update.
			AssignmentObjectDAO.replace(conn, locale, assignmentId, assignment.getObjects());
		} catch (CFException e) {
			throw new DAOInputException(e.getReasonCode(), e.getArgs());
		} catch (SQLIntegrityConstraintViolationException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLS, methodName);		}
	}
	
	/**
	 * Deletes only the ASSIGNMENT row; this method removes no action or object rows itself.
	 */
	public static void delete(final Connection conn, final ULocale locale, final Long assignmentId) throws DAOException, DAOInputException {

		final String methodName = "update";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, locale, assignmentId });
		}

		PreparedStatement st = null;

		String query = "DELETE FROM CFFOLIO.ASSIGNMENT WHERE ASSIGNMENT_ID = ?";
		
		try {

			_logger.fine(query);
			st = conn.prepareStatement(query);
			int pos = 1;

			// An id with no row deletes nothing and raises nothing.
			DBManager.setLong(st, pos++, assignmentId);
			st.executeUpdate();

		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(st);
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLS, methodName);
		}
	}
	
}
