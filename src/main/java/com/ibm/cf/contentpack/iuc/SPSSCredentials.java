/*
 * Wraps the repeated spss-credential child elements of an spss-credentials element in one list for
 * JAXB binding.
 */
package com.ibm.cf.contentpack.iuc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "spss-credentials")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SPSSCredentials", propOrder = {
    "spssCredential"
})
public class SPSSCredentials {

    @XmlElement(name = "spss-credential", required = true)
    protected List<SPSSCredential> spssCredential;

    // Creates the list on first call and returns that same list each time, so callers add entries
    // to it directly since there is no setter. An element with no children yields an empty list.
    public List<SPSSCredential> getSpssCredential() {
        if (spssCredential == null) {
            spssCredential = new ArrayList<SPSSCredential>();
        }
        return this.spssCredential;
    }

}
