/*
 * Stores analytic assessment results for an analysis run, copies them into fraud assessments, and
 * later returns the ones that have configured actions as parent/child trees.
 * persistAssessmentResults inserts the rows. distributeAssessmentResults turns each row whose
 * PROCESSED column is null into a fraud assessment for its object type and marks that row 'D'.
 * getActions then reads the 'D' rows, looks up actions by context and value, and assembles them
 * into trees with analytic details attached. Overloads that take a Connection need auto-commit off
 * and leave committing to the caller; the other overloads open a connection, commit on success or
 * roll back, and return it.
 */
package com.ibm.cf.dao.audit.controller;

import com.ibm.cf.CFReason;
import com.ibm.cf.ObjectType;
import com.ibm.cf.analysis.message.AssessmentResult;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.audit.AssessmentResultsDAO;
import com.ibm.cf.dao.common.FraudAssessmentDAO;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.FraudAssessment;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.config.AssessmentActionDAO;
import com.ibm.cf.dao.config.pojo.AssessmentActionPOJO;
import com.ibm.cf.dao.config.pojo.AssessmentResultEntity;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds no instance state; every method is static and works only through its arguments and the
 * constants below.
 */
public class AssessmentResultsController {

	/** The copyright. */
	public static final String COPYRIGHT = "\n\n" +
		 "Licensed Materials - Property of IBM\n\n" +
		 "PID 5725-P56\n\n" +
		 "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" +
		 "US Government Users Restricted Rights - Use, duplication or\n" +
		 "disclosure restricted by GSA ADP Schedule Contract with\n" +
		 "IBM Corp.\n\n";
	
	/** The Constant DISTRIBUTION_CHUNK. */
	private static final int DISTRIBUTION_CHUNK = 1000;
	
	/** The Constant CLS. */
	private static final String CLS = AssessmentResultsController.class.getName();

	/** The Constant _logger. */
	private static final Logger _logger = Logger
			.getLogger(AssessmentResultsController.class.getPackage().getName());
	
