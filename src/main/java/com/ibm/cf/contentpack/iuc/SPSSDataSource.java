/*
 * JAXB binding for a data source given as three optional attributes: type, name and an ODBC DSN.
 */
package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A data source to define on the analytics repository: its type, name and ODBC DSN.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SPSSDataSource")
public class SPSSDataSource {

    /**
     * The XML attribute is named type but is bound to this field, and its text is converted to an
     * SPSSDataSourceType.
     */
    @XmlAttribute(name = "type")
    protected SPSSDataSourceType dataSourceType;
    @XmlAttribute(name = "name")
    protected String name;
    /**
     * Kept as plain text and not checked here.
     */
    @XmlAttribute(name = "odbcDSN")
    protected String odbcDSN;

    public SPSSDataSourceType getDataSourceType() {
        return dataSourceType;
    }

    public void setDataSourceType(SPSSDataSourceType value) {
        this.dataSourceType = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getOdbcDSN() {
        return odbcDSN;
    }

    public void setOdbcDSN(String value) {
        this.odbcDSN = value;
    }

}
