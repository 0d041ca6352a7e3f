package com.ibm.cf.dao.account.pojo;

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
import com.ibm.cf.dao.common.pojo.CFObject;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A card of an account
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "id",
    "cardNumber",
    "name",
    "description",
    "type",
    "expirationDate",
    "timestamp",
    "accounts",
    "transactions"
})
@XmlRootElement(name = "Card")
public class Card extends CFObject {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

    @VariableValue
    @XmlElement(name = "Id")
    private Long id;
    @VariableValue
    @XmlElement(name = "CardNumber", required = true)
    private String cardNumber;
    @XmlElement(name = "Name", required = true)
    private String name;
    @XmlElement(name = "Description", required = true)
    private String description;
    // Created eagerly with CARD_TYPE so getType and setType can dereference it without a null
    // check.
    @XmlElement(name = "Type", required = true)
    private Stereotype type= new Stereotype(StereotypeLookupType.CARD_TYPE);
    // XML carries the expiration date as yyyy-MM-dd, so any time of day is dropped on marshalling,
    // e.g. a date at 15:30 on 2 March writes as the 2 March day only.
    @XmlJavaTypeAdapter(DateFormatterAdapter.class)
    @XmlElement(name = "ExpirationDate", required = true)
    private Date expirationDate;
    @VariableValue
    @XmlElement(name = "TimeStamp", required = true)
    private String timestamp;
    // The range bounds are not part of the XML; they are filled only from a DateRange passed to
    // setTimestamp.
    @XmlTransient
    protected String timestampMinimum;
    @XmlTransient
    protected String timestampMaximum;
    @VariableValue
    @XmlElement(name="Accounts")
    protected List<ObjectRef> accounts;
    @VariableValue
    @XmlElement(name="Transactions")
    protected List<ObjectRef> transactions;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    @JsonSerialize(using=CFIdSerializer.class)
    public Long getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    @JsonDeserialize(using=CFIdDeserializer.class)
    public void setId(Long value) {
        this.id = value;
    }
    
    /**
     * Gets the value of the cardNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Sets the value of the cardNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCardNumber(String value) {
        this.cardNumber = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        // Never throws on a new Card because type is initialised at construction, but returns null
        // until a value is set.
        return type.getValue();
    }

    // JSON output writes the whole Stereotype under "type" rather than the string from getType.
    @JsonProperty("type")
    public Stereotype getTypeStereotype() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    @JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
    public void setType(String value) {
        // Updates the value inside the existing CARD_TYPE stereotype; a null value is stored as
        // given.
        this.type.setValue(value);
    }

    /**
     * Gets the value of the expirationDate property.
     * 
     * @return
     *     possible object is
     *     {@link Date }
     *     
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonSerialize(using=CFDateSerializer.class)
    public Date getExpirationDate() {
        return expirationDate;
    }

    /**
     * Sets the value of the expirationDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    @JsonDeserialize(using=CFDateDeserializer.class)
    public void setExpirationDate(Date value) {
        this.expirationDate = value;
    }

    /**
     * Gets the value of the timestamp property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Sets the value of the timestamp property, or the timestamp range
     * bounds when a {@link DateRange} is given.
     * 
     * @param value
     *     allowed object is
     *     {@link String } or {@link DateRange }
     *     
     */
    @JsonDeserialize(using=CFTimestampDeserializer.class)
    public void setTimestamp(Object value) {
        // A String sets the exact timestamp; a DateRange sets only the minimum and maximum bounds
        // and leaves timestamp as it was. Null and other types are ignored.
        if(value!=null){
            if (value instanceof String)
                this.timestamp = (String)value;
            if(value instanceof DateRange){
                this.timestampMinimum = ((DateRange) value).getMinimum();
                this.timestampMaximum = ((DateRange) value).getMaximum();
            }
        }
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
    
    // Returns the live list, or null until addAccount is first called.
    public List<ObjectRef> getAccounts() {
        return this.accounts;
    }
    
    /**
     * Adds a single item to the List of accounts
     * @param ref the item to be added
     */
    public void addAccount(ObjectRef ref) {
        // Lazily creates the list so the first add on a new Card works.
        if(this.accounts == null) {
            this.accounts = new ArrayList<ObjectRef>();
        }
        this.accounts.add(ref);
    }
    
    public List<ObjectRef> getTransactions() {
        return this.transactions;
    }

    /**
     * Adds a single item to the List of transactions
     * @param ref the item to be added
     */
    public void addTransaction(ObjectRef ref) {
        // Lazily creates the list so the first add on a new Card works.
        if(this.transactions == null) {
            this.transactions = new ArrayList<ObjectRef>();
        }
        this.transactions.add(ref);
    }
}
