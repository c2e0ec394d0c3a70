/*
 * Drives DBMaker's native CLI library through a JNA proxy; callers hold environment, connection
 * and statement handles as plain longs and pass them back into each wrapper. Strings go to the CLI
 * as null-terminated UTF-16LE arrays and come back through length-bounded decodes. Every return
 * code goes through check, so callers get SQL_SUCCESS, SQL_NEED_DATA and SQL_NO_DATA as values and
 * every other code as a thrown SQLWarning or SQLException built from the handle's diagnostic
 * records. Parameter binding allocates native buffers recorded in a caller-owned long array,
 * reused across rebinds, which must stay allocated while the CLI may read them;
 * jdbcReleaseGlobalPtr frees such an address.
 */
package dbmaker.sql;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Locale;
import java.util.ResourceBundle;

import com.sun.jna.Library;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

/**
 * The driver's binding of DBMaker's CLI library (dmapi), through JNA. Each
 * jdbcXxx method maps onto one CLI call, copies values in and out, and turns
 * return codes into exceptions: SQL_SUCCESS_WITH_INFO throws an SQLWarning,
 * SQL_ERROR an SQLException with the SQLSTATE, native code and message of
 * the diagnostics.
 */
public class JdbcOdbcAPI {

	/**
	 * The CLI functions that the driver calls.
	 */
	interface CLI extends Library {
		/**
		 * Handles and the length arguments are declared as Java long, which JNA passes as 64 bits,
		 * and handles come back through LongByReference; functions with a W suffix take UTF-16
		 * arrays.
		 */
		short SQLAllocHandle(short type, long input, LongByReference output);
		short SQLFreeHandle(short type, long handle);
		short SQLSetEnvAttr(long henv, int attr, long value, int len);
		/**
		 * Lengths here count characters; the callers pass SQL_NTS with arrays that carry their own
		 * terminator.
		 */
		short SQLConnectW(long hdbc, byte[] dsn, short dsnLen, byte[] uid, short uidLen, byte[] pwd, short pwdLen);
		short SQLDisconnect(long hdbc);
		short SQLSetConnectAttr(long hdbc, int attr, long value, int len);
		short SQLSetConnectAttr(long hdbc, int attr, byte[] value, int len);
		short SQLGetConnectAttr(long hdbc, int attr, Pointer value, int len, IntByReference outLen);
		short SQLGetInfo(long hdbc, short type, Pointer value, short len, ShortByReference outLen);
		short SQLEndTran(short type, long handle, short completion);
		short SQLSetStmtAttr(long hstmt, int attr, long value, int len);
		short SQLGetStmtAttr(long hstmt, int attr, Pointer value, int len, IntByReference outLen);
		short SQLPrepareW(long hstmt, byte[] sql, int len);
		short SQLExecDirectW(long hstmt, byte[] sql, int len);
		short SQLExecute(long hstmt);
		short SQLNumParams(long hstmt, ShortByReference count);
		/**
		 * The column size comes back as a 64-bit value, while type, digits and nullability are
		 * 16-bit.
		 */
		short SQLDescribeParam(long hstmt, short param, ShortByReference type, LongByReference size,
				ShortByReference digits, ShortByReference nullable);
		/**
		 * Value and indicator are raw native Pointers rather than Java arrays, because the CLI
		 * keeps reading them after this call returns, at execute time.
		 */
		short SQLBindParameter(long hstmt, short param, short ioType, short cType, short sqlType,
				long size, short digits, Pointer value, long bufLen, Pointer ind);
		/**
		 * The token written back is the value pointer given to SQLBindParameter for the parameter
		 * that needs data.
		 */
		short SQLParamData(long hstmt, PointerByReference value);
		short SQLPutData(long hstmt, byte[] data, long len);
		short SQLNumResultCols(long hstmt, ShortByReference count);
		short SQLDescribeColW(long hstmt, short col, byte[] name, short bufLen, ShortByReference nameLen,
				ShortByReference type, LongByReference size, ShortByReference digits, ShortByReference nullable);
		short SQLColAttributeW(long hstmt, short col, short field, byte[] chars, short bufLen,
				ShortByReference outLen, LongByReference num);
		short SQLFetch(long hstmt);
		short SQLFetchScroll(long hstmt, short orientation, long offset);
		/**
		 * The buffer length is in bytes; ind receives the bytes remaining before this call,
		 * SQL_NO_TOTAL or SQL_NULL_DATA.
		 */
		short SQLGetData(long hstmt, short col, short cType, byte[] buf, long bufLen, LongByReference ind);
		short SQLRowCount(long hstmt, LongByReference count);
		short SQLMoreResults(long hstmt);
		short SQLFreeStmt(long hstmt, short option);
		short SQLCancel(long hstmt);
		short SQLSetCursorNameW(long hstmt, byte[] name, short len);
		short SQLGetCursorNameW(long hstmt, byte[] name, short bufLen, ShortByReference len);
		/**
		 * The state array must hold five UTF-16 characters plus a terminator; the message length
		 * counts characters.
		 */
		short SQLGetDiagRecW(short type, long handle, short rec, byte[] state, IntByReference nativeError,
				byte[] msg, short bufLen, ShortByReference msgLen);
		short SQLTablesW(long hstmt, byte[] cat, short l1, byte[] schem, short l2, byte[] table, short l3,
				byte[] types, short l4);
		short SQLColumnsW(long hstmt, byte[] cat, short l1, byte[] schem, short l2, byte[] table, short l3,
				byte[] column, short l4);
		short SQLPrimaryKeysW(long hstmt, byte[] cat, short l1, byte[] schem, short l2, byte[] table, short l3);
		short SQLForeignKeysW(long hstmt, byte[] pcat, short l1, byte[] pschem, short l2, byte[] ptable, short l3,
				byte[] fcat, short l4, byte[] fschem, short l5, byte[] ftable, short l6);
		short SQLStatisticsW(long hstmt, byte[] cat, short l1, byte[] schem, short l2, byte[] table, short l3,
				short unique, short reserved);
		short SQLSpecialColumnsW(long hstmt, short idType, byte[] cat, short l1, byte[] schem, short l2,
				byte[] table, short l3, short scope, short nullable);
		short SQLProceduresW(long hstmt, byte[] cat, short l1, byte[] schem, short l2, byte[] proc, short l3);
		short SQLProcedureColumnsW(long hstmt, byte[] cat, short l1, byte[] schem, short l2, byte[] proc,
				short l3, byte[] column, short l4);
		short SQLGetTypeInfoW(long hstmt, short type);
		/**
		 * As with SQLBindParameter, the column buffers are native Pointers that the CLI writes
		 * into on each fetch.
		 */
		short SQLBindCol(long hstmt, short col, short cType, Pointer value, long bufLen, Pointer ind);
		short SQLSetPos(long hstmt, long row, short operation, short lock);
		short SQLBulkOperations(long hstmt, short operation);
	}

