package com.ibm.cf.dao.object;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.AnnotationDAO;
import com.ibm.cf.dao.common.FraudAssessmentDAO;
import com.ibm.cf.dao.common.GenericRelationshipDAO;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.PropertyDAO;
import com.ibm.cf.dao.common.RemoteKeyReferenceDAO;
import com.ibm.cf.dao.common.SpatialLocationDAO;
import com.ibm.cf.dao.common.ValueAssessmentDAO;
import com.ibm.cf.dao.common.pojo.FolioReferences;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.PropertyType;
import com.ibm.cf.dao.common.pojo.RemoteKeyReference;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.FolioReference;
import com.ibm.cf.dao.folios.FolioReferenceDAO;
import com.ibm.cf.dao.object.pojo.PhysicalObject;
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
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DAOs for the Physical Object record.
 * This DAO populates the following resources:
 * <ul>
 * <li>{@link Registration}</li>
 * <li>{@link SpatialLocation}</li>
 * <li>{@link RemoteKeyObject}</li>
 * <li>{@link NetworkAccess}</li>
 * <li>{@link DigitalFingerprint}</li>
 * <li>{@link PhysicalObjectAgreement}</li>
 * <li>{@link FolioReference}</li>
 * </ul>
 *
 */

public class PhysicalObjectDAO {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n" +
            "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with\n" +
            "IBM Corp.\n\n";

    private static final String CLS = PhysicalObjectDAO.class.getName();
    private static final Logger _logger =
            Logger.getLogger(PhysicalObjectDAO.class.getPackage().getName());
    private final static String OBJECT_TYPE_STRING = "OBJECT_TYPE_PHYSICAL_OBJECT";

    /**
     * Base SQL clauses for physical object
     */
    private static final String BASE_SELECT = "select INT(ROWNUMBER() OVER(ORDER BY po.object_id asc)) as ROWNUM, "
            + "po.object_id, po.name, po.description, po.physical_object_type_id, po.physical_object_model_id, "
            + "po.physical_object_make_id, po.physical_object_color_id, po.manufacture_date, po.identifier, po.timestamp ";
    private static final String BASE_FROM = "from cffact.physical_object po ";


    /**
     * Gets the physical object FROM constant
     * @return FROM clause
     */
    public static String getFrom() {
        return BASE_FROM;
    }

    /**
     * Positions in the per-row Long[4] array of stereotype IDs. They are not JDBC column indexes.
     */
    private static final int OBJECT_TYPE_ID = 0;
    private static final int OBJECT_MODEL_ID = 1;
    private static final int OBJECT_MAKE_ID = 2;
    private static final int OBJECT_COLOR_ID = 3;

    /**
     * Get a POJO for the requested identifier.
     * <p>
     * @param conn Database connection
     * @param objectId Unique identifier for the physical object.
     * @param fullObject Retrieve a "full" object or not.
     * @return Physical object for the requested ID, if exists and authorized; null otherwise.
     * @throws DAOException
     */
    public static PhysicalObject get(Connection conn, ULocale locale, Long objectId, boolean fullObject)
            throws DAOException, SQLException {

        final String methodName = "get";
        if (_logger.isLoggable(Level.FINER))
        {
            _logger.entering(CLS, methodName, new Object[]{conn, objectId, fullObject});
        }
        PhysicalObject object = null;

        PreparedStatement prepStmt = null;
        ResultSet rs = null;

        // The same statement, with ROWNUM over a single row, is shared with search, so
        // processMultipleResultSet can read both the same way.
        String query = BASE_SELECT + BASE_FROM + "where po.object_id = ?";

        _logger.finer(query);

        try {

            prepStmt = conn.prepareStatement(query);
            prepStmt.setLong(1, objectId);

            rs = prepStmt.executeQuery();

            object = processSingleResultSet(conn, locale, rs, fullObject);

        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(prepStmt);
        }

        _logger.exiting(CLS, methodName, object);

        return object;
    }

