package com.ibm.cf.dao.event.pojo;

import com.ibm.cf.dao.common.pojo.FraudAssessment;
import com.ibm.cf.dao.common.pojo.FraudAssessments;
import com.ibm.cf.dao.common.pojo.Properties;
import com.ibm.cf.dao.common.pojo.Property;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ibm.cf.dao.event.pojo package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {
    /**
     * Licence text exposed as a constant; the factory uses it nowhere.
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example\n\n"
            + "PID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with\n"
            + "Example Corp.\n\n";

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema
     * derived classes for package: com.ibm.cf.dao.event.pojo
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Properties }
     * 
     */
    public Properties createProperties() {
        // Each create method returns a new, empty instance for JAXB to fill during unmarshalling;
        // none of them set any fields.
        return new Properties();
    }

    /**
     * Create an instance of {@link Property }
     * 
     */
    public Property createProperty() {
        return new Property();
    }

    /**
     * Create an instance of {@link FraudAssessment }
     * 
     */
    public FraudAssessment createFraudAssessment() {
        return new FraudAssessment();
    }

    /**
     * Create an instance of {@link Event }
     * 
     */
    public Event createEvent() {
        // Event is the only type from this package; the others come from the common pojo package.
        return new Event();
    }

    /**
     * Create an instance of {@link FraudAssessments }
     * 
     */
    public FraudAssessments createFraudAssessments() {
        return new FraudAssessments();
    }

}
