/*
 * Keeps named in-memory lookup tables for XSL extension calls and moves them to and from delimited
 * text files and DOM documents. Each table maps a key to a Vector of string values, and all tables
 * sit in one Hashtable on this instance, so a table loaded or filled by one call is seen by later
 * calls on the same helper. Each extension method calls setEnvironment and then convertAtts on the
 * shared XSLEnvironment, and reads its parameters from the resulting attribute table. File and I/O
 * failures come back as "ERROR: ..." result strings, while missing parameters or tables are passed
 * to setException.
 */
package be.obvovik.dommapper.engine.liaison;

import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.tools.StringTools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xalan.extensions.XSLProcessorContext;
import org.apache.xalan.templates.ElemExtensionCall;
import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * LookupTableHelper - lookuptable management library
 * @version 1.0.011 (28/02/2003)
 */
public class LookupTableHelper {
  
  /**
   * version number
   */
  public static final String VERSION = "1.0.011 (28/02/2003)";
  
  XSLEnvironment xslenv = null;
  /**
   * Table name to table, where a table is a Hashtable from key to a Vector of values. Loading
   * under an existing name replaces the whole table, and putlookup creates a table on first use.
   */
  Hashtable lookuptables = new Hashtable(3);
  
  public LookupTableHelper(XSLEnvironment x) {
    this.xslenv=x;
  }
  
  /**
   * loads delimited linetype textfile to an internal lookuptable
   * each key is on one line, and can have several values
   * i.e.
   * 
   * key1;val1;val2;val3;val4
   * key2;val1;val2
   * ...
   * 
   * @param context XSL processor context
   * @param extElem extension element
   * @throws ExtensionException
   * @return '' if ok, or error
   */
  public String loaddelimitedlookuptable(XSLProcessorContext context, ElemExtensionCall extElem)
    throws ExtensionException {
    
    xslenv.setEnvironment(context);
    
    Hashtable h = null;
    h = xslenv.convertAtts(extElem,context);
    
    Object oobj = null;
    String tablename = null;
    String filename = null;
    // The default separator is ";" unless a delimiter attribute is given.
    String delimiter = ";";
    oobj = h.get("filename"); 
    if(oobj!=null) filename = (String)oobj;
    oobj = h.get("tablename"); 
    if(oobj!=null) tablename = (String)oobj;
    oobj = h.get("delimiter");
    if(oobj!=null) delimiter = (String)oobj;
    
    // Names that are only whitespace count as missing, because of the trim.
    if( (filename==null)||(tablename==null)||(filename.trim().length()<1)||(tablename.trim().length()<1)  ) {
      xslenv.setException("XSLEnvironment ERROR: loaddelimitedlookuptable: missing parameter !");
    }
    
    String sss = "";
    File myfile = new File(filename);
    // A missing file is returned as an error string and not passed to setException.
    if(!myfile.exists()) {
      return new String("ERROR: loaddelimitedlookuptable: file not found:"+filename);
    }    
    
    FileInputStream fin = null;
    
    // The new table is filled completely before it is registered, so if reading fails, any table
    // already stored under this name stays as it was.
    Hashtable lookuptable = new Hashtable();
    
    Vector v = null;
    Vector vv = null;
    try {
      fin = new FileInputStream(myfile);
      BufferedReader br = new BufferedReader(new InputStreamReader( fin ));
      String s = null;
      
      while( ( s=br.readLine() ) !=null ) {
        // Blank and whitespace-only lines are skipped.
        if(s.trim().length()<1) continue;
        vv = StringTools.gettokens( s, delimiter );
        if( (vv==null) || (vv.size()==0) ) continue;
        v = new Vector(vv.size());
        // Index 0 is the key and the remaining tokens are its values. For example, tokens k1, a, b
        // store key k1 with values [a, b]. If a key appears on two lines, the later line replaces
        // the earlier one.
        for(int i=1;i<vv.size();i++) {
          v.addElement( vv.elementAt(i) );
        }
        lookuptable.put( vv.elementAt(0), v );
      }
      
      fin.close();
      
      lookuptables.put( tablename, lookuptable );
      
      return "";
    } catch( Exception ee ) {
      // If opening the file failed, fin is still null, and the exception from close is swallowed
      // here.
      try {
        fin.close();
      } catch (Exception eee) {}
      // The message carries the file name, the exception class and its message, each separated by
      // ":".
      return new String("ERROR: loaddelimitedlookuptable: "+filename+":"+ee.getClass().getName()+":"+ee.getMessage());
    }
    
  }
  
