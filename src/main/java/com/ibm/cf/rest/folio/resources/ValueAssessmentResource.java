/*
 * Creates and deletes value assessment records that belong to a folio, and leaves the storage work
 * to the generic create and delete. Both public methods run the same steps. They reject a missing
 * id, check the "edit" action for the role and the folio lock for the calling user, and start a
 * transaction. They then make the change, run the edit handlers, update the folio timestamp, write
 * action history and register an "update" folio event, all with one transaction id. Input failures
 * become 403 for a locked folio, 404 for an invalid object and 400 for the rest. Other DAO
 * failures and unexpected failures become 500.
 */
package com.ibm.cf.rest.folio.resources;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.ValueAssessment;
import com.ibm.cf.dao.folios.ValueAssessmentDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.generic.TransactionManager;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.folio.extensions.ExtensionFactory;

import java.util.Arrays;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.apache.wink.common.http.HttpStatus;

/**
 * A direct interface to create, update, delete, and retrieve value assessment records.
 * 
 */
public class ValueAssessmentResource extends GenericResource<ValueAssessmentDAO, ValueAssessment>{

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	/**
	 * Class name passed as the source class to the entering and exiting logs and to
	 * throwException.
	 */
	private static final String CLS = ValueAssessmentResource.class.getName();

	public ValueAssessmentResource() {
		super(new ValueAssessmentDAO(), ValueAssessment.class);
	}

	/**
	 * Used when a request context is present; the security context given here is later read to
	 * find the calling user.
	 */
	public ValueAssessmentResource(
			SecurityContext sec, 
			HttpHeaders httpHeaders,
			HttpServletRequest httpRequest,
			String role) {

		super(sec, httpHeaders, httpRequest, role, new ValueAssessmentDAO(), ValueAssessment.class);	
	}

	public ValueAssessmentResource(ValueAssessmentDAO dao, Class<ValueAssessment> pojoClass) {
		super(dao, pojoClass);
	}


