package com.ibm.cf.dao.entity;

import com.ibm.cf.CFReason;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.account.pojo.Account;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.entity.pojo.ResolvedEntities;
import com.ibm.cf.dao.entity.pojo.ResolvedEntity;
import com.ibm.cf.dao.event.pojo.Event;
import com.ibm.cf.dao.group.pojo.Group;
import com.ibm.cf.dao.object.pojo.PhysicalObject;
import com.ibm.cf.dao.party.NameDAO;
import com.ibm.cf.dao.party.pojo.NamePOJO;
import com.ibm.cf.dao.party.pojo.NamesPOJO;
import com.ibm.cf.dao.party.pojo.PartyPOJO;
import com.ibm.cf.dao.transaction.pojo.Transaction;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data Access Layer for Entity objects
 */
public class EntityDAO {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n";


    private static final String CLS = EntityDAO.class.getName();
    private static final Logger _logger = Logger.getLogger(EntityDAO.class.getPackage().getName());

    // Constants
    private static final String BASE_SELECT = "SELECT A.ENTITY_REF_ID, A.ENTITY_REFERENCE, A.OBJECT_ID, B.STEREOTYPE AS OBJECT_TYPE, C.STEREOTYPE AS SYSTEM_TYPE, A.OBJECT_TYPE_ID, A.SYSTEM_TYPE_ID ";
    private static final String BASE_FROM   = "FROM CFFACT.RESOLVED_ENTITY_REF A INNER JOIN CFFACT.OBJECT_TYPE B ON A.OBJECT_TYPE_ID = B.OBJECT_TYPE_ID INNER JOIN CFFACT.SYSTEM_TYPE C ON A.SYSTEM_TYPE_ID = C.SYSTEM_TYPE_ID ";
    private static final String BASE_WHERE  = "WHERE A.OBJECT_ID = ? AND B.STEREOTYPE = ?";
    private static final String BASE_WHERE_REF  = "WHERE A.ENTITY_REFERENCE IN (?)";

