package com.ibm.cf.integration.spss.cds.jaxb.detectionlogicdeployerconfiguration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ImportStreamJobStepOdbcMapping complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ImportStreamJobStepOdbcMapping">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}mapDSN" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}mapCredentials" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImportStreamJobStepOdbcMapping", propOrder = {
    "mapDSN",
    "mapCredentials"
})
public class ImportStreamJobStepOdbcMapping {

    // Both lists are optional and may be null until they are first accessed.
    protected List<ImportStreamJobStepOdbcMappingDsnMapping> mapDSN;
    protected List<ImportStreamJobStepOdbcMappingCredentialMapping> mapCredentials;

    /**
     * Gets the value of the mapDSN property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mapDSN property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMapDSN().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ImportStreamJobStepOdbcMappingDsnMapping }
     * 
     * 
     */
    public List<ImportStreamJobStepOdbcMappingDsnMapping> getMapDSN() {
        // The getter never returns null; the result is the live backing list.
        if (mapDSN == null) {
            mapDSN = new ArrayList<ImportStreamJobStepOdbcMappingDsnMapping>();
        }
        return this.mapDSN;
    }

    /**
     * Gets the value of the mapCredentials property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mapCredentials property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMapCredentials().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ImportStreamJobStepOdbcMappingCredentialMapping }
     * 
     * 
     */
    public List<ImportStreamJobStepOdbcMappingCredentialMapping> getMapCredentials() {
        // The getter never returns null; it creates the list lazily, the same way as for mapDSN.
        if (mapCredentials == null) {
            mapCredentials = new ArrayList<ImportStreamJobStepOdbcMappingCredentialMapping>();
        }
        return this.mapCredentials;
    }

}
