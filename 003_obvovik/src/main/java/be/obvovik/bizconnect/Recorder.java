/*
 * Records client operations into an XSLT stylesheet file while a session is active. The shared
 * instance is used in order: start opens the output file and prepares the stylesheet head, each
 * record call appends one statement to the body and registers that protocol's namespace, and stop
 * fills the remaining placeholders, writes head, body and tail, and closes the file. The head
 * carries MessageFormat slots, {0} for the next namespace declaration and {1} for the next
 * extension prefix, which addNameSpace fills one step at a time.
 */
package be.obvovik.bizconnect;

import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.RemovePrms;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.HashSet;

public class Recorder{

	static final String TAG_OPEN = "<";
	static final String TAG_CLOSE = ">";
	static String HEADER = TAG_OPEN+"?xml version=\"1.0\" {0}?"+TAG_CLOSE;
	static String ENCODING = "encoding=\"{0}\"";
	/**
	 * The {0} slot stays in begin after start and receives the namespace declarations one at a
	 * time.
	 */
	static final String NS_ORG = TAG_OPEN+"xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" {0}"+TAG_CLOSE;
	static final String OUTPUT = TAG_OPEN+"xsl:output method=\"xml\" indent=\"yes\"/"+TAG_CLOSE;
	static final String MATCH = TAG_OPEN+"xsl:template match=\"/\""+TAG_CLOSE;
	static final String MATCH_END = TAG_OPEN+"/"+"xsl:template"+TAG_CLOSE;
	static final String STYLESHEET_END = TAG_OPEN+"/"+"xsl:stylesheet"+TAG_CLOSE;
	
	private String begin = "";
	private String body = "";
	private String end = "";
	private PrintWriter pw = null;
	private String newline = "";
	private static Recorder INSTANCE = new Recorder();
	/**
	 * Upper-cased protocol names already handled in this session, so each namespace is declared at
	 * most once; it is null outside start..stop, which makes addNameSpace do nothing.
	 */
	private HashSet hsAddedNS = null;
	
	private Recorder(){
		newline = System.getProperty("line.separator", "\n");
	}
	
	public static Recorder getRecorder(){
		return INSTANCE;
	}
	
	public void start(String name, String encoding) throws IOException{
		begin = "";
		body = "";
		end = "";
		hsAddedNS = new HashSet();
		
		// Example: encoding UTF-8 gives <?xml version="1.0" encoding="UTF-8"?>; the same encoding
		// is given to the writer below, so the declaration matches the bytes written.
		begin = MessageFormat.format(HEADER, MessageFormat.format(ENCODING, encoding));
		begin = begin + newline + NS_ORG + newline + OUTPUT + newline + MATCH;
		
		FileOutputStream fos = new FileOutputStream(name);
		OutputStreamWriter osw = new OutputStreamWriter(fos, encoding);
		pw = new PrintWriter(new BufferedWriter(osw));
		
		System.out.println("Start recording.");
	}
	
	/**
	 * Requires a prior start, because pw is used directly. Passing "done" replaces whatever {0}
	 * and {1} remain with empty text before the head is written.
	 */
	public void stop(){
		addNameSpace("done");

		end = MATCH_END + newline + STYLESHEET_END;
		
		pw.println(begin);
		pw.println(body);
		pw.println(end);
		
		closeFile();
		pw = null;
		hsAddedNS = null;

		System.out.println("Stop recording.");
	}
	
	public void record(ConnectionPanel cp, Object properties){
		
		if (pw != null){ 
			Connection con = cp.getConnection();
			String statement = "";
			// Each parameter type yields its own statement from the connection; a plain String
			// becomes an empty element in the protocol's prefix, so FTP with "quit" gives
			// <cc:quit/>. Any other type leaves the statement empty.
			try{
				//build block statement
				if (properties instanceof GetPrms) 
					statement = con.getXSLTstatement(con.getSettings().get__connprms(), (GetPrms)properties);
				else if (properties instanceof PutPrms) 
					statement = con.getXSLTstatement(con.getSettings().get__connprms(), (PutPrms)properties);
				else if (properties instanceof RemovePrms) 
					statement = con.getXSLTstatement(con.getSettings().get__connprms(), (RemovePrms)properties);
				else if (properties instanceof ConnectionPrms) 
					statement = con.getXSLTstatement(con.getSettings().get__connprms());
				else if (properties instanceof String) 
					statement = TAG_OPEN+getExtension(cp.getConnectionOptions().get__connectionPrms().get__protocol())+":"+(String)properties+"/"+TAG_CLOSE;
				
				//print statement to output
				System.out.println("Recording : " + statement);
				body = body + newline + statement;
				
				//add extra namespace if necessary
				addNameSpace(cp.getConnectionOptions().get__connectionPrms().get__protocol());
				
			}catch(CommsException ce){
				// Nothing is appended for a failed statement, because the exception arises before
				// the body is extended.
				System.out.println(ce.getMessage());
			}
			
		}
	}

