/*
 * Reads link rows from CFCONFIG.Solution_Extensions joined to their CFCONFIG.Extensions rows and
 * turns each one into a SolutionExtension. Callers get the one shared instance from singleton().
 * Each query method takes the same path: get a connection from the inherited data source, run one
 * SELECT, copy every row's columns into a new SolutionExtension, then hand the result set,
 * statement and connection to close in a finally block. Apart from the singleton and constants, no
 * state is kept between calls, so the methods need no call order.
 */
package com.ibm.cfm.extension.solution.extension;

import com.ibm.cfm.jdbc.utils.JdbcUtils;
import com.ibm.cfm.logger.ExtensionLogger;
import com.ibm.cfm.logger.ISSLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Package-private, so only code in this package can use it. The iocdbDataSource field and the
 * close helper used by every query come from JdbcUtils.
 */
class SolutionExtensionJdbcUtils extends JdbcUtils {
	  
    public static final String COPYRIGHT = "\n\n" +
        "Licensed Materials - Property of IBM\n\n" + 
        "5725-P56\n\n" +
        "(C) Copyright IBM Corp. 2015  All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
        "GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * All methods trace entry, exit and results through this one shared logger.
     */
    private static final ISSLogger logger = ExtensionLogger.singleton();
    /**
     * The static singleton() has no instance to pass to traceEntry, so it traces with this class
     * object instead.
     */
    private static final Class<SolutionExtensionJdbcUtils> thisClass =
        SolutionExtensionJdbcUtils.class;    

    /**
     * Volatile, so a thread that reads a non-null value also sees a fully constructed object under
     * the double-checked locking in singleton().
     */
    private static volatile SolutionExtensionJdbcUtils singleton;



    /**
     * The where clause is an inner join, so an extension with no link row never appears. Because
     * ext.id is relabelled EXTENSION_ID, the bare label "id" in the result can only mean
     * solutionext.id.
     */
    private static final String SQL_GET_ALL =
    		"select ext.id EXTENSION_ID, solutionext.id, solutionext.ASSOCIATE_ID, ext.SOLUTION_TYPE, ext.Name, ext.EXTENSION_LABEL, ext.Description, ext.TYPE_ID, " +
    	    "ext.Default, ext.READ_ONLY,  ext.Multiple, ext.Write, ext.Toggle, ext.PATH_LOCATION, ext.PATH_NAME, ext.Module from CFCONFIG.Extensions ext, CFCONFIG.Solution_Extensions solutionext "
    	              + "where ext.id = solutionext.EXTENSION_ID";

    /**
     * Filters on the link row's own id, so the parameter is a Solution_Extensions id, not an
     * extension id.
     */
    private static final String SQL_GET_BY_ID =
    		"select ext.id EXTENSION_ID, solutionext.id, solutionext.ASSOCIATE_ID, ext.SOLUTION_TYPE, ext.Name, EXTENSION_LABEL, ext.Description, ext.TYPE_ID, " +
    			    		"ext.Default, ext.READ_ONLY, ext.Multiple, ext.Write, ext.Toggle, ext.PATH_LOCATION, ext.PATH_NAME, ext.Module from CFCONFIG.Extensions ext,"
                    + " CFCONFIG.Solution_Extensions solutionext where ext.id = solutionext.EXTENSION_ID and solutionext.id=?";
    
    /**
     * Filters on ext.id. One extension can have several link rows, one per associate, so the
     * matching method returns a list.
     */
    private static final String SQL_GET_BY_EXTENSIONID =
    		"select solutionext.id, ext.id EXTENSION_ID, solutionext.ASSOCIATE_ID, ext.SOLUTION_TYPE, ext.Name, EXTENSION_LABEL, ext.Description, ext.TYPE_ID, " +
    			    		"ext.Default, ext.READ_ONLY, ext.Multiple, ext.Write, ext.Toggle, ext.PATH_LOCATION, ext.PATH_NAME, ext.Module from CFCONFIG.Extensions ext,"
                    + " CFCONFIG.Solution_Extensions solutionext where ext.id = solutionext.EXTENSION_ID and ext.id=?";
    

