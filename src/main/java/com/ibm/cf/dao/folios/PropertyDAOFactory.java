package com.ibm.cf.dao.folios;

import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

/**
 * Factory class provides lazily created DAO instances for each kind of
 * folio property.
 */

public class PropertyDAOFactory {

    /**
     * These names become the DAO pojoType and so the prefix of its configuration keys, for example
     * "ActionProperty.Core".
     */
    public static final String ACTION_PROPERTY = "ActionProperty";
    public static final String ACTION_HISTORY_PROPERTY = "ActionHistoryProperty";
    public static final String FOLIO_PROPERTY = "Property";
    public static final String RELATIONSHIP_PROPERTY = "RelationshipProperty";
    public static final String STATE_PROPERTY = "StateProperty";

    private static PropertyDAO _actionDAO;
    private static PropertyDAO _actionHistoryDAO;
    private static PropertyDAO _folioDAO;
    private static PropertyDAO _relationshipDAO;
    private static PropertyDAO _stateDAO;

    /**
     * Returns the folio DAO singleton.
     * 
     * @return The folio property DAO.
     */

    public static PropertyDAO getFolioPropertyDAO() {
        return (_folioDAO == null
                ? (_folioDAO = new PropertyDAO(FOLIO_PROPERTY, StereotypeLookupType.FOLIO_PROPERTY_TYPE))
                : _folioDAO);
    }

    /**
     * Returns the action property DAO singleton.
     * 
     * @return The action property DAO.
     */

    public static PropertyDAO getActionPropertyDAO() {
        return (_actionDAO == null
                ? (_actionDAO = new PropertyDAO(ACTION_PROPERTY, StereotypeLookupType.FOLIO_ACTION_PROPERTY_TYPE))
                : _actionDAO);
    }

    /**
     * Returns the action history property DAO singleton.
     * 
     * @return The action history property DAO.
     */

    public static PropertyDAO getActionHistoryPropertyDAO() {
        return (_actionHistoryDAO == null ? (_actionHistoryDAO = new PropertyDAO(
                ACTION_HISTORY_PROPERTY, StereotypeLookupType.FOLIO_ACTION_HISTORY_PROPERTY_TYPE))
                : _actionHistoryDAO);
    }

    /**
     * Returns the relationship property DAO singleton.
     * 
     * @return The relationship property DAO.
     */

    public static PropertyDAO getRelationshipPropertyDAO() {
        return (_relationshipDAO == null
                ? (_relationshipDAO = new PropertyDAO(RELATIONSHIP_PROPERTY,
                        StereotypeLookupType.FOLIO_RELATIONSHIP_PROPERTY_TYPE))
                : _relationshipDAO);
    }

    /**
     * Returns the state property DAO singleton.
     * 
     * @return The state property DAO.
     */

    public static PropertyDAO getStatePropertyDAO() {
        return (_stateDAO == null
                ? (_stateDAO = new PropertyDAO(STATE_PROPERTY, StereotypeLookupType.FOLIO_STATE_PROPERTY_TYPE))
                : _stateDAO);
    }
}
