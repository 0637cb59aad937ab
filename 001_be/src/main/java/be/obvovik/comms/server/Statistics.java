/*
 * Serializable container of server counters, timestamps and activity collections, held in public
 * fields. Two sets of accessors, the get__/set__ pairs and the getX/setX pairs, read and write the
 * same fields, so a change through either form is seen by the other. cloneIt copies the main
 * numeric totals into a new instance but shares the collection objects with the source.
 */
package be.obvovik.comms.server;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The statistics of the server
 *
 */
public class Statistics implements Serializable
{

	public static final String VERSION = "1.0.002 (06/03/2002)";


	/**
	 * The constant for the top size.
	 */

	public static final int TOP_SIZE = 10;


	/**
	 * The maximum tracefile display fragment size
	 */
	public static final int TRACE_FILEPART_BYTES = 8000;

	/**
	 * Millisecond timestamps, as the string getters pass them straight to Date; an unset value of
	 * 0 renders as the epoch.
	 */
	public long startuptime = 0L;
	public long lastrequesttime = 0L;
	public int totalrequestcount = 0;

	/**
	 * Kept apart from totalrequestcount; nothing in this class keeps ok plus error equal to the
	 * total.
	 */
	public int total_ok_requestcount = 0;
	public int total_error_requestcount = 0;

	/**
	 * Byte totals are long so large sums do not wrap the way an int would past about 2.1 billion.
	 */
	public long total_uploaded_objsize = 0L;
	public long total_downloaded_objsize = 0L;

	public int total_upload_count = 0;
	public int total_uploadok_count = 0;
	public int total_uploaderror_count = 0;
	public int total_download_count = 0;
	public int total_downloadok_count = 0;
	public int total_downloaderror_count = 0;

	public String daemon_suffix = "";


	/**
	 * 100 is an initial capacity only; the Vector grows past it when more entries are added.
	 */
	public Vector lastlogons = new Vector( 100 );

	public Vector last_used_actions = new Vector( TOP_SIZE );

	public Hashtable actions_counter = new Hashtable( TOP_SIZE );

	// for registering more specific stats...
	public Hashtable specific_stat = new Hashtable();

	/**
	 * Private, unlike the other state, so it is reached only through get__misc_obj and
	 * set__misc_obj; the Serializable type keeps the whole object serializable.
	 */
	private Serializable misc_obj = null;

	/**
	 * Transient fields are not restored on deserialization and their initializers do not run then,
	 * so tz is null afterwards until setServerTimeZone is called.
	 */
	public transient TimeZone tz = TimeZone.getDefault();
	public String serverversion = "";

	public String lasttracepart = "";


	/**
	 **************************************************
	 * Begin of simple propertygetters
	 **************************************************
	 */

	public long get__startuptime()
	{
		return startuptime;
	}

	public long get__lastrequesttime()
	{
		return lastrequesttime;
	}

	public int get__totalrequestcount()
	{
		return totalrequestcount;
	}

	public int get__total_ok_requestcount()
	{
		return total_ok_requestcount;
	}

	public int get__total_error_requestcount()
	{
		return total_error_requestcount;
	}

	public long get__total_uploaded_objsize()
	{
		return total_uploaded_objsize;
	}

	public long get__total_downloaded_objsize()
	{
		return total_downloaded_objsize;
	}

	public String get__serverversion()
	{
		return serverversion;
	}

	public String get__daemon_suffix()
	{
		return daemon_suffix;
	}

	public Serializable get__misc_obj()
	{
		return misc_obj;
	}

	public int get__total_upload_count()
	{
		return total_upload_count;
	}

	public int get__total_uploadok_count()
	{
		return total_uploadok_count;
	}

	public int get__total_uploaderror_count()
	{
		return total_uploaderror_count;
	}

	public int get__total_download_count()
	{
		return total_download_count;
	}

	public int get__total_downloadok_count()
	{
		return total_downloadok_count;
	}

	public int get__total_downloaderror_count()
	{
		return total_downloaderror_count;
	}

	/**
	 * Returns the live Vector, not a copy, so a caller adding to it changes these statistics
	 * directly.
	 */
	public Vector get__lastlogons()
	{
		return lastlogons;
	}

	public Hashtable get__actions_counter()
	{
		return actions_counter;
	}

	public Hashtable get__specific_stat()
	{
		return specific_stat;
	}

	public Vector get__last_used_actions()
	{
		return last_used_actions;
	}

