/*
 * Turns JDBC result rows into BasketMemberAssignment objects by overriding the hooks of BaseDAO.
 * Which fields are read depends on a comma-separated property list: the ".Core" list for summaries
 * and the ".Full" list otherwise. The column name for each field is also looked up from
 * properties. translate and validate add nothing, and isFoundInPOJO accepts "BasketId" on top of
 * what the base class accepts.
 */
package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.BasketMemberAssignment;
import com.ibm.cf.dao.generic.BaseDAO;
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

public class BasketMemberAssignmentDAO extends BaseDAO<BasketMemberAssignment> 
{
	/** Copyright header. */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	// Setup the logging information
	private static final String CLS = BasketMemberAssignmentDAO.class.getName();
	/**
	 * The logger is keyed on the package name rather than the class name, so every DAO in this
	 * package that does the same logs through one logger; CLS still tags each record with this
	 * class.
	 */
	private static final String PKG = BasketMemberAssignmentDAO.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);

	/**
	 * These inherited fields set the property-key prefix: pojoType "BasketMemberAssignment" makes
	 * the mapper read "BasketMemberAssignment.Core" or "BasketMemberAssignment.Full".
	 */
	public BasketMemberAssignmentDAO() {
		this.pojoType = "BasketMemberAssignment";
		this.pojoClassName = BasketMemberAssignment.class.getName();
		this.requestType = "workflow management";
	}

	@Override
	public List<BasketMemberAssignment> getPojoListFromResultSet(ResultSet rs, boolean isSummary, List<Long> totalResults) throws DAOException
	{
		final String methodName = "getPojoListFromResultSet";
		_logger.entering(CLS, methodName, new Object[] { rs, isSummary, totalResults });

		List<BasketMemberAssignment> pojoList = new ArrayList<BasketMemberAssignment>();
		try
		{
			// The value is split on bare commas with no trimming, so entries must match exactly:
			// "Id,Member" selects Member, but "Id, Member" yields " Member" and the field is
			// skipped.
			List<String> propValues = Arrays.asList(Utilities.getPropertyValue(this.pojoType + (isSummary ? ".Core" : ".Full")).split(","));
			// The total count is taken from the first row only, and only when the caller passed an
			// empty list; a null or already filled list is left alone.
			while (rs.next())
			{
				// If we are keeping track of the total number of results,
				// save the value into a list
				if (totalResults != null && totalResults.size() == 0)
					totalResults.add(rs.getLong("TOTAL_RESULTS"));

				// Create the BasketMemberAssignment object
				BasketMemberAssignment pojo = new BasketMemberAssignment();

				// Set BasketMemberAssignment attributes
				if (propValues.contains("Id"))
				{
					// getLong returns 0 for a SQL NULL, so a missing id becomes 0L here, never
					// null.
					Long id = rs.getLong(Utilities.getPropertyValue("BasketMemberAssignment.Id"));
					_logger.logp(Level.FINEST, CLS, methodName, "Attribute [Id={0}]", id);
					pojo.setId(id);
				}
				if (propValues.contains("Member"))
				{
					String member = rs.getString(Utilities.getPropertyValue("BasketMemberAssignment.Member"));
					_logger.logp(Level.FINEST, CLS, methodName, "Attribute [Member={0}]", member);
					pojo.setMember(member);
				}
				if (propValues.contains("BasketId"))
				{
					Long basketId = rs.getLong(Utilities.getPropertyValue("BasketMemberAssignment.BasketId"));
					_logger.logp(Level.FINEST, CLS, methodName, "Attribute [BasketId={0}]", basketId);
					pojo.setBasketId(basketId);
				}
				pojoList.add(pojo);
			}
		}
		catch (Exception e)
		{
			logException(e, methodName);
			// Any failure, including a SQL error or a missing property, is reported as
			// BASE_INVALID_PARAMETER with the cause's message, and rows mapped so far are
			// discarded.
			throw new DAOException(CFReason.BASE_INVALID_PARAMETER, new Object[]{e.getLocalizedMessage()});
		}
		_logger.exiting(CLS, methodName, pojoList);
		return pojoList;
	}

	@Override
	protected BasketMemberAssignment translate(IStereotypeTranslator translator, BasketMemberAssignment pojo, java.sql.Connection connection) throws DAOException, DAOInputException {
		// There are no stereotype fields to resolve, so the object is returned unchanged.
		return pojo;
	}

	@Override
	protected void validate(BasketMemberAssignment pojo, Connection connection) throws DAOException, DAOInputException {
	}
	
	@Override
	protected boolean isFoundInPOJO(String attr) {
		final String methodName = "isFoundInPOJO";
		_logger.entering(CLS, methodName, attr);
		
		boolean found = false;
		// "BasketId" counts as a valid attribute even if the base class would not list it; a null
		// attr throws NullPointerException at equals.
		if (attr.equals("BasketId")) {
			found = true;
		}
		else
			found = super.isFoundInPOJO(attr);
		
		_logger.exiting(CLS, methodName, found);
		return found;
	}

}
