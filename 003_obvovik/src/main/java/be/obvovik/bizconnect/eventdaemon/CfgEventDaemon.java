/*
 * Holds the event daemon's settings as a serializable bean read and written through get__/set__
 * accessors. Every field starts with a fixed default except userprops, which stays null.
 * getDefault builds an instance whose logging writes to trace/ed.log through a local syslog client
 * at level 3, and adds one sample user property.
 */
package be.obvovik.bizconnect.eventdaemon;

import be.obvovik.logging.SyslogClient;
import be.obvovik.tools.CfgLogging;
import be.obvovik.tools.Logging;

import java.io.Serializable;
import java.util.Hashtable;

public class CfgEventDaemon implements Serializable {

    public final static String VERSION="1.0.002 (18/11/2003)";

    private boolean startrmi = true;
    private String bindhostname  = "localhost";
    private int rmiport = 1099;
    /**
     * 3600*1000*3 evaluates to 10,800,000; the product is computed as int and stays below
     * Integer.MAX_VALUE before widening to long.
     */
    private long eventtimeout = 3600*1000*3;

    private String eventsfile  = "events.xml"; // name of the events file

    private String alias = "eventdaemon";
    private String suffix = "BCEventDaemon";

    private Logging logging = new Logging();

    /**
     * Stays null unless set__userprops or getDefault assigns it, so callers of get__userprops must
     * handle null.
     */
    private Hashtable userprops = null; // extra user props


    public String get__eventsfile() {return eventsfile;}

    public void set__eventsfile(String x) {eventsfile=x;}

    public String get__bindhostname() {return bindhostname;}
    public boolean get__startrmi() {return startrmi;}
    public int get__rmiport() {return rmiport;}
    public long get__eventtimeout() {return eventtimeout;}

    public void set__startrmi(boolean b) {startrmi=b;}
    public void set__rmiport(int i) {rmiport=i;}
    public void set__bindhostname(String s){bindhostname = s;}
    public void set__eventtimeout(long l){eventtimeout = l;}

    public String get__alias() {return alias;}

    public String get__suffix() {return suffix;}

    public Hashtable get__userprops() {return userprops;}

    public Logging get__logging() {return logging;}

    public void set__alias(String s){alias = s;}

    public void set__suffix(String s){suffix = s;}

    public void set__userprops(Hashtable h) {userprops=h;}

    public void set__logging(Logging l) {logging=l;}


    /**
     * returns a default cfg instance containing some default values
     * for some of the fields
     * @return  instance
     */
    public static CfgEventDaemon getDefault()  {
	CfgEventDaemon c = new CfgEventDaemon();
	CfgLogging cc = new CfgLogging();
	cc.set__loggingimplementation(new SyslogClient("localhost", 168));
	cc.set__loglevel(3);
	c.logging=Logging.getDefault("trace/ed.log", cc);
	// The initial capacity of 1 matches the single sample entry, but the table still grows if more
	// are put.
	c.userprops = new Hashtable(1);
	c.userprops.put("userpropkey1", "userpropval1");
	return c;
    }

}
