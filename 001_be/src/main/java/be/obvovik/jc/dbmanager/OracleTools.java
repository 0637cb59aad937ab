/*
 * Runs SQL through a SimpleRDBMSConnection opened from JNDI settings and prints the result as
 * console text, HTML or XML. doRun parses arguments into a Hashtable, fills in a default JNDI
 * factory and URL, and reflectively calls the public method named by -cmd with that table. Each
 * query method puts its SQL under the "sql" key and delegates to runsql, which connects, runs the
 * statement and hands the result to a dump method. The result Vector holds three String[] header
 * entries at indices 0 to 2 (column names first), with data rows as Object[] from index 3.
 */
package be.obvovik.jc.dbmanager;

import be.obvovik.saxmapper.rdbms.SimpleRDBMSConnection;
import be.obvovik.tools.StringTools;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;

/** 
 * Command-line utility for Oracle administration queries (locks, sessions, tablespaces)
 * and for running plain SQL statements. The command given with -cmd is the name
 * of a public method taking the parameter Hashtable.
 */

public class OracleTools {

	public static final String VERSION = "1.0.003 (06/04/2004)";

	/**
	 * NVL shows 'ACTIVE' for rows with no lockwait value, and DECODE turns LOCKED_MODE codes 2 to
	 * 6 into names, any other code becoming 'UNKNOWN'.
	 */
	public static final String SQL_QUERY_LOCK =
		"SELECT OWNER||'.'||OBJECT_NAME AS object, OS_USER_NAME, ORACLE_USERNAME, PROGRAM,"
			 + "NVL(lockwait,'ACTIVE')  AS lockWait, "
			 + "DECODE(LOCKED_MODE, 2, 'ROW SHARE', 3, 'ROW EXCLUSIVE', 4, 'SHARE', 5,"
			 + "'SHARE ROW EXCLUSIVE', 6, 'EXCLUSIVE',  'UNKNOWN') AS locked_mode,"
             + "OBJECT_TYPE, SESSION_ID, SERIAL#, c.SID "
			 + "FROM   SYS.V_$LOCKED_OBJECT A, SYS.ALL_OBJECTS B, SYS.V_$SESSION c "
			 + "WHERE  A.OBJECT_ID = B.OBJECT_ID "
			 + "AND    C.SID = A.SESSION_ID "
			 + "ORDER BY object ASC, lockwait DESC";
    
    public static final String SQL_KILL_SESSION="alter system kill session ";
    
    /**
     * Ends with "sid=" so the caller appends the numeric session id; sqlgetlockquery adds "order
     * by piece" so the text fragments come back in sequence.
     */
    public static final String SQL_GETSQL_LOCKSESSION="select t.sql_text from v$sqltext t, v$session s where t.address = s.sql_address and sid=";
    
    public static final String SQL_ALL_SESSION="select SID,USERNAME,LOGON_TIME,MACHINE,PROGRAM from V$SESSION";
    
    /**
     * Sums bytes per tablespace and divides by 1048576 to get MB; with 250 MB free of 1000 MB
     * total, "Pct. Free" is round(100 * 0.25) = 25.
     */
    public static final String SQL_TABLESPACES="select fs.tablespace_name  \"Tablespace\", (df.totalspace - fs.freespace) \"Used MB\", fs.freespace \"Free MB\", df.totalspace \"Total MB\", round(100 * (fs.freespace / df.totalspace)) \"Pct. Free\" from (select tablespace_name, round(sum(bytes) / 1048576) TotalSpace from dba_data_files group by tablespace_name ) df,    (select tablespace_name, round(sum(bytes) / 1048576) FreeSpace  from dba_free_space group by tablespace_name ) fs where df.tablespace_name = fs.tablespace_name";
                 
	/**
	 * Neither writer flushes automatically; main flushes both before it exits.
	 */
	private PrintWriter pw = new PrintWriter(System.out);
	private PrintWriter pwerror = new PrintWriter(System.err);
	/**
	 * Governs the "...OK:", timing and syntax messages; getConnection's "Connect..." line is
	 * printed regardless.
	 */
	private boolean writedebug = true;

    
	/** sets the debug output PrintWriter */
	public void setDebugWriter(PrintWriter ppw) {
		pw = ppw;
	}
	/** gets the debug output PrintWriter */
	public PrintWriter getDebugWriter() {
		return pw;
	}
	
