/*
 * Registers itself with DriverManager when the class loads and opens connections for URLs that
 * start with jdbc:dbmaker:. The CLI object and its environment handle are static, created once and
 * lazily by initialize under a class lock, and shared by every connection. connect strips the
 * prefix and passes the remaining text, the properties, the CLI object and the environment handle
 * to a new JdbcOdbcConnection. The remaining helpers wrap the CLI calls that allocate, disconnect
 * and free a connection handle.
 */
package dbmaker.sql;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The DBMaker JDBC driver: accepts URLs jdbc:dbmaker:&lt;database&gt; and
 * opens connections through the CLI.
 */
public class JdbcOdbcDriver implements Driver {

	private static final String URL_PREFIX = "jdbc:dbmaker:";

	private static JdbcOdbcAPI api;

	private static long hEnv;

	static {
		try {
			// If registration fails, the error is wrapped so that loading the class itself fails.
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Loads the CLI and allocates the driver's environment handle, once.
	 */
	public void initialize() throws SQLException {
		synchronized (JdbcOdbcDriver.class) {
			// api is assigned only after jdbcAllocEnv succeeds, so a failed allocation leaves api
			// null and the next call tries again.
			if (api == null) {
				JdbcOdbcAPI obj = new JdbcOdbcAPI();
				hEnv = obj.jdbcAllocEnv();
				api = obj;
			}
		}
	}

	public JdbcOdbcAPI getApiObj() {
		return api;
	}

	public long allocConn(long henv) throws SQLException {
		return api.jdbcAllocConnect(henv);
	}

	public void disConn(long hdbc) throws SQLException {
		try {
			// An SQLWarning raised by the disconnect is ignored; any other SQLException is passed
			// on to the caller.
			api.jdbcDisconnect(hdbc);
		} catch (SQLWarning e) {
		}
	}

	public void freeConn(long hdbc) throws SQLException {
		api.jdbcFreeConnect(hdbc);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			// A foreign URL gets null rather than an error, so DriverManager can try its other
			// drivers.
			return null;
		}
		initialize();
		// The text after the prefix is passed on, so "jdbc:dbmaker:SALES" gives "SALES". A null
		// properties object is replaced with an empty one.
		JdbcOdbcConnection conn = new JdbcOdbcConnection(url.substring(URL_PREFIX.length()),
				(info == null) ? new Properties() : info, api, hEnv, this);
		conn.setURL(url);
		return conn;
	}

	public boolean acceptsURL(String url) throws SQLException {
		return url != null && url.startsWith(URL_PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("Driver.getParentLogger()");
	}
}
