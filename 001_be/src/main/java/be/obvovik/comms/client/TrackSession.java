/*
 * Serializable summary of one session: the list of items handled, start, stop and delta times,
 * script, application, host and user names, an exit code with error text, ok and error counters
 * for get, put and del, and total bytes received and sent. Fields are public and paired with
 * get__/set__ accessors, and the start and stop times also have a string form that is empty when
 * the value is 0. getLastItem reads the most recent entry of items.
 */
package be.obvovik.comms.client;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class TrackSession implements Serializable
{

    public static final String VERSION="1.0.001 (12/09/2001)";
	
	/**
	 * Expected to hold TrackItem objects, since getLastItem casts its last element; anything else
	 * there makes that call throw ClassCastException.
	 */
	public Vector items = new Vector(10);
    public long starttime = 0;
    public long stoptime = 0;
    public long deltatime = 0;
    public long sessionid = 0;
    public String scriptname = "";
    public String appname = "";
    public String commstracefile = "";
    public String hostname = "";
    public String hostversion = "";
    public String username = "";
    public int exitcode = 0;
    public String errormsg = "";
    /**
     * Counters start at 0 and change only through the setters or direct field access; nothing in
     * this class increments them.
     */
    public int count_get_ok = 0;
    public int count_put_ok = 0;
    public int count_del_ok = 0;
    public int count_get_error = 0;
    public int count_put_error = 0;
    public int count_del_error = 0;
    /**
     * Byte totals are long, unlike TrackItem.datasize, so they can exceed the int range.
     */
    public long total_bytes_received = 0;
    public long total_bytes_sent = 0;

    public TrackSession()
    {
        
    }
    
    public Vector get__items()
    {
        return items;
    }
    
	public long get__sessionid()
	{
		return sessionid;
	}
	public long get__deltatime()
	{
		return deltatime;
	}
	
	public long get__starttime()
	{
		return starttime;
	}
	
	public String get__starttimestring()
	{
        if (starttime == 0) return "";
		return (new Date(starttime)).toString();
	}
	
	public long get__stoptime()
	{
		return stoptime;
	}
	
	public String get__stoptimestring()
	{
        if (stoptime == 0) return "";
		return (new Date(stoptime)).toString();
	}
	
	public String get__scripname()
	{
		return scriptname;
	}
	public String get__appname()
	{
		return appname;
	}
	public String get__commstracefile()
	{
		return commstracefile;
	}
	public String get__hostname()
	{
		return hostname;
	}
	public String get__hostversion()
	{
		return hostversion;
	}
	public String get__username()
	{
		return username;
	}
	public String get__errormsg()
	{
		return errormsg;
	}
	public int get__exitcode()
	{
		return exitcode;
	}
	public int get__count_get_ok()
	{
		return count_get_ok;
	}
	public int get__count_put_ok()
	{
		return count_put_ok;
	}
	public int get__count_del_ok()
	{
		return count_del_ok;
	}
	public int get__count_get_error()
	{
		return count_get_error;
	}
	public int get__count_put_error()
	{
		return count_put_error;
	}
	public int get__count_del_error()
	{
		return count_del_error;
	}
	public long get__total_bytes_received()
	{
		return total_bytes_received;
	}
	public long get__total_bytes_sent()
	{
		return total_bytes_sent;
	}
	
    /**
     * A null value is tolerated by getLastItem, which then returns null.
     */
    public void set__items(Vector value)
    {
        items = value;
    }

	public void set__sessionid(long value)
	{
		sessionid = value;
	}
	public void set__deltatime(long value)
	{
		deltatime = value;
	}
	public void set__starttime(long value)
	{
		starttime = value;
	}
	
	public void set__stoptime(long value)
	{
		stoptime = value;
	}
	
	public void set__scripname(String value)
	{
		scriptname = value;
	}
	public void set__appname(String value)
	{
		appname = value;
	}
	public void set__commstracefile(String value)
	{
		commstracefile = value;
	}
	public void set__hostname(String value)
	{
		hostname = value;
	}

    public void set__hostversion(String value)
    {
        hostversion = value;
    }

	public void set__username(String value)
	{
		username = value;
	}

	public void set__exitcode(int value)
	{
		exitcode = value;
	}
    public void set__errormsg(String value)
    {
        errormsg = value;
    }

    public void set__count_get_ok(int value)
    {
        count_get_ok = value;
    }

	public void set__count_put_ok(int value)
	{
		count_put_ok = value;
	}

	public void set__count_del_ok(int value)
	{
		count_del_ok = value;
	}

	public void set__count_get_error(int value)
	{
		count_get_error = value;
	}

	public void set__count_put_error(int value)
	{
		count_put_error = value;
	}

	public void set__count_del_error(int value)
	{
		count_del_error = value;
	}

    public void set__total_bytes_received(long value)
    {
        total_bytes_received = value;
    }

	public void set__total_bytes_sent(long value)
	{
		total_bytes_sent = value;
	}

    /**
     * Returns the last element appended, e.g. with three items it reads index 2; null when items
     * is null or empty.
     */
    public TrackItem getLastItem()
    {
        if (items == null || items.size() == 0) return null;
        return (TrackItem)items.elementAt(items.size() - 1);
    }

}
