package com.ibm.cf.integration.spss.cds.jaxb.detectionlogicdeployerconfiguration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ModelerJob complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ModelerJob">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}defineVariable" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}importStream" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ModelerJob", propOrder = {
    "defineVariable",
    "importStream"
})
public class ModelerJob {

    // Both element lists are optional and are created lazily by their getters.
    protected List<JobVariable> defineVariable;
    protected List<ImportStreamJobStep> importStream;
    // The schema requires name.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * Gets the value of the defineVariable property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the defineVariable property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDefineVariable().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JobVariable }
     * 
     * 
     */
    public List<JobVariable> getDefineVariable() {
        // The getter never returns null; it returns the live list.
        if (defineVariable == null) {
            defineVariable = new ArrayList<JobVariable>();
        }
        return this.defineVariable;
    }

    /**
     * Gets the value of the importStream property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the importStream property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getImportStream().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ImportStreamJobStep }
     * 
     * 
     */
    public List<ImportStreamJobStep> getImportStream() {
        // The getter never returns null; the order of the list is kept when the object is
        // marshalled.
        if (importStream == null) {
            importStream = new ArrayList<ImportStreamJobStep>();
        }
        return this.importStream;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

}