	/**
	 * SQL_SUCCESS, SQL_NEED_DATA and SQL_NO_DATA are handed back by check as values, while check
	 * throws SQL_SUCCESS_WITH_INFO as an SQLWarning.
	 */
	static final short SQL_SUCCESS = 0;
	static final short SQL_SUCCESS_WITH_INFO = 1;
	static final short SQL_NEED_DATA = 99;
	static final short SQL_NO_DATA = 100;
	/**
	 * Length value telling the CLI that a string ends at its terminator, which is why wide appends
	 * one.
	 */
	static final short SQL_NTS = -3;
	/**
	 * Buffer length marking an integer attribute that is passed or returned as a fixed-size value.
	 */
	static final int SQL_IS_INTEGER = -6;
	/**
	 * Indicator values: -1 marks an SQL NULL, -4 a value whose total length the CLI cannot tell.
	 */
	static final long SQL_NULL_DATA = -1;
	static final long SQL_NO_TOTAL = -4;
	/**
	 * Handle types for SQLAllocHandle, SQLFreeHandle, SQLEndTran and SQLGetDiagRecW.
	 */
	static final short SQL_HANDLE_ENV = 1;
	static final short SQL_HANDLE_DBC = 2;
	static final short SQL_HANDLE_STMT = 3;
	/**
	 * C types for bound and fetched data: narrow characters, UTF-16 characters and raw bytes.
	 */
	static final short SQL_C_CHAR = 1;
	static final short SQL_C_WCHAR = -8;
	static final short SQL_C_BINARY = -2;

	/**
	 * Base name of the message bundles; language variants are looked up under the same name.
	 */
	private static final String BUNDLE = "dbmaker.sql.JdbcOdbcMessages";

	/**
	 * Proxy over the native library, created once per instance by the constructor.
	 */
	private final CLI cli;

	/**
	 * Current message bundle. It is replaced on each getResourceBundle(String) call and is never
	 * null after construction, because getBundle throws rather than answering null.
	 */
	private ResourceBundle bundle;

