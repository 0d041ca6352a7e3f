package com.ibm.cf.integration.spss.cds.jaxb.detectionlogicdeployerconfiguration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ImportStreamJobStep complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ImportStreamJobStep">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}mapParameter" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}mapODBC" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="file" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImportStreamJobStep", propOrder = {
    "mapParameter",
    "mapODBC"
})
public class ImportStreamJobStep {

    // Both elements are optional. This list may be null until it is first accessed.
    protected List<ImportStreamJobStepParameterMapping> mapParameter;
    // Unlike the lists, this single element stays null when it is absent, so callers must check
    // for null.
    protected ImportStreamJobStepOdbcMapping mapODBC;
    @XmlAttribute(name = "file", required = true)
    protected String file;
    // Optional attribute; it is null when not present in the XML.
    @XmlAttribute(name = "version")
    protected String version;

    /**
     * Gets the value of the mapParameter property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mapParameter property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMapParameter().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ImportStreamJobStepParameterMapping }
     * 
     * 
     */
    public List<ImportStreamJobStepParameterMapping> getMapParameter() {
        // The list is created on first access and returned live, so any change made through it is
        // marshalled later.
        if (mapParameter == null) {
            mapParameter = new ArrayList<ImportStreamJobStepParameterMapping>();
        }
        return this.mapParameter;
    }

    /**
     * Gets the value of the mapODBC property.
     * 
     * @return
     *     possible object is
     *     {@link ImportStreamJobStepOdbcMapping }
     *     
     */
    public ImportStreamJobStepOdbcMapping getMapODBC() {
        return mapODBC;
    }

    /**
     * Sets the value of the mapODBC property.
     * 
     * @param value
     *     allowed object is
     *     {@link ImportStreamJobStepOdbcMapping }
     *     
     */
    public void setMapODBC(ImportStreamJobStepOdbcMapping value) {
        this.mapODBC = value;
    }

    /**
     * Gets the value of the file property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFile() {
        return file;
    }

    /**
     * Sets the value of the file property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFile(String value) {
        this.file = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
    }

}
