package dbmaker.sql;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Base of every JDBC object of the driver: tracing, error messages from the
 * resource bundle, closed checks, type mapping and the Wrapper members.
 */
public abstract class JdbcOdbc {

	/**
	 * SQL_IDENTIFIER_CASE of the last connection, read by DatabaseMetaData
	 */
	protected static int gbDbCase;

	/**
	 * true when DriverManager had a log writer as this object was made
	 */
	protected boolean needTrace = DriverManager.getLogWriter() != null;

	protected abstract ResourceBundle getResourceBundle();

	/**
	 * Writes a trace line to DriverManager's log writer, if there is one.
	 */
	protected void trace(String msg) {
		PrintWriter out = DriverManager.getLogWriter();
		if (out != null) {
			out.println(msg);
			out.flush();
		}
	}

	protected void checkClosed(boolean closed) throws SQLException {
		if (closed) {
			JDBCError("JERR_OBJECT_IS_CLOSED", null);
		}
	}

	/**
	 * Throws the SQLException of the message key with the information given.
	 */
	protected void JDBCError(String key, String info) throws SQLException {
		throw JDBCError(key, info, null);
	}

	/**
	 * Builds the SQLException of the message key: the bundle's text, the
	 * information given and the cause's message, with the cause's SQLState.
	 */
	protected SQLException JDBCError(String key, String info, SQLException cause) {
		String text;
		try {
			text = getResourceBundle().getString(key);
		} catch (MissingResourceException | NullPointerException e) {
			text = key;
		}
		if (info != null) {
			text = text + " " + info;
		}
		SQLException ex;
		if (cause != null) {
			ex = new SQLException(text + ": " + cause.getMessage(), cause.getSQLState(),
					cause.getErrorCode(), cause);
		} else {
			ex = new SQLException(text);
		}
		if (needTrace) {
			trace(ex.getMessage());
		}
		return ex;
	}

	/**
	 * Maps an ODBC SQL type to its java.sql.Types value.
	 */
	protected int odbc2JavaType(int odbcType) {
		switch (odbcType) {
		case 9: // SQL_DATE
			return Types.DATE;
		case 10: // SQL_TIME
			return Types.TIME;
		case 11: // SQL_TIMESTAMP
			return Types.TIMESTAMP;
		case -8: // SQL_WCHAR
			return Types.CHAR;
		case -9: // SQL_WVARCHAR
			return Types.VARCHAR;
		case -10: // SQL_WLONGVARCHAR
			return Types.LONGVARCHAR;
		case -11: // SQL_GUID
			return Types.CHAR;
		default:
			return odbcType;
		}
	}

	/**
	 * Names the Java class that getObject answers for a java.sql.Types value.
	 */
	protected String mapClass(int javaType) {
		switch (javaType) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
			return "java.lang.String";
		case Types.NUMERIC:
		case Types.DECIMAL:
			return "java.math.BigDecimal";
		case Types.BIT:
		case Types.BOOLEAN:
			return "java.lang.Boolean";
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			return "java.lang.Integer";
		case Types.BIGINT:
			return "java.lang.Long";
		case Types.REAL:
			return "java.lang.Float";
		case Types.FLOAT:
		case Types.DOUBLE:
			return "java.lang.Double";
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			return "[B";
		case Types.DATE:
			return "java.sql.Date";
		case Types.TIME:
			return "java.sql.Time";
		case Types.TIMESTAMP:
			return "java.sql.Timestamp";
		default:
			return "java.lang.Object";
		}
	}

	/**
	 * Answers the date, time or timestamp whose fields in this JVM's zone are
	 * the fields that x has in the Calendar's zone (the value to send).
	 */
	protected Object modifyDateTimeDiff(java.util.Date x, int type, Calendar cal) {
		if (x == null || cal == null) {
			return x;
		}
		return shiftZone(x, type, cal.getTimeZone(), TimeZone.getDefault());
	}

	/**
	 * Moves the fields of x as seen in zone from to the same fields in zone to.
	 */
	protected static java.util.Date shiftZone(java.util.Date x, int type, TimeZone from, TimeZone to) {
		Calendar src = Calendar.getInstance(from);
		src.setTime(x);
		Calendar dst = Calendar.getInstance(to);
		dst.clear();
		dst.set(src.get(Calendar.YEAR), src.get(Calendar.MONTH), src.get(Calendar.DAY_OF_MONTH),
				src.get(Calendar.HOUR_OF_DAY), src.get(Calendar.MINUTE), src.get(Calendar.SECOND));
		dst.set(Calendar.ERA, src.get(Calendar.ERA));
		dst.set(Calendar.MILLISECOND, src.get(Calendar.MILLISECOND));
		long ms = dst.getTimeInMillis();
		switch (type) {
		case Types.DATE:
			return new java.sql.Date(ms);
		case Types.TIME:
			return new java.sql.Time(ms);
		default:
			java.sql.Timestamp ts = new java.sql.Timestamp(ms);
			if (x instanceof java.sql.Timestamp) {
				ts.setNanos(((java.sql.Timestamp) x).getNanos());
			}
			return ts;
		}
	}

	/**
	 * Encodes a string as the CLI's wide characters, as bound for SQL_C_WCHAR.
	 */
	protected byte[] convert(String str) throws SQLException {
		try {
			return str.getBytes(ODBCDef.DM_UNICODE);
		} catch (UnsupportedEncodingException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (!iface.isInstance(this)) {
			JDBCError("JERR_UNSUPPORT_OPERATION", "unwrap(" + iface.getName() + ")");
		}
		return iface.cast(this);
	}
}
