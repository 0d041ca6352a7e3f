package com.ibm.cf.dao.referenceFact;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactFilter;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactPage;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactSortField;
import com.ibm.cf.dao.utils.DAOException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Reference Fact utilities
 * 
 */
public class ReferenceFactHelper {
    private static final String CLS = ReferenceFactHelper.class.getName();
    private static final String  PKG           = ReferenceFactHelper.class.getPackage().getName();
    private static final CFMLogger _logger = CFMLogger.getLogger(PKG);
    
    /**
     * Default cap on the number of results in a page.
     */
    public static final long               DEFAULT_PAGE_CAP          = 100;

    /**
     * This method will build SQL data for the filters before
     * building the SQL query.
     * 
     * @param sortFields             
     * @param page                   
     * @return String a SQL query portion for sorting.                   
     */
    public static String buildSortAndPageQuery(List<ReferenceFactSortField> sortFields, ReferenceFactPage page) {
        // Returns an empty string when there are no sort fields and no page, so the result can be
        // appended to a query unconditionally.
        StringBuilder builder = new StringBuilder();

        // A null list is not accepted here; callers pass an empty list to skip the ORDER BY
        // clause.
        if (!sortFields.isEmpty()) {

            StringBuilder sortQuery = new StringBuilder();
            // The separator starts empty so only the second and later sort fields are preceded by
            // ", ", for example "A ASC, B DESC".
            String _COMMA_ = "";
            for (ReferenceFactSortField sortField : sortFields) {
                sortQuery.append(_COMMA_);
                // Column and order come from the sort field enum rather than from user text,
                // because they are concatenated into the SQL and not bound as parameters.
                sortQuery.append(sortField.getField().getColumn());
                sortQuery.append(" ");
                sortQuery.append(sortField.getField().getOrder());
                _COMMA_ = ", ";
            }

            builder.append(String.format("ORDER BY %s", sortQuery.toString()));
        }

        if (page != null) {
            // The two placeholders are offset then count, bound in that order by fillPageQuery,
            // which must be called with the same page so the parameter count matches.
            builder.append(" LIMIT ?, ?");
        }

        return builder.toString();
    }

    /**
     * This method will take the input parameters for the LIMIT portion of the SQL
     * query and return what page size users sees in their output.
     * 
     *
     */
    public static class PaginationCount {
        public long totalResults;
        public long index;
        private boolean moreDataAvailable;

        /**
         * pageCount is the number of rows actually returned for this page; index ends as the
         * position just past the last row the caller has seen.
         */
        PaginationCount(long totalCount, int pageCount, ReferenceFactPage page) {
            totalResults = totalCount;
            index = 0;

            if (page != null && totalCount > 0) {

                // Uses the smaller of the rows returned and the requested page size, so a short
                // final page does not overstate the index. Example: offset 200, requested 100,
                // returned 40 gives index 240.
                long pageSize = pageCount < page.getNumber() ? Integer.valueOf(pageCount).longValue() : page.getNumber();
                long pageIndex = page.getOffset();

                index = pageIndex + pageSize;

                // More data is reported only while the index is below the total; with a total of
                // 240 and an index of 240 the flag stays false.
                if (index < totalCount) {
                    moreDataAvailable = true;
                }

            } else {
                // Without paging, index is the returned row count, or the total when nothing was
                // returned; moreDataAvailable stays false.
                index = pageCount > 0 ? pageCount : totalCount;
            }
        }

        public boolean isMoreDataAvailable() {
            return moreDataAvailable;
        }
    }

    /**
     * This method will load the pagination offsets required
     * for the query.
     * 
     * @param statement PreparedStatement to use for the query
     * @param position int position in query to use
     * @param page ReferenceFactPage with the offset and number of results to return
     * @return position int 
     * @throws SQLException
     */
    public static int fillPageQuery(PreparedStatement statement, int position, ReferenceFactPage page) throws SQLException {
        /*
         * LIMIT ( ?, ?)
         */
        if (page != null) {
            // Offset is bound first and count second to match the " LIMIT ?, ?" text; the returned
            // position is the next free parameter index for the caller.
            statement.setLong(position++, page.getOffset());
            statement.setLong(position++, page.getNumber());
        }
        return position;
    }

    /**
     * Simple function that will use the objects provided as 
     * part of the query and re-format the string to allow it
     * to be properly inserted into the database query.
     * 
     * @param objects List<?> to use for the query
     * @return String 
     */
    public static String buildParameterList(List<?> objects) {

        StringBuilder builder = new StringBuilder();

        String _COMMA_ = "";
        // Emits one "?" per element and binds no values, so a list of three gives "?, ?, ?"; an
        // empty list gives an empty string, which would make an IN clause invalid.
        for (int pos = 0; objects.size() > pos; pos++) {
            builder.append(_COMMA_).append("?");
            _COMMA_ = ", ";
        }
        return builder.toString();
    }

