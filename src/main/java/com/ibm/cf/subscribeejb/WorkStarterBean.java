/*
 * Starts every subscription marked for auto-start when the application comes up, and lets callers
 * start, stop and query single subscribers afterward. Subscription records come from SubscribeDAO.
 * Each record's target class is loaded by name through reflection and given a SubscriberParams and
 * a SubscribeListener built from that record. It is then handed to a WebSphere asynchronous-beans
 * WorkManager found through JNDI. The subscriber and its WorkItem are kept together in
 * subscriberMap, keyed by subscribe id. That map is the state read by the stop, status and
 * shutdown methods.
 */
package com.ibm.cf.subscribeejb;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.SubscribeBeanInterface;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.config.SubscribeDAO;
import com.ibm.cf.dao.config.pojo.SubscribePOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.subscribe.AbstractSubscriber;
import com.ibm.cf.subscribe.SubscriberParams;
import com.ibm.cf.subscribe.utils.SubscribeListener;
import com.ibm.websphere.asynchbeans.WorkException;
import com.ibm.websphere.asynchbeans.WorkItem;
import com.ibm.websphere.asynchbeans.WorkManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RunAs;
import javax.ejb.LocalBean;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.naming.InitialContext;
import javax.naming.NamingException;

@Singleton
@Startup
@TransactionManagement(value = TransactionManagementType.BEAN)
@DeclareRoles("cfmengine")
@RunAs("cfmengine")
@LocalBean
public class WorkStarterBean implements SubscribeBeanInterface {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n\nPID 5725-P56\n\n(C) Copyright Sample Vendor 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor.\n\n";

    /**
     * PKG selects the logger; CLS is the source class name passed to every log call below.
     */
    private static final String PKG = WorkStarterBean.class.getPackage().getName();
    private static final String CLS = WorkStarterBean.class.getName();

    private static final CFMLogger logger = CFMLogger.getLogger(PKG);

    /**
     * Reassigned by a fresh JNDI lookup in both startAllSubscribers and startSubscriber, so it
     * always holds the manager from the most recent lookup.
     */
    private WorkManager workManager;

    /**
     * Holds a subscriber together with the WorkItem returned when it was submitted, plus a running
     * flag. Every instance built in this class is created with is_running set to true.
     */
    private class CombinedSubscriberWorkItemInfo {
        private AbstractSubscriber sub;
        private boolean is_running;
        WorkItem workItem;

        public CombinedSubscriberWorkItemInfo(AbstractSubscriber sub, WorkItem workItem, boolean is_running) {
            this.sub = sub;
            this.is_running = is_running;
            this.workItem = workItem;
        }
    }

    /**
     * The key is the record's subscribe_id. An entry is added only after startWork succeeded, and
     * it is removed by stopSubscriber. startSubscriber treats the presence of a key as "already
     * started" and refuses a second launch.
     */
    HashMap<Long, CombinedSubscriberWorkItemInfo> subscriberMap = new HashMap<Long, CombinedSubscriberWorkItemInfo>();

    ArrayList<AbstractSubscriber> xclassList = new ArrayList<AbstractSubscriber>();

    /**
     * Copies all subscriptions into a new list. If the DAO throws, the failure is logged with a
     * CFReason and the list is returned still empty, so startup proceeds as if there were no
     * subscriptions.
     */
    private ArrayList<SubscribePOJO> getSubList() {
        String method = "getSubList";
        ArrayList<SubscribePOJO> subList = new ArrayList<SubscribePOJO>();

        try {
            subList.addAll(SubscribeDAO.getAllSubscriptions());
        } catch (DAOException e) {
            CFException cfe = new CFException(CFReason.SUB_ERROR_DAO_EX, e);
            cfe.log(CLS, method);
        } catch (DAOInputException e) {
            CFException cfe = new CFException(CFReason.SUB_ERROR_DAO_INPUT_EX, e);
            cfe.log(CLS, method);
        }
        // The guard keeps the whole list from being handed to the logger unless FINEST tracing is
        // on.
        if (logger.isLoggable(Level.FINEST)) {
            logger.exiting(CLS, method, subList);
        }
        return subList;
    }

    /**
     * JNDI name used by both start paths to find the WorkManager.
     */
    private String jndiWorkManagerName = "wm/subscribe";

