package com.ibm.cf.dao.object.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFBigDecimalSerializer;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.common.util.CFDateDeserializer;
import com.ibm.cf.common.util.CFDateSerializer;
import com.ibm.cf.dao.annotations.VariableValue;
import com.ibm.cf.dao.common.pojo.CFObject;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import java.math.BigDecimal;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PaymentInstrument Payment Instrument.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "id",
    "objectId",
    "transaction",
    "accountNumber",
    "routingCode",
    "instrumentNumber",
    "account",
    "timestamp",
    "image",
    "organizationName",
    "value",
    "currency",
    "date",
    "payline",
    "memoline",
    "isCrossed",
    "originCode",
    "paymentInstrumentType",
    "rejections",
    "paymentInstrumentsRelationships"
})
@XmlRootElement(name = "PaymentInstrument")
public class PaymentInstrument extends CFObject
{

   // JAXB maps fields only (XmlAccessType.FIELD), so this static constant is not written to XML.
   public static final String  COPYRIGHT      = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

   // Fields marked VariableValue here are id, objectId and timestamp.
   @VariableValue
   @XmlElement(name = "Id")
   private Long                id;

   @VariableValue
   @XmlElement(name = "ObjectId")
   private Long                objectId;

   @XmlElement(name = "Transaction")
   private ObjectRef           transaction;

   @XmlElement(name = "AccountNumber")
   private String              accountNumber;;

   @XmlElement(name = "RoutingCode")
   private String              routingCode;

   @XmlElement(name = "InstrumentNumber")
   private String              instrumentNumber;

   @XmlElement(name = "Account")
   private ObjectRef           account;

   // Kept as a String, not a Date, so its text passes through without being parsed or formatted.
   @VariableValue
   @XmlElement(name = "Timestamp")
   private String              timestamp;

   // The array is stored and returned as given, so the caller and this object share it, and a
   // change made on either side shows on the other.
   @XmlElement(name = "Image")
   private byte[]              image;

   @XmlElement(name = "OrganizationName")
   private String              organizationName;

   // The JSON form comes from CFBigDecimalSerializer on the getter and is left out when null; XML
   // uses JAXB's default BigDecimal mapping.
   @XmlElement(name = "Value")
   private BigDecimal          value;

   // Starts as an empty CURRENCY_TYPE stereotype so the currency getter and setter can go through
   // it without a null check. Setting this field to null, whether directly or through JAXB, would
   // make both of them throw.
   @XmlElement(name = "Currency")
   private Stereotype          currency       = new Stereotype(
         StereotypeLookupType.CURRENCY_TYPE);

   @XmlElement(name = "Date")
   private Date                date;

   @XmlElement(name = "Payline")
   private String              payline;

   @XmlElement(name = "Memoline")
   private String              memoline;

   @XmlElement(name = "IsCrossed")
   private Boolean             isCrossed;;

   @XmlElement(name = "OriginCode")
   private String              originCode;;

   @XmlElement(name = "PaymentInstrumentType")
   private Stereotype          paymentInstrumentType;

   @XmlElement(name = "Rejections")
   private Rejections          rejections;

   @XmlElement(name = "PaymentInstrumentsRelationships")
   private PaymentInstrumentsRelationships paymentInstrumentsRelationships;


   /**
    * Gets the value of the id property.
    * 
    * @return
    *     possible object is
    *     {@link Long }
    *     
    */
   @JsonProperty(value = "id")
   @JsonSerialize(using = CFIdSerializer.class)
   public Long getId()
   {
      return this.id;
   }


   /**
    * Sets the value of the id property.
    * 
    * @param value
    *     allowed object is
    *     {@link Long }
    *     
    */
   @JsonProperty(value = "id")
   @JsonDeserialize(using = CFIdDeserializer.class)
   public void setId(Long value)
   {
      this.id = value;
   }


   /**
    * Gets the value of the objectId property.
    * 
    * @return
    *     possible object is
    *     {@link Long }
    *     
    */
   @JsonProperty(value = "objectId")
   @JsonSerialize(using = CFIdSerializer.class)
   public Long getObjectId()
   {
      return this.objectId;
   }


