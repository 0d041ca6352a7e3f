/*
 * Collects folio and assignment events per transaction in a static map keyed by transaction ID,
 * then either sends them through the publisher or drops them when the transaction ends. The
 * register methods build a FolioEvent with createEvent and fan it out to topic strings such as
 * "/folio/all", "/folio/<id>" and "/<assignee>/<basket stereotype or undefined>/folio", and
 * register adds one entry per topic. The overloads that take only an ID first load the folio
 * through the DAO, then delegate to the overloads that take a Folio, passing a null typeTable. A
 * transaction's entries stay in the shared map until publishRegisteredEvents or deregisterEvents
 * removes them, so every transaction should end with one of the two.
 */
package com.ibm.cf.rest.folio.extensions;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.FolioEvent;
import com.ibm.cf.dao.folio.util.EventPublisher;
import com.ibm.cf.dao.folio.util.IEvent;
import com.ibm.cf.dao.folio.util.IPublisher;
import com.ibm.cf.dao.folios.FolioDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.ws.rs.core.MultivaluedMap;

/**
 * This class registers all relevant folio events that are being processed during a transaction to be published once the transaction ends.
 * When the transaction ends the registered events are either published or discarded.
 */
public class PublishExtension {
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n" + "(C) Copyright Example Vendor Ltd. 2013, 2017  All Rights Reserved\n\n"
					+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with\n"
					+ "Example Vendor Ltd.\n\n";
	private static final String CLS = PublishExtension.class.getName();
	protected static final CFMLogger _logger = CFMLogger.getLogger(PublishExtension.class.getPackage().getName());

	/**
	 * Static, so one DAO instance serves all PublishExtension objects; only getFolio uses it.
	 */
	private static final FolioDAO folioDao = new FolioDAO();
	/**
	 * Static and shared by every instance: each transaction ID maps to a list of topic/event pairs
	 * kept in registration order, which is the order they are later published in.
	 */
	private static MultivaluedMap<UUID, RegisteredEvent> registeredEvents = new CFMultivaluedMap<UUID, RegisteredEvent>();
	/**
	 * When this is null, register stores nothing and publishRegisteredEvents sends nothing.
	 */
	protected IPublisher publisher = new EventPublisher();

	public static final String PUBLISH_CREATE = "create";
	public static final String PUBLISH_UPDATE = "update";
	public static final String PUBLISH_DELETE = "delete";
	public static final String PUBLISH_ADD = "add";
	public static final String PUBLISH_REMOVE = "remove";
	public static final String PUBLISH_UNLOCK = "unlock";

	/**
	 * Pairs one topic with one event; several entries can point to the same IEvent when register
	 * receives more than one topic.
	 */
	private class RegisteredEvent {
		String topic;
		IEvent event;
	}

