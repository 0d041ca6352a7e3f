/*
 * Reads and writes the spatial locations attached to one object, identified by an object type
 * stereotype and an object id, across a location table and a metadata table. getAll joins the two
 * tables, resolves each row's location type, street address and properties through the other DAOs,
 * and returns null rather than an empty list. The public upsert locks the object's current
 * location ids and checks every incoming id against them. It then deletes the unlisted rows,
 * updates the listed ones and inserts those without an id. Insert and update handle each location
 * in turn: street address, location row, metadata row, then properties, since metadata and
 * properties are keyed by the location id.
 */
package com.ibm.cf.dao.common;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.Locations;
import com.ibm.cf.dao.common.pojo.PropertyType;
import com.ibm.cf.dao.common.pojo.SpatialLocation;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyStereoTypePOJO;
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
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *  Spatial Location Data Access Object
 */
public class SpatialLocationDAO {

    /**
     * Copyright Notice
     */
    public static final String COPYRIGHT =
    "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n" + 
    "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" + 
    "US Government Users Restricted Rights - Use, duplication or\n" + 
    "disclosure restricted by GSA ADP Schedule Contract with\n" + 
    "IBM Corp.\n\n";

    /**
     * Message key passed to G11NUtils.getMessage so input errors from the row write name the
     * object type in the caller's locale.
     */
    private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_SPATIAL_LOCATION";

    /**
     * Class name reported as the source class in the entering, exiting and exception log records.
     */
    private static final String CLS = SpatialLocationDAO.class.getName();
    /**
     * The logger is named after the package, not the class, so its level is set per package.
     */
    private static final Logger _logger = Logger.getLogger(SpatialLocationDAO.class.getPackage().getName());

    //...........................................................  
    // GET ALL
    //...........................................................  

