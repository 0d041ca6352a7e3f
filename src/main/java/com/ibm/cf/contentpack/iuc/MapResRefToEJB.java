/*
 * Holds the attributes of one map-resref-ejb XML element for JAXB binding. JAXB reads and writes
 * each field directly through field access, and the getters and setters give plain access to code
 * that builds or reads the object. No attribute is checked or converted: every value stays a
 * String, and an attribute absent from the XML leaves its field null.
 */
package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "map-resref-ejb")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MapResRefToEJB")
public class MapResRefToEJB {

    /**
     * module is the only attribute declared required. This affects the schema, so without schema
     * validation a missing module still unmarshals to null.
     */
    @XmlAttribute(name = "module", required = true)
    protected String module;
    @XmlAttribute(name = "bean")
    protected String bean;
    @XmlAttribute(name = "uri")
    protected String uri;
    @XmlAttribute(name = "resourceRef")
    protected String resourceRef;
    @XmlAttribute(name = "resourceType")
    protected String resourceType;
    /**
     * anySimpleType declares the attribute as a general simple type rather than a string in a
     * generated schema, while the Java field remains a String.
     */
    @XmlAttribute(name = "targetResJNDIName")
    @XmlSchemaType(name = "anySimpleType")
    protected String targetResJNDIName;
    @XmlAttribute(name = "loginConfName")
    protected String loginConfName;
    @XmlAttribute(name = "props")
    protected String props;
    @XmlAttribute(name = "extDataProps")
    protected String extDataProps;

    public String getModule() {
        return module;
    }

    public void setModule(String value) {
        this.module = value;
    }

    public String getBean() {
        return bean;
    }

    public void setBean(String value) {
        this.bean = value;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String value) {
        this.uri = value;
    }

    public String getResourceRef() {
        return resourceRef;
    }

    public void setResourceRef(String value) {
        this.resourceRef = value;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String value) {
        this.resourceType = value;
    }

    public String getTargetResJNDIName() {
        return targetResJNDIName;
    }

    public void setTargetResJNDIName(String value) {
        this.targetResJNDIName = value;
    }

    public String getLoginConfName() {
        return loginConfName;
    }

    public void setLoginConfName(String value) {
        this.loginConfName = value;
    }

    public String getProps() {
        return props;
    }

    public void setProps(String value) {
        this.props = value;
    }

    public String getExtDataProps() {
        return extDataProps;
    }

    public void setExtDataProps(String value) {
        this.extDataProps = value;
    }

}
