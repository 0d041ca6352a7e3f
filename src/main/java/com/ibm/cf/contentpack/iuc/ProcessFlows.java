package com.ibm.cf.contentpack.iuc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the output so all analysis-flow elements come before the integration-flow
 * elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessFlows", propOrder = {
    "analysisFlow",
    "integrationFlow"
})
public class ProcessFlows {

    // Required only in the generated schema, so an unmarshalled instance may still have no
    // analysis flows.
    @XmlElement(name = "analysis-flow", required = true)
    protected List<AnalysisFlow> analysisFlow;
    @XmlElement(name = "integration-flow")
    protected List<IntegrationFlow> integrationFlow;

    /**
     * Gets the value of the analysisFlow property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the analysisFlow property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getAnalysisFlow().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AnalysisFlow }
     * 
     * 
     */
    public List<AnalysisFlow> getAnalysisFlow() {
        // The list is made on first access, so this never returns null, and an empty list writes
        // nothing.
        if (analysisFlow == null) {
            analysisFlow = new ArrayList<AnalysisFlow>();
        }
        return this.analysisFlow;
    }

    /**
     * Gets the value of the integrationFlow property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the integrationFlow property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getIntegrationFlow().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link IntegrationFlow }
     * 
     * 
     */
    public List<IntegrationFlow> getIntegrationFlow() {
        // The list is made on first access, so callers can add to it without a null check.
        if (integrationFlow == null) {
            integrationFlow = new ArrayList<IntegrationFlow>();
        }
        return this.integrationFlow;
    }

}
