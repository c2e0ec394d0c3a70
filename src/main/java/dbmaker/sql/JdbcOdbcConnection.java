/*
 * Implements a JDBC connection over a native call interface held in ODBCOBJ, where every operation
 * works through the numeric connection handle hDBC. A connection is either opened by initialize,
 * which allocates and connects a handle and then reads the client codes and date formats, or
 * wrapped around an existing handle, in which case close leaves that handle alone. Statement
 * factories allocate and prepare statement handles before passing them to the statement classes.
 * Warnings from native calls are kept in lastWarning instead of being thrown. Statements and large
 * objects register in sets so that close, commit and rollback can reach them.
 */
package dbmaker.sql;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

public class JdbcOdbcConnection extends JdbcOdbc implements Connection {
	/**
	 * Environment handle given by the caller of initialize; the handle-only constructors leave it
	 * at 0, and commit and rollback still pass it to jdbcTransact.
	 */
	protected long hENV;

	protected JdbcOdbcAPI ODBCOBJ;

	protected JdbcOdbcDriver myDriver;

	/**
	 * Native connection handle; 0 means no handle is held, and isClosed treats 0 as closed.
	 */
	private long hDBC;

	/**
	 * Checked by most public methods through checkClosed; initialize keeps it true until the
	 * native connect has succeeded.
	 */
	private boolean isClose = false;

	protected String URL;

	/**
	 * Statements registered through registerStmt, used by closeAllStmt and resetAllStmt; as a
	 * HashSet it ignores a second add of the same object.
	 */
	private HashSet statementList = new HashSet();

	/**
	 * Large objects registered through registerLargeObject; closeBCList empties it after each
	 * commit, rollback or close.
	 */
	private HashSet lobList = new HashSet();

	/**
	 * True when this object wraps a handle it did not allocate; close then skips the disconnect
	 * and free of hDBC.
	 */
	private boolean InternalUse = false;

	protected boolean fgJavaSP = false;

	/**
	 * Holds only the most recent warning: each native call that raises an SQLWarning replaces it,
	 * and clearWarnings sets it back to null.
	 */
	protected SQLWarning lastWarning;

	/**
	 * Cached result of getClilcode; null means the server has not been asked yet.
	 */
	private String clilcode = null;

	/**
	 * Set by getClilcode when the server's LCODE value parses to 10; otherwise stays false.
	 */
	private boolean isU8 = false;

	/**
	 * Date parser and formatter built by initDateTimeFormat from option 1111.
	 */
	private SimpleDateFormat sdf = null;

	/**
	 * Time parser built from option 1113.
	 */
	private SimpleDateFormat stf = null;

	/**
	 * Formatter for time values, built from option 1112; used by getStringfromTime.
	 */
	private SimpleDateFormat sitf = null;

	/**
	 * Combined date and time parser, made of the date pattern, a space and the time pattern.
	 */
	private SimpleDateFormat stsf = null;

	protected JdbcOdbcConnection() {
		super();
	}

	public JdbcOdbcConnection(String url, Properties props, JdbcOdbcAPI api,
			long envHandle, JdbcOdbcDriver obj) throws SQLException {
		super();

		if (needTrace) {
			trace("new a Connection object");
		}
		// Missing user or password properties become empty strings, so initialize never receives
		// null credentials from this path.
		String user = props.getProperty("user", "");
		String uPwd = props.getProperty("password", "");
		initialize(url, user, uPwd, api, envHandle, obj);
	}

	public JdbcOdbcConnection(String url, String user, String uPwd,
			JdbcOdbcAPI api, long envHandle, JdbcOdbcDriver obj)
			throws SQLException {
		super();

		if (needTrace) {
			trace("new a Connection object");
		}
		initialize(url, user, uPwd, api, envHandle, obj);
	}

	public JdbcOdbcConnection(long hdbc) throws SQLException {
		this(hdbc, false);
	}

	public JdbcOdbcConnection(long hdbc, boolean fgJavaSP) throws SQLException {

		super();

		if (needTrace) {
			trace("new a Connection object only by HDBC");
		}

		// The handle is adopted as given: nothing is allocated or connected here, and clilcode is
		// not queried, so it is filled in lazily on the first getClilcode call.
		hDBC = hdbc;

		// A fresh driver is initialized only to obtain the native API object that all later calls
		// go through.
		myDriver = new JdbcOdbcDriver();
		myDriver.initialize();
		ODBCOBJ = myDriver.getApiObj();

		// Marks the handle as borrowed so that close neither disconnects nor frees it.
		InternalUse = true;
		this.fgJavaSP = fgJavaSP;
		// Reads the three format options from the adopted handle, so the handle must already be
		// usable; isClose is false by default here.
		initDateTimeFormat();
	}

