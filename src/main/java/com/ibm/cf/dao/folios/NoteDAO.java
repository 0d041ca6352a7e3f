/*
 * Maps database rows to Note objects and adds note-type lookups on top of the generic get and
 * search inherited from BaseDAO. The property Note.Core or Note.Full, chosen by isSummary, lists
 * which attributes to read, and each attribute is resolved through a Note.<attr> property to a
 * column name. After the base class returns notes, get and search pass each one to augment, which
 * replaces a bare type id with the stored type record when the field list names a NoteType.Core or
 * NoteType.Full entry. translate works the other way, filling a missing type id from the type's
 * stereotype.
 */
package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.folio.pojo.Note;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.generic.BaseDAO;
import com.ibm.cf.dao.generic.IStereotypeTranslator;
import com.ibm.cf.dao.generic.Utilities;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.MultivaluedMap;

public class NoteDAO extends BaseDAO<Note>
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Ltd.\n\nPID 5725-P56\n\n(C) Copyright Acme Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n";
	private static final String CLS = NoteDAO.class.getName();
	private static final String PKG = NoteDAO.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(NoteDAO.PKG);

	/**
	 * Sets the inherited pojoType, class name and request type; pojoType is the prefix for every
	 * property lookup in this class, so field lists and column names come from Note.* entries.
	 */
	public NoteDAO()
	{
		super();
		pojoType = "Note";
		super.pojoClassName = Note.class.getName();
		requestType = "workflow management";
	}

	@Override
	public List<Note> getPojoListFromResultSet(ResultSet rs, boolean isSummary, List<Long> estimatedCount)
			throws DAOException
	{
		final String METHOD = "getPojoListFromResultSet";
		_logger.entering(CLS, METHOD, new Object[] { rs, isSummary, estimatedCount });

		List<Note> results = new ArrayList<>();

		List<String> fields = null;

		try
		{
			// The property holds a comma-separated list such as Id,Text,TypeId. Attributes absent
			// from the list stay unset on every Note. Entries are matched exactly with contains,
			// so a stray space around a name would hide that field.
			fields = Arrays.asList(Utilities.getPropertyValue(pojoType + (isSummary ? ".Core" : ".Full")).split(","));
			while (rs.next())
			{
				// Only the first row fills estimatedCount, which acts as an out-parameter.
				// TOTAL_RESULTS is read once, so the query must select that column whenever a
				// non-null empty list is passed.
				if ((estimatedCount != null) && (estimatedCount.size() == 0)) {
					estimatedCount.add(rs.getLong("TOTAL_RESULTS"));
				}
				Note obj = new Note();

				if (fields.contains("Id"))
				{
					Long val = rs.getLong(Utilities.getPropertyValue("Note.Id"));
					_logger.logp(Level.FINEST, CLS, METHOD, "Attribute [Id={0}]", val);
					obj.setId(val);
				}
				if (fields.contains("Text"))
				{
					String val = rs.getString(Utilities.getPropertyValue("Note.Text"));
					_logger.logp(Level.FINEST, CLS, METHOD, "Attribute [Text={0}]", val);
					obj.setText(val);
				}
				if (fields.contains("UserId"))
				{
					String val = rs.getString(Utilities.getPropertyValue("Note.UserId"));
					_logger.logp(Level.FINEST, CLS, METHOD, "Attribute [UserId={0}]", val);
					obj.setUserId(val);
				}
				if (fields.contains("Timestamp"))
				{
					Timestamp val = rs.getTimestamp(Utilities.getPropertyValue("Note.Timestamp"));
					// A NULL timestamp leaves the note's timestamp unset; non-null values are
					// stored as ISO-format strings.
					if (val != null)
					{
						String strval = StringUtils.convertToISOFormat(val);
						_logger.logp(Level.FINEST, CLS, METHOD, "Attribute [Timestamp={0}]", strval);
						obj.setTimestamp(strval);
					}
				}
				if (fields.contains("FolioId"))
				{
					Long val = rs.getLong(Utilities.getPropertyValue("Note.FolioId"));
					_logger.logp(Level.FINEST, CLS, METHOD, "Attribute [FolioId={0}]", val);
					obj.setFolioId(val);
				}
				if (fields.contains("TypeId"))
				{
					Long val = rs.getLong(Utilities.getPropertyValue("Note.TypeId"));
					_logger.logp(Level.FINEST, CLS, METHOD, "Attribute [TypeId={0}]", val);
					// getLong returns 0 for SQL NULL, so the zero test is what detects an untyped
					// note and leaves its type null. A typed note gets a GenericType holding only
					// the id, which augment later expands.
					if ((val != null) && (val != 0))
					{
						GenericType type = new GenericType();
						type.setId(val);
						obj.setType(type);
					}
				}

				results.add(obj);
			}
		}
		catch (Exception e)
		{
			// Any failure while reading, including a missing property or column, is logged and
			// rethrown as a DAOException with BASE_INVALID_PARAMETER carrying the original
			// message.
			logException(e, METHOD);
			throw new DAOException(CFReason.BASE_INVALID_PARAMETER, new Object[] { e.getLocalizedMessage() });
		}

		_logger.exiting(CLS, METHOD, results);

		return results;
	}

	@Override
	public Note get(Long transformationId, MultivaluedMap<String, String> queryParms, boolean isSummary, UUID transactionToken)
			throws DAOException, DAOInputException
	{
		final String METHOD = "get";
		_logger.entering(CLS, METHOD, new Object[] { transformationId, queryParms, isSummary, transactionToken });

		// The base class loads the note through getPojoListFromResultSet. augment receives the
		// same isSummary so that it reads the same field list that decided which columns were
		// loaded.
		Note note = super.get(transformationId, queryParms, isSummary, transactionToken);
		augment(note, isSummary, transactionToken);

		_logger.exiting(CLS, METHOD, note);
		return note;
	}

	@Override
	public SearchResponse<Note> search(MultivaluedMap<String, String> queryParms, SearchRequest searchRequest, boolean isSummary, UUID transactionToken)
			throws DAOException, DAOInputException
	{
		final String METHOD = "search";
		_logger.entering(CLS, METHOD, new Object[] { queryParms, searchRequest, isSummary, transactionToken });

		SearchResponse<Note> searchResponse = super.search(queryParms, searchRequest, isSummary, transactionToken);
		// Each returned note is augmented in turn, so every note in the result costs one
		// connection request and, when typed, one type lookup.
		for (Note note : searchResponse.getData()) {
			augment(note, isSummary, transactionToken);
		}

		_logger.exiting(CLS, METHOD, searchResponse);
		return searchResponse;
	}

	/**
	 * Augment (make full) the specified note
	 *
	 * @param note Note to augment
	 * @param isSummary If true retrieve the summary, otherwise retrieve the full note
	 * @param transactionToken
	 * @throws DAOException
	 */
	private void augment(Note note, boolean isSummary, UUID transactionToken)
			throws DAOException, DAOInputException
	{
		final String METHOD = "augment";
		_logger.entering(CLS, METHOD, new Object[] { note, isSummary, transactionToken });

		List<String> fields = Arrays.asList(Utilities.getPropertyValue(pojoType + (isSummary ? ".Core" : ".Full")).split(","));
		Connection conn = null;
		Boolean success = false;
		try
		{
			conn = getConnection(transactionToken);
			for (String fName : fields)
			{
				// Only entries of the form <Dao>.Core or <Dao>.Full name related objects. For
				// example, NoteType.Full gives daoName NoteType, while plain attributes such as
				// Text are skipped. Other DAO names fall through the switch and do nothing.
				if ((fName.endsWith(".Core")) || (fName.endsWith(".Full")))
				{
					String daoName = fName.substring(0, fName.indexOf("."));
					_logger.logp(Level.FINEST, CLS, METHOD, "Calling DAO [{0}]", fName);
					switch (daoName)
					{
						case "NoteType":
						{
							// The lookup runs only when getPojoListFromResultSet set a non-zero
							// type id. Its result replaces the id-only GenericType with one built
							// from the stored type record.
							if ((note.getType() != null) && (note.getType().getId() != null) && (note.getType().getId() != 0))
							{
								GenericTypePOJO type = com.ibm.cf.dao.common.GenericTypeDAO.getByID(conn, StereotypeLookupType.FOLIO_NOTE_TYPE, note.getType().getId());
								_logger.logp(Level.FINEST, CLS, METHOD, "Attribute [NoteType={0}]", type);
								note.setType(new GenericType(type, StereotypeLookupType.FOLIO_NOTE_TYPE));
							}
							break;
						}
					}
				}
			}
			// success is set only after every field has been processed, so returnConnection learns
			// whether the work for this transaction token completed.
			success = true;
		}
		catch (SQLException e)
		{
			logException(e, METHOD);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally
		{
			// Runs in finally, so the connection is handed back whether augment succeeds or
			// throws.
			returnConnection(transactionToken, conn, success);
		}

		_logger.exiting(CLS, METHOD);
	}

	@Override
	protected Note translate(IStereotypeTranslator translator, Note pojo, Connection conn)
			throws DAOException, DAOInputException
	{
		final String METHOD = "translate";
		_logger.entering(CLS, METHOD, new Object[] { translator, pojo, conn });

		GenericType type = pojo.getType();
		// Only a type supplied without an id (null or 0) is resolved: its stereotype is turned
		// into an id through the translator, so callers can name a note type by stereotype instead
		// of by id. A null type is left as is.
		if ((type != null) && ((type.getId() == null) || (type.getId() == 0)))
		{
			type.setId(translator.getIdFromStereotype(StereotypeLookupType.FOLIO_NOTE_TYPE, type.getStereotype(), conn));
			pojo.setType(type);
		}

		_logger.exiting(CLS, METHOD);
		return pojo;
	}

	@Override
	protected void validate(Note pojo, Connection conn)
			throws DAOException, DAOInputException
	{
	}
}
