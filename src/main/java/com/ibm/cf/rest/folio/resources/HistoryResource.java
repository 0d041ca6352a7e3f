/*
 * Serves action-history records over REST under /history: a GET by numeric id and a POST search,
 * both handed to the generic base resource built around an ActionHistoryDAO. Each endpoint builds
 * a map of query filters, calls the matching base method, and turns DAO failures into HTTP errors
 * through throwException. Invalid-object input errors become 404, other input errors 400, and any
 * other failure 500.
 */
package com.ibm.cf.rest.folio.resources;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.ActionHistory;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folios.ActionHistoryDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.RestException;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.apache.wink.common.http.HttpStatus;

@Path("/history")
public class HistoryResource extends GenericResource<ActionHistoryDAO, ActionHistory> {

	/**
	 * Class name given to the logger's entering/exiting calls and to throwException as the error
	 * source.
	 */
	private static final String CLS = HistoryResource.class.getName();
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	public HistoryResource() {
		// Each resource instance gets its own new DAO, paired with the pojo class the base
		// resource works with.
		super(new ActionHistoryDAO(), ActionHistory.class);
		}

	@GET @Path("/{id}")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response getFull(@PathParam("id") Long id)  {
		final String METHOD_NAME = "getFull";
		_logger.entering(CLS, METHOD_NAME, new Object[] { id });

		// Lookup by id takes no filters, so the base call gets an empty map rather than null.
		MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();
		Response response = null;

		try {
			response = super.getFull(queryParms, id);
		} catch (DAOInputException e) {
			logException(e, METHOD_NAME);
			// An input error whose reason marks the object invalid means the id matched nothing,
			// so it becomes 404; any other input reason becomes 400 with its original arguments.
			if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
				throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
			} else {
				throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
			}
		} catch (DAOException e) {
			logException(e, METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			logException(e, METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
		_logger.exiting(CLS, METHOD_NAME, response);

		return response;
	}

	@POST
	@Path("/search")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response search(SearchRequest request, @QueryParam("folioId") Long folioId, @QueryParam("userId") String userId) throws RestException {
		final String METHOD_NAME = "search";
		_logger.entering(CLS, METHOD_NAME, new Object[] { request, folioId, userId });

		MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();
		// Only supplied filters are added; for example folioId=42 with no userId yields a single
		// entry "folioId" -> "42".
		if (folioId != null) {
			queryParms.add("folioId", folioId.toString());
		}
		if (userId != null) {
			queryParms.add("userId", userId);
		}
		Response response = null;

		try {
			// An absent request body arrives here as a null SearchRequest and is passed on
			// unchanged.
			response = super.search(queryParms, request);
		} catch (DAOInputException e) {
			logException(e, METHOD_NAME);
			if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
				throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
			} else {
				throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
			}
		} catch (DAOException e) {
			logException(e, METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			logException(e, METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
		_logger.exiting(CLS, METHOD_NAME, response);

		return response;
	}

	@Override
	protected ActionHistory getIdAsPojo(Long id) {
		final String METHOD_NAME = "getIdAsPojo";
		_logger.entering(CLS, METHOD_NAME);

		ActionHistory pojo = new ActionHistory();
		pojo.setId(id);

		_logger.exiting(CLS, METHOD_NAME);

		return pojo;
	}
}