    public static List<PhysicalObject> get(ULocale locale, List<ObjectRef> refs, boolean fullObject)
            throws DAOException {

        final String methodName = "get";
        Connection conn = null;
        try {
            // A null refs list makes this throw, and the throw is reported as UNKNOWN_ERROR by the
            // general catch below. Null entries inside the list are skipped but still count toward
            // the commit interval.
            List<PhysicalObject> results = new ArrayList<PhysicalObject>(refs.size());
            conn = DBManager.getConnection();
            conn.setAutoCommit(false);
            int count = 0;

            for( ObjectRef ref : refs ) {
                if( ref != null ) {
                    PhysicalObject x = get(conn, locale, ref.getObjectID(), fullObject);
                    if( x != null ) {
                        results.add(x);
                    }
                }
                count++;
                // Commit periodically while reading many objects
                if( count >= CFConstants.BULK_RETRIEVAL_COMMIT_COUNT ) {
                    conn.commit();
                    count = 0;
                }
            }

            return results;
        } catch( SQLException e ) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch( Exception e ) {
            CFReason cfr = CFReason.UNKNOWN_ERROR;
            cfr.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR);
        } finally {
            // True is passed here, so the read transaction is committed rather than rolled back
            // even when an exception was thrown.
            DBManager.commitOrRollback(conn, true);
            DBManager.returnConnection(conn);
        }

    }

    /**
     * Get a POJO for the requested identifier.
     * <p>
     * @param objectId Unique identifier for the physical object.
     * @param fullObject Retrieve a "full" object or not.
     * @return Physical object for the requested ID, if exists and authorized; null otherwise.
     * @throws DAOException
     */
    public static PhysicalObject get(Long objectId, boolean fullObject) throws DAOException {
        return get((ULocale) null, objectId, fullObject);
    }

    /**
     * Get a POJO for the requested identifier.
     * <p>
     * @param locale Locale for language preference.
     * @param objectId Unique identifier for the physical object.
     * @param fullObject Retrieve a "full" object or not.
     * @return Physical object for the requested ID, if exists and authorized; null otherwise.
     * @throws DAOException
     */
    public static PhysicalObject get(ULocale locale, Long objectId, boolean fullObject) throws DAOException {

        final String methodName = "get";
        Connection conn = null;
        try {
            conn = DBManager.getConnection();
            conn.setAutoCommit(false);
            PhysicalObject object = get(conn, locale, objectId, fullObject);

            return object;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            // Reads commit unconditionally. Nothing has been written in this transaction.
            DBManager.commitOrRollback(conn, true);
            DBManager.returnConnection(conn);
        }

    }

    /**
     * Process the result sets from the query.
     * @param conn Database connection
     * @param rs ResultSet returned from the query.
     * @param fullObject Populate the "Full" view or not.
     * @return List of physical objects.
     * @throws SQLException
     */
    private static List<PhysicalObject> processMultipleResultSet(Connection conn, ULocale locale, ResultSet rs, boolean fullObject)
            throws DAOException, SQLException {

        // Temporary variables used to retrieve Types/Stereotypes.
        // pObjects.get(x) uses typeIds.get(x)
        List<PhysicalObject> pObjects = new ArrayList<PhysicalObject>();
        // Each entry holds the four stereotype IDs of the object at the same index in pObjects,
        // stored at the OBJECT_*_ID positions. An entry stays null when the column is SQL NULL.
        List<Long[]> typeIds = new ArrayList<Long[]>();

        // All rows are read into memory first. The type lookups and related-object queries in the
        // second loop then run on the same connection after this cursor is finished.
        while (rs.next()) {
            Long[] tids = new Long[4];
            int pos = 1;

            PhysicalObject object = new PhysicalObject();

            // Set and store the properties of the object.
            // The stereotypes are stored in tids for later retrieval
            pos++;  //ROWNUM;
            object.setId(rs.getLong(pos++));
            object.setName(rs.getString(pos++));
            object.setDescription(rs.getString(pos++));
            tids[OBJECT_TYPE_ID] = DBManager.getLong(rs, pos++);
            tids[OBJECT_MODEL_ID] = DBManager.getLong(rs, pos++);
            tids[OBJECT_MAKE_ID] = DBManager.getLong(rs, pos++);
            tids[OBJECT_COLOR_ID] = DBManager.getLong(rs, pos++);
            object.setManufactureDate(DBManager.getDate(rs, pos++));
            object.setIdentifier(rs.getString(pos++));
            object.setTimestamp(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(rs, pos++)));

            pObjects.add (object);
            typeIds.add(tids);
        }

        // For each retrieved physical object:
        // - Get the type id data
        // - Get other objects from the DB
        for (int i = 0; i < pObjects.size(); i++) {
            PhysicalObject object = pObjects.get(i);

            Long objectTypeId = typeIds.get(i)[OBJECT_TYPE_ID];
            Long objectModelId = typeIds.get(i)[OBJECT_MODEL_ID];
            Long objectMakeId = typeIds.get(i)[OBJECT_MAKE_ID];
            Long objectColorId = typeIds.get(i)[OBJECT_COLOR_ID];
            Long objectId = object.getId();

            // A stereotype ID whose lookup finds nothing leaves that field unset and raises no
            // error.
            if (object != null) {
                // Retrieve and set the Object, Model, Make and Color.
                // There should only be one result for each Type
                if (objectTypeId != null) {
                    GenericTypePOJO gtp = GenericTypeDAO.getByID(conn, StereotypeLookupType.PHYSICAL_OBJECT_TYPE, objectTypeId.longValue());
                    if (gtp != null) {
                        object.setObjectType(gtp.getStereotype());
                    }
                }

                if (objectModelId != null) {
                    GenericTypePOJO gtp = GenericTypeDAO.getByID(conn, StereotypeLookupType.PHYSICAL_OBJECT_MODEL, objectModelId.longValue());
                    if (gtp != null) {
                         object.setObjectModel(gtp.getStereotype());
                    }
                }

                if (objectMakeId != null) {
                    GenericTypePOJO gtp = GenericTypeDAO.getByID(conn, StereotypeLookupType.PHYSICAL_OBJECT_MAKE, objectMakeId.longValue());
                    if (gtp != null) {
                        object.setObjectMake(gtp.getStereotype());
                    }
                }

                if (objectColorId != null) {
                    GenericTypePOJO gtp = GenericTypeDAO.getByID(conn, StereotypeLookupType.PHYSICAL_OBJECT_COLOR, objectColorId.longValue());
                    if (gtp != null) {
                        object.setObjectColor(gtp.getStereotype());
                    }
                }

                // Get properties
                object.setProperties(PropertyDAO.getAll(conn, PropertyType.PHYSICAL_OBJECT_PROPERTY, objectId));

                // Set the remote key and remote system id
                RemoteKeyReference rk = RemoteKeyReferenceDAO.getRemoteKey(conn, objectId, ObjectType.PHYSICAL_OBJECT.value());
                if (rk != null) {
                    object.setRemoteKey(rk.getRemoteKey());
                    object.setRemoteSystemId(rk.getSystemId());
                }

                // Get the latest fraud assessments
                object.setFraudAssessments(FraudAssessmentDAO.getLatestByContext(conn, FraudAssessmentDAO.FraudAssessmentType.PHYS_OBJ, objectId));

                // The "confirmed" and "positive" flags are copied as is. A key missing from the
                // map passes null to the setter.
                Map<String, Boolean> objectMarkers = FraudAssessmentDAO.getObjectMarkers(conn, FraudAssessmentDAO.FraudAssessmentType.PHYS_OBJ, objectId);
                object.setPastConfirmedFraud(objectMarkers.get("confirmed"));
                object.setPastSuspectedFraud(objectMarkers.get("positive"));

                // These are always returned
                object.setLocations(SpatialLocationDAO.getAll(conn, locale, ObjectType.PHYSICAL_OBJECT, objectId));
                // The payment instrument and the locations are loaded even when fullObject is
                // false. Everything inside the fullObject block below is loaded only for the full
                // view.
                object.setPaymentInstrument(PaymentInstrumentDAO.get(conn, locale, objectId, fullObject));

                // Get additional related objects if needed
                if(fullObject) {
                    // Get value assessments
                    object.setValueAssessments(ValueAssessmentDAO.getById(conn, locale, ValueAssessmentDAO.ValueAssessmentType.PHYS_OBJ, objectId));

                    // Get annotations
                    object.setAnnotations(AnnotationDAO.getAll(conn, ObjectType.PHYSICAL_OBJECT, objectId));

                    object.setDigitalFingerprints(DigitalFingerprintsDAO.getAll(conn, objectId));

                    object.setNetworkAccesses(NetworkAccessesDAO.getAll(conn, objectId));

                    object.setRegistrations(RegistrationDAO.getAll(conn, objectId));

                    object.setPhysicalObjectRelationships(GenericRelationshipDAO.getAll(conn, GenericRelationshipDAO.ObjectReferenceType.OBJECT_TO_OBJECT, objectId));

                    object.setPhysicalObjectAgreements(PhysicalObjectAgreementDAO.getAll(conn, objectId));

                    object.setFolioReferences(getPhysicalObjectFolios(conn, objectId));

                    object.setAccountReferences(GenericRelationshipDAO.getAll(conn, GenericRelationshipDAO.ObjectReferenceType.PHYSOBJ_TO_ACCOUNT, objectId));
                    object.setPartyReferences(GenericRelationshipDAO.getAll(conn, GenericRelationshipDAO.ObjectReferenceType.PHYSOBJ_TO_PARTY, objectId));
                    object.setEventReferences(GenericRelationshipDAO.getAll(conn, GenericRelationshipDAO.ObjectReferenceType.PHYSOBJ_TO_EVENT, objectId));
                    object.setTransactionReferences(GenericRelationshipDAO.getAll(conn, GenericRelationshipDAO.ObjectReferenceType.PHYSOBJ_TO_TXN, objectId));
                }
            }
        }

        return pObjects;
    }

    /*
     * process result set from GET
     */
    private static PhysicalObject processSingleResultSet(Connection conn, ULocale locale, ResultSet rs, boolean fullObject)
            throws DAOException, SQLException {

        List<PhysicalObject> pObjects = processMultipleResultSet(conn, locale, rs, fullObject);

        // Only the first row is used. An ID with no matching row yields null.
        if (pObjects.size() == 0) {
            return null;
        } else {
            return pObjects.get(0);
        }
    }

    /**
     * Performs insertion or update of a physical object entity.
     *
     * @param physicalObj Physical Object.
     * @throws DAOException, DAOInputException
     */
    public static void insertOrUpdate(ULocale locale, PhysicalObject physicalObj) throws DAOException, DAOInputException {

        final String methodName = "insertOrUpdate";
        Connection conn = null;
        boolean commit = false;
        try {
            conn = DBManager.getConnection();
            conn.setAutoCommit(false);
            insertOrUpdate(conn, locale, physicalObj);
            // commit is set only after the whole insertOrUpdate chain succeeds. Any exception
            // leaves it false, so every child write is rolled back together.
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
     * Performs insertion or update of a physical object entity.
     *
     * @param po Physical Object.
     * @throws DAOException, DAOInputException
     */
    public static void insertOrUpdate(PhysicalObject po) throws DAOException, DAOInputException {
        PhysicalObjectDAO.insertOrUpdate((ULocale)null, po);
    }

    /**
     * Performs insertion or update of a physical object entity.
     *
     * @param conn Database connection.
     * @param po physical object
     * @throws DAOException, DAOInputException
     */
    public static void insertOrUpdate(Connection conn, PhysicalObject po) throws DAOException, DAOInputException {
        insertOrUpdate(conn, null, po);
    }

    /**
     * Performs insertion or update of a physical object entity.
     *
     * @param conn Database connection.
     * @param physicalObj physical object
     * @throws DAOException, DAOInputException
     */
    public static void insertOrUpdate(Connection conn, ULocale locale, PhysicalObject physicalObj)
    throws DAOInputException, DAOException{
        final String methodName = "insertOrUpdate";
        _logger.entering(CLS,methodName, new Object[]{conn, locale, physicalObj});
        if (physicalObj == null) {
            throw new DAOInputException(CFReason.MISSING_ARG, new String[] {"physicalObject"});
        }

        Long id = physicalObj.getId();
        boolean insert = false;
        Long remoteSystemId = physicalObj.getRemoteSystemId();
        String remoteKey = physicalObj.getRemoteKey();
        // A new object is created when there is no ID and the remote reference is incomplete,
        // meaning a system ID or key is missing.
        if( id == null && (remoteSystemId == null || remoteKey == null || remoteKey.trim().length() == 0) ) {
            // Simplest one, creating a new object
            insert = true;
        } else if( id != null && (remoteSystemId == null || CFConstants.LOCAL_FEDERATION_ID.equals(remoteSystemId)) ) {
            // Simplest one, updating an existing object
            boolean found = isExist(conn, id.longValue());
            if( !found ) {
                CFReason.OBJECT_NOT_FOUND.log(new String[] {String.valueOf(id)}, _logger, CLS, methodName);
                throw new DAOInputException(CFReason.OBJECT_NOT_FOUND, new String[] {String.valueOf(id)});
            }

        } else if( id == null && remoteSystemId != null && remoteKey != null && remoteKey.trim().length() != 0 ) {

            // let's see if the remote key exists
            RemoteKeyReference localObjectId = RemoteKeyReferenceDAO.getLocalObjectId(conn, ObjectType.PHYSICAL_OBJECT.value(), remoteSystemId, remoteKey);
            if( localObjectId != null ) {
                if( !localObjectId.getObjectType().equals(ObjectType.PHYSICAL_OBJECT.value()) ) {
                    CFReason.RK_MISMATCHING_TYPE.log(new String[] {remoteKey}, _logger, CLS, methodName);
                    throw new DAOInputException(CFReason.RK_MISMATCHING_TYPE, new Object[] {remoteKey, ObjectType.PHYSICAL_OBJECT.value(), localObjectId.getObjectType()});
                } else {

                    // The resolved ID is written back into the POJO, because every child write
                    // below uses physicalObj.getId().
                    id = localObjectId.getObjectId();
                    physicalObj.setId(id);

                    physicalObj.setRemoteSystemId(remoteSystemId);
                    // should be OK since the remote keys in object_reference should be unique

                    // this updates the object

                    boolean found = isExist(conn, id);
                    if( !found ) {
                        CFReason.OBJECT_NOT_FOUND.log(new String[] {String.valueOf(id)}, _logger, CLS, methodName);
                        throw new DAOInputException(CFReason.OBJECT_NOT_FOUND, new String[] {String.valueOf(id)});
                    }

                }
            } else {
                // this will be a creation of an object, and also insert the remote key reference object
                // for the key
                insert = true;
            }

        }

        // On insert the main row must be written first, so the generated ID exists before the
        // child rows that reference it are written.
        if( insert ) {
            insertOrUpdatePhysicalObj(conn, locale, physicalObj, insert);
        }

        // Insert and update the properties of the object.
        PropertyDAO.upsert(conn, locale, PropertyType.PHYSICAL_OBJECT_PROPERTY, physicalObj.getProperties(), physicalObj.getId());

        // Delete and reinsert the value assessments
        ValueAssessmentDAO.deletePrevValAssessments(conn, ValueAssessmentDAO.ValueAssessmentType.PHYS_OBJ, id);
        ValueAssessmentDAO.insert(conn, locale, physicalObj.getValueAssessments(), ValueAssessmentDAO.ValueAssessmentType.PHYS_OBJ, physicalObj.getId());

        // Insert or update the locations
        SpatialLocationDAO.upsert(conn, locale, physicalObj.getLocations(),
                ObjectType.PHYSICAL_OBJECT, physicalObj.getId());

        // Delete and reinsert the registrations
        RegistrationDAO.replace(conn, locale, physicalObj.getRegistrations(), physicalObj.getId());

        // Delete and reinsert the relationships
        GenericRelationshipDAO.replace(conn, locale, GenericRelationshipDAO.ObjectReferenceType.OBJECT_TO_OBJECT, physicalObj.getId(), physicalObj.getPhysicalObjectRelationships());

        // Delete and reinsert the physical object agreements
        PhysicalObjectAgreementDAO.replace(conn, locale, physicalObj.getPhysicalObjectAgreements(), physicalObj.getId());

        // Delete and reinsert the payment instrument
        PaymentInstrumentDAO.replace(conn, locale, physicalObj.getPaymentInstrument(), physicalObj.getId());

        // Delete and reinsert digital fingerprints
        DigitalFingerprintsDAO.replace(conn, locale, physicalObj.getDigitalFingerprints(), physicalObj.getId());
        
        // Delete and reinsert the network accesses
        NetworkAccessesDAO.replace(conn, locale, physicalObj.getNetworkAccesses(), physicalObj.getId());
        
        // Delete and reinsert the party references
        GenericRelationshipDAO.replace(conn, locale, GenericRelationshipDAO.ObjectReferenceType.PHYSOBJ_TO_PARTY, physicalObj.getId(), physicalObj.getPartyReferences());
        
        if( !insert ) {
            // POJO can be updated only after all the relationships are set correctly and no SQL insert or update fails
            insertOrUpdatePhysicalObj(conn, locale, physicalObj, insert);
        }

        _logger.exiting(CLS, methodName, new Object[] {physicalObj});

    }


    /**
     * Performs updating or insertion of a physical object entity.
     * Expects a connection with active transaction. The caller is responsible for closing the connection.
     *
     * @param physicalObj entity.
     * @throws DAOException
     */
    private static void insertOrUpdatePhysicalObj(Connection conn, ULocale locale, PhysicalObject physicalObj, boolean insert)
            throws DAOException, DAOInputException{
        final String methodName = "insertOrUpdate";
        _logger.entering(CLS,methodName, new Object[]{conn, physicalObj, insert});
        String query = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        Long remoteSystemId = physicalObj.getRemoteSystemId();

        String objectMake = physicalObj.getObjectMake();
        String objectType = physicalObj.getObjectType();
        String objectModel = physicalObj.getObjectModel();
        String objectColor = physicalObj.getObjectColor();

        Long objectColorId = null;
        Long objectModelId = null;
        Long objectTypeId = null;
        Long objectMakeId = null;

        // Get stereotype IDs
        if (objectType != null && objectType.trim().length() > 0)
        {
            //Search by stereotype
            GenericTypePOJO objModelPojo = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.PHYSICAL_OBJECT_TYPE, objectType);

            if(objModelPojo == null)
            {
                throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE,
                        new Object[] {objectType, StereotypeLookupType.PHYSICAL_OBJECT_TYPE.getTable()});
            }
            objectTypeId = objModelPojo.getId();

            if (objectMake != null && objectMake.trim().length() > 0)
            {
                //Search by stereotype
                GenericTypePOJO objMakePojo = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.PHYSICAL_OBJECT_MAKE, objectMake);

                if(objMakePojo == null)
                {
                    throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE,
                            new Object[] {objectMake, StereotypeLookupType.PHYSICAL_OBJECT_MAKE.getTable()});
                }
                objectMakeId = objMakePojo.getId();
            }
            if (objectModel != null && objectModel.trim().length() > 0)
            {
                //Search by stereotype
                GenericTypePOJO objTypePojo = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.PHYSICAL_OBJECT_MODEL, objectModel);

                if(objTypePojo == null)
                {
                    throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE,
                            new Object[] {objectModel, StereotypeLookupType.PHYSICAL_OBJECT_MODEL.getTable()});
                }
                objectModelId = objTypePojo.getId();
            }

            if (objectColor != null && objectColor.trim().length() > 0)
            {
                //Search by stereotype
                GenericTypePOJO objTypePojo = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.PHYSICAL_OBJECT_COLOR, objectColor);

                if(objTypePojo == null)
                {
                    throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE,
                            new Object[] {objectColor, StereotypeLookupType.PHYSICAL_OBJECT_COLOR.getTable()});
                }
                objectColorId = objTypePojo.getId();
            }
        }
        else
        {
			// A null or blank object type is rejected with the same UNKNOWN_STEREOTYPE reason as
			// an unmatched one.
			throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE,
					new Object[] { objectType, StereotypeLookupType.PHYSICAL_OBJECT_TYPE.getTable() });
        }

        try {
            if(insert) {
                query = "INSERT INTO CFFACT.PHYSICAL_OBJECT (NAME, DESCRIPTION, PHYSICAL_OBJECT_TYPE_ID, PHYSICAL_OBJECT_MODEL_ID, "
                        + "PHYSICAL_OBJECT_MAKE_ID, PHYSICAL_OBJECT_COLOR_ID, MANUFACTURE_DATE, IDENTIFIER) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ? )";
            } else {
                query = "UPDATE CFFACT.PHYSICAL_OBJECT SET (NAME, DESCRIPTION, PHYSICAL_OBJECT_TYPE_ID, PHYSICAL_OBJECT_MODEL_ID, "
                        + "PHYSICAL_OBJECT_MAKE_ID, PHYSICAL_OBJECT_COLOR_ID, MANUFACTURE_DATE, IDENTIFIER) = "
                        + "(?, ?, ?, ?, ?, ?, ?, ? ) WHERE OBJECT_ID = ?";
            }

            // Generated keys are requested only for inserts, since the update already knows the
            // ID.
            ps = conn.prepareStatement(query, insert ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS);

            int pos = 1;
            // This mutates the caller's POJO. A description longer than 2000 characters is cut,
            // both in the database and in the object that is returned.
            physicalObj.setDescription(StringUtils.truncate(physicalObj.getDescription(), CFConstants.DESCRIPTION_MAX_LENGTH));
            DBManager.setString(ps, pos++, physicalObj.getName());
            DBManager.setString(ps, pos++, physicalObj.getDescription());
            DBManager.setLong(ps, pos++, objectTypeId);
            DBManager.setLong(ps, pos++, objectModelId);
            DBManager.setLong(ps, pos++, objectMakeId);
            DBManager.setLong(ps, pos++, objectColorId);

            DBManager.setDate(ps, pos++, physicalObj.getManufactureDate());
            DBManager.setString(ps, pos++, physicalObj.getIdentifier());


            if(!insert) {

                // Get the object id from the input
                DBManager.setLong(ps, pos++, physicalObj.getId());
            }

            int count = ps.executeUpdate();

            // A count of zero means the update matched no row, so the object was removed after
            // isExist. This is reported as not found.
            if(count == 0) {


                CFReason.OBJECT_NOT_FOUND.log(new String[] {String.valueOf(physicalObj.getId())}, _logger, CLS, "insertOrUpdate");
                throw new DAOInputException(CFReason.OBJECT_NOT_FOUND, new String[] {String.valueOf(physicalObj.getId())});
            }

            if(insert) {
                rs = ps.getGeneratedKeys();
                // If the driver returns no key, the POJO keeps a null ID.
                if(rs != null && rs.next()) {
                    physicalObj.setId(rs.getLong(1));
                }
            }
            // New objects never start with fraud markers, whatever the client sent.
            if( insert ) {
                // these values cannot be set by the client
                physicalObj.setPastConfirmedFraud(false);
                physicalObj.setPastSuspectedFraud(false);
            }

            // The remote key reference is written only when a new object is created. Updates never
            // add or change it.
            if(insert && physicalObj.getRemoteKey() != null && remoteSystemId != null) {

                RemoteKeyReferenceDAO.insert(conn, locale, physicalObj.getId(), remoteSystemId, ObjectType.PHYSICAL_OBJECT.value(), physicalObj.getRemoteKey());
                physicalObj.setRemoteSystemId(remoteSystemId);
            }

        } catch (SQLIntegrityConstraintViolationException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] {
                    G11NUtils.getMessage(locale, OBJECT_TYPE_STRING),
            });
        } catch (SQLDataException e) {
            Utils.logException(_logger, CLS, methodName, query, e);

            throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] {
                    G11NUtils.getMessage(locale, OBJECT_TYPE_STRING),
            });
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(ps);
        }
        _logger.exiting(CLS,methodName, new Object[]{physicalObj});
    }


    /**
     * Checks the existence of a physical object entity in the database.
     *
     * @param conn Database connection.
     * @param id Physical Object identifier.
     * @return True if record exists; false otherwise.
     * @throws DAOException
     */
    private static boolean isExist(Connection conn, long id) throws DAOException{

        final String methodName = "isExist";
        _logger.entering(CLS, methodName, new Object[] {conn, id});
        PreparedStatement st = null;
        ResultSet rs = null;
        String query = null;
        boolean found = false;
        try {

            // FOR UPDATE locks the row until the caller's transaction ends. This keeps it from
            // changing between this check and the final update.
            query = "SELECT OBJECT_ID FROM CFFACT.PHYSICAL_OBJECT WHERE OBJECT_ID = ? FOR UPDATE";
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
     * Get all existing folios associated to the target
     * physical object, or null if none exist.
     * @param conn Database connection
     * @param objectId Object ID corresponding to a physical object entity
     * @return Folio references of the physical object, or null if none exist.
     * @throws DAOException
     */
    private static FolioReferences getPhysicalObjectFolios(Connection conn, Long objectId) throws DAOException {
        FolioReferences object_folios = null;
        List<FolioReference> folios = null;
        try {
            // The related object type ID is looked up on every call. If that stereotype is
            // missing, a DAOException is thrown.
            folios = FolioReferenceDAO.getAllByRelatedObjectId(objectId, getTypeIdForPhysicalObject(conn), conn);

            // No folios gives null rather than an empty FolioReferences.
            if(folios.size() > 0) {
                object_folios = new FolioReferences();
                object_folios.setFolioReference(folios);
            }
            return object_folios;
        }
        catch(DAOInputException e) {
            // Input errors are reported as a DAOException with the same reason.
            throw new DAOException(e.getReason(), e.getArgs());
        }
    }


    /**
     * Get the stereotypeID for "PHYSICAL_OBJECT".
     * @return ID for "PHYSICAL_OBJECT" stereotype.
     * @throws DAOException
     */
    private static long getTypeIdForPhysicalObject(Connection conn) throws DAOException {
        final String methodName = "getTypeIdForPhysicalObject";
        if (_logger.isLoggable(Level.FINE))
        {
            _logger.entering(CLS, methodName, new Object[] {conn});
        }
        // Zero is never returned. The lookup either sets an ID or throws.
        long typeId = 0;
        GenericTypePOJO objectType = GenericTypeDAO.getByStereotype(conn,
                StereotypeLookupType.OBJECT_TYPE, ObjectType.PHYSICAL_OBJECT.value());
        if( objectType == null ) {
            throw new DAOException(CFReason.UNKNOWN_STEREOTYPE,
                    new Object[] {"physical_object", StereotypeLookupType.OBJECT_TYPE.getTable()});
        } else {
            typeId = objectType.getId();
        }
        _logger.exiting(CLS, methodName, typeId);
        return typeId;
    }

    public static List<PhysicalObject> search (
            Connection conn, ULocale locale, String selectClause, String fromClause,
            String wheres, String orderClause, Map<Integer, String> parms, boolean isFullObject,
            long offset, long count) throws DAOException{
        final String methodName = "search";

        /*
         * This limit is used for the query. It has to be greater than the actual limit by 1 so we
         * can determine if the last record exists or not.
         */
        long maxRows = offset + count + 1l;


        if( _logger.isLoggable(Level.FINER )) {
            _logger.entering(CLS, methodName, new Object[]{conn, selectClause,
                    fromClause, wheres, orderClause, parms, isFullObject, offset, count});
        }

        // With no where clause this returns null rather than an empty list, so an unrestricted
        // query over the whole table never runs.
        if (wheres == null || wheres.isEmpty()) {
            return null;
        } else {
            if (selectClause != null) {
                selectClause = BASE_SELECT + selectClause;
            } else {
                selectClause = BASE_SELECT;
            }

            List<PhysicalObject> objects = null;

            PreparedStatement prepStmt = null;
            ResultSet rs = null;
            StringBuilder query = new StringBuilder();
            // fromClause is appended straight after BASE_FROM, so any extra joins must start with
            // a join keyword and must not repeat the po alias.
            fromClause = BASE_FROM + fromClause;

            try {
                // The inner query is capped at maxRows rows. The outer filter then keeps only
                // ROWNUM offset + 1 through maxRows. ROWNUM comes from BASE_SELECT and is numbered
                // in the order of orderClause (by ascending object_id when there is none).
                if (orderClause != null && !orderClause.isEmpty()) selectClause = selectClause.replace("ORDER BY po.object_id asc", orderClause.trim());
                query.append("SELECT X.* FROM (");
                // orderClause is appended straight after wheres with no separator, so it must
                // begin with its own leading space; a null or empty one gives object_id order.
                query.append(selectClause + fromClause + " WHERE " + wheres + (orderClause == null || orderClause.isEmpty() ? " ORDER BY po.object_id asc" : orderClause));
                query.append(" FETCH FIRST ").append(maxRows).append(" ROWS ONLY ");
                query.append(") X ");
                query.append("WHERE ROWNUM BETWEEN ").append((offset + 1)).append(" AND ").append(maxRows);
                prepStmt = conn.prepareStatement(query.toString());

                // Each map key is a 1-based JDBC parameter index into the full query text. Every
                // value is bound as a string, so placeholders in selectClause, fromClause, wheres
                // and orderClause must all take string values.
                for (Integer i : parms.keySet()) {
                    prepStmt.setString(i, parms.get(i));
                    if( _logger.isLoggable(Level.FINE )) {
                        _logger.logp(Level.FINE, CLS, methodName, ", index: " + i + ", parm: " + parms.get(i));
                    }
                }
                _logger.fine(query.toString());
                rs = prepStmt.executeQuery();
                objects = processMultipleResultSet(conn, locale, rs, isFullObject);
            } catch( SQLException e ) {
                // Only this error code is turned into an empty result. Any other SQL error becomes
                // DATABASE_ERROR.
                if( e.getErrorCode() == -302 ) {
                    // the input value is too long for the query; return an empty list instead.
                    objects = new ArrayList<PhysicalObject>();
                } else {
                    Utils.logException(_logger, CLS, "doSearch", query.toString(), e);
                    throw new DAOException(CFReason.DATABASE_ERROR);
                }
            } finally {
                DBManager.close(rs);
                DBManager.close(prepStmt);
            }

            _logger.exiting(CLS, methodName, objects);

            return objects;
        }
    }
}
