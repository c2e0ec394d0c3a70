/*
 * Lets a prepared statement return values through its parameters, looked up by index.
 * registerOutParameter marks a parameter's JdbcOdbcBoundParam as output and records the requested
 * java.sql.Types value in outTypes. execute then binds every marked parameter to an 8192-byte
 * native buffer, runs the parent's execute, and copies each buffer into a one-row
 * JdbcOdbcResultSet stored in outValues. Each by-index getter checks the index and that a row
 * exists, then reads that row at the same position, so values can only be read after execute, and
 * the next execute replaces them. Every by-name getter, setter and registration throws an
 * unsupported-operation error.
 */
package dbmaker.sql;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * JDBC CallableStatement: a prepared statement whose output parameters are
 * bound, at execution, as CLI output or input/output parameters whose
 * native buffers the CLI fills. Parameters are known by index only.
 */
public class JdbcOdbcCallableStatement extends JdbcOdbcPreparedStatement implements CallableStatement {

	/**
	 * size in bytes of an output parameter's buffer
	 */
	private static final int OUT_BUF_LEN = 8192;

	/**
	 * the registered java.sql.Types of each parameter
	 */
	private int[] outTypes;

	/**
	 * the output values of the last execution
	 */
	private JdbcOdbcResultSet outValues;

