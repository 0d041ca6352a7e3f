/*
 * Holds one party record on top of what CFObject supplies, bound to XML through its annotated
 * fields and to JSON through its accessors. Scalar details, counts and review dates sit next to
 * nested sections: names, addresses, contacts, the individual or organization block,
 * identifications, roles, assessments, locations, annotations and references. The three date
 * fields are written through setters typed Object, so one JSON field can carry either a single
 * value or a DateRange. A range lands in a transient minimum and maximum pair instead of the main
 * field. The party type is stored as a Stereotype with the party-type lookup but is set and read
 * as a string.
 */
package com.ibm.cf.dao.party.pojo;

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
@XmlType(name = "Party", propOrder = {
    "id",
    "remoteKey",
    "remoteSystemId",
    "type",
    "individual",
    "registeredNumber",
    "timestamp",
    "revTimestamp",
    "nextRevTimestamp",
    "finStmtsRecvd",
    "prDeclinesCount",
    "prSARCount",
    "prTxnAlertCount",
    "bankReferenceRecvd",
    "lawEnfAlertCount",
    "pastConfirmedFraud",
    "pastSuspectedFraud",
    "names",
    "addresses",
    "contacts",
    "fraudAssessments",
    "properties",
    "relationships",
    "individualSect",
    "organization",
    "identifications",
    "objReferences",
    "txnRoles",
    "eventRoles",
    "acctRoles",
    "valueAssessments",
    "locations",
    "annotations",
    "folioReferences",    
    "groupReferences"

    })
@XmlRootElement(name="Party")
public class PartyPOJO extends CFObject {
    public final static String COPYRIGHT =
            "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft 2013, 2015  All Rights Reserved\n\n" +
            "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft.\n\n";

    @VariableValue
    @XmlElement(required = true, name = "Id")
    private Long id;
    
    @XmlElement(name = "RemoteKey")
    private String remoteKey;
    
    // No name is given, so JAXB uses the field name and writes the element as remoteSystemId, not
    // in the capitalized form the other elements use.
    @XmlElement
    private Long remoteSystemId;
    
    @XmlElement(name = "Type",required = true)
    private Stereotype type;

    // This is a primitive, so it is false until set and is always written. It is set independently
    // of whether individualSect or organization holds data.
    @XmlElement(name = "IsIndividual")
    private boolean individual;

    @XmlElement(name = "RegisteredNumber")
    private String registeredNumber;
    
    @VariableValue
    @XmlElement(name = "Timestamp",required = true)
    private String timestamp;

    @XmlElement(name = "ReviewedDate")
    private String revTimestamp;

    @XmlElement(name = "NextReviewDate")
    private String nextRevTimestamp;

    @XmlElement(name = "FinancialStmtsRecvd")
    private Integer finStmtsRecvd;

    @XmlElement(name = "PriorDeclinesCount")
    private Integer prDeclinesCount;

    @XmlElement(name = "PriorSARCount")
    private Integer prSARCount;

    @XmlElement(name = "PriorTxnAlertCount")
    private Integer prTxnAlertCount;

    @XmlElement(name = "BankReferenceRecvd")
    private Integer bankReferenceRecvd;

    @XmlElement(name = "LawEnforcementAlertCount")
    private Integer lawEnfAlertCount;

    @XmlElement(name = "pastConfirmedFraud")
    private Boolean pastConfirmedFraud;

    @XmlElement(name = "pastSuspectedFraud")
    private Boolean pastSuspectedFraud;
    
    
    @XmlElement(name = "Names")
    private NamesPOJO names;

    @XmlElement(name = "Addresses")
    private AddressReferences addresses;

    @XmlElement(name = "ContactPoints")
    private ContactPoints contacts;

    @XmlElement(name = "FraudAssessments")
    private FraudAssessments fraudAssessments;

    @XmlElement(name = "Properties")
    private Properties properties;

    @XmlElement(name = "Relationships")
    private ObjectReferences relationships;

    // Written as the Individual element, while its accessors are named getIndividualData and
    // setIndividualData.
    @XmlElement(name = "Individual")
    private IndividualPOJO individualSect;

    @XmlElement(name = "Organization")
    private OrganizationPOJO organization;