	protected void initialize(String url, String user, String uPwd,
			JdbcOdbcAPI api, long envHandle, JdbcOdbcDriver obj)
			throws SQLException {

		ODBCOBJ = api;

		myDriver = obj;
		hENV = envHandle;
		hDBC = 0;
		// Held true during setup so that a failed connect leaves the object reporting itself
		// closed.
		isClose = true;
		URL = null;
		lastWarning = null;

		try {
			// A warning from allocation is recorded and the returned handle is not used; only a
			// real SQLException stops the connection here.
			hDBC = myDriver.allocConn(hENV);
		} catch (SQLWarning e) {
			lastWarning = e;
		}

		// Check is DM_CONNECT_MODE set by System.setProperty
		String specMode = System.getProperty("DM_CONNECT_MODE");
		// The DriverManager login timeout is forwarded only when positive; 0, which means no
		// limit, sends nothing.
		int ToSec = DriverManager.getLoginTimeout();
		if (ToSec > 0) {
			ODBCOBJ.jdbcSetConnectAttrInt(hDBC,
					103, ToSec);
		}

		if (specMode != null && specMode.compareTo("CREATE_DB") == 0) {
			ODBCOBJ.jdbcSetConnectAttrInt(hDBC,
					1402, 2);
		} else if (specMode != null && specMode.compareTo("START_DB") == 0) {
			ODBCOBJ.jdbcSetConnectAttrInt(hDBC,
					1402, 1);
		} else {
			ODBCOBJ.jdbcSetConnectAttrInt(hDBC,
					1402, 0);
		}

		ODBCOBJ.jdbcSetConnectAttrInt(hDBC,
				1431, 1);

		try {
			// On failure the allocated handle is freed and zeroed before the driver error is
			// thrown, so no native handle is left behind; a warning only records and continues.
			ODBCOBJ.jdbcConnect(hDBC, url, user, uPwd);
		} catch (SQLWarning e) {
			lastWarning = e;
		} catch (SQLException ex) {
			myDriver.freeConn(hDBC);
			hDBC = 0;
			throw JDBCError("JERR_CONN_FAIL", null, ex);
		}

        // Integer info item 28 of the connection is stored in gbDbCase right after connecting.
        gbDbCase=ODBCOBJ.jdbcGetInfoShort(hDBC,28);

		// Must be cleared before the steps below, because getClilcode, getErrlcode and
		// initDateTimeFormat all go through methods that call checkClosed.
		isClose = false;

		clilcode = getClilcode();
		// The error language code chosen by the server selects which resource bundle ODBCOBJ loads
		// for messages.
		String errlcode = getErrlcode();
		ODBCOBJ.getResourceBundle(errlcode);

        initDateTimeFormat();
	}

	/**
	 * Builds the four formatters from connection options 1111 (date), 1113 (time) and 1112
	 * (timestamp time part); an option outside its table falls back to a fixed index. Called on
	 * connect and again when setOption changes one of these options.
	 */
	protected void initDateTimeFormat() throws SQLException {

		int dateOutputFormat = getOptionInt(1111);

		// Example: if option 1111 returns -1, or a value not below DATE_OUTPUT_FORMATS.length, the
		// index becomes 7 and DATE_OUTPUT_FORMATS[7] is used.
		if (0 > dateOutputFormat
				|| dateOutputFormat >= ODBCDef.DATE_OUTPUT_FORMATS.length) {
			dateOutputFormat = 7;
		}

		// Locale.US fixes month and day names, so the parsing result does not depend on the JVM's
		// default locale.
		this.sdf = new SimpleDateFormat(
				ODBCDef.DATE_OUTPUT_FORMATS[dateOutputFormat], Locale.US);

		int timeOutputFormat = getOptionInt(1113);

		if (0 > timeOutputFormat
				|| timeOutputFormat >= ODBCDef.TIME_OUTPUT_FORMATS.length) {
			timeOutputFormat = 1;
		}

		this.stf = new SimpleDateFormat(
				ODBCDef.TIME_OUTPUT_FORMATS[timeOutputFormat], Locale.US);

		int timeStampOutputFormat = getOptionInt(1112);

		// The timestamp option is range-checked against TIME_OUTPUT_FORMATS because only its time
		// pattern is used below.
		if (0 > timeStampOutputFormat
				|| timeStampOutputFormat >= ODBCDef.TIME_OUTPUT_FORMATS.length) {
			timeStampOutputFormat = 12;
		}

		// the default timestamp time part uses the first time format
		if (timeStampOutputFormat == 12) {
			timeStampOutputFormat = 0;
		}

		this.sitf = new SimpleDateFormat(
				ODBCDef.TIME_OUTPUT_FORMATS[timeStampOutputFormat], Locale.US);

		// Uses the time option chosen for stf, not the timestamp option, so parsed timestamps
		// expect the same time pattern as plain times.
		this.stsf = new SimpleDateFormat(
				ODBCDef.DATE_OUTPUT_FORMATS[dateOutputFormat] + " "
						+ ODBCDef.TIME_OUTPUT_FORMATS[timeOutputFormat],
				Locale.US);

	}

	/**
	 * SimpleDateFormat is not thread-safe, and initDateTimeFormat can replace the formatter; these
	 * helpers are synchronized on the connection for both reasons.
	 */
	protected synchronized Time getTime(String time) throws ParseException {
		return new Time(this.stf.parse(time).getTime());
	}

	protected synchronized Date getDate(String date) throws ParseException {
		return new Date(this.sdf.parse(date).getTime());
	}

