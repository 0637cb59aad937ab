package be.obvovik.dommapper.engine.liaison;

import be.obvovik.comms.ediint.AS2MDNMessage;
import be.obvovik.databinding.Wrapper;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.ExceptionDomEngine;
import be.obvovik.dommapper.engine.XalanTools;
import be.obvovik.dommapper.engine.helpers.tools.NodeWriter;
import be.obvovik.dommapper.engine.parsers.XmlParser;
import be.obvovik.exprparser.Expressable;
import be.obvovik.exprparser.ExpressionParser;
import be.obvovik.exprparser.FunctionRegistry;
import be.obvovik.exprparser.InternalFunctions;
import be.obvovik.jc.core.DOMTools;
import be.obvovik.mail.SimpleMail;
import be.obvovik.security.CertificateValidatorInterface;
import be.obvovik.security.SMIMEHelper;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.Base64Converter;
import be.obvovik.tools.CfgMrtSplitByRec;
import be.obvovik.tools.CfgMrtSplitter;
import be.obvovik.tools.ConfigDecryptor;
import be.obvovik.tools.DateTools;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.MrtSplitByRec;
import be.obvovik.tools.MrtSplitter;
import be.obvovik.tools.StringTools;
import be.obvovik.tools.http.SimpleHttp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.apache.xalan.extensions.ExpressionContext;
import org.apache.xalan.extensions.XSLProcessorContext;
import org.apache.xalan.templates.AVT;
import org.apache.xalan.templates.ElemExtensionCall;
import org.apache.xalan.templates.ElemTemplateElement;
import org.apache.xalan.templates.OutputProperties;
import org.apache.xalan.transformer.TransformerImpl;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.utils.QName;
import org.apache.xpath.Expression;
import org.apache.xpath.NodeSet;
import org.apache.xpath.XPath;
import org.apache.xpath.XPathContext;
import org.apache.xpath.objects.XBoolean;
import org.apache.xpath.objects.XNumber;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.ContentHandler;

/**
 * Two instances of this class can take part in one transformation: the one set as the
 * transformer's error listener and the one Xalan uses for extension calls. setEnvironment joins
 * the two through other_instance, so the extension-side object picks up the liaison, logging and
 * expression parser of the listener-side object.
 */
public class XSLEnvironment implements ErrorListener, Expressable
{

	//=====================================================================
	// NEVER EVER forget to update version number. Format is version + date
	//=====================================================================
	public static final String VERSION = "1.0.031 (24/01/2007)";

	/**
	 * joinFunctionRegistry registers every public method whose name starts with this prefix under
	 * its name without the prefix. For example, EXT_getvar becomes the function "getvar" in the
	 * expression parser.
	 */
	public static final String REFLECT_PREFIX="EXT_";

	/**
	 * This field is public and can be replaced. setEnvironment overwrites it with the linked
	 * instance's logging when the two instances are first joined, and setLogging can also change
	 * it.
	 */
	public Logging logging = new Logging();

    /**
     * The constructor creates this helper with a reference to this object; the lookup-table
     * extension elements delegate all of their work to it.
     */
    LookupTableHelper lookuptablehelper = null;

	/**
	 * Holds only the first ExtensionException raised through setException or the non-terminating
	 * path of seterror. Later errors leave it unchanged unless setFirstCallException overwrites
	 * it.
	 */
	private transient Exception extension_call_exception=null;
	/**
	 * Caches the expression parser. It is filled by expr the first time the internal parser is
	 * built, or copied from the linked instance in setEnvironment.
	 */
	private ExpressionParser eparser = null;
	/**
	 * seterror writes this field on the linked instance, not on its own object, whenever an
	 * explicit error code is supplied.
	 */
	private transient ExtensionException runtime_exception=null;
    /**
     * Together with current_conversiontable_name, this forms a one-entry cache, so repeated cnv
     * calls on the same table do not ask the liaison again.
     */
    private transient Hashtable current_conversiontable =null;
    /**
     * Keys are stored exactly as the caller passes them, and values are mostly Strings, though
     * setVar can store any object. clearvar and EXT_clearvar replace the whole table rather than
     * emptying it, so code holding the map returned by getVariables keeps the old contents.
     */
    private transient Hashtable variables = new Hashtable(20);
	/**
	 * This object is created on the first setEnvironment call, so the string helper methods depend
	 * on setEnvironment running before they use it.
	 */
	private transient InternalFunctions intfuncs = null;
	/**
	 * The liaison supplies conversion tables, keywords, named functions and possibly an expression
	 * parser. Without it, cnv, getkey, setkey and run return "" or do nothing.
	 */
	private LiaisonCallingProgram liaison=null;
	// variables for fancy diagnostics
	private transient PrintWriter pw =null;
	/**
	 * This starting name is paired with a null table. cnv uses the cache only when the name
	 * matches and the table is non-null, so the first cnv call always loads from the liaison.
	 */
	private transient String current_conversiontable_name = "XyZZZ::;";
	/**
	 * An empty value is passed unchanged to the FileTools read and write helpers; setEncoding
	 * changes it.
	 */
	private transient String current_encoding="";
	/**
	 * addfilestomerge fills this list lazily, and mergepreparedfiles consumes it and resets it to
	 * null.
	 */
	private transient Vector mergefiles = null;
	/**
	 * setEnvironment sets this link once, from the transformer's error listener, and also points
	 * the other instance back at this one.
	 */
	private XSLEnvironment other_instance = null;
	/**
	 * setException sets this flag, setEnvironment clears it at the start of every call, and
	 * waserror reports it.
	 */
	private transient boolean extensionerror = false;
    /**
     * printLocation updates this and err_linenumber only when the locator reports a non-zero line,
     * so an unknown position does not erase a known one.
     */
    private transient int err_columnnumber=0;
    private transient int err_linenumber=0;
    private boolean pwwasset=false;
    /**
     * Incremented once per setEnvironment call, which means once per extension element that calls
     * it.
     */
    private int callcount=0;

	/**
	 * The default diagnostics writer wraps System.out; setDiagnosticsOutput can replace it
	 * afterwards.
	 */
	public XSLEnvironment(){
        pw = new PrintWriter(System.out);
        lookuptablehelper = new LookupTableHelper(this);
	}

	/////////////////////////////////////////////////////
	// !!!!!!!!!!! EXTERNAL METHODS
	/////////////////////////////////////////////////////

	public void  EXT_clearvar(Number i) {
		// Installs a fresh table instead of clearing the existing one. The Number argument is not
		// read.
		variables = new Hashtable(20);
		return;
	}

	/**
	* version of getvar without needing for transformer/processor context
	* returns null if the variable is not found or cannot be converted to a string
	*/
    public String EXT_getvar(String vname) {
        String returnvalue = null;

        // The name is trimmed and lowercased before the lookup, so " Total " finds a key stored as
        // "total" but not one stored as "Total" by store or EXT_store.
        String s = vname.trim().toLowerCase();

        Object tempobj = null;
        tempobj=variables.get(s);
        if (tempobj==null) return null;

        try {
            // Converts the stored value to text through the expression parser's wrapper rules; a
            // value it cannot convert gives null rather than an exception.
            return ExpressionParser.getWrapperValueAsString(tempobj);
        } catch (IllegalArgumentException ee) {
            return null;
        }
    }
	/**
	 * Gets the Variable.
	 * @return the variable found else null.
	 * @param vname is the name of the variable to look up.
	 */
	public Object EXT_getvariant(String vname) throws IllegalArgumentException {
		String returnvalue=null;

		// Uses the same trim-and-lowercase rule as EXT_getvar, but returns the stored object
		// itself without converting it.
		String s = vname.trim().toLowerCase();

		Object tempobj = null;
		tempobj=variables.get(s);
		if (tempobj==null) {
			return null; // indeed the returnvalue was null but OK that's valid.
		}
        return tempobj;
	}

	/**
	 * this function is used for internal purpose.
	 */
	public void EXT_store(String vname, String value) {
		// The name is stored as given, with no trimming or lowercasing. The EXT_getvar lookup
		// therefore finds it only when the name is already lowercase with no surrounding blanks.
		variables.put(vname,value);
	}


	/////////////////////////////////////////////////////
	// !!!!!!!!!!! end of EXTERNAL METHODS
	/////////////////////////////////////////////////////

	public Object append(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		Object returnvalue = null;
        this.setEnvironment(context);
        Hashtable h = null;
		h=convertAtts(extElem, context);

        Object oobj = null;
        String data = null;
        String text = null;
        oobj = h.get("data");
        if (oobj!=null) data = (String)oobj;
        oobj = h.get("text");
        if (oobj!=null) text = (String)oobj;
        // setException always throws, so the concatenation below only runs when both parameters
        // are present.
        if (data==null ||  text==null)  {
            setException("XSLEnvironment ERROR: append: missing parameter !");
		}
        return new StringBuffer().append(data).append(text).toString();
	}

    /**
     * Appends sourcefile to targetfile. It returns 0 when FileTools reports success and 1
     * otherwise, the same 0/1 convention used by copyfile, existsfile and renamefile.
     */
    public int appendfile(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		int returnvalue = 0;
        this.setEnvironment(context);
        String s = "";
		Hashtable h = null;
		h=convertAtts(extElem, context);

        Object obj = null;
        Object oobj = null;
        String fname = null;
        oobj = h.get("sourcefile");
        if (oobj!=null) fname = (String)oobj;
        String fname2 = null;
        oobj = h.get("targetfile");
        if (oobj!=null) fname2 = (String)oobj;
        if (fname==null || fname2==null)  {
            setException("XSLEnvironment ERROR: appendfile: missing parameter !");
		}
        boolean bb=FileTools.appendToFile(fname,fname2);
        if (bb) returnvalue=0;
        else returnvalue=1;
        return returnvalue;
	}

    /**
     * Appends msg to the file, encoded with current_encoding. A platform line terminator is added
     * unless addlineterminator says otherwise.
     */
    public void appendtext(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        this.setEnvironment(context);
        String s = "";
		Hashtable h = null;
		h=convertAtts(extElem, context);

        Object obj = null;
        Object oobj = null;
        String fname = null;
        oobj = h.get("file");
        if (oobj!=null) fname = (String)oobj;
        String msg = null;
        oobj = h.get("msg");
        if (oobj!=null) msg = (String)oobj;
        boolean addlineterminator = true;
        // normal behavior is that StringTools.getLineTerminator() is added at the end of the "msg".
        // if you don't want a line terminator to be added you can set addlineterminator to false
        oobj = h.get("addlineterminator");
        // Only the value "false", in any letter case, turns the terminator off; any other value
        // keeps it.
        if (oobj!=null) {
            String addlineterminator_ = (String)oobj;
            if (addlineterminator_.equalsIgnoreCase("false")) addlineterminator = false;
        }

        if (fname==null || msg==null)  {
            setException("XSLEnvironment ERROR: appendtext: missing parameter !");
		}
        String lineterminator = new String(StringTools.getLineTerminator());
        String temps = msg;
        // For example, msg "done" with the default setting writes "done" plus the line terminator
        // as one append.
        if (addlineterminator) temps+=lineterminator;

        try {
            // An encoding name the platform does not know ends the call through setException.
            FileTools.appendBytesToFile(fname,FileTools.getBytes(temps,current_encoding));
        }
        catch (UnsupportedEncodingException e) {
            setException("XSLEnvironment ERROR: encoding issue:"+e.getMessage());
        }
        return;
	}

