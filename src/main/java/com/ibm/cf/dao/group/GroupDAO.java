/*
 * Reads and writes group records in CFFACT.GEN_GROUP along with their member references,
 * properties, locations, assessments, remote keys and folios, and runs paged searches over groups.
 * The public read and write methods that take no Connection get a pooled connection, turn
 * auto-commit off and delegate to the overload that takes a connection. In finally they commit or
 * roll back and return the connection. The overloads that take a connection leave transaction
 * control to the caller. Every read goes through processMultipleResultSet, which maps the base
 * columns and then runs one set of related lookups per group. Writes go through insertOrUpdate,
 * which chooses insert or update, writes the base row first on insert and last on update, and
 * replaces member references and value assessments in between.
 */
package com.ibm.cf.dao.group;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.AnnotationDAO;
import com.ibm.cf.dao.common.FraudAssessmentDAO;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.PropertyDAO;
import com.ibm.cf.dao.common.RemoteKeyReferenceDAO;
import com.ibm.cf.dao.common.SpatialLocationDAO;
import com.ibm.cf.dao.common.ValueAssessmentDAO;
import com.ibm.cf.dao.common.pojo.FolioReferences;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.GroupReference;
import com.ibm.cf.dao.common.pojo.GroupReferences;
import com.ibm.cf.dao.common.pojo.HiddenLookupType;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.PropertyType;
import com.ibm.cf.dao.common.pojo.RemoteKeyReference;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.FolioReference;
import com.ibm.cf.dao.folios.FolioReferenceDAO;
import com.ibm.cf.dao.group.pojo.Group;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;
import com.ibm.websphere.ce.cm.DuplicateKeyException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GroupDAO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n\nPID 5725-P56\n\n(C) Copyright Sample Vendor 2013, 2015" 
			+ "  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or" 
			+ "\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor.\n\n";
	/**
	 * Class name passed as the source class on every entering, exiting and exception log call.
	 */
	private static final String CLS = GroupDAO.class.getName();
	private static final Logger _logger = Logger.getLogger(GroupDAO.class.getPackage().getName());
	
	/**
	 * ROWNUM is column 1 and the group columns sit at positions 2 to 6, the layout
	 * processMultipleResultSet reads, so any column added here must go after timestamp or the
	 * reader's positions shift.
	 */
	private static final String BASE_SELECT = "SELECT INT(ROWNUMBER() OVER(ORDER BY g.group_id asc)) as ROWNUM, g.group_id, g.name, g.description, g.stereotype, g.timestamp ";
	private static final String BASE_FROM = "FROM cffact.gen_group g ";
	/**
	 * Message key passed to G11NUtils.getMessage to put a localized object-type name into the
	 * arguments of input errors.
	 */
	private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_GROUP";	

	/**
	 * Gets list of groups related to their id <br>
	 * 
	 * @param refs  list of ObjectRef.<br>
	 * @param fullObject if its full object <br>
	 * @return Group List<br>
	 * @throws DAOException <br>
	 */
	public static List<Group> get(ULocale locale, List <ObjectRef> refs, boolean fullObject) throws DAOException {
		String methodName = "get";
		Connection conn = null;
		try {
			// Only groups that were found are added; null refs and unknown ids are dropped, so the
			// list can be shorter than refs and its positions need not match refs.
			List<Group> results = new ArrayList<Group>(refs.size());
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			
			// Counts every ref, null ones included; the read transaction is committed each time
			// the count reaches CFConstants.BULK_RETRIEVAL_COMMIT_COUNT and the counter restarts,
			// so a long list is not read inside one transaction.
			int count = 0;   //this is to commit after 500 gets
			for (ObjectRef ref : refs) {							
				if(ref != null){
					Group x = get(conn, locale, ref.getObjectID(), fullObject);
					if (x != null){
						results.add(x);
					}
				}
				count++;
				if (count >= CFConstants.BULK_RETRIEVAL_COMMIT_COUNT) {
				   conn.commit();
				   count = 0;
				}
			}
			return results;
		} 
		catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		catch (Exception e) {
		   // Any exception other than SQLException, such as a null refs list failing at
		   // refs.size(), is logged and rethrown as UNKNOWN_ERROR carrying its localized message.
		   CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
		   throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()});
		}
		finally {
		   // The commit flag is true even after an error, since this path only reads.
		   DBManager.commitOrRollback(conn, true);
		   DBManager.returnConnection(conn);
		}		
	}
	
	
	/**
	 * Get group object related to groupId<br>
	 * 
	 * @param locale <br>
	 * 
	 * @param groupId <br>
	 *            Long.
	 *            
	 * @param fullObject
	 *           	boolean          
	 *            
	 * @return
	 *       	Group POJO
	 * @throws DAOException
	 */		
	public static Group get(Connection conn, ULocale locale, Long groupId, 
		boolean fullObject) 
			throws DAOException, SQLException {		
		String methodName = "get";
        if (_logger.isLoggable(Level.FINER)){
            _logger.entering(CLS, "get", new Object[]{conn, locale, groupId, Boolean.valueOf(fullObject)});
        }       
		Group group = null;	
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		String query = null;
		try {
			// The single-group lookup reuses the base select, so the row layout matches what
			// processSingleResultSet expects; ROWNUM is computed but skipped by the reader.
			query = BASE_SELECT + BASE_FROM + "WHERE g.group_id=?";
			
			prepStmt = conn.prepareStatement(query);
			DBManager.setLong(prepStmt, 1, groupId);
			
			_logger.fine(query);		

			rs = prepStmt.executeQuery();			 
			// Yields null when no row matches; all related lookups run on the caller's connection
			// and transaction.
			group = processSingleResultSet(conn, locale, rs, fullObject);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}
		_logger.exiting(CLS, methodName, group);
		return group;
	}

	/**
	 * private method to get Group objects based on resultSet<br>
	 * 
	 * @param conn <br>
	 *            Connection
	 * @param locale <br>
	 *            locale
	 * @param rs <br>
	 *            resultset - from sql query
	 * @param isFullObject fullobject             
	 * @throws SQLException
	 */ 
    private static List<Group> processMultipleResultSet(Connection conn, ULocale locale, ResultSet rs, boolean isFullObject)  
    throws DAOException, SQLException {
    	List<Group> groups = new ArrayList<Group>();
    	
        // All rows are mapped before any related lookup runs, so the follow-up queries on conn
        // start only after this cursor has been read through.
        while (rs.next()) {
            int pos = 1;
            Group group = new Group();

            // pos starts at 1 and is bumped once past ROWNUM, so the group columns are read at
            // positions 2 through 6; columns a search appends through selectClause come after 6
            // and are not read.
            ++pos; // skip ROWNUM column
            
            group.setId(DBManager.getLong(rs, pos++));
        	group.setName(DBManager.getString(rs, pos++));
        	group.setDescription(DBManager.getString(rs, pos++));
        	group.setStereotype(DBManager.getString(rs, pos++));
        	// The timestamp is read through getGeneratedTimestamp and stored as an ISO-format
        	// string.
        	group.setTimestamp(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(rs, pos++)));
        	groups.add(group);
        }
        
        // Each group costs several more queries: three member reads, fraud assessments, object
        // markers, properties, locations and the remote key, plus value assessments, annotations
        // and folios when isFullObject is true.
        for (Group group: groups){
        	if (group != null){
        		// Members are read only from the three FEDERATED_* reference kinds; each call
        		// appends to objs, and the list is set on the group only when at least one member
        		// was found.
        		List<ObjectRef> objs = new ArrayList<ObjectRef>();
    			Long groupId = group.getId();
    			getGenericObj(conn, groupId, objs, Group.ObjectGroupReference.FEDERATED_ACCOUNT_GROUP_REFERENCE);
    		    getGenericObj(conn, groupId, objs, Group.ObjectGroupReference.FEDERATED_PARTY_GROUP_REFERENCE);
    		    getGenericObj(conn, groupId, objs, Group.ObjectGroupReference.FEDERATED_TXN_GROUP_REFERENCE);
        		
        		if (objs.size() > 0) group.setObjects(objs);			
        		
        		group.setFraudAssessments(FraudAssessmentDAO.getLatestByContext(conn, FraudAssessmentDAO.FraudAssessmentType.GROUP, groupId));			
        		
    			//..override to past-probes from fraud assessment table
    			Map<String, Boolean> objectMarkers = FraudAssessmentDAO.getObjectMarkers(conn, FraudAssessmentDAO.FraudAssessmentType.GROUP, groupId);
    			// The confirmed flag comes from the "confirmed" key and the suspected flag from
    			// the "positive" key of the marker map; a missing key yields null from Map.get.
    			group.setPastConfirmedFraud(objectMarkers.get("confirmed"));
    			group.setPastSuspectedFraud(objectMarkers.get("positive"));

    			group.setProperties(PropertyDAO.getAll(conn, PropertyType.GROUP_PROPERTY, groupId));
    			
    			group.setLocations(SpatialLocationDAO.getAll(conn, locale, ObjectType.GROUP, groupId));
    			
    			// Remote key and system id stay unset when the group has no remote-key row.
    			RemoteKeyReference rk = RemoteKeyReferenceDAO.getRemoteKey(conn, groupId, ObjectType.GROUP.value());
    			if(rk != null){
    				group.setRemoteKey(rk.getRemoteKey());
    				group.setRemoteSystemId(rk.getSystemId());
    			}
    			
    			// getGroupFolios returns null when the group has no folios, so folio references
    			// can be null even on a full object.
    			if (isFullObject){
    				group.setValueAssessments(ValueAssessmentDAO.getById(conn, locale, ValueAssessmentDAO.ValueAssessmentType.GROUP, groupId));					
    				group.setAnnotations(AnnotationDAO.getAll(conn, ObjectType.GROUP, groupId));
    				group.setFolioReferences(getGroupFolios(conn, groupId));
    			}
        	}
        }
        return groups;
    }
    
    /**
     * Maps the result set through processMultipleResultSet and returns the first group, or null
     * when there were no rows; any further rows are mapped and their lookups run, but they are
     * dropped.
     */
    private static Group processSingleResultSet(Connection conn, ULocale locale, ResultSet rs, boolean isFullObject) 
	    	throws DAOException, SQLException {

			List<Group> groups = processMultipleResultSet(conn, locale, rs, isFullObject);
			if (groups.size() == 0){
			    return null;
			}
			return groups.get(0);
    }
    	
    /**
     * Populate group object if have any party, account or txn existing 
     */

	private static void getGenericObj (Connection conn,  Long groupId, List<ObjectRef> objs, Group.ObjectGroupReference type) throws DAOException {
       String methodName = "getGenericObj";
		
       if (_logger.isLoggable(Level.FINER)){
            _logger.entering(CLS, "getGenericObj", new Object[]{conn, groupId, objs, type});
       }  
   
       PreparedStatement prepStmt = null;
       ResultSet rs = null;
       
       String query=null;
       String columnName = "";
       String tableName = "";
       String objType  = null;
       
       // Table, column and object type all come from the reference kind, so each call reads one
       // reference table and tags every ref it adds with the same ObjectType.
       objType = type.getType().value();
       columnName = type.getRefColumnId();
       tableName = type.getTableName();
       
       try {
           // Only the group id is bound as a parameter; the table and column names are
           // concatenated from the enum constant.
           query = "select " + columnName + " from " + tableName + " where group_id = ?";
           
           prepStmt = conn.prepareStatement(query);
           DBManager.setLong(prepStmt, 1, groupId);
           
           _logger.fine(query);

           rs = prepStmt.executeQuery();
           
           while (rs.next()) {
           	ObjectRef ref = new ObjectRef();
           	int pos = 1;
               Long id = DBManager.getLong(rs, pos++);
               // Rows whose member id is null are skipped.
               if(id != null) {
               		ref.setObjectID(id);        
               		ref.setObjectType(ObjectType.fromValue(objType));
               		objs.add(ref);
               }
           }
       } catch (SQLException e) {
           Utils.logException(_logger, CLS, methodName, query, e);
           throw new DAOException(CFReason.DATABASE_ERROR);
       } finally {
           DBManager.close(rs);
           DBManager.close(prepStmt);
       }       
       // Logs the size of objs, which includes refs appended by earlier calls for the same group.
       _logger.exiting(CLS, methodName, Integer.valueOf(objs.size()));
	}
	
    public static GroupReferences getGroupReferences (Connection conn, Long objId, Group.ObjectGroupReference type) throws DAOException {
    	String methodName = "getGroupReferences";
		
       if (_logger.isLoggable(Level.FINER)){
            _logger.entering(CLS, "getGroupReferences", new Object[]{conn, objId, type});
       }  
   
       GroupReferences result = new GroupReferences();
       PreparedStatement prepStmt = null;
       ResultSet rs = null;
       
       String query=null;
       String columnName = "";
       String tableName = "";
       
       columnName = type.getRefColumnId();
       tableName = type.getTableName();
       
       try {
           // Reverse lookup: finds the groups a member object belongs to by matching the kind's
           // reference column against objId, and reads each membership's from and to timestamps.
           query = "select group_id, from_timestamp, to_timeStamp from " + tableName + " where " + columnName + " = ?";
           
           prepStmt = conn.prepareStatement(query);
           DBManager.setLong(prepStmt, 1, objId);
           
           _logger.fine(query);

           rs = prepStmt.executeQuery();
           
           while (rs.next()) {
           	GroupReference ref = new GroupReference();
           	int pos = 1;
           	Long id = DBManager.getLong(rs, pos++);
           	// Both validity timestamps are converted to ISO-format strings before they are stored
           	// on the reference.
           	String fromTS = StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++));
           	String toTS = StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++));
        	   
        	   // Rows with a null group id are skipped; the group id is stored as its decimal
        	   // string.
        	   if(id != null) {
        		   ref.setId(id.toString());
        		   ref.setFromTimestamp(fromTS);
        		   ref.setToTimestamp(toTS);
        		   
        		   result.addGroupReference(ref);
        	   }
           }
       } catch (SQLException e) {
           Utils.logException(_logger, CLS, methodName, query, e);
           throw new DAOException(CFReason.DATABASE_ERROR);
       } finally {
           DBManager.close(rs);
           DBManager.close(prepStmt);
       }
       
       // An empty result becomes null, so a caller gets null rather than an empty GroupReferences
       // when the object belongs to no group.
       if(result.getGroupReference() == null || result.getGroupReference().size() == 0) {
    	   result = null;
       }
       
       _logger.exiting(CLS, methodName, result);
       return result;
    }
	
    /**
	 * Get GroupReferences<br>
	 * 
	 * @param objId<br>
	 * @param type <br>	
	 * @return GroupReferences, or null if there are none
	 * @throws DAOException 
	 */
	public static GroupReferences getGroupReferences (Long objId, Group.ObjectGroupReference type) throws DAOException {
       String methodName = "getGroupReferences";
       Connection conn = null;
	   try {	        
	       conn = DBManager.getConnection();
	       conn.setAutoCommit(false);
	            
       	   // Delegates on a pooled connection with auto-commit off; the finally commits and
       	   // returns the connection.
       	   return getGroupReferences(conn, objId, type);
       	   
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}   
	}
	
	
	/**
	 * Get group object related to groupId<br>
	 * 
	 * @param groupId <br>
	 *            Long.
	 * @return
	 *       Group POJO
	 * @throws DAOException 
	 */		
	public static Group get(Long groupId, boolean fullObject) throws DAOException {
	    // Passes a null locale to the locale-aware overload.
	    return get(null, groupId, fullObject);	

	}
	
	/**
	 * Get group POJO related to groupId<br>
	 * 
	 * @param locale <br>
	 *
	 * @param groupId <br>
	 *            Long. 
	 *            
	 * @param fullObject
	 *           	boolean      
	 *            
	 * @return
	 *       Group POJO
	 * @throws DAOException 
	 */		
	public static Group get(ULocale locale, Long groupId, boolean fullObject)
			throws DAOException {	    
	    String methodName = "get";
	    Connection conn = null;
	    try {	        
	        conn = DBManager.getConnection();
	        conn.setAutoCommit(false);
	        
	        // Opens a connection for this one lookup; an SQLException from the connection setup is
	        // logged and reported as DATABASE_ERROR.
	        return get(conn, locale, groupId, fullObject);
	        
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.commitOrRollback(conn, true);
            DBManager.returnConnection(conn);
        }    
	}
	
	/**
	 * Insert/Update group to database<br>
	 * 
	 * @param locale <br>
	 * 
	 * @param group <br>
	 *            POJO
	 * @throws DAOException 
	 * @throws DAOInputException 
	 */
	
	public static void insertOrUpdate(ULocale locale, Group group) throws DAOException, DAOInputException {
		String methodName = "insertOrUpdate";

		Connection conn = null;
		
		// commit stays false unless the inner call returns normally, so any exception, including
		// DAOInputException for a missing group, makes the finally roll back every row the call
		// already wrote.
		boolean commit = false;
        
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			
			insertOrUpdate(conn, locale, group);
			commit = true;
			
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.commitOrRollback(conn, commit);
			DBManager.returnConnection(conn);
		}
	}
	
	/**
	 * Insert/Update group to database<br>
	 * 
	 * @param locale <br>
	 * 
	 * @param group <br>
	 *            POJO
	 * @throws DAOException 
	 * @throws DAOInputException 
	 */
	
	public static void insertOrUpdate(Connection conn, ULocale locale, Group group) throws DAOException, DAOInputException {
		String methodName = "insertOrUpdate";

		_logger.entering(CLS, methodName, new Object[] { conn, locale, group });
        
		// A null group is rejected with MISSING_ARG before any database work.
		if(group == null) {
			throw new DAOInputException(CFReason.MISSING_ARG, new String[] {"group"});
		}
		
		Long id = group.getId();
        boolean insert = false;
        Long remoteSystemId = group.getRemoteSystemId();
        String remoteKey = group.getRemoteKey();

        // Case one: no id and no usable remote key means a new group. For example, id null,
        // remoteSystemId 7 and remoteKey "  " lands here because the trimmed key is empty.
        if(id == null && (remoteSystemId == null || remoteKey == null || remoteKey.trim().length() == 0)) {
        	//missing id and external key - insert
        	insert = true;
        }
        else if(id != null && (remoteSystemId == null || CFConstants.LOCAL_FEDERATION_ID.equals(remoteSystemId))) {
        	//adding/updating a local object
        	//verify that the group exists - if not throw an exception
        	boolean found = isExist(conn, id);
        	// Case two: an id with no remote system id, or with the local federation id, must name
        	// an existing group; isExist also locks that row, and a missing row stops the call
        	// with OBJECT_NOT_FOUND before anything is written.
        	if(!found) {
        		CFReason.OBJECT_NOT_FOUND.log(new String[] { String.valueOf(id) }, _logger, CLS, methodName);
    			throw new DAOInputException(CFReason.OBJECT_NOT_FOUND, new String[] {String.valueOf(id)});
        	}
        }
        else if(id == null && remoteSystemId != null && remoteKey != null && remoteKey.trim().length() != 0) {
        	//this is a federated group, check if it already exist
        	RemoteKeyReference localObjectId = RemoteKeyReferenceDAO.getLocalObjectId(conn, ObjectType.GROUP.value(), remoteSystemId, remoteKey);
        	
			// Case three: no id but a full remote key. If the key maps to a local object, that
			// object's type must be GROUP, else RK_MISMATCHING_TYPE is thrown with the key, the
			// expected type and the found type.
			if(localObjectId != null) {
				//the federated object exists
				if(!localObjectId.getObjectType().equals(ObjectType.GROUP.value())) {
					CFReason.RK_MISMATCHING_TYPE.log(new String[] {remoteKey}, _logger, CLS, methodName);
					throw new DAOInputException(CFReason.RK_MISMATCHING_TYPE, new Object[] { remoteKey, ObjectType.GROUP.value(), localObjectId.getObjectType() } );
				}
				//get the existing local object id
				id = localObjectId.getObjectId();
				group.setId(id);
				group.setRemoteSystemId(remoteSystemId);
				
				//verify that the group exists - if not throw an exception
	        	boolean found = isExist(conn, id);
	        	if(!found) {
	        		CFReason.OBJECT_NOT_FOUND.log(new String[] { String.valueOf(id) }, _logger, CLS, methodName);
	    			throw new DAOInputException(CFReason.OBJECT_NOT_FOUND, new String[] {String.valueOf(id)});
	        	}
	        	
			}
			else {
				//new federated group
				insert = true;
			}
		}

        // An id paired with a non-local remote system id matches none of the three cases, so
        // insert stays false and the given id goes to the update at the end, which throws
        // OBJECT_NOT_FOUND if no row has it.
        if(insert) {
        	// New groups are inserted before any child row, because insertOrUpdateGroup stores the
        	// generated key in the group and each call that follows keys on group.getId().
        	insertOrUpdateGroup(conn, locale, group, insert);
        }

		//..property
        PropertyDAO.upsert(conn, locale, PropertyType.GROUP_PROPERTY, group.getProperties(), group.getId());

        //delete previous local object references
        deletePrevObjRefs(conn, group.getId(), Group.ObjectGroupReference.LOCAL_PARTY_GROUP_REFERENCE);
        // All three local reference tables are cleared before the members are written back, so the
        // stored members end up matching the group's current objects list; a null list leaves the
        // group with no local members.
        deletePrevObjRefs(conn, group.getId(), Group.ObjectGroupReference.LOCAL_ACCOUNT_GROUP_REFERENCE);
        deletePrevObjRefs(conn, group.getId(), Group.ObjectGroupReference.LOCAL_TXN_GROUP_REFERENCE);
        
        //insert object references
        List<ObjectRef> objects = group.getObjects();
        // Null entries are skipped; each member goes to the local reference table matching its
        // ObjectType.
        if(objects != null) {
        	for(ObjectRef objectRef : objects) {
        		if(objectRef != null) {
        			insertGroupReferences(conn, locale, group.getId(), objectRef);
        		}
        	}
        }

        // Value assessments are replaced as a whole: the previous rows are deleted and the group's
        // current list is inserted.
        ValueAssessmentDAO.deletePrevValAssessments(conn, ValueAssessmentDAO.ValueAssessmentType.GROUP, group.getId());
        ValueAssessmentDAO.insert(conn, locale, group.getValueAssessments(), ValueAssessmentDAO.ValueAssessmentType.GROUP, group.getId());
        
        
        SpatialLocationDAO.upsert(conn, locale, group.getLocations(), ObjectType.GROUP, group.getId());

        
        //existing groups are updated last
        if(!insert) {
        	// The base row of an existing group is updated only after all child rows are written;
        	// an update that matches no row throws OBJECT_NOT_FOUND, which the connection-owning
        	// overload turns into a rollback.
        	insertOrUpdateGroup(conn, locale, group, insert);
        }
        _logger.exiting(CLS, methodName);
	}
	
	
	/**
	 * Deletes all member rows of one reference kind for a group; deleting nothing is not an error,
	 * and SQL failures become DATABASE_ERROR.
	 */
	private static void deletePrevObjRefs(Connection conn, Long id, Group.ObjectGroupReference objectGroupReference) throws DAOException, DAOInputException {
		String methodName = "insertGroupRefernce";
		_logger.entering(CLS, methodName, new Object[] { conn, id});
		String query = null;
		PreparedStatement ps = null;
				
		try {
			//delete the reference table rows for this group
			query = "DELETE FROM " + objectGroupReference.getTableName() + " WHERE GROUP_ID = ?";
			_logger.finer(query);
			ps = conn.prepareStatement(query); 
			int pos = 1;			
			DBManager.setLong(ps, pos++, id);
			ps.execute();			
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);								
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(ps);
		}
		_logger.exiting(CLS, methodName);
	}
	

	private static void insertGroupReferences(Connection conn, ULocale locale, Long id, ObjectRef objectRef) throws DAOException, DAOInputException {
		String methodName = "insertGroupRefernces";
		_logger.entering(CLS, methodName, new Object[] { conn, locale, id, objectRef});
		String query = null;
		String insertGroupType = null;
		PreparedStatement grpTypePS = null;
		PreparedStatement ps = null;
		try {
			ObjectType objectType = objectRef.getObjectType();
			Group.ObjectGroupReference objectRefType = null;
			// Determine if the member is a party, account, or transaction
			if (ObjectType.PARTY.equals(objectType)){
				objectRefType = Group.ObjectGroupReference.LOCAL_PARTY_GROUP_REFERENCE;
			} else if (ObjectType.ACCOUNT.equals(objectType)) {
				objectRefType = Group.ObjectGroupReference.LOCAL_ACCOUNT_GROUP_REFERENCE;
			} else if (ObjectType.TRANSACTION.equals(objectType)) {
				objectRefType = Group.ObjectGroupReference.LOCAL_TXN_GROUP_REFERENCE;
			}
			//first insert in types table if doesn't already exist
			try {
				// The group id is first registered in the kind's group-type table; integrity and
				// duplicate-key errors here are swallowed, so the second and later members of the
				// same kind reuse the row the first one made.
				insertGroupType = "INSERT INTO " + objectRefType.getObjGroupTypeTableName() + " (GROUP_ID) VALUES (?)";
				
				grpTypePS = conn.prepareStatement(insertGroupType); 
				int pos = 1;	
				DBManager.setLong(grpTypePS, pos++, id);
				grpTypePS.executeUpdate();
			}
			// ignore
			catch(SQLIntegrityConstraintViolationException e){} 
			catch(DuplicateKeyException dke) {}
		
			// The membership row pairs the member's id with the group id; a duplicate membership
			// is skipped without error, while other integrity violations and oversize values
			// become DAOInputException naming the localized group type.
			query = "INSERT INTO " + objectRefType.getTableName() + " (" + objectRefType.getRefColumnId() + " ,GROUP_ID) " + 
							 "VALUES (?, ?) ";

			ps = conn.prepareStatement(query); 
			int pos = 1;	
			DBManager.setLong(ps, pos++, objectRef.getObjectID());
			DBManager.setLong(ps, pos++, id);
			ps.execute();
			
			// ignore
		} catch (DuplicateKeyException e) {
			
		} 
		// Throw client exception
		catch (SQLDataException e) {
	        Utils.logException(_logger, CLS, methodName, query, e);
	        throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });								
		} catch (SQLIntegrityConstraintViolationException e) {
	        Utils.logException(_logger, CLS, methodName, query, e);
	        throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) } );								
		} 
		// Throw internal error
		catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);								
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(grpTypePS);
			DBManager.close(ps);
		}
		_logger.exiting(CLS, methodName);
	}

	
	private static void insertOrUpdateGroup(Connection conn, ULocale locale, Group group, boolean insert)
			throws DAOException, DAOInputException {
		String methodName = "insertOrUpdateGroup";

		_logger.entering(CLS, methodName, new Object[] { conn, locale, group, Boolean.valueOf(insert) });
		
		String query = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		Long remoteSystemId = group.getRemoteSystemId(); 
		
		try {
			if (insert) {
				// The insert lists only name, description and stereotype, so GROUP_ID and any
				// other column take their database-side values; the update rewrites those three
				// columns on the row with the given id.
				query = "INSERT INTO CFFACT.GEN_GROUP (NAME, DESCRIPTION, STEREOTYPE) VALUES (?, ?, ? )";
			} else {                
				query = "UPDATE CFFACT.GEN_GROUP SET (NAME, DESCRIPTION, STEREOTYPE) = (?, ?, ? ) WHERE GROUP_ID = ?";
			}

			// Generated keys are requested only on insert, where the database assigns GROUP_ID.
			ps = conn.prepareStatement(query, insert ? Statement.RETURN_GENERATED_KEYS
					: Statement.NO_GENERATED_KEYS);
				
			int pos = 1;	
			
			// Truncate input if too long
			group.setDescription(StringUtils.truncate(group.getDescription(), CFConstants.DESCRIPTION_MAX_LENGTH));
				
			DBManager.setString(ps, pos++, group.getName());
			DBManager.setString(ps, pos++, group.getDescription());
			DBManager.setString(ps, pos++, group.getStereotype());
			// The update binds GROUP_ID as the fourth parameter, after the three SET values.
			if (!insert) {
				DBManager.setLong(ps, pos++, group.getId());
			}
				
			int count = ps.executeUpdate();

			// Check if the update step successfully updated any records
			if (count == 0) {
				// A count of zero means no row was written, for example an update whose GROUP_ID
				// matches nothing, and is reported as OBJECT_NOT_FOUND with the group's id.
				CFReason.OBJECT_NOT_FOUND.log(new String[] { String.valueOf(group.getId()) }, _logger, CLS, methodName);
				throw new DAOInputException(CFReason.OBJECT_NOT_FOUND, new String[] {String.valueOf(group.getId())});
			}

			//get the recently inserted group_id
			if (insert)	{ 				
				rs = ps.getGeneratedKeys();				
				if (rs != null && rs.next()) {
					// The first generated key becomes the group's id; if no key comes back the id
					// stays as it was.
					group.setId(rs.getLong(1));
				}				
			}			
			
			if(insert) {
				// A newly inserted group starts with both past-fraud flags false.
				group.setPastConfirmedFraud(false);
                group.setPastSuspectedFraud(false);
			}
				
			//create remote key if specified
			if(insert && group.getRemoteKey() != null && remoteSystemId != null) {
				// The remote-key mapping is created only on inserts that carry both a remote key
				// and a system id, so later calls with the same key resolve to this group through
				// case three of insertOrUpdate.
				RemoteKeyReferenceDAO.insert(conn, locale, group.getId(), remoteSystemId, ObjectType.GROUP.value(), group.getRemoteKey());
				group.setRemoteSystemId(remoteSystemId);
			}
				
 		} 
		// Throw client exception
		catch (DuplicateKeyException e) {
	        // Duplicate keys, integrity violations and oversize data are reported as client input
	        // errors naming the localized group type; any other SQL error becomes the internal
	        // DATABASE_ERROR.
	        Utils.logException(_logger, CLS, methodName, query, e);
	        throw new DAOInputException(CFReason.DATABASE_DUPLICATE_KEY_VIOLATION, new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) } );								
		} catch (SQLIntegrityConstraintViolationException e) {
	        Utils.logException(_logger, CLS, methodName, query, e);
	        throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });								
		} catch (SQLDataException e) {
	        Utils.logException(_logger, CLS, methodName, query, e);
	        throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)  } );							 	
		} 
		// Throw internal error
		catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);								
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(ps);
		}        
        _logger.exiting(CLS, methodName, new Object[] {group});
	}
	
	
	/**
     * Checks if the entity exists, locking its row for update <br>
     *  
     * @param id <br>
     * @param conn <br>
     *            Connection
     * @return true if the entity exists
     * @throws DAOException
     */
	private static boolean isExist(Connection conn, long id ) throws DAOException {
		String methodName = "isExist";
		_logger.entering(CLS, methodName, new Object[] { conn, Long.valueOf(id)});
		PreparedStatement st = null;
		ResultSet rs= null;
		String  query = null; 
		boolean found = false;
		try {
			// FOR UPDATE holds a lock on the matched row until the caller's transaction ends, so
			// other writers cannot change the group between this check and the update at the end
			// of insertOrUpdate.
			query = "SELECT GROUP_ID FROM CFFACT.GEN_GROUP WHERE GROUP_ID = ? FOR UPDATE";
			_logger.fine(query);
			int pos = 1;
			st = conn.prepareStatement(query);
			DBManager.setLong(st, pos++, id);
			rs = st.executeQuery();
			found = rs.next();                                    
		} catch (SQLException e) {           
	        Utils.logException(_logger, CLS, methodName, query, e);								
			throw new DAOException(CFReason.DATABASE_ERROR);
	    } finally {
	        DBManager.close(rs);
	        DBManager.close(st);
	    }          
		_logger.exiting(CLS, methodName);
		return found;
	}
	
	
	/**
	 * Returns null rather than an empty holder when the group has no folios; a DAOInputException
	 * from the folio lookup is rethrown as DAOException with the same reason and arguments, so
	 * callers only see DAOException.
	 */
	private static FolioReferences getGroupFolios (Connection conn, Long groupId ) throws DAOException {
		FolioReferences group_folios = null;
		List<FolioReference> folios = null;
		try {
			// The group type id is looked up on every call, so each full group read costs a
			// stereotype query before the folio query.
			folios =  FolioReferenceDAO.getAllByRelatedObjectId(groupId, Long.valueOf(getTypeIdForGroup(conn)), conn);
			if(folios.size() > 0) {
				group_folios = new FolioReferences();
				group_folios.setFolioReference(folios);
			}
		} catch(DAOInputException e) {
			throw new DAOException(e.getReason(), e.getArgs());
		}
		return group_folios;
			
	
	}
	
	/**
	 * Resolves the id of the GROUP stereotype in the object-type lookup table; a missing
	 * stereotype throws UNKNOWN_STEREOTYPE naming "group" and that table.
	 */
	private static long getTypeIdForGroup (Connection conn ) throws DAOException {
		String methodName = "getTypeIdForGroup";
		if (_logger.isLoggable(Level.FINE)){
			_logger.entering(CLS, methodName, new Object[] { conn});
	    }     
		long typeId = 0;
		GenericTypePOJO groupType = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.OBJECT_TYPE, ObjectType.GROUP.value());
		if(groupType == null) {
			throw new DAOException(CFReason.UNKNOWN_STEREOTYPE, new Object[] {"group", StereotypeLookupType.OBJECT_TYPE.getTable()});
		}
		typeId = groupType.getId();
		
		_logger.exiting(CLS, methodName, Long.valueOf(typeId));
		return typeId;
	}		

	public static List<Group> search(Connection conn, ULocale locale, String selectClause, 
			String fromClause, String wheres, String orderClause, Map<Integer,String> parms, boolean isFullObject, long offset, long count) throws DAOException {
		   String methodName = "search";		   		   		   		  
		   String selects = "SELECT INT(ROWNUMBER() OVER(ORDER BY g.group_id asc)) as ROWNUM, g.group_id, g.name, g.description, g.stereotype, g.timestamp ";
		   String froms = "FROM cffact.gen_group g ";
		   // For example, offset 20 and count 10 give maxRows 31: the inner query fetches at most
		   // 31 rows and the outer filter keeps ROWNUM 21 to 31, so up to count + 1 rows after the
		   // offset are returned.
		   long maxRows = offset + count + 1;

		      
		   if (_logger.isLoggable(Level.FINER)){
	          _logger.entering(CLS, methodName, new Object[] {conn, selectClause, fromClause, wheres, orderClause, parms, Boolean.valueOf(isFullObject), Long.valueOf(offset), Long.valueOf(count)});
		   }		   
		   // Without a where clause the method returns null instead of running an unrestricted
		   // search.
		   if(wheres == null || wheres.isEmpty()){
			   return null;
		   } 
		   
		   if(selectClause != null) {
			   // selectClause is appended after the timestamp column, so its columns do not shift
			   // the positions processMultipleResultSet reads.
			   selects = "SELECT INT(ROWNUMBER() OVER(ORDER BY g.group_id asc)) as ROWNUM, g.group_id, g.name, g.description, g.stereotype, g.timestamp " + selectClause; 
		   }		   

		   List<Group> groups = null;
           PreparedStatement prepStmt = null;           
           ResultSet rs = null;           
           StringBuilder query = new StringBuilder();           
    
           //append passed-in from clause
           froms = froms + fromClause;           
           try {        	   
        	   
           	// The inner query numbers rows through ROWNUM in the order of orderClause (by group_id
           	// when there is none) and the outer query cuts the page by that number.
           	if (orderClause != null && !orderClause.isEmpty()) selects = selects.replace("ORDER BY g.group_id asc", orderClause.trim());
           	query.append("SELECT X.* FROM (");
           	
        	//appending main query with arguments passed from the AdvancedSearch API
           	query.append(selects + froms + " WHERE " + wheres + (orderClause == null || orderClause.isEmpty() ? " ORDER BY g.group_id asc" : orderClause));
           	
        	query.append(" FETCH FIRST ").append(maxRows).append(" ROWS ONLY ");
        	   
           	query.append(") X ");
        	query.append("WHERE ROWNUM BETWEEN ").append(offset +1).append(" AND ").append(maxRows);
        	   
            _logger.fine(query.toString());  															
            prepStmt = conn.prepareStatement(query.toString());

			// Every parameter is bound as a string at the index given by its map key, so the keys
			// have to be the 1-based positions of the ? markers across the final query text.
			for (Integer i: parms.keySet()) {
				prepStmt.setString(i, parms.get(i));
				
				// Note: printing out the parameter values may be useful in debugging, but should not be part of the production code - security concern
				if (_logger.isLoggable(Level.FINE)) {
				_logger.logp(Level.FINE, CLS, methodName, ", index: " + i  + ", parm: " + parms.get(i));
				}
			}
            
            rs = prepStmt.executeQuery();           
            groups = processMultipleResultSet(conn, locale, rs, isFullObject);
        } catch (SQLException e) {      
        	//-302: Indicates that the parameter string buffer is too large error
        	if (e.getErrorCode() != -302) {
	            Utils.logException(_logger, CLS, "doSearch", query.toString(), e);								
				throw new DAOException(CFReason.DATABASE_ERROR);
        	}
        	else {
        		groups = new ArrayList<Group>();
        	}
		} finally {
            DBManager.close(rs);
            DBManager.close(prepStmt);
        }
        _logger.exiting(CLS, methodName);        
        // Null only when wheres was missing; otherwise a list, possibly empty.
        return groups;
	}
	
	/**
	 * Get FROM
	 */
	public static String getFrom() {
        // The fragment aliases the group table as g, the alias used by the base columns, by the
        // default ordering in search and so by any where clause passed to it.
        return BASE_FROM;
    }

	/**
	 * Gets a set of generic type POJOs and returns the full list <br>
	 * 
	 * @param conn
	 *            <br>
	 *            Connection
	 * @param locale
	 *            <br>
	 *            locale
	 * @param type
	 *            <br>
	 *            lookup type all the types to retrieve.
	 * @return List <GenericTypePOJO> for the given lookup type
	 * @throws DAOException
	 *             <br>
	 */
	public static List<GenericTypePOJO> getAll(Connection conn, ULocale locale, HiddenLookupType type) throws DAOException {	    
    	String methodName = "getAll";

        if (_logger.isLoggable(Level.FINER)){
           _logger.entering(CLS, methodName, new Object[]{conn, locale, type});
        }
        ArrayList<GenericTypePOJO> returnList = new ArrayList<GenericTypePOJO>();
        PreparedStatement st = null;
        ResultSet rs = null;
        String query = null;
        try {
        	StringBuilder sb = new StringBuilder(250);
        	// The id column name and the table come from the lookup type and there is no WHERE
        	// clause, so every row of that table is returned; an empty table gives an empty list.
        	sb.append("SELECT ").append(type.getIdString()).append(", NAME, DESCRIPTION, STEREOTYPE FROM ");
        	sb.append(type.getTable());
            query = sb.toString();
            
            _logger.fine(query);            
            st = conn.prepareStatement(query);            
            rs = st.executeQuery();            
			while (rs.next()) {
				GenericTypePOJO group = new GenericTypePOJO();
				int pos = 1;
				// Columns are read in select order: id, name, description, stereotype.
				group.setId(DBManager.getLong(rs, pos++));
				group.setName(DBManager.getString(rs, pos++)); //name
				group.setDescription(DBManager.getString(rs, pos++)); //desc
				group.setStereotype(DBManager.getString(rs, pos++)); //stereotype
				returnList.add(group);
			}    
        } catch (SQLException e) {   
            Utils.logException(_logger, CLS, methodName, query, e);								
			throw new DAOException(CFReason.DATABASE_ERROR);
        	
        } finally {
            DBManager.close(rs);
            DBManager.close(st);
        }
        _logger.exiting(CLS, methodName, returnList);
        return returnList;
		
	}

}