	public void finalize() throws Throwable{
		super.finalize();
		
		closeFile();
	}
	
	public void closeFile(){
		if (pw != null){
			pw.flush();
			pw.close();
		}
	}
	
	private void addNameSpace(String protocol){
		String ns = "";
		String uProt = protocol.toUpperCase();
		// The name is stored before the protocol check, so an unknown protocol is also marked and
		// skipped on later calls.
		if (hsAddedNS != null && !hsAddedNS.contains(uProt)){
			hsAddedNS.add(uProt);
			if (protocol.equalsIgnoreCase("FTP")) ns = buildNS(protocol, "XSLTPluginFTP");
			else if (protocol.equalsIgnoreCase("HTTP")) ns = buildNS(protocol, "XSLTPluginHttp");
			else if (protocol.equalsIgnoreCase("IMAP")) ns = buildNS(protocol, "XSLTPluginImap");
			else if (protocol.equalsIgnoreCase("JMS")) ns = buildNS(protocol, "XSLTPluginJMS");
			else if (protocol.equalsIgnoreCase("POP3")) ns = buildNS(protocol, "XSLTPluginPop3");
			else if (protocol.equalsIgnoreCase("SMTP")) ns = buildNS(protocol, "XSLTPluginSmtp");
			else if (protocol.equalsIgnoreCase("done")) ; //nothing.
			else return; //unknown plugin.
			
			// Trace: after FTP the head holds xmlns:cc=... {0} extension-element-prefixes="cc{1}";
			// a later HTTP call puts its declaration, with a fresh {0}, into the old {0} and "
			// http{1}" into {1}, giving "cc http{1}"; "done" then empties both slots.
			begin = MessageFormat.format(begin, new Object[]{ns, ns.length() > 0 ? " " + getExtension(protocol) + "{1}" : ""});
		}

	}
	
	/**
	 * Appends attrib="value" with a leading space only for a non-empty value; ("<x", "a", "b")
	 * gives <x a="b".
	 */
	private String addToStatement(String statement, String attrib, String value){
		if (value.length() > 0) statement = statement + " " + attrib + "=\"" + value + "\"";
		return statement;
	}
	
	/**
	 * FTP maps to the prefix cc, the other known protocols to their lower-case names, anything
	 * else to an empty string.
	 */
	private String getExtension(String protocol){
		String ext = "";
		if (protocol.equalsIgnoreCase("FTP")) ext = "cc";
		else if (protocol.equalsIgnoreCase("HTTP")) ext = "http";
		else if (protocol.equalsIgnoreCase("IMAP")) ext = "imap";
		else if (protocol.equalsIgnoreCase("JMS")) ext = "jms";
		else if (protocol.equalsIgnoreCase("POP3")) ext = "pop3";
		else if (protocol.equalsIgnoreCase("SMTP")) ext = "smtp";

		return ext;
	}
	
	private String buildNS(String protocol, String classname){
		/* xmlns:cc="be.obvovik.comms.client.ftp.XSLTPluginFTP" extension-element-prefixes="cc" version="1.0" */
		String extension = getExtension(protocol);
		// The result holds {0}, so the next namespace can be chained into the same element.
		String decl = "xmlns:" + extension + "=\"be.obvovik.comms.client." + protocol.toLowerCase() + "." + classname + "\" {0}";
		// Only the first declaration carries extension-element-prefixes and version, leaving {1}
		// inside the prefix list for later protocols to extend.
		if (begin.indexOf("{1}") < 0) return decl + " extension-element-prefixes=\"" + extension + "{1}\" version=\"1.0\"";
		return decl;
	}
	
}
