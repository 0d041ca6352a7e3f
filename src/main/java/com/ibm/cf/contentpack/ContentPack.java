package com.ibm.cf.contentpack;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of a content pack descriptor; field access means JAXB reads and writes the fields directly,
 * so the accessors below are bypassed during marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "industryUseCases"
})
@XmlRootElement(name = "ContentPack")
public class ContentPack {

    // Marked required, but JAXB does not enforce this on unmarshal unless a schema is set, so this
    // may still be null after reading.
    @XmlElement(name = "IndustryUseCases", required = true)
    protected IndustryUseCases industryUseCases;
    // A wrapper Long so that an absent attribute stays null rather than reading as zero.
    @XmlAttribute(name = "cfarTimeStamp")
    protected Long cfarTimeStamp;
    // Null when the attribute is missing; no default is applied.
    @XmlAttribute(name = "filename")
    protected String filename;

    /**
     * Gets the value of the industryUseCases property.
     * 
     * @return
     *     possible object is
     *     {@link ContentPack.IndustryUseCases }
     *     
     */
    public IndustryUseCases getIndustryUseCases() {
        // May be null if the IndustryUseCases element was absent from the input.
        return industryUseCases;
    }

    /**
     * Sets the value of the industryUseCases property.
     * 
     * @param value
     *     allowed object is
     *     {@link ContentPack.IndustryUseCases }
     *     
     */
    public void setIndustryUseCases(IndustryUseCases value) {
        this.industryUseCases = value;
    }

    /**
     * Gets the value of the cfarTimeStamp property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getCfarTimeStamp() {
        return cfarTimeStamp;
    }

    /**
     * Sets the value of the cfarTimeStamp property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setCfarTimeStamp(Long value) {
        this.cfarTimeStamp = value;
    }

    /**
     * Gets the value of the filename property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Sets the value of the filename property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFilename(String value) {
        this.filename = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{}IndustryUseCase" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "industryUseCase"
    })
    public static class IndustryUseCases {

        // Every IndustryUseCase child is collected into this list in document order.
        @XmlElement(name = "IndustryUseCase", required = true)
        protected List<IndustryUseCase> industryUseCase;

        /**
         * Gets the value of the industryUseCase property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the industryUseCase property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getIndustryUseCase().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link ContentPack.IndustryUseCases.IndustryUseCase }
         * 
         * 
         */
        public List<IndustryUseCase> getIndustryUseCase() {
            // Created lazily so callers never get null, even when the input had no IndustryUseCase
            // elements or the object was built by hand.
            if (industryUseCase == null) {
                industryUseCase = new ArrayList<IndustryUseCase>();
            }
            // The live list, not a copy; adding to it changes what gets marshalled.
            return this.industryUseCase;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="industry" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="guid" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="dir" type="{http://www.w3.org/2001/XMLSchema}string" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class IndustryUseCase {

            /**
             * All five attributes are optional strings and stay null when absent.
             */
            @XmlAttribute(name = "name")
            protected String name;
            @XmlAttribute(name = "version")
            protected String version;
            @XmlAttribute(name = "industry")
            protected String industry;
            @XmlAttribute(name = "guid")
            protected String guid;
            @XmlAttribute(name = "dir")
            protected String dir;

            /**
             * Gets the value of the name property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getName() {
                return name;
            }

            /**
             * Sets the value of the name property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setName(String value) {
                this.name = value;
            }

            /**
             * Gets the value of the version property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getVersion() {
                return version;
            }

            /**
             * Sets the value of the version property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setVersion(String value) {
                this.version = value;
            }

            /**
             * Gets the value of the industry property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getIndustry() {
                return industry;
            }

            /**
             * Sets the value of the industry property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setIndustry(String value) {
                this.industry = value;
            }

            /**
             * Gets the value of the guid property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getGuid() {
                return guid;
            }

            /**
             * Sets the value of the guid property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setGuid(String value) {
                this.guid = value;
            }

            /**
             * Gets the value of the dir property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getDir() {
                return dir;
            }

            /**
             * Sets the value of the dir property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setDir(String value) {
                this.dir = value;
            }

        }

    }

}
