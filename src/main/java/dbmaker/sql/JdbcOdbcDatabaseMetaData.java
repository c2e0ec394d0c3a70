/*
 * Answers JDBC metadata questions for one ODBC-backed connection by routing each question through
 * a shared native-API object that is bound to that connection's handle. Scalar questions follow
 * one pattern. Each traces when tracing is on, rejects a closed connection, and reads an info
 * value through jdbcGetInfoStr, jdbcGetInfoShort or jdbcGetInfoInt. It then turns that value into
 * a boolean, a limit, a string or a comma-separated list of names. Catalog questions allocate a
 * fresh statement, run an ODBC catalog function on its handle and wrap the statement in a result
 * set, closing the statement first if the call throws. Several answers are fixed constants, and a
 * group of requests is refused with an unsupported-operation error.
 */
package dbmaker.sql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

/**
 * Caches no metadata, so each answer is fetched from the driver at call time through ODBCOBJ with
 * the handle of myConnection. The tracing flag, trace, checkClosed, JDBCError and gbDbCase are not
 * declared here and come from the JdbcOdbc superclass.
 */
public class JdbcOdbcDatabaseMetaData extends JdbcOdbc
                                      implements DatabaseMetaData {
  /**
   * Native call gateway used for every info lookup and catalog call. It is given either the
   * connection handle or a new statement's handle.
   */
  private JdbcOdbcAPI ODBCOBJ;
  /**
   * Connection whose handle feeds the info lookups and on which new statements are created. Its
   * closed state guards most methods, and getConnection hands back this object.
   */
  private JdbcOdbcConnection myConnection;


  /**
   * Checks the connection before storing anything, so a closed connection makes the constructor
   * throw and no metadata object is produced.
   */
  public JdbcOdbcDatabaseMetaData( JdbcOdbcAPI ODBCOBJ, JdbcOdbcConnection connection )
         throws SQLException
  {
    if ( needTrace ) { trace("new DatabaseMetaData"); }

    // Checking if the connection has been closed.
    checkClosed(connection.isClosed());
    // The parameter has the same name as the field, so the this. prefix is what makes the
    // assignment reach the field instead of the parameter.
    this.ODBCOBJ = ODBCOBJ;
    this.myConnection = connection;
  }

  /**
   * Reads info code 20 as a string and returns true only when it is exactly "Y". The comparison is
   * case-sensitive, so "y" or "Y " both give false.
   */
  public boolean allProceduresAreCallable()
      throws SQLException
  {
    String result;
    String Y="Y";

    if ( needTrace ) { trace("DatabaseMetaData.allProceduresAreCallable()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    // The lookup holds the connection's monitor, so it cannot interleave with other code that
    // synchronizes on the same connection object. The string comparison afterwards runs outside
    // the lock.
    synchronized (myConnection) {
      result = ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 20);
    }
    if ( result.compareTo(Y) != 0 ) { return false; }
    return true;
  }

  /**
   * Uses the same exact "Y" test as allProceduresAreCallable, on info code 19 and also under the
   * connection lock.
   */
  public boolean allTablesAreSelectable()
      throws SQLException
  {
    String result;
    String Y="Y";

    if ( needTrace ) { trace("DatabaseMetaData.allTablesAreSelectable()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    synchronized (myConnection) {
      result = ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 19);
    }
    if ( result.compareTo(Y) != 0 ) { return false; }
    return true;
  }

  /**
   * Reads the short value for code 46, which four other methods also read. Only the value 3 maps
   * to true here.
   */
  public boolean dataDefinitionCausesTransactionCommit()
       throws SQLException
  {
    int txnCap = 0;

    if ( needTrace ) { trace("DatabaseMetaData.dataDefinitionCausesTransactionCommit()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    synchronized (myConnection) {
      txnCap = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 46);
    }

    // Of the values other methods test, 1, 2 and 4 all fall to the default here. For example, a
    // driver value of 2 makes supportsDataDefinitionAndDataManipulationTransactions true but this
    // method false.
    switch (txnCap) {
      case 3:
        return (true);
      default:
        return (false);
    }
  }

  /**
   * Reads the same code-46 value and returns true only for 4. Because
   * dataDefinitionCausesTransactionCommit needs 3, the two methods can never both return true.
   */
  public boolean dataDefinitionIgnoredInTransactions()
     throws SQLException
  {
    int txnCap = 0;

    if ( needTrace ) { trace("DatabaseMetaData.dataDefinitionIgnoredInTransactions()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    synchronized (myConnection) {
      txnCap = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 46);
    }
    if ( txnCap == 4 ) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Returns false for each of the three ResultSet type constants without asking the driver. Any
   * other int, such as a concurrency constant passed by mistake, throws JERR_INV_CURSOR_TYPE
   * instead of returning false.
   */
  public boolean deletesAreDetected(int type)
        throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.deletesAreDetected(" + type + ")");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    switch (type) {
      case ResultSet.TYPE_FORWARD_ONLY:
      case ResultSet.TYPE_SCROLL_INSENSITIVE:
      case ResultSet.TYPE_SCROLL_SENSITIVE:
        return false;
      default:
        throw JDBCError("JERR_INV_CURSOR_TYPE", "DatabaseMetaData.deletesAreDetected(" + type + ")", null);
    }
  }

  /**
   * Applies the exact "Y" test to info code 103 under the connection lock, like the first two flag
   * methods.
   */
  public boolean doesMaxRowSizeIncludeBlobs()
         throws SQLException
  {
    String result;
    String Y="Y";

    if ( needTrace ) { trace("DatabaseMetaData.doesMaxRowSizeIncludeBlobs()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    synchronized (myConnection) {
      result = ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 103);
    }
    if ( result.compareTo(Y) != 0 ) { return false; }
    return true;
  }

  /**
   * Checks the scope first. Then, under the connection lock, it checks for a closed connection,
   * allocates a statement and runs the special-columns call with selector 1; getVersionColumns
   * makes the same call with selector 2. On success the statement is handed to the returned result
   * set.
   */
  public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)
            throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getBestRowIdentifier("  + catalog +
                                "," + schema + "," + table + "," + scope + "," + nullable + ")");}

    // The scope must match one of the three DatabaseMetaData bestRow constants; this is checked
    // before any statement is allocated.
    if ( scope != DatabaseMetaData.bestRowSession &&
         scope != DatabaseMetaData.bestRowTemporary &&
         scope != DatabaseMetaData.bestRowTransaction ) {
         JDBCError("JERR_INV_SCOPE_VALUE",
                    "DatabaseMetaData.getBestRowIdentifier(" + scope + ")");
    }
    JdbcOdbcStatement stmt=null;
    // The closed check, statement creation and driver call share one synchronized block. Code
    // elsewhere that locks the connection therefore cannot run between the check and the call.
    synchronized (myConnection) {
      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());

      stmt = new JdbcOdbcStatement(myConnection);

      /* Calling ODBC's SQLSpecialColumns to retrieve the result set.*/
      try {
          ODBCOBJ.jdbcSpecialColumns(stmt.getHSTMT(),
                                     1, catalog, schema,
                                     table, scope, nullable);
      }
      catch(SQLException e) {
           // No result set exists yet to own the statement, so it is closed here before the error
           // propagates.
           stmt.close();
           throw e;
      }
    }
    // The wrapper is built outside the lock from the same ODBCOBJ and the statement that just ran
    // the catalog call.
    return new JdbcOdbcResultSet(ODBCOBJ, stmt, true);
  }

  /**
   * Delegates to getTablesMap with kind 1. That call sets the catalog pattern to "%", leaves the
   * other three patterns empty and installs a one-entry column mapping that selects column 1.
   */
  public ResultSet getCatalogs() throws SQLException {


    if ( needTrace ) { trace("DatabaseMetaData.getCatalogs()");}

    return getTablesMap(1);
  }

  /**
   * Returns info code 41's string unchanged. Unlike the early boolean flags, this lookup does not
   * take the connection lock.
   */
  public String getCatalogSeparator()
              throws SQLException
  {
    String sep;

    if ( needTrace ) { trace("DatabaseMetaData.getCatalogSeparator()");}

      // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    sep = ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 41);
    return (sep);
  }

  /**
   * Returns info code 42's string unchanged, without the connection lock.
   */
  public String getCatalogTerm()
              throws SQLException
  {
    String term;

    if ( needTrace ) { trace("DatabaseMetaData.getCatalogTerm()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    term = ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 42);
    return (term);
  }

  /**
   * Traces its arguments without testing needTrace, checks for a closed connection and then throws
   * JERR_UNSUPPORT_OPERATION, so it never returns a result set.
   */
  public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
                   throws SQLException
  {
    trace("DatabaseMetaData.getColumnPrivileges(" +
                                      catalog + "," +
                                      schema + "," +
                                      table +"," +
                                      columnNamePattern + ")");
    checkClosed(myConnection.isClosed());
    throw JDBCError("JERR_UNSUPPORT_OPERATION", "DatabaseMetaData.getColumnPrivileges()", null );
  }

  /**
   * Runs the driver's column catalog call on a fresh statement and wraps it in
   * JdbcOdbcMetaDataResultSet with kind 2 instead of the plain JdbcOdbcResultSet.
   * getProcedureColumns is the only other user of that class, with kind 1. All four arguments are
   * passed through as given.
   */
  public ResultSet getColumns(String catalog, String schemaPattern,
                            String tableNamePattern, String columnNamePattern)
             throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getColumns(" + catalog +
                                "," + schemaPattern + "," + tableNamePattern+ "," + columnNamePattern +")");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    // The statement is created after the closed check and without the connection lock, in contrast
    // to getBestRowIdentifier.
    JdbcOdbcStatement stmt = new JdbcOdbcStatement(myConnection);

    /* Calling ODBC's SQLColumns to retrieve the result set.*/
    try {
        ODBCOBJ.jdbcColumns(stmt.getHSTMT(),catalog,schemaPattern,
                                  tableNamePattern,columnNamePattern);
    }
    catch(SQLException e) {
         stmt.close();
         throw e;
    }
    return new JdbcOdbcMetaDataResultSet(ODBCOBJ, stmt, true, (short) 2);
  }

  /**
   * Returns the same connection object this metadata was built on, not a new connection.
   */
  public Connection getConnection() throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getConnection()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return (Connection) myConnection;
  }

  /**
   * Passes the six names to the foreign-key call in primary-then-foreign order. getExportedKeys
   * and getImportedKeys reuse the same call with one side replaced by empty strings.
   */
  public ResultSet getCrossReference(String primaryCatalog, String primarySchema, String primaryTable,
                            String foreignCatalog, String foreignSchema, String foreignTable)
             throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getCrossReference(" + primaryCatalog +
                               "," + primarySchema + "," + primaryTable + "," + foreignCatalog +
                               "," + foreignSchema + "," + foreignTable + ")");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    JdbcOdbcStatement stmt = new JdbcOdbcStatement(myConnection);

    /* Calling ODBC's SQLForeignKeys to retrieve the result set.*/
    try {
        ODBCOBJ.jdbcForeignKeys(stmt.getHSTMT(),primaryCatalog,primarySchema,primaryTable,
                                              foreignCatalog,foreignSchema,foreignTable);
    }
    catch(SQLException e) {
         stmt.close();
         throw e;
    }
    return new JdbcOdbcResultSet(ODBCOBJ, stmt, true);
  }

  /**
   * Returns info code 17's string without interpretation.
   */
  public String getDatabaseProductName()
              throws SQLException
  {
    String name;

    if ( needTrace ) { trace("DatabaseMetaData.getDatabaseProductName()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    name = ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 17);
    return (name);
  }

  /**
   * Returns info code 18's string unchanged. getDatabaseMajorVersion and getDatabaseMinorVersion
   * parse fixed character positions of this same string.
   */
  public String getDatabaseProductVersion()
              throws SQLException
  {
    String name;

    if ( needTrace ) { trace("DatabaseMetaData.getDatabaseProductVersion()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    name = ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 18);
    return (name);
  }

  /**
   * Converts the driver's isolation value from code 26 into a Connection constant. It recognises
   * only the single values 1, 2, 4 and 8.
   */
  public int getDefaultTransactionIsolation()
       throws SQLException
  {
    int mode;
    int isolation=0;

    if ( needTrace ) { trace("DatabaseMetaData.getDefaultTransactionIsolation()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    mode = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 26);
    // For example, mode 2 gives TRANSACTION_READ_COMMITTED. A combined value such as 6, or 0,
    // matches no case and leaves isolation at 0, which equals Connection.TRANSACTION_NONE.
    switch (mode) {
        case 1:
          isolation = Connection.TRANSACTION_READ_UNCOMMITTED;
          break;
        case 2:
          isolation = Connection.TRANSACTION_READ_COMMITTED;
          break;
        case 4:
          isolation = Connection.TRANSACTION_REPEATABLE_READ;
          break;
        case 8:
          isolation = Connection.TRANSACTION_SERIALIZABLE;
          break;
    }
    return (isolation);
  }


  /**
   * Returns the fixed driver major version 1 with no closed check, so it still answers on a closed
   * connection. getDriverVersion builds its text from this value.
   */
  public int getDriverMajorVersion()
  {
    if ( needTrace ) { trace("DatabaseMetaData.getDriverMajorVersion()");}

    return 1;
  }


  /**
   * Returns the fixed minor version 0, also without a closed check.
   */
  public int getDriverMinorVersion()
  {
    if ( needTrace ) { trace("DatabaseMetaData.getDriverMinorVersion()");}

    return 0;
  }

  /**
   * Returns a fixed name after the closed check; the driver is not asked.
   */
  public String getDriverName() throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getDriverName()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return new String("dmJdbcOdbc");
  }

  /**
   * Joins the two fixed numbers with a dot, so 1 and 0 give "1.0". Both helper calls also write
   * their own trace lines when tracing is on.
   */
  public String getDriverVersion()
              throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getDriverVersion()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    return (
    String.valueOf(getDriverMajorVersion())
    + "." + String.valueOf(getDriverMinorVersion()));
  }

  /**
   * Treats the given catalog, schema and table as the primary side and passes empty strings for
   * the whole foreign side of the foreign-key call.
   */
  public ResultSet getExportedKeys(String catalog, String schema, String table)
            throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getExportedKeys(" + catalog +
                               "," + schema + "," + table + ")");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    JdbcOdbcStatement stmt = new JdbcOdbcStatement(myConnection);

    /* Calling ODBC's SQLForeignKeys to retrieve the result set.*/
    try {
        ODBCOBJ.jdbcForeignKeys(stmt.getHSTMT(),catalog,schema,table,"","","");
    }
    catch(SQLException e) {
         stmt.close();
         throw e;
    }
    return new JdbcOdbcResultSet(ODBCOBJ, stmt, true);
  }

  /**
   * Returns info code 94's string as the driver gives it.
   */
  public String getExtraNameCharacters()
              throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getExtraNameCharacters()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 94);
  }

  /**
   * Returns info code 29's string as the driver gives it, without the connection lock.
   */
  public String getIdentifierQuoteString()
                throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getIdentifierQuoteString()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    return ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 29);
  }

  /**
   * Mirror of getExportedKeys: empty strings fill the primary side, and the given names fill the
   * foreign side of the same foreign-key call.
   */
  public ResultSet getImportedKeys(String catalog, String schema, String table)
              throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getImportedKeys(" + catalog +
                               "," + schema + "," + table + ")");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    JdbcOdbcStatement stmt = new JdbcOdbcStatement(myConnection);

    /* Calling ODBC's SQLForeignKeys to retrieve the result set.*/
    try {
        ODBCOBJ.jdbcForeignKeys(stmt.getHSTMT(),"","","",catalog,schema,table);
    }
    catch(SQLException e) {
         stmt.close();
         throw e;
    }
    return new JdbcOdbcResultSet(ODBCOBJ, stmt, true);
  }

  /**
   * Passes unique and approximate straight to the statistics call. The trace line leaves out both
   * flags, so calls that differ only in them produce identical trace output.
   */
  public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique,boolean approximate)
              throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getIndexInfo(" + catalog +
                               "," + schema + "," + table + ")");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    JdbcOdbcStatement stmt = new JdbcOdbcStatement(myConnection);

    /* Calling ODBC's SQLStatistics to retrieve the result set.*/
    try {
        ODBCOBJ.jdbcStatistics(stmt.getHSTMT(),catalog,schema,table,unique,approximate);
    }
    catch(SQLException e) {
         stmt.close();
         throw e;
    }
    return new JdbcOdbcResultSet(ODBCOBJ, stmt, true);
  }

  /**
   * The limit getters split by width. Codes 112, 108, 102, 104 and 105 are read with
   * jdbcGetInfoInt, and the others with jdbcGetInfoShort. Each code should stay paired with its
   * getter when these lines are edited.
   */
  public int getMaxBinaryLiteralLength()
             throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getMaxBinaryLiteralLength()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return (ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 112));
  }

  /**
   * Code 34 is read as a short and widened to int on return, so the largest limit this path can
   * report is 32767.
   */
  public int getMaxCatalogNameLength()
             throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getMaxCatalogNameLength()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return (ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 34));
  }

  /**
   * Reads code 108 with the int getter, so values above the short range come through intact.
   */
  public int getMaxCharLiteralLength()
             throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getMaxCharLiteralLength()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return (ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 108));
  }

  /**
   * Reads code 30 as a short, which is widened to int like the other name-length limits.
   */
  public int getMaxColumnNameLength()
             throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getMaxColumnNameLength()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return (ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 30));
  }

  /**
   * Reads code 97 as a short and returns it unmodified.
   */
  public int getMaxColumnsInGroupBy()
             throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getMaxColumnsInGroupBy()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return (ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 97));
  }

  /**
   * Reads code 98 as a short and returns it unmodified.
   */
  public int getMaxColumnsInIndex()
             throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getMaxColumnsInIndex()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return (ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 98));
  }

  /**
   * Reads code 99 as a short and returns it unmodified.
   */
  public int getMaxColumnsInOrderBy()
             throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getMaxColumnsInOrderBy()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return (ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 99));
  }

  /**
   * Reads code 100 as a short and returns it unmodified.
   */
  public int getMaxColumnsInSelect()
             throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getMaxColumnsInSelect()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return (ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 100));
  }

  /**
   * Reads code 101 as a short and returns it unmodified.
   */
  public int getMaxColumnsInTable()
             throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getMaxColumnsInTable()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return (ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 101));
  }

  /**
   * Reads code 0 as a short. The driver's value, including 0, reaches the caller without
   * adjustment.
   */
  public int getMaxConnections()
             throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getMaxConnections()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return (ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 0));
  }

  /**
   * Reads code 31 as a short and returns it unmodified.
   */
  public int getMaxCursorNameLength()
             throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getMaxCursorNameLength()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return (ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 31));
  }


  /**
   * Reads code 102 with the int getter, one of the wider limits.
   */
  public int getMaxIndexLength()
             throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getMaxIndexLength()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return (ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 102));
  }

  /**
   * Reads code 33 as a short and returns it unmodified.
   */
  public int getMaxProcedureNameLength()
             throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getMaxProcedureNameLength()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return (ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 33));
  }

  /**
   * Reads code 104 with the int getter and returns it unmodified.
   */
  public int getMaxRowSize()
             throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getMaxRowSize()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return (ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 104));
  }

  /**
   * Reads code 32 as a short and returns it unmodified.
   */
  public int getMaxSchemaNameLength()
             throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getMaxSchemaNameLength()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return (ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 32));
  }

  /**
   * Reads code 105 with the int getter and returns it unmodified.
   */
  public int getMaxStatementLength()
             throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getMaxStatementLength()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return (ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 105));
  }

  /**
   * Reads code 1 as a short and returns it unmodified.
   */
  public int getMaxStatements()
             throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getMaxStatements()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return (ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 1));
  }

  /**
   * Reads code 35 as a short and returns it unmodified.
   */
  public int getMaxTableNameLength()
             throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getMaxTableNameLength()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return (ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 35));
  }

  /**
   * Reads code 106 as a short and returns it unmodified.
   */
  public int getMaxTablesInSelect()
             throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getMaxTablesInSelect()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return (ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 106));
  }

  /**
   * Reads code 107 as a short and returns it unmodified.
   */
  public int getMaxUserNameLength()
             throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getMaxUserNameLength()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return (ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 107));
  }

  /**
   * Builds a comma-separated list of numeric function names from the code-49 bitmask. The bits are
   * tested in name order, not bit order, so the list comes out alphabetical. For example, 0x40001
   * gives "ABS,DEGREES".
   */
  public String getNumericFunctions() throws SQLException
  {
    String functions = "";
    int info_value = 0;

    if ( needTrace ) { trace("DatabaseMetaData.getNumericFunctions()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    info_value = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 49);
    if ((info_value & 0x1) != 0) {
      functions = functions + "ABS,";
    }
    if ((info_value & 0x2) != 0) {
      functions = functions + "ACOS,";
    }
    if ((info_value & 0x4) != 0) {
      functions = functions + "ASIN,";
    }
    if ((info_value & 0x8) != 0) {
      functions = functions + "ATAN,";
    }
    if ((info_value & 0x10) != 0) {
      functions = functions + "ATAN2,";
    }
    if ((info_value & 0x20) != 0) {
      functions = functions + "CEILING,";
    }
    if ((info_value & 0x40) != 0) {
      functions = functions + "COS,";
    }
    if ((info_value & 0x80) != 0) {
      functions = functions + "COT,";
    }
    // DEGREES is bit 0x40000 but is tested between COT and EXP to keep the names sorted. A new
    // name should be inserted at its alphabetical position, not at its bit position.
    if ((info_value & 0x40000) != 0) {
      functions = functions + "DEGREES,";
    }
    if ((info_value & 0x100) != 0) {
      functions = functions + "EXP,";
    }
    if ((info_value & 0x200) != 0) {
      functions = functions + "FLOOR,";
    }
    if ((info_value & 0x400) != 0) {
      functions = functions + "LOG,";
    }
    if ((info_value & 0x80000) != 0) {
      functions = functions + "LOG10,";
    }
    if ((info_value & 0x800) != 0) {
      functions = functions + "MOD,";
    }
    if ((info_value & 0x10000) != 0) {
      functions = functions + "PI,";
    }
    if ((info_value & 0x100000) != 0) {
      functions = functions + "POWER,";
    }
    if ((info_value & 0x200000) != 0) {
      functions = functions + "RADIANS,";
    }
    if ((info_value & 0x20000) != 0) {
      functions = functions + "RAND,";
    }
    if ((info_value & 0x400000) != 0) {
      functions = functions + "ROUND,";
    }
    if ((info_value & 0x1000) != 0) {
      functions = functions + "SIGN,";
    }
    if ((info_value & 0x2000) != 0) {
      functions = functions + "SIN,";
    }
    if ((info_value & 0x4000) != 0) {
      functions = functions + "SQRT,";
    }
    if ((info_value & 0x8000) != 0) {
      functions = functions + "TAN,";
    }
    if ((info_value & 0x800000) != 0) {
      functions = functions + "TRUNCATE,";
    }
    // Removes the comma left by the last match. When info_value is 0 nothing is appended and this
    // branch is skipped; otherwise substring(0, -1) would throw StringIndexOutOfBoundsException.
    if ( functions.length() > 0 ) {
      functions = functions.substring(0, functions.length() - 1);
    }
    return (functions);
  }

  /**
   * Runs the primary-key call for one table. A failure closes the statement before rethrowing, as
   * in the other catalog methods.
   */
  public ResultSet getPrimaryKeys(String catalog, String schema, String table)
               throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getPrimaryKeys(" + catalog +
                               "," + schema + "," + table + ")");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    JdbcOdbcStatement stmt = new JdbcOdbcStatement(myConnection);

    /* Calling ODBC's SQLPrimaryKeys to retrieve the result set.*/
    try {
        ODBCOBJ.jdbcPrimaryKeys(stmt.getHSTMT(),catalog,schema,table);
    }
    catch(SQLException e) {
       stmt.close();
       throw e;
    }
    return new JdbcOdbcResultSet(ODBCOBJ, stmt, true);
  }

  /**
   * The trace line leaves out the catalog even though the catalog is passed to the driver. The
   * result uses JdbcOdbcMetaDataResultSet with kind 1.
   */
  public ResultSet getProcedureColumns(String catalog, String schemaPattern,
                         String procedureNamePattern, String columnNamePattern)
               throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getProcedureColumns(" + schemaPattern +
                               "," + procedureNamePattern + "," + columnNamePattern + ")");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    JdbcOdbcStatement stmt = new JdbcOdbcStatement(myConnection);

    /* Calling ODBC's SQLProcedureColumns to retrieve the result set.*/
    try {
        ODBCOBJ.jdbcProcedureColumns(stmt.getHSTMT(),catalog,schemaPattern,
                                        procedureNamePattern,columnNamePattern);
    }
    catch(SQLException e) {
        stmt.close();
        throw e;
    }
    return new JdbcOdbcMetaDataResultSet(ODBCOBJ, stmt, true, (short) 1);
  }

  /**
   * Runs the procedures catalog call with the three patterns as given and wraps the result in a
   * plain JdbcOdbcResultSet.
   */
  public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern)
               throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getProcedures(" + catalog + "," +
                               schemaPattern + "," + procedureNamePattern + ")");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    JdbcOdbcStatement stmt = new JdbcOdbcStatement(myConnection);

    /* Calling ODBC's SQLProcedures to retrieve the result set.*/
    try {
        ODBCOBJ.jdbcProcedures(stmt.getHSTMT(),catalog,schemaPattern,procedureNamePattern);
    }
    catch(SQLException e) {
         stmt.close();
         throw e;
    }
    return new JdbcOdbcResultSet(ODBCOBJ, stmt, true);
  }

  /**
   * Returns info code 40's string unchanged.
   */
  public String getProcedureTerm() throws SQLException {
    String str;

    if ( needTrace ) { trace("DatabaseMetaData.getProcedureTerm()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    str =  ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 40);
    return (str);
  }



  /**
   * Calls the two-argument form with catalog "" and pattern "%". There the empty catalog adds no
   * catalog filter and "%" becomes where TABLE_OWNER like '%'.
   */
  public ResultSet getSchemas()
              throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getSchemas()");}

    return getSchemas("", "%");
  }

  // Doubles single quotes so the value can sit inside an SQL string literal.
  private static String quoteLiteral(String value)
  {
    // A null value stays null, and string concatenation then writes the text null inside the
    // quotes.
    return (value == null) ? null : value.replace("'", "''");
  }

  /**
   * Runs its own SELECT over SYSTEM.SYSTABLE instead of a driver catalog call. It returns each
   * distinct TABLE_OWNER as TABLE_SCHEM and the connection's current catalog as a constant
   * TABLE_CATALOG column. Both filters become LIKE conditions written into the SQL text.
   */
  public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getSchemas(String catalog, String schemaPattern)");}

    JdbcOdbcStatement stmt = new JdbcOdbcStatement(myConnection);
    // When connection option 28 equals 1, both filters are upper-cased before use, so "app%"
    // becomes "APP%". The current catalog itself is left as it is.
    int lcase = myConnection.getOptionInt(28);
    String currentCatalog = myConnection.getCatalog();

    // The current catalog goes in as a quoted literal with single quotes doubled, so a catalog
    // named db'x appears as 'db''x'.
    String sqlStr = "select distinct " +
                    "TABLE_OWNER" + " as TABLE_SCHEM, '"+ quoteLiteral(currentCatalog) + "'" + " as TABLE_CATALOG "+
                    "from "+ "SYSTEM.SYSTABLE";

    if ( lcase==1 ) {
      if ( catalog!=null )
        catalog=catalog.toUpperCase();
      if ( schemaPattern!=null )
        schemaPattern=schemaPattern.toUpperCase();
    }

    // The catalog filter compares the constant catalog literal with the pattern, so it keeps all
    // rows or none; the schema condition is then joined with and. For example, current catalog
    // DBX, catalog "DB%" and schema "S%" give where 'DBX' like 'DB%' and TABLE_OWNER like 'S%'.
    if ( catalog!=null && catalog.length()!=0 ) {
      sqlStr = sqlStr + " where '" + quoteLiteral(currentCatalog) + "' like '" + quoteLiteral(catalog) +"'";
      if ( schemaPattern!=null && schemaPattern.length()!=0 )
        sqlStr = sqlStr + " and TABLE_OWNER like '" + quoteLiteral(schemaPattern) + "'";
    }
    else if ( schemaPattern!=null && schemaPattern.length()!=0 )
      sqlStr = sqlStr + " where TABLE_OWNER like '" + quoteLiteral(schemaPattern) + "'";

    // The order by clause is appended after any where clause, so rows come back sorted by owner
    // name.
    sqlStr = sqlStr + " order by TABLE_OWNER";
    // If the query throws, the statement is closed before rethrowing, the same cleanup the
    // catalog-call methods perform.
    try {
      return stmt.executeQuery(sqlStr);
    }
    catch(SQLException e) {
      stmt.close();
      throw e;
    }

  }

  /**
   * Returns info code 39's string unchanged.
   */
  public String getSchemaTerm()
              throws SQLException
  {
    String term;

    if ( needTrace ) { trace("DatabaseMetaData.getSchemaTerm()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    term = ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 39);
    return (term);
  }

  /**
   * Returns info code 14's string unchanged. This is the escape text callers can use inside the
   * LIKE patterns this class passes on.
   */
  public String getSearchStringEscape()
              throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getSearchStringEscape()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 14);
  }

  /**
   * Returns info code 89's string unchanged.
   */
  public String getSQLKeywords() throws SQLException {
    if ( needTrace ) { trace("DatabaseMetaData.getSQLKeywords()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 89);
  }

  /**
   * Turns the code-50 bitmask into alphabetically ordered string function names. For example,
   * 0x2001 gives "ASCII,CONCAT". CHARACTER_LENGTH is tested before CHAR_LENGTH because 'A' sorts
   * before '_'.
   */
  public String getStringFunctions() throws SQLException {
    String functions = "";
    int info_value = 0;

    if ( needTrace ) { trace("DatabaseMetaData.getStringFunctions()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    info_value = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 50);
    if ((info_value & 0x2000) != 0) {
      functions = functions + "ASCII,";
    }
    if ((info_value & 0x80000) != 0) {
      functions = functions + "BIT_LENGTH,";
    }
    if ((info_value & 0x4000) != 0) {
      functions = functions + "CHAR,";
    }
    if ((info_value & 0x200000) != 0) {
      functions = functions + "CHARACTER_LENGTH,";
    }
    if ((info_value & 0x100000) != 0) {
      functions = functions + "CHAR_LENGTH,";
    }
    if ((info_value & 0x1) != 0) {
      functions = functions + "CONCAT,";
    }
    if ((info_value & 0x8000) != 0) {
      functions = functions + "DIFFERENCE,";
    }
    if ((info_value & 0x2) != 0) {
      functions = functions + "INSERT,";
    }
    if ((info_value & 0x40) != 0) {
      functions = functions + "LCASE,";
    }
    if ((info_value & 0x4) != 0) {
      functions = functions + "LEFT,";
    }
    if ((info_value & 0x10) != 0) {
      functions = functions + "LENGTH,";
    }
    if ((info_value & 0x20) != 0) {
      functions = functions + "LOCATE,";
    }
    // LOCATE_2 is bit 0x10000 and directly follows LOCATE (bit 0x20) in the name order.
    if ((info_value & 0x10000) != 0) {
      functions = functions + "LOCATE_2,";
    }
    if ((info_value & 0x8) != 0) {
      functions = functions + "LTRIM,";
    }
    if ((info_value & 0x400000) != 0) {
      functions = functions + "OCTET_LENGTH,";
    }
    if ((info_value & 0x800000) != 0) {
      functions = functions + "POSITION,";
    }
    if ((info_value & 0x80) != 0) {
      functions = functions + "REPEAT,";
    }
    if ((info_value & 0x100) != 0) {
      functions = functions + "REPLACE,";
    }
    if ((info_value & 0x200) != 0) {
      functions = functions + "RIGHT,";
    }
    if ((info_value & 0x400) != 0) {
      functions = functions + "RTRIM,";
    }
    if ((info_value & 0x20000) != 0) {
      functions = functions + "SOUNDEX,";
    }
    if ((info_value & 0x40000) != 0) {
      functions = functions + "SPACE,";
    }

    if ((info_value & 0x800) != 0) {
      functions = functions + "SUBSTRING,";
    }
    if ((info_value & 0x1000) != 0) {
      functions = functions + "UCASE,";
    }
    // Trims the final comma. With no matching bits the length test skips the substring call.
    if ( functions.length() > 0 ) {
      functions = functions.substring(0, functions.length() - 1);
    }
    return (functions);
  }

  /**
   * Maps the code-51 bitmask onto three names in alphabetical order. For example, 7 gives
   * "DBNAME,IFNULL,USERNAME" and 0x1 gives "USERNAME".
   */
  public String getSystemFunctions() throws SQLException {
    String functions = "";
    int info_value = 0;

    if ( needTrace ) { trace("DatabaseMetaData.getSystemFunctions()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    info_value = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 51);
    if ((info_value & 0x2) != 0) {
      functions = functions + "DBNAME,";
    }
    if ((info_value & 0x4) != 0) {
      functions = functions + "IFNULL,";
    }
    if ((info_value & 0x1) != 0) {
      functions = functions + "USERNAME,";
    }
    if ( functions.length() > 0 ) {
      functions = functions.substring(0, functions.length() - 1);
    }
    return (functions);
  }

  /**
   * Checks for a closed connection and then throws JERR_UNSUPPORT_OPERATION, so this method never
   * returns normally.
   */
  public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)
               throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getTablePrivileges()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    throw JDBCError("JERR_UNSUPPORT_OPERATION", "DatabaseMetaData.getTablePrivileges()", null);
  }

  /**
   * Sets all four pattern arguments to empty strings, leaving the switch in the five-argument form
   * to decide which one becomes "%".
   */
  private ResultSet getTablesMap(int type)
               throws SQLException
  {
     return getTablesMap(type, "", "", "", "");
  }



  /**
   * Shared helper for getCatalogs and getTableTypes. Depending on the kind, it widens one argument
   * to "%", runs the tables catalog call and installs a one-entry column mapping on the statement.
   * Kind 1 maps column 1, kind 2 maps column 4 and kind 3 maps column 2; any other kind leaves the
   * mapping null and the arguments untouched.
   */
  private ResultSet getTablesMap(int type,String catalog, String schemaPattern, String tableNamePattern, String table_pattern)
               throws SQLException
  {
    int mapping[] = null;
    JdbcOdbcStatement stmt;

    if ( needTrace ) { trace("DatabaseMetaData.getTableMap(" + type + ")");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    switch (type) {
         case 1:   /* Get catalogs */
           mapping = new int[1];
           mapping[0] = 1;
           // The catalog argument is overwritten with "%", so kind 1 ignores any catalog a caller
           // passed in.
           catalog="%";
           break;
         case 2:   /* Get table types */
           mapping = new int[1];
           mapping[0] = 4;
           table_pattern="%";
           break;
         case 3:   /* Get schemas */
           mapping = new int[1];
           mapping[0] = 2;

           // For schemas, a null or empty pattern is widened to "%", while a non-empty caller
           // pattern is kept.
           if (schemaPattern==null || schemaPattern.length()==0 )
              schemaPattern = "%";
           break;
         default:
           break;
    }

    stmt = new JdbcOdbcStatement(myConnection);

    /* Calling ODBC's SQLTables to retrieve the result set.*/
    try {
        ODBCOBJ.jdbcTables(stmt.getHSTMT(), catalog,schemaPattern,
                             tableNamePattern, table_pattern);
    }
    catch(SQLException e) {
         stmt.close();
         throw e;
    }

    JdbcOdbcResultSet rs = new JdbcOdbcResultSet(ODBCOBJ, stmt, true);
    // needRemap is computed from the statement's mapping length, so it must come after
    // setColumnMapping. Swapping these two lines would read the length before the mapping exists.
    stmt.setColumnMapping(mapping);
    rs.needRemap = (stmt.colMapLength() > 0);
    return rs;
  }


  /**
   * Joins the types array into one comma-separated string for the driver. For example,
   * {"TABLE","VIEW"} becomes "TABLE,VIEW", and a null array becomes "%". Elements are appended as
   * given, so a null element becomes the text null.
   */
  public ResultSet getTables(String catalog, String schemaPattern,
                          String tableNamePattern, String[] types)
            throws SQLException
  {
    String table_type = "";
    JdbcOdbcStatement stmt;

    if ( needTrace ) { trace("DatabaseMetaData.getTables(" +  catalog + "," + schemaPattern +
                                    "," + tableNamePattern+ "," + types + ")");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    if (types != null) {
      table_type = "";
      for (short table_type_index = 0; table_type_index < types.length; table_type_index++) {
        String type = types[table_type_index];
        // A comma is written before each element except the first, so unlike the function lists
        // there is no trailing comma to trim.
        if ( table_type_index > 0 ) {
           table_type = table_type + ",";
        }
        table_type = table_type + type;
      }
    } else {
      table_type = "%";
    }
    stmt = new JdbcOdbcStatement(myConnection);

    /* Calling ODBC's SQLTables to retrieve the result set.*/
    try {
        ODBCOBJ.jdbcTables(stmt.getHSTMT(),catalog,schemaPattern,
                             tableNamePattern,table_type);
    }
    catch(SQLException e) {
         stmt.close();
         throw e;
    }
    return new JdbcOdbcResultSet(ODBCOBJ, stmt, true);
  }

  /**
   * Delegates to getTablesMap with kind 2. The table-type pattern becomes "%", the other patterns
   * stay empty and column 4 is mapped.
   */
  public ResultSet getTableTypes()
              throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getTableTypes()");}

    return getTablesMap(2);
  }

  /**
   * Turns the code-52 bitmask into alphabetically ordered date and time function names. For
   * example, 0x3 gives "CURDATE,NOW" because CURDATE is tested before NOW.
   */
  public String getTimeDateFunctions() throws SQLException {
    String functions = "";
    int info_value = 0;

    if ( needTrace ) { trace("DatabaseMetaData.getTimeDateFunctions()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    info_value = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 52);
    if ((info_value & 0x2) != 0) {
      functions = functions + "CURDATE,";
    }
    if ((info_value & 0x20000) != 0) {
      functions = functions + "CURRENT_DATE,";
    }
    if ((info_value & 0x40000) != 0) {
      functions = functions + "CURRENT_TIME,";
    }
    if ((info_value & 0x80000) != 0) {
      functions = functions + "CURRENT_TIMESTAMP,";
    }
    if ((info_value & 0x200) != 0) {
      functions = functions + "CURTIME,";
    }
    if ((info_value & 0x8000) != 0) {
      functions = functions + "DAYNAME,";
    }
    if ((info_value & 0x4) != 0) {
      functions = functions + "DAYOFMONTH,";
    }
    if ((info_value & 0x8) != 0) {
      functions = functions + "DAYOFWEEK,";
    }
    if ((info_value & 0x10) != 0) {
      functions = functions + "DAYOFYEAR,";
    }
    if ((info_value & 0x100000) != 0) {
      functions = functions + "EXTRACT,";
    }
    if ((info_value & 0x400) != 0) {
      functions = functions + "HOUR,";
    }
    if ((info_value & 0x800) != 0) {
      functions = functions + "MINUTE,";
    }
    if ((info_value & 0x20) != 0) {
      functions = functions + "MONTH,";
    }
    if ((info_value & 0x10000) != 0) {
      functions = functions + "MONTHNAME,";
    }
    if ((info_value & 0x1) != 0) {
      functions = functions + "NOW,";
    }
    if ((info_value & 0x40) != 0) {
      functions = functions + "QUARTER,";
    }
    if ((info_value & 0x1000) != 0) {
      functions = functions + "SECOND,";
    }
    if ((info_value & 0x2000) != 0) {
      functions = functions + "TIMESTAMPADD,";
    }
    if ((info_value & 0x4000) != 0) {
      functions = functions + "TIMESTAMPDIFF,";
    }
    if ((info_value & 0x80) != 0) {
      functions = functions + "WEEK,";
    }
    if ((info_value & 0x100) != 0) {
      functions = functions + "YEAR,";
    }
    // Trims the trailing comma only when at least one name was added.
    if ( functions.length() > 0 ) {
      functions = functions.substring(0, functions.length() - 1);
    }
    return (functions);
  }

  /**
   * Runs the type-information call with argument 0 on a fresh statement and closes the statement
   * if the call throws.
   */
  public ResultSet getTypeInfo()
              throws SQLException
  {
    JdbcOdbcStatement stmt;

    if ( needTrace ) { trace("DatabaseMetaData.getTypeInfo()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    stmt = new JdbcOdbcStatement(myConnection);

    /* Calling ODBC's SQLGetTypeInfo to retrieve the result set.*/
    try {
        ODBCOBJ.jdbcGetTypeInfo(stmt.getHSTMT(), 0);
    }
    catch(SQLException e) {
         stmt.close();
         throw e;
    }
    return new JdbcOdbcResultSet(ODBCOBJ, stmt, true);

  }

  public ResultSet getUDTs(String catalog, String schemaPattern,
                     String typeNamePattern, int[] types)
               throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getUDTs()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return (ResultSet) null;
  }

  /**
   * Returns the URL stored on the connection; the driver is not queried.
   */
  public String getURL()
                throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.getURL()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return myConnection.getURL();
  }

  /**
   * Returns info code 47's string unchanged.
   */
  public String getUserName() throws SQLException
  {
    String name;

    if ( needTrace ) { trace("DatabaseMetaData.getUserName()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    name = ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 47);
    return (name);
  }

  /**
   * Makes the same special-columns call as getBestRowIdentifier, but with selector 2, scope 0 and
   * nullable false fixed, and without the connection lock.
   */
  public ResultSet getVersionColumns(String catalog, String schema, String table)
            throws SQLException
  {
    JdbcOdbcStatement stmt;

    if ( needTrace ) { trace("DatabaseMetaData.getVersionColumns("+ catalog+","+schema+
                                          ","+table+ ")");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    stmt = new JdbcOdbcStatement(myConnection);

    /* Calling ODBC's SQLSpecialColumns to retrieve the result set.*/
    try {
        ODBCOBJ.jdbcSpecialColumns(stmt.getHSTMT(),2,catalog,schema,
                                     table,0,false);

    }
    catch(SQLException e) {
         stmt.close();
         throw e;
    }
    return new JdbcOdbcResultSet(ODBCOBJ, stmt, true);

  }


  /**
   * Returns false for the three ResultSet type constants, the same as deletesAreDetected, and
   * throws JERR_INV_CURSOR_TYPE for any other int.
   */
  public boolean insertsAreDetected(int type)
        throws SQLException
  {

    if ( needTrace ) { trace("DatabaseMetaData.insertsAreDetected(" + type + ")");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    switch (type) {
      case ResultSet.TYPE_FORWARD_ONLY:
      case ResultSet.TYPE_SCROLL_INSENSITIVE:
      case ResultSet.TYPE_SCROLL_SENSITIVE:
        return false;
      default:
        throw JDBCError("JERR_INV_CURSOR_TYPE", "DatabaseMetaData.insertsAreDetected(" + type + ")", null);
    }
  }

  /**
   * Returns true only when the short value for code 114 equals 1; any other value gives false.
   */
  public boolean isCatalogAtStart()
             throws SQLException
  {
    int res;
    int INT_TRUE=1;

    if ( needTrace ) { trace("DatabaseMetaData.isCatalogAtStart()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 114);
    if ( res == INT_TRUE ) { return true; }
    return false;
  }

  /**
   * Applies the exact "Y" test to code 25. Unlike allTablesAreSelectable, the lookup runs without
   * the connection lock.
   */
  public boolean isReadOnly()
             throws SQLException
  {
    String str;
    String Y="Y";

    if ( needTrace ) { trace("DatabaseMetaData.isReadOnly()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    str = ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 25);
    if ( str.compareTo(Y) != 0 ) { return false;  }
    return true;
  }

  /**
   * Returns true only when the short value for code 22 is 0; any non-zero value gives false.
   */
  public boolean nullPlusNonNullIsNull()
             throws SQLException
  {
    int res;
    if ( needTrace ) { trace("DatabaseMetaData.nullPlusNonNullIsNull()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res =  ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 22);
    if ( res ==  0 ) return true;
    return false;
  }

  /**
   * Code 85 is read by four methods. This one returns true for 4, nullsAreSortedAtStart for 2,
   * nullsAreSortedHigh for 0, and nullsAreSortedLow tests bit 1. For example, a value of 2 makes
   * only nullsAreSortedAtStart true.
   */
  public boolean nullsAreSortedAtEnd()
             throws SQLException
  {
    int res;

    if ( needTrace ) { trace("DatabaseMetaData.nullsAreSortedAtEnd()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 85);
    if ( res == 4 ) return true;
    return false;
  }

  /**
   * Returns true only when the code-85 value is exactly 2.
   */
  public boolean nullsAreSortedAtStart()
             throws SQLException
  {
      int res;

      if ( needTrace ) { trace("DatabaseMetaData.nullsAreSortedAtStart()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      res = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 85);
      if ( res ==  2 ) return true;
      return false;
  }

  /**
   * Returns true only when the code-85 value is 0.
   */
  public boolean nullsAreSortedHigh()
             throws SQLException
  {
    int res;

    if ( needTrace ) { trace("DatabaseMetaData.nullsAreSortedHigh()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 85);
    if ( res == 0 ) { return true;  }
    return false;
  }

  public boolean nullsAreSortedLow()
             throws SQLException
  {
    int res;

    if ( needTrace ) { trace("DatabaseMetaData.nullsAreSortedLow()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(),85);
    // Unlike the three sibling methods, this uses a bit test rather than equality. A value of 1
    // gives true, while 0, 2 and 4 give false.
    if ( (res & 1) != 0  ) return true;
    return false;
  }

  /**
   * Returns false for each valid cursor type without consulting the driver. An unknown type throws
   * JERR_INV_CURSOR_TYPE.
   */
  public boolean othersDeletesAreVisible(int type)
      throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.othersDeletesAreVisible(" + type + ")");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    switch (type)
    {

      case ResultSet.TYPE_FORWARD_ONLY:
      case ResultSet.TYPE_SCROLL_INSENSITIVE:
      case ResultSet.TYPE_SCROLL_SENSITIVE:
        return false;
      default:
        throw JDBCError("JERR_INV_CURSOR_TYPE",
                        "DatabaseMetaData.othersDeletesAreVisible(" + type + ")", null);
    }
  }

  /**
   * Uses the same validation as othersDeletesAreVisible and also returns false for the three valid
   * types.
   */
  public boolean othersInsertsAreVisible(int type)
      throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.othersInsertsAreVisible(" + type + ")");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    switch (type)
    {
      case ResultSet.TYPE_FORWARD_ONLY:
      case ResultSet.TYPE_SCROLL_INSENSITIVE:
      case ResultSet.TYPE_SCROLL_SENSITIVE:
        return false;
      default:
        throw JDBCError("JERR_INV_CURSOR_TYPE",
                        "DatabaseMetaData.othersInsertsAreVisible(" + type + ")", null);
    }
  }

  /**
   * Uses the same validation and returns false for the three valid types.
   */
  public boolean othersUpdatesAreVisible(int type)
      throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.othersUpdatesAreVisible(" + type + ")");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    switch (type)
    {
      case ResultSet.TYPE_FORWARD_ONLY:
      case ResultSet.TYPE_SCROLL_INSENSITIVE:
      case ResultSet.TYPE_SCROLL_SENSITIVE:
        return false;
      default:
        throw JDBCError("JERR_INV_CURSOR_TYPE",
                        "DatabaseMetaData.othersUpdatesAreVisible(" + type + ")", null);
    }
  }

  /**
   * The own* methods invert the others* answers: each valid type gives true, and unknown types
   * still throw.
   */
  public boolean ownDeletesAreVisible(int type)
      throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.ownDeletesAreVisible(" + type + ")");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    switch (type)
    {
      case ResultSet.TYPE_FORWARD_ONLY:
      case ResultSet.TYPE_SCROLL_INSENSITIVE:
      case ResultSet.TYPE_SCROLL_SENSITIVE:
        return true;
      default:
        throw JDBCError("JERR_INV_CURSOR_TYPE",
                        "DatabaseMetaData.ownDeletesAreVisible(" + type + ")", null);
    }
  }

  /**
   * Returns true for the three valid types and throws JERR_INV_CURSOR_TYPE for any other int.
   */
  public boolean ownInsertsAreVisible(int type)
      throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.ownInsertsAreVisible(" + type + ")");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    switch (type)
    {
      case ResultSet.TYPE_FORWARD_ONLY:
      case ResultSet.TYPE_SCROLL_INSENSITIVE:
      case ResultSet.TYPE_SCROLL_SENSITIVE:
        return true;
      default:
        throw JDBCError("JERR_INV_CURSOR_TYPE",
                        "DatabaseMetaData.ownInsertsAreVisible(" + type + ")", null);
    }
  }

  /**
   * Returns true for the three valid types and throws JERR_INV_CURSOR_TYPE for any other int.
   */
  public boolean ownUpdatesAreVisible(int type)
      throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.ownUpdatesAreVisible(" + type + ")");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    switch (type)
    {
      case ResultSet.TYPE_FORWARD_ONLY:
      case ResultSet.TYPE_SCROLL_INSENSITIVE:
      case ResultSet.TYPE_SCROLL_SENSITIVE:
        return true;
      default:
        throw JDBCError("JERR_INV_CURSOR_TYPE",
                        "DatabaseMetaData.ownUpdatesAreVisible(" + type + ")", null);
    }
  }

  /**
   * Answers from the inherited gbDbCase value instead of the driver. Across the identifier-case
   * methods, 1 is upper, 2 is lower, 3 is supportsMixedCaseIdentifiers and 4 is
   * storesMixedCaseIdentifiers. The quoted variants use the same numbers on code 93.
   */
  public boolean storesLowerCaseIdentifiers()
          throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.storesLowerCaseIdentifiers()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    if ( gbDbCase == 2 ) { return true; }
    return false;
  }

  /**
   * Reads code 93 as a short and returns true only for 2, matching the number
   * storesLowerCaseIdentifiers checks in gbDbCase.
   */
  public boolean storesLowerCaseQuotedIdentifiers()
          throws SQLException
  {
    int res;

    if ( needTrace ) { trace("DatabaseMetaData.storesLowerCaseQuotedIdentifiers()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 93);
    if ( res == 2) { return true; }
    return false;
  }

  /**
   * Returns true only when gbDbCase is 4, a different value from the 3 that
   * supportsMixedCaseIdentifiers needs, so the two cannot both be true.
   */
  public boolean storesMixedCaseIdentifiers()
          throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.storesMixedCaseIdentifiers()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    if ( gbDbCase == 4 ) { return true; }
   return false;

  }

  /**
   * Returns true only when code 93 is 4, which excludes supportsMixedCaseQuotedIdentifiers since
   * that method needs 3.
   */
  public boolean storesMixedCaseQuotedIdentifiers()
          throws SQLException
  {
    int res;

    if ( needTrace ) { trace("DatabaseMetaData.storesMixedCaseQuotedIdentifiers()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res =  ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(),93);
    if ( res == 4) { return true; }
    return false;

  }

  /**
   * Returns true only when gbDbCase is 1.
   */
  public boolean storesUpperCaseIdentifiers()
          throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.storesUpperCaseIdentifiers()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    if ( gbDbCase == 1 ) { return true; }
    return false;

  }

  /**
   * Returns true only when code 93 is 1.
   */
  public boolean storesUpperCaseQuotedIdentifiers()
          throws SQLException
  {
    int res;

    if ( needTrace ) { trace("DatabaseMetaData.storesUpperCaseQuotedIdentifiers()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 93);
    if ( res == 1 ) { return true; }
    return false;

  }

  /**
   * Code 86 is a bitmask: bit 1 means add column and bit 2 means drop column. For example, 3 makes
   * both methods true.
   */
  public boolean supportsAlterTableWithAddColumn()
             throws SQLException
  {
    int res;
    if ( needTrace ) { trace("DatabaseMetaData.supportsAlterTableWithAddColumn()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 86);
    if ( (res & 1) != 0  ) { return true; }
    return false;
  }

  /**
   * Tests bit 2 of the same code-86 mask.
   */
  public boolean supportsAlterTableWithDropColumn()
              throws SQLException
  {
    int res;
    if ( needTrace ) { trace("DatabaseMetaData.supportsAlterTableWithDropColumn()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 86);
    if ( (res & 2) != 0 ) { return true; }
    return false;
  }

  /**
   * Code 118 is shared by three methods. Entry level accepts exactly 1, 2, 4 or 8, intermediate
   * accepts 4 or 8, and full accepts 8. For example, 4 gives entry and intermediate but not full,
   * and a combined value such as 3 gives false everywhere.
   */
  public boolean supportsANSI92EntryLevelSQL()
              throws SQLException
  {
    int res;

    if ( needTrace ) { trace("DatabaseMetaData.supportsANSI92EntryLevelSQL()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 118);
    switch (res) {
      case 1:
      case 2:
      case 4:
      case 8:
        return true;
      default:
        return false;
    }
  }

  /**
   * Returns true only for the single value 8 on code 118.
   */
  public boolean supportsANSI92FullSQL()
           throws SQLException
  {
    int res;
    if ( needTrace ) { trace("DatabaseMetaData.supportsANSI92FullSQL()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 118);
    if ( res == 8 ) { return true; }
    return false;
  }

  /**
   * Returns true for 4 or 8 on code 118 and false for any other value.
   */
  public boolean supportsANSI92IntermediateSQL()
          throws SQLException
  {
    int res;
    if ( needTrace ) { trace("DatabaseMetaData.supportsANSI92IntermediateSQL()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 118);
    switch (res) {
      case 4:
      case 8:
        return true;
      default:
        return false;
    }
  }


  /**
   * Returns a fixed false after the closed check; the driver is not asked.
   */
  public boolean supportsBatchUpdates()
          throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.supportsBatchUpdates()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return false;
  }

  /**
   * Code 92 is a bitmask of where catalog names may appear. Bit 1 is data manipulation, 2 is
   * procedure calls, 4 is table definitions, 8 is index definitions and 0x10 is privilege
   * definitions. For example, 0x5 makes only the data manipulation and table definition methods
   * true.
   */
  public boolean supportsCatalogsInDataManipulation()
              throws SQLException
  {
    int res;
    if ( needTrace ) { trace("DatabaseMetaData.supportsCatalogsInDataManipulation()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 92);
    if ( ((res & 1) != 0 ) ) { return true; }
    return false;
  }

  /**
   * Tests bit 8 of the code-92 mask.
   */
  public boolean supportsCatalogsInIndexDefinitions()
          throws SQLException
  {
    int res;
    if ( needTrace ) { trace("DatabaseMetaData.supportsCatalogsInIndexDefinitions()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 92);
    if ( (res & 8) != 0  ) { return true;  }
    return false;

  }

  public boolean supportsCatalogsInPrivilegeDefinitions()
          throws SQLException
  {
    int res;
    if ( needTrace ) { trace("DatabaseMetaData.supportsCatalogsInPrivilegeDefinitions()");}

    // Checking if the connection has been closed.
    if (myConnection.isClosed() )
      JDBCError("JERR_OBJECT_IS_CLOSED",
      "DatabaseMetaData.supportsCatalogsInPrivilegeDefinitions()");


    // Tests bit 0x10 of the same code-92 mask.
    res = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 92);

    if ( (res & 0x10) != 0 ) { return true; }
    return false;
  }

  /**
   * Tests bit 2 of the code-92 mask.
   */
  public boolean supportsCatalogsInProcedureCalls()
          throws SQLException
  {
    int res;

    if ( needTrace ) { trace("DatabaseMetaData.supportsCatalogsInProcedureCalls()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 92);
    if ( (res & 2) != 0  ) { return true; }
    return false;
  }

  /**
   * Tests bit 4 of the code-92 mask.
   */
  public boolean supportsCatalogsInTableDefinitions()
          throws SQLException
  {
    int res;
    if ( needTrace ) { trace("DatabaseMetaData.supportsCatalogsInTableDefinitions()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 92);
    if ( (res & 4) != 0  ) { return true; }
    return false;
  }

  /**
   * Applies the exact "Y" test to code 87.
   */
  public boolean supportsColumnAliasing()
          throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.supportsColumnAliasing()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    String result;
    String Y = "Y";

    result = ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 87 );
    if ( result.compareTo(Y) != 0 ) { return false; }

    return true;
  }

  /**
   * Returns true for any non-zero code-48 value, without checking specific type pairs; the
   * two-argument form below does that.
   */
  public boolean supportsConvert()
          throws SQLException
  {
    int res;
    if ( needTrace ) { trace("DatabaseMetaData.supportsConvert()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 48);
    if ( res != 0 ) { return true; }
    return false;
  }

  /**
   * Works in two steps. fromType selects which info code to read, and toType selects a bit within
   * the returned mask. For example, INTEGER to VARCHAR reads code 61 and tests bit 0x100.
   * LONGVARBINARY and BLOB share code 71 and bit 0x40000, and LONGVARCHAR and CLOB share code 62
   * and bit 0x200.
   */
  public boolean supportsConvert(int fromType, int toType)
          throws SQLException
  {
     int info_from_type = 0;
     int info_to_type = 0;
     int info_value = 0;

     if ( needTrace ) { trace("DatabaseMetaData.supportsConvert()");}

     // Checking if the connection has been closed.
     checkClosed(myConnection.isClosed());

     switch (fromType) {
       case java.sql.Types.BIT:
         info_from_type = 55;
         break;
       case java.sql.Types.TINYINT:
         info_from_type = 68;
         break;
       case java.sql.Types.BIGINT:
         info_from_type = 53;
         break;
       case java.sql.Types.LONGVARBINARY:
       case java.sql.Types.BLOB:
         info_from_type = 71;
         break;
       case java.sql.Types.VARBINARY:
         info_from_type = 69;
         break;
       case java.sql.Types.BINARY:
         info_from_type = 54;
         break;
       case java.sql.Types.LONGVARCHAR:
       case java.sql.Types.CLOB:
         info_from_type = 62;
         break;
       case java.sql.Types.CHAR:
         info_from_type = 56;
         break;
       case java.sql.Types.NUMERIC:
         info_from_type = 63;
         break;
       case java.sql.Types.DECIMAL:
         info_from_type = 58;
         break;
       case java.sql.Types.INTEGER:
         info_from_type = 61;
         break;
       case java.sql.Types.SMALLINT:
         info_from_type = 65;
         break;
       case java.sql.Types.FLOAT:
         info_from_type = 60;
         break;
       case java.sql.Types.REAL:
         info_from_type = 64;
         break;
       case java.sql.Types.DOUBLE:
         info_from_type = 59;
         break;
       case java.sql.Types.VARCHAR:
         info_from_type = 70;
         break;
       case java.sql.Types.DATE:
         info_from_type = 57;
         break;
       case java.sql.Types.TIME:
         info_from_type = 66;
         break;
       case java.sql.Types.TIMESTAMP:
         info_from_type = 67;
         break;
       default:
         JDBCError("JERR_INV_JDBC_DATA_TYPE", "DatabaseMetaData.supportsConvert(" + fromType + ")");
       break;
       }
       // A driver error while reading the mask is caught and turned into false, so a code the
       // driver rejects reports no conversion instead of throwing.
       try {
         info_value = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), info_from_type);
       }
       catch(SQLException e) {
                     return (false);
       }

       switch (toType) {
         case java.sql.Types.BIT:
                 info_to_type = 0x1000;
                 break;
         case java.sql.Types.TINYINT:
                 info_to_type = 0x2000;
                 break;
         case java.sql.Types.BIGINT:
                 info_to_type = 0x4000;
                 break;
         case java.sql.Types.LONGVARBINARY:
         case java.sql.Types.BLOB:
                 info_to_type = 0x40000;
                 break;
         case java.sql.Types.VARBINARY:
                 info_to_type = 0x800;
                 break;
         case java.sql.Types.BINARY:
                 info_to_type = 0x400;
                 break;
         case java.sql.Types.LONGVARCHAR:
         case java.sql.Types.CLOB:
                 info_to_type = 0x200;
                 break;
         case java.sql.Types.CHAR:
                 info_to_type = 0x1;
                 break;
         case java.sql.Types.NUMERIC:
                 info_to_type = 0x2;
                 break;
         case java.sql.Types.DECIMAL:
                 info_to_type = 0x4;
                 break;
         case java.sql.Types.INTEGER:
                 info_to_type = 0x8;
                 break;
         case java.sql.Types.SMALLINT:
                 info_to_type = 0x10;
                 break;
         case java.sql.Types.FLOAT:
                 info_to_type = 0x20;
                 break;
         case java.sql.Types.REAL:
                 info_to_type = 0x40;
                 break;
         case java.sql.Types.DOUBLE:
                 info_to_type = 0x80;
                 break;
         case java.sql.Types.VARCHAR:
                   info_to_type = 0x100;
                   break;
         case java.sql.Types.DATE:
                   info_to_type = 0x8000;
                   break;
         case java.sql.Types.TIME:
                   info_to_type = 0x10000;
                   break;
         case java.sql.Types.TIMESTAMP:
                   info_to_type = 0x20000;
                   break;
          default:
                   JDBCError("JERR_INV_JDBC_DATA_TYPE", "DatabaseMetaData.supportsConvert(" + toType  + ")");
                   break;
       }
       if ( (info_value & info_to_type) != 0  ) { return true;  }

       return false;
    }
    /**
     * Code 15 is read by three methods. Core accepts 1 or 2, extended accepts only 2, and minimum
     * accepts 0, 1 or 2. For example, 1 makes core and minimum true but extended false.
     */
    public boolean supportsCoreSQLGrammar()
            throws SQLException
    {
      int res;

      if ( needTrace ) { trace("DatabaseMetaData.supportsCoreSQLGrammar()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      res = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 15);
      if ( res != 1 && res != 2 ) { return false; }

      return true;
    }

    /**
     * Code 95 is the subquery bitmask. Bit 1 covers comparisons, 2 EXISTS, 4 IN, 8 quantified
     * predicates and 0x10 correlated subqueries, which this method tests.
     */
    public boolean supportsCorrelatedSubqueries()
            throws SQLException
    {
      if ( needTrace ) { trace("DatabaseMetaData.supportsCorrelatedSubqueries()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      int res;
      res = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 95);
      if ( (res & 0x10) != 0 ) { return true;  }

      return false;
    }

    /**
     * Returns true only when code 46 is 2.
     */
    public boolean supportsDataDefinitionAndDataManipulationTransactions()
            throws SQLException
    {
      int res;

      if ( needTrace ) { trace("DatabaseMetaData.supportsDataDefinitionAndDataManipulationTransactions()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      res = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 46);
      if ( res == 2  ) { return true; }

      return false;

    }

    /**
     * Returns true only when code 46 is 1.
     */
    public boolean supportsDataManipulationTransactionsOnly()
           throws SQLException
    {
      int res;

      if ( needTrace ) { trace("DatabaseMetaData.supportsDataManipulationTransactionsOnly()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      res = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 46);
      if ( res == 1  ) { return true; }

      return false;

    }

    /**
     * Returns true only when code 74 is exactly 1, whereas supportsTableCorrelationNames accepts
     * any non-zero value. A value of 2 therefore makes only that other method true.
     */
    public boolean supportsDifferentTableCorrelationNames()
            throws SQLException
    {
      int res;

      if ( needTrace ) { trace("DatabaseMetaData.supportsDifferentTableCorrelationNames()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      res = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(),  74);
      if ( res == 1  ) { return true;  }

      return false;
    }

    /**
     * Applies the exact "Y" test to code 27.
     */
    public boolean supportsExpressionsInOrderBy()
            throws SQLException
    {
      String result;
      String Y = "Y";

      if ( needTrace ) { trace("DatabaseMetaData.supportsExpressionsInOrderBy()");}

      // Checking if the connection has been closed.
      if (myConnection.isClosed() )
        JDBCError("JERR_OBJECT_IS_CLOSED",
        "DatabaseMetaData.supportsExpressionsInOrderBy()");

      result = ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 27 );
      if ( result.compareTo(Y) != 0 ) { return false; }

      return true;
    }

    /**
     * Returns true only when code 15 is 2.
     */
    public boolean supportsExtendedSQLGrammar()
           throws SQLException
    {
      int res;

      if ( needTrace ) { trace("DatabaseMetaData.supportsExtendedSQLGrammar()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      res = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(),15);
      if ( res == 2  ) { return true; }

      return false;
    }

    /**
     * Code 38 is read as a string by three methods. This one needs exactly "F",
     * supportsLimitedOuterJoins accepts anything but "N", and supportsOuterJoins needs exactly
     * "Y". For example, "F" makes this method and the limited one true but supportsOuterJoins
     * false.
     */
    public boolean supportsFullOuterJoins()
           throws SQLException
    {
      String result;
      String F = "F";

      if ( needTrace ) { trace("DatabaseMetaData.supportsFullOuterJoins()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      result = ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 38 );
      if ( result.compareTo(F) != 0 ) { return false; }

     return true;
    }

    /**
     * Code 88 is read by three methods. Any non-zero value passes here, 2 passes
     * supportsGroupByBeyondSelect and 3 passes supportsGroupByUnrelated. For example, 1 is true
     * here only.
     */
    public boolean supportsGroupBy()
           throws SQLException
    {
      int res;
      if ( needTrace ) { trace("DatabaseMetaData.supportsGroupBy()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      res = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 88);
      if ( res == 0  ) { return false; }

      return true;
    }

    /**
     * Returns true only when code 88 is exactly 2.
     */
    public boolean supportsGroupByBeyondSelect()
            throws SQLException
    {
      int res;
      if ( needTrace ) { trace("DatabaseMetaData.supportsGroupByBeyondSelect()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      res = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 88);
      if ( res == 2  ) { return true; }

      return false;
    }

    /**
     * Returns true only when code 88 is exactly 3.
     */
    public boolean supportsGroupByUnrelated()
            throws SQLException
    {
      int res;
      if ( needTrace ) { trace("DatabaseMetaData.supportsGroupByUnrelated()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      res = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 88);
      if ( res == 3  ) { return true; }

      return false;
    }

    /**
     * Applies the exact "Y" test to code 73.
     */
    public boolean supportsIntegrityEnhancementFacility()
             throws SQLException
    {
      String result;
      String Y = "Y";

      if ( needTrace ) { trace("DatabaseMetaData.supportsIntegrityEnhancementFacility()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      result = ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 73 );
      if ( result.compareTo(Y) != 0 ) { return false; }

      return true;
    }

    /**
     * Applies the exact "Y" test to code 113.
     */
    public boolean supportsLikeEscapeClause()
            throws SQLException
    {
      String result;
      String Y = "Y";

      if ( needTrace ) { trace("DatabaseMetaData.supportsLikeEscapeClause()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      result = ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 113 );
      if ( result.compareTo(Y) != 0 ) { return false; }

      return true;
    }

    /**
     * The test is inverted compared with the "Y" checks: anything other than exactly "N",
     * including "Y" or "F", gives true.
     */
    public boolean supportsLimitedOuterJoins()
            throws SQLException
    {
      String result;
      String N = "N";

      if ( needTrace ) { trace("DatabaseMetaData.supportsLimitedOuterJoins()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      result = ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 38 );
      if ( result.compareTo(N) != 0 ) { return true; }

      return false;
    }

    /**
     * Returns true for 0, 1 or 2 on code 15; any other value is false.
     */
    public boolean supportsMinimumSQLGrammar()
            throws SQLException
    {
      int res;

      if ( needTrace ) { trace("DatabaseMetaData.supportsMinimumSQLGrammar()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      res  = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 15);
      if ( res == 1 || res == 0 || res == 2 ) { return true; }

      return false;
    }

    /**
     * Returns true only when gbDbCase is 3.
     */
    public boolean supportsMixedCaseIdentifiers()
            throws SQLException
    {
      if ( needTrace ) { trace("DatabaseMetaData.supportsMixedCaseIdentifiers()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      if ( gbDbCase == 3 ) { return true; }

      return false;
    }

    /**
     * Returns true only when code 93 is 3.
     */
    public boolean supportsMixedCaseQuotedIdentifiers()
            throws SQLException
    {
      int res;

      if ( needTrace ) { trace("DatabaseMetaData.supportsMixedCaseQuotedIdentifiers()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


       res = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 93);
      if ( res == 3 ) { return true; }

      return false;
    }

    /**
     * Applies the exact "Y" test to code 36.
     */
    public boolean supportsMultipleResultSets()
            throws SQLException
    {
      String result;
      String Y = "Y";

      if ( needTrace ) { trace("DatabaseMetaData.supportsMultipleResultSets()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      result = ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 36 );
      if ( result.compareTo(Y) != 0 ) { return false; }

      return true;
    }

    /**
     * Applies the exact "Y" test to code 37.
     */
    public boolean supportsMultipleTransactions()
            throws SQLException
    {
      String result;
      String Y = "Y";

      if ( needTrace ) { trace("DatabaseMetaData.supportsMultipleTransactions()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      result = ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 37 );
      if ( result.compareTo(Y) != 0 ) { return false; }

      return true;
    }

    /**
     * Returns true only when code 75 is exactly 1.
     */
    public boolean supportsNonNullableColumns()
            throws SQLException
    {
      int res;

      if ( needTrace ) { trace("DatabaseMetaData.supportsNonNullableColumns()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      res = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 75);
      if ( res == 1  ) { return true; }

      return false;
    }

    /**
     * Codes 23 (commit) and 24 (rollback) are each read by two methods. Cursors need the value 2,
     * while statements accept 1 or 2. For example, 1 keeps statements open but not cursors.
     */
    public boolean supportsOpenCursorsAcrossCommit()
           throws SQLException
    {
      int res;

      if ( needTrace ) { trace("DatabaseMetaData.supportsOpenCursorsAcrossCommit()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      res = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 23);
      if ( res == 2  ) { return true; }

      return false;
    }

    /**
     * Uses the rollback code 24 with the same rule: only 2 keeps cursors open.
     */
    public boolean supportsOpenCursorsAcrossRollback()
            throws SQLException
    {
      int res;

      if ( needTrace ) { trace("DatabaseMetaData.supportsOpenCursorsAcrossRollback()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      res = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 24);
      if ( res == 2  ) { return true; }

      return false;
    }

    /**
     * Accepts 1 or 2 on code 23.
     */
    public boolean supportsOpenStatementsAcrossCommit()
            throws SQLException
    {
      int res;

      if ( needTrace ) { trace("DatabaseMetaData.supportsOpenStatementsAcrossCommit()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      res = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 23);
      if ( res == 2 || res == 1 ) { return true; }

      return false;
    }

    /**
     * Accepts 1 or 2 on code 24.
     */
    public boolean supportsOpenStatementsAcrossRollback()
            throws SQLException
    {
      int res;

      if ( needTrace ) { trace("DatabaseMetaData.supportsOpenStatementsAcrossRollback()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      res = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 24);
      if ( res == 2 || res == 1 ) { return true; }

      return false;
    }

    public boolean supportsOrderByUnrelated()
           throws SQLException
    {
      String result;
      String Y = "Y";

      if ( needTrace ) { trace("DatabaseMetaData.supportsOrderByUnrelated()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());


      result = ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 90 );
      if ( result.compareTo(Y) == 0 ) { return false; }

      return true;
    }


  /**
   * Returns true only when code 38 is exactly "Y".
   */
  public boolean supportsOuterJoins()
        throws SQLException
  {
    String result;
    String Y = "Y";

    if ( needTrace ) { trace("DatabaseMetaData.supportsOuterJoins()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    result = ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 38 );
    if ( result.compareTo(Y) == 0 ) { return true; }

   return false;
  }

  /**
   * Code 80 is a bitmask. Bit 1 is positioned delete, bit 2 is positioned update and bit 4 is
   * SELECT FOR UPDATE.
   */
  public boolean supportsPositionedDelete()
       throws SQLException
  {
    int res;

    if ( needTrace ) { trace("DatabaseMetaData.supportsPositionedDelete()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 80);
    if ( (res & 1) != 0  ) { return true; }

    return false;
  }

  /**
   * Tests bit 2 of the code-80 mask.
   */
  public boolean supportsPositionedUpdate()
          throws SQLException
  {
    int res;

    if ( needTrace ) { trace("DatabaseMetaData.supportsPositionedUpdate()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(),80);
    if ( (res & 2) != 0  ) { return true; }

    return false;
  }

  /**
   * Answers from fixed rules without asking the driver. Any of the three type constants combined
   * with CONCUR_READ_ONLY or CONCUR_UPDATABLE gives true.
   */
  public boolean supportsResultSetConcurrency(int type, int concurrency)
       throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.supportsResultSetConcurrency(" + type + "," + concurrency + ")");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    switch(type) {
      case ResultSet.TYPE_FORWARD_ONLY:
      case ResultSet.TYPE_SCROLL_INSENSITIVE:
      case ResultSet.TYPE_SCROLL_SENSITIVE:

        if (concurrency == ResultSet.CONCUR_READ_ONLY || concurrency == ResultSet.CONCUR_UPDATABLE){
          return true;
        }
        else {
           JDBCError("JERR_INV_RS_CONCUR", "DatabaseMetaData.supportsResultSetConcurrency(" + concurrency + ")");
           return false;
        }
      default:
        JDBCError("JERR_INV_CURSOR_TYPE",
                  "DatabaseMetaData.supportsResultSetConcurrency(" + type + ")");
        return false;
    }
  }

  /**
   * Returns true for the three type constants and throws JERR_INV_CURSOR_TYPE for any other int.
   */
  public boolean supportsResultSetType(int type)
          throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.supportsResultSetType(" + type + ")");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    switch(type) {
      case ResultSet.TYPE_FORWARD_ONLY:
      case ResultSet.TYPE_SCROLL_INSENSITIVE:
      case ResultSet.TYPE_SCROLL_SENSITIVE:
        return true;
      default:
        throw JDBCError("JERR_INV_CURSOR_TYPE",
                        "DatabaseMetaData.supportsResultSetType(" + type + ")", null);
    }
  }

  /**
   * Code 91 describes schema names and uses the same bit layout as the catalog mask in code 92.
   * Bit 1 is data manipulation, 2 procedure calls, 4 table definitions, 8 index definitions and
   * 0x10 privilege definitions.
   */
  public boolean supportsSchemasInDataManipulation()
       throws SQLException
  {
    int res;

    if ( needTrace ) { trace("DatabaseMetaData.supportsSchemasInDataManipulation()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 91);
    if ( (res & 1) != 0  ) { return true; }

    return false;
  }

  /**
   * Tests bit 8 of the code-91 mask.
   */
  public boolean supportsSchemasInIndexDefinitions()
          throws SQLException
  {
    int res;

    if ( needTrace ) { trace("DatabaseMetaData.supportsSchemasInIndexDefinitions()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 91);
    if ( (res & 8) != 0 ) { return true; }

    return false;
  }

  /**
   * Tests bit 0x10 of the code-91 mask.
   */
  public boolean supportsSchemasInPrivilegeDefinitions()
           throws SQLException
  {
    int res;

    if ( needTrace ) { trace("DatabaseMetaData.supportsSchemasInPrivilegeDefinitions()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 91);
    if ( (res & 0x10) != 0 ) { return true; }

    return false;
  }

  /**
   * Tests bit 2 of the code-91 mask.
   */
  public boolean supportsSchemasInProcedureCalls()
          throws SQLException
  {
    int res;

    if ( needTrace ) { trace("DatabaseMetaData.supportsSchemasInProcedureCalls()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 91);
    if ( (res & 2) != 0 ) { return true; }

   return false;
  }

  /**
   * Tests bit 4 of the code-91 mask.
   */
  public boolean supportsSchemasInTableDefinitions()
          throws SQLException
  {
    int res;

    if ( needTrace ) { trace("DatabaseMetaData.supportsSchemasInTableDefinitions()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(), 91);
    if ( (res & 4) != 0) { return true; }

    return false;
  }

  /**
   * Tests bit 4 of the code-80 mask.
   */
  public boolean supportsSelectForUpdate()
          throws SQLException
  {
    int res;

    if ( needTrace ) { trace("DatabaseMetaData.supportsSelectForUpdate()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(),80);
    if ( (res & 4) != 0 ) { return true; }

    return false;
  }

  /**
   * Applies the exact "Y" test to code 21. supportsStoredFunctionsUsingCallSyntax returns this
   * same answer.
   */
  public boolean supportsStoredProcedures()
          throws SQLException
  {
    String result;
    String Y = "Y";

    if ( needTrace ) { trace("DatabaseMetaData.supportsStoredProcedures()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    result = ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 21 );
    if ( result.compareTo(Y) != 0 ) { return false; }

    return true;
  }

  /**
   * Tests bit 1 of the code-95 subquery mask.
   */
  public boolean supportsSubqueriesInComparisons()
          throws SQLException
  {
    int res;


    if ( needTrace ) { trace("DatabaseMetaData.supportsSubqueriesInComparisons()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res =  ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(),95 );
    if ( (res & 1) != 0 ) { return true; }

    return false;
  }

  /**
   * Tests bit 2 of the code-95 mask.
   */
  public boolean supportsSubqueriesInExists()
          throws SQLException
  {
    int res;


    if ( needTrace ) { trace("DatabaseMetaData.supportsSubqueriesInExists()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res =  ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(),95 );
    if ( (res & 2) != 0 ) { return true; }

    return false;
  }

  /**
   * Tests bit 4 of the code-95 mask.
   */
  public boolean supportsSubqueriesInIns()
          throws SQLException
  {
    int res;


    if ( needTrace ) { trace("DatabaseMetaData.supportsSubqueriesInIns()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res =  ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(),95 );
    if ( (res & 4) != 0 ) { return true; }

    return false;
  }

  /**
   * Tests bit 8 of the code-95 mask.
   */
  public boolean supportsSubqueriesInQuantifieds()
          throws SQLException
  {
    int res;


    if ( needTrace ) { trace("DatabaseMetaData.supportsSubqueriesInQuantifieds()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res =  ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(),95 );
    if ( (res & 8) != 0 ) { return true; }

    return false;
  }

  /**
   * Returns true for any non-zero value of code 74.
   */
  public boolean supportsTableCorrelationNames()
          throws SQLException
  {
    int res;


    if ( needTrace ) { trace("DatabaseMetaData.supportsTableCorrelationNames()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res  = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(),74);
    if ( res != 0 ) { return true; }

    return false;
  }

  /**
   * Reverses the mapping in getDefaultTransactionIsolation: each Connection level becomes one bit,
   * which is tested against the code-72 mask. For example, READ_COMMITTED becomes 2, and a mask of
   * 0x6 gives 6 & 2 = 2, so true; SERIALIZABLE becomes 8 and 8 & 6 = 0, so false.
   */
  public boolean supportsTransactionIsolationLevel(int level)
       throws SQLException
  {
    int info_value = 0;
    int info_isolation = 0;

    if ( needTrace ) { trace("DatabaseMetaData.supportsTransactionIsolationLevel()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    switch (level) {
        case Connection.TRANSACTION_READ_UNCOMMITTED:
          info_isolation = 1;
          break;
        case Connection.TRANSACTION_READ_COMMITTED:
          info_isolation = 2;
          break;
        case Connection.TRANSACTION_REPEATABLE_READ:
          info_isolation = 4;
          break;
        case Connection.TRANSACTION_SERIALIZABLE:
          info_isolation = 8;
          break;
        default:
          JDBCError("JERR_INV_TRANS_ISOLATION_VAL",
        "DatabaseMetaData.supportsTransactionIsolationLevel(" + level + ")");
          break;
    }

    info_value = ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(),72 );
    if ( (info_value & info_isolation) != 0 ) { return true; }

    return false;
  }

  /**
   * Returns true for any non-zero code-46 value, so it is true whenever one of the value-specific
   * checks (1 to 4) is true.
   */
  public boolean supportsTransactions()
         throws SQLException
  {
    int res;


    if ( needTrace ) { trace("DatabaseMetaData.supportsTransactions()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res = ODBCOBJ.jdbcGetInfoShort(myConnection.getHDBC(), 46);
    if ( res == 0 ) { return false; }

    return true;
  }

  /**
   * Code 96 is a bitmask. Bit 1 is UNION and bit 2 is UNION ALL.
   */
  public boolean supportsUnion()
         throws SQLException
  {
    int res;


    if ( needTrace ) { trace("DatabaseMetaData.supportsUnion()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res =  ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(),96 );
    if ( (res & 1) != 0 ) { return true; }

    return false;

  }

  /**
   * Tests bit 2 of the code-96 mask.
   */
  public boolean supportsUnionAll()
          throws SQLException
  {
    int res;


    if ( needTrace ) { trace("DatabaseMetaData.supportsUnionAll()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    res =  ODBCOBJ.jdbcGetInfoInt(myConnection.getHDBC(),96);
    if ( (res & 2) != 0 ) { return true; }

   return false;

  }

  /**
   * Returns false for the three type constants and throws JERR_INV_CURSOR_TYPE for any other int.
   */
  public boolean updatesAreDetected(int type)
          throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.updatesAreDeleted(" + type + ")");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());


    switch (type) {
      case ResultSet.TYPE_FORWARD_ONLY:
      case ResultSet.TYPE_SCROLL_INSENSITIVE:
      case ResultSet.TYPE_SCROLL_SENSITIVE:
        return false;
      default:
        throw JDBCError("JERR_INV_CURSOR_TYPE",
                        "DatabaseMetaData.updatesAreDeleted(" + type + ")", null);
    }
  }




  /**
   * Returns a fixed false after the closed check.
   */
  public boolean usesLocalFilePerTable()
                throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.usesLocalFilePerTable()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return false;
  }

  /**
   * Returns a fixed false after the closed check.
   */
  public boolean usesLocalFiles()
                throws SQLException
  {
    if ( needTrace ) { trace("DatabaseMetaData.usesLocalFiles()");}

    // Checking if the connection has been closed.
    checkClosed(myConnection.isClosed());

    return false;
  }



  /**
   * Returns the connection's resource bundle through the superclass's protected hook, so this
   * object shares its connection's bundle.
   */
  protected ResourceBundle getResourceBundle() {
    return myConnection.getResourceBundle();
  }


  /**
   * Returns the sqlStateXOpen constant from the DatabaseMetaData interface after the closed check.
   */
  public int getSQLStateType()
        throws SQLException
    {
      if ( needTrace ) { trace("DatabaseMetaData.getSQLStateType()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());

      return (sqlStateXOpen);
    }

    /**
     * Returns a fixed false; savepoint support is not asked of the driver.
     */
    public boolean supportsSavepoints()
        throws SQLException
    {
      if ( needTrace ) { trace("DatabaseMetaData.supportsSavepoints()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());

      return false;
    }

    /**
     * Returns a fixed false after the closed check.
     */
    public boolean supportsNamedParameters()
        throws SQLException
    {
      if ( needTrace ) { trace("DatabaseMetaData.supportsNamedParameters()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());

      return false;
    }

    /**
     * Returns a fixed false after the closed check.
     */
    public boolean supportsMultipleOpenResults()
        throws SQLException
    {
      if ( needTrace ) { trace("DatabaseMetaData.supportsMultipleOpenResults()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());

      return false;
    }

    /**
     * Returns a fixed false; generatedKeyAlwaysReturned returns this answer.
     */
    public boolean supportsGetGeneratedKeys()
        throws SQLException
    {
      if ( needTrace ) { trace("DatabaseMetaData.supportsGetGeneratedKeys()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());

      return false;
    }

    /**
     * Reads connection attribute 1126 with jdbcGetConnectAttrInt, not an info code, so it reports
     * the connection's current setting. The value 2 maps to HOLD_CURSORS_OVER_COMMIT, and any
     * other value, including 0, maps to CLOSE_CURSORS_AT_COMMIT.
     */
    public int getResultSetHoldability() throws SQLException
    {
      int currHold, mode;
      if ( needTrace ) { trace("DatabaseMetaData.getResultSetHoldability()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());

      currHold = ODBCOBJ.jdbcGetConnectAttrInt(myConnection.getHDBC(), 1126 );
      if ( currHold == 2 ) {
          mode = ResultSet.HOLD_CURSORS_OVER_COMMIT;
      } else {
          mode = ResultSet.CLOSE_CURSORS_AT_COMMIT;
      }
      return mode;
    }

    /**
     * Returns true for both holdability constants without asking the driver and throws
     * JERR_INV_HOLD_TYPE for any other int.
     */
    public boolean supportsResultSetHoldability(int holdability) throws SQLException
    {
      if ( needTrace ) { trace("DatabaseMetaData.supportsResultSetHoldability(" + holdability + ")");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());

      switch (holdability) {
          case ResultSet.CLOSE_CURSORS_AT_COMMIT:
          case ResultSet.HOLD_CURSORS_OVER_COMMIT:
              return true;
          default:
              throw JDBCError("JERR_INV_HOLD_TYPE",
                              "DatabaseMetaData.supportsResultSetHoldability(" + holdability + ")", null);
      }
    }

    /**
     * Parses the first two characters of the code-18 version string. For example, "08.10.0002"
     * gives "08", which parses to 8. A string shorter than two characters throws
     * StringIndexOutOfBoundsException, and non-digits there throw NumberFormatException; neither
     * is an SQLException.
     */
    public int getDatabaseMajorVersion()
        throws SQLException
    {
      if ( needTrace ) { trace("DatabaseMetaData.getDatabaseMajorVersion()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());

      String sdbms_ver = ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 18);
      return Integer.parseInt(sdbms_ver.substring(0,2));
    }

    /**
     * Parses characters 3 and 4 of the same string. "08.10.0002" gives "10", which parses to 10.
     * The string needs at least five characters.
     */
    public int getDatabaseMinorVersion()
        throws SQLException
    {
      if ( needTrace ) { trace("DatabaseMetaData.getDatabaseMinorVersion()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());

      String sdbms_ver = ODBCOBJ.jdbcGetInfoStr(myConnection.getHDBC(), 18);
      return Integer.parseInt(sdbms_ver.substring(3,5));
    }

    /**
     * Returns the connection's getMajorVer value instead of a value from this class or the driver.
     */
    public int getJDBCMajorVersion()
        throws SQLException
    {
      if ( needTrace ) { trace("DatabaseMetaData.getJDBCMajorVersion()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());

      return (myConnection.getMajorVer());
    }

    /**
     * Returns the connection's getMinorVer value.
     */
    public int getJDBCMinorVersion()
        throws SQLException
    {
      if ( needTrace ) { trace("DatabaseMetaData.getJDBCMinorVersion()");}

      // Checking if the connection has been closed.
      checkClosed(myConnection.isClosed());

      return (myConnection.getMinorVer());
    }

    /**
     * Throws JERR_UNSUPPORT_OPERATION without tracing or checking the connection, so the same
     * error appears whether or not the connection is open.
     */
    public java.sql.ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern)
       throws SQLException
    {
      throw JDBCError("JERR_UNSUPPORT_OPERATION",
      "DatabaseMetaData.getSuperTypes(String catalog, String schemaPattern, String typeNamePattern)", null);
    }

    /**
     * Throws the same unsupported error with no trace or closed check.
     */
    public java.sql.ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern)
       throws SQLException
    {
      throw JDBCError("JERR_UNSUPPORT_OPERATION",
      "DatabaseMetaData.getSuperTables(String catalog, String schemaPattern, String tableNamePattern)", null);
    }

    /**
     * Throws the same unsupported error with no trace or closed check.
     */
    public java.sql.ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern,
       String attributeNamePattern) throws SQLException
    {
      throw JDBCError("JERR_UNSUPPORT_OPERATION",
      "DatabaseMetaData.getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern)",
      null);
    }

    /**
     * Returns a fixed true with no trace and no closed check, so it answers even on a closed
     * connection.
     */
    public boolean locatorsUpdateCopy()
       throws SQLException
    {
        return true;
    }

    /**
     * Throws an unsupported-operation error instead of answering true or false.
     */
    public boolean supportsStatementPooling()
       throws SQLException
    {
      throw JDBCError("JERR_UNSUPPORT_OPERATION",
        "DatabaseMetaData.supportsStatementPooling()", null);
    }

    /**
     * Throws an unsupported-operation error instead of returning a RowIdLifetime value.
     */
    public java.sql.RowIdLifetime getRowIdLifetime() throws SQLException
    {
      throw JDBCError("JERR_UNSUPPORT_OPERATION", "DatabaseMetaData.getRowIdLifetime()", null);
    }

    /**
     * Delegates to supportsStoredProcedures, so it carries that method's trace, closed check and
     * "Y" test on code 21.
     */
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
    {
      return supportsStoredProcedures();
    }

    /**
     * Throws an unsupported-operation error with no closed check.
     */
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException
    {
      throw JDBCError("JERR_UNSUPPORT_OPERATION",
        "DatabaseMetaData.autoCommitFailureClosesAllResultSets()", null);
    }

    /**
     * Throws an unsupported-operation error instead of returning a result set.
     */
    public ResultSet getClientInfoProperties() throws SQLException
    {
      throw JDBCError("JERR_UNSUPPORT_OPERATION", "DatabaseMetaData.getClientInfoProperties()", null);
    }

    /**
     * Throws an unsupported-operation error; the patterns are not examined.
     */
    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern)
       throws SQLException
    {
      throw JDBCError("JERR_UNSUPPORT_OPERATION",
        "DatabaseMetaData.getFunctions(String catalog, String schemaPattern, String functionNamePattern)", null);
    }

    /**
     * Throws an unsupported-operation error; the patterns are not examined.
     */
    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern,
       String columnNamePattern) throws SQLException
    {
      throw JDBCError("JERR_UNSUPPORT_OPERATION",
        "DatabaseMetaData.getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern)",
        null);
    }

    /**
     * Throws an unsupported-operation error; the patterns are not examined.
     */
    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern,
       String columnNamePattern) throws SQLException
    {
      throw JDBCError("JERR_UNSUPPORT_OPERATION",
        "DatabaseMetaData.getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)",
        null);
    }

    /**
     * Delegates to supportsGetGeneratedKeys, so it returns false after that method's closed check.
     */
    public boolean generatedKeyAlwaysReturned() throws SQLException
    {
      return supportsGetGeneratedKeys();
    }
}
