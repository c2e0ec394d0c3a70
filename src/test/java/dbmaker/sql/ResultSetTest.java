/*
 * Checks result-set reading: every getter by index and by label, JDBC default values for SQL
 * nulls, errors for bad columns and closed results, scrolling and the limits of forward-only
 * results. It also covers large objects that stop working once the transaction ends, and catalog
 * results read by column name. typedRow recreates rs_types with a fully populated row (id 7) and a
 * row with only id set (id 8), and returns the open result ordered by id, so callers see the full
 * row first. TEXT holds non-ASCII characters, so the string, reader and clob paths must keep
 * multi-byte text intact.
 */
package dbmaker.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class ResultSetTest {

	static final String TEXT = "Grüße 東京";

	static ResultSet typedRow(Connection conn) throws SQLException {
		Statement stmt = conn.createStatement();
		stmt.executeUpdate("drop table if exists rs_types");
		stmt.executeUpdate("create table rs_types (id int, s varchar(40), b boolean, sm smallint, bi bigint,"
				+ " r real, d double precision, n numeric(10,2), by bytea, dt date, tm time, ts timestamp, tx text)");
		// The bytea literal uses the \x hex form and reads back as bytes 1, 2 and 0xff; the id-8
		// row leaves every other column null.
		stmt.executeUpdate("insert into rs_types values (7, '" + TEXT + "', true, 12, 9000000000, 1.5, 2.25,"
				+ " 12.50, '\\x0102ff', '2024-02-29', '13:14:15', '2024-02-29 13:14:15.123', 'long text')");
		stmt.executeUpdate("insert into rs_types (id) values (8)");
		return stmt.executeQuery("select * from rs_types order by id");
	}

	@Test
	void readsEveryTypeByIndexAndLabel() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			ResultSet rs = typedRow(conn);
			assertTrue(rs.next());
			assertEquals(7, rs.getInt(1));
			// Label lookup ignores case, so S, b and TX find their columns.
			assertEquals(TEXT, rs.getString("S"));
			assertTrue(rs.getBoolean("b"));
			assertEquals((byte) 12, rs.getByte("sm"));
			assertEquals((short) 12, rs.getShort(4));
			assertEquals(9000000000L, rs.getLong("bi"));
			assertEquals(1.5f, rs.getFloat("r"));
			assertEquals(2.25, rs.getDouble("d"));
			assertEquals(new BigDecimal("12.50"), rs.getBigDecimal("n"));
			assertArrayEquals(new byte[] { 1, 2, (byte) 0xff }, rs.getBytes("by"));
			assertEquals(Date.valueOf("2024-02-29"), rs.getDate("dt"));
			assertEquals(Time.valueOf("13:14:15"), rs.getTime("tm"));
			assertEquals(Timestamp.valueOf("2024-02-29 13:14:15.123"), rs.getTimestamp("ts"));
			Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			Timestamp local = rs.getTimestamp("ts");
			// A UTC calendar must add the default zone's offset at that instant: in a zone two
			// hours ahead of UTC, the UTC reading is 7,200,000 ms later than the local one, and
			// the date shifts by the same offset.
			long offset = TimeZone.getDefault().getOffset(local.getTime());
			assertEquals(local.getTime() + offset, rs.getTimestamp("ts", utc).getTime());
			assertEquals(rs.getDate("dt").getTime() + offset, rs.getDate("dt", utc).getTime());
			assertEquals(Integer.valueOf(7), rs.getObject("id"));
			assertEquals(new BigDecimal("12.50"), rs.getObject("n"));
			assertEquals(Long.valueOf(9000000000L), rs.getObject(5));
			// The class of the object returned for the timestamp column must match the class name
			// the metadata reports.
			assertEquals(rs.getMetaData().getColumnClassName(12), rs.getObject(12).getClass().getName());
			assertEquals("long text", new String(rs.getAsciiStream("tx").readAllBytes()));
			assertArrayEquals(new byte[] { 1, 2, (byte) 0xff }, rs.getBinaryStream("by").readAllBytes());
			// A single read into a 20-char buffer is expected to return all eight characters of
			// TEXT.
			char[] chars = new char[20];
			Reader reader = rs.getCharacterStream("s");
			assertEquals(TEXT, new String(chars, 0, reader.read(chars)));
			assertEquals(13, rs.findColumn("TX"));
			assertEquals(13, rs.getMetaData().getColumnCount());
			assertTrue(rs.next());
			assertFalse(rs.next());
		}
	}

	@Test
	void nullsReadAsJdbcDefaults() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			ResultSet rs = typedRow(conn);
			rs.next();
			// Right after next, before any getter runs, wasNull must be false.
			assertFalse(rs.wasNull());
			rs.next();
			// On the id-8 row, a null smallint reads as 0 with wasNull true, the other primitive
			// getters give false or 0.0, object getters give null, and reading the non-null id
			// resets wasNull to false.
			assertEquals(0, rs.getInt("sm"));
			assertTrue(rs.wasNull());
			assertFalse(rs.getBoolean("b"));
			assertEquals(0.0, rs.getDouble("d"));
			assertNull(rs.getBigDecimal("n"));
			assertNull(rs.getBytes("by"));
			assertNull(rs.getTimestamp("ts"));
			assertNull(rs.getObject("s"));
			assertNull(rs.getBlob("by"));
			assertEquals(8, rs.getInt("id"));
			assertFalse(rs.wasNull());
		}
	}

	@Test
	void badColumnsAndClosedResultsFail() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			ResultSet rs = typedRow(conn);
			// Reading before next fails because the cursor is before the first row; after next, 0
			// and 14 lie outside the 13 columns, and an unknown label fails as well.
			assertThrows(SQLException.class, () -> rs.getString(1));
			rs.next();
			assertTrue(assertThrows(SQLException.class, () -> rs.getString(0)).getMessage().startsWith("Invalid column"));
			assertThrows(SQLException.class, () -> rs.getString(14));
			assertThrows(SQLException.class, () -> rs.getString("nosuch"));
			rs.close();
			// After close, getters must report the closed state and next must throw.
			assertTrue(assertThrows(SQLException.class, () -> rs.getInt(1)).getMessage().contains("closed"));
			assertThrows(SQLException.class, rs::next);
		}
	}

	@Test
	void scrollsToTheRightRows() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			// The table built here is expected to hold ids 1 to 5, one per row, which the ordered
			// select walks.
			StatementTest.table(conn, "rs_scroll", 5);
			Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery("select id from rs_scroll order by id");
			assertTrue(rs.isBeforeFirst());
			assertTrue(rs.last());
			assertEquals(5, rs.getInt(1));
			assertTrue(rs.isLast());
			assertEquals(5, rs.getRow());
			assertTrue(rs.first());
			assertTrue(rs.isFirst());
			assertEquals(1, rs.getInt(1));
			assertTrue(rs.absolute(3));
			assertEquals(3, rs.getInt(1));
			// absolute(-2) counts from the end and lands on row 4 of 5; relative(-2) moves to row
			// 2 and previous reaches row 1; one more previous returns false and leaves the cursor
			// before the first row.
			assertTrue(rs.absolute(-2));
			assertEquals(4, rs.getInt(1));
			assertTrue(rs.relative(-2));
			assertEquals(2, rs.getInt(1));
			assertTrue(rs.previous());
			assertEquals(1, rs.getInt(1));
			assertFalse(rs.previous());
			assertTrue(rs.isBeforeFirst());
			rs.afterLast();
			assertTrue(rs.isAfterLast());
			assertTrue(rs.previous());
			assertEquals(5, rs.getInt(1));
			rs.beforeFirst();
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
		}
	}

	@Test
	void forwardOnlyRefusesBackwardMoves() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			ResultSet rs = StatementTest.table(conn, "rs_forward", 2).executeQuery("select id from rs_forward");
			assertTrue(rs.next());
			for (org.junit.jupiter.api.function.Executable move : new org.junit.jupiter.api.function.Executable[] {
					rs::previous, rs::first, rs::last, () -> rs.absolute(1), rs::beforeFirst }) {
				// A default statement gives a forward-only result, so every backward or absolute
				// move must fail with the not-allowed message.
				assertTrue(assertThrows(SQLException.class, move).getMessage().startsWith("The operation is not allowed"));
			}
		}
	}

	@Test
	void largeObjectsReadAndCloseWithTheTransaction() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			ResultSet rs = typedRow(conn);
			rs.next();
			Blob blob = rs.getBlob("by");
			Clob clob = rs.getClob("s");
			assertTrue(blob instanceof LargeObjectAbstract && clob instanceof LargeObjectAbstract);
			assertEquals(3, blob.length());
			// Positions start at 1: getBytes(2, 2) gives 2 and 0xff, and getSubString(7, 2) on the
			// 8-character TEXT gives its last two characters.
			assertArrayEquals(new byte[] { 2, (byte) 0xff }, blob.getBytes(2, 2));
			assertEquals(TEXT.length(), clob.length());
			assertEquals("東京", clob.getSubString(7, 2));
			InputStream in = blob.getBinaryStream();
			assertEquals(1, in.read());

			Statement stmt = conn.createStatement();
			stmt.executeUpdate("drop table if exists rs_lob");
			stmt.executeUpdate("create table rs_lob (by bytea, tx text)");
			PreparedStatement ps = conn.prepareStatement("insert into rs_lob values (?, ?)");
			// Passing the large objects back as parameters must copy their whole content into
			// rs_lob, even after one byte was read from the blob's stream.
			ps.setBlob(1, blob);
			ps.setClob(2, clob);
			ps.executeUpdate();
			ResultSet back = stmt.executeQuery("select by, tx from rs_lob");
			back.next();
			assertArrayEquals(rs.getBytes("by"), back.getBytes(1));
			assertEquals(TEXT, back.getString(2));

			// Turning autocommit off and committing ends the transaction, after which both large
			// objects must throw when used.
			conn.setAutoCommit(false);
			conn.commit();
			assertThrows(SQLException.class, blob::length);
			assertThrows(SQLException.class, () -> clob.getSubString(1, 1));
		}
	}

	@Test
	void catalogResultsReadThroughTheColumnMapping() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			// The result has a single column, and both position 1 and the standard label TABLE_CAT
			// must read it, so catalog columns must be reachable by their JDBC names.
			ResultSet rs = conn.getMetaData().getCatalogs();
			assertTrue(rs.next());
			assertEquals("dbsample", rs.getString(1));
			assertEquals("dbsample", rs.getString("TABLE_CAT"));
			assertEquals(1, rs.getMetaData().getColumnCount());
			rs.close();
		}
	}
}
