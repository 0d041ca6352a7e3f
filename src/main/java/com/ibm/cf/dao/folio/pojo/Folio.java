package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFTimestampFormatterAdapter;
import com.ibm.cf.common.util.CFTimestampSerializer;
import com.ibm.cf.dao.annotations.VariableValue;
import com.ibm.cf.dao.assignment.pojo.Assignment;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Represents the Folio POJO object.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="Folio")
@XmlType(namespace="http://www.vendor.example/cfm/dao/folio/pojo")
public class Folio extends ActionPropertyBag
{
    /**
     * Licence text held as a constant so it is present in the class; no code here reads it.
     */
    public static final String COPYRIGHT = "\n\n" +
			"Licensed Materials - Property of Exemplar" +
			"\n\n" +
			"PID 5725-P56" +
			"\n\n" +
			"(C) Copyright Exemplar Ltd. 2013, 2017  All Rights Reserved" +
			"\n\n" +
			"US Government Users Restricted Rights - Use, duplication or" +
			"\ndisclosure restricted by GSA ADP Schedule Contract with" +
			"\nExemplar Ltd.\n\n";

    // Folio
    @XmlElement(name = "Id")
    private Long id;
    /**
     * With field access, JAXB maps every field listed here under the element name in its
     * annotation, independent of the getters.
     */
    @XmlElement(name = "Assignee")
    private String assignee;
    @XmlElement(name = "Name")
    private String name;
    @XmlElement(name = "Description")
    private String description;
    @XmlElement(name = "Key")
    private String key;
    @XmlElement(name = "Score")
    private BigDecimal score;
    /**
     * The timestamp is kept as a String rather than a Timestamp, so no format adapter applies to
     * it, unlike lockedTimestamp and dueTimestamp.
     */
    @VariableValue
    @XmlElement(name = "TimeStamp")
    private String timestamp;
    @XmlElement(name = "IsManuallyCreated")
    private Boolean isManuallyCreated;
    @XmlElement(name = "State")
    private State state;
    @XmlElement(name = "Priority")
    private GenericType priority;
    @XmlElement(name = "Context")
    private GenericType context;
    @XmlElement(name = "Value")
    private Value value;
    @XmlElement(name = "LockedBy")
    private String lockedBy;
    /**
     * The adapter converts between the XML text and Timestamp on both marshal and unmarshal.
     */
    @XmlElement(name = "LockedTimestamp")
    @XmlJavaTypeAdapter(CFTimestampFormatterAdapter.class)
    private Timestamp lockedTimestamp;
    @XmlElement(name = "DueTimestamp")
    @XmlJavaTypeAdapter(CFTimestampFormatterAdapter.class)
    private Timestamp dueTimestamp;
    // Folio/Note
    @XmlElementWrapper(name="Notes")
    @XmlElement(name = "Note")
    private List<Note> notes;
    // Folio/Relationship
    @XmlElementWrapper(name="Relationships")
    @XmlElement(name = "Relationship")
    private List<Relationship> relationships;
    // Folio/RelatedObject
    @XmlElementWrapper(name = "RelatedObjects")
    @XmlElement(name = "RelatedObject")
    private List<RelatedObject> relatedObjects;
    // Folio/Basket
    @XmlElement(name = "Basket")
    private Basket basket;
    // Folio/ValueAssessment
    @XmlElementWrapper(name = "ValueAssessments")
    @XmlElement(name = "ValueAssessment")
    private List<ValueAssessment> valueAssessments;
    /**
     * Every list field starts as null, not empty; the add methods create it on first use.
     */
    @XmlElementWrapper(name = "Properties")
    @XmlElement(name = "Property")
    private List<Property> properties;
    @XmlElementWrapper(name = "DocumentReferences")
    @XmlElement(name = "DocumentReference")
    private List<DocumentReference> documentReferences;

    /**
     * Wrapper plus element gives XML of the form Actions/Action, with one Action element per
     * entry.
     */
    @XmlElementWrapper(name = "Actions")
    @XmlElement(name = "Action")
    private List<Action> actions;
    
    // Folio/Assignment
    private List<Assignment> assignments;

    // Extended Folio elements
    @XmlElementWrapper(name = "RelatedNotes")
    @XmlElement(name = "RelatedNote")
    private List<RelatedNote> relatedNotes;
    @XmlElementWrapper(name = "RelatedDocumentReferences")
    @XmlElement(name = "RelatedDocumentReference")
    private List<RelatedDocumentReference> relatedDocumentReferences;

