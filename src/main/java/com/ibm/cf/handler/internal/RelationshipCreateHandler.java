/*
 * Creates folio-to-folio relationships for one folio per run, using maps that are filled before
 * run is called. run first saves the relationships already listed for the folio, after swapping
 * their Long ids for folio ids. It then links the folio to each folio stored under its parent key
 * and under each of its related keys. Every save goes through createRelationship, which searches
 * both directions for a link of the same type before creating one, then records action history and
 * registers update events for both folios. Parent links take a configured type instead when the
 * parent folio is inactive, and the DAOs are static, so they are shared by all instances.
 */
package com.ibm.cf.handler.internal;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyPOJO;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.folio.pojo.Relationship;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.folios.FolioDAO;
import com.ibm.cf.dao.folios.RelationshipDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.handler.IFolioHandler;
import com.ibm.cf.rest.folio.extensions.ExtensionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import javax.ws.rs.core.MultivaluedMap;

public class RelationshipCreateHandler implements IFolioHandler {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind\n\nPID 5725-P56\n\n" + "(C) Copyright Northwind Inc. 2013, 2017  All Rights Reserved\n\n"
	    + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with\n"
	    + "Northwind Inc.\n\n";
    private static final String CLS = RelationshipCreateHandler.class.getName();
    private static CFMLogger _logger = CFMLogger.getLogger(RelationshipCreateHandler.class.getPackage().getName());
    private static FolioDAO folioDao = new FolioDAO();
    private static RelationshipDAO relationshipDAO = new RelationshipDAO();
    /**
     * Each folio's Long value, which existing relationships may carry as a source or target id
     * until processExistingRelationships replaces it with the folio's own id.
     */
    Map<Folio, Long> mapFolioAssessmentResult;
    Map<Folio, String> mapParentKey;
    Map<String, List<Folio>> keyFoliosMap;
    Map<Folio, List<String>> relatedKeysMap;
    Map<Folio, List<Relationship>> mapFolioRelationships;
    UUID transactionId;

    /**
     * The maps are stored by reference, so entries that other code adds to them before run are
     * seen here; searchKeyMap is accepted but not kept.
     */
    public RelationshipCreateHandler(Map<Folio, Long> mapFolioAssessmentResult, Map<Folio, String> mapParentKey, Map<Folio, List<Relationship>> mapFolioRelationships, Map<String, List<Folio>> keyFoliosMap, Map<Folio, List<String>> relatedKeysMap, Map<Folio, String> searchKeyMap, UUID transactionId) {
	this.mapFolioAssessmentResult = mapFolioAssessmentResult;
	this.mapParentKey = mapParentKey;
	this.keyFoliosMap = keyFoliosMap;
	this.relatedKeysMap = relatedKeysMap;
	this.mapFolioRelationships = mapFolioRelationships;
	this.transactionId = transactionId;
    }

    @Override
    public void run(Folio folio) throws Exception {
	// Existing relationships are saved before any key-based links are made, so the duplicate check
	// in createRelationship sees them.
	if (mapFolioRelationships.containsKey(folio)) {
	    processExistingRelationships(mapFolioRelationships.get(folio), mapFolioAssessmentResult, transactionId);
	}
	if (mapParentKey.containsKey(folio)) {
	    String key = mapParentKey.get(folio);
	    createRelationshipsFromKey(folio, key, keyFoliosMap, "parent_child", transactionId, true);
	}
	if (relatedKeysMap.containsKey(folio)) {
	    for (String key : relatedKeysMap.get(folio)) {
		createRelationshipsFromKey(folio, key, keyFoliosMap, "related", transactionId, false);
	    }
	}

    }

    @Override
    public void initialise() throws Exception {
    }

    @Override
    public void cleanUp() throws Exception {
    }

