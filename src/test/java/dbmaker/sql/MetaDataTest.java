/*
 * Exercises the driver's DatabaseMetaData and ResultSetMetaData against a live connection. It
 * covers scalar answers, catalog result sets over a small schema (two linked tables, two indexes,
 * a view and a SQL function), descriptions of a query's columns, and the errors raised for
 * out-of-range arguments. The helper objects rebuilds that schema and must run before any test
 * that reads catalog rows. The helper column drains a catalog result set into one space-separated
 * string, so a whole listing is checked in one assertion. Each test opens its own connection in
 * try-with-resources, so only the database objects carry over between tests.
 */
package dbmaker.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.junit.jupiter.api.Test;

class MetaDataTest {

	/**
	 * Rebuilds the fixtures on every call, so each test that calls it sees the same set of objects
	 * whatever order the tests run in.
	 */
	static void objects(Connection conn) throws SQLException {
		Statement stmt = conn.createStatement();
		// The view goes before its base table and md_child goes before md_parent, so neither the
		// view nor the foreign key blocks a drop; all three commands share one string, so the
		// server must accept several statements in a single execute.
		stmt.execute("drop view if exists md_view; drop table if exists md_child; drop table if exists md_parent");
		stmt.execute("create table md_parent (id int primary key, name varchar(20), born date)");
		stmt.execute("create table md_child (cid int primary key, pid int references md_parent(id), note text)");
		stmt.execute("create unique index md_parent_name on md_parent(name)");
		stmt.execute("create index md_parent_born on md_parent(born)");
		stmt.execute("create view md_view as select id from md_parent");
		// create or replace lets reruns succeed without a drop; the int parameter a and varchar
		// parameter b are what the procedure-column checks read back.
		stmt.execute("create or replace function md_func(a int, b varchar) returns int language sql as 'select a'");
	}

	/**
	 * Appends the labelled value and a space for each remaining row, then trims the last space:
	 * rows id and name give "id name", no rows give an empty string, and a null value appends the
	 * text null. It closes the result set, so callers must not read it afterwards.
	 */
	static String column(ResultSet rs, String label) throws SQLException {
		StringBuilder sb = new StringBuilder();
		while (rs.next()) {
			sb.append(rs.getString(label)).append(' ');
		}
		rs.close();
		return sb.toString().trim();
	}

