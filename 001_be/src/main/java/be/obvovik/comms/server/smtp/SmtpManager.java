package be.obvovik.comms.server.smtp;

import be.obvovik.databinding.xml.Xml2Java;

import james.MailetHost;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts and stops the mail server that hosts the SmtpServer mailet. Apache James 2.3 is not
 * to be had: the host is the stand-in james.MailetHost of the stubs module.
 * args: [mailet settings file (default cfg.smtpdaemon.xml)]; the SMTP address and port are
 * hostname and host_port of those settings.
 */
public class SmtpManager
{
	private static MailetHost host = null;

	public static synchronized void startup(String[] args, HashMap props, boolean block) throws Exception
	{
		String cfgfile = (args != null && args.length > 0) ? args[0] : "cfg.smtpdaemon.xml";
		// A configfile in props wins over the first argument.
		if (props != null && props.get("configfile") != null)
			cfgfile = (String) props.get("configfile");
		// Settings already held by a running SmtpServer are reused, and the file is parsed only
		// when there are none. The mailet still gets the file name.
		CfgSmtpDaemon cfg = (SmtpServer.smtpdaemon != null && SmtpServer.smtpdaemon.cfg != null)
			? SmtpServer.smtpdaemon.cfg : (CfgSmtpDaemon) Xml2Java.loadSingleObject(cfgfile);
		Map params = new HashMap();
		params.put("configfile", cfgfile);
		host = new MailetHost(new SmtpServer(), params);
		host.start(cfg.get__hostname(), cfg.get__host_port());
	}
	public static synchronized void shutdown()
	{
		if (host != null)
			host.stop();
		// Cleared even when no host was running, so shutdown may be called twice.
		host = null;
	}
}
