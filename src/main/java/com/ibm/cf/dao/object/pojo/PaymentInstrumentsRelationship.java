package com.ibm.cf.dao.object.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.annotations.VariableValue;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PaymentInstrumentsRelationship Payment Instrument Relationship.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "paymentInstrumentId",
    "objectId",
    "relationshipType",
    "source"
})
public class PaymentInstrumentsRelationship 
{
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";


   /**
    * 
    * Indicator for this relationship being a source. Source can not be null. 
    * 
    */
   @XmlElement(name = "source")
   private boolean source;
   
   // Being a primitive, source is false when never set and is never null.
   public boolean isSource()
   {
      return source;
   }


   public void setSource(boolean value)
   {
      this.source = value;
   }

   // Fields are placed after the source accessors, but the XML element order is set by propOrder,
   // not by where they appear in the class.
   @VariableValue
   @XmlElement(name = "PaymentInstrumentId")
   protected Long paymentInstrumentId;

   // With no name given, the XML element is named objectId, not ObjectId.
   @VariableValue
   @XmlElement(required = true)
   protected Long objectId;
   
   @XmlElement(name = "RelationshipType", required = true)
   protected Stereotype   relationshipType;
   
   /**
    * Gets the value of the paymentInstrumentId property.
    * 
    * @return
    *     possible object is
    *     {@link Long }
    *     
    */
   @JsonSerialize(using = CFIdSerializer.class)
   public Long getPaymentInstrumentId()
   {
      return this.paymentInstrumentId;
   }


   /**
    * Sets the value of the paymentInstrumentId property.
    * 
    * @param value
    *     allowed object is
    *     {@link Long }
    *     
    */
   @JsonDeserialize(using = CFIdDeserializer.class)
   public void setPaymentInstrumentId(Long value)
   {
      this.paymentInstrumentId = value;
   }


   /**
    * Gets the value of the objectId property.
    * 
    * @return
    *     possible object is
    *     {@link Long }
    *     
    */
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
   @JsonDeserialize(using = CFIdDeserializer.class)
   public void setObjectId(Long value)
   {
      this.objectId = value;
   }


   /**
    * Gets the value of the relationshipType property.
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getRelationshipType()
   {
      // A null stereotype gives a null string here instead of throwing.
      return (this.relationshipType == null) ? null : this.relationshipType.getValue();
   }

   /**
    * Gets the relationshipType property as a stereotype.
    * 
    * @return
    *     possible object is
    *     {@link Stereotype }
    *     
    */
   @JsonProperty(value = "relationshipType")
   public Stereotype getRelationshipTypeStereotype()
   {
      // JSON writes relationshipType as the full Stereotype through this getter.
      return this.relationshipType;
   }

   /**
    * Sets the value of the relationshipType property.
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
   public void setRelationshipType(String value)
   {
      // A null value leaves the current type as it is, so once set, it cannot be cleared through
      // this setter. Each non-null value builds a new PAYMENT_INSTRUMENT_RELATIONSHIP_TYPE
      // stereotype.
      if (value != null)
      {
         Stereotype st = new Stereotype(StereotypeLookupType.PAYMENT_INSTRUMENT_RELATIONSHIP_TYPE);
         st.setValue(value);
         this.relationshipType = st;
      }
   }

}
