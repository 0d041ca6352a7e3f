package com.ibm.cfm.style.rs;

import com.ibm.cfm.l10n.L10NUtils;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.StyleLogger;
import com.ibm.cfm.rest.BadRequestException;
import com.ibm.cfm.rest.ForbiddenException;
import com.ibm.cfm.rest.IData;
import com.ibm.cfm.rest.InternalServerErrorException;
import com.ibm.cfm.rest.RestResource;
import com.ibm.cfm.style.StyleDataService;
import com.ibm.cfm.style.StyleEntry;
import com.ibm.icu.util.ULocale;

import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

/**
 * The StyleResource endpoint is the REST API that supports HTTP GET requests for style entries.
 * The URIs to get style entries via this endpoint are paths under /styles.
 * 
 */
@Path("/styles")
public class StyleResource extends RestResource {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\n" +
            "5725-P56\n\n" +
            "(C) Copyright Example Corp. 2015  All Rights Reserved\n\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    

    /********************************** Fields ***********************************/
    /** The system logger */
    static private final ISSLogger logger = StyleLogger.singleton();

    /*********************************** Methods *********************************/

    /** Resource constructor */
    public StyleResource() {
		// The service is taken from its singleton, so every resource instance shares one
		// StyleDataService and any state it keeps.
		super();
		
		// Initialize the service object
		styleService = StyleDataService.singleton();	
	}

    /** The service implementation */
    private StyleDataService styleService = null;
    

