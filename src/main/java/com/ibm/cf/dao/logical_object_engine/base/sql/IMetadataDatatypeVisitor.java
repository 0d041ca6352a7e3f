/*
 * Callback for reading one value by datatype: a caller can set the value and column index, then
 * MetadataTypeHandler calls the one handle method that matches a datatype id.
 */
package com.ibm.cf.dao.logical_object_engine.base.sql;

import java.sql.SQLException;

public interface IMetadataDatatypeVisitor
{
	void setValue(Object value);
	
	Object getValue();
	
	void setIndex(int index);
	
    void handleLong() throws SQLException;

    void handleInt() throws SQLException;

    void handleDecimal() throws SQLException;

    void handleChar() throws SQLException;

    void handleTime() throws SQLException;

    void handleExtended() throws SQLException;
}
