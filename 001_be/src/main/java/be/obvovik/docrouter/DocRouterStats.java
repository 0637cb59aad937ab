package be.obvovik.docrouter;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Contains a summary of DocRouterStats that can be returned from DRDaemon via the getStats method
 */
public class DocRouterStats implements Serializable {

    public static final String VERSION = "1.0.005 (13/02/2002)";

    /**
     * Intended capacity for the recently used actions list and the actions counter table.
     */
    public static final int TOP_SIZE = 10;

    /**
     * Size budget for the trace excerpt kept in lasttracepart.
     */
    public static final int TRACE_FILEPART_BYTES = 8000;

    // date since the start of the stats
    public long created = System.currentTimeMillis();

    // url within the rmiregistry
    public String drdaemonurl = "";

    // the docrouter version
    public String drdaemonversion = "";

    public long drdaemonstartuptime = 0;

    public long datareloadtimestamp = 0;

    // part of the DocRouter Trace File
    public String lasttracepart = "";

    // total number of requests to the docrouter
    public int total_requests = 0;

    public int total_ok_requests = 0;

    public int total_error_requests = 0;

    public int total_mirrored_requests = 0;

    // total number of edi rules that where matched
    public int total_content_rules = 0;

    // total number of header rules used
    public int total_header_rules = 0;

    // total number of header & edi rules used
    public int total_header_and_content_rules = 0;

    // total time spent to match a rule for an incoming request
    public long total_docrouter_exec_time = 0;

    // total size of the contents processed by the DocRouter
    public long total_requestobjects_size = 0;

    // Key = content type, value = an DRActionsCounter Object
    public Hashtable content_totals = new Hashtable(5);

    // A vector with the last used actions
    public Vector last_used_actions = new Vector(TOP_SIZE);

    // Key= drrule id, value = number of times it was selected as FIRST rule
    public Hashtable actions_counter = new Hashtable(TOP_SIZE);

    public long get__created() {
        return created;
    }

    public String get__drdaemonurl() {
        return drdaemonurl;
    }

    public String get__drdaemonversion() {
        return drdaemonversion;
    }

    public long get__drdaemonstartuptime() {
        return drdaemonstartuptime;
    }

    public long get__datareloadtimestamp() {
        return datareloadtimestamp;
    }

    /**
     * A timestamp of 0 (never reloaded) renders as the epoch date, not as empty.
     */
    public String get__datareloadtimestamp_string() {
        return (new Date(datareloadtimestamp)).toString();
    }

    public String get__lasttracepart() {
        return this.lasttracepart;
    }

    public int get__total_requests() {
        return total_requests;
    }

    public int get__total_ok_requests() {
        return total_ok_requests;
    }

    public int get__total_error_requests() {
        return total_error_requests;
    }

    public int get__total_mirrored_requests() {
        return total_mirrored_requests;
    }

    public int get__total_content_rules() {
        return total_content_rules;
    }

    public int get__total_header_rules() {
        return total_header_rules;
    }

    public int get__total_header_and_content_rules() {
        return total_header_and_content_rules;
    }

    public long get__total_docrouter_exec_time() {
        return total_docrouter_exec_time;
    }

    public long get__total_requestobjects_size() {
        return total_requestobjects_size;
    }

    public Hashtable get__content_totals() {
        return content_totals;
    }

    public Hashtable get__actions_counter() {
        return actions_counter;
    }

    public Vector get__last_used_actions() {
        return last_used_actions;
    }

    public String get__created_string() {
        return (new Date(created)).toString();
    }

    public String get__drdaemonstartuptime_string() {
        return (new Date(drdaemonstartuptime)).toString();
    }

    public void set__created(long l) {
        created = l;
    }

    public void set__drdaemonurl(String s) {
        drdaemonurl = s;
    }

    public void set__drdaemonversion(String s) {
        drdaemonversion = s;
    }

    public void set__drdaemonstartuptime(long l) {
        drdaemonstartuptime = l;
    }

    public void set__total_requests(int i) {
        total_requests = i;
    }

    public void set__total_ok_requests(int i) {
        total_ok_requests = i;
    }

    public void set__total_error_requests(int i) {
        total_error_requests = i;
    }

    public void set__total_mirrored_requests(int i) {
        total_mirrored_requests = i;
    }

    public void set__total_content_rules(int i) {
        total_content_rules = i;
    }

    public void set__total_header_rules(int i) {
        total_header_rules = i;
    }

    public void set__total_header_and_content_rules(int i) {
        total_header_and_content_rules = i;
    }

    public void set__total_docrouter_exec_time(long l) {
        total_docrouter_exec_time = l;
    }