    /**
     * Appends text to a variable in the extension variable table, creating the variable if it is
     * absent. The result is always stored back as a String.
     */
    public void appendvar(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {

		this.setEnvironment(context);
		Hashtable h = null;
		h=convertAtts(extElem, context);

        Object oobj = null;
        String myvar = null;
        String text = null;
        oobj = h.get("var");
        if (oobj!=null) myvar = (String)oobj;
        oobj = h.get("text");
        if (oobj!=null) text = (String)oobj;
        if (myvar==null ||  text==null)  {
            setException("XSLEnvironment ERROR: appendvar: missing parameter !");
		}
        String sss = "";
        Object obj = variables.get(myvar);
        // For a missing variable, text becomes the new value. Otherwise the existing value's
        // string form is extended: for example, "ab" with text "cd" becomes "abcd".
        if (obj ==null) {
            sss = text;
            variables.put(myvar,sss);
        } else {
            // copy of the stored object as a string
            sss = ""+obj;
            sss+=text;
			variables.put(myvar,sss);
		}
        return;
	}

	/**
	* Clears all currently stored variables from this class.
	*/
	public void clearvar(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		this.setEnvironment(context);
		// Replaces the table, so variables stored earlier in this transformation disappear for
		// every later extension call on this instance.
		variables = new Hashtable(20);
		return;
	}
	/**
	 * Looks up a value in a conversion table provided by the liaison.
	 */
	public String cnv(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		// Returns the value found under lookup in the named conversion table. When the key is
		// absent, it returns default if given, otherwise "", or throws if exitonerror is "true".
		// Without a liaison it returns "" before reading any parameters.
		this.setEnvironment(context);
        String s = "";
        Hashtable h = null;
        Hashtable cnvtable = null; // the table where the values is stored in
        Object obj = null;
        Object oobj = null;
		if (this.liaison==null) {
			// without liaison we have NO conversiontable
			return s;
		}

		h=convertAtts(extElem, context);
		String tablename = null;
		oobj = h.get("table");
		if (oobj!=null) tablename = (String)oobj;
		String lookup = null;
		oobj = h.get("lookup");
		if (oobj!=null) lookup = (String)oobj;
		String defaultvalue = null;
		oobj = h.get("default");
		if (oobj!=null) defaultvalue = (String)oobj;
		String s_exitonerror = null;
		oobj = h.get("exitonerror");
		if (oobj!=null) s_exitonerror = (String)oobj;
		if (tablename==null || tablename.equals("") ||
		lookup==null) {
		  this.setException("XSLEnvironment ERROR: cnv: tablename or lookup parameter missing!");
		}
		// Reuses the cached table only when the name matches and a table was actually loaded; any
		// other table name causes a reload that replaces the cache.
		if (tablename.equals(this.current_conversiontable_name) && this.current_conversiontable!=null) {
			cnvtable = this.current_conversiontable;
		}
		else {
			try {
				// The name and table are cached together. If the liaison returns null, the check
				// below throws, and the next call reloads because the cached table is null.
				cnvtable = liaison.getConversionTable(tablename);
				this.current_conversiontable_name = tablename;
				this.current_conversiontable = cnvtable;
			} catch (LiaisonException e) {
				this.setException("XSLEnvironment: ERROR: cnv: LiasonException getting conversiontable "+tablename+" in class :"+liaison.getClass().getName()+":"+e.getMessage());
			}
		}
		if (cnvtable==null) this.setException("XSLEnvironment: ERROR: cnv: conversiontable "+tablename+" not found");
		obj = cnvtable.get(lookup);
		if (obj==null) {
		// s is still default ""
			if (s_exitonerror!=null) {
				// exitonerror is compared case-insensitively, so "TRUE" also makes a missing key
				// fatal.
				s_exitonerror = s_exitonerror.toLowerCase();
				if (s_exitonerror.equals("true")) this.setException("XSLEnvironment: ERROR: cnv: lookup not found in conversiontable "+tablename+":"+lookup);
			}
			if (defaultvalue!=null) s=defaultvalue;
		}
		else {
			// only string values are returned
			if (obj instanceof String) s = (String)obj;
			else s= ""; // treat all like not found
		}
		return s;
	}

    /**
     * Evaluates selectStr as an XPath expression against the current source node, using the
     * namespace declarations in scope at the extension element, and returns the string form of the
     * result. A null or empty expression gives "" without touching the XPath context.
     */
    private String doSelect(
		XSLProcessorContext procContext,
		ElemExtensionCall extensionElement,
		String selectStr)
		throws TransformerException {
	
		String nodeText = "";
	
		if (selectStr == null || selectStr.length() == 0) {
			return nodeText;
			}
	
		TransformerImpl transformer = procContext.getTransformer();
		XPathContext xpContext = transformer.getXPathContext();
	
		try {
			/* 
			The context of the current node in the transform tree 
			and the selected node in the source tree are probably NOT the same. 
			So we need this call to set the namespaces to the extension element, 
			as they would be if we WERE working on an current node in the source tree. 
			*/
			xpContext.pushNamespaceContext(extensionElement);
			// Pushes the current source node as both the current node and the current expression
			// node, so relative paths such as "item/@id" resolve from where the transform is.
			int current = xpContext.getCurrentNode();
			/* 
			Set the current Node of the source tree. This is the most vital. 
			*/
			xpContext.pushCurrentNodeAndExpression(current, current);
			// The expression is compiled on every call, with the transformer's error listener
			// receiving compile errors.
			XPath dynamicXPath =
				new XPath(
					selectStr,
					xpContext.getSAXLocator(),
					xpContext.getNamespaceContext(),
					XPath.SELECT,
					transformer.getErrorListener());
						
			Expression expression = dynamicXPath.getExpression();
			XObject xobj = expression.execute(xpContext);
	
			/* This call will take us out of the source node context. */
			xpContext.popCurrentNodeAndExpression();
	
			/* This will take us out of the namepspace context. */
			xpContext.popNamespaceContext();
	
			nodeText = xobj.toString();
	
		} catch (TransformerException te) {
            // On failure, the error is logged with the stylesheet line, both contexts are popped,
            // and "" is returned, so callers cannot tell a failed expression from an empty result.
            String msg="failed to evaluate expression at line ["+xpContext.getSAXLocator().getLineNumber()+"] : "+te.getMessage();
            this.logging.Log(4,0,"DOMENG",0,0,101,"domengine log function",msg,null);
            xpContext.popCurrentNodeAndExpression();
            xpContext.popNamespaceContext();
            return "";
        }
		return nodeText;
    }

    /**
     * Builds the parameter table for an extension element from its literal attributes. A value
     * "$name" is looked up first in the extension variable table, where the stored object is used
     * as it is, and then among the Xalan global and local variables, where its string value is
     * used. A value written as "{expr}" is evaluated by doSelect. Every other string goes through
     * ConfigDecryptor. The method returns null when the element has no attribute iterator; callers
     * such as getdate, sleep and splitmrt test for that.
     */
    public Hashtable convertAtts(ElemExtensionCall extElem, XSLProcessorContext context) {
		Hashtable returnvalue = new Hashtable(5);
        // convert attributes to something readable
        Iterator en = extElem.enumerateLiteralResultAttributes() ;
		if (en==null) return null;
		XPathContext xpc = context.getTransformer().getXPathContext() ;
		String name="",value="";
		QName qname = null;
		XObject xobj = null;
		Object obj = null;
		Hashtable xalanvars=null;
		AVT att=null;
        while (en.hasNext()) {
            att = (AVT) en.next();
			name=att.getName();
			value=att.getSimpleString();
			// For example, data="$total" with variable "total" set to "42" puts "42" under "data".
			// This value skips the decryption step because of the continue.
			if (value.startsWith("$")) {
				value = value.substring(1); // skip first character
				obj = this.variables.get(value);
				if (obj!=null) {
					// we found it so put that value in return hashtable
					returnvalue.put(name,obj);
					continue;
				}
				qname = new QName(value);
				try {
					// the xalan variable list is fetched only once
					if (xalanvars==null) {
						xalanvars = new Hashtable(20);
						XalanTools.getGlobalVariables(context,xalanvars);
						XalanTools.getLocalVariables(context,xalanvars);
					}
					obj = xalanvars.get(qname);
					// An unknown variable name drops the attribute entirely, so the calling method
					// treats that parameter as missing.
					if (obj==null) continue;
					xobj=(XObject)obj;
					value = xobj.str();
				} catch (Exception e) {
					e.printStackTrace();
					// swallow exception and continue in case of errors
					continue;
				}
			}
			else if (value.startsWith("{") && value.endsWith("}") && (value.length()>2)) {
				// an xpath expression between braces
				value = value.substring(1);
				value = value.substring(0,(value.length()-1));
				try {
					// For example, data="{count(item)}" with three item children becomes "3". If
					// doSelect throws, the value keeps the expression text without its braces.
					value = doSelect(context,extElem,value);
				} catch (TransformerException e) {
					e.printStackTrace();
				}
			}
			// decrypt encrypted values
			value = ConfigDecryptor.decrypt(value);
            returnvalue.put(name,value);
        } // end of while
		return returnvalue;
	}

    public String convertfileencoding(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		// A new helper is created for each call and receives this object, so it works on the same
		// variables, encoding and error handling.
		return new XslEnvironmentHelper(this).convertfileencoding(context,extElem);
	}
    /**
     * Copies sourcefile to targetfile. It returns 0 on success and 1 when FileTools reports
     * failure.
     */
    public int copyfile(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		int returnvalue = 0;
        this.setEnvironment(context);
        String s = "";
		Hashtable h = null;
		h=convertAtts(extElem, context);

        Object obj = null;
        Object oobj = null;
        String fname = null;
        oobj = h.get("sourcefile");
        if (oobj!=null) fname = (String)oobj;
        String fname2 = null;
        oobj = h.get("targetfile");
        if (oobj!=null) fname2 = (String)oobj;
        if (fname==null || fname2==null)  {
            setException("XSLEnvironment ERROR: copyfile: missing parameter !");
		}
        boolean bb=FileTools.copyFile(fname,fname2);
        if (bb) returnvalue=0;
        else returnvalue=1;
        return returnvalue;
	}
    public String createimsmessage(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		return new XslEnvironmentHelper(this).createimsmessage(context,extElem);
	}

    /**
     * Subtracts value (default 1) from a numeric variable held as a String, stores the result back
     * and returns "", so the element adds nothing to the output. For example, "10" with value "3"
     * becomes "7".
     */
    public Object dec(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        Object returnvalue = null;
        this.setEnvironment(context);
        Hashtable h = null;
        h=convertAtts(extElem, context);

        Object oobj = null;
        String name = null;
        String currentval = null;
        String decval = null;
        int amount = 1;
        oobj = h.get("name");
        if (oobj!=null) name = (String)oobj;
        if (name==null)  {
            setException("XSLEnvironment ERROR: dec: missing parameter !");
        }
        oobj=variables.get(name);
        if (oobj!=null) currentval=(String)oobj;
        // The variable must already exist; dec never creates one.
        if (currentval==null) setException("XSLEnvironment ERROR: dec: variable not found:"+name);
        oobj = h.get("value");
        if (oobj!=null) {
			decval = (String)oobj;
			try {
				// A value that is not an integer is ignored, and the amount stays 1.
				amount=Integer.parseInt(decval);
			} catch (Exception e) {}
		}
		try {
			long mylong = 0;
			// A non-numeric current value raises NumberFormatException, a subclass of
			// IllegalArgumentException, which the catch turns into setException.
			mylong = Long.parseLong(currentval);
			mylong = mylong - amount;
			currentval = ""+mylong;
		}
		catch (IllegalArgumentException e) {
            setException("XSLEnvironment ERROR: dec: exception:"+e.getMessage());
        }
        variables.put(name,currentval);
        return "";
    }

    /**
     * Formats data with pattern through the internal functions. The data is parsed as a Long when
     * it contains neither '.' nor ',', otherwise as a Double.
     */
    public Object decimalformat(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        Object returnvalue = null;
        this.setEnvironment(context);
        Hashtable h = null;
        h=convertAtts(extElem, context);

        Object oobj = null;
        String data = null;
        String pattern = null;
        oobj = h.get("data");
        if (oobj!=null) data = (String)oobj;
        oobj = h.get("pattern");
        if (oobj!=null) pattern = (String)oobj;
        if (data==null ||  pattern==null)  {
            setException("XSLEnvironment ERROR: decimalformat: missing parameter !");
        }
        try {
			Number numb = null;
			// For example, "125" becomes Long 125 and "12.5" becomes Double 12.5. "1,5" takes the
			// Double path, where Double.parseDouble rejects the comma and the error is reported
			// through setException.
			if (data.indexOf(".")<0 && data.indexOf(",")<0) {
				numb=new Long(Long.parseLong(data));
			}
			else {
				numb=new Double(Double.parseDouble(data));
			}
			returnvalue = this.intfuncs.INT_str$(numb,pattern);
        }
        catch (IllegalArgumentException e) {
            setException("XSLEnvironment ERROR: decimalformat: exception:"+e.getMessage());
        }
        return returnvalue;
    }

    public String decodebase64file(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		return new XslEnvironmentHelper(this).decodebase64file(context,extElem);
	}

 	/**
 	 * Verifies, decrypts, or decrypts and then verifies an S/MIME file, chosen by smimetype:
 	 * "verify", "decrypt" or "decrypt_and_verify", in any letter case. It returns "OK" on success;
 	 * any result starting with "ERROR" is passed to setException, which throws instead of
 	 * returning that text.
 	 */
 	public String decryptverify(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		 int smimetype = 1;
		 String privkeyfilename = "";
		 String privkeypasswd = "";
		 String signercertfilename = "";
		 String filesource = "";
		 String filetarget = "";
		 String signaturesource = "";
         String contenttype = null;
		 boolean implicit = false;
		 boolean checkdate=false;
		 boolean checkchain=false;
		 String certvalidatorclass = "";
		 String crldir = "";
		 String crlextension = "";
		 CertificateValidatorInterface certvalidator=null;
		 String rv = "";

		 this.setEnvironment(context);

		 SMIMEHelper sm = new SMIMEHelper();
		 Hashtable h = null;
		 h = this.convertAtts(extElem, context);
		 // This early exit fires only when smimetype, source and target are all absent.
		 if (!h.containsKey("smimetype") && !h.containsKey("source") && !h.containsKey("target") ) {
			 this.setException("ERROR: one of mandatory parameters is missing");
                         return "ERROR: one of mandatory parameters is missing";
                 }
		 certvalidatorclass = (String)h.get("certvalidatorclass");
		 crldir = (String)h.get("crldir");
		 crlextension = (String)h.get("crlextension");
		 // A certificate validator is built only when all three of certvalidatorclass, crldir and
		 // crlextension are non-empty. The class is loaded by name, created with its no-argument
		 // constructor and initialised with the two CRL settings.
		 if (certvalidatorclass!=null && certvalidatorclass.length()>0 &&
		     crldir!=null && crldir.length()>0 &&
		     crlextension!=null && crlextension.length()>0) {
			 try {
				Hashtable certprops = new Hashtable();
				certprops.put("crldir",crldir);
				certprops.put("crlextension",crlextension);
				certvalidator =(CertificateValidatorInterface) Class.forName(certvalidatorclass).newInstance();
				certvalidator.init(certprops);
			 } catch (java.lang.Exception ee) {
				this.setException("XSLEnvironment ERROR: decryptverify: cannot initialize certificate validator "+certvalidatorclass+":"+ee.getMessage());
			 }
		 }
		 filesource = (String)h.get("source");
		 filetarget = (String)h.get("target");
		 signaturesource = (String)h.get("signature");

		 String s = (String)h.get("smimetype");
		 if (s!=null) {
			 // An unrecognised or missing smimetype leaves the value at 1, which falls to the
			 // default branch and produces an error.
			 if (s.equalsIgnoreCase("verify")) smimetype = 2;
			 if (s.equalsIgnoreCase("decrypt")) smimetype = 3;
			 if (s.equalsIgnoreCase("decrypt_and_verify")) smimetype = 4;
		 }
		 if (h.containsKey("privkeyfilename")) privkeyfilename = (String)h.get("privkeyfilename");
		 if (h.containsKey("privkeypasswd")) privkeypasswd = (String)h.get("privkeypasswd");
		 if (h.containsKey("signercertfilename")) signercertfilename = (String)h.get("signercertfilename");
                 if (h.containsKey("contenttype")) contenttype = (String)h.get("contenttype");
		 // new Boolean(String) is true only for "true" ignoring case, so "yes" or "1" leave these
		 // switches off.
		 if (h.containsKey("implicit")) implicit = new Boolean((String)h.get("implicit")).booleanValue();
		 if (h.containsKey("checkdatevalidity")) checkdate = new Boolean((String)h.get("checkdatevalidity")).booleanValue();
		 if (h.containsKey("checkchain")) checkchain = new Boolean((String)h.get("checkchain")).booleanValue();
		 switch (smimetype) {
			 case 2:
				 try {
					 sm.verify(signaturesource,filesource,filetarget,signercertfilename,contenttype, implicit,checkdate,checkchain,certvalidator);
					 rv = "OK";
				 } catch (Exception e){
					 rv = "ERROR:"+e.getMessage();
				 }
				 break;
			 case 3:
				 try {
					 sm.decrypt(filesource,filetarget,privkeyfilename,privkeypasswd);
					 rv = "OK";
				 } catch (Exception e){
					 rv = "ERROR:"+e.getMessage();
				 }
				 break;
			 case 4:
				 try {
					 // When a validator is configured, the signer certificate is checked against
					 // it before anything is decrypted. A certificate it rejects stops the call
					 // with a revocation error and no output file.
					 if (certvalidator!=null && signercertfilename!=null && !certvalidator.isValid(SecurityProvider.getX509Certificate(new File(signercertfilename))))
						 rv = "ERROR: signer cert file "+signercertfilename+" is revoked by CA";
					 else {
						 sm.decryptAndVerify(filesource,filetarget,privkeyfilename,privkeypasswd,signercertfilename,checkdate,checkchain,certvalidator);
						 rv = "OK";
					 }
				 } catch (Exception e){
					 rv = "ERROR:"+e.getMessage();
				 }
				 break;
			 default:
				 rv = "ERROR: Please use one of defined actions: signed,encrypted or signed_and_encrypted";
				 break;
		 }
		 if (rv.startsWith("ERROR"))
			 this.setException(rv);
		 return rv;
	 }

    /**
     * Deletes one file and returns FileTools.deleteFile's integer result unchanged, unlike the 0/1
     * mapping used by copyfile.
     */
    public int deletefile(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		int returnvalue = 0;
        this.setEnvironment(context);
        String s = "";
		Hashtable h = null;
		h=convertAtts(extElem, context);

        Object obj = null;
        Object oobj = null;
        String fname = null;
        oobj = h.get("file");
        if (oobj!=null) fname = (String)oobj;
        if (fname==null)  {
            setException("XSLEnvironment ERROR: deletefile: missing parameter !");
		}
        returnvalue=FileTools.deleteFile(fname);
        return returnvalue;
	}

    /**
     * Deletes the files in dir that match mask and returns the count or status from FileTools. An
     * empty mask is rejected, so a missing mask cannot select every file.
     */
    public int deletefiles(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		int returnvalue = 0;
        this.setEnvironment(context);
        String s = "";
		Hashtable h = null;
		h=convertAtts(extElem, context);

        Object obj = null;
        Object oobj = null;
        String dir = null;
        String mask = null;
        oobj = h.get("dir");
        if (oobj!=null) dir = (String)oobj;
        oobj = h.get("mask");
        if (oobj!=null) mask = (String)oobj;
        if (dir==null || mask==null || mask.equals(""))  {
            setException("XSLEnvironment ERROR: deletefiles: missing parameter mask/dir !");
		}
        returnvalue=FileTools.deleteFiles(dir,mask);
        return returnvalue;
	}

    /**
     * Uses "filedata" as the root element, trims values, does not use CDATA and writes no dump
     * file.
     */
    public Document delimited2dom(String filename, String delimiter) throws ExtensionException {
        return delimited2dom(filename,delimiter,"filedata","true","false","");
    }

    /**
     * Loads a delimited text file, read with current_encoding, as rows of fields, turns those rows
     * into a DOM under rootnode, and can write that DOM to dumpfile. Only the exact lowercase
     * "true" enables trim or usecdata.
     */
    public Document delimited2dom(String filename, String delimiter, String rootnode, String trim, String usecdata, String dumpfile) throws ExtensionException {
        //<xslt:value-of select="dommapper:delimited2dom($filename","," ,"filedata","true","false","")/>
        Document doc = null;
        OutputStream os = null;
        try {
            Vector v_data=FileTools.loadDelimitedFile(filename,delimiter,trim.equals("true"),this.current_encoding);
            doc = DOMTools.convert2DVectorToDom(v_data,rootnode,usecdata.equals("true"));
            if (dumpfile.length()>0) {
                os = new java.io.FileOutputStream(dumpfile);
                DomEngine.dumpDom(doc,os,null,null,2);
                os.close();
            }
        } catch (Exception e) {
            // If the failure happened before the dump stream was opened, os is null and the inner
            // catch absorbs the close attempt; the original error is then reported through
            // setException.
            try {os.close();} catch (Exception ee) {}
            setException("XSLEnvironment ERROR: delimited2dom: Exception while loading file and converting data to dom : "+e.getMessage());
        }
        return doc;
    }

    /**
     * A static helper that writes a DOM to a file. Errors are printed to the console and never
     * rethrown, so callers cannot tell whether the file was written.
     */
    public static void dumpDom(Document doc, String filename) {
        OutputStream os = null;
        try {
            os = new java.io.FileOutputStream(filename);
            DomEngine.dumpDom(doc,os,null,null,2);
            os.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
            try {os.close();} catch (Exception ee) {}
        }
        return ;
    }
    public String adddays(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
		return new XslEnvironmentHelper(this).addDays(context,extElem);
	}

    /**
     * Queues a file for mergepreparedfiles, keeping the order of the calls. Null and empty names
     * are ignored.
     */
    public void addfilestomerge(String filename) throws ExtensionException {
        if (mergefiles==null) mergefiles = new Vector();
        if (filename!=null && filename.length()>0) mergefiles.add(filename);
        return;
    }

    public String deletebyext(String filenameprefix) throws ExtensionException {
        String rv="";
        // Deletes the numbered file sequence derived from filenameprefix, starting at 0, and
        // returns "OK" or "ERROR".
        boolean b = FileTools.deleteFileSequence(filenameprefix,0);
        if (b)  rv = "OK";
        else rv="ERROR";
        return rv;
    }
    public String encodebase64file(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		return new XslEnvironmentHelper(this).encodebase64file(context,extElem);
	}

 	/**
 	 * Signs, encrypts, or signs and then encrypts a file, chosen by smimetype: "signed",
 	 * "encrypted" or "signed_and_encrypted". The result contract is the same as decryptverify:
 	 * "OK" is returned and any "ERROR" result is thrown through setException.
 	 */
 	public String encryptsign(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		 int smimetype = 1;
		 String privkeyfilename = "";
		 String privkeypasswd = "";
		 String signercertfilename = "";
		 String recipientcertfilename = "";
		 String filesource = "";
		 String filetarget = "";
		 String certvalidatorclass = "";
		 String crldir = "";
		 String crlextension = "";
		 CertificateValidatorInterface certvalidator=null;
		 boolean implicit = false;
		 // Date checking defaults to on here, whereas decryptverify defaults it to off.
		 boolean checkdate = true;
		 String rv = "";

		 this.setEnvironment(context);

		 SMIMEHelper sm = new SMIMEHelper();
		 Hashtable h = null;
		 h = this.convertAtts(extElem, context);
		 if (!h.containsKey("smimetype") && !h.containsKey("source") && !h.containsKey("target") ) {
			 this.setException("ERROR: one of mandatory parameters is missing");
                         return "ERROR: one of mandatory parameters is missing";
                 }
		 certvalidatorclass = (String)h.get("certvalidatorclass");
		 crldir = (String)h.get("crldir");
		 crlextension = (String)h.get("crlextension");
		 if (certvalidatorclass!=null && certvalidatorclass.length()>0 &&
		     crldir!=null && crldir.length()>0 &&
		     crlextension!=null && crlextension.length()>0) {
			 try {
				Hashtable certprops = new Hashtable();
				certprops.put("crldir",crldir);
				certprops.put("crlextension",crlextension);
				certvalidator =(CertificateValidatorInterface) Class.forName(certvalidatorclass).newInstance();
				certvalidator.init(certprops);
			 } catch (java.lang.Exception ee) {
				this.setException("XSLEnvironment ERROR: encryptsign: cannot initialize certificate validator "+certvalidatorclass+":"+ee.getMessage());
			 }
		 }
		 filesource = (String)h.get("source");
		 filetarget = (String)h.get("target");

		 String s = (String)h.get("smimetype");
		 if (s!=null) {
			 if (s.equalsIgnoreCase("signed")) smimetype = 2;
			 if (s.equalsIgnoreCase("encrypted")) smimetype = 3;
			 if (s.equalsIgnoreCase("signed_and_encrypted")) smimetype = 4;
		 }
		 if (h.containsKey("privkeyfilename")) privkeyfilename = (String)h.get("privkeyfilename");
		 if (h.containsKey("privkeypasswd")) privkeypasswd = (String)h.get("privkeypasswd");
		 if (h.containsKey("recipientcertfilename")) recipientcertfilename = (String)h.get("recipientcertfilename");
		 if (h.containsKey("signercertfilename")) signercertfilename = (String)h.get("signercertfilename");
		 if (h.containsKey("implicit")) implicit = new Boolean((String)h.get("implicit")).booleanValue();
		 if (h.containsKey("checkdatevalidity")) checkdate = new Boolean((String)h.get("checkdatevalidity")).booleanValue();
		 switch (smimetype) {
			 case 2:
				 try {
					 // The full attribute table is passed on to the signer, so extra attributes on
					 // the element can reach SMIMEHelper.
					 sm.sign(filesource,filetarget,privkeyfilename,privkeypasswd,signercertfilename,implicit,checkdate,h);
					 rv = "OK";
				 } catch (Exception e){
					 rv = "ERROR:"+e.getMessage();
				 }
				 break;
			 case 3:
				 try {
					 // When a validator is configured, the recipient certificate must pass before
					 // encryption; with no validator or no recipient name, the check is skipped.
					 if (certvalidator!=null && recipientcertfilename!=null && !certvalidator.isValid(SecurityProvider.getX509Certificate(new File(recipientcertfilename))))
						 rv = "ERROR: recipient cert file "+recipientcertfilename+" is revoked by CA";
					 else  {
						 sm.encrypt(filesource,filetarget,recipientcertfilename);
						 rv = "OK";
					 }
				 } catch (Exception e){
					 rv = "ERROR:"+e.getMessage();
				 }
				 break;
			 case 4:
				 try {
					 // For the combined action, the recipient certificate is checked first and
					 // then the signer certificate; the first one rejected determines the error
					 // message.
					 if (certvalidator!=null && recipientcertfilename!=null && !certvalidator.isValid(SecurityProvider.getX509Certificate(new File(recipientcertfilename))))
						 rv = "ERROR: recipient cert file "+recipientcertfilename+" is revoked by CA";
					 else if (certvalidator!=null && signercertfilename!=null && !certvalidator.isValid(SecurityProvider.getX509Certificate(new File(signercertfilename))))
						 rv = "ERROR: signer cert file "+signercertfilename+" is revoked by CA";
					 else {
						 sm.signAndEncrypt(filesource,filetarget,privkeyfilename,privkeypasswd,recipientcertfilename,signercertfilename,implicit,h);
						 rv = "OK";
					 }
				 } catch (Exception e){
					 rv = "ERROR:"+e.getMessage();
				 }
				 break;
			 default:
				 rv = "ERROR: Please use one of defined actions: signed,encrypted or signed_and_encrypted";
				 break;
		 }
		 if (rv.startsWith("ERROR"))
			 this.setException(rv);
		 return rv;
	 }

	/**
	 * Records the location and rethrows, so every transformer error stops the transformation.
	 */
	public void error(TransformerException exception) throws TransformerException {
		this.printLocation(exception);
		throw exception;
	}

    /**
     * Returns 0 when the file exists and 1 when it does not, the reverse of a boolean test.
     */
    public int existsfile(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		int returnvalue = 0;
        this.setEnvironment(context);
        String s = "";
		Hashtable h = null;
		h=convertAtts(extElem, context);

        Object obj = null;
        Object oobj = null;
        String fname = null;
        oobj = h.get("file");
        if (oobj!=null) fname = (String)oobj;
        if (fname==null)  {
            setException("XSLEnvironment ERROR: existsfile: missing parameter !");
		}
        boolean bb=FileTools.existsFile(fname);
        if (bb) returnvalue=0;
        else returnvalue=1;
        return returnvalue;
	}


    /**
     * Evaluates the expression in exp with the expression parser and returns its final value, or
     * "" when exp is empty. The parser is the cached eparser if set, otherwise one offered by the
     * liaison, otherwise a new internal parser, which is then cached.
     */
    public Object expr(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		this.setEnvironment(context);
        String s = "";
        Object obj = null;
		Object oobj = null;
		Hashtable h = null;
		ExpressionParser xparser = null;
		h=convertAtts(extElem, context);
        String xexp = null;
		oobj = h.get("exp");
		if (oobj!=null) xexp = (String)oobj;
        if (xexp==null)  {
            setException("XSLEnvironment ERROR: expr: parameter missing!");
		}
		if (xexp.equals("")) return new String("");
		
		oobj = h.get("log");
		// logging is enabled unless log is given and not true
		
		boolean isLogEnabled = (oobj==null || Boolean.valueOf((String)oobj).booleanValue());

		if (this.eparser == null) {
			// look first if Liaison has a parser to offer
			if (this.liaison!=null) {
				try {
					xparser  = this.liaison.getExpressionParser();
				} catch (LiaisonException e) {
					this.setException("XSLEnvironment: ERROR: expr: LiasonException getting expressionparser in class :"+liaison.getClass().getName()+":"+e.getMessage());
				}
			}
		}
		else {
			xparser = this.eparser;
		}
		
		// A parser obtained from the liaison is not cached, so the liaison is asked again on each
		// call until an internal parser has been created.
		if (xparser==null) {
			xparser = this.getInternalExpressionParser();
			this.eparser = xparser;
		}
		try {
			xparser.setIsLogEnabled(isLogEnabled);
			xparser.resolve(xexp);
			obj=xparser.getFinalReturnValue();
            // An expression that evaluates to null is treated as an error rather than returned.
            if (obj==null) {
				this.setException("XSLEnvironment: ERROR: expr: expression did not return value:"+xexp);
			}
		} catch (IllegalArgumentException e) {
			this.setException("XSLEnvironment: ERROR: expr: expressionparser error: illegal argument:"+e.getMessage());
		} catch (NoSuchMethodException e ) {
			this.setException("XSLEnvironment: ERROR: expr: expressionparser error: no such function:"+e.getMessage());
		} catch (ClassNotFoundException e) {
			this.setException("XSLEnvironment: ERROR: expr: expressionparser error: no such class:"+e.getMessage());
		}
        return obj;
	}

	public String extractimsmessage(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		return new XslEnvironmentHelper(this).extractimsmessage(context,extElem);
	}

	/**
	 * Like error, prints the location and then rethrows.
	 */
	public void fatalError(TransformerException exception) throws TransformerException {
		printLocation(exception);
		throw exception;
	}

    /**
     * Returns the file's last-modified time converted by StringTools.dateToLong, as text, or ""
     * when the file does not exist.
     */
    public String filedate(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
        String returnvalue = "";
        this.setEnvironment(context);
        Hashtable h = null;
		h=convertAtts(extElem, context);

        Object obj = null;
        Object oobj = null;
        String fname = null;
        oobj = h.get("file");
        if (oobj!=null) fname = (String)oobj;
        if (fname==null)  {
            setException("XSLEnvironment ERROR: filedate: missing parameter 'file'!");
		}
		File f =  new File(fname);
		if (f.exists()) {
			Date moddate = new Date(f.lastModified());
			long l_moddate = StringTools.dateToLong(moddate);
			returnvalue = ""+l_moddate;
		}
        return returnvalue;
	}

    /**
     * Returns -1 for a file that does not exist, so callers can tell it apart from an empty file
     * of size 0.
     */
    public long filesize(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
        long returnvalue = -1;
        this.setEnvironment(context);
        Hashtable h = null;
		h=convertAtts(extElem, context);
        Object obj = null;
        Object oobj = null;
        String fname = null;
        oobj = h.get("file");
        if (oobj!=null) fname = (String)oobj;
        if (fname==null)  {
            setException("XSLEnvironment ERROR: filesize: missing parameter 'file'!");
		}
        if (FileTools.existsFile(fname)) returnvalue=FileTools.fileSize(fname);
        return returnvalue;
	}


    public Object filter(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        Object returnvalue = null;
        this.setEnvironment(context);
        Hashtable h = null;
        h=convertAtts(extElem, context);

        Object oobj = null;
        String data = null;
        String filter = null;
        oobj = h.get("data");
        if (oobj!=null) data = (String)oobj;
        oobj = h.get("char");
        if (oobj!=null) filter = (String)oobj;
        if (data==null || filter==null)  {
            setException("XSLEnvironment ERROR: filter: missing parameter !");
        }
        try {
            returnvalue = this.intfuncs.INT_filter$(data,filter);
        }
        catch (IllegalArgumentException e) {
            setException("XSLEnvironment ERROR: filter: exception:"+e.getMessage());
        }
        return returnvalue;
    }
    
    
    /**
     * Removes every occurrence of the listed byte values from workdir/file, rewriting the file in
     * place. bytes is a semicolon-separated list of signed decimal values; for example, "13;10"
     * removes carriage returns and line feeds. It returns "true" on success.
     */
    public String filterbytes(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        String returnvalue="false";
        Hashtable h = null;
        this.setEnvironment(context);
        String workdir = null;
        String file = null;
        String bytes = null;
                
        h=convertAtts(extElem, context);
        
        Object oobj = null;
        oobj = h.get("workdir");
        if (oobj!=null) workdir = (String)oobj;
        else setException("XSLEnvironment ERROR: filterbytes: missing parameter: 'workdir' !");
        
        oobj = h.get("file");
        if (oobj!=null) file = (String)oobj;
        else setException("XSLEnvironment ERROR: filterbytes: missing parameter: 'file' !");
        
        oobj = h.get("bytes");
        if (oobj!=null) bytes = (String)oobj;
        else setException("XSLEnvironment ERROR: filterbytes: missing parameter: 'bytes' !");
        
        // Each token is parsed by the Byte constructor, so only -128 to 127 are accepted; a token
        // such as "200" throws NumberFormatException before the file is touched.
        StringTokenizer st = new StringTokenizer(bytes,";");
        byte[] b2r = new byte[ st.countTokens()];
        for(int i=0;i<b2r.length;i++){
            String str = st.nextToken();
            System.out.println("byte "+str);
            b2r[i]= (new Byte(str)).byteValue();
        }
        // fixDir normalises the directory so that the plain concatenation with file below forms a
        // valid path.
        workdir = FileTools.fixDir(workdir);
        try {
            logging.Log(7,0,"DOMENG",0,0,101,"domengine log function",
            		 "starting filterbytes of bytes "+bytes+" from file "+workdir+file,null);
            // convert keeps the original content as file.old and writes the filtered bytes under
            // the original name.
            convert(workdir+file,b2r);
            logging.Log(7,0,"DOMENG",0,0,101,"domengine log function",
                         "End filterbytes of bytes "+bytes+" from file "+workdir+file,null);
            return "true";
        }
        catch(Exception s) {
        	s.printStackTrace();
            this.setException("XSLEnvironment Exception filterbytes: "+s.getClass().getName()+" : " + s.getMessage());
            return "false";
        }
    }
    /**
     * Delegates to the internal find function with data and search, wrapping an
     * IllegalArgumentException into setException.
     */
    public Object find(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        Object returnvalue = null;
        this.setEnvironment(context);
        Hashtable h = null;
        h=convertAtts(extElem, context);

        Object oobj = null;
        String data = null;
        String search = null;
        oobj = h.get("data");
        if (oobj!=null) data = (String)oobj;
        oobj = h.get("search");
        if (oobj!=null) search = (String)oobj;
        if (data==null ||  search==null)  {
            setException("XSLEnvironment ERROR: find: missing parameter !");
        }
        try {
			returnvalue = this.intfuncs.INT_find$(data,search);
        }
        catch (IllegalArgumentException e) {
            setException("XSLEnvironment ERROR: find: exception:"+e.getMessage());
        }
		return returnvalue;
	}

	//////////////////////////////
	// FIXED2DOM FUNCTION (fast reading of flat file)
	//////////////////////////////
    public Document fixed2dom(String filename, String boundaries) throws ExtensionException {
    	// Uses the same defaults as the two-argument delimited2dom: root "filedata", trimming on,
    	// no CDATA and no dump.
    	return fixed2dom(filename, boundaries, "filedata","true", "false", "");
    	
    }
    /**
     * Same flow as delimited2dom, except that the file is cut into fields at the positions given
     * in boundaries instead of at a delimiter.
     */
    public Document fixed2dom(String filename, String boundaries, String rootnode, String trim, String usecdata, String dumpfile) throws ExtensionException {
        //<xslt:value-of select="dommapper:fixed2doms($filename","rec 15,21,11" ,"filedata","true","false","")/>
    	Document doc = null;
        OutputStream os = null;
        try {
            Vector v_data=FileTools.loadFixedFile(filename,boundaries,trim.equals("true"),this.current_encoding);
            doc = DOMTools.convert2DVectorToDom(v_data,rootnode,usecdata.equals("true"));
            if (dumpfile.length()>0) {
                os = new java.io.FileOutputStream(dumpfile);
                DomEngine.dumpDom(doc,os,null,null,2);
                os.close();
            }
        } catch (Exception e) {
            try {os.close();} catch (Exception ee) {}
            setException("XSLEnvironment ERROR: fixed2dom: Exception while loading file and converting data to dom : "+e.getMessage());
        }
        return doc;
	}
	
    /**
	 * A test method that concatenates its three arguments.
	 */
    public String func1(String first, String second, String third) {
        return new String(first+second+third);
    }

    public int getCallCount() {
        return this.callcount;
    }
    
    public LiaisonCallingProgram getCallingProgramLiaison() {
        return liaison;
    }

    public int getErrColumnNumber() {
        return  err_columnnumber;
    }

    public int getErrLineNumber() {
        return  err_linenumber;
    }

	/**
	 * This method is used to say which methods can be called from the stylesheet
	 * @return a string array with the method names.
	 */
	public static String[] getExtensionList() {
		String[] ss = null;
		Method mymethod = null;
		Method[] mymethods=null;
		Class[] myclasses=null;
		Vector v = new Vector();
		try {
			mymethods = XSLEnvironment.class.getDeclaredMethods();
			if (mymethods==null || mymethods.length<1) return null;
			for (int i=0; i<mymethods.length; i++) {
				mymethod = mymethods[i];
				myclasses = mymethod.getParameterTypes();
				if (myclasses==null || myclasses.length!=2) continue;
				if  (myclasses[0].isAssignableFrom(XSLProcessorContext.class) &&
				 myclasses[1].isAssignableFrom(ElemExtensionCall.class) ) {
					v.addElement(mymethod.getName());
				}
			}
		} catch (Exception ee) {
			System.err.println("XSLEnvironment.getExtensionList() exception: "+ee.getClass().getName()+":"+ee.getMessage());
			ee.printStackTrace();
			return null;
		}
		// Returns null instead of an empty array when no method qualifies.
		if (v==null || v.size()<1) return null;
		ss = new String[v.size()];
		for (int i=0; i<v.size(); i++) {
			ss[i]=(String)v.elementAt(i);
		}
		return ss;
	}

	/**
	* simple method for internal purposes so other methods can read this xslenvironment variables
	* throws IllegalArgumentException if the variable is not found.
	*/
	public Object getExternalVariable(String name, Logging log) throws IllegalArgumentException {
		// The lookup uses the exact key with no normalisation, and a missing entry throws instead
		// of returning null.
		Object obj=this.variables.get(name);
		if (obj==null) {
			throw new IllegalArgumentException
                    ("XSLEnvironment: ERROR: variable not found:"+name);
        }
		return obj;
	}
	public Exception getFirstCallException() {
		return extension_call_exception;
	}
	public ExpressionParser  getInternalExpressionParser() {
		// Creates a new parser on each call and passes this object as its Expressable, so EXT_
		// functions and variables resolve against this instance.
		ExpressionParser pp = null;
		pp = new ExpressionParser(this.logging,this);
		return pp;
	}
	public Logging getLogging() {
		return this.logging;
	}
    public XSLEnvironment getOtherInstance() {
        return this.other_instance;
    }

    /**
	* Returns a vector of Strings with all the parameter names
	* in the order they should get if you use the xslt.
	* If method cannot be found returns null.
	*/
	public static java.util.Vector getParameters(String extensionname) {
		// Gives the positional order of the named parameters of an extension. An empty Vector
		// means the extension exists but takes no parameters, as for clearvar, getversion and
		// waserror. Null means the name is not listed.
		Vector v = new Vector(4);
		String s = extensionname;
		if (s.equals("store")) {
			v.addElement("name");
			v.addElement("value");
			return v;
		}
		if (s.equals("getvar")) {
			v.addElement("name");
			return v;
		}
		if (s.equals("inc")) {
			v.addElement("name");
			v.addElement("value");
			return v;
		}
		if (s.equals("cnv")) {
			v.addElement("table");
			v.addElement("lookup");
			v.addElement("default");
			v.addElement("exitonerror");
			return v;
		}
		if (s.equals("decimalformat")) {
			v.addElement("data");
			v.addElement("pattern");
			return v;
		}
		if (s.equals("getkey")) {
			v.addElement("name");
			return v;
		}
		if (s.equals("len")) {
			v.addElement("data");
			return v;
		}
		if (s.equals("gettoken")) {
			v.addElement("data");
			v.addElement("delimiter");
			v.addElement("count");
			return v;
		}
		if (s.equals("left")) {
			v.addElement("data");
			v.addElement("length");
			return v;
		}
		if (s.equals("right")) {
			v.addElement("data");
			v.addElement("length");
			return v;
		}
		if (s.equals("mid")) {
			v.addElement("data");
			v.addElement("start");
			v.addElement("length");
			return v;
		}
		if (s.equals("log")) {
			v.addElement("msg");
			return v;
		}
		if (s.equals("append")) {
			v.addElement("data");
			v.addElement("text");
			return v;
		}
		if (s.equals("appendvar")) {
			v.addElement("var");
			v.addElement("text");
			return v;
		}
        if (s.equals("appendtext")) {
            v.addElement("file");
            v.addElement("msg");
            return v;
        }
		if (s.equals("clearvar")) {
			return v;
		}
		if (s.equals("copyfile")) {
			v.addElement("sourcefile");
			v.addElement("targetfile");
			return v;
		}
		if (s.equals("deletefile")) {
			v.addElement("file");
			return v;
		}
		if (s.equals("existsfile")) {
			v.addElement("file");
			return v;
		}
		if (s.equals("renamefile")) {
			v.addElement("sourcefile");
			v.addElement("targetfile");
			return v;
		}
		if (s.equals("setkey")) {
			v.addElement("name");
			v.addElement("value");
			return v;
		}
		if (s.equals("trim")) {
			v.addElement("data");
			return v;
		}
		if (s.equals("dec")) {
			v.addElement("name");
			v.addElement("value");
			return v;
		}
		if (s.equals("expr")) {
			v.addElement("exp");
			return v;
		}
		if (s.equals("filter")) {
			v.addElement("data");
			v.addElement("char");
			return v;
		}
		if (s.equals("find")) {
			v.addElement("data");
			v.addElement("search");
			return v;
		}
		if (s.equals("val")) {
			v.addElement("data");
			return v;
		}
		if (s.equals("val2")) {
			v.addElement("data");
			v.addElement("pattern");
			return v;
		}
		if (s.equals("adddays")) {
			v.addElement("date");
			v.addElement("days");
			return v;
		}
		if (s.equals("getfilesdoc")) {
			v.addElement("dir");
			v.addElement("mask");
			return v;
		}
		if (s.equals("getversion")) {
			return v;
		}
		if (s.equals("hash")) {
			v.addElement("data");
			return v;
		}
		if (s.equals("jrun")) {
			v.addElement("function");
			v.addElement("class");
			v.addElement("arg1");
			v.addElement("arg2");
			v.addElement("arg3");
			return v;
		}
		if (s.equals("lowercase")) {
			v.addElement("data");
			return v;
		}
		if (s.equals("padleft")) {
			v.addElement("data");
			v.addElement("padchar");
			v.addElement("length");
			return v;
		}
		if (s.equals("padright")) {
			v.addElement("data");
			v.addElement("padchar");
			v.addElement("length");
			return v;
		}
		if (s.equals("readtextfile")) {
			v.addElement("file");
			return v;
		}
		if (s.equals("replace")) {
			v.addElement("data");
			v.addElement("search");
			v.addElement("rpl");
			return v;
		}
		if (s.equals("run")) {
			v.addElement("function");
			v.addElement("par1");
			v.addElement("par2");
			v.addElement("par3");
			return v;
		}
		if (s.equals("runcommand")) {
			v.addElement("cmd");
			v.addElement("args");
			v.addElement("waitfor");
			v.addElement("consumeoutput");
			return v;
		}
		if (s.equals("runhttpurl")) {
			v.addElement("url");
			v.addElement("user");
			v.addElement("password");
			return v;
		}
		if (s.equals("sendmail")) {
			v.addElement("mailserver");
			v.addElement("from");
			v.addElement("to");
			v.addElement("subject");
			v.addElement("message");
			v.addElement("attachment");
			return v;
		}
		if (s.equals("seterror")) {
			v.addElement("msg");
			v.addElement("terminate");
			return v;
		}
		if (s.equals("uppercase")) {
			v.addElement("data");
			return v;
		}
		if (s.equals("waserror")) {
			return v;
		}
		if (s.equals("writexmlblock")) {
			v.addElement("filename");
			return v;
		}

		// now imply -> not found
		return null;
	}

	public ExtensionException getRuntimeException(){
        return runtime_exception;
    }

	public Object getVar(String name) {
		// Uses the exact key; unlike EXT_getvar, the name is neither trimmed nor lowercased.
		return this.variables.get(name);
	}

	public java.util.Hashtable getVariables() {
		return variables;
	}

	/**
	 * Returns the current date and time formatted by DateTools.dateToString3. An optional
	 * 14-character date attribute replaces the starting point, and addseconds shifts it.
	 */
	public String getdate(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		String rv="";
		this.setEnvironment(context);
		Hashtable h = this.convertAtts(extElem,context);
		Date dd = new Date();
		if (h!=null) {
			// optional initial date of 14 characters
			String ssdate = (String)h.get("date");
			// Any date value whose trimmed length is not 14 is ignored silently, and the current
			// time is used instead.
			if (ssdate!=null && ssdate.trim().length()==14) {
				dd = DateTools.fullDataStringToDate(ssdate);
			}
			String addseconds = (String)h.get("addseconds");
			if (addseconds!=null && addseconds.trim().length()>0) {
				int ii=0;
				// A non-numeric addseconds ends the call with "" instead of a date.
				try {
					ii = Integer.parseInt(addseconds);
				} catch (Exception e) {
					return rv;
				}
				dd = DateTools.addSeconds(dd,ii);
			}
		}
		return DateTools.dateToString3(dd);
	}

    /**
     * Builds a "files" document with one "file" element per match, each holding name (full path),
     * filename, date, size, isdir and age in seconds. Matches can be limited by maxfiles and
     * filtered by directory flag, minimum age and minimum size; a value of 0 or below disables a
     * limit.
     */
    public Document getfilesdoc(String dir, String mask, int maxfiles, String p_include_dirs, int minimum_file_age, int minimum_file_size) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        boolean include_dirs=true;
        // Only "false", in any case, excludes directories; every other value includes them.
        if (p_include_dirs.toLowerCase().equals("false")) include_dirs=false;
        DocumentImpl doc = new DocumentImpl();
        Element root = doc.createElement("files");
        doc.appendChild(root);
        Element el = null;
        Element el2 = null;
        if (dir==null || mask==null)  {
            this.setException("XSLEnvironment ERROR: getfilesdoc: missing parameter !");
        }

        String xdate="";
        long isize=0L;
        long file_age=0L;
        String xsize="";
        String xname="";
        boolean xisdir=false;

        // Adds a trailing separator so that dir + filename forms a path. For example, "/in"
        // becomes "/in/", while "C:\in\" stays unchanged.
        if (!dir.endsWith("\\") && (!dir.endsWith("/"))) dir=dir+"/";

        try {
            String[] filelist=FileTools.getFiles(dir,mask,true);
			if (filelist==null || filelist.length<1) return doc;
			int listedfiles=1;
            for (int i=0; i<filelist.length; i++) {
				// listedfiles starts at 1 and counts appended entries. With maxfiles 2, the loop
				// stops after the second entry, and skipped files do not count.
				if (maxfiles>0 && listedfiles>maxfiles) break;
                xdate = "";
                xsize = "";
              	xname = dir+filelist[i];
              	try {
					long now = System.currentTimeMillis();
					xdate=StringTools.dateTime(FileTools.getFileDate(xname));
					isize = FileTools.fileSize(xname);
					xsize = ""+isize;
					File f = new File(xname);
					xisdir=f.isDirectory();
					// The age is in whole seconds; for example, a file modified 90,500 ms ago has
					// an age of 90.
					file_age=(now-f.lastModified())/1000; // in seconds
					if (xisdir && !include_dirs) {
						continue;
					}
					if  (minimum_file_size>0 && isize<minimum_file_size) {
						continue;
					}
					if  (minimum_file_age>0 && file_age<minimum_file_age) {
						continue;
					}
              	} catch (Exception eee) {
              	}
                el = doc.createElement("file");
                root.appendChild(el);
                el2 = doc.createElement("name");
                el2.appendChild(doc.createTextNode(xname));
                el.appendChild(el2);
						  el2 = doc.createElement("filename");
						  el2.appendChild(doc.createTextNode(filelist[i]));
						  el.appendChild(el2);
				el2 = doc.createElement("date");
                el2.appendChild(doc.createTextNode(xdate));
                el.appendChild(el2);
                el2 = doc.createElement("size");
                el2.appendChild(doc.createTextNode(xsize));
                el.appendChild(el2);
				el2 = doc.createElement("isdir");
                el2.appendChild(doc.createTextNode(""+xisdir));
                el.appendChild(el2);
				el2 = doc.createElement("age");
                el2.appendChild(doc.createTextNode(""+file_age));
                el.appendChild(el2);
				listedfiles++;
            }
        } catch (Exception e) {}
        return doc;
    }

