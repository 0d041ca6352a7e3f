/*
 * Checks a submitted workflow definition and rejects it with a DAOInputException carrying a
 * CFReason at the first inconsistency found. validateWorkflow fixes the order: first the context,
 * then the property forms against every property type that has a form, then actions and their
 * property types, states and their property types, then role authorizations against the actions,
 * and last the transitions against states, actions and context. The action, state, property type
 * and property form checks share one pattern. Each sorts items into id, stereotype and new groups
 * through a validator field, runs uniqueness checks, and clears the id of stereotype items. It
 * then cross-references the groups and rejects leftovers as unused. Clearing ids changes the
 * caller's objects, so later steps can match stereotype items only by stereotype.
 */
package com.ibm.cf.rest.folio.extensions;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.Action;
import com.ibm.cf.dao.folio.pojo.Basket;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.folio.pojo.PropertyForm;
import com.ibm.cf.dao.folio.pojo.PropertyType;
import com.ibm.cf.dao.folio.pojo.RoleAuthorization;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.folio.pojo.State;
import com.ibm.cf.dao.folio.pojo.Transition;
import com.ibm.cf.dao.folio.pojo.Workflow;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.generic.CreateStereotypeTranslator;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.folio.validators.WorkflowActionValidator;
import com.ibm.cf.rest.folio.validators.WorkflowBasketValidator;
import com.ibm.cf.rest.folio.validators.WorkflowContextValidator;
import com.ibm.cf.rest.folio.validators.WorkflowPropertyFormValidator;
import com.ibm.cf.rest.folio.validators.WorkflowPropertyTypeValidator;
import com.ibm.cf.rest.folio.validators.WorkflowPropertyValidator;
import com.ibm.cf.rest.folio.validators.WorkflowRoleAuthorizationValidator;
import com.ibm.cf.rest.folio.validators.WorkflowStateValidator;
import com.ibm.cf.rest.folio.validators.WorkflowTransitionValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.ws.rs.core.MultivaluedMap;

/**
 * Holds no per-call state: the fields are validator references assigned during construction and
 * only read by the validate methods.
 */
public class WorkflowValidationExtension {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft Inc. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Inc.\n\n";

    //Logging constants
    private static final String CLS = WorkflowValidationExtension.class.getName();
    private static final String PKG = WorkflowValidationExtension.class.getPackage().getName();
    /**
     * The logger is looked up by package name, while CLS tags each entering and exiting record
     * with this class's name.
     */
    private static final CFMLogger _logger = CFMLogger.getLogger(PKG);
    
    /**
     * Read only by getIdFromStereotype; the validate methods resolve stereotypes through their own
     * validator fields instead.
     */
    protected CreateStereotypeTranslator stereotypeTranslator;
    protected WorkflowActionValidator actionValidator ;
    protected WorkflowPropertyValidator actionPropertyValidator ;
    /**
     * Built with the action property lookup type; validatePropertyTypes reads getType() from
     * whichever property type validator it receives to decide whether to gather properties from
     * actions or from states.
     */
    protected WorkflowPropertyTypeValidator actionPropertyTypeValidator;
    protected WorkflowBasketValidator basketValidator;
    protected WorkflowContextValidator contextValidator;
    /**
     * Used by validatePropertyForms and validatePropertyTypes, and its pojo type names the form in
     * several error messages.
     */
    protected WorkflowPropertyFormValidator propertyFormValidator;
    protected WorkflowRoleAuthorizationValidator roleAuthValidator;
    protected WorkflowStateValidator stateValidator;
    protected WorkflowPropertyValidator statePropertyValidator ;
    protected WorkflowPropertyTypeValidator statePropertyTypeValidator;
    /**
     * Apart from checking transitions, validateContext uses it to search stored transitions of an
     * existing context, and validateTransitions uses it for the cycle and reachability checks.
     */
    protected WorkflowTransitionValidator transitionValidator;
    
	/**
	 * Each instance builds its own validator set once; none of the validate methods reassigns a
	 * field afterwards.
	 */
	public WorkflowValidationExtension()
	{
        instatiateValidators();
	}
	
	/**
	 * Protected and called from the constructor, so an override in a subclass runs during
	 * superclass construction, before that subclass's own field initializers. Each paired property
	 * and property type validator differs only in the lookup type it is built with, action or
	 * state.
	 */
	protected void instatiateValidators()
	{
		actionPropertyValidator = new WorkflowPropertyValidator(StereotypeLookupType.FOLIO_ACTION_PROPERTY_TYPE);
        actionPropertyTypeValidator = new WorkflowPropertyTypeValidator(StereotypeLookupType.FOLIO_ACTION_PROPERTY_TYPE);
        actionValidator = new WorkflowActionValidator();
        roleAuthValidator = new WorkflowRoleAuthorizationValidator();
        contextValidator = new WorkflowContextValidator();
        propertyFormValidator = new WorkflowPropertyFormValidator();
        stateValidator = new WorkflowStateValidator();
        statePropertyValidator = new WorkflowPropertyValidator(StereotypeLookupType.FOLIO_STATE_PROPERTY_TYPE);
        statePropertyTypeValidator = new WorkflowPropertyTypeValidator(StereotypeLookupType.FOLIO_STATE_PROPERTY_TYPE);
        transitionValidator = new WorkflowTransitionValidator();                
        basketValidator = new WorkflowBasketValidator();
        stereotypeTranslator = new CreateStereotypeTranslator();
   }
		
