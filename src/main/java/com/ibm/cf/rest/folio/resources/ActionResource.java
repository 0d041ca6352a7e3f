package com.ibm.cf.rest.folio.resources;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.Action;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.folio.pojo.PropertyType;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.folios.ActionDAO;
import com.ibm.cf.dao.generic.CreateStereotypeTranslator;
import com.ibm.cf.dao.generic.GenericDAO;
import com.ibm.cf.dao.generic.IStereotypeTranslator;
import com.ibm.cf.dao.generic.TransactionManager;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.folio.extensions.ExtensionFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.apache.wink.common.http.HttpStatus;

/**
 * This class contains the REST resource definition for the Action resource.
 * 
 *
 */
@Path("/action")
public class ActionResource extends GenericResource<ActionDAO, Action> {
    
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\n" 
                                         + "PID 5725-P56\n\n" 
                                         + "(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n\n" 
                                         + "US Government Users Restricted Rights - Use, duplication or\n" 
                                         + "disclosure restricted by GSA ADP Schedule Contract with\n" 
                                         + "IBM Corp.\n\n";

    /** The class name. */
    private static final String CLS = ActionResource.class.getName();
        
    /**
     * The default constructor for the Action resource. 
     */
    public ActionResource() {
        super(new ActionDAO(), Action.class);
    }
    
    /**
     * The constructor for the Action resource that assigns the security context.
     * @param sec The security context.
     * @param httpHeaders The HTTP headers.
     * @param httpRequest The HTTP servlet request.
     * @param role The role.
     */
    public ActionResource(SecurityContext sec, HttpHeaders httpHeaders, HttpServletRequest httpRequest, String role) {
        super(sec, httpHeaders, httpRequest, role, new ActionDAO(), Action.class);
    }
    
    /**
     * RESTful service for POST method of search action resources based on input parameters.
     * 
     * @param folioIds The list of folio DBIDs.
     * @param isAllowed The flag indicating if the action is allowed.  If null or blank
     *                  it defaults to true.
     * @param isManual The manual action flag.  If null or blank it defaults to true.
     * @param isWorkflow The workflow action flag.  If null or blank it defaults to false.
     * @return The search response. 
     * @throws RestException If an error occurs.
     */
    @POST
    @Path("/authorized")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response searchAuthorization(@QueryParam("folioId") List<Long> folioIds,
                                        @DefaultValue("true") @QueryParam("allowed") String isAllowed,
                                        @DefaultValue("true") @QueryParam("isManual") String isManual,
                                        @DefaultValue("false") @QueryParam("isWorkflow") String isWorkflow)
                                        throws RestException 
    {
        // The query flags are parsed with Boolean.parseBoolean, so any value other than "true"
        // (ignoring case) counts as false.
        final String METHOD_NAME = "searchAuthorization";
        _logger.entering(CLS, METHOD_NAME, new Object[]{folioIds, isAllowed, isManual, isWorkflow});

        SearchResponse<Action> response = new SearchResponse<Action>();
        
        ActionDAO actionDao = new ActionDAO();

        try {
            response.setData(actionDao.getAuthorizedActions(folioIds, role,
                                                            Boolean.parseBoolean(isAllowed), 
                                                            Boolean.parseBoolean(isManual),
                                                            Boolean.parseBoolean(isWorkflow),
                                                            null, true));
            

        } catch (DAOInputException e) {
            logException(e, METHOD_NAME);
            // An invalid object is reported as 404 Not Found; any other input error is reported as
            // 400 Bad Request.
            if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else  {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }
        } catch (RestException e) {
            // A RestException is rethrown unchanged so the catch-all below cannot turn its status
            // into a 500.
            throw e;
        } catch (Exception e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }
        
        _logger.exiting(CLS, METHOD_NAME, response);
        return Response.ok(response).build();
    }

    
    /**
     * This method performs an action on the folios and automatic actions as required.
     * 
     * @param actionId The action ID.
     * @param role The role.  
     * @param folios The list of folios to transition.
     * @param actionHistoryProperties The optional properties for action history.
     * @param actionProperties The optional properties for action.
     * @return The response.
     * @throws DAOException If an error occurs.
     * @throws RestException If an error occurs during a REST based invocation.
     */
    public Response action(Long actionId, String role, List<Folio> folios, List<Property> actionHistoryProperties,
                           List<Property> actionProperties) throws DAOException, RestException 
    {
        final String METHOD_NAME = "action";
        _logger.entering(CLS, METHOD_NAME, new Object[]{actionId, role, folios, actionHistoryProperties, actionProperties});
        
        Map<Folio, Long> automaticActions = new HashMap<Folio, Long>();
        // The user ID is null when there is no security context or principal. It is passed as is
        // to the lock check and the action history.
        String userId = sec != null && sec.getUserPrincipal() != null ? sec.getUserPrincipal().getName() : null;
        
        UUID transactionId = null;

        try {
            // An empty or missing folio list is rejected before any lock check or transaction, so
            // a request naming no folios fails with 400 and no transaction is opened.
            if (folios == null || folios.size() == 0) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[]{"folioId", "undefined"});
            }

