/*
 * Reads and writes workflow actions through the generic base DAO, adding each action's properties
 * as a nested list and building the SQL that decides which actions a role may run. Rows become
 * Action objects column by column, with table and column names looked up from configuration keys
 * such as Action.Full and Action.Id rather than written into the code. Create and update pass each
 * attached property to a shared property DAO on the same connection, and get and search load those
 * properties back after the base fetch. getAuthorizedActions builds its query from private
 * fragment builders that share table aliases and must nest in a fixed order, with bind values
 * collected in a map as each placeholder is written.
 */
package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.assignments.AssignmentDAO;
import com.ibm.cf.dao.folio.pojo.Action;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.generic.BaseDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.generic.IStereotypeTranslator;
import com.ibm.cf.dao.generic.Utilities;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.MultivaluedMap;

public class ActionDAO extends BaseDAO<Action> {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n\nPID 5725-P56\n\n(C) Copyright Sample Vendor 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor.\n\n";
    /**
     * Class name passed as the source class to every entering, exiting and logp call below.
     */
    private static final String CLS = ActionDAO.class.getName();
    private static final String PKG = ActionDAO.class.getPackage().getName();
    /**
     * Named after the package, not the class, so this logger is shared by any class in the package
     * that asks for the same name.
     */
    private static final Logger _logger = Logger.getLogger(PKG);

    /**
     * Static, so every ActionDAO instance uses the one property DAO obtained when the class loads;
     * create, update and augment all route property work through it.
     */
    private static final PropertyDAO propertyDao = PropertyDAOFactory.getActionPropertyDAO();

    public ActionDAO() {
        super();
        // pojoType is the prefix for the configuration keys this class reads, so "Action" selects
        // keys such as Action.Core and Action.Full.
        pojoType = "Action";
        pojoClassName = Action.class.getName();
        requestType = "workflow management";
    }

    @Override
    public List<Action> getPojoListFromResultSet(ResultSet resultSet, boolean summary, List<Long> totalResultsList) throws DAOException {
        String method = "getPojoListFromResultSet";
        _logger.entering(CLS, method, new Object[] { resultSet, summary, totalResultsList });

        List<Action> actionList = new ArrayList<Action>();

        try {
            // The Core list is used for summary reads and the Full list otherwise; each
            // comma-separated entry names an attribute whose column is found under the key
            // Action.<entry>.
            List<String> attributeList = Arrays.asList(Utilities.getPropertyValue(pojoType + (summary ? ".Core" : ".Full")).split(","));

            while (resultSet.next()) {

                // Only the first row fills the total, because the list is empty just once; a null
                // list means the caller's query has no TOTAL_RESULTS column, as in
                // getAuthorizedActions.
                if (totalResultsList != null && totalResultsList.size() == 0) {
                    totalResultsList.add(Long.valueOf(resultSet.getLong("TOTAL_RESULTS")));
                }

                Action action = new Action();
                Long id;
                String name;
                String description;
                String stereotype;
                Boolean isManual;
                Boolean isSingle;

                // Attributes missing from the chosen list are left unset, so a summary read can
                // return actions with null fields.
                if (attributeList.contains("Id")) {
                    id = Long.valueOf(resultSet.getLong(Utilities.getPropertyValue(Action.class.getSimpleName() + ".Id")));
                    _logger.logp(Level.FINEST, CLS, method, "Attribute [Id={0}]", id);
                    action.setId(id);
                }

                if (attributeList.contains("Name")) {
                    name = resultSet.getString(Utilities.getPropertyValue(Action.class.getSimpleName() + ".Name"));
                    _logger.logp(Level.FINEST, CLS, method, "Attribute [Name={0}]", name);
                    action.setName(name);
                }

                if (attributeList.contains("Description")) {
                    description = resultSet.getString(Utilities.getPropertyValue(Action.class.getSimpleName() + ".Description"));
                    _logger.logp(Level.FINEST, CLS, method, "Attribute [Description={0}]", description);
                    action.setDescription(description);
                }

                if (attributeList.contains("Stereotype")) {
                    stereotype = resultSet.getString(Utilities.getPropertyValue(Action.class.getSimpleName() + ".Stereotype"));
                    _logger.logp(Level.FINEST, CLS, method, "Attribute [Stereotype={0}]", stereotype);
                    action.setStereotype(stereotype);
                }

                if (attributeList.contains("IsManual")) {
                    // JDBC getBoolean returns false for SQL NULL, so a null column reads as false
                    // rather than null here and in the IsSingle case below.
                    isManual = resultSet.getBoolean(Utilities.getPropertyValue(Action.class.getSimpleName() + ".IsManual"));
                    _logger.logp(Level.FINEST, CLS, method, "Attribute [IsManual={0}]", isManual);
                    action.setIsManual(isManual);
                }

                if (attributeList.contains("IsSingle")) {
                    isSingle = resultSet.getBoolean(Utilities.getPropertyValue(Action.class.getSimpleName() + ".IsSingle"));
                    _logger.logp(Level.FINEST, CLS, method, "Attribute [IsSingle={0}]", isSingle);
                    action.setIsSingle(isSingle);
                }

                actionList.add(action);
            }
        } catch (Exception e) {
            logException(e, method);
            throw new DAOException(CFReason.BASE_INVALID_PARAMETER, new Object[] { e.getLocalizedMessage() });
        }

        _logger.exiting(CLS, method, actionList);
        return actionList;
    }

