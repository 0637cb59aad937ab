/*
 * Wraps one JDBC Connection and its cached DatabaseMetaData, turning each SQLException from the
 * wrapped calls into an ExceptionRDBMS. That exception's message names the failing method and the
 * vendor SQL code, and its error code is taken from RDBMSError. setConnection must run before any
 * other call, since it stores both the connection and the metadata that the catalog and driver
 * methods read. Statements are handed out as RDBMSStatement objects carrying the properties given
 * to setProperties, metadata queries come back as RDBMSResultSet objects, and transactions are
 * expressed through the connection's auto-commit flag.
 */
package be.obvovik.rdbms;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;

public class RDBMSConnection {

	public static final String VERSION = "1.1.000 (10/01/2001)";


	/**
	 * Prefix for the location text in exception messages, so "RDBMSConnection.getColumns()" shows
	 * which wrapper failed.
	 */
	private String classname = "RDBMSConnection.";
	private Connection connection = null;
	/**
	 * Filled only by setConnection; every metadata method reads it directly, so calling one before
	 * setConnection throws NullPointerException.
	 */
	private DatabaseMetaData dbmetadata = null;
	/**
	 * Handed as-is to each statement created here; stays null until setProperties is called, and
	 * statements created before that receive null.
	 */
	private RDBMSProperties rdbmsproperties = null;
	private String lastmessagetext = "";
	private int lastmessagecode = 0;


	public RDBMSConnection(){
		super();
	}


	public void setProperties(RDBMSProperties prop)
	{
		this.rdbmsproperties = prop;
	}


