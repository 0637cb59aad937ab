/*
 * Gathers the numeric codes and texts used when reporting DRDaemon problems. There are exception
 * codes, location codes that mark where in the daemon an error arose, and message strings. Each
 * LOC_ constant has a MSG_ constant with the same suffix that gives its readable text; for example
 * LOC_DRDAEMON_RELOADDATA (109) goes with MSG_DRDAEMON_RELOADDATA. getVersion returns VERSION
 * through an instance.
 */
package be.obvovik.docrouter;

/**
 * Defines the 'resource factory' for errors
 */
public class DRErrors
{
  public final static String VERSION="1.0.002 (05/08/2004)";

  /**
   * Returns the class-level VERSION constant, so a caller holding only an instance can read it.
   */
  public String getVersion(){return VERSION;}
  
  // Exceptions
  public final static int ERROR_DRDAEMON=101;
  public final static int ERROR_DTTRACKPERSISTERXML=102;
  public final static int ERROR_LOADTRACKPERSISTER=101;
  public final static int ERROR_RESOLVEDRULE_WITHOUTRESPONSE=102;


  // Locations
  public final static int LOC_DRDAEMON_INIT=100;
  /**
   * Location codes run one after another from 100 to 111, one for each area of the daemon.
   */
  public final static int LOC_DRDAEMON_GETRESPONSE=101;
  public final static int LOC_DRDAEMON_CHECKMIRRORGROUPS=102;
  public final static int LOC_DRDAEMON_GENERAL=103;
  public final static int LOC_DRDAEMON_XMLROUTER=104;
  public final static int LOC_DRDAEMON_MRTROUTER=105;
  public final static int LOC_DRDAEMON_EDIROUTER=106;
  public final static int LOC_DRDAEMON_XMLDATALOADER=107;
  public final static int LOC_DRDAEMON_GETDRPERMISS=108;
  public final static int LOC_DRDAEMON_RELOADDATA=109;
  public final static int LOC_DRDAEMON_LDAPDATALOADER=110;
  public final static int LOC_DRDAEMON_MANAGE=111;

  // Messages
  public final static String MSG_DRDAEMON_INIT="drdaemon init";
  /**
   * Message order follows the location constants above, so a new area needs both a LOC_ code and a
   * matching MSG_ text.
   */
  public final static String MSG_DRDAEMON_GETRESPONSE="drdaemon getResponse";
  public final static String MSG_DRDAEMON_CHECKMIRRORGROUPS="drdaemon checking Mirrorgroups";
  public final static String MSG_DRDAEMON_GENERAL="drdaemon general";
  public final static String MSG_DRDAEMON_XMLROUTER="docrouter: xmlrouter";
  public final static String MSG_DRDAEMON_MRTROUTER="docrouter: mrtrouter";
  public final static String MSG_DRDAEMON_EDIROUTER="docrouter: edirouter";
  public final static String MSG_DRDAEMON_XMLDATALOADER="docrouter: XMLDataLoader";
  public final static String MSG_DRDAEMON_GETDRPERMISS="docrouter: getting user permission";
  public final static String MSG_DRDAEMON_RELOADDATA="docrouter: reload data";
  public final static String MSG_DRDAEMON_LDAPDATALOADER="docrouter: LDAPDataLoader";
  public final static String MSG_DRDAEMON_MANAGE="docrouter: manage";
}
