/*
 * Hands out one PropertyTypeDAO per record family, each created on its first request with a
 * configuration name and matching stereotype lookup type, then held in a public static field and
 * returned by later calls.
 */
package com.ibm.cf.dao.folios;

import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

/**
 * Manage a factory for <c>PropertyTypeDAO</c> DAO objects.
 * 
 */
public class PropertyTypeDAOFactory
	{
	  /***************************************************************************
	   * The property type names.
	   */
	  public static final String PROPERTY_TYPE = "PropertyType";
	  /**
	   * Each name becomes the DAO's pojoType, so it must match the prefix of that family's
	   * configuration keys, e.g. "StatePropertyType.Core".
	   */
	  public static final String ACTION_PROPERTY_TYPE = "ActionPropertyType";
	  public static final String ACTION_HISTORY_PROPERTY_TYPE = "ActionHistoryPropertyType";
	  public static final String RELATIONSHIP_PROPERTY_TYPE = "RelationshipPropertyType";
	  public static final String STATE_PROPERTY_TYPE = "StatePropertyType";

	  /***************************************************************************
	   * The property type instances.
	   */
	  public static PropertyTypeDAO propertyTypeDAO = null;
	  /**
	   * Each field stays null until its getter first runs.
	   */
	  public static PropertyTypeDAO actionPropertyTypeDAO = null;
	  public static PropertyTypeDAO actionHistoryPropertyTypeDAO = null;
	  public static PropertyTypeDAO relationshipPropertyTypeDAO = null;
	  public static PropertyTypeDAO statePropertyTypeDAO = null;


	  /***************************************************************************
	   * Retrieve the <c>PropertyTypeDAO</c> instance singleton.
	   * 
	   * @return A <c>PropertyTypeDAO</c> instance.
	   */
	  public static PropertyTypeDAO getPropertyTypeDAO()
	    {
	      // The assignment inside the conditional stores the new instance and returns it, so later
	      // calls get the same object.
	      return (propertyTypeDAO == null)
	        ? propertyTypeDAO = new PropertyTypeDAO(PROPERTY_TYPE, StereotypeLookupType.FOLIO_PROPERTY_TYPE)
	        : propertyTypeDAO;
	    }
	  
	  /**
	   * Same pattern, keyed by the action property type name and lookup type.
	   */
	  public static PropertyTypeDAO getActionPropertyTypeDAO()
	  {
	    return (actionPropertyTypeDAO == null)
	      ? actionPropertyTypeDAO = new PropertyTypeDAO(ACTION_PROPERTY_TYPE, StereotypeLookupType.FOLIO_ACTION_PROPERTY_TYPE)
	      : actionPropertyTypeDAO;
	  }
	  
	  /**
	   * Same pattern for action history property types.
	   */
	  public static PropertyTypeDAO getActionHistoryPropertyTypeDAO()
	  {
	    return (actionHistoryPropertyTypeDAO == null)
	      ? actionHistoryPropertyTypeDAO = new PropertyTypeDAO(ACTION_HISTORY_PROPERTY_TYPE, StereotypeLookupType.FOLIO_ACTION_HISTORY_PROPERTY_TYPE)
	      : actionHistoryPropertyTypeDAO;
	  }
	  
	  /**
	   * Same pattern for relationship property types.
	   */
	  public static PropertyTypeDAO getRelationshipPropertyTypeDAO()
	  {
	    return (relationshipPropertyTypeDAO == null)
	      ? relationshipPropertyTypeDAO = new PropertyTypeDAO(RELATIONSHIP_PROPERTY_TYPE, StereotypeLookupType.FOLIO_RELATIONSHIP_PROPERTY_TYPE)
	      : relationshipPropertyTypeDAO;
	  }
	  
	  /**
	   * Same pattern for state property types.
	   */
	  public static PropertyTypeDAO getStatePropertyTypeDAO()
	  {
	    return (statePropertyTypeDAO == null)
	      ? statePropertyTypeDAO = new PropertyTypeDAO(STATE_PROPERTY_TYPE, StereotypeLookupType.FOLIO_STATE_PROPERTY_TYPE)
	      : statePropertyTypeDAO;
	  }
	}
