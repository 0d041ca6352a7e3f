package com.ibm.cf.dao.common.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.dao.annotations.VariableValue;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding for a street address: with FIELD access the private fields themselves are bound,
 * and propOrder fixes the element order on output, so a renamed field must also be renamed in
 * propOrder or the context fails to build.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "",
         propOrder = {
                      "id",
                      "number",
                      "careOf",
                      "line1",
                      "line2",
                      "line3",
                      "city",
                      "code",
                      "county",
                      "state",
                      "country",
                      "properties",
                      "addressReferences" })
@XmlRootElement(name = "StreetAddress")
public class StreetAddress
    extends CFObject
{
    public static final String COPYRIGHT =
"\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Ltd.\n\n"; //$NON-NLS-1$

    // Marked as a variable value and written only when set; the JSON form of this id goes through
    // the CF id serializer rather than as a raw number.
    @VariableValue
    @XmlElement(name = "Id")
    private Long id;

    // Every address part is a required element in the schema, but nothing here rejects null, so a
    // caller must fill them before marshalling if the output has to validate.
    @XmlElement(name = "Number",
                required = true)
    private String number;

    @XmlElement(name = "CareOf",
                required = true)
    private String careOf;

    @XmlElement(name = "Line1",
                required = true)
    private String line1;

    @XmlElement(name = "Line2",
                required = true)
    private String line2;

    @XmlElement(name = "Line3",
                required = true)
    private String line3;

    @XmlElement(name = "City",
                required = true)
    private String city;

    @XmlElement(name = "Code",
                required = true)
    private String code;

    @XmlElement(name = "County",
                required = true)
    private String county;

    @XmlElement(name = "State",
                required = true)
    private String state;

    @XmlElement(name = "Country",
                required = true)
    private String country;

    // Protected rather than private, unlike the other fields, so subclasses can reach it directly.
    @XmlElement(name = "Properties")
    protected Properties properties;

    // References from this address to other objects; null unless set, and then omitted from the
    // XML.
    @XmlElement(name = "AddressReferences")
    private ObjectReferences addressReferences;

    // A null id is left out of the JSON entirely, so a new, unsaved address serializes without an
    // "id" key.
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonSerialize(using = CFIdSerializer.class)
    public Long getId() {
        return this.id;
    }

    // Incoming ids are read through the matching CF id deserializer, so the JSON id format must
    // stay in step with the serializer on the getter.
    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setId(Long value) {
        this.id = value;
    }

    /**
     * Gets the value of the number property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getNumber() {
        return number;
    }

    /**
     * Sets the value of the number property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setNumber(String value) {
        this.number = value;
    }

    /**
     * Gets the value of the careOf property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCareOf() {
        return careOf;
    }

    /**
     * Sets the value of the careOf property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setCareOf(String value) {
        this.careOf = value;
    }

    /**
     * Gets the value of the line1 property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLine1() {
        return line1;
    }

    /**
     * Sets the value of the line1 property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setLine1(String value) {
        this.line1 = value;
    }

    /**
     * Gets the value of the line2 property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLine2() {
        return line2;
    }

    /**
     * Sets the value of the line2 property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setLine2(String value) {
        this.line2 = value;
    }

    /**
     * Gets the value of the line3 property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLine3() {
        return line3;
    }

    /**
     * Sets the value of the line3 property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setLine3(String value) {
        this.line3 = value;
    }

    /**
     * Gets the value of the city property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCity() {
        return city;
    }

    /**
     * Sets the value of the city property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setCity(String value) {
        this.city = value;
    }

    /**
     * Gets the value of the code property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setCode(String value) {
        this.code = value;
    }

    /**
     * Gets the value of the county property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCounty() {
        return county;
    }

    /**
     * Sets the value of the county property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setCounty(String value) {
        this.county = value;
    }

    /**
     * Gets the value of the state property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getState() {
        return state;
    }

    /**
     * Sets the value of the state property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setState(String value) {
        this.state = value;
    }

    /**
     * Gets the value of the country property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCountry() {
        return country;
    }

    /**
     * Sets the value of the country property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setCountry(String value) {
        this.country = value;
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
     * @param value
     *            allowed object is {@link Properties }
     *
     */
    public void setProperties(Properties value) {
        this.properties = value;
    }

    /**
     * Gets the value of the addressReferences property.
     *
     * @return possible object is {@link ObjectReferences }
     *
     */
    public ObjectReferences getAddressReferences() {
        return this.addressReferences;
    }

    // Stores the given references object as is; later changes to it by the caller show through
    // here.
    public void setAddressReferences(ObjectReferences orefs) {
        this.addressReferences = orefs;
    }

}