	/**
	 * Picks the parser by the column's SQL type: Types.DATE parses with the date-only pattern,
	 * Types.TIME with the time-only pattern, and any other type with the combined date and time
	 * pattern.
	 */
	protected synchronized Timestamp getTimestamp(int dbtype, String timestamp)
			throws ParseException {
		switch (dbtype) {
		case Types.DATE:
			return new Timestamp(this.sdf.parse(timestamp).getTime());
		case Types.TIME:
			return new Timestamp(this.stf.parse(timestamp).getTime());

		default:
			return new Timestamp(this.stsf.parse(timestamp).getTime());
		}
	}

	/**
	 * Formats with the timestamp time pattern (sitf), not with stf.
	 */
	protected synchronized String getStringfromTime(Time time) {
		return this.sitf.format(time);
	}

	/**
	 * Calls close when the object is collected and ignores any SQLException; close itself returns
	 * at once if the connection is already closed.
	 */
	protected void finalize() {
		trace("Connection.finalize()");
		try {
			close();
		} catch (SQLException ex) {
		}
	}

	/**
	 * The statement is built from the connection alone; no statement handle is allocated here.
	 */
	public Statement createStatement() throws SQLException {
		if (needTrace) {
			trace("Connection.createStatement()");
		}
		checkClosed(isClose);
		JdbcOdbcStatement stmtObj = new JdbcOdbcStatement(this);
		return stmtObj;
	}

	public Statement createStatement(int resType, int resConcur)
			throws SQLException {
		if (needTrace) {
			trace("Connection.createStatement(" + resType + ", " + resConcur
					+ ")");
		}

		long hStmt = 0;
		JdbcOdbcStatement stmtObj = null;

		synchronized (this) {
			checkClosed(isClose);
			// The statement handle is allocated with its cursor type and concurrency already set
			// before the statement object receives it.
			hStmt = setCursorProperty(hDBC, resType, resConcur);
			stmtObj = new JdbcOdbcStatement(this, hStmt);
		}
		return stmtObj;
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		JdbcOdbcPreparedStatement pStmt;

		if (needTrace) {
			trace("Connection.preparedStatement (" + sql + ")");
		}

		if (sql == null) {
			JDBCError("JERR_CANNOT_NULL_STRING", null);
		} else if (sql.length() == 0) {
			JDBCError("JERR_CANNOT_EMPTY_STRING", null);
		}

		synchronized (this) {
			checkClosed(isClose);
			// Allocates and prepares a native statement handle under the connection lock; if
			// preparing fails, the handle is freed before the exception reaches the caller.
			long hStmt = preStatement(hDBC, sql);
			pStmt = new JdbcOdbcPreparedStatement(this, hStmt, sql);
		}
		return pStmt;
	}

	public PreparedStatement prepareStatement(String sql, int resType,
			int resConcur) throws SQLException {
		JdbcOdbcPreparedStatement pStmt;

		if (needTrace) {
			trace("Connection.preparedStatement (" + sql + ", " + resType
					+ ", " + resConcur + ")");
		}

		if (sql == null) {
			JDBCError("JERR_CANNOT_NULL_STRING", null);
		} else if (sql.length() == 0) {
			JDBCError("JERR_CANNOT_EMPTY_STRING", null);
		}

		synchronized (this) {
			checkClosed(isClose);
			// Same as above, except the handle gets the result-set type and concurrency attributes
			// before the SQL is prepared.
			long hStmt = preStatement(hDBC, sql, resType, resConcur);
			pStmt = new JdbcOdbcPreparedStatement(this, hStmt, sql);
		}

		return pStmt;
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		long hStmt = 0;
		if (needTrace) {
			trace("Connection.prepareCall (" + sql + ")");
		}

		if (sql == null) {
			JDBCError("JERR_CANNOT_NULL_STRING", null);
		} else if (sql.length() == 0) {
			JDBCError("JERR_CANNOT_EMPTY_STRING", null);
		}
		JdbcOdbcCallableStatement cStmt;
		synchronized (this) {
			checkClosed(isClose);
			// Callable statements are prepared the same way as prepared statements; only the
			// wrapping class differs.
			hStmt = preStatement(hDBC, sql);
			cStmt = new JdbcOdbcCallableStatement(this, hStmt, sql);
		}
		return cStmt;
	}

	public CallableStatement prepareCall(String sql, int resType, int resConcur)
			throws SQLException {
		long hStmt = 0;
		if (needTrace) {
			trace("Connection.preparedCall (" + sql + ", " + resType + ", "
					+ resConcur + ")");
		}

		if (sql == null) {
			JDBCError("JERR_CANNOT_NULL_STRING", null);
		} else if (sql.length() == 0) {
			JDBCError("JERR_CANNOT_EMPTY_STRING", null);
		}
		JdbcOdbcCallableStatement cStmt;
		synchronized (this) {
			checkClosed(isClose);
			// Cursor attributes are set by setCursorProperty before the call text is prepared.
			hStmt = preStatement(hDBC, sql, resType, resConcur);
			cStmt = new JdbcOdbcCallableStatement(this, hStmt, sql);
		}
		return cStmt;
	}

