package com.ibm.cf.dao.config;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.config.pojo.AnalysisElementPOJO;
import com.ibm.cf.dao.config.pojo.DeploymentMetadataPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AnalysisElementDAO {

	public static final String COPYRIGHT =
			  "\n\nLicensed Materials - Property of IBM\n\n"
			+ "PID 5725-P56\n\n"
			+ "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "IBM Corp.\n\n";

	private static final String CLS = AnalysisElementDAO.class.getName();

	private static final String OBJECT_TYPE_STRING = "AnalysisElement";
	private static final Logger _logger = Logger.getLogger(AnalysisElementDAO.class.getPackage().getName());

	/**
	 ***************************************************************
	 * Updates an existing analysis element
	 * 
	 * @param conn     a connection to the DB
	 * @param ae       business object to update.
	 * @return         the updated object as read back from the database.
	 * 
	 * @throws DAOException if an exception occurs
	 */
	public static AnalysisElementPOJO update(Connection conn, AnalysisElementPOJO ae) throws DAOException {

		final String methodName = "update";
		if(_logger.isLoggable(Level.FINER)){
			_logger.entering(CLS, methodName, new Object[] { conn, ae });
		}
		
		// The caller owns the transaction. This method requires auto-commit off so the update and
		// the read-back share one unit of work.
		DBManager.checkAutoCommitDisabled(conn);

		AnalysisElementPOJO aeDB = null;
		// The existence check and the source of current values for fields the caller left null. A
		// null field in ae keeps the stored value rather than clearing it.
		aeDB = getElementById(conn,ae.getId());
		
		if(aeDB != null){
			String query = "UPDATE cfconfig.analysis_element SET name=?,description=?";
			query += " WHERE analysis_element_id=?";
			PreparedStatement stmt = null;
			try {
				stmt = conn.prepareStatement(query);

				int pos = 1;
				
				//set name
				if(ae.getName()==null) stmt.setString(pos++, aeDB.getName());
				else stmt.setString(pos++, ae.getName());
				
				//set description
				if(ae.getDescription()==null) stmt.setString(pos++, aeDB.getDescription());
				else stmt.setString(pos++, ae.getDescription());
				
				stmt.setLong(pos++, ae.getId());
				
				_logger.fine(query);
				stmt.executeUpdate();
				
				//retrieve updated db object for return to client
				aeDB = getElementById(conn,ae.getId());
			} catch (SQLException e) {
				Utils.logException(_logger, CLS, methodName, query, e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			} finally {
				DBManager.close(stmt);
			}
			
		}
		else{
				//requested analysis element doesn't exist, throw well known error
				CFReason.NO_ANALYSIS_ELEMENT.log(new Object[] {ae.getId()}, _logger, CLS, methodName);
				throw new DAOException(CFReason.NO_ANALYSIS_ELEMENT);
			}
		
		_logger.exiting(CLS, methodName, aeDB);
		return aeDB;
	}

	/**
	 ***************************************************************
	 * Updates an existing analysis element
	 * 
	 * @param ae      POJO representation of the analysis element to update.
	 * 
	 * @return a POJO of the updated analysis element object with specified id .
	 * 
	 * @throws DAOException if an exception occurs
	 */
	public static AnalysisElementPOJO update(AnalysisElementPOJO ae) throws DAOException {

		final String methodName = "update";
		Connection conn = null;
		boolean success = false;
		try {
			conn = DBManager.getConnection();
			// The transaction commits only if update returned normally. Any exception leaves
			// success false, and finally rolls back.
			conn.setAutoCommit(false);
			AnalysisElementPOJO result = update(conn,ae);
			success = true;
			return result;
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
		} finally {
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
	}

	/**
	 ***************************************************************
	 * Create an analysis element. This element is assigned an id that
	 * will be returned via the AnalysisElement object.
	 *
	 * @param conn    a connection to the DB
	 * @param ae      business object to insert.
	 *
	 * @throws DAOException if an exception occurs
	 * @throws DAOInputException if input to the DAO is not valid.
	 */
	public static void insert(Connection conn, AnalysisElementPOJO ae) throws DAOException, DAOInputException {

		final String methodName = "insert";
		if(_logger.isLoggable(Level.FINER)){
			_logger.entering(CLS, methodName, new Object[] { conn, ae});
		}

		DBManager.checkAutoCommitDisabled(conn);

		String query = null;
		PreparedStatement stmt = null;
		ResultSet rsKeys = null; 
		List<DeploymentMetadataPOJO> deployData = ae.getDepMetadata();
		// An element must be created with at least one deployment metadata. The check runs before
		// any SQL so nothing partial is written.
		if (deployData == null || deployData.isEmpty()){
				if (_logger.isLoggable(Level.FINE)) 
						_logger.fine("AnalysisElementDAO.insert(), no user provided deployment metadata for this new analysis element. An error will be thrown...");
			    throw new DAOInputException(CFReason.NO_INPUT_DEPLOYMENT_METADATA);
		}
		// An empty name is rejected the same as null. Whitespace-only names pass.
		if(ae.getName() == null || ae.getName().length() == 0) throw new DAOInputException(CFReason.ANALYSIS_ELEMENT_NAME_NOT_VALID,new Object[] {ae.getName()});
		// Both stereotypes must resolve to lookup rows. Their ids and the stereotype text are what
		// get stored in the row.
		GenericTypePOJO gtp = GenericTypeDAO.getByStereotype(conn,StereotypeLookupType.ELEMENT_SYSTEM_TYPE, ae.getElementSystemStereotype());
		if(gtp == null){
			throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] {ae.getElementSystemStereotype(),StereotypeLookupType.ELEMENT_SYSTEM_TYPE.getTable()});
		}
		GenericTypePOJO context = GenericTypeDAO.getByStereotype(conn,StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, ae.getContext());
		if(context == null){
			throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] {ae.getContext(),StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT.getTable()});
		}
		
		try {
			query = "INSERT INTO cfconfig.analysis_element (name, description, element_system_type_id, element_system_stereotype, context_id) VALUES (?, ?, ?, ?, ?)";
			stmt = conn.prepareStatement(query,Statement.RETURN_GENERATED_KEYS);
			int pos = 1;
			stmt.setString(pos++, ae.getName()); //name
			stmt.setString(pos++, ae.getDescription());
			stmt.setLong(pos++, gtp.getId()); //element_system_type_id
			stmt.setString(pos++,gtp.getStereotype()); //element_system_stereotype
			stmt.setLong(pos++,context.getId()); //fraud assessment context
			_logger.fine(query);
			stmt.execute();

			rsKeys = stmt.getGeneratedKeys();
			// The result of next() is not checked. If no key comes back, getLong fails and the
			// failure is reported as DATABASE_ERROR.
			rsKeys.next();
			ae.setId( rsKeys.getLong(1));

			// Closed early because stmt is reused by nothing else. The finally block closes stmt a
			// second time.
			DBManager.close(rsKeys);
			DBManager.close(stmt);

			//insert info into deployment_metadata table
			for (DeploymentMetadataPOJO dm: ae.getDepMetadata()){
				dm.setAnalysisElementId(ae.getId());
				dm.setDeploymentStatus("submitted");
				DeploymentMetadataDAO.insert(conn, dm);
			}
		} catch (SQLIntegrityConstraintViolationException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] {OBJECT_TYPE_STRING});
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(stmt);
		}
		
		_logger.exiting(CLS, methodName, ae);
	}

	/**
	 ***************************************************************
	 * Create an analysis element. This element is assigned an id that
	 * will be returned via the AnalysisElement object.
	 *
	 * @param ae      business object to insert.
	 *
	 * @throws DAOException if an exception occurs
	 * @throws DAOInputException if input to the DAO is not valid.
	 */
	public static void insert(AnalysisElementPOJO ae) throws DAOException, DAOInputException {

		final String methodName = "insert";
		Connection conn = null;
		boolean success = false;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			insert(conn,ae);
			success = true;

		} catch (DAOException e) {
			throw e;
		} catch (DAOInputException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
		} finally {
			
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
	}
	
	/**
	 * Retrieve a list of analysis elements.
	 *
	 * @param stateStereoType version state stereotype, may be null or blank
	 * @param systemStereoType system stereotype of the analysis element, may be null or blank
	 * @param actionType assessment action type (Accept, Decline, etc...), may be null
	 * @param actionValue assessment action value (Fraud, Non-Fraud, etc...), may be null
	 * @param locale the locale, may be null
	 * 
	 * @return a list of analysis elements
	 * @throws DAOException if an exception occurs
	 */
	public static List<AnalysisElementPOJO> getElements(String stateStereoType, String systemStereoType, Long actionType, Long actionValue, ULocale locale) throws DAOException {
		final String methodName = "getElements";

		Connection conn = null;
		try {
			
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			
			return getElements(conn, stateStereoType, systemStereoType, actionType, actionValue, locale);
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
		} finally {
			
			// This read-only path always commits, even after an exception.
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}
	}

	/**
	 * Retrieve a list of analysis elements.
	 *
	 * @param conn connection to the DB
	 * @param stateStereotype version state stereotype, may be null or blank
	 * @param systemStereotype system stereotype of the analysis element, may be null or blank
	 * @param actionType assessment action type (Accept, Decline, etc...), may be null
	 * @param actionValue assessment action value (Fraud, Non-Fraud, etc...), may be null
	 * @param locale the locale, may be null
	 * 
	 * @return a list of AnalysisElementPOJO
	 * @throws DAOException if an exception occurs
	 */
	public static List<AnalysisElementPOJO> getElements(Connection conn, String stateStereotype, String systemStereotype, Long actionType, Long actionValue, ULocale locale) throws DAOException {

		final String methodName = "getElements";
		if(_logger.isLoggable(Level.FINER)){
			_logger.entering(CLS, methodName, new Object[] { conn,stateStereotype, systemStereotype, actionType, actionValue, locale });
		}

		DBManager.checkAutoCommitDisabled(conn);

		ArrayList<AnalysisElementPOJO> flows = new ArrayList<AnalysisElementPOJO>();
		List<DeploymentMetadataPOJO> dps = new ArrayList<DeploymentMetadataPOJO>();
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
		try {
			query = constructQuery(stateStereotype, systemStereotype, actionType, actionValue);

			_logger.fine(query);
			st = conn.prepareStatement(query);
			int pos = 1;
			// These tests must mirror constructQuery exactly. A blank string adds no placeholder
			// there, so it must not be bound here.
			if (!StringUtils.isBlank(stateStereotype)) DBManager.setString(st, pos++, stateStereotype);
			if (!StringUtils.isBlank(systemStereotype)) DBManager.setString(st, pos++, systemStereotype);
			if (actionType != null) DBManager.setLong(st, pos++, actionType);
			if (actionValue != null) DBManager.setLong(st, pos++, actionValue);

			rs = st.executeQuery();
			while (rs.next()) {
				pos = 1;
				AnalysisElementPOJO ae = new AnalysisElementPOJO();
				DeploymentMetadataPOJO dm = new DeploymentMetadataPOJO();
				
				ae.setId(rs.getLong(pos++));
				dm.setElementSystemReference(rs.getString(pos++));
				ae.setName(DBManager.getString(rs, pos++));
				ae.setDescription(DBManager.getString(rs, pos++));
				
				// getLong returns 0 for SQL NULL, so a null context_id is looked up as id 0.
				Long contextId = rs.getLong(pos++);
				GenericTypePOJO context = GenericTypeDAO.getByID(conn, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, locale, contextId.longValue());
				if(context == null){
					// locale may be null from callers that pass none, and then
					// locale.getLanguage() throws NullPointerException before the DAOException is
					// raised.
					CFReason.EXPECTED_TYPECODE_NOT_FOUND.log(new Object[] {String.valueOf(contextId), StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT.getTable(), locale.getLanguage()}, _logger, CLS, methodName);
					throw new DAOException(CFReason.EXPECTED_TYPECODE_NOT_FOUND, new Object[] {String.valueOf(contextId), StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT.getTable(), locale.getLanguage()});
				}
				ae.setContext(context.getStereotype());
				ae.setContextName(context.getName());
				
				dm.setVersionString(rs.getString(pos++));
				dm.setVersion(rs.getLong(pos++));
				dm.setDeployed(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(rs, pos++)));
				dm.setAnalysisElementId(ae.getId());
				dm.setDeploymentStatus(rs.getString(pos++));
				ae.setElementSystemStereotype(rs.getString(pos++));
				ae.setVersionDepMetadata(dm);
				flows.add(ae);
				dps.add(dm);
				// Each row yields one element paired with its single deployment metadata, here the
				// one at the max version chosen by MAXVER. Deployment lookups are loaded with one
				// extra query per row.
				dm.getDeploymentLookup().addAll(DeploymentLookupDAO.getAllByVersion(conn,dm.getVersion()));
			}
			
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}

		_logger.exiting(CLS, methodName, flows);

		return flows;
	}

	/**
	 * Builds the list query for getElements. Bind parameters appear in a fixed order: state
	 * stereotype, system stereotype, action type, action value. Each appears only when present, so
	 * getElements must bind in exactly this order and under the same blank/null tests, or the
	 * placeholders shift.
	 */
	private static String constructQuery(String stateStereoType, String systemStereoType, Long actionType, Long actionValue){

		// i is a bit mask: 1 = filter on state stereotype, 2 = filter on system stereotype
		int i = 0;
		StringBuilder whereClause = new StringBuilder(200);
		if(!StringUtils.isBlank(stateStereoType)){
			whereClause.append(" AND ids.stereotype=?");
			i++;
		}

		if(!StringUtils.isBlank(systemStereoType)){
			whereClause.append(" AND iae.ELEMENT_SYSTEM_STEREOTYPE=?");
			i += 2;
		}

		StringBuilder query = new StringBuilder(400);
		// i selects the MAXVER variant: 0 joins nothing extra, 1 joins DEPLOYMENT_STATUS, 2 joins
		// ANALYSIS_ELEMENT, 3 joins both. For example, both stereotypes given gives 1 + 2 = 3, and
		// the CTE then carries two placeholders.
		if (i == 0){
			query.append("WITH MAXVER AS (SELECT idm.analysis_element_id as ANALYSIS_ELEMENT_ID,  max(idm.version) as version FROM cfconfig.DEPLOYMENT_METADATA idm  group by idm.analysis_element_id ) ");
		}
		else if (i == 1){
			query.append("WITH MAXVER AS (SELECT idm.analysis_element_id, max( idm.version) as version FROM cfconfig.DEPLOYMENT_METADATA idm, cfconfig.DEPLOYMENT_STATUS ids where idm.DEPLOYMENT_STATUS_ID = ids.DEPLOYMENT_STATUS_ID ").append(whereClause).append(" group by idm.analysis_element_id ) ");
		}
		else if (i == 2){
			query.append("WITH MAXVER AS (SELECT idm.analysis_element_id, max( idm.version) as version FROM cfconfig.DEPLOYMENT_METADATA idm, cfconfig.ANALYSIS_ELEMENT iae where idm.ANALYSIS_ELEMENT_ID = iae.ANALYSIS_ELEMENT_ID ").append(whereClause).append(" group by idm.analysis_element_id) ");
		}
		else if (i == 3){
			query.append("WITH MAXVER AS (SELECT idm.analysis_element_id, max( idm.version) as version FROM cfconfig.DEPLOYMENT_METADATA idm, cfconfig.ANALYSIS_ELEMENT iae, cfconfig.DEPLOYMENT_STATUS ids where idm.ANALYSIS_ELEMENT_ID = iae.ANALYSIS_ELEMENT_ID and idm.DEPLOYMENT_STATUS_ID = ids.DEPLOYMENT_STATUS_ID ").append(whereClause.toString()).append(" group by idm.analysis_element_id)  ");
		}
		
		// With no action filter there is no join to assessment_action. With either filter that
		// join can match several action rows per element, which is why that branch uses DISTINCT.
		if(actionType == null && actionValue == null){
			// The column order here is read by position in getElements: id, reference, name,
			// description, context_id, version_string, version, timestamp, status, system
			// stereotype. Reordering the columns requires matching changes to the rs.get calls.
			query.append(" SELECT ae.analysis_element_id, trim( dm.element_system_reference), trim(ae.name), ae.description , ae.context_id, trim(dm.version_string), trim(dm.version), dm.deployed_timestamp,  trim(ds.stereotype), trim(ae.element_system_stereotype) FROM MAXVER, CFCONFIG.ANALYSIS_ELEMENT ae , CFCONFIG.DEPLOYMENT_STATUS ds,  CFCONFIG.DEPLOYMENT_METADATA dm   WHERE MAXVER.VERSION=dm.VERSION  AND dm.ANALYSIS_ELEMENT_ID=ae.ANALYSIS_ELEMENT_ID and DS.DEPLOYMENT_STATUS_ID=DM.DEPLOYMENT_STATUS_ID ");
		}
		else{
			query.append(" SELECT distinct ae.analysis_element_id, trim( dm.element_system_reference), trim(ae.name), ae.description , ae.context_id, trim(dm.version_string), trim(dm.version), dm.deployed_timestamp,  trim(ds.stereotype), trim(ae.element_system_stereotype) FROM MAXVER, CFCONFIG.ANALYSIS_ELEMENT ae , CFCONFIG.DEPLOYMENT_STATUS ds,  CFCONFIG.DEPLOYMENT_METADATA dm, cfconfig.assessment_action aa WHERE MAXVER.VERSION=dm.VERSION  AND dm.ANALYSIS_ELEMENT_ID=ae.ANALYSIS_ELEMENT_ID and DS.DEPLOYMENT_STATUS_ID=DM.DEPLOYMENT_STATUS_ID AND ae.context_id = aa.context_id");
			if(actionType != null) query.append(" AND aa.assessment_action_type_id=?");
			if(actionValue != null) query.append(" AND aa.fraud_assessment_value_id=?");
		}

		return query.toString();
	}

	/**
	 ***************************************************************
	 * Retrieves an analysis element by id.
	 * 
	 * @param conn configuration connection
	 * @param id id of the analysis element.
	 * @return AnalysisElementPOJO the business object requested by id.
	 * 
	 * @throws DAOException if an exception occurs
	 */
	public static AnalysisElementPOJO getElementById(Connection conn, long id) throws DAOException {
		// Passes a null locale. If the context type code is missing, the error path calls
		// locale.getLanguage() and so throws NullPointerException.
		return getElementById(conn,id,null);
	}
	
	/**
	 ***************************************************************
	 * Retrieves an analysis element by id.
	 * 
	 * @param conn configuration connection
	 * @param id id of the analysis element.
	 * @param locale the locale
	 * @return AnalysisElementPOJO the business object requested by id.
	 * 
	 * @throws DAOException if an exception occurs
	 */
	public static AnalysisElementPOJO getElementById(Connection conn, long id, ULocale locale) throws DAOException {
		final String methodName = "getElement";
		if(_logger.isLoggable(Level.FINER)){
			_logger.entering(CLS, methodName, new Object[] { conn, id, locale });
		}

		DBManager.checkAutoCommitDisabled(conn);

		AnalysisElementPOJO result = null;

		PreparedStatement st = null;
		ResultSet rs = null;

		String query = null;
		try {
			query = "SELECT trim(element_system_reference), trim(ae.name), trim(ae.description), trim(ae.element_system_stereotype), version, trim(version_string), dm.deployed_timestamp, ds.stereotype, dm.userid, trim(dm.element_system_reference), ae.context_id FROM cfconfig.deployment_status ds,cfconfig.analysis_element ae, cfconfig.deployment_metadata dm WHERE ds.deployment_status_id=dm.deployment_status_id AND dm.analysis_element_id=ae.analysis_element_id AND ae.analysis_element_id=?";

			_logger.fine(query);

			st = conn.prepareStatement(query);
			st.setLong(1, id);
			rs = st.executeQuery();
			// A single element yields one row per deployment metadata version. The POJO is created
			// on the first row and its name and description are overwritten by each later row,
			// while every row adds one DeploymentMetadataPOJO. Zero rows leaves result null, and
			// update treats that null as "not found".
			while (rs.next()) {
				int pos = 1;
				if(result == null) result = new AnalysisElementPOJO();
				DeploymentMetadataPOJO dm = new DeploymentMetadataPOJO();
				
				result.setId(id);
				dm.setElementSystemReference(rs.getString(pos++));
				result.setName(rs.getString(pos++));
				result.setDescription(DBManager.getString(rs, pos++));
				
				result.setElementSystemStereotype(rs.getString(pos++));
				dm.setVersion(rs.getLong(pos++));
				dm.setVersionString(rs.getString(pos++));
				dm.setDeployed(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(rs, pos++)));
				dm.setDeploymentStatus(rs.getString(pos++)); //deployment status lookup
				dm.setUser(DBManager.getString(rs, pos++));
				// This overwrites the reference set from column 1 with the same column read from
				// dm. Both select element_system_reference, so the value is the same.
				dm.setElementSystemReference(rs.getString(pos++));
				
				Long contextId = rs.getLong(pos++);
				GenericTypePOJO context = GenericTypeDAO.getByID(conn, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, locale, contextId.longValue());
				if(context == null){
					CFReason.EXPECTED_TYPECODE_NOT_FOUND.log(new Object[] {String.valueOf(contextId), StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT.getTable(), locale.getLanguage()}, _logger, CLS, methodName);
					throw new DAOException(CFReason.EXPECTED_TYPECODE_NOT_FOUND, new Object[] {String.valueOf(contextId), StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT.getTable(), locale.getLanguage()});
				}
				result.setContext(context.getStereotype());
				result.setContextName(context.getName());
				
				dm.setAnalysisElementId(result.getId());
				dm.getDeploymentLookup().addAll(DeploymentLookupDAO.getAllByVersion(conn,dm.getVersion()));
				result.addDepMetadata(dm);
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			rs = null;
			DBManager.close(st);
			st = null;
			
			// Logged in finally, so the exit is recorded even when an exception is thrown.
			_logger.exiting(CLS, methodName, result);
		}

		return result;

	}

	/**
	 * Retrieve an analysis element based on id.
	 *
	 * @param id the analysis element id
	 * @param locale the locale
	 *
	 * @return AnalysisElementPOJO
	 * @throws DAOException if an exception occurs
	 */
	public static AnalysisElementPOJO getElementById(long id, ULocale locale) throws DAOException {
		final String methodName = "getElementById";

		AnalysisElementPOJO result = null;
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			result = getElementById(conn,id,locale);
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
		} finally {
			// The read-only lookup always rolls back, since nothing was written.
			DBManager.commitOrRollback(conn, false);
			DBManager.returnConnection(conn);
		}

		return result;
	}

	/**
	 ***************************************************************
	 * Check if this analysis element id exists
	 * 
	 * @param conn     a connection to the DB
	 * @param id       id of the analysis element
	 * @return         true if analysis element exists, otherwise false
	 * 
	 * @throws DAOException if an exception occurs
	 */
	public static boolean exists(Connection conn, long id) throws DAOException {

		final String methodName = "exists";
		if(_logger.isLoggable(Level.FINER)){
			_logger.entering(CLS, methodName, new Object[] { conn,id });
		}

		String query = "SELECT ANALYSIS_ELEMENT_ID FROM CFCONFIG.ANALYSIS_ELEMENT WHERE ANALYSIS_ELEMENT_ID = ?";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt=conn.prepareStatement(query);

			stmt.setLong(1, id);
			_logger.fine(query);
			rs = stmt.executeQuery();
			if(rs.next()){
				_logger.exiting(CLS, methodName,true);
				return true;
			}

		}catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(stmt);
		}	

		_logger.exiting(CLS, methodName, false);
		return false;		
	}

	/**
	 ***************************************************************
	 * Check if this analysis element id exists
	 * 
	 * @param id       id of the analysis element
	 * @return         true if analysis element exists, otherwise false
	 * 
	 * @throws DAOException if an exception occurs
	 */
	public static boolean exists(long id) throws DAOException {
		final String methodName = "exists";

		Connection conn = null;

		// Auto-commit is left as the pool supplies it. exists(conn, id) does not call
		// checkAutoCommitDisabled.
		try {
			conn = DBManager.getConnection();
			return exists(conn,id);
		}catch (DAOException e) {
			throw e;
		}catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
		} finally {
			DBManager.returnConnection(conn);
		}
	}

	/**
	 * Check if the element can be deleted.
	 * 
	 * @param analysisElementID the analysis element to delete, may not be null
	 * 
	 * @return true if the element can be deleted, otherwise false
	 * @throws DAOException
	 */
	private static boolean canDeleteElement(Connection conn, Long analysisElementID) throws DAOException {

		final String methodName = "canDeleteElement";
		String query = null;
		if(_logger.isLoggable(Level.FINER)){
			_logger.entering(CLS, methodName, new Object[] { conn, analysisElementID });
		}

		// Counts versions in any status other than rejected or deprecated. Any such version blocks
		// deletion, and an element with no versions counts 0 and can be deleted.
		query ="SELECT COUNT(*) FROM cfconfig.deployment_metadata dm, cfconfig.analysis_element ae, CFCONFIG.DEPLOYMENT_STATUS ds WHERE ae.analysis_element_id=dm.analysis_element_id and ae.analysis_element_id=? and dm.deployment_status_id = ds.deployment_status_id and (ds.stereotype <> 'rejected' AND ds.stereotype <> 'deprecated')";
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean result = false;
		try {
			_logger.fine(query);
			stmt=conn.prepareStatement(query);
			// setLong unboxes analysisElementID, so a null id throws NullPointerException, which
			// the wrapper reports as UNKNOWN_ERROR.
			stmt.setLong(1, analysisElementID);
			rs=stmt.executeQuery();
			
			if(rs.next()){
				//deletable only if no version other than rejected or deprecated exists
				result = (rs.getLong(1) == 0);
			}
			
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}	finally{
			DBManager.close(rs);
			DBManager.close(stmt);
		}
		_logger.exiting(CLS, methodName, result);
		return result;
	}

	/**
	 * Delete the specified analysis element, assuming it can be deleted.
	 * 
	 * @param analysisElementID id of the analysis element to delete
	 * @throws DAOException if an exception occurs
	 */
	public static boolean deleteElement(Long analysisElementID) throws DAOException
	{
		final String methodName = "deleteElement";

		Connection conn = null;
		boolean isDeleted = false;

		boolean success = false;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);

			isDeleted = deleteElement(conn, analysisElementID);
			success = true;
		

		} catch (DAOException e){
			throw e;
		} catch(SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
		}finally {
			
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
		
		return isDeleted;
		
	}

	/**
	 * Delete the specified analysis element, assuming it can be deleted.
	 * 
	 * @param conn a connection to the configuration database
	 * @param analysisElementID id of the analysis element to delete
	 * 
	 * @return true if deleted, or false if not deleted (referenced elsewhere for example)
	 * @throws DAOException if an exception occurs
	 */
	public static boolean deleteElement(Connection conn, Long analysisElementID) throws DAOException {

		final String methodName = "deleteElement";
		if(_logger.isLoggable(Level.FINER)){
			_logger.entering(CLS, methodName, new Object[] { conn, analysisElementID });
		}

		// Returns false, without deleting, when a live version exists. In this case no exit log
		// entry is written.
		if(!canDeleteElement(conn, analysisElementID)){
			return false;
		}

		// Only the analysis_element row is deleted here. Any dependent deployment rows are left to
		// the database's constraints, and a violation surfaces as DATABASE_ERROR.
		String query = "DELETE FROM cfconfig.analysis_element ae WHERE ae.analysis_element_id=?";
		PreparedStatement stmt = null;
		boolean result = true;
		try {
			stmt=conn.prepareStatement(query);
			stmt.setLong(1, analysisElementID);
			_logger.fine(query);
			stmt.execute();
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}finally{
			DBManager.close(stmt);
		}
		
		_logger.exiting(CLS, methodName, result);
		return true;	
	}

}
