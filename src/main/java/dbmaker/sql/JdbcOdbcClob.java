/*
 * Serves the Clob and NClob reads from a String held in memory, counting 1-based positions in
 * UTF-16 chars, and answers each write method by throwing the driver's unsupported-operation
 * SQLException.
 */
package dbmaker.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLException;

/**
 * A character large object read from a result set column.
 */
public class JdbcOdbcClob extends LargeObjectAbstract implements NClob {

	private final String data;

	public JdbcOdbcClob(JdbcOdbcConnection connection, String data) {
		super(connection);
		this.data = data;
	}

	public long length() throws SQLException {
		checkClosed(isClose);
		return data.length();
	}

	public String getSubString(long pos, int length) throws SQLException {
		checkRange(pos, length, data.length());
		// The 1-based pos becomes a 0-based index and the end is cut to the text's length:
		// "abcdef" with pos 5 and length 4 gives from 4 and "ef".
		int from = (int) pos - 1;
		return data.substring(from, Math.min(data.length(), from + length));
	}

	public Reader getCharacterStream() throws SQLException {
		checkClosed(isClose);
		return new StringReader(data);
	}

	public Reader getCharacterStream(long pos, long length) throws SQLException {
		return new StringReader(getSubString(pos, (int) length));
	}

	/**
	 * The characters as bytes: ASCII stays as it is, UTF-8 carries the rest.
	 */
	public InputStream getAsciiStream() throws SQLException {
		checkClosed(isClose);
		// UTF-8 keeps ASCII chars at one byte each but writes other chars as two to four bytes, so
		// this stream can be longer than length(), which counts chars.
		return new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8));
	}

	public long position(String pattern, long start) throws SQLException {
		checkRange(start, 0, data.length());
		// indexOf searches from the 0-based start and its result is turned back to 1-based, while
		// its -1 for no match is passed on as -1: "abcabc" with pattern "bc" and start 3 answers
		// 5.
		int i = data.indexOf(pattern, (int) start - 1);
		return (i < 0) ? -1 : i + 1;
	}

	public long position(Clob pattern, long start) throws SQLException {
		// Fetches the pattern Clob's full text first, so its whole length is read into memory
		// before the search.
		return position(pattern.getSubString(1, (int) pattern.length()), start);
	}

	public int setString(long pos, String str) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Clob.setString(long, String)", null);
	}

	public int setString(long pos, String str, int offset, int len) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Clob.setString(long, String, int, int)", null);
	}

	public OutputStream setAsciiStream(long pos) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Clob.setAsciiStream(long)", null);
	}

	public Writer setCharacterStream(long pos) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Clob.setCharacterStream(long)", null);
	}

	public void truncate(long len) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Clob.truncate(long)", null);
	}
}