    /** sets the error output PrintWriter */
    public void setErrorWriter(PrintWriter ppw) {
        pwerror = ppw;
    }
    /** gets the error output PrintWriter */
    public PrintWriter getErrorWriter() {
        return pwerror;
    }

	/** sets the flag to write the debug */
	public void setWriteDebug(boolean b) {
		writedebug = b;
	}
	/** gets the flag to write the debug */
	public boolean getWriteDebug() {
		return writedebug;
	}
		
    /** gets active locks on database **/
    public Vector sqlgetlocksessions(Hashtable h) throws Exception {
        String sql=SQL_QUERY_LOCK;
        // Overwrites any "sql" entry the caller put in the table, because runsql reads the
        // statement from there.
        h.put("sql",sql);
        return runsql(h);
    }
    
    /** gets all sessions */
    public Vector sqlgetsessions(Hashtable h) throws Exception {
        String sql=SQL_ALL_SESSION;
        h.put("sql",sql);
        return runsql(h);
    }

    public Vector sqlgettablespaces(Hashtable h) throws Exception {
        String sql=SQL_TABLESPACES;
        h.put("sql",sql);
        return runsql(h);
    }

    /** kills a session */
    public Vector sqlkillsession(Hashtable h) throws Exception {
        // Both ids must be present, and each goes through toNumber, so sid " 42 " and serial "7"
        // give "alter system kill session '42,7'"; a non-numeric value throws
        // NumberFormatException before any connection is opened.
        if (!h.containsKey("sid") || !h.containsKey("serial"))
            throw new IllegalArgumentException("ERROR missing parameter sid,serial");
        String sid=(String)h.get("sid");
        String serial=(String)h.get("serial");
        
        String sql="alter system kill session '"+toNumber(sid)+","+toNumber(serial)+"'";
        h.put("sql",sql);
        return runsql(h);
    }

    /** parses a numeric session identifier */
    private static long toNumber(String value) {
        if (value == null)
            throw new IllegalArgumentException("ERROR missing parameter sid,serial");
        // Trimming first lets padded values parse; anything else non-numeric throws
        // NumberFormatException.
        return Long.parseLong(value.trim());
    }

    /** gets the SQL text currently run by a session */
    public Vector sqlgetlockquery(Hashtable h) throws Exception {
        if (!h.containsKey("sid"))
            throw new IllegalArgumentException("ERROR missing parameter sid");            
        String sid=(String)h.get("sid");
        
        String sql=SQL_GETSQL_LOCKSESSION+toNumber(sid)+" order by piece";
        h.put("sql",sql);
        return runsql(h);
    }

    
	/** runs a SQL query */
	public Vector runsql(Hashtable h) throws Exception {
		if (!h.containsKey("sql")) {
			throw new IllegalArgumentException("ERROR missing parameter");
		}
		String psql = (String) h.get("sql");

		SimpleRDBMSConnection conn = getConnection(h);

		Vector resultset=null;
		// Caps the rows fetched at 100 unless a non-empty maxrows is given; a non-numeric maxrows
		// throws NumberFormatException.
		int maxrows=100;
        String s_maxrows=(String)h.get("maxrows");
        if (s_maxrows!=null && s_maxrows.length()>0)
            maxrows=Integer.parseInt(s_maxrows);
				
			String dumpfile = (String) h.get("dumpfile");
			String dumptype = (String) h.get("dumptype");
			if (dumpfile == null)
				dumpfile = "";
			if (dumptype == null || dumptype.equals(""))
				dumptype = "console";
				FileOutputStream fout=null;
        try {
			// Only text starting with "select" or "SELECT" after trimming is run as a query;
			// anything else, including "Select", goes through insert and leaves resultset null.
			if (psql.trim().startsWith("select") || psql.trim().startsWith("SELECT")) {				
				resultset=conn.query(psql,maxrows);				
			} else {
				conn.insert(psql);
			}

        	// Output goes to the debug writer unless dumpfile names a file.
        	PrintWriter dumpwriter=pw;
			if (dumpfile.length()>0) {
				fout=new FileOutputStream(dumpfile);
				dumpwriter=new PrintWriter(fout);
			}
			
			// A size of at least 3 means the header entries are present; with exactly 3 only
			// column names are printed.
			if (resultset!=null && resultset.size() >= 3) {

				// An unrecognised dumptype prints nothing, but the result is still returned.
				if (dumptype.equals("html"))
					dumpResultSetHtml(resultset, dumpwriter);
				if (dumptype.equals("xml"))
					dumpResultSetXml(resultset, dumpwriter);
				if (dumptype.equals("console"))
					dumpResultSetConsole(resultset, dumpwriter);
			}
			dumpwriter.flush();

			if (writedebug)
				pw.println("...OK:");
		} finally {
			// Runs even when the statement fails, so the connection is closed and any dump file
			// opened here is closed.
			conn.disconnect();
			if (dumpfile.length()>0 && fout!=null) {
				fout.close();
			}
		}

		// Returns null for statements that were not run as queries.
		return resultset;
	}

