package com.ibm.cf.dao.common.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ibm.cf.common.util.CFStereotypeToStereotypeDeserializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.annotations.VariableValue;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Name/value pair. type is a full stereotype, value is a raw string, and form defaults to the
 * property-form lookup.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "type", "value", "form" })
public class Property
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

    @XmlElement(name = "Type", required = true)
    private Stereotype type;

    @XmlElement(name = "Value", required = true)
    private String value;

    // Created with its lookup type, so setForm only changes the stored value. A null form is
    // therefore never seen by getForm unless it is replaced.
    @VariableValue
    @XmlElement(name = "Form", required = true)
    private Stereotype form = new Stereotype(StereotypeLookupType.PROPERTY_FORM);

    /**
     * Gets the value of the type property.
     *
     * @return possible object is {@link Stereotype }
     *
     */
     public Stereotype getType()
    {
        return type;
    }

     @JsonProperty("type")
     public Stereotype getTypeStereotype()
     {
         return type;
     }    
    
    /**
     * Sets the value of the type property.
     *
     * @param value
     *            allowed object is {@link Stereotype }
     *
     */
    @JsonDeserialize(using = CFStereotypeToStereotypeDeserializer.class)
    public void setType(Stereotype value)
    {
        this.type = value;
    }

    /**
     * Gets the value of the value property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * Gets the value of the form property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getForm()
    {
        return form.getValue();
    }

    @JsonProperty("form")
    public Stereotype getFormStereotype()
    {
        return form;
    }      
    
    /**
     * Sets the value of the form property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
    public void setForm(String value)
    {
        this.form.setValue(value);
    }
}
