package com.ibm.cfm.userattribute;

import com.ibm.cfm.rest.DataImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The metadata for collection of user attributes
 * 
 */
public class UserAttributeCollection extends DataImpl implements Serializable{
	
	/** The serial version UID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the user attributes of one user, identified by uid; all methods delegate to the
	 * backing list, which allows duplicates and keeps insertion order.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\n5725-P56\n\n(C) Copyright Example Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	/** The user attributes. */
	public List<UserAttribute> userAttributes = new ArrayList<UserAttribute>();
	



	/** The user id. */
	public String uid;

	
    /**
     * Adds the specified element to this collection.
     *
     * @param userAttribute
     *            The UserAttribute to add.
     * @return <code>true</code> if the collection changed.
     */
    public boolean add(UserAttribute userAttribute) {
        return userAttributes.add(userAttribute);
    }
    
    /**
     * Adds all the user attributes from the specified user attribute collection to the
     * current collection.
     *
     * @param userAttributeCollection
     *  	  The UserAttributeCollection object.
     */
    public void addAll(UserAttributeCollection userAttributeCollection) {
    	// The other collection's list is read directly, so a null argument throws a
    	// NullPointerException; the attribute objects are shared, not copied.
    	userAttributes.addAll(userAttributeCollection.userAttributes);
    }
    
    
    /**
     * Returns UserAttribute iterator.
     * @return UserAttribute iterator.
     */
    public Iterator<UserAttribute> iterator() {
        return userAttributes.iterator();
    }
    
    /**
     * Closes UserAttribute connection; there is nothing to close.
     */
    public void closeConnection() {
    	
    	// Do nothing.
    }
    
}
