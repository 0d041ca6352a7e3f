package com.ibm.cf.dao.logical_object;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * Check whether or not an object is cf owned. A cf owned object is one that was created and persisted
 * in our system.
 */
public class CfOwnedDAO {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
    private static final String CLS = CfOwnedDAO.class.getName(); // Class Name for Trace and Error messages
    private static final String PKG = CfOwnedDAO.class.getPackage().getName();
    private static final CFMLogger _logger = CFMLogger.getLogger(CfOwnedDAO.PKG);

    /**
     * Insert an object into CFFACT.CF_OWNED to indicate that cf owns the object, that object has already
     * been created and persisted into the system.
     * @param conn
     * @param objectId
     * @param objectType object stereotype of the OBJECT_TYPE lookup
     * @return
     * @throws DAOException
     * @throws DAOInputException if stereotype is not found.
     */
    public static boolean insert(Connection conn, Long objectId, String objectType) throws DAOException, DAOInputException {
        final String _method = "insert";
        // The stereotype is resolved before any SQL runs, so an unknown type fails with
        // DAOInputException and nothing is inserted.
        GenericTypePOJO gtp = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.OBJECT_TYPE, objectType);
        if(gtp == null) {
            throw new DAOInputException(CFReason.STEREOTYPE_NOT_VALID, new Object[] { objectType } );
        }
        PreparedStatement stmt = null;
        boolean success = false;
        final String query = "INSERT INTO CFFACT.CF_OWNED (OBJECT_ID, OBJECT_TYPE_ID) VALUES (?,?)";
        try{
            stmt = conn.prepareStatement(query);
            stmt.setLong(1, objectId);
            stmt.setLong(2, gtp.getId());
            // success only becomes true when execute returns without an SQLException; otherwise a
            // DAOException is thrown, so this method never returns false.
            stmt.execute();
            success = true;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, _method, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(stmt);
        }
        return success;
    }

    /**
     * This object is owned by Case Foundation.
     * Can throw exception if stereotype not found.
     * @param conn
     * @param objectId
     * @param objectStereotype
     */
    public static boolean isCfOwned(Connection conn, BigInteger objectId, String objectStereotype) throws DAOException, DAOInputException{
        GenericTypePOJO gtp = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.OBJECT_TYPE, objectStereotype);
        if (gtp == null) {
            throw new DAOInputException(CFReason.STEREOTYPE_NOT_VALID, new Object[] { objectStereotype } );
        }

        Set<BigInteger> objIdSet = new HashSet<BigInteger>();
        objIdSet.add(objectId);
        Map<BigInteger, Boolean> hRet = getCfOwnedFlags(conn, objIdSet, gtp.getId());
        // The result map holds only owned ids, so membership, not the mapped value, is the answer.
        return hRet.containsKey(objectId);
    }

    /**
     * This object is owned by Case Foundation.
     * @param conn
     * @param objectId
     * @param objectType
     * @return
     */
    public static boolean isCfOwned(Connection conn, BigInteger objectId, Long objectType) throws DAOException, DAOInputException {
        // objectType is taken to be an OBJECT_TYPE id already, so no stereotype check is made.
        Set<BigInteger> objIdSet = new HashSet<BigInteger>();
        objIdSet.add(objectId);
        Map<BigInteger, Boolean> hRet = getCfOwnedFlags(conn, objIdSet, objectType);
        return hRet.containsKey(objectId);
    }

    /**
     * This object is owned by Case Foundation. cf owned objects will be mapped in the map to true;
     * cf not owned objects are not present in the map.
     * Can throw exception if stereotype not found.
     * @param conn
     * @param objIds
     * @param objectStereotype to determine whether object is cf owned or not.
     * @return Map<OBJECT_ID, Flag>
     */
    public static Map<BigInteger, Boolean> getCfOwnedFlags(Connection conn, Collection<BigInteger> objIds,
            String objectStereotype) throws DAOException, DAOInputException {
        GenericTypePOJO gtp = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.OBJECT_TYPE, objectStereotype);
        if(gtp == null) {
            throw new DAOInputException(CFReason.STEREOTYPE_NOT_VALID, new Object[] { objectStereotype } );
        }
        return getCfOwnedFlags(conn, objIds, gtp.getId());
    }

    /**
     * This object is owned by Case Foundation. cf owned objects will be mapped in the map to true;
     * cf not owned objects are not present in the map.
     * @param conn
     * @param objIds
     * @param objectType
     * @return
     */
    public static Map<BigInteger, Boolean> getCfOwnedFlags(Connection conn, Collection<BigInteger> objIds,
            Long objectType) throws DAOException, DAOInputException {
        final String _method = "getCfOwnedFlags";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, _method, new Object[]{objectType, String.valueOf(objIds)});
        }
        HashMap<BigInteger, Boolean> hRet = new HashMap<>();
        // Null or empty input returns an empty map without touching the database, which also
        // avoids building an invalid "in ()" clause.
        if (objIds == null || objIds.size() < 1) {
            return hRet;
        }

        // Construct the query to get the CFFACT.CF_OWNED objects of the selected type.
        StringBuilder sb = new StringBuilder(); // Constructs the actual SQL string for the prepared statement
        // One placeholder is added per element of objIds, so a very large collection produces a
        // long statement and may exceed a database's parameter limit.
        sb.append("SELECT OBJECT_ID FROM CFFACT.CF_OWNED WHERE OBJECT_TYPE_ID=? AND OBJECT_ID in (");

        String comma = ""; // Starts as "", after first pass, switches to ","
        // For three ids the clause becomes "in (?,?,?)", which with the type makes four bind
        // parameters.
        for (int i = 0; i < objIds.size(); i++) {
            sb.append(comma);
            sb.append("?");
            comma = ",";
        }
        sb.append(")");

        if (_logger.isLoggable(Level.FINEST)) {
            _logger.logp(Level.FINEST, CLS,_method, "SQL={0}", sb.toString());
        }

        // Execute the prepared statement
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Bind the parameters, then loop through the result set and populate the results map
            stmt = conn.prepareStatement(sb.toString());
            // Parameter 1 is the type id, so the object ids bind from index 2 up to objIds.size()
            // + 1.
            int idx = 1; // Parm 1 is the object type
            stmt.setLong(idx, objectType);
            Iterator<BigInteger> iter = objIds.iterator();
            while (iter.hasNext()) {
                idx++;
                // longValue silently keeps only the low 64 bits, so an id outside the long range
                // binds as a different number.
                stmt.setLong(idx, iter.next().longValue());
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Each id read back is wrapped in a new BigInteger; lookups by the caller's keys
                // work because BigInteger compares by value.
                hRet.put(BigInteger.valueOf(rs.getLong(1)), true);
            }
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, _method, sb.toString(), e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(stmt);
            DBManager.close(rs);
        }

        _logger.exiting(CLS, _method, hRet);
        return  hRet;
    }
}
