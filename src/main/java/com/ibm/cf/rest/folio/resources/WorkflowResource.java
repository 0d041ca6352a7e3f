package com.ibm.cf.rest.folio.resources;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.folio.pojo.Workflow;
import com.ibm.cf.dao.folios.WorkflowDAO;
import com.ibm.cf.dao.generic.TransactionManager;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.folio.extensions.ExtensionFactory;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.apache.wink.common.http.HttpStatus;

/**
 * Dedicated interface for working with workflows.
 * 
 */
@javax.ws.rs.Path(value="/workflow")
public class WorkflowResource extends GenericResource<WorkflowDAO, Workflow>{

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	private static final String CLS = WorkflowResource.class.getName();

	public WorkflowResource() {
		super(new WorkflowDAO(), Workflow.class);
	}

	public WorkflowResource(
			SecurityContext sec, 
			HttpHeaders httpHeaders,
			HttpServletRequest httpRequest,
			String role) {

		super(sec, httpHeaders, httpRequest, role, new WorkflowDAO(), Workflow.class);	
	}

	public WorkflowResource(WorkflowDAO dao, Class<Workflow> pojoClass) {
		super(dao, pojoClass);
	}

	/**
	 * Validates a workflow per the extension point implementation
	 * @param workflow to validate
	 * @return 200 if it validates w/o error otherwise appropriate rest exception
	 * @throws DAOException
	 * @throws RestException
	 */
	@POST
	@javax.ws.rs.Path(value="/validate")
	@Consumes({MediaType.APPLICATION_JSON})
	public Response validateWorkflow(Workflow workflow) throws DAOException, RestException{
		// Returns 200 with no body when the extension accepts the workflow. Authorization,
		// permission or validation failures come back as a RestException with the status chosen
		// below.
		final String METHOD_NAME = "validateWorkflow";
		_logger.entering(CLS, METHOD_NAME, new Object[]{workflow});

		// Ensure the caller is authorized for this functionality.
		if(!isUserInRole()){
			throwException(CLS, METHOD_NAME, HttpStatus.UNAUTHORIZED.getCode(), CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED, new Object[]{role});
		}

		UUID transactionId = null;

		try{

			ExtensionFactory.getActionExtension().validateAction("validateWorkflow", role, null, false);
			transactionId = TransactionManager.getInstance().startTransaction();

			// Validation of workflow and all related object depends on the extension
			ExtensionFactory.getWorkflowValidationExtension().validateWorkflow(workflow, transactionId);
		}
		catch(DAOException e){
			logException(e, METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
		catch(DAOInputException e){
			// For a forbidden action, the second message argument is replaced with the workflow
			// context id, or its stereotype when there is no id, before the 403 is thrown. This
			// assumes the exception carries at least two arguments and that the workflow has a context.
			if(e.getReason() == CFReason.FOLIO_MANAGEMENT_INVALID_ACTION){
				Object[] args = e.getArgs();
				args[1] = workflow.getContext().getId() != null ? workflow.getContext().getId().toString() : workflow.getContext().getStereotype();	
				logException(e, METHOD_NAME);	
				throwException(CLS, METHOD_NAME, HttpStatus.FORBIDDEN.getCode(), e.getReason(), e.getArgs());
			}
			else{
				logException(e, METHOD_NAME);	
				throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
			}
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
		return Response.ok().build();


	}

	/**
	 * Creates a workflow if it validates. If a pre-existing workflow exists, it will be replaced.
	 * @param workflow
	 * @return the response from creating the workflow
	 * @throws DAOException
	 * @throws RestException
	 */
	@POST
	@javax.ws.rs.Path(value="/create")
	@Consumes({MediaType.APPLICATION_JSON})
	public Response createWorkflow(Workflow workflow) throws DAOException, RestException{
		// Runs the full validation first, in its own transaction, so an invalid workflow fails
		// before any existing workflow is deleted.
		final String METHOD_NAME = "createWorkflow";
		_logger.entering(CLS, METHOD_NAME, new Object[]{workflow});

		// Ensure the caller is authorized for this functionality.
		if(!isUserInRole()){
			throwException(CLS, METHOD_NAME, HttpStatus.UNAUTHORIZED.getCode(), CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED, new Object[]{role});
		}

		// Validate Workflow. Will throw exception if there are issues
		this.validateWorkflow(workflow);
		Response response = null;
		UUID transactionId = null;

		try{

			ExtensionFactory.getActionExtension().validateAction("createWorkflow", role, null, false);
			transactionId = TransactionManager.getInstance().startTransaction();

			// If a pre-existing workflow exists, we only remove it when the new one validates
			// 1. Locate it based on workflow id or stereotype
			// 2. If found then we delete the old workflow
			if(workflow.getContext().getId() != null){
				super.delete(null, workflow.getContext().getId(), transactionId);
			}
			else{
				Long id = ExtensionFactory.getWorkflowValidationExtension().getIdFromStereotype(StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, 
						workflow.getContext().getStereotype(), transactionId);
				if(id != null){
					super.delete(null, id, transactionId);
				}
			}
			// Create runs only after any earlier workflow for the same context has been deleted
			// within this transaction.
			response = super.create(workflow,transactionId);
		}
		catch(DAOException e){
			logException(e, METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
		catch(DAOInputException e){
			if(e.getReason() == CFReason.FOLIO_MANAGEMENT_INVALID_ACTION){
				Object[] args = e.getArgs();
				// In this method the second message argument is the context stereotype, not its
				// id.
				args[1] = workflow.getContext().getStereotype();		
				logException(e, METHOD_NAME);
				throwException(CLS, METHOD_NAME, HttpStatus.FORBIDDEN.getCode(), e.getReason(), e.getArgs());
			}
			else{
				logException(e, METHOD_NAME);
				throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
			}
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

		// Reads the response entity, so response must be non-null at this point. It always is,
		// because every failure path above throws.
		_logger.exiting(CLS, METHOD_NAME, response.getEntity());
		return response;
	}

	/**
	 * Finds a workflow and its attributes using the stereotype for the context
	 * @param contextStereotype stereotype of the context of a workflow
	 * @return response with the workflow if found or 404
	 * @throws DAOException
	 */
	@GET
	@javax.ws.rs.Path(value="/{stereotype}")
	@Produces({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response getWorkflow(@PathParam("stereotype") String contextStereotype) throws DAOException{
		final String METHOD_NAME = "getWorkflow";
		_logger.entering(CLS, METHOD_NAME, new Object[]{contextStereotype});

		// Ensure the caller is authorized for this functionality.
		if(!isUserInRole()){
			throwException(CLS, METHOD_NAME, HttpStatus.UNAUTHORIZED.getCode(), CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED, new Object[]{role});
		}

		UUID transactionId = null;
		Workflow pojo = null;

		try{
			ExtensionFactory.getActionExtension().validateAction("retrieveWorkflow", role, null, false);
			transactionId = TransactionManager.getInstance().startTransaction();
			// The stereotype from the path is resolved to a context id within the fraud assessment
			// context lookup type. An unknown stereotype is turned into a not-found error rather
			// than passed on as a null id.
			Long contextId = ExtensionFactory.getWorkflowValidationExtension().getIdFromStereotype(StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, 
					contextStereotype, transactionId);
			if(contextId == null){
				throw new DAOInputException(CFReason.STEREOTYPE_NO_MATCHING_ID_FOR_TYPE, new String[]{contextStereotype, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT.name()});
			}
			// Looks the workflow up by its context id, which is the key getIdAsPojo places on the
			// context, not on the workflow itself.
			pojo = super.get(contextId, null, false, transactionId);
		}
		catch(DAOException e){
			logException(e, METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
		catch(DAOInputException e){
			if(e.getReason() == CFReason.FOLIO_MANAGEMENT_INVALID_ACTION){
				Object[] args = e.getArgs();
				args[1] = contextStereotype;	
				logException(e, METHOD_NAME);
				throwException(CLS, METHOD_NAME, HttpStatus.FORBIDDEN.getCode(), e.getReason(), e.getArgs());
			}
			else if(e.getReason() == CFReason.BASE_INVALID_OBJECT || e.getReason() == CFReason.STEREOTYPE_NO_MATCHING_ID_FOR_TYPE){
				logException(e, METHOD_NAME);
				throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
			}
			else{
				logException(e, METHOD_NAME);	
				throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
			}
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
		return Response.ok(pojo).build();

	}

	/**
	 * Finds a workflow and its attributes using the stereotype for the context and deletes it
	 * @param contextStereotype stereotype of the context of a workflow
	 * @return response with 200 if found or 404
	 * @throws DAOException
	 */
	@POST
	@javax.ws.rs.Path(value="/delete/{stereotype}")
	@Produces({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response deleteWorkflow(@PathParam("stereotype") String contextStereotype) throws DAOException{
		final String METHOD_NAME = "deleteWorkflow";
		_logger.entering(CLS, METHOD_NAME, new Object[]{contextStereotype});

		// Ensure the caller is authorized for this functionality.
		if(!isUserInRole()){
			throwException(CLS, METHOD_NAME, HttpStatus.UNAUTHORIZED.getCode(), CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED, new Object[]{role});
		}

		Response response = null;
		UUID transactionId = null;

		try{
			// Deletion is by context id resolved from the stereotype. This endpoint is a POST
			// rather than a DELETE.
			ExtensionFactory.getActionExtension().validateAction("deleteWorkflow", role, null, false);
			transactionId = TransactionManager.getInstance().startTransaction();
			Long contextId = ExtensionFactory.getWorkflowValidationExtension().getIdFromStereotype(StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, 
					contextStereotype, transactionId);
			if(contextId == null){
				throw new DAOInputException(CFReason.STEREOTYPE_NO_MATCHING_ID_FOR_TYPE, new String[]{contextStereotype, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT.name()});
			}
			response = super.delete(null, contextId, transactionId);
		}
		catch(DAOException e){
			logException(e, METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
		catch(DAOInputException e){
			if(e.getReason() == CFReason.FOLIO_MANAGEMENT_INVALID_ACTION){
				Object[] args = e.getArgs();
				args[1] = contextStereotype;
				logException(e, METHOD_NAME);
				throwException(CLS, METHOD_NAME, HttpStatus.FORBIDDEN.getCode(), e.getReason(), e.getArgs());
			}
			else if(e.getReason() == CFReason.BASE_INVALID_OBJECT || e.getReason() == CFReason.STEREOTYPE_NO_MATCHING_ID_FOR_TYPE){
				logException(e, METHOD_NAME);
				throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
			}
			else{
				logException(e, METHOD_NAME);
				throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
			}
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
	protected Workflow getIdAsPojo(Long id) {
		final String METHOD_NAME = "getIdAsPojo";
		_logger.entering(CLS, METHOD_NAME);

		Workflow pojo = new Workflow();
		GenericType context = new GenericType();
		context.setId(id);
		pojo.setContext(context);

		_logger.exiting(CLS, METHOD_NAME);

		return pojo;
	}

}