    /**
     * A normal return means every check passed; the first failing check throws, so a caller sees
     * one error per call. The order matters: validateActions rejects a null action list before
     * validateRoleAuthorizations and validateTransitions copy that list without a null check of
     * their own.
     */
    public void validateWorkflow(Workflow workflow, UUID transactionId) throws DAOException, DAOInputException {
        final String METHOD_NAME = "validateWorkflow";
        _logger.entering(CLS, METHOD_NAME, new Object[]{workflow, transactionId});
        
        // A null workflow is reported with the Workflow class's simple name as the missing object.
        if (workflow == null) {
            throw new DAOInputException (CFReason.WORKFLOW_MANAGEMENT_MISSING_REQUIRED_OBJECT, new Object[]{Workflow.class.getSimpleName()});
        }
        
        //Validate context and property forms
        validateContext(workflow.getContext(),transactionId);
        
        // Runs before validatePropertyTypes clears the ids of stereotype-given types, so
        // addWithForms still sees every id the caller supplied when deciding whether a stored copy
        // exists.
        List<PropertyType> allPropertyTypes = new ArrayList<PropertyType>();
        // Action and state types go into one list because the workflow has a single form list that
        // serves both.
        if (workflow.getActionPropertyTypes() != null) addWithForms(allPropertyTypes, workflow.getActionPropertyTypes(), actionPropertyTypeValidator, transactionId);
        if (workflow.getStatePropertyTypes() != null) addWithForms(allPropertyTypes, workflow.getStatePropertyTypes(), statePropertyTypeValidator, transactionId);
        
        // Forms are checked before the actions and states; validatePropertyForms only needs the
        // form of each type in allPropertyTypes.
        validatePropertyForms(workflow.getPropertyForms(),
        		allPropertyTypes,
        		transactionId);
        
        
        //Validate Actions
        validateActions(workflow.getActions(),
            workflow.getActionPropertyTypes(),
            transactionId);
        // The null states argument is never read here, since validatePropertyTypes only tests
        // states for null under the state lookup type.
        validatePropertyTypes(actionPropertyTypeValidator, 
        		workflow.getActionPropertyTypes(),
        		workflow.getPropertyForms(),
        		workflow.getActions(),
        		null,
        		transactionId);

        
        //Validate states
        validateStates(workflow.getStates(), workflow.getStatePropertyTypes(),transactionId);
        // Mirrors the action call: the null actions argument is ignored under the state lookup
        // type.
        validatePropertyTypes(statePropertyTypeValidator,
        		workflow.getStatePropertyTypes(),
        		workflow.getPropertyForms(),
        		null,
        		workflow.getStates(),
        		transactionId);

        //Validate role authorizations
        validateRoleAuthorizations(workflow.getRoleAuthorizations(), workflow.getActions(),transactionId);
        
        //Validate Transitions                                   
        validateTransitions(workflow.getTransitions(),
            workflow.getStates(),
            workflow.getActions(),
            workflow.getContext(),
            transactionId);
        
        _logger.exiting(CLS, METHOD_NAME);
    }	

    // An existing property type given without an inline form (by id or by stereotype) is represented by its
    // stored copy, which carries the form; a new one without a form is left to validatePropertyTypes to report.
    private void addWithForms(List<PropertyType> target, List<PropertyType> source, WorkflowPropertyTypeValidator validator, UUID transactionId) throws DAOException, DAOInputException {
        // Reassigning the loop variable swaps in the stored copy for target only; the workflow's
        // own list keeps the entry as given.
        for (PropertyType propertyType : source) {
            // Example: a type {id 7, no form} is fetched by id; a type with only a stereotype and
            // no form is fetched when the validator accepts that stereotype; a type that already
            // has a form, or a new one the stereotype check rejects, is kept as given.
            if (propertyType.getForm() == null && (propertyType.getId() != null || validator.isValidByStereotype(propertyType, false, transactionId))) {
                propertyType = retrieveStored(propertyType, validator, transactionId);
            }
            // A type that still has no form after fetching is left out rather than added with a
            // null form, which validatePropertyForms would dereference.
            if (propertyType.getForm() != null) target.add(propertyType);
        }
    }

    // The stored copy of an existing property type, found by its id or else by its stereotype.
    private PropertyType retrieveStored(PropertyType propertyType, WorkflowPropertyTypeValidator validator, UUID transactionId) throws DAOException, DAOInputException {
        // The probe carries only an id, so the stored lookup is keyed by id alone; a
        // stereotype-only type is first translated to its id through the validator.
        PropertyType stored = new PropertyType();
        stored.setId(propertyType.getId() != null ? propertyType.getId() : validator.getIdFromStereotype(propertyType.getStereotype(), transactionId));
        return validator.retrievePropertyType(stored, transactionId);
    }