	public void commit() throws SQLException {
		if (needTrace) {
			trace("Connection.commit");
		}

		synchronized (this) {
			checkClosed(isClose);
			try {
				// Completion type 0 commits; rollback passes 1. A warning is stored instead of
				// thrown.
				ODBCOBJ.jdbcTransact(hENV, hDBC, 0);
			} catch (SQLWarning e) {
				lastWarning = e;
			}
		}

		// Runs after the lock is released and only marks the registered large objects closed
		// before clearing the set.
		closeBCList(true);
	}

	public void rollback() throws SQLException {
		if (needTrace) {
			trace("Connection.rollback");
		}

		synchronized (this) {

			checkClosed(isClose);
			// Statements are reset before the native rollback, not after it.
			resetAllStmt();
			try {
				ODBCOBJ.jdbcTransact(hENV, hDBC, 1);
			} catch (SQLWarning e) {
				lastWarning = e;
			}
		}

		closeBCList(true);
	}

	public void setAutoCommit(boolean yesno) throws SQLException {
		int flag;

		if (needTrace) {
			trace("Connection.setAutoCommit (" + yesno + ")");
		}

		// true maps to 1 and false to 0, the values getAutoCommit reads back from attribute 102.
		flag = (yesno == false ? 0 : 1);

		synchronized (this) {
			checkClosed(isClose);

			try {
				ODBCOBJ
						.jdbcSetConnectAttrInt(hDBC,
								102, flag);
			} catch (SQLWarning e) {
				lastWarning = e;
			}

		}
	}

	public boolean getAutoCommit() throws SQLException {
		int ret = 0;

		if (needTrace) {
			trace("Connection.getAutoCommit");
		}

		synchronized (this) {
			checkClosed(isClose);
			try {
				ret = ODBCOBJ.jdbcGetConnectAttrInt(hDBC,
						102);
			} catch (SQLWarning e) {
				lastWarning = e;
			}
		}

		// Only the value 1 counts as auto-commit on; 0, or a read that raised a warning and left
		// ret at 0, gives false.
		return (ret == 1) ? true : false;
	}

	public void setTransactionIsolation(int level) throws SQLException {
		if (needTrace) {
			trace("Connection.setTransactionIsolation (" + level + ")");
		}

		synchronized (this) {
			checkClosed(isClose);

			try {
				switch (level) {
				// TRANSACTION_NONE turns on auto-commit instead of setting attribute 108; the
				// nested call reacquires the same monitor, which Java locks allow.
				case Connection.TRANSACTION_NONE:
					setAutoCommit(true);
					break;
				// The other JDBC levels are sent as 1, 2, 4 and 8, the same numbers the JDBC
				// constants carry; any other level is passed through unchanged.
				case Connection.TRANSACTION_READ_UNCOMMITTED:
					ODBCOBJ.jdbcSetConnectAttrInt(hDBC,
							108,
							1);
					break;
				case Connection.TRANSACTION_READ_COMMITTED:
					ODBCOBJ.jdbcSetConnectAttrInt(hDBC,
							108,
							2);
					break;

				case Connection.TRANSACTION_REPEATABLE_READ:
					ODBCOBJ.jdbcSetConnectAttrInt(hDBC,
							108,
							4);
					break;
				case Connection.TRANSACTION_SERIALIZABLE:
					ODBCOBJ.jdbcSetConnectAttrInt(hDBC,
							108,
							8);
					break;
				default:
					ODBCOBJ.jdbcSetConnectAttrInt(hDBC,
							108, level);
					break;
				}

			} catch (SQLWarning e) {
				lastWarning = e;
			}

		}

	}

	public int getTransactionIsolation() throws SQLException {
		int level = 0;
		if (needTrace) {
			trace("Connection.getTransactionIsolation");
		}

		synchronized (this) {
			checkClosed(isClose);
			try {
				level = ODBCOBJ.jdbcGetConnectAttrInt(hDBC,
						108);
			} catch (SQLWarning e) {
				lastWarning = e;
			}
		}

		// Reverses the mapping in setTransactionIsolation; an unknown value, including 0 when the
		// read only warned, is returned as is.
		switch (level) {
		case 1:
			return Connection.TRANSACTION_READ_UNCOMMITTED;

		case 2:
			return Connection.TRANSACTION_READ_COMMITTED;

		case 4:
			return Connection.TRANSACTION_REPEATABLE_READ;

		case 8:
			return Connection.TRANSACTION_SERIALIZABLE;

		default:
			return level;
		}

	}

	public String getCatalog() throws SQLException {
		String ret = null;

		if (needTrace) {
			trace("Connection.getCatalog");
		}

		synchronized (this) {
			checkClosed(isClose);
			try {
				ret = ODBCOBJ.jdbcGetConnectAttrString(hDBC,
						109);
			} catch (SQLWarning e) {
				lastWarning = e;
			}
		}
		// Null when the read raised only a warning, since ret is never assigned then.
		return ret;
	}

