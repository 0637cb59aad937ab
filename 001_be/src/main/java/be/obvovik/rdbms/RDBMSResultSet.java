package be.obvovik.rdbms;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Vector;

/** Encapsulates Resultset + ResultsetMetaData objects.
 * <p>
 * This class encapsulates java.sql.ResultSet and java.sql.ResultSetMetaData.<br>
 * Refer to Java 2 API for more details on Resultset and ResultsetMetaData objects.
 */
public class RDBMSResultSet {

	/** Version of the RDBMSResultSet package. */
	public static final String VERSION = "1.1.000 (10/01/2001)";
	// instance variables ----------------------------------------------------------------------------------------
	private String classname = "RDBMSResultSet.";
	private Statement stmt = null;
	private ResultSet rs = null;
	/**
	 * Filled once from rs.getMetaData() in the constructor; every other metadata getter reads from
	 * it.
	 */
	private ResultSetMetaData rsmetadata = null; // column count + names + types
	/**
	 * Pattern of the string form of TIMESTAMP values; SimpleDateFormat is
	 * not thread-safe, so one instance must not be shared across threads.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
	/**
	 * Stays -1 until collectMetaData succeeds; the MD getters size their arrays from it, so it
	 * must be set before they run.
	 */
	private int columncount = -1; // number of columns in the ResultSet
	/**
	 * Holds TypeConversion.JAVA_* codes indexed from 0, while JDBC columns are numbered from 1.
	 */
	private int columntype[] = null; // converted Java types for quick access 
	private String columnname[] = null; // SQL column names as extracted from the SQL query
	private String columnlabel[] = null; // the original SQL column name with any aliases (same as columnnames if none are found)
	private String tablename[] = null; // the sequence of table names returned in the query meta data
	private Vector data = new Vector(15,8);
	private String warnings = "";


	// constructor -----------------------------------------------------------------------------------------
	/** Constructor for a Resultset object
	 * <p>
	 * Generates a Resultset object based on a java.sql.ResultSet object (based on last SELECT query)
	 * and collects its metadata.
	 * @param rs java.sql.ResultSet
	 */
	public RDBMSResultSet(ResultSet rs) throws ExceptionRDBMS {
		String location = classname+"constructor";
		// Each public operation starts by clearing warnings, so getWarnings only reports the most
		// recent call.
		clearWarnings();
		try {
			this.rs = rs;
			this.rsmetadata = rs.getMetaData();
			// If metadata cannot be read, the wrapper is never created and the caller gets error
			// code 22.
			collectMetaData();
		} catch (SQLException e) {
			ExceptionRDBMS er = new ExceptionRDBMS( "SQLException in "+location+": [SQL"+e.getErrorCode()+"] "+e.getMessage() );
			er.setErrorCode(RDBMSError.RSMETADATA_NOT_RETRIEVED);
			throw er;
		}
	}


