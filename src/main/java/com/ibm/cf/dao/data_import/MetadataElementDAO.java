/*
 * Reads and writes rows of CFCONFIG.METADATA_ELEMENT in two shapes. One is flat "lite" objects,
 * each carrying stereotype names and a has-children flag, so a tree can be browsed one level at a
 * time. The other is full objects linked into a parent, child and focal-element graph for one
 * system, which can be edited and saved back. Most public methods come in pairs: one borrows a
 * pooled connection, turns auto-commit off and ends the transaction, and the other runs on a
 * caller's Connection and does the work. Saving writes parents before children and resolves focal
 * references in a second pass. Deleting removes children before their parent.
 */
package com.ibm.cf.dao.data_import;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.data_import.pojo.MetadataElementLitePOJO;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.metadatacache.MetadataCache;
import com.ibm.cf.dao.metadatacache.MetadataCacheException;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOHandler;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * Data access object for metadata elements.
 * 
 */
public class MetadataElementDAO
{
  //=======================================================
  // CONSTANTS
  //=======================================================
  
  public static final String COPYRIGHT = "\n\n" +
      "Licensed Materials - Property of IBM\n\n" +
      "PID 5725-P56\n\n" +
      "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" +
      "US Government Users Restricted Rights - Use, duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract with\n" +
      "IBM Corp.\n\n";

  /**
   * Fully qualified class name, passed to the logger as the source class of every entering,
   * exiting and exception record.
   */
  private static final String CLS = MetadataElementDAO.class.getName();
  private static final String PKG = MetadataElementDAO.class.getPackage().getName();
  /**
   * Named after the package, so every class asking for a logger with this name shares the same
   * instance and level settings.
   */
  private static final Logger _logger = Logger.getLogger(PKG);
  
  
  /**
   * Reads the top-level lite elements of one system inside its own transaction and delegates the
   * work to the Connection overload.
   */
  public static Collection<MetadataElementLitePOJO> getLiteMetadataElementsBySystemID(Long system_id) throws DAOException {
    String methodName = "getLiteMetadataElementsBySystemID";
    if (_logger.isLoggable(Level.FINER))
      _logger.entering(CLS, "getLiteMetadataElementsBySystemID", new Object[] {system_id});
    
    Collection<MetadataElementLitePOJO> result = null;
    // Set to true only after the inner call returns, so any exception reaching the finally block
    // rolls the transaction back instead of committing it.
    boolean success = false;
    Connection conn = null;
    try {
      conn = DBManager.getConnection();
      // Keeps the nested lookups, including the per-element queries and the GenericTypeDAO calls,
      // in one transaction that commitOrRollback ends.
      conn.setAutoCommit(false);
      
      result = getLiteMetadataElementsBySystemID(conn, system_id);
      
      success = true;
    }
    catch(SQLException e) {
      Utils.logException(_logger, CLS, methodName, null, e);
      throw new DAOException(CFReason.DATABASE_ERROR);
    }
    finally {
      // Runs on both the normal and the exception path, so the connection is always returned with
      // its transaction ended. A DAOException thrown by the inner call skips the catch but still
      // passes through here.
      DBManager.commitOrRollback(conn, success);
      DBManager.returnConnection(conn);
    }
    
    _logger.exiting(CLS, "getLiteMetadataElementsBySystemID", result);
    return result;
  }
  
  /**
   * Returns only the elements whose PARENT_ELEMENT_ID is NULL for the given system. Deeper levels
   * are fetched on demand through getChildrenLiteMetadataElementByID, using the has-children flag
   * each returned element carries. The result is empty when the system has no rows.
   */
  public static Collection<MetadataElementLitePOJO> getLiteMetadataElementsBySystemID(Connection conn, Long system_id) throws DAOException {
    String methodName = "getLiteMetadataElementsBySystemID";
    if (_logger.isLoggable(Level.FINER))
      _logger.entering(CLS, "getLiteMetadataElementsBySystemID", new Object[] {conn, system_id});
    
    ArrayList<MetadataElementLitePOJO> topParents = new ArrayList<MetadataElementLitePOJO>();
    
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    
    try {
      // Query for metadata elements belonging to the specified system ID
      // Get all top level (parent of NULL) as parent
      String queryStr = "SELECT METADATA_ELEMENT_ID FROM CFCONFIG.METADATA_ELEMENT" +
      		              " WHERE SYSTEM_ID = ? AND PARENT_ELEMENT_ID IS NULL";
      pstmt = conn.prepareStatement(queryStr);
      // setLong takes a primitive, so a null system_id fails here with an unboxing error before
      // any query runs.
      pstmt.setLong(1, system_id);
      
      rs = pstmt.executeQuery();
      
      // Each id is resolved by a separate call that runs its own row query and child probe. Two
      // top-level rows cost one listing query plus two queries each, five in all.
      while(rs.next()) {
        long element_id = rs.getLong("METADATA_ELEMENT_ID");
        MetadataElementLitePOJO element = getLiteMetadataElementByID(conn, element_id);
        // getLiteMetadataElementByID returns null when the row is gone by the time it is re-read,
        // and such ids are simply left out of the list.
        if(element != null)
          topParents.add(element);
      }
    }
    catch(SQLException e) {
      Utils.logException(_logger, CLS, methodName, null, e);
      throw new DAOException(CFReason.DATABASE_ERROR);
    }
    finally {
      // The result set is closed before its statement. Both calls run even after a failure,
      // because the variables start as null.
      DBManager.close(rs);
      DBManager.close(pstmt);
    }
    
    if (_logger.isLoggable(Level.FINER))
      _logger.exiting(CLS, "getLiteMetadataElementsBySystemID");
    
    return topParents;
  }
  
