/*
 * Exposes file and date utilities to an XSLT stylesheet as extension calls. The calls read a text
 * file into a DOM, Base64-encode or decode a file, change a file's character encoding, wrap a file
 * in an IMS message or extract one, compute a file digest, and add days to a date string. Every
 * method that takes a processor context follows the same order. It binds that context to the
 * shared XSLEnvironment, converts the extension element's attributes into a Hashtable with
 * convertAtts, reads string parameters by name, and passes the work to a tools or messaging class.
 * Parameter problems go to the environment's setException. Some methods return an "OK:" or
 * "ERROR:" marker instead of reporting I/O failures there.
 */
package be.obvovik.dommapper.engine.liaison;

import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.jc.core.IMSMessage;
import be.obvovik.security.SMIMEHelper;
import be.obvovik.tools.Base64Converter;
import be.obvovik.tools.DateTools;
import be.obvovik.tools.EncodeUtil;
import be.obvovik.tools.StringTools;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Date;
import java.util.Hashtable;

import org.apache.xalan.extensions.XSLProcessorContext;
import org.apache.xalan.templates.ElemExtensionCall;
import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Keeps one XSLEnvironment, which supplies every method with its reader encoding, its attribute
 * conversion and its error reporting.
 */
public class XslEnvironmentHelper {

    public static final String VERSION = "1.0.020 (05/08/2003)";

    /**
     * Set only by the constructor. Each method dereferences it without a null check.
     */
    private XSLEnvironment xslenv = null;

    /**
     * The environment given here must be non-null, because every public method calls it first.
     */
    public XslEnvironmentHelper(XSLEnvironment environment) {
        xslenv  = environment;
    }

    /**
     * reads a file line by line into a document with one line element per line
     * @param filename Name of the file to read
     * @param dumpfile file the resulting document is dumped to, if not empty
     * @param cdata "true" to store the lines as CDATA sections
     * @throws ExtensionException when an error occurs
     */
    public Document linereader(String filename,
                           String dumpfile,
                           String cdata) throws ExtensionException {
        /*
         * Setting up of the output document
         */
        DocumentImpl doc = new DocumentImpl();
        // The result always has a root element "lines". An empty file gives that root with no
        // children.
        Element root = doc.createElement("lines");
        doc.appendChild(root);
        Element el = null;
        Element el2 = null;

        // A null or blank filename is reported through setException.
        if (filename == null || filename.trim().length() == 0) {
          xslenv.setException("XSLEnvironment ERROR: linereader: missing parameter !");
        }
        FileInputStream fin = null;
        String theline = null;
                try {
                    fin = new FileInputStream(filename);
                    BufferedReader br = null;
                    // When the environment's encoding is the empty string, the reader uses the
                    // platform default charset. Otherwise the named charset is used, and a name
                    // the JVM does not support raises an exception that the catch below reports.
                    if  ("".equals(xslenv.getEncoding())) br = new BufferedReader(new InputStreamReader(fin));
                      else br = new BufferedReader(new InputStreamReader(fin,xslenv.getEncoding()));
                    // readLine drops the line terminator, whether CR, LF or CRLF, so line endings
                    // are not kept. A blank line still yields an empty "line" element, and the
                    // elements follow file order.
                    while ( (theline = br.readLine()) != null) {
                      el = doc.createElement("line");
                      root.appendChild(el);
                      // Only the exact, case-sensitive value "true" stores lines as CDATA. For
                      // example "True" or null gives ordinary text nodes.
                      if (cdata!=null && cdata.equals("true"))
                        el.appendChild(doc.createCDATASection(theline));
                      else el.appendChild(doc.createTextNode(theline));
                    }
                    fin.close();
                // An empty dumpfile skips the dump. A null dumpfile throws inside this try, so it
                // ends in the catch below like any other failure.
                if (dumpfile.length() > 0) {
                    OutputStream os = new FileOutputStream(dumpfile);
                    DomEngine.dumpDom(doc, os, null, null,2);
                    os.close();
                }
            } catch (Exception e) {
              // Any failure, including one from the dump, closes the stream and is reported
              // through setException.
              try {if (fin != null) fin.close();}
                catch (Exception eee) {
                  // An error while closing the stream after a failure is reported as well, before
                  // the original exception.
                  xslenv.setException("XSLEnvironment ERROR: linereader: exception:" + eee.getClass().getName() + ":" + eee.getMessage());
                  }
              xslenv.setException("XSLEnvironment ERROR: linereader: exception:" + e.getClass().getName() + ":" + e.getMessage());
            }

        // The document is returned even after a failure, holding whatever lines were appended
        // before the error.
        return doc;
    }