    /**
     * Operation that builds the filters String to insert into the 
     * database query. 
     * 
     * @param filter Input fact filter
     * @return String representation of where clause
     */
    public static String buildFilterQuery(ReferenceFactFilter filter, String stereotypeQuery, ReferenceFactFilter verifiedFilter) {

        StringBuilder filterQuery = new StringBuilder();

        if (!filter.getFocalObjects().isEmpty()) {
            String focalObjectQuery = buildFocalObjectQuery(filter.getFocalObjects(), verifiedFilter);

            if (!focalObjectQuery.isEmpty()) {
                filterQuery.append(String.format(" ( %s ) ", focalObjectQuery));
            }
        }
        if (!filter.getStereotypes().isEmpty()) {
            // The AND is decided by the focal objects recorded in verifiedFilter, not by the focal
            // clause text, so verifiedFilter must start empty for the join to be correct.
            if (!verifiedFilter.getFocalObjects().isEmpty()) {
                filterQuery.append(" AND ");
            }

            // stereotypeQuery must contain one %s where the placeholder list is inserted.
            filterQuery.append(String.format(" ( %s ) ", String.format(stereotypeQuery, buildParameterList(filter.getStereotypes()))));
            // Records the stereotypes whose placeholders were added, so the caller can bind values
            // in the same order as the generated SQL.
            verifiedFilter.getStereotypes().addAll(filter.getStereotypes());
        }

        return filterQuery.toString();
    }

    /**
     * Build up the clause with the focal objects using the ObjectType and ObjectID fields.
     * 
     * @param focalObjects List<ObjectRef>
     * @param verifiedFilter ReferenceFactFilter as output for the execute function.
     * @return String with the Where clause
     */
    private static String buildFocalObjectQuery(List<ObjectRef> focalObjects, ReferenceFactFilter verifiedFilter) {
        final String method = "buildFocalObjectQuery";

        StringBuilder builder = new StringBuilder();
        String _OR_ = "";

        // Retrieve all localized stereotype IDs.
        Map<String, Long> objectTypeMap = new HashMap<>();
        try {
            // Maps stereotype names to their IDs once per call so each focal object needs only a
            // map lookup.
            for (GenericTypePOJO gtp : GenericTypeDAO.getAll(StereotypeLookupType.OBJECT_TYPE)) {
                objectTypeMap.put(gtp.getStereotype(), gtp.getId());
            }
        } catch (DAOException e) {
            _logger.logp(Level.SEVERE,
                    CLS,
                    method,
                    "Unable to locate ObjectType stereotypes.");
            // On lookup failure this text is returned as the clause; it is not valid SQL, so the
            // query built from it fails rather than running without the focal object filter.
            return "__Not able to locate Object Types. Refer to logs__";
        }

        // A LinkedHashMap keeps type IDs in first-seen order, which the parameter binding must
        // follow to line up with the placeholders built below.
        LinkedHashMap<Long, ArrayList<Long>> queryMap = new LinkedHashMap<>();
        for (ObjectRef focalObject : focalObjects) {
            Long focalObjectID = focalObject.getObjectID();
            // Every focal object is recorded, including ones later skipped for missing fields or
            // unknown types.
            verifiedFilter.getFocalObjects().add(focalObject);

            // Only use the objects that are populated. Alternatively, fewer might come in if
            // the input is flawed.
            if (focalObjectID != null && focalObject.getObjectType() != null) {
                // An object is kept only when both its ID and type are set.
                Long stereoTypeAsLong = objectTypeMap.get(focalObject.getObjectType().value());

                // Simple case, there was a stereotype but it was not found.  This should be logged for future debugging
                // in case there's some subtle bug when using this result set.
                if (stereoTypeAsLong == null) {
                    _logger.logp(Level.WARNING,
                            CLS,
                            method,
                            "Stereotype=" + focalObject.getObjectType().value() + " not found for ObjectID=" + focalObject.getObjectID());
                    // Objects with an unknown type are left out of the clause and the query map,
                    // so they never match.
                    continue;
                }

                ArrayList<Long> stereoTypeList = queryMap.get(stereoTypeAsLong);

                if (stereoTypeList == null) {
                    stereoTypeList = new ArrayList<>();
                    queryMap.put(stereoTypeAsLong, stereoTypeList);
                }
                stereoTypeList.add(focalObjectID);
            }
        }

        // The caller binds values from this map: for each type, the type ID and then its object
        // IDs.
        verifiedFilter.setQueryMap(queryMap);

        // If every object was skipped, the clause is just " ( )", which is not valid SQL.
        builder.append(" (");
        for (Long stereotypeId : queryMap.keySet()) {
            builder.append(_OR_);
            builder.append("( OBJECT_TYPE_ID = ? AND OBJECT_ID IN (");
            String comma = "";
            List<Long> idList = queryMap.get(stereotypeId);
            // One placeholder per object ID of this type; an example with type 5 and IDs 1 and 2
            // gives "( OBJECT_TYPE_ID = ? AND OBJECT_ID IN (?,?) )".
            for (int i = 0; i < idList.size(); i++) {
                builder.append(comma);
                builder.append("?");
                comma = ",";
            }
            builder.append(") )");
            _OR_ = " OR ";
        }
        builder.append(" )");

        return builder.toString();
    }
}
