package com.ibm.cf.integration.spss.cds.jaxb.detectionlogicdeployerconfiguration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DeployModule complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DeployModule">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}modelerServer"/>
 *         &lt;element ref="{}repositoryServer"/>
 *         &lt;element ref="{}credentials"/>
 *         &lt;element ref="{}datasources"/>
 *         &lt;element ref="{}stream" maxOccurs="unbounded"/>
 *         &lt;element ref="{}modelerJob" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="project" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeployModule", propOrder = {
    "modelerServer",
    "repositoryServer",
    "credentials",
    "datasources",
    "stream",
    "modelerJob"
})
public class DeployModule {

    // The schema marks these elements as required, but nothing in this class stops a null value.
    @XmlElement(required = true)
    protected ModelerServer modelerServer;
    @XmlElement(required = true)
    protected RepositoryServer repositoryServer;
    @XmlElement(required = true)
    protected Credentials credentials;
    @XmlElement(required = true)
    protected Datasources datasources;
    // The schema requires at least one stream element; an empty list is still possible in memory.
    @XmlElement(required = true)
    protected List<Stream> stream;
    // Optional element list that may be empty or absent.
    protected List<ModelerJob> modelerJob;
    // propOrder fixes the element order for marshalling; the attribute is not part of that order.
    @XmlAttribute(name = "project", required = true)
    protected String project;

    /**
     * Gets the value of the modelerServer property.
     * 
     * @return
     *     possible object is
     *     {@link ModelerServer }
     *     
     */
    public ModelerServer getModelerServer() {
        return modelerServer;
    }

    /**
     * Sets the value of the modelerServer property.
     * 
     * @param value
     *     allowed object is
     *     {@link ModelerServer }
     *     
     */
    public void setModelerServer(ModelerServer value) {
        this.modelerServer = value;
    }

    /**
     * Gets the value of the repositoryServer property.
     * 
     * @return
     *     possible object is
     *     {@link RepositoryServer }
     *     
     */
    public RepositoryServer getRepositoryServer() {
        return repositoryServer;
    }

    /**
     * Sets the value of the repositoryServer property.
     * 
     * @param value
     *     allowed object is
     *     {@link RepositoryServer }
     *     
     */
    public void setRepositoryServer(RepositoryServer value) {
        this.repositoryServer = value;
    }

    /**
     * Gets the value of the credentials property.
     * 
     * @return
     *     possible object is
     *     {@link Credentials }
     *     
     */
    public Credentials getCredentials() {
        return credentials;
    }

    /**
     * Sets the value of the credentials property.
     * 
     * @param value
     *     allowed object is
     *     {@link Credentials }
     *     
     */
    public void setCredentials(Credentials value) {
        this.credentials = value;
    }

    /**
     * Gets the value of the datasources property.
     * 
     * @return
     *     possible object is
     *     {@link Datasources }
     *     
     */
    public Datasources getDatasources() {
        return datasources;
    }

    /**
     * Sets the value of the datasources property.
     * 
     * @param value
     *     allowed object is
     *     {@link Datasources }
     *     
     */
    public void setDatasources(Datasources value) {
        this.datasources = value;
    }

    /**
     * Gets the value of the stream property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the stream property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStream().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Stream }
     * 
     * 
     */
    public List<Stream> getStream() {
        // Lazy creation means an empty list and an absent element look the same to callers.
        if (stream == null) {
            stream = new ArrayList<Stream>();
        }
        return this.stream;
    }

    /**
     * Gets the value of the modelerJob property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the modelerJob property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getModelerJob().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ModelerJob }
     * 
     * 
     */
    public List<ModelerJob> getModelerJob() {
        // The list is created lazily, the same way as for stream.
        if (modelerJob == null) {
            modelerJob = new ArrayList<ModelerJob>();
        }
        return this.modelerJob;
    }

    /**
     * Gets the value of the project property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProject() {
        return project;
    }

    /**
     * Sets the value of the project property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProject(String value) {
        this.project = value;
    }

}
