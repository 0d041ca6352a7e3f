package com.ibm.cf.rest.folio.validators;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.Action;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.folios.ActionDAO;
import com.ibm.cf.dao.generic.CreateStereotypeTranslator;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.util.UUID;

/**
 * Provides validation methods for Action pojos that are not specifically handled
 * within a dao.
 */
public  class  WorkflowActionValidator extends WorkflowBaseValidator<Action,ActionDAO>{

	/**
	 * Licence text kept as a constant so it is carried in the compiled class.
	 */
	public static final String COPYRIGHT = 
			"\n" +
			"\n" + "Licensed Materials - Property of IBM\n" +
			"\n" + "PID 5725-P56\n" +
			"\n" + "(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n"+
			"\n" + "US Government Users Restricted Rights - Use, duplication or\n"+
			"disclosure restricted by GSA ADP Schedule Contract with\n"+
			"IBM Corp.\n" +
			"\n" ;
	
	private final static String CLS = WorkflowActionValidator.class.getName();
	private final static String PKG = WorkflowActionValidator.class.getPackage().getName();

	private final static CFMLogger _logger = CFMLogger.getLogger(PKG);
	
	/**
	 * Validates the Action's nested properties; every constructor except the last builds one for
	 * the action property lookup type.
	 */
	WorkflowPropertyValidator actionPropertyValidator;
	/**
	 * Resolves Action stereotypes to ids; the two- and three-argument constructors let a caller
	 * supply their own instance.
	 */
	CreateStereotypeTranslator stereotypeTranslator;

	/**
	 * Default constructor.
	 */
	public WorkflowActionValidator() {
		// Every constructor must set dao, pojoType and pojoClassName, because the base class reads
		// them in its messages and lookups.
		dao = new ActionDAO();
		pojoType = "Action";
		pojoClassName = Action.class.getName();
		actionPropertyValidator = new WorkflowPropertyValidator(StereotypeLookupType.FOLIO_ACTION_PROPERTY_TYPE);
		stereotypeTranslator = new CreateStereotypeTranslator();
	}

	/**
	 * Constructor for specified dao.
	 * @param dao
	 */
	public WorkflowActionValidator(ActionDAO dao) {
		this.dao = dao;
		pojoType = "Action";
		pojoClassName = Action.class.getName();
		actionPropertyValidator = new WorkflowPropertyValidator(StereotypeLookupType.FOLIO_ACTION_PROPERTY_TYPE);
		stereotypeTranslator = new CreateStereotypeTranslator();
	}

	/**
	 * Constructor for specified dao and translator.
	 * @param dao
	 * @param translator
	 */
	public WorkflowActionValidator(ActionDAO dao, CreateStereotypeTranslator translator) {
		this.dao = dao;
		pojoType = "Action";
		pojoClassName = Action.class.getName();
		actionPropertyValidator = new WorkflowPropertyValidator(StereotypeLookupType.FOLIO_ACTION_PROPERTY_TYPE);
		stereotypeTranslator = translator;
	}

	/**
	 * Constructor for specified dao, property validator and translator.
	 * @param dao
	 * @param actionPropertyValidator
	 * @param translator
	 */
	public WorkflowActionValidator(ActionDAO dao, WorkflowPropertyValidator actionPropertyValidator, CreateStereotypeTranslator translator) {
		this.dao = dao;
		pojoType = "Action";
		pojoClassName = Action.class.getName();
		this.actionPropertyValidator = actionPropertyValidator;
		stereotypeTranslator = translator;
	}

	/**
	 * Retrieves the id for the pojo corresponding to the supplied
	 * stereotype.
	 * @param stereotype
	 * @param transactionId
	 * @throws DAOException 
	 * @throws DAOInputException 
	 */
	@Override
	public Long getIdFromStereotype(String stereotype, UUID transactionId) throws DAOException, DAOInputException {
		final String METHOD_NAME = "getIdFromStereotype";
		_logger.entering(CLS, METHOD_NAME, new Object[]{stereotype, transactionId});

		// Lookup is always against the action stereotype type, so a stereotype registered for
		// another type will not resolve here.
		Long id = stereotypeTranslator.getIdFromStereotype(StereotypeLookupType.FOLIO_ACTION, stereotype, transactionId);
		
		_logger.exiting(CLS, METHOD_NAME, id);
		return id;
	}


	/**
	 * Retrieves the id for the supplied pojo.
	 * @param pojo
	 */
	@Override
	protected Long getItemId(Action pojo) {
		final String METHOD_NAME = "getItemId";
		_logger.entering(CLS, METHOD_NAME, new Object[]{pojo});

		Long id = pojo.getId();
		
		_logger.exiting (CLS, METHOD_NAME, id);
		return id;
	}


