/*
 * Groups the three sections of an spss-resources element: data sources, credentials and servers,
 * each a wrapper around its own list. propOrder fixes the order in which they are written to XML:
 * datasources, then credentials, then servers.
 */
package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "spss-resources")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SPSSResources", propOrder = {
    "spssDatasources",
    "spssCredentials",
    "spssServers"
})
public class SPSSResources {

    // None of the three child elements is required, and these getters do not create anything. A
    // missing section leaves its field null, so callers must check for null before calling the
    // wrapper's list getter.
    @XmlElement(name = "spss-datasources")
    protected SPSSDataSources spssDatasources;
    @XmlElement(name = "spss-credentials")
    protected SPSSCredentials spssCredentials;
    @XmlElement(name = "spss-servers")
    protected SPSSServers spssServers;

    public SPSSDataSources getSpssDatasources() {
        return spssDatasources;
    }

    public void setSpssDatasources(SPSSDataSources value) {
        this.spssDatasources = value;
    }

    public SPSSCredentials getSpssCredentials() {
        return spssCredentials;
    }

    public void setSpssCredentials(SPSSCredentials value) {
        this.spssCredentials = value;
    }

    public SPSSServers getSpssServers() {
        return spssServers;
    }

    public void setSpssServers(SPSSServers value) {
        this.spssServers = value;
    }

}
