package com.ibm.cf.dao.referenceFact.pojo;

import com.ibm.cf.dao.common.pojo.ObjectReferences;
import com.ibm.cf.dao.common.pojo.Properties;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.folio.pojo.GenericType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A set of values that answer a reference dimension measurement question, paired with the dimension value instances that identify the context of the request for this set.
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceFactValueSet", propOrder = {
    "id",
    "factId",
    "referenceKey",
    "value",
    "valueCount",
    "valueSum",
    "valueMean",
    "valueMin",
    "valueMax",
    "valueSDev",
    "valueFirstQuartile",
    "valueMedian",
    "valueThirdQuartile",
    "valueForm",
    "timestamp",
    "properties",
    "dimensionTypes",
    "dimensionValues",
    "focalObjects"
})
@XmlRootElement(name = "ReferenceFactValueSet")
public class ReferenceFactValueSet {

    // Every field uses the wrapper type so that an absent XML element stays null rather than
    // becoming zero or NaN; callers must null-check before unboxing.
    protected Long id;
    protected Long factId;
    protected String referenceKey;
    protected String value;
    // Count and sum are BigDecimal so large totals keep exact precision, while the derived
    // statistics below are Double and may carry rounding error.
    protected BigDecimal valueCount;
    protected BigDecimal valueSum;
    // Mean, spread and quartile values are only carried here; nothing in this class checks that
    // min, first quartile, median, third quartile and max are in order.
    protected Double valueMean;
    protected Double valueMin;
    protected Double valueMax;
    protected Double valueSDev;
    protected Double valueFirstQuartile;
    protected Double valueMedian;
    protected Double valueThirdQuartile;
    // Required in the schema, yet no default is set, so an unmarshalled instance without this
    // element leaves valueForm null.
    @XmlElement(required = true)
    protected Stereotype valueForm;
    // Held as an opaque string; no parsing or format check happens in this class.
    protected String timestamp;
    protected Properties properties;
    // No setter exists for this list; callers add to the live list returned by the getter.
    protected List<GenericType> dimensionTypes;
    protected List<ReferenceDimension> dimensionValues;
    protected ObjectReferences focalObjects;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setId(Long value) {
        this.id = value;
    }

    /**
     * Gets the value of the factId property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getFactId() {
        return factId;
    }

    /**
     * Sets the value of the factId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setFactId(Long value) {
        this.factId = value;
    }

    /**
     * Gets the value of the referenceKey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReferenceKey() {
        return referenceKey;
    }

    /**
     * Sets the value of the referenceKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReferenceKey(String value) {
        this.referenceKey = value;
    }

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the valueCount property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getValueCount() {
        return valueCount;
    }

    /**
     * Sets the value of the valueCount property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setValueCount(BigDecimal value) {
        this.valueCount = value;
    }

    /**
     * Gets the value of the valueSum property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getValueSum() {
        return valueSum;
    }

    /**
     * Sets the value of the valueSum property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setValueSum(BigDecimal value) {
        this.valueSum = value;
    }

    /**
     * Gets the value of the valueMean property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getValueMean() {
        return valueMean;
    }

    /**
     * Sets the value of the valueMean property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setValueMean(Double value) {
        this.valueMean = value;
    }

    /**
     * Gets the value of the valueMin property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getValueMin() {
        return valueMin;
    }

    /**
     * Sets the value of the valueMin property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setValueMin(Double value) {
        this.valueMin = value;
    }

    /**
     * Gets the value of the valueMax property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getValueMax() {
        return valueMax;
    }

    /**
     * Sets the value of the valueMax property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setValueMax(Double value) {
        this.valueMax = value;
    }

    /**
     * Gets the value of the valueSDev property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getValueSDev() {
        return valueSDev;
    }

    /**
     * Sets the value of the valueSDev property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setValueSDev(Double value) {
        this.valueSDev = value;
    }

    /**
     * Gets the value of the valueFirstQuartile property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getValueFirstQuartile() {
        return valueFirstQuartile;
    }

    /**
     * Sets the value of the valueFirstQuartile property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setValueFirstQuartile(Double value) {
        this.valueFirstQuartile = value;
    }

    /**
     * Gets the value of the valueMedian property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getValueMedian() {
        return valueMedian;
    }

    /**
     * Sets the value of the valueMedian property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setValueMedian(Double value) {
        this.valueMedian = value;
    }

    /**
     * Gets the value of the valueThirdQuartile property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getValueThirdQuartile() {
        return valueThirdQuartile;
    }

    /**
     * Sets the value of the valueThirdQuartile property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setValueThirdQuartile(Double value) {
        this.valueThirdQuartile = value;
    }

    /**
     * Gets the value of the valueForm property.
     * 
     * @return
     *     possible object is
     *     {@link Stereotype }
     *     
     */
    public Stereotype getValueForm() {
        return valueForm;
    }

    /**
     * Sets the value of the valueForm property.
     * 
     * @param value
     *     allowed object is
     *     {@link Stereotype }
     *     
     */
    public void setValueForm(Stereotype value) {
        this.valueForm = value;
    }

    /**
     * Gets the value of the timestamp property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Sets the value of the timestamp property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTimestamp(String value) {
        this.timestamp = value;
    }

    /**
     * Gets the value of the properties property.
     * 
     * @return
     *     possible object is
     *     {@link Properties }
     *     
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Sets the value of the properties property.
     * 
     * @param value
     *     allowed object is
     *     {@link Properties }
     *     
     */
    public void setProperties(Properties value) {
        this.properties = value;
    }

    /**
     * Generic definitions of the dimensions recorded for this instance.
     * Gets the value of the dimensionTypes property.
     * 
     * @return
     *     possible object is
     *     {@link List<GenericType> }
     *     
     */
    public List<GenericType> getDimensionTypes() {
        // Lazy creation means this getter never returns null, and the returned list is the stored
        // one, so changes to it change this object.
        if (dimensionTypes == null) {
            dimensionTypes = new ArrayList<GenericType>();
        }
        return this.dimensionTypes;
    }

    /**
     * The specific values of each dimension for this instance.
     * Gets the value of the dimensionValues property.
     * 
     * @return
     *     possible object is
     *     {@link List<ReferenceDimension> }
     *     
     */
    public List<ReferenceDimension> getDimensionValues() {
        // Same lazy pattern as dimensionTypes: the list is created on first read and mutations go
        // straight into this instance.
        if (dimensionValues == null) {
            dimensionValues = new ArrayList<ReferenceDimension>();
        }
        return this.dimensionValues;
    }

    /**
     * The object references that are the focus of this set of reference data.
     * Gets the value of the focalObjects property.
     * 
     * @return
     *     possible object is
     *     {@link ObjectReferences }
     *     
     */
    public ObjectReferences getFocalObjects() {
        return focalObjects;
    }

    /**
     * Sets the value of the focalObjects property.
     * 
     * @param value
     *     allowed object is
     *     {@link ObjectReferences }
     *     
     */
    public void setFocalObjects(ObjectReferences value) {
        this.focalObjects = value;
    }



}
