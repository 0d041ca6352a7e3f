package com.ibm.cf.dao.object.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PaymentInstrumentsRelationships complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "paymentInstrumentsRelationships" })
public class PaymentInstrumentsRelationships 
{
   
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

   // This list stays null until it is set or the first add, so readers must allow for null; an
   // empty list and null are different.
   @XmlElement(name = "PaymentInstrumentsRelationship", required = true)
   protected List<PaymentInstrumentsRelationship> paymentInstrumentsRelationships;

   /**
    * Gets the value of the paymentInstrumentsRelationships property.
    * 
    * This accessor method returns a reference to the live list,
    * not a snapshot, or null if no list has been set yet.
    * 
    * <p>
    * Objects of the following type(s) are allowed in the list
    * {@link PaymentInstrumentsRelationship }
    * 
    * 
    */
   public List<PaymentInstrumentsRelationship> getPaymentInstrumentsRelationships()
   {
      // Returns the live list itself, which may be null, so changes made to it go straight into
      // this object.
      return this.paymentInstrumentsRelationships;
   }


   /**
    * Replaces the list of relationships.
    * 
    * @param paymentInstrumentRelationships
    *     the new list of relationships
    */
   public void setPaymentInstrumentsRelationships(List<PaymentInstrumentsRelationship> paymentInstrumentRelationships)
   {
      // Keeps the caller's list itself, not a copy, so later changes by the caller show here.
      this.paymentInstrumentsRelationships = paymentInstrumentRelationships;
   }

   // The list is created on the first add. Null entries and duplicates are added without any
   // check.
   public void addPaymentInstrumentsRelationships(PaymentInstrumentsRelationship pir)
   {
      if (this.paymentInstrumentsRelationships == null)
         this.paymentInstrumentsRelationships = new ArrayList<PaymentInstrumentsRelationship>();
      
      this.paymentInstrumentsRelationships.add(pir);
   }
   
}
