/*
 * Loads reference fact sets, either one by id, one by stereotype, all sets linked to an object, or
 * a batch described by a request. Each operation comes as a pair: one overload takes a locale and
 * arguments and wraps the work in a DAOHandler whose execute receives a Connection, and the other
 * takes that Connection and does the lookup. Every lookup first resolves GenericTypePOJO rows
 * through GenericTypeDAO or ReferenceFactTypeDAO. Each row is then handed to
 * processSingleResultSet, which builds the ReferenceFactSet and, unless a summary is asked for,
 * fills its columns and pagination through ReferenceFactColumnDataDAO.
 */
package com.ibm.cf.dao.referenceFact;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.ObjectType;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactFilter;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactSet;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactSetQuery;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactSetRequest;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactSetResponse;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOHandler;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class ReferenceFactSetDAO {

    public static final String COPYRIGHT = "\n" +
			"\nLicensed Materials - Property of IBM" +
			"\n" +
			"\nPID 5725-P56" +
			"\n" +
			"\n(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved" +
			"\n" +
			"\nUS Government Users Restricted Rights - Use, duplication or" +
			"\ndisclosure restricted by GSA ADP Schedule Contract with" +
			"\nIBM Corp." +
			"\n\n";

    /**
     * Class name passed to every entering and exiting log call, paired with each method's
     * METHOD_NAME.
     */
    private static final String CLS = ReferenceFactSetDAO.class.getName();
    private static final CFMLogger _logger = CFMLogger.getLogger(ReferenceFactSetDAO.class.getPackage().getName());

    /**
     * The anonymous handler only forwards to the Connection overload below, so the lookup logic
     * lives in one place.
     */
    public static ReferenceFactSet get(final ULocale locale, final long factSetId, final boolean isSummary) throws DAOException {
        final String METHOD_NAME = "get";
        return new DAOHandler<ReferenceFactSetDAO, ReferenceFactSet>() {
            @Override
            protected ReferenceFactSet execute(Connection conn) throws DAOException {
                return ReferenceFactSetDAO.get(conn, locale, factSetId, isSummary);
            }
        }.run(METHOD_NAME);
    }

    public static ReferenceFactSet get(Connection conn, ULocale locale, long factSetId, boolean isSummary) throws DAOException {
        final String METHOD_NAME = "get";
        _logger.entering(CLS, METHOD_NAME, new Object[] {conn, locale, factSetId, isSummary});
        
        // When no fact set matches the id, processSingleResultSet turns the null POJO into a null
        // result, so callers must handle null.
        GenericTypePOJO factSetPOJO = GenericTypeDAO.getByID(conn, StereotypeLookupType.REFERENCE_FACT_SET, locale, factSetId);
        // With isSummary true only the set's header is built and no column data is queried; no
        // query is passed, so columns come back unfiltered, unsorted and unpaged.
        ReferenceFactSet factSet = processSingleResultSet(conn, locale, factSetPOJO, isSummary, null);
        
        _logger.exiting(CLS, METHOD_NAME, factSet);
        return factSet;
    }

    public static ReferenceFactSet getByStereotype(ULocale locale, String stereotype, boolean isSummary) throws DAOException {
        final String METHOD_NAME = "getByStereotype";
        return new DAOHandler<ReferenceFactSetDAO, ReferenceFactSet>() {
            @Override
            protected ReferenceFactSet execute(Connection conn) throws DAOException {
                return ReferenceFactSetDAO.getByStereotype(conn, locale, stereotype, isSummary);
            }
        }.run(METHOD_NAME);
    }

    /**
     * Same flow as get by id, except the set is found by stereotype, and a null result means no
     * set has that stereotype.
     */
    public static ReferenceFactSet getByStereotype(Connection conn, ULocale locale, String stereotype, boolean isSummary) throws DAOException {
        final String METHOD_NAME = "getByStereotype";
        _logger.entering(CLS, METHOD_NAME, new Object[] {conn, locale, stereotype, isSummary});
        
        GenericTypePOJO factSetPOJO = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.REFERENCE_FACT_SET, stereotype);
        ReferenceFactSet factSet = processSingleResultSet(conn, locale, factSetPOJO, isSummary, null);
        
        _logger.exiting(CLS, METHOD_NAME, factSet);
        return factSet;
    }

    public static List<ReferenceFactSet> getByObjectReference(final ULocale locale, final long objectId, final ObjectType objectType, final Boolean isFiltered) throws DAOException {
        final String METHOD_NAME = "getByObjectReference";
        return new DAOHandler<ReferenceFactSetDAO, List<ReferenceFactSet>>() {
            @Override
            protected List<ReferenceFactSet> execute(Connection conn) throws DAOException {
                return ReferenceFactSetDAO.getByObjectReference(conn, locale, objectId, objectType, isFiltered);
            }
        }.run(METHOD_NAME);
    }

    /**
     * isFiltered must be non-null because it is unboxed inside the loop; sets that process to null
     * are left out of the list.
     */
    public static List<ReferenceFactSet> getByObjectReference(Connection conn, ULocale locale, long objectId, ObjectType objectType, Boolean isFiltered) throws DAOException {
        final String METHOD_NAME = "getByObjectReference";
        _logger.entering(CLS, METHOD_NAME, new Object[] {conn, locale, objectId, objectType});
        
        List<ReferenceFactSet> factSets = new ArrayList<ReferenceFactSet>();
        List<GenericTypePOJO> factSetPOJOs = ReferenceFactTypeDAO.getSetsByObjectRef(conn, locale, objectId, objectType);
        for (GenericTypePOJO factSetPOJO : factSetPOJOs) {
			// A fresh query is built per set so no filter object is shared between sets; when
			// isFiltered is false the query stays null and all column data is returned.
			ReferenceFactSetQuery factSetQuery = null;
			if (isFiltered) {
				factSetQuery = new ReferenceFactSetQuery();
				ReferenceFactFilter filter = new ReferenceFactFilter();
				// The filter names the requested object as its only focal object, restricting each
				// set's column data to that object.
				filter.getFocalObjects().add(new ObjectRef(objectId, objectType));
				factSetQuery.setColumnDataFilter(filter);
			}
            // Summary is always false here, so every returned set carries its column data.
            ReferenceFactSet factSet = processSingleResultSet(conn, locale, factSetPOJO, false, factSetQuery);
            if (factSet != null) {
            	factSets.add(factSet);
            }
        }
        
        _logger.exiting(CLS, METHOD_NAME, factSets);
        return factSets;
    }

    public static ReferenceFactSetResponse post(final ULocale locale, final ReferenceFactSetRequest request) throws DAOException {
        final String METHOD_NAME = "post";
        return new DAOHandler<ReferenceFactSetDAO, ReferenceFactSetResponse>() {
            @Override
            protected ReferenceFactSetResponse execute(Connection conn) throws DAOException {
                return ReferenceFactSetDAO.post(conn, locale, request);
            }
        }.run(METHOD_NAME);
    }

    /**
     * An empty query list returns every fact set; otherwise only the sets named by the queries, in
     * query order.
     */
    public static ReferenceFactSetResponse post(Connection conn, ULocale locale, ReferenceFactSetRequest request) throws DAOException {
        final String METHOD_NAME = "post";
        _logger.entering(CLS, METHOD_NAME, new Object[] {conn, locale, request});
        
        ReferenceFactSetResponse response = new ReferenceFactSetResponse();
		List<ReferenceFactSetQuery> factSetQueries = request.getFactSetQueries();
		if (factSetQueries.isEmpty()) {
			// In this branch no query is passed, so each set's columns are neither filtered,
			// sorted nor paged.
			List<GenericTypePOJO> factSetPOJOs = GenericTypeDAO.getAll(conn, locale, StereotypeLookupType.REFERENCE_FACT_SET);
			for (GenericTypePOJO factSetPOJO : factSetPOJOs) {
				ReferenceFactSet factSet = processSingleResultSet(conn, locale, factSetPOJO, request.isSummary(), null);
				response.getFactSets().add(factSet);
			}
		} else {
			for (ReferenceFactSetQuery factSetQuery : factSetQueries) {
				// The stereotype is lowercased and trimmed before lookup, so " Country " and
				// "country" find the same set; one that is blank after trimming is skipped.
				String stereotype = factSetQuery.getFactSetStereotype().toLowerCase().trim();
				if (!stereotype.isEmpty()) {
			        GenericTypePOJO factSetPOJO = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.REFERENCE_FACT_SET, stereotype);
			        ReferenceFactSet factSet = processSingleResultSet(conn, locale, factSetPOJO, request.isSummary(), factSetQuery);
			        // A stereotype that matches no set yields null and is left out of the response
			        // rather than added as an empty entry.
			        if (factSet != null) {
			        	response.getFactSets().add(factSet);
			        }
				}
			}
		}
        
		_logger.exiting(CLS, METHOD_NAME, response);
		return response;
    }

	/**
	 * Builds a ReferenceFactSet from one POJO, returning null for a null POJO; when isSummary is
	 * false it also loads column data, applying the query's filter, sorts and page if a query is
	 * given.
	 */
	private static ReferenceFactSet processSingleResultSet(Connection conn, ULocale locale, GenericTypePOJO factSetPOJO, boolean isSummary, ReferenceFactSetQuery factSetQuery) throws DAOException {
		ReferenceFactSet factSet = null;
		if (factSetPOJO != null) {
			factSet = new ReferenceFactSet();
			factSet.setFactSet(new GenericType(factSetPOJO, StereotypeLookupType.REFERENCE_FACT_SET));
			if (!isSummary) {
				// The column request is keyed by the set's id and also carries its stereotype.
				ReferenceFactColumnDataDAO.ReferenceFactColumnDataRequest columnDataRequest = new ReferenceFactColumnDataDAO.ReferenceFactColumnDataRequest(factSetPOJO.getId());
				columnDataRequest.setFactSetStereotype(factSetPOJO.getStereotype());
				if (factSetQuery != null) {
					columnDataRequest.setColumnDataFilter(factSetQuery.getColumnDataFilter());
					// Sorts are appended to the request's own list rather than replacing it,
					// keeping the query's order.
					columnDataRequest.getColumnDataSorts().addAll(factSetQuery.getColumnDataSorts());
					columnDataRequest.setColumnDataPage(factSetQuery.getColumnDataPage());
				}
				factSet.getColumns().addAll(ReferenceFactColumnDataDAO.get(conn, locale, columnDataRequest));
				// Pagination is read from the column request only after the fetch above; reading
				// it earlier would miss what that fetch reported.
				factSet.setMoreDataAvailable(columnDataRequest.getPagination().isMoreDataAvailable());
				factSet.setTotalResults(columnDataRequest.getPagination().totalResults);
				factSet.setIndex(columnDataRequest.getPagination().index);
			}
		}
		return factSet;
	}

}
