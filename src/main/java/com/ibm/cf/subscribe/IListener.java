package com.ibm.cf.subscribe;

import com.ibm.cf.dao.event.pojo.Event;

import java.util.List;
import java.util.Map;

/**
 * This interface is used as a callback mechanism to process notification
 *  events from External systems
 *
 *
 */
public interface IListener {



    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n" +
        "(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "Example Corp.\n\n";

    /**
     * Takes an external alert, produce a list of Counter Fraud events, and submit for processing
     * <br/>
     * <br/>
     * Note: If the event typeMapping is not available an event will not be sent
     *
     * @param external_alert_stereotype
     * @param event
     * @return whether the notification was processed
     */
	public boolean processNotification(Event event,String external_alert_stereotype);

	/**
	 * Processes one event whose type is expected to be set already, so no stereotype mapping is
	 * applied.
	 */
	public boolean processNotification(Event event);

    /**
     * Batch form, so an implementation can handle many events in one call.
     */
    public boolean processNotification(List<Event> event);
    
    /**
     * Retrieve a mapping between external alert stereotype values and Counter Fraud events types.
     * @return
     */
    public Map<String, String> getExternalAlertStereotypeToCounterFraudStereotypeMap();

}
