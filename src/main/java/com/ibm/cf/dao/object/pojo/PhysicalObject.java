package com.ibm.cf.dao.object.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFDateDeserializer;
import com.ibm.cf.common.util.CFDateSerializer;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.common.util.CFTimestampDeserializer;
import com.ibm.cf.common.util.DateFormatterAdapter;
import com.ibm.cf.common.util.DateRange;
import com.ibm.cf.dao.annotations.VariableValue;
import com.ibm.cf.dao.common.pojo.Annotations;
import com.ibm.cf.dao.common.pojo.CFObject;
import com.ibm.cf.dao.common.pojo.FolioReferences;
import com.ibm.cf.dao.common.pojo.FraudAssessments;
import com.ibm.cf.dao.common.pojo.Locations;
import com.ibm.cf.dao.common.pojo.ObjectReferences;
import com.ibm.cf.dao.common.pojo.Properties;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.common.pojo.ValueAssessments;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Maps an entity to XML by field, so element order comes from propOrder and not from the getters.
 * A field that is added to the class must also be listed in propOrder, or JAXB rejects the type
 * when it builds the context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "id", "remoteKey", "remoteSystemId", "name", "description", "objectType",
        "objectMake", "objectModel", "objectColor", "manufactureDate", "identifier", "pastConfirmedFraud",
        "pastSuspectedFraud", "timestamp", "digitalFingerprints", "networkAccesses", "registrations",
        "physicalObjectRelationships", "physicalObjectAgreements", "fraudAssessments", "properties",
        "eventReferences", "valueAssessments", 
        "locations", "annotations", "paymentInstrument", "accountReferences",
        "transactionReferences", "partyReferences", "folioReferences" })
@XmlRootElement(name = "PhysicalObject")
public class PhysicalObject extends CFObject {

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n"; //$NON-NLS-1$

  // The id is serialized through CFIdSerializer and read back through CFIdDeserializer on the
  // getter and setter, so JSON does not see the plain Long.
  @VariableValue
  @XmlElement(name = "Id")
  protected Long id;
  // The JSON name is "RemoteKey" with a capital R, set on the accessors. It differs from the
  // lower-case names the other properties use, so clients must send it exactly that way.
  @XmlElement(name = "RemoteKey")
  private String remoteKey;  
  @XmlElement
  private Long remoteSystemId;

  @XmlElement(name = "Name", required = true)
  protected String name;

  @XmlElement(name = "Description", required = true)
  protected String description;

  // The four Stereotype fields hold a lookup type fixed by their setters. The XML output carries
  // the whole Stereotype, while the plain getter returns only its value string.
  @XmlElement(name = "ObjectType", required = true)
  protected Stereotype objectType;

  @XmlElement(name = "ObjectMake", required = true)
  protected Stereotype objectMake;

  @XmlElement(name = "ObjectModel", required = true)
  protected Stereotype objectModel;

  @XmlElement(name = "ObjectColor", required = true)
  protected Stereotype objectColor;

  @XmlElement(name = "ManufactureDate", required = true)
  @XmlJavaTypeAdapter(DateFormatterAdapter.class)
  private Date manufactureDate;

  @XmlElement(name = "Identifier", required = true)
  protected String identifier;

  @XmlElement(name = "pastConfirmedFraud")
  private Boolean pastConfirmedFraud;

  @XmlElement(name = "pastSuspectedFraud")
  private Boolean pastSuspectedFraud;

  // The timestamp is kept as a String, not a Date. A range given to setTimestamp never lands here
  // and goes to timestampMinimum and timestampMaximum instead.
  @VariableValue
  @XmlElement(name = "Timestamp", required = true)
  protected String timestamp;

  @XmlElement(name = "DigitalFingerprints")
  protected com.ibm.cf.dao.object.pojo.DigitalFingerprints digitalFingerprints;

  @XmlElement(name = "NetworkAccesses")
  protected com.ibm.cf.dao.object.pojo.NetworkAccesses networkAccesses;

