package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BatchSchedule complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="BatchSchedule">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="interval" type="{}BatchScheduleInterval" />
 *       &lt;attribute name="dayOfWeek" type="{}BatchScheduleDayOfWeek" />
 *       &lt;attribute name="dayOfMonth" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="startTime" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlRootElement(name = "batch-schedule")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BatchSchedule")
public class BatchSchedule {

    /**
     * Required attribute, but null if it is missing and validation is off.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;

    @XmlAttribute(name = "interval")
    protected BatchScheduleInterval interval;

    @XmlAttribute(name = "dayOfWeek")
    protected BatchScheduleDayOfWeek dayOfWeek;

    /**
     * Both attributes are plain strings, so no format or range check happens here.
     */
    @XmlAttribute(name = "dayOfMonth")
    protected String dayOfMonth;

    @XmlAttribute(name = "startTime")
    protected String startTime;

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the interval property.
     * 
     * @return possible object is {@link BatchScheduleInterval }
     * 
     */
    public BatchScheduleInterval getInterval() {
        return interval;
    }

    /**
     * Sets the value of the interval property.
     * 
     * @param value allowed object is {@link BatchScheduleInterval }
     * 
     */
    public void setInterval(BatchScheduleInterval value) {
        this.interval = value;
    }

    /**
     * Gets the value of the dayOfWeek property.
     * 
     * @return possible object is {@link BatchScheduleDayOfWeek }
     * 
     */
    public BatchScheduleDayOfWeek getDayOfWeek() {
        return dayOfWeek;
    }

    /**
     * Sets the value of the dayOfWeek property.
     * 
     * @param value allowed object is {@link BatchScheduleDayOfWeek }
     * 
     */
    public void setDayOfWeek(BatchScheduleDayOfWeek value) {
        this.dayOfWeek = value;
    }

    /**
     * Gets the value of the dayOfMonth property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDayOfMonth() {
        return dayOfMonth;
    }

    /**
     * Sets the value of the dayOfMonth property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDayOfMonth(String value) {
        this.dayOfMonth = value;
    }

    /**
     * Gets the value of the startTime property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getStartTime() {
        // An absent startTime reads as "00:00:00". The stored field stays null, so the attribute
        // is still omitted on write.
        if ( startTime == null ) {
            return "00:00:00";
        } else {
            return startTime;
        }
    }

    /**
     * Sets the value of the startTime property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setStartTime(String value) {
        this.startTime = value;
    }

}
