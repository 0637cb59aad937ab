/*
 * Stores request bodies in temp files and copies response output into temp files.
 * persistInputStream copies the request stream to a file and keeps the first bytes in memory as
 * pre-read content. It registers the file with the server's resource getter, adds the path to the
 * request's content pointers and attaches an input stream as the data source.
 * getOutputStreamMirrorInstance returns a new instance that works as a tee, sending every write
 * and flush to an optional source stream and to a temp file. getPersistedStream reopens a stored
 * file.
 */
package be.obvovik.comms.server;

import be.obvovik.comms.Request;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.SimpleDataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class FileStreamPersister extends OutputStream implements StreamPersistInterface
  {
    public static final String VERSION = "1.0.004 (29/01/2003)";


  //the cfg;
  public CfgStreamPersister cfg =  new CfgStreamPersister();
  /**
   * The four transient fields are set only on instances made by getOutputStreamMirrorInstance.
   */
  private transient OutputStream outstream_mirror_source = null;
  private transient OutputStream outstream_mirror = null;
  private transient ResourceGetterInterface mirror_rg = null;
  private transient String mirror_rg_filenamekey = null;

  public FileStreamPersister()
    {
    super();
    }


  /**
   * returns a new instance of this StreamHandler
   */

  public StreamPersistInterface getNewPersister()
    {
    // The copy gets the same cfg object, not a clone, and setCfg fills in its missing locations in
    // place.
    FileStreamPersister fsp = new FileStreamPersister();
    try
      {
      fsp.setCfg(cfg);
      }
    catch(IOException ee)
      {
      System.out.println(ee.getMessage());
      ee.printStackTrace();
      }
    return fsp;
    }
  /**
   * persists the request input stream to a temp file
   * @throws java.io.IOException
   */
  public ResourceWrapper persistInputStream(Request req, CommsServer cs) throws IOException
    {
    InputStream instream = req.getInputStream();
    String filename = "";
    String fullpathfilename = "";

    File file = null;

    // File names include the server startup time. For example, config prefix "p" and startup time
    // 1234 give a temp name "pcs.in.1234." plus a random part plus ".dat".
    String prefix = "cs.in."+cs.getStatistics(null).getStartupTime()+".";
    if (cfg.get__prefix() != null)
      prefix = cfg.get__prefix() + prefix;
    String suffix = ".dat";
    byte[] buff = null;
    int bytesread = 0;
    int totalbytesread = 0;
    int readcount = 0;
      int bsize = cs.getCfgCommServer().getInitialBufferSize(req.getContentType());

    ResourceWrapper rw = null;

    File ddir = null;
    if (cfg.in_persist_location != null)
      ddir = new File(cfg.in_persist_location);

    // When no input location is set, ddir is null and createTempFile uses the default temp
    // directory.
    file = File.createTempFile(prefix,suffix,ddir);

    filename = file.getName();
      fullpathfilename = file.getAbsolutePath();
    //persist it to file;

    FileOutputStream outstream = null;
    outstream = new FileOutputStream(file);

    buff = new byte[bsize];
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    int prereadbyteswritten = 0;
    // The loop stops when read returns 0 or -1, so a buffer size of 0 stores nothing and the file
    // is deleted below.
    while ( (bytesread = instream.read(buff)) > 0)
      {
      readcount++;
      totalbytesread+=bytesread;
      outstream.write(buff,0,bytesread);
      // Whole chunks are kept while fewer than bsize bytes have been captured, so bout can go past
      // bsize. With bsize 4096, a read of 100 bytes and then one of 4096 keeps 4196 bytes.
      if (prereadbyteswritten < bsize)
        {
        prereadbyteswritten+=bytesread;
        bout.write(buff,0,bytesread);
        }
      }

      instream.close();
    outstream.close();



    // For an empty body the file is deleted and rw stays null, so the caller gets null.
    if (totalbytesread > 0)
      {
      ResourceGetterInterface rg = cs.getResourceGetter();

      rw = rg.setFileOutputResource(file,"InputStreamPersister.persistStream",filename,null);
      //set the pre-stream through a ByteArrayStream
      req.setPreReadContent(bout,bout.toByteArray().length); //this allows to set beforehand read data ....

      buff = new byte[4000];

      Vector v = req.getContentPointer();
      if (v == null)
        v = new Vector();

      // The path is appended, so content pointers already on the request are kept.
      v.add(fullpathfilename); //the filename containing the content !

      req.setContentPointer(v);
      req.setContentSize(totalbytesread);



      // Drops the output registration made under the short name, then registers the same file
      // again as an input resource keyed by its full path.
      rg.removeResource(filename);

      FileInputStream fin = rg.getFileInputResource(fullpathfilename,"FileInputStreamPersister.persistStream",fullpathfilename,null);

      if (fin != null)
        {

        SimpleDataSource sdc = new SimpleDataSource();
        sdc.setInputStream(fin);
        sdc.setName(fullpathfilename);
        req.setDataSource(sdc);
        }
      // rw.stream and the request data source are the same stream object, so reading from one
      // moves the other forward.
      rw.stream = fin;
      }
    else
      FileTools.deleteFile(fullpathfilename);

    return rw;
    }


    /**
     *
     * @param c
     * @throws java.io.IOException
     */
    public void setCfg(CfgStreamPersister c) throws IOException
     {
      // Keeps the caller's object, so the tmpdir defaults filled in below also show up in it.
      cfg = c;
      if (cfg.in_persist_location == null)
        cfg.in_persist_location = System.getProperty("java.io.tmpdir");
      if (cfg.out_persist_location == null)
        cfg.out_persist_location = System.getProperty("java.io.tmpdir");
     }
    /**
     *
     * @throws java.io.IOException
     */

    public CfgStreamPersister getCfg() throws IOException
     {
      return cfg;
     }

    /**
     * returns a new persister that writes to mirror_source and to a temp file
     * @param mirror_source
     * @param cs
     * @param req
     * @throws java.io.IOException
     */

    public OutputStream getOutputStreamMirrorInstance(OutputStream mirror_source,CommsServer cs,Request req) throws IOException
      {
      FileStreamPersister ff = new FileStreamPersister();
      ff.cfg = cfg;
      // mirror_source may be null, and then only the temp file receives the bytes.
      ff.outstream_mirror_source = mirror_source;


      ResourceWrapper rw = null;
      ResourceGetterInterface rg = cs.getResourceGetter();

      File ddir = null;


      String filename = "";
      String fullpathfilename = "";

      File file = null;

      String prefix = "cs.out."+cs.getStatistics(null).getStartupTime()+".";
      if (cfg.get__prefix() != null)
        prefix = cfg.get__prefix() + prefix;
      String suffix = ".dat";
      if (cfg.out_persist_location != null)
        ddir = new File(cfg.out_persist_location);

      file = File.createTempFile(prefix,suffix,ddir);

      filename = file.getName();
        fullpathfilename = file.getAbsolutePath();
      //persist it to file;

      FileOutputStream outstream = null;
      // Registered under the short file name; close removes this same key.
      rw = rg.setFileOutputResource(file, "InputStreamPersister.getOutputStreamMirrorInstance", filename, null);
      outstream = new FileOutputStream(file);
      ff.outstream_mirror = outstream;

      ff.mirror_rg = rg;
      ff.mirror_rg_filenamekey = filename;


      // The request records the short file name of the response copy, not its full path.
      req.setResponseContentPointer(filename);


      return ff;
      }


    /**
     *
     * @param b int
     * @throws IOException
     */

    public void write(int b) throws IOException
     {
     // Needs outstream_mirror, so only instances returned by getOutputStreamMirrorInstance can be
     // written to.
     if (outstream_mirror_source != null)
       outstream_mirror_source.write(b);
     outstream_mirror.write(b);
     }
    public void write(byte[] b) throws IOException
     {
     if (outstream_mirror_source != null)
       outstream_mirror_source.write(b);
     outstream_mirror.write(b);
     }
    public void write(byte[] b, int off, int len) throws IOException
     {
     if (outstream_mirror_source != null)
       outstream_mirror_source.write(b,off,len);
     outstream_mirror.write(b,off,len);
     }

     /**
      *
      * @throws IOException
      */
     public void flush() throws IOException
      {
      if (outstream_mirror_source != null)
        outstream_mirror_source.flush();
      outstream_mirror.flush();
      }

     /**
      *
      * @throws IOException
      */

     public void close() throws IOException
      {
      // Removes the resource entry first, then closes the source and then the file stream; the
      // temp file itself is not deleted here.
      mirror_rg.removeResource(mirror_rg_filenamekey);
      if (outstream_mirror_source != null)
        outstream_mirror_source.close();
      outstream_mirror.close();
      }


    /**
     *
     * @param rw ResourceWrapper
     * @throws java.io.IOException
     * @return InputStream
     */

    public InputStream getPersistedStream(ResourceWrapper rw, Request req, CommsServer cs) throws IOException
      {
      // Tries resource_key as a path first and then full_resource_key. It returns null when rw is
      // null or neither file exists, and the caller must close the stream it gets.
      if (rw!=null && rw.resource_key != null)
        {
        File f = new File(""+rw.resource_key);
        if (!f.exists())
          {
          f = new File(""+rw.full_resource_key);
          if (!f.exists())
            return null;
          }
        FileInputStream fin = new FileInputStream(f);

        return fin;
        }
      return null;


      }


  }
