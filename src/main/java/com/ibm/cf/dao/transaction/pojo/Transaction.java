package com.ibm.cf.dao.transaction.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFBigDecimalSerializer;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStereotypeDeserializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.common.util.CFTimestampDeserializer;
import com.ibm.cf.common.util.DateRange;
import com.ibm.cf.dao.account.pojo.Card;
import com.ibm.cf.dao.annotations.VariableValue;
import com.ibm.cf.dao.common.pojo.AccountReferences;
import com.ibm.cf.dao.common.pojo.Annotations;
import com.ibm.cf.dao.common.pojo.CFObject;
import com.ibm.cf.dao.common.pojo.FolioReferences;
import com.ibm.cf.dao.common.pojo.FraudAssessments;
import com.ibm.cf.dao.common.pojo.GroupReferences;
import com.ibm.cf.dao.common.pojo.Locations;
import com.ibm.cf.dao.common.pojo.ObjectReferences;
import com.ibm.cf.dao.common.pojo.Properties;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.common.pojo.ValueAssessments;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Transaction complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"id", "remoteKey", "remoteSystemId", "businessTimestamp", "submissionTimestamp", "completionTimestamp",
                                 "currencyValue", "normalizedValue", "currency", "transactionType", "transactionStatus", "transactionReference",
                                 "description", "card", "pastConfirmedFraud", "pastSuspectedFraud", "timestamp", "channelType",
                                 "transactionRelationships", "transactionDispositions", "transactionRoles", "relatedEvents", "physicalObjectRoles",
                                 "accountReferences", "fraudAssessments", "properties", "valueAssessments", "locations", "annotations",
                                 "folioReferences", "groupReferences"})
