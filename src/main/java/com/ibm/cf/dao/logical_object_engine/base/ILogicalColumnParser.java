/*
 * Per-column step: LogicalObjectParser calls execute for each column of each table, passing the
 * owning table; a thrown parse exception ends the whole parse.
 */
package com.ibm.cf.dao.logical_object_engine.base;

import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefColumn;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefTable;
import com.ibm.cf.dao.logical_object_engine.base.exceptions.LogicalObjectParseException;

public interface ILogicalColumnParser {
	

	public static enum Type {NEW, PREVIOUS}
		
	public void execute(LogicalObjectDefColumn column, LogicalObjectDefTable table) throws LogicalObjectParseException;
	
}
