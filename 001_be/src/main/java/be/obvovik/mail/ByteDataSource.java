/*
 * Holds message content as a byte array behind the JavaBeans Activation DataSource interface, so
 * mail code can wrap raw bytes in a DataHandler and read them back as a stream.
 */
package be.obvovik.mail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

 public class ByteDataSource implements DataSource
 {
  public static final String VERSION = "v1.1.014 (25/01/2005)";
  private String contenttype = "";
  private InputStream instream = null;
  private String name;
  private OutputStream outstream = null;
  private byte[] data = null;

  public String getContentType()
  {
   return contenttype;
  }
  public InputStream getInputStream()
  {
   // Each call returns a new stream over the same array, so the content can be read any number of
   // times; with no data set, callers get null, not an empty stream.
   if(data != null)
    {
     return new ByteArrayInputStream(data);
    }
   else
    return null;
  }
  public String getName()
  {
   return name;
  }
  public OutputStream getOutputStream()
  {
   return outstream;
  }
  public void setContentType(String type)
  {
   contenttype = type;
  }
  public void setInputStream(InputStream in)
  {
   instream = in;
  }
  public void setName(String name)
  {
   this.name = name;
  }
  public void setOutputStream(OutputStream out)
  {
   outstream = out;
  }
  public void setData(byte[] data)
  {
   this.data = data;
  }

 }
