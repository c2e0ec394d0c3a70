/*
 * Runs SQL text on one CLI statement handle and answers its outcomes through the JDBC Statement
 * interface. A statement registers with its connection when it is built and deregisters when it
 * closes. The handle value also serves as the open flag, and becomes zero once the handle is
 * freed. Each execution first closes the previous result set and cursor, then runs the text
 * directly. afterExecute then records whether result columns exist, and getResultSet,
 * getUpdateCount and executeUpdate all work from that flag. Most calls that do CLI work on the
 * handle synchronize on the connection object, which serializes them with the other statements of
 * that connection.
 */
package dbmaker.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ResourceBundle;

/**
 * JDBC Statement implementation on a CLI statement handle.
 */
public class JdbcOdbcStatement extends JdbcOdbc implements Statement {

	/**
	 * Owning connection. It is also the lock object for handle work and the source of the resource
	 * bundle for messages.
	 */
	protected JdbcOdbcConnection myConnection;

	/**
	 * CLI binding copied from the connection; every native call of this class goes through it.
	 */
	protected JdbcOdbcAPI ODBCOBJ;

	/**
	 * Native statement handle, owned by this statement; zero means closed, which is what isClosed
	 * tests.
	 */
	private long hStmt;

	/**
	 * Latest warning from a CLI call on this statement; each new warning replaces the previous one
	 * rather than chaining to it.
	 */
	protected SQLWarning lastWarning;

	/**
	 * true when the last execution produced a result set
	 */
	protected boolean hasResult;

	/**
	 * Set by afterExecute and cleared when getMoreResults runs out of results; until it is set,
	 * getUpdateCount answers -1.
	 */
	protected boolean executed;

	/**
	 * Result set handed out for the current result; getResultSet reuses it while it stays open.
	 */
	protected JdbcOdbcResultSet myResultset;

	/**
	 * Optional column remapping; null means columns pass straight through.
	 */
	private int[] colMapping;

	private int fetchDirection = ResultSet.FETCH_FORWARD;

	private int fetchSize;

	private boolean closeOnCompletion;

	private boolean poolable;

	/**
	 * Statement on a new forward-only, read-only statement handle.
	 */
	public JdbcOdbcStatement(JdbcOdbcConnection connection) throws SQLException {
		// The handle is allocated before the other constructor runs, so a failed allocation leaves
		// no statement registered with the connection.
		this(connection, allocStmt(connection));
	}

	/**
	 * Wraps a handle that is already allocated; this statement then owns it and frees it in close.
	 */
	public JdbcOdbcStatement(JdbcOdbcConnection connection, long hstmt) throws SQLException {
		super();
		if (needTrace) {
			trace("new a Statement object");
		}
		myConnection = connection;
		ODBCOBJ = connection.ODBCOBJ;
		hStmt = hstmt;
		// Undone in close through deregisterStmt.
		myConnection.registerStmt(this);
	}

	/**
	 * Allocation runs under the connection lock. A SQLWarning from the CLI is kept as the
	 * connection's last warning and still thrown, so no handle is returned in that case.
	 */
	private static long allocStmt(JdbcOdbcConnection connection) throws SQLException {
		synchronized (connection) {
			try {
				return connection.ODBCOBJ.jdbcAllocStmt(connection.getHDBC());
			} catch (SQLWarning e) {
				connection.lastWarning = e;
				throw e;
			}
		}
	}

	public long getHSTMT() {
		return hStmt;
	}

	protected ResourceBundle getResourceBundle() {
		return myConnection.getResourceBundle();
	}

	public ResultSet executeQuery(String sql) throws SQLException {
		if (needTrace) {
			trace("Statement.executeQuery(" + sql + ")");
		}
		// Text that produced no result columns is reported with JERR_NO_RESULT_SET, naming the
		// SQL.
		if (!execute(sql)) {
			JDBCError("JERR_NO_RESULT_SET", sql);
		}
		return getResultSet();
	}

	public int executeUpdate(String sql) throws SQLException {
		if (needTrace) {
			trace("Statement.executeUpdate(" + sql + ")");
		}
		// The boolean from execute is ignored here. If rows were produced the answer is -1,
		// otherwise the CLI row count, e.g. 2 after inserting two rows.
		execute(sql);
		return hasResult ? -1 : getUpdateCount();
	}

