/*
 * Serializable record of one tracked transfer or stored item: times, local and remote names and
 * locations, checksum, exit code, size, direction, mail header fields and a list of subitems.
 * Every field is public, so the get__/set__ pairs and direct field access are interchangeable. The
 * three time fields with a string form are rendered with Date.toString, where 0 means unset and
 * gives an empty string. SimpleStreamPersister adds one TrackItem per stored body part to
 * subitems, filling only localname, locallocation and contenttype.
 */
package be.obvovik.comms.client;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class TrackItem implements Serializable 
{
    public static final String VERSION="1.0.002 (26/08/2003)";

	public long sessionid = 0;
	public int sequenceno = 0;
	/**
	 * Times are passed to java.util.Date as milliseconds since the epoch.
	 */
	public long starttime = 0;
	public long stoptime = 0;
	public long deltatime = 0;
	public String localname = "";
	public String remotename = "";
	public String locallocation = "";
	public String remotelocation = "";
	public String checksum = "";
	public int exitcode = 0;
	/**
	 * Held in an int, so sizes above 2147483647 bytes cannot be represented.
	 */
	public int datasize = 0;
	public String cmdtype = "";
	/**
	 * Starts as "inbound"; nothing here restricts which values it may take.
	 */
	public String direction = "inbound";
	public String errormsg = "";
	public String replymsgfilename = "";
	public long itemtime = 0;
	public String appkey = "";
	/**
	 * Created empty per instance; it must stay non-null while SimpleStreamPersister stores message
	 * parts, since it adds to it without a check.
	 */
	public Vector subitems = new Vector();

	/**
	 * Both tables are null until set, unlike the string fields, which start empty.
	 */
	public Hashtable props = null;
    public Hashtable params = null;

	public String contenttype = "";
	public String mailfrom = "";
	public String mailto = "";
	public String mailreplyto = "";
	public String mailsubject = "";

	public TrackItem()
    {	
    }

	public long get__sessionid()
	{
		return sessionid;
	}
	public long get__starttime()
	{
		return starttime;
	}
	
	public String get__starttimestring()
	{
        // Example: starttime 0 gives an empty string; any other value gives Date.toString in the
        // JVM's default time zone.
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
	
	public int get__sequenceno()
	{
		return sequenceno;
	}
	public String get__localname()
	{
		return localname;
	}
	public String get__remotename()
	{
		return remotename;
	}
	public String get__locallocation()
	{
		return locallocation;
	}
	public String get__remotelocation()
	{
		return remotelocation;
	}
	public String get__checksum()
	{
		return checksum;
	}
	public int get__exitcode()
	{
		return exitcode;
	}
	public int get__datasize()
	{
		return datasize;
	}
	public String get__cmdtype()
	{
		return cmdtype;
	}
	public String get__direction()
	{
		return direction;
	}
    public String get__errormsg()
    {
		return errormsg;
    }
	
    public String get__replymsgfilename()
    {
		return replymsgfilename;
    }
	
	public long get__itemtime()
	{
		return itemtime;
	}
	
    public String get__itemtimestring()
    {
        if (itemtime == 0) return "";
		return (new Date(itemtime)).toString();
    }
	
	public String get__appkey()
	{
		return appkey;
	}
	public long get__deltatime()
	{
		return deltatime;
	}
	
    public Vector get__subitems()
    {
        return subitems;
    }

    public Hashtable get__props()
    {
        return props;
    }

    public Hashtable get__params()
    {
        return params;
    }

    public String get__contenttype()
    {
    	return contenttype;
    }
    public String get__mailfrom()
    {
    	return mailfrom;
    }
    public String get__mailto()
    {
    	return mailto;
    }
    public String get__mailreplyto()
    {
    	return mailreplyto;
    }
    public String get__mailsubject()
    {
    	return mailsubject;
    }

	public void set__sessionid(long value)
	{
		sessionid = value;
	}
	public void set__starttime(long value)
	{
		starttime = value;
	}
	public void set__stoptime(long value)
	{
		stoptime = value;
	}
	public void set__sequenceno(int value)
	{
		sequenceno = value;
	}
	public void set__localname(String value)
	{
		localname = value;
	}
	public void set__remotename(String value)
	{
		remotename = value;
	}
	public void set__locallocation(String value)
	{
		locallocation = value;
	}
	public void set__remotelocation(String value)
	{
		remotelocation = value;
	}
	public void set__checksum(String value)
	{
		checksum = value;
	}
	public void set__exitcode(int value)
	{
		exitcode = value;
	}
	public void set__datasize(int value)
	{
		datasize = value;
	}
	public void set__cmdtype(String value)
	{
		cmdtype = value;
	}
	public void set__direction(String value)
	{
		direction = value;
	}
    public void set__errormsg(String value)
    {
		errormsg = value;
    }
	
    public void set__replymsgfilename(String value)
    {
		replymsgfilename = value;
    }

	public void set__itemtime(long value)
	{
		itemtime = value;
	}
	public void set__deltatime(long value)
	{
		deltatime = value;
	}
	public void set__subitems(Vector value)
	{
		subitems = value;
	}
	
	public void set__appkey(String value)
	{
		appkey = value;
	}

	public void set__props(Hashtable value)
	{
	    props = value;
	}

	public void set__params(Hashtable value)
	{
	    params = value;
	}

    public void set__contenttype(String value)
    {
    	contenttype = value;
    }
    public void set__mailfrom(String value)
    {
    	mailfrom = value;
    }
    public void set__mailto(String value)
    {
    	mailto = value;
    }
    public void set__mailreplyto(String value)
    {
    	mailreplyto = value;
    }
    public void set__mailsubject(String value)
    {
    	mailsubject = value;
    }


}
