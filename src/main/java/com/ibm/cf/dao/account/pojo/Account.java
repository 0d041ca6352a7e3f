/*
 * Holds one account record mapped to XML through JAXB field access, with element order fixed by
 * the propOrder list, and to JSON through Jackson annotations on the accessors. Coded attributes
 * (type, status, purpose, channel, base currency) are kept as Stereotype objects tagged with a
 * lookup type. Their setters take a plain String, while paired getters return either the bare
 * value or the whole Stereotype. Timestamp setters accept either a String, stored as the element
 * value, or a DateRange, whose bounds go into minimum and maximum fields kept out of the XML.
 * Nested reference and collection objects are stored and returned as given.
 */
package com.ibm.cf.dao.account.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.common.util.CFTimestampDeserializer;
import com.ibm.cf.common.util.DateRange;
import com.ibm.cf.dao.annotations.VariableValue;
import com.ibm.cf.dao.common.pojo.AccountReferences;
import com.ibm.cf.dao.common.pojo.AddressReferences;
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

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "id",
    "remoteKey",
    "remoteSystemId",
    "name",
    "description",
    "type",
    "uniqueReference",
    "routingCode",
    "status",
    "purpose",
    "channel",
    "baseCurrency",
    "cards",
    "originationTimestamp",
    "startTimestamp",
    "endTimestamp",
    "cancellationTimestamp",
    "pastConfirmedFraud",
    "pastSuspectedFraud",
    "timeStamp",
    "product",
    "accountBalances",
    "facilities",
    "accountReferences",
    "eventAccountReferences",
    "accountRoles",
    "fraudAssessments",
    "properties",
    "objectReferences",
    "addresses",
    "valueAssessments",
    "locations",
    "annotations",
    "folioReferences",
    "groupReferences"
})
@XmlRootElement(name = "Account")
public class Account extends CFObject {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Ltd\n\nPID 5725-P56\n\n(C) Copyright Acme Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n";

    @VariableValue
    @XmlElement(name = "Id")
    private Long id;

    @VariableValue
    @XmlElement(name = "RemoteKey")
    private String remoteKey;

    @VariableValue
    @XmlElement
    private Long remoteSystemId;

    @XmlElement(name = "Name", required = true)
    private String name;
    
    @XmlElement(name = "Description", required = true)
    private String description;
    
    // Created at construction with the account-type lookup, so getType and setType dereference it
    // without a null check; no accessor here replaces this instance, only its value changes.
    @XmlElement(name = "Type", required = true)
    private Stereotype type = new Stereotype(StereotypeLookupType.ACCOUNT_TYPE);
    
    @XmlElement(name = "UniqueReference", required = true)
    private String uniqueReference;
    
    @XmlElement(name = "RoutingCode", required = true)
    private String routingCode;
    
    // Stays null until setStatus receives a non-null value; each such call builds a fresh
    // Stereotype with the account-status lookup instead of changing the old one.
    @XmlElement(name = "Status", required = true)
    private Stereotype status;
    
    @XmlElement(name = "Purpose", required = true)
    private Stereotype purpose;
    
    @XmlElement(name = "Channel")
    protected Stereotype channel;
    
    // Unlike channel and purpose, this field has no getter returning the Stereotype; only the bare
    // value is readable, through getBaseCurrency.
    @XmlElement(name = "BaseCurrency")
    protected Stereotype baseCurrency;
    
    @XmlElement(name = "Cards", required = true)
    private Cards cards;
    
    // Holds a single timestamp string only; a range given to setOriginationTimestamp goes into the
    // minimum and maximum fields further down instead.
    @XmlElement(name = "OriginationTimestamp", required = true)
    private String originationTimestamp;
    
    // The XML element is spelled StartTimeStamp, with a capital S in Stamp, unlike the field name;
    // the same holds for EndTimeStamp below.
    @XmlElement(name = "StartTimeStamp", required = true)
    private String startTimestamp;
    
