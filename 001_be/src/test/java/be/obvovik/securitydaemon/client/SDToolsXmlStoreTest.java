/*
 * Runs SDTools with the shipped addusers and listusers samples against the XML store. A
 * SecurityDaemon is bound in a fresh local registry and works on copies of users.xml and
 * contexts.xml in a temporary folder. copyTools rewrites each sample to name the temporary
 * configuration and the daemon URL before SDTools reads it. The listusers result file and a logon
 * by the added user show that the daemon saw the change.
 */
package be.obvovik.securitydaemon.client;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.CfgSecurityDaemon;
import be.obvovik.securitydaemon.SecurityDaemon;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.UserProfile;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SDTools -filename runs the shipped sdtools samples (addusers, listusers) against the XML store,
 * through a SecurityDaemon bound in a local registry; the store files are copies in a temp folder.
 */
public class SDToolsXmlStoreTest
{
	static {
		System.setProperty("java.rmi.server.ignoreStubClasses", "true");
	}

	@TempDir
	Path dir;

	/**
	 * Loads a shipped sample, points it at the given configuration file and daemon URL, saves the
	 * copy in the temporary folder and returns its path for -filename.
	 */
	private String copyTools(String sample, String cfgfile, String url) throws Exception
	{
		SDTools t = (SDTools) Xml2Java.loadSingleObject("conf/securitydaemon/" + sample);
		t.set__sdconfig(cfgfile);
		t.set__secdaemonurl(url);
		String f = dir.resolve(sample).toString();
		Java2Xml.saveSingleObject(t, f, "sdtools", false, true, null);
		return f;
	}

	@Test
	void addsAndListsUsers() throws Exception
	{
		// addusers writes to the store, so it runs on copies and the shipped files stay as they
		// are.
		for (String f : new String[] { "users.xml", "contexts.xml" })
			Files.copy(new File("conf/securitydaemon/" + f).toPath(), dir.resolve(f));
		CfgSecurityDaemon cfg = (CfgSecurityDaemon) Xml2Java.loadSingleObject("conf/securitydaemon/cfg.securitydaemon.xml");
		cfg.set__userurl(dir.resolve("users.xml").toString());
		cfg.set__contexturl(dir.resolve("contexts.xml").toString());
		String cfgfile = dir.resolve("cfg.securitydaemon.xml").toString();
		// Saved to disk because SDTools takes the configuration as a file path.
		Java2Xml.saveSingleObject(cfg, cfgfile, "cfg", false, true, null);

		int port;
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		Registry registry = LocateRegistry.createRegistry(port);
		SecurityDaemon daemon = new SecurityDaemon(cfg);
		try {
			String url = "rmi://127.0.0.1:" + port + "/SDaemon";
			Naming.rebind(url, daemon);

			SDTools.main(new String[] { "-filename", copyTools("sdtools.addusers.xml", cfgfile, url) });
			String result = dir.resolve("result.xml").toString();
			// -resultfilename makes SDTools write its SDResult as XML, which is loaded back below.
			SDTools.main(new String[] { "-filename", copyTools("sdtools.listusers.xml", cfgfile, url), "-resultfilename", result });
			SDResult res = (SDResult) Xml2Java.loadSingleObject(result);
			// The four user names in this order, usertwo among them after addusers.
			assertEquals("[jcommerce, soapclient, userone, usertwo]", res.get__okusers().toString());

			SecurityDaemonInterface sd = (SecurityDaemonInterface) Naming.lookup(url);
			BasicUserCredentials uc = new BasicUserCredentials("usertwo", "secret2");
			// usertwo logs on with secret2 through the same daemon and carries SENDER2.
			assertEquals("SENDER2", new UserProfile(sd.getProfile(uc)).getSender());
			assertTrue(sd.isUserAllowedForContext(uc, "dbdaemon"));
		} finally {
			UnicastRemoteObject.unexportObject(daemon, true);
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}
}
