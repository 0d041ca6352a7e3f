package com.ibm.cf.dao.logical_object_engine.base.sql;

import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.logical_object_engine.base.exceptions.LogicalObjectExecuteException;
import com.ibm.cf.dao.logical_object_engine.base.exceptions.LogicalObjectPrepareException;
import com.ibm.cf.dao.metadatacache.MetadataCache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

/**
 * Lifecycle of one metadata table statement: prepare on a connection, validate, set parameters,
 * execute, then clean up.
 */
public interface IMetaTablePreparedStatement
{
	/**
	 * Prepare this metadata table on the given connection.
	 * @param metadataCache
	 * @param connection
	 * @throws LogicalObjectPrepareException 
	 */
	public void prepareMetaTable(MetadataCache metadataCache, Connection connection) throws LogicalObjectPrepareException;
	
	/**
	 * Returns the metadata columns this statement works on.
	 */
	public List<MetadataElementPOJO> getColumns();
	
	/**
	 * @return String generated SQL statement for this metadata table.
	 */
	public String generateSQL();
	
	/**
	 * Perform a validation of the definition and parameters.
	 * @throws LogicalObjectPrepareException
	 */
	public void validate() throws LogicalObjectPrepareException;
	
	/**
	 * Set all the parameters on the statement.
	 * @param statement
	 * @throws LogicalObjectPrepareException
	 */
	public void setParameters(MetadataCache metadataCache, PreparedStatement statement) throws LogicalObjectPrepareException;
	
	/**
	 * Execute the Statement.
	 * @return boolean true if any update was actually performed.
	 * @throws LogicalObjectExecuteException
	 */
	public boolean executeStatement() throws LogicalObjectExecuteException;
	
	/**
	 * Cleanup the statement. 
	 */
	public void cleanupStatement();
	
	/**
	 * Return the id of a newly generated table key.
	 * @param tableName the physical table to find the id for.
	 * @return
	 */
	public Long getId(String tableName);
}
