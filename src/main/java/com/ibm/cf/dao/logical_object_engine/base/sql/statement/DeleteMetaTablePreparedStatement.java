/*
 * Builds a DELETE for one physical table that targets a row by its primary key columns, with bind
 * values taken from the row's previous values. Placeholders and where-parameter registrations are
 * added in the same ordered pass, so the nth ? matches the nth registered column.
 */
package com.ibm.cf.dao.logical_object_engine.base.sql.statement;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.logical_object_engine.LogicalObject;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefTable;
import com.ibm.cf.dao.logical_object_engine.base.LogicalObjectBaseHelper;
import com.ibm.cf.dao.logical_object_engine.base.sql.handler.UpdateParameterHelper;

import java.util.List;
import java.util.Map;

public class DeleteMetaTablePreparedStatement extends AbstractLogicalObjectMetaTablePreparedStatement {	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n"; //$NON-NLS-1$
	private final static String CLS = DeleteMetaTablePreparedStatement.class.getName();
	private final static String PKG = DeleteMetaTablePreparedStatement.class.getPackage().getName();
	private final static CFMLogger _logger = CFMLogger.getLogger(PKG);
	
	
	private Map<MetadataElementPOJO, Map<Long, Object>> fullValuesMap;
	private Map<MetadataElementPOJO, Object> oldValuesMap;
	private Map<LogicalObjectDefTable, MetadataElementPOJO> tableMap;
	private Long rowId;
		
	public DeleteMetaTablePreparedStatement(
			LogicalObject logicalObject, 
			MetadataElementPOJO metaTable,
			LogicalObjectDefTable logicalTable,
			Map<MetadataElementPOJO, Object> previousValues,
			Map<MetadataElementPOJO, Map<Long, Object>> fullValuesMap,
            Map<LogicalObjectDefTable, MetadataElementPOJO> tableMap,
			Long rowId) {
		super(logicalObject, metaTable, logicalTable);
		this.fullValuesMap = fullValuesMap;
		this.oldValuesMap = previousValues;
		this.rowId = rowId;
		this.tableMap = tableMap;
		// The helper gets the previous values because the row to delete is matched by the key
		// values it had.
		this.parameterHelper = new UpdateParameterHelper(previousValues);
	}
	
	@Override
    public String generateSQL() {
        final String methodName = "generateSQL"; //$NON-NLS-1$
        _logger.entering(CLS, methodName);

        StringBuilder sql = new StringBuilder("DELETE FROM "); //$NON-NLS-1$
        sql.append(metaTable.getQualified_identifier());
        sql.append(" WHERE "); //$NON-NLS-1$
        String separator = ""; //$NON-NLS-1$

        List<MetadataElementPOJO> columns = getColumns();
		// Sorting the copy fixes the column order, which keeps the placeholder order and the
		// parameter registration order identical.
		LogicalObjectBaseHelper.orderElements(columns);		
		for(MetadataElementPOJO column : columns) {
			// Only primary key columns enter the WHERE clause. For keys A and B on table T, the
			// result is DELETE FROM T WHERE A=? AND B=?.
			if(metaTable.getPrimaryKeys().contains(column)){
				sql.append(separator).append(column.getName()).append("=?"); //$NON-NLS-1$
				// The separator starts empty so that no AND comes before the first condition.
				separator = " AND "; //$NON-NLS-1$
	            parameterHelper.addWhereParameter(column);
			}
		}

        String result = sql.toString();
        _logger.exiting(CLS, methodName, result);
        return result;
    }
}