    /**
     * Filters on the extension's TYPE_ID, bound as an int.
     */
    private static final String SQL_GET_BY_EXTENSIONTYPE =
    		"select solutionext.id, ext.id EXTENSION_ID, solutionext.ASSOCIATE_ID, ext.SOLUTION_TYPE, ext.Name, EXTENSION_LABEL, ext.Description, ext.TYPE_ID, " +
    	    "ext.Default, ext.READ_ONLY,  ext.Multiple, ext.Write, ext.Toggle, ext.PATH_LOCATION, ext.PATH_NAME, ext.Module from CFCONFIG.Extensions ext, CFCONFIG.Solution_Extensions solutionext "
                    + "where ext.id = solutionext.EXTENSION_ID and ext.TYPE_ID=?";

    
    /**
     * Filters on ext.SOLUTION_TYPE, a column of the Extensions table rather than of the link
     * table, bound as a string.
     */
    private static final String SQL_GET_BY_SOLUTIONTYPE =
    		"select solutionext.id, ext.id EXTENSION_ID, solutionext.ASSOCIATE_ID, ext.SOLUTION_TYPE, ext.Name, EXTENSION_LABEL, ext.Description, ext.TYPE_ID, " +
    	    "ext.Default, ext.READ_ONLY,  ext.Multiple, ext.Write, ext.Toggle, ext.PATH_LOCATION, ext.PATH_NAME, ext.Module from CFCONFIG.Extensions ext, CFCONFIG.Solution_Extensions solutionext "
                    + "where ext.id = solutionext.EXTENSION_ID and ext.SOLUTION_TYPE=?";
    

    /**
     * Parameter 1 is the solution type (string) and parameter 2 is the associate id (int). Callers
     * must bind them in that order.
     */
    private static final String SQL_GET_BY_SOLUTIONTYPE_ASSOCIATEDID =
    		"select solutionext.id, ext.id EXTENSION_ID, solutionext.ASSOCIATE_ID,ext.SOLUTION_TYPE, ext.Name, EXTENSION_LABEL, ext.Description, ext.TYPE_ID, " +
    	    		"ext.Default, ext.READ_ONLY, ext.Multiple, ext.Write, ext.Toggle, ext.PATH_LOCATION, ext.PATH_NAME, ext.Module  from CFCONFIG.Extensions ext, CFCONFIG.Solution_Extensions solutionext "
                    + "where ext.id = solutionext.EXTENSION_ID and ext.SOLUTION_TYPE=? and solutionext.ASSOCIATE_ID=?"; 
    

    

    /**
     * Removes only the link row. The matching CFCONFIG.Extensions row is left in place.
     */
    private static final String SQL_DELETE_BY_ID =
        "delete from CFCONFIG.Solution_Extensions where id = ?";

    /**
     * Parameters are bound in this order: solution type, extension TYPE_ID, then ASSOCIATE_ID. The
     * link row whose id equals the subquery's result is deleted.
     */
    private static final String SQL_DELETE_BY_SOLUTIONTYPE_ASSOCIATEDID_EXTTYPE =
    		"delete from cfconfig.solution_extensions where id = (select solutionext.id"
    		+"  from CFCONFIG.Extensions ext, CFCONFIG.Solution_Extensions solutionext where ext.id ="
    		+" solutionext.EXTENSION_ID and ext.SOLUTION_TYPE=? and ext.TYPE_ID=? and solutionext.ASSOCIATE_ID=?)";
    
    
    /**
     * Supplies only EXTENSION_ID (parameter 1) and ASSOCIATE_ID (parameter 2). No value for the
     * link row's id is given.
     */
    private static final String SQL_INSERT =
        "insert into CFCONFIG.Solution_extensions (EXTENSION_ID, ASSOCIATE_ID) values (?, ?)";

    
    /**
     * Private, so the only way to get an instance is singleton().
     */
    private SolutionExtensionJdbcUtils() {    	
    }


