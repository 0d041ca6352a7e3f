/*
 * Shared base for the metadata-driven SQL statements. A subclass supplies the SQL text and, while
 * building it, registers its bind columns with parameterHelper. prepareMetaTable then validates,
 * prepares the statement on the caller's connection and binds values through setParameters. The
 * prepared statement is kept in a field so that executing code and cleanupStatement work on the
 * same object, and the table metadata given to the constructor drives the column lookup.
 */
package com.ibm.cf.dao.logical_object_engine.base.sql.statement;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.logical_object_engine.base.exceptions.LogicalObjectPrepareException;
import com.ibm.cf.dao.logical_object_engine.base.sql.IMetaPreparedParameterHelper;
import com.ibm.cf.dao.logical_object_engine.base.sql.IMetaTablePreparedStatement;
import com.ibm.cf.dao.metadatacache.MetadataCache;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public abstract class AbstractMetaTablePreparedStatement implements
		IMetaTablePreparedStatement {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n"; //$NON-NLS-1$
	private final static String CLS = AbstractMetaTablePreparedStatement.class.getName();
	private final static String PKG = AbstractMetaTablePreparedStatement.class.getPackage().getName();
	private final static CFMLogger _logger = CFMLogger.getLogger(PKG);
	
	protected MetadataElementPOJO metaTable;
	protected IMetaPreparedParameterHelper parameterHelper;
	
	protected PreparedStatement preparedStatement;
	
	public AbstractMetaTablePreparedStatement(MetadataElementPOJO metaTable){
		this.metaTable = metaTable;
	}
	
	@Override
    public void prepareMetaTable(MetadataCache metaCache, Connection conn) throws LogicalObjectPrepareException{
    	final String methodName = "prepareMetaTable";
    	if (_logger.isLoggable(Level.FINER))
    		_logger.entering(CLS, "prepareMetaTable", new Object[] {metaCache, conn}); //$NON-NLS-1$
    	
    	// generateSQL runs before validate because subclasses register their parameters while
    	// building the SQL, and a validate override may check those registrations.
    	String sql = generateSQL();
    	validate();
    	preparedStatement = null;

		try {
			// Generated keys are requested for every statement so that an insert can read
			// database-assigned key values afterwards.
			preparedStatement = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			if (parameterHelper != null){
				setParameters(metaCache, preparedStatement);
			}

		} catch (SQLException e) {
			_logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
			// The SQL error is logged here with its stack trace; the thrown exception carries only
			// the reason code.
			throw new LogicalObjectPrepareException(CFReason.INTERNAL_SERVER_ERROR);
		}
    }

	@Override
	public void cleanupStatement() {
        final String methodName = "cleanupStatement"; //$NON-NLS-1$
    	_logger.entering(CLS, methodName);
		DBManager.close(preparedStatement);
    	_logger.exiting(CLS, methodName);
	}
	
    @Override
    public List<MetadataElementPOJO> getColumns() {
        // Copies the children into a new list so that subclasses can sort it without reordering
        // the table's own child list.
        List<MetadataElementPOJO> columns = new ArrayList<MetadataElementPOJO>(metaTable.getChildren());
        return columns;
    }

    /**
	 * @return the parameterHelper
	 */
	public IMetaPreparedParameterHelper getParameterHelper() {
		return parameterHelper;
	}
	
}