    /**
     * Returns the value of the liaison keyword given in name, or "" when there is no liaison or
     * the keyword has no value.
     */
    public String getkey(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		this.setEnvironment(context);
        String s = "";
		Hashtable h = null;
		Object oobj = null;
		if (this.liaison==null) {
			// keywords are only available through a liaison
			return s;
		}
		h=convertAtts(extElem, context);
        String keyname = null;
		oobj = h.get("name");
		if (oobj!=null) keyname = (String)oobj;
        if (keyname==null || keyname.trim().equals(""))  {
            setException("XSLEnvironment ERROR: getkey: parameter missing!");
		}
		try {
			oobj = this.liaison.getKeyword(keyname);
			if (oobj!=null) s = (String) oobj;
		} catch (LiaisonException e) {
			this.setException("XSLEnvironment ERROR: getkey: LiasonException:"+keyname+" in class :"+liaison.getClass().getName()+":"+e.getMessage());
		}
		return s;
	}


    /**
     * Parses an XML file into a DOM and allows Java encoding names. Parse errors are printed and
     * the method returns null.
     */
    public Document getlocalfile(String file, boolean validate) {
        Document doc=null;
        try
        {
            if (file==null) setException("XSLEnvironment ERROR: getfile: missing parameter !");
            XmlParser myparser = new XmlParser();
            myparser.allowjavaencodings=true;
            java.io.FileInputStream in = new java.io.FileInputStream(file);
            doc = myparser.parse(in,validate,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doc;
    }

    /**
     * Returns the count-th token of data split on delimiter, using the internal gettoken function.
     * count must be an integer, or the call fails.
     */
    public Object gettoken(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        Object returnvalue = null;
        this.setEnvironment(context);
        Hashtable h = null;
        h=convertAtts(extElem, context);

        Object oobj = null;
        String data = null;
        String delimiter = null;
        String count = null;
        oobj = h.get("data");
        if (oobj!=null) data = (String)oobj;
        oobj = h.get("delimiter");
        if (oobj!=null) delimiter = (String)oobj;
        oobj = h.get("count");
        if (oobj!=null) count = (String)oobj;

        if (data==null ||  delimiter==null || count==null) {
            setException("XSLEnvironment ERROR: gettoken: missing parameter !");
		}
		int xcount=0;
		try {
			xcount = Integer.parseInt(count);
		} catch (Exception e) {
			setException("XSLEnvironment ERROR: gettoken: parameter not numeric:"+e.getMessage());
		}
		try {
			returnvalue = this.intfuncs.INT_gettoken(data,delimiter,new Integer(xcount));
		} catch (IllegalArgumentException e) {
            setException("XSLEnvironment ERROR: gettoken: exception:"+e.getMessage());
		}
		return returnvalue;
    }
	/**
	 * Returns the stored object under the exact name and fails when the name is missing or not
	 * set. Unlike EXT_getvar, the value is not converted to a String.
	 */
	public Object getvar(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		this.setEnvironment(context);
		String s = "";
		Hashtable h = null;
		h=convertAtts(extElem, context);
		Object obj = null;
		Object oobj = null;
		String vname = null;
		oobj = h.get("name");
		if (oobj!=null) vname = (String)oobj;
		if (vname==null || vname.equals(""))  {
			setException("XSLEnvironment ERROR: getvar: missing parameter !");
		}
		obj=variables.get(vname);
		if (obj==null) setException("XSLEnvironment ERROR: getvar: variable not found:"+vname);
		return obj;
	}

    public String getversion(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		// Returns the version constant without calling setEnvironment, so the call count and error
		// flag are left untouched.
		return this.VERSION;
	}

    /**
     * Delegates to the internal hash function with data, wrapping an IllegalArgumentException into
     * setException.
     */
    public Object hash(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        Object returnvalue = null;
        this.setEnvironment(context);
        Hashtable h = null;
        h=convertAtts(extElem, context);

        Object oobj = null;
        String data = null;
        oobj = h.get("data");
        if (oobj!=null) data = (String)oobj;

        if (data==null)  {
            setException("XSLEnvironment ERROR: hash: missing parameter !");
        }
        try {
            returnvalue = this.intfuncs.INT_hash(data);
        }
        catch (IllegalArgumentException e) {
            setException("XSLEnvironment ERROR: hash: exception:"+e.getMessage());
        }
        return returnvalue;
    }

    /**
     * The mirror of dec: adds value (default 1) to a numeric String variable, stores it and
     * returns "". For example, "7" with no value becomes "8".
     */
    public Object inc(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        Object returnvalue = null;
        this.setEnvironment(context);
        Hashtable h = null;
        h=convertAtts(extElem, context);

        Object oobj = null;
        String name = null;
        String currentval = null;
        String incval = null;
        int amount = 1;
        oobj = h.get("name");
        if (oobj!=null) name = (String)oobj;
        if (name==null)  {
            setException("XSLEnvironment ERROR: inc: missing parameter !");
        }
        oobj=variables.get(name);
        if (oobj!=null) currentval=(String)oobj;
        if (currentval==null) setException("XSLEnvironment ERROR: inc: variable not found:"+name);
        oobj = h.get("value");
        if (oobj!=null) {
			incval = (String)oobj;
			try {
				// A non-integer value is ignored silently, and the increment stays 1.
				amount=Integer.parseInt(incval);
			} catch (Exception e) {}
		}
		try {
			long mylong = 0;
			mylong = Long.parseLong(currentval);
			mylong = mylong + amount;
			currentval = ""+mylong;
		}
		catch (IllegalArgumentException e) {
            setException("XSLEnvironment ERROR: inc: exception:"+e.getMessage());
        }
        variables.put(name,currentval);
        return "";
    }

	public void joinFunctionRegistry(FunctionRegistry reg, Logging log) {
		// getMethods also covers public methods of subclasses, so an EXT_ method added in a
		// subclass is registered as well. Each function is bound to this instance, so calls act on
		// this object's variables.
		Method[] mymethods = this.getClass().getMethods();
		if (mymethods !=null && mymethods.length>0) {
			for (int j=0; j<mymethods.length; j++) {
				if (mymethods[j].getName().startsWith(REFLECT_PREFIX)) {
					reg.registerFunction(mymethods[j].getName().substring(REFLECT_PREFIX.length()),this.getClass().getName(),true,this,mymethods[j].getName());
				}
			}
		}
	}

    /**
     * Calls a method of any class by reflection. The class is loaded by name, an instance is made
     * with its no-argument constructor, and the method is looked up by name and by the runtime
     * classes of the collected argument values. Its result is returned as text, or "" for null.
     */
    public String jrun(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        this.setEnvironment(context);
        String s = "";
        Hashtable h = null;
        h=convertAtts(extElem, context);
        Object obj = null;
        Object oobj = null;
        String logmsg="";
        String classname = null;
        String functionname = null;
        boolean breakonerror=true;
        Object[] parameters = null;
        oobj = h.get("class");
        if (oobj!=null) classname = (String)oobj;
        oobj = h.get("function");
        if (oobj!=null) functionname = (String)oobj;
        oobj = h.get("breakonerror");
		if (oobj!=null && ((String)oobj).equalsIgnoreCase("false")) breakonerror = false;
        if (classname==null || classname.equals("") ||
            functionname==null || functionname.equals(""))  {
            setException("XSLEnvironment ERROR: jrun: missing parameter !");
        }
        Vector v = new Vector();
        int ii = 1;
        // Positional arguments are collected as arg1, arg2 and so on until the first missing
        // number. With arg1, arg2 and arg4, only the first two are passed, and arg4 is also
        // excluded by the filter below.
        while (ii>0) {
            String argkey = "arg"+ii;
            obj = h.get(argkey);
            if (obj!=null) {
                ii++;
                v.addElement(obj);
            }
            else ii=-1;
        }
		  // Every other attribute is added after the arg values in Hashtable enumeration order,
		  // which is not predictable, so stylesheets that need a fixed order should use argN names
		  // only.
		  Enumeration en = h.keys();
		  while (en.hasMoreElements()) {
			  s = (String)en.nextElement();
			  if (s.equals("class")) continue;
			  if (s.equals("function")) continue;
			  if (s.equals("breakonerror")) continue;
			  if (s.startsWith("arg")) continue;
			  obj=h.get(s);
			  if (obj==null) continue;
			  v.addElement(obj);
		  }
		  
        logmsg = classname+"."+functionname+"(";
        parameters = new Object[v.size()];
        Class[] parameterTypes = new Class[v.size()];
        for (int i=0; i<parameters.length; i++) {
            obj=v.elementAt(i);
            parameters[i]=obj;
            // The parameter types come from the values themselves, nearly always String, so the
            // target method must declare exactly those types; a method taking Object or int is not
            // found.
            parameterTypes[i]=obj.getClass();
            logmsg += " "+obj.getClass().getName()+" "+obj+",";
        }

        Object[] params2 = new Object[1];
        String[] params3=null;
        // For the name "main", all arguments are packed into one String[] and the lookup asks for
        // a String[] parameter, matching the usual entry point signature.
        if (functionname.equals("main")) {
			// Method type is different we have to alter a String []
			// because of signature: public static void main (String[] args) 
			String[] uu = new String[1];
			parameterTypes = new Class[1];
			parameterTypes[0]=uu.getClass();
			params3 = new String [parameters.length];
			for (int z=0; z<params3.length; z++) {
				params3[z]=(String)parameters[z];
				System.out.println("MAIN PARAM:"+params3[z]);
			}
			params2[0] = params3;
			logmsg += " Forcing main method !";
        }
        logmsg+=")";

        Class myclass = null;
        Method mymethod = null;
        Object myobj = null;
        try {
            myclass=Class.forName(classname);
            myobj=myclass.newInstance();
            mymethod = myclass.getMethod(functionname,parameterTypes);
        }
        catch (Exception e) { setException("XSLEnvironment ERROR: jrun: cannot get external class/method/instance:"
                            +logmsg+" :"+e.getClass().getName()+":"+e.getMessage()); }
        // This check covers the case where no exception was thrown but no method or instance was
        // produced.
        if (mymethod==null || myobj==null) setException("XSLEnvironment ERROR: jrun: cannot get external method/instance:"+logmsg);
        try {
            if (functionname.equals("main")) {
            	oobj = mymethod.invoke(myobj,params2);
            } else {
            	oobj = mymethod.invoke(myobj,parameters);
            }
            s = "";
            if (oobj!=null) s = ""+oobj;
        }
        catch (Exception e) {
			s = "";
			// With breakonerror="false", a failure in the called method is returned as an "ERROR:
			// jrun Exception" string and the transformation continues.
			if (breakonerror) {
				setException("XSLEnvironment ERROR: jrun: cannot run external function:"+logmsg+" :"+e.getClass().getName()+":"+e.getMessage());
			} else {
				// Catch error only, for example Exception during main.
				s= "ERROR: jrun Exception: "+e.getClass().getName()+" : "+e.getMessage();
				e.printStackTrace();
			}
        }
        return s;
    }

    /**
     * Returns the leftmost length characters of data through the internal left function; length
     * must be an integer.
     */
    public Object left(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        Object returnvalue = null;
        this.setEnvironment(context);
        Hashtable h = null;
        h=convertAtts(extElem, context);

        Object oobj = null;
        String data = null;
        String llength = null;
        oobj = h.get("data");
        if (oobj!=null) data = (String)oobj;
        oobj = h.get("length");
        if (oobj!=null) llength = (String)oobj;
        if (data==null || llength==null)  {
            setException("XSLEnvironment ERROR: left: missing parameter !");
		}
		int xlength = 0;
        try {
			xlength = Integer.parseInt(llength);
		} catch (Exception e) {
			setException("XSLEnvironment ERROR: left: length parameter not numeric:"+e.getMessage());
		}
		try {
			returnvalue = this.intfuncs.INT_left$(data,new Integer(xlength));
		} catch (IllegalArgumentException e) {
            setException("XSLEnvironment ERROR: left: exception:"+e.getMessage());
		}
        return returnvalue;
	}

    /**
     * Returns the length of data as computed by the internal len function.
     */
    public Object len(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        Object returnvalue = null;
        this.setEnvironment(context);
        Hashtable h = null;
        h=convertAtts(extElem, context);

        Object oobj = null;
        String data = null;
        oobj = h.get("data");

        if (oobj!=null) data = (String)oobj;


        if (data==null)  {
            setException("XSLEnvironment ERROR: len: missing parameter !");
        }
        try {
            returnvalue = this.intfuncs.INT_len(data);
        }
        catch (IllegalArgumentException e) {
            setException("XSLEnvironment ERROR: len: exception:"+e.getMessage());
        }

        return returnvalue;
    }


    /**
     * Delegates to a new helper, which turns the file into a DOM line by line; it receives this
     * object for shared encoding and error handling.
     */
    public Document linereader(String filename, String dumpfile, String cdata) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        return new XslEnvironmentHelper(this).linereader(filename,dumpfile,cdata);
	}
    
    /**
     * The lookup-table elements share lookuptablehelper, which keeps its tables across calls on
     * this instance.
     */
    public String loaddelimitedlookuptable(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        return lookuptablehelper.loaddelimitedlookuptable(context,extElem);
    }


    public void log(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        this.setEnvironment(context);
        String s = "";
        Hashtable h = null;
        h=convertAtts(extElem, context);
        Object obj = null;
        Object oobj = null;
        String msg = null;
        oobj = h.get("msg");
        if (oobj!=null) msg = (String)oobj;
        if (msg==null)  {
            setException("XSLEnvironment ERROR: log: missing parameter !");
        }
        try {
			// Keywords in msg are replaced with values from the element's own attribute table
			// before logging, so other attributes of the same element can feed the message.
			msg = StringTools.substituteKeywords(msg,0,h);
        } catch (Exception ex) {
            setException("XSLEnvironment ERROR: log: badly configured keywords !" +ex.getMessage());
        }
        // The message is written at log level 7 under the "DOMENG" source.
        logging.Log(7,0,"DOMENG",0,0,101,"domengine log function",msg,null);
	}

    public String  lookup(XSLProcessorContext context, ElemExtensionCall extElem)  throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        return lookuptablehelper.lookup(context,extElem);
	}