    public static SolutionExtensionJdbcUtils singleton() {
        final String methodName = "singleton";
        
        try {
            logger.traceEntry(thisClass, methodName);
            
            // The first check avoids taking the lock once the instance exists. The second check,
            // inside the lock, stops two threads that both saw null from each building an
            // instance.
            if (singleton == null) {
                synchronized (SolutionExtensionJdbcUtils.class) {
                    if (singleton == null) {
                        singleton = new SolutionExtensionJdbcUtils();
                    }
                }
            }
            return singleton;
            
        } finally {
            // Runs in finally, so every traceEntry is matched by a traceExit.
            logger.traceExit(thisClass, methodName);
        }
    }    
    

    /**
     * Returns every joined row with no filter. If no link rows exist, it returns an empty list
     * rather than null.
     */
    public List<SolutionExtension> getAll() throws SQLException {
        final String methodName = "getAll";
        // The trace flag is read once per call, so the result string below is built only when
        // tracing is on.
        final boolean isTraceEnabled = logger.isTraceEnabled();
        
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        
        try {
            logger.traceEntry(this, methodName);
            
            conn = iocdbDataSource.getConnection();
            // A plain Statement is enough because SQL_GET_ALL takes no parameters.
            stmt = conn.createStatement();
            rs = stmt.executeQuery(SQL_GET_ALL);
     
            List<SolutionExtension> result = new ArrayList<SolutionExtension>();
            SolutionExtension solutionExtension = null;
            
            // JDBC column labels are matched case-insensitively, so "name" finds ext.Name. getInt
            // yields 0 for an SQL NULL and getString yields null, so a NULL READ_ONLY, for
            // example, arrives as readOnly 0.
            while (rs.next()) {
            	solutionExtension = new SolutionExtension();
                // "id" is the link row's id, because the extension's id is read separately under
                // its EXTENSION_ID alias.
                solutionExtension.setId(rs.getInt("id"));
                solutionExtension.setExtensionId(rs.getInt("EXTENSION_ID"));
                solutionExtension.setName(rs.getString("name"));
                solutionExtension.set_label(rs.getString("EXTENSION_LABEL"));
                solutionExtension.set_description(rs.getString("description"));
                solutionExtension.setTypeId(rs.getInt("TYPE_ID"));
                solutionExtension.setDefaultExtension(rs.getInt("default"));
                solutionExtension.setReadOnly(rs.getInt("READ_ONLY"));
                solutionExtension.setMultiple(rs.getInt("multiple"));
                solutionExtension.setWrite(rs.getInt("write"));
                solutionExtension.setPathLocation(rs.getString("PATH_LOCATION"));
                solutionExtension.setPathName(rs.getString("PATH_NAME"));
                solutionExtension.setModule(rs.getString("module"));
                solutionExtension.setToggle(rs.getInt("toggle"));
                solutionExtension.setAssociatedId(rs.getInt("ASSOCIATE_ID"));
                solutionExtension.setSolutionType(rs.getString("SOLUTION_TYPE"));
                result.add(solutionExtension);
            }
            
            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + result);
            }
            
