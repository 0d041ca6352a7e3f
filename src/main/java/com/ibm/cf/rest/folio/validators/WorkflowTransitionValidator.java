package com.ibm.cf.rest.folio.validators;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.Action;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.folio.pojo.State;
import com.ibm.cf.dao.folio.pojo.Transition;
import com.ibm.cf.dao.folios.TransitionDAO;
import com.ibm.cf.dao.generic.BaseDAO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.ws.rs.core.MultivaluedMap;

public class WorkflowTransitionValidator extends WorkflowBaseValidator<Transition, TransitionDAO> {

	private static final String CLS = WorkflowTransitionValidator.class.getName();
	private static final String PKG = WorkflowTransitionValidator.class.getPackage().getName();

	private static final CFMLogger _logger = CFMLogger.getLogger(PKG);

	public WorkflowTransitionValidator() {
		super();
		// A default DAO is created here. The other constructor lets a caller supply one instead.
		this.dao = new TransitionDAO();
		this.pojoType = "Transition"; //$NON-NLS-1$
		this.pojoClassName = Transition.class.getName();
	}

	/**
	 * Constructor with the option to provide a TransitionDAO to overwrite the
	 * parent
	 * 
	 * @param dao the DAO to use
	 */
	public WorkflowTransitionValidator(TransitionDAO dao) {
		super();
		this.dao = dao;
		this.pojoType = "Transition"; //$NON-NLS-1$
		this.pojoClassName = Transition.class.getName();
	}

	// Methods overridden from base class

