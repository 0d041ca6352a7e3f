package com.ibm.cf.dao.folio.pojo;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Pojo to hold the Sort of a search request: the fields to order by and the order ("ASC" or "DESC").
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="Sort")
@XmlType(namespace="http://www.ibm.com/cfm/dao/folio/pojo")
public class Sort {

	/**
	 * Without a wrapper, JAXB writes each field name as its own Fields element.
	 */
	@XmlElement(name="Fields")
	private List<String> fields;

	/**
	 * Kept as given; nothing here checks that it is ASC or DESC.
	 */
	@XmlElement(name="Order")
	private String order;

	@JsonProperty("fields")
	public List<String> getFields() {
		// Returns the held list itself, not a copy.
		return fields;
	}

	@JsonProperty("fields")
	public void setFields(List<String> fields) {
		this.fields = fields;
	}

	@JsonProperty("order")
	public String getOrder() {
		return order;
	}

	@JsonProperty("order")
	public void setOrder(String order) {
		this.order = order;
	}

	/**
	 * Output looks like {fields:[name, id],order:DESC}, and a missing value shows as null.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{fields:");
		builder.append(fields);
		builder.append(",");
		builder.append("order:");
		builder.append(order);
		builder.append("}");

		return builder.toString();
	}
}