    public Document lookuptable2dom(String tablename, String flushxmlfilename) throws ExtensionException {
        return lookuptablehelper.lookuptable2dom(tablename,flushxmlfilename);
	}

    public Object lowercase(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        Object returnvalue = null;
        this.setEnvironment(context);
        Hashtable h = null;
        h=convertAtts(extElem, context);

        Object oobj = null;
        String data = null;
        oobj = h.get("data");
        if (oobj!=null) data = (String)oobj;

        if (data==null)  {
            setException("XSLEnvironment ERROR: lowercase: missing parameter !");
        }
        try {
            returnvalue = this.intfuncs.INT_lowercase(data);
        }
        catch (IllegalArgumentException e) {
            setException("XSLEnvironment ERROR: lowercase: exception:"+e.getMessage());
        }
        return returnvalue;
    }

    /**
     * Builds a zip file through FileTools.createApacheZip and returns "OK" or "ERROR". files is a
     * semicolon-separated list of names, or a single mask used together with dir. includedirpath
     * defaults to true and includesubdirs to false.
     */
    public String makeapachezip(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		this.setEnvironment(context);
		Hashtable h = null;
		h=convertAtts(extElem, context);
		Object oobj = null;
		String src = null;
		String trg = null;
		String dir = null;
		boolean includedirpath=true;
		boolean includesubdirs=false;
		oobj = h.get("dir");
		if (oobj!=null) dir = (String)oobj;
		oobj = h.get("includedirpath");
		if (oobj!=null) {
			String temp_ = (String)oobj;
			if (temp_.equals("false")) includedirpath=false;
			else includedirpath=true;
		}
		oobj = h.get("includesubdirs");
		if (oobj!=null) {
			String temp__ = (String)oobj;
			if (temp__.equals("true")) includesubdirs=true;
			else includesubdirs=false;			
		}		
		oobj = h.get("files");
		if (oobj!=null) src = (String)oobj;
		oobj = h.get("zipfile");
		if (oobj!=null) trg = (String)oobj;
		if (trg==null || (src==null && dir==null) )  {
			this.setException("XSLEnvironment ERROR: makezip: missing parameter !");
		}
		String sss = "";
		int fc = 1;
		String[] ff = null;
		// A missing or blank files value becomes "*", so with a dir every entry is selected.
		if (src==null || src.trim().length()==0) {
            src="*";  
		}
		if (src!=null) {
			StringTokenizer st = new StringTokenizer(src,";");
			ff = new String[st.countTokens()];
			int i = 0;
			while (st.hasMoreTokens()) {
					ff[i]=st.nextToken();
					i++;
			}
			// A single mask with a dir is expanded into full paths. For example, dir "/in" with
			// mask "*.txt" matching "a.txt" gives fixDir("/in") + "a.txt".
			if (ff.length==1 && dir!=null) {
				ff=FileTools.getFiles(dir,ff[0],true);
				if (ff!=null)
					for (int i1=0;i1<ff.length;i1++) ff[i1]=FileTools.fixDir(dir)+ff[i1];
			} else {
				// Several names together with a non-empty dir are rejected; several names without
				// a dir are used as written.
				if (ff.length!=1 && dir!=null && dir.trim().length()>0) {
					this.setException("ERROR makezip: You can provide only 1 filemask per directory");
				}
			}
		}
		// With subdirectories requested, a specific mask is first widened with
		// FileTools.includeSubDirs, and the file list is then built by getsubdirFiles. Without the
		// option, the list goes through removeSubDirs.
		if (includesubdirs) {
			if (!(src.equals("*") || src.equals("*.*")) ) {
				ff = FileTools.includeSubDirs(ff,dir);
			}
			ff = FileTools.getsubdirFiles(ff,src,true,includesubdirs);
		} else {
			ff = FileTools.removeSubDirs(ff);
		}
		// An empty result after filtering stops the call instead of creating an empty archive.
		if (ff==null || ff.length==0)
			this.setException("ERROR makezip: There are no input files to be zipped.");
		boolean b = FileTools.createApacheZip(ff,trg,includedirpath);
		if (b) sss="OK";
		else sss="ERROR";
		return sss;
	}