    @XmlElement(name = "EndTimeStamp", required = true)
    private String endTimestamp;
    
    @XmlElement(name = "CancellationTimestamp", required = true)
    private String cancellationTimestamp;

    // These two element names start in lower case, unlike the other elements of this type, so XML
    // documents must match that spelling.
    @XmlElement(name = "pastConfirmedFraud")
	private Boolean pastConfirmedFraud;

    @XmlElement(name = "pastSuspectedFraud")
    private Boolean pastSuspectedFraud;
    
    @VariableValue
    @XmlElement(name = "TimeStamp", required = true)
    private String timeStamp;
    
    @XmlElement(name = "Product", required = true)
	private Product product;
    
    @XmlElement(name = "AccountBalances", required = true)
    private AccountBalances accountBalances;
    
    @XmlElement(name = "Facilities", required = true)
	private Facilities facilities;
    
    @XmlElement(name = "AccountReferences", required = true)
    private AccountReferences accountReferences;
    
    // Written under the element name AccountEvents rather than a name derived from the field.
    @XmlElement(name = "AccountEvents", required = true)
    private ObjectReferences eventAccountReferences;
    
    @XmlElement(name = "AccountRoles", required = true)
    private AccountRoles accountRoles;
    
    @XmlElement(name = "FraudAssessments", required = true)
    private FraudAssessments fraudAssessments;

    @XmlElement(name = "Properties", required = true)
    private Properties properties;
    
    @XmlElement(name = "ObjectReferences", required = true)
    private ObjectReferences objectReferences;
    
    @XmlElement(name = "Addresses", required = true)
    private AddressReferences addresses;
    
    @XmlElement(name = "ValueAssessments", required = true)
    private ValueAssessments valueAssessments;
	
	@XmlElement(name = "Locations")
	protected Locations locations;
	
	@XmlElement(name = "Annotations")
    protected Annotations annotations;

	@XmlElement(name = "FolioReferences")
	protected FolioReferences folioReferences;
	
	@VariableValue
	@XmlElement(name = "GroupReferences")
	protected GroupReferences groupReferences;

	// The id goes to JSON through CFIdSerializer and is read back through CFIdDeserializer on
	// setId, so the two must agree on the JSON form.
	@JsonSerialize(using = CFIdSerializer.class)
	public Long getId() {
		return id;
	}
    
	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setId(Long value) {
		this.id = value;
	}
    
	public String getName() {
		return name;
	}
    
	public void setName(String value) {
		this.name = value;
	}
    
	public String getDescription() {
		return description;
	}
    
	public void setDescription(String value) {
		this.description = value;
	}
    
	public String getType() {
		// Needs no null check because type is initialized with the field and never reassigned by
		// these accessors.
		return type.getValue();
	}

	// Gives JSON the whole Stereotype, lookup type included, under the name type, while getType
	// gives Java callers only the bare value.
	@JsonProperty("type")
	public Stereotype getTypeStereotype() {
		return type;
	}

	// Incoming JSON passes through CFStereotypeToStringDeserializer so a String arrives here. The
	// value is written into the existing Stereotype, keeping its ACCOUNT_TYPE lookup. Unlike
	// setStatus there is no null guard: null is handed to setValue as is.
	@JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
	public void setType(String value) {
		type.setValue(value);
	}
    
	public String getUniqueReference() {
		return uniqueReference;
	}
    
	public void setUniqueReference(String value) {
		this.uniqueReference = value;
	}
    
	public String getRoutingCode() {
		return routingCode;
	}
    
	public void setRoutingCode(String value) {
		this.routingCode = value;
	}
    
	public String getStatus() {
		// Guards against null because status exists only after setStatus has been called with a
		// non-null value.
		return status ==null ? null : status.getValue();
	}
    
	@JsonProperty("status")
	public Stereotype getStatusStereotype() {
		return status;
	}

