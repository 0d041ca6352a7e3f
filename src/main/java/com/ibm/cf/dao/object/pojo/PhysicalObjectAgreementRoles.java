package com.ibm.cf.dao.object.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wraps the list of role parties so that each one becomes a repeated
 * PhysicalObjectAgreementRoleParty element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "physicalObjectAgreementRoleParty" })
public class PhysicalObjectAgreementRoles {

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n"; //$NON-NLS-1$

  @XmlElement(name = "PhysicalObjectAgreementRoleParty")
  protected List<com.ibm.cf.dao.object.pojo.PhysicalObjectAgreementRoleParty> physicalObjectAgreementRoleParty;

  /**
   * Gets the value of the physicalObjectAgreementRoleParty property.
   * 
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * getPhysicalObjectAgreementRoleParty().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list {@link PhysicalObjectAgreementRoleParty }
   * 
   * 
   */
  public List<com.ibm.cf.dao.object.pojo.PhysicalObjectAgreementRoleParty> getPhysicalObjectAgreementRoleParty() {
    // Creates the list on first access, so this getter never returns null. Calling it on an empty
    // object therefore leaves an empty list behind.
    if (physicalObjectAgreementRoleParty == null) {
      physicalObjectAgreementRoleParty = new ArrayList<com.ibm.cf.dao.object.pojo.PhysicalObjectAgreementRoleParty>();
    }
    return this.physicalObjectAgreementRoleParty;
  }

  public void addPhysicalObjectAgreementRoleParty(com.ibm.cf.dao.object.pojo.PhysicalObjectAgreementRoleParty physicalObjectAgreementRoleParty) {
    // Creates the list lazily in the same way as the getter. A null party is added as a null entry
    // and not rejected.
    if (this.physicalObjectAgreementRoleParty == null) {
      this.physicalObjectAgreementRoleParty = new ArrayList<com.ibm.cf.dao.object.pojo.PhysicalObjectAgreementRoleParty>();
    }
    this.physicalObjectAgreementRoleParty.add(physicalObjectAgreementRoleParty);
  }

  public void setPhysicalObjectAgreementRoleParty(
      List<PhysicalObjectAgreementRoleParty> physicalObjectAgreementRoleParty) {
    // Stores the caller's list itself, so later changes to that list show up here. Passing null
    // resets the list, and the next get or add recreates it empty.
    this.physicalObjectAgreementRoleParty = physicalObjectAgreementRoleParty;
  }
}
