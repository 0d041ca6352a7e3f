/*
 * Lazily creates one GenericTypeDAO per lookup category and keeps it in a static field. Each
 * getter pairs a pojoType string with a StereotypeLookupType, builds the DAO on first call and
 * returns that same instance afterwards.
 */
package com.ibm.cf.dao.folios;

import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

/**
 * This factory creates GenericTypeDAOs on an as needed basis.
 */
public class GenericTypeDAOFactory {
  
  /**
   * These strings become the DAO's pojoType, which GenericTypeDAO also uses as the prefix for its
   * ".Core", ".Full" and column property keys.
   */
  public static final String VALUE_ASSESSMENT_TYPE = "ValueAssessmentType";
  public static final String RELATIONSHIP_TYPE = "RelationshipType";
  public static final String CONTEXT = "Context";
  public static final String FOLIO_PRIORITY_TYPE = "Priority";
  
  /**
   * Each field stays null until its getter is first called.
   */
  private static GenericTypeDAO contextDAO = null;
  private static GenericTypeDAO folioPriorityTypeDAO = null;
  private static GenericTypeDAO valueAssessmentTypeDAO = null;
  private static GenericTypeDAO relationshipTypeDAO = null;
  
  public static GenericTypeDAO getValueAssessmentTypeDAO() {
    if (valueAssessmentTypeDAO == null) {
      valueAssessmentTypeDAO = new GenericTypeDAO(VALUE_ASSESSMENT_TYPE, StereotypeLookupType.VALUE_ASSESSMENT_TYPE);
    }
    return valueAssessmentTypeDAO;
  }
  
  public static GenericTypeDAO getRelationshipTypeDAO() {
    if (relationshipTypeDAO == null) {
      relationshipTypeDAO = new GenericTypeDAO(RELATIONSHIP_TYPE, StereotypeLookupType.FOLIO_RELATIONSHIP_TYPE);
    }
    return relationshipTypeDAO;
  }
  
  public static GenericTypeDAO getContextDAO() {
    if (contextDAO == null) {
      // The Context DAO reads the fraud assessment context stereotype category.
      contextDAO = new GenericTypeDAO(CONTEXT, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT);
    }
    return contextDAO;
  }

  public static GenericTypeDAO getFolioPriorityTypeDAO() {
    if (folioPriorityTypeDAO == null) {
      folioPriorityTypeDAO = new GenericTypeDAO(FOLIO_PRIORITY_TYPE, StereotypeLookupType.FOLIO_PRIORITY);
    }
    return folioPriorityTypeDAO;
  }
}