	// methods - first 2 are for internal use only ---------------------------------------------------------
	public void setStatement(Statement stmt) {
		clearWarnings();
		this.stmt = stmt;
	}
	/** 
 * 	Internal - retrieves next row from a ResultSet.
	 * <p>
	 * Stores each column in a Java Object based on the SQLtype of that column.<br>
	 * Java Objects correspond following column types:<br>
	 * <ul>
 	 * <li> CHAR, VARCHAR, LONGVARCHAR correspond to java.lang.String</li>
	 * <li> NUMERIC, DECIMAL, FLOAT, DOUBLE correspond to java.lang.Double</li>
	 * <li> REAL correspond to java.lang.Float</li>
	 * <li> BIT correspond to java.lang.Boolean</li>
 	 * <li> TINYINT, SMALLINT, INTEGER correspond to java.lang.Integer</li>
 	 * <li> BIGINT correspond to java.lang.Long</li>
	 * <li> BINARY, VARBINARY, LONGVARBINARY correspond to byte[]</li>
 	 * <li> DATE, TIME, TIMESTAMP correspond to java.util.Date</li>
 	 * <li> columns are set to null if SQLNULL was found</li>
	 * </ul>
	 * If a column could not be converted, its element is left null and a warning is added.
	 * <p>
	 * @return Object containing a database row, otherwise null
	 */
	public Object[] getData() throws ExceptionRDBMS {
		String location = classname+"getData()";
		Object obj[] = null;

		clearWarnings();
		try {
			if (rs.next()) {
				int i;
				// Relies on columncount from collectMetaData; every row is built with that many
				// slots.
				int cols = columncount;
				obj = new Object[cols];
				String s = "";
				for (i = 0; i < cols; i++) {
					String pos = "";

					// try to convert String-object to Number-object with correct JAVA type
					try {
						// Each column is read as a string and most types are then parsed from it,
						// so the driver's string format decides whether parsing succeeds.
						s = rs.getString(i+1);

						// wasNull must be checked right after the getString call for the same
						// column, or it reports on the wrong column.
						if (rs.wasNull()) {
							obj[i] = null;
						} else {
							// A type code with no case, such as a SQL type unknown to
							// getMDColumnTypes whose slot defaulted to 0, is handled like
							// JAVA_STRING; other codes with no case leave the element null.
							switch (columntype[i]) {
								case TypeConversion.JAVA_STRING : pos="String"; obj[i] = new String(s); break;
								case TypeConversion.JAVA_INTEGER : pos="Integer"; obj[i] = new Integer(s); break;
								case TypeConversion.JAVA_LONG : pos="Long"; obj[i] = new Long(s); break;
								case TypeConversion.JAVA_DOUBLE : pos="Double"; obj[i] = new Double(s); break;
								case TypeConversion.JAVA_FLOAT : pos="Float"; obj[i] = new Float(s); break;
								case TypeConversion.JAVA_BOOLEAN : pos="Boolean"; obj[i] = new Boolean(s); break;
								case TypeConversion.JAVA_BYTEARRAY : pos="Byte"; obj[i] = rs.getBytes(i+1); break;
								// DATE, TIME and TIMESTAMP values are read through getTimestamp
								// and returned as java.util.Date.
								case TypeConversion.JAVA_DATE : pos="Date"; obj[i] = new java.util.Date(rs.getTimestamp(i+1).getTime()); break;
							}
						}
					} catch (Exception ex) {
						// A failed conversion leaves that element null and processing continues
						// with the next column. The row is still returned, so callers should check
						// getWarnings after each call.
						warnings += "Error converting String '"+s+"' to "+pos+".\n";
					}

				}
			}
			// Returns null once there are no more rows. While rows remain, the array always has
			// columncount elements.
			return obj;
		} catch (SQLException e) {
			ExceptionRDBMS er = new ExceptionRDBMS( "SQLException in "+location+": [SQL"+e.getErrorCode()+"] "+e.getMessage() );
			er.setErrorCode(RDBMSError.PROCESSING_RS);
			throw er;
		}
	}

	/** Closes this ResultSet.
	 * <p>
	 * Returns all resources back to server.
	 */
	public void closeResultSet() throws ExceptionRDBMS {
		String location = classname+"closeResultSet()";
		clearWarnings();
		try {
			rs.close();
		} catch (SQLException e) {
			ExceptionRDBMS er = new ExceptionRDBMS( "SQLException in "+location+": [SQL"+e.getErrorCode()+"] "+e.getMessage() );
			er.setErrorCode(RDBMSError.RS_CLOSE_FAILED);
			throw er;
		}
	}

	/** Internal - Collects returning SQL metadata
	 * <p>
	 * The metadata methods are used by children objects or other internal methods.<br>
	 * Following metadata are set by this method:
	 * columncount, columntype, columnname, columnlabel, tablename
	 */
 	private void collectMetaData() throws ExceptionRDBMS {
		String location = classname+"collectMetaData()";

		// This clears warnings at the start, but each getMD* call below also clears them, so only
		// the text added after the last such call survives. Failures from earlier steps may
		// therefore be missing from the exception.
		clearWarnings();

		// collect errors - only throw exception at the end
		try {
			// Must run first, because the other four getters size their arrays from columncount.
			columncount = getMDColumnCount();
		} catch (Exception ex) {
			warnings += ex.getMessage()+"\n";
		}
		try {
			columntype = getMDColumnTypes();
		} catch (Exception ex) {
			warnings += ex.getMessage()+"\n";
		}
		try {
			columnname = getMDColumnNames();
		} catch (Exception ex) {
			warnings += ex.getMessage()+"\n";
		}
		try {
			columnlabel = getMDColumnLabels();
		} catch (Exception ex) {
			warnings += ex.getMessage()+"\n";
		}
		try {
			tablename = getMDTableNames();
		} catch (Exception ex) {
			warnings += ex.getMessage()+"\n";
		}

		// A length greater than 1 is treated as "some error was recorded"; every message added is
		// followed by a newline.
		if (warnings.length() > 1) {
			ExceptionRDBMS er = new ExceptionRDBMS( "SQLException in "+location+":\n"+warnings );
			er.setErrorCode(RDBMSError.RSMETADATA_NOT_RETRIEVED);
			throw er;
		}
	}

	/** Metadata - gets the number of columns in the last executed SQL query.
	 * @return Returns the number of columns in the SQL query
	 */
	public int getMDColumnCount() throws ExceptionRDBMS {
		clearWarnings();
		String location = classname+"getColumnCount()";
		int returnvalue = -1;
		try {
			// JDBC returns 0 here for a statement that produces no columns; that gives empty
			// arrays, not an error.
			returnvalue = rsmetadata.getColumnCount();
		} catch (SQLException e) {
			ExceptionRDBMS er = new ExceptionRDBMS( "SQLException in "+location+": [SQL"+e.getErrorCode()+"] "+e.getMessage() );
			er.setErrorCode(RDBMSError.MD_GETCOLCOUNT_FAILED);
			throw er;
		}
		return returnvalue;
	}

