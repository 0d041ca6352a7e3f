/*
 * Wraps the repeated spss-server child elements of an spss-servers element in one list for JAXB
 * binding.
 */
package com.ibm.cf.contentpack.iuc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "spss-servers")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SPSSServers", propOrder = {
    "spssServer"
})
public class SPSSServers {

    @XmlElement(name = "spss-server", required = true)
    protected List<SPSSServer> spssServer;

    // Creates the list on first call and returns that same list each time, so entries are added
    // through it. An element with no spss-server children yields an empty list.
    public List<SPSSServer> getSpssServer() {
        if (spssServer == null) {
            spssServer = new ArrayList<SPSSServer>();
        }
        return this.spssServer;
    }

}
