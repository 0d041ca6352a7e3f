package com.ibm.cf.dao.object.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.dao.annotations.VariableValue;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Client device fingerprint; JAXB writes elements in the propOrder listed here, so a new field has
 * to be added to that list too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "id", "screenWidth", "screenHeight",
		"screenDPI", "screenTouch", "clientLanguage", "acceptEncoding",
		"acceptLanguage", "acceptCharset", "activeXEnabled", "jsEnabled",
		"platform", "os", "cpu", "primaryMAC", "timestamp" })
public class DigitalFingerprint {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\nPID 5725-P56\n\n(C) Copyright Acme Software 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Software.\n\n";

	// id and timestamp are the only fields marked @VariableValue and required in XML.
	@VariableValue
	@XmlElement(name = "id", required = true)
	private Long id;

	@XmlElement(name = "screenWidth")
	private Integer screenWidth;

	@XmlElement(name = "screenHeight")
	private Integer screenHeight;

	@XmlElement(name = "screenDPI")
	private Integer screenDPI;

	@XmlElement(name = "screenTouch")
	private Boolean screenTouch;

	@XmlElement(name = "clientLanguage")
	private String clientLanguage;

	@XmlElement(name = "acceptEncoding")
	private String acceptEncoding;

	@XmlElement(name = "acceptLanguage")
	private String acceptLanguage;

	@XmlElement(name = "acceptCharset")
	private String acceptCharset;

	@XmlElement(name = "activeXEnabled")
	private Boolean activeXEnabled;

	@XmlElement(name = "jsEnabled")
	private Boolean jsEnabled;

	@XmlElement(name = "platform")
	private String platform;

	@XmlElement(name = "os")
	private String os;

	@XmlElement(name = "cpu")
	private String cpu;

	@XmlElement(name = "primaryMAC")
	private String primaryMAC;

	@VariableValue
	@XmlElement(name = "timestamp", required = true)
	private String timestamp;

	// The id goes through custom serializer and deserializer classes in JSON, not as a plain
	// number.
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
	 * Gets the value of the screenWidth property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Sets the value of the screenWidth property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setScreenWidth(Integer value) {
		this.screenWidth = value;
	}

	/**
	 * Gets the value of the screenHeight property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Sets the value of the screenHeight property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setScreenHeight(Integer value) {
		this.screenHeight = value;
	}

	/**
	 * Gets the value of the screenDPI property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getScreenDPI() {
		return screenDPI;
	}

	/**
	 * Sets the value of the screenDPI property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setScreenDPI(Integer value) {
		this.screenDPI = value;
	}

	/**
	 * Gets the value of the screenTouch property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isScreenTouch() {
		return screenTouch;
	}

	/**
	 * Sets the value of the screenTouch property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setScreenTouch(Boolean value) {
		this.screenTouch = value;
	}

	/**
	 * Gets the value of the clientLanguage property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getClientLanguage() {
		return clientLanguage;
	}

	/**
	 * Sets the value of the clientLanguage property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setClientLanguage(String value) {
		this.clientLanguage = value;
	}

	/**
	 * Gets the value of the acceptEncoding property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAcceptEncoding() {
		return acceptEncoding;
	}

	/**
	 * Sets the value of the acceptEncoding property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAcceptEncoding(String value) {
		this.acceptEncoding = value;
	}

	/**
	 * Gets the value of the acceptLanguage property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAcceptLanguage() {
		return acceptLanguage;
	}

	/**
	 * Sets the value of the acceptLanguage property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAcceptLanguage(String value) {
		this.acceptLanguage = value;
	}

	/**
	 * Gets the value of the acceptCharset property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAcceptCharset() {
		return acceptCharset;
	}

	/**
	 * Sets the value of the acceptCharset property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAcceptCharset(String value) {
		this.acceptCharset = value;
	}

	/**
	 * Gets the value of the activeXEnabled property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isActiveXEnabled() {
		return activeXEnabled;
	}

	/**
	 * Sets the value of the activeXEnabled property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setActiveXEnabled(Boolean value) {
		this.activeXEnabled = value;
	}

	/**
	 * Gets the value of the jsEnabled property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	@JsonProperty("jsEnabled")
	public Boolean isJSEnabled() {
		return jsEnabled;
	}

	/**
	 * Sets the value of the jsEnabled property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	@JsonProperty("jsEnabled")
	public void setJSEnabled(Boolean value) {
		this.jsEnabled = value;
	}

	/**
	 * Gets the value of the platform property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPlatform() {
		return platform;
	}

	/**
	 * Sets the value of the platform property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPlatform(String value) {
		this.platform = value;
	}

	/**
	 * Gets the value of the os property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOS() {
		return os;
	}

	/**
	 * Sets the value of the os property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setOS(String value) {
		this.os = value;
	}

	/**
	 * Gets the value of the cpu property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCPU() {
		return cpu;
	}

	/**
	 * Sets the value of the cpu property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCPU(String value) {
		this.cpu = value;
	}

	/**
	 * Gets the value of the primaryMAC property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPrimaryMAC() {
		return primaryMAC;
	}

	/**
	 * Sets the value of the primaryMAC property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPrimaryMAC(String value) {
		this.primaryMAC = value;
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
