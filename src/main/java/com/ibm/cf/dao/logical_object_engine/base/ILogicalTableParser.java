/*
 * Per-table step: LogicalObjectParser calls execute before a table's columns and linked tables are
 * parsed, and postProcess after all of them.
 */
package com.ibm.cf.dao.logical_object_engine.base;

import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefTable;
import com.ibm.cf.dao.logical_object_engine.base.exceptions.LogicalObjectParseException;

public interface ILogicalTableParser {

	public void execute(LogicalObjectDefTable table) throws LogicalObjectParseException;
	public void postProcess(LogicalObjectDefTable table) throws LogicalObjectParseException;
	
}
