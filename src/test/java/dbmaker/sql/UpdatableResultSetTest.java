/*
 * Tests updatable result sets: changes made through a scrollable updatable cursor, and refused
 * changes on a read-only one, are compared with the table contents as read by a second statement.
 * amounts rebuilds the three-row table up_t, and rows renders that table in id order, so each
 * assertion compares one string covering the whole table.
 */
package dbmaker.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class UpdatableResultSetTest {

	static Statement amounts(Connection conn) throws SQLException {
		Statement stmt = conn.createStatement();
		stmt.executeUpdate("drop table if exists up_t");
		stmt.executeUpdate("create table up_t (id int primary key, name varchar(20), amount numeric(10,2))");
		stmt.executeUpdate("insert into up_t values (1, 'a', 1.00), (2, 'b', 2.00), (3, 'c', 3.00)");
		return stmt;
	}

	/**
	 * Each row becomes id:name:amount, and rows are joined by spaces. A SQL NULL amount comes back
	 * from getString as null and is appended as the text null, giving 2:new:null.
	 */
	static String rows(Statement stmt) throws SQLException {
		StringBuilder sb = new StringBuilder();
		ResultSet rs = stmt.executeQuery("select id, name, amount from up_t order by id");
		while (rs.next()) {
			sb.append(rs.getInt(1)).append(':').append(rs.getString(2)).append(':').append(rs.getString(3)).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	void updatesDeletesAndInsertsRows() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			// The checking statement is kept separate so that reading the table back does not
			// close rs, which a new query on the same statement would do.
			Statement check = amounts(conn);
			Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
			ResultSet rs = stmt.executeQuery("select id, name, amount from up_t order by id");
			assertEquals(ResultSet.CONCUR_UPDATABLE, rs.getConcurrency());
			assertTrue(rs.absolute(2));
			rs.updateString("name", "new");
			rs.updateNull(3);
			rs.updateRow();
			assertEquals("new", rs.getString("name"));
			assertEquals("1:a:1.00 2:new:null 3:c:3.00", rows(check));
			rs.updateString(2, "dropped");
			// Discarding the pending change leaves updateRow nothing new to write, so the table
			// stays the same.
			rs.cancelRowUpdates();
			rs.updateRow();
			assertEquals("1:a:1.00 2:new:null 3:c:3.00", rows(check));
			assertTrue(rs.absolute(1));
			rs.deleteRow();
			assertEquals("2:new:null 3:c:3.00", rows(check));
			rs.moveToInsertRow();
			rs.updateInt("id", 4);
			rs.updateString("name", "d");
			rs.updateBigDecimal("amount", new BigDecimal("4.50"));
			rs.insertRow();
			rs.moveToCurrentRow();
			assertEquals("2:new:null 3:c:3.00 4:d:4.50", rows(check));
			assertThrows(SQLException.class, () -> rs.updateArray(1, null));
			assertThrows(SQLException.class, () -> rs.updateRowId("id", null));
			// Clearing first ensures that the warning checked below comes from opening the
			// sensitive result set, which gives an updatable set plus warning state 01S02 rather
			// than an error.
			conn.clearWarnings();
			ResultSet sensitive = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE)
					.executeQuery("select id, name, amount from up_t order by id");
			assertEquals(ResultSet.CONCUR_UPDATABLE, sensitive.getConcurrency());
			assertEquals("01S02", conn.getWarnings().getSQLState());
			// After the earlier delete and insert, the rows are ids 2, 3 and 4, so the third row
			// is id 4, and deleting it brings back the two-row content.
			assertTrue(sensitive.absolute(3));
			sensitive.deleteRow();
			assertEquals("2:new:null 3:c:3.00", rows(check));
		}
	}

	@Test
	void readOnlyResultSetsRefuseChanges() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			Statement check = amounts(conn);
			ResultSet rs = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
					.executeQuery("select id, name, amount from up_t order by id");
			rs.next();
			// The update call itself is accepted; the refusal comes only at updateRow, with the
			// read-only message.
			rs.updateString(2, "x");
			assertTrue(assertThrows(SQLException.class, rs::updateRow).getMessage().startsWith("The result set is read only"));
			assertThrows(SQLException.class, rs::deleteRow);
			assertThrows(SQLException.class, rs::moveToInsertRow);
			assertThrows(SQLException.class, rs::insertRow);
			// None of the refused calls changed the table, which still holds its original three
			// rows.
			assertEquals("1:a:1.00 2:b:2.00 3:c:3.00", rows(check));
		}
	}
}