    @XmlElement(name = "Identifications")
    private IdentificationsPOJO identifications;

    @XmlElement(name = "ObjectReferences")
    private ObjectReferences objReferences;

 
    @XmlElement(name = "TransactionRoles")
    private ObjectReferences txnRoles;

    @XmlElement(name = "EventRoles")
    private ObjectReferences eventRoles;
   
    @XmlElement(name = "AccountRoles")
    private AccountRolesPOJO acctRoles;

    @XmlElement(name = "ValueAssessments",required = true)
    private ValueAssessments valueAssessments;

    @XmlElement(name = "Locations")
    protected Locations locations;

    @XmlElement(name = "Annotations")
    protected Annotations annotations;
    
    @XmlElement(name = "FolioReferences")
    private FolioReferences folioReferences;
    
    @VariableValue
    @XmlElement(name = "GroupReferences")
    protected GroupReferences groupReferences;

    
    // The six bound fields below never reach XML. Each pair is filled when the matching date
    // setter receives a DateRange, or through the pair's own setters. Setting the main date field
    // does not clear its pair, and the reverse also holds, so both can hold values at once.
    @XmlTransient
    private String timestampMinimum;

    @XmlTransient
    private String timestampMaximum;

    @XmlTransient
    private String revTimestampMinimum;

    @XmlTransient
    private String revTimestampMaximum;

    @XmlTransient
    private String nextRevTimestampMinimum;
    
    @XmlTransient
    private String nextRevTimestampMaximum;
    