	@Test
	void scalarInformationComesFromTheCli() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			DatabaseMetaData md = conn.getMetaData();
			// Calls by reflection every no-argument getter that does not return a ResultSet; a
			// getter may only throw the driver's not-supported error, and any other message fails
			// the test with the method name as its text.
			for (Method m : DatabaseMetaData.class.getMethods()) {
				if (m.getParameterCount() == 0 && m.getReturnType() != ResultSet.class) {
					try {
						m.invoke(md);
					} catch (InvocationTargetException e) {
						assertTrue(e.getCause().getMessage().startsWith("The operation is not supported"), m.getName());
					}
				}
			}
			assertEquals("PostgreSQL", md.getDatabaseProductName());
			// The version must have the shape two digits, dot, two digits, dot, four digits, which
			// the next test slices by position.
			assertTrue(md.getDatabaseProductVersion().matches("\\d\\d\\.\\d\\d\\.\\d{4}"));
			assertEquals("dmJdbcOdbc", md.getDriverName());
			assertEquals("SYSADM", md.getUserName());
			assertEquals("\"", md.getIdentifierQuoteString());
			assertTrue(md.getNumericFunctions().contains("ABS"));
			assertTrue(md.getStringFunctions().contains("CONCAT"));
			assertTrue(md.supportsTransactionIsolationLevel(Connection.TRANSACTION_SERIALIZABLE));
			assertTrue(md.storesLowerCaseIdentifiers());
			assertTrue(md.supportsResultSetConcurrency(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE));
			assertEquals(Connection.TRANSACTION_READ_COMMITTED, md.getDefaultTransactionIsolation());
			assertEquals(DatabaseMetaData.sqlStateXOpen, md.getSQLStateType());
			// the CLI answers SQL_TC_ALL and ORDER BY columns in the select list ("Y")
			assertFalse(md.dataDefinitionCausesTransactionCommit());
			assertFalse(md.supportsOrderByUnrelated());
		}
	}

	@Test
	void versionsConversionsAndIdentifierCasesAnswerRight() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			objects(conn);
			DatabaseMetaData md = conn.getMetaData();
			String version = md.getDatabaseProductVersion();
			// Characters 0-1 and 3-4 of a version such as 15.04.0000 give 15 and 04; parsed, these
			// must equal the major and minor getters.
			assertEquals(Integer.parseInt(version.substring(0, 2)), md.getDatabaseMajorVersion());
			assertEquals(Integer.parseInt(version.substring(3, 5)), md.getDatabaseMinorVersion());
			assertEquals(15, md.getDatabaseMajorVersion());
			assertTrue(md.supportsConvert(Types.INTEGER, Types.VARCHAR));
			assertFalse(md.supportsConvert(Types.INTEGER, Types.DATE));
			assertFalse(md.supportsMixedCaseIdentifiers());
			assertTrue(md.supportsMixedCaseQuotedIdentifiers());
			assertTrue(md.getMaxStatements() >= 0);
			// Exactly one version column, xmin, is expected for md_parent.
			assertEquals("xmin", column(md.getVersionColumns(null, null, "md_parent"), "COLUMN_NAME"));
		}
	}

	@Test
	void catalogRowsDescribeTheObjects() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			objects(conn);
			DatabaseMetaData md = conn.getMetaData();
			// The md_% pattern matches all three fixtures, and the expected string fixes their
			// order as child, parent, view; the second call keeps only views and reads the label
			// in lower case, so label lookup must ignore case.
			assertEquals("md_child md_parent md_view", column(md.getTables(null, null, "md_%", null), "TABLE_NAME"));
			assertEquals("md_view", column(md.getTables(null, null, "md_%", new String[] { "VIEW" }), "table_name"));
			// Columns come back in declaration order; the third is read by name and then by
			// position 5, so getColumns must keep the standard JDBC column layout where DATA_TYPE
			// is fifth.
			ResultSet cols = md.getColumns(null, null, "md_parent", null);
			assertTrue(cols.next());
			assertEquals(Types.INTEGER, cols.getInt("DATA_TYPE"));
			assertTrue(cols.next());
			assertEquals(Types.VARCHAR, cols.getInt("DATA_TYPE"));
			assertTrue(cols.next());
			assertEquals("born", cols.getString("COLUMN_NAME"));
			assertEquals(Types.DATE, cols.getInt(5));
			assertEquals("id", column(md.getPrimaryKeys(null, null, "md_parent"), "COLUMN_NAME"));
			assertEquals("pid", column(md.getImportedKeys(null, null, "md_child"), "FKCOLUMN_NAME"));
			assertEquals("md_child", column(md.getExportedKeys(null, null, "md_parent"), "FKTABLE_NAME"));
			assertEquals("id", column(md.getCrossReference(null, null, "md_parent", null, null, "md_child"),
					"PKCOLUMN_NAME"));
			// With unique set to true, only the primary-key index and md_parent_name come back, in
			// that order; the plain index on born appears only when unique is false.
			assertEquals("md_parent_pkey md_parent_name",
					column(md.getIndexInfo(null, null, "md_parent", true, false), "INDEX_NAME"));
			assertTrue(column(md.getIndexInfo(null, null, "md_parent", false, false), "INDEX_NAME")
					.contains("md_parent_born"));
			// Only the layout is checked here: COLUMN_NAME must be the second column of the
			// best-row-identifier result.
			ResultSet best = md.getBestRowIdentifier(null, null, "md_parent", DatabaseMetaData.bestRowSession, true);
			assertEquals(2, best.findColumn("COLUMN_NAME"));
			best.close();
			assertEquals("md_func", column(md.getProcedures(null, null, "md_func"), "PROCEDURE_NAME"));
			ResultSet params = md.getProcedureColumns(null, null, "md_func", null);
			// Skips rows until parameter b, leaving the cursor on its row for the DATA_TYPE read;
			// a null column pattern is accepted here, and the % pattern below must list both
			// parameters in declaration order.
			while (params.next() && !"b".equals(params.getString("COLUMN_NAME"))) {
			}
			assertEquals(Types.VARCHAR, params.getInt("DATA_TYPE"));
			params.close();
			assertEquals("a b", column(md.getProcedureColumns(null, null, "md_func", "%"), "COLUMN_NAME"));
			assertTrue(column(md.getTypeInfo(), "TYPE_NAME").contains("int4"));
			assertTrue(column(md.getSchemas(), "TABLE_SCHEM").contains("public"));
			// The database is expected to expose a single catalog, dbsample.
			assertEquals("dbsample", column(md.getCatalogs(), "TABLE_CAT"));
			assertTrue(column(md.getTableTypes(), "TABLE_TYPE").contains("VIEW"));
		}
	}

	@Test
	void resultDescriptionsComeFromTheCli() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			Statement stmt = conn.createStatement();
			stmt.execute("drop table if exists desc_rs");
			stmt.execute("create table desc_rs (id int not null, name varchar(20), amount numeric(10,2),"
					+ " day date, at timestamp, data bytea)");
			// The alias makes getColumnLabel(1) return ident, while getColumnName(2) still reports
			// the table column name.
			ResultSetMetaData md = stmt.executeQuery("select id as ident, name, amount, day, at, data from desc_rs")
					.getMetaData();
			assertEquals(6, md.getColumnCount());
			assertEquals("ident", md.getColumnLabel(1));
			assertEquals("name", md.getColumnName(2));
			// Parallel arrays: entry i holds the expected JDBC type and Java class for column i+1.
			// bytea maps to LONGVARBINARY, and byte[] has the class name [B.
			int[] types = { Types.INTEGER, Types.VARCHAR, Types.NUMERIC, Types.DATE, Types.TIMESTAMP, Types.LONGVARBINARY };
			String[] classes = { "java.lang.Integer", "java.lang.String", "java.math.BigDecimal", "java.sql.Date",
					"java.sql.Timestamp", "[B" };
			for (int i = 0; i < types.length; i++) {
				assertEquals(types[i], md.getColumnType(i + 1), "column " + (i + 1));
				assertEquals(classes[i], md.getColumnClassName(i + 1));
			}
			assertEquals("varchar", md.getColumnTypeName(2));
			assertEquals(10, md.getPrecision(3));
			assertEquals(2, md.getScale(3));
			assertEquals(20, md.getColumnDisplaySize(2));
			assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
			assertEquals(ResultSetMetaData.columnNullable, md.isNullable(2));
			assertFalse(md.isAutoIncrement(1));
			assertTrue(md.isCaseSensitive(2));
			assertTrue(md.isSearchable(1));
			assertTrue(md.isSigned(1));
			// isCurrency and isDefinitelyWritable are only called, so any answer passes but
			// neither may throw.
			md.isCurrency(3);
			assertFalse(md.isReadOnly(1));
			assertTrue(md.isWritable(1));
			md.isDefinitelyWritable(1);
			assertEquals("desc_rs", md.getTableName(2));
			assertNotNull(md.getSchemaName(2));
			assertNotNull(md.getCatalogName(2));
		}
	}

	@Test
	void invalidArgumentsFailWithTheirMessages() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			DatabaseMetaData md = conn.getMetaData();
			// 99 is outside every valid constant, so each call must raise an SQLException whose
			// message starts with the text for that argument.
			assertTrue(assertThrows(SQLException.class, () -> md.supportsResultSetType(99)).getMessage()
					.startsWith("The operation is not allowed for this cursor type"));
			assertTrue(assertThrows(SQLException.class, () -> md.supportsTransactionIsolationLevel(99)).getMessage()
					.startsWith("Invalid transaction isolation level"));
			assertTrue(assertThrows(SQLException.class, () -> md.getBestRowIdentifier(null, null, "x", 99, true))
					.getMessage().startsWith("Invalid scope value"));
			ResultSetMetaData rsmd = conn.createStatement().executeQuery("select 1 as one").getMetaData();
			// Columns are numbered from 1, so for the one-column query both 0 and 2 are out of
			// range.
			assertTrue(assertThrows(SQLException.class, () -> rsmd.getColumnName(0)).getMessage()
					.startsWith("Invalid column"));
			assertThrows(SQLException.class, () -> rsmd.getColumnType(2));
		}
	}
}
