package com.ibm.cf.rest.folio.resources;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.RelatedObject;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.folios.RelatedObjectDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.generic.GenericDAO;
import com.ibm.cf.dao.generic.TransactionManager;
import com.ibm.cf.dao.generic.UpdateStereotypeTranslator;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.folio.extensions.ExtensionFactory;

import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.apache.wink.common.http.HttpStatus;

/**
 * This is a implementation of a RESTful resource which implements the CRUD operations.
 * The class provide method to add objects to a folio and to remove them 
 * 
 */
public class RelatedObjectResource extends GenericResource<RelatedObjectDAO,RelatedObject>
{
	/** The Constant COPYRIGHT. */
    public static final String COPYRIGHT ="\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved"
			           + "\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";	
	
	// Class Name used for logging 
    private static final String CLS = RelatedObjectResource.class.getName();
    
    /**
     * Default resource constructor
     */
	public RelatedObjectResource() {
		super(new RelatedObjectDAO(), RelatedObject.class);
	}
	public RelatedObjectResource(SecurityContext sec, HttpHeaders httpHeaders, HttpServletRequest httpRequest, String role) {
		super(sec, httpHeaders, httpRequest, role, new RelatedObjectDAO(), RelatedObject.class);
	}
	
	/**
	 * Resource constructor which will use a predefined DAO and POJO class
	 * @param dao 
	 * @param pojoClass 
	 */
	public RelatedObjectResource( RelatedObjectDAO dao,
										  Class<RelatedObject> pojoClass )
	{
		super(dao, pojoClass);
	}

