package dbmaker.sql;

import java.io.InputStream;
import java.io.Reader;

/**
 * One parameter of a prepared statement: its described SQL type, the kind
 * of value bound, and the native memory that holds it until execution.
 */
public class JdbcOdbcBoundParam {

	/**
	 * SQL type that the CLI described for the parameter
	 */
	protected short sqlType;

	/**
	 * kind of the value bound (a java.sql.Types value, or 9, 11, 99, 201, -8)
	 */
	protected int type;

	protected byte[] dataBuf;

	protected long[] indBuf = new long[1];

	/**
	 * native memory: [0],[1] data address and size, [2],[3] indicator address
	 * and size, [4] column size and [5] decimal digits from SQLDescribeParam
	 */
	protected long[] releasePointers = new long[6];

	protected Object boundValue;

	private boolean isInput;

	private boolean isOutput;

	private InputStream inputStream;

	private Reader reader;

	private long inputStreamLen;

	/**
	 * 1: InputStream, 2: Reader, 5: data sent by the caller
	 */
	private int streamType;

	public byte[] allocDataBuf(int size) {
		dataBuf = new byte[size];
		return dataBuf;
	}

	public long[] getIndBuf() {
		return indBuf;
	}

	public void setInputParameter(boolean input) {
		isInput = input;
	}

	public boolean isInputParameter() {
		return isInput;
	}

	public void setOutputParameter(boolean output) {
		isOutput = output;
	}

	public boolean isOutputParameter() {
		return isOutput;
	}

	public void setBoundValue(Object value) {
		boundValue = value;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream in) {
		inputStream = in;
	}

	public Reader getReader() {
		return reader;
	}

	public void setReader(Reader in) {
		reader = in;
	}

	public long getInputStreamLen() {
		return inputStreamLen;
	}

	public void setInputStreamLen(long len) {
		inputStreamLen = len;
	}

	public int getStreamType() {
		return streamType;
	}

	public void setStreamType(int type) {
		streamType = type;
	}
}
