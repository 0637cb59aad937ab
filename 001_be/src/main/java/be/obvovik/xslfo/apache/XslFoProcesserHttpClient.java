/*
 * Sends an XSL-FO document to a rendering server over HTTP instead of rendering locally. render
 * POSTs the input stream through SimpleHttp, with the output type in an outputtype header, and
 * copies the response body to the output stream. doRun either does that with local files (POST),
 * or sends a GET whose query names the type, output file and input file and only checks the reply
 * for an error. runAction and main both pass five values straight to doRun: url, GET or POST,
 * output type, input file, output file.
 */
package be.obvovik.xslfo.apache;

import be.obvovik.tools.ExternalJavaHandler;
import be.obvovik.tools.XslFoInterface;
import be.obvovik.tools.http.SimpleHttp;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public class XslFoProcesserHttpClient implements XslFoInterface, ExternalJavaHandler {

  public static final String VERSION = "1.0.007 (24/10/2002)";

  /**
   * Only the keys matter, because supportedContentType checks containment and this class reads no
   * values.
   */
  public static Hashtable SUPP_CONTTYPES = new Hashtable(10);

  public static Hashtable MIMETYPES = new Hashtable(10);

  static {
    SUPP_CONTTYPES.put("pdf","");
    SUPP_CONTTYPES.put("pcl","");
    SUPP_CONTTYPES.put("xml","");
    SUPP_CONTTYPES.put("awt","");
    SUPP_CONTTYPES.put("mif","");
    SUPP_CONTTYPES.put("print","");
    SUPP_CONTTYPES.put("ps","");
    SUPP_CONTTYPES.put("txt","");
    SUPP_CONTTYPES.put("svg","");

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

  public XslFoProcesserHttpClient() {
  }

  public boolean supportedContentType(String contenttype) {
    return SUPP_CONTTYPES.containsKey(contenttype);
  }

  public int runAction(String name, String instance, String url, int action, String xsl, String obj[], String dbgconn) {
      // Returns 1 unless obj has exactly five entries, 2 when doRun fails and 0 on success.
      if (obj == null || obj.length != 5)
          return 1;

      try {
          doRun(obj[0],obj[1],obj[2],obj[3],obj[4]);
      }
      catch (IOException ex) {
          System.out.println(ex.getMessage());
          ex.printStackTrace();
          return 2;
      }

      return 0;
  }

  /**
   * PROPERTIES: url
   */
  public void render(InputStream fo_stream, OutputStream outstream, String contenttype, Hashtable params) throws IOException {

    if (!supportedContentType(contenttype))
      throw new IOException("ERROR XslFoProcessor: unsupported contenttype:" + contenttype);
    // params must be non-null and must hold a url entry. A missing url fails before any connection
    // is made.
    if (!params.containsKey("url"))
        throw new IOException("ERROR XslFoProcessor: url property missing");
    String url  = (String)params.get("url");
    Hashtable httpheaders = new  Hashtable(5);
    httpheaders.put("outputtype", contenttype);
    // Only the target url is encoded, and the body is sent as the raw FO stream.
    url = SimpleHttp.encodeurl(url);
    long t1,t2;

    t1 = System.currentTimeMillis();
    InputStream httpinstream = null;
    byte bb[] = new byte[1000];
    int bytesread = 0;
    try {
       
        httpinstream = SimpleHttp.postUrl(url,"","",fo_stream,httpheaders,false);
        // Copies the response in 1000-byte chunks until read returns zero or end of stream. render
        // then closes the caller's outstream as well as the response stream.
        while((bytesread = httpinstream.read(bb)) > 0)
            outstream.write(bb,0,bytesread);
        
        outstream.close();
        httpinstream.close();

    }
    catch (Exception iex) {
       System.out.println(iex.getMessage());
       iex.printStackTrace();
       throw new IOException("ERROR XslFoProcessor:"+ iex.getClass().getName() + ":" +iex.getMessage());
    }

    t2 = System.currentTimeMillis();
    
  }

  public void doRun(String url, String getpost, String outpubtype, String inputfile, String outputfile) throws IOException {
    XslFoProcesserHttpClient xslfo_conv = new XslFoProcesserHttpClient();
    FileInputStream fin = null;
    FileOutputStream fout = null;

      try {
          // Only the exact string POST takes this branch. Anything else, including lower-case
          // post, is handled as GET.
          if (getpost.equals("POST")) {
                fin = new FileInputStream(inputfile);
                fout = new FileOutputStream(outputfile);
                Hashtable h = new Hashtable(5);
                h.put("url",url);
                xslfo_conv.render(fin,fout,outpubtype,h);
                fin.close();
                fout.close();
          }
          else { // GET
              String myurl = url;
              
              // In GET mode the file paths go to the server as query values and no local file is
              // opened, so fin and fout stay null.
              myurl += "?outputtype=" + outpubtype + "&outfile=" + outputfile + "&xslfo=" + inputfile;
              
              myurl = SimpleHttp.encodeurl(myurl);
              InputStream instream = null;

              instream = SimpleHttp.fetchURLInputStream(myurl,"","");
              
              byte bb[] = new byte[5000];
              // Only the first read, at most 5000 bytes, is checked for an error report.
              int bytesread = instream.read(bb);
              String ss = new String(bb,0,bytesread);
              
              // the server reports failures as an HTML page containing "ERROR"
              int ii = ss.indexOf("ERROR");
              // An ERROR after the start of the reply fails the call. The message is cut from
              // ERROR up to </html>, so '<html><body>ERROR: no input</body></html>' yields 'ERROR:
              // no input</body>'. Without </html>, the whole text read is used.
              if (ii > 0) {
                  int ii2 = ss.indexOf("</html>");
                  if (ii2 > 0)
                      ss = ss.substring(ii,ii2);
                  
                  throw new IOException("XslFoProcesserHttpClient Server SIDE ERROR:" + ss);
              }
          }
          System.out.println("xslfo done");
      }
      catch (Exception ex) {
        // Unlike XslFoProcesser, the output file is left in place on failure. The closes swallow
        // the exceptions raised for streams that were never opened.
        try {fin.close();}catch(Exception ec){}
        try {fout.close();}catch(Exception ec){}
        throw new IOException(ex.getMessage());
      }

  }


  public static void main(String[] args) {

     // Needs five arguments in the same order that runAction uses. Extra arguments are ignored.
     if (args == null || args.length < 5) {
      System.out.println("SYNTAX: XslFoProcessor url GET|POST outputtype xslfo_file outputfile "); 
      return;
    }

    try {
        new XslFoProcesserHttpClient().doRun(args[0],args[1],args[2],args[3],args[4]);
    }
    catch (IOException ex) {
      System.out.println(ex.getMessage());
      ex.printStackTrace();
    }

  }

}