    /**
     * Runs once after construction. It reads all records, looks up the WorkManager, then launches
     * each auto-start record in turn. A failure on one record is logged and the loop moves to the
     * next, so one bad class never blocks the others.
     */
    @PostConstruct
    public void startAllSubscribers() {
        String method = "startAllSubscribers";
        if (logger.isLoggable(Level.FINER)) logger.entering(CLS, "startAllSubscribers");

        ArrayList<SubscribePOJO> subList = getSubList();

        // Returning here also skips the JNDI lookup, so workManager is not set when there is
        // nothing to start, including after a DAO failure.
        if (0 == subList.size()) {
            CFReason.SUB_INFO_EMPTY_SUBSCRIBE_LIST.log(logger, CLS, "startAllSubscribers");
            logger.exiting(CLS, "startAllSubscribers");
            return;
        }

        try {
            // Cleared first so that a failed lookup leaves the field null rather than holding an
            // earlier manager.
            workManager = null;

            InitialContext ic = new InitialContext();
            workManager = (WorkManager) ic.lookup(jndiWorkManagerName);
        } catch (NamingException e) {
            CFException cfe = new CFException(CFReason.SUB_ERROR_NAMING_EX, new Object[]{jndiWorkManagerName}, e);
            cfe.log(logger, CLS, "startAllSubscribers");
            logger.exiting(CLS, "startAllSubscribers");
            return; // No more work we can do without a WorkManager
        }

        // Now loop through all the subscribers
        long sub_id = 0;
        // Records are handled in the DAO's order, and each launch is independent of the others.
        for (SubscribePOJO subscribePOJO : subList) {
            // Set before the auto-start test so the "not started" message in the else branch
            // reports this record's id.
            sub_id = subscribePOJO.getSubscribe_id();

            // Start the subscriber only  if the AUTOSTART=1
            if (subscribePOJO.getAutoStart() != null && subscribePOJO.getAutoStart()) {
                // Reached only when getAutoStart() is non-null and true; a null Boolean is treated
                // the same as false.
                if (logger.isLoggable(Level.FINE))
                    logger.logp(Level.FINE, CLS, "startAllSubscribers", "subscriber with subscribe_id: " + sub_id + " has AUTOSTART set to 1, will attempt to start ...");

                String classNameToLoad = subscribePOJO.getSubscribe_target();
                // A null, empty, or space-containing name is rejected before Class.forName. For
                // example, "a.b.My Sub" is logged as SUB_ERROR_INVALID_CLASSNAME and skipped.
                if (classNameToLoad == null || classNameToLoad.length() < 1 || classNameToLoad.contains(" ")) {
                    CFReason.SUB_ERROR_INVALID_CLASSNAME.log(new String[]{sub_id + ",className=" + classNameToLoad}, logger, CLS,
                                                             "startAllSubscribers");
                    continue;
                } else {
                    sub_id = subscribePOJO.getSubscribe_id();
                }
                try {

                    AbstractSubscriber tmpSub = null;
                    if (logger.isLoggable(Level.FINEST))
                        logger.logp(Level.FINEST, CLS, "startAllSubscribers", "about to load/instantiate class=(" + classNameToLoad + ")");
                    // Class.forName resolves the name with the class loader of this bean's class.
                    Class<?> loadedClass = Class.forName(classNameToLoad);
                    // getConstructor finds only a public no-argument constructor. Without one it
                    // throws NoSuchMethodException, which has no catch of its own and lands in the
                    // Throwable catch.
                    java.lang.reflect.Constructor<?> classConstructor = loadedClass.getConstructor();
                    Object tmpObj = classConstructor.newInstance();
                    // The constructor has already run when this cast is checked. A class that is
                    // not an AbstractSubscriber fails here with ClassCastException and is never
                    // submitted.
                    tmpSub = (AbstractSubscriber) tmpObj;

                    //Want to make sure that you can now only pass in the single object all the setters come from
                    tmpSub.setParamWrapper(new SubscriberParams(subscribePOJO));
                    //In addition we've added the listener
                    SubscribeListener sl = new SubscribeListener(subscribePOJO);
                    // Parameters and listener are attached before startWork, so the subscriber has
                    // its record's settings by the time the WorkManager runs it on another thread.
                    tmpSub.setIListener(sl);

                    /////vvvvvvv////////////  Note: don't forget to add additional catch blocks if you add more lines of code in this TRY
                    if (logger.isLoggable(Level.FINEST))
                        logger.logp(Level.FINEST, CLS, "startAllSubscribers", "about to start class=(" + classNameToLoad + ")");
                    // startWork submits the subscriber to the WorkManager to run asynchronously
                    // and returns its WorkItem; WorkException is thrown if the work cannot be
                    // submitted.
                    WorkItem workItem = workManager.startWork(tmpSub);
                    CombinedSubscriberWorkItemInfo sub = new CombinedSubscriberWorkItemInfo(tmpSub, workItem, true);

                    // Placed after startWork so the map only ever holds subscribers the
                    // WorkManager accepted.
                    subscriberMap.put(subscribePOJO.getSubscribe_id(), sub);
                    /////^^^^^/////////////  Note: don't forget to add additional catch blocks if you add more lines of code in this TRY


                } catch (ClassCastException e) {
                    // Each catch logs the id and class name with a specific CFReason and continues
                    // with the next record.
                    CFReason.SUB_ERROR_CLASS_CAST_EX.log(new Object[]{sub_id + ",className=" + classNameToLoad}, e, logger, CLS,
                                                         "startAllSubscribers");
                    continue;
                } catch (ClassNotFoundException e) {
                    CFReason.SUB_ERROR_CLASS_NOT_FOUND_EX.log(new Object[]{sub_id + ",className=" + classNameToLoad}, e, logger, CLS,
                                                              "startAllSubscribers");
                    continue;
                } catch (IllegalArgumentException e) {
                    CFReason.SUB_ERROR_ILLEGAL_ARG_EX.log( new Object[]{sub_id + ",className=" + classNameToLoad}, e, logger, CLS,
                                                          "startAllSubscribers");
                    continue;
                } catch (IllegalAccessException e) {
                    CFReason.SUB_ERROR_ILLEGAL_ACCESS_EX.log( new Object[]{sub_id + ",className=" + classNameToLoad}, e, logger, CLS,
                                                           "startAllSubscribers");
                    continue;
                } catch (WorkException w) {
                    // Unlike the other catches, this one wraps the failure in a CFException that
                    // carries only the class name.
                    CFException cfe = new CFException(CFReason.SUB_ERROR_WORK_ITEM_EX, new String[]{classNameToLoad}, w);
                    cfe.log(CLS, "startAllSubscribers");
                    continue;
                } catch (InstantiationException e) {
                    CFReason.SUB_ERROR_INSTANTIATE_RESOURCE_EX.log(new Object[]{sub_id + ",className=" + classNameToLoad}, e, logger, CLS,
                                                                   "startAllSubscribers");
                    continue;
                } catch (Throwable t) {
                     // Also covers NoSuchMethodException and InvocationTargetException from the
                     // reflective constructor call, since neither has a catch of its own.
                     CFReason.SUB_ERROR_THROWABLE_EX.log(new Object[]{sub_id + ",className=" + classNameToLoad}, t, logger, CLS, "startAllSubscribers");
                    continue;
                }


            } else {
                // Records whose auto-start flag is null or false are only traced; nothing is added
                // to the map for them.
                if (logger.isLoggable(Level.FINE)) {
                    logger.logp(Level.FINE, CLS, "startAllSubscribers", "subscriber with subscribe_id: "
                            + sub_id
                            + " is not started becuase its AUTOSTART value is either not specified or is false.");
                }
            }
        }
    }

