/*
 * Reads and writes document reference rows in CFDOC.DOCUMENT_REF together with their properties,
 * fraud assessments, value assessments and remote-key mappings. Most operations come in two forms:
 * one that takes a Connection, works inside the caller's transaction and leaves the connection
 * open, and a wrapper that borrows a connection from DBManager, turns autocommit off, delegates,
 * and returns the connection in finally. Core reads fetch the row plus its properties, and full
 * reads add the latest fraud assessments and the value assessments. insertOrUpdate chooses between
 * insert and update from the id and remote key, writes the row, then upserts properties and
 * replaces value assessments. search pages a caller-supplied where clause through a ROWNUMBER
 * window.
 */
package com.ibm.cf.dao.documentref;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.FraudAssessmentDAO;
import com.ibm.cf.dao.common.PropertyDAO;
import com.ibm.cf.dao.common.RemoteKeyReferenceDAO;
import com.ibm.cf.dao.common.ValueAssessmentDAO;
import com.ibm.cf.dao.common.pojo.PropertyType;
import com.ibm.cf.dao.common.pojo.RemoteKeyReference;
import com.ibm.cf.dao.documentref.pojo.DocumentRef;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provides the data access methods for {@link DocumentRef} records.
 */
public class DocumentRefDAO {
	
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
    
    /**
     * Passed as the source class name to every entering, exiting and exception log call below.
     */
    private static final String CLS = DocumentRefDAO.class.getName();
    
    /**
     * The logger is named after the package, so log settings for the whole dao.documentref package
     * apply here.
     */
    private static final Logger _logger = Logger.getLogger(DocumentRefDAO.class.getPackage().getName());

    /**
     * Message key resolved through G11NUtils for the current locale, giving the object type name
     * that is inserted into constraint and input-size error messages.
     */
    private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_DOCUMENT_REFERENCE";
    
    /**
     * The ORDER BY text inside OVER() must stay exactly equal to the literal that search replaces,
     * or a caller's orderClause will not reach the row numbering. The trailing space matters
     * because BASE_FROM, or a selectClause, is concatenated directly after it.
     */
    private static final String BASE_SELECT = "SELECT INT(ROWNUMBER() OVER(ORDER BY DR.DOCUMENT_REF_ID ASC)) as ROWNUM, " + 
    		                                         "DR.DOCUMENT_REF_ID, " +
    		                                         "DR.URI, " +
    		                                         "DR.TIMESTAMP ";

    /**
     * Table alias DR is what BASE_SELECT and caller-built where and order clauses refer to; search
     * and getFrom both expose this text.
     */
    private static final String BASE_FROM = "FROM CFDOC.DOCUMENT_REF DR ";
    
    /**
     * Fetches a single {@link DocumentRef} by internal id.
     * <p>
     * 
     * 
     * @param conn  JDBC Connection
     * @param locale ULocale
     * @param id   the document ref id.
     * 
     * @return the {@link DocumentRef} for the given id.
     * 
     * @throws DAOException
     */
    public static DocumentRef getFullDocumentRefById(Connection conn, ULocale locale, long id) throws DAOException {
        // Loads the core row and its properties first, and only when a row was found attaches the
        // latest fraud assessments and the value assessments, all on the caller's connection;
        // returns null when no row matches, and neither commits nor closes anything.
        DocumentRef document = null;
        document = getCoreDocumentRefById(conn, id);
        // get associated records
        if ((null != document) && (null != document.getId())) {
        	// get the Fraud Assessment data
        	document.setFraudAssessments(FraudAssessmentDAO.getLatestByContext(conn, FraudAssessmentDAO.FraudAssessmentType.DOCUMENTREF, document.getId()));
        	// get the value asessments
        	document.setValueAssessments(ValueAssessmentDAO.getById(conn, locale, ValueAssessmentDAO.ValueAssessmentType.DOCUMENTREF, document.getId()));
        }
        return document;
    }
    