    @Override
    public Long create(IStereotypeTranslator stereotypeTranslator, Connection connection, Action action) throws DAOException, DAOInputException {
        // The base insert runs first because its generated id becomes the parent id of each
        // property.
        Long id = super.create(stereotypeTranslator, connection, action);

        if (action.getProperties() != null) {
            for (Property property : action.getProperties()) {
                // Each property is linked to the new action by writing the action id into its
                // propertyId before it is created on the same connection.
                property.setPropertyId(id);
                propertyDao.create(stereotypeTranslator, connection, property);
            }
        }

        return id;
    }

    @Override
    public void update(IStereotypeTranslator stereotypeTranslator, Connection connection, Long id, Action action, MultivaluedMap<String, String> multivaluedMap)
            throws DAOException, DAOInputException {
        // Properties are written before the action row, and all of them share one parameter map
        // that is finally handed to the base update.
        if (action.getProperties() != null) {
            for (Property property : action.getProperties()) {
                if (multivaluedMap == null) {
                    multivaluedMap = new CFMultivaluedMap<String, String>();
                } else {
                    // The previous property's typeId is removed first so the map holds exactly one
                    // typeId, the one for the property being written.
                    if (multivaluedMap.containsKey("typeId")) {
                        multivaluedMap.remove("typeId");
                    }
                }

                // A property whose type is given only by stereotype is resolved to a type id,
                // because the next line needs the id.
                if (property.getType().getId() == null && property.getType().getStereotype() != null) {
                    property = propertyDao.translate(stereotypeTranslator, property, connection);
                }

                multivaluedMap.add("typeId", property.getType().getId().toString());
                // The property update is keyed by the action id, with the type chosen through the
                // typeId entry in the map.
                propertyDao.update(stereotypeTranslator, connection, id, property, multivaluedMap);
            }
        }

        super.update(stereotypeTranslator, connection, id, action, multivaluedMap);
    }

    @Override
    public Action get(Long id, MultivaluedMap<String, String> queryParms, boolean summary, UUID transactionId) throws DAOException, DAOInputException {
        final String METHOD = "get";
        _logger.entering(CLS, METHOD, new Object[] { id, queryParms, summary, transactionId });

        // The base get returns the action's own columns; augment then adds its properties at the
        // same summary level.
        Action action = super.get(id, queryParms, summary, transactionId);
        augment(action, summary, transactionId);

        _logger.exiting(CLS, METHOD, action);
        return action;
    }