   /**
    * Sets the value of the objectId property.
    * 
    * @param value
    *     allowed object is
    *     {@link Long }
    *     
    */
   @JsonProperty(value = "objectId")
   @JsonDeserialize(using = CFIdDeserializer.class)
   public void setObjectId(Long value)
   {
      this.objectId = value;
   }


   /**
    * Gets the value of the transaction property.
    * 
    * @return
    *     possible object is
    *     {@link ObjectRef }
    *     
    */
   public ObjectRef getTransaction()
   {
      return this.transaction;
   }


   /**
    * Sets the value of the transaction property.
    * 
    * @param value
    *     allowed object is
    *     {@link ObjectRef }
    *     
    */
   public void setTransaction(ObjectRef value)
   {
      this.transaction = value;
   }


   /**
    * Gets the value of the accountNumber property.
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getAccountNumber()
   {
      return this.accountNumber;
   }


   /**
    * Sets the value of the accountNumber property.
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setAccountNumber(String value)
   {
      this.accountNumber = value;
   }


   /**
    * Gets the value of the routingCode property.
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getRoutingCode()
   {
      return this.routingCode;
   }


   /**
    * Sets the value of the routingCode property.
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setRoutingCode(String value)
   {
      this.routingCode = value;
   }


   /**
    * Gets the value of the instrumentNumber property.
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getInstrumentNumber()
   {
      return this.instrumentNumber;
   }


   /**
    * Sets the value of the instrumentNumber property.
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setInstrumentNumber(String value)
   {
      this.instrumentNumber = value;
   }


   /**
    * Gets the value of the account property.
    * 
    * @return
    *     possible object is
    *     {@link ObjectRef }
    *     
    */
   public ObjectRef getAccount()
   {
      return this.account;
   }


   /**
    * Sets the value of the account property.
    * 
    * @param value
    *     allowed object is
    *     {@link ObjectRef }
    *     
    */
   public void setAccount(ObjectRef value)
   {
      this.account = value;
   }


   /**
    * Gets the value of the timestamp property.
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getTimestamp()
   {
      return this.timestamp;
   }


   /**
    * Sets the value of the timestamp property.
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setTimestamp(String value)
   {
      this.timestamp = value;
   }


   /**
    * Gets the value of the image property.
    * 
    * @return
    *     possible object is
    *     byte[]
    */
   public byte[] getImage()
   {
      return this.image;
   }


   /**
    * Sets the value of the image property.
    * 
    * @param value
    *     allowed object is
    *     byte[]
    */
   public void setImage(byte[] value)
   {
      this.image = value;
   }


   /**
    * Gets the value of the organizationName property.
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getOrganizationName()
   {
      return this.organizationName;
   }


   /**
    * Sets the value of the organizationName property.
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setOrganizationName(String value)
   {
      this.organizationName = value;
   }


   /**
    * Sets the value of the value property.
    *
    * @param value
    *     allowed object is
    *     {@link BigDecimal }
    */
   public void setValue(BigDecimal value)
   {
      this.value = value;
   }


   /**
    * Gets the value of the value property.
    * 
    * @return
    *     possible object is
    *     {@link BigDecimal }
    *     
    */
   @JsonSerialize(using = CFBigDecimalSerializer.class)
   @JsonInclude(value = JsonInclude.Include.NON_NULL)
   public BigDecimal getValue()
   {
      return this.value;
   }


   /**
    * Gets the value of the currency property.
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getCurrency()
   {
      // Returns the wrapped string only; the lookup type stays CURRENCY_TYPE for the life of the
      // object.
      return this.currency.getValue();
   }


   /**
    * Sets the value of the currency property.
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
   public void setCurrency(String value) 
   {
      // Changes the existing stereotype in place, so a null value is stored as a null value in it,
      // which is unlike setPaymentInstrumentType, where null is ignored.
      this.currency.setValue(value);
   }


   /**
    * Gets the value of the date property.
    * 
    * @return
    *     possible object is
    *     {@link Date }
    *     
    */
   @JsonInclude(value = JsonInclude.Include.NON_NULL)
   @JsonSerialize(using = CFDateSerializer.class)
   public Date getDate() 
   {
      return this.date;
   }