  @XmlElement(name = "Registrations")
  protected com.ibm.cf.dao.object.pojo.Registrations registrations;

  @XmlElement(name = "PhysicalObjectRelationships", required = true)
  protected ObjectReferences physicalObjectRelationships;

  @XmlElement(name = "PhysicalObjectAgreements", required = true)
  protected com.ibm.cf.dao.object.pojo.PhysicalObjectAgreements physicalObjectAgreements;

  @XmlElement(name = "FraudAssessments", required = true)
  protected FraudAssessments fraudAssessments;

  @XmlElement(name = "Properties", required = true)
  protected Properties properties;

  @XmlElement(name = "EventReferences", required = true)
  protected ObjectReferences eventReferences;

  @XmlElement(name = "ValueAssessments", required = true)
  protected com.ibm.cf.dao.common.pojo.ValueAssessments valueAssessments;

  @XmlElement(name = "Locations")
  protected Locations locations;
  
  @XmlElement(name = "PaymentInstrument")
  protected PaymentInstrument paymentInstrument;

  @XmlElement(name = "Annotations")
  protected Annotations annotations;

  @XmlElement(name = "AccountReferences")
  protected ObjectReferences accountReferences;

  @XmlElement(name = "TransactionReferences")
  protected ObjectReferences transactionReferences;
  
  @XmlElement(name = "PartyReferences")
  protected ObjectReferences partyReferences;

  @XmlElement(name = "FolioReferences")
  private FolioReferences folioReferences;
  
  // This field and timestampMaximum are XmlTransient, so they never appear in XML. They are filled
  // only by setTimestamp when it gets a DateRange, or by their own setters.
  @XmlTransient
  protected String timestampMinimum;

  @XmlTransient
  protected String timestampMaximum;

  @JsonProperty("id")
  @JsonSerialize(using = CFIdSerializer.class)
  public Long getId() {
    return id;
  }

  @JsonProperty("id")
  @JsonDeserialize(using = CFIdDeserializer.class)
  public void setId(Long value) {
    this.id = value;
  }

  /**
   * Gets the value of the name property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the value of the name property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  public void setName(String value) {
    this.name = value;
  }

  /**
   * Gets the value of the description property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getDescription() {
    return description;
  }

  /**
   * Sets the value of the description property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  public void setDescription(String value) {
    this.description = value;
  }

  /**
   * Gets the value of the objectType property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getObjectType() {
    // Returns only the string value and is null when no type was set. JSON writes the full
    // Stereotype through getObjectTypeStereotype under "objectType".
    return objectType == null ? null : objectType.getValue();
  }

  @JsonProperty("objectType")
  public Stereotype getObjectTypeStereotype() {
    return objectType;
  }

  /**
   * Sets the value of the objectType property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
  public void setObjectType(String value) {
    // A null argument is ignored, so an objectType that was set earlier cannot be cleared through
    // this setter. Each call builds a new Stereotype tagged PHYSICAL_OBJECT_TYPE and does not
    // change the previous one.
    if (value != null) {
      Stereotype st = new Stereotype(StereotypeLookupType.PHYSICAL_OBJECT_TYPE);
      st.setValue(value);
      this.objectType = st;
    }
  }

  /**
   * Gets the value of the objectMake property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getObjectMake() {
    return objectMake == null ? null : objectMake.getValue();
  }

  @JsonProperty("objectMake")
  public Stereotype getObjectMakeStereotype() {
    return objectMake;
  }

  /**
   * Sets the value of the objectMake property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
  public void setObjectMake(String value) {
    // As with objectType, null leaves the old value in place. The new Stereotype is tagged
    // PHYSICAL_OBJECT_MAKE.
    if (value != null) {
      Stereotype st = new Stereotype(StereotypeLookupType.PHYSICAL_OBJECT_MAKE);
      st.setValue(value);
      this.objectMake = st;
    }
  }

  /**
   * Gets the value of the objectModel property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getObjectModel() {
    return objectModel == null ? null : objectModel.getValue();
  }

  @JsonProperty("objectModel")
  public Stereotype getObjectModelStereotype() {
    return objectModel;
  }

  /**
   * Sets the value of the objectModel property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
  public void setObjectModel(String value) {
    // Null leaves the old value in place. The new Stereotype is tagged PHYSICAL_OBJECT_MODEL.
    if (value != null) {
      Stereotype st = new Stereotype(StereotypeLookupType.PHYSICAL_OBJECT_MODEL);
      st.setValue(value);
      this.objectModel = st;
    }
  }

  /**
   * Gets the value of the objectColor property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getObjectColor() {
    return objectColor == null ? null : objectColor.getValue();
  }

  @JsonProperty("objectColor")
  public Stereotype getObjectColorStereotype() {
    return objectColor;
  }

  /**
   * Sets the value of the objectColor property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
  public void setObjectColor(String value) {
    // Null leaves the old value in place. The new Stereotype is tagged PHYSICAL_OBJECT_COLOR.
    if (value != null) {
      Stereotype st = new Stereotype(StereotypeLookupType.PHYSICAL_OBJECT_COLOR);
      st.setValue(value);
      this.objectColor = st;
    }
  }

  /**
   * Gets the value of the manufactureDate property.
   * 
   * @return possible object is {@link Date }
   * 
   */
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonSerialize(using = CFDateSerializer.class)
  public Date getManufactureDate() {
    return manufactureDate;
  }