    /**
     * Call the release() method of all the subscribers so they will
     * have a chance to clean up and get ready to shutdown ...
     */
    @PreDestroy
    public void shutdownSubscribeEJB() {
        // Runs before the container destroys the singleton and walks every tracked entry.
        String method = "shutdownSubscribeEJB";

        // The terminating message is logged for every entry, before the is_running check decides
        // whether release() is called.
        for (CombinedSubscriberWorkItemInfo sub : subscriberMap.values()) {
            CFReason.SUB_INFO_TERMINATING.log(new String[]{sub.sub.getParamWrapper().getSubscribePOJO().getSubscribe_target()}, logger,
                                              CLS, "shutdownSubscribeEJB");
            if (!sub.is_running) {
                continue;
            }
            // The id comes from the subscriber itself and is used only in the error text.
            long sub_id = sub.sub.getSubscriberId();

            try {
                // Each release is wrapped on its own, so a subscriber that throws does not prevent
                // the rest from being released.
                sub.sub.release();
            } catch (Throwable t) {
                String errMsg = "Subscriber id=" + sub_id + " threw an exception when it's release() method was invoked.";
                CFReason.SUB_ERROR_FATAL.log(new Object[]{errMsg}, t, logger, CLS , "shutdownSubscribeEJB");

            }

        }

    }

