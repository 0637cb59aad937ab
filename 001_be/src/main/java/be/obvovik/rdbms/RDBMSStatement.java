package be.obvovik.rdbms;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/** Statement class.
 * <p>
 * Contains java.sql.Statement, java.sql.PreparedStatement and java.sql.CallableStatement ;-).<br>
 * Refer to Java 2 API for more details on Statement objects.
 */
public class RDBMSStatement {
	/** Version of the RDBMSStatement package. */
	public static final String VERSION = "1.1.000 (10/01/2001)";

	// constants
	/** Indicates creation of the RDBMSStatement with java.sql.Statement */
	public static final int STATEMENT_QUERY = 0;
	/** Indicates creation of the RDBMSStatement with java.sql.PreparedStatement */
	public static final int STATEMENT_PREPARED = 1;
	/** Indicates creation of the RDBMSStatement with java.sql.CallableStatement */
	public static final int STATEMENT_CALLABLE = 2;

	// instance variables ----------------------------------------------------------------------------------------
	private static final String classname = "RDBMSStatement.";
	private RDBMSProperties rdbmsproperties = null;
	/**
	 * Set once by the constructor overload that was called; it decides which of stmt, pstmt or
	 * cstmt is non-null.
	 */
	private int type = -1;
	private String sqlcmd = "";
	private Object param[] = null;
	private Statement stmt = null;
	private PreparedStatement pstmt = null;
	private CallableStatement cstmt = null;

	// constructor -----------------------------------------------------------------------------------------
	/** Creates an RDBMSStatement containing a java.sql.Statement
	 */
	public RDBMSStatement(Statement stmt) {
		this.type = STATEMENT_QUERY;
		this.stmt = stmt;
	}
	/** Creates an RDBMSStatement containing a java.sql.Preparedstatement
	 */
	public RDBMSStatement(PreparedStatement stmt) {
		this.type = STATEMENT_PREPARED;
		this.pstmt = stmt;
	}
	/** Creates an RDBMSStatement containing a java.sql.CallableStatement
	 */
	public RDBMSStatement(CallableStatement stmt) {
		this.type = STATEMENT_CALLABLE;
		this.cstmt = stmt;
	}

	/** Sets the database properties used by this statement (e.g. use_oracletype_cursor).
	 * @param prop RDBMSProperties containing the database information
	 */
	public void setProperties(RDBMSProperties prop) {
		this.rdbmsproperties = prop;
	}
	/** Sets the SQL Command for a java.sql.Statement object
	 */
	public void setSQLCommand(String q) {
		this.sqlcmd = q;
	}
	/** Sets the array of parameters.
	 * @param o Array containing parameters to set to this Statement in same chronological order (so parameter with index 1 is first object in the array, object with index 2 is second, etc)
	 */
	public void setObjects(Object o[]) {
		this.param = o;
	}

