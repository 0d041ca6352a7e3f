/*
 * Carries the parameters of a cross-type search: a name, a description, a property array, a result
 * order and a date. The date arrives either as one string or as a minimum and maximum, which
 * setDate sorts into separate fields.
 */
package com.ibm.cf.dao.search.pojo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ibm.cf.common.util.CFTimestampDeserializer;
import com.ibm.cf.common.util.DateRange;
import com.ibm.cf.dao.common.pojo.Property;

import java.util.Arrays;
import java.util.List;

public class CrossTypeSearchPOJO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
  
  private String name;
  private Property []properties;
  private SearchResultsOrder order;
  private String date;
  private String dateMinimum;
  private String dateMaximum;
  private String description;
  
  public String getDescription() {
	  return description;
  }
  
  public void setDescription(String description){
	  this.description = description;
  }
  
  public String getName() {
	  return name;
  }
  
  public void setName(String name) {
	  this.name = name;
  }
  
  /**
   * Wraps the stored array in a fixed-size list view instead of copying it, so set() writes
   * through to the array and add() throws UnsupportedOperationException; returns null when no
   * properties were set.
   */
  public List<Property> getProperties() {
		if (properties != null){
			return Arrays.asList(properties);			
		}	
		return null;
	}

	public void setProperties(Property[] properties) {
		this.properties = properties;
	}

	/**
	 * The custom deserializer may hand over a String, kept as date, or a DateRange, whose bounds
	 * fill dateMinimum and dateMaximum. Null and any other type are ignored, and neither branch
	 * clears the fields set by the other.
	 */
	@JsonDeserialize(using = CFTimestampDeserializer.class)
	public void setDate(Object value) {

		if (value != null) {
			if (value instanceof String) {
				this.date = (String) value;
			}
			if (value instanceof DateRange) {
				this.dateMinimum = ((DateRange)value).getMinimum();
				this.dateMaximum = ((DateRange)value).getMaximum();
			}
		}
	}
	
	public String getDateMinimum() {
		return dateMinimum;
	}

	public void setDateMinimum(String dateMinimum) {
		this.dateMinimum = dateMinimum;
	}

	public String getDateMaximum() {
		return dateMaximum;
	}

	public void setDateMaximum(String dateMaximum) {
		this.dateMaximum = dateMaximum;
	}

	public String getDate() {
		return this.date;
	}

	public SearchResultsOrder getOrder() {
		return this.order;
	}

	public void setOrder(SearchResultsOrder order) {
		this.order = order;
	}
	
}
