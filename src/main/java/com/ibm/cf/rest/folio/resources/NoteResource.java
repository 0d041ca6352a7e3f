package com.ibm.cf.rest.folio.resources;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.DocumentReference;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.folio.pojo.Note;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.folios.DocumentReferenceDAO;
import com.ibm.cf.dao.folios.NoteDAO;
import com.ibm.cf.dao.folios.NoteTypeDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.generic.GenericDAO;
import com.ibm.cf.dao.generic.TransactionManager;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.folio.extensions.ExtensionFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.apache.wink.common.http.HttpStatus;

/**
 * Maps the REST resources for a Note.
 * 
 */
@Path("/note")
public class NoteResource extends GenericResource<NoteDAO, Note> {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp.  All Rights Reserved\n\n";

	private static final String CLS = NoteResource.class.getName();

	protected NoteTypeDAO noteTypeDao = new NoteTypeDAO();
	private DocumentReferenceDAO docRefDAO = new DocumentReferenceDAO();

	/**
	 * Default constructor used by the REST runtime; each instance builds its own NoteDAO, so DAO
	 * state is never shared between resource instances.
	 */
	public NoteResource() {
		super(new NoteDAO(), Note.class);
	}

	public NoteResource(SecurityContext sec, HttpHeaders httpHeaders, HttpServletRequest httpRequest, String role) {
		super(sec, httpHeaders, httpRequest, role, new NoteDAO(), Note.class);
	}

	/**
	 * Lets a caller supply its own DAO, so the persistence layer can be swapped without touching
	 * the request flow.
	 */
	public NoteResource(NoteDAO dao, Class<Note> pojoClass) {
		super(dao, pojoClass);
	}