	/** convenience method for servlets. returns the column names followed by the rows as string arrays */
	public Vector runsqlQuery(
		String psql,
		String jndifactory,
		String jndiurl,
		int maxrows)
		throws Exception {

		// Only the JNDI keys are set, because this method takes the SQL and row cap as arguments
		// instead of reading them from the table.
		Hashtable<String,String> h = new Hashtable<>(5);
		h.put("jndifactory", jndifactory);
		h.put("jndiurl", jndiurl);
		SimpleRDBMSConnection conn = getConnection(h);

		Vector resultset=null;
		try {
			if (psql.trim().startsWith("select") || psql.trim().startsWith("SELECT")) {				
				resultset=conn.query(psql,maxrows);				
			} else {
				conn.insert(psql);
			}
		} finally {
			conn.disconnect();
		}


		// Rebuilds the result as column names followed by String[] rows, dropping the two type
		// entries; a null cell becomes the text "null" through string concatenation.
		if (resultset != null && resultset.size() >= 3) {
			Vector newvec = new Vector();
			String[] colnames =
				(String[]) resultset.elementAt(0);
			String[] javatypes =
				(String[]) resultset.elementAt(2);
			newvec.addElement(colnames);
			for (int i = 3; i < resultset.size(); i++) {
				Object[] oo =
					(Object[]) resultset.elementAt(i);
				String[] ss = new String[oo.length];

				Object o2 = null;
				String s = "";
				for (int j = 0; j < oo.length; j++) {
					o2 = oo[j];
					if (o2 instanceof java.sql.Timestamp) {
						java.sql.Timestamp ts =
							(java.sql.Timestamp) o2;
						s = ts.toString();
					} else {
						s = "" + o2;
					}
					ss[j] = s;
				}
				newvec.addElement(ss);
			}
			resultset = newvec;
		}

		return resultset;
	}

	/** Utility function to get a connection */
	public SimpleRDBMSConnection getConnection(Hashtable h) throws Exception {

		// Both keys are required; doRun always supplies defaults, but direct callers must set
		// them.
		if (!h.containsKey("jndifactory")
			|| !h.containsKey("jndiurl")) {
			throw new IllegalArgumentException(
				"ERROR missing parameter");
		}

		String jndifactory = (String) h.get("jndifactory");
		String jndiurl = (String) h.get("jndiurl");

		// The table becomes the JNDI environment: the URL as PROVIDER_URL and the factory as
		// INITIAL_CONTEXT_FACTORY.
		Hashtable props = new Hashtable(2);
		props.put(
			Context.PROVIDER_URL,
			jndiurl);
		props.put(
			Context.INITIAL_CONTEXT_FACTORY,
			jndifactory);

		SimpleRDBMSConnection conn=new SimpleRDBMSConnection();
		pw.println("Connect..." + jndiurl);
		
		conn.connect(props);
		
		// The caller owns the open connection and must call disconnect.
		return conn;
	}

	/** gets a resultset dump in HTML format */
	public void dumpResultSetHtml(
		Vector resultset,
		PrintWriter ppw) {

		String[] colnames =
			(String[]) resultset.elementAt(0);
		String[] sqltypes =
			(String[]) resultset.elementAt(1);
		String[] javatypes =
			(String[]) resultset.elementAt(2);
		Object[] objs = null;

		StringBuffer sb = new StringBuffer();
		sb.append("<html><body>");

		// colname table
		sb.append(
			"<table width='100%' border='0' cellspacing='1' cellpadding='1' bgcolor='#676C76'>");

		sb.append("<tr>");
		for (int i = 0; i < colnames.length; i++) {
			sb.append("<td class='jccolleft'>");
			if (colnames[i] != null)
				sb.append(colnames[i]);
			sb.append("</td>");
		}
		sb.append("</tr>");

		// Each data row is printed and the buffer reset, so the first println also carries the
		// opening tags and header row; null cells become empty cells.
		for (int i = 3; i < resultset.size(); i++) {
			objs = (Object[]) resultset.elementAt(i);
			sb.append("<tr>");

			for (int j = 0; j < objs.length; j++) {
				String ss = "";
				if (objs[j] != null)
					ss = objs[j].toString();
				sb.append("<td class='jccolright'>");
				sb.append(ss);
				sb.append("</td>");
			}
			sb.append("</tr>");
			ppw.println(sb.toString());
			sb = new StringBuffer();
		}
		// The closing table tags are printed alone after the last row, or together with the header
		// when there are no rows.
		sb.append("</table>");
		sb.append("</html>");
		ppw.println(sb.toString());
	}

