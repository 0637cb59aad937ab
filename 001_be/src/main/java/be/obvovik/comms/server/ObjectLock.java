/*
 * Holds one pooled object with its pool type, id, locked flag and an absolute expiry time that
 * ObjectLockManager checks when it hands out or cleans up entries.
 */
package be.obvovik.comms.server;

public class ObjectLock
{
  public static final String VERSION = "1.0.002 (09/12/1999)";


  public long created = 0;
	public int objectid = 0;
	public int objtype = 0;
  // absolute time (ms) at which the lock expires
  public long timeout = 0;
  public long original_timeout = 0;

	public Object obj = null;

  public boolean locked = false;
  public String request_source = "";

  public ObjectLock(Object p_obj,int p_objtype,int p_objectid,long p_timeout, String p_source)
	{
    obj = p_obj;
		objtype = p_objtype;
		objectid = p_objectid;
    created = System.currentTimeMillis();
    original_timeout = p_timeout;
    // The expiry is absolute: a 30000 ms timeout created at time T expires at T+30000.
    timeout = created+p_timeout;
    request_source = p_source;
    locked = false;

	}

  public void resetTimeout()
  {
    // Adds to the current deadline, not to now, so a lock expiring at T+30000 moves to T+60000
    // whatever the time is now.
    timeout += original_timeout;
  }

  public boolean isTimeout()
  {
    long now = System.currentTimeMillis();
    if (now >= timeout)
      return true;
    return false;
  }

  public boolean isValid() throws ObjectLockException
	{
    // An unlocked entry is always free. A locked one is released as a side effect once its
    // deadline has passed.
    if (locked == false)
      return true;
    long now = System.currentTimeMillis();
    if (now >= timeout)
    {
      locked = false;
      return true;
    }
    return false;
  }


  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    // obj must not be null here.
    sb.append(objectid).append(":").append(obj.getClass().getName()).append(":").append(locked).append(":").append(request_source);
    return sb.toString();
  }

  public String getVersion()
	{
		return ObjectLock.VERSION;
	}
}
