/*
 * Checks each submitted object of an analysis request against its type and the request's import
 * pattern. Objects that carry data are stored through the DAO for their type, type entries are
 * resolved to stored ids, and each accepted object gets a message-data entry appended to the
 * context. Objects that have a remote key but no data are collected and handed to the context for
 * later resolution instead of being counted. Invalid or failing objects are logged and counted as
 * errors without stopping the loop, except general database errors, which abort the run. Finally,
 * the start and end times, the pattern and both counts are written to the context's data-import
 * record.
 */
package com.ibm.cf.analysisdirector.flows;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.ImportPattern;
import com.ibm.cf.ObjectType;
import com.ibm.cf.analysisdirector.AnalysisRequestContext;
import com.ibm.cf.common.message.SubmittedObject;
import com.ibm.cf.common.util.CFXmlObject;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.dao.account.AccountDAO;
import com.ibm.cf.dao.account.pojo.Account;
import com.ibm.cf.dao.audit.pojo.DataImportPOJO;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.CFObject;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.event.EventDAO;
import com.ibm.cf.dao.event.pojo.Event;
import com.ibm.cf.dao.group.GroupDAO;
import com.ibm.cf.dao.group.pojo.Group;
import com.ibm.cf.dao.object.PhysicalObjectDAO;
import com.ibm.cf.dao.object.pojo.PhysicalObject;
import com.ibm.cf.dao.party.PartyDAO;
import com.ibm.cf.dao.party.pojo.PartyPOJO;
import com.ibm.cf.dao.transaction.TransactionDAO;
import com.ibm.cf.dao.transaction.pojo.Transaction;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.icu.util.ULocale;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

public class PersistObjects extends FlowAction<AnalysisRequestContext> {
	
	static final public String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	private static final String CLS=PersistObjects.class.getName();
	private static final Logger logger = Logger.getLogger(PersistObjects.class.getPackage().getName());