	/** Metadata - gets the column labels resulting from an SQL query.
	 * @return Returns a String array containing the column labels
	 */
	public String[] getMDColumnLabels() throws ExceptionRDBMS {
		clearWarnings();
		String location = classname+"getColumnLabels()";
		int i;
		int cols = columncount;
		// With columncount at -1 this throws NegativeArraySizeException, which collectMetaData
		// records as a warning.
		String[] returnvalue = new String[columncount];
		try {
			for (i = 0; i < cols; i++) {
				returnvalue[i] = rsmetadata.getColumnLabel(i+1);
			}
		} catch (SQLException e) {
			ExceptionRDBMS er = new ExceptionRDBMS( "SQLException in "+location+": [SQL"+e.getErrorCode()+"] "+e.getMessage() );
			er.setErrorCode(RDBMSError.MD_GETCOLLABELS_FAILED);
			throw er;
		}
		return returnvalue;
	}

	/** Metadata - gets the column names resulting from an SQL query.
	 * @return Returns a String array containing the column names (those used in the SQL query)
	 */
	public String[] getMDColumnNames() throws ExceptionRDBMS {
		String location = classname+"getColumnNames()";
		clearWarnings();

		int i;
		int cols = columncount;
		String[] returnvalue = new String[cols];
		try {
			for (i = 0; i < cols; i++) {
				returnvalue[i] = rsmetadata.getColumnName(i+1);
			}
		} catch (SQLException e) {
			ExceptionRDBMS er = new ExceptionRDBMS( "SQLException in "+location+": [SQL"+e.getErrorCode()+"] "+e.getMessage() );
			er.setErrorCode(RDBMSError.MD_GETCOLNAMES_FAILED);
			throw er;
		}
		return returnvalue;
	}

	/** Metadata - gets the Java column types for the columns resulting from an SQL query.
	 * <p>
	 * List of known translations from JDBC SQLtypes to RDBMSResultSet JAVAtypes used here:<br>
	 * 	SQLtype	- JAVAtype<br>
	 *	Types.CHAR: - TypeConversion.JAVA_STRING<br>
	 *	Types.VARCHAR - TypeConversion.JAVA_STRING<br>
	 *	Types.LONGVARCHAR: - TypeConversion.JAVA_STRING<br>
  	 *	Types.INTEGER: - TypeConversion.JAVA_INTEGER<br>
	 *	Types.SMALLINT: - TypeConversion.JAVA_INTEGER<br>
	 *	Types.TINYINT: - TypeConversion.JAVA_INTEGER<br>
	 *	Types.BIT: - TypeConversion.JAVA_BOOLEAN<br>
 	 *	Types.BIGINT: - TypeConversion.JAVA_LONG<br>
 	 *	Types.BINARY: - TypeConversion.JAVA_BYTEARRAY<br>
  	 *	Types.VARBINARY: - TypeConversion.JAVA_BYTEARRAY<br>
	 *	Types.LONGVARBINARY: - TypeConversion.JAVA_BYTEARRAY<br>
	 *	Types.DATE, Types.TIME, Types.TIMESTAMP: - TypeConversion.JAVA_DATE<br>
	 *	Types.REAL: - TypeConversion.JAVA_FLOAT<br>
	 *	Types.FLOAT: - TypeConversion.JAVA_DOUBLE<br>
	 *	Types.DOUBLE: - TypeConversion.JAVA_DOUBLE<br>
	 *	Types.NUMERIC, Types.DECIMAL: - TypeConversion.JAVA_DOUBLE<br>
	 * <p>
	 * @return Java Column types from column types of tables from which returned columns come<br>
	 *			Following Java column types can be returned:<br>
 	 *			<ul>
	 *			<li> <code>TypeConversion.JAVA_STRING</code>    
	 *			<li> <code>TypeConversion.JAVA_LONG</code>    
	 *			<li> <code>TypeConversion.JAVA_INTEGER</code>   
	 *			<li> <code>TypeConversion.JAVA_BOOLEAN</code>    
	 *			<li> <code>TypeConversion.JAVA_BYTEARRAY</code>    
	 *			<li> <code>TypeConversion.JAVA_FLOAT</code>    
	 *			<li> <code>TypeConversion.JAVA_DOUBLE</code>   
	 *          <li> <code>TypeConversion.JAVA_DATE</code>   
	 *			</ul>    
	 */
	public int[] getMDColumnTypes() throws ExceptionRDBMS {
		String location = classname+"getColumnTypes()";
		clearWarnings();
		int i;
		int cols = columncount;
		int[] returnvalue = new int[cols];

		try {
			for (i = 0; i < cols; i++) {
				int sqltype = rsmetadata.getColumnType(i+1);
				// A SQL type that is not listed keeps the default 0, which equals JAVA_STRING, so
				// unknown types are read as strings.
				switch (sqltype) {
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR: returnvalue[i] = TypeConversion.JAVA_STRING; break;
					case Types.INTEGER: returnvalue[i] = TypeConversion.JAVA_INTEGER; break;
					case Types.SMALLINT: returnvalue[i] = TypeConversion.JAVA_INTEGER; break;
					case Types.BIT: returnvalue[i] = TypeConversion.JAVA_BOOLEAN; break;
					case Types.TINYINT: returnvalue[i] = TypeConversion.JAVA_INTEGER; break;
					case Types.BIGINT: returnvalue[i] = TypeConversion.JAVA_LONG; break;
					case Types.BINARY: returnvalue[i] = TypeConversion.JAVA_BYTEARRAY; break;
					case Types.VARBINARY: returnvalue[i] = TypeConversion.JAVA_BYTEARRAY; break;
					case Types.LONGVARBINARY: returnvalue[i] = TypeConversion.JAVA_BYTEARRAY; break;
					case Types.DATE: returnvalue[i] = TypeConversion.JAVA_DATE; break;
					case Types.TIME: returnvalue[i] = TypeConversion.JAVA_DATE; break;
					case Types.TIMESTAMP: returnvalue[i] = TypeConversion.JAVA_DATE; break;
					case Types.REAL: returnvalue[i] = TypeConversion.JAVA_FLOAT; break;
					case Types.FLOAT: returnvalue[i] = TypeConversion.JAVA_DOUBLE; break;
					case Types.DOUBLE: returnvalue[i] = TypeConversion.JAVA_DOUBLE; break;
					case Types.NUMERIC: returnvalue[i] = TypeConversion.JAVA_DOUBLE; break;
					case Types.DECIMAL: returnvalue[i] = TypeConversion.JAVA_DOUBLE; break;
				}
			}
		} catch (SQLException e) {
			ExceptionRDBMS er = new ExceptionRDBMS( "SQLException in "+location+": [SQL"+e.getErrorCode()+"] "+e.getMessage() );
			er.setErrorCode(RDBMSError.MD_GETCOLTYPES_FAILED);
			throw er;
		}
		return returnvalue;
	}

