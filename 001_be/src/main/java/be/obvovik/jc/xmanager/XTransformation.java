package be.obvovik.jc.xmanager;

import java.io.Serializable;

/**
 * String representation of an XML data transformation.
 * <br><br>This class is used by the XDaemon subsystem to
 * store/display information about the currently registered transformation.
 */
public class XTransformation implements Serializable {
  public static final String VERSION = "1.0.001 (14/03/2001)";

  /**
   * toString reports stoptime minus starttime. While stoptime is still 0, that difference is the
   * negated start time.
   */
  public long starttime= 0L;
  public long stoptime= 0L;
  public int resultcode = 0;
  public String clientreference="";
  public String xml_in_id="";
  public String xsl_in_id="";
  public String xml_out_id="";

  /**
   * Important: the thread on which this class is running or waiting during transformation execution
   * <br><br>Server-side only attribute needed for monitoring/stopping threads at runtime.
   * <br>Always <i>null</i> after a serialization or a cloning.
   */
  public transient Thread currentthread= null;

  /**
   * Copies every field except currentthread, which stays null, matching what a serialized copy
   * carries. The strings are shared, not duplicated.
   */
  public XTransformation cloneIt() {
    XTransformation x = new XTransformation();
    x.starttime = starttime;
    x.stoptime = stoptime;
    x.resultcode = resultcode;
    x.clientreference = clientreference;
    x.xml_in_id = xml_in_id;
    x.xsl_in_id = xsl_in_id;
    x.xml_out_id = xml_out_id;
    return x;
  }

  /**
   * Returns XTransformation basic information in the CSV format
   * [client_reference],[xml_in_id], etc.
   */
  public String toString() {
    // Comma-separated fields in the order client reference, xml in, xsl in, xml out, duration and
    // result code.
    StringBuffer sb = new StringBuffer();
    long delta= this.stoptime-this.starttime;
    sb.append(clientreference); sb.append(",");
    sb.append(xml_in_id+","); sb.append(",");
    sb.append(xsl_in_id+","); sb.append(",");
    sb.append(xml_out_id); sb.append(",");
    sb.append(delta+","); sb.append(",");
    sb.append(""+resultcode);
    return sb.toString();
  }

}