	@Override
	public void run(AnalysisRequestContext ctx) throws CFException {
		String methodName = "run"; 
		logger.entering(CLS, methodName, ctx);
		// Accepted objects add to recordCount and rejected or failed ones to errorCount. Deferred
		// remote-key objects add to neither, so the two counts can sum to less than the number
		// submitted.
		long recordCount = 0;
		long errorCount = 0;
		
		// initialize
		DataImportPOJO importPojo = ctx.getDataImport();
		// Stamped before any object is checked, so the import's span covers rejected objects too.
		importPojo.setImportStart( StringUtils.convertToISOFormat(System.currentTimeMillis()) );
		
		
		//get objects that needs persistence
		List<SubmittedObject> objects = ctx.getAnalysisRequest().getMessageData();
		
		// The submitted objects are read from the request; accepted results go to the separate
		// list from ctx.getMessageData(). This list holds remote-key objects without data, which
		// are neither stored nor counted here.
		List<SubmittedObject> remoteKeys = new ArrayList<SubmittedObject>();
		//persist each object
		if (objects != null) {
			// A null submitted list skips the loop, but the import record is still finished below
			// with zero counts.
			for (SubmittedObject object : objects){
			    if (object.getObjectType() == null) {
			    	errorCount++;
			    	logBadRequest(CFReason.AD_SUBMITTED_OBJECT_MISSING_TYPE, object, null);
			    	continue;			    	
			    }
				// Entries whose type reports isObject() false are references only. They must carry
				// no data and need an object id or a stereotype to be resolved.
				boolean objectType = object.getObjectType().isObject();
				//loose sanity check on object data
				if (objectType == false){
					if (object.getObjectData() != null) {
						errorCount++;
						logBadRequest(CFReason.AD_NON_OBJECT_TYPE_WITH_DATA, object, null);
						continue;
					}
					if (object.getObjectId() == null && object.getStereotype() == null) {
						errorCount++;
						logBadRequest(CFReason.AD_OBJECT_NO_KEYS, object, null);
						continue;
					}
				} else {
					
					// check for other import patterns and validate those on the way
					boolean interactive = ImportPattern.INTERACTIVE.equals(ctx.getAnalysisRequest().getImportPattern());
					// Patterns other than batch and interactive get no key checks here.
					boolean batch = ImportPattern.BATCH.equals(ctx.getAnalysisRequest().getImportPattern());
					
					// batch
					if (batch) {
						// what comes in, needs to be out; without data field filled
						if (object.getObjectData() != null){
							errorCount++;
							logBadRequest(CFReason.AD_BATCH_HAS_DATA, object, null);
							continue;
						}
						// Exactly one key form is allowed: a system id plus a remote key with no
						// object id, or an object id alone. For example, objectId=5 with no system
						// id and no remote key passes, while objectId=5 plus a remote key fails.
						if (!((object.getObjectId() == null
								&& object.getSystemId() != null
								&& object.getRemoteKey() != null) 
								|| (object.getRemoteKey() == null
								&& object.getSystemId() == null
								&& object.getObjectId() != null))) {
							errorCount++;
							logBadRequest(CFReason.AD_OBJECT_NO_KEYS, object, null);
							continue;
						}
					}
					else if (interactive) {
						// Without data, an interactive object follows the same one-key-form rule
						// as batch. With data it must have no keys at all, because its id is then
						// taken from the stored object.
						if (object.getObjectData() == null) {
							if (!((object.getObjectId() == null
									&& object.getSystemId() != null
									&& object.getRemoteKey() != null) 
									|| (object.getRemoteKey() == null
									&& object.getSystemId() == null
									&& object.getObjectId() != null))) {
								errorCount++;
								logBadRequest(CFReason.AD_OBJECT_NO_KEYS, object, null);
								continue;	
							}		
						} else {
							if (object.getObjectId() != null
									|| object.getSystemId() != null
									|| object.getRemoteKey() != null) {
								errorCount++;
								logBadRequest(CFReason.AD_INTERACTIVE_OBJECT_HAS_KEYS, object, null);
								continue;
							}
						}
					}										
				}
				
				//persist
				try {
					//handle objects
					if (objectType){
						// Each case checks that the data's class matches the declared type and
						// stores it with insertOrUpdate in the default locale. It then copies the
						// stored object's id into a new message-data entry. A class mismatch is
						// counted as an error and nothing is stored.
						CFObject cfobject = object.getObjectData();
						if (cfobject != null) {
							switch (object.getObjectType()){
								case PARTY:
									if (cfobject instanceof PartyPOJO) {
										PartyPOJO party = (PartyPOJO)cfobject;
										PartyDAO.insertOrUpdate(ULocale.getDefault(), party);
										com.ibm.cf.analysis.message.Object duObject = new com.ibm.cf.analysis.message.Object();
										duObject.setObjectID(party.getId());
										duObject.setObjectType(ObjectType.PARTY);
										duObject.setObjectData(party);
										ctx.getMessageData().add(duObject);
										recordCount++;
									} else {
										errorCount++;
										logBadRequest(CFReason.AD_AR_MISMATCHING_OBJECT_TYPE, object, null);										
									}
									break;
								case ACCOUNT:
									if (cfobject instanceof Account) {
										com.ibm.cf.dao.account.pojo.Account account = (com.ibm.cf.dao.account.pojo.Account)cfobject;
										AccountDAO.insertOrUpdate(ULocale.getDefault(), account);
										com.ibm.cf.analysis.message.Object duObject = new com.ibm.cf.analysis.message.Object();
										duObject.setObjectID(account.getId());
										duObject.setObjectType(ObjectType.ACCOUNT);
										duObject.setObjectData(account);
										ctx.getMessageData().add(duObject);									
										recordCount++;
									} else {
										errorCount++;
										logBadRequest(CFReason.AD_AR_MISMATCHING_OBJECT_TYPE, object, null);										
									}
									break;
								case GROUP:
									if (cfobject instanceof Group) {
										Group group = (Group)cfobject;
										GroupDAO.insertOrUpdate(ULocale.getDefault(), group);
										com.ibm.cf.analysis.message.Object duObject = new com.ibm.cf.analysis.message.Object();
										duObject.setObjectID(group.getId());
										duObject.setObjectType(ObjectType.GROUP);
										duObject.setObjectData(group);
										ctx.getMessageData().add(duObject);
										recordCount++;
									} else {
										errorCount++;
										logBadRequest(CFReason.AD_AR_MISMATCHING_OBJECT_TYPE, object, null);										
									}
									break;
								case PHYSICAL_OBJECT:
									if (cfobject instanceof PhysicalObject) {
										PhysicalObject physObj = (PhysicalObject)cfobject;
										PhysicalObjectDAO.insertOrUpdate(ULocale.getDefault(), physObj);
										com.ibm.cf.analysis.message.Object duObject = new com.ibm.cf.analysis.message.Object();
										duObject.setObjectID(physObj.getId());
										duObject.setObjectType(ObjectType.PHYSICAL_OBJECT);
										duObject.setObjectData(physObj);
										ctx.getMessageData().add(duObject);
										recordCount++;
									} else {
										errorCount++;
										logBadRequest(CFReason.AD_AR_MISMATCHING_OBJECT_TYPE, object, null);										
									}
									break;
								case EVENT:
									if (cfobject instanceof Event) {
										Event event = (Event)cfobject;
										EventDAO.insertOrUpdate(ULocale.getDefault(), event);
										com.ibm.cf.analysis.message.Object duObject = new com.ibm.cf.analysis.message.Object();
										duObject.setObjectID(event.getId());
										duObject.setObjectType(ObjectType.EVENT);
										duObject.setObjectData(event);
										ctx.getMessageData().add(duObject);
										recordCount++;
									} else {
										errorCount++;
										logBadRequest(CFReason.AD_AR_MISMATCHING_OBJECT_TYPE, object, null);										
									}
									break;
								case TRANSACTION:
									if (cfobject instanceof Transaction) {
										Transaction transaction = (Transaction)cfobject;
										TransactionDAO.insertOrUpdate(ULocale.getDefault(), transaction);
										com.ibm.cf.analysis.message.Object duObject = new com.ibm.cf.analysis.message.Object();
										duObject.setObjectID(transaction.getId());
										duObject.setObjectType(ObjectType.TRANSACTION);
										duObject.setObjectData(transaction);
										ctx.getMessageData().add(duObject);
										recordCount++;
									} else {
										errorCount++;
										logBadRequest(CFReason.AD_AR_MISMATCHING_OBJECT_TYPE, object, null);										
									}
									break;
								// Object types without a case here are counted as errors but not
								// logged.
								default:
									errorCount++;
									//TODO: should we know that we failed?
									break;
							}
						} else {
							// no object Data
							// IDs are left inside "Object" entries, extract and save for later ID resolution
							if (object.getRemoteKey() != null) {
								// Remote-key objects are deferred to remoteKeys and change neither
								// count.
								remoteKeys.add(object);
							}
							else {
								// This is for trivial ID resolution for ID type objects
								com.ibm.cf.analysis.message.Object duObject = new com.ibm.cf.analysis.message.Object();
								// With only an object id, the id is passed through as given, with
								// no database lookup.
								duObject.setObjectID(object.getObjectId());
								duObject.setObjectType(object.getObjectType());
								ctx.getMessageData().add(duObject);
								recordCount++;
							}
						}
					} else {
						//handle types
						switch (object.getObjectType()){
							case ACCOUNT_TYPE:
							case EVENT_TYPE:
							case PARTY_TYPE:
							case PHYS_OBJECT_TYPE:
							case TRANSACTION_TYPE:
								// A null id means the type has no lookup mapping, or neither the
								// object id nor the stereotype matched a stored type record.
								Long id = resolveToId(object);
								if (id != null){
									com.ibm.cf.analysis.message.Object duObject = new com.ibm.cf.analysis.message.Object();
									duObject.setObjectID(id);
									duObject.setObjectType(object.getObjectType());
									ctx.getMessageData().add(duObject);
									recordCount++;
								} else {
									errorCount++;
									logBadRequest(CFReason.AD_OBJECT_NO_KEYS, object, null);
								}
								break;
							default:
								errorCount++;
								// TODO: should we know that we failed?
						}
					}
				} catch (DAOInputException e){
					//log and continue
					if (e.getReason() != null) {
						logBadRequest(CFReason.AD_OBJ_PERSISTENCE_FAILED, object.getObjectData(), e.getReason().getLocalizedMessage(Locale.getDefault(), e.getArgs()));
					} else {
						logBadRequest(CFReason.AD_OBJ_PERSISTENCE_FAILED, object.getObjectData(), e.getLocalizedMessage());
					}
					errorCount++;
				} catch (DAOException e){
					CFException cfe = new CFException(CFReason.GENERAL_DATABASE_ERROR, e);
					logger.throwing(CLS, methodName, cfe);
					throw cfe;
				} catch (Exception e){
					logBadRequest(CFReason.AD_OBJ_PERSISTENCE_FAILED, object.getObjectData(), e.getLocalizedMessage());
					errorCount++;
				} 		
			}
		}
		
		// Remote keys are set on the context only when at least one was found; otherwise whatever
		// the context already held is left in place.
		if (remoteKeys.size() > 0) {
			ctx.setRemoteKeys(remoteKeys);
		}
		
		//finish up the DataImport
		importPojo.setDataImportPattern(ctx.getAnalysisRequest().getImportPattern().value());
		// Counts are written only after the loop, so they cover every object handled above.
		importPojo.setErrorCount(errorCount);
		importPojo.setRecordCount(recordCount);
		importPojo.setImportEnd( StringUtils.convertToISOFormat(new Timestamp(System.currentTimeMillis())) );
		
		logger.exiting(CLS, methodName);
	}