	@JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
	public void setStatus(String value) {
		// A null argument is ignored, so once set the status cannot be cleared here:
		// setStatus("A") followed by setStatus(null) leaves getStatus() returning "A".
		if (value != null) {
			Stereotype st = new Stereotype(StereotypeLookupType.ACCOUNT_STATUS);
			st.setValue(value);
			status = st;
		}
	}

	// @JsonIgnore keeps this String form out of JSON output; the purpose is exposed to JSON
	// through getPurposeStereotype.
	@JsonIgnore
	public String getPurpose() {
		return purpose == null ? null : purpose.getValue();
	}

	@JsonProperty("purpose")
	public Stereotype getPurposeStereotype() {
		return this.purpose;
	}

	@JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
	public void setPurpose(String value) {
		// Same rule as setStatus: null leaves any earlier purpose in place, and a non-null value
		// replaces it with a new Stereotype using the account-purpose lookup.
		if (value != null) {
			Stereotype st = new Stereotype(StereotypeLookupType.ACCOUNT_PURPOSE);
			st.setValue(value);
			purpose = st;
		}
	}

	@JsonIgnore
	public String getChannel() {
		return channel == null ? null : channel.getValue();
	}
	
	@JsonProperty("channel")
	public Stereotype getChannelStereotype() {
		return this.channel;
	}
	
	@JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
	public void setChannel(String value) {
		// Null is ignored; otherwise a new Stereotype with the channel-type lookup replaces the
		// old one.
		if (value!= null) {
			Stereotype st = new Stereotype(StereotypeLookupType.CHANNEL_TYPE);
			st.setValue(value);
			channel = st;
		}
	}
	
	// Returns only the bare value, or null when no currency was ever set.
	public String getBaseCurrency() {
		return baseCurrency == null ? null : baseCurrency.getValue();
	}

	@JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
	public void setBaseCurrency(String value) {
		// Null is ignored, so an earlier currency stays; otherwise a new Stereotype with the
		// currency-type lookup is stored.
		if (value != null) {
			Stereotype st = new Stereotype(StereotypeLookupType.CURRENCY_TYPE);
			st.setValue(value);
			baseCurrency = st;
		}
	}
    
	public Cards getCards() {
		return cards;
	}
    
	public void setCards(Cards value) {
		this.cards = value;
	}
    
	public String getOriginationTimestamp() {
		return originationTimestamp;
	}
    
	@JsonDeserialize(using=CFTimestampDeserializer.class)
	public void setOriginationTimestamp(Object value) {
		if (value != null) {
			if (value instanceof String){
				originationTimestamp = (String)value;
			}
			if (value instanceof DateRange){
				originationTimestampMinimum = ((DateRange) value).getMinimum();
				originationTimestampMaximum = ((DateRange) value).getMaximum();
			}
		}
	}

	public String getStartTimestamp() {
		return startTimestamp;
	}

	@JsonDeserialize(using=CFTimestampDeserializer.class)
	public void setStartTimestamp(Object value) {
		if (value != null) {
			if (value instanceof String){
				startTimestamp = (String)value;
			}
			if (value instanceof DateRange){
				startTimestampMinimum = ((DateRange) value).getMinimum();
				startTimestampMaximum = ((DateRange) value).getMaximum();
			}
		}
	}

	public String getEndTimestamp() {
		return endTimestamp;
	}

	@JsonDeserialize(using=CFTimestampDeserializer.class)
	public void setEndTimestamp(Object value) {
		if (value != null) {
			if (value instanceof String){
				endTimestamp = (String)value;
			}
			if (value instanceof DateRange){
				endTimestampMinimum = ((DateRange) value).getMinimum();
				endTimestampMaximum = ((DateRange) value).getMaximum();
			}
		}
	}

	public String getCancellationTimestamp() {
		return cancellationTimestamp;
	}

