/*
 * Builds a table holding every known billing key with an empty text value, and combines two such
 * tables into a new one. Both methods return new Hashtable objects and leave their arguments
 * unchanged.
 */
package be.obvovik.securitydaemon.properties;

import java.util.Enumeration;
import java.util.Hashtable;

/*
 * Default billing property keys and merging of billing property tables.
 */

public class BillingProps {

  public static Hashtable getDefault(){

    // The values are empty strings because a Hashtable rejects null values; prices, limits,
    // peak-hour windows and minimum counts all share this one flat table.
    Hashtable h = new Hashtable();

    h.put("max_individuals","");

    h.put("bill_scheme","");
    h.put("bill_period","");
    h.put("bill_price_message","");
    h.put("bill_price_kb","");
    h.put("bill_price_envelope","");
    h.put("bill_price_session","");

    h.put("bill_price_message","");
    h.put("bill_price_kb","");
    h.put("bill_price_envelope","");
    h.put("bill_price_session","");


    h.put("bill_peakhour_price_message","");
    h.put("bill_peakhour_price_kb","");
    h.put("bill_peakhour_price_envelope","");
    h.put("bill_peakhour_price_session","");

    h.put("max_envelopes","");
    h.put("max_messages","");

    h.put("max_envelope_bytes","");
    h.put("max_envelope_messages","");
    h.put("max_sessions","");
    h.put("max_session_duration","");

    h.put("max_excess_total_bytes","");
    h.put("max_excess_total_messages","");
    h.put("max_excess_total_envelopes","");
    h.put("max_excess_envelope_messages","");
    h.put("max_excess_envelope_bytes","");
    h.put("peakhour1_start","");
    h.put("peakhour1_end","");
    h.put("peakhour2_start","");
    h.put("peakhour2_end","");
    h.put("peakhour3_start","");
    h.put("peakhour3_end","");

    h.put("max_messages_peakhour","");
    h.put("max_envelopes_peakhour","");
    h.put("max_bytes_peakhour","");
    h.put("max_sessions_peakhour","");

    h.put("min_messages","");
    h.put("min_bytes","");
    h.put("min_envelopes","");
    h.put("min_sessions","");

    return(h);

  }

  // values from props2 override those from props1
  public static Hashtable mergeBillingProps(Hashtable props1, Hashtable props2){

    // A null props1 or props2 counts as an empty table. The result is a new table, but its values
    // are the same objects as in the inputs. Example: props1 {bill_scheme=a, max_sessions=5} and
    // props2 {bill_scheme=b} give {bill_scheme=b, max_sessions=5}.
    Hashtable h = new Hashtable();

    if (props1!=null) {
      Enumeration en = props1.keys();
      while (en.hasMoreElements()) {
        Object o = en.nextElement();
        h.put(o,props1.get(o));
      }
    }

    // Runs after the props1 loop; swapping the two loops would let props1 win on shared keys.
    if (props2!=null) {
      Enumeration en = props2.keys();
      while (en.hasMoreElements()) {
        Object o = en.nextElement();
        h.put(o,props2.get(o));
      }
    }

    return(h);


  }

}
