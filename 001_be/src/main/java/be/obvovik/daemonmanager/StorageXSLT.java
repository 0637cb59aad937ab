/*
 * Xalan extension element handlers that let a stylesheet move blobs between local files and a
 * storage provider. A stylesheet must call connectstorageprovider first, because it sets the
 * provider field that getblob, delblob, putblob and listblobs share, and each of those throws
 * ExtensionException while that field is still null. Every handler turns the element's attributes
 * into a Hashtable with DOMTools.convertAtts, checks them, calls one provider operation (getData,
 * removeData, storeData or listData) and returns a string to the stylesheet. A failure in any step
 * surfaces as an ExtensionException whose message names the handler.
 */
package be.obvovik.daemonmanager;

import be.fennoto.jc.storage.FileDescriptor;
import be.fennoto.jc.storage.StorageProvider;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.dommapper.engine.DOMTools;
import be.obvovik.dommapper.engine.liaison.ExtensionException;
import be.obvovik.dommapper.engine.liaison.LiaisonException;
import be.obvovik.dommapper.engine.liaison.XSLEnvironment;
import be.obvovik.jc.jobmanager.JobRunPrms;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.xalan.extensions.XSLProcessorContext;
import org.apache.xalan.templates.ElemExtensionCall;
import org.w3c.dom.Document;

public class StorageXSLT extends XSLEnvironment
{ 
  public static final String VERSION = "1.0.002 (02/03/2005)";
  /**
   * Provider used by all blob handlers. It is null until connectstorageprovider succeeds and then
   * stays set for later calls on the same instance, so a second connect that finds no new provider
   * keeps the earlier one.
   */
  private StorageProvider sp = null;

