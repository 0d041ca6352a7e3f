package com.ibm.cf.contentpack.iuc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LogicalObjects", propOrder = {
    "logicalObject"
})
public class LogicalObjects {

    // The required flag only affects schema generation and is not enforced when unmarshalling, so
    // the list may come back empty.
    @XmlElement(name = "logical-object", required = true)
    protected List<LogicalObject> logicalObject;

    /**
     * Gets the value of the logicalObject property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the logicalObject property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getLogicalObject().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link LogicalObject }
     * 
     * 
     */
    public List<LogicalObject> getLogicalObject() {
        // The list is made on first access so this never returns null.
        if (logicalObject == null) {
            logicalObject = new ArrayList<LogicalObject>();
        }
        return this.logicalObject;
    }

}
