/*
 * Starts a data server on a private RMI registry and has a stylesheet reach it through DomEngine.
 * The sequence is: pick a free port, create a registry there, bind the security daemon, then load
 * the data server from its XML configuration. The server is pointed at that port and daemon, its
 * XML data providers are redirected into the temporary directory, and it is bound under its
 * suffix. The stylesheet receives the server URL and the user's credentials as parameters. Its
 * text output is checked, and the server, daemon and registry are unexported whatever the outcome.
 */
package be.obvovik.dommapper.engine.liaison;

import static org.junit.jupiter.api.Assertions.assertEquals;

import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.datalayer.provider.DataProviderInterface;
import be.obvovik.datalayer.provider.xmlfile.XmlDataProvider;
import be.obvovik.datalayer.server.JCDataServer;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.StickySession;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.oracle.OracleProfile;
import be.obvovik.tools.Logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** DataServerPlugin against the data server of conf/datalayer/cfg.jcdataserver.xml on a local RMI registry */
class DataServerPluginTest {

	/** the security daemon the data server asks: user "dl" with password "secret", administrator */
	public static class Users extends UnicastRemoteObject implements SecurityDaemonInterface {
		/**
		 * UnicastRemoteObject's constructor exports the object, which is why it may throw
		 * RemoteException.
		 */
		public Users() throws RemoteException {
		}
		public Profile getProfile(UserCredentials uc) {
			// Only credentials equal to the one known user get a profile; any other credentials
			// get null. The profile holds the user name and a permission level as one-element
			// string arrays.
			if (!new BasicUserCredentials("dl", "secret").equals(uc)) return null;
			Hashtable h = new Hashtable();
			h.put("jcusername", new String[] { "dl" });
			h.put("jcpermissionlevel", new String[] { "348" });
			return new OracleProfile(h, null);
		}
		/**
		 * These overloads ignore the host, administrator and sticky session and answer as the
		 * one-argument form.
		 */
		public Profile getProfile(UserCredentials uc, String host) { return getProfile(uc); }
		public Profile getProfile(UserCredentials uc, UserCredentials admin) { return getProfile(uc); }
		public Profile getProfile(UserCredentials uc, UserCredentials admin, String host) { return getProfile(uc); }
		public Profile getProfile(UserCredentials uc, StickySession ss) { return getProfile(uc); }
		public Profile getProfile(UserCredentials uc, UserCredentials admin, StickySession ss) { return getProfile(uc); }
		/**
		 * Sticky sessions are never resolved; this form always returns null.
		 */
		public StickySession getProfile(StickySession ss) { return null; }
		public void setStorageProvider(Class cl, String usersurl, String contexturl, Hashtable props) {}
		/**
		 * Access to a context is granted whenever the credentials get a profile, whatever the
		 * context.
		 */
		public boolean isUserAllowedForContext(UserCredentials uc, String context) { return getProfile(uc) != null; }
		public boolean isUserAllowedForContext(UserCredentials uc, UserCredentials admin, String context) { return getProfile(uc) != null; }
		public Serializable getStats(UserCredentials uc, Hashtable props) { return null; }
	}

	@Test
	void stylesheetAddsAndQueriesAuditRecords(@TempDir Path dir) throws Exception {
		// Set before anything is exported, so RMI uses dynamic proxies and never looks for
		// generated stub classes.
		System.setProperty("java.rmi.server.ignoreStubClasses", "true");
		int port;
		// Binding port 0 lets the system pick a free port; the socket is closed again so the
		// registry can take that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Registry registry = LocateRegistry.createRegistry(port);
		Users users = new Users();
		// The daemon is bound under the same URL the data server is told to use below.
		Naming.rebind("rmi://127.0.0.1:" + port + "/SDaemon", users);
		JCDataServer server = (JCDataServer) Xml2Java.loadSingleObject("conf/datalayer/cfg.jcdataserver.xml");
		server.set__port(port);
		server.set__sdaemonurl("rmi://127.0.0.1:" + port + "/SDaemon");
		// Each XML data provider of the loaded configuration writes into the fresh temporary
		// directory, so the records the stylesheet adds start from nothing on every run.
		for (DataProviderInterface dp : server.get__registeredproviders().get__dataproviders())
			if (dp instanceof XmlDataProvider)
				((XmlDataProvider) dp).set__dirname(dir.toString());
		// The server's own suffix completes the URL passed to the stylesheet as url.
		String url = "rmi://127.0.0.1:" + port + "/" + server.get__suffix();
		Naming.rebind(url, server);
		try {
			Properties params = new Properties();
			params.put("url", url);
			params.put("user", "dl");
			params.put("pwd", "secret");
			DomEngine engine = new DomEngine();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream xsl = new FileInputStream("conf/dommapper/dataserver.xsl")) {
				// The input is a bare <x/>, so the output comes from the stylesheet's calls alone.
				engine.applyXsl2Dom(engine.convertXml2Dom(new ByteArrayInputStream("<x/>".getBytes(StandardCharsets.US_ASCII)), false),
						xsl, out, null, null, params, null, null, new Logging(), null, null, null);
			}
			assertEquals(";;OK:2", out.toString(StandardCharsets.UTF_8));
		} finally {
			// Forced unexporting releases the objects and the registry port even if calls are
			// still open, so a later test can create its own registry.
			UnicastRemoteObject.unexportObject(server, true);
			UnicastRemoteObject.unexportObject(users, true);
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}
}