   /**
    * Sets the value of the date property.
    * 
    * @param value
    *     allowed object is
    *     {@link Date }
    *     
    */
   @JsonDeserialize(using = CFDateDeserializer.class)
   public void setDate(Date value)
   {
      this.date = value;
   }


   /**
    * Gets the value of the payline property.
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getPayline()
   {
      return this.payline;
   }


   /**
    * Sets the value of the payline property.
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setPayline(String value)
   {
      this.payline = value;
   }


   /**
    * Gets the value of the memoline property.
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getMemoline()
   {
      return this.memoline;
   }


   /**
    * Sets the value of the memoline property.
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setMemoline(String value)
   {
      this.memoline = value;
   }

   /**
    * Gets the value of the isCrossed property.
    * 
    * @return
    *     possible object is
    *     {@link Boolean }
    *     
    */
   public Boolean isCrossed()
   {
      return this.isCrossed;
   }


   /**
    * Sets the value of the isCrossed property.
    * 
    * @param value
    *     allowed object is
    *     {@link Boolean }
    *     
    */
   public void setCrossed(Boolean value)
   {
      this.isCrossed = value;
   }


   /**
    * Gets the value of the originCode property.
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getOriginCode()
   {
      return this.originCode;
   }


   /**
    * Sets the value of the originCode property.
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setOriginCode(String value)
   {
      this.originCode = value;
   }


   /**
    * Gets the value of the paymentInstrumentType property.
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getPaymentInstrumentType()
   {
      // A null stereotype gives a null string here, so callers never see an exception when no type
      // was ever set.
      return (this.paymentInstrumentType == null) ? null : this.paymentInstrumentType.getValue();
   }
   
   /**
    * Gets the paymentInstrumentType property as a stereotype.
    * 
    * @return
    *     possible object is
    *     {@link Stereotype }
    *     
    */
   @JsonProperty(value = "paymentInstrumentType")
   public Stereotype getPaymentInstrumentTypeStereotype()
   {
      // Jackson writes the paymentInstrumentType JSON property from this getter, so JSON output
      // carries the whole Stereotype object, while the String getter serves Java callers.
      return this.paymentInstrumentType;
   }

   /**
    * Sets the value of the paymentInstrumentType property.
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
   public void setPaymentInstrumentType(String value)
   {
      // A null value is ignored rather than clearing the type, so once set, the type cannot be
      // reset to null through this setter. A fresh Stereotype is built on each call instead of
      // reusing the old one, so a Stereotype object taken earlier from
      // getPaymentInstrumentTypeStereotype is not changed by a later set.
      if (value != null)
      {
         Stereotype st = new Stereotype(StereotypeLookupType.PAYMENT_INSTRUMENT_TYPE);
         st.setValue(value);
         this.paymentInstrumentType = st;
      }

   }


   /**
    * Gets the value of the rejections property.
    * 
    * @return
    *     possible object is
    *     {@link Rejections }
    *     
    */
   public Rejections getRejections()
   {
      return this.rejections;
   }


   /**
    * Sets the value of the rejections property.
    * 
    * @param value
    *     allowed object is
    *     {@link Rejections }
    *     
    */
   public void setRejections(Rejections value)
   {
      this.rejections = value;
   }


   /**
    * Gets the value of the paymentInstrumentsRelationships property.
    * 
    * @return
    *     possible object is
    *     {@link PaymentInstrumentsRelationships }
    *     
    */
   public PaymentInstrumentsRelationships getPaymentInstrumentsRelationships()
   {
      return this.paymentInstrumentsRelationships;
   }


   /**
    * Sets the value of the paymentInstrumentsRelationships property.
    * 
    * @param value
    *     allowed object is
    *     {@link PaymentInstrumentsRelationships }
    *     
    */
   public void setPaymentInstrumentsRelationships(PaymentInstrumentsRelationships value)
   {
      this.paymentInstrumentsRelationships = value;
   }

}