	/** gets a resultset dump in XML format */
	public void dumpResultSetXml(
		Vector resultset,
		PrintWriter ppw) {

		String[] colnames =
			(String[]) resultset.elementAt(0);
		String[] sqltypes =
			(String[]) resultset.elementAt(1);
		String[] javatypes =
			(String[]) resultset.elementAt(2);
		Object[] objs = null;

		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version='1.0' encoding='UTF-8'?>");
		sb.append("<root>");

		// colname table
		sb.append("<colnames>");

		for (int i = 0; i < colnames.length; i++) {
			sb.append("<colname>");
			if (colnames[i] != null)
				sb.append(colnames[i]);
			sb.append("</colname>");
		}
		sb.append("</colnames>");
		sb.append("\r\n<rows>");

		// Rows are written one per println, with the prolog and colnames block going out with the
		// first row; a null cell becomes an empty col element.
		for (int i = 3; i < resultset.size(); i++) {
			objs = (Object[]) resultset.elementAt(i);
			sb.append("\r\n<row>");

			for (int j = 0; j < objs.length; j++) {
				String ss = "";
				if (objs[j] != null)
					ss = objs[j].toString();
				sb.append("<col>");
				sb.append(ss);
				sb.append("</col>");
			}
			sb.append("</row>");
			ppw.println(sb.toString());
			sb = new StringBuffer();
		}
		sb.append("</rows>");
		sb.append("</root>");

		ppw.println(sb.toString());
	}

	/** gets a resultset dump in a console format */
	public void dumpResultSetConsole(
		Vector resultset,
		PrintWriter ppw) {

		String[] colnames =
			(String[]) resultset.elementAt(0);
		String[] sqltypes =
			(String[]) resultset.elementAt(1);
		String[] javatypes =
			(String[]) resultset.elementAt(2);
		Object[] objs = null;

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < colnames.length; i++) {
			if (colnames[i] != null)
				sb.append(colnames[i]);
			sb.append(";");
		}

		// The header and dash line are held in the buffer and printed with the first row, so
		// columns A,B and a row (1, null) print "A;B;", the dashes, then "1;;".
		sb.append("\r\n------------------------------------\r\n");

