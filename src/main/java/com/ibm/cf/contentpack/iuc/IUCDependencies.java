package com.ibm.cf.contentpack.iuc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper for repeated iuc-dependency elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IUCDependencies", propOrder = {
    "iucDependency"
})
public class IUCDependencies {

    @XmlElement(name = "iuc-dependency", required = true)
    protected List<IUCDependency> iucDependency;

    /**
     * Gets the value of the iucDependency property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the iucDependency property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getIucDependency().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link IUCDependency }
     * 
     * 
     */
    public List<IUCDependency> getIucDependency() {
        // Created on first access, so it is never null.
        if (iucDependency == null) {
            iucDependency = new ArrayList<IUCDependency>();
        }
        // Changes to the returned list are marshalled.
        return this.iucDependency;
    }

}
