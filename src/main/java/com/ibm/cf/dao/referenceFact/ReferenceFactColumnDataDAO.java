/*
 * Reads the data cells of one reference fact set from the CFREFFACT.REFERENCE_FACT_COLUMN_DATA
 * table. Results can be narrowed by a filter, sorted or paged. get builds the SQL text first,
 * which may replace the request's filter with a verified one, and only then binds parameters from
 * that same request, so placeholders and bound values line up. With a page requested it runs a
 * COUNT query and, if rows exist, a second page query inside the first handler. Each row becomes a
 * ReferenceFactColumnData with its column type and focal object looked up by ID, and the resulting
 * counts are stored back on the request.
 */
package com.ibm.cf.dao.referenceFact;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.ObjectType;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactColumnData;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactFilter;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactSetQuery;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactSortField;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOHandler;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ReferenceFactColumnDataDAO {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";
	private static final String CLS = ReferenceFactSetDAO.class.getName();
    private static final CFMLogger _logger = CFMLogger.getLogger(ReferenceFactColumnDataDAO.class.getPackage().getName());
    /**
     * Prefixed to the shared FROM/WHERE text from buildColumnDataQuery to count matching rows; no
     * sort or page options are appended to it.
     */
    private static final String COLUMN_DATA_SELECT_COUNT = "SELECT COUNT( * ) ";
    private static final String COLUMN_DATA_SELECT = "SELECT CD.* ";
    private static final String COLUMN_DATA_FROM = "FROM CFREFFACT.REFERENCE_FACT_COLUMN_DATA CD ";
    private static final String COLUMN_DATA_WHERE_ID = "CD.REFERENCE_FACT_SET_ID = ?";
    /**
     * Condition template handed to ReferenceFactHelper.buildFilterQuery; the %s is left for that
     * helper to fill.
     */
    private static final String COLUMN_DATA_TYPE = "REFERENCE_FACT_COLUMN_ID IN ( "
                                                                                  + "SELECT REFERENCE_FACT_COLUMN_ID FROM CFREFFACT.REFERENCE_FACT_COLUMN WHERE STEREOTYPE IN ( %s ) ) ";
    /**
     * Wraps the combined conditions, which always begin with the fact set ID test, so any filter
     * fragment is joined with AND inside the parentheses.
     */
    private static final String COLUMN_DATA_WHERE = "WHERE ( %s ) ";
    
    
    /**
     * Returns the column data for the request's fact set and records counts on the request through
     * setPagination. Building the query may replace or clear the request's filter as a side
     * effect.
     */
    public static List<ReferenceFactColumnData> get(Connection conn,
                                                    final ULocale locale,
                                                    final ReferenceFactColumnDataDAO.ReferenceFactColumnDataRequest columnDataRequest)
                    throws DAOException {
        final String METHOD_NAME = "get";
        _logger.entering(CLS, METHOD_NAME, new Object[]{conn, locale, columnDataRequest.toString()});
        final ReferenceFactColumnDataDAO.ReferenceFactColumnDataRequest request = columnDataRequest;
        // Paging is chosen only by whether a page object is present, not by its values.
        final boolean hasPagination = columnDataRequest.getColumnDataPage() != null;
        String baseQuery = buildColumnDataQuery(columnDataRequest, request);
        String optionQuery = ReferenceFactHelper.buildSortAndPageQuery(columnDataRequest.getColumnDataSorts(),
                                                                       columnDataRequest.getColumnDataPage());

        // with paging, the total is counted first and the page is fetched afterwards
        String subQuery = COLUMN_DATA_SELECT + baseQuery + optionQuery;
        String query = hasPagination ? COLUMN_DATA_SELECT_COUNT + baseQuery : subQuery;

        // The outer handler runs either the count query or the full data query, depending on
        // hasPagination.
        List<ReferenceFactColumnData> response = 
                        new DAOHandler<ReferenceFactColumnDataDAO, List<ReferenceFactColumnData>>() {
            @Override
            protected ResultSet execute(PreparedStatement prepStmt) throws DAOException, SQLException {
                // Binds the fact set ID and the filter values; the count query uses the same base
                // text and placeholders, so the same binding serves both queries.
                fillColumnDataQuery(prepStmt, request);
                // execute the query
                return prepStmt.executeQuery();
            }

            @Override
            protected List<ReferenceFactColumnData> execute(Connection conn, ResultSet rs) throws DAOException, SQLException {
                List<ReferenceFactColumnData> results = new ArrayList<ReferenceFactColumnData>();
                if (hasPagination)
                {
                    DBManager.checkAutoCommitDisabled(conn);
                    
                    long totalCount = 0;
                    if (rs.next())
                        totalCount = DBManager.getLong(rs, 1);
                    
                    // Records the total before the page is fetched, so a total of zero leaves
                    // pagination at (0, 0) and returns an empty list.
                    columnDataRequest.setPagination(totalCount, 0);
                    
                    if (totalCount > 0)
                    {
                        // A second query on the same connection fetches the page itself, using
                        // subQuery with the sort and page options.
                        results = new DAOHandler<ReferenceFactColumnDataDAO, List<ReferenceFactColumnData>>() {
                            @Override
                            protected ResultSet execute(PreparedStatement prepStmt) throws DAOException, SQLException {
                                // Page parameters are bound right after the filter values, at the
                                // index fillColumnDataQuery returns; with no filter they start at
                                // 2.
                                int pos = fillColumnDataQuery(prepStmt, request);
                                ReferenceFactHelper.fillPageQuery(prepStmt, pos, request.getColumnDataPage());
                                return prepStmt.executeQuery();
                            }
                            
                            @Override
                            protected List<ReferenceFactColumnData> execute(Connection conn, ResultSet rs) throws DAOException, SQLException {
                                return processMultipleResultSet(conn, locale, rs);
                            }
                        }.run(METHOD_NAME, conn, subQuery);
                        
                        // For example, a count of 42 and a page of 10 rows gives pagination (42,
                        // 10).
                        columnDataRequest.setPagination(totalCount, results.size());
                    }
                }
                else
                {
                    // Without paging the whole result is one page, so the total and the page count
                    // are both the list size.
                    results = processMultipleResultSet(conn, locale, rs);
                    columnDataRequest.setPagination(results.size(), results.size());
                }
                
                return results;
            }
        }.run(METHOD_NAME, conn, query);

        _logger.exiting(CLS, METHOD_NAME, response);
        return response;
    }
    
    /**
     * Converts each row into a ReferenceFactColumnData. Every row makes two GenericTypeDAO lookups
     * on the same connection, one for the column and one for the object type. An empty result set
     * gives an empty list.
     */
    private static List<ReferenceFactColumnData> processMultipleResultSet(Connection conn, 
                                                                          ULocale locale,
                                                                          ResultSet rs) throws DAOException, SQLException
    {
        DBManager.checkAutoCommitDisabled(conn);
        
        List<ReferenceFactColumnData> columnData = new ArrayList<ReferenceFactColumnData>();
        while (rs.next()) {
            ReferenceFactColumnData column = new ReferenceFactColumnData();
            
            column.setData(DBManager.getString(rs, "DATA"));
            
            GenericTypePOJO columnType = GenericTypeDAO.getByID(conn, StereotypeLookupType.REFERENCE_FACT_COLUMN, locale,
                                                                DBManager.getLong(rs, "REFERENCE_FACT_COLUMN_ID"));
            column.setColumn(new GenericType(columnType, StereotypeLookupType.REFERENCE_FACT_COLUMN));
            
            // The object type's stereotype string is mapped to an ObjectType and combined with
            // OBJECT_ID to form the focal object reference.
            GenericTypePOJO objectTypePojo = GenericTypeDAO.getByID(conn, StereotypeLookupType.OBJECT_TYPE, locale,
                                                                    DBManager.getLong(rs, "OBJECT_TYPE_ID"));
            ObjectRef objectRef = new ObjectRef(DBManager.getLong(rs, "OBJECT_ID"),
                                                ObjectType.fromValue(objectTypePojo.getStereotype()));                         
            column.setFocalObject(objectRef);
            
            columnData.add(column);
        }
        
        return columnData;    
    }
        
    /**
     * Produces the FROM clause and a WHERE clause holding the fact set ID test plus any filter
     * fragment. In get both parameters are the same request; the second is the one whose filter
     * gets replaced.
     */
    private static String buildColumnDataQuery(ReferenceFactColumnDataDAO.ReferenceFactColumnDataRequest request, 
                                               ReferenceFactColumnDataDAO.ReferenceFactColumnDataRequest columnDataRequest) throws DAOException
    {
        StringBuilder builder = new StringBuilder(COLUMN_DATA_FROM);
            
        StringBuilder whereQuery = new StringBuilder();
        // The fact set ID condition always comes first, matching the first bound parameter in
        // fillColumnDataQuery.
        whereQuery.append(String.format(" ( %s ) ", COLUMN_DATA_WHERE_ID));
        
        ReferenceFactFilter filter = request.getColumnDataFilter();
        if (filter != null)
            whereQuery.append(buildColumnDataFilterQuery(filter, columnDataRequest));
        builder.append(String.format(COLUMN_DATA_WHERE, whereQuery.toString()));
            
        return builder.toString();
    }
    
    /**
     * Returns AND-prefixed text only when the helper keeps at least one focal object or
     * stereotype. Otherwise it returns an empty string and clears the request's filter, so no
     * filter values are bound later.
     */
    private static String buildColumnDataFilterQuery(ReferenceFactFilter filter, 
                                                     ReferenceFactColumnDataDAO.ReferenceFactColumnDataRequest columnDataRequest)
    {
        StringBuilder builder = new StringBuilder();
        
        ReferenceFactFilter verifiedFilter = new ReferenceFactFilter();    
        // The helper fills verifiedFilter with the entries it used, and the request takes that
        // filter instead of the caller's, so bound values match the generated placeholders.
        String filterQuery = ReferenceFactHelper.buildFilterQuery(filter, COLUMN_DATA_TYPE, verifiedFilter);
        if ((!verifiedFilter.getFocalObjects().isEmpty()) || (!verifiedFilter.getStereotypes().isEmpty()))
        {
            builder.append(String.format("AND %s", filterQuery));
            columnDataRequest.setColumnDataFilter(verifiedFilter);
        }
        else
            columnDataRequest.setColumnDataFilter(null);
        
        return builder.toString();
    }
    
    /**
     * Binds parameters in the order the SQL text expects and returns the next free index for any
     * page parameters. For example, fact set 15 with two focal objects and one stereotype binds 15
     * at 1, the two object ID and type pairs at 2-3 and 4-5, and the stereotype at 6, then returns
     * 7.
     */
    private static int fillColumnDataQuery(PreparedStatement statement, 
                                           ReferenceFactColumnDataDAO.ReferenceFactColumnDataRequest request) throws SQLException
    {
        int pos = 1;
        statement.setLong(pos++, request.getFactSetId());
        
        ReferenceFactFilter filter = request.getColumnDataFilter();
        if (filter != null)
        {
        	// When the filter has a query map, each key is bound followed by every object ID
        	// listed for it; focal objects and stereotypes are then not bound separately.
        	if (filter.getQueryMap().size() > 0) {
        		for (Long key : filter.getQueryMap().keySet()) {
        			statement.setLong(pos++, key);
        			for (Long objId : filter.getQueryMap().get(key)) {
        				statement.setLong(pos++, objId);
        			}
        		}
        	}
        	else {
	            for (final ObjectRef focalObject : filter.getFocalObjects())
	            {
	                statement.setLong(pos++, focalObject.getObjectID());
	                statement.setString(pos++, focalObject.getObjectType().value());    
	            }
	            for (final String stereotype : filter.getStereotypes())
	                statement.setString(pos++, stereotype);            
        	}
        }
               
        return pos;
    }
    
    /**
     * Carries the fact set ID plus the inherited filter, sort and page settings into get, and
     * holds the pagination counts get produces.
     */
    public static class ReferenceFactColumnDataRequest extends ReferenceFactSetQuery
    {
        private long factSetId;
        private ReferenceFactHelper.PaginationCount pagination;
        
        /**
         * Starts with counts of zero, so getPagination does not return null before get runs.
         */
        ReferenceFactColumnDataRequest(long factSetId) 
        {
            this.factSetId = factSetId;
            setPagination(0, 0);
        }
        
        public long getFactSetId() { return factSetId; }
        
        /**
         * Builds a new counts object on every call, using the page object held at that moment.
         */
        public void setPagination(long totalCount, int pageCount)
        {
            pagination = new ReferenceFactHelper.PaginationCount(totalCount, pageCount, columnDataPage);
        }
        
        public ReferenceFactHelper.PaginationCount getPagination() { return pagination; }
        
        /**
         * Feeds the entering log in get, listing the set ID, filter entries, sorts and page.
         */
        @Override
        public String toString()
        {
            StringBuilder builder = new StringBuilder();
            builder.append("ReferenceFactColumnDataDAORequest [");
            builder.append("Fact Set Id=" + factSetId);
            
            if (columnDataFilter != null)
            {
                for (final ObjectRef focalObject : columnDataFilter.getFocalObjects())
                    builder.append(", ObjectRef=" + focalObject.getObjectID() + ":" + focalObject.getObjectType().value());
                
                for (final String stereotype : columnDataFilter.getStereotypes())
                    builder.append(", Stereotype=" + stereotype);
            }
            
            if (columnDataSorts != null)
                for (ReferenceFactSortField columnSort : columnDataSorts)    
                    builder.append(", Column Sort=" + columnSort.getField().getColumn() + ":" + columnSort.getField().getOrder());
            
            if (columnDataPage != null)
                builder.append(", " + "Page:=Offset: (" + columnDataPage.getOffset() + "):" + "Number: (" + columnDataPage.getNumber() + ")");
            
            builder.append("]");
            
            return builder.toString();
        }
    }
}
