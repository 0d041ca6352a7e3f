/*
 * Turns database rows into RelevantObject values for the shared BaseDAO flow, which supplies the
 * result set. The summary flag picks a comma-separated attribute list from configuration, and that
 * list decides which of search path, time window and context id get filled. Each column name is
 * also read from configuration. Translation returns the object as given, and validation performs
 * no checks.
 */
package com.ibm.cf.dao.relevantobject;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.generic.BaseDAO;
import com.ibm.cf.dao.generic.IStereotypeTranslator;
import com.ibm.cf.dao.generic.Utilities;
import com.ibm.cf.dao.relevantobject.pojo.RelevantObject;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Relevant Object DAO
 */
public class RelevantObjectDAO extends BaseDAO<RelevantObject> {
	
	// Variables ---------------------------------------------------------------
    
	public static final String COPYRIGHT =
		    "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n"
		    + "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n"
		    + "US Government Users Restricted Rights - Use, duplication or\n"
		    + "disclosure restricted by GSA ADP Schedule Contract with\n"
		    + "Example Corp.\n\n";
	
	/**
	 * CLS names the source class in each log call, while the logger itself is named after the
	 * package.
	 */
	private static final String CLS = RelevantObjectDAO.class.getName();
	private static final String PKG = RelevantObjectDAO.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);
	
	// Public Methods ----------------------------------------------------------
	
	/**
	 * Constructor
	 */
	public RelevantObjectDAO() {
		// pojoType is the prefix for the property keys read below, so a summary read looks up
		// "RelevantObject.Core" and a full read looks up "RelevantObject.Full".
		this.pojoType = "RelevantObject";
		this.pojoClassName = RelevantObject.class.getName();
	}
	
    /**
     * Converts the result set into one or more Pojo
     * @param resultSet The result set from a data base query
     * @param isSummary If true, it is retrieving the summary
     * record.  If false, it is retrieving a full record
     * @param countValue The returned count
     * @return List<RelevantObject> Relevant Object list
     * @throws DAOException If reading the result set fails
     */
    @Override
    protected List<RelevantObject> getPojoListFromResultSet(ResultSet resultSet, boolean isSummary, List<Long> countValue) throws DAOException {
    	String methodName = "getPojoListFromResultSet";
    	_logger.entering(CLS, methodName, new Object[] {resultSet, isSummary, countValue});
    	List<RelevantObject> pojoList = new ArrayList<RelevantObject>();
        try {
            // The configured value is split on commas with no trimming, so the contains checks
            // below need exact tokens: in "SearchPath, TimeWindow" the second token is "
            // TimeWindow", and that field would be skipped.
            List<String> attributes = Arrays.asList(
            		Utilities.getPropertyValue(pojoType + (isSummary ? ".Core" : ".Full")).split(","));
            // One pojo per row; an empty result set gives an empty list.
            while (resultSet.next()) {
                RelevantObject pojo = new RelevantObject();
                if(attributes.contains("SearchPath")) {
                	String value = resultSet.getString(Utilities.getPropertyValue("RelevantObject.SearchPath")); 
                	_logger.logp(Level.FINE, CLS, methodName, 
                			"Attribute [SearchPath={0}]", (Object) value);
                    pojo.setSearchPath(value);
                }
                if(attributes.contains("TimeWindow")) {
                	String value = resultSet.getString(Utilities.getPropertyValue("RelevantObject.TimeWindow")); 
                	_logger.logp(Level.FINE, CLS, methodName, 
                			"Attribute [TimeWindow={0}]", (Object) value);
                	// A SQL NULL leaves the setter uncalled, so the pojo keeps whatever time
                	// window it starts with.
                	if (value != null) {
                        pojo.setTimeWindow(value);
                	}
                }
                if(attributes.contains("ContextId")) {
                	// getLong returns 0 for a SQL NULL, so a missing context becomes a GenericType
                	// with id 0 rather than no context.
                	Long value = resultSet.getLong(Utilities.getPropertyValue("RelevantObject.ContextId")); 
                	_logger.logp(Level.FINE, CLS, methodName, 
                			"Attribute [ContextId={0}]", (Object) value);
                    GenericType context = new GenericType();
                    context.setId(value);
                    pojo.setContext(context);
                }
                pojoList.add(pojo);
            }
        } catch (Exception e) {
            // Any failure, including a missing column, is wrapped with only its message, not the
            // exception itself, and the exiting log is skipped.
            throw new DAOException(CFReason.RELEVANT_OBJECT_INVALID_PARAMTER, new Object[] {e.getLocalizedMessage()});
        }
    	_logger.exiting(CLS, methodName, pojoList);
   	    return pojoList;
	}
	
	/**
     * {@inheritDoc}
     */
    @Override
    protected RelevantObject translate(IStereotypeTranslator translator, RelevantObject pojo, Connection connection) throws DAOException {
        // No stereotype translation is applied; the same object comes back.
        return pojo;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void validate(RelevantObject pojo, Connection connection) throws DAOException, DAOInputException {
        // Do nothing...
    }
	
}