	/**
	 * The folio is loaded first so the assignee topic can be built; DAO exceptions propagate
	 * before anything is registered.
	 */
	public void registerFolioEvent(String eventType, Long folioId, UUID transactionId) throws DAOException, DAOInputException {
		final String METHOD_NAME = "publishFolioEvent";
		_logger.entering(CLS, METHOD_NAME, new Object[] { eventType, folioId, transactionId });

		// If the DAO returns null, the Folio overload registers only the two global topics.
		Folio folio = getFolio(folioId, transactionId);
		registerFolioEvent(eventType, folioId, folio, null, transactionId);

		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * Follows the same lookup-then-delegate path as registerFolioEvent, but the delegate registers
	 * only the global and per-folio topics.
	 */
	public void registerFolioRelationshipEvent(String eventType, Long folioId, UUID transactionId) throws DAOException, DAOInputException {
		final String METHOD_NAME = "publishFolioRelationshipEvent";
		_logger.entering(CLS, METHOD_NAME, new Object[] { eventType, folioId, transactionId });

		Folio folio = getFolio(folioId, transactionId);
		registerFolioRelationshipEvent(eventType, folioId, folio, null, transactionId);

		_logger.exiting(CLS, METHOD_NAME);
	}

	public void registerUserAssignment(Long folioId, String previousAssignee, UUID transactionId) throws DAOException, DAOInputException {
		final String METHOD_NAME = "publishUserAssignment";
		_logger.entering(CLS, METHOD_NAME, new Object[] { folioId, previousAssignee, transactionId });

		Folio folio = getFolio(folioId, transactionId);
		registerUserAssignment(folioId, previousAssignee, folio, null, transactionId);

		_logger.exiting(CLS, METHOD_NAME);
	}

	public void registerGetFolio(Long folioId, String previousAssignee, boolean isAutoAssigned, UUID transactionId) throws DAOException,
			DAOInputException {
		final String METHOD_NAME = "publishGetFolio";
		_logger.entering(CLS, METHOD_NAME, new Object[] { folioId, previousAssignee, isAutoAssigned, transactionId });

		Folio folio = getFolio(folioId, transactionId);
		registerGetFolio(folioId, previousAssignee, folio, isAutoAssigned, null, transactionId);

		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * Example: eventType "update", folioId 42, assignee user1, basket stereotype S gives topics
	 * "/folio/all", "/folio/42" and "/user1/S/folio", all carrying action "update".
	 */
	public void registerFolioEvent(String eventType, Long folioId, Folio folio, String typeTable, UUID transactionId) {
		final String METHOD_NAME = "publishFolioEvent";
		_logger.entering(CLS, METHOD_NAME, new Object[] { eventType, folioId, folio, typeTable, transactionId });

		register(Arrays.asList(new String[] { "/folio/all", "/folio/" + folioId }), createEvent(eventType, folioId, typeTable), transactionId);

		if (folio != null) {
			String assignee = getAssignee(folio);
			// A missing basket becomes the literal segment "undefined", so a folio with no
			// assignee and no basket lands on "/undefined/undefined/folio".
			if (folio.getBasket() == null) {
				register(Arrays.asList(new String[] { "/" + assignee + "/undefined/folio" }), createEvent(eventType, folioId, typeTable),
						transactionId);
			} else {
				register(Arrays.asList(new String[] { "/" + assignee + "/" + folio.getBasket().getStereotype() + "/folio" }),
						createEvent(eventType, folioId, typeTable), transactionId);
			}
		}
		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * No assignee or basket topic is registered here, even when a folio is supplied.
	 */
	public void registerFolioRelationshipEvent(String eventType, Long folioId, Folio folio, String typeTable, UUID transactionId) {
		final String METHOD_NAME = "publishFolioRelationshipEvent";
		_logger.entering(CLS, METHOD_NAME, new Object[] { eventType, folioId, folio, typeTable });

		register(Arrays.asList(new String[] { "/folio/all", "/folio/" + folioId }), createEvent(eventType, folioId, typeTable), transactionId);

		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * Always registers "update" on the global topics, then "add" on the current assignee's topic
	 * and "remove" on the previous assignee's topic, both using the current folio's basket.
	 * Example: folio 7 in basket S moved from user1 to user2 gives update on "/folio/all" and
	 * "/folio/7", add on "/user2/S/folio" and remove on "/user1/S/folio".
	 */
	public void registerUserAssignment(Long folioId, String previousAssignee, Folio folio, String typeTable, UUID transactionId) {
		final String METHOD_NAME = "publishUserAssignment";
		_logger.entering(CLS, METHOD_NAME, new Object[] { folioId, previousAssignee, folio, typeTable, transactionId });

		register(Arrays.asList(new String[] { "/folio/all", "/folio/" + folioId }), createEvent(PUBLISH_UPDATE, folioId, typeTable),
				transactionId);

		if (folio != null) {
			String assignee = getAssignee(folio);
			previousAssignee = getPreviousAssignee(previousAssignee);
			if (folio.getBasket() == null) {
				register(Arrays.asList(new String[] { "/" + assignee + "/undefined/folio" }), createEvent(PUBLISH_ADD, folioId, typeTable),
						transactionId);
				register(Arrays.asList(new String[] { "/" + previousAssignee + "/undefined/folio" }),
						createEvent(PUBLISH_REMOVE, folioId, typeTable), transactionId);
			} else {
				register(Arrays.asList(new String[] { "/" + assignee + "/" + folio.getBasket().getStereotype() + "/folio" }),
						createEvent(PUBLISH_ADD, folioId, typeTable), transactionId);
				register(
						Arrays.asList(new String[] { "/" + previousAssignee + "/" + folio.getBasket().getStereotype() + "/folio" }),
						createEvent(PUBLISH_REMOVE, folioId, typeTable), transactionId);
			}
		}

		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * Both folios must be non-null, because hasUserBeenReAssigned reads the assignee of each
	 * before any null check. When only the user changed, this delegates to registerUserAssignment.
	 * Otherwise, whether the basket changed or nothing changed, it registers update, add on the
	 * new location and remove on the old location.
	 */
	public void registerReAssignment(Folio oldFolio, Folio newFolio, String typeTable, UUID transactionId) {
		final String METHOD_NAME = "publishReAssignment";
		_logger.entering(CLS, METHOD_NAME, new Object[] { oldFolio, newFolio, typeTable, transactionId });

		// Example: old user1/S and new user2/S take the first branch; old user1/S and new user1/T
		// take the else branch, giving add on "/user1/T/folio" and remove on "/user1/S/folio".
		if (hasUserBeenReAssigned(oldFolio, newFolio) && !hasBasketBeenReAssigned(oldFolio, newFolio)) {
			registerUserAssignment(newFolio.getId(), getAssignee(oldFolio), newFolio, typeTable, transactionId);
		} else {
			if (newFolio != null) {
				register(Arrays.asList(new String[] { "/folio/all", "/folio/" + newFolio.getId() }),
						createEvent(PUBLISH_UPDATE, newFolio.getId(), typeTable), transactionId);

				String assignee = getAssignee(newFolio);
				if (newFolio.getBasket() == null) {
					register(Arrays.asList(new String[] { "/" + assignee + "/undefined/folio" }),
							createEvent(PUBLISH_ADD, newFolio.getId(), typeTable), transactionId);
				} else {
					register(Arrays.asList(new String[] { "/" + assignee + "/" + newFolio.getBasket().getStereotype() + "/folio" }),
							createEvent(PUBLISH_ADD, newFolio.getId(), typeTable), transactionId);
				}

				// The remove event goes to the old folio's assignee and basket but carries the new
				// folio's ID.
				assignee = getAssignee(oldFolio);
				if (oldFolio.getBasket() == null) {
					register(Arrays.asList(new String[] { "/" + assignee + "/undefined/folio" }),
							createEvent(PUBLISH_REMOVE, newFolio.getId(), typeTable), transactionId);
				} else {
					register(Arrays.asList(new String[] { "/" + assignee + "/" + oldFolio.getBasket().getStereotype() + "/folio" }),
							createEvent(PUBLISH_REMOVE, newFolio.getId(), typeTable), transactionId);
				}
			}
		}

		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * Registers "update" on "/folio/all" only, not on the per-folio topic. On the assignee side,
	 * an auto-assigned folio sends "remove" to the previous assignee's topic, and any other folio
	 * sends "update" to the current assignee's topic; both use the current folio's basket.
	 */
	public void registerGetFolio(Long folioId, String previousAssignee, Folio folio, boolean isAutoAssigned, String typeTable,
			UUID transactionId) {
		final String METHOD_NAME = "publishGetFolio";
		_logger.entering(CLS, METHOD_NAME, new Object[] { folioId, previousAssignee, folio, isAutoAssigned, typeTable });

		register(Arrays.asList(new String[] { "/folio/all" }), createEvent(PUBLISH_UPDATE, folioId, typeTable), transactionId);

		if (folio != null) {
			String assignee = getAssignee(folio);
			previousAssignee = getPreviousAssignee(previousAssignee);
			if (folio.getBasket() == null) {
				if (isAutoAssigned) {
					register(Arrays.asList(new String[] { "/" + previousAssignee + "/undefined/folio" }),
							createEvent(PUBLISH_REMOVE, folioId, typeTable), transactionId);
				} else {
					register(Arrays.asList(new String[] { "/" + assignee + "/undefined/folio" }),
							createEvent(PUBLISH_UPDATE, folioId, typeTable), transactionId);
				}
			} else {
				if (isAutoAssigned) {
					register(
							Arrays.asList(new String[] { "/" + previousAssignee + "/" + folio.getBasket().getStereotype() + "/folio" }),
							createEvent(PUBLISH_REMOVE, folioId, typeTable), transactionId);
				} else {
					register(
							Arrays.asList(new String[] { "/" + assignee + "/" + folio.getBasket().getStereotype() + "/folio" }),
							createEvent(PUBLISH_UPDATE, folioId, typeTable), transactionId);
				}
			}
		}

		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * The three checks cover a basket removed, a basket added, and a basket replaced by one that
	 * is not equal by equals; two null baskets count as unchanged. Both folios must be non-null.
	 */
	public boolean hasBasketBeenReAssigned(Folio oldFolio, Folio newFolio) {
		final String METHOD_NAME = "hasBasketBeenReAssigned";
		_logger.entering(CLS, METHOD_NAME, new Object[] { oldFolio, newFolio });
		boolean hasBeenReAssigned = false;

		if (!hasBeenReAssigned && oldFolio.getBasket() != null && newFolio.getBasket() == null) {
			hasBeenReAssigned = true;
		}
		if (!hasBeenReAssigned && oldFolio.getBasket() == null && newFolio.getBasket() != null) {
			hasBeenReAssigned = true;
		}
		if (!hasBeenReAssigned && oldFolio.getBasket() != null && newFolio.getBasket() != null
				&& !oldFolio.getBasket().equals(newFolio.getBasket())) {
			hasBeenReAssigned = true;
		}

		_logger.exiting(CLS, METHOD_NAME, hasBeenReAssigned);
		return hasBeenReAssigned;
	}

	/**
	 * Registers an assignmentId/action event on the topic of the assignee.
	 * 
	 * @param publishType
	 *            The action published for the assignment.
	 * @param assignmentId
	 *            The ID of the assignment being affected.
	 * @param assignee
	 *            The assignee whose topic receives the event.
	 * @param transactionId
	 *            The transaction the event is registered for.
	 */
	public void registerAssignment(final String publishType, final long assignmentId, String assignee, UUID transactionId) {
		// The JSON is built when toJSON is called, from the captured values. Example: publishType
		// "add" and assignmentId 5 give { "assignmentId" : "5", "action" : "add" }.
		IEvent event = new IEvent() {
			@Override
			public String toJSON() {
				StringBuilder sb = new StringBuilder(200);
				sb.append("{ \"assignmentId\" : \"").append(String.valueOf(assignmentId)).append("\", \"action\" : \"").append(publishType)
						.append("\" }");
				return sb.toString();
			}
		};

		// The assignee is used as given, with no "undefined" substitution; string concatenation
		// turns a null assignee into "/assignments/null".
		register(Arrays.asList(new String[] { "/assignments/" + assignee }), event, transactionId);
	}

	/**
	 * Compares normalized assignees, so null, empty and "\0" all become "undefined" and count as
	 * equal.
	 */
	public boolean hasUserBeenReAssigned(Folio oldFolio, Folio newFolio) {
		final String METHOD_NAME = "hasUserBeenReAssigned";
		_logger.entering(CLS, METHOD_NAME, new Object[] { oldFolio, newFolio });
		boolean hasBeenReAssigned = false;

		if (!getAssignee(oldFolio).equals(getAssignee(newFolio))) {
			hasBeenReAssigned = true;
		}

		_logger.exiting(CLS, METHOD_NAME, hasBeenReAssigned);
		return hasBeenReAssigned;
	}

	public void publishRegisteredEvents(UUID transactionId) {
		final String METHOD_NAME = "publishRegisteredEvents";
		_logger.entering(CLS, METHOD_NAME, new Object[] { transactionId });

		if (publisher != null) {
			// Removing the list before the loop means a second call for the same transaction finds
			// null and sends nothing.
			List<RegisteredEvent> eventsToPublish = registeredEvents.remove(transactionId);
			if (eventsToPublish != null) {
				for (RegisteredEvent registeredEvent : eventsToPublish) {
					// An exception from publish stops the loop, and because the list was already
					// removed, the remaining entries are not sent by a later call.
					publisher.publish(registeredEvent.topic, registeredEvent.event);
				}
			}
		}

		_logger.exiting(CLS, METHOD_NAME);
	}

	public void deregisterEvents(UUID transactionId) {
		final String METHOD_NAME = "deregisterEvents";
		_logger.entering(CLS, METHOD_NAME, new Object[] { transactionId });

		// Discards every registered entry for the transaction; an ID that has no entries leaves
		// the map unchanged.
		registeredEvents.remove(transactionId);

		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * Each call makes a new FolioEvent whose object type is a Stereotype with value "folio" and
	 * the given typeTable, which is null when an ID-only overload is used.
	 */
	private IEvent createEvent(String eventType, Long id, String typeTable) {
		final String METHOD_NAME = "createEvent";
		_logger.entering(CLS, METHOD_NAME, new Object[] { eventType, id, typeTable });

		FolioEvent event = new FolioEvent();
		event.setAction(eventType);
		event.setObjectId(id);
		Stereotype stereotype = new Stereotype();
		stereotype.setValue("folio");
		stereotype.setTypeTable(typeTable);
		event.setObjectType(stereotype);

		_logger.exiting(CLS, METHOD_NAME);
		return event;
	}

	/**
	 * Adds one entry per topic, all referencing the same event object; an empty topic list adds
	 * nothing.
	 */
	private void register(List<String> topics, IEvent event, UUID transactionId) {
		final String METHOD_NAME = "register";
		_logger.entering(CLS, METHOD_NAME, new Object[] { topics, event, transactionId });

		if (publisher != null) {
			for (String topic : topics) {
				RegisteredEvent registeredEvent = new RegisteredEvent();
				registeredEvent.event = event;
				registeredEvent.topic = topic;
				// MultivaluedMap.add appends to the transaction's list and creates the list on its
				// first use.
				registeredEvents.add(transactionId, registeredEvent);
			}
		}

		_logger.exiting(CLS, METHOD_NAME);
	}

	private Folio getFolio(Long folioId, UUID transactionId) throws DAOException, DAOInputException {
		final String METHOD_NAME = "getFolio";
		_logger.entering(CLS, METHOD_NAME, new Object[] { folioId, transactionId });

		MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();
		// The folio is requested with augment=Basket.Core, and the callers then read its basket to
		// build the assignee topic segment.
		queryParms.add("augment", "Basket.Core");

		Folio folio = folioDao.get(folioId, queryParms, false, transactionId);

		_logger.exiting(CLS, METHOD_NAME, folio);
		return folio;
	}

	/**
	 * The folio must be non-null; a null or empty assignee, or one equal to the single NUL
	 * character, becomes "undefined", so topics never get an empty or "null" segment.
	 */
	private String getAssignee(Folio folio) {
		final String METHOD_NAME = "getAssignee";
		_logger.entering(CLS, METHOD_NAME, folio);

		String assignee = folio.getAssignee();
		if (assignee == null || assignee.isEmpty() || assignee.equals("\0")) {
			assignee = "undefined";
		}

		_logger.exiting(CLS, METHOD_NAME, assignee);
		return assignee;
	}

	/**
	 * Unlike getAssignee, this maps only null or empty to "undefined"; a "\0" value passes through
	 * unchanged.
	 */
	private String getPreviousAssignee(String previousAssignee) {
		final String METHOD_NAME = "getPreviousAssignee";
		_logger.entering(CLS, METHOD_NAME, previousAssignee);

		if (previousAssignee == null || previousAssignee.isEmpty()) {
			previousAssignee = "undefined";
		}

		_logger.exiting(CLS, METHOD_NAME, previousAssignee);
		return previousAssignee;
	}
}
