/*
 * Converts an XSL-FO document into an output format with Apache FOP's Driver. runAction and main
 * both go through doRun, which opens the input and output files and passes them to render. render
 * looks up the output-type key in SUPP_CONTTYPES to pick the Driver renderer, then runs the
 * Driver. The static OPTIONS is shared by all instances: setConfig fills it from a config file,
 * and render builds default Options only while it is still null.
 */
package be.obvovik.xslfo.apache;

import be.obvovik.tools.ExternalJavaHandler;
import be.obvovik.tools.XslFoInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import org.apache.fop.apps.Driver;
import org.apache.fop.apps.Options;
import org.xml.sax.InputSource;

public class XslFoProcesser implements XslFoInterface, ExternalJavaHandler {

  public static final String VERSION = "1.0.007 (24/10/2002)";

  /**
   * Keys are the accepted output-type names, and values are the Driver renderer constants that
   * render passes to setRenderer.
   */
  public static Hashtable SUPP_CONTTYPES = new Hashtable(10);

  public static Hashtable MIMETYPES = new Hashtable(10);

  /**
   * Set only by setConfig, and stays null until a config file has loaded.
   */
  public static Options OPTIONS = null;

  static {
    SUPP_CONTTYPES.put("pdf",new Integer(Driver.RENDER_PDF));
    SUPP_CONTTYPES.put("pcl",new Integer(Driver.RENDER_PCL));
    SUPP_CONTTYPES.put("xml",new Integer(Driver.RENDER_XML));
    SUPP_CONTTYPES.put("awt",new Integer(Driver.RENDER_AWT));
    SUPP_CONTTYPES.put("mif",new Integer(Driver.RENDER_MIF));
    SUPP_CONTTYPES.put("print",new Integer(Driver.RENDER_PRINT));
    SUPP_CONTTYPES.put("ps",new Integer(Driver.RENDER_PS));
    SUPP_CONTTYPES.put("txt",new Integer(Driver.RENDER_TXT));
    SUPP_CONTTYPES.put("svg",new Integer(Driver.RENDER_SVG));

    MIMETYPES.put("pdf","application/pdf");
    MIMETYPES.put("pcl","application/pcl");
    MIMETYPES.put("xml","application/xml");
    MIMETYPES.put("awt","application/awt");
    MIMETYPES.put("mif","application/mif");
    MIMETYPES.put("print","application/print");
    MIMETYPES.put("ps","application/ps");
    MIMETYPES.put("txt","application/text");
    MIMETYPES.put("svg","application/svg");
    
  }

  public XslFoProcesser() {
  }

  public boolean supportedContentType(String contenttype) {
    return SUPP_CONTTYPES.containsKey(contenttype);
  }

  public int runAction(String name, String instance, String url, int action, String xsl, String obj[], String dbgconn) {
      // obj holds input file, output type, output file, in that order. The swap of obj[1] and
      // obj[2] matches doRun's (input, outfile, type) order. Returns 1 for a bad array, 2 when
      // doRun fails and 0 on success.
      if (obj == null || obj.length != 3)
          return 1;

      try {
          doRun(obj[0],obj[2],obj[1]);
      }
      catch (IOException ex) {
          System.out.println(ex.getMessage());
          ex.printStackTrace();
          return 2;
      }
      
      return 0;
  }

  public void render(InputStream fo_stream, OutputStream outstream, String contenttype, Hashtable params) throws IOException {

    // An unknown type fails before any Driver is created, so the map lookup below finds an entry.
    if (!supportedContentType(contenttype))
      throw new IOException("ERROR XslFoProcessor: unsupported contenttype:" + contenttype);

    Driver driver = new Driver(new InputSource(fo_stream), outstream);
    int conttype = ((Integer)SUPP_CONTTYPES.get(contenttype)).intValue();
    
    long t1;
    long t2;

    t1 = System.currentTimeMillis();
    driver.setRenderer(conttype);
    try {

        // static state
        if (OPTIONS == null) {
            // With no loaded configuration, a default Options is built before each run. The object
            // is not kept, so OPTIONS stays null.
            new org.apache.fop.apps.Options();
        }
        
        driver.run();
    }
    catch (Exception iex) {
       // Any failure from the Driver, including runtime exceptions, is rethrown as an IOException
       // that carries the original class name and message.
       System.out.println(iex.getMessage());
       iex.printStackTrace();
       throw new IOException("ERROR XslFoProcessor:"+ iex.getClass().getName() + ":" +iex.getMessage()); 
    }
    
    t2 = System.currentTimeMillis();

  }

  public void doRun(String xslfo, String outfile, String outpubtype  ) throws IOException {
    XslFoProcesser xslfo_conv = new XslFoProcesser();
    FileInputStream fin = null;
    FileOutputStream fout = null;


      try {
        fin = new FileInputStream(xslfo);
        fout = new FileOutputStream(outfile);
        xslfo_conv.render(fin,fout,outpubtype,null);
        fin.close();
        fout.close();

        System.out.println("xslfo done");
      }
      catch (Exception ex) {
        // On failure, both streams are closed if they were opened and the partly written output
        // file is deleted. A null stream's close throws, and that is swallowed by the empty catch.
        try {fin.close();}catch(Exception ec){}
        try {
            fout.close();
            File f = new File(outfile);
            f.delete();
        }catch(Exception ec){}
        throw new IOException(ex.getMessage());
      }

  }


  public static void main(String[] args) {

     // Takes input file, output type, output file, in that order. Extra arguments are ignored.
     if (args == null || args.length < 3) {
      System.out.println("SYNTAX: XslFoProcessor xslfo_file outputtype outputfile"); 
      return;
    }

    try {
        new XslFoProcesser().doRun(args[0],args[2],args[1]);
    }
    catch (IOException ex) {
      System.out.println(ex.getMessage());
      ex.printStackTrace();
    }

    
  }
  
  public static void setConfig(String cfgfile) {
     // A null or blank path, or a missing file, leaves OPTIONS unchanged. Parse errors are printed
     // and not thrown, so callers cannot tell whether loading worked.
     if (cfgfile == null || cfgfile.trim().length()<=0)
         return;
     
     try {
       File actualConfigFile = new File(cfgfile);
       if (actualConfigFile.exists())
          OPTIONS = new org.apache.fop.apps.Options(actualConfigFile);
       else {
          System.out.println("xsl-fo configfile not found ! " + cfgfile);
       }
     }
     catch(Exception iex) {
         System.out.println("ERROR set XSL-FO config:" + cfgfile + ":" + iex.getClass().getName() + ":" + iex.getMessage());
         iex.printStackTrace();
     }
  }

  
  
}