	/**
	 * Retrieves the stereotype for the supplied pojo.
	 * @param pojo
	 */
	@Override
	protected String  getItemStereotype(Action pojo) {
		final String METHOD_NAME = "getItemStereotype";
		_logger.entering(CLS, METHOD_NAME, new Object[]{pojo});

		String stereotype = pojo.getStereotype();
		
		_logger.exiting (CLS, METHOD_NAME, stereotype);
		return stereotype;
	}


	/**
	 * Ensures all parameters necessary to create a new instance of the pojo
	 * have been specified. If optional properties have been supplied, they
	 * are also validated.
	 * @param pojo
	 * @param validate
	 * @param allAttributes
	 * @param transactionId
	 */
	@Override
	protected boolean requiredNewItemAttributesSpecified (Action pojo, boolean validate, boolean allAttributes, UUID transactionId)
			throws DAOInputException, DAOException {
		final String METHOD_NAME = "requiredNewItemAttributesSpecified";
		_logger.entering(CLS, METHOD_NAME, new Object[] {pojo, validate, allAttributes, transactionId});

		// With validate set, a missing stereotype, isManual, isSingle or name throws instead of
		// returning false, checked in that order.
		if (validate) {
			if (pojo.getStereotype()== null) {
				throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL , new Object[] {"stereotype" , "undefined" , pojoType});
			}
			if (pojo.getIsManual() == null) {
				throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL , new Object[] {"isManual" , "undefined" , pojoType});
			}
			if (pojo.getIsSingle() == null) {
				throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL , new Object[] {"isSingle" , "undefined" , pojoType});
			}
			if (pojo.getName() == null) {
				throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL , new Object[] {"name" , "undefined" , pojoType}); 
			}
			// Properties are optional; when present they must be unique by deep compare and each
			// must be a valid new property, so a property that already exists fails the whole
			// action.
			if(pojo.getProperties() != null){
				actionPropertyValidator.validateUnique(pojo.getProperties(), false);
				for(Property actionProperty: pojo.getProperties()){
					actionPropertyValidator.isValidNew(actionProperty, transactionId);
				}					
			}
			_logger.exiting(CLS, METHOD_NAME, true); 
			return true;
		} else if (allAttributes) {
			boolean all = ( pojo.getIsManual() != null &&
					pojo.getIsSingle() != null &&
					pojo.getName() != null
					);
			_logger.exiting (CLS, METHOD_NAME, all);
			return all;
		} else {
			// Answers whether at least one of isManual, isSingle and name is set, e.g. a name
			// alone gives true.
			boolean some = (pojo.getIsManual() != null ||
					pojo.getIsSingle() != null ||
					pojo.getName() != null
					);
			_logger.exiting (CLS, METHOD_NAME, some);
			return some;
		}		
	}


	/**
	 * Sets the id for the supplied pojo.
	 * @param pojo
	 * @param id
	 */
	@Override
	protected void setItemId(Action pojo,Long id) {
		final String METHOD_NAME = "setItemId";
		_logger.entering(CLS, METHOD_NAME, new Object[] { pojo, id });

		pojo.setId(id);

		_logger.exiting(CLS, METHOD_NAME);
	}


	/**
	 * Compares the stereotypes of two pojos and if they are equal,
	 * throws an exception.
	 * @param pojo
	 * @param comparePojo
	 * @throws DAOInputException
	 */
	@Override
	public void compareDeep (Action pojo, Action comparePojo) throws DAOInputException {
		final String METHOD_NAME = "compareDeep";
		_logger.entering(CLS, METHOD_NAME, new Object[] {pojo, comparePojo});		
		
		/* Actions may not have duplicate stereotypes. */
		if (pojo.getStereotype() != null && pojo.getStereotype().equals(comparePojo.getStereotype())) {
			throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_DUPLICATE_STEREOTYPE , new Object[] { pojoType, pojo.getStereotype()});
		}
		 
		_logger.exiting(CLS, METHOD_NAME);
		
	}
	
	/** 
	 * Some methods do not specify an Action id. If there, retrieve ActionById, otherwise, derive via
	 * the Action stereotype. 
	 * @param action
	 * @param transactionId
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public Action retrieveAction (Action action, UUID transactionId) throws DAOException, DAOInputException {
		final String METHOD_NAME = "retrieveAction";
		_logger.entering(CLS, METHOD_NAME, new Object[] { action, transactionId });
		Action returnAction;
		
		// The id wins when both are present; the stereotype is consulted only when the id is null,
		// and the two are not checked against each other here.
		if (action.getId() != null) {
			returnAction = dao.get(action.getId() , null, false, transactionId);
		} else {
			returnAction = dao.get(getIdFromStereotype(action.getStereotype(), transactionId) , null, false, transactionId);
		}
		
		_logger.exiting(CLS, METHOD_NAME, returnAction);
		return returnAction;
		
	}

}