    @Override
    public SearchResponse<Action> search(MultivaluedMap<String, String> queryParms, SearchRequest searchRequest, boolean summary, UUID transactionId)
            throws DAOException, DAOInputException {
        final String METHOD = "search";
        _logger.entering(CLS, METHOD, new Object[] { queryParms, searchRequest, summary, transactionId });

        SearchResponse<Action> searchResponse = super.search(queryParms, searchRequest, summary, transactionId);

        // Each returned action is augmented separately, so a page of n actions causes n extra
        // property searches.
        for (Action action : searchResponse.getData()) {
            augment(action, summary, transactionId);
        }

        _logger.exiting(CLS, METHOD, searchResponse);
        return searchResponse;
    }

    public List<Action> getAuthorizedActions(List<Long> folioIdFilter, String roleFilter, boolean allowedValue, boolean manualValue, boolean isWorkflow,
            UUID transactionId, boolean checkForInactiveState) throws DAOInputException, DAOException {
        final String METHOD = "getAuthorizedActions";
        _logger.entering(CLS, METHOD, new Object[] { folioIdFilter, roleFilter, allowedValue, manualValue, isWorkflow, transactionId, checkForInactiveState });

        // Returns before a connection is taken, so an empty role never touches the database.
        if (roleFilter == null || roleFilter.isEmpty()) {
            // Always return an empty list if a role was not provided
            return new ArrayList<Action>();
        }

        Connection con = null;
        boolean doCommit = false;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        List<Action> returnValue;

        try {
            con = getConnection(transactionId);

            // Run before the statement is prepared; its effect on the connection is defined in
            // Utilities.
            Utilities.initMaxCount(con, false);

            MultivaluedMap<String, Object> parameterMap = new CFMultivaluedMap<String, Object>();
            // The builder fills parameterMap as it writes each placeholder, so the map must start
            // empty for the values to line up with the "?" marks.
            String sqlStatement = getAuthorizedActionsSQLStatement(folioIdFilter, roleFilter, allowedValue, manualValue, isWorkflow, parameterMap,
                    checkForInactiveState);

            preparedStatement = Utilities.prepareSQLStatement(con, sqlStatement, 5, parameterMap);
            resultSet = preparedStatement.executeQuery();
            // summary is false because the statement selects the Full column list, and the totals
            // list is null because the statement has no TOTAL_RESULTS column.
            returnValue = this.getPojoListFromResultSet(resultSet, false, null);

            // Workflow actions are only offered once all assignments of every folio are complete
            if (isWorkflow && folioIdFilter != null) {
                for (Long folioIdValue : folioIdFilter) {
                    // One incomplete folio is enough to drop every action; for example, with
                    // folios [7, 9], if 7 is incomplete then 9 is not checked.
                    if (!AssignmentDAO.checkAssignmentsComplete(con, null, folioIdValue)) {
                        // Collections.emptyList is immutable, so callers must not add to the list
                        // returned on this path.
                        returnValue = Collections.emptyList();
                        break;
                    }
                }
            }

            // Set only after every step succeeds, so the finally block commits only on success and
            // otherwise returns the connection without a commit.
            doCommit = true;
        } catch (DAOException e) {
            throw e;
        } catch (DAOInputException e) {
            throw e;
        } catch (SQLException e) {
            logException(e, METHOD);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            logException(e, METHOD);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
        } finally {
            returnConnection(transactionId, con, doCommit);
        }

        // Properties are loaded after the connection is returned, through the property DAO's own
        // search under the same transaction id.
        for (Action action : returnValue) {
            augment(action, false, transactionId);
        }
        _logger.exiting(CLS, METHOD, returnValue);
        return returnValue;
    }

