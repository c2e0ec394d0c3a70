/*
 * Tests the driver's Statement against a database reached through ConnectionTest.connect. It
 * covers how execute and getMoreResults step through result sets and update counts, the row and
 * field-size limits, statement settings and refused calls, and how closing the statement, rolling
 * back or closing the connection closes the objects that depend on them. Most tests first call
 * table and then keep using the statement it returns.
 */
package dbmaker.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class StatementTest {

	/**
	 * Drops and recreates the named table, then inserts rows numbered 1 to rows with names n1, n2
	 * and so on. For rows = 3 it inserts (1,'n1'), (2,'n2') and (3,'n3').
	 */
	static Statement table(Connection conn, String name, int rows) throws SQLException {
		Statement stmt = conn.createStatement();
		stmt.executeUpdate("drop table if exists " + name);
		stmt.executeUpdate("create table " + name + " (id int, name varchar(20))");
		for (int i = 1; i <= rows; i++) {
			stmt.executeUpdate("insert into " + name + " values (" + i + ", 'n" + i + "')");
		}
		return stmt;
	}

	@Test
	void executeAnswersResultsAndCounts() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			Statement stmt = table(conn, "st_exec", 5);
			assertTrue(stmt.execute("select id from st_exec"));
			assertNotNull(stmt.getResultSet());
			// A query gives no update count, so -1 is expected, and getMoreResults then returns
			// false because there is no second result.
			assertEquals(-1, stmt.getUpdateCount());
			assertFalse(stmt.getMoreResults());
			assertFalse(stmt.execute("update st_exec set name = 'x' where id <= 3"));
			assertNull(stmt.getResultSet());
			// Ids 1 to 3 match the filter, so three rows change; once getMoreResults moves past
			// this count, the update count returns to -1.
			assertEquals(3, stmt.getUpdateCount());
			assertFalse(stmt.getMoreResults());
			assertEquals(-1, stmt.getUpdateCount());
			assertEquals(3, stmt.executeUpdate("update st_exec set name = 'y' where id > 2"));
			// The table has five rows, so a cap of two makes the third next return false.
			stmt.setMaxRows(2);
			assertEquals(2, stmt.getMaxRows());
			ResultSet rs = stmt.executeQuery("select id from st_exec");
			assertTrue(rs.next() && rs.next());
			assertFalse(rs.next());
		}
	}

	@Test
	void getMoreResultsReachesTheNextResult() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			Statement stmt = table(conn, "st_more", 3);
			assertTrue(stmt.execute("select 1 as one; select 'two' as two"));
			ResultSet first = stmt.getResultSet();
			assertTrue(first.next());
			assertEquals(1, first.getInt(1));
			assertTrue(stmt.getMoreResults());
			// By default, moving to the next result closes the earlier result set.
			assertTrue(first.isClosed());
			ResultSet second = stmt.getResultSet();
			assertTrue(second.next());
			assertEquals("two", second.getString(1));
			assertFalse(stmt.getMoreResults());
			assertEquals(-1, stmt.getUpdateCount());
			// The first result here is an update count, so execute returns false; of ids 1 to 3,
			// only 1 and 2 match id < 3, giving a count of 2.
			assertFalse(stmt.execute("update st_more set id = id where id < 3; select id from st_more order by id"));
			assertEquals(2, stmt.getUpdateCount());
			assertTrue(stmt.getMoreResults(Statement.CLOSE_CURRENT_RESULT));
			ResultSet rows = stmt.getResultSet();
			assertTrue(rows.next() && rows.next() && rows.next());
			assertFalse(rows.next());
		}
	}

	@Test
	void maxFieldSizeCutsCharactersAndBytes() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			Statement stmt = conn.createStatement();
			stmt.setMaxFieldSize(3);
			assertEquals(3, stmt.getMaxFieldSize());
			// A varchar, a bytea hex literal and an integer check that the limit shortens text and
			// binary columns but leaves the number 12345 whole.
			String sql = "select 'abcd'::varchar, '\\x01020304'::bytea, 12345";
			ResultSet rs = stmt.executeQuery(sql);
			assertTrue(rs.next());
			assertEquals("abc", rs.getString(1));
			assertEquals(3, rs.getBytes(2).length);
			assertEquals(12345, rs.getInt(3));
			// Zero removes the limit, so all four characters come back.
			stmt.setMaxFieldSize(0);
			rs = stmt.executeQuery(sql);
			assertTrue(rs.next());
			assertEquals("abcd", rs.getString(1));
		}
	}

	@Test
	void settingsWorkThroughTheCli() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			Statement stmt = table(conn, "st_set", 1);
			stmt.setQueryTimeout(7);
			assertEquals(7, stmt.getQueryTimeout());
			stmt.setFetchSize(10);
			assertEquals(10, stmt.getFetchSize());
			stmt.setFetchDirection(ResultSet.FETCH_FORWARD);
			assertEquals(ResultSet.FETCH_FORWARD, stmt.getFetchDirection());
			stmt.setCursorName("cur_one");
			assertEquals("cur_one", stmt.executeQuery("select id from st_set").getCursorName());
			stmt.cancel();
			stmt.clearWarnings();
			assertNull(stmt.getWarnings());
			assertSame(conn, stmt.getConnection());
			assertEquals(ResultSet.TYPE_FORWARD_ONLY, stmt.getResultSetType());
			assertEquals(ResultSet.CONCUR_READ_ONLY, stmt.getResultSetConcurrency());
			Statement scroll = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, scroll.getResultSetType());
			// The statement is forward only, so reverse fetching is refused; this driver also
			// refuses batches and generated keys.
			assertThrows(SQLException.class, () -> stmt.setFetchDirection(ResultSet.FETCH_REVERSE));
			assertThrows(SQLException.class, () -> stmt.addBatch("select 1"));
			assertThrows(SQLException.class, stmt::getGeneratedKeys);
		}
	}

	@Test
	void closingReleasesResultsAndHandles() throws Exception {
		// The connection is not in try-with-resources because the test closes it itself and then
		// checks the statement it owned.
		Connection conn = ConnectionTest.connect();
		Statement stmt = table(conn, "st_close", 2);
		ResultSet rs = stmt.executeQuery("select id from st_close");
		stmt.close();
		assertTrue(stmt.isClosed());
		assertTrue(rs.isClosed());
		assertThrows(SQLException.class, () -> stmt.execute("select 1"));

		Statement open = conn.createStatement();
		ResultSet kept = open.executeQuery("select id from st_close");
		conn.setAutoCommit(false);
		conn.rollback();
		// The rollback closes the open cursor, but the statement can still run a new query.
		assertTrue(kept.isClosed());
		assertTrue(open.executeQuery("select id from st_close").next());
		conn.close();
		assertTrue(open.isClosed());
	}
}