            return result;
            
        } catch (SQLException e) {
            throw e;
            
        } finally {                
			// The close helper receives the result set, statement and connection in that order,
			// after success or failure alike.
			close(rs, stmt, conn);
            
            logger.traceExit(this, methodName);
        }
    }
    

    /**
     * Looks up one link row by its Solution_Extensions id and returns it joined with its extension
     * fields.
     */
    public SolutionExtension getById(int id) throws SQLException {
        final String methodName = "getById";
        final boolean isTraceEnabled = logger.isTraceEnabled();
        
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
     
        try {
            logger.traceEntry(this, methodName);
            
            conn = iocdbDataSource.getConnection();
            stmt = conn.prepareStatement(SQL_GET_BY_ID);
            stmt.setInt(1, id);
            rs = stmt.executeQuery();
            // Starts as null, so a call with an id that matches no row returns null.
            SolutionExtension solutionExtension = null;
            
            // Each pass replaces the previous object without keeping it. If several rows matched,
            // only the last one read would be returned.
            while (rs.next()) {
            	solutionExtension = new SolutionExtension();
                solutionExtension.setId(rs.getInt("id"));
                solutionExtension.setExtensionId(rs.getInt("EXTENSION_ID"));
  
                solutionExtension.setName(rs.getString("name"));
                solutionExtension.set_label(rs.getString("EXTENSION_LABEL"));
                solutionExtension.set_description(rs.getString("description"));
                solutionExtension.setTypeId(rs.getInt("TYPE_ID"));
                solutionExtension.setDefaultExtension(rs.getInt("default"));
                solutionExtension.setReadOnly(rs.getInt("READ_ONLY"));
                solutionExtension.setMultiple(rs.getInt("multiple"));
                solutionExtension.setWrite(rs.getInt("write"));
                solutionExtension.setPathLocation(rs.getString("PATH_LOCATION"));
                solutionExtension.setPathName(rs.getString("PATH_NAME"));
                solutionExtension.setModule(rs.getString("module"));
                solutionExtension.setToggle(rs.getInt("toggle"));
                solutionExtension.setAssociatedId(rs.getInt("ASSOCIATE_ID"));
                solutionExtension.setSolutionType(rs.getString("SOLUTION_TYPE"));
            }
            
            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + solutionExtension);
            }
            
            // The connection is closed by the finally block after this value is computed, but the
            // object holds only copied values, so it stays usable.
            return solutionExtension;
            
        } catch (SQLException e) {
            throw e;
            
        } finally {                
			close(rs, stmt, conn);
            
            logger.traceExit(this, methodName);
        }
    } 

    
    
    /**
     * Returns all link rows for one extension id, for example all associates of extension 12. It
     * returns an empty list when none match.
     */
    public List<SolutionExtension> getByExtensionId(int id) throws SQLException {
        final String methodName = "getByExtensionId";
        final boolean isTraceEnabled = logger.isTraceEnabled();
        
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
     
        try {
            logger.traceEntry(this, methodName);
            
            if (isTraceEnabled) {
                logger.trace(this, methodName, "id=" + id);
            }
            
            conn = iocdbDataSource.getConnection();
            stmt = conn.prepareStatement(SQL_GET_BY_EXTENSIONID);
            // The single placeholder is the ext.id filter.
            stmt.setInt(1, id);
            rs = stmt.executeQuery();
           
            List<SolutionExtension> result = new ArrayList<SolutionExtension>(); 
            SolutionExtension solutionExtension = null;
            
            // Every matching row is read here, so the returned list holds all solution extensions
            // that point at the same extension id.
            while (rs.next()) {
            	solutionExtension = new SolutionExtension();
                solutionExtension.setId(rs.getInt("id"));
                solutionExtension.setExtensionId(rs.getInt("EXTENSION_ID"));
                solutionExtension.setName(rs.getString("name"));
                solutionExtension.set_label(rs.getString("EXTENSION_LABEL"));
                solutionExtension.set_description(rs.getString("description"));
                solutionExtension.setTypeId(rs.getInt("TYPE_ID"));
                solutionExtension.setDefaultExtension(rs.getInt("default"));
                solutionExtension.setReadOnly(rs.getInt("READ_ONLY"));
                solutionExtension.setMultiple(rs.getInt("multiple"));
                solutionExtension.setPathLocation(rs.getString("PATH_LOCATION"));
                solutionExtension.setPathName(rs.getString("PATH_NAME"));
                solutionExtension.setModule(rs.getString("module"));
                solutionExtension.setWrite(rs.getInt("write"));
                solutionExtension.setToggle(rs.getInt("toggle"));
                solutionExtension.setAssociatedId(rs.getInt("ASSOCIATE_ID"));
                solutionExtension.setSolutionType(rs.getString("SOLUTION_TYPE"));
                result.add(solutionExtension);
            }
            
            if (isTraceEnabled) {
                // Traces only the last object built (null when no row matched), while the whole
                // list is returned below.
                logger.trace(this, methodName, "result=" + solutionExtension);
            }
            
            return result;
            
        } catch (SQLException e) {
            throw e;
            
        } finally {                
			close(rs, stmt, conn);
            
            logger.traceExit(this, methodName);
        }
    } 
    
    

    /**
     * Returns link rows whose extension has the given TYPE_ID.
     */
    public List<SolutionExtension> getByExtensionType(Integer typeId) throws SQLException {
        final String methodName = "getByExtensionType";
        final boolean isTraceEnabled = logger.isTraceEnabled();
        
        
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
     
        try {
            logger.traceEntry(this, methodName);
            
            if (isTraceEnabled) {
                logger.trace(this, methodName, "typeId=" + typeId);
            }
            
            conn = iocdbDataSource.getConnection();
            stmt = conn.prepareStatement(SQL_GET_BY_EXTENSIONTYPE);
            // typeId is unboxed here, so a null argument throws NullPointerException after the
            // connection is opened. The finally block still closes it.
            stmt.setInt(1, typeId);
            rs = stmt.executeQuery();
            
            List<SolutionExtension> result = new ArrayList<SolutionExtension>(); 
             
            SolutionExtension solutionExtension = null;
            
            while (rs.next()) {
            	solutionExtension = new SolutionExtension();
                solutionExtension.setId(rs.getInt("id"));
                solutionExtension.setExtensionId(rs.getInt("EXTENSION_ID"));
                solutionExtension.setName(rs.getString("name"));
                solutionExtension.set_label(rs.getString("EXTENSION_LABEL"));
                solutionExtension.set_description(rs.getString("description"));
                solutionExtension.setTypeId(rs.getInt("TYPE_ID"));
                solutionExtension.setDefaultExtension(rs.getInt("default"));
                solutionExtension.setReadOnly(rs.getInt("READ_ONLY"));
                solutionExtension.setMultiple(rs.getInt("multiple"));
                solutionExtension.setPathLocation(rs.getString("PATH_LOCATION"));
                solutionExtension.setPathName(rs.getString("PATH_NAME"));
                solutionExtension.setModule(rs.getString("module"));
                solutionExtension.setWrite(rs.getInt("write"));
                solutionExtension.setToggle(rs.getInt("toggle"));
                solutionExtension.setAssociatedId(rs.getInt("ASSOCIATE_ID"));
                solutionExtension.setSolutionType(rs.getString("SOLUTION_TYPE"));
                result.add(solutionExtension);
            }
            
            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + solutionExtension);
            }
            
            // An empty list, not null, is returned when no extension of that type is linked.
            return result;
            
        } catch (SQLException e) {
            throw e;
            
        } finally {                
			close(rs, stmt, conn);
            
            logger.traceExit(this, methodName);
        }
    } 
    


    /**
     * Returns link rows whose extension's SOLUTION_TYPE equals the given string.
     */
    public List<SolutionExtension> getBySolutionType(String solutionType) throws SQLException {
        final String methodName = "getBySolutionType";
        final boolean isTraceEnabled = logger.isTraceEnabled();
        
        
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
     
        try {
            logger.traceEntry(this, methodName);
            
            if (isTraceEnabled) {
                logger.trace(this, methodName, "solutionType=" + solutionType);
            }
            
            conn = iocdbDataSource.getConnection();
            stmt = conn.prepareStatement(SQL_GET_BY_SOLUTIONTYPE);
            // The string is bound as a parameter, so its content is never spliced into the SQL
            // text.
            stmt.setString(1, solutionType);
            rs = stmt.executeQuery();
            
            List<SolutionExtension> result = new ArrayList<SolutionExtension>(); 
             
            SolutionExtension solutionExtension = null;
            
            while (rs.next()) {
            	solutionExtension = new SolutionExtension();
                solutionExtension.setId(rs.getInt("id"));
                solutionExtension.setExtensionId(rs.getInt("EXTENSION_ID"));
                solutionExtension.setName(rs.getString("name"));
                solutionExtension.set_label(rs.getString("EXTENSION_LABEL"));
                solutionExtension.set_description(rs.getString("description"));
                solutionExtension.setTypeId(rs.getInt("TYPE_ID"));
                solutionExtension.setDefaultExtension(rs.getInt("default"));
                solutionExtension.setReadOnly(rs.getInt("READ_ONLY"));
                solutionExtension.setMultiple(rs.getInt("multiple"));
                solutionExtension.setWrite(rs.getInt("write"));
                solutionExtension.setPathLocation(rs.getString("PATH_LOCATION"));
                solutionExtension.setPathName(rs.getString("PATH_NAME"));
                solutionExtension.setModule(rs.getString("module"));
                solutionExtension.setToggle(rs.getInt("toggle"));
                solutionExtension.setAssociatedId(rs.getInt("ASSOCIATE_ID"));
                solutionExtension.setSolutionType(rs.getString("SOLUTION_TYPE"));
                result.add(solutionExtension);
            }
            
            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + solutionExtension);
            }
            return result;
            
        } catch (SQLException e) {
            throw e;
            
        } finally {                
			close(rs, stmt, conn);
            
            logger.traceExit(this, methodName);
        }
    } 
    
    
    
    

    /**
     * Narrows the solution-type query to one associate. For example, ("X", 7) binds "X" to
     * SOLUTION_TYPE and 7 to ASSOCIATE_ID, and returns only the link rows that satisfy both
     * conditions.
     */
    public List<SolutionExtension> getBySolutionTypeAssociatedId(String solutionType,Integer associatedId) throws SQLException {
        final String methodName = "getBySolutionTypeAssociatedId";
        final boolean isTraceEnabled = logger.isTraceEnabled();
        
        
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
     
        try {
            logger.traceEntry(this, methodName);
            
            if (isTraceEnabled) {
                // Each argument is written as its own trace line, and only when tracing is on.
                logger.trace(this, methodName, "solutionType=" + solutionType);
                logger.trace(this, methodName, "associatedId=" + associatedId);
            }
            
            conn = iocdbDataSource.getConnection();
            stmt = conn.prepareStatement(SQL_GET_BY_SOLUTIONTYPE_ASSOCIATEDID);
            stmt.setString(1, solutionType);
            // associatedId is unboxed to int, so passing null throws NullPointerException before
            // the query runs.
            stmt.setInt(2, associatedId);
            rs = stmt.executeQuery();
            
            List<SolutionExtension> result = new ArrayList<SolutionExtension>(); 
             
            SolutionExtension solutionExtension = null;
            
            // One SolutionExtension is made per joined row, with columns copied exactly as in
            // getAll.
            while (rs.next()) {
            	solutionExtension = new SolutionExtension();
                solutionExtension.setId(rs.getInt("id"));
                solutionExtension.setExtensionId(rs.getInt("EXTENSION_ID"));
                solutionExtension.setName(rs.getString("name"));
                solutionExtension.set_label(rs.getString("EXTENSION_LABEL"));
                solutionExtension.set_description(rs.getString("description"));
                solutionExtension.setTypeId(rs.getInt("TYPE_ID"));
                solutionExtension.setDefaultExtension(rs.getInt("default"));
                solutionExtension.setReadOnly(rs.getInt("READ_ONLY"));
                solutionExtension.setMultiple(rs.getInt("multiple"));
                solutionExtension.setWrite(rs.getInt("write"));
                solutionExtension.setPathLocation(rs.getString("PATH_LOCATION"));
                solutionExtension.setPathName(rs.getString("PATH_NAME"));
                solutionExtension.setModule(rs.getString("module"));
                solutionExtension.setToggle(rs.getInt("toggle"));
                solutionExtension.setAssociatedId(rs.getInt("ASSOCIATE_ID"));
                solutionExtension.setSolutionType(rs.getString("SOLUTION_TYPE"));
                result.add(solutionExtension);
            }
            
            // Like the other list queries, this traces only the last row's object while returning
            // the full list.
            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + solutionExtension);
            }
            return result;
            
        } catch (SQLException e) {
            throw e;
            
        } finally {                
			// This runs even when binding or execution throws, so the connection obtained above is
			// always handed to close.
			close(rs, stmt, conn);
            
            logger.traceExit(this, methodName);
        }
    } 
    
    
    
                                                
}
