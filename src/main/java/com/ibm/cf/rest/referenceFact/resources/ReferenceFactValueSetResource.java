/*
 * Exposes reference-fact value sets over REST under /valueSet: a GET by numeric id and a POST that
 * takes a request body, both answering in XML or JSON. Each method logs entry, then runs its
 * ReferenceFactValueSetDAO call inside an anonymous ReferenceFactHandler. That handler's execute
 * passes the request locale from getRequestULocale to the DAO and turns a null result into a
 * NOT_FOUND error via throwException. The method then logs exit and wraps the result in a 200
 * response whose Content-Type is chosen by RestUtil from the request headers.
 */
package com.ibm.cf.rest.referenceFact.resources;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.referenceFact.ReferenceFactValueSetDAO;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactValueSet;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactValueSetRequest;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactValueSetResponse;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestUtil;
import com.ibm.cf.rest.annotations.OutputClass;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBException;
import javax.xml.bind.MarshalException;

import org.apache.wink.common.http.HttpStatus;

@Path("/valueSet")
public class ReferenceFactValueSetResource extends AbstractResource {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	/**
	 * Fully qualified class name, passed as the source class to every logger call and to
	 * throwException.
	 */
	private static final String CLS = ReferenceFactValueSetResource.class.getName();

	public ReferenceFactValueSetResource() {
	}

	@GET
	@Path("/{id}")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@OutputClass(value = "ReferenceFactValueSet", list = true)
	public Response getReferenceFactValueSet(@PathParam("id") final Long referenceFactValueSetId)
			throws Exception, MarshalException, JAXBException, DAOException {
		String METHOD_NAME = "getReferenceFactValueSet";
		_logger.entering(CLS, METHOD_NAME, new Object[] { String.valueOf(referenceFactValueSetId) });
		
	
		// execute holds the DAO work, and run is given the class, method name,
		// CFReason.INVALID_REQUEST and the parameter name to report.
		ReferenceFactValueSet refValueSet = new ReferenceFactHandler<ReferenceFactValueSet>() {
			protected ReferenceFactValueSet execute() throws MarshalException, JAXBException, DAOException {
				
				ReferenceFactValueSet valueSet = ReferenceFactValueSetDAO.get(getRequestULocale(),referenceFactValueSetId, false);
				
				// A missing id surfaces as a NOT_FOUND status with reason NO_CONTENT and the id as
				// its argument, so an empty 200 is not returned.
				if (valueSet == null)
					throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), CFReason.NO_CONTENT,	new Object[] { String.valueOf(referenceFactValueSetId) });
				return valueSet;
			}
		}.run(CLS, METHOD_NAME, CFReason.INVALID_REQUEST, new Object[] {"referenceFactValueSetId"});		
			

		_logger.exiting(CLS, METHOD_NAME);
		// The inherited httpHeaders decide the Content-Type, so a client asking for JSON gets the
		// same entity marshalled as JSON.
		return Response.ok(refValueSet).header("Content-Type", RestUtil.getResponseMediaType(httpHeaders).toString()).build();
	}

	@POST
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@OutputClass(value = "ReferenceFactValueSetResponse", list = true)
	public Response postReferenceFactValueSet(final ReferenceFactValueSetRequest referenceFactValueSetRequest)
			throws Exception, MarshalException, JAXBException, DAOException {
		String METHOD_NAME ="postReferenceFactValueSets";
		_logger.entering(CLS, METHOD_NAME, new Object[] { referenceFactValueSetRequest } );
		

		// Same handler pattern as the GET; the final request parameter is what lets the anonymous
		// class read it.
		ReferenceFactValueSetResponse response = new ReferenceFactHandler<ReferenceFactValueSetResponse>() {
			protected ReferenceFactValueSetResponse execute() throws MarshalException, JAXBException, DAOException {
				
				ReferenceFactValueSetResponse valueSetResponse = ReferenceFactValueSetDAO.post(getRequestULocale(),referenceFactValueSetRequest);
				
				// A null DAO response is reported as NOT_FOUND with the whole request object as
				// the message argument.
				if (valueSetResponse == null)
					throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), CFReason.NO_CONTENT,	new Object[] { referenceFactValueSetRequest });
				return valueSetResponse;
			}
		}.run(CLS, METHOD_NAME, CFReason.INVALID_REQUEST, new Object[] {"referenceFactValueSetRequest"});		

		_logger.exiting(CLS, METHOD_NAME);
		return Response.ok(response).header("Content-Type", RestUtil.getResponseMediaType(httpHeaders).toString()).build();
	}

	
	
}
