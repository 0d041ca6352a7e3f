package com.ibm.cf.rest.folio.validators;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.folio.pojo.State;
import com.ibm.cf.dao.folios.StateDAO;
import com.ibm.cf.dao.generic.BaseDAO;
import com.ibm.cf.dao.generic.CreateStereotypeTranslator;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.util.UUID;

/**
 * Utility validator for management of state management in a workflow, including:
 * <ul>
 * <li>Determine allowable state for workflow definitons;</li>
 * <li>Perform CRUD activities on states and properties in a workflow definition
 * in a transactional way.</li>
 * </ul>
 */
public class WorkflowStateValidator extends WorkflowBaseValidator<State, StateDAO>
{

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	
	private static final String CLS = WorkflowStateValidator.class.getName();
	private static final String PKG = WorkflowStateValidator.class.getPackage().getName();
	private static final CFMLogger _logger = CFMLogger.getLogger(PKG);
	
	// Dependencies
	CreateStereotypeTranslator stereotypeTranslator;
	/**
	 * Properties inside a state are checked against state-property rules, never action-property
	 * rules.
	 */
	WorkflowPropertyValidator statePropertyValidator;

	//---------------------------------------------------------------------------
	// CONSTRUCTOR(S)
	//---------------------------------------------------------------------------	
	
	/**
	 * Constructor that initializes DAO, creates a StereotypeTranslator and a StatePropertyValidator
	 */
	public WorkflowStateValidator()
	{
		this.dao = new StateDAO();
		pojoType = "State";
		pojoClassName = State.class.getName();
		this.stereotypeTranslator = new CreateStereotypeTranslator();
		// Each constructor that does not take a property validator builds one typed for state
		// properties.
		this.statePropertyValidator = new WorkflowPropertyValidator(StereotypeLookupType.FOLIO_STATE_PROPERTY_TYPE);

	}

	
	/**
	 * Constructor that initializes DAO and creates a StereotypeTranslator and a StatePropertyValidator
	 *  
	 * @param dao	State DAO
	 */
	public WorkflowStateValidator(final StateDAO dao)
	{
		this.dao = dao;
		pojoType = "State";
		pojoClassName = State.class.getName();
		this.stereotypeTranslator = new CreateStereotypeTranslator();
		this.statePropertyValidator = new WorkflowPropertyValidator(StereotypeLookupType.FOLIO_STATE_PROPERTY_TYPE);
	}

	/**
	 * Constructor that initializes DAO and a StereotypeTranslator and creates a StatePropertyValidator
	 *  
	 * @param dao	State DAO
	 * @param stereotypeTranslator	State-level stereotype translator
	 */
	public WorkflowStateValidator(
			final StateDAO dao,
			final CreateStereotypeTranslator stereotypeTranslator)
	{
		this.dao = dao;
		pojoType = "State";
		pojoClassName = State.class.getName();
		this.stereotypeTranslator = stereotypeTranslator;
		// Only the translator is injected here; the property validator is still built internally.
		this.statePropertyValidator = new WorkflowPropertyValidator(StereotypeLookupType.FOLIO_STATE_PROPERTY_TYPE);
	}

	
	/**
	 * Constructor that initializes DAO, a PropertyValidator and a StereotypeTranslator
	 * 
	 * @param dao	State DAO
	 * @param statePropertyValidator	Validator for the state properties
	 * @param stereotypeTranslator	State-level stereotype translator
	 */
	public WorkflowStateValidator(
			final StateDAO dao,
			final WorkflowPropertyValidator statePropertyValidator, 
			final CreateStereotypeTranslator stereotypeTranslator)
	{
		this.dao = dao;
		pojoType = "State";
		pojoClassName = State.class.getName();
		this.stereotypeTranslator = stereotypeTranslator;
		// The injected property validator is used as given, so it should be created for state
		// properties.
		this.statePropertyValidator = statePropertyValidator;
	}
	
	//---------------------------------------------------------------------------
	// PUBLIC METHODS
	//---------------------------------------------------------------------------

