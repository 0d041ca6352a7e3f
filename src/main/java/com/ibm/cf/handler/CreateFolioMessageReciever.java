package com.ibm.cf.handler;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.CFXmlObject;
import com.ibm.cf.common.util.JmsUtils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyStereoTypePOJO;
import com.ibm.cf.dao.folio.pojo.AnalysisRunFolioReference;
import com.ibm.cf.dao.folio.pojo.Basket;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.folio.pojo.PropertyType;
import com.ibm.cf.dao.folio.pojo.RelatedObject;
import com.ibm.cf.dao.folio.pojo.Relationship;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.folio.pojo.Value;
import com.ibm.cf.dao.folios.AnalysisRunFolioReferenceDAO;
import com.ibm.cf.dao.folios.FolioDAO;
import com.ibm.cf.dao.folios.RelationshipDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.generic.CreateStereotypeTranslator;
import com.ibm.cf.dao.generic.IStereotypeTranslator;
import com.ibm.cf.dao.generic.TransactionManager;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.folio.extensions.ExtensionFactory;
import com.ibm.cf.rest.folio.resources.FolioResource;
import com.ibm.cf.rest.folio.resources.RelatedObjectResource;
import com.ibm.cf.ws.RulesMessageHandler;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.MessageDriven;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBException;

/**
 * Message Driven Bean with bean managed transactions listening on /CF.FOLIO.
 * 
 * <ul>
 * <strong>Message Processing</strong>
 * </ul>
 * <li>Messages received are expected to be marshalled folios</li>
 * <li>Create or update folio(s) from the messages provided</li>
 * <li>Create relationships to related and parent folios</li>
 * <li>Publish folio creation and update events</li>
 * 
 * <ul>
 * <strong>Errors / Exceptions</strong>
 * </ul>
 * <li>Messages that fail to be processed are sent to "/CF.FOLIO.ERROR"</li>
 */
@MessageDriven(activationConfig = { @ActivationConfigProperty(propertyName = "destinationType", propertyValue = "javax.jms.Queue") }, mappedName = "/CF.FOLIO")
@TransactionManagement(TransactionManagementType.BEAN)
public class CreateFolioMessageReciever implements MessageListener {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n" //$NON-NLS-1$
			+ "(C) Copyright Examplesoft Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - " //$NON-NLS-1$
			+ "Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Corp.\n\n"; //$NON-NLS-1$

	private enum FolioAction {
		create, search, relate
	}

	private static final String CLS = CreateFolioMessageReciever.class.getName();
	private static Logger _logger = Logger.getLogger(CreateFolioMessageReciever.class.getPackage().getName());

	// Hard code details of analytics user
	private static final String ANALYTICS_USER = "CFAnalytics";

	private static final String ERROR_QUEUE = "/CF.FOLIO.ERROR";
	private static final IStereotypeTranslator stereotypeTranslator = new CreateStereotypeTranslator();
	private static final Object translatorLock = new Object();
	private static final RelationshipDAO relationshipDAO = new RelationshipDAO();
	private static final AnalysisRunFolioReferenceDAO analysisRunFolioRefDao = new AnalysisRunFolioReferenceDAO();
	private static final FolioResource folioResource = new FolioResource();
	private static final RelatedObjectResource relatedObjectResource = new RelatedObjectResource();
	private static final FolioDAO folioDao = new FolioDAO();
	// Shared across all bean instances in the JVM; the static field is what lets concurrent
	// deliveries see each other's keys. Every entry added here must be removed in onMessage's
	// finally block or waiters for that key block indefinitely.
	private static List<String> keyedFoliosBeingCreatedList = Collections.synchronizedList(new ArrayList<String>());
	private String odmResURL;

	private String odmRuleset;