	public JdbcOdbcAPI() {
		// Native.load throws an UnsatisfiedLinkError when the dmapi library cannot be found, so
		// construction fails before any handle exists.
		cli = Native.load("dmapi", CLI.class);
		// The no-fallback control keeps the JVM's default locale out of the search; with
		// Locale.ROOT only the base properties bundle is a candidate.
		bundle = ResourceBundle.getBundle(BUNDLE, Locale.ROOT,
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
	}

	/**
	 * Loads the message bundle of a language (from getsysinfo('ERRLCODE'));
	 * an unknown language gets the base bundle.
	 */
	public ResourceBundle getResourceBundle(String lcode) {
		// A null language code keeps the base bundle. Otherwise the candidates are the language's
		// bundle and then the base bundle, never the default locale's.
		Locale locale = (lcode == null) ? Locale.ROOT : new Locale(lcode);
		bundle = ResourceBundle.getBundle(BUNDLE, locale,
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
		// The new bundle also becomes the one that the no-argument getter answers.
		return bundle;
	}

	/**
	 * Answers the bundle loaded last, which is the base bundle until a language is loaded.
	 */
	public ResourceBundle getResourceBundle() {
		return bundle;
	}

	/********************************
	* Return codes and strings      *
	********************************/

	/**
	 * Turns a return code into an exception: SQLWarning for
	 * SQL_SUCCESS_WITH_INFO, SQLException for SQL_ERROR and bad handles.
	 */
	private short check(short rc, short handleType, long handle) throws SQLException {
		// SQL_NEED_DATA and SQL_NO_DATA are normal outcomes that callers test for, so they return
		// like success instead of throwing.
		if (rc == SQL_SUCCESS || rc == SQL_NEED_DATA || rc == SQL_NO_DATA) {
			return rc;
		}
		if (rc == SQL_SUCCESS_WITH_INFO) {
			// Each diagnostic record becomes one SQLWarning, chained in record order. The warning
			// is thrown, so the wrapper does not return normally even though the CLI call
			// succeeded.
			SQLWarning w = null;
			for (SQLException e : diagnostics(handleType, handle)) {
				SQLWarning one = new SQLWarning(e.getMessage(), e.getSQLState(), e.getErrorCode());
				if (w == null) {
					w = one;
				} else {
					w.setNextWarning(one);
				}
			}
			// With no records, the warning still carries the code's name, so the caller can tell
			// that success-with-info occurred.
			throw (w != null) ? w : new SQLWarning("SQL_SUCCESS_WITH_INFO");
		}
		// Any other code, such as SQL_ERROR (-1) or SQL_INVALID_HANDLE (-2), takes the error path.
		java.util.List<SQLException> list = diagnostics(handleType, handle);
		if (list.isEmpty()) {
			// Without diagnostic records, for example on an invalid handle, the raw return code is
			// the only information left.
			throw new SQLException("CLI call failed with return code " + rc);
		}
		// setNextException appends to the end of the chain, so records 2, 3 and onward follow
		// record 1 in order.
		for (int i = 1; i < list.size(); i++) {
			list.get(0).setNextException(list.get(i));
		}
		throw list.get(0);
	}

	/**
	 * Collects diagnostic records 1 to 19 of a handle, stopping at the first record the CLI cannot
	 * return.
	 */
	private java.util.List<SQLException> diagnostics(short handleType, long handle) {
		java.util.List<SQLException> list = new java.util.ArrayList<SQLException>();
		// 12 bytes hold the five-character SQLSTATE plus its terminator in UTF-16; 2048 bytes hold
		// 1024 message characters.
		byte[] state = new byte[12];
		byte[] msg = new byte[2048];
		IntByReference nativeError = new IntByReference();
		ShortByReference len = new ShortByReference();
		for (short rec = 1; rec < 20; rec++) {
			short rc = cli.SQLGetDiagRecW(handleType, handle, rec, state, nativeError, msg,
					(short) (msg.length / 2), len);
			// SQL_NO_DATA after the last record, or any failure, ends the loop; a truncated
			// message still counts as a record.
			if (rc != SQL_SUCCESS && rc != SQL_SUCCESS_WITH_INFO) {
				break;
			}
			// The reported length is the full message length and may exceed the buffer, so it is
			// capped at 1023 characters to leave out the terminator; a 3000-character message
			// yields its first 1023.
			int n = Math.min(len.getValue(), msg.length / 2 - 1);
			// The SQLSTATE is read from its first 10 bytes, which are five UTF-16 characters.
			list.add(new SQLException(new String(msg, 0, n * 2, StandardCharsets.UTF_16LE),
					new String(state, 0, 10, StandardCharsets.UTF_16LE), nativeError.getValue()));
		}
		return list;
	}

	/**
	 * A string as a null-terminated wide character array; null stays null.
	 */
	private static byte[] wide(String s) {
		// Appending the terminator before encoding lets the CLI calls pass SQL_NTS: "ab" becomes
		// six bytes, the last two zero. A null string becomes a null array, which JNA passes as a
		// null pointer.
		return (s == null) ? null : (s + "\0").getBytes(StandardCharsets.UTF_16LE);
	}

	private static String fromWide(byte[] b, int bytes) {
		// The byte count is capped two bytes short of the array, where the terminator sits, and
		// floored at zero, so a negative reported length decodes as an empty string.
		return new String(b, 0, Math.max(0, Math.min(bytes, b.length - 2)), StandardCharsets.UTF_16LE);
	}

	/**
	 * Checks a statement call against the statement's own diagnostic records.
	 */
	private short stmt(long hstmt, short rc) throws SQLException {
		return check(rc, SQL_HANDLE_STMT, hstmt);
	}

	/********************************
	* Environment and connection    *
	********************************/

	public long jdbcAllocEnv() throws SQLException {
		// The environment has no parent, so both its input handle and the handle that check reads
		// diagnostics from are 0.
		LongByReference h = new LongByReference();
		check(cli.SQLAllocHandle(SQL_HANDLE_ENV, 0, h), SQL_HANDLE_ENV, 0);
		// SQL_ATTR_ODBC_VERSION: SQL_OV_ODBC3
		check(cli.SQLSetEnvAttr(h.getValue(), 200, 3, 0), SQL_HANDLE_ENV, h.getValue());
		// The handle returned already carries the ODBC 3 version, which ODBC requires before a
		// connection handle is allocated from the environment.
		return h.getValue();
	}

	public long jdbcAllocConnect(long henv) throws SQLException {
		LongByReference h = new LongByReference();
		// Failures are diagnosed on the environment, since the connection handle may not exist
		// when allocation fails.
		check(cli.SQLAllocHandle(SQL_HANDLE_DBC, henv, h), SQL_HANDLE_ENV, henv);
		return h.getValue();
	}

	public void jdbcConnect(long hdbc, String dsn, String user, String pwd) throws SQLException {
		// All three strings go through wide with SQL_NTS; a null user or password reaches the CLI
		// as a null pointer.
		check(cli.SQLConnectW(hdbc, wide(dsn), SQL_NTS, wide(user), SQL_NTS, wide(pwd), SQL_NTS), SQL_HANDLE_DBC, hdbc);
	}

	public void jdbcDisconnect(long hdbc) throws SQLException {
		check(cli.SQLDisconnect(hdbc), SQL_HANDLE_DBC, hdbc);
	}

	public void jdbcFreeConnect(long hdbc) throws SQLException {
		check(cli.SQLFreeHandle(SQL_HANDLE_DBC, hdbc), SQL_HANDLE_DBC, hdbc);
	}

	/**
	 * Commits (0) or rolls back (1) the connection's transaction.
	 */
	public void jdbcTransact(long henv, long hdbc, int completion) throws SQLException {
		// The transaction ends on the connection handle alone, with the completion code narrowed
		// to short.
		check(cli.SQLEndTran(SQL_HANDLE_DBC, hdbc, (short) completion), SQL_HANDLE_DBC, hdbc);
	}

	public void jdbcSetConnectAttrInt(long hdbc, int attr, int value) throws SQLException {
		// The integer travels as the value argument itself, with SQL_IS_INTEGER as its length.
		check(cli.SQLSetConnectAttr(hdbc, attr, value, SQL_IS_INTEGER), SQL_HANDLE_DBC, hdbc);
	}

	/**
	 * Sets an integer attribute for a sub-attribute (passed as the length).
	 */
	public void jdbcSetConnectAttrInt(long hdbc, int attr, int value, int subAttr) throws SQLException {
		// The value goes as in the three-argument form, but the length argument carries the
		// sub-attribute instead of SQL_IS_INTEGER.
		check(cli.SQLSetConnectAttr(hdbc, attr, value, subAttr), SQL_HANDLE_DBC, hdbc);
	}

	public void jdbcSetConnectAttrString(long hdbc, int attr, String value) throws SQLException {
		// Unlike the wide strings, this value goes as UTF-8 bytes with a terminator, and SQL_NTS
		// marks its end.
		byte[] b = (value + "\0").getBytes(StandardCharsets.UTF_8);
		check(cli.SQLSetConnectAttr(hdbc, attr, b, SQL_NTS), SQL_HANDLE_DBC, hdbc);
	}

	/**
	 * The length -100 minus the byte count marks binary data, so 16 bytes give -116; a null value
	 * throws NullPointerException before the CLI is called.
	 */
	public void jdbcSetConnectAttrBytes(long hdbc, int attr, byte[] value) throws SQLException {
		// SQL_LEN_BINARY_ATTR(length)
		check(cli.SQLSetConnectAttr(hdbc, attr, value, -100 - value.length), SQL_HANDLE_DBC, hdbc);
	}

	public int jdbcGetConnectAttrInt(long hdbc, int attr) throws SQLException {
		// Passes sub-attribute 0 through a one-element array.
		return jdbcGetConnectAttrInt(hdbc, attr, new int[] { 0 });
	}

	/**
	 * Reads an integer attribute of a sub-attribute (handed in the buffer).
	 */
	public int jdbcGetConnectAttrInt(long hdbc, int attr, int[] subAttr) throws SQLException {
		// Eight zeroed bytes leave room for the answer. The sub-attribute is written at offset 0,
		// so the CLI finds it there before the answer replaces it.
		Memory m = new Memory(8);
		m.clear();
		m.setInt(0, (subAttr != null && subAttr.length > 0) ? subAttr[0] : 0);
		check(cli.SQLGetConnectAttr(hdbc, attr, m, SQL_IS_INTEGER, new IntByReference()), SQL_HANDLE_DBC, hdbc);
		// The answer is read from the same offset where the sub-attribute was handed in.
		return m.getInt(0);
	}

	public String jdbcGetConnectAttrString(long hdbc, int attr) throws SQLException {
		Memory m = new Memory(4096);
		m.clear();
		IntByReference len = new IntByReference();
		check(cli.SQLGetConnectAttr(hdbc, attr, m, 4096, len), SQL_HANDLE_DBC, hdbc);
		// The length is clamped to 0..4095 bytes, which keeps the terminator out, and decoded as
		// UTF-8; a reported -1 gives an empty string.
		return new String(m.getByteArray(0, Math.min(Math.max(len.getValue(), 0), 4095)), StandardCharsets.UTF_8);
	}

	public byte[] jdbcGetConnectAttrBytes(long hdbc, int attr) throws SQLException {
		Memory m = new Memory(4096);
		m.clear();
		IntByReference len = new IntByReference();
		check(cli.SQLGetConnectAttr(hdbc, attr, m, 4096, len), SQL_HANDLE_DBC, hdbc);
		// All 4096 bytes can be returned here, since binary data has no terminator.
		return m.getByteArray(0, Math.min(Math.max(len.getValue(), 0), 4096));
	}

	/**
	 * Shared by the three info getters: one zeroed 4096-byte buffer whose first bytes hold the
	 * answer.
	 */
	private Memory getInfo(long hdbc, int type) throws SQLException {
		Memory m = new Memory(4096);
		// Zeroing makes sure a string answer shorter than the buffer is followed by a zero byte.
		m.clear();
		check(cli.SQLGetInfo(hdbc, (short) type, m, (short) 4096, new ShortByReference()), SQL_HANDLE_DBC, hdbc);
		return m;
	}

	public String jdbcGetInfoStr(long hdbc, int type) throws SQLException {
		// getString reads UTF-8 up to the first zero byte.
		return getInfo(hdbc, type).getString(0, "UTF-8");
	}

	public short jdbcGetInfoShort(long hdbc, int type) throws SQLException {
		// The info type decides how wide its answer is, so the caller must pick the matching
		// getter.
		return getInfo(hdbc, type).getShort(0);
	}

	public int jdbcGetInfoInt(long hdbc, int type) throws SQLException {
		return getInfo(hdbc, type).getInt(0);
	}

	/********************************
	* Statement                     *
	********************************/

	public long jdbcAllocStmt(long hdbc) throws SQLException {
		LongByReference h = new LongByReference();
		// Failures are reported from the connection's diagnostics, since the statement handle may
		// not exist.
		check(cli.SQLAllocHandle(SQL_HANDLE_STMT, hdbc, h), SQL_HANDLE_DBC, hdbc);
		return h.getValue();
	}

	/**
	 * SQLFreeStmt: 0 close the cursor, 1 drop the handle, 2 unbind, 3 reset parameters.
	 */
	public void jdbcFreeStmt(long hstmt, int option) throws SQLException {
		// Option 1 (drop) goes through SQLFreeHandle, after which the handle value must not be
		// used again.
		if (option == 1) {
			check(cli.SQLFreeHandle(SQL_HANDLE_STMT, hstmt), SQL_HANDLE_STMT, hstmt);
		} else {
			// The other options keep the handle usable.
			stmt(hstmt, cli.SQLFreeStmt(hstmt, (short) option));
		}
	}

	public void jdbcSetStmtAttrInt(long hstmt, int attr, int value) throws SQLException {
		// The integer travels as the value argument itself, with SQL_IS_INTEGER as its length.
		stmt(hstmt, cli.SQLSetStmtAttr(hstmt, attr, value, SQL_IS_INTEGER));
	}

	public long jdbcGetStmtAttrInt(long hstmt, int attr) throws SQLException {
		// A zeroed 8-byte buffer is read back as a long; the buffer length is 0, which ODBC
		// ignores for fixed-size attributes.
		Memory m = new Memory(8);
		m.clear();
		stmt(hstmt, cli.SQLGetStmtAttr(hstmt, attr, m, 0, new IntByReference()));
		return m.getLong(0);
	}

	public void jdbcPrepare(long hstmt, String sql) throws SQLException {
		// The prepared text runs later through jdbcExecute.
		stmt(hstmt, cli.SQLPrepareW(hstmt, wide(sql), SQL_NTS));
	}

	/**
	 * Executes SQL text; true when data-at-exec parameters wait.
	 */
	public boolean jdbcExecDirect(long hstmt, String sql) throws SQLException {
		// SQL_NO_DATA also answers false, as when a searched update or delete touches no rows.
		return stmt(hstmt, cli.SQLExecDirectW(hstmt, wide(sql), SQL_NTS)) == SQL_NEED_DATA;
	}

	/**
	 * Executes the prepared statement; true when data-at-exec parameters wait.
	 */
	public boolean jdbcExecute(long hstmt) throws SQLException {
		// As with jdbcExecDirect, SQL_NO_DATA answers false.
		return stmt(hstmt, cli.SQLExecute(hstmt)) == SQL_NEED_DATA;
	}

	/**
	 * Answers the number of the parameter that needs data, 0 when execution finished.
	 */
	public int jdbcParamData(long hstmt) throws SQLException {
		// token receives the value pointer that was bound for the parameter needing data.
		PointerByReference token = new PointerByReference();
		// SQL_SUCCESS or SQL_NO_DATA ends the exchange, so 0 tells the caller that every parameter
		// has been sent.
		if (stmt(hstmt, cli.SQLParamData(hstmt, token)) != SQL_NEED_DATA) {
			return 0;
		}
		// jdbcBindInParameterAtexec stored the parameter number in the first four bytes of that
		// buffer, so reading an int at offset 0 gives it back, for example 3 for the third
		// parameter.
		return token.getValue().getInt(0);
	}

	public void jdbcPutData(long hstmt, byte[] data, long len) throws SQLException {
		// len is the byte count of data; several calls may send one parameter in pieces before
		// jdbcParamData is called again.
		stmt(hstmt, cli.SQLPutData(hstmt, data, len));
	}

	public void jdbcCancel(long hstmt) throws SQLException {
		stmt(hstmt, cli.SQLCancel(hstmt));
	}

	public void jdbcSetCursorName(long hstmt, String name) throws SQLException {
		// The name goes through wide with SQL_NTS.
		stmt(hstmt, cli.SQLSetCursorNameW(hstmt, wide(name), SQL_NTS));
	}

	public String jdbcGetCursorName(long hstmt) throws SQLException {
		// 512 bytes are 256 characters; the CLI takes that count and reports the name length in
		// characters, which is doubled for fromWide.
		byte[] b = new byte[512];
		ShortByReference len = new ShortByReference();
		stmt(hstmt, cli.SQLGetCursorNameW(hstmt, b, (short) (b.length / 2), len));
		return fromWide(b, len.getValue() * 2);
	}

	public int jdbcRowCount(long hstmt) throws SQLException {
		LongByReference n = new LongByReference();
		stmt(hstmt, cli.SQLRowCount(hstmt, n));
		// The 64-bit count is narrowed to int.
		return (int) n.getValue();
	}

	/**
	 * Moves to the statement's next result; false when there is none.
	 */
	public boolean jdbcMoreResults(long hstmt) throws SQLException {
		// Only SQL_NO_DATA answers false; a warning is thrown as an SQLWarning instead.
		return stmt(hstmt, cli.SQLMoreResults(hstmt)) != SQL_NO_DATA;
	}

	/********************************
	* Parameters                    *
	********************************/

	public int jdbcNumParams(long hstmt) throws SQLException {
		ShortByReference n = new ShortByReference();
		stmt(hstmt, cli.SQLNumParams(hstmt, n));
		return n.getValue();
	}

	public int jdbcGetParamType(long hstmt, int param) throws SQLException {
		// Only the type is asked for; the null arrays tell describe to skip the rest.
		int[] type = new int[1];
		jdbcDescribeParam(hstmt, param, type, null, null, null);
		return type[0];
	}

	public void jdbcDescribeParam(long hstmt, int param, int[] sqlType, long[] colSize, int[] decimalDigits,
			int[] nullable) throws SQLException {
		ShortByReference type = new ShortByReference();
		LongByReference size = new LongByReference();
		ShortByReference digits = new ShortByReference();
		ShortByReference nulls = new ShortByReference();
		// The parameter number is narrowed to short.
		stmt(hstmt, cli.SQLDescribeParam(hstmt, (short) param, type, size, digits, nulls));
		describe(type, size, digits, nulls, sqlType, colSize, decimalDigits, nullable);
	}

	/**
	 * Copies a description (of a parameter or a column) to the arrays asked for.
	 */
	private static void describe(ShortByReference type, LongByReference size, ShortByReference digits,
			ShortByReference nulls, int[] sqlType, long[] colSize, int[] decimalDigits, int[] nullable) {
		// Each output array is optional: a null one is skipped, and only element 0 of the others
		// is written.
		if (sqlType != null) {
			sqlType[0] = type.getValue();
		}
		if (colSize != null) {
			colSize[0] = size.getValue();
		}
		if (decimalDigits != null) {
			decimalDigits[0] = digits.getValue();
		}
		if (nullable != null) {
			nullable[0] = nulls.getValue();
		}
	}

	/**
	 * Native memory of a bound value: slot 0 holds the data ([0] address,
	 * [1] size), slot 2 the indicator ([2], [3]); reused while large enough.
	 */
	private Pointer buffer(long[] releasePointers, int slot, long size) {
		// A buffer smaller than the request is freed and replaced; one at least as large is kept,
		// so a rebind with a shorter value reuses memory.
		if (releasePointers[slot] != 0 && releasePointers[slot + 1] < size) {
			Native.free(releasePointers[slot]);
			releasePointers[slot] = 0;
		}
		if (releasePointers[slot] == 0) {
			// At least 8 bytes are allocated. After a 16-byte buffer, a request for 40 gives a new
			// 40-byte block, and a later request for 10 keeps it.
			releasePointers[slot] = Native.malloc(Math.max(size, 8));
			releasePointers[slot + 1] = Math.max(size, 8);
		}
		// The Pointer only wraps the address; the memory stays recorded in the array until it is
		// freed.
		return new Pointer(releasePointers[slot]);
	}

	/**
	 * Frees one address taken from a releasePointers slot; 0 means nothing was allocated, and it
	 * is skipped.
	 */
	public void jdbcReleaseGlobalPtr(long address, long size) {
		if (address != 0) {
			Native.free(address);
		}
	}

	/**
	 * Binds an input parameter whose value lies in native memory.
	 */
	private void bind(long hstmt, int param, int cType, int sqlType, byte[] value, long ind,
			long[] releasePointers) throws SQLException {
		// The direction is 1 (SQL_PARAM_INPUT), and the buffer length is the value's byte count.
		bind(hstmt, param, 1, cType, sqlType, value, value.length, ind, releasePointers);
	}

	void bind(long hstmt, int param, int ioType, int cType, int sqlType, byte[] value, long bufLen, long ind,
			long[] releasePointers) throws SQLException {
		// The data buffer is sized for the larger of the given buffer length and the value, so an
		// output parameter gets room beyond its input value.
		Pointer data = buffer(releasePointers, 0, Math.max(bufLen, value.length));
		data.write(0, value, 0, value.length);
		// The indicator is an 8-byte SQLLEN that holds the value's length or a code such as
		// SQL_NULL_DATA.
		Pointer indicator = buffer(releasePointers, 2, 8);
		indicator.setLong(0, ind);
		// Slot 4 of releasePointers overrides the column size, and slot 5 gives the decimal
		// digits; both come from the caller.
		long size = releasePointers[4];
		if (size <= 0) {
			// Without an override, a wide string's size counts characters (10 bytes give 5), and
			// other types use the buffer length; both are at least 1.
			size = (cType == SQL_C_WCHAR) ? Math.max(1, value.length / 2) : Math.max(1, bufLen);
		}
		// An unspecified SQL type (0) is bound as SQL_VARCHAR.
		if (sqlType == 0) {
			sqlType = 12; // SQL_VARCHAR
		}
		// Both pointers stay bound to the statement after this call, so the memory recorded in
		// releasePointers must outlive execution.
		stmt(hstmt, cli.SQLBindParameter(hstmt, (short) param, (short) ioType, (short) cType,
				(short) sqlType, size, (short) releasePointers[5], data, bufLen, indicator));
	}

	private static byte[] le(long v, int bytes) {
		// Little-endian bytes: 258 with 4 bytes gives 2, 1, 0, 0.
		byte[] b = new byte[bytes];
		for (int i = 0; i < bytes; i++) {
			b[i] = (byte) (v >>> (8 * i));
		}
		return b;
	}

	public void jdbcBindInParameterNull(long hstmt, int param, int sqlType, long[] indBuf,
			long[] releasePointers) throws SQLException {
		// A one-byte dummy buffer satisfies the bind; the SQL_NULL_DATA indicator tells the CLI
		// that there is no value.
		bind(hstmt, param, SQL_C_CHAR, sqlType, new byte[1], SQL_NULL_DATA, releasePointers);
	}

	/**
	 * The int goes as four little-endian bytes, with the length 4 as its indicator.
	 */
	public void jdbcBindInParameterInt(long hstmt, int param, int sqlType, int value, byte[] dataBuf,
			long[] releasePointers) throws SQLException {
		// SQL_C_SLONG
		bind(hstmt, param, -16, sqlType, le(value, 4), 4, releasePointers);
	}

	public void jdbcBindInParameterLong(long hstmt, int param, int sqlType, long value, byte[] dataBuf,
			long[] releasePointers) throws SQLException {
		// SQL_C_SBIGINT
		bind(hstmt, param, -25, sqlType, le(value, 8), 8, releasePointers);
	}

	public void jdbcBindInParameterFloat(long hstmt, int param, int sqlType, float value, byte[] dataBuf,
			long[] releasePointers) throws SQLException {
		// Only SQL_REAL (7) keeps the float's 4-byte form; every other target type widens the
		// value to double.
		if (sqlType == 7) {
			// SQL_C_FLOAT for REAL
			bind(hstmt, param, 7, sqlType, le(Float.floatToIntBits(value), 4), 4, releasePointers);
		} else {
			// The widened value is bound as SQL_DOUBLE whatever sqlType was given.
			jdbcBindInParameterDouble(hstmt, param, value, dataBuf, releasePointers);
		}
	}

	/**
	 * Always binds a C double to SQL_DOUBLE, with an indicator of 8 bytes.
	 */
	public void jdbcBindInParameterDouble(long hstmt, int param, double value, byte[] dataBuf,
			long[] releasePointers) throws SQLException {
		// SQL_C_DOUBLE, SQL_DOUBLE
		bind(hstmt, param, 8, 8, le(Double.doubleToLongBits(value), 8), 8, releasePointers);
	}

	public void jdbcBindInParameterString(long hstmt, int param, int sqlType, byte[] value, byte[] dataBuf,
			long[] indBuf, long[] releasePointers) throws SQLException {
		// The value arrives already encoded as UTF-16 bytes. Its indicator is its byte length, so
		// no terminator is needed, and the column size becomes half that length unless slot 4
		// overrides it.
		bind(hstmt, param, SQL_C_WCHAR, sqlType, value, value.length, releasePointers);
	}

	public void jdbcBindInParameterBinary(long hstmt, int param, int sqlType, byte[] value, byte[] dataBuf,
			long[] indBuf, long[] releasePointers) throws SQLException {
		// Raw bytes are bound with their length as the indicator.
		bind(hstmt, param, SQL_C_BINARY, sqlType, value, value.length, releasePointers);
	}

	public void jdbcBindInParameterDate(long hstmt, int param, java.sql.Date value, byte[] dataBuf,
			long[] releasePointers) throws SQLException {
		// The date's text form, yyyy-mm-dd in ten ASCII bytes, is bound as characters for the CLI
		// to convert to SQL_TYPE_DATE.
		byte[] b = value.toString().getBytes(StandardCharsets.US_ASCII);
		// SQL_TYPE_DATE
		bind(hstmt, param, SQL_C_CHAR, 91, b, b.length, releasePointers);
	}

	public void jdbcBindInParameterTimestamp(long hstmt, int param, java.sql.Timestamp value, byte[] dataBuf,
			long[] releasePointers) throws SQLException {
		// The timestamp's text form carries up to nine fraction digits.
		byte[] b = value.toString().getBytes(StandardCharsets.US_ASCII);
		// SQL_TYPE_TIMESTAMP
		bind(hstmt, param, SQL_C_CHAR, 93, b, b.length, releasePointers);
	}

	/**
	 * The indicator -5 asks the CLI to use the parameter's default; the one-byte buffer only
	 * satisfies the bind.
	 */
	public void jdbcBindInParameterDefault(long hstmt, int param, int sqlType, byte[] dataBuf, long[] indBuf,
			long[] releasePointers) throws SQLException {
		// SQL_DEFAULT_PARAM
		bind(hstmt, param, SQL_C_CHAR, sqlType, new byte[1], -5, releasePointers);
	}

	/**
	 * Binds a data-at-exec parameter: its token is the parameter number,
	 * which jdbcParamData answers when the CLI asks for the data.
	 */
	public void jdbcBindInParameterAtexec(long hstmt, int param, int cType, int sqlType, byte[] dataBuf,
			long[] indBuf, long[] releasePointers) throws SQLException {
		// SQL_LEN_DATA_AT_EXEC(0)
		bind(hstmt, param, cType, sqlType, le(param, 4), -100, releasePointers);
	}

	/**
	 * Reads the value that the CLI left in an output parameter's buffer;
	 * null for SQL NULL.
	 */
	public byte[] jdbcGetOutParameter(long[] releasePointers, int cType) {
		// Slot 2 holds the indicator address, where the CLI wrote the output value's length during
		// execution.
		long len = new Pointer(releasePointers[2]).getLong(0);
		if (len == SQL_NULL_DATA) {
			return null;
		}
		// For a wide output, the last two bytes of the buffer are kept for the terminator.
		int term = (cType == SQL_C_WCHAR) ? 2 : 0;
		// The length is capped to the buffer, so a 30-byte value in a 20-byte wide buffer yields
		// 18 bytes; a negative size yields an empty array.
		long size = Math.min(len, releasePointers[1] - term);
		return new Pointer(releasePointers[0]).getByteArray(0, (int) Math.max(0, size));
	}

	/********************************
	* Results                       *
	********************************/

	public int jdbcNumResultCols(long hstmt) throws SQLException {
		ShortByReference n = new ShortByReference();
		stmt(hstmt, cli.SQLNumResultCols(hstmt, n));
		return n.getValue();
	}

	public void jdbcDescribeCol(long hstmt, int col, String[] name, int bufLen, int[] nameLen, int[] sqlType,
			long[] colSize, int[] decimalDigits, int[] nullable) throws SQLException {
		// 1024 bytes are 512 characters; the name length comes back in characters and is doubled
		// for fromWide.
		byte[] b = new byte[1024];
		ShortByReference len = new ShortByReference();
		ShortByReference type = new ShortByReference();
		LongByReference size = new LongByReference();
		ShortByReference digits = new ShortByReference();
		ShortByReference nulls = new ShortByReference();
		stmt(hstmt, cli.SQLDescribeColW(hstmt, (short) col, b, (short) (b.length / 2), len, type, size, digits,
				nulls));
		if (name != null) {
			name[0] = fromWide(b, len.getValue() * 2);
		}
		if (nameLen != null) {
			// nameLen receives the full character count, which can exceed what fit in the buffer.
			nameLen[0] = len.getValue();
		}
		describe(type, size, digits, nulls, sqlType, colSize, decimalDigits, nullable);
	}

	public String jdbcColAttributeStr(long hstmt, int col, int field) throws SQLException {
		byte[] b = new byte[1024];
		ShortByReference len = new ShortByReference();
		// Here the buffer length is in bytes and the returned length is in bytes too, so it goes
		// to fromWide undoubled.
		stmt(hstmt, cli.SQLColAttributeW(hstmt, (short) col, (short) field, b, (short) b.length, len,
				new LongByReference()));
		return fromWide(b, len.getValue());
	}

	public int jdbcColAttributeInt(long hstmt, int col, int field) throws SQLException {
		LongByReference n = new LongByReference();
		// A numeric field needs no character buffer, so a null array and zero length are passed,
		// and the answer arrives through the 64-bit number.
		stmt(hstmt, cli.SQLColAttributeW(hstmt, (short) col, (short) field, null, (short) 0,
				new ShortByReference(), n));
		// The 64-bit answer is narrowed to int.
		return (int) n.getValue();
	}

	/**
	 * Fetches the next row; false past the last one.
	 */
	public boolean jdbcFetch(long hstmt) throws SQLException {
		try {
			// A warning during fetch still means a row was fetched, so the warning is dropped and
			// the row counts.
			return stmt(hstmt, cli.SQLFetch(hstmt)) != SQL_NO_DATA;
		} catch (SQLWarning e) {
			return true;
		}
	}

	/**
	 * Fetches by orientation (SQL_FETCH_NEXT 1, FIRST 2, LAST 3, PRIOR 4,
	 * ABSOLUTE 5, RELATIVE 6); false when no row is there.
	 */
	public boolean jdbcFetchScroll(long hstmt, int orientation, long offset) throws SQLException {
		try {
			// As in jdbcFetch, a warning still means a row is there.
			return stmt(hstmt, cli.SQLFetchScroll(hstmt, (short) orientation, offset)) != SQL_NO_DATA;
		} catch (SQLWarning e) {
			return true;
		}
	}

	/**
	 * Reads a whole column of the current row as the C type given
	 * (SQL_C_WCHAR or SQL_C_BINARY); null for SQL NULL.
	 */
	public byte[] jdbcGetDataBytes(long hstmt, int col, int cType) throws SQLException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Room left at the end of each chunk for the terminator that the CLI adds: 2 bytes for
		// wide characters, 1 for narrow, none for binary.
		int term = (cType == SQL_C_WCHAR) ? 2 : (cType == SQL_C_CHAR) ? 1 : 0;
		LongByReference ind = new LongByReference();
		while (true) {
			// Repeated calls on the same column return the value piece by piece.
			short rc = cli.SQLGetData(hstmt, (short) col, (short) cType, buf, buf.length, ind);
			// SQL_NO_DATA means every piece has been read.
			if (rc == SQL_NO_DATA) {
				break;
			}
			// SQL_SUCCESS_WITH_INFO is taken as truncation with more data to come, so it bypasses
			// check, which would throw it as a warning.
			if (rc != SQL_SUCCESS_WITH_INFO) {
				stmt(hstmt, rc);
			}
			// ind holds the bytes still remaining before this call, or SQL_NO_TOTAL.
			long n = ind.getValue();
			if (n == SQL_NULL_DATA) {
				return null;
			}
			// When more remains than a chunk holds, the full chunk minus its terminator was
			// filled. A 20000-byte binary value gives 8192, 8192, then 3616 when the last call
			// returns SQL_SUCCESS; wide text fills 8190 bytes per chunk.
			int got = (n == SQL_NO_TOTAL || n > buf.length - term) ? buf.length - term : (int) n;
			out.write(buf, 0, got);
			// SQL_SUCCESS marks the last piece.
			if (rc == SQL_SUCCESS) {
				break;
			}
		}
		return out.toByteArray();
	}

	public void jdbcBindCol(long hstmt, int col, int cType, Pointer value, long bufLen, Pointer ind)
			throws SQLException {
		// value and ind must stay allocated while the column is bound, since each fetch writes
		// into them.
		stmt(hstmt, cli.SQLBindCol(hstmt, (short) col, (short) cType, value, bufLen, ind));
	}

	/**
	 * Runs a positioned operation on a row of the rowset (SQL_LOCK_NO_CHANGE).
	 */
	public void jdbcSetPos(long hstmt, int row, int operation) throws SQLException {
		// Lock type 0 leaves locks unchanged; in ODBC, row 0 applies the operation to every row of
		// the rowset.
		stmt(hstmt, cli.SQLSetPos(hstmt, row, (short) operation, (short) 0));
	}

	public void jdbcBulkOperations(long hstmt, int operation) throws SQLException {
		stmt(hstmt, cli.SQLBulkOperations(hstmt, (short) operation));
	}

	/********************************
	* Catalog functions             *
	********************************/

	public void jdbcTables(long hstmt, String cat, String schem, String table, String types)
			throws SQLException {
		// Each null filter reaches the CLI as a null pointer with SQL_NTS.
		stmt(hstmt, cli.SQLTablesW(hstmt, wide(cat), SQL_NTS, wide(schem), SQL_NTS, wide(table), SQL_NTS, wide(types),
				SQL_NTS));
	}

	public void jdbcColumns(long hstmt, String cat, String schem, String table, String column)
			throws SQLException {
		stmt(hstmt, cli.SQLColumnsW(hstmt, wide(cat), SQL_NTS, wide(schem), SQL_NTS, wide(table), SQL_NTS, wide(column),
				SQL_NTS));
	}

	public void jdbcPrimaryKeys(long hstmt, String cat, String schem, String table) throws SQLException {
		stmt(hstmt, cli.SQLPrimaryKeysW(hstmt, wide(cat), SQL_NTS, wide(schem), SQL_NTS, wide(table), SQL_NTS));
	}

	public void jdbcForeignKeys(long hstmt, String pcat, String pschem, String ptable, String fcat,
			String fschem, String ftable) throws SQLException {
		stmt(hstmt, cli.SQLForeignKeysW(hstmt, wide(pcat), SQL_NTS, wide(pschem), SQL_NTS, wide(ptable), SQL_NTS,
				wide(fcat), SQL_NTS, wide(fschem), SQL_NTS, wide(ftable), SQL_NTS));
	}

	/**
	 * unique true maps to SQL_INDEX_UNIQUE (0) and approximate true to SQL_QUICK (0); false gives
	 * 1 for each.
	 */
	public void jdbcStatistics(long hstmt, String cat, String schem, String table, boolean unique,
			boolean approximate) throws SQLException {
		// SQL_INDEX_UNIQUE 0 / SQL_INDEX_ALL 1, SQL_QUICK 0 / SQL_ENSURE 1
		stmt(hstmt, cli.SQLStatisticsW(hstmt, wide(cat), SQL_NTS, wide(schem), SQL_NTS, wide(table), SQL_NTS,
				(short) (unique ? 0 : 1), (short) (approximate ? 0 : 1)));
	}

	public void jdbcSpecialColumns(long hstmt, int idType, String cat, String schem, String table, int scope,
			boolean nullable) throws SQLException {
		// nullable true passes 1 (SQL_NULLABLE), false passes 0 (SQL_NO_NULLS).
		stmt(hstmt, cli.SQLSpecialColumnsW(hstmt, (short) idType, wide(cat), SQL_NTS, wide(schem), SQL_NTS, wide(table),
				SQL_NTS, (short) scope, (short) (nullable ? 1 : 0)));
	}

	public void jdbcProcedures(long hstmt, String cat, String schem, String proc) throws SQLException {
		stmt(hstmt, cli.SQLProceduresW(hstmt, wide(cat), SQL_NTS, wide(schem), SQL_NTS, wide(proc), SQL_NTS));
	}

	public void jdbcProcedureColumns(long hstmt, String cat, String schem, String proc, String column)
			throws SQLException {
		stmt(hstmt, cli.SQLProcedureColumnsW(hstmt, wide(cat), SQL_NTS, wide(schem), SQL_NTS, wide(proc), SQL_NTS,
				wide(column), SQL_NTS));
	}

	public void jdbcGetTypeInfo(long hstmt, int type) throws SQLException {
		// The type is narrowed to short; the answer arrives as a result set on hstmt.
		stmt(hstmt, cli.SQLGetTypeInfoW(hstmt, (short) type));
	}
}