    /**
     * Creates the whole directory tree for dir. It returns 0 on success and 1 on failure; an empty
     * dir is rejected.
     */
    public int makedir(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		int returnvalue = 0;
        this.setEnvironment(context);
        String s = "";
		Hashtable h = null;
		h=convertAtts(extElem, context);

        Object obj = null;
        Object oobj = null;
        String dir = null;
        oobj = h.get("dir");
        if (oobj!=null) dir = (String)oobj;
        if (dir==null || dir.equals("")) {
            setException("XSLEnvironment ERROR: makedir: missing parameter dir !");
		}
        boolean bb=FileTools.createDirTree(dir);
        if (bb) return 0;
        else return 1;
	}

    /**
     * Compresses file into gzipfile and returns "OK" or "ERROR". If FileTools throws, the result
     * is "", not "ERROR".
     */
    public String makegzip(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		this.setEnvironment(context);
		Hashtable h = null;
		h=convertAtts(extElem, context);
		Object oobj = null;
		String src = null;
		String gz = null;
		String dir = null;
		boolean includedirpath=true;
		boolean includesubdirs=false;
		oobj = h.get("file");
		if (oobj!=null) src = (String)oobj;
		oobj = h.get("gzipfile");
		if (oobj!=null) gz = (String)oobj;
		if (gz==null || src==null )  {
			this.setException("XSLEnvironment ERROR: makegzip: missing parameter 'gzipfile' or 'file'!");
		}
		String sss = "";
		java.io.FileOutputStream fout=null;
		try {
			boolean b = FileTools.createGZip(gz,src,true);
			if (b) sss="OK";
			else sss="ERROR";
		} catch (Exception e) {
			try {fout.close();} catch (Exception ee) {}
		}
		return sss;
	}

    /**
     * Same parameter handling as makeapachezip, but the archive is written through
     * FileTools.createZip into a FileOutputStream opened on zipfile. An exception while writing
     * returns "" instead of "ERROR".
     */
    public String makezip(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		this.setEnvironment(context);
		Hashtable h = null;
		h=convertAtts(extElem, context);
		Object oobj = null;
		String src = null;
		String trg = null;
		String dir = null;
		boolean includedirpath=true;
		boolean includesubdirs=false;
		oobj = h.get("dir");
		if (oobj!=null) dir = (String)oobj;
		oobj = h.get("includedirpath");
		if (oobj!=null) {
			String temp_ = (String)oobj;
			if (temp_.equals("false")) includedirpath=false;
			else includedirpath=true;
		}
		oobj = h.get("includesubdirs");
		if (oobj!=null) {
			String temp__ = (String)oobj;
			if (temp__.equals("true")) includesubdirs=true;
			else includesubdirs=false;			
		}		
		oobj = h.get("files");
		if (oobj!=null) src = (String)oobj;
		oobj = h.get("zipfile");
		if (oobj!=null) trg = (String)oobj;
		if (trg==null || (src==null && dir==null) )  {
			this.setException("XSLEnvironment ERROR: makezip: missing parameter !");
		}
		String sss = "";
		int fc = 1;
		String[] ff = null;
		if (src==null || src.trim().length()==0) {
		     	src="*";  
		}
		if (src!=null) {
			StringTokenizer st = new StringTokenizer(src,";");
			ff = new String[st.countTokens()];
			int i = 0;
			while (st.hasMoreTokens()) {
					ff[i]=st.nextToken();
					i++;
			}
			if (ff.length==1 && dir!=null) {
						ff=FileTools.getFiles(dir,ff[0],true);
						if (ff!=null)
							for (int i1=0;i1<ff.length;i1++) ff[i1]=FileTools.fixDir(dir)+ff[i1];
			} else {
				if (ff.length!=1 && dir!=null && dir.trim().length()>0) this.setException("ERROR makezip: You can provide only 1 filemask per directory");
			}
		}
		if (includesubdirs) {
			if (!(src.equals("*") || src.equals("*.*")) ) {
				ff = FileTools.includeSubDirs(ff,dir);
			}
			ff = FileTools.getsubdirFiles(ff,src,true,includesubdirs);
		} else {
			ff = FileTools.removeSubDirs(ff);
		}
		if (ff==null || ff.length==0)
			this.setException("ERROR makezip: There are no input files to be zipped.");
		java.io.FileOutputStream fout=null;
		try {
		// Opening the stream creates or truncates zipfile before any entries are written, so a
		// failed run can leave a partial or empty archive.
		fout = new java.io.FileOutputStream(trg);
		boolean b = FileTools.createZip(ff,fout,includedirpath);
		fout.close();
		if (b) sss="OK";
		else sss="ERROR";
		} catch (Exception e) {
			try {fout.close();} catch (Exception ee) {}
		}
		return sss;
	}

	public String md5digest(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		// digest and md5digest each delegate to a new helper, so they share no state between calls
		// except through this object.
		return new XslEnvironmentHelper(this).md5digest(context,extElem);
	}
	
	public String digest(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		return new XslEnvironmentHelper(this).digest(context,extElem);
	}

    /**
     * Returns length characters of data starting at start, through the internal mid function. Both
     * start and length must be integers.
     */
    public Object mid(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        Object returnvalue = null;
        this.setEnvironment(context);
        Hashtable h = null;
        h=convertAtts(extElem, context);

        Object oobj = null;
        String data = null;
        String llength = null;
        String startpos = null;

        oobj = h.get("data");
        if (oobj!=null) data = (String)oobj;
        oobj = h.get("length");
        if (oobj!=null) llength = (String)oobj;
        oobj = h.get("start");
        if (oobj!=null) startpos = (String)oobj;

        if (data==null || llength==null || startpos==null)  {
            setException("XSLEnvironment ERROR: mid: missing parameter !");
		}
		int xlength = 0;
        try {
			xlength = Integer.parseInt(llength);
		} catch (Exception e) {
			setException("XSLEnvironment ERROR: mid: length parameter not numeric:"+e.getMessage());
		}
		int xstartpos = 0;
		try {
			xstartpos = Integer.parseInt(startpos);
		} catch (Exception e) {
			setException("XSLEnvironment ERROR: mid: startpos parameter not numeric:"+e.getMessage());
		}

		try {
			returnvalue = this.intfuncs.INT_mid$(data,new Integer(xstartpos),new Integer(xlength));
		} catch (IllegalArgumentException e) {
            setException("XSLEnvironment ERROR: mid: exception:"+e.getMessage());
		}
        return returnvalue;
    }

	/**
	 * Converts the argument to a node-set. Node-sets and node iterators are returned as node-set,
	 * any other value becomes a node-set with a single text node.
	 */
	public static NodeSet nodeset(ExpressionContext myProcessor, Object rtf)
	{
		// Existing node-sets are returned as they are, and node iterators are wrapped, so no text
		// conversion happens for either.
		if (rtf instanceof NodeSet)
		{
			return ((NodeSet) rtf);
		}
		else if (rtf instanceof NodeIterator)
		{
			return new NodeSet((NodeIterator) rtf);
		}
		else
		{
			String textNodeValue;

			// Booleans and Doubles follow XPath string rules through XBoolean and XNumber; for
			// example, Double 3.0 becomes "3" and Boolean true becomes "true".
			if (rtf instanceof String)
				textNodeValue = (String) rtf;
			else if (rtf instanceof Boolean)
				textNodeValue = new XBoolean((Boolean) rtf).str();
			else if (rtf instanceof Double)
				textNodeValue = new XNumber((Double) rtf).str();
			else
				textNodeValue = rtf.toString();

			// The text node is created in the document that owns the context node and is wrapped
			// in a fragment, so it can be appended to the result tree.
			Document myDoc = myProcessor.getContextNode().getOwnerDocument();
			Text textNode = myDoc.createTextNode(textNodeValue);
			DocumentFragment docFrag = myDoc.createDocumentFragment();
			docFrag.appendChild(textNode);
			return new NodeSet(docFrag);
		}
	}

