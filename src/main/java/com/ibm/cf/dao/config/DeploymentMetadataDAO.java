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

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeploymentMetadataDAO {

	public static final String COPYRIGHT = 
		"\n\n" + 
		"Licensed Materials - Property of Example Corp\n" + 
		"\n" + 
		"PID 5725-P56\n" + 
		"\n" + 
		"(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n" +  
		"\n" + 
		"US Government Users Restricted Rights - Use, duplication or\n" + 
		"disclosure restricted by GSA ADP Schedule Contract with\n" + 
		"Example Corp.\n" +
		"\n";

	private static final String CLS = DeploymentMetadataDAO.class.getName();
	private static final Logger _logger = Logger.getLogger(DeploymentMetadataDAO.class.getPackage().getName());

	private static final String OBJECT_TYPE_STRING = "DeploymentMetadata";


	/**
	 * Sets the deployed state of a deployment metadata entry
	 * @param conn
	 * @param version  deployment metadata identifier (primary key)
	 * @param state  new state
	 * @return the DeploymentMetadataPOJO representing the entry when in the new state
	 * @throws DAOException  if one occurred
	 */
	public static DeploymentMetadataPOJO setState(Connection conn, long version, String state) 
		throws DAOException, DAOInputException
	{
		final String methodName = "setState";
		DeploymentMetadataPOJO dmDB = null;
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[]{conn,version,state});
		}
		// The caller owns the transaction. Auto-commit must already be off so the checks and the
		// UPDATE commit or roll back together.
		DBManager.checkAutoCommitDisabled(conn);
		// Check if we're allowed to transition to this state - then check it's not already approved
		dmDB = getByVersion(conn, version);
		if(dmDB != null) {
			if(DeploymentStatusTransitionsDAO.stateChangeAllowed(conn, dmDB.getDeploymentStatus(), state) ){                                                                                              	
				// Only one entry per analysis element may be approved at a time. If any entry of
				// the same element is already approved, approving another one is refused.
				if("approved".equals(state) &&
						hasState(conn, dmDB.getAnalysisElementId(), state)){	
					CFReason.DEPLOYMENT_STATUS_ALREADY_APPROVED.log(_logger,CLS,methodName);
					throw new DAOInputException(CFReason.DEPLOYMENT_STATUS_ALREADY_APPROVED);					
				}

				if("approved".equals(state)){
					
					// Approval also needs at least one deployment lookup on this entry. The entry
					// is found among the element's deployment metadata by version, and an empty
					// lookup list blocks approval.
					AnalysisElementPOJO ae = AnalysisElementDAO.getElementById(conn,dmDB.getAnalysisElementId());
																
					List<DeploymentMetadataPOJO> dmList =ae.getDepMetadata();
					Iterator<DeploymentMetadataPOJO> dmIter = dmList.iterator();
					while(dmIter.hasNext()){
						DeploymentMetadataPOJO dm = dmIter.next();
						//For the deploymentmatadata being approved, the deploymentLookup list should not be empty
						if(dm.getVersion() == dmDB.getVersion()){
							if(dm.getDeploymentLookup().size()==0){ 
								CFReason.NO_LOOKUP_DEFINED.log(_logger,CLS,methodName);
								throw new DAOInputException(CFReason.NO_LOOKUP_DEFINED);
							}
						}
					}
				}
				
				PreparedStatement st=null;
				int updateCount=0;
				String query=null;
				try {
					// The status id is looked up from the stereotype inside the statement, so no
					// separate read is needed. An updateCount of 0 means no row matched the
					// version and is reported as a disallowed state change.
					query = "UPDATE cfconfig.deployment_metadata dm SET dm.deployment_status_id=" + 
							"(SELECT deployment_status_id FROM cfconfig.deployment_status ds where ds.stereotype=?)" + 
							" WHERE dm.version=?";				
									
					_logger.fine(query);	
					st = conn.prepareStatement(query);
					st.setString(1, state);
					st.setLong(2, version);
					updateCount = st.executeUpdate();
				}
				catch(SQLException e){
					Utils.logException( _logger, CLS, methodName, query, e);
					throw new DAOException(CFReason.DATABASE_ERROR);
				}
				finally {
					DBManager.close(st);
				}
				if(updateCount == 0) {
					CFReason.STATE_CHANGE_DISALLOWED.log(new Object[]{version}, _logger, CLS, methodName);
					throw new DAOException(CFReason.STATE_CHANGE_DISALLOWED);
				}
				// dmDB was read before the UPDATE ran, so its deployment status is set to the
				// new state before it is returned.
				dmDB.setDeploymentStatus(state);
				_logger.exiting(CLS,methodName,dmDB);
				return dmDB;
			}
			else {
				CFReason.STATE_CHANGE_DISALLOWED.log(new Object[]{version}, _logger, CLS, methodName);
				throw new DAOException(CFReason.STATE_CHANGE_DISALLOWED);
			}
			
		}
		else {
			CFReason.NO_DEPLOYMENT_METADATA.log(new Object[]{version}, _logger, CLS, methodName);
			throw new DAOException(CFReason.NO_DEPLOYMENT_METADATA);
		}
	}	
	
	/**
	 * Wrapper for setState() where Connection generated
	 * @param version  deployment metadata identifier (primary key)
	 * @param state  new state
	 * @return the DeploymentMetadataPOJO representing the entry when in the new state
	 * @throws DAOException  if one occurred
	 */
	public static DeploymentMetadataPOJO setState(long version, String state)
		throws DAOInputException, DAOException
	{
		final String methodName = "setState";

		DeploymentMetadataPOJO result = null;
		
		// Generate connection
		Connection conn=null;
		boolean success=false;
		// This connection is created here, so this method also ends its transaction. success is
		// set only after the inner call returns, and commitOrRollback then commits on true and
		// rolls back otherwise.
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			
			result = setState(conn, version, state);
			success=true;
		} catch (DAOInputException e) {
			throw e;
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()});
		}
		finally {
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
		
		return result;
	}


	/** 
	 * Read operation on DeploymentMetadata table.
	 * @param conn
	 * @param version
	 * @return DeploymentMetadataPOJO object
	 */
	public static DeploymentMetadataPOJO getByVersion(Connection conn, 
													  long version) 
		throws DAOException
	{
		final String methodName = "getByVersion";
		DeploymentMetadataPOJO dmDB = null;

		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[]{conn, version});
		}

		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
		try {
			query = "SELECT dm.deployed_timestamp, " +
							"trim(dm.version_string), " +
							"trim(dm.userid), " +
							"trim(dm.element_system_reference), " +
							"trim(ds.stereotype), " +
							"analysis_element_id " +
					"FROM cfconfig.deployment_metadata dm, cfconfig.deployment_status ds " + 
					"WHERE ds.deployment_status_id=dm.deployment_status_id AND version=?";

			_logger.fine(query);
			st = conn.prepareStatement(query);
			st.setLong(1, version);
			rs = st.executeQuery();
			// If more than one row matched, each one overwrites the previous, so the last row read
			// wins. If no row matched, null is returned.
			while(rs.next()) {
				dmDB = new DeploymentMetadataPOJO();
				
				int pos=1;
				
				// time is saved in UTC, retrieve in UTC
				dmDB.setDeployed(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(rs, pos++))); //needs to be UTC
				dmDB.setVersionString(rs.getString(pos++));
				dmDB.setUser(rs.getString(pos++));
				dmDB.setElementSystemReference(rs.getString(pos++));
				dmDB.setDeploymentStatus(rs.getString(pos++));
				dmDB.setAnalysisElementId(rs.getLong(pos++));
				
				// set input parm as a failsafe
				dmDB.setVersion(version);	
			}
		}
		catch(SQLException e){
			Utils.logException( _logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally {			
			DBManager.close(rs);
			DBManager.close(st);
			
			/* We will consume connections passed to us, the connection creator
			 * will return the connection.
			 */
		}
		_logger.exiting(CLS, methodName,dmDB);

		return dmDB;
	}
	
	/**
	 * Wrapper for getByVersion().
	 * @param version
	 * @return DeploymentMetadataPOJO
	 * @throws DAOException
	 */
	public static DeploymentMetadataPOJO getByVersion(long version)
		throws DAOException
	{
		final String methodName = "getById";

		DeploymentMetadataPOJO result = null;

		// Generate connection
		Connection conn=null;
		try {
			conn = DBManager.getConnection();
			result =  getByVersion(conn, version);
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()});
		}
		finally {
			DBManager.returnConnection(conn);
		}

		return result;
	}
	

	/**
	 * Insert operation on DeploymentMetadata table.
	 * @param conn
	 * @param dm
	 */
	public static void insert(Connection conn, DeploymentMetadataPOJO dm)
		throws DAOException, DAOInputException
	{
		final String methodName = "insert";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[]{conn, dm});
		}
		// All the reads and the insert below must share one caller-owned transaction.
		DBManager.checkAutoCommitDisabled(conn);

		// Verify deploymentStatus
		GenericTypePOJO depStat = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.DEPLOYMENT_STATUS, dm.getDeploymentStatus());
		if (depStat == null) {
			throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[]{dm.getDeploymentStatus(),
					StereotypeLookupType.DEPLOYMENT_STATUS.getTable()});
		}
		//The depStat.getStereotype() should always be SUBMITTED otherwise error
		if (!"submitted".equals(depStat.getStereotype())) {
			throw new DAOInputException(CFReason.DEPLOYMENT_STATUS_MUST_BE_SUBMITTED,new Object[]{depStat.getStereotype()});
		}
		
		//Check that analysis_element_id is valid
		if(!AnalysisElementDAO.exists(conn,dm.getAnalysisElementId())){
			throw new DAOInputException(CFReason.ANALYSIS_ELEMENT_ID_NOT_VALID);
		}
		
		//These constraints are imposed by the database tables/columns sizes
		if(dm.getUser()!=null && dm.getUser().length()>100){
			throw new DAOInputException(CFReason.COLUMN_VALUES_TOO_LONG,new Object[]{dm.getUser()});
		}
		if(dm.getVersionString()!=null && dm.getVersionString().length()>100){
			throw new DAOInputException(CFReason.COLUMN_VALUES_TOO_LONG,new Object[]{dm.getVersionString()});
		}
		if(dm.getElementSystemReference()!=null && dm.getElementSystemReference().length()>100){
			throw new DAOInputException(CFReason.COLUMN_VALUES_TOO_LONG,new Object[]{dm.getElementSystemReference()});
		}

		String query=null;
		PreparedStatement stmt = null;
		ResultSet rsKeys = null;
		ResultSet rs = null;
		long returnVersion = 0;		
		
		try{
			query = "INSERT INTO cfconfig.deployment_metadata "+		
					"(deployment_status_id,"+
					" version_string,"+		
					" userid,"+		
					" analysis_element_id,"+		
					" element_system_reference) "+		
					"VALUES (?,?,?,?,?)"; // omit deployed_timestamp (auto) and version (generated)
				
			_logger.fine(query);
			// version is generated by the database and read back through the generated keys. The
			// first key column is taken as the new version and also written into dm.
			stmt = conn.prepareStatement(query,Statement.RETURN_GENERATED_KEYS);
			int pos = 1;
			stmt.setLong(pos++, depStat.getId());
			stmt.setString(pos++, dm.getVersionString());
			stmt.setString(pos++, dm.getUser());
			stmt.setLong(pos++,dm.getAnalysisElementId());
			stmt.setString(pos++, dm.getElementSystemReference());
			stmt.execute();
			rsKeys = stmt.getGeneratedKeys();
			rsKeys.next();
			returnVersion = rsKeys.getLong(1);

			// set version identifier in passed object
			dm.setVersion(rsKeys.getLong(1));
			

			DBManager.close(stmt);

			// DB generated timestamp must be selected
			// in order to be returned to the caller
			query = "SELECT deployed_timestamp from cfconfig.deployment_metadata where version= ?";
			stmt = conn.prepareStatement(query);
			stmt.setLong(1, returnVersion);
			rs = stmt.executeQuery();
			if(rs.next()) {
				int pos2=1;
				// this time is retrieved from the database
				// It is the current time WITHOUT the timezone configured
				// It assumed to be in UTC,
				dm.setDeployed(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(rs,pos2)));	
			}				
		} 
		catch (SQLIntegrityConstraintViolationException e) { 
			Utils.logException( _logger, CLS, methodName, query, e);
			throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[]{DeploymentMetadataDAO.OBJECT_TYPE_STRING});
			
		}
		catch (SQLException e) {
			Utils.logException( _logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} 
		finally{
			DBManager.close(rsKeys);
			DBManager.close(rs);
			DBManager.close(stmt);
		}
		_logger.exiting(CLS, methodName,dm);
	}

	/**
	 * Wrapper for insert() to generate a database connection.
	 * @param dmp
	 * @throws DAOException
	 */
	public static void insert(DeploymentMetadataPOJO dmp)
		throws DAOException, DAOInputException
	{
		final String methodName = "insert";

		// Generate connection
		Connection conn=null;
		// This wrapper is the commit point for insert. If any check or statement fails, the whole
		// insert is rolled back.
		boolean success=false;
		try {
			conn = DBManager.getConnection();	
			conn.setAutoCommit(false);
			insert(conn, dmp);
			success=true;
		} catch (DAOInputException e) {
			throw e;
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason cfr = CFReason.UNKNOWN_ERROR;
			cfr.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR);
		}
		finally {
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}

	}
	

	/**
	 * Update operation on DeploymentMetadata table.
	 * @param conn
	 * @param dm
	 */
	public static void update(Connection conn, DeploymentMetadataPOJO dm)
		throws DAOException, DAOInputException
	{
		final String methodName = "update";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[]{conn, dm});
		}
		DBManager.checkAutoCommitDisabled(conn);

		// check for existence in object being updated
		DeploymentMetadataPOJO dmp = DeploymentMetadataDAO.getByVersion(conn, dm.getVersion());
		if (dmp == null) {
			throw new DAOInputException(CFReason.OBJECT_NOT_FOUND, new Object[]{String.valueOf(dm.getVersion())});
		}

		// Cannot update a deployment metadata that has already been advanced from the SUBMITTED state. 
		// We must detect this case.
		if(!"submitted".equals(dmp.getDeploymentStatus())){
			throw new DAOInputException(CFReason.NO_EXISTING_SUBMITTED_DEP_METADATA);
		}

		//These constraints are imposed by the database tables/columns sizes
		if(dm.getUser()!=null && dm.getUser().length()> 100){
			throw new DAOInputException(CFReason.COLUMN_VALUES_TOO_LONG,new Object[]{dm.getUser()});
		}
		if(dm.getVersionString()!=null && dm.getVersionString().length()>100){
			throw new DAOInputException(CFReason.COLUMN_VALUES_TOO_LONG,new Object[]{dm.getVersionString()});
		}
		if(dm.getElementSystemReference()!=null && dm.getElementSystemReference().length()>100){
			throw new DAOInputException(CFReason.COLUMN_VALUES_TOO_LONG,new Object[]{dm.getElementSystemReference()});
		}
		
		String query=null;
		PreparedStatement stmt = null;
	
		
		try{
			query = "UPDATE cfconfig.deployment_metadata "+		
					"SET "+
					"version_string=?, "+
					"userid=?, "+
					"analysis_element_id=?, "+
					
					"element_system_reference=? "+
					"WHERE version=?"; // version generated
				
			_logger.fine(query);
			stmt = conn.prepareStatement(query);
			int pos=1;
			stmt.setString(pos++, dm.getVersionString());
			stmt.setString(pos++, dm.getUser());
			// analysis_element_id is taken from the stored row, not from dm, so an update never
			// moves an entry to another element. The deployment status is not changed here either,
			// only through setState.
			stmt.setLong(pos++,dmp.getAnalysisElementId());
			stmt.setString(pos++,dm.getElementSystemReference());		
			stmt.setLong(pos++, dm.getVersion());
			
			// deployed_timestamp is not refreshed. dm keeps whatever value the caller gave it.
			stmt.execute();

			// no need to bring back timestamp from DB -
			// when updating the client will have to take care of that

		} 
		catch (SQLIntegrityConstraintViolationException e) { 
			Utils.logException( _logger, CLS, methodName, query, e);
			throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[]{DeploymentMetadataDAO.OBJECT_TYPE_STRING});
			
		}
		catch (SQLException e) {
			Utils.logException( _logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} 
		finally{
			DBManager.close(stmt);
		}
		_logger.exiting(CLS, methodName,dm);
	}

	/**
	 * Wrapper for update()
	 * @param dmp
	 * @throws DAOException
	 */
	public static void update(DeploymentMetadataPOJO dmp)
		throws DAOException, DAOInputException
	{
		final String methodName = "update";

		// Generate connection
		Connection conn=null;
		// This wrapper is the commit point for update, using the same success-flag pattern as the
		// other wrappers.
		boolean success=false;
		try {
			conn = DBManager.getConnection();		
			conn.setAutoCommit(false);
			update(conn, dmp);
			success=true;
		} catch (DAOInputException e) {
			throw e;
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()});
		}
		finally {
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
	}
	

	/**
	 * Checks whether a version is still in the submitted state and may therefore be deleted.
	 * Returns true if it is else false.
	 * @param versionId
	 * @throws DAOException
	 */
	public static boolean validateVersionEligibleForDelete(Long versionId)
		throws DAOException, DAOInputException
	{
		final String methodName = "validateVersionEligibleForDelete";
		Connection conn = null;
		// This is read-only, so the connection is returned without any commit or rollback.
		try {
			// Get connection
			conn = DBManager.getConnection();
			return validateVersionEligibleForDelete(conn, versionId);			
		} 
		catch (DAOInputException e) {
			throw e;
		} catch(DAOException e) {
			throw e;
		} 
		catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} 
		catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()});
		}
		finally {
			DBManager.returnConnection(conn);
		}

	}	
	
	/**
	 * Checks whether a version is still in the submitted state and may therefore be deleted.
	 * Returns true if it is else false.
	 * @param conn
	 * @param versionId
	 * @throws DAOException
	 */
	private static boolean validateVersionEligibleForDelete(Connection conn, Long versionId)
		throws DAOInputException, DAOException
	{
		final String methodName = "validateVersionEligibleForDelete";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[]{conn, versionId});
		}
		PreparedStatement stmt = null;
		String query=null;
		try{
			// The status stereotype is trimmed before it is compared. A version with no row, or
			// one in any state other than "submitted", gives false.
			query = "SELECT trim(DS.STEREOTYPE) from CFCONFIG.DEPLOYMENT_STATUS ds, CFCONFIG.DEPLOYMENT_METADATA dm WHERE  " +
					"dm.DEPLOYMENT_STATUS_ID=ds.DEPLOYMENT_STATUS_ID and dm.VERSION=?";
			_logger.fine(query);
			stmt = conn.prepareStatement(query);
			int pos = 1;
			// versionId is unboxed here, so a null argument fails before the query runs.
			stmt.setLong(pos++, versionId);
			ResultSet rs = stmt.executeQuery();
			if(rs.next()) {
				pos=1;
				String status = rs.getString(pos);
				if("submitted".equals(status)) {
					return true;
				}
			}
		} 
		catch (SQLIntegrityConstraintViolationException e) { 
			Utils.logException( _logger, CLS, methodName, query, e);
			throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[]{DeploymentMetadataDAO.OBJECT_TYPE_STRING});
			
		}
		catch (SQLException e) {
			Utils.logException( _logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally {
			DBManager.close(stmt);
		}
		_logger.exiting(CLS, methodName);
		return false;
	}
	
	
	/**
	 * Counts the rows of this analysis element whose status stereotype equals state, compared
	 * exactly with no trim. It starts as true, so if no count row came back the element would be
	 * treated as already having the state. COUNT(*) normally returns one row, so the result is
	 * usually count > 0.
	 */
	public static boolean hasState(Connection conn, long analysisElementId, String state)
			throws DAOException {
		final String methodName = "hasState";
		boolean result = true;

		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, analysisElementId, state });
		}

		PreparedStatement st = null;
		ResultSet rs = null;

		String query = "SELECT COUNT(*) FROM CFCONFIG.DEPLOYMENT_METADATA DM, CFCONFIG.DEPLOYMENT_STATUS DS " +
						"WHERE DM.ANALYSIS_ELEMENT_ID = ? AND DM.DEPLOYMENT_STATUS_ID = DS.DEPLOYMENT_STATUS_ID AND DS.STEREOTYPE = ?";

		try {
			_logger.fine(query);
			st = conn.prepareStatement(query);
			st.setLong(1, analysisElementId);
			st.setString(2, state);
			rs = st.executeQuery();
			if (rs.next()) {
				result = rs.getLong(1) > 0;
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}

		_logger.exiting(CLS, methodName, result);

		return result;
	}



}
