/*
 * Wraps a physical object's agreements so each one is written as a repeated
 * PhysicalObjectAgreement element under its parent. The list starts null and the getter returns it
 * as is, so callers may get null until it is set or added to.
 */
package com.ibm.cf.dao.object.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class PhysicalObjectAgreements {

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n"; //$NON-NLS-1$

  @XmlElement(name = "PhysicalObjectAgreement")
  private List<PhysicalObjectAgreement> agreements;

  public List<PhysicalObjectAgreement> getPhysicalObjectAgreements() {
    return agreements;
  }

  public void setPhysicalObjectAgreements(List<PhysicalObjectAgreement> agreements) {
    this.agreements = agreements;
  }

  /**
   * Creates the list on first use; after setPhysicalObjectAgreements, adds go into the caller's
   * own list reference.
   */
  public void addPhysicalObjectAgreement(PhysicalObjectAgreement agreement) {
    if (agreements == null)
      agreements = new ArrayList<PhysicalObjectAgreement>();

    agreements.add(agreement);
  }
}