@XmlRootElement(name = "Transaction")
public class Transaction extends CFObject
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor 2013, 2015  All Rights Reserved"
                                          + "\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with"
                                          + "\nExample Vendor.\n\n";

    // Both the Id element name here and the propOrder entry id refer to this field, since field
    // access is used.
    @XmlElement(name = "Id", required = true)
    @VariableValue
    private Long                   id;

    @XmlElement(name = "RemoteKey", required = true)
    private String                 remoteKey;

    @XmlElement
    private Long                   remoteSystemId;

    // This holds a single value. A date range given to the setter goes into the minimum and
    // maximum fields instead.
    @XmlElement(name = "BusinessTimestamp", required = true)
    private String                 businessTimestamp;

    /*
     * The timestamp when the transaction was entered into the source system or submitted by the source system.
     */
    @XmlElement(name = "SubmissionTimestamp", required = true)
    private String                 submissionTimestamp;

    /*
     * The timestamp when the transaction was completed or processed by the source system or transaction channel.
     */
    @XmlElement(name = "CompletionTimestamp", required = true)
    private String                 completionTimestamp;

    @XmlElement(name = "CurrencyValue", required = true)
    private BigDecimal             currencyValue;

    /*
     * A value to indicate the relative value of the transaction when compared to all other transactions.
     */
    @XmlElement(name = "NormalizedValue", required = true)
    private BigDecimal             normalizedValue;

    /*
     * A constant which represents the type of currency used in the transaction.
     */
    @XmlElement(name = "Currency", required = true)
    private Stereotype             currency;

    // This is built eagerly with the transaction-type lookup, so getTransactionType and
    // setTransactionType never see a null field unless it is replaced.
    @XmlElement(name = "TransactionType", required = true)
    private Stereotype             transactionType = new Stereotype(StereotypeLookupType.TRANSACTION_TYPE);

    @XmlElement(name = "TransactionStatus", required = true)
    private Stereotype             transactionStatus;

    @XmlElement(name = "TransactionReference", required = true)
    private String                 transactionReference;

    @XmlElement(name = "Description", required = true)
    private String                 description;

    /*
     * Used by a transaction to preserve card details. The Card was used to authorize the transaction.
     */
    @XmlElement(name = "Card", required = true)
    private Card                   card;

    @XmlElement(name = "pastConfirmedFraud")
    private Boolean                pastConfirmedFraud;

    @XmlElement(name = "pastSuspectedFraud")
    private Boolean                pastSuspectedFraud;

    /*
     * When this update took effect in the source-of-record system.
     */
    @XmlElement(name = "Timestamp", required = true)
    @VariableValue
    private String                 timestamp;

    // The XML element and the JSON property are both named Channel, while the Java accessors say
    // channelType.
    @XmlElement(name = "Channel", required = true)
    private Stereotype             channelType;

    /*
     * Relationships between this Transaction and other objects.
     */
    @XmlElement(name = "TransactionRelationships", required = true)
    private ObjectReferences       transactionRelationships;

    /*
     * Dispositions for this transaction, including the status and references to the decision objects.
     */
    @XmlElement(name = "TransactionDispositions", required = true)
    private TransactionDispositions transactionDispositions;

    /*
     * A reference to a Party ID and the role they played within this transaction.
     */
    @XmlElement(name = "TransactionRoles", required = true)
    private ObjectReferences       transactionRoles;

    /*
     * A collection of references to Event objects.
     */
    @XmlElement(name = "RelatedEvents")
    private ObjectReferences       relatedEvents;

    /*
     * A collection of references to Physical Objects.
     */
    @XmlElement(name = "PhysicalObjectRoles")
    private ObjectReferences       physicalObjectRoles;

    /*
     * A collection of all accounts that this transaction affected. This section is valid only when the transaction is
     * fully reconciled.
     */
    @XmlElement(name = "AccountReferences", required = true)
    private AccountReferences      accountReferences;

    /*
     * Fraud assessments by a single engine.
     */
    @XmlElement(name = "FraudAssessments", required = true)
    private FraudAssessments       fraudAssessments;

    /*
     * Used in reconciled and unreconciled object to store additional information from a model.
     */
    @XmlElement(name = "Properties", required = true)
    private Properties             properties;

    @XmlElement(name = "ValueAssessments", required = true)
    protected ValueAssessments     valueAssessments;

    @XmlElement(name = "Locations")
    protected Locations            locations;

    @XmlElement(name = "Annotations")
    protected Annotations          annotations;

    /*
     * Document references represent documents that have been scanned or stored within the system to be retrieved later.
     */
    @XmlElement(name = "FolioReferences")
    private FolioReferences        folioReferences;

    @XmlElement(name = "GroupReferences")
    @VariableValue
    protected GroupReferences      groupReferences;

    /*
     * Support for Date Ranges
     */
    @XmlTransient
    protected String               businessTimestampMinimum;
    @XmlTransient
    protected String               businessTimestampMaximum;
    @XmlTransient
    private String                 submissionTimestampMinimum;
    @XmlTransient
    private String                 submissionTimestampMaximum;
    @XmlTransient
    private String                 completionTimestampMinimum;
    @XmlTransient
    private String                 completionTimestampMaximum;
    @XmlTransient
    protected String               timestampMinimum;
    @XmlTransient
    protected String               timestampMaximum;

    /**
     * Gets the value of the id property.
     */
    @JsonSerialize(using = CFIdSerializer.class)
    public Long getId()
    {
        // The JSON form goes through CFIdSerializer and not default Long handling.
        return id;
    }

    /**
     * Sets the value of the id property.
     */
    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setId(Long value)
    {
        this.id = value;
    }

    /**
     * Gets the value of the businessTimestamp property.
     */
    public String getBusinessTimestamp()
    {
        return businessTimestamp;
    }

    /**
     * Sets the value of the businessTimestamp property.
     */
    @JsonDeserialize(using = CFTimestampDeserializer.class)
    public void setBusinessTimestamp(Object value)
    {
        // Null is ignored, so an existing timestamp or range cannot be cleared through this
        // setter.
        if (value != null)
        {
            // A String sets the exact timestamp and leaves any range bounds untouched.
            if (value instanceof String)
            {
                this.businessTimestamp = (String) value;
            }
            // A DateRange sets only the bounds and leaves the exact timestamp as it was. Any other
            // type is silently ignored.
            if (value instanceof DateRange)
            {
                this.businessTimestampMinimum = ((DateRange) value).getMinimum();
                this.businessTimestampMaximum = ((DateRange) value).getMaximum();
            }
        }
    }

    /**
     * Gets the value of the submissionTimestamp property.
     * 
     * @return possible object is {@link String }
     */
    public String getSubmissionTimestamp() {
        return submissionTimestamp;
    }

    /**
     * Sets the value of the submissionTimestamp property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setSubmissionTimestamp(String value) {
        this.submissionTimestamp = value;
    }

    /**
     * Gets the value of the completionTimestamp property.
     * 
     * @return possible object is {@link String }
     */
    public String getCompletionTimestamp() {
        return completionTimestamp;
    }

    /**
     * Sets the value of the completionTimestamp property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setCompletionTimestamp(String value) {
        this.completionTimestamp = value;
    }

    /**
     * Gets the value of the currencyValue property.
     * 
     * @return possible object is {@link BigDecimal }
     */
    @JsonSerialize(using = CFBigDecimalSerializer.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public BigDecimal getCurrencyValue()
    {
        return currencyValue;
    }

    /**
     * Sets the value of the currencyValue property.
     * 
     * @param value
     *            allowed object is {@link BigDecimal }
     */
    public void setCurrencyValue(BigDecimal value)
    {
        this.currencyValue = value;
    }

    /**
     * Gets the value of the normalizedValue property.
     * 
     * @return possible object is {@link BigDecimal }
     */
    @JsonSerialize(using = CFBigDecimalSerializer.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public BigDecimal getNormalizedValue() {
        return normalizedValue;
    }

    /**
     * Sets the value of the normalizedValue property.
     * 
     * @param value
     *            allowed object is {@link BigDecimal }
     */
    public void setNormalizedValue(BigDecimal value)
    {
        this.normalizedValue = value;
    }

    /**
     *
     * @return value of the stereotype as a String
     */
    @JsonIgnore
    public String getCurrency()
    {
        // For JSON the Stereotype form is emitted through getCurrencyStereotype. This String view
        // is hidden from JSON.
        return currency == null ? null : currency.getValue();
    }

    /**
     *
     * @return the stereotype being used by this transaction object
     */
    @JsonProperty("currency")
    public Stereotype getCurrencyStereotype()
    {
        return currency;
    }

    /**
     * 
     * @param input the value of the stereotype
     */
    @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
    public void setCurrency(String input)
    {
        // Each non-null value builds a new Stereotype with the currency lookup, replacing any
        // earlier one. Null clears the field.
        if (input != null) {
            Stereotype st = new Stereotype(StereotypeLookupType.CURRENCY_TYPE);
            st.setValue(input);
            currency = st;
        }
        else {
            currency = null;
        }
    }

    /**
     * Gets the value of the transactionType property.
     * 
     * @return possible object is {@link String }
     */
    public String getTransactionType() {
        // This throws NullPointerException only if the field has been set to null, which no shown
        // method does.
        return transactionType.getValue();
    }

    /**
     * Sets the value of the transactionType property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
    public void setTransactionType(String value) {
        // This changes the existing Stereotype in place, so a reference taken earlier from
        // getTransactionTypeStereotype sees the new value.
        transactionType.setValue(value);
    }

    /**
     * If viewing this Transaction as JSON, the stereotype object is returned instead of the stereotype value when this
     * method is called.
     *
     * @return the stereotype object
     */
    @JsonProperty("transactionType")
    public Stereotype getTransactionTypeStereotype() {
        return transactionType;
    }
 
  @JsonIgnore
    public String getTransactionStatus()
    {
      // This is the null-safe String view. The JSON property transactionStatus is carried by the
      // Stereotype getter and setter instead.
      return transactionStatus == null ? null : transactionStatus.getValue();
    }

    @JsonProperty("transactionStatus")
    public Stereotype getTransactionStatusStereotype()
    {
        return transactionStatus;
    }

    /**
     * Sets the value of the transactionStatus property.
     * 
     * @param value
     *            allowed object is {@link Stereotype }
     */
    @JsonProperty("transactionStatus")
    @JsonDeserialize(using = CFStereotypeToStereotypeDeserializer.class)
    public void setTransactionStatus(Stereotype value)
    {
        // The Stereotype is stored as given, with no lookup type applied, unlike setCurrency.
        this.transactionStatus = value;
    }

    /**
     * Gets the value of the transactionReference property.
     * 
     * @return possible object is {@link String }
     */
    public String getTransactionReference() {
        return transactionReference;
    }

    /**
     * Sets the value of the transactionReference property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setTransactionReference(String value) {
        this.transactionReference = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return possible object is {@link String }
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the card property.
     * 
     * @return possible object is {@link Card }
     */
    public Card getCard()
    {
        return card;
    }

    /**
     * Sets the value of the card property.
     * 
     * @param value
     *            allowed object is {@link Card }
     */
    public void setCard(Card value)
    {
        this.card = value;
    }

    // This returns the boxed field, so null means no indication was given. Unboxing it directly
    // would throw NullPointerException.
    public Boolean isPastConfirmedFraud()
    {
        return pastConfirmedFraud;
    }

    /**
     * Sets the pastConfirmedFraud parameter. A true pastConfirmedFraud value indicates that the account owner has
     * indicated that the transaction should be considered as fraud. A false pastConfirmedFraud value indicates that the
     * account owner has indicated that the transaction should not be considered as fraud.
     * 
     * @param value
     */
    public void setPastConfirmedFraud(Boolean value)
    {
        this.pastConfirmedFraud = value;
    }

    public Boolean isPastSuspectedFraud()
    {
        return pastSuspectedFraud;
    }

    /**
     * Sets the pastSuspectedFraud parameter. A true value indicates that the account owner has indicated that the
     * transaction is suspected of being fraud. A false value indicates that the account owner has indicated that the
     * transaction is not suspected of being fraud. Getting a null value indicates that the account owner has not
     * indicated whether the transaction is suspected of being fraud.
     * 
     * @param value
     */
    public void setPastSuspectedFraud(Boolean value)
    {
        this.pastSuspectedFraud = value;
    }

    /**
     * Gets the value of the timestamp property.
     * 
     * @return possible object is {@link String }
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Sets the value of the timestamp property, or its range bounds when given a {@link DateRange }.
     * 
     * @param value
     *            allowed object is {@link String } or {@link DateRange }
     */
    @JsonDeserialize(using = CFTimestampDeserializer.class)
    public void setTimestamp(Object value) {
        // The same rules as setBusinessTimestamp apply: null does nothing, a String sets the
        // value, a DateRange sets only the bounds, and any other type is ignored.
        if (value != null)
        {
            if (value instanceof String)
            {
                this.timestamp = (String) value;
            }
            if (value instanceof DateRange)
            {
                this.timestampMinimum = ((DateRange) value).getMinimum();
                this.timestampMaximum = ((DateRange) value).getMaximum();
            }
        }
    }

    public void setTransactionRelationships(
            ObjectReferences value)
    {
        this.transactionRelationships = value;
    }

    public void setTransactionDispositions(
            TransactionDispositions value)
    {
        this.transactionDispositions = value;
    }

    /**
     * Gets the value of the TransactionRelationships property.
     * 
     * @return possible object is {@link ObjectReferences }
     */
    public ObjectReferences getTransactionRelationships()
    {
        return transactionRelationships;
    }

    /**
     * Gets the value of the TransactionDispositions property.
     * 
     * @return possible object is {@link TransactionDispositions }
     */
    public TransactionDispositions getTransactionDispositions()
    {
        return transactionDispositions;
    }

    /**
     * Gets the value of the TransactionRoles property.
     * 
     * @return possible object is {@link ObjectReferences }
     */
    public ObjectReferences getTransactionRoles()
    {
        return transactionRoles;
    }

    /**
     * Sets the value of the TransactionRoles property.
     * 
     * @param value
     *            possible object is {@link ObjectReferences }
     */
    public void setTransactionRoles(ObjectReferences value)
    {
        this.transactionRoles = value;
    }

    /**
     * Gets the value of the Events property.
     * 
     * @return possible object is {@link ObjectReferences }
     */
    public ObjectReferences getRelatedEvents()
    {
        return relatedEvents;
    }

    /**
     * Sets the value of the Events property.
     * 
     * @param value
     *            possible object is {@link ObjectReferences }
     */
    public void setRelatedEvents(ObjectReferences value)
    {
        this.relatedEvents = value;
    }

    /**
     * Gets the value of the PhysicalObjects property.
     * 
     * @return possible object is {@link ObjectReferences }
     */
    public ObjectReferences getPhysicalObjectRoles()
    {
        return physicalObjectRoles;
    }

    /**
     * sets the value of the PhysicalObjects property.
     * 
     * @param physicalObjectRoles
     *            possible object is {@link ObjectReferences }
     */
    public void setPhysicalObjectRoles(ObjectReferences physicalObjectRoles)
    {
        this.physicalObjectRoles = physicalObjectRoles;
    }

    /**
     * Gets the value of the accountReferences property.
     * 
     * @return possible object is {@link AccountReferences }
     */
    public AccountReferences getAccountReferences()
    {
        return accountReferences;
    }

    /**
     * Sets the value of the accountReferences property.
     * 
     * @param value
     *            allowed object is {@link AccountReferences }
     */
    public void setAccountReferences(AccountReferences value)
    {
        this.accountReferences = value;
    }

    /**
     * Gets the value of the fraudAssessment property.
     * 
     * @return possible object is {@link FraudAssessments }
     */
    public FraudAssessments getFraudAssessments()
    {
        return fraudAssessments;
    }

    /**
     * Sets the value of the fraudAssessment property.
     * 
     * @param value
     *            allowed object is {@link FraudAssessments }
     */
    public void setFraudAssessments(FraudAssessments value)
    {
        this.fraudAssessments = value;
    }

    /**
     * Gets the value of the properties property.
     * 
     * @return possible object is {@link Properties }
     */
    public Properties getProperties()
    {
        return properties;
    }

    /**
     * Sets the value of the properties property.
     * 
     * @param value
     *            allowed object is {@link Properties }
     */
    public void setProperties(Properties value)
    {
        this.properties = value;
    }

    public String getRemoteKey()
    {
        return remoteKey;
    }

    public void setRemoteKey(String remoteKey)
    {
        this.remoteKey = remoteKey;
    }

    public ValueAssessments getValueAssessments() {
        return valueAssessments;
    }

    public void setValueAssessments(ValueAssessments value) {
        this.valueAssessments = value;
    }

    // NON_NULL leaves this property out of JSON when no remote system id is set.
    @JsonSerialize(using = CFIdSerializer.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Long getRemoteSystemId()
    {
        return remoteSystemId;
    }

    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setRemoteSystemId(Long remoteSystemId)
    {
        this.remoteSystemId = remoteSystemId;
    }

    // There is no JsonIgnore here, unlike getCurrency, so this String view may also appear in JSON
    // under the default name channelType next to Channel.
    public String getChannelType()
    {
        return channelType == null ? null : channelType.getValue();
    }

    // The setter and getter share the name Channel so that JSON input and output both use the
    // Stereotype form.
    @JsonProperty("Channel")
    @JsonDeserialize(using = CFStereotypeToStereotypeDeserializer.class)
    public void setChannelType(Stereotype value)
    {
        this.channelType = value;
    }

    @JsonProperty("Channel")
    public Stereotype getChannelTypeStereotype()
    {
        return channelType;
    }

    public Locations getLocations()
    {
        return locations;
    }

    public void setLocations(Locations value)
    {
        this.locations = value;
    }

    public Annotations getAnnotations()
    {
        return annotations;
    }

    public void setAnnotations(Annotations value)
    {
        this.annotations = value;
    }

    // These bound accessors let range criteria be read or set directly, without going through a
    // DateRange.
    public String getBusinessTimestampMinimum()
    {
        return businessTimestampMinimum;
    }

    public void setBusinessTimestampMinimum(String businessTimestampMinimum)
    {
        this.businessTimestampMinimum = businessTimestampMinimum;
    }

    public String getBusinessTimestampMaximum()
    {
        return businessTimestampMaximum;
    }

    public void setBusinessTimestampMaximum(String businessTimestampMaximum)
    {
        this.businessTimestampMaximum = businessTimestampMaximum;
    }

    public String getSubmissionTimestampMinimum()
    {
        return submissionTimestampMinimum;
    }

    public void setSubmissionTimestampMinimum(String submissionTimestampMinimum)
    {
        this.submissionTimestampMinimum = submissionTimestampMinimum;
    }

    public String getSubmissionTimestampMaximum()
    {
        return submissionTimestampMaximum;
    }

    public void setSubmissionTimestampMaximum(String submissionTimestampMaximum)
    {
        this.submissionTimestampMaximum = submissionTimestampMaximum;
    }

    // The names say Completed while the fields say completion. JavaBean-based tools will see
    // properties named completedTimestampMinimum and completedTimestampMaximum.
    public String getCompletedTimestampMinimum()
    {
        return completionTimestampMinimum;
    }

    // This setter uses the name Completion while its getter uses Completed, so bean tools treat
    // them as two different properties.
    public void setCompletionTimestampMinimum(String completionTimestampMinimum)
    {
        this.completionTimestampMinimum = completionTimestampMinimum;
    }

    public String getCompletedTimestampMaximum()
    {
        return completionTimestampMaximum;
    }

    // This setter matches getCompletedTimestampMaximum, so only the maximum forms a complete bean
    // property under the completed name.
    public void setCompletedTimestampMaximum(String completionTimestampMaximum)
    {
        this.completionTimestampMaximum = completionTimestampMaximum;
    }

    public String getTimestampMinimum()
    {
        return timestampMinimum;
    }

    public void setTimestampMinimum(String timestampMinimum)
    {
        this.timestampMinimum = timestampMinimum;
    }

    public String getTimestampMaximum()
    {
        return timestampMaximum;
    }

    public void setTimestampMaximum(String timestampMaximum)
    {
        this.timestampMaximum = timestampMaximum;
    }

    public FolioReferences getFolioReferences()
    {
        return folioReferences;
    }

    public void setFolioReferences(FolioReferences value)
    {
        this.folioReferences = value;
    }

    public GroupReferences getGroupReferences()
    {
        return groupReferences;
    }

    public void setGroupReferences(GroupReferences value)
    {
        this.groupReferences = value;
    }
}
