package dbmaker.sql;

import java.sql.SQLException;
import java.util.ResourceBundle;

/**
 * Base of the Blob and Clob that a result set hands out: registered with
 * the connection, which marks them closed at commit, rollback and close.
 */
public abstract class LargeObjectAbstract extends JdbcOdbc {

	protected boolean isClose = false;

	protected JdbcOdbcConnection myConnection;

	protected LargeObjectAbstract(JdbcOdbcConnection connection) {
		myConnection = connection;
		connection.registerLargeObject(this);
	}

	public void close() throws SQLException {
		// The flag is set before unregistering, so the object counts as closed even if
		// unregistering throws.
		isClose = true;
		myConnection.unregisterLargeObject(this);
	}

	public void free() throws SQLException {
		close();
	}

	protected ResourceBundle getResourceBundle() {
		return myConnection.getResourceBundle();
	}

	/**
	 * Checks that a position and length lie within a value of the size given.
	 */
	protected void checkRange(long pos, long length, long size) throws SQLException {
		checkClosed(isClose);
		// pos is 1-based and may sit one past the end: with size 10, pos 11 passes and pos 12
		// fails. Length is not checked against size.
		if (pos < 1 || length < 0 || pos - 1 > size) {
			JDBCError("JERR_INV_LOB_POSITION", pos + ", " + length);
		}
	}
}
