/*
 * Builds the parameter numbering for an UPDATE statement, where SET columns come before WHERE
 * columns. Callers register columns in statement order with addValueParameter and
 * addWhereParameter. getIndexes and getValues then renumber the WHERE columns so they follow the
 * value columns. The column objects are looked up in the map passed to the constructor to find
 * their values.
 */
package com.ibm.cf.dao.logical_object_engine.base.sql.handler;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.logical_object_engine.base.sql.IMetaPreparedParameterHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * Both result maps share the same keys, so position k in one lines up with position k in the
 * other.
 */
public class UpdateParameterHelper implements IMetaPreparedParameterHelper {

	public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	
	private static final String CLS = UpdateParameterHelper.class.getName();
	private static final String PKG = UpdateParameterHelper.class.getPackage().getName();

	private static final CFMLogger _logger = CFMLogger.getLogger(PKG);
	
	/**
	 * New values keyed by column; the WHERE columns must also be present here, because their
	 * values are looked up from this same map.
	 */
	Map<MetadataElementPOJO,Object> valuesMap;
	/**
	 * SET columns keyed from 1 in the order they were added.
	 */
	Map<Long,MetadataElementPOJO> values = new HashMap<Long,MetadataElementPOJO>();
	/**
	 * WHERE columns keyed from 0; their final positions are computed later.
	 */
	Map<Long,MetadataElementPOJO> wheres = new HashMap<Long,MetadataElementPOJO>();
	
	/**
	 * Starts at 1 so keys in values are already final parameter positions.
	 */
	Long valueIndex = 1L;
	/**
	 * Starts at 0 so the read loops can walk WHERE keys 0..size-1.
	 */
	Long whereIndex = 0L;
	
	
	public UpdateParameterHelper(Map<MetadataElementPOJO,Object> newValuesMap){
		this.valuesMap = newValuesMap;
	}
	
	@Override
	public void addValueParameter(MetadataElementPOJO column) {
		final String methodName = "addValueParameter";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.logp(Level.FINER, CLS, methodName, "Column is {0}", column);
		}
		values.put(valueIndex++, column);
	}

	@Override
	public void addWhereParameter(MetadataElementPOJO column) {
		final String methodName = "addWhereParameter";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.logp(Level.FINER, CLS, methodName, "Column is {0}", column);
		}
		wheres.put(whereIndex++, column);
	}

	/**
	 * With SET columns A and B and WHERE column W this returns {1:A, 2:B, 3:W}.
	 */
	@Override
	public Map<Long, MetadataElementPOJO> getIndexes() {
		final String methodName = "getIndexes";
		_logger.entering(CLS,methodName);
		Map<Long, MetadataElementPOJO> indexes = new HashMap<Long, MetadataElementPOJO>();
		indexes.putAll(values);
			//Adjust wheres index to follow values index
			Long startWhereIndex = new Long(indexes.size() + 1);
			Long i = 0l;
			while (i < wheres.size()){
				indexes.put(startWhereIndex + i, wheres.get(i));
				i++;
			}
		
		_logger.exiting(CLS, methodName, indexes);
		return indexes;
	}
	
	/**
	 * For the same A, B and W this returns {1:valuesMap[A], 2:valuesMap[B], 3:valuesMap[W]}; a
	 * column missing from valuesMap gives null at its position.
	 */
	@Override
	public Map<Long, Object> getValues() {
		final String methodName = "getValues";
		_logger.entering(CLS,methodName);
		Map<Long, Object> indexValueMap = new HashMap<Long, Object>();
		Long i = 0l;
		while (i < values.size()){
			// Value keys start at 1, so loop counter i is shifted by one when reading.
			Object value = valuesMap.get(values.get(i + 1l));
			indexValueMap.put(i + 1l, value);
			i++;
		}
	//Adjust wheres index to follow values index
		Long whereStartIndex = new Long(values.size() + 1);
		Long whereIdx = 0l;
		while (whereIdx < wheres.size()){
			Object value = valuesMap.get(wheres.get(whereIdx));
			indexValueMap.put(whereStartIndex + whereIdx, value);
			whereIdx++;
		}
		_logger.exiting(CLS, methodName, indexValueMap);
		return indexValueMap;
	}
}
