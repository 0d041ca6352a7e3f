package com.ibm.cf.dao.event.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStereotypeDeserializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.common.util.CFTimestampDeserializer;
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

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Extension of the core CF object representing an event which can then have associations to other objects
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
                                  "id",
                                  "remoteKey",
                                  "remoteSystemId",
                                  "name",
                                  "description",
                                  "type",
                                  "plannedStart",
                                  "plannedEnd",
                                  "actualStart",
                                  "actualEnd",
                                  "pastConfirmedFraud",
                                  "pastSuspectedFraud",
                                  "timestamp",
                                  "eventReference",
                                  "channelType",
                                  "eventRelationships",
                                  "eventRoles",
                                  "relatedTransactions",
                                  "eventAcctRefs",
                                  "fraudAssessments",
                                  "properties",
                                  "objectReferences",
                                  "valueAssessments",
                                  "payload",
                                  "locations",
                                  "annotations",
                                  "folioReferences"
})
@XmlRootElement(name = "Event")
public class Event extends CFObject {
    // propOrder fixes the XML child element order and must name every field bound by JAXB; the
    // transient range fields are therefore not listed.
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";

    @VariableValue
    @XmlElement(name = "Id")
    private Long id;

	@VariableValue
	@XmlElement(name="RemoteKey")
	private String remoteKey;

	@XmlElement
	private Long remoteSystemId;

	@XmlElement(name = "Name", required = true)
    private String name;

    @XmlElement(name = "Description", required = true)
    private String description;

    @XmlElement(name = "Type", required = true)
    private Stereotype type;

    @XmlElement(name = "PlannedStart", required = true)
    private String plannedStart;

    @XmlElement(name = "PlannedEnd", required = true)
    private String plannedEnd;

    @XmlElement(name = "ActualStart", required = true)
    private String actualStart;

    @XmlElement(name = "ActualEnd", required = true)
    private String actualEnd;

	@XmlElement(name = "pastConfirmedFraud")
	private Boolean pastConfirmedFraud;

	@XmlElement(name = "pastSuspectedFraud")
	private Boolean pastSuspectedFraud;

    @VariableValue
    @XmlElement(name = "Timestamp", required = true)
    private String timestamp;

    @XmlElement(name = "EventReference", required = true)
    private String eventReference;

    @XmlElement(name = "Channel", required = true)
    private Stereotype channelType;

    @XmlElement(name = "EventRelationships", required = true)
    private ObjectReferences eventRelationships;

    @XmlElement(name = "EventRoles", required = true)
    private ObjectReferences eventRoles;

    @XmlElement(name = "RelatedTransactions")
    private ObjectReferences relatedTransactions;

    @XmlElement(name = "AccountEvents", required = true)
    private ObjectReferences eventAcctRefs;

    @XmlElement(name = "FraudAssessments", required = true)
    private FraudAssessments fraudAssessments;

    @XmlElement(name = "Properties", required = true)
    private Properties properties;

    @XmlElement(name = "ObjectReferences", required = true)
    private ObjectReferences objectReferences;

    @XmlElement(name = "ValueAssessments", required = true)
    private ValueAssessments valueAssessments;

    @XmlElement(name = "Payload", required = true)
    private String payload;

	@XmlElement(name = "Locations")
	private Locations locations;

	@XmlElement(name = "Annotations")
	private Annotations annotations;

	@XmlElement(name = "FolioReferences")
	private FolioReferences folioReferences;

    // The Minimum and Maximum fields are transient: they exist only to hold range search bounds
    // from a DateRange and are never written to XML. Their accessors are marked JsonIgnore as
    // well.
    @XmlTransient
    private String plannedStartMinimum;

    @XmlTransient
    private String plannedStartMaximum;

    @XmlTransient
    private String plannedEndMinimum;

    @XmlTransient
    private String plannedEndMaximum;

    @XmlTransient
    private String actualStartMinimum;

