package com.ibm.cf.dao.logical_object_engine.base.sql;

import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;

import java.util.Map;

/**
 * Collects prepared statement parameters for metadata columns, keyed by row number so indexes and
 * values stay paired by the same key.
 */
public interface IMetaPreparedParameterHelper
{
	/**
	 * 
	 * @return a map of columns indexed by their row number.
	 */
	public Map<Long, MetadataElementPOJO> getIndexes();
	/**
	 * 
	 * @return a map of values indexed by their row number.
	 */
	public Map<Long, Object> getValues();
	/**
	 * Add a Value to the parameter list for a column
	 * @param parameterColumn
	 */
	public void addValueParameter(MetadataElementPOJO parameterColumn);
	/**
	 * Add a Where clause parameter for a filter condition/key
	 * @param parameterColumn
	 */
	public void addWhereParameter(MetadataElementPOJO parameterColumn);
}
