package com.ibm.cf.dao.group.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFTimestampDeserializer;
import com.ibm.cf.common.util.DateRange;
import com.ibm.cf.dao.annotations.VariableValue;
import com.ibm.cf.dao.common.pojo.Annotations;
import com.ibm.cf.dao.common.pojo.CFObject;
import com.ibm.cf.dao.common.pojo.FolioReferences;
import com.ibm.cf.dao.common.pojo.FraudAssessments;
import com.ibm.cf.dao.common.pojo.Locations;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.Properties;
import com.ibm.cf.dao.common.pojo.ValueAssessments;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads the fields directly, so the propOrder names must match the field
 * names. timestampMinimum and timestampMaximum are left out because they are XmlTransient.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "id",
    "remoteKey",
    "remoteSystemId",
    "name",
    "description",
    "stereotype",
    "pastConfirmedFraud",
    "pastSuspectedFraud",
    "timestamp",
    "objects",
    "fraudAssessments",
    "properties",
    "valueAssessments",
    "locations",
    "annotations",
    "folioReferences"
})
@XmlRootElement(name = "Group")
public class Group extends CFObject {

    public static final String COPYRIGHT =
    	    "\n\nLicensed Materials - Property of Acme Systems\n\nPID 5725-P56\n\n(C) Copyright Acme Systems 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Systems.\n\n";

	// The id and the timestamp carry VariableValue, which marks them apart from the other fields.
	@VariableValue
    @XmlElement(name = "Id")
    protected Long id;
    @XmlElement(name = "Name", required = true)
    protected String name;
    
    // remoteKey and remoteSystemId identify the group in a remote system. remoteSystemId uses the
    // default element name, so the XML name stays the field name.
    @XmlElement(name = "RemoteKey")
    private String remoteKey;
    @XmlElement
    private Long remoteSystemId;
    
    @XmlElement(name = "Description", required = true)
    protected String description;
    @XmlElement(name = "Stereotype", required = true)
    protected String stereotype;
    
    // These are Boolean objects, not primitives, so null means not set, and the is getters can
    // return null.
    @XmlElement(name = "pastConfirmedFraud")
    private Boolean pastConfirmedFraud;
    @XmlElement(name = "pastSuspectedFraud")
    private Boolean pastSuspectedFraud;
    
    
    // Only a plain string value is stored here. A DateRange passed to setTimestamp fills the
    // transient minimum and maximum fields instead.
    @VariableValue
    @XmlElement(name = "Timestamp", required = true)
    protected String timestamp;
    @XmlElement(name = "Objects")
    protected List<ObjectRef> objects;
    //CHECKSTYLE:OFF
    @XmlElement(name = "FraudAssessments", required = true)
    protected FraudAssessments fraudAssessments;
    @XmlElement(name = "Properties", required = true)
    protected Properties properties;
    @XmlElement(name = "ValueAssessments", required = true)
    protected ValueAssessments valueAssessments;
    //CHECKSTYLE:ON
    @XmlElement(name = "Locations")
    protected Locations locations;

    @XmlElement(name = "Annotations")
    protected Annotations annotations;
    
    @XmlElement(name= "FolioReferences")
    protected FolioReferences folioReferences;
    
    // The range bounds are neither marshalled to XML nor serialised to JSON. They are filled only
    // from a DateRange given to setTimestamp.
    @XmlTransient
    protected String timestampMinimum;
    @XmlTransient
    protected String timestampMaximum;

    /**
     * Gets the value of the id property.
     * 
     * @return possible object is {@link Long }
     * 
     */
    @JsonSerialize(using = CFIdSerializer.class)
    public Long getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value allowed object is {@link Long }
     * 
     */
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
     * @param value allowed object is {@link String }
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
     * @param value allowed object is {@link String }
     * 
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the stereotype property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getStereotype() {
        return stereotype;
    }

    /**
     * Sets the value of the stereotype property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setStereotype(String stereotype) {
        this.stereotype = stereotype;
    }
    
    // The getter returns Boolean rather than boolean, so unboxing a null result throws
    // NullPointerException.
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
     * @param value allowed object is {@link String } or {@link DateRange }
     * 
     */
    @JsonDeserialize(using = CFTimestampDeserializer.class)
    public void setTimestamp(Object value) {
        // A null value, or one of any type other than String or DateRange, leaves every field
        // unchanged, so nothing here can clear the timestamp. A DateRange updates the bounds but
        // keeps any earlier string timestamp.
        if (value != null) {
            if (value instanceof String) {
                this.timestamp = (String) value;
            }
            if (value instanceof DateRange) {
                this.timestampMinimum = ((DateRange) value).getMinimum();
                this.timestampMaximum = ((DateRange) value).getMaximum();
            }
        }
    }

    /**
     * Gets the value of the objects property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getObjects().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ObjectRef }
     * 
     * 
     */
    public List<ObjectRef> getObjects() {
        // The list is created on first access, so this getter never returns null even though the
        // field may be null.
        if (objects == null) {
            objects = new ArrayList<ObjectRef>();
        }
        return this.objects;
    }