  /**
   * saves delimited linetype textfile from an internal lookuptable
   * each key is on one line, and can have several values
   * @param context XSL processor context
   * @param extElem extension element
   * @throws ExtensionException
   * @return '' if ok, or error
   */
  public String savedelimitedlookuptable(XSLProcessorContext context, ElemExtensionCall extElem)
    throws ExtensionException {
      
    xslenv.setEnvironment(context);
    
    Hashtable h = null;
    h = xslenv.convertAtts(extElem,context);
    
    Object oobj = null;
    String tablename = null;
    String filename = null;
    String delimiter = ";";
    oobj = h.get("filename"); 
    if(oobj!=null) filename = (String)oobj;
    oobj = h.get("tablename"); 
    if(oobj!=null) tablename = (String)oobj;
    oobj = h.get("delimiter");
    if(oobj!=null) delimiter = (String)oobj;
    
    if( (filename==null)||(tablename==null)||(filename.trim().length()<1)||(tablename.trim().length()<1)  ) {
      xslenv.setException("XSLEnvironment ERROR: savedelimitedlookuptable: missing parameter !");
    }
    
    // The table must already exist in memory, either from loading or from putlookup.
    oobj = lookuptables.get( tablename );
    if(oobj==null) {
      xslenv.setException("XSLEnvironment ERROR: savedelimitedlookuptable: cannot find lookuptable:"+tablename);
    }
    
    Hashtable lookuptable = (Hashtable)oobj;
    
    String sss = "";
    File myfile = new File(filename);
    
    FileOutputStream fout = null;
    
    Vector v = null;
    Vector vv = null;
    try {
      // The output file is created or overwritten.
      fout = new FileOutputStream(myfile);
      BufferedWriter bw = new BufferedWriter(new OutputStreamWriter( fout ));
      String s = "";
      String value = "";
      
      // Lines are written in Hashtable enumeration order, not in the order the table was loaded.
      Enumeration en = lookuptable.keys();
      while(en.hasMoreElements()) {
        s = "" + en.nextElement();
        v = (Vector)lookuptable.get(s);
        // Each value is added after a delimiter. Key k1 with values [a, b] and ";" becomes
        // "k1;a;b", and a key with no values is written on its own.
        if( v.size()>0 ) {
          for(int i=0;i<v.size();i++) {
            s=s+delimiter;
            s=s+v.elementAt(i).toString();
          }        
        }
        bw.write(s);
        bw.newLine();
      }
      
      // The writer is flushed before the raw stream is closed, because closing fout alone would
      // lose any text still in the writer's buffer.
      bw.flush();
      fout.close();
      
      return "";
    } catch( Exception ee ) {
      try {
        fout.close();
      } catch (Exception eee) {}
      return new String("ERROR: savedelimitedlookuptable: "+filename+":"+ee.getClass().getName()+":"+ee.getMessage());
    }
    
  }
  
  /**
   * queries the lookuptable with a key and receive the associated values (or a blank string)
   * @param context XSL processor context
   * @param extElem extension element
   * @throws ExtensionException
   * @return values associated to this key
   */
  public String lookup(XSLProcessorContext context, ElemExtensionCall extElem)
    throws ExtensionException {
      
    xslenv.setEnvironment(context);
    
    Hashtable h = null;
    h = xslenv.convertAtts(extElem,context);
    
    Object oobj = null;
    String mykey = null;
    String tablename = null;
    String delimiter = ";";
    // valuecount is 1-based and defaults to the first value. 0 asks for all values joined by the
    // delimiter.
    int valuecount = 1;
    oobj = h.get("key"); 
    if(oobj!=null) mykey = (String)oobj;
    oobj = h.get("tablename"); 
    if(oobj!=null) tablename = (String)oobj;
    oobj = h.get("valuecount"); 
    if(oobj!=null) {
      try {
        // If the text is not a number, parseInt throws before assigning, so valuecount keeps its
        // default of 1.
        valuecount = Integer.parseInt((String)oobj);
      } catch (Exception eee) {}
      // Negative counts fall back to 1.
      if(valuecount<0) valuecount=1;
    }
    oobj = h.get("delimiter");
    if(oobj!=null) delimiter = (String)oobj;
    
    if( (mykey==null)||(tablename==null)||(tablename.trim().length()<1) ) {
      xslenv.setException("XSLEnvironment ERROR: lookup: missing parameter !");
    }
    
    Hashtable lookuptable = null;
    oobj = lookuptables.get(tablename);
    if(oobj==null) {
      xslenv.setException("XSLEnvironment ERROR: lookup: cannot find lookuptable:"+tablename);
    }
    
    lookuptable = (Hashtable)oobj;
      
    // An unknown key gives an empty string, not an error.
    oobj = lookuptable.get(mykey);
    if(oobj==null) {
      return "";
    }
    
    String sss = "";
    Vector v = (Vector)oobj;

    // For values [a, b, c] and ";", the result is "a;b;c", with no delimiter after the last value.
    if(valuecount==0) {
      for(int i=0;i<v.size();i++) {
        sss=sss+v.elementAt(i).toString();
        if(i<(v.size()-1)) sss=sss+delimiter;
      }
    }
    else {
      // A count past the last value gives "". For [a, b, c], a count of 4 returns "".
      if( (valuecount<0)||(valuecount>v.size()) ) {
        return "";
      }
      else {
        // Converts the 1-based count to a Vector index, so a count of 2 on [a, b, c] returns "b".
        sss=v.elementAt(valuecount-1).toString();
      }
    }
    
    return sss;
    
  }
  
