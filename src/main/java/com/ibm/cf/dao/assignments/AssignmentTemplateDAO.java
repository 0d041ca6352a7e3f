/*
 * Reads, inserts and deactivates rows of CFFOLIO.ASSIGNMENT_TEMPLATE, translating between the
 * lookup ids stored in each row and the stereotype values carried on AssignmentTemplate through
 * GenericTypeDAO. Each template's actions are loaded and stored through
 * AssignmentTemplateActionDAO. insert keeps one active set of templates per context and folio
 * state: it lists the active templates for that pair with the public get, disables each one,
 * inserts the new row as active and then reloads it by its generated id. Every method works on a
 * Connection supplied by the caller, and none of them commits or closes it. Statements and result
 * sets are closed in finally blocks, and each SQLException is logged and rethrown as a
 * DAOException with DATABASE_ERROR.
 */
package com.ibm.cf.dao.assignments;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.assignment.pojo.AssignmentTemplate;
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
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AssignmentTemplateDAO {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n"; //$NON-NLS-1$
    
    /**
     * The class name is passed to entering, exiting and Utils.logException so that log records
     * name this class as the source.
     */
    private static final String CLS = AssignmentTemplateDAO.class.getName();
    /**
     * The logger is named after the package, not the class, so its level is set under the package
     * name.
     */
    private static final Logger _logger = Logger.getLogger(AssignmentTemplateDAO.class.getPackage().getName());
    
    /**
     * Returns the active templates for one context and folio state, in the order the database
     * returns them. When nothing matches it returns an empty list, not null. Each row triggers
     * further queries on the same connection: type and priority only when their ids are non-null,
     * folio state and context always, and then the template's actions.
     */
    public static List<AssignmentTemplate> get(Connection conn, ULocale locale, Long contextId, Long folioStateId) throws DAOException {
    	String methodName = "get";
    	// The argument array is built only when FINER is enabled, so the normal path skips the
    	// allocation.
    	if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, "get", new Object[] { conn, locale, contextId, folioStateId }); //$NON-NLS-1$
    	}

        PreparedStatement st = null;
        String query = null;
        ResultSet rs = null;
        List<AssignmentTemplate> templates = new ArrayList<AssignmentTemplate>();
        try {
        	StringBuilder sb = new StringBuilder(512);
        	sb.append("SELECT ASSIGNMENT_TEMPLATE_ID, IS_MANDATORY, DEFAULT_ASSIGNEE, TEXT, ASSIGNMENT_TYPE_ID, ASSIGNMENT_PRIORITY_TYPE_ID, DEFAULT_DUE_DATE"); //$NON-NLS-1$
			// The row-value comparison matches context, state and IS_ACTIVE = 1 in one predicate,
			// so disabled templates are left out.
			sb.append(" FROM CFFOLIO.ASSIGNMENT_TEMPLATE WHERE (CONTEXT_ID, FOLIO_STATE_ID, IS_ACTIVE) = (?,?,1)"); //$NON-NLS-1$
			query = sb.toString();
			_logger.fine(query);
            st = conn.prepareStatement(query);
            DBManager.setLong(st, 1, contextId);
            DBManager.setLong(st, 2, folioStateId);
            rs = st.executeQuery();

            while (rs.next()) {
                // pos walks the columns in the order of the SELECT list (id is 1 and
                // DEFAULT_DUE_DATE is 7), so adding or reordering a column needs the same change
                // in these reads.
                int pos = 1;
                AssignmentTemplate template = new AssignmentTemplate();
                template.setId(DBManager.getLong(rs, pos++));
                template.setMandatory(DBManager.getBoolean(rs, pos++));
                template.setAssignee(DBManager.getString(rs, pos++));
                template.setText(DBManager.getString(rs, pos++));
                // The type and priority ids are held and resolved only after the whole row has
                // been read, because resolving them runs other queries.
                Long typeId = DBManager.getLong(rs, pos++);
                Long priorityId = DBManager.getLong(rs, pos++);
                // DEFAULT_DUE_DATE holds a whole number. createAssignment in AssignmentsController
                // adds that many days to the current date.
                template.setDueTimeframe(DBManager.getInt(rs, pos++));
                if (typeId != null) {
                    GenericTypePOJO type = GenericTypeDAO.getByID(conn, StereotypeLookupType.ASSIGNMENT_TYPE, typeId);
                    template.setType(type.getStereotype());
                }
                if (priorityId != null) {
                    GenericTypePOJO type = GenericTypeDAO.getByID(conn, StereotypeLookupType.ASSIGNMENT_PRIORITY_TYPE, priorityId);
                    template.setPriority(type.getStereotype());
                }
                // Folio state and context are resolved from the method arguments, so every row
                // gets the same values. The lookup result is used directly, so each id must have a
                // lookup row.
                template.setFolioState(GenericTypeDAO.getByID(conn, StereotypeLookupType.FOLIO_STATE, folioStateId).getStereotype());
                template.setContext(GenericTypeDAO.getByID(conn, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, contextId).getStereotype());
                // Actions are fetched with one extra query per template, keyed by the id just
                // read.
                template.setActions(AssignmentTemplateActionDAO.get(conn, locale, template.getId()));

                templates.add(template);
            }
        }
        catch (SQLException e) {
        	// The query text is logged with the exception. The thrown DAOException carries only
        	// the DATABASE_ERROR reason.
        	Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally {
            // Both are closed whether the loop finishes or a nested lookup throws.
            DBManager.close(rs);
            DBManager.close(st);
        }

        _logger.exiting(CLS, "get", templates); //$NON-NLS-1$
        return templates;
    }

    /**
     * Loads one template by id, whether or not it is active. Returns null when no row matches.
     * Like the list query, this one reads DEFAULT_DUE_DATE into the due timeframe of the result.
     */
    private static AssignmentTemplate get(Connection conn, ULocale locale, Long templateId) throws DAOException {
    	String methodName = "get";
    	if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, "get", new Object[] { conn, locale, templateId }); //$NON-NLS-1$
    	}

        PreparedStatement st = null;
        String query = null;
        ResultSet rs = null;
        AssignmentTemplate result = null;

        try {
        	StringBuilder sb = new StringBuilder(512);
        	// Only the template id is known here, so context and folio state ids are read from the
        	// row itself. The id is not selected because it is the parameter.
        	sb.append("SELECT CONTEXT_ID, FOLIO_STATE_ID, IS_MANDATORY, DEFAULT_ASSIGNEE, TEXT, ASSIGNMENT_TYPE_ID, ASSIGNMENT_PRIORITY_TYPE_ID, DEFAULT_DUE_DATE"); //$NON-NLS-1$
			sb.append(" FROM CFFOLIO.ASSIGNMENT_TEMPLATE WHERE ASSIGNMENT_TEMPLATE_ID = ?"); //$NON-NLS-1$
			query = sb.toString();
			_logger.fine(query);
            st = conn.prepareStatement(query);
            DBManager.setLong(st, 1, templateId);
            rs = st.executeQuery();

            // Only the first matching row is read. When there is none, result stays null.
            if (rs.next()) {
                int pos = 1;
                result = new AssignmentTemplate();
                // The id comes from the argument, not from a column.
                result.setId(templateId);
                Long contextId = DBManager.getLong(rs, pos++);
                Long folioStateId = DBManager.getLong(rs, pos++);
                result.setMandatory(DBManager.getBoolean(rs, pos++));
                result.setAssignee(DBManager.getString(rs, pos++));
                result.setText(DBManager.getString(rs, pos++));
                Long typeId = DBManager.getLong(rs, pos++);
                Long priorityId = DBManager.getLong(rs, pos++);
                result.setDueTimeframe(DBManager.getInt(rs, pos++));
                if (typeId != null) {
                    GenericTypePOJO type = GenericTypeDAO.getByID(conn, StereotypeLookupType.ASSIGNMENT_TYPE, typeId);
                    result.setType(type.getStereotype());
                }
                if (priorityId != null) {
                    GenericTypePOJO type = GenericTypeDAO.getByID(conn, StereotypeLookupType.ASSIGNMENT_PRIORITY_TYPE, priorityId);
                    result.setPriority(type.getStereotype());
                }

                // These are resolved from the row's own ids, so an inactive template still reports
                // its own context and state.
                result.setFolioState(GenericTypeDAO.getByID(conn, StereotypeLookupType.FOLIO_STATE, folioStateId).getStereotype());
                result.setContext(GenericTypeDAO.getByID(conn, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, contextId).getStereotype());
                result.setActions(AssignmentTemplateActionDAO.get(conn, locale, result.getId()));
            }
        }
        catch (SQLException e) {
        	Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally {
            DBManager.close(rs);
            DBManager.close(st);
        }

        _logger.exiting(CLS, "get", result); //$NON-NLS-1$
        return result;
    }

    /**
     * Resolves stereotypes to ids in nested order: context, folio state, then the optional type
     * and priority. A missing context or state throws DAOException with OBJECT_FIELD_REQUIRED, and
     * an unknown value throws DAOInputException with STEREOTYPE_NOT_VALID. It then disables the
     * current active templates for the pair, inserts the new row and its actions, and returns the
     * reloaded template. If no generated key comes back, the argument object is returned as given.
     */
    public static AssignmentTemplate insert(Connection conn, ULocale locale, AssignmentTemplate template) throws DAOException, DAOInputException {
    	String methodName = "insert";
    	if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, "insert", new Object[] { conn, locale, template }); //$NON-NLS-1$
    	}

        PreparedStatement st = null;
        // IS_ACTIVE is fixed at 1, so the new row is what the list get returns for this context
        // and state afterwards.
        String query = "INSERT INTO CFFOLIO.ASSIGNMENT_TEMPLATE( CONTEXT_ID, FOLIO_STATE_ID, IS_MANDATORY, DEFAULT_ASSIGNEE, TEXT, ASSIGNMENT_TYPE_ID, ASSIGNMENT_PRIORITY_TYPE_ID, DEFAULT_DUE_DATE, IS_ACTIVE ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 1)"; //$NON-NLS-1$
        ResultSet rs = null;

        Long contextId = null;
        Long folioStateId = null;
        Long assignmentTypeId = null;
        Long assignmentPriorityTypeId = null;

        if (template.getContext() != null) {
            // Context and folio state are matched by their getValue(), while type and priority are
            // passed to getByStereotype as they are.
            GenericTypePOJO type = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, template.getContext().getValue());
            if (type != null) {
                contextId = type.getId();

                if (template.getFolioState() != null) {
                    GenericTypePOJO folioStateType = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.FOLIO_STATE, template.getFolioState().getValue());
                    if (folioStateType != null) {
                        folioStateId = folioStateType.getId();

                        // Type and priority are optional. When one is null, its id stays null for
                        // binding and no validation runs.
                        if (template.getType() != null) {
                            GenericTypePOJO assignmentType = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.ASSIGNMENT_TYPE, template.getType());
                            if (assignmentType != null) {
                                assignmentTypeId = assignmentType.getId();
                            }
                            else {
                                throw new DAOInputException(CFReason.STEREOTYPE_NOT_VALID, new Object[] { StereotypeLookupType.ASSIGNMENT_TYPE, template.getType() });
                            }
                        }

                        if (template.getPriority() != null) {
                            GenericTypePOJO priorityType = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.ASSIGNMENT_PRIORITY_TYPE, template.getPriority());
                            if (priorityType != null) {
                                assignmentPriorityTypeId = priorityType.getId();
                            }
                            else {
                                throw new DAOInputException(CFReason.STEREOTYPE_NOT_VALID, new Object[] { StereotypeLookupType.ASSIGNMENT_PRIORITY_TYPE, template.getPriority() });
                            }
                        }

                        // set existing ones 'inactive'
                        List<AssignmentTemplate> existingTemplates = get(conn, locale, contextId, folioStateId);
                        if (existingTemplates != null) {
                            for (AssignmentTemplate t : existingTemplates) {
                                // These disables run on the same connection before the insert, so
                                // if the insert then fails, they are undone only if the caller
                                // rolls back.
                                disable(conn, locale, t.getId());
                            }
                        }

                        List<AssignmentTemplate> templates = new ArrayList<AssignmentTemplate>();
                        try {
                            _logger.fine(query);
                            // RETURN_GENERATED_KEYS lets the new ASSIGNMENT_TEMPLATE_ID be read
                            // back from getGeneratedKeys.
                            st = conn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
                            // The binds follow the column list: eight placeholders, with IS_ACTIVE
                            // supplied as a literal.
                            int pos = 1;
                            DBManager.setLong(st, pos++, contextId);
                            DBManager.setLong(st, pos++, folioStateId);
                            DBManager.setBoolean(st, pos++, template.isMandatory());
                            DBManager.setString(st, pos++, template.getAssignee());
                            DBManager.setString(st, pos++, template.getText());
                            DBManager.setLong(st, pos++, assignmentTypeId);
                            DBManager.setLong(st, pos++, assignmentPriorityTypeId);
                            DBManager.setInt(st, pos++, template.getDueTimeframe());

                            st.executeUpdate();

                            rs = st.getGeneratedKeys();

                            if (rs.next()) {
                                // The first generated key column is taken as the new template id,
                                // and its child action rows are keyed by it.
                                Long templateId = rs.getLong(1);
                                // insert actions in child table
                                AssignmentTemplateActionDAO.insert(conn, locale, templateId, template.getActions());
                                // return inserted object
                                template = get(conn, locale, templateId);
                            }
                        }
                        catch (SQLException e) {
                        	Utils.logException(_logger, CLS, methodName, query, e);
                            throw new DAOException(CFReason.DATABASE_ERROR);
                        }
                        finally {
                            DBManager.close(rs);
                            DBManager.close(st);
                        }

                        _logger.exiting(CLS, "insert", templates); //$NON-NLS-1$
                        // The result is the row as stored and reloaded, with stereotypes resolved
                        // back from their ids and actions read from the child table.
                        return template;
                    }
                    else {
                        // A folio state was given but matches no FOLIO_STATE stereotype.
                        throw new DAOInputException(CFReason.STEREOTYPE_NOT_VALID, new Object[] { StereotypeLookupType.FOLIO_STATE, template.getFolioState().getValue() });
                    }
                }
                else {
                    // Missing required fields throw DAOException, while unknown stereotype values
                    // throw DAOInputException, so callers see the two cases as different exception
                    // types.
                    throw new DAOException(CFReason.OBJECT_FIELD_REQUIRED, new Object[] { "state" }); //$NON-NLS-1$
                }
            }
            else {
                throw new DAOInputException(CFReason.STEREOTYPE_NOT_VALID, new Object[] { StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, template.getContext().getValue() });
            }
        }
        else {
            throw new DAOException(CFReason.OBJECT_FIELD_REQUIRED, new Object[] { "context" }); //$NON-NLS-1$
        }
    }

    /**
     * Soft-deletes one template by clearing IS_ACTIVE. The row stays, so the private get can still
     * load it by id. The update count is not checked, so an id that matches no row raises no
     * error.
     */
    public static void disable(Connection conn, ULocale locale, Long templateId) throws DAOException, DAOInputException {
    	String methodName = "disable";
    	if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, "disable", new Object[] { conn, locale, templateId }); //$NON-NLS-1$
    	}

        PreparedStatement st = null;
        String query = "UPDATE CFFOLIO.ASSIGNMENT_TEMPLATE SET IS_ACTIVE = 0 WHERE ASSIGNMENT_TEMPLATE_ID = ?"; //$NON-NLS-1$

        try {
            _logger.fine(query);
            st = conn.prepareStatement(query);
            DBManager.setLong(st, 1, templateId);
            st.executeUpdate();
        }
        catch (SQLException e) {
        	Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally {
            DBManager.close(st);
        }

        _logger.exiting(CLS, "disable"); //$NON-NLS-1$	
    }
}
