package com.ibm.cf.contentpack.iuc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RuleApps", propOrder = {
    "ruleApp"
})
public class RuleApps {

    // The required flag is not enforced when reading, so the list may be empty after
    // unmarshalling.
    @XmlElement(name = "rule-app", required = true)
    protected List<RuleApp> ruleApp;

    /**
     * Gets the value of the ruleApp property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the ruleApp property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getRuleApp().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link RuleApp }
     * 
     * 
     */
    public List<RuleApp> getRuleApp() {
        // The list is made on first access, which gives callers one live list, and an empty list
        // writes no rule-app elements.
        if (ruleApp == null) {
            ruleApp = new ArrayList<RuleApp>();
        }
        return this.ruleApp;
    }

}
