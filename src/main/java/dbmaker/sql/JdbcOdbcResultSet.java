/*
 * Implements a JDBC result set over a CLI statement handle through the calls of ODBCOBJ. The first
 * constructor describes the handle's columns into labels and sqlTypes and reads the cursor type,
 * and the second wraps one row of values already in hand. move() fetches a row and empties the
 * per-row cache; value() then loads each column with SQLGetData on first use, and the typed
 * getters convert the text it returns. The updateXxx methods keep new values in updates/updated
 * until positioned() binds them, runs SQLSetPos or SQLBulkOperations, and unbinds. Each ODBCOBJ
 * call made here holds the lock of the statement's connection, and column numbers pass through
 * handleColumn, which applies the statement's column map when needRemap is set.
 */
package dbmaker.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * JDBC ResultSet implementation on the cursor of a CLI statement handle.
 * Column values of the current row are read with SQLGetData when first
 * asked for, as wide characters (binary columns as bytes), and converted.
 */
public class JdbcOdbcResultSet extends JdbcOdbc implements ResultSet {

	/**
	 * The three cursor states that position takes; BEFORE_FIRST is 0, so a new cursor starts
	 * before its first row.
	 */
	private static final int BEFORE_FIRST = 0;
	private static final int ON_ROW = 1;
	private static final int AFTER_LAST = 2;

	/**
	 * Left null by the one-row constructor; close() tests it to tell that form apart from a cursor
	 * result set.
	 */
	protected JdbcOdbcAPI ODBCOBJ;

	/**
	 * Its connection is the lock held around every handle call, and its column map is used when
	 * needRemap is set.
	 */
	protected JdbcOdbcStatement myStatement;

	/**
	 * Copied from the statement at construction; it stays 0 in the one-row form.
	 */
	private long hStmt;

	/**
	 * true when the result set owns its statement (catalog results): closing
	 * the result set closes the statement
	 */
	private boolean ownStatement;

	/**
	 * true when the statement's column mapping applies
	 */
	public boolean needRemap = false;

	/**
	 * Set by close() and retire(); most methods pass it to checkClosed first.
	 */
	private boolean isClose = false;

	/**
	 * Column names indexed by handle column minus one; in the one-row form every entry is null, so
	 * findColumn matches none of them.
	 */
	private String[] labels;

	/**
	 * Type codes as SQLDescribeCol returned them; columnType converts them with odbc2JavaType,
	 * while isBinary tests the stored codes directly.
	 */
	private int[] sqlTypes;

	/**
	 * SQL_ATTR_CURSOR_TYPE of the handle: 0 forward only
	 */
	private int cursorType;

	/**
	 * Compared with ON_ROW before any value is read, and reported by isBeforeFirst and
	 * isAfterLast.
	 */
	private int position = BEFORE_FIRST;

	/**
	 * Values cached for the current row; a null entry is either SQL NULL or not yet read, and
	 * loaded tells the two apart.
	 */
	private Object[] rowValues;

	/**
	 * True once a column of the current row has been read; move() and refreshRow() clear it so the
	 * next read calls SQLGetData again.
	 */
	private boolean[] loaded;

	/**
	 * Rewritten on every value() call, so it describes the last column read, including reads made
	 * inside other getters.
	 */
	private boolean lastWasNull;

	/**
	 * Holds only warnings raised while freeing the handle or running a positioned operation.
	 */
	private SQLWarning lastWarning;

	/**
	 * Set by setFetchDirection and returned by getFetchDirection.
	 */
	private int fetchDirection = FETCH_FORWARD;

	private int fetchSize;

	/**
	 * new values kept by the updateXxx methods, by handle column
	 */
	private Object[] updates;

	/**
	 * Kept apart from updates because a column set to null must be sent as SQL NULL, while a
	 * column never set is sent as ignored.
	 */
	private boolean[] updated;

	/**
	 * Set by moveToInsertRow; positioned() requires it for insertRow and forbids it for updateRow
	 * and deleteRow.
	 */
	private boolean onInsertRow;

	public JdbcOdbcResultSet(JdbcOdbcAPI api, JdbcOdbcStatement stmt, boolean ownStatement)
			throws SQLException {
		super();
		if (needTrace) {
			trace("new a ResultSet object");
		}
		ODBCOBJ = api;
		myStatement = stmt;
		hStmt = stmt.getHSTMT();
		this.ownStatement = ownStatement;
		// Describing the columns and reading the attribute must not interleave with other calls on
		// the same connection.
		synchronized (stmt.myConnection) {
			int n = ODBCOBJ.jdbcNumResultCols(hStmt);
			labels = new String[n];
			sqlTypes = new int[n];
			for (int i = 0; i < n; i++) {
				// One-element arrays act as out parameters for the name and type of the column.
				String[] name = new String[1];
				int[] type = new int[1];
				// CLI columns are numbered from 1, hence i + 1; only the name and SQL type are
				// asked for, the other outputs are passed as null or 0.
				ODBCOBJ.jdbcDescribeCol(hStmt, i + 1, name, 0, null, type, null, null, null);
				labels[i] = name[0];
				sqlTypes[i] = type[0];
			}
			// Attribute 6 is the cursor type, which move, isLast, setFetchDirection and getType
			// test; 0 means forward only.
			cursorType = (int) ODBCOBJ.jdbcGetStmtAttrInt(hStmt, 6);
		}
		// Both arrays are sized by the handle's columns, not the mapped count, since they are
		// indexed by handle column.
		rowValues = new Object[labels.length];
		loaded = new boolean[labels.length];
	}

	/**
	 * A one-row result set over values in hand (output parameters of a
	 * call): String or byte[] values of the SQL types given.
	 */
	JdbcOdbcResultSet(JdbcOdbcStatement stmt, int[] sqlTypes, Object[] row) {
		// ODBCOBJ stays null and hStmt 0, so no call ever reaches a handle from this form.
		myStatement = stmt;
		this.sqlTypes = sqlTypes;
		labels = new String[row.length];
		rowValues = row;
		loaded = new boolean[row.length];
		// Marking every column loaded makes value() return the given objects without calling
		// SQLGetData.
		java.util.Arrays.fill(loaded, true);
		// Already on its single row, so getters work without a call to next().
		position = ON_ROW;
	}

	protected ResourceBundle getResourceBundle() {
		// Error texts come from the statement's resource bundle.
		return myStatement.getResourceBundle();
	}

