/*
 * Publishes stored objects to handler classes that are enabled per object type. run groups the
 * inputs by type and looks up each type's handler class names, which are cached in a static map.
 * For six core types, publishObjects fetches the objects in batches, marshals each one to XML and
 * passes the batch to every handler, loading each handler by reflection. Any other type goes one
 * object at a time through PublishController. Every failed input is added to the errors set owned
 * by the caller, and handler success and failure counts are kept in HandlerState records.
 */
package com.ibm.cf.publish.rest.resources;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.CFXmlObject;
import com.ibm.cf.dao.account.AccountDAO;
import com.ibm.cf.dao.account.pojo.Account;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.event.EventDAO;
import com.ibm.cf.dao.event.pojo.Event;
import com.ibm.cf.dao.group.GroupDAO;
import com.ibm.cf.dao.group.pojo.Group;
import com.ibm.cf.dao.object.PhysicalObjectDAO;
import com.ibm.cf.dao.object.pojo.PhysicalObject;
import com.ibm.cf.dao.party.PartyDAO;
import com.ibm.cf.dao.party.pojo.PartyPOJO;
import com.ibm.cf.dao.publish.PublishController;
import com.ibm.cf.dao.publish.PublishDAO;
import com.ibm.cf.dao.publish.pojo.PublishPOJO;
import com.ibm.cf.dao.transaction.TransactionDAO;
import com.ibm.cf.dao.transaction.pojo.Transaction;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.publish.PublishInterface;
import com.ibm.cf.publish.pojo.PublishObjectInputData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

public class PublishWorker {
	
	private static final String CLS = PublishWorker.class.getName(); //$NON-NLS-1$
	private static final Logger _logger = Logger.getLogger(PublishWorker.class.getPackage().getName());
	
	/**
	 * Holds one handler's class name and its tallies. The counts build up across all batches of
	 * one type within a single run call.
	 */
	public static class HandlerState {
		public String className;
		public long successes;
		public long failures;
	}

	/**
	 * Cache of enabled handler class names keyed by target type. An entry is added only when that
	 * type is missing and is not replaced here.
	 */
	private static Map<ObjectType, Set<String>> publishHandlers = new HashMap<ObjectType, Set<String>>();
	
	/**
	 * Caps how many objects go into one DAO fetch and one handler call.
	 */
	private static final int BATCH_SIZE = 1000;
	/**
	 * Pairs an object id with its exact marshalled XML, so error strings returned by a handler can
	 * be traced back to ids.
	 */
	static class ContentTracker {
		long id;
		String content;
	}
	
	/**
	 * Null entries in inputList are skipped. The errors set is an output parameter that collects
	 * every input that could not be published.
	 */
	public void run(List<PublishObjectInputData> inputList, Set<PublishObjectInputData> errors) throws CFException {
		final String methodName = "run"; //$NON-NLS-1$
		_logger.entering(CLS, methodName, inputList);
		
		// Buckets inputs by type so each type's handlers are looked up once. Because this is a
		// HashMap, the order in which types are processed is unspecified.
		Map<ObjectType, List<PublishObjectInputData>> sortedInput = new HashMap<ObjectType, List<PublishObjectInputData>>();
		for (PublishObjectInputData inputObj : inputList) {
			if (inputObj != null) {
				List<PublishObjectInputData> list = sortedInput.get(inputObj.getType());
				if (list == null) {
					list = new ArrayList<PublishObjectInputData>();
					sortedInput.put(inputObj.getType(), list);
				}
				list.add(inputObj);
			}
		}
		
		Iterator<Map.Entry<ObjectType, List<PublishObjectInputData>>> iter = sortedInput.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<ObjectType, List<PublishObjectInputData>> entry = iter.next();
			List<PublishObjectInputData> list = entry.getValue();
			ObjectType type = entry.getKey();
			// This local list hides the static cache field of the same name.
			List<HandlerState> publishHandlers = getPublishHandlers(type);    
			// A type with no enabled handlers is skipped without adding its inputs to errors.
			if(publishHandlers.size()>0) {
				switch (type) {
				case PARTY:
				case GROUP:
				case ACCOUNT:
				case TRANSACTION:
				case EVENT:
				case PHYSICAL_OBJECT:
					publishObjects(type, list, errors, publishHandlers);
					break;
				// For other types the handler list only decides whether publishing happens. The
				// work itself is done per object by publishObjectTypeData.
				default:
					publishObjectTypeData(type, list, errors, publishHandlers);
				}
			}
		}
		
