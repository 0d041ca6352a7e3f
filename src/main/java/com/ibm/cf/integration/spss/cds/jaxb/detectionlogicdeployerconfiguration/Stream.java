package com.ibm.cf.integration.spss.cds.jaxb.detectionlogicdeployerconfiguration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A stream file to import into the project folder of the repository, with an optional version label.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Stream")
public class Stream {

    @XmlAttribute(name = "file", required = true)
    protected String file;
    /**
     * The version is optional and getVersion returns null when the attribute is absent, while file
     * is marked required.
     */
    @XmlAttribute(name = "version")
    protected String version;

    public String getFile() {
        return file;
    }

    public void setFile(String value) {
        this.file = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

}