	/********************************
	* Columns and values            *
	********************************/

	private int columnCount() {
		// With a column map, the visible count is the map's length, which can differ from the
		// number of handle columns.
		return needRemap ? myStatement.colMapLength() : labels.length;
	}

	/**
	 * Checks a column index and answers the handle's column for it.
	 */
	private int handleColumn(int column) throws SQLException {
		// The closed check comes first, so a closed result set reports that rather than a bad
		// column number.
		checkClosed(isClose);
		// Valid numbers run from 1 to the visible column count; 0 and negatives are rejected too.
		if (column < 1 || column > columnCount()) {
			JDBCError("JERR_INV_COLUMN_NUM", "" + column);
		}
		// Translates a visible column to its handle column, e.g. visible 2 to whatever handle
		// column the statement's map gives for 2.
		return needRemap ? myStatement.mapColumn(column) : column;
	}

	static boolean isBinary(int sqlType) {
		// Compares the raw type code with the three binary java.sql.Types codes.
		return sqlType == Types.BINARY || sqlType == Types.VARBINARY || sqlType == Types.LONGVARBINARY;
	}

	/**
	 * The java.sql.Types value of a result set column.
	 */
	protected int columnType(int column) throws SQLException {
		// The raw type is looked up by handle column and then turned into a java.sql.Types value.
		return odbc2JavaType(sqlTypes[handleColumn(column) - 1]);
	}

	/**
	 * The value of a column of the current row: a String, or byte[] for
	 * binary columns, or null for SQL NULL (which wasNull then tells).
	 */
	protected Object value(int column) throws SQLException {
		int col = handleColumn(column);
		// Reading needs a current row; before the first or after the last row there is none.
		if (position != ON_ROW) {
			JDBCError("JERR_NO_CURRENT_ROW", "" + column);
		}
		// Each column is read once per row and cached, so getObject, which calls value() and then
		// a typed getter, sees the same data twice.
		if (!loaded[col - 1]) {
			boolean binary = isBinary(sqlTypes[col - 1]);
			byte[] b;
			synchronized (myStatement.myConnection) {
				// Binary columns come back as raw bytes, all others as wide characters; a null
				// result means SQL NULL.
				b = ODBCOBJ.jdbcGetDataBytes(hStmt, col,
						binary ? JdbcOdbcAPI.SQL_C_BINARY : JdbcOdbcAPI.SQL_C_WCHAR);
			}
			// Wide characters arrive as UTF-16LE bytes, e.g. 41 00 42 00 decodes to "AB"; binary
			// and null values are kept as they are.
			rowValues[col - 1] = (b == null || binary) ? b : new String(b, StandardCharsets.UTF_16LE);
			loaded[col - 1] = true;
		}
		Object v = rowValues[col - 1];
		// Set on each read, so wasNull answers for this column until another is read.
		lastWasNull = (v == null);
		return v;
	}

	private String text(int column) throws SQLException {
		Object v = value(column);
		// Binary values become lowercase hex, two digits per byte: bytes 0x0A and 0xFF give
		// "0aff"; masking with 0xff keeps each value in 0 to 255.
		if (v instanceof byte[]) {
			StringBuilder sb = new StringBuilder();
			for (byte b : (byte[]) v) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		}
		return (String) v;
	}

	private BigDecimal number(int column) throws SQLException {
		// SQL NULL stays null here; the numeric getters turn it into 0.
		String s = text(column);
		if (s == null) {
			return null;
		}
		// Surrounding blanks are dropped, so " 12.50 " parses to 12.50.
		s = s.trim();
		try {
			return new BigDecimal(s);
		} catch (NumberFormatException e) {
			// Text that is not a number may still be a boolean word, without regard to case: "T"
			// or "true" gives 1, "f" or "FALSE" gives 0; anything else is a conversion error.
			if (s.equalsIgnoreCase("t") || s.equalsIgnoreCase("true")) {
				return BigDecimal.ONE;
			}
			if (s.equalsIgnoreCase("f") || s.equalsIgnoreCase("false")) {
				return BigDecimal.ZERO;
			}
			throw JDBCError("JERR_DATA_CONVERSION", s, null);
		}
	}

	public boolean wasNull() throws SQLException {
		checkClosed(isClose);
		return lastWasNull;
	}

	public String getString(int column) throws SQLException {
		return text(column);
	}

	public boolean getBoolean(int column) throws SQLException {
		String s = text(column);
		// SQL NULL reads as false, as JDBC asks of getBoolean.
		if (s == null) {
			return false;
		}
		s = s.trim();
		// Yes and no words are checked here; "t", "true", "f" and "false" are handled by number(),
		// and any other text must be numeric.
		if (s.equalsIgnoreCase("y") || s.equalsIgnoreCase("yes")) {
			return true;
		}
		if (s.equalsIgnoreCase("n") || s.equalsIgnoreCase("no")) {
			return false;
		}
		// Any nonzero number is true: "2" gives true, "0.0" has signum 0 and gives false, "abc"
		// raises a conversion error.
		return number(column).signum() != 0;
	}

	public byte getByte(int column) throws SQLException {
		BigDecimal d = number(column);
		// byteValue narrows without a range check: 300 gives 44 (300 - 256), and a fraction is
		// dropped.
		return (d == null) ? 0 : d.byteValue();
	}

	public short getShort(int column) throws SQLException {
		BigDecimal d = number(column);
		return (d == null) ? 0 : d.shortValue();
	}

	public int getInt(int column) throws SQLException {
		BigDecimal d = number(column);
		// intValue drops the fraction, so "12.9" gives 12; values beyond int range wrap.
		return (d == null) ? 0 : d.intValue();
	}

	public long getLong(int column) throws SQLException {
		BigDecimal d = number(column);
		return (d == null) ? 0 : d.longValue();
	}

	public float getFloat(int column) throws SQLException {
		// Parsed as double first, then narrowed to float.
		return (float) getDouble(column);
	}

	public double getDouble(int column) throws SQLException {
		String s = text(column);
		if (s == null) {
			return 0;
		}
		try {
			// The plain double parse is tried first; when it fails, number() still accepts boolean
			// words, so "true" gives 1.0.
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return number(column).doubleValue();
		}
	}

	public BigDecimal getBigDecimal(int column) throws SQLException {
		return number(column);
	}