    /**
     * Links the folio, as target, to every folio stored under the key, as source; a key with no
     * entry creates nothing.
     */
    private void createRelationshipsFromKey(Folio folio, String key, Map<String, List<Folio>> keyFoliosMap, String relationshipType, UUID transactionId, boolean parent) throws DAOException, DAOInputException {
	List<Folio> folios = keyFoliosMap.get(key);
	if (folios != null) {
	    for (Folio relatedFolio : folios) {
		Relationship relationship = new Relationship();
		// Folio that created the relationship is the target
		relationship.setTargetFolioId(folio.getId());
		// Folio referenced by the key is the source
		relationship.setSourceFolioId(relatedFolio.getId());
		if (parent) {

		    // For parent links the passed type is replaced on every iteration by the type chosen
		    // from that key folio's state, so "parent_child" only applies when the parent is
		    // active or the property is unset.
		    relationshipType = handleParentInactiveStateRelationships(relatedFolio);

		}
		createRelationship(relationship, relationshipType, transactionId);
	    }
	}
    }

    /**
     * Maps each relationship's ids back to folios by matching them against the assessment values,
     * then saves it with a type chosen from the source folio. For example, with folio id 7 under
     * value 100 and folio id 9 under value 200, a relationship 100 to 200 becomes 7 to 9.
     */
    private void processExistingRelationships(List<Relationship> relationships, Map<Folio, Long> mapFolioAssessmentResult, UUID transactionId) throws DAOException, DAOInputException {
	final String METHOD_NAME = "processExistingRelationships";
	_logger.entering(CLS, METHOD_NAME, new Object[] { relationships, mapFolioAssessmentResult, transactionId });
	Map<Long, Folio> assessmentResultFolioMap = swapMap(mapFolioAssessmentResult);
	for (Relationship relationship : relationships) {
	    boolean sourceSet = false, targetSet = false;
	    Folio parent = null;
	    loop: for (Long assessmentResultId : assessmentResultFolioMap.keySet()) {
		// The else-if means one value is matched as source or as target, never both, and the loop
		// stops once both ends are found.
		if (!sourceSet && relationship.getSourceFolioId().equals(assessmentResultId)) {
		    sourceSet = true;
		    parent = assessmentResultFolioMap.get(assessmentResultId);
		    relationship.setSourceFolioId(parent.getId());
		} else if (!targetSet && relationship.getTargetFolioId().equals(assessmentResultId)) {
		    targetSet = true;
		    relationship.setTargetFolioId(assessmentResultFolioMap.get(assessmentResultId).getId());
		}
		if (sourceSet && targetSet) {
		    break loop;
		}
	    }

	    // If no source matched, parent is still null and the type falls back to "parent_child".
	    String relationshipType = this.handleParentInactiveStateRelationships(parent);
	    createRelationship(relationship, relationshipType, transactionId);

	}
	_logger.exiting(CLS, METHOD_NAME);

    }

    /**
     * Returns "parent_child" unless the parent's state, reloaded with augment State.Full when it
     * is not yet loaded, is inactive. In that case it returns the
     * CF.WORKFLOW.InactiveParentRelationshipType value, keeping the default when that property is
     * absent.
     */
    private String handleParentInactiveStateRelationships(Folio parent) throws DAOException, DAOInputException {
	final String METHOD_NAME = "handleParentInactiveStateRelationships";
	_logger.entering(CLS, METHOD_NAME, new Object[] { parent });
	String relationshipType = "parent_child";
	if (parent != null) {
	    if (parent.getState() == null || parent.getState().getProperties() == null) {
		MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();
		queryParms.add("augment", "State.Full");
		parent = folioDao.get(parent.getId(), queryParms, false, transactionId);
	    }
	    /*
	     * If the parent folio is already in an inactive state then we need to set the relationship
	     * to the configured CF.WORKFLOW.InactiveParentRelationshipType.
	     */
	    if (parent != null && parent.getState().isInactive()) {
		SystemPropertyPOJO propertyPojo = getInactiveParentRelationshipType();
		if (propertyPojo != null) {
		    relationshipType = propertyPojo.getValue();
		}
		_logger.logp(Level.FINE, CLS, METHOD_NAME, "Detected that parent folio [" + parent.getId() + "] is in an inactive state. Setting relationship type to [" + relationshipType + "]");
	    }
	}
	return relationshipType;
    }

