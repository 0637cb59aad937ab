package be.obvovik.tacacs;

/**
 *
 * Exception who's thrown if user can't logon.
 */
public class TacacsLogonException extends Exception {

  /**
   * Constructs a TacacsLogonException with the specified detail message.
   *
   * @param s the detail message.
   */
  public TacacsLogonException(String s) {
    // The message is the only state. The logon methods put the user name into it.
    super(s);
  }

}
