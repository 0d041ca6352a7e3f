/*
 * Supplies JAXB with factory methods that each return a fresh, empty instance of a bound type,
 * mixing shared types from the common package with this package's PhysicalObject. No state is kept
 * between calls.
 */
package com.ibm.cf.dao.object.pojo;

import com.ibm.cf.dao.common.pojo.FraudAssessment;
import com.ibm.cf.dao.common.pojo.FraudAssessments;
import com.ibm.cf.dao.common.pojo.Properties;
import com.ibm.cf.dao.common.pojo.Property;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The registry annotation lets a JAXB context built on this package find these create methods.
 */
@XmlRegistry
public class ObjectFactory {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\nPID 5725-P56\n\n(C) Copyright Acme Software 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Software.\n\n";

  public Properties createProperties() {
    return new Properties();
  }

  public Property createProperty() {
    return new Property();
  }

  public FraudAssessment createFraudAssessment() {
    return new FraudAssessment();
  }

  public PhysicalObject createPhysicalObject() {
    return new PhysicalObject();
  }

  public FraudAssessments createFraudAssessments() {
    return new FraudAssessments();
  }
}