	/** Get the entry or entries referenced by the optional standard query parameters and the parameterized REST parameters. */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
	public Response get(@Context SecurityContext sc, 
			@HeaderParam("Accept-Language") String acceptLanguage,
			@QueryParam("locale") String locale
			) {
		// All overloads use the same method name in logs, so trace output does not show which path
		// depth was requested.
		final String methodName = "get";
		// The trace flag is read once up front so the costly string concatenation of the whole
		// serialized entity is built only when tracing is on.
		final boolean isTraceEnabled = logger.isTraceEnabled();
		Response response = null;
		// A failure in locale resolution, the service query or JSON serialization is turned into
		// an error response here rather than propagated to the container.
		try {
			// Get the requested locale 
			ULocale uLocale = L10NUtils.getLocale(sc,  locale, acceptLanguage);
			
			// Create an empty entry, so the query is not narrowed by any REST parameter.
			StyleEntry queryEntry = new StyleEntry();
					
			// Send the query to the service
	        List<IData> entries = styleService.get(uLocale, sc.getUserPrincipal(), queryEntry);
	        
	        // Prepare and return the response
	        response = Response.status(HttpServletResponse.SC_OK).entity(
	        		jsonMapper.writeValueAsString(entries)).cacheControl(noCache).build();
	        // The trace line embeds the full JSON body, which can be large for the unnarrowed
	        // query that returns every entry.
	        if (isTraceEnabled)
		        logger.trace(this, methodName, "result=" + response.getStatus() + ":" + response.getEntity());
	        return response;
			
		} catch (BadRequestException e) {
			// The specific exception types are caught before Exception so that each maps to its
			// own status; moving the Exception catch first would turn every failure into a 500 and
			// would no longer compile.
			return handleException(logger, methodName, e, HttpServletResponse.SC_BAD_REQUEST);
		} catch (ForbiddenException e) {
			return handleException(logger, methodName, e, HttpServletResponse.SC_FORBIDDEN);
		} catch (InternalServerErrorException e) {
			return handleException(logger, methodName, e, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch (Exception e) {
			// Any unexpected runtime failure, including a null principal or a serialization error,
			// becomes a 500 through the shared handler.
			return handleException(logger, methodName, e, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);			
		} finally {
			// Runs on every path, including each early return from a catch block, so the trace
			// exit is always logged exactly once per call.
			logger.traceExit(this, methodName);
		}
	}

	/** Get the entry or entries referenced by the optional standard query parameters and the parameterized REST parameters. */
    @GET
    @Path("{page}")
    @Produces(MediaType.APPLICATION_JSON)
	public Response get(@Context SecurityContext sc, 
			@HeaderParam("Accept-Language") String acceptLanguage,
			@QueryParam("locale") String locale,
			@PathParam("page") String page
			) {
		// Same flow as the no-argument overload, but the query is narrowed to a single page.
		final String methodName = "get";
		final boolean isTraceEnabled = logger.isTraceEnabled();
		Response response = null;
		// Each response carries noCache, so clients and proxies always refetch; style entries may
		// differ per user principal and per locale.
		try {
			// Get the requested locale 
			ULocale uLocale = L10NUtils.getLocale(sc,  locale, acceptLanguage);
			
			// Create an entry holding the parameterized REST parameter maximal set.
			StyleEntry queryEntry = new StyleEntry(page);
					
			// Send the query to the service
	        List<IData> entries = styleService.get(uLocale, sc.getUserPrincipal(), queryEntry);
	        
	        // Prepare and return the response
	        response = Response.status(HttpServletResponse.SC_OK).entity(
	        		jsonMapper.writeValueAsString(entries)).cacheControl(noCache).build();
	        if (isTraceEnabled)
		        logger.trace(this, methodName, "result=" + response.getStatus() + ":" + response.getEntity());
	        return response;
			
		} catch (BadRequestException e) {
			return handleException(logger, methodName, e, HttpServletResponse.SC_BAD_REQUEST);
		} catch (ForbiddenException e) {
			return handleException(logger, methodName, e, HttpServletResponse.SC_FORBIDDEN);
		} catch (InternalServerErrorException e) {
			return handleException(logger, methodName, e, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch (Exception e) {
			return handleException(logger, methodName, e, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);			
		} finally {
			logger.traceExit(this, methodName);
		}
	}

	/** Get the entry or entries referenced by the optional standard query parameters and the parameterized REST parameters. */
    @GET
    @Path("{page}/{component}")
    @Produces(MediaType.APPLICATION_JSON)
	public Response get(@Context SecurityContext sc, 
			@HeaderParam("Accept-Language") String acceptLanguage,
			@QueryParam("locale") String locale,
			@PathParam("page") String page,
			@PathParam("component") String component
			) {
		// Same flow, narrowed to a page and a component.
		final String methodName = "get";
		final boolean isTraceEnabled = logger.isTraceEnabled();
		Response response = null;
		// The principal from the security context is passed to the service on every call, so
		// results can differ between users for the same path.
		try {
			// Get the requested locale 
			ULocale uLocale = L10NUtils.getLocale(sc,  locale, acceptLanguage);
			
			// Create an entry holding the parameterized REST parameter maximal set.
			StyleEntry queryEntry = new StyleEntry(page, component);
					
			// Send the query to the service
	        List<IData> entries = styleService.get(uLocale, sc.getUserPrincipal(), queryEntry);
	        
	        // Prepare and return the response
	        response = Response.status(HttpServletResponse.SC_OK).entity(
	        		jsonMapper.writeValueAsString(entries)).cacheControl(noCache).build();
	        if (isTraceEnabled)
		        logger.trace(this, methodName, "result=" + response.getStatus() + ":" + response.getEntity());
	        return response;
			
		} catch (BadRequestException e) {
			return handleException(logger, methodName, e, HttpServletResponse.SC_BAD_REQUEST);
		} catch (ForbiddenException e) {
			return handleException(logger, methodName, e, HttpServletResponse.SC_FORBIDDEN);
		} catch (InternalServerErrorException e) {
			return handleException(logger, methodName, e, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch (Exception e) {
			return handleException(logger, methodName, e, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);			
		} finally {
			logger.traceExit(this, methodName);
		}
	}

	/** Get the entry or entries referenced by the optional standard query parameters and the parameterized REST parameters. */
    @GET
    @Path("{page}/{component}/{subComponent}")
    @Produces(MediaType.APPLICATION_JSON)
	public Response get(@Context SecurityContext sc, 
			@HeaderParam("Accept-Language") String acceptLanguage,
			@QueryParam("locale") String locale,
			@PathParam("page") String page,
			@PathParam("component") String component,
			@PathParam("subComponent") String subComponent
			) {
		// Same flow, narrowed to a page, a component and a sub-component; like the shallower
		// overloads it returns the whole matching list.
		final String methodName = "get";
		final boolean isTraceEnabled = logger.isTraceEnabled();
		Response response = null;
		// The locale comes from the explicit query parameter or the Accept-Language header,
		// resolved together with the security context by L10NUtils.
		try {
			// Get the requested locale 
			ULocale uLocale = L10NUtils.getLocale(sc,  locale, acceptLanguage);
			
			// Create an entry holding the parameterized REST parameter maximal set.
			StyleEntry queryEntry = new StyleEntry(page, component, subComponent);
					
			// Send the query to the service
	        List<IData> entries = styleService.get(uLocale, sc.getUserPrincipal(), queryEntry);
	        
	        // Prepare and return the response
	        response = Response.status(HttpServletResponse.SC_OK).entity(
	        		jsonMapper.writeValueAsString(entries)).cacheControl(noCache).build();
	        if (isTraceEnabled)
		        logger.trace(this, methodName, "result=" + response.getStatus() + ":" + response.getEntity());
	        return response;
			
		} catch (BadRequestException e) {
			return handleException(logger, methodName, e, HttpServletResponse.SC_BAD_REQUEST);
		} catch (ForbiddenException e) {
			return handleException(logger, methodName, e, HttpServletResponse.SC_FORBIDDEN);
		} catch (InternalServerErrorException e) {
			return handleException(logger, methodName, e, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch (Exception e) {
			return handleException(logger, methodName, e, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);			
		} finally {
			logger.traceExit(this, methodName);
		}
	}

	/** Get the single entry referenced by the optional standard query parameters and the parameterized REST parameters. */
    @GET
    @Path("{page}/{component}/{subComponent}/{contextId}")
    @Produces(MediaType.APPLICATION_JSON)
	public Response get(@Context SecurityContext sc, 
			@HeaderParam("Accept-Language") String acceptLanguage,
			@QueryParam("locale") String locale,
			@PathParam("page") String page,
			@PathParam("component") String component,
			@PathParam("subComponent") String subComponent,
			@PathParam("contextId") int contextId
			) {
		// The contextId path segment is bound as an int, so a non-numeric segment is rejected by
		// the JAX-RS runtime before this method runs and never reaches the catch blocks below.
		final String methodName = "get";
		final boolean isTraceEnabled = logger.isTraceEnabled();
		Response response = null;
		// Unlike the other overloads this one returns one object rather than a list, so clients
		// must parse the two response shapes differently.
		try {
			// Get the requested locale 
			ULocale uLocale = L10NUtils.getLocale(sc,  locale, acceptLanguage);
			
			// Create an entry holding the parameterized REST parameter maximal set.
			StyleEntry queryEntry = new StyleEntry(page, component, subComponent, contextId);
					
			// Send the query to the service
	        List<IData> entries = styleService.get(uLocale, sc.getUserPrincipal(), queryEntry);
	        // Only the first match is returned; null when nothing matched
	        StyleEntry entry = null;
	        // A missing or empty result list is not an error here: the body then serializes a null
	        // entry, still with status 200, so callers must treat an empty body as "not found".
	        if (entries != null && entries.size() > 0) {
	        	// The cast assumes the service returns StyleEntry objects for a StyleEntry query;
	        	// any other IData type lands in the generic Exception handler and becomes a 500.
	        	entry = (StyleEntry) entries.get(0); 
	        }
	        
	        // Prepare and return the response
	        response = Response.status(HttpServletResponse.SC_OK).entity(
	        		jsonMapper.writeValueAsString(entry)).cacheControl(noCache).build();
	        if (isTraceEnabled)
		        logger.trace(this, methodName, "result=" + response.getStatus() + ":" + response.getEntity());
	        return response;
			
		} catch (BadRequestException e) {
			return handleException(logger, methodName, e, HttpServletResponse.SC_BAD_REQUEST);
		} catch (ForbiddenException e) {
			return handleException(logger, methodName, e, HttpServletResponse.SC_FORBIDDEN);
		} catch (InternalServerErrorException e) {
			return handleException(logger, methodName, e, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch (Exception e) {
			return handleException(logger, methodName, e, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);			
		} finally {
			logger.traceExit(this, methodName);
		}
	}

}