    public static Locations getAll
        (Connection conn, ULocale locale, ObjectType type, Long objectId)
        throws DAOException {
        // Returns the locations of one object, or null when it has none; locale is used only to
        // read each street address, and type must not be null since type.value() is called on it.
        final String methodName = "getAll";
        // The guard avoids building the argument array when FINER tracing is off.
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[]{conn, locale, type, objectId});
        }

        Locations locations = new Locations();

        // An open transaction is required
        DBManager.checkAutoCommitDisabled(conn);

        // Get object type
        GenericTypePOJO typePojo =
            GenericTypeDAO.getByStereotype(conn,
                                           StereotypeLookupType.OBJECT_TYPE,
                                           type.value());
        // An unknown object type is reported here as a DAOException, while the same case in upsert
        // raises a DAOInputException.
        if (typePojo == null) {
            throw new DAOException(CFReason.UNKNOWN_STEREOTYPE,
                new Object[] {type.value(), StereotypeLookupType.OBJECT_TYPE.getTable()});
        }
        Long typeId = typePojo.getId();

        // Execute query
        PreparedStatement ps = null;
        ResultSet rs = null;
        // Nine columns are selected in the order the loop reads them; the geometry is turned into
        // text by ST_AsText and cast to a CLOB so it can be read as a string. The inner join drops
        // any location row that has no metadata row.
        String query =
            "SELECT A.SPATIAL_LOCATION_ID, A.SPATIAL_LOCATION_TYPE_ID, CAST(DB2GSE.ST_AsText(A.LOCATION) AS CLOB) AS LOCATION, " + 
            "A.PARENT_SPATIAL_LOCATION_ID, A.START_TIMESTAMP, A.END_TIMESTAMP, A.ADDRESS_ID, B.NAME, B.DESCRIPTION " + 
            "FROM SPATIAL.SPATIAL_LOCATION A, SPATIAL.SPATIAL_LOCATION_METADATA B " + 
            "WHERE A.SPATIAL_LOCATION_ID = B.SPATIAL_LOCATION_ID " + 
            "AND (OBJECT_TYPE_ID, OBJECT_ID) = (?, ?)";
        _logger.fine(query);
        try {
            ps = conn.prepareStatement(query);
            // Both keys bind into the row-value comparison, so only rows matching the type and the
            // object id together are returned.
            DBManager.setLong(ps, 1, typeId);
            DBManager.setLong(ps, 2, objectId);
            rs = ps.executeQuery();
            while (rs.next()) {
                SpatialLocation location = new SpatialLocation();
                // pos must advance in step with the SELECT list; for example the seventh column,
                // ADDRESS_ID, is read right after the two timestamps.
                int pos = 1;
                location.setLocationId(DBManager.getLong(rs, pos++));
                Long locTypeId = DBManager.getLong(rs, pos++);
                // The stored type id is turned back into its stereotype with one lookup per row;
                // if the id is null or no type row matches, the location type is left unset.
                if (locTypeId != null) {
                    GenericTypePOJO pojo = GenericTypeDAO.getByID(
                        conn, StereotypeLookupType.SPATIAL_LOCATION_TYPE, locTypeId);
                    if (pojo != null) {
                        location.setLocationType(pojo.getStereotype());
                    }
                }
                location.setLocation(DBManager.getString(rs, pos++));
                location.setParentLocationId(DBManager.getLong(rs, pos++));
                // Timestamps go out as ISO-format strings, the same form that upsert parses back
                // with convertFromISOFormat.
                location.setStartTimeStamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
                location.setEndTimeStamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
                Long addressId = DBManager.getLong(rs, pos++);
                if (addressId != null) {
                    // The nested DAO reads the address on the same connection, so it runs inside
                    // the same transaction.
                    location.setStreetAddress(StreetAddressDAO.get(conn, locale, addressId, false));
                }
                location.setName(DBManager.getString(rs, pos++));
                location.setDescription(DBManager.getString(rs, pos++));
                // Properties are read after the location id has been set, since they are keyed by
                // it.
                location.setProperties(PropertyDAO.getAll(conn, PropertyType.SPATIAL_PROPERTY, location.getLocationId()));
                locations.getLocation().add(location);
            }
        } catch (SQLException e) {
            // The SQLException is logged with its query and replaced by a generic database error;
            // the cause is not passed to the new exception.
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            // Closing in finally releases the cursor and statement on both the normal and the
            // exception path.
            DBManager.close(rs);
            DBManager.close(ps);
        }

        // An object with no locations yields null, not an empty Locations, so callers must check
        // for null.
        if (locations.getLocation().size() == 0) {
            locations = null;
        }

        _logger.exiting(CLS, methodName, locations);
        return locations;
    }

    //...........................................................  
    // UPSERT
    //...........................................................  

    /**
     * Upsert into database without a locale.
     * @param Connection conn
     * @param Locations locations
     * @param ObjectType type
     * @param Long objectId
     * @throws DAOInputException if there is a user input error
     * @throws DAOException if an unexpected exception occurs.
     */
    public static void upsert
        (Connection conn, Locations locations, ObjectType type, Long objectId)
        throws DAOInputException, DAOException {
        // Delegates with a null locale, which then reaches the address, property and error-message
        // calls below.
        SpatialLocationDAO.upsert(conn, null, locations, type, objectId);
    }
    
    /**
     * Upsert into database.
     * @param Connection conn
     * @param ULocale locale
     * @param Locations locations
     * @param ObjectType type
     * @param Long objectId
     * @throws DAOInputException if there is a user input error
     * @throws DAOException if an unexpected exception occurs.
     */
    public static void upsert
        (Connection conn, ULocale locale, Locations locations, ObjectType type, Long objectId)
        throws DAOInputException, DAOException {
        // Makes the stored locations of the object match the given list: entries with an id update
        // existing rows, entries without one are inserted, and stored rows absent from the list
        // are deleted. A null list, or one with no entries, deletes all of the object's locations.
        final String methodName = "upsert";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[]{conn, locale, locations, type, objectId});
        }

        // An open transaction is required
        DBManager.checkAutoCommitDisabled(conn);

        // Get object type
        GenericTypePOJO typePojo =
            GenericTypeDAO.getByStereotype(conn,
                                           StereotypeLookupType.OBJECT_TYPE,
                                           type.value());
        // Unlike getAll, an unknown object type here counts as bad input.
        if (typePojo == null) {
            throw new DAOInputException
                (CFReason.UNKNOWN_STEREOTYPE,
                 new Object[] {type.value(), StereotypeLookupType.OBJECT_TYPE.getTable() });
        }
        // The type id is used next by getExistingIds, which selects the object's rows FOR UPDATE
        // so they stay locked while the lists are compared and written.
        Long typeId = typePojo.getId();

        // Get existing Ids
        List<Long> existing = getExistingIds(conn, typeId, objectId);

        // Separate locations into create and update lists
        List<SpatialLocation> newLocations = new ArrayList<SpatialLocation>();
        List<SpatialLocation> updateLocations = new ArrayList<SpatialLocation>();
        
        // Sort the new list into create and update
        if (locations != null && locations.getLocation() != null) {
            for (SpatialLocation location : locations.getLocation()) {
                // Null entries in the list are skipped rather than rejected.
                if (location == null) {
                    continue;
                }
                if (location.getLocationId() != null) {
                    // Every incoming id must belong to this object; an id from another object, or
                    // one no longer stored, is rejected before any write happens.
                    if (existing.contains(location.getLocationId())) {
                        updateLocations.add(location);
                        // remove receives a Long, so List.remove(Object) deletes by value, not by
                        // index. Because the id is removed, a duplicate id in the input fails the
                        // contains check on its second occurrence: stored [5, 7] and input ids [5,
                        // 5] queue 5 once, then throw SPATIAL_LOCATION_NOT_FOUND.
                        existing.remove(location.getLocationId());
                    } else {
                        throw new DAOInputException(CFReason.SPATIAL_LOCATION_NOT_FOUND, new Object[]{location.getLocationId(), objectId});
                    }
                } else {
                    // Entries without an id are queued for insert, where the id is taken from the
                    // generated key.
                    newLocations.add(location);
                }
            }
        }
        
        // Delete any existing locations that were not in the new list
        for (Long locationId : existing) {
            // Only ids left over after the sort loop remain here, and deletes run only after every
            // input id has passed the check, so a bad id stops the call before anything is
            // removed. Example: stored [5, 7, 9], input with id 7 and one new entry deletes 5 and
            // 9, updates 7, then inserts one row.
            delete(conn, locationId);
        }

        // Update existing locations
        update(conn, locale, updateLocations, typeId, objectId);

        // Create new locations
        insert(conn, locale, newLocations, typeId, objectId);

        _logger.exiting(CLS, methodName);
    }

    //...........................................................  
    // DELETE
    //...........................................................  

    /**
     * Delete location from database.
     * @param Connection conn
     * @param Long locationId
     * @throws DAOInputException if there is a user input error
     * @throws DAOException if an unexpected exception occurs.
     */
    private static void delete
        (Connection conn, Long locationId)
        throws DAOInputException, DAOException {
        // Removes one row of the location table by id; it issues no statements against the
        // metadata, property or address tables, and an id with no row deletes nothing.
        final String methodName = "delete";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[]{conn, locationId});
        }

        // An open transaction is required
        DBManager.checkAutoCommitDisabled(conn);

        // Execute statement
        PreparedStatement ps = null;
        // The row-value form (SPATIAL_LOCATION_ID) = (?) matches a single id, the same as a plain
        // equality.
        String query =
            "DELETE FROM SPATIAL.SPATIAL_LOCATION " +
            "WHERE (SPATIAL_LOCATION_ID) = (?)";
        _logger.fine(query);
        try {
            ps = conn.prepareStatement(query);
            DBManager.setLong(ps, 1, locationId);
            ps.executeUpdate();
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(ps);
        }

        _logger.exiting(CLS, methodName);
    }

    //...........................................................  
    // INSERT
    //...........................................................  

    /**
     * Insert into database.
     * @param Connection conn
     * @param ULocale locale
     * @param List<SpatialLocation> locations
     * @param Long typeId
     * @param Long objectId
     * @throws DAOInputException if there is a user input error
     * @throws DAOException if an unexpected exception occurs.
     */
    private static void insert
        (Connection conn, ULocale locale, List<SpatialLocation> locations, Long typeId, Long objectId)
        throws DAOInputException, DAOException {
        // Creates each location in order: its street address, then the location row, which sets
        // the generated id on the object, then the metadata row and the properties, which both use
        // that id.
        final String methodName = "insert";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[]{conn, locale, locations, typeId, objectId});
        }

        // An open transaction is required
        DBManager.checkAutoCommitDisabled(conn);

        if (locations != null && locations.size() > 0) {
            for (SpatialLocation location : locations) {
                if (location == null) {
                    continue;
                }
                if (location.getStreetAddress() != null) {
                    // The address id is cleared so any id sent by the caller is not passed on; the
                    // address is written before the location row because ADDRESS_ID is later read
                    // from this same address object.
                    location.getStreetAddress().setId(null);
                    StreetAddressDAO.update(conn, locale, location.getStreetAddress());
                }
                upsert(conn, locale, location, typeId, objectId);
                // false selects the metadata INSERT, since the location row was just created.
                upsertMetadata(conn, location, false);
                PropertyDAO.upsert
                    (conn,
                     locale,
                     PropertyType.SPATIAL_PROPERTY,
                     location.getProperties(), 
                     location.getLocationId());
            }
        }

        _logger.exiting(CLS, methodName, locations);
    }

    //...........................................................  
    // UPDATE
    //...........................................................  

    /**
     * Update in database.
     * @param Connection conn
     * @param ULocale locale
     * @param List<SpatialLocation> locations
     * @param Long typeId
     * @param Long objectId
     * @throws DAOInputException if there is a user input error
     * @throws DAOException if an unexpected exception occurs.
     */
    private static void update
        (Connection conn, ULocale locale, List<SpatialLocation> locations, Long typeId, Long objectId)
        throws DAOInputException, DAOException {
        // Updates each listed location, taking its ADDRESS_ID from the database rather than from
        // the incoming address.
        final String methodName = "update";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[]{conn, locale, locations, typeId, objectId});
        }

        // An open transaction is required
        DBManager.checkAutoCommitDisabled(conn);

        if (locations != null && locations.size() > 0) {
            for (SpatialLocation location : locations) {
                if (location == null) {
                    continue;
                }
                Long addressId = getAddressId(conn, location.getLocationId());
                // A supplied address is given the stored address id, so the existing address row
                // is written rather than a new one; when no address is stored the id is null, as
                // on insert.
                if (location.getStreetAddress() != null) {
                    location.getStreetAddress().setId(addressId);
                    StreetAddressDAO.update(conn, locale, location.getStreetAddress());
                } else if (addressId != null) {
                    // No address in the input but one stored: the old address row is deleted by
                    // its stored id.
                    StreetAddressDAO.delete(conn, addressId);
                }
                // The location row is rewritten with the address id now on the address object, or
                // null when no address was given.
                upsert(conn, locale, location, typeId, objectId);
                // true selects the metadata UPDATE, keyed by the existing location id.
                upsertMetadata(conn, location, true);
                PropertyDAO.upsert
                    (conn,
                     locale,
                     PropertyType.SPATIAL_PROPERTY,
                     location.getProperties(), 
                     location.getLocationId());
            }
        }

        _logger.exiting(CLS, methodName, locations);
    }

    //...........................................................  
    // UPSERT
    //...........................................................  

    /**
     * Upsert into database.
     * @param Connection conn
     * @param ULocale locale
     * @param SpatialLocation location
     * @param Long typeId
     * @param Long objectId
     * @throws DAOInputException if there is a user input error
     * @throws DAOException if an unexpected exception occurs.
     */
    private static void upsert
        (Connection conn, ULocale locale, SpatialLocation location, Long typeId, Long objectId)
        throws DAOInputException, DAOException {
        // Writes one location row, choosing UPDATE when the location has an id and INSERT
        // otherwise; on insert the generated id is stored back on the location.
        final String methodName = "upsert";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[]{conn, location, typeId, objectId});
        }

        // An open transaction is required
        DBManager.checkAutoCommitDisabled(conn);

        // Get spatial location type
        GenericTypePOJO typePojo =
            GenericTypeDAO.getByStereotype(conn,
                                           StereotypeLookupType.SPATIAL_LOCATION_TYPE,
                                           location.getLocationType());
        // The location type must name a known stereotype, otherwise the write is rejected as an
        // input error.
        if (typePojo == null) {
            throw new DAOInputException
                (CFReason.UNKNOWN_STEREOTYPE,
                 new Object[] {location.getLocationType(), StereotypeLookupType.SPATIAL_LOCATION_TYPE.getTable() });
        }
        Long locationTypeId = typePojo.getId();

        // Does this location contain a location string?
        boolean hasLocation = !StringUtils.isBlank(location.getLocation()); 

        // Does this location already exist in the database?
        boolean update = (location.getLocationId() != null);

        // Generate query for insert or update
        StringBuilder sb = new StringBuilder(200);
        // One column list serves both statements: UPDATE uses the row-value form SET (cols) =
        // (values) and INSERT uses (cols) VALUES (values).
        sb.append(update ? "UPDATE " : "INSERT INTO ");
        sb.append("SPATIAL.SPATIAL_LOCATION ");
        if (update) {
            sb.append("SET ");
        }
        sb.append("(SPATIAL_LOCATION_TYPE_ID, OBJECT_TYPE_ID, OBJECT_ID, START_TIMESTAMP, END_TIMESTAMP, ADDRESS_ID, PARENT_SPATIAL_LOCATION_ID");
        // LOCATION is written only when non-blank text is given, so an update without location
        // text keeps the stored geometry.
        if (hasLocation) {
            sb.append(", LOCATION ");
        }
        sb.append(")");
        sb.append(update ? " = " : " VALUES ");
        sb.append("(?, ?, ?, ?, ?, ?, ?");
        // The text is turned into a geometry by ST_GeomFromText with the reference number from
        // getSRS as a second parameter. Example: an update with text binds ten parameters (seven
        // columns, text, number, id); an insert without text binds seven.
        if (hasLocation) {
            sb.append(", DB2GSE.ST_GeomFromText(?, CAST(? AS INTEGER))");
        }
        sb.append(")");
        if (update) {
            sb.append(" WHERE SPATIAL_LOCATION_ID = ?");
        }
        String query = sb.toString();
        _logger.fine(query);

        // Prepare statement
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // Generated keys are requested only for the insert, where the new id is read back.
            ps = conn.prepareStatement(
                query,
                update ? 
                Statement.NO_GENERATED_KEYS : 
                Statement.RETURN_GENERATED_KEYS);

            // Set query parameters
            int pos = 1;
            // Binding order must follow the column list built above; pos tracks it so the optional
            // text pair and the WHERE id land in the right slots.
            DBManager.setLong(ps, pos++, locationTypeId);
            DBManager.setLong(ps, pos++, typeId);
            DBManager.setLong(ps, pos++, objectId);
            // Timestamps arrive as ISO strings and are parsed with a field name used in any
            // conversion error; a null value binds as null.
            DBManager.setTimestamp(
                ps, pos++, 
                location.getStartTimeStamp() == null?
                null:
                StringUtils.convertFromISOFormat("startTimestamp", location.getStartTimeStamp()));
            DBManager.setTimestamp(
                ps, pos++, 
                location.getEndTimeStamp() == null?
                null:
                StringUtils.convertFromISOFormat("endTimestamp", location.getEndTimeStamp()));
            // ADDRESS_ID comes from the address object, whose id insert and update set before
            // calling here.
            DBManager.setLong(
                ps, pos++, 
                location.getStreetAddress() == null?
                null:
                location.getStreetAddress().getId());
            DBManager.setLong(ps, pos++, location.getParentLocationId());
            if (hasLocation) {
                DBManager.setString(ps, pos++, location.getLocation());
                // getSRS catches its own failures, so a bad property yields the fallback number
                // instead of failing the write.
                ps.setInt(pos++, getSRS(conn));
            }
            if (update) {
                DBManager.setLong(ps, pos++, location.getLocationId());
            }

            // Execute update
            ps.executeUpdate();

            // Save location ID
            if (!update) {
                rs = ps.getGeneratedKeys();
                // If no key comes back, the location id stays null.
                if (rs.next()) {
                    location.setLocationId(DBManager.getLong(rs, 1));
                }
            }
        } catch (CFException e) {
            // A CFException raised inside the block is passed on as an input error with the same
            // reason code and arguments.
            throw new DAOInputException(e.getReasonCode(), e.getArgs());
        } catch (SQLDataException e) {
            // SQLDataException and SQLIntegrityConstraintViolationException are subclasses of
            // SQLException, so they must be caught before it; both become input errors naming the
            // object type in the given locale.
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
        } catch (SQLIntegrityConstraintViolationException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
        } catch (SQLException e) {
            // Any other SQL failure is treated as a database error rather than bad input.
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(ps);
        }

        _logger.exiting(CLS, methodName, location);
    }

    //...........................................................  
    // UPSERT METADATA
    //...........................................................  

    /**
     * Insert or update metadata in database.
     * @param Connection conn
     * @param SpatialLocation location
     * @param boolean update
     * @throws DAOInputException if there is a user input error
     * @throws DAOException if an unexpected exception occurs.
     */
    private static void upsertMetadata
        (Connection conn, SpatialLocation location, boolean update)
        throws DAOInputException, DAOException {
        // Writes the name and description of one location; the location id must already be set,
        // since both statements bind it.
        final String methodName = "insertMetadata";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[]{conn, location, update});
        }

        // An open transaction is required
        DBManager.checkAutoCommitDisabled(conn);

        // Generate query
        PreparedStatement ps = null;
        String query;
        if (update) {
            query =
                "UPDATE SPATIAL.SPATIAL_LOCATION_METADATA " +
                "SET (NAME, DESCRIPTION) = (?, ?) " +
                "WHERE SPATIAL_LOCATION_ID = ?";
        } else {
            // SPATIAL_LOCATION_ID is listed last so both statements bind name, description and id
            // in the same order.
            query =
                "INSERT INTO SPATIAL.SPATIAL_LOCATION_METADATA " + 
                "(NAME, DESCRIPTION, SPATIAL_LOCATION_ID) " + 
                "VALUES (?, ?, ?)";
        }
        _logger.fine(query);
        try {
            ps = conn.prepareStatement(query);

            // Set statement parameters
            int pos = 1;
            // The description is passed through StringUtils.truncate with DESCRIPTION_MAX_LENGTH
            // and the result is written back onto the location, so the caller's object holds what
            // is stored.
            location.setDescription
                (StringUtils.truncate(
                location.getDescription(), CFConstants.DESCRIPTION_MAX_LENGTH));
            DBManager.setString(ps, pos++, location.getName());
            DBManager.setString(ps, pos++, location.getDescription());
            DBManager.setLong(ps, pos++, location.getLocationId());
            
            // Execute update
            ps.executeUpdate();
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(ps);
        }

        _logger.exiting(CLS, methodName, location);
    }

    //...........................................................  
    // GET SRS FROM PROPERTY
    //...........................................................  

    /**
     * Get the SRS from the system properties, falling back to 1003.
     * @param Connection conn
     */
    private static int getSRS(Connection conn) {
        // Reads the CF.DB.SRS system property as an integer without passing failures on: a missing
        // property returns 1003 without logging, and any failure, such as a non-numeric or null
        // value, is logged and also returns 1003. Example: value "12" gives 12; value "x" logs and
        // gives 1003.
        final String methodName = "getSRS";
        int result;
        SystemPropertyStereoTypePOJO prop = null;
        try {
            prop = SystemPropertyDAO.getSystemPropertyByStereoType(conn, "CF.DB.SRS");
            if (prop == null) {
                result = 1003;
            } else {
                result = Integer.parseInt(prop.getValue());
            }
        } catch(Throwable t) {
            // The log carries the raw property value that failed, or null when the lookup itself
            // failed.
            CFReason.PROPERTY_NOT_VALID.log
                (new Object[]{"CF.DB.SRS", prop == null ? null : prop.getValue()}, t, _logger, CLS, methodName);
            result = 1003;
        }
        return result;
    }

    //...........................................................  
    // GET EXISTING IDS
    //...........................................................  

    /**
     * Get a list of existing location Ids.
     * @param Connection conn
     * @param Long typeId (the Id of the object type)
     * @param Long objectId (the Id of the object)
     * @throws DAOException if an unexpected exception occurs.
     * @return List<Long> of location IDs that exist in the database
     */
    private static List<Long> getExistingIds(Connection conn, Long typeId, Long objectId)
            throws DAOException {
        // Returns the ids of every location row of the object in a new list, which upsert then
        // edits as it sorts the input.
        final String methodName = "getExistingIds";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[]{conn, typeId, objectId});
        }

        // An open transaction is required
        DBManager.checkAutoCommitDisabled(conn);

        // Execute the query
        List<Long> result = new ArrayList<Long>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        // FOR UPDATE locks the selected rows until the transaction ends, which is why auto-commit
        // must be off.
        String query =
            "SELECT A.SPATIAL_LOCATION_ID FROM SPATIAL.SPATIAL_LOCATION A " +
            "WHERE (OBJECT_TYPE_ID, OBJECT_ID) = (?, ?) " +
            "FOR UPDATE";
        _logger.fine(query);
        try {
            ps = conn.prepareStatement(query);
            DBManager.setLong(ps, 1, typeId);
            DBManager.setLong(ps, 2, objectId);
            rs = ps.executeQuery();
            while (rs.next()) {
                // The primitive is boxed into a Long so the later contains and remove calls
                // compare by value.
                result.add(rs.getLong(1));
            }
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(ps);
        }

        _logger.exiting(CLS, methodName, result);
        return result;
    }

    //...........................................................  
    // GET ADDRESS ID
    //...........................................................  

    /**
     * Get the address Id of a location.
     * @param Connection conn
     * @param Long locationId
     * @throws DAOException if an unexpected exception occurs.
     * @return Long address Id, or null if there is none
     */
    private static Long getAddressId(Connection conn, Long locationId)
            throws DAOException {
        // Returns the stored ADDRESS_ID of a location, staying null when no row matches.
        final String methodName = "getAddressId";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[]{conn, locationId});
        }

        // Execute the query
        Long result = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String query =
            "SELECT A.ADDRESS_ID FROM SPATIAL.SPATIAL_LOCATION A " +
            "WHERE A.SPATIAL_LOCATION_ID = ?";
        _logger.fine(query);
        try {
            ps = conn.prepareStatement(query);
            DBManager.setLong(ps, 1, locationId);
            rs = ps.executeQuery();
            // Only the first row is read, as the lookup is by SPATIAL_LOCATION_ID.
            if (rs.next()) {
                result = DBManager.getLong(rs, 1);
            }
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(ps);
        }

        _logger.exiting(CLS, methodName, result);
        return result;
    }

}