    /**
     * Builds a SELECT DISTINCT over actions with optional joins, adding each bind value to
     * parameterMap in the same order as its "?" appears in the text.
     */
    public String getAuthorizedActionsSQLStatement(List<Long> folioIdFilter, String roleFilter, boolean allowedValue, boolean manualValue, boolean isWorkflow,
            MultivaluedMap<String, Object> parameterMap, boolean checkForInactiveState) throws DAOInputException {
        final String METHOD = "getAuthorizedActionsSQLStatement";
        _logger.entering(CLS, METHOD, new Object[] { folioIdFilter, roleFilter, allowedValue, manualValue, isWorkflow, parameterMap, checkForInactiveState });

        StringBuffer sqlStatement = new StringBuffer();
        // The Full list is always used here, matching the non-summary read in
        // getAuthorizedActions.
        List<String> attributeList = Arrays.asList(Utilities.getPropertyValue(pojoType + ".Full").split(","));

        sqlStatement.append("SELECT DISTINCT ");

        for (int i = 0; i < attributeList.size(); i++) {
            // Entries ending in .Core or .Full name nested DAOs handled by augment, not columns,
            // so they are left out of the select list.
            if (!attributeList.get(i).endsWith(".Core") && !attributeList.get(i).endsWith(".Full")) {
                if (i > 0) {
                    sqlStatement.append(",");
                }

                sqlStatement.append("F_ACTION.");
                sqlStatement.append(Utilities.getPropertyValue(pojoType + "." + attributeList.get(i)));
            }
        }

        sqlStatement.append(" FROM ");
        sqlStatement.append(Utilities.getPropertyValue(Action.class.getSimpleName() + ".Table"));
        // Extra tables are joined by commas and tied together in the WHERE clause; DISTINCT
        // removes the repeats that joining several folios or transitions can give for one action.
        sqlStatement.append(" AS F_ACTION");

        // Role filter support
        if (roleFilter != null && !roleFilter.isEmpty()) {
            sqlStatement.append(",");
            sqlStatement.append(Utilities.getPropertyValue("RoleAuthorization.Table"));
            sqlStatement.append(" AS F_ROLEAUTH");
        }

        // FolioID filter support
        if (folioIdFilter != null && !folioIdFilter.isEmpty() && isWorkflow) {
            sqlStatement.append(",");
            sqlStatement.append(Utilities.getPropertyValue("Transition.Table"));
            sqlStatement.append(" AS F_TRANSITIONS,");
            sqlStatement.append(Utilities.getPropertyValue("Folio.Table"));
            sqlStatement.append(" AS F_FOLIO");
        }

        sqlStatement.append(" WHERE ");

        if (folioIdFilter != null && !folioIdFilter.isEmpty() && isWorkflow) {
            // For folios [7, 9] this writes (F_FOLIO.<id>=? OR F_FOLIO.<id>=?) and adds folioId 7,
            // then 9.
            sqlStatement.append("(");

            for (int i = 0; i < folioIdFilter.size(); i++) {
                if (i > 0) {
                    sqlStatement.append(" OR ");
                }

                sqlStatement.append("F_FOLIO.");
                sqlStatement.append(Utilities.getPropertyValue("Folio.Id"));
                sqlStatement.append("=?");
                parameterMap.add("folioId", folioIdFilter.get(i));
            }

            sqlStatement.append(") ");
            sqlStatement.append("AND ");
            sqlStatement.append("F_FOLIO.");
            sqlStatement.append(Utilities.getPropertyValue("Folio.ContextId"));
            sqlStatement.append("=F_TRANSITIONS.");
            // Matches a transition in the folio's context whose from-state is the folio's current
            // state and whose action is this action, so only actions leaving the current state
            // qualify.
            sqlStatement.append(Utilities.getPropertyValue("Transition.ContextId"));
            sqlStatement.append(" AND ");
            sqlStatement.append("F_FOLIO.");
            sqlStatement.append(Utilities.getPropertyValue("Folio.StateId"));
            sqlStatement.append("=F_TRANSITIONS.");
            sqlStatement.append(Utilities.getPropertyValue("Transition.FromId"));
            sqlStatement.append(" AND ");
            sqlStatement.append("F_TRANSITIONS.");
            sqlStatement.append(Utilities.getPropertyValue("Transition.ActionId"));
            sqlStatement.append("=F_ACTION.");
            sqlStatement.append(Utilities.getPropertyValue(Action.class.getSimpleName() + ".Id"));
            // Each optional block ends with AND because the isManual condition after it always
            // follows, so the WHERE clause never ends on a dangling AND.
            sqlStatement.append(" AND ");
        }

        // Role filter support
        if (roleFilter != null && !roleFilter.isEmpty()) {
            sqlStatement.append("F_ACTION.");
            sqlStatement.append(Utilities.getPropertyValue(Action.class.getSimpleName() + ".Id"));
            sqlStatement.append("=F_ROLEAUTH.");
            sqlStatement.append(Utilities.getPropertyValue("RoleAuthorization.ActionId"));
            sqlStatement.append(" AND ");
            sqlStatement.append("F_ROLEAUTH.");
            sqlStatement.append(Utilities.getPropertyValue("RoleAuthorization.Role"));
            sqlStatement.append("=? ");
            parameterMap.add("role", roleFilter);
            sqlStatement.append("AND ");
            sqlStatement.append("F_ROLEAUTH.");
            sqlStatement.append(Utilities.getPropertyValue("RoleAuthorization.Allowed"));
            sqlStatement.append("=? ");
            parameterMap.add("allowed", allowedValue);
            sqlStatement.append("AND ");
        }

        // The isManual test is always present, so manual and automatic actions are never returned
        // together.
        sqlStatement.append("F_ACTION.");
        sqlStatement.append(Utilities.getPropertyValue(Action.class.getSimpleName() + ".IsManual"));
        sqlStatement.append("=? ");
        sqlStatement.append("AND ");
        parameterMap.add("isManual", manualValue);

        // Workflow actions are those used by at least one transition; non-workflow requests get
        // the opposite, actions that no transition uses.
        if (!isWorkflow) {
            sqlStatement.append("NOT ");
        }

        sqlStatement.append("EXISTS (SELECT 1 FROM ");
        sqlStatement.append(Utilities.getPropertyValue("Transition.Table"));
        sqlStatement.append(" AS F_TRANSITIONS WHERE F_ACTION.");
        sqlStatement.append(Utilities.getPropertyValue(Action.class.getSimpleName() + ".Id"));
        sqlStatement.append("=F_TRANSITIONS.");
        sqlStatement.append(Utilities.getPropertyValue("Transition.ActionId"));
        sqlStatement.append(")");

        // Only non-workflow requests reach this block, so folioId values are never added twice;
        // the workflow block above handles folios for workflow requests.
        if (!isWorkflow && folioIdFilter != null && !folioIdFilter.isEmpty() && checkForInactiveState) {
            sqlStatement.append(" AND ( ");
            // The fragment's folioId placeholders come last in the text, so its values are
            // appended after isManual.
            sqlStatement.append(isActionEnabledIfStateInactive(folioIdFilter, parameterMap));
            sqlStatement.append(")");
        }

        _logger.exiting(CLS, METHOD, sqlStatement.toString());
        return sqlStatement.toString();
    }

