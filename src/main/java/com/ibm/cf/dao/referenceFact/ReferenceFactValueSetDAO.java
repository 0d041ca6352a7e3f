/*
 * Reads reference fact value sets from the CFREFFACT tables, either one row by id or a filtered,
 * sorted and paged list. Each public operation has a connection-free overload that opens a
 * DAOHandler run and delegates to the overload taking a Connection. The list path builds one
 * FROM/WHERE fragment from the request's measurements and, alongside it, a list of "verified"
 * measurements that records exactly which placeholders were written. fillValueSetQuery then binds
 * parameters by walking that list in the same order. A count query runs first, and the paged query
 * runs only when the count is positive; each row becomes a value set, with related data loaded
 * unless a summary is requested.
 */
package com.ibm.cf.dao.referenceFact;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.PropertyDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.PropertyType;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceDimension;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactFilter;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactPage;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactValueSet;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactValueSetDimension;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactValueSetDimensionValue;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactValueSetMeasurement;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactValueSetRequest;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFactValueSetResponse;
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

public class ReferenceFactValueSetDAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp.  All Rights Reserved\n\n";
	/**
	 * Class name passed to the logger's entering and exiting calls.
	 */
	private static final String CLS = ReferenceFactValueSetDAO.class.getName();
	private static final CFMLogger _logger = CFMLogger.getLogger(ReferenceFactValueSetDAO.class
			.getPackage().getName());

	private static final String VALUE_SET_SELECT = "SELECT VS.* ";
	private static final String VALUE_SET_SELECT_COUNT = "SELECT COUNT( * ) ";
	private static final String VALUE_SET_FROM = "FROM CFREFFACT.REFERENCE_FACT_VALUE_SET VS ";
	/**
	 * The %s receives the OR-joined, parenthesised condition of every measurement built by
	 * buildValueSetRequestQuery.
	 */
	private static final String VALUE_SET_WHERE = "WHERE ( %s ) ";
	private static final String VALUE_SET_WHERE_ID = "WHERE VS.REFERENCE_FACT_VALUE_SET_ID = ?";
	/**
	 * Handed to ReferenceFactHelper.buildFilterQuery as the template for filtering on relationship
	 * stereotypes; its %s is filled there and not in this class.
	 */
	private static final String RELATIONSHIP = "REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP_TYPE_ID IN ( SELECT REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP_TYPE_ID "
			+ "FROM CFREFFACT.REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP_TYPE " + "WHERE STEREOTYPE IN ( %s ) ) ";
	private static final String VALUE_SET_IN = "VS.REFERENCE_FACT_VALUE_SET_ID IN"
			+ " ( SELECT REFERENCE_FACT_VALUE_SET_ID ";
	/**
	 * The %s receives the placeholder list from ReferenceFactHelper.buildParameterList, one
	 * placeholder per dimension value, which fillValueSetQuery later binds with the dimension
	 * value ids.
	 */
	private static final String DIMENSION_VALUE_RELATIONSHIP = "VS.REFERENCE_FACT_VALUE_SET_ID IN ( SELECT REFERENCE_FACT_VALUE_SET_ID "
			+ "FROM CFREFFACT.REFERENCE_FACT_DIMENSION_VALUE_RELATIONSHIP WHERE REFERENCE_DIMENSION_VALUE_ID IN ( %s ) )";
	/**
	 * Has exactly one placeholder, bound with a dimension type id, so it matches value sets that
	 * carry that dimension type whatever its value.
	 */
	private static final String DIMENSION_TYPE_RELATIONSHIP = "VS.REFERENCE_FACT_VALUE_SET_ID IN ( SELECT REFERENCE_FACT_VALUE_SET_ID "
			+ "FROM CFREFFACT.REFERENCE_FACT_DIMENSION_TYPE_RELATIONSHIP WHERE REFERENCE_DIMENSION_TYPE_ID = ? )";
	/**
	 * The %s receives the filter text from buildFilterQuery, so a value set matches when it has a
	 * focal object relationship satisfying that filter.
	 */
	private static final String FOCAL_OBJECT_RELATIONSHIP = "VS.REFERENCE_FACT_VALUE_SET_ID IN ( "
			+ "SELECT REFERENCE_FACT_VALUE_SET_ID "
		    + "FROM CFREFFACT.REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP WHERE ( %s ) ) ";

	/**
	 * Obtains a connection through DAOHandler.run and delegates to the Connection overload below.
	 */
	public static ReferenceFactValueSet get(final ULocale locale,
			final Long referenceFactValueSetId, final boolean isSummary)
					throws DAOException {

		final String METHOD_NAME = "get"; //$NON-NLS-1$

		return new DAOHandler<ReferenceFactValueSetDAO, ReferenceFactValueSet>() {

			@Override
			protected ReferenceFactValueSet execute(Connection conn)
					throws DAOException {
				return ReferenceFactValueSetDAO.get(conn, locale,
						referenceFactValueSetId, isSummary );
			}

		}.run(METHOD_NAME);
		
	}

	/**
	 * Runs the single-row lookup by primary key and returns null when no row has the given id,
	 * because processSingleResultSet returns null for an empty result.
	 */
	public static ReferenceFactValueSet get(Connection conn, final ULocale locale,
			final Long referenceFactValueSetId, final boolean isSummary)
					throws DAOException {
		
		final String METHOD_NAME = "get"; //$NON-NLS-1$
		final String query = VALUE_SET_SELECT + VALUE_SET_FROM + VALUE_SET_WHERE_ID;

		_logger.entering(CLS, METHOD_NAME, new Object[]{conn,locale,referenceFactValueSetId});

		ReferenceFactValueSet valueSet = new DAOHandler<ReferenceFactValueSetDAO, ReferenceFactValueSet>() {
			
			@Override
			protected ResultSet execute(PreparedStatement prepStmt)
					throws DAOException, SQLException {
				// The id is a Long unboxed into setLong, so a null id throws NullPointerException
				// before the query runs.
				prepStmt.setLong(1, referenceFactValueSetId);
				return prepStmt.executeQuery();
			}

			@Override
			protected ReferenceFactValueSet execute(Connection conn,
					ResultSet rs) throws DAOException, SQLException {
				return processSingleResultSet(conn, locale, rs, isSummary);
			}

		}.run(METHOD_NAME, conn, query);
		
		_logger.exiting(CLS, METHOD_NAME, valueSet);
		
		return valueSet;
	}

	/**
	 * Obtains a connection through DAOHandler.run and delegates to the Connection overload of
	 * post.
	 */
	public static ReferenceFactValueSetResponse post( final ULocale locale,
			final ReferenceFactValueSetRequest request ) throws DAOException {

		final String METHOD_NAME = "post"; //$NON-NLS-1$

		return new DAOHandler<ReferenceFactValueSetDAO, ReferenceFactValueSetResponse>() {

			@Override
			protected ReferenceFactValueSetResponse execute(Connection conn)
					throws DAOException {
				return ReferenceFactValueSetDAO.post( conn, locale, request );
			}

		}.run(METHOD_NAME);

	}
	
	public static ReferenceFactValueSetResponse post( Connection conn, final ULocale locale,
			final ReferenceFactValueSetRequest request ) throws DAOException {

		final String METHOD_NAME = "post"; //$NON-NLS-1$

		_logger.entering(CLS, METHOD_NAME, new Object[]{conn,locale,request});
		
		// A missing page, or a page number of zero or less, is replaced by a page with
		// ReferenceFactHelper.DEFAULT_PAGE_CAP and offset 0. The request object itself is changed,
		// so the caller sees the default page afterwards; for example, a page with number 0
		// becomes DEFAULT_PAGE_CAP.
		if ( ( request.getPage() == null ) ||
				( ( request.getPage() != null ) &&
					( request.getPage().getNumber() <= 0 ) ) ) {
			
			// Set default values
			ReferenceFactPage page = new ReferenceFactPage();
			page.setNumber( ReferenceFactHelper.DEFAULT_PAGE_CAP );
			page.setOffset( 0L );
			request.setPage( page );
		}
		
		// Empty here; buildValueSetRequestQuery fills it as a side effect, one entry per
		// measurement, in the same order as the placeholders it writes.
		List<ReferenceFactValueSetMeasurement> verifiedMeasurements = new ArrayList<ReferenceFactValueSetMeasurement>();
		String baseQuery = buildValueSetRequestQuery( request, conn, locale, verifiedMeasurements );	
		String optionsQuery = ReferenceFactHelper.buildSortAndPageQuery( request.getSorts(), request.getPage() );
		// Final copy captured by both anonymous handlers, so the count query and the page query
		// bind from the same list.
		final List<ReferenceFactValueSetMeasurement> measurements = new ArrayList<ReferenceFactValueSetMeasurement>(verifiedMeasurements);
		final String query = VALUE_SET_SELECT + baseQuery + optionsQuery;
		// Shares baseQuery with the page query, so both have the same placeholders, but it carries
		// no sort or page text.
		final String countQuery = VALUE_SET_SELECT_COUNT + baseQuery; 
	
		ReferenceFactValueSetResponse response = new DAOHandler<ReferenceFactValueSetDAO, ReferenceFactValueSetResponse>() {
			
			@Override
			protected ResultSet execute(PreparedStatement prepStmt)
					throws DAOException, SQLException {
				
				// Passes a null page because countQuery has no paging clause to bind.
				fillValueSetQuery( prepStmt, measurements, null);
				return prepStmt.executeQuery();
			}

			@Override
			protected ReferenceFactValueSetResponse execute(
					Connection conn, ResultSet rs) throws DAOException, SQLException {

				DBManager.checkAutoCommitDisabled(conn);

				final ReferenceFactValueSetResponse valueSetResponse = new ReferenceFactValueSetResponse();
				
				long totalCount = 0L;

				// COUNT(*) yields one row; if none is returned, totalCount stays 0 and the
				// response reports no results.
				if ( rs.next() ) {
					totalCount = DBManager.getLong(rs, 1);
				}

				valueSetResponse.setTotalResults( totalCount );
				valueSetResponse.setIndex( 0L );

				// The second query runs only when rows exist. Otherwise the response keeps index 0
				// and an empty list.
				if ( totalCount > 0L ) {

					List<ReferenceFactValueSet> valueSets = new DAOHandler<ReferenceFactValueSetDAO, List<ReferenceFactValueSet>>() {

						@Override
						protected ResultSet execute(PreparedStatement prepStmt)
								throws DAOException, SQLException {
							// Binds the same filter parameters as the count query, then the page
							// values after them.
							fillValueSetQuery( prepStmt, measurements, request.getPage());
							return prepStmt.executeQuery();
						}

						@Override
						protected List<ReferenceFactValueSet> execute(
								Connection conn, ResultSet rs)
								throws DAOException, SQLException {
							return processMultipleResultSet(conn, locale,
									rs, request.isSummary() );
						}

					}.run(METHOD_NAME, conn, query);

					// Derives the response index and the more-data flag from the total count, the
					// number of rows actually returned and the requested page.
					ReferenceFactHelper.PaginationCount pagination = new ReferenceFactHelper.PaginationCount( totalCount, valueSets.size(), request.getPage());
					
					valueSetResponse.setIndex( pagination.index );
					valueSetResponse.setMoreDataAvailable( pagination.isMoreDataAvailable() );
					
					for ( ReferenceFactValueSet valueSet : valueSets ) {
						valueSetResponse.getReferenceFactValueSets().add( valueSet );
					}
				}
				return valueSetResponse;
			}

		}.run(METHOD_NAME, conn, countQuery);
		
		_logger.exiting(CLS, METHOD_NAME, response);

		return response;
	}

	/**
	 * Processes every row and returns the first; with a primary-key query at most one row is
	 * expected.
	 */
	private static ReferenceFactValueSet processSingleResultSet( Connection conn,
			ULocale locale, ResultSet rs, boolean isSummary ) throws DAOException, SQLException {
		
		List<ReferenceFactValueSet> valueSets = processMultipleResultSet( conn, locale, rs, isSummary );
		
		if ( valueSets.size() > 0 )
			return valueSets.get( 0 );
		
		return null;
	}
	
	private static List<ReferenceFactValueSet> processMultipleResultSet( Connection conn,
			ULocale locale, ResultSet rs, boolean isSummary ) throws DAOException, SQLException {

		// Runs before any row is read, on the same connection that the per-row lookups below
		// reuse.
		DBManager.checkAutoCommitDisabled(conn);

		List<ReferenceFactValueSet> valueSets = new ArrayList<ReferenceFactValueSet>();
		
		while (rs.next()) {

			ReferenceFactValueSet valueSet = new ReferenceFactValueSet();
			valueSet.setId(DBManager.getLong(rs, "REFERENCE_FACT_VALUE_SET_ID"));
			valueSet.setFactId(DBManager.getLong(rs, "REFERENCE_FACT_ID"));
			valueSet.setReferenceKey(DBManager.getString(rs, "REFERENCE_KEY"));
			valueSet.setValue(DBManager.getString(rs, "VALUE"));
			valueSet.setValueCount(DBManager.getBigDecimal(rs, "VALUE_COUNT"));
			valueSet.setValueSum(DBManager.getBigDecimal(rs, "VALUE_SUM"));
			valueSet.setValueMean(DBManager.getDouble(rs, "VALUE_MEAN"));
			valueSet.setValueMin(DBManager.getDouble(rs, "VALUE_MIN"));
			valueSet.setValueMax(DBManager.getDouble(rs, "VALUE_MAX"));
			valueSet.setValueSDev(DBManager.getDouble(rs, "VALUE_SDEV"));
			valueSet.setValueFirstQuartile(DBManager
					.getDouble(rs, "VALUE_FIRSTQUARTILE"));
			valueSet.setValueMedian(DBManager.getDouble(rs, "VALUE_MEDIAN"));
			valueSet.setValueThirdQuartile(DBManager.getDouble(rs,
					"VALUE_THIRDQUARTILE"));
			// The database timestamp is stored on the value set as an ISO-format string, not as a
			// timestamp object.
			valueSet.setTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, "TIMESTAMP")));

			valueSet.setValueForm(new Stereotype(
					StereotypeLookupType.PROPERTY_FORM));
			Long valueSetFormId = DBManager.getLong(rs, "VALUE_FORM_ID");
			// One extra lookup per row resolves the form id to its stereotype for the given
			// locale.
			GenericTypePOJO valueSetFormPojo = GenericTypeDAO.getByID(conn, StereotypeLookupType.PROPERTY_FORM, locale,valueSetFormId.longValue());
			valueSet.getValueForm().setValue(valueSetFormPojo.getStereotype());

			// For full (non-summary) results, each row triggers four more reads: dimension types,
			// dimension values, properties and focal objects. A page of N rows therefore costs
			// about 4N extra queries.
			if ( !isSummary ) {

				List<GenericTypePOJO> dimensionTypes = 	ReferenceFactTypeDAO.getDimensionsByValueSet(
						conn, locale, valueSet.getId());

				for ( GenericTypePOJO dimensionType : dimensionTypes ) {
					valueSet.getDimensionTypes().add(new GenericType( dimensionType, StereotypeLookupType.REFERENCE_DIMENSION_TYPE ) );
				}

				List<ReferenceDimension> dimensionValues = ReferenceDimensionDAO.getDimensionsByValueSet(
						conn, locale, valueSet.getId().longValue());

				for ( ReferenceDimension dimension : dimensionValues ) {
					valueSet.getDimensionValues().add(dimension);
				}

				valueSet.setProperties( PropertyDAO.getAll(conn, PropertyType.REFERENCE_FACT_VALUE_SET_PROPERTY, valueSet.getId() ) );

				valueSet.setFocalObjects( ReferenceFactObjectDAO.getObjectRefsByValueSet( conn, locale, valueSet.getId() ) );

			}

			valueSets.add(valueSet);
		}

		return valueSets;
	}

	/**
	 * Starts with the FROM clause. With no measurements no WHERE is added, so every value set
	 * matches. Each measurement adds its own parenthesised condition joined by OR; two
	 * measurements give "WHERE ( ( A ) OR ( B ) )".
	 */
	private static String buildValueSetRequestQuery(ReferenceFactValueSetRequest request,
			Connection conn, ULocale locale, List<ReferenceFactValueSetMeasurement> verifiedMeasurements  ) throws DAOException {

		StringBuilder builder = new StringBuilder(VALUE_SET_FROM);

		// measurements
		List<ReferenceFactValueSetMeasurement> measurements = request.getMeasurements();
		if (!measurements.isEmpty()) {
			StringBuilder whereQuery = new StringBuilder();
			String orSeparator = "";

			for ( ReferenceFactValueSetMeasurement measurement : measurements )
			{
				whereQuery.append( orSeparator );
				// Fetches the dimension types the measurement's fact requires;
				// buildValueSetFactQuery needs these to decide which requested dimensions count.
				List <GenericTypePOJO> requiredDimensionTypes = ReferenceFactTypeDAO.getDimensionsByFact(conn,locale,Long.valueOf(measurement.getReferenceFactId()));
				whereQuery.append(String.format( " ( %s ) ", buildValueSetFactQuery( measurement, requiredDimensionTypes, verifiedMeasurements ) ) );
				orSeparator = " OR ";
			}

			builder.append(String.format(VALUE_SET_WHERE, whereQuery.toString()));
		}

		return builder.toString();
	}

	// The goal here is to match exact dimension type and value. e.g. Country=US,State=MA
	// any deviation should be excluded.
	private static String buildValueSetFactQuery(
			ReferenceFactValueSetMeasurement measurement,
			List <GenericTypePOJO> requiredDimensionTypes,
			List<ReferenceFactValueSetMeasurement> verifiedMeasurements ) {

		// The fact id placeholder always comes first, matching the first setLong for each
		// measurement in fillValueSetQuery.
		StringBuilder builder = new StringBuilder( "VS.REFERENCE_FACT_ID = ? " );

		// build dimension/dimension type query
		ReferenceFactValueSetMeasurement verifiedMeasurement = new ReferenceFactValueSetMeasurement();
		verifiedMeasurement.setReferenceFactId(measurement.getReferenceFactId() );

		List<ReferenceFactValueSetDimension> valueSetDimensions = measurement
				.getDimensions();

		// If any measurement has no rolled up dimensions types as dictated by the fact, sub those in.
    	if ( !requiredDimensionTypes.isEmpty() ) {
    		// Holds the ids of the required types not yet covered. Each one the request supplies
    		// is removed, and whatever is left becomes a type-only condition below.
    		List<Long> rolledUpDimensionTypeIds = new ArrayList<Long>();
    		for ( GenericTypePOJO dimensionType : requiredDimensionTypes) {
    			rolledUpDimensionTypeIds.add(dimensionType.getId());
    		}

    		StringBuilder dimensionQuery = new StringBuilder();
    		String andSeparator = "";

    		for ( ReferenceFactValueSetDimension valueSetDimension : valueSetDimensions ) {

    			Long dimensionTypeId = valueSetDimension.getDimensionTypeId();
    			// A dimension whose type the fact does not require is ignored and writes neither
    			// SQL nor parameters. A repeated type is also ignored the second time, because its
    			// id was already removed.
    			if ( rolledUpDimensionTypeIds.contains(dimensionTypeId) ) {

    				rolledUpDimensionTypeIds.remove(dimensionTypeId);

    				List<ReferenceFactValueSetDimensionValue> dimensionValues = valueSetDimension
    						.getDimensionValues();

    				// Build dimension value query (Place / Dimension Value Id IN ( ? ) )
    				// And place them in the verified measurement object
    				if ( !dimensionValues.isEmpty() ) {
    					dimensionQuery.append(andSeparator);
    					dimensionQuery
    					.append(String
    					.format(DIMENSION_VALUE_RELATIONSHIP,
    							ReferenceFactHelper
    							.buildParameterList(dimensionValues)));

    					// The verified dimension holds only the values, mirroring the value
    					// placeholders just appended.
    					ReferenceFactValueSetDimension verifiedDimension = new ReferenceFactValueSetDimension();
    					verifiedDimension.getDimensionValues().addAll(
    							dimensionValues);
    					verifiedMeasurement.getDimensions().add(
    							verifiedDimension);
    					andSeparator = " AND ";
    				}
    			}
    		}

    		// To finish off the dimension type part of the query,
    		// build dimension/dimension type relationship (Place
    		// value set id IN (Place/dim_type_relationship IN (?)))
    		if (!rolledUpDimensionTypeIds.isEmpty()){

    			// Each required type the request left out becomes a condition that the value set
    			// has that type with any value. For example, if the fact requires Country and
    			// State and the request gives Country=US, the result is "Country value IN (?) AND
    			// State type = ?".
    			for (Long dimensionTypeId : rolledUpDimensionTypeIds) {
    				dimensionQuery.append(andSeparator);
    				dimensionQuery.append(DIMENSION_TYPE_RELATIONSHIP);

    				ReferenceFactValueSetDimension verifiedDimension = new ReferenceFactValueSetDimension();
    				// Only the type id is set, so fillValueSetQuery binds just the single type
    				// placeholder for this entry.
    				verifiedDimension.setDimensionTypeId(dimensionTypeId);
    				verifiedMeasurement.getDimensions().add(verifiedDimension);
    				andSeparator = " AND ";
    			}
    		}

    		// dimensionQuery is non-empty exactly when a verified dimension was added, because
    		// each append above also adds one.
    		if (!verifiedMeasurement.getDimensions().isEmpty()){
    			builder.append( String.format(" AND %s ", dimensionQuery.toString() ) );
    		}
    	}

		// build focal objects query
		List<ReferenceFactFilter> filters = measurement.getFocalObjectFilters();
		if (!filters.isEmpty())
		{

			StringBuilder filterQuery = new StringBuilder();
			String andSeparator = "";

			for ( ReferenceFactFilter filter : filters ) {

				// An empty result means the filter verified no focal objects or stereotypes, so it
				// adds neither text nor parameters.
				String filterPart = buildValueSetFilterQuery( filter, verifiedMeasurement );
				if ( filterPart.isEmpty() ) {
					continue;
				}
				filterQuery.append( andSeparator );
				filterQuery.append( String.format(" ( %s ) ", filterPart ));
				andSeparator = " AND ";
			}

			// Filters that yielded no focal objects or stereotypes return an empty string. If none
			// was verified, the filter text is dropped. If only some were verified, the empty
			// pieces are skipped and only the verified ones are ANDed in filterQuery.
			if ( !verifiedMeasurement.getFocalObjectFilters().isEmpty() ) {
				builder.append( String.format(" AND %s ", filterQuery.toString() ) );
			}
		}

		// Added even with no dimensions or filters, because the fact id placeholder is always
		// written. The list order must match the OR order of the measurements in the WHERE clause.
		verifiedMeasurements.add(verifiedMeasurement);

		return builder.toString();
	}

	// build a portion of the filter query for value set
	private static String buildValueSetFilterQuery(ReferenceFactFilter filter,
			ReferenceFactValueSetMeasurement verifiedMeasurement) {

		StringBuilder builder = new StringBuilder();

		// Filled by buildFilterQuery with the parts of the filter that made it into filterQuery;
		// fillValueSetQuery later binds from it.
		ReferenceFactFilter verifiedFilter = new ReferenceFactFilter();

		String filterQuery = ReferenceFactHelper.buildFilterQuery( filter,
				RELATIONSHIP,
				verifiedFilter );

		// If nothing was verified, the filter text is discarded and an empty string is returned,
		// so the caller skips it.
		if ( !verifiedFilter.getFocalObjects().isEmpty() ||
				!verifiedFilter.getStereotypes().isEmpty() ) {

			builder.append(String.format(
					FOCAL_OBJECT_RELATIONSHIP,
					filterQuery));
			verifiedMeasurement.getFocalObjectFilters().add(verifiedFilter);
		}

		return builder.toString();
	}

	// Note: the order of populating parameters is important
	private static int fillValueSetQuery( PreparedStatement statement,
			List<ReferenceFactValueSetMeasurement> verifiedMeasurements, ReferenceFactPage page )
					throws SQLException {

		// JDBC parameters are 1-based. For each measurement, binding order is: fact id; for each
		// dimension its values, then its type id if positive; then the parameters of each filter.
		int pos = 1;

		for ( ReferenceFactValueSetMeasurement measurement : verifiedMeasurements ) {

			statement.setLong(pos++, measurement.getReferenceFactId());

			// dimension values
			for (ReferenceFactValueSetDimension valueSetDimension : measurement
					.getDimensions()) {

				for (ReferenceFactValueSetDimensionValue valueSetDimensionValue : valueSetDimension
						.getDimensionValues()) {

					statement.setLong(pos++,
							valueSetDimensionValue.getDimensionValueId());
				}

				// dimension type
				if (valueSetDimension.getDimensionTypeId() > 0) {
					statement.setLong(pos++,
							valueSetDimension.getDimensionTypeId());
				}

			}

			for (ReferenceFactFilter filter : measurement
					.getFocalObjectFilters()) {

				// A filter with a query map binds each key followed by the ids listed under it.
				// Otherwise it binds an id and type string for each focal object, then each
				// stereotype, matching the shapes buildFilterQuery can write.
				if (filter.getQueryMap().size() > 0) {
					for (Long key : filter.getQueryMap().keySet()) {
						statement.setLong(pos++, key);
						for (Long objId : (ArrayList<Long>) (ArrayList) filter.getQueryMap().get(key)) {
							statement.setLong(pos++, objId);
						}
					}
				} else {

					for (ObjectRef focalObject : filter.getFocalObjects()) {
						statement.setLong(pos++, focalObject.getObjectID());
						statement.setString(pos++, focalObject.getObjectType().value());
					}

					for (String stereotype : filter.getStereotypes()) {
						statement.setString(pos++, stereotype);
					}
				}
			}
		}

		// Page parameters come last, after every filter parameter, because the sort and page text
		// is appended after the WHERE clause. The returned position does not include page
		// parameters.
		ReferenceFactHelper.fillPageQuery( statement, pos, page );

		return pos;
	}
}
