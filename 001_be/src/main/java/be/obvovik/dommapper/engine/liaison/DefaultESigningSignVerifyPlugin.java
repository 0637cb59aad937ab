/*
 * XSL extension functions that sign files through EsignWS: one produces a XAdES signature script
 * and the other signs a PDF. Each call first sets the environment from the processor context,
 * refreshes the logging field and reads its parameters from the extension element's attributes via
 * convertAtts. The caller gets a string back: "true" on success, or "false: " followed by a
 * reason. Missing-parameter errors are also passed to setException before being returned.
 */
package be.obvovik.dommapper.engine.liaison;

import be.obvovik.security.CertificateValidatorInterface;
import be.obvovik.tools.Logging;
import be.obvovik.tools.esignws.EsignWS;

import java.io.IOException;
import java.util.Hashtable;

import javax.xml.rpc.ServiceException;

import org.apache.xalan.extensions.XSLProcessorContext;
import org.apache.xalan.templates.ElemExtensionCall;

/**
 * DefaultESigningSignVerifyPlugin 
 * plugin to be used with XSLEnvironment plugin
 * @version 1.0.001 (18/1/2008)
 */
public class DefaultESigningSignVerifyPlugin extends XSLEnvironment {
	
	public static final String VERSION = "1.0.001 (18/1/2008)";
	
	/**
	 * Reassigned from the environment on each call, so it holds the logging of the most recent
	 * call.
	 */
	Logging logging = null;
	CertificateValidatorInterface certvalidator = null;
	
	public String getXADES(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {

		setEnvironment(context);
		logging = super.getLogging();
		logging.Log(7,1,"JCCORE",0,0,0,"Signing to XADES XML...","",null);

		Hashtable h = null;
		h = convertAtts(extElem,context);

		// All five attributes are required, and EsignWS is called only when each one is present.
		String infile = (String)(h.get("infile"));
		String outfile = (String)(h.get("outfile"));
		String esignurl = (String)(h.get("esignurl"));
		String keyname = (String)(h.get("keyname"));
		String filenamereference = (String)(h.get("filenamereference"));
		if( (infile!=null)&&(outfile!=null)&&(esignurl!=null)&&(keyname!=null)&&(filenamereference!=null) ) {
			try {
				EsignWS.getXADESScript(infile, keyname, esignurl, filenamereference, outfile, logging);
				return "true";
			} catch(Exception e) { 
			  // Any exception from the service call becomes a result string instead of being
			  // thrown.
			  return(new String("false: Exception "+e.getMessage())); 
		  }
		}
		// Names every missing attribute. With infile and keyname missing, the result is "false:
		// ERROR missing parameter  : infile : keyname", with two spaces coming from the trailing
		// and leading blanks.
		String msg = "ERROR missing parameter "; 
		if(infile==null) msg=msg+" : infile";
		if(outfile==null) msg=msg+" : outfile";
		if(esignurl==null) msg=msg+" : esignurl";
		if(keyname==null) msg=msg+" : keyname";
		if(filenamereference==null) msg=msg+" : filenamereference";
		setException("false: "+msg);
		return "false: "+msg;
	}

	public String signPDF(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {

		setEnvironment(context);
		logging = super.getLogging();
		logging.Log(7,1,"JCCORE",0,0,0,"Signing PDF...","",null);

		Hashtable h = null;
		h = convertAtts(extElem,context);

		String infile = (String)(h.get("infile"));
		String outfile = (String)(h.get("outfile"));
		String esignurl = (String)(h.get("esignurl"));
		String keyname = (String)(h.get("keyname"));
		
		// Needs four attributes. Only IOException and ServiceException are turned into result
		// strings here; runtime exceptions from EsignWS.signPDF propagate to the caller.
		if((infile!=null)&&(outfile!=null)&&(esignurl!=null)&&(keyname!=null)) {
			try {
				EsignWS.signPDF(infile,outfile,keyname,esignurl,logging);
				return "true";
			} catch (IOException ioe) {
		  	return(new String("false: IOException "+ioe.getMessage())); 
		  } catch (ServiceException e) {
			  return(new String("false: ServiceException "+e.getMessage())); 
		  } 
		}
		String msg = "ERROR missing parameter "; 
		if(infile==null) msg=msg+" : infile";
		if(outfile==null) msg=msg+" : outfile";
		if(esignurl==null) msg=msg+" : esignurl";
		if(keyname==null) msg=msg+" : keyname";
		setException("false: "+msg);
		return "false: "+msg;
	}

}
