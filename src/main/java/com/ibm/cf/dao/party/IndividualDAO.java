/*
 * Reads and writes an individual party's personal details in the CFFACT.INDIVIDUAL row and in its
 * nationality, citizenship and employment child records. The read path loads the main row first.
 * Only if that row exists does it turn the marital status, gender and birthplace ids into
 * stereotype values and collect the nationality, citizenship and employment lists. The write path
 * first checks whether the row exists, to choose between INSERT and UPDATE, and resolves the
 * stereotype values into ids on the passed object before binding. It then writes the row, deletes
 * and reinserts the nationality and citizenship rows, and hands employments to EmploymentDAO.
 * Every method except the single-argument read works on the caller's connection and leaves commit
 * and rollback to the caller.
 */
package com.ibm.cf.dao.party;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.party.pojo.CitizenshipsPOJO;
import com.ibm.cf.dao.party.pojo.Employment;
import com.ibm.cf.dao.party.pojo.Employments;
import com.ibm.cf.dao.party.pojo.IndividualPOJO;
import com.ibm.cf.dao.party.pojo.NationalitiesPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;
import com.ibm.websphere.ce.cm.DuplicateKeyException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IndividualDAO {

    public static final String COPYRIGHT = "\n\n" +
    "Licensed Materials - Property of Examplesoft\n" +
    "\n" +
    "PID 5725-P56\n" +
    "\n" +
    "(C) Copyright Examplesoft 2013, 2015  All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or\n"+
    "disclosure restricted by GSA ADP Schedule Contract with\n"+
    "Examplesoft\n\n";

    
    /**
     * Used as the source class name in the entering, exiting and exception log records below.
     */
    private static final String CLS = IndividualDAO.class.getName();
    private static final String PKG = IndividualDAO.class.getPackage().getName();
    /**
     * The logger is named after the package rather than the class, so its level settings are set
     * at package level.
     */
    private static final Logger _logger = Logger.getLogger(PKG);
    /**
     * Message keys, not display text: G11NUtils.getMessage turns them into a localized object-type
     * name, which becomes the argument of duplicate-key and constraint-violation errors.
     */
    private static final String NATIONALITY_OBJECT_TYPE_STRING = "OBJECT_TYPE_INDIVIDUAL_NATIONALITY";
    private static final String CITIZENSHIP_OBJECT_TYPE_STRING = "OBJECT_TYPE_INDIVIDUAL_CITIZENSHIP";

    /**
     * Uses the caller's connection and never closes it. A new IndividualPOJO is always returned;
     * when no row matches the party id, every field is left unset and none of the follow-up
     * lookups run. Any SQLException is logged and rethrown as a DAOException with DATABASE_ERROR.
     */
    public static IndividualPOJO getByPartyId(Connection conn, long id) throws DAOException {

        final String methodName = "getByPartyId";

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, Long.valueOf(id) });
        }

        NationalitiesPOJO nationalities = new NationalitiesPOJO();
        CitizenshipsPOJO citizenships = new CitizenshipsPOJO();
        Employments employments = new Employments();

        IndividualPOJO piDB = new IndividualPOJO();

        // Gates all the stereotype, nationality, citizenship and employment lookups, so a party
        // with no individual row costs only one query.
        boolean hasIndividual = false;

        PreparedStatement st = null;
        ResultSet rs = null;
        // The column order here fixes the pos sequence in the loop below, and it differs from the
        // column order of the write query. Each list must be kept in step with its own code.
        String query = "SELECT birth_date, death_date, is_smoker, marital_status_id, gender_id, IS_POLITICALLY_EXPOSED, pep_family_member, birthplace_country_id, SIP, RCA FROM cffact.individual WHERE party_id=?";
        _logger.fine(query);
        try {
            st = conn.prepareStatement(query);
            st.setLong(1, id);
            rs = st.executeQuery();
            // If more than one row ever matched, each would overwrite the values of the one before
            // it, so the last row read would win.
            while (rs.next()) {
                int pos = 1;
                // birth_date
                piDB.setBirthTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));

                // death_date
                piDB.setDeathTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));

                // is_smoker
                final Boolean isSmoker = rs.getBoolean(pos++);
                if (!rs.wasNull())
                    piDB.setIsSmoker(isSmoker);

                // marital_status_id
                final Long marStatusId = rs.getLong(pos++);
                if (!rs.wasNull())
                    piDB.setMaritalStatusId(marStatusId);

                // gender id
                final Long genderId = rs.getLong(pos++);
                if (!rs.wasNull())
                    piDB.setGenderId(genderId);

                // isPolExposed
                final Boolean isPolExposed = rs.getBoolean(pos++);
                if (!rs.wasNull())
                    piDB.setIsPolExposed(isPolExposed);

                // isPepFamMember
                final Boolean isPepFamMember = rs.getBoolean(pos++);
                if (!rs.wasNull())
                    piDB.setPepFamilyMember(isPepFamMember);

                // countryId
                final Long countryId = rs.getLong(pos++);
                if (!rs.wasNull())
                    piDB.setBirthplaceCountryId(countryId);

                // sIP
                final Boolean sIP = rs.getBoolean(pos++);
                if (!rs.wasNull())
                    piDB.setSpecialInterestPerson(sIP);

                // rCA
                final Boolean rCA = rs.getBoolean(pos++);
                if (!rs.wasNull())
                    piDB.setRelativeAndCloseAssociate(rCA);

                hasIndividual = true;
            }
            // Closing here and then setting both variables to null lets them be reused for the
            // later queries and keeps the finally block from closing these objects a second time.
            DBManager.close(st);
            st = null;
            DBManager.close(rs);
            rs = null;
            //found the individual
            if(hasIndividual){
                // marital status id
                final Long maritalStatus = piDB.getMaritalStatusId();
                // An id of 0 is treated like a missing one, so no lookup is made; for example, a
                // stored marital_status_id of 0 leaves maritalStatusId at 0 and maritalStatus
                // unset.
                if (maritalStatus != null && maritalStatus != 0) {
                    final GenericTypePOJO maritalTypepojo = GenericTypeDAO.getByID(conn, StereotypeLookupType.MARITAL_STATUS, maritalStatus);
                    piDB.setMaritalStatus(maritalTypepojo.getStereotype());
                }
                // gender id
                final Long genderId = piDB.getGenderId();
                if (genderId != null && genderId != 0) {
                    final GenericTypePOJO genderpojo = GenericTypeDAO.getByID(conn, StereotypeLookupType.GENDER, genderId);
                    piDB.setGender(genderpojo.getStereotype());
                }
                // birthplace country Id
                final Long countryId = piDB.getBirthplaceCountryId();
                if (countryId != null && countryId != 0) {
                    final GenericTypePOJO countryPojo = GenericTypeDAO.getByID(conn, StereotypeLookupType.COUNTRY, countryId);
                    piDB.setBirthplace(countryPojo.getStereotype());
                }
                //nationality
                query = "select c1.stereotype from cffact.nationality c1, cffact.individual_nationality c2 where c1.nationality_id = c2.nationality_id and c2.party_id = ?";
                _logger.fine(query);
                st = conn.prepareStatement(query);
                st.setLong(1, id);
                rs = st.executeQuery();
                while (rs.next()) {
                    int pos = 1;
                
                    final String minCitizenship = rs.getString(pos++);
                
                    nationalities.addNationality(minCitizenship);
                
                }
                DBManager.close(rs);
                rs = null;
                DBManager.close(st);
                st = null;
                // The list is attached only when it has entries, so an individual with no
                // nationality rows keeps the POJO's own default for that field.
                if (nationalities.getNationalities() != null && nationalities.getNationalities().size() > 0) {
                    piDB.setNationalities(nationalities);
                }

                // CountryRegion Citizenship
                query = "select c1.stereotype from cffact.country_region c1, cffact.citizenship c2 where c1.country_id = c2.country_id and c2.party_id = ?";
                _logger.fine(query);
                st = conn.prepareStatement(query);
                st.setLong(1, id);
                rs = st.executeQuery();
                while (rs.next()) {
                    int pos = 1;
                
                    final String minCitizenship = rs.getString(pos++);
                
                    citizenships.addCitizenship(minCitizenship);
                
                }
                if (citizenships.getCitizenships() != null && citizenships.getCitizenships().size() > 0) {
                    piDB.setCitizenships(citizenships);
                }

                // Employments
                employments = EmploymentDAO.getByPartyId(conn, id);
                List<Employment> empsList = employments.getEmployments();
                if (empsList != null && empsList.size() > 0 ) {
                    piDB.setEmployments(employments);
                }
            }
        }
        catch (final SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally {
            DBManager.close(rs);
            DBManager.close(st);
        }

        _logger.exiting(CLS, methodName, piDB);

        return piDB;

    }

    /**
     * Borrows a connection from DBManager and gives it back in finally, on success and on failure
     * alike. The inner overload declares only DAOException, so this catch can only see
     * SQLExceptions raised while getting the connection.
     */
    public static IndividualPOJO getByPartyId(long id) throws DAOException {
        final String methodName = "getByPartyId";
        Connection conn = null;
        try {
            conn = DBManager.getConnection();
            return getByPartyId(conn, id);
        }
        catch (final SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally {
            DBManager.returnConnection(conn);
        }
    }
    
    /**
     * Writes the individual row and replaces its child records for party id. Gender is required:
     * when it is null, updateStereotypes throws MISSING_ARG before anything is written. The ids on
     * individualData are overwritten by the resolved stereotype ids, so the caller's object is
     * changed. A CFException from any call in the try comes back as a DAOInputException with the
     * same reason code and arguments.
     */
    public static void insertOrUpdateIndividualData(Connection conn,ULocale locale, IndividualPOJO individualData, Long id) throws DAOException, DAOInputException {

        final String methodName = "insertOrUpdateIndividualData";

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, locale, id, individualData});
        }
        ResultSet rs = null;
        PreparedStatement selectStatement = null;
        PreparedStatement insertOrUpdateStmnt = null;
        final String selectQuery = "SELECT PARTY_ID FROM CFFACT.INDIVIDUAL WHERE PARTY_ID = ?";
        try {
            // Both timestamps are parsed before any statement is prepared.
            Calendar birthDate = StringUtils.convertFromISOFormat("birthDate", individualData.getBirthTimestamp());
            Calendar deathDate = StringUtils.convertFromISOFormat("endDate", individualData.getDeathTimestamp());
            // Defaults to insert and flips to update as soon as the existence check returns any
            // row.
            boolean insert = true;
            selectStatement=conn.prepareStatement(selectQuery);
            DBManager.setLong(selectStatement, 1, id);
            selectStatement.execute();
            rs = selectStatement.getResultSet();
            while(rs.next())
            {
                insert = false;
            }
            
            int pos = 1;
            final String query = getInsertOrUpdateQuery(insert);

            // Must run after the existence check and before binding, because the binding below
            // reads the ids this call sets. A stereotype value beats an id already on the object:
            // if genderId is 3 but the gender stereotype resolves to 5, then 5 is written.
            updateStereotypes(conn, individualData);
            
            _logger.logp(Level.FINE, CLS, methodName, query );
            insertOrUpdateStmnt = conn.prepareStatement(query);
            
            // The bind order has to match the column list in getInsertOrUpdateQuery: birth, death,
            // smoker, politically exposed, PEP family member, marital status, gender, birthplace,
            // SIP, RCA. The eleventh marker is PARTY_ID in both query forms.
            DBManager.setTimestamp(insertOrUpdateStmnt, pos++, birthDate);
            DBManager.setTimestamp(insertOrUpdateStmnt, pos++, deathDate);
            DBManager.setBoolean(insertOrUpdateStmnt, pos++, individualData.getIsSmoker());
            DBManager.setBoolean(insertOrUpdateStmnt, pos++, individualData.getIsPolExposed());
            DBManager.setBoolean(insertOrUpdateStmnt, pos++, individualData.getPepFamilyMember());
            DBManager.setLong(insertOrUpdateStmnt, pos++, individualData.getMaritalStatusId());
            DBManager.setLong(insertOrUpdateStmnt, pos++, individualData.getGenderId());
            DBManager.setLong(insertOrUpdateStmnt, pos++, individualData.getBirthplaceCountryId());
            DBManager.setBoolean(insertOrUpdateStmnt, pos++, individualData.getSpecialInterestPerson());
            DBManager.setBoolean(insertOrUpdateStmnt, pos++, individualData.getRelativeAndCloseAssociate());
            DBManager.setLong(insertOrUpdateStmnt, pos++, id);
            
            insertOrUpdateStmnt.execute();
            
            //Deletes all child associated objects and reinserts them.
            deleteAssociatedEntities(conn, id);
            
            insertCitizenAssociations(conn, locale, id, individualData.getCitizenships());
            
            insertNationalityAssociations(conn, locale, id, individualData.getNationalities());
            
            //Employments            
            EmploymentDAO.replace(conn, locale, id, individualData.getEmployments()); 
        
        }
        catch (final CFException e) {
            throw new DAOInputException(e.getReasonCode(), e.getArgs());
        }        
        catch (final SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally {
            DBManager.close(rs);
            DBManager.close(selectStatement);
            DBManager.close(insertOrUpdateStmnt);
        }

        _logger.exiting(CLS, methodName);
    }

    /**
     * Converts stereotype values to ids in a fixed order: birthplace, then marital status, then
     * gender. An unknown value throws UNKNOWN_STEREOTYPE with the value and the lookup table name.
     * A null birthplace or marital status leaves its id as supplied. A null gender always fails
     * with MISSING_ARG, but only after the first two checks pass, so an unknown birthplace is
     * reported first.
     */
    private static void updateStereotypes(Connection conn, IndividualPOJO individualData) throws DAOException, DAOInputException {
        GenericTypePOJO typePojo = null;
        if(individualData.getBirthplace() != null){
            typePojo = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.COUNTRY, individualData.getBirthplace());
            if(typePojo == null){
                throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[]{individualData.getBirthplace(), StereotypeLookupType.COUNTRY.getTable()});
            }
            individualData.setBirthplaceCountryId(typePojo.getId()); 
        }

        if(individualData.getMaritalStatus() != null){
           typePojo = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.MARITAL_STATUS, individualData.getMaritalStatus());
            if(typePojo == null){
                throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[]{individualData.getMaritalStatus(), StereotypeLookupType.MARITAL_STATUS.getTable()});
            }
            individualData.setMaritalStatusId(typePojo.getId());
        }
        
        if(individualData.getGender() != null){
        typePojo = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.GENDER, individualData.getGender());
            if(typePojo == null){
                throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[]{individualData.getGender(), StereotypeLookupType.GENDER.getTable()});
            }
            individualData.setGenderId(typePojo.getId());
        }else {
            throw new DAOInputException(CFReason.MISSING_ARG, new Object[]{"GENDER"});
        }
    }

    /**
     * Inserts one CITIZENSHIP row per non-null list entry, reusing a single prepared statement and
     * rebinding both markers each time. Each value is resolved as a COUNTRY stereotype. The first
     * unknown value stops the loop, and rows already inserted stay in place on the connection. A
     * null holder or null list inserts nothing.
     */
    private static void insertCitizenAssociations(Connection conn, ULocale locale, Long id, CitizenshipsPOJO citizenships) throws DAOException, DAOInputException {
        
        final String methodName = "insertCitizenAssociations";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, locale, id, citizenships});
        }
        
        if(citizenships!=null){
            List<Stereotype> citizenshipList = citizenships.getCitizenships();
            if(citizenshipList !=null){
            PreparedStatement st=null;
            final String citizenShipSql="INSERT INTO CFFACT.CITIZENSHIP  (PARTY_ID, COUNTRY_ID) values (?, ?)";
                try{
                
                st=conn.prepareStatement(citizenShipSql);
                GenericTypePOJO typePojo = null;
                for(Stereotype country : citizenshipList){
                    if(country!=null){
                        typePojo = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.COUNTRY, country.getValue());
                        if(typePojo == null){
                            throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[]{country, StereotypeLookupType.COUNTRY.getTable()});
                        }
                        int pos = 1;
                        DBManager.setLong(st, pos++, id);
                        DBManager.setLong(st, pos++, typePojo.getId());
                        st.executeUpdate();
                    }
                }
            }
                catch (DuplicateKeyException e) {
                    
                    Utils.logException(_logger, CLS, methodName, citizenShipSql, e);
                    throw new DAOInputException(CFReason.DATABASE_DUPLICATE_KEY_VIOLATION, new Object[] { G11NUtils.getMessage(locale, CITIZENSHIP_OBJECT_TYPE_STRING) } );
                }
                catch (SQLIntegrityConstraintViolationException e) {
                    Utils.logException(_logger, CLS, methodName, citizenShipSql, e);
                    throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION,    new Object[] { G11NUtils.getMessage(locale, CITIZENSHIP_OBJECT_TYPE_STRING) } );
                }
                catch (SQLException e) {
                    Utils.logException(_logger, CLS, methodName, null, e);
                    throw new DAOException(CFReason.DATABASE_ERROR);
                }
                finally{
                    DBManager.close(st);
                }
            }
        }
        _logger.exiting(CLS, methodName, null);
    }

    /**
     * Works the same way as insertCitizenAssociations but for INDIVIDUAL_NATIONALITY, resolving
     * each entry as a NATIONALITY stereotype. A value listed twice leads to a second insert of the
     * same pair; any key or constraint error from that is reported with the localized nationality
     * object type.
     */
    private static void insertNationalityAssociations(Connection conn, ULocale locale, Long id, NationalitiesPOJO nationalities) throws DAOException, DAOInputException {
        
        final String methodName = "insertNationalityAssociations";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, locale, id, nationalities });
        }
        
        if(nationalities!=null){
            List<Stereotype> nationalityList = nationalities.getNationalities();
            if(nationalityList !=null){
                PreparedStatement st=null;
                final String nationalitySql = "INSERT INTO CFFACT.INDIVIDUAL_NATIONALITY (PARTY_ID, NATIONALITY_ID) values (?, ?)";
                try{
                    st = conn.prepareStatement(nationalitySql);
                    GenericTypePOJO typePojo = null;
                    for(Stereotype nationality : nationalityList){
                        if(nationality!=null){
                            typePojo = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.NATIONALITY, nationality.getValue());
                            if(typePojo == null){
                                throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[]{nationality, StereotypeLookupType.NATIONALITY.getTable()});
                            }
                            int pos = 1;
                            DBManager.setLong(st, pos++, id);
                            DBManager.setLong(st, pos++, typePojo.getId());
                            st.executeUpdate();
                        }
                    }
                }
                catch (DuplicateKeyException e) {
                    
                     Utils.logException(_logger, CLS, methodName, nationalitySql, e);
                     throw new DAOInputException(CFReason.DATABASE_DUPLICATE_KEY_VIOLATION, new Object[] { G11NUtils.getMessage(locale, NATIONALITY_OBJECT_TYPE_STRING) } );
                }
                catch (SQLIntegrityConstraintViolationException e) {
                    Utils.logException(_logger, CLS, methodName, nationalitySql, e);
                    throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION,    new Object[] { G11NUtils.getMessage(locale, NATIONALITY_OBJECT_TYPE_STRING) } );
                }
                catch (SQLException e) {
                 Utils.logException(_logger, CLS, methodName, null, e);
                 throw new DAOException(CFReason.DATABASE_ERROR);
                }
                finally{
                    DBManager.close(st);
                }
            }
        }
    _logger.exiting(CLS, methodName);
    }

    /**
     * Removes all nationality rows and then all citizenship rows for the party, so the caller can
     * reinsert full sets. A party with no such rows deletes nothing and does not fail. The
     * separate try blocks close each statement before the next one is prepared, and a failure in
     * the nationality delete stops before the citizenship delete.
     */
    private static void deleteAssociatedEntities(Connection conn, Long id) throws DAOException {
        
        final String methodName ="deleteAssociatedEntities";
        
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, id });
        }
        
        PreparedStatement st=null;
        PreparedStatement citizenShipSt = null;
        final String citizenShipSql="DELETE FROM CFFACT.CITIZENSHIP WHERE PARTY_ID = ?";
        final String nationalitySql = "DELETE FROM CFFACT.INDIVIDUAL_NATIONALITY WHERE PARTY_ID = ?";
        
        try {
            st=conn.prepareStatement(nationalitySql);
            DBManager.setLong(st, 1,id);
            st.execute();
        }
        catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, nationalitySql, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally{
            DBManager.close(st);
        }
        
        try {
            citizenShipSt=conn.prepareStatement(citizenShipSql);
            DBManager.setLong(citizenShipSt, 1,id);
            citizenShipSt.execute();
        }
        catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, citizenShipSql, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally{
            DBManager.close(citizenShipSt);
        }
        
        _logger.exiting(CLS, methodName, null);
    }

    
    /**
     * Both forms end with exactly eleven markers, with PARTY_ID last, so one binding sequence
     * serves both. With insert false the text reads UPDATE CFFACT.INDIVIDUAL SET ( BIRTH_DATE,
     * ..., RCA) = ( ten markers ) WHERE PARTY_ID = ?, which is the row-value assignment form of
     * SQL. With insert true, PARTY_ID is added as the eleventh column and its marker is added
     * after the other ten.
     */
    private static String getInsertOrUpdateQuery(boolean insert) throws DAOException, DAOInputException {

        // 400 is only the starting capacity; the builder grows if the text gets longer.
        final StringBuilder sb = new StringBuilder(400);
        if(insert){
            sb.append("INSERT INTO CFFACT.INDIVIDUAL  ( ");
        }
        else{
            sb.append("UPDATE CFFACT.INDIVIDUAL SET ( ");

        }
        sb.append("BIRTH_DATE, DEATH_DATE, IS_SMOKER, IS_POLITICALLY_EXPOSED, PEP_FAMILY_MEMBER, MARITAL_STATUS_ID, GENDER_ID, BIRTHPLACE_COUNTRY_ID, SIP, RCA");
        if(insert){
            sb.append(", PARTY_ID) values  ");
        }
        else{
            sb.append(") = ");
        }
        sb.append(" ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ");
        if(insert){
            sb.append(" ,?)");
        }
        else{
            sb.append(" ) WHERE PARTY_ID = ?");
        }
        final String query = sb.toString();
        return query;
    }
}
