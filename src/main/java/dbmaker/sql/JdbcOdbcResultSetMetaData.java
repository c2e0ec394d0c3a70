package dbmaker.sql;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ResourceBundle;

/** 
  * The class provides the implementation of the ResultSetMetaData interface
  * specified by the JDBC.  It is returned by a ResultSet to provide a method of
  * discovering the characteristics of the data.
  *<p>
  * The column index starts from 1; an index out of range signals an error.
  */

public class JdbcOdbcResultSetMetaData extends JdbcOdbc
implements ResultSetMetaData {

    private JdbcOdbcAPI ODBCOBJ;
    private JdbcOdbcStatement myStatement;
    /**
     * Read once when the object is built. Every per-column getter checks its index against this
     * value, not against getColumnCount().
     */
    protected int columnCount ;

    /**
      * Creates a ResultSet metadata and reads the number of result columns
      * of the statement.
      */
    public JdbcOdbcResultSetMetaData(JdbcOdbcAPI api, JdbcOdbcStatement myHolder)
      throws SQLException {
	if (needTrace)
            trace("new ResultSetMetaData");

        ODBCOBJ = api;
        this.myStatement = myHolder;
	// Driver calls on the statement handle are serialized on the owning connection, so calls from
	// other threads sharing that connection cannot interleave.
	synchronized(myStatement.myConnection) {
          columnCount =
            ODBCOBJ.jdbcNumResultCols(this.myStatement.getHSTMT());
	}
    }

    /**
      * Gets the column's table's catalog name.
      */
    public String getCatalogName(int column) throws SQLException {
        if (needTrace)
	    trace("ResultSetMetaData.getCatalogName(" + column + ")");

        // The index is checked as the caller gave it, from 1 to columnCount inclusive, before any
        // mapping. An index of 0 or a negative one is reported through JDBCError.
        if (column <= 0 || column > columnCount)
            JDBCError("JERR_INV_COLUMN_NUM", "ResultSetMetaData.getCatalogName(" + column + ")");

	// Translates the caller's position into the statement's own column number. All driver calls
	// below use the translated number.
	column = myStatement.mapColumn(column);

	String s = null;
	synchronized(myStatement.myConnection) {
	  // 17: SQL_COLUMN_QUALIFIER_NAME
	  s = ODBCOBJ.jdbcColAttributeStr(this.myStatement.getHSTMT(), column, 17);
	}
        return s;
    }

    /**
      * Returns the fully-qualified name of the Java class whose instances
      * are manufactured if the method <code>ResultSet.getObject()</code>
      * is called to retrieve a value from the column.  getObject() returns
      * a Java Object of type <code>getColumnClassName()</code>.
      */
    public String getColumnClassName(int column) throws SQLException {
        if (needTrace)
	    trace("ResultSetMetaData.getColumnClassName(" + column + ")");

        if (column <= 0 || column > columnCount)
            JDBCError("JERR_INV_COLUMN_NUM", "ResultSetMetaData.getColumnClassName(" + column + ")");

	column = myStatement.mapColumn(column);

	int[] javaType = new int[1];

	int sqlType = 99;
	// The one-element array is the out slot for the SQL type. The null arguments skip the name,
	// size, scale and nullability outputs.
	int[] sqlTypeP = new int[] { sqlType };
	synchronized(myStatement.myConnection) {
	  ODBCOBJ.jdbcDescribeCol(this.myStatement.getHSTMT(), column, null, 0, null, sqlTypeP, null, null, null);
	}

	// The conversion runs in two steps: the driver's type becomes a java.sql.Types code, and
	// mapClass turns that into a class name.
	javaType[0] = odbc2JavaType(sqlTypeP[0]);

	String returnJavaType = mapClass(javaType[0]);

	return returnJavaType;
    }

    /**
      * Gets the number of column in this result set.
      */
    public int getColumnCount() throws SQLException {
        if (needTrace)
	    trace("ResultSetMetaData.getColumnCount()");

	int colMapLength = myStatement.colMapLength();
	// A map length of -1 means the statement has no column map, so the driver is asked for the
	// count on every call. Otherwise the map length is the count callers see.
	if(colMapLength == -1) {
	  synchronized(myStatement.myConnection) {
            return ODBCOBJ.jdbcNumResultCols(this.myStatement.getHSTMT());
	  }
	}
	else {
	  return colMapLength;
	}
    }

    /**
      * Gets the recommended column display size of the designated column.
      */
    public int getColumnDisplaySize(int column) throws SQLException {
        if (needTrace)
	    trace("ResultSetMetaData.getColumnDisplaySize(" + column + ")");

        if (column <= 0 || column > columnCount)
            JDBCError("JERR_INV_COLUMN_NUM", "ResultSetMetaData.getColumnDisplaySize(" + column + ")");

	column = myStatement.mapColumn(column);

	synchronized(myStatement.myConnection) {
	  // 6: SQL_COLUMN_DISPLAY_SIZE
          return ODBCOBJ.jdbcColAttributeInt(this.myStatement.getHSTMT(), column, 6);
	}
    }

    /**
      * Gets the column's suggested title for printing and display purposes.
      */
    public String getColumnLabel(int column) throws SQLException {
        if (needTrace)
	    trace("ResultSetMetaData.getColumnLabel(" + column + ")");

        if (column <= 0 || column > columnCount)
            JDBCError("JERR_INV_COLUMN_NUM", "ResultSetMetaData.getColumnLabel(" + column + ")");

	column = myStatement.mapColumn(column);

	String s = null;
	synchronized(myStatement.myConnection) {
	  // 18: SQL_COLUMN_LABEL
	  s = ODBCOBJ.jdbcColAttributeStr(this.myStatement.getHSTMT(), column, 18);
	}
	
        return s;
    }

    /**
      * Gets the column's name.
      *<p>
      * In many SQL database systems, column name and label are often the same thing.
      */
    public String getColumnName(int column) throws SQLException {
        if (needTrace)
	    trace("ResultSetMetaData.getColumnName(" + column + ")");

        if (column <= 0 || column > columnCount)
            JDBCError("JERR_INV_COLUMN_NUM", "ResultSetMetaData.getColumnName(" + column + ")");

	column = myStatement.mapColumn(column);

	String s = null;
	synchronized(myStatement.myConnection) {
	  // 1011: SQL_DESC_NAME
	  s = ODBCOBJ.jdbcColAttributeStr(this.myStatement.getHSTMT(), column, 1011);
	}

	return s;
    }

    /**
      * Gets the designated column's SQL type.
      */
    public int getColumnType(int column) throws SQLException {
        if (needTrace)
	    trace("ResultSetMetaData.getColumnType(" + column + ")");

        if (column <= 0 || column > columnCount)
            JDBCError("JERR_INV_COLUMN_NUM", "ResultSetMetaData.getColumnType(" + column + ")");

	column = myStatement.mapColumn(column);

	int sqlType = 99;
	int[] sqlTypeP = new int[] { sqlType };
	synchronized(myStatement.myConnection) {
	  ODBCOBJ.jdbcDescribeCol(this.myStatement.getHSTMT(), column, null, 0, null, sqlTypeP, null, null, null);
	}

	int javaType = odbc2JavaType(sqlTypeP[0]);

	return javaType;
    }

    /**
     * Returns the driver's own SQL type code, without the odbc2JavaType conversion that
     * getColumnType applies. It is for callers inside the package that need the raw code.
     */
    protected int getColumnSQLType(int column) throws SQLException {
        if (needTrace)
	    trace("ResultSetMetaData.getColumnSQLType(" + column + ")");

        if (column <= 0 || column > columnCount)
            JDBCError("JERR_INV_COLUMN_NUM", "ResultSetMetaData.getColumnType(" + column + ")");

	// A one-element array serves as the out parameter that jdbcDescribeCol fills with the type. It
	// is preset to 99 before the call.
	int[] sqlType = new int[1];
	sqlType[0] = 99;
	column = myStatement.mapColumn(column);
	synchronized(myStatement.myConnection) {
	  ODBCOBJ.jdbcDescribeCol(this.myStatement.getHSTMT(), column, null, 0, null, sqlType, null, null, null);
	}

	return sqlType[0];
    }

    /**
      * <p>Gets the designated column's database-specific type name.
      * <p>The type name is the name used by the database, not the JDBC's type name.
      */
    public String getColumnTypeName(int column) throws SQLException {
        if (needTrace)
	    trace("ResultSetMetaData.getColumnTypeName(" + column + ")");

        if (column <= 0 || column > columnCount)
	    JDBCError("JERR_INV_COLUMN_NUM", "ResultSetMetaData.getColumnTypeName(" + column + ")");

	column = myStatement.mapColumn(column);

	String s = null;
	synchronized(myStatement.myConnection) {
	  // 14: SQL_COLUMN_TYPE_NAME
	  s = ODBCOBJ.jdbcColAttributeStr(this.myStatement.getHSTMT(), column, 14);
	}
	
        return s;
    }

    /**
      * Gets the designated column's number of decimal digits.
      */
    public int getPrecision(int column) throws SQLException {
        if (needTrace)
	    trace("ResultSetMetaData.getPrecision(" + column + ")");

        if (column <= 0 || column > columnCount)
	    JDBCError("JERR_INV_COLUMN_NUM", "ResultSetMetaData.getPrecision(" + column + ")");

	column = myStatement.mapColumn(column);

	synchronized(myStatement.myConnection) {
	  // 4: SQL_COLUMN_PRECISION
          return ODBCOBJ.jdbcColAttributeInt(this.myStatement.getHSTMT(), column, 4);
	}
    }

    /**
      * Gets the designated column's numbers of digits to right of the decimal point.
      */
    public int getScale(int column) throws SQLException {
        if (needTrace)
	    trace("ResultSetMetaData.getPrecision(" + column + ")");

        if (column <= 0 || column > columnCount)
	    JDBCError("JERR_INV_COLUMN_NUM", "ResultSetMetaData.getPrecision(" + column + ")");

	column = myStatement.mapColumn(column);

	synchronized(myStatement.myConnection) {
	  // 1006: SQL_DESC_SCALE
          return ODBCOBJ.jdbcColAttributeInt(this.myStatement.getHSTMT(), column, 1006);
	}
    }

    /**
      * Gets the column's table's schema.
      */
    public String getSchemaName(int column) throws SQLException {
        if (needTrace)
	    trace("ResultSetMetaData.getSchemaName" + column + ")");

        if (column <= 0 || column > columnCount)
	    JDBCError("JERR_INV_COLUMN_NUM", "ResultSetMetaData.getSchemaName" + column + ")");

	column = myStatement.mapColumn(column);

	String s = null;
	synchronized(myStatement.myConnection) {
	  // 16: SQL_COLUMN_OWNER_NAME
	  s = ODBCOBJ.jdbcColAttributeStr(this.myStatement.getHSTMT(), column, 16);
	}
	
        return s;
    }

    /**
      * Gets the column's table name or alias.
      */
    public String getTableName(int column) throws SQLException {
        if (needTrace)
	    trace("ResultSetMetaData.getTableName(" + column + ")");

        if (column <= 0 || column > columnCount)
	    JDBCError("JERR_INV_COLUMN_NUM", "ResultSetMetaData.getTableName(" + column + ")");

	column = myStatement.mapColumn(column);

	String s = null;
	synchronized(myStatement.myConnection) {
	  // 15: SQL_COLUMN_TABLE_NAME
	  s = ODBCOBJ.jdbcColAttributeStr(this.myStatement.getHSTMT(), column, 15);
	}
	
        return s;
    }

    /**
      * Indicates whether the designated column is automatically numbered.
      */
    public boolean isAutoIncrement(int column) throws SQLException {
        if (needTrace)
	    trace("ResultSetMetaData.isAutoIncrement(" + column + ")");
        if (column <= 0 || column > columnCount)
	    JDBCError("JERR_INV_COLUMN_NUM", "ResultSetMetaData.isAutoIncrement(" + column + ")");

	column = myStatement.mapColumn(column);

	int result;
	synchronized(myStatement.myConnection) {
	  // 11: SQL_COLUMN_AUTO_INCREMENT
	  result = ODBCOBJ.jdbcColAttributeInt(this.myStatement.getHSTMT(), column, 11);
	}
	// Only a driver value of exactly 1 is true. Every other value, including unexpected ones,
	// reads as false.
	return result == 1;
    }

    /**
      * Indicates whether a column's case matters.
      */
    public boolean isCaseSensitive(int column) throws SQLException {
        if (needTrace)
	    trace("ResultSetMetaData.isCaseSensitive(" + column + ")");
        if (column <= 0 || column > columnCount)
	    JDBCError("JERR_INV_COLUMN_NUM", "ResultSetMetaData.isCaseSensitive(" + column + ")");

	column = myStatement.mapColumn(column);

	int result;
	synchronized(myStatement.myConnection) {
	  // 12: SQL_COLUMN_CASE_SENSITIVE
	  result = ODBCOBJ.jdbcColAttributeInt(this.myStatement.getHSTMT(), column, 12);
	}

	return result == 1;
    }

    /**
      * Indicates whether the designated column is a cash value.
      */
    public boolean isCurrency(int column) throws SQLException {
        if (needTrace)
	    trace("ResultSetMetaData.isCurrency(" + column + ")");
        if (column <= 0 || column > columnCount)
	    JDBCError("JERR_INV_COLUMN_NUM", "ResultSetMetaData.isCurrency(" + column + ")");

	column = myStatement.mapColumn(column);

	int result;
	synchronized(myStatement.myConnection) {
	  // 9: SQL_COLUMN_MONEY
	  result = ODBCOBJ.jdbcColAttributeInt(this.myStatement.getHSTMT(), column, 9);
	}
	return result == 1;
    }

    /**
      * Indicates whether a write on the table column will definitely succeed.
      */
    public boolean isDefinitelyWritable(int column) throws SQLException {
        if (needTrace)
	    trace("ResultSetMetaData.isDefinitelyWritable(" + column + ")");
        if (column <= 0 || column > columnCount)
	    JDBCError("JERR_INV_COLUMN_NUM", "ResultSetMetaData.isDefinitelyWritable(" + column + ")");

	column = myStatement.mapColumn(column);

	int result;
	synchronized(myStatement.myConnection) {
	  // 10: SQL_COLUMN_UPDATABLE
	  result = ODBCOBJ.jdbcColAttributeInt(this.myStatement.getHSTMT(), column, 10);
	}
	// Only an updatable value of exactly 1 counts as definitely writable.
	return result == 1;
    }

    /**
      * Indicates the nullability of values in the designated column.
      */
    public int isNullable(int column) throws SQLException {
        if (needTrace)
	    trace("ResultSetMetaData.isNullable(" + column + ")");
        if (column <= 0 || column > columnCount)
	    JDBCError("JERR_INV_COLUMN_NUM", "ResultSetMetaData.isNullable(" + column + ")");

	// Unlike the other getters, the column is translated only when the statement has a non-empty
	// column map. With no map, the caller's index goes to the driver unchanged.
	if(myStatement.colMapLength() > 0) {
	    column = myStatement.mapColumn(column);
	    // A mapped position of 1 is reported as never null without asking the driver.
	    if(column == 1)
		return columnNoNulls;
	}

	int result;
	synchronized(myStatement.myConnection) {
	  // 1008: SQL_DESC_NULLABLE
	  result = ODBCOBJ.jdbcColAttributeInt(this.myStatement.getHSTMT(), column, 1008);
	}
	// Only the values 1 and 0 are trusted. Any other nullability code from the driver becomes
	// columnNullableUnknown.
	if (result == 1)
            return columnNullable;
        else if (result == 0)
            return columnNoNulls;
        else
            return columnNullableUnknown;
    }

    /**
      * Indicates whether a table column is read-only.
      */
    public boolean isReadOnly(int column) throws SQLException {
        if (needTrace)
	    trace("ResultSetMetaData.isReadOnly(" + column + ")");
        if (column <= 0 || column > columnCount)
	    JDBCError("JERR_INV_COLUMN_NUM", "ResultSetMetaData.isReadOnly(" + column + ")");

	column = myStatement.mapColumn(column);

	int	max = 0;
	synchronized(myStatement.myConnection) {
	  // 10: SQL_COLUMN_UPDATABLE
	  max = ODBCOBJ.jdbcColAttributeInt(this.myStatement.getHSTMT(), column, 10);
	}
	// Read-only only when the updatable attribute is 0. isWritable is the exact opposite test.
	return max == 0;
    }

    /**
      * Indicates whether a table column can be used in a WHERE clause.
      */
    public boolean isSearchable(int column) throws SQLException {
        if (needTrace)
	    trace("ResultSetMetaData.isSearchable(" + column + ")");
        if (column <= 0 || column > columnCount)
	    JDBCError("JERR_INV_COLUMN_NUM", "ResultSetMetaData.isSearchable(" + column + ")");

	column = myStatement.mapColumn(column);

	int	max = 0;
	synchronized(myStatement.myConnection) {
	  // 13: SQL_COLUMN_SEARCHABLE
	  max = ODBCOBJ.jdbcColAttributeInt(this.myStatement.getHSTMT(), column, 13);
	}
	// Any nonzero searchable value is treated as usable in a WHERE clause.
	return max != 0;
    }

    /**
      * Indicates whether values in a column are signed numbers.
      */
    public boolean isSigned(int column) throws SQLException {
        if (needTrace)
	    trace("ResultSetMetaData.isSigned(" + column + ")");
        if (column <= 0 || column > columnCount)
	    JDBCError("JERR_INV_COLUMN_NUM", "ResultSetMetaData.isSigned(" + column + ")");

	column = myStatement.mapColumn(column);

	int	max = 0;
	synchronized(myStatement.myConnection) {
	  // 8: SQL_COLUMN_UNSIGNED
	  max = ODBCOBJ.jdbcColAttributeInt(this.myStatement.getHSTMT(), column, 8);
	}
	// Treated as signed unless the driver reports exactly 1 for the unsigned attribute. Any other
	// value, including an unexpected one, yields true.
	return max != 1;
    }

    /**
      * Indicates whether it is possible for a write on the column to succeed.
      */
    public boolean isWritable(int column) throws SQLException {
        if (needTrace)
	    trace("ResultSetMetaData.isWritable(" + column + ")");
        if (column <= 0 || column > columnCount)
	    JDBCError("JERR_INV_COLUMN_NUM", "ResultSetMetaData.isWritable(" + column + ")");

	column = myStatement.mapColumn(column);

	int	max = 0;
	synchronized(myStatement.myConnection) {
	  // 10: SQL_COLUMN_UPDATABLE
	  max = ODBCOBJ.jdbcColAttributeInt(this.myStatement.getHSTMT(), column, 10);
	}
	// Any nonzero updatable value counts as possibly writable. isDefinitelyWritable needs exactly
	// 1, so a value such as 2 is writable here but not definitely writable there.
	return max != 0;
    }

    /**
      * Returns the resource bundle of the owning statement.
      */
    protected ResourceBundle getResourceBundle() {
	// Messages come from the owning statement's bundle, so metadata errors use the same locale and
	// texts as the statement.
	return myStatement.getResourceBundle();
    }
}
