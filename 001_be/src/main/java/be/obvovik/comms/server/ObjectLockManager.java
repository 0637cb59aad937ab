/*
 * Keeps pools of objects grouped by integer type. Each pool maps an integer object id to an
 * ObjectLock. Callers add objects, with or without locking them, then getlock hands out any
 * unlocked or expired entry and unlock releases it. Every public method is synchronized on the
 * manager, so all pool changes happen under one monitor. add and addIfNoFree also start the
 * periodic removal of timed-out entries.
 */
package be.obvovik.comms.server;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ObjectLockManager implements ObjectLockManagerInterface
{

  public static final String VERSION = "1.0.002 (27/07/2001)";

  /**
   * Static, so the cleanup counter is shared by every manager in the JVM.
   */
  private static int requestcount = 0;
  private Hashtable locks = new Hashtable(10);

  //first is a lister for the different objecttypes
  //second is a list for each kind of object :p

  public ObjectLockManager()
	{
	}

	/**
	 * add an object to the ObjectLockManager
	 * if the object already exists in the pool, an exception is thrown
	 * the method checks also if maximum instances of a certain type is not reached
   *
   * @return ObjectLock > the lock added
	 */


	public synchronized ObjectLock add(int objtype,int objtypemaxpoolsize,Object p_obj,int p_objectid, long p_timeout, String p_source, boolean dolock) throws ObjectLockException
	{
    // Cleanup runs before the insert, so expired entries may free room in a full pool.
    handleObjTypeTable();

		Object obj = locks.get(new Integer(objtype));
		Hashtable olocks = null;

    ObjectLock olock = null;

		if (obj == null)
		{
			olocks = new Hashtable(objtypemaxpoolsize);
			locks.put(new Integer(objtype),olocks);

		}
		else
		{
			olocks = (Hashtable)obj;
		}

		 // The pool size is checked before the duplicate id, so a full pool reports full even for
		 // an id that is already present.
		 if (olocks.size() >= objtypemaxpoolsize)
      throw new ObjectLockException("ERROR ObjectLockManager:maximum poolsize reached for objtype:"+objtype);

		obj = olocks.get(new Integer(p_objectid));
		if (obj != null)
		{
      throw new ObjectLockException("ERROR ObjectLockManager:object already in pool:"+objtype+":"+p_objectid);
		}
    olock = new ObjectLock(p_obj,objtype,p_objectid, p_timeout, p_source);
		olocks.put(new Integer(p_objectid),olock);
    if (dolock)
      olock.locked = true;

    return olock;
	}


  public synchronized ObjectLock addIfNoFree(int objtype, int objtypemaxpoolsize, Object p_obj, int p_objectid, long p_timeout, String p_source, boolean dolock, boolean reuse_timeouts) throws ObjectLockException
  {
    handleObjTypeTable();

    Object obj = locks.get(new Integer(objtype));
    Hashtable olocks = null;

    ObjectLock olock = null;

    if (obj == null)
    {
      olocks = new Hashtable(objtypemaxpoolsize);
      locks.put(new Integer(objtype), olocks);

    }
    else
    {
      olocks = (Hashtable) obj;
    }

    //firstly, check if a free object already exists
    ObjectLock xlock = null;
    try
    {
      // The pool was created above if it was missing, so getlock can only fail here because no
      // entry is free. That failure is swallowed and the code falls through to adding a new entry.
      xlock = getlock(objtype, reuse_timeouts, dolock);
      // A reused entry keeps its own object, not p_obj, and its own id.
      if (xlock != null)
        return xlock;
    }
    catch (ObjectLockException ooo)
    {
    }

    if (olocks.size() >= objtypemaxpoolsize)
      throw new ObjectLockException("ERROR ObjectLockManager:maximum poolsize reached for objtype:" + objtype);

    obj = olocks.get(new Integer(p_objectid));
    if (obj != null)
    {
      throw new ObjectLockException("ERROR ObjectLockManager:object already in pool:" + objtype + ":" + p_objectid);
    }
    olock = new ObjectLock(p_obj, objtype, p_objectid, p_timeout, p_source);
    olocks.put(new Integer(p_objectid), olock);
    if (dolock)
      olock.locked = true;

    return olock;

  }

	public synchronized void remove(int objtype, int p_objectid) throws ObjectLockException
	{
		Object obj = locks.get(new Integer(objtype));
		if (obj == null)
      throw new ObjectLockException("ERROR remove from ObjectLockManager:objecttype not found:"+objtype);
		Hashtable h = (Hashtable)obj;

		obj = h.remove(new Integer(p_objectid));
		if (obj == null)
			throw new ObjectLockException("ERROR remove from ObjectLockManager:object not found:" + p_objectid);
	}


	public synchronized void removeAll(int objtype) throws ObjectLockException
	{
		Object obj = locks.get(new Integer(objtype));
		if (obj == null)
			throw new ObjectLockException("ERROR removeall from ObjectLockManager:objecttype not found:"+objtype);
		((Hashtable)obj).clear();

	}
  public synchronized void removeAll() throws ObjectLockException
  {
    locks = new Hashtable(10);
  }


  public synchronized ObjectLock getlock(int objtype, boolean reuse_timeouts, boolean dolock) throws ObjectLockException
  {
    Object obj = locks.get(new Integer(objtype));
    if (obj == null)
      throw new ObjectLockException("ERROR getlock from ObjectLockManager:objecttype not found:" + objtype);
    Hashtable h = (Hashtable) obj;
    ObjectLock olock = null;
    // Hashtable order is unspecified, so which free entry is returned is arbitrary.
    Enumeration en = h.elements();
    //now browse through hashtable and return free object
    while (en.hasMoreElements())
    {
      olock = (ObjectLock) en.nextElement();
      try
      {
        if (olock.isValid())
        {
          if (dolock)
          {
            // An expired entry gets a fresh deadline from now. Created at 1000 with timeout 500,
            // it expires at 1500; locked again at 2000, it expires at 2500.
            if (olock.isTimeout())
              olock.timeout = System.currentTimeMillis() + olock.original_timeout;
            olock.locked = true;
          }
          return olock;
        }
      }
      catch (ObjectLockException e)
      {

        if (reuse_timeouts)
        {
          olock.resetTimeout();
          if (dolock)
            olock.locked = true;
          return olock;
        }
      }
    }

    throw new ObjectLockException("ERROR getlock from ObjectLockManager:no free object of type:" + objtype);
  }


  public synchronized void unlock(ObjectLock olock) throws ObjectLockException
	{
    Object obj = locks.get(new Integer(olock.objtype));
    if (obj == null)
      throw new ObjectLockException("ERROR unlock from ObjectLockManager:objecttype not found:"+olock.objtype);
    Hashtable h = (Hashtable)obj;

		// Only checks that some entry exists under this id; an entry removed by cleanup makes
		// unlock throw.
		obj = h.get(new Integer(olock.objectid));

		if (obj == null)
			throw new ObjectLockException("ERROR unlock from ObjectLockManager:object not found for type:" + olock.objtype);


    // The deadline is left as it is, so the entry can still be removed by cleanup once it expires.
    olock.locked = false;

  }

  // every 60 calls, removes the timed out locks from all object types
  private synchronized void handleObjTypeTable()
  {
    requestcount++;
    // The counter restarts at 1, so after the first cleanup at call 60 the next ones come every 59
    // calls.
    if (requestcount < 60)
      return;
    else
      requestcount = 1;

    Hashtable h = null;
    ObjectLock xlock = null;
    Vector to_remove = null;
    System.out.println("ObjectLockManager: CLEANING UP !!!");
    Enumeration en1 = locks.elements();
    while (en1.hasMoreElements())
    {
      h = (Hashtable) en1.nextElement();
      to_remove = new Vector(5);
      //browse through all inner objects

      Enumeration en2 = h.elements();
      while (en2.hasMoreElements())
      {
        xlock = (ObjectLock) en2.nextElement();
        // Expiry alone decides removal, so locked entries whose deadline has passed are dropped
        // too.
        if (xlock.isTimeout())
        {
          to_remove.addElement(new Integer(xlock.objectid));
        }
      }
      // Removal happens after the enumeration ends, so the table is not changed while it is being
      // walked.
      for (int i = 0; i < to_remove.size(); i++)
      {
        h.remove(to_remove.elementAt(i));
        System.out.println("ObjectLockManager: CLEANING UP " + i);
      }
    }
  }

}
