package com.ibm.cf.contentpack.iuc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper for repeated data-script elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataScripts", propOrder = {
    "dataScript"
})
public class DataScripts {

    @XmlElement(name = "data-script", required = true)
    protected List<DataScript> dataScript;

    /**
     * Gets the value of the dataScript property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dataScript property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDataScript().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DataScript }
     * 
     * 
     */
    public List<DataScript> getDataScript() {
        // Lazy creation gives an empty list instead of null.
        if (dataScript == null) {
            dataScript = new ArrayList<DataScript>();
        }
        // The live list is returned, not a copy.
        return this.dataScript;
    }

}
