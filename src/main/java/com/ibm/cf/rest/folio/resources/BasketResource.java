package com.ibm.cf.rest.folio.resources;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.BaseLookupType;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.Basket;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folios.BasketDAO;
import com.ibm.cf.dao.folios.FolioDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.generic.GenericDAO;
import com.ibm.cf.dao.generic.TransactionManager;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.folio.extensions.ExtensionFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.apache.wink.common.http.HttpStatus;

/**
 * This class contains the REST resource definition for the Basket resource.
 * 
 *
 */
@Path("/basket")
public class BasketResource extends GenericResource<BasketDAO, Basket> {
    
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\n" 
                                         + "PID 5725-P56\n\n" 
                                         + "(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n\n" 
                                         + "US Government Users Restricted Rights - Use, duplication or\n" 
                                         + "disclosure restricted by GSA ADP Schedule Contract with\n" 
                                         + "IBM Corp.\n\n";

    /** The class name. */
    private static final String CLS = BasketResource.class.getName();
    
    /** The Folio DAO instance. @see {@link FolioDAO}. */
    private static FolioDAO folioDao = new FolioDAO();
    
    /**
     * The default constructor for the basket resource. 
     */
    public BasketResource() {
        super(new BasketDAO(), Basket.class);
    }
    
    /**
     * The constructor for the basket resource that assigns the security context.
     * @param sec The security context.
     * @param httpHeaders The HTTP headers.
     * @param httpRequest The HTTP servlet request.
     * @param role The role.
     */
    public BasketResource(SecurityContext sec, HttpHeaders httpHeaders, HttpServletRequest httpRequest, String role) {
        super(sec, httpHeaders, httpRequest, role, new BasketDAO(), Basket.class);
    }
    
    /**
     * This constructor takes an BasketDAO instance and a Basket Pojo. 
     * @param dao The Basket DAO to use.
     * @param pojoClass The POJO class.
     */
    public BasketResource(BasketDAO dao, Class<Basket> pojoClass) {
        super(dao, pojoClass);  
    }
    
