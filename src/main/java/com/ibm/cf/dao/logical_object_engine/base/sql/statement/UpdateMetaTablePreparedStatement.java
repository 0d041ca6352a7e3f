/*
 * Builds an UPDATE for one physical table: primary key columns form the WHERE clause and the other
 * writable columns form the SET clause, all registered with a parameter helper created from the
 * new values. validate then checks that each primary key was registered. That check depends on
 * generateSQL having run first, which prepareMetaTable ensures.
 */
package com.ibm.cf.dao.logical_object_engine.base.sql.statement;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.logical_object_engine.LogicalObject;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefTable;
import com.ibm.cf.dao.logical_object_engine.base.LogicalObjectBaseHelper;
import com.ibm.cf.dao.logical_object_engine.base.exceptions.LogicalObjectPrepareException;
import com.ibm.cf.dao.logical_object_engine.base.sql.handler.UpdateParameterHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class UpdateMetaTablePreparedStatement extends AbstractLogicalObjectMetaTablePreparedStatement {	
	private final static String CLS = UpdateMetaTablePreparedStatement.class.getName();
	private final static String PKG = UpdateMetaTablePreparedStatement.class.getPackage().getName();
	private final static CFMLogger _logger = CFMLogger.getLogger(PKG);
	
	
	private Map<MetadataElementPOJO, Object> newValues;
		
	public UpdateMetaTablePreparedStatement(
			LogicalObject logicalObject, 
            MetadataElementPOJO metaTable, 
            LogicalObjectDefTable logicalTable,
            Map<MetadataElementPOJO, Object> newValues) {
		super(logicalObject, metaTable, logicalTable);
		this.newValues = newValues;
        this.parameterHelper = new UpdateParameterHelper(newValues);
	}
	
	@Override
    public String generateSQL() {
        final String methodName = "generateSQL"; //$NON-NLS-1$
        _logger.entering(CLS, methodName);

        StringBuilder sql = new StringBuilder("UPDATE "); //$NON-NLS-1$
        sql.append(metaTable.getQualified_identifier());
        StringBuilder values = new StringBuilder(" SET "); //$NON-NLS-1$
        String valueSeparator = ""; //$NON-NLS-1$
        StringBuilder where = new StringBuilder(" WHERE "); //$NON-NLS-1$
        String whereSeparator = ""; //$NON-NLS-1$

        List<MetadataElementPOJO> columns = getColumns();
		LogicalObjectBaseHelper.orderElements(columns);		
		for(MetadataElementPOJO column : columns) {
			// A primary key always becomes a WHERE condition. One that has a focal element is also
			// placed in SET with its own value parameter.
			if(metaTable.getPrimaryKeys().contains(column)){
				where.append(whereSeparator).append(column.getName()).append("=?"); //$NON-NLS-1$
				whereSeparator = " AND "; //$NON-NLS-1$
	            parameterHelper.addWhereParameter(column);
				if(column.getFocal_element() != null){
					values.append(valueSeparator).append(column.getName()).append("=?"); //$NON-NLS-1$
					valueSeparator = ", "; //$NON-NLS-1$
		            parameterHelper.addValueParameter(column);
				}
				
			} else {
				// Unlike the insert rule, every dbpkey column is skipped here whether or not it
				// has a focal element. Read-only columns and generated keys without a non-null new
				// value are skipped too.
				if(column.isRead_only() //read only,
						|| (("dbpkey").equals(column.getMetadata_element_type().getStereotype())
								) //db pk
						|| (metaTable.getGeneratedKeys().contains(column)) 
								&& (!newValues.containsKey(column) || (newValues.containsKey(column) && newValues.get(column) == null)) )
					continue;
				
				if(("st_geometry").equals(column.getMetadata_element_datatype().getStereotype())) //$NON-NLS-1$				
					values.append(valueSeparator).append(column.getName()).append("="+SPATIAL_FUNCTION); //$NON-NLS-1$
				else
					values.append(valueSeparator).append(column.getName()).append("=?"); //$NON-NLS-1$
				
				valueSeparator = ", "; //$NON-NLS-1$
	            parameterHelper.addValueParameter(column);
			}
		}
		// For key ID and columns NAME and CODE, the result is UPDATE T SET NAME=?, CODE=? WHERE
		// ID=?. A key with a focal element would also appear as ID=? in SET.
		sql.append(values.toString()).append(where.toString());

        String result = sql.toString();
        _logger.exiting(CLS, methodName, result);
        return result;
	}
	

	@Override
    public void validate() throws LogicalObjectPrepareException{
		super.validate();
		
        // The registered parameter columns are read back from the helper's index map, so this
        // check sees exactly what generateSQL registered.
        Collection<MetadataElementPOJO> columns = parameterHelper.getIndexes().values();
		
		// every primary key must be bound as a parameter
		for(MetadataElementPOJO pk : (metaTable.getPrimaryKeys())){
			// A missing key fails preparation with the table name and key name, before any SQL
			// reaches the database.
			if(!columns.contains(pk))
				throw new LogicalObjectPrepareException(
						CFReason.LOGOBJ_DEF_VALIDATION_FAIL_MISS_PK,
						new Object[]{logicalTable.getTableName(),
                            pk.getName()
                        }
                    );
		}

	}

}
