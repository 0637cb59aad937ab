/*
 * Checked exception with a message, thrown for pool and lock failures.
 */
package be.obvovik.comms.server;

public class ObjectLockException extends Exception
{
  public ObjectLockException(String msg)
  {
    super(msg);

  }


}
