/*
 * Checks the driver's extensions beyond plain JDBC: numbered connection options that read back
 * what was set, and date and time handling driven by those options. It also covers localized error
 * texts, warnings carrying CLI SQL states, tracing through DriverManager's log writer, and
 * wrapping a connection around a handle allocated by hand. Most tests cast to JdbcOdbcConnection
 * to reach these calls, and each changes options only on a fresh connection, so the effect stays
 * within that test.
 */
package dbmaker.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class OptionsTest {

	@Test
	void optionsAnswerWhatWasSet() throws Exception {
		// Not in try-with-resources, because the test closes it partway through to check that
		// option calls on a closed connection throw.
		JdbcOdbcConnection conn = (JdbcOdbcConnection) ConnectionTest.connect();
		conn.setOption(1431, 7);
		assertEquals(7, conn.getOptionInt(1431));
		conn.setOption(1150, "dbmaker");
		assertEquals("dbmaker", conn.getOptionStr(1150));
		conn.setOption(1151, new byte[] { 1, 0, 2 });
		assertArrayEquals(new byte[] { 1, 0, 2 }, conn.getOptionBytes(1151));
		// Option 1152 takes an extra argument, and values stored under 2 and 3 stay apart: reading
		// with {2} gives 5 and reading with {3} gives 9.
		conn.setOption(1152, 5, 2);
		conn.setOption(1152, 9, 3);
		assertEquals(5, conn.getOptionInt(1152, new int[] { 2 }));
		assertEquals(9, conn.getOptionInt(1152, new int[] { 3 }));
		// Option 102 and getAutoCommit must agree both ways: 0 reads back as autocommit off and 1
		// as on.
		conn.setOption(102, 0);
		assertEquals(0, conn.getOptionInt(102));
		assertFalse(conn.getAutoCommit());
		conn.setOption(102, 1);
		assertTrue(conn.getAutoCommit());
		conn.close();
		assertThrows(SQLException.class, () -> conn.getOptionInt(1431));
		assertThrows(SQLException.class, () -> conn.setOption(1431, 1));
		assertThrows(SQLException.class, () -> conn.getOptionStr(1150));
	}

	@Test
	void dateAndTimeFormatsFollowTheOptions() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			JdbcOdbcConnection dm = (JdbcOdbcConnection) conn;
			Statement stmt = PreparedStatementTest.table(conn, "opt_dt", "(c char(10), t time)");
			stmt.executeUpdate("insert into opt_dt (c) values ('12/31/2024')");
			// With option 1111 at 1, the month/day/year text in the char column must read back as
			// a Date; the option is set back to 0 before the time checks.
			dm.setOption(1111, 1);
			assertEquals(1, dm.getOptionInt(1111));
			ResultSet rs = stmt.executeQuery("select c from opt_dt");
			rs.next();
			assertEquals(Date.valueOf("2024-12-31"), rs.getDate(1));
			dm.setOption(1111, 0);
			dm.setOption(1112, 2);
			// With option 1112 at 2, a time is formatted with three fractional digits, and a time
			// bound through setTime must still read back equal.
			assertEquals("13:02:03.000", dm.getStringfromTime(Time.valueOf("13:02:03")));
			PreparedStatement ps = conn.prepareStatement("update opt_dt set t = ?");
			ps.setTime(1, Time.valueOf("13:02:03"));
			ps.executeUpdate();
			rs = stmt.executeQuery("select t from opt_dt");
			rs.next();
			assertEquals(Time.valueOf("13:02:03"), rs.getTime(1));
		}
	}

	@Test
	void everyRaisedKeyHasATextAndTheLanguageFollowsTheEngine() throws Exception {
		ResourceBundle base = ResourceBundle.getBundle("dbmaker.sql.JdbcOdbcMessages");
		ResourceBundle zh = ResourceBundle.getBundle("dbmaker.sql.JdbcOdbcMessages", java.util.Locale.CHINESE);
		// Scans each driver source file for quoted JERR_ keys and requires every key to exist in
		// both the base and the Chinese bundle, naming the missing key on failure; the relative
		// path means the test must run from the project root.
		Pattern key = Pattern.compile("\"(JERR_[A-Z_]+)\"");
		try (Stream<Path> files = Files.list(Path.of("src/main/java/dbmaker/sql"))) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Matcher m = key.matcher(Files.readString(file));
				while (m.find()) {
					assertTrue(base.containsKey(m.group(1)) && zh.containsKey(m.group(1)), m.group(1));
				}
			}
		}
		try (Connection conn = ConnectionTest.connect()) {
			JdbcOdbcConnection dm = (JdbcOdbcConnection) conn;
			Statement stmt = conn.createStatement();
			// With the engine language and option 1145 both set to zh, the empty-SQL error must
			// carry the zh bundle's text; with both set to xx, the null-SQL error falls back to
			// the base text.
			stmt.execute("set dbmaker.errlcode = 'zh'");
			dm.setOption(1145, "zh");
			SQLException e = assertThrows(SQLException.class, () -> conn.prepareStatement(""));
			assertEquals(zh.getString("JERR_CANNOT_EMPTY_STRING"), e.getMessage());
			stmt.execute("set dbmaker.errlcode = 'xx'");
			dm.setOption(1145, "xx");
			e = assertThrows(SQLException.class, () -> conn.prepareStatement(null));
			assertEquals(base.getString("JERR_CANNOT_NULL_STRING"), e.getMessage());
		}
	}

	@Test
	void warningsCarryTheCliState() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			StatementTest.table(conn, "opt_warn", 2);
			// Asking for a scroll-sensitive updatable cursor must leave a 01S02 warning on the
			// connection, and calling setMaxRows after a query must leave one on the statement;
			// clearWarnings must empty each chain.
			Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			SQLWarning w = conn.getWarnings();
			assertNotNull(w);
			assertEquals("01S02", w.getSQLState());
			conn.clearWarnings();
			assertNull(conn.getWarnings());
			ResultSet rs = stmt.executeQuery("select id from opt_warn");
			stmt.setMaxRows(1);
			assertEquals("01S02", stmt.getWarnings().getSQLState());
			stmt.clearWarnings();
			assertNull(stmt.getWarnings());
			rs.close();
		}
	}

	@Test
	void tracingWritesOnlyWithALogWriter() throws Exception {
		StringWriter out = new StringWriter();
		// quiet is opened before the log writer is set and traced after, and only traced writes a
		// Connection.commit line, so a connection picks up the writer when it opens.
		Connection quiet = ConnectionTest.connect();
		DriverManager.setLogWriter(new PrintWriter(out));
		try {
			quiet.commit();
			assertFalse(out.toString().contains("Connection.commit"));
			Connection traced = ConnectionTest.connect();
			traced.commit();
			assertTrue(out.toString().contains("Connection.commit"));
			traced.close();
		} finally {
			// Clears the global log writer so that later tests are not traced.
			DriverManager.setLogWriter(null);
			quiet.close();
		}
	}

	@Test
	void wrapsAnExistingHandle() throws Exception {
		JdbcOdbcDriver driver = new JdbcOdbcDriver();
		driver.initialize();
		JdbcOdbcAPI api = driver.getApiObj();
		// Allocates and connects the handle by hand before wrapping it. The second wrapper still
		// runs a query after the first is closed, and the test then disconnects and frees the
		// handle itself, so closing a wrapper leaves the handle usable.
		long hdbc = driver.allocConn(api.jdbcAllocEnv());
		api.jdbcConnect(hdbc, "DBSAMPLE", "SYSADM", "");
		JdbcOdbcConnection first = new JdbcOdbcConnection(hdbc, true);
		ResultSet rs = first.createStatement().executeQuery(
				"select date '2024-02-29', time '13:14:15', timestamp '2024-02-29 13:14:15.25'");
		rs.next();
		assertEquals(Date.valueOf("2024-02-29"), rs.getDate(1));
		assertEquals(Time.valueOf("13:14:15"), rs.getTime(2));
		assertEquals(Timestamp.valueOf("2024-02-29 13:14:15.25"), rs.getTimestamp(3));
		first.close();
		assertTrue(first.isClosed());
		JdbcOdbcConnection second = new JdbcOdbcConnection(hdbc);
		ResultSet again = second.createStatement().executeQuery("select 1");
		assertTrue(again.next());
		second.close();
		driver.disConn(hdbc);
		driver.freeConn(hdbc);
	}
}
