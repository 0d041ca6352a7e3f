package com.ibm.cf.dao.config;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.config.pojo.AnalysisElementPOJO;
import com.ibm.cf.dao.config.pojo.AnalysisElementSearchCriteriaPOJO;
import com.ibm.cf.dao.config.pojo.DeploymentLookupPOJO;
import com.ibm.cf.dao.config.pojo.DeploymentLookupTypePOJO;
import com.ibm.cf.dao.config.pojo.DeploymentLookupValuePOJO;
import com.ibm.cf.dao.config.pojo.DeploymentMetadataPOJO;
import com.ibm.cf.dao.config.pojo.ValidDeploymentValueLookupTypePOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data Access Object for searching all AnalysisElements for given search criteria.
 *
 */
public class AnalysisElementSearchDAO {

	/**
	 * Copyright statement.
	 */
	public final static String COPYRIGHT =
		"\n\nLicensed Materials - Property of Acme Labs\n\n" +
		"PID 5725-P56\n\n" +
		"(C) Copyright Acme Labs 2013, 2015  All Rights Reserved\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Labs.\n\n";

	//========================================================================================
	// Inner classes
	//========================================================================================

	/**
	 *
	 * Simple tuple class to store a value and its db type
	 *
	 */
	static class Tuple {
		public Tuple(int type, Object value) {
			this.type = type;
			this.value = value;
		}
		public int type;
		public Object value;
	}

	/** Class name for logging. */
	private static final String CLS = AnalysisElementSearchDAO.class.getName();

	/** Logger object to handle messages. */
	private static final Logger _logger = Logger.getLogger(AnalysisElementSearchDAO.class.getPackage().getName());

	/** For internal caching whether lookup ids are single instances only or all instances. */
	private static Map<Long, Boolean> allInstanceMap = null;