    /**
	 * Returns the identifier of the Folio.
	 * @return Long containing the unique identifier of the folio.
	 */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonSerialize(using=CFIdSerializer.class)
	@JsonProperty("id")
	public Long getId()
    {
		// May be null for a folio that has not been assigned an identifier; the JSON serializer
		// omits a null id.
		return this.id;
	}

	/**
	 * Sets the identifier of the Folio.
	 * @param folioId {@link Long} containing the unique identifier of the Folio.
	 */
    @JsonDeserialize(using=CFIdDeserializer.class)
	@JsonProperty("id")
	public void setId(Long folioId)
    {
		this.id = folioId;
	}

    /**
     * Returns the Assignee of the Folio.
     * @return String Assignee associated with the folio.
     */
    @JsonProperty("assignee")
    public String getAssignee()
    {
        return this.assignee;
    }

    /**
     * Sets the Assignee of the Folio.
     * @param assignee {@link String} The assignee associated with the folio.
     */
    @JsonProperty("assignee")
    public void setAssignee(String assignee)
    {
        this.assignee = assignee;
    }

    /**
     * Returns the LockedBy of the Folio.
     * @return String LockedBy associated with the folio.
     */
    @JsonProperty("lockedBy")
    public String getLockedBy()
    {
        return this.lockedBy;
    }

    /**
     * Sets the LockedBy of the Folio.
     * @param lockedBy {@link String} The LockedBy associated with the folio.
     */
    @JsonProperty("lockedBy")
    public void setLockedBy(String lockedBy)
    {
        this.lockedBy = lockedBy;
    }

    /**
     * @return the lockedTimestamp
     */
    @JsonProperty("lockedTimestamp")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonSerialize(using = CFTimestampSerializer.class)
    public Timestamp getLockedTimestamp()
    {
        // Left out of the JSON when null; when present it is written through
        // CFTimestampSerializer.
        return lockedTimestamp;
    }

    /**
     * @param value
     *            the lockedTimestamp to set
     */
    @JsonProperty("lockedTimestamp")
    public void setLockedTimestamp(Timestamp value)
    {
        this.lockedTimestamp = value;
    }
    
    /**
     * @return the dueTimestamp
     */
    @JsonProperty("dueTimestamp")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonSerialize(using = CFTimestampSerializer.class)
    public Timestamp getDueTimestamp()
    {
        // Left out of the JSON when null, and otherwise formatted the same way as lockedTimestamp.
        return dueTimestamp;
    }

    /**
     * @param dueTimestamp
     *            the dueTimestamp to set
     */
    @JsonProperty("dueTimestamp")
    public void setDueTimestamp(Timestamp dueTimestamp)
    {
        this.dueTimestamp = dueTimestamp;
    }

	/**
	 * Returns the name associated with the Folio.
	 * @return String containing the user specified name for the folio.
	 */
	@JsonProperty("name")
	public String getName()
    {
		return this.name;
	}

	/**
	 * Sets the name associated with the Folio.
	 * @param name {@link String} containing the name to be associated with this folio.
	 */
	@JsonProperty("name")
	public void setName(String name)
    {
		this.name = name;
	}

	/**
	 * Returns the description associated with the Folio.
	 * @return String containing the user specified description associated with the folio.
	 */
	@JsonProperty("description")
	public String getDescription()
    {
		return this.description;
	}

	/**
	 * Sets the description of the Folio
	 * @param description {@link String} containing the description to be associated with this folio.
	 */
	@JsonProperty("description")
	public void setDescription(String description)
    {
		this.description = description;
	}

	/**
	 * Returns the key associated with the Folio.
	 * @return String containing the user specified key.
	 */
	@JsonProperty("key")
	public String getKey()
    {
		return this.key;
	}

	/**
	 * Sets the key to be associated with the Folio.
	 * @param key {@link String} containing the key to be associated with this Folio.
	 */
	@JsonProperty("key")
	public void setKey(String key)
    {
		this.key = key;
	}

	/**
	 * Returns the score to be associated with the folio.
	 * @return BigDecimal containing the score associated with the folio.
	 */
	@JsonProperty("score")
	public BigDecimal getScore()
    {
		return this.score;
	}

	/**
	 * Sets the score to be associated with the folio.
	 * @param score {@link BigDecimal} containing the score to be associated with this folio.
	 */
	@JsonProperty("score")
	public void setScore(BigDecimal score)
    {
		this.score = score;
	}