	/**
	 * Persist assessment results.
	 *
	 * @param analysisRunId the analysis run id
	 * @param assessmentResults the assessment results
	 * @throws DAOInputException the DAO input exception
	 * @throws DAOException the DAO exception
	 */
	public static void persistAssessmentResults(long analysisRunId, List<AssessmentResult> assessmentResults) throws DAOInputException, DAOException {
		final String methodName = "persistAssessmentResults";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] {analysisRunId, assessmentResults});
		}
		
		// A null or empty list opens no connection and only logs the exit.
		if ((assessmentResults != null) && (assessmentResults.size() > 0)) {
			boolean success = false;
			Connection conn = null;
			
			try {
				conn = DBManager.getConnection();
				// Auto-commit is off so that all inserts become one transaction, committed or
				// rolled back in the finally block.
				conn.setAutoCommit(false);
				
				// Counts both results skipped for lacking a focal object and inserts that threw;
				// each failure is logged instead of ending the loop.
				long failureCount = 0;
				for(AssessmentResult result : assessmentResults) {
					if (result.getFocalObjectRef() == null) {
						failureCount++;
						CFReason.ASSESSMENT_RESULT_FAILURE_NO_FOCAL_OBJECT.log(new Object[] {String.valueOf(analysisRunId)}, _logger, CLS, methodName);
						continue;
					}

					// The per-result catch lets the remaining results still be inserted on the
					// same connection after one insert fails.
					try{
						AssessmentResultsDAO.insert(conn, analysisRunId, result, null);
					}
					catch(Exception e) {
						failureCount++;
						CFReason.ASSESSMENT_RESULT_PERSISTENCE_FAILURE.log(new Object[] {String.valueOf(analysisRunId), result.getFocalObjectRef().getObjectType(), String.valueOf(result.getFocalObjectRef().getObjectID())}, e, _logger, CLS, methodName);
					}
				}
				// Throws only when every result failed. With 3 results and 3 failures, success
				// stays false and the finally block rolls back. With 3 results and 2 failures, the
				// single good insert is committed.
				if ((failureCount == assessmentResults.size()) && (failureCount != 0)) {
					throw new DAOInputException(CFReason.ASSESSMENT_RESULTS_FAILURE, new Object[] {String.valueOf(analysisRunId)});
				}
				
				success = true;

			} catch (DAOException e) {
				// DAOException and DAOInputException are rethrown as they are, so the generic
				// catch below does not wrap them as unknown errors.
				throw e;
			} catch (DAOInputException e) {
				throw e;
			} catch (SQLException e) {
				// Covers SQL failures from getConnection or setAutoCommit, since per-result insert
				// errors are caught inside the loop.
				Utils.logException(_logger, CLS, methodName, null, e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			} catch (Exception e) {
				CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
				throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
			} finally {
				// Runs on every path: commits only when success was set, otherwise rolls back, and
				// then returns the connection to DBManager.
				DBManager.commitOrRollback(conn, success);
				DBManager.returnConnection(conn);
			}
		}
		
		// Outside the size check, so the exit is logged for empty input too.
		_logger.exiting(CLS, methodName);		
	}
	
	/**
	 * Gets the actions.
	 *
	 * @param analysisRunId the analysis run id
	 * @return the actions
	 * @throws DAOException the DAO exception
	 */
	public static List<AssessmentResultEntity> getActions(long analysisRunId) throws DAOException {
		final String methodName = "getActions";
		if (_logger.isLoggable(Level.FINER)){
			_logger.entering(CLS, methodName, new Object[] {analysisRunId});
		}
		Connection conn = null;
		boolean success = false;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);

			// The delegate also updates the state of results that have no actions. Those updates
			// are committed only if the whole tree build finishes and success is set.
			List<AssessmentResultEntity> result = getActions(conn, analysisRunId);

			success = true;
			_logger.exiting(CLS, methodName, result);
			return result;
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() },
					e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} finally {
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
	}

	/**
	 * Gets the actions.
	 *
	 * @param conn the conn
	 * @param analysisRunId the analysis run id
	 * @return the actions
	 * @throws DAOException the DAO exception
	 * @throws DAOInputException the DAO input exception
	 */
	public static List<AssessmentResultEntity> getActions(Connection conn, long analysisRunId) throws DAOException, DAOInputException {
		final String methodName = "getActions";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, analysisRunId });
		}
		// Requires the caller's connection to have auto-commit off, because the state updates
		// below belong to the caller's transaction.
		DBManager.checkAutoCommitDisabled(conn);
		
		List<AssessmentResultEntity> resultList = new ArrayList<AssessmentResultEntity>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		// Reads only rows marked 'D', the mark set by distributeAssessmentResults. Ordering by id
		// means a parent with a lower id is seen before its children in the tree-building loop.
		final String query = "select A.ASSESSMENT_RESULT_ID, A.OBJECT_ID, " +
				"A.OBJECT_TYPE_ID, A.CONTEXT_ID, A.FRAUD_ASSESSMENT_VALUE_ID, " +
				"A.ASSESSMENT_SCORE, A.PARENT_RESULT_ID " +
				"FROM CFAUDIT.ASSESSMENT_RESULTS A WHERE A.ANALYSIS_RUN_ID = ? AND " +
				"A.PROCESSED = 'D' ORDER BY A.ASSESSMENT_RESULT_ID";
		
		_logger.fine(query);
		
		try {
			ps = conn.prepareStatement(query);
			ps.setLong(1, analysisRunId);
			rs = ps.executeQuery();

			while (rs.next()) {
				// pos follows the order of the select list, so the reads and the query columns
				// must change together.
				int pos = 1;
				AssessmentResultEntity entity = new AssessmentResultEntity();
				entity.setAssessmentResultId(DBManager.getLong(rs, pos++));
				Long objId =  DBManager.getLong(rs, pos++);
				Long objectTypeId = DBManager.getLong(rs, pos++);
				Long contextId = DBManager.getLong(rs, pos++);
				Long favId = DBManager.getLong(rs, pos++);	
				entity.setAssessmentScore(DBManager.getBigDecimal(rs, pos++));
				entity.setParentId(DBManager.getLong(rs, pos++));
				
				// The object type id is resolved to a stereotype. If the lookup finds nothing, the
				// entity keeps no focal object reference.
				if (objectTypeId != null) {
					GenericTypePOJO p = GenericTypeDAO.getByID(conn, StereotypeLookupType.OBJECT_TYPE, objectTypeId.longValue());
					if (p != null) {
						ObjectRef focalObjectRef = new ObjectRef(objId, ObjectType.fromValue(p.getStereotype()));
						entity.setFocalObjectRef(focalObjectRef);
					}
				}	
				// The context and value stereotypes set here are the keys used below to look up
				// actions.
				if (contextId != null) {
					GenericTypePOJO p = GenericTypeDAO.getByID(conn, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, contextId.longValue());
					if (p != null) {
						entity.setContext(p.getStereotype());
					}
				}
				if (favId != null) {
					GenericTypePOJO p = GenericTypeDAO.getByID(conn, StereotypeLookupType.FRAUD_ASSESSMENT_VALUE, favId.longValue());
					if (p != null) {
						entity.setValue(p.getStereotype());
					}	
				}
				resultList.add(entity);
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(ps);
		}

		// TreeMaps keyed by result id keep ascending id order, so the returned list follows that
		// order.
		Map<Long, AssessmentResultEntity> rootList = new TreeMap<Long, AssessmentResultEntity>();
		Map<Long, AssessmentResultEntity> nodeList = new TreeMap<Long, AssessmentResultEntity>();
		Map<Long, AssessmentResultEntity> orphanList = new TreeMap<Long, AssessmentResultEntity>();

		// Lookup actions for each individual result
		// Add valid results to the tree
		for (AssessmentResultEntity are : resultList) {
			// Actions are matched on the pair of context and value stereotypes; the returned list
			// is used with size() directly.
			List<AssessmentActionPOJO> actionsList = AssessmentActionDAO.lookup(conn, are.getContext(), are.getValue());
			if (actionsList.size() > 0) {
				are.setActions(actionsList);
			} else {
				// This result has no associated rule
				// Update it to 'processed'
				AssessmentResult ar = new AssessmentResult();
				// A result with no actions is marked PROCESSED through updateState, inside the
				// caller's transaction.
				ar.setId(are.getAssessmentResultId());
				ar.setProcessedStatus(AssessmentResult.ProcessStatus.PROCESSED);
				AssessmentResultsDAO.updateState(conn, ar);
			}

			// Do not add if it has no parent && no rule
			if (are.getParentId() != null || actionsList != null && actionsList.size() > 0) {
				// Store by ARID in node list
				nodeList.put(are.getAssessmentResultId(), are);
				// If we have no parent - add to root list
				if (are.getParentId() == null) {
					// A result that has actions but no parent starts a tree.
					rootList.put(are.getAssessmentResultId(), are);
				} else {
					// Lookup the parent
					AssessmentResultEntity parent = nodeList.get(are.getParentId());
					// The parent is found only if it was read earlier and kept. A result with
					// neither parent nor actions is never kept, so its children become orphans.
					// For example, if row 10 has no parent and no actions and row 11 has parent 10
					// and actions, row 11 becomes an orphan.
					if (parent != null) {
						List<AssessmentResultEntity> children = parent.getChildren();
						if (children == null) {
							children = new ArrayList<AssessmentResultEntity>();
							parent.setChildren(children);
						}
						children.add(are);
					} else {
						// Can't find the parent - so this is an orphan!
						orphanList.put(are.getAssessmentResultId(), are);
					}
				}
			}
		}

		// Some results may not have had a rule.
		// However these results could be parents, so they need to be linked up
		// first.
		if (!orphanList.isEmpty()) {
			// Second pass: an orphan whose parent entered nodeList later in the first pass, for
			// instance a parent with a higher id, is now linked to it.
			Iterator<Map.Entry<Long, AssessmentResultEntity>> iter = orphanList
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Long, AssessmentResultEntity> entry = iter
						.next();

				// See if the parent has been covered
				AssessmentResultEntity are = entry.getValue();
				AssessmentResultEntity parent = nodeList.get(are.getParentId());
				if (parent != null) {
					List<AssessmentResultEntity> children = parent
							.getChildren();
					if (children == null) {
						children = new ArrayList<AssessmentResultEntity>();
						parent.setChildren(children);
					}
					children.add(entry.getValue());
				} else {
					// The results that were without rules have a set of
					// children
					// So these orphans have new roots
					// However these may not have any children or have manifest
					// rules.
					// Should just ignore these
					if (((are.getChildren() != null) && (are.getChildren()
							.size() > 0))
							|| ((are.getActions() != null) && (are
									.getActions().size() > 0))) {
						// An orphan with no reachable parent becomes a root only if it has actions
						// or children. Row 11 in the earlier example becomes a root because it has
						// actions.
						rootList.put(entry.getKey(), entry.getValue());
					}
				}
			}
		}
			
		// Roots with actions are returned whole. Roots with only children are replaced by their
		// nearest descendants that have actions.
		List<AssessmentResultEntity> results = new ArrayList<AssessmentResultEntity>(
				rootList.size());
		Iterator<Map.Entry<Long, AssessmentResultEntity>> iter = rootList
				.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Long, AssessmentResultEntity> entry = iter
					.next();
			AssessmentResultEntity are = entry.getValue();

			if ((are.getActions() != null) && (are.getActions().size() > 0)) {
				// Loads analytic details for the root and for every node beneath it before the
				// root is added.
				populateDetails(conn, are);
				results.add(are);
			} else if ((are.getChildren() != null)
					&& (are.getChildren().size() > 0)) {
				// A root with neither actions nor children contributes nothing.
				pruneToResults(conn, are, results);
			}
		}

		_logger.exiting(CLS, methodName, results);
		return results;
	}

	/**
	 * Populate details.
	 *
	 * @param conn the conn
	 * @param are the are
	 * @throws DAOException the DAO exception
	 */
	private static void populateDetails(Connection conn, AssessmentResultEntity are) throws DAOException {
		// Recursive: fetches details for this node and then for each descendant, one query per
		// node.
		are.setAnalyticDetails(AssessmentResultsDAO.getAssessmentResultsDetail(conn, are.getAssessmentResultId()));
		
		List<AssessmentResultEntity> children = are.getChildren();
		if (children != null) {
			for(AssessmentResultEntity child : children) {
				populateDetails(conn, child);
			}
		}
	}

	/**
	 * Prune to results.
	 *
	 * @param conn the conn
	 * @param are the are
	 * @param results the results
	 * @throws DAOException the DAO exception
	 */
	private static void pruneToResults(Connection conn, AssessmentResultEntity are,
			List<AssessmentResultEntity> results) throws DAOException {
		// Requires a non-null child list; both callers check this first.
		List<AssessmentResultEntity> children = are.getChildren();
		for (AssessmentResultEntity child : children) {
			// Each child with actions is returned with its subtree. A child without actions is
			// searched deeper, and a child with neither is dropped. For example, in root A (no
			// actions) → B (no actions) → C (actions), only C is returned.
			if ((child.getActions() != null) && (child.getActions().size() > 0)) {
				populateDetails(conn, child);
				results.add(child);
			} else if ((child.getChildren() != null)
					&& (child.getChildren().size() > 0)) {
				pruneToResults(conn, child, results);
			}
		}
	}

	/**
	 * Distribute assessment results.
	 *
	 * @param analysisRunId the analysis run id
	 * @throws DAOException the DAO exception
	 */
	public static void distributeAssessmentResults(long analysisRunId) throws DAOException {
		final String methodName = "distributeAssessmentResults";
		if (_logger.isLoggable(Level.FINER)){
			_logger.entering(CLS, methodName, new Object[] {analysisRunId});
		}
		
		Connection conn = null;
		boolean success = false;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);

			// The fraud assessment inserts and the 'D' marks are committed or rolled back together
			// in the finally block below.
			distributeAssessmentResults(conn, analysisRunId);
			
			success = true;
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() },
					e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} finally {
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
		
		_logger.exiting(CLS, methodName);
	}
	
	/**
	 * Distribute assessment results.
	 *
	 * @param conn the conn
	 * @param analysisRunId the analysis run id
	 * @throws DAOException the DAO exception
	 */
	public static void distributeAssessmentResults(Connection conn, long analysisRunId) throws DAOException {
		final String methodName = "distributeAssessmentResults";
		if (_logger.isLoggable(Level.FINER)){
			_logger.entering(CLS, methodName, new Object[] {conn, analysisRunId});
		}	
		// Requires the caller's connection to have auto-commit off, so the FOR UPDATE locks and
		// the batched updates stay in the caller's transaction.
		DBManager.checkAutoCommitDisabled(conn);
		
		PreparedStatement ps = null;
		PreparedStatement processedPs = null;
		ResultSet rs = null;
			
		// Picks only rows that have not yet been distributed and locks them for update until the
		// transaction ends.
		final String query = "select A.ASSESSMENT_RESULT_ID, A.OBJECT_ID, " +
			"A.OBJECT_TYPE_ID, A.NAME, A.DESCRIPTION, A.CONTEXT_ID, A.TIMESTAMP, " +
			"A.FRAUD_ASSESSMENT_VALUE_ID, A.ASSESSMENT_SCORE " +
			"FROM CFAUDIT.ASSESSMENT_RESULTS A WHERE A.ANALYSIS_RUN_ID = ? " +
			"AND A.PROCESSED IS NULL FOR UPDATE";
			
		try {
			int count = 0;
			// Prepared once and reused through batching, so each distributed row adds one batch
			// entry instead of a separate statement.
			processedPs = conn.prepareStatement("UPDATE CFAUDIT.ASSESSMENT_RESULTS " +
					"SET PROCESSED = 'D' WHERE ASSESSMENT_RESULT_ID = ?");
			
			ps = conn.prepareStatement(query);
			ps.setLong(1, analysisRunId);
			rs = ps.executeQuery();
			
			while (rs.next()) {
				int pos = 1;
				Long assessmentResultId = DBManager.getLong(rs, pos++);
				Long objId = DBManager.getLong(rs, pos++);
				Long objectTypeId = DBManager.getLong(rs, pos++);
				FraudAssessment fa = new FraudAssessment();
				fa.setName(DBManager.getString(rs, pos++));
				fa.setDescription(DBManager.getString(rs, pos++));
				fa.setContextId(DBManager.getLong(rs, pos++));
				// The database timestamp is converted through its millisecond value into an ISO
				// string.
				fa.setAssessmentTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++).getTime()));
				fa.setFraudAssessmentValueId(DBManager.getLong(rs,pos++));
				fa.setAssessmentScore(DBManager.getDouble(rs, pos++));
				
				String objStereotype = null;
				if (objectTypeId != null) {
					GenericTypePOJO p = GenericTypeDAO.getByID(conn, StereotypeLookupType.OBJECT_TYPE, objectTypeId.longValue());
					if (p != null) {
						objStereotype = p.getStereotype();
					}
				}
				
				try {
					// The stereotype, which may be null when the type lookup failed, selects which
					// fraud assessment type is inserted.
					ObjectType type = ObjectType.fromValue(objStereotype);
					switch (type) {
					case ACCOUNT:
						FraudAssessmentDAO.insert(conn, null, FraudAssessmentDAO.FraudAssessmentType.ACCOUNT, objId, fa);
						break;
					case PARTY:
						FraudAssessmentDAO.insert(conn, null, FraudAssessmentDAO.FraudAssessmentType.PARTY, objId, fa);
						break;
					case GROUP:
						FraudAssessmentDAO.insert(conn, null, FraudAssessmentDAO.FraudAssessmentType.GROUP, objId, fa);
						break;
					case EVENT:
						FraudAssessmentDAO.insert(conn, null, FraudAssessmentDAO.FraudAssessmentType.EVENT, objId, fa);
						break;
					case TRANSACTION:
						FraudAssessmentDAO.insert(conn, null, FraudAssessmentDAO.FraudAssessmentType.TRANSACTION, objId, fa);
						break;
					case PHYSICAL_OBJECT:
						FraudAssessmentDAO.insert(conn, null, FraudAssessmentDAO.FraudAssessmentType.PHYS_OBJ, objId, fa);
						break;
					// Other object types get no insert, but the row is still marked 'D' below.
					default:
						break;
					}
				} catch (DAOInputException e) {
					// Couldn't find the object?  Log and move on.
					CFReason.AD_NO_OBJECT_FOUND.log(new Object[] {objStereotype, String.valueOf(objId)}, _logger, CLS, methodName);
					// A row skipped here is not added to the batch, so PROCESSED stays null and
					// the query selects it again on a later call.
					continue;
				}
				
				// Mark the distributed assessment result as processed, in batches
				count++;
				processedPs.setLong(1, assessmentResultId);
				processedPs.addBatch();
				
				// Flushes every DISTRIBUTION_CHUNK entries. With 2500 rows, batches run after rows
				// 1000 and 2000, and the last 500 run after the loop.
				if (count >= DISTRIBUTION_CHUNK) {
					processedPs.executeBatch();
					count = 0;
				}
			}
			
			// Sends the remainder that was smaller than a full chunk.
			if (count > 0) {
				processedPs.executeBatch();
				count = 0;
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			// Only the statements are closed here; committing is left to whoever owns the
			// connection.
			DBManager.close(processedPs);
			DBManager.close(rs);
			DBManager.close(ps);
		}

		_logger.exiting(CLS, methodName);
	}
	
	/**
	 * Update assessment result state.
	 *
	 * @param assessmentResults the assessment results
	 * @throws DAOException the DAO exception
	 */
	public static void updateAssessmentResultState(List<AssessmentResult> assessmentResults) throws DAOException {
		final String methodName = "updateAssessmentResultState";
		if (_logger.isLoggable(Level.FINER)){
			_logger.entering(CLS, methodName, new Object[] {assessmentResults});
		}
		
		// A null or empty list does nothing beyond logging.
		if ((assessmentResults != null) && (assessmentResults.size() > 0)) {
			Connection conn = null;
			
			try {
				// This method neither disables auto-commit nor calls commitOrRollback, so each
				// updateState runs under the commit mode the connection from DBManager already
				// has.
				conn = DBManager.getConnection();
				for(AssessmentResult result : assessmentResults){
					// Updates run in list order; an exception stops the loop, and the remaining
					// results are not updated.
					AssessmentResultsDAO.updateState(conn, result);
				}
			} catch (DAOException e) {
				throw e;
			} catch (SQLException e) {
				Utils.logException(_logger, CLS, methodName, null, e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			} catch (Exception e) {
				CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
				throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
			} finally {
				// The connection is returned on success and on every exception path.
				DBManager.returnConnection(conn);
			}
		}
		
		_logger.exiting(CLS, methodName);			
	}
}
