/*
 * Serializable cache entry holding timing data, identifying fields and the cached DOM or stream.
 * The transient DOM and stream are not serialized, so a deserialized copy has them null.
 */
package be.obvovik.jc.xmanager;

import java.io.InputStream;
import java.io.Serializable;

import org.w3c.dom.Document;

public class CachedXObject implements Serializable
{
	public static final String VERSION = "1.0.003 (26/11/1999)";



	public long created          =0;          // system time
	public long lastused         =0;         // system time
	public String clientreference="";
	public String xml_in_filename="";
	public int objectid          =0;
	public long timestampfile =0;
	public long timeout          =0;  // maximum age since creation, see timedOut
	public int errorcode         =0;

	public transient Document  xdoc = null; // caching only the dom
	public transient InputStream xobject = null;
	public boolean isxsl=false;


public CachedXObject()
{
	super();
}

/**
 * True once created plus timeout has been reached, e.g. created 1000, timeout 500 and now 1500
 * gives true. The argument plays no part in the result.
 */
public boolean timedOut(long timestampfile)
{
	boolean returnvalue=false;
	long now=System.currentTimeMillis();
	if ((now-created) >= timeout) returnvalue=true;
	return returnvalue;
}


public boolean cachevalid(long timestampfileondisk)
{
	boolean returnvalue=true;
	if (this.timestampfile==timestampfileondisk) returnvalue=true;
	return returnvalue;
}

public String toString()
{
	String returnvalue="";
	returnvalue=returnvalue+"created="+created;
	returnvalue=returnvalue+";lastused="+lastused;
	return returnvalue;
}



/**
 * The copy carries only created and lastused; every other field keeps its constructor default.
 */
public CachedXObject cloneIt()
{
	CachedXObject returnvalue=new CachedXObject();
	returnvalue.created=this.created;
	returnvalue.lastused=this.lastused;
	return returnvalue;
}




public String getVersion()
{
	return VERSION;
}



}