  /**
   * Builds one lite element from its row and sets has-children from a one-row probe of rows naming
   * it as parent. Returns null when no row has this id, and in that case no probe is run. Both
   * statements and result sets are closed in the finally block.
   */
  public static MetadataElementLitePOJO getLiteMetadataElementByID(Connection conn, Long elementId) throws DAOException {
    String methodName = "getMetadataElementsByID";
    if (_logger.isLoggable(Level.FINER))
      _logger.entering(CLS, "getMetadataElementsByID", new Object[] {conn, elementId});
    
    MetadataElementLitePOJO element = null;
    
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    
    PreparedStatement pstmt_children = null;
    ResultSet rs_children = null;
    try {
      String queryStr = "SELECT * FROM CFCONFIG.METADATA_ELEMENT" +
                            " WHERE METADATA_ELEMENT_ID = ?";
      pstmt = conn.prepareStatement(queryStr);
      pstmt.setLong(1, elementId);
      
      rs = pstmt.executeQuery();
      
      if(rs.next()) {
        element = new MetadataElementLitePOJO();
      
        // The id comes from the argument, not the row; the two are equal because the query
        // filtered on it.
        element.setId(elementId);
        element.setName(rs.getString("NAME"));
        element.setQualified_identifier(rs.getString("QUALIFIED_IDENTIFIER"));
        // A NULL datatype column leaves the datatype unset; otherwise the id is turned into a
        // stereotype name through GenericTypeDAO.
        long datatype = rs.getLong("METADATA_ELEMENT_DATATYPE_ID");
        if(!rs.wasNull())
          element.setDatatype(GenericTypeDAO.getByID(conn, StereotypeLookupType.METADATA_ELEMENT_DATATYPE, datatype).getStereotype());
        // JDBC getInt returns 0 for SQL NULL, so wasNull must be checked right after each read to
        // tell a stored 0 from a missing value. For example, a NULL SEQUENCE reads as 0, wasNull
        // is true, and the sequence is reset to null.
        element.setSequence(rs.getInt("SEQUENCE"));
        if(rs.wasNull()) 
          element.setSequence(null);
        element.setSequence_band(rs.getInt("SEQUENCE_BAND"));
        if(rs.wasNull()) 
          element.setSequence_band(null);
        element.setFocal_element_id(rs.getLong("FOCAL_ELEMENT_ID"));
        if(rs.wasNull())
          element.setFocal_element_id(null);
        
        // The element type is looked up without a NULL check, unlike the datatype above.
        element.setStereotype(GenericTypeDAO.getByID(conn, StereotypeLookupType.METADATA_ELEMENT_TYPE, rs.getLong("METADATA_ELEMENT_TYPE_ID")).getStereotype());
        
        element.setMin_cardinality(rs.getInt("MIN_CARDINALITY"));
        if(rs.wasNull()) 
          element.setMin_cardinality(null);
        element.setMax_cardinality(rs.getLong("MAX_CARDINALITY"));
        if(rs.wasNull())
          element.setMax_cardinality(null);
        element.setScale(rs.getInt("SCALE"));
        if(rs.wasNull())
          element.setScale(null);
        // getBoolean yields false for SQL NULL, and no wasNull check follows, so NULL and false
        // read the same.
        element.setRead_only(rs.getBoolean("READ_ONLY"));
        
        // Set has children
        queryStr = "SELECT * FROM CFCONFIG.METADATA_ELEMENT" +
            " WHERE PARENT_ELEMENT_ID = ? FETCH FIRST ROW ONLY";
        // FETCH FIRST ROW ONLY stops after one match, so the probe answers yes or no without
        // reading every child.
        pstmt_children = conn.prepareStatement(queryStr);
        pstmt_children.setLong(1, elementId);
        
        rs_children = pstmt_children.executeQuery();
        
        // The flag is set only when a child exists; otherwise it keeps whatever default
        // MetadataElementLitePOJO gives it.
        if(rs_children.next()) {
          element.setHas_children(true);
        }
      }
    }
    catch(SQLException e) {
      Utils.logException(_logger, CLS, methodName, null, e);
      throw new DAOException(CFReason.DATABASE_ERROR);
    }
    finally {
      DBManager.close(rs);
      DBManager.close(pstmt);
      DBManager.close(rs_children);
      DBManager.close(pstmt_children);
    }
    
    _logger.exiting(CLS, "getMetadataElementsByID");
    return element;
  }
  
  /**
   * Transaction-owning wrapper for the child listing, with the same connection, commit and
   * rollback handling as the system-level wrapper above.
   */
  public static Collection<MetadataElementLitePOJO> getChildrenLiteMetadataElementByID(Long elementId) throws DAOException {
    String methodName = "getChildrenMetadataElementsByID";
    if (_logger.isLoggable(Level.FINER))
      _logger.entering(CLS, "getChildrenMetadataElementsByID", new Object[] {elementId});
    
    Collection<MetadataElementLitePOJO> result = null;
    boolean success = false;
    Connection conn = null;
    try {
      conn = DBManager.getConnection();
      conn.setAutoCommit(false);
      
      result = getChildrenLiteMetadataElementByID(conn, elementId);
      
      success = true;
    }
    catch(SQLException e) {
      Utils.logException(_logger, CLS, methodName, null, e);
      throw new DAOException(CFReason.DATABASE_ERROR);
    }
    finally {
      DBManager.commitOrRollback(conn, success);
      DBManager.returnConnection(conn);
    }
    
    _logger.exiting(CLS, "getChildrenMetadataElementsByID", result);
    return result;
  }
  
  /**
   * Lists the direct children of one element as lite objects, mapping columns the same way as
   * getLiteMetadataElementByID, and probes each child for children of its own. An element with no
   * children gives an empty list, not null.
   */
  public static Collection<MetadataElementLitePOJO> getChildrenLiteMetadataElementByID(Connection conn, Long elementId) throws DAOException {
    String methodName = "getChildrenMetadataElementsByID";
    if (_logger.isLoggable(Level.FINER))
      _logger.entering(CLS, "getChildrenMetadataElementsByID", new Object[] {conn, elementId});
    
    ArrayList<MetadataElementLitePOJO> elements = new ArrayList<MetadataElementLitePOJO>();
    
    PreparedStatement pstmt = null;
    PreparedStatement pstmt2 = null;
    ResultSet rs = null;
    ResultSet rs2 = null;
    try {
      String queryStr = "SELECT * FROM CFCONFIG.METADATA_ELEMENT" +
                            " WHERE PARENT_ELEMENT_ID = ?";
      pstmt = conn.prepareStatement(queryStr);
      pstmt.setLong(1, elementId);
      
      rs = pstmt.executeQuery();
      
      // The outer result set stays open while a probe statement runs for each row, so both must be
      // usable on the same connection at once.
      while(rs.next()) {
        MetadataElementLitePOJO element = new MetadataElementLitePOJO();
        
        // Unlike the single-row lookup, the id here is read from the row, because the query
        // matches on PARENT_ELEMENT_ID.
        element.setId(rs.getLong("METADATA_ELEMENT_ID"));
        element.setName(rs.getString("NAME"));
        element.setQualified_identifier(rs.getString("QUALIFIED_IDENTIFIER"));
        long datatype = rs.getLong("METADATA_ELEMENT_DATATYPE_ID");
        if(!rs.wasNull())
          element.setDatatype(GenericTypeDAO.getByID(conn, StereotypeLookupType.METADATA_ELEMENT_DATATYPE, datatype).getStereotype());
        element.setSequence(rs.getInt("SEQUENCE"));
        if(rs.wasNull()) 
          element.setSequence(null);
        element.setSequence_band(rs.getInt("SEQUENCE_BAND"));
        if(rs.wasNull()) 
          element.setSequence_band(null);
        element.setFocal_element_id(rs.getLong("FOCAL_ELEMENT_ID"));
        if(rs.wasNull())
          element.setFocal_element_id(null);
        
        element.setStereotype(GenericTypeDAO.getByID(conn, StereotypeLookupType.METADATA_ELEMENT_TYPE, rs.getLong("METADATA_ELEMENT_TYPE_ID")).getStereotype());
        
        element.setMin_cardinality(rs.getInt("MIN_CARDINALITY"));
        if(rs.wasNull()) 
          element.setMin_cardinality(null);
        element.setMax_cardinality(rs.getLong("MAX_CARDINALITY"));
        if(rs.wasNull())
          element.setMax_cardinality(null);
        element.setScale(rs.getInt("SCALE"));
        if(rs.wasNull())
          element.setScale(null);
        element.setRead_only(rs.getBoolean("READ_ONLY"));
        
        // Set has children
        queryStr = "SELECT * FROM CFCONFIG.METADATA_ELEMENT" +
            " WHERE PARENT_ELEMENT_ID = ? FETCH FIRST ROW ONLY";
        // A fresh probe statement is prepared for each child; the one from the previous row was
        // already closed at the end of its loop pass.
        pstmt2 = conn.prepareStatement(queryStr);
        pstmt2.setLong(1, element.getId());
        
        rs2 = pstmt2.executeQuery();
        
        if(rs2.next()) {
          element.setHas_children(true);
        }
        
        // Closing and nulling the probe at the end of each pass releases it before the next row
        // prepares another. It also keeps the finally block from closing the same objects a second
        // time.
        DBManager.close(pstmt2);
        pstmt2 = null;
        DBManager.close(rs2);
        rs2 = null;
        
        // Add element to return array
        elements.add(element);
      }
    }
    catch(SQLException e) {
      Utils.logException(_logger, CLS, methodName, null, e);
      throw new DAOException(CFReason.DATABASE_ERROR);
    }
    finally {
      // Only the probe from the pass that failed can still be open here; passes that finished have
      // already set these to null.
      DBManager.close(rs2);
      DBManager.close(pstmt2);
      DBManager.close(rs);
      DBManager.close(pstmt);
    }
    
    if (_logger.isLoggable(Level.FINER))
      _logger.exiting(CLS, "getChildrenMetadataElementsByID");
    
    return elements;
  }