    /**
     * Reports the outcome as a CFReason instead of throwing. A missing entry gives
     * ALREADY_STOPPED, a cleared flag or finished work gives ALREADY_EXITED, a throwing release()
     * gives FATAL, and otherwise the result is SUB_OK.
     */
    public CFReason stopSubscriber(Long sub_id) throws RestException {
        String method = "stopSubscriber";
        if (logger.isLoggable(Level.FINER)) logger.entering(CLS, "stopSubscriber", sub_id);

        // An absent key means the id was never started by this bean or was already removed.
        CombinedSubscriberWorkItemInfo sub_info = subscriberMap.get(sub_id);
        if (sub_info == null) {
            logger.fine("subscriber=" + sub_id + " is not a running subscriber");
            CFReason.SUB_ERROR_409_ALREADY_STOPPED.log( new Object[]{sub_id}, logger, CLS, "stopSubscriber");
            return CFReason.SUB_ERROR_409_ALREADY_STOPPED;
        }
        if (!sub_info.is_running) {
            logger.fine("subscriber=" + sub_id + " is not running per Subscribe Framework");
            CFReason.SUB_ERROR_409_ALREADY_EXITED.log( new Object[]{sub_id+",(Framework)"}, logger, CLS, "stopSubscriber");
            return CFReason.SUB_ERROR_409_ALREADY_EXITED;
        }

        // 3 is the AsyncBeans "started" work status and 1 is "accepted" (queued, not yet started)
        if (sub_info.workItem.getStatus() != 3 && sub_info.workItem.getStatus() != 1) {
            // The WorkItem status is neither started (3) nor accepted (1). A status such as 4
            // (completed) means the work already ended, so the entry is dropped and a later
            // startSubscriber for the id is not refused.
            subscriberMap.remove(sub_id);
            logger.fine("subscriber=" + sub_id + " is not running per WebSphere");
            CFReason.SUB_ERROR_409_ALREADY_EXITED.log(new Object[]{sub_id+",(WebSphere)"}, logger, CLS, "stopSubscriber");
            return CFReason.SUB_ERROR_409_ALREADY_EXITED;
        }

        // Now, try to stop the subscriber by invoking the release method
        logger.fine("calling release() for subscriber=" + sub_id);
        try {
            // release() is how the subscriber is asked to stop. If it throws, the method returns
            // before removal, so the entry stays and the id still counts as started.
            sub_info.sub.release();
        } catch (Throwable t) {
            String errMsg = "Subscriber id=" + sub_id + " threw an exception when it's release() method was invoked.";
            CFReason.SUB_ERROR_FATAL.log(new Object[]{errMsg}, t, logger, CLS, "stopSubscriber");
            return CFReason.SUB_ERROR_FATAL;
        }

        // If we made it this far, we removed our subscriber.   Remove it from our hashmap
        subscriberMap.remove(sub_id);


        // Exit our program "successfully".
        logger.exiting(CLS, "stopSubscriber");
        // SUB_OK is returned only after release() returned normally and the entry was removed.
        return CFReason.SUB_OK;
    }

    /**
     * Builds one item per tracked subscriber, with the description set to the raw WorkItem status
     * number, for example "3". The result is an empty list when nothing is tracked.
     */
    public List<GenericTypePOJO> getAllStatus() {
        List<GenericTypePOJO> theList = new ArrayList<GenericTypePOJO>();

        for (CombinedSubscriberWorkItemInfo cswi : subscriberMap.values()) {
            GenericTypePOJO genType = new GenericTypePOJO();
            // The id is read from the subscriber, not from the map key.
            genType.setId(new Long(cswi.sub.getSubscriberId()));
            genType.setDescription("" + cswi.workItem.getStatus());
            theList.add(genType);
        }

        return theList;
    }

