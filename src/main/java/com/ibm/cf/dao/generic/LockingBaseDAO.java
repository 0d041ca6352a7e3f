/*
 * Adds lock and unlock updates to a BaseDAO for one pojo type, whose table and column names come
 * from configuration properties keyed by pojoType. The transaction-level updateLock obtains a
 * connection, runs the connection-level updateLock, and hands the connection back with the
 * outcome. That method builds parameters from the id, query parameters and pojo, asks
 * generateLockQuery for the statement text and binds values. On a zero row count it reads the
 * object back to tell a lock conflict from a missing object. The statement only matches rows that
 * are unlocked or, when respectLockedBy is set, locked by the same LockedBy value.
 */
package com.ibm.cf.dao.generic;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.MultivaluedMap;

public abstract class LockingBaseDAO<T> extends BaseDAO<T> {

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
  private static final String CLS = LockingBaseDAO.class.getName();
  private static final String PKG = LockingBaseDAO.class.getPackage().getName();
  private static final Logger _logger = Logger.getLogger(PKG);

  /**
   * Final, so subclasses cannot change the locking flow. isUnlock clears the lock columns instead
   * of writing the pojo's values, and respectLockedBy lets the current holder of the lock through.
   */
  public final void updateLock(Long id, T pojo, MultivaluedMap<String, String> queryParameters, UUID transactionId, boolean isUnlock, boolean respectLockedBy) throws DAOException, DAOInputException {
    String methodName = "updateLock";
    _logger.entering(CLS, methodName, new Object[]{id, pojo, queryParameters, transactionId, isUnlock, respectLockedBy});
    
    Connection connection = null;
    boolean success = false;
    
    try {    
      // getConnection and returnConnection come from BaseDAO; if the update throws,
      // returnConnection still runs and receives success as false.
      connection = getConnection(transactionId);
      updateLock(connection, id, pojo, queryParameters, isUnlock, respectLockedBy);
      success = true;
      
    } catch (DAOException e) {
      // Exceptions from the inner updateLock already carry arguments rebuilt by
      // createExceptionArgs, so they pass through unchanged.
      throw e;
      
    } catch (DAOInputException e) {
      throw e;
      
    } catch (SQLException e) {
      logException(e, methodName);
      throw new DAOException(CFReason.DATABASE_ERROR);
      
    } catch (Exception e) {
      logException(e, methodName);
      throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()});
      
    } finally {
      returnConnection(transactionId, connection, success);
    }
    
    _logger.exiting(CLS, methodName);    
  }
  
  /**
   * Works on a connection the caller owns: the statement is closed here, but the connection is
   * not, and nothing is committed.
   */
  public final void updateLock(Connection connection, Long id, T pojo, MultivaluedMap<String, String> queryParameters, boolean isUnlock, boolean respectLockedBy) throws DAOException, DAOInputException {
    String methodName = "updateLock";
    _logger.entering(CLS, methodName, new Object[]{connection, id, pojo, queryParameters, isUnlock, respectLockedBy});
    
    PreparedStatement preparedStatement = null;
    String query = null;
    
    try {
      MultivaluedMap<String, Object> parameters = getParameters(id, queryParameters, pojo);
      // Must be read before generateLockQuery, because the unlock path removes LockedBy from this
      // same map. With respectLockedBy set, a map without LockedBy fails with a
      // NullPointerException that ends up as UNKNOWN_ERROR.
      String lockedBy = respectLockedBy ? ((List) parameters.get("LockedBy")).get(0).toString() : null;
      query = generateLockQuery(parameters, isUnlock, respectLockedBy);
      preparedStatement = Utilities.prepareSQLStatement(connection, query, 2, parameters);
      // Example: an unlock with respectLockedBy yields "... WHERE <Id>=? AND ( <LockedBy>=? OR
      // <LockedBy> IS NULL )", which has two markers, so lockedBy is bound at index 2.
      if (respectLockedBy) {
        // The locked by condition is the last marker of the statement
        preparedStatement.setString(countParameterMarkers(query), lockedBy);
      }
      if (preparedStatement.executeUpdate() == 0) {
        /* The update only succeeds on an unlocked object, or with respectLockedBy on one locked
         * by the same user. A zero row count means the object is either locked or does not exist.
         * 
         * Pull the object back to tell the two apart
         */  
        /* No augmentation is requested; only existence is checked */
        MultivaluedMap<String, String> augmentParms = new CFMultivaluedMap<String, String>();
        augmentParms.add("augment", "NONE");
        // Called with a null transaction id rather than on this connection.
        T tempPojo = this.get(id, augmentParms, true, null );        
        if (tempPojo != null) {          
          _logger.logp(Level.SEVERE, CLS, methodName, "ERROR: Lock conflict on object [{0}]", id);
          throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_LOCK_CONFLICT, new Object[]{id.toString()});
        } else {
          _logger.logp(Level.SEVERE, CLS, methodName, " ERROR: Unable to update object [{0}]", id);
          throw new DAOInputException(CFReason.BASE_INVALID_OBJECT, new Object[]{id.toString()} );
        }
      
      }
      
    } catch (DAOException e) {      
      // Typed exceptions, including the two thrown just above, are rethrown with the same reason
      // and with their arguments passed through createExceptionArgs along with this method's name.
      throw new DAOException(e.getReason(), createExceptionArgs(methodName, e.getArgs()));     
      
    } catch (DAOInputException e) {      
      throw new DAOInputException(e.getReason(), createExceptionArgs(methodName, e.getArgs()));
      
    } catch (SQLIntegrityConstraintViolationException e) {
      /* Special case - a constraint was violated by the submitted values
       * ...this is an incorrectly submitted argument - Bad Request */
      logException(e, methodName);
      // This catch must come before the SQLException one, since the constraint violation is a
      // subclass of it.
      throw new DAOInputException(CFReason.BASE_CONSTRAINT_VIOLATION);
      
    } catch (SQLException e) {
      logException(e, methodName);
      throw new DAOException(CFReason.DATABASE_ERROR);
      
    } catch (Exception e) {
      logException(e, methodName);
      throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()});
      
    } finally {
      DBManager.close(preparedStatement);
    }
    
    _logger.exiting(CLS, methodName);
  }
  
  /**
   * Builds the statement text only; the caller binds the values. With isUnlock it writes its own
   * UPDATE that nulls the LockedBy and LockedTimestamp columns for the id; otherwise it takes the
   * generated update and appends a lock condition.
   */
  public final String generateLockQuery(MultivaluedMap<String, Object> parameters, boolean isUnlock, boolean respectLockedBy) throws DAOInputException {
    final String methodName = "generateLockQuery";
    _logger.entering(CLS, methodName, new Object[]{parameters, isUnlock, respectLockedBy});
    StringBuffer query = new StringBuffer();

    if (isUnlock) {
      // Table and column names are configuration properties read under pojoType-prefixed keys such
      // as pojoType + ".Table".
      query.append("UPDATE " + Utilities.getPropertyValue(pojoType + ".Table"));
      query.append(" SET (" + Utilities.getPropertyValue(pojoType + ".LockedBy")).append(",").
              append(Utilities.getPropertyValue(pojoType + ".LockedTimestamp")).append(") = (NULL,NULL)");
      query.append(" WHERE " + Utilities.getPropertyValue(pojoType + ".Id")).append("=?");
      if (respectLockedBy) {
        // The locked by value is bound as a statement parameter
        query.append(" AND ( " + Utilities.getPropertyValue(pojoType + ".LockedBy")).
                append("=?");
        query.append(" OR ").append(Utilities.getPropertyValue(pojoType + ".LockedBy")).
                append(" IS NULL )");
      }
      // Remove from parameter map
      parameters.remove("LockedBy");
      parameters.remove("LockedTimestamp");
    } else {      
      // Generates the statement text for the given parameters
      query.append(Utilities.generateSQLQuery(2, pojoType, parameters));
      // On the lock path the row is updated only when it is unlocked, or, with respectLockedBy,
      // also when it is already locked by the value bound to the trailing marker.
      if (respectLockedBy) {
        // The locked by value is bound as a statement parameter
        query.append(" AND ( ").append(Utilities.getPropertyValue(pojoType + ".LockedBy")).
            append(" IS NULL OR ").append(Utilities.getPropertyValue(pojoType + ".LockedBy")).
            append(" = ?)");
      } 
      else {    
        // Only succeed if no lock is held
        query.append(" AND ( ").append(Utilities.getPropertyValue(pojoType + ".LockedBy")).
          append(" IS NULL )");
      }
    }

    _logger.exiting(CLS, methodName, query);
    return query.toString();
  }

  /**
   * Counts every '?' character in the text. updateLock uses this count as the index of the last
   * marker, which holds only while the locked-by marker comes last.
   */
  private static int countParameterMarkers(String query) {
    int count = 0;
    for (int i = 0; i < query.length(); i++) {
      if (query.charAt(i) == '?') {
        count++;
      }
    }
    return count;
  }
}