    // The given list is stored as is, with no copy. Setting null makes the next getObjects call
    // create a fresh empty list.
    public void setObjects(List<ObjectRef> value) {
        this.objects = value;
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
     * @param value allowed object is {@link FraudAssessments }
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
     * @param value allowed object is {@link Properties }
     * 
     */
    public void setProperties(Properties value) {
        this.properties = value;
    }

    public String getRemoteKey() {
        return remoteKey;
    }

    public void setRemoteKey(String remoteKey) {
        this.remoteKey = remoteKey;
    }

    /**
     * Gets the value of the valueAssessments property.
     * 
     * @return possible object is {@link ValueAssessments }
     * 
     */
    public ValueAssessments getValueAssessments() {
        return valueAssessments;
    }

    /**
     * Sets the value of the valueAssessments property.
     * 
     * @param value allowed object is {@link ValueAssessments }
     * 
     */
    public void setValueAssessments(ValueAssessments value) {
        this.valueAssessments = value;
    }
    
    // NON_NULL leaves remoteSystemId out of the JSON output when it is unset.
    @JsonSerialize(using = CFIdSerializer.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Long getRemoteSystemId() {
		return remoteSystemId;
	}

    @JsonDeserialize(using = CFIdDeserializer.class)
	public void setRemoteSystemId(Long remoteSystemId) {
		this.remoteSystemId = remoteSystemId;
	}

	// Each constant ties an object type to its group reference table, its reference column and its
	// group table. The LOCAL and FEDERATED constants with the same object type hold identical
	// table and column names.
	public enum ObjectGroupReference {
        LOCAL_PARTY_GROUP_REFERENCE("CFFACT.PARTY_GROUP_REFERENCE",
                                    "PARTY_ID", 
                                    "CFFACT.PARTY_GROUP",
                                    ObjectType.PARTY),
        LOCAL_ACCOUNT_GROUP_REFERENCE("CFFACT.ACCOUNT_GROUP_REFERENCE",
                                      "ACCOUNT_ID",
                                      "CFFACT.ACCOUNT_GROUP",
                                      ObjectType.ACCOUNT),
        LOCAL_TXN_GROUP_REFERENCE("CFFACT.TRANSACTION_GROUP_REFERENCE",
                                  "TRANSACTION_ID",
                                  "CFFACT.TRANSACTION_GROUP",
                                  ObjectType.TRANSACTION),
        FEDERATED_PARTY_GROUP_REFERENCE("CFFACT.PARTY_GROUP_REFERENCE",
                                    "PARTY_ID", 
                                    "CFFACT.PARTY_GROUP",
                                    ObjectType.PARTY),
        FEDERATED_ACCOUNT_GROUP_REFERENCE("CFFACT.ACCOUNT_GROUP_REFERENCE",
                                      "ACCOUNT_ID",
                                      "CFFACT.ACCOUNT_GROUP",
                                      ObjectType.ACCOUNT),
        FEDERATED_TXN_GROUP_REFERENCE("CFFACT.TRANSACTION_GROUP_REFERENCE",
                                  "TRANSACTION_ID",
                                  "CFFACT.TRANSACTION_GROUP",
                                  ObjectType.TRANSACTION);



        private String refColId;

        /**
         * Returns the column value given as objectId in the constructor or in setObjectId.
         */
        public String getRefColumnId() {
            return refColId;
        }

        /**
         * @param objectId the objectId to set
         */
        public void setObjectId(String objectId) {
            this.refColId = objectId;
        }

        private String tableName;

        public String getTableName() {
            return tableName;
        }

        /**
         * @param tableName the tableName to set
         */
        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        private ObjectType type;

        /**
         * @return the type
         */
        public ObjectType getType() {
            return type;
        }

        /**
         * @param type the type to set
         */
        public void setType(ObjectType type) {
            this.type = type;
        }

        private String objGroupTypeTableName;

        public String getObjGroupTypeTableName() {
            return objGroupTypeTableName;
        }

        /**
         * @param objGroupTypeTableName the objGroupTypeTableName to set
         */
        public void setObjGroupTypeTableName(String objGroupTypeTableName) {
            this.objGroupTypeTableName = objGroupTypeTableName;
        }


        /**
         * The second argument is stored as refColId, the column read by getRefColumnId.
         */
        private ObjectGroupReference(String tableName,
                                     String objectId,
                                     String objGroupTypeTableName,
                                     ObjectType type) {
            this.tableName = tableName;
            this.refColId = objectId;
            this.objGroupTypeTableName = objGroupTypeTableName;
            this.setType(type);
        }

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
     * @param value allowed object is {@link Locations }
     * 
     */
    public void setLocations(Locations value) {
        this.locations = value;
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
     * @param value allowed object is {@link Annotations }
     * 
     */
    public void setAnnotations(Annotations value) {
        this.annotations = value;
    }

    // The range bounds are hidden from Jackson in both directions, so a range can reach them only
    // through setTimestamp or these setters.
    @JsonIgnore
    public String getTimestampMinimum() {
        return timestampMinimum;
    }

    @JsonIgnore
    public void setTimestampMinimum(String timestampMinimum) {
        this.timestampMinimum = timestampMinimum;
    }

    @JsonIgnore
    public String getTimestampMaximum() {
        return timestampMaximum;
    }

    @JsonIgnore
    public void setTimestampMaximum(String timestampMaximum) {
        this.timestampMaximum = timestampMaximum;
    }

    /**
     * Gets the value of the folioReferences property.
     * 
     * @return possible object is {@link FolioReferences }
     * 
     */
    public FolioReferences getFolioReferences() {
        return folioReferences;
    }

    /**
     * Sets the value of the folioReferences property.
     * 
     * @param value allowed object is {@link FolioReferences }
     * 
     */
    public void setFolioReferences(FolioReferences value) {
        this.folioReferences = value;
    }
   
}