	public boolean execute(String sql) throws SQLException {
		if (needTrace) {
			trace("Statement.execute(" + sql + ")");
		}
		// Use after close and null text are both rejected before the connection lock is taken.
		checkClosed(isClosed());
		if (sql == null) {
			JDBCError("JERR_CANNOT_NULL_STRING", null);
		}
		synchronized (myConnection) {
			// The old result and cursor are closed first, because the handle holds at most one
			// open cursor.
			closeResult();
			try {
				ODBCOBJ.jdbcExecDirect(hStmt, sql);
			} catch (SQLWarning e) {
				lastWarning = e;
			}
			afterExecute();
		}
		// After a SET command the connection rereads its date and time formats. Leading blanks and
		// case are ignored, so "  set ..." matches, but text that starts with a comment does not.
		if (!hasResult && sql.trim().toUpperCase().startsWith("SET")) {
			myConnection.initDateTimeFormat();
		}
		return hasResult;
	}

	/**
	 * Reads whether the execution produced rows, and its update count.
	 */
	protected void afterExecute() throws SQLException {
		executed = true;
		// Any positive column count means a result set; zero means an update or other command.
		hasResult = ODBCOBJ.jdbcNumResultCols(hStmt) > 0;
	}

	/**
	 * Closes the open result set and the cursor of the handle.
	 */
	private void closeResult() throws SQLException {
		// Only a result set that is still open is closed; then the reference is dropped either
		// way.
		if (myResultset != null && !myResultset.isClosed()) {
			myResultset.close();
		}
		myResultset = null;
		try {
			// Option 0 (close the cursor) keeps the handle usable, whereas close passes 1 (drop)
			// to free it.
			ODBCOBJ.jdbcFreeStmt(hStmt, 0);
		} catch (SQLWarning e) {
			lastWarning = e;
		}
	}

	public ResultSet getResultSet() throws SQLException {
		if (needTrace) {
			trace("Statement.getResultSet()");
		}
		checkClosed(isClosed());
		// Answers null when the current result has no columns. Otherwise it reuses the open result
		// set or wraps the cursor in a new one, so repeated calls return the same object until it
		// is closed.
		if (!hasResult) {
			return null;
		}
		if (myResultset == null || myResultset.isClosed()) {
			myResultset = new JdbcOdbcResultSet(ODBCOBJ, this, false);
		}
		return myResultset;
	}

	public int getUpdateCount() throws SQLException {
		if (needTrace) {
			trace("Statement.getUpdateCount()");
		}
		checkClosed(isClosed());
		// Answers -1 both before any execution and when the current result is rows.
		if (hasResult || !executed) {
			return -1;
		}
		synchronized (myConnection) {
			return ODBCOBJ.jdbcRowCount(hStmt);
		}
	}

	public boolean getMoreResults() throws SQLException {
		if (needTrace) {
			trace("Statement.getMoreResults()");
		}
		checkClosed(isClosed());
		synchronized (myConnection) {
			// The current result set is retired, not closed, before the CLI is asked to advance.
			if (myResultset != null) {
				myResultset.retire();
			}
			myResultset = null;
			boolean more = false;
			try {
				// With nothing executed the CLI is not asked. A warning from the advance is stored
				// and counts as another result being present.
				more = executed && ODBCOBJ.jdbcMoreResults(hStmt);
			} catch (SQLWarning e) {
				lastWarning = e;
				more = true;
			}
			if (more) {
				afterExecute();
			} else {
				// Once results run out, both flags drop: getUpdateCount then answers -1, and a
				// further call returns false without calling the CLI.
				hasResult = false;
				executed = false;
			}
		}
		return hasResult;
	}

	public boolean getMoreResults(int current) throws SQLException {
		// Only CLOSE_CURRENT_RESULT is supported; KEEP_CURRENT_RESULT and CLOSE_ALL_RESULTS throw.
		if (current == Statement.CLOSE_CURRENT_RESULT) {
			return getMoreResults();
		}
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Statement.getMoreResults(" + current + ")", null);
	}

	public void close() throws SQLException {
		if (needTrace) {
			trace("Statement.close()");
		}
		// A second close sees the zero handle and returns, so closing twice is harmless.
		if (isClosed()) {
			return;
		}
		synchronized (myConnection) {
			if (myResultset != null && !myResultset.isClosed()) {
				myResultset.close();
			}
			myResultset = null;
			try {
				ODBCOBJ.jdbcFreeStmt(hStmt, 1);
			} catch (SQLWarning e) {
				lastWarning = e;
			}
			// The handle is zeroed after the free succeeds or raises only a warning; after that,
			// every checkClosed call fails.
			hStmt = 0;
			myConnection.deregisterStmt(this);
		}
	}