    /**
     * Find the Resolved Entity that matches this specified ObjectRef
     * @param locale - The reference locale.
     * @param objectRef - The base object
     * @return ResolvedEntities - The associated resolved entity(s)
     * @throws DAOException
     */
    public static ResolvedEntities get(ULocale locale, ObjectRef objectRef)
            throws DAOException {
        String methodName = "get";

        Connection conn = null;
        try {
            conn = DBManager.getConnection();
            // Auto-commit must be off before delegating, because processMultipleResultSet checks
            // for it. The finally block then commits or rolls back this connection and returns it
            // to the pool.
            conn.setAutoCommit(false);
            return get(conn, locale, objectRef);
        } catch (SQLException sqle) {
            Utils.logException(_logger, CLS, methodName, null, sqle);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
        	CFReason cfr = CFReason.UNKNOWN_ERROR;
        	cfr.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR);
		} finally {
        	// This runs on success and on failure alike, so even a read-only lookup ends its
        	// transaction before the connection goes back to the pool.
        	DBManager.commitOrRollback(conn, true);
            DBManager.returnConnection(conn);
        }
    } // End of get (object one arg)

    /**
     * Find the Resolved Entity that matches this specified ObjectRef
     * @param conn - The database connection.
     * @param locale - The reference locale.
     * @param objectRef - The base object
     * @return ResolvedEntities - The associated resolved entity(s)
     * @throws DAOException
     */
    public static ResolvedEntities get(Connection conn, ULocale locale,
            ObjectRef objectRef) throws DAOException {
        // Callers that pass their own connection must already have turned auto-commit off. This
        // method only closes its own statement and result set, and leaves the connection and its
        // transaction to the caller.
        String methodName = "get";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, locale, objectRef});
        }

        // This stays null when the reference matches neither a resolved entity row nor a base
        // object. Callers receive null, not an empty ResolvedEntities.
        ResolvedEntities results = null;
        List<ResolvedEntity> entities = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        String query = null;
        String entityReference = null;

        try {
            // Find out the entity reference
            ResolvedEntity entity = getResolvedEntityByRef(conn, locale, objectRef);
            if (entity != null) {
                entityReference = entity.getEntityReference();
                // A missing or empty entity reference leaves entities null, so the method returns
                // null even though a matching row was found.
                if (entityReference != null && entityReference.length() > 0) {
                    // Build up our query
                    query = BASE_SELECT;
                    query += BASE_FROM;
                    // The single placeholder is bound to the one reference string. This returns
                    // every resolved row that shares that reference, including the row just found,
                    // so each entity linked to the same reference comes back together.
                    query += BASE_WHERE_REF;
                    prepStmt = conn.prepareStatement(query);
                    prepStmt.setString(1, entityReference);
                    _logger.fine(query);

                    // Execute our query
                    rs = prepStmt.executeQuery();
                    entities = processMultipleResultSet(conn, locale, rs);
                }
            } else { // Entity not found using objectRef
                // Use ObjectRef as an entity
                entity = getBaseObjectAsEntity(conn, locale, objectRef);
                if (entity != null) {
                    entities = new ArrayList<ResolvedEntity>(
                            Arrays.asList(entity));
                }
            }
            if (entities != null) {
                results = new ResolvedEntities();
                results.setResolvedEntities(entities);
            }
        } catch (SQLException sqle) {
            Utils.logException(_logger, CLS, methodName, query, sqle);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (DAOInputException ie) {
        	// This arises from getBaseObjectAsEntity when the object type has no OBJECT_TYPE
        	// stereotype row. The message is passed on to the caller's exception.
        	CFReason.UNKNOWN_STEREOTYPE.log(new Object[]{ie.getLocalizedMessage()}, ie, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_STEREOTYPE, new Object[]{ie.getLocalizedMessage()});
		} finally {
            DBManager.close(rs);
            DBManager.close(prepStmt);
        }

        _logger.exiting(CLS, methodName, results);
        return(results);
    } // End of get (object two arg)

    /**
     * Find the resolved entity rows of the specified object
     * @param objectId - The object id
     * @param objectType - The object type
     * @return List<ResolvedEntity> - The rows of CFFACT.RESOLVED_ENTITY_REF for the object, empty if it
     *         is not resolved to any entity
     * @throws DAOException
     */
    public static List<ResolvedEntity> getByObjectRef(Long objectId, ObjectType objectType)
            throws DAOException {
        return getByQuery("getByObjectRef", BASE_WHERE, objectId, objectType.value());
    } // End of getByObjectRef

    /**
     * Find the resolved entity rows that share the specified entity reference
     * @param entityReference - The entity reference
     * @return List<ResolvedEntity> - The rows of CFFACT.RESOLVED_ENTITY_REF with that reference
     * @throws DAOException
     */
    public static List<ResolvedEntity> getByEntityReference(String entityReference)
            throws DAOException {
        return getByQuery("getByEntityReference", BASE_WHERE_REF, entityReference);
    } // End of getByEntityReference

    /**
     * Runs BASE_SELECT with the given WHERE clause on a connection of its own.
     */
    private static List<ResolvedEntity> getByQuery(String methodName, String where, Object... parms)
            throws DAOException {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, parms);
        }
        List<ResolvedEntity> entities = null;
        Connection conn = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        String query = BASE_SELECT + BASE_FROM + where;
        try {
            conn = DBManager.getConnection();
            conn.setAutoCommit(false);
            prepStmt = conn.prepareStatement(query);
            for (int i = 0; i < parms.length; i++) {
                prepStmt.setObject(i + 1, parms[i]);
            }
            _logger.fine(query);
            rs = prepStmt.executeQuery();
            entities = processMultipleResultSet(conn, null, rs);
        } catch (SQLException sqle) {
            Utils.logException(_logger, CLS, methodName, query, sqle);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(prepStmt);
            DBManager.commitOrRollback(conn, true);
            DBManager.returnConnection(conn);
        }
        _logger.exiting(CLS, methodName, entities);
        return(entities);
    } // End of getByQuery

    /**
     * Count, for each of the specified objects, the objects resolved to the same entity as it
     * (itself included)
     * @param objectType - The object type stereotype
     * @param objectIds - The object ids
     * @return Map<Long, Long> - object id to count; objects not resolved to an entity have no entry
     * @throws DAOException
     */
    public static Map<Long, Long> getCounts(String objectType, List<Long> objectIds)
            throws DAOException {
        String methodName = "getCounts";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { objectType, objectIds });
        }
        Map<Long, Long> counts = new HashMap<Long, Long>();
        Connection conn = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        StringBuilder query = new StringBuilder("SELECT A.OBJECT_ID, COUNT(*) FROM CFFACT.RESOLVED_ENTITY_REF A ");
        query.append("INNER JOIN CFFACT.OBJECT_TYPE B ON A.OBJECT_TYPE_ID = B.OBJECT_TYPE_ID ");
        query.append("INNER JOIN CFFACT.RESOLVED_ENTITY_REF C ON A.ENTITY_REFERENCE = C.ENTITY_REFERENCE ");
        query.append("WHERE B.STEREOTYPE = ? AND A.OBJECT_ID IN (");
        for (int i = 0; i < objectIds.size(); i++) {
            query.append(i == 0 ? "?" : ",?");
        }
        query.append(") GROUP BY A.OBJECT_ID");
        try {
            conn = DBManager.getConnection();
            prepStmt = conn.prepareStatement(query.toString());
            int pos = 1;
            prepStmt.setString(pos++, objectType);
            for (Long objectId : objectIds) {
                prepStmt.setLong(pos++, objectId);
            }
            _logger.fine(query.toString());
            rs = prepStmt.executeQuery();
            while (rs.next()) {
                counts.put(rs.getLong(1), rs.getLong(2));
            }
        } catch (SQLException sqle) {
            Utils.logException(_logger, CLS, methodName, query.toString(), sqle);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(prepStmt);
            DBManager.returnConnection(conn);
        }
        _logger.exiting(CLS, methodName, counts);
        return(counts);
    } // End of getCounts

    /**
     * Find the Resolved Entity that matches this specified ObjectRef
     * @param conn - The database connection.
     * @param locale - The reference locale.
     * @param objectRef - The base object
     * @return ResolvedEntity - The associated resolved entity
     * @throws DAOException
     */
    private static ResolvedEntity getResolvedEntityByRef(Connection conn,
            ULocale locale, ObjectRef objectRef) throws DAOException {
        String methodName = "getResolvedEntityByRef";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, locale, objectRef});
        }

        ResolvedEntity result = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        String query = null;

        try {
            // Build up our query
            query = BASE_SELECT;
            query += BASE_FROM;
            query += BASE_WHERE;
            prepStmt = conn.prepareStatement(query);
            // The object type's string value is compared with the OBJECT_TYPE stereotype column,
            // so the two must spell the type identically.
            prepStmt.setLong(1, objectRef.getObjectID());
            prepStmt.setString(2, objectRef.getObjectType().value());
            _logger.fine(query);

            // Execute our query
            rs = prepStmt.executeQuery();
            result = processSingleResultSet(conn, locale, rs);
        } catch (SQLException sqle) {
            Utils.logException(_logger, CLS, methodName, query, sqle);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(prepStmt);
        }

        _logger.exiting(CLS, methodName, result);
        return(result);
    } // End of getResolvedEntityByRef

    /**
     * Process a single result set.
     * @param conn - The database connection.
     * @param locale - The reference locale
     * @param rs - The result set to process
     * @return ResolvedEntity - The resulting resolved entity
     * @throws DAOException
     * @throws SQLException
     */
    private static ResolvedEntity processSingleResultSet(Connection conn,
            ULocale locale, ResultSet rs) throws DAOException, SQLException {
        List<ResolvedEntity> entities = processMultipleResultSet(conn, locale, rs);
        // Only the first row is kept. The query has no ORDER BY, so if several rows match, the
        // database decides which one is first.
        if (entities.size() > 0) {
            return(entities.get(0));
        }
        return(null);
    }  // End of processSingleResultSet

    /**
     * Process a potential set of result set.
     * @param conn - The database connection.
     * @param locale - The reference locale
     * @param rs - The result set to process
     * @return List<ResolvedEntity> - The resulting list of resolved entities
     * @throws DAOException
     * @throws SQLException
     */
    private static List<ResolvedEntity> processMultipleResultSet(Connection conn,
            ULocale locale, ResultSet rs) throws DAOException, SQLException {

        // Each row below runs a further query on the same connection while this result set is
        // still open. Auto-commit is therefore required to be off, so that a commit cannot close
        // the open cursor mid-loop.
        DBManager.checkAutoCommitDisabled(conn);
        
        List<ResolvedEntity> entities = new ArrayList<ResolvedEntity>();

        while (rs.next()) {
            ResolvedEntity entity = new ResolvedEntity();
            // Column order here must match BASE_SELECT. The trailing OBJECT_TYPE_ID and
            // SYSTEM_TYPE_ID columns are not read.
            int pos = 1;
            entity.setId(DBManager.getLong(rs, pos++));
            entity.setEntityReference(DBManager.getString(rs, pos++));
            entity.setObjectId(DBManager.getLong(rs, pos++));
            entity.setObjectType(DBManager.getString(rs, pos++));
            entity.setSystemType(DBManager.getString(rs, pos++));
            ObjectRef objectRef = new ObjectRef(entity.getObjectId(),
                    ObjectType.fromValue(entity.getObjectType().getValue()));
            String objectName = getBaseObjectName(conn, locale, objectRef);
            // An empty name is treated like no name, so objectName stays unset instead of being
            // set to "".
            if (objectName != null && objectName.length() > 0) {
                entity.setObjectName(objectName);
            }
            entities.add(entity);
        }
        return(entities);
    } // End of processMultipleResultSet

    /**
     * Create an API Resolved Entity out of the specified base object
     * @param locale - The reference locale.
     * @param objectRef - The base object
     * @return ResolvedEntity - The resulting resolved entity
     * @throws DAOException
     */
    private static ResolvedEntity getBaseObjectAsEntity(Connection conn,
            ULocale locale, ObjectRef objectRef) throws DAOException, DAOInputException, SQLException {
        String methodName = "getBaseObjectAsEntity";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, locale, objectRef});
        }

        ResolvedEntity result = null;
        String objectName = null;

        // Get the object name of the base object
        if ((objectName = getBaseObjectName(conn, locale, objectRef)) != null) {
            GenericTypePOJO genericObjectType =
            		GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.OBJECT_TYPE, objectRef.getObjectType().value());
            if (genericObjectType == null) {
                // This exception is declared separately from DAOException so that get can report
                // it as UNKNOWN_STEREOTYPE with the offending value.
                throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[]{objectRef.getObjectType().value(), StereotypeLookupType.OBJECT_TYPE.getTable()});
            }
            result = new ResolvedEntity();

            result.setObjectId(objectRef.getObjectID());
            // The type stored is the stereotype from the lookup table. No id or entity reference
            // is set, because no resolved-entity row exists.
            result.setObjectType(genericObjectType.getStereotype());

            // Check if an objectName was found
            if (objectName.length() > 0) {
                result.setObjectName(objectName);
            }
        }

        _logger.exiting(CLS, methodName, result);
        return(result);
    } // End of getBaseObjectAsEntity

    /**
     * Determine if this specified base object reference can be found in
     * underlying base object tables. If so return the object name.
     * @param locale - The reference locale.
     * @param objectRef - The base object
     * @return String - The base object name
     * @throws DAOException
     */
    private static String getBaseObjectName(Connection conn, ULocale locale,
            ObjectRef objectRef) throws DAOException {
        String methodName = "getBaseObjectName";

        String result = null;
        Object o = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        // Dynamically Set Up Query
        String query = null;
        // Each supported type selects id and then name. PARTY selects only the id, because its
        // name comes from NameDAO. Any other type leaves o null, and the method returns null
        // without querying.
        switch(objectRef.getObjectType()) {
        case ACCOUNT:
            query = "SELECT ACCOUNT_ID, NAME FROM CFFACT.ACCOUNT WHERE ACCOUNT_ID = ?";
            o = new Account();
            break;

        case EVENT:
            query = "SELECT EVENT_ID, NAME FROM CFFACT.EVENT WHERE EVENT_ID = ?";
            o = new Event();
            break;

        case GROUP:
            query = "SELECT GROUP_ID, NAME FROM CFFACT.GEN_GROUP WHERE GROUP_ID = ?";
            o = new Group();
            break;

        case PHYSICAL_OBJECT:
            query = "SELECT OBJECT_ID, NAME FROM CFFACT.PHYSICAL_OBJECT WHERE OBJECT_ID = ?";
            o = new PhysicalObject();
            break;

        case TRANSACTION:
            query = "SELECT A.TRANSACTION_ID, B.NAME FROM CFFACT.TRANSACTION_RECORDS A INNER JOIN CFFACT.TRANSACTION_TYPE B ON A.TRANSACTION_TYPE_ID = B.TRANSACTION_TYPE_ID WHERE A.TRANSACTION_ID = ?";
            o = new Transaction();
            break;

        case PARTY:
            query = "SELECT PARTY_ID FROM CFFACT.PARTY WHERE PARTY_ID = ?";
            o = new PartyPOJO();
            break;

        // An unlisted object type is reported as not found, not as an error.
        default:
            break;
        }

        try {
            // Determine the objectType and parse the sql accordingly
            if (o != null) {
                _logger.fine(query);
                stmt = conn.prepareStatement(query);
                stmt.setLong(1, objectRef.getObjectID());

                // Execute our query
                rs = stmt.executeQuery();

                if (rs.next()) {
                    // Object was found, if o instanceof Party then retrieve Party Name
                    result = "";
                    String legalName = null, givenName = null;
                    int pos = 1;
                    if (o instanceof PartyPOJO) {
                        // The party id is read from column 1, which is the only column in the
                        // PARTY query.
                        NamesPOJO namesPOJO = NameDAO.getByPartyId(conn, DBManager.getLong(rs, pos));
                        if (namesPOJO != null) {
                            List<NamePOJO> names = namesPOJO.getNames();
                            for (NamePOJO name : names) {
                                // If a legal name exists, that is the one to
                                // use
                                if ("legal".equals(name.getPartyNameType())) {
                                    legalName = name.getPartyNameText();
                                    continue; // for loop
                                }
                                // Next, if a given name exists, that is the
                                // one to use
                                if ("givenname".equals(name.getPartyNameType())) {
                                    givenName = name.getPartyNameText();
                                    continue; // for loop
                                }

                                // if name is empty, then use whatever name
                                // has been selected first
                                if (result.length() == 0) {
                                    // If the chosen text is null, result becomes null, and the
                                    // object then reads as not found.
                                    result = name.getPartyNameText();
                                }
                            }

                            // If legal name then use that first
                            if (legalName != null) {
                                result = legalName;
                            }
                            // If given name then use that second
                            else if (givenName != null) {
                                result = givenName;
                            }
                        }
                    } else { // All other Objects --> Get the name from the result set
                        // pos + 1 is column 2, the NAME column of every non-party query. A null
                        // name leaves result as "", meaning found but unnamed.
                        String name = DBManager.getString(rs, pos + 1);
                        if (name != null) {
                            result = name;
                        }
                    }
                }
            }
        } catch (SQLException sqle) {
            Utils.logException(_logger, CLS, methodName, query, sqle);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(stmt);
        }

        return(result);
    } // End of getBaseObjectName

}