	@Override
	protected Long getItemId(Transition pojo) {
		final String METHOD_NAME = "getItemId"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] { pojo });

		Long id = pojo.getId();

		_logger.exiting(CLS, METHOD_NAME, id);

		return id;
	}

	@Override
	protected void setItemId(Transition pojo, Long id) {
		final String METHOD_NAME = "setItemId"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] { pojo });

		pojo.setId(id);

		_logger.exiting(CLS, METHOD_NAME);
	}

	@Override
	protected String getItemStereotype(Transition pojo) {
		// Transitions have no stereotype, so lookups by stereotype always yield null.
		return null;
	}

	@Override
	public Long getIdFromStereotype(String stereotype, UUID transactionId) throws DAOException, DAOInputException {
		return null;
	}

	@Override
	protected boolean requiredNewItemAttributesSpecified(Transition pojo, boolean validate, boolean allAttributes,
			UUID transactionId) throws DAOInputException {
		final String METHOD_NAME = "requiredNewItemAttributesSpecified"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] { pojo, Boolean.valueOf(validate), Boolean.valueOf(allAttributes), transactionId });

		// validate mode throws on the first missing required reference. The other modes only
		// report whether all, or any, of the fields are set.
		if (validate) {

			if (pojo.getAction() == null) {
				throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL,
						new Object[] { "actionId", "undefined", pojoType }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			if (pojo.getFrom() == null) {
				throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL,
						new Object[] { "fromStateId", "undefined", pojoType }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			if (pojo.getTo() == null) {
				throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL,
						new Object[] { "toStateId", "undefined", pojoType }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}

			_logger.exiting(CLS, METHOD_NAME, Boolean.valueOf(true));
			return true;

		} else if (allAttributes) {
			boolean all = pojo.getAction() != null
					&& pojo.getFrom() != null
					&& pojo.getTo() != null;

			_logger.exiting(CLS, METHOD_NAME, Boolean.valueOf(all));
			return all;

		} else {
			// Context counts toward a partial specification, but it is not required for a complete
			// one.
			boolean some = pojo.getAction() != null
					|| pojo.getContext() != null
					|| pojo.getFrom() != null
					|| pojo.getTo() != null;

			_logger.exiting(CLS, METHOD_NAME, Boolean.valueOf(some));
			return some;
		}
	}

	@Override
	public void compareDeep(Transition pojo, Transition comparePojo) throws DAOInputException {
		/*
		 * Nothing more to compare for transitions.
		 */
	}

	public SearchResponse<Transition> search(MultivaluedMap<String, String> queryParms, SearchRequest request, boolean isSummary, UUID transactionId) throws DAOException, DAOInputException {

		return this.dao.search(queryParms, request, isSummary, transactionId);

	}

	/*****************************************************************************/

	/**
	 * Transitions Circular Dependency check Methods
	 */

	public void inspectForCircularTransitions(WorkflowActionValidator actionValidator, WorkflowStateValidator stateValidator, List<Transition> transitions, List<State> autoTraversedStates, List<Action> actions, UUID transactionId) throws DAOInputException, DAOException {
		final String METHOD_NAME = "inspectForCircularTransitions"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] { actionValidator, stateValidator, transitions, autoTraversedStates, actions, transactionId });

		// get the last state in the auto traversed states list
		final State fromState = autoTraversedStates.get(autoTraversedStates.size() - 1);

		final List<Transition> nextAutoTransitions = new ArrayList<Transition>();
		final List<Transition> nextManualTransitions = new ArrayList<Transition>();

		// go through the list of transitions provided to work on
		for (Transition innerTransition : transitions) {

			// retrieve the action of the transition and look if is auto, replace action
			// with action on the list provided, so that it has everything
			Action innerAction = innerTransition.getAction();

			if (innerAction.getId() != null) {
				innerAction = actionValidator.retrieveFromList(actions, innerAction.getId(), null);
			} else {
				innerAction = actionValidator.retrieveFromList(actions, null, innerAction.getStereotype());
			}

			// An action whose manual flag is still unset after the list lookup is loaded in full.
			// Otherwise the unboxing at the getIsManual() check further down would throw on null.
			if (innerAction.getIsManual() == null) {
				innerAction = actionValidator.retrieveAction(innerAction, transactionId);
			}

			// retrieve the from state of the transition if it has no stereotype
			State innerFromState = innerTransition.getFrom();

			// A from state with no stereotype is loaded so it can be compared by stereotype below.
			// After this, both this state and fromState must have a non-null stereotype.
			if (innerFromState.getStereotype() == null) {
				innerFromState = stateValidator.retrieveState(innerFromState, transactionId);
			}

			// based on state, build the list of auto and manual transitions to pursue,
			// if from state matches
			if (innerFromState.getStereotype().contentEquals(fromState.getStereotype())) {
				if (innerAction.getIsManual()) {
					nextManualTransitions.add(innerTransition);
				} else {
					nextAutoTransitions.add(innerTransition);
				}
			}
		}

		// bad if find two auto (could be circular) or if find one manual and one auto
		// (could be circular)
		if (nextAutoTransitions.size() > 1 || (!(nextManualTransitions.size() == 0 || nextAutoTransitions.size() == 0))) {

			final String attribute = fromState.getId() != null ? "stateId" : "stereotype"; //$NON-NLS-1$ //$NON-NLS-2$
			final String value = fromState.getId() != null ? fromState.getId().toString() : fromState.getStereotype();

			throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_BAD_TRANSITIONS_FROM_STATE, new Object[] { attribute, value });

		} else if (nextAutoTransitions.size() == 1) {
			// keep going, only one option
			Transition autoTransition = nextAutoTransitions.get(0);

			// get the next state
			State nextState = autoTransition.getTo();
			if (nextState.getStereotype() == null) {
				nextState = stateValidator.retrieveState(nextState, transactionId);
			}

			// check if next state on collected list and throw if found an automated cycle
			if (stateValidator.containsById(autoTraversedStates, nextState.getId()) || stateValidator.containsByStereotype(autoTraversedStates, nextState.getStereotype())) {
				final String attribute = nextState.getId() != null ? "stateId" : "stereotype"; //$NON-NLS-1$ //$NON-NLS-2$
				final String reference = nextState.getId() != null ? nextState.getId().toString() : nextState.getStereotype();

				throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_CIRCULAR_TRANSITIONS, new Object[] { attribute, reference });
			} else {
				// add to collected and recursively keep going
				autoTraversedStates.add(nextState);
				inspectForCircularTransitions(actionValidator, stateValidator, transitions, autoTraversedStates, actions, transactionId);
			}

		} // nothing to follow if there is no auto transition

		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * Returns true when some pair of states cannot reach each other with direction ignored,
	 * meaning the states do not form one connected graph. An empty list throws in
	 * computeReachabiltyMatrix, because it reads adjMatrix[0].
	 */
	public boolean unreachableStates(List<Transition> transitions) throws DAOInputException {

		final String METHOD_NAME = "followTransitionStates"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] { transitions });

		// create bidirectional matrix from transitions
		final int[][] adjMatrix = createStateAdjacencyMatrix(transitions, true /* bidirectional */);

		// create the reachability matrix from the original adjacency matrix
		final int[][] reachMatrix = computeReachabiltyMatrix(adjMatrix);

		// look if every node can reach each other
		boolean containsZero = zeroInMatrix(reachMatrix);

		_logger.exiting(CLS, METHOD_NAME, Boolean.valueOf(containsZero));
		return containsZero;
	}

	/*
	 * Private helper methods to represent the FSM described by the transitions as a
	 * graph
	 */

	private int[][] createStateAdjacencyMatrix(List<Transition> transitions, boolean bidirectional) {
		final String METHOD_NAME = "createStateAdjacencyMatrix"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] { transitions, Boolean.valueOf(bidirectional) });

		// fill list of unique states to be able to retrieve index in the list position
		final List<State> uniqueStates = new ArrayList<State>();
		// States are deduplicated by id or stereotype, and the matrix index of a state is its
		// position in this list. The same transition object can therefore add a state by id here
		// and then be looked up by stereotype later.
		for (Transition transition : transitions) {

			final State fromState = transition.getFrom();
			final State toState = transition.getTo();

			if (!containsState(uniqueStates, (fromState))) {
				uniqueStates.add(fromState);
			}

			if (!containsState(uniqueStates, (toState))) {
				uniqueStates.add(toState);
			}

		}

		// create an adjacency matrix to represent the connectivity(edges) between the states(nodes or vertices)
		int[][] adjMatrix = obtainZerosMatrix(uniqueStates.size(), uniqueStates.size());

		for (Transition transition : transitions) {

			final State fromState = transition.getFrom();
			final State toState = transition.getTo();

			// get indexes
			int fromIndex = retrieveStateIndex(uniqueStates, fromState);
			int toIndex = retrieveStateIndex(uniqueStates, toState);

			// make an edge by using 1 if linked or 0 if not
			adjMatrix[fromIndex][toIndex] = 1;
			if (bidirectional) {
				adjMatrix[toIndex][fromIndex] = 1;
			}
		}

		_logger.exiting(CLS, METHOD_NAME, adjMatrix);
		return adjMatrix;
	}

	private boolean containsState(List<State> list, State state) {
		final String METHOD_NAME = "containsState"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] { list, state });

		// A match on either id or stereotype counts as present. A state carrying only a stereotype
		// never matches an entry known only by id.
		if (state.getId() != null) {

			for (State item : list) {
				if (item.getId() != null && item.getId().longValue() == state.getId().longValue()) {

					_logger.exiting(CLS, METHOD_NAME, Boolean.valueOf(true));
					return true;

				}
			}
		}

		if (state.getStereotype() != null) {

			for (State item : list) {
				if (item.getStereotype() != null && item.getStereotype().contentEquals(state.getStereotype())) {

					_logger.exiting(CLS, METHOD_NAME, Boolean.valueOf(true));
					return true;

				}
			}
		}

		_logger.exiting(CLS, METHOD_NAME, Boolean.valueOf(false));
		return false;
	}

	private int retrieveStateIndex(List<State> list, State state) {
		final String METHOD_NAME = "retrieveStateIndex"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] { list, state });

		int index = -1;

		// Unlike containsState, the id takes precedence and the stereotype is consulted only when
		// no entry matches by id. The last matching index wins, and -1 is returned when nothing matches.
		if (state.getId() != null) {

			for (int idx = 0; idx < list.size(); idx++) {
				State item = list.get(idx);

				if (item.getId() != null && item.getId().longValue() == state.getId().longValue()) {
					
					index = idx;
				}
			}

		}
		if (index == -1 && state.getStereotype() != null) {
			for (int idx = 0; idx < list.size(); idx++) {
				State item = list.get(idx);

				if (item.getStereotype() != null && item.getStereotype().contentEquals(state.getStereotype())) {
					index = idx;
				}
			}
		}

		_logger.exiting(CLS, METHOD_NAME, Integer.valueOf(index));
		return index;
	}

	private int[][] obtainZerosMatrix(int i, int j) {
		final String METHOD_NAME = "obtainZerosMatrix"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] { Integer.valueOf(i), Integer.valueOf(j) });

		int[][] matrix = new int[i][j];

		for (int k = 0; k < i; k++) {
			for (int m = 0; m < j; m++) {
				matrix[k][m] = 0;
			}
		}

		_logger.exiting(CLS, METHOD_NAME, matrix);
		return matrix;
	}

	private int[][] computeReachabiltyMatrix(int[][] adjMatrix) {
		final String METHOD_NAME = "computeReachabiltyMatrix"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] { adjMatrix });

		// clone original matrix
		int[][] reachMatrix = new int[adjMatrix.length][adjMatrix[0].length];
		for (int ii = 0; ii < adjMatrix.length; ii++) {
			reachMatrix[ii] = adjMatrix[ii].clone();
		}

		// Warshall transitive closure: with k outermost, once pass k finishes every path whose
		// intermediate nodes are all below k+1 is marked. Because cells are only written while
		// they are 0 and a source cell is at most 1, entries stay 0 or 1. Example: edges 0-1 and
		// 1-2, both directions; at k=1, row 0 picks up column 2.
		for (int k = 0; k < adjMatrix[0].length; k++) {
			for (int i = 0; i < adjMatrix.length; i++) {
				if (reachMatrix[k][i] == 1) {

					for (int j = 0; j < adjMatrix[0].length; j++) {
						if (reachMatrix[i][j] == 0) {
							reachMatrix[i][j] += reachMatrix[k][j];
						}
					}
				}
			}
		}

		_logger.exiting(CLS, METHOD_NAME, reachMatrix);
		return reachMatrix;
	}

	private boolean zeroInMatrix(int[][] matrix) {
		final String METHOD_NAME = "zeroInMatrix"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] { matrix });

		for (int i = 0; i < matrix.length; i++) {
			for (int j = 0; j < matrix[0].length; j++) {
				// Indexes are [j][i], so this only works for a square matrix, which both callers
				// build. The diagonal counts as well: a state reaches itself only through a cycle,
				// and a bidirectional edge is one.
				if (matrix[j][i] == 0) {

					_logger.exiting(CLS, METHOD_NAME, Boolean.valueOf(true));
					return true;

				}
			}
		}

		_logger.exiting(CLS, METHOD_NAME, Boolean.valueOf(false));
		return false;
	}

}
