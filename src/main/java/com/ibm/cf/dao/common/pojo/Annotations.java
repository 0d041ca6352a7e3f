package com.ibm.cf.dao.common.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root XML element Annotations holding Annotation children.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "annotation"
})
@XmlRootElement(name = "Annotations")
public class Annotations {

	public static final String COPYRIGHT = "\n\n" + //
	        "Licensed Materials - Property of Acme\n\n" + //
	        "PID 5725-P56\n\n" + //
	        "(C) Copyright Acme Ltd. 2013, 2015  All Rights Reserved\n\n" + //
	        "US Government Users Restricted Rights - Use, duplication or\n" + //
	        "disclosure restricted by GSA ADP Schedule Contract with\n" + //
	        "Acme Ltd.\n\n";

	@XmlElement(name = "Annotation")
	private List<Annotation> annotation;

	/**
	 * Gets the value of the annotation property. This returns the live list, not a snapshot, and
	 * may be <code>null</code> if no annotation has been set or added.
	 */
	public List<Annotation> getAnnotation() {
		return annotation;
	}

	public void setAnnotation(List<Annotation> annotations) {
		this.annotation = annotations;
	}

	// Creates the list on the first add.
	public void add(Annotation annotation) {
		if (this.annotation == null) {
			this.annotation = new ArrayList<Annotation>();
		}
		this.annotation.add(annotation);
	}
}