    /**
     * Produces a condition that holds when the action has an isInactiveEnabled property of 'true',
     * or when no given folio's current state has an inactive property of 'true'.
     */
    private String isActionEnabledIfStateInactive(List<Long> folioIdFilter, MultivaluedMap<String, Object> parameterMap) throws DAOInputException {
        final String METHOD = "isActionEnabledIfStateInactive";
        _logger.entering(CLS, METHOD, new Object[] { folioIdFilter, parameterMap });

        StringBuffer sqlStatement = new StringBuffer();

        sqlStatement.append("EXISTS (");
        sqlStatement.append(selectActionProperty("isInactiveEnabled", "true"));
        sqlStatement.append(")");

        sqlStatement.append(" OR NOT EXISTS (");
        sqlStatement.append(getStateProperty("inactive", "true"));
        // The fragment from getStateProperty ends with its value test, so this AND adds the
        // folio-state match to that same subquery.
        sqlStatement.append(" AND (");

        // With folios [7, 9] the inner test reads (stateMatch(7) OR stateMatch(9)), so one
        // inactive folio state is enough to block actions that are not enabled for inactive
        // states.
        for (int i = 0; i < folioIdFilter.size(); i++) {
            if (i > 0) {
                sqlStatement.append(" OR ");
            }

            sqlStatement.append(getStateIdThatMatchesFolioStateId(folioIdFilter.get(i), parameterMap));
        }
        sqlStatement.append(")");
        sqlStatement.append(")");

        _logger.exiting(CLS, METHOD, sqlStatement.toString());
        return sqlStatement.toString();
    }