	public JdbcOdbcCallableStatement(JdbcOdbcConnection connection, long hstmt, String sql)
			throws SQLException {
		// The parent constructor runs first, so nParam already holds the parameter count when
		// outTypes is sized on the next line.
		super(connection, hstmt, sql);
		// outTypes has one slot per parameter position, indexed by parameterIndex - 1; an
		// unregistered slot stays 0.
		outTypes = new int[nParam];
	}

	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		// A scale of 0 leaves releasePointers[5] unchanged, so the decimal digits already recorded
		// there are kept.
		registerOutParameter(parameterIndex, sqlType, 0);
	}

	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
		if (needTrace) {
			trace("CallableStatement.registerOutParameter(" + parameterIndex + ", " + sqlType + ", " + scale + ")");
		}
		checkClosed(isClosed());
		// Indexes are 1-based and run up to nParam; with nParam 3, index 0 or 4 is reported with
		// the detail " 1 ~ 3".
		if ((parameterIndex <= 0) || (parameterIndex > nParam)) {
			JDBCError("JERR_INV_PARAM_NUM", " 1 ~ " + nParam);
		}
		JdbcOdbcBoundParam bp = boundParam[parameterIndex - 1];
		// Only the output flag is set here; whether the parameter is also an input is decided by
		// the separate input flag, which execute reads to pick the binding direction.
		bp.setOutputParameter(true);
		// Registering the same index again just overwrites the type; the output flag stays set.
		outTypes[parameterIndex - 1] = sqlType;
		// Only a positive scale overwrites slot [5], the decimal digits later passed to bind; e.g.
		// registering a DECIMAL with scale 2 stores 2, while scale 0 keeps the existing value.
		if (scale > 0) {
			bp.releasePointers[5] = scale;
		}
	}

	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
		// The type name is ignored, and scale 0 keeps the existing decimal digits.
		registerOutParameter(parameterIndex, sqlType, 0);
	}

	/**
	 * Binds the output parameters, executes, and reads their values.
	 */
	public boolean execute() throws SQLException {
		if (needTrace) {
			trace("CallableStatement.execute");
		}
		checkClosed(isClosed());
		// outValues is cleared before anything else, so if binding or execution throws, outRow
		// reports every parameter as not an output instead of returning the previous call's
		// values, and wasNull returns false.
		outValues = null;
		for (int i = 0; i < nParam; i++) {
			JdbcOdbcBoundParam bp = boundParam[i];
			// Only parameters registered as outputs are bound again here.
			if (!bp.isOutputParameter()) {
				continue;
			}
			// The same isBinary test chooses the C type for the binding and, after execution, how
			// the returned bytes are turned into a value, so the two always agree.
			boolean binary = JdbcOdbcResultSet.isBinary(outTypes[i]);
			// A registered output that is also flagged as an input sends its bound value as the
			// initial content and is bound as input/output; a pure output starts with no value.
			Object in = bp.isInputParameter() ? bp.boundValue : null;
			// With no value, a 2-byte zero array is used; a byte[] is sent as it is, and anything
			// else is turned into text, ended with a NUL character and converted to bytes.
			byte[] value = (in == null) ? new byte[2] : (in instanceof byte[]) ? (byte[]) in
					: convert(JdbcOdbcResultSet.text(in) + "\0");
			// Binding runs under the connection's lock, the same lock JdbcOdbcParameterMetaData
			// takes for its native calls, so calls on a shared connection do not interleave. The
			// length passed is -1 for no value (the ODBC null-data indicator), the full length for
			// binary data, and value.length - 2 for character data, so a 10-byte converted string
			// is bound with length 8. The parameter's releasePointers array is passed to bind and
			// later handed to jdbcGetOutParameter, which ties each read to its binding.
			synchronized (myConnection) {
				// SQL_PARAM_INPUT_OUTPUT 2, SQL_PARAM_OUTPUT 4
				ODBCOBJ.bind(getHSTMT(), i + 1, bp.isInputParameter() ? 2 : 4,
						binary ? JdbcOdbcAPI.SQL_C_BINARY : JdbcOdbcAPI.SQL_C_WCHAR, outTypes[i], value,
						OUT_BUF_LEN, (in == null) ? -1 : binary ? value.length : value.length - 2,
						bp.releasePointers);
			}
		}
		// All outputs must be bound before the parent executes; its result is returned unchanged.
		boolean result = super.execute();
		// The row has one slot per parameter position, so a getter can pass its parameterIndex
		// straight through as the column number; slots of non-output parameters stay null.
		Object[] row = new Object[nParam];
		for (int i = 0; i < nParam; i++) {
			if (boundParam[i].isOutputParameter()) {
				// The same releasePointers array given to bind is used here to read back what the
				// CLI wrote into that parameter's buffer.
				byte[] b = ODBCOBJ.jdbcGetOutParameter(boundParam[i].releasePointers,
						JdbcOdbcResultSet.isBinary(outTypes[i]) ? JdbcOdbcAPI.SQL_C_BINARY : JdbcOdbcAPI.SQL_C_WCHAR);
				// A null from the read stays null. Binary types keep the raw bytes, and character
				// types are decoded as UTF-16LE, matching the wide-character binding; the bytes 41
				// 00 42 00 become "AB".
				row[i] = (b == null || JdbcOdbcResultSet.isBinary(outTypes[i])) ? b : new String(b, StandardCharsets.UTF_16LE);
			}
		}
		// outTypes is cloned, so a registerOutParameter call after execution cannot change the
		// types the stored row was built with.
		outValues = new JdbcOdbcResultSet(this, outTypes.clone(), row);
		return result;
	}

	/**
	 * The output values, after checking that the parameter is a registered
	 * output parameter of an executed call.
	 */
	private JdbcOdbcResultSet outRow(int parameterIndex) throws SQLException {
		// The checks run in this order: closed statement, index range, then output status.
		checkClosed(isClosed());
		if ((parameterIndex <= 0) || (parameterIndex > nParam)) {
			JDBCError("JERR_INV_PARAM_NUM", " 1 ~ " + nParam);
		}
		// Both a parameter that was never registered and a call made before any execute report
		// JERR_NOT_OUTPUT_PARAM with the index. A parameter registered after the last execute
		// passes this check and reads whatever its slot in the old row holds, which is null.
		if (!boundParam[parameterIndex - 1].isOutputParameter() || outValues == null) {
			JDBCError("JERR_NOT_OUTPUT_PARAM", "" + parameterIndex);
		}
		return outValues;
	}

	public boolean wasNull() throws SQLException {
		checkClosed(isClosed());
		// Before any execute this returns false rather than failing; otherwise it reports what the
		// row result set saw on its last read, as ResultSet.wasNull does.
		return outValues != null && outValues.wasNull();
	}

	public String getString(int parameterIndex) throws SQLException {
		// Every by-index getter follows this pattern: outRow validates, and the row result set
		// does the type conversion at the same position.
		return outRow(parameterIndex).getString(parameterIndex);
	}

	public boolean getBoolean(int parameterIndex) throws SQLException {
		return outRow(parameterIndex).getBoolean(parameterIndex);
	}

	public byte getByte(int parameterIndex) throws SQLException {
		return outRow(parameterIndex).getByte(parameterIndex);
	}

	public short getShort(int parameterIndex) throws SQLException {
		return outRow(parameterIndex).getShort(parameterIndex);
	}

	public int getInt(int parameterIndex) throws SQLException {
		return outRow(parameterIndex).getInt(parameterIndex);
	}

	public long getLong(int parameterIndex) throws SQLException {
		return outRow(parameterIndex).getLong(parameterIndex);
	}

	public float getFloat(int parameterIndex) throws SQLException {
		return outRow(parameterIndex).getFloat(parameterIndex);
	}

	public double getDouble(int parameterIndex) throws SQLException {
		return outRow(parameterIndex).getDouble(parameterIndex);
	}

	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		return outRow(parameterIndex).getBigDecimal(parameterIndex);
	}

	public byte[] getBytes(int parameterIndex) throws SQLException {
		return outRow(parameterIndex).getBytes(parameterIndex);
	}

	public Date getDate(int parameterIndex) throws SQLException {
		return outRow(parameterIndex).getDate(parameterIndex);
	}

	public Time getTime(int parameterIndex) throws SQLException {
		return outRow(parameterIndex).getTime(parameterIndex);
	}

	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		return outRow(parameterIndex).getTimestamp(parameterIndex);
	}

	public Object getObject(int parameterIndex) throws SQLException {
		// The Java type of the returned object is chosen by the row result set from the cloned
		// outTypes and the stored String or byte[] value.
		return outRow(parameterIndex).getObject(parameterIndex);
	}

	public Blob getBlob(int parameterIndex) throws SQLException {
		return outRow(parameterIndex).getBlob(parameterIndex);
	}

	public Clob getClob(int parameterIndex) throws SQLException {
		return outRow(parameterIndex).getClob(parameterIndex);
	}

	public NClob getNClob(int parameterIndex) throws SQLException {
		return outRow(parameterIndex).getNClob(parameterIndex);
	}

	public String getNString(int parameterIndex) throws SQLException {
		return outRow(parameterIndex).getNString(parameterIndex);
	}

	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		return outRow(parameterIndex).getCharacterStream(parameterIndex);
	}

	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		return outRow(parameterIndex).getNCharacterStream(parameterIndex);
	}

	public Ref getRef(int parameterIndex) throws SQLException {
		return outRow(parameterIndex).getRef(parameterIndex);
	}

	public Array getArray(int parameterIndex) throws SQLException {
		return outRow(parameterIndex).getArray(parameterIndex);
	}

	public java.net.URL getURL(int parameterIndex) throws SQLException {
		return outRow(parameterIndex).getURL(parameterIndex);
	}

	public RowId getRowId(int parameterIndex) throws SQLException {
		return outRow(parameterIndex).getRowId(parameterIndex);
	}

	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		return outRow(parameterIndex).getSQLXML(parameterIndex);
	}

	@Deprecated
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
		// The deprecated scale variant is passed through unchanged; the rounding is the row result
		// set's.
		return outRow(parameterIndex).getBigDecimal(parameterIndex, scale);
	}

	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		return outRow(parameterIndex).getDate(parameterIndex, cal);
	}

	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		return outRow(parameterIndex).getTime(parameterIndex, cal);
	}

	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
		return outRow(parameterIndex).getTimestamp(parameterIndex, cal);
	}

	public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
		return outRow(parameterIndex).getObject(parameterIndex, map);
	}

	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		// Conversion to the requested class is left entirely to the row result set.
		return outRow(parameterIndex).getObject(parameterIndex, type);
	}

	public String getString(String parameterName) throws SQLException {
		// Every by-name member from here to the end of the class builds the
		// JERR_UNSUPPORT_OPERATION error with its own signature as the detail and a null third
		// argument, then throws it.
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getString(String)", null);
	}

	public boolean getBoolean(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getBoolean(String)", null);
	}

	public byte getByte(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getByte(String)", null);
	}

	public short getShort(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getShort(String)", null);
	}

	public int getInt(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getInt(String)", null);
	}

	public long getLong(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getLong(String)", null);
	}

	public float getFloat(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getFloat(String)", null);
	}

	public double getDouble(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getDouble(String)", null);
	}

	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getBigDecimal(String)", null);
	}

	public byte[] getBytes(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getBytes(String)", null);
	}

	public Date getDate(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getDate(String)", null);
	}

	public Time getTime(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getTime(String)", null);
	}

	public Timestamp getTimestamp(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getTimestamp(String)", null);
	}

	public Object getObject(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getObject(String)", null);
	}

	public Blob getBlob(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getBlob(String)", null);
	}

	public Clob getClob(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getClob(String)", null);
	}

	public NClob getNClob(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getNClob(String)", null);
	}

	public String getNString(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getNString(String)", null);
	}

	public Reader getCharacterStream(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getCharacterStream(String)", null);
	}

	public Reader getNCharacterStream(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getNCharacterStream(String)", null);
	}

	public Ref getRef(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getRef(String)", null);
	}

	public Array getArray(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getArray(String)", null);
	}

	public java.net.URL getURL(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getURL(String)", null);
	}

	public RowId getRowId(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getRowId(String)", null);
	}

	public SQLXML getSQLXML(String parameterName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getSQLXML(String)", null);
	}

	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getDate(String, Calendar)", null);
	}

	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getTime(String, Calendar)", null);
	}

	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getTimestamp(String, Calendar)", null);
	}

	public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getObject(String, Map<String, Class<?>>)", null);
	}

	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.getObject(String, Class<T>)", null);
	}

	public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
		// Registering by name also fails, so an output parameter can only be reached through its
		// index.
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.registerOutParameter(String, int)", null);
	}

	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.registerOutParameter(String, int, int)", null);
	}

	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.registerOutParameter(String, int, String)", null);
	}

	public void setNull(String parameterName, int sqlType) throws SQLException {
		// The by-name setters fail as well; values can only be bound by index, through the
		// parent's setters.
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setNull(String, int)", null);
	}

	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setNull(String, int, String)", null);
	}

	public void setBoolean(String parameterName, boolean x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setBoolean(String, boolean)", null);
	}

	public void setByte(String parameterName, byte x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setByte(String, byte)", null);
	}

	public void setShort(String parameterName, short x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setShort(String, short)", null);
	}

	public void setInt(String parameterName, int x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setInt(String, int)", null);
	}

	public void setLong(String parameterName, long x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setLong(String, long)", null);
	}

	public void setFloat(String parameterName, float x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setFloat(String, float)", null);
	}

	public void setDouble(String parameterName, double x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setDouble(String, double)", null);
	}

	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setBigDecimal(String, BigDecimal)", null);
	}

	public void setString(String parameterName, String x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setString(String, String)", null);
	}

	public void setNString(String parameterName, String x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setNString(String, String)", null);
	}

	public void setBytes(String parameterName, byte[] x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setBytes(String, byte[])", null);
	}

	public void setDate(String parameterName, Date x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setDate(String, Date)", null);
	}

	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setDate(String, Date, Calendar)", null);
	}

	public void setTime(String parameterName, Time x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setTime(String, Time)", null);
	}

	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setTime(String, Time, Calendar)", null);
	}

	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setTimestamp(String, Timestamp)", null);
	}

	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setTimestamp(String, Timestamp, Calendar)", null);
	}

	public void setObject(String parameterName, Object x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setObject(String, Object)", null);
	}

	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setObject(String, Object, int)", null);
	}

	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setObject(String, Object, int, int)", null);
	}

	/**
	 * Stream setters by name fail in all their length variants (none, int and long).
	 */
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setAsciiStream(String, InputStream)", null);
	}

	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setAsciiStream(String, InputStream, int)", null);
	}

	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setAsciiStream(String, InputStream, long)", null);
	}

	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setBinaryStream(String, InputStream)", null);
	}

	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setBinaryStream(String, InputStream, int)", null);
	}

	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setBinaryStream(String, InputStream, long)", null);
	}

	public void setCharacterStream(String parameterName, Reader x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setCharacterStream(String, Reader)", null);
	}

	public void setCharacterStream(String parameterName, Reader x, int length) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setCharacterStream(String, Reader, int)", null);
	}

	public void setCharacterStream(String parameterName, Reader x, long length) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setCharacterStream(String, Reader, long)", null);
	}

	public void setNCharacterStream(String parameterName, Reader x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setNCharacterStream(String, Reader)", null);
	}

	public void setNCharacterStream(String parameterName, Reader x, long length) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setNCharacterStream(String, Reader, long)", null);
	}

	/**
	 * The Blob, Clob and NClob setters by name fail whether given an object, a stream or a stream
	 * with a length.
	 */
	public void setBlob(String parameterName, Blob x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setBlob(String, Blob)", null);
	}

	public void setBlob(String parameterName, InputStream x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setBlob(String, InputStream)", null);
	}

	public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setBlob(String, InputStream, long)", null);
	}

	public void setClob(String parameterName, Clob x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setClob(String, Clob)", null);
	}

	public void setClob(String parameterName, Reader x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setClob(String, Reader)", null);
	}

	public void setClob(String parameterName, Reader x, long length) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setClob(String, Reader, long)", null);
	}

	public void setNClob(String parameterName, NClob x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setNClob(String, NClob)", null);
	}

	public void setNClob(String parameterName, Reader x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setNClob(String, Reader)", null);
	}

	public void setNClob(String parameterName, Reader x, long length) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setNClob(String, Reader, long)", null);
	}

	public void setURL(String parameterName, java.net.URL x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setURL(String, java.net.URL)", null);
	}

	public void setRowId(String parameterName, RowId x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setRowId(String, RowId)", null);
	}

	/**
	 * The last by-name setter; like the rest, it leaves every parameter's state untouched.
	 */
	public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "CallableStatement.setSQLXML(String, SQLXML)", null);
	}
}
