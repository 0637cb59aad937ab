/*
 * Holds one tracked request/response exchange: request fields, response fields, an error code and
 * message, and an ordered list of TrackItem entries. The get__/set__ pairs form the main accessor
 * scheme, with array-based item accessors beside the Vector-based getItems, setItems and addItem.
 * The closed flag and the last-used time are transient and have no get__ accessor. getAsTXT
 * renders the session and its items as labeled text lines.
 */
package be.obvovik.doctracker;

import java.util.Hashtable;
import java.util.Vector;

public class TrackSession{
  public static final String VERSION = "1.0.006 (07/08/2001)";

  private long  id = 0;

  private long req_time = 0; // request time
  private String  req_application = null; // application name
  private String  req_action = null; // action name
  private String  req_spoolpointer = null; // spool pointer
  private String  req_contenttype = null; // content type of spool
  private Hashtable  req_properties = null; // extra request properties
  private Hashtable  req_parameters = null; // request application parameters

  private long resp_time = 0; // response time
  private String  resp_spoolpointer = null; // spool pointer
  private Hashtable  resp_properties = null; // reply properties
  private Hashtable  resp_parameters = null; // reply parameters

  private int   resp_errcode = 0;
  private String  resp_errmsg = null;

  /**
   * Starts empty rather than null, so addItem and get__items work on a new session. Items keep the
   * order in which they were added.
   */
  private Vector items = new Vector(2); // transformation items

  // transient
  private transient boolean closed = false; // closed ? (commited)

  /**
   * Changes only through setLastUsedTime; nothing in this class updates it by itself.
   */
  private transient long lastused = 0; // latest activity

  // Getters
  public long get__id(){return this.id;}

  public String get__application(){return this.req_application;}
  public String get__action(){return this.req_action;}
  public String get__contenttype(){return this.req_contenttype;}
  public long get__requesttime(){return this.req_time;}
  public String get__requestspool(){return this.req_spoolpointer;}
  public Hashtable get__requestprops(){return this.req_properties;}
  public Hashtable get__requestparams(){return this.req_parameters;}

  public long get__responsetime(){return this.resp_time;}
  public String get__responsespool(){return this.resp_spoolpointer;}
  public Hashtable get__responseprops(){return this.resp_properties;}
  public Hashtable get__responseparams(){return this.resp_parameters;}

  public String get__errormsg(){return this.resp_errmsg;}
  public int get__errcode(){return this.resp_errcode;}

  // Setters
  public void set__id(long l){this.id = l;}

  public void set__application(String s){this.req_application=s;}
  public void set__action(String s){this.req_action=s;}
  public void set__contenttype(String s){this.req_contenttype=s;}
  public void set__requesttime(long l){this.req_time=l;}
  public void set__requestspool(String s){this.req_spoolpointer=s;}
  public void set__requestprops(Hashtable h){this.req_properties=h;}
  public void set__requestparams(Hashtable h){this.req_parameters=h;}

  public void set__responsetime(long l){this.resp_time=l;}
  public void set__responsespool(String s){this.resp_spoolpointer=s;}
  public void set__responseprops(Hashtable h){this.resp_properties=h;}
  public void set__responseparams(Hashtable h){this.resp_parameters=h;}

  public void set__errormsg(String s){this.resp_errmsg=s;}
  public void set__errcode(int i){this.resp_errcode=i;}

  /**
   * Copies the Vector into a new array of the same length, so replacing slots in the returned
   * array does not change the session, though the TrackItem objects themselves are shared. An
   * empty list yields null rather than a zero-length array.
   */
  public TrackItem[] get__items(){
    int ii = this.items.size();
    if (ii == 0)
      return null;
    TrackItem[] t = new TrackItem[ii];
    for(int i=0;i<ii;i++)
      t[i] = (TrackItem)this.items.elementAt(i);
    return t;
  }
  /**
   * Rebuilds the Vector from the array in order. A zero-length array resets the list to an empty
   * Vector of capacity 2, the same as the field's initial state.
   */
  public void set__items(TrackItem[] t){
    int ii = t.length;
    if (ii == 0){
      items = new Vector(2);
      return;
    }
    this.items = new Vector(ii);
    for(int i=0;i<ii;i++)
      items.addElement(t[i]);
  }

