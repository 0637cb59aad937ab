package be.obvovik.comms.client;

import be.obvovik.databinding.Convertable;
import be.obvovik.databinding.Converters;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.ExceptionDomEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.w3c.dom.Document;

/**
 * SimpleClientXMLTracker is the 'default' class for saving XML tracks
 */
public class SimpleClientXMLTracker implements ClientTrackerInterface {
	/** version identification */
	public static final String VERSION = "1.0.001 (12/09/2001)";
	
	/**
	 * These two strings wrap a stylesheet href, for example XSL_START + "t.xsl" + XSL_END.
	 */
	public static final String XSL_START = "<?xml-stylesheet type='text/xsl' href='";
	public static final String XSL_END = "'?>";

	/**
	 * Must be set through setCfg before track is called, or track throws NullPointerException.
	 */
	private ClientTrackerCfg 	cfg = null;

	/**
 	  * Default constructor.
	  */
	public SimpleClientXMLTracker() {
	}
	
	/**
 	  * Set the ClientTracker configuration.
 	  * The settings are supposed to be 'SimpleClientXMLTracker' parameters.
	  * @param newcfg the Tracker settings
	  */
	public void setCfg(ClientTrackerCfg newcfg) {
		this.cfg = newcfg;
	}
	/**
 	  * Get the ClientTracker configuration.
 	  * The settings are supposed to be 'SimpleClientXMLTracker' parameters.
	  * @return the Tracker settings
	  */
	public ClientTrackerCfg getCfg() {
		return this.cfg;
	}

	/**
 	  * This method tracks the TrackSession.
	  * @param session the TrackSession that holds information about this session
	  * @return the absolute path of the track file, or "" when session is null
	  */
	public String track(TrackSession session) throws CommsException {
		String returnvalue = "";

		// A null session writes nothing and returns "".
		if (session == null) {
			return returnvalue;
		}
		
		// make the correct filename
		String filename = this.cfg.prefix + session.get__sessionid() + ".xml";
		// when tracklocation does not end with a seperator then add it
		if (!this.cfg.tracklocation.equals("")) {
			// This adds a separator to the shared cfg itself, once only, since later calls see the
			// ending and skip it. Example: "logs" becomes "logs" + separator, giving "logs/" +
			// prefix + id + ".xml".
			if ( (!this.cfg.tracklocation.endsWith("/")) && (!this.cfg.tracklocation.endsWith("\\"))) {
				this.cfg.tracklocation += File.separator;
			}
			filename = this.cfg.tracklocation + filename;
		}
		
		// make the ouputstream
		FileOutputStream fout=null;
		try {
			File file = null;
			file = new File(filename);
			// The absolute path is taken before writing, so it names the file even if writing
			// fails later.
			returnvalue = file.getAbsolutePath();

			// An existing track file with the same session id is overwritten.
			fout = new FileOutputStream(filename);
			
			// serialization of Session object to xml
			Java2Xml java2xml = new Java2Xml();
			Document doc = null;
			Object[] objs = new Object[1]; objs[0]=session;
			String rootname = "session";
			Convertable converter = new Converters();
			// Only getters starting with "get__" are written to the XML.
			String prefix = "get__";
			boolean usecdata = true;
			boolean writemetainfo = false;
			boolean usereferences = false;
			boolean serialize_pool = false;
			Hashtable aliases=null;
			
			try {
				doc = java2xml.javaDomSerialize(objs, prefix, usecdata, rootname, writemetainfo, null, converter, usereferences, null, null, serialize_pool, aliases);
				// The stylesheet reference is added only when styleref is set and not empty.
				if ( (this.cfg.styleref != null) && (this.cfg.styleref.length() > 0) ) {
					DomEngine.insertXSLRef(this.cfg.styleref, doc);
				}
				DomEngine.dumpDom(doc, fout, null, null, 0);
			} catch (ExceptionDomEngine eee) {
				// close old stream
				try {fout.close();} catch (Exception ee) {}

				// Code 6 is for XML engine failures and code 8 is for IO failures, with the cause
				// kept.
				throw new CommsException("ERROR:Cannot create XML track file: ExceptionDomEngine:"
										+ filename + ":" + eee.getMessage(), 
										6, "SimpleClientXMLTracker.track", "", eee);
			}
			// cleanup
			fout.close();

		} catch (IOException e) {
			// close old stream
			try {fout.close();} catch (Exception ee) {}

			throw new CommsException("ERROR:Cannot create XML track file:" + filename + ":" + e.getMessage(), 
										8, "SimpleClientXMLTracker.track", "", e);
		}
		return returnvalue;
	}
}
