package com.ibm.cf.contentpack.iuc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "logical-object")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LogicalObject", propOrder = {
    "contextRef"
})
public class LogicalObject
    extends BaseDeploy {

    // Each entry is a JAXBElement whose value is an ID reference, resolved against an object
    // carrying a matching XmlID, through ObjectFactory.createLogicalObjectContextRef.
    @XmlElementRef(name = "contextRef", type = JAXBElement.class)
    protected List<JAXBElement<Object>> contextRef;
    @XmlAttribute(name = "objectType")
    protected String objectType;
    // This is a single raw string and is never split here, so any parsing falls to the caller.
    @XmlAttribute(name = "contextCsvList")
    protected String contextCsvList;
    @XmlAttribute(name = "introspection")
    protected Boolean introspection;

    /**
     * Gets the value of the contextRef property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the contextRef property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getContextRef().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBElement }{@code <}{@link Object }{@code >}
     * 
     * 
     */
    public List<JAXBElement<Object>> getContextRef() {
        // The list is made on first access, so callers may add to it directly, and an empty list
        // writes no contextRef elements.
        if (contextRef == null) {
            contextRef = new ArrayList<JAXBElement<Object>>();
        }
        return this.contextRef;
    }

    /**
     * Gets the value of the objectType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getObjectType() {
        return objectType;
    }

    /**
     * Sets the value of the objectType property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setObjectType(String value) {
        this.objectType = value;
    }

    /**
     * Gets the value of the contextCsvList property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getContextCsvList() {
        return contextCsvList;
    }

    /**
     * Sets the value of the contextCsvList property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setContextCsvList(String value) {
        this.contextCsvList = value;
    }

    /**
     * Gets the value of the introspection property.
     * 
     * @return the introspection flag, or false if it is not set
     * 
     */
    public boolean isIntrospection() {
        // An absent attribute reads as false, so callers cannot tell an unset flag from an
        // explicit false through this getter.
        if (introspection == null) {
            return false;
        }
        return introspection;
    }

    /**
     * Sets the value of the introspection property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setIntrospection(Boolean value) {
        this.introspection = value;
    }

}
