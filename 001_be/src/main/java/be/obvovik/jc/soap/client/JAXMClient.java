/*
 * Sends requests to a SOAP service by building an RPC-encoded envelope as text, posting it over
 * HTTP and reading the reply into a response object. execute calls constructMsg to serialize the
 * request, can copy the raw message to a spool stream, posts it with credentials and an empty
 * SOAPAction header, and then hands the reply stream to parseStream. parseStream finds the
 * multiRef that executeReturn points to and copies its fields from it. It resolves each audit item
 * through getAudit against the same multiRef list. main chains calls: it lists audits, downloads
 * each audit's file to disk and posts a status update for it, then uploads a local file.
 */
package be.obvovik.jc.soap.client;

import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.ExceptionDomEngine;
import be.obvovik.dommapper.engine.parsers.ExceptionXmlParser;
import be.obvovik.jc.soap.Audit;
import be.obvovik.jc.soap.JCDBRequest;
import be.obvovik.jc.soap.JCDBResponse;
import be.obvovik.tools.Base64Converter;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.http.SimpleHttp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JAXMClient {
	
	
	/**
	 * Runs a fixed sequence against the URL in the first argument, or a localhost default. It
	 * first sends a query that lists audits, then a file download and a status update for each
	 * audit, then one upload of test.dat. Any exception outside the inner catches ends the run
	 * after its message and stack trace are printed.
	 */
	public static void main(String[] args) {
		
		
		try {
			long tt = System.currentTimeMillis();
			String UrlString=args.length>0 ? args[0] : "http://localhost:8080/soap/services/JCSOAP";
			
			JAXMClient cl = new JAXMClient();

			
			JCDBRequest req = new JCDBRequest();
			req.setUrlalias("mgmnturl1");
			req.setUrlalias2("dburl1");
			req.setAi("ACTIONJCWEBQUERY");
			req.setAction("connect");
			req.setActionconnect("downloadjcquery");
			Hashtable reqparams = new Hashtable();
			reqparams.put("jcalias", "alias1");
			// Parameters travel as key=value strings, in the order the Hashtable enumerates its
			// keys rather than the order they were put.
			req.setParams(convertHashtableToArray(reqparams));			
			// With spool false and null streams, no copy of the request or reply is written;
			// ignore_error goes to SimpleHttp as given.
			JCDBResponse resp = cl.execute(UrlString,"jcommerce","PASSWORD",req,false,null,null,false);
			System.out.println("response: "+resp.getResultcode()+":"+resp.getResultmsg()+":"+resp.getProperties());
			
			Audit[] audits = resp.getAudits();
			// getAudits stays null when the reply has no audits element or that element has no
			// items, so this check also covers an empty listing.
			if(audits!=null) for (int i = 0; i < audits.length; i++) {
				Audit audit = audits[i];
				System.out.println("Audit:"+audit);
				
				req = new JCDBRequest();
				req.setUrlalias("mgmnturl1");
				req.setUrlalias2("dburl1");
				req.setAi("ACTIONJCWEBQUERY");
				req.setAction("connect");
				req.setActionconnect("downloadjcfile");

				// Both branches below base64-decode the returned data, which matches this flag.
				req.setBase64encode(true);
				req.setZipdata(false);				
				reqparams = new Hashtable();
				reqparams.put("jcalias", "alias1");
				reqparams.put("auditno", ""+audit.getAuditno());
				reqparams.put("filetype", "2");
				reqparams.put("inbound","false");
				reqparams.put("zip","false");
				reqparams.put("filesequenceno","1"); 
				reqparams.put("pure_audit","true"); 
				req.setParams(convertHashtableToArray(reqparams));			
				resp = cl.execute(UrlString,"jcommerce","PASSWORD",req,false,null,null,false);
				System.out.println("response: "+resp.getResultcode()+":"+resp.getResultmsg()+":"+resp.getProperties());			
				FileOutputStream fout = null;
				// Only result code "0" leads to writing the file and sending the update; any other
				// code just prints the response and moves on to the next audit.
				if(resp.getResultcode().equals("0")) {
					
					// The zipped flag is read from the reply, not from the zipdata value set
					// above, so a zipped reply is base64-decoded first and then unzipped.
					if(resp.isZipped()) {
						
						try {
							long tmpname = System.currentTimeMillis();
							// The file goes to the working directory as auditno.millis.mrt; for
							// example, audit 42 at time 123456 gives 42.123456.mrt.
							String filename = ""+audit.getAuditno()+"."+tmpname+".mrt";
							fout  = new FileOutputStream(filename);
							fout.write(FileTools.unZipBytes(Base64Converter.decode(resp.getData().getBytes())));
							fout.close();
						} catch (Exception e) {
							if(fout!=null) try {fout.close();} catch (Exception e2) {}
							e.printStackTrace();
							// After a write failure the stream is closed and the loop continues,
							// so no status update is sent for that audit.
							continue;
						}	
						
					}
					else {
						try {
							long tmpname = System.currentTimeMillis();
							String filename = ""+audit.getAuditno()+"."+tmpname+".mrt";
							fout  = new FileOutputStream(filename);
							fout.write(Base64Converter.decode(resp.getData().getBytes()));
							fout.close();
						} catch (Exception e) {
							if(fout!=null) try {fout.close();} catch (Exception e2) {}
							e.printStackTrace();
							continue;
						}							
					}
					
					// This is reached only after the file was written; it sends the audit number
					// in the audits parameter together with a status value.
					req = new JCDBRequest();
					req.setUrlalias("mgmnturl1");
					req.setUrlalias2("dburl1");
					req.setAi("ACTIONJCWEBQUERY");
					req.setAction("connect");
					req.setActionconnect("downloadjcupdate");
					reqparams = new Hashtable();
					reqparams.put("jcalias", "alias1");
					reqparams.put("audits", ""+audit.getAuditno());
					reqparams.put("status", "118");
					req.setParams(convertHashtableToArray(reqparams));			
					resp = cl.execute(UrlString,"jcommerce","PASSWORD",req,false,null,null,false);
					System.out.println("response: "+resp.getResultcode()+":"+resp.getResultmsg()+":"+resp.getProperties());	
					System.out.println("DATA:"+resp.getData());					
				}
				
			}
			
			// Runs once after the loop, whether or not any audit was processed.
			req = new JCDBRequest();
			req.setUrlalias("mgmnturl1");
			req.setUrlalias2("dburl1");
			req.setAi("DRACTION");
			req.setAction("connect");
			req.setActionconnect("downloadjcupdate");
			reqparams = new Hashtable();
			reqparams.put("content-type", "application/mrt");
			reqparams.put("audit.status", "100");
			req.setParams(convertHashtableToArray(reqparams));			
			// If test.dat cannot be read, the error is printed, setData is skipped and the request
			// is still sent.
			try {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				FileInputStream fin = new FileInputStream("test.dat");
				byte[] b = new byte[2000];
				int p = -1;
				while((p=fin.read(b)) != -1) bout.write(b,0,p);
				fin.close();
				// The whole file is held in memory and base64-encoded into the data field as text.
				req.setData(new String(Base64Converter.encode(bout.toByteArray())));
				bout.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
				
			resp = cl.execute(UrlString,"jcommerce","PASSWORD",req,false,null,null,false);
			System.out.println("response: "+resp.getResultcode()+":"+resp.getResultmsg()+":"+resp.getProperties());	
			System.out.println("DATA:"+resp.getData());				
			
			long tt2 = System.currentTimeMillis();
			System.out.println("Exec time:"+(tt2-tt));			
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	/**
	 * Exceptions from building, posting or parsing reach the caller. The spool streams are written
	 * but not closed here, so the caller keeps ownership of them.
	 */
	public JCDBResponse execute(String urlstring,String myuser,String mypassword,JCDBRequest req,boolean spool,OutputStream reqspoolstream,OutputStream respspoolstream,boolean ignore_error) throws Exception {
		String msg = constructMsg(req);
		if(spool && reqspoolstream!=null) reqspoolstream.write(msg.getBytes());				
		ByteArrayInputStream bin  = new ByteArrayInputStream(msg.getBytes());
		Hashtable headers = new Hashtable();
		headers.put("SOAPAction","");
		InputStream in = SimpleHttp.postUrl(urlstring,myuser,mypassword, bin,headers,ignore_error);
		return parseStream(in,spool,respspoolstream);		
	}
	
	/**
	 * Parses the whole reply to a DOM and optionally dumps it to spoolstream before reading any
	 * field. The result holds only the fields that were found, and it is returned empty when no
	 * multiRef matches the href id.
	 */
	private JCDBResponse parseStream(InputStream in,boolean spool,OutputStream spoolstream) throws ExceptionXmlParser, ExceptionDomEngine {
		JCDBResponse resp = new JCDBResponse();
		Document doc = new DomEngine().convertXml2Dom(in, false);		
		if(spool && spoolstream!=null) DomEngine.dumpDom(doc, spoolstream, null, null, 1);
		Element root = doc.getDocumentElement();
		Element body = (Element) root.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/","Body").item(0);
		// executeReturn refers (href="#id") to the multiRef element holding the response fields
		Element execute = (Element) ((Element) body.getElementsByTagNameNS("http://http://server.soap.jc.obvovik.be","executeResponse").item(0)).getElementsByTagNameNS("http://http://server.soap.jc.obvovik.be","executeReturn").item(0);
		// substring(1) drops the leading '#'; for example, href "#id0" gives id "id0".
		String id = execute.getAttribute("href").substring(1);
		// All multiRef elements in the body are kept in one list, which getAudit searches again
		// for each audit reference.
		NodeList multis = body.getElementsByTagName("multiRef");
		for(int i=0;i<multis.getLength();i++) {
			Element el = (Element) multis.item(i);
			if(el.getAttribute("id").equals(id)) {				
				System.out.println("found");
				Element tmp = null;
				tmp =    (Element) el.getElementsByTagName("resultmsg").item(0);
				// An empty resultmsg element has no child and leaves the message unset, like the
				// data field below, which also checks the length.
				if(tmp!=null && tmp.getChildNodes()!=null && tmp.getChildNodes().getLength()>0) resp.setResultmsg(tmp.getChildNodes().item(0).getNodeValue());
				
				tmp =    (Element) el.getElementsByTagName("data").item(0);
				if(tmp!=null && tmp.getChildNodes()!=null && tmp.getChildNodes().getLength()>0) resp.setData(tmp.getChildNodes().item(0).getNodeValue());
				
				// resultcode, ok, base64encoded and zipped take the value of the first child
				// without checking that a child exists.
				tmp =    (Element) el.getElementsByTagName("resultcode").item(0);
				if(tmp!=null && tmp.getChildNodes()!=null) resp.setResultcode(tmp.getChildNodes().item(0).getNodeValue());
				
				tmp =    (Element) el.getElementsByTagName("ok").item(0);
				// new Boolean(String) gives true only for "true", ignoring case; any other text
				// gives false.
				if(tmp!=null && tmp.getChildNodes()!=null) resp.setOk(new Boolean(tmp.getChildNodes().item(0).getNodeValue()));
				
				tmp =    (Element) el.getElementsByTagName("base64encoded").item(0);
				if(tmp!=null && tmp.getChildNodes()!=null) resp.setBase64encoded(new Boolean(tmp.getChildNodes().item(0).getNodeValue()));

				tmp =    (Element) el.getElementsByTagName("zipped").item(0);
				if(tmp!=null && tmp.getChildNodes()!=null) resp.setZipped(new Boolean(tmp.getChildNodes().item(0).getNodeValue()));
				
				
				// Each item under audits points by href to another multiRef; the resulting array
				// keeps the order of the items.
				tmp =    (Element) el.getElementsByTagName("audits").item(0);
				if(tmp!=null) {
					NodeList auditrefs  = tmp.getElementsByTagName("item");
					if(auditrefs!=null && auditrefs.getLength()>0) {
						Audit[] audits = new Audit[auditrefs.getLength()];
						for (int j = 0; j < auditrefs.getLength(); j++) {
							String auditid = ((Element)auditrefs.item(j)).getAttribute("href").substring(1);
							audits[j] =getAudit(auditid,multis);
						}
						resp.setAudits(audits);
					}
					
				}
				
				
				// Stops at the first multiRef whose id matches.
				break;
			}
		}
		return resp;
	}
	
	private static String escapeXml(String s) {
		// Escapes only &, < and >. The & is replaced first so that the entities added after it are
		// not escaped a second time. Quotes are left as they are, which XML allows inside element
		// text.
		return s==null ? null : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * Returns null only for a null or empty list; if no element has the id, an empty Audit is
	 * returned. For the matching element, each child element with content maps its local name to
	 * its first child's value, so <auditno>42</auditno> gives auditno=42, and that table goes to
	 * setAllValues.
	 */
	private Audit getAudit(String ref,NodeList nl) {
		if(nl==null || nl.getLength()==0) return null;
		Audit audit = new Audit();
		for(int i=0;i<nl.getLength();i++) {
			Element el = (Element) nl.item(i);
			if(el.getAttribute("id").equals(ref)) {
				Hashtable h = new Hashtable();
				NodeList childs =  el.getChildNodes();
				if(childs!=null) {
					for(int k=0;k<childs.getLength();k++) {
						Node child = childs.item(k);
						if(child instanceof Element && child.getChildNodes()!=null && child.getChildNodes().getLength()>0) h.put(((Element)child).getLocalName(),((Element)child).getChildNodes().item(0).getNodeValue());
					}
					audit.setAllValues(h);
				}
				break;
			}						
		}
		return audit;
		
	}
	
	/**
	 * Builds the SOAP-encoded envelope by hand: execute points to the request through href "#id0",
	 * and the request fields sit in the multiRef with id "id0". String values are XML-escaped,
	 * and a null getter result is written as the text "null".
	 */
	private String constructMsg(JCDBRequest req) throws Exception {
		String s1 = req.getUrlalias();
		String s2 = req.getUrlalias2();
		String s3 = req.getUsername();
		String s4 = req.getPassword();
		String s5 = req.getAction();
		String s6 = req.getActionconnect();
		String s7 = req.getAi();
		String s8 = ""+req.isZipdata();
		String s9 = ""+req.isBase64encode();		
		String s10 = req.getData();
		
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sbuf.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		sbuf.append(" <soapenv:Body>");
		sbuf.append("<ns1:execute soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns1=\"http://http://server.soap.jc.obvovik.be\">");
		sbuf.append("<req href=\"#id0\"/>");
		sbuf.append("</ns1:execute>");
		sbuf.append("<multiRef id=\"id0\" soapenc:root=\"0\" soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xsi:type=\"ns2:JCDBRequest\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns2=\"http://www.jcommerce.net/wsdl\">");
		sbuf.append("<base64encode xsi:type=\"xsd:boolean\">");sbuf.append(req.isBase64encode());sbuf.append("</base64encode>");
		sbuf.append("<urlalias xsi:type=\"xsd:string\">");sbuf.append(escapeXml(req.getUrlalias()));sbuf.append("</urlalias>");
		String[] params = req.getParams();
		if(params!=null && params.length>0) {
			// The array length is written into arrayType; for example, two params give
			// xsd:string[2].
			sbuf.append("<params xsi:type=\"soapenc:Array\" soapenc:arrayType=\"xsd:string[");
			sbuf.append(params.length);
			sbuf.append("]\">");
			for (int k = 0; k < params.length; k++) {
				sbuf.append("<item>");
				sbuf.append(escapeXml(params[k]));
				sbuf.append("</item>");
			}
			sbuf.append("</params>");
		}
		else {
			// A null or empty params array is sent as a nil array rather than an empty one.
			sbuf.append("<params xsi:type=\"soapenc:Array\" xsi:nil=\"true\"/>");
		}
		sbuf.append("<action xsi:type=\"xsd:string\">");sbuf.append(escapeXml(req.getAction()));sbuf.append("</action>");
		sbuf.append("<data xsi:type=\"xsd:string\">");sbuf.append(escapeXml(req.getData()));sbuf.append("</data>");
		sbuf.append("<username xsi:type=\"xsd:string\">");sbuf.append(escapeXml(req.getUsername()));sbuf.append("</username>");
		sbuf.append("<actionconnect xsi:type=\"xsd:string\">");sbuf.append(escapeXml(req.getActionconnect()));sbuf.append("</actionconnect>");
		sbuf.append("<ai xsi:type=\"xsd:string\">");sbuf.append(escapeXml(req.getAi()));sbuf.append("</ai>");
		sbuf.append("<password xsi:type=\"xsd:string\">");sbuf.append(escapeXml(req.getPassword()));sbuf.append("</password>");
		sbuf.append("<urlalias2 xsi:type=\"xsd:string\">");sbuf.append(escapeXml(req.getUrlalias2()));sbuf.append("</urlalias2>");
		sbuf.append("<zipdata xsi:type=\"xsd:boolean\">");sbuf.append(req.isZipdata());sbuf.append("</zipdata>");
		// Requests send audits as nil in every case.
		sbuf.append("<audits xsi:type=\"soapenc:Array\" xsi:nil=\"true\"/>");
		sbuf.append("</multiRef>");
		sbuf.append("</soapenv:Body>");
		sbuf.append("</soapenv:Envelope>");

		return sbuf.toString();
	}	
	  
    /**
     * Returns null for null or empty input, and constructMsg then writes a nil params array. Each
     * entry becomes key=value in enumeration order. Keys and values must be Strings, or the casts
     * throw.
     */
    public static String[] convertHashtableToArray(Hashtable reqparams) {
    	if(reqparams==null || reqparams.size()==0) return null;
		String[] params = new String[reqparams.size()];
		Enumeration enumeration = reqparams.keys();
		int i=0;
		while(enumeration.hasMoreElements()) {
			String key = (String)enumeration.nextElement();
			String value = (String) reqparams.get(key);
			params[i] = key+"="+value;
			i++;
		}
		return params;
	}
	
	
}
