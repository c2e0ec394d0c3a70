/*
 * Exercises prepared statements: binding every supported Java type and re-executing with new
 * values, timestamps shifted by a calendar, and argument errors. It also covers streamed and
 * large-object parameters, the caller-driven data-at-execution calls, parameter and result
 * descriptions, and rereading formats after a SET statement. The helper table drops and recreates
 * a named table and returns the Statement it used, which tests reuse for their checking selects.
 * COLUMNS gives a twelve-column layout whose last column defaults to 42, so setDefault can be
 * checked against a real default.
 */
package dbmaker.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class PreparedStatementTest {

	/**
	 * The column order fixes the parameter indexes used below: id is 1, n is 6, s is 7 and df is
	 * 12.
	 */
	static final String COLUMNS = "(id int, sm smallint, bi bigint, r real, d double precision, n numeric(12,3),"
			+ " s varchar(40), by bytea, dt date, tm time, ts timestamp, df int default 42)";

	/**
	 * Dropping first lets reruns start from an empty table; columns is pasted into the SQL
	 * unchanged, so it must be a complete parenthesized list.
	 */
	static Statement table(Connection conn, String name, String columns) throws SQLException {
		Statement stmt = conn.createStatement();
		stmt.executeUpdate("drop table if exists " + name);
		stmt.executeUpdate("create table " + name + " " + columns);
		return stmt;
	}

	@Test
	void bindsEveryTypeAndReExecutes() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			Statement stmt = table(conn, "ps_bind", COLUMNS);
			PreparedStatement ps = conn.prepareStatement("insert into ps_bind values (?,?,?,?,?,?,?,?,?,?,?,?)");
			ps.setInt(1, 1);
			ps.setShort(2, (short) 7);
			ps.setLong(3, 9000000000L);
			ps.setFloat(4, 1.5f);
			ps.setDouble(5, 2.25);
			ps.setDouble(6, 0.125);
			ps.setString(7, ResultSetTest.TEXT);
			ps.setBytes(8, new byte[] { 0, 1, (byte) 0xfe });
			ps.setDate(9, Date.valueOf("2024-02-29"));
			ps.setTime(10, Time.valueOf("13:14:15"));
			ps.setTimestamp(11, Timestamp.valueOf("2024-02-29 13:14:15.5"));
			((JdbcOdbcPreparedStatement) ps).setDefault(12, Types.INTEGER);
			// setDefault on column 12 makes the row take the declared default, read back later as
			// 42; each executeUpdate must report exactly one inserted row.
			assertEquals(1, ps.executeUpdate());
			// The second row rebinds each index through a different setter to check conversions: a
			// byte into smallint, true into bigint read as 1, "3.5" into double, an Integer into
			// varchar read as "5", and strings parsed as date, timestamp and int.
			ps.setInt(1, 2);
			ps.setByte(2, (byte) 3);
			ps.setBoolean(3, true);
			ps.setNull(4, Types.REAL);
			ps.setObject(5, "3.5", Types.DOUBLE);
			ps.setBigDecimal(6, new BigDecimal("-12.345"));
			ps.setObject(7, Integer.valueOf(5));
			ps.setObject(8, null, Types.BINARY);
			ps.setObject(9, "2023-01-02", Types.DATE);
			ps.setObject(10, Time.valueOf("01:02:03"));
			ps.setObject(11, "2023-01-02 03:04:05", Types.TIMESTAMP);
			ps.setObject(12, "17", Types.INTEGER);
			assertEquals(1, ps.executeUpdate());
			// Ordering by id puts the first binding on the first row and the rebinding on the
			// second.
			ResultSet rs = stmt.executeQuery("select * from ps_bind order by id");
			rs.next();
			assertEquals(7, rs.getShort(2));
			assertEquals(9000000000L, rs.getLong(3));
			assertEquals(1.5f, rs.getFloat(4));
			assertEquals(2.25, rs.getDouble(5));
			assertEquals(new BigDecimal("0.125"), rs.getBigDecimal(6));
			assertEquals(ResultSetTest.TEXT, rs.getString(7));
			assertArrayEquals(new byte[] { 0, 1, (byte) 0xfe }, rs.getBytes(8));
			assertEquals(Date.valueOf("2024-02-29"), rs.getDate(9));
			assertEquals(Time.valueOf("13:14:15"), rs.getTime(10));
			assertEquals(Timestamp.valueOf("2024-02-29 13:14:15.5"), rs.getTimestamp(11));
			assertEquals(42, rs.getInt(12));
			rs.next();
			assertEquals(3, rs.getShort(2));
			assertEquals(1, rs.getLong(3));
			assertNull(rs.getObject(4));
			assertEquals(3.5, rs.getDouble(5));
			assertEquals(new BigDecimal("-12.345"), rs.getBigDecimal(6));
			assertEquals("5", rs.getString(7));
			assertNull(rs.getBytes(8));
			assertEquals(Date.valueOf("2023-01-02"), rs.getDate(9));
			assertEquals(Time.valueOf("01:02:03"), rs.getTime(10));
			assertEquals(Timestamp.valueOf("2023-01-02 03:04:05"), rs.getTimestamp(11));
			assertEquals(17, rs.getInt(12));

			PreparedStatement query = conn.prepareStatement("select id from ps_bind where id = ?");
			query.setInt(1, 2);
			ResultSet one = query.executeQuery();
			assertTrue(one.next());
			assertEquals(2, one.getInt(1));
			one.close();
			// clearParameters drops the bound value, so executing again without rebinding must
			// fail.
			query.clearParameters();
			assertThrows(SQLException.class, query::executeQuery);
		}
	}

	@Test
	void calendarFormsShiftTheZone() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			Statement stmt = table(conn, "ps_cal", "(ts timestamp)");
			PreparedStatement ps = conn.prepareStatement("insert into ps_cal values (?)");
			Timestamp local = Timestamp.valueOf("2024-06-01 12:00:00");
			Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			// The same UTC calendar is used to bind and to read, so any shift applied on the way
			// in must be undone on the way out, giving back the original value.
			ps.setTimestamp(1, local, utc);
			ps.executeUpdate();
			ResultSet rs = stmt.executeQuery("select ts from ps_cal");
			rs.next();
			assertEquals(local, rs.getTimestamp(1, utc));
		}
	}

	@Test
	void harmlessMistakesFailWithTheirMessages() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			table(conn, "ps_err", COLUMNS);
			PreparedStatement ps = conn.prepareStatement("insert into ps_err (id, s, n) values (?, ?, ?)");
			// Each call uses index 0 or 4 against a statement with three markers, and every form,
			// including the character stream, must fail with the invalid-parameter-index message.
			for (org.junit.jupiter.api.function.Executable bad : new org.junit.jupiter.api.function.Executable[] {
					() -> ps.setInt(0, 1), () -> ps.setString(4, "x"), () -> ps.setString(0, "x"),
					() -> ps.setBigDecimal(4, BigDecimal.ONE), () -> ps.setObject(4, "x"),
					() -> ps.setCharacterStream(4, new StringReader("x"), 1) }) {
				assertTrue(assertThrows(SQLException.class, bad).getMessage().startsWith("Invalid parameter index"));
			}
			assertTrue(assertThrows(SQLException.class, () -> conn.prepareStatement(null)).getMessage()
					.startsWith("The SQL statement cannot be null"));
			assertTrue(assertThrows(SQLException.class, () -> conn.prepareStatement("")).getMessage()
					.startsWith("The SQL statement cannot be an empty string"));
			// Index 1 is valid, so these failures come from the unsupported ARRAY and STRUCT
			// types.
			assertTrue(assertThrows(SQLException.class, () -> ps.setNull(1, Types.ARRAY)).getMessage()
					.startsWith("The driver does not support"));
			assertTrue(assertThrows(SQLException.class, () -> ps.setObject(1, "x", Types.STRUCT)).getMessage()
					.startsWith("The driver does not support"));
			PreparedStatement query = conn.prepareStatement("select id from ps_err");
			query.executeQuery();
			// A second execute while the first result set is still open must be refused with a
			// message about the previous result set.
			assertTrue(assertThrows(SQLException.class, query::execute).getMessage().startsWith("The previous result set"));
		}
	}

	@Test
	void streamsArriveWhole() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			Statement stmt = table(conn, "ps_stream", "(id int, by bytea, tx text)");
			// i*7 wraps modulo 256, so the 100000 bytes repeat every 256; the text repeats a word
			// with umlauts and CJK characters 1000 times, so the character stream is long and
			// holds multi-byte characters.
			byte[] bytes = new byte[100000];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) (i * 7);
			}
			String text = String.join("", Collections.nCopies(1000, "Grüße東京ab"));
			PreparedStatement ps = conn.prepareStatement("insert into ps_stream values (?, ?, ?)");
			ps.setInt(1, 1);
			ps.setBinaryStream(2, new ByteArrayInputStream(bytes), bytes.length);
			ps.setCharacterStream(3, new StringReader(text), text.length());
			ps.executeUpdate();
			ps.setInt(1, 2);
			java.util.List<InputStream> pieces = new java.util.ArrayList<InputStream>();
			for (int i = 0; i < 30; i++) {
				pieces.add(new ByteArrayInputStream(bytes, i * 100, 100));
			}
			// Thirty 100-byte slices in order rebuild the first 3000 bytes, so a stream that
			// delivers data piece by piece must still be read up to the stated length.
			ps.setBinaryStream(2, new SequenceInputStream(Collections.enumeration(pieces)), 3000);
			// no length: read to the end, past a short read and a small available()
			ps.setAsciiStream(3, new SequenceInputStream(new ByteArrayInputStream("pla".getBytes(StandardCharsets.US_ASCII)),
					new ByteArrayInputStream("in".getBytes(StandardCharsets.US_ASCII))));
			ps.executeUpdate();
			ps.setInt(1, 3);
			ps.setBlob(2, new SequenceInputStream(new ByteArrayInputStream(bytes, 0, 4), new ByteArrayInputStream(bytes, 4, 6)));
			ps.setClob(3, new StringReader("clob text"));
			ps.executeUpdate();
			ResultSet rs = stmt.executeQuery("select by, tx from ps_stream order by id");
			rs.next();
			assertArrayEquals(bytes, rs.getBytes(1));
			assertEquals(text, rs.getString(2));
			rs.next();
			assertArrayEquals(java.util.Arrays.copyOf(bytes, 3000), rs.getBytes(1));
			assertEquals("plain", rs.getString(2));
			rs.next();
			assertArrayEquals(java.util.Arrays.copyOf(bytes, 10), rs.getBytes(1));
			assertEquals("clob text", rs.getString(2));
			// A stated length of 20 with an empty stream must fail at execution with a Cannot read
			// message rather than store fewer bytes.
			ps.setBinaryStream(2, new ByteArrayInputStream(new byte[0]), 20);
			assertTrue(assertThrows(SQLException.class, ps::executeUpdate).getMessage().startsWith("Cannot read"));
		}
	}

	@Test
	void callerSendsDataAtExecution() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			Statement stmt = table(conn, "ps_t3", "(id int, by bytea)");
			JdbcOdbcPreparedStatement ps = (JdbcOdbcPreparedStatement) conn.prepareStatement("insert into ps_t3 values (?, ?)");
			ps.setInt(1, 1);
			ps.t3SetParamAtExec(2, 6, Types.BINARY, Types.LONGVARBINARY);
			// The calls run in a fixed order: t3Execute reports that data is needed, t3ParamData
			// names parameter 2, two t3PutData calls send three bytes each, the next t3ParamData
			// returns 0 once nothing is pending, and t3ExecuteFinal returns false, leaving the six
			// bytes joined in the row.
			assertTrue(ps.t3Execute());
			assertEquals(2, ps.t3ParamData());
			ps.t3PutData(new byte[] { 1, 2, 3 }, 3);
			ps.t3PutData(new byte[] { 4, 5, 6 }, 3);
			assertEquals(0, ps.t3ParamData());
			assertFalse(ps.t3ExecuteFinal());
			ResultSet rs = stmt.executeQuery("select by from ps_t3");
			rs.next();
			assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6 }, rs.getBytes(1));
		}
	}

	@Test
	void describesParametersAndResults() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			table(conn, "ps_desc", COLUMNS);
			PreparedStatement query = conn.prepareStatement("select id, s from ps_desc where n = ? and s = ?");
			// Result metadata must be available from the prepared query before it runs, while a
			// statement with no result columns, such as delete, gives null.
			ResultSetMetaData md = query.getMetaData();
			assertEquals(2, md.getColumnCount());
			assertEquals("s", md.getColumnName(2));
			assertEquals(Types.VARCHAR, md.getColumnType(2));
			assertNull(conn.prepareStatement("delete from ps_desc").getMetaData());
			// The parameter descriptions follow the compared columns: the marker against numeric n
			// is NUMERIC with a BigDecimal class, the one against varchar s has a String class,
			// and asking about a third marker must throw.
			ParameterMetaData pmd = query.getParameterMetaData();
			assertEquals(2, pmd.getParameterCount());
			assertEquals(Types.NUMERIC, pmd.getParameterType(1));
			assertEquals("NUMERIC", pmd.getParameterTypeName(1));
			assertEquals("java.math.BigDecimal", pmd.getParameterClassName(1));
			assertEquals("java.lang.String", pmd.getParameterClassName(2));
			assertTrue(pmd.isSigned(1));
			assertEquals(ParameterMetaData.parameterModeIn, pmd.getParameterMode(1));
			assertTrue(pmd.getPrecision(1) > 0);
			assertTrue(pmd.getScale(1) >= 0);
			assertTrue(pmd.isNullable(2) >= 0);
			assertThrows(SQLException.class, () -> pmd.getParameterType(3));
		}
	}

	@Test
	void setStatementRereadsDateTimeFormats() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			JdbcOdbcConnection dm = (JdbcOdbcConnection) conn;
			// After the three-argument setOption on 1111, month/day/year text fails to parse until
			// the SET datestyle statement runs, so executing a SET statement must make the
			// connection reread its date formats.
			dm.setOption(1111, 1, 0);
			assertThrows(java.text.ParseException.class, () -> dm.getDate("12/31/2024"));
			conn.prepareStatement("set datestyle to 'ISO'").execute();
			assertEquals(Date.valueOf("2024-12-31"), dm.getDate("12/31/2024"));
		}
	}
}
