/*
 * Sends log entries to a syslog server through a SyslogAppender built from the host, facility and
 * port fields. The two- and three-argument constructors build that appender at once. The
 * no-argument constructor leaves it null, so the first log call builds it from whatever the
 * setters stored. The setters change only the fields, so they do not alter an appender that
 * already exists.
 */
package be.obvovik.logging;

import be.obvovik.tools.Logging;
import be.obvovik.tools.LoggingPluginInterface;
import be.obvovik.tools.StringTools;

/**
 * This class implements a LoggingPlugin.
 * Defines log method to send logging messages to a Syslog server.
 */
public class SyslogClient  implements LoggingPluginInterface
{
    public static final String VERSION = "1.0.003 (27/02/2002)";
	public static String getVersion()
	{
		return VERSION;
	}
    private transient SyslogAppender writer = null;
    private String sysloghost = "localhost";
    private int syslogport = 514;
    private int syslogFacility = 168;
    private SimpleErrorHandler eh = new SimpleErrorHandler();
    /**
     * Shared by every instance, so changing it alters the layout of all later messages.
     */
    public static String SEPARATOR = " ";
    public SyslogClient() {
    }
    public SyslogClient(String _sysloghost, int fac) {
        sysloghost = _sysloghost;
        syslogFacility = fac;
        writer = new SyslogAppender(sysloghost, fac);
    }
    public SyslogClient(String _sysloghost, int fac, int port) {
        sysloghost = _sysloghost;
        syslogFacility = fac;
        syslogport = port;
        writer = new SyslogAppender(sysloghost, fac, syslogport);
    }
    public void set__sysloghost( String s )
    {
        sysloghost = s;
    }
    public String get__sysloghost()
    { return sysloghost; }
    public void set__syslogport( int p )
    {
        syslogport = p;
    }
    public int get__syslogport()
    { return syslogport; }

/** 
 * set the facility of the logging plugin.
 * @param s the name of the facility of this plugin. */
    public void set__syslogfacility( String s )
    {
        syslogFacility = SyslogAppender.getFacility(s);
    }
    public String get__syslogfacility()
    { 
        return SyslogAppender.getFacilityString(syslogFacility);
    }
	public void log(int insertpriority, String process, String application, String errorcode, String errortext)
	{    
        String date = StringTools.currentDateTime();
        if (writer == null)
            writer = new SyslogAppender(sysloghost, syslogFacility, syslogport);

        int priority = insertpriority;
        // Gives level string, space, date, space, process-application-errorcode, space, text and a
        // newline; the priority is passed to the appender separately.
        String message = Logging.getLevelString(insertpriority) + SEPARATOR + date + SEPARATOR + process + "-" + application + "-" + errorcode + SEPARATOR + errortext + "\n";
        writer.Log(message, priority);
	}
	/**
	 * Appends the filtered stack trace when e is present, then delegates to the five-argument log;
	 * synchronized on this client.
	 */
	public synchronized void log(int insertpriority, String process, String application, String errorcode , String errortext, Exception e )
	{
        String s = errortext;
        if( e != null )   
            s += " EXCEPTION:" + StringTools.getFilteredStackTrace(e);
		log(insertpriority,process,application,errorcode, s  );
	}
	public void close()
	{ }

    public static void main(String[] args)
    {
        // Sends one sample message at priority 1.
        SyslogClient sc = new SyslogClient("localhost", 168 );
        sc.log( 1, "BIL", "prosto", "Primer", "vot tak1");
    }
}
