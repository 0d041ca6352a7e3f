/*
 * Routes DAO events from publishers to observers keyed by event source. Observers register per
 * source into a map of lists. Publish looks up the list for the event's source and calls update on
 * each observer in registration order. One static instance is shared and reached through
 * getInstance, as DAOObservable does, so registrations persist until they are deregistered or
 * cleared.
 */
package com.ibm.cf.dao.observer;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.networksearch.NetworkSearchResultsDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DAOWhiteboard {

    // Contains the copyright notice
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n\nPID 5725-P56\n\n(C) Copyright Sample Vendor Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor Ltd.\n\n";

    private static final String CLS = NetworkSearchResultsDAO.class.getName();
    private static final String PKG = NetworkSearchResultsDAO.class.getPackage().getName();
    private static final CFMLogger _logger = CFMLogger.getLogger(PKG);

    private static DAOWhiteboard whiteboard = new DAOWhiteboard();

    /**
     * Maps each source to its observers in registration order; a source's list is created on first
     * registration and is removed only by clear, never by deregistration.
     */
    private Map<DAOEventSource, List<DAOObserver>> observerMap = Collections.synchronizedMap(new HashMap<DAOEventSource, List<DAOObserver>>());

    public void registerObserver(final DAOEventSource source, final DAOObserver daoObserver) {
        final String METHOD_NAME = "registerObserver";
        _logger.entering(CLS, METHOD_NAME, new Object[] { source, daoObserver });
        // Creates the list on first use so the get below never returns null for this source.
        if (!observerMap.containsKey(source)) {
            observerMap.put(source, new ArrayList<DAOObserver>());
        }
        // Adding the same observer twice stores it twice, and it then receives each event twice.
        observerMap.get(source).add(daoObserver);
        _logger.exiting(CLS, METHOD_NAME);
    }

    public void deregisterObserver(final DAOEventSource source, final DAOObserver daoObserver) {
        final String METHOD_NAME = "deregisterObserver";
        _logger.entering(CLS, METHOD_NAME, new Object[] { source, daoObserver });
        if (observerMap.containsKey(source)) {
            // List.remove drops only the first entry equal to the observer, so one call undoes one
            // registration; an unknown source is ignored.
            observerMap.get(source).remove(daoObserver);
        }
        _logger.exiting(CLS, METHOD_NAME);
    }

    public void deregisterObserver(final DAOObserver daoObserver) {
        final String METHOD_NAME = "deregisterObserver";
        _logger.entering(CLS, METHOD_NAME, new Object[] { daoObserver });
        Set<DAOEventSource> keys = observerMap.keySet();
        // Removes one occurrence from every source's list; lists left empty stay in the map.
        for (DAOEventSource key : keys) {
            observerMap.get(key).remove(daoObserver);
        }
        _logger.exiting(CLS, METHOD_NAME);
    }

    public void publish(DAOEvent event) {
        final String METHOD_NAME = "publish";
        _logger.entering(CLS, METHOD_NAME, new Object[] { event });
        // A source with no registrations yields null, and the event then reaches no one.
        List<DAOObserver> observers = observerMap.get(event.source);
        if (observers != null) {
            // Iterates a copy, so an observer that registers or deregisters during update does not
            // alter this loop; such changes apply from the next publish.
            for (DAOObserver observer : new ArrayList<>(observers)) {
                observer.update(event);
            }
        }
        _logger.exiting(CLS, METHOD_NAME);
    }

    public List<DAOObserver> getObservers(final DAOEventSource source) {
        final String METHOD_NAME = "getObservers";
        _logger.entering(CLS, METHOD_NAME, new Object[] { source });
        List<DAOObserver> observers = observerMap.get(source);
        // For an unknown source a new empty list is returned and not stored, while a known source
        // returns the stored list itself, so caller edits change who gets events.
        if (observers == null) {
            observers = new ArrayList<DAOObserver>();
        }
        _logger.exiting(CLS, METHOD_NAME, observers);
        return observers;
    }

    public List<DAOEventSource> getSources(final DAOObserver daoObserver) {
        final String METHOD_NAME = "getSources";
        _logger.entering(CLS, METHOD_NAME, new Object[] { daoObserver });
        List<DAOEventSource> sources = new ArrayList<>();
        // The result follows the hash map's key order, not registration order.
        for (DAOEventSource source : observerMap.keySet()) {
            List<DAOObserver> observers = observerMap.get(source);
            if (observers.contains(daoObserver)) {
                sources.add(source);
            }
        }
        _logger.exiting(CLS, METHOD_NAME, sources);
        return sources;
    }

    public void clear() {
        final String METHOD_NAME = "clear";
        _logger.entering(CLS, METHOD_NAME, new Object[] {});
        observerMap.clear();
        _logger.exiting(CLS, METHOD_NAME);
    }

    /**
     * @return the whiteboard
     */
    public static DAOWhiteboard getInstance() {
        // Every caller gets the same instance, created when the class loads.
        return whiteboard;
    }

}
