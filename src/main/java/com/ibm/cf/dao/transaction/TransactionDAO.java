/*
 * Reads and writes transaction records in CFFACT.TRANSACTION_RECORDS over JDBC, and loads or
 * replaces the data hung off each record through the other DAOs. Reads build a query from
 * BASE_SELECT and BASE_FROM and pass the result set to processMultipleResultSet, which first turns
 * every row into a Transaction and then fills in lookups row by row. Writes go through
 * insertOrUpdate, which picks insert or update from the id and remote key. An insert writes the
 * main row first so dependent rows get its generated id; an update writes it last. Overloads that
 * take a Connection never commit, while the others borrow a pooled connection with autocommit off
 * and commit or roll back in finally.
 */
package com.ibm.cf.dao.transaction;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.account.CardDAO;
import com.ibm.cf.dao.account.pojo.Card;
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
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.FolioReference;
import com.ibm.cf.dao.folios.FolioReferenceDAO;
import com.ibm.cf.dao.group.GroupDAO;
import com.ibm.cf.dao.group.pojo.Group;
import com.ibm.cf.dao.transaction.pojo.Transaction;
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

public class TransactionDAO {
	public static final	String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	//Use 19 digit length with 2 decimal places for transaction value
	private static int LEFT_OF_DECIMAL = 17, RIGHT_OF_DECIMAL = 2;
	
	/**
	 * Passed as the source class to every entering, exiting and logException call in this class.
	 */
	private static final String
		CLS = TransactionDAO.class.getName();
	/**
	 * The logger is looked up by package name, so every class that asks for that name shares it
	 * and its level.
	 */
	private static final Logger 
		_logger = Logger.getLogger(TransactionDAO.class.getPackage().getName());
	/**
	 * Message key passed to G11NUtils.getMessage to get the localized object-type name for
	 * constraint-violation and too-large errors.
	 */
	private static final String
	OBJECT_TYPE_STRING = "OBJECT_TYPE_TRANSACTION";
            
     /**
      * ROWNUM numbers rows by ascending TRANSACTION_ID (search puts the caller's order in its
      * place); search filters on it for paging, and
      * processMultipleResultSet skips it as column 1. Any column added here must be matched by a
      * read in the same position there.
      */
     private static final String BASE_SELECT = "SELECT " +
            		"INT(ROWNUMBER() OVER(ORDER BY TXN.TRANSACTION_ID ASC)) as ROWNUM, " +
            		"TXN.TRANSACTION_ID, " +
            		"TXN.BUSINESS_TIMESTAMP, " +
            		"TXN.SUBMISSION_TIMESTAMP, " +
            		"TXN.COMPLETED_TIMESTAMP, " +
            		"TXN.CURRENCY_VALUE, " +
            		"TXN.NORMALIZED_VALUE, " +
            		"TXN.CURRENCY_ID, " +            		
            		"TXNTY.STEREOTYPE AS TYPE, " +
            		"TXN.TRANSACTION_REFERENCE, " +
            		"TXN.DESCRIPTION, " +
            		"TXN.CARD_ID, " +
            		"TXN.TIMESTAMP, " +
            		"CHL.STEREOTYPE, " +
            		"TXNS.STEREOTYPE AS STATUS ";
	
	/**
	 * The inner join on TRANSACTION_TYPE drops any record with no matching type row. The outer
	 * joins keep records with no channel or status, leaving those columns NULL, which
	 * processMultipleResultSet checks for.
	 */
	private static final String BASE_FROM = "FROM "
			+ "CFFACT.TRANSACTION_RECORDS TXN "
			+ "INNER JOIN "
			+ "CFFACT.TRANSACTION_TYPE TXNTY "
			+ "ON "
			+ "TXN.TRANSACTION_TYPE_ID = TXNTY.TRANSACTION_TYPE_ID "
			+ "LEFT OUTER JOIN "
			+ "CFFACT.CHANNEL CHL "
			+ "ON "
			+ "TXN.CHANNEL_ID = CHL.CHANNEL_ID "
			+ "LEFT OUTER JOIN "
			+ "CFFACT.TRANSACTION_STATUS TXNS "
			+ "ON "
			+ "TXN.TRANSACTION_STATUS_ID = TXNS.TRANSACTION_STATUS_ID ";
	
	/**
	 * Slots in the per-row Long[2] that holds the raw currency and card ids until the second pass
	 * of processMultipleResultSet resolves them.
	 */
	private static final int CURRENCY_ID=0, CARD_ID=1;
	