	/**
	 * Returns the timestamp assigned to this Folio.
	 * @return Timestamp associated with this folio.
	 */
	@JsonProperty("timestamp")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public String getTimestamp()
    {
		// Left out of the JSON when null; the string is returned exactly as it was set.
		return this.timestamp;
	}

	/**
	 * Sets the timestamp associated with this Folio.
	 * @param value {@code String} containing the timestamp to be assigned to this folio.
	 */
	@JsonProperty("timestamp")
	public void setTimestamp(String value)
    {
		this.timestamp = value;
	}

	/**
	 * Indicates the way the folio was created. TRUE indicates manual
	 * creation. FALSE indicates that the folio was created programmatically.
	 * @return {@link Boolean} indicated whether or not the folio 
	 * was manually (TRUE) or programmatically created (FALSE).
	 */
	@JsonProperty("isManuallyCreated")
	public Boolean isManuallyCreated()
    {
		// Boxed, so it can return null when the creation method was never set.
		return this.isManuallyCreated;
	}

	/**
	 * Sets whether or not the Folio was manually or synthetically created.
	 * @param isManuallyCreated {@link Boolean} indicating creation method.
	 */
	@JsonProperty("isManuallyCreated")
	public void setManuallyCreated(Boolean isManuallyCreated)
    {
		this.isManuallyCreated = isManuallyCreated;
	}

	/**
	 * Returns the state of this folio.
	 * @return State of the Folio.
	 */
	@JsonProperty("state")
	public State getState()
    {
		return this.state;
	}

	/**
	 * Sets the state of the Folio.
	 * @param folioState {@link State}.
	 */
	@JsonProperty("state")
	public void setState(State folioState)
    {
		this.state = folioState;
	}
	

    /**
     * Returns the priority type of the Folio.
     * @return GenericType representing the priority type of the Folio.
     */
	@JsonProperty("priority")
	public GenericType getPriority() {
		return this.priority;
	}
	

    /**
     * Sets the priority type of the Folio.
     * @param priorityType {@link GenericType}
     */
    @JsonProperty("priority")
    public void setPriority(GenericType priorityType) 
    {
        this.priority = priorityType;
    }
    
    /**
     * Returns the context of the Folio.
     * @return GenericType representing the context of the Folio.
     */
    @JsonProperty("context")
    public GenericType getContext()
    {
        return this.context;
    }

    /**
     * Sets the context of the Folio.
     * @param context {@link GenericType}.
     */
    @JsonProperty("context")
    public void setContext(GenericType context)
    {
        this.context = context;
    }
    
    /**
     * Serialized under the JSON name "value" through this getter and the setter below.
     */
    @JsonProperty("value")
    public Value getValue()
    {
    	return value;
    }

    @JsonProperty("value")
    public void setValue(Value value)
    {
    	this.value = value;
    }

    /**
	 * Returns list of {@link Note} objects associated with a folio.
	 * @return {@link List} of {@link Note} objects associated with this folio.
	 * If there are none. Return null.
	 */
	@JsonProperty("notes")
	public List<Note> getNotes()
    {
		// Returns the live list rather than a copy, so changes made through it change this folio.
		return this.notes;
	}

	/**
	 * Sets list of {@link Note} objects to be associated with this folio.
	 * @param folioNotes {@link List} of {@link Note} objects.
	 */
	@JsonProperty("notes")
	public void setNotes(List<Note> folioNotes)
    {
		// Keeps the caller's list as is, so later calls to addNote also add to that list.
		this.notes = folioNotes;
	}

    /**
     * Adds one Note instance to the list of notes.
     *
     * @param note {@link Note} instance
     */
    public void addNote(Note note) {
        // Creates the list on first use, so a folio that never received notes keeps returning null
        // from getNotes.
        if(this.notes == null) {
            this.notes = new ArrayList<Note>();
        }
        this.notes.add(note);
    }
 
    /**
	 * Returns the list of {@link Relationship} objects associated
	 * with this folio.
	 * @return {@link List} of {@link Relationship} objects associated with
	 * this folio.
	 */
	@JsonProperty("relationships")
	public List<Relationship> getRelationships() {
		return this.relationships;
	}

	/**
	 * Sets the list of {@link Relationship} objects associated
	 * with this folio.
	 * @param relationships {@link List} of {@link Relationship} objects to be associated with this folio.
	 */
	@JsonProperty("relationships")
	public void setRelationships(List<Relationship> relationships) {
		this.relationships = relationships;
	}

