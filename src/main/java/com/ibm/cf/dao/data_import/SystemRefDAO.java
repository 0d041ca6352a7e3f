/*
 * Reads, saves and deletes rows of the CFFACT.SYSTEM_REF table, turning each row into a
 * SystemRefPOJO whose stereotype comes from the joined CFFACT.SYSTEM_TYPE row. Each operation has
 * a form that takes a caller's Connection, which it uses but never closes. Most also have a
 * companion that borrows a connection from DBManager, delegates, and returns the connection in a
 * finally block. Saving resolves the pojo's stereotype to a system type id through GenericTypeDAO
 * before writing. Deleting first checks that the id exists and removes the system's metadata
 * mappings through MetadataMappingDAO. SQL failures are logged with the query text and rethrown as
 * DAOException with a database-error reason.
 */
package com.ibm.cf.dao.data_import;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.data_import.pojo.MetadataMappingPOJO;
import com.ibm.cf.dao.data_import.pojo.SystemRefPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SystemRefDAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	/**
	 * CLS is passed as the source class in log calls, while the logger itself is named after the
	 * package.
	 */
	private static final String CLS = SystemRefDAO.class.getName();
    private static final String PKG = SystemRefDAO.class.getPackage().getName();

	/**
	 * java.util.logging hands back the same Logger for the same name, so every class logging under
	 * this package name shares its level and handlers.
	 */
	private static final Logger _logger = Logger.getLogger(PKG);	
	
    /**
     * Returns an empty list rather than null when no rows match. The caller keeps ownership of
     * conn; only the result set and statement are closed here.
     */
    public static List<SystemRefPOJO> getSystemRef(Connection conn) throws DAOException {
        final String methodName = "getSystemRef";
        //conn should already be set up
        //connect to db and get system ref pojo
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        String query = null;
        ArrayList<SystemRefPOJO> list = new ArrayList<SystemRefPOJO>();
        SystemRefPOJO system = null;
        try {
    		// The inner join on SYSTEM_TYPE_ID drops any SYSTEM_REF row whose type id has no
    		// SYSTEM_TYPE match, so such systems never appear in the list.
    		query = "SELECT S1.*, S2.STEREOTYPE FROM CFFACT.SYSTEM_REF S1, CFFACT.SYSTEM_TYPE S2 WHERE S1.SYSTEM_TYPE_ID = S2.SYSTEM_TYPE_ID";
            prepStmt = conn.prepareStatement(query);
            rs = prepStmt.executeQuery();
            while(rs.next()) {
            	system = new SystemRefPOJO();
            	system.setSystem_id(rs.getLong("SYSTEM_ID"));
            	system.setName(rs.getString("NAME"));
            	system.setDescription(rs.getString("DESCRIPTION"));
            	system.setSystem_type_id(rs.getLong("SYSTEM_TYPE_ID"));
            	system.setStereotype(rs.getString("STEREOTYPE"));
            	system.setLocal_schema(rs.getString("LOCAL_SCHEMA"));
            	system.setResource_location(rs.getString("RESOURCE_LOCATION"));
            	system.setResource_provider(rs.getString("RESOURCE_PROVIDER"));
            	system.setResource_version(rs.getString("RESOURCE_VERSION"));
            	list.add(system);
            }
        } catch (SQLException e) {
        	Utils.logException(_logger, CLS, methodName, query, e);
            // Callers see only the reason code; the query and SQL detail go to the log.
            throw new DAOException(CFReason.DATABASE_ERROR);
        }finally {
        	DBManager.close(rs);
        	DBManager.close(prepStmt);
        }
        return list;
    }
    
    /**
     * A null stereotype means no filter and falls through to getSystemRef, so all joined systems
     * are returned.
     */
    public static List<SystemRefPOJO> getSystemRefByStereotype(Connection conn, String stereotype) throws DAOException {
        final String methodName = "getSystemRefByStereotype";
        SystemRefPOJO system = null;
        PreparedStatement prepStmt = null;
        ArrayList<SystemRefPOJO> list = new ArrayList<SystemRefPOJO>();
        ResultSet rs = null;
        String query = null;
        if (stereotype == null) {
        	return getSystemRef(conn);
        }
        try {
    		// Only SYSTEM_REF columns are selected, which is why the stereotype is filled from the
    		// argument below rather than read from the row.
    		query = "SELECT S1.* FROM CFFACT.SYSTEM_REF S1, CFFACT.SYSTEM_TYPE S2 WHERE S1.SYSTEM_TYPE_ID = S2.SYSTEM_TYPE_ID AND S2.STEREOTYPE = ?";
            prepStmt = conn.prepareStatement(query);
            prepStmt.setString(1, stereotype);
            rs = prepStmt.executeQuery();
            while(rs.next()) {
            	system = new SystemRefPOJO();
            	system.setSystem_id(rs.getLong("SYSTEM_ID"));
            	system.setName(rs.getString("NAME"));
            	system.setDescription(rs.getString("DESCRIPTION"));
            	system.setSystem_type_id(rs.getLong("SYSTEM_TYPE_ID"));
            	system.setStereotype(stereotype);
            	system.setLocal_schema(rs.getString("LOCAL_SCHEMA"));
            	system.setResource_location(rs.getString("RESOURCE_LOCATION"));
            	system.setResource_provider(rs.getString("RESOURCE_PROVIDER"));
            	system.setResource_version(rs.getString("RESOURCE_VERSION"));
            	list.add(system);
            }
        } catch (SQLDataException e) {
        	Utils.logException(_logger, CLS, methodName, query, e);
        	return list;
        }catch (SQLException e) {
        	Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }finally {
        	DBManager.close(rs);
        	DBManager.close(prepStmt);
        }
        return list;
    }

    /**
     * Returns null when no row has this id. If several rows matched, the loop would keep only the
     * last one.
     */
    public static SystemRefPOJO getSystemRefByID(Connection conn, Long id) throws DAOException {
        final String methodName = "getSystemRefByID";
        SystemRefPOJO system = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        String query = null;
        try {
    		query = "SELECT S1.*, S2.STEREOTYPE FROM CFFACT.SYSTEM_REF S1, CFFACT.SYSTEM_TYPE S2 WHERE S1.SYSTEM_TYPE_ID = S2.SYSTEM_TYPE_ID AND SYSTEM_ID = ?";
            prepStmt = conn.prepareStatement(query);
            prepStmt.setLong(1, id);
            rs = prepStmt.executeQuery();
            while(rs.next()) {
            	system = new SystemRefPOJO();
            	// The id is taken from the argument, which equals the matched SYSTEM_ID.
            	system.setSystem_id(id);
            	system.setName(rs.getString("NAME"));
            	system.setDescription(rs.getString("DESCRIPTION"));
            	system.setSystem_type_id(rs.getLong("SYSTEM_TYPE_ID"));
            	system.setStereotype(rs.getString("STEREOTYPE"));
            	system.setLocal_schema(rs.getString("LOCAL_SCHEMA"));
            	system.setResource_location(rs.getString("RESOURCE_LOCATION"));
            	system.setResource_provider(rs.getString("RESOURCE_PROVIDER"));
            	system.setResource_version(rs.getString("RESOURCE_VERSION"));
            }
        } catch (SQLException e) {
        	Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }finally {
        	DBManager.close(rs);
        	DBManager.close(prepStmt);
        }
        return system;
    }
    
    /**
     * The inner save turns its own SQL errors into DAOException, so the SQLException caught here
     * can only come from obtaining the connection.
     */
    public static void saveSystemRef(SystemRefPOJO systemRef) throws DAOException, DAOInputException {
		final String methodName = "saveSystemRef";        
		Connection conn = null;
		try {
			conn = DBManager.getConnection();	
			saveSystemRef(conn, systemRef);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.returnConnection(conn);
		}
    }
    
    /**
     * A null system_id means insert and a non-null one means update of that row. Example: a pojo
     * with a null id and a stereotype whose SYSTEM_TYPE id is 4 is inserted with parameter 3 set
     * to 4, and then receives the generated SYSTEM_ID.
     */
    public static void saveSystemRef(Connection conn, SystemRefPOJO systemRef) throws DAOException, DAOInputException {
        final String methodName = "saveSystemRef";
        //connect to db and save system ref pojo
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        String query = null;
        // The lookup runs before the try block, so its exceptions pass up unchanged and no SQL is
        // written for an unknown stereotype.
        GenericTypePOJO genericType = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.SYSTEM_TYPE, systemRef.getStereotype());
        if (genericType == null) {
        	throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] { systemRef.getStereotype(), StereotypeLookupType.SYSTEM_TYPE.getTable() });
        }
        // Any system_type_id already on the pojo is overwritten with the id resolved from its
        // stereotype.
        systemRef.setSystem_type_id(genericType.getId());
        try {
        	if (systemRef.getSystem_id() != null) {
	            query = "UPDATE CFFACT.SYSTEM_REF SET(NAME, DESCRIPTION, SYSTEM_TYPE_ID, LOCAL_SCHEMA, RESOURCE_LOCATION, RESOURCE_PROVIDER, RESOURCE_VERSION)=(?,?,?,?,?,?,?) WHERE SYSTEM_ID = ?";
	            prepStmt = conn.prepareStatement(query);
	            // The WHERE placeholder is the eighth parameter, so positions 1 to 7 can be bound
	            // by the same code for both the UPDATE and the INSERT.
	            prepStmt.setLong(8, systemRef.getSystem_id());
        	}
        	else{
	            query = "INSERT INTO CFFACT.SYSTEM_REF (NAME, DESCRIPTION, SYSTEM_TYPE_ID, LOCAL_SCHEMA, RESOURCE_LOCATION, RESOURCE_PROVIDER, RESOURCE_VERSION) VALUES (?,?,?,?,?,?,?) ";
	            // RETURN_GENERATED_KEYS is what lets getGeneratedKeys below return the new
	            // SYSTEM_ID.
	            prepStmt = conn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
	        }
	        prepStmt.setString(1, systemRef.getName());
	        prepStmt.setString(2, systemRef.getDescription());
	        prepStmt.setLong(3, systemRef.getSystem_type_id());
            prepStmt.setString(4, systemRef.getLocal_schema());
            prepStmt.setString(5, systemRef.getResource_location());
            prepStmt.setString(6, systemRef.getResource_provider());
            prepStmt.setString(7, systemRef.getResource_version());
            // The update count is not examined, so an UPDATE whose id matches no row changes
            // nothing and raises no error here.
            prepStmt.executeUpdate();
           
            // The id is still null only on the insert path, because it is assigned just below.
            if (systemRef.getSystem_id() == null) {
	            rs = prepStmt.getGeneratedKeys();
		        if (rs.next()) {
		            systemRef.setSystem_id(rs.getLong(1));
		        } else {
		        	// No generated key came back, so the pojo cannot be given its id and the save
		        	// is reported as a database error.
		        	_logger.log(Level.SEVERE, "Unable to retrieve key for system ref \"" + systemRef.getName() + "\"");
		            throw new DAOException(CFReason.DATABASE_ERROR);
		        }
            }
        } catch (SQLException e) {
        	Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }finally {
        	DBManager.close(rs);
        	DBManager.close(prepStmt);
        }
    }
    
    /**
     * Borrows a pooled connection for the delete and always returns it, even when validation
     * throws DAOInputException.
     */
    public static void deleteSystemRef(Long sys_id) throws DAOException, DAOInputException {
		final String methodName = "deleteSystemRef";        
		Connection conn = null;
		try {
			conn = DBManager.getConnection();	
			deleteSystemRef(conn, sys_id);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.returnConnection(conn);
		}
    }
    
    /**
     * Steps run in a fixed order: reject the id -1, confirm the row exists, delete its metadata
     * mappings, and then delete the SYSTEM_REF row itself.
     */
    public static void deleteSystemRef(Connection conn, Long sys_id) throws DAOException, DAOInputException {
    	final String methodName = "deleteSystemRef";
        if (_logger.isLoggable(Level.FINER)) {
            // Entry is traced only when FINER is enabled, so the argument array is not built
            // otherwise.
            _logger.entering(CLS, methodName, new Object[] { conn, sys_id });
        }
        
        //connect to db and delete system ref
        PreparedStatement prepStmt = null;
        String query = null;
        
        // -1 is never a valid system id
        if (sys_id == -1) {
            throw new DAOInputException(CFReason.DATAIMPORT_SYSTEM_INVALID_SYSTEM_ID, new Object[] { sys_id });
        }
        
        // Reuses the same connection for the existence check; a DAOException from the lookup
        // propagates as is.
        if (null == getSystemRefByID(conn, sys_id)) {
            throw new DAOInputException(CFReason.DATAIMPORT_SYSTEM_INVALID_SYSTEM_ID, new Object[] { sys_id });    
        }
        
        try {
        	// Mappings that belong to this system are removed one by one before the system row, so
        	// no mapping is left referring to a deleted system.
        	Collection<MetadataMappingPOJO> mappings = MetadataMappingDAO.getMetadataMappingsBySystemId(conn, sys_id);
        	
        	for ( MetadataMappingPOJO map : mappings ) {
        		MetadataMappingDAO.deleteMetadataMapping(conn, map.getMapping_id());
        	}
        	
	        // This runs only after every mapping for the id has been deleted by the loop above.
	        query = "DELETE FROM CFFACT.SYSTEM_REF WHERE SYSTEM_ID = " + sys_id;
	        prepStmt = conn.prepareStatement(query);
	        prepStmt.execute();
        } catch (SQLException e) {
        	Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }finally {
        	DBManager.close(prepStmt);
        }
    }
    
    /**
     * Connection-managing form of the stereotype lookup; a null stereotype returns every system.
     */
    public static List<SystemRefPOJO> getSystemRefByStereotype(String stereotype) throws DAOException {
		final String methodName = "getSystemRefByStereotype";        
		Connection conn = null;
		try {
			conn = DBManager.getConnection();	
			return getSystemRefByStereotype(conn, stereotype);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.returnConnection(conn);
		}
    }
    
    /**
     * Connection-managing form of the id lookup; it returns null when the id is not found.
     */
    public static SystemRefPOJO getSystemRefByID(Long id) throws DAOException {
		final String methodName = "getSystemRefByID";        
		Connection conn = null;
		try {
			conn = DBManager.getConnection();	
			return getSystemRefByID(conn, id);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.returnConnection(conn);
		}
    }
        
}