	/**
	 * connect to storage provider ('internal' or an xml storageprovider definition)
	 * @return empty string
	 * @throws ExtensionException   
	 */
	public String connectstorageprovider(XSLProcessorContext context, ElemExtensionCall extElem)  throws ExtensionException
	{
		Hashtable  h = null;
		Object oobj = null;
		h = DOMTools.convertAtts(extElem, context); 
	
		Document doc = null;
		String spdefinition = null;
		spdefinition = (String)h.get("spdefinition"); 
		// An absent attribute is treated as empty, so both cases give the same missing-parameter
		// error.
		if (spdefinition==null) {
			spdefinition="";
		}
		if (spdefinition.trim().length()==0) {
			throw new ExtensionException("ERROR connectstorageprovider: 'spdefinition' parameter missing: must be supported storageprovider or 'internal' when running in jobdaemon");
		}
	  
	  // 'internal', in any case, reuses the management daemon's provider. This needs a calling
	  // program liaison that answers runFunction("internal_jobrunprms") with a JobRunPrms whose
	  // mgmntdaemon is set.
	  if (spdefinition.equalsIgnoreCase("internal")) {
	  	JobRunPrms jobrunprms = null;
 			if (this.getCallingProgramLiaison()==null) {
 				String msg = "ERROR connect - getting internal dbsession: no Calling Program";
 				throw new ExtensionException(msg);
 			}
 			Object oo = null;
 			try {
 				oo = this.getCallingProgramLiaison().runFunction("internal_jobrunprms",null);
 			} catch (LiaisonException e) {
 				String msg = "ERROR connect - getting internal sp:"+e.getMessage();
 				throw new ExtensionException(msg);
 			}
 			// A null or non-JobRunPrms answer leaves sp as it was, so on a first connect the null
 			// check below reports the failure.
 			if (!(oo==null||!(oo instanceof JobRunPrms)))
 			{
 				jobrunprms = (JobRunPrms)oo;
 				if (jobrunprms.mgmntdaemon==null||ManagementDaemon.getStorageProvider()==null) {
 					String msg = "ERROR connect - getting internal sp: no valid internal sp";
 					throw new ExtensionException(msg);
 				}
 				this.sp = ManagementDaemon.getStorageProvider();	
 			}
	  } else {
	  	try {
	  	  // Any other value is read as an XML object definition. Only a StorageProvider result is
	  	  // kept, and it is initialised before use; an exception from loading or init becomes an
	  	  // ExtensionException.
	  	  Object oo = Xml2Java.loadSingleObject(spdefinition);
	  	  if (oo instanceof StorageProvider) {
		  	  this.sp = (StorageProvider)oo;
		  	  this.sp.init();
	  	  }
	  	} catch (Exception e) {
	  		throw new ExtensionException("ERROR connectstorageprovider: exception loading sp from xmldef:"+e.getClass().getName()+":"+e.getMessage());
	  	}
	  }
	  if (this.sp==null) {
	  	throw new ExtensionException("ERROR connectstorageprovider: null storage provider");
	  }
	  return "";
	}
  
	  
	/**
	 * download blob into a local file, optionally deleting it afterwards
	
	 * @return empty string
	 * @throws ExtensionException   
	 */
	public String getblob(XSLProcessorContext context, ElemExtensionCall extElem)  throws ExtensionException {
		Hashtable  h = null;
		Object oobj = null;

		h = DOMTools.convertAtts(extElem, context);
	
		if (this.sp==null) {
			throw new ExtensionException("ERROR getblob: not connected to storageprovider");
		}

		String  persistid = "";
		oobj = h.get("persistid");
		if (oobj!=null) {
			persistid = (String)oobj;
		}
		if (persistid==null) {
			persistid ="";
		}
		if (persistid.trim().length()==0) {
			throw new ExtensionException("ERROR getblob: no 'persistid'");
		}
		
		// persistid must be a positive long: '42' passes, while 'abc' keeps 0 and '-3' parses to
		// -3, and both are rejected with that number in the message.
		long l_persistid = 0;
		try {
			l_persistid = Long.parseLong(persistid);
		} catch (Exception e){
		}
		if (l_persistid<=0) {
			throw new ExtensionException("ERROR getblob: no integer 'persistid' "+l_persistid);
		}
		
		FileDescriptor fd = new FileDescriptor(l_persistid);
		
		String  filename = "";
		oobj = h.get("filename");
		if (oobj!=null) {
			filename = (String)oobj;
		}
		if (filename==null) {
			filename ="";
		}
		if (filename.trim().length()==0) {
			throw new ExtensionException("ERROR getblob: no 'filename'");
		}

		// Only 'true', in any case, asks for deletion; an absent or any other value means false.
		String delete_after_download = "false";
		oobj = h.get("delete");
		if (oobj!=null) {
			delete_after_download = (String)oobj;
			if (!delete_after_download.equalsIgnoreCase("true")) {
				delete_after_download = "false";
			}
		}
		
		OutputStream outstream = null;
		InputStream in = null;
		try {
			// The local file is opened, and so created or truncated, before the provider is asked
			// for data, so a failing getData can leave an empty file behind.
			outstream = new FileOutputStream(filename);
			in = this.sp.getData(fd, null);
		    BufferedOutputStream bout = new BufferedOutputStream(outstream);
		    byte buff[] = new byte[2000];
		    int bytesread = 0;
		    
		    // Copies in 2000-byte chunks until read returns -1 at end of stream.
		    while ((bytesread = in.read(buff)) >= 0) {
		      bout.write(buff, 0, bytesread);        
		    }

		    /* Explicitly flush output stream */
		    bout.flush();
		    outstream.close();
		    in.close();
		} catch (Exception ee) {
			// On failure both streams are closed and errors are ignored. Either stream may still
			// be null here, and the exception that close then raises is swallowed too.
			try {
				in.close();
			} catch (Exception eee) {
			}
			try {
				outstream.close();
			} catch (Exception eee) {
				
			}
			throw new ExtensionException("ERROR getblob: exception streaming:"+ee.getMessage());
		} 
		// Deletion runs only after the whole copy succeeded, because any streaming failure has
		// already thrown. A failed delete is still reported, although the file was written.
		if (delete_after_download.equalsIgnoreCase("true")) {
			try {
				this.sp.removeData(fd, null);
			} catch (Exception ee) {
				throw new ExtensionException("ERROR getblob: exception delete:"+ee.getMessage());
			} 
			
		}
		return "";
		
	}
	
	
	/**
	 * delete blob from the storage provider
	
	 * @return empty string
	 * @throws ExtensionException   
	 */
	public String delblob(XSLProcessorContext context, ElemExtensionCall extElem)  throws ExtensionException {
		if (this.sp==null) {
			throw new ExtensionException("ERROR delblob: not connected to storageprovider");
		}
		Hashtable  h = null;
		Object oobj = null;

		h = DOMTools.convertAtts(extElem, context);
	
	
		String  persistid = "";
		oobj = h.get("persistid");
		if (oobj!=null) {
			persistid = (String)oobj;
		}
		if (persistid==null) {
			persistid ="";
		}
		if (persistid.trim().length()==0) {
			throw new ExtensionException("ERROR delblob: no 'persistid'");
		}
		
		// Same id rule as getblob: the value must parse to a long above zero.
		long l_persistid = 0;
		try {
			l_persistid = Long.parseLong(persistid);
		} catch (Exception e){
		}
		if (l_persistid<=0) {
			throw new ExtensionException("ERROR delblob: no integer 'persistid' "+l_persistid);
		}
		
		FileDescriptor fd = new FileDescriptor(l_persistid);
		
		
		try {
			this.sp.removeData(fd, null);
		} catch (Exception ee) {
			throw new ExtensionException("ERROR delblob: exception delete:"+ee.getMessage());
		} 
		
		return "";
		
	}
	
	
	/**
	 * upload a local file as blob
	
	 * @return fileid:timestamp:checksumalgorithm:checksum:length
	 * @throws ExtensionException   
	 */
	public String putblob(XSLProcessorContext context, ElemExtensionCall extElem)  throws ExtensionException {
		if (this.sp==null) {
			throw new ExtensionException("ERROR putblob: not connected to storageprovider");
		}
		Hashtable  h = null;
		Object oobj = null;

		h = DOMTools.convertAtts(extElem, context);
	
	
		String  localfile = "";
		oobj = h.get("filename");
		if (oobj!=null) {
			localfile = (String)oobj;
		}
		if (localfile==null) {
			localfile ="";
		}
		if (localfile.trim().length()==0) {
			throw new ExtensionException("ERROR putblob: no 'filename'");
		}
		
		InputStream instream = null;
		
		FileDescriptor fd = null;
		try {
			// storeData is handed the open stream and returns the descriptor for the new blob; the
			// stream is closed here afterwards.
			instream = new FileInputStream(localfile);
			fd = this.sp.storeData(instream, null);
			instream.close();
		} catch (Exception ee) {
			try {
				instream.close();
			} catch (Exception eee) {
				
			}
			throw new ExtensionException("ERROR putblob: exception streaming:"+ee.getMessage());
		} 
		if (fd==null) {
			throw new ExtensionException("ERROR putblob: no fd");
		}
		// The result joins five descriptor fields with ':', each in its string form. For example,
		// id 11 and length 1000 give '11:<timestamp>:<algorithm>:<checksum>:1000'.
		String ret = "";
		ret = ret + fd.getFileId() + ":";
		ret = ret + fd.getTimestamp() + ":";
		ret = ret + fd.getChecksumAlgorithm() + ":";
		ret = ret + fd.getChecksum() + ":";
		ret = ret + fd.getLength() ;
		return ret;
	}
	
