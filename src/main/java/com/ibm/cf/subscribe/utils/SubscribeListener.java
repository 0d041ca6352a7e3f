/*
 * Converts external alert notifications into counter-fraud events and submits them for interactive
 * analysis. A listener is built from one subscription's alert configurations. On first need, it
 * loads the alert-type and event-type lookup tables through GenericTypeDAO and caches a map from
 * each alert stereotype to its resulting event stereotype. The stereotype form of
 * processNotification sets the event's type from that map and passes the event on as a one-element
 * list. The list form wraps every event in a single AnalysisRequest, runs it through
 * AnalysisRequestHandler and reports success as a boolean.
 */
package com.ibm.cf.subscribe.utils;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.ImportPattern;
import com.ibm.cf.ObjectType;
import com.ibm.cf.analysis.message.AnalysisRequest;
import com.ibm.cf.common.message.SubmittedObject;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.config.pojo.SubscribeAlertPOJO;
import com.ibm.cf.dao.config.pojo.SubscribePOJO;
import com.ibm.cf.dao.event.pojo.Event;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.handlers.AnalysisRequestHandler;
import com.ibm.cf.handlers.HttpAnalysisResponse;
import com.ibm.cf.subscribe.IListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class SubscribeListener implements IListener {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft Inc. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Inc.\n\n";


    private static final String PKG = SubscribeListener.class.getPackage().getName();
    private static final String CLS = SubscribeListener.class.getName();
    private static final CFMLogger logger = CFMLogger.getLogger(PKG);

    /**
     * Event-type id to stereotype, loaded lazily by populateEventMap and resolved against each
     * alert config's resulting event type id.
     */
    private HashMap<Long, String> eventMap = null;
    /**
     * Alert-type id to stereotype, loaded lazily by populateAlertMap and resolved against each
     * alert config's alert type id.
     */
    private HashMap<Long, String> alertMap = null;
    /**
     * Alert configurations taken from the subscription; null means none are configured, which
     * yields an empty stereotype map.
     */
    List<SubscribeAlertPOJO> subAlerts = null;

    /**
     * Cache of alert stereotype to event stereotype; null until
     * getExternalAlertStereotypeToCounterFraudStereotypeMap first builds it.
     */
    private HashMap<String, String> alertStereoTypeToEventStereotypeMap = null;

    Long subscriberId = -1L;

    public SubscribeListener(SubscribePOJO sub) {
        this.subscriberId = sub.getSubscribe_id();
        this.subAlerts = sub.getSubscribe_alerts();
    }

    /**
     * Returns false only on the call whose DAO load throws; every other call returns true, whether
     * it loaded the table or found it already loaded.
     */
    private boolean populateEventMap() {
        final String method = "populateEventMap";
        boolean bRet = false;
        if (eventMap == null) {
            // The map is assigned before the load, so after a failed load later calls see it as
            // non-null and return true with whatever entries were put before the exception.
            eventMap = new HashMap<Long, String>();

            try {
                List<GenericTypePOJO> events = GenericTypeDAO.getAll(StereotypeLookupType.EVENT_TYPE);
                for (GenericTypePOJO e : events) {
                    eventMap.put(e.getId(), e.getStereotype());
                }
            } catch (DAOException e) {
                CFReason.SUB_ERROR_DAO_EX.log(new Object[]{""}, e, logger, CLS, method);
                return bRet;
            }
        }
        return true;
    }

    /**
     * Same scheme as populateEventMap, but for the alert-type lookup table.
     */
    private boolean populateAlertMap() {
        final String method = "populateAlertMap";
        boolean bRet = false;
        if (alertMap == null) {
            alertMap = new HashMap<Long, String>();

            try {
                List<GenericTypePOJO> alerts = GenericTypeDAO.getAll(StereotypeLookupType.ALERT_TYPE);
                for (GenericTypePOJO e : alerts) {
                    alertMap.put(e.getId(), e.getStereotype());
                }
            } catch (DAOException e) {
                CFReason.SUB_ERROR_DAO_EX.log(new Object[]{""}, e, logger, CLS, method);
                return bRet;
            }
        }
        return true;
    }

    /* (non-Javadoc)
    * @see com.ibm.cf.subscribe.IListener#getExternalAlertStereotypeToCounterFraudStereotypeMap()
    */
    public Map<String, String> getExternalAlertStereotypeToCounterFraudStereotypeMap() {
        final String method = "getExternalAlertStereotypeToCounterFraudStereotypeMap";
        if (logger.isLoggable(Level.FINER))
            logger.entering(CLS, method);

        // Built at most once; every later call returns this same instance, even when it came out
        // empty.
        if (alertStereoTypeToEventStereotypeMap == null) {
            alertStereoTypeToEventStereotypeMap = new HashMap<String, String>();

            if (subAlerts == null) {
                logger.fine("No alerts configured. Returning empty map");
            } else if (populateAlertMap() && populateEventMap()) {
                for (SubscribeAlertPOJO sub_alert : subAlerts) {
                    String event_stereotype = eventMap.get(sub_alert.getResulting_event_type_id());
                    String alert_stereotype = alertMap.get(sub_alert.getAlert_type_id());

                    // A config whose alert id or event id is missing from the lookup tables is
                    // logged and skipped, and the remaining configs are still mapped. For example,
                    // alert id 7 maps to "A" but event id 9 is absent, so "A" gets no entry.
                    if ((alert_stereotype == null) || (event_stereotype == null)) {
                        final String errMsg = "Failure looking up event or alert stereotype." +
                                " (" + "alert_id=" + sub_alert.getAlert_type_id() + "," + "alert_stereotype=" + alert_stereotype + ")," +
                                "(" + "event_id=" + sub_alert.getResulting_event_type_id() + "," + "event_stereotype=" + event_stereotype + ")," + "";
                        CFReason.SUB_ERROR_NO_MAPPING_FOUND.log(new Object[]{errMsg}, logger, CLS, method);
                        logger.fine(errMsg);
                    } else {
                        // If two configs share an alert stereotype, the later one in subAlerts
                        // overwrites the earlier mapping.
                        alertStereoTypeToEventStereotypeMap.put(alert_stereotype, event_stereotype);
                    }
                }
            } else {
                logger.fine("Error occurred populating su-maps. Returning empty map.");
            }
        }

        if (logger.isLoggable(Level.FINER))
            logger.exiting(CLS, method, alertStereoTypeToEventStereotypeMap);
        return alertStereoTypeToEventStereotypeMap;
    }

    /* (non-Javadoc)
    * @see com.ibm.cf.subscribe.IListener#processNotification(com.ibm.cf.dao.event.pojo.Event, java.lang.String)
    */
    public boolean processNotification(Event event, String alert_stereotype) {
        final String method = "processNotification";
        boolean bRet = false;

        if (logger.isLoggable(Level.FINER))
            logger.entering(CLS, "processNotification", event);

        if (event == null) {
            CFReason.SUB_ERROR_NULL_EVENT.log(logger, CLS, "processNotification");
            return bRet;
        }

        if (alert_stereotype == null) {
            CFReason.SUB_ERROR_UNKNOWN_EVENT_TYPE.log(new Object[]{event.getName(), "alert_stereotype==null"}, logger, CLS, "processNotification");
            return bRet;
        }

        // After this call the field is non-null, even if empty, so the lookup below cannot fail on
        // a null map.
        if (alertStereoTypeToEventStereotypeMap == null) {
            getExternalAlertStereotypeToCounterFraudStereotypeMap();
        }

        String event_stereotype = alertStereoTypeToEventStereotypeMap.get(alert_stereotype);
        // An alert stereotype with no mapping is logged and rejected before the event is modified
        // or sent.
        if (event_stereotype == null) {
            CFReason.SUB_ERROR_UNKNOWN_EVENT_TYPE.log(new Object[]{event.getName(), "alert_stereotype=" + alert_stereotype}, logger, CLS, "processNotification");
            return bRet;
        }

        // Mutates the caller's Event, so its type stays set to the event stereotype after this
        // method returns.
        event.setType(event_stereotype);
        bRet = this.processNotification(event);
        return bRet;
    }

    /* (non-Javadoc)
    * @see com.ibm.cf.subscribe.IListener#processNotification(java.util.List)
    */
    public boolean processNotification(List<Event> eventList) {
        final String method = "processNotification-list";
        boolean bRet = false;

        if (logger.isLoggable(Level.FINER))
            logger.entering(CLS, "processNotification-list", eventList);

        /** simple parameter validation */
        if ((eventList == null) || (eventList.size() == 0)) {
            CFReason.SUB_ERROR_NULL_EVENT.log(logger, CLS, "processNotification-list");
            return bRet;
        }

        ArrayList<SubmittedObject> subObjList = new ArrayList<SubmittedObject>();
        // Each event becomes its own SubmittedObject of type EVENT, kept in list order inside one
        // request.
        for (Event e : eventList) {
            SubmittedObject submittedObject = new SubmittedObject();
            submittedObject.setObjectData(e);
            submittedObject.setObjectType(ObjectType.EVENT);
            subObjList.add(submittedObject);
        }

        AnalysisRequest analysisRequest = new AnalysisRequest();
        analysisRequest.setImportPattern(ImportPattern.INTERACTIVE);
        analysisRequest.getMessageData().addAll(subObjList);

        AnalysisRequestHandler arh = new AnalysisRequestHandler();
        try {
            HttpAnalysisResponse resp = arh.run(analysisRequest, 0L);
            if (resp == null) {
                // A null response is a failure; only the first event's name is logged, even for a
                // multi-event list.
                CFReason.SUB_ERROR_FAIL_SEND_EVENT.log(new Object[]{"null_response", eventList.get(0).getName()}, logger, CLS, "processNotification-list");
            } else {
                // A null error code counts as success; only a non-zero code marks the send as
                // failed.
                if ((resp.getErrorCode() != null) && (resp.getErrorCode() != 0)) {
                    CFReason.SUB_ERROR_FAIL_SEND_EVENT.log(new Object[]{resp.getErrorCode(), eventList.get(0).getName()}, logger, CLS, "processNotification-list");
                } else {
                    bRet = true;
                }
            }
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, logger, CLS, "processNotification-list");
            logger.logp(Level.FINE, CLS, "processNotification-list","exception processing event. Exception msg=" + e.getLocalizedMessage() + ", eventObject=",new Object[]{eventList});
        }

        return bRet;
    }

    /**
     * Single-event entry point; wraps the event in a one-element list so it follows the same send
     * and error path as a batch.
     */
    public boolean processNotification(Event event) {
        ArrayList<Event> eventList = new ArrayList<Event>();
        eventList.add(event);

        return this.processNotification(eventList);
    }
}
