/*
 * Base for subscribers that run as asynchronous work units and answer listener calls by forwarding
 * each one to a separately set IListener delegate. Configuration comes from a SubscriberParams
 * wrapper, which is read for the init string and subscriber id, with fallback values when the
 * wrapper or its inner POJO is absent. createEventAndMapAlertId builds an Event from a raw payload
 * and uses the delegate's stereotype map to choose its type. setIListener must therefore be called
 * before any listener method or event creation.
 */
package com.ibm.cf.subscribe;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.dao.event.pojo.Event;
import com.ibm.websphere.asynchbeans.Work;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractSubscriber implements Work, IListener{

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Ltd.\n\nPID 5725-P56\n\n(C) Copyright Examplesoft Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Ltd.\n\n";

	private static final String CLS = AbstractSubscriber.class.getName();
	private static final String PKG = AbstractSubscriber.class.getPackage().getName();
	private static final Logger logger = Logger.getLogger(PKG);
	/**
	 * Sentinel returned by getSubscriberId when no configuration is available.
	 */
	public static final long INVALID_ID = -1L;
	private SubscriberParams paramWrapper;
	//Component that the IListener methods delegate to - referencing code should
	//call setIListener() to define a component that implements the IListener interface.
	private IListener ilistenerInstance = null;
	
	public void setIListener(IListener listener){
		this.ilistenerInstance = listener;
	}

	/**
	 * Each forwarding method throws NullPointerException if setIListener was never called or was
	 * given null.
	 */
	@Override	
	public boolean processNotification(Event event, String external_alert_stereotype){
		return this.ilistenerInstance.processNotification(event, external_alert_stereotype);
	}	

	@Override
	public boolean processNotification(Event event){
		return this.ilistenerInstance.processNotification(event);
	}

	@Override
	public boolean processNotification(List<Event> eventList){
		return this.ilistenerInstance.processNotification(eventList);
	}
	
	@Override
	public Map<String, String> getExternalAlertStereotypeToCounterFraudStereotypeMap(){
		return this.ilistenerInstance.getExternalAlertStereotypeToCounterFraudStereotypeMap();
	}


	public SubscriberParams getParamWrapper() {
		return paramWrapper;
	}

	/**
	 * Falls back to an empty string when the wrapper or its POJO is missing; otherwise it returns
	 * whatever the POJO holds.
	 */
	public String getInitializationString(){
		String initString = "";
		if (getParamWrapper() != null && getParamWrapper().getSubscribePOJO() != null) {
			initString = getParamWrapper().getSubscribePOJO().getInit_string();
		}
		return initString;
	}

	//Returns null when no event type mapping exists for the alert stereotype.
	public Event createEventAndMapAlertId(String eventName, String payload, String alert_stereotype) {
		final String method = "createEventAndMapAlertId";
		if (logger.isLoggable(Level.FINER))
			logger.entering(CLS, method, new Object[]{eventName, payload, alert_stereotype});

		Event event = new Event();
		// The payload is stored Base64-encoded, and the timestamp is the current clock time in ISO
		// form.
		event.setPayload(StringUtils.b64Encode(payload));
		event.setTimestamp(StringUtils.convertToISOFormat(System.currentTimeMillis()));
		event.setName(eventName);
		// For example, a stereotype with no key in the delegate's map yields null here, so the
		// partly built event is dropped and null is returned.
		String cf_event_type = getExternalAlertStereotypeToCounterFraudStereotypeMap().get(alert_stereotype);

		if (cf_event_type == null) {
			CFReason.SUB_ERROR_NO_MAPPING_FOUND.log(new Object[]{alert_stereotype}, logger, CLS, method);
			if (logger.isLoggable(Level.FINE))
				logger.fine("Event name=" + eventName + " will NOT be sent. No match for alert_stereotype=" + alert_stereotype + " found. Either set Event type directly or configure CF with a valid mapping.");
			return null;
		}

		event.setType(cf_event_type);

		return event;
	}




	/**
	 * Yields INVALID_ID (-1) when the wrapper or its POJO is missing.
	 */
	public long getSubscriberId() {
		long subscriberId = INVALID_ID;
		if (getParamWrapper() != null && getParamWrapper().getSubscribePOJO() != null) {
			subscriberId = getParamWrapper().getSubscribePOJO().getSubscribe_id();
		}
		return subscriberId;
	}

	public void setParamWrapper(SubscriberParams paramWrapper) {
		this.paramWrapper = paramWrapper;		
	}

	/**
	 * Leaves paramWrapper null, so the getters return their fallbacks until setParamWrapper is
	 * called.
	 */
	public AbstractSubscriber() {
		super();
	}

	public AbstractSubscriber(SubscriberParams params) {
		this.paramWrapper = params;		
	}

}
