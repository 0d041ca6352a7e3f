/*
 * Contract for table-backed lookup types. Its name() and toString() match methods that every Java
 * enum already has.
 */
package com.ibm.cf.dao.common.pojo;

public interface BaseLookupType {

	public String name();

	public boolean hasDelegator();

	public String getDelegator();

	public String getTable();

	public String getIdString();

	public boolean isModifiable();

	public String getAdditionalField();

	@Override
	public String toString();

}
