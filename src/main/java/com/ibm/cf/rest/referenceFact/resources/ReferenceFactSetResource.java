/*
 * Exposes reference fact sets over REST under /factSet: three JSON GET lookups (by numeric id, by
 * stereotype, by an object's type and id) and a POST that accepts and returns XML or JSON. Each
 * endpoint logs entry and wraps one ReferenceFactSetDAO call in an anonymous ReferenceFactHandler,
 * whose execute() passes the request's locale to the DAO and routes a null result to
 * throwException with a not-found status. It then calls run with INVALID_REQUEST and the parameter
 * names, logs exit and wraps the result in a 200 response. The handlers keep no shared state; each
 * captures only final method parameters and its local METHOD_NAME.
 */
package com.ibm.cf.rest.referenceFact.resources;

import com.ibm.cf.CFReason;
import com.ibm.cf.ObjectType;
import com.ibm.cf.dao.referenceFact.ReferenceFactSetDAO;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactSet;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactSetRequest;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactSetResponse;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.annotations.OutputClass;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBException;
import javax.xml.bind.MarshalException;

import org.apache.wink.common.http.HttpStatus;

/**
 * Combined with the method-level paths this gives GET /factSet/{id}, GET /factSet?stereotype=...,
 * GET /factSet/object?type=...&id=...&filter=... and POST /factSet.
 */
@Path("/factSet")
public class ReferenceFactSetResource extends AbstractResource
{
	
	public static final String COPYRIGHT = "\n" + //$NON-NLS-1$
		"\n" + //$NON-NLS-1$
		"Licensed Materials - Property of Example\n" + //$NON-NLS-1$
		"\n" + //$NON-NLS-1$
		"PID 5725-P56\n" + //$NON-NLS-1$
		"\n" + //$NON-NLS-1$
		"(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n" + //$NON-NLS-1$
		"\n" + //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
		"disclosure restricted by GSA ADP Schedule Contract with\n" + //$NON-NLS-1$
		"Example Corp.\n" + //$NON-NLS-1$
		"\n"; //$NON-NLS-1$

	/**
	 * Fully qualified class name, used as the source class for logger entry and exit and passed to
	 * throwException and run.
	 */
	private static final String CLS = ReferenceFactSetResource.class.getName();
	
