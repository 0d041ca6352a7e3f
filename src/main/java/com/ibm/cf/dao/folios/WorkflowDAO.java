package com.ibm.cf.dao.folios;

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
import com.ibm.cf.dao.generic.BaseDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.generic.CreateStereotypeTranslator;
import com.ibm.cf.dao.generic.IStereotypeTranslator;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.MultivaluedMap;

import org.apache.wink.common.model.wadl.HTTPMethods;

/**
 * Manages the retrieval of configured workflow details.
 */
public class WorkflowDAO extends BaseDAO<Workflow> {

	/**
	 * Contains the copyright notice.
	 */
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n"; //$NON-NLS-1$
	private static final String CLS = WorkflowDAO.class.getName();
	private static final String PKG = WorkflowDAO.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);

	/**
	 * Fixed to true, so get returns a workflow keyed by stereotypes with database ids cleared.
	 * Setting it false keeps ids and matches entries by id instead.
	 */
	private boolean byStereotypeOnly = true;

	private ActionDAO actionDAO;
	private PropertyDAO actionPropertyDAO;
	private PropertyTypeDAO aptDAO;
	private BasketDAO basketDAO;
	private GenericTypeDAO contextDAO;
	private PropertyFormDAO propertyFormDAO;
	private RoleAuthorizationDAO roleAuthDAO;
	private StateDAO stateDAO;
	private PropertyDAO statePropertyDAO;
	private PropertyTypeDAO sptDAO;
	private TransitionDAO transitionDAO;
	private CreateStereotypeTranslator stereotypeTranslator;

	/**
	 * Constructs a new WorkflowDAO.
	 */
	public WorkflowDAO() {
		super.pojoType = "Workflow"; //$NON-NLS-1$
		super.pojoClassName = Workflow.class.getName();
		super.requestType = "workflow management"; //$NON-NLS-1$
		actionDAO = new ActionDAO();
		actionPropertyDAO = PropertyDAOFactory.getActionPropertyDAO();
		aptDAO = PropertyTypeDAOFactory.getActionPropertyTypeDAO();
		basketDAO = new BasketDAO();
		contextDAO = GenericTypeDAOFactory.getContextDAO();
		propertyFormDAO = new PropertyFormDAO();
		roleAuthDAO = new RoleAuthorizationDAO();
		stateDAO = new StateDAO();
		statePropertyDAO = PropertyDAOFactory.getStatePropertyDAO();
		sptDAO = PropertyTypeDAOFactory.getStatePropertyTypeDAO();
		transitionDAO = new TransitionDAO();
		stereotypeTranslator = new CreateStereotypeTranslator();
	}

	/**
	 * Constructor for use in unit testing only.
	 * 
	 * @param actionDAO
	 *            A mock dao
	 * @param actionPropertyDAO
	 *            A mock dao
	 * @param aptDAO
	 *            A mock dao
	 * @param basketDAO
	 *            A mock dao
	 * @param contextDAO
	 *            A mock dao
	 * @param roleAuthDAO
	 *            A mock dao
	 * @param stateDAO
	 *            A mock dao
	 * @param statePropertyDAO
	 *            A mock dao
	 * @param sptDAO
	 *            A mock dao
	 * @param transitionDAO
	 *            A mock dao
	 * @param stereotypeTranslator
	 *            A mock stereotype translator
	 */
	public WorkflowDAO(ActionDAO actionDAO, PropertyDAO actionPropertyDAO, PropertyTypeDAO aptDAO,
			BasketDAO basketDAO, GenericTypeDAO contextDAO, RoleAuthorizationDAO roleAuthDAO,
			StateDAO stateDAO, PropertyDAO statePropertyDAO, PropertyTypeDAO sptDAO,
			TransitionDAO transitionDAO, CreateStereotypeTranslator stereotypeTranslator) {
		super.pojoType = "Workflow"; //$NON-NLS-1$
		super.pojoClassName = Workflow.class.getName();
		super.requestType = "workflow management"; //$NON-NLS-1$
		this.actionDAO = actionDAO;
		this.actionPropertyDAO = actionPropertyDAO;
		this.aptDAO = aptDAO;
		this.basketDAO = basketDAO;
		this.contextDAO = contextDAO;
		this.roleAuthDAO = roleAuthDAO;
		this.stateDAO = stateDAO;
		this.statePropertyDAO = statePropertyDAO;
		this.sptDAO = sptDAO;
		this.transitionDAO = transitionDAO;
		this.stereotypeTranslator = stereotypeTranslator;
	}

	/**
	 * Retrieve the workflow of a context. The workflow is assembled from the
	 * transitions of the context together with the states, actions, property
	 * types, property forms and role authorizations they reference.
	 */
	@Override
	public Workflow get(Long id, MultivaluedMap<String, String> queryParameters, boolean isSummary,
			UUID transactionId) throws DAOException, DAOInputException {
		final String METHOD_NAME = "get"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] {
				id, queryParameters, isSummary });
		Workflow workflow = null;

		// Find all transitions of the context
		MultivaluedMap<String, String> transitionQueryParams = new CFMultivaluedMap<String, String>();
		transitionQueryParams.add("contextId", Long.toString(id)); //$NON-NLS-1$
		SearchResponse<Transition> transitionResponse =
				transitionDAO.search(transitionQueryParams, new SearchRequest(), isSummary,
						transactionId);

		// A context with no transitions has no workflow. It is reported as an invalid object
		// rather than returned as an empty workflow.
		if (!transitionResponse.getData().isEmpty()) {
			workflow = new Workflow();
			// The context is taken from the first transition; every transition was searched by the
			// same contextId.
			workflow.setContext(transitionResponse.getData().get(0).getContext());
			if (byStereotypeOnly) {
				// In stereotype mode the context id is cleared so the output refers to the context
				// only by its stereotype.
				workflow.getContext().setId(null);
			}

			// Duplicate checks run against what has already been added to the workflow. Each
			// state, action, property type and form therefore appears once, however many
			// transitions share it.
			for (Transition transition : transitionResponse.getData()) {
				// Collect property types and forms of the action and the states
				if (transition.getAction().getProperties() != null) {
					for (Property property : transition.getAction().getProperties()) {
						processProperty(property, StereotypeLookupType.FOLIO_ACTION_PROPERTY_TYPE,
								workflow, queryParameters, transactionId);
					}
				}
				if (transition.getFrom().getProperties() != null) {
					for (Property property : transition.getFrom().getProperties()) {
						processProperty(property, StereotypeLookupType.FOLIO_STATE_PROPERTY_TYPE,
								workflow, queryParameters, transactionId);
					}
				}
				if (transition.getTo().getProperties() != null) {
					for (Property property : transition.getTo().getProperties()) {
						processProperty(property, StereotypeLookupType.FOLIO_STATE_PROPERTY_TYPE,
								workflow, queryParameters, transactionId);
					}
				}

				// From state
				boolean requiresAddition =
						byStereotypeOnly ? !containsByStereotype(workflow.getStates(), transition
								.getFrom().getStereotype()) : !containsById(workflow.getStates(),
								transition.getFrom().getId());
				if (requiresAddition) {
					if (byStereotypeOnly) {
						// Only the instance actually added has its id cleared. Later duplicates
						// are skipped, so their ids stay as they are.
						transition.getFrom().setId(null);
					}
					workflow.addState(transition.getFrom());
				}

				// To state
				requiresAddition =
						byStereotypeOnly ? !containsByStereotype(workflow.getStates(), transition
								.getTo().getStereotype()) : !containsById(workflow.getStates(),
								transition.getTo().getId());
				if (requiresAddition) {
					if (byStereotypeOnly) {
						transition.getTo().setId(null);
					}
					workflow.addState(transition.getTo());
				}

				// Action and its role authorizations
				requiresAddition =
						byStereotypeOnly ? !containsByStereotype(workflow.getActions(), transition
								.getAction().getStereotype()) : !containsById(workflow.getActions(),
								transition.getAction().getId());
				if (requiresAddition) {
					// Role authorizations are looked up by the action id. This must happen before
					// the id is cleared further down, or the search would run without an id.
					List<RoleAuthorization> roleAuths =
							retrieveRoleAuthorizations(transition.getAction().getId(), isSummary,
									transactionId);
					for (RoleAuthorization roleAuth : roleAuths) {
						// Each role authorization keeps only a bare reference to its action: the
						// stereotype in stereotype mode, an empty Action otherwise.
						Action roleAction = new Action();
						if (byStereotypeOnly) {
							roleAction.setStereotype(roleAuth.getAction().getStereotype());
						}
						roleAuth.setAction(roleAction);
						workflow.addRoleAuthorization(roleAuth);
					}
					// The action is added after its role authorizations so the id is still intact
					// during their lookup.
					Action action = transition.getAction();
					if (byStereotypeOnly) {
						action.setId(null);
					}
					workflow.addAction(action);
				}

				// Transition
				Transition workflowTransition;
				// The transition added to the workflow is a new object holding only references,
				// not the retrieved transition.
				if (byStereotypeOnly) {
					workflowTransition = createStereotypeTransition(transition);
				} else {
					workflowTransition = createIdTransition(transition);
				}
				workflow.addTransition(workflowTransition);
			}

			// Ordering runs once, after every transition, state and action has been collected.
			workflow.orderWorkflow(byStereotypeOnly);
			_logger.exiting(CLS, METHOD_NAME, workflow);
			return workflow;
		}

		// Logged at FINE only; the caller receives the DAOInputException below.
		_logger.logp(Level.FINE, CLS, METHOD_NAME, "ERROR: Unable to get object [{0}]", id); //$NON-NLS-1$
		throw new DAOInputException(CFReason.BASE_INVALID_OBJECT, new Object[] {
				"workflow management", HTTPMethods.GET, Workflow.class.getSimpleName(), //$NON-NLS-1$
				"[" + id.toString() + "]" }); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Add the property type and the property form of a property to the
	 * workflow if they are not yet contained, and reduce the property's type
	 * to a bare reference.
	 * 
	 * @param property
	 *            The property POJO
	 * @param type
	 *            either action property type or state property type
	 * @param workflow
	 *            The workflow being assembled
	 * @param queryParameters
	 *            Query parameters passed to the property form DAO
	 * @param transactionId
	 *            Transaction id to be passed to the DAOs.
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	private void processProperty(Property property, StereotypeLookupType type, Workflow workflow,
			MultivaluedMap<String, String> queryParameters, UUID transactionId)
			throws DAOException, DAOInputException {
		final String METHOD_NAME = "processProperty"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] {
				property, workflow, queryParameters, transactionId });

		// Any lookup type other than the action property type is treated as a state property type.
		boolean isActionType = type == StereotypeLookupType.FOLIO_ACTION_PROPERTY_TYPE;
		PropertyType thisType = property.getType();
		// Requires the property to have a type, the type a form, and the form a stereotype. The
		// form id is resolved from that stereotype and the form loaded on every call, even if it
		// is already in the workflow.
		Long propertyFormId =
				stereotypeTranslator.getIdFromStereotype(StereotypeLookupType.PROPERTY_FORM, property
						.getType().getForm().getStereotype(), transactionId);
		PropertyForm propertyForm =
				propertyFormDAO.get(propertyFormId, queryParameters, false, transactionId);

		// Property type
		List<PropertyType> existingTypes =
				isActionType ? workflow.getActionPropertyTypes() : workflow.getStatePropertyTypes();
		boolean requiresAddition =
				byStereotypeOnly ? !containsByStereotype(existingTypes, thisType.getStereotype())
						: !containsById(existingTypes, thisType.getId());
		if (requiresAddition) {
			// The type keeps only a reference to its form. The full form is added separately to
			// the workflow's form list below.
			PropertyForm formReplace = new PropertyForm();
			if (byStereotypeOnly) {
				formReplace.setStereotype(propertyForm.getStereotype());
				// The id is cleared only on the type instance that is added. Types already present
				// are left untouched.
				thisType.setId(null);
			} else {
				formReplace.setId(propertyForm.getId());
				formReplace.setStereotype(propertyForm.getStereotype());
			}
			thisType.setForm(formReplace);
			if (isActionType) {
				workflow.addActionPropertyType(thisType);
			} else {
				workflow.addStatePropertyType(thisType);
			}
		}

		// Property form
		requiresAddition =
				byStereotypeOnly ? !containsByStereotype(workflow.getPropertyForms(),
						propertyForm.getStereotype()) : !containsById(workflow.getPropertyForms(),
						propertyForm.getId());
		if (requiresAddition) {
			if (byStereotypeOnly) {
				propertyForm.setId(null);
			}
			workflow.addPropertyForm(propertyForm);
		}

		// Replace the property's type by a bare reference
		PropertyType replacement = new PropertyType();
		if (byStereotypeOnly) {
			replacement.setStereotype(thisType.getStereotype(), type);
		}
		property.setType(replacement);
		// The parent id is cleared so the property carries no link to the state or action row it
		// came from.
		property.setPropertyId(null);

		_logger.exiting(CLS, METHOD_NAME, workflow);
	}

	/**
	 * Delete a workflow by deleting all transitions of the context.
	 */
	@Override
	public void delete(Long id, MultivaluedMap<String, String> queryParameters, UUID transactionId)
			throws DAOException, DAOInputException {
		final String METHOD_NAME = "delete"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] {
				id, queryParameters, transactionId });

		MultivaluedMap<String, String> transitionQueryParams = new CFMultivaluedMap<String, String>();
		transitionQueryParams.add("contextId", Long.toString(id)); //$NON-NLS-1$
		// Summary search is enough here because only transition ids are needed. A context without
		// transitions deletes nothing and raises no error, unlike get.
		SearchResponse<Transition> transitionResponse =
				transitionDAO.search(transitionQueryParams, new SearchRequest(), true, transactionId);
		for (Transition transition : transitionResponse.getData()) {
			// Transitions are deleted one by one. States, actions, types, forms and role
			// authorizations they reference are not deleted.
			transitionDAO.delete(transition.getId(), null, transactionId);
		}

		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * Create a new workflow
	 * This includes a new context, property forms, property types, actions,
	 * states, and transitions, as needed.
	 */
	@Override
	public Long create(Workflow pojo, UUID transactionId) throws DAOException, DAOInputException {
		final String METHOD_NAME = "create"; //$NON-NLS-1$
		_logger
				.entering(CLS, METHOD_NAME, new Object[] {
						pojo, transactionId });

		// Create or update context
		Long contextId = createOrUpdateContext(pojo.getContext(), transactionId);
		// A context given only by stereotype receives the resolved id, so the transitions carry it
		// when created.
		if (pojo.getContext().getId() == null) {
			pojo.getContext().setId(contextId);
		}

		// Create or update property forms
		if (pojo.getPropertyForms() != null && pojo.getPropertyForms().size() > 0) {
			for (PropertyForm propertyForm : pojo.getPropertyForms()) {
				createOrUpdatePropertyForm(propertyForm, transactionId);
			}
		}

		// Create or update state property types
		if (pojo.getStatePropertyTypes() != null && pojo.getStatePropertyTypes().size() > 0) {
			for (PropertyType spt : pojo.getStatePropertyTypes()) {
				createOrUpdatePropertyType(spt, StereotypeLookupType.FOLIO_STATE_PROPERTY_TYPE,
						transactionId);
			}
		}

		// Create or update states
		for (State state : pojo.getStates()) {
			// Parent and type ids are filled in before the state itself is written. For a new
			// state the parent id stays null, so createOrUpdateStateProperties falls back to
			// looking the state up by stereotype after it has been created.
			updateStateProperties(state, transactionId);
			createOrUpdateState(state, transactionId);
			createOrUpdateStateProperties(state, transactionId);
		}

		// Create or update baskets
		for (Transition transition : pojo.getTransitions()) {
			if (transition.getBasket() != null) {
				createOrUpdateBasket(transition.getBasket(), transactionId);
			}
		}

		// Create or update action property types
		if (pojo.getActionPropertyTypes() != null && pojo.getActionPropertyTypes().size() > 0) {
			for (PropertyType apt : pojo.getActionPropertyTypes()) {
				createOrUpdatePropertyType(apt, StereotypeLookupType.FOLIO_ACTION_PROPERTY_TYPE,
						transactionId);
			}
		}

		// Create or update actions
		for (Action action : pojo.getActions()) {
			updateActionProperties(action, transactionId);
			createOrUpdateAction(action, transactionId);
			createOrUpdateActionProperties(action, transactionId);
		}

		// Create transitions
		for (Transition transition : pojo.getTransitions()) {
			transition.setContext(pojo.getContext());
			transitionDAO.create(transition, transactionId);
		}

		// Create or update role authorizations
		for (RoleAuthorization ra : pojo.getRoleAuthorizations()) {
			createOrUpdateRoleAuthorization(ra, transactionId);
		}

		_logger.exiting(CLS, METHOD_NAME, contextId);
		return contextId;
	}

	/**
	 * {@inheritDoc} This is not implemented for the workflow API and so will
	 * return null.
	 */
	@Override
	protected List<Workflow> getPojoListFromResultSet(ResultSet resultSet, boolean isSummary,
			List<Long> countValue) throws DAOException {
		// Workflows are assembled from other DAOs, never read from a result set directly.
		return null;
	}

	/**
	 * {@inheritDoc} This is not used in any workflow processing and so is not
	 * implemented and always returns null.
	 */
	@Override
	protected Workflow translate(IStereotypeTranslator translator, Workflow pojo,
			Connection connection) throws DAOException, DAOInputException {
		// Always null; no translation is done for workflows.
		return null;
	}

	/**
	 * This is not used and so has an empty implementation.
	 */
	@Override
	protected void validate(Workflow pojo, Connection connection) throws DAOException,
			DAOInputException {
	}

	/**
	 * Process queries against the folio db to retrieve role authorizations for
	 * the input action id. Returns the successfully retrieved role
	 * authorizations.
	 * 
	 * @param id
	 * @param isSummary
	 * @param transactionId
	 * @return The list the role authorizations
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	private List<RoleAuthorization> retrieveRoleAuthorizations(Long id, boolean isSummary,
			UUID transactionId) throws DAOException, DAOInputException {
		final String METHOD_NAME = "retrieveRoleAuthorizations"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] {
				id, isSummary, transactionId });
		MultivaluedMap<String, String> queryParameters = new CFMultivaluedMap<String, String>();
		queryParameters.add("actionId", Long.toString(id)); //$NON-NLS-1$

		SearchResponse<RoleAuthorization> response =
				roleAuthDAO.search(queryParameters, new SearchRequest(), isSummary, transactionId);

		_logger.exiting(CLS, METHOD_NAME, response.getData());
		return response.getData();
	}

	/**
	 * Build a Transition POJO that contains only the persistent IDs of the
	 * transition and the related objects to the transition. This has
	 * significance when the byStereotypeOnly variable is set to false, which
	 * means that the workflow POJO will be returned by id only.
	 * 
	 * @param transition
	 *            The transition POJO
	 * @return A POJO containing only ids
	 */
	private Transition createIdTransition(Transition transition) {
		final String METHOD_NAME = "createIdTransition"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] {
				transition
		});
		Transition bareTransition = new Transition();
		bareTransition.setId(transition.getId());
		// Action
		Action action = new Action();
		action.setId(transition.getAction().getId());
		bareTransition.setAction(action);
		// Context
		GenericType context = new GenericType();
		context.setId(transition.getContext().getId());
		bareTransition.setContext(context);
		// From state
		State from = new State();
		from.setId(transition.getFrom().getId());
		bareTransition.setFrom(from);
		// To state
		State to = new State();
		to.setId(transition.getTo().getId());
		bareTransition.setTo(to);
		// Basket
		if (transition.getBasket() != null) {
			Basket basket = new Basket();
			basket.setId(transition.getBasket().getId());
			bareTransition.setBasket(basket);
		}

		_logger.exiting(CLS, METHOD_NAME, bareTransition);
		return bareTransition;
	}
	
	/**
	 * Build a Transition POJO that contains only the stereotype of the
	 * transition and the related objects to the transition. This is the default
	 * behavior when the workflow POJO is returned by stereotype only.
	 * 
	 * @param transition
	 *            The transition POJO
	 *            
	 * @return A POJO containing only stereotypes
	 */
	private Transition createStereotypeTransition(Transition transition) {
		final String METHOD_NAME = "createStereotypeTransition"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] {
				transition
		});
		Transition bareTransition = new Transition();
		// Action
		Action action = new Action();
		action.setStereotype(transition.getAction().getStereotype());
		bareTransition.setAction(action);
		// Context
		GenericType context = new GenericType();
		context.setStereotype(transition.getContext().getStereotype(),
				StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT);
		bareTransition.setContext(context);
		// From state
		State from = new State();
		from.setStereotype(transition.getFrom().getStereotype());
		bareTransition.setFrom(from);
		// To state
		State to = new State();
		to.setStereotype(transition.getTo().getStereotype());
		bareTransition.setTo(to);
		// Basket
		if (transition.getBasket() != null) {
			Basket basket = new Basket();
			basket.setStereotype(transition.getBasket().getStereotype());
			bareTransition.setBasket(basket);
		}

		_logger.exiting(CLS, METHOD_NAME, bareTransition);
		return bareTransition;
	}	

	/**
	 * Check whether an object with the given id is present in a list.
	 * 
	 * @param list
	 *            the list to be checked
	 * @param id
	 *            the id of the object
	 * @return true if an object with the id exists in the list. Otherwise, false.
	 * @throws DAOException
	 */
	private boolean containsById(List<?> list, Long id) throws DAOException {
		// The id must be non-null; it is unboxed in the comparison. A null list counts as not
		// containing it.
		final String METHOD_NAME = "containsById"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] {
				list, id });

		if (list == null) {
			_logger.exiting(CLS, METHOD_NAME, false);
			return false;
		}

		Long objectId;

		for (Object pojo : list) {
			objectId = null;

			if (pojo instanceof Action) {
				objectId = ((Action) pojo).getId();
			} else if (pojo instanceof PropertyType) {
				objectId = ((PropertyType) pojo).getId();
			} else if (pojo instanceof State) {
				objectId = ((State) pojo).getId();
			} else if (pojo instanceof PropertyForm) {
				objectId = ((PropertyForm) pojo).getId();
			} else {
				// Only actions, property types, states and forms can be checked. Any other element
				// type raises UNKNOWN_OBJTYPE.
				throw new DAOException(CFReason.UNKNOWN_OBJTYPE, new Object[] {
						pojo
				});
			}

			// Entries without an id never match.
			if (objectId != null && objectId.longValue() == id.longValue()) {
				_logger.exiting(CLS, METHOD_NAME, true);
				return true;
			}
		}
		_logger.exiting(CLS, METHOD_NAME, false);
		return false;
	}

	/**
	 * Check whether an object with the given stereotype is present in a list.
	 * 
	 * @param list
	 *            the list to be checked
	 * @param stereotype
	 *            the stereotype of the object
	 * @return true if an object with the stereotype exists in the list. Otherwise, false.
	 * @throws DAOException
	 */
	private boolean containsByStereotype(List<?> list, String stereotype) throws DAOException {
		// The stereotype must be non-null for the comparison. Entries without a stereotype never
		// match.
		final String METHOD_NAME = "containsByStereotype"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] {
				list, stereotype });

		if (list == null) {
			_logger.exiting(CLS, METHOD_NAME, false);
			return false;
		}

		String objectStereotype;

		for (Object pojo : list) {
			objectStereotype = null;

			if (pojo instanceof Action) {
				objectStereotype = ((Action) pojo).getStereotype();
			} else if (pojo instanceof PropertyType) {
				objectStereotype = ((PropertyType) pojo).getStereotype();
			} else if (pojo instanceof State) {
				objectStereotype = ((State) pojo).getStereotype();
			} else if (pojo instanceof PropertyForm) {
				objectStereotype = ((PropertyForm) pojo).getStereotype();
			} else {
				throw new DAOException(CFReason.UNKNOWN_OBJTYPE, new Object[] {
						pojo
				});
			}

			if (objectStereotype != null && objectStereotype.contentEquals(stereotype)) {
				_logger.exiting(CLS, METHOD_NAME, true);
				return true;
			}
		}
		_logger.exiting(CLS, METHOD_NAME, false);
		return false;
	}

	/**
	 * Topmost call to process the context. Method inspects the context POJO to
	 * decide whether to do a create or update operation. If the context POJO is
	 * a new object, the DAO create is called, else, if already existing, an
	 * update is done.
	 * 
	 * @param context
	 *            Context POJO
	 * @param transactionId
	 *            Transaction id to be passed to the DAOs.
	 * @return id of created or updated context
	 * @throws DAOInputException
	 * @throws DAOException
	 */
	private Long createOrUpdateContext(GenericType context, UUID transactionId)
			throws DAOInputException, DAOException {
		final String METHOD_NAME = "createOrUpdateContext"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] {
				context, transactionId });

		// An id with no stereotype and no name is a plain reference, so nothing is written.
		if (context.getId() != null && context.getStereotype() == null && context.getName() == null) {
			_logger.exiting(CLS, METHOD_NAME, context.getId());
			return context.getId();
		}

		if (context.getId() != null) {
			// With an id and further attributes, the existing context is overwritten.
			contextDAO.update(context.getId(), context, null, transactionId);
			_logger.exiting(CLS, METHOD_NAME, context.getId());
			return context.getId();
		}

		// Check by stereotype
		Long id = null;
		// With neither id nor stereotype, nothing is created and null is returned.
		if (context.getStereotype() != null) {
			try {
				id =
						stereotypeTranslator.getIdFromStereotype(
								StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT,
								context.getStereotype(), transactionId);
				// Assuming stereotypes are immutable, update only if other attributes defined (e.g.,
				// description or name)
				if (context.getDescription() != null || context.getName() != null) {
					contextDAO.update(id, context, null, transactionId);
				}

			} catch (DAOInputException e) {
				// Only a missing stereotype leads to creation. Every other lookup failure
				// propagates.
				if (e.getReason() == CFReason.STEREOTYPE_NO_MATCHING_ID_FOR_TYPE) {
					id = contextDAO.create(context, transactionId);
				} else {
					throw e;
				}
			}
		}

		_logger.exiting(CLS, METHOD_NAME, id);
		return id;
	}

	/**
	 * Topmost call to process the basket. Method inspects the basket POJO to
	 * decide whether to do a create or update operation. If the basket POJO is
	 * a new object, the DAO create is called, else, if already existing, an
	 * update is done.
	 * 
	 * @param basket
	 *            Basket POJO
	 * @param transactionId
	 *            Transaction id to be passed to the DAOs.
	 * @throws DAOInputException
	 * @throws DAOException
	 */
	private void createOrUpdateBasket(Basket basket, UUID transactionId) throws DAOInputException,
			DAOException {
		final String METHOD_NAME = "createOrUpdateBasket"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] {
				basket, transactionId });

		// Same create-or-update rules as for the context, but no id is returned.
		if (basket.getId() != null && basket.getStereotype() == null && basket.getName() == null) {
			_logger.exiting(CLS, METHOD_NAME);
			return; // done, the id is all we need
		}

		if (basket.getId() != null) {
			basketDAO.update(basket.getId(), basket, null, transactionId);
			_logger.exiting(CLS, METHOD_NAME);
			return;
		}

		// Check by stereotype
		Long id = null;
		if (basket.getStereotype() != null) {
			try {
				id =
						stereotypeTranslator.getIdFromStereotype(StereotypeLookupType.FOLIO_INBASKET,
								basket.getStereotype(), transactionId);
				// Assuming stereotypes are immutable, update only if other attributes defined (e.g.,
				// description or name)
				if (basket.getDescription() != null || basket.getMembers() != null
						|| basket.getName() != null) {
					basketDAO.update(id, basket, null, transactionId);
				}

			} catch (DAOInputException e) {
				if (e.getReason() == CFReason.STEREOTYPE_NO_MATCHING_ID_FOR_TYPE) {
					id = basketDAO.create(basket, transactionId);
				} else {
					throw e;
				}
			}
		}

		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * Ensure that the state has the correct id attributes set in its child
	 * Property POJOs.
	 * 
	 * @param state
	 *            The State POJO containing the Property children POJOs
	 * @param transactionId
	 *            The transaction id for the transaction
	 * @throws DAOInputException
	 * @throws DAOException
	 */
	private void updateStateProperties(State state, UUID transactionId) throws DAOInputException,
			DAOException {
		if (state.getProperties() == null) {
			// No properties exist
			return;
		}
		// Make a parent POJO
		State parentState = new State();
		parentState.setId(state.getId());

		for (Property stateProperty : state.getProperties()) {
			// Set parent id property to the state's id
			stateProperty.setPropertyId(parentState.getId());
			// Set property type id
			if (stateProperty.getType() != null) {
				PropertyType type = stateProperty.getType();
				if (type.getId() == null) {
					// Translate stereotype to id
					CreateStereotypeTranslator translator = new CreateStereotypeTranslator();
					type.setId(translator.getIdFromStereotype(
							StereotypeLookupType.FOLIO_STATE_PROPERTY_TYPE, type.getStereotype(),
							transactionId));
				}
			}
		}
	}

	/**
	 * Topmost call to process the property form. Method inspects the property
	 * form POJO to decide whether to do a create or update operation. If only
	 * the id of the property form is given, nothing is changed. Else, a DAO
	 * update or create is called according to the completeness condition.
	 * 
	 * @param propertyForm
	 *            PropertyForm POJO
	 * @param transactionId
	 *            Transaction id to be passed to the DAOs.
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	private void createOrUpdatePropertyForm(PropertyForm propertyForm, UUID transactionId)
			throws DAOException, DAOInputException {
		final String METHOD_NAME = "createOrUpdatePropertyForm"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] {
				propertyForm, transactionId });

		// An id-only form is not updated and goes on to the stereotype step. Since its stereotype
		// is null, that step does nothing.
		if (propertyForm.getId() != null && propertyForm.getStereotype() == null
				&& propertyForm.getName() == null && propertyForm.getDescription() == null) {
			_logger.exiting(CLS, METHOD_NAME);
		} else if (propertyForm.getId() != null) {
			propertyFormDAO.update(propertyForm.getId(), propertyForm, null, transactionId);
			_logger.exiting(CLS, METHOD_NAME);
			return;
		}

		// Translate stereotype to id and replace the id at the top level
		if (propertyForm.getStereotype() != null) {
			try {
				Long id =
						stereotypeTranslator.getIdFromStereotype(StereotypeLookupType.PROPERTY_FORM,
								propertyForm.getStereotype(), transactionId);
				// Assuming stereotypes are immutable, update only if other attributes defined (e.g.,
				// description or name)
				if (propertyForm.getDescription() != null || propertyForm.getName() != null) {
					propertyFormDAO.update(id, propertyForm, null, transactionId);
				}
			} catch (DAOInputException e) {
				if (e.getReason() == CFReason.STEREOTYPE_NO_MATCHING_ID_FOR_TYPE) {
					propertyFormDAO.create(propertyForm, transactionId);
				} else {
					throw e;
				}
			}
		}
		_logger.exiting(CLS, METHOD_NAME);
	}


	/**
	 * Create or updates the properties of a state.
	 * 
	 * @param state
	 *            The POJO containing a list of properties
	 * @param transactionId
	 *            The transaction id for the transaction
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	private void createOrUpdateStateProperties(State state, UUID transactionId)
			throws DAOException, DAOInputException {
		final String METHOD_NAME = "createOrUpdateStateProperties"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] {
				state, transactionId });

		// Null and empty property lists are both skipped.
		if (state.getProperties() == null || state.getProperties().size() == 0) {
			_logger.exiting(CLS, METHOD_NAME);
			return;
		}

		for (Property stateProperty : state.getProperties()) {
			Long folioStateId;
			// The parent id set by updateStateProperties wins. Without it, the state's stereotype
			// must resolve, so the state must already have been written.
			if (stateProperty.getPropertyId() != null) {
				folioStateId = stateProperty.getPropertyId();
			} else {
				folioStateId =
						stereotypeTranslator.getIdFromStereotype(StereotypeLookupType.FOLIO_STATE,
								state.getStereotype(), transactionId);
				stateProperty.setPropertyId(folioStateId);
			}

			Long typeId;
			// The property must have a type; it is dereferenced without a check.
			if (stateProperty.getType().getId() != null) {
				typeId = stateProperty.getType().getId();
			} else {
				typeId = stereotypeTranslator.getIdFromStereotype(
						StereotypeLookupType.FOLIO_STATE_PROPERTY_TYPE, stateProperty.getType()
								.getStereotype(), transactionId);
			}

			// Check whether property already exists
			MultivaluedMap<String, String> statePropertySearchParms =
					new CFMultivaluedMap<String, String>();
			// A property is identified by its parent id together with its type id.
			statePropertySearchParms.add("propertyId", //$NON-NLS-1$
					Long.toString(folioStateId)); // Id of parent object
			statePropertySearchParms.add("typeId", Long.toString(typeId)); //$NON-NLS-1$

			SearchResponse<Property> result =
					statePropertyDAO.search(statePropertySearchParms, new SearchRequest(), false,
							transactionId);
			// An existing property is never recreated. Duplicates are avoided only through this
			// search.
			if (result.getData().isEmpty()) {
				// property does not exist yet, so create it
				statePropertyDAO.create(stateProperty, transactionId);
			} else {
				// Update only if the value is set
				if (stateProperty.getValue() != null) {
					MultivaluedMap<String, String> queryParms =
							new CFMultivaluedMap<String, String>();
					queryParms.add("typeId", typeId.toString()); //$NON-NLS-1$
					// The update is keyed by the parent id, with the type id passed as a query
					// parameter to select the row.
					statePropertyDAO.update(folioStateId, stateProperty, queryParms, transactionId);
				}
			}

		}

		_logger.exiting(CLS, METHOD_NAME);
	}


	/**
	 * Topmost call to process the state. Method inspects the state POJO to
	 * decide whether to do a create or update operation. If the state POJO is a
	 * new object, the DAO create is called, else, if already existing, an
	 * update is done.
	 * 
	 * @param state
	 *            State POJO
	 * @param transactionId
	 *            Transaction id to be passed to the DAOs.
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	private void createOrUpdateState(State state, UUID transactionId) throws DAOException,
			DAOInputException {
		final String METHOD_NAME = "createOrUpdateState"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] {
				state, transactionId });

		if (state.getId() != null && state.getStereotype() == null && state.getName() == null) {
			_logger.exiting(CLS, METHOD_NAME);
			return;
		}

		if (state.getId() != null) {
			stateDAO.update(state.getId(), state, null, transactionId);
			_logger.exiting(CLS, METHOD_NAME);
			return;
		}

		// Translate stereotype to id
		if (state.getStereotype() != null) {
			try {
				Long id =
						stereotypeTranslator.getIdFromStereotype(StereotypeLookupType.FOLIO_STATE,
								state.getStereotype(), transactionId);
				// Assuming stereotypes are immutable, update only if other attributes defined (e.g.,
				// description or name)
				if (state.getDescription() != null || state.getName() != null) {
					stateDAO.update(id, state, null, transactionId);
				}
			} catch (DAOInputException e) {
				if (e.getReason() == CFReason.STEREOTYPE_NO_MATCHING_ID_FOR_TYPE) {
					stateDAO.create(state, transactionId);
				} else {
					throw e;
				}
			}
		}

		_logger.exiting(CLS, METHOD_NAME);
	}


	/**
	 * Topmost call to process the property type. Method inspects the property
	 * type POJO to decide whether to do a create or update operation. If the property
	 * type POJO is a new object, the DAO create is called, else, if already existing,
	 * an update is done.
	 * 
	 * @param propertyType
	 *            Property type POJO
	 * @param type
	 *            enum of the property type, either action property type or state property type
	 * @param transactionId
	 *            Transaction id to be passed to the DAOs.
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	private void createOrUpdatePropertyType(PropertyType propertyType, StereotypeLookupType type, UUID transactionId)
			throws DAOException, DAOInputException {
		final String METHOD_NAME = "createOrUpdateStatePropertyType"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] {
				propertyType, transactionId });

		boolean isActionType = type == StereotypeLookupType.FOLIO_ACTION_PROPERTY_TYPE;
		
		// An id-only property type goes on to the stereotype step, which does nothing when the
		// stereotype is null.
		if (propertyType.getId() != null && propertyType.getStereotype() == null
				&& propertyType.getName() == null) {
			_logger.exiting(CLS, METHOD_NAME);
		} else if (propertyType.getId() != null) {
			if (isActionType) {
				aptDAO.update(propertyType.getId(), propertyType, null, transactionId);
			} else {
				sptDAO.update(propertyType.getId(), propertyType, null, transactionId);
			}
			_logger.exiting(CLS, METHOD_NAME);
			return;
		}

		if (propertyType.getStereotype() != null) {
			try {
				Long id =
						stereotypeTranslator.getIdFromStereotype(type, propertyType.getStereotype(),
								transactionId);
				// Assuming stereotypes are immutable, update only if other attributes defined (e.g.,
				// description or name)
				if (propertyType.getDescription() != null || propertyType.getEnumTable() != null
						|| propertyType.getForm() != null || propertyType.getName() != null) {
					if (isActionType) {
						aptDAO.update(id, propertyType, null, transactionId);
					} else {
						sptDAO.update(id, propertyType, null, transactionId);
					}
				}
			} catch (DAOInputException e) {
				if (e.getReason() == CFReason.STEREOTYPE_NO_MATCHING_ID_FOR_TYPE) {
					if (isActionType) {
						aptDAO.create(propertyType, transactionId);
					} else {
						sptDAO.create(propertyType, transactionId);
					}
				} else {
					throw e;
				}
			}
		}

		_logger.exiting(CLS, METHOD_NAME);
	}


	/**
	 * update the properties of an action's parent id
	 * 
	 * @param action
	 *            The Action POJO containing the Property children POJOs
	 * @param transactionId
	 *            The transaction id for the transaction
	 * @throws DAOInputException
	 * @throws DAOException
	 */
	private void updateActionProperties(Action action, UUID transactionId)
			throws DAOInputException, DAOException {
		if (action.getProperties() == null) {
			// No properties exist
			return;
		}


		for (Property actionProperty : action.getProperties()) {
			// Set parent id property to the action's id
			actionProperty.setPropertyId(action.getId());

			// Set property type id
			if (actionProperty.getType() != null) {
				PropertyType type = actionProperty.getType();
				if (type.getId() == null) {
					// Translate stereotype to id
					CreateStereotypeTranslator translator = new CreateStereotypeTranslator();
					type.setId(translator.getIdFromStereotype(
							StereotypeLookupType.FOLIO_ACTION_PROPERTY_TYPE, type.getStereotype(),
							transactionId));
				}
			}
		}

	}


	/**
	 * Create or update the action's properties
	 * 
	 * @param action
	 *            Reference to the action POJO
	 * @param transactionId
	 *            Transaction id to be passed to the DAOs
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	private void createOrUpdateActionProperties(Action action, UUID transactionId)
			throws DAOException, DAOInputException {
		final String METHOD_NAME = "createOrUpdateActionProperties"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] {
				action, transactionId });

		if (action.getProperties() == null || action.getProperties().size() == 0) {
			_logger.exiting(CLS, METHOD_NAME);
			return;
		}

		for (Property actionProperty : action.getProperties()) {
			Long folioActionId;
			// The parent id wins over the stereotype lookup. The action must have been written
			// before this point.
			if (actionProperty.getPropertyId() != null) {
				folioActionId = actionProperty.getPropertyId();
			} else {
				folioActionId =
						stereotypeTranslator.getIdFromStereotype(StereotypeLookupType.FOLIO_ACTION,
								action.getStereotype(), transactionId);
				actionProperty.setPropertyId(folioActionId);
			}

			// Find the actionProperty typeId, translating the type's stereotype
			// if no id is given.
			Long typeId;
			// The property must have a type; it is dereferenced without a check.
			if (actionProperty.getType().getId() != null) {
				typeId = actionProperty.getType().getId();
			} else {
				typeId =
						stereotypeTranslator.getIdFromStereotype(
								StereotypeLookupType.FOLIO_ACTION_PROPERTY_TYPE, actionProperty
										.getType().getStereotype(), transactionId);

			}
			// Check whether property already exists
			MultivaluedMap<String, String> actionPropertySearchParms =
					new CFMultivaluedMap<String, String>();
			actionPropertySearchParms.add("propertyId", //$NON-NLS-1$
					Long.toString(folioActionId)); // Id of parent object
			actionPropertySearchParms
					.add("typeId", Long.toString(typeId)); //$NON-NLS-1$

			SearchResponse<Property> result =
					actionPropertyDAO.search(actionPropertySearchParms, new SearchRequest(), false,
							transactionId);
			if (result.getData().isEmpty()) {
				// property does not exist yet, so create it
				actionPropertyDAO.create(actionProperty, transactionId);
			} else {
				// Update only if the value is set
				if (actionProperty.getValue() != null) {
					MultivaluedMap<String, String> queryParms =
							new CFMultivaluedMap<String, String>();
					queryParms.add("typeId", Long.toString(typeId)); //$NON-NLS-1$
					actionPropertyDAO.update(folioActionId, actionProperty, queryParms,
							transactionId);
				}
			}
		}

		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * Topmost call to process the action. Method inspects the action POJO to
	 * decide whether to do a create or update operation. If the action POJO is
	 * a new object, the DAO create is called, else, if already existing, an DAO
	 * update is done.
	 * 
	 * @param action
	 *            Action POJO
	 * @param transactionId
	 *            Transaction id to be used by the DAOs
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	private void createOrUpdateAction(Action action, UUID transactionId) throws DAOException,
			DAOInputException {
		final String METHOD_NAME = "createOrUpdateAction"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] {
				action, transactionId });

		// IsManual and isSingle count as attributes along with the stereotype and name.
		if (action.getId() != null && action.getStereotype() == null
				&& action.getIsManual() == null && action.getIsSingle() == null
				&& action.getName() == null) {
			_logger.exiting(CLS, METHOD_NAME);
			return;
		}

		if (action.getId() != null) {
			actionDAO.update(action.getId(), action, null, transactionId);
			_logger.exiting(CLS, METHOD_NAME);
			return;
		}


		if (action.getStereotype() != null) {
			try {
				Long id =
						stereotypeTranslator.getIdFromStereotype(StereotypeLookupType.FOLIO_ACTION,
								action.getStereotype(), transactionId);
				// Assuming stereotypes are immutable, update only if other attributes defined (e.g.,
				// isManual, isSingle or name)
				if (action.getIsManual() != null || action.getIsSingle() != null
						|| action.getDescription() != null || action.getName() != null) {
					actionDAO.update(id, action, null, transactionId);
				}
			} catch (DAOInputException e) {
				if (e.getReason() == CFReason.STEREOTYPE_NO_MATCHING_ID_FOR_TYPE) {
					actionDAO.create(action, transactionId);
				} else {
					throw e;
				}
			}
		}

		_logger.exiting(CLS, METHOD_NAME);
	}


	/**
	 * Topmost call to process the role authorization. Method inspects the role authorization POJO
	 * to decide whether to do a create or update operation. If the role authorization POJO is a
	 * new object, the DAO create is called, else, if already existing, a DAO update is done.
	 * 
	 * @param roleAuth
	 *            RoleAuth POJO
	 * @param transactionId
	 *            Transaction id to use for DAO
	 * @throws DAOInputException
	 * @throws DAOException
	 */
	private void createOrUpdateRoleAuthorization(RoleAuthorization roleAuth, UUID transactionId)
			throws DAOInputException, DAOException {
		final String METHOD_NAME = "createOrUpdateRoleAuthorization"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] {
				roleAuth, transactionId });

		// Nothing to do if only the id is given
		if (roleAuth.getId() != null && roleAuth.getAllowed() == null
				&& roleAuth.getAction() == null && roleAuth.getRole() == null) {
			_logger.exiting(CLS, METHOD_NAME);
			return;
		}

		if (roleAuth.getId() != null) {
			roleAuthDAO.update(roleAuth.getId(), roleAuth, null, transactionId);
			_logger.exiting(CLS, METHOD_NAME);
			return;
		}

		try {
			Long actionId;
			// Role authorization does not exist yet. Therefore the action is probably not created
			// yet. Translate stereotype to id and replace the id at the top level
			if (roleAuth.getAction().getId() != null) {
				actionId = roleAuth.getAction().getId();
			} else {
				actionId =
						stereotypeTranslator.getIdFromStereotype(StereotypeLookupType.FOLIO_ACTION,
								roleAuth.getAction().getStereotype(), transactionId);
			}
			// test, if role authorization already exists
			MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();
			// An existing authorization is identified by role plus action id.
			queryParms.add("role", roleAuth.getRole()); //$NON-NLS-1$
			queryParms.add("actionId", Long.toString(actionId)); //$NON-NLS-1$
			SearchResponse<RoleAuthorization> result =
					roleAuthDAO.search(queryParms, new SearchRequest(), false, transactionId);

			if (result.getData().size() == 0) {
				// roleAuth does not exist yet
				roleAuthDAO.create(roleAuth, transactionId);
			} else if (result.getData().get(0).getAllowed() != roleAuth.getAllowed()) {
				// Role authorization exists and its allowed flag has changed
				roleAuthDAO.update(result.getData().get(0).getId(), roleAuth, null, transactionId);
			}
		} catch (DAOInputException e) {
			// If the action stereotype cannot be resolved, the authorization is created without
			// the existence check.
			if (e.getReason() == CFReason.STEREOTYPE_NO_MATCHING_ID_FOR_TYPE) {
				roleAuthDAO.create(roleAuth, transactionId);
			} else {
				throw e;
			}
		}
		_logger.exiting(CLS, METHOD_NAME);
	}
}