    /**
     * Returns a subquery tied to the outer query's F_ACTION alias, so it is valid only inside a
     * statement that selects FROM the action table AS F_ACTION.
     */
    private String selectActionProperty(String pTypeStereotype, String value) throws DAOInputException {
        final String METHOD = "selectActionProperty";
        _logger.entering(CLS, METHOD, new Object[] { pTypeStereotype, value });

        StringBuffer sqlStatement = new StringBuffer();

        sqlStatement.append("SELECT 1 FROM ");
        sqlStatement.append(Utilities.getPropertyValue("ActionProperty.Table"));
        sqlStatement.append(" AS F_AP WHERE F_AP.");
        sqlStatement.append(Utilities.getPropertyValue("ActionProperty.TypeId"));
        // The type id is compared with "=", so the stereotype must match at most one type row or
        // the database rejects the subquery.
        sqlStatement.append(" = (SELECT F_APT.");
        sqlStatement.append(Utilities.getPropertyValue("ActionPropertyType.Id"));
        sqlStatement.append(" FROM ");
        sqlStatement.append(Utilities.getPropertyValue("ActionPropertyType.Table"));
        sqlStatement.append(" AS F_APT WHERE ");
        sqlStatement.append(Utilities.getPropertyValue("ActionPropertyType.Stereotype"));
        // The stereotype and value are written as quoted literals, not bind parameters, so nothing
        // is added to the parameter map here.
        sqlStatement.append(" = '");
        sqlStatement.append(pTypeStereotype);
        sqlStatement.append("') AND F_AP.");
        sqlStatement.append(Utilities.getPropertyValue("ActionProperty.Value"));
        sqlStatement.append(" = '");
        sqlStatement.append(value);
        sqlStatement.append("' AND F_AP.");
        sqlStatement.append(Utilities.getPropertyValue("ActionProperty.PropertyId"));
        sqlStatement.append(" = F_ACTION.");
        sqlStatement.append(Utilities.getPropertyValue(Action.class.getSimpleName() + ".Id"));

        _logger.exiting(CLS, METHOD, sqlStatement.toString());
        return sqlStatement.toString();
    }

    /**
     * Not tied to any outer alias; the caller must append the F_SP condition that limits it to the
     * folio's state.
     */
    private String getStateProperty(String pTypeStereotype, String value) throws DAOInputException {
        final String METHOD = "getStateProperty";
        _logger.entering(CLS, METHOD, new Object[] { pTypeStereotype, value });

        StringBuffer sqlStatement = new StringBuffer();

        sqlStatement.append("SELECT 1 FROM ");
        sqlStatement.append(Utilities.getPropertyValue("StateProperty.Table"));
        sqlStatement.append(" AS F_SP WHERE F_SP.");
        sqlStatement.append(Utilities.getPropertyValue("StateProperty.TypeId"));
        sqlStatement.append(" = (SELECT F_SPT.");
        sqlStatement.append(Utilities.getPropertyValue("StatePropertyType.Id"));
        sqlStatement.append(" FROM ");
        sqlStatement.append(Utilities.getPropertyValue("StatePropertyType.Table"));
        sqlStatement.append(" AS F_SPT WHERE ");
        sqlStatement.append(Utilities.getPropertyValue("StatePropertyType.Stereotype"));
        sqlStatement.append(" = '");
        sqlStatement.append(pTypeStereotype);
        sqlStatement.append("') AND F_SP.");
        sqlStatement.append(Utilities.getPropertyValue("StateProperty.Value"));
        sqlStatement.append(" = '");
        sqlStatement.append(value);
        sqlStatement.append("'");

        _logger.exiting(CLS, METHOD, sqlStatement.toString());
        return sqlStatement.toString();
    }

