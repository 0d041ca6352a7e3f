package com.ibm.cf.contentpack.iuc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper for repeated analytic elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Analytics", propOrder = {
    "analytic"
})
public class Analytics {

    @XmlElement(required = true)
    protected List<Analytic> analytic;

    /**
     * Gets the value of the analytic property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the analytic property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAnalytic().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Analytic }
     * 
     * 
     */
    public List<Analytic> getAnalytic() {
        // Lazy creation keeps the getter from ever returning null.
        if (analytic == null) {
            analytic = new ArrayList<Analytic>();
        }
        // The live list; callers add items through it, since there is no setter.
        return this.analytic;
    }

}
