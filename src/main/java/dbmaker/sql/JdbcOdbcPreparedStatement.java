/*
 * Implements a JDBC prepared statement over an ODBC statement handle. At construction it asks ODBC
 * how many parameters and result columns the statement has. Each setter then binds its value into
 * a per-parameter JdbcOdbcBoundParam that owns native buffers, and execute() runs the statement
 * and feeds stream parameters to ODBC in chunks. A setter reuses a slot's buffer while its bound
 * kind (bp.type) stays the same; otherwise it releases the old buffers through freeGlobalVar and
 * allocates new ones, and close() and clearParameters() release them all. The t3 methods expose
 * the same data-at-exec exchange to a caller, who must call t3SetParamAtExec, then t3Execute, then
 * t3ParamData and t3PutData until no parameter is pending, and finally t3ExecuteFinal.
 */
package dbmaker.sql;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

/**
* JDBC PreparedStatement implementation on top of the ODBC API.
*/
public class JdbcOdbcPreparedStatement
extends JdbcOdbcStatement
implements PreparedStatement
{

	/***********************
	* Protected Variable   *
	***********************/

	protected JdbcOdbcBoundParam    boundParam[]; // Parameter's info include Type, Bound Buffer Pointer and Actual Length
	/**
	 * Set once in initialize from ODBC; every setter rejects an index outside 1..nParam, and
	 * boundParam[i] describes parameter i+1.
	 */
	protected              int             nParam;       // number of parameters
	/**
	 * Native buffer sizes in bytes, passed to allocDataBuf when a slot switches to the matching
	 * kind; PARAM_INT_LEN also sizes SMALLINT buffers, and FLOAT and DOUBLE both take 8.
	 */
	protected static int PARAM_INT_LEN       = 4;  // 4 Bytes
	protected static int PARAM_REAL_LEN      = 4;  // 4 Bytes
	protected static int PARAM_FLOAT_LEN     = 8;  // 8 Bytes
	protected static int PARAM_DOUBLE_LEN    = 8;  // 8 Bytes
	protected static int PARAM_BIGINT_LEN    = 8;  // 8 Bytes
	protected static int PARAM_DATE_LEN      = 32; // 32 Bytes
	protected static int PARAM_TIME_LEN      = 32; // 32 Bytes
	protected static int PARAM_TIMESTAMP_LEN = 32; // 32 Bytes
	/**
	 * Chunk size for data-at-exec streams in execute(): a declared length of 5000 bytes is sent as
	 * ((5000-1)/2048)+1 = 3 chunks of 2048, 2048 and 904 bytes; for a Reader the unit is
	 * characters.
	 */
	protected static int INPUT_STREAM_BUF_LEN= 2048;

	/**
	 * upper-cased SQL text, checked for SET statements after execution
	 */
	private String origSql = null;

	/***********************
	* Private Variable     *
	***********************/
	private int              nProj;      // number of result cols
	/**
	 * True when ODBC reported at least one parameter; getParameterMetaData returns null when it is
	 * false.
	 */
	private boolean  hasParam;   // has parameter or not


	/***********************
	* Public Method        *
	***********************/

	/**
	* PreparedStatement contructor
	* @param connection the parent JdbcOdbcConnection Object
	*/
	public JdbcOdbcPreparedStatement(
		JdbcOdbcConnection connection, long hstmt, String sql)
		throws SQLException
	{
		// The parent must be set up first, because the description calls below reach the handle
		// through getHSTMT() and myConnection.
		super(connection, hstmt);
		// Upper-cased once so that execute() can test for a SET statement whatever case the caller
		// used.
		origSql = sql.toUpperCase();
		initialize( myConnection.ODBCOBJ, getHSTMT() );
	}


	/**
	* Reads the parameter and result column descriptions of the statement.
	* @param odbcApi JdbcOdbcAPI instance used to count the parameters.
	*/
	private void initialize(JdbcOdbcAPI odbcApi, long hstmt)
		throws SQLException
	{
		try{
			// If counting raises a SQLWarning the assignment is skipped, nParam keeps its default
			// 0, and no parameter slots are created.
			this.nParam = odbcApi.jdbcNumParams(hstmt);
		}catch(SQLWarning e){
			lastWarning=e;
		}
		if(nParam>0){
			// Every slot is created up front so the setters can index it directly; ODBC numbers
			// parameters from 1, hence i+1 in the calls below.
			boundParam = new JdbcOdbcBoundParam[nParam];
			for(int i=0; i<nParam; i++)
			{
				boundParam[i] = new JdbcOdbcBoundParam();
				// sqlType is the database type ODBC reports for the parameter; setString and
				// setChar later bind text with it, and the Reader path uses it as the target type.
				boundParam[i].sqlType = (short)ODBCOBJ.jdbcGetParamType(hstmt,i+1);
				long[] colSize = new long[1];
				int[] decimalData = new int[1];
				int[] isNull = new int[1];
				// Null is passed for the type argument because the type was fetched separately
				// just above; only the size and the decimal digits are kept.
				ODBCOBJ.jdbcDescribeParam(hstmt, i + 1, null, colSize, decimalData, isNull);
				// Slots 4 and 5 of releasePointers store the described column size and decimal
				// digits; freeGlobalVar only clears slots 0 to 3, so these values survive buffer
				// releases.
				boundParam[i].releasePointers[4] = colSize[0];
				boundParam[i].releasePointers[5] = decimalData[0];
			}
			hasParam = true;
		}
		else
			hasParam = false;

		/* Check if this prepared statement has result or not */
		try{
			// Read at prepare time so that getMetaData can answer before the first execute.
			nProj = ODBCOBJ.jdbcNumResultCols( getHSTMT() );
			if(nProj>0) hasResult = true;
		}catch(SQLWarning e)
		{
			lastWarning=e;
		}
	}

	/**
	 * Closes the statement when the object is collected, unless the connection's fgJavaSP flag is
	 * set; an SQLException from close is dropped because no caller is there to receive it.
	 */
	protected void finalize(){
		trace("PreparedStatement.finalize()");
		try{
			if(!((JdbcOdbcConnection)getConnection()).fgJavaSP){
				close();
			}
		}catch(SQLException e)
		{
		}
	}

	/******************************************************
	* JDBC API Definition :                                *
	* 1.  executeQuery()                             throws SQLException *
	* 2.  executeUpdate()                            throws SQLException *
	* 3.  setNull(int parameterIndex, int sqlType)   throws SQLException *
	* 4.  setBoolean(int parameterIndex, boolean x)  throws SQLException *
	* 5.  setByte(int parameterIndex, byte x)        throws SQLException *
	* 6.  setShort(int parameterIndex, short x)      throws SQLException *
	* 7.  setInt(int parameterIndex, int x)          throws SQLException *
	* 8.  setFloat(int parameterIndex, float x)      throws SQLException *
	* 9.  setDouble(int parameterIndex, double x)    throws SQLException *
	* 10. setString(int parameterIndex, String x)    throws SQLException *
	* 11. setBytes(int parameterIndex, byte x[])     throws SQLException *
	* 12. setDate(int parameterIndex, Date x)        throws SQLException *
	* 13. setTime(int parameterIndex, Time x)        throws SQLException *
	* 14. setTimestamp(int parameterIndex, Timestamp throws SQLException *
	* 15. clearParameters()                          throws SQLException *
	* 16. setObject(int parameterIndex, Object x, int targetSqlType)     *
	*                                         throws SQLException      *
	* 17. setObject(int parameterIndex, Object x)    throws SQLException *
	* 18. execute()                                  throws SQLException *
	******************************************************/

	/**
	* ResultSet executeQuery()
	* @return java.sql.ResultSet, null if the statement returns no result set
	* @exception SQLException
	*/
	public ResultSet executeQuery()
		throws SQLException
	{
		if (needTrace) {trace("PreparedStatement.executeQuery");}
		checkClosed( isClosed() );

		// execute() decides whether there is a result; a statement with no result columns makes
		// this return null instead of a result set.
		if( execute() ) return getResultSet();
		else return null;
	}


	/**
	* int executeUpdate()
	* @return int  number of affected rows. -1 if the statement returns a result set.
	* @exception SQLException
	*/
	public int executeUpdate()
		throws SQLException
	{
		// Stays -1 when execute() reports a result set, matching the javadoc.
		int rc=-1;

		if (needTrace) {trace("PreparedStatement.executeUpdate");}
		checkClosed( isClosed() );

		if( !execute() ) rc=getUpdateCount();

		return rc;
	}


	/**
	* boolean execute()
	* @return boolean true if return next is resultSet
	*                 false if return next is UpdateCount or nothing
	* @exception SQLException
	*/
	public boolean execute()
		throws SQLException
	{
		boolean needData = false;
		if (needTrace) {trace("Preparedstatemnt.execute");}
		checkClosed( isClosed() );

		// Reports JERR_PREV_RS_NOT_CLOSED while the result set of the previous execution is still
		// open, since that result set reads from this same statement handle.
		if((executed)&&(myResultset!=null)&&!myResultset.isClosed())
			JDBCError("JERR_PREV_RS_NOT_CLOSED",null);
		// Cleared so that no result set from an earlier run stays attached to this execution.
		myResultset = null;

		/* execute and determine if any data-at-exec parameters */
		try{
			synchronized(myConnection) {
				// Per the comment above, jdbcExecute returns true when a data-at-exec parameter
				// (bound by setParamAtexec or setReaderParamAtexec) still waits for its data.
				needData = ODBCOBJ.jdbcExecute(getHSTMT());
			}
		}catch(SQLWarning e){
			lastWarning=e;
		}

		/* send all the data-at-exec params */
		int paramno=0;
		// Set once any chunk has been sent during this execute, across all parameters; after that,
		// a stream that ends early ends its loop instead of reporting
		// JERR_CANNOT_GET_ENOUGH_STREAM.
		boolean getAnyData = false;
		// Any SQLException in the loop, including an IOException rewrapped as one, cancels the
		// pending ODBC execution before it is rethrown, so the handle is not left waiting for
		// data.
		try { // an aborted data-at-exec execution is cancelled
		while (needData) {
			try{
				// Reset before each call so that a SQLWarning, which skips the assignment, leaves
				// -1 and ends the loop.
				paramno = -1;
				synchronized(myConnection) {
					// Returns the 1-based number of the next parameter ODBC wants data for; 0 or
					// less means no more data is needed.
					paramno = ODBCOBJ.jdbcParamData(getHSTMT());
				}
			}catch(SQLWarning e){
				lastWarning=e;
			}
			if (paramno > 0) {
				// The returned number indexes boundParam, whose stream, length and stream type
				// were stored when the parameter was bound.
				JdbcOdbcBoundParam bp = boundParam[paramno - 1];
				InputStream is = bp.getInputStream();
				long totallen, remlen;
				// totallen keeps the declared length for the error message and the zero-length
				// case; remlen counts down as bytes are sent.
				totallen = remlen = bp.getInputStreamLen();
				// Number of buffer-sized reads the declared length needs: 4096 gives (4095/2048)+1
				// = 2, and 0 gives (-1/2048)+1 = 1, because integer division rounds toward zero.
				int repeat_times = (int)(((remlen-1)/INPUT_STREAM_BUF_LEN)+1);
				int stream_len = 0;
				int stream_type = boundParam[paramno-1].getStreamType();
				// Type 1 is set by setParamAtexec for ASCII, binary and Blob streams, and type 2
				// by setReaderParamAtexec; other stream types send nothing here.
				if(stream_type == 1) // InputStream
				{
					byte[] stream_buf = new byte[INPUT_STREAM_BUF_LEN];
					long current_len;
					// unknown length: read until the end of the stream
					if (remlen == Integer.MAX_VALUE) {
						// Each read is sent whole until the stream returns -1; totallen is
						// Integer.MAX_VALUE in this branch, so the zero-length test below never
						// applies.
						do {
							try {
								current_len = is.read(stream_buf);
							} catch(IOException e) {
								throw new SQLException(e.getMessage());
							}
							if (current_len != -1 || totallen == 0) {
								try {
									synchronized(myConnection) {
										ODBCOBJ.jdbcPutData(getHSTMT(), stream_buf, current_len);
									}
								} catch(SQLWarning e) {
									lastWarning=e;
								}
								getAnyData = true;
							}
							else if (getAnyData) {
								break;
							}
							else {
								// The stream ended before any byte was sent in this execute, so
								// the shortfall is reported with the declared length.
								JDBCError("JERR_CANNOT_GET_ENOUGH_STREAM", totallen + "");
							}
						} while(current_len != -1);
					} else {
						// Does at least repeat_times reads and keeps going while remlen is above
						// zero, so short reads are made up by further reads; for example, 5000
						// bytes read as 2048, 2048 and 904 end with i = 3 and remlen = 0.
						for(int i=0; i < repeat_times || remlen > 0; i++)
						{
							try {
								current_len = is.read(stream_buf);
							} catch(IOException e) {
								throw new SQLException(e.getMessage());
							}
							// With a declared length of 0, the single read is sent even when it
							// hits end of stream, so ODBC receives an empty value instead of an
							// error.
							if (current_len != -1 || totallen == 0) {
								// Clamps the size sent to the bytes still owed and to at least 0:
								// a read of 2048 with 904 owed sends 904, and the -1 from an empty
								// stream with totallen 0 sends 0.
								stream_len = (int) Math.max(0, Math.min(current_len, remlen));
								try {
									synchronized(myConnection) {
										ODBCOBJ.jdbcPutData(getHSTMT(), stream_buf, stream_len);
									}
								} catch(SQLWarning e) {
									lastWarning=e;
								}
								getAnyData = true;
							}
							else if (getAnyData) {
								break;
							}
							else {
								JDBCError("JERR_CANNOT_GET_ENOUGH_STREAM", totallen + "");
							}
							// Subtracts only what was actually sent; a read that ends in break
							// leaves remlen untouched.
							remlen = remlen - stream_len;
						}
					}
				}
				else if(stream_type == 2) // Reader
				{
					Reader reader = boundParam[paramno-1].getReader();
					char[] tmp_buf = new char[INPUT_STREAM_BUF_LEN];
					byte[] db_stream_buf;

					int unicodelen;
					long current_len;
					// Runs exactly repeat_times reads of up to 2048 characters; for the unknown
					// length Integer.MAX_VALUE that bound is 1048576 reads, so the loop normally
					// ends at end of stream through break.
					for(int i=0; i<repeat_times; i++)
					{
						try {
							current_len = reader.read(tmp_buf);
						} catch(IOException e){
							throw new SQLException(e.getMessage());
						}
						if(current_len != -1){
							// Only the characters actually read are encoded, so a short read of 10
							// characters sends the bytes of just those 10.
							String str = new String(tmp_buf,0,(int)current_len);
							try{
								// Each chunk is encoded with ODBCDef.DM_UNICODE, so the byte count
								// sent can differ from the character count given as the declared
								// length.
								db_stream_buf = str.getBytes(ODBCDef.DM_UNICODE);
								unicodelen = db_stream_buf.length;
							} catch (UnsupportedEncodingException ex) {
								throw new SQLException("encoding unsupported");
							}
							try {
								synchronized(myConnection) {
									ODBCOBJ.jdbcPutData(getHSTMT(), db_stream_buf, unicodelen);
								}
							} catch(SQLWarning e) {
								lastWarning=e;
							}
							getAnyData = true;
						} else {
							if (getAnyData) {
								break;
							} else {
								JDBCError("JERR_CANNOT_GET_ENOUGH_STREAM", totallen + "");
							}
						}
						// Counts down by a full buffer whatever was read; this loop's condition
						// does not use remlen.
						remlen = remlen - INPUT_STREAM_BUF_LEN;
					}
				}
				/* the parameter sent result in more data needed */
				needData = true;
			} else {
				// No parameter is pending, so ODBC has all the data and the statement has run.
				needData = false;
			} /* paramno > 0 */
		} // while
		} catch (SQLException e) {
			ODBCOBJ.jdbcCancel(getHSTMT());
			throw e;
		}

		/* Check if this prepared statement has result or not */
		try {
			synchronized(myConnection) {
				// Re-read after execution so that hasResult reflects this run instead of the
				// prepare-time count.
				nProj = ODBCOBJ.jdbcNumResultCols(getHSTMT());
			}
			if (nProj>0) hasResult = true;
		}
		catch(SQLWarning e) {
			lastWarning=e;
		}

		// Sets hasResult in both directions; the line above only ever sets it true, so a run with
		// no columns needs this to clear it.
		if(nProj>0)
			hasResult = true;
		else
			hasResult = false;
		// Marks the statement so that the next execute checks the previous result set.
		executed  = true;
		JdbcOdbcConnection conn=(JdbcOdbcConnection) getConnection();

		// With auto-commit on, the connection's closeBCList(true) runs after every execution.
		if(conn.getAutoCommit()){
			conn.closeBCList(true);
		}

		// A statement starting with SET that produced neither rows nor an update count makes the
		// connection run initDateTimeFormat again.
		if(origSql.startsWith("SET") && !hasResult && -1 == this.getUpdateCount())
			conn.initDateTimeFormat();

		return hasResult;
	}


    /******************************************************
     * UNSUPPORTED JDBC API defintion                       *
     * 1.   executeQuery(String SQLStmt)                                  *
     *                   throws SQLException              *
     * 2.   executeUpdate(String SQLStmt)                                 *
     *                   throws SQLException              *
     ******************************************************/



    /**
     * ResultSet executeQuery(String SQLStmt)
     */
    public ResultSet executeQuery( String SQLStmt )
                throws SQLException
    {
        // The SQL is fixed when the statement is prepared, so passing other text here is rejected.
        throw JDBCError("JERR_UNSUPPORT_OPERATION", "PreparedStatement.executeQuery(String)", null);
    }

    /**
     * int executeUpdate(String SQLStmt)
     */
    public int executeUpdate( String SQLStmt )
                throws SQLException
    {
        throw JDBCError("JERR_UNSUPPORT_OPERATION", "PreparedStatement.executeUpdate(String)", null);
    }


    /**
     * void setNull(int parameterIndex, int sqlType)
     *
     * @param parameterIndex represented by integer, index start from 1.
     * @param sqlType represented in integer.
     *
     * Sets the designated parameter to SQL NULL.
     *
     * @see java.sql.Types
     */
    public void setNull(int parameterIndex, int sqlType)
                throws SQLException
    {

        if (needTrace) {trace("PreparedStatement.setNull ("+parameterIndex+", "+sqlType+")");}
        // The index must lie in 1..nParam; with 3 parameters, 0 and 4 are reported with the range
        // " 1 ~ 3".
        if((parameterIndex<=0)||(parameterIndex>nParam)) JDBCError("JERR_INV_PARAM_NUM", " 1 ~ "+nParam);

        // map the requested type to a type the driver binds
        if(sqlType == Types.BLOB)
            sqlType = Types.LONGVARBINARY;
        else
		if(sqlType == Types.CLOB)
            sqlType = Types.LONGVARCHAR;
        else
		if(sqlType == Types.NCLOB)
            sqlType = Types.LONGNVARCHAR;
        else
		if(sqlType == Types.NUMERIC)
            sqlType = Types.INTEGER;
		else
		if(sqlType == Types.VARBINARY)
            sqlType = Types.BINARY;
		else
		if( sqlType == Types.TINYINT)
            sqlType = Types.INTEGER;
        // Validation happens after the remapping above, so BLOB, CLOB, NCLOB, NUMERIC, VARBINARY
        // and TINYINT pass even though checkType refuses some of them directly; NCLOB, for
        // example, becomes LONGNVARCHAR and then -10 below.
        checkType(sqlType);

        checkClosed( isClosed() );

        JdbcOdbcBoundParam bp  = boundParam[parameterIndex-1];
        // The slot is marked as input and its Java value cleared; no data buffer is allocated for
        // a null, only the indicator buffer is handed to ODBC.
        bp.setInputParameter(true);
        bp.setBoundValue(null);
        long indBuf[] = bp.getIndBuf();
        long releasePointers[] = bp.releasePointers;
        // national character types are bound as ODBC wide character types
        if(sqlType == Types.NCHAR)
        {
            sqlType = -8;  // ODBC SQL_WCHAR
        }
        else if(sqlType == Types.LONGNVARCHAR)
        {
            sqlType = -10; // ODBC SQL_WLONGVARCHAR
        }
        try
        {
            synchronized(myConnection)
            {
                // releasePointers goes along to the bind; it is the same array whose slots 0 to 3
                // freeGlobalVar later releases.
                ODBCOBJ.jdbcBindInParameterNull( getHSTMT(), parameterIndex,
                                   sqlType, indBuf, releasePointers);
            }
        }catch(SQLWarning e) {
            lastWarning = e;
        }
    }

    /**
     * void setBoolean(int parameterIndex, boolean x)
     *
     * @param parameterIndex represented by integer, index start from 1.
     * @param x represented by boolean
     */
    public void setBoolean(int parameterIndex, boolean x)
            throws SQLException
    {
        if (needTrace) {trace("PreparedStatement.setBoolean ("+parameterIndex+", "+x+")");}
        checkClosed( isClosed() );

        // true is sent as SMALLINT 1 and false as 0, so the value passes through setShort's range
        // check and buffer handling.
        int shortx = 0;
        if(x) {
            shortx = 1;
        }

        setShort( parameterIndex, (short)shortx );
    }

    /**
     * void setByte(int parameterIndex, byte x)
     *
     * @param parameterIndex represented by integer, index start from 1.
     * @param x represented by byte
     */
    public void setByte(int parameterIndex, byte x)
            throws SQLException
    {
        if (needTrace) {trace("PreparedStatement.setByte ("+parameterIndex+", "+x+")");}
        checkClosed( isClosed() );

        // Widened to short with its sign kept: byte -1 is bound as SMALLINT -1.
        setShort( parameterIndex, (short) x );
    }

    /**
     * void setShort(int parameterIndex, short x)
     *
     * @param parameterIndex represented by integer, index start from 1.
     * @param x represented by short
     */
    public void setShort(int parameterIndex, short x)
            throws SQLException
    {
        if (needTrace) {trace("PreparedStatement.setShort ("+parameterIndex+", "+x+")");}
        if((parameterIndex<=0)||(parameterIndex>nParam)) JDBCError("JERR_INV_PARAM_NUM", " 1 ~ "+nParam);

        checkClosed( isClosed() );
        JdbcOdbcBoundParam bp  = boundParam[parameterIndex-1];
        bp.setInputParameter(true);
        bp.setBoundValue( new Short(x) );

        // bp.type records which kind of native buffer the slot holds; a change of kind releases
        // the old buffers and allocates a 4-byte one, while repeated setShort calls reuse it.
        if( bp.type!=Types.SMALLINT ) {
            freeGlobalVar(bp);
            bp.dataBuf = bp.allocDataBuf( PARAM_INT_LEN );
            bp.type = Types.SMALLINT;
        }
        try
        {
            synchronized(myConnection)
            {
                // Binds x as SMALLINT whatever sqlType ODBC described for the parameter.
                ODBCOBJ.jdbcBindInParameterInt( getHSTMT(), parameterIndex,
                                           Types.SMALLINT, x,
                                           bp.dataBuf, bp.releasePointers);
            }
        } catch(SQLWarning e){
                lastWarning=e;
        }

    }

    /**
     * void setInt(int parameterIndex, int x)
     *
     * @param parameterIndex represented by integer, index start from 1.
     * @param x represented by integer
     */
    public void setInt(int parameterIndex, int x)
            throws SQLException
    {
        if (needTrace) {trace("PreparedStatement.setInt ("+parameterIndex+", "+x+")");}
        if((parameterIndex<=0)||(parameterIndex>nParam)) JDBCError("JERR_INV_PARAM_NUM", " 1 ~ "+nParam);
        checkClosed( isClosed() );
        JdbcOdbcBoundParam bp  = boundParam[parameterIndex-1];
        bp.setInputParameter(true);
        bp.setBoundValue( new Integer(x) );

        // Same reuse rule as setShort, with a 4-byte INTEGER buffer.
        if( bp.type!=Types.INTEGER ) {
            freeGlobalVar(bp);
            bp.dataBuf = bp.allocDataBuf( PARAM_INT_LEN );
            bp.type = Types.INTEGER;
        }
        try
        {
            synchronized(myConnection)
            {
                ODBCOBJ.jdbcBindInParameterInt( getHSTMT(), parameterIndex,
                                           Types.INTEGER, x,
                                           bp.dataBuf, bp.releasePointers);
            }
        }
        catch(SQLWarning e)
        {
            lastWarning=e;
        }
    }

    /**
     * void setLong(int parameterIndex, long x)
     *
     * @param parameterIndex represented by integer, index start from 1.
     * @param x represented by long
     */
    public void setLong(int parameterIndex, long x)
            throws SQLException
    {
        if (needTrace) {trace("PreparedStatement.setLong ("+parameterIndex+", "+x+")");}
        if((parameterIndex<=0)||(parameterIndex>nParam)) JDBCError("JERR_INV_PARAM_NUM", " 1 ~ "+nParam);
        checkClosed( isClosed() );
        JdbcOdbcBoundParam bp  = boundParam[parameterIndex-1];
        bp.setInputParameter(true);
        bp.setBoundValue( new Long(x) );

        // Same reuse rule, with an 8-byte BIGINT buffer.
        if( bp.type!=Types.BIGINT ) {
            freeGlobalVar(bp);
            bp.dataBuf = bp.allocDataBuf( PARAM_BIGINT_LEN );
            bp.type = Types.BIGINT;
        }
        try
        {
            synchronized(myConnection)
            {
                ODBCOBJ.jdbcBindInParameterLong( getHSTMT(), parameterIndex,
                                           Types.BIGINT, x,
                                           bp.dataBuf, bp.releasePointers);
            }
        }
        catch(SQLWarning e)
        {
            lastWarning=e;
        }
    }

    /**
     * void setFloat(int parameterIndex, float x)
     *
     * @param parameterIndex represented by integer, index start from 1.
     * @param x represented by float
     */
    public void setFloat(int parameterIndex, float x)
            throws SQLException
    {
        if (needTrace) {trace("PreparedStatement.setFloat ("+parameterIndex+", "+x+")");}
        if((parameterIndex<=0)||(parameterIndex>nParam)) JDBCError("JERR_INV_PARAM_NUM", " 1 ~ "+nParam);
        checkClosed( isClosed() );
        JdbcOdbcBoundParam bp  = boundParam[parameterIndex-1];
        bp.setInputParameter(true);
        bp.setBoundValue( new Float(x) );

        // setFloat binds as FLOAT into an 8-byte buffer through the float bind call, while setReal
        // uses REAL with 4 bytes.
        if( bp.type!=Types.FLOAT ) {
            freeGlobalVar(bp);
            bp.dataBuf = bp.allocDataBuf( PARAM_FLOAT_LEN );
            bp.type = Types.FLOAT;
        }
        try
        {
            synchronized(myConnection)
            {
                ODBCOBJ.jdbcBindInParameterFloat( getHSTMT(), parameterIndex, Types.FLOAT,
                                                 x, bp.dataBuf, bp.releasePointers);
            }
        }
        catch(SQLWarning e)
        {
            lastWarning=e;
        }
    }

    /**
     * void setDouble(int parameterIndex, double x)
     *
     * @param parameterIndex represented by integer, index start from 1.
     * @param x represented by double
     */
    public void setDouble(int parameterIndex, double x)
            throws SQLException
    {
        if (needTrace) {trace("PreparedStatement.setDouble ("+parameterIndex+", "+x+")");}
        if((parameterIndex<=0)||(parameterIndex>nParam)) JDBCError("JERR_INV_PARAM_NUM", " 1 ~ "+nParam);
        checkClosed( isClosed() );
        JdbcOdbcBoundParam bp  = boundParam[parameterIndex-1];

	// a DECIMAL parameter is sent as a plain decimal string
	if (bp.sqlType == Types.DECIMAL)
	{
	    // The locale's default format, without grouping and with up to 100 fraction digits, keeps
	    // the full value: 1234567.25 becomes "1234567.25" (with the locale's decimal separator),
	    // not "1,234,567.25".
	    NumberFormat nf = NumberFormat.getInstance();
	    nf.setGroupingUsed(false);
	    nf.setMaximumFractionDigits(100);
	    // setString records the formatted text, not the double, as the bound value.
	    setString(parameterIndex, nf.format(x));
	}
	else
	{
	    bp.setInputParameter(true);
	    bp.setBoundValue( new Double(x) );

	    // An 8-byte DOUBLE buffer is kept while the slot stays of kind DOUBLE.
	    if( bp.type!=Types.DOUBLE ) {
		freeGlobalVar(bp);
		bp.dataBuf = bp.allocDataBuf( PARAM_DOUBLE_LEN );
		bp.type = Types.DOUBLE;
	    }
	    try
	    {
		synchronized(myConnection)
		{
		    ODBCOBJ.jdbcBindInParameterDouble( getHSTMT(), parameterIndex,
						       x,
						       bp.dataBuf, bp.releasePointers);
		}
	    }
	    catch(SQLWarning e)
	    {
		lastWarning=e;
	    }
	}
    }

    /**
     * void setString(int parameterIndex, String x)
     *
     * @param parameterIndex represented by integer, index start from 1.
     * @param x represented by String
     */
	public void setString(int parameterIndex, String x)
		throws SQLException
	{
		if (needTrace) {trace("PreparedStatement.setString ("+parameterIndex+", "+x+")");}
		checkClosed( isClosed() );
		if((parameterIndex<=0)||(parameterIndex>nParam)) JDBCError("JERR_INV_PARAM_NUM", " 1 ~ "+nParam);

		// The Java value is recorded here because setChar only binds the encoded bytes.
		boundParam[parameterIndex-1].setBoundValue(x);
		// Bound with the parameter's described sqlType from initialize.
		setChar( parameterIndex, x);
	}

    /**
     * void setBytes(int parameterIndex, byte[] x)
     *
     * @param parameterIndex represented by integer, index start from 1.
     * @param x represented by byte[]
     */
    public void setBytes(int parameterIndex, byte[] x)
            throws SQLException
    {
        if (needTrace) {trace("PreparedStatement.setBytes ("+parameterIndex+", "+x+")");}
        checkClosed( isClosed() );
        // Always uses BINARY as the SQL type, whatever the parameter was described as.
        setBinary(parameterIndex, Types.BINARY, x);
    }

    /**
     * void setDate(int parameterIndex, Date x)
     *
     * @param parameterIndex represented by integer, index start from 1.
     * @param x represented by java.jql.Date
     */
    public void setDate(int parameterIndex, Date x)
            throws SQLException
    {
        if (needTrace) {trace("PreparedStatement.setDate ("+parameterIndex+", "+x+")");}
        if((parameterIndex<=0)||(parameterIndex>nParam)) JDBCError("JERR_INV_PARAM_NUM", " 1 ~ "+nParam);
        checkClosed( isClosed() );
        JdbcOdbcBoundParam bp  = boundParam[parameterIndex-1];
        bp.setInputParameter(true);
        bp.setBoundValue( x );

        // Date values get a PARAM_DATE_LEN buffer, reused while the slot stays of kind 9.
        if( bp.type!=9 ) {  // ODBC SQL_DATE
            freeGlobalVar(bp);
            bp.dataBuf = bp.allocDataBuf( PARAM_DATE_LEN );
            bp.type = 9;
        }
        try
        {
            synchronized(myConnection)
            {
                  ODBCOBJ.jdbcBindInParameterDate(getHSTMT(), parameterIndex, x,
                                             bp.dataBuf, bp.releasePointers);
            }
        }catch(SQLWarning e){
                lastWarning=e;
        }
    }

    /**
     * void setTime(int parameterIndex, Time x)
     *
     * @param parameterIndex represented by integer, index start from 1.
     * @param x represented by java.jql.Time
     */
    public void setTime(int parameterIndex, Time x)
            throws SQLException
    {
        if (needTrace) {trace("PreparedStatement.setTime ("+parameterIndex+", "+x+")");}
        if((parameterIndex<=0)||(parameterIndex>nParam)) JDBCError("JERR_INV_PARAM_NUM", " 1 ~ "+nParam);
        checkClosed( isClosed() );
        // The Time is turned into text by the connection's getStringfromTime and bound through
        // setString, so it is sent as a string with the parameter's described type.
        setString( parameterIndex, ((JdbcOdbcConnection)getConnection()).getStringfromTime(x) );
    }

    /**
     * void setTimestamp(int parameterIndex, Timestamp x)
     *
     * @param parameterIndex represented by integer, index start from 1.
     * @param x represented by java.jql.Timestamp
     */
    public void setTimestamp(int parameterIndex, Timestamp x)
            throws SQLException
    {
        if (needTrace) {trace("PreparedStatement.setTimestamp ("+parameterIndex+", "+x+")");}
        if((parameterIndex<=0)||(parameterIndex>nParam)) JDBCError("JERR_INV_PARAM_NUM", " 1 ~ "+nParam);
        checkClosed( isClosed() );
        JdbcOdbcBoundParam bp  = boundParam[parameterIndex-1];
        bp.setInputParameter(true);
        bp.setBoundValue( x );

        // Timestamps get a PARAM_TIMESTAMP_LEN buffer, reused while the slot stays of kind 11.
        if( bp.type!=11 ) {  // ODBC SQL_TIMESTAMP
            freeGlobalVar(bp);
            bp.dataBuf = bp.allocDataBuf( PARAM_TIMESTAMP_LEN );
            bp.type = 11;
        }
        try
        {
            synchronized(myConnection)
            {
                  ODBCOBJ.jdbcBindInParameterTimestamp(getHSTMT(), parameterIndex, x,
                                                  bp.dataBuf, bp.releasePointers);
            }
        }catch(SQLWarning e){
                lastWarning=e;
        }
    }

    public void close()
       throws SQLException
    {
        // Only the first close releases anything; super.close() runs before freeBoundParam, so the
        // handle is closed before the parameter buffers it used are freed.
        if(!isClosed()){
            super.close();
            freeBoundParam();
        }else
            return;
        }

    /**
     * void clearParameters()
     *
     * Clears the current parameter values immediately.
     * <P>In general, parameter values remain in force for repeated used of a
     * Statement.  Setting a parameter value automatically clears its
     * previous value.  However, in some cases, it is useful to immediately
     * release the resources used by the current parameter values; this can
     * be done by calling clearParameters.
     */
    public void clearParameters()
            throws SQLException
    {
        if (needTrace) {trace("PreparedStatement.clearParameters");}

        checkClosed( isClosed() );
        try
        {
            synchronized(myConnection)
            {
                // ODBC's parameter bindings are reset before freeBoundParam releases the native
                // buffers behind them.
                ODBCOBJ.jdbcFreeStmt( getHSTMT(), 3); // SQL_RESET_PARAMS
            }
        }catch(SQLWarning e){
            lastWarning = e;
        }
	freeBoundParam();
    }


    /**
     * void setObject(int parameterIndex, Object x, int targetSqlType, int scale)
     *
     * @param parameterIndex index start from 1.
     * @param x as Object.
     * @param targetSqlType the sql data type is represented as an integer.
     * @param scale not used.
     *
     * <P>The given java object will be converted to the targetSqlType before
     * being sent to the database.
     * @see java.sql.Types
     */
     public void setObject(int parameterIndex, Object x, int targetSqlType, int scale)
            throws SQLException
     {
        int dataType=Types.NULL;
        if (needTrace) {trace("PreparedStatement.setObject ("+parameterIndex+", "+x+", "+targetSqlType+", "+scale+")");}
        if((parameterIndex<=0)||(parameterIndex>nParam)) JDBCError("JERR_INV_PARAM_NUM", " 1 ~ "+nParam);

     	// A null value becomes SQL NULL of the mapped target type; getSQLType maps unlisted types
     	// such as OTHER to Types.NULL (0), which setNull accepts.
     	if ( x == null )
	    {
	    	setNull(parameterIndex, getSQLType(targetSqlType));
	    	return;
		}
		String inputClassName = null;
		// byte[] is named here because its getClass().getName() is "[B"; the branches below
		// compare this name to exact class names, so subclasses do not match.
		if(x instanceof byte[])
		    inputClassName = new String("byte[]");
		else
		    inputClassName = new String(x.getClass().getName());
        checkClosed(isClosed());
        switch(targetSqlType)
		{
		    case Types.BIT:		//-7
		    	// A Number counts as true when its intValue() is non-zero (2.5 gives 2, true; 0.5
		    	// gives 0, false); any other value is cast to Boolean.
		    	setBoolean(parameterIndex, (x instanceof Number) ? ((Number)x).intValue() != 0 : ((Boolean)x).booleanValue());
		    	break;
		    case Types.TINYINT:		//-6
			case Types.OTHER:		//1111
			case Types.JAVA_OBJECT:	//2000
			case Types.DISTINCT:	//2001
			case Types.STRUCT:		//2002
			case Types.ARRAY:		//2003
			case Types.BLOB:		//2004
			case Types.CLOB:		//2005
			case Types.REF:			//2006
				// These types are refused, and the comment below marks the fall-through into the
				// default report for unlisted types.
				JDBCError("JERR_DRIVER_NOT_SUPPORT_SQL_TYPE", ""+targetSqlType );
				/* fall through */
			default:
				JDBCError("JERR_INV_JDBC_DATA_TYPE", ""+targetSqlType );
				break;
		    case Types.BIGINT:		//-5
				// Numbers go through setLong; a String is bound as text with SQL type BIGINT,
				// which leaves the conversion to the database.
				if(x instanceof Number)
				{
					setLong(parameterIndex, ((Number)x).longValue());
				} else if (inputClassName.equalsIgnoreCase("java.lang.String")){
					dataType = getSQLType(targetSqlType);
					boundParam[parameterIndex-1].setBoundValue(x);
			    	setChar(parameterIndex, dataType, (String)x);
			    } else {
			    	JDBCError("JERR_INV_JDBC_DATA_TYPE", ""+targetSqlType );
			    }
			    break;
		    case Types.LONGVARBINARY://-4
		    case Types.VARBINARY:	//-3
		    case Types.BINARY:		//-2
			   // The SQL type passed to setBinary keeps the requested binary kind while the native
			   // buffer is of kind BINARY; x must be a byte[] or the cast fails.
			   dataType = getSQLType(targetSqlType);
			   setBinary(parameterIndex, dataType, (byte[])x );
			   break;
		    case Types.LONGVARCHAR:	//-1
		    case Types.CHAR:		//1
		    case Types.VARCHAR:		//12
		    	// Only these exact classes are accepted and bound as their toString() text, for
		    	// example Integer 42 as "42" and a java.sql.Date as yyyy-mm-dd.
		    	if(	inputClassName.equalsIgnoreCase("java.lang.String")	    ||
		    		inputClassName.equalsIgnoreCase("java.math.BigDecimal")	||
		    		inputClassName.equalsIgnoreCase("java.lang.Boolean")    ||
		    		inputClassName.equalsIgnoreCase("java.lang.Integer")	||
		    		inputClassName.equalsIgnoreCase("java.lang.Short")	    ||
		    		inputClassName.equalsIgnoreCase("java.lang.Long")	    ||
		    		inputClassName.equalsIgnoreCase("java.lang.Float")	    ||
		    		inputClassName.equalsIgnoreCase("java.lang.Double")	    ||
		    		inputClassName.equalsIgnoreCase("java.sql.Date")	    ||
		    		inputClassName.equalsIgnoreCase("java.sql.Time")	    ||
		    		inputClassName.equalsIgnoreCase("java.sql.Timestamp")	)
		    	{
					dataType = getSQLType(targetSqlType);
					boundParam[parameterIndex-1].setBoundValue(x);
		    		setChar( parameterIndex, dataType, x.toString() );
				}
			else
			{
			   throw new SQLException("Conversion not supported by setObject!!");
			}
			break;
		    case Types.NULL:		//0
		    	// Binds SQL NULL even though x is not null, since getSQLType returns 0 for
		    	// Types.NULL.
		    	setNull(parameterIndex, getSQLType(targetSqlType));
		    	break;
		    case Types.NUMERIC:		//2
		    	// NUMERIC accepts only a String, which is bound through setString with the
		    	// parameter's described type.
		    	if(inputClassName.equalsIgnoreCase("java.lang.String"))
		    		setString(parameterIndex, (String)x);
		    	else
		    		JDBCError("JERR_DRIVER_NOT_SUPPORT_SQL_TYPE", ""+targetSqlType );
		    	break;
		    case Types.DECIMAL:         //3
		    	// A BigDecimal goes through setBigDecimal's length check; any other value is sent
		    	// as its toString() text with SQL type DECIMAL.
		    	if(x instanceof BigDecimal)
		    	{
		    		setBigDecimal(parameterIndex, (BigDecimal)x);
		    	} else {
					dataType = getSQLType(targetSqlType);
					boundParam[parameterIndex-1].setBoundValue(x);
		    		setChar( parameterIndex, dataType, x.toString() );
		    	}
		    	break;
		    case Types.INTEGER:		//4
				// intValue() truncates: a Long of 5000000000 is bound as 705032704.
				if(x instanceof Number)
				{
					setInt(parameterIndex, ((Number)x).intValue());
				} else if (inputClassName.equalsIgnoreCase("java.lang.String")){
					dataType = getSQLType(targetSqlType);
					boundParam[parameterIndex-1].setBoundValue(x);
			    	setChar(parameterIndex, dataType, (String)x);
			    } else {
			    	JDBCError("JERR_INV_JDBC_DATA_TYPE", ""+targetSqlType );
			    }
			    break;
		    case Types.SMALLINT:	//5
				// shortValue() wraps: an Integer of 70000 is bound as 4464.
				if(x instanceof Number)
				{
					setShort(parameterIndex, ((Number)x).shortValue());
				} else if (inputClassName.equalsIgnoreCase("java.lang.String")){
					dataType = getSQLType(targetSqlType);
					boundParam[parameterIndex-1].setBoundValue(x);
			    	setChar(parameterIndex, dataType, (String)x);
			    } else {
			    	JDBCError("JERR_INV_JDBC_DATA_TYPE", ""+targetSqlType );
			    }
			    break;
		    case Types.FLOAT:		//6
		    case Types.DOUBLE:		//8
				// FLOAT and DOUBLE both go through setDouble, so a parameter described as DECIMAL
				// still gets setDouble's text formatting.
				if(x instanceof Number)
				{
					setDouble(parameterIndex, ((Number)x).doubleValue());
				} else if (inputClassName.equalsIgnoreCase("java.lang.String")){
					dataType = getSQLType(targetSqlType);
					boundParam[parameterIndex-1].setBoundValue(x);
			    	setChar(parameterIndex, dataType, (String)x);
			    } else {
			    	JDBCError("JERR_INV_JDBC_DATA_TYPE", ""+targetSqlType );
			    }
			    break;
		    case Types.REAL:		//7
				if(x instanceof Number)
				{
					// REAL uses the private setReal, which binds 4-byte REAL values.
					setReal(parameterIndex, ((Number)x).floatValue());
				} else if (inputClassName.equalsIgnoreCase("java.lang.String")){
					dataType = getSQLType(targetSqlType);
					boundParam[parameterIndex-1].setBoundValue(x);
			    	setChar(parameterIndex, dataType, (String)x);
			    } else {
			    	JDBCError("JERR_INV_JDBC_DATA_TYPE", ""+targetSqlType );
			    }
			    break;
		    case Types.DATE:		//91
		    	// A String must be in Date.valueOf's yyyy-[m]m-[d]d form; a Timestamp is reparsed
		    	// from its text and turned into a Date at the same millisecond before setDate
		    	// binds it.
		    	if(inputClassName.equalsIgnoreCase("java.lang.String"))
		    		setDate(parameterIndex, Date.valueOf(x.toString()));
		    	else if(inputClassName.equalsIgnoreCase("java.sql.Timestamp"))
		    		setDate(parameterIndex, new Date(Timestamp.valueOf(x.toString()).getTime()));
		    	else if(inputClassName.equalsIgnoreCase("java.sql.Date"))
		    		setDate(parameterIndex, (Date)x);
		    	else
		    		throw new SQLException("Conversion not supported by setObject!!");
		    	break;
		    case Types.TIME:		//92
		    	// Time.valueOf expects hh:mm:ss; a Timestamp becomes a Time at the same
		    	// millisecond, which setTime then formats through the connection.
		    	if(inputClassName.equalsIgnoreCase("java.lang.String"))
		    		setTime(parameterIndex, Time.valueOf(x.toString()));
		    	else if(inputClassName.equalsIgnoreCase("java.sql.Timestamp"))
		    		setTime(parameterIndex, new Time(Timestamp.valueOf(x.toString()).getTime()));
		    	else if(inputClassName.equalsIgnoreCase("java.sql.Time"))
		    		setTime(parameterIndex, (Time)x);
		    	else
		    		throw new SQLException("Conversion not supported by setObject!!");
		    	break;
		    case Types.TIMESTAMP:	//93
		    	// A java.sql.Date becomes a Timestamp at the same millisecond, that is, at
		    	// midnight of that day in the default time zone.
		    	if(inputClassName.equalsIgnoreCase("java.lang.String"))
		    		setTimestamp(parameterIndex, Timestamp.valueOf(x.toString()));
		    	else if(inputClassName.equalsIgnoreCase("java.sql.Date"))
		    		setTimestamp(parameterIndex, new Timestamp(Date.valueOf(x.toString()).getTime()));
		    	else if(inputClassName.equalsIgnoreCase("java.sql.Timestamp"))
		    		setTimestamp(parameterIndex, (Timestamp)x);
		    	else
		    		throw new SQLException("Conversion not supported by setObject!!");
		    	break;
		}
    }


    public void setObject( int parameterIndex, Object x, int targetSqlType )
		throws SQLException
	{
        if (needTrace) {trace("PreparedStatement.setObject ("+parameterIndex+", "+x+", "+targetSqlType+")");}
        checkClosed(isClosed());
        // Passes scale 0; the four-argument form does not use scale.
        setObject(parameterIndex, x, targetSqlType, 0);

    }


    public void setObject( int parameterIndex, Object x )
		throws SQLException
	{
        if (needTrace) {trace("PreparedStatement.setObject ("+parameterIndex+", "+x+")");}
        checkClosed( isClosed() );
        // The target type comes from getObjectType, so a Float takes the FLOAT case and setDouble,
        // and a class not listed there maps to OTHER and is refused.
        setObject( parameterIndex, x, getObjectType(x), 0 );
    }

    ///////////////////////////////////////////
    // Re:2.0
    ///////////////////////////////////////////

    /**
     * void setAsciiStream(int parameterIndex, InputStream x, int length)
     *
     * @param parameterIndex index start from 1.
     * @param x as InputStream.
     * @param length is the length of stream.
     */
     public void setAsciiStream(int parameterIndex, InputStream x, int length)
    			     throws SQLException
     {
        if (needTrace) {trace("PreparedStatement.setAsciiStream ("+parameterIndex+", "+length+")");}
        checkClosed( isClosed() );
        // Binds as data-at-exec: the stream is only stored now and is read in execute(), so it
        // must stay open until then; it is sent as C type CHAR into LONGVARCHAR.
        setParamAtexec( parameterIndex, x, length, Types.CHAR, Types.LONGVARCHAR );
    }


    /**
     * void setBinaryStream(int parameterIndex, InputStream x, int length)
     *
     * @param parameterIndex index start from 1.
     * @param x as InputStream.
     * @param length is the length of stream.
     */
    public void setBinaryStream(int parameterIndex, InputStream x, int length)
    				throws SQLException
    {
        if (needTrace) {trace("PreparedStatement.setBinaryStream ("+parameterIndex+", "+length+")");}
        checkClosed( isClosed() );
        // Same deferred binding, sent as C type BINARY into LONGVARBINARY.
        setParamAtexec( parameterIndex, x, length, Types.BINARY, Types.LONGVARBINARY );
    }

    /**
     * void setBlob(int parameterIndex, Blob x)
     *
     * @param parameterIndex index start from 1.
     * @param x as Blob.
     */
     public void setBlob(int parameterIndex, Blob x)
        	    throws SQLException
      {
	if (needTrace) {trace("PreparedStatement.setBlob ("+parameterIndex+")");}
        checkClosed( isClosed() );
        // The (int) cast keeps only the low 32 bits of the Blob length, so the value stays
        // unchanged only for lengths below 2^31.
        setParamAtexec( parameterIndex, x.getBinaryStream(), (int)x.length(), Types.BINARY, Types.LONGVARBINARY );
    }

    /**
     * void setClob(int parameterIndex, Clob x)
     *
     * @param parameterIndex index start from 1.
     * @param x as Clob.
     */
     public void setClob(int parameterIndex, Clob x)
        	    throws SQLException
      {
      	if (needTrace) {trace("PreparedStatement.setClob ("+parameterIndex+")");}
        checkClosed( isClosed() );
        // The Clob's character stream goes through the data-at-exec Reader path, with its length
        // cast to int.
        setCharacterStream( parameterIndex, x.getCharacterStream(), (int)x.length() );
    }

    /**
     * ResultSetMetaData getMetaData()
     *
     * Return a ResultSetMeta object while the sql statement return a result set.
     *
     * @return ResultSetMetaData
     */
    public ResultSetMetaData getMetaData()
   			     throws SQLException
    {
        if (needTrace) {trace("PreparedStatement.getMetaData");}
        checkClosed( isClosed() );
        // hasResult comes from the prepare-time column count or from the last execution.
        if(hasResult)
            return new JdbcOdbcResultSetMetaData( ODBCOBJ,this);
        else
            return null;
    }


    /**
     * void setDate(int parameterIndex, Date x, Calendar cal)
     *
     * @param parameterIndex index start from 1.
     * @param x mean a java.sql.Date
     * @param cal mean a java.util.Calendar
     */
     public void setDate(int parameterIndex, Date x, Calendar cal)
    			  throws SQLException
      {
        if (needTrace)
        	{trace("PreparedStatement.setDate( "+parameterIndex+","+x+","+cal+")");}
        checkClosed(isClosed());
	    // modifyDateTimeDiff adjusts the value using cal, and the result is bound as by
	    // setDate(int, Date).
	    setDate(parameterIndex, (Date)modifyDateTimeDiff(x, Types.DATE, cal));
    }

    /**
     * void setTime(int parameterIndex, Time x, Calendar cal)
     *
     * @param parameterIndex index start from 1.
     * @param x mean a java.sql.Time
     * @param cal mean a java.util.Calendar
     */
     public void setTime(int parameterIndex, Time x, Calendar cal)
    		     throws SQLException
     {
        if (needTrace) {trace("PreparedStatement.setTime( "+parameterIndex+","+x+","+cal+")");}
        checkClosed(isClosed());
        setTime( parameterIndex, (Time)modifyDateTimeDiff(x, Types.TIME, cal) );
    }

    /**
     * void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
     *
     * @param parameterIndex index start from 1.
     * @param x mean a java.sql.Timestamp
     * @param cal mean a java.util.Calendar
     */
     public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
    			   throws SQLException
      {
        if (needTrace) {trace("PreparedStatement.setTimestamp( "+parameterIndex+","+x+","+cal+")");}
        checkClosed(isClosed());

        setTimestamp(parameterIndex, (Timestamp)modifyDateTimeDiff(x, Types.TIMESTAMP, cal));
        }

    public void setNull(int parameterIndex, int sqlType, String typeName)
        throws SQLException
    {
    	// The form that takes a type name is rejected instead of ignoring the name.
    	throw JDBCError("JERR_UNSUPPORT_OPERATION", "PreparedStatement.setNull(int, int, String)", null);
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x)
                               throws SQLException
    {
    	if (needTrace) {trace("PreparedStatement.setBigDecimal ("+parameterIndex+", "+x+")");}
        checkClosed(isClosed());
        if((parameterIndex<=0)||(parameterIndex>nParam)) JDBCError("JERR_INV_PARAM_NUM", " 1 ~ "+nParam);

        // The text form may have 39 characters, or 40 when the value is negative and the '-' takes
        // one more.
        int eMax = 39;
        if(x.abs()!=x){
            //negative number
            eMax++;
        }

        DecimalFormat nf=(DecimalFormat) DecimalFormat.getInstance();
        // toString() text with '.' swapped for the default locale's decimal separator, so 12.50
        // becomes "12,50" where that separator is a comma; a value that toString() writes in
        // exponent form keeps that form.
        String value=x.toString().replace('.',(nf.getDecimalFormatSymbols()).getDecimalSeparator()); // use the locale's decimal separator
        // Every character counts, including sign and separator: "12345.678" is 9.
        if(value.length()>eMax){
            JDBCError("JERR_DEC_EXCEED_MAX_DIGIT", " : " + eMax);
        }

        // The BigDecimal itself is kept as the bound value, while its text goes to the database
        // with the parameter's described type.
        boundParam[parameterIndex-1].setBoundValue(x);
        setChar(parameterIndex,value);
    }



    public void setUnicodeStream(int parameterIndex,
								  java.io.InputStream x,
                                  int length)
               throws SQLException
	{
       throw JDBCError("JERR_UNSUPPORT_OPERATION", "PreparedStatement.setUnicodeStream(int, InputStream, int)", null);
	}

    public void addBatch()
               throws SQLException
    {
       // Batches are refused, so each execution uses only the current bindings.
       throw JDBCError("JERR_UNSUPPORT_OPERATION", "PreparedStatement.addBatch()", null);
    }


    public void setCharacterStream(int parameterIndex,
                                   java.io.Reader reader,
                                   int length)
           throws SQLException
    {
        if (needTrace) {trace("PreparedStatement.setCharacterStream ("+parameterIndex+", "+length+")");}
        checkClosed( isClosed() );
        if((parameterIndex<=0)||(parameterIndex>nParam)) JDBCError("JERR_INV_PARAM_NUM", " 1 ~ "+nParam);
        // The Reader is sent as wide characters (SQL_C_WCHAR) into the parameter's described
        // sqlType; length counts characters.
        setReaderParamAtexec( parameterIndex, reader, length,
															  JdbcOdbcAPI.SQL_C_WCHAR, boundParam[parameterIndex-1].sqlType );
	}

    public void setRef(int i, Ref x)
      throws SQLException
    {
       throw JDBCError("JERR_UNSUPPORT_OPERATION", "PreparedStatement.setRef(int, Ref)", null);
    }

	public void setArray(int i, Array x)
		throws SQLException
	{
       throw JDBCError("JERR_UNSUPPORT_OPERATION", "PreparedStatement.setArray(int, Array)", null);
    }

	/**
	* void freeGlobalVar()
	*
	* Free the global vars just before sending a new setParam.
	*
	* return -
	*/
	protected void freeGlobalVar(JdbcOdbcBoundParam bp)
	          throws SQLException
	{
	    // Slots 0/1 and 2/3 each hold a pointer and its companion value for jdbcReleaseGlobalPtr;
	    // zeroing them after release keeps a second call from releasing the same pointer again.
	    if(bp.releasePointers[0]!=0)
	    {
	        ODBCOBJ.jdbcReleaseGlobalPtr( bp.releasePointers[0], bp.releasePointers[1] );
	        bp.releasePointers[1]=0;
	        bp.releasePointers[0]=0;
	    }

	    if(bp.releasePointers[2]!=0)
	    {
	        ODBCOBJ.jdbcReleaseGlobalPtr( bp.releasePointers[2], bp.releasePointers[3] );
	        bp.releasePointers[3]=0;
	        bp.releasePointers[2]=0;
	    }
	}

	protected void freeBoundParam() throws SQLException 
	{	
		// Stops at the end of the array or at the first null slot; a statement without parameters
		// has a null boundParam, so nothing runs.
		for (int i = 0; boundParam != null && i < boundParam.length && boundParam[i] != null; i++) 
		{
			boundParam[i].setInputParameter(false);
			boundParam[i].setOutputParameter(false);
			// Clears the Java value and releases the native buffers, but leaves bp.type and
			// dataBuf as they are.
			boundParam[i].boundValue = null;
			freeGlobalVar(boundParam[i]);
		}
	}

	//binds a Reader as a data-at-exec parameter; the reader is read in execute()
    private void setReaderParamAtexec(int parameterIndex, java.io.Reader x, int length, int type, int dbtype)
         throws SQLException
	{
        if((parameterIndex<=0)||(parameterIndex>nParam)) JDBCError("JERR_INV_PARAM_NUM", " 1 ~ "+nParam);
        JdbcOdbcBoundParam bp = boundParam[parameterIndex-1];

        // 201: data-at-exec parameter, stream type 2: Reader
        if(bp.type!=201||bp.getStreamType()!=2)
        {
            // A switch from any other kind, or from an InputStream binding, releases the old
            // buffers; a 4-byte buffer serves the data-at-exec binding.
            freeGlobalVar(bp);
            bp.dataBuf = bp.allocDataBuf( 4 );
            bp.type = 201;
            bp.setStreamType(2);

        }
        bp.setInputStreamLen(length);
        bp.setReader(x);
        try
        {
    	synchronized(myConnection)
    	{
	            // Only the kind, the types and the buffers are bound now; the characters are sent
	            // in execute() when ODBC asks for this parameter.
	            ODBCOBJ.jdbcBindInParameterAtexec( getHSTMT(), parameterIndex,
												   type, dbtype,
												   bp.dataBuf, bp.indBuf, bp.releasePointers );
		}
		}
		catch(SQLWarning e) {
				  lastWarning=e;
		}
	}


	//binds a data-at-exec parameter whose data is sent through t3PutData
	public void t3SetParamAtExec( int parameterIndex, int length, int javatype, int dbtype)
                     throws SQLException
    {
        if((parameterIndex<=0)||(parameterIndex>nParam)) JDBCError("JERR_INV_PARAM_NUM", " 1 ~ "+nParam);

        JdbcOdbcBoundParam bp = boundParam[parameterIndex-1];
		bp.setInputParameter(true);

        // 201: data-at-exec parameter, stream type 5: data sent by the caller
        if(bp.type!=201||bp.getStreamType()!=5)
        {
            freeGlobalVar(bp);
            bp.dataBuf = bp.allocDataBuf( 4 );
            bp.type = 201;
            bp.setStreamType(5);
        }
        // Only the length is stored; the caller passes the data later through t3PutData, since
        // execute()'s loop sends only stream types 1 and 2.
        bp.setInputStreamLen(length);
        try
        {
        	synchronized(myConnection)
        	{
            	// Binds with the caller's C type and the parameter's described sqlType.
            	ODBCOBJ.jdbcBindInParameterAtexec( getHSTMT(), parameterIndex,
										   javatype, boundParam[parameterIndex-1].sqlType,
										   bp.dataBuf, bp.indBuf, bp.releasePointers );
			}
		}
		catch(SQLWarning e)
		{
            lastWarning=e;
		}
	}

	//return true if execution need do more data_at_exec,
	//return false if finished and afterwards should fetch the rs
	public boolean t3Execute()
	    throws SQLException
	{
        boolean needData = false;
        if (needTrace) {trace("Preparedstatemnt.t3Execute");}
        checkClosed( isClosed() );

        if((executed)&&(myResultset!=null)&&!myResultset.isClosed())
	    JDBCError("JERR_PREV_RS_NOT_CLOSED",null);

        // hasResult is set from the column count known before this run; t3ExecuteFinal refreshes
        // it once the data has been sent.
        if(nProj>0) hasResult = true;
        else hasResult = false;

        /* execute and determine if any data-at-exec parameters */
        try{
    	// Not serialized on the connection here; a true result means t3ParamData and t3PutData
    	// must follow before t3ExecuteFinal.
    	needData = ODBCOBJ.jdbcExecute(getHSTMT());
        }catch(SQLWarning e){
    	lastWarning=e;
        }
		
        return needData;
    }


    public int t3ParamData()
        throws SQLException
    {
        // Returns the pending parameter number, or 0 or less when no more data is needed.
        return ODBCOBJ.jdbcParamData( getHSTMT() );
    }

    public int t3PutData( byte[] buf, long realLen )
        throws SQLException
    {
        // Sends realLen bytes of buf as the next piece of the pending parameter; as in execute(),
        // it may be called several times for one parameter.
        ODBCOBJ.jdbcPutData( getHSTMT(), buf, realLen );

        // Always returns 0; failures arrive as SQLException.
        return 0;
    }

	//to be called after t3ParamData and t3PutData have sent all data
	public boolean t3ExecuteFinal()
		throws SQLException
	{
        // Does the same bookkeeping as the end of execute(), except the SET check.
        executed  = true;
        JdbcOdbcConnection conn=(JdbcOdbcConnection) getConnection();

        if(conn.getAutoCommit()){
            conn.closeBCList(true);
        }

			/* Check if this prepared statement has result or not */
        try{
            nProj = ODBCOBJ.jdbcNumResultCols( getHSTMT() );
        	if(nProj>0) hasResult = true;
        }catch(SQLWarning e){
        	lastWarning=e;
        }

		/* Check if this prepared statement has result or not */
        if(nProj>0)
            hasResult = true;
		else
			hasResult = false;

        return hasResult;

    }

    //The InputStream is kept and read once, in the data_at_exec call of execute().
	private void setParamAtexec(int parameterIndex, java.io.InputStream x, int length, int type, int dbtype)
	       throws SQLException
	{
        if((parameterIndex<=0)||(parameterIndex>nParam)) JDBCError("JERR_INV_PARAM_NUM", " 1 ~ "+nParam);
        JdbcOdbcBoundParam bp = boundParam[parameterIndex-1];
		bp.setInputParameter(true);

        // 201: data-at-exec parameter, stream type 1: InputStream
        if(bp.type!=201||bp.getStreamType()!=1)
        {
            freeGlobalVar(bp);
            bp.dataBuf = bp.allocDataBuf( 4 );
            bp.type = 201;
            bp.setStreamType(1);
        }

		// The stream is stored, not read: execute() reads it in 2048-byte chunks, and the length
		// given here decides whether it reads a fixed count or until end of stream
		// (Integer.MAX_VALUE).
		bp.setInputStream(x);
		bp.setInputStreamLen(length);
		// boundValue holds the stream object itself.
		bp.setBoundValue(x);
		try
		{
            // This bind runs outside synchronized(myConnection).
            ODBCOBJ.jdbcBindInParameterAtexec( getHSTMT(), parameterIndex,
										   type, dbtype,
										   bp.dataBuf, bp.indBuf, bp.releasePointers );
		}
		catch(SQLWarning e) {
            lastWarning=e;
		}
	}


	/********************************
	* Type Helpers                  *
	********************************/

	protected int getObjectType( Object x )
	{
	   // java.sql.Date, Time and Timestamp are separate subclasses of java.util.Date, so each test
	   // picks at most one of them; any class not listed, such as Byte or java.util.Date, gives
	   // OTHER, which setObject refuses.
	   if(x==null)                   return Types.NULL;
       if( x instanceof String  )	 return Types.CHAR;

	   else if(x instanceof byte[] )                  return Types.BINARY;
	   else if(x instanceof Integer)             return Types.INTEGER;
	   else if(x instanceof Boolean)             return Types.BIT;
	   else if(x instanceof Float)               return Types.FLOAT;
	   else if(x instanceof Double)              return Types.DOUBLE;
	   else if(x instanceof Date)                return Types.DATE;
	   else if(x instanceof Time)                return Types.TIME;
	   else if(x instanceof Timestamp)           return Types.TIMESTAMP;

	   		else if(x instanceof Short)               return Types.SMALLINT;
			else if(x instanceof Long)                return Types.BIGINT;
			else if(x instanceof BigDecimal)          return Types.DECIMAL;
        else return Types.OTHER;
	}

	protected void checkType(int sqlType)
		throws SQLException
	{
        // Accepted types fall through silently; the refused list reports "not supported" and then
        // also falls into the default invalid-type report.
        switch(sqlType)
	{
		case Types.LONGNVARCHAR:	//-16
		case Types.NCHAR:		//-15
		// The ODBC wide types -10 and -8 are accepted as given; setNull produces them only after
		// this check.
		case -10:			//ODBC SQL_WLONGVARCHAR
		case Types.NVARCHAR:	//-9
		case -8:			//ODBC SQL_WCHAR
		case Types.BIT:		//-7
		case Types.BIGINT:		//-5
		case Types.LONGVARBINARY://-4
		case Types.BINARY:		//-2
		case Types.LONGVARCHAR:	//-1
		case Types.NULL:		//0
	    case Types.CHAR:		//1
	    case Types.DECIMAL:         //3
		case Types.INTEGER:		//4
		case Types.SMALLINT:	//5
		case Types.FLOAT:		//6
		case Types.REAL:		//7
		case Types.DOUBLE:		//8
	    case Types.VARCHAR:		//12
		case Types.DATE:		//91
		case Types.TIME:		//92
		case Types.TIMESTAMP:	//93
	            break;
		case Types.TINYINT:		//-6
		case Types.VARBINARY:	//-3
		case Types.NUMERIC:		//2
		case Types.OTHER:		//1111
            case Types.JAVA_OBJECT:	//2000
			case Types.DISTINCT:	//2001
			case Types.STRUCT:		//2002
			case Types.ARRAY:		//2003
			case Types.BLOB:		//2004
			case Types.CLOB:		//2005
			case Types.REF:			//2006
				JDBCError("JERR_DRIVER_NOT_SUPPORT_SQL_TYPE", ""+sqlType );
				/* fall through */
	    default:
				JDBCError("JERR_INV_JDBC_DATA_TYPE", ""+sqlType );
				break;
		}
    }

    /**
     * void setDefault(int parameterIndex, int type)
     *
     * Binds the parameter as the column default.
     */
    public void setDefault(int parameterIndex, int type)
            throws SQLException
    {
        if (needTrace) {trace("PreparedStatement.setDefault ("+parameterIndex+", "+type+")");}
        if((parameterIndex<=0)||(parameterIndex>nParam)) JDBCError("JERR_INV_PARAM_NUM", " 1 ~ "+nParam);

        JdbcOdbcBoundParam bp = boundParam[parameterIndex-1];
        bp.setInputParameter(true);

        // 99: default-value parameter
        if(bp.type!=99||bp.dataBuf==null)
        {
            // Reallocated when the slot held another kind or has no data buffer yet.
            freeGlobalVar(bp);
            bp.dataBuf = bp.allocDataBuf( 4 );
            bp.type = 99;
        }
        try
        {
            // type is passed straight to ODBC without checkType.
            ODBCOBJ.jdbcBindInParameterDefault( getHSTMT(), parameterIndex, type,
                                           bp.dataBuf, bp.indBuf, bp.releasePointers );
        }
        catch(SQLWarning e)
        {
            lastWarning=e;
        }
    }

    /********************************
     * Private Method               *
     *******************************/

    /**
	* void setChar(int paramNo, String str)
	*/
	private void setChar(int paramNo, String str)
	           throws SQLException
	{
		// Uses the type ODBC described in initialize, so a parameter described as INTEGER receives
		// the text bound as INTEGER.
		setChar(paramNo,boundParam[paramNo-1].sqlType,str);
	}

	/**
	* void setChar(int paramNo, int type, String str)
	*/
	private void setChar(int paramNo, int type, String str)
	           throws SQLException
	{
			if (needTrace) {trace("PrepareStatement.setChar ("+paramNo+", "+type+", "+str+")");}
		if((paramNo<=0)||(paramNo>nParam)) JDBCError("JERR_INV_PARAM_NUM", " 1 ~ "+nParam);

			JdbcOdbcBoundParam bp  = boundParam[paramNo-1];
		bp.setInputParameter(true);
			// convert produces the bytes that are bound; their count, not the string length, sizes
			// the buffer.
			byte encodeStr[] = convert( str );
			int realParamSize=encodeStr.length;

		// reuse the buffer when it already holds a wide character value large enough
		boolean reuse=(bp.type == -8 && encodeStr.length<=bp.dataBuf.length);

        // The && guard means dataBuf.length is read only when the slot already holds a -8 buffer;
        // a 10-byte value after a 20-byte one reuses it, and a 30-byte value reallocates to 30.
        if( !reuse ) {
            freeGlobalVar(bp);
			bp.dataBuf = bp.allocDataBuf( realParamSize );
	            bp.type = -8; // ODBC SQL_WCHAR
		}
        try
        {
       	    synchronized(myConnection)
       	    {
				// Binds with the given SQL type, while the native buffer kind stays -8.
				ODBCOBJ.jdbcBindInParameterString( getHSTMT(), paramNo,
					  type, encodeStr,
					  bp.dataBuf, bp.indBuf, bp.releasePointers );
            }
        }catch(SQLWarning e)
		{
			lastWarning=e;
        }
    }


    /**
	* void setBinary(int paramNo, int type, byte x[])
	*/
	private void setBinary(int paramNo, int type, byte x[])
	           throws SQLException
	{
		if (needTrace) {trace("PrepareStatement.setBinary ("+paramNo+", "+type+", "+x+")");}
		if((paramNo<=0)||(paramNo>nParam)) JDBCError("JERR_INV_PARAM_NUM", " 1 ~ "+nParam);

        JdbcOdbcBoundParam bp  = boundParam[paramNo-1];
		bp.setInputParameter(true);
		bp.setBoundValue(x);

	    // Buffers only grow: 60 bytes after a 100-byte value reuse the 100-byte buffer, and 200
	    // bytes reallocate; the type test comes first, so dataBuf.length is read only for a BINARY
	    // slot.
	    if( bp.type!=Types.BINARY || x.length>bp.dataBuf.length ) {
				freeGlobalVar(bp);
                bp.dataBuf = bp.allocDataBuf(x.length);
	            bp.type = Types.BINARY;
			}
        try
        {
			synchronized(myConnection)
			{
                ODBCOBJ.jdbcBindInParameterBinary( getHSTMT(), paramNo,
					type, x,
                    bp.dataBuf, bp.getIndBuf(), bp.releasePointers);
            }
        }catch(SQLWarning e)
		{
			lastWarning=e;
        }
    }


    /**
     * void setReal(int paramNo, float x)
     */
	 private void setReal(int paramNo, float x)
			throws SQLException
    {
		if (needTrace) {trace("PreparedStatement.setReal ("+paramNo+", "+x+")");}
		if((paramNo<=0)||(paramNo>nParam)) JDBCError("JERR_INV_PARAM_NUM", " 1 ~ "+nParam);
		JdbcOdbcBoundParam bp = boundParam[paramNo-1];
        bp.setInputParameter(true);
		bp.setBoundValue( new Float(x) );

		// A 4-byte REAL buffer is reused while the slot stays of kind REAL.
		if( bp.type!=Types.REAL ) {
			freeGlobalVar(bp);
			bp.dataBuf = bp.allocDataBuf( PARAM_REAL_LEN );
			bp.type = Types.REAL;
		}
		try
		{
			synchronized(myConnection)
			{
			    ODBCOBJ.jdbcBindInParameterFloat( getHSTMT(), paramNo, Types.REAL, x, bp.dataBuf, bp.releasePointers);
			}
		}catch(SQLWarning e){
			lastWarning=e;
		}
	}

    public ParameterMetaData getParameterMetaData()
        throws SQLException
    {
        if ( needTrace )
            trace( "PreparedStatement.getParameterMetaData" );

        checkClosed( isClosed() );

        // Returns null when the statement has no parameters.
        if ( hasParam )
            return new JdbcOdbcParameterMetaData( ODBCOBJ, this, nParam );

        return null;
    }

    private int getSQLType( int jdbctype )
    {
        // Types not listed map to Types.NULL (0), for example TINYINT, OTHER or NCHAR.
        int sqltype = Types.NULL;		//0

        switch( jdbctype )
        {
            // BIT maps to SMALLINT, matching how setBoolean binds.
            case Types.BIT:		//-7
                /* fall through */
            case Types.SMALLINT:	//5
                sqltype = Types.SMALLINT;
                break;
            case Types.BIGINT:		//-5
                sqltype = Types.BIGINT;
                break;
            case Types.LONGVARBINARY://-4
                sqltype = Types.LONGVARBINARY;
                break;
            case Types.VARBINARY:	//-3
                sqltype = Types.VARBINARY;
                break;
            case Types.BINARY:		//-2
                sqltype = Types.BINARY;
                break;
            case Types.LONGVARCHAR:	//-1
                sqltype = Types.LONGVARCHAR;
                break;
            case Types.CHAR:		//1
                sqltype = Types.CHAR;
                break;
            case Types.DECIMAL:		//3
                sqltype = Types.DECIMAL;
                break;
            case Types.INTEGER:		//4
                sqltype = Types.INTEGER;
                break;
            case Types.FLOAT:		//6
                sqltype = Types.FLOAT;
                break;
            case Types.REAL:		//7
                sqltype = Types.REAL;
                break;
            case Types.DOUBLE:		//8
                sqltype = Types.DOUBLE;
                break;
            case Types.VARCHAR:		//12
                sqltype = Types.VARCHAR;
                break;
            case Types.DATE:		//91
                sqltype = Types.DATE;
                break;
            case Types.TIME:		//92
                sqltype = Types.TIME;
                break;
            case Types.TIMESTAMP:	//93
                sqltype = Types.TIMESTAMP;
                break;
            default:
                break;
        }
        return sqltype;
    }

    public void setURL(int parameterIndex, java.net.URL x) throws SQLException
    {
        throw JDBCError("JERR_UNSUPPORT_OPERATION", "PreparedStatement.setURL(int parameterIndex, java.net.URL x)", null);
    }

    //Compatible begin.
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        // No length means unknown: Integer.MAX_VALUE makes execute() read the stream until its
        // end.
        setAsciiStream(parameterIndex, x, Integer.MAX_VALUE);
    }

    public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
        // Lengths of Integer.MAX_VALUE or more are clamped to it and so are treated as unknown:
        // 3000000000 becomes 2147483647 and the stream is read to its end.
        setAsciiStream(parameterIndex, x, (length < Integer.MAX_VALUE ?(int)length : Integer.MAX_VALUE));
    }

    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        // Binary streams without a length are likewise read to their end.
        setBinaryStream(parameterIndex, x, Integer.MAX_VALUE);
    }

    public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
        // Clamped the same way as the ASCII variant.
        setBinaryStream(parameterIndex, x, (length < Integer.MAX_VALUE ?(int)length : Integer.MAX_VALUE));
    }

    public void setBlob(int parameterIndex, InputStream is) throws SQLException {
        // Blob streams follow the binary stream path.
        setBinaryStream(parameterIndex, is);
    }

    public void setBlob(int parameterIndex, InputStream is, long length) throws SQLException {
        setBinaryStream(parameterIndex, is, length);
    }

    public void setCharacterStream(int parameterIndex, java.io.Reader reader) throws SQLException {
        // For a Reader, Integer.MAX_VALUE only raises the bound on reads; reading stops at end of
        // stream.
        setCharacterStream(parameterIndex, reader, Integer.MAX_VALUE);
    }

    public void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
        setCharacterStream(parameterIndex, reader, (length < Integer.MAX_VALUE ?(int)length : Integer.MAX_VALUE));
    }

    public void setClob(int parameterIndex, java.io.Reader reader)
            throws SQLException {
        // A Clob given as a Reader takes the character stream path.
        setCharacterStream(parameterIndex, reader);
    }

    public void setClob(int parameterIndex, java.io.Reader reader, long length)
            throws SQLException {
        setCharacterStream(parameterIndex, reader, length);
    }

    public void setNCharacterStream(int parameterIndex, java.io.Reader reader)
            throws SQLException {
        // National character streams share the Reader path, which already sends wide characters.
        setCharacterStream(parameterIndex, reader);
    }

    public void setNCharacterStream(int parameterIndex, java.io.Reader reader, long length)
            throws SQLException {
        setCharacterStream(parameterIndex, reader, length);
    }

    public void setNString(int parameterIndex, String value) throws SQLException {
        // National strings go through setString and its described type.
        setString(parameterIndex, value);
    }

    public void setNClob(int parameterIndex, java.sql.NClob value) throws SQLException {
        // An NClob is a Clob, so setClob reads its character stream.
        setClob(parameterIndex, value);
    }

    public void setNClob(int parameterIndex, java.io.Reader reader) throws SQLException {
        setCharacterStream(parameterIndex, reader);
    }

    public void setNClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
        setCharacterStream(parameterIndex, reader, length);
    }

    public void setRowId(int parameterIndex, java.sql.RowId x) throws SQLException {
        throw JDBCError("JERR_UNSUPPORT_OPERATION", "PreparedStatement.setRowId(int, RowId)", null);
    }

    public void setSQLXML(int parameterIndex, java.sql.SQLXML xmlObject) throws SQLException {
        throw JDBCError("JERR_UNSUPPORT_OPERATION", "PreparedStatement.setSQLXML(int, SQLXML)", null);
    }
    //Compatible end.
}