	public void close() throws SQLException {
		if (needTrace) {
			trace("Connection.close");
		}

		// A second close returns at once, so finalize after an explicit close does nothing.
		if (isClose == true) {
			return;
		}

		synchronized (this) {
			if (InternalUse == false) {
				// The DM_DISCONNECT_MODE system property set to TERMINATE_DB gives attribute 1403
				// the value 1, any other value 0; it is set before the disconnect so the native
				// side can use it.
				String log_mode = System.getProperty("DM_DISCONNECT_MODE");

				int disMode;

				if (log_mode != null
						&& log_mode.compareTo("TERMINATE_DB") == 0) {
					disMode = 1;
				} else {
					disMode = 0;
				}

				ODBCOBJ.jdbcSetConnectAttrInt(hDBC,
						1403, disMode);

				// Statements are closed while the connection handle still exists, then the handle
				// is disconnected and freed in that order.
				closeAllStmt();
				myDriver.disConn(hDBC);
				myDriver.freeConn(hDBC);
			}
			// Runs for borrowed handles as well, so their large objects are also marked closed.
			this.closeBCList(true);

			// Cleared so the object ends as an ordinary closed connection with no handle.
			InternalUse = false;
			hDBC = 0;
			isClose = true;
		}
	}

	public boolean isClosed() throws SQLException {
		if (needTrace) {
			trace("Connection.isClosed");
		}

		// Either flag suffices; a connection whose handle is 0 reports closed even if isClose was
		// never set.
		if (isClose == true || hDBC == 0) {
			return true;
		}

		return false;
	}

	public boolean isReadOnly() throws SQLException {
		int ret = 0;

		if (needTrace) {
			trace("Connection.isReadOnly");
		}

		synchronized (this) {
			checkClosed(isClose);
			try {
				ret = ODBCOBJ.jdbcGetConnectAttrInt(hDBC,
						101);
			} catch (SQLWarning e) {
				lastWarning = e;
			}
		}

		// The connection counts as read-only only when attribute 101 reads exactly 1.
		return (ret == 1) ? true : false;
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		if (needTrace) {
			trace("Connection.DatabaseMetaData");
		}
		checkClosed(isClose);
		// A new metadata object is built on each call, sharing this connection's native API
		// object.
		DatabaseMetaData metaObj = new JdbcOdbcDatabaseMetaData(ODBCOBJ, this);
		return metaObj;
	}

	public void clearWarnings() throws SQLException {
		if (needTrace) {
			trace("Connection.clearWarning");
		}
		lastWarning = null;
	}

	/**
	 * Returns only the last warning recorded, not a chain of all warnings since the last clear.
	 */
	public SQLWarning getWarnings() throws SQLException {
		if (needTrace) {
			trace("Connection.getWarning");
		}

		return lastWarning;
	}

	/************* unimplement method of Connection ****************************************/
	public void setReadOnly(boolean readOnly) throws SQLException {
		if (needTrace) {
			trace("Connection.setReadOnly");
		}
	}

	public void setCatalog(String catalog) throws SQLException {
		if (needTrace) {
			trace("Connection.setCatalog");
		}
	}