  /*
   * Encodes a file in Base64
   */
  public String encodebase64file(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException{
        // Binds the current processor context before the attributes are converted. Every extension
        // method here uses this same order.
        xslenv.setEnvironment(context);
        String s = "";
        Hashtable h = null;
        h = xslenv.convertAtts(extElem, context);
        Object obj = null;
        Object oobj = null;

        String sourcefile = null;
        String targetfile = null;
        // Attribute values are cast straight to String, so convertAtts must supply strings for
        // these keys.
        oobj = h.get("sourcefile");
        if (oobj != null) sourcefile =(String) oobj;
        oobj = h.get("targetfile");
        if (oobj != null) targetfile =(String) oobj;
        if (sourcefile==null || targetfile==null ||
        sourcefile.trim().length() == 0 ||
        targetfile.trim().length() == 0) {
          // Both paths are required, and a blank value counts as missing.
          xslenv.setException("XSLEnvironmentHelper ERROR: encodebase64file: missing parameter sourcefile,targetfile!");
        }

        // Passes on whatever Base64Converter returns for the two paths, without checking it.
        String ss = Base64Converter.binaryToBase64(sourcefile,targetfile);

        return ss;
    }

  /*
   * Converts an encodebase64ed file in a binary file
   */
  public String decodebase64file(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
        xslenv.setEnvironment(context);
        String s = "";
        Hashtable h = null;
        h = xslenv.convertAtts(extElem, context);
        Object obj = null;
        Object oobj = null;

        String sourcefile = null;
        String targetfile = null;
        oobj = h.get("sourcefile");
        if (oobj != null) sourcefile =(String) oobj;
        oobj = h.get("targetfile");
        if (oobj != null) targetfile =(String) oobj;
        if (sourcefile==null || targetfile==null ||
        sourcefile.trim().length() == 0 ||
        targetfile.trim().length() == 0) {
          // Both paths are required here as well.
          xslenv.setException("XSLEnvironmentHelper ERROR: decodebase64file: missing parameter sourcefile,targetfile!");
        }

        // Returns the converter's result unchanged.
        String ss = Base64Converter.base64ToBinary(sourcefile,targetfile);

        return ss;
    }

  /*
   * Converts a file from one encoding to another
   */
  public String convertfileencoding(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
        xslenv.setEnvironment(context);
        String s = "";
        Hashtable h = null;
        h = xslenv.convertAtts(extElem, context);
        Object obj = null;
        Object oobj = null;

        String sourcefile = null;
        String targetfile = null;
        String sourceencoding = null;
        String targetencoding = null;

        oobj = h.get("sourcefile");
        if (oobj != null) sourcefile =(String) oobj;
        oobj = h.get("targetfile");
        if (oobj != null) targetfile =(String) oobj;
        oobj = h.get("sourceencoding");
        if (oobj != null) sourceencoding =(String) oobj;
        oobj = h.get("targetencoding");
        if (oobj != null) targetencoding =(String) oobj;
        // All four values are required, and whitespace-only values count as missing.
        if (sourcefile==null || targetfile==null || sourceencoding==null || targetencoding==null ||
        sourcefile.trim().length() == 0 ||
        targetfile.trim().length() == 0 ||
        sourceencoding.trim().length() == 0 ||
        targetencoding.trim().length() == 0) {
          xslenv.setException("XSLEnvironmentHelper ERROR: convertfileencoding: missing parameter sourcefile,targetfile,sourceencoding,targetencoding!");
        }

        // A conversion failure does not go through setException. It comes back as "ERROR:" plus
        // the exception message, and success returns an empty string.
        try {
            EncodeUtil.convertFileEncoding(sourcefile,sourceencoding,targetfile,targetencoding);
        } catch(Exception ee) {
            return "ERROR:" + ee.getMessage();
        }
        return "";
    }

     /**
      * Wraps the content of a file in an IMS message
      */
     public String createimsmessage(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
        xslenv.setEnvironment(context);
        String s = "";
        Hashtable h = null;
        h = xslenv.convertAtts(extElem, context);
        Object obj = null;
        Object oobj = null;

        String sourcefile = null;
        String targetfile = null;
        oobj = h.get("sourcefile");
        if (oobj != null) sourcefile =(String) oobj;
        oobj = h.get("targetfile");
        if (oobj != null) targetfile =(String) oobj;
        if (sourcefile==null || targetfile==null ||
        sourcefile.trim().length() == 0 ||
        targetfile.trim().length() == 0) {
          xslenv.setException("XSLEnvironmentHelper ERROR: createimsmessage: missing parameter sourcefile,targetfile!");
        }

        // Returned unchanged when the whole read and write succeeds.
        String ss = "OK:";

        InputStream instream = null;
        OutputStream outstream = null;
        short border = 0;
        // Used when no maxsegmentlength attribute is given. An unparsable value falls back to
        // 32767 instead.
        int maxsegmentlength = 65535;

        // A fresh message supplies the defaults, so any header field without an attribute keeps
        // the IMSMessage's own initial value.
        IMSMessage ims = new IMSMessage();
        long codedcharsetid = ims.getCodedCharSetId();
        long encoding = ims.getEncoding();
        String format = ims.getFormat();
        long flags = ims.getFlags();
        String ltermoverride = ims.getLTermOverride();
        String mfsmapname = ims.getMFSMapName();
        String replytoformat = ims.getReplyToFormat();
        String authenticator = ims.getAuthenticator();
        byte[] transinstanceid = ims.getTranInstanceId();
        char transtate = ims.getTranState();
        char commitmode = ims.getCommitMode();
        char securityscope = ims.getSecurityScope();
        char reserved = ims.getReserved();
        // Without attributes, the header is written and output does not break on a terminator.
        boolean includeheader = true;
        boolean breakonterminator=false;

        int ZZ = 0;

        oobj = h.get("reserved");
        if (oobj != null) {
            // Single-character fields must be exactly one character long, and the first character
            // becomes the field value.
            if (((String)oobj).length() != 1) xslenv.setException("XSLEnvironmentHelper ERROR: createimsmessage: incorrect value for parameter reserved");
            reserved = (((String)oobj).toCharArray())[0];
        }
        oobj = h.get("securityscope");
        if (oobj != null) {
            if (((String)oobj).length() != 1) xslenv.setException("XSLEnvironmentHelper ERROR: createimsmessage: incorrect value for parameter securityscope");
            securityscope = (((String)oobj).toCharArray())[0];
        }
        oobj = h.get("commitmode");
        if (oobj != null){
            if (((String)oobj).length() != 1) xslenv.setException("XSLEnvironmentHelper ERROR: createimsmessage: incorrect value for parameter commitmode");
            commitmode = (((String)oobj).toCharArray())[0];
        }
        oobj = h.get("transtate");
        if (oobj != null) {
            if (((String)oobj).length() != 1) xslenv.setException("XSLEnvironmentHelper ERROR: createimsmessage: incorrect value for parameter transtate");
            transtate = (((String)oobj).toCharArray())[0];
        }
        oobj = h.get("transinstanceid");
        if (oobj != null) {
            // Must be 16 characters. The bytes come from getBytes with the platform default
            // charset.
            if (((String)oobj).length() != 16) xslenv.setException("XSLEnvironmentHelper ERROR: createimsmessage: incorrect value for parameter transinstanceid");
            transinstanceid = ((String)oobj).getBytes();
        }
        oobj = h.get("authenticator");
        if (oobj != null) {
            authenticator = (String) oobj;
            // Authenticator, replytoformat, mfsmapname, ltermoverride and format must each be
            // exactly 8 characters. The value is assigned before its length is checked.
            if (authenticator.length() != 8) xslenv.setException("XSLEnvironmentHelper ERROR: createimsmessage: incorrect value for parameter authenticator");
        }
        oobj = h.get("replytoformat");
        if (oobj != null) {
            replytoformat = (String) oobj;
            if (replytoformat.length() != 8) xslenv.setException("XSLEnvironmentHelper ERROR: createimsmessage: incorrect value for parameter replytoformat");
        }
        oobj = h.get("mfsmapname");
        if (oobj != null) {
            mfsmapname = (String) oobj;
            if (mfsmapname.length() != 8) xslenv.setException("XSLEnvironmentHelper ERROR: createimsmessage: incorrect value for parameter mfsmapname");
        }
        oobj = h.get("ltermoverride");
        if (oobj != null) {
            ltermoverride = (String) oobj;
            if (ltermoverride.length() != 8) xslenv.setException("XSLEnvironmentHelper ERROR: createimsmessage: incorrect value for parameter ltermoverride");
        }
        oobj = h.get("flags");
        if (oobj != null){
            try{
                // An unparsable number falls back to the message default, so flags="abc" leaves
                // ims.getFlags() in place. Codedcharsetid and encoding follow the same rule below.
                flags = Long.parseLong((String)oobj);
            } catch (NumberFormatException ee ) { flags = ims.getFlags();}
        }
        oobj = h.get("format");
        if (oobj != null) {
            format = (String) oobj;
            if (format.length() != 8) xslenv.setException("XSLEnvironmentHelper ERROR: createimsmessage: incorrect value for parameter format");
        }
        oobj = h.get("codedcharsetid");
        if (oobj != null){
            try{
                codedcharsetid = Long.parseLong((String)oobj);
            } catch (NumberFormatException ee ) { codedcharsetid = ims.getCodedCharSetId();}
        }

        oobj = h.get("encoding");
        if (oobj != null){
            try{
                encoding = Long.parseLong((String)oobj);
            } catch (NumberFormatException ee ) { encoding = ims.getEncoding();}
        }
        oobj = h.get("byteorder");
        if (oobj != null){
            try{
                // A byte order that is missing or not a valid short is 0.
                border = Short.parseShort((String)oobj);
            } catch (NumberFormatException ee ) { border = 0;}
        }
        oobj = h.get("maxsegmentlength");
        if (oobj != null){
            try{
                maxsegmentlength = Integer.parseInt((String)oobj);
            } catch (NumberFormatException ee ) { maxsegmentlength = 32767;}
        }
        oobj = h.get("zz");
        if (oobj != null){
            try{
                ZZ = Integer.parseInt((String)oobj);
            } catch (NumberFormatException ee ) { ZZ = 0; }
        }
        oobj = h.get("includeheader");
        if (oobj != null){
            // Only "false", in any case, turns the header off. Any other value, such as "no",
            // keeps it on.
            includeheader = !(oobj.toString().equalsIgnoreCase("false"));
        }

        oobj = h.get("breakonterminator");
        if (oobj != null){
            // Only "true", in any case, turns terminator breaking on.
            breakonterminator = (oobj.toString().equalsIgnoreCase("true"));
        }

        try {
            // Both streams are opened inside the try, so a missing source or unwritable target
            // becomes an "ERROR: " result.
            instream = new FileInputStream(sourcefile);
            outstream = new FileOutputStream(targetfile);
            // byteorder
            ims.setByteorder(border);

            // data

            byte[] databuff = new byte[0];
            byte[] buff = new byte[1024];

            // Reads the whole source into memory in 1024-byte chunks. read returns -1 at end of
            // stream, which ends the loop, and reads of 0 bytes are skipped. For a 2500-byte file,
            // reads of 1024, 1024 and 452 bytes grow databuff to 1024, 2048 and then 2500 bytes.
            for (int cc = instream.read(buff);cc >=0;cc = instream.read(buff)) {
              if (cc > 0) {
                // Each chunk is appended by building a new array of the old length plus cc and
                // copying both parts into it.
                byte[] datab = new byte[databuff.length+cc];
                System.arraycopy(databuff,0,datab,0,databuff.length);
                System.arraycopy(buff,0,datab,databuff.length,cc);
                databuff = datab;
              }
            }

            // Header fields are copied onto the message only after the data has been read, just
            // before it is written.
            ims.setEncoding(encoding);
            ims.setCodedCharSetId(codedcharsetid);
            ims.setFormat(format);
            ims.setFlags(flags);
            ims.setLTermOverride(ltermoverride);
            ims.setMFSMapName(mfsmapname);
            ims.setReplyToFormat(replytoformat);
            ims.setAuthenticator(authenticator);
            ims.setTranInstanceId(transinstanceid);
            ims.setTranState(transtate);
            ims.setCommitMode(commitmode);
            ims.setSecurityScope(securityscope);
            ims.setReserved(reserved);
            ims.setZZ(ZZ);
            ims.setMaxsegmentlength(maxsegmentlength);
            ims.setData(databuff);
            // Writes the message to the target. The includeheader and breakonterminator flags are
            // passed to writeMessage.
            ims.writeMessage(outstream,includeheader,breakonterminator);
        } catch(Exception e) {
           // Any exception, including a setter rejecting a value, becomes "ERROR: " plus its
           // message. The finally block closes both streams and ignores close errors.
           ss = "ERROR: " + e.getMessage();
        } finally {
           if (instream != null) try{instream.close();} catch (IOException c) {}
           if (outstream != null) try{outstream.close();} catch (IOException c) {}
        }
        return ss;
     }


    /*
     * Extracts the data of an IMS message into a file
   */
  public String extractimsmessage(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException{
        xslenv.setEnvironment(context);
        String s = "";
        Hashtable h = null;
        h = xslenv.convertAtts(extElem, context);
        Object obj = null;
        Object oobj = null;

        String sourcefile = null;
        String targetfile = null;
        oobj = h.get("sourcefile");
        if (oobj != null) sourcefile =(String) oobj;
        oobj = h.get("targetfile");
        if (oobj != null) targetfile =(String) oobj;
        if (sourcefile==null || targetfile==null ||
        sourcefile.trim().length() == 0 ||
        targetfile.trim().length() == 0) {
          xslenv.setException("XSLEnvironmentHelper ERROR: extractimsmessage: missing parameter sourcefile,targetfile!");
        }

        String ss = "OK:";

        InputStream instream = null;
        OutputStream outstream = null;
        short border = 0;
        boolean includeheader = true;
        // Stays null unless the terminator attribute names one of the three known endings.
        byte[] terminator = null;

        oobj = h.get("includeheader");
        if (oobj != null){
            includeheader = !(oobj.toString().equalsIgnoreCase("false"));
        }
        oobj = h.get("terminator");
        if (oobj != null) {
            String tr = oobj.toString();
            // CRLF maps to bytes 13,10, CR to 13 and LF to 10, all matched in any case. Any other
            // value leaves the terminator null.
            if (tr.equalsIgnoreCase("CRLF")) terminator = new byte[] {13,10};
            else if (tr.equalsIgnoreCase("CR")) terminator = new byte[] {13};
            if (tr.equalsIgnoreCase("LF")) terminator = new byte[] {10};
        }
        oobj = h.get("byteorder");
        if (oobj != null){
            try{
                // A byte order that is missing or unparsable is 0, as in createimsmessage.
                border = Short.parseShort((String)oobj);
            } catch (NumberFormatException ee ) { border = 0;}
        }


        try {
            instream = new FileInputStream(sourcefile);
            outstream = new FileOutputStream(targetfile);
            // The message is parsed from the source stream with the given byte order, header flag
            // and terminator. Only its data bytes are written to the target.
            IMSMessage ims = new IMSMessage(instream,border,includeheader,terminator);
            outstream.write(ims.getData());
        } catch(Exception e) {
           // Failures come back as "ERROR: " plus the message, and the streams are closed in
           // finally.
           ss = "ERROR: " + e.getMessage();
        } finally {
           if (instream != null) try{instream.close();} catch (IOException c) {}
           if (outstream != null) try{outstream.close();} catch (IOException c) {}
        }
        return ss;
     }


  /**
   * MD5 Digest
   */
  public String md5digest(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
        xslenv.setEnvironment(context);
        String s = "";
        Hashtable h = null;
        h = xslenv.convertAtts(extElem, context);
        Object oobj = null;

        String sourcefile = null;
        oobj = h.get("file");
        // A missing file attribute is reported. The path is then taken from the same lookup.
        if (oobj == null) xslenv.setException("XSLEnvironment ERROR: file parameter missing");
        sourcefile =(String) oobj;

        // Base64 is the default output. Only "hex", in any case, selects hex, and any other
        // digesttype keeps Base64.
        String type = "base64";
        oobj = h.get("digesttype");
        if (oobj != null) {
                  String ss = (String) oobj;
                  if (ss.equalsIgnoreCase("hex")) type="hex";
        }
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(sourcefile);
      // type holds exactly one of the two values, so exactly one digest call runs.
      if (type.equals("hex")) s=SMIMEHelper.getDigestMD5AsHex(fin);
      if (type.equals("base64")) s=SMIMEHelper.getDigestMD5AsBASE64(fin);
      fin.close();
        } catch (Exception ee) {
          // The inner catch absorbs any error from closing, including the case where the stream
          // was never opened. The original exception is then reported, and s stays empty.
          try {fin.close();}catch(Exception eee){}
          xslenv.setException("XSLEnvironment ERROR md5digest: exception:" +ee.getMessage());
        }
        return s;
    }


  /**
   * Digest of a file with the given algorithm
   */
  public String digest(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
        xslenv.setEnvironment(context);
        String s = "";
        Hashtable h = null;
        h = xslenv.convertAtts(extElem, context);
        Object oobj = null;

        String sourcefile = null;
        oobj = h.get("file");
        if (oobj == null) xslenv.setException("XSLEnvironment ERROR: file parameter missing");
        sourcefile =(String) oobj;

        String type = "base64";
        oobj = h.get("digesttype");
        if (oobj != null) {
                  String ss = (String) oobj;
                  if (ss.equalsIgnoreCase("hex")) type="hex";
        }

        oobj = h.get("algorithm");
        // The algorithm name is required and is passed unchanged to SMIMEHelper.
        if (oobj == null) xslenv.setException("XSLEnvironment ERROR: algorithm parameter missing");
        String algorithm = (String) oobj;

        FileInputStream fin = null;
        try {
            fin = new FileInputStream(sourcefile);
      if (type.equals("hex")) s=SMIMEHelper.getDigestAsHex(fin,algorithm);
      if (type.equals("base64")) s=SMIMEHelper.getDigestAsBASE64(fin,algorithm);
      fin.close();
        } catch (Exception ee) {
          try {fin.close();}catch(Exception eee){}
          // Errors here use the same message prefix as md5digest.
          xslenv.setException("XSLEnvironment ERROR md5digest: exception:" +ee.getMessage());
        }
        return s;
    }




   /**
    * add a certain number of days to a date
    * parameters are date (format is CCYYMMDD or CCYYMMDDhhmmss)
    * days
     */
  public String addDays(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
    xslenv.setEnvironment(context);
    String s = "";
    String date = "";
    int days = 0;
    // Never set to true in this method, so DateTools.addDays always receives false.
    boolean forceweekdays = false;
    Hashtable h = null;
    h = xslenv.convertAtts(extElem, context);

    String key = "date";
    // The date is required. Its value is taken with toString, so any attribute type works.
    if (h.containsKey(key)) {
      date = h.get(key).toString();
    }
    else xslenv.setException("XSLEnvironment ERROR: adddays: 'date' parameter missing (format CCYYMMDD or CCYYMMDDhhmmss)");

    key = "days";
    if (h.containsKey(key)) {
      String s_days = h.get(key).toString();
      try {
        // parseInt accepts a sign, so "-3" parses to -3. A value such as "3d" is reported as not a
        // number.
        days = Integer.parseInt(s_days);
      }
      catch (NumberFormatException nfe) {
        xslenv.setException("XSLEnvironment ERROR: adddays: 'days' parameter (" + s_days + ") cannot be converted to a Number");
      }
    }
    else xslenv.setException("XSLEnvironment ERROR: adddays: 'days' parameter missing");

    Date d_in = StringTools.stringToDate(date);
    // A date that StringTools cannot parse is reported, with the text included.
    if (d_in == null) xslenv.setException("XSLEnvironment ERROR: adddays: 'date' parameter (" + date + ") cannot be converted to a Date");

    Date d_out = DateTools.addDays(d_in,days,forceweekdays);

    String date2 = StringTools.dateToString(d_out);

    // The formatted result is cut to the input's length, so an 8-character CCYYMMDD input gives an
    // 8-character result and a 14-character input gives 14.
    return date2.substring(0,date.length());
  }

}