	@GET
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@OutputClass(value = "ReferenceFactSet", list = true)
	public Response getReferenceFactSet(final @PathParam("id") Long referenceFactSetId) throws Exception, MarshalException, JAXBException, DAOException
	{
		final String METHOD_NAME = "getReferenceFactSet";
		// String.valueOf on a null Long logs the text "null" rather than failing.
		_logger.entering(CLS, METHOD_NAME, new Object[] { String.valueOf(referenceFactSetId)});
		
		ReferenceFactHandler<ReferenceFactSet> handler = new ReferenceFactHandler<ReferenceFactSet>()
		{
			@Override
			protected ReferenceFactSet execute() throws MarshalException, JAXBException, DAOException
			{
				ReferenceFactSet factSet = ReferenceFactSetDAO.get(getRequestULocale(), referenceFactSetId, false); 
				// A missing set goes to throwException with HTTP 404 as the status and
				// CFReason.NO_CONTENT, with the requested id as the message argument.
				if (factSet == null) throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), CFReason.NO_CONTENT, new Object[] { String.valueOf(referenceFactSetId) });				
				return factSet;
			}
		};

		// The INVALID_REQUEST reason and the parameter name go to run, separate from the not-found
		// path that execute() takes for a null DAO result.
		ReferenceFactSet refFactSet = handler.run(CLS, METHOD_NAME, CFReason.INVALID_REQUEST, 
				new Object[] { "referenceFactSetId" });
		
		_logger.exiting(CLS, METHOD_NAME);
		// Response.ok builds a 200 response carrying the set, serialized as JSON per @Produces.
		return Response.ok(refFactSet).build();
	}
	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@OutputClass(value = "ReferenceFactSet", list = true)
	public Response getReferenceFactSetByStereotype(final @QueryParam("stereotype") String setStereotype) throws Exception, MarshalException, JAXBException, DAOException
	{
		final String METHOD_NAME = "getReferenceFactSetByStereotype";
		_logger.entering(CLS, METHOD_NAME, new Object[] { setStereotype});
		
		ReferenceFactHandler<ReferenceFactSet> handler = new ReferenceFactHandler<ReferenceFactSet>()
		{
			@Override
			protected ReferenceFactSet execute() throws MarshalException, JAXBException, DAOException
			{
				ReferenceFactSet factSet = ReferenceFactSetDAO.getByStereotype(getRequestULocale(), setStereotype, false); 
				// The stereotype string itself is the message argument, so a null query parameter
				// appears as null there.
				if (factSet == null) throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), CFReason.NO_CONTENT, new Object[] { setStereotype });				
				return factSet;
			}
		};

		ReferenceFactSet refFactSet = handler.run(CLS, METHOD_NAME, CFReason.INVALID_REQUEST, 
				new Object[] { "setStereotype" });
		
		_logger.exiting(CLS, METHOD_NAME);
		return Response.ok(refFactSet).build();
	}
	
	@GET
	@Path("/object")
	@Produces(MediaType.APPLICATION_JSON)
	@OutputClass(value = "ReferenceFactSet", list = true)
	public Response getReferenceFactSetByObj(final @QueryParam("type") String objectType, 
			final @QueryParam("id") Long objectId, final @DefaultValue("false") @QueryParam("filter") String filtered) throws Exception, MarshalException, JAXBException, DAOException
	{
		final String METHOD_NAME = "getReferenceFactSetByObj";
		_logger.entering(CLS, METHOD_NAME, new Object[] { objectType, String.valueOf(objectId), filtered });
		
		// Boolean.valueOf is true only for "true" in any letter case; the default "false", "yes",
		// "1" or anything else gives false.
		final Boolean isFiltered = Boolean.valueOf(filtered);
		
		ReferenceFactHandler<List<ReferenceFactSet>> handler = new ReferenceFactHandler<List<ReferenceFactSet>>()
		{
			@Override
			protected List<ReferenceFactSet> execute() throws MarshalException, JAXBException, DAOException
			{
				// The filter flag and the type converted by ObjectType.fromValue go straight to
				// the DAO together with the object id.
				List<ReferenceFactSet> factSets = ReferenceFactSetDAO.getByObjectReference(getRequestULocale(), objectId, ObjectType.fromValue(objectType), isFiltered); 
				// Only a null list counts as not found; an empty list falls through and is
				// returned with status 200.
				if (factSets == null) throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), CFReason.NO_CONTENT, new Object[] { objectType, String.valueOf(objectId) });				
				return factSets;
			}
		};

		List<ReferenceFactSet> refFactSets = handler.run(CLS, METHOD_NAME, CFReason.INVALID_REQUEST, 
				new Object[] { "objectType", "objectId" });
		
		_logger.exiting(CLS, METHOD_NAME);
		return Response.ok(refFactSets).build();
	}
	
	@POST
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@OutputClass(value = "ReferenceFactSetResponse", list = true)
	public Response postReferenceFactSet(final ReferenceFactSetRequest referenceFactSetRequest) throws Exception, MarshalException, JAXBException, DAOException
	{
		final String METHOD_NAME = "postReferenceFactSet";
		_logger.entering(CLS, METHOD_NAME, new Object[] { referenceFactSetRequest });
		
		ReferenceFactHandler<ReferenceFactSetResponse> handler = new ReferenceFactHandler<ReferenceFactSetResponse>()
		{
			@Override
			protected ReferenceFactSetResponse execute() throws MarshalException, JAXBException, DAOException
			{
				// The whole request body goes to the DAO unchanged, and the locale comes from the
				// current request.
				ReferenceFactSetResponse factSetResponse = ReferenceFactSetDAO.post(getRequestULocale(), referenceFactSetRequest); 
				// A null response from the post is reported with the not-found status, the same as
				// the lookups, with the request object as the message argument.
				if (factSetResponse == null) throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), CFReason.NO_CONTENT, new Object[] { referenceFactSetRequest });				
				return factSetResponse;
			}
		};

		ReferenceFactSetResponse response = handler.run(CLS, METHOD_NAME, CFReason.INVALID_REQUEST, 
				new Object[] { "referenceFactSetRequest" });
		
		_logger.exiting(CLS, METHOD_NAME);
		// The DAO's response object becomes the 200 body, in XML or JSON depending on the
		// request's Accept header.
		return Response.ok(response).build();
	}
}