    public Document getfilesdoc(String dir, String mask) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        // A limit of -1 disables the file count, age and size limits, and directories are
        // included.
        return getfilesdoc(dir,mask,-1,"true",-1,-1);
    }

    /**
     * Merges the numbered files prefix.0, prefix.1 and so on into newfilename, stopping at the
     * first number that does not exist. With out.0, out.1 and out.3, only the first two are
     * merged.
     */
    public String mergebyext(String newfilename, String filenameprefix, String removefilesflag) throws ExtensionException {
        if (newfilename==null || newfilename.length()==0)
            this.setException("XSLEnvironment ERROR: mergefilesbinary: missing parameter newfilename!");
        String rv="";
        java.util.Vector files = new java.util.Vector();
        // make sequence
        int counter=0;
        while (FileTools.existsFile(filenameprefix+"."+counter)) {
            files.add(filenameprefix+"."+counter);
            counter++;
        }
        boolean removeflag = true;
        // Only "true" in any case removes the source files; null or any other value keeps them.
        removeflag = new Boolean(removefilesflag).booleanValue();
        boolean b = FileTools.mergeFiles(newfilename,files,removeflag);
        if (b)  rv = "OK";
        else rv="ERROR";
        return rv;
    }

    /**
     * Merges every file in inputdir matching filemask into newfilename, leaving the order to
     * FileTools, and returns "OK" or "ERROR".
     */
    public String mergefilesbinary(String newfilename, String inputdir, String filemask, String removefilesflag) throws ExtensionException {
        String rv="";
        if (newfilename==null || newfilename.length()==0)
            this.setException("XSLEnvironment ERROR: mergefilesbinary: missing parameter newfilename!");
        boolean removeflag = true;
        removeflag = new Boolean(removefilesflag).booleanValue();
        boolean b = FileTools.mergeFiles(newfilename,inputdir,filemask,removeflag);
        if (b)  rv = "OK";
        else rv="ERROR";
        return rv;
    }

    /**
     * Merges the files queued by addfilestomerge. The queue is cleared afterwards even when the
     * merge fails, so the next batch starts empty.
     */
    public String mergepreparedfiles(String newfilename, String removefilesflag) throws ExtensionException {
        String rv="";
        if (newfilename==null || newfilename.length()==0)
            this.setException("XSLEnvironment ERROR: mergefilesbinary: missing parameter newfilename!");
        boolean removeflag = true;
        removeflag = new Boolean(removefilesflag).booleanValue();
        boolean b = FileTools.mergeFiles(newfilename,mergefiles,removeflag);
        if (b)  rv = "OK";
        else rv="ERROR";
        mergefiles = null;
        return rv;
    }


    /**
     * Formats a number as plain text with US symbols and no grouping. Double and Float keep up to
     * six decimals, and other types are written as whole numbers. For example, 1234.5 gives
     * "1234.5" and 2.0000004 gives "2".
     */
    public String number2String(Object numb) throws ExtensionException {
        String returnvalue = "";

        DecimalFormat dm=null;
        if ((numb instanceof Double) || (numb instanceof Float)) dm = new DecimalFormat("##########.######");
        else dm = new DecimalFormat("#############");
        dm.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        try {
            returnvalue = dm.format(numb);
        } catch (Exception e) {
            throw new ExtensionException("XSLEnvironment ERROR: number2String(): caught exception:"+e.getClass().getName()+":"+e.getMessage());
        }
        return returnvalue;
    }

    /**
     * Pads data on the left with padchar up to length, through the internal padleft function.
     */
    public Object padleft(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        Object returnvalue = null;
        this.setEnvironment(context);
        Hashtable h = null;
        h=convertAtts(extElem, context);

        Object oobj = null;
        String data = null;
        String padchar = null;
        String llength = null;
        oobj = h.get("data");
        if (oobj!=null) data = (String)oobj;
        oobj = h.get("padchar");
        if (oobj!=null) padchar = (String)oobj;
        oobj = h.get("length");
        if (oobj!=null) llength = (String)oobj;
        if (data==null || padchar==null || llength==null)  {
            setException("XSLEnvironment ERROR: padleft: missing parameter !");
		}
		int xlength = 0;
        try {
			xlength = Integer.parseInt(llength);
		} catch (Exception e) {
			setException("XSLEnvironment ERROR: padleft: parameter not numeric:"+e.getMessage());
		}
		try {
			returnvalue = this.intfuncs.INT_padleft$(data,padchar,new Integer(xlength));
		} catch (IllegalArgumentException e) {
            setException("XSLEnvironment ERROR: padleft: exception:"+e.getMessage());
		}
        return returnvalue;
	}

    /**
     * Pads data on the right with padchar up to length, through the internal padright function.
     */
    public Object padright(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        Object returnvalue = null;
        this.setEnvironment(context);
        Hashtable h = null;
        h=convertAtts(extElem, context);

        Object oobj = null;
        String data = null;
        String padchar = null;
        String llength = null;
        oobj = h.get("data");
        if (oobj!=null) data = (String)oobj;
        oobj = h.get("padchar");
        if (oobj!=null) padchar = (String)oobj;
        oobj = h.get("length");
        if (oobj!=null) llength = (String)oobj;
        if (data==null || padchar==null || llength==null)  {
            setException("XSLEnvironment ERROR: padright: missing parameter !");
		}
		int xlength = 0;
        try {
			xlength = Integer.parseInt(llength);
		} catch (Exception e) {
			setException("XSLEnvironment ERROR: padright: parameter not numeric:"+e.getMessage());
		}
		try {
			returnvalue = this.intfuncs.INT_padright$(data,padchar,(new Integer(xlength)));
		} catch (IllegalArgumentException e) {
            setException("XSLEnvironment ERROR: padright: exception:"+e.getMessage());
		}
        return returnvalue;
	}

	/**
	 * Prints the identifier, line and column of a transformer error to the diagnostics writer.
	 * When a real line is known, it also records the line and column for getErrLineNumber and
	 * getErrColumnNumber.
	 */
	public void printLocation(TransformerException exception) {
        SourceLocator locator = exception.getLocator();
        if (null != locator) {
            String id = locator.getPublicId() != locator.getPublicId() ? locator.getPublicId() :
                        null != locator.getSystemId() ? locator.getSystemId() :
                        "SystemId Unknown";
            pw.print(id + "; Line "
                                 + locator.getLineNumber() + "; Column "
                                 + locator.getColumnNumber() + "; ");
            if (locator.getLineNumber()!=0) {
                this.err_linenumber=locator.getLineNumber();
                this.err_columnnumber=locator.getColumnNumber();
            }
		}
    }
    
    public String putlookup(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        return lookuptablehelper.putlookup(context,extElem);
	}
	
    /**
     * Returns one line of a text file, or one field of it, with line and field numbers counted
     * from 1. If fieldstart is present, a fixed-width field is cut using fieldlength. Otherwise,
     * if delimiter is present, the fieldnumber-th delimited field is returned. If neither is
     * present, the whole line is returned.
     */
    public String readfilepart(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
    	String rv = "";    	
    	this.setEnvironment(context);
    	Hashtable h = this.convertAtts(extElem,context);
    	boolean found_delimited = false;
    	boolean found_fixed = false;
    	String filename = "";
    	// rows and fields are always with index start 1.
    	int linenumber = -1;
    	int field_start_position = -1;
    	int field_length = -1;
    	String field_delimiter = "";
    	int field_number = -1;
    	
    	String key = "filename";
    	if (!h.containsKey(key))  {
    		this.setException("XSLEnvironment ERROR: readfilepart: missing parameter: "+key);
    	} 
    	else filename = h.get(key).toString(); 
    	
    	key = "linenumber";
    	if (!h.containsKey(key))  {
    		this.setException("XSLEnvironment ERROR: readfilepart: missing parameter: "+key);
    	} 
    	else {
    		String i = h.get(key).toString();
    		
    		try {
    			linenumber = Integer.parseInt(i);
    		}
    		catch (Exception nfe) {
    			this.setException("XSLEnvironment ERROR: readfilepart: cannot convert parameter "+key+" with value "+i+" to a number.");
    		}
    	}
    	
    	// if fieldstart exists then use fixed length fields
    	key = "fieldstart";
    	// fieldstart takes priority; when it is present, delimiter and fieldnumber are not read.
    	if (!h.containsKey(key)) {
    		key = "delimiter";
    		// check for delimited settings
    		if (h.containsKey(key)) {
    			field_delimiter = h.get(key).toString(); 
    			
	    		key = "fieldnumber";
	    		if (!h.containsKey(key))  {
	    			this.setException("XSLEnvironment ERROR: readfilepart: missing parameter: "+key);
	    		} 
	    		else {
	    			String i = h.get(key).toString(); 
	    			try {
	    				field_number = Integer.parseInt(i);
	    				found_delimited = true;
	    			}
	    			catch (NumberFormatException nfe) {
	    				this.setException("XSLEnvironment ERROR: readfilepart: cannot convert parameter "+key+" with value "+i+" to a number.");
	    			}
	    		}
    		}
    	}
    	else {
    		String i = h.get(key).toString(); 
    		try {
    			field_start_position = Integer.parseInt(i);
        		
        		// fieldlength must exist as well
        		key = "fieldlength";
        		if (!h.containsKey(key))  {
        			this.setException("XSLEnvironment ERROR: readfilepart: missing parameter: "+key);
        		} 
        		else {
        			i = h.get(key).toString(); 
        			try {
        				field_length = Integer.parseInt(i);
            			found_fixed = true;        				
        			}
        			catch (NumberFormatException nfe) {
        				this.setException("XSLEnvironment ERROR: readfilepart: cannot convert parameter "+key+" with value "+i+" to a number.");
        			}
        					
        		}
    		}
    		catch (NumberFormatException nfe) {
				this.setException("XSLEnvironment ERROR: readfilepart: cannot convert parameter "+key+" with value "+i+" to a number.");	    			
    		}
    	}
    	
    	// The line is read with current_encoding, whatever mode was chosen.
    	String line = FileTools.readRow(filename,linenumber,this.current_encoding);
    	if (!found_fixed && !found_delimited)
    				rv = line;
    	else {
    		if (found_delimited) {
    				rv = StringTools.gettoken(line, field_delimiter, field_number);
    		} else if (found_fixed) {
    			// positions are 1 based but substring is 0 based
    	                int index_begin = field_start_position-1;                
    	                int index_end = field_start_position-1 + field_length;                
    	                // A field that runs past the end of the line gives "" instead of a shorter
    	                // piece; with fieldstart 7 and fieldlength 4 on that 8-character line, the
    	                // end index 10 is out of range.
    	                if (index_begin < 0 || index_begin > line.length()|| index_end <= index_begin || index_end >line.length())
                		rv = "";
    	                else
    	                		rv = line.substring(index_begin,index_end);                   
		    } else
		    		rv = "";    		
    	}
    	
    return rv;
    
	}

    /**
     * Returns the whole file as a string, read with current_encoding.
     */
    public String readtextfile(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		int returnvalue = 0;
        this.setEnvironment(context);
        Hashtable h = null;
		h=convertAtts(extElem, context);

        Object obj = null;
        Object oobj = null;
        String fname = null;
        oobj = h.get("file");
        if (oobj!=null) fname = (String)oobj;
        if (fname==null)  {
            setException("XSLEnvironment ERROR: readtextfile: missing parameter !");
		}
        return FileTools.readTextFile(fname,this.current_encoding);
	}

    /**
     * Renames sourcefile to targetfile. It returns 0 on success and 1 on failure.
     */
    public int renamefile(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		int returnvalue = 0;
        this.setEnvironment(context);
        String s = "";
		Hashtable h = null;
		h=convertAtts(extElem, context);

        Object obj = null;
        Object oobj = null;
        String fname = null;
        oobj = h.get("sourcefile");
        if (oobj!=null) fname = (String)oobj;
        String fname2 = null;
        oobj = h.get("targetfile");
        if (oobj!=null) fname2 = (String)oobj;
        if (fname==null || fname2==null)  {
            setException("XSLEnvironment ERROR: renamefile: missing parameter !");
		}
        boolean bb=FileTools.renameFile(fname,fname2);
        if (bb) returnvalue=0;
        else returnvalue=1;
        return returnvalue;
	}

    public Object replace(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        Object returnvalue = null;
        this.setEnvironment(context);
        Hashtable h = null;
        h=convertAtts(extElem, context);

        Object oobj = null;
        String data = null;
        String search = null;
        String replace = null;
        oobj = h.get("data");
        if (oobj!=null) data = (String)oobj;
        oobj = h.get("search");
        if (oobj!=null) search = (String)oobj;
        oobj = h.get("rpl");
        if (oobj!=null) replace = (String)oobj;

        if (data==null || search==null || replace==null)  {
            setException("XSLEnvironment ERROR: replace: missing parameter !");
		}

        try {
			// Unlike the other string helpers, this one calls StringTools directly instead of the
			// internal functions.
			returnvalue = StringTools.StringReplace(data,search,replace);
        }
        catch (IllegalArgumentException e) {
            setException("XSLEnvironment ERROR: replace: exception:"+e.getMessage());
        }
        return returnvalue;
    }
   
    /**
     * Replaces each occurrence of the byte values in bytes with the bytes in newbytes, rewriting
     * workdir/file in place and keeping the original as file.old. Both lists are
     * semicolon-separated signed decimal values, as in filterbytes.
     */
    public String replacebytes(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
    	String returnvalue="false";
        Hashtable h = null;
        this.setEnvironment(context);
        String workdir = null;
        String file = null;
        String bytes = null;
        String newbytes = null;
                
        h=convertAtts(extElem, context);
        
        Object oobj = null;
        oobj = h.get("workdir");
        if (oobj!=null) workdir = (String)oobj;
        else setException("XSLEnvironment ERROR: filterbytes: missing parameter: 'workdir' !");
        
        oobj = h.get("file");
        if (oobj!=null) file = (String)oobj;
        else setException("XSLEnvironment ERROR: filterbytes: missing parameter: 'file' !");
        
        oobj = h.get("bytes");
        if (oobj!=null) bytes = (String)oobj;
        else setException("XSLEnvironment ERROR: filterbytes: missing parameter: 'bytes' !");
        
        oobj = h.get("newbytes");
        if (oobj!=null) newbytes = (String)oobj;
        else setException("XSLEnvironment ERROR: filterbytes: missing parameter: 'bytes' !");
        
        StringTokenizer st = new StringTokenizer(bytes,";");
        byte[] b2r = new byte[ st.countTokens()];
        for(int i=0;i<b2r.length;i++){
            String str = st.nextToken();
            b2r[i]= (new Byte(str)).byteValue();
        }
        
        StringTokenizer st2 = new StringTokenizer(newbytes,";");
        byte[] nb2r = new byte[ st2.countTokens()];
        for(int i=0;i<nb2r.length;i++){
            String str = st2.nextToken();
            nb2r[i]= (new Byte(str)).byteValue();
        }
        
        workdir = FileTools.fixDir(workdir);
                
        
        try {
            logging.Log(7,0,"DOMENG",0,0,101,"domengine log function",
                         "starting replacebytes of bytes "+bytes+" by bytes "+ newbytes+" from file "+workdir+file,null);
            // replace reads the file in 512-byte blocks and uses checkLastCharacters, so a byte
            // sequence split over a block boundary can still be matched.
            replace(workdir+file,b2r,nb2r);
            logging.Log(7,0,"DOMENG",0,0,101,"domengine log function",
                         "End replacebytes of bytes "+bytes+" by bytes "+ newbytes+" from file "+workdir+file,null);
            return "true";
        }
        catch(Exception s) {
        	s.printStackTrace();
            this.setException("XSLEnvironment Exception replacebytes: "+s.getClass().getName()+" : " + s.getMessage());
            return "false";
        }
    }

    /**
     * Returns the rightmost length characters of data through the internal right function.
     */
    public Object right(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        Object returnvalue = null;
        this.setEnvironment(context);
        Hashtable h = null;
        h=convertAtts(extElem, context);

        Object oobj = null;
        String data = null;
        String llength = null;
        oobj = h.get("data");
        if (oobj!=null) data = (String)oobj;
        oobj = h.get("length");
        if (oobj!=null) llength = (String)oobj;
        if (data==null || llength==null)  {
            setException("XSLEnvironment ERROR: right: missing parameter !");
		}
		int xlength = 0;
        try {
			xlength = Integer.parseInt(llength);
		} catch (Exception e) {
			setException("XSLEnvironment ERROR: right: length parameter not numeric:"+e.getMessage());
		}
		try {
			returnvalue = this.intfuncs.INT_right$(data,new Integer(xlength));
		} catch (IllegalArgumentException e) {
            setException("XSLEnvironment ERROR: right: exception:"+e.getMessage());
		}
        return returnvalue;
	}

    /**
     * Runs a named function of the liaison and passes it the full attribute table. A null result
     * is concatenated into the text "null", not "".
     */
    public String run(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        this.setEnvironment(context);
        String s = "";
        Hashtable h = null;
        Object oobj = null;
        if (this.liaison==null) {
            // functions can only be run through a liaison
            return s;
        }
        h=convertAtts(extElem, context);
        String funcname = null;
        oobj = h.get("function");
        if (oobj!=null) funcname = (String)oobj;
        if (funcname==null || funcname.trim().equals(""))  {
            setException("XSLEnvironment ERROR: run: functionname was not specified !");
        }
        try {
            s =  ""+this.liaison.runFunction(funcname,h);
        } catch (LiaisonException e) {
            this.setException("XSLEnvironment ERROR: run: LiasonException in class :"+liaison.getClass().getName()+":"+e.getMessage());
        }
        return s;
    }

    /**
     * Builds an argument array from "cmd args" and runs it through FileTools. Words are split on
     * single spaces and then rejoined where double quotes group them. The return value is whatever
     * runExternalCommand reports.
     */
    public int runcommand(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        this.setEnvironment(context);
        int returnvalue = 0;
        String s = "";
        Hashtable h = null;
        h=convertAtts(extElem, context);

        Object obj = null;
        Object oobj = null;
        String vcommand = null;
        oobj = h.get("cmd");
        if (oobj!=null) vcommand = (String)oobj;
        String args = null;
		oobj = h.get("args");
        if (oobj!=null) args = (String)oobj;
        String[] v_args = (vcommand+" "+args).split(" ");
        String[] argus = new String[v_args.length];
		int j=0;
		String tmp_arg = "";
        // rejoin arguments that were quoted with double quotes
        for (int i=0;i<v_args.length;i++){
 	       if(v_args[i].indexOf("\"")==-1 && "".equalsIgnoreCase(tmp_arg)){
		        argus[j]=v_args[i];
		        j++;
	       }
	       else if(v_args[i].startsWith("\"") && v_args[i].endsWith("\"")){
		        argus[j] = v_args[i];
		        tmp_arg="";
		        j++;
	       }

	       else if(!v_args[i].endsWith("\"")){
		        if("".equalsIgnoreCase(tmp_arg))
			         tmp_arg = v_args[i];
		        else
			         tmp_arg = tmp_arg+" "+v_args[i];
		        // A word that opens a quote is held in tmp_arg and not yet counted. The matching
		        // tail slot, counted back from the end, is blanked so the array has no null
		        // entries.
		        argus[v_args.length+j-i-1]="";
	       }
	       else{
		        argus[j] = tmp_arg+" "+v_args[i];
		        tmp_arg="";
		        j++;
	       }
        }

        // An opening quote that is never closed still contributes its collected words as one last
        // argument.
        if(!"".equalsIgnoreCase(tmp_arg))
	         argus[j]=tmp_arg;
        String waitfor = null;

        boolean bwaitfor = false;
        String consumeoutput = null;
        boolean bconsumeoutput = false;
        oobj = h.get("waitfor");
        if (oobj!=null){
            waitfor = (String)oobj;
            waitfor = waitfor.toLowerCase();
            // waitfor and consumeoutput are enabled only by "true" in any case.
            if (waitfor.equals("true")) bwaitfor=true;
	}

        oobj = h.get("consumeoutput");
        if (oobj!=null){
            consumeoutput = (String)oobj;
            consumeoutput = consumeoutput.toLowerCase();
            if (consumeoutput.equals("true")) bconsumeoutput=true;
	}

        // stdout and stderr are passed on as given, empty when absent.
        String stdout = "";
        oobj = h.get("stdout");
        if (oobj!=null) stdout = (String)oobj;

        String stderr = "";
        oobj = h.get("stderr");
        if (oobj!=null) stderr = (String)oobj;

        if (vcommand==null || args==null)  {
            setException("XSLEnvironment ERROR: runcommand: missing parameter !");
        }
        
        returnvalue=FileTools.runExternalCommand(argus,bwaitfor,bconsumeoutput,stdout,stderr);
        return returnvalue;
    }

    /**
     * Fetches a URL with optional user and password and returns the response text. Any failure
     * results in the fixed "ERROR: error launching url" string instead of an exception.
     */
    public String runhttpurl(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        this.setEnvironment(context);
        String s = "";
        Hashtable h = null;
        h=convertAtts(extElem, context);

        Object obj = null;
        Object oobj = null;
        String url = null;
        oobj = h.get("url");
        if (oobj!=null) url = (String)oobj;
        String user = "";
        oobj = h.get("user");
        if (oobj!=null) user = (String)oobj;
        String password = "";
        oobj = h.get("password");
        if (oobj!=null) password = (String)oobj;
        if (url==null||url.equals(""))  {
            setException("XSLEnvironment ERROR: runhttpurl: missing parameter !");
        }
        try {
            s=SimpleHttp.fetchURLAsString(url,user,password);
        } catch (Exception e) {
        }
        if (s==null) s="ERROR: error launching url";
        return s;
    }

    public String savedelimitedlookuptable(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        return lookuptablehelper.savedelimitedlookuptable(context,extElem);
	}

    /**
     * Builds an AS2 MDN reply, optionally signed with a private key, and can save it to streamfile
     * and send it by SMTP and/or HTTP POST. The result is "OK" or an "ERROR..." string; this
     * method does not call setException.
     */
    public String sendasyncmdn(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
		String rv = "";
		this.setEnvironment(context);
		Hashtable h = null;
		h = this.convertAtts(extElem,context);
		String from = "";
		String to = "";
		String privkeyfilename = "";
		String privkeypasswd = "";
		String firstbodyprefix = "";
		String errormsg = "";
		java.util.Hashtable props = new Hashtable();
		boolean signed = false;
		String subject = "";
		int status = 0;
		boolean sendsmtp=false,sendhttp=true;
		String mailserver = "";
		int mailport = 25;
		String emailaddress = "";
		String url = "";
		String httpuser = "";
		String httpuserpwd = "";
		int httpport = 80;
		String httphost = "";
		String proxyhost = "";
		int proxyport = -1;
		String proxyuser = "";
		String proxyuserpwd = "";
		String streamfile = "";
		String mic = "";
		// Each attribute named prop<name> becomes a property <name>; for example, "propX-Id" with
		// "7" adds X-Id=7. Those properties go into the MDN, the mail send and the HTTP request
		// headers.
		if (h!=null) {
			// propxxx=yyy stores (xxx,yyy) property couples in the props hashtable
			Enumeration enumeration = h.keys();
			 while (enumeration.hasMoreElements()) {
					String element = (String) enumeration.nextElement();
					if (element.startsWith("prop")) {
						props.put(element.substring(4),h.get(element));
						continue;
					} else if (element.equals("from")) from = (String) h.get(element);
					if (element.equals("mic")) mic = (String) h.get(element);
					if (element.equals("to")) to = (String) h.get(element);
					if (element.equals("privkeyfilename")) privkeyfilename =  (String) h.get(element);
					if (element.equals("privkeypasswd")) privkeypasswd =  (String) h.get(element);
					if (element.equals("firstbodyprefix")) firstbodyprefix =  (String) h.get(element);
					if (element.equals("errormsg")) errormsg =  (String) h.get(element);
					if (element.equals("subject")) subject = (String) h.get(element);
					if (element.equals("mailserver")) mailserver = (String) h.get(element);
					if (element.equals("emailaddress")) emailaddress = (String) h.get(element);
					if (element.equals("url")) url = (String) h.get(element);
					if (element.equals("httpuser")) httpuser = (String) h.get(element);
					if (element.equals("httpuserpwd")) httpuserpwd = (String) h.get(element);
					if (element.equals("proxyuser")) proxyuser = (String) h.get(element);
					if (element.equals("proxyuserpwd")) proxyuserpwd = (String) h.get(element);
					if (element.equals("proxyhost")) proxyhost = (String) h.get(element);
					if (element.equals("proxyport")) {
						try { proxyport = Integer.parseInt((String) h.get(element));
						} catch (Exception e) {}
					}
					if (element.equals("status")) {
						try {
							 status = Integer.parseInt((String) h.get(element));
						} catch (Exception e) {}
					}
					if (element.equals("mailport")) {
						try {
							 mailport = Integer.parseInt((String) h.get(element));
						} catch (Exception e) {}
					}
					if (element.equals("signed")) signed =  new Boolean((String) h.get(element)).booleanValue();
					// sendhttp switches between the two channels: it defaults to HTTP only, and
					// sendhttp="false" selects SMTP only.
					if (element.equals("sendhttp")) {
						sendhttp =  new Boolean((String) h.get(element)).booleanValue();
						sendsmtp = !sendhttp;
					}
					if (element.equals("streamfile")) streamfile = (String) h.get(element);
			 }
		}
		try {
			// An unsigned MDN is always built; a signed one needs both a key file and a non-empty
			// password.
			if (!signed || (privkeyfilename!=null && privkeyfilename.length()!=0 && privkeypasswd!=null && privkeypasswd.length()!=0)) {
				AS2MDNMessage mdn = AS2MDNMessage.constructMDNResponse(from,to,subject,status,errormsg,(new Date()).toGMTString(), true, signed, privkeyfilename, privkeypasswd, props, firstbodyprefix, mic);
				// The MDN is written to streamfile before it is sent, so the file exists even if
				// delivery fails afterwards.
				if (!"".equalsIgnoreCase(streamfile)){
          File myFile = new File(streamfile);
          OutputStream ous = new FileOutputStream(myFile);
          try {
            mdn.writeTo(ous);
          } finally {
            ous.close();
          }
        }
				if (sendsmtp) {
					mdn.setAS2subject(subject);
					// email adres does not need to contain mailto:
					if (emailaddress.startsWith("mailto:")) emailaddress = emailaddress.substring(7).trim();
					if (mailserver==null || mailserver.length()==0 || emailaddress==null || emailaddress.length()==0) {
						rv = "ERROR: mailserver or emailaddress not specified";
						return rv;
					}
		        	mdn.sendMailTo(mailserver,mailport,emailaddress,props);
					rv = "OK";
				}
				if (!sendhttp) return rv;
				if (url==null || url.length()==0 ) {
					rv = "ERROR: url is not specified";
					return rv;
				}
					URLConnection.setDefaultAllowUserInteraction(false);
					// The proxy settings are written as JVM-wide system properties, so they also
					// apply to every later connection made by the process.
					if (proxyhost!=null && proxyhost.length()>0) {
						System.getProperties().put("proxyHost",proxyhost);
						System.getProperties().put("proxyPort",""+proxyport);
						System.getProperties().put("http.proxyHost",proxyhost);
						System.getProperties().put("http.proxyPort",""+proxyport);
						System.getProperties().put("https.proxyHost",proxyhost);
						System.getProperties().put("https.proxyPort",""+proxyport);
					}
					if (proxyuser!=null && proxyuser.length()>0) {
						System.getProperties().put("proxyUser", proxyuser);
						System.getProperties().put("proxyPassword", proxyuserpwd);
						System.getProperties().put("http.proxyUser", proxyuser);
						System.getProperties().put("http.proxyPassword", proxyuserpwd);
						System.getProperties().put("https.proxyUser", proxyuser);
						System.getProperties().put("https.proxyPassword", proxyuserpwd);
					}
					// SecurityProvider.init runs only for https URLs, before the connection is
					// opened.
					if (url.startsWith("https")) SecurityProvider.init();
					URL urlobj = new URL(url);
					HttpURLConnection conn = (HttpURLConnection)urlobj.openConnection();
					// setFollowRedirects is a static setting that turns off redirects for all
					// HttpURLConnections in the JVM, not only this one.
					HttpURLConnection.setFollowRedirects(false);
					conn.setRequestMethod("POST");
					// A user name adds a Basic Authorization header built from "user:password" in
					// Base64.
					if (!(httpuser==null || httpuser.trim().length()<=0)) {
						String encoding = Base64Converter.encode(httpuser+":"+httpuserpwd);
						conn.setRequestProperty("Authorization", "Basic " + encoding);
					}
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setAllowUserInteraction(true);
					// setters for additional headers
                        if (props!=null) {
                            Enumeration keys = props.keys();
							  while (keys.hasMoreElements()) {
								  String key = (String)keys.nextElement();
								  String value = (String)props.get(key);
								  conn.setRequestProperty(key,value);
							  }
						}
					mdn.writeTo(conn);
			    rv = "OK";
			} else {
				rv = "ERROR: privkeyfilename or peivkeypasswd parameters not specified during sending of signed MDN response";
			}
		} catch (IOException e) {
					e.printStackTrace();
	    		rv = "ERROR:"+e.getMessage();
	  	} catch (MessagingException e) {
					e.printStackTrace();
	    		rv = "ERROR:"+e.getMessage();
			}

		return rv;
  }


    /**
     * Sends a mail through SimpleMail on port 25 with the ASCII charset; cc, bcc and attachment
     * are optional. It returns "" on success and "ERROR SimpleMail:..." when an IOException
     * occurs.
     */
    public String sendmail(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
		String returnvalue="";
        this.setEnvironment(context);
        String s = "";
		Hashtable h = null;
		h=convertAtts(extElem, context);

        Object obj = null;
        Object oobj = null;
        boolean debug=false;
        int mailserverport=25;
        String charset="ASCII";
		String mailserver=null;
        String from=null;
        String to=null;
        String cc=null;
        String bcc=null;
        String subject=null;
        String message=null;
        String attachment="";
        oobj = h.get("mailserver");
        if (oobj!=null) mailserver= (String)oobj;
        oobj = h.get("from");
        if (oobj!=null) from= (String)oobj;
        oobj = h.get("to");
        if (oobj!=null) to= (String)oobj;
        oobj = h.get("cc");
        if (oobj!=null) cc= (String)oobj;
        oobj = h.get("bcc");
        if (oobj!=null) bcc= (String)oobj;
        oobj = h.get("subject");
        if (oobj!=null) subject= (String)oobj;
        oobj = h.get("message");
        if (oobj!=null) message= (String)oobj;
        oobj = h.get("attachment");
        if (oobj!=null) attachment= (String)oobj;


		if (mailserver==null || from==null || to==null || subject==null || message==null) {
            setException("XSLEnvironment ERROR: sendmail: missing parameter !");
        }

        try {
            new SimpleMail().sendMail(mailserver,mailserverport,charset, from,to,cc,bcc, subject,message,attachment,debug,null,false);
        }
        catch (java.io.IOException e) { returnvalue= "ERROR SimpleMail:"+e.getMessage(); }
        return returnvalue;
	}

    /**
	* Sets the liaison to the calling program.
	*/
	public void setCallingProgramLiaison(LiaisonCallingProgram l) {
		this.liaison=l;
	}
	/**
	 * this method is kept public so other objects can put a PrintWriter
	 * as diagnostics ouput object
	 * this is then used as a destination for information
	 */
	public void setDiagnosticsOutput(PrintWriter pww) {
		// The new writer is used from then on by printLocation.
		pw = pww;
        pwwasset=true;
	}
	/**
	 * Runs at the start of most extension elements. It counts the call, creates the internal
	 * functions on first use, fires a trace event, clears the error flag, and the first time it
	 * finds an XSLEnvironment registered as the transformer's error listener, it links to that
	 * object.
	 */
	public void setEnvironment(XSLProcessorContext context) {
        callcount++;
		// initialize internal function objects if not already done

		if (intfuncs==null) {
			// The internal functions are created before the link below, so on the very first call
			// they use this instance's own logging, not the linked one.
			if (this.logging==null) intfuncs = new InternalFunctions(new Logging());
			else intfuncs = new InternalFunctions(this.logging);
		}
		triggerDebugger(context);
		// Because the flag is cleared here, waserror only reflects failures since the last
		// extension element that called setEnvironment.
		this.extensionerror = false;// reset the extension error status for this call
		// The link is made once. Later changes to the other instance's liaison, logging or parser
		// are not copied; only both other_instance references are kept.
		if (other_instance==null){
            TransformerImpl processor = context.getTransformer();
            Object obj = processor.getErrorListener();
            if (obj !=null && obj instanceof XSLEnvironment) {
                this.other_instance =(XSLEnvironment) obj;
                this.liaison=this.other_instance.liaison;
                this.logging=other_instance.logging;
                this.eparser = this.other_instance.eparser;
                this.other_instance.other_instance=this;
            }
        }
		return;
	}
	/**
	 * Always throws, so code after a call to setException does not run. The message gets the
	 * "fatal error, quitting:" prefix, the error flag is set, and only the first such exception is
	 * stored for getFirstCallException.
	 */
	public void setException(String pmsg) throws ExtensionException {
		String msg = pmsg;
        msg = "fatal error, quitting:"+msg;
        this.extensionerror=true; // is reset in setEnvironment
        if (extension_call_exception==null)  {
            this.extension_call_exception=new  ExtensionException(msg);
        }
		throw new ExtensionException(msg);
	}
	public void setFirstCallException(ExtensionException e) {
		extension_call_exception=e;
	}
	public void setLogging(Logging l) {
		this.logging=l;
	}
	public void setOtherInstance(XSLEnvironment l) {
		other_instance=l;
	}
	public void setRuntimeException(ExtensionException e) {
		runtime_exception=e;
	}
	public void setVar(String name, Object value) {
		// Stores under the exact key and allows any object type, unlike store, which only takes
		// attribute strings.
		variables.put(name,value);
		return;
	}

    /**
     * Raises a user-defined error from the stylesheet. terminate defaults to "yes", which throws
     * through setException. Any other value records the first error and continues. A code above
     * -20000000 is also stored, with its number, as the runtime exception of the linked instance.
     */
    public void seterror(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
		this.setEnvironment(context);
        String s = "";
		Hashtable h = null;
		h=convertAtts(extElem, context);

        Object obj = null;
        Object oobj = null;
        String msg = null;
        String terminate = "yes";
        int code = -20000000;
        oobj = h.get("msg");
        if (oobj!=null) msg = (String)oobj;
        oobj = h.get("terminate");
		if (oobj!=null) terminate= ((String)oobj).toLowerCase();
        oobj = h.get("code");
        // A code that is not an integer leaves the default, which means no code is recorded. The
        // same applies to any code at or below -20000000, such as "-30000000".
        if (oobj!=null) {
            try {
                code = Integer.parseInt((String)oobj);
			}catch (NumberFormatException e) {
				// code is not a number, keep the default
			}
		}
        if (msg==null)  {
            this.setException("XSLEnvironment ERROR: seterror: missing parameter !");
        }
        // Only "yes" terminates; terminate="true" is lowercased but still takes the
        // non-terminating branch.
        if (terminate.equals("yes")) {
									if (code > -20000000) {
										this.other_instance.runtime_exception
										= new ExtensionException("XSLEnvironment ERROR: seterror: USER DEFINED ERROR:"+msg);
										this.other_instance.runtime_exception.setErrorCode(code);
									}
									setException("XSLEnvironment ERROR: seterror: USER DEFINED ERROR:"+msg);
        } else {
									// keep the FIRST exception that gave an error
									if (code > -20000000) {
										this.other_instance.runtime_exception
										= new ExtensionException("XSLEnvironment ERROR: seterror: USER DEFINED ERROR:"+msg);
										this.other_instance.runtime_exception.setErrorCode(code);
									}
									// The non-terminating path does not set extensionerror, so
									// waserror still returns 0 after it.
									if (this.extension_call_exception==null) {
										this.extension_call_exception=new ExtensionException("XSLEnvironment ERROR: seterror: USER DEFINED ERROR:"+msg);
									}
		}
	}

	/**
	 * Sets a liaison keyword from name and value. Without a liaison it returns quietly, and an
	 * empty value is allowed but a missing one is not.
	 */
	public void setkey(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		this.setEnvironment(context);
		Hashtable h = null;
		Object oobj = null;
		if (this.liaison==null) {
			// keywords are only available through a liaison
			return;
		}
		h=convertAtts(extElem, context);
        String keyname = null;
		oobj = h.get("name");
		if (oobj!=null) keyname = (String)oobj;
        String keyvalue = null;
		oobj = h.get("value");
		if (oobj!=null) keyvalue = (String)oobj;
        if (keyname==null || keyname.trim().equals("") || keyvalue==null)  {
            setException("XSLEnvironment ERROR: setkey: parameter missing!");
		}
		try {
			this.liaison.setKeyword(keyname,keyvalue);
		} catch (LiaisonException e) {
			this.setException("XSLEnvironment ERROR: setkey: LiasonException "+keyname+":"+keyvalue+" :in class :"+liaison.getClass().getName()+":"+e.getMessage());
		}
		return;
	}

	/**
	 * Pauses the transforming thread for waittime seconds. A missing or non-numeric value returns
	 * "" at once, and an interruption ends the wait early without error.
	 */
	public String sleep(XSLProcessorContext context,	ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
			String rv = "";
			this.setEnvironment(context);
			Hashtable h = this.convertAtts(extElem,context);
			if (h==null){
				return "";
			}
			String waittime = (String)h.get("waittime");
			int waitt = 0;
			try {
				waitt = Integer.parseInt(waittime);
			} catch (Exception e) {
				return rv;
			}
			try {
				Thread.sleep(waitt*1000);
			} catch (java.lang.InterruptedException e) {}
			return rv;
	}
	
	/**
	 * Splits a file into parts and returns a "files" document whose first child is a status
	 * element, followed by one file element per created part. Failures inside the split are
	 * ignored, and the document built so far is returned.
	 */
	public Document splitfilebinary(String filename, String outputdir, String newfilename, String splitsize, String removefileflag) throws ExtensionException {
		// the first element of the split result is the status, the others are the created files
		DocumentImpl doc = new DocumentImpl();
        Element root = doc.createElement("files");
        doc.appendChild(root);
        Element el = null;
        Element el2 = null;
        if (filename==null || filename.length()==0)
                this.setException("XSLEnvironment ERROR: splitfilebinary: missing parameter filename!");
        try {
            boolean removeflag = true;
            // Only "true" in any case removes the source file after splitting.
            removeflag = new Boolean(removefileflag).booleanValue();

			Vector filelist =FileTools.splitFile(filename,outputdir,newfilename,splitsize,removeflag);

			if (filelist==null || filelist.size()<1) return doc;
			for (int i=0; i<filelist.size(); i++) {
				if(i==0) {
					el = doc.createElement("status");
					el.appendChild(doc.createTextNode((String)filelist.elementAt(i)));
					root.appendChild(el);
				}
				else {
					el = doc.createElement("file");
					root.appendChild(el);
                    el2 = doc.createElement("name");
					el2.appendChild(doc.createTextNode((String)filelist.elementAt(i)));
                    el.appendChild(el2);
				}
			}
		} catch (Exception e) {}

		return doc;
    }
    /**
     * Splits a file using a splitter configuration loaded from cfgfile or, when that is absent,
     * built from the element's attributes. It returns the splitter's result as text, "-3" when the
     * configuration cannot be built, or the Integer code returned by parseHashtable.
     */
    public String  splitmrt(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        String rv="";
        this.setEnvironment(context);
        Hashtable h=null;
        h=convertAtts(extElem, context);

      if (h==null) {
      	String msg = "No parameters are defined for splimrt element";
      	this.logging.Log(3,0,"DOMENG",101,9,120,"domengine MRT split",msg,null);
          return "-3";
      }
      
     CfgMrtSplitter cfg;
     
    if (h.containsKey("cfgfile")) {
    		String cfgfilename = (String)h.get("cfgfile");
    		 String msg = "Using cfgfile:"+cfgfilename;
       	  this.logging.Log(7,0,"DOMENG",0,0,120,"domengine MRT split",msg,null);
    		cfg= MrtSplitter.loadMrtSplitterCfg(cfgfilename);
		if (cfg==null) {
			msg = "Error during loading/constructing of MrtSplitter config file";
	        	  this.logging.Log(3,0,"DOMENG",101,9,120,"domengine MRT split",msg,null);
	            return "-3";
		 }
			// The configuration uses this environment's logging when it has none of its own, or
			// when its logging has no configuration entries.
			if (cfg.get__logging()==null) cfg.set__logging(this.logging);
			else if (cfg.get__logging().get__loggingconfig()==null || cfg.get__logging().get__loggingconfig().size() == 0)  cfg.set__logging(this.logging);
		}
	else {
         Object cc = MrtSplitter.parseHashtable(h,this.logging);
         if (cc==null) {
            	String msg = "Error during loading/constructing of MrtSplitter config file";
       	  this.logging.Log(3,0,"DOMENG",101,9,120,"domengine MRT split",msg,null);
	            return "-3";
         }
         if (cc instanceof Integer) {
             return ""+cc.toString();
         }
        cfg = (CfgMrtSplitter)cc;
        
	}
        // The current encoding always overrides any encoding in the configuration.
        cfg.setEncoding(this.current_encoding);

         MrtSplitter ms = new MrtSplitter();
         rv=""+ms.splitMRT(cfg);
         return rv;
    }

    /**
     * Record-based variant of splitmrt, configured only from the element's attributes, with the
     * same "-3" and Integer-code results.
     */
    public String  splitmrtbyrec(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        String rv="";
        Hashtable h=null;
        this.setEnvironment(context);
        h=convertAtts(extElem, context);

      if (h==null){
      	String msg = "no parameters are defined for splitmrtbyrec";
      	  this.logging.Log(3,0,"DOMENG",101,9,120,"domengine MRT split",msg,null);
          return "-3";
      } 
      
      Object cc = MrtSplitByRec.parseHashtable(h,this.logging);
        if (cc==null) {
          	        String msg = "Error during loading/constructing of MrtSplitByRec config file";
          	  this.logging.Log(3,0,"DOMENG",101,9,120,"domengine MRT split",msg,null);
      return "-3";
        }
        if (cc instanceof Integer) {
            return ""+cc.toString();
        }
       CfgMrtSplitByRec cfg = (CfgMrtSplitByRec)cc;

       cfg.setEncoding(this.current_encoding);

        MrtSplitByRec ms = new MrtSplitByRec();
        rv=""+ms.splitMRT(cfg);
        return rv;
   }

	/**
	 * Stores value under the exact name. An empty value is allowed, but an empty name or a missing
	 * value is rejected.
	 */
	public void store(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		this.setEnvironment(context);
		String s = "";
		Hashtable h = null;
		h=convertAtts(extElem, context);
		Object obj = null;
		Object oobj = null;
		String vname = null;
		oobj = h.get("name");
		if (oobj!=null) vname = (String)oobj;
		String vvalue = null;
		oobj = h.get("value");
		if (oobj!=null) vvalue = (String)oobj;
		if (vname==null || vname.equals("") || vvalue==null)  {
			setException("XSLEnvironment ERROR: store: missing parameter :name="+vname+",value="+vvalue);
		}
		variables.put(vname,vvalue);
		return;
	}
	public void test(XSLProcessorContext context, ElemExtensionCall extElem) {
		this.setEnvironment(context);
		String s = extElem.getAttribute("name");
	}
	/**
	 * Fires a trace event for the current stylesheet element when a trace manager is attached, so
	 * a debugger sees extension calls like other instructions.
	 */
	public void triggerDebugger(XSLProcessorContext context) {
		ElemTemplateElement ete = context.getTransformer().getCurrentElement();
		TransformerImpl t2 = context.getTransformer();
		if (t2.getTraceManager()!=null) {
			t2.getTraceManager().fireTraceEvent(ete);
		}
	}
	/**
	 * Trims the data parameter.
	 */
	public Object trim(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		// Delegates to the internal trim function with data, wrapping an IllegalArgumentException
		// into setException.
		Object returnvalue = null;
		this.setEnvironment(context);
		Hashtable h = null;
		h=convertAtts(extElem, context);

        Object oobj = null;
		String data = null;
		oobj = h.get("data");
        if (oobj!=null) data = (String)oobj;
		if (data==null)  {
			setException("XSLEnvironment ERROR: trim: missing parameter !");
		}
		try {
			returnvalue = this.intfuncs.INT_trim$(data);
		} catch (IllegalArgumentException e) {
			this.setException("XSLEnvironment ERROR: trim: exception:"+e.getMessage());
		}
		return returnvalue;
	}

	/**
	 * Decompresses gzipfile into outdir and returns "OK" or "ERROR".
	 */
	public String ungzip(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		this.setEnvironment(context);
		Hashtable h = null;
		h=convertAtts(extElem, context);
		Object oobj = null;
		String zip = null;
		String dir = null;
		boolean usepath=true;
		boolean overwrite=true;
		oobj = h.get("gzipfile");
		if (oobj!=null) zip = (String)oobj;
		oobj = h.get("outdir");
		if (oobj!=null) dir = (String)oobj;
		if (dir==null || zip==null )  {
			this.setException("XSLEnvironment ERROR: unzip: missing parameter: 'gzipfile' or 'outdir'!");
		}
		String sss = "";
		boolean b = FileTools.unGZip(zip,dir,true);
		if (b) sss="OK";
		else sss="ERROR";
		return sss;
	}
	
	/**
	 * Extracts zipfile into dir and returns "OK" or "ERROR". usepath and overwrite stay on unless
	 * set to the exact value "false".
	 */
	public String unzip(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		this.setEnvironment(context);
		Hashtable h = null;
		h=convertAtts(extElem, context);
		Object oobj = null;
		String zip = null;
		String dir = null;
		boolean usepath=true;
		boolean overwrite=true;
		oobj = h.get("zipfile");
		if (oobj!=null) zip = (String)oobj;
		oobj = h.get("dir");
		if (oobj!=null) dir = (String)oobj;
		oobj = h.get("usepath");
		if (oobj!=null && ((String)oobj).equals("false")) usepath = false;
		else usepath = true;
		oobj = h.get("overwrite");
		if (oobj!=null && ((String)oobj).equals("false")) overwrite = false;
		else overwrite = true;
		if (dir==null || zip==null )  {
			this.setException("XSLEnvironment ERROR: unzip: missing parameter !");
		}
		String sss = "";
		boolean b = FileTools.unZip(zip,dir,usepath,overwrite);
		if (b) sss="OK";
		else sss="ERROR";
		return sss;
	}

    /**
     * Delegates to the internal uppercase function with data.
     */
    public Object uppercase(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        Object returnvalue = null;
        this.setEnvironment(context);
        Hashtable h = null;
        h=convertAtts(extElem, context);

        Object oobj = null;
        String data = null;
        oobj = h.get("data");
        if (oobj!=null) data = (String)oobj;

        if (data==null)  {
            setException("XSLEnvironment ERROR: uppercase: missing parameter !");
        }
        try {
            returnvalue = this.intfuncs.INT_uppercase(data);
        }
        catch (IllegalArgumentException e) {
            setException("XSLEnvironment ERROR: uppercase: exception:"+e.getMessage());
        }
        return returnvalue;
    }

    /**
     * Converts data with the internal val function.
     */
    public Object val(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        Object returnvalue = null;
        this.setEnvironment(context);
        Hashtable h = null;
        h=convertAtts(extElem, context);

        Object oobj = null;
        String data = null;
        oobj = h.get("data");
        if (oobj!=null) data = (String)oobj;


        if (data==null)  {
            setException("XSLEnvironment ERROR: val: missing parameter !");
        }
        try {
            returnvalue = this.intfuncs.INT_val(data);
        }
        catch (IllegalArgumentException e) {
            setException("XSLEnvironment ERROR: val: exception:"+e.getMessage());
        }

        return returnvalue;
    }

    /**
     * Only pattern is required; data may be missing and is then passed to the internal val
     * function as null.
     */
    public Object val2(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        Object returnvalue = null;
        this.setEnvironment(context);
        Hashtable h = null;
        h=convertAtts(extElem, context);

        Object oobj = null;
        String data = null;
        String pattern = null;
        oobj = h.get("data");
        if (oobj!=null) data = (String)oobj;
        oobj = h.get("pattern");
        if (oobj!=null) pattern = (String)oobj;
        if (pattern==null)  {
            setException("XSLEnvironment ERROR: val2: missing parameter !");
        }
        try {
            returnvalue = this.intfuncs.INT_val(data,pattern);
        }
        catch (IllegalArgumentException e) {
            setException("XSLEnvironment ERROR: val2: exception:"+e.getMessage());
        }
        return returnvalue;
    }



    /**
     * Parses and optionally validates an XML file through DomEngine, and returns "OK" or an
     * "ERROR: validatexml..." string for parse or validation errors. Missing parameters still
     * throw through setException.
     */
    public String validatexml(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
        this.setEnvironment(context);
        Hashtable h = null;
        h=convertAtts(extElem, context);

        Object oobj = null;
        String filename = null;
        String externalschema = null;
        String entityresolverCVTablefilename = null;
        boolean validate = true;
        boolean allowjavaencodings=false;
        boolean hiddenentitydebug = false;

        oobj = h.get("file");
        if (oobj!=null) filename = (String)oobj;
        oobj = h.get("externalschema");
        if (oobj!=null) externalschema = (String)oobj;
        oobj = h.get("entityresolvercvtablefilename");
        if (oobj!=null) entityresolverCVTablefilename = (String)oobj;
        oobj = h.get("validate");
		if (oobj!=null) {
			String sss = (String)oobj;
			if (sss.equalsIgnoreCase("false")) validate = false;
		}
        oobj = h.get("allowjavaencodings");
		if (oobj!=null) {
			String sss = (String)oobj;
			if (sss.equalsIgnoreCase("true")) allowjavaencodings = true;
		}
        oobj = h.get("hiddenentitydebug");
		if (oobj!=null) {
			String sss = (String)oobj;
			if (sss.equalsIgnoreCase("true")) hiddenentitydebug=true;
		}
        if (filename==null)  {
            setException("XSLEnvironment ERROR: validatexml: missing parameter: file !");
        }
        // An entity resolver table is required unless hiddenentitydebug is "true".
        if (entityresolverCVTablefilename==null && !hiddenentitydebug)  {
            setException("XSLEnvironment ERROR: validatexml: missing parameter:  entityresolvercvtablefilename!");
        }

        String sss = "";
		File myfile = new File(filename);
		if (!myfile.exists()) return new String("ERROR: validatexml: file not found:"+filename);
		FileInputStream fin=null;
		try {
			fin = new FileInputStream(myfile);
			DomEngine de = new DomEngine();
			if (entityresolverCVTablefilename!=null && entityresolverCVTablefilename.length()>0) {
				Object obj = null;
				// The table file is loaded as a databinding object; it must be a Wrapper, and its
				// data table becomes the entity reference conversion table.
				obj = Xml2Java.loadSingleObject(entityresolverCVTablefilename);
				if (obj==null || (!(obj instanceof Wrapper)))   this.setException("XSLEnvironment ERROR: validatexml: entityresolver conversiontable should be a databinding object of Hashtable !");
				de.setEntityReferenceCVTable(((Wrapper)obj).get__data_table());
			}
			de.setHiddenEntityDebug(hiddenentitydebug);
			de.validateXml(fin,validate,allowjavaencodings,externalschema);
			fin.close();
			return "OK";
		} catch (ExceptionDomEngine e) {
			try {fin.close();} catch (java.lang.Exception eee) {}
			return new String("ERROR: validatexml: "+filename+":"+e.getMessage());
		} catch (java.lang.Exception ee) {
			try {fin.close();} catch (java.lang.Exception eee) {}
			return new String("ERROR: validatexml: "+filename+":"+ee.getClass().getName()+":"+ee.getMessage());
		}
    }
    /**
     * Warnings whose cause is an InvocationTargetException, meaning an extension method threw, are
     * rethrown to stop the transform. Other warnings are only printed.
     */
    public void warning(TransformerException exception) throws TransformerException {
        Throwable tt =exception.getException();
        if (tt!=null && tt instanceof InvocationTargetException) {
            throw exception;
        }
        printLocation(exception);
        return;
    }
	public int waserror(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		// Does not call setEnvironment, so reading the flag does not clear it; it returns 1 when
		// setException ran during the last extension call.
		if (this.extensionerror) return 1;
		else return 0;
	}
	/**
	 * Writes the output of the element's child templates to file, serialised with the stylesheet's
	 * output format. Without a file attribute nothing is written, and errors are printed but not
	 * rethrown.
	 */
	public void write(XSLProcessorContext context, ElemExtensionCall extElem) throws TransformerException {
        this.setEnvironment(context);
		Hashtable params = convertAtts(extElem, context);

		String file = (String) params.get("file");
		FileOutputStream out = null;

		if (file != null) {
			try {

				out = new FileOutputStream(file);

				TransformerImpl     transformer = context.getTransformer();
				OutputProperties    format      = transformer.getOutputFormat();
				ContentHandler      formatter   = transformer.createSerializationHandler(new StreamResult(out), format);
				org.w3c.dom.Node    contextNode = context.getContextNode();

				// The serializer needs startDocument before the child templates run and
				// endDocument afterwards to complete the file.
				formatter.startDocument();

				transformer.executeChildTemplates(extElem, contextNode, context.getMode(), formatter);

				formatter.endDocument();
				out.close();
			} catch (Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
				try {out.close();} catch (Exception eee) {}
			}
		}
	}
	/**
	 * Writes the extension element's content to filename through NodeWriter. Failures while
	 * opening, writing or closing go through setException.
	 */
	public void writexmlblock(XSLProcessorContext context, ElemExtensionCall extElem) throws be.obvovik.dommapper.engine.liaison.ExtensionException {
		this.setEnvironment(context);
		String s = "";
		Hashtable h = null;
		h=convertAtts(extElem, context);
		Object obj = null;
		Object oobj = null;
		String filename = null;
		oobj = h.get("filename");
		if (oobj!=null) filename = (String)oobj;
		if (filename==null || filename.equals(""))  {
			setException("XSLEnvironment ERROR: writexmlblock: missing parameter !");
		}
		FileOutputStream fstream= null;

		try {
			fstream = new FileOutputStream(filename);
		} catch (java.io.IOException e) {
				setException("XSLEnvironment ERROR: writexmlblock: cannot open file:"+filename+":"+e.getClass().getName()+":"+e.getMessage());
		}
		try {
			NodeWriter.write(fstream, context, extElem);
		} catch (Exception e) {
			try {fstream.close();} catch (Exception ee) {}
			setException("XSLEnvironment ERROR: writexmlblock: cannot write to file:"+filename+":"+e.getClass().getName()+":"+e.getMessage());
		}
		try { fstream.close(); } catch (java.io.IOException ee) {
			setException("XSLEnvironment ERROR: writexmlblock: cannot close file:"+filename+":"+ee.getMessage());
		}
	}

    public String getEncoding() throws  ExtensionException   {
        return this.current_encoding;
    }

    /**
     * Sets current_encoding from the encoding attribute without calling setEnvironment. It affects
     * every later file read or write that uses the current encoding on this instance.
     */
    public void setEncoding(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
          Hashtable h = null;
          h=convertAtts(extElem, context);
          Object oobj = null;
          String encoding = null;
          oobj = h.get("encoding");
          if (oobj!=null) encoding = (String)oobj;
          if (encoding==null || encoding.equals(""))  {
              setException("XSLEnvironment ERROR: setEncoding: missing parameter !");
          }
          this.current_encoding=encoding;
          return;
    }
    
    public void setEncoding(String encoding) throws  ExtensionException  {
        // Unlike the element form, any value is accepted here, including empty or null.
        this.current_encoding = encoding;
    }

    // reads extra bytes while the last byte is one of the bytes to replace
    private byte[] checkLastCharacters(FileInputStream fis, byte[] input, byte[] rem) throws Exception{
        byte[] returnvalue = new byte[input.length];
        System.arraycopy(input,0,returnvalue,0,input.length);
        for(int i=0;i<rem.length;i++){
            if(input[input.length-1]==rem[i]) {
                byte[] extrainput = new byte[1];
                byte[] newinput = new byte[input.length+1];
                try {
                    fis.read(extrainput);
                }
                catch(IOException ioe) { return returnvalue; }
                System.arraycopy(input,0,newinput,0,input.length);
                System.arraycopy(extrainput,0,newinput,input.length,1);
                // Recursion grows the block by one byte per step; for example, a block ending in
                // 13, with rem holding 13 and 10, reads the next byte, and if that is 10 it is
                // checked and extended again.
                return checkLastCharacters(fis, newinput, rem);
            }
        }
        return returnvalue;
    }

    private void convert(String input,byte[] remBytes) throws Exception{
        File f1 = new File(input);
        // The original is renamed to input.old, and the filtered content is written to a new file
        // under the original name; the .old file stays on disk.
        f1.renameTo(new File(input+".old"));
        FileOutputStream raf_output =new FileOutputStream(input,false);
        FileInputStream raf = new FileInputStream(input+".old");
        byte[] b = null;
        int read = 1;
        while (read > 0) {
            b = new byte[512];
            read = raf.read(b);
            // Full 512-byte blocks are filtered directly. A shorter final block is first copied
            // into an array of exactly the bytes read, so unused zero bytes are not written.
            if (read == b.length) {
                byte[] d = removeBytes(b, remBytes);
                raf_output.write(d,0,d.length);
            }
            else if (read > 0) {
                byte[] c = new byte[read];
                System.arraycopy(b,0,c, 0,read);
                byte[] cd = removeBytes(c, remBytes);
                raf_output.write(cd,0,cd.length);
            }
        }
        raf_output.close();
        raf.close();
    }
    
    private byte[] removeBytes(byte[] source, byte[] BRemoved){
        // Each value is removed in its own pass, so the order of the list does not change the
        // result.
        for(int i=0;i<BRemoved.length;i++){
            source = StringTools.filterByte(source, BRemoved[i]);
        }
        return source;
    }
    
    /**
     * Same rename-and-rewrite scheme as convert, but each full block is first extended by
     * checkLastCharacters before the replacement runs.
     */
    private void replace(String input,byte[] remBytes,byte[] newBytes) throws Exception{
        File f1 = new File(input);
        f1.renameTo(new File(input+".old"));
        FileOutputStream raf_output =new FileOutputStream(input,false);
        FileInputStream raf = new FileInputStream(input+".old");
        byte[] b = null;
        int read = 1;
        while (read > 0) {
            b = new byte[512];
            read = raf.read(b);
            if (read == b.length) {
                byte[] bb = checkLastCharacters(raf,b,remBytes);
                byte[] d = replaceBytes(bb, remBytes,newBytes);
                raf_output.write(d,0,d.length);
            }
            else if (read > 0) {
                byte[] c = new byte[read];
                System.arraycopy(b,0,c, 0,read);
                byte[] cd = replaceBytes(c,remBytes,newBytes);
                raf_output.write(cd,0,cd.length);
            }
        }
        raf.close();
        raf_output.close();
    }
    
    private byte[] replaceBytes(byte[] source, byte[] BRemoved,byte[] BReplace){
        ByteArrayOutputStream bytearray;
        byte dummy=0;
        // When StringTools returns null, a warning is logged and the block is written unchanged.
        bytearray = StringTools.insertBytes(source,BRemoved,null,BReplace,dummy,false,true,false);
        byte[] returnvalue = null;
        if(bytearray != null){
            returnvalue=bytearray.toByteArray();
        }
        else{
            logging.Log(4,0,"DOMENG",0,0,101,"domengine log function","WARNING: replacebytes redidn't replace any bytes (returned null).",null);
            returnvalue=source;
        }
        return returnvalue;
    }
}
