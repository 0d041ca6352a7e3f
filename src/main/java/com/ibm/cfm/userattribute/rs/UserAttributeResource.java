/*
 * Exposes user attribute records over REST under /userattributes. Two GET endpoints read one
 * attribute by id or a list filtered by one query parameter, and a PUT endpoint saves a whole
 * batch in a single JTA transaction. Every endpoint resolves a locale through L10NUtils from the
 * security context, an optional locale value and the Accept-Language header, then calls the shared
 * data service uads with the caller's principal. Results are serialized with the inherited
 * jsonMapper and, for the GETs, sent with the inherited noCache control. Each REST exception type
 * is caught separately and turned into its HTTP status through the inherited handleException.
 */
package com.ibm.cfm.userattribute.rs;

import com.ibm.cfm.jta.JtaUtils;
import com.ibm.cfm.l10n.L10NUtils;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.UserAttributeLogger;
import com.ibm.cfm.rest.BadRequestException;
import com.ibm.cfm.rest.ConflictException;
import com.ibm.cfm.rest.ForbiddenException;
import com.ibm.cfm.rest.IData;
import com.ibm.cfm.rest.IDataService;
import com.ibm.cfm.rest.InternalServerErrorException;
import com.ibm.cfm.rest.NotFoundException;
import com.ibm.cfm.rest.RestResource;
import com.ibm.cfm.rest.ServiceConfiguration;
import com.ibm.cfm.userattribute.UserAttribute;
import com.ibm.cfm.userattribute.UserAttributeCollection;
import com.ibm.cfm.userattribute.UserAttributeDataService;
import com.ibm.icu.util.ULocale;

import java.util.Iterator;
import java.util.List;

import javax.transaction.UserTransaction;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.apache.http.HttpStatus;

@Path("/userattributes")
public class UserAttributeResource extends RestResource 
{
    public static final String COPYRIGHT = "\n" +
        "\n" +
        "Licensed Materials - Property of Example Corp.\n" +
        "\n" +
        "5725-P56\n" +
        "\n" +
        "(C) Copyright Example Corp. 2015  All Rights Reserved\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n" +
        "\n";
    
    /**
     * One static logger is shared by all instances and requests; every endpoint brackets its work
     * with traceEntry and, in finally, traceExit.
     */
    private static final ISSLogger logger = UserAttributeLogger.singleton(); 
    
    /**
     * Data service that all three endpoints delegate to; the constructor assigns it, so it is set
     * before any request method runs.
     */
    private IDataService uads = null;

    public UserAttributeResource()
    {
        // Takes the process-wide singleton, so every resource instance reads and writes through
        // the same service object.
        uads = UserAttributeDataService.singleton();        
    }
    
    /**
     * Returns one attribute as JSON, looked up by the numeric path id. The IBM-I18n-Collections
     * header is a Boolean wrapper, so it is null when the header is absent, and that null goes
     * into the configuration unchanged. Failures map by type: BadRequest to 400, Forbidden to 403,
     * InternalServerError to 500, NotFound to 404 and anything else to 500.
     */
    @GET @Path("{id}")
    @Produces(MediaType.APPLICATION_JSON) 
    public Response get(
    		@Context SecurityContext sc,
    		@HeaderParam(HttpHeaders.ACCEPT_LANGUAGE) String acceptLanguage, 
    		@HeaderParam("IBM-I18n-Collections") Boolean includeI18nCollections,
            @QueryParam("locale") String locale,
            @PathParam("id") int id
    )
    {
        String methodName = "get";
        // Read once so that the string concatenation for trace lines is skipped entirely when
        // tracing is off.
        boolean isTraceEnabled = logger.isTraceEnabled();
        
        Response response = null;
        
        try
        {
            logger.traceEntry(this, methodName);
            
            if (isTraceEnabled)
            {
                logger.trace(this, methodName, "acceptLanguage=" + acceptLanguage);
                logger.trace(this, methodName, "id=" + id);
                logger.trace(this, methodName, "locale=" + locale);
            }
            ULocale uLocale = L10NUtils.getLocale(sc, locale, acceptLanguage);
            
            // Carries the header value to the data service under a key equal to the header name.
            ServiceConfiguration config = new ServiceConfiguration();
            config.put("IBM-I18n-Collections", includeI18nCollections);      
             
            // The get overload taking an int id and a configuration returns a single IData, which
            // is cast to UserAttribute before serialization.
            UserAttribute userattribute = (UserAttribute)uads.get(uLocale, sc.getUserPrincipal(), id, config);
            response = Response.status(HttpStatus.SC_OK)
                .entity(jsonMapper.writeValueAsString(userattribute))
                .cacheControl(noCache)
                .build();
            
            if (isTraceEnabled)
            {
                logger.trace(this, methodName, "result=" + response.getStatus() + ":" + response.getEntity());
            }
        }
        catch (BadRequestException e)
        {
            response = handleException(logger, methodName, e, HttpStatus.SC_BAD_REQUEST);
        }
        catch (ForbiddenException e)
        {
            response = handleException(logger, methodName, e, HttpStatus.SC_FORBIDDEN);
        }
        catch (InternalServerErrorException e)
        {
            response = handleException(logger, methodName, e, HttpStatus.SC_INTERNAL_SERVER_ERROR);
        }
        catch (NotFoundException e)
        {
            response = handleException(logger, methodName, e, HttpStatus.SC_NOT_FOUND);
        }
        catch (Exception e)
        {
            response = handleException(logger, methodName, e, HttpStatus.SC_INTERNAL_SERVER_ERROR);
        }
        finally
        {
            logger.traceExit(this, methodName);            
        }
        
        return response;
    }

