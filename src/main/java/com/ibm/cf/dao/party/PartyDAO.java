package com.ibm.cf.dao.party;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.AddressDAO;
import com.ibm.cf.dao.common.AnnotationDAO;
import com.ibm.cf.dao.common.FraudAssessmentDAO;
import com.ibm.cf.dao.common.GenericRelationshipDAO;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.PropertyDAO;
import com.ibm.cf.dao.common.RemoteKeyReferenceDAO;
import com.ibm.cf.dao.common.SpatialLocationDAO;
import com.ibm.cf.dao.common.ValueAssessmentDAO;
import com.ibm.cf.dao.common.pojo.AddressReference;
import com.ibm.cf.dao.common.pojo.AddressReferences;
import com.ibm.cf.dao.common.pojo.FolioReferences;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.PropertyType;
import com.ibm.cf.dao.common.pojo.RemoteKeyReference;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.FolioReference;
import com.ibm.cf.dao.folios.FolioReferenceDAO;
import com.ibm.cf.dao.group.GroupDAO;
import com.ibm.cf.dao.group.pojo.Group;
import com.ibm.cf.dao.party.pojo.IndividualPOJO;
import com.ibm.cf.dao.party.pojo.NamePOJO;
import com.ibm.cf.dao.party.pojo.NamesPOJO;
import com.ibm.cf.dao.party.pojo.OrganizationPOJO;
import com.ibm.cf.dao.party.pojo.PartyPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PartyDAO {

    private static final String CLS = PartyDAO.class.getName();
    private static final Logger _logger = Logger.getLogger(PartyDAO.class.getPackage().getName());

    private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_PARTY";
    private static final String BASE_SELECT =
        "SELECT INT(ROWNUMBER() OVER(ORDER BY p.party_id asc)) as ROWNUM, " +
        "p.party_id, " +
        "p.is_individual, " +
        "p.registered_number, " +
        "p.timestamp, " +
        "p.reviewed_date, " +
        "p.next_review_date, " +
        "p.financial_stmts_recvd, " +
        "p.prior_declines_count, " +
        "p.previous_sar_count, " +
        "p.prior_txn_alert_count, " +
        "p.bank_reference_recvd, " +
        "p.law_enforcement_alert_count, " +
        "p.party_type_id ";
    private static final String BASE_SELECT_INIT_SEARCH =
            "SELECT INT(ROWNUMBER() OVER(ORDER BY p.party_id asc)) as ROWNUM, " +
            "p.party_id ";
    private static final String GROUP_BY = " group by p.party_id ";
    private static final String BASE_FROM = "FROM cffact.party p ";


    /**
     * Retrieves party data by ID.
     *
     * @param conn an open database connection
     * @param locale to match against supported locales
     * @param id the party ID
     * @param fullObject if true retrieves embedded objects, else only root object data
     *
     * @return the party data if it is found, else null
     *
     * @throws DAOException
     */
    public static PartyPOJO get(Connection conn, ULocale locale, long id, boolean fullObject) throws DAOException {
        final String methodName =  "get";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] {conn, id, fullObject});
        }
        DBManager.checkAutoCommitDisabled(conn);

        PartyPOJO party = null;

        PreparedStatement st = null;
        ResultSet rs = null;
        String query = null;

        try {

            query = BASE_SELECT +
                    BASE_FROM +
                    "WHERE party_id=?";
            _logger.fine(query);

            st = conn.prepareStatement(query);
            st.setLong(1, id);
            rs = st.executeQuery();

            party = processSingleResultSet(conn, locale, rs, fullObject);

        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);

        } finally {
            DBManager.close(rs);
            DBManager.close(st);
        }

        _logger.exiting(CLS, methodName, party);
        return party;
   }


    /**
     * Builds the parties found in the result set and loads their dependent data.
     *
     * @param conn an open database connection
     * @param locale to match against supported locales
     * @param rs the result set of a party query
     * @param isFullObject if true retrieves embedded objects, else only root object data
     *
     * @return the parties found, possibly empty
     *
     * @throws DAOException
     * @throws SQLException
     */
    private static List<PartyPOJO> processMultipleResultSet(Connection conn, ULocale locale, ResultSet rs, boolean isFullObject)
            throws DAOException, SQLException {

        List<PartyPOJO> parties = new ArrayList<PartyPOJO>();

        // Get the base party data
        while (rs.next()) {
            PartyPOJO party = new PartyPOJO();
            int pos = 1;
            // Every query that feeds this method selects ROWNUM as column 1, so reading starts at
            // column 2. The order of the reads below must match BASE_SELECT column for column;
            // adding or moving a column there means changing this sequence too.
            pos++; // increment past rownum
            party.setId(rs.getLong(pos++));
            party.setIndividual(rs.getBoolean(pos++));
            party.setRegisteredNumber(rs.getString(pos++));
            party.setTimestamp(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(rs, pos++)));
            party.setRevTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
            party.setNextRevTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
            party.setFinStmt(DBManager.getInt(rs, pos++));
            party.setDeclCount(DBManager.getInt(rs, pos++));
            party.setSARCount(DBManager.getInt(rs, pos++));
            party.setTxAlertCount(DBManager.getInt(rs, pos++));
            party.setBankReferenceRecvd(DBManager.getInt(rs, pos++));
            party.setLawEnfCount(DBManager.getInt(rs, pos++));
            // party_type_id is nullable. A null column leaves the party without a type, and so
            // does an id with no matching stereotype; neither case raises an error.
            Long partyTypeId = DBManager.getLong(rs, pos++);
            if (partyTypeId != null) {
                GenericTypePOJO p = GenericTypeDAO.getByID(StereotypeLookupType.PARTY_TYPE, partyTypeId.longValue());
                if(p != null) {
                    party.setType(p.getStereotype());
                }
            }

            parties.add(party);
        }

        // Fill out the other data for each party
        for (int i = 0; i < parties.size(); i++) {
            PartyPOJO party = parties.get(i);
            Long id = party.getId();

            party.setNames(NameDAO.getByPartyId(conn, id));

            // Get address(es)
            party.setAddresses(AddressDAO.getById(conn, locale, id, AddressReference.AddressType.PARTY_ADDRESS));

            // Extended properties
            party.setProperties(PropertyDAO.getAll(conn, PropertyType.PARTY_PROPERTY, id));

            //get the individualData or organizationXmlPojo
            if (party.isIndividual()) {
                IndividualPOJO individualXmlPOJO = IndividualDAO.getByPartyId(conn, id);
                party.setIndividualData(individualXmlPOJO);
            } else {
                OrganizationPOJO organizationXmlPojo = OrganizationDAO.getByPartyId(conn, id);
                party.setOrganization(organizationXmlPojo);
            }

            //Get the party remote key and its remote system id
            RemoteKeyReference rk = RemoteKeyReferenceDAO.getRemoteKey(conn, id, ObjectType.PARTY.value());
            if(rk != null) {
                party.setRemoteKey(rk.getRemoteKey());
                party.setRemoteSystemId(rk.getSystemId());
            }

            // Get fraud assessments
            party.setFraudAssessments(FraudAssessmentDAO.getLatestByContext(conn, FraudAssessmentDAO.FraudAssessmentType.PARTY, id));

            // Get past fraud markers
            Map<String, Boolean> objectMarkers = FraudAssessmentDAO.getObjectMarkers(conn, FraudAssessmentDAO.FraudAssessmentType.PARTY, id);
            // These Map.get calls return null when a marker key is absent. The setters therefore
            // receive null rather than false in that case.
            party.setPastConfirmedFraud(objectMarkers.get("confirmed"));
            party.setPastSuspectedFraud(objectMarkers.get("positive"));


            // Spatial Locations
            party.setLocations(SpatialLocationDAO.getAll(conn, locale, ObjectType.PARTY, id));


            // only the fullObject has the dependent objects loaded
            if(isFullObject){
                // Get contacts
                party.setContacts(ContactPointDAO.getById(conn, id));


                party.setRelationships(GenericRelationshipDAO.getAll(conn,  GenericRelationshipDAO.ObjectReferenceType.PARTY_TO_PARTY, id));

                //get temporal data - identifications
                party.setIdentifications(IdentificationDAO.getByPartyId(conn, id));

                party.setObjectReferences(
                        GenericRelationshipDAO.getAll(conn,
                                GenericRelationshipDAO.ObjectReferenceType.PARTY_TO_PHYSOBJ, id));

                //get temporal data - Transactions/Events
                party.setTxnRoles(GenericRelationshipDAO.getAll(conn,
                        GenericRelationshipDAO.ObjectReferenceType.PARTY_TO_TXN, id));

                party.setEventRoles(GenericRelationshipDAO.getAll(conn,
                        GenericRelationshipDAO.ObjectReferenceType.PARTY_TO_EVENT, id));

                //get supplemental Account Roles
                party.setAccountRoles(AccountRoleDAO.getByPartyId(conn, id));

                //get the supplemental value assessments
                party.setValueAssessments(ValueAssessmentDAO.getById(conn, locale, ValueAssessmentDAO.ValueAssessmentType.PARTY, id));


                //get annotations
                party.setAnnotations(AnnotationDAO.getAll(conn, ObjectType.PARTY, id));

                //get folio references
                party.setFolioReferences(getPartyFolios(conn,id));

                //Get group references
                party.setGroupReferences(GroupDAO.getGroupReferences(conn, id, Group.ObjectGroupReference.FEDERATED_PARTY_GROUP_REFERENCE));

             }

        }

        return parties;
    }

    /**
     * Returns the first party found in the result set.
     *
     * @param conn an open database connection
     * @param locale to match against supported locales
     * @param rs the result set of a party query
     * @param isCore if true retrieves embedded objects, else only root object data
     *
     * @return the party data if it is found, else null
     *
     * @throws DAOException
     * @throws SQLException
     */
    private static PartyPOJO processSingleResultSet(Connection conn, ULocale locale, ResultSet rs, boolean isCore)
            throws DAOException, SQLException {

        List<PartyPOJO> parties = processMultipleResultSet(conn, locale, rs, isCore);
        // When the query matches no row this returns null rather than throwing. Only the first
        // party is used, which suits the get-by-ID query because it matches on the party_id key.
        if (parties.size() == 0) return null;
        return parties.get(0);
    }

    /**
     * only runs the initial search to return the IEs found, further processing outside of this
     * @param conn
     * @param rs
     * @return the parties found, holding only their IDs
     * @throws DAOException
     * @throws SQLException
     */

    private static List<PartyPOJO> processInitSearch(Connection conn,  ResultSet rs)
            throws DAOException, SQLException {

        List<PartyPOJO> partyList = new ArrayList<PartyPOJO>();
        // Get the base party data
        while (rs.next()) {
            PartyPOJO party = new PartyPOJO();
            int pos = 1;
            // BASE_SELECT_INIT_SEARCH selects only ROWNUM and party_id, so only the id is read.
            // The other fields stay unset until the party is fetched again by id.
            pos++; // increment past rownum
            party.setId(rs.getLong(pos++));

            partyList.add(party);

        }

        return partyList;
    }

    /**
     * Retrieves party data by ID.
     *
     * @param partyId the party ID
     * @param fullObject if true retrieves embedded objects, else only root object data
     *
     * @return the party data if it is found, else null
     *
     * @throws DAOException
     */
    public static PartyPOJO get(Long partyId, boolean fullObject) throws DAOException {
        // Unboxing a null partyId throws NullPointerException here, before any connection is
        // taken.
        return get((ULocale)null, partyId.longValue(), fullObject);
    }

    /**
     * Retrieves party data by ID.
     *
     * @param locale to match against supported locales
     * @param partyId the party ID
     * @param fullObject if true retrieves embedded objects, else only root object data
     *
     * @return the party data if it is found, otherwise null
     *
     * @throws DAOException
     */
    public static PartyPOJO get(ULocale locale, long partyId, boolean fullObject) throws DAOException {
        final String methodName = "get";
        Connection conn = null;

        try {
            conn = DBManager.getConnection();
            // Set auto-commit to be disabled.
            conn.setAutoCommit(false);
            return get(conn, locale, partyId, fullObject);
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason cfr = CFReason.UNKNOWN_ERROR;
            cfr.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR);
        } finally {
            // Success is passed unconditionally here, because reads have nothing to undo.
            DBManager.commitOrRollback(conn, true);
            DBManager.returnConnection(conn);
        }
    }


    /**
     * Retrieves party data for multiple IDs.
     *
     * @param locale to match against supported locales
     * @param ids references to the parties
     * @param isFullObject if true retrieves embedded objects, else only root object data
     *
     * @return a list of party POJO elements
     *
     * @throws DAOException
     */
    public static List<PartyPOJO> get(ULocale locale, List<ObjectRef> ids, boolean isFullObject)
            throws DAOException {
        final String methodName = "get";
        Connection conn = null;

        try {
            // Passing a null list throws here, and the error is reported as UNKNOWN_ERROR. Parties
            // that are not found are skipped, so the result can be shorter than ids.
            List<PartyPOJO> results = new ArrayList<PartyPOJO>(ids.size());
            conn = DBManager.getConnection();
            // Set auto-commit to be disabled.
            conn.setAutoCommit(false);

            // Only non-null refs are counted. With LIMIT 500, the 500th, 1000th and later parties
            // read each trigger a commit, which keeps the read transaction short; any remainder is
            // committed in the finally block. A ref whose object id is null throws on unboxing and
            // ends the whole call with UNKNOWN_ERROR.
            long count = 0;
            final long LIMIT = 500;
            for (ObjectRef ref : ids) {
                if (ref != null) {
                    PartyPOJO x = get(conn, locale, ref.getObjectID().longValue(), isFullObject);
                    if (x != null) {
                        results.add(x);
                    }
                    count++;
                    if (count >= LIMIT) {
                        // Commit after every LIMIT parties read
                        conn.commit();
                        count = 0;
                    }
                }
            }
            return results;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(
                    new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
        } finally {
            DBManager.commitOrRollback(conn, true);
            DBManager.returnConnection(conn);
        }
    }



    /**
     * Adds/updates/deletes all party related data.
     *
     * @param party party data input POJO
     *
     * @throws DAOException if an unknown error occurs
     * @throws DAOInputException if the party data is invalid
     */
    public static void insertOrUpdate(PartyPOJO party)
            throws DAOException, DAOInputException {
        PartyDAO.insertOrUpdate((ULocale)null, party);
    }

    /**
     *
     * Adds/updates/deletes all party related data.
     *
     * @param conn an open database connection
     * @param party party data input POJO
     *
     * @throws DAOException if an unknown error occurs
     * @throws DAOInputException if the party data is invalid
     */
    public static void insertOrUpdate(Connection conn, PartyPOJO party)
            throws DAOException, DAOInputException {
        insertOrUpdate(conn, null, party);
    }

    /**
     * Adds/updates/deletes all party related data.
     *
     * @param locale to match against supported locales
     * @param party party data input POJO
     *
     * @throws DAOException if an unknown error occurs
     * @throws DAOInputException if the party data is invalid
     */
    public static void insertOrUpdate(ULocale locale, PartyPOJO party)
            throws DAOException, DAOInputException {
        final String methodName = "insertOrUpdate";
        Connection conn = null;
        boolean success = false;

        try {
            conn = DBManager.getConnection();
            // Set auto-commit to be disabled. Any SQLExceptions will cause
            // a rollback.
            conn.setAutoCommit(false);

            insertOrUpdate(conn, locale, party);
            success = true;
        } catch (DAOInputException e) {
            throw e;
        } catch (DAOException e) {
           throw e;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(
                    new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
        } finally {
            // A commit happens only when the nested call finished; any thrown exception rolls back
            // every delete and insert made below.
            DBManager.commitOrRollback(conn, success);
            DBManager.returnConnection(conn);
        }
    }

    /**
     * Adds/updates/deletes all party related data.
     *
     * @param conn an open database connection
     * @param locale to match against supported locales
     * @param party party data input POJO
     * @throws DAOInputException if the party data is invalid
     * @throws DAOException if an unknown error occurs
     */
    public static void insertOrUpdate(Connection conn, ULocale locale, PartyPOJO party)
            throws DAOInputException, DAOException {
        final String methodName = "insertOrUpdate";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] {conn, locale, party});
        }

        // Check input
        if (party == null) {
            throw new DAOInputException(CFReason.MISSING_ARG, new String[]{"party"});
        }

        Long id = party.getId();

        boolean insert = false;
        //Check if we are trying to lookup using the remote key
        Long remoteSystemId = party.getRemoteSystemId();
        String remoteKey = party.getRemoteKey();

        // An id with no complete remote key pair means a new party. The branches below resolve the
        // remaining cases: an explicit local id that must exist, or a remote key that maps to an
        // existing party. If an id is given together with a non-local remote system id, no branch
        // matches, insert stays false, and no existence check runs. In that case the final
        // UPDATE's row count is the only guard.
        if ((id == null) && (remoteSystemId == null || remoteKey == null || remoteKey.trim().length() == 0)) {
            insert = true;
        } else if (id != null && (remoteSystemId == null || CFConstants.LOCAL_FEDERATION_ID.equals(remoteSystemId))) {
            // isExist selects the row FOR UPDATE, so the party row stays locked for the rest of
            // this transaction while its dependent data is replaced.
            boolean found = isExist(conn, id);
            if (!found) {
                CFReason.OBJECT_NOT_FOUND.log(
                        new String[]{String.valueOf(id)}, _logger, CLS, methodName);
                throw new DAOInputException(CFReason.OBJECT_NOT_FOUND, new String[]{String.valueOf(id)});
            }
        } else if (id == null && remoteSystemId != null && remoteKey != null && remoteKey.trim().length() != 0) {
            RemoteKeyReference localObjectId = RemoteKeyReferenceDAO.getLocalObjectId(conn, ObjectType.PARTY.value(), remoteSystemId, remoteKey);
            if (localObjectId != null) {
                // Fail if we found the rk, but its for a different type
                if (!localObjectId.getObjectType().equals(ObjectType.PARTY.value())) {
                    CFReason.RK_MISMATCHING_TYPE.log(
                            new String[]{remoteKey}, _logger, CLS, methodName);
                    throw new DAOInputException(
                            CFReason.RK_MISMATCHING_TYPE,
                            new Object[] {remoteKey, ObjectType.PARTY.value(), localObjectId.getObjectType()}
                    );
                }
                // The resolved local id is written back into the POJO. validateParty and the final
                // update both read party.getId().
                id = localObjectId.getObjectId();
                party.setId(id);
                party.setRemoteSystemId(remoteSystemId);
                // check if local object id exists
                boolean found = isExist(conn, id);
                if (!found) {
                    CFReason.OBJECT_NOT_FOUND.log(
                            new String[]{String.valueOf(id)}, _logger, CLS, methodName);
                    throw new DAOInputException(CFReason.OBJECT_NOT_FOUND, new String[]{String.valueOf(id)});
                }

            } else {
                insert = true;
            }
        }

        // check the input
        validateParty(conn, party);

        // On insert the party row must come first, because every dependent table below is keyed by
        // the generated id. On update the row is written last instead, after all children are
        // replaced.
        if (insert) {
            // Add the party first to obtain its Id
            id = insertOrUpdateParty(conn, locale, party, insert);
        }

        // Add/replace parts of input

        // Extended properties
        PropertyDAO.upsert(conn, locale, PropertyType.PARTY_PROPERTY, party.getProperties(), id);

        NamesPOJO names = party.getNames();

        // Delete ALL related name data
        NameDAO.deleteAllAssociatedNames(conn, id);
        if(names !=null && names.getNames().size() > 0) {
            // Add new name data
            NameDAO.insert(conn, locale, names, id);
        }

        // Insert or update the individual or organization data.
        if (party.isIndividual()){
            IndividualPOJO individualData = party.getIndividualData();
            IndividualDAO.insertOrUpdateIndividualData(conn, locale, individualData, id);
        }else{
            OrganizationPOJO organization = party.getOrganization();
            // validateParty rejects an organization party whose organization is null, so this
            // check only matters for callers that skip validation.
            if(organization != null) {
                OrganizationDAO.insertOrUpdate(conn, organization, id);
            }
        }


        // Address
        AddressReferences addresses = party.getAddresses();
        // Delete ALL related address data
        AddressDAO.deleteAllByOwnerId(conn, id, AddressReference.AddressType.PARTY_ADDRESS);
        // Add new address data
        AddressDAO.insert(conn, locale, addresses, id, AddressReference.AddressType.PARTY_ADDRESS);

        // Contacts Delete ALL related contact point data
        ContactPointDAO.deleteAllAssociatedContactPoints(conn, id);
        // Add new contact data
        ContactPointDAO.insert(conn, locale, party.getContacts(), id);



        //handle the update for the party to party relationships
        GenericRelationshipDAO.replace(conn, locale, GenericRelationshipDAO.ObjectReferenceType.PARTY_TO_PARTY, id, party.getRelationships());
        // Replace the Identifications
        IdentificationDAO.replace(conn, locale, party.getIdentifications(), id);

        //handle the update for the ObjectReferences state information
        GenericRelationshipDAO.replace(conn, locale, GenericRelationshipDAO.ObjectReferenceType.PARTY_TO_PHYSOBJ, id, party.getObjectReferences());


        //replace the Account Roles
        AccountRoleDAO.deleteAllAssociatedAcctRoles(conn, id);
        AccountRoleDAO.insert(conn, locale, party.getAccountRoles(), id);


        //Value Assessment
        ValueAssessmentDAO.deletePrevValAssessments(conn, ValueAssessmentDAO.ValueAssessmentType.PARTY, id);
        ValueAssessmentDAO.insert(conn, locale, party.getValueAssessments(), ValueAssessmentDAO.ValueAssessmentType.PARTY, id);

        // Spatial Locations Insert or Update Full list
        SpatialLocationDAO.upsert(conn, locale, party.getLocations(), ObjectType.PARTY, id);

        if (!insert) {
            // Update the party last
            insertOrUpdateParty(conn, locale, party, insert);
        }
        _logger.exiting(CLS, methodName);
    }

    /**
     * Checks the specified party as "business rule" valid.
     *
     * @param conn
     * @param party
     *
     * @throws DAOException
     * @throws DAOInputException
     */
    private static void validateParty(Connection conn, PartyPOJO party)
            throws DAOInputException, DAOException {
        final String methodName = "validateParty";
        _logger.entering(CLS, methodName, new Object[] {conn, party});

        // The individual flag must agree with the payload that is present: an individual needs
        // individual data, and an organization needs organization data.
        if ((party.isIndividual() && party.getIndividualData() == null) ||  //individual flag and individualData object do not match
                (!party.isIndividual() && party.getOrganization() == null)){
            throw new DAOInputException(CFReason.PARTY_IND_ORG_NOT_SET);
        }

        if (party.getNames() == null || party.getNames().getNames() == null || party.getNames().getNames().size() == 0) {
            throw new DAOInputException(CFReason.PARTY_MISSING_NAME);
        }

        {
            boolean legalFound = false;
            for (NamePOJO name : party.getNames().getNames()) {
                // The comparison is exact and case-sensitive, so at least one name must have the
                // type "legal" written exactly that way.
                if ("legal".equals(name.getPartyNameType())) {
                    legalFound = true;
                    break;
                }
            }
            if (!legalFound) {
                throw new DAOInputException(CFReason.PARTY_MISSING_NAME);
            }
        }

        // check if the individual flag in the party is modifying the party type in the database
        if(party.getId() != null){
            PreparedStatement ps = null;
            ResultSet rs = null;
            String query = "SELECT IS_INDIVIDUAL FROM CFFACT.PARTY WHERE PARTY_ID = ?";


            try{
                ps =conn.prepareStatement(query);
                ps.setLong(1, party.getId());

                ps.execute();
                rs = ps.getResultSet();
                if (rs != null) {
                    if (rs.next()) {
                        //get the value for the is_individual in the database
                        boolean isIndividual = rs.getBoolean(1);
                        //check that the values are the same
                        // - if they are not then throw an error saying that we are trying to change the type which is not permitted
                        if(isIndividual != party.isIndividual()){
                            throw new DAOInputException(CFReason.PARTY_CHANGE_TYPE_FAILURE, new Object[]{String.valueOf(party.getId())});
                        }

                    }
                }
            }catch(SQLException e){
                Utils.logException(_logger, CLS, methodName, query, e);
                throw new DAOException(CFReason.DATABASE_ERROR);
            }finally{
                DBManager.close(ps);
                DBManager.close(rs);

            }
        }


        _logger.exiting(CLS, methodName);
    }


    /**
     * Inserts or updates a party record in the database.
     *
     * @param conn an open database connection
     * @param locale to match against supported locales
     * @param party party data input POJO
     * @param insert true to insert a new record, false to update the existing one
     *
     * @return the ID of the party
     */
    private static Long insertOrUpdateParty(Connection conn, ULocale locale, PartyPOJO party, boolean insert)
            throws DAOException, DAOInputException {
        // methodName differs from the method's own name, so log entries from this method appear
        // under "updatePartyCore".
        final String methodName = "updatePartyCore";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] {conn, locale, party, insert});
        }

        PreparedStatement st = null;
        String query = null;
        ResultSet rs = null;
        Long remoteSystemId = party.getRemoteSystemId();
        Long partyTypeId = null;
        if(party.getType() != null) {
            GenericTypePOJO partyType = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.PARTY_TYPE, party.getType());
            if(partyType == null) {
                throw new DAOException(CFReason.UNKNOWN_STEREOTYPE, new Object[] {"party", StereotypeLookupType.PARTY_TYPE.getTable()});
            }
            partyTypeId = partyType.getId();
        }

        try {
            // Unparseable review dates surface as a CFException and are rethrown as
            // DAOInputException, so callers see them as bad input.
            Calendar parseDateRevTimeStamp = StringUtils.convertFromISOFormat("revTimestamp", party.getRevTimestamp());
            Calendar parseDateNextRevTimestamp = StringUtils.convertFromISOFormat("nextRevTimestamp", party.getNextRevTimestamp());

            StringBuilder sb = null;
            if(insert) {
                sb = new StringBuilder(
                        "INSERT INTO CFFACT.PARTY ( " +
                        "is_individual, " +
                        "registered_number, " +
                        "reviewed_date, " +
                        "next_review_date, " +
                        "financial_stmts_recvd, " +
                        "prior_declines_count, " +
                        "previous_sar_count, " +
                        "prior_txn_alert_count, " +
                        "bank_reference_recvd, " +
                        "law_enforcement_alert_count, " +
                        "party_type_id) values ")
                        .append(

                        " (?, ?, ?, ?, ?, " + "?, ?, ?, ?, ?, ?)");
            }else {
                sb = new StringBuilder(
                        "UPDATE CFFACT.PARTY  SET ( " +
                        "is_individual, " +
                        "registered_number, " +
                        "reviewed_date, " +
                        "next_review_date, " +
                        "financial_stmts_recvd, " +
                        "prior_declines_count, " +
                        "previous_sar_count, " +
                        "prior_txn_alert_count, " +
                        "bank_reference_recvd, " +
                        "law_enforcement_alert_count, " +
                        "party_type_id) = ").append(

                        " (?, ?, ?, ?, ?, " + "?, ?, ?, ?, ?, ?) " +
                        "WHERE PARTY_ID = ?");
            }

            query = sb.toString();
            _logger.fine(query);
            st = conn.prepareStatement(query,
                    insert ? java.sql.Statement.RETURN_GENERATED_KEYS : java.sql.Statement.NO_GENERATED_KEYS);
            // Populate generic parts
            int pos = 1;
            st.setBoolean(pos++, party.isIndividual());
            DBManager.setString(st, pos++, party.getRegisteredNumber());
            DBManager.setTimestamp(st, pos++, parseDateRevTimeStamp);
            DBManager.setTimestamp(st, pos++, parseDateNextRevTimestamp);
            DBManager.setInt(st, pos++, party.getFinStmt());
            DBManager.setInt(st, pos++, party.getDeclCount());
            DBManager.setInt(st, pos++, party.getSARCount());
            DBManager.setInt(st, pos++, party.getTxAlertCount());
            DBManager.setInt(st, pos++, party.getBankReferenceRecvd());
            DBManager.setInt(st, pos++, party.getLawEnfCount());
            DBManager.setLong(st, pos++, partyTypeId);

            // Add search value if update
            if (!insert) {
                DBManager.setLong(st, pos++, party.getId());
            }

            // Execute insert or update
            if (insert) {
                st.executeUpdate();
                rs = st.getGeneratedKeys();
                // If the driver returns no generated key, the party id stays null. The method then
                // returns null, and the dependent writes run with a null id.
                if (rs != null && rs.next()) {
                    party.setId(DBManager.getLong(rs, 1));
                }
            } else {
                int count = st.executeUpdate();
                // A zero row count means the id vanished or was never checked. This is reported as
                // input error OBJECT_NOT_FOUND.
                if (count == 0) {
                    CFReason.OBJECT_NOT_FOUND.log(
                            new String[]{String.valueOf(party.getId())}, _logger, CLS, methodName);
                    throw new DAOInputException(CFReason.OBJECT_NOT_FOUND, new String[]{String.valueOf(party.getId())});
                }
            }


            // A newly inserted party has no assessment history, so its past-fraud markers are set
            // to false to match.
            if(insert){
                party.setPastConfirmedFraud(false);
                party.setPastSuspectedFraud(false);
            }
            // The remote key mapping is stored only when both the key and the system id are
            // present, and only on insert. An update never changes an existing mapping.
            if(insert && party.getRemoteKey() != null && remoteSystemId != null) {

                RemoteKeyReferenceDAO.insert(conn, locale, party.getId(), remoteSystemId, ObjectType.PARTY.value(), party.getRemoteKey());
                party.setRemoteSystemId(remoteSystemId);

            }

        } catch(CFException e) {
            throw new DAOInputException(e.getReasonCode(), e.getArgs());
        } catch(SQLDataException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR,
                    new Object[] {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(st);
        }
        _logger.exiting(CLS, methodName);

        return party.getId(); // on insert this is the generated value
    }




    /**
     * Indicates if the Party ID exists. The returned record will be locked for
     * update.
     *
     * @param conn an open database connection
     * @param id the Party ID
     *
     * @return true if exists, otherwise false
     */
    private static boolean isExist(Connection conn, long id)
            throws DAOException {
        final String methodName = "isExist";
        _logger.entering(CLS, methodName, new Object[] {conn, id});

        PreparedStatement st = null;
        ResultSet rs = null;
        String query = null;
        boolean found = false;

        try {
            // FOR UPDATE locks the row until the caller's transaction ends, serialising concurrent
            // writers of the same party.
            query = "SELECT PARTY_ID FROM CFFACT.PARTY  WHERE PARTY_ID = ? FOR UPDATE";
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


    private static FolioReferences getPartyFolios(Connection conn, Long partyId)
            throws DAOException {
        FolioReferences party_folios = null;
        List<FolioReference> folios = null;
        long OBJECTTYPE_PARTY_ID;


        try {
            OBJECTTYPE_PARTY_ID = getTypeIdForParty(conn);
            folios = FolioReferenceDAO.getAllByRelatedObjectId(partyId, Long.valueOf(OBJECTTYPE_PARTY_ID), conn);
            // When the party has no folios, this returns null rather than an empty
            // FolioReferences.
            if (folios.size() > 0) {
                party_folios = new FolioReferences();
                party_folios.setFolioReference(folios);
            }


            return party_folios;
        } catch (DAOInputException e) {
            throw new DAOException(e.getReason(), e.getArgs());
        }


    }

    private static long getTypeIdForParty(Connection conn)
            throws DAOException {
        final String methodName = "getTypeIdForParty";
        if (_logger.isLoggable(Level.FINE)) {
            _logger.entering(CLS, methodName, new Object[]{conn});
        }

        long typeId = 0;

        // This is the object-type stereotype for party, not a party_type value. It is the key
        // folio references use for the related object type.
        GenericTypePOJO partyType = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.OBJECT_TYPE, ObjectType.PARTY.value());
        if (partyType == null) {
            throw new DAOException(CFReason.UNKNOWN_STEREOTYPE, new Object[]{"party", StereotypeLookupType.OBJECT_TYPE.getTable()});
        }

        typeId = partyType.getId();
        _logger.exiting(CLS, methodName, typeId);
        return typeId;
    }

    public static List<PartyPOJO> search(Connection conn, ULocale locale, String selectClause, String fromClause, String wheres, String orderClause, Map<Integer, String> parms, boolean isFullObject,
            long offset, long count) throws DAOException {
        final String methodName = "search";

        String initSelects = BASE_SELECT_INIT_SEARCH;
        String froms = BASE_FROM;

        // Example: offset 20 and count 10 give maxRows 31, and rows 21 through 31 are returned.
        // That is one row more than count, which lets a caller detect that further pages exist.
        long maxRows = offset + count + 1;

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] {conn, selectClause, fromClause, wheres, orderClause, parms, isFullObject, offset, count});
        }


        // With no where clause this returns null, not an empty list.
        if (wheres == null  || wheres.isEmpty()) {
            return null;
        }

        List<PartyPOJO> parties = null;
        List<PartyPOJO> returnPartyList = new ArrayList<PartyPOJO>();

        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        StringBuilder query = new StringBuilder();

        froms = froms + fromClause; //passed in "from clause"

        try {
            // ROWNUM is numbered in the order of orderClause (by party_id when there is none).
            if (orderClause != null && !orderClause.isEmpty()) initSelects = initSelects.replace("ORDER BY p.party_id asc", orderClause.trim());
            query.append("SELECT X.* FROM (");
            // wheres, fromClause and orderClause are concatenated into the SQL text. Only the
            // values in parms are bound, each as a string at its map key's index.
            query.append(initSelects + froms + " WHERE " + wheres + GROUP_BY + (orderClause == null || orderClause.isEmpty() ? " ORDER BY p.party_id asc" : orderClause));
            query.append(" FETCH FIRST ").append(maxRows).append(" ROWS ONLY ");
            query.append(") X ");
            query.append("WHERE ROWNUM BETWEEN ").append(offset+1).append(" AND ").append(maxRows);

            prepStmt = conn.prepareStatement(query.toString());
            for (Integer i : parms.keySet()) {
                prepStmt.setString(i, parms.get(i));
                if (_logger.isLoggable(Level.FINE)) {
                    _logger.logp(Level.FINE, CLS, methodName,
                            ", index: " + i + ", parm: " + parms.get(i));
                }
            }
            _logger.fine(query.toString());




            rs = prepStmt.executeQuery();

            // Build the initial list of IEs
            parties = processInitSearch(conn, rs);
            //iterate over the IE list(and get the full object information and results)

            if(parties != null && !parties.isEmpty()) {
                // Each id found is loaded in full by a separate get on the same connection. An id
                // that has disappeared in the meantime is skipped.
                for(PartyPOJO party : parties){
                    PartyPOJO returnParty = PartyDAO.get(conn, locale, party.getId().longValue(), isFullObject);// pull in all the level information
                    if (returnParty != null) {
                        returnPartyList.add(returnParty);
                    }
                }
            }
            else {
                //found nothing
                returnPartyList = parties;
            }


        } catch (SQLException e) {
            // SQL error code -302 is treated as "no results" here and not propagated. In that case
            // returnPartyList, still empty, is returned.
            if (e.getErrorCode() == -302) {
                //give back an empty list -
                parties = new ArrayList<PartyPOJO>();
            } else {
                Utils.logException(_logger, CLS, "doSearch", query.toString(), e);
                throw new DAOException(CFReason.DATABASE_ERROR);
            }
        } finally {
            DBManager.close(rs);
            DBManager.close(prepStmt);
        }


        _logger.exiting(CLS, methodName);

        return returnPartyList;
    }


    //for use when querying inside another object type,
    // as part of the "from" clause
    public static String getFrom() {

        return BASE_FROM;

    }


    public static long getPartySearchCount(Connection conn, String fromClause, String wheres, String orderClause, Map<Integer, String> parms,
            long offset) throws DAOException {
        final String methodName = "getPartySearchCount";

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] {conn, fromClause, wheres, orderClause, parms, offset});
        }

        String initSelects = BASE_SELECT_INIT_SEARCH;
        String froms = BASE_FROM;

        long maxRows = offset;

        List<PartyPOJO> parties = null;

        long returnCount = 0;

        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        StringBuilder query = new StringBuilder();

        // An offset of zero or less yields 0. Otherwise at most offset matching rows are counted,
        // so the result is capped at offset.
        if (wheres == null || wheres.isEmpty() || offset <= 0) {
            return returnCount;
        }

        froms = froms + fromClause;//passed in "from clause"

        try {
            query.append("SELECT X.* FROM (");
            query.append(initSelects + froms + " WHERE " + wheres + GROUP_BY + (orderClause == null ? "" : orderClause));
            query.append(" FETCH FIRST ").append(maxRows).append(" ROWS ONLY ");
            query.append(") X ");
            query.append("WHERE ROWNUM BETWEEN ").append(1).append(" AND ").append(maxRows);

            prepStmt = conn.prepareStatement(query.toString());
            for (Integer i : parms.keySet()) {
                prepStmt.setString(i, parms.get(i));
                if (_logger.isLoggable(Level.FINE)) {
                    _logger.logp(Level.FINE, CLS, methodName, ", index: " + i + ", parm: " + parms.get(i));
                }
            }
            _logger.fine(query.toString());

            rs = prepStmt.executeQuery();

            // Build the initial list of IEs
            parties = processInitSearch(conn, rs);
            // get the number of rows
            if (parties != null) {
                returnCount = parties.size();
            }

        } catch (SQLException e) {
            if (e.getErrorCode() == -302) {
                //give back an empty list -
                parties = new ArrayList<PartyPOJO>();
            } else {
                Utils.logException(_logger, CLS, "doSearch", query.toString(), e);
                throw new DAOException(CFReason.DATABASE_ERROR);
            }
        } finally {
            DBManager.close(rs);
            DBManager.close(prepStmt);
        }

        _logger.exiting(CLS, methodName, returnCount);

        return returnCount;
    }

    /** Compares two parties with the match configuration; resolves them into one entity when they match and updateResolvedEntities is set. */
    public static com.ibm.cf.dao.match.pojo.MatchResultsPOJO isMatch(Long partyId1, Long partyId2, boolean updateResolvedEntities) throws DAOException {
        return com.ibm.cf.dao.match.PartyMatcher.isMatch(partyId1, partyId2, updateResolvedEntities);
    }

}