	/**
	 * Returns null when no row matches. It uses the caller's connection and neither commits nor
	 * closes it. A null txnId is unboxed by setLong and throws a NullPointerException, which the
	 * SQLException catch does not handle.
	 */
	public static Transaction  get(Connection conn, ULocale locale, Long txnId, boolean fullObject)throws DAOException{
		final String methodName = "get";
		if(_logger.isLoggable(Level.FINER))_logger.entering(CLS,methodName,new Object[]{conn,locale,txnId,fullObject});
		
		Transaction transaction = null;
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		String query = null;
		try {
			query = BASE_SELECT + BASE_FROM + "WHERE TXN.TRANSACTION_ID = ?";
			
			prepStmt = conn.prepareStatement(query);
			prepStmt.setLong(1, txnId);
			_logger.fine(query);
			rs = prepStmt.executeQuery();
			// In full mode, card, account references, relationships and the other full-only data
			// are loaded on this same connection.
			transaction = processSingleResultSet(conn,locale,rs,fullObject);			
			
		}catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			// Only the reason code goes into the thrown exception; the query text and SQL error go
			// to the log.
			throw new DAOException(CFReason.DATABASE_ERROR);
		}finally{
			// The result set is closed before its statement. This runs on both the success and the
			// error path.
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}
		if(_logger.isLoggable(Level.FINER))_logger.exiting(CLS,methodName,transaction);
		return transaction;
	}
	
	/**
	 * Fetches each ref on one shared connection. Null refs and ids with no row are skipped, so the
	 * list can be shorter than refs and positions need not match. A null refs list, or any non-SQL
	 * exception such as a DAOException from the per-id get, is rethrown as UNKNOWN_ERROR with the
	 * localized message.
	 */
	public static List<Transaction> get(ULocale locale, List<ObjectRef> refs, boolean fullObject)throws DAOException{
		final String methodName = "get";
		Connection conn = null;
		try 
		{
			List<Transaction> results = new ArrayList<Transaction>(refs.size());
			
			conn = DBManager.getConnection();
			// With autocommit off, the read transaction ends only at the batch commits below and
			// in finally.
			conn.setAutoCommit(false);
			
			int count = 0;
			for (ObjectRef ref : refs)
			{
				if (ref != null)
				{	
					Transaction x = TransactionDAO.get(conn, locale, ref.getObjectID(), fullObject);
					if (x != null)
						results.add(x);
				}
				// Null refs still count toward the batch. With a limit of N, commits happen after
				// refs N, 2N and so on.
				count++;
				if (count >= CFConstants.BULK_RETRIEVAL_COMMIT_COUNT)
				{
					conn.commit();
					count = 0;
				}
			}
			return results;			 	
		}catch (SQLException e) {			
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}catch(Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[]{ e.getLocalizedMessage() },e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR,new Object[]{ e.getLocalizedMessage() });
		}finally {			
			// Commits unconditionally, even when an exception is leaving the method, because
			// nothing was written.
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}
	}
	
	/**
	 * Always loads the light object (fullObject false), so the results carry no card, account
	 * references, relationships, assessments or folios. Returns an empty list when the card has no
	 * transactions.
	 */
	public static List<Transaction> getTransactionByCardId(Connection conn, ULocale locale, Long cardId)throws DAOException{
		final String methodName = "getTransactionByCardId";
		if(_logger.isLoggable(Level.FINER))_logger.entering(CLS,methodName,new Object[]{conn,locale,cardId});
		
		List<Transaction> txns = new ArrayList<Transaction>();
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		String query = null;
		try {
			query = BASE_SELECT + BASE_FROM + "WHERE TXN.CARD_ID = ?";
			
			prepStmt = conn.prepareStatement(query);
			prepStmt.setLong(1, cardId);
			_logger.fine(query);
			rs = prepStmt.executeQuery();
			txns = processMultipleResultSet(conn,locale,rs,false);			
			
		}catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}finally{
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}
		if(_logger.isLoggable(Level.FINER))_logger.exiting(CLS,methodName,txns);
		return txns;
	}
	
	/**
	 * Works in two passes. The first pass drains the result set into Transactions, plus a parallel
	 * list of raw currency and card ids. The second pass runs the per-transaction lookups on the
	 * same connection once the cursor is finished. Column order must match BASE_SELECT exactly,
	 * because values are read by position.
	 */
	private static List<Transaction> processMultipleResultSet(Connection conn, ULocale locale,ResultSet rs, boolean fullObject)throws DAOException,SQLException {
		List<Transaction> txns = new ArrayList<Transaction>();
		List<Long[]> typeIds = new ArrayList<Long[]>();
		while (rs.next()){
			Long[] tids = new Long[2];
			// Position 1 is ROWNUM. The bare pos++ below skips it, so TRANSACTION_ID is read from
			// column 2.
			int pos = 1;
			Transaction transaction = new Transaction();
			pos++;
			transaction.setId(rs.getLong(pos++));
			transaction.setBusinessTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
			transaction.setSubmissionTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
			transaction.setCompletionTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
			// Scale 2 matches RIGHT_OF_DECIMAL, the scale enforced on write.
			transaction.setCurrencyValue(DBManager.getBigDecimal(rs, pos++,2));
			transaction.setNormalizedValue(DBManager.getBigDecimal(rs, pos++, 2));
			// Only the raw currency id is kept here. It becomes a stereotype value in the second
			// pass, through GenericTypeDAO.
			tids[CURRENCY_ID] = DBManager.getLong(rs, pos++);
			transaction.setTransactionType(rs.getString(pos++));
			transaction.setTransactionReference(rs.getString(pos++));
			transaction.setDescription(rs.getString(pos++));
			// In light mode the CARD_ID column is skipped but pos still advances, so TIMESTAMP,
			// channel and status stay aligned. tids[CARD_ID] then stays null.
			if( ! fullObject)
				++pos;
			else
				tids[CARD_ID] = DBManager.getLong(rs, pos++);						
			transaction.setTimestamp(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(rs, pos++)));
			// Channel and status come from outer joins and may be NULL. In that case the
			// stereotype is left unset rather than set with a null value.
			String channel = DBManager.getString(rs, pos++);
			if (channel!=null){
				Stereotype st = new Stereotype(StereotypeLookupType.CHANNEL_TYPE);
				st.setValue(channel);
				transaction.setChannelType(st);
			}
			String status = DBManager.getString(rs, pos++);
            if (status!=null){
            	Stereotype st = new Stereotype(StereotypeLookupType.TRANSACTION_STATUS);
            	st.setValue(status);
            	transaction.setTransactionStatus(st);
            }
		
			txns.add(transaction);
			typeIds.add(tids);
		}
		// typeIds.get(i) belongs to txns.get(i) because the first pass appends to both lists
		// together.
		for (int i=0; i<txns.size(); i++ ){
			Transaction transaction = txns.get(i);
			Long currency_id = typeIds.get(i)[CURRENCY_ID];
			// The 0L default is never used, because the card id is read only when fullObject is
			// true.
			Long card_id = 0L;
			if (fullObject)
				card_id = typeIds.get(i)[CARD_ID];
			if (transaction!=null) {
				Long txnId = transaction.getId();
				if (null != currency_id){
					// A currency id with no lookup row leaves the currency unset instead of
					// failing.
					GenericTypePOJO  gtp = GenericTypeDAO.getByID(conn, StereotypeLookupType.CURRENCY_TYPE, currency_id.longValue());
	            	if (null != gtp){
	            		transaction.setCurrency(gtp.getStereotype());
	            	}
            	}
				// Properties, remote key, fraud data and locations are loaded in both light and
				// full modes. Each is a separate query per transaction.
				transaction.setProperties(PropertyDAO.getAll(conn, PropertyType.TRANSACTION_PROPERTY, txnId));

	            RemoteKeyReference rk = RemoteKeyReferenceDAO.getRemoteKey(conn, txnId, ObjectType.TRANSACTION.value());
	        	if (rk != null) {
	        		transaction.setRemoteKey(rk.getRemoteKey());
	        		transaction.setRemoteSystemId(rk.getSystemId());
	        	}
	        	//Fraud Assessment:
	        	transaction.setFraudAssessments(FraudAssessmentDAO.getLatestByContext(conn, FraudAssessmentDAO.FraudAssessmentType.TRANSACTION, txnId));
	        	// A key missing from the returned map gives null, not false, for that past-fraud
	        	// flag.
	        	Map<String, Boolean> objectMarkers = FraudAssessmentDAO.getObjectMarkers(conn, FraudAssessmentDAO.FraudAssessmentType.TRANSACTION, txnId);
	        	transaction.setPastConfirmedFraud(objectMarkers.get("confirmed"));
	        	transaction.setPastSuspectedFraud(objectMarkers.get("positive"));
	        	
	        	transaction.setLocations(SpatialLocationDAO.getAll(conn, locale, ObjectType.TRANSACTION, txnId));
	        	// Each full-only item below costs one or more further queries per transaction. So
	        	// a full search of n rows issues many more statements than a light one.
	        	if (fullObject){
	        		//These attributes are only loaded when a full object is requested
		        	if (card_id!=null){
		        		// A NULL CARD_ID column yields a null id here, and the transaction is left
		        		// without a card.
		        		transaction.setCard(getTransactionCard(conn,locale,card_id));
		        	}
		        	transaction.setAccountReferences(TransactionAccountReferenceDAO.getAccountReferences(conn, locale, txnId));
		        	transaction.setTransactionRelationships(GenericRelationshipDAO.getAll(conn, GenericRelationshipDAO.ObjectReferenceType.TXN_TO_TXN, txnId));
		        	transaction.setTransactionDispositions(TransactionDispositionDAO.getAll(conn, txnId.longValue()));
		        	transaction.setTransactionRoles(GenericRelationshipDAO.getAll(conn, GenericRelationshipDAO.ObjectReferenceType.TXN_TO_PARTY, txnId));
	
		        	//Value Assessment:
		        	transaction.setValueAssessments(ValueAssessmentDAO.getById(conn, locale, ValueAssessmentDAO.ValueAssessmentType.TRANSACTION, txnId));
		        	transaction.setAnnotations(AnnotationDAO.getAll(conn, ObjectType.TRANSACTION, txnId));
		        	// Stays null rather than an empty FolioReferences when the transaction has no
		        	// folios.
		        	transaction.setFolioReferences(getTransactionFolios(conn, txnId));
		        	
		        	transaction.setRelatedEvents(GenericRelationshipDAO.getAll(conn, GenericRelationshipDAO.ObjectReferenceType.TXN_TO_EVENT, txnId));
		        	transaction.setPhysicalObjectRoles(GenericRelationshipDAO.getAll(conn, GenericRelationshipDAO.ObjectReferenceType.TXN_TO_PHYSOBJ, txnId));
					
		        	transaction.setGroupReferences(GroupDAO.getGroupReferences(conn, txnId,
							Group.ObjectGroupReference.FEDERATED_TXN_GROUP_REFERENCE));
	        	}
	        	
			}
		}
		return txns;
	}
	
	/**
	 * Every row is still fully processed, lookups included, before the first is returned. Returns
	 * null when the result set is empty.
	 */
	private static Transaction processSingleResultSet(Connection conn, ULocale locale,ResultSet rs, boolean fullObject)throws DAOException,SQLException {
		//Use the same result set processing as for multiple rows and return the first one
		List<Transaction> txns = processMultipleResultSet(conn,locale,rs,fullObject);
		if (txns.size()==0)
			return null;
		return txns.get(0);
	}


	/**
	 * The card is always loaded with CardDAO's fullObject flag set to false, whatever mode the
	 * transaction was loaded in.
	 */
	private static Card getTransactionCard(Connection conn, ULocale locale, Long cardId)throws DAOException{
		return CardDAO.getCardByCardID(conn,  locale, cardId, false);
	}

	public static Transaction get(Long transactionId, boolean fullObject)throws DAOException{
		// Passes no locale, so messages in lookups that use one are not localized.
		return get(null, transactionId, fullObject);
	}
	
	/**
	 * Borrows its own connection. The finally block commits even when a DAOException is thrown,
	 * because the call only reads.
	 */
	public static Transaction  get(ULocale locale, Long txnId, boolean fullObject)throws DAOException{
		final String methodName = "get";
		Connection conn = null;
		try {
			
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			return  get(conn, locale, txnId, fullObject);
		} catch (SQLException e) {			
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);			 	
		}finally {			
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}		
	}
	
	/**
	 * Same connection handling as get(ULocale, Long, boolean): a borrowed connection, autocommit
	 * off, and an unconditional commit in finally.
	 */
	public static List<Transaction> getTransactionByCardId(ULocale locale, Long cardId)throws DAOException{
		final String methodName = "getTransactionByCardId";
		Connection conn = null;
		try {
			
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			return  getTransactionByCardId(conn, locale, cardId);
		} catch (SQLException e) {			
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);			 	
		}finally {			
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}		
	}
	
	
	/**
	 * <p>No locale is specified.  isLoggable will not be able to localize messages.</p>
	 * @param transaction
	 * @throws DAOException
	 */
	public static void insertOrUpdate(Transaction transaction) throws DAOException,DAOInputException{
		// The cast is needed because a bare null would match both the ULocale and the Connection
		// overload.
		insertOrUpdate((ULocale) null, transaction);
	}

	/**
	 * <p>DO NOT COMMIT THE CONNECTION.  THE CALLER IS RESPONSIBLE FOR COMMITTING AND 
	 * RETURNING THE CONNECTION TO THE POOL.</p>
	 * <p>No locale is specified.  isLoggable will not be able to localize messages.</p>
	 * @param conn A transaction
	 * @param transaction
	 * @throws DAOException
	 */
	public static void insertOrUpdate(Connection conn, Transaction transaction) 
			throws DAOException,DAOInputException{
		
		// Delegates with a null locale. The connection is left open and uncommitted.
		insertOrUpdate(conn, null, transaction);
	}

	/**
	 * success becomes true only after the whole write returns. Any exception, DAOInputException
	 * included, therefore leads to a rollback in finally.
	 */
	public static void insertOrUpdate(ULocale locale, Transaction transaction) throws DAOInputException,DAOException{
		final String methodName = "insertOrUpdate";

		Connection conn = null;
		boolean success = false;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			insertOrUpdate(conn,locale,transaction);
			success = true;
		}catch (SQLException e) {			
			Utils.logException(_logger, CLS, methodName, COPYRIGHT, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally {
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
	}

	/**
	 * Decides insert or update, then writes the card link, properties, relationships,
	 * dispositions, assessments, locations and account references, all keyed by the transaction
	 * id. With no id and an incomplete remote key, it inserts. With an id and a null or local
	 * system id, the row must exist. With no id and a full remote key, a mapped id is adopted and
	 * checked, and an unmapped key inserts. An id with a non-local system id matches no branch and
	 * goes to the update, which fails with OBJECT_NOT_FOUND if no row matches.
	 */
	private static void insertOrUpdate(Connection conn, ULocale locale, Transaction transaction) 
			throws DAOInputException, DAOException{

		final String methodName = "insertOrUpdate";
		_logger.entering(CLS,methodName,new Object[]{conn,locale,transaction});
		if(transaction == null)
			throw new DAOInputException(CFReason.MISSING_ARG, new String[]{ "transaction" });

		Long id = transaction.getId();
		boolean insert = false;
		Long remoteSystemId = transaction.getRemoteSystemId();
		String remoteKey = transaction.getRemoteKey();
		//insert when no ID and no complete remote key are present
		if(id == null &&
				(remoteSystemId == null || remoteKey == null || remoteKey.trim().length() == 0)) {
			insert = true;
		}else if(id != null && 
				(remoteSystemId == null || 
				CFConstants.LOCAL_FEDERATION_ID.equals(remoteSystemId))) {
			// isExist selects FOR UPDATE, so the row stays locked until the caller commits or
			// rolls back.
			boolean found = isExist(conn, id);
			if(!found) {
				CFReason.OBJECT_NOT_FOUND.log(new String[]{ String.valueOf(id) }, _logger, CLS, methodName);
				throw new DAOInputException(CFReason.OBJECT_NOT_FOUND,new String[]{ String.valueOf(id) });
			}
		}else if(id == null && remoteSystemId != null && remoteKey != null && remoteKey.trim().length() != 0){
			RemoteKeyReference localObjectId = RemoteKeyReferenceDAO.getLocalObjectId(conn,
					ObjectType.TRANSACTION.value(), remoteSystemId, remoteKey);
			if(localObjectId != null){
				// The mapping found for the remote key must point at a transaction. Otherwise the
				// write stops before anything is changed.
				if(!localObjectId.getObjectType().equals(ObjectType.TRANSACTION.value())) {
					CFReason.RK_MISMATCHING_TYPE.log(new String[]{ remoteKey }, _logger, CLS, methodName);
					throw new DAOInputException(CFReason.RK_MISMATCHING_TYPE,new Object[]{ 
							remoteKey, 
							ObjectType.TRANSACTION.value(),
							localObjectId.getObjectType() });
				}
				// The adopted id is written back into the caller's object, so the caller sees the
				// resolved id afterwards.
				id = localObjectId.getObjectId();
				transaction.setId(id);
				transaction.setRemoteSystemId(remoteSystemId);
				
				boolean found = isExist(conn, id);
				if(!found) {
					CFReason.OBJECT_NOT_FOUND.log(new String[]{ String.valueOf(id) }, _logger, CLS, methodName);
					throw new DAOInputException(CFReason.OBJECT_NOT_FOUND,new String[]{ String.valueOf(id) });
				}
			}else{
				insert=true;
			}
		}
		if(insert){
			// The main row is inserted first, so the dependent writes below have the generated id,
			// which is read back from the transaction.
			insertOrUpdateTransaction(conn, locale, transaction, insert);
			id = transaction.getId();					
		}
		
		// findCard runs even when no card is given, and its result is then written as the card
		// link unchanged.
		Long cardId = CardDAO.findCard(conn, transaction.getCard());
		if(transaction.getCard() != null){
			// The found id, which may be null, is set before the upsert. The id is read back after
			// it, because the upsert may assign a new one.
			transaction.getCard().setId(cardId);
			//update card is id exists and card exists (may have changed)
			CardDAO.updateOrInsertCard(conn, locale, transaction.getCard());
			cardId = transaction.getCard().getId();
		}
		// CARD_ID is not in the main INSERT or UPDATE column list, so the card link is always
		// written by this separate statement.
		updateTranCardID(conn, locale, id, cardId);
		
		//Upsert properties
		PropertyDAO.upsert(conn, locale, PropertyType.TRANSACTION_PROPERTY, 
				transaction.getProperties(), id);	
				
		// Replaces the transaction-to-transaction links with exactly those on the object.
		GenericRelationshipDAO.replace(conn, locale, GenericRelationshipDAO.ObjectReferenceType.TXN_TO_TXN, id,
				transaction.getTransactionRelationships());
		
		//Replace ALL transaction dispositions
		TransactionDispositionDAO.replace(conn, locale, id, transaction.getTransactionDispositions());
		
		//Replace ALL roles
		GenericRelationshipDAO.replace(conn,  locale, GenericRelationshipDAO.ObjectReferenceType.TXN_TO_PARTY, id, 
				transaction.getTransactionRoles());
	
		GenericRelationshipDAO.replace(conn,  locale, GenericRelationshipDAO.ObjectReferenceType.TXN_TO_PHYSOBJ, id, 
				transaction.getPhysicalObjectRoles());
		
		//Upsert valueAssessments
		
		ValueAssessmentDAO.deletePrevValAssessments(conn, ValueAssessmentDAO.ValueAssessmentType.TRANSACTION, id);
		// The earlier delete makes this a full replacement. Assessments missing from the object
		// are removed, not kept.
		ValueAssessmentDAO.insert(conn,locale, transaction.getValueAssessments(), 
				ValueAssessmentDAO.ValueAssessmentType.TRANSACTION, id);
		
		//upsert locations				
		SpatialLocationDAO.upsert(conn, locale, transaction.getLocations(),
				ObjectType.TRANSACTION, id);
		
		// Account references are also replaced outright: every old one is deleted before the new
		// ones are inserted.
		TransactionAccountReferenceDAO.deletePrevAcctRefs(conn, id);
		TransactionAccountReferenceDAO.insertAccountReferences(conn, locale, id, transaction.getAccountReferences());		
		
		GenericRelationshipDAO.replace(conn, locale, GenericRelationshipDAO.ObjectReferenceType.TXN_TO_EVENT, 
				transaction.getId(), transaction.getRelatedEvents());

		// On the update path the main row is written only after all dependent writes succeed. Its
		// zero-row check can still fail the whole write at this point.
		if (!insert){
			//Update the main record after everything else is done
			insertOrUpdateTransaction(conn, locale, transaction, insert);			
		}
		
		_logger.exiting(CLS,methodName,transaction);
	}

	/**
	 * Sets CARD_ID on one transaction row. The number of rows updated is not checked, so an
	 * unmatched txnId passes silently.
	 */
	private static void updateTranCardID(Connection conn, ULocale locale, Long txnId, Long cardId) throws DAOInputException, DAOException {
		final String methodName = "updateTranCardID";
		_logger.entering(CLS,methodName,new Object[]{conn,locale,txnId,cardId});
		
		PreparedStatement ps = null;
		String query = null;
		try {
			query = "UPDATE CFFACT.TRANSACTION_RECORDS SET (CARD_ID) = (?) WHERE TRANSACTION_ID = ?";
			ps = conn.prepareStatement(query);
			int pos = 1;
			DBManager.setLong(ps, pos++, cardId);
			DBManager.setLong(ps, pos++, txnId);
			ps.executeUpdate();
		}catch (SQLIntegrityConstraintViolationException e){
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, 
					new Object[] { G11NUtils.getMessage(locale,OBJECT_TYPE_STRING) });
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}finally {
			DBManager.close(ps);
		}
		
		_logger.exiting(CLS,methodName,txnId);
		
	}

	/**
	 * Resolves currency, type, status and channel stereotypes to ids, then runs one INSERT or
	 * UPDATE with the same eleven columns. An unknown stereotype fails with UNKNOWN_STEREOTYPE
	 * before any statement is prepared. A null stereotype binds a null id. On insert it also reads
	 * back the generated id, clears the past-fraud flags and records the remote key mapping.
	 */
	private static void insertOrUpdateTransaction(Connection conn, ULocale locale, Transaction transaction, boolean insert)
			throws DAOException, DAOInputException {

		final String methodName = "insertOrUpdateTransaction";
		if(_logger.isLoggable(Level.FINER))_logger.entering(CLS,methodName,new Object[]{conn,locale,transaction, insert});

		String sql = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		Long remoteSystemId = transaction.getRemoteSystemId();
	
		Long currencyId = null;
		
		if(transaction.getCurrency()!=null) {
			GenericTypePOJO currencyType = GenericTypeDAO.getByStereotype(conn,
					StereotypeLookupType.CURRENCY_TYPE, transaction.getCurrency());
			if(currencyType == null)
				throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, 
						new Object[]{transaction.getCurrency(),	StereotypeLookupType.CURRENCY_TYPE.getTable()});		
			currencyId = currencyType.getId();
		}
		

		Long typeId = null;
		if(transaction.getTransactionType() != null) {
			GenericTypePOJO pojo = GenericTypeDAO.getByStereotype(conn,
					StereotypeLookupType.TRANSACTION_TYPE, transaction.getTransactionType());
			if(pojo == null)
				throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, 
						new Object[] { transaction.getTransactionType(), 
										StereotypeLookupType.TRANSACTION_TYPE.getTable() });
			typeId = pojo.getId();
		}
		
		Long statusTypeId = null;
		if(transaction.getTransactionStatus() != null) {
			GenericTypePOJO pojo = GenericTypeDAO.getByStereotype(conn,
					StereotypeLookupType.TRANSACTION_STATUS, transaction.getTransactionStatus());
			if(pojo == null)
				throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, 
						new Object[]{transaction.getTransactionStatus(),StereotypeLookupType.TRANSACTION_STATUS.getTable()});
			statusTypeId = pojo.getId();
		}
		
		Long channelId = null;
		if(transaction.getChannelType() != null) {
			GenericTypePOJO pojo = GenericTypeDAO.getByStereotype(conn,
					StereotypeLookupType.CHANNEL_TYPE, transaction.getChannelType());
			if(pojo == null)
				throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, 
						new Object[]{transaction.getChannelType(),StereotypeLookupType.CHANNEL_TYPE.getTable()});
			channelId = pojo.getId();
		}
		
		try {
			// Any CFException raised inside this try block, for example by timestamp parsing, is
			// rethrown as a DAOInputException with the same reason and arguments.
			Calendar busTS = StringUtils.convertFromISOFormat("businessTimestamp", transaction.getBusinessTimestamp());		
			Calendar submitTS = StringUtils.convertFromISOFormat("submissionTimestamp", transaction.getSubmissionTimestamp());		
			Calendar completeTS = StringUtils.convertFromISOFormat("completionTimestamp", transaction.getCompletionTimestamp());		
			if(insert){
				sql = "INSERT INTO CFFACT.TRANSACTION_RECORDS" +
						" (TRANSACTION_REFERENCE, " +
						"DESCRIPTION, " +
						"BUSINESS_TIMESTAMP, " +
						"SUBMISSION_TIMESTAMP, " +
						"COMPLETED_TIMESTAMP, " +
						"NORMALIZED_VALUE, " +
						"CURRENCY_VALUE, " +
						"TRANSACTION_TYPE_ID, " +
						"TRANSACTION_STATUS_ID, " +
						"CURRENCY_ID, " +
						"CHANNEL_ID) "	+
						" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
			}else{
				sql = "UPDATE  CFFACT.TRANSACTION_RECORDS" +
						" SET (TRANSACTION_REFERENCE, " +
						"DESCRIPTION, " +
						"BUSINESS_TIMESTAMP, " +
						"SUBMISSION_TIMESTAMP, " +
						"COMPLETED_TIMESTAMP, " +
						"NORMALIZED_VALUE, " +
						"CURRENCY_VALUE, " +
						"TRANSACTION_TYPE_ID, " +
						"TRANSACTION_STATUS_ID, " +
						"CURRENCY_ID, " +
						"CHANNEL_ID) " + 
						" = (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) " +
						"WHERE TRANSACTION_ID = ?";
			}		
			// Generated keys are requested only for the insert, the only path that reads them.
			ps = conn.prepareStatement(sql,
					insert ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS);

			
			// Both amounts are checked against 17 integer and 2 fractional digits before binding,
			// so an oversized value is reported with its column name instead of as a raw SQL
			// error.
			if (! Utils.checkValue(transaction.getNormalizedValue(), LEFT_OF_DECIMAL, RIGHT_OF_DECIMAL)){
				throw new DAOInputException(CFReason.VALUE_OUT_OF_BOUNDS, new Object[]{ String.valueOf(transaction.getNormalizedValue()), "CFFACT.T_TRANSACTION_RECORDS.NORMALIZED_VALUE" });
			}
			
			if (! Utils.checkValue(transaction.getCurrencyValue(), LEFT_OF_DECIMAL, RIGHT_OF_DECIMAL)){
				throw new DAOInputException(CFReason.VALUE_OUT_OF_BOUNDS, new Object[]{ String.valueOf(transaction.getCurrencyValue()), "CFFACT.T_TRANSACTION_RECORDS.CURRENCY_VALUE" });
			}

			int pos = 1;
			// The truncated description is stored back on the caller's object as well as sent to
			// the database.
			transaction.setDescription(StringUtils.truncate(transaction.getDescription(), CFConstants.DESCRIPTION_MAX_LENGTH));
			// Bind order must follow the column list in both statements. The update adds the id as
			// the twelfth parameter, for its WHERE clause.
			DBManager.setString(ps, pos++, transaction.getTransactionReference());
			DBManager.setString(ps, pos++, transaction.getDescription());
			DBManager.setTimestamp(ps, pos++, busTS);
			DBManager.setTimestamp(ps, pos++, submitTS);
			DBManager.setTimestamp(ps, pos++, completeTS);
			DBManager.setBigDecimal(ps, pos++, transaction.getNormalizedValue());
			DBManager.setBigDecimal(ps, pos++, transaction.getCurrencyValue());
			DBManager.setLong(ps, pos++, typeId);
			DBManager.setLong(ps, pos++, statusTypeId);
			DBManager.setLong(ps, pos++, currencyId);
			DBManager.setLong(ps, pos++, channelId);
			if(!insert) {
				DBManager.setLong(ps, pos++, transaction.getId());
			}			
			int count = ps.executeUpdate();
			
			// Only the update can affect zero rows, which means no row had that id.
			if(count == 0) {
				CFReason.OBJECT_NOT_FOUND.log(new String[]{ String.valueOf(transaction.getId()) }, _logger, CLS, methodName);
				throw new DAOInputException(CFReason.OBJECT_NOT_FOUND,new String[]{ String.valueOf(transaction.getId()) });
			}

			if(insert) {
				rs = ps.getGeneratedKeys();
				// The loop keeps the last key returned. A single-row insert yields one key, which
				// becomes the transaction id.
				while(rs != null && rs.next()){
					long id = rs.getLong(1);
					transaction.setId(id);
				}
			}
						
			// A newly inserted transaction has no fraud history, so both flags start as false
			// rather than null.
			if(insert){
				transaction.setPastConfirmedFraud(false);
				transaction.setPastSuspectedFraud(false);
			}
			// A remote key mapping is written only on insert, and only when both system id and key
			// are non-null. An existing mapping is not touched on update.
			if(insert && remoteSystemId != null && 
					transaction.getRemoteKey() != null) {
				RemoteKeyReferenceDAO.insert(conn, locale, transaction.getId(), 
						remoteSystemId, ObjectType.TRANSACTION.value(), 
						transaction.getRemoteKey());
				transaction.setRemoteSystemId(remoteSystemId);
			}
			
		}catch (CFException e){
			throw new DAOInputException(e.getReasonCode(),e.getArgs());
		}catch (SQLIntegrityConstraintViolationException e){
			Utils.logException(_logger, CLS, methodName, sql, e);
			throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, 
					new Object[] { G11NUtils.getMessage(locale,OBJECT_TYPE_STRING) });
		}catch (SQLDataException e){
			Utils.logException(_logger, CLS, methodName, sql, e);
			throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, 
					new Object[] { G11NUtils.getMessage(locale,OBJECT_TYPE_STRING) });
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, sql, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}finally {
			DBManager.close(rs);
			DBManager.close(ps);
		}
		
	}
	
	/**
	 * Besides checking that the row exists, the FOR UPDATE clause locks it on this connection
	 * until commit or rollback. Callers pass a Long, which is unboxed, so a null id fails before
	 * any query runs.
	 */
	private static boolean isExist(Connection conn, long id)
		throws DAOException{

		final String methodName = "isExist";
		_logger.entering(CLS,methodName,new Object[]{conn,id});
		
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
		boolean found = false;
		try{
			query = 
				"SELECT TRANSACTION_ID" + 
				" FROM CFFACT.TRANSACTION_RECORDS " +
				" WHERE TRANSACTION_ID = ?" +
				" FOR UPDATE";
			_logger.fine(query);

			int pos = 1;
			st=conn.prepareStatement(query);
			DBManager.setLong(st, pos++, id);		
			rs = st.executeQuery();

			found = rs.next();
		}catch(SQLException e){
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally {
			DBManager.close(rs);
			DBManager.close(st);
		}
		_logger.exiting(CLS,methodName);
		return found;
	}
	
	/**
	 * Looks up the transaction object type id first, and then the folios related to this id.
	 * Returns null when none are found. A DAOInputException from the folio lookup is rethrown as a
	 * DAOException with the same reason and arguments.
	 */
	private static FolioReferences getTransactionFolios(Connection conn, Long transactionId)throws DAOException{
		FolioReferences transaction_folios = null;
		List<FolioReference> folios = null;
		try {
			folios = FolioReferenceDAO.getAllByRelatedObjectId(transactionId,Long.valueOf(getTypeIdForTransaction(conn)),conn);
			if (folios.size() > 0) {
				transaction_folios = new FolioReferences();
				transaction_folios.setFolioReference(folios);
			}
		} catch (DAOInputException e) {
			throw new DAOException(e.getReason(), e.getArgs());
		}		
		return transaction_folios;
	}
	
	private static long getTypeIdForTransaction(Connection conn) throws DAOException {

		final String methodName = "getTypeIdForTransaction";
		if(_logger.isLoggable(Level.FINE))_logger.entering(CLS,methodName,new Object[]{conn});
		// The 0 is never returned: a missing lookup row throws UNKNOWN_STEREOTYPE instead.
		long typeId=0;
		
		GenericTypePOJO transactionType = GenericTypeDAO.
				getByStereotype(conn, StereotypeLookupType.OBJECT_TYPE,ObjectType.TRANSACTION.value());
		
		if(transactionType==null) {
			throw new DAOException(CFReason.UNKNOWN_STEREOTYPE, 
					new Object[] { "transaction", 
									StereotypeLookupType.OBJECT_TYPE.getTable() });
		}
		typeId=transactionType.getId();
		_logger.exiting(CLS,methodName,typeId);
		return typeId;
	}
	
	/**
	 * wheres, fromClause and orderClause are concatenated into the SQL as given; only values in
	 * parms are bound, each as a string at its key index. A null fromClause becomes the text
	 * "null"; a null or empty orderClause orders by TRANSACTION_ID. A null or empty wheres
	 * returns null rather than an empty list.
	 */
	public static List<Transaction> search(Connection conn, 
			ULocale locale, String selectClause, String fromClause, String wheres,
			String orderClause,Map<Integer,String> parms,boolean isFullObject,
			long offset, long count) throws DAOException{
		// A null parms map throws a NullPointerException at the binding loop. That exception is
		// not caught here.
		final String methodName = "search";
		
		String selects = BASE_SELECT;
		String froms = BASE_FROM;
		// Example: offset 20 and count 10 give maxRows 31. The inner query fetches 31 rows and
		// ROWNUM 21 to 31 are kept, which is 11 rows, one more than count.
		long maxRows = offset + count + 1;

		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] {conn, selectClause,  
				fromClause, wheres, orderClause, parms, isFullObject, offset, count});
		}
		if (wheres == null || wheres.isEmpty()){
			_logger.exiting(CLS, methodName, (List<Transaction>)null);
			return null;
		}
		// Extra select columns come after STATUS, so processMultipleResultSet never reads them.
		if (selectClause != null) {
			selects = BASE_SELECT + selectClause;
		}
		List<Transaction> transactions=null;
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		StringBuilder query= new StringBuilder();
		froms = froms + fromClause;
		try {
			//Add result sequencing and limiting
			if (orderClause != null && !orderClause.isEmpty()) selects = selects.replace("ORDER BY TXN.TRANSACTION_ID ASC", orderClause.trim());
			query.append("SELECT X.* FROM (");
			query.append(selects + froms + " WHERE " + wheres + (orderClause == null || orderClause.isEmpty() ? " ORDER BY TXN.TRANSACTION_ID ASC" : orderClause));
			// FETCH FIRST limits the inner query, and the outer WHERE on ROWNUM then drops the
			// rows before the offset.
			query.append(" FETCH FIRST ").append(maxRows).append(" ROWS ONLY ");
			query.append(") X "); // end of subquery
			query.append("WHERE ROWNUM BETWEEN ").append(offset+1).append(" AND ").append(maxRows);
	        _logger.fine(query.toString());
	        
	        prepStmt = conn.prepareStatement(query.toString());
	        // Keys are JDBC parameter indexes starting at 1. Every value is bound as a string.
	        for (Integer i : parms.keySet()){
	        	prepStmt.setString(i,parms.get(i));
	        	if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLS,methodName, ", index: "+i+", parm: "+parms.get(i));
				}
	        }
	        rs = prepStmt.executeQuery();
	        transactions=processMultipleResultSet(conn, locale, rs,isFullObject);
		}catch (SQLException e) {	
			//return empty list on error code -302
			if (e.getErrorCode()==-302){
				transactions = new ArrayList<Transaction>();				
			} else {
				Utils.logException(_logger, CLS, "doSearch", query.toString(), e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			}
		}
		finally {
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}
		
		_logger.exiting(CLS,methodName);
		return transactions;
		
		
	}
	/**
	 * Returns the join clause with its aliases TXN, TXNTY, CHL and TXNS, which are the names the
	 * wheres and orderClause text passed to search can refer to.
	 */
	public static String getFrom(){
		return BASE_FROM;

	}

}
