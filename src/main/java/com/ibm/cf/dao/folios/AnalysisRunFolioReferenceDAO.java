/*
 * Maps rows to AnalysisRunFolioReference objects and builds the parameter map that addresses a
 * single reference. getPojoListFromResultSet fills only the fields named in the configured
 * attribute list. getParameters adds a three-part key made of the folio id, the analysis run and
 * the assessment result on top of the base parameters whenever query parameters are supplied. No
 * nested lookups happen after loading, and translate and validate pass objects through unchanged.
 */
package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.AnalysisRunFolioReference;
import com.ibm.cf.dao.generic.BaseDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.generic.IStereotypeTranslator;
import com.ibm.cf.dao.generic.Utilities;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.MultivaluedMap;

public class AnalysisRunFolioReferenceDAO extends BaseDAO<AnalysisRunFolioReference> {

	private static final String CLS = AnalysisRunFolioReferenceDAO.class.getName();
	private static final String PKG = AnalysisRunFolioReferenceDAO.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);

	public AnalysisRunFolioReferenceDAO() {
		pojoType = "AnalysisRunFolioReference";
		pojoClassName = AnalysisRunFolioReferenceDAO.class.getName();
		requestType = "workflow management";
	}

	/**
	 * @param resultSet
	 * @param countValue (optional)
	 * @param isSummary
	 * @return the resulting pojo list
	 * @throws DAOException
	 */
	@Override
	protected List<AnalysisRunFolioReference> getPojoListFromResultSet(ResultSet resultSet, boolean isSummary, List<Long> countValue) throws DAOException {
		final String methodName = "getPojoListFromResultSet";
		_logger.entering(CLS, methodName, new Object[] {resultSet, isSummary, countValue});

		List<AnalysisRunFolioReference> items = new ArrayList<AnalysisRunFolioReference>();
		try {
			// The attribute list comes from "AnalysisRunFolioReference.Core" or ".Full", split on
			// commas. Entries must match the names below exactly.
			List<String> attributes = Arrays.asList(Utilities.getPropertyValue(pojoType + (isSummary ? ".Core" : ".Full")).split(","));
			while (resultSet.next()) {

				// TOTAL_RESULTS is copied once, from the first row, and only into an empty
				// non-null list.
				if ((countValue != null) && (0 == countValue.size()))
					countValue.add(resultSet.getLong("TOTAL_RESULTS"));

				AnalysisRunFolioReference analysisRunFolioRef = new AnalysisRunFolioReference();

				if (attributes.contains("AnalysisRunFolioReferenceType")) {
					// Every field here is read with getLong, so a SQL NULL becomes 0 rather than
					// null.
					Long value = resultSet.getLong(Utilities.getPropertyValue("AnalysisRunFolioReference.AnalysisRunFolioReferenceType"));
					_logger.logp(Level.FINEST, CLS, methodName, "Attribute [AnalysisRunFolioReferenceType={0}]", value);
					analysisRunFolioRef.setAnalysisRunFolioReferenceType(value);
				}
				
				if (attributes.contains("AnalysisRun")) {
					Long value = resultSet.getLong(Utilities.getPropertyValue("AnalysisRunFolioReference.AnalysisRun"));
					_logger.logp(Level.FINEST, CLS, methodName, "Attribute [AnalysisRun={0}]", value);
					analysisRunFolioRef.setAnalysisRun(value);
				}
				
				if (attributes.contains("AssessmentResult")) {
					Long value = resultSet.getLong(Utilities.getPropertyValue("AnalysisRunFolioReference.AssessmentResult"));
					_logger.logp(Level.FINEST, CLS, methodName, "Attribute [AssessmentResult={0}]", value);
					analysisRunFolioRef.setAssessmentResult(value);
				}

				if (attributes.contains("FolioId")) {
					Long value = resultSet.getLong(Utilities.getPropertyValue("AnalysisRunFolioReference.FolioId"));
					_logger.logp(Level.FINEST, CLS, methodName, "Attribute [FolioId={0}]", value);
					analysisRunFolioRef.setFolioId(value);
				}
				items.add(analysisRunFolioRef);
			}
		} catch (Exception e) {
			// All errors surface as DAOException with BASE_INVALID_PARAMETER and the cause's
			// message.
			logException(e, methodName);
			throw new DAOException(CFReason.BASE_INVALID_PARAMETER, new Object[] {e.getLocalizedMessage()});
		}

		_logger.exiting(CLS, methodName, items);
		return items;
	}

	@Override
	public MultivaluedMap<String, Object> getParameters(Long id, MultivaluedMap<String, String> queryParameters, AnalysisRunFolioReference pojo) throws DAOInputException {
		final String methodName = "getParameters";
		_logger.entering(CLS, methodName, new Object[] {id, queryParameters, pojo});
		MultivaluedMap<String, Object> parameters = new CFMultivaluedMap<>();
		// The base parameters are computed from the pojo alone, without the id or query
		// parameters, and copied into a fresh map.
		parameters.putAll(super.getParameters(null, null, pojo));
		
		// Without query parameters only the base parameters are returned. With them, all three key
		// parts are required, and each one that is missing raises DAOInputException naming it.
		if (null != queryParameters) {
			if (null == id) {
				throw new DAOInputException(CFReason.BASE_INVALID_PARAMETER, new Object[] {"FolioId"});
			}
			parameters.add("Id:FolioId", id);
			
			// Only the first value of the query parameter is used. A non-numeric value makes
			// Long.valueOf throw NumberFormatException, which is not converted here.
			if (null == queryParameters.get("AnalysisRun") || null == queryParameters.get("AnalysisRun").get(0)) {
				throw new DAOInputException(CFReason.BASE_INVALID_PARAMETER, new Object[] {"AnalysisRun"});
			}
			parameters.add("Id:AnalysisRun", Long.valueOf(queryParameters.get("AnalysisRun").get(0)));
			
			if (null == queryParameters.get("AssessmentResult") || null == queryParameters.get("AssessmentResult").get(0)) {
				throw new DAOInputException(CFReason.BASE_INVALID_PARAMETER, new Object[] {"AssessmentResult"});
			}
			// Example: id 7 with AnalysisRun ["12"] and AssessmentResult ["3"] adds Id:FolioId=7,
			// Id:AnalysisRun=12 and Id:AssessmentResult=3.
			parameters.add("Id:AssessmentResult", Long.valueOf(queryParameters.get("AssessmentResult").get(0)));
		}

		_logger.exiting(CLS, methodName, parameters);
		return parameters;
	}

	/**
	 * References need no translation or validation: translate returns the input and validate
	 * accepts anything.
	 */
	@Override
	protected AnalysisRunFolioReference translate(IStereotypeTranslator translator, AnalysisRunFolioReference pojo, Connection connection) throws DAOException, DAOInputException {
		return pojo;
	}

	@Override
	protected void validate(AnalysisRunFolioReference pojo, Connection connection) throws DAOException, DAOInputException {
	}
}
