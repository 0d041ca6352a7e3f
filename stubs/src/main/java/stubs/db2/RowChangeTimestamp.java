// Stand-in for DB2's row-change timestamp column: an H2 trigger that sets column TIMESTAMP on every update of a row,
// also when the update writes the values the row already has.
package stubs.db2;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.h2.tools.TriggerAdapter;

public class RowChangeTimestamp extends TriggerAdapter {

	private int column;

	@Override
	public void init(Connection conn, String schemaName, String triggerName, String tableName, boolean before, int type)
			throws SQLException {
		super.init(conn, schemaName, triggerName, tableName, before, type);
		try (ResultSet rs = conn.getMetaData().getColumns(null, schemaName, tableName, "TIMESTAMP")) {
			rs.next();
			column = rs.getInt("ORDINAL_POSITION");
		}
	}

	@Override
	public void fire(Connection conn, ResultSet oldRow, ResultSet newRow) throws SQLException {
		newRow.updateTimestamp(column, new Timestamp(System.currentTimeMillis()));
	}
}
