/*
 * Holds a writer's configuration together with its runtime wiring. The plain fields carry
 * configuration through the double-underscore accessors. The transient fields are skipped by Java
 * serialization and are filled in by runMapper: the output stream, the writer and the calling
 * program.
 */
package be.obvovik.saxmapper;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Hashtable;

public class WriterSettings
{
  /**
   * Defaults to System.out, and runMapper always replaces it, with a file stream or with null.
   */
  transient OutputStream outstream = System.out;
  transient PrintStream debugstream = System.out;
  transient Writer writer = null;
  transient CallingProgram cp = null;
  
  /**
   * Configuration fields, reached through the double-underscore accessors.
   */
  boolean     debug                = false;
  String      contenttype          = "";
  String      outputfilename       = "";
  Hashtable   datalayerprops       = new Hashtable();
  
  public void set__debug(boolean _debug)                          { debug = _debug; }
  public void set__contenttype(String _contenttype)               { contenttype = _contenttype; }
  public void set__outputfilename(String _outputfilename)         { outputfilename = _outputfilename; }
  public void set__datalayerprops(Hashtable _datalayerprops)      { datalayerprops = _datalayerprops; }
  
  public boolean   get__debug()                                   { return debug; }
  public String    get__contenttype()                             { return contenttype; }
  public String    get__outputfilename()                          { return outputfilename; }
  public Hashtable get__datalayerprops()                          { return datalayerprops; }
  
  
  /**
   * The accessors below read and write the same fields as the double-underscore ones, so for
   * example setContentType and set__contenttype change the same value.
   */
  public String getContentType(){ return this.contenttype;}
  public boolean getDebug(){return debug;}
  public PrintStream getDebugStream(){return debugstream;}
  public OutputStream getOutputStream(){ return outstream;}
  public Writer getWriter(){return writer;}
  public CallingProgram  getCallingProgram(){ return cp;}
  
  public void setWriter(Writer w){writer = w;}
  public void setOutputStream(OutputStream o){outstream=o;}
  public void setContentType(String s){contenttype = s;}
  public void setDebugStream(PrintStream p){debugstream = p;}
  public void setDebug(boolean b){debug = b;}
  /**
   * runMapper copies this from the MapperSettings before the writer's init is called.
   */
  public void setCallingProgram(CallingProgram c){cp = c;}

}