	/** Metadata - gets the table names implicitely used in the resulting columns
	 * @return Returns a String array containing the affected table names
	 */
	private String[] getMDTableNames() throws ExceptionRDBMS {
		String location = classname+"getTableNames()";
		clearWarnings();
		int i;
		int cols = columncount;
		String[] returnvalue = new String[cols];
		try {
			for (i = 0; i < cols; i++) {
				returnvalue[i] = rsmetadata.getTableName(i+1);
			}
		} catch (SQLException e) {
			ExceptionRDBMS er = new ExceptionRDBMS( "SQLException in "+location+": [SQL"+e.getErrorCode()+"] "+e.getMessage() );
			// Uses error code 1, while the other metadata failures in this class use 22 to 28.
			er.setErrorCode(1);
			throw er;
		}
		return returnvalue;
	}

	/** Metadata - gets the number of columns in the last executed SQL query.
	 * @return Returns the number of columns in the SQL query
	 */

	public int getColumnCount() {
		// These plain getters return the cached arrays themselves, not copies, so callers can
		// change what later getData calls see.
		return columncount;
	}
	/** Metadata - gets the column labels resulting from an SQL query.
	 * @return Returns a String array containing the column labels
	 */
	public String[] getColumnLabels() {
		return columnlabel;
	}
	/** Metadata - gets the column names resulting from an SQL query.
	 * @return Returns a String array containing the column names (those used in the SQL query)
	 */
	public String[] getColumnNames() {
		return columnname;
	}
	/** Metadata - gets the Java column types for the columns resulting from an SQL query.
	 * <p>
	 * See getMDColumnTypes() for the translations from JDBC SQLtypes to TypeConversion JAVAtypes.
	 * @return Java Column types of the returned columns
	 */
	public int[] getColumnTypes() {
		return columntype;
	}
	/** Metadata - gets the table names implicitely used in the resulting columns
	 * @return Returns a String array containing the affected table names
	 */
	public String[] getTableNames() {
		return tablename;
	}


	/** Returns the warnings generated for this object
	 * @return Returns all generated warnings for this object (warnings are collected during various operations).
	 */
	public String getWarnings() {
		return warnings;
	}

	/** Clears any warnings generated
	 */
	public void clearWarnings() {
		warnings = "";
	}

}
