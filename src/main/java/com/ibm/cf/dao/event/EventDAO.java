package com.ibm.cf.dao.event;

import static com.ibm.cf.dao.utils.DBManager.getGeneratedTimestamp;
import static com.ibm.cf.dao.utils.DBManager.getLong;
import static com.ibm.cf.dao.utils.DBManager.getString;
import static com.ibm.cf.dao.utils.DBManager.getTimestamp;
import static com.ibm.cf.dao.utils.DBManager.setLong;
import static com.ibm.cf.dao.utils.DBManager.setString;
import static com.ibm.cf.dao.utils.DBManager.setTimestamp;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.AnnotationDAO;
import com.ibm.cf.dao.common.FraudAssessmentDAO;
import com.ibm.cf.dao.common.FraudAssessmentDAO.FraudAssessmentType;
import com.ibm.cf.dao.common.GenericRelationshipDAO;
import com.ibm.cf.dao.common.GenericRelationshipDAO.ObjectReferenceType;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.PropertyDAO;
import com.ibm.cf.dao.common.pojo.PropertyType;
import com.ibm.cf.dao.common.RemoteKeyReferenceDAO;
import com.ibm.cf.dao.common.SpatialLocationDAO;
import com.ibm.cf.dao.common.ValueAssessmentDAO;
import com.ibm.cf.dao.common.ValueAssessmentDAO.ValueAssessmentType;
import com.ibm.cf.dao.common.pojo.FolioReferences;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.ObjectReferences;
import com.ibm.cf.dao.common.pojo.RemoteKeyReference;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.event.pojo.Event;
import com.ibm.cf.dao.folio.pojo.FolioReference;
import com.ibm.cf.dao.folios.FolioReferenceDAO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the DAO layer for extending persistence of the {@link Event} object and it's related
 * children configured / implemented so that Event objects can be persisted to a RDBMS.
 *
 */
public class EventDAO {
	
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n" +
			"(C) Copyright Example Vendor 2013, 2015  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"Example Vendor.\n\n";

	private static final String CLS = EventDAO.class.getName();
	private static final Logger _logger = Logger.getLogger(EventDAO.class.getPackage().getName());
	private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_EVENT";
	private static final String BASE_SELECT =
	    "select INT(ROWNUMBER() OVER(ORDER BY ev.event_id asc)) as ROWNUM, ev.event_id, ev.name, ev.description," +
	        "ev.event_type_id, ev.planned_start, ev.planned_end, ev.actual_start, ev.actual_end, ev.timestamp, " +
	        "ev.event_reference, chl.stereotype ";
	private static final String BASE_FROM =
		"from cffact.event ev LEFT OUTER JOIN CFFACT.CHANNEL CHL ON EV.CHANNEL_ID = CHL.CHANNEL_ID ";
	private static final String BASE_WHERE = "where ev.event_id = ?";

	/**
	 * Retrieve an Event by its primary key.
	 *
	 * @param eventId
	 *            Primary key of Event object
	 * @param fullObject
	 *            Whether to include associations to other base Objects; associations to external objects are included
	 *            as part of the associations
	 * @return Event object
	 * @throws DAOException
	 *             In case of a general exception
	 */
	public static Event get(Long eventId, boolean fullObject) throws DAOException {
		return get((ULocale)null, eventId, fullObject);
	}


