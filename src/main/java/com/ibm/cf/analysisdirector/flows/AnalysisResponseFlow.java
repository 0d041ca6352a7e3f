package com.ibm.cf.analysisdirector.flows;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.action.ActionHandler;
import com.ibm.cf.analysisdirector.AnalysisResponseContext;
import com.ibm.cf.analysisdirector.FlowContext.State;
import com.ibm.cf.analysisdirector.RecommendShutdownException;
import com.ibm.cf.dao.config.AssessmentActionHandlerDAO;
import com.ibm.cf.dao.config.pojo.AssessmentActionHandler;
import com.ibm.cf.dao.config.pojo.AssessmentActionPOJO;
import com.ibm.cf.dao.config.pojo.AssessmentResultEntity;
import com.ibm.cf.dao.utils.DAOException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

public class AnalysisResponseFlow extends FlowAction<AnalysisResponseContext> {

	/**
	 * Resolves a handler class by name on first use and caches it; on load failure it logs and
	 * returns null, retrying on the next call.
	 */
	public static class HandlerWrapper {
		private String stereotype;
		private String className;
		private Class<?> clazz;
		
		public HandlerWrapper(String stereotypeName, String handlerClassName) {
			stereotype = stereotypeName;
			className = handlerClassName;
		}
		
		public synchronized Class<?> getHandler() {
			if (clazz == null ) {
				try {
					clazz = Class.forName(className);
				} catch (Throwable t) {
					CFException cfe = new CFException(CFReason.AD_ACTION_HANDLER_CREATION_FAILED, new Object[] { stereotype, className }, t);
					cfe.log(logger, HandlerWrapper.class.getName(), "getHandler");
				}
			}
			return clazz;
		}
	}
	
	private static final String CLS = AnalysisResponseFlow.class.getName();
	private static final CFMLogger logger = CFMLogger.getLogger(
			AnalysisResponseFlow.class.getPackage().getName());

	/**
	 * Loaded once per class from the DAO and shared across instances; stays null if loading
	 * failed, so the next call retries.
	 */
	private static Map<String,List<HandlerWrapper>> actionHandlers = null;
	