  /**
   * puts values in the lookuptable under a certain key
   * @param context XSL processor context
   * @param extElem extension element
   * @throws ExtensionException
   * @return ''
   */
  public String putlookup(XSLProcessorContext context, ElemExtensionCall extElem)
    throws ExtensionException {
      
    xslenv.setEnvironment(context);
    
    Hashtable h = null;
    h = xslenv.convertAtts(extElem,context);
    
    Object oobj = null;
    String key = null;
    String tablename = null;
    String value = null;
    String delimiter = ";";
    // The delimiter here splits the value attribute into separate values.
    oobj = h.get("delimiter");
    if(oobj!=null) delimiter = (String)oobj;
    oobj = h.get("key"); 
    if(oobj!=null) key = (String)oobj;
    oobj = h.get("value"); 
    if(oobj!=null) value = (String)oobj;
    oobj = h.get("tablename"); 
    if(oobj!=null) tablename = (String)oobj;
    
    if( (key==null)||(tablename==null)||(tablename.trim().length()<1)||(value==null) ) {
      xslenv.setException("XSLEnvironment ERROR: putlookup: missing parameter !");
    }
    
    Hashtable lookuptable = null;
    oobj = lookuptables.get(tablename);
    // The table is created and registered on demand, so putlookup can build a table that was never
    // loaded.
    if(oobj==null) {
      lookuptable = new Hashtable();
      lookuptables.put(tablename,lookuptable);
    }
    else {
      lookuptable = (Hashtable)oobj;
    }

    oobj = lookuptable.get(key);
    
    Vector v = null;
    
    // A value that yields no tokens still stores the key, with an empty Vector.
    v = StringTools.gettokens( value, delimiter );
    if( (v==null) || (v.size()==0) ) {
      v = new Vector();
    }
    
    // The new values replace any earlier values for this key; they are not merged.
    lookuptable.put(key,v);
    
    return "";
    
  }
  
  /**
   * Creates a DOMDocument which dumps the entire lookuptable in it.
   * @param tablename the lookuptable to 'dump'
   * @param flushxmlfilename if null or empty, does nothing, else flushes out the dom data to this (XML) file
   * @throws ExtensionException
   * @return the document holding the lookuptable
   */
  public Document lookuptable2dom(String tablename, String flushxmlfilename)
    throws ExtensionException {
      
    // Unlike the extension methods, this takes its arguments directly and does not call
    // setEnvironment.
    if( (tablename==null)||(tablename.trim().length()<1) ) {
      xslenv.setException("XSLEnvironment ERROR: lookuptable2dom: missing parameter !");
    }
    
    Object oobj = lookuptables.get(tablename);
    if(oobj==null) {
      xslenv.setException("XSLEnvironment ERROR: lookuptable2dom: cannot find table:"+tablename);
    }
    Hashtable lookuptable = (Hashtable)oobj;
    DocumentImpl doc = new DocumentImpl();
    // The root element takes the table name, so that name must be a valid XML element name for
    // createElement to accept it.
    Element root = doc.createElement( tablename );
    doc.appendChild( root );
    
    Element el = null;
    Element el2 = null;
    String s = "";
    String key = "";
    Vector v = null;
    
    // Each key becomes an item element holding one key element followed by one value element per
    // stored value, in Vector order.
    Enumeration en = lookuptable.keys();
    while(en.hasMoreElements()) {
      key = ""+en.nextElement();
      el = doc.createElement( "item" );
      root.appendChild(el);
      el2 = doc.createElement( "key" );
      el2.appendChild(doc.createTextNode(key));
      el.appendChild(el2);
      v = (Vector)lookuptable.get(key);
      if( v.size()>0 ) {
        for(int i=0;i<v.size();i++) {
          s=v.elementAt(i).toString();
          el2 = doc.createElement( "value" );
          el2.appendChild(doc.createTextNode(s));
          el.appendChild(el2);
        }        
      }
    }

    // A null or blank file name builds the document without writing it.
    if(flushxmlfilename!=null) {
      if(flushxmlfilename.trim().length()>0) {
        FileOutputStream os = null;
        try {
          os = new FileOutputStream(flushxmlfilename);
          DomEngine.dumpDom( doc, os, null, null, 2 );
          os.close();
        }
        catch( Exception e ) {
          try {
            os.close();
          } catch (Exception ee) {}
          // A failure to write the file is passed to setException.
          xslenv.setException("XSLEnvironment ERROR: lookuptable2dom: Exception while loading file and converting data to dom : "+e.getMessage());
        }
      }
    }
    
    return doc;
    
  }
    
}