    /**
     * Searches for links between the two folios in both directions, and only when none has the
     * same type does it set the type, create the relationship and record history and update events
     * for both folios.
     */
    private void createRelationship(Relationship relationship, String relationshipType, UUID transactionId) throws DAOException, DAOInputException {
	final String METHOD_NAME = "createRelationship";
	_logger.entering(CLS, METHOD_NAME, new Object[] { relationship, relationshipType, transactionId });
	List<Relationship> existingRelationship = new ArrayList<Relationship>();
	CFMultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();
	queryParms.add("sourceFolioId", relationship.getSourceFolioId().toString());
	queryParms.add("targetFolioId", relationship.getTargetFolioId().toString());
	SearchResponse<Relationship> relationshipSearch = relationshipDAO.search(queryParms, new SearchRequest(), false, transactionId);
	existingRelationship.addAll(relationshipSearch.getData());

	// A fresh parameter map with the roles swapped finds a link stored in the reverse direction.
	queryParms = new CFMultivaluedMap<String, String>();
	queryParms.add("targetFolioId", relationship.getSourceFolioId().toString());
	queryParms.add("sourceFolioId", relationship.getTargetFolioId().toString());
	relationshipSearch = relationshipDAO.search(queryParms, new SearchRequest(), false, transactionId);
	existingRelationship.addAll(relationshipSearch.getData());

	// Every match from either direction is compared, so a pair already linked with the
	// same type (case ignored) in either direction is not saved again, while a differing type adds
	// another relationship.
	boolean sameTypeExists = false;
	for (Relationship existing : existingRelationship) {
	    if (existing.getType().getStereotype().equalsIgnoreCase(relationshipType)) {
		sameTypeExists = true;
		break;
	    }
	}
	if (!sameTypeExists) {
	    // Saving relationship
	    GenericType type = new GenericType();
	    type.setStereotype(relationshipType, StereotypeLookupType.FOLIO_RELATIONSHIP_TYPE);
	    relationship.setType(type);
	    relationshipDAO.create(relationship, transactionId);

	    // Generating history for both folios involved
	    ExtensionFactory.getActionExtension().createActionHistory(relationship.getSourceFolioId(), "addRelationship", "CFAnalytics", "", null, transactionId);
	    ExtensionFactory.getActionExtension().createActionHistory(relationship.getTargetFolioId(), "addRelationship", "CFAnalytics", "", null, transactionId);

	    ExtensionFactory.getPublishExtension().registerFolioEvent("update", relationship.getTargetFolioId(), transactionId);
	    ExtensionFactory.getPublishExtension().registerFolioEvent("update", relationship.getSourceFolioId(), transactionId);
	}

	_logger.exiting(CLS, METHOD_NAME);
    }

    /**
     * Inverts the folio-to-value map for lookup by value; a null map gives an empty result, and if
     * two folios share a value, whichever is iterated last is kept.
     */
    private Map<Long, Folio> swapMap(Map<Folio, Long> mapFolioAssessmentResult) {
	final String METHOD_NAME = "swapMap";
	_logger.entering(CLS, METHOD_NAME, new Object[] { mapFolioAssessmentResult });
	Map<Long, Folio> returnedMap = new HashMap<Long, Folio>();
	if (mapFolioAssessmentResult != null) {
	    for (Folio key : mapFolioAssessmentResult.keySet()) {
		Long id = mapFolioAssessmentResult.get(key);
		returnedMap.put(id, key);
	    }
	}
	_logger.exiting(CLS, METHOD_NAME);
	return returnedMap;
    }

    /**
     * Replaces the shared static DAO for every instance, including ones already built.
     */
    public static void setRelationshipDAO(RelationshipDAO newDAO) {
	relationshipDAO = newDAO;
    }

    public static void setFolioDAO(FolioDAO newDAO) {
	folioDao = newDAO;
    }
    
	/**
	 * A null result means the property is not configured, and the caller then keeps
	 * "parent_child".
	 */
	protected SystemPropertyPOJO getInactiveParentRelationshipType() throws DAOException {
	
		SystemPropertyPOJO propertyPojo=SystemPropertyDAO.getSystemPropertyByStereoType("CF.WORKFLOW.InactiveParentRelationshipType");
		
		return propertyPojo;

	}
}