            // Validate the actions and that the folios are locked by the calling user. 
            for (int i = 0; i < folios.size(); i++) {
                Folio folio = folios.get(i);
                // Every folio is validated before the transaction starts; if any one fails, no
                // folio in the request is changed.
                ExtensionFactory.getActionExtension().validateAction(actionId, role, folio.getId(), true);
                ExtensionFactory.getLockingExtension().validateLock(folio, userId);
            }
            
            validate(actionHistoryProperties);
            validate(actionProperties);
            
            // The transaction starts only after all validation passes, so a rejected request never
            // needs a rollback. From here on the finally block completes it, and it is null there
            // if validation threw.
            transactionId = TransactionManager.getInstance().startTransaction();

            // If required translate Stereotypes in action history properties to IDs.
            if (actionHistoryProperties != null) {
                // Property types with no ID, or with an ID below 1, are resolved from their
                // stereotype inside the same transaction as the action. Types that already carry a
                // positive ID are left as they are.
                IStereotypeTranslator translator = new CreateStereotypeTranslator();
                for (Property property : actionHistoryProperties) {
                    translateProperty(transactionId, translator, property, StereotypeLookupType.FOLIO_ACTION_HISTORY_PROPERTY_TYPE);
                }
            }
            
            // If required translate Stereotypes in action properties to IDs.
            if (actionProperties != null) {
                IStereotypeTranslator translator = new CreateStereotypeTranslator();
                for (Property property : actionProperties) {
                    translateProperty(transactionId, translator, property, StereotypeLookupType.FOLIO_ACTION_PROPERTY_TYPE);
                }
            }
            
