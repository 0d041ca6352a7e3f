package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Adds a CSV file name to the common deploy fields.
 */
@XmlRootElement(name = "data-import-definition")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataImportDefinition")
public class DataImportDefinition
    extends BaseDeploy
{

    /**
     * Optional attribute; null when not given.
     */
    @XmlAttribute(name = "csvFileName")
    protected String csvFileName;

    /**
     * Gets the value of the csvFileName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCsvFileName() {
        return csvFileName;
    }

    /**
     * Sets the value of the csvFileName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCsvFileName(String value) {
        this.csvFileName = value;
    }

}
