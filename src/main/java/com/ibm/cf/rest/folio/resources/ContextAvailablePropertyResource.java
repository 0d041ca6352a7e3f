/*
 * Serves REST operations on context available properties, where each row is identified by a
 * context id together with a property type. Both handlers check the required keys first and map
 * input errors to HTTP statuses before handing off to GenericResource. search passes the context
 * id as a query parameter to the inherited search, which opens and ends its own transaction.
 * update opens a transaction itself, passes the property type id as a query parameter and the
 * context id as the row id, and finishes that transaction in its finally block. getIdAsPojo builds
 * the id-only body that the inherited create returns.
 */
package com.ibm.cf.rest.folio.resources;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.ContextAvailableProperty;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folios.ContextAvailablePropertyDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.generic.TransactionManager;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.RestException;

import java.util.UUID;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.apache.wink.common.http.HttpStatus;

@Path("/folio/contextAvailableProperty")
public class ContextAvailablePropertyResource
        extends GenericResource<ContextAvailablePropertyDAO, ContextAvailableProperty> {

    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n"
                    + "(C) Copyright Examplesoft Corp. 2013, 2017  All Rights Reserved\n\n"
                    + "US Government Users Restricted Rights - Use, duplication or\ndisclosure "
                    + "restricted by GSA ADP Schedule Contract with\nExamplesoft Corp.\n\n";

    private static final String CLS = ContextAvailablePropertyResource.class.getName();

    /**
     * The DAO is created here and kept in the inherited dao field for every call this resource
     * makes.
     */
    public ContextAvailablePropertyResource() {
        super(new ContextAvailablePropertyDAO(), ContextAvailableProperty.class);
    }

    /**
     * Handles POST /search under this path. contextId is mandatory because every search is scoped
     * to one context: for example ?contextId=7 becomes the query parameter contextId="7", which
     * goes to the DAO along with the body's paging and sort.
     */
    @POST
    @Path("/search")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response search(SearchRequest request, @QueryParam("contextId") Long contextId)
            throws RestException {
        final String METHOD_NAME = "search";
        _logger.entering(CLS, METHOD_NAME, new Object[]{request, contextId});

        MultivaluedMap<String, String> queryParms = new CFMultivaluedMap();
        Response response = null;

        try {
            // A missing contextId is rejected before any transaction starts. Its reason is not
            // BASE_INVALID_OBJECT, so the catch below maps it to 400.
            if (contextId == null) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,
                        new Object[]{"contextId", "undefined"});
            } else {
                queryParms.add("contextId", contextId.toString());
            }

            response = super.search(queryParms, request);
        } catch (DAOInputException e) {
            logException(e, "search");
            // BASE_INVALID_OBJECT is mapped to 404 and every other input reason to 400.
            if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(),
                        e.getArgs());
            } else {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(),
                        e.getArgs());
            }
        } catch (RestException e) {
            // Errors that the inherited search has already turned into an HTTP error must pass
            // through here; otherwise the general catch below would recast them as 500.
            throw e; // rethrow it, and do not log it.
        } catch (Exception e) {
            // Any other failure is logged and reported as 500 with the generic internal error
            // reason.
            logException(e, "search");
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        }

        _logger.exiting(CLS, METHOD_NAME, response);
        return response;
    }

    /**
     * Handles PUT on this path. The context id and the property type in the body together select
     * the row to update, so both must be present before any database work.
     */
    @PUT
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response update(ContextAvailableProperty request) throws DAOException {
        final String METHOD_NAME = "update";
        _logger.entering(CLS, METHOD_NAME, new Object[]{request});

        Response response = null;
        UUID transactionId = null;

        // A missing body is replaced by an empty object, so it fails the context check below with
        // a 400 instead of raising a NullPointerException.
        if (request == null) {
            request = new ContextAvailableProperty();
        }

        try {
            // If the contextId was not defined, throw an error
            if (request.getContext() == null || request.getContext().getId() == null) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,
                        new Object[]{"contextId", "undefined"});
            }

            // If the propertyType was not defined, throw an error
            if (request.getPropertyType() == null || (request.getPropertyType().getId() == null
                    && request.getPropertyType().getStereotype() == null)) {
                // A property type given only by its stereotype is accepted. Only a type with
                // neither an id nor a stereotype is rejected.
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,
                        new Object[]{"propertyType", "undefined"});
            }

            // The transaction starts only after validation. Input errors above therefore leave
            // transactionId null, and the finally block has nothing to complete.
            transactionId = TransactionManager.getInstance().startTransaction();

            MultivaluedMap<String, String> queryParms = new CFMultivaluedMap();
            // The row's key is the context id and the property type id.
            Long propertyTypeId = request.getPropertyType().getId();
            // With a stereotype-only property type the id is null, and the parameter is added with
            // a null value.
            queryParms.add("propertyTypeId", propertyTypeId == null ? null : propertyTypeId.toString());
            // The context id serves as the row id. The inherited update runs inside this
            // transaction and does not end it.
            response = super.update(queryParms, request.getContext().getId(), request,
                    transactionId);
        } catch (DAOInputException e) {
            logException(e, "update");
            if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(),
                        e.getArgs());
            } else {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(),
                        e.getArgs());
            }
        } catch (Exception e) {
            // Unexpected failures are logged twice, once generically and once under UNKNOWN_ERROR
            // with their message, and are then reported as 500.
            logException(e, "update");
            CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS,
                    "update");
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        } finally {
            // completeTransaction ends the transaction and publishes or drops its registered
            // events, depending on whether it committed. It runs on both success and failure, and
            // its DAOException is why this method declares one.
            if (transactionId != null) {
                completeTransaction(transactionId);
            }
        }

        _logger.exiting(CLS, METHOD_NAME, response);
        return response;
    }

    /**
     * Builds a new property whose only content is a context carrying the given id. For example, id
     * 42 yields context.id = 42 with no property type.
     */
    @Override
    protected ContextAvailableProperty getIdAsPojo(Long id) {
        final String METHOD_NAME = "getIdAsPojo";
        _logger.entering(CLS, METHOD_NAME);

        ContextAvailableProperty pojo = new ContextAvailableProperty();
        GenericType context = new GenericType();
        context.setId(id);
        pojo.setContext(context);

        _logger.exiting(CLS, METHOD_NAME);
        return pojo;
    }
}
