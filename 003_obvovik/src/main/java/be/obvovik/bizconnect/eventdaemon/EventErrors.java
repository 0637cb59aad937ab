/*
 * Central table of numeric error codes, location codes and matching message texts for the event
 * daemon, all static constants; the only instance behavior is reporting the version string.
 */
package be.obvovik.bizconnect.eventdaemon;

public class EventErrors {
    public static final String VERSION = "1.0.002 (26/01/2003)";
    /**
     * ERROR_EVENTDAEMON and ERROR_CANNOTFINDDATASET both evaluate to 101, so a comparison against
     * either code also matches the other.
     */
    public static final int ERROR_EVENTDAEMON              = 100 +  1;
    public static final int ERROR_CANNOTFINDDATASET        = 100 +  1;
    public static final int ERROR_CANNOTFINDROOTPOINTER    = 100 +  2;
    public static final int WARNING_NOEVENTDEFS            = 100 +  3;

    /**
     * Error and warning codes occupy 101 to 104, the same numbers as several LOC_ codes below, so
     * a bare int does not show which family it came from.
     */
    public static final int ERROR_CONNECTJOBDAEMON         = 100 +  4;



    /**
     * Daemon location codes start at 100 and share a suffix with an MSG_EVENTDAEMON_ text below,
     * e.g. LOC_EVENTDAEMON_LOADEVENTS is 103 and its message reads loading events.
     */
    public static final int LOC_EVENTDAEMON_REGRUNEVENT      = 100;
    public static final int LOC_EVENTDAEMON_UNREGRUNEVENT    = 100 + 1;
    public static final int LOC_EVENTDAEMON_STARTEVENT       = 100 + 2;
    public static final int LOC_EVENTDAEMON_LOADEVENTS       = 100 + 3;
    public static final int LOC_EVENTDAEMON_RELOADALLEVENTS  = 100 + 4;
    public static final int LOC_EVENTDAEMON_GETPOLLEVENTS    = 100 + 5;
    public static final int LOC_EVENTDAEMON_GETRUNEVENTS     = 100 + 6;
    public static final int LOC_EVENTDAEMON_STOPEVENTS       = 100 + 7;
    public static final int LOC_EVENTDAEMON_GETEVENTSFROMDBDAEMON
                                                             = 100 + 8;
    /**
     * Values jump from 108 to 110; no constant here takes 109.
     */
    public static final int LOC_EVENTDAEMON_GETEVENTPERMISS  = 100 + 10;
    public static final int LOC_EVENTDAEMON_STOPDAEMON       = 100 + 11;

    /**
     * Event-definition run locations use the 200 block, 201 to 204, apart from the daemon's 100
     * block.
     */
    public static final int LOC_EVTDEF_RUNEVT_INVOKEJOB      = 200 +  1;
    public static final int LOC_EVTDEF_RUNEVT_INVOKEEXTCMD   = 200 +  2;
    public static final int LOC_EVTDEF_RUNEVT_INVOKEEXTJCMD  = 200 +  3;
    public static final int LOC_EVTDEF_RUNEVT_INSERTDISKSVR  = 200 +  4;




    // Messages
    public static final String MSG_EVENTDAEMON_REGRUNEVENT=
                                          "registering running event";
    public static final String MSG_EVENTDAEMON_UNREGRUNEVENT=
                                          "unregistering running event";
    public static final String MSG_EVENTDAEMON_STARTEVENT=
                                          "starting event";
    public static final String MSG_EVENTDAEMON_LOADEVENTS=
                                          "loading events";
    public static final String MSG_EVENTDAEMON_RELOADALLEVENTS=
                                          "reloading all events";
    public static final String MSG_EVENTDAEMON_GETPOLLEVENTS=
                                          "getting polling events";
    public static final String MSG_EVENTDAEMON_GETRUNEVENTS=
                                          "getting running events";
    public static final String MSG_EVENTDAEMON_STOPEVENTS=
                                          "stopping events";
    public static final String MSG_EVENTDAEMON_GETEVENTSFROMDBDAEMON=
                                          "loading events from dbdaemon";
    public static final String MSG_EVENTDAEMON_GETEVENTPERMISS=
                                          "getting eventpermission ";

    public static final String MSG_EVENTDAEMON_STOPDAEMON=
                                          "stopping daemon ";




    public static final String MSG_EVTDEF_RUNEVT_INVOKEJOB=
                                          "Invoke JCJob";
    public static final String MSG_EVTDEF_RUNEVT_INVOKEEXTCMD=
                                          "Invoke ext command";
    public static final String MSG_EVTDEF_RUNEVT_INVOKEEXTJCMD=
                                          "Invoke ext Java cmd";
    public static final String MSG_EVTDEF_RUNEVT_INSERTDISKSVR=
                                          "Insert in DiskServer";

    /**
     * Everything else is static, so an instance is only needed to call getVersion.
     */
    public EventErrors() {
    }

    public String getVersion() {
    	return EventErrors.VERSION;
    }
}