	/** Executes an SQL query on a java.sql.Statement object.
	 * <p>
	 * <b>Note: Never apply this method for INSERT/UPDATE/DELETE/CREATE/ALTER/DROP statements</b>!<br>
	 * Refer to Java 2 API for more information about SQL syntax!
	 * @return Returns an RDBMSResultSet wrapping the results of the query
	 */
	public RDBMSResultSet exeQuery() throws ExceptionRDBMS {
		String location = "RDBMSStatement.exeQuery()";
		RDBMSResultSet returnvalue = null;
		try {
			// Only works for objects built with a java.sql.Statement; otherwise stmt is null.
			ResultSet rs = stmt.executeQuery(sqlcmd);
			returnvalue = new RDBMSResultSet(rs);
		} catch (SQLException e) {
			ExceptionRDBMS er = new ExceptionRDBMS( "SQLException in "+location+": [SQL"+e.getErrorCode()+"] "+e.getMessage() );
			er.setErrorCode(RDBMSError.EXECUTE_QUERY);
			throw er;
		}
		return returnvalue;
	}
	/** Executes an SQL update statement (or other DBMS-specific) on a java.sql.Statement object
	 * <p>
	 * This method executes an INSERT, UPDATE or DELETE query that doesn't return any kind of Resultset.<br>
	 * Refer to Java 2 API for more information about SQL syntax!
	 * @return Returns an int indicating the number of affected records
	 */
	public int exeUpdate() throws ExceptionRDBMS {
		String location = "RDBMSStatement.exeUpdate()";
		int returnvalue = -1;
		try {
			// Writes the SQL text and the row count to standard output on every call.
			System.out.println(location+":"+sqlcmd);
			returnvalue = stmt.executeUpdate(sqlcmd);
			System.out.println(location+":"+sqlcmd+"="+returnvalue);
		} catch (SQLException e) {
			ExceptionRDBMS er = new ExceptionRDBMS( "SQLException in "+location+": [SQL"+e.getErrorCode()+"] "+e.getMessage() );
			er.setErrorCode(RDBMSError.EXECUTE_UPDATE);
			throw er;
		}
		return returnvalue;
	}
	/** Executes an SQL statement on a java.sql.PreparedStatement object.
	 * <p>
	 * Parameters are set with setObjects() - each Java Object is automatically mapped on a JDBC/SQL type.
	 * <p>
	 * <b>NOTE: parameters are numbered from 1, so first parameter has index 1, second has 2, etc.
	 * @return Returns true if the first result is a java.sql.Resultset, false otherwise.
	 */
	public boolean exePrepared() throws ExceptionRDBMS {
		String location = "RDBMSStatement.exePrepared()";
		boolean returnvalue = false;
		try {
			if (param != null) {
				// Array element 0 becomes JDBC parameter 1. A null element is passed to setObject
				// as null.
				for (int i = 0; i < param.length; i++) {
					pstmt.setObject(i+1,param[i]);
				}
			}
			returnvalue = pstmt.execute();
		} catch (SQLException e) {
			ExceptionRDBMS er = new ExceptionRDBMS( "SQLException in "+location+": [SQL"+e.getErrorCode()+"] "+e.getMessage() );
			er.setErrorCode(RDBMSError.EXECUTE_PREPARED_STATEMENT);
			throw er;
		}
		return returnvalue;
	}
	/** Executes an SQL update statement (or other DBMS-specific) on a java.sql.PreparedStatement object
	 * <p>
	 * This method executes an INSERT, UPDATE or DELETE query that doesn't return any kind of Resultset.<br>
	 * Refer to Java 2 API for more information about SQL syntax!
	 * This method is recommended for execution statements that do not return Resultsets
	 * @return Returns an int indicating the number of affected records (same as exeUpdate() !).
	 */
	public int exePreparedUpdate() throws ExceptionRDBMS {
		String location = "RDBMSStatement.exePreparedUpdate()";
		int returnvalue = -1;
		try {
			if (param != null) {
				for (int i = 0; i < param.length; i++) {
					pstmt.setObject(i+1,param[i]);
				}
			}
			returnvalue = pstmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionRDBMS er = new ExceptionRDBMS( "SQLException in "+location+": [SQL"+e.getErrorCode()+"] "+e.getMessage() );
			er.setErrorCode(RDBMSError.EXECUTE_PREPARED_UPDATE);
			throw er;
		}
		return returnvalue;
	}
	/** Executes an SQL statement on a java.sql.CallableStatement object
	 * <p>
	 * Parameters are set with setObjects() - each Java Object is automatically mapped on a JDBC/SQL type.
	 * <p>
	 * Once objects are set, the CallableStatement will execute the prepared SQL statement - a java.sql.Resultset object can be afterwards queried with the getNextResultSet() method
	 * <p>
	 * <b>Special Procedure Set Method:</b>:
	 * If the 1st object is not null, parameter 1 is registered as output parameter
	 * (OracleTypes.CURSOR if the property use_oracletype_cursor is true, otherwise Types.OTHER)
	 * and the remaining objects are set starting from index 2.<br>
	 * If the 1st object is null, the remaining objects are set starting from index 1.
 	 */
	public void exeCallable() throws ExceptionRDBMS {
		String location = "RDBMSStatement.exeCallable()";
		try {
			if (param != null) {
				// An empty param array throws ArrayIndexOutOfBoundsException here, which is not
				// caught as SQLException.
				if (param[0] != null) {
					boolean use_oracletype_cursor = false;
					String key = "use_oracletype_cursor";
					// rdbmsproperties must be set through setProperties before this call, or this
					// throws NullPointerException.
					if (rdbmsproperties.containsKey(key)) {
						String tmp = (rdbmsproperties.get(key)).toString();
						use_oracletype_cursor = (new Boolean(tmp)).booleanValue();
					}
					if(use_oracletype_cursor) {
						// This needs the Oracle JDBC driver on the classpath at compile time.
						cstmt.registerOutParameter(1,oracle.jdbc.OracleTypes.CURSOR);
					} else {
						cstmt.registerOutParameter(1,Types.OTHER);
					}
					for (int i = 1; i < param.length; i++) {
						cstmt.setObject(i+1,param[i]);
					}
				} else {
					// When param[0] is null, element 0 is skipped and param[1] goes to JDBC
					// parameter 1, so every later element shifts down by one.
					for (int i = 1; i < param.length; i++) {
						cstmt.setObject(i,param[i]);
					}

				}
			}
			cstmt.execute();
		} catch (SQLException e) {
			ExceptionRDBMS er = new ExceptionRDBMS( "SQLException in "+location+": [SQL"+e.getErrorCode()+"] "+e.getMessage() );
			er.setErrorCode(RDBMSError.EXECUTE_CALLABLE_STATEMENT);
			throw er;
		}
	}
	/** Retrieves the current java.sql.Resultset from a java.sql.PreparedStatement or java.sql.CallableStatement.
	 * <p>
	 * For java.sql.CallableStatement with the property use_oracletype_cursor set, the RDBMSResultSet object is taken out of the OracleTypes.CURSOR output parameter
	 * @return Returns a RDBMSResultSet object wrapping the current ResultSet
	 */
	public RDBMSResultSet getNextResultSet() throws ExceptionRDBMS {
		Statement stat = null;
		RDBMSResultSet returnvalue = null;
		String location = "RDBMSStatement.getNextResultSet()";
		// For STATEMENT_QUERY, stat stays null, so the getResultSet call below throws
		// NullPointerException.
		switch (type) {
			case STATEMENT_PREPARED: stat = pstmt; break;
			case STATEMENT_CALLABLE: stat = cstmt; break;
		}
		try {
			ResultSet rs = null;
			boolean use_oracletype_cursor = false;
			String key = "use_oracletype_cursor";
			// Same property lookup as in exeCallable; it needs setProperties to have been called.
			if (rdbmsproperties.containsKey(key)) {
				String tmp = (rdbmsproperties.get(key)).toString();
				use_oracletype_cursor = (new Boolean(tmp)).booleanValue();
			}
			if((type == STATEMENT_CALLABLE) && use_oracletype_cursor) {
				// The cursor comes from output parameter 1, which exeCallable registers only when
				// param[0] is not null.
				rs = (ResultSet)(cstmt.getObject(1));
			} else {
				rs = stat.getResultSet();
			}
			returnvalue = new RDBMSResultSet(rs);
		} catch (SQLException e) {
			ExceptionRDBMS er = new ExceptionRDBMS( "SQLException in "+location+": [SQL"+e.getErrorCode()+"] "+e.getMessage() );
			er.setErrorCode(RDBMSError.GET_NEXT_RESULTSET);
			throw er;
		}
		return returnvalue;
	}
	/** Checks if there are more java.sql.Resultset objects to be queried from a java.sql.Statement object
	 * @return Returns true if there are multiple resultsets to be retrieved.<br>
	 * This method assumes that a single getNextResultSet() method was executed before.
	 */
	public boolean moreResultSets() throws ExceptionRDBMS {
		Statement stat = null;
		String location = "RDBMSStatement.moreResultSets()";
		switch (type) {
			case STATEMENT_PREPARED: stat = pstmt; break;
			case STATEMENT_CALLABLE: stat = cstmt; break;
		}
		boolean returnvalue = false;
		try {
			// getMoreResults closes the current ResultSet by default, so read all rows before
			// calling this.
			returnvalue = stat.getMoreResults();
		} catch (SQLException e) {
			ExceptionRDBMS er = new ExceptionRDBMS( "SQLException in "+location+": [SQL"+e.getErrorCode()+"] "+e.getMessage() );
			er.setErrorCode(RDBMSError.GET_MORE_RESULTS);
			throw er;
		}
		return returnvalue;
	}
	/** Closes the underlying java.sql.Statement object and results (including all resultsets created as result of the execution of this SQL statement).
	 */
	public void closeStatement() throws ExceptionRDBMS {
		String location = "RDBMSStatement.closeStatement()";
		try {
			switch (type) {
				case STATEMENT_QUERY: stmt.close(); break;
				case STATEMENT_PREPARED: pstmt.close(); break;
				case STATEMENT_CALLABLE: cstmt.close(); break;
			}
		} catch (SQLException e) {
			ExceptionRDBMS er = new ExceptionRDBMS( "SQLException in "+location+": [SQL"+e.getErrorCode()+"] "+e.getMessage() );
			er.setErrorCode(RDBMSError.CLOSE_STATEMENT);
			throw er;
		}
	}
}
