/*
 * Serves read-only JSON lookups of reference facts, fact sets, metadata elements and reference
 * dimensions under the root path. Each GET method logs entry and wraps its DAO call in an
 * anonymous ReferenceFactHandler. That handler's execute turns a null DAO result into an error
 * through throwException, while run gets the reason and argument list used when the DAO throws.
 * The method then logs exit and returns 200 with the result as entity. Parameters and METHOD_NAME
 * are final so the anonymous classes can capture them.
 */
package com.ibm.cf.rest.referenceFact.resources;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.data_import.MetadataElementDAO;
import com.ibm.cf.dao.data_import.pojo.MetadataElementLitePOJO;
import com.ibm.cf.dao.referenceFact.ReferenceDimensionDAO;
import com.ibm.cf.dao.referenceFact.ReferenceFactDAO;
import com.ibm.cf.dao.referenceFact.ReferenceFactTypeDAO;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceDimension;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFact;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.annotations.OutputClass;

import java.util.Collection;
import java.util.List;

import javax.ws.rs.GET;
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
 * Resource that serves reference facts, reference fact sets
 * and reference dimensions.
 *
 */

@Path("/")
public class ReferenceFactResource extends AbstractResource {
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Example Corp\n\n" +
					"PID 5725-P56\n\n" + 
					"(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n" +
					"US Government Users Restricted Rights - Use, duplication or\n" +
					"disclosure restricted by GSA ADP Schedule Contract with\n" +
					"Example Corp.\n\n";

	/*
	 * The current class's name
	 */
	private static final String CLS = ReferenceFactResource.class.getName();

	/**
	 * GET /{id} returns one fact by numeric id; by JAX-RS path ordering, the literal sub-paths
	 * such as /sets and /logicalObjects match ahead of this template.
	 */
	@GET
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@OutputClass(value="ReferenceFact", list=true)
	public Response getReferenceFact(@PathParam("id") final Long referenceFactId) throws Exception,MarshalException,JAXBException {
		final String METHOD_NAME = "getReferenceFact";
		_logger.entering(CLS, METHOD_NAME, new Object[]{referenceFactId});
		
		// Two messages cover one parameter: a null result reports the id value, for example 42,
		// while a DAOException goes through run and reports the name referenceFactId, both with
		// status 400.
		ReferenceFact refFact = new ReferenceFactHandler<ReferenceFact>() {
			@Override
			protected ReferenceFact execute() throws Exception,MarshalException,JAXBException {
				// Passes the request's locale, read from the enclosing AbstractResource, together
				// with the id.
				ReferenceFact refFact = ReferenceFactDAO.get(getRequestULocale(), referenceFactId);
				if(refFact == null)
					throwException(ReferenceFactResource.CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_REQUEST,new Object[]{String.valueOf(referenceFactId)});
				return refFact;
			}
		}.run(CLS, METHOD_NAME, CFReason.INVALID_REQUEST, new Object[]{"referenceFactId"});
		
		_logger.exiting(CLS, METHOD_NAME);
		// Response.ok gives status 200 with the fact as entity, written as JSON per @Produces.
		return Response.ok(refFact).build();
	}
	