	public BigDecimal getBigDecimal(int column, int scale) throws SQLException {
		BigDecimal d = number(column);
		// Rounds half up to the given scale: "2.345" at scale 2 gives 2.35, and SQL NULL stays
		// null.
		return (d == null) ? null : d.setScale(scale, RoundingMode.HALF_UP);
	}

	public byte[] getBytes(int column) throws SQLException {
		Object v = value(column);
		if (v instanceof String) {
			// A text column is returned as its UTF-8 bytes; a binary column as the bytes read; SQL
			// NULL as null.
			return ((String) v).getBytes(StandardCharsets.UTF_8);
		}
		return (byte[]) v;
	}

	private JdbcOdbcConnection conn() {
		return myStatement.myConnection;
	}

	public Date getDate(int column) throws SQLException {
		String s = text(column);
		if (s == null) {
			return null;
		}
		try {
			// The connection parses the text and throws ParseException on a bad value, which
			// becomes a conversion error.
			return conn().getDate(s.trim());
		} catch (ParseException e) {
			throw JDBCError("JERR_DATA_CONVERSION", s, null);
		}
	}

	public Time getTime(int column) throws SQLException {
		String s = text(column);
		if (s == null) {
			return null;
		}
		s = s.trim();
		// For a timestamp column, text holding a date part, a space and a time keeps only what
		// follows the first space.
		if (columnType(column) == Types.TIMESTAMP && s.indexOf(' ') > 0) {
			s = s.substring(s.indexOf(' ') + 1);
		}
		try {
			return conn().getTime(s);
		} catch (ParseException e) {
			throw JDBCError("JERR_DATA_CONVERSION", s, null);
		}
	}

	public Timestamp getTimestamp(int column) throws SQLException {
		String s = text(column);
		if (s == null) {
			return null;
		}
		s = s.trim();
		int type = columnType(column);
		Timestamp ts;
		try {
			// The connection parses the text according to the column's JDBC type.
			ts = conn().getTimestamp(type, s);
		} catch (ParseException e) {
			throw JDBCError("JERR_DATA_CONVERSION", s, null);
		}
		// fractional seconds after the time part
		int dot = s.lastIndexOf('.');
		// Fractional seconds are taken only for non-DATE columns when the last '.' follows the
		// last ':', so a dot inside a date part is not mistaken for a fraction.
		if (type != Types.DATE && dot > s.lastIndexOf(':') && s.lastIndexOf(':') > 0) {
			int end = dot + 1;
			while (end < s.length() && Character.isDigit(s.charAt(end))) {
				end++;
			}
			// The digits are padded or cut to nine places: ".5" gives "500000000", i.e.
			// 500,000,000 nanoseconds; a bare "." gives 0.
			String digits = (s.substring(dot + 1, end) + "000000000").substring(0, 9);
			// These nanoseconds replace whatever the connection's parser set.
			ts.setNanos(Integer.parseInt(digits));
		}
		return ts;
	}

	public Date getDate(int column, Calendar cal) throws SQLException {
		Date d = getDate(column);
		// A null calendar returns the value as read; otherwise it is shifted from the JVM's
		// default zone to the calendar's zone.
		return (d == null || cal == null) ? d
				: (Date) shiftZone(d, Types.DATE, TimeZone.getDefault(), cal.getTimeZone());
	}

	public Time getTime(int column, Calendar cal) throws SQLException {
		Time t = getTime(column);
		return (t == null || cal == null) ? t
				: (Time) shiftZone(t, Types.TIME, TimeZone.getDefault(), cal.getTimeZone());
	}

	public Timestamp getTimestamp(int column, Calendar cal) throws SQLException {
		Timestamp t = getTimestamp(column);
		return (t == null || cal == null) ? t
				: (Timestamp) shiftZone(t, Types.TIMESTAMP, TimeZone.getDefault(), cal.getTimeZone());
	}

	public InputStream getAsciiStream(int column) throws SQLException {
		String s = text(column);
		// Text is encoded as UTF-8, and binary columns arrive as their hex text from text().
		return (s == null) ? null : new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}

