/*
 * Holds a logon user name and password in static, process-wide fields, both null at start.
 */
package be.obvovik.tools;

public class LogonParameters {  
  
  public static String LogonUserName = null;
  public static String LogonPassword = null;  
  
  public LogonParameters() {
  }
}