	/**
	 * GET /logicalObjects takes no input, so run gets null args and a DAOException becomes 500
	 * rather than 400. A null collection is also reported as 500 with no message arguments.
	 */
	@GET
	@Path("/logicalObjects")
	@Produces(MediaType.APPLICATION_JSON)
	@OutputClass(value="MetadataElementLitePOJO",list=true)
	public Response getReferenceLogicalObjects() throws Exception,MarshalException,JAXBException {
		final String METHOD_NAME = "getReferenceLogicalObjects";
		_logger.entering(CLS, METHOD_NAME, new Object[]{});
		Collection<MetadataElementLitePOJO> metadataElements = new ReferenceFactHandler<Collection<MetadataElementLitePOJO>>() {
			@Override
			protected Collection<MetadataElementLitePOJO> execute() throws Exception,MarshalException,JAXBException {
				// Unlike the other lookups, this DAO call is given no request locale.
				Collection<MetadataElementLitePOJO> metadataElements = MetadataElementDAO.getMetadataElementsByReferenceFacts();
				if(metadataElements == null)
					throwException(ReferenceFactResource.CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
				return metadataElements;
			}
		}.run(CLS, METHOD_NAME, CFReason.INTERNAL_SERVER_ERROR, null);
		_logger.exiting(CLS, METHOD_NAME);
		return Response.ok(metadataElements).build();
	}

	/**
	 * GET /sets?logicalObjectId=n lists fact sets for one logical object. If the query parameter
	 * is absent, logicalObjectId is null and goes to the DAO as is.
	 */
	@GET
	@Path("/sets")
	@Produces(MediaType.APPLICATION_JSON)
	@OutputClass(value="GenericTypePOJO", list=true)
	public Response getReferenceFactSets(@QueryParam("logicalObjectId") final Long logicalObjectId) throws Exception,MarshalException,JAXBException {
		final String METHOD_NAME = "getReferenceFactSets";
		_logger.entering(CLS, METHOD_NAME, new Object[]{logicalObjectId});
		List<GenericTypePOJO> factSets = new ReferenceFactHandler<List<GenericTypePOJO>>() {
			@Override
			protected List<GenericTypePOJO> execute() throws Exception,MarshalException,JAXBException {
				List<GenericTypePOJO> setNames = ReferenceFactTypeDAO.getSetsByFactMetadataElement(getRequestULocale(), logicalObjectId);
				// On a null list the id is turned into text with String.valueOf, so a missing
				// parameter appears as "null" in the 400 message.
				if(setNames == null)
					throwException(ReferenceFactResource.CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_REQUEST,new Object[]{String.valueOf(logicalObjectId)});
				return setNames;
			}
		}.run(CLS, METHOD_NAME, CFReason.INVALID_REQUEST, new Object[]{"logicalObjectId"});
		_logger.exiting(CLS, METHOD_NAME);
		return Response.ok(factSets).build();
	}
	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@OutputClass(value="ReferenceFact",list=true)
	public Response getReferenceFacts(@QueryParam("set") final String setStereotype) throws Exception,MarshalException,JAXBException {
		final String METHOD_NAME = "getReferenceFacts";
		_logger.entering(CLS, METHOD_NAME, new Object[]{setStereotype});
		List<ReferenceFact> refFacts = new ReferenceFactHandler<List<ReferenceFact>>() {
			@Override
			protected List<ReferenceFact> execute() throws Exception,MarshalException,JAXBException {
				List<ReferenceFact> refFacts = ReferenceFactDAO.get(getRequestULocale(), setStereotype);
				// The raw string goes into the message arguments, so an absent set parameter
				// passes null rather than the text "null" as in the Long lookups.
				if(refFacts == null)
					throwException(ReferenceFactResource.CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_REQUEST,new Object[]{setStereotype});
				return refFacts;
			}
		}.run(CLS, METHOD_NAME, CFReason.INVALID_REQUEST, new Object[]{"setStereotype"});
		_logger.exiting(CLS, METHOD_NAME);
		return Response.ok(refFacts).build();
	}
	
	/**
	 * GET /dimension/{id} returns one dimension by id, using the same error mapping as
	 * getReferenceFact: a null result reports the id value with 400, and a DAOException reports
	 * the name referenceDimensionId.
	 */
	@GET
	@Path("/dimension/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@OutputClass(value="ReferenceDimension",list=true)
	public Response getReferenceDimension(@PathParam("id") final Long referenceDimensionId) throws Exception,MarshalException,JAXBException {
		final String METHOD_NAME = "getReferenceDimension";
		_logger.entering(CLS, METHOD_NAME, new Object[]{referenceDimensionId});
		
		ReferenceDimension refDim = new ReferenceFactHandler<ReferenceDimension>() {
			@Override
			protected ReferenceDimension execute() throws Exception,MarshalException,JAXBException {
				ReferenceDimension refDim = ReferenceDimensionDAO.get(getRequestULocale(), referenceDimensionId);			
				if(refDim == null)
					throwException(ReferenceFactResource.CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_REQUEST,new Object[]{String.valueOf(referenceDimensionId)});
				return refDim;
			}
		}.run(CLS, METHOD_NAME, CFReason.INVALID_REQUEST, new Object[]{"referenceDimensionId"});
		
		_logger.exiting(CLS, METHOD_NAME);
		return Response.ok(refDim).build();
	}
	
	/**
	 * GET /dimension?type=s returns dimensions filtered by the type stereotype; it follows
	 * getReferenceFacts, with the raw string as the message argument on a null result.
	 */
	@GET
	@Path("/dimension")
	@Produces(MediaType.APPLICATION_JSON)
	@OutputClass(value="ReferenceDimension", list=true)
	public Response getReferenceDimensions(@QueryParam("type") final String typeStereotype) throws Exception,MarshalException,JAXBException {
		final String METHOD_NAME = "getReferenceDimensions";
		_logger.entering(CLS, METHOD_NAME, new Object[]{typeStereotype});
		List<ReferenceDimension> refDims = new ReferenceFactHandler<List<ReferenceDimension>>() {
			@Override
			protected List<ReferenceDimension> execute() throws Exception,MarshalException,JAXBException {
				// ReferenceDimensionDAO.get is called with a String here and with a Long in
				// getReferenceDimension, so the argument's type picks the overload.
				List<ReferenceDimension> refDims = ReferenceDimensionDAO.get(getRequestULocale(), typeStereotype);			
				if(refDims == null)
					throwException(ReferenceFactResource.CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_REQUEST,new Object[]{typeStereotype});
				return refDims;
			}
		}.run(CLS, METHOD_NAME, CFReason.INVALID_REQUEST, new Object[]{"typeStereotype"});
		_logger.exiting(CLS, METHOD_NAME);
		return Response.ok(refDims).build();
	}
	

}
