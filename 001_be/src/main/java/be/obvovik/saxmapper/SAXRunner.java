/*
 * Runs a SAX mapping over files. It loads a Mapper class by name, reads its settings, builds a
 * reader and an optional writer from their content types, and lets the reader parse the input
 * stream into the mapper. The class also acts as a CallingProgram: its keyword, function, metadata
 * and log calls are forwarded to a LiaisonCallingProgram, which is found as the Xalan
 * transformer's error listener. loadmapper stores the mapper, settings and liaison in fields, so
 * runmapper, runmapperquiet and the forwarding methods depend on an earlier successful loadmapper
 * call.
 */
package be.obvovik.saxmapper;

import be.obvovik.dommapper.engine.XalanTools;
import be.obvovik.dommapper.engine.liaison.LiaisonCallingProgram;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.xalan.extensions.XSLProcessorContext;
import org.apache.xalan.templates.AVT;
import org.apache.xalan.templates.ElemExtensionCall;
import org.apache.xml.utils.QName;
import org.apache.xpath.objects.XObject;

public class SAXRunner
implements CallingProgram
{
	public static final String VERSION = "1.0.002 (11/05/2004)";
	
  /**
   * These three fields are set together by loadmapper; runmapper reads the first two, and the
   * CallingProgram methods need currentliaison.
   */
  private Mapper currentmapper = null;
  private MapperSettings currentmapsettings = null;
  private LiaisonCallingProgram currentliaison = null;
  /**
   * Holds values for setvar and getvar; getUserVars hands out this same map, and it is never
   * cleared between runs.
   */
  private Hashtable uservars = new Hashtable(10);
  /**
   * This field is static, so every new SAXRunner that finds the property overwrites the list
   * shared by all instances; getMapper passes it to each new loader.
   */
  private static String[] reloadpackages = null;

  public SAXRunner(){
    try{
      // A comma-separated list such as "a.b, c.d" becomes {"a.b","c.d"} after trimming;
      // StringTokenizer skips empty tokens, so "a,,b" yields two entries. When the property is
      // absent or empty, the previous static value stays.
      String pp = System.getProperty("be.obvovik.saxmapper.reloadablepackages");
      if ((pp!=null)&&(pp.length()>0)){
        StringTokenizer st = new StringTokenizer(pp,",");
        int count = st.countTokens();
        String[] pkgs = new String[count];
        for(int i=0;i<count;i++){
          pkgs[i]=st.nextToken().trim();
        }
        reloadpackages = pkgs;
      }
    }catch(Exception e){System.err.println("Can't set reloadable packages for sax mapper:"+e.getMessage());}
  }
  
  /**
   * Only the first reader settings entry is used, and the writer is optional. Non-blank file
   * arguments override the names in the settings. When no input name is found at all, a null
   * stream is handed to the parser.
   */
  public void runMapper(Mapper mapper, MapperSettings mapsettings, String inputfile, String outputfile)
  throws IOException,ExceptionSaxReader, ExceptionSaxWriter, ExceptionSaxMapper
  {
    ReaderSettings   r  = mapsettings.get__readersettings()[0];
    WriterSettings[] ww = mapsettings.get__writersettings();
    WriterSettings   w  = null;
    
    if( (ww!=null)&&(ww.length>0) ) w = ww[0];
    
    String infile = inputfile;
    String outfile = outputfile;
    // A blank argument such as "  " falls back to the reader's configured input file name.
    if( (infile==null) || (infile.trim().length()==0) ) infile = r.get__inputfilename();
    // The output name falls back to the settings only when a writer is configured.
    if( ((outfile==null) || (outfile.trim().length()==0)) && (w!=null) )  outfile = w.get__outputfilename();
    
    FileInputStream  fin = null;
    File f = null;
    if ((infile!=null)&&(infile.trim().length()>0)){
      f= new File(infile);
      if (!f.exists()){
        throw new ExceptionSaxMapper("ERROR SAXRunner: inputfile not found:"+infile);
      }
      // The input stream is opened before the try block but is still closed in the finally block
      // below.
      fin=new FileInputStream(f);
    }
    FileOutputStream fout = null;

    try{
      if ((outfile!=null) && (outfile.trim().length()>0)) fout = new FileOutputStream(outfile);
      
      Writer writer = null;
      if( w!=null ){
        // fout is null here when no output name was found, and that null replaces the System.out
        // default.
        w.setOutputStream(fout);
        // WriterFactory returns null for an unknown content type, and the writer setup below is
        // then skipped.
        writer = WriterFactory.getWriter(w.getContentType());
      }
      
      Reader reader = ReaderFactory.getReader(r.getContentType());
      
      // The calling program comes from the settings: it is null for command-line runs and is this
      // runner once loadmapper has found a liaison.
      r.setCallingProgram(mapsettings.getCallingProgram());
      if (writer!=null){
        w.setCallingProgram(mapsettings.getCallingProgram());
        w.setWriter(writer);
        // init runs only after the stream, calling program and writer are stored in the settings,
        // so it sees all of them.
        writer.init(w);
      }
      reader.init(r);
      mapper.init(mapsettings);
      
      // The reader drives the whole mapping; it ends when parse returns or throws.
      reader.parse(fin,mapper);
    } // end try
    finally{
      // Streams opened by this method are closed here whether parsing succeeds or fails.
      if (fin!=null) fin.close();
      if (fout!=null) fout.close();
    }  
  }

  /**
   * Entry point for the command line: the mapper is loaded by class name and the settings are read
   * from a file.
   */
  public void runMapper(String mapperclassname, String mappersettingsfilename, String inputfile, String outputfile)
  throws Exception{
    Mapper          mapper       = getMapper(mapperclassname);
    MapperSettings  mapsettings  = MetaObjectGetter.getXMLMapperSettings(mappersettingsfilename);
    
    // no calling program for interaction with jcommerce if run from command line
    mapsettings.setCallingProgram(null);

    runMapper(mapper, mapsettings, inputfile, outputfile);
  }



  // Utility methods

  private Mapper getMapper(String classname)
  throws Exception{
    // Null or blank class names are rejected before any class loading is attempted.
    if ((classname==null)||(classname.trim().length()==0)){
      throw new Exception("ERROR SAXRunner: mapper classname undefined");
    }
    Class xclass = null;

    SAXMappingLoader saxmappingloader = null;
    // A new loader is built for every call, from the class path of this class's loader, so
    // classes in the reloadable packages can be picked up fresh.
    saxmappingloader = new SAXMappingLoader(SAXMappingLoader.getClassPathURLs(SAXRunner.class.getClassLoader()), reloadpackages);
    // getClass can return null, and that case is reported below as a load failure.
    xclass = saxmappingloader.getClass(classname);

    if (xclass==null){
      throw new Exception("ERROR SAXRunner: could not load mapper class:"+classname);
    }
    Object myinstance = null;
    // newInstance needs an accessible no-argument constructor; any reflection exception propagates
    // to the caller.
    myinstance = xclass.newInstance();
    if (myinstance==null){
      throw new Exception("ERROR SAXRunner: could not instantiate mapper class:"+classname);
    }
    if (!(myinstance instanceof Mapper)){
      throw new Exception("ERROR SAXRunner: mapper instance not of correct type::"+classname);
    }
    return (Mapper)myinstance;
  }


  // implementation of runtime interface

  public Object getMetaObject(Class objectclass, String name, String group)
  throws Exception
  {
    // Each method that forwards to the liaison throws until loadmapper has found one. The
    // parameters travel in a Hashtable under "name", "group" and "class", and Hashtable.put throws
    // NullPointerException on a null value.
    if (currentliaison==null) throw new Exception("ERROR SAXRunner.getMetaObject: no calling program liaison to jcommerce");
    Object obj = null;
    Hashtable h = new Hashtable(3);
    h.put("name",name);
    h.put("group",group);
    h.put("class",objectclass);
    obj = currentliaison.runFunction("getmetaobj",h);
    return obj;
  }



  public Object getKeyword(String varname)
  throws Exception
  {
    if (currentliaison==null) throw new Exception("ERROR SAXRunner.getKeyword: no calling program liaison to jcommerce");
    return currentliaison.getKeyword(varname);
  }

  public void setKeyword(String key, String value)
  throws Exception{
    if (currentliaison==null) throw new Exception("ERROR SAXRunner.setKeyword: no calling program liaison to jcommerce");
    currentliaison.setKeyword(key, value);
  }

  public Object runFunction(String funcname, Hashtable parameters)
  throws Exception{
    if (currentliaison==null) throw new Exception("ERROR SAXRunner.runFunction: no calling program liaison to jcommerce");
    return currentliaison.runFunction(funcname, parameters);
  }

  public void logmessage(String msg, boolean iserrormsg)
  throws Exception{
    if (currentliaison==null) throw new Exception("ERROR SAXRunner.logmessage: no calling program liaison to jcommerce");
    Hashtable h = new Hashtable(2);
    h.put("msg", msg );
    // The flag is sent as the string "true" or "false".
    h.put("iserror",iserrormsg+"");
    currentliaison.runFunction("logmessage",h);
  }

  /**
   * Returns the live map rather than a copy, so changes are visible to setvar and getvar.
   */
  public Hashtable getUserVars(){
    return uservars;
  }



  /**
   * Copies the extension element's literal attributes into a name-to-value map. A value such as
   * "$cls" is looked up as the Xalan variable cls and replaced by its string value. If the
   * variable is missing or the lookup throws, that attribute is left out. Returns null when there
   * is no attribute iterator.
   */
  private Hashtable convertAtts(ElemExtensionCall extElem, XSLProcessorContext context){
    Hashtable returnvalue = new Hashtable(5);
    Iterator en = extElem.enumerateLiteralResultAttributes();
    if (en==null) return null;
    context.getTransformer().getXPathContext();
    String name = "";
    String value = "";
    QName qname = null;
    XObject xobj = null;
    Object obj = null;
    Hashtable xalanvars = null;
    AVT att = null;

    while (en.hasNext()){
      att = (AVT)en.next();

      name = att.getName();
      value = att.getSimpleString();
      if (value.startsWith("$")){
        value = value.substring(1);
        qname = new QName(value);
        try{
          // xalan variables are collected only once, on first use
          if (xalanvars==null){
            xalanvars = new Hashtable(20);
            // Global variables are gathered first and local ones second, both into the same map.
            XalanTools.getGlobalVariables(context, xalanvars);
            XalanTools.getLocalVariables(context, xalanvars);

          }
          obj = xalanvars.get(qname);
          if (obj!=null){
            xobj = (XObject)obj;
            value = xobj.str();
          }
          else continue;
        }catch(Exception e){e.printStackTrace();continue;}
      }
      // Values without a leading "$" are stored as written.
      returnvalue.put(name, value);
   }
 return returnvalue;
 }



 public void setvar(String name, String value)
 throws Exception{
   // Hashtable rejects null keys and values with NullPointerException.
   uservars.put(name,value);
 }

 public String getvar(String name)
 throws Exception{
   // A missing name yields "", not null; a stored value must be a String or the cast fails.
   String returnvalue = "";
   Object o = uservars.get(name);
   if (o==null) return "";
   returnvalue = (String)o;
   return returnvalue;
 }

 /**
  * Extension element entry point. It reads the attributes mapperclassname and
  * mappersettingsfilename, which may name Xalan variables with "$", and replaces the current
  * mapper, settings and liaison.
  */
 public String loadmapper(XSLProcessorContext context, ElemExtensionCall extElem)
 throws Exception{
   Hashtable h = null;
   Object oobj = null;
   h = this.convertAtts(extElem,context);
   String mapperclassname = null;
   String mappersettingsfilename = null;
   oobj = h.get("mapperclassname");
   if (oobj!=null) mapperclassname = (String)oobj;
   oobj = h.get("mappersettingsfilename");
   if (oobj!=null) mappersettingsfilename = (String)oobj;

   // State is cleared first, so if loading below throws, runmapper reports that there is no
   // current mapper instead of reusing the old one.
   currentmapper = null;
   currentmapsettings = null;
   currentliaison = null;

   currentmapper = this.getMapper(mapperclassname);
   currentmapsettings = MetaObjectGetter.getXMLMapperSettings(mappersettingsfilename);

   currentmapsettings.setCallingProgram(null); // don't call back to jcommerce
   
   // init this mapper as a CallingProgram from the current Transformer CallingProgram


   Object the_calling_program = null;
   if( (context!=null)&&(context.getTransformer()!=null) ){
     // The liaison travels as the transformer's ErrorListener. This runner becomes the settings'
     // calling program only when that listener is a LiaisonCallingProgram, so callbacks from the
     // reader and writer pass through here to the liaison.
     the_calling_program = context.getTransformer().getErrorListener();
   }
   if( (the_calling_program!=null)&&(the_calling_program instanceof LiaisonCallingProgram) ){
     // cast to a liaison instance and set as the calling program of this mapper
     this.currentliaison = (LiaisonCallingProgram)the_calling_program;
     currentmapsettings.setCallingProgram(this);
   }

   return "";
 }

 /**
  * Null or blank file names fall back to the loaded settings; exceptions propagate, and "" is
  * returned on success.
  */
 public String runmapper(String inputfile, String outputfile)
 throws Exception{
   String retmsg = "";
   if( (currentmapper!=null)&&(currentmapsettings!=null) ){
     this.runMapper(currentmapper, currentmapsettings, inputfile, outputfile);
   }
   else throw new Exception("ERROR SAXRunner.runmapper: no current mapper/settings");
   return retmsg;
 }

 /**
  * Same as runmapper, but failures come back as a message string instead of an exception; "" means
  * success.
  */
 public String runmapperquiet(String inputfile, String outputfile){
   String msg = "";
   if( (currentmapper!=null)&&(currentmapsettings!=null) ){
     try{ this.runMapper(currentmapper, currentmapsettings, inputfile, outputfile); }
     catch(Exception e){msg = "ERROR: SAXRunner.runmapper: exception:"+e.getClass().getName()+":"+e.getMessage(); }
   }
   else msg = "ERROR: SAXRunner.runmapper: no current mapper/settings";
   return msg;
 }



  public static void main(String[] args) {
      String syntax = "SAXRunner mapperclassname mappersettingsfilename inputfile outputfile";
      // Fewer than four arguments print the syntax; extra arguments are ignored.
      if ((args==null)||(args.length<4)){
          System.out.println("ERROR SYNTAX: "+syntax);
          return;
      }
      try{
        new SAXRunner().runMapper(args[0],args[1],args[2],args[3]);
      }catch(Exception e){
        System.out.println("ERROR running SAXRunner: "+e.getMessage());
        e.printStackTrace();
      }
  }
}
