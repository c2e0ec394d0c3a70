/*
 * Tests calls of stored functions through prepareCall. It covers reading an output parameter after
 * repeated executions, output parameters of several SQL types including null, and the error
 * messages for misuse. It also checks rows that come back from a call as a result set. Each test
 * opens its own connection through ConnectionTest.connect and defines its functions with create or
 * replace, so the tests do not depend on one another's order.
 */
package dbmaker.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class CallableStatementTest {

	/**
	 * Shared setup. It defines a function whose second parameter is inout, sets 21 as input and
	 * executes, so the returned call holds 42 in parameter 2. Parameter 2 is registered for output
	 * and also given an input value.
	 */
	static CallableStatement doubleIt(Connection conn) throws SQLException {
		conn.createStatement().execute("create or replace function double_it(a int, inout b int)"
				+ " language plpgsql as $$ begin b := a * 2; end $$");
		CallableStatement cs = conn.prepareCall("{call double_it(?,?)}");
		cs.setInt(1, 21);
		cs.registerOutParameter(2, Types.INTEGER);
		cs.setInt(2, 0);
		cs.execute();
		return cs;
	}

	@Test
	void callAnswersAnOutputParameter() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			CallableStatement cs = doubleIt(conn);
			assertEquals(42, cs.getInt(2));
			assertFalse(cs.wasNull());
			// A call with only output parameters yields no result set. Later executions with new
			// inputs refresh the output: 5 gives 10 and 7 gives 14.
			assertNull(cs.getResultSet());
			cs.setInt(1, 5);
			assertFalse(cs.execute());
			assertEquals(10, cs.getInt(2));
			cs.setInt(1, 7);
			cs.executeUpdate();
			assertEquals(14, cs.getInt(2));
		}
	}

	@Test
	void outputParametersOfEveryType() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			conn.createStatement().execute("create or replace function all_out(x int, inout s varchar, inout d float8,"
					+ " inout n numeric(10,3), inout dt date, inout ts timestamp, inout bi bigint, inout nu int)"
					+ " language plpgsql as $$ begin s := 'Grüße 東京'; d := 2.5; n := 12.345; dt := '2024-02-29';"
					+ " ts := '2024-02-29 13:14:15'; bi := 9000000000; nu := null; end $$");
			CallableStatement cs = conn.prepareCall("{call all_out(?,?,?,?,?,?,?,?)}");
			cs.setInt(1, 1);
			int[] types = { Types.VARCHAR, Types.DOUBLE, Types.DECIMAL, Types.DATE, Types.TIMESTAMP, Types.BIGINT,
					Types.INTEGER };
			for (int i = 0; i < types.length; i++) {
				// Every registration passes a scale, but only DECIMAL gets a nonzero one, 3, which
				// matches numeric(10,3).
				cs.registerOutParameter(i + 2, types[i], types[i] == Types.DECIMAL ? 3 : 0);
			}
			cs.execute();
			// The value is compared with ResultSetTest.TEXT, so that constant must equal the
			// non-ASCII string the function assigns.
			assertEquals(ResultSetTest.TEXT, cs.getString(2));
			assertEquals(2.5, cs.getDouble(3));
			assertEquals(new BigDecimal("12.345"), cs.getBigDecimal(4));
			assertEquals(Date.valueOf("2024-02-29"), cs.getDate(5));
			Timestamp ts = Timestamp.valueOf("2024-02-29 13:14:15");
			assertEquals(ts, cs.getTimestamp(6));
			Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			// A UTC calendar reads the stored wall-clock time as UTC, which shifts the instant by
			// the default zone's offset. In a zone at UTC+8 the result is eight hours later than
			// ts.
			assertEquals(ts.getTime() + TimeZone.getDefault().getOffset(ts.getTime()), cs.getTimestamp(6, utc).getTime());
			assertEquals(Long.valueOf(9000000000L), cs.getObject(7));
			// getInt answers 0 for SQL null; only wasNull tells the two apart.
			assertEquals(0, cs.getInt(8));
			assertTrue(cs.wasNull());
		}
	}

	@Test
	void mistakesFailWithTheirMessages() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			CallableStatement cs = doubleIt(conn);
			// Parameter 1 is input-only, and 3 lies beyond the two markers. Access by name is
			// unsupported, and prepareCall rejects both null and empty text.
			assertTrue(assertThrows(SQLException.class, () -> cs.getInt(1)).getMessage().startsWith("The parameter is not"));
			assertTrue(assertThrows(SQLException.class, () -> cs.getInt(3)).getMessage().startsWith("Invalid parameter index"));
			assertThrows(SQLException.class, () -> cs.registerOutParameter(3, Types.INTEGER));
			assertTrue(assertThrows(SQLException.class, () -> cs.getInt("b")).getMessage().startsWith("The operation is not supported"));
			assertThrows(SQLException.class, () -> conn.prepareCall(null));
			assertThrows(SQLException.class, () -> conn.prepareCall(""));
		}
	}

	@Test
	void procedureRowsComeBackAsAResultSet() throws Exception {
		try (Connection conn = ConnectionTest.connect()) {
			Statement stmt = conn.createStatement();
			stmt.execute("create or replace function set_returning_function(n int) returns setof int"
					+ " language sql as $$ select generate_series(1, n) $$");
			CallableStatement cs = conn.prepareCall("{call set_returning_function(?)}");
			cs.setInt(1, 3);
			ResultSet rs = cs.executeQuery();
			int sum = 0;
			while (rs.next()) {
				sum += rs.getInt(1);
			}
			// generate_series(1, 3) yields 1, 2 and 3, so the sum is 6.
			assertEquals(6, sum);
		}
	}
}
