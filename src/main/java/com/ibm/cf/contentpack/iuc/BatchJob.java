package com.ibm.cf.contentpack.iuc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BatchJob complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="BatchJob">
 *   &lt;complexContent>
 *     &lt;extension base="{}BaseDeploy">
 *       &lt;sequence>
 *         &lt;element name="batch-job-property" type="{}BatchJobProperty" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="batch-schedule" type="{}BatchSchedule" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="type" use="required" type="{}BatchType" />
 *       &lt;attribute name="submitJobName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="xJCLFile" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="saveReplaceIfExists" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="submitImmediate" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlRootElement(name = "batch-job")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BatchJob", propOrder = { "batchJobProperty", "batchSchedule" })
public class BatchJob extends BaseDeploy {

    // Optional and repeatable; null until first access or until the parser finds an element.
    @XmlElement(name = "batch-job-property")
    protected List<BatchJobProperty> batchJobProperty;

    @XmlElement(name = "batch-schedule")
    protected BatchSchedule batchSchedule;

    // Required; must be one of the BatchType values. Without validation, an unknown or missing
    // value leaves this null.
    @XmlAttribute(name = "type", required = true)
    protected BatchType type;

    @XmlAttribute(name = "submitJobName")
    protected String submitJobName;

    // The Java name differs from the XML attribute "xJCLFile". The annotation keeps the wire name,
    // so renaming the field is safe, but changing the annotation is not.
    @XmlAttribute(name = "xJCLFile")
    protected String xjclFile;

    // Kept as a Boolean so an absent attribute stays null and is left out on write. The getters
    // below apply the defaults.
    @XmlAttribute(name = "saveReplaceIfExists")
    protected Boolean saveReplaceIfExists;

    @XmlAttribute(name = "submitImmediate")
    protected Boolean submitImmediate;

    /**
     * Gets the value of the batchJobProperty property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the batchJobProperty property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getBatchJobProperty().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link BatchJobProperty }
     * 
     * 
     */
    public List<BatchJobProperty> getBatchJobProperty() {
        // Created on demand so the result is never null; it is the live list.
        if (batchJobProperty == null) {
            batchJobProperty = new ArrayList<>();
        }
        return this.batchJobProperty;
    }

    /**
     * Gets the value of the batchSchedule property.
     * 
     * @return possible object is {@link BatchSchedule }
     * 
     */
    public BatchSchedule getBatchSchedule() {
        return batchSchedule;
    }

    /**
     * Sets the value of the batchSchedule property.
     * 
     * @param value allowed object is {@link BatchSchedule }
     * 
     */
    public void setBatchSchedule(BatchSchedule value) {
        this.batchSchedule = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link BatchType }
     * 
     */
    public BatchType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value allowed object is {@link BatchType }
     * 
     */
    public void setType(BatchType value) {
        this.type = value;
    }

    /**
     * Gets the value of the submitJobName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSubmitJobName() {
        return submitJobName;
    }

    /**
     * Sets the value of the submitJobName property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setSubmitJobName(String value) {
        this.submitJobName = value;
    }

    /**
     * Gets the value of the xJCLFile property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getXJCLFile() {
        return xjclFile;
    }

    /**
     * Sets the value of the xJCLFile property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setXJCLFile(String value) {
        this.xjclFile = value;
    }

    /**
     * Gets the value of the saveReplaceIfExists property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isSaveReplaceIfExists() {
        // An absent attribute reads as true, so replacement is on unless it is explicitly
        // disabled.
        if (saveReplaceIfExists == null) {
            return true;
        } else {
            return saveReplaceIfExists;
        }
    }

    /**
     * Sets the value of the saveReplaceIfExists property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setSaveReplaceIfExists(Boolean value) {
        this.saveReplaceIfExists = value;
    }

    /**
     * Gets the value of the submitImmediate property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isSubmitImmediate() {
        // An absent attribute reads as false, so immediate submission must be requested
        // explicitly.
        if (submitImmediate == null) {
            return false;
        } else {
            return submitImmediate;
        }
    }

    /**
     * Sets the value of the submitImmediate property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setSubmitImmediate(Boolean value) {
        this.submitImmediate = value;
    }

}