  /**
   * Retrieve all metadata elements for the specified system ID.
   */
  public static Collection<MetadataElementPOJO> getMetadataElementsBySystemID(Long system_id)
      throws DAOException
  {
    // Unlike the other wrappers, this one saves the connection's auto-commit setting and restores
    // it, and never calls commitOrRollback. Under JDBC, turning auto-commit back on while a
    // transaction is open commits that transaction.
    String methodName = "getMetadataElementsBySystemID";
    if (_logger.isLoggable(Level.FINER))
      _logger.entering(CLS, methodName, new Object[] {system_id});
    
    Connection conn = null;
    boolean bCommitState = true;
    ArrayList<MetadataElementPOJO> elements = new ArrayList<MetadataElementPOJO>();
    try {
      conn = DBManager.getConnection();
      // Captured before auto-commit is turned off, so the finally block can put the connection
      // back as it was found.
      bCommitState = conn.getAutoCommit();
      conn.setAutoCommit(false);
      
      // The tree is copied into a new list, so the caller gets a list it can change without
      // touching the inner method's map values.
      elements.addAll(getMetadataElementsBySystemID(conn, system_id));
    }
    catch(SQLException e) {
      Utils.logException(_logger, CLS, methodName, null, e);
      throw new DAOException(CFReason.DATABASE_ERROR);
    }
    finally {
      if(conn != null) {
        // A failure while restoring auto-commit is swallowed, so it cannot hide an exception
        // already on its way out.
        try {conn.setAutoCommit(bCommitState);} catch(SQLException e) {}
      }
      DBManager.returnConnection(conn);
    }
      
    return elements;
  }