    /**
     * Translates asynchronous-beans WorkItem status codes: 1 accepted, 2 rejected, 3 started, 4
     * completed.
     */
    private String toHumanReadableStatus(int w_status) {
        switch (w_status) {
            case 1:       // AsyncBeans states...
                return "accepted";

            case 2:
                return "rejected";

            case 3:
                return "started";

            case 4:
                return "completed";

            // Any other code falls out of the switch and yields "unknown".
            default:

        }
        return "unknown";
    }

    /**
     * Returns null for an id with no entry, including after a successful stop. Otherwise the
     * description holds the word and the stereotype holds the raw code; for example, status 3
     * gives "started" and "3", and the name is the target class.
     */
    public GenericTypePOJO getStatus(Long sub_id) {
        GenericTypePOJO genType = null;

        CombinedSubscriberWorkItemInfo cswi = subscriberMap.get(sub_id);
        if (cswi != null) {
            genType = new GenericTypePOJO();
            genType.setId(new Long(cswi.sub.getSubscriberId()));
            genType.setDescription(toHumanReadableStatus(cswi.workItem.getStatus()));
            genType.setStereotype("" + cswi.workItem.getStatus());
            genType.setName(cswi.sub.getParamWrapper().getSubscribePOJO().getSubscribe_target());
        }

        return genType;
    }