    public void set__total_requestobjects_size(long l) {
        total_requestobjects_size = l;
    }

    public void set__datareloadtimestamp(long l) {
        datareloadtimestamp = l;
    }

    public void set__lasttracepart(String s) {
        lasttracepart = s;
    }

    public void set__content_totals(Hashtable h) {
        content_totals = h;
    }

    public void set__actions_counter(Hashtable h) {
        actions_counter = h;
    }

    public void set__last_used_actions(Vector v) {
        last_used_actions = v;
    }

    /**
     * Populates the Hashtable (resets, if it already had some values) with a default set of values for the known
     * content types.
     */
    public void fillEmptyContentTotals() {
        // Replaces the table rather than clearing it, so a reference held by an earlier getter
        // keeps the old counters.
        content_totals = new Hashtable();
        content_totals.put("application/edi", new DRActionsCounter());
        content_totals.put("application/mrt", new DRActionsCounter());
        content_totals.put("application/obj", new DRActionsCounter());
        content_totals.put("application/xml", new DRActionsCounter());
    }

    /**
     * Returns a new instance of this class with the values copied into it.
     * The Hashtables for content totals and actions counter and the vector
     * of recently used actions are copied as well; the trace part is not.
     * @return a copy of *this* instance
     */
    public synchronized DocRouterStats cloneIt() {

        DocRouterStats returnvalue = new DocRouterStats();

        // primitive & constant member variables
        returnvalue.created = this.created;
        // drdaemonurl and drdaemonversion are immutable strings, so sharing them is enough;
        // lasttracepart is left at its empty default.
        returnvalue.drdaemonurl = this.drdaemonurl;
        returnvalue.drdaemonversion = this.drdaemonversion;
        returnvalue.drdaemonstartuptime = this.drdaemonstartuptime;

        returnvalue.total_ok_requests = this.total_ok_requests;
        returnvalue.total_error_requests = this.total_error_requests;
        returnvalue.total_mirrored_requests = this.total_mirrored_requests;
        returnvalue.total_requests = this.total_requests;
        returnvalue.total_content_rules = this.total_content_rules;
        returnvalue.total_header_rules = this.total_header_rules;
        returnvalue.datareloadtimestamp = this.datareloadtimestamp;
        returnvalue.total_header_and_content_rules = this.total_header_and_content_rules;
        returnvalue.total_docrouter_exec_time = this.total_docrouter_exec_time;
        returnvalue.total_requestobjects_size = this.total_requestobjects_size;

        // Object types
        returnvalue.content_totals = DocRouterStats.cloneHashtableDRActionsCounter(this.content_totals);
        // Integer values are immutable, so copying the references gives an independent table.
        returnvalue.actions_counter = DocRouterStats.cloneHashtableInteger(this.actions_counter);
        returnvalue.last_used_actions = DocRouterStats.cloneVectorString(this.last_used_actions);

        return returnvalue;
    }

    /**
     * Entries whose value is not a DRActionsCounter are dropped from the copy; a null table stays
     * null.
     */
    public static final Hashtable cloneHashtableDRActionsCounter(Hashtable v) {
        if (v == null)
            return null;
        Hashtable vv = new Hashtable(v.size());

        DRActionsCounter aj = null;
        Object key = null;
        for (Enumeration en = v.keys(); en.hasMoreElements();) {
            key = en.nextElement();
            // Each counter is cloned so later updates to the live stats do not show in the copy.
            if (!(v.get(key) instanceof DRActionsCounter))
                continue;
            aj = (DRActionsCounter) v.get(key);
            aj = aj.cloneIt();
            vv.put(key, aj);
        }

        return vv;
    }

    public static final Hashtable cloneHashtableInteger(Hashtable v) {
        if (v == null)
            return null;
        // Only Integer values survive; other values are silently left out.
        Hashtable vv = new Hashtable(v.size());

        Integer aj = null;
        Object key = null;
        for (Enumeration en = v.keys(); en.hasMoreElements();) {
            key = en.nextElement();
            if (!(v.get(key) instanceof Integer))
                continue;
            aj = (Integer) v.get(key);

            vv.put(key, aj);
        }

        return vv;
    }

    /**
     * Keeps only String elements, in their original order.
     */
    public static final Vector cloneVectorString(Vector v) {
        if (v == null)
            return null;
        Vector vv = new Vector(v.size());

        String aj = null;
        for (int i = 0; i < v.size(); i++) {
            if (!(v.elementAt(i) instanceof String))
                continue;
            aj = (String) v.elementAt(i);
            vv.addElement(aj);
        }

        return vv;
    }

}
