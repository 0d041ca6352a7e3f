package com.ibm.cf.integration.spss.cds.jaxb.detectionlogicdeployerconfiguration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ImportStreamJobStepOdbcMappingDsnMapping complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ImportStreamJobStepOdbcMappingDsnMapping">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="streamName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="cdsName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImportStreamJobStepOdbcMappingDsnMapping")
public class ImportStreamJobStepOdbcMappingDsnMapping {

    /**
     * This class has the same shape as the credential mapping: it pairs a streamName with a
     * cdsName.
     */
    @XmlAttribute(name = "streamName", required = true)
    protected String streamName;
    /**
     * The schema requires cdsName, but the setter does not enforce it.
     */
    @XmlAttribute(name = "cdsName", required = true)
    protected String cdsName;

    /**
     * Gets the value of the streamName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStreamName() {
        return streamName;
    }

    /**
     * Sets the value of the streamName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStreamName(String value) {
        this.streamName = value;
    }

    /**
     * Gets the value of the cdsName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCdsName() {
        return cdsName;
    }

    /**
     * Sets the value of the cdsName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCdsName(String value) {
        this.cdsName = value;
    }

}