    // In JSON the id passes through CFIdSerializer and CFIdDeserializer. XML ignores these
    // accessors and writes the Long field directly, so any conversion those classes apply affects
    // JSON only. remoteSystemId uses the same pairing and is also left out of JSON output when
    // null.
    @JsonProperty("id")
    @JsonSerialize(using = CFIdSerializer.class)
    public Long getId(){
    	return this.id;
    }
    @JsonProperty("id")
    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setId(Long id){
    	this.id = id;
    }
    @JsonSerialize(using = CFIdSerializer.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Long getRemoteSystemId(){
    	return this.remoteSystemId;
    }
    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setRemoteSystemId(Long remoteSystemId){
    	this.remoteSystemId = remoteSystemId;
    }
    // The JSON name here is the capitalized RemoteKey, unlike the lower-case names used for the
    // other pinned properties.
    @JsonProperty("RemoteKey")
    public String getRemoteKey(){
    	return this.remoteKey;
    }
    @JsonProperty("RemoteKey")
    public void setRemoteKey(String key){
    	this.remoteKey = key;
    }
    
    public String getType() {
        return type==null?null:type.getValue();
    }
    // Exposes the whole Stereotype under the JSON name type, while getType gives Java callers only
    // its value.
    @JsonProperty("type")
    public Stereotype getTypeStereotype() {
    	return type;
    }
    // Null leaves the current type unchanged. Any other value replaces the field with a new
    // Stereotype of the party-type lookup, so a Stereotype returned earlier by getTypeStereotype
    // does not see the change.
    @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
    public void setType(String value) {
        if(value != null){
            Stereotype st = new Stereotype(StereotypeLookupType.PARTY_TYPE);
            st.setValue(value);
            this.type = st;
        }
    }

    public boolean isIndividual() {
        return individual;
    }

    public void setIndividual(boolean individual) {
        this.individual = individual;
    }

    public String getRegisteredNumber() {
        return registeredNumber;
    }

    public void setRegisteredNumber(String registeredNumber) {
        this.registeredNumber = registeredNumber;
    }

    public String getTimestamp() {
		return timestamp;
	}
	// The deserializer decides which shape arrives. A String becomes the timestamp and leaves the
	// bounds as they were. A DateRange copies its minimum and maximum into timestampMinimum and
	// timestampMaximum and leaves timestamp as it was. Null or any other type changes nothing. For
	// example, after a range with minimum A and maximum B, getTimestamp still returns its earlier
	// value and getTimestampMinimum returns A.
	@JsonDeserialize(using = CFTimestampDeserializer.class)
	public void setTimestamp(Object value) {
		if(value != null){
			if (value instanceof String) {
				this.timestamp = (String) value;
			}
			if (value instanceof DateRange) {
				this.timestampMinimum = ((DateRange)value).getMinimum();
				this.timestampMaximum = ((DateRange)value).getMaximum();
			}
		}
	}

	@JsonProperty("reviewedDate")
	public String getRevTimestamp() {
		return revTimestamp;
	}
	// Same routing as setTimestamp, into revTimestamp or the reviewed-date bounds. Both accessors
	// carry the JSON name reviewedDate, while XML keeps the element name ReviewedDate from the
	// field.
	@JsonDeserialize(using = CFTimestampDeserializer.class)
	@JsonProperty("reviewedDate")
	public void setRevTimestamp(Object value) {
		if(value != null){
			if (value instanceof String) {
				this.revTimestamp = (String) value;
			}
			if (value instanceof DateRange) {
				this.revTimestampMinimum = ((DateRange)value).getMinimum();
				this.revTimestampMaximum = ((DateRange)value).getMaximum();
			}
		}
	}

	 @JsonProperty("nextReviewDate")
    public String getNextRevTimestamp() {
        return nextRevTimestamp;
    }
	 // Same routing again, into nextRevTimestamp or the next-review bounds, under the JSON name
	 // nextReviewDate.
	 @JsonProperty("nextReviewDate")
	 @JsonDeserialize(using = CFTimestampDeserializer.class)
	public void setNextRevTimestamp(Object value) {
		
		if(value != null){
			if (value instanceof String) {
				this.nextRevTimestamp = (String) value;
			}
			if (value instanceof DateRange) {
				this.nextRevTimestampMinimum = ((DateRange)value).getMinimum();
				this.nextRevTimestampMaximum = ((DateRange)value).getMaximum();
			}
		}
	}

    // The accessor names shorten the field name, so @JsonProperty pins the JSON name to
    // financialStmtsRecvd; without it Jackson would derive finStmt from the accessors. The count
    // accessors below follow the same pattern, each with its own pinned name.
    @JsonProperty("financialStmtsRecvd")
    public Integer getFinStmt() {
        return finStmtsRecvd;
    }
    @JsonProperty("financialStmtsRecvd")
    public void setFinStmt(Integer inputFinStmtsRecvd) {
        this.finStmtsRecvd = inputFinStmtsRecvd;
    }

    @JsonProperty("priorDeclinesCount")
    public Integer getDeclCount() {
        return prDeclinesCount;
    }
    @JsonProperty("priorDeclinesCount")
    public void setDeclCount(Integer inputCount) {
        this.prDeclinesCount = inputCount;
    }

    @JsonProperty("priorSARCount")
    public Integer getSARCount() {
        return prSARCount;
    }
    @JsonProperty("priorSARCount")
    public void setSARCount(Integer inSARCt) {
        this.prSARCount = inSARCt;
    }

    @JsonProperty("priorTxnAlertCount")
    public Integer getTxAlertCount() {
        return prTxnAlertCount;
    }
    @JsonProperty("priorTxnAlertCount")
    public void setTxAlertCount(Integer inTxAlertCt) {
        this.prTxnAlertCount = inTxAlertCt;
    }

    // No pinned name is needed here, because the accessor name already matches the field, so JSON
    // uses bankReferenceRecvd.
    public Integer getBankReferenceRecvd() {
        return bankReferenceRecvd;
    }

    public void setBankReferenceRecvd(Integer inBankRefCt) {
        this.bankReferenceRecvd = inBankRefCt;
    }

    @JsonProperty("lawEnforcementAlertCount")
    public Integer getLawEnfCount() {
        return lawEnfAlertCount;
    }
    @JsonProperty("lawEnforcementAlertCount")
    public void setLawEnfCount(Integer inLawEnfCt) {
        this.lawEnfAlertCount = inLawEnfCt;
    }
    
    // Returns the Boolean wrapper, so null means the flag was never set, which is distinct from
    // false.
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
    public NamesPOJO getNames() {
        return names;
    }

    public void setNames(NamesPOJO inputNames) {
        this.names = inputNames;
    }

    public AddressReferences getAddresses() {
        return addresses;
    }

    public void setAddresses(AddressReferences inputAddresses) {
        this.addresses = inputAddresses;
    }

    public ContactPoints getContacts() {
        return contacts;
    }

    public void setContacts(ContactPoints inputcontacts) {
        this.contacts = inputcontacts;
    }
    public FraudAssessments getFraudAssessments() {
		return fraudAssessments;
	}
	public void setFraudAssessments(FraudAssessments inputAssessments) {
		this.fraudAssessments = inputAssessments;
	}
	
	public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties inputProperties) {
        this.properties = inputProperties;
    }

