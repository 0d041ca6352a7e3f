package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Bound to the XML element "Type"; the stereotype is held as an object but also exposed as its
 * plain string value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Type")
@XmlType(namespace = "http://www.acme-software.example/cfm/dao/folio/pojo")
public class GenericType {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\n"
            + "PID 5725-P56\n\n"
            + "(C) Copyright Acme Software Inc. "
            + "2013, 2015  "
            + "All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - "
            + "Use, duplication or\ndisclosure restricted by GSA ADP Schedule "
            + "Contract with\nAcme Software Inc.\n\n";

    @XmlElement(name = "Id")
    private Long id;
    @XmlElement(name = "Name")
    private String name;
    @XmlElement(name = "Description")
    private String description;
    @XmlElement(name = "StereoType")
    private Stereotype stereotype;
    @XmlElement(name = "Order")
    private Long order;

    public GenericType() {
        super();
    }

    /**
     * Copies id, stereotype, name and description from the POJO; order is not copied and stays
     * null.
     */
    public GenericType(GenericTypePOJO type, StereotypeLookupType stereoType) {
        super();
        id = type.getId();
        // Always builds a new stereotype object, so even a null stereotype string leaves a
        // non-null holder.
        setStereotype(type.getStereotype(), stereoType);
        name = type.getName();
        description = type.getDescription();
    }

    /**
     * Get id of the type
     * 
     * @return id
     */
    @JsonProperty("id")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonSerialize(using = CFIdSerializer.class)
    public Long getId() {
        return id;
    }

    /**
     * Set the id of the type
     * 
     * @param id
     */
    @JsonProperty("id")
    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Get the name of the type
     * 
     * @return name
     */
    @JsonProperty("name")
    public String getName() {
        return name;
    }

    /**
     * Set the name of the type
     * 
     * @param name
     */
    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the description of the type
     * 
     * @return description
     */
    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    /**
     * Set the description of the type
     * 
     * @param description
     */
    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Get the stereotype value associated to the type.
     * 
     * @return stereotype value, or null when no stereotype is set
     */
    public String getStereotype() {
        // Returns only the stereotype's value; callers needing the lookup type must use
        // getStereotypeType.
        return stereotype == null ? null : stereotype.getValue();
    }

    /**
     * Set the stereotype value associated to the type, using the given lookup type.
     * 
     * @param stereotype
     * @param type
     */
    public void setStereotype(String stereotype, StereotypeLookupType type) {
        Stereotype st = new Stereotype(type);
        st.setValue(stereotype);
        this.stereotype = st;
    }

    /**
     * Set the stereotype value associated to the type.
     * 
     * @param st
     */
    @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
    public void setStereotype(String st) {
        Stereotype stereotype = new Stereotype();
        stereotype.setValue(st);
        this.stereotype = stereotype;
    }

    /**
     * Get stereotype object associated with the generic type.
     * 
     * @return stereotype
     */
    @JsonProperty("stereotype")
    public Stereotype getStereotypeType() {
        return stereotype;
    }

    /**
     * Set stereotype object.
     * 
     * @param type
     */
    public void setStereotypeType(Stereotype type) {
        this.stereotype = type;
    }

    /**
     * Get the order of the type in the list of types
     * 
     * @return order
     */
    @JsonProperty("order")
    public Long getOrder() {
        return order;
    }

    /**
     * Set the order of the type in the list of types
     * 
     * @param order
     */
    @JsonProperty("order")
    public void setOrder(Long order) {
        this.order = order;
    }

    /**
     * Two types are equal when they share the same id or the same stereotype value.
     */
    @Override
    public boolean equals(Object o) {
        // Equal when ids match or stereotype values match; the id match reads the other object's
        // id first, so a null id there skips straight to the stereotype test.
        if (o instanceof GenericType) {
            GenericType c = (GenericType) o;
            if ((c.getId() != null && c.getId().equals(getId()))
                    || (c.getStereotype() != null && c.getStereotype().equals(
                            getStereotype()))) {
                return true;
            }
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Equality holds on id alone or on stereotype value alone, so any type with either set
        // shares one hash; only types with neither fall back to identity.
        if (id != null || getStereotype() != null) {
            return Arrays.hashCode(new Object[0]);
        }

        return super.hashCode();
    }

    /**
     * Return a copy of the type's description, id and stereotype.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Name and order are not copied, and the stereotype object is shared rather than
        // duplicated.
        GenericType reference = new GenericType();

        if (getDescription() != null) {
            reference.setDescription(new String(getDescription()));
        }
        if (getId() != null) {
            reference.setId(new Long(getId()));
        }
        // The check uses the stereotype value, so a stereotype object with a null value is not
        // carried over.
        if (getStereotype() != null) {
            reference.setStereotypeType(getStereotypeType());
        }
        return reference;
    }
}
