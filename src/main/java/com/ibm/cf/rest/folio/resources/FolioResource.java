package com.ibm.cf.rest.folio.resources;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.ActionRequest;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.Note;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.folio.pojo.PropertyType;
import com.ibm.cf.dao.folio.pojo.RelatedObject;
import com.ibm.cf.dao.folio.pojo.Relationship;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.folio.pojo.ValueAssessment;
import com.ibm.cf.dao.folios.FolioDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.generic.CreateStereotypeTranslator;
import com.ibm.cf.dao.generic.IStereotypeTranslator;
import com.ibm.cf.dao.generic.TransactionManager;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.folio.extensions.ExtensionFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletContext;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.apache.wink.common.http.HttpStatus;
import org.apache.wink.common.model.multipart.InMultiPart;

/**
 * REST handler for operations on folios.
 */
@Path("/folio")
public class FolioResource extends GenericResource<FolioDAO, Folio> {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 0000-000\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

    /** Class name used for logging. */
    private static final String CLS = FolioResource.class.getName();

    /**
     * Constructor
     */
    public FolioResource() {
        super(new FolioDAO(), Folio.class);
    }

    /**
     * Constructor with an explicit data access object.
     * 
     * @param dao the data access object
     * @param pojoClass the pojo class
     */
    public FolioResource(final FolioDAO dao,
                         final Class<Folio> pojoClass) {
        super(dao, pojoClass);
    }

    /**
     * Get information about a specific folio.
     * 
     * @param folioId the folio identifier
     * @param includeRelatedObjects whether to include related objects
     * @param includeRelatedNotes whether to include related notes
     *
     * @return An HTTP status of the action.
     *
     * @throws DAOException on error
     *
     */
    @GET
    @Path("/{id}")
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response getFull(@PathParam("id") Long folioId,
                            @QueryParam("relatedObjects") final String includeRelatedObjects,
                            @QueryParam("relatedNotes") final String includeRelatedNotes)
                                    throws DAOException {
        final String METHOD_NAME = "getFull";
        _logger.entering(CLS, METHOD_NAME, new Object[] { folioId, includeRelatedObjects });

        UUID transactionId = null;
        Folio pojo = null;

        try {
            // Check required params
            if (folioId == null) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,
                                            new Object[] { "folioId", "undefined" });
            }

            transactionId = TransactionManager.getInstance().startTransaction();

            // Format required params
            MultivaluedMap<String, String> queryParms = new CFMultivaluedMap();
            // role is only added when set, leaving the lookup unscoped by role otherwise.
            if (role != null) {
                queryParms.add("role", role);
            }
            if (includeRelatedObjects != null) {
                queryParms.add("relatedObjects", includeRelatedObjects);
            }
            if (includeRelatedNotes != null) {
                queryParms.add("relatedNotes", includeRelatedNotes);
            }

            // Retrieve folio
            pojo = super.get(folioId, queryParms, false, transactionId);