  /**
   * Retrieve all metadata elements for the specified system ID.
   */
  public static Collection<MetadataElementPOJO> getMetadataElementsBySystemID(Connection conn, Long system_id)
      throws DAOException
  {
    // Loads every row of a system in one query and links the rows into a graph in memory. The map
    // all holds one object per id. parents groups children under their parent's id, and topParents
    // holds rows with a NULL parent. Returns the top-level elements, each with its children
    // attached.
    String methodName = "getMetadataElementsBySystemID";
    if (_logger.isLoggable(Level.FINER))
      _logger.entering(CLS, methodName, new Object[] {conn, system_id});

    // Keyed by element id, so the same row id can never appear twice among the roots.
    HashMap<Long, MetadataElementPOJO> topParents = new HashMap<Long, MetadataElementPOJO>();
    
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    HashMap<Long, HashMap<Long, MetadataElementPOJO>> parents = new HashMap<Long, HashMap<Long, MetadataElementPOJO>>();
    // Every object built during this call is put here first and found here later, so a parent, a
    // child and a focal reference to the same id all share one instance.
    HashMap<Long, MetadataElementPOJO> all = new HashMap<Long, MetadataElementPOJO>();
    try {
      // Query for metadata elements belonging to the specified system ID
      String queryStr = "SELECT * FROM CFCONFIG.METADATA_ELEMENT" +
          " WHERE SYSTEM_ID = ?";
      pstmt = conn.prepareStatement(queryStr);
      pstmt.setLong(1, system_id);
      
      rs = pstmt.executeQuery();
      
      while(rs.next()) {

        long element_id = rs.getLong("METADATA_ELEMENT_ID");
        
        // The id may already be in the map as a placeholder made for an earlier focal reference.
        // In that case the placeholder is filled in from this row instead of being replaced, so
        // references already made to it stay valid.
        MetadataElementPOJO element = all.get(element_id);
        if(element == null) {
          // Create new Metadata element
          element = new MetadataElementPOJO();
          element.setMetadata_element_id(element_id);
          all.put(element.getMetadata_element_id(), element);
        }

        long parentId = rs.getLong("PARENT_ELEMENT_ID");
        // A non-NULL parent puts the element under that parent's id. The parent row may come later
        // in the result set, so linking waits until every row has been read.
        if(!rs.wasNull()) {
          HashMap<Long, MetadataElementPOJO> list = parents.get(parentId);
          if(list == null) {
            list = new HashMap<Long, MetadataElementPOJO>();
            parents.put(parentId, list);
          }
          list.put(element.getMetadata_element_id(), element);
        }
        else
          topParents.put(element.getMetadata_element_id(), element);
        
        element.setName(rs.getString("NAME"));
        element.setQualified_identifier(rs.getString("QUALIFIED_IDENTIFIER"));
        
        // getLong returns 0 for NULL, so the datatype lookup is made only when wasNull shows a
        // real id was stored.
        long id = rs.getLong("METADATA_ELEMENT_DATATYPE_ID");
        if(!rs.wasNull()) {
          element.setMetadata_element_datatype(GenericTypeDAO.getByID(conn, StereotypeLookupType.METADATA_ELEMENT_DATATYPE, id));
        }
        
        // The system id is taken from the argument rather than the row; the query guarantees the
        // two match.
        element.setSystem_id(system_id);
        
        element.setProminence(rs.getLong("PROMINENCE"));
        if(rs.wasNull()) element.setProminence(null);
        
        element.setGroupName(rs.getString("LO_GROUP_NAME"));
        if(rs.wasNull()) element.setGroupName(null);
        
        element.setStereotype(rs.getString("STEREOTYPE"));
        if(rs.wasNull()) element.setStereotype(null);
        
        element.setSequence(rs.getInt("SEQUENCE"));
        if(rs.wasNull()) 
          element.setSequence(null);
        element.setSequence_band(rs.getInt("SEQUENCE_BAND"));
        if(rs.wasNull()) 
          element.setSequence_band(null);
        
        // A focal element that comes later in the result set is stood in by a placeholder holding
        // only its id, and its row fills it in when reached. An id that belongs to no row of this
        // system stays a placeholder with only its id set.
        long focal_id = rs.getLong("FOCAL_ELEMENT_ID");
        if(!rs.wasNull()) {
          MetadataElementPOJO focal_element = all.get(focal_id);
          if(focal_element == null) {
            focal_element = new MetadataElementPOJO();
            focal_element.setMetadata_element_id(focal_id);
            all.put(focal_id, focal_element);
          }
          element.setFocal_element(focal_element);
        }
        
        element.setMetadata_element_type(GenericTypeDAO.getByID(conn, StereotypeLookupType.METADATA_ELEMENT_TYPE, rs.getLong("METADATA_ELEMENT_TYPE_ID")));
        
        // Cardinality minimum and scale are read as short here, but as int in the lite methods.
        element.setMin_cardinality(rs.getShort("MIN_CARDINALITY"));
        if(rs.wasNull()) 
          element.setMin_cardinality(null);
        element.setMax_cardinality(rs.getLong("MAX_CARDINALITY"));
        if(rs.wasNull())
          element.setMax_cardinality(null);
        element.setScale(rs.getShort("SCALE"));
        if(rs.wasNull())
          element.setScale(null);
        
        element.getName();
        boolean b = rs.getBoolean("READ_ONLY");
        element.setRead_only(b);
      }
      
      // A non-empty system must have at least one root. Rows that only form cycles, or that all
      // point at parents, would otherwise yield an empty result while the rows exist, so this is
      // treated as a database error. An empty system passes this check and returns an empty
      // collection.
      if(all.size() > 0 && topParents.size() == 0) {
        _logger.log(Level.SEVERE, "System (" + system_id + ") has no top parent element: " + queryStr);
        throw new DAOException(CFReason.DATABASE_ERROR);
      }
      
      // Set the parent and children
      for(Map.Entry<Long, HashMap<Long, MetadataElementPOJO>> entry : parents.entrySet()) {
        // The parent is looked up among this system's rows only; no null check is made, unlike
        // getLogicalObjectMetadataElementByID.
        MetadataElementPOJO parent = all.get(entry.getKey());
        
        // notDirty is cleared on each linked element, so saveMetadataElements, which writes only
        // dirty elements, skips them until they are changed again.
        for(MetadataElementPOJO child : entry.getValue().values()) {
          child.setParent_element(parent);

          // Reset the dirty flag
          child.notDirty();
        }
        
        // Set the children of the parent
        parent.setChildren(entry.getValue().values());
        
        // Reset the dirty flag
        parent.notDirty();
      }
    }
    catch(SQLException e) {
      Utils.logException(_logger, CLS, "getMetadataElementsBySystemID", null, e);
      throw new DAOException(CFReason.DATABASE_ERROR);
    }
    finally {
      DBManager.close(rs);
      DBManager.close(pstmt);
    }

    if (_logger.isLoggable(Level.FINER))
      _logger.exiting(CLS, "getMetadataElementsBySystemID");
    // Values of the topParents map are returned directly; their order follows HashMap iteration,
    // not the database order.
    return topParents.values();
  }
  
  
  /**
   * Returns the METADATA_ELEMENT_ID values mapped to one context in
   * CFCONFIG.LOGICAL_TYPE_CONTEXT_REFERENCE, in result-set order. Rows with a NULL id are skipped,
   * and duplicates are kept.
   */
  public static Collection<Long> getRootMetadataElementIdsByContext(Connection conn, Long context_id)
      throws DAOException
  {
    String methodName = "getRootMetadataElementIdsByContext";
    if (_logger.isLoggable(Level.FINER))
      _logger.entering(CLS, methodName, new Object[] {conn, context_id});
    
    // Query for metadata element IDs mapped to the specified logical context
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    
    ArrayList<Long> parentList = new ArrayList<Long>();
    
    try {
      String queryStr = "SELECT METADATA_ELEMENT_ID from CFCONFIG.LOGICAL_TYPE_CONTEXT_REFERENCE WHERE CONTEXT_ID=?";
      pstmt = conn.prepareStatement(queryStr);
      pstmt.setLong(1, context_id);
      
      rs = pstmt.executeQuery();
      while(rs.next()){
		// getLong returns 0 for NULL and boxing keeps that 0, so the wasNull check below is what
		// drops NULL ids.
		Long element_id = rs.getLong(1);
		if(!rs.wasNull())
			 parentList.add(element_id);
      }
    }
    catch(SQLException e) {
      Utils.logException(_logger, CLS, methodName, null, e);
      throw new DAOException(CFReason.DATABASE_ERROR);
    }
    finally {
      DBManager.close(rs);
      DBManager.close(pstmt);
    }
	    
    if (_logger.isLoggable(Level.FINER))
      _logger.exiting(CLS, methodName, parentList);
    return parentList;
  } 