    /**
     * Same assembly as the id variant, but the core row is found by an exact URI match.
     */
    public static DocumentRef getFullDocumentRefByUri(Connection conn, ULocale locale, String uri) throws DAOException {
        DocumentRef document = null;
        document = getCoreDocumentRefByUri(conn, uri);
        // get associated records
        if ((null != document) && (null != document.getId())) {
        	// get the Fraud Assessment data
        	document.setFraudAssessments(FraudAssessmentDAO.getLatestByContext(conn, FraudAssessmentDAO.FraudAssessmentType.DOCUMENTREF, document.getId()));
        	// get the value asessments
        	document.setValueAssessments(ValueAssessmentDAO.getById(conn, locale, ValueAssessmentDAO.ValueAssessmentType.DOCUMENTREF, document.getId()));
        }
        return document;
    }
    
    /**
     * Fetches a single full {@link DocumentRef} by internal identifier.
     * 
     * @param locale the request locale.
     * @param id     the document reference id.
     * 
     * @return the documentref for the given id, or null if not found.
     * 
     * @throws DAOException
     *             on database access errors.
     */
    public static DocumentRef getFullDocumentRefById(ULocale locale, Long id) throws DAOException {
        // Passing a null id unboxes into the long parameter of the connection overload and throws
        // NullPointerException, which the generic catch turns into UNKNOWN_ERROR carrying the
        // exception's message. SQL failures from getting or configuring the connection become
        // DATABASE_ERROR. No commit is issued on this path.
        final String methodName = "getFullDocumentRefById"; //$NON-NLS-1$
        Connection conn = null;

        try {
            conn = DBManager.getConnection();
            conn.setAutoCommit(false);
            return getFullDocumentRefById(conn, locale, id);
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, "getFullDocumentRefById", null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, "getFullDocumentRefById");
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
        } finally {
            // Runs on every exit, including when the read threw, so the borrowed connection is
            // handed back exactly once.
            DBManager.returnConnection(conn);
        }
    }
    
    public static DocumentRef getFullDocumentRefByUri(ULocale locale, String uri) throws DAOException {
        // URI counterpart of the id wrapper, with the same connection handling and the same error
        // mapping.
        final String methodName = "getFullDocumentRefByUri"; //$NON-NLS-1$
        Connection conn = null;

        try {
            conn = DBManager.getConnection();
            conn.setAutoCommit(false);
            return getFullDocumentRefByUri(conn, locale, uri);
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, "getFullDocumentRefByUri", null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, "getFullDocumentRefByUri");
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
        } finally {
            DBManager.returnConnection(conn);
        }
    }    
    
    /**
     * Fetches a single core {@link DocumentRef} by internal id.
     * 
     * @param id     the document ref id.
     * 
     * @return the documentref for the given id.
     * 
     * @throws DAOException
     *             on database access errors.
     */
    public static DocumentRef getCoreDocumentRefById(Long id) throws DAOException {
        // Wrapper for the core read. Unlike its siblings, the UNKNOWN_ERROR thrown here carries no
        // message arguments; the message is only logged. A null id fails on unboxing inside
        // setLong and ends up in that generic catch.
        final String methodName = "getCoreDocumentRefById"; //$NON-NLS-1$
        Connection conn = null;

        try {
            conn = DBManager.getConnection();
            conn.setAutoCommit(false);
            return getCoreDocumentRefById(conn, id);
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, "getCoreDocumentRefById", null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason cfr = CFReason.UNKNOWN_ERROR;
            cfr.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, "getCoreDocumentRefById");
            throw new DAOException(CFReason.UNKNOWN_ERROR);
        } finally {
            DBManager.returnConnection(conn);
        }
    }
    
    public static DocumentRef getCoreDocumentRefByUri(String uri) throws DAOException {
        // URI counterpart of the core id wrapper; the generic failure is rethrown with the
        // localized message as argument.
        final String methodName = "getCoreDocumentRefByUri"; //$NON-NLS-1$
        Connection conn = null;

        try {
            conn = DBManager.getConnection();
            conn.setAutoCommit(false);
            return getCoreDocumentRefByUri(conn, uri);
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, "getCoreDocumentRefByUri", null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, "getCoreDocumentRefByUri");
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
        } finally {
            DBManager.returnConnection(conn);
        }
    }    

    /**
     * Fetches a single core {@link DocumentRef} by internal id.
     * <p>
     * 
     * 
     * @param conn  JDBC Connection
     * @param id   the document ref id.
     * 
     * @return the {@link DocumentRef} for the given id.
     * 
     * @throws DAOException
     */
    public static DocumentRef getCoreDocumentRefById(Connection conn, Long id) throws DAOException {
        // The query filters on the primary key, so at most one row comes back; null is returned
        // when there is none. The statement and result set are closed here, but the connection
        // stays with the caller.
        final String methodName = "getCoreDocumentRefById"; //$NON-NLS-1$

        DocumentRef documentRef = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        String query = null;
        try {
            query = "SELECT DR.DOCUMENT_REF_ID, " +
                    "DR.URI, " +
                    "DR.TIMESTAMP " +
                    "FROM CFDOC.DOCUMENT_REF DR " +
                    "WHERE DR.DOCUMENT_REF_ID = ?";	
                    		
            prepStmt = conn.prepareStatement(query);
            // A null id throws NullPointerException when unboxed here; this is not an
            // SQLException, so it escapes this method's catch.
            prepStmt.setLong(1, id);
            rs = prepStmt.executeQuery();
            if (rs.next()) {
                documentRef = new DocumentRef();
                documentRef.setId(rs.getLong("DOCUMENT_REF_ID"));
                documentRef.setUri(rs.getString("URI"));
                
                // The raw TIMESTAMP column is read through DBManager and then reformatted as an
                // ISO string before it is stored on the pojo.
                documentRef.setTimestamp(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(rs, "TIMESTAMP")));               
            }
            
            // get associated properties
       
            if ((null != documentRef) && (null != documentRef.getId())) {
                // get properties
            	documentRef.setProperties(PropertyDAO.getAll(conn, PropertyType.DOCUMENT_REF_PROPERTY, documentRef.getId()));
            }       
        } catch (SQLException e) {
            // Only SQL failures are mapped here; a DAOException thrown by the properties lookup
            // passes through unchanged.
            Utils.logException(_logger, CLS, "getCoreDocumentRefById", query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(prepStmt);
        }
        return documentRef;
    }
    
    public static DocumentRef getCoreDocumentRefByUri(Connection conn, String uri) throws DAOException {
        // Matches the URI exactly. Without an ORDER BY, if several rows share a URI, the one
        // mapped is whichever the database returns first.
        final String methodName = "getCoreDocumentRefByUri"; //$NON-NLS-1$

        DocumentRef documentRef = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        String query = null;
        try {
            query = "SELECT DR.DOCUMENT_REF_ID, " +
                    "DR.URI, " +
                    "DR.TIMESTAMP " +
                    "FROM CFDOC.DOCUMENT_REF DR " +
                    "WHERE DR.URI = ?";	
                    		
            prepStmt = conn.prepareStatement(query);
            prepStmt.setString(1, uri);
            rs = prepStmt.executeQuery();
            if (rs.next()) {
            	documentRef = new DocumentRef();
                documentRef.setId(rs.getLong("DOCUMENT_REF_ID"));
                documentRef.setUri(rs.getString("URI"));
                
                documentRef.setTimestamp(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(rs, "TIMESTAMP")));               
            }
            
            // get associated properties
       
            if ((null != documentRef) && (null != documentRef.getId())) {
                // get properties
            	documentRef.setProperties(PropertyDAO.getAll(conn, PropertyType.DOCUMENT_REF_PROPERTY, documentRef.getId()));
            }
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, "getCoreDocumentRefByUri", query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(prepStmt);
        }
        return documentRef;
    }
    
    /**
     * Inserts or updates a {@link DocumentRef} in the database within a transaction.
     * <p>
     * Commits the transaction upon successful completion, or rolls it back if there was an error.
     * 
     * @param locale the request locale.
     * @param pojo   the DocumentRef to insert or update
     * 
     * @return the DocumentRef with assigned ID
     * 
     * @throws DAOException
     * @throws DAOInputException
     */
    public static DocumentRef insertOrUpdate(ULocale locale, DocumentRef pojo)
            throws DAOException, DAOInputException {
        // Transaction boundary for a write. success turns true only after the whole inner write
        // returns, and commitOrRollback in finally receives that flag, so any exception, runtime
        // ones included, reaches it with false. Input and DAO exceptions are rethrown unchanged;
        // remaining SQL failures become DATABASE_ERROR.
        final String methodName = "insertOrUpdate"; //$NON-NLS-1$
        if (_logger.isLoggable(Level.FINE)) {
            _logger.entering(CLS, "insertOrUpdate", pojo); //$NON-NLS-1$
        }

        Connection conn = null;
        boolean success = false;

        try {
            conn = DBManager.getConnection();
            conn.setAutoCommit(false);
            // The inner call fills in the id on the same instance and returns it, so callers may
            // use either reference.
            pojo = insertOrUpdate(conn, locale, pojo);
            success = true;
        } catch (DAOInputException e) {
            throw e;
        } catch (DAOException e) {
            throw e;
        } catch (SQLException e) {
			Utils.logException(_logger, CLS, "insertOrUpdate", null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
            DBManager.commitOrRollback(conn, success);
            DBManager.returnConnection(conn);
        }
        return pojo;
    }
    
    /**
     * Writes the given {@link DocumentRef} to the database, and all associated information for which an insert or update is required as per data presence.
     * 
     *
     * @param conn  JDBC Connection
     * @param locale the request locale.
     * @param pojo   the DocumentRef to insert or update
     * 
     * @return the DocumentRef with internal identifiers set as applicable
     * @throws DAOInputException
     */
    public static DocumentRef insertOrUpdate(Connection conn, ULocale locale, DocumentRef pojo) throws  DAOException, DAOInputException {
        // Chooses insert or update. With no id and no usable remote key it inserts. With an id and
        // a local or absent remote system, the row must already exist. With no id but a remote
        // system and key, the key is resolved to a local id, or the row is inserted if no mapping
        // exists. An id paired with a non-local remote system matches none of these branches and
        // is updated by id without an existence check.
        final String methodName = "insertOrUpdate"; //$NON-NLS-1$
        if (_logger.isLoggable(Level.FINE)) {
            _logger.entering(CLS, "insertOrUpdate", new Object[] { conn, pojo }); //$NON-NLS-1$
        }
        if (null == pojo) {
            // A null pojo is reported as MISSING_ARG before any database work starts.
            throw new DAOInputException(CFReason.MISSING_ARG, new String[] {"documentRef"});
        }
        Long id = pojo.getId();
        boolean insert = false; // assume update
        Long remoteSystemId = pojo.getRemoteSystemId();
        String remoteKey = pojo.getRemoteKey();
        
        // Example: id null and remoteSystemId null gives an insert with no remote-key mapping; id
        // null, remoteSystemId 7 and key "A1" falls to the remote-key lookup instead.
        if ((null == id) && ((null == remoteSystemId) || (null == remoteKey) || (remoteKey.trim().length() == 0))) {
            insert = true;
        } else if ((null != id) && ((null == remoteSystemId) || CFConstants.LOCAL_FEDERATION_ID.equals(remoteSystemId))) {
            // does it exist?
            boolean found = false;
            // Prevents an UPDATE by id from silently touching zero rows; an unknown id becomes
            // OBJECT_NOT_FOUND, reported as an input error.
            found = isExist(conn, id);
            if (!found) {
                CFReason.OBJECT_NOT_FOUND.log(new String[] { String.valueOf(id) }, _logger, CLS, "insertOrUpdate");
                throw new DAOInputException(CFReason.OBJECT_NOT_FOUND, new String[] { String.valueOf(id) });
            }
        } else if ((null == id) && (null != remoteSystemId) && (null != remoteKey) && (remoteKey.trim().length() != 0)) {
        	
        	// Get the RK reference data
        	RemoteKeyReference localObjectId = RemoteKeyReferenceDAO.getLocalObjectId(conn, ObjectType.DOCUMENTREF.value(), remoteSystemId, remoteKey);
        	
        	// A non-null result means the remote key already maps to a local object. Its recorded
        	// type is compared with DOCUMENTREF, and a mismatch fails with the key, the expected
        	// type and the stored type as arguments.
        	if (null != localObjectId) {
        		if (!localObjectId.getObjectType().equals(ObjectType.DOCUMENTREF.value())) {
        			CFReason.RK_MISMATCHING_TYPE.log(new String[] { remoteKey }, _logger, CLS, "insertOrUpdate");
        			throw new DAOInputException(CFReason.RK_MISMATCHING_TYPE, new Object[] { remoteKey, ObjectType.DOCUMENTREF.value(), localObjectId.getObjectType() });
        		}
        		// found RK
        		id = localObjectId.getObjectId();
        		// Adopting the mapped id turns this into an update of that existing row; insert
        		// stays false.
        		pojo.setId(id);
        		pojo.setRemoteSystemId(remoteSystemId);
        	} else {
        		// not found, insert
        		insert = true;
            }

        }

        // On insert this assigns the generated id to pojo and, when a remote system and key are
        // set, records the remote-key mapping.
        insertOrUpdateDocumentRef(conn, locale, pojo, insert);
        if (insert) {
            // Re-read after an insert so the property upsert below keys on the new row's id; on
            // update id is already the passed or resolved value.
            id = pojo.getId();
        }

        // From here on the row exists and has an id. Properties are upserted, then value
        // assessments are replaced rather than merged: previous ones are deleted on every call
        // before the pojo's list is inserted.
        pojo.setRemoteSystemId(remoteSystemId);
        // writes supported properties (upsert)
        PropertyDAO.upsert(conn, locale, PropertyType.DOCUMENT_REF_PROPERTY, pojo.getProperties(), id);

        // always delete previous value assessments
        ValueAssessmentDAO.deletePrevValAssessments(conn, ValueAssessmentDAO.ValueAssessmentType.DOCUMENTREF, pojo.getId());
        // insert value assessments if specified
        ValueAssessmentDAO.insert(conn, locale, pojo.getValueAssessments(), ValueAssessmentDAO.ValueAssessmentType.DOCUMENTREF, pojo.getId());
    	// Logged unconditionally, unlike the entering call, which is guarded by the FINE level
    	// check.
    	_logger.exiting(CLS, "insertOrUpdate", pojo); //$NON-NLS-1$
        return pojo;
    }  
    
    /**
     * Checks if the given {@link DocumentRef} exists.
     * 
     * @param conn JDBC Connection
     * @param id   id of DocumentRef
     * 
     * @return <code>true</code> if the {@link DocumentRef} is exist, <code>false</code>
     *         otherwise.
     * @throws DAOException
     */
    private static boolean isExist(Connection conn, long id) throws DAOException {
        // Existence test by primary key; true as soon as any row comes back. Unlike the other
        // readers, its DAOException carries the query, vendor error code, SQL state and message.
        final String methodName = "isExist"; //$NON-NLS-1$
        _logger.entering(CLS, "isExist", new Object[] { conn, id }); //$NON-NLS-1$

        PreparedStatement st = null;
        ResultSet rs = null;
        String query = null;
        boolean found = false;

        try {
            query = "SELECT DOCUMENT_REF_ID FROM CFDOC.DOCUMENT_REF WHERE DOCUMENT_REF_ID = ?";
            _logger.fine(query);

            int pos = 1;
            st = conn.prepareStatement(query);
            DBManager.setLong(st, pos++, id);

            rs = st.executeQuery();
            found = rs.next();
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, "isExist", query, e);
            throw new DAOException(CFReason.DATABASE_ERROR,
                    new Object[] { query, e.getErrorCode(), e.getSQLState(), e.getMessage() });
        } finally {
            DBManager.close(rs);
            DBManager.close(st);
        }
        _logger.exiting(CLS, "isExist"); //$NON-NLS-1$
        return found;
    }
    
    private static void insertOrUpdateDocumentRef(Connection conn, ULocale locale, DocumentRef pojo, boolean insert)
            throws DAOException, DAOInputException {
        // Writes only the URI column. The insert leaves DOCUMENT_REF_ID to the database and reads
        // it back as a generated key; the update binds the id as its second parameter. Remote-key
        // creation and SQL error mapping also happen here, so callers see input errors for data
        // problems.
        final String methodName = "insertOrUpdateDocumentRef"; //$NON-NLS-1$
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, "insertOrUpdateDocumentRef", new Object[] { conn, pojo, insert }); //$NON-NLS-1$
        }

        PreparedStatement st = null;
        String query = null;
        ResultSet rs = null;
        Long remoteSystemId = pojo.getRemoteSystemId();
        try {
        	if (insert) {
        		query = "INSERT INTO CFDOC.DOCUMENT_REF (URI) VALUES (?)";
        	}
        	else {
        		query = "UPDATE CFDOC.DOCUMENT_REF SET URI = ? WHERE DOCUMENT_REF_ID = ?";
        	}
 
            query = query.toString();
            _logger.fine(query);

            // Generated keys are requested for both statements. When the returned set has no row,
            // as expected for an update, the pojo's id is left as it was.
            st = conn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
            int pos = 1;
           
            // Parameter order must match the placeholders: URI is always position 1, and the id is
            // position 2 only for UPDATE.
            DBManager.setString(st,pos++,pojo.getUri());
            
            if (!insert) {
               DBManager.setLong(st, pos++, pojo.getId());
            }
            st.execute();
            rs = st.getGeneratedKeys();
            if (null != rs) {
                if (rs.next()) {
                    pojo.setId(DBManager.getLong(rs, 1));
                }
            }
            //create remote key if specified
            if (insert && pojo.getRemoteKey() != null && remoteSystemId != null) {
                // The mapping is created only on insert; on updates any existing remote-key rows
                // are left untouched.
                RemoteKeyReferenceDAO.insert(conn, locale, pojo.getId(), remoteSystemId, ObjectType.DOCUMENTREF.value(), pojo.getRemoteKey());
            }
            pojo.setRemoteSystemId(remoteSystemId);		
        } catch (SQLIntegrityConstraintViolationException e) {
            // The subclass catches must come before SQLException. A constraint violation and a
            // data error, such as a value too large for its column, are reported as input errors
            // naming the localized object type; every other SQL failure becomes DATABASE_ERROR.
            Utils.logException(_logger, CLS, "insertOrUpdateDocumentRef", query, e);
            throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, 
                                        new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
        } catch (SQLDataException e) {
            Utils.logException(_logger, CLS, "insertOrUpdateDocumentRef", query, e);
            throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, 
                    new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
        } catch (SQLException e) {
			Utils.logException(_logger, CLS, "insertOrUpdateDocumentRef", query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
            DBManager.close(rs);
            DBManager.close(st);
        }
        _logger.exiting(CLS, "insertOrUpdateDocumentRef"); //$NON-NLS-1$
    }
    
    public static List<DocumentRef> search(Connection conn,
            String         selectClause,
            String         fromClause, 
            String         wheres,
            String         orderClause,
            Map<Integer, String> parms,
            boolean        isFullObject,
            long           offset, 
            long           count) throws DAOException {

        // Paging: maxRows = offset + count + 1. For offset 20 and count 10 that gives 31, so the
        // inner query fetches 31 rows and the outer filter keeps ROWNUM 21 to 31, which is 11
        // rows, one beyond count.
        final String methodName = "search"; //$NON-NLS-1$
        String selects = BASE_SELECT;
        String froms = BASE_FROM;
        long maxRows = offset + count + 1;

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, selectClause, fromClause, wheres, orderClause, parms, isFullObject, offset, count }); //$NON-NLS-1$
        }
        
        // Returns null, not an empty list, when no where clause is given, so no unrestricted scan
        // is ever built.
        if (wheres == null || wheres.isEmpty()) {
            return null;
        }
        
        if (null != selectClause) {
        	// selectClause is appended right after DR.TIMESTAMP, so extra columns must start with
        	// a comma.
        	selects = BASE_SELECT + selectClause;
        }
        
        List<DocumentRef> documentrefs = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        StringBuilder query = new StringBuilder();
        
        // fromClause is appended unconditionally; callers pass an empty string when no joins are
        // needed.
        froms = BASE_FROM + fromClause;
        try {
    	    // The inner query numbers rows with ROWNUMBER in the order of orderClause (by
    	    // DOCUMENT_REF_ID when there is none), so the ROWNUM window pages in that order.
    	    if (orderClause != null && !orderClause.isEmpty()) selects = selects.replace("ORDER BY DR.DOCUMENT_REF_ID ASC", orderClause.trim());
    	    query.append("SELECT X.* FROM (");
    	    // A non-empty orderClause is used twice, inside OVER() after trimming and after the
    	    // where clause as given, so it must contain the ORDER BY keywords and begin with a
    	    // space.
    	    query.append( selects + froms + " WHERE " + wheres + (orderClause == null || orderClause.isEmpty() ? " ORDER BY DR.DOCUMENT_REF_ID ASC" : orderClause));
    	    query.append(" FETCH FIRST ").append(maxRows).append(" ROWS ONLY ");
    	    query.append(") X ");
    	    query.append("WHERE ROWNUM BETWEEN ").append(offset + 1).append(" AND ").append(maxRows);
    	   
            prepStmt = conn.prepareStatement(query.toString());
            // Keys are 1-based placeholder positions, and every value is bound with setString.
            // Each placeholder in the select, from or where text needs an entry.
            Iterator<Integer> it = parms.keySet().iterator();
            Integer i;
            while (it.hasNext()) {
                i = it.next();
                prepStmt.setString(i, parms.get(i));
                if (_logger.isLoggable(Level.FINE)) {
                    _logger.logp(Level.FINE, CLS, methodName, ", index: " + i + ", parm: " + parms.get(i));
                }
            }
            _logger.fine(query.toString());
    		
            rs = prepStmt.executeQuery();
    		
            // properties are read with one extra query per DocumentRef
            documentrefs = processMultipleResultSet(conn, rs, isFullObject, false);
    		
        } catch (SQLException e) {
            // An SQLException with vendor error code -302 produces an empty list instead of an
            // error; any other SQL failure is logged under the name doSearch and raised as
            // DATABASE_ERROR.
            if (e.getErrorCode() != -302) {
                Utils.logException(_logger, CLS, "doSearch", query.toString(), e);
                throw new DAOException(CFReason.DATABASE_ERROR);
            } else {
        	documentrefs = new ArrayList<DocumentRef>();
            }
        } finally {
            DBManager.close(rs);
            DBManager.close(prepStmt);
        }
        _logger.exiting(CLS, methodName);
        return documentrefs;
    }
    
    private static List<DocumentRef> processMultipleResultSet(Connection conn,
                                                                     ResultSet rs,
                                                                     boolean isFullObject, 
                                                                     boolean b) throws DAOException {
        // Maps each row in result order and reads DOCUMENT_REF_ID, URI and TIMESTAMP by column
        // name, so ROWNUM and any extra selected columns are ignored. Properties are loaded on the
        // same connection, which must stay open while the result set is iterated. An empty result
        // gives an empty list.
        String methodName = "processMultipleResultSet";
        List<DocumentRef> documentRefs = new ArrayList<DocumentRef>();
        try {
            while (rs.next()) {
                DocumentRef documentRef = null;
                documentRef = new DocumentRef();
                documentRef.setId(rs.getLong("DOCUMENT_REF_ID"));
                documentRef.setUri(rs.getString("URI"));
                
                documentRef.setTimestamp(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(rs, "TIMESTAMP")));               

                if ((null != documentRef) && (null != documentRef.getId())) {
                    // get properties
                	documentRef.setProperties(PropertyDAO.getAll(conn, PropertyType.DOCUMENT_REF_PROPERTY, documentRef.getId()));
                }
                documentRefs.add(documentRef);
            }
        } catch (DAOException e) {
            // Rethrown as is, so a property lookup failure keeps its own reason instead of being
            // turned into DATABASE_ERROR.
            throw e;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        return documentRefs;
    }
    
    private static DocumentRef processSingleResultSet(Connection conn,
                                                            ResultSet rs, boolean isCore) throws DAOException, SQLException {
        // Maps every row, with their properties, then returns the first one, or null when the set
        // had none.
        List<DocumentRef> docrefs = processMultipleResultSet(conn, rs, true, isCore);
        if (docrefs.size() == 0) {
            return null;
        }
        return docrefs.get(0);
    }

    
    /**
     * Returns the same FROM text that search prepends, with the DR alias that caller-built where
     * and order clauses refer to.
     */
    public static String getFrom() {
        return BASE_FROM;
    }
    
}