    /**
     * Lists attributes, filtered by at most one query parameter. Because custom is a primitive
     * int, a missing custom parameter arrives as 0, and 0 means no custom filter. Precedence is
     * custom, then name, then displayPane; for example ?custom=2&name=x filters only on custom 2
     * and ignores name. With none given, all attributes are returned. There is no
     * NotFoundException handler here, so that exception reaches the generic catch and yields 500.
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON) 
    public Response get(
    		@Context SecurityContext sc,
    		@HeaderParam(HttpHeaders.ACCEPT_LANGUAGE) String acceptLanguage, 
            @HeaderParam("IBM-I18n-Collections") Boolean includeI18nCollections,
            @QueryParam("locale") String locale,
            @QueryParam("custom") int custom,
            @QueryParam("name") String name,
            @QueryParam("displayPane") String displayPane
    )
    {
        String methodName = "get";
        boolean isTraceEnabled = logger.isTraceEnabled();
    	
        Response response = null;
        
        try
        {
            logger.traceEntry(this, methodName);
            
            if (isTraceEnabled)
            {
                logger.trace(this, methodName, "acceptLanguage=" + acceptLanguage);
                logger.trace(this, methodName, "locale=" + locale);
                logger.trace(this, methodName, "custom=" + custom);
                logger.trace(this, methodName, "name=" + name);
            }
            ULocale uLocale = L10NUtils.getLocale(sc, locale, acceptLanguage);
            
            ServiceConfiguration config = new ServiceConfiguration();
            config.put("IBM-I18n-Collections", includeI18nCollections);    
            
            if (custom != 0)
            {
                // A UserAttribute with only one field set serves as the query object passed to the
                // service's list lookup.
                UserAttribute query = new UserAttribute();
                query.custom = custom;          
                List<IData> userattributes = uads.get(uLocale, sc.getUserPrincipal(), query, config);
                response = Response.status(HttpStatus.SC_OK)
                        .entity(jsonMapper.writeValueAsString(userattributes))
                        .cacheControl(noCache)
                        .build();
            }
            else if (name != null)
            {
                UserAttribute query = new UserAttribute();
                query.name = name;
                List<IData> userattributes = uads.get(uLocale, sc.getUserPrincipal(), query, config);
                response = Response.status(HttpStatus.SC_OK)
                        .entity(jsonMapper.writeValueAsString(userattributes))
                        .cacheControl(noCache)
                        .build();
            }            
            else if (displayPane != null)
            {
                UserAttribute query = new UserAttribute();
                query.displayPane = displayPane;
                List<IData> userattributes = uads.get(uLocale, sc.getUserPrincipal(), query, config);
                response = Response.status(HttpStatus.SC_OK)
                        .entity(jsonMapper.writeValueAsString(userattributes))
                        .cacheControl(noCache)
                        .build();
            }
            else
            {
                // The overload without a query object returns the full list.
                List<IData> userattributes = uads.get(uLocale, sc.getUserPrincipal(), config);
                response = Response.status(HttpStatus.SC_OK)
                        .entity(jsonMapper.writeValueAsString(userattributes))
                        .cacheControl(noCache)
                        .build();
            }
            
            if (isTraceEnabled)
            {
                logger.trace(this, methodName, "result=" + response.getStatus() + ":" + response.getEntity());
            }
        }
        catch (BadRequestException e)
        {
            response = handleException(logger, methodName, e, HttpStatus.SC_BAD_REQUEST);
        }
        catch (ForbiddenException e)
        {
            response = handleException(logger, methodName, e, HttpStatus.SC_FORBIDDEN);
        }
        catch (InternalServerErrorException e)
        {
            response = handleException(logger, methodName, e, HttpStatus.SC_INTERNAL_SERVER_ERROR);
        }
        catch (Exception e)
        {
            response = handleException(logger, methodName, e, HttpStatus.SC_INTERNAL_SERVER_ERROR);
        }
        finally
        {
            logger.traceExit(this, methodName);            
        }
        
        return response;    	
    }
        
    /**
     * Saves a JSON batch of attributes as one unit. Each element with a nonzero id is treated as
     * an existing record and updated; an id of 0 marks a new record, which is created with custom
     * forced to 1. The transaction is begun only after the body parses and is committed only after
     * every element succeeds; each catch block calls rollback on it.
     */
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON) 
    public Response updateAllUserAttributes(
    		@Context SecurityContext sc,
    		@HeaderParam(HttpHeaders.ACCEPT_LANGUAGE) String acceptLanguage, 
    		String content
    )
    {
        String methodName = "updateUserAttributes";
        boolean isTraceEnabled = logger.isTraceEnabled();
        
        Response response = null;
		UserTransaction ut = null;
		UserTransaction ut2 = null;
        
        try
        {
            logger.traceEntry(this, methodName);
            
            if (isTraceEnabled)
            {
                logger.trace(this, methodName, "acceptLanguage=" + acceptLanguage);
                logger.trace(this, methodName, "content=" + content);
            }
            ULocale uLocale = L10NUtils.getLocale(sc, null, acceptLanguage);           
            UserAttributeCollection userAttributeCollection = new UserAttributeCollection(); 
            
            // A parse error from readValue is thrown before any transaction starts, so ut is still
            // null when the catch block passes it to rollback.
            userAttributeCollection = jsonMapper.readValue(content, UserAttributeCollection.class);
            // A null result from parsing returns 400 with no entity, and no transaction is
            // started.
            if (userAttributeCollection == null)
            {
                response = Response.status(HttpStatus.SC_BAD_REQUEST).build();
            }
            else
            {
                // The transaction begins before the loop so that all creates and updates in the
                // batch commit or roll back together.
                ut = JtaUtils.getUserTransaction();
                ut.begin();
            	Iterator<UserAttribute> attributeIterator = userAttributeCollection.iterator() ;
            	
                while (attributeIterator.hasNext())
                {
                    UserAttribute attr = attributeIterator.next();              
                    try 
                    {
                        if (attr.getId() != 0) {	
                            // The stored record is loaded first so that its custom value replaces
                            // whatever the client sent. For example, a request with id 7 and
                            // custom 1 against a stored custom of 0 is updated with custom 0. This
                            // get overload takes no ServiceConfiguration.
                            UserAttribute savedAttr = (UserAttribute)uads.get(uLocale, sc.getUserPrincipal(), attr.getId()); 
                            int custom = savedAttr.getCustom();
                            attr.setCustom(custom);
                            uads.update(uLocale, sc.getUserPrincipal(), attr);
                        } else {
                            // New attributes are marked custom 1 whatever the body says.
                            attr.setCustom(1);
                            uads.create(uLocale,sc.getUserPrincipal(),attr);                    
                        }   
                    } catch (ForbiddenException e) {
                        throw e;
                    } catch (Exception e) {
                        // an attribute that fails to save stops the batch; the outer handlers roll back and report it
                        throw e;
                    }                  
                } 
                // Reached only when every element saved; a failure on any element skips the commit
                // and lands in a catch block that rolls back.
                ut.commit();
                // The response echoes the request body, serialized by jsonMapper, and does not
                // re-read the saved records, so ids assigned to newly created attributes are not
                // in it.
                response = Response.status(HttpStatus.SC_OK).entity(jsonMapper.writeValueAsString(content)).build();                           	
            }
            if (isTraceEnabled)
            {
                logger.trace(this, methodName, "result=" + response.getStatus() + ":" + response.getEntity());
            }
        }
        catch (BadRequestException e)
        {
			// Each handler rolls back the same transaction before mapping the exception; only this
			// endpoint catches ConflictException, which maps to 409.
			rollback(ut);
            response = handleException(logger, methodName, e, HttpStatus.SC_BAD_REQUEST);
        }
        catch (ConflictException e)
        {
			rollback(ut);
            response = handleException(logger, methodName, e, HttpStatus.SC_CONFLICT);
        }        
        catch (ForbiddenException e)
        {
			rollback(ut);
            response = handleException(logger, methodName, e, HttpStatus.SC_FORBIDDEN);
        }
        catch (InternalServerErrorException e)
        {
			rollback(ut);
            response = handleException(logger, methodName, e, HttpStatus.SC_INTERNAL_SERVER_ERROR);
        }
        catch (NotFoundException e)
        {
			rollback(ut);           
            response = handleException(logger, methodName, e, HttpStatus.SC_NOT_FOUND);
        }
        catch (Exception e)
        {
			rollback(ut);           
            response = handleException(logger, methodName, e, HttpStatus.SC_INTERNAL_SERVER_ERROR);
        }
        finally
        {
            logger.traceExit(this, methodName);            
        }
        return response;
    }
}
