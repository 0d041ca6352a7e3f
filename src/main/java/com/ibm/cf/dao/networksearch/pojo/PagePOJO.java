package com.ibm.cf.dao.networksearch.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Paging of a network search: the page number (from 1) and the number of results per page
 * (offset).
 */
public class PagePOJO {

	/**
	 * Both default to 0 when absent from the input, and no range is checked here.
	 */
	private int number;
	private int offset;

	@JsonProperty("number")
	public int getNumber() {
		return number;
	}

	@JsonProperty("number")
	public void setNumber(int number) {
		this.number = number;
	}

	@JsonProperty("offset")
	public int getOffset() {
		return offset;
	}

	@JsonProperty("offset")
	public void setOffset(int offset) {
		this.offset = offset;
	}
}
