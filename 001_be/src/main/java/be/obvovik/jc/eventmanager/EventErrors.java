/*
 * Gathers the numeric codes and message texts the event manager uses for errors and warnings, and
 * for naming the place in the code where a problem arose. Error codes start at 101. Location codes
 * sit in the 100s for daemon operations and in the 200s for running an event definition. Each LOC_
 * constant has an MSG_ text with the same suffix.
 */
package be.obvovik.jc.eventmanager;

public class EventErrors {
	public static final String VERSION="1.0.002 (02/08/2004)";
	public static final int ERROR_EVENTDAEMON=101;
	public static final int ERROR_CANNOTFINDDATASET=101;
	public static final int ERROR_CANNOTFINDROOTPOINTER=102;
	public static final int WARNING_NOEVENTDEFS=103;
	public static final int ERROR_CONNECTJOBDAEMON=104;
	
	/**
	 * Location codes reuse values from the error-code range; LOC_EVENTDAEMON_UNREGRUNEVENT and
	 * ERROR_CANNOTFINDDATASET are both 101. A number is therefore only meaningful together with
	 * the kind of constant it came from.
	 */
	public static final int LOC_EVENTDAEMON_REGRUNEVENT=100;
	public static final int LOC_EVENTDAEMON_UNREGRUNEVENT=101;
	public static final int LOC_EVENTDAEMON_STARTEVENT=102;
	public static final int LOC_EVENTDAEMON_LOADEVENTS=103;
	public static final int LOC_EVENTDAEMON_RELOADALLEVENTS=104;
	public static final int LOC_EVENTDAEMON_GETPOLLEVENTS=105;
	public static final int LOC_EVENTDAEMON_GETRUNEVENTS=106;
	public static final int LOC_EVENTDAEMON_STOPEVENTS=107;
	public static final int LOC_EVENTDAEMON_GETEVENTSFROMDBDAEMON=108;
	public static final int LOC_EVENTDAEMON_GETEVENTPERMISS=110;
	public static final int LOC_EVENTDAEMON_MANAGE=111;
	
	public static final int LOC_EVTDEF_RUNEVT_INVOKEJOB=201;
	public static final int LOC_EVTDEF_RUNEVT_INVOKEEXTCMD=202;
	public static final int LOC_EVTDEF_RUNEVT_INVOKEEXTJCMD=203; 
	public static final int LOC_EVTDEF_RUNEVT_INSERTDISKSVR=204;
	
	public static final String MSG_EVENTDAEMON_REGRUNEVENT="registering running event";
	public static final String MSG_EVENTDAEMON_UNREGRUNEVENT="unregistering running event";
	public static final String MSG_EVENTDAEMON_STARTEVENT="starting event";
	public static final String MSG_EVENTDAEMON_LOADEVENTS="loading events";
	public static final String MSG_EVENTDAEMON_RELOADALLEVENTS="reloading all events";
	public static final String MSG_EVENTDAEMON_GETPOLLEVENTS="getting polling events";
	public static final String MSG_EVENTDAEMON_GETRUNEVENTS="getting running events";
	public static final String MSG_EVENTDAEMON_STOPEVENTS="stopping events";
	public static final String MSG_EVENTDAEMON_GETEVENTSFROMDBDAEMON="loading events from dbdaemon";
	/**
	 * This text and MSG_EVENTDAEMON_MANAGE end with a space, so any detail appended to them reads
	 * as a separate word.
	 */
	public static final String MSG_EVENTDAEMON_GETEVENTPERMISS="getting eventpermission ";
	public static final String MSG_EVENTDAEMON_MANAGE="manage ";
	public static final String MSG_EVTDEF_RUNEVT_INVOKEJOB="Invoke JCJob";
	public static final String MSG_EVTDEF_RUNEVT_INVOKEEXTCMD="Invoke ext command";
	public static final String MSG_EVTDEF_RUNEVT_INVOKEEXTJCMD="Invoke ext Java cmd";
	public static final String MSG_EVTDEF_RUNEVT_INSERTDISKSVR="Insert in DiskServer";
	
public EventErrors(){
}

/**
 * Instance accessor for the static VERSION string; every instance returns the same value.
 */
public String getVersion(){
return EventErrors.VERSION;
}
}