	public boolean isClosed() throws SQLException {
		return hStmt == 0;
	}

	/**
	 * Closes the cursor and the open result set (at rollback).
	 */
	public void resetSTMT() throws SQLException {
		// hasResult is cleared whether or not the statement ran, so getResultSet answers null
		// until the next execution. executed stays as it was, so after an execution getUpdateCount
		// asks the CLI for a row count.
		if (!isClosed()) {
			closeResult();
			hasResult = false;
		}
	}

	/**
	 * Maps the result columns: column i of the result set is column
	 * mapping[i-1] of the handle's result.
	 */
	public void setColumnMapping(int[] mapping) {
		// The array is kept by reference, not copied.
		colMapping = mapping;
	}

	public int colMapLength() {
		// -1 marks that there is no mapping, which is distinct from an empty mapping of length 0.
		return (colMapping == null) ? -1 : colMapping.length;
	}

	public int mapColumn(int column) {
		// Unmapped or out-of-range columns pass through unchanged. E.g. with mapping {3, 1},
		// column 2 becomes 1 and column 5 stays 5.
		if (colMapping == null || column < 1 || column > colMapping.length) {
			return column;
		}
		return colMapping[column - 1];
	}

	private int getStmtAttr(int attr) throws SQLException {
		checkClosed(isClosed());
		synchronized (myConnection) {
			// The CLI value is narrowed to int.
			return (int) ODBCOBJ.jdbcGetStmtAttrInt(hStmt, attr);
		}
	}

	/**
	 * Sets a statement attribute; the CLI takes it only on a handle without
	 * a cursor, so an executed handle whose results are closed is closed first
	 * (rows not yet handed out as a result set stay).
	 */
	private void setStmtAttr(int attr, int value) throws SQLException {
		checkClosed(isClosed());
		synchronized (myConnection) {
			try {
				// After an update (hasResult false, no result set handed out) the condition is
				// true, so the cursor is closed before the attribute is set. An open result set
				// keeps its cursor.
				if (myResultset == null ? !hasResult : myResultset.isClosed()) {
					ODBCOBJ.jdbcFreeStmt(hStmt, 0);
				}
				ODBCOBJ.jdbcSetStmtAttrInt(hStmt, attr, value);
			} catch (SQLWarning e) {
				lastWarning = e;
			}
		}
	}

	public int getMaxFieldSize() throws SQLException {
		// SQL_ATTR_MAX_LENGTH
		return getStmtAttr(3);
	}

	public void setMaxFieldSize(int max) throws SQLException {
		if (needTrace) {
			trace("Statement.setMaxFieldSize(" + max + ")");
		}
		setStmtAttr(3, max);
	}

	public int getMaxRows() throws SQLException {
		// SQL_ATTR_MAX_ROWS
		return getStmtAttr(1);
	}

	public void setMaxRows(int max) throws SQLException {
		if (needTrace) {
			trace("Statement.setMaxRows(" + max + ")");
		}
		setStmtAttr(1, max);
	}

	public void setEscapeProcessing(boolean enable) throws SQLException {
		// SQL_ATTR_NOSCAN: SQL_NOSCAN_ON 1 turns escape processing off
		setStmtAttr(2, enable ? 0 : 1);
	}

	public int getQueryTimeout() throws SQLException {
		// SQL_ATTR_QUERY_TIMEOUT
		return getStmtAttr(0);
	}

	public void setQueryTimeout(int seconds) throws SQLException {
		if (needTrace) {
			trace("Statement.setQueryTimeout(" + seconds + ")");
		}
		setStmtAttr(0, seconds);
	}

	public void cancel() throws SQLException {
		if (needTrace) {
			trace("Statement.cancel()");
		}
		// This does not take the connection lock, so it can run while another thread holds that
		// lock executing on this statement.
		checkClosed(isClosed());
		try {
			ODBCOBJ.jdbcCancel(hStmt);
		} catch (SQLWarning e) {
			lastWarning = e;
		}
	}

	public SQLWarning getWarnings() throws SQLException {
		return lastWarning;
	}

	public void clearWarnings() throws SQLException {
		lastWarning = null;
	}

