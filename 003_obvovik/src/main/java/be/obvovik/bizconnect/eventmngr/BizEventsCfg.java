/*
 * Holds the event daemon settings as plain get/set pairs with no checks. Host, suffix and username
 * start with fixed defaults, but the events Vector stays null until set__events is called, so
 * callers of get__events must handle null.
 */
package be.obvovik.bizconnect.eventmngr;

import java.util.Vector;

/**
 *
 * This class is the configuration property class for the BizEvent Daemon
 */
public class BizEventsCfg
{

    private Vector events;

    private String host = "localhost";
    private String suffix = "BCEventDaemon";
    private String username = "jcommerce";
    private String pwd = "";

    public void set__events(Vector x) { events = x; }
    public void set__host(String x) { host = x; }
    public void set__suffix(String x) { suffix = x; }
    public void set__username(String x) { username = x; }
    public void set__pwd(String x) { pwd = x; }

    public Vector get__events() { return events; }
    public String get__host() { return host; }
    public String get__suffix() { return suffix; }
    public String get__username() { return username; }
    public String get__pwd() { return pwd; }
}
