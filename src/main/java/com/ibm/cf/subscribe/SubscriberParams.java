/*
 * Holds one subscriber's SubscribePOJO configuration in a single mutable field that the
 * constructor sets and the setter can replace.
 */
package com.ibm.cf.subscribe;

import com.ibm.cf.dao.config.pojo.SubscribePOJO;

/**
 * Wraps the POJO that describes the Counter Fraud specific configuration
 * of a subscriber.
 * 
 *
 */
public class SubscriberParams {
    
    public static final String COPYRIGHT =
       "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n" +
       "(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\n" +
       "US Government Users Restricted Rights - Use, duplication or\n" +
       "disclosure restricted by GSA ADP Schedule Contract with\n" +
       "Example Corp.\n\n";
    
    /**
     * Not final, so after setSubscribePOJO every later getSubscribePOJO returns the new object.
     */
    private SubscribePOJO subscribePOJO;
    
    /**
     * Stores the reference as given; a null argument makes getSubscribePOJO return null.
     */
    public SubscriberParams(SubscribePOJO subscribePOJO) {
        this.subscribePOJO = subscribePOJO;
    }
    
    public SubscribePOJO getSubscribePOJO() {
        return subscribePOJO;
    }
    
    public void setSubscribePOJO(SubscribePOJO subscribePOJO) {
        this.subscribePOJO = subscribePOJO;
    }
}
