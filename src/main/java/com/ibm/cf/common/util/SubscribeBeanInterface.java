package com.ibm.cf.common.util;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;

import java.util.List;

import javax.ejb.Local;

/**
 * This class represents the necessary methods for the bean that allows users to keep
 * track of the status of subscribers and to stop and start them
 */
@Local
public interface SubscribeBeanInterface
{
    /**
     * Stop the specified subscriber from processing messages
     * 
     * @param subscriberInstanceId Long, Id of specific subscriber instance
     * @return CFReason, the result of the request
     */
    public CFReason stopSubscriber( Long subscriberInstanceId);
    
    /**
     * Have the specified processor resume processing messages
     * 
     * @param subscriberInstanceId Long, Id of specific subscriber instance
     * @return CFReason, the result of the request
     */
    public CFReason startSubscriber( Long subscriberInstanceId);
    
    /**
     * This method is used to obtain a list of all the subscribers and the associated 
     * status of each subscriber that exists.
     * 
     * @return List<GenericTypePOJO> contains the status information of the subscribers
     */
    public List<GenericTypePOJO> getAllStatus();
    
    /**
     * Get status of specified subscriber instance
     * 
     * @param subscriberId Long, Id of specific subscriber instance
     * @return GenericTypePOJO, the status of the subscriber
     */
    public GenericTypePOJO getStatus( Long subscriberId);
}
