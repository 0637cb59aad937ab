/*
 * Binds a SecurityDaemon, a document tracker and a document router on one RMI registry at port
 * 26010, each built from temp copies of the shipped configuration rewritten to temp paths. It then
 * starts an FTPDaemon on port 26011 from a rewritten copy of conf/cfg.ftpdaemon.xml. Through
 * ConnectorFTP the test switches on SITE COMMSSERVER put, sets the fileaction and filename
 * properties, and puts conf/dommapper/order.xml. It checks that the upload reached the home
 * folder, that a copy was written at the chosen file name, and that a response file holding the
 * action's OK text appeared beside the upload. The finally block deletes the stored copy, stops
 * the FTP daemon and unexports the remote objects, the registry last.
 */
package be.obvovik.comms.server.ftp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.SitePrms;
import be.obvovik.comms.client.ftp.ConnectorFTP;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.docrouter.CfgDRDaemon;
import be.obvovik.docrouter.DRDaemon;
import be.obvovik.doctracker.CfgDTDaemon;
import be.obvovik.doctracker.DTDaemon;
import be.obvovik.securitydaemon.CfgSecurityDaemon;
import be.obvovik.securitydaemon.SecurityDaemon;

import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A file put by the product's FTP connector on the FTPDaemon (settings conf/cfg.ftpdaemon.xml) after
 * SITE COMMSSERVER is handed to the comms server's actions: its default action, DocRouterAction, asks
 * the document router, whose sample responses route the XML order (conf/dommapper/order.xml) to FileAction;
 * FileAction, set up with SITE SETCOMMSPROPERTY, stores it elsewhere. Beside it on one registry: the
 * SecurityDaemon on copies of conf/securitydaemon (the user's home in a temp folder), the document tracker of
 * conf/cfg.dtdaemon.xml and the document router on copies of conf/docrouter.
 */
public class FTPDCommsServerTest
{
	static {
		// A static block sets the property when the class loads, before any RMI object is
		// exported.
		System.setProperty("java.rmi.server.ignoreStubClasses", "true");
	}
	static final int RMIPORT = 26010, FTPPORT = 26011;

	@TempDir
	Path tmp;

	/**
	 * The assertion makes a shipped file that no longer holds the expected text fail loudly; every
	 * occurrence is replaced.
	 */
	static void replace(Path file, String from, String to) throws Exception
	{
		String s = Files.readString(file);
		assertTrue(s.contains(from), file + " holds " + from);
		Files.writeString(file, s.replace(from, to));
	}

	/**
	 * Builds SITE parameters: the sub-command and its argument string.
	 */
	static SitePrms site(String command, String args)
	{
		SitePrms s = new SitePrms();
		s.set__command(command);
		s.set__args(args);
		return s;
	}

	@Test
	void filePutAfterSiteCommsServerIsRoutedToTheActionThatStoresIt() throws Exception
	{
		// The registry is local to this one test and is unexported in the finally block.
		Registry registry = LocateRegistry.createRegistry(RMIPORT);
		String url = "rmi://127.0.0.1:" + RMIPORT + "/";
		Path home = Files.createDirectories(tmp.resolve("home"));
		for (String f : new String[] { "cfg.securitydaemon.xml", "users.xml", "contexts.xml" })
			Files.copy(Path.of("conf/securitydaemon", f), tmp.resolve(f));
		replace(tmp.resolve("cfg.securitydaemon.xml"), "conf/securitydaemon/", tmp + "/");
		replace(tmp.resolve("users.xml"), "conf/ftphome/jcommerce", home.toString());
		SecurityDaemon sd = new SecurityDaemon((CfgSecurityDaemon) Xml2Java.loadSingleObject(tmp.resolve("cfg.securitydaemon.xml").toString()));
		Naming.rebind(url + "SDaemon", sd);
		Files.copy(Path.of("conf/cfg.dtdaemon.xml"), tmp.resolve("cfg.dtdaemon.xml"));
		// The log file is replaced first. The next pattern, closed by "<" on both ends, then
		// matches only an element whose whole text is conf/trace.
		replace(tmp.resolve("cfg.dtdaemon.xml"), "conf/trace/dt.log", tmp.resolve("dt.log").toString());
		replace(tmp.resolve("cfg.dtdaemon.xml"), "<java.lang.String>conf/trace<", "<java.lang.String>" + tmp + "<");
		DTDaemon dt = new DTDaemon((CfgDTDaemon) Xml2Java.loadSingleObject(tmp.resolve("cfg.dtdaemon.xml").toString()));
		Naming.rebind(url + "DTDaemon", dt);

		for (String f : new String[] { "rules.xml", "responses.xml", "edistandards.xml" })
			Files.copy(Path.of("conf/docrouter", f), tmp.resolve(f));
		Files.copy(Path.of("conf/cfg.drdaemon.xml"), tmp.resolve("cfg.drdaemon.xml"));
		replace(tmp.resolve("cfg.drdaemon.xml"), "conf/docrouter/", tmp + "/");
		replace(tmp.resolve("cfg.drdaemon.xml"), "conf/trace/dr.log", tmp.resolve("dr.log").toString());
		DRDaemon dr = new DRDaemon((CfgDRDaemon) Xml2Java.loadSingleObject(tmp.resolve("cfg.drdaemon.xml").toString()));
		Naming.rebind(url + "DRDaemon", dr);

		Files.copy(Path.of("conf/cfg.ftpdaemon.xml"), tmp.resolve("cfg.ftpdaemon.xml"));
		replace(tmp.resolve("cfg.ftpdaemon.xml"), "rmi://127.0.0.1:1099/", url);
		// Both the registry URL and the separate rmiregistryport element are pointed at the test
		// registry.
		replace(tmp.resolve("cfg.ftpdaemon.xml"), "<rmiregistryport>1099<", "<rmiregistryport>" + RMIPORT + "<");
		replace(tmp.resolve("cfg.ftpdaemon.xml"), "conf/trace/cs.ftp.log", tmp.resolve("cs.ftp.log").toString());
		CfgFTPDaemon cfg = (CfgFTPDaemon) Xml2Java.loadSingleObject(tmp.resolve("cfg.ftpdaemon.xml").toString());
		// Both ports are overridden on the loaded object, since the file still names the shipped
		// values.
		cfg.set__port(FTPPORT);
		cfg.set__securitydaemonport(RMIPORT);
		FTPDaemon ftp = new FTPDaemon();
		ftp.startDaemon(cfg);

		byte[] data = Files.readAllBytes(Path.of("conf/dommapper/order.xml"));
		Path local = Files.createDirectories(tmp.resolve("local"));
		Files.write(local.resolve("order.xml"), data);
		// FileAction names are relative to 001_be
		String stored = "target/ftpdcommsservertest" + System.nanoTime() + ".xml";
		try {
			ConnectionPrms cp = new ConnectionPrms();
			cp.set__hostname("127.0.0.1");
			cp.set__port(FTPPORT);
			cp.set__username("jcommerce");
			cp.set__password("admin");
			cp.set__dirlistingparser("UNIX");
			Connection conn = new ConnectorFTP().connect(cp);
			// SITE COMMSSERVER put must answer with 275; it comes before the property calls and
			// the put.
			assertTrue(conn.site(site("COMMSSERVER", "put")).get__resulttext().startsWith("275 "));
			// Each SETCOMMSPROPERTY takes a name and a value separated by a space and must answer
			// with 278: here fileaction is set to "post" and filename to the relative path.
			assertTrue(conn.site(site("SETCOMMSPROPERTY", "fileaction post")).get__resulttext().startsWith("278 "));
			assertTrue(conn.site(site("SETCOMMSPROPERTY", "filename " + stored)).get__resulttext().startsWith("278 "));
			PutPrms put = new PutPrms();
			put.set__locallocation(local.toString());
			put.set__localmask("order.xml");
			put.set__remotelocation("");
			conn.putItems(put);
			conn.logoff();
			conn.disconnect();
			// Three results are checked: the copy at the chosen name, the upload in home, and a
			// response file named after the upload plus ".response.xml".
			assertArrayEquals(data, Files.readAllBytes(Path.of(stored)));
			assertArrayEquals(data, Files.readAllBytes(home.resolve("order.xml")));
			assertEquals("<html>OK:put/post</html>", Files.readString(home.resolve("order.xml.response.xml")));
		} finally {
			// deleteIfExists copes with a run that failed before the copy was written.
			Files.deleteIfExists(Path.of(stored));
			ftp.stopDaemon();
			UnicastRemoteObject.unexportObject(dr, true);
			UnicastRemoteObject.unexportObject(dt, true);
			UnicastRemoteObject.unexportObject(sd, true);
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}
}
