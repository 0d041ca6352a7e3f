package com.ibm.cf.dao.logical_object_engine.base;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefTable;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Tracks where the parser is inside nested array and group tables while tables are visited parent
 * before child.
 */
public class LogicalObjectNestedTableHelper {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	private static final String CLS = LogicalObjectNestedTableHelper.class
			.getName();
	private static final String PKG = LogicalObjectNestedTableHelper.class
			.getPackage().getName();
	private static final CFMLogger _logger = CFMLogger.getLogger(PKG);

	// Map of table to parent table used to assist with nesting
	private Map<LogicalObjectDefTable, LogicalObjectDefTable> childToParentMap;

	// Table that is nested, this maybe an array table or group
	private LogicalObjectDefTable nestedTable;

	// is the root nested table an array table or not
	private boolean nestedArray = false;

	// used to 'save' the helper if also parsing subrecords etc
	private Stack<LogicalObjectNestedTableHelper> stack = new Stack<LogicalObjectNestedTableHelper>();

	/**
	 * Saves the current nesting state so a separate branch can be parsed and the state put back
	 * with pop; the child map is copied, not shared by reference.
	 */
	public void push() {
		LogicalObjectNestedTableHelper tmp = new LogicalObjectNestedTableHelper();
		tmp.childToParentMap = new HashMap<LogicalObjectDefTable, LogicalObjectDefTable>(childToParentMap);
		tmp.nestedTable = nestedTable;
		tmp.nestedArray = nestedArray;
		stack.push(tmp);

	}

	/**
	 * Must pair with an earlier push; an empty stack throws EmptyStackException.
	 */
	public void pop() {
		LogicalObjectNestedTableHelper tmp = stack.pop();
		childToParentMap = tmp.childToParentMap;
		nestedTable = tmp.nestedTable;
		nestedArray = tmp.nestedArray;
	}

	public LogicalObjectNestedTableHelper() {
		childToParentMap = new HashMap<LogicalObjectDefTable, LogicalObjectDefTable>();
		nestedTable = null;
	}

	/**
	 * Returns whether an array or group ancestor is still in the chain above the table; when there
	 * is none, the nesting state is reset before the table itself is considered.
	 */
	public boolean calculateNested(LogicalObjectDefTable table) {

		String methodName = "calculateNested";
		_logger.entering(CLS, methodName, table);

		// arrays and groups
		// all passed in tables are children of previously passed in tables

		// first, existing parent - current
		if (nestedTable != null) {

			// check if we are a child - if not assume new branch
			if (!(nestedTable.getLinkedTable().contains(table))) {
				// using the new tables
				// check if we are a new child of an older branch - if not
				// assume top level change
				LogicalObjectDefTable searchTable = nestedTable;

				// Walks up the ancestors to find which of them links this table; if none does, the
				// table is left unrecorded and the reset below applies.
				while (searchTable != null) {
					if (searchTable.getLinkedTable().contains(table)) {
						childToParentMap.put(table, searchTable);
						nestedTable = table;
						break;
					}
					searchTable = childToParentMap.get(searchTable);
				}
				
			} else {

				// add to map, move nestedTable
				childToParentMap.put(table, nestedTable);
				nestedTable = table;

			}

		}

		// Check if we are still 'nested' - ie - do we still have
		// arrays/groups
		LogicalObjectDefTable itr = childToParentMap.get(table);
		boolean stillNested = false;
		while (itr != null) {
			if (itr.isArrayTable() || itr.getGroupName() != null) {
				stillNested = true;
				break;
			}
			itr = childToParentMap.get(itr);
		}

		// if have come back to 'normal' tables then reset
		if (!stillNested) {
			childToParentMap.clear();
			nestedTable = null;
			nestedArray = false;
		}

		// have we just hit - it is now fully nested
		// keep the top level
		if (table.isArrayTable()) {
			nestedTable = table;
			nestedArray = true;
			
		} else if (table.getGroupName() != null
				&& !table.getGroupName().isEmpty()) {
			nestedTable = table;
		}

		_logger.exiting(CLS, methodName, stillNested);
		return stillNested;

	}

	/**
	 * Are we in a nested branch, this can include nested arrays
	 */
	public boolean isNested() {

		boolean nested = false;

		if (nestedTable == null) {
			nested = false;
		} 
		// an array table or a group table itself does not count as nested
		else if (nestedTable.isArrayTable() || 
				(nestedTable.getGroupName() != null && !nestedTable.getGroupName().isEmpty())) {
			nested = false;
		} else {
			nested = true;
		}

		return nested;
	}

	/**
	 * Is currently nested in an 'array'
	 */
	public boolean isNestedArray() {
		return nestedArray;
	}

	/**
	 * Returns null when nothing is nested.
	 */
	public String getNestedRootTableName() {

		String methodName = "getNestedRootTableName";
		_logger.entering(CLS, methodName);

		LogicalObjectDefTable root = getNestedRootTable();
		String tableName = null;

		if (root != null) {
			tableName = root.getTableName();
		}

		_logger.exiting(CLS, methodName, tableName);
		return tableName;
	}

	public LogicalObjectDefTable getNestedRootTable() {

		String methodName = "getNestedRootTable";
		_logger.entering(CLS, methodName);

		LogicalObjectDefTable root = null;

		if (nestedTable != null) {
			root = nestedTable;
			// Map looks something like [child,parent]
			while (childToParentMap.containsKey(root)) {
				root = childToParentMap.get(root);
			}
		}

		_logger.exiting(CLS, methodName, root);
		return root;
	}

	/**
	 * Needs a nesting state; with no nested table the root is null and the read-only check throws
	 * NullPointerException.
	 */
	public boolean isReadOnlyRoot() {

		String methodName = "isReadOnlyRoot";
		_logger.entering(CLS, methodName);

		LogicalObjectDefTable root = getNestedRootTable();
		boolean readOnlyRoot = LogicalObjectBaseHelper
				.isReadOnlyTable(root);

		_logger.exiting(CLS, methodName, readOnlyRoot);
		return readOnlyRoot;
	}
	
	public LogicalObjectDefTable getParent(LogicalObjectDefTable child){
		return childToParentMap.get(child);
	}
	
}
