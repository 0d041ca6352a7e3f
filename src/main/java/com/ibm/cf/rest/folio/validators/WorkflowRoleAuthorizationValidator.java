package com.ibm.cf.rest.folio.validators;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.Action;
import com.ibm.cf.dao.folio.pojo.RoleAuthorization;
import com.ibm.cf.dao.folios.RoleAuthorizationDAO;
import com.ibm.cf.dao.generic.BaseDAO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.util.List;
import java.util.UUID;

/**
 * Validator implementation for role authorization management in a workflow, including:
 * <ul>
 * <li>Determine allowable role authorization objects for workflow management
 * <li>Perform CRUD activities on role authorizations associated with a workflow action
 * </ul>
 * 
 */
public class WorkflowRoleAuthorizationValidator extends WorkflowBaseValidator<RoleAuthorization, RoleAuthorizationDAO>
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	
	private static final String CLS = WorkflowRoleAuthorizationValidator.class.getName();
	private static final String PKG = WorkflowRoleAuthorizationValidator.class.getPackage().getName();
	private static final CFMLogger _logger = CFMLogger.getLogger(PKG);
	
	// Validator dependencies
	protected WorkflowActionValidator actionValidator;

	//---------------------------------------------------------------------------
	// CONSTRUCTOR(S)
	//---------------------------------------------------------------------------
	
	/**
	 * Default constructor, creates Role Authorization DAO and Action Validator
	 */
	public WorkflowRoleAuthorizationValidator()
	{
		// The no-argument constructor builds its own DAO and action validator, so nothing has to
		// be injected.
		this.dao = new RoleAuthorizationDAO();
		this.actionValidator = new WorkflowActionValidator();
		pojoType = "RoleAuthorization";
		pojoClassName = RoleAuthorization.class.getName();
	}
	
	/**
	 * Constructor takes in Role Authorization DAO and creates Action Validator
	 * 
	 * @param dao DAO for role authorization management 
	 */
	public WorkflowRoleAuthorizationValidator(
			final RoleAuthorizationDAO dao)
	{
		this.dao = dao;
		// Only the DAO is injected here; action lookups always use a freshly built action
		// validator.
		this.actionValidator = new WorkflowActionValidator();
		pojoType = "RoleAuthorization";
		pojoClassName = RoleAuthorization.class.getName();
	}
	
	/**
	 * Constructor takes in Role Authorization DAO and Action Validator
	 * 
	 * @param dao DAO for role authorization management 
	 * @param actionValidator Validator for connected workflow actions
	 */
	public WorkflowRoleAuthorizationValidator(
			final RoleAuthorizationDAO dao,
			final WorkflowActionValidator actionValidator)
	{
		this.dao = dao;
		this.actionValidator = actionValidator;
		pojoType = "RoleAuthorization";
		pojoClassName = RoleAuthorization.class.getName();
	}
	
	//---------------------------------------------------------------------------
	// PUBLIC METHODS
	//---------------------------------------------------------------------------
	
	// Protected "abstract" methods required by base

	/**
	 * Retrieve the artifact ID from the incoming pojo
	 * 
	 * @param pojo	The input pojo to query
	 * @return	The ID, if specified
	 */
	@Override
	protected Long getItemId(final RoleAuthorization pojo) 
	{
		final String METHOD_NAME = "getItemId";
		_logger.entering(CLS, METHOD_NAME, new Object[]{pojo});
		Long id = pojo.getId();
		_logger.exiting(CLS, METHOD_NAME, id);
		return id;
	}
	
	/**
	 * Method to set the id for a given POJO
	 * 
	 * @param pojo	The input pojo to set
	 * @param id	The ID to set
	 */
	@Override
	protected void setItemId(final RoleAuthorization pojo, Long id) 
	{
		final String METHOD_NAME = "setItemId";
		_logger.entering(CLS, METHOD_NAME, new Object[]{pojo});
		pojo.setId(id);
		_logger.exiting(CLS, METHOD_NAME);
	}
	
	/**
	 * Method to retrieve the stereotype from a given POJO
	 * 
	 * @param pojo	The pojo to query
	 * @return	The stereotype of the pojo
	 */
	@Override
	protected String getItemStereotype(final RoleAuthorization pojo) 
	{
		// Role authorizations have no stereotype, so this always returns null.
		return null;		// Not applicable for role authorization object
	}

	/** 
	 * Method to retrieve the ID associated with a given stereotype
	 * 
	 * @param stereotype	The stereotype to query
	 * @param transactionId	The ID for the transaction.
	 * @return	The ID associated with the stereotype
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	@Override
	public Long getIdFromStereotype(
			final String stereotype,
			final UUID transactionId) throws DAOException, DAOInputException 
	{
		// Stereotype lookup never applies to role authorizations; callers always get null.
		return null;		// Not applicable
	}
	
	/**
	 * Method to determine whether all required attributes have been specified for this pojo.
	 * 
	 * @param pojo	The incoming pojo to interrogate
	 * @param validate	Validation indicator, if true, throws exception on first required attribute not present
	 * @param allAttributes	Attribute validation indicator.  If true, all attributes must be present.
	 * 				If false, at least one attribute must be present.
	 * @param transactionId	The ID for the transaction
	 * @return	If validate is true, throws exception on first required item not present.
	 * 			If validate is false, returns boolean indicating whether all requested attributes we present
	 * @throws DAOInputException
	 */
	@Override
	protected boolean requiredNewItemAttributesSpecified(
			final RoleAuthorization pojo,
			final boolean validate,
			final boolean allAttributes,
			final UUID transactionId) throws DAOInputException
	{
		final String METHOD_NAME = "requiredNewItemAttributesSpecified";
		_logger.entering(CLS, METHOD_NAME, new Object[]{pojo, validate, allAttributes, transactionId});
		
		// Validating path
		if (validate)
		{
			// Throw exception for allowed null value
			if (pojo.getAllowed() == null)
			{
				// Required fields are checked in the order allowed, action, role, and only the
				// first missing one is reported.
				throw new DAOInputException(
						CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL,
						new Object[] {"allowed", "undefined", pojoType});
			}

			// Throw exception for actionId null value
			if (pojo.getAction() == null)
			{
				// The field is reported as "actionId" even though the check is on the whole action
				// object.
				throw new DAOInputException(
						CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL,
						new Object[] {"actionId", "undefined", pojoType});
			}

			// Throw exception for role null value
			if (pojo.getRole() == null)
			{
				throw new DAOInputException(
						CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL,
						new Object[] {"role", "undefined", pojoType});
			}
			_logger.exiting(CLS, METHOD_NAME, true);
			return true;	// Returns true if nothing thrown a exception
		}
		
		// Checking path that requires all attributes
		if (allAttributes)
		{
			// Non-throwing check: true only when allowed, action and role are all present.
			boolean rc = (pojo.getAllowed() != null && 
					pojo.getAction() != null &&
					pojo.getRole() != null);
			_logger.exiting(CLS, METHOD_NAME, rc);
			return rc;
		}
		
		// Final checking path, check for any attribute provided
		boolean rc = (pojo.getAllowed() != null || 
				pojo.getAction() != null ||
				pojo.getRole() != null);
		_logger.exiting(CLS, METHOD_NAME, rc);
		return rc;
	}
	
	/**
	 * Method to do a deep comparison to determine if two pojos, minus the 'id' field,
	 * are identical.
	 * 
	 * @param pojo	The pojo that we're interested in comparing
	 * @param comparePojo	The pojo to use as a comparison
	 */
	@Override
	public void compareDeep(
			final RoleAuthorization pojo,
			final RoleAuthorization comparePojo) throws DAOInputException
	{
	   	final String METHOD_NAME = "compareDeep";
    	_logger.entering(CLS, METHOD_NAME, new Object[]{pojo, comparePojo});
    	
		// Both pojos must have role, allowed and action already set; a null action on either side,
		// or a null comparison role, throws instead of comparing.
		String compareRole = comparePojo.getRole();
		Boolean compareAllowed = comparePojo.getAllowed();
		// An action ID match needs both IDs non-null; two actions without IDs never match this
		// way.
		Boolean identicalActionsById = pojo.getAction().getId() != null &&
				comparePojo.getAction().getId() != null ?
						pojo.getAction().getId().longValue() == comparePojo.getAction().getId().longValue() : false;
						// The stereotype match is checked on its own, so two actions count as the
						// same if either the ID or the stereotype matches.
						Boolean identicalActionsBySt = pojo.getAction().getStereotype() != null &&
								comparePojo.getAction().getStereotype() != null ?
										pojo.getAction().getStereotype().equals(comparePojo.getAction().getStereotype()) : false;

		if (compareRole.equals(pojo.getRole()) &&
				java.util.Objects.equals(compareAllowed, pojo.getAllowed()) &&
				(identicalActionsById || identicalActionsBySt))
		{
			// A duplicate is reported when role, allowed flag and action all match; the ID of the
			// authorization itself is ignored.
			throw new DAOInputException(
					CFReason.WORKFLOW_MANAGEMENT_DUPLICATE_OBJECT,
					new Object[] {pojoType});
		}
		_logger.exiting(CLS, METHOD_NAME);
	}

	//---------------------------------------------------------------------------
	// PUBLIC METHODS
	//---------------------------------------------------------------------------
	
	/**
	 * Determines if a new role authorization object is valid for addition to the artifact in question.
	 * 
	 * @param roleAuthorization	The Role Authorization object to validate
	 * @param actions	List of actions the referenced action must be part of
	 * @param transactionId	The ID for the transaction
	 * @return	A boolean indicating validity, or an exception indicating invalidity
	 */
	public boolean isValidNew(
			final RoleAuthorization roleAuthorization,
			final List<Action> actions,
			final UUID transactionId) throws DAOInputException, DAOException
	{
		final String METHOD_NAME = "isValidNew";
		_logger.entering(CLS, METHOD_NAME, new Object[]{roleAuthorization, actions, transactionId});
		
		// See if all required values specified
		requiredNewItemAttributesSpecified(
				roleAuthorization,
				true,
				true,
				transactionId);
		
		// The action is matched by ID when it has one; the stereotype is tried only when there is
		// no ID.
		if (roleAuthorization.getAction().getId() != null)
		{
			// Action must exist in action list or an exception is thrown
			if (this.actionValidator.containsById(actions, roleAuthorization.getAction().getId()) == false)
			{
				// The message arguments are pojo type, "Action" and the action ID that was not
				// found in the list.
				throw new DAOInputException(
						CFReason.WORKFLOW_MANAGEMENT_INCONSISTENT_OBJECT,
						new Object[] {pojoType, Action.class.getSimpleName(), roleAuthorization.getAction().getId()});
			}
		}
		else if (roleAuthorization.getAction().getStereotype() != null)
		{
			// Action must exist in action list or an exception is thrown
			if (this.actionValidator.containsByStereotype(actions, roleAuthorization.getAction().getStereotype()) == false)
			{
				throw new DAOInputException(
						CFReason.WORKFLOW_MANAGEMENT_INCONSISTENT_OBJECT,
						new Object[] {pojoType, Action.class.getSimpleName(), roleAuthorization.getAction().getStereotype()});
			}
		}
		
		// Returns true if we didn't already throw an exception
		_logger.exiting(CLS, METHOD_NAME, true);
		return true;
	}

	/**
	 * Gets the role authorization object from the DAO.
	 * 
	 * @param roleAuthorization	The role authorization to retrieve
	 * @param transactionId	The ID for the transaction
	 * @return	The roleAuthorization object
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public RoleAuthorization retrieveRoleAuthorization(
			final RoleAuthorization roleAuthorization,
			final UUID transactionId) throws DAOException, DAOInputException
	{
	   	final String METHOD_NAME = "retrieveRoleAuthorization";
    	_logger.entering(CLS, METHOD_NAME, new Object[]{roleAuthorization, transactionId});
		
		// The lookup is by ID only; an authorization without an ID is passed to the DAO as null.
		RoleAuthorization returnRoleAuthorization = this.dao.get(
				roleAuthorization.getId(),
				null,
				false,
				transactionId);
		
		_logger.exiting(CLS, METHOD_NAME, returnRoleAuthorization);
		return returnRoleAuthorization;
	}

}