  // CFDateDeserializer reads the JSON value, and the getter writes it with CFDateSerializer. XML
  // goes through DateFormatterAdapter instead, so the two formats can differ.
  @JsonDeserialize(using = CFDateDeserializer.class)
  public void setManufactureDate(Date value) {
    this.manufactureDate = value;
  }

  /**
   * Gets the value of the identifier property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getIdentifier() {
    return identifier;
  }

  /**
   * Sets the value of the identifier property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  public void setIdentifier(String value) {
    this.identifier = value;
  }

  // Returns a Boolean that may be null when the flag was never set. Unboxing the result without a
  // check can throw NullPointerException.
  public Boolean isPastConfirmedFraud() {
    return pastConfirmedFraud;
  }

  public void setPastConfirmedFraud(Boolean value) {
    this.pastConfirmedFraud = value;
  }

  public Boolean isPastSuspectedFraud() {
    return pastSuspectedFraud;
  }

  public void setPastSuspectedFraud(Boolean value) {
    this.pastSuspectedFraud = value;
  }

  /**
   * Gets the value of the timestamp property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getTimestamp() {
    return timestamp;
  }

  /**
   * Sets the value of the timestamp property.
   * 
   * @param value
   *          allowed object is {@link String } or {@link DateRange }
   * 
   */
  @JsonDeserialize(using = CFTimestampDeserializer.class)
  public void setTimestamp(Object value) {
    // The parameter is an Object so that CFTimestampDeserializer can pass either a String or a
    // DateRange. Null, or any other type, changes nothing.
    if (value != null) {
      if (value instanceof String) // standard timestamp:
        this.timestamp = (String) value;

      // A DateRange replaces both bounds but leaves the timestamp field as it was. A plain String
      // likewise leaves any earlier bounds in place.
      if (value instanceof DateRange) { // a range sets the minimum and maximum bounds
        this.timestampMinimum = ((DateRange) value).getMinimum();
        this.timestampMaximum = ((DateRange) value).getMaximum();
      }
    }
  }

  /**
   * Gets the value of the digitalFingerprints property.
   * 
   * @return possible object is {@link DigitalFingerprints }
   * 
   */
  public com.ibm.cf.dao.object.pojo.DigitalFingerprints getDigitalFingerprints() {
    return digitalFingerprints;
  }

  /**
   * Sets the value of the digitalFingerprints property.
   * 
   * @param value
   *          allowed object is {@link DigitalFingerprints }
   * 
   */
  public void setDigitalFingerprints(com.ibm.cf.dao.object.pojo.DigitalFingerprints value) {
    this.digitalFingerprints = value;
  }

