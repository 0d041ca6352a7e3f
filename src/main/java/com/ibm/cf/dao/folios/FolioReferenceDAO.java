/*
 * Builds lightweight FolioReference objects from folios instead of reading a table of its own. get
 * loads one folio through the shared FolioDAO and copies four of its fields into a new reference.
 * getAllByRelatedObjectId searches RelatedObject rows for an object id and type id, then calls get
 * once per distinct folio id found. The two-argument form opens a connection, turns auto-commit
 * off and delegates to the three-argument form, then commits or rolls back and returns the
 * connection in its finally block.
 */
package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.FolioReference;
import com.ibm.cf.dao.folio.pojo.RelatedObject;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.MultivaluedMap;

/**
 * FolioReferenceDAO
 * 
 *        DAO is not data based but it is a transformation layer for creating a
 *        FolioReference from a Folio.
 * 
 */
public class FolioReferenceDAO {
  //Copyright
  public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
  
  // Logger
  private static final String CLS = FolioReferenceDAO.class.getName();
  private static final String PKG = FolioReferenceDAO.class.getPackage().getName();
  private static final Logger _logger = Logger.getLogger(PKG);

  // Class Fields
  private static final FolioDAO folioDao = new FolioDAO();
  private static final RelatedObjectDAO relatedObjectDao = new RelatedObjectDAO();

  public FolioReferenceDAO() {
  }

  public static FolioReference get(Long folioId) throws DAOException, DAOInputException {
    final String METHOD = "get";
    _logger.entering(CLS, METHOD, new Object[] {folioId});

    Folio f = folioDao.getNoAugment(folioId, true, null);
    // Only description, id, name and timestamp are copied; other folio fields are left unset on
    // the reference.
    FolioReference ref = new FolioReference();
    ref.setDescription(f.getDescription());
    ref.setId(f.getId());
    ref.setName(f.getName());
    ref.setTimestamp(f.getTimestamp());

    _logger.exiting(CLS, METHOD, ref);
    return ref;
  }

  public static List<FolioReference> getAllByRelatedObjectId(Long objectId, Long objectTypeId) throws DAOException, DAOInputException {
    final String METHOD = "getAllByRelatedObjectId";
		_logger.entering(CLS, METHOD, new Object[] {objectId, objectTypeId});
    
    List<FolioReference> results = new ArrayList<FolioReference>();
		boolean success = false;
    Connection con = null;
    
    try {
      con = DBManager.getConnection();
      // With auto-commit off, the commitOrRollback call in the finally block decides whether the
      // work is kept.
      con.setAutoCommit(false);
      
      results = FolioReferenceDAO.getAllByRelatedObjectId(objectId, objectTypeId, con);
      
      // Set only after the delegate returns, so any exception leaves it false and the finally
      // block receives false.
      success = true;
    } catch (DAOException e) {
			throw e;
    } catch (DAOInputException e) {
			throw e;
    } catch (SQLException e) {
      // SQLException can come from getConnection or setAutoCommit here; it is wrapped so callers
      // see only DAO exceptions.
      throw new DAOException(CFReason.DATABASE_ERROR, new Object[] {e});
    } finally {
      // Runs on success and on every exception, so the connection is always handed back.
      DBManager.commitOrRollback(con, success);
      DBManager.returnConnection(con);
    }
    
		_logger.exiting(CLS, METHOD, results);
    return results;
  }
  
  /*
   * Variant that works on a connection supplied by the caller, which stays in charge of
   * committing and returning it.
   */
  public static List<FolioReference> getAllByRelatedObjectId(Long objectId, Long objectTypeId, Connection con) throws DAOException, DAOInputException {
    final String METHOD = "getAllByRelatedObjectId";
		_logger.entering(CLS, METHOD, new Object[] {objectId, objectTypeId, con});
    
    // Keyed by folio id so repeated folios collapse: related objects pointing at folios 7, 7 and 9
    // give two references.
    Map<Long, FolioReference> folioMap = new HashMap<Long, FolioReference>();
    
    try {
      // build a query parameters to support search for RelatedObjects
      MultivaluedMap<String, String> criteria = new CFMultivaluedMap<>();
      // Both ids must be non-null, since toString on null throws NullPointerException.
      criteria.add("objectId", objectId.toString());
      criteria.add("objectTypeId", objectTypeId.toString());
      
      // perform the search
      SearchResponse<RelatedObject> relatedResponse = relatedObjectDao.search(con, criteria, new SearchRequest(), true);
      List<RelatedObject> relatedList = relatedResponse.getData();
      for (RelatedObject object: relatedList) {
        if (!folioMap.containsKey(object.getFolioId())) {
          // get is not given con, so each folio is read outside the caller's connection.
          FolioReference reference = get(object.getFolioId());
          folioMap.put(object.getFolioId(), reference);
          _logger.logp(Level.FINE, CLS, METHOD, "Found related Folio [{0}]", object.getFolioId());
        }
      }
    } catch (DAOException e) {
			throw e;
    } catch (DAOInputException e) {
			throw e;
    }
    
    // The list follows HashMap order, not the order of the related-object search.
    List<FolioReference> results = new ArrayList<FolioReference>(folioMap.values());
		_logger.exiting(CLS, METHOD, results);
    return results;
  }
}