	@JsonDeserialize(using=CFTimestampDeserializer.class)
	public void setCancellationTimestamp(Object value) {
		if (value != null) {
			if (value instanceof String){
				cancellationTimestamp = (String)value;
			}
			if (value instanceof DateRange){
				cancellationTimestampMinimum = ((DateRange) value).getMinimum();
				cancellationTimestampMaximum = ((DateRange) value).getMaximum();
			}
		}
	}

	// Returns the wrapper, so null means the flag was never set; a caller unboxing it to boolean
	// would get a NullPointerException.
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
    
	public String getTimeStamp() {
		return timeStamp;
	}
	
	@JsonDeserialize(using=CFTimestampDeserializer.class)
	public void setTimeStamp(Object value) {
		if (value != null) {
			if (value instanceof String){
				timeStamp = (String)value;
			}
			if (value instanceof DateRange){
				timestampMinimum = ((DateRange) value).getMinimum();
				timestampMaximum = ((DateRange) value).getMaximum();
			}
		}		
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product value) {
		this.product = value;
	}
    
	public AccountBalances getAccountBalances() {
		return accountBalances;
	}
    
	public void setAccountBalances(AccountBalances value) {
		this.accountBalances = value;
	}
    
	public Facilities getFacilities() {
		return facilities;
	}
    
	public void setFacilities(Facilities value) {
		this.facilities = value;
	}
    
	public AccountReferences getAccountReferences() {
		return accountReferences;
	}
    
	public void setAccountReferences(AccountReferences value) {
		this.accountReferences = value;
	}
	
	public ObjectReferences getEventAccountReferences()
	{
		return this.eventAccountReferences;
	}
	
	public void setEventAccountReferences(ObjectReferences value)
	{
		this.eventAccountReferences = value;
	}
    
	public AccountRoles getAccountRoles() {
		return accountRoles;
	}
    
	public void setAccountRoles(AccountRoles value) {
		this.accountRoles = value;
	}
    
	public FraudAssessments getFraudAssessments() {
		return fraudAssessments;
	}
    
	public void setFraudAssessments(FraudAssessments value) {
		this.fraudAssessments = value;
	}

	public Properties getProperties() {
		return properties;
	}
    
	public void setProperties(Properties value) {
		this.properties = value;
	}
	
	public ObjectReferences getObjectReferences() {
		return objectReferences;
	}

	public void setObjectReferences(ObjectReferences value) {
		this.objectReferences = value;
	}
	
    /**
     * @return the addresses
     */
	public AddressReferences getAddresses() {
		return addresses;
	}
	
    /**
     * @param addresses the addresses to set
     */
	public void setAddresses(AddressReferences addresses) { 
		this.addresses = addresses;
	}
	
	public ValueAssessments getValueAssessments() {
		return valueAssessments;
	}

	public void setValueAssessments(ValueAssessments valueAssessments) {
		this.valueAssessments = valueAssessments;
	}
	
	@Override
	public String toString() {
		// Lists only a subset of the fields; status, the other Stereotypes and all nested objects
		// are left out, and type is printed through Stereotype's own toString.
		return "Account [id=" + id + 
				", remoteKey=" + remoteKey +
				", name="+name+ 
				", description="+description+
				", uniqueReference="+uniqueReference+ 
				", routingCode="+ routingCode+ 
				", originationTimestamp="+ originationTimestamp+ 
				", timeStamp="+ timeStamp+  
				", Stereotype="+type+ "]";
	}


	/**
	 * @return the remoteKey
	 */
	public String getRemoteKey() {
		return remoteKey;
	}


	/**
	 * @param remoteKey the remoteKey to set
	 */
	public void setRemoteKey(String remoteKey) {
		this.remoteKey = remoteKey;
	}
	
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
	 * @return the locations
	 */
	public Locations getLocations() {
		return locations;
	}

	/**
	 * @param value the locations to set
	 */
	public void setLocations(Locations value) {
		this.locations = value;
	}