  /**
   * Gets the value of the networkAccesses property.
   * 
   * @return possible object is {@link NetworkAccesses }
   * 
   */
  public com.ibm.cf.dao.object.pojo.NetworkAccesses getNetworkAccesses() {
    return networkAccesses;
  }

  /**
   * Sets the value of the networkAccesses property.
   * 
   * @param value
   *          allowed object is {@link NetworkAccesses }
   * 
   */
  public void setNetworkAccesses(com.ibm.cf.dao.object.pojo.NetworkAccesses value) {
    this.networkAccesses = value;
  }

  /**
   * Gets the value of the registrations property.
   * 
   * @return possible object is {@link Registrations }
   * 
   */
  public com.ibm.cf.dao.object.pojo.Registrations getRegistrations() {
    return registrations;
  }

  /**
   * Sets the value of the registrations property.
   * 
   * @param value
   *          allowed object is {@link Registrations }
   * 
   */
  public void setRegistrations(com.ibm.cf.dao.object.pojo.Registrations value) {
    this.registrations = value;
  }

  /**
   * Gets the value of the physicalObjectRelationships property.
   * 
   * @return possible object is {@link ObjectReferences }
   * 
   */
  public ObjectReferences getPhysicalObjectRelationships() {
    return physicalObjectRelationships;
  }

  /**
   * Sets the value of the physicalObjectRelationships property.
   * 
   * @param value
   *          allowed object is {@link ObjectReferences }
   * 
   */
  public void setPhysicalObjectRelationships(ObjectReferences value) {
    this.physicalObjectRelationships = value;
  }

  /**
   * Gets the value of the physicalObjectAgreements property.
   * 
   * @return possible object is {@link PhysicalObjectAgreements }
   * 
   */
  public com.ibm.cf.dao.object.pojo.PhysicalObjectAgreements getPhysicalObjectAgreements() {
    return physicalObjectAgreements;
  }

  /**
   * Sets the value of the physicalObjectAgreements property.
   * 
   * @param value
   *          allowed object is {@link PhysicalObjectAgreements }
   * 
   */
  public void setPhysicalObjectAgreements(
      PhysicalObjectAgreements value) {
    this.physicalObjectAgreements = value;
  }

  /**
   * Gets the value of the fraudAssessments property.
   * 
   * @return possible object is {@link FraudAssessments }
   * 
   */
  public FraudAssessments getFraudAssessments() {
    return fraudAssessments;
  }

  /**
   * Sets the value of the fraudAssessments property.
   * 
   * @param value
   *          allowed object is {@link FraudAssessments }
   * 
   */
  public void setFraudAssessments(FraudAssessments value) {
    this.fraudAssessments = value;
  }

  /**
   * Gets the value of the properties property.
   * 
   * @return possible object is {@link Properties }
   * 
   */
  public Properties getProperties() {
    return properties;
  }

  /**
   * Sets the value of the properties property.
   * 
   * @param value
   *          allowed object is {@link Properties }
   * 
   */
  public void setProperties(Properties value) {
    this.properties = value;
  }

  /**
   * Gets the value of the eventReferences property.
   * 
   * @return possible object is {@link ObjectReferences }
   * 
   */
  public ObjectReferences getEventReferences() {
    return eventReferences;
  }

  /**
   * Sets the value of the eventReferences property.
   * 
   * @param value
   *          allowed object is {@link ObjectReferences }
   * 
   */
  public void setEventReferences(ObjectReferences value) {
    this.eventReferences = value;
  }
  
  @JsonProperty("RemoteKey")
  public String getRemoteKey() {
    return remoteKey;
  }

  @JsonProperty("RemoteKey")
  public void setRemoteKey(String remoteKey) {
    this.remoteKey = remoteKey;
  }


  /**
   * Gets the value of the valueAssessments property.
   * 
   * @return possible object is {@link ValueAssessments }
   * 
   */
  public com.ibm.cf.dao.common.pojo.ValueAssessments getValueAssessments() {
    return valueAssessments;
  }

