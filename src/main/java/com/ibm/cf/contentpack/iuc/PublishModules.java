package com.ibm.cf.contentpack.iuc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PublishModules", propOrder = {
    "publishModule"
})
public class PublishModules {

    // The required flag is not enforced when reading, so an empty container can still unmarshal.
    @XmlElement(name = "publish-module", required = true)
    protected List<PublishModule> publishModule;

    /**
     * Gets the value of the publishModule property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the publishModule property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getPublishModule().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PublishModule }
     * 
     * 
     */
    public List<PublishModule> getPublishModule() {
        // The list is made on first access so this never returns null.
        if (publishModule == null) {
            publishModule = new ArrayList<PublishModule>();
        }
        return this.publishModule;
    }

}
