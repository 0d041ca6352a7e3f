// Stand-in for the DB2 database: a DataSource over H2 in DB2 mode whose connections hand every SQL text through
// Db2Sql.rewrite, so that the DB2-only forms H2 can't parse reach it in a form it runs.
package stubs.db2;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;

public class Db2DataSource implements DataSource {

	private static final Set<String> SQL_METHODS = new HashSet<>(Arrays.asList("prepareStatement", "prepareCall",
			"nativeSQL", "execute", "executeQuery", "executeUpdate", "executeLargeUpdate", "addBatch"));

	private final JdbcDataSource h2 = new JdbcDataSource();

	public Db2DataSource(String url) {
		h2.setURL(url);
		h2.setUser("cfuser");
		h2.setPassword("cfuser");
		try (Connection conn = h2.getConnection(); Statement st = conn.createStatement()) {
			st.execute(Db2Sql.FUNCTIONS);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public Connection getConnection() throws SQLException {
		return (Connection) wrap(h2.getConnection(), Connection.class);
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException {
		// The user name and password are ignored, and the fixed account from the constructor is
		// always used. A DB2 data source logs in as the given user.
		return getConnection();
	}

	/** Wraps a JDBC object so that SQL text given to it is rewritten and what it returns is wrapped too. */
	private static Object wrap(Object target, Class<?> type) {
		return Proxy.newProxyInstance(Db2DataSource.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (args != null && args.length > 0 && args[0] instanceof String && SQL_METHODS.contains(method.getName())) {
				args[0] = Db2Sql.rewrite((String) args[0]);
			}
			Object result;
			try {
				result = method.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getCause() instanceof SQLException ? Db2Sql.translate((SQLException) e.getCause()) : e.getCause();
			}
			Class<?> returned = method.getReturnType();
			if (returned == Statement.class || returned == PreparedStatement.class || returned == CallableStatement.class
					|| returned == DatabaseMetaData.class || (target instanceof DatabaseMetaData && returned == ResultSet.class)) {
				return wrap(result, returned);
			}
			// the catalog: DB2 names the type of a table TABLE, H2 says BASE TABLE
			return target instanceof ResultSet && "BASE TABLE".equals(result) ? "TABLE" : result;
		});
	}

	@Override
	public PrintWriter getLogWriter() {
		return null;
	}

	/**
	 * The log writer and login timeout set here are dropped, where a JDBC data source keeps and
	 * returns them.
	 */
	@Override
	public void setLogWriter(PrintWriter out) {
	}

	@Override
	public void setLoginTimeout(int seconds) {
	}

	@Override
	public int getLoginTimeout() {
		return 0;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return h2.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return h2.isWrapperFor(iface);
	}
}
