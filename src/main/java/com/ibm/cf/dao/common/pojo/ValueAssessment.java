/*
 * Holds one assessed value as a typed, timestamped amount. JAXB maps it to XML through field
 * access, and Jackson maps it to JSON through accessor annotations. The assessment type lives in a
 * Stereotype created with the object. The String accessors read and write that Stereotype's value
 * rather than replacing it, so the lookup type set at construction stays in place. The id and the
 * amount use custom serializers and are left out of JSON when null.
 */
package com.ibm.cf.dao.common.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFBigDecimalSerializer;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.annotations.VariableValue;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValueAssessment",
         namespace = "http://com.ibm.cf.CFCommonTypes/CFCommonTypes",
         propOrder = {
                      "id",
                      "valueAssessmentType",
                      "assessedValue",
                      "assessmentTimeStamp" })
public class ValueAssessment {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Ltd.\n\n"; //$NON-NLS-1$

    @VariableValue
    @XmlElement(name = "Id")
    private Long id;

    // Built when the object is created so getValueAssessmentType and setValueAssessmentType can
    // dereference it without a null check. No setter in this class replaces the object itself.
    @XmlElement(name = "ValueAssessmentType")
    private Stereotype valueAssessmentType = new Stereotype(
                                                            StereotypeLookupType.VALUE_ASSESSMENT_TYPE);

    @XmlElement(name = "AssessedValue",
                required = true)
    private BigDecimal assessedValue;

    @VariableValue
    @XmlElement(name = "AssessmentTimeStamp",
                required = true)
    private String assessmentTimeStamp;

    // Written through CFIdSerializer and omitted from JSON while the id is null.
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonSerialize(using = CFIdSerializer.class)
    public Long getId() {
        return id;
    }

    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setId(Long id) {
        this.id = id;
    }

    // Returns only the Stereotype's value string. The JSON property of the same name comes from
    // the annotated getter below.
    public String getValueAssessmentType() {
        return valueAssessmentType.getValue();
    }

    // Exposes the whole Stereotype under the JSON name valueAssessmentType. Output therefore
    // carries the object, while input reaches setValueAssessmentType as a String through
    // CFStereotypeToStringDeserializer.
    @JsonProperty("valueAssessmentType")
    public Stereotype getValueAssessmentTypeStereotype() {
        return valueAssessmentType;
    }

    // Changes the value inside the existing Stereotype, passing a null value straight to
    // Stereotype.setValue.
    @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
    public void setValueAssessmentType(String value) {
        valueAssessmentType.setValue(value);
    }

    /**
     * Gets the value of the assessedValue property.
     *
     * @return possible object is {@link BigDecimal }
     *
     */
    @JsonSerialize(using = CFBigDecimalSerializer.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public BigDecimal getAssessedValue() {
        // A null amount is left out of JSON; a non-null one is written through
        // CFBigDecimalSerializer.
        return assessedValue;
    }

    /**
     * Sets the value of the assessedValue property.
     *
     * @param value
     *            allowed object is {@link BigDecimal }
     *
     */
    public void setAssessedValue(BigDecimal value) {
        this.assessedValue = value;
    }

    /**
     * Gets the value of the assessmentTimeStamp property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAssessmentTimeStamp() {
        return assessmentTimeStamp;
    }

    /**
     * Sets the value of the assessmentTimeStamp property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setAssessmentTimeStamp(String value) {
        this.assessmentTimeStamp = value;
    }

}