	/**
	 * The connection is assigned before the metadata fetch, so if getMetaData fails the new
	 * connection stays set while dbmetadata keeps its previous value.
	 */
	public void setConnection(Connection c) throws	ExceptionRDBMS {
		String location = classname + "setConnection()";
		this.connection = c;

		try {
		this.dbmetadata = c.getMetaData();
		}
		catch(SQLException e){
			// With an SQLException of error code 17 and message "closed", the text reads
			// "SQLException in RDBMSConnection.setConnection(): [SQL17] closed"; every wrapper
			// below builds its message the same way.
			ExceptionRDBMS er = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.DBMETADATA_NOT_RETRIEVED);
			throw er;
			}
	}


	/**
	 * true means "run inside a transaction": auto-commit is switched off so changes wait for
	 * commitTransaction or rollbackTransaction. Under JDBC, switching auto-commit back on in the
	 * middle of a transaction commits that transaction.
	 */
	public void setTransaction(boolean b) throws ExceptionRDBMS {
		String location = classname + "setTransaction()";
		try
		{
			connection.setAutoCommit(!b);
		}
		catch (SQLException e) {
			ExceptionRDBMS er  = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.SET_TRANSACTION);
			throw er;
		}
	}

	public boolean getTransaction() throws ExceptionRDBMS {
		String location = classname + "getTransaction()";
		boolean returnvalue = false;

		try
		{
			// Reports the inverse of auto-commit, matching setTransaction: a fresh JDBC
			// connection, which starts in auto-commit mode, reports false.
			returnvalue = !(connection.getAutoCommit());
		}
		catch (SQLException e) {
			ExceptionRDBMS er  = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.GET_TRANSACTION);
			throw er;
		}

		return returnvalue;
	}


	public void commitTransaction() throws ExceptionRDBMS {
		String location = classname + "commitTransaction()";
		try
		{
			// JDBC drivers may reject commit and rollback with an SQLException while auto-commit
			// is on, so setTransaction(true) should come first.
			connection.commit();
		}
		catch(SQLException e){
			ExceptionRDBMS er = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.COMMIT_TRANSACTION);
			throw er;
		}
	}


	public void rollbackTransaction() throws ExceptionRDBMS {
		String location = classname + "rollbackTransaction()";
		try
		{
			connection.rollback();
		}
		catch(SQLException e){
			ExceptionRDBMS er = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.ROLLBACK_TRANSACTION);
			throw er;
		}
	}


	public void closeConnection() throws ExceptionRDBMS {
		String location = "closeConnection()";
		try
		{
			connection.close();
		}
		catch (SQLException e) {
			ExceptionRDBMS er  = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.CONN_CLOSE_FAILED);
			throw er;
		}
	}




	/**
	 * A plain Statement receives its SQL only when it is executed, so the text is stored on the
	 * wrapper here. The prepared and callable variants below compile the SQL at creation and skip
	 * setSQLCommand.
	 */
	public RDBMSStatement createQuery(String query) throws ExceptionRDBMS {
		RDBMSStatement returnvalue = null;
		String location = classname + "createStatement()";

		try {
		Statement stmt = connection.createStatement();
		returnvalue = new RDBMSStatement(stmt);
		returnvalue.setSQLCommand(query);
		returnvalue.setProperties(rdbmsproperties);
		}
		catch(SQLException e){
			ExceptionRDBMS er = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.CREATE_QUERY);
			throw er;
		}

		return returnvalue;
	}


	public RDBMSStatement createPreparedStatement(String query) throws ExceptionRDBMS {
		RDBMSStatement returnvalue = null;
		String location = classname + "createPreparedStatement()";

		try {
		// The SQL is sent to the driver for preparation now, so syntax errors may surface here as
		// CREATE_PREPARED_STATEMENT rather than at execution.
		PreparedStatement stmt = connection.prepareStatement(query);
		returnvalue = new RDBMSStatement(stmt);
		returnvalue.setProperties(rdbmsproperties);
		}
		catch(SQLException e){
			ExceptionRDBMS er = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.CREATE_PREPARED_STATEMENT);
			throw er;
		}

		return returnvalue;
	}


	public RDBMSStatement createCallableStatement(String query) throws ExceptionRDBMS {
		RDBMSStatement returnvalue = null;
		String location = classname + "createCallableStatement()";

		try {
		// prepareCall is used for stored-procedure calls, usually written in the JDBC escape form
		// "{call name(?, ?)}".
		CallableStatement stmt = connection.prepareCall(query);
		returnvalue = new RDBMSStatement(stmt);
		returnvalue.setProperties(rdbmsproperties);
		}
		catch(SQLException e){
			ExceptionRDBMS er = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.CREATE_CALLABLE_STATEMENT);
			throw er;
		}

		return returnvalue;
	}


	public RDBMSResultSet getCatalogs() throws ExceptionRDBMS {
		String location = classname + "getCatalogs";
		RDBMSResultSet returnvalue = null;
		try
		{
			// The JDBC result set is wrapped without being read. The caller owns it and must close
			// it through RDBMSResultSet; the same holds for every metadata query below.
			ResultSet rs = this.dbmetadata.getCatalogs();
			returnvalue = new RDBMSResultSet(rs);
		}
	    catch (SQLException e) {
			ExceptionRDBMS er  = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.MD_GETCATALOGS_FAILED);
			throw er;
		}

		return returnvalue;
	}


	/**
	 * The pattern arguments follow JDBC rules: % matches any run of characters, _ matches one
	 * character, and null means the argument is not used to narrow the search.
	 */
	public RDBMSResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws ExceptionRDBMS {
		String location = classname + "getColumns()";
		RDBMSResultSet returnvalue = null;

		try
		{
			ResultSet rs = this.dbmetadata.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
			returnvalue = new RDBMSResultSet(rs);
		}
		catch (SQLException e) {
			ExceptionRDBMS er  = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.MD_GETCOLUMNS_FAILED);
			throw er;
		}

		return returnvalue;
	}


	public String getDatabaseProductName() throws ExceptionRDBMS {
		String location = classname + "getDatabaseProductName()";
		String returnvalue = "";

		try
		{
			returnvalue = this.dbmetadata.getDatabaseProductName();
		}
		catch (SQLException e) {
			ExceptionRDBMS er  = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.MD_GETDBPRODNAME_FAILED);
			throw er;
		}

		return returnvalue;
	}


	public String getDatabaseProductVersion() throws ExceptionRDBMS {
		String location = classname + "getDatabaseProductVersion()";
		String returnvalue = "";

		try
		{
			returnvalue = this.dbmetadata.getDatabaseProductVersion();
		}
		catch (SQLException e) {
			ExceptionRDBMS er  = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.MD_GETDBPRODVERSION_FAILED);
			throw er;
		}

		return returnvalue;
	}


	public String getDriverVersion() throws ExceptionRDBMS {
		String location = classname + "getDriverVersion()";
		String returnvalue = "";

		try
		{
			returnvalue = this.dbmetadata.getDriverVersion();
		}
		catch (SQLException e) {
			ExceptionRDBMS er  = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.MD_GETDRIVERVERSION_FAILED);
			throw er;
		}

		return returnvalue;
	}


	/**
	 * DatabaseMetaData.getDriverMajorVersion declares no SQLException, so there is nothing to wrap
	 * here or in getDriverMinorVersion.
	 */
	public int getDriverMajorVersion(){
		String location = classname + "getDriverMajorVersion()";
		int returnvalue = 0;

		returnvalue = this.dbmetadata.getDriverMajorVersion();

		return returnvalue;
	}


	public int getDriverMinorVersion(){
		String location = classname + "getDriverMinorVersion()";
		int returnvalue = 0;

		returnvalue = this.dbmetadata.getDriverMinorVersion();

		return returnvalue;
	}


	public String getDriverName() throws ExceptionRDBMS {
		String location = classname + "getDriverName()";
		String returnvalue = "";

		try
		{
			returnvalue = this.dbmetadata.getDriverName();
		}
		catch (SQLException e) {
			ExceptionRDBMS er  = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.MD_GETDRIVERNAME_FAILED);
			throw er;
		}

		return returnvalue;
	}


	public RDBMSResultSet getPrimaryKeys(String catalog, String schema, String table) throws ExceptionRDBMS {
		String location = classname + "getPrimaryKeys()";
		RDBMSResultSet returnvalue = null;

		try
		{
			ResultSet rs = this.dbmetadata.getPrimaryKeys(catalog, schema, table);
			returnvalue = new RDBMSResultSet(rs);
		}
		catch (SQLException e) {
			ExceptionRDBMS er  = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.MD_GETPRIMKEYS_FAILED);
			throw er;
		}

		return returnvalue;
	}


	public RDBMSResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws ExceptionRDBMS {
		String location = classname + "getProcedureColumns()";
		RDBMSResultSet returnvalue = null;

		try
		{
			ResultSet rs = this.dbmetadata.getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern);
			returnvalue = new RDBMSResultSet(rs);
		}
		catch (SQLException e) {
			ExceptionRDBMS er  = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.MD_GETPROCCOLS_FAILED);
			throw er;
		}

		return returnvalue;
	}


	public RDBMSResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws ExceptionRDBMS {
		String location = classname + "getProcedures()";
		RDBMSResultSet returnvalue = null;

		try
		{
			ResultSet rs = this.dbmetadata.getProcedures(catalog, schemaPattern, procedureNamePattern);
			returnvalue = new RDBMSResultSet(rs);
		}
		catch (SQLException e) {
			ExceptionRDBMS er  = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.MD_GETPROCEDURES_FAILED);
			throw er;
		}

		return returnvalue;
	}


	public RDBMSResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws ExceptionRDBMS {
		String location = classname + "getTablePrivileges()";
		RDBMSResultSet returnvalue = null;

		try
		{
			ResultSet rs = this.dbmetadata.getTablePrivileges(catalog, schemaPattern, tableNamePattern);
			returnvalue = new RDBMSResultSet(rs);
		}
		catch (SQLException e) {
			ExceptionRDBMS er  = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.MD_GETTABPRIV_FAILED);
			throw er;
		}

		return returnvalue;
	}


	/**
	 * A null types array returns tables of every type. Otherwise it lists type names such as
	 * "TABLE" or "VIEW".
	 */
	public RDBMSResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws ExceptionRDBMS {
		String location = classname + "getTables()";
		RDBMSResultSet returnvalue = null;

		try
		{
			ResultSet rs = this.dbmetadata.getTables(catalog, schemaPattern, tableNamePattern, types);
			returnvalue = new RDBMSResultSet(rs);
		}
		catch (SQLException e) {
			ExceptionRDBMS er  = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.MD_GETTABLES_FAILED);
			throw er;
		}

		return returnvalue;
	}


	public RDBMSResultSet getTypeInfo() throws ExceptionRDBMS {
		String location = classname + "getTypeInfo()";
		RDBMSResultSet returnvalue = null;

		try
		{
			ResultSet rs = this.dbmetadata.getTypeInfo();
			returnvalue = new RDBMSResultSet(rs);
		}
		catch (SQLException e) {
			ExceptionRDBMS er  = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.MD_GETTYPEINFO_FAILED);
			throw er;
		}

		return returnvalue;
	}


	public String getUserName() throws ExceptionRDBMS {
		String location = classname + "getUserName()";
		String returnvalue = "";

		try
		{
			returnvalue = this.dbmetadata.getUserName();
		}
		catch (SQLException e) {
			ExceptionRDBMS er  = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.MD_GETUSERNAME_FAILED);
			throw er;
		}

		return returnvalue;
	}


	/**
	 * JDBC reports the supported functions as one comma-separated string; separate turns it into
	 * an array, as do the string and time/date variants.
	 */
	public String[] getNumericFunctions() throws ExceptionRDBMS {
		String location = classname + "getNumericFunctions()";
		String list = "";

		try
		{
			list = this.dbmetadata.getNumericFunctions();
		}
		catch (SQLException e) {
			ExceptionRDBMS er  = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.MD_GETNUMFUNC_FAILED);
			throw er;
		}

		return separate(list);
	}


	public String[] getStringFunctions() throws ExceptionRDBMS {
		String location = classname + "getStringFunctions()";
		String list = "";

		try
		{
			list = this.dbmetadata.getStringFunctions();
		}
		catch (SQLException e) {
			ExceptionRDBMS er  = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.MD_GETSTRINGFUNC_FAILED);
			throw er;
		}

		return separate(list);
	}


	public String[] getTimeDateFunctions() throws ExceptionRDBMS {
		String location = classname + "getTimeDateFunctions()";
		String list = "";

		try
		{
			list = this.dbmetadata.getTimeDateFunctions();
		}
		catch (SQLException e) {
			ExceptionRDBMS er  = new ExceptionRDBMS("SQLException in " + location + ": [" + "SQL" + e.getErrorCode() + "] " + e.getMessage());
			er.setErrorCode(RDBMSError.MD_GETTIMEDATEFUNC_FAILED);
			throw er;
		}

		return separate(list);
	}


	// Splits a comma-separated function list into its entries
	private String[] separate(String list){
		// StringTokenizer skips empty tokens and keeps surrounding spaces: "ABS,,ACOS" gives 2
		// entries, "ABS, ACOS" gives "ABS" and " ACOS", and "" gives a zero-length array.
		StringTokenizer st = new StringTokenizer(list,",");

		// countTokens runs with the same delimiter as the loop below, so the array is sized to
		// exactly the number of tokens the loop will store.
		String[] returnvalue = new String[st.countTokens()];

		int i = 0;
		while (st.hasMoreTokens())
			returnvalue[i++] = st.nextToken();

		return returnvalue;
	}

}
