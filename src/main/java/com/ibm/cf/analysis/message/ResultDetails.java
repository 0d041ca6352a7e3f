package com.ibm.cf.analysis.message;

import com.ibm.cf.dao.common.pojo.ObjectRef;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Object references and result properties attached to an
 * {@link AssessmentResult}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResultDetails", propOrder = {
    "objectRefs",
    "resultProperties"
})
public class ResultDetails {

    /** CopyRight */
    public static final String COPYRIGHT = "\n\n" +
            "Licensed Materials - Property of Example Vendor" + "\n\n" +
            "PID 5725-P56" + "\n\n" + 
            "(C) Copyright Example Vendor Inc. 2013, 2017  All Rights Reserved" + "\n\n" +
            "US Government Users Restricted Rights - Use, duplication or" + "\n" +
            "disclosure restricted by GSA ADP Schedule Contract with" + "\n" +
            "Example Vendor Inc." + "\n\n";
	
	// Element order follows propOrder: object refs first, then result properties.
	private java.util.List<ObjectRef> objectRefs;
	private java.util.List<ResultProperty> resultProperties;
	
	/**
	 * Gets the value of the ObjectRef property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the objectRefs property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getObjectRefs().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ObjectRef }
	 * 
	 * 
	 */
	public java.util.List<ObjectRef> getObjectRefs() {
		// Created lazily; callers add through the returned live list.
		if (objectRefs==null) {
			objectRefs = new java.util.ArrayList<ObjectRef>();
		}
		return this.objectRefs;
	}
	
	/**
	 * Gets the value of the ResultProperty property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the resultProperties property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getResultProperties().add(newItem);
	 * </pre>
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ResultProperty }
	 * 
	 * 
	 */
	public java.util.List<ResultProperty> getResultProperties() {
		// Never null; this list is the one handed to ActionHandler.format.
		if (resultProperties==null) {
			resultProperties = new java.util.ArrayList<ResultProperty>();
		}
		return this.resultProperties;
	}

}
