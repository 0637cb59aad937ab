/*
 * Polls a stat source in its own thread and runs actions when conditions hold. Each check builds a
 * fresh Properties snapshot (lastcheck, status, lastvalue.N) and assigns it to lastinfo only when
 * done, so getLastInfo returns a finished snapshot. A failed stat read runs every action once with
 * no document or condition, only a message. Actions receive this suspect as well, so they can read
 * its description or last info.
 */
package be.obvovik.monitor;

import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * A watched stat source: every interval (milliseconds) it reads the stats of its source, checks
 * each condition against them and runs all its actions for each condition that is met.
 * Run by JCSpy.
 */

public class Suspect extends Thread
{
  public static final String VERSION="1.0.000 07/06/2002";
  public String getVersion() { return VERSION;}

  private StatSource statsource = null;
  public StatSource get__statsource() {return statsource;}
  public StatSource getStatSource() {return statsource;}
  public void set__statsource(StatSource s) {statsource = s;}

  private Vector conditions = new Vector(5);
  public Vector get__conditions() {return conditions;}
  public void set__conditions(Vector v) {conditions = v;}

  private Vector actions = new Vector(5);
  public Vector get__actions() {return actions;}
  public void set__actions(Vector v) {actions = v;}

  private long interval = 60000L;
  public long get__interval() {return interval;}
  public void set__interval(long l) {interval = l;}

  private String description = "";
  public String get__description() {return description;}
  public void set__description(String s) {description = s;}
  public String getDescription() {return description;}

  private Properties lastinfo = new Properties();
  public Properties getLastInfo() {return lastinfo;}

  public void run()
  {
    while (true)
    {
      // The check comes before the first sleep, so a started thread checks at once; an interval of
      // 0 checks again without pause.
      check();
      try
      {
        sleep(interval);
      }
      catch (InterruptedException e)
      {
        // Interrupting the thread is the way to stop it; an interrupt raised during check ends the
        // loop at the following sleep.
        return;
      }
    }
  }

  /**
   * Reads the stats once, checks the conditions and runs the actions of each condition met.
   */
  public void check()
  {
    Properties info = new Properties();
    info.put("lastcheck", new Date().toString());
    Document doc = null;
    try
    {
      doc = statsource.getStat();
    }
    catch (DataNotFoundException e)
    {
      info.put("status", "no stats: " + e.getMessage());
      runActions(null, null, "Cannot get stats: " + e.getMessage());
      lastinfo = info;
      return;
    }
    String met = "";
    for (int i = 0; i < conditions.size(); i++)
    {
      Condition c = (Condition) conditions.elementAt(i);
      try
      {
        if (c.checkForCondition(doc))
        {
          met += c.getDescription() + ";";
          runActions(doc, c, null);
        }
      }
      catch (DataNotFoundException e)
      {
        // A condition whose data is missing counts as met, and its actions get the error text.
        met += c.getDescription() + ";";
        runActions(doc, c, " Data not found: " + e.getMessage());
      }
      // Keyed by position, so "lastvalue.0" is the first condition; recorded whether or not it was
      // met.
      info.put("lastvalue." + i, c.getLastCheckedValue());
    }
    // Met conditions "A" and "B" give "conditions met: A;B;".
    info.put("status", met.length() == 0 ? "ok" : "conditions met: " + met);
    lastinfo = info;
  }

  private void runActions(Document doc, Condition c, String addmsg)
  {
    for (int i = 0; i < actions.size(); i++)
    {
      ((SpyAction) actions.elementAt(i)).runAction(doc, c, this, addmsg);
    }
  }
}