  /**
   * Builds the same in-memory graph as getMetadataElementsBySystemID, but for the rows whose
   * SYSTEM_ID is -2, and returns the single element whose id equals object_id. The result is null
   * when no such id was loaded. The returned object can be a placeholder holding only its id if
   * that id appears only as a focal reference.
   */
  public static MetadataElementPOJO getLogicalObjectMetadataElementByID(Connection conn, Long object_id)
      throws DAOException
  {
    String methodName = "getLogicalObjectMetadataElementByID";
    if (_logger.isLoggable(Level.FINER))
      _logger.entering(CLS, "getLogicalObjectMetadataElementByID", new Object[] {conn, object_id});
    
    HashMap<Long, MetadataElementPOJO> topParents = new HashMap<Long, MetadataElementPOJO>();
    
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    HashMap<Long, HashMap<Long, MetadataElementPOJO>> parents = new HashMap<Long, HashMap<Long, MetadataElementPOJO>>();
    HashMap<Long, MetadataElementPOJO> all = new HashMap<Long, MetadataElementPOJO>();
    try {
      // Query for the metadata elements belonging to system -2
      String queryStr = "SELECT * FROM CFCONFIG.METADATA_ELEMENT" +
          " WHERE SYSTEM_ID = -2";
      // The query has no parameters, so the whole set for that system is read on each call,
      // whatever object_id is asked for.
      pstmt = conn.prepareStatement(queryStr);
      
      rs = pstmt.executeQuery();
      
      while(rs.next()) {

        long element_id = rs.getLong("METADATA_ELEMENT_ID");
        
        // The same fill-in-the-placeholder rule as in getMetadataElementsBySystemID applies, so
        // focal references made before a row is reached share its instance.
        MetadataElementPOJO element = all.get(element_id);
        if(element == null) {
          // Create new Metadata element
          element = new MetadataElementPOJO();
          element.setMetadata_element_id(element_id);
          all.put(element.getMetadata_element_id(), element);
        }

        long parentId = rs.getLong("PARENT_ELEMENT_ID");
        if(!rs.wasNull()) {
          HashMap<Long, MetadataElementPOJO> list = parents.get(parentId);
          if(list == null) {
            list = new HashMap<Long, MetadataElementPOJO>();
            parents.put(parentId, list);
          }
          list.put(element.getMetadata_element_id(), element);
        }
        else
          topParents.put(element.getMetadata_element_id(), element);
        
        element.setName(rs.getString("NAME"));
        element.setQualified_identifier(rs.getString("QUALIFIED_IDENTIFIER"));
        
        long id = rs.getLong("METADATA_ELEMENT_DATATYPE_ID");
        if(!rs.wasNull()) {
          element.setMetadata_element_datatype(GenericTypeDAO.getByID(conn, StereotypeLookupType.METADATA_ELEMENT_DATATYPE, id));
        }
        
        // The system id is read from the row here, since there is no system id argument.
        element.setSystem_id(rs.getLong("SYSTEM_ID"));
        
        element.setProminence(rs.getLong("PROMINENCE"));
        if(rs.wasNull()) element.setProminence(null);
        
        element.setGroupName(rs.getString("LO_GROUP_NAME"));
        if(rs.wasNull()) element.setGroupName(null);
        
        element.setStereotype(rs.getString("STEREOTYPE"));
        if(rs.wasNull()) element.setStereotype(null);
        
        element.setSequence(rs.getInt("SEQUENCE"));
        if(rs.wasNull()) 
          element.setSequence(null);
        element.setSequence_band(rs.getInt("SEQUENCE_BAND"));
        if(rs.wasNull()) 
          element.setSequence_band(null);
        
        long focal_id = rs.getLong("FOCAL_ELEMENT_ID");
        if(!rs.wasNull()) {
          MetadataElementPOJO focal_element = all.get(focal_id);
          if(focal_element == null) {
            focal_element = new MetadataElementPOJO();
            focal_element.setMetadata_element_id(focal_id);
            all.put(focal_id, focal_element);
          }
          element.setFocal_element(focal_element);
        }
        
        element.setMin_cardinality(rs.getShort("MIN_CARDINALITY"));
        if(rs.wasNull()) 
          element.setMin_cardinality(null);
        element.setMax_cardinality(rs.getLong("MAX_CARDINALITY"));
        if(rs.wasNull())
          element.setMax_cardinality(null);
        element.setScale(rs.getShort("SCALE"));
        if(rs.wasNull())
          element.setScale(null);
        
        element.setRead_only(rs.getBoolean("READ_ONLY"));
      }
      
      // Set the parent and children
      for(Map.Entry<Long, HashMap<Long, MetadataElementPOJO>> entry : parents.entrySet()) {
        MetadataElementPOJO parent = all.get(entry.getKey());
        
        // A parent id outside the loaded set is skipped, leaving those children without a parent
        // link and still marked as they were.
        if(parent != null) {
          for(MetadataElementPOJO child : entry.getValue().values()) {
            child.setParent_element(parent);
  
            // Reset the dirty flag
            child.notDirty();
          }
          
          // Set the children of the parent
          parent.setChildren(entry.getValue().values());
          
          // Reset the dirty flag
          parent.notDirty();
        }
      }
    }
    catch(SQLException e) {
      Utils.logException(_logger, CLS, methodName, null, e);
      throw new DAOException(CFReason.DATABASE_ERROR);
    }
    finally {
      DBManager.close(rs);
      DBManager.close(pstmt);
    }

    if (_logger.isLoggable(Level.FINER))
      _logger.exiting(CLS, "getLogicalObjectMetadataElementByID");
    // HashMap.get returns null for an absent key, so an unknown object_id yields null rather than
    // an exception.
    return all.get(object_id);
  }

  /**
   * Delete all metadatat elements belonging to the specified parent. It should be done in a single transaction.
   * If metatdata elements have previously been saved, this function will cascade the deletion to child elements.
   */
  public static void deleteMetadataElement(Connection conn, MetadataElementPOJO element) throws DAOException {
    // Deletes the element and all of its descendants depth-first, using one caller's connection;
    // the caller owns the transaction. Each element first has its mapping references removed
    // through MetadataMappingDAO, then focal references pointing at it are cleared, then its row
    // is deleted. An element with a null id has never been saved, so nothing is written for it or
    // its children.
    String methodName = "deleteMetadataElement";
    if (_logger.isLoggable(Level.FINER))
      _logger.entering(CLS, methodName, new Object[] {conn, element});

    // Delete the child metatdata elements first
    if(element.getMetadata_element_id() != null && element.getChildren() != null) {
      // Children go before the parent, so by the time the parent row is deleted no row still names
      // it in PARENT_ELEMENT_ID.
      for(MetadataElementPOJO child : element.getChildren()) {
        // The child must link back to this same element. A child whose parent link names another
        // id is treated as shared by more than one parent and stops the whole delete with a
        // database error, leaving the caller to roll back.
        if(child.getParent_element().getMetadata_element_id().equals(element.getMetadata_element_id())) {
          deleteMetadataElement(conn, child);
        }
        else {
          _logger.log(Level.SEVERE, "Meta data element (" + child.getMetadata_element_id() + ") is linked to multiple parent elements.");
          throw new DAOException(CFReason.DATABASE_ERROR);
        }
      }
    }
    
    if(element.getMetadata_element_id() != null) {
      
      // Mapping references go before the row itself, so they never point at an id that no longer
      // exists.
      MetadataMappingDAO.deleteMappingElementRef(conn, element.getMetadata_element_id());
      
      PreparedStatement pstmt = null;
      try {
        /* Reset the focal element and sequence values that were set to this
         * parent metadata element that is being deleted.
         */
        pstmt = conn.prepareStatement(
            "UPDATE CFCONFIG.METADATA_ELEMENT SET SEQUENCE=NULL, FOCAL_ELEMENT_ID=NULL WHERE FOCAL_ELEMENT_ID =  ?");
        // Clears FOCAL_ELEMENT_ID, and SEQUENCE with it, on every row that uses this element as
        // its focal element. Those rows survive the delete without a reference to a missing id.
        pstmt.setLong(1, element.getMetadata_element_id());
        pstmt.execute();
        // Closed by hand before the variable is reused for the DELETE; the finally block closes
        // only the second statement.
        pstmt.close();


        pstmt = conn.prepareStatement("DELETE FROM CFCONFIG.METADATA_ELEMENT WHERE METADATA_ELEMENT_ID = ?");
        pstmt.setLong(1, element.getMetadata_element_id());
        
        pstmt.execute();
      }
      catch(SQLException e) {
        Utils.logException(_logger, CLS, "deleteMetadataElement", null, e);
        throw new DAOException(CFReason.DATABASE_ERROR);
      }
      finally {
        DBManager.close(pstmt);
      }

      
    }

    if (_logger.isLoggable(Level.FINER))
      _logger.exiting(CLS, "deleteMetadataElement");
  }

  
  /**
   * This should be a single transaction.
   * @param elements
   * @throws DAOException
   */
  public static void saveMetadataElements(Connection conn, Collection<MetadataElementPOJO> elements)
      throws DAOException
  {
    // Saves a forest of elements in two passes on the caller's connection; the caller must commit
    // or roll back. The first pass writes every dirty element and its descendants, parking in
    // fkColumns any element whose focal element has no id yet. By the end of that pass those focal
    // elements have ids, so the second pass rewrites the parked elements with their focal keys.
    String methodName = "saveMetadataElements";
    if (_logger.isLoggable(Level.FINER))
      _logger.entering(CLS, methodName, new Object[] {conn, elements});

    // Save the elements ignoring the focal element reference
    ArrayList<MetadataElementPOJO> fkColumns = new ArrayList<MetadataElementPOJO>();
    saveMetadataElements(conn, elements, fkColumns);
    
    // Save those elements with focal element foreign keys
    if(fkColumns.size() > 0) {
      // Example: new element A has new focal element B, and A is reached first. Pass one inserts A
      // with a NULL focal key and parks it, still dirty, then inserts B and B gets id 42. Pass two
      // updates A with FOCAL_ELEMENT_ID 42 and marks it not dirty. The second pass is given null,
      // so no element may be parked again there.
      saveMetadataElements(conn, fkColumns, null);
    }

    if (_logger.isLoggable(Level.FINER))
      _logger.exiting(CLS, "saveMetadataElements");
  }
  
