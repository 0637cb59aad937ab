/*
 * Turns a Properties map of job-insert results into a UTF-8 encoded XML document, as the
 * ActionResultMapper contract asks. toXmlUtf8 reads each known key once, then appends elements in
 * a fixed order inside a jcinsert root, with an optional stylesheet instruction placed before the
 * root. Free-text fields go into CDATA sections, while auditno and icrf are written as plain text.
 * Each call builds its own buffer, so calls share no state.
 */
package be.obvovik.comms.server;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class ActionResultJCInsert implements ActionResultMapper {
  /**
   * Together with XSL_END this wraps the xslref value; for example, xslref "a.xsl" gives
   * <?xml-stylesheet type='text/xsl' href='a.xsl'?>.
   */
  public static final String XSL_START = "<?xml-stylesheet type='text/xsl' href='";
  public static final String XSL_END   = "'?>";
  
  public byte[] toXmlUtf8(Properties props) throws IOException {
    if (props == null) throw new IllegalArgumentException("Properties null !");
    
    // A key that is not present yields null, which StringBuffer.append writes as the text "null",
    // so an absent sender produces <sender><![CDATA[null]]></sender>.
    String debug           = props.getProperty("debug");
    String xslref        = props.getProperty("xslref");
    String auditno        = props.getProperty("auditno");
    String icrf           = props.getProperty("icrf");
    
    String datasetname       = props.getProperty("datasetname");
    String receiver      = props.getProperty("receiver");
    String sender      = props.getProperty("sender");

    String intchggroup      = props.getProperty("intchggroup");    
    String intchgtype      = props.getProperty("intchgtype");    
    String intchgindividual      = props.getProperty("intchgindividual");    
    
    String docrouterrule      = props.getProperty("docrouterrule");          
    String requestprops      = props.getProperty("requestprops");          
    String docrouterresponse  = props.getProperty("docrouterresponse");                    
    
    // convert the properties structure to this XML format
    // ----------------------------------------------------
    StringBuffer sb = new StringBuffer();
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    // The stylesheet instruction must come after the XML declaration and before the root element,
    // so it is appended here, and only when xslref is non-empty.
    if (xslref != null && xslref.length() > 0) {
      sb.append(XSL_START);
      sb.append(xslref);
      sb.append(XSL_END);
    }
    
    sb.append("<jcinsert>");

    sb.append("<auditno>");
    sb.append(auditno); 
    sb.append("</auditno>");
    
    sb.append("<icrf>");
    sb.append(icrf); 
    sb.append("</icrf>");
    
    sb.append("<info>");

    sb.append("<dataset><![CDATA[");    
    sb.append(datasetname); 
    sb.append("]]></dataset>");
    
    sb.append("<sender><![CDATA[");    
    sb.append(sender); 
    sb.append("]]></sender>");
    
    sb.append("<receiver><![CDATA[");    
    sb.append(receiver); 
    sb.append("]]></receiver>");
    
    sb.append("<intchggroup><![CDATA["); 
    sb.append(""+ intchggroup); 
    sb.append("]]></intchggroup>");
    
    sb.append("<intchgtype><![CDATA[");    
    sb.append(""+ intchgtype); 
    sb.append("]]></intchgtype>");
    
    sb.append("<intchgindividual><![CDATA[");    
    sb.append(""+ intchgindividual); 
    sb.append("]]></intchgindividual>"); 
    
    sb.append("</info>");
    
    sb.append("<docrouterrule><![CDATA[");
    sb.append(docrouterrule);
    sb.append("]]></docrouterrule>");

        // The comparison is case-sensitive: only the exact value "true" adds the two debug
        // elements, while "TRUE" or an absent key leaves them out.
        if (debug != null && debug.equals("true"))
    {
				sb.append("<requestprops><![CDATA[");
				sb.append(requestprops);
				sb.append("]]></requestprops>");

				sb.append("<docrouterresponse><![CDATA[");
				sb.append(docrouterresponse);
				sb.append("]]></docrouterresponse>");
    }

    sb.append("</jcinsert>");
    
    
    byte[] b = null;
    try {
       b = sb.toString().getBytes("utf-8");
     } catch (UnsupportedEncodingException e) {
       e.printStackTrace();
     }
    
    return b;
  }
  
}
