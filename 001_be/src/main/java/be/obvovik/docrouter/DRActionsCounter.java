/*
 * Accumulates totals for one action: how many times it ran, the summed execution time and the
 * summed size. cloneIt returns a separate copy, so later changes to either object leave the other
 * unchanged.
 */
package be.obvovik.docrouter;

import java.io.Serializable;

/**
 * 'counter' class to keep track of various 'counts' for a certain action
 */
public class DRActionsCounter implements Serializable
{
  /**
   * An int, unlike the two long totals, so it wraps to negative once it passes Integer.MAX_VALUE.
   */
  public int total_count=0;
  public long total_exectime=0;
  public long total_size=0;

  public int get__total_count() { return total_count;}
  public long get__total_exectime() { return total_exectime;}
  public long get__total_size() { return total_size;}

  public void set__total_count(int p_val) { total_count=p_val;}
  public void set__total_exectime(long p_val) { total_exectime=p_val;}
  public void set__total_size(long p_val) { total_size=p_val;}

  /**
   * Copies the three primitive totals field by field, giving a snapshot that shares no state with
   * this counter.
   */
  public DRActionsCounter cloneIt()
  {
    DRActionsCounter rv=new DRActionsCounter();
    rv.total_count=total_count;
    rv.total_exectime=total_exectime;
    rv.total_size=total_size;
    return rv;
  }
}
