/*
 * Carries the paging, sort and summary options of a folio search, bound to XML as
 * FolioSearchRequest and to JSON through its accessors, with a toString that prints all three.
 */
package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="FolioSearchRequest")
@XmlType(namespace = "http://www.ibm.com/cfm/dao/folio/pojo")
public class SearchRequest {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\n"
			+ "PID 5725-P56\n\n(C) Copyright Examplesoft Inc. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Inc.\n\n";
	@XmlElement(name="Page")
	private Page page;

	@XmlElement(name="Sort")
	private Sort sort;

	/**
	 * Primitive, so an absent element or JSON key leaves it false.
	 */
	@XmlElement(name="IsSummary")
	private boolean isSummary = false;


	@JsonProperty("page")
	public Page getPage() {
		return page;
	}

	@JsonProperty("page")
	public void setPage(Page page) {
		this.page = page;
	}

	@JsonProperty("sort")
	public Sort getSort() {
		return sort;
	}

	@JsonProperty("sort")
	public void setSort(Sort sort) {
		this.sort = sort;
	}

	/**
	 * The explicit name keeps the JSON key isSummary; from the method names alone Jackson would
	 * derive the key summary.
	 */
	@JsonProperty("isSummary")
	public boolean isSummary() {
		return isSummary;
	}

	@JsonProperty("isSummary")
	public void setSummary(boolean isSummary) {
		this.isSummary = isSummary;
	}

	@Override
	public String toString(){
		// A null page or sort prints as null, so a fresh request gives
		// searchRequest:{page:null,sort:null,isSummary:false}.
		StringBuilder sb = new StringBuilder();
		sb.append("searchRequest:{");
		sb.append("page:");
		sb.append(page);
		sb.append(",sort:");
		sb.append(sort);
		sb.append(",isSummary:");
		sb.append(isSummary);
		sb.append("}");

		return sb.toString();

	}


}
