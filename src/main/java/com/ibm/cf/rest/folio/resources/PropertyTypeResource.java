package com.ibm.cf.rest.folio.resources;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.PropertyType;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folios.PropertyTypeDAO;
import com.ibm.cf.dao.folios.PropertyTypeDAOFactory;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.RestException;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.apache.wink.common.http.HttpStatus;

/**
 * Class providing REST access to Folio Property Types.
 */
@Path("/folio/propertyType")
public class PropertyTypeResource extends GenericResource<PropertyTypeDAO, PropertyType> {
	
	private static final String CLS = PropertyTypeResource.class.getName();

	/**
	 * Initializes with the default property type DAO factory.
	 */
	public PropertyTypeResource() {
		super(PropertyTypeDAOFactory.getPropertyTypeDAO(), PropertyType.class);
	}
	
	/**
	 * Initializes with a property type DAO.
	 * 
	 * @param dao the property type DAO.
	 * @param pojoClass the POJO class.
	 */
	public PropertyTypeResource(PropertyTypeDAO dao, Class<PropertyType> pojoClass) {
		super(dao, pojoClass);
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	protected PropertyType getIdAsPojo(Long id) {
		final String METHOD_NAME = "getIdAsPojo";
		_logger.entering(CLS, METHOD_NAME);

		PropertyType pojo = new PropertyType();
		pojo.setId(id);

		_logger.exiting(CLS, METHOD_NAME);
		return pojo;
	}

	/**
	 * Get a full item object REST method.
	 * 
	 * @param id the ID of the item.
	 * 
	 * @return response the REST response.
	 */
	@GET
	@Path("/{id}")
	@Produces({"application/xml", "application/json"})
	public Response getFull(@PathParam("id") Long id) {
		final String METHOD_NAME = "getFull";
		_logger.entering(CLS, METHOD_NAME, new Object[] {id});
		
		// The parameter map is empty, so the lookup is driven only by the path id.
		MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();
		Response response  = null;
		try {
			response = super.getFull(queryParms, id);
		} catch (DAOInputException e) {
			logException(e, METHOD_NAME);
			// A missing object maps to 404 and any other input problem to 400; unlike the folio
			// property methods, there is no lock check and no 403 case.
			if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
				throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
			} else {
				throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
			}
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			logException(e, METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
		
		// There is no finally block here because this read never starts a transaction.
		_logger.exiting(CLS, METHOD_NAME, response);
		return response;
	}

	/** 
	 * Search for a property type REST method.
	 * 
	 * @param request the SearchRequest input object.
	 * @param name the property type name.
	 * @param stereotype the property type stereotype.
	 * 
	 * @return response the REST response.
	 * 
	 * @throws RestException if there was an exception returning the REST response.
	 */
	@POST
	@Path("/search")
	@Produces({"application/xml", "application/json"})
	@Consumes({"application/xml", "application/json"})
	public Response search(SearchRequest request, @QueryParam("name") String name, @QueryParam("stereotype") String stereotype) throws RestException {
		final String METHOD_NAME = "search";
		// Only the request and the name are logged on entry; the stereotype is left out.
		_logger.entering(CLS, METHOD_NAME, new Object[] {request, name});
		
		MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();

		// Filters are added only when supplied, so omitting both leaves the search driven by the
		// request body alone.
		if (name != null) {
			queryParms.add("name", name);
		}
		if (stereotype != null) {
			queryParms.add("stereotype", stereotype);
		}

		Response response  = null;
		try {
			// Any failure other than a RestException becomes a 500, including input errors, which
			// the getFull method would report as 400 or 404.
			response = super.search(queryParms, request);
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			logException(e, METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
		
		_logger.exiting(CLS, METHOD_NAME, response);
		return response;
	}
}
