/*
 * Checked exception carrying only an optional message, with no cause.
 */
package be.obvovik.securitydaemon.client;

public class SDException extends Exception
{
  public SDException()
  {
    super();
  }

  public SDException(String msg)
  {
    super(msg);
  }
}
