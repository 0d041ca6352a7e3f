package com.ibm.cf.contentpack.iuc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * The element name, type name and propOrder must match the schema, or output will not validate
 * against it.
 */
@XmlRootElement(name = "integration-flow")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IntegrationFlow", propOrder = {
    "queue",
    "brokerXml"
})
@XmlSeeAlso({
    // AnalysisFlow is listed so the context knows about this subclass and can bind it where an
    // IntegrationFlow is declared.
    AnalysisFlow.class
})
public class IntegrationFlow
    extends BaseDeploy {

    // The queue and brokerXml elements take their names from the fields because they have no
    // XmlElement annotation.
    protected List<String> queue;
    protected List<BrokerXMLInfo> brokerXml;
    @XmlAttribute(name = "exegroup")
    protected String exegroup;

    /**
     * Gets the value of the queue property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the queue property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getQueue().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     * 
     * 
     */
    public List<String> getQueue() {
        // The list is made on first access, so this never returns null, and an empty list writes
        // no elements.
        if (queue == null) {
            queue = new ArrayList<String>();
        }
        return this.queue;
    }

    /**
     * Gets the value of the brokerXml property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the brokerXml property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getBrokerXml().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BrokerXMLInfo }
     * 
     * 
     */
    public List<BrokerXMLInfo> getBrokerXml() {
        // The list is made on first access, which gives callers one live list to add to.
        if (brokerXml == null) {
            brokerXml = new ArrayList<BrokerXMLInfo>();
        }
        return this.brokerXml;
    }

    /**
     * Gets the value of the exegroup property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getExegroup() {
        // Null when the exegroup attribute is absent.
        return exegroup;
    }

    /**
     * Sets the value of the exegroup property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setExegroup(String value) {
        this.exegroup = value;
    }

}