	@Deprecated
	public InputStream getUnicodeStream(int column) throws SQLException {
		String s = text(column);
		// Text is encoded as UTF-16BE, two bytes per char for characters in the Basic Multilingual
		// Plane.
		return (s == null) ? null : new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_16BE));
	}

	public InputStream getBinaryStream(int column) throws SQLException {
		// Goes through getBytes, so a text column yields its UTF-8 bytes.
		byte[] b = getBytes(column);
		return (b == null) ? null : new ByteArrayInputStream(b);
	}

	public Reader getCharacterStream(int column) throws SQLException {
		String s = text(column);
		return (s == null) ? null : new StringReader(s);
	}

	public Object getObject(int column) throws SQLException {
		// The type is looked up first, then value() reads the column and sets lastWasNull before
		// any null return.
		int type = columnType(column);
		Object v = value(column);
		if (v == null) {
			return null;
		}
		// Each typed getter reads the cached value again; TINYINT and SMALLINT come back as
		// Integer, REAL as Float, FLOAT and DOUBLE as Double.
		switch (type) {
		case Types.NUMERIC:
		case Types.DECIMAL:
			return getBigDecimal(column);
		case Types.BIT:
		case Types.BOOLEAN:
			return Boolean.valueOf(getBoolean(column));
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			return Integer.valueOf(getInt(column));
		case Types.BIGINT:
			return Long.valueOf(getLong(column));
		case Types.REAL:
			return Float.valueOf(getFloat(column));
		case Types.FLOAT:
		case Types.DOUBLE:
			return Double.valueOf(getDouble(column));
		case Types.DATE:
			return getDate(column);
		case Types.TIME:
			return getTime(column);
		case Types.TIMESTAMP:
			return getTimestamp(column);
		default:
			// Other types return what value() read: a String, or byte[] for binary columns.
			return v;
		}
	}

	public Object getObject(int column, Map<String, Class<?>> map) throws SQLException {
		// A null or empty type map behaves as plain getObject; any other map is refused.
		if (map == null || map.isEmpty()) {
			return getObject(column);
		}
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "ResultSet.getObject(int, Map)", null);
	}

	public <T> T getObject(int column, Class<T> type) throws SQLException {
		Object v;
		// Each branch uses the matching getter; unlisted classes fall back to getObject and must
		// then match the class.
		if (type == String.class) {
			v = getString(column);
		} else if (type == Integer.class) {
			v = Integer.valueOf(getInt(column));
		} else if (type == Long.class) {
			v = Long.valueOf(getLong(column));
		} else if (type == Short.class) {
			v = Short.valueOf(getShort(column));
		} else if (type == Double.class) {
			v = Double.valueOf(getDouble(column));
		} else if (type == Float.class) {
			v = Float.valueOf(getFloat(column));
		} else if (type == Boolean.class) {
			v = Boolean.valueOf(getBoolean(column));
		} else if (type == BigDecimal.class) {
			v = getBigDecimal(column);
		} else if (type == byte[].class) {
			v = getBytes(column);
		} else if (type == Date.class) {
			v = getDate(column);
		} else if (type == Time.class) {
			v = getTime(column);
		} else if (type == Timestamp.class) {
			v = getTimestamp(column);
		} else {
			v = getObject(column);
		}
		// Primitive getters return 0 or false for SQL NULL, so lastWasNull decides: getInt on a
		// NULL column gives 0 but null is returned here; a mismatched class makes cast throw
		// ClassCastException.
		return lastWasNull ? null : type.cast(v);
	}

	public Blob getBlob(int column) throws SQLException {
		byte[] b = getBytes(column);
		// The bytes are wrapped together with the connection; SQL NULL gives null.
		return (b == null) ? null : new JdbcOdbcBlob(conn(), b);
	}

	public Clob getClob(int column) throws SQLException {
		// Delegates to getNClob, so both return a JdbcOdbcClob built from the column's text.
		return getNClob(column);
	}

	public NClob getNClob(int column) throws SQLException {
		String s = text(column);
		return (s == null) ? null : new JdbcOdbcClob(conn(), s);
	}

	public String getNString(int column) throws SQLException {
		return getString(column);
	}

	public Reader getNCharacterStream(int column) throws SQLException {
		return getCharacterStream(column);
	}

	public Ref getRef(int column) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "ResultSet.getRef(int)", null);
	}

	public Array getArray(int column) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "ResultSet.getArray(int)", null);
	}

	public java.net.URL getURL(int column) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "ResultSet.getURL(int)", null);
	}

	public RowId getRowId(int column) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "ResultSet.getRowId(int)", null);
	}

	public SQLXML getSQLXML(int column) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "ResultSet.getSQLXML(int)", null);
	}

	/**
	 * The column of a label; labels compare without case.
	 */
	public int findColumn(String label) throws SQLException {
		// Labels are taken from handle columns but the result is a visible column number, so with
		// a map the two can differ.
		checkClosed(isClose);
		for (int i = 1; i <= columnCount(); i++) {
			String name = labels[(needRemap ? myStatement.mapColumn(i) : i) - 1];
			// The first match wins when labels repeat; null labels never match.
			if (name != null && name.equalsIgnoreCase(label)) {
				return i;
			}
		}
		// Not found is reported with the label in place of a column number.
		throw JDBCError("JERR_INV_COLUMN_NUM", label, null);
	}

	public String getString(String label) throws SQLException {
		// Each label form resolves the label through findColumn and then behaves as its
		// column-number form.
		return getString(findColumn(label));
	}

	public boolean getBoolean(String label) throws SQLException {
		return getBoolean(findColumn(label));
	}

	public byte getByte(String label) throws SQLException {
		return getByte(findColumn(label));
	}

	public short getShort(String label) throws SQLException {
		return getShort(findColumn(label));
	}

	public int getInt(String label) throws SQLException {
		return getInt(findColumn(label));
	}

	public long getLong(String label) throws SQLException {
		return getLong(findColumn(label));
	}

	public float getFloat(String label) throws SQLException {
		return getFloat(findColumn(label));
	}

	public double getDouble(String label) throws SQLException {
		return getDouble(findColumn(label));
	}

	@Deprecated
	public BigDecimal getBigDecimal(String label, int scale) throws SQLException {
		return getBigDecimal(findColumn(label), scale);
	}

	public BigDecimal getBigDecimal(String label) throws SQLException {
		return getBigDecimal(findColumn(label));
	}

	public byte[] getBytes(String label) throws SQLException {
		return getBytes(findColumn(label));
	}

	public Date getDate(String label) throws SQLException {
		return getDate(findColumn(label));
	}

	public Time getTime(String label) throws SQLException {
		return getTime(findColumn(label));
	}

	public Timestamp getTimestamp(String label) throws SQLException {
		return getTimestamp(findColumn(label));
	}

	public Date getDate(String label, Calendar cal) throws SQLException {
		return getDate(findColumn(label), cal);
	}

	public Time getTime(String label, Calendar cal) throws SQLException {
		return getTime(findColumn(label), cal);
	}

	public Timestamp getTimestamp(String label, Calendar cal) throws SQLException {
		return getTimestamp(findColumn(label), cal);
	}

	public InputStream getAsciiStream(String label) throws SQLException {
		return getAsciiStream(findColumn(label));
	}

	@Deprecated
	public InputStream getUnicodeStream(String label) throws SQLException {
		return getUnicodeStream(findColumn(label));
	}

	public InputStream getBinaryStream(String label) throws SQLException {
		return getBinaryStream(findColumn(label));
	}

	public Reader getCharacterStream(String label) throws SQLException {
		return getCharacterStream(findColumn(label));
	}

	public Object getObject(String label) throws SQLException {
		return getObject(findColumn(label));
	}

	public Object getObject(String label, Map<String, Class<?>> map) throws SQLException {
		return getObject(findColumn(label), map);
	}

	public <T> T getObject(String label, Class<T> type) throws SQLException {
		return getObject(findColumn(label), type);
	}

	public Blob getBlob(String label) throws SQLException {
		return getBlob(findColumn(label));
	}

	public Clob getClob(String label) throws SQLException {
		return getClob(findColumn(label));
	}

	public NClob getNClob(String label) throws SQLException {
		return getNClob(findColumn(label));
	}

	public String getNString(String label) throws SQLException {
		return getNString(findColumn(label));
	}

	public Reader getNCharacterStream(String label) throws SQLException {
		return getNCharacterStream(findColumn(label));
	}

	public Ref getRef(String label) throws SQLException {
		return getRef(findColumn(label));
	}

	public Array getArray(String label) throws SQLException {
		return getArray(findColumn(label));
	}

	public java.net.URL getURL(String label) throws SQLException {
		return getURL(findColumn(label));
	}

	public RowId getRowId(String label) throws SQLException {
		return getRowId(findColumn(label));
	}

	public SQLXML getSQLXML(String label) throws SQLException {
		return getSQLXML(findColumn(label));
	}

	/********************************
	* Cursor movement               *
	********************************/

	/**
	 * Fetches by orientation (SQL_FETCH_NEXT 1, FIRST 2, LAST 3, PRIOR 4,
	 * ABSOLUTE 5, RELATIVE 6); a forward-only cursor only moves next.
	 */
	private boolean move(int orientation, long offset, String method) throws SQLException {
		// Orientation codes follow SQLFetchScroll.
		if (needTrace) {
			trace("ResultSet." + method);
		}
		checkClosed(isClose);
		// Forward-only cursors refuse every orientation but next.
		if (orientation != 1 && cursorType == 0) {
			JDBCError("JERR_INV_CURSOR_TYPE", "ResultSet." + method);
		}
		// The cache is emptied before fetching, so nothing from the old row survives a fetch that
		// fails.
		java.util.Arrays.fill(loaded, false);
		java.util.Arrays.fill(rowValues, null);
		boolean ok;
		synchronized (myStatement.myConnection) {
			// Forward-only cursors use SQLFetch; scrollable ones use SQLFetchScroll with the
			// orientation and offset.
			ok = (cursorType == 0) ? ODBCOBJ.jdbcFetch(hStmt) : ODBCOBJ.jdbcFetchScroll(hStmt, orientation, offset);
		}
		if (ok) {
			position = ON_ROW;
		} else if (orientation == 4 || ((orientation == 5 || orientation == 6) && offset <= 0)) {
			position = BEFORE_FIRST;
		} else {
			position = AFTER_LAST;
		}
		return ok;
	}

	public boolean next() throws SQLException {
		return move(1, 0, "next()");
	}

	public boolean previous() throws SQLException {
		return move(4, 0, "previous()");
	}

	public boolean first() throws SQLException {
		return move(2, 0, "first()");
	}

	public boolean last() throws SQLException {
		return move(3, 0, "last()");
	}

	public boolean absolute(int row) throws SQLException {
		return move(5, row, "absolute(" + row + ")");
	}

	public boolean relative(int rows) throws SQLException {
		return move(6, rows, "relative(" + rows + ")");
	}

	public void beforeFirst() throws SQLException {
		// Absolute row 0 does not return a row, and offset 0 then sets BEFORE_FIRST.
		move(5, 0, "beforeFirst()");
	}

	public void afterLast() throws SQLException {
		// Moves to the last row and then one beyond it, which fails and sets AFTER_LAST; on an
		// empty result the first move already fails and sets AFTER_LAST.
		if (move(3, 0, "afterLast()")) {
			move(1, 0, "afterLast()");
		}
	}

	public boolean isBeforeFirst() throws SQLException {
		checkClosed(isClose);
		return position == BEFORE_FIRST;
	}

	public boolean isAfterLast() throws SQLException {
		checkClosed(isClose);
		return position == AFTER_LAST;
	}

	public boolean isFirst() throws SQLException {
		// Uses the driver's row number, which getRow reads only while on a row.
		return position == ON_ROW && getRow() == 1;
	}

	/**
	 * Looks one row ahead and comes back; a forward-only cursor cannot.
	 */
	public boolean isLast() throws SQLException {
		checkClosed(isClose);
		if (position != ON_ROW) {
			return false;
		}
		if (cursorType == 0) {
			JDBCError("JERR_INV_CURSOR_TYPE", "ResultSet.isLast()");
		}
		// The row number is remembered so the cursor can return there after looking ahead.
		int row = getRow();
		// On row 5 of 5 this fetch fails, which moves the cursor after the last row.
		boolean last = !move(1, 0, "isLast()");
		// The absolute fetch goes back to the remembered row, emptying the cache, so later reads
		// call SQLGetData again.
		move(5, row, "isLast()");
		return last;
	}

	public int getRow() throws SQLException {
		checkClosed(isClose);
		if (position != ON_ROW) {
			// Off a row the row number is 0.
			return 0;
		}
		synchronized (myStatement.myConnection) {
			// SQL_ATTR_ROW_NUMBER
			return (int) ODBCOBJ.jdbcGetStmtAttrInt(hStmt, 14);
		}
	}

	/********************************
	* Result set state              *
	********************************/

	public void close() throws SQLException {
		if (needTrace) {
			trace("ResultSet.close()");
		}
		// A second close returns here without touching the handle.
		if (isClose) {
			return;
		}
		// Marked closed before any handle work, so the state changes even if the calls below
		// throw.
		isClose = true;
		if (ODBCOBJ == null) {
			// a one-row result set over values in hand has no cursor
			return;
		}
		// A result set that owns its statement closes the whole statement.
		if (ownStatement) {
			myStatement.close();
			return;
		}
		synchronized (myStatement.myConnection) {
			try {
				// Option 0 is SQL_CLOSE, which closes the cursor and keeps the statement handle
				// for reuse; a warning is kept, not thrown.
				ODBCOBJ.jdbcFreeStmt(hStmt, 0);
			} catch (SQLWarning e) {
				lastWarning = e;
			}
		}
		// A statement set to close on completion is closed along with its result set.
		if (myStatement.isCloseOnCompletion()) {
			myStatement.close();
		}
	}

	/**
	 * Marks the result set closed and leaves its cursor open, so that
	 * SQLMoreResults moves on to the next result of the execution.
	 */
	void retire() {
		isClose = true;
	}

	public boolean isClosed() throws SQLException {
		// Also reports closed once the statement itself is closed.
		return isClose || myStatement.isClosed();
	}

	public SQLWarning getWarnings() throws SQLException {
		checkClosed(isClose);
		return lastWarning;
	}

	public void clearWarnings() throws SQLException {
		checkClosed(isClose);
		lastWarning = null;
	}

	public String getCursorName() throws SQLException {
		checkClosed(isClose);
		return myStatement.getCursorName();
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		checkClosed(isClose);
		// A new metadata object is built on each call from the API and statement.
		return new JdbcOdbcResultSetMetaData(ODBCOBJ, myStatement);
	}

	public Statement getStatement() throws SQLException {
		checkClosed(isClose);
		// A result set that owns its statement reports no statement.
		return ownStatement ? null : myStatement;
	}

	public void setFetchDirection(int direction) throws SQLException {
		checkClosed(isClose);
		// Forward-only cursors accept only FETCH_FORWARD.
		if (direction != FETCH_FORWARD && cursorType == 0) {
			JDBCError("JERR_INV_CURSOR_TYPE", "ResultSet.setFetchDirection(" + direction + ")");
		}
		fetchDirection = direction;
	}

	public int getFetchDirection() throws SQLException {
		checkClosed(isClose);
		return fetchDirection;
	}

	public void setFetchSize(int rows) throws SQLException {
		checkClosed(isClose);
		fetchSize = rows;
	}

	public int getFetchSize() throws SQLException {
		checkClosed(isClose);
		return fetchSize;
	}

	public int getType() throws SQLException {
		checkClosed(isClose);
		// Cursor type 0 is forward only and 3 static; any other value is reported as scroll
		// sensitive.
		switch (cursorType) {
		case 0:
			return TYPE_FORWARD_ONLY;
		case 3:
			return TYPE_SCROLL_INSENSITIVE;
		default:
			return TYPE_SCROLL_SENSITIVE;
		}
	}

	public int getConcurrency() throws SQLException {
		checkClosed(isClose);
		// The attribute is read from the handle on each call; any value but read-only counts as
		// updatable.
		synchronized (myStatement.myConnection) {
			// SQL_ATTR_CONCURRENCY: SQL_CONCUR_READ_ONLY 1
			return (ODBCOBJ.jdbcGetStmtAttrInt(hStmt, 7) == 1) ? CONCUR_READ_ONLY : CONCUR_UPDATABLE;
		}
	}

	public int getHoldability() throws SQLException {
		checkClosed(isClose);
		// Holdability is the connection's.
		return conn().getHoldability();
	}

	/********************************
	* Changing rows                 *
	********************************/

	public void updateNull(int column) throws SQLException {
		// Every updateXxx method ends in update(), which only keeps the value; nothing reaches the
		// database until updateRow or insertRow.
		update(column, null);
	}

	public void updateNull(String label) throws SQLException {
		// Label forms resolve the column through findColumn first.
		updateNull(findColumn(label));
	}

	public void updateBoolean(int column, boolean x) throws SQLException {
		update(column, Boolean.valueOf(x));
	}

	public void updateBoolean(String label, boolean x) throws SQLException {
		updateBoolean(findColumn(label), x);
	}

	public void updateByte(int column, byte x) throws SQLException {
		update(column, Byte.valueOf(x));
	}

	public void updateByte(String label, byte x) throws SQLException {
		updateByte(findColumn(label), x);
	}

	public void updateShort(int column, short x) throws SQLException {
		update(column, Short.valueOf(x));
	}

	public void updateShort(String label, short x) throws SQLException {
		updateShort(findColumn(label), x);
	}

	public void updateInt(int column, int x) throws SQLException {
		update(column, Integer.valueOf(x));
	}

	public void updateInt(String label, int x) throws SQLException {
		updateInt(findColumn(label), x);
	}

	public void updateLong(int column, long x) throws SQLException {
		update(column, Long.valueOf(x));
	}

	public void updateLong(String label, long x) throws SQLException {
		updateLong(findColumn(label), x);
	}

	public void updateFloat(int column, float x) throws SQLException {
		update(column, Float.valueOf(x));
	}

	public void updateFloat(String label, float x) throws SQLException {
		updateFloat(findColumn(label), x);
	}

	public void updateDouble(int column, double x) throws SQLException {
		update(column, Double.valueOf(x));
	}

	public void updateDouble(String label, double x) throws SQLException {
		updateDouble(findColumn(label), x);
	}

	public void updateBigDecimal(int column, BigDecimal x) throws SQLException {
		update(column, x);
	}

	public void updateBigDecimal(String label, BigDecimal x) throws SQLException {
		updateBigDecimal(findColumn(label), x);
	}

	public void updateString(int column, String x) throws SQLException {
		update(column, x);
	}

	public void updateString(String label, String x) throws SQLException {
		updateString(findColumn(label), x);
	}

	public void updateNString(int column, String x) throws SQLException {
		update(column, x);
	}

	public void updateNString(String label, String x) throws SQLException {
		updateNString(findColumn(label), x);
	}

	public void updateBytes(int column, byte[] x) throws SQLException {
		update(column, x);
	}

	public void updateBytes(String label, byte[] x) throws SQLException {
		updateBytes(findColumn(label), x);
	}

	public void updateDate(int column, Date x) throws SQLException {
		update(column, x);
	}

	public void updateDate(String label, Date x) throws SQLException {
		updateDate(findColumn(label), x);
	}

	public void updateTime(int column, Time x) throws SQLException {
		update(column, x);
	}

	public void updateTime(String label, Time x) throws SQLException {
		updateTime(findColumn(label), x);
	}

	public void updateTimestamp(int column, Timestamp x) throws SQLException {
		update(column, x);
	}

	public void updateTimestamp(String label, Timestamp x) throws SQLException {
		updateTimestamp(findColumn(label), x);
	}

	public void updateObject(int column, Object x) throws SQLException {
		update(column, x);
	}

	public void updateObject(String label, Object x) throws SQLException {
		updateObject(findColumn(label), x);
	}

	public void updateObject(int column, Object x, int scaleOrLength) throws SQLException {
		update(column, x);
	}

	public void updateObject(String label, Object x, int scaleOrLength) throws SQLException {
		updateObject(findColumn(label), x, scaleOrLength);
	}

	public void updateAsciiStream(int column, InputStream x) throws SQLException {
		// Stream forms read the stream at once through readAll, -1 meaning to its end, and keep
		// the result.
		update(column, readAll(x, -1));
	}

	public void updateAsciiStream(String label, InputStream x) throws SQLException {
		updateAsciiStream(findColumn(label), x);
	}

	public void updateAsciiStream(int column, InputStream x, int length) throws SQLException {
		update(column, readAll(x, length));
	}

	public void updateAsciiStream(String label, InputStream x, int length) throws SQLException {
		updateAsciiStream(findColumn(label), x, length);
	}

	public void updateAsciiStream(int column, InputStream x, long length) throws SQLException {
		update(column, readAll(x, length));
	}

	public void updateAsciiStream(String label, InputStream x, long length) throws SQLException {
		updateAsciiStream(findColumn(label), x, length);
	}

	public void updateBinaryStream(int column, InputStream x) throws SQLException {
		update(column, readAll(x, -1));
	}

	public void updateBinaryStream(String label, InputStream x) throws SQLException {
		updateBinaryStream(findColumn(label), x);
	}

	public void updateBinaryStream(int column, InputStream x, int length) throws SQLException {
		update(column, readAll(x, length));
	}

	public void updateBinaryStream(String label, InputStream x, int length) throws SQLException {
		updateBinaryStream(findColumn(label), x, length);
	}

	public void updateBinaryStream(int column, InputStream x, long length) throws SQLException {
		update(column, readAll(x, length));
	}

	public void updateBinaryStream(String label, InputStream x, long length) throws SQLException {
		updateBinaryStream(findColumn(label), x, length);
	}

	public void updateCharacterStream(int column, Reader x) throws SQLException {
		update(column, readAll(x, -1));
	}

	public void updateCharacterStream(String label, Reader x) throws SQLException {
		updateCharacterStream(findColumn(label), x);
	}

	public void updateCharacterStream(int column, Reader x, int length) throws SQLException {
		update(column, readAll(x, length));
	}

	public void updateCharacterStream(String label, Reader x, int length) throws SQLException {
		updateCharacterStream(findColumn(label), x, length);
	}

	public void updateCharacterStream(int column, Reader x, long length) throws SQLException {
		update(column, readAll(x, length));
	}

	public void updateCharacterStream(String label, Reader x, long length) throws SQLException {
		updateCharacterStream(findColumn(label), x, length);
	}

	public void updateNCharacterStream(int column, Reader x) throws SQLException {
		update(column, readAll(x, -1));
	}

	public void updateNCharacterStream(String label, Reader x) throws SQLException {
		updateNCharacterStream(findColumn(label), x);
	}

	public void updateNCharacterStream(int column, Reader x, long length) throws SQLException {
		update(column, readAll(x, length));
	}

	public void updateNCharacterStream(String label, Reader x, long length) throws SQLException {
		updateNCharacterStream(findColumn(label), x, length);
	}

	public void updateBlob(int column, Blob x) throws SQLException {
		// The whole Blob is read from position 1 with its length cast to int.
		update(column, x.getBytes(1, (int) x.length()));
	}

	public void updateBlob(String label, Blob x) throws SQLException {
		updateBlob(findColumn(label), x);
	}

	public void updateBlob(int column, InputStream x) throws SQLException {
		update(column, readAll(x, -1));
	}

	public void updateBlob(String label, InputStream x) throws SQLException {
		updateBlob(findColumn(label), x);
	}

	public void updateBlob(int column, InputStream x, long length) throws SQLException {
		update(column, readAll(x, length));
	}

	public void updateBlob(String label, InputStream x, long length) throws SQLException {
		updateBlob(findColumn(label), x, length);
	}

	public void updateClob(int column, Clob x) throws SQLException {
		// The whole Clob is read from position 1 as one string.
		update(column, x.getSubString(1, (int) x.length()));
	}

	public void updateClob(String label, Clob x) throws SQLException {
		updateClob(findColumn(label), x);
	}

	public void updateClob(int column, Reader x) throws SQLException {
		update(column, readAll(x, -1));
	}

	public void updateClob(String label, Reader x) throws SQLException {
		updateClob(findColumn(label), x);
	}

	public void updateClob(int column, Reader x, long length) throws SQLException {
		update(column, readAll(x, length));
	}

	public void updateClob(String label, Reader x, long length) throws SQLException {
		updateClob(findColumn(label), x, length);
	}

	public void updateArray(int column, Array x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "ResultSet.updateArray(int, Array)", null);
	}

	public void updateArray(String label, Array x) throws SQLException {
		updateArray(findColumn(label), x);
	}

	public void updateRef(int column, Ref x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "ResultSet.updateRef(int, Ref)", null);
	}

	public void updateRef(String label, Ref x) throws SQLException {
		updateRef(findColumn(label), x);
	}

	public void updateRowId(int column, RowId x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "ResultSet.updateRowId(int, RowId)", null);
	}

	public void updateRowId(String label, RowId x) throws SQLException {
		updateRowId(findColumn(label), x);
	}

	public void updateSQLXML(int column, SQLXML x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "ResultSet.updateSQLXML(int, SQLXML)", null);
	}

	public void updateSQLXML(String label, SQLXML x) throws SQLException {
		updateSQLXML(findColumn(label), x);
	}

	public void updateNClob(int column, NClob x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "ResultSet.updateNClob(int, NClob)", null);
	}

	public void updateNClob(String label, NClob x) throws SQLException {
		updateNClob(findColumn(label), x);
	}

	public void updateNClob(int column, Reader x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "ResultSet.updateNClob(int, Reader)", null);
	}

	public void updateNClob(String label, Reader x) throws SQLException {
		updateNClob(findColumn(label), x);
	}

	public void updateNClob(int column, Reader x, long length) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "ResultSet.updateNClob(int, Reader, long)", null);
	}

	public void updateNClob(String label, Reader x, long length) throws SQLException {
		updateNClob(findColumn(label), x, length);
	}
	/**
	 * Reads a stream of a given length (-1: to its end) for an update.
	 */
	private Object readAll(Object in, long length) throws SQLException {
		try {
			if (in instanceof Reader) {
				StringBuilder sb = new StringBuilder();
				char[] buf = new char[4096];
				int n;
				// Reads in 4096-char chunks until the length is reached or the reader ends, so the
				// last chunk can overshoot the length.
				while ((length < 0 || sb.length() < length) && (n = ((Reader) in).read(buf)) > 0) {
					sb.append(buf, 0, n);
				}
				// Cuts the overshoot: with length 10 and a first read of 4096 chars, only the
				// first 10 are kept.
				return (length >= 0 && sb.length() > length) ? sb.substring(0, (int) length) : sb.toString();
			}
			// Length -1 reads up to Integer.MAX_VALUE bytes, which in practice means to the end.
			byte[] b = ((InputStream) in).readNBytes(length < 0 ? Integer.MAX_VALUE : (int) length);
			return b;
		} catch (java.io.IOException e) {
			// I/O failures become SQLException carrying the same message.
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Keeps the new value of a column for the current or the insert row.
	 */
	private void update(int column, Object value) throws SQLException {
		// Checks that the result set is open and the column is valid, and gives the handle column
		// that the value is kept under.
		int col = handleColumn(column);
		if (needTrace) {
			trace("ResultSet.update(" + column + ", " + value + ")");
		}
		// The arrays are made on first update and dropped by cancelRowUpdates, sized by handle
		// columns.
		if (updates == null) {
			updates = new Object[labels.length];
			updated = new boolean[labels.length];
		}
		// A later update to the same column replaces the earlier value.
		updates[col - 1] = value;
		updated[col - 1] = true;
	}

	/**
	 * Binds the kept values for one positioned operation and runs it
	 * (SQLSetPos update 2, delete 3; SQLBulkOperations add 4), then
	 * unbinds them.
	 */
	private void positioned(int operation, String method) throws SQLException {
		if (needTrace) {
			trace("ResultSet." + method);
		}
		checkClosed(isClose);
		// Positioned operations need an updatable cursor, as getConcurrency reads it.
		if (getConcurrency() != CONCUR_UPDATABLE) {
			JDBCError("JERR_RS_READ_ONLY", "ResultSet." + method);
		}
		// Update and delete need a current row and must not be on the insert row; insert needs the
		// insert row.
		if (operation != 4 && (onInsertRow || position != ON_ROW)) {
			JDBCError("JERR_NO_CURRENT_ROW", "ResultSet." + method);
		}
		if (operation == 4 && !onInsertRow) {
			JDBCError("JERR_NOT_ON_INSERT_ROW", "ResultSet." + method);
		}
		// Holds the native buffers until the operation has run, since the driver reads bound
		// columns only then.
		java.util.List<com.sun.jna.Memory> keep = new java.util.ArrayList<com.sun.jna.Memory>();
		synchronized (myStatement.myConnection) {
			try {
				// Delete (3) binds no columns; the others bind every handle column, including
				// those not updated.
				for (int i = 0; operation != 3 && i < labels.length; i++) {
					// Eight bytes for the length indicator of each column.
					com.sun.jna.Memory ind = new com.sun.jna.Memory(8);
					Object v = (updated != null && updated[i]) ? updates[i] : null;
					// Null sends two zero bytes, byte[] is sent as it is, and other values as text
					// plus a NUL in UTF-16LE: 42 becomes "42\0", 6 bytes.
					byte[] data = (v == null) ? new byte[2] : (v instanceof byte[]) ? (byte[]) v
							: (text(v) + "\0").getBytes(StandardCharsets.UTF_16LE);
					// At least two bytes, so even an empty byte array has a buffer.
					com.sun.jna.Memory buf = new com.sun.jna.Memory(Math.max(data.length, 2));
					buf.write(0, data, 0, data.length);
					// SQL_COLUMN_IGNORE -6, SQL_NULL_DATA -1, else the length without terminator
					ind.setLong(0, (updated == null || !updated[i]) ? -6 : (v == null) ? -1
							: (v instanceof byte[]) ? data.length : data.length - 2);
					keep.add(buf);
					keep.add(ind);
					// The C type follows the value: binary for byte[], wide characters for
					// everything else, with the buffer length in bytes.
					ODBCOBJ.jdbcBindCol(hStmt, i + 1, (v instanceof byte[]) ? JdbcOdbcAPI.SQL_C_BINARY
							: JdbcOdbcAPI.SQL_C_WCHAR, buf, data.length, ind);
				}
				// Insert goes through SQLBulkOperations; update and delete act on row 1 of the
				// rowset through SQLSetPos.
				if (operation == 4) {
					ODBCOBJ.jdbcBulkOperations(hStmt, operation);
				} else {
					ODBCOBJ.jdbcSetPos(hStmt, 1, operation);
				}
			} catch (SQLWarning e) {
				// A warning from the operation is kept and the method returns normally.
				lastWarning = e;
			} finally {
				try {
					// Option 2 is SQL_UNBIND, so later fetches do not write into these buffers.
					ODBCOBJ.jdbcFreeStmt(hStmt, 2);
				} catch (SQLWarning e) {
					lastWarning = e;
				}
			}
		}
		// Kept values are dropped once the operation has run, and the row is reread on the next
		// get.
		cancelRowUpdates();
		java.util.Arrays.fill(loaded, false);
	}

	/**
	 * The text that a kept value is sent as.
	 */
	static String text(Object v) {
		// Callers pass only non-null values; BigDecimal is sent plain, so 1E+3 goes as "1000".
		if (v instanceof BigDecimal) {
			return ((BigDecimal) v).toPlainString();
		}
		if (v instanceof Boolean) {
			// Booleans go as "1" or "0"; other objects use their toString.
			return ((Boolean) v).booleanValue() ? "1" : "0";
		}
		return v.toString();
	}

	public void updateRow() throws SQLException {
		positioned(2, "updateRow()");
	}

	public void deleteRow() throws SQLException {
		positioned(3, "deleteRow()");
	}

	public void insertRow() throws SQLException {
		positioned(4, "insertRow()");
	}

	public void refreshRow() throws SQLException {
		checkClosed(isClose);
		// Needs a current row off the insert row.
		if (position != ON_ROW || onInsertRow) {
			JDBCError("JERR_NO_CURRENT_ROW", "ResultSet.refreshRow()");
		}
		// Only marks columns unloaded, so each column is read again from the handle on its next
		// get.
		java.util.Arrays.fill(loaded, false);
	}

	public void cancelRowUpdates() throws SQLException {
		checkClosed(isClose);
		// Dropping both arrays makes a later positioned operation send every column as ignored
		// until new values are kept.
		updates = null;
		updated = null;
	}

	public void moveToInsertRow() throws SQLException {
		checkClosed(isClose);
		// The insert row is refused on read-only cursors.
		if (getConcurrency() != CONCUR_UPDATABLE) {
			JDBCError("JERR_RS_READ_ONLY", "ResultSet.moveToInsertRow()");
		}
		// Values kept for the current row do not carry over to the insert row.
		cancelRowUpdates();
		onInsertRow = true;
	}

	public void moveToCurrentRow() throws SQLException {
		checkClosed(isClose);
		// Leaving the insert row drops the values kept for it.
		cancelRowUpdates();
		onInsertRow = false;
	}

	public boolean rowUpdated() throws SQLException {
		checkClosed(isClose);
		// Answers false whatever operations have run.
		return false;
	}

	public boolean rowInserted() throws SQLException {
		checkClosed(isClose);
		return false;
	}

	public boolean rowDeleted() throws SQLException {
		checkClosed(isClose);
		return false;
	}
}
