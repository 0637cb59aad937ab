/*
 * Command-line test client that calls the SOAP service through a JAX-RPC dynamic proxy, built from
 * the WSDL given as the first argument or from a localhost default. It registers bean mappings for
 * the audit, request and response types and adds ClientHandler to log traffic. It then runs a
 * fixed sequence: one query that returns audits; for each audit, a file download saved locally
 * followed by a status update; and finally an upload of test.dat. Every request repeats the same
 * credentials and URL aliases, and parameters travel as "key=value" strings. Any Exception stops
 * the run and prints its message and stack trace.
 */
package be.obvovik.jc.soap.client;

import be.obvovik.jc.soap.Audit;
import be.obvovik.jc.soap.JCDBRequest;
import be.obvovik.jc.soap.JCDBResponse;
import be.obvovik.jc.soap.server.Server;
import be.obvovik.tools.Base64Converter;
import be.obvovik.tools.FileTools;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceFactory;
import javax.xml.rpc.encoding.TypeMapping;
import javax.xml.rpc.encoding.TypeMappingRegistry;
import javax.xml.rpc.handler.HandlerInfo;

import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

public class DynamicSoapClient {
	public static void main(String[] args) {
		try {
			long tt = System.currentTimeMillis();

			// create a URL for the service
			String UrlString = args.length > 0 ? args[0] : "http://localhost:8080/soap/services/JCSOAP?wsdl";
			String nameSpaceUri = "http://www.tradehub.example/wsdl";

			String serviceName = "Jcsoap";
			String portName = "JCSOAP";

			// The URL must point to the WSDL, because createService reads the service and port
			// definitions from it.
			URL helloWsdlUrl = new URL(UrlString);
			ServiceFactory serviceFactory = ServiceFactory.newInstance();

			// create a service instance using the name and the URL
			Service helloService = serviceFactory.createService(helloWsdlUrl,
					new QName(nameSpaceUri, serviceName));

			// register object serializer and deserializer

			TypeMappingRegistry tmr = helloService.getTypeMappingRegistry();

			QName aqn = new QName(nameSpaceUri, "Audit");
			// Each Class object is cached in a static field the first time it is needed; later
			// uses skip the lookup.
			Class cls = classAudit == null ? (classAudit = loadClass("be.obvovik.jc.soap.Audit"))
					: classAudit;
			// One TypeMapping holds all three bean mappings, and it is registered under the SOAP
			// encoding namespace so the proxy can encode and decode these classes.
			TypeMapping tm = tmr.createTypeMapping();
			tm.register(cls, aqn, new BeanSerializerFactory(cls, aqn),
					new BeanDeserializerFactory(cls, aqn));

			QName aqn1 = new QName(nameSpaceUri, "JCDBRequest");
			Class cls1 = classJCDBRequest == null ? (classJCDBRequest = loadClass("be.obvovik.jc.soap.JCDBRequest"))
					: classJCDBRequest;
			tm.register(cls1, aqn1, new BeanSerializerFactory(cls1, aqn1),
					new BeanDeserializerFactory(cls1, aqn1));

			QName aqn2 = new QName(nameSpaceUri, "JCDBResponse");
			Class cls2 = classJCDBResponse == null ? (classJCDBResponse = loadClass("be.obvovik.jc.soap.JCDBResponse"))
					: classJCDBResponse;
			tm.register(cls2, aqn2, new BeanSerializerFactory(cls2, aqn2),
					new BeanDeserializerFactory(cls2, aqn2));

			tmr.register("http://schemas.xmlsoap.org/soap/encoding/", tm);

			// add handler
			List list = helloService.getHandlerRegistry().getHandlerChain(
					new QName(nameSpaceUri, portName));
			// The handler chain for the JCSOAP port is a modifiable list, so adding a HandlerInfo
			// here registers ClientHandler for that port; it gets no config map and no headers.
			list
					.add(new HandlerInfo(
							classClientHandler == null ? (classClientHandler = loadClass("be.obvovik.jc.soap.client.ClientHandler"))
									: classClientHandler, null, null));

			// get a reference to the proxy
			Server myProxy = (Server) helloService.getPort(new QName(
					nameSpaceUri, portName),
					classServer == null ? (classServer = loadClass("be.obvovik.jc.soap.server.Server"))
							: classServer);

			JCDBRequest req = new JCDBRequest();
			req.setUsername("soapclient");
			req.setPassword("PASSWORD");
			req.setUrlalias("mgmnturl1");
			req.setUrlalias2("dburl1");

			// First call: the "downloadjcquery" query for jcalias, whose returned audits drive the
			// loop below.
			req.setAi("ACTIONJCWEBQUERY");
			req.setAction("connect");
			req.setActionconnect("downloadjcquery");

			Hashtable reqparams = new Hashtable();
			reqparams.put("jcalias", "alias1");
			req.setParams(convertHashtableToArray(reqparams));

			JCDBResponse resp = myProxy.execute(req);
			System.out.println("response: " + resp.getResultcode() + ":"
					+ resp.getResultmsg() + ":" + resp.getProperties());
			System.out.println("DATA:" + resp.getData());

			Audit[] v = resp.getAudits();
			if (v != null) {
				for (int i = 0; i < v.length; i++) {
					Audit audit = v[i];
					System.out.println("Audit:"+audit);

					req = new JCDBRequest();
					req.setUsername("soapclient");
					req.setPassword("PASSWORD");
					req.setUrlalias("mgmnturl1");
					req.setUrlalias2("dburl1");

					req.setAi("ACTIONJCWEBQUERY");
					req.setAction("connect");
					req.setActionconnect("downloadjcfile");
					// The client asks for Base64 that is not zipped, yet the response's own zipped
					// flag is still checked below, because the server reports how it actually
					// packed the data.
					req.setBase64encode(true);
					req.setZipdata(false);

					reqparams = new Hashtable();
					reqparams.put("jcalias", "alias1");
					reqparams.put("auditno",""+ audit.getAuditno()+"");
					reqparams.put("filetype", "2");
					reqparams.put("inbound", "false");
					reqparams.put("zip", "false");
					reqparams.put("filesequenceno", "1");
					reqparams.put("pure_audit", "true");

					req.setParams(convertHashtableToArray(reqparams));

					resp = myProxy.execute(req);
					System.out.println("response: " + resp.getResultcode() + ":"
							+ resp.getResultmsg() + ":" + resp.getProperties());

					FileOutputStream fout =  null;
					// Only result code "0" leads to saving a file and sending a status update; any
					// other code is just printed.
					if (resp.getResultcode().equals("0")) {
						if (resp.isZipped()) {
							try {
								long tmpname = System.currentTimeMillis();
								// Names the file auditno.millis.mrt, for example audit 42 at time
								// 123456789 gives "42.123456789.mrt", in the working directory.
								String filename = ""+audit.getAuditno() +"."+tmpname+".mrt";
								fout = new FileOutputStream(filename);
								fout.write(FileTools.unZipBytes(Base64Converter.decode(resp.getData().getBytes())));
								fout.close();
							} catch (Exception e) {
								e.printStackTrace();
								if (fout != null)
									try {
										fout.close();
									} catch (Exception e1) {
									}
								// Skips the status update for this audit when its file could not
								// be written.
								continue;
							}
						} else {
							try {
								long tmpname = System.currentTimeMillis();
								String filename = ""+audit.getAuditno() +"."+tmpname+".mrt";
								fout = new FileOutputStream(filename);
								fout.write(Base64Converter.decode(resp.getData().getBytes()));
								fout.close();
							} catch (Exception e) {
								e.printStackTrace();
								if (fout != null)
									try {
										fout.close();
									} catch (Exception e1) {
									}
								continue;
							}
						}

						// After the file is saved, a "downloadjcupdate" request sends this audit
						// number with status 118.
						req = new JCDBRequest();
						req.setUsername("soapclient");
						req.setPassword("PASSWORD");
						req.setUrlalias("mgmnturl1");
						req.setUrlalias2("dburl1");

						req.setAi("ACTIONJCWEBQUERY");
						req.setAction("connect");
						req.setActionconnect("downloadjcupdate");

						reqparams = new Hashtable();
						reqparams.put("jcalias", "alias1");
						reqparams.put("audits",""+ audit.getAuditno()+"");
						reqparams.put("status",""+ 118 );

						req.setParams(convertHashtableToArray(reqparams));

						resp = myProxy.execute(req);
						System.out.println("response: " + resp.getResultcode() + ":"
								+ resp.getResultmsg() + ":" + resp.getProperties());
						System.out.println("DATA:" + resp.getData());

					}
				}
			}

			req = new JCDBRequest();
			req.setUsername("soapclient");
			req.setPassword("PASSWORD");
			req.setUrlalias("mgmnturl1");
			req.setUrlalias2("dburl1");

			// Final call: an upload under ai "DRACTION" whose payload is the Base64 text of
			// test.dat.
			req.setAi("DRACTION");
			req.setAction("connect");
			req.setActionconnect("downloadjcupdate");

			reqparams = new Hashtable();
			reqparams.put("content-type", "application/mrt");
			reqparams.put("audit.status", "100");
			req.setParams(convertHashtableToArray(reqparams));

			// Reads test.dat into memory in 2000-byte chunks; if reading fails, the error is
			// printed and the request is still sent with the default empty data.
			try {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				FileInputStream fin = new FileInputStream("test.dat");
				byte[] b = new byte[2000];
				int p = -1;
				while ((p = fin.read(b)) != -1) {
					bout.write(b, 0, p);
				}
				fin.close();

				req.setData(new String(Base64Converter.encode(bout
						.toByteArray())));
				bout.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			resp = myProxy.execute(req);
			System.out.println("response: " + resp.getResultcode() + ":"
					+ resp.getResultmsg() + ":" + resp.getProperties());
			System.out.println("DATA:" + resp.getData());

			// The elapsed time includes loading the WSDL and every service call.
			long tt2 = System.currentTimeMillis();
			System.out.println("Exec time:" + (tt2 - tt));
		} // end try
		catch (Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}

	} // end main

	/**
	 * Turns each entry into "key=value", so {jcalias=alias1} becomes ["jcalias=alias1"]; the order
	 * follows Hashtable enumeration, not insertion. Null input returns null, an empty table
	 * returns an empty array, and a key or value that is not a String throws ClassCastException.
	 */
	private static String[] convertHashtableToArray(Hashtable reqparams) {
		if (reqparams == null) {
			return null;
		}

		String params[] = new String[reqparams.size()];
		Enumeration enumeration = reqparams.keys();
		int i = 0;
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			String value = (String) reqparams.get(key);
			params[i] = key + "=" + value;
			i++;
		}
		return params;
	}

	static Class classAudit;

	static Class classJCDBRequest;

	static Class classJCDBResponse;

	static Class classClientHandler;

	static Class classServer;

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError. That is an Error, so the
	 * catch of Exception in main does not handle it.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
} // end DynamicSoapClient class
