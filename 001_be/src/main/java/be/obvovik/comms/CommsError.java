/*
 * Exception that carries a numeric error code, a message, three location strings, request
 * properties and an optional cause, and renders them as semicolon-separated text, HTML or UTF-8
 * XML. The set__/get__ accessor pairs expose the fields as properties. The transient flags
 * write_requestprops and write_exceptionstacktrace, together with xslref and param1, decide which
 * optional sections the renderers add, and they are not carried through serialization.
 */
package be.obvovik.comms;

import be.obvovik.tools.StringTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class CommsError extends java.lang.Exception implements Serializable {
    
    
    public static final String VERSION = "1.0.001 (15/06/2001)";
    
    /**
     * toXmlUtf8 places xslref between XSL_START and XSL_END to form a stylesheet processing
     * instruction.
     */
    public static final String XSL_START = "<?xml-stylesheet type='text/xsl' href='";
    public static final String XSL_END = "'?>";
    
    /**
     * String fields start as empty strings, so the renderers print empty values rather than "null"
     * unless a setter stores null.
     */
    public int errorcode = 0;
    public String errormsg = "";
    public String exceptionname="";
    public Exception exception = null;
    public String exceptiondetails = "";
    public String errorlocation1 = "";
    public String errorlocation2 = "";
    public String errorlocation3 = "";
    public String requestprops = "";
    
    /** log level of this error (default 3).
     */
    public int loglevel = 3;
    
    // methods to enable transparent transport of getable property information.
    
    /** setter for "errorcode".
     */
    public void set__errorcode(int x){
        errorcode = x;
    }
    /** setter for "errormsg".
     */
    public void set__errormsg(String x){
        errormsg = x;
    }
    /** setter for "exceptionname".
     */
    public void set__exceptionname(String x){
        exceptionname = x;
    }
    /** setter for "errorlocation1".
     */
    public void set__errorlocation1(String x){
        errorlocation1 = x;
    }
    /** setter for "errorlocation2".
     */
    public void set__errorlocation2(String x){
        errorlocation2 = x;
    }   /** setter for "errorlocation3".
     */
    public void set__errorlocation3(String x){
        errorlocation3 = x;
    }
    
    /** setter for "requestprops".
     */
    public void get__requestprops(String x){
        requestprops = x;
    }
    
    /** setter for "exceptiondetails".
     */
    public void set__exceptiondetails(String x){
        exceptiondetails = x;
    }
    /** setter for "loglevel".
     */
    public void set__loglevel(int x){
        loglevel = x;
    }
    
    /** getter for "errorcode".
     */
    public int get__errorcode(){
        return errorcode;
    }
    /** getter for "errormsg".
     */
    public String get__errormsg(){
        return errormsg;
    }
    /** getter for "exceptionname".
     */
    public String get__exceptionname(){
        return exceptionname;
    }
    /** getter for "errorlocation1".
     */
    public String get__errorlocation1(){
        return errorlocation1;
    }
    /** getter for "errorlocation2".
     */
    public String get__errorlocation2(){
        return errorlocation2;
    }   /** getter for "errorlocation3".
     */
    public String get__errorlocation3(){
        return errorlocation3;
    }
    /** getter for "requestprops".
     */
    public String get__requestprops(){
        return requestprops;
    }
    /** getter for "loglevel".
     */
    public int get__loglevel(){
        return loglevel;
    }
    
    /** getter for "exceptiondetails".
     */
    public String get__exceptiondetails(){
        // The result is built from the cause, not from the exceptiondetails field: it is the
        // cause's class name, a colon, then its filtered stack trace, or "" when there is no
        // cause.
        if (exception == null) return "";
        String s = "" + exception.getClass().getName() + ":";
        s = s + StringTools.getFilteredStackTrace(exception);
        return s;
    }
    
    
    
    
    //methods for non transparent use (singledetails).
    
    /**
     * Returns the string containing details about an exception (stack trace)
     */
    public String getExceptionDetails(){
        // Returns the stored exceptiondetails field, which only set__exceptiondetails changes; it
        // is independent of get__exceptiondetails.
        return exceptiondetails;
    }
    
    /** describe errormessage with goal to identify at a glance on executioninput request.
     */
    public transient boolean write_requestprops = false;
    
    /** describe errormessage with goal to identify at a glance on exceptionname and stacktrace.
     */
    public transient boolean write_exceptionstacktrace = false;
    
    
    /**
     * Used only by toXmlUtf8; null or empty means no stylesheet instruction is written.
     */
    public transient String xslref = null;
    
    /** optional reference to parameter that also induced the error.
     */
    public transient String param1 = null;
    
    public CommsError() {
    }
    
    
    
    
    public CommsError(String msg) {
        errormsg = msg;
    }
    
    /**
     * exceptionname is derived from the cause's class name only when a cause is given; otherwise
     * it stays "".
     */
    public CommsError(String msg, int p_errorcode, String p_loc, String p_loc2, String p_loc3, String p_rprops, java.lang.Exception e) {
        errormsg = msg;
        errorcode = p_errorcode;
        errorlocation1 = p_loc;
        errorlocation2 = p_loc2;
        errorlocation3 = p_loc3;
        requestprops = p_rprops;
        exception = e;
        if (exception != null){
            exceptionname = exception.getClass().getName();
        }
    }
    
    /**
     * The message comes from errormsg, since the constructors never pass a message to Exception.
     */
    public java.lang.String getMessage(){
        return errormsg;
    }
    
    /**
     * Fields are written in a fixed order, each followed by ";". For example code 5 and message
     * "x" with nothing else set give
     * "ERROR:5;ERRORMSG:x;EXCEPTION:;ERRORLOC1:;ERRORLOC2:;ERRORLOC3:;". The REQUEST section is
     * only appended when write_requestprops is true.
     */
    public String toString(){
        StringBuffer sb = new StringBuffer();
        
        sb.append("ERROR:");
        sb.append(errorcode);
        sb.append(";");
        
        sb.append("ERRORMSG:");
        sb.append(errormsg);
        sb.append(";");
        
        sb.append("EXCEPTION:");
        sb.append(exceptionname);
        sb.append(";");
        
        
        sb.append("ERRORLOC1:");
        sb.append(errorlocation1);
        sb.append(";");
        
        sb.append("ERRORLOC2:");
        sb.append(errorlocation2);
        sb.append(";");
        
        sb.append("ERRORLOC3:");
        sb.append(errorlocation3);
        sb.append(";");
        
        
        if (write_requestprops){
            sb.append("REQUEST:");
            sb.append(requestprops);
        }
        
        
        if (write_exceptionstacktrace){
            sb.append("EXCEPTIONTRACE:");
            sb.append(dumpException());
            sb.append(";");
        }
        
        
        
        return sb.toString();
    }
    
    
    /**
     * Same field order as toString, with <br> separators. Of the text fields, errormsg and
     * requestprops go through escapeMarkup before insertion.
     */
    public String toHtml(){
        
        StringBuffer sb = new StringBuffer();
        
        sb.append("<html>");
        sb.append("CommServer<br>");
        
        sb.append("ERROR:");
        sb.append(errorcode);
        sb.append("<br>");
        
        sb.append("ERRORMSG:");
        sb.append(escapeMarkup(errormsg));
        sb.append("<br>");
        
        sb.append("EXCEPTION:");
        sb.append(exceptionname);
        sb.append("<br>");
        
        
        sb.append("ERRORLOC1:");
        sb.append(errorlocation1);
        sb.append("<br>");
        
        sb.append("ERRORLOC2:");
        sb.append(errorlocation2);
        sb.append("<br>");
        
        sb.append("ERRORLOC3:");
        sb.append(errorlocation3);
        sb.append("<br>");
        
        
        if (write_requestprops){
            sb.append("REQUEST:");
            sb.append(escapeMarkup(requestprops));
        }
        
        
        if (write_exceptionstacktrace){
            sb.append("EXCEPTIONTRACE:");
            sb.append(dumpException());
            sb.append("<br>");
        }
        
        sb.append("</html>");
        return sb.toString();
    }
    
    /**
     * @return The error message at XML format charset utf8.
     */
    public String toXmlUtf8(){
        
        // The XML declaration names UTF-8, but the result is a Java String; the bytes are only
        // produced in that encoding by writeUtf8XmlToStream.
        StringBuffer sb = new StringBuffer();
        
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        if ((xslref != null) && (xslref.length() > 0)){
            sb.append(XSL_START);
            sb.append(xslref);
            sb.append(XSL_END);
        }
        
        sb.append("<cs_error>");
        
        //general error (always present).
        sb.append("<code>");
        sb.append(errorcode);
        sb.append("</code>");
        
        sb.append("<msg>");
        sb.append(errormsg);
        sb.append("</msg>");
        
        sb.append("<exception>");
        sb.append(exceptionname);
        sb.append("</exception>");
        
        
        sb.append("<location1>");
        sb.append(errorlocation1);
        sb.append("</location1>");
        
        sb.append("<location2>");
        sb.append(errorlocation2);
        sb.append("</location2>");
        
        sb.append("<location3>");
        sb.append(errorlocation3);
        sb.append("</location3>");
        
        // The stacktrace element is always written, empty when there is no cause, and wrapped in
        // CDATA so the trace text needs no escaping.
        sb.append("<stacktrace><![CDATA[");
        sb.append(get__exceptiondetails());
        sb.append("]]></stacktrace>");
        
        // param1 appears only when set, and is escaped for markup.
        if (param1 != null){
            sb.append("<param1>");
            sb.append(escapeMarkup(param1));
            sb.append("</param1>");
        }
        
        
        if (write_requestprops){
            sb.append("<request>");
            sb.append("</request>");
        }
        
        
        // When the flag is set, the full printStackTrace output of the cause follows in a second
        // CDATA block.
        if (write_exceptionstacktrace){
            sb.append("<exceptiontrace><![CDATA[");
            sb.append(dumpException());
            sb.append("]]></exceptiontrace>");
        }
        
        sb.append("</cs_error>");
        
        return sb.toString();
    }
    
    /** write to stream as "utf-8".
     * @throws IOException if "utf-8" is not supported.
     */
    public void writeUtf8XmlToStream(OutputStream ostream) throws IOException{
        String s = toXmlUtf8();
        byte[] bb = null;
        try{
            // An UnsupportedEncodingException is rethrown as IOException, so callers only handle
            // IOException. The stream is written but not flushed or closed; the caller keeps
            // ownership of it.
            bb = s.getBytes("utf-8");
        }catch (UnsupportedEncodingException ee){
            throw new IOException("CommsError.writeUtf8XmlToStream: cannot convert encoding:" + ee.getMessage());
        }
        ostream.write(bb);
    }
    
    private static String escapeMarkup(String s){
        if (s == null) return null;
        // "&" is replaced first so that the entities produced by the later replacements are not
        // escaped again. For example "<a&b>" becomes "&lt;a&amp;b&gt;". A null input returns null,
        // which StringBuffer.append prints as "null".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
    
    /**
     * Captures the cause's printStackTrace output in memory and returns it as a String, or "" when
     * there is no cause, the output is empty, or capturing fails.
     */
    private String dumpException(){
        if (this.exception == null) return "";
        try{
            PrintWriter pw = null;
            ByteArrayOutputStream bstream = new ByteArrayOutputStream();
            pw = new PrintWriter(bstream);
            exception.printStackTrace(pw);
            // The flush pushes the PrintWriter's buffered characters into the byte stream before
            // toByteArray reads it.
            pw.flush();
            pw.close();
            byte[] bb = bstream.toByteArray();
            if (bb == null || bb.length <= 0) return "";
            // The bytes are decoded with the platform default charset, the same one the
            // PrintWriter used to encode them.
            return new String(bb);
            
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }
}
