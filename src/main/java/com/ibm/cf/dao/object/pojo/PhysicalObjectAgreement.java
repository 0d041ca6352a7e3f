package com.ibm.cf.dao.object.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFBigDecimalSerializer;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.annotations.VariableValue;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps an agreement to XML by field, in propOrder order. Every new field must be added to
 * propOrder as well.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PhysicalObjectAgreement", propOrder = { "physicalObjectAgreementId", "startTimestamp", "endTimestamp",
    "establishedTimestamp", "value", "agreementType", "physicalObjectAgreementRoles" })
public class PhysicalObjectAgreement {

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n"; //$NON-NLS-1$

  @VariableValue
  @XmlElement(name = "PhysicalObjectAgreementId")
  private Long physicalObjectAgreementId;

  @XmlElement(name = "StartTimestamp")
  private String startTimestamp;

  @XmlElement(name = "EndTimestamp")
  private String endTimestamp;

  @XmlElement(name = "EstablishedTimestamp")
  private String establishedTimestamp;

  // The BigDecimal is written to JSON through CFBigDecimalSerializer and is left out when null.
  @XmlElement(name = "Value")
  private BigDecimal value;

  @XmlElement(name = "AgreementType")
  private Stereotype agreementType;

  @XmlElement(name = "PhysicalObjectAgreementRoles")
  private com.ibm.cf.dao.object.pojo.PhysicalObjectAgreementRoles physicalObjectAgreementRoles;

  /**
   * Gets the value of the physicalObjectAgreementId property.
   * 
   * @return possible object is {@link Long }
   * 
   */
  @JsonSerialize(using = CFIdSerializer.class)
  public Long getPhysicalObjectAgreementId() {
    return physicalObjectAgreementId;
  }

  /**
   * Sets the value of the physicalObjectAgreementId property.
   * 
   * @param physicalObjectAgreementId
   *          allowed object is {@link Long }
   * 
   */
  @JsonDeserialize(using = CFIdDeserializer.class)
  public void setPhysicalObjectAgreementId(Long physicalObjectAgreementId) {
    this.physicalObjectAgreementId = physicalObjectAgreementId;
  }

  /**
   * Gets the value of the startTimestamp property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getStartTimestamp() {
    return startTimestamp;
  }

  /**
   * Sets the value of the startTimestamp property.
   * 
   * @param startTimestamp
   *          allowed object is {@link String }
   * 
   */
  public void setStartTimestamp(String startTimestamp) {
    this.startTimestamp = startTimestamp;
  }

  /**
   * Gets the value of the endTimestamp property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getEndTimestamp() {
    return endTimestamp;
  }

  /**
   * Sets the value of the endTimestamp property.
   * 
   * @param endTimestamp
   *          allowed object is {@link String }
   * 
   */
  public void setEndTimestamp(String endTimestamp) {
    this.endTimestamp = endTimestamp;
  }

  /**
   * Gets the value of the establishedTimestamp property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getEstablishedTimestamp() {
    return establishedTimestamp;
  }

  /**
   * Sets the value of the establishedTimestamp property.
   * 
   * @param establishedTimestamp
   *          allowed object is {@link String }
   * 
   */
  public void setEstablishedTimestamp(String establishedTimestamp) {
    this.establishedTimestamp = establishedTimestamp;
  }

  /**
   * Gets the value of the value property.
   * 
   * @return possible object is {@link BigDecimal }
   * 
   */
  @JsonSerialize(using = CFBigDecimalSerializer.class)
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public BigDecimal getValue() {
    return value;
  }

  /**
   * Sets the value of the value property.
   * 
   * @param value
   *          allowed object is {@link BigDecimal }
   * 
   */
  public void setValue(BigDecimal value) {
    this.value = value;
  }

  /**
   * Gets the value of the agreementType property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getAgreementType() {
    return agreementType == null ? null : agreementType.getValue();
  }

  // JSON writes the whole Stereotype under "agreementType", while getAgreementType returns only
  // its string value, or null.
  @JsonProperty("agreementType")
  public Stereotype getAgreementTypeStereotype() {
    return agreementType;
  }

  /**
   * Sets the value of the agreementType property.
   * 
   * @param inputAgreementType
   *          allowed object is {@link String }
   * 
   */
  @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
  public void setAgreementType(String inputAgreementType) {
    // A null argument is ignored, so an agreementType that was already set cannot be cleared here.
    // A non-null value is wrapped in a new Stereotype tagged PHYSICAL_OBJECT_AGREEMENT_TYPE.
    if (inputAgreementType != null) {
      Stereotype st = new Stereotype(StereotypeLookupType.PHYSICAL_OBJECT_AGREEMENT_TYPE);
      st.setValue(inputAgreementType);
      this.agreementType = st;
    }
  }

  /**
   * Gets the value of the physicalObjectAgreementRoles property.
   * 
   * @return possible object is {@link PhysicalObjectAgreementRoles }
   * 
   */
  public com.ibm.cf.dao.object.pojo.PhysicalObjectAgreementRoles getPhysicalObjectAgreementRoles() {
    return physicalObjectAgreementRoles;
  }

  /**
   * Sets the value of the physicalObjectAgreementRoles property.
   * 
   * @param physicalObjectAgreementRoles
   *          allowed object is {@link PhysicalObjectAgreementRoles }
   * 
   */
  public void setPhysicalObjectAgreementRoles(com.ibm.cf.dao.object.pojo.PhysicalObjectAgreementRoles physicalObjectAgreementRoles) {
    this.physicalObjectAgreementRoles = physicalObjectAgreementRoles;
  }
}
