package com.ibm.cf.contentpack.iuc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BatchJobs complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="BatchJobs">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="batch-job" type="{}BatchJob" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlRootElement(name = "batch-jobs")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BatchJobs", propOrder = { "batchJob" })
public class BatchJobs {

    // Elements named "batch-job" bind here. At least one is required, but this is unenforced
    // without validation.
    @XmlElement(name = "batch-job", required = true)
    protected List<BatchJob> batchJob;

    /**
     * Gets the value of the batchJob property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the batchJob property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getBatchJob().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link BatchJob }
     * 
     * 
     */
    public List<BatchJob> getBatchJob() {
        // Lazily created live list; never null.
        if (batchJob == null) {
            batchJob = new ArrayList<>();
        }
        return this.batchJob;
    }

}