  /**
   * Unlike set__items, this keeps the given Vector itself, so later changes by the caller show
   * through getItems and get__items.
   */
  public void setItems(Vector v){this.items = v;}
  public Vector getItems(){return this.items;}

  /**
   * Appends to whichever Vector is current, including one installed by setItems.
   */
  public void addItem(TrackItem t){
    this.items.addElement(t);
  }

  /**
   * Only sets the flag; items can still be added after closing.
   */
  public void close(){this.closed = true;}
  public boolean isClosed(){ return this.closed;}

  public long getLastUsedTime(){return this.lastused;}
  public void setLastUsedTime(long l){this.lastused = l;}

  /**
   * Each line is a padded label, then the value, then a newline: id 5 gives "id       :5", and a
   * null string prints as "null" through StringBuffer.append. Each of the four Hashtables appears
   * only when it is non-null and non-empty. Each non-null item gets its own block, headed by a
   * dashed line, with every field line prefixed by " ,".
   */
  public String getAsTXT(){
    Hashtable h = null;
    StringBuffer sb = new StringBuffer("");
    String EOL="\n";
    TrackItem[] titems = null;
    TrackItem titem = null;

    sb.append("id       :");sb.append((get__id()));sb.append(EOL);
    sb.append("app      :");sb.append((get__application()));sb.append(EOL);
    sb.append("action   :");sb.append((get__action()));sb.append(EOL);
    sb.append("conttype :");sb.append((get__contenttype()));sb.append(EOL);
    sb.append("reqtime  :");sb.append((get__requesttime()));sb.append(EOL);
    sb.append("resptime :");sb.append((get__responsetime()));sb.append(EOL);
    sb.append("spool_in :");sb.append((get__requestspool()));sb.append(EOL);
    sb.append("spool_out:");sb.append((get__responsespool()));sb.append(EOL);
    sb.append("errormsg :");sb.append((get__errormsg()));sb.append(EOL);
    sb.append("errcode  :");sb.append((get__errcode()));sb.append(EOL);
    h = get__requestprops();
    if ((h != null) && (h.size() > 0)){
      sb.append("reqprops :");sb.append((h.toString()));sb.append(EOL);
    }
    h = get__requestparams();
    if ((h != null) && (h.size() > 0)){
      sb.append("reqparams:");sb.append((h.toString()));sb.append(EOL);
    }
    h = get__responseprops();
    if ((h != null) && (h.size() > 0)){
      sb.append("rspprops :");sb.append((h.toString()));sb.append(EOL);
    }
    h = get__responseparams();
    if ((h != null) && (h.size() > 0)){
      sb.append("rspparams:");sb.append((h.toString()));sb.append(EOL);
    }
    // get__items returns null when there are no items, hence the null check before the loop.
    titems = get__items();
    if ((titems != null) && (titems.length > 0)){
      for(int j=0;j<titems.length;j++){
        titem = titems[j];
        if (titem != null){
          sb.append(" , -----      :");sb.append(EOL);
          sb.append(" ,action      :");sb.append((titem.get__action()));sb.append(EOL);
          sb.append(" ,time        :");sb.append((titem.get__time()));sb.append(EOL);
          sb.append(" ,errormsg    :");sb.append((titem.get__errormsg()));sb.append(EOL);
          sb.append(" ,errcode     :");sb.append((titem.get__errcode()));sb.append(EOL);
          sb.append(" ,spool       :");sb.append((titem.get__spool()));sb.append(EOL);
          sb.append(" ,contenttype :");sb.append((titem.get__contenttype()));sb.append(EOL);
          h = titem.get__props();
          if ((h != null) && (h.size() > 0)){
            sb.append(" ,props       :");sb.append((h.toString()));sb.append(EOL);
          }
          h = titem.get__params();
          if ((h != null) && (h.size() > 0)){
            sb.append(" ,params      :");sb.append((h.toString()));sb.append(EOL);
          }
        }
      }
    }

    return sb.toString();
  }

}
