/*
 * Carries the outcome of a content validation back to the caller: a result code, an error message
 * with line and column position, the detected content type, the EDI standard and message structure
 * name, unit and message totals, rendered output bytes and document-router properties. result
 * starts at 0, and the negative constants are error codes grouped by range: -1 to -6 for general
 * content and I/O failures, -101 and -102 for XML, -201 and -202 for EDI, and -301 for message
 * routing.
 */
package be.obvovik.jc.jobmanager;

import java.io.Serializable;
import java.util.Hashtable;

public class ContentValidationResponse implements Serializable
{
	public static final String VERSION = "1.0.001 (02/04/2004)";
	// Error Codes
	public static int UNSUPPORTED_CONTENTTYPE = -1;
	public static int NO_CONTENT = -2;
	public static int ERROR_READ_CONTENT = -3;
	public static int ERROR_IO_EXCEPTION = -4;
	public static int ERROR_MESSAGE_TOO_BIG = -5;
	public static int ERROR_GETDBOBJ = -6;
	// Xml errors
	public static int ERROR_XML_PARSE = -101;
	public static int ERROR_APPLY_XSL = -102;
	// Edi errors
	public static int ERROR_GET_EDISTANDARD = -201;
	public static int ERROR_EDI_PARSE = -202;
	// Message Routing
	public static int ERROR_MRT_PARSE = -301;
	
	
	private String errormsg = null;
	private int result = 0;
	private int contenttype = 0;
	private int errorlinenum = 0;
	private int errorcolnum = 0;
	private String edistandard = null;
	private String msgstructurename = null;
	private int total_units = 0;
	private int total_messages = 0;
	private byte[] renderresult = null;
	private Hashtable docrouterresponseprops = null;
	
	public void set__renderresult(byte[] value){ renderresult = value; }
	public byte[] get__renderresult(){ return(renderresult); }
	
	public void set__total_units(int value){ total_units = value; }
	public int get__total_units(){ return(total_units); }
	
	public void set__total_messages(int value){ total_messages = value; }
	public int get__total_messages(){ return(total_messages); }
	
	public Hashtable get__docrouterresponseprops(){ return(docrouterresponseprops); }
	public void set__docrouterresponseprops(Hashtable value){ docrouterresponseprops = value; }
	
	public String get__errormsg() {
		return errormsg;
	}

	public void set__errormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public int get__result() {
		return result;
	}

	public void set__result(int result) {
		this.result = result;
	}

	public int get__contenttype() {
		return contenttype;
	}

	public void set__contenttype(int contenttype) {
		this.contenttype = contenttype;
	}

	public int get__errorcolnum() {
		return errorcolnum;
	}

	public void set__errorcolnum(int errorcolnum) {
		this.errorcolnum = errorcolnum;
	}

	public int get__errorlinenum() {
		return errorlinenum;
	}

	public void set__errorlinenum(int errorlinenum) {
		this.errorlinenum = errorlinenum;
	}

	public String get__edistandard() {
		return edistandard;
	}

	public void set__edistandard(String edistandard) {
		this.edistandard = edistandard;
	}
	
	/**
	 * The accessor names spell msgstucturename while the backing field is msgstructurename; both
	 * refer to the same value.
	 */
	public String get__msgstucturename(){	return(msgstructurename); }
	public void set__msgstucturename(String msgstucturename){	this.msgstructurename = msgstucturename; }
	
	/**
	 * Copies every field into target. renderresult and docrouterresponseprops are shared by
	 * reference, so later changes to that array or table show in both objects.
	 */
	public void setValues(ContentValidationResponse target) 
	{
		target.errormsg = this.errormsg;
		target.result = this.result;
		target.contenttype = this.contenttype;
		target.errorlinenum = this.errorlinenum;
		target.errorcolnum = this.errorcolnum;
		target.edistandard = this.edistandard;
		target.msgstructurename = this.msgstructurename;
		target.total_units = this.total_units;
		target.total_messages = this.total_messages;
		target.renderresult = this.renderresult;
		target.docrouterresponseprops = this.docrouterresponseprops;
	}
}
