package be.obvovik.comms.server.smtp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.smtp.ConnectorSmtp;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.doctracker.CfgDTDaemon;
import be.obvovik.doctracker.DTDaemon;
import be.obvovik.securitydaemon.CfgSecurityDaemon;
import be.obvovik.securitydaemon.SecurityDaemon;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SmtpDaemon started as the ManagementDaemon starts it, on a copy of the shipped conf/cfg.smtpdaemon.xml moved
 * to a free port, with the SecurityDaemon (XML store of conf/securitydaemon) and a DTDaemon in a local registry; a
 * mail sent by the product's SMTP connector runs the action its subject names.
 */
public class SmtpDaemonTest
{
	/**
	 * JUnit gives each test a fresh folder here. The spool, trace and settings copies go into it,
	 * so runs do not share state.
	 */
	@TempDir
	Path tmp;

	/**
	 * Port 0 lets the OS pick an unused port. The socket is closed again so the daemon under test
	 * can bind the port.
	 */
	static int freePort() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
	}

	static void replace(Path file, String from, String to) throws Exception
	{
		String s = Files.readString(file);
		assertTrue(s.contains(from), file + " holds " + from);
		Files.writeString(file, s.replace(from, to));
	}

	/** Sends dir/name as an attachment to the daemon with the SMTP connector. */
	static void send(int port, Path dir, String name, String subject) throws Exception
	{
		ConnectionPrms cp = new ConnectionPrms();
		cp.set__hostname("127.0.0.1");
		Connection conn = new ConnectorSmtp().connect(cp);
		PutPrms put = new PutPrms();
		put.set__locallocation(dir.toString());
		put.set__localmask(name);
		Hashtable props = new Hashtable();
		props.put("port", String.valueOf(port));
		props.put("from", "alice@localhost");
		props.put("to", "bob@localhost");
		props.put("subject", subject);
		props.put("message", "see attachment");
		put.set__props(props);
		conn.putItems(put);
		conn.logoff();
	}

	/** Sends a mail without envelope sender, as a delivery bounce comes, in a plain SMTP dialogue; returns the reply to its data. */
	static String sendWithoutSender(int port, String subject, String body) throws Exception
	{
		try (Socket s = new Socket("127.0.0.1", port)) {
			// ISO-8859-1 maps each byte to one char, so the SMTP replies read back byte for byte.
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
			OutputStream out = s.getOutputStream();
			String reply = in.readLine();
			// One reply line is read per line sent. The first reply is the greeting. The last
			// element carries header, blank line, body and the lone "." that ends DATA, so the
			// reply returned is the one to the data. "MAIL FROM:<>" is the empty reverse path a
			// bounce carries.
			for (String line : new String[] { "HELO localhost", "MAIL FROM:<>", "RCPT TO:<bob@localhost>", "DATA",
					"Subject: " + subject + "\r\n\r\n" + body + "\r\n." }) {
				out.write((line + "\r\n").getBytes("ISO-8859-1"));
				out.flush();
				reply = in.readLine();
			}
			// The reply to QUIT is not read. The try closes the socket.
			out.write("QUIT\r\n".getBytes("ISO-8859-1"));
			out.flush();
			return reply;
		}
	}

	@Test
	void mailRunsTheActionOfItsSubjectAndAWrongLogonIsRefused() throws Exception
	{
		int rmiport = freePort();
		int smtpport = freePort();
		String rmi = "rmi://127.0.0.1:" + rmiport + "/";
		// The registry sits on a free port, not 1099, so it does not clash with a running server.
		Registry registry = LocateRegistry.createRegistry(rmiport);
		SecurityDaemon sd = new SecurityDaemon((CfgSecurityDaemon) Xml2Java.loadSingleObject("conf/securitydaemon/cfg.securitydaemon.xml"));
		Naming.rebind(rmi + "SDaemon", sd);
		Path dtcfg = tmp.resolve("cfg.dtdaemon.xml");
		Files.copy(Path.of("conf/cfg.dtdaemon.xml"), dtcfg);
		// This matches the whole element, so the path conf/trace/dt.log is left for the next
		// replace. A bare "conf/trace" would rewrite it too, and the next assert would fail.
		replace(dtcfg, "<java.lang.String>conf/trace</java.lang.String>", "<java.lang.String>" + tmp + "</java.lang.String>");
		replace(dtcfg, "conf/trace/dt.log", tmp.resolve("dt.log").toString());
		DTDaemon dt = new DTDaemon((CfgDTDaemon) Xml2Java.loadSingleObject(dtcfg.toString()));
		Naming.rebind(rmi + "DTDaemon", dt);

		Path cfgfile = tmp.resolve("cfg.smtpdaemon.xml");
		Files.copy(Path.of("conf/cfg.smtpdaemon.xml"), cfgfile);
		// The trailing "<" makes only the exact value 2525 match.
		replace(cfgfile, "<host_port>2525<", "<host_port>" + smtpport + "<");
		replace(cfgfile, "rmi://127.0.0.1:1099/", rmi);
		replace(cfgfile, "conf/smtp/spool", tmp.resolve("spool").toString());
		replace(cfgfile, "conf/trace/cs.smtp.log", tmp.resolve("cs.smtp.log").toString());
		SmtpDaemon daemon = new SmtpDaemon((CfgSmtpDaemon) Xml2Java.loadSingleObject(cfgfile.toString()));
		daemon.runDaemon();

		// FileAction takes names relative to the folder the server runs in (the module folder): target/ here
		File dir = new File("target/smtpdaemontest");
		dir.mkdirs();
		// The nanoTime suffix keeps a file left by an earlier run from satisfying the assertions
		// below.
		String name = "target/smtpdaemontest/in" + System.nanoTime() + ".edi";
		byte[] data = "UNB+UNOA:1+SENDER1+RECEIVER1'\nUNZ+1'\n".getBytes("ISO-8859-1");
		Files.write(tmp.resolve("order.edi"), data);
		try {
			// Waits until the SMTP port accepts a connection, up to about 100 tries of 100 ms.
			// After that the last ConnectException is rethrown.
			for (int i = 0; ; i++) {
				try (Socket s = new Socket("127.0.0.1", smtpport)) { break; }
				catch (java.net.ConnectException e) { if (i > 100) throw e; Thread.sleep(100); }
			}
			// The subject is the action: ai names it, fileaction and filename are its parameters.
			send(smtpport, tmp, "order.edi", "ai=FILEACTION;fileaction=post;filename=" + name);
			assertArrayEquals(data, Files.readAllBytes(Path.of(name)));
			// Only the first mail has been handled at this point, so exactly one request counts as
			// ok.
			assertEquals(1, daemon.mailet_instance.getStatistics(null).total_ok_requestcount);

			// a mail without envelope sender (a bounce) runs its action too
			String name3 = name + ".3";
			String reply = sendWithoutSender(smtpport, "ai=FILEACTION;fileaction=post;filename=" + name3, "UNB+UNOA:1+SENDER1+RECEIVER1'");
			assertTrue(reply.startsWith("250"), reply);
			assertTrue(new File(name3).exists());
			new File(name3).delete();

			// the mailet logs on with the credentials of its settings: a wrong password is refused
			replace(cfgfile, "<password>admin<", "<password>wrong<");
			// Applies the changed settings to the running mailet without restarting the daemon.
			daemon.mailet_instance.reinit((CfgSmtpDaemon) Xml2Java.loadSingleObject(cfgfile.toString()));
			String name2 = name + ".2";
			// and the sender is told so
			assertThrows(CommsException.class, () -> send(smtpport, tmp, "order.edi", "ai=FILEACTION;fileaction=post;filename=" + name2));
			// The refused mail posted nothing.
			assertFalse(new File(name2).exists());
			// The refused mail is the only error so far.
			assertEquals(1, daemon.mailet_instance.getStatistics(null).total_error_requestcount);
		} finally {
			// Shuts down the SMTP side first, then unexports the RMI objects, with the registry
			// last. The folder delete only succeeds once it is empty.
			SmtpManager.shutdown();
			UnicastRemoteObject.unexportObject(daemon, true);
			new File(name).delete();
			dir.delete();
			UnicastRemoteObject.unexportObject(dt, true);
			UnicastRemoteObject.unexportObject(sd, true);
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}
}
