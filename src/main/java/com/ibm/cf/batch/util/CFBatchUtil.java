package com.ibm.cf.batch.util;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.ObjectType;
import com.ibm.cf.analysis.message.AnalysisRequest;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOHandler;
import com.ibm.cf.handlers.AnalysisRequestHandler;
import com.ibm.cf.handlers.HttpAnalysisResponse;

import java.sql.Connection;
import java.util.Locale;
import java.util.logging.Level;

public class CFBatchUtil {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";
	protected static final String CLS = CFBatchUtil.class.getName();

	/**
	 * The default logger to write to the Batch
	 */
	protected static CFMLogger _logger = CFMLogger.getLogger(CFBatchUtil.class.getPackage().getName());

	/**
	 * A utility method that retrieves the associated generic object for an object's type and subtype.
	 * 
	 * @param objectType
	 * @param objectStereotype
	 * @return
	 */
	public static GenericTypePOJO getGenericType(final String objectType, final String objectStereotype) {
		final String METHOD_NAME = "getGenericType";
		// This overload opens its own connection through DAOHandler; use the Connection overload
		// when a transaction is already open.
		_logger.entering(CLS, METHOD_NAME, new Object[] { objectType, objectStereotype });

		GenericTypePOJO genericObject = null;

		try {
			genericObject = new DAOHandler<CFBatchUtil, GenericTypePOJO>() {
				@Override
				protected GenericTypePOJO execute(Connection conn) throws DAOException {
					// Resolves to the Connection overload, not a recursive call to this method.
					return CFBatchUtil.getGenericType(conn, objectType, objectStereotype);
				}
			}.runBatch(METHOD_NAME);

		} catch (DAOException ex) {
			// Failures are logged only at FINEST and the method returns null, so callers cannot
			// tell a database error from no match.
			_logger.logp(Level.FINEST, CLS, METHOD_NAME, CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale.getDefault(), new Object[] { ex.getLocalizedMessage() }), ex);
		}
		_logger.exiting(CLS, METHOD_NAME);
		return genericObject;
	}

	/**
	 * A utility method that retrieves the associated generic object for an object's type and subtype.
	 * 
	 * @param conn 					The database connection
	 * @param objectType 	 		The type of the object.
	 * @param objectStereotype 		The stereotype associated with the object.
	 * 
	 * @return The GenericObject associated with the object's type and subtype.
	 */
	public static GenericTypePOJO getGenericType(Connection conn, String objectType, String objectStereotype) {
		final String METHOD_NAME = "getGenericType";
		_logger.entering(CLS, METHOD_NAME, new Object[] { conn, objectType, objectStereotype });

		// The switch below throws NullPointerException if fromValue yields null, and that is not
		// caught by the DAOException handler.
		ObjectType objType = ObjectType.fromValue(objectType);
		GenericTypePOJO genericObject = null;

		try {
			// Each case maps an ObjectType to its StereotypeLookupType; PHYS_OBJECT_TYPE maps to
			// PHYSICAL_OBJECT_TYPE, so the names do not always match.
			switch (objType) {
			case ACCOUNT_TYPE:
				genericObject = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.ACCOUNT_TYPE, objectStereotype);
				break;
			case EVENT_TYPE:
				genericObject = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.EVENT_TYPE, objectStereotype);
				break;
			case PARTY_TYPE:
				genericObject = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.PARTY_TYPE, objectStereotype);
				break;
			case PHYS_OBJECT_TYPE:
				genericObject = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.PHYSICAL_OBJECT_TYPE, objectStereotype);
				break;
			case TRANSACTION_TYPE:
				genericObject = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.TRANSACTION_TYPE, objectStereotype);
				break;
			// Any other type leaves genericObject null, the same result as a stereotype with no
			// match.
			default: 
				// Not supported. -- Implies that objectType is invalid
				break;
			}

		} catch (DAOException ex) {
			// As in the other overload, errors are swallowed at FINEST and null is returned.
			_logger.logp(Level.FINEST, CLS, METHOD_NAME, CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale.getDefault(), new Object[] { ex.getLocalizedMessage() }), ex);
		}
		_logger.exiting(CLS, METHOD_NAME);
		return genericObject;
	}

	/**
	 * A utility method to send an AnalysisRequest
	 * @param message
	 */
	public static void sendAnalysisRequest(AnalysisRequest message) {
		String METHOD_NAME = "sendAnalysisRequest";
		_logger.entering(CLS, METHOD_NAME, new Object[] {message});
		// A null message is ignored without logging anything beyond entry and exit.
		if (message != null) {
			try {
				/*
				 * Build the analysis request and send on to analytics for processing.
				 */
				AnalysisRequestHandler handler = new AnalysisRequestHandler();
				// The second argument is passed as 0L.
				HttpAnalysisResponse response = handler.run(message, 0L);

				/* Handle the response from analytics. */
				if (response == null) {
					CFReason.SUB_ERROR_FAIL_SEND_EVENT.log(new Object[] {"null_response"}, _logger, CLS, METHOD_NAME);

				} else if (response.getErrorCount() != null && response.getErrorCount() != 0) {
					CFReason.SUB_ERROR_FAIL_SEND_EVENT.log(new Object[] {response.getErrorCode()}, _logger, CLS, METHOD_NAME);
				}				
			} catch (Exception ex) {
				// Every exception, including runtime ones, is caught and logged at FINEST, so
				// callers never see a send failure.
				_logger.logp(Level.FINEST, CLS, METHOD_NAME, CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale.getDefault(), new Object[] { ex.getLocalizedMessage() }), ex);
			}
		}
		_logger.exiting(CLS, METHOD_NAME);
	}
} // E.O.F.
