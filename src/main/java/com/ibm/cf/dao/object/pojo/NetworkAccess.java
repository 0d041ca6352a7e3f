package com.ibm.cf.dao.object.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFTimestampDeserializer;
import com.ibm.cf.dao.annotations.VariableValue;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Record of one network access; the JAXB propOrder has to list every field by its field name,
 * including XForwardedFor.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "id", "ipClass", "ipAddress",
		"ipTimeZoneOffset", "clientTimeZoneOffset", "counter", "firstAccess",
		"lastAccess", "lastChange", "ispName", "organization",
		"XForwardedFor", "browser", "browserVersion", "userAgent",
		"application", "business", "timestamp" })
public class NetworkAccess {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\nPID 5725-P56\n\n(C) Copyright Acme Software 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Software.\n\n";

	// Only id and timestamp are required in XML; every other field may be absent and stay null.
	@VariableValue
	@XmlElement(name = "id", required = true)
	private Long id;

	@XmlElement(name = "ipClass")
	private String ipClass;

	@XmlElement(name = "ipAddress")
	private String ipAddress;

	@XmlElement(name = "ipTimeZoneOffset")
	private Integer ipTimeZoneOffset;

	@XmlElement(name = "clientTimeZoneOffset")
	private Integer clientTimeZoneOffset;

	@XmlElement(name = "counter")
	private Integer counter;

	@XmlElement(name = "firstAccess")
	private String firstAccess;

	@XmlElement(name = "lastAccess")
	private String lastAccess;

	@XmlElement(name = "lastChange")
	private String lastChange;

	@XmlElement(name = "ispName")
	private String ispName;

	@XmlElement(name = "organization")
	private String organization;

	// The field name starts with an uppercase letter so that it matches the propOrder entry and
	// the XML element name "XForwardedFor".
	@XmlElement(name = "XForwardedFor")
	private String XForwardedFor;

	@XmlElement(name = "browser")
	private String browser;

	@XmlElement(name = "browserVersion")
	private String browserVersion;

	@XmlElement(name = "userAgent")
	private String userAgent;

	@XmlElement(name = "application")
	private String application;

	@XmlElement(name = "business")
	private String business;

	@VariableValue
	@XmlElement(name = "timestamp", required = true)
	private String timestamp;

	// The id goes through the same custom serializer and deserializer pair as DigitalFingerprint.
	@JsonProperty("id")
	@JsonSerialize(using = CFIdSerializer.class)
	public Long getId() {
		return id;
	}

	@JsonProperty("id")
	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setId(Long value) {
		this.id = value;
	}

	/**
	 * Gets the value of the ipClass property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIpClass() {
		return ipClass;
	}

	/**
	 * Sets the value of the ipClass property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIpClass(String value) {
		this.ipClass = value;
	}

	/**
	 * Gets the value of the ipAddress property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * Sets the value of the ipAddress property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIpAddress(String value) {
		this.ipAddress = value;
	}

	/**
	 * Gets the value of the ipTimeZoneOffset property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getIpTimeZoneOffset() {
		return ipTimeZoneOffset;
	}

	/**
	 * Sets the value of the ipTimeZoneOffset property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setIpTimeZoneOffset(Integer value) {
		this.ipTimeZoneOffset = value;
	}

	/**
	 * Gets the value of the clientTimeZoneOffset property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getClientTimeZoneOffset() {
		return clientTimeZoneOffset;
	}

	/**
	 * Sets the value of the clientTimeZoneOffset property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setClientTimeZoneOffset(Integer value) {
		this.clientTimeZoneOffset = value;
	}

	/**
	 * Gets the value of the counter property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getCounter() {
		return counter;
	}

	/**
	 * Sets the value of the counter property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setCounter(Integer value) {
		this.counter = value;
	}

	/**
	 * Gets the value of the firstAccess property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFirstAccess() {
		return firstAccess;
	}

	/**
	 * Sets the value of the firstAccess property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	@JsonDeserialize(using = CFTimestampDeserializer.class)
	public void setFirstAccess(String value) {
		this.firstAccess = value;
	}

	/**
	 * Gets the value of the lastAccess property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLastAccess() {
		return lastAccess;
	}

	/**
	 * Sets the value of the lastAccess property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	@JsonDeserialize(using = CFTimestampDeserializer.class)
	public void setLastAccess(String value) {
		this.lastAccess = value;
	}

	/**
	 * Gets the value of the lastChange property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLastChange() {
		return lastChange;
	}

	/**
	 * Sets the value of the lastChange property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	@JsonDeserialize(using = CFTimestampDeserializer.class)
	public void setLastChange(String value) {
		this.lastChange = value;
	}

	/**
	 * Gets the value of the ispName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIspName() {
		return ispName;
	}

	/**
	 * Sets the value of the ispName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIspName(String value) {
		this.ispName = value;
	}

	/**
	 * Gets the value of the organization property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOrganization() {
		return organization;
	}

	/**
	 * Sets the value of the organization property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setOrganization(String value) {
		this.organization = value;
	}

	/**
	 * Gets the value of the xForwardedFor property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getXForwardedFor() {
		return XForwardedFor;
	}

	/**
	 * Sets the value of the xForwardedFor property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setXForwardedFor(String value) {
		this.XForwardedFor = value;
	}

	/**
	 * Gets the value of the browser property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBrowser() {
		return browser;
	}

	/**
	 * Sets the value of the browser property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBrowser(String value) {
		this.browser = value;
	}

	/**
	 * Gets the value of the browserVersion property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBrowserVersion() {
		return browserVersion;
	}

	/**
	 * Sets the value of the browserVersion property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBrowserVersion(String value) {
		this.browserVersion = value;
	}

	/**
	 * Gets the value of the userAgent property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUserAgent() {
		return userAgent;
	}

	/**
	 * Sets the value of the userAgent property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUserAgent(String value) {
		this.userAgent = value;
	}

	/**
	 * Gets the value of the application property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getApplication() {
		return application;
	}

	/**
	 * Sets the value of the application property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setApplication(String value) {
		this.application = value;
	}

	/**
	 * Gets the value of the business property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBusiness() {
		return business;
	}

	/**
	 * Sets the value of the business property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBusiness(String value) {
		this.business = value;
	}

	/**
	 * Gets the value of the timestamp property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * Sets the value of the timestamp property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTimestamp(String value) {
		this.timestamp = value;
	}

}
