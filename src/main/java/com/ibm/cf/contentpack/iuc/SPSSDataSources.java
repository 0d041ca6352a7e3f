/*
 * Wraps the repeated spss-datasource child elements of an spss-datasources element in one list for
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

@XmlRootElement(name = "spss-datasources")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SPSSDataSources", propOrder = {
    "spssDatasource"
})
public class SPSSDataSources {

    @XmlElement(name = "spss-datasource", required = true)
    protected List<SPSSDataSource> spssDatasource;

    // Creates the list on first call and returns that same list each time, so callers add entries
    // to it directly since there is no setter. An element with no children yields an empty list.
    public List<SPSSDataSource> getSpssDatasource() {
        if (spssDatasource == null) {
            spssDatasource = new ArrayList<SPSSDataSource>();
        }
        return this.spssDatasource;
    }

}
