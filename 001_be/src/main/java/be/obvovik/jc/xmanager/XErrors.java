/*
 * Collects the numeric error codes, location codes and message texts for XDaemon and XUtil as
 * static constants. The class is abstract, so it can only be instantiated through a subclass.
 */
package be.obvovik.jc.xmanager;

/**
 * Standard XDaemon/XUtil errors codes and messages
 */
public abstract class XErrors {
  public static final String VERSION = "1.0.011 (16/11/2001)";

  /**
   * Values overlap across groups: 101 is both ERROR_XDAEMON and ERROR_CANNOTGET_XSL_STREAM, and
   * 102 is both ERROR_XUTIL and ERROR_EXCEPTION_DOMENGINE. A code therefore makes sense only
   * together with the group it was taken from.
   */
  public static final int ERROR_XDAEMON = 101;
  public static final int ERROR_XUTIL = 102;

  /**
   * Error codes run from 100 to 107, then jump to 110.
   */
  public static final int ERROR_CANNOTGET_XML_DOC = 100;
  public static final int ERROR_CANNOTGET_XSL_STREAM = 101;
  public static final int ERROR_EXCEPTION_DOMENGINE = 102;
  public static final int ERROR_MAX_CONCURRENT_TRANSFORMATIONS = 103;
  public static final int ERROR_STOP_TRANSFORMATION = 104;
  public static final int ERROR_TRANSFORMATION_NOTFOUND = 105;
  public static final int ERROR_EXCEPTION_XMLPARSER = 106;
  public static final int ERROR_CANNOTADD_TRANSFORMATION = 107;
  public static final int ERROR_SHUTDOWN = 110;

  /**
   * Each LOC_ constant has a MSG_ constant with the same suffix, for example LOC_XDAEMON_PARSE 101
   * and MSG_XDAEMON_PARSE.
   */
  public static final int LOC_XDAEMON_TRANSFORM = 100;
  public static final int LOC_XDAEMON_PARSE = 101;
  public static final int LOC_XDAEMON_STOPTRANSFORM = 102;
  public static final int LOC_XDAEMON_STOPALLTRANSFORM = 103;
  public static final int LOC_XDAEMON_SHUTDOWN= 104;
  public static final int LOC_XDAEMON_GETDOC = 105;

  /**
   * XUtil locations run from 110 to 119, apart from the XDaemon range of 100 to 105, so a location
   * value alone tells which side raised it.
   */
  public static final int LOC_XUTIL_STOPXDAEMON = 110;
  public static final int LOC_XUTIL_TRANSFORM = 111;
  public static final int LOC_XUTIL_XDAEMONINFO = 112;
  public static final int LOC_XUTIL_XDAEMONGETACTIVE = 113;
  public static final int LOC_XUTIL_STOPTRANSFORM = 114;
  public static final int LOC_XUTIL_XDAEMONGETHISTORY = 115;
  public static final int LOC_XUTIL_XDAEMONCLRHISTORY = 116;
  public static final int LOC_XUTIL_PRINTSYNTAX = 117;
  public static final int LOC_XUTIL_RUNMETHOD = 118;
  public static final int LOC_XUTIL_GETDAEMON = 119;

  /**
   * XUtil messages carry an "XUtil: " prefix, while the XDaemon messages below have no prefix.
   */
  public static final String MSG_XUTIL_STOPXDAEMON = "XUtil: stop xdaemon";
  public static final String MSG_XUTIL_TRANSFORM = "XUtil: transform";
  public static final String MSG_XUTIL_XDAEMONINFO = "XUtil: xdaemon info";
  public static final String MSG_XUTIL_XDAEMONGETACTIVE = "XUtil: xdaemon get active";
  public static final String MSG_XUTIL_XDAEMONGETHISTORY = "XUtil: xdaemon get history";
  public static final String MSG_XUTIL_XDAEMONCLRHISTORY = "XUtil: xdaemon clear history";
  public static final String MSG_XUTIL_STOPTRANSFORM = "XUtil: stop transform";
  public static final String MSG_XUTIL_PRINTSYNTAX = "XUtil: print syntax";
  public static final String MSG_XUTIL_RUNMETHOD = "XUtil: run method";
  public static final String MSG_XUTIL_GETDAEMON = "XUtil: get daemon";

  public static final String MSG_XDAEMON_TRANSFORM = "transforming document";
  public static final String MSG_XDAEMON_PARSE = "parsing document";
  public static final String MSG_XDAEMON_STOPTRANSFORM = "stop transform";
  public static final String MSG_XDAEMON_STOPALLTRANSFORM = "stopping all transforms";
  public static final String MSG_XDAEMON_SHUTDOWN= "shutting down xdaemon";
  public static final String MSG_XDAEMON_GETDOC = "getting document";
}
