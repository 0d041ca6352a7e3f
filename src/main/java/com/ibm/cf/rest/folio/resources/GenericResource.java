/*
 * Provides the shared request handling for folio REST resources: DAO calls wrapped with entry and
 * exit logging, error mapping and transaction handling. The public read entry points getFull,
 * getSummary and search each open a transaction, delegate to the protected get or search, and end
 * the transaction in a finally block. create, update and delete instead run inside a transaction
 * supplied by the caller, which must later finish it with completeTransaction so that events
 * registered under it are published or dropped. In every wrapper, DAOInputException passes through
 * unchanged so the subclass can pick a 4xx status; DAOException and other failures are logged and
 * turned into 500 through throwException. The dao and pojoClass fields, set once by a constructor,
 * are shared by all methods, and marshall and unmarshall also read the inherited header and
 * security context fields.
 */
package com.ibm.cf.rest.folio.resources;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.CFXmlObject;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.generic.GenericDAO;
import com.ibm.cf.dao.generic.TransactionManager;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.RestUtil;
import com.ibm.cf.rest.folio.extensions.ExtensionFactory;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.xml.bind.JAXBException;

import org.apache.wink.common.http.HttpStatus;

/**
 * Base class for folio REST resources. T is the DAO and S is the pojo type it handles. It wraps
 * DAO calls with logging, mapping of errors to HTTP statuses, and transaction handling. The bound
 * of T is the raw GenericDAO: the REST runtime resolves the type variables of a resource's fields
 * in order and cannot resolve S inside the bound of T, and would ignore every folio resource.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class GenericResource<T extends GenericDAO, S>
        extends AbstractResource {

    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n"
                    + "(C) Copyright Examplesoft Corp. 2013, 2017  All Rights Reserved\n\n"
                    + "US Government Users Restricted Rights - Use, duplication or\ndisclosure "
                    + "restricted by GSA ADP Schedule Contract with\nExamplesoft Corp.\n\n";

    private static final String CLS = GenericResource.class.getName();

    // Every persistence call in this class goes through this DAO. Because its type is the raw
    // GenericDAO, its results are cast to S.
    protected T dao = null;
    // The target class that unmarshall parses request text into.
    protected Class<S> pojoClass = null;

    // Sets only the DAO and pojo class and leaves the inherited request context fields as they
    // are.
    public GenericResource(T dao, Class<S> pojoClass) {
        this.pojoClass = pojoClass;
        this.dao = dao;
    }

    // Fills in the inherited security context, headers, servlet request and role as well, for
    // callers that build the resource by hand.
    public GenericResource(SecurityContext sec, HttpHeaders httpHeaders,
            HttpServletRequest httpRequest, String role, T dao, Class<S> pojoClass) {
        this.pojoClass = pojoClass;
        this.dao = dao;
        this.sec = sec;
        this.httpHeaders = httpHeaders;
        this.httpRequest = httpRequest;
        this.role = role;
    }

    // Returns the full form of one object (isSummary false) inside a transaction that this method
    // owns.
    public Response getFull(MultivaluedMap<String, String> queryParms, @PathParam("id") Long id)
            throws SQLException, DAOException, DAOInputException {
        final String METHOD_NAME = "getFull";
        _logger.entering(CLS, METHOD_NAME, new Object[]{queryParms, id});

        String result = null;
        UUID transactionId = null;
        S pojo = null;

        try {
            transactionId = TransactionManager.getInstance().startTransaction();

            pojo = get(id, queryParms, false, transactionId);
            // A DAO that returns nothing for the id is reported as 500 with the internal error
            // reason, not as 404.
            if (pojo == null) {
                throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                        CFReason.INTERNAL_SERVER_ERROR);
            }
        } finally {
            // Reads end the transaction directly rather than through completeTransaction, so no
            // registered events are published or dropped here.
            TransactionManager.getInstance().endTransaction(transactionId);
        }

        _logger.exiting(CLS, METHOD_NAME, result);
        return Response.ok(pojo).build();
    }

    // Same flow as getFull but asks the DAO for the summary form (isSummary true).
    public Response getSummary(MultivaluedMap<String, String> queryParms, @PathParam("id") Long id)
            throws SQLException, DAOException, DAOInputException {
        final String METHOD_NAME = "getSummary";
        _logger.entering(CLS, METHOD_NAME, new Object[]{queryParms, id});

        String result = null;
        UUID transactionId = null;
        S pojo = null;

        try {
            transactionId = TransactionManager.getInstance().startTransaction();

            pojo = get(id, queryParms, true, transactionId);
            if (pojo == null) {
                throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                        CFReason.INTERNAL_SERVER_ERROR);
            }
        } finally {
            TransactionManager.getInstance().endTransaction(transactionId);
        }

        _logger.exiting(CLS, METHOD_NAME, result);
        return Response.ok(pojo).build();
    }

    // Entry point that subclasses call after adding their scoping parameters to queryParms. It
    // opens and ends its own transaction around the protected search.
    public Response search(MultivaluedMap<String, String> queryParms, SearchRequest request)
            throws SQLException, DAOException, DAOInputException {
        final String METHOD_NAME = "search";
        _logger.entering(CLS, METHOD_NAME, new Object[]{queryParms, request});

        String result = null;
        UUID transactionId = null;
        SearchResponse<S> response = null;

        try {
            transactionId = TransactionManager.getInstance().startTransaction();

            // Resolves to the protected three-argument overload, which validates the request and
            // calls the DAO.
            response = search(queryParms, request, transactionId);
            if (response == null) {
                throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                        CFReason.INTERNAL_SERVER_ERROR);
            }
        } finally {
            TransactionManager.getInstance().endTransaction(transactionId);
        }

        _logger.exiting(CLS, METHOD_NAME, result);
        return Response.ok(response).build();
    }

    // Runs inside the caller's transaction and does not end it. The response body carries only the
    // new id, built by the subclass's getIdAsPojo.
    public Response create(S pojo, UUID transactionId) throws DAOInputException {
        final String METHOD_NAME = "create";
        _logger.entering(CLS, METHOD_NAME, new Object[]{pojo, transactionId});

        Long id = null;
        S idPojo = null;

        try {
            // The DAO returns the generated key of the new row, which getIdAsPojo wraps so that
            // clients learn the id without a second read.
            id = dao.create(pojo, transactionId);
            idPojo = getIdAsPojo(id);
        } catch (DAOInputException e) {
            // Input errors are caught first, so they reach the caller unchanged instead of being
            // turned into a 500 by the DAOException catch below.
            throw e;
        } catch (DAOException e) {
            logException(e, "create");
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        } catch (RestException e) {
            throw e; // rethrow it, and do not log it.
        } catch (Exception e) {
            logException(e, "create");
            CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS,
                    "create");
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        }

        _logger.logp(Level.FINE, CLS, METHOD_NAME, "Created pojo [{0}]", pojo);
        _logger.exiting(CLS, METHOD_NAME);
        return Response.ok(idPojo).build();
    }

    // Passes the row id, the pojo and any extra key parameters straight to the DAO inside the
    // caller's transaction. On success the response is an empty 200.
    public Response update(MultivaluedMap<String, String> queryParms, @PathParam("id") Long id,
            S pojo, UUID transactionId) throws DAOInputException {
        final String METHOD_NAME = "update";
        _logger.entering(CLS, METHOD_NAME, new Object[]{queryParms, id, pojo, transactionId});

        try {
            dao.update(id, pojo, queryParms, transactionId);
            _logger.logp(Level.FINE, CLS, METHOD_NAME, "Updated pojo [{0}]", pojo);
        } catch (DAOInputException e) {
            throw e;
        } catch (DAOException e) {
            logException(e, "update");
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        } catch (RestException e) {
            throw e; // rethrow it, and do not log it.
        } catch (Exception e) {
            logException(e, "update");
            CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS,
                    "update");
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        }

        _logger.exiting(CLS, METHOD_NAME);
        return Response.ok().build();
    }

    // Deletes the row with the given id inside the caller's transaction. As with update, the
    // caller ends the transaction and receives an empty 200 on success.
    public Response delete(MultivaluedMap<String, String> queryParms, @PathParam("id") Long id,
            UUID transactionId) throws DAOInputException {
        final String METHOD_NAME = "delete";
        _logger.entering(CLS, METHOD_NAME, new Object[]{queryParms, id, transactionId});

        try {
            dao.delete(id, queryParms, transactionId);
            _logger.logp(Level.FINE, CLS, METHOD_NAME, "Deleted [{0}]", id);
        } catch (DAOInputException e) {
            throw e;
        } catch (DAOException e) {
            logException(e, "delete");
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        } catch (RestException e) {
            throw e; // rethrow it, and do not log it.
        } catch (Exception e) {
            logException(e, "delete");
            CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS,
                    "delete");
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        }

        _logger.exiting(CLS, METHOD_NAME);
        return Response.ok().build();
    }

    // Fetches one object by id within the given transaction. The isSummary flag selects between
    // the DAO's summary and full forms.
    protected S get(Long id, MultivaluedMap<String, String> queryParms, boolean isSummary,
            UUID transactionId) throws DAOInputException {
        final String METHOD_NAME = "get";
        _logger.entering(CLS, METHOD_NAME,
                new Object[]{id, queryParms, isSummary, transactionId});

        S pojo = null;

        try {
            // The unchecked cast is needed because dao is a raw GenericDAO and its get returns
            // Object.
            pojo = (S) dao.get(id, queryParms, isSummary, transactionId);
            _logger.logp(Level.FINE, CLS, METHOD_NAME, "Retrieved pojo [{0}]", pojo);
        } catch (DAOInputException e) {
            throw e;
        } catch (DAOException e) {
            logException(e, "get");
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        } catch (RestException e) {
            throw e; // rethrow it, and do not log it.
        } catch (Exception e) {
            logException(e, "get");
            CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS,
                    "get");
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        }

        _logger.exiting(CLS, METHOD_NAME, pojo);
        return pojo;
    }

    // Validates the request and then runs the DAO search. The summary flag comes from the request
    // body, not from a separate parameter.
    protected SearchResponse<S> search(MultivaluedMap<String, String> queryParms,
            SearchRequest request, UUID transactionId) throws DAOInputException {
        final String METHOD_NAME = "search";
        _logger.entering(CLS, METHOD_NAME, new Object[]{queryParms, request, transactionId});

        SearchResponse<S> response = null;

        try {
            // The result must replace request, because validate may return a new object when
            // request was null. Without this, request.isSummary() on the next line would fail.
            request = validate(request);
            response = dao.search(queryParms, request, request.isSummary(), transactionId);
            _logger.logp(Level.FINE, CLS, METHOD_NAME, "Retrieved pojos [{0}]", response);
        } catch (DAOInputException e) {
            throw e;
        } catch (DAOException e) {
            logException(e, "search");
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        } catch (RestException e) {
            throw e; // rethrow it, and do not log it.
        } catch (Exception e) {
            logException(e, "search");
            CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS,
                    "search");
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        }

        _logger.exiting(CLS, METHOD_NAME, response);
        return response;
    }

    // Checks sort order and paging and returns the request to use. A null request becomes an empty
    // SearchRequest, and null sort or page fields pass unchecked.
    protected SearchRequest validate(SearchRequest request) throws DAOInputException {
        final String METHOD_NAME = "validate";
        _logger.entering(CLS, METHOD_NAME, request);

        if (request == null) {
            request = new SearchRequest();
        }

        // If the sort order is defined but is neither ASC nor DESC, throw an error
        if (request.getSort() != null) {
            // The comparison is case-sensitive: "ASC" and "DESC" pass, while "asc" is rejected
            // with the arguments ["order", "asc"].
            if (request.getSort().getOrder() != null && !request.getSort().getOrder().equals("ASC")
                    && !request.getSort().getOrder().equals("DESC")) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,
                        new Object[]{"order", request.getSort().getOrder()});
            }
        }

        // If the page number is below 1 or the offset is negative, throw an error.
        if (request.getPage() != null) {
            // Page numbers count from 1, so a number of 0 is rejected with the arguments
            // ["number", "0"].
            if (request.getPage().getNumber() != null && request.getPage().getNumber() < 1) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,
                        new Object[]{"number", request.getPage().getNumber().toString()});
            }

            // An offset of 0 is allowed and -1 is rejected. The number and offset checks are
            // independent, so either can fail alone.
            if (request.getPage().getOffset() != null && request.getPage().getOffset() < 0) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,
                        new Object[]{"offset", request.getPage().getOffset().toString()});
            }
        }

        _logger.exiting(CLS, METHOD_NAME);
        return request;
    }

    // Rejects the first property that lacks a type or a value, and checks type before value. A
    // null list is accepted.
    protected void validate(List<Property> properties) throws DAOInputException {
        final String METHOD_NAME = "validate";
        _logger.entering(CLS, METHOD_NAME, properties);

        if (properties != null) {
            for (Property property : properties) {
                if (property.getType() == null) {
                    throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,
                            new Object[]{"Type", "Undefined"});
                }
                if (property.getValue() == null) {
                    throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,
                            new Object[]{"Value", "Undefined"});
                }
            }
        }

        _logger.exiting(CLS, METHOD_NAME);
    }

    // Logs an exception according to its kind. For the DAO exceptions the log level comes from the
    // reason they carry, and anything else is logged as SEVERE with its stack trace.
    protected void logException(Exception e, String methodName) {
        if (e instanceof DAOInputException || e instanceof DAOException) {
            CFReason reason = CFReason.UNKNOWN_ERROR;
            Object[] args = new Object[0];
            if (e instanceof DAOInputException) {
                reason = ((DAOInputException) e).getReason();
                args = ((DAOInputException) e).getArgs();
            } else if (e instanceof DAOException) {
                reason = ((DAOException) e).getReason();
                args = ((DAOException) e).getArgs();
            }

            if (reason.getType() == CFReason.ReasonType.I) {
                _logger.logp(Level.FINE, CLS, methodName, e.getLocalizedMessage());
            } else {
                reason.log(args, e, _logger, CLS, methodName);
            }
        } else {
            _logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
        }
    }

    // Parses request text into pojoClass using the request's media type. XML goes through JAXB via
    // CFXmlObject, and any other type, including a missing one, is read as JSON.
    protected S unmarshall(String input) {
        final String METHOD_NAME = "unmarshall";
        _logger.entering(CLS, METHOD_NAME, input);

        S unmarshalled = null;

        // Although the variable is named responseType, it holds the input media type taken from
        // the request headers.
        MediaType responseType = RestUtil.getInputMediaType(httpHeaders);
        if (RestUtil.isEquivalent(MediaType.APPLICATION_XML_TYPE, responseType)) {
            try {
                unmarshalled = CFXmlObject.unmarshal(input, pojoClass);
            } catch (JAXBException e) {
                logException(e, "unmarshall");
                CFReason.XML_PARSING_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger,
                        CLS, "unmarshall");
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(),
                        CFReason.XML_PARSING_ERROR, new Object[]{e.getLocalizedMessage()});
            }
        } else {
            // A new Jackson ObjectMapper with default settings is built on each call. Any parse
            // failure becomes a 400 whose argument is the parser's message.
            ObjectMapper om = new ObjectMapper();
            try {
                unmarshalled = om.readValue(input, pojoClass);
            } catch (Exception e) {
                logException(e, "unmarshall");
                CFReason.JSON_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS,
                        "unmarshall");
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(),
                        CFReason.JSON_ERROR, new Object[]{e.getLocalizedMessage()});
            }
        }

        _logger.exiting(CLS, METHOD_NAME, unmarshalled);
        return unmarshalled;
    }

    // Serialises the pojo in the media type the request asked for in its response headers.
    protected String marshall(S pojo) {
        final String METHOD_NAME = "marshall";
        _logger.entering(CLS, METHOD_NAME, pojo);

        String marshalled = null;

        MediaType responseType = RestUtil.getResponseMediaType(httpHeaders);
        marshalled = marshall(pojo, responseType);

        _logger.exiting(CLS, METHOD_NAME, marshalled);
        return marshalled;
    }

    // Serialises the pojo as XML when the media type is equivalent to application/xml, and as JSON
    // otherwise. JSON output goes through RestUtil.toJson with the security context and headers.
    protected String marshall(S pojo, MediaType mediaType) {
        final String METHOD_NAME = "marshall";
        _logger.entering(CLS, METHOD_NAME, new Object[]{pojo, mediaType.toString()});

        String marshalled = null;
        if (RestUtil.isEquivalent(MediaType.APPLICATION_XML_TYPE, mediaType)) {
            try {
                marshalled = CFXmlObject.marshal(pojo);
            } catch (Exception e) {
                logException(e, "marshall");
                CFReason.XML_PARSING_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger,
                        CLS, "marshall");
                // An XML serialisation failure is reported as 500, while a JSON failure in the
                // branch below is reported as 400 with the error message as its argument.
                throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                        CFReason.XML_PARSING_ERROR);
            }
        } else {
            try {
                marshalled = RestUtil.toJson(sec, httpHeaders, pojo);
            } catch (Exception e) {
                logException(e, "marshall");
                CFReason.JSON_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS,
                        "marshall");
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(),
                        CFReason.JSON_ERROR, new Object[]{e.getLocalizedMessage()});
            }
        }

        _logger.exiting(CLS, METHOD_NAME, marshalled);
        return marshalled;
    }

    // Subclasses build a pojo that carries only the identifying key set from a newly created id.
    // create returns it as the response body.
    protected abstract S getIdAsPojo(Long id);

    // Must be called once for each transaction that a mutating call started. The boolean from
    // endTransaction decides what happens to the events registered under that transaction id.
    protected void completeTransaction(UUID transactionId) throws DAOException {
        boolean isCommitted = TransactionManager.getInstance().endTransaction(transactionId);
        if (isCommitted) {
            // Events are published only after a committed transaction.
            ExtensionFactory.getPublishExtension().publishRegisteredEvents(transactionId);
        } else {
            // When the transaction did not commit, its registered events are discarded instead, so
            // nothing is announced for changes that were not kept.
            ExtensionFactory.getPublishExtension().deregisterEvents(transactionId);
        }
    }
}