    /**
     * Adds one Relationship instance to the list of relationships.
     *
     * @param relationship {@link Relationship} instance
     */
    public void addRelationship(Relationship relationship) {
        if(this.relationships == null) {
            this.relationships = new ArrayList<Relationship>();
        }
        this.relationships.add(relationship);
    }

	/**
	 * Returns the list of {@link RelatedObject} objects associated
	 * with this folio.
	 * @return {@link List} of {@link RelatedObject} objects associated with
	 * this folio.
	 */
	@JsonProperty("relatedObjects")
	public List<RelatedObject> getRelatedObjects() {
		// Null until setRelateddObjects or addRelatedObject has been called.
		return this.relatedObjects;
	}

	/**
	 * Sets the list of {@link RelatedObject} objects associated
	 * with this folio.
	 * @param relatedObjects {@link List} of {@link RelatedObject} objects to be associated with this folio.
	 */
	@JsonProperty("relatedObjects")
	public void setRelateddObjects(List<RelatedObject> relatedObjects) {
		// The JSON property "relatedObjects" is bound to this setter, whatever its method name.
		this.relatedObjects = relatedObjects;
	}

    /**
     * Adds one RelatedObject instance to the list of relatedObjects.
     *
     * @param relatedObject {@link RelatedObject} instance
     */
    public void addRelatedObject(RelatedObject relatedObject) {
        // Same first-use list creation as addNote.
        if(this.relatedObjects == null) {
            this.relatedObjects = new ArrayList<RelatedObject>();
        }
        this.relatedObjects.add(relatedObject);
    }

    /**
     * Get Basket
     *
     * @return basket
     */
    @JsonProperty("basket")
    public Basket getBasket() {
        return basket;
    }

    /**
     * Set Basket
     *
     * @param basket the basket to set
     */
    @JsonProperty("basket")
    public void setBasket(Basket basket) {
        this.basket = basket;
    }

    /**
     * Get ValueAssessment list
     */
    @JsonProperty("valueAssessments")
    public List<ValueAssessment> getValueAssessments() {
        return this.valueAssessments;
    }

    /**
     * Set ValueAssessment List
     * @param valueAssessments the list to set
     */
    @JsonProperty("valueAssessments")
    public void setValueAssessments(List<ValueAssessment> valueAssessments) {
        this.valueAssessments = valueAssessments;
    }

    /**
     * Adds one ValueAssessment instance to the list of valueAssessments.
     *
     * @param valueAssessment {@link ValueAssessment} instance
     */
    public void addValueAssessment(ValueAssessment valueAssessment) {
        if(this.valueAssessments == null) {
            this.valueAssessments = new ArrayList<ValueAssessment>();
        }
        this.valueAssessments.add(valueAssessment);
    }

    /**
     * Get Property list
     */
    @JsonProperty("properties")
    public List<Property> getProperties() {
        return this.properties;
    }

    /**
     * Set Property List
     * @param properties the list to set
     */
    @JsonProperty("properties")
    public void setProperties(List<Property> properties) {
        this.properties = properties;
    }
    
    /**
     * Adds one Property instance to the list of properties.
     *
     * @param property {@link Property} instance
     */
    public void addProperty(Property property) {
        if(this.properties == null) {
            this.properties = new ArrayList<Property>();
        }
        this.properties.add(property);
    }
    
    /**
     * Get DocumentReference list
     */
    @JsonProperty("documentReferences")
    public List<DocumentReference> getDocumentReferences() {
        return this.documentReferences;
    }

    /**
     * Set DocumentReference List
     * @param documentReferences the list to set
     */
    @JsonProperty("documentReferences")
    public void setDocumentReferences(List<DocumentReference> documentReferences) {
        this.documentReferences = documentReferences;
    }
    
    /**
     * Adds one DocumentReference instance to the list of documentReferences.
     *
     * @param documentReference {@link DocumentReference} instance
     */
    public void addDocumentReference(DocumentReference documentReference) {
        if(this.documentReferences == null) {
            this.documentReferences = new ArrayList<DocumentReference>();
        }
        this.documentReferences.add(documentReference);
    }
    
    /**
     * Get Assignments list
     */
    @JsonProperty("assignments")
    public List<Assignment> getAssignments() {
        return this.assignments;
    }
    /**
     * Set Assignments List
     * @param assignments the list to set
     */
    @JsonProperty("assignments")
    public void setAssignments(List<Assignment> assignments) {
        this.assignments = assignments;    
    }
    /**
     * Adds one Assignment instance to the list of assignments.
     *
     * @param assignment {@link Assignment} instance
     */
    public void addAssignment(Assignment assignment) {
        // Same first-use list creation as addNote.
        if(this.assignments == null) {
            this.assignments = new ArrayList<Assignment>();
        }
        this.assignments.add(assignment);
    }

