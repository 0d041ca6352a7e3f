/*
 * Plain holder with public, unguarded fields and no logic, grouping a select statement, helper and
 * tuple lists, and insert SQL with its statement.
 */
package com.ibm.cf.dataimportworker;

import java.sql.PreparedStatement;
import java.util.ArrayList;

class BreadthFirstHelper {
    public PreparedStatement selectStmt;
    public ArrayList<LocalHelper> localHelperList;
    public ArrayList<RemoteKeyHelper> rkHelperList;
    public ArrayList<DataImportTuple> tupleList;
    public String insertSql;
    public PreparedStatement insertStmt;
}
