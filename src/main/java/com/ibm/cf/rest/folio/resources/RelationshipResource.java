/*
 * Adds and removes folio relationships in batches and walks the relationship graph around a folio.
 * Each batch goes through the same stages: input checks, per-folio action and lock checks, then
 * writes in one transaction. After the writes, each affected folio gets handler calls, a timestamp
 * update, a history entry and a search-index event. Transactions come from TransactionManager and
 * are closed by completeTransaction in finally blocks. getRelatedFolios follows relationships in
 * both directions up to a depth limit. validateRelationship and getTypeId turn a type stereotype
 * into a type id inside a caller's transaction.
 */
package com.ibm.cf.rest.folio.resources;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.folio.pojo.Relationship;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.folios.RelationshipDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.generic.CreateStereotypeTranslator;
import com.ibm.cf.dao.generic.GenericDAO;
import com.ibm.cf.dao.generic.TransactionManager;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.folio.extensions.ExtensionFactory;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.apache.wink.common.http.HttpStatus;

/**
 * Defines the REST API methods for relationship resources.
 */
public class RelationshipResource extends GenericResource<RelationshipDAO, Relationship> {

  /**
   * Passed as the source class to every logger call and to throwException, so log and error
   * entries name this resource.
   */
  private static final String CLS = RelationshipResource.class.getName();

  //constructors

  public RelationshipResource() {
    super(new RelationshipDAO(), Relationship.class);
  }

  public RelationshipResource(SecurityContext sec,
                      HttpHeaders httpHeaders,
                      HttpServletRequest httpRequest,
                      String role) {
    super(sec, httpHeaders, httpRequest, role, new RelationshipDAO(), Relationship.class);
  }

  /**
   * Lets the caller supply the DAO that the inherited create, delete and search calls work
   * through.
   */
  public RelationshipResource(RelationshipDAO dao, Class<Relationship> pojoClass) {
    super(dao, pojoClass);
  }