    /**
     * RESTful service for GET method of retrieving a basket by DBID.
     * @param id The DBID of the object.
     * @return The response. 
     * @throws RestException If an error occurs.
     */
    @GET
    @Path("/{id}")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response getFull(@PathParam("id") Long id) throws RestException {
        final String METHOD_NAME = "getFull";
        _logger.entering(CLS, METHOD_NAME, new Object[]{id});
        MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>(); 
        Response response = null;
        try {
            response = super.getFull(queryParms, id);
        } catch (DAOInputException e) {
            logException(e, METHOD_NAME);
            if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else  {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }
        } catch (RestException e) {
            throw e;
        } catch (Exception e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                           CFReason.INTERNAL_SERVER_ERROR);
        }
        _logger.exiting(CLS, METHOD_NAME, response);
        return response;
    }
    

    /**
     * This RESTful service for POST method searches the baskets based on input parameters.
     * 
     * @param request The search request parameters.
     * @param members The list of members of the basket.
     * @param name The basket name.
     * @return The response. 
     * @throws RestException If an error occurs.
     */
    @POST
    @Path("/search")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response search(SearchRequest request, @QueryParam("member") List<String> members, @QueryParam("name") String name)
        throws RestException 
    {
        final String METHOD_NAME = "search";
        _logger.entering(CLS, METHOD_NAME, new Object[]{request, members});

        MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>(); 
        if (members != null) {
            queryParms.put("member", members);
        }
        if (name != null) {
            queryParms.add("name", name);
        }
        
        Response response = null;

        try {
            // Pass the request to the base DAO to execute the request.
            response = super.search(queryParms, request);
        } catch (DAOInputException e) {
            logException(e, METHOD_NAME);
            if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else  {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }
        } catch (RestException e) {
            throw e;
        } catch (Exception e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                           CFReason.INTERNAL_SERVER_ERROR);
        }
        _logger.exiting(CLS, METHOD_NAME, response);
        return response;
    }

    /**
     * This method will assign each folio to the input basket. 
     * 
     * @param role The role.
     * @param folios The list of folios to assign.
     * @param basketId The Id of the basket to which the folios have to be assigned.
     * @param transactionId The transaction ID for this operation.
     * @param isLocalAction The indicator that the operation is being performed in a local context.
     * @return The response.
     * @throws RestException If an error occurs.
     * @throws DAOException If an error occurs.
     */
    public Response assignToBasket(String role, List<Folio> folios, Long basketId, UUID transactionId,
                                   boolean isLocalAction) throws RestException, DAOException {
        final String METHOD_NAME = "assignToBasket";
        _logger.entering(CLS, METHOD_NAME, new Object[]{role, folios, basketId, transactionId, isLocalAction});
        
        String userId = sec != null && sec.getUserPrincipal() != null ? sec.getUserPrincipal().getName() : null;
        
        // A null transaction ID means this call owns the transaction: it starts it and completes
        // it in finally. When the caller supplies one, the caller stays responsible for completing
        // it.
        boolean isLocalTransaction = (transactionId == null);

        try {
            if (folios == null || folios.size() == 0) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[]{"folioId", "undefined"});
            }
            
            if (basketId == null) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[]{"basketId", "undefined"});
            }
            
            // Validate the actions and that the folios are locked by the calling user. 
            if (isLocalAction) {
                for (Folio folio : folios) {
                    ExtensionFactory.getActionExtension().validateAction("assignToBasket", role, folio.getId(), false);
                    ExtensionFactory.getLockingExtension().validateLock(folio, userId);
                }
            }

            if (transactionId == null) {
                transactionId = TransactionManager.getInstance().startTransaction();
            }
            
            Map<Long, Folio> originalFolios = new HashMap<Long, Folio>();
            
            // The caller's list is sorted in place by folio ID, so it must be modifiable. A fixed
            // ordering means updates always touch folios in the same order.
            Collections.sort(folios, FolioDAO.comparatorById);
            
            // Process all the folios.
            for (Folio folio : folios) {
                
                // The snapshot is taken before the basket is changed, so both the handler guard
                // and the reassignment check can compare the old basket with the new one.
                Folio oldFolio = (Folio) folio.clone();
                originalFolios.put(folio.getId(), oldFolio);
                
                // Create the new basket object.
                Basket newBasket = new Basket();
                newBasket.setId(basketId);

                // Look up the inbasket value.
                GenericTypePOJO inbasket = GenericTypeDAO.getByID(TransactionManager.getInstance().getConnection(transactionId),
                                                            (BaseLookupType) (Object) StereotypeLookupType.FOLIO_INBASKET, newBasket.getId());
                
                // A basket ID with no inbasket lookup entry is rejected as a constraint violation,
                // which is reported as 400.
                if (inbasket == null) {
                    throw new DAOInputException(CFReason.BASE_CONSTRAINT_VIOLATION, new Object[] {basketId});
                }
                
                String newStereotype = inbasket.getStereotype();
                newBasket.setStereotype(newStereotype);
                folio.setBasket(newBasket);
                MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();
                // With ignoreProps set, the update skips folio properties; the caller's folio
                // keeps only the new basket.
                queryParms.add("ignoreProps", "true");
                
                // Update the folio with the new basket.
                folioDao.update(folio.getId(), folio, queryParms, transactionId);

                // Handlers and action history run only when the basket actually changed. Assigning
                // a folio to the basket it is already in writes the folio but records no history.
                if (isLocalAction && ! folio.getBasket().equals(oldFolio.getBasket())) {
                    // Invoke the action handlers if any for the basket assignment on the folio.
                    ExtensionFactory.getActionExtension().invokeHandlers("assignToBasket", folio.getId(), null,
                                                                         Arrays.asList(newBasket), httpRequest, 
                                                                         role, transactionId);

                    // Create the action history.
                    ExtensionFactory.getActionExtension().createActionHistory(folio.getId(), "assignToBasket",
                                                                              userId, role, null, transactionId);
                    }
            }

            // Once all the folios are processed and updated, register any folio 
            // modification events.
            if (isLocalAction) {
                for (Folio newFolio : folios) {
                    Folio oldFolio = originalFolios.get(newFolio.getId());
                    if (ExtensionFactory.getPublishExtension().hasBasketBeenReAssigned(oldFolio, newFolio)) {
                        ExtensionFactory.getPublishExtension().registerReAssignment(oldFolio, newFolio, 
                                                                                    null, transactionId);
                    }
                }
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
            // The transaction is completed only if it was started here. A transaction supplied by
            // the caller is left open for the caller to complete.
            if (isLocalTransaction) {
                completeTransaction(transactionId);
            }
        }

        _logger.exiting(CLS, METHOD_NAME);
        return Response.ok().build();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Basket getIdAsPojo(Long id) {
        final String METHOD_NAME = "getIdAsPojo";
        _logger.entering(CLS, METHOD_NAME);
        Basket pojo = new Basket();
        pojo.setId(id);
        _logger.exiting(CLS, METHOD_NAME);
        return pojo;
    }
    

    
}
