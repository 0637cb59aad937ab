package be.obvovik.dommapper.engine;

import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.xalan.extensions.XSLProcessorContext;
import org.apache.xalan.templates.AVT;
import org.apache.xalan.templates.ElemExtensionCall;
import org.apache.xml.utils.QName;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;

/**
 * Some java command-line standalone tools to help using these Classes
 * Use #doRun with commandline args
 */
public class DOMTools{


  private PrintWriter pw = new PrintWriter(System.out); // debug
  private PrintWriter pwerror = new PrintWriter(System.err); // errors

  private boolean writedebug = true; // write debug info ?

  /** Interface */

  public void setDebugWriter(PrintWriter p){this.pw = p;}
  public PrintWriter getDebugWriter(){return this.pw;}

  public void setErrorWriter(PrintWriter p){this.pwerror = p;}
  public PrintWriter getErrorWriter(){return this.pwerror;}

  public void setWriteDebug(boolean b){this.writedebug = b;}
  public boolean getWriteDebug(){return this.writedebug;}

  /**
   * Commandline arg -cmd determines the routine to launch
   *
   * @throws  java.lang.Exception messages are written in exception
   */
  public void doRun(String[] args)throws Exception{
    Hashtable params = StringTools.getCommandLineParameters(args);
    if ((params != null) && (params.get("cmd") != null)){
      String cmd = (String)params.get("cmd");
      // get command
      Class[] xparams = new Class[1];
      Method method = null;
      Class thisclass = this.getClass();
      Object[] yparams = new Object[xparams.length];

      // The Hashtable class is looked up once and cached in the static field for later calls.
      xparams[0] = hashtableClass == null ? (hashtableClass = classForName("java.util.Hashtable")) : hashtableClass;
      yparams[0] = params;

      try{
        method = thisclass.getMethod(cmd, xparams);
      } catch (Exception e){
        throw new Exception("ERROR cannot find function:"+cmd+":"+e.getClass().getName()+":"+e.getMessage());
      }
      // now call method
      try{
        // Exceptions thrown by the command arrive wrapped in InvocationTargetException, so the
        // rethrown message names that wrapper; the stack trace is printed to show the cause.
        method.invoke(this, yparams);
      } catch (Exception e){
        e.printStackTrace();
        throw new Exception("ERROR launching function:"+cmd+":"+e.getClass().getName()+":"+e.getMessage());
      }
    }
    else
      throw new Exception("ERROR Syntax: '-cmd' missing");
  }

  /**
   * Main entry for command-line
   */
  public static void main(String[] pargs){
    String[] args = pargs;
    System.out.println("MAIN");
    DOMTools ct = new DOMTools();
    try{
      ct.doRun(args);
      // The writers wrap System.out and System.err without autoflush, so output appears only after
      // these flushes.
      ct.pw.flush();
      ct.pwerror.flush();
    } catch (Exception e){
      System.out.println(e.getMessage());
      e.printStackTrace();
      try{
        ct.pw.flush();
        ct.pwerror.flush();
      }catch(Exception ee){}
    }
  }

  /**
   * sample function
   */
  public void sample(Hashtable h)throws Exception{
    pw.println("sample !!!"+h);
  }

  /**
   * Apply xslt on xml and write to file
   * needs 3 params:
   * -xml
   * -xsl
   * -out
   */
  public void applyxsl(Hashtable h)throws Exception{
    // All three keys must be present; their values are cast to String unchecked.
    if ((!h.containsKey("xml")) || (!h.containsKey("xsl")) || (!h.containsKey("out")))
      throw new IllegalArgumentException("ERROR missing parameter, need xml,xsl,out]");
    String xmlfile = (String)h.get("xml");
    String xslfile = (String)h.get("xsl");
    String outfile = (String)h.get("out");
    // apply xsl to xml
    DomEngine engine = new DomEngine();
    Document doc = null;
    FileInputStream xmlin=null, xslin=null;
    FileOutputStream fout = null;
    try{
      xmlin = new FileInputStream(xmlfile);
      xslin = new FileInputStream(xslfile);
      fout = new FileOutputStream(outfile);
      doc = engine.convertXml2Dom(xmlin, false);
      engine.applyXsl2Dom(doc, xslin, fout, null, null, null, null, null, new Logging(), null, null, null);
    } finally {
      if (xmlin != null) xmlin.close();
      if (xslin != null) xslin.close();
      if (fout != null) fout.close();
    }

  }

  /** static tools */
  /**
   * Get a Vector of attribute-names as Strings
   * return null if no attributes are present
   */
  public static Vector getAttNames(ElemExtensionCall extElem, XSLProcessorContext context){
    // Returns null only when the enumeration is null; an element with no attributes still gives an
    // empty Vector.
    Vector returnvalue = new Vector(5); // arbitrary small capacity
    Iterator en = extElem.enumerateLiteralResultAttributes();
    if (en == null){
      return null;
    }
    String name = "";
    AVT att = null;
    while(en.hasNext()){
      att = (AVT)en.next();
      name = att.getName();
      returnvalue.addElement(name);
    }

    return returnvalue;
  }



  /**
   * Convert AVTS to Strings
   * The simple string of each attribute is taken as value; values
   * starting with $ are looked up in the global and local xalan variables.
   * Variables that cannot be resolved are skipped.
   * Returns null if no attributes are present.
   */
  public static Hashtable convertAtts(ElemExtensionCall extElem, XSLProcessorContext context){
    Hashtable returnvalue = new Hashtable(5); // arbitrary small capacity
    Iterator en = extElem.enumerateLiteralResultAttributes();
    if (en == null){
      return null;
    }
    // The return value is discarded; the call has no effect on the result here.
    context.getTransformer().getXPathContext();

    String name="";
    String value="";
    QName qname=null;
    XObject xobj = null;
    Object obj = null;

    Hashtable xalanvars = null;

    // if value starts with $ =>evaluate to var
    // else leave as is (string)
    AVT att = null;

    while(en.hasNext()){

      att = (AVT)en.next();
      name = att.getName();

      value = att.getSimpleString();

      // Only the simple string is inspected, so a "$name" value is looked up by name and any other
      // text, including attribute value templates, is kept literally.
      if (value.startsWith("$")){// check if it is an xalan variable
        // lookup var
        value = value.substring(1);
        qname = new QName(value);
        try{
          // Variables are collected lazily, once per call, and only when the first "$" value is
          // met.
          if (xalanvars == null){
            xalanvars = new Hashtable(20);
            XalanTools.getGlobalVariables(context, xalanvars);
            XalanTools.getLocalVariables(context, xalanvars);
          }
          obj = xalanvars.get(qname);
          // Unresolved variables and lookup failures skip the attribute entirely instead of
          // storing the raw text.
          if (obj == null) continue;
          xobj = (XObject)obj;
          value = xobj.str();
        }catch(Exception e){e.printStackTrace(); continue;}
      }

      returnvalue.put(name, value);
    }//while

    return returnvalue;
  }

  /*Intercept CNDFE*/
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
	/*Cached class type objects*/
  static Class hashtableClass;
}