	/**
	 * Propagates the folioId to the value assessment and invokes the superclass
	 * method.
	 * 
	 */
	public Response addValueAssessment(ValueAssessment valueAssessment, String role, 
			Long folioId) throws RestException, DAOException{
		final String METHOD_NAME = "addValueAssessment";
		_logger.entering(CLS, METHOD_NAME, new Object[]{valueAssessment, role, folioId});

		Response response = null;
		UUID transactionId = null;

		// The user id is null when there is no security context or no principal, and that null is
		// passed on to the lock check and the action history.
		String userId = (sec != null && sec.getUserPrincipal() != null) ? sec.getUserPrincipal().getName() : null;

		try{
			// A missing folio id is raised as an input error so the input catch turns it into a
			// 400 with the arguments "folioId" and "undefined".
			if(folioId == null){
				throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[]{"folioId", "undefined"});
			}

			// The action and lock checks run before the transaction starts, so a rejected request
			// leaves transactionId null.
			ExtensionFactory.getActionExtension().validateAction("edit", role, folioId, false);
			ExtensionFactory.getLockingExtension().validateLock(folioId, userId);
			transactionId = TransactionManager.getInstance().startTransaction();

			// The folio id argument overwrites any folio id sent in the body, so the record is
			// stored under the folio given to this method.
			valueAssessment.setFolioId(folioId);

			// The response from the generic create is what this method returns.
			response = super.create(valueAssessment, transactionId);

			// Edit handlers receive a one-element list holding the new assessment.
			ExtensionFactory.getActionExtension().invokeHandlers("edit", folioId, null, Arrays.asList(valueAssessment), 
					this.httpRequest, role, transactionId);
			ExtensionFactory.getActionExtension().updateFolioTimestamp(folioId, transactionId);
			ExtensionFactory.getActionExtension().createActionHistory(folioId, "edit", userId, role, null, transactionId);

			//Publish event
			ExtensionFactory.getPublishExtension().registerFolioEvent("update", folioId, transactionId);
		}
		catch(DAOInputException e){
			logException(e, METHOD_NAME);

			// The reason alone picks the status: a locked folio gives 403, an invalid object gives
			// 404, and any other input reason gives 400 with its original arguments.
			if(e.getReason() == CFReason.FOLIO_MANAGEMENT_LOCKED_FOLIO){
				throwException(CLS, METHOD_NAME, HttpStatus.FORBIDDEN.getCode(), e.getReason(), e.getArgs());
			}
			else if(e.getReason() == CFReason.BASE_INVALID_OBJECT){
				throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
			}
			else{
				throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
			}
		}
		catch(DAOException e){
			logException(e, METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
		catch(RestException e){
			// A RestException raised inside the try block passes through unchanged, so the general
			// catch below does not turn its status into 500.
			throw e;
		}
		catch(Exception e){
			logException(e, METHOD_NAME);
			// The localized message goes into the unknown-error log, but the caller only gets a
			// generic 500.
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
		finally{
			// This runs on success and on failure; transactionId is still null here if the failure
			// came before the transaction started.
			completeTransaction(transactionId);
		}

		_logger.exiting(CLS, METHOD_NAME);
		return response;
	}

	/**
	 * Delete the value assessment with the id specified.
	 * 
	 * @param role
	 * @param folioId Required
	 * @param valueAssessmentId Required
	 */
	public Response removeValueAssessment(
								String role, 
								Long folioId,
								Long valueAssessmentId) throws RestException, DAOException{
		final String METHOD_NAME = "removeValueAssessment";
		_logger.entering(CLS, METHOD_NAME, new Object[]{role, folioId, valueAssessmentId});

		Response response = null;
		UUID transactionId = null;

		String userId = (sec != null && sec.getUserPrincipal() != null) ? sec.getUserPrincipal().getName() : null;

		try{
			if(folioId == null){
				throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[]{"folioId", "undefined"});
			}
			// Both ids are required, and each failure names the missing property ("folioId" or
			// "id") in its message arguments.
			if(valueAssessmentId == null){
				throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[]{"id", "undefined"});
			}

			ExtensionFactory.getActionExtension().validateAction("edit", role, folioId, false);
			ExtensionFactory.getLockingExtension().validateLock(folioId, userId);
			transactionId = TransactionManager.getInstance().startTransaction();

			// The folio id is sent to the generic delete as a single "folioId" query parameter
			// along with the record id.
			MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();
			queryParms.add("folioId", folioId.toString());	
			response = super.delete(queryParms, valueAssessmentId, transactionId);

			// Unlike the add path, the handlers here receive a list with the deleted record's id,
			// not an object.
			ExtensionFactory.getActionExtension().invokeHandlers("edit", folioId, null, Arrays.asList(valueAssessmentId), 
					this.httpRequest, role, transactionId);
			ExtensionFactory.getActionExtension().updateFolioTimestamp(folioId, transactionId);
			ExtensionFactory.getActionExtension().createActionHistory(folioId, "edit", userId, role, null, transactionId);

			//Publish event
			ExtensionFactory.getPublishExtension().registerFolioEvent("update", folioId, transactionId);
		}
		catch(DAOInputException e){
			logException(e, METHOD_NAME);

			if(e.getReason() == CFReason.FOLIO_MANAGEMENT_LOCKED_FOLIO){
				throwException(CLS, METHOD_NAME, HttpStatus.FORBIDDEN.getCode(), e.getReason(), e.getArgs());
			}
			else if(e.getReason() == CFReason.BASE_INVALID_OBJECT){
				throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
			}
			else{
				throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
			}
		}
		catch(DAOException e){
			logException(e, METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
		catch(RestException e){
			throw e;
		}
		catch(Exception e){
			logException(e, METHOD_NAME);
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
		finally{
			completeTransaction(transactionId);
		}

		_logger.exiting(CLS, METHOD_NAME);
		return response; 				
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ValueAssessment getIdAsPojo(Long id) {
		final String METHOD_NAME = "getIdAsPojo";
		_logger.entering(CLS, METHOD_NAME);

		// Builds a new object whose only set value is the given id; every other field keeps the
		// value the no-argument constructor gives it.
		ValueAssessment pojo = new ValueAssessment();
		pojo.setId(id);

		_logger.exiting(CLS, METHOD_NAME);

		return pojo;
	}

}