  /**
   * Saves the elements in their own transaction and then refreshes the metadata cache through the
   * same connection before the commit. Reads on that connection see the rows just written.
   */
  public static void saveMetadataElements(MetadataCache metadataCache, Collection<MetadataElementPOJO> elements)
      throws DAOException, MetadataCacheException
  {
  	String methodName = "saveMetadataElements";
  	if (_logger.isLoggable(Level.FINER))
  		_logger.entering(CLS, methodName, new Object[] {elements});
  	
  	Connection conn = null;
  	boolean success = false;
  	try {
  		conn = DBManager.getConnection();
  		conn.setAutoCommit(false);
  		
  		saveMetadataElements(conn, elements);
  		
  		// Set before refreshCache, so a MetadataCacheException from the refresh still lets the
  		// finally block commit the saved rows.
  		success = true;
  		
  		metadataCache.refreshCache(conn);
  	}
  	catch(SQLException e) {
  		Utils.logException(_logger, CLS, methodName, null, e);
  		throw new DAOException(CFReason.DATABASE_ERROR);
  	}
  	finally {
  		// Commits on success and rolls back otherwise, covering both the save and the cache
  		// refresh read.
  		DBManager.commitOrRollback(conn, success);
  		DBManager.returnConnection(conn);
  	}
  }
  