	public static List<AnalysisElementPOJO> getAnalysisElements(Connection conn,  AnalysisElementSearchCriteriaPOJO search)
		throws DAOException, CFException {
		final String methodName = "getAnalysisElements";
		if (_logger.isLoggable(Level.FINER)) _logger.entering(CLS, methodName, new Object[]{conn, search});
		// Callers must pass a connection with auto-commit turned off.
		DBManager.checkAutoCommitDisabled(conn);

		List<String> analysisTypes = null;
		List<String> deploymentStatuses = null;
		List<DeploymentLookupPOJO> deploymentLookups = null;
		if (null != search) {
			analysisTypes = search.getAnalysisTypes();
			deploymentStatuses = search.getDeploymentStatus();
			deploymentLookups = search.getDeploymentLookups();
		}

		// If there are no lookups specified in the request, then return all AEs for the types and statuses
		if (null == deploymentLookups || deploymentLookups.size()==0) {
			List<AnalysisElementPOJO> searchAes = getAnalysisElementsWithNoLookups(conn,
					deploymentStatuses, analysisTypes);
			_logger.exiting(CLS, methodName, searchAes);
			return searchAes;
		}

		// Prune the lookups so that only known and active lookup types are present
		Map<String, List<DeploymentLookupPOJO>> lookupSets = pruneLookups(conn, analysisTypes, deploymentStatuses, deploymentLookups);
		// All lookups had a missing stereotype, or a stereotype with no active lookup rows, so
		// nothing can match. An empty list is returned instead of running the unfiltered search.
		if (lookupSets.size() == 0) {
			_logger.exiting(CLS, methodName, "[]");
			return Collections.emptyList();
		}

		// For all specified & valid lookups, search for matching AEs
		List<AnalysisElementPOJO> results = new ArrayList<AnalysisElementPOJO>();
		Iterator<Map.Entry<String, List<DeploymentLookupPOJO>>> iter = lookupSets.entrySet().iterator();
		while(iter.hasNext()) {
			Map.Entry<String, List<DeploymentLookupPOJO>> entry = iter.next();
			List<DeploymentLookupPOJO> currentLookups = entry.getValue();
			// This throws if the stereotype has no matching generic type. The public wrapper maps
			// the resulting CFException to NO_VALID_DEPLOYMENT_LOOKUP.
			Long deploymentLookupTypeId = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.DEPLOYMENT_LOOKUP_TYPE, entry.getKey()).getId();
			List<ValidDeploymentValueLookupTypePOJO> validLookupTypes =
				ValidDeploymentValueLookupTypeDAO.getValidDeploymentLookupValues(conn, entry.getKey());
			// For single-instance types, lookups without an object id are dropped here. This can
			// leave the list empty, in which case no query runs for this type.
			if (!isAllTypeLookup(conn, deploymentLookupTypeId)) {
				currentLookups = validateLookups(conn, currentLookups, validLookupTypes);
			}

			// break search criteria into groups of 100 lookups
			final int CLUSTER_SIZE = 100;
			int pos = 0;
			int vlSize = currentLookups.size();
			while(pos < vlSize) {
				int lastIndex = pos+CLUSTER_SIZE;
				// The last chunk is clipped to the list size so subList never goes past the end of
				// the list.
				if (lastIndex>vlSize) lastIndex=vlSize;
				List<AnalysisElementPOJO> chunk = searchAnalysisElements(conn, deploymentLookupTypeId,
						  analysisTypes, deploymentStatuses,
						  currentLookups.subList(pos,lastIndex), validLookupTypes);
				pos += CLUSTER_SIZE;

				// Combine results for multiple sets of lookups. Ensure no duplicates when different lookup types point
				// to the same AE and version
				for (AnalysisElementPOJO item : chunk) {
					long aeId = item.getId();
					boolean found = false;
					// This is a linear scan over all results so far, so the merge is quadratic in
					// the number of results. Two results count as duplicates only if both the AE
					// id and the version of their single deployment metadata are equal.
					for (AnalysisElementPOJO result : results) {
						if (aeId == result.getId()) {
							// Each AE built by the search holds exactly one deployment metadata,
							// so index 0 is always present.
							DeploymentMetadataPOJO itemDm = item.getDepMetadata().get(0);
							DeploymentMetadataPOJO resultDM = result.getDepMetadata().get(0);
							// getVersion is compared with ==. This is a value comparison only if
							// it returns a primitive.
							if (itemDm.getVersion() == resultDM.getVersion()) {
								found = true;
								break;
							}
						}
					}
					if (!found) {
						results.add(item);
					}
				}
			}
		}
		_logger.exiting(CLS, methodName, results);
		return results;
	}

	/**
	 * Searches for AEs by type, status, and values
	 *
	 * @param deploymentLookupTypeId
	 * @param analysisTypes
	 * @param deploymentStatuses
	 * @param deploymentLookups
	 * @param validLookupValues
	 * @return
	 * @throws DAOException
	 */
	private static List<AnalysisElementPOJO> searchAnalysisElements(Connection conn, Long deploymentLookupTypeId, List<String> analysisTypes, List<String> deploymentStatuses, List<DeploymentLookupPOJO> deploymentLookups, List<ValidDeploymentValueLookupTypePOJO> validLookupValues)
		throws DAOException {
		final String methodName = "searchAnalysisElements";
		_logger.entering(CLS, methodName, new Object[]{conn, deploymentLookupTypeId, analysisTypes, deploymentStatuses, deploymentLookups, validLookupValues});
		boolean isAllInstances = isAllTypeLookup(conn, deploymentLookupTypeId);
		List<AnalysisElementPOJO> searchAes = new ArrayList<AnalysisElementPOJO>();
		int valueTypeCount = validLookupValues.size();

		//===========================================================================================================
		// Build up the query dynamically
		//===========================================================================================================

		final String selCols = "select distinct ae.analysis_element_id, ae.element_system_stereotype, ae.name, ae.description, fraudContext.stereotype, " +
			"dmt.version_string, dmt.version as aversion, dmt.deployed_timestamp," +
			"dmt.element_system_reference, ds.stereotype as dmstereotype" +
			" from cfconfig.analysis_element ae inner join cfconfig.deployment_metadata dmt on ae.analysis_element_id = dmt.analysis_element_id" +
			" inner join cffact.fraud_assessment_context fraudContext on ae.context_id = fraudContext.context_id" +
			" inner join cfconfig.deployment_status ds on dmt.deployment_status_id = ds.deployment_status_id";

		StringBuilder sb = new StringBuilder(8192);
		sb.append(selCols);

		List<Tuple> params = new ArrayList<Tuple>();

		sb.append(" inner join (select DL.deployment_lookup_id, DL.version from cfconfig.deployment_lookup DL ");

		int count = 1;
		for (ValidDeploymentValueLookupTypePOJO types : validLookupValues) {
			// Each valid value type gets its own numbered alias, VAL_1 to VAL_n, starting at 1.
			// The patterns built below refer to these aliases by the same i+1 numbering, so both
			// loops must iterate over validLookupValues in the same order.
			sb.append(" left outer join cfconfig.deployment_lookup_value VAL_").append(count);
			sb.append(" on (DL.deployment_lookup_id = VAL_").append(count).append(".deployment_lookup_id and VAL_");
			sb.append(count).append(".deployment_lookup_value_type_id = ?) ");
			// These join parameters are added before the WHERE parameters because their
			// placeholders appear earlier in the SQL text. setObject binds positionally in list
			// order.
			params.add(new Tuple(Types.BIGINT, types.getDeploymentLookupValueTypeId()));
			count++;
		}
		sb.append(" WHERE ");
		sb.append(" (DL.deployment_lookup_type_id = ?) ");
		params.add(new Tuple(Types.BIGINT, deploymentLookupTypeId));
		// The AND block is skipped only when the type covers all instances and has no value types.
		// In that case there is nothing to match per lookup, and every lookup of this type
		// qualifies.
		if (!isAllInstances || validLookupValues.size() > 0) {
			sb.append(" AND ");

			// Construct the where clause. For each possible lookup value, an AND must construct a
			// match. For example if there are three values, the following combinations of where clauses must
			// be constructed   valueX is STUFF::
			// ((value1 IS Null and value2 is null and value3 is null) OR (12 = value1 and <=> value2 and 17 <=> value3) OR ...
			// For all combinations check that all things are false OR there is something defined.
			int maxPatterns = Double.valueOf(Math.pow(2, valueTypeCount)).intValue();
			String[][] patterns = new String[valueTypeCount][2];
			for (int i = 0; i < valueTypeCount; i++) {
				ValidDeploymentValueLookupTypePOJO valueType = validLookupValues.get(i);
				String field = valueType.getIsNumericValue() ? "numeric_value" : "text_value";
				StringBuilder pattern = new StringBuilder(64);
				pattern.append("(VAL_").append(i+1).append('.').append(field).append(" is NULL)");
				patterns[i][0] = pattern.toString();
				StringBuilder pattern1 = new StringBuilder(64);
				pattern1.append("( ");
				pattern1.append("? ").append(valueType.getComparisonOperatorStereotype());
				pattern1.append(" VAL_").append(i+1).append('.').append(field);
				pattern1.append(")");
				patterns[i][1] = pattern1.toString();
			}
			boolean firstLookup = true;
			for (DeploymentLookupPOJO lookup : deploymentLookups) {
				if (firstLookup) {
					firstLookup = false;
					sb.append("( ");
				}
				else {
					sb.append(" OR ");
				}
				sb.append("(");
				// For single-instance lookup types, the object id must also match. For
				// all-instance types, only the value patterns decide the match.
				if(!isAllInstances) {
					sb.append("(DL.OBJECT_ID = ?) ");
					params.add(new Tuple(Types.BIGINT, lookup.getObjectId()));
				}

				if (valueTypeCount > 0) {
					if(!isAllInstances) {
						sb.append(" AND (");
					}
					for (int i = 0; i < maxPatterns; i++) {
						if (i != 0) {
							sb.append(" OR (");
						}
						else {
							sb.append(" ( ");
						}
						// The binary string of i is left-padded to valueTypeCount digits, so digit
						// z selects the pattern for value type z. Example: with 3 types, i=5 gives
						// "101", which tests VAL_1 and VAL_3 against bound values and requires
						// VAL_2 to be NULL.
						String t = Integer.toBinaryString(i);
						for (int z = t.length(); z < valueTypeCount; z++) {
							t = '0' + t;
						}
						for (int z = 0; z<valueTypeCount; z++) {
							ValidDeploymentValueLookupTypePOJO validTypeValue = validLookupValues.get(z);
							if(z!=0) {
								sb.append(" AND ");
							}
							sb.append(patterns[z][t.charAt(z)=='0' ? 0 : 1]);
							// A parameter is bound only for the '1' digits, because only the
							// comparison pattern contains a '?'. The params list must stay in the
							// same order as the placeholders in the SQL text.
							if (t.charAt(z)=='1') {
								// The value bound here may be null when the lookup carries no
								// value with the matching stereotype. A comparison against a bound
								// null is not true in SQL, so such a branch cannot match.
								params.add(new Tuple((validTypeValue.getIsNumericValue() ? Types.DECIMAL : Types.VARCHAR), getValueFromLookup(validTypeValue, lookup)));
							}
						}
						sb.append(")");
					}
					sb.append(")");
				}
				if(!isAllInstances) {
					sb.append(") ");
				}
			}
			// The opening parenthesis is written only with the first lookup, so the closing one
			// must be guarded the same way. An empty lookup list would otherwise leave an
			// unbalanced ")".
			if (!firstLookup) {
				sb.append(")");
			}
		}

		// This closes the derived table opened above, in both branches. Deployment metadata rows
		// are matched to lookups by version.
		sb.append(") as lkps ON dmt.version = lkps.version ");

		// The lookup join has no outer WHERE at this point, so the status filter always starts the
		// WHERE clause. The analysis type filter then either starts it or is joined with "and".
		boolean whereAdded = false;

		// These parameters are appended after all the lookup parameters, which matches their later
		// position in the SQL text.
		String typesClause = constructTypesClause(deploymentStatuses, params);
		if (typesClause.length() > 0) {
			// Add the where clause
			if (!whereAdded) {
				sb.append(" WHERE ");
				whereAdded = true;
			}
			else {
				sb.append(" and ");
			}
			sb.append(" ds.stereotype in (").append(typesClause).append(") ");
		}

		typesClause = constructTypesClause(analysisTypes, params);
		if (typesClause.length() > 0) {
			// Add the where clause
			if (!whereAdded) {
				sb.append(" WHERE ");
				whereAdded = true;
			}
			else {
				sb.append(" and ");
			}
			sb.append(" ae.element_system_stereotype in (").append(typesClause).append(") ");
		}

		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		String sql = sb.toString();
		_logger.fine(sql);

		try {
			prepStmt = conn.prepareStatement(sql);

			int pos = 1;
			for (Tuple t : params) {
				prepStmt.setObject(pos++, t.value,t.type);
			}

			rs = prepStmt.executeQuery();
			while (rs.next()) {
				int pos1 = 1;

				AnalysisElementPOJO aePojo = new AnalysisElementPOJO();
				aePojo.setId(DBManager.getLong(rs,pos1++));
				aePojo.setElementSystemStereotype(DBManager.getString(rs,pos1++));
				aePojo.setName(DBManager.getString(rs,pos1++));
				aePojo.setDescription(DBManager.getString(rs,pos1++));
				aePojo.setContext(DBManager.getString(rs,pos1++));

				DeploymentMetadataPOJO dmPojo = new DeploymentMetadataPOJO();
				dmPojo.setAnalysisElementId(aePojo.getId());
				dmPojo.setVersionString(DBManager.getString(rs,pos1++));
				dmPojo.setVersion(DBManager.getLong(rs,pos1++));
				dmPojo.setDeployed(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(rs,pos1++)));
				dmPojo.setElementSystemReference(DBManager.getString(rs,pos1++));
				dmPojo.setDeploymentStatus(DBManager.getString(rs,pos1++));

				// Since the query performs a unique on AE id and all results over the version, a singular deployment metadata in
				// AE is ok
				aePojo.addDepMetadata(dmPojo);
				searchAes.add(aePojo);
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, sql, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally {
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}
		_logger.exiting(CLS, methodName, searchAes);
		return searchAes;
	}

	/**
	 * Gets the value of the lookup item
	 * @param valueType
	 * @param lookup
	 * @return
	 */
	private static Object getValueFromLookup(ValidDeploymentValueLookupTypePOJO valueType,
			DeploymentLookupPOJO lookup) {
		String stereotype = valueType.getObjectValueForComparison();
		for(DeploymentLookupValuePOJO p : lookup.getDeploymentLookupValues()) {
			// The first lookup value whose stereotype matches wins. Null is returned when none
			// matches, and getObjectValueForComparison must not be null.
			if(stereotype.equals(p.getStereoType())) {
				if(valueType.getIsNumericValue()) {
					return p.getNumericValue();
				} else {
					return p.getTextValue();
				}
			}
		}
		return null;
	}

	/**
	 * Search for all analysis elements for the given list of deployment statuses and analysis types
	 *
	 * @param conn  DB connection
	 * @param deploymentStatuses  list of deployment statuses
	 * @param analysisTypes  list of analysis types
	 * @return   list of matching Analysis Elements
	 * @throws DAOException
	 */
	private static List<AnalysisElementPOJO> getAnalysisElementsWithNoLookups(Connection conn,
			List<String> deploymentStatuses, List<String> analysisTypes)
					throws DAOException {
		final String methodName = "getAnalysisElementsWithNoLookups";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] {conn, deploymentStatuses, analysisTypes});
		}
		List<AnalysisElementPOJO> searchAes = new ArrayList<AnalysisElementPOJO>();
		List<Tuple> params = new ArrayList<Tuple>();
		PreparedStatement prepStmt = null;
		ResultSet rs = null;

		final String selCols = "select distinct ae.analysis_element_id, ae.element_system_stereotype, ae.name, ae.description, fraudContext.stereotype, " +
				"dmt.version_string, dmt.version as aversion, dmt.deployed_timestamp," +
				"dmt.element_system_reference, ds.stereotype as dmstereotype" +
				" from cfconfig.analysis_element ae inner join cfconfig.deployment_metadata dmt on ae.analysis_element_id = dmt.analysis_element_id" +
				" inner join cffact.fraud_assessment_context fraudContext on ae.context_id = fraudContext.context_id" +
				" inner join cfconfig.deployment_status ds on dmt.deployment_status_id = ds.deployment_status_id";

		StringBuilder sb = new StringBuilder(4096);
		sb.append(selCols);

		boolean whereAdded = false;

		String typesClause = constructTypesClause(deploymentStatuses, params);
		if (typesClause.length() > 0) {
			// Add the where clause
			if (!whereAdded) {
				sb.append(" WHERE ");
				whereAdded = true;
			}
			else {
				sb.append(" and ");
			}
			sb.append(" ds.stereotype in (").append(typesClause).append(") ");
		}

		typesClause = constructTypesClause(analysisTypes, params);
		if (typesClause.length() > 0) {
			// Add the where clause
			if (!whereAdded) {
				sb.append(" WHERE ");
				whereAdded = true;
			}
			else {
				sb.append(" and ");
			}
			sb.append(" ae.element_system_stereotype in (").append(typesClause).append(") ");
		}

		String sql = sb.toString();
		_logger.fine(sql);

		try {
			prepStmt = conn.prepareStatement(sql);
			int pos = 1;
			for (Tuple t : params) {
				prepStmt.setObject(pos++, t.value, t.type);
			}
			rs = prepStmt.executeQuery();
			while (rs.next()) {
				int pos1 = 1;
				AnalysisElementPOJO aePojo = new AnalysisElementPOJO();
				aePojo.setId(DBManager.getLong(rs,pos1++));
				aePojo.setElementSystemStereotype(DBManager.getString(rs,pos1++));
				aePojo.setName(DBManager.getString(rs,pos1++));
				aePojo.setDescription(DBManager.getString(rs,pos1++));
				aePojo.setContext(DBManager.getString(rs,pos1++));

				DeploymentMetadataPOJO dmPojo = new DeploymentMetadataPOJO();
				dmPojo.setAnalysisElementId(aePojo.getId());
				dmPojo.setVersionString(DBManager.getString(rs,pos1++));
				dmPojo.setVersion(DBManager.getLong(rs,pos1++));
				dmPojo.setDeployed(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(rs,pos1++)));
				dmPojo.setElementSystemReference(DBManager.getString(rs,pos1++));
				dmPojo.setDeploymentStatus(DBManager.getString(rs,pos1++));

				// Since the query performs a unique on AE id and all results over the version, a singular deployment metadata in
				// AE is ok
				aePojo.addDepMetadata(dmPojo);
				searchAes.add(aePojo);
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, sql, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}
		_logger.exiting(CLS, methodName, searchAes);
		return searchAes;
	}

	private static final String SEARCH_ANALYSIS_FLOWS =
		"select distinct ae.analysis_element_id, ae.element_system_stereotype, ae.name, ae.description, fraudContext.stereotype, " +
		"dmt.version_string, dmt.version as aversion, dmt.deployed_timestamp," +
		"dmt.element_system_reference, ds.stereotype as dmstereotype" +
		" from cfconfig.analysis_element ae inner join cfconfig.deployment_metadata dmt on ae.analysis_element_id = dmt.analysis_element_id" +
		" inner join cffact.fraud_assessment_context fraudContext on ae.context_id = fraudContext.context_id" +
		" inner join cfconfig.deployment_status ds on dmt.deployment_status_id = ds.deployment_status_id";

	/**
	 * Contructs the clause of type list and its parameters
	 * @param types  list of types
	 * @param params input and output parameters of db type tuples
	 * @return the "in" portion of the where clause
     */
	private static String constructTypesClause(List<String> types,
			List<Tuple> params) {
		StringBuilder typeIds = new StringBuilder();
		// Null entries are skipped, so a list of only nulls yields an empty clause, and the caller
		// then adds no filter.
		if (null != types && types.size() > 0) {
			for (String type: types) {
				if (null != type) {
					typeIds.append("?,");
					params.add(new Tuple(Types.VARCHAR, type));
				}
			}
		}
		if (typeIds.length() > 0) {
			// This strips the trailing comma, so "?,?," becomes "?,?".
			typeIds.setLength(typeIds.length() - 1); //remove last comma
		}
		return typeIds.toString();
	}


	/**
	 * Removes the lookups that have no object id.
	 *
	 * @param conn
	 * @param lookups
	 * @return Filtered lookups containing only lookups with an object id
	 * @throws DAOException
	 */
	private static List<DeploymentLookupPOJO> validateLookups(Connection conn,
			List<DeploymentLookupPOJO> lookups,
			List<ValidDeploymentValueLookupTypePOJO> validLookupValues)
					throws DAOException {
		List<DeploymentLookupPOJO> validLookups = new ArrayList<DeploymentLookupPOJO>();
		for (DeploymentLookupPOJO lookup : lookups)  {
			// A lookup without an object id cannot be matched against DL.OBJECT_ID. The list of
			// valid value types is not used here.
			if(lookup.getObjectId() == null) {
				continue;
			}
			validLookups.add(lookup);
		}
		return validLookups;
	}

 	// ==============
	// Public methods
	// ==============

	/**
	 * Search for all analysis elements for the given criteria.
	 * "Analysis types" and "Deployment Status" are both optional. The lists are combined using
	 * the AND operator with each other.  Omission of either of these two properties results in no restriction on the analysis elements
	 * returned for that respective field.
	 *
	 * "Deployment Lookups" is optional. If it is not specified, no restriction for
	 * the returned analysis elements based on deployment lookups is applied. In this case, only the analysis elements matching
	 * deployment status and analysis types are returned.
	 *
	 * Deployment lookups are logically linked by the OR operator. Each lookup is matched against the deployment
	 * metadata separately.
	 *
	 * An analysis element is returned if:
	 * 1) if a deployment status was specified: the analysis element has one of the deployment statuses
	 * 2) if analysis types were specified: the analysis element has one of the analysis types
	 * 3) if deployment lookups were specified: the analysis element is linked to the deployment metadata using a matching deployment lookup.
	 *
	 * @param search Search criteria, may be null
	 * @return List of matching Analysis Elements, never null but empty if none found.
	 * @throws DAOException If a database error occurs
	 * @throws CFException
	 */
	public static List<AnalysisElementPOJO> getAnalysisElements(
		AnalysisElementSearchCriteriaPOJO search) throws DAOException, CFException {
		final String methodName = "getAnalysisElements";
		Connection conn = null;

		try {
			conn = DBManager.getConnection();
			// Auto-commit is turned off because the connection-taking overload requires it to be
			// disabled.
			conn.setAutoCommit(false);

			return AnalysisElementSearchDAO.getAnalysisElements(conn, search);
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (CFException e) {
			// Any CFException is reported as NO_VALID_DEPLOYMENT_LOOKUP, keeping the original
			// message as the argument.
			final CFReason cfr = CFReason.NO_VALID_DEPLOYMENT_LOOKUP;
			cfr.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throw new CFException(CFReason.NO_VALID_DEPLOYMENT_LOOKUP, new Object[]{e.getLocalizedMessage()});
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e,  _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
		}
		finally {
			// This runs on success and on failure alike, and the connection is always returned to
			// the pool.
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}
	}

	// ===============
	// Private methods
	// ===============

	/**
	 * Prunes the requested lookups to those with an active lookup type. Also groups lookups by type.
	 *
	 * @param conn
	 * @param analysisTypes
	 * @param deploymentStatuses
	 * @param deploymentLookups
	 * @return Pruned and grouped lookup items. Empty if there are none.
	 * @throws DAOException
	 */
	private static Map<String, List<DeploymentLookupPOJO>> pruneLookups(Connection conn,
			List<String> analysisTypes,
			List<String> deploymentStatuses,
			List<DeploymentLookupPOJO> deploymentLookups) throws DAOException {
		Map<String, List<DeploymentLookupPOJO>> lookupSets = new HashMap<String, List<DeploymentLookupPOJO>>();
		Set<String> objectTypesWithLookups = getActiveLookupTypes(conn, analysisTypes, deploymentStatuses);

		for (DeploymentLookupPOJO d : deploymentLookups) {
			// Null lookups and lookups without a stereotype are ignored. Lookups are grouped by
			// stereotype so that each lookup type is queried on its own.
			if(d!=null && d.getStereoType()!=null) {
				if (!objectTypesWithLookups.contains(d.getStereoType())) // not a known deployment lookup object type
					continue;
				List<DeploymentLookupPOJO> list = lookupSets.get(d.getStereoType());
				if(list==null) {
					list = new ArrayList<DeploymentLookupPOJO>();
					lookupSets.put(d.getStereoType(), list);
				}
				list.add(d);
			}
		}
		return lookupSets;
	}

	/**
	 * Queries for active deployment metadata objects using a distinct on the lookup stereotype.
	 * If no statuses and types are specified, all items for all statuses & all types returned.
	 *
	 * @param conn JDBC connection
	 * @param analysisTypes List of Analysis types
	 * @param deploymentStatuses List of analysis flow statuses
	 * @return Set of object types
	 *
	 */
	private static Set<String> getActiveLookupTypes(Connection conn,
			List<String> analysisTypes, List<String> deploymentStatuses) throws DAOException {
		final String methodName = "getActiveLookupTypes";
		Set<String> objectTypes = new TreeSet<String>();

	    PreparedStatement ps = null;
	    ResultSet rs = null;

	    StringBuilder sb = new StringBuilder(4096);
	    sb.append("select distinct LOOKUPTYPE.stereotype from cfconfig.deployment_lookup LOOKUP inner join ");
	    sb.append("cfconfig.deployment_lookup_type LOOKUPTYPE on LOOKUP.deployment_lookup_type_id = LOOKUPTYPE.deployment_lookup_type_id ");

	    // Null entries are not counted, and they are also skipped when the SQL and parameters are
	    // built, so the placeholder count matches the bound values.
	    int statusCount = count(deploymentStatuses);
	    int typesCount =  count(analysisTypes);
	    // Metadata is joined only when a status or type filter needs it. Without filters, every
	    // lookup type present in deployment_lookup is returned.
	    if (statusCount > 0 || typesCount > 0) {
	    	sb.append(" inner join cfconfig.deployment_metadata METADATA on METADATA.version = LOOKUP.version ");
	    }
	    if (statusCount > 0) {
	    	sb.append(" inner join cfconfig.deployment_status STATUS ");
	    	sb.append("on METADATA.deployment_status_id = STATUS.deployment_status_id ");
	    }
	    if (typesCount > 0) {
	    	sb.append(" inner join cfconfig.analysis_element ELEMENT ");
	    	sb.append("on METADATA.analysis_element_id = ELEMENT.analysis_element_id ");
	    }

	    if (statusCount > 0 || typesCount > 0) {
	    	sb.append(" where ");
	    }

	    if (statusCount > 0) {
		    // Parentheses are added only with more than one term, so the OR chain binds before the
		    // following "and".
		    if (statusCount > 1) sb.append('(');

		    boolean first = true;
		    for (String s : deploymentStatuses) {
		    	if (s != null) {
		    		if (!first) {
		    			sb.append(" or ");
		    		}

		    		sb.append("(STATUS.stereotype = ?)");
		    		first=false;
		    	}
		    }

		    if (statusCount > 1) sb.append(')');
	    }

	    if (statusCount > 0 && typesCount > 0) sb.append(" and ");

	    if (typesCount > 0) {
	    	if (typesCount > 1) sb.append('(');

	    	boolean first = true;
	    	for (String s : analysisTypes) {
	    		if (s != null) {
	    			if (!first) {
	    				sb.append(" or ");
	    			}

	    			sb.append("(ELEMENT.element_system_stereotype = ?)");
		    		first=false;
	    		}
	    	}

	    	if (typesCount > 1) sb.append(')');
	    }

		int pos;
	    String sql = sb.toString();
	    _logger.fine(sql);
	    try {
	    	pos = 1;
		    ps = conn.prepareStatement(sql);
		    // The bind order must follow the SQL: statuses first, then analysis types.
		    if (statusCount > 0) {
		    	for (String s : deploymentStatuses) {
		    		if (s != null) {
		    			ps.setString(pos++, s);
		    		}
		    	}
		    }
		    if (typesCount > 0) {
		    	for (String s : analysisTypes) {
		    		if (s != null) {
		    			ps.setString(pos++, s);
		    		}
		    	}
		    }
			rs = ps.executeQuery();
			while(rs.next()) {
				objectTypes.add(rs.getString(1));
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, sql, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally {
			DBManager.close(rs);
			DBManager.close(ps);
		}

		return objectTypes;
	}

	/**
	 * Counts the initialized object values in a generic list
	 * @param genList
	 * @return Number of initialized items in list; returns 0 if the list is null.
	 */
	private static int count(List<?> genList) {
		if(genList == null || genList.size() == 0) {
			return 0;
		}
		int count = 0;
		for (Object obj : genList) {
			if(obj!=null) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Queries the DB for whether the deployment lookup is all flow or single instances.
	 * The lookup types are loaded once and cached. If the lookup id is not found, false is returned.
	 * @param conn Alive Connection
	 * @param deploymentLookupTypeId Lookup Type ID
	 * @return true if the lookup type covers all instances, false if it is for single instances or unknown
	 */
	private static boolean isAllTypeLookup(Connection conn, Long deploymentLookupTypeId) throws DAOException {
		// The cache is filled on first use and is never refreshed afterwards, so lookup types
		// added later are reported as single-instance. Unsynchronized concurrent callers may each
		// build the map, and the last assignment wins.
		if(allInstanceMap == null) {
			Map<Long, Boolean> tmp = new HashMap<Long, Boolean>();
			List<DeploymentLookupTypePOJO> types = DeploymentLookupTypeDAO.getAll(conn);
			for (DeploymentLookupTypePOJO type : types) {
				tmp.put(type.getId(), type.isAllInstances());
			}
			allInstanceMap = tmp;
		}
		Boolean result = allInstanceMap.get(deploymentLookupTypeId);
		// An unknown type id defaults to single-instance, which adds the object id filter.
		return result == null ? false : result.booleanValue();
	}
}
