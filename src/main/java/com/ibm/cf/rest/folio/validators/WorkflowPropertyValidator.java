package com.ibm.cf.rest.folio.validators;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.folios.PropertyDAO;
import com.ibm.cf.dao.folios.PropertyDAOFactory;
import com.ibm.cf.dao.generic.BaseDAO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.util.UUID;

/**
 * Validator implementation for property management IN a workflow, including:
 * <ul>
 * <li>Determine allowable properties for workflow definition management
 * <li>Perform CRUD activities on properties for actions in a workflow definition
 * <li>Perform CRUD activities on properties for states in a workflow definition
 * </ul>
 */
public class WorkflowPropertyValidator extends WorkflowBaseValidator<Property, PropertyDAO>
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	
	private static final String CLS = WorkflowPropertyValidator.class.getName();
	private static final String PKG = WorkflowPropertyValidator.class.getPackage().getName();
	private static final CFMLogger _logger = CFMLogger.getLogger(PKG);
	
	// Enums
	StereotypeLookupType lookupType;

	//---------------------------------------------------------------------------
	// CONSTRUCTOR(S)
	//---------------------------------------------------------------------------
	
	/**
	 * Constructor, initializes DAO.
	 * 
	 * @param type	Enum describing property type being managed
	 */
	public WorkflowPropertyValidator(final StereotypeLookupType type)
	{
		// Only state and action property types get a DAO here; any other type leaves dao unset, so
		// later CRUD calls depend on what the base class does with a missing DAO.
		switch(type)
		{
		case FOLIO_STATE_PROPERTY_TYPE:
			this.dao = PropertyDAOFactory.getStatePropertyDAO();
			break;
		case FOLIO_ACTION_PROPERTY_TYPE:
			this.dao = PropertyDAOFactory.getActionPropertyDAO();
			break;
		default:
		}
		// The type is kept even when no DAO was chosen, so getType always reports what the caller
		// passed in.
		lookupType = type;
		pojoType = "Property";
		pojoClassName = Property.class.getName();
	}
	
	
	/**
	 * Constructor, initializes DAO and StereotypeLookupType
	 * 
	 * @param dao	The DAO to use for CRUD activities
	 * @param type	Enum describing property type being managed
	 */
	public WorkflowPropertyValidator(
			final PropertyDAO dao,
			final StereotypeLookupType type)
	{
		// The injected DAO is used as given, whatever the type argument says, so the caller must
		// pair a state DAO with the state type and an action DAO with the action type.
		this.dao = dao;;
		lookupType = type;
		pojoType = "Property";
		pojoClassName = Property.class.getName();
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
	protected Long getItemId(final Property pojo) 
	{
		// Properties carry no item ID here, so base-class paths keyed on the item ID get null for
		// this type.
		return null;		// Not applicable for property object
	}
	
	
	/**
	 * Method to set the id for a given POJO
	 * 
	 * @param pojo	The input pojo to set
	 * @param id	The ID to set
	 */
	@Override
	protected void setItemId(final Property pojo, Long id) 
	{
		// Not applicable for property object
	}
	
	
	/**
	 * Method to retrieve the stereotype from a given POJO
	 * 
	 * @param pojo	The pojo to query
	 * @return	The stereotype of the pojo
	 */
	@Override
	protected String getItemStereotype(final Property pojo) 
	{
		// Properties have no stereotype, so base-class lookups by stereotype always get null here.
		return null;		// Not applicable for property object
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
		// Stereotype-to-ID translation never applies to properties; callers always get null.
		return null;		// Not applicable for top-level property object
	}
	
	
	/**
	 * Determines if a new property object is valid for addition to the artifact in question.
	 * 
	 * @param pojo	The Property object to validate
	 * @param transactionId	The ID for the transaction
	 * @return	A boolean indicating validity, or an exception indicating invalidity
	 */
	@Override
	public boolean isValidNew(final Property pojo, final UUID transactionId) throws DAOInputException, DAOException
	{
		final String METHOD_NAME = "isValidNew";
		_logger.entering(CLS, METHOD_NAME, new Object[]{pojo, transactionId});
		
		// See if all required values specified, and the ID value is not specified even though this is new
		requiredNewItemAttributesSpecified(
				pojo,
				true,
				true,
				transactionId);
		// A new property must not carry a propertyId; supplying one is treated as overdefining the
		// object, not as an update.
		if (pojo.getPropertyId() != null)
		{
			// The message arguments are pojo type, field name and the offending value as text.
			throw new DAOInputException(
					CFReason.WORKFLOW_MANAGEMENT_OVERDEFINED_OBJECT_DEFINITION,
					new Object[] {pojoType, "propertyId", pojo.getPropertyId().toString()});
		}
		
		// Returns true if we didn't already throw an exception
		_logger.exiting(CLS, METHOD_NAME, true);
		// Reaching this point means both the required-attribute check and the propertyId check
		// passed.
		return true; 
	}


	/**
	 * Method to determine whether all required attributes have been specified for this pojo
	 * as a new object to be added to the given artifact.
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
			final Property pojo,
			final boolean validate,
			final boolean allAttributes,
			final UUID transactionId) throws DAOInputException
	{
		final String METHOD_NAME = "requiredNewItemAttributesSpecified";
		_logger.entering(CLS, METHOD_NAME, new Object[]{pojo, validate, allAttributes, transactionId});
		
		// Validating path
		if (validate)
		{
			// Throw exception for value null value
			if (pojo.getValue() == null)
			{
				// Checks run in a fixed order: a property missing both value and type reports only
				// the missing value.
				throw new DAOInputException(
						CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL,
						new Object[] {"value", "undefined", pojoType});
			}
			
			// Throw exception for null type value
			if (pojo.getType() == null)
			{
				// The type is reported as "typeId" in the message, although the check is on the
				// whole type object.
				throw new DAOInputException(
						CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL,
						new Object[] {"typeId", "undefined", pojoType});
			}
			_logger.exiting(CLS, METHOD_NAME, true);
			return true;	// Returns true if nothing thrown a exception
		}
		
		// Checking path that requires all attributes
		if (allAttributes)
		{
			// Non-throwing check: true only when both value and type are present.
			boolean rc = (pojo.getValue() != null &&
					pojo.getType() != null);
			_logger.exiting(CLS, METHOD_NAME, rc);
			return rc;
		}
		
		// Final checking path, check for any attribute provided
		boolean rc = (pojo.getValue() != null ||
				pojo.getType() != null);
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
			final Property pojo,
			final Property comparePojo) throws DAOInputException
	{
		final String METHOD_NAME = "compareDeep";
		_logger.entering(CLS, METHOD_NAME, new Object[]{pojo, comparePojo});
		
		// Compare values and types
		Boolean sameValues = pojo.getValue().equals(comparePojo.getValue());
		// Types match only when both IDs are non-null and equal; two types without IDs never count
		// as the same.
		Boolean sameType = pojo.getType().getId() != null && comparePojo.getType().getId() != null ?
				pojo.getType().getId().longValue() == comparePojo.getType().getId().longValue() : false;
		// The propertyId check treats two missing IDs as a match; if only one side is null the
		// comparison returns false.
		Boolean sameAction = ((pojo.getPropertyId() == null || comparePojo.getPropertyId() == null) ?
					(pojo.getPropertyId() == null && comparePojo.getPropertyId() == null) : pojo.getPropertyId().longValue() == comparePojo.getPropertyId().longValue());

		// If all values are identical, throw duplicate object exception
		if (sameValues && sameType && sameAction)
		{
			throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_DUPLICATE_OBJECT, new Object[] {pojoType});
		}
		_logger.exiting(CLS, METHOD_NAME);
	}

	//---------------------------------------------------------------------------
	// PUBLIC METHODS
	//---------------------------------------------------------------------------
	
	/** 
	 * Method to retrieve property type from local variable
	 *  
	 * @return	The property type
	 */
	public StereotypeLookupType getType() { return lookupType; }

}
