/*
 * Stores and reads the links between an assessment result and target objects in
 * CFAUDIT.ANALYSIS_RESULT_OBJECT_REF. Insert resolves the reference's object type through the
 * OBJECT_TYPE stereotype lookup and stores that lookup row's id. Get joins back to
 * cffact.object_type to turn the stored id into a stereotype and then into an ObjectType. Both use
 * the caller's connection and leave committing to the caller.
 */
package com.ibm.cf.dao.audit;

import com.ibm.cf.CFReason;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AnalysisResultObjectDAO {
	
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	private static final String CLS = AnalysisResultObjectDAO.class.getName();
	private static final Logger _logger = Logger.getLogger( AnalysisResultObjectDAO.class.getPackage().getName() );

	/**
	 * Method to insert the object reference of an assessment result
	 * @given an open database connection
	 * @param assessmentResultId the current assessment result ID
	 * @param ref the object reference
	 * @throws DAOInputException on missing object ID or invalid object type
	 * @throws DAOException on database error(s) or unknown SQL error(s)
	 */
	public static void insert(Connection conn, long assessmentResultId, ObjectRef ref) throws DAOInputException, DAOException {
		final String methodName = "insert";
    	if( _logger.isLoggable(Level.FINER)) { _logger.entering( CLS, methodName, new Object[] { conn, assessmentResultId, ref } ); }
		PreparedStatement ps = null;
		ResultSet rs = null;
		//need to check valid ObjectRef type
		GenericTypePOJO objectTypePojo = null;
		// A null object type skips the lookup, leaving objectTypePojo null, which leads to the
		// INVALID_OBJECT_TYPE branch.
		if(ref.getObjectType() != null) {
			objectTypePojo = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.OBJECT_TYPE, ref.getObjectType().value());
		}
		// Only types whose lookup row has additional data "1" may be stored; unknown or other
		// types are rejected, with the type value ("null" when absent) passed as the message
		// argument.
		if(objectTypePojo != null && "1".equals(objectTypePojo.getAdditionalData())) {
			// Checked only after the type is accepted, so a valid type with no id gives
			// MISSING_OBJECT_ID.
			if(ref.getObjectID() == null) {
				throw new DAOInputException(CFReason.MISSING_OBJECT_ID, null);
			}
			String query = "INSERT INTO CFAUDIT.ANALYSIS_RESULT_OBJECT_REF (ASSESSMENT_RESULT_ID, TARGET_OBJECT_ID, TARGET_OBJECT_TYPE) VALUES (?, ?, ?)";
			_logger.fine( query );
			try {
				ps = conn.prepareStatement (query );
				int pos = 1;
				ps.setLong(pos++, assessmentResultId );
				ps.setLong(pos++, ref.getObjectID() );
				// The lookup row's numeric id is stored, not the enum's string value, which is why
				// get has to join back to object_type.
				ps.setLong(pos++, objectTypePojo.getId() );
				ps.executeUpdate();;
			}
			catch( SQLException e ) { 
				Utils.logException( _logger, CLS, methodName, query, e );
				throw new DAOException( CFReason.DATABASE_ERROR );
			}
			finally { 
				DBManager.close( rs );
				DBManager.close( ps ); 
			}
			_logger.exiting( CLS, methodName );
			return;
		} else {
			throw new DAOInputException(CFReason.INVALID_OBJECT_TYPE, new Object[] { String.valueOf(ref.getObjectType()) });
		}
	}


	/**
	 * Method to get the object references of an assessment result
	 * @given an open database connection
	 * @param assessmentResultId the assessment result ID
	 * @return the object references
	 * @throws DAOException on database error(s)
	 */
	public static List<ObjectRef> get( Connection conn, long assessmentResultId ) throws DAOException {
		final String methodName = "get";
    	if( _logger.isLoggable(Level.FINER)) { _logger.entering( CLS, methodName, new Object[] { conn, assessmentResultId } ); }
		List<ObjectRef> result = new ArrayList<ObjectRef>();

		PreparedStatement ps = null;
		ResultSet rs = null;
		// The join turns the stored type id back into the stereotype text that
		// ObjectType.fromValue expects.
		String query = "select A.target_object_id, B.stereotype from cfaudit.analysis_result_object_ref A, cffact.object_type b where a.assessment_result_id = ? and a.target_object_type = b.OBJECT_TYPE_ID";

		try {
			_logger.fine( query );
			ps = conn.prepareStatement( query );
			int pos = 1;
			ps.setLong( pos++, assessmentResultId );
			rs = ps.executeQuery(  );

			// One ObjectRef per stored link; with no links the list is returned empty, not null.
			while ( rs.next(  ) ) {
				ObjectRef objRef = new ObjectRef(  );
				int pos1 = 1;
				objRef.setObjectID( rs.getLong( pos1++ ) );
				objRef.setObjectType( ObjectType.fromValue( rs.getString( pos1++ ) ) );
				result.add( objRef );
			}
		} catch ( SQLException e ) {
			Utils.logException( _logger, CLS, methodName, query, e );
			throw new DAOException( CFReason.DATABASE_ERROR );
		} finally {
			DBManager.close( rs );
			DBManager.close( ps );
		}
		_logger.exiting( CLS, methodName, result );
		return result;
	}
}
