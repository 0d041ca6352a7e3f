/*
 * Validates each submitted object in an analysis request, persists any embedded entities or
 * resolves references to IDs, and appends one message-data entry per accepted object to the
 * context for later flow steps. Per-object problems are counted and logged without stopping the
 * loop; a DAOException from the DAO layer aborts the whole run. Objects that carry a remote key
 * but no data are set aside on the context rather than resolved here. The data-import record from
 * the context gets the start and end times, the import pattern and the record and error counts.
 */
package com.ibm.cf.analysisdirector.flows;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.ImportPattern;
import com.ibm.cf.ObjectType;
import com.ibm.cf.analysisdirector.AnalysisRequestContext;
import com.ibm.cf.common.message.SubmittedObject;
import com.ibm.cf.common.util.CFXmlObject;
import com.ibm.cf.common.util.TimeUtils;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PersistObjects extends FlowAction<AnalysisRequestContext> {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	private static final String CLS = PersistObjects.class.getName();
	private static final CFMLogger logger = CFMLogger.getLogger(PersistObjects.class.getPackage().getName());	

	@Override
	public void run(AnalysisRequestContext ctx) throws CFException {
		final String METHOD = "run";
		logger.entering(CLS, METHOD, ctx);
		// recordCount counts objects added to the context's message data; errorCount counts
		// objects rejected or failed. An object deferred by remote key adds to neither.
		long recordCount = 0;
		long errorCount = 0;
		DataImportPOJO importPojo = ctx.getDataImport();
		// Stamped before validation, so the start-to-end span covers all persistence work in the
		// loop.
		importPojo.setImportStart(TimeUtils.getISO8601Now());
		// If the pattern is neither interactive nor batch, both flags are false and object-type
		// entries skip every key and data check below.
		boolean interactive = ImportPattern.INTERACTIVE.equals(ctx.getAnalysisRequest().getImportPattern());
		boolean batch = ImportPattern.BATCH.equals(ctx.getAnalysisRequest().getImportPattern());
		List<SubmittedObject> objects = ctx.getAnalysisRequest().getMessageData();
		// Collects objects that can only be resolved by system ID plus remote key; they are handed
		// to the context after the loop.
		List<SubmittedObject> remoteKeys = new ArrayList<SubmittedObject>();
		if (objects != null) {
			for (SubmittedObject o : objects) {
				// Without a type nothing else can be checked, so the object is rejected and
				// logged.
				if (o.getObjectType() == null) {
					++errorCount;
					logBadRequest(CFReason.AD_SUBMITTED_OBJECT_MISSING_TYPE, o, null);
					continue;
				}
				boolean objectType = o.getObjectType().isObject();
				// Type entries (account type, party type and so on) are references to stored type
				// definitions and must be identified by object ID or stereotype.
				if (objectType == false) {//It's a type object.  Object data must not be present.
					if (o.getObjectData() != null) {
						++errorCount;
						logBadRequest(CFReason.AD_NON_OBJECT_TYPE_WITH_DATA, o, null);
						continue;
					}
					if (o.getObjectId() != null || o.getStereotype() != null) {
						//The object ID or stereotype is resolved to a type ID further below.
					} else {
						++errorCount;
						logBadRequest(CFReason.AD_OBJECT_NO_KEYS, o, null);
						continue;
					}
				} else {//It's an object type not a common type
					if (batch) {
						if (o.getObjectData() != null) {
							++errorCount;
							logBadRequest(CFReason.AD_BATCH_HAS_DATA, o, null);
							continue;
						}
						// Passes only for exactly one key form: system ID plus remote key with no
						// object ID, or object ID alone. Example: objectId=5, systemId=null,
						// remoteKey=null makes the first clause true but the second false, so it
						// is accepted; systemId and remoteKey set together with objectId fail.
						if ((o.getObjectId() != null || o.getSystemId() == null || o.getRemoteKey() == null)
								&& (o.getRemoteKey() != null || o.getSystemId() != null || o.getObjectId() == null)) {
							++errorCount;
							logBadRequest(CFReason.AD_OBJECT_NO_KEYS, o, null);
							continue;
						}

					} else if (interactive) {
						// Interactive requests may carry the full entity, but then no keys are
						// allowed; without data the same key rule as batch applies.
						if (o.getObjectData() != null) {//We have embedded object data
							if (o.getObjectId() != null || o.getSystemId() != null || o.getRemoteKey() != null) {
								++errorCount;
								logBadRequest(CFReason.AD_INTERACTIVE_OBJECT_HAS_KEYS, o, null);
								continue;
							}
						} else if ((o.getObjectId() != null || o.getSystemId() == null || o.getRemoteKey() == null)
								&& (o.getRemoteKey() != null || o.getSystemId() != null || o.getObjectId() == null)) {
							++errorCount;
							logBadRequest(CFReason.AD_OBJECT_NO_KEYS, o, null);
							continue;
						}
					}
				}
				try {
					if (objectType) {//It's an object (non-type)
						CFObject cfobject = o.getObjectData();
						// Embedded data reaches here only for non-batch requests, since batch
						// entries with data were rejected above.
						if (cfobject != null) {
							// Each case checks that the data's class matches the declared type,
							// saves it with insertOrUpdate, and emits an entry with the returned
							// entity's ID, so a new entity's generated ID flows on to later steps.
							switch (o.getObjectType()) {
							case PARTY:
								if (cfobject instanceof PartyPOJO) {
									PartyPOJO party = (PartyPOJO) cfobject;
									party = PartyDAO.insertOrUpdate(ULocale.getDefault(), party);
									com.ibm.cf.analysis.message.Object duObject = new com.ibm.cf.analysis.message.Object();
									duObject.setObjectID(party.getId());
									duObject.setObjectType(ObjectType.PARTY);
									duObject.setObjectData(party);
									ctx.getMessageData().add(duObject);
									++recordCount;
								} else {
									++errorCount;
									logBadRequest(CFReason.AD_AR_MISMATCHING_OBJECT_TYPE, o, null);
								}
								break;
							case ACCOUNT:
								if (cfobject instanceof Account) {
									Account account = (Account) cfobject;
									account = AccountDAO.insertOrUpdate(ULocale.getDefault(), account);
									com.ibm.cf.analysis.message.Object duObject = new com.ibm.cf.analysis.message.Object();
									duObject.setObjectID(account.getId());
									duObject.setObjectType(ObjectType.ACCOUNT);
									duObject.setObjectData(account);
									ctx.getMessageData().add(duObject);
									++recordCount;

								} else {
									++errorCount;
									logBadRequest(CFReason.AD_AR_MISMATCHING_OBJECT_TYPE, o, null);									
								}
								break;
							case GROUP:
								if (cfobject instanceof Group) {
									Group group = (Group) cfobject;
									group = GroupDAO.insertOrUpdate(ULocale.getDefault(), group);
									com.ibm.cf.analysis.message.Object duObject = new com.ibm.cf.analysis.message.Object();
									duObject.setObjectID(group.getId());
									duObject.setObjectType(ObjectType.GROUP);
									duObject.setObjectData(group);
									ctx.getMessageData().add(duObject);
									++recordCount;
								} else {
									++errorCount;
									logBadRequest(CFReason.AD_AR_MISMATCHING_OBJECT_TYPE, o, null);
								}
								break;
							case PHYSICAL_OBJECT:
								if (cfobject instanceof PhysicalObject) {
									PhysicalObject physObj = (PhysicalObject) cfobject;
									physObj = PhysicalObjectDAO.insertOrUpdate(ULocale.getDefault(), physObj);								
									com.ibm.cf.analysis.message.Object duObject = new com.ibm.cf.analysis.message.Object();
									duObject.setObjectID(physObj.getId());
									duObject.setObjectType(ObjectType.PHYSICAL_OBJECT);
									duObject.setObjectData(physObj);
									ctx.getMessageData().add(duObject);
									++recordCount;
								} else {
									++errorCount;
									logBadRequest(CFReason.AD_AR_MISMATCHING_OBJECT_TYPE, o, null);

								}
								break;
							case EVENT:
								if (cfobject instanceof Event) {
									Event event = (Event) cfobject;
									event = EventDAO.insertOrUpdate(ULocale.getDefault(), event);
									com.ibm.cf.analysis.message.Object duObject = new com.ibm.cf.analysis.message.Object();
									duObject.setObjectID(event.getId());
									duObject.setObjectType(ObjectType.EVENT);
									duObject.setObjectData(event);
									ctx.getMessageData().add(duObject);
									++recordCount;
								} else {
									++errorCount;
									logBadRequest(CFReason.AD_AR_MISMATCHING_OBJECT_TYPE, o, null);

								}
								break;
							case TRANSACTION:
								if (cfobject instanceof Transaction) {
									Transaction transaction = (Transaction) cfobject;
									transaction = TransactionDAO.insertOrUpdate(ULocale.getDefault(), transaction);
									com.ibm.cf.analysis.message.Object duObject = new com.ibm.cf.analysis.message.Object();
									duObject.setObjectID(transaction.getId());
									duObject.setObjectType(ObjectType.TRANSACTION);
									duObject.setObjectData(transaction);
									ctx.getMessageData().add(duObject);
									++recordCount;
								} else {
									++errorCount;
									logBadRequest(CFReason.AD_AR_MISMATCHING_OBJECT_TYPE, o, null);
								}
								break;
							// Object types without a case here are counted as errors but not
							// logged.
							default:
								++errorCount;
								break;
							}
						} else {
							// Remote-key references are deferred rather than resolved here and are
							// not counted as records.
							if (o.getRemoteKey() != null) {
								remoteKeys.add(o);
								continue;
							} else {
								// An object ID alone is passed on as given, with no database
								// lookup and no object data attached.
								com.ibm.cf.analysis.message.Object duObject = new com.ibm.cf.analysis.message.Object();
								duObject.setObjectID(o.getObjectId());
								duObject.setObjectType(o.getObjectType());
								ctx.getMessageData().add(duObject);
								++recordCount;
								continue;
							}
						}
					} else {
						// The submitted ID or stereotype is looked up so the emitted entry carries
						// the stored type's ID; a failed lookup counts as an error with the
						// no-keys reason.
						switch (o.getObjectType()) {
						case ACCOUNT_TYPE:
						case PARTY_TYPE:
						case EVENT_TYPE:
						case PHYS_OBJECT_TYPE:
						case TRANSACTION_TYPE: {							
							Long id = resolveToId(o);
							if (id != null) {
								com.ibm.cf.analysis.message.Object duObject = new com.ibm.cf.analysis.message.Object();
								duObject.setObjectID(id);
								duObject.setObjectType(o.getObjectType());
								ctx.getMessageData().add(duObject);
								++recordCount;
								continue;
							} else {
								++errorCount;
								logBadRequest(CFReason.AD_OBJECT_NO_KEYS, o, null);
							}
							break;
						}
						default:
							++errorCount;
							break;

						}
					}
				}catch (DAOInputException e) {
					// Input errors are treated as per-object failures: the message comes from the
					// exception's reason if present, and the loop continues.
					if (e.getReason() != null) {
						logBadRequest(CFReason.AD_OBJ_PERSISTENCE_FAILED, o.getObjectData(), e.getReason()
								.getLocalizedMessage(Locale.getDefault(), e.getArgs()));
					} else {
						logBadRequest(CFReason.AD_OBJ_PERSISTENCE_FAILED, o.getObjectData(), e.getLocalizedMessage());
					}
					++errorCount;
				} catch (DAOException e) {
					// Any other DAO failure ends the run, so the import's end time and counts are
					// left unset.
					CFException cfe = new CFException(CFReason.GENERAL_DATABASE_ERROR, e);
					logger.throwing(CLS, METHOD, cfe);
					throw cfe;
				} catch (Exception e) {					
					// Other exceptions, such as a runtime error from a DAO, only fail the current
					// object.
					logBadRequest(CFReason.AD_OBJ_PERSISTENCE_FAILED, o.getObjectData(), e.getLocalizedMessage());					
					++errorCount;
				}
			}
		}
		// Left untouched when nothing was deferred, so the context keeps whatever remote-key list
		// it already had.
		if (remoteKeys.size() > 0) {
			ctx.setRemoteKeys(remoteKeys);
		}
		importPojo.setDataImportPattern(ctx.getAnalysisRequest().getImportPattern().value());
		importPojo.setErrorCount(errorCount);
		importPojo.setRecordCount(recordCount);
		importPojo.setImportEnd(TimeUtils.getISO8601Now());
		logger.exiting(CLS, METHOD);
	}

	/**
	 * Logs the given reason with an XML rendering of the object and an optional failure message.
	 * Marshalling errors are swallowed, so the logged object text may be null; the element name
	 * submittedObject is rewritten to messageData.
	 */
	private void logBadRequest(CFReason reason, Object object, String failureReason) {
		String objectString = null;
		try {
			objectString = CFXmlObject.marshal(object);
			if (objectString != null) {
				objectString = objectString.replace("submittedObject", "messageData");
			}
		} catch (Throwable t) {
		}
		// A null failure reason becomes an empty string so the reason's message always gets two
		// arguments.
		reason.log(new String[] { objectString, (failureReason ==null) ? "" : failureReason  }, logger, CLS, "run");
	}

	/**
	 * Maps a type-object kind to its stereotype lookup category and returns the stored type's ID,
	 * or null if the kind has no mapping or no match is found.
	 */
	private Long resolveToId(SubmittedObject o) throws DAOException {
		Long result = null;
		StereotypeLookupType type = null;
		switch (o.getObjectType()) {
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
		default: {}
		
		}
		if (type != null) {
			// An object ID takes precedence; the stereotype is used only when no ID was given.
			if (o.getObjectId() != null) {
				GenericTypePOJO p = GenericTypeDAO.getByID(type, o.getObjectId());
				if (p != null) {
					result = p.getId();
				}
			} else if (o.getStereotype() != null) {
				GenericTypePOJO p = GenericTypeDAO.getByStereotype(type, o.getStereotype());
				if (p != null) {
					result = p.getId();
				}
			}
		}
		return result;
	}
}
