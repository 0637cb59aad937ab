package be.obvovik.monitor;

import java.util.Hashtable;
import java.util.Properties;

/**
 * A status report of the JCSpy object.
 * it gathers the conditions of all suspects.
 */

public class StatusReport
{

  //the keys are the suspect names --these names must be unique !!
  private Hashtable infos = new Hashtable();  public void set__infos(Hashtable h){infos=h;}  public Hashtable get__infos(){return infos;}
  private String status = "";  public String get__status(){return status;}  public void set__status(String s){status=s;}

  /**
   * Entries are keyed by suspect description, so a repeated description replaces the earlier
   * entry. Hashtable throws on a null key or value.
   */
  public void addInfo(String desc,Properties info)
  {
    infos.put(desc,info);
  }

}