    /**
     * Uses the F_SP alias from getStateProperty, so this text only works inside that subquery;
     * each call adds one folioId bind value.
     */
    private String getStateIdThatMatchesFolioStateId(Long folioId, MultivaluedMap<String, Object> parameterMap) throws DAOInputException {
        final String METHOD = "getStateIdThatMatchesFolioStateId";
        _logger.entering(CLS, METHOD, new Object[] { folioId, parameterMap });

        StringBuffer sqlStatement = new StringBuffer();

        // The state property's propertyId holds the id of the state it belongs to, which is why it
        // is compared with the folio's StateId.
        sqlStatement.append("F_SP.");
        sqlStatement.append(Utilities.getPropertyValue("StateProperty.PropertyId"));
        sqlStatement.append(" = (SELECT F_FOLIO.");
        sqlStatement.append(Utilities.getPropertyValue("Folio.StateId"));
        sqlStatement.append(" FROM ");
        sqlStatement.append(Utilities.getPropertyValue("Folio.Table"));
        sqlStatement.append(" AS F_FOLIO WHERE ");
        sqlStatement.append("F_FOLIO.");
        sqlStatement.append(Utilities.getPropertyValue("Folio.Id"));
        sqlStatement.append("=?)");
        parameterMap.add("folioId", folioId);

        _logger.exiting(CLS, METHOD, sqlStatement.toString());
        return sqlStatement.toString();
    }

    /**
     * Needs the action's id to be set, so the Id attribute must be in whichever Core or Full list
     * is read here.
     */
    private void augment(Action returnValue, boolean summary, UUID transactionId) throws DAOException, DAOInputException {
        final String METHOD = "augment";
        _logger.entering(CLS, METHOD, new Object[] { returnValue, summary, transactionId });
        List<String> attributeList = Arrays.asList(Utilities.getPropertyValue(pojoType + (summary ? ".Core" : ".Full")).split(","));

        for (String attribute : attributeList ) {
            if (attribute.endsWith(".Core") || attribute.endsWith(".Full")) {
                // For an entry such as ActionProperty.Full the DAO name is ActionProperty and the
                // mode is Full; a Core mode makes the property search a summary search.
                String daoName = attribute.substring(0, attribute.indexOf("."));
                String subAuditMode = attribute.substring(attribute.indexOf(".") + 1);
                _logger.logp(Level.FINEST, CLS, METHOD, "Calling DAO [{0}]", attribute);

                // Nested entries for any other DAO are logged but not loaded.
                if (daoName.contains("ActionProperty")) {
                    MultivaluedMap<String, String> searchParms = new CFMultivaluedMap<String, String>();
                    // Properties are found by their parent link, the PropertyId that create sets
                    // to the action id.
                    searchParms.add("PropertyId", returnValue.getId().toString());
                    SearchRequest searchRequest = new SearchRequest();
                    SearchResponse<Property> searchResponse = propertyDao.search(searchParms, searchRequest, subAuditMode.equals("Core"), transactionId);
                    List<Property> actionPropertyList = searchResponse.getData();
                    _logger.logp(Level.FINEST, CLS, METHOD, "Attribute [ActionProperties={0}]", actionPropertyList);
                    for (Property actionProperty : actionPropertyList ) {
                        returnValue.addProperty(actionProperty);
                    }
                }
            }
        }
        _logger.exiting(CLS, METHOD, returnValue);
    }

    /**
     * Returns the action unchanged, so no stereotype on an action is resolved to an id before the
     * base DAO writes it.
     */
    @Override
    protected Action translate(IStereotypeTranslator stereotypeTranslator, Action pojo, Connection connection) throws DAOException, DAOInputException {
        // Do nothing for actions
        return pojo;
    }

    /**
     * Accepts every action, leaving any checks to the database.
     */
    @Override
    protected void validate(Action pojo, Connection connection) throws DAOException, DAOInputException {
        // No validation for actions
    }

}