  /**
   * Sets the value of the valueAssessments property.
   * 
   * @param value
   *          allowed object is {@link ValueAssessments }
   * 
   */
  public void setValueAssessments(com.ibm.cf.dao.common.pojo.ValueAssessments value) {
    this.valueAssessments = value;
  }

  // remoteSystemId is left out of JSON when it is null, and when present it uses the same id
  // serializer as id.
  @JsonSerialize(using = CFIdSerializer.class)
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public Long getRemoteSystemId() {
    return remoteSystemId;
  }

  @JsonDeserialize(using = CFIdDeserializer.class)
  public void setRemoteSystemId(Long remoteSystemId) {
    this.remoteSystemId = remoteSystemId;
  }

  /**
   * Gets the value of the locations property.
   * 
   * @return possible object is {@link Locations }
   * 
   */
  public Locations getLocations() {
    return locations;
  }

  /**
   * Sets the value of the locations property.
   * 
   * @param value
   *          allowed object is {@link Locations }
   * 
   */
  public void setLocations(Locations value) {
    this.locations = value;
  }

  public PaymentInstrument getPaymentInstrument() {
    return paymentInstrument;
  }

  public void setPaymentInstrument(PaymentInstrument paymentInstrument) {
    this.paymentInstrument = paymentInstrument;
  }

  /**
   * Gets the value of the annotations property.
   * 
   * @return possible object is {@link Annotations }
   * 
   */
  public Annotations getAnnotations() {
    return annotations;
  }

  /**
   * Sets the value of the annotations property.
   * 
   * @param value
   *          allowed object is {@link Annotations }
   * 
   */
  public void setAnnotations(Annotations value) {
    this.annotations = value;
  }

  public String getTimestampMinimum() {
    return timestampMinimum;
  }

  public void setTimestampMinimum(String timestampMinimum) {
    this.timestampMinimum = timestampMinimum;
  }

  public String getTimestampMaximum() {
    return timestampMaximum;
  }

  public void setTimestampMaximum(String timestampMaximum) {
    this.timestampMaximum = timestampMaximum;
  }

  public FolioReferences getFolioReferences() {
    return folioReferences;
  }

  /**
   * Sets the value of the folioReferences property.
   * 
   * @param value
   *          allowed object is {@link FolioReferences }
   * 
   */
  public void setFolioReferences(FolioReferences value) {
    this.folioReferences = value;
  }
  
  /**
   * Gets the value of the accountReferences property.
   * 
   * @return
   *     possible object is
   *     {@link ObjectReferences }
   *     
   */
  public ObjectReferences getAccountReferences() {
    return accountReferences;
  }

  /**
   * Sets the value of the accountReferences property.
   * 
   * @param value
   *     allowed object is
   *     {@link ObjectReferences }
   *     
   */
  public void setAccountReferences(ObjectReferences value) {
      this.accountReferences = value;
  }
  
  /**
   * Gets the value of the transactionReferences property.
   * 
   * @return
   *     possible object is
   *     {@link ObjectReferences }
   *     
   */
  public ObjectReferences getTransactionReferences() {
    return transactionReferences;
  }

  /**
   * Sets the value of the transactionReferences property.
   * 
   * @param transactionReferences
   *     allowed object is
   *     {@link ObjectReferences }
   *     
   */
  public void setTransactionReferences(ObjectReferences transactionReferences) {
      this.transactionReferences = transactionReferences;
  }

  /**
   * Gets the value of the partyReferences property.
   *
   * @return possible object is
   *     {@link ObjectReferences }
   *
   */
  public ObjectReferences getPartyReferences() {
      return partyReferences;
  }

  /**
   * Sets the value of the partyReferences property.
   *
   * @param value
   *     allowed object is
   *     {@link ObjectReferences }
   *
   */
  public void setPartyReferences(ObjectReferences value) {
      this.partyReferences = value;
  }
}