	/**
	 * Date.toString formats in the JVM default time zone, not in the tz field; startuptime 0 gives
	 * the epoch instant shown in that default zone.
	 */
	public String get__startuptime_string()
	{
		return new Date( startuptime ).toString();
	}

	public String get__lastrequesttime_string()
	{
		return new Date( lastrequesttime ).toString();
	}

	public String get__lasttracepart()
	{
		return lasttracepart;
	}

	public void set__lasttracepart( String s )
	{
		lasttracepart = s;
	}

	public void set__startuptime( long l )
	{
		startuptime = l;
	}

	public void set__lastrequesttime( long l )
	{
		lastrequesttime = l;
	}

	public void set__totalrequestcount( int i )
	{
		totalrequestcount = i;
	}

	public void set__total_ok_requestcount( int i )
	{
		total_ok_requestcount = i;
	}

	public void set__total_error_requestcount( int i )
	{
		total_error_requestcount = i;
	}

	public void set__total_uploaded_objsize( long l )
	{
		total_uploaded_objsize = l;
	}

	public void set__total_downloaded_objsize( long l )
	{
		total_downloaded_objsize = l;
	}

	public void set__serverversion( String s )
	{
		serverversion = s;
	}

	public void set__total_upload_count( int i )
	{
		total_upload_count = i;
	}

	public void set__total_uploadok_count( int i )
	{
		total_uploadok_count = i;
	}

	public void set__total_uploaderror_count( int i )
	{
		total_uploaderror_count = i;
	}

	public void set__total_download_count( int i )
	{
		total_download_count = i;
	}

	public void set__total_downloadok_count( int i )
	{
		total_downloadok_count = i;
	}

	public void set__total_downloaderror_count( int i )
	{
		total_downloaderror_count = i;
	}

	/**
	 * Replaces the collection reference, so holders of the old Vector no longer see later updates
	 * made through this object.
	 */
	public void set__lastlogons( Vector v )
	{
		lastlogons = v;
	}

	public void set__actions_counter( Hashtable h )
	{
		actions_counter = h;
	}

	public void set__specific_stat( Hashtable h )
	{
		specific_stat = h;
	}

	public void set__last_used_actions( Vector v )
	{
		last_used_actions = v;
	}

	public void set__daemon_suffix( String s )
	{
		daemon_suffix = s;
	}

	public void set__misc_obj( Serializable s )
	{
		misc_obj = s;
	}

	// ***************************************
	// End of propertybuilders
	// ***************************************

	public long getStartupTime()
	{
		// Same field as get__startuptime; both accessor styles stay in step because neither keeps
		// its own copy.
		return startuptime;
	}

	public int getTotalRequestCount()
	{
		return totalrequestcount;
	}

	public long getLastRequestTime()
	{
		return lastrequesttime;
	}

	public TimeZone getServerTimeZone()
	{
		return tz;
	}

	public String getServerVersion()
	{
		return serverversion;
	}

	public void setStartupTime( long x )
	{
		startuptime = x;
	}

	public void setTotalRequestCount( int x )
	{
		totalrequestcount = x;
	}

	public void setLastRequestTime( long x )
	{
		lastrequesttime = x;
	}

	public void setServerTimeZone( TimeZone x )
	{
		tz = x;
	}

	public void setServerVersion( String x )
	{
		serverversion = x;
	}

	/**
	 * This clones the important numeric params to the new instance created.
	 * Calls to last_used_actions etc.. will also result in linked to the same objects.
	 */

	public Statistics cloneIt()
	{

		// Fields not assigned below keep their defaults in the copy: the upload and download
		// counts, daemon_suffix, misc_obj and lasttracepart, while tz comes from its initializer
		// rather than this.tz.
		Statistics st = new Statistics();
		st.startuptime = this.startuptime;
		st.lastrequesttime = this.lastrequesttime;
		st.totalrequestcount = this.totalrequestcount;

		st.total_ok_requestcount = this.total_ok_requestcount;
		st.total_error_requestcount = this.total_error_requestcount;

		st.total_uploaded_objsize = this.total_uploaded_objsize;
		st.total_downloaded_objsize = this.total_downloaded_objsize;


		// Collections are shared by reference, so adding a logon through either instance shows up
		// in both.
		st.lastlogons = lastlogons;
		st.last_used_actions = this.last_used_actions;
		st.actions_counter = this.actions_counter;
		st.specific_stat = this.specific_stat;

		st.serverversion = this.serverversion;

		return st;
	}

}
