/*
 * A document reference that maps to XML through JAXB, which reads its fields directly, and to JSON
 * through Jackson annotations on its accessors. The timestamp can arrive as a single string or as
 * a DateRange. A string is stored as the exact timestamp. A DateRange is split into minimum and
 * maximum bounds, which are kept out of the XML. The id and remote system id each use the
 * CFIdSerializer and CFIdDeserializer pair in JSON.
 */
package com.ibm.cf.dao.documentref.pojo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFTimestampDeserializer;
import com.ibm.cf.common.util.DateRange;
import com.ibm.cf.dao.annotations.VariableValue;
import com.ibm.cf.dao.common.pojo.CFObject;
import com.ibm.cf.dao.common.pojo.FraudAssessments;
import com.ibm.cf.dao.common.pojo.Properties;
import com.ibm.cf.dao.common.pojo.ValueAssessments;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "",propOrder = { "id", "remoteKey", "remoteSystemId", "uri", "timestamp", "fraudAssessments", "properties","valueAssessments" })
@XmlRootElement(name = "DocumentRef")
public class DocumentRef extends CFObject {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Systems\n\nPID 5725-P56\n\n(C) Copyright Example Systems Inc. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Systems Inc.\n\n";

	@VariableValue
	@XmlElement(name = "Id")
	protected Long id;

	@XmlElement(name = "RemoteKey")
	private String remoteKey;

	// No name is given, so the XML element takes the field name, remoteSystemId.
	@XmlElement
	private Long remoteSystemId;

	@XmlElement(name = "uri", required = true)
	protected String uri;

	@VariableValue
	@XmlElement(name = "Timestamp", required = true)
	protected String timestamp;

	// Filled only by setTimestamp with a DateRange or by its own setter; as a transient field it
	// never reaches the XML.
	@XmlTransient
	private String timestampMinimum;

	@XmlTransient
	private String timestampMaximum;

	@XmlElement(name = "FraudAssessments", required = true)
	protected FraudAssessments fraudAssessments;

	@XmlElement(name = "Properties", required = true)
	protected Properties properties;

	@XmlElement(name = "ValueAssessments", required = true)
	protected ValueAssessments valueAssessments;

	public DocumentRef() {
		super();
	}
	
	@JsonSerialize(using = CFIdSerializer.class)
	public Long getId() {
		return id;
	}

	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setId(Long value) {
		this.id = value;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String value) {
		this.uri = value;
	}

	public String getTimestamp() {
		return timestamp;
	}
	
	// Takes Object because CFTimestampDeserializer can hand over either a String or a DateRange. A
	// String sets only timestamp, and a DateRange sets only the two bounds. A null or any other
	// type is ignored, so earlier values stay; for example, a DateRange after a String leaves the
	// old timestamp next to the new bounds.
	@JsonDeserialize(using = CFTimestampDeserializer.class)
	public void setTimestamp(Object value) {
		if (value != null) {
			if (value instanceof String) {
				this.timestamp = (String) value;
			}

			if (value instanceof DateRange) {
				this.timestampMinimum = ((DateRange) value).getMinimum();
				this.timestampMaximum = ((DateRange) value).getMaximum();
			}
		}
	}

	public FraudAssessments getFraudAssessments() {
		return fraudAssessments;
	}

	public void setFraudAssessments(FraudAssessments value) {
		this.fraudAssessments = value;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties value) {
		this.properties = value;
	}

	public String getRemoteKey() {
		return remoteKey;
	}

	public void setRemoteKey(String remoteKey) {
		this.remoteKey = remoteKey;
	}

	public ValueAssessments getValueAssessments() {
		return valueAssessments;
	}

	public String getTimestampMaximum() {
		return timestampMaximum;
	}

	public void setTimestampMaximum(String timestampMaximum) {
		this.timestampMaximum = timestampMaximum;
	}

	public String getTimestampMinimum() {
		return timestampMinimum;
	}

	public void setTimestampMinimum(String timestampMinimum) {
		this.timestampMinimum = timestampMinimum;
	}

	public void setValueAssessments(ValueAssessments value) {
		this.valueAssessments = value;
	}

	 // Remote system ids go through the same id serializer pair as the document id.
	 @JsonSerialize(using = CFIdSerializer.class)
	public Long getRemoteSystemId() {
		return remoteSystemId;
	}

	 @JsonDeserialize(using = CFIdDeserializer.class)
	public void setRemoteSystemId(Long remoteSystemId) {
		this.remoteSystemId = remoteSystemId;
	}

}
