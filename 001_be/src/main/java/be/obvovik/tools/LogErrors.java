/*
 * Numeric error codes kept as public int constants, together with getVersion, which returns the
 * class's version string. The codes run from 1 to 29 with no gaps or repeats, so each number names
 * exactly one error; a new code fits at 30, and reusing a number would merge two meanings.
 */
package be.obvovik.tools;

/**
 *   This class documents the different error constances used by 
 *   the system.
 *
 * @version     1.0.002 (22/10/2001)
 */

public class LogErrors {
  /**
   * The version-constant of this class.
   */
  public static final String VERSION = "1.0.002 (22/10/2001)" ;
  
  // Varia 
  public static final int ERROR_IO                        =  1 ;
  /**
   * Codes 2 to 5 are the specific I/O failures that follow the general ERROR_IO.
   */
  public static final int ERROR_IO_OPEN                   =  2 ;
  public static final int ERROR_IO_CLOSE                  =  3 ;
  public static final int ERROR_IO_READ                   =  4 ;
  public static final int ERROR_IO_WRITE                  =  5 ;
  public static final int ERROR_FILENOTFOUND              =  6 ;
  public static final int ERROR_NULLPOINTER               =  7 ;
  public static final int ERROR_OUT_OF_BOUNDS             =  8 ;
  public static final int ERROR_INVALID_PARAMETER         =  9 ;
  public static final int ERROR_NOT_IMPLEMENTED           = 10 ;
  /**
   * Codes 11 to 14 form the security group: a general failure, then an unknown user, a wrong
   * password and a missing authorization.
   */
  public static final int ERROR_SECURITY                  = 11 ;
  public static final int ERROR_SECURITY_INVALID_USER     = 12 ;
  public static final int ERROR_SECURITY_INVALID_PASS     = 13 ;
  public static final int ERROR_SECURITY_NOT_AUTHORIZED   = 14 ;
  public static final int ERROR_SYSTEM_PARAM              = 15 ;
  public static final int ERROR_NUMBERFORMAT              = 16 ;
  public static final int ERROR_CLASSNOTFOUND             = 17 ;
  public static final int ERROR_METHODNOTFOUND            = 18 ;
  public static final int ERROR_RMILOOKUP                 = 19 ;
  public static final int ERROR_CLASSCAST                 = 20 ;
  /**
   * ERROR_IO_BIND takes 21, apart from the other I/O codes at 1 to 5, so a range check on 1 to 5
   * does not catch it.
   */
  public static final int ERROR_IO_BIND                   = 21 ;
  public static final int ERROR_EXCEPTION                 = 22 ;
  public static final int ERROR_THROWABLE                 = 23 ;
  public static final int ERROR_CLASS_INSTANTIATE         = 24 ;
  public static final int ERROR_RMICONNECT                = 25 ;
  public static final int ERROR_RMIREMOTE                 = 26 ;
  public static final int ERROR_UNSUPPORTED_ENCODING      = 27 ;
  public static final int ERROR_SQL                       = 28 ;
  public static final int ERROR_NOT_ALLOWED               = 29 ;
  
  /**
   * getVersion
   *
   * @return String
   */
  public String getVersion(){
    return VERSION ;
  } 
}
