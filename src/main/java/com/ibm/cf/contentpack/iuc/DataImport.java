package com.ibm.cf.contentpack.iuc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper for repeated data-import-definition elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataImport", propOrder = {
    "dataImportDefinition"
})
public class DataImport {

    @XmlElement(name = "data-import-definition", required = true)
    protected List<DataImportDefinition> dataImportDefinition;

    /**
     * Gets the value of the dataImportDefinition property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dataImportDefinition property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDataImportDefinition().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DataImportDefinition }
     * 
     * 
     */
    public List<DataImportDefinition> getDataImportDefinition() {
        // Lazy creation means callers never see null.
        if (dataImportDefinition == null) {
            dataImportDefinition = new ArrayList<DataImportDefinition>();
        }
        // The live list; edits are kept in this object.
        return this.dataImportDefinition;
    }

}