		_logger.exiting(CLS, methodName);
	}
	
	private void publishObjects(ObjectType type, List<PublishObjectInputData> input, Set<PublishObjectInputData> errors, List<HandlerState> handlers) throws CFException {
		final String methodName = "publishObjects"; //$NON-NLS-1$
		
		// i runs across the whole input and count runs within one batch. For example, 2500 inputs
		// give batches of 1000, 1000 and 500.
		int i = 0, count, size = input.size();               
		List<ObjectRef> objects = new ArrayList<ObjectRef>(BATCH_SIZE);
		List<String> publishContents = new ArrayList<String>(BATCH_SIZE);
		List<ContentTracker> tracker = new ArrayList<ContentTracker>(BATCH_SIZE);

		while (i < size) {
			// Cleared for each batch, so tracker and publishContents only ever describe the
			// current batch.
			objects.clear();
			publishContents.clear();
			tracker.clear();
			
			for (count=0; (count < BATCH_SIZE) && (i < size); count++, i++) {
				PublishObjectInputData inputObj = input.get(i);
				ObjectRef ref = new ObjectRef(inputObj.getId(), inputObj.getType());
				objects.add(ref);
			}
			
			if (objects.size() > 0) {

				List<?> resultList = null;
				// get the objects
				try {
					switch (type) {
					case PARTY:
						resultList = PartyDAO.get(null, objects, true);
						break;
					case GROUP:
						resultList = GroupDAO.get(null, objects, true);
						break;
					case ACCOUNT:
						resultList = AccountDAO.get(null, objects, true);
						break;
					case TRANSACTION:
						resultList = TransactionDAO.get(null, objects, true);
						break;
					case EVENT:
						resultList = EventDAO.get(null, objects, true);
						break;
					case PHYSICAL_OBJECT:
						resultList = PhysicalObjectDAO.get(null, objects, true);
						break;
					default:
					}
				} catch(DAOException e) {
					// If the fetch fails, every id in the batch goes to errors and resultList
					// stays null. Nothing is marshalled, and the handlers below are still called
					// with an empty content list.
					for (ObjectRef objRef : objects) {
						PublishObjectInputData poid = new PublishObjectInputData();
						poid.setId(objRef.getObjectID());
						poid.setType(objRef.getObjectType());
						errors.add(poid);
					}
				}

				// serialize the objects
				if (resultList != null) {
					for (Object o : resultList) {
						try {
							// get the id
							Long id = null;
							// The result list is untyped, so the id is read through a cast that
							// matches the DAO chosen for the same type above.
							switch (type) {
							case PARTY:
								id = ((PartyPOJO)o).getId();
								break;
							case GROUP:
								id = ((Group)o).getId();
								break;
							case ACCOUNT:
								id = ((Account)o).getId();
								break;
							case TRANSACTION:
								id = ((Transaction)o).getId();
								break;
							case EVENT:
								id = ((Event)o).getId();
								break;
							case PHYSICAL_OBJECT:
								id = ((PhysicalObject)o).getId();
								break;
							default:
							}
							// add to list
							String result = CFXmlObject.marshal(o);
							// Only objects that marshal successfully enter both tracker and
							// publishContents, so the two lists stay the same length.
							ContentTracker ct = new ContentTracker();
							ct.id = id;
							ct.content = result;
							tracker.add(ct);
							publishContents.add(result);
						} catch (JAXBException e) {
							// The id declared in the try block is out of scope here, so it is
							// computed again. The object goes to errors and is left out of the
							// batch.
							Long id = null;
							switch (type) {
							case PARTY:
								id = ((PartyPOJO)o).getId();
								break;
							case GROUP:
								id = ((Group)o).getId();
								break;
							case ACCOUNT:
								id = ((Account)o).getId();
								break;
							case TRANSACTION:
								id = ((Transaction)o).getId();
								break;
							case EVENT:
								id = ((Event)o).getId();
								break;
							case PHYSICAL_OBJECT:
								id = ((PhysicalObject)o).getId();
								break;
							default:
							}
							// add to error
							errors.add(new PublishObjectInputData(type, id));
						}
					}
				}

				// publish the xml to all handlers

				if (publishContents != null) {
					Iterator<HandlerState> iter = handlers.iterator();
					while (iter.hasNext()) {
						HandlerState hs = iter.next();
						String publishClassName = hs.className;
						
						try {
							// Each handler class is loaded and instantiated again for every batch,
							// so it needs an accessible no-argument constructor.
							Class<?> publishClass = Class.forName(publishClassName);
							Object publishObj = publishClass.newInstance();
							_logger.logp(Level.FINER, CLS, methodName, "Calling publish handler {0}", publishClassName); //$NON-NLS-1$
							
							List<String> publisherErrors = new ArrayList<String>();
							boolean temp;
							// Any Throwable is caught here, including a ClassCastException when
							// the class does not implement PublishInterface. It is logged and
							// treated as a failure of the whole batch.
							try {
								temp = ((PublishInterface)publishObj).publish(type.value(), 
										publishContents, 
										publisherErrors);
							} catch (Throwable t) {
								CFReason.UNKNOWN_ERROR.log(new Object[] { t.getLocalizedMessage() }, t, _logger, CLS, methodName);
								temp = false; 
							}
							// True means a partial success, where publisherErrors holds the
							// contents that failed. For example, 1000 contents with 3 errors add 3
							// to failures and 997 to successes.
							if (temp) {
								//success
								hs.failures += publisherErrors.size();
								hs.successes += (publishContents.size() - publisherErrors.size());
								
								for (String s : publisherErrors) {
									// Matching uses string equality and stops at the first hit. If
									// two objects produce identical XML, only the first id is
									// reported, and an error string with no match is counted but
									// mapped to no id.
									for (ContentTracker ct : tracker) {
										if (s.equals(ct.content)) {
											errors.add(new PublishObjectInputData(type, ct.id));
											CFReason.FAILED_TO_PUBLISH_OBJECT.log(new Object[] { type, String.valueOf(ct.id) }, _logger, CLS, methodName);
											break;
										}
									}
								}
							} else {
								// False, or a thrown error, counts the whole batch as failed for
								// this handler and adds every tracked id to errors.
								hs.failures += publishContents.size();
								for (ContentTracker ct : tracker) {
									errors.add(new PublishObjectInputData(type, ct.id));
									CFReason.FAILED_TO_PUBLISH_OBJECT.log(new Object[] { type, String.valueOf(ct.id) }, _logger, CLS, methodName);
								}
							}
						} catch (IllegalAccessException e) {
							// A failure to load or instantiate affects only this handler's batch.
							// The loop goes on to the remaining handlers.
							CFReason.FAILED_TO_LOAD_PUBLISH_RESOURCE.log(new Object[] { publishClassName }, e, _logger, CLS, methodName);
							hs.failures += publishContents.size();
							for (ContentTracker ct : tracker) {
								errors.add(new PublishObjectInputData(type, ct.id));
							}
						} catch (InstantiationException e) {
							CFReason.FAILED_TO_INSTANTIATE_PUBLISH_RESOURCE.log(new Object[] { publishClassName }, e, _logger, CLS, methodName);
							hs.failures += publishContents.size();
							for (ContentTracker ct : tracker) {
								errors.add(new PublishObjectInputData(type, ct.id));
							}
						} catch(ClassNotFoundException e) {
							CFReason.FAILED_TO_LOAD_PUBLISH_RESOURCE.log(new Object[] { publishClassName }, e, _logger, CLS, methodName);
							hs.failures += publishContents.size();
							for (ContentTracker ct : tracker) {
								errors.add(new PublishObjectInputData(type, ct.id));
							}
						}
					}
				}
			}
		}
		_logger.exiting(CLS, methodName);
	}
	
	/**
	 * Maps the *_TYPE types to their base type so both share one handler set. A null type yields
	 * an empty list, which makes run skip it.
	 */
	private List<HandlerState> getPublishHandlers(ObjectType inputObj) throws CFException {
		final String methodName = "getPublishHandlers"; //$NON-NLS-1$
		
		// convert a type to an objectType
		ObjectType targetType = null;
		if (inputObj == null) {
			return new ArrayList<HandlerState>();
		}
		switch (inputObj) {
		case ACCOUNT_TYPE: targetType = ObjectType.ACCOUNT; break;
		case PARTY_TYPE: targetType = ObjectType.PARTY; break;
		case EVENT_TYPE: targetType = ObjectType.EVENT; break;
		case TRANSACTION_TYPE: targetType = ObjectType.TRANSACTION; break;
		case PHYS_OBJECT_TYPE: targetType = ObjectType.PHYSICAL_OBJECT; break;
		default: targetType = inputObj;
		}

		try {
			// On a cache miss the publish table is queried and only enabled targets are kept. An
			// empty set is cached as well, so a type with no handlers is not queried again.
			Set<String> publishHandlerSet = publishHandlers.get(targetType);
			if (publishHandlerSet == null) {
				List<PublishPOJO> pubObj = PublishDAO.getPublishObjectByStereoType(targetType.value());
				publishHandlerSet = new HashSet<String>();
				for (PublishPOJO pojo: pubObj){
					String publishTarget = pojo.getPublish_target();
					if (pojo.getEnabled()) {
						publishHandlerSet.add(publishTarget);
					}
				}
				publishHandlers.put(targetType, publishHandlerSet);
			}
			// New HandlerState records are built on every call, so the counts start at zero and
			// cached state is never changed.
			List<HandlerState> result = new ArrayList<HandlerState>();
			
			for (String s : publishHandlerSet) {
				HandlerState hs = new HandlerState();
				hs.className = s;
				result.add(hs);
			}
			
			return result;
			
		} catch (DAOInputException e) {
				// Both DAO exceptions become a CFException, which ends run before any remaining
				// types are processed.
				CFReason.GENERAL_DATABASE_ERROR.log(_logger, CLS, methodName);
				throw new CFException(CFReason.GENERAL_DATABASE_ERROR, e);
		} catch (DAOException e) { 
				CFReason.GENERAL_DATABASE_ERROR.log(_logger, CLS, methodName);
				throw new CFException(CFReason.GENERAL_DATABASE_ERROR, e);
		}
	}
	
	
	private void publishObjectTypeData(ObjectType type, List<PublishObjectInputData> input, Set<PublishObjectInputData> errors, List<HandlerState> handlers) throws CFException {
		final String methodName = "publishObjectTypeData"; //$NON-NLS-1$
		// Each object is published on its own by type and id. A DAO failure adds that input to
		// errors and logs it, then the loop goes on to the next object.
		_logger.entering(CLS, methodName, new Object[] { type, input });
		
		// A null input list is accepted and publishes nothing.
		if (input != null) {
			for (PublishObjectInputData obj : input) {
				try {
					PublishController.publishByType(obj.getType(), obj.getId());
				} catch (DAOInputException e) {
					errors.add(obj);
					CFReason.GENERAL_DATABASE_ERROR.log(_logger, CLS, methodName);
				} catch (DAOException e) {
					errors.add(obj);
					CFReason.GENERAL_DATABASE_ERROR.log(_logger, CLS, methodName);
				}
			}
		}
		
		_logger.exiting(CLS, methodName);
	}
}
