package dbmaker.sql;

import java.sql.SQLException;

/**
 * Result set of a catalog function whose DATA_TYPE column holds ODBC SQL
 * types: it answers them as java.sql.Types values.
 */
public class JdbcOdbcMetaDataResultSet extends JdbcOdbcResultSet {

	/**
	 * the DATA_TYPE column: 5 for SQLColumns (kind 2), 6 for SQLProcedureColumns (kind 1)
	 */
	private final int dataTypeColumn;

	public JdbcOdbcMetaDataResultSet(JdbcOdbcAPI api, JdbcOdbcStatement stmt, boolean ownStatement, short kind)
			throws SQLException {
		super(api, stmt, ownStatement);
		// Every kind other than 2 uses column 6.
		dataTypeColumn = (kind == 2) ? 5 : 6;
	}

	protected Object value(int column) throws SQLException {
		Object v = super.value(column);
		if (column == dataTypeColumn && v instanceof String) {
			// The value stays a String. Text that is not an integer throws NumberFormatException.
			return String.valueOf(odbc2JavaType(Integer.parseInt(((String) v).trim())));
		}
		return v;
	}
}
