package com.ibm.cf.dao.logical_object_engine.base;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefColumn;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefTable;
import com.ibm.cf.dao.logical_object_engine.base.exceptions.LogicalObjectParseException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LogicalObjectParser {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	private static final String CLS = LogicalObjectParser.class.getName();
	private static final String PKG = LogicalObjectParser.class.getPackage().getName();
	private static final CFMLogger _logger = CFMLogger.getLogger(PKG);

	// empty lists, filled at run time through addTableParser and addColumnParser
	private List<ILogicalTableParser> tableParsers = new ArrayList<ILogicalTableParser>();
	private List<ILogicalColumnParser> columnParsers = new ArrayList<ILogicalColumnParser>();

	/**
	 * Loop through the logical object, passing each table to each table parser
	 * and passing each column to each column parser.
	 * 
	 * Final step is to loop through the list of table parsers again. This time, 
	 * Call postprocess on each table parser passing in the table, after its
	 * linked tables have been parsed.
	 * 
	 * @param table the table to parse, together with its linked tables
	 * @throws LogicalObjectParseException if a parser fails
	 */
	public void parseLogicalObject(LogicalObjectDefTable table) throws LogicalObjectParseException {

		String methodName = "parseLogicalObject";
		_logger.entering(CLS, methodName, table);

		LogicalObjectDefColumn column;

		for (ILogicalTableParser parser: tableParsers){
			parser.execute(table);
		}
		
		// process columns for the given table
		if (table.getColumns() != null) {
			Iterator<LogicalObjectDefColumn> itr = table.getColumns().iterator();
			while (itr.hasNext()) {
				column = itr.next();

				for (ILogicalColumnParser parser: columnParsers){
					parser.execute(column, table);
				}
			}
		}
		
		// and then linked tables
		if (table.getLinkedTable() != null) {
			Iterator<LogicalObjectDefTable> itr = table.getLinkedTable().iterator();
			while (itr.hasNext()) {
				LogicalObjectDefTable joinedTable = itr.next();
				// Recursion means a table that links back to one of its ancestors would never
				// finish.
				parseLogicalObject(joinedTable);
			}
		}

		// call postProcess 
		for (ILogicalTableParser parser: tableParsers){
			parser.postProcess(table);
		}

		_logger.exiting(CLS, methodName);

	}

	public void addTableParser(ILogicalTableParser parser) {

		tableParsers.add(parser);

	}

	public void addColumnParser(ILogicalColumnParser parser) {

		columnParsers.add(parser);

	}


}