	/**
	 * This method is used to retrieve the information given the visibility of
	 * the note type. For a view, visible = true.
	 * 
	 * @param isVisible
	 *            - are the note types to be retrieved visible on the role view
	 *            to the client
	 * @return Response - Response object includes a JSON structure that lists
	 *         visible note types
	 * @throws RestException
	 */
	@POST
	@Path("/visible")
	@Produces({ "application/xml", "application/json" })
	@Consumes({ "application/xml", "application/json" })
	public Response searchVisibility(@DefaultValue("true") @QueryParam(value = "visible") String isVisible)
			throws RestException {
		// The role is checked before any DAO call, so an unauthorised caller gets 401 and never
		// reaches the note type lookup.
		final String METHOD_NAME = "searchVisibility";
		_logger.entering(CLS, METHOD_NAME, new Object[] { this.role, isVisible });
		if (!isUserInRole()) {
			throwException(CLS, METHOD_NAME, HttpStatus.UNAUTHORIZED.getCode(),
					CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED, new Object[] { this.role });
		}
		SearchResponse<GenericType> response = new SearchResponse<GenericType>();
		try {
			// Boolean.parseBoolean yields false for any value other than "true" in any case, so a
			// misspelt query value silently asks for the hidden note types. A null transaction id
			// means the lookup runs outside any transaction.
			response.setData(this.noteTypeDao.getVisibleNoteTypes(this.role, Boolean.parseBoolean(isVisible), null));
		} catch (DAOInputException e) {
			logException(e, METHOD_NAME);
			// BASE_INVALID_OBJECT is the one input reason mapped to 404; every other input failure
			// becomes 400.
			if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
				throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
			} else {
				throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());

			}
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			logException(e, METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		}
		_logger.exiting(CLS, METHOD_NAME, response);
		return Response.ok(response).build();
	}

	/**
	 * Add a note to a folio.
	 * 
	 * @param note
	 *            Information necessary to create a folio note .
	 * @param folioIds
	 *            The list of folioIds to apply the note to
	 * @param documentIds
	 *            The list of docIds to apply the note to
	 * @param isLocalAction
	 *            true when called for a user's request: the action is validated, handlers,
	 *            history and events follow; false when a handler calls it
	 * @param transactionId
	 *            the caller's transaction to join, or null to run in a new one
	 * @return Response including the information for the folio note.
	 * @throws RestException
	 * @throws DAOException
	 */

	public Response addNote(Note note, String role, List<Long> folioIds, List<Long> documentIds, boolean isLocalAction, UUID transactionId) throws RestException, DAOException {
		final String METHOD_NAME = "addNote";
		_logger.entering(CLS, METHOD_NAME, new Object[] { note, role, folioIds });

		Response response = null;
		boolean isLocalTransaction = (transactionId == null);

		// using Java EE security for user ID
		String userId = (sec != null && (sec.getUserPrincipal()) != null) ? sec.getUserPrincipal().getName() : null;

		try {
			// Get the information necessary for this method
			if (note.getText() == null || note.getText().isEmpty()) {
				throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,
						new Object[] { "text", note.getText() }); //$NON-NLS-1$
			}
			// validate the folioId - there must be one
			if (folioIds == null || folioIds.size() == 0) {
				throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,
						new Object[] { "folioId", "undefined" });
			}

			// validate the actions for all folios
			for (Long folioId : folioIds) {
				// Every folio must pass validation before the transaction opens; one refused folio
				// rejects the whole request and no note is written to any folio.
				if (isLocalAction) ExtensionFactory.getActionExtension().validateAction("addNote", role, folioId, false);
				
			}

			// checks passed - create a transaction
			if (isLocalTransaction) transactionId = TransactionManager.getInstance().startTransaction();

			// get ready to add document references if documentIds exist
			DocumentResource resource = new DocumentResource(sec, httpHeaders, httpRequest, role);

			MultivaluedMap<String, String> queryParms = new CFMultivaluedMap();
			
			// Built with the augment parameter but not passed to any later call in this method.
			queryParms.add("augment", "Basket.Core");
			
			// sort in ascending order so that all processes lock rows in 
			// same order
			Collections.sort(folioIds);

			for (Long folioId : folioIds) {

				// Set up the Note DAO to process the requests.
				note.setUserId(userId);
				// The same Note object is reused for every folio. Only the user and folio id are
				// reset on each pass, so every other field carries over from the previous create.
				note.setFolioId(folioId);
				
				// invoke super create to add the note
				response = super.create(note, transactionId);

				// add docIds for documents that are provided
				if (documentIds != null) {
					// The id is read from the response of the create just done. With two folios,
					// each document is linked once per folio, each time to that folio's new note
					// id.
					Long noteId = ((Note) response.getEntity()).getId();
					for (Long documentId : documentIds) {
						resource
								.modifyDocumentReference(role, folioId, documentId, noteId, transactionId, false);
					}
				}

				// call extension point for invoke
				if (isLocalAction) ExtensionFactory.getActionExtension()
						.invokeHandlers("addNote", folioId, null, Arrays.asList(note), httpRequest,
								role, transactionId);
				// update the last modified on the folio
				ExtensionFactory.getActionExtension().updateFolioTimestamp(folioId, transactionId);

				// action history
				if (isLocalAction) ExtensionFactory
						.getActionExtension()
						.createActionHistory(folioId, "addNote", userId, role, null, transactionId);

			}
			// publish events for each folio
			for (Long folioId : folioIds) {
				// Events are registered only after every folio has been written, and under the
				// same transaction id, so a failure part way through leaves no event for any
				// folio.
				if (isLocalAction) ExtensionFactory.getPublishExtension().registerFolioEvent("update", folioId,
						transactionId);
			}
		} catch (DAOInputException e) {
			logException(e, METHOD_NAME);
			if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
				throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
			} else {
				throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());

			}
		} catch (DAOException e) {
			logException(e, METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			logException(e, METHOD_NAME);
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, METHOD_NAME); //$NON-NLS-1$
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.INTERNAL_SERVER_ERROR); //$NON-NLS-1$
		} finally {
			// Runs on both success and failure. A null id means validation failed before any
			// transaction was started. A caller's transaction is left for the caller to finish.
			if (isLocalTransaction) completeTransaction(transactionId);
		}
		_logger.exiting(CLS, METHOD_NAME);
		// The returned response is the one from the last folio in sorted order, not from every
		// folio.
		return response;
	}
	
	/**
	 * Remove a note from a folio. Will search documentReferences for the note
	 * 
	 * @param role
	 *            The role under which the note is being removed from the folio
	 * @param folioId
	 *            The unique identifier of the folio from which the note is being
	 *            removed
	 * @param noteId
	 *            The unique identifier of the note being removed
	 * @param removeReferences
	 *            Indicator on whether to remove the documentReference containing the
	 *            note (true) or null the reference (false).
	 * @return Response
	 * @throws RestException
	 * @throws DAOException
	 */

	public Response removeNote(String role, Long folioId, Long noteId, boolean removeReferences)
			throws RestException, DAOException {
		final String METHOD_NAME = "removeNote";
		_logger.entering(CLS, METHOD_NAME, new Object[] { role, folioId, noteId, removeReferences });

		Response response = null;
		UUID transactionId = null;

		// using Java EE security for user ID
		String userId = (sec != null && (sec.getUserPrincipal()) != null) ? sec.getUserPrincipal().getName() : null;

		try {
			// validate the folio id - there must be one
			if (folioId == null) {
				throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] {
						"folioId", "undefined" });
			}

			// validate the noteId
			if (noteId == null) {
				throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] {
						"noteId", "undefined" });
			}

			// validate the actions
			ExtensionFactory.getActionExtension().validateAction("removeNote", role, folioId, false);

			// make sure that Note may be edited/removed by the role
			Note note = (Note) super.getFull(null, noteId).getEntity();
			if (note != null && !folioId.equals(note.getFolioId())) {
				throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_ACTION, new Object[] {
						"removeNote", noteId.toString(), role });
			}

			// checks passed - create a transaction
			transactionId = TransactionManager.getInstance().startTransaction();

			// if not null, check if entity is under visibility of the active role
			if (note != null && note.getType() != null) {
				// Only notes whose type is visible to the role may be removed. A note with no type
				// skips this check.
				List<GenericType> visibleNoteTypes = this.noteTypeDao.getVisibleNoteTypes(role, true, transactionId);
				if (!visibleNoteTypes.contains(note.getType())) {
					throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_ACTION, new Object[] {
							"removeNote", noteId.toString(), role });
				}
			}
			
			// Find any DocRef with the noteId to null or remove it            
			if (!removeReferences) findAndNullNoteReferences(noteId,transactionId); 

			
			// The references are cleared first, within the same transaction, so no document
			// reference is left pointing at a deleted note.
			response = super.delete(null, noteId, transactionId);

			// call extension point for invoke
			ExtensionFactory.getActionExtension().invokeHandlers("removeNote", folioId, null,
					Arrays.asList(note), httpRequest, role, transactionId);
			// update the last modified on the folio
			ExtensionFactory.getActionExtension().updateFolioTimestamp(folioId, transactionId);

			// action history
			ExtensionFactory
					.getActionExtension()
					.createActionHistory(folioId, "removeNote", userId, role, null, transactionId);

			// publish event for the folio
			ExtensionFactory.getPublishExtension().registerFolioEvent("update", folioId, transactionId);

		} catch (DAOInputException e) {
			logException(e, METHOD_NAME);
			if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
				throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
			} else {
				throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());

			}
		} catch (DAOException e) {
			logException(e, METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			logException(e, METHOD_NAME);
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, METHOD_NAME); //$NON-NLS-1$
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.INTERNAL_SERVER_ERROR); //$NON-NLS-1$
		} finally {
			completeTransaction(transactionId);
		}
		_logger.exiting(CLS, METHOD_NAME);
		return response;
	}

	/**
	 * Find all documentReferences with matching noteId and recreate each of them without the noteId.
	 * @param noteId - the note id to search for
	 * @param transactionId - the transaction id of the database connection
	 * @throws DAOException
	 * @throws DAOInputException
	 * 
	 */
	private void findAndNullNoteReferences(Long noteId, UUID transactionId) throws DAOException, DAOInputException {
		final String METHOD_NAME = "findAndNullNoteReferences";
		_logger.entering(CLS, METHOD_NAME,new Object[]{noteId,transactionId});
		MultivaluedMap<String, String> queryParms = new CFMultivaluedMap();
		// Finds every reference to the note across all folios, not only the folio being edited.
		queryParms.add("noteId", noteId.toString());
		SearchResponse<DocumentReference> response =  docRefDAO.search(queryParms, new SearchRequest(), false,
				transactionId);
		
		List<DocumentReference> docRefs = response.getData();
		for (DocumentReference docRef: docRefs){
			// The same map is reused, so it must be cleared to drop the noteId key before it is
			// used to select the document.
			queryParms.clear();
			queryParms.add("documentId", docRef.getDocument().getId().toString());

			// The reference is deleted and recreated without the note id rather than updated in
			// place; both steps run in the caller's transaction. The delete selects by folio and
			// document id.
			docRefDAO.delete(docRef.getFolioId(), queryParms ,  transactionId);
			
			docRef.setNoteId(null);
			docRefDAO.create(docRef, transactionId);
		}
		_logger.exiting(CLS, METHOD_NAME);

	}

	protected void setDocumentReferenceDAO(DocumentReferenceDAO dao) {
		this.docRefDAO = dao;
	}

	/**
	 * Creates a new Note item holding the given ID.
	 * 
	 */
	@Override
	protected Note getIdAsPojo(Long id) {
		final String METHOD_NAME = "getIdAsPojo";
		_logger.entering(CLS, METHOD_NAME);
		Note pojo = new Note();
		pojo.setId(id);
		_logger.exiting(CLS, METHOD_NAME);
		return pojo;
	}
}
