/*
 * Acts as a base for Xalan XSLT extension objects. Stylesheet calls can change a shared
 * configuration, turn the track session or its last item into DOM documents, build a local file
 * name, or produce an error document. The entry points that take a processor context first call
 * setEnvironment, which copies cfg, the stream persister and the listener from getOtherInstance on
 * its first run. Options reach the plugin config object by reflection, matching names to set__
 * methods. Most errors end in a printed stack trace or a null or empty result.
 */
package be.obvovik.comms.client;

import be.obvovik.databinding.Convertable;
import be.obvovik.databinding.Converters;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.ExceptionDomEngine;
import be.obvovik.dommapper.engine.liaison.ExtensionException;
import be.obvovik.dommapper.engine.liaison.LiaisonCallingProgram;
import be.obvovik.dommapper.engine.liaison.LiaisonException;
import be.obvovik.dommapper.engine.liaison.XSLEnvironment;
import be.obvovik.exprparser.ExpressionParser;
import be.obvovik.tools.Logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.xalan.extensions.XSLProcessorContext;
import org.apache.xalan.templates.ElemExtensionCall;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XSLTPluginBase extends XSLEnvironment implements LiaisonCallingProgram {
	
	public	final	static	String   	VERSION = "1.0.002 (06/03/2002)";
	public 	final	static	String			REFLECT_PREFIX	="EXT_";

	/**
	 * True until the first setEnvironment call, so the copy from the other instance runs once per
	 * object.
	 */
	private				boolean						firsttime=true;
	/**
	 * The first setEnvironment call replaces this with the other instance's config, so this
	 * default holds only until then.
	 */
	protected			CommsClientCfg 				cfg=new CommsClientCfg();
	/**
	 * setEnvironment does not copy this field, so it changes only through setTrackSession; while
	 * it is null, getlasttrackitem returns null and lasttracklocalfilename returns an empty
	 * string.
	 */
	protected			TrackSession   				tracksession=null;
	protected			StreamPersisterInterface	streampersister=new SimpleStreamPersister();
	protected			ConnectionListener			listener=null;

	protected 			DomEngine 					internaldomengine=new DomEngine();

	public void							setCfg(CommsClientCfg c) 	{cfg=c;}
	public CommsClientCfg				getCfg()					{return cfg;}

	public void							setTrackSession(TrackSession c) {tracksession=c;}
	public TrackSession					getTrackSession()				{return tracksession;}

	public void							setStreamPersister(StreamPersisterInterface c) {streampersister=c;}
	public StreamPersisterInterface		getStreamPersister()					{return streampersister;}


	public void							setListener(ConnectionListener p_listener) {listener=p_listener;}
	public ConnectionListener			getListener()					{return listener;}

	//logging utility class
		public Logging getLogging() {return logging;}
		public void setLogging(Logging l) {logging=l;}

		
		//methods required by the interface; they do nothing here.
			public Object getKeyword(String varname) throws LiaisonException {return null;}
			public void setKeyword(String key, String value) throws LiaisonException {}
			public Object runFunction(String funcname, Hashtable parameters) throws LiaisonException {return null;}
			public Hashtable getConversionTable(String convtablename) throws LiaisonException {return null;}
			public ExpressionParser getExpressionParser() throws LiaisonException {return null;}



	/**
	 * Turns the extension element's attributes into a name-to-value table and passes each pair to
	 * setConfigOption. The pairs come in Hashtable order, so options are applied in no promised
	 * order.
	 */
	public void setcfg(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException
	{
		// Runs first so that cfg already points to the shared config before any option is written.
		setEnvironment(context);

		Hashtable h=null;
		h=convertAtts(extElem, context);
		Object oobj=null;
		String key=null;
		String value=null;

		for (Enumeration en=h.keys(); en.hasMoreElements();) {
			key=(String) en.nextElement();
			value=(String) h.get(key);
			setConfigOption(key,value);
		}

	}



	/**
	 * Finds a set__<key> method on the plugin config, converts the string value to that method's
	 * single parameter type and invokes it. Any failure, from a missing setter to a bad number,
	 * returns quietly and leaves the config unchanged.
	 */
	public void setConfigOption(String key, String value)
	{
		Class cfgclass=null;
		cfgclass=cfg.get__plugincfg().getClass();
		try {
			Method m=null;
			Method[] mm=cfgclass.getDeclaredMethods();
			if (mm==null) return; if (mm.length==0) return;
			// The search covers only methods declared by the config's own class, and the first
			// method with this name wins. An unknown key is ignored.
			String match="set__"+key;
			for (int i=0; i<mm.length; i++) {
				if (mm[i].getName().equals(match)) {
					m=mm[i];
					break;
				}
			}
			if (m==null) return;
			Class[] ptypes;
			ptypes=m.getParameterTypes();
			if (ptypes==null) return;
			if (ptypes.length!=1) return;
			Class pclass=ptypes[0];
			Object[] args=new Object[1]; 

			// Supported parameter types: int, long, double, float, boolean, their wrappers, and String. Other types are ignored.
			String primitiveclassname="";
			// Primitives are parsed from the string. "abc" for an int throws and is caught below.
			// new Boolean(value) is true only for "true" in any letter case. A char, byte or short
			// parameter matches no branch.
			if (pclass.isPrimitive()) {
				primitiveclassname=pclass.getName();
				if (primitiveclassname.equals("int"))			{args[0]=new Integer(Integer.parseInt(value));}
				else if (primitiveclassname.equals("long"))		{args[0]=new Long(Long.parseLong(value));}
				else if (primitiveclassname.equals("double"))	{args[0]=new Double(Double.parseDouble(value));}
				else if (primitiveclassname.equals("float"))	{args[0]=new Float(Float.parseFloat(value));}
				else if (primitiveclassname.equals("boolean"))	{args[0]=new Boolean(value);}
			}
			else if (pclass.isAssignableFrom(Boolean.class)) { Boolean bb=null; 				bb = Boolean.valueOf(value);		args[0]=bb; }
			else if (pclass.isAssignableFrom(String.class)) 						 { 				args[0]=value;	}
			else if (pclass.isAssignableFrom(Float.class))  { Float ff=null; 					ff = (new Float(Float.parseFloat(value)));		args[0]=ff;		}
			else if (pclass.isAssignableFrom(Integer.class)) {Integer ii=null; 			ii = (new Integer(Integer.parseInt(value)));			args[0]=ii;		}
			else if (pclass.isAssignableFrom(Long.class))  { Long ll=null; ll = (new Long(Long.parseLong(value)));				args[0]=ll;		}
			else if (pclass.isAssignableFrom(Double.class)) {Double dd=null; 					dd = (new Double(Double.parseDouble(value)));			args[0]=dd;		}
			// args[0] is still null only when no branch matched, and then no call is made. The
			// wrapper checks run in order, so a parameter typed Object takes the Boolean branch.
			if (args[0]!=null) m.invoke(cfg.get__plugincfg(),args);
		} catch (Exception e) { e.printStackTrace(); return;}
	}


	/**
	 * Binds the processor context and returns an empty string, with no other setup.
	 */
	public String init(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {

		setEnvironment(context);

		return "";
	}


	/**
	* Returns the current tracksession as a DOM.
	* This method has been designed to be called in an xsl template, run by lxslt.
	* (fr= pour etre appelé dans un template (xsl) execute par lxslt.)
	 *
	 * @return The current tracksession as a DOM, or null on error.
	 *
	 */
	public Document gettracksession() throws ExtensionException {
		return gettracksession(null);
	}

	/**
	 * Serializes the session's get__ getters into a document rooted at "session" and, for a
	 * non-empty dumpxmlfile, also writes the DOM there. A dump failure is printed or ignored and
	 * the document is still returned. A serialization failure returns null.
	 */
	public Document gettracksession(String dumpxmlfile) throws ExtensionException {
		Java2Xml java2xml=new Java2Xml();
		Document doc=null;
		Object[] objs=new Object[1];
			objs[0]=tracksession;
		String rootname="session";
		Convertable converter=new Converters();
		String prefix="get__";
		boolean writemetainfo=false;
		boolean usereferences=false;
		boolean serialize_pool=false;
		boolean usecdata=false;
		Hashtable aliases=null;

		try {
			doc=java2xml.javaDomSerialize(objs, prefix, usecdata, rootname, writemetainfo, null, converter, usereferences, null, null, serialize_pool, aliases);
			if ((dumpxmlfile!=null)&&(dumpxmlfile.length()>0)) 
			{
				try {
					FileOutputStream fffout=new FileOutputStream(dumpxmlfile);
					try {DomEngine.dumpDom(doc,fffout,null,null,1);} catch (Exception e) { }
					fffout.close();
				} catch (Exception eee) {
					eee.printStackTrace();
				}
			}
		} catch (Exception eee) {
			return null;
		}

		return doc;
	}


	/**
	 * Builds the same kind of document for the last item only, rooted at "trackitem".
	 */
	public Document getlasttrackitem() throws ExtensionException {
		if ((tracksession==null)||(tracksession.getLastItem()==null)) return null;
		Java2Xml java2xml=new Java2Xml();
		Document doc=null;
		Object[] objs=new Object[1];
			objs[0]=tracksession.getLastItem();
		String rootname="trackitem";
		Convertable converter=new Converters();
		String prefix="get__";
		boolean writemetainfo=false;
		boolean usereferences=false;
		boolean serialize_pool=false;
		boolean usecdata=false;
		Hashtable aliases=null;

		try {
			doc=java2xml.javaDomSerialize(objs, prefix, usecdata, rootname, writemetainfo, null, converter, usereferences, null, null, serialize_pool, aliases);
		} catch (Exception eee) {
			return null;
		}

		return doc;
	}

	/**
	* Returns the local full file name of the last file transferred
	*
	 *
	 * @return The local full file name, or an empty string if there is no last item.
	 *
	 */
	public String lasttracklocalfilename(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
		setEnvironment(context);
		if ((tracksession==null)||(tracksession.getLastItem()==null)) return "";
		TrackItem ti=tracksession.getLastItem();
		if (ti==null) return "";
		String dir=ti.locallocation;
		if (dir==null) dir="";
		// A separator is added only when the directory is non-empty and ends in neither slash. On
		// Unix, "/in" or "/in/" with "a.txt" both give "/in/a.txt", and an empty directory gives
		// "a.txt".
		if ((dir.length()>0)&&(!dir.endsWith("\\"))&&(!dir.endsWith("/"))) dir+=File.separator; 
		return dir+ti.localname;
	}

	/**
	 * The first call copies three references from the other instance, which must be an
	 * XSLTPluginBase for the cast to succeed. If the other instance later replaces those objects,
	 * this one does not see the change. The debugger trigger runs on every call.
	 */
	public void setEnvironment (XSLProcessorContext context)	{
		if (firsttime) {
			super.setEnvironment(context);
			Object dd=getOtherInstance();
			XSLTPluginBase oi=(XSLTPluginBase) dd;
			cfg=oi.getCfg();
			streampersister=oi.getStreamPersister();
			listener=oi.getListener();
			firsttime=false;
		}
		super.triggerDebugger(context);
	}


	public static Document getDom(InputStream instream) throws Exception
	{
			if (instream==null) return null;
			Document doc=null;
			doc=new DomEngine().convertXml2Dom(instream,false);
			return doc;
	}

	/**
	 * Returns the first occurrence of xpath, or null for a null document or on a DomEngine error,
	 * which is printed.
	 */
	public static String getXPath(Document doc, String xpath)
	{
			if (doc==null) return null;
			try
			{
					return new DomEngine().getXPathOccurrence(doc,xpath,1);
			} catch (ExceptionDomEngine e)
			{
					System.out.println(e.getMessage());
					e.printStackTrace();
					return null;
			}
	}


	/**
	 * Builds a ccerror document with code, msg, app and loc children, so errorcode 42 becomes the
	 * text "42". Returns null if the document cannot be created.
	 */
	public Document getErrorDom(int errorcode, String msg, String app, String loc)
	{
		Document doc=null;
		try {
			doc= DomEngine.createNewDocument("ccerror");
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

		Element el=null,root;
			root=doc.getDocumentElement();
		el=doc.createElement("code");
			el.appendChild(doc.createTextNode(errorcode+"")); 
				root.appendChild(el);

		el=doc.createElement("msg");
			el.appendChild(doc.createTextNode(msg));
				root.appendChild(el);

		el=doc.createElement("app");
			el.appendChild(doc.createTextNode(app));
				root.appendChild(el);

		el=doc.createElement("loc");
			el.appendChild(doc.createTextNode(loc));
				root.appendChild(el);


		// Stores the same exception on both instances, so the error is recorded beyond the
		// returned DOM.
		if (getOtherInstance()!=null) {
			ExtensionException ee=new ExtensionException(errorcode,msg);
			setRuntimeException(ee);
			getOtherInstance().setRuntimeException(ee);
		}

		return doc;
	}

}
