/*
 * Reads the note types that a given role is or is not allowed to see, building on its
 * GenericTypeDAO parent with pojoType NoteType. getVisibleNoteTypes obtains a connection and asks
 * getVisibleNoteTypesSQLStatement for the query text, which also fills the bind-variable map. It
 * then prepares and runs the statement and maps the rows through the inherited
 * getPojoListFromResultSet. The connection is handed back on every path, with the success flag set
 * only after mapping completes.
 */
package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.generic.Utilities;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import javax.ws.rs.core.MultivaluedMap;

public class NoteTypeDAO extends GenericTypeDAO
{
	private static final String CLS = NoteTypeDAO.class.getName();
	private static final String PKG = NoteTypeDAO.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(NoteTypeDAO.PKG);

	/**
	 * Lets subclasses reuse this query logic with their own pojoType and lookup type.
	 */
	protected NoteTypeDAO(String pojoType, StereotypeLookupType lookupType)
	{
		super(pojoType, lookupType);
	}

	public NoteTypeDAO()
	{
		super("NoteType", StereotypeLookupType.FOLIO_NOTE_TYPE);
	}

	public List<GenericType> getVisibleNoteTypes(String role, boolean allowed, UUID transactionToken)
			throws DAOInputException, DAOException
	{
		final String METHOD = "getVisibleNoteTypes";
		_logger.entering(CLS, METHOD, new Object[] { role, allowed, transactionToken });

		List<GenericType> results = null;
		// A null or empty role returns a new empty list at once, without touching the database.
		if (role != null && !role.isEmpty())
		{
			Connection conn = null;
			boolean success = false;

			PreparedStatement ps = null;
			ResultSet rs = null;

			try
			{
				conn = getConnection(transactionToken);

				Utilities.initMaxCount(conn, false);

				MultivaluedMap<String, Object> bindVariables = new CFMultivaluedMap<>();
				String sql = getVisibleNoteTypesSQLStatement(role, allowed, bindVariables);
				ps = Utilities.prepareSQLStatement(conn, sql, 5, bindVariables);

				rs = ps.executeQuery();
				// Passing null as the estimated count means TOTAL_RESULTS is never read, which
				// this query does not select.
				results = getPojoListFromResultSet(rs, false, null);

				success = true;
			}
			catch (DAOException e)
			{
				// DAO exceptions pass through unchanged. SQL errors become DATABASE_ERROR, and
				// anything else becomes UNKNOWN_ERROR with the original message.
				throw e;
			}
			catch (DAOInputException e)
			{
				throw e;
			}
			catch (SQLException e)
			{
				logException(e, METHOD);
				throw new DAOException(CFReason.DATABASE_ERROR);
			}
			catch (Exception e)
			{
				logException(e, METHOD);
				throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
			}
			finally
			{
				returnConnection(transactionToken, conn, success);
			}
		}
		else
		{
			return new ArrayList<>();
		}

		_logger.exiting(CLS, METHOD, results);
		return results;
	}

	public String getVisibleNoteTypesSQLStatement(String role, boolean allowed, MultivaluedMap<String, Object> bindVariables)
			throws DAOInputException
	{
		final String METHOD = "getVisibleNoteTypesSQLStatement";
		_logger.entering(CLS, METHOD, new Object[] { role, allowed, bindVariables });
		StringBuilder sb = new StringBuilder();
		// The field list always comes from NoteType.Full. Entries ending in .Core or .Full name
		// related objects rather than columns, so they are left out of the select list.
		List<String> fields = Arrays.asList(Utilities.getPropertyValue(pojoType + ".Full").split(","));

		sb.append("SELECT DISTINCT ");
		for (int j = 0; j < fields.size(); j++)
		{
			String fName = fields.get(j);
			if (fName.endsWith(".Core") || fName.endsWith(".Full"))
			{
				continue;
			}
			if (j > 0)
			{
				sb.append(",");
			}
			sb.append("F_NT").append(".").append(Utilities.getPropertyValue(pojoType + "." + fName));
		}
		// A type is returned when at least one visibility row for the role and allowed flag points
		// at it. The add calls below supply role and allowed in the same order as the two
		// placeholders.
		sb.append(" FROM CFFOLIO.FOLIO_NOTE_TYPE AS F_NT WHERE EXISTS (SELECT 1 FROM CFFOLIO.NOTE_TYPE_VISIBILITY AS NTV WHERE NTV.ROLE=? AND NTV.ALLOWED=? AND NTV.FOLIO_NOTE_TYPE_ID=F_NT.FOLIO_NOTE_TYPE_ID)");
		bindVariables.add("role", role);
		bindVariables.add("allowed", allowed);

		_logger.exiting(CLS, METHOD, sb.toString());
		return sb.toString();
	}
}