    @XmlTransient
    private String actualStartMaximum;

    @XmlTransient
    private String actualEndMinimum;

    @XmlTransient
    private String actualEndMaximum;

    @XmlTransient
    private String timestampMinimum;

    @XmlTransient
    private String timestampMaximum;

    @JsonSerialize(using = CFIdSerializer.class)
    public Long getId() {
        return id;
    }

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
     *            allowed object is {@link String }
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
     *            allowed object is {@link String }
     *
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the type property.
     *
     * @return possible object is {@link String}
     */
    public String getType() {
        // The JSON "type" property is written from getTypeStereotype, while this getter exposes
        // only the Stereotype's value string.
        return this.type == null ? null : this.type.getValue();
    }

    @JsonProperty("type")
    public Stereotype getTypeStereotype() {
        return this.type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value
     *            allowed object is {@link String}
     */
    @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
    public void setType(String value) {
        // A null value leaves any existing type unchanged, so this setter cannot clear the type.
        // Any other value is wrapped as an EVENT_TYPE Stereotype.
        if (value != null) {
            Stereotype st = new Stereotype(StereotypeLookupType.EVENT_TYPE);
            st.setValue(value);
            type = st;
        }
    }

    /**
     * Gets the value of the plannedStart property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPlannedStart() {
        return plannedStart;
    }

    /**
     * Sets the value of the plannedStart property.
     *
     * @param value a String or a DateRange
     *
     */
    @JsonDeserialize(using = CFTimestampDeserializer.class)
    public void setPlannedStart(Object value) {
		// The deserializer may pass either a single String or a DateRange. A String sets the exact
		// value, while a DateRange sets only the min and max bounds and leaves plannedStart
		// unchanged. Null changes nothing, and any other type is silently ignored.
		if (value != null) {
			if (value instanceof String) {
				plannedStart = (String) value;
			}
			if (value instanceof DateRange) {
				plannedStartMinimum = ((DateRange) value).getMinimum();
				plannedStartMaximum = ((DateRange) value).getMaximum();
			}
		}
    }

    /**
     * Gets the value of the plannedEnd property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPlannedEnd() {
        return plannedEnd;
    }

    /**
     * Sets the value of the plannedEnd property.
     *
     * @param value a String or a DateRange
     *
     */
    @JsonDeserialize(using = CFTimestampDeserializer.class)
    public void setPlannedEnd(Object value) {
		// The same String-or-DateRange rule as setPlannedStart: a range fills only the min and max
		// bounds, and null is ignored.
		if (value != null) {
			if (value instanceof String) {
				plannedEnd = (String) value;
			}

			if (value instanceof DateRange) {
				plannedEndMinimum = ((DateRange) value).getMinimum();
				plannedEndMaximum = ((DateRange) value).getMaximum();
			}
		}
    }

    /**
     * Gets the value of the actualStart property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getActualStart() {
        return actualStart;
    }

    /**
     * Sets the value of the actualStart property.
     *
     * @param value a String or a DateRange
     *
     */
    @JsonDeserialize(using = CFTimestampDeserializer.class)
    public void setActualStart(Object value) {
		// The same String-or-DateRange rule as setPlannedStart, applied to the actualStart fields.
		if (value != null) {
			if (value instanceof String) {
				actualStart = (String) value;
			}

			if (value instanceof DateRange) {
				actualStartMinimum = ((DateRange) value).getMinimum();
				actualStartMaximum = ((DateRange) value).getMaximum();
			}
		}
    }

    /**
     * Gets the value of the actualEnd property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getActualEnd() {
        return actualEnd;
    }

    /**
     * Sets the value of the actualEnd property.
     *
     * @param value a String or a DateRange
     *
     */
    @JsonDeserialize(using = CFTimestampDeserializer.class)
    public void setActualEnd(Object value) {
		// The same String-or-DateRange rule as setPlannedStart, applied to the actualEnd fields.
		if (value != null) {
			if (value instanceof String) {
				actualEnd = (String) value;
			}

			if (value instanceof DateRange) {
				actualEndMinimum = ((DateRange) value).getMinimum();
				actualEndMaximum = ((DateRange) value).getMaximum();
			}
		}
    }

	// The boxed Boolean lets null mean unknown. The "is" prefix on a Boolean-returning method is
	// not treated as a bean getter by Jackson's default rules.
	public Boolean isPastConfirmedFraud() { return pastConfirmedFraud; }

	public void setPastConfirmedFraud(Boolean value) { this.pastConfirmedFraud = value; }

	public Boolean isPastSuspectedFraud() { return pastSuspectedFraud; }

	public void setPastSuspectedFraud(Boolean value) { this.pastSuspectedFraud = value; }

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
     * @param value a String or a DateRange
     *
     */
    @JsonDeserialize(using = CFTimestampDeserializer.class)
    public void setTimestamp(Object value) {
		// The same String-or-DateRange rule, applied to the timestamp fields; a range leaves
		// timestamp itself unchanged.
		if (value != null) {
			if (value instanceof String) {
				timestamp = (String) value;
			}

			if (value instanceof DateRange) {
				timestampMinimum = ((DateRange) value).getMinimum();
				timestampMaximum = ((DateRange) value).getMaximum();
			}
		}
    }

    /**
     * Gets the value of the eventReference property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getEventReference() {
        return eventReference;
    }

    /**
     * Sets the value of the eventReference property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setEventReference(String value) {
        this.eventReference = value;
    }

    /**
     * Gets the value of the channelType property.
     *
     * @return possible object is {@link String}
     */
    public String getChannelType() {
        // Returns only the value string; the JSON "Channel" property is written from
        // getChannelTypeStereotype.
        return channelType == null ? null : channelType.getValue();
    }

    /**
     * Sets the value of the channelType property.
     *
     * @param value
     *            allowed object is {@link Stereotype}
     */
    @JsonProperty("Channel")
    @JsonDeserialize(using = CFStereotypeToStereotypeDeserializer.class)
    public void setChannelType(Stereotype value) {
        this.channelType = value;
    }

    @JsonProperty("Channel")
    public Stereotype getChannelTypeStereotype() {
        return channelType;
    }

    /**
     * Gets the value of the eventRelationships property.
     *
     * @return possible object is {@link ObjectReferences }
     *
     */
    public ObjectReferences getEventRelationships() {
        return eventRelationships;
    }

    /**
     * Sets the value of the eventRelationships property.
     *
     * @param value
     *            allowed object is {@link ObjectReferences }
     *
     */
    public void setEventRelationships(ObjectReferences value) {
        this.eventRelationships = value;
    }

    /**
     * Gets the value of the eventRoles property.
     *
     * @return possible object is {@link ObjectReferences }
     *
     */
    public ObjectReferences getEventRoles() {
        return eventRoles;
    }

    /**
     * Sets the value of the eventRoles property.
     *
     * @param eventRoles
     *            allowed object is {@link ObjectReferences }
     *
     */
    public void setEventRoles(ObjectReferences eventRoles) {
        this.eventRoles = eventRoles;
    }

    /**
     * Gets the value of the relatedTransactions property.
     *
     * @return possible object is {@link ObjectReferences }
     *
     */
    public ObjectReferences getRelatedTransactions() {
        return relatedTransactions;
    }

    /**
     * Sets the value of the relatedTransactions property.
     *
     * @param value
     *            allowed object is {@link ObjectReferences }
     *
     */
    public void setRelatedTransactions(ObjectReferences value) {
        this.relatedTransactions = value;
    }

    /**
     * Gets the value of the eventAcctRefs property.
     *
     * @return possible object is {@link ObjectReferences }
     *
     */
    @JsonProperty("accountEvents")
    public ObjectReferences getEventAcctRefs() {
        return eventAcctRefs;
    }

    /**
     * Sets the value of the eventAcctRefs property.
     *
     * @param inputEventAcctRefs
     *            allowed object is {@link ObjectReferences }
     *
     */
    @JsonProperty("accountEvents")
    public void setEventAcctRefs(ObjectReferences inputEventAcctRefs) {
        this.eventAcctRefs = inputEventAcctRefs;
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
     *            allowed object is {@link FraudAssessments }
     *
     */
    public void setFraudAssessments(FraudAssessments value) {
        this.fraudAssessments = value;
    }

    /**
     * Gets the value of the properties property.
     *
     * @return possible object is {@link com.ibm.cf.dao.common.pojo.Properties }
     *
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Sets the value of the properties property.
     *
     * @param value
     *            allowed object is {@link com.ibm.cf.dao.common.pojo.Properties }
     *
     */
    public void setProperties(Properties value) {
        this.properties = value;
    }

    /**
     * Gets the value of the objectReferences property.
     *
     * @return possible object is {@link com.ibm.cf.dao.common.pojo.ObjectReferences }
     *
     */
    public ObjectReferences getObjectReferences() {
        return objectReferences;
    }

    /**
     * Sets the value of the objectReferences property.
     *
     * @param value
     *            allowed object is {@link com.ibm.cf.dao.common.pojo.ObjectReferences }
     *
     */
    public void setObjectReferences(ObjectReferences value) {
        this.objectReferences = value;
    }

	public String getRemoteKey() {
		return remoteKey;
	}

	public void setRemoteKey(String remoteKey) {
		this.remoteKey = remoteKey;
	}

	/**
	 * Gets the value of the ValueAssessments property.
	 *
	 * @return possible object is {@link com.ibm.cf.dao.common.pojo.ValueAssessments }
	 *
	 */
	public ValueAssessments getValueAssessments() {
		return this.valueAssessments;
	}

	/**
	 * Sets the value of the ValueAssessments property.
	 *
	 * @param value
	 *            allowed object is {@link com.ibm.cf.dao.common.pojo.ValueAssessments }
	 *
	 */
	public void setValueAssessments(ValueAssessments value)
	{
		this.valueAssessments = value;
	}

	/**
	 * @return the remoteSystemId
	 */
	@JsonSerialize(using = CFIdSerializer.class)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public Long getRemoteSystemId() {
		return remoteSystemId;
	}

	/**
	 * @param remoteSystemId the remoteSystemId to set
	 */
	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setRemoteSystemId(Long remoteSystemId) {
		this.remoteSystemId = remoteSystemId;
	}

    /**
     * @return the payload
     */
    public String getPayload() {
        return payload;
    }

    /**
     * @param value the payload to set
     */
    public void setPayload(String value) {
        this.payload = value;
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
	 * @return annotations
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

    /**
     * Gets the lower bound of the timestamp range.
     * @return the minimum timestamp
     */
    @JsonIgnore
    public String getTimestampMinimum() {
        return this.timestampMinimum;
    }

    /**
     * Sets the lower bound of the timestamp range.
     * @param dateMinimum the minimum timestamp
     */
    @JsonIgnore
    public void setTimestampMinimum(String dateMinimum) {
        this.timestampMinimum = dateMinimum;
    }

    /**
     * Gets the upper bound of the timestamp range.
     * @return the maximum timestamp
     */
    @JsonIgnore
    public String getTimestampMaximum() {
        return this.timestampMaximum;
    }

    /**
     * Sets the upper bound of the timestamp range.
     * @param dateMaximum the maximum timestamp
     */
    @JsonIgnore
    public void setTimestampMaximum(String dateMaximum) {
        this.timestampMaximum = dateMaximum;
    }

    /**
     * Gets the lower bound of the plannedStart range.
     * @return the minimum planned start
     */
    @JsonIgnore
    public String getPlannedStartMinimum() {
        return this.plannedStartMinimum;
    }

    /**
     * Sets the lower bound of the plannedStart range.
     * @param plannedStartMinimum the minimum planned start
     */
    @JsonIgnore
    public void setPlannedStartMinimum(String plannedStartMinimum) {
        this.plannedStartMinimum = plannedStartMinimum;
    }

    /**
     * Gets the upper bound of the plannedStart range.
     * @return the maximum planned start
     */
    @JsonIgnore
    public String getPlannedStartMaximum() {
        return this.plannedStartMaximum;
    }

    /**
     * Sets the upper bound of the plannedStart range.
     * @param plannedStartMaximum the maximum planned start
     */
    @JsonIgnore
    public void setPlannedStartMaximum(String plannedStartMaximum) {
        this.plannedStartMaximum = plannedStartMaximum;
    }

    /**
     * Gets the lower bound of the plannedEnd range.
     * @return the minimum planned end
     */
    @JsonIgnore
    public String getPlannedEndMinimum() {
        return this.plannedEndMinimum;
    }

    /**
     * Sets the lower bound of the plannedEnd range.
     * @param plannedEndMinimum the minimum planned end
     */
    @JsonIgnore
    public void setPlannedEndMinimum(String plannedEndMinimum) {
        this.plannedEndMinimum = plannedEndMinimum;
    }

    /**
     * Gets the upper bound of the plannedEnd range.
     * @return the maximum planned end
     */
    @JsonIgnore
    public String getPlannedEndMaximum() {
        return this.plannedEndMaximum;
    }

    /**
     * Sets the upper bound of the plannedEnd range.
     * @param plannedEndMaximum the maximum planned end
     */
    @JsonIgnore
    public void setPlannedEndMaximum(String plannedEndMaximum) {
        this.plannedEndMaximum = plannedEndMaximum;
    }

    /**
     * Gets the lower bound of the actualStart range.
     * @return the minimum actual start
     */
    @JsonIgnore
    public String getActualStartMinimum() {
        return this.actualStartMinimum;
    }

    /**
     * Sets the lower bound of the actualStart range.
     * @param actualStartMinimum the minimum actual start
     */
    @JsonIgnore
    public void setActualStartMinimum(String actualStartMinimum) {
        this.actualStartMinimum = actualStartMinimum;
    }

    /**
     * Gets the upper bound of the actualStart range.
     * @return the maximum actual start
     */
    @JsonIgnore
    public String getActualStartMaximum() {
        return this.actualStartMaximum;
    }

    /**
     * Sets the upper bound of the actualStart range.
     * @param actualStartMaximum the maximum actual start
     */
    @JsonIgnore
    public void setActualStartMaximum(String actualStartMaximum) {
        this.actualStartMaximum = actualStartMaximum;
    }

    /**
     * Gets the lower bound of the actualEnd range.
     * @return the minimum actual end
     */
    @JsonIgnore
    public String getActualEndMinimum() {
        return this.actualEndMinimum;
    }

    /**
     * Sets the lower bound of the actualEnd range.
     * @param actualEndMinimum the minimum actual end
     */
    @JsonIgnore
    public void setActualEndMinimum(String actualEndMinimum) {
        this.actualEndMinimum = actualEndMinimum;
    }

    /**
     * Gets the upper bound of the actualEnd range.
     * @return the maximum actual end
     */
    @JsonIgnore
    public String getActualEndMaximum() {
        return this.actualEndMaximum;
    }

    /**
     * Sets the upper bound of the actualEnd range.
     * @param actualEndMaximum the maximum actual end
     */
    @JsonIgnore
    public void setActualEndMaximum(String actualEndMaximum) {
        this.actualEndMaximum = actualEndMaximum;
    }

	public FolioReferences getFolioReferences() {
		return folioReferences;
	}

	public void setFolioReferences(FolioReferences value) {
		this.folioReferences = value;
	}
}