	/**
	 * @return the annotations
	 */
	public Annotations getAnnotations() {
		return annotations;
	}

	/**
	 * @param value the annotations to set
	 */
	public void setAnnotations(Annotations value) {
		this.annotations = value;
	}

	// Kept out of the XML by @XmlTransient. Filled only from a DateRange given to
	// setOriginationTimestamp or through the direct setters below.
	@XmlTransient
	private String originationTimestampMinimum;
	@XmlTransient
	private String originationTimestampMaximum;

	public String getOriginationTimestampMinimum() {
		return originationTimestampMinimum;
	}

	public void setOriginationTimestampMinimum(String originationTimestampMinimum) {
		this.originationTimestampMinimum = originationTimestampMinimum;
	}

	public String getOriginationTimestampMaximum() {
		return originationTimestampMaximum;
	}

	public void setOriginationTimestampMaximum(String originationTimestampMaximum) {
		this.originationTimestampMaximum = originationTimestampMaximum;
	}

	// Range bounds for the start timestamp, filled by setStartTimestamp from a DateRange; not
	// written to XML.
	@XmlTransient
	private String startTimestampMinimum;
	@XmlTransient
	private String startTimestampMaximum;

	public String getStartTimestampMinimum() {
		return startTimestampMinimum;
	}

	public void setStartTimestampMinimum(String startTimestampMinimum) {
		this.startTimestampMinimum = startTimestampMinimum;
	}

	public String getStartTimestampMaximum() {
		return startTimestampMaximum;
	}

	public void setStartTimestampMaximum(String startTimestampMaximum) {
		this.startTimestampMaximum = startTimestampMaximum;
	}

	// Range bounds for the end timestamp, filled by setEndTimestamp from a DateRange; not written
	// to XML.
	@XmlTransient
	private String endTimestampMinimum;
	@XmlTransient
	private String endTimestampMaximum;

	public String getEndTimestampMinimum() {
		return endTimestampMinimum;
	}

	public void setEndTimestampMinimum(String endTimestampMinimum) {
		this.endTimestampMinimum = endTimestampMinimum;
	}

	public String getEndTimestampMaximum() {
		return endTimestampMaximum;
	}

	public void setEndTimestampMaximum(String endTimestampMaximum) {
		this.endTimestampMaximum = endTimestampMaximum;
	}

	// Range bounds for the cancellation timestamp, filled by setCancellationTimestamp from a
	// DateRange; not written to XML.
	@XmlTransient
	private String cancellationTimestampMinimum;
	@XmlTransient
	private String cancellationTimestampMaximum;

	public String getCancellationTimestampMinimum() {
		return cancellationTimestampMinimum;
	}

	public void setCancellationTimestampMinimum(String cancellationTimestampMinimum) {
		this.cancellationTimestampMinimum = cancellationTimestampMinimum;
	}

	public String getCancellationTimestampMaximum() {
		return cancellationTimestampMaximum;
	}

	public void setCancellationTimestampMaximum(
			String cancellationTimestampMaximum) {
		this.cancellationTimestampMaximum = cancellationTimestampMaximum;
	}

	// Range bounds for timeStamp, filled by setTimeStamp from a DateRange; not written to XML.
	@XmlTransient
	private String timestampMinimum;
	@XmlTransient
	private String timestampMaximum;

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
	
	/**
	 * @return the folioReferences
	 */
	public FolioReferences getFolioReferences() {
		return folioReferences;
	}

	/**
	 * @param value the folioReferences to set
	 */
	public void setFolioReferences(FolioReferences value) {
		this.folioReferences = value;
	}

	/**
	 * @return the groupReferences
	 */
	public GroupReferences getGroupReferences() {
		return groupReferences;
	}

	/**
	 * @param value the groupReferences to set
	 */
	public void setGroupReferences(GroupReferences value) {
		this.groupReferences = value;
	}

}