  /**
   * This should be a single transaction.
   * @param elements
   * @throws DAOException
   */
  private static void saveMetadataElements(Connection conn, Collection<MetadataElementPOJO> elements, Collection<MetadataElementPOJO> fkColumns)
      throws DAOException
  {
    // Recursive worker for the two-pass save. A dirty element with an id is updated and one
    // without is inserted, taking the generated key as its new id. Its children are then saved
    // whether or not the element itself was dirty. Because the parent is written first, each child
    // can bind the parent's id as PARENT_ELEMENT_ID.
    String methodName = "saveMetadataElements";
    if (_logger.isLoggable(Level.FINER))
      _logger.entering(CLS, methodName, new Object[] {conn, elements, fkColumns});

    for(MetadataElementPOJO element : elements) {
      
      // Marks an element parked for the second pass; it stays dirty so that pass writes it again,
      // and every other element is marked not dirty once it and its children are saved.
      boolean resave = false;
      
      // Only dirty elements are written, but the child recursion runs for every element, so a
      // clean parent's changed children are still saved.
      if(element.isDirty()) {
          
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        String query = null;
        try {
          // A non-null id means the row already exists. UPDATE and INSERT list the same sixteen
          // columns in the same order, so parameters 1 to 16 are bound the same way for both.
          if(element.getMetadata_element_id() != null) {
            
            query = 
                "UPDATE CFCONFIG.METADATA_ELEMENT" +
                " SET(" +
                "PARENT_ELEMENT_ID, " +
                "NAME, " +
                "QUALIFIED_IDENTIFIER, " +
                "METADATA_ELEMENT_DATATYPE_ID, " +
                "SYSTEM_ID, " +
                "SEQUENCE, " +
                "SEQUENCE_BAND, " +
                "FOCAL_ELEMENT_ID, " +
                "METADATA_ELEMENT_TYPE_ID, " +
                "MIN_CARDINALITY, " +
                "MAX_CARDINALITY, " +
                "SCALE, " +
                "PROMINENCE, " +
                "READ_ONLY, " +
                "LO_GROUP_NAME, " +
                "STEREOTYPE)" +
                "=(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) " +
                "WHERE METADATA_ELEMENT_ID = ?";
            
            pstmt = conn.prepareStatement(query);
            // Parameter 17 is the WHERE key; only the UPDATE has it.
            pstmt.setLong(17, element.getMetadata_element_id());
          }
          else {
            query = 
                "INSERT INTO CFCONFIG.METADATA_ELEMENT (" +
                "PARENT_ELEMENT_ID, " +
                "NAME, " +
                "QUALIFIED_IDENTIFIER, " +
                "METADATA_ELEMENT_DATATYPE_ID, " +
                "SYSTEM_ID, " +
                "SEQUENCE, " +
                "SEQUENCE_BAND, " +
                "FOCAL_ELEMENT_ID, " +
                "METADATA_ELEMENT_TYPE_ID, " +
                "MIN_CARDINALITY, " +
                "MAX_CARDINALITY, " +
                "SCALE, " +
                "PROMINENCE, " +
                "READ_ONLY, " +
                "LO_GROUP_NAME, " +
                "STEREOTYPE) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
            
            // RETURN_GENERATED_KEYS lets the new id be read back after the insert, so children and
            // focal references can use it.
            pstmt = conn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
          }
          
          // Parent Element ID
          if(element.getParent_element() != null)
            pstmt.setLong(1, element.getParent_element().getMetadata_element_id()); 
          else
            pstmt.setNull(1, java.sql.Types.BIGINT);
          
          pstmt.setString(2, element.getName());
          
          pstmt.setString(3, element.getQualified_identifier());
          
          // Data Type ID
          if(element.getMetadata_element_datatype() != null)
            pstmt.setLong(4, element.getMetadata_element_datatype().getId());
          else
            pstmt.setNull(4, java.sql.Types.BIGINT);
          
          // setLong takes a primitive, so the system id must be set on every element saved.
          pstmt.setLong(5, element.getSystem_id());
          
          if(element.getSequence() != null)
            pstmt.setLong(6, element.getSequence());
          else
            pstmt.setNull(6, java.sql.Types.BIGINT);
          
          if(element.getSequence_band() != null)
            pstmt.setLong(7, element.getSequence_band());
          else
            pstmt.setNull(7, java.sql.Types.BIGINT);
          
          // Focal Element ID
          // This is also one of the dependencies where the element it references must
          // be saved prior to attempting to save it using the foreign key
          if(element.getFocal_element() != null) {
            
            MetadataElementPOJO pkColumn = element.getFocal_element();
            // If the focal element is already saved, its id is bound now. Otherwise the column is
            // written as NULL and the element is parked for the second pass.
            if(pkColumn.getMetadata_element_id() != null)
              pstmt.setLong(8, element.getFocal_element().getMetadata_element_id());
            else {
              pstmt.setNull(8, java.sql.Types.BIGINT);
              // On the second pass fkColumns is null, so reaching here then means a focal element
              // never got an id in the first pass.
              fkColumns.add(element);
              resave = true;
            }
          }
          else
            pstmt.setNull(8, java.sql.Types.BIGINT);
          
          // Element type ID
          if(element.getMetadata_element_type() != null)
            pstmt.setLong(9, element.getMetadata_element_type().getId());
          else
            pstmt.setNull(9, java.sql.Types.BIGINT);
          
          // Each nullable number is bound with setNull and a matching SQL type when absent, since
          // the setters take primitives and would fail on a null.
          if(element.getMin_cardinality() != null)
            pstmt.setShort(10, element.getMin_cardinality());
          else
            pstmt.setNull(10, java.sql.Types.SMALLINT);
          
          if(element.getMax_cardinality() != null)
            pstmt.setLong(11, element.getMax_cardinality());
          else
            pstmt.setNull(11, java.sql.Types.BIGINT);
          
          if(element.getScale() != null)
            pstmt.setInt(12, element.getScale());
          else
            pstmt.setNull(12, java.sql.Types.SMALLINT);
          
          if(element.getProminence() != null)
            pstmt.setLong(13, element.getProminence());
          else
            pstmt.setNull(13, java.sql.Types.BIGINT);
          
          // Read-only is always bound as a boolean, so a false value and a missing value are
          // stored the same.
          pstmt.setBoolean(14, element.isRead_only());
          
          pstmt.setString(15, element.getGroupName());

          pstmt.setString(16, element.getStereotype());

          pstmt.executeUpdate();
          
          // Still null here only after an INSERT; the generated key becomes the element's id, so a
          // later save of the same object takes the UPDATE path.
          if(element.getMetadata_element_id() == null) {
            rs = pstmt.getGeneratedKeys();
            if(rs.next()) {
              element.setMetadata_element_id(rs.getLong(1));
            }
            else {
              // An insert that returns no generated key stops the save with a database error, as
              // nothing could refer to the new row.
              _logger.log(Level.SEVERE, "Unable to retrieve key for metadata element \"" + element.getQualified_identifier() + "\"");
              throw new DAOException(CFReason.DATABASE_ERROR);
            }
          }
          
          // Detail of every written element, logged only at FINEST so normal runs don't build the
          // message.
          if (_logger.isLoggable(Level.FINEST))
            _logger.logp(Level.FINEST, CLS, "saveMetadataElements", 
                "MID=" + element.getMetadata_element_id() + 
                ", Name=" + element.getName() + ", QI=" + element.getQualified_identifier());
        }
        catch(SQLException e) {
          Utils.logException(_logger, CLS, methodName, query, e);
          throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally {
          DBManager.close(rs);
          DBManager.close(pstmt);
        }
      }
      
      // Save the Children
      if(element.getChildren() != null)
        saveMetadataElements(conn, element.getChildren(), fkColumns);
      
      // Reset the Dirty flag
      if(!resave)
        element.notDirty();
    }
    
    if (_logger.isLoggable(Level.FINER))
      _logger.exiting(CLS, "saveMetadataElements");
  }


  /**
   * Wrapper for the context lookup. It saves and restores the connection's auto-commit setting
   * instead of committing or rolling back, and it returns the connection only when one was
   * obtained.
   */
  public static Collection<Long> getRootMetadataElementIdsByContext(Long contextid) throws DAOException {
	    String methodName = "getRootMetadataElementIdsByContext";
	    if (_logger.isLoggable(Level.FINER))
	      _logger.entering(CLS, methodName, new Object[] {contextid});
	  
	    Connection conn=null;

	    ArrayList<Long> elements = new ArrayList<Long>();
	    boolean bCommit=true;
	    try{
		    conn=DBManager.getConnection();
	    	bCommit=conn.getAutoCommit();
		    conn.setAutoCommit(false);
		    // The ids are copied into a new list, which is returned even if empty.
		    elements.addAll(getRootMetadataElementIdsByContext(conn, contextid));
	    }
	    catch(SQLException e) {
	      Utils.logException(_logger, CLS, methodName, null, e);
	      throw new DAOException(CFReason.DATABASE_ERROR);
	    }
	    finally {
	    	if(conn!=null){
	    		try{conn.setAutoCommit(bCommit);}catch(SQLException e){}
	    		DBManager.returnConnection(conn);
	    	}
	    }
	    return elements;
  }
  
  /**
   * Lists only the columns processLiteMultipleResultSet reads; a column added there must also be
   * added here.
   */
  private static final String METADATA_ELEMENT_SELECT = 
	      "SELECT M.METADATA_ELEMENT_ID, M.NAME, M.QUALIFIED_IDENTIFIER, M.SEQUENCE, M.SEQUENCE_BAND, M.FOCAL_ELEMENT_ID, M.MIN_CARDINALITY, M.MAX_CARDINALITY, M.SCALE, M.READ_ONLY, M.METADATA_ELEMENT_DATATYPE_ID, M.METADATA_ELEMENT_TYPE_ID ";
  /**
   * The type table is listed so the WHERE clause can filter on its stereotype.
   */
  private static final String METADATA_ELEMENT_FROM = 
	      "FROM CFCONFIG.METADATA_ELEMENT M, CFCONFIG.METADATA_ELEMENT_TYPE T ";
  /**
   * The type table is joined to M on the element's type. Only elements that appear in a
   * reference fact and whose own type has the stereotype 'logical_ui' are returned.
   */
  private static final String METADATA_ELEMENT_WHERE = 
	      "WHERE M.METADATA_ELEMENT_TYPE_ID = T.METADATA_ELEMENT_TYPE_ID AND T.STEREOTYPE = 'logical_ui' AND M.METADATA_ELEMENT_ID IN (SELECT F.METADATA_ELEMENT_ID FROM CFREFFACT.REFERENCE_FACT F)";
  /**
   * Retrieve all metadata elements referenced by reference facts.
   */
  public static Collection<MetadataElementLitePOJO> getMetadataElementsByReferenceFacts()
	      throws DAOException
	  {
		// Runs the reference-fact query through DAOHandler, whose execute hook receives a
		// connection and delegates to the Connection overload.
		final String METHOD_NAME="getMetadataElementsByReferenceFacts";

		  return new DAOHandler<MetadataElementDAO,Collection<MetadataElementLitePOJO>>(){
			      @Override
			    	protected Collection<MetadataElementLitePOJO> execute(Connection conn)throws DAOException {
			    	  return getMetadataElementsByReferenceFacts(conn);
			      }
		  }.run(MetadataElementDAO.class, METHOD_NAME);
	  }
  
  /**
   * Retrieve all metadata elements referenced reference facts.
   */
  public static Collection<MetadataElementLitePOJO> getMetadataElementsByReferenceFacts(Connection conn)
      throws DAOException
  {
	// Returns lite elements for every element that appears in CFREFFACT.REFERENCE_FACT and whose
	// type has the stereotype 'logical_ui', each with its has-children flag set.
	final String METHOD_NAME="getMetadataElementsByReferenceFacts";
    
    // The three class constants are joined in SELECT, FROM, WHERE order; each ends with a space,
    // or the next begins a clause, so the joined text stays valid SQL.
    final String query = 
      	METADATA_ELEMENT_SELECT +
	    METADATA_ELEMENT_FROM +
	    METADATA_ELEMENT_WHERE;
    
    _logger.entering(CLS, METHOD_NAME, new Object[] {conn});
    
    // Two hooks are supplied to DAOHandler: the first runs the prepared statement, and the second
    // turns the open result set into lite elements.
    Collection<MetadataElementLitePOJO> metadataElements =
  		  new DAOHandler<MetadataElementDAO,Collection<MetadataElementLitePOJO>>(){
			@Override
			protected ResultSet execute(PreparedStatement prepStmt)
						throws DAOException, SQLException 
			{
				return prepStmt.executeQuery();
			}
			
			@Override
			protected Collection<MetadataElementLitePOJO> execute(Connection conn, ResultSet rs)
					throws DAOException, SQLException {
				return processLiteMultipleResultSet(conn, rs);
			}
		}.run(MetadataElementDAO.class, METHOD_NAME, conn, query );
    
    _logger.exiting(CLS, METHOD_NAME, metadataElements);
    
    return metadataElements;
  }
  
  private static Collection<MetadataElementLitePOJO> processLiteMultipleResultSet(Connection conn, ResultSet rs) 
		  throws DAOException, SQLException
  {
	  // DBManager.checkAutoCommitDisabled is called on the connection before any row is read or
	  // any nested lookup runs.
	  DBManager.checkAutoCommitDisabled(conn);
	  
	  ArrayList<MetadataElementLitePOJO> elements = new ArrayList<MetadataElementLitePOJO>();
	  
	  while(rs.next()){
	      MetadataElementLitePOJO element = new MetadataElementLitePOJO();
		  
		  // These DBManager readers return boxed values, so each can carry null straight into the
		  // element without a separate wasNull check.
		  element.setId(DBManager.getLong(rs, "METADATA_ELEMENT_ID"));
          element.setName(DBManager.getString(rs, "NAME"));
          element.setQualified_identifier(DBManager.getString(rs, "QUALIFIED_IDENTIFIER"));
          element.setSequence(DBManager.getInt(rs, "SEQUENCE"));          
          element.setSequence_band(DBManager.getInt(rs, "SEQUENCE_BAND"));
          element.setFocal_element_id(DBManager.getLong(rs, "FOCAL_ELEMENT_ID"));
          element.setMin_cardinality(DBManager.getInt(rs, "MIN_CARDINALITY"));
          element.setMax_cardinality(DBManager.getLong(rs, "MAX_CARDINALITY"));
          element.setScale(DBManager.getInt(rs, "SCALE"));
          element.setRead_only(DBManager.getBoolean(rs, "READ_ONLY"));
          // The datatype and type stereotype names are looked up only when their ids are present;
          // a null id leaves that field unset.
          Long dataTypeId = DBManager.getLong(rs, "METADATA_ELEMENT_DATATYPE_ID");
          if(dataTypeId != null){
         	 element.setDatatype(GenericTypeDAO.getByID(conn, StereotypeLookupType.METADATA_ELEMENT_DATATYPE, dataTypeId.longValue()).getStereotype());
          }
          Long typeId = DBManager.getLong(rs, "METADATA_ELEMENT_TYPE_ID");
          if(typeId != null){
         	 element.setStereotype(GenericTypeDAO.getByID(conn, StereotypeLookupType.METADATA_ELEMENT_TYPE, typeId.longValue()).getStereotype());
          }
		  // Each row costs one more query to probe for children, so n rows cost one listing query
		  // plus n probes and the stereotype lookups.
		  element.setHas_children(elementHasChildren(conn, element.getId()));
		  
		  elements.add(element);
	  }
	  
	  return elements;
  }

  /**
   * Tells whether any row names elementId as its parent, using a one-row probe run through
   * DAOHandler on the caller's connection.
   */
  private static Boolean elementHasChildren(Connection conn, final Long elementId) throws DAOException {
	  final String METHOD_NAME="elementHasChildren";
	  
	  // These locals share the names of the class constants and hide them inside this method, so
	  // this query is built from its own three parts.
	  final String METADATA_ELEMENT_SELECT = 
		    "SELECT M.* ";
	  final String METADATA_ELEMENT_FROM = 
		    "FROM CFCONFIG.METADATA_ELEMENT M ";
	  final String METADATA_ELEMENT_WHERE = 
		    "WHERE M.PARENT_ELEMENT_ID = ? FETCH FIRST ROW ONLY";
	  
	  final String query = 
		    	METADATA_ELEMENT_SELECT +
		    	METADATA_ELEMENT_FROM +
		    	METADATA_ELEMENT_WHERE;
	  
	  return new DAOHandler<MetadataElementDAO,Boolean>(){

		  @Override
		  protected ResultSet execute(PreparedStatement prepStmt)
				  throws DAOException, SQLException 
		  {
			// The id is bound inside the hook, since the query string alone carries only the
			// placeholder.
			prepStmt.setLong(1, elementId);
			return prepStmt.executeQuery();
		  }
		  
		  @Override
		  protected Boolean execute(Connection conn, ResultSet rs) throws DAOException,
		  		SQLException {
			// next returns true when there is at least one child row; FETCH FIRST ROW ONLY means
			// at most one row is read.
			return rs.next();
		  }
	  }.run(MetadataElementDAO.class, METHOD_NAME, conn, query);
  }
}