	/**
	 * Marshals the offending object to XML for the log entry and renames every submittedObject
	 * occurrence to messageData. If marshalling fails, the entry is still logged with a null
	 * object string instead of raising. A null failureReason becomes an empty string, and every
	 * entry is attributed to run.
	 */
	private void logBadRequest(CFReason reason, Object object, String failureReason) {		
		String objectString = null;
		try {			
			objectString = CFXmlObject.marshal(object);
			if (objectString != null) {
				objectString = objectString.replace("submittedObject", "messageData");
			}
		} catch (Throwable t) {}
		reason.log(new String[] {objectString, failureReason == null ? "" : failureReason}, logger, CLS, "run");
	}	
	
	/**
	 * Maps the submitted type kind to its lookup type, then fetches the stored type record by
	 * object id if one is set, otherwise by stereotype. For example, PHYS_OBJECT_TYPE with a
	 * stereotype and no id uses PHYSICAL_OBJECT_TYPE and getByStereotype. Returns null when the
	 * kind has no mapping, neither key is set, or no record is found.
	 */
	private Long resolveToId(SubmittedObject object) throws DAOException{
		
		Long result = null;
		StereotypeLookupType type = null;
		
		switch (object.getObjectType()){
			case ACCOUNT_TYPE:
				type = StereotypeLookupType.ACCOUNT_TYPE;
				break;
			case PARTY_TYPE:
				type = StereotypeLookupType.PARTY_TYPE;
				break;
			case EVENT_TYPE:
				type = StereotypeLookupType.EVENT_TYPE;
				break;
			case PHYS_OBJECT_TYPE:
				type = StereotypeLookupType.PHYSICAL_OBJECT_TYPE;
				break;
			case TRANSACTION_TYPE:
				type = StereotypeLookupType.TRANSACTION_TYPE;
				break;
		}
		
		if (type != null){
			if (object.getObjectId() != null) {
				GenericTypePOJO p = GenericTypeDAO.getByID(type, object.getObjectId());
				if (p != null) {
					result = p.getId();
				}
			} else if (object.getStereotype() != null){
				GenericTypePOJO p = GenericTypeDAO.getByStereotype(type, object.getStereotype()); 
				if (p != null) {
					result = p.getId();
				}
			}
		}
		
		return result;
	}
	

}
