package com.ibm.cf.dao.common.pojo;

/**
 * Plain bean that ties an object, identified by objectType and objectId, within the system
 * systemId to its remoteKey. All four fields start null and no setter checks its value.
 */
public class RemoteKeyReference 
{

    public static final String COPYRIGHT = "\n\n" +
            "Licensed Materials - Property of Acme Systems\n\n" +
            "PID 5725-P56\n\n" +
            "(C) Copyright Acme Systems Inc. 2013, 2015  All Rights Reserved\n\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with\n" +
            "Acme Systems Inc.\n\n";

    private Long systemId;
    private String objectType;
    private Long objectId;
    private String remoteKey;

    /**
     * Gets the value of the systemId property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getSystemId() {
        return systemId;
    }

    /**
     * Sets the value of the systemId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setSystemId(Long value) {
        this.systemId = value;
    }

    /**
     * Gets the value of the objectType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObjectType() {
        return objectType;
    }

    /**
     * Sets the value of the objectType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObjectType(String value) {
        this.objectType = value;
    }

    /**
     * Gets the value of the remoteKey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRemoteKey() {
        return remoteKey;
    }

    /**
     * Sets the value of the remoteKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRemoteKey(String value) {
        this.remoteKey = value;
    }
    
    /**
     * Unlike the other accessors, objectId has no generated Javadoc, but it is read and written
     * the same way.
     */
    public Long getObjectId() 
    {
		return objectId;
	}

	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}

    
}
