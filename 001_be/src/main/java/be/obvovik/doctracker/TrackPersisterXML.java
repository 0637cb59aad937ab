/*
 * Writes a TrackSessionList to a new XML file in a configurable directory. initTracker must run
 * first, because it stores the Logging that commitSessionList reports through and it resolves the
 * directory. commitSessionList then serializes the list's sessions with Java2Xml into a DOM whose
 * root is "sessions" and dumps that DOM into a file stream. Serialization and I/O failures are
 * logged and rethrown as DocTrackerException.
 */
package be.obvovik.doctracker;

import be.obvovik.databinding.Convertable;
import be.obvovik.databinding.Converters;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.tools.Logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.w3c.dom.Document;

public class TrackPersisterXML implements TrackPersisterInterface{

  Hashtable props = null;
  String trackdir = "trace";      // trace directory
  Convertable converter = new Converters(); // converter for getters
  String  prefix = "get__";         // convertor prefix (default is get__)
  boolean usecdata = false;
  boolean writemetainfo = false;
  boolean usereferences = false;    // multiple occurences of objects are serialized as references
  boolean serialize_pool = false;

  Hashtable aliases = null;

  Logging logging = null;

  public void initTracker(Hashtable p_props, Logging l) throws DocTrackerException{
    this.props = p_props;
    this.logging = l;

    Object obj = null;

    // Only a "trackdir" entry changes the directory. A separator is added when the value ends in
    // neither slash, so "logs" becomes "logs" plus File.separator and a file name can be appended
    // directly.
    obj = props.get("trackdir");
    if (obj != null) {
      this.trackdir = (String)obj;
      if ((!trackdir.endsWith("/")) &&
          (!trackdir.endsWith("\\")))
        trackdir = trackdir + File.separator;
    }
  }
  /**
   * The file name joins the directory, the source and the current time in milliseconds: directory
   * "logs/", source "app" and time 1000 give "logs/app1000.xml". A null or empty list returns
   * before any file is created.
   */
  public void commitSessionList(TrackSessionList t, String source) throws DocTrackerException{
    FileOutputStream fstream = null;
    // make filename
    String filename = trackdir+source+System.currentTimeMillis()+".xml";
    //save
    if ((t == null) || (t.listSize() == 0))
      return;
    try{
      fstream = new FileOutputStream(filename);
      // xml serialise
      Java2Xml java2xml = new Java2Xml();
      Document doc = null;
      Object[] objs = (Object[])t.get__sessions();
      String rootname = "sessions";

      // Any exception from serializing or dumping is caught here, I/O errors included. The outer
      // IOException handler therefore only sees failures in opening or closing the stream. Each
      // path closes the stream before it throws.
      try{
        doc = java2xml.javaDomSerialize(objs, prefix, usecdata, rootname, writemetainfo, null, converter, usereferences, null, null, serialize_pool, aliases);
        DomEngine.dumpDom(doc, fstream, null, null, 0);
      } catch (IllegalArgumentException e){
        e.printStackTrace();
        try{fstream.close();}catch(Exception eee){}
        String msg = "ERROR committing tracksessions - databinding:"+e.getMessage();
        logging.Log(3, 0, "DOCTDM", 102, 
          103, 206, 
          "persisting track sessions", msg, e);
        throw new DocTrackerException(msg, 1, "TrackPersisterXML.commitSessionList");
      } catch (Exception ee){
        try{fstream.close();}catch(Exception eee){}
        String msg = "ERROR committing tracksessions - databinding:exception:"+ee.getClass().getName()+":"+ee.getMessage();
        logging.Log(3, 0, "DOCTDM", 102, 
          103, 206, 
          "persisting track sessions", msg, ee);
        throw new DocTrackerException(msg, 1, "TrackPersisterXML.commitSessionList");
      }
      fstream.close();
      logging.Log(7, 0,
        "DOCTDM", 0, 0, 206, "persisting track sessions", 
        "tracksessions persisted to xml:"+filename, null);
    } catch (IOException e){
      try{fstream.close();}catch(Exception eee){}
      String msg = "ERROR committing tracksessions - databinding:ioexception:"+e.getMessage();
      logging.Log(3, 0, "DOCTDM", 102, 
        103, 206, 
        "persisting track sessions", msg, null);
      throw new DocTrackerException(msg, 1, "TrackPersisterXML.commitSessionList");
    }

  }

}
