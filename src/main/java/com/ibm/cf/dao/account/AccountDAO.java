package com.ibm.cf.dao.account;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.account.pojo.Account;
import com.ibm.cf.dao.account.pojo.AccountBalance;
import com.ibm.cf.dao.account.pojo.AccountBalances;
import com.ibm.cf.dao.account.pojo.AccountRoles;
import com.ibm.cf.dao.account.pojo.Card;
import com.ibm.cf.dao.account.pojo.Cards;
import com.ibm.cf.dao.account.pojo.Facilities;
import com.ibm.cf.dao.account.pojo.Product;
import com.ibm.cf.dao.common.AddressDAO;
import com.ibm.cf.dao.common.AnnotationDAO;
import com.ibm.cf.dao.common.FraudAssessmentDAO;
import com.ibm.cf.dao.common.GenericRelationshipDAO;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.PropertyDAO;
import com.ibm.cf.dao.common.RemoteKeyReferenceDAO;
import com.ibm.cf.dao.common.SpatialLocationDAO;
import com.ibm.cf.dao.common.ValueAssessmentDAO;
import com.ibm.cf.dao.common.pojo.AccountReferences;
import com.ibm.cf.dao.common.pojo.AddressReference;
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
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountDAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft.\n\n";
	
/*-----------------------------------------------------------------------------------------------------------------*
   *                                                                                                                 *
   *                                    LOGGING and  OTHER CONSTANTS                                    *
   *                                                                                                                 *
   *-----------------------------------------------------------------------------------------------------------------*/

    private static final String CLS = AccountDAO.class.getName();
    private static final Logger _logger = Logger.getLogger(
        AccountDAO.class.getPackage().getName());     
 
    private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_ACCOUNT";

    /**
     * ROWNUM is numbered by ACCOUNT_ID (search puts its order in its place) and exists only so that search can page. Callers add their
     * own columns after BASE_CURRENCY_ID, so this text must end with a trailing space.
     */
    private static final String BASE_SELECT = "SELECT " +
            "INT(ROWNUMBER() OVER(ORDER BY ACC.ACCOUNT_ID ASC)) as ROWNUM, " +
    		"ACC.ACCOUNT_ID, " +
            "ACC.NAME, ACC.DESCRIPTION, ACC.UNIQUE_REFERENCE, ACC.ROUTING_CODE, " +
            "ACC.ORIGINATION_TIMESTAMP, ACC.START_TIMESTAMP, ACC.END_TIMESTAMP, " +
            "ACC.CANCELLATION_TIMESTAMP, ACC.TIMESTAMP, ACCTY.STEREOTYPE AS TYPE,  " +
            "ACC.ACCOUNT_STATUS_ID, " +
            "ACC.ACCOUNT_PURPOSE_ID, " +
            "ACC.PRODUCT_ID, " +
            "ACC.ORIGIN_CHANNEL_ID, " +
            "ACC.BASE_CURRENCY_ID ";
    private static final String BASE_FROM = "FROM CFFACT.ACCOUNT ACC " +
    		"INNER JOIN CFFACT.ACCOUNT_TYPE ACCTY ON ACC.ACCOUNT_TYPE_ID = ACCTY.ACCOUNT_TYPE_ID ";
    
    /**
     * These are slot positions in the per-row Long[6] array of lookup ids, not column indexes.
     */
    private static final int ACCOUNT_STATUS_ID = 0;
    private static final int ACCOUNT_PURPOSE_ID = 1;
    private static final int PRODUCT_ID = 2;
    private static final int ACCT_ID = 3;
    private static final int ORIGIN_CHANNEL_ID = 4;
    private static final int BASE_CURRENCY_ID = 5;
     
    /**
     * Get the Account associated with this Id.
     *
     * @param   conn   The DB2 connection to use
     * @param   locale The ULocale to use only if there is an error.
     * @param   account_id The database ID of the Account
     * @param   fullObject Boolean value indicating if the Account
     *                     should be fully populated or just a 
     *                     stripped down Account should be returned.
     * @return  Account, or null if it does not exist
     * @throws  DAOException   If an internal error occurs while processing this request.
     */

    public static Account get(Connection conn, ULocale locale, long account_id, boolean fullObject) throws DAOException {
    	final String methodName = "get";
    	
    	if(_logger.isLoggable(Level.FINER)) {
    		
    		_logger.entering(CLS,
    						 methodName,
    						 new Object [] {
    						 	conn,
    						 	locale,
    						 	Long.valueOf(account_id),
    						 	Boolean.valueOf(fullObject)
    						 });
    	}	

		Account account = null;
		PreparedStatement prepStmt = null;
		ResultSet rs = null;	
		String query = null; 			

		try {	    
			query = BASE_SELECT + BASE_FROM + "WHERE ACC.ACCOUNT_ID = ?";
		    
			prepStmt = conn.prepareStatement(query);							    
			prepStmt.setLong(1, account_id);	        
			rs = prepStmt.executeQuery();
			// The query filters on the primary key, so at most one row comes back, and the result
			// is null when none does.
			account = processSingleResultSet(conn, locale, rs, fullObject);

		} catch (SQLException e) {
		    
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
			
		} finally {
		    
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}
    	
    	_logger.exiting(CLS, methodName, account);
    	return account;
    }
    
    /**
     * Returns null rather than an empty Cards when the account has no cards, so the field is left
     * out.
     */
    private static Cards getAccountCards(Connection conn, Long accountId) throws DAOException {
        
        Cards acc_crds = null;
        List<Card> cards = CardDAO.getCardsByAccountID(conn, accountId, false);
        
        if(cards.size() > 0) {
            
            acc_crds = new Cards();
            acc_crds.setCard(cards);
        }
        
        return acc_crds;
    }
    
    /**
     * Returns null rather than an empty wrapper when the account has no balances.
     */
    private static AccountBalances getAccountBalances(Connection conn, ULocale locale, Long accountId) throws DAOException {
        
        AccountBalances acc_bals = null;
        List<AccountBalance> bals = AccountBalanceDAO.getAccountBalanceByAcctID(conn, locale, accountId);
        
        if(bals.size() > 0) {
            
            acc_bals = new AccountBalances();
            acc_bals.setAccountBalance(bals);
        }
        
        return acc_bals;
    }
    
    /**
     * Folios are found in reverse, by looking for references whose related object is this account
     * and whose object type is account. Input errors are rethrown as DAOException.
     */
    private static FolioReferences getAccountfolios(Connection conn, Long accountId) throws DAOException {
        
        FolioReferences acc_folios = null;
        List<FolioReference> folios = null;
        
        try {
            folios = FolioReferenceDAO.
                getAllByRelatedObjectId(accountId, getTypeIdForAccount(conn), conn);
            
            if(folios.size() > 0) {
                
                acc_folios = new FolioReferences();
                acc_folios.setFolioReference(folios);
            }
            
        } catch (DAOInputException e) {
           throw new DAOException(e.getReason(), e.getArgs());
        } 
        return acc_folios;
    }
    
   /**
     * Get the Account associated with this Id.
     *
     * @param   locale The ULocale to use only if there is an error.
     * @param   accountId The database ID of the Account
     * @param   fullObject Boolean value indicating if the Account
     *                     should be fully populated or just a 
     *                     stripped down Account should be returned.
     * @return  Account, or null if it does not exist
     * @throws  DAOException   If an internal error occurs while processing this request.
     */
    
    public static Account get(ULocale locale, Long accountId, boolean fullObject) throws DAOException {
       
        final String methodName = "get";
        Connection conn = null;
        
        try {
            
            conn = DBManager.getConnection();    
            // Auto-commit is turned off so that all reads in the call share one transaction, which
            // is ended in finally.
            conn.setAutoCommit(false);
            
            // accountId must not be null, or unboxing it throws. That exception surfaces as
            // UNKNOWN_ERROR.
            return AccountDAO.get(conn, locale, accountId.longValue(), fullObject);
            
        } catch (SQLException e) {
            
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
            
        } catch(Exception e) {
            
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR, 
                                   new Object[] { e.getLocalizedMessage() });
        } finally {
            
            // success is always true, so this read-only path commits even after an exception.
            boolean success = true;
            DBManager.commitOrRollback(conn, success);
            DBManager.returnConnection(conn);
        }
    }
     
    /**
     * Get the Account associated with this ID.
     *
     * @param   accountId The database ID of the Account
     * @param   fullObject Boolean value indicating if the Account
     *                     should be fully populated or just a 
     *                     stripped down Account should be returned.
     * @return  Account, or null if it does not exist
     * @throws  DAOException   If an internal error occurs while processing this request.
     */
    public static Account get(Long accountId, boolean fullObject) throws DAOException {
       
       // The locale is null, so error messages are logged but not localized.
       return AccountDAO.get((ULocale) null, accountId, fullObject);
    }
    
    /**
     * Get a List of Accounts associated with the provided List of
     * ObjectRef.
     * @param   locale The ULocale to use only if there is an error.
     * @param   refs   A List of ObjectRef used to indentify the
     *                 objects to return.
     * @param   fullObject Boolean value indicating if the Account
     *                     should be fully populated or just a 
     *                     stripped down Account should be returned.
     * @return  A List of Accounts
     * @throws  DAOException If internal error occurred.
     */
    public static List<Account> get(ULocale locale, 
                                    List<ObjectRef> refs, 
                                    boolean fullObject) throws DAOException {
        final String methodName = "get";
        
        Connection conn = null;
        
        try {
            List<Account> results = new ArrayList<Account>(refs.size());
            conn = DBManager.getConnection();    
            conn.setAutoCommit(false);
            
            long count = 0;
            for(ObjectRef ref : refs){
                if(ref != null){
                    // The ref's object ID must not be null, or unboxing it throws. That exception
                    // is reported as UNKNOWN_ERROR.
                    Account x = AccountDAO.get(conn, locale, ref.getObjectID().longValue(), fullObject);        
                    if(x != null){
                        results.add(x);
                    }
                    // Commit periodically while reading many accounts
                    if(++count >= CFConstants.BULK_RETRIEVAL_COMMIT_COUNT){
                        conn.commit();
                        count = 0;
                    }
                }
                
            }
            
            return results;
            
          } catch (SQLException e) {
          
              Utils.logException(_logger, CLS, methodName, null, e);
              throw new DAOException(CFReason.DATABASE_ERROR);
              
          } catch(Exception e) {
              
              CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
              throw new DAOException(CFReason.UNKNOWN_ERROR, 
                                     new Object[] { e.getLocalizedMessage() });
          } finally {
          
              // success is always true, so the loop commits even when it fails partway.
              boolean success = true;
              DBManager.commitOrRollback(conn, success);
              DBManager.returnConnection(conn);
          }
    }
    
	/**
	 * Processes a multiple Account result set.
	 * 
	 * @param conn The DB2 connection to use for any subsequent operations.
	 * @param locale The ULocale to use if an error message is needed by the Exception.
	 * @param rs The SELECT result set containing the account ROWS to process
	 * @param isFullObject Should this object be fully populated.
	 * @return List of Account.
	 * @throws DAOException
	 * @throws SQLException
	 */
    private static List<Account> processMultipleResultSet(Connection conn,
    												ULocale locale, 
    												ResultSet rs, 
    												boolean isFullObject) throws DAOException, SQLException {
    	
    	List<Account> accounts = new ArrayList<Account>();
    	List<Long[]> typeIds = new ArrayList<Long[]>();
    	while(rs.next()) {
    		// The six slots are indexed by the constants ACCOUNT_STATUS_ID through
    		// BASE_CURRENCY_ID, which must stay within 0 to 5.
    		Long[] tids = new Long[6];
    		
    		// POJO Setting
            Account account = new Account();
            		
            account.setId(rs.getLong("ACCOUNT_ID"));
            account.setName(rs.getString("NAME"));
            account.setDescription(rs.getString("DESCRIPTION"));
            account.setUniqueReference(rs.getString("UNIQUE_REFERENCE"));
            account.setRoutingCode(rs.getString("ROUTING_CODE"));
            account.setOriginationTimestamp(StringUtils.convertToISOFormat(
                    DBManager.getTimestamp(rs,"ORIGINATION_TIMESTAMP")));    
            account.setStartTimestamp(StringUtils.convertToISOFormat(
                    DBManager.getTimestamp(rs,"START_TIMESTAMP")));    
            account.setEndTimestamp(StringUtils.convertToISOFormat(
                    DBManager.getTimestamp(rs,"END_TIMESTAMP")));    
            account.setCancellationTimestamp(StringUtils.convertToISOFormat(
                    DBManager.getTimestamp(rs,"CANCELLATION_TIMESTAMP")));          
            account.setTimeStamp(StringUtils.convertToISOFormat(
                                    DBManager.getGeneratedTimestamp(rs,"TIMESTAMP")));
            account.setType(rs.getString("TYPE"));
            
            accounts.add(account);
            
            // Put the generic references in a list so they can be looked up later
            tids[ACCOUNT_STATUS_ID] = rs.getLong("ACCOUNT_STATUS_ID");
            tids[ACCOUNT_PURPOSE_ID] = rs.getLong("ACCOUNT_PURPOSE_ID");
            tids[PRODUCT_ID] = rs.getLong("PRODUCT_ID");
            tids[ACCT_ID] = rs.getLong("ACCOUNT_ID");
            tids[ORIGIN_CHANNEL_ID] = rs.getLong("ORIGIN_CHANNEL_ID");
            tids[BASE_CURRENCY_ID] = rs.getLong("BASE_CURRENCY_ID");
            
            typeIds.add(tids);
    	}
    	
    	// Now complete the account population
    	for(int i = 0; i < accounts.size(); i++){

            Account account = accounts.get(i);
            Long account_status_id = typeIds.get(i)[ACCOUNT_STATUS_ID];
            Long account_purpose_id = typeIds.get(i)[ACCOUNT_PURPOSE_ID];
            Long product_id = typeIds.get(i)[PRODUCT_ID];
            Long acct_id = typeIds.get(i)[ACCT_ID];
            Long channelId = typeIds.get(i)[ORIGIN_CHANNEL_ID];
            Long currencyId = typeIds.get(i)[BASE_CURRENCY_ID];
            
            // Status and product skip id 0. Purpose, channel and currency are looked up even when
            // 0 and stay unset if no row matches.
            if(null != account_status_id &&  account_status_id != 0L) {
                _logger.finer("setting status:" + account_status_id);
                
                GenericTypePOJO gtp = GenericTypeDAO.getByID(conn, StereotypeLookupType.ACCOUNT_STATUS, account_status_id.longValue());
                if (null != gtp) {
                    account.setStatus(gtp.getStereotype());
                }
            }
            
            if(null != account_purpose_id) {
                _logger.finer("setting purpose : " +  account_purpose_id);
                
                GenericTypePOJO gtp = GenericTypeDAO.getByID(conn, StereotypeLookupType.ACCOUNT_PURPOSE, account_purpose_id.longValue());
                if(null != gtp){
                    account.setPurpose(gtp.getStereotype());
                }
            }
            
            if (null != channelId) {
                _logger.finer("setting channel : " +  channelId);
                
                GenericTypePOJO gtp = GenericTypeDAO.getByID(conn, StereotypeLookupType.CHANNEL_TYPE, channelId.longValue());
                if(null != gtp) {
                    account.setChannel(gtp.getStereotype());
                }
            }
            
            if (null != currencyId) {
                _logger.finer("setting currency : " +  currencyId);
                GenericTypePOJO gtp = GenericTypeDAO.getByID(conn, StereotypeLookupType.CURRENCY_TYPE, currencyId.longValue());
                if(null != gtp) {
                    account.setBaseCurrency(gtp.getStereotype());
                }
            }
            
            if (null != product_id && product_id != 0L) {         

                account.setProduct(ProductDAO.getProductByID(conn, product_id));
            }            
            
            if (null != acct_id && acct_id != 0L) {
            
	            account.setAccountBalances(getAccountBalances(conn, locale, acct_id));

	            account.setProperties(
	                PropertyDAO.getAll(conn, PropertyType.ACCOUNT_PROPERTY, acct_id));
            }
        
            if (null != acct_id && acct_id != 0L) {
	            account.setCards(getAccountCards(conn, acct_id));
            }
            
            if (account != null) {
                RemoteKeyReference rk = 
                    RemoteKeyReferenceDAO.getRemoteKey(conn, acct_id, ObjectType.ACCOUNT.value());
                
                if (rk != null) {
                    account.setRemoteKey(rk.getRemoteKey());
                    account.setRemoteSystemId(rk.getSystemId());
                }
            }
            
            account.setFraudAssessments(
                FraudAssessmentDAO.getLatestByContext(conn, FraudAssessmentDAO.FraudAssessmentType.ACCOUNT, acct_id));
            
            Map<String, Boolean> objectMarkers = 
                FraudAssessmentDAO.getObjectMarkers(conn, FraudAssessmentDAO.FraudAssessmentType.ACCOUNT, acct_id);
            
            // The Boolean values may be null when a marker key is absent from the map.
            account.setPastConfirmedFraud(objectMarkers.get("confirmed"));
            account.setPastSuspectedFraud(objectMarkers.get("positive"));

            account.setLocations(
                SpatialLocationDAO.getAll(conn, locale, ObjectType.ACCOUNT, acct_id));
            
            // The data read for every account ends here. References, facilities, roles, addresses,
            // assessments, annotations, folios and groups are loaded only for a full object.
            if (isFullObject) {
            
	            account.setAccountReferences(
	                AccountReferenceDAO.getAccountReferenceByAccountID(conn, locale, acct_id));
	            
	            account.setFacilities(
	                FacilityDAO.getFacilitiesByAcctID(conn, locale, acct_id));
	            
	            account.setEventAccountReferences(GenericRelationshipDAO.getAll(conn, 
	                GenericRelationshipDAO.ObjectReferenceType.ACCOUNT_TO_EVENT, acct_id));
	            
	            account.setAccountRoles(AccountRoleDAO.getByAccountId(conn, acct_id.longValue()));
	            
	            // Get All the Object References
	            account.setObjectReferences(GenericRelationshipDAO.getAll(conn, 
	                GenericRelationshipDAO.ObjectReferenceType.ACCOUNT_TO_PHYSOBJ, acct_id));
	            
	            account.setAddresses(
	                AddressDAO.getById(conn, locale, acct_id.longValue(), AddressReference.AddressType.ACCOUNT_ADDRESS));
	            
	            // Populate Value Assessments
	            account.setValueAssessments(
	                ValueAssessmentDAO.getById(conn, locale, ValueAssessmentDAO.ValueAssessmentType.ACCOUNT, acct_id));
	            
	            // Populate Annotations
	            account.setAnnotations(
	               AnnotationDAO.getAll(conn, ObjectType.ACCOUNT, acct_id));
	
	            // Populate Folio References (reverse query)
	            account.setFolioReferences(getAccountfolios(conn, acct_id));
	
	            // Populate group references
	            account.setGroupReferences(GroupDAO.getGroupReferences(conn, acct_id, Group.ObjectGroupReference.FEDERATED_ACCOUNT_GROUP_REFERENCE));
            }
        }
    	
        return accounts;
    }
    
    /**
     * Processes a single result set of one or more Account POJO(s).
     * 
     * @param conn The DB2 connection to use for any subsequent operations.
     * @param locale The ULocale to use if an eroor message is needed by the Exception.
     * @param rs The DB2 select result se.
     * @param fullObject Should this object be fully populated.
     * @return The first Account from the result set, or null if there is none
     * @throws DAOException
     * @throws SQLException
     */
    private static Account processSingleResultSet(Connection conn,
												ULocale locale, 
												ResultSet rs, 
												boolean fullObject) throws DAOException, SQLException {
    	
    	  List<Account> accts = processMultipleResultSet(conn, locale, rs, fullObject);
    	  if(accts.size() == 0){
    		  return null;
    	  } else {
    		  return accts.get(0);
    	  }
    }
    /**
     * Insert or Update an Account
     * 
     * @param accountPojo The Account to Insert or Udpate
     *          
     * @throws DAOException
     *             - If an internal error occurs while processing this request.
     */
    public static Account insertOrUpdate(Account accountPojo) throws DAOException, DAOInputException {
       
        return AccountDAO.insertOrUpdate((ULocale) null , accountPojo);
        
    }
    
    /**
     * Insert or Update an Account
     * 
     * @param conn The JDBC connection.
     * @param accountPojo The Account to Insert or Udpate
     *          
     * @throws DAOException
     *             - If an internal error occurs while processing this request.
     */
    public static Account insertOrUpdate(Connection conn, Account accountPojo) throws DAOException, DAOInputException {
       
        return AccountDAO.insertOrUpdate(conn, (ULocale) null , accountPojo);
        
    }

    /**
     * Insert or Update an Account
     * 
     * @param locale
     *             If there is an error this locale is used to help build the
     *             messages. If this locale is null the error messages will be logged
     *             using en_US but the exception will not contain a localized message.
     * @param accountPojo The Account to Insert or Udpate
     *          
     * @throws DAOException
     *             - If an internal error occurs while processing this request.
     * 
     * @throws DAOInputException 
     *             - If the account is invalid or the account to update does not exist.
     * 
     */
    public static Account insertOrUpdate(ULocale locale, Account accountPojo) throws DAOException, DAOInputException {
        final String methodName = "insertOrUpdate";
        
        if(_logger.isLoggable(Level.FINE)) {        
            _logger.entering(CLS, methodName, new Object [] {locale, accountPojo});
        }
        
        Connection conn = null;
        // The connection commits only if the inner call returns normally. Any exception rolls back
        // every write, including the child rows.
        boolean success = false;

        try {
            conn = DBManager.getConnection();    
            conn.setAutoCommit(false);
            
            accountPojo = AccountDAO.insertOrUpdate(conn, locale, accountPojo);
            success = true;
            return accountPojo;
            
        } catch(DAOInputException e){
            throw e;
        } catch (DAOException e) {
            throw e;
        } catch (SQLException e) {
            
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        
        } finally {
        
            DBManager.commitOrRollback(conn, success);     
            DBManager.returnConnection(conn);
        }
    }
    
    /**
     * Insert or Update an Account
     * 
     * @param conn
     *             The JDBC connection.
     * @param locale
     *             If there is an error this locale is used to help build the
     *             messages. If this locale is null the error messages will be logged
     *             using en_US but the exception will not contain a localized message.
     * @param acctPojo The Account to insert or update.
     * @throws DAOException - If an internal error occurs while processing this request.
     * @throws DAOInputException - If the account is missing, invalid or does not exist.
     */
    private static Account insertOrUpdate(Connection conn, 
                                  ULocale locale, 
                                  Account acctPojo) throws DAOException, DAOInputException {
        
        final String methodName = "insertOrUpdate";
        
        if(_logger.isLoggable(Level.FINE)) {
            _logger.entering(CLS, methodName, new Object [] {conn, acctPojo});
        }
        
        if (acctPojo == null) {
            throw new DAOInputException(CFReason.MISSING_ARG, new String[] {
                "account"
            });
        }
        Long id = acctPojo.getId();
        boolean insert = false;
        
        Long remoteSystemId = acctPojo.getRemoteSystemId();
        String remoteKey = acctPojo.getRemoteKey();
        
        // Decides the operation. With no id and an incomplete remote key pair, the account is
        // inserted. With an id and no remote system id, or the local federation id, the account is
        // updated and must already exist. With no id and a non-blank remote key, the key is
        // resolved to a local id: if it maps, the account is updated, otherwise it is inserted.
        // Any other combination falls through with insert false and the id unchanged.
        if (id == null && (remoteSystemId == null || remoteKey == null || remoteKey.trim().length() == 0)) {
            
            // This is an insert
            insert = true;
            
        } else if (id != null && (remoteSystemId == null || CFConstants.LOCAL_FEDERATION_ID.equals(remoteSystemId))) {
            
            // On an update see if it already exists 
            boolean found = isExist(conn, id);
            
            if (!found) {
                               
                CFReason.OBJECT_NOT_FOUND.log(new String[] {String.valueOf(id)}, _logger, CLS, methodName);
                throw new DAOInputException(CFReason.OBJECT_NOT_FOUND, 
                                           new String[] { String.valueOf(id)});
            }
        } else if (id == null && remoteSystemId != null && remoteKey != null && remoteKey.trim().length() != 0) {
            
            // if the remote key and system id are available then check if it already exists
            // if exists and the remote key is for some other type then error,
            // otherwise the mapped account is updated.
            // else it is an insert.
            RemoteKeyReference localObjectId = RemoteKeyReferenceDAO
                    .getLocalObjectId(conn, ObjectType.ACCOUNT.value(), remoteSystemId, remoteKey);

            // A remote key that resolves to an object of another type is rejected with
            // RK_MISMATCHING_TYPE, not treated as an account.
            if (localObjectId != null) {
                if (!localObjectId.getObjectType().equals(ObjectType.ACCOUNT.value())) {
                    CFReason.RK_MISMATCHING_TYPE.log(new String[] { remoteKey }, _logger, CLS,methodName);
                    throw new DAOInputException(CFReason.RK_MISMATCHING_TYPE, new Object[] {
                        remoteKey, ObjectType.ACCOUNT.value(), localObjectId.getObjectType()
                    });
                } 
                
                id = localObjectId.getObjectId();
                // The resolved local id is written back to the POJO so the later steps and the
                // returned object carry it.
                acctPojo.setId(id); // set id
                acctPojo.setRemoteSystemId(remoteSystemId);
                
                // if found then do the validation for id.
                boolean found = isExist(conn, id);
                if (!found) {
                    CFReason.OBJECT_NOT_FOUND.log(new String[] { String.valueOf(id) }, _logger, CLS, methodName);
                    throw new DAOInputException(CFReason.OBJECT_NOT_FOUND, new String[] { String.valueOf(id) });
                } 
            } else {
                // if doesn't exist then do insert.
                insert = true;
            }
        }
        
        // An insert writes the account row first, because the child rows below need the generated
        // id. An update writes the account row last.
        if (insert) {
            
            insertOrUpdateAccount(conn, locale, acctPojo, insert);
            
            // Note : This is done to support sending complete pojo back. id will be null for inserts.
            id = acctPojo.getId();
        } 
        
        Product product = acctPojo.getProduct();
        // The product is upserted first so it has an id, then that id is written to
        // ACCOUNT.PRODUCT_ID. Accounts without a product keep their existing PRODUCT_ID.
        if (product != null) {
            ProductDAO.insertOrUpdate(conn, locale, product);
            updateProductId(conn, id, product.getId()); 
        }
               
        // handle acctBalances        
        AccountBalanceDAO.deletePrevAcctBalances(conn, id);        
        AccountBalances acctbalances =acctPojo.getAccountBalances();
        AccountBalanceDAO.insertAcctBalances(conn, locale, id, acctbalances);
        
        // handle Facilities
        FacilityDAO.deletePrevFacilities(conn, id);
        Facilities facs = acctPojo.getFacilities();
        FacilityDAO.insertFacilities(conn, locale, id, facs);
        
        // Handle Account References
        AccountReferenceDAO.deletePrevAcctRefs(conn, id);
        AccountReferences acctRefs = acctPojo.getAccountReferences();
        AccountReferenceDAO.insertAcctRefs(conn, locale, id, acctRefs);
        
        // Handle Roles         
        AccountRoleDAO.deletePrevAcctRoles(conn, id);
        AccountRoles acctRoles = acctPojo.getAccountRoles();
        AccountRoleDAO.insertAcctRoles(conn, locale, id, acctRoles);
        
        // Handle Object References
        GenericRelationshipDAO.replace(conn, 
            locale, 
            GenericRelationshipDAO.ObjectReferenceType.ACCOUNT_TO_PHYSOBJ, 
            id, 
            acctPojo.getObjectReferences());
        
        // Handle Cards
        CardDAO.dereferenceCards(conn, id);
        Cards cards = acctPojo.getCards();
        insertAcctCards(conn, locale, id, cards);
        
        // Insert Properties
        PropertyDAO.upsert(conn,
                                            locale,                                            
                                            PropertyType.ACCOUNT_PROPERTY,
                                            acctPojo.getProperties(),
                                            id);
        
        // Handle Addresses Owner Type ACCOUNT_ADDRESS 
        AddressDAO.deleteAllByOwnerId(conn, id, AddressReference.AddressType.ACCOUNT_ADDRESS);
        AddressDAO.insert(conn, locale, acctPojo.getAddresses(), id, AddressReference.AddressType.ACCOUNT_ADDRESS);
        
        // Handle Value Asssessments for an Account
        ValueAssessmentDAO.deletePrevValAssessments(conn, 
                                         ValueAssessmentDAO.ValueAssessmentType.ACCOUNT, 
                                         acctPojo.getId());        
        ValueAssessmentDAO.insert(conn, 
                                  locale, 
                                  acctPojo.getValueAssessments(),
                                  ValueAssessmentDAO.ValueAssessmentType.ACCOUNT,
                                  acctPojo.getId());
        
        // Insert Spatial Locations
        SpatialLocationDAO.upsert(conn, 
                                  locale, 
                                  acctPojo.getLocations(), 
                                  ObjectType.ACCOUNT, 
                                  acctPojo.getId());
     
        // Last step is to update the Account itself, after all the 
        // underlying components are written
        if (!insert) {
            insertOrUpdateAccount(conn, locale, acctPojo, insert);
        }
        
        _logger.exiting(CLS, methodName, acctPojo);
        return acctPojo;
    }

    /**
     * Check whether the ID exists or not
     * 
     * @param conn
     *             The JDBC connection.
     * @param id 
     *             The primary key for the account         
     * @return true if the account exists
     * @throws DAOException  if an internal error occurs while processing the request                          
     */
    private static boolean isExist(Connection conn, long id) throws DAOException{
        final String methodName = "isExist";
         _logger.entering(CLS,methodName, new Object [] {conn, Long.valueOf(id)});
        
        PreparedStatement st = null;
        ResultSet rs = null;
        String query = null;        
        boolean found = false;
        try {
            
            // FOR UPDATE locks the row for the rest of the transaction, so it cannot change
            // between this check and the later write.
            query = "SELECT ACCOUNT_ID FROM CFFACT.ACCOUNT " +
            		" WHERE ACCOUNT_ID = ? FOR UPDATE";
            
            _logger.fine(query);
            
            int pos = 1;
            
            st = conn.prepareStatement(query);     
            DBManager.setLong(st, pos++, id);            
            
            rs = st.executeQuery();
            found = rs.next();
            
        } catch (SQLException e){
            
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
     * Update product ID in the account table
     * 
     * @param conn
     *             The JDBC connection.
     * @param acctId 
     *             The primary key for the account
     * @param productId 
     *             The ID for the product   
     * @throws DAOException  if an internal error occurs while processing the request               
     */
    public static void updateProductId(Connection conn, Long acctId, long productId) throws DAOException{
        final String methodName = "updateProductId";
        if(_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object [] { conn, acctId, Long.valueOf(productId) });
        }
        
        PreparedStatement st = null;
        
        String query = null;
        
        try {
            
            query =  "UPDATE CFFACT.ACCOUNT  " +
                  "SET ( PRODUCT_ID )  " +
              "= ( ? ) " +
              "WHERE ACCOUNT_ID = ?";
          
            _logger.fine(query);
            
            int pos = 1;
            
            st = conn.prepareStatement(query);     
            DBManager.setLong(st, pos++, productId);
            DBManager.setLong(st, pos++, acctId);
            
            st.execute();
            
        } catch (SQLException e){
            
            Utils.logException(_logger, CLS, methodName, query, e);
            
            throw new DAOException(CFReason.DATABASE_ERROR);
            
        } finally {
            
            DBManager.close(st);
        }
        
        _logger.exiting(CLS, methodName);
    }
    
    /**
     * Insert or Update an account.
     * 
     * @param conn
     *             The JDBC connection.
     * @param locale
     *             If there is an error this locale is used to help build the
     *             messages. If this locale is null the error messages will be logged
     *             using en_US but the exception will not contain a localized message.
     * @param accountPojo 
     *             the account pojo to Insert or Update
     * @param insert
     *             Determine if this is an update or an insert
     * @throws  DAOException  if an internal error occurs while processing the request                          
     * @throws DAOInputException if the pojo or the key fields are invalid.
     */
    private static void insertOrUpdateAccount(Connection conn, 
                                                    ULocale locale,
                                                    Account accountPojo,
                                                    boolean insert) throws DAOException, DAOInputException{
        
        final String methodName = "insertOrUpdateAccount";
        
        if(_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object [] {conn, locale, accountPojo, Boolean.valueOf(insert)});
        }
        
        PreparedStatement st = null;      
        String query = null;
        ResultSet rs = null;
        Long remoteSystemId = accountPojo.getRemoteSystemId();
        try {            
         
            StringBuilder sb = null;
            
            if (insert) {
                
                sb = new StringBuilder(
                     "INSERT INTO CFFACT.ACCOUNT (NAME, DESCRIPTION, UNIQUE_REFERENCE, ROUTING_CODE,")
                     .append(" ORIGINATION_TIMESTAMP, START_TIMESTAMP, END_TIMESTAMP, "
                     + "CANCELLATION_TIMESTAMP, "
                     + "ACCOUNT_PURPOSE_ID, "
                     + "ACCOUNT_STATUS_ID, "
                     + "ACCOUNT_TYPE_ID, "
                     + "ORIGIN_CHANNEL_ID, "
                     + "BASE_CURRENCY_ID) ")
                .append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            } else {

                sb = new StringBuilder(
                     "UPDATE CFFACT.ACCOUNT  SET ( NAME, DESCRIPTION, UNIQUE_REFERENCE, ROUTING_CODE,")
                     .append(" ORIGINATION_TIMESTAMP, START_TIMESTAMP, END_TIMESTAMP, "
                     + "CANCELLATION_TIMESTAMP, ACCOUNT_PURPOSE_ID, ACCOUNT_STATUS_ID, ACCOUNT_TYPE_ID, "
                     + "ORIGIN_CHANNEL_ID, BASE_CURRENCY_ID) ")
                .append(" = (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )")
                .append(" WHERE ACCOUNT_ID = ?");
            }
                
            query = sb.toString();
            
            Long purposeId = null;
            Long statusId = null;
            Long acctTypeId = null;
            Long channelId = null;
            Long currencyId = null;
            
            // Every stereotype name given must exist in its lookup table. An unknown name fails
            // with UNKNOWN_STEREOTYPE before any SQL runs.
            if (accountPojo.getPurpose() != null) {
                
                GenericTypePOJO purposeType = GenericTypeDAO.getByStereotype(
                        conn, StereotypeLookupType.ACCOUNT_PURPOSE, accountPojo.getPurpose());

                if (purposeType == null) {
                    throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, 
                        new Object [] {accountPojo.getPurpose(), StereotypeLookupType.ACCOUNT_PURPOSE.getTable()});
                }

                purposeId = purposeType.getId();
            }
            
            if (accountPojo.getStatus() != null) {
                
                GenericTypePOJO statusType = GenericTypeDAO.getByStereotype(
                        conn, StereotypeLookupType.ACCOUNT_STATUS, accountPojo.getStatus());

                if (statusType == null) {
                    throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, 
                        new Object [] { accountPojo.getStatus(), StereotypeLookupType.ACCOUNT_STATUS.getTable()});
                }

                statusId = statusType.getId();
            }

            if (accountPojo.getType() != null) {
                
                GenericTypePOJO acctType = GenericTypeDAO.getByStereotype(
                        conn, StereotypeLookupType.ACCOUNT_TYPE, accountPojo.getType());

                if (acctType == null) {
                    throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, 
                        new Object [] {accountPojo.getType(), StereotypeLookupType.ACCOUNT_TYPE.getTable()});
                }

                acctTypeId = acctType.getId();
            }
            
            if (accountPojo.getChannel() != null) {
                
                GenericTypePOJO channelType = GenericTypeDAO.getByStereotype(
                        conn, StereotypeLookupType.CHANNEL_TYPE, accountPojo.getChannel());

                if (channelType == null) {
                    throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, 
                        new Object [] {accountPojo.getChannel(), StereotypeLookupType.CHANNEL_TYPE.getTable()});
                }

                channelId = channelType.getId();
            }
            
            if (accountPojo.getBaseCurrency() != null) {
                
                GenericTypePOJO currencyType = GenericTypeDAO.getByStereotype(
                        conn, StereotypeLookupType.CURRENCY_TYPE, accountPojo.getBaseCurrency());

                if (currencyType == null) {
                    throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, 
                        new Object [] {accountPojo.getBaseCurrency(), StereotypeLookupType.CURRENCY_TYPE.getTable()});
                }

                currencyId = currencyType.getId();
            }
            
            // The names passed here appear in the error when the ISO timestamp cannot be parsed.
            // Parse failures arrive as CFException and are rethrown below as DAOInputException.
            Calendar originationDate = 
                    StringUtils.convertFromISOFormat("originationTimestamp",
                                                     accountPojo.getOriginationTimestamp());
            Calendar startDate = 
                    StringUtils.convertFromISOFormat("startTimestamp",
                                                     accountPojo.getStartTimestamp());
            Calendar endDate = 
                    StringUtils.convertFromISOFormat("endTimestamp",
                                                     accountPojo.getEndTimestamp());
            Calendar cancelDate = 
                    StringUtils.convertFromISOFormat("cancelTimestamp",
                                                     accountPojo.getCancellationTimestamp());
            
            _logger.fine(query);
            
            // Generated keys are requested only for an insert, so that the new ACCOUNT_ID can be
            // read back.
            st = conn.prepareStatement(query, insert ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS);
            
            int pos = 1;
            
            // For Insert or Update            
            DBManager.setString(st, pos++, accountPojo.getName());
            DBManager.setString(st, pos++, accountPojo.getDescription());
            DBManager.setString(st, pos++, accountPojo.getUniqueReference());
            DBManager.setString(st, pos++, accountPojo.getRoutingCode());
             
            DBManager.setTimestamp(st,  pos++, originationDate);
            DBManager.setTimestamp(st,  pos++, startDate);
            DBManager.setTimestamp(st,  pos++, endDate);
            DBManager.setTimestamp(st,  pos++, cancelDate);
            
            // Each lookup id stays null when its stereotype is absent, so the column is written as
            // null on both insert and update. An update therefore clears purpose, status, type,
            // channel or currency that the POJO leaves out.
            DBManager.setLong(st, pos++, purposeId);
            DBManager.setLong(st, pos++, statusId);
            DBManager.setLong(st, pos++, acctTypeId);
            DBManager.setLong(st, pos++, channelId);
            DBManager.setLong(st, pos++, currencyId);
            
            if (!insert) {
                
                // For Update
                DBManager.setLong(st, pos++, accountPojo.getId());    
            }
            
            // A count of zero can only come from an update whose ACCOUNT_ID no longer exists, and
            // it is reported as OBJECT_NOT_FOUND.
            int count = st.executeUpdate();
            if (count == 0) {
                
                CFReason.OBJECT_NOT_FOUND.log(
                    new String[] {String.valueOf(accountPojo.getId())}, _logger, CLS, "insertOrUpdateAccount");
                    
                throw new DAOInputException(CFReason.OBJECT_NOT_FOUND, 
                                           new String[] {String.valueOf(accountPojo.getId())});
                 
            }
            
            if (insert) {
                
                rs = st.getGeneratedKeys();
                
                if (rs.next()) {
                    accountPojo.setId(DBManager.getLong(rs, 1));
                }
                
                // A new account has no fraud history, so both markers start out false in the
                // returned POJO.
                accountPojo.setPastConfirmedFraud(Boolean.FALSE);
                accountPojo.setPastSuspectedFraud(Boolean.FALSE);
            }
            
             //  Now insert the data into the Remote Key table
            if (insert && accountPojo.getRemoteKey() != null && remoteSystemId != null) {
            
                RemoteKeyReferenceDAO.insert(
                    conn, locale, accountPojo.getId(), remoteSystemId, ObjectType.ACCOUNT.value(), accountPojo.getRemoteKey());
                
                accountPojo.setRemoteSystemId(remoteSystemId);
            }
            
        } catch (CFException e){
            
            throw new DAOInputException(e.getReasonCode(), e.getArgs());
        } catch (SQLIntegrityConstraintViolationException e) {
            
            Utils.logException(_logger, CLS, methodName, query, e);
            
            // INTEGRITY VIOLATION
            
            throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, 
                new Object [] {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
            
        } catch (SQLDataException e) {
            
            Utils.logException(_logger, CLS, methodName, query, e);
            
            // INPUT TOO LARGE 
            
            throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, 
                new Object [] {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
            
        } catch (SQLException e) {
    
            Utils.logException(_logger, CLS, methodName, query, e);
            
            throw new DAOException(CFReason.DATABASE_ERROR);
            
        } finally {
	        
            DBManager.close(rs);
            DBManager.close(st);
        }
        
        _logger.exiting(CLS, methodName);
    }
    
    /**
     * Insert/Update relationships account object, card 
     * 
     * This method simply iterates over the list of card objects and 
     * gets passed back to the card insert function as a card/account pair
     *
     * @param conn
     *            The JDBC connection.
     * @param locale
     *            If there is an error this locale is used to help build the
     *            messages. If this locale is null the error messages will be logged
     *            using en_US but the exception will not contain a localized message.
     * @param id
     *            The primary key of the account
     * @param cards
     *            An object containing the cards to insert into the relation.
     * @throws DAOException
     *            Troubling going to the database to get data
     * @throws DAOInputException
     *            A card has invalid data.
     */
    private static void insertAcctCards(Connection conn, 
                                        ULocale locale,
                                        Long id,
                                        Cards cards ) throws DAOException, DAOInputException{

        final String methodName = "insertAcctCards";
        
        if(_logger.isLoggable(Level.FINE)) {
            _logger.entering(CLS, methodName, new Object [] {conn, id, cards});
        }
        
        // A null Cards, or a null list, leaves the account with no cards, since they were already
        // detached. Null entries are skipped.
        if (cards != null && cards.getCard() != null) {
        	
        	List<Card> cardList = cards.getCard();
            // Iterate over each card, find it in the db 
            for (Card card : cardList) {
                
                if (card != null) {
                    
                    // Each card is matched to an existing row first, so a known card is linked
                    // again rather than duplicated.
                    Long cardId = CardDAO.findCard(conn, card);
                    card.setId(cardId);
                    CardDAO.updateOrInsertCard(
                        conn, locale, card, id);                    
                }
            }
        }
        _logger.exiting(CLS, methodName);
        
    }
      
    /**
     *  Looks up the id of the account type in the generic OBJECT_TYPE table.
     *  throws DAOException - if there are problems or if the type cannot be found
     */
    private static long getTypeIdForAccount(Connection conn) throws DAOException{
        
        final String methodName = "getTypeIdForAccount";
        if(_logger.isLoggable(Level.FINE)) {
            _logger.entering(CLS, methodName, new Object [] { conn });
        }
        
        long typeId = 0L;
        
        GenericTypePOJO accountType = GenericTypeDAO.getByStereotype(
            conn, StereotypeLookupType.OBJECT_TYPE, ObjectType.ACCOUNT.value());
        // A missing account entry in OBJECT_TYPE is a configuration error and is thrown as
        // DAOException, not as an input error.
        if(accountType == null){
            throw new DAOException(CFReason.UNKNOWN_STEREOTYPE, 
                new Object [] { "account", StereotypeLookupType.OBJECT_TYPE.getTable() });
        }
        typeId = accountType.getId();        
        
        _logger.exiting(CLS, methodName, Long.valueOf(typeId));
        return typeId;
  }
    
    public static List<Account> search(Connection conn,
                                       ULocale locale,
                                       String selectClause,
                                       String fromClause,
                                       String wheres, 
                                       String orderClause,
                                       Map<Integer,String> parms,
                                       boolean isFullObject,
                                       long offset,
                                       long count) throws DAOException {
      
        final String methodName = "search";
        
        String selects = BASE_SELECT;
        String froms = 	BASE_FROM;
        
        // Asks for one row past the caller's window so the caller can tell whether more rows
        // exist. Example: offset 20 and count 10 give maxRows 31, so rows 21 through 31 come back,
        // and an eleventh row means another page follows. A very large offset plus count can
        // overflow a long.
        long maxRows = offset + count + 1;	// One beyond the range our caller wants - request DB2 stop there
        
        if(_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] {
                conn,
                selectClause, 
                fromClause, 
                wheres, 
                orderClause, 
                parms, 
                Boolean.valueOf(isFullObject),
                Long.valueOf(offset),
                Long.valueOf(count)});
        }
        
        // A null or empty where clause returns null rather than an empty list, so callers must
        // handle null. This also means the method never runs an unfiltered scan of the whole
        // account table.
        if(wheres == null) return null;
        if(wheres.isEmpty()) return null;
        if(selectClause != null) {
			selects += selectClause;
		}
        
        List<Account> accounts = null;
        
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        StringBuilder query = new StringBuilder();
        
        // fromClause is appended without a null check. A null here adds the text "null" to the
        // SQL.
        froms += fromClause;
        
        try {	
        	
        	// The inner query numbers rows with ROWNUMBER() in the order of orderClause (by
        	// ACCOUNT_ID when there is none) and stops at maxRows. The outer query keeps ROWNUM
        	// from offset+1 through maxRows, so offset is zero-based.
        	if (orderClause != null && !orderClause.isEmpty()) selects = selects.replace("ORDER BY ACC.ACCOUNT_ID ASC", orderClause.trim());
        	query.append("SELECT X.* FROM (");
        	// orderClause is appended as given, and a null or empty one adds the ACCOUNT_ID order.
        	query.append(selects + froms + " WHERE " +  wheres + (orderClause == null || orderClause.isEmpty() ? " ORDER BY ACC.ACCOUNT_ID ASC" : orderClause));
        	query.append(" FETCH FIRST ").append(maxRows).append(" ROWS ONLY ");
        	query.append(") X ");
        	query.append("WHERE ROWNUM BETWEEN ").append(offset + 1).append(" AND ").append(maxRows);
        	prepStmt = conn.prepareStatement(query.toString());	
	        
            // Every parameter is bound as a string, keyed by its 1-based JDBC index. The keys must
            // match the placeholders in the caller's clauses. parms must not be null.
            for(Integer i : parms.keySet()) {
                
                prepStmt.setString(i, parms.get(i));
                
                if(_logger.isLoggable(Level.FINE)) {
                    _logger.logp(Level.FINE, CLS, methodName, ", index: "+i + ", parm: " + parms.get(i));
                }
            }
            
            if(_logger.isLoggable(Level.FINE)) {
                _logger.fine(query.toString());
            }
            
            rs = prepStmt.executeQuery();	    
            accounts = processMultipleResultSet(conn, locale, rs, isFullObject);
            
        } catch (SQLException e) {
        	// Error code -302 is not logged or thrown;
        	// an empty list is returned instead
        	if(e.getErrorCode() != -302) {
        		
    	        // The exception is logged under the name "doSearch", not methodName.
    	        Utils.logException(_logger, CLS, "doSearch", query.toString(), e);
    	        throw new DAOException(CFReason.DATABASE_ERROR);
        	} else {
        		accounts = new ArrayList<Account>();
        	}
        } finally {
            
            DBManager.close(rs);
            DBManager.close(prepStmt);
        }
        
        _logger.exiting(CLS, methodName);
        return accounts;
    }
    
    public static String getFrom() {
    	return BASE_FROM;
    }
}
