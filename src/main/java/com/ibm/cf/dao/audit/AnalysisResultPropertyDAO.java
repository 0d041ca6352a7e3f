package com.ibm.cf.dao.audit;

import com.ibm.cf.CFReason;
import com.ibm.cf.analysis.message.ResultProperty;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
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
 * A data access object for the tables associated with Analysis Result Properties.
 *
 */
public class AnalysisResultPropertyDAO {

	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	private final static String CLS = AnalysisResultPropertyDAO.class.getName();
	private final static Logger _logger = Logger.getLogger(AnalysisResultPropertyDAO.class.getPackage().getName());

	/**
	 * Inserts the properties for an analysis result into the database. If the
	 * property form is given but unknown, a DAOInputException is thrown.
	 * 
	 * @param conn
	 *            the sql connection
	 * @param assessmentResultId
	 *            the assessment result id
	 * @param prop
	 *            the properties
	 * @throws DAOInputException
	 *             if the property form is unknown or the values are too long
	 * @throws DAOException
	 *             if there is a database error
	 */
	public static void insert(Connection conn, long assessmentResultId,
			ResultProperty prop) throws DAOInputException, DAOException {
		final String methodName = "insert";
		if (_logger.isLoggable(Level.FINER)) {
			Object[] props = { conn, assessmentResultId, prop };
			_logger.entering(CLS, "insert", props);
		}
		// The ResultSet is never assigned here, so closing it in the finally block acts on null;
		// the insert yields no keys to read back.
		PreparedStatement ps = null;
		ResultSet rs = null;
		Long formId = null;
		// A null form is allowed and stores a null PROPERTY_FORM_ID; only a non-null form that
		// matches no stereotype is rejected.
		if (prop.getPropertyForm() != null) {
			// look up the property form id
			GenericTypePOJO pojo = GenericTypeDAO.getByStereotype(
					conn, StereotypeLookupType.PROPERTY_FORM,
					prop.getPropertyForm());
			// Rejecting the unknown form before the INSERT means no row is written and no
			// statement is prepared for bad input.
			if (pojo == null) {
				throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE,
					new Object[] { prop.getPropertyForm(),
					               StereotypeLookupType.PROPERTY_FORM.getTable() });
			}
			formId = pojo.getId();
		}
		String query = "INSERT INTO CFAUDIT.ANALYSIS_RESULT_PROPERTY"
				+ " (ASSESSMENT_RESULT_ID, STEREOTYPE, VALUE, PROPERTY_FORM_ID)"
				+ " VALUES (?, ?, ?, ?)";
		_logger.fine(query);
		try {
			ps = conn.prepareStatement(query);
			int pos = 1;
			ps.setLong(pos++, assessmentResultId);
			ps.setString(pos++, prop.getPropertyType());
			ps.setString(pos++, prop.getPropertyValue());
			// The form id may be null here, so it goes through the DBManager helper rather than
			// setLong, which takes only a primitive.
			DBManager.setLong(ps, pos++, formId);
			
			ps.executeUpdate();
		} catch (SQLDataException e) {
			Utils.logException(_logger, CLS, "insert", query, e);
			// The message carries both stereotype and value so the caller can see which column
			// data was rejected.
			StringBuilder sb = new StringBuilder(200);
			sb.append("STEREOTYPE(").append(prop.getPropertyType())
					.append("), VALUE(").append(prop.getPropertyValue())
					.append(")");
			throw new DAOInputException(CFReason.COLUMN_VALUES_TOO_LONG,
					new Object[] { sb.toString() });
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "insert", query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(ps);
		}
		_logger.exiting(CLS, "insert");
	}
	
	/**
	 * Returns all of the properties for the assessment result.
	 * 
	 * @param conn
	 *            the sql connection
	 * @param assessmentResultId
	 *            the assessment result id
	 * @return the result properties
	 * @throws DAOException
	 *             if there is a database error
	 */
	public static List<ResultProperty> get(Connection conn, long assessmentResultId)
	throws DAOException {
		final String methodName = "get";
		if (_logger.isLoggable(Level.FINER)) {
			Object[] props = { conn, assessmentResultId};
			_logger.entering(CLS, "get", props);
		}
		List<ResultProperty> properties = new ArrayList<ResultProperty>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		// The left outer join keeps properties that have no form; for those rows the third column
		// is null, and so is the property form.
		String query = "select a.stereotype, a.value, b.stereotype from cfaudit.analysis_result_property a left outer join cffact.property_form b on a.property_form_id = b.property_form_id where assessment_result_id = ?";
		
		try {
			_logger.fine(query);
			ps = conn.prepareStatement(query);
			int pos = 1;
			ps.setLong(pos++, assessmentResultId);
			
			rs = ps.executeQuery();
			// An id with no properties gives an empty list, never null.
			while (rs.next()) {
				ResultProperty p = new ResultProperty();
				p.setPropertyType(DBManager.getString(rs, 1));
				p.setPropertyValue(DBManager.getString(rs, 2));
				p.setPropertyForm(DBManager.getString(rs, 3));
				properties.add(p);
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "get", query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(ps);
		}
		_logger.exiting(CLS, "get", properties);
		return properties;
	}
}