	public String nativeSQL(String sql) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Connection.nativeSQL(String)",
				null);
	}

	public Map getTypeMap() throws SQLException {
		// Always returns null rather than an empty map.
		return null;
	}

	public void setTypeMap(Map map) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION",
				"Connection.setTypeMap(java.util.Map)", null);
	}

	/**
	 * Allocates a statement handle on the given connection and prepares sql on it; a warning at
	 * either step is recorded and the handle is still returned.
	 */
	private long preStatement(long hdbcin, String sql) throws SQLException {
		long hstmt = 0;

		if (needTrace) {
			trace("preStatement");
		}

		// first allocate a statement handle
		try {
			hstmt = ODBCOBJ.jdbcAllocStmt(hdbcin);
		} catch (SQLWarning e) {
			lastWarning = e;
		}

		// prepare the statement, dropping the handle on failure
		try {
			// If preparing fails, the handle is freed (option 1) before rethrowing, so the caller
			// never receives a handle for a failed statement.
			ODBCOBJ.jdbcPrepare(hstmt, sql);
		} catch (SQLWarning e) {
			lastWarning = e;
		} catch (SQLException ex) {
			ODBCOBJ.jdbcFreeStmt(hstmt, 1);
			throw ex;
		}

		return hstmt;
	}

	private long preStatement(long hdbcin, String sql, int resType, int resConcur)
			throws SQLException {
		long hstmt = 0;

		if (needTrace) {
			trace("preStatement (" + resType + ", " + resConcur + ")");
		}

		// first to allocate a statement handle
		hstmt = setCursorProperty(hdbcin, resType, resConcur);

		// prepare the statement, dropping the handle on failure
		try {
			ODBCOBJ.jdbcPrepare(hstmt, sql);
		} catch (SQLWarning e) {
			lastWarning = e;
		} catch (SQLException ex) {
			ODBCOBJ.jdbcFreeStmt(hstmt, 1);
			throw ex;
		}

		return hstmt;
	}

	/**
	 * Allocates a statement handle and sets attribute 6 from the JDBC result-set type and
	 * attribute 7 from the concurrency. Example: TYPE_SCROLL_INSENSITIVE with CONCUR_UPDATABLE
	 * gives 3 and 2.
	 */
	private long setCursorProperty(long hdbcin, int resType, int resConcur)
			throws SQLException {
		long hstmt = 0;
		int cType = 0;
		int eType = 0;

		if (needTrace) {
			trace("setCursorProperty (" + resType + ", " + resConcur + ")");
		}

		// first allocate a statement handle
		try {
			hstmt = ODBCOBJ.jdbcAllocStmt(hdbcin);
		} catch (SQLWarning e) {
			lastWarning = e;
		}

		// set cursor type attribute
		switch (resType) {
		// Forward-only maps to 0, scroll-insensitive to 3 and scroll-sensitive to 2.
		case ResultSet.TYPE_FORWARD_ONLY:
			cType = 0;
			break;

		case ResultSet.TYPE_SCROLL_INSENSITIVE:
			cType = 3;
			break;

		case ResultSet.TYPE_SCROLL_SENSITIVE:
			cType = 2;
			break;

		default:
			JDBCError("JERR_INV_RS_TYPE",
					"TYPE_FORWARD_ONLY, TYPE_SCROLL_INSENSITIVE, or TYPE_SCROLL_SENSITIVE");
		}

		// set concur type attribute
		switch (resConcur) {
		// Read-only maps to 1 and updatable to 2.
		case ResultSet.CONCUR_READ_ONLY:
			eType = 1;
			break;

		case ResultSet.CONCUR_UPDATABLE:
			eType = 2;
			break;

		default:
			JDBCError("JERR_INV_RS_CONCUR", "CONCUR_READ_ONLY or CONCUR_UPDATABLE");
		}

		try {
			// Each attribute is set separately; a failure on either frees the new handle before
			// the exception is rethrown.
			ODBCOBJ.jdbcSetStmtAttrInt(hstmt, 6,
					cType);
		} catch (SQLWarning e) {
			lastWarning = e;
		} catch (SQLException ex) {
			ODBCOBJ.jdbcFreeStmt(hstmt, 1);
			throw ex;
		}
		try {
			ODBCOBJ.jdbcSetStmtAttrInt(hstmt,
					7, eType);
		} catch (SQLWarning e) {
			lastWarning = e;
		} catch (SQLException ex) {
			ODBCOBJ.jdbcFreeStmt(hstmt, 1);
			throw ex;
		}

		return hstmt;
	}

	public long getHDBC() throws SQLException {
		// Uses isClosed, so a connection with a zero handle is rejected even if isClose is false.
		checkClosed(isClosed());
		return hDBC;
	}

	public void setURL(String in) {
		URL = in;
	}

	public String getURL() {
		return URL;
	}

	/**
	 * Fixed version 1.0 reported by this connection.
	 */
	public int getMajorVer() {
		return 1;
	}

	public int getMinorVer() {
		return 0;
	}

	/**
	 * Adding the same statement twice leaves it in the set once.
	 */
	public void registerStmt(JdbcOdbcStatement stmtObj) {
		this.statementList.add(stmtObj);
	}

	public void deregisterStmt(Statement stmtObj) {
		this.statementList.remove(stmtObj);
	}

	public void closeAllStmt() throws SQLException {
		// Iterates over a copy of the set, so the loop stays valid if a statement's close changes
		// statementList, for example through deregisterStmt.
		Object[] stmts = this.statementList.toArray();
		for (int i = 0; i < stmts.length; ++i) {
			((JdbcOdbcStatement) stmts[i]).close();
		}
	}

	public void resetAllStmt() throws SQLException {
		JdbcOdbcStatement stmtObj;
		// Iterates the live set; resetSTMT must not change statementList while this loop runs.
		Iterator it = this.statementList.iterator();

		while (it.hasNext()) {
			stmtObj = (JdbcOdbcStatement) it.next();
			stmtObj.resetSTMT();
		}
	}

	protected void registerLargeObject(LargeObjectAbstract largeObject) {
		this.lobList.add(largeObject);
	}

	protected void unregisterLargeObject(LargeObjectAbstract largeObject) {
		this.lobList.remove(largeObject);
	}

	/**
	 * With justMark true, each large object is only flagged closed; with false, its close method
	 * is called. The set is cleared in both cases, so each object is handled at most once.
	 */
	void closeBCList(boolean justMark) throws SQLException {

		Iterator it = lobList.iterator();
		while (it.hasNext()) {
			if (justMark == true) {
				((LargeObjectAbstract) it.next()).isClose = true;
			} else {
				((LargeObjectAbstract) it.next()).close();
			}
		}
		lobList.clear();
    }

    /**
     * Generic attribute readers: each takes the connection lock, rejects a closed connection and
     * returns the default (null or 0) when the native call only warns.
     */
    public String getOptionStr(int Option) throws SQLException {
        String ret = null;

        if (needTrace) {
            trace("getOptionStr(" + Option + ")");
        }

        synchronized (this) {
            checkClosed(isClose);
            try {
                ret = ODBCOBJ.jdbcGetConnectAttrString(hDBC, Option);
            } catch (SQLWarning e) {
                lastWarning = e;
            }
        }
        return ret;
    }

    public int getOptionInt(int Option) throws SQLException {
        int ret = 0;

        if (needTrace) {
            trace("getOptionInt(" + Option + ")");
        }

        synchronized (this) {
            checkClosed(isClose);
            try {
                ret = ODBCOBJ.jdbcGetConnectAttrInt(hDBC, Option);
            } catch (SQLWarning e) {
                lastWarning = e;
            }
        }
        return ret;
    }

    /**
     * Passes subAttrArray through to the native call along with the option.
     */
    public int getOptionInt(int Option, int[] subAttrArray) throws SQLException {
        int ret = 0;

        if (needTrace) {
            trace("getOptionInt(" + Option + ")");
        }

        synchronized (this) {
            checkClosed(isClose);
            try {
                ret = ODBCOBJ.jdbcGetConnectAttrInt(hDBC, Option, subAttrArray);
            } catch (SQLWarning e) {
                lastWarning = e;
            }
        }
        return ret;
    }

    public byte[] getOptionBytes(int Option) throws SQLException {
        byte[] ret = null;

        if (needTrace) {
            trace("getOptionBytes(" + Option + ")");
        }

        synchronized (this) {
            checkClosed(isClose);
            try {
                ret = ODBCOBJ.jdbcGetConnectAttrBytes(hDBC, Option);
            } catch (SQLWarning e) {
                lastWarning = e;
            }
        }
        return ret;
    }

    /**
     * Option 1145 is followed by a new getErrlcode query and a bundle reload, so error messages
     * follow the language code now reported by the server.
     */
    public void setOption(int Option, String inString) throws SQLException {
        if (needTrace) {
            trace("setOptionStr(" + Option + "," + inString + ")");
        }

        synchronized (this) {
            checkClosed(isClose);
            try {
                ODBCOBJ.jdbcSetConnectAttrString(hDBC, Option, inString);
            } catch (SQLWarning e) {
                lastWarning = e;
            }
        }

        if (Option == 1145) {
            String errlcode = getErrlcode();
            ODBCOBJ.getResourceBundle(errlcode);
        }
    }

    public void setOption(int Option, int inInt) throws SQLException {
        if (needTrace) {
            trace("setOptionStr(" + Option + "," + inInt + ")");
        }

        synchronized (this) {
            checkClosed(isClose);
            try {
                ODBCOBJ.jdbcSetConnectAttrInt(hDBC, Option, inInt);
            } catch (SQLWarning e) {
                lastWarning = e;
            }
        }

        // These are the three options initDateTimeFormat reads, so changing any of them rebuilds
        // all four formatters at once.
        if (Option == 1111 || Option == 1113
                || Option == 1112) {
            initDateTimeFormat();
        }
    }

    public void setOption(int Option, int inInt, int subAttribute) throws SQLException {
        if (needTrace) {
            trace("setOptionStr(" + Option + "," + inInt + "," + subAttribute + ")");
        }

        synchronized (this) {
            checkClosed(isClose);
            try {
                ODBCOBJ.jdbcSetConnectAttrInt(hDBC, Option, inInt, subAttribute);
            } catch (SQLWarning e) {
                lastWarning = e;
            }
        }
    }

    public void setOption(int Option, byte[] inBytes) throws SQLException {
        if (needTrace) {
            trace("setOptionStr(" + Option + "," + inBytes + ")");
        }

        synchronized (this) {
            checkClosed(isClose);
            try {
                ODBCOBJ.jdbcSetConnectAttrBytes(hDBC, Option, inBytes);
            } catch (SQLWarning e) {
                lastWarning = e;
            }
        }
    }

    protected boolean isU8() {
        return this.isU8;
    }

    /**
     * Queries the server once and caches the answer; later calls return the cached value without
     * any query.
     */
    public String getClilcode() {
        if (clilcode == null) {
            // Set before querying, so any failure below leaves "ASCII" as the cached result.
            clilcode = "ASCII";
            Statement stmt = null;
            try {
                stmt = this.createStatement();

                ResultSet rset = stmt.executeQuery("select getsysinfo('CLILCODE')");

                if (rset.next()) {
                    clilcode = rset.getString(1);
                    if (!rset.wasNull()) {
                        clilcode = clilcode.trim();
                    }
                }
                rset.close();

                ResultSet rset2 = stmt.executeQuery("select getsysinfo('LCODE')");

                if (rset2.next()) {
                    String checkU8 = rset2.getString(1);
                    // isU8 becomes true only when LCODE is non-null and its trimmed text parses to
                    // 10; text that does not parse throws NumberFormatException, which the catch
                    // below handles.
                    if (!rset2.wasNull() && Integer.parseInt(checkU8.trim()) == 10) {
                        isU8 = true;
                    }
                }
                rset2.close();

                stmt.close();
            } catch (Exception e) {
                // Every exception is printed and swallowed, and the statement is closed quietly,
                // so this method never throws.
                e.printStackTrace();
                try { if (stmt != null) stmt.close(); } catch (SQLException ex) { }
            }
        }
        return clilcode;
    }

    /**
     * Not cached: each call runs the query again; it returns "en" if the query fails or returns no
     * row.
     */
    public String getErrlcode() {
        String rc = "en";
        Statement stmt = null;

        try {
            stmt = this.createStatement();

            ResultSet rset = stmt.executeQuery("select getsysinfo('ERRLCODE')");

            if (rset.next()) {
                rc = rset.getString(1);
                if (!rset.wasNull()) {
                    rc = rc.trim();
                }
            }
            rset.close();
            stmt.close();
        } catch (Exception e) {
            e.printStackTrace();
            try { if (stmt != null) stmt.close(); } catch (SQLException ex) { }
        }

        return rc;
    }

    protected ResourceBundle getResourceBundle() {
        return ODBCOBJ.getResourceBundle();
    }

	public void setHoldability(int holdability) throws SQLException {
		int flag=0;

		if (needTrace) {
			trace("Connection.setHoldability" + " (" + holdability + ")");
		}

		// HOLD_CURSORS_OVER_COMMIT is sent as 2 and any other value, including invalid ones, as 1.
		flag=(holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT ? 2 : 1);

		synchronized (this) {
			checkClosed(isClose);

			try {
				ODBCOBJ.jdbcSetConnectAttrInt(hDBC,
						1126, flag);
			} catch (SQLWarning e) {
				lastWarning = e;
			}
		}
	}

	public int getHoldability() throws SQLException {
		int ret = 0;
		if (needTrace) {
			trace("Connection.getHoldability()");
		}

		synchronized (this) {
			checkClosed(isClose);
			try {
				ret = ODBCOBJ.jdbcGetConnectAttrInt(hDBC,
						1126);
			} catch (SQLWarning e) {
				lastWarning = e;
			}
		}

		// Only 2 reads back as holding cursors; every other value, including 0 after a warning,
		// reports CLOSE_CURSORS_AT_COMMIT.
		return (ret == 2) ?
				ResultSet.HOLD_CURSORS_OVER_COMMIT: ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	/**
	 * The savepoint methods all throw the driver's unsupported-operation error with the method
	 * signature as detail.
	 */
	public Savepoint setSavepoint() throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Connection.setSavepoint()",
				null);
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION",
				"Connection.setSavepoint(String name)", null);
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION",
				"Connection.rollback(Savepoint savepoint)", null);
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION",
				"Connection.releaseSavepoint(Savepoint savepoint)", null);
	}

	/**
	 * The overloads that take a holdability argument, or request generated keys or key columns,
	 * throw the unsupported-operation error instead of creating a statement.
	 */
	public Statement createStatement(int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		throw JDBCError(
				"JERR_UNSUPPORT_OPERATION",
				"Connection.createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)",
				null);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		throw JDBCError(
				"JERR_UNSUPPORT_OPERATION",
				"Connection.prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)",
				null);
	}

	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		throw JDBCError(
				"JERR_UNSUPPORT_OPERATION",
				"Connection.prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)",
				null);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
			throws SQLException {
		throw JDBCError(
				"JERR_UNSUPPORT_OPERATION",
				"Connection.prepareStatement(String sql, int autoGeneratedKeys)",
				null);
	}

	public PreparedStatement prepareStatement(String sql, int columnIndexes[])
			throws SQLException {
		throw JDBCError(
				"JERR_UNSUPPORT_OPERATION",
				"Connection.prepareStatement(String sql, int[] columnIndexes)",
				null);
	}

	public PreparedStatement prepareStatement(String sql, String columnNames[])
			throws SQLException {
		throw JDBCError(
				"JERR_UNSUPPORT_OPERATION",
				"Connection.prepareStatement(String sql, String[] columnNames)",
				null);
	}

	public boolean isValid(int timeout) throws SQLException {
		// The timeout is not used and no server round trip is made; validity depends only on the
		// local closed state.
		return !isClosed();
	}

	public String getSchema() throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Connection.getSchema()", null);
	}

	public void setSchema(String schema) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Connection.setSchema(String)", null);
	}

	/**
	 * The LOB, XML, array and struct factories throw the unsupported-operation error.
	 */
	public java.sql.Clob createClob() throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Connection.createClob()", null);
	}

	public java.sql.Blob createBlob() throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Connection.createBlob()", null);
	}

	public java.sql.NClob createNClob() throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Connection.createNClob()", null);
	}

	public java.sql.SQLXML createSQLXML() throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Connection.createSQLXML()", null);
	}

	public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Connection.createArrayOf(String, Object[])", null);
	}

	public java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Connection.createStruct(String, Object[])", null);
	}

	public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException {
		// The interface only lets this method throw SQLClientInfoException, so the driver error's
		// message is copied into one, with no failed-property map.
		throw new java.sql.SQLClientInfoException(JDBCError("JERR_UNSUPPORT_OPERATION",
				"Connection.setClientInfo(String, String)", null).getMessage(), null);
	}

	public void setClientInfo(Properties properties) throws java.sql.SQLClientInfoException {
		throw new java.sql.SQLClientInfoException(JDBCError("JERR_UNSUPPORT_OPERATION",
				"Connection.setClientInfo(Properties)", null).getMessage(), null);
	}

	public String getClientInfo(String name) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Connection.getClientInfo(String)", null);
	}

	public Properties getClientInfo() throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Connection.getClientInfo()", null);
	}

	/**
	 * abort and the network-timeout methods throw the unsupported-operation error.
	 */
	public void abort(java.util.concurrent.Executor executor) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Connection.abort(Executor)", null);
	}

	public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Connection.setNetworkTimeout(Executor, int)", null);
	}

	public int getNetworkTimeout() throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Connection.getNetworkTimeout()", null);
	}
}
