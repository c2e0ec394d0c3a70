package dbmaker.sql;

/**
 * Constants of DBMaker's CLI that the driver shares.
 */
public class ODBCDef {

	/**
	 * SimpleDateFormat patterns of the date output formats (connection option 1111);
	 * 0 and 7 are the ISO form that the engine answers by default
	 */
	public static final String[] DATE_OUTPUT_FORMATS = {
		"yyyy-MM-dd", "MM/dd/yyyy", "dd/MM/yyyy", "yyyy/MM/dd",
		"MM-dd-yyyy", "dd-MM-yyyy", "dd.MM.yyyy", "yyyy-MM-dd" };

	/**
	 * SimpleDateFormat patterns of the time output formats (connection options
	 * 1112 and 1113); 0 and 1 are the 24-hour form that the engine answers by default
	 */
	public static final String[] TIME_OUTPUT_FORMATS = {
		"HH:mm:ss", "HH:mm:ss", "HH:mm:ss.SSS", "hh:mm:ss a", "HH:mm", "hh:mm a" };

	/**
	 * encoding of the CLI's wide characters (SQL_C_WCHAR)
	 */
	public static final String DM_UNICODE = "UTF-16LE";
}