	/**
	 * Retrieve an Event by its primary key.
	 *
	 * @param locale
	 *            ULocale object containing the locale of the client
	 * @param eventId
	 *            Primary key of Event
	 * @param fullObject
	 *            Whether to include associations to other base Objects; associations to external objects are included
	 *            as part of the associations
	 * @return Event object
	 * @throws DAOException
	 *             In case of a general exception
	 */
	public static Event get(ULocale locale, Long eventId, boolean fullObject) throws DAOException {
		final String methodName = "get";

		Connection conn = null;

		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			return get(conn, locale, eventId, fullObject);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "get", null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			// Always commits, even after an exception, because this path only reads. The isExist
			// lock is not taken on reads.
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}
	}

	/**
	 * Retrieve an Event by its primary key.
	 *
	 * @param conn
	 *            Database Connection manager
	 * @param locale
	 *            ULocale object containing the locale of the client
	 * @param eventId
	 *            Primary key of Event
	 * @param fullObject
	 *            Whether to include associations to other base Objects; associations to external objects are included
	 *            as part of the associations
	 * @return Event object
	 * @throws DAOException
	 *             In case of a general exception
	 */
	public static Event get(Connection conn, ULocale locale, Long eventId, boolean fullObject) throws DAOException {
		final String methodName = "get";
		if( _logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object[] {conn, locale, eventId, Boolean.valueOf(fullObject)});
		Event event = null;
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		String query = null;
		try {
			query = BASE_SELECT + BASE_FROM + BASE_WHERE;
			prepStmt = conn.prepareStatement(query);
			prepStmt.setLong(1, eventId);
			_logger.fine(query);
			rs = prepStmt.executeQuery();
			event = processSingleResultSet(conn, locale, rs, fullObject);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "get", query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}
		_logger.exiting(CLS, methodName, event);
		return event;
	}
	
	/**
	 * Retrieve a list of Event(s) based on the list of references.
	 * There are two levels of populating an Event; small and full.
	 * The full level includes the rest of the objects available.
	 * To see a definition of each, review method:  get(ULocale locale, Long eventId, boolean fullObject);
	 *
	 * @param locale ULocale object containing the locale of the client
	 * @param refs references of the Events to retrieve
	 * @param fullObject set to true if a full object is desired
	 * @return List of Event(s)
	 * @throws DAOException thrown by any child DAO method(s)
	 */
	public static List<Event> get(ULocale locale, List<ObjectRef> refs, boolean fullObject) throws DAOException {
		final String methodName = "get";

		Connection conn = null;

		try {
			// The list is sized from refs before any null check, so a null refs list raises
			// NullPointerException. That exception is caught below and reported as UNKNOWN_ERROR.
			List<Event> results = new ArrayList<Event>(refs.size());
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			int count = 0;
			for(ObjectRef ref : refs) {
				if(ref != null) {
					Event x = get(conn, locale, ref.getObjectID(), fullObject);
					if(x != null)
						results.add(x);
				}
				count++;
				// Commits every 500 references, counted whether or not a ref was null, so that a
				// long read-only pass does not hold one transaction open for the whole list.
				if(count >= CFConstants.BULK_RETRIEVAL_COMMIT_COUNT) {
					conn.commit();
					count = 0;
				}
			}
			return results;
			
		}catch(SQLException e) {
			Utils.logException(_logger, CLS, "get", null , e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}catch(Exception e) {
			CFReason cfr = CFReason.UNKNOWN_ERROR;
			cfr.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, "get");
			throw new DAOException(CFReason.UNKNOWN_ERROR);			
		}finally {
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}

	}
	
	/**
	 * Retrieve the folio references related to an Event.
	 * 
	 * @param conn Database Connection manager
	 * @param eventId Primary key of Event
	 * @return folio references, or null if there are none
	 * @throws DAOException In case of a general exception
	 */
	private static FolioReferences getEventfolios(Connection conn, Long eventId) throws DAOException {
		
		FolioReferences event_folios = null;
		List<FolioReference> folios = null;
		
		try {
			 folios = FolioReferenceDAO.getAllByRelatedObjectId(eventId,
											 getTypeIdForEvent(conn),
											 conn);
			
			// Returns null, not an empty holder, when the event has no folios.
			if(folios.size() > 0){
				event_folios = new FolioReferences();			
				event_folios.setFolioReference(folios);				
			}
			
		} catch (DAOInputException e) {
			throw new DAOException(e.getReason(), e.getArgs());
		}
		
		return event_folios;
	}
	
	/**
	 * <p>
	 * Process the result of a database query containing multiple Event records.
	 * </p>
	 * <p>
	 * A list of Events is returned but will contain only one event if the query result contains only one, as might
	 * occur when executing a query with an event ID. If the query returns no rows, this method returns an empty list.
	 * </p>
	 * @param conn
	 *            Database Connection manager
	 * @param locale
	 *            ULocale object containing the locale of the client
	 * @param rs
	 *            ResultSet object of the search query to retrieve event(s)
	 * @param isFullObject
	 *            Whether to include associations to other base Objects; associations to external objects are included
	 *            as part of the associations
	 * @return List of Event objects
	 * @throws DAOException
	 *             In case of a general exception
	 * @throws SQLException
	 */
	private static List<Event> processMultipleResultSet(Connection conn, ULocale locale, ResultSet rs, boolean isFullObject)
		throws DAOException, SQLException {
		List<Event> events = new ArrayList<Event>();
		List<Long> typeIds = new ArrayList<Long>();
		while (rs.next()) {
			// Column positions must match the column order in BASE_SELECT exactly. Position 1 is
			// ROWNUM and is skipped. Extra columns from a search select clause come after the
			// channel stereotype and are ignored.
			int pos = 1;
			Event event = new Event();
			pos++;// ignore ROWNUM
			event.setId(rs.getLong(pos++));
			event.setName(getString(rs, pos++));
			event.setDescription(getString(rs, pos++));
			// The type id is held in a parallel list indexed like events, because the type is
			// resolved only after the result set has been read in full. This keeps the child
			// queries from running while the cursor is still open.
			typeIds.add(getLong(rs, pos++));
			event.setPlannedStart(StringUtils.convertToISOFormat(getTimestamp(rs, pos++)));
			event.setPlannedEnd(StringUtils.convertToISOFormat(getTimestamp(rs, pos++)));
			event.setActualStart(StringUtils.convertToISOFormat(getTimestamp(rs, pos++)));
			event.setActualEnd(StringUtils.convertToISOFormat(getTimestamp(rs, pos++)));
			event.setTimestamp(StringUtils.convertToISOFormat(getGeneratedTimestamp(rs,pos++)));
			event.setEventReference(getString(rs, pos++));
			String channel = getString(rs, pos++);
			if (channel != null) {
				Stereotype st = new Stereotype(StereotypeLookupType.CHANNEL_TYPE);
				st.setValue(channel);
				event.setChannelType(st);
			}
			events.add(event);
		}
		
		// now setup all child objects
		for (int i = 0; i < events.size(); i++) {
			Event event = events.get(i);
			Long evTypeId = typeIds.get(i);
			if (event != null) {				
				Long eventId = event.getId();
				if (evTypeId != null) {
					GenericTypePOJO gtp = GenericTypeDAO.getByID(conn, StereotypeLookupType.EVENT_TYPE,evTypeId);
					if (gtp != null)
						event.setType(gtp.getStereotype());
				}				
				// set properties
				event.setProperties(PropertyDAO.getAll(conn, PropertyType.EVENT_PROPERTY, eventId));

				// set remote key
				RemoteKeyReference rk = RemoteKeyReferenceDAO.getRemoteKey(conn, eventId, ObjectType.EVENT.value());
				if (rk != null) {
					event.setRemoteKey(rk.getRemoteKey());
					event.setRemoteSystemId(rk.getSystemId());
				}

				// set fraud assessments
				event.setFraudAssessments(FraudAssessmentDAO.getLatestByContext(conn,
										  FraudAssessmentType.EVENT, eventId));
				
				// set past markers
				Map<String,Boolean> objectMarkers = FraudAssessmentDAO.getObjectMarkers(conn, FraudAssessmentType.EVENT, eventId);
				// A missing marker key yields null, which is passed to the setter as is.
				event.setPastConfirmedFraud(objectMarkers.get("confirmed"));
				event.setPastSuspectedFraud(objectMarkers.get("positive"));

				// set locations
				event.setLocations(SpatialLocationDAO.getAll(conn, locale, ObjectType.EVENT, eventId));

				// process full object 
				if (isFullObject) {
					// set payload
					event.setPayload(getPayload(conn, eventId));

					// set event relationships
					event.setEventRelationships(GenericRelationshipDAO.getAll(conn, ObjectReferenceType.EVENT_TO_EVENT, eventId));

					// set value assessments
					event.setValueAssessments(ValueAssessmentDAO.getById(conn, locale, ValueAssessmentType.EVENT, eventId));

					// set annotations
					event.setAnnotations(AnnotationDAO.getAll(conn, ObjectType.EVENT, eventId));
						
					// set event roles
					event.setEventRoles(GenericRelationshipDAO.getAll(conn, ObjectReferenceType.EVENT_TO_PARTY, eventId));
						
					// set event accountReferences
					event.setEventAcctRefs(GenericRelationshipDAO.getAll(conn, ObjectReferenceType.EVENT_TO_ACCOUNT, eventId));
					
					//set folio references					
					event.setFolioReferences(getEventfolios(conn, eventId));
					
					// set related transactions
					ObjectReferences txnRefs = GenericRelationshipDAO.getAll(conn,ObjectReferenceType.EVENT_TO_TXN, eventId);
					// Empty transaction and physical-object reference sets are left unset rather
					// than stored as empty containers.
					if(txnRefs != null && txnRefs.getObjectReferences().size() > 0)
						event.setRelatedTransactions(txnRefs);
					// set physical objects
					ObjectReferences poRefs = GenericRelationshipDAO.getAll(conn,ObjectReferenceType.EVENT_TO_PHYSOBJ, eventId);
					if(poRefs != null && poRefs.getObjectReferences().size() > 0)
						event.setObjectReferences(poRefs);						
				} // isfullobject
			} // event != null
		} // for
		return events;
	}

	/**
	 * <p>
	 * Process the result of a database query containing a single Event record and return an object of type Event.
	 * </p>
	 * <p>
	 * Using this method when a query could return multiple Events is not recommended as only the first will be
	 * returned.
	 * </p>
	 * @param conn db connection passed by calling method
	 * @param locale ULocale object containing the locale of the client
	 * @param rs ResultSet for processing
	 * @param fullObject if a full set of return information is required
	 * @return Event object returned
	 * @throws DAOException thrown by child DAO
	 * @throws SQLException 
	 */
	private static Event processSingleResultSet(Connection conn, ULocale locale, ResultSet rs, boolean fullObject)
		throws DAOException, SQLException {
		List<Event> events = processMultipleResultSet(conn, locale, rs, fullObject);
		// Only the first row is used; no rows returns null.
		if (events.size() == 0) {
			return null;
		}
		else {
			return events.get(0);	
		}	
	}

	
	/**
	 * Create or update Event object and any of its child objects configured in the database.
	 *
	 * @param locale
	 *            ULocale object containing the locale of the client
	 * @param event
	 *            Event object
	 * @throws DAOException
	 *             In case of a general exception
	 * @throws DAOInputException
	 *             When the passed in has errors
	 */
	public static void insertOrUpdate(ULocale locale, Event event) throws DAOException, DAOInputException {
		final String methodName = "insertOrUpdate";
		_logger.entering(CLS, methodName, new Object[] {event});
		Connection conn = null;
		boolean commit = false;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			insertOrUpdate(conn, locale, event);
			commit = true;
		}
		catch (SQLException e) {
			Utils.logException(_logger, CLS, "insertOrUpdate", null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally {
			DBManager.commitOrRollback(conn, commit);
			DBManager.returnConnection(conn);
		}
		_logger.exiting(CLS, methodName);
	}
	
	/**
	 * Create or update Event object and any of its child objects configured in the database.
	 *
	 * @param conn
	 *            Database Connection manager
	 * @param locale
	 *            ULocale object containing the locale of the client
	 * @param event
	 *            Event object
	 * @throws DAOException
	 *             In case of a general exception
	 * @throws DAOInputException
	 *             When the passed in has errors
	 */
	public static void insertOrUpdate(Connection conn, ULocale locale, Event event) throws DAOException, DAOInputException {
		final String methodName = "insertOrUpdate";
		_logger.entering(CLS, methodName, new Object[] {conn, locale, event});
		if (event == null) {
			throw new DAOInputException(CFReason.MISSING_ARG, new String[] { "event" });
		}
		Long id = event.getId();
		boolean insert = false;
		// check to see if object exists in the database
		Long remoteSystemId = event.getRemoteSystemId();
		String remoteKey = event.getRemoteKey();
		// Decides insert versus update. With no id and an incomplete remote key, the event is
		// inserted. With a local id, the row must already exist. With no id but a full remote key,
		// the key is resolved to a local id. Any other combination falls through with insert false
		// and the given id.
		if (id == null && (remoteSystemId == null || remoteKey == null || remoteKey.trim().length() == 0)) { // no id and no complete remote key
			insert = true;
		} else if (id != null && (remoteSystemId == null ||
			CFConstants.LOCAL_FEDERATION_ID.equals(remoteSystemId))) { // locally known object
			// isExist selects the row FOR UPDATE, so the row stays locked on this connection until
			// the caller commits or rolls back.
			boolean found = isExist(conn, id);
			if (!found) {
				CFReason.OBJECT_NOT_FOUND.log(new String[] {String.valueOf(id)}, _logger, CLS, methodName);
				throw new DAOInputException(CFReason.OBJECT_NOT_FOUND, new String[] {String.valueOf(id)});
			}
		} else if (id == null && remoteSystemId != null && remoteKey != null &&
				   remoteKey.trim().length() != 0) { // remote system specified, possible remote key
			RemoteKeyReference localObjectId = RemoteKeyReferenceDAO.getLocalObjectId(conn, ObjectType.EVENT.value(),
					remoteSystemId, remoteKey);
			if (localObjectId != null) { // resolved local key to remote key
				// The lookup is already filtered to EVENT, so this only fires if the reference
				// table returns a different object type for that key.
				if (!localObjectId.getObjectType().equals(ObjectType.EVENT.value())) {
					CFReason.RK_MISMATCHING_TYPE.log(new String[] {remoteKey}, _logger, CLS, methodName);
					throw new DAOInputException(CFReason.RK_MISMATCHING_TYPE, new Object[] {remoteKey,
						ObjectType.EVENT.value(), localObjectId.getObjectType()});
				}
				// The resolved local id is written back into the event so that the child writes
				// and the final UPDATE target the existing row.
				id = localObjectId.getObjectId(); // set local object id for update processing
				event.setId(id);
				event.setRemoteSystemId(remoteSystemId);
				boolean found = isExist(conn, id);
				if (!found) {
					CFReason.OBJECT_NOT_FOUND.log(new String[] {String.valueOf(id)}, _logger, CLS, methodName);
					throw new DAOInputException(CFReason.OBJECT_NOT_FOUND, new String[] {String.valueOf(id)});
				}
			} else { // unknown remote key, so implied insert
				insert = true;
			}
		}
		if(insert) {
			insertOrUpdate(conn, locale, event, insert);
		}
		// set payload
		insertOrUpdatePayload(conn, event.getId(), event.getPayload());
		// set properties
		PropertyDAO.upsert(conn, locale, PropertyType.EVENT_PROPERTY, event.getProperties(), event.getId());
		// set event relationships
		GenericRelationshipDAO.replace(conn, locale, ObjectReferenceType.EVENT_TO_EVENT, event.getId(), event.getEventRelationships());
		// set value assessments
		ValueAssessmentDAO.deletePrevValAssessments(conn, ValueAssessmentType.EVENT, event.getId());
		ValueAssessmentDAO.insert(conn, locale, event.getValueAssessments(), ValueAssessmentType.EVENT, event.getId());
		// set locations
		SpatialLocationDAO.upsert(conn, locale, event.getLocations(), ObjectType.EVENT, event.getId());
			
		// event roles
		GenericRelationshipDAO.replace(conn, locale, ObjectReferenceType.EVENT_TO_PARTY, event.getId(), event.getEventRoles());
			
		// event account references
		GenericRelationshipDAO.replace(conn, locale, ObjectReferenceType.EVENT_TO_ACCOUNT, event.getId(), event.getEventAcctRefs());
		
		// physical Objects
		GenericRelationshipDAO.replace(conn, locale, ObjectReferenceType.EVENT_TO_PHYSOBJ, event.getId(), event.getObjectReferences());
		// Updates write the EVENT row last. A missing row is still reported as OBJECT_NOT_FOUND,
		// but only after the child rows have been replaced. The outer wrapper then rolls all of it
		// back.
		if(!insert) {
			insertOrUpdate(conn, locale, event, insert);
		}
		_logger.exiting(CLS, methodName);
	}

	/**
	 * Create or update Event object and any of its child objects configured in the database, without a client locale.
	 *
	 * @param event
	 *            Event object
	 * @throws DAOException
	 *             In case of a general exception
	 * @throws DAOInputException
	 *             When the passed in has errors
	 */
	
	public static void insertOrUpdate(Event event) throws DAOException, DAOInputException {
		insertOrUpdate((ULocale)null, event);
	}
	
	public static void insertOrUpdate(Connection conn, Event event)
		throws DAOException, DAOInputException {
		insertOrUpdate(conn, null, event);
	}
	
	// writes the EVENT row itself; insert selects INSERT or UPDATE
	private static void insertOrUpdate(final Connection conn, ULocale locale, final Event event, final boolean insert)
		throws DAOException, DAOInputException {
		final String methodName = "insertOrUpdate";
		_logger.entering(CLS, methodName, new Object[] {conn, locale, event, Boolean.valueOf(insert)});
		String sql = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Long remoteSystemId = event.getRemoteSystemId();
		Long channelId = null;
		if (event.getChannelType() != null) {
			GenericTypePOJO pojo = GenericTypeDAO.getByStereotype(conn,
								   StereotypeLookupType.CHANNEL_TYPE, event.getChannelType());
			if (pojo == null) {
				throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE,
											new Object[] {event.getChannelType(),
														  StereotypeLookupType.CHANNEL_TYPE.getTable()});
			}
			channelId = pojo.getId();
		}
		try {	
			// look up the event type; stays null when no type is given
			GenericTypePOJO typePOJO = null;
			// An empty type string is treated like no type, and EVENT_TYPE_ID is stored as null.
			if(event.getType() != null && !event.getType().isEmpty())
			{
				 typePOJO = GenericTypeDAO.getByStereotype(conn,StereotypeLookupType.EVENT_TYPE, event.getType());
				if( typePOJO == null ) {
					throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] { event.getType(), StereotypeLookupType.EVENT_TYPE.getTable() });
				}			
			}
			Calendar plannedStart = StringUtils.convertFromISOFormat("plannedStart", event.getPlannedStart());
			Calendar plannedEnd = StringUtils.convertFromISOFormat("plannedEnd", event.getPlannedEnd());
			Calendar actualStart = StringUtils.convertFromISOFormat("actualStart", event.getActualStart());
			Calendar actualEnd = StringUtils.convertFromISOFormat("actualEnd", event.getActualEnd());
			if (insert)
				sql = "INSERT INTO CFFACT.EVENT (NAME, DESCRIPTION, EVENT_TYPE_ID, PLANNED_START, PLANNED_END, ACTUAL_START, ACTUAL_END, EVENT_REFERENCE, CHANNEL_ID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
			else // UPDATE
				sql = "UPDATE CFFACT.EVENT SET (NAME, DESCRIPTION, EVENT_TYPE_ID, PLANNED_START, PLANNED_END, ACTUAL_START, ACTUAL_END, EVENT_REFERENCE, CHANNEL_ID) = (?, ?, ?, ?, ?, ?, ?, ?, ?) WHERE EVENT_ID = ?";
			// Generated keys are requested only on insert, where they supply the new EVENT_ID.
			ps = conn.prepareStatement(sql, insert ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS);
			int pos = 1;
			//description can be more than 2000 characters
			event.setDescription(StringUtils.truncate(event.getDescription(), CFConstants.DESCRIPTION_MAX_LENGTH));
			setString(ps, pos++, event.getName());
			setString(ps, pos++, event.getDescription());
			setLong(ps, pos++, typePOJO != null? typePOJO.getId(): null);
			setTimestamp(ps, pos++, plannedStart);
			setTimestamp(ps, pos++, plannedEnd);
			setTimestamp(ps, pos++, actualStart);
			setTimestamp(ps, pos++, actualEnd);
			setString(ps, pos++, event.getEventReference());
			setLong(ps, pos++, channelId);
			if (!insert)
				setLong(ps, pos++, event.getId());
			int count = ps.executeUpdate();
			// An update that matches no row is reported as OBJECT_NOT_FOUND. An insert normally
			// affects one row.
			if (count == 0) {
				CFReason.OBJECT_NOT_FOUND.log(new String[] {String.valueOf(event.getId())}, _logger, CLS, methodName);
				throw new DAOInputException(CFReason.OBJECT_NOT_FOUND, new String[] {String.valueOf(event.getId())});
			}
			if (insert) {
				rs = ps.getGeneratedKeys();
				if (rs != null) {
					if (rs.next()) {
						event.setId(getLong(rs, 1));
					}
				}
			}
			// A new event has no assessment history, so both past-fraud markers start as false.
			if (insert) {
				event.setPastConfirmedFraud(false);
				event.setPastSuspectedFraud(false);
			}
			// The remote key reference is recorded only on insert. An update never adds or changes
			// it.
			if (insert && event.getRemoteKey() != null && remoteSystemId != null) {
				RemoteKeyReferenceDAO.insert(conn, locale, event.getId(), remoteSystemId, ObjectType.EVENT.value(),
						event.getRemoteKey());
				event.setRemoteSystemId(remoteSystemId);
			}
		}
		catch (CFException e) {
			throw new DAOInputException(e.getReasonCode(), e.getArgs());
		}
		catch(SQLDataException e) {
			Utils.logException(_logger, CLS, "insertOrUpdate", sql, e); 
			throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
		} 
		catch (SQLException e) {
			Utils.logException(_logger, CLS, "insertOrUpdate", sql, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally {
			DBManager.close(rs);
			DBManager.close(ps);
		}
		_logger.exiting(CLS, methodName);
	}

		
	// checks whether the event row exists and locks it for update
	private static boolean isExist(Connection conn, long id) throws DAOException {
		final String methodName = "isExist";
		_logger.entering(CLS, methodName, new Object[] {conn, Long.valueOf(id)});
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
		boolean found = false;
		try {
			query = "SELECT EVENT_ID FROM CFFACT.EVENT  WHERE EVENT_ID = ? FOR UPDATE";
			_logger.fine(query);
			int pos = 1;
			st = conn.prepareStatement(query);
			setLong(st, pos++, id);
			rs = st.executeQuery();
			found = rs.next();
		}
		catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally {
			DBManager.close(rs);
			DBManager.close(st);
		}
		_logger.exiting(CLS, methodName, Boolean.valueOf(found));
		return found;
	}
	
	private static String getPayload(Connection conn, Long id) throws DAOException {
		final String methodName = "getPayload";
		_logger.entering(CLS, methodName, new Object[] {conn, id});
		String result = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
		Clob clob = null;
		try {
			query = "SELECT DATA FROM CFFACT.EVENT_PAYLOAD WHERE EVENT_ID = ?";
			_logger.fine(query);
			st = conn.prepareStatement(query);
			setLong(st, 1, id);
			rs = st.executeQuery();
			if (rs.next()) {
				clob = rs.getClob(1);
				if (clob != null) {
					long length = clob.length();
					// The length is cast to int. clob.getSubString takes a 1-based start position.
					String tmp = clob.getSubString(1, (int)length);
					result = tmp;
				}
			}
		}
		catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally {
			DBManager.close(clob);
			DBManager.close(rs);
			DBManager.close(st);
		}
		_logger.exiting(CLS, methodName);
		return result;
	}
	
	private static void deletePayload(Connection conn, Long id) throws DAOException {
		final String methodName = "deletePayload";
		_logger.entering(CLS, methodName, new Object[] {conn, id});
		PreparedStatement st = null;
		String query = "DELETE FROM CFFACT.EVENT_PAYLOAD WHERE EVENT_ID = ?";
		try {
			_logger.fine(query);
			st = conn.prepareStatement(query);
			setLong(st, 1, id);
			st.executeUpdate();
		}
		catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally {
			DBManager.close(st);
		}
		_logger.exiting(CLS, methodName);
	}
	
	private static void insertOrUpdatePayload(Connection conn, Long id, String payload) throws DAOException {
		final String methodName = "insertOrUpdatePayload";
		_logger.entering(CLS, methodName, new Object[] {conn, id, payload});
		// drop any existing payload, then insert the new one
		deletePayload (conn, id);
		if(!StringUtils.isBlank(payload)) {
			PreparedStatement st = null;
			String query = null;
			Clob clob = null;
			try {
				//insert new record
				query = "INSERT INTO CFFACT.EVENT_PAYLOAD (EVENT_ID, DATA) VALUES (?, ?)";
				_logger.fine(query);
				st = conn.prepareStatement(query);
				setLong(st, 1, id);
				clob = conn.createClob();
				clob.setString(1, payload);
				st.setClob(2, clob);
				st.executeUpdate();
			}
			catch (SQLException e) {
				Utils.logException(_logger, CLS, methodName, query, e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			}
			finally {
				DBManager.close(clob);
				DBManager.close(st);
			}
		}
		_logger.exiting(CLS, methodName);
	}
	
	
	/**
	 * Retrieve the stereotyped identifier for an Event; this is the stereotype for the object type.
	 *
	 * @param conn The Connection to the stereotype repository to retrieve the stereotype id
	 */
	private static long getTypeIdForEvent(Connection conn) throws DAOException {
		final String methodName = "getTypeIdForEvent";
		if(_logger.isLoggable(Level.FINE))
			_logger.entering(CLS, methodName, new Object[] {conn});
		// Returns the id of the OBJECT_TYPE stereotype for events, used as the related-object type
		// when looking up folios. An unconfigured stereotype fails with UNKNOWN_STEREOTYPE.
		long typeId = 0;
		GenericTypePOJO eventType =
			GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.OBJECT_TYPE,
					ObjectType.EVENT.value());
		if (eventType == null) {
			throw new DAOException(CFReason.UNKNOWN_STEREOTYPE, new Object[] {"event",
				StereotypeLookupType.OBJECT_TYPE.getTable()});
		}
		typeId = eventType.getId();
		_logger.exiting(CLS, methodName, typeId);
		return typeId;
	}
	
	/**
	 * Search Events with a caller-built where clause, returning one page of results.
	 * The select and from clauses are appended to the base ones, so they must not contain
	 * the 'SELECT' and 'FROM' keywords.
	 *
	 * @param conn Database Connection manager
	 * @param locale ULocale object containing the locale of the client
	 * @param selectClause extra select columns, may be null
	 * @param fromClause extra from clause
	 * @param wheres SQL where clause without the 'WHERE' keyword
	 * @param orderClause SQL order clause
	 * @param parms string parameters by index
	 * @param isFullObject flag
	 * @param offset number of rows to skip
	 * @param count number of rows to return
	 * @return List of Event objects, or null when no where clause is given
	 * @throws DAOException In case of a general exception
	 */
	public static List<Event> search (Connection conn, ULocale locale, String selectClause, String fromClause,
			String wheres, String orderClause, Map<Integer,String> parms, boolean isFullObject, long offset, long count)
			throws DAOException {
		
		final String methodName = "search";
		String selects = BASE_SELECT;
		String froms = BASE_FROM;
		// One row beyond the requested page is fetched. For offset 20 and count 10, maxRows is 31,
		// the inner query fetches 31 rows, and the outer filter keeps rows 21 to 31. The extra row
		// lets a caller tell whether another page exists.
		long maxRows = offset + count + 1;
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object[] { conn, selectClause,
					fromClause, wheres, orderClause, parms, isFullObject,
					Long.valueOf(offset), Long.valueOf(count) });
		
		// An empty or null where clause returns null rather than an empty list, so callers must
		// check for null separately from "no results".
		if(wheres == null || wheres.isEmpty()) {
			return null;
		}
	
		if (selectClause != null)
			selects = BASE_SELECT + selectClause;
		
		List<Event> events = null;
		PreparedStatement prepStmt = null;
		ResultSet rs = null;		
		StringBuilder query = new StringBuilder();
		froms = BASE_FROM + fromClause;
		
		try {
			//Formatting & Appending the Final Query string to be used for DB query
			if (orderClause != null && !orderClause.isEmpty()) selects = selects.replace("ORDER BY ev.event_id asc", orderClause.trim());
			query.append("SELECT X.* FROM (");
			// The caller's order clause is appended right after the where clause with no
			// separator, so it must start with its own leading space or be empty. A null order
			// clause gives the event_id order. A null from clause is never checked and would
			// append "null".
			query.append(selects + froms + " WHERE " + wheres
					+ (orderClause == null || orderClause.isEmpty() ? " ORDER BY ev.event_id asc" : orderClause));
			query.append(" FETCH FIRST ").append(maxRows).append(" ROWS ONLY ");
			query.append(") X ");
			// ROWNUM is numbered in the caller's order (event_id ascending when there is none), so
			// the page window follows the inner ORDER BY.
			query.append("WHERE ROWNUM BETWEEN ").append(offset + 1).append(" AND ").append(maxRows);
				
			prepStmt = conn.prepareStatement(query.toString());	
			
			// setting the parameters for the Query
			for (Integer i : parms.keySet()) {
				prepStmt.setString(i, parms.get(i));
				if (_logger.isLoggable(Level.FINE))
					_logger.logp(Level.FINE, CLS, methodName, ", index: " + i + ", parm: " + parms.get(i));
			}
			
			_logger.fine(query.toString());
			
			rs = prepStmt.executeQuery();	
			events = processMultipleResultSet(conn, locale, rs, isFullObject);
	
		} catch (SQLException e) {
			// SQL error code -302 yields an empty result instead of an error
			if (e.getErrorCode() == -302) { 
				events = new ArrayList<Event>();
			} else {
				Utils.logException(_logger, CLS, "doSearch",
						query.toString(), e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			}			
		} finally {
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}
	
		_logger.exiting(CLS, methodName);
	
		return events;
	
	}

	public static String getFrom() {
		return BASE_FROM;
	}

}
