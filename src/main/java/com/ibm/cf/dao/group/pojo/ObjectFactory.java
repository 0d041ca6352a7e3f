package com.ibm.cf.dao.group.pojo;

import com.ibm.cf.dao.common.pojo.FraudAssessment;
import com.ibm.cf.dao.common.pojo.FraudAssessments;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.Properties;
import com.ibm.cf.dao.common.pojo.Property;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * <p>
 * Factory methods for the group related POJO classes.
 * 
 */
@XmlRegistry
public class ObjectFactory {
	/**
	 * Kept as a public constant so the notice is carried in the compiled class.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	/**
	 * Create a new Properties object.
	 * 
	 */
	public Properties createProperties() {
		// JAXB calls these factory methods when it builds objects during unmarshalling; each
		// returns a new, empty instance.
		return new Properties();
	}

	/**
	 * Create a new Property object.
	 * 
	 */
	public Property createProperty() {
		return new Property();
	}

	/**
	 * Create a new FraudAssessment object.
	 * 
	 */
	public FraudAssessment createFraudAssessment() {
		return new FraudAssessment();
	}

	/**
	 * Create a new FraudAssessments object.
	 * 
	 */
	public FraudAssessments createFraudAssessments() {
		return new FraudAssessments();
	}

	/**
	 * Create a new Group object.
	 * 
	 */
	public Group createGroup() {
		// The only factory for a type in this package; the rest build shared classes from the
		// common package.
		return new Group();
	}

	/**
	 * Create a new ObjectRef object.
	 * 
	 */
	public ObjectRef createObjectRef() {
		return new ObjectRef();
	}
}
