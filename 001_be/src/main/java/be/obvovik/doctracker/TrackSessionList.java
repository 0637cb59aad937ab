/*
 * Keeps an ordered list of TrackSession objects. It offers array-based get__/set__ accessors
 * beside direct Vector access and addSession.
 */
package be.obvovik.doctracker;

import java.util.Vector;

public class TrackSessionList{
  public static final String VERSION = "1.0.006 (07/08/2001)";

  private Vector sessions = new Vector(10); // track sessions

  // Getters
  public TrackSession[] get__sessions(){
    // Returns null, not an empty array, when there are no sessions; the XML persister checks
    // listSize before calling this.
    int ii = sessions.size();
    if (ii == 0)
      return null;
    TrackSession[] t = new TrackSession[ii];
    for(int i=0;i<ii;i++)
      t[i] = (TrackSession)sessions.elementAt(i);
    return t;
  }


  // Setters
  public void set__sessions(TrackSession[] t){
    int ii = t.length;
    if (ii == 0){
      sessions = new Vector(10);
      return;
    }
    sessions = new Vector(ii);
    for(int i=0;i<ii;i++)
      sessions.addElement(t[i]);
  }

  /**
   * Shares the caller's Vector rather than copying it, so changes on either side are visible to
   * both.
   */
  public void setSessions(Vector v){this.sessions = v;}
  public Vector getSessions(){return this.sessions;}

  public void addSession(TrackSession t){
    sessions.addElement(t);
  }
  public int listSize(){return sessions.size();}

}