            // Process the action on the folios.
            automaticActions = processActionOnFolios(folios, actionId, role, userId, actionHistoryProperties,
                                                     actionProperties, transactionId);

            
        } catch (DAOInputException e) {
            logException(e, METHOD_NAME);
            if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else  {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }
        } catch (DAOException e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                           CFReason.INTERNAL_SERVER_ERROR);
        } catch (RestException e) {
            throw e;
        } catch (Exception e) {
            logException(e, METHOD_NAME);
            CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                      CFReason.INTERNAL_SERVER_ERROR);
        } finally {
            // This runs on both success and failure. Because a failure rethrows as a RestException
            // from the catch blocks, the automatic-action step below is reached only when the main
            // action succeeded.
            completeTransaction(transactionId);
        }

        // Automatic actions run only after the first transaction is completed, each round in a
        // transaction of its own. A failure there does not undo the user's action.
        if (automaticActions.size() > 0) {
            performAutomaticActions(automaticActions, role, userId, actionHistoryProperties, actionProperties);
        }

        _logger.exiting(CLS, METHOD_NAME);
        return Response.ok().build();
    }

    /**
     * This method translates an input property which has the type as a UI stereotype
     * to its internal ID.  It updates the input property.
     * 
     * @param transactionId The transaction ID for the request processing.
     * @param translator The stereotype translator.
     * @param property  The property with the type as a UI stereotype.
     * @param propertyType The property type.
     * @throws DAOException If an error occurs.
     * @throws DAOInputException If an error occurs with input data.
     */
    private void translateProperty(UUID transactionId, IStereotypeTranslator translator, Property property,
                                   StereotypeLookupType propertyType) 
                                   throws DAOException, DAOInputException 
    {
        final String METHOD_NAME = "translateProperty";
        _logger.entering(CLS, METHOD_NAME, new Object[]{transactionId, translator, property});
        
        PropertyType type = property.getType();
        // The translator is called only when the ID is null or below 1. For example, an ID of 0 is
        // replaced from the stereotype, while an ID of 5 is kept.
        if (type != null && (type.getId() == null || type.getId() < 1)) {
            // The property's type object is changed in place, so the caller's lists now carry the
            // resolved IDs. Automatic actions later reuse those same lists.
            type.setId(translator.getIdFromStereotype(propertyType, 
                                                      type.getStereotype(), 
                                                      TransactionManager.getInstance().getConnection(transactionId)));
            property.setType(type);
         }

        _logger.exiting(CLS, METHOD_NAME);
        return;
    }
    
    
    /**
     * This method processes the action on folios.  The folios along with the requested action are passed to the 
     * extensions for the updates. 
     * 
     * @param folios The folios to be processed.
     * @param actionId The action ID.
     * @param role The role.  
     * @param userId The Id of the calling user.
     * @param actionHistoryProperties The optional properties for action history.
     * @param actionProperties The optional properties for action.
     * @param transactionId The transaction ID for the request processing.
     * @return The folio and automatic actions map.
     * @throws DAOException If an error occurs.
     * @throws DAOInputException If an error occurs with input data.
     * @throws CloneNotSupportedException If an error occurs with creating a clone object.
     */
    private Map<Folio, Long> processActionOnFolios(List<Folio> folios, Long actionId, String role, String userId,
                                       List<Property> actionHistoryProperties, List<Property> actionProperties,
                                       UUID transactionId) throws DAOException, DAOInputException, CloneNotSupportedException 
    {
        final String METHOD_NAME = "processActionOnFolios";
        _logger.entering(CLS, METHOD_NAME, new Object[]{actionId, role, folios, actionHistoryProperties, 
                                                        actionProperties, transactionId});
        
        Map<Folio, Long> automaticActions = new HashMap<Folio, Long>();
        Map<Long, Folio> originalFolios = new HashMap<Long, Folio>();
        
        // Process all the folios.
        for (int i = 0; i < folios.size(); i++) {
            
            Folio folio = folios.get(i);
            
            // The clone is taken before any extension call changes the folio. The audit loop below
            // compares it with the final folio to decide between an update event and a
            // reassignment event. Folios that share an ID overwrite each other's snapshot here.
            originalFolios.put(folio.getId(), (Folio) folio.clone());
            
            // Get the next state for the folio using the extension.
            Long stateId = ExtensionFactory.getActionExtension().getNextState(actionId, folio, transactionId);
            
            // Invoke the action handlers if any for the action on the folio.
            folio = ExtensionFactory.getActionExtension().invokeHandlers(actionId, folio, actionProperties,
                                                                         httpRequest, role, transactionId);
            // Set the new folio state as returned by the extension.
            ExtensionFactory.getActionExtension().setFolioState(folio, stateId, transactionId);

            // Create an assignment if required.
            ExtensionFactory.getAssignmentsExtension().createAutomaticAssignments(folio, transactionId);


            ExtensionFactory.getActionExtension().createActionHistory(folio.getId(), actionId, 
                                                                      userId, role, actionHistoryProperties, transactionId);
            
            // If a valid basket ID was returned, assign to the basket.
            Long basketId = ExtensionFactory.getActionExtension().getTransitionBasket(actionId, folio, transactionId);
            // Only a basket ID above zero triggers assignment. The transaction ID passed here is
            // non-null, so the basket code joins this transaction and does not complete it, and
            // the false flag skips its own lock and action checks.
            if (basketId != null && basketId > 0) {
                BasketResource resource = new BasketResource(sec, httpHeaders, httpRequest, role);
                resource.assignToBasket(role, Arrays.asList(folio), basketId, transactionId, false);
            }
            
            // Get the next automatic action for the folio.
            Long autoActionId = ExtensionFactory.getActionExtension()
                                               .getValidAutomaticActionId(role, folio, true, transactionId);
            // A folio with no valid automatic action is left out of the map, so the recursion
            // stops when no folio has one.
            if (autoActionId != null) {
                automaticActions.put(folio, autoActionId);
            }
            
            // The caller's list is written back with the processed folio, so the audit loop and
            // the caller see the objects the handlers returned. The list must therefore allow
            // set().
            folios.set(i, folio);
        }
        
        // Create audit messages for events pertaining to the folios.
        for (Folio newFolio : folios) {
            Folio oldFolio = originalFolios.get(newFolio.getId());
            // Check if the folio was transitioned to a different user.  If so
            // remove any lock that might exist.
            if (ExtensionFactory.getPublishExtension().hasUserBeenReAssigned(oldFolio, newFolio)) {
                ExtensionFactory.getLockingExtension().removeLockOnResource(oldFolio.getAssignee(), role,
                                                                            newFolio.getId(), transactionId, true, false);
            }
            // If the user or basket has not been re-assigned, register an UPDATE event.
            if (! ExtensionFactory.getPublishExtension().hasUserBeenReAssigned(oldFolio, newFolio) &&
                ! ExtensionFactory.getPublishExtension().hasBasketBeenReAssigned(oldFolio, newFolio)) {
                ExtensionFactory.getPublishExtension().registerFolioEvent("update",
                                                                          newFolio.getId(), transactionId);
            // Else register a RE_ASSIGN event.
            } else {
                ExtensionFactory.getPublishExtension().registerReAssignment(oldFolio, newFolio,
                                                                            null, transactionId);                
            }
        }
        
        _logger.exiting(CLS, METHOD_NAME, automaticActions);
        return automaticActions;
    }
    
    /**
     * This method performs the automatic actions on the folios.  The folios along
     * with the requested automatic action are processed in a separate transaction 
     * than the initial action. 
     * 
     * @param folioAutoActions The map of folios and their automatic actions.
     * @param role The role.  
     * @param userId The Id of the calling user.
     * @param actionHistoryProperties The optional properties for action history.
     * @param actionProperties The optional properties for action.
     * @throws RestException If an error occurs.
     * @throws DAOException If an error occurs.
     */
    private void performAutomaticActions(Map<Folio, Long> folioAutoActions, String role, String userId,
                                       List<Property> actionHistoryProperties, List<Property> actionProperties) 
                                       throws DAOException, RestException 
    {
        final String METHOD_NAME = "performAutomaticActions";
        _logger.entering(CLS, METHOD_NAME, new Object[]{folioAutoActions, role, userId, 
                                                        actionHistoryProperties, actionProperties});
        
        // This method calls itself, once per round of automatic actions, until an action yields no
        // further automatic action. Nothing in this method limits the depth.
        UUID transactionId = null;
        Map<Folio, Long> automaticActions = new HashMap<Folio, Long>();

        try {
            // All folios in one round share a single transaction, so a failure on one folio
            // affects the whole round.
            transactionId = TransactionManager.getInstance().startTransaction();

            // For each folio and its automatic action, process the action.
            for (Folio folio : folioAutoActions.keySet()) {
                Long actionId = folioAutoActions.get(folio);
                // Each folio is processed in a single-element list. Its returned automatic action,
                // keyed by the processed folio object, feeds the next round.
                Map<Folio, Long>newActions = processActionOnFolios(Arrays.asList(folio), actionId,
                                                                   role, userId, actionHistoryProperties,
                                                                   actionProperties, transactionId);
                automaticActions.putAll(newActions);
            }
            
        } catch (DAOInputException e) {
            logException(e, METHOD_NAME);
            if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else  {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }
        } catch (DAOException e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                           CFReason.INTERNAL_SERVER_ERROR);
        } catch (RestException e) {
            throw e;
        } catch (Exception e) {
            logException(e, METHOD_NAME);
            CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                      CFReason.INTERNAL_SERVER_ERROR);
        } finally {
            // The transaction is completed before the next round starts, so each round begins a
            // fresh transaction.
            completeTransaction(transactionId);
        }

        if (automaticActions.size() > 0) {
            performAutomaticActions(automaticActions, role, userId, actionHistoryProperties, actionProperties);
        }

        _logger.exiting(CLS, METHOD_NAME);
        return;
    }
 
    /**
     * {@inheritDoc}
     */
    @Override
    protected Action getIdAsPojo(Long id) {
        final String METHOD_NAME = "getIdAsPojo";
        _logger.entering(CLS, METHOD_NAME);
        Action pojo = new Action();
        pojo.setId(id);
        _logger.exiting(CLS, METHOD_NAME);
        return pojo;
    }
    
}