	public void setCursorName(String name) throws SQLException {
		if (needTrace) {
			trace("Statement.setCursorName(" + name + ")");
		}
		checkClosed(isClosed());
		synchronized (myConnection) {
			// The cursor is closed first. hasResult is cleared only after an execution, which
			// keeps getResultSet consistent with the closed cursor.
			closeResult();
			if (executed) {
				hasResult = false;
			}
			try {
				ODBCOBJ.jdbcSetCursorName(hStmt, name);
			} catch (SQLWarning e) {
				lastWarning = e;
			}
		}
	}

	/**
	 * The cursor name of the handle, as positioned updates name it.
	 */
	public String getCursorName() throws SQLException {
		checkClosed(isClosed());
		synchronized (myConnection) {
			return ODBCOBJ.jdbcGetCursorName(hStmt);
		}
	}

	public void setFetchDirection(int direction) throws SQLException {
		checkClosed(isClosed());
		// Values other than the three FETCH_ constants are rejected first. Then any direction but
		// FETCH_FORWARD is rejected when the handle's cursor type is forward-only.
		if (direction != ResultSet.FETCH_FORWARD && direction != ResultSet.FETCH_REVERSE
				&& direction != ResultSet.FETCH_UNKNOWN) {
			JDBCError("JERR_INV_FETCH_DIRECTION", "" + direction);
		}
		if (direction != ResultSet.FETCH_FORWARD && getResultSetType() == ResultSet.TYPE_FORWARD_ONLY) {
			JDBCError("JERR_INV_CURSOR_TYPE", "Statement.setFetchDirection(" + direction + ")");
		}
		fetchDirection = direction;
	}

	public int getFetchDirection() throws SQLException {
		checkClosed(isClosed());
		return fetchDirection;
	}

	public void setFetchSize(int rows) throws SQLException {
		checkClosed(isClosed());
		// Zero is accepted and is also the initial value.
		if (rows < 0) {
			JDBCError("JERR_INV_FETCH_SIZE", "" + rows);
		}
		fetchSize = rows;
	}

	public int getFetchSize() throws SQLException {
		checkClosed(isClosed());
		return fetchSize;
	}

	public int getResultSetConcurrency() throws SQLException {
		// SQL_ATTR_CONCURRENCY: SQL_CONCUR_READ_ONLY 1
		return (getStmtAttr(7) == 1) ? ResultSet.CONCUR_READ_ONLY : ResultSet.CONCUR_UPDATABLE;
	}

	public int getResultSetType() throws SQLException {
		// SQL_ATTR_CURSOR_TYPE: forward only 0, keyset 1, dynamic 2, static 3
		switch (getStmtAttr(6)) {
		case 0:
			return ResultSet.TYPE_FORWARD_ONLY;
		case 3:
			return ResultSet.TYPE_SCROLL_INSENSITIVE;
		// Keyset (1), dynamic (2) and any unrecognized value all map to scroll-sensitive.
		default:
			return ResultSet.TYPE_SCROLL_SENSITIVE;
		}
	}

	public int getResultSetHoldability() throws SQLException {
		// Taken from the connection rather than the handle, and answered even after close.
		return myConnection.getHoldability();
	}

	public Connection getConnection() throws SQLException {
		checkClosed(isClosed());
		return myConnection;
	}

	public void addBatch(String sql) throws SQLException {
		// The batch, generated-key and key-returning execute methods all throw an
		// unsupported-operation error.
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Statement.addBatch(String)", null);
	}

	public void clearBatch() throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Statement.clearBatch()", null);
	}

	public int[] executeBatch() throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Statement.executeBatch()", null);
	}

	public ResultSet getGeneratedKeys() throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Statement.getGeneratedKeys()", null);
	}

	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Statement.executeUpdate(String, int)", null);
	}

	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Statement.executeUpdate(String, int[])", null);
	}

	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Statement.executeUpdate(String, String[])", null);
	}

	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Statement.execute(String, int)", null);
	}

	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Statement.execute(String, int[])", null);
	}

	public boolean execute(String sql, String[] columnNames) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Statement.execute(String, String[])", null);
	}

	public void setPoolable(boolean poolable) throws SQLException {
		// These setters and getters only store and answer flags, and all of them reject a closed
		// statement.
		checkClosed(isClosed());
		this.poolable = poolable;
	}

	public boolean isPoolable() throws SQLException {
		checkClosed(isClosed());
		return poolable;
	}

	public void closeOnCompletion() throws SQLException {
		checkClosed(isClosed());
		closeOnCompletion = true;
	}

	public boolean isCloseOnCompletion() throws SQLException {
		checkClosed(isClosed());
		return closeOnCompletion;
	}
}
