/*
 * Provides the service-level operations on assignments and manages their transactions.
 * createAssignment runs in a transaction it starts and ends itself, and updateAssignment and
 * deleteAssignment each use a pooled connection with autocommit off. createAutomaticAssignments
 * and checkAssignmentsComplete join a transaction the caller already holds, found by its id; on a
 * DAO error they mark it failed with updateTransactionState and rethrow, leaving the caller to end
 * it. Automatic assignments copy their fields from the active templates for a folio's context and
 * state, and their due date is set relative to the current time.
 */
package com.ibm.cf.dao.assignments;

import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.assignment.pojo.Assignment;
import com.ibm.cf.dao.assignment.pojo.AssignmentTemplate;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folios.FolioDAO;
import com.ibm.cf.dao.generic.TransactionManager;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AssignmentsController {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n"; //$NON-NLS-1$
    
    private static final String CLS = AssignmentsController.class.getName();
    private static final Logger _logger = Logger.getLogger(AssignmentsController.class.getPackage().getName());
    
    /**
     * Creates a manual assignment. Assignments with a templateId or actions are rejected, because
     * those fields belong to template-made assignments, and deleteAssignment allows deletion only
     * when templateId is null.
     */
    public static Assignment createAssignment(ULocale locale, Assignment assignment, String requester) throws DAOException, DAOInputException {
        String _method = "createAssignment";
        if (_logger.isLoggable(Level.FINER))
            _logger.entering(CLS, _method, new Object[] {locale, assignment, requester});

        if (assignment.getTemplateId() != null) {
            throw new DAOInputException(CFReason.INVALID_OBJECT_REQUEST, new Object[] { "templateId" }); //$NON-NLS-1$
        }
        
        if (assignment.getActions() != null && assignment.getActions().size() > 0) {
            throw new DAOInputException(CFReason.INVALID_OBJECT_REQUEST, new Object[] { "actions" }); //$NON-NLS-1$
        }
        
        // The requester argument replaces any value on the incoming object; deleteAssignment later
        // checks requests against this stored requester.
        assignment.setRequester(requester);
        UUID transactionId = null;
        try {
            transactionId = TransactionManager.getInstance().startTransaction();
            Connection conn = TransactionManager.getInstance().getConnection(transactionId);
            // Validate if the folio Id exists
            if (assignment.getFolioId() != null) {
                // The folio is read only as a check, and its result is discarded.
                new FolioDAO().getNoAugment(assignment.getFolioId(), true, transactionId);
            }
            assignment = AssignmentDAO.insert(conn, locale, assignment);
        } catch (SQLException e) {
            // An SQLException from starting the transaction or getting its connection becomes a
            // DAOException with DATABASE_ERROR.
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (DAOException e) {
            // The failure is recorded on the transaction before the finally block ends it.
            TransactionManager.getInstance().updateTransactionState(transactionId, false);
            throw e;
        } catch (DAOInputException e) {
            TransactionManager.getInstance().updateTransactionState(transactionId, false);
            throw e;
        } finally {
            // The transaction is ended on every path, whether the insert succeeded or threw.
            TransactionManager.getInstance().endTransaction(transactionId);
        }
        
        
        _logger.exiting(CLS, "createAssignment", assignment); //$NON-NLS-1$
        return assignment;
    }

    /**
     * Runs inside the caller's transaction and neither starts nor ends it. It creates and inserts
     * one assignment per active template for the folio's context and state, returning the inserted
     * assignments in template order.
     */
    public static List<Assignment> createAutomaticAssignments(ULocale locale, Folio folio, UUID transactionId) throws DAOException, DAOInputException {
        String _method = "createAutomaticAssignments";
        if (_logger.isLoggable(Level.FINER))
            _logger.entering(CLS, _method, new Object[] {locale, folio});

        if (folio.getContext() == null) {
            throw new DAOInputException(CFReason.MISSING_ARG, new Object[] { "context" }); //$NON-NLS-1$
        }
        
        if (folio.getState() == null) {
            throw new DAOInputException(CFReason.MISSING_ARG, new Object[] { "state" }); //$NON-NLS-1$
        }
        
        List<Assignment> results = new ArrayList<Assignment>();
        
        try {
            Connection conn = TransactionManager.getInstance().getConnection(transactionId);
            // create assignments based on templates for this context and state
            List<AssignmentTemplate> templates = AssignmentTemplateDAO.get(conn, locale, folio.getContext().getId(), folio.getState() == null ? null : folio.getState().getId());
            for (AssignmentTemplate template : templates) {
                // All inserts share one connection. A failure partway through marks the
                // transaction failed, so earlier inserts are kept or discarded by the caller's
                // commit or rollback.
                Assignment assignment = AssignmentDAO.insert(conn, locale, createAssignment(folio.getId(), template));
                results.add(assignment);
            }
        } catch (DAOException e) {
            TransactionManager.getInstance().updateTransactionState(transactionId, false);
            throw e;
        } catch (DAOInputException e) {
            TransactionManager.getInstance().updateTransactionState(transactionId, false);
            throw e;
        }
       
        _logger.exiting(CLS, "createAutomaticAssignments", results); //$NON-NLS-1$
        return results;
    }

    
    /**
     * Delegates to AssignmentDAO on the caller's transaction, and on failure marks that
     * transaction failed before rethrowing.
     */
    public static boolean checkAssignmentsComplete(ULocale locale, Long folioId, UUID transactionId) throws DAOException {
        String _method = "checkAssignmentsComplete";
        if (_logger.isLoggable(Level.FINER))
            _logger.entering(CLS, _method, new Object[] {locale, folioId});
        
        boolean result = false;
        try {
            Connection conn = TransactionManager.getInstance().getConnection(transactionId);
            
            result = AssignmentDAO.checkAssignmentsComplete(conn, locale, folioId);
        } catch (DAOException e) {
            TransactionManager.getInstance().updateTransactionState(transactionId, false);
            throw e;
        }

        
        _logger.exiting(CLS, "checkAssignmentsComplete", result); //$NON-NLS-1$
        return result;
    }

    /**
     * Applies the read flag, then the complete flag, then the field update, each only when its
     * argument is non-null. It then re-reads the assignment. For example, read=true with null
     * complete and assignment runs only markRead. If no assignment has the id, it returns null and
     * the empty transaction is still committed.
     */
    public static Assignment updateAssignment(ULocale locale, Long id, Assignment assignment, Boolean read, Boolean complete) throws DAOException, DAOInputException {
        String _method = "updateAssignment";
        if (_logger.isLoggable(Level.FINER))
            _logger.entering(CLS, _method, new Object[] {locale, id, assignment, read, complete});

        Assignment result = null;
        Connection conn = null;
        boolean success = false;
        try {
            conn = DBManager.getConnection();
            conn.setAutoCommit(false);
            
            Map<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("ASSIGNMENT_ID", id); //$NON-NLS-1$
            List<Assignment> list = AssignmentDAO.get(conn, locale, queryParams);
            if (list != null && list.size() > 0) {
                if (read != null) {
                    AssignmentDAO.markRead(conn, locale, id, read);
                }
                if (complete != null) {
                    AssignmentDAO.markComplete(conn, locale, id, complete);
                }
                if (assignment != null) {
                    AssignmentDAO.update(conn, locale, id, assignment);
                }
                
                
                // The re-read makes the result reflect all the changes made above.
                list = AssignmentDAO.get(conn, locale, queryParams);
                result = list.get(0);
            }
            // set success to true and commit
            success = true;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, _method, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (DAOException e) {
            throw e;
        }  catch (DAOInputException e) {
            throw e;
        } finally {
            // success is set only after every step, so any exception rolls all the changes back
            // together; otherwise they are committed.
            DBManager.commitOrRollback(conn, success);
            DBManager.returnConnection(conn);
        }
        
        _logger.exiting(CLS, "updateAssignment", result); //$NON-NLS-1$
        return result;
    }

    /**
     * Deletes only when the caller matches the stored requester and the assignment was not made
     * from a template. An unknown id throws OBJECT_NOT_FOUND. requester must be non-null, since
     * equals is called on it.
     */
    public static void deleteAssignment(ULocale locale, Long id, String requester) throws DAOException, DAOInputException {
        String _method = "deleteAssignment";
        if (_logger.isLoggable(Level.FINER))
            _logger.entering(CLS, _method, new Object[] {locale, id, requester});

        Connection conn = null;
        try {
            conn = DBManager.getConnection();
            conn.setAutoCommit(false);
            
            Map<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("ASSIGNMENT_ID", id); //$NON-NLS-1$
            List<Assignment> list = AssignmentDAO.get(conn, locale, queryParams);
            if (list != null && list.size() > 0) {
                Assignment assignment = list.get(0);
                if (requester.equals(assignment.getRequester())) {
                    // Cannot delete auto added assignments
                    if (assignment.getTemplateId() == null) {
                        AssignmentDAO.delete(conn, locale, id);
                    } else {
                        throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_ASSIGNMENT_DELETE_AUTO_ASSIGN_FAILURE);
                    }
                } else {
                    throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_ASSIGNMENT_DELETE_AUTH_FAILURE);
                }
            } else {
                throw new DAOInputException(CFReason.OBJECT_NOT_FOUND, new Object[] { String.valueOf(id) });
            }
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, _method, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (DAOException e) {
            throw e;
        }  catch (DAOInputException e) {
            throw e;
        } finally {
            // true is passed on every path. The rejected cases throw before AssignmentDAO.delete
            // runs.
            DBManager.commitOrRollback(conn, true);
            DBManager.returnConnection(conn);
        }
        
        _logger.exiting(CLS, "deleteAssignment"); //$NON-NLS-1$
    }

    /**
     * Builds an unsaved assignment from a template. The requester is the localized SYSTEM_CREATED
     * message, and templateId is set, which is what makes deleteAssignment refuse to delete it.
     */
    private static Assignment createAssignment(Long id, AssignmentTemplate template) {
        
        Assignment assignment = new Assignment();
        assignment.setTemplateId(template.getId());
        assignment.setMandatory(template.isMandatory());
        assignment.setFolioId(id);
        assignment.setPriority(template.getPriority());
        assignment.setType(template.getType());
        assignment.setText(template.getText());
        assignment.setAssignee(template.getAssignee());
        assignment.setRequester(G11NUtils.getMessage("SYSTEM_CREATED")); //$NON-NLS-1$
        
        // The due date is the current time plus dueTimeframe days in the default time zone. For
        // example, a timeframe of 3 at noon on the 10th gives noon on the 13th. When the timeframe
        // is null, no due timestamp is set.
        if (template.getDueTimeframe() != null) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, template.getDueTimeframe());
            assignment.setDueTimestamp(StringUtils.convertToISOFormat(c.getTimeInMillis()));
        }
        assignment.setActions(template.getActions());
        
        return assignment;
    }
}
