package be.obvovik.datalayer;

import java.io.Serializable;
import java.util.Date;

/**
 * Describes a lock taken on the objects selected by a query
 *  
 */

public class LockInfo implements Serializable {


/**
 * Mutable bean; the setters store the given objects as is, not copies.
 */
private Query query = null;

 // dataset/type
private ObjectInfo objectinfo = null;

// fields of the lock
private Field[] fields = null;

// count how many locks for this query
private int count = 0;

// time that lock was set
private long lockingtime = 0;

  public LockInfo () {
     // Locking time starts as the construction time in epoch milliseconds; setLockingTime can
     // change it.
     lockingtime = System.currentTimeMillis();
  }

  public ObjectInfo getObjectInfo() { return objectinfo; }
  public ObjectInfo get__objectinfo() { return objectinfo; }

  public Query getQuery() { return query; }
  public Query get__query() { return query; }

  public void setObjectInfo(ObjectInfo o) { objectinfo = o; }
  public void setQuery(Query q) { query = q; }

  public Field[] getFields() { return fields; }
  public Field[] get__fields() { return fields; }

  public void setFields(Field[] fields) { this.fields = fields; }

  public int getCount() { return count; }
  public int get__count() { return count; }
  /**
   * Not changed anywhere in this class; callers keep the count.
   */
  public void setCount(int i) { count = i; }

  public long getLockingTime() { return lockingtime; }
  public long get__lockingtime() { return lockingtime; }
  /**
   * Formatted in the JVM's default time zone.
   */
  public String get__lockingtime_string() { return new Date(lockingtime).toString(); }
  public void setLockingTime(long t) { lockingtime = t; }
 
}