	/**
	 * list blobs into an xml file ('older'/'younger' filter, 'xmlfile' target)
	 * output:
	 *   <blobs>
	 *    <blob>
	 *     <id>11</id>
 	 *     <ts>2005-03-01T17:00:00:000</ts>
 	 *     <size>1000</size>
	 *    </blob>
	 *   </blobs>
	 *
	 * @return "OK" when written, empty string when no blobs found
	 * @throws ExtensionException   
	 */
	public String listblobs(XSLProcessorContext context, ElemExtensionCall extElem)   throws ExtensionException {
		if (this.sp==null) {
			throw new ExtensionException("ERROR listblobs: not connected to storageprovider");
		}
		Hashtable  h = null;
		Object oobj = null;

		h = DOMTools.convertAtts(extElem, context);
	
		// older and younger are optional filters passed on unchanged; the helper drops them when
		// they are null or empty.
		String  older = (String)h.get("older");
		String  youger  = (String)h.get("younger");
		String  localfile = "";
		oobj = h.get("xmlfile");
		if (oobj!=null) {
			localfile = (String)oobj;
		}
		if (localfile==null) {
			localfile ="";
		}
		if (localfile.trim().length()==0) {
			throw new ExtensionException("ERROR listblobs: no 'xmlfile'");
		}
		
		FileDescriptor fd = null;
		FileDescriptor[] fds = null;
		BufferedOutputStream fout = null;
		try {
			fds = this.listblobs(older, youger);
			// When nothing matches, no file is written and an empty string is returned instead of
			// 'OK'.
			if (fds==null||fds.length==0) {
				return "";
			}
			fout = new BufferedOutputStream(new FileOutputStream(localfile));
			// The XML is written piece by piece as UTF-8 bytes, and each id, timestamp and length
			// appears in its string form.
			fout.write(new String("<?xml version='1.0'?>").getBytes("utf8"));
			fout.write(new String("<blobs>").getBytes("utf8"));
			for (int i=0; i<fds.length;i++)
			{
				fout.write(new String("<blob>").getBytes("utf8"));
				fout.write(new String("<id>").getBytes("utf8"));
				fout.write(new String(""+fds[i].getFileId()).getBytes("utf8"));
				fout.write(new String("</id>").getBytes("utf8"));
				fout.write(new String("<ts>").getBytes("utf8"));
				fout.write(new String(""+fds[i].getTimestamp()).getBytes("utf8"));
				fout.write(new String("</ts>").getBytes("utf8"));
				fout.write(new String("<size>").getBytes("utf8"));
				fout.write(new String(""+fds[i].getLength()).getBytes("utf8"));
				fout.write(new String("</size>").getBytes("utf8"));
				fout.write(new String("</blob>").getBytes("utf8"));
			}
			fout.write(new String("</blobs>").getBytes("utf8"));
			fout.flush();
			fout.close();
			return "OK";
		} catch (Exception ee) {
			try {
				// fout is still null when listing or opening the file failed. The close error is
				// ignored and the original message is reported.
				fout.close();
			} catch (Exception eee){
				
			}
			throw new ExtensionException("ERROR listblob: exception streaming:"+ee.getMessage());
		} 
	}

	/**
	 * Builds a Properties filter holding only the non-empty 'older' and 'younger' keys and calls
	 * listData with a null first argument. Any failure is rethrown as a plain Exception whose
	 * message the public listblobs folds into its own.
	 */
	private FileDescriptor[] listblobs(String older, String younger) throws Exception
	{
		if (this.sp==null) {
			throw new IllegalArgumentException("ERROR listblobs: not connected to storageprovider");
		}
		Properties props  = null;
		FileDescriptor[] fds = null;
		try {
			props = new Properties();
			if (older!=null&&older.length()>0) {
				props.put("older",older);
			}
			if (younger!=null&&younger.length()>0) {
				props.put("younger",younger); 
			}
			fds = this.sp.listData(null,props);
		} catch (Exception ee) {
			throw new Exception("ERROR listblobs: exception :"+ee.getMessage());
		} 
		return fds;
	}

	public static void main(String[] arg) throws Exception
	{
		
	}
}
