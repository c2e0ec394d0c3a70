/*
 * Tests connecting through DriverManager and the message of a failed connect. It also covers
 * connect and disconnect modes set by system properties, and transaction visibility between two
 * connections. The remaining tests check connection state setters and close, and a plain Statement
 * running updates and queries. connect is the shared helper that the other test classes use to
 * open a connection to the sample database.
 */
package dbmaker.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

class ConnectionTest {

	static final String URL = "jdbc:dbmaker:DBSAMPLE";

	static Connection connect() throws SQLException {
		return DriverManager.getConnection(URL, "SYSADM", "");
	}

	@Test
	void connectsAndAnswersItsUrlWithoutStackTrace() throws Exception {
		// System.err is captured during connect and restored in finally even if connect throws.
		// The test then checks that a successful connect wrote nothing there.
		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setErr(new PrintStream(captured));
		Connection conn;
		try {
			conn = connect();
		} finally {
			System.setErr(err);
		}
		assertEquals("", captured.toString());
		assertFalse(conn.isClosed());
		assertEquals(URL, conn.getMetaData().getURL());
		assertTrue(DriverManager.getDriver(URL) instanceof JdbcOdbcDriver);
		// No registered driver may accept a URL of another subprotocol.
		assertThrows(SQLException.class, () -> DriverManager.getDriver("jdbc:postgresql:x"));
		conn.close();
	}

	@Test
	void unknownDatabaseFailsWithTheCliReason() {
		SQLException e = assertThrows(SQLException.class,
				() -> DriverManager.getConnection("jdbc:dbmaker:NOSUCHDB", "SYSADM", ""));
		String text = ResourceBundle.getBundle("dbmaker.sql.JdbcOdbcMessages").getString("JERR_CONN_FAIL");
		// The message must start with the bundle's JERR_CONN_FAIL text and carry more than five
		// further characters for the CLI's reason.
		assertTrue(e.getMessage().startsWith(text), e.getMessage());
		assertTrue(e.getMessage().length() > text.length() + 5, e.getMessage());
		assertNotNull(e.getSQLState());
	}

	@Test
	void connectAndDisconnectModesReachTheCli() throws Exception {
		try (Connection plain = connect()) {
			// Option 1402 reads 0 without the properties and 1 with them. Option 103 reads 5 after
			// setLoginTimeout(5).
			assertEquals(0, ((JdbcOdbcConnection) plain).getOptionInt(1402));
		}
		System.setProperty("DM_CONNECT_MODE", "START_DB");
		System.setProperty("DM_DISCONNECT_MODE", "TERMINATE_DB");
		DriverManager.setLoginTimeout(5);
		try {
			JdbcOdbcConnection conn = (JdbcOdbcConnection) connect();
			assertEquals(1, conn.getOptionInt(1402));
			assertEquals(5, conn.getOptionInt(103));
			conn.close();
			assertTrue(conn.isClosed());
		} finally {
			// The properties and the login timeout are reset in finally, so later connects in
			// other tests run without them.
			System.clearProperty("DM_CONNECT_MODE");
			System.clearProperty("DM_DISCONNECT_MODE");
			DriverManager.setLoginTimeout(0);
		}
	}

	@Test
	void rollbackDropsAndCommitPublishes() throws Exception {
		try (Connection conn = connect(); Connection other = connect()) {
			Statement stmt = conn.createStatement();
			stmt.executeUpdate("drop table if exists conn_txn");
			stmt.executeUpdate("create table conn_txn (id int)");
			// With autocommit off, a rolled-back insert leaves the table empty. A second insert
			// stays invisible to the other connection until commit, after which that connection
			// counts one row.
			conn.setAutoCommit(false);
			assertFalse(conn.getAutoCommit());
			stmt.executeUpdate("insert into conn_txn values (1)");
			conn.rollback();
			assertEquals(0, count(conn.createStatement()));
			conn.createStatement().executeUpdate("insert into conn_txn values (1)");
			assertEquals(0, count(other.createStatement()));
			conn.commit();
			assertEquals(1, count(other.createStatement()));
			conn.setAutoCommit(true);
			assertTrue(conn.getAutoCommit());
		}
	}

	/**
	 * Counts the rows through the given statement, requiring that the count query returns a row.
	 */
	private static int count(Statement stmt) throws SQLException {
		ResultSet rs = stmt.executeQuery("select count(*) from conn_txn");
		assertTrue(rs.next());
		return rs.getInt(1);
	}

	@Test
	void stateAndClose() throws Exception {
		Connection conn = connect();
		conn.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
		assertEquals(Connection.TRANSACTION_SERIALIZABLE, conn.getTransactionIsolation());
		conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
		assertEquals(Connection.TRANSACTION_READ_COMMITTED, conn.getTransactionIsolation());
		conn.setHoldability(ResultSet.HOLD_CURSORS_OVER_COMMIT);
		assertEquals(ResultSet.HOLD_CURSORS_OVER_COMMIT, conn.getHoldability());
		conn.setHoldability(ResultSet.CLOSE_CURSORS_AT_COMMIT);
		assertEquals(ResultSet.CLOSE_CURSORS_AT_COMMIT, conn.getHoldability());
		assertFalse(conn.isReadOnly());
		// The catalog name is expected in lower case.
		assertEquals("dbsample", conn.getCatalog());
		conn.close();
		assertTrue(conn.isClosed());
		// A second close must not throw, while creating a statement on a closed connection must.
		assertDoesNotThrow(conn::close);
		assertThrows(SQLException.class, conn::createStatement);
	}

	@Test
	void plainStatementRunsQueriesAndUpdates() throws Exception {
		try (Connection conn = connect()) {
			Statement stmt = conn.createStatement();
			// DDL answers 0 as its update count and the two-row insert answers 2. The null name
			// reads back as null with wasNull true.
			assertEquals(0, stmt.executeUpdate("drop table if exists conn_plain"));
			assertEquals(0, stmt.executeUpdate("create table conn_plain (id int, name varchar(10))"));
			assertEquals(2, stmt.executeUpdate("insert into conn_plain values (1, 'one'), (2, null)"));
			ResultSet rs = stmt.executeQuery("select name from conn_plain order by id");
			assertTrue(rs.next());
			assertEquals("one", rs.getString(1));
			assertFalse(rs.wasNull());
			assertTrue(rs.next());
			assertNull(rs.getString(1));
			assertTrue(rs.wasNull());
			assertFalse(rs.next());
		}
	}
}
