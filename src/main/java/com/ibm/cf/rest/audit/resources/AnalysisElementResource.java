/*
 * Serves analysis element audit data as JSON under /analysis_element: a list for a time window,
 * one element's history for a window, and one version of an element. Each handler logs its entry
 * and, where it takes dates, turns the ISO 8601 query parameters into SQL timestamps. It then
 * calls the matching static AnalysisElementDAO method with the request locale. Any DAOException is
 * mapped to status 500 through the inherited throwException. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between requests.
 */
package com.ibm.cf.rest.audit.resources;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.audit.AnalysisElementDAO;
import com.ibm.cf.dao.audit.pojo.AnalysisElementAggr;
import com.ibm.cf.dao.audit.pojo.AnalysisElementHistoryAggr;
import com.ibm.cf.dao.audit.pojo.AnalysisElementVersion;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.annotations.OutputClass;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

import org.apache.wink.common.http.HttpStatus;

/**
 * A resource to get the analysis element information
 * 
  */

@Path("/analysis_element")
public class AnalysisElementResource
	extends AbstractResource
{
	public static final String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of IBM\n\n"
			+ "PID 5725-P56\n\n"
			+ "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "IBM Corp.\n\n";

	/**
	 * The fully qualified class name, passed to the logger and to throwException so that log
	 * entries and failures name this resource.
	 */
	private final static String CLS = AnalysisElementResource.class.getName();

	public AnalysisElementResource()
	{
		super();
	}
	
	/**
	 * Get the Analysis Element list
	 * 
	 * @param startDateISO - Start Date(In ISO 8601 format)
	 * @param endDateISO - End Date (In ISO 8601 format)
	 * @return AnalysisElementAggr object
	 */
	@GET
	@Produces("application/json")
	@OutputClass("AnalysisElementAggr")
	public AnalysisElementAggr getAnalysisElementList(@QueryParam("startDate") String startDateISO, @QueryParam("endDate") String endDateISO)
	{
		System.out.println("Inside getAnalysisElementList()");
		String methodName = "getAnalysisElementList";
		_logger.entering(CLS, "getAnalysisElementList");
		
		// XXX needs an offset such as -07:00 or Z, so 2015-05-11T19:13:15-07:00 parses to the
		// instant 2015-05-12T02:13:15 UTC. A value with no offset, or with fractional seconds such
		// as 19:13:15.000Z, does not match and fails to parse.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
		Date startDateUtil = new Date();
        Date   endDateUtil = new Date();
		
		// Any exception raised while parsing either value, not only ParseException, is reported
		// with status 500 and CFReason.INTERNAL_SERVER_ERROR.
		try {
			startDateUtil = sdf.parse(startDateISO);
			endDateUtil = sdf.parse(endDateISO);
		} catch (Exception e1) {
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
		
		// Timestamp keeps the parsed instant in milliseconds, so the input offset is already
		// applied and the DAO gets absolute times.
		Timestamp startDate = new Timestamp(startDateUtil.getTime());
		Timestamp   endDate = new Timestamp(endDateUtil.getTime());
		
	
	
		
		AnalysisElementAggr aea = null;
		// The DAO does the querying and aggregation. This method only passes the window and the
		// caller's locale from getRequestULocale.
		try {
			aea = AnalysisElementDAO.getAnalysisElementList(startDate,endDate, getRequestULocale());
		} catch (DAOException e) {
			/* Throw exception and fail the REST call */
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
		
		
		
		// The exit entry records the aggregate that is returned.
		_logger.exiting(CLS, "getAnalysisElementList", aea);
		
		return aea;
	}
	
	/**
	 * Get the Analysis Element history
	 * 
	 * @param flowId - ID of the analysis element
	 * @param startDateISO - Start Date(In ISO 8601 format)
	 * @param endDateISO - End Date (In ISO 8601 format)
	 * @return AnalysisElementHistoryAggr
	 */
	@GET
	@Path("/{flowID}")
	@Produces("application/json")
	@OutputClass("AnalysisElementHistoryAggr")
	public AnalysisElementHistoryAggr getAnalysisElementHistory(@PathParam("flowID")int flowId, 
			                                                    @QueryParam("startDate") String startDateISO, 
			                                                    @QueryParam("endDate") String endDateISO)
	{
		System.out.println("Inside getAnalysisElementHistory()");
		String methodName = "getAnalysisElementHistory";
		_logger.entering(CLS, "getAnalysisElementHistory");
		
		// Uses the same pattern and conversion as the list handler. Here only ParseException is
		// caught, so other exceptions raised during parsing are not mapped to this 500 response.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
		Date startDateUtil = new Date();
        Date   endDateUtil = new Date();
		
		try {
			startDateUtil = sdf.parse(startDateISO);
			endDateUtil = sdf.parse(endDateISO);
		} catch (ParseException e1) {
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
		
		Timestamp startDate = new Timestamp(startDateUtil.getTime());
		Timestamp   endDate = new Timestamp(endDateUtil.getTime());
		
	
		
		AnalysisElementHistoryAggr aeha = null;
		try {
			// flowId was already converted from the path segment by the runtime, so a non-numeric
			// segment ends in a not found response before this method runs.
			aeha = AnalysisElementDAO.getAnalysisElementHistory(flowId,startDate,endDate, getRequestULocale() );
		} catch (DAOException e) {
			/* Throw exception and fail the REST call */
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
		
		_logger.exiting(CLS, "getAnalysisElementHistory", aeha);
		
		return aeha;
	}
	
	/**
	 * Returns one version of an element, addressed as /analysis_element/{flowID}/{version}. The
	 * version segment goes to the DAO as text, and no date window applies.
	 */
	@GET
	@Path ("/{flowID}/{version}")
	@Produces("application/json")
	@OutputClass("AnalysisElementVersion")
	public AnalysisElementVersion getAnalysisElementVersion(@PathParam("flowID") int flowID, @PathParam("version") String version){
		System.out.println("Inside getAnalysisElementVersion()");
		String methodName = "getAnalysisElementVersion";
		_logger.entering(CLS, "getAnalysisElementVersion");

		String result = "";
		AnalysisElementVersion aev = null;
		try {
			// A DAOException here becomes status 500. Otherwise the DAO's result is returned as
			// JSON.
			aev = AnalysisElementDAO.getAnalysisElementVersion(flowID, version, getRequestULocale());
		} catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}
		_logger.exiting(CLS, "getAnalysisElementVersion", result);
		return aev;
	}
}