    // relationships, objReferences, txnRoles and eventRoles share the ObjectReferences type. They
    // are told apart only by which field and XML element hold them.
    public ObjectReferences getRelationships() {
        return relationships;
    }

    public void setRelationships(ObjectReferences inputRelationships) {
        this.relationships = inputRelationships;
    }

    public IndividualPOJO getIndividualData() {
        return individualSect;
    }

    public void setIndividualData(IndividualPOJO inputIndData) {
        this.individualSect = inputIndData;
    }

    public OrganizationPOJO getOrganization() {
            return organization;
    }

        public void setOrganization(OrganizationPOJO inputOrganization) {
                this.organization = inputOrganization;
    }    public IdentificationsPOJO getIdentifications() {
        return identifications;
    }

    public void setIdentifications(IdentificationsPOJO inputIdentifications) {
        this.identifications = inputIdentifications;
    }    public ObjectReferences getObjectReferences() {
        return objReferences;
    }

    public void setObjectReferences(ObjectReferences inputObjRefs) {
        this.objReferences = inputObjRefs;
    }    public ObjectReferences getTxnRoles() {
        return txnRoles;
    }

    public void setTxnRoles(ObjectReferences inputTxnRoles) {
        this.txnRoles = inputTxnRoles;
    }    public ObjectReferences getEventRoles() {
        return eventRoles;
    }

    public void setEventRoles(ObjectReferences eventRoles) {
        this.eventRoles = eventRoles;
    }public AccountRolesPOJO getAccountRoles() {
        return acctRoles ;
    }

    public void setAccountRoles(AccountRolesPOJO inputAcctRoles) {
        this.acctRoles = inputAcctRoles;
    }
    // Marked required for XML binding, but the setter stores whatever it is given, including null.
    public ValueAssessments getValueAssessments() {
		return valueAssessments;
	}
	public void setValueAssessments(ValueAssessments valueAssessments) {
		this.valueAssessments = valueAssessments;
	}

	public Locations getLocations() {
       return locations;
   }

   public void setLocations(Locations value) {
       this.locations = value;
   }
   // These accessors are the only way to read the bounds, since XML leaves them out. They stay
   // null until a DateRange arrives or one of their setters is called.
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
   public String getRevTimestampMinimum() {
   	return revTimestampMinimum;
   }
   public void setRevTimestampMinimum(String revTimestampMinimum) {
		this.revTimestampMinimum = revTimestampMinimum;
	}
   public String getRevTimestampMaximum() {
   	return revTimestampMaximum;
   }
   public void setRevTimestampMaximum(String revTimestampMaximum) {
		this.revTimestampMaximum = revTimestampMaximum;
	}
   public String getNextRevTimestampMinimum() {
   	return nextRevTimestampMinimum;
   }
   public void setNextRevTimestampMinimum(String nextRevTimestampMinimum) {
		this.nextRevTimestampMinimum = nextRevTimestampMinimum;
	}
   public String getNextRevTimestampMaximum() {
   	return nextRevTimestampMaximum;
   }
   public void setNextRevTimestampMaximum(String nextRevTimestampMaximum) {
		this.nextRevTimestampMaximum = nextRevTimestampMaximum;
	}
   public Annotations getAnnotations() {
        return annotations;
    }

    public void setAnnotations(Annotations value) {
        this.annotations = value;
    }

	public FolioReferences getFolioReferences() {
		return folioReferences;
	}
	
	public void setFolioReferences(FolioReferences value) {
		this.folioReferences = value;
	}

	// groupReferences is protected, like locations and annotations, so subclasses can reach the
	// field without going through the accessors.
	public GroupReferences getGroupReferences() {
		return groupReferences;
	}
	
	public void setGroupReferences(GroupReferences value) {
		this.groupReferences = value;
	}
}