	/**
	 * Attempts to add objects to a folio using your request body to determine which objects it is adding.
	 * @see GenericResource
	 * An object that is not yet related to the folio is created. An object that is already
	 * related to the folio is not created again; if it was suppressed it is un-suppressed.
	 * 
	 * @param  relatedObjects objects to add
	 * @param  role role of logged on user
	 * @param  folioId folioId to which the relatedObjects are to be added
	 * @param  validateObjectId set to true when objectId has to be validated
	 * @param  transactionId transId to manage transactionId
	 * @param  isLocalAction to manage local dbAction or caling from handler. when this method is called from handler this flag is used to bypass
	 * 		   action and lock validation.
	 * @return OK
	 * @throws RestException
	 * @throws DAOException
	 */
	public Response addRelatedObject(List<RelatedObject> relatedObjects, String role, Long folioId, boolean validateObjectId, UUID transactionId, boolean isLocalAction) throws RestException, DAOException {
		final String METHOD_NAME = "addRelatedObject";
		_logger.entering(CLS, METHOD_NAME, new Object[] {relatedObjects,role,folioId, validateObjectId, transactionId, isLocalAction});
		String userId = (sec != null) && (sec.getUserPrincipal() != null) ? sec.getUserPrincipal().getName() : null;
		// Decided before transactionId is reassigned below, so the finally block only completes a
		// transaction this call started; a caller-supplied transaction is left for the caller to
		// finish.
		boolean isLocalTransaction = (transactionId == null);
		try {
			
				if (folioId == null) {
					throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,new Object[]{"folioId", "undefined"});
				}
				if (relatedObjects == null || relatedObjects.size() == 0) {
					throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,new Object[]{"objectId", "undefined"});	
				}
				// Validate POJO by checking the required params
				for (RelatedObject relatedObject : relatedObjects) {
					if (relatedObject == null ||(relatedObject.getObjectId() == null)) {
						throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,new Object[]{"objectId", "undefined"});	
					}
					// Type is usable if it has a non-zero id or, failing that, a stereotype; an id
					// of 0 counts the same as a null id and forces a stereotype lookup below.
					if (relatedObject.getObjectType() == null ||
							( relatedObject.getObjectType().getId() == null || relatedObject.getObjectType().getId() == 0L)
							&&  relatedObject.getObjectType().getStereotype() == null) {
						throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,new Object[]{"objectTypeId", "undefined"});
					}
				}
				
				// Handlers calling in with isLocalAction false skip action and lock checks and,
				// further down, handler invocation, history and publishing, so nested calls do not
				// repeat them.
				if (isLocalAction) {
					// Validate action and lock
					ExtensionFactory.getActionExtension().validateAction("addRelatedObject", role, folioId, false);
					ExtensionFactory.getLockingExtension().validateLock(folioId, userId);
				}	
				// If transactionId is not provided by the caller then start a new transaction 
				if (transactionId == null)
					transactionId = TransactionManager.getInstance().startTransaction();
				
				boolean isCreated = false;
				//Create the related objects
				for (RelatedObject relatedObject : relatedObjects) {
					//If using the stereotype, then to the translation to an ID.
					if (relatedObject.getObjectType().getId() == null || relatedObject.getObjectType().getId() == 0L) { 
						UpdateStereotypeTranslator translater = new UpdateStereotypeTranslator();
						Long id = translater.getIdFromStereotype(StereotypeLookupType.OBJECT_TYPE, relatedObject.getObjectType().getStereotype(), TransactionManager.getInstance().getConnection(transactionId));
						relatedObject.getObjectType().setId(id);
					}
					if (validateObjectId && !dao.isObjectIdValid(TransactionManager.getInstance().getConnection(transactionId), relatedObject.getObjectId(), relatedObject.getObjectType().getId())) {
						// Marks the transaction as failed before throwing so the rollback covers
						// objects already created earlier in this loop.
						TransactionManager.getInstance().updateTransactionState(transactionId, false);
						throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,new Object[]{"objectId/objectTypeId", relatedObject.getObjectId().toString()+"/"+ relatedObject.getObjectType().getId().toString()});
					} else {
						// The folio id from the path overrides any folio id sent in the request
						// body.
						relatedObject.setFolioId(folioId);
						// An object already related to the folio is not created again;
						// checkAlreadyRelated un-suppresses it as a side effect, but that alone
						// does not set isCreated.
						if (!checkAlreadyRelated(folioId, relatedObject.getObjectId(),relatedObject.getObjectType().getId(), transactionId)) {
							dao.create(relatedObject, transactionId);
							isCreated = true;
						}
					}
				}
				// The timestamp only moves when at least one new row was written; a request that
				// only un-suppresses or repeats existing relations leaves it unchanged.
				if (isCreated) {
					ExtensionFactory.getActionExtension().updateFolioTimestamp(folioId, transactionId);		
				}
				if (isLocalAction) {
					ExtensionFactory.getActionExtension().invokeHandlers("addRelatedObject", folioId, null, relatedObjects, httpRequest, role, transactionId);	
					ExtensionFactory.getActionExtension().createActionHistory(folioId, "addRelatedObject", userId, role,null, transactionId);
					ExtensionFactory.getPublishExtension().registerFolioEvent("update", folioId, transactionId);
				}
		} catch(DAOInputException e) {
			logException(e,METHOD_NAME);
			// User side failure
			if (e.getReason() == CFReason.FOLIO_MANAGEMENT_LOCKED_FOLIO) {				
				throwException(CLS, METHOD_NAME, HttpStatus.FORBIDDEN.getCode(), e.getReason(), e.getArgs());
			} else if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {				
				throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
			} else {
				throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());	
			}
		} catch(DAOException e) {
			// Server side failure
			logException(e,METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}  catch(RestException e) {
			throw e;
		} catch(Exception e) {
			logException(e,METHOD_NAME);
			CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		} finally {
			// If transaction was started in this call then commit work and close.
			if (isLocalTransaction)
				completeTransaction(transactionId);
		}
		_logger.exiting(CLS, METHOD_NAME);
		return Response.ok().build();
	}
	
	/**
	 * Attempts to remove objects from a folio. Detected objects are suppressed (Soft Delete),
	 * other objects are deleted. Permanent objects cannot be removed.
	 * 
	 * @param  role role of logged on user
	 * @param  folioId folioId from which the relatedObjects are to be removed
	 * @param  relatedObjects objects to remove
	 * @return the response of the last update or delete
	 * @throws RestException
	 * @throws DAOException
	 */
	public Response removeRelatedObject(String role, Long folioId,  List<RelatedObject> relatedObjects) throws RestException, DAOException {
		final String METHOD_NAME = "removeRelatedObject";
		_logger.entering(CLS, METHOD_NAME, new Object[] {role, folioId, relatedObjects});
		// Holds the response of the last update or delete in the loop; earlier responses are
		// discarded.
		Response response = null;
		UUID transactionId = null;
		String userId = (sec != null) && (sec.getUserPrincipal() != null) ? sec.getUserPrincipal().getName() : null;
		try {
			
			
				if (folioId == null) {
					throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,new Object[]{"folioId", "undefined"});
				}
				if (relatedObjects == null || relatedObjects.size() == 0) {
					throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,new Object[]{"objectId", "undefined"});	
				}
				for (RelatedObject relatedObject : relatedObjects) {
					if (relatedObject == null || (relatedObject.getObjectId() == null)) {
						throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,new Object[]{"objectId", "undefined"});	
					}
					if (relatedObject.getObjectType() == null ||
							( relatedObject.getObjectType().getId() == null || relatedObject.getObjectType().getId() == 0L)
							&&  relatedObject.getObjectType().getStereotype() == null) {
						throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,new Object[]{"objectTypeId", "undefined"});
					}
				}
				// Validate action and lock
				ExtensionFactory.getActionExtension().validateAction("removeRelatedObject", role, folioId, false);
				ExtensionFactory.getLockingExtension().validateLock(folioId, userId);
				
				// Unlike addRelatedObject, this method always runs in its own transaction, started
				// only after validation and lock checks pass, so a rejected request opens none.
				transactionId = TransactionManager.getInstance().startTransaction();
				
				//Remove or suppress the related objects
				for (RelatedObject relatedObject : relatedObjects) {
					//If using the stereotype, then to the translation to an ID.
					if (relatedObject.getObjectType().getId() == null || relatedObject.getObjectType().getId() == 0L) { 
						UpdateStereotypeTranslator translater = new UpdateStereotypeTranslator();
						Long id = translater.getIdFromStereotype(StereotypeLookupType.OBJECT_TYPE, relatedObject.getObjectType().getStereotype(), TransactionManager.getInstance().getConnection(transactionId));
						relatedObject.getObjectType().setId(id);
					}
					Long objectId = relatedObject.getObjectId();
					Long objectTypeId = relatedObject.getObjectType().getId();
					MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String,String>();
					queryParms.add("objectId",objectId.toString());
					queryParms.add("objectTypeId",objectTypeId.toString());
					// Loads the stored relation to read its permanent, detected and suppressed
					// flags, which the request body does not supply.
					RelatedObject fullRelatedObject = get(folioId, queryParms, false, transactionId);
					// One permanent object aborts the whole request, and the transaction rolls
					// back removals already done for earlier objects in the list.
					if (fullRelatedObject.getPermanent()) {
						TransactionManager.getInstance().updateTransactionState(transactionId, false);
						throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_PERMANENT_OBJECT, new Object[]{fullRelatedObject.getObjectId().toString(), fullRelatedObject.getObjectType().getStereotype(), folioId.toString()});
					}
					// Detected objects are soft deleted by setting suppressed; removing one that
					// is already suppressed is treated as not found (404).
					if (fullRelatedObject.getDetected()) {
						if (fullRelatedObject.getSuppressed()) {
							String ids = folioId.toString()+" "+objectId.toString()+" "+objectTypeId;
							TransactionManager.getInstance().updateTransactionState(transactionId, false);
							throw new DAOInputException(CFReason.BASE_INVALID_OBJECT, new Object[]{ids});
						}
						fullRelatedObject.setSuppressed(true);
						response = super.update(queryParms, folioId, fullRelatedObject, transactionId);
					} else {
						response = super.delete(queryParms, folioId, transactionId);
					}
				}
				
				ExtensionFactory.getActionExtension().updateFolioTimestamp(folioId, transactionId);
				ExtensionFactory.getActionExtension().invokeHandlers("removeRelatedObject", folioId, null, relatedObjects, httpRequest, role, transactionId);	
				ExtensionFactory.getActionExtension().createActionHistory(folioId, "removeRelatedObject", userId, role, null,transactionId);
				ExtensionFactory.getPublishExtension().registerFolioEvent("update", folioId, transactionId);
				
			
		} catch(DAOInputException e) {
			logException(e,METHOD_NAME);
			// User side failure
			if (e.getReason() == CFReason.FOLIO_MANAGEMENT_LOCKED_FOLIO) {				
				throwException(CLS, METHOD_NAME, HttpStatus.FORBIDDEN.getCode(), e.getReason(), e.getArgs());
			} else if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {				
				throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
			} else {
				throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
			}
		} catch(DAOException e) {
			// Server side failure
			logException(e,METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		} catch(RestException e) {
			throw e;
		}  catch(Exception e) {
			logException(e,METHOD_NAME);
			CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		} finally {
			// transactionId is still null if validation failed before the transaction started.
			completeTransaction(transactionId);
		}
		_logger.exiting(CLS, METHOD_NAME);
		return response;
	}
	
	/**
	 * Checks whether the object is already related to the folio and un-suppresses it if it was suppressed
	 * @param folioId
	 * @param objectId
	 * @param objectTypeId
	 * @param transactionId
	 * @return true if the object is already related to the folio
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	private boolean checkAlreadyRelated(Long folioId,
			Long objectId, Long objectTypeId, UUID transactionId) throws DAOException, DAOInputException {
		// The logged method name differs from the Java method name, so search logs under this
		// string.
		final String METHOD_NAME = "checkForSupressed";
		_logger.entering(CLS, METHOD_NAME, new Object[] {folioId, objectId, objectTypeId});
		boolean alreadyRelated = false;
		SearchResponse<RelatedObject> relatedObjectSearch = null;
		MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String,String>();
		queryParms.add("folioId",folioId.toString());
		queryParms.add("objectId",objectId.toString());
		queryParms.add("objectTypeId",objectTypeId.toString());
		relatedObjectSearch = dao.search(queryParms, new SearchRequest(), false, transactionId);
		// Only the first match is examined; the search is on folio, object and type together,
		// which is expected to select at most one relation.
		if (!relatedObjectSearch.getData().isEmpty()) {
			// It is already in the DB, so un-suppress it if it was suppressed.
			RelatedObject relatedObject = relatedObjectSearch.getData().get(0);
			if (relatedObject.getSuppressed()) {
				relatedObject.setSuppressed(false);
				// Updated under the caller's transaction, so the un-suppress is rolled back if a
				// later object in the same request fails.
				dao.update(folioId, relatedObject, queryParms, transactionId);
			}
			alreadyRelated=true;
		}
		_logger.exiting(CLS, METHOD_NAME, alreadyRelated);
		return alreadyRelated;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.cf.rest.folio.resources.GenericResource#getIdAsPojo(java.lang.Long)
	 */
	@Override
	protected RelatedObject getIdAsPojo(Long id) {
		final String METHOD_NAME = "getIdAsPojo";
		_logger.entering( CLS, METHOD_NAME );
		// Only objectId is set; for this resource an id maps to an object id, not to a row key,
		// and the object type stays unset.
		RelatedObject pojo = new RelatedObject();
		pojo.setObjectId(id);
		// Exit
		_logger.exiting(CLS, METHOD_NAME);
		return pojo;
	}
}