   /**
   * Add 1 or more relationship resources in a single transaction.
   *
   * @param relationships The list of relationship resources to add.
   * @param role The role being used to call the API.
   */
  public Response addRelationship(List<Relationship> relationships, String role) throws RestException, DAOException {
    final String METHOD_NAME = "addRelationship";
    _logger.entering(CLS,METHOD_NAME,new Object[]{relationships,role});
    // Overwritten by each create call, so for a batch of N relationships the returned response is
    // the one from the last create.
    Response response = null;
    // Stays null until the write transaction starts, so completeTransaction in the finally block
    // receives null when a failure happens earlier.
    UUID transactionId = null;

    //get the user ID (if service is secured)
    String userId = (sec != null && sec.getUserPrincipal() != null) ? sec.getUserPrincipal().getName() : null;

    // The order runs from cheap checks to costly ones: field checks, then authorization and locks,
    // then lookups in a short validation transaction, and only then the writes.
    try {
      //validate inputs before acquiring folio locks and starting transaction
      if (relationships == null || relationships.size() == 0) {
        // A null or empty list is rejected before any lookup; this reason falls to the 400 branch
        // of the catch mapping below.
        throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_ADD_RELATIONSHIP_INVALID_ID);
      }

      //provide validation for stereotype values on relationship type object
      Set<Long> uniqueFolioIds = new HashSet<Long>();
      for (Relationship relationship : relationships) {
        // Every entry needs a source, a target and a type that has either an id or a stereotype; a
        // null entry is reported as an undefined sourceId.
        if (relationship == null || relationship.getSourceFolioId() == null) {
          throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[]{"sourceId", "undefined"});
        }
        if (relationship.getTargetFolioId() == null) {
          throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[]{"targetId", "undefined"});
        }
        // A type given only by stereotype passes here, and validateRelationship fills in its id
        // later.
        if (relationship.getType() == null || (relationship.getType().getId() == null && relationship.getType().getStereotype() == null)) {
          throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[]{"typeId", "undefined"});
        }
        // A folio cannot relate to itself, e.g. source 5 and target 5 is rejected before any folio
        // is checked.
        if (relationship.getSourceFolioId().equals(relationship.getTargetFolioId())) {
          throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_RELATIONSHIP);
        }
        // The set removes repeats so each folio is checked once, e.g. the pairs (1,2) and (2,3)
        // yield folios {1,2,3}.
        uniqueFolioIds.add(relationship.getSourceFolioId());
        uniqueFolioIds.add(relationship.getTargetFolioId());
      }

      //validate action and lock at folio level
      for (Long folioId : uniqueFolioIds) {
        // Any DAOInputException with reason FOLIO_MANAGEMENT_LOCKED_FOLIO raised from these checks
        // is mapped to 403 below.
        ExtensionFactory.getActionExtension().validateAction("addRelationship",role,folioId, false);
        ExtensionFactory.getLockingExtension().validateLock(folioId,userId);
      }

      //validate input relationship (requires trans id because data lookup may be required)
      UUID validateTransactionId = TransactionManager.getInstance().startTransaction();
      try {
        for (Relationship relationship : relationships) {
          validateRelationship(relationship,validateTransactionId);
        }
      }
      catch (Exception e) {throw e;}
      finally {completeTransaction(validateTransactionId);}

      //create relationship records and update folio timestamps (invoke extensions)
      transactionId = TransactionManager.getInstance().startTransaction();
      // The TreeSet removes repeated folio ids and sorts them ascending, so handlers, timestamps
      // and history run once per folio in id order.
      Set<Long> foliosAffected = new TreeSet<Long>();
      for (Relationship relationship : relationships) {
        // All creates share one transaction id, so the whole batch is written under the same
        // transaction.
        response = super.create(relationship,transactionId);
        foliosAffected.add(relationship.getSourceFolioId());
        foliosAffected.add(relationship.getTargetFolioId());
      }
      for (Long folioId : foliosAffected) {
        // Each folio's handlers get the entire batch, including relationships that do not touch
        // that folio.
        ExtensionFactory.getActionExtension().invokeHandlers("addRelationship",folioId,null,relationships,httpRequest,role,transactionId);
        ExtensionFactory.getActionExtension().updateFolioTimestamp(folioId,transactionId);
        ExtensionFactory.getActionExtension().createActionHistory(folioId,"addRelationship",userId,role,null,transactionId);
      }

      //register events associated with search index
      for (Long folioId : foliosAffected) {
        // Events are registered only after every folio's handlers have run, and in the same write
        // transaction.
        ExtensionFactory.getPublishExtension().registerFolioRelationshipEvent("update",folioId,transactionId);
      }
    }
    catch (DAOInputException e) {
      logException(e,METHOD_NAME);
      if (e.getReason() == CFReason.FOLIO_MANAGEMENT_LOCKED_FOLIO) {
        throwException(CLS,METHOD_NAME,HttpStatus.FORBIDDEN.getCode(),e.getReason(),e.getArgs());
      }
      else if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
        throwException(CLS,METHOD_NAME,HttpStatus.NOT_FOUND.getCode(),e.getReason(),e.getArgs());
      }
      else {
        throwException(CLS,METHOD_NAME,HttpStatus.BAD_REQUEST.getCode(),e.getReason(),e.getArgs());
      }
    }
    catch (DAOException e) {
      logException(e,METHOD_NAME);
      throwException(CLS,METHOD_NAME,HttpStatus.INTERNAL_SERVER_ERROR.getCode(),CFReason.INTERNAL_SERVER_ERROR);
    }
    catch (RestException e) {throw e;}
    catch (Exception e) {
      logException(e,METHOD_NAME);
      CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()},e,_logger,CLS,METHOD_NAME);
      throwException(CLS,METHOD_NAME,HttpStatus.INTERNAL_SERVER_ERROR.getCode(),CFReason.INTERNAL_SERVER_ERROR);
    }
    finally {completeTransaction(transactionId);}

    _logger.exiting(CLS,METHOD_NAME);
    return response;
  }

  /**
   * Deletes 1 or more relationship resources in a single transaction.
   *
   * @param role The role being used to call the API, or null if no role is being used.
   * @param relationshipIds The relationship IDs.
   * @return response
   */
  public Response removeRelationship(String role, List<Long> relationshipIds) throws RestException, DAOException {
    final String METHOD_NAME = "removeRelationship";
    _logger.entering(CLS,METHOD_NAME,new Object[]{role,relationshipIds});
    Response response = null;
    UUID transactionId = null;

    //get the user ID (if service is secured)
    String userId = (sec != null && sec.getUserPrincipal() != null) ? sec.getUserPrincipal().getName() : null;

    try {
      //lookup entity by id for sourceIds and targetIds
      if (relationshipIds == null || relationshipIds.size() == 0) {
        throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_REMOVE_RELATIONSHIP_INVALID_ID);
      }
      for (Long relationshipId : relationshipIds) {
        if (relationshipId == null) {
          throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_REMOVE_RELATIONSHIP_INVALID_ID);
        }
      }

      //retrieve all relationship records to remove
      List<Relationship> relationships = new ArrayList<Relationship>();
      for (Long relationshipId : relationshipIds) {
        // Each record is fetched with empty query parameters and no transaction id, and the entity
        // is cast to Relationship; a BASE_INVALID_OBJECT raised here becomes 404.
        Relationship relationship = (Relationship)super.getFull(new CFMultivaluedMap<String,String>(),relationshipId).getEntity();
        relationships.add(relationship);
        // check for "permanent" property being true. If true, need to disallow delete of
        // relationship, return specific error message
        if (relationship.getProperties() != null && !relationship.getProperties().isEmpty()) {
          for (Property relationshipProperty : relationship.getProperties()) {
            if ("permanent".equals(relationshipProperty.getType().getStereotype()) && Boolean.parseBoolean(relationshipProperty.getValue())) {
              throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_REMOVE_RELATIONSHIP_PERMANENT,
                                          new Object[]{relationship.getSourceFolioId(),relationship.getTargetFolioId(),"permanent"});
            }
          }
        }
      }

      //validate action and lock at folio level
      Set<Long> uniqueFolioIds = new HashSet<Long>();
      for (Relationship relationship : relationships) {
        uniqueFolioIds.add(relationship.getSourceFolioId());
        uniqueFolioIds.add(relationship.getTargetFolioId());
      }
      for (Long folioId : uniqueFolioIds) {
        ExtensionFactory.getActionExtension().validateAction("removeRelationship",role,folioId, false);
        ExtensionFactory.getLockingExtension().validateLock(folioId,userId);
      }

      //delete relationship resources and update folio timestamps (invoke extensions)
      transactionId = TransactionManager.getInstance().startTransaction();
      Set<Long> foliosAffected = new TreeSet<Long>();
      for (Relationship relationship : relationships) {
        response = super.delete(null,relationship.getId(),transactionId);
        foliosAffected.add(relationship.getSourceFolioId());
        foliosAffected.add(relationship.getTargetFolioId());
      }
      for (Long folioId : foliosAffected) {
        // Handlers get the records fetched before deletion, so they still see each relationship's
        // source, target and properties.
        ExtensionFactory.getActionExtension().invokeHandlers("removeRelationship",folioId,null,relationships,httpRequest,role,transactionId);
        ExtensionFactory.getActionExtension().updateFolioTimestamp(folioId,transactionId);
        ExtensionFactory.getActionExtension().createActionHistory(folioId,"removeRelationship",userId,role,null,transactionId);
      }

      //register events associated with search index
      for (Long folioId : foliosAffected) {
        // A removal is also published as an "update" event for each affected folio.
        ExtensionFactory.getPublishExtension().registerFolioRelationshipEvent("update",folioId,transactionId);
      }
    }
    catch (DAOInputException e) {
      logException(e,METHOD_NAME);
      if (e.getReason() == CFReason.FOLIO_MANAGEMENT_LOCKED_FOLIO) {
        throwException(CLS,METHOD_NAME,HttpStatus.FORBIDDEN.getCode(),e.getReason(),e.getArgs());
      }
      else if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
        throwException(CLS,METHOD_NAME,HttpStatus.NOT_FOUND.getCode(),e.getReason(),e.getArgs());
      }
      else {
        throwException(CLS,METHOD_NAME,HttpStatus.BAD_REQUEST.getCode(),e.getReason(),e.getArgs());
      }
    }
    catch (DAOException e) {
      logException(e,METHOD_NAME);
      throwException(CLS,METHOD_NAME,HttpStatus.INTERNAL_SERVER_ERROR.getCode(),CFReason.INTERNAL_SERVER_ERROR);
    }
    catch (RestException e) {throw e;}
    catch (Exception e) {
      logException(e,METHOD_NAME);
      CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()},e,_logger,CLS,METHOD_NAME);
      throwException(CLS,METHOD_NAME,HttpStatus.INTERNAL_SERVER_ERROR.getCode(),CFReason.INTERNAL_SERVER_ERROR);
    }
    finally {completeTransaction(transactionId);}

    _logger.exiting(CLS,METHOD_NAME);
    return response;
  }

  /**
   * Finds the relationship-type id for a stereotype through the connection of the caller's
   * transaction. A missing match and any DAOException both end as
   * STEREOTYPE_NO_MATCHING_ID_FOR_TYPE, and the original exception is not kept.
   */
  protected Long getTypeId(String stereotype, UUID transactionId) throws DAOInputException, DAOException {
    final String METHOD_NAME = "getTypeId";
    _logger.entering(CLS,METHOD_NAME,new Object[]{stereotype,transactionId});

    Connection connection = null;
    boolean success = false;
    try {
      connection = TransactionManager.getInstance().getConnection(transactionId);
      GenericTypePOJO gt = GenericTypeDAO.getByStereotype(connection, StereotypeLookupType.FOLIO_RELATIONSHIP_TYPE,stereotype);
      if (gt == null) {
        throw new DAOInputException(CFReason.STEREOTYPE_NO_MATCHING_ID_FOR_TYPE,new String[]{stereotype,StereotypeLookupType.FOLIO_RELATIONSHIP_TYPE.name()});
      }
      // Set only after a match is found, so the finally block reports the transaction as failed
      // whenever the lookup throws.
      success = true;
      _logger.exiting(CLS,METHOD_NAME,gt.getId());
      return gt.getId();
    }
    catch (DAOException e) {
      throw new DAOInputException(CFReason.STEREOTYPE_NO_MATCHING_ID_FOR_TYPE,new String[]{stereotype,StereotypeLookupType.FOLIO_RELATIONSHIP_TYPE.name()});
    }
    finally {
      TransactionManager.getInstance().updateTransactionState(transactionId,success);
    }
  }

  /**
   * Gets all related folios to a specified folio, limited up to a specified number of levels.
   * @param rootFolioId The root folio.
   * @param relationshipTypeId The relationship type, or null if no relationship type is specified.
   * @param maxLevel The limit (number of levels).
   * @param transactionId The transaction ID.
   * @return The list of related folios.
   * @throws DAOInputException
   */
  protected List<Long> getRelatedFolios(Long rootFolioId, Long relationshipTypeId, Long maxLevel, UUID transactionId) throws DAOInputException {
    // Starts at level 0 with the root as both root and current folio, using a fresh result list
    // and level map. The result holds folios linked in either direction, excluding the root, in
    // order of discovery. maxLevel must be non-null since it is unboxed. A maxLevel of 0 returns
    // an empty list, and a negative maxLevel never equals a level, so the walk has no depth limit.
    return getRelatedFolios(new ArrayList<Long>(),new HashMap<Long,Integer>(),rootFolioId,rootFolioId,relationshipTypeId,0,maxLevel,transactionId);
  }

  /**
   * relatedFolios and levels are accumulators shared by the whole recursion; levels holds the
   * shallowest depth at which each listed folio has been reached.
   */
  private List<Long> getRelatedFolios(List<Long> relatedFolios, Map<Long,Integer> levels, Long rootId, Long folioId, Long relationshipTypeId, int level, Long maxLevel, UUID transactionId) throws DAOInputException {
    final String METHOD_NAME = "getRelatedFolios";
    _logger.entering(CLS,METHOD_NAME,new Object[]{relatedFolios,rootId,folioId,relationshipTypeId,maxLevel,transactionId});
    // Stops expanding at the limit, e.g. with maxLevel 2 the root's neighbours are added at level
    // 1 and theirs at level 2, and calls made at level 2 return at once.
    if (level == maxLevel.intValue()) {
      return relatedFolios;
    }

    //get all child folios
    MultivaluedMap<String,String> sourceQueryParms = new CFMultivaluedMap<String,String>();
    sourceQueryParms.add("sourceFolioId",folioId.toString());
    if (relationshipTypeId != null) {
      sourceQueryParms.add("typeId",relationshipTypeId.toString());
    }
    SearchResponse<Relationship> sourceResponse = search(sourceQueryParms,new SearchRequest(),transactionId);
    List<Relationship> sourceRelationships = sourceResponse.getData();
    for (Relationship relationship : sourceRelationships) {
      Long id = relationship.getTargetFolioId();
      // The visited check prevents loops on cycles when the walk is unbounded. With a positive
      // maxLevel a visited folio is walked again only when reached at a shallower level, so one
      // first reached at a deep level is still expanded from a shallower level.
      if (!rootId.equals(id) && (!relatedFolios.contains(id) || maxLevel.intValue() > 0 && levels.get(id) > level + 1)) {
        // Because every id added to the list is also put in levels, levels.get above never unboxes
        // null. This check keeps each folio in the list once while its level can still be lowered.
        if (!relatedFolios.contains(id)) {
          relatedFolios.add(id);
        }
        // The level is recorded before recursing, so deeper calls already see this folio's current
        // depth.
        levels.put(id, level + 1);

        //lookup next child folios
        getRelatedFolios(relatedFolios,levels,rootId,id,relationshipTypeId,level + 1,maxLevel,transactionId);
      }
    }

    //get all parent folios
    MultivaluedMap<String,String> targetQueryParms = new CFMultivaluedMap<String,String>();
    // The parent direction follows the same rules, so the walk ignores which end of a relationship
    // is the source.
    targetQueryParms.add("targetFolioId",folioId.toString());
    if (relationshipTypeId != null) {
      targetQueryParms.add("typeId",relationshipTypeId.toString());
    }
    SearchResponse<Relationship> targetResponse = search(targetQueryParms,new SearchRequest(),transactionId);
    List<Relationship> targetRelationships = targetResponse.getData();
    for (Relationship relationship : targetRelationships) {
      Long id = relationship.getSourceFolioId();
      if (!rootId.equals(id) && (!relatedFolios.contains(id) || maxLevel.intValue() > 0 && levels.get(id) > level + 1)) {
        if (!relatedFolios.contains(id)) {
          relatedFolios.add(id);
        }
        levels.put(id, level + 1);

        //lookup next parent folios
        getRelatedFolios(relatedFolios,levels,rootId,id,relationshipTypeId,level + 1,maxLevel,transactionId);
      }
    }

    _logger.exiting(CLS,METHOD_NAME,relatedFolios);
    return relatedFolios;
  }

  /**
   * Runs once per relationship in the validation transaction. It resolves a missing type id and
   * rejects a relationship whose type already links the two folios in either direction.
   */
  private void validateRelationship(Relationship relationship, UUID transactionId) throws DAOException, DAOInputException {
    final String methodName = "validateRelationship";

    _logger.entering(CLS,methodName,new Object[]{relationship, transactionId});

    //get stereotype ID, if necessary
    if (relationship.getType().getId() == null) {
      // The resolved id is written into the relationship's own type object, which both searches
      // below and the later create rely on.
      CreateStereotypeTranslator translator = new CreateStereotypeTranslator();
      relationship.getType().setId(translator.getIdFromStereotype(StereotypeLookupType.FOLIO_RELATIONSHIP_TYPE, relationship.getType().getStereotype(), transactionId));
    }

    //validate relationship does not exist from sourceId to targetId
    MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();
    queryParms.add("sourceFolioId", relationship.getSourceFolioId().toString());
    queryParms.add("targetFolioId", relationship.getTargetFolioId().toString());
    queryParms.add("typeId", relationship.getType().getId().toString());
    SearchResponse<Relationship> relationshipResponse = dao.search(queryParms, new SearchRequest(), false, transactionId);
    if (relationshipResponse != null && relationshipResponse.getData() != null && !relationshipResponse.getData().isEmpty()) {
      throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_DUPLICATE_RELATIONSHIP, new Object[]{relationship.getSourceFolioId(), relationship.getTargetFolioId(), relationship.getType().getStereotype()});
    }

    //validate relationship does not exist from targetId to sourceId
    queryParms = new CFMultivaluedMap<String, String>();
    // The reverse search means that when A→B of type T exists, B→A of type T is refused too, so
    // uniqueness per type ignores direction.
    queryParms.add("sourceFolioId", relationship.getTargetFolioId().toString());
    queryParms.add("targetFolioId", relationship.getSourceFolioId().toString());
    queryParms.add("typeId", relationship.getType().getId().toString());
    relationshipResponse = dao.search(queryParms, new SearchRequest(), false, transactionId);
    if (relationshipResponse != null && relationshipResponse.getData() != null && !relationshipResponse.getData().isEmpty()) {
      // The error arguments name the folios in the existing record's direction, target first.
      throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_DUPLICATE_RELATIONSHIP, new Object[]{relationship.getTargetFolioId(), relationship.getSourceFolioId(), relationship.getType().getStereotype()});
    }
  }

  @Override
  protected Relationship getIdAsPojo(Long id) {
    final String METHOD_NAME = "getIdAsPojo";
    _logger.entering(CLS,METHOD_NAME);
    Relationship pojo = new Relationship();
    pojo.setId(id);
    _logger.exiting(CLS,METHOD_NAME);
    return pojo;
  }

}