    /**
     * Checks the action list and then requires every property of every action to reference one of
     * the declared action property types. A null list is rejected, but an empty list passes, which
     * validateStates does not allow.
     */
    protected void validateActions(List<Action> actions, 
    		List<PropertyType> propertyTypes,
    		UUID transactionId) throws DAOException, DAOInputException {
        final String METHOD_NAME = "validateActions";
        _logger.entering(CLS, METHOD_NAME, new Object[]{actions, transactionId});
        
        List<Action> idActions = new ArrayList<Action>();
        List<Action> stereotypeActions = new ArrayList<Action>();
        List<Action> newActions = new ArrayList<Action>();
        if (actions == null) {
            throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_MISSING_REQUIRED_OBJECT, new Object[]{actionValidator.getPojoType()});
        }
        for (Action action : actions) {
            // An action that passes the identifier check is treated as a reference to a stored
            // action. Those that also pass the stereotype check with the true flag go to the
            // stereotype group; the rest go to the id group.
            if (actionValidator.isValidByIdentifier(action,transactionId)) {
                if (actionValidator.isValidByStereotype(action, true,transactionId)) {
                    stereotypeActions.add(action);
                } else {
                    idActions.add(action);
                }
            } else if (actionValidator.isValidNew(action,transactionId)) {
                newActions.add(action);
            } else {
                throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_OF_TYPE, new Object[]{actionValidator.getPojoType()});                
            }
        }
        // Id-based actions are checked with the true flag and the other two groups with false; the
        // merged id and stereotype list is then checked again with true.
        actionValidator.validateUnique(idActions, true);
        actionValidator.validateUnique(stereotypeActions,false);
        actionValidator.validateUnique(newActions,false);
        List<Action> mixedActions = new ArrayList<Action>();
        mixedActions.addAll(idActions);
        mixedActions.addAll(stereotypeActions);
        actionValidator.validateUnique(mixedActions, true);
       
        // After this, these actions have no id, in this method and in validateRoleAuthorizations
        // and validateTransitions, so any match against the action list has to find them by
        // stereotype.
        for (Action stAction : stereotypeActions) {
            stAction.setId(null);
        }
        // Covers new actions as well as stored ones, so no action can carry a property whose type
        // the workflow does not declare.
        for (Action action : actions) {
            //Validate action.properties[]type
            if (action.getProperties() != null) {
                for (Property ap : action.getProperties()) {
                    PropertyType apt = ap.getType();
                    boolean found = false;
                    // With no action property types declared, any action that has properties fails
                    // below.
                    if (propertyTypes != null) {
                        matchloop:
                            for (PropertyType workflowPT : propertyTypes) {
                                // Ids are compared as long values because == on two Long objects
                                // compares references. Each rule needs both sides to have the
                                // attribute, so a reference {id 5} never matches a declared type
                                // that has only a stereotype and fails.
                                if (workflowPT.getId() != null && apt.getId() != null &&  workflowPT.getId().longValue()==apt.getId().longValue()) {                
                                    found = true;
                                    break matchloop;
                                }
                                if (workflowPT.getStereotype() != null && apt.getStereotype() != null &&  workflowPT.getStereotype().contentEquals(apt.getStereotype())) {                
                                    found = true;
                                    break matchloop;
                                }
                            }                            
                    }
                    if (propertyTypes == null || !found) {
                        // The error names the reference by its stereotype when it has one, else by
                        // its id.
                        String value = (apt.getStereotype() != null) ? apt.getStereotype() :apt.getId().toString();
                        throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INCONSISTENT_OBJECT, new Object[]{actionValidator.getPojoType(),actionPropertyTypeValidator.getPojoType(),value});
                    }
                }
            }
        }
        _logger.exiting(CLS, METHOD_NAME);
        return;
    }
    
    /**
     * Checks one set of property types, action or state according to the validator's lookup type.
     * It classifies and uniqueness-checks them, rejects any type that no property of the matching
     * actions or states references, and rejects any type whose form is not among propertyForms.
     * Runs after validateActions or validateStates, which already tied each property to a declared
     * type.
     */
    protected void validatePropertyTypes(WorkflowPropertyTypeValidator validator,
    		List<PropertyType> propertyTypes,
    		List<PropertyForm> propertyForms,
    		List<Action> actions,
    		List<State> states,
    		UUID transactionId) throws DAOException, DAOInputException {
        final String METHOD_NAME = "validatePropertyTypes";
        _logger.entering(CLS, METHOD_NAME, new Object[]{validator, propertyTypes,actions,transactionId});

        List<PropertyType> idPropertyTypes = new ArrayList<PropertyType>();
        List<PropertyType> stereotypePropertyTypes = new ArrayList<PropertyType>();
        List<PropertyType> newPropertyTypes = new ArrayList<PropertyType>();

        //Nothing to validate without property types and their owning action or state list
        if (propertyTypes == null || 
        		propertyTypes.size()==0 ||
        		(validator.getType()==StereotypeLookupType.FOLIO_ACTION_PROPERTY_TYPE && actions == null) ||
        		(validator.getType()==StereotypeLookupType.FOLIO_STATE_PROPERTY_TYPE && states == null)) {
            return;
        }
        //Reject property types without any property forms
        if (propertyForms == null || propertyForms.size()==0) {
            throw new DAOInputException (CFReason.WORKFLOW_MANAGEMENT_INCONSISTENT_OBJECT,new Object[]{validator.getPojoType(),propertyFormValidator.getPojoType(),"undefined"});
        }

        //Validate all items in propertyTypes
        for (PropertyType propertyType : propertyTypes) {
            // Same classification as the other list checks: identifier-valid types split into
            // stereotype and id groups by the stereotype check with true, valid new ones go to the
            // new group, and anything else fails.
            if (validator.isValidByIdentifier(propertyType,transactionId)) {
            	if (validator.isValidByStereotype(propertyType, true,transactionId)) {
                    stereotypePropertyTypes.add(propertyType);
                } else {
                    idPropertyTypes.add(propertyType);
                }
            } else if (validator.isValidNew(propertyType,transactionId)) {
                newPropertyTypes.add(propertyType);
            } else {
                throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_OF_TYPE, new Object[]{validator.getPojoType()});
            }
        }
        
        
        //Reject list items with duplicate IDs or stereotypes 
        validator.validateUnique(idPropertyTypes, true);
        validator.validateUnique(stereotypePropertyTypes,false);
        validator.validateUnique(newPropertyTypes,false);

        //Reject list items where same object specified in ID and stereotype format
        List<PropertyType> mixedPropertyTypes = new ArrayList<PropertyType>();
        mixedPropertyTypes.addAll(idPropertyTypes);
        mixedPropertyTypes.addAll(stereotypePropertyTypes);
        validator.validateUnique(mixedPropertyTypes, true);
        // From here on, a stereotype-given type has a null id, so the form lookup further down
        // fetches it through its stereotype.
        for (PropertyType stPropType : stereotypePropertyTypes) {
            stPropType.setId(null);
        }


        //Build list of all properties of the actions or states
        List<Property> properties = new ArrayList<Property>();
        // The list chosen matches the lookup type; it is non-null here because the early return
        // covered a null list of the matching kind.
        if (validator.getType() == StereotypeLookupType.FOLIO_ACTION_PROPERTY_TYPE) {
	        for (Action action : actions) {
	            if (action.getProperties() != null)
	                properties.addAll(action.getProperties());
	        }
        }
        else {
	        for (State state : states) {
	            if (state.getProperties() != null)
	                properties.addAll(state.getProperties());
	        }        	
        }

        if (properties!=null) {
            for (Property property : properties) {
                PropertyType propertyType = property.getType();
                Long propertyId = propertyType.getId();
                String propertyStereotype = propertyType.getStereotype();
                // A reference with an id and no stereotype is applied only to the id group. Any
                // other reference passes its stereotype to all three groups, so one stereotype
                // reference can strike entries of every kind.
                if (propertyId!=null && propertyStereotype==null) {
                    validator.removeFromList(idPropertyTypes,propertyId, null);
                } else {
                    validator.removeFromList(idPropertyTypes,null, propertyStereotype);
                    validator.removeFromList(stereotypePropertyTypes,null, propertyStereotype);
                    validator.removeFromList(newPropertyTypes,null, propertyStereotype);
                }
            }
        } 
        
        //Reject property types not used by any property
        if (!idPropertyTypes.isEmpty()) {
            // All leftovers of a group are reported together, but only the first non-empty group,
            // in id, stereotype, new order, raises the error.
            List<String> ids = new ArrayList<String>();

            for (PropertyType actionPropType : idPropertyTypes) {
                ids.add(Long.toString(actionPropType.getId()));
            }
            throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_UNUSED_ITEM_BY_DETAIL, new Object[]{validator.getPojoType(),"id",ids});
        }
        if (!stereotypePropertyTypes.isEmpty()) {
            List<String> stereotypes = new ArrayList<String>();
            for (PropertyType actionPropType : stereotypePropertyTypes) {
                stereotypes.add(actionPropType.getStereotype());
            }
            throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_UNUSED_ITEM_BY_DETAIL, new Object[]{validator.getPojoType(),"stereotype",stereotypes});
        }
        if (!newPropertyTypes.isEmpty()) {
            List<String> stereotypes = new ArrayList<String>();
            for (PropertyType actionPropType : newPropertyTypes) {
                stereotypes.add(actionPropType.getStereotype());
            }
            throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_UNUSED_ITEM_BY_DETAIL, new Object[]{validator.getPojoType(),"stereotype",stereotypes});
        }
  
        
        //Reject candidates where forms used in property types are not specified in Forms[]
        List<PropertyForm> unusedPropForms = new ArrayList<PropertyForm>();
        unusedPropForms.addAll(propertyForms);
        
        // Runs over every declared type, new ones included, so every form a type points to has to
        // appear in propertyForms.
        for (PropertyType apt : propertyTypes) {
            PropertyForm propForm;
            if (apt.getForm()==null) { //no form given, get it from the DB
            	// For a stereotype-given type whose id was cleared above, retrieveStored resolves
            	// the stereotype to an id before fetching.
            	PropertyType propType = retrieveStored(apt, validator, transactionId);
                propForm = propType.getForm();
            } else {
                propForm = apt.getForm();
            }
            // A form that has an id must match by id; only a form without an id falls back to
            // matching by stereotype.
            if (propForm.getId()!=null) {
                if (propertyFormValidator.containsById(propertyForms, propForm.getId())) {
                    propertyFormValidator.removeFromList(unusedPropForms, propForm.getId(),null);
                } else {
                    String value = (propForm.getId() != null) ? propForm.getId().toString() : propForm.getStereotype();
                    throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INCONSISTENT_OBJECT, new Object[]{validator.getPojoType(),propertyFormValidator.getPojoType(),value});
                }
            } else if (propertyFormValidator.containsByStereotype(propertyForms, propForm.getStereotype())) {
                propertyFormValidator.removeFromList(unusedPropForms,null, propForm.getStereotype());
            } else {
                String value = (propForm.getId() != null) ? propForm.getId().toString() : propForm.getStereotype();
                throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INCONSISTENT_OBJECT, new Object[]{validator.getPojoType(),propertyFormValidator.getPojoType(),value});
            }
        }
        _logger.exiting(CLS, METHOD_NAME);
        return;
    }
    
    /**
     * Requires at least one role authorization, checks uniqueness among stored and new ones, and
     * requires every authorization to name an action of the workflow and every workflow action to
     * be named by some authorization. Reads actions without a null check, which relies on
     * validateActions having run first.
     */
    protected void validateRoleAuthorizations(List<RoleAuthorization> roleAuthorisations, List<Action> actions, UUID transactionId) throws DAOException,DAOInputException
    {
    	final String METHOD_NAME = "validateRoleAuthorizations";
        _logger.entering(CLS, METHOD_NAME, new Object[]{roleAuthorisations,actions, transactionId});

        List<RoleAuthorization> existingRoleAuths = new ArrayList<RoleAuthorization>();
        List<RoleAuthorization> newAuths = new ArrayList<RoleAuthorization>();

        if (roleAuthorisations == null || roleAuthorisations.size()==0) {
            throw new DAOInputException (CFReason.WORKFLOW_MANAGEMENT_MISSING_REQUIRED_OBJECT,new Object[]{roleAuthValidator.getPojoType()});            
        } 

        
        // An item that passes neither check joins neither uniqueness group and raises nothing
        // here, but it still goes through the action cross-check below.
        for (RoleAuthorization roleAuth : roleAuthorisations) {
            if (roleAuthValidator.isValidById(roleAuth, transactionId)) 
            {
               existingRoleAuths.add(roleAuth);
            } 
            else if (roleAuthValidator.isValidNew(roleAuth, actions, transactionId)) 
            {
               newAuths.add(roleAuth);
            }
        }
        roleAuthValidator.validateUnique(existingRoleAuths, true);   
        roleAuthValidator.validateUnique(newAuths, false);   
        

        //Reject candidates where some actions are not used by any role authorization
        List<Action> unusedActions = new ArrayList<Action>();
        unusedActions.addAll(actions);
        
        for (RoleAuthorization roleAuthorization : roleAuthorisations) {
            Action roleAction;

            //no action given, get it from the DB
            if (roleAuthorization.getAction() == null) {
            	RoleAuthorization roleAuth = roleAuthValidator.retrieveRoleAuthorization(roleAuthorization, transactionId);
            	roleAction = roleAuth.getAction();
            } else {
                roleAction = roleAuthorization.getAction();
            }
            // A match by either id or stereotype is enough, and both removals run so the action is
            // struck off however the list names it. An authorization naming by id an action that
            // the workflow gave by stereotype finds no id in the list, because validateActions
            // cleared that action's id.
            if (actionValidator.containsById(actions, roleAction.getId()) || 
                    actionValidator.containsByStereotype(actions, roleAction.getStereotype())) {
                //Remove this matching action to prevent duplicate error reporting
                actionValidator.removeFromList(unusedActions, roleAction.getId(), null);
                actionValidator.removeFromList(unusedActions, null, roleAction.getStereotype());
            } else {
                String value = roleAction.getId() != null ? roleAction.getId().toString()  : roleAction.getStereotype();
                throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INCONSISTENT_OBJECT, new Object[]{roleAuthValidator.getPojoType(),actionValidator.getPojoType(),value});
            }
        }
        // Only the first unused action is reported, by id if it has one, else by stereotype.
        if (unusedActions.size()>0) {
            String attribute = (unusedActions.get(0).getId() != null) ? "id" : "stereotype";
            String value = (unusedActions.get(0).getId() != null) ? unusedActions.get(0).getId().toString()  : unusedActions.get(0).getStereotype();
            throw new DAOInputException (CFReason.WORKFLOW_MANAGEMENT_UNUSED_ITEM_BY_DETAIL,new Object[]{actionValidator.getPojoType(),attribute,value});                        
        }
        _logger.exiting(CLS, METHOD_NAME);
        return;
    }
            
    /**
     * Requires a context that is either a stored one, named by id or by stereotype, or a valid new
     * one. For a stored context it searches the stored transitions of that context, and if any
     * exist it only logs a warning; the workflow is not rejected.
     */
    protected void validateContext(GenericType context, UUID transactionId) throws DAOException, DAOInputException {
        final String METHOD_NAME = "validateContext";
        _logger.entering(CLS, METHOD_NAME, new Object[]{ context, transactionId});

        if (context == null) {
            throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_MISSING_REQUIRED_OBJECT, new Object[]{contextValidator.getPojoType()});        
        }
        boolean idContext =  false;
        boolean stpContext =  false;
        boolean newContext =  false;
       
		if (contextValidator.isValidByIdentifier(context,transactionId))
		{
            // Unlike the list checks, this call passes false as the stereotype flag.
            if (contextValidator.isValidByStereotype(context, false,transactionId)) {
                stpContext = true;
            } else {
            	idContext = true;
            }
		}
        else if (contextValidator.isValidNew(context,transactionId))
        {
        	newContext=true;
        }
        else
        {
            throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_OF_TYPE, new Object[]{contextValidator.getPojoType()});                                    
        } 

        
        // A new context has no stored id to search by, so the search is skipped.
        if (!newContext) 
        {
        	
        	//Warn if transitions already exist in this context
        	MultivaluedMap<String,String> queryParms = new CFMultivaluedMap();
        	if (idContext) 
        	{
        		// The query always uses the numeric context id, taken directly or resolved from
        		// the stereotype.
        		queryParms.add("contextId",context.getId().toString());  	
        	}
        	else
        	{
        		queryParms.add("contextId",contextValidator.getIdFromStereotype(context.getStereotype(),transactionId).toString());
        	}
        	SearchRequest searchRequest = new SearchRequest();
        	// Only whether the returned data is empty is used.
        	SearchResponse<Transition> response = transitionValidator.search(queryParms,searchRequest,true,transactionId);
        	
        	if (!response.getData().isEmpty())
        	{
        		// The warning names the context the same way the caller gave it, by stereotype or
        		// by id.
        		String attribute = stpContext?"stereotype":"id";
        		String identifier = stpContext?context.getStereotype():context.getId().toString();
        		
                CFReason reason = CFReason.WORKFLOW_MANAGEMENT_EXISTING_TRANSITIONS_IN_CONTEXT;
                _logger.warning(reason.getLocalizedMessage(Locale.getDefault(),
                		new Object[]{attribute,identifier})); 
        	}
        }
        _logger.exiting(CLS, METHOD_NAME);
        return;
    }	
    
    /**
     * Same pattern as validateActions, except that an empty state list is rejected as well. Each
     * state property must reference a declared state property type by id or by stereotype.
     */
    protected void validateStates(List<State> states, List<PropertyType> propertyTypes,UUID transactionId) throws DAOException, DAOInputException {
        final String METHOD_NAME = "validateStates";
        _logger.entering(CLS, METHOD_NAME, new Object[]{ states, transactionId});
        
        List<State> idStates = new ArrayList<State>();
        List<State> stereotypeStates = new ArrayList<State>();
        List<State> newStates = new ArrayList<State>();
        
        
        if (states==null || states.size()==0) {
            throw new DAOInputException (CFReason.WORKFLOW_MANAGEMENT_MISSING_REQUIRED_OBJECT,new Object[]{stateValidator.getPojoType()});                                
        } 
        
        for (State state : states) {
            if (stateValidator.isValidByIdentifier(state,transactionId)) {
                if (stateValidator.isValidByStereotype(state, true,transactionId)) {
                    stereotypeStates.add(state);
                } else {
                    idStates.add(state);
                }
            } else if (stateValidator.isValidNew(state,transactionId)) {
               newStates.add(state);
            } else {
                throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_OF_TYPE, new Object[]{stateValidator.getPojoType()});                                        
            }
        }
        
        stateValidator.validateUnique(idStates,true);
        stateValidator.validateUnique(stereotypeStates,false);
        stateValidator.validateUnique(newStates,false);
        
        List<State> mixedStates = new ArrayList<State>();
        mixedStates.addAll(idStates);
        mixedStates.addAll(stereotypeStates);
        stateValidator.validateUnique(mixedStates, true);
        
        // These states then have no id, so validateTransitions can match them only by stereotype.
        for (State stState : stereotypeStates) {
            stState.setId(null);
        }
        
        for (State state : states) {
            if (state.getProperties() != null) {
                for (Property sp : state.getProperties()) {
                    PropertyType spt = sp.getType();
                    boolean found = false;
                    if (propertyTypes != null) {
                        matchloop:
                            for (PropertyType workflowPT : propertyTypes) {
                                if (workflowPT.getId() != null && spt.getId() != null &&  workflowPT.getId().longValue()==spt.getId().longValue()) {                
                                    found = true;
                                    break matchloop;
                                }
                                if (workflowPT.getStereotype() != null && spt.getStereotype() != null &&  workflowPT.getStereotype().contentEquals(spt.getStereotype())) {                
                                    found = true;
                                    break matchloop;
                                }
                            }                            
                    }
                    // A state that has properties fails when no state property types are declared.
                    if (propertyTypes == null || !found) {
                        String value = (spt.getStereotype() != null) ? spt.getStereotype() : spt.getId().toString();
                        throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INCONSISTENT_OBJECT, new Object[]{stateValidator.getPojoType(),statePropertyTypeValidator.getPojoType(),value});
                    }
                }
            }
        }
        _logger.exiting(CLS, METHOD_NAME);
        return;
    }
    
    /**
     * Checks that each transition is a valid new one with from, to and action. Its basket,
     * context, action and states must agree with the workflow, and every action and state must be
     * used by some transition. It then runs the cycle and reachability checks. A transition cannot
     * refer to a stored transition.
     */
    protected void validateTransitions(List<Transition> transitions, List<State> states,List<Action> actions,GenericType context, UUID transactionId) throws DAOException, DAOInputException {
        final String METHOD_NAME = "validateTransitions";
        _logger.entering(CLS, METHOD_NAME, new Object[]{ transitions, transactionId});

        //Do some null/empty object handling
        if (transitions == null || transitions.size()==0) {
            throw new DAOInputException (CFReason.WORKFLOW_MANAGEMENT_MISSING_REQUIRED_OBJECT,new Object[]{transitionValidator.getPojoType()});            
        } 
        if (context==null) {
            throw new DAOInputException (CFReason.WORKFLOW_MANAGEMENT_MISSING_REQUIRED_OBJECT,new Object[]{contextValidator.getPojoType()});                        
        } 
        if (states == null || states.size()==0) {
            throw new DAOInputException (CFReason.WORKFLOW_MANAGEMENT_MISSING_REQUIRED_OBJECT,new Object[]{stateValidator.getPojoType()});                        
        }
        
        //Look over each transition 
        //don't attempt validation with stereotypes - only allow new ones
        //Throw exception if any fail
        for (Transition transition : transitions) {
        	if (transitionValidator.isValidNew(transition,transactionId)) {
        		// Both ends and the action are checked on every transition before any
        		// cross-reference, so the later loops read them without null checks.
        		if (transition.getFrom()==null || transition.getTo()==null) {
                    throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_OBJECT_MISSING_REQUIRED_ATTRIBUTE, new Object[]{transitionValidator.getPojoType(),stateValidator.getPojoType()});                                            
                }
                if (transition.getAction()==null) {
                    throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_OBJECT_MISSING_REQUIRED_ATTRIBUTE, new Object[]{transitionValidator.getPojoType(),actionValidator.getPojoType()});                                            
                }
            } else {            	            	

                throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_OF_TYPE, new Object[]{transitionValidator.getPojoType()});            	            	
            }
        }
        
        //Reject candidates where some actions or states are not used by any transition
        List<Action> unusedActions = new ArrayList<Action>();
        // Non-null when reached through validateWorkflow, because validateActions rejects a null
        // action list first.
        unusedActions.addAll(actions);
        List<State> unusedStates = new ArrayList<State>();
        unusedStates.addAll(states);
        
        //Simple cross checks of IDs/contexts - no further validation of infrastructure objects
        for (Transition transition : transitions) {
        	//Validate transition.basket
            if (transition.getBasket() != null) 
            {
            	Basket basket = transition.getBasket();
            	
            	// A basket is accepted only as a plain reference: it has to pass the identifier
            	// check and carry no non-identifying attributes.
            	if (!basketValidator.isValidByIdentifier(transition.getBasket(),transactionId) || basketValidator.nonIdentifyingAttributeSpecified(transition.getBasket()) ) 
            	{
            		// The error names the basket by id when it has one, else by stereotype.
            		String identifier = basket.getId() != null?"id":"stereotype";
            		String value = basket.getId() != null?basket.getId().toString():basket.getStereotype();

            		throw new DAOInputException (CFReason.WORKFLOW_MANAGEMENT_ILLEGAL_OBJECT_DEFINITION, new Object[]{basketValidator.getPojoType(), identifier,value});
            	}
            }
            
            //Validate that transition.context == workflow.context
            if (transition.getContext()!=null) {
                // Ids are compared when both sides have one. A workflow context without a
                // stereotype is compared by id with the transition context's resolved stereotype.
                // Otherwise the stereotypes are compared.
                if (context.getId()!=null && transition.getContext().getId()!=null) {
                    // Example: a workflow context with id 4 and a transition context with id 5
                    // fail here.
                    if (context.getId().longValue()!=transition.getContext().getId().longValue()) {
                        throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INCONSISTENT_OBJECT, new Object[]{contextValidator.getPojoType(),contextValidator.getPojoType(),context.getId().toString()});                                                
                    }
                } else if (context.getStereotype()==null) {
                    // Reached when the workflow context has an id but no stereotype and the
                    // transition context has no id. The transition's stereotype is resolved to an
                    // id and compared as text; if the lookup yields null, String.valueOf gives
                    // "null", which matches no id.
                    if (!context.getId().toString().equals(String.valueOf(contextValidator.getIdFromStereotype(transition.getContext().getStereotype(),transactionId)))) {
                        throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INCONSISTENT_OBJECT, new Object[]{transitionValidator.getPojoType(),contextValidator.getPojoType(),context.getId().toString()});
                    }
                } else {
                    // Reached when at least one side lacks an id and the workflow context has a
                    // stereotype.
                    if (!context.getStereotype().contentEquals(transition.getContext().getStereotype())) {
                        throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INCONSISTENT_OBJECT, new Object[]{transitionValidator.getPojoType(),contextValidator.getPojoType(),context.getStereotype()});
                    }
                }
            }
            
            //Validate transition.action items against action object list
            Action transitionAction = transition.getAction();
            // A transition action that has a stereotype is matched only by stereotype, even if it
            // also has an id. This branch is the only way to reach actions the workflow gave by
            // stereotype, whose ids validateActions cleared.
            if (transitionAction.getStereotype() != null) {
                if (actionValidator.containsByStereotype(actions, transitionAction.getStereotype())) {
                    //Remove this matching action from list to prevent duplicate error reporting
                    actionValidator.removeFromList(unusedActions, null, transitionAction.getStereotype());
                } else {
                    String value = transitionAction.getId() != null ? transitionAction.getId().toString() : transitionAction.getStereotype();
                    throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INCONSISTENT_OBJECT, new Object[]{transitionValidator.getPojoType(),actionValidator.getPojoType(),value});
                }
            } else {
                // An action named only by id must match a workflow action by id.
                if (actionValidator.containsById(actions, transitionAction.getId())) {
                    //Remove this matching action from list to prevent duplicate error reporting
                    actionValidator.removeFromList(unusedActions, transitionAction.getId(), null);
                } else {
                    String value = transitionAction.getId() != null?transitionAction.getId().toString():transitionAction.getStereotype();
                    throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INCONSISTENT_OBJECT, new Object[]{transitionValidator.getPojoType(),actionValidator.getPojoType(),value});
                }
            }
            
        	//Validate transition.From and transition.To
            State fromState = transition.getFrom();
            State toState = transition.getTo();
            
            //validate uniqueness between from & to states
            List<State> mixedStates = new ArrayList<State>();
            // A fresh two-element list per transition keeps this check to the transition's own two
            // ends.
            mixedStates.add(fromState);
            mixedStates.add(toState);
            stateValidator.validateUnique(mixedStates, true);
            stateValidator.validateUnique(mixedStates, false);
                        
            //Ensure from/to states are all consistent with global states list
            for (State state : Arrays.asList(fromState,toState)) {
                // Each end is matched by id when it has one, otherwise by stereotype.
                if (state.getId() != null) {
                    if (stateValidator.containsById(states, state.getId())) {
                        //Remove this matching state from list to prevent duplicate error reporting
                        stateValidator.removeFromList(unusedStates, state.getId(), null);
                    } else {
                        throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INCONSISTENT_OBJECT, new Object[]{transitionValidator.getPojoType(),stateValidator.getPojoType(),state.getId().toString()});
                    }
                } else if (stateValidator.containsByStereotype(states, state.getStereotype())) {
                    //Remove this matching state from list to prevent duplicate error reporting
                    stateValidator.removeFromList(unusedStates, null, state.getStereotype());
                } else {
                    throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INCONSISTENT_OBJECT, new Object[]{transitionValidator.getPojoType(),stateValidator.getPojoType(),state.getStereotype()});
                }
            }
        }
        // Unused actions are reported before unused states, and only the first of each.
        if (unusedActions.size()>0) {
            String attribute = (unusedActions.get(0).getId() != null) ? "id" : "stereotype";
            String value = (unusedActions.get(0).getId() != null) ? unusedActions.get(0).getId().toString()  : unusedActions.get(0).getStereotype();
            throw new DAOInputException (CFReason.WORKFLOW_MANAGEMENT_UNUSED_ITEM_BY_DETAIL,new Object[]{actionValidator.getPojoType(),attribute,value});                        
        }
        if (unusedStates.size()>0) {
            String attribute = (unusedStates.get(0).getId() != null) ? "id" : "stereotype";
            String value = (unusedStates.get(0).getId() != null) ? unusedStates.get(0).getId().toString()  : unusedStates.get(0).getStereotype();
            throw new DAOInputException (CFReason.WORKFLOW_MANAGEMENT_UNUSED_ITEM_BY_DETAIL,new Object[]{stateValidator.getPojoType(),attribute,value});                        
        }
        
        //Detect circular transitions 
        List<State> traversedStates = new ArrayList<State>();
        for (Transition transition:transitions)
        {
        	//Find this action in the action list - could be specified by Id or stereotype
        	Action action = transition.getAction();
        	
        	// The transition's action reference is swapped for the workflow's own entry, found by
        	// id or by stereotype, because that entry is what holds the isManual value read below.
        	if (action.getId() != null)
        	{
        		action = actionValidator.retrieveFromList(actions, action.getId(), null);
        	}
        	else
        	{
        		action = actionValidator.retrieveFromList(actions, null, action.getStereotype());
        	}
            // If the workflow entry has no isManual value either, the stored action is fetched to
            // supply one.
            if (action.getIsManual()==null)
            {
            	action = actionValidator.retrieveAction(action, transactionId);
            }
            
        	// isManual is a Boolean that is unboxed here, so it has to be non-null by this point.
        	// Only transitions whose action is not manual start a traversal.
        	if (!action.getIsManual())
        	{
        		//detect circular transitions beginning with this one
        		State startState = transition.getFrom();
            	// A from state without a stereotype is replaced by its stored copy before it goes
            	// into the traversal list.
            	if (startState.getStereotype()==null)
            	{
            		startState = stateValidator.retrieveState(startState, transactionId);
            	}
            	traversedStates.add(startState);
        		// The traversal gets every transition, the workflow actions and traversedStates
        		// holding the start state.
        		transitionValidator.inspectForCircularTransitions(actionValidator,stateValidator,transitions,traversedStates,actions,transactionId);        		
        	}    		
        	traversedStates.clear();
        }
        // Reachability is checked once over all transitions after every cycle check; a true result
        // rejects the workflow as broken.
        if (transitionValidator.unreachableStates(transitions))
        {
        	throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_BROKEN_WORKFLOW);
        }
        
        _logger.exiting(CLS, METHOD_NAME);
        return; 
    }
    
    /**
     * Checks the workflow's forms and requires each one to be used by the form of some type in
     * propertyTypes, which validateWorkflow fills through addWithForms. No forms and no types
     * passes; types without forms fail; forms without types continue and are reported as unused.
     */
    protected void validatePropertyForms(List<PropertyForm> propertyForms,List<PropertyType> propertyTypes, UUID transactionId) throws DAOException, DAOInputException {
        final String METHOD_NAME = "validatePropertyForms";
        _logger.entering(CLS, METHOD_NAME, new Object[]{ propertyForms, propertyTypes,transactionId});

        List<PropertyForm> idPropertyForms = new ArrayList<PropertyForm>();
        List<PropertyForm> stereotypePropertyForms = new ArrayList<PropertyForm>();
        List<PropertyForm> newPropertyForms = new ArrayList<PropertyForm>();

        //Reject null, empty or otherwise invalid propertyForm lists 
        if ((propertyTypes == null || propertyTypes.size()==0) && (propertyForms == null || propertyForms.size()==0)) {
        	return;
        } else
        {
            if (propertyTypes != null && propertyTypes.size()!=0 && (propertyForms == null || propertyForms.size()==0)) {
                throw new DAOInputException (CFReason.WORKFLOW_MANAGEMENT_MISSING_REQUIRED_OBJECT,new Object[]{propertyFormValidator.getPojoType()});            
            }
        }

        //Validate all items in propertyForms
        for (PropertyForm propertyForm : propertyForms) {
            if (propertyFormValidator.isValidByIdentifier(propertyForm,transactionId)) {
                if (propertyFormValidator.isValidByStereotype(propertyForm, true,transactionId)) {
                    stereotypePropertyForms.add(propertyForm);
                } else {
                    idPropertyForms.add(propertyForm);
                }
            } else if (propertyFormValidator.isValidNew(propertyForm,transactionId)) {
                newPropertyForms.add(propertyForm);
            } else {
                throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_OF_TYPE, new Object[]{propertyFormValidator.getPojoType()});                        
            }
        }
        
        
        //Reject list items with duplicate IDs or stereotypes 
        propertyFormValidator.validateUnique(idPropertyForms, true);
        propertyFormValidator.validateUnique(stereotypePropertyForms,false);
        propertyFormValidator.validateUnique(newPropertyForms,false);

        //Reject list items where same object specified in ID and stereotype format
        List<PropertyForm> mixedPropertyForms = new ArrayList<PropertyForm>();
        mixedPropertyForms.addAll(idPropertyForms);
        mixedPropertyForms.addAll(stereotypePropertyForms);
        propertyFormValidator.validateUnique(mixedPropertyForms, true);
        // As in the other list checks, stereotype forms lose their ids, and the caller's form
        // objects are changed.
        for (PropertyForm stPropForm : stereotypePropertyForms) {
            stPropForm.setId(null);
        }


        if (propertyTypes!=null) {
            for (PropertyType propertyType : propertyTypes) {
                // Every type here carries a form: addWithForms put in the stored copy of a type
                // that only references its form in storage.
                PropertyForm propertyForm = propertyType.getForm();
                Long propertyId = propertyForm.getId();
                String propertyStereotype = propertyForm.getStereotype();
                // A form with an id is applied only to the id group; a form without an id passes
                // its stereotype to all three groups.
                if (propertyId!=null) {
                    propertyFormValidator.removeFromList(idPropertyForms,propertyId, null);
                } else {
                    propertyFormValidator.removeFromList(idPropertyForms,null, propertyStereotype);
                    propertyFormValidator.removeFromList(stereotypePropertyForms,null, propertyStereotype);
                    propertyFormValidator.removeFromList(newPropertyForms,null, propertyStereotype);
                }
            }
        } 

        //Reject property forms not used by any property type
        if (!idPropertyForms.isEmpty()) {
            List<String> ids = new ArrayList<String>();

            for (PropertyForm propForm : idPropertyForms) {
                ids.add(Long.toString(propForm.getId()));
            }
            throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_UNUSED_ITEM_BY_DETAIL, new Object[]{propertyFormValidator.getPojoType(),"id",ids});
        }
        if (!stereotypePropertyForms.isEmpty()) {
            List<String> stereotypes = new ArrayList<String>();
            for (PropertyForm propForm : stereotypePropertyForms) {
                stereotypes.add(propForm.getStereotype());
            }
            throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_UNUSED_ITEM_BY_DETAIL, new Object[]{propertyFormValidator.getPojoType(),"stereotype",stereotypes});            
        }
        if (!newPropertyForms.isEmpty()) {
            List<String> stereotypes = new ArrayList<String>();
            for (PropertyForm propForm : newPropertyForms) {
                stereotypes.add(propForm.getStereotype());
            }
            throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_UNUSED_ITEM_BY_DETAIL, new Object[]{propertyFormValidator.getPojoType(),"stereotype",stereotypes});            
        } 

        _logger.exiting(CLS, METHOD_NAME);
    }
    
    
    
    
    /**
     * Translates a stereotype of the given type to its id
     * @param type
     * @param stereotype
     * @param transactionId
     * @return Long - the id, or null if no id matches the stereotype
     * @throws DAOInputException
     * @throws DAOException
     */
    public Long getIdFromStereotype(StereotypeLookupType type, String stereotype, UUID transactionId) throws DAOInputException, DAOException {
        final String METHOD_NAME = "getIdFromStereotype";
        _logger.entering(CLS, METHOD_NAME, new Object[]{type, stereotype, transactionId});
        // Stays null when the translator reports no matching id, so null means not found rather
        // than an error.
        Long id = null;
        try {
            id = stereotypeTranslator.getIdFromStereotype(type, stereotype, transactionId);
        } catch (DAOInputException e) {
            // Only the no-match reason is swallowed. Any other input error is rethrown, and a
            // DAOException of another kind is never caught here.
            if (e.getReason() == CFReason.STEREOTYPE_NO_MATCHING_ID_FOR_TYPE) {
                // No matching ID - return null
            } else {
                throw e;
            }
        }

        // The exit record logs the resolved id, or null when none matched.
        _logger.exiting(CLS, METHOD_NAME, id);
        return id;    }
         
}
