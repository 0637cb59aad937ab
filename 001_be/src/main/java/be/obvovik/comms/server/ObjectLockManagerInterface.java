package be.obvovik.comms.server;

/**
 * Pool of typed objects whose locks expire; ids are unique only within a type.
 */
public interface ObjectLockManagerInterface
	{

  /**
   * add an object to the list of managed objects
   * @param objecttype
   * @param maxpoolsize
   * @param o
   * @throws ObjectLockException
   */
		public ObjectLock add(int objecttype,int maxpoolsize,Object o,int objectid, long timeout, String source, boolean dolock)
			throws ObjectLockException;


  /**
   * Returns a free existing object of the type if there is one, otherwise adds o under objectid,
   * still within maxpoolsize.
   */
  public ObjectLock addIfNoFree(int objecttype,int maxpoolsize, Object o, int objectid, long timeout, String source, boolean dolock, boolean reuse_if_timeout) throws ObjectLockException;

  /**
   *
   * @param objecttype
   * @param objectid
   * @throws ObjectLockException
   */
    public void remove(int objecttype, int objectid) throws ObjectLockException;
  /**
   * Empties one type's pool, which must already exist.
   */
  public void removeAll(int objecttype) throws ObjectLockException;
  public void removeAll() throws ObjectLockException;

  /**
   *
   * @param objecttype
   * @param reuse_timeouts
   * @param dolock
   * @throws ObjectLockException
   */
	public ObjectLock getlock(int objecttype,           boolean reuse_timeouts,     boolean dolock)           throws ObjectLockException;
  /**
   * The lock must still be in the pool for its type.
   */
  public void unlock(ObjectLock ol) throws ObjectLockException;


	}
