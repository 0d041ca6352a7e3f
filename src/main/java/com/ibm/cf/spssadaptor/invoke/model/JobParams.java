package com.ibm.cf.spssadaptor.invoke.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}params" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "params"
})
@XmlRootElement(name = "job-params")
public class JobParams {

    // Required by the schema, yet the field stays null until getParams() is first called, so an
    // unmarshalled document without params leaves it null here.
    @XmlElement(required = true)
    protected List<Params> params;

    /**
     * Gets the value of the params property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParams().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Params }
     * 
     * 
     */
    public List<Params> getParams() {
        // Lazily creates the list, so callers can add items without a null check; an empty list
        // marshals as no params elements.
        if (params == null) {
            params = new ArrayList<Params>();
        }
        return this.params;
    }
    
    
    // Replaces the live list reference; passing null makes the next getParams() call return a
    // fresh empty list.
    public void setParams(List<Params> params) {
    	this.params = params;
    }

}
