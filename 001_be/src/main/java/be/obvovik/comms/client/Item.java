/*
 * Describes one persisted stream, with its name, location, sizes, timestamp, type details, a
 * property table and three misc strings. It is Serializable, and the two transient fields are left
 * out of the serialized form. An Item is either built empty and filled through setters or copied
 * from a TrackItem, which is how ItemList turns a session's tracked items into Items.
 */
package be.obvovik.comms.client;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;

public class Item implements Serializable
{
	/**
		Item, represents persisted stream
	*/
	public static final String VERSION = "1.0.001 (03/09/2001)";

	private String name   ="";
	private String location         ="";
	private String reference      ="";
	/**
	 * size, id and timestamp have no initializer and start at 0.
	 */
	private long size               ;
	private long id                ;
	private long timestamp          ;
	private String contenttype      ="";
	private String encoding         ="";
	private boolean isdirectory           = false;
	private String fullpathfilename ="";
	private Hashtable props		= null;
	private String misc1 = "";
	private String misc2 = "";
	private String misc3 = "";

	// transient variables, not serialized
	public transient String local_filename= "";
	public transient long sessionid;

	public Item()
	{
	}

	/**
	 * Copies only five values: the TrackItem sessionid becomes id, and localname, locallocation,
	 * datasize and itemtime fill name, location, size and timestamp; every other field keeps its
	 * default.
	 */
	public Item(TrackItem ti)
	{
		this.id = ti.sessionid;
		this.name = ti.localname;
		this.location = ti.locallocation;
		this.size = ti.datasize;
		this.timestamp = ti.itemtime;
	}



	public void set__name(String s){this.name = s;}
	public void set__location(String s){this.location = s;}
	public void set__reference(String s){this.reference = s;}
	public void set__contenttype(String s){this.contenttype = s;}
	public void set__encoding(String s){this.encoding = s;}
	public void set__fullpathfilename(String s){this.fullpathfilename = s;}
	public void set__misc1(String s){this.misc1 = s;}
	public void set__misc2(String s){this.misc2 = s;}
	public void set__misc3(String s){this.misc3 = s;}
	public void set__size(long l){this.size = l;}
	public void set__id(long l){this.id = l;}
	public void set__timestamp(long l){this.timestamp = l;}
	public void set__isdir(boolean b){this.isdirectory = b;}
	public void set__props(Hashtable h){this.props = h;}

	public String get__name(){return this.name;}
	public String get__location(){return this.location;}
	public String get__reference(){return this.reference;}
	public String get__contenttype(){return this.contenttype;}
	public String get__encoding(){return this.encoding;}
	public String get__fullpathfilename(){return this.fullpathfilename;}
	public String get__misc1(){return this.misc1;}
	public String get__misc2(){return this.misc2;}
	public String get__misc3(){return this.misc3;}
	public long get__size(){return this.size;}
	public long get__id(){return this.id;}
	public long get__timestamp(){return this.timestamp;}
	public boolean get__isdir(){return this.isdirectory;}
	public Hashtable get__props(){return this.props;}

	public String get__timestamp_s()
	{
		// A timestamp of 0 means unset and yields an empty string; any other value is read as
		// milliseconds since the epoch and formatted by Date.toString in the default time zone.
		if (timestamp == 0)
			return "";
		return (new Date(timestamp)).toString();
	}

	public String toString()
	{
		// Joins eight fields with colons and leaves out id, timestamp, contenttype, encoding, the
		// directory flag and props; for example, name a.txt, location in and size 12, with the
		// other strings empty, give a.txt:in:::12:::.
		String s = "";
		s = s + name + ":" + location + ":" + fullpathfilename + ":" + reference + ":" + size + ":" + misc1 + ":" + misc2 + ":" + misc3;
		return(s);
	}
}