		for (int i = 3; i < resultset.size(); i++) {
			objs = (Object[]) resultset.elementAt(i);

			for (int j = 0; j < objs.length; j++) {
				String ss = "";
				if (objs[j] != null)
					ss = objs[j].toString();
				sb.append(ss);
				sb.append(";");
			}
			ppw.println(sb.toString());
			sb = new StringBuffer();
		}
		// Prints the header when there were no rows, otherwise an empty line.
		ppw.println(sb.toString());
	}

	/** Prints the syntax of this class to the console */
	public void printSyntax() {
		// Prints only while writedebug is set; each usage line names a method doRun can call by
		// reflection.
		if (writedebug) {
			pw.println("SYNTAX be.obvovik.jc.dbmanager.OracleTools");
			pw.println("______________________________________");

			pw.println(
				"java be.obvovik.jc.dbmanager.OracleTools -cmd runsql -sql \"select count(*) from dataset1_auditrecord\" ["
					+ "-jndifactory com.sun.jndi.fscontext.RefFSContextFactory -jndiurl file:///jcommerce/jc "
					+ "-dumptype console|html|xml -dumpfile 1.dat");


			pw.println(
				"------------");
			pw.println(
				"java be.obvovik.jc.dbmanager.OracleTools -cmd sqlgetlocksessions ["
					+ "-jndifactory com.sun.jndi.fscontext.RefFSContextFactory -jndiurl file:///jcommerce/jc "
					+ "-dumptype console|html|xml -dumpfile 1.dat");
					
            pw.println(
                "------------");
			pw.println(
				"java be.obvovik.jc.dbmanager.OracleTools -cmd sqlgetlockquery -sid SID ["
					+ "-jndifactory com.sun.jndi.fscontext.RefFSContextFactory -jndiurl file:///jcommerce/jc "
					+ "-dumptype console|html|xml -dumpfile 1.dat");

			pw.println(
				"------------");
			pw.println(
				"java be.obvovik.jc.dbmanager.OracleTools -cmd sqlkillsession -sid SID -serial SERIAL ["
					+ "-jndifactory com.sun.jndi.fscontext.RefFSContextFactory -jndiurl file:///jcommerce/jc "
					+ "-dumptype console|html|xml -dumpfile 1.dat");
            pw.println(
                "------------");
            pw.println(
                "java be.obvovik.jc.dbmanager.OracleTools -cmd sqlgettablespaces ["
                    + "-jndifactory com.sun.jndi.fscontext.RefFSContextFactory -jndiurl file:///jcommerce/jc "
                    + "-dumptype console|html|xml -dumpfile 1.dat");
                    
		}
	}

	/** parses the command line and invokes the method named by -cmd */
	public void doRun(String[] args) throws Exception {
		Hashtable params =
			StringTools.getCommandLineParameters(args);

		if (params != null && params.get("cmd") != null) {
			String jndifactory =
				"com.sun.jndi.fscontext.RefFSContextFactory";
			String jndiurl = "file:///jcommerce/jc";
			// Defaults are added only for missing keys, so -jndifactory or -jndiurl on the command
			// line take precedence.
			if (!params.containsKey("jndifactory"))
				params.put("jndifactory", jndifactory);
			if (!params.containsKey("jndiurl"))
				params.put("jndiurl", jndiurl);

			String cmd = (String) params.get("cmd");

			Class[] paramTypes = new Class[1]; // Hashtable
			Method method = null;
			Class thisclass=this.getClass();
			Object[] paramValues = new Object[paramTypes.length];
			// Looks up getMethod(cmd, Hashtable), so -cmd can name only a public method with
			// exactly one Hashtable parameter, such as runsql, sqlkillsession or getConnection;
			// the returned value is discarded.
			paramTypes[0] = hashtableClass == null ? (hashtableClass = classForName("java.util.Hashtable")) : hashtableClass;
			paramValues[0] = params;

			try {
				method =
					thisclass
						.getMethod(
							cmd,
							paramTypes);
			} catch (Exception e) {
				throw new Exception(
					"ERROR cannot find function:"
						+ cmd
						+ ":"
						+ e.getClass().getName()
						+ ":"
						+ e.getMessage());
			}
			try {
				long now = System.currentTimeMillis();
				// An exception thrown inside the command arrives wrapped in
				// InvocationTargetException, so the rethrown message names that wrapper; the stack
				// trace printed just before also shows the underlying exception.
				method.invoke(this, paramValues);
				long now2 = System.currentTimeMillis() - now;
				if (writedebug)
					pw.println("took: " + now2 + " ms.");

			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception(
					"ERROR launching function:"
						+ cmd
						+ ":"
						+ e.getClass().getName()
						+ ":"
						+ e.getMessage());
			}
		} else {
			// A missing -cmd, or no parameters at all, prints usage and then fails.
			printSyntax();
			throw new Exception("ERROR Syntax: '-cmd' missing");
		}

	}

	public static void main(String arguments[]) {
		OracleTools ct = new OracleTools();
		try {
			ct.doRun(arguments);
			// Flushing is required because neither PrintWriter flushes on println, and buffered
			// output would otherwise be lost.
			ct.pw.flush();
			ct.pwerror.flush();
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			// Flush failures are ignored so the error already printed stays the last output.
			try {
				ct.pw.flush();
				ct.pwerror.flush();
			} catch (Exception ee) {
			}

		}
	}
	/**
	 * Filled lazily by doRun on first use and reused afterwards.
	 */
	static Class hashtableClass;

	/*synthetic*/ static Class classForName(String x0) {
		try {
			return Class.forName(x0);
		} catch (ClassNotFoundException x1) {
			// Turns ClassNotFoundException into NoClassDefFoundError, so callers need not declare
			// the checked exception.
			throw new NoClassDefFoundError(x1.getMessage());
		}
	}
}