	/* (non-Javadoc)
	 * @see com.ibm.cf.analysisdirector.flows.FlowAction#run(java.lang.Object)
	 */
	@Override
	public void run(AnalysisResponseContext ctx) throws CFException {
		final String methodName = "run";
		logger.entering(CLS, methodName, ctx);
		try {
			// post the stop of the analysis
			new PutEndAnalysis().run(ctx);
			// persist the assessment results
			new PostAssessmentResults().run(ctx);
			
			List<AssessmentResultEntity> entities = ctx.getEntities();
			if (logger.isLoggable(Level.FINEST)) {
				// display the returned entities for debugging
				logger.logp(Level.FINEST, CLS, methodName, "Resultant Actions: {0}", toString(entities));
			}
			
			if (entities != null) {
				// try to dispatch the assessment result actions
				for (AssessmentResultEntity entity : entities) {
					List<AssessmentActionPOJO> actions = entity.getActions();
					if (actions != null) {
						// create a list of all actions at this level
						Set<String> actionSet = new TreeSet<String>();
						for (AssessmentActionPOJO action: actions) {
							actionSet.add(action.getType());
						}
						boolean success = true;
						for (AssessmentActionPOJO action: actions) {
							boolean actionSuccess = runAction(ctx, entity, action, actionSet);
							// Every failed action is counted, but an entity joins the processed
							// list only when all its actions succeeded.
							if (!actionSuccess) ctx.incActionFailures();
							success = success && actionSuccess;
						}
						if (success) ctx.getProcessed().add(entity);
					}
				}
				// attempt to update the assessment results
				if (ctx.getActionFailures() > 0L) ctx.setErrorState(State.PARTIAL_SUCCESS);
				if (ctx.getProcessed().size() > 0) {
					new UpdateAssessmentResults().run(ctx);
				}
			}
			// send an interactive response if necessary
			try {
				String endpoint = ctx.getResponseEndpoint();
				if (endpoint != null && endpoint.trim().length() > 0) {
					new SendInteractiveResponse().run(ctx);
				}
			} catch (Exception e) {
				ctx.setErrorState(State.PARTIAL_SUCCESS);
				ctx.setErrorReason(CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale.getDefault(),
						new Object[] { e.getLocalizedMessage() }));
			}
		} catch (CFException e) {
			ctx.setErrorState(State.FAILURE);
			ctx.setErrorReason(e.getLocalizedMessage());
			// Always true here; the database check mirrors the request flow and escalates to a
			// shutdown recommendation instead of rethrowing.
			if (e instanceof CFException) {
				if (CFReason.GENERAL_DATABASE_ERROR.equals(e.getReasonCode())) {
					Throwable t = e.getCause();
					if (t != null && t instanceof DAOException) {
						DAOException de = (DAOException) t;
                        // recommend a shutdown on a database error
                        if (de.getReason().equals(CFReason.DATABASE_ERROR)) {
                        	throw new RecommendShutdownException(CFReason.GENERAL_DATABASE_ERROR);
                        }
                    }
				}
			}
			logger.throwing(CLS, methodName, e);
			throw e;
		} catch (Exception e) {
			ctx.setErrorState(State.FAILURE);
			CFException cfe = new CFException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() }, e);
			ctx.setErrorReason(cfe.getLocalizedMessage());
			logger.throwing(CLS, methodName, cfe);
			throw cfe;
		}
		logger.exiting(CLS, methodName);
	}

	/**
	 * A null action skips handler dispatch but still walks the children. Returns false if the type
	 * has no handlers or any handler fails to load or run; other exceptions are logged and keep
	 * the current result.
	 */
	private boolean runAction(AnalysisResponseContext ctx, AssessmentResultEntity entity, AssessmentActionPOJO action, Set<String> parentActions) throws CFException {
		final String methodName = "runAction";
		boolean success = true;
		try {
			if (action != null) {
				Map<String,List<HandlerWrapper>> handlerMap = getHandlers();
				// If the handler map failed to load the action counts as failed.
				if (handlerMap == null) return false;
				List<HandlerWrapper> handlers = handlerMap.get(action.getType());
				if (handlers == null) {
					CFReason.UNKNOWN_ACTION_STEREOTYPE.log(new Object[] { action.getType() }, logger, CLS, methodName);
					return false;
				}
				boolean actionSuccess = true;
				for (HandlerWrapper hw: handlers) {
					try {
						Class<?> ahClass = hw.getHandler();
						if (ahClass != null) {
							// A fresh handler instance is created per action, so handlers keep no
							// state between calls.
							ActionHandler ah = (ActionHandler)ahClass.newInstance();
							ah.run(ctx.getAnalysisRunDetails().getAnalysisRunID(), entity, action);			
						} else {
							actionSuccess = false;
						}
					} catch (Throwable t) {
						CFReason.UNKNOWN_ERROR.log(new Object[] { t.getLocalizedMessage() }, t, logger, CLS, methodName);
						actionSuccess = false;
					}
				}
				// return the status of the handler actions
				success = actionSuccess;
			}
			List<AssessmentResultEntity> children = entity.getChildren();
			// the children are walked once per entity, with its last action or with no action
			if (children != null && (action == null || action == entity.getActions().get(entity.getActions().size() - 1))) {
				for (AssessmentResultEntity child: children) {
					// run this logic on the child tree
					List<AssessmentActionPOJO> actions = child.getActions();
					// add the parent actions and the new actions to a set of known actions
					Set<String> accumulatedActions = new TreeSet<String>(parentActions);
					if (actions != null) {
						for (AssessmentActionPOJO cact: actions) {
							accumulatedActions.add(cact.getType());
						}
					}
					// handle children
					if (actions != null) {
						boolean actionSuccess = true;
						for (AssessmentActionPOJO cact: actions) {
							// A child action whose type an ancestor already holds is not
							// dispatched again; if it is the last action it is passed as null so
							// the subtree is still walked.
							// Evaluating runAction before the && keeps later actions running after
							// a failure.
							if (parentActions.contains(cact.getType()) && cact != actions.get(actions.size() - 1)) continue;
							actionSuccess = runAction(ctx, child, parentActions.contains(cact.getType()) ? null : cact, accumulatedActions) && actionSuccess;
						}
						if (actionSuccess) ctx.getProcessed().add(child);
						success = actionSuccess && success;
					} else {
						// do not add null actions to the processed list
						runAction(ctx, child, null, accumulatedActions);
					}
				}
			}
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, logger, CLS, methodName);
		}
		return success;
	}
	
	private synchronized Map<String,List<HandlerWrapper>> getHandlers() throws CFException {
		final String methodName = "getHandlers";
		// Locks on the class because the map is static; the instance lock alone would not guard it
		// across instances.
		synchronized(AnalysisResponseFlow.class) {
			if (actionHandlers == null) {
				HashMap<String,List<HandlerWrapper>> temp = new HashMap<String,List<HandlerWrapper>>();
				try { 
					List<AssessmentActionHandler> resultList = AssessmentActionHandlerDAO.getAll();
					for(AssessmentActionHandler p: resultList) {
						List<HandlerWrapper> list = temp.get(p.getStereotype());
						if (list == null) {
							list = new ArrayList<HandlerWrapper>();
							temp.put(p.getStereotype(), list);
						}
						list.add(new HandlerWrapper(p.getStereotype(), p.getHandler()));
					}
					// Published only after the full map is built, so a failed load never leaves a
					// partial map.
					actionHandlers = temp;
				} catch (Exception e) {
					CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, logger, CLS, methodName);
				}
			}
		}
		return actionHandlers;
	}
}
