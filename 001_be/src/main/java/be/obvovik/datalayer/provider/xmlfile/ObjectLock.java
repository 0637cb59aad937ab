/*
 * Pairs the session that owns a lock with its lock type. Collection stores one per locked object
 * name and compares the session by identity.
 */
package be.obvovik.datalayer.provider.xmlfile;

import be.obvovik.datalayer.provider.DataProviderSessionInterface;

import java.io.Serializable;

public class ObjectLock implements Serializable
{

  protected DataProviderSessionInterface session = null;
  protected int locktype = 0;

  public int getLocktype( )
  {
    return locktype;
  }
  public DataProviderSessionInterface getSession()
  {
    return session;
  };
  public ObjectLock(DataProviderSessionInterface ss, int lock)
  {
    session = ss;
    locktype = lock;
  }
}