    /**
     * Refuses an id that already has an entry. Otherwise it loads the record, looks up the
     * WorkManager, validates the class name and launches the subscriber, returning a distinct
     * CFReason for each failure and SUB_OK on success.
     */
    public CFReason startSubscriber(Long sub_id) {
        String method = "startSubscriber";
        if (logger.isLoggable(Level.FINER)) logger.entering(CLS, method, new Object[]{sub_id});

        String sub_class_name = "";
        CombinedSubscriberWorkItemInfo combined_info = subscriberMap.get(sub_id);
        // The class name is read only for the message, since a second instance under the same id
        // is not allowed.
        if (combined_info != null) {
            sub_class_name = combined_info.sub.getParamWrapper().getSubscribePOJO().getSubscribe_target();
            logger.fine("The attempt to start subscriber sub_id=" + sub_id + ", class name=" + sub_class_name +
                    " is being rejected as there is already a subscriber running with that id. " +
                    "Create a new subscriber if you want to run a second instance");
            CFReason.SUB_ERROR_409_ALREADY_STARTED.log( new Object[]{sub_id}, logger, CLS, method);
            return CFReason.SUB_ERROR_409_ALREADY_STARTED;
        }

        SubscribePOJO sub = null;
        try {
            // Each DAO exception type maps to its own reason, and a null record is reported
            // separately below as 404.
            sub = SubscribeDAO.getBySubscribeId(sub_id);
        } catch (DAOException e1) {
            logger.fine("DAOException: subscriber=" + sub_id + " is not a known subscriber");
            CFReason.SUB_ERROR_DAO_EX.log(new Object[]{sub_id}, logger, CLS, method);
            return CFReason.SUB_ERROR_DAO_EX;
        } catch (DAOInputException e1) {

            logger.fine("DAOInputException: subscriber=" + sub_id + " is not a known subscriber");
            CFReason.SUB_ERROR_DAO_INPUT_EX.log(new Object[]{sub_id}, logger, CLS, method);
            return CFReason.SUB_ERROR_DAO_INPUT_EX;
        }
        if (sub == null) {
            logger.fine("NullSub: subscriber=" + sub_id + " is not a known subscriber");
            CFReason.SUB_ERROR_404_SUB_ID_NOT_FOUND.log(new Object[]{sub_id}, logger, CLS, method);
            return CFReason.SUB_ERROR_404_SUB_ID_NOT_FOUND;
        }

        // The class to load comes from the freshly read record, not from any earlier start.
        sub_class_name = sub.getSubscribe_target();

        // We made it this far.  So obtain the work manager, and then start the sub's thread

        try {
            // Looked up on every call, replacing whatever manager the field held before.
            workManager = null;

            InitialContext ic = new InitialContext();
            workManager = (WorkManager) ic.lookup(jndiWorkManagerName);
        } catch (NamingException e) {
            CFReason.SUB_ERROR_NAMING_EX.log(new Object[]{jndiWorkManagerName}, logger, CLS, method);
            logger.exiting(CLS, method);
            return CFReason.SUB_ERROR_NAMING_EX; // No more work we can do without a WorkManager
        }

        // Now start the subscriber

        {
            // Applies the same name checks as at startup: null, empty or containing a space.
            if (sub_class_name == null || sub_class_name.length() < 1 || sub_class_name.contains(" ")) {
                logger.fine("Subscriber id=" + sub_id + " has invalid classname=(" + sub_class_name + "). No spaces allowed, etc...");
                CFReason.SUB_ERROR_INVALID_CLASSNAME.log(new Object[]{sub_id}, logger, CLS, method);
                return CFReason.SUB_ERROR_INVALID_CLASSNAME;
            }

            // We've got a subscriber to start running...
            CombinedSubscriberWorkItemInfo xclassInfo = null;
            try {

                AbstractSubscriber tmpSub = null;
                if (logger.isLoggable(Level.FINEST))
                    logger.logp(Level.FINEST, CLS, method, "about to load/instantiate class=(" + sub_class_name + ")");
                // Loading, construction and submission follow the same steps as in
                // startAllSubscribers.
                Class<?> loadedClass = Class.forName(sub_class_name);
                java.lang.reflect.Constructor<?> classConstructor = loadedClass.getConstructor();
                Object tmpObj = classConstructor.newInstance();
                tmpSub = (AbstractSubscriber) tmpObj;

                //Want to make sure that you can now only pass in the single object all the setters come from
                tmpSub.setParamWrapper(new SubscriberParams(sub));
                //In addition we've added the listener
                SubscribeListener sl = new SubscribeListener(sub);
                tmpSub.setIListener(sl);

                if (logger.isLoggable(Level.FINEST))
                    logger.logp(Level.FINEST, CLS, method, "about to start class=(" + sub_class_name + ")");
                WorkItem workItem = workManager.startWork(tmpSub);
                xclassInfo = new CombinedSubscriberWorkItemInfo(tmpSub, workItem, true);

                // The map key comes from the loaded record, which is the id later lookups use.
                subscriberMap.put(sub.getSubscribe_id(), xclassInfo);

            } catch (ClassCastException e) {

                // These catches log only the id, without the exception, and return the matching
                // CFReason to the caller.
                CFReason.SUB_ERROR_CLASS_CAST_EX.log( new Object[]{sub_id}, logger, CLS, method);
                return CFReason.SUB_ERROR_CLASS_CAST_EX;
            } catch (ClassNotFoundException e) {
                CFReason.SUB_ERROR_CLASS_NOT_FOUND_EX.log( new Object[]{sub_id}, logger, CLS, method);
                return CFReason.SUB_ERROR_CLASS_NOT_FOUND_EX;
            } catch (IllegalArgumentException e) {
                CFReason.SUB_ERROR_ILLEGAL_ARG_EX.log( new Object[]{sub_id}, logger, CLS, method);
                return CFReason.SUB_ERROR_ILLEGAL_ARG_EX;
            } catch (IllegalAccessException e) {
                CFReason.SUB_ERROR_ILLEGAL_ACCESS_EX.log( new Object[]{sub_id}, logger, CLS, method);
                return CFReason.SUB_ERROR_ILLEGAL_ACCESS_EX;
            } catch (WorkException w) {
                CFReason.SUB_ERROR_WORK_ITEM_EX.log( new Object[]{sub_id}, logger, CLS, method);
                return CFReason.SUB_ERROR_WORK_ITEM_EX;
            } catch (InstantiationException e) {
                CFReason.SUB_ERROR_INSTANTIATE_RESOURCE_EX.log( new Object[]{sub_id}, logger, CLS, method);
                return CFReason.SUB_ERROR_INSTANTIATE_RESOURCE_EX;
            } catch (java.lang.Throwable t) {
                // Also covers NoSuchMethodException from getConstructor and
                // InvocationTargetException from newInstance.
                CFReason.SUB_ERROR_THROWABLE_EX.log( new Object[]{sub_id}, logger, CLS, method);
                return CFReason.SUB_ERROR_THROWABLE_EX;
            }
        }
        // Reached only when the subscriber was submitted and recorded in subscriberMap.
        return CFReason.SUB_OK;
    }

}