	@Override
	public void onMessage(Message message) {
		final String METHOD_NAME = "onMessage";
		_logger.entering(CLS, METHOD_NAME, new Object[] { message });
		// Perform transactional processing of messages sent from Analytics
		UUID transactionId = null;
		Long analysisRunId = null;
		List<String> keys = null;
		boolean isInError = false;
		try {
			// Get ODM System Details (IF required)  - as system properties
			getODMSystemDeails();
			// Get the CF Analytics Run ID from the JMS Message
			try {
				analysisRunId = message.getLongProperty("analysisRunId");
			} catch (Exception e) {
				logException(e, METHOD_NAME);
				throw new CFException(CFReason.MESSAGE_PROPERTY_NOT_SPECIFIED,
						new Object[] { "analysisRunId" });
			}
			// Unmarshal the folios from the message provided
			List<Folio> folios = readMessage(message);
			
			// Keys are trimmed and sorted, so " A" and "A" count as the same key here; null and
			// blank keys are not locked at all.
			keys = getKeys(folios);
			String key = null;
			//check if folio with same key is being created already
			while ((key = checkKeysInUse(keys)) != null) {
				// there is a folio being process that may have folio with the same
				//key value
				_logger.logp(Level.FINE, CLS, METHOD_NAME,
						"Detected folio with matching key {0} is being created waiting to create new folio", key);
				//wait until the folios with the same keys have been processed
				synchronized(keyedFoliosBeingCreatedList){
					// Waits with no timeout. The key is checked again under the lock first, so a
					// release between the two synchronized blocks is not waited for.
					if (keyedFoliosBeingCreatedList.contains(key)) {
						keyedFoliosBeingCreatedList.wait();
					}
				}
			}
			// create map of folio ids and action to perform for the request
			Map<Long, String> folioIdPublishMap = new HashMap<Long, String>();
			// Translate the property types into valid lookup types
			translateProperties(folios);
			
			// Map of assessment result id to folio id to allow for resolving of
			// relationship source and target ids
			Map<Long, Folio> assessmentResultFolioMap = new HashMap<Long, Folio>();

			// list of relationships to be created
			List<Relationship> relationships = new ArrayList<Relationship>();
			
			// list of relationships that were created for publish events
			List<Relationship> relationshipsForPublish = new ArrayList<Relationship>();
			
			// Searched folios that are to be updated
			Map<Long, Folio> searchedUpdateFolios = new HashMap<Long, Folio>();

			// folios that need to be related to
			Map<String, List<Folio>> searchedRelatedFolios = new HashMap<String, List<Folio>>();

			// perform any searches outside of transactions
			for (Folio folio : folios) {
				Long id = folio.getId();
				String parentKey = getParentKey(folio, false);
				// check if the search for this parent key has been performed
				if (parentKey != null && !searchedRelatedFolios.containsKey(parentKey)) {
					List<Folio> flaggedParentFolios = searchRelatedFolios(parentKey);
					if (flaggedParentFolios != null && !flaggedParentFolios.isEmpty()) {
						searchedRelatedFolios.put(parentKey, flaggedParentFolios);
					}
				}

				FolioAction action = getFolioAction(folio, false);

				// check validity of the action and key
				if (action != FolioAction.create && (folio.getKey() == null || folio.getKey().isEmpty())) {
					throw new CFException(CFReason.FOLIO_MANAGEMENT_CREATE_INVALID_KEY,
							new Object[] { action.toString() });
				}

				switch (action) {
				// folio to be updated
				case search:
					Folio folioToUpdate = searchToUpdateFolio(folio.getKey());
					searchedUpdateFolios.put(id, folioToUpdate);
					break;
				// folios with a key to related to
				case relate:
					// No break at the end of this case: it falls through to default, which only
					// breaks.
					if (folio.getKey() != null && !searchedRelatedFolios.containsKey(folio.getKey())) {
						// perform search
						List<Folio> flaggedRelatedFolios = searchRelatedFolios(folio.getKey());
						if (flaggedRelatedFolios != null && !flaggedRelatedFolios.isEmpty()) {
							searchedRelatedFolios.put(folio.getKey(), flaggedRelatedFolios);
						}
					}
				default:
					break;

				}
			}
			// start the transactions
			transactionId = TransactionManager.getInstance().startTransaction();
			
			
			for (Folio folio : folios) {
				Long searchId = folio.getId();
				String searchKey = folio.getKey();

				// The true flags strip the parentKey and caseSearchFlag properties so these
				// control properties are not stored on the folio. They must come after the first
				// loop, which depends on them still being present.
				String parentKey = getParentKey(folio, true);

				// query the ODM engine for the new properties based on the
				// current set
				updatePropertiesFromODM(folio);

				// if assessment result has relationships cache them for later
				Long assessmentResultId = preProcessRelationships(folio, relationships);

				// Creation of the folio
				Folio responseFolio = null;
				
				FolioAction action = getFolioAction(folio, true);
				String actionHistoryType = null;
				String publishType = null;
				switch (action) {
				case search:
					// Get the cached folio
					Folio existing = searchedUpdateFolios.get(searchId);
					// perform either the update or the create
					// forEach folio create in context of transaction
					if (existing != null) {
						responseFolio = updateFolio(existing, folio, transactionId);
					}
					// Also reached when the update search found nothing, so search acts as
					// update-or-create.
					if (responseFolio == null) {
						Response response = folioResource.create(folio, null, transactionId, ANALYTICS_USER, true);
						// Everything gone well so get process the created folio
						responseFolio = (Folio) response.getEntity();
						actionHistoryType = "createAlert";
						publishType = "create";
					}else{
						actionHistoryType = "edit";
						publishType = "update";
					}
					break;
				// Falls through into create with no break. If related folios exist, the key is
				// cleared so the new folio does not take the key of the folios it is being related
				// to.
				case relate:
					// check if the folio is to be related or replace
					if (searchedRelatedFolios.containsKey(folio.getKey())) {
						folio.setKey(null);
					}

				case create:

					// forEach folio create in context of transaction
					Response response = folioResource.create(folio, null, transactionId, ANALYTICS_USER, true);
					// Everything gone well so get process the created folio
					responseFolio = (Folio) response.getEntity();
					actionHistoryType = "createAlert";
					publishType = "create";
					break;

				default:
					// no-op
					break;
				}

				// check if the folio was created and not duplicate
				if (responseFolio != null && responseFolio.getId() != null) {
					Long folioId = responseFolio.getId();

					// add this folio to the folio publish list
					folioIdPublishMap.put(folioId, publishType);

					// check if this folio needs to be related to a list of
					// flagged folios
					if(searchKey != null && searchedRelatedFolios.containsKey(searchKey)){
						// perform the flagged relationship as a generic one
						List<Relationship> relationshipsCreated = processFlaggedRelationships(folioId, searchedRelatedFolios.get(searchKey), "related",
								transactionId);
						// add these relationships to a list of published events for related/parent
						relationshipsForPublish.addAll(relationshipsCreated);
					}
					// check if this folio needs to be a create a parent child
					// relationship to flagged folios
					if (parentKey != null && searchedRelatedFolios.containsKey(parentKey)) {
						// perform the flagged relationship as a parent child
						List<Relationship> parents = processFlaggedRelationships(folioId, searchedRelatedFolios.get(parentKey), "parent_child", transactionId);
						// add these relationships to a list of published events for related/parent
						relationshipsForPublish.addAll(parents);
					}

					// Associate the assessment result id to the created folio
					// id
					assessmentResultFolioMap.put(assessmentResultId, responseFolio);

					// associate the new folio to the analysis run via
					// assessment result id
					updateAnalysisRunFolioReference(analysisRunId, assessmentResultId, folioId, transactionId);

					// check if this needs to be assigned
					//only on create
					if("createAlert".equals(actionHistoryType)){
						ExtensionFactory.getAssignmentsExtension().createAutomaticAssignments(folio, transactionId);
					}
					// Create an Action History for the new folio
					ExtensionFactory.getActionExtension().createActionHistory(folioId,
							actionHistoryType, ANALYTICS_USER, "", null, transactionId);
					
				} else {
					_logger.logp(Level.FINE, CLS, METHOD_NAME,
							"Did not get a Folio back from action [" + action.toString() + "]");
					// A missing folio or folio id fails the whole message, which rolls back the
					// transaction.
					throw new CFException(CFReason.UNKNOWN_ERROR);
				}
			}
			// Runs after every folio is created, since relationships refer to assessment result
			// ids that are only mapped to folio ids once all of the message's folios exist.
			List<Relationship> relationshipsCreated = postProcessRelationships(relationships, assessmentResultFolioMap,
					transactionId);
			
			// add these relationships to a list of published events for related/parent
			relationshipsForPublish.addAll(relationshipsCreated);

			//Iterate over all the folio ids and register the publish events
			for(Long folioId : folioIdPublishMap.keySet()){
				ExtensionFactory.getPublishExtension().registerFolioEvent(folioIdPublishMap.get(folioId), folioId, transactionId);
			}
			
			//Iterate over all the relationships that were created and register
			//publish events for each folio to account for RAP and other calculated fields
			for(Relationship relationship : relationshipsForPublish){
				//both folios must get a update event published
				ExtensionFactory.getPublishExtension().registerFolioEvent("update", relationship.getTargetFolioId(), transactionId);
				ExtensionFactory.getPublishExtension().registerFolioEvent("update", relationship.getSourceFolioId(), transactionId);
			}

		} catch (JMSException e) {
			logException(e, METHOD_NAME);
			isInError = error(ERROR_QUEUE, message, new CFException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() }, e), analysisRunId, transactionId);
		} catch (DAOInputException e) {
			logException(e, METHOD_NAME);
			isInError = error(ERROR_QUEUE, message, e, analysisRunId, transactionId);
		} catch (DAOException e) {
			logException(e, METHOD_NAME);
			isInError = error(ERROR_QUEUE, message, e, analysisRunId, transactionId);
		} catch (CFException e) {
			logException(e, METHOD_NAME);
			isInError = error(ERROR_QUEUE, message, e, analysisRunId, transactionId);
		} catch (Exception e) {
			logException(e, METHOD_NAME);
			isInError = error(ERROR_QUEUE, message, new CFException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() }, e), analysisRunId, transactionId);
		} finally {
			try {
				try {
				// Called even when transactionId is null, meaning a failure before
				// startTransaction.
				boolean success = TransactionManager.getInstance().endTransaction(transactionId);
				// publish the complete set of logical events after the
				// transaction has been committed
				if (success) {
					ExtensionFactory.getPublishExtension().publishRegisteredEvents(transactionId);
				} else {
					ExtensionFactory.getPublishExtension().deregisterEvents(transactionId);
				}
				} finally {
				
				// Runs even when processing failed, as long as keys were read, so a failed message
				// never holds its keys. If readMessage threw, keys is still null and nothing was
				// registered.
				if(keys != null && !keys.isEmpty()){
					// removeAll runs before notifyAll so that woken threads find the keys already
					// released when they recheck.
					keyedFoliosBeingCreatedList.removeAll(keys);
					synchronized(keyedFoliosBeingCreatedList){
						keyedFoliosBeingCreatedList.notifyAll();
					}
					_logger.logp(Level.FINE, CLS, METHOD_NAME, "Folio creation with keys {0} completed notifying all threads", keys.toString());
				}
				}
			} catch (Exception e) {
				logException(e, METHOD_NAME);
				// Avoids sending the same message to the error queue twice when the error path
				// already ran.
				if (!isInError) {
					error(ERROR_QUEUE, message, new CFException(CFReason.UNKNOWN_ERROR,
							new Object[] { e.getLocalizedMessage() }, e), analysisRunId, transactionId);
				}
			}
		}

		_logger.exiting(CLS, METHOD_NAME);
	}

	// Returns the value of the first property whose stereotype is "parentKey", or null. When
	// removeParentKey is true, that property is removed from the folio's list. Every property must
	// have a type with a non-null stereotype, otherwise this throws NullPointerException.
	private String getParentKey(Folio folio, boolean removeParentKey) {
		final String METHOD_NAME = "getFolioAction";
		_logger.entering(CLS, METHOD_NAME, new Object[] { folio });
		String parentKey = null;
		int parentKeyId = -1;
		// loop over properties to found flag
		List<Property> folioProperties = folio.getProperties();
		if (folio.getProperties() != null) {
			for (int id = 0; id < folioProperties.size(); id++) {
				Property property = folioProperties.get(id);
				String propertyType = property.getType().getStereotype();
				if (propertyType.equals("parentKey")) {
					parentKeyId = id;
					parentKey = property.getValue();
					break;
				}
			}
		}
		if (removeParentKey && parentKeyId != -1) {
			folio.getProperties().remove(parentKeyId);
		}
		_logger.exiting(CLS, METHOD_NAME, new Object[] { parentKey });
		return parentKey;
	}

	// Reads the first "caseSearchFlag" property: "search" or "relate" select that action, and any
	// other value raises FOLIO_MANAGEMENT_CREATE_INVALID_FLAG. With no flag the action is create.
	// When removeAction is true, the flag property is removed.
	private FolioAction getFolioAction(Folio folio, boolean removeAction) throws CFException {
		final String METHOD_NAME = "getFolioAction";
		_logger.entering(CLS, METHOD_NAME, new Object[] { folio });
		FolioAction action = FolioAction.create;
		int flagId = -1;
		// loop over properties to found flag
		List<Property> folioProperties = folio.getProperties();
		if (folioProperties != null) {
			for (int id = 0; id < folioProperties.size(); id++) {
				Property property = folioProperties.get(id);
				String propertyType = property.getType().getStereotype();
				if (propertyType.equals("caseSearchFlag")) {
					String propertyValue = property.getValue();
					if (propertyValue.equals("search")) {
						action = FolioAction.search;
					} else if (propertyValue.equals("relate")) {
						action = FolioAction.relate;
					} else {

						throw new CFException(CFReason.FOLIO_MANAGEMENT_CREATE_INVALID_FLAG,
								new Object[] { propertyValue });
					}
					flagId = id;
					break;
				}
			}
		}
		if (removeAction && flagId != -1) {
			folio.getProperties().remove(flagId);
		}
		_logger.exiting(CLS, METHOD_NAME, new Object[] { action });
		return action;
	}

	// Returns the single folio with the given key, including its related objects, or null when
	// none exists. More than one match raises FOLIO_MANAGEMENT_CREATE_INVALID_COUNT.
	private Folio searchToUpdateFolio(String key)
			throws CFException, SQLException, DAOException, DAOInputException {
		final String METHOD_NAME = "searchToUpdateFolio";
		_logger.entering(CLS, METHOD_NAME, new Object[] { key });
		CFMultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();
		queryParms.add("key", key);
		// Add the flag for relatedObjects
		queryParms.add("relatedObjects", new Boolean(true).toString());
		SearchRequest request = new SearchRequest();
		request.setSummary(false);
		Response response = folioResource.search(queryParms, request);

		// Everything gone well so get process the searched folio
		@SuppressWarnings("unchecked")
		SearchResponse<Folio> searchResponse = (SearchResponse<Folio>) response.getEntity();
		List<Folio> flaggedFolios = searchResponse.getData();
		if (flaggedFolios.size() > 1) {
			throw new CFException(CFReason.FOLIO_MANAGEMENT_CREATE_INVALID_COUNT,
					new Object[] { key, flaggedFolios.size() });
		}
		Folio folio = null;
		if (!flaggedFolios.isEmpty()) {
			folio = flaggedFolios.get(0);
		}
		_logger.exiting(CLS, METHOD_NAME, folio);
		return folio;
	}

	// Returns the existing folio (whose id is non-null), which onMessage treats as a successful
	// update.
	private Folio updateFolio(Folio existingFolio, Folio updateFolio, UUID transactionId)
			throws DAOInputException, RestException, DAOException {
		final String METHOD_NAME = "updateFolio";
		_logger.entering(CLS, METHOD_NAME, new Object[] { updateFolio, transactionId });
		Folio updates = computeUpdates(updateFolio, existingFolio);
		folioResource.update(new CFMultivaluedMap<String, String>(), existingFolio.getId(), updates, transactionId);
		
		/* Add the new related objects to the existing folio */
		if(updates.getRelatedObjects() != null) {
			relatedObjectResource.addRelatedObject(updates.getRelatedObjects(), null, existingFolio.getId(), true,transactionId, false);
		}
		_logger.exiting(CLS, METHOD_NAME, updates);
		return existingFolio;
	}

	// Builds a partial folio of changes. The incoming properties are taken as they are. The score
	// becomes the larger of the two scores, where a missing existing score counts as 0: for
	// example, 3.5 against none gives 3.5, and 2 against 5 gives 5. The priority is set only when
	// both orders exist and the incoming order is greater. A related object is added only when no
	// existing one has the same object id and stereotype.
	private Folio computeUpdates(Folio sourceFolio, Folio targetFolio) {
		final String METHOD_NAME = "computeUpdates";
		_logger.entering(CLS, METHOD_NAME, new Object[] { sourceFolio, targetFolio });
		Folio updates = new Folio();
		// set the properties for the updated folio which properties are overridden by the updated folio
		updates.setProperties(sourceFolio.getProperties());
		
		// set the priority and score if higher than the existing
		if (sourceFolio.getScore() != null) {
			BigDecimal targetScore = targetFolio.getScore() == null ? new BigDecimal(0) : targetFolio.getScore();
			updates.setScore(sourceFolio.getScore().max(targetScore));
		}
		if (sourceFolio.getPriority() != null && sourceFolio.getPriority().getOrder() != null) {
			if (targetFolio.getPriority() != null && targetFolio.getPriority().getOrder() != null && 
					(sourceFolio.getPriority().getOrder() > targetFolio.getPriority().getOrder())) {
				updates.setPriority(sourceFolio.getPriority());
			}
		}
		
		
		if (sourceFolio.getRelatedObjects() != null) {
			for (RelatedObject sourceRelatedObject : sourceFolio.getRelatedObjects()) {

				// by default add the relatedobject to the folio
				boolean add = true;
				//if the target folio has related objects
				if (targetFolio.getRelatedObjects() != null) {
					// check if the source related object is to be added to the
					// existing folio
					for (RelatedObject targetRelatedObject : targetFolio.getRelatedObjects()) {
						
						String sourceStereo = sourceRelatedObject.getObjectType().getStereotype();
						String targetStereo = targetRelatedObject.getObjectType().getStereotype();
						Long sourceId = sourceRelatedObject.getObjectId();
						Long targetId = targetRelatedObject.getObjectId();
						// don't add the relatedOjebct as the same one is already and existing (update)
						if (sourceId.equals(targetId) && sourceStereo.equals(targetStereo)) {
							add = false;
							break;
						}
					}
				}
				if (add) {
					updates.addRelatedObject(sourceRelatedObject);
				}
			}
		}
		_logger.exiting(CLS, METHOD_NAME, updates);
		return updates;
	}

	// Pre-process relationships
	private Long preProcessRelationships(Folio folio, List<Relationship> relationships) {
		final String METHOD_NAME = "preProcessRelationships";
		_logger.entering(CLS, METHOD_NAME, new Object[] { folio, relationships });
		Long assessmentResultId = folio.getId();
		folio.setId(null);
		if (folio.getRelationships() != null) {
			relationships.addAll(folio.getRelationships());
			folio.setRelationships(null);
		}
		_logger.exiting(CLS, METHOD_NAME);
		return assessmentResultId;
	}

	// Rewrites each relationship's source and target from assessment result ids to the created
	// folio ids, for whichever ends match folios in this message; unmatched ends keep the id they
	// arrived with. The relationship type is "parent_child", unless the mapped source folio is
	// inactive and the system property CF.WORKFLOW.InactiveParentRelationshipType is set, in which
	// case that property's value is used.
	private List<Relationship> postProcessRelationships(List<Relationship> relationships, Map<Long, Folio> assessmentResultFolioMap, UUID transactionId)
			throws DAOException, DAOInputException {
		final String METHOD_NAME = "postProcessRelationships";
		_logger.entering(CLS, METHOD_NAME, new Object[] { relationships, assessmentResultFolioMap, transactionId });
		List<Relationship> relationshipsCreated = new ArrayList<Relationship>();
		for (Relationship relationship : relationships) {
			boolean sourceSet = false;
			boolean targetSet = false;
			Folio parent = null;
			for (Long assessmentResultId : assessmentResultFolioMap.keySet()) {
				//if the source hasn't been set and it matches the current mapping id
				if (!sourceSet && relationship.getSourceFolioId().equals(assessmentResultId)) {
					//set as source set
					sourceSet = true;
					//set the parent to the mapped folio
					parent = assessmentResultFolioMap.get(assessmentResultId);
					//set the source folio id to the mapped if of the assessment result
					relationship.setSourceFolioId(parent.getId());
				//if the target is not set and it matches the current mapping id
				} else if (!targetSet && relationship.getTargetFolioId().equals(assessmentResultId)) {
					targetSet = true;
					//set the target folio id to the mapped id  of the assessment result
					relationship.setTargetFolioId(assessmentResultFolioMap.get(assessmentResultId).getId());
				}
				//finally if both are set then break out of the for loop
				if (sourceSet && targetSet) {
					break;
				}
			}
			
			//Get the parent relationship type may be overriden by using the system property CF.WORKFLOW.InactiveParentRelationshipType if the parent is inactive.
			//default to parent child if nothing else is set
			String relationshipType = "parent_child";
			if (parent != null ) { 
				if(parent.getState() == null){
					// load the state of the parent if not already available
					MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<>();
					queryParms.add("augment", "State.Full");
					// The folio returned by create may lack state, so it is reloaded with its full
					// state inside the transaction before the inactive check.
					parent = folioDao.get(parent.getId(), queryParms, false, transactionId);
					
				}
				// check in parent folio state is inactive
				if (parent.getState().isInactive()) {
					//check the system property
					SystemPropertyStereoTypePOJO propertyPojo = SystemPropertyDAO.getSystemPropertyByStereoType("CF.WORKFLOW.InactiveParentRelationshipType");
					if(propertyPojo != null){
						//set the relaitonshiptype to overridden value
						relationshipType = propertyPojo.getValue();
					}
					_logger.logp(Level.FINE, CLS, METHOD_NAME, "Detected that parent folio [" + parent.getId() + "] is in an inactive state. Setting relationship type to [" + relationshipType + "]");
				}
			}
			createRelationship(relationship, relationshipType, transactionId);
			relationshipsCreated.add(relationship);
		}
		_logger.exiting(CLS, METHOD_NAME, relationshipsCreated);
		return relationshipsCreated;
	}

	private List<Folio> searchRelatedFolios(String key) throws SQLException, DAOException, DAOInputException {
		final String METHOD_NAME = "searchRelatedFolios";
		_logger.entering(CLS, METHOD_NAME, new Object[] { key });
		CFMultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();
		queryParms.add("key", key);
		queryParms.add("augment", "NONE");
		Response response = folioResource.search(queryParms, new SearchRequest());

		@SuppressWarnings("unchecked")
		// Everything gone well so get process the searched folio
		SearchResponse<Folio> searchResponse = (SearchResponse<Folio>) response.getEntity();
		List<Folio> flaggedRelatedFolios = searchResponse.getData();
		_logger.exiting(CLS, METHOD_NAME, flaggedRelatedFolios);
		return flaggedRelatedFolios;
	}

	private List<Relationship> processFlaggedRelationships(Long folioId, List<Folio> flaggedRelatedFolios, String relateType, UUID transactionId)
			throws DAOException, DAOInputException {
		final String METHOD_NAME = "processFlaggedRelationships";
		_logger.entering(CLS, METHOD_NAME, new Object[] { folioId, flaggedRelatedFolios, transactionId });
		List<Relationship> relationships = new ArrayList<Relationship>();
		for (Folio flaggedFolio : flaggedRelatedFolios) {
			Relationship relationship = new Relationship();
			relationship.setTargetFolioId(folioId);
			relationship.setSourceFolioId(flaggedFolio.getId());
			createRelationship(relationship, relateType, transactionId);
			relationships.add(relationship);
		}
		_logger.exiting(CLS, METHOD_NAME);
		return relationships;
	}

	// Looks for existing relationships in both directions. A new one is created only when none
	// exists or when the first match has a different type, compared ignoring case. Creating one
	// also writes "addRelationship" history entries on both folios.
	private void createRelationship(Relationship relationship, String relationshipType, UUID transactionId)
			throws DAOException, DAOInputException {
		final String METHOD_NAME = "createRelationship";
		_logger.entering(CLS, METHOD_NAME, new Object[] { relationship, relationshipType, transactionId });
		List<Relationship> existingRelationship = new ArrayList<Relationship>();
		// check is a relationship already exists between the folios
		CFMultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();
		queryParms.add("sourceFolioId", relationship.getSourceFolioId().toString());
		queryParms.add("targetFolioId", relationship.getTargetFolioId().toString());
		@SuppressWarnings("unchecked")
		SearchResponse<Relationship> relationshipSearch = relationshipDAO
				.search(queryParms, new SearchRequest(), false, transactionId);
		existingRelationship.addAll(relationshipSearch.getData());

		queryParms = new CFMultivaluedMap<String, String>();

		queryParms.add("targetFolioId", relationship.getSourceFolioId().toString());
		queryParms.add("sourceFolioId", relationship.getTargetFolioId().toString());
		@SuppressWarnings("unchecked")
		SearchResponse<Relationship> relationshipSearch2 = relationshipDAO.search(queryParms,
				new SearchRequest(), false, transactionId);
		existingRelationship.addAll(relationshipSearch2.getData());

		// check if the relationship and is the same as what is being proposed
		if (existingRelationship.isEmpty() || !existingRelationship.get(0).getType().getStereotype()
				.equalsIgnoreCase(relationshipType)) {
			// add the relationship type
			GenericType type = new GenericType();
			type.setStereotype(relationshipType, StereotypeLookupType.FOLIO_RELATIONSHIP_TYPE);
			relationship.setType(type);
			relationshipDAO.create(relationship, transactionId);
			// Create an Action History for related folios
			ExtensionFactory.getActionExtension().createActionHistory(relationship.getSourceFolioId(),
					"addRelationship", ANALYTICS_USER, "", null, transactionId);
			ExtensionFactory.getActionExtension().createActionHistory(relationship.getTargetFolioId(),
					"addRelationship", ANALYTICS_USER, "", null, transactionId);

		}
		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * Translates the property types of the folios into valid lookup types
	 * 
	 * @param folios
	 * @throws Exception
	 */

	private void translateProperties(List<Folio> folios) throws Exception {
		final String METHOD_NAME = "translateProperty";
		_logger.entering(CLS, METHOD_NAME, new Object[] { folios });
		
		//align stereotype creation within the application to prevent DB2 dead locks
		synchronized(translatorLock){
			//start a new transaction to ensure that the property type are committed so that other threads can see them
			UUID transactionId = TransactionManager.getInstance().startTransaction();
			//get the connection for this transaction
			Connection connection = TransactionManager.getInstance().getConnection(transactionId);
			try {
				for (Folio folio : folios) {
					if(folio.getProperties() != null){
						for(Property property : folio.getProperties()){
							//check if the property type is a case flag of parent key, these do not need translating to lookup values
							if(!property.getType().getStereotype().equals("caseSearchFlag") && !property.getType().getStereotype().equals("parentKey")){
								// Force translation of the property type into a valid CF
								// lookup type
								property.getType().setDescription("Property Type created by Analytics");						
								stereotypeTranslator.translateProperty(property, StereotypeLookupType.FOLIO_PROPERTY_TYPE, connection);
							}
						}
					}
				}
				TransactionManager.getInstance().updateTransactionState(transactionId, true);
			} catch (Exception e) {
				// Marks the transaction failed so that endTransaction in the finally block rolls
				// it back; the exception is then rethrown to fail the message.
				TransactionManager.getInstance().updateTransactionState(transactionId, false);
				throw e;
			} finally {
				TransactionManager.getInstance().endTransaction(transactionId);
			}
		}
		_logger.exiting(CLS, METHOD_NAME);	
	}

	private void updateAnalysisRunFolioReference(Long analysisRunId, Long assessmentResultId, Long folioId,
			UUID transactionId) throws DAOException, DAOInputException {
		final String METHOD_NAME = "updateAnalysisRunFolioReference";
		_logger.entering(CLS, METHOD_NAME, new Object[] { analysisRunId, assessmentResultId, folioId, transactionId });
		// Requires a "created" reference type to exist; if the lookup returns null, the next lines
		// throw NullPointerException.
		GenericTypePOJO type = GenericTypeDAO.getByStereotype(
				TransactionManager.getInstance().getConnection(transactionId),
				StereotypeLookupType.ANALYSIS_RUN_FOLIO_REFERENCE_TYPE, "created");
		AnalysisRunFolioReference ref = new AnalysisRunFolioReference();
		ref.setAnalysisRun(analysisRunId);
		ref.setAssessmentResult(assessmentResultId);
		ref.setFolioId(folioId);
		ref.setAnalysisRunFolioReferenceType(type.getId());
		analysisRunFolioRefDao.create(ref, transactionId);
		_logger.exiting(CLS, METHOD_NAME);
	}
	
	private List<String> getKeys(List<Folio> folios){
		final String METHOD_NAME = "getKeys";
		_logger.entering(CLS, METHOD_NAME, new Object[] { folios });
		//use a treeset to order the keys
		Set<String> keys = new TreeSet<String>();
		for(Folio folio : folios){
			if(folio.getKey() != null && !folio.getKey().trim().isEmpty()){
				keys.add(folio.getKey().trim());
			}
		}
		
		_logger.exiting(CLS, METHOD_NAME, keys);
		return new ArrayList<String>(keys);
	}
	
	private String checkKeysInUse(List<String> keys){
		final String METHOD_NAME = "checkKeysInUse";
		_logger.entering(CLS, METHOD_NAME, new Object[] { keys });
		//check key list of keys
		synchronized(keyedFoliosBeingCreatedList){
			for(String key : keys){
				//check if the key list already is in the processing list
				if(keyedFoliosBeingCreatedList.contains(key)){
					_logger.exiting(CLS, METHOD_NAME, key);
					return key;
				}
			}
			//now add to the list of keys being processed
			keyedFoliosBeingCreatedList.addAll(keys);
		}
		_logger.exiting(CLS, METHOD_NAME);
		return null;
	}

	private List<Folio> readMessage(Message message) throws JMSException, CFException {
		final String METHOD_NAME = "readMessage";
		_logger.entering(CLS, METHOD_NAME, new Object[] { message });
		String methodName = "readMessage";
		String messageText = null;
		List<Folio> inMessage = null;

		try {
			if (message instanceof TextMessage) {

				messageText = ((TextMessage) message).getText();

			} else if (message instanceof BytesMessage) {

				BytesMessage bytesMessage = (BytesMessage) message;

				// Prepare a byte array to read the message content into
				long length = bytesMessage.getBodyLength();
				// The cast to int assumes the body is shorter than 2 GB.
				byte[] value = new byte[(int) length];

				// Read the bytes from the message
				bytesMessage.readBytes(value);

				// Construct a Java String from the byte array
				try {
					messageText = new String(value, "UTF-8");
				}
				catch (UnsupportedEncodingException e) {
					CFReason.FAIL_READ_MSG_TEXT_ENCODING.log(new Object[0], e, _logger, Level.WARNING, CLS, methodName);
					throw new CFException(CFReason.FAIL_READ_MSG_TEXT_ENCODING, null, e);
				}
			} else {

				_logger.logp(Level.WARNING, CLS, methodName,
						CFReason.FAIL_READ_MSG_TEXT_JMS_MSG_TYPE_AD.getLocalizedMessage(Locale.getDefault(), null));
				throw new CFException(CFReason.FAIL_READ_MSG_TEXT_JMS_MSG_TYPE_AD);

			}
			_logger.logp(Level.FINEST, CLS, methodName, "Incoming Message: {0}", messageText);

			// Unmarshal the folios
			inMessage = CFXmlObject.unmarshalToList(messageText, Folio.class);

		}
		catch (ClassCastException e) {

			_logger.logp(Level.WARNING, CLS, methodName,
					CFReason.AD_INCORRECT_MESSAGE_TYPE.getLocalizedMessage(Locale.getDefault(),
							new String[] { "/CF.FOLIO", messageText }));
			throw new CFException(CFReason.AD_INCORRECT_MESSAGE_TYPE, new String[] { "/CF.FOLIO", messageText }, e);

		} catch (JAXBException e) {

			_logger.logp(Level.WARNING, CLS, methodName,
					CFReason.UNABLE_TO_PARSE_MESSAGE.getLocalizedMessage(Locale.getDefault(),
							new String[] { messageText }),
					e);
			throw new CFException(CFReason.UNABLE_TO_PARSE_MESSAGE, new String[] { messageText }, e);

		}
		_logger.exiting(CLS, METHOD_NAME, inMessage);
		return inMessage;
	}

	/**
	 * Retrieves the ODM details from system properties
	 */
	void getODMSystemDeails() {
		final String METHOD_NAME = "updatePropertiesFromODM";
		_logger.entering(CLS, METHOD_NAME);
		// get the url and ruleset for ODM
		odmResURL = FolioODMUtils.getCFProp("CF.DM.ODM.RES.URL");
		odmRuleset = FolioODMUtils.getCFProp("CF.ODM.AlertRouting");
		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * Updates the folio properties by querying a set rule engine
	 * 
	 * @param folio
	 * @throws CFException
	 */
	void updatePropertiesFromODM(Folio folio) throws CFException {
		final String METHOD_NAME = "updatePropertiesFromODM";
		_logger.entering(CLS, METHOD_NAME, new Object[] { folio });
		
		if (odmResURL != null && !odmResURL.isEmpty()) {
			
			// Example: "a, b" runs ruleset "a" then ruleset "b", each against the list as left by
			// the previous run.
			if (odmRuleset != null && !odmRuleset.isEmpty() && !odmRuleset.equalsIgnoreCase("NULL")) {
				Map<String, Property> propMap = new HashMap<>();

				// create a set of properties to pass to the rule engine
				List<com.ibm.cf.common.message.Property> propertiesForODM = new ArrayList<com.ibm.cf.common.message.Property>();
				
				translatePropertiesForODM(propMap, propertiesForODM, folio);

				
				// add the folio context, value, score, basket and priority
				if(folio.getContext() != null){
					addPropertyForODM(propertiesForODM, "cf.caseprop.context", folio.getContext().getStereotype(), "string");
				}
				if(folio.getValue() != null){				
					addPropertyForODM(propertiesForODM, "cf.caseprop.value", folio.getValue().getStereotype(), "string");
				}
				if(folio.getScore()!= null){				
					addPropertyForODM(propertiesForODM, "cf.caseprop.score", folio.getScore().toPlainString(), "float");
				}
				if(folio.getBasket() != null){
					addPropertyForODM(propertiesForODM, "createBasket", folio.getBasket().getStereotype(), "string");

				}
				if(folio.getPriority() != null){
					addPropertyForODM(propertiesForODM, "createPriority", folio.getPriority().getStereotype(), "string");

				}
				// execute each ruleset of the comma delimited list
				StringTokenizer rulesetList = new StringTokenizer(odmRuleset, ",");
				while(rulesetList.hasMoreElements()) {
					String ruleset = rulesetList.nextToken().trim();
					try{
						RulesMessageHandler.mergeResponseToProps(odmResURL, ruleset, propertiesForODM);
					}catch(CFException cfe){
						throw new CFException(CFReason.ODM_RULE_EXECUTION_ERROR, new String[] {ruleset, odmResURL,cfe.getLocalizedMessage()});
					}
				}
				
				translateODMPropertiesForFolio(propMap, propertiesForODM, folio);
			} else {
				_logger.logp(Level.FINE, CLS, METHOD_NAME,
						"Skipping ODM property update becuase system Property CF.ODM.AlertRoutingnot set");
			}
		} else {
			_logger.logp(Level.FINE, CLS, METHOD_NAME,
					"Skipping ODM property update becuase system Property CF.DM.ODM.RES.URLnot set");
		}
		_logger.exiting(CLS, METHOD_NAME);
	}
	
	/**
	 * Adds a property to the list of properties sent to ODM.
	 * 
	 * @param propertiesForODM
	 * @param type
	 * @param value
	 * @param form
	 */
	private void addPropertyForODM(List<com.ibm.cf.common.message.Property> propertiesForODM, String type, String value,
			String form) {
		com.ibm.cf.common.message.Property property = new com.ibm.cf.common.message.Property();
		property.setType(type);
		property.setValue(value);
		property.setForm(form);
		propertiesForODM.add(property);
	}
	
	/**
	 * Adds the folio property to the list of properties being send to ODM.
	 * 
	 * @param propMap
	 * @param propertiesForODM
	 * @param folio
	 */
	private void translatePropertiesForODM(Map<String, Property> propMap,
			List<com.ibm.cf.common.message.Property> propertiesForODM, Folio folio) {
		final String METHOD_NAME = "translatePropertiesForODM";
		_logger.entering(CLS, METHOD_NAME, new Object[] { propMap, propertiesForODM, folio });

		// add all the properties
		if (folio.getProperties() != null) {
			for (Property property : folio.getProperties()) {

				// ignore any properties that don't have a type
				if (property.getType() != null && property.getType().getStereotype() != null) {
					String form;
					if ((property.getType().getForm() != null && property.getType().getForm().getStereotype() != null) && 
							(!property.getType().getForm().getStereotype().trim().isEmpty())){
						form = property.getType().getForm().getStereotype();
					}else{
						form = "string";
					}
					addPropertyForODM(propertiesForODM, property.getType().getStereotype(), property.getValue(), form);
					// keep a map of the folio property that maps to the type
					// used in the ODM
					propMap.put(property.getType().getStereotype(), property);
				}
			}
		}
		_logger.exiting(CLS, METHOD_NAME);
	}
	
	/**
	 * Adds the properties from ODM to the folio, it check for empty values so that things can be unset after a rule
	 * firing. 
	 * 
	 * @param propMap
	 * @param propertiesForODM
	 * @param folio
	 */
	private void translateODMPropertiesForFolio(Map<String, Property> propMap,
			List<com.ibm.cf.common.message.Property> propertiesForODM, Folio folio) {
		final String METHOD_NAME = "translateODMPropertiesForFolio";
		_logger.entering(CLS, METHOD_NAME, new Object[] { propMap, propertiesForODM,
				folio });
		if (propertiesForODM != null) {
			for (com.ibm.cf.common.message.Property property : propertiesForODM) {
				if (property.getType() != null && !property.getType().trim()
						.isEmpty()) {
					if (property.getValue() != null && !property.getValue().trim().isEmpty()) {
						if (property.getType().equals("cf.caseprop.context")) {
							if (folio.getContext() == null) {
								folio.setContext(new GenericType());
							}
							folio.getContext().setStereotype(property.getValue());
						} else if (property.getType().equals("cf.caseprop.value")) {
							if (folio.getValue() == null) {
								folio.setValue(new Value());
							}
							folio.getValue().setStereotype(property.getValue());
						}else if (property.getType().equals("cf.caseprop.score")) {
							try{
								// An unparsable score leaves the previous score in place.
								folio.setScore(new BigDecimal(property.getValue()));
							}catch(NumberFormatException e){
								_logger.logp(Level.FINER, CLS, METHOD_NAME, "Score of [" + property.getValue() + "] ignored as it is invalid");
							}
						}else if (property.getType().equals("createBasket")) {
							if (folio.getBasket() == null) {
								folio.setBasket(new Basket());
							}
							folio.getBasket().setStereotype(property.getValue());
						}else if (property.getType().equals("createPriority")) {
							if (folio.getPriority() == null) {
								folio.setPriority(new GenericType());
							}
							folio.getPriority().setStereotype(property.getValue());
						} else {
							// map the properties using the propertymap that
							// was generated earlier or by creating a new
							// property mapped to the the type they were given
							// by the rule engine
							Property folioProperty = propMap.get(property.getType());
							// if the property doesn't exists then just add it to the properties
							if (folioProperty != null) {
								//update the value of the property
								folioProperty.setValue(property.getValue());
							} else {

								Property newProperty = new Property();
								newProperty.setValue(property.getValue());
								PropertyType type = new PropertyType();
								type.setStereotype(property.getType());
								newProperty.setType(type);
								propMap.put(property.getType(), newProperty);
							}
						}
					} else {
						// remove the property from the propMap as ODM
						// returned no value for it
						if (propMap.get(property.getType()) != null) {
							propMap.remove(property.getType());
						}
					}
				}
			}
			//set the properties mapping
			folio.setProperties(new ArrayList<Property>(propMap.values()));
		}
		_logger.exiting(CLS, METHOD_NAME);
	}

	// Marks the transaction for rollback and then forwards the original message to the error queue
	// with the analysisRunId and the full cause chain. It always returns true, even when the send
	// itself fails and is only logged.
	private boolean error(String targetQueue, Message message, Exception cfe, Long analysisRunId,
			UUID transactionId) {
		final String METHOD_NAME = "error";
		_logger.entering(CLS, METHOD_NAME,
				new Object[] { targetQueue, message, cfe, analysisRunId, transactionId });
		javax.jms.Connection connection = null;
		Session session = null;
		MessageProducer producer = null;
		try {
			if (transactionId != null) {
				TransactionManager.getInstance().updateTransactionState(transactionId, false);

			}
			InitialContext ic = new InitialContext();
			QueueConnectionFactory queueCF = (QueueConnectionFactory) ic.lookup("java:comp/env/jms/CounterFraudCF");
			connection = queueCF.createConnection();
			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			Queue queue = (Queue) ic.lookup(targetQueue);
			producer = session.createProducer(queue);

			// Clearing properties removes every property the original message carried; only
			// analysisRunId is put back.
			message.clearProperties();
			if (analysisRunId != null) {
				message.setLongProperty("analysisRunId", analysisRunId);
			}

			StringBuffer localizedMessage = new StringBuffer(cfe.getLocalizedMessage());
			Throwable causedBy = cfe.getCause();
			while (causedBy != null) {
				localizedMessage.append("\nCaused By: ").append(causedBy.getLocalizedMessage());
				causedBy = causedBy.getCause();
			}
			message.setStringProperty("CFException", localizedMessage.toString());

			producer.send(message);

		} catch (Exception e) {
			new CFException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() }, e).log(_logger,
					Level.WARNING, CLS, METHOD_NAME);

		} finally {

			JmsUtils.close(producer);
			JmsUtils.close(session);
			JmsUtils.close(connection);
		}
		_logger.exiting(CLS, METHOD_NAME);
		return true;
	}

	protected void logException(Exception e, String methodName) {
		_logger.logp(Level.WARNING, CLS, methodName, e.getLocalizedMessage(), e);
	}

}
