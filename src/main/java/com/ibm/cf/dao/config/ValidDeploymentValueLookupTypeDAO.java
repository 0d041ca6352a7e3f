/*
 * Loads the valid lookup value types configured for one deployment lookup type stereotype by
 * joining four CFCONFIG tables, and turns each row into a POJO. The caller owns the connection,
 * which must have auto-commit off. The method closes only its own statement and result set. SQL
 * failures other than data errors are logged and rethrown as a DAOException with a database-error
 * reason.
 */
package com.ibm.cf.dao.config;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.config.pojo.ValidDeploymentValueLookupTypePOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provides DB manipulation methods for DeploymentLookupValue POJO level 
 *
 */
public class ValidDeploymentValueLookupTypeDAO {
	
	public static final String COPYRIGHT =

			"\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	
	/**
	 * CLS names this class in the entering and exiting log records and in exception logging.
	 */
	private static final String CLS = ValidDeploymentValueLookupTypeDAO.class.getName();
	private static final Logger _logger = Logger.getLogger(ValidDeploymentValueLookupTypeDAO.class.getPackage().getName());
	
	
	 /**
     * @param conn
     * The database connection
     * @param deploymentLookupStereotype
     * The stereotype of the deployment lookup type
     * @return
     * The list of lookup Value
     * @throws DAOException
     */			
	public static List<ValidDeploymentValueLookupTypePOJO> getValidDeploymentLookupValues(Connection conn, String deploymentLookupStereotype ) throws DAOException {
		final String methodName = "getValidDeploymentLookupValues";
    	
    	// The parameter array is built only when FINER logging is enabled.
    	if(_logger.isLoggable(Level.FINER)) {_logger.entering(CLS, methodName, new Object[]{conn,deploymentLookupStereotype});}
    	
    	
		List<ValidDeploymentValueLookupTypePOJO> validValues = new ArrayList<ValidDeploymentValueLookupTypePOJO>();
		 
		// This checks the caller's connection before any statement is prepared.
		DBManager.checkAutoCommitDisabled(conn);
		
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		
		// The query joins valid value types to their value type, comparison operator symbol and
		// lookup type, and filters only on the lookup type's stereotype. With no ORDER BY, rows
		// come in whatever order the database returns. An unmatched stereotype yields an empty
		// list, not null.
		String sql = "SELECT VDLVT.DEPLOYMENT_LOOKUP_TYPE_ID, VDLVT.DEPLOYMENT_LOOKUP_VALUE_TYPE_ID, VDLVT.REQUIRED, COT.SYMBOL, "
				+ " DLVT.IS_NUMERIC_VALUE, DLVT.STEREOTYPE AS DEPLOYMENT_VALUE_TYPE_STEREOTYPE, VDLVT.OBJECT_VALUE_FOR_COMPARISON_XML"
                + " FROM CFCONFIG.VALID_DEPLOYMENT_LOOKUP_VALUE_TYPES VDLVT, CFCONFIG.DEPLOYMENT_LOOKUP_VALUE_TYPE DLVT,"
                + " CFCONFIG.COMPARISON_OPERATOR_TYPE COT ,CFCONFIG.DEPLOYMENT_LOOKUP_TYPE DLT"
                + " WHERE VDLVT.COMPARISON_OPERATOR_TYPE_ID = COT.COMPARISON_OPERATOR_TYPE_ID"
                + " AND VDLVT.DEPLOYMENT_LOOKUP_VALUE_TYPE_ID = DLVT.DEPLOYMENT_LOOKUP_VALUE_TYPE_ID"
                + " AND VDLVT.DEPLOYMENT_LOOKUP_TYPE_ID = DLT.DEPLOYMENT_LOOKUP_TYPE_ID AND DLT.STEREOTYPE =  ? ";
		
		_logger.fine(sql);
		
		try {
		
			prepStmt = conn.prepareStatement(sql);
			prepStmt.setString(1, deploymentLookupStereotype);
			rs = prepStmt.executeQuery();
    	
			while (rs.next()) {
				ValidDeploymentValueLookupTypePOJO pojo = new ValidDeploymentValueLookupTypePOJO();
       		
				pojo.setDeploymentLookupTypeId(rs.getLong("DEPLOYMENT_LOOKUP_TYPE_ID"));
				pojo.setDeploymentLookupValueTypeId(rs.getLong("DEPLOYMENT_LOOKUP_VALUE_TYPE_ID"));
				// getBoolean reads SQL NULL as false, so a null REQUIRED or IS_NUMERIC_VALUE
				// becomes false.
				pojo.setRequired(rs.getBoolean("REQUIRED"));
				// The operator's SYMBOL column is stored as its stereotype.
				pojo.setComparisonOperatorStereotype(rs.getString("SYMBOL"));
				pojo.setIsNumericValue(rs.getBoolean("IS_NUMERIC_VALUE"));
				pojo.setDeploymentValueTypeStereotype(rs.getString("DEPLOYMENT_VALUE_TYPE_STEREOTYPE"));
				pojo.setObjectValueForComparison(rs.getString("OBJECT_VALUE_FOR_COMPARISON_XML"));
				
				validValues.add(pojo);
				
			}
			
		} catch (SQLDataException e) {
			/*
			 * Data errors are ignored; the values read so far are returned.
			 */
		}
	 catch (SQLException e) {
			// SQLDataException extends SQLException, so the earlier catch takes data errors first.
			// Every other SQL failure is logged with the statement text.
			Utils.logException(_logger, CLS, methodName, sql, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			// The result set is closed before its statement. The connection stays open for the
			// caller.
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}
		
		_logger.exiting(CLS, methodName, validValues);
 
		return validValues;
	}
	

}
