/*
 * Reports the JVM default character encoding to callers through EncodingHandlerInterface. It also
 * holds two static lookup tables that are shared by every instance.
 */
package be.obvovik.comms.server;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 *
 * This class is a helper for handling encodings
 *
 */
 
public class EncodingHandler implements EncodingHandlerInterface
{

   public static final String VERSION = "1.0.001 (01/08/2001)";

   /**
    * Static, so both tables are shared by all instances; nothing in this class fills them.
    */
   public static Hashtable mime2java = new Hashtable(400);
   public static Hashtable java2mime = new Hashtable(100);
   public String cfg_filename = null;

  public EncodingHandler()
    {
    super();
  }



  /**
   * Reads the file.encoding system property on each call, so a change to that property shows up in
   * later results.
   */
  public String getDefaultEncoding()
    {
    return System.getProperty("file.encoding");

    }
  /**
   * codecheckers
   * @param args
   */
  public static void main(String[] args)
    {

    try
      {
      FileInputStream fin = new FileInputStream("in.xml");
      FileOutputStream fout = new FileOutputStream("out.xml");
      String fin_encoding = "utf-8";
      String fout_encoding = "utf-16";

         int ii = 0;
      }
    catch(IOException e)
      {
      System.out.println(e.getMessage());
      }

    }
}