	/**
	 * Retrieve the artifact ID from the incoming pojo
	 * 
	 * @param pojo	The input pojo to query
	 * @return	The ID, if specified
	 */
	@Override
	protected Long getItemId(final State pojo) 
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
	protected void setItemId(final State pojo, Long id) 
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
	protected String getItemStereotype(final State pojo)
	{
		final String METHOD_NAME = "getItemStereotype";
		_logger.entering(CLS, METHOD_NAME, new Object[]{pojo});
		String stereotype = pojo.getStereotype();
		_logger.exiting(CLS, METHOD_NAME, stereotype);
		return stereotype;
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
		final String METHOD_NAME = "getIdFromStereotype";
		_logger.entering(CLS, METHOD_NAME, new Object[]{stereotype, transactionId});
		// State stereotypes are always resolved under the FOLIO_STATE lookup type, whatever the
		// caller's context.
		Long id = this.stereotypeTranslator.getIdFromStereotype(
				StereotypeLookupType.FOLIO_STATE,
				stereotype,
				transactionId);
		_logger.exiting(CLS, METHOD_NAME, id);
		return id;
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
			final State pojo,
			final boolean validate,
			final boolean allAttributes,
			final UUID transactionId) throws DAOInputException, DAOException 
	{
		final String METHOD_NAME = "requiredNewItemAttributesSpecified";
		_logger.entering(CLS, METHOD_NAME, new Object[]{pojo, validate, allAttributes, transactionId});
		
		// Validating path
		if (validate)
		{
			// Throw exception for stereotype null value
			if (pojo.getStereotype() == null)
			{
				// A new state needs a stereotype and a name; the stereotype is checked first.
				throw new DAOInputException(
						CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL,
						new Object[] {"stereotype", "undefined", pojoType});
			}
			
			// Throw exception for name null value
			if (pojo.getName() == null)
			{
				throw new DAOInputException(
						CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL,
						new Object[] {"name", "undefined", pojoType});
			}
			
			// Must still check the state properties
			// in case state object has a property list
			if (pojo.getProperties() != null)
			{
				// Duplicate properties in the list are rejected before any single property is
				// checked.
				this.statePropertyValidator.validateUnique(pojo.getProperties(), false);
				for (Property stateProperty : pojo.getProperties())
				{
					// Each property must pass as new, so any property carrying a propertyId fails
					// the whole state.
					this.statePropertyValidator.isValidNew(stateProperty, transactionId);
				}
			}
			_logger.exiting(CLS, METHOD_NAME, true);
			return true;	// Returns true if nothing thrown a exception
		}
		
		// Only other path requires just the name to be present
		boolean rc = (pojo.getName() != null);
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
			final State pojo,
			final State comparePojo) throws DAOInputException
	{
		final String METHOD_NAME = "compareDeep";
		_logger.entering(CLS, METHOD_NAME, new Object[]{pojo, comparePojo});
		
		// If stereotype matches, this is by definition a duplicate of the original.
		if (pojo.getStereotype() != null && pojo.getStereotype().equals(comparePojo.getStereotype()))
		{
		    // The message arguments are the pojo type and the repeated stereotype.
		    throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_DUPLICATE_STEREOTYPE, new Object[] {pojoType, pojo.getStereotype()});
		}
		_logger.exiting(CLS, METHOD_NAME);
	}

	//---------------------------------------------------------------------------
	// CUSTOMIZED PUBLIC METHODS
	//---------------------------------------------------------------------------
	
	/**
	 * This method retrieves a state object
	 *  
	 * @param state	state to get
	 * @param transactionId ID of transaction of interest
	 * @return	The requested state
	 */
	public State retrieveState(
			final State state,
			final UUID transactionId) throws DAOException, DAOInputException
	{
		final String METHOD_NAME = "retrieveState";
		_logger.entering(CLS, METHOD_NAME, new Object[]{state, transactionId});
		
		// If ID is present, use that.
		if (state.getId() != null)
		{
			State returnState = this.dao.get(
					state.getId(),
					null,
					false,
					transactionId);
			_logger.exiting(CLS, METHOD_NAME, returnState);
			return returnState;
		}

		// Otherwise, use the stereotype
		State returnState = this.dao.get(
				getIdFromStereotype(
						state.getStereotype(),
						transactionId),
				null,
				false,
				transactionId);
		_logger.exiting(CLS, METHOD_NAME, returnState);
		return returnState;
	}

}