    /**
     * Get ActionsList
     */
    @JsonProperty("actions")
    public List<Action> getActions() {
        return this.actions;
    }

    /**
     * Set Action List
     * @param actions the list to set
     */
    @JsonProperty("actions")
    public void setActions(List<Action> actions) {
        this.actions = actions;
    }
    
    /**
     * Adds one Action instance to the list of actions.
     *
     * @param action {@link Action} instance
     */
    public void addAction(Action action) {
        if(this.actions == null) {
            this.actions = new ArrayList<Action>();
        }
        this.actions.add(action);
    }
    
    /**
     * Only these annotations give JSON names to relatedNotes; this getter and setter carry no
     * Javadoc.
     */
    @JsonProperty("relatedNotes")
    public List<RelatedNote> getRelatedNotes() {
        return this.relatedNotes;
    }

    @JsonProperty("relatedNotes")
    public void setRelatedNotes(List<RelatedNote> relatedNotes) {
        this.relatedNotes = relatedNotes;
    }

    /**
     * Creates the list on first use, like the other add methods.
     */
    public void addRelatedNote(RelatedNote relatedNote) {
        if(this.relatedNotes == null) {
            this.relatedNotes = new ArrayList<RelatedNote>();
        }
        this.relatedNotes.add(relatedNote);
    }

    /**
     * Get RelatedDocumentReferences
     */
    @JsonProperty("relatedDocumentReferences")
    public List<RelatedDocumentReference> getRelatedDocumentReferences() {
        return this.relatedDocumentReferences;
    }

    /**
     * Set RelatedDocumentReferences
     * @param relatedDocumentReferences the list to set
     */
    @JsonProperty("relatedDocumentReferences")
    public void setRelatedDocumentReferences(List<RelatedDocumentReference> relatedDocumentReferences) {
        this.relatedDocumentReferences = relatedDocumentReferences;
    }

    /**
     * Adds one RelatedDocumentReference instance to the list of relatedDocumentReferences.
     *
     * @param relatedDocumentReference {@link RelatedDocumentReference} instance
     */
    public void addRelatedDocumentReference(RelatedDocumentReference relatedDocumentReference) {
        // Same first-use list creation as addNote.
        if(this.relatedDocumentReferences == null) {
            this.relatedDocumentReferences = new ArrayList<RelatedDocumentReference>();
        }
        this.relatedDocumentReferences.add(relatedDocumentReference);
    }

    /**
     * Defines equality of Folios.
     */
    @Override
    public boolean equals(Object o)
    {
        // Only a non-null id on the other folio can produce a match. Two distinct folios without
        // ids are never equal, but a folio is always equal to itself.
        if (this == o)
        {
            return true;
        }

        if (o instanceof Folio)
        {
        	Folio f = (Folio) o;
        	
        	// The id is the only field compared; name, state and every list are ignored.
        	if ( (f.getId() != null) && 
        		 (f.getId().equals(this.getId())) )
        	{
        		return true;
        	}
        }

        return false;
    }

    /**
     * Delegates to the hashCode of ActionPropertyBag rather than deriving a value from id.
     */
    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Copies only id, assignee, context and basket; every other field of the copy stays null.
        Folio folio = new Folio();

        if (this.getId() != null)
        {
            // A new Long is built from the value, so the copy does not share the boxed instance.
            folio.setId(new Long(this.getId()));
        }

        if (this.getAssignee() != null)
        {
            folio.setAssignee(new String(this.getAssignee()));
        }

        if (this.getContext() != null)
        {
            // GenericType.clone copies only the description, id and stereotype of the context.
            folio.setContext((GenericType)this.getContext().clone());
        }

        if (this.getBasket() != null)
        {
            // Reads the basket field directly after the null check made through getBasket.
            Basket clone = (Basket)this.basket.clone();

            folio.setBasket(clone);
        }

        return folio;
    }

    @Override
    public String toString()
    {
        // Output looks like {id:5,assignee:...,lockedBy:...,<state>,<context>,basket:...}. State
        // and context appear without a label, and the lists are left out.
        return "{id:" + this.id + 
        		",assignee:" + this.assignee + 
        		",lockedBy:" + this.lockedBy + 
        		"," + this.state + 
        		"," + this.context + 
        		",basket:" + this.basket + 
        		"}";
    }
}
