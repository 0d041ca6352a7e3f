/*
 * Creates or updates one folio per run, acting only when the action map marks that folio "search".
 * It reads the folios stored under the folio's key. A blank key, or more than one stored folio,
 * raises an error. With no stored folio it creates one and records a createAlert history and a
 * create event. With exactly one, it merges the incoming values into the stored folio unless the
 * incoming state is inactive, in which case it returns without recording anything. The resources
 * are static, so they are shared by all instances.
 */
package com.ibm.cf.handler.internal;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.Note;
import com.ibm.cf.dao.folio.pojo.RelatedObject;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.handler.IFolioHandler;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.folio.extensions.ExtensionFactory;
import com.ibm.cf.rest.folio.resources.FolioResource;
import com.ibm.cf.rest.folio.resources.NoteResource;
import com.ibm.cf.rest.folio.resources.RelatedObjectResource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UpdateHandler implements IFolioHandler {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind\n\nPID 5725-P56\n\n" + "(C) Copyright Northwind Inc. 2013, 2017  All Rights Reserved\n\n"
	    + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with\n"
	    + "Northwind Inc.\n\n";
    private static final String CLS = UpdateHandler.class.getName();
    private static CFMLogger _logger = CFMLogger.getLogger(UpdateHandler.class.getPackage().getName());

    private static FolioResource folioResource = new FolioResource();
    private static RelatedObjectResource relatedObjectResource = new RelatedObjectResource();
    private static NoteResource noteResource = new NoteResource();
    private Map<Folio, String> mapFolioAction;
    private Map<String, List<Folio>> mapKeyFolios;
    private UUID transactionId;

    public UpdateHandler(Map<Folio, String> mapFolioAction, Map<String, List<Folio>> mapKeyFolios, UUID transactionId) {
	this.mapFolioAction = mapFolioAction;
	this.mapKeyFolios = mapKeyFolios;
	this.transactionId = transactionId;
    }

    @Override
    public void run(Folio folio) throws Exception {
	final String METHOD_NAME = "run";
	_logger.entering(CLS, METHOD_NAME, new Object[] { folio });

	// Folios with another action, or with no action entry, pass through untouched.
	if (mapFolioAction.containsKey(folio) && mapFolioAction.get(folio).equals("search")) {
	    if (folio.getKey() == null || folio.getKey().isEmpty()) {
		throw new CFException(CFReason.FOLIO_MANAGEMENT_CREATE_INVALID_KEY, new Object[] { "search" });
	    }
	    List<Folio> keyedFolios = mapKeyFolios.get(folio.getKey());
	    if (keyedFolios != null && keyedFolios.size() > 1) {
		throw new CFException(CFReason.FOLIO_MANAGEMENT_CREATE_INVALID_COUNT, new Object[] { folio.getKey(), keyedFolios.size() });
	    }
	    String actionHistoryType = "edit";
	    String publishType = "update";
	    if (keyedFolios == null || keyedFolios.size() < 1) {
		// Create folio as it doesn't exist
		folioResource.create(folio, null, transactionId, "CFAnalytics", true);
		actionHistoryType = "createAlert";
		publishType = "create";
	    } else {
		// Folio exists - need to update it
		if ((folio.getState() != null && !folio.getState().isInactive()) || folio.getState() == null) {
		    updateFolio(keyedFolios.get(0), folio, transactionId);
		} else {
		    _logger.exiting(CLS, METHOD_NAME);
		    return;
		}
	    }
	    // Relies on the id set by create or by updateFolio; a skipped inactive folio records
	    // nothing.
	    ExtensionFactory.getActionExtension().createActionHistory(folio.getId(), actionHistoryType, "CFAnalytics", "", null, transactionId);
	    ExtensionFactory.getPublishExtension().registerFolioEvent(publishType, folio.getId(), transactionId);
	}
	_logger.exiting(CLS, METHOD_NAME);
    }

    @Override
    public void initialise() throws Exception {
    }

    @Override
    public void cleanUp() throws Exception {
    }

    /**
     * Sends the computed field updates first, then adds new related objects and each note through
     * their own resources, all against the stored folio's id. It copies that id onto the incoming
     * folio so run can record history for it, and returns the stored folio, not the updates.
     */
    private Folio updateFolio(Folio existingFolio, Folio updateFolio, UUID transactionId) throws DAOInputException, RestException, DAOException {
	final String METHOD_NAME = "updateFolio";
	_logger.entering(CLS, METHOD_NAME, new Object[] { updateFolio, transactionId });
	Folio updates = computeUpdates(updateFolio, existingFolio);
	folioResource.update(new CFMultivaluedMap<String, String>(), existingFolio.getId(), updates, transactionId);
	if (updates.getRelatedObjects() != null) {
	    relatedObjectResource.addRelatedObject(updates.getRelatedObjects(), null, existingFolio.getId(), true, transactionId, false);
	}
	if (updates.getNotes() != null) {
	    List<Long> id = new ArrayList<Long>();
	    id.add(existingFolio.getId());
	    for (Note note : updates.getNotes()) {
		noteResource.addNote(note, null, id, null, false, transactionId);
	    }
	}
	updateFolio.setId(existingFolio.getId());
	_logger.exiting(CLS, METHOD_NAME, updates);
	return existingFolio;
    }

    /**
     * Builds a partial folio holding only the changes to apply to the stored folio. Notes and
     * properties are copied as they are. The score is the larger of the two, so it never drops: an
     * incoming 3.5 gives 3.5 over a missing score, which counts as 0, but 5 over a stored 5.
     * Related objects are added only when no stored one has the same object id and stereotype.
     */
    private Folio computeUpdates(Folio sourceFolio, Folio targetFolio) throws DAOException {
	final String METHOD_NAME = "computeUpdates";
	_logger.entering(CLS, METHOD_NAME, new Object[] { sourceFolio, targetFolio });
	Folio updates = new Folio();
	// Always carry over notes and properties
	updates.setNotes(sourceFolio.getNotes());
	updates.setProperties(sourceFolio.getProperties());
	if (sourceFolio.getScore() != null) {
	    BigDecimal targetScore = targetFolio.getScore() == null ? new BigDecimal(0) : targetFolio.getScore();
	    updates.setScore(sourceFolio.getScore().max(targetScore));
	}
	if (sourceFolio.getPriority() != null && sourceFolio.getPriority().getOrder() != null) {
	    // Only take the new priority when its order is greater than the existing one; a stored
	    // priority carries no order, so it is read by id, and a missing one counts as lowest
	    Long targetOrder = targetFolio.getPriority() == null ? null : targetFolio.getPriority().getOrder();
	    if (targetOrder == null && targetFolio.getPriority() != null && targetFolio.getPriority().getId() != null) {
		GenericTypePOJO stored = GenericTypeDAO.getByID(StereotypeLookupType.FOLIO_PRIORITY, targetFolio.getPriority().getId());
		targetOrder = (stored == null || stored.getOrder() == null) ? null : Long.valueOf(stored.getOrder());
	    }
	    // For example, an incoming order of 3 replaces a stored order of 2, but an equal order
	    // keeps the stored priority.
	    if (targetOrder == null || sourceFolio.getPriority().getOrder() > targetOrder) {
		updates.setPriority(sourceFolio.getPriority());
	    }
	}
	if (sourceFolio.getRelatedObjects() != null) {
	    for (RelatedObject sourceRelatedObject : sourceFolio.getRelatedObjects()) {
		boolean add = true;
		if (targetFolio.getRelatedObjects() != null) {
		    for (RelatedObject targetRelatedObject : targetFolio.getRelatedObjects()) {
			String sourceStereo = sourceRelatedObject.getObjectType().getStereotype();
			String targetStereo = targetRelatedObject.getObjectType().getStereotype();
			Long sourceId = sourceRelatedObject.getObjectId();
			Long targetId = targetRelatedObject.getObjectId();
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

    /**
     * Replaces the shared static resource for every instance.
     */
    public static void setFolioResource(FolioResource newResource) {
	folioResource = newResource;
    }

    public static void setRelatedObjectResource(RelatedObjectResource newResource) {
	relatedObjectResource = newResource;
    }

}
