/*
 * Serves the Blob reads from a byte array held in memory, counting positions from 1 as JDBC does,
 * and answers each write method by throwing the driver's unsupported-operation SQLException.
 */
package dbmaker.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * A binary large object read from a result set column.
 */
public class JdbcOdbcBlob extends LargeObjectAbstract implements Blob {

	private final byte[] data;

	public JdbcOdbcBlob(JdbcOdbcConnection connection, byte[] data) {
		super(connection);
		this.data = data;
	}

	public long length() throws SQLException {
		checkClosed(isClose);
		return data.length;
	}

	public byte[] getBytes(long pos, int length) throws SQLException {
		checkRange(pos, length, data.length);
		// Positions are 1-based, so pos 1 is index 0, and the copy is cut to the bytes left: 10
		// bytes with pos 8 and length 5 give from 7 and a 3-byte array.
		int from = (int) pos - 1;
		byte[] b = new byte[Math.min(length, data.length - from)];
		System.arraycopy(data, from, b, 0, b.length);
		return b;
	}

	public InputStream getBinaryStream() throws SQLException {
		checkClosed(isClose);
		return new ByteArrayInputStream(data);
	}

	public InputStream getBinaryStream(long pos, long length) throws SQLException {
		return new ByteArrayInputStream(getBytes(pos, (int) length));
	}

	public long position(byte[] pattern, long start) throws SQLException {
		checkRange(start, 0, data.length);
		// Tries each start index from start-1 and stops once the pattern would run past the end; a
		// match at index i answers i + 1, so data {1,2,3,2,3} with pattern {2,3} and start 3
		// answers 4, and an empty pattern answers start itself.
		for (int i = (int) start - 1; i + pattern.length <= data.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j]) {
				j++;
			}
			if (j == pattern.length) {
				return i + 1;
			}
		}
		return -1;
	}

	public long position(Blob pattern, long start) throws SQLException {
		// Reads the pattern Blob's whole content into an array first, then searches for those
		// bytes.
		return position(pattern.getBytes(1, (int) pattern.length()), start);
	}

	public int setBytes(long pos, byte[] bytes) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Blob.setBytes(long, byte[])", null);
	}

	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Blob.setBytes(long, byte[], int, int)", null);
	}

	public OutputStream setBinaryStream(long pos) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Blob.setBinaryStream(long)", null);
	}

	public void truncate(long len) throws SQLException {
		throw JDBCError("JERR_UNSUPPORT_OPERATION", "Blob.truncate(long)", null);
	}
}