            // Review response
            if (pojo == null) {
                throwException(CLS,
                               METHOD_NAME,
                               HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                               CFReason.INTERNAL_SERVER_ERROR);
            }
        } catch (final DAOInputException e) {
            logException(e, METHOD_NAME);
            // BASE_INVALID_OBJECT maps to 404. Every other input error maps to 400.
            if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }

        } catch (final DAOException e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        } catch (final RestException e) {
            throw e;
        } catch (final Exception f) {
            logException(f, METHOD_NAME);
            CFReason.UNKNOWN_ERROR.log(new Object[] { f.getLocalizedMessage() }, f, _logger, CLS, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        } finally {
            // Runs on every path. transactionId is still null when validation fails before the
            // transaction starts.
            completeTransaction(transactionId);
        }

        _logger.exiting(CLS, METHOD_NAME);
        return Response.ok(pojo).build();
    }

    /**
     * Search for related folios.
     * 
     * @param folioId the folio identifier
     * @param relationshipType the relationship type
     * @param maxLevel the maximum level
     *
     * @return An HTTP status of the action.
     *
     * @throws DAOException on error
     *
     */
    @GET
    @Path("/{id}/related")
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response getRelated(@PathParam("id") Long folioId,
                               @QueryParam("type") String relationshipType,
                               @QueryParam("maxLevel") Long maxLevel)
                                       throws DAOException {
        final String METHOD_NAME = "getRelated";
        _logger.entering(CLS, METHOD_NAME, new Object[] { folioId, relationshipType, maxLevel });

        UUID transactionId = null;
        SearchResponse<Folio> response = null;

        try {
            // Check required params
            if (folioId == null) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,
                                            new Object[] { "folioId", "undefined" });
            }

            transactionId = TransactionManager.getInstance().startTransaction();

            // Format required params
            RelationshipResource resource = new RelationshipResource(sec, httpHeaders, httpRequest, role);
            Long relationshipTypeId = null;
            // An empty type string is treated like a missing one, meaning no relationship-type
            // filter.
            if (relationshipType != null && !relationshipType.isEmpty()) {
                relationshipTypeId = resource.getTypeId(relationshipType, transactionId);
            }
            // A missing maxLevel becomes -1, passed as is to getRelatedFolios.
            if (maxLevel == null) {
                maxLevel = -1L;
            }

            // Retrieve related folios
            MultivaluedMap<String, String> queryParms = new CFMultivaluedMap();
            if (role != null) {
                queryParms.add("role", role);
            }
            List<Long> relatedFolios = resource.getRelatedFolios(folioId, relationshipTypeId, maxLevel, transactionId);
            for (Long id : relatedFolios) {
                queryParms.add("id", id.toString());
            }
            // With no related folios, an empty result is built here instead of searching. A search
            // with no "id" filter would not limit results to related folios.
            if (queryParms.containsKey("id")) {
                response = super.search(queryParms, new SearchRequest(), transactionId);
            } else {
                response = new SearchResponse<Folio>();
                response.setData(new ArrayList<Folio>());
                response.setMoreDataAvailable(false);
                response.setTotalResults(0L);
            }
        } catch (final DAOInputException e) {
            logException(e, METHOD_NAME);
            if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }

        } catch (final DAOException e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        } catch (final RestException e) {
            throw e;
        } catch (final Exception f) {
            logException(f, METHOD_NAME);
            CFReason.UNKNOWN_ERROR.log(new Object[] { f.getLocalizedMessage() }, f, _logger, CLS, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        } finally {
            completeTransaction(transactionId);
        }

        _logger.exiting(CLS, METHOD_NAME, response);
        return Response.ok(response).build();
    }

    /**
     * Search for folios satisfying the following criteria 
     * 
     * @param request the search request
     * @param contextId the context identifier
     * @param stateId the state identifier
     * @param priorityId the priority identifier
     * @param name the folio name
     * @param key the folio key
     * @param assignees the list of assignees
     * @param lockedBy the user for whom the folios are locked
     * @param basketIds the list of basket identifiers
     * @param objectId the object identifier
     * @param folioIds - the folioIds of Folio
     *
     * @return An HTTP status of the action.
     * @throws RestException on error
     *
     */
    @POST
    @Path("/search")
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    @Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response search(final SearchRequest request,
                           @QueryParam("contextId") Long contextId,
                           @QueryParam("stateId") Long stateId,
                           @QueryParam("priorityId") Long priorityId,
                           @QueryParam("name") String name,
                           @QueryParam("key") String key,
                           @QueryParam("assignee") List<String> assignees,
                           @QueryParam("lockedBy") String lockedBy,
                           @QueryParam("basketId") List<Long> basketIds,
                           @QueryParam("objectId") String objectId,
                           @QueryParam("id") List<Long> folioIds)
                                   throws RestException {
        final String METHOD_NAME = "search";
        _logger.entering(CLS,
                         METHOD_NAME,
                         new Object[] { request, contextId, stateId, priorityId, name, key, assignees, lockedBy, basketIds, objectId });

        // Format required attributes
        MultivaluedMap<String, String> queryParms = new CFMultivaluedMap();
        if (role != null) {
            queryParms.add("role", role);
        }

        // Format optional attributes
        if (contextId != null) {
            queryParms.add("contextId", contextId.toString());
        }
        if (stateId != null) {
            queryParms.add("stateId", stateId.toString());
        }
        if (priorityId != null) {
            queryParms.add("priorityId", priorityId.toString());
        }
        if (name != null) {
            queryParms.add("name", name);
        }
        if (key != null) {
            queryParms.add("key", key);
        }
        if (assignees != null) {
            for (String assignee : assignees) {
                queryParms.add("assignee", assignee);
            }
        }
        if (lockedBy != null) {
            queryParms.add("lockedBy", lockedBy);
        }
        if (basketIds != null) {
            for (Long basketId : basketIds) {
                queryParms.add("basketId", basketId.toString());
            }
        }
        if (folioIds != null) {
            for (Long folioId : folioIds) {
                queryParms.add("id", folioId.toString());
            }
        }

        Response response = null;
        try {
            //Retrieve list of folios based on search criteria
            if (objectId != null) {
                // Request unaugmented folios for the refresh result set
                queryParms.add("augment", "NONE");
            }
            response = super.search(queryParms, request);
            SearchResponse<Folio> searchResponse = (SearchResponse<Folio>) response.getEntity();
            if (objectId != null) {
                // The refresh step gets a fresh map with only the role, so the search filters are
                // not passed on.
                queryParms = new CFMultivaluedMap();
                if (role != null) {
                    queryParms.add("role", role);
                }
                // objectId must parse as a long. Any other value throws NumberFormatException,
                // which surfaces as a 500.
                ExtensionFactory.getRefreshExtension().createRefreshResultSet(Long.parseLong(objectId),
                                                                              searchResponse,
                                                                              request.isSummary(),
                                                                              queryParms);
            }
        } catch (final DAOInputException e) {
            logException(e, METHOD_NAME);
            if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }

        } catch (final DAOException e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        } catch (final RestException e) {
            throw e;
        } catch (final Exception f) {
            logException(f, METHOD_NAME);
            CFReason.UNKNOWN_ERROR.log(new Object[] { f.getLocalizedMessage() }, f, _logger, CLS, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }

        _logger.exiting(CLS, METHOD_NAME, response);
        return response;
    }

    /**
     * Validate <em>createAlert</em> action prerequisites, create the alert and perform automatic assignments.
     *
     * @param pojo - the folio pojo
     * @return An HTTP status of the action.
     * @throws DAOException on error
     * @throws RestException on error
     *
     */
    @POST
    @Path("/action/createAlert")
    @Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response createAlert(Folio pojo)
                                throws DAOException, RestException {
        final String METHOD_NAME = "createAlert";
        _logger.entering(CLS, METHOD_NAME, new Object[] { pojo });

        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                           METHOD_NAME,
                           HttpStatus.UNAUTHORIZED.getCode(),
                           CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                           new Object[] { role });
        }

        Response response = null;
        UUID transactionId = null;
        String userId = sec != null && sec.getUserPrincipal() != null ? sec.getUserPrincipal().getName() : null;

        try {
            // Validate handler and track pending request
            ExtensionFactory.getActionExtension().validateAction("createAlert", role, null, false);

            transactionId = TransactionManager.getInstance().startTransaction();

            // Create folio
            response = create(pojo, role, transactionId, userId, true);

            // The entity of the create response is the created Folio. Its id keys the handlers,
            // history and event that follow.
            Long folioId = ((Folio) response.getEntity()).getId();

            // Perform automatic assignment
            ExtensionFactory.getAssignmentsExtension().createAutomaticAssignments(pojo, transactionId);

            // Invoke handler and create action history
            ExtensionFactory.getActionExtension().invokeHandlers("createAlert",
                                                                 folioId,
                                                                 null,
                                                                 Arrays.asList(),
                                                                 httpRequest,
                                                                 role,
                                                                 transactionId);
            ExtensionFactory.getActionExtension().createActionHistory(folioId,
                                                                      "createAlert",
                                                                      userId,
                                                                      role,
                                                                      null,
                                                                      transactionId);

            // Register event
            ExtensionFactory.getPublishExtension().registerFolioEvent("create", folioId, transactionId);

        } catch (final DAOException e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

        } catch (final DAOInputException e) {
            logException(e, METHOD_NAME);
            if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }

        } catch (final RestException e) {
            throw e;

        } catch (final Exception f) {
            logException(f, METHOD_NAME);
            CFReason.UNKNOWN_ERROR.log(new Object[] { f.getLocalizedMessage() }, f, _logger, CLS, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

        } finally {
            completeTransaction(transactionId);
        }

        // If throwException returns without throwing, response is still null and this line throws
        // a NullPointerException.
        _logger.exiting(CLS, METHOD_NAME, response.getEntity());
        return response;
    }

    /**
     * Validate <em>createCase</em> action prerequisites, create the case and perform automatic assignments.
     *
     * @param pojo - the folio pojo
     * @return An HTTP status of the action.
     * @throws DAOException on error
     * @throws RestException on error
     *
     */
    @POST
    @Path("/action/createCase")
    @Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response createCase(Folio pojo)
                               throws DAOException, RestException {
        final String METHOD_NAME = "createCase";
        _logger.entering(CLS, METHOD_NAME, new Object[] { pojo });

        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                           METHOD_NAME,
                           HttpStatus.UNAUTHORIZED.getCode(),
                           CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                           new Object[] { role });
        }

        Response response = null;
        UUID transactionId = null;
        String userId = sec != null && sec.getUserPrincipal() != null ? sec.getUserPrincipal().getName() : null;

        try {
            // Validate handler and track pending request
            ExtensionFactory.getActionExtension().validateAction("createCase", role, null, false);

            transactionId = TransactionManager.getInstance().startTransaction();

            // Create folio
            response = create(pojo, role, transactionId, userId, false);

            Long folioId = ((Folio) response.getEntity()).getId();

            // Perform automatic assignment
            ExtensionFactory.getAssignmentsExtension().createAutomaticAssignments(pojo, transactionId);

            // Invoke handler and create action history
            ExtensionFactory.getActionExtension().invokeHandlers("createCase",
                                                                 folioId,
                                                                 null,
                                                                 Arrays.asList(),
                                                                 httpRequest,
                                                                 role,
                                                                 transactionId);
            ExtensionFactory.getActionExtension().createActionHistory(folioId,
                                                                      "createCase",
                                                                      userId,
                                                                      role,
                                                                      null,
                                                                      transactionId);

            // Register event
            ExtensionFactory.getPublishExtension().registerFolioEvent("create", folioId, transactionId);

        } catch (final DAOException e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

        } catch (final DAOInputException e) {
            logException(e, METHOD_NAME);
            if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }

        } catch (final RestException e) {
            throw e;

        } catch (final Exception f) {
            logException(f, METHOD_NAME);
            CFReason.UNKNOWN_ERROR.log(new Object[] { f.getLocalizedMessage() }, f, _logger, CLS, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

        } finally {
            completeTransaction(transactionId);
        }

        _logger.exiting(CLS, METHOD_NAME, response.getEntity());
        return response;
    }

    /**
     * Create a new folio and assign it to its basket if one is given.
     * 
     * @param pojo The folio pojo
     * @param role The user role
     * @param transactionId The transaction ID
     * @param userId The user identifier
     * @param isAlert - whether the folio is an alert
     * 
     * @throws RestException Rest exceptions
     * @throws DAOInputException DAOInput exceptions
     * @throws DAOException     DAO exceptions
     * 
     * @return the response.
     *
     */
    public Response create(final Folio pojo,
                           final String role,
                           UUID transactionId,
                           final String userId,
                           boolean isAlert)
                                   throws RestException, DAOInputException, DAOException {
        final String METHOD_NAME = "create";
        _logger.entering(CLS, METHOD_NAME, new Object[] { pojo, role, transactionId, isAlert });

        Response response = null;
        // The transaction is owned here only when the caller passed none. A caller-supplied
        // transaction is left open for the caller to complete.
        final boolean isLocalTransaction = (transactionId == null) ? true : false;

        try {
            // Start the transaction if necessary.
            if (transactionId == null) {
                transactionId = TransactionManager.getInstance().startTransaction();
            }

            // Create folio
            response = super.create(pojo, transactionId);

            // Associate folio w/basket if required
            Long folioId = ((Folio) response.getEntity()).getId();
            // The generated id is copied back onto the caller's pojo. createAlert and createCase
            // pass this same object on to automatic assignments.
            pojo.setId(folioId);
            if (pojo.getBasket() != null) {
                Long basketId = pojo.getBasket().getId();
                // The basket is cleared before the pojo is handed to the basket assignment, so the
                // basket reference does not travel with the folio; basketId keeps its id.
                pojo.setBasket(null);
                BasketResource resource = new BasketResource(sec, httpHeaders, httpRequest, role);
                // The final false here tells assignToBasket not to manage a transaction of its
                // own, because this call passes in the transaction already open.
                resource.assignToBasket(role, Arrays.asList(pojo), basketId, transactionId, false);
            }
            
        } catch (final DAOInputException e) {
            /* Rethrow DAO input exception */
            throw e;

        } catch (final DAOException e) {
            /* Rethrow DAO exception */
            throw e;

        } catch (final RestException e) {
            throw e;

        } catch (final Exception f) {
            logException(f, METHOD_NAME);
            CFReason.UNKNOWN_ERROR.log(new Object[] { f.getLocalizedMessage() }, f, _logger, CLS, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

        } finally {
            if (isLocalTransaction) {
                completeTransaction(transactionId);
            }
        }

        _logger.exiting(CLS, METHOD_NAME, response.getEntity());
        return response;
    }

    /**
     * Handle the action by passing it off to the ActionResource handler.
     * 
     * @param request the action request
     * @param actionId the action identifier
     * @param folioIds the list of folio identifiers
     *
     * @return An HTTP status of the action.
     * @throws DAOException on error
     * @throws RestException on error
     *
     */
    @POST
    @Path("/action/{id}")
    @Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response action(final ActionRequest request,
                           @PathParam("id") final Long actionId,
                           @QueryParam("folioId") final List<Long> folioIds)
                                   throws DAOException, RestException {
        final String METHOD_NAME = "action";
        _logger.entering(CLS, METHOD_NAME, new Object[] { request, actionId, role, folioIds });

        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                           METHOD_NAME,
                           HttpStatus.UNAUTHORIZED.getCode(),
                           CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                           new Object[] { role });
        }

        // Augment collection with associated folios
        Response response = null;
        try {
            List<Folio> folios = new ArrayList<Folio>();
            // The folios are read in their own short transaction, which is completed before the
            // action runs. The action itself then runs outside that transaction.
            UUID transactionId = TransactionManager.getInstance().startTransaction();
            try {
                // A null folioId list yields an empty list, and the action still runs against no
                // folios.
                if (folioIds != null) {
                    for (Long folioId : folioIds) {
                        MultivaluedMap<String, String> queryParms = new CFMultivaluedMap();
                        // Each folio is loaded with its core basket data, which the action
                        // handling may use.
                        queryParms.add("augment", "Basket.Core");
                        Folio folio = get(folioId, queryParms, true, transactionId);
                        folios.add(folio);
                    }
                }
            } catch (RestException f) {
                throw f;
            } finally {
                completeTransaction(transactionId);
            }

            // Perform action
            List<Property> actionHistoryProperties = null;
            List<Property> actionProperties = null;
            if (request != null) {
                actionHistoryProperties = request.getActionHistoryProperties();
                actionProperties = request.getActionProperties();
            }

            ActionResource resource = new ActionResource(sec, httpHeaders, httpRequest, role);
            response = resource.action(actionId, role, folios, actionHistoryProperties, actionProperties);

        } catch (final DAOInputException e) {
            logException(e, METHOD_NAME);
            // A locked folio maps to 403, ahead of the 404 and 400 cases.
            if (e.getReason() == CFReason.FOLIO_MANAGEMENT_LOCKED_FOLIO) {
                throwException(CLS, METHOD_NAME, HttpStatus.FORBIDDEN.getCode(), e.getReason(), e.getArgs());
            } else if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }

        } catch (final DAOException e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

        } catch (final RestException e) {
            throw e;

        } catch (final Exception f) {
            logException(f, METHOD_NAME);
            CFReason.UNKNOWN_ERROR.log(new Object[] { f.getLocalizedMessage() }, f, _logger, CLS, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Handle the basket assignment by passing it off to the BasketResource handler.
     * 
     * @param folioIds the list of folio identifiers
     * @param basketId the basket identifier
     *
     * @return An HTTP status of the action.
     * @throws DAOException on error
     * @throws RestException on error
     *
     */
    @POST
    @Path("/action/assignToBasket")
    public Response assignToBasket(@QueryParam("folioId") final List<Long> folioIds,
                                   @QueryParam("basketId") final Long basketId)
                                           throws DAOException, RestException {
        final String METHOD_NAME = "assignToBasket";
        _logger.entering(CLS, METHOD_NAME, new Object[] { folioIds, basketId });

        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                           METHOD_NAME,
                           HttpStatus.UNAUTHORIZED.getCode(),
                           CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                           new Object[] { role });
        }

        Response response = null;
        try {
            UUID transactionId = TransactionManager.getInstance().startTransaction();
            List<Folio> folios = new ArrayList<Folio>();
            try {
                // folioIds is iterated without a null check. A missing parameter throws
                // NullPointerException, which surfaces as a 500.
                for (Long folioId : folioIds) {
                    MultivaluedMap<String, String> queryParms = new CFMultivaluedMap();
                    queryParms.add("augment", "Basket.Core");
                    Folio folio = get(folioId, queryParms, true, transactionId);
                    folios.add(folio);
                }
            } catch (RestException f) {
                throw f;
            } finally {
                completeTransaction(transactionId);
            }

            BasketResource resource = new BasketResource(sec, httpHeaders, httpRequest, role);
            // A null transaction and true let assignToBasket open and complete its own
            // transaction, unlike the call made from create.
            response = resource.assignToBasket(role, folios, basketId, null, true);

        } catch (final DAOInputException e) {
            logException(e, METHOD_NAME);
            if (e.getReason() == CFReason.FOLIO_MANAGEMENT_LOCKED_FOLIO) {
                throwException(CLS, METHOD_NAME, HttpStatus.FORBIDDEN.getCode(), e.getReason(), e.getArgs());
            } else if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }

        } catch (final DAOException e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

        } catch (final RestException e) {
            throw e;

        } catch (final Exception f) {
            logException(f, METHOD_NAME);
            CFReason.UNKNOWN_ERROR.log(new Object[] { f.getLocalizedMessage() }, f, _logger, CLS, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Edit a folio
     * 
     * @param newFolio - The new Folio details
     * @param folioId - The current folio id
     * 
     * @return Returns a response object
     * @throws RestException Rest exceptions
     * @throws DAOException DAOException
     */
    @PUT
    @Path("{folioId}")
    @Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response edit(Folio newFolio, @PathParam("folioId") final Long folioId)
            throws DAOException, RestException {
        final String METHOD_NAME = "edit";
        _logger.entering(CLS, METHOD_NAME, new Object[] { newFolio, folioId });
        
        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                    METHOD_NAME,
                    HttpStatus.UNAUTHORIZED.getCode(),
                    CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                    new Object[] { role });
        }
        
        Response response = null;
        UUID transactionId = null;

        String userId = sec != null && sec.getUserPrincipal() != null ? sec.getUserPrincipal().getName() : null;

        try {
            // Check required params
            if (folioId == null) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] { "folioId",
                        "undefined" });
            }

            // Validate state and track pending request
            ExtensionFactory.getActionExtension().validateAction("edit", role, folioId, false);

            // Validate lock state
            ExtensionFactory.getLockingExtension().validateLock(folioId, userId);

            transactionId = TransactionManager.getInstance().startTransaction();

            // Edit the folio
            CFMultivaluedMap<String, String> queryParms = new CFMultivaluedMap();
            // The query map is empty, so the whole new folio, including its properties, is
            // applied.
            super.update(queryParms, folioId, newFolio, transactionId);
            
            // Perform local post-processing
            ExtensionFactory.getActionExtension().invokeHandlers("edit",
                                                                 folioId,
                                                                 null,
                                                                 Arrays.asList(),
                                                                 httpRequest,
                                                                 role,
                                                                 transactionId);
            
            // Create action history
            ExtensionFactory.getActionExtension().createActionHistory(folioId,
                                                                      "edit",
                                                                      userId,
                                                                      role,
                                                                      null,
                                                                      transactionId);

            // Register event
            ExtensionFactory.getPublishExtension().registerFolioEvent(
                                                            "update",
                                                            folioId,
                                                            transactionId);

        } catch (final DAOException e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

        } catch (final DAOInputException e) {
            logException(e, METHOD_NAME);
            if (e.getReason() == CFReason.FOLIO_MANAGEMENT_LOCKED_FOLIO) {
                throwException(CLS, METHOD_NAME, HttpStatus.FORBIDDEN.getCode(), e.getReason(), e.getArgs());
            } else if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }

        } catch (final RestException e) {
            throw e;

        } catch (final Exception f) {
            logException(f, METHOD_NAME);
            CFReason.UNKNOWN_ERROR.log(new Object[] { f.getLocalizedMessage() }, f, _logger, CLS, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

        } finally {
            completeTransaction(transactionId);
        }

        // response is never assigned in this method, so the log always records null. The reply is
        // a bare 200 with no body.
        _logger.exiting(CLS, METHOD_NAME, response);
        return Response.ok().build();
    }
    
    /**
     * Handle the assignment to user.  If additional assignments need to be made, they would be made in an
     * action handler.  If only a single assignment needs to be made, it can be made here.
     * 
     * @param folioIds the list of folio identifiers to be assigned
     * @param assignee the user name of the user being assigned
     *
     * @return an OK response if successful
     * @throws DAOException on error
     * @throws RestException on error
     *
     */
    @POST
    @Path("/action/assignToUser")
    public Response assignToUser(@QueryParam("folioId") final List<Long> folioIds,
                                 @QueryParam("assignee") final String assignee)
                                         throws DAOException, RestException {
        final String METHOD_NAME = "assignToUser";
        _logger.entering(CLS, METHOD_NAME, new Object[] { folioIds, assignee });

        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                           METHOD_NAME,
                           HttpStatus.UNAUTHORIZED.getCode(),
                           CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                           new Object[] { role });
        }

        // Assign to user by invoking routine
        Response response = assignToUser(role, folioIds, assignee);

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Handle the assignment to user.  If additional assignments need to be made, they would be made in an
     * action handler.  If only a single assignment needs to be made, it can be made here.
     * 
     * @param role - the role
     * @param folioIds the list of folio identifiers to be assigned
     * @param assignee the user name of the user being assigned
     *
     * @return an OK response if successful
     * @throws DAOException on error
     * @throws RestException on error
     *
     */
    public Response assignToUser(final String role, final List<Long> folioIds, final String assignee)
            throws DAOException, RestException {
        final String METHOD_NAME = "assignToUser";
        _logger.entering(CLS, METHOD_NAME, new Object[] { role, folioIds, assignee });

        UUID transactionId = null;
        String userId = sec != null && sec.getUserPrincipal() != null ? sec.getUserPrincipal().getName() : null;

        try {
            // Validate collection and augment collection with associated folios
            if (folioIds == null || folioIds.size() == 0) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] {
                        "folioId", "undefined" });
            }
            if (assignee == null || assignee.isEmpty()) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] {
                        "assignee", "undefined" });
            }

            // Validate role, action, and resource state for each folio and validate lock state
            Map<Long, Folio> folios = new HashMap<Long, Folio>();
            // Every folio is validated and lock-checked before the transaction starts. One failing
            // folio rejects the whole request before any folio is changed.
            for (Long folioId : folioIds) {
                ExtensionFactory.getActionExtension().validateAction("assignToUser", role,
                        folioId, false);

                // Validate lock state
                Folio folio = dao.getNoAugment(folioId, true, null);
                ExtensionFactory.getLockingExtension().validateLock(folio, userId);

                folios.put(folioId, folio);
            }
            
            transactionId = TransactionManager.getInstance().startTransaction();

            // Process each folio in ascending folio order
            Map<Long, String> previousAssignees = new HashMap<Long, String>();
            // Sorting puts the folio updates in ascending identifier order, so concurrent bulk
            // assignments touch rows in the same sequence. The caller's list is sorted in place,
            // so it must be modifiable.
            Collections.sort(folioIds);
            for (Long folioId : folioIds) {
                // Skip folios already assigned to the assignee
                Folio folio = folios.get(folioId);
                // A folio whose current assignee already matches (ignoring case) is skipped
                // completely: no update, no handlers, no history and no assignment event. For
                // example, an assignee "Smith" on a request for "smith" is left untouched.
                if (folio != null) {
                    String previousAssignee = folio.getAssignee(); 
                    if (previousAssignee != null && previousAssignee.equalsIgnoreCase(assignee)) {
                        continue;
                    }
                    // Only folios that really change get an entry here, which limits the events
                    // registered after the loop. The stored value may be null when the folio had
                    // no assignee.
                    previousAssignees.put(folioId, previousAssignee);
                }

                // Assign folio to user
                Folio pojo = new Folio();
                pojo.setAssignee(assignee);
                MultivaluedMap<String, String> queryParms = new CFMultivaluedMap();
                // A bare Folio is sent with "ignoreProps" so that only the assignee is written,
                // not the folio's properties.
                queryParms.add("ignoreProps", "true");
                super.update(queryParms, folioId, pojo, transactionId);

                // Invoke action handler
                ExtensionFactory.getActionExtension().invokeHandlers("assignToUser",
                                                                     folioId,
                                                                     null,
                                                                     Arrays.asList(assignee),
                                                                     httpRequest,
                                                                     role,
                                                                     transactionId);
                
                // Create action history
                List<Property> actionHistoryProperties = null;
                // The assignee history property is built for every role except "testRole", which
                // gets a null property list.
                if (!this.role.equals("testRole")) {
                    PropertyType assigneePropertyType = new PropertyType();
                    assigneePropertyType.setStereotype("assignee");
                    Property assigneeProperty = new Property();
                    assigneeProperty.setType(assigneePropertyType);
                    assigneeProperty.setValue(assignee);
                    IStereotypeTranslator translator = new CreateStereotypeTranslator();
                    // A newly built PropertyType has no id, so the stereotype lookup always runs
                    // here. It reads through the transaction's connection, so it sees data written
                    // earlier in this transaction.
                    if (assigneePropertyType.getId() == null || assigneePropertyType.getId() < 1) {
                        assigneePropertyType.setId(translator.getIdFromStereotype(StereotypeLookupType.FOLIO_ACTION_HISTORY_PROPERTY_TYPE,
                                assigneePropertyType.getStereotype(),
                                TransactionManager.getInstance().getConnection(transactionId)));
                        assigneeProperty.setType(assigneePropertyType); // Refresh the ID
                    }
                    actionHistoryProperties = Arrays.asList(assigneeProperty);
                }

                ExtensionFactory.getActionExtension().createActionHistory(folioId,
                                                                          "assignToUser",
                                                                          userId,
                                                                          role,
                                                                          actionHistoryProperties,
                                                                          transactionId);
            }
            
            // Register event
            for (Long folioId : folioIds) {
                if (previousAssignees.containsKey(folioId)) {
                    ExtensionFactory.getPublishExtension().registerUserAssignment(
                            folioId,
                            previousAssignees.get(folioId),
                            transactionId);
                }
            }

        } catch (final DAOInputException e) {
            logException(e, METHOD_NAME);
            if (e.getReason() == CFReason.FOLIO_MANAGEMENT_LOCKED_FOLIO) {
                throwException(CLS, METHOD_NAME, HttpStatus.FORBIDDEN.getCode(), e.getReason(), e.getArgs());
            } else if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }

        } catch (final DAOException e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

        } catch (final RestException e) {
            throw e;

        } catch (final Exception f) {
            logException(f, METHOD_NAME);
            CFReason.UNKNOWN_ERROR.log(new Object[] { f.getLocalizedMessage() }, f, _logger, CLS, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
            
        } finally {
            completeTransaction(transactionId);
        }

        _logger.exiting(CLS, METHOD_NAME);
        return Response.ok().build();
    }

    /**
     * Add a note
     * 
     * @param pojo the note pojo
     * @param folioIds the list of folio identifiers
     * @param documentIds the list document identifiers
     *
     * @return An HTTP status of the action.
     * @throws DAOException on error
     * @throws RestException on error
     *
     */
    @POST
    @Path("/action/addNote")
    @Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response addNote(final Note pojo,
                            final @QueryParam("folioId") List<Long> folioIds,
                            final @QueryParam("documentId") List<Long> documentIds)
                                    throws DAOException, RestException {
        final String METHOD_NAME = "addNote";
        _logger.entering(CLS, METHOD_NAME, new Object[] { folioIds });

        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                           METHOD_NAME,
                           HttpStatus.UNAUTHORIZED.getCode(),
                           CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                           new Object[] { role });
        }

        NoteResource noteResource = new NoteResource(sec, httpHeaders, httpRequest, role);
        // The authorisation check above is the only check made here. Validation and persistence
        // are handled by NoteResource.
        Response response = noteResource.addNote(pojo, role, folioIds, documentIds, true, null);

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Remove a note
     * 
     * @param folioId the folio identifier
     * @param noteId the note identifier
     * @param removeReferences whether to remove references
     *
     * @return An HTTP status of the action.
     * @throws DAOException on error
     * @throws RestException on error
     *
     */
    @POST
    @Path("/action/removeNote")
    public Response removeNote(final @QueryParam("folioId") Long folioId,
                               final @QueryParam("noteId") Long noteId,
                               final @DefaultValue("false") @QueryParam("removeRefs") boolean removeReferences)
                                       throws DAOException, RestException {
        final String METHOD_NAME = "removeNote";
        _logger.entering(CLS, METHOD_NAME, new Object[] { noteId });

        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                           METHOD_NAME,
                           HttpStatus.UNAUTHORIZED.getCode(),
                           CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                           new Object[] { role });
        }

        NoteResource noteResource = new NoteResource(sec, httpHeaders, httpRequest, role);
        Response response = noteResource.removeNote(role, folioId, noteId, removeReferences);

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Add a related object resource.  Note that when you assertively add a related object resource, it is not
     * a "detected" resource.
     * 
     * @param pojos the related objects
     * @param folioId the folio identifier
     *
     * @return An HTTP status of the action.
     * @throws DAOException on error
     * @throws RestException on error
     *
     */
    @POST
    @Path("/action/addRelatedObject")
    @Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response addRelatedObject(List<RelatedObject> pojos,
                                     final @QueryParam("folioId") Long folioId)
                                             throws DAOException, RestException {
        final String METHOD_NAME = "addRelatedObject";
        _logger.entering(CLS, METHOD_NAME, new Object[] { pojos, folioId });

        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                           METHOD_NAME,
                           HttpStatus.UNAUTHORIZED.getCode(),
                           CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                           new Object[] { role });
        }

        // Ensure non-detected, non-permanent and non-suppressed
        if (pojos != null) {
            // Folios added through this endpoint are always stored as not detected, not permanent
            // and not suppressed, whatever the client sent.
            for (RelatedObject pojo : pojos) {
                pojo.setDetected(false);
                pojo.setPermanent(false);
                pojo.setSuppressed(false);
            }
        }

        RelatedObjectResource resource = new RelatedObjectResource(sec, httpHeaders, httpRequest, role);
        Response response = resource.addRelatedObject(pojos, role, folioId, true, null, true);

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Remove a related object resource
     * 
     * @param pojos the related objects
     * @param folioId the folio identifier
     *
     * @return An HTTP status of the action.
     * @throws DAOException on error
     * @throws RestException on error
     *
     */
    @POST
    @Path("/action/removeRelatedObject")
    @Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response removeRelatedObject(List<RelatedObject> pojos,
                                        final @QueryParam("folioId") Long folioId)
                                                throws DAOException, RestException {
        final String METHOD_NAME = "removeRelatedObject";
        _logger.entering(CLS, METHOD_NAME, new Object[] { pojos, folioId });

        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                           METHOD_NAME,
                           HttpStatus.UNAUTHORIZED.getCode(),
                           CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                           new Object[] { role });
        }

        RelatedObjectResource resource = new RelatedObjectResource(sec, httpHeaders, httpRequest, role);
        Response response = resource.removeRelatedObject(role, folioId, pojos);

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Add a value assessment resource
     * 
     * @param pojo the value assessment
     * @param folioId the folio identifier
     *
     * @return An HTTP status of the action.
     * @throws DAOException on error
     * @throws RestException on error
     *
     */
    @POST
    @Path("/action/addValueAssessment")
    @Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response addValueAssessment(ValueAssessment pojo,
                                       final @QueryParam("folioId") Long folioId)
                                               throws DAOException, RestException {
        final String METHOD_NAME = "addValueAssessment";
        _logger.entering(CLS, METHOD_NAME, new Object[] { pojo, folioId });

        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                           METHOD_NAME,
                           HttpStatus.UNAUTHORIZED.getCode(),
                           CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                           new Object[] { role });
        }

        ValueAssessmentResource resource = new ValueAssessmentResource(sec, httpHeaders, httpRequest, role);
        Response response = resource.addValueAssessment(pojo, role, folioId);

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Remove a value assessment resource
     * 
     * @param folioId the folio identifier
     * @param valueAssessmentId the value assessment identifier
     *
     * @return An HTTP status of the action.
     * @throws DAOException on error
     * @throws RestException on error
     *
     */
    @POST
    @Path("/action/removeValueAssessment")
    @Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response removeValueAssessment(@QueryParam("folioId") Long folioId,
                                          @QueryParam("id") final Long valueAssessmentId)
                                                  throws DAOException, RestException {
        final String METHOD_NAME = "removeValueAssessment";
        _logger.entering(CLS, METHOD_NAME, new Object[] { folioId });

        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                           METHOD_NAME,
                           HttpStatus.UNAUTHORIZED.getCode(),
                           CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                           new Object[] { role });
        }

        ValueAssessmentResource resource = new ValueAssessmentResource(sec, httpHeaders, httpRequest, role);
        Response response = resource.removeValueAssessment(role, folioId, valueAssessmentId);

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Add a relationship between two objects.
     * 
     * @param relationships the relationships
     *
     * @return An HTTP status of the action.
     * @throws DAOException on error
     * @throws RestException on error
     *
     */
    @POST
    @Path("/action/addRelationship")
    @Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response addFolioRelationship(List<Relationship> relationships)
            throws DAOException, RestException {
        final String METHOD_NAME = "addFolioRelationship";
        _logger.entering(CLS, METHOD_NAME, new Object[] { relationships });

        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                           METHOD_NAME,
                           HttpStatus.UNAUTHORIZED.getCode(),
                           CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                           new Object[] { role });
        }

        RelationshipResource resource = new RelationshipResource(sec, httpHeaders, httpRequest, role);
        Response response = resource.addRelationship(relationships, role);

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Remove a relationship between two objects.
     * 
     * @param relationshipIds the relationship identifiers
     *
     * @return An HTTP status of the action.
     * @throws DAOException on error
     * @throws RestException on error
     *
     */
    @POST
    @Path("/action/removeRelationship")
    public Response removeFolioRelationship(final @QueryParam("relationshipId") List<Long> relationshipIds)
            throws DAOException, RestException {
        final String METHOD_NAME = "removeFolioRelationship";
        _logger.entering(CLS, METHOD_NAME, new Object[] { relationshipIds });

        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                           METHOD_NAME,
                           HttpStatus.UNAUTHORIZED.getCode(),
                           CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                           new Object[] { role });
        }

        RelationshipResource resource = new RelationshipResource(sec, httpHeaders, httpRequest, role);
        Response response = resource.removeRelationship(role, relationshipIds);

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Add a property to a folio
     * 
     * @param pojo the property pojo
     * @param folioId the folio identifier
     *
     * @return An HTTP status of the action.
     * @throws DAOException on error
     *
     */
    @POST
    @Path("/action/addProperty")
    @Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response addProperty(final Property pojo,
                                final @QueryParam("folioId") Long folioId)
                                        throws DAOException {

        final String METHOD_NAME = "addProperty";
        _logger.entering(CLS, METHOD_NAME, new Object[] { pojo, folioId });

        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                           METHOD_NAME,
                           HttpStatus.UNAUTHORIZED.getCode(),
                           CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                           new Object[] { role });
        }

        PropertyResource resource = new PropertyResource(sec, httpHeaders, httpRequest, role);
        Response response = resource.addProperty(pojo, role, folioId);

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Remove a property from a folio
     *
     * @param folioId the folio identifier
     * @param propertyTypeId the property identifier
     *
     * @return An HTTP status of the action.
     * @throws DAOException on error
     * @throws RestException on error
     *
     */
    @POST
    @Path("/action/removeProperty")
    @Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })

    public Response removeProperty(@QueryParam("folioId") Long folioId,
                                   @QueryParam("typeId") Long propertyTypeId)
            throws DAOException, RestException {
        final String METHOD_NAME = "removeProperty";
        _logger.entering(CLS, METHOD_NAME, new Object[] { folioId, propertyTypeId });

        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                           METHOD_NAME,
                           HttpStatus.UNAUTHORIZED.getCode(),
                           CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                           new Object[] { role });
        }

        PropertyResource resource = new PropertyResource(sec, httpHeaders, httpRequest, role);
        Response response = resource.removeProperty(role, folioId, propertyTypeId);

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Modify a folio property.
     * 
     * @param pojo the property pojo
     * @param folioId the folio identifier
     * @param propertyId the property identifier
     *
     * @return An HTTP status of the action.
     * @throws DAOException on error
     * @throws RestException on error
     *
     */
    @POST
    @Path("/action/modifyProperty")
    @Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })

    public Response modifyProperty(final Property pojo,
                                   final @QueryParam("folioId") Long folioId,
                                   final @QueryParam("typeId") Long propertyId)
                                           throws DAOException, RestException {
        final String METHOD_NAME = "modifyProperty";
        _logger.entering(CLS, METHOD_NAME, new Object[] { pojo, folioId, propertyId });

        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                           METHOD_NAME,
                           HttpStatus.UNAUTHORIZED.getCode(),
                           CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                           new Object[] { role });
        }

        PropertyResource resource = new PropertyResource(sec, httpHeaders, httpRequest, role);
        Response response = resource.modifyProperty(pojo, role, folioId, propertyId);

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Add a document reference.
     *
     * @param folioId the folioId
     * @param documentId the document identifier
     * @param noteId the note identifier
     *
     * @return An HTTP status of the action.
     * @throws DAOException on error
     * @throws RestException on error
     *
     */
    @POST
    @Path("/action/addDocumentReference")
    public Response addDocumentReference(@QueryParam("folioId") final Long folioId,
                                         @QueryParam("documentId") final Long documentId,
                                         @QueryParam("noteId") final Long noteId)
                                                 throws DAOException, RestException {
        final String METHOD_NAME = "addDocumentReference";
        _logger.entering(CLS, METHOD_NAME, new Object[] { folioId, documentId });

        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                           METHOD_NAME,
                           HttpStatus.UNAUTHORIZED.getCode(),
                           CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                           new Object[] { role });
        }

        // Add document reference by folioId and documentId
        DocumentResource resource = new DocumentResource(sec, httpHeaders, httpRequest, role);
        Response response = resource.addDocumentReference(role, folioId, documentId, noteId, null, true);

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Remove a document reference.
     * 
     * @param folioId the folioId
     * @param documentId the document identifier
     * 
     * @return An HTTP status of the action.
     * @throws DAOException on error
     * @throws RestException on error
     *
     */
    @POST
    @Path("/action/removeDocumentReference")
    public Response removeDocumentReference(@QueryParam("folioId") final Long folioId,
                                            @QueryParam("documentId") final Long documentId)
                                                    throws DAOException, RestException {
        final String METHOD_NAME = "removeDocumentReference";
        _logger.entering(CLS, METHOD_NAME, new Object[] { folioId, documentId });

        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                           METHOD_NAME,
                           HttpStatus.UNAUTHORIZED.getCode(),
                           CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                           new Object[] { role });
        }

        // Remove document reference by folioId and documentId
        DocumentResource resource = new DocumentResource(sec, httpHeaders, httpRequest, role);
        Response response = resource.removeDocumentReference(role, folioId, documentId, null, true);

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /***
     * Modify a document reference.
     * 
     * @param folioId the folio identifier
     * @param documentId the document identifier
     * @param noteId the note identifier
     *
     * @return An HTTP status of the action.
     * @throws DAOException on error
     * @throws RestException on error
     *
     */
    @POST
    @Path("/action/modifyDocumentReference")
    public Response modifyDocumentReference(@QueryParam("folioId") final Long folioId,
                                            @QueryParam("documentId") final Long documentId,
                                            @QueryParam("noteId") final Long noteId)
                                                    throws DAOException, RestException {
        final String METHOD_NAME = "modifyDocumentReference";
        _logger.entering(CLS, METHOD_NAME, new Object[] { folioId, documentId, noteId });

        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                           METHOD_NAME,
                           HttpStatus.UNAUTHORIZED.getCode(),
                           CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                           new Object[] { role });
        }

        // Modify document reference by folioId and documentId
        DocumentResource resource = new DocumentResource(sec, httpHeaders, httpRequest, role);
        Response response = resource.modifyDocumentReference(role, folioId, documentId, noteId, null, true);

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /***
     * Add a document.
     * 
     * @param context the servlet context
     * @param folioIds the list of folio identifiers
     * @param noteId the note identifier
     * @param imp the multipart form
     *
     * @return An HTTP status of the action.
     * @throws DAOException on error
     * @throws RestException on error
     *
     */
    @POST
    @Path("/action/addDocument")
    public Response addDocument(@Context final ServletContext context,
                                @QueryParam("folioId") final List<Long> folioIds,
                                @QueryParam("noteId") final Long noteId,
                                final InMultiPart imp)
                                        throws DAOException, RestException {
        final String METHOD_NAME = "addDocument";
        _logger.entering(CLS, METHOD_NAME, new Object[] { context, folioIds, noteId, imp });

        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                           METHOD_NAME,
                           HttpStatus.UNAUTHORIZED.getCode(),
                           CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                           new Object[] { role });
        }

        DocumentResource resource = new DocumentResource(sec, httpHeaders, httpRequest, role);
        Response response = resource.addDocument(context, role, folioIds, noteId, imp, null, true);

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Remove document information, based on the input parameters.
     * 
     * @param folioId the folio identifier
     * @param documentId the document identifier
     * @param noteId the note identifier
     *
     * @return An HTTP status of the action
     * @throws DAOException on error
     * @throws RestException on error
     *
     */
    @POST
    @Path("/action/removeDocument")
    public Response removeDocument(final @QueryParam("folioId") Long folioId,
                                   final @QueryParam("documentId") Long documentId,
                                   final @QueryParam("noteId") Long noteId)
                                           throws DAOException, RestException {
        final String METHOD_NAME = "removeDocument";
        _logger.entering(CLS, METHOD_NAME, new Object[] { folioId, documentId, noteId });

        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                           METHOD_NAME,
                           HttpStatus.UNAUTHORIZED.getCode(),
                           CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                           new Object[] { role });
        }

        DocumentResource resource = new DocumentResource(sec, httpHeaders, httpRequest, role);
        Response response = resource.removeDocument(role, folioId, documentId, noteId, null, true);

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Place a pessimistic lock on a folio.
     * 
     * @param folioId The folio identifier
     * 
     * @return The locked folio.
     * @throws DAOException on error
     *
     */
    @POST
    @Path("/action/lockFolio")
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response lockFolio(@QueryParam("folioId") final Long folioId)
            throws DAOException {
        final String METHOD_NAME = "lockFolio";
        _logger.entering(CLS, METHOD_NAME, new Object[] { folioId });

        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                    METHOD_NAME,
                    HttpStatus.UNAUTHORIZED.getCode(),
                    CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                    new Object[] { role });
        }

        UUID transactionId = null;
        String userId = sec != null && sec.getUserPrincipal() != null ? sec.getUserPrincipal().getName() : null;
        Folio pojo = null;

        try {
            // Check required params
            if (folioId == null) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] { "folioId",
                        "undefined" });
            }

            // Validate lock action
            ExtensionFactory.getActionExtension().validateAction("lock", role, folioId, false);

            // Find the folios currently locked by the user
            MultivaluedMap<String, String> queryParms = new CFMultivaluedMap();
            // The user's locked folios are found by a search outside the transaction, with
            // augmentation off, since only their identities are needed.
            queryParms.add("lockedBy", userId);
            queryParms.add("augment", "NONE");
            Response response = super.search(queryParms, new SearchRequest());
            List<Folio> lockedFolios = ((SearchResponse<Folio>) response.getEntity()).getData();

            // Clear all pending locks for user
            transactionId = TransactionManager.getInstance().startTransaction();
            List<Long> unlockedIds = ExtensionFactory.getLockingExtension().removeAllLocksForUser(userId,
                    role,
                    folioId,
                    lockedFolios,
                    transactionId);
            // Update folio timestamp
            ExtensionFactory.getActionExtension().updateFolioTimestamp(folioId, transactionId);

            // Lock folio
            Folio folio = dao.getNoAugment(folioId, true, transactionId); // Retrieve pre-lock entity
            boolean requiresNotification = ExtensionFactory.getLockingExtension().addOrUpdateLockForUser(userId,
                    role,
                    folioId,
                    folio,
                    transactionId,
                    this.getClass().getName().contentEquals(CLS));

            // Perform auto assignment
            String previousAssignee = null;
            if (folio != null) {
                previousAssignee = folio.getAssignee();
            }
            boolean isAutoAssigned = autoAssign(role, folioId, userId, previousAssignee, transactionId);

            // Retrieve folio
            MultivaluedMap<String, String> roleQueryParms = new CFMultivaluedMap();
            // Unlike getFull, the role is added even when null.
            roleQueryParms.add("role", role);
            pojo = super.get(folioId, roleQueryParms, false, transactionId);

            // Review response
            if (pojo == null) {
                throwException(CLS,
                        METHOD_NAME,
                        HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                        CFReason.INTERNAL_SERVER_ERROR);
            }

            // Notify UI if required
            for (Long unlockedId : unlockedIds) {
                ExtensionFactory.getPublishExtension().registerFolioEvent(
                                                                "update",
                                                                unlockedId,
                                                                transactionId);
            }
            // The folio event is registered only when the lock change needs a notification or the
            // folio was auto-assigned.
            if (requiresNotification || isAutoAssigned) {
                ExtensionFactory.getPublishExtension().registerGetFolio(folioId, previousAssignee, isAutoAssigned, transactionId);
            }

        } catch (final DAOInputException e) {
            logException(e, METHOD_NAME);
            if (e.getReason() == CFReason.FOLIO_MANAGEMENT_LOCKED_FOLIO) {
                throwException(CLS, METHOD_NAME, HttpStatus.FORBIDDEN.getCode(), e.getReason(), e.getArgs());
            } else if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }

        } catch (final DAOException e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

        } catch (final RestException e) {
            throw e;

        } catch (final Exception f) {
            logException(f, METHOD_NAME);
            CFReason.UNKNOWN_ERROR.log(new Object[] { f.getLocalizedMessage() }, f, _logger, CLS, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

        } finally {
            completeTransaction(transactionId);
        }

        _logger.exiting(CLS, METHOD_NAME);
        return Response.ok(pojo).build();
    }

    /**
     * Unlock a folio.
     *
     * @param folioId The folio identifier
     * 
     * @return An HTTP status of the action.
     * @throws DAOException on error
     * @throws RestException on error
     *
     */
    @POST
    @Path("/action/unlockFolio")
    public Response unlockFolio(@QueryParam("folioId") final Long folioId)
            throws DAOException, RestException {
        final String METHOD_NAME = "unlockFolio";
        _logger.entering(CLS, METHOD_NAME, new Object[] { folioId });

        // Check privileges required for service invocation
        if (!isUserInRole()) {
            throwException(CLS,
                    METHOD_NAME,
                    HttpStatus.UNAUTHORIZED.getCode(),
                    CFReason.WORKFLOW_MANAGEMENT_UNAUTHORIZED,
                    new Object[] { role });
        }

        UUID transactionId = null;
        String userId = sec != null && sec.getUserPrincipal() != null ? sec.getUserPrincipal().getName() : null;

        try {
            // Check required params
            if (role == null) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] { "role",
                        "undefined" });
            }
            if (folioId == null) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] { "folioId",
                        "undefined" });
            }

            // Unlock only if locked
            Folio folio = dao.getNoAugment(folioId, true, null);
            if (ExtensionFactory.getLockingExtension().isLocked(folio)) {
                // If the folio is not locked by the current user, validate the user may unlock it.
                if (!ExtensionFactory.getLockingExtension().isLockedBy(folio, userId)) {
                    ExtensionFactory.getActionExtension().validateAction("unlock", role, folioId, false);
                }

                // Remove lock on folio
                transactionId = TransactionManager.getInstance().startTransaction();
                ExtensionFactory.getLockingExtension().removeLockOnResource(userId, role, folioId, transactionId, true, true);

                // Register event
                ExtensionFactory.getPublishExtension().registerFolioEvent(
                                                                "update",
                                                                folioId,
                                                                transactionId);
                
                ExtensionFactory.getPublishExtension().registerFolioEvent(
                                                                "unlock",
                                                                folioId,
                                                                transactionId);
            }

        } catch (final DAOInputException e) {
            logException(e, METHOD_NAME);
            if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }

        } catch (final DAOException e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

        } catch (final RestException e) {
            throw e;

        } catch (final Exception f) {
            logException(f, METHOD_NAME);
            CFReason.UNKNOWN_ERROR.log(new Object[] { f.getLocalizedMessage() }, f, _logger, CLS, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

        } finally {
            completeTransaction(transactionId);
        }

        _logger.exiting(CLS, METHOD_NAME);
        return Response.ok().build();
    }

    /**
     * Perform auto-assignment.
     *
     * @param role - The user role
     * @param folioId - The identifier of the folio being locked
     * @param userId - The current user
     * @param previousAssignee - The assignee before locking
     * @param transactionId - The transaction ID
     * 
     * @return the result of the auto-assignment.
     * @throws RestException on error
     *
     */
    protected boolean autoAssign(final String role,
                                 final Long folioId,
                                 final String userId,
                                 final String previousAssignee,
                                 final UUID transactionId)
            throws RestException {
        final String METHOD_NAME = "autoAssign";
        _logger.entering(CLS, METHOD_NAME, new Object[] { role, folioId, userId, previousAssignee, transactionId });

        try {
            // Determine whether auto-assignment should be performed
            if (!ExtensionFactory.getActionExtension().validateAutoAssign(role)) {
                _logger.exiting(CLS, METHOD_NAME, false);
                return false;
            }

            // Already assigned to current user
            if (userId.equalsIgnoreCase(previousAssignee)) {
                _logger.exiting(CLS, METHOD_NAME, false);
                return false;
            }

            // Perform auto-assignment if there is no assignee
            Folio pojo = new Folio();
            // Auto-assignment runs only when the folio has no assignee. A folio assigned to
            // someone else is left alone, but the method still returns true.
            if (previousAssignee == null) {
                // Assign Folio to Lock Owner
                pojo.setAssignee(userId);
                MultivaluedMap<String, String> queryParms = new CFMultivaluedMap();
                queryParms.add("ignoreProps", "true");
                super.update(queryParms, folioId, pojo, transactionId);

                // Add action history entry
                List<Property> actionHistoryProperties = null;
                if (!this.role.equals("testRole")) {
                    PropertyType assigneePropertyType = new PropertyType();
                    assigneePropertyType.setStereotype("assignee");
                    Property assigneeProperty = new Property();
                    assigneeProperty.setType(assigneePropertyType);
                    assigneeProperty.setValue(userId);
                    IStereotypeTranslator translator = new CreateStereotypeTranslator();
                    if (assigneePropertyType.getId() == null || assigneePropertyType.getId() < 1) {
                        assigneePropertyType.setId(translator.getIdFromStereotype(StereotypeLookupType.FOLIO_ACTION_HISTORY_PROPERTY_TYPE,
                                assigneePropertyType.getStereotype(),
                                TransactionManager.getInstance().getConnection(transactionId)));
                        assigneeProperty.setType(assigneePropertyType); // Refresh the ID
                    }
                    actionHistoryProperties = Arrays.asList(assigneeProperty);
                }
                ExtensionFactory.getActionExtension().invokeHandlers("autoAssign",
                                                                     folioId,
                                                                     null,
                                                                     Arrays.asList(userId),
                                                                     httpRequest,
                                                                     role,
                                                                     transactionId);
                ExtensionFactory.getActionExtension().createActionHistory(folioId,
                                                                          "autoAssign",
                                                                          userId,
                                                                          role,
                                                                          actionHistoryProperties,
                                                                          transactionId);
            }

        } catch (final DAOInputException e) {
            logException(e, METHOD_NAME);
            if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }

        } catch (final DAOException e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

        } catch (final RestException e) {
            throw e;

        } catch (final Exception f) {
            logException(f, METHOD_NAME);
            CFReason.UNKNOWN_ERROR.log(new Object[] { f.getLocalizedMessage() }, f, _logger, CLS, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

        }

        // True means the role allows auto-assignment and the folio was not already the user's. It
        // does not guarantee that an update happened.
        _logger.exiting(CLS, METHOD_NAME, true);
        return true;
    }

    @Override
    protected Folio getIdAsPojo(final Long id) {
        final String METHOD_NAME = "getIdAsPojo";
        _logger.entering(CLS, METHOD_NAME, id);
        Folio pojo = new Folio();
        pojo.setId(id);
        _logger.exiting(CLS, METHOD_NAME, pojo);
        return pojo;
    }
}
