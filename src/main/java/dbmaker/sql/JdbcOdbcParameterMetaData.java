/*
 * Answers ParameterMetaData questions about a prepared statement. Each question goes through
 * describe, which checks the index and calls the CLI's SQLDescribeParam under the connection's
 * lock, returning the four results packed into a long array. Nothing is cached, so every call
 * makes a new native call. Type answers convert the ODBC type through odbc2JavaType, while the
 * parameter mode comes from the statement's bound-parameter flags.
 */
package dbmaker.sql;

import java.sql.JDBCType;
import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ResourceBundle;

/**
 * Describes the parameters of a prepared statement through SQLDescribeParam.
 */
public class JdbcOdbcParameterMetaData extends JdbcOdbc implements ParameterMetaData {

	private final JdbcOdbcAPI ODBCOBJ;

	private final JdbcOdbcPreparedStatement myStatement;

	private final int nParam;

	public JdbcOdbcParameterMetaData(JdbcOdbcAPI api, JdbcOdbcPreparedStatement pstmt, int nParam) {
		if (needTrace) {
			trace("new ParameterMetaData");
		}
		ODBCOBJ = api;
		myStatement = pstmt;
		this.nParam = nParam;
	}

	protected ResourceBundle getResourceBundle() {
		return myStatement.getResourceBundle();
	}

	/**
	 * SQLDescribeParam of a parameter: [0] SQL type, [1] size, [2] digits, [3] nullable.
	 */
	private long[] describe(int param) throws SQLException {
		// Indexes are 1-based; with nParam 2, index 3 is reported with the detail " 1 ~ 2".
		if (param < 1 || param > nParam) {
			JDBCError("JERR_INV_PARAM_NUM", " 1 ~ " + nParam);
		}
		int[] type = new int[1];
		long[] size = new long[1];
		int[] digits = new int[1];
		int[] nullable = new int[1];
		// This lock is the one the callable statement holds while binding, so the two kinds of
		// native call do not interleave on one connection.
		synchronized (myStatement.myConnection) {
			ODBCOBJ.jdbcDescribeParam(myStatement.getHSTMT(), param, type, size, digits, nullable);
		}
		return new long[] { type[0], size[0], digits[0], nullable[0] };
	}

	public int getParameterCount() throws SQLException {
		return nParam;
	}

	public int isNullable(int param) throws SQLException {
		// The values 0 and 1 are ODBC's no-nulls and nullable codes; any other value counts as
		// unknown.
		switch ((int) describe(param)[3]) {
		case 0:
			return parameterNoNulls;
		case 1:
			return parameterNullable;
		default:
			return parameterNullableUnknown;
		}
	}

	public boolean isSigned(int param) throws SQLException {
		// The sign is decided from the mapped Java type alone; character, date and binary types
		// give false.
		switch (getParameterType(param)) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
			return true;
		default:
			return false;
		}
	}

	public int getPrecision(int param) throws SQLException {
		return (int) describe(param)[1];
	}

	public int getScale(int param) throws SQLException {
		return (int) describe(param)[2];
	}

	public int getParameterType(int param) throws SQLException {
		return odbc2JavaType((int) describe(param)[0]);
	}

	public String getParameterTypeName(int param) throws SQLException {
		try {
			// A type code with no JDBCType makes valueOf throw IllegalArgumentException, and the
			// name "OTHER" is returned instead.
			return JDBCType.valueOf(getParameterType(param)).getName();
		} catch (IllegalArgumentException e) {
			return "OTHER";
		}
	}

	public String getParameterClassName(int param) throws SQLException {
		return mapClass(getParameterType(param));
	}

	public int getParameterMode(int param) throws SQLException {
		// describe is called only for its index check (and native call); the mode itself is read
		// from the bound-parameter flags.
		describe(param);
		JdbcOdbcBoundParam bp = myStatement.boundParam[param - 1];
		// A parameter never registered as an output is reported as IN; a registered one is INOUT
		// only if its input flag is also set.
		if (!bp.isOutputParameter()) {
			return parameterModeIn;
		}
		return bp.isInputParameter() ? parameterModeInOut : parameterModeOut;
	}
}
