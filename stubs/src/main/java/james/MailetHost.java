/*
 * Stand-in for the Apache James 2.3 mail server that hosts the product's SMTP mailet (no
 * registry serves James 2.3). It receives SMTP through SubEthaSMTP and hands each mail to the
 * mailet's service(), after init() with the given parameters; nothing else of James is here.
 */
package james;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.apache.mailet.Mail;
import org.apache.mailet.MailAddress;
import org.apache.mailet.Mailet;
import org.apache.mailet.MailetConfig;
import org.apache.mailet.MailetContext;
import org.subethamail.smtp.MessageContext;
import org.subethamail.smtp.MessageHandler;
import org.subethamail.smtp.MessageHandlerFactory;
import org.subethamail.smtp.RejectException;
import org.subethamail.smtp.server.SMTPServer;

public class MailetHost implements MailetConfig, MailetContext, MessageHandlerFactory
{
	private final Mailet mailet;
	private final Map params;
	private final Map attributes = new HashMap();
	private SMTPServer server;

	public MailetHost(Mailet mailet, Map initParameters)
	{
		this.mailet = mailet;
		this.params = initParameters;
	}

	/** initialises the mailet and listens for SMTP on the address and port */
	public void start(String bindaddress, int port) throws MessagingException, IOException
	{
		mailet.init(this);
		server = new SMTPServer(this);
		if (bindaddress != null && bindaddress.length() > 0)
			server.setBindAddress(InetAddress.getByName(bindaddress));
		server.setPort(port);
		server.start();
	}
	public void stop()
	{
		if (server != null)
			server.stop();
		server = null;
		mailet.destroy();
	}

	public MessageHandler create(final MessageContext ctx)
	{
		return new MessageHandler() {
			String from;
			Collection recipients = new ArrayList();
			public void from(String f) { from = f; }
			public void recipient(String r) throws RejectException {
				try {
					recipients.add(new MailAddress(r));
				} catch (Exception e) {
					throw new RejectException(553, "bad recipient " + r);
				}
			}
			public void data(InputStream in) throws RejectException, IOException {
				try {
					MimeMessage msg = new MimeMessage(Session.getInstance(System.getProperties()), in);
					InetAddress remote = ((java.net.InetSocketAddress) ctx.getRemoteAddress()).getAddress();
					HostedMail mail = new HostedMail(from == null || from.length() == 0 ? null : new MailAddress(from),
						recipients, msg, remote.getHostName(), remote.getHostAddress());
					mailet.service(mail);
				} catch (MessagingException e) {
					throw new RejectException(554, e.getMessage());
				}
			}
			public void done() { }
		};
	}

	// MailetConfig
	public String getInitParameter(String name) { return (String) params.get(name); }
	public Iterator getInitParameterNames() { return params.keySet().iterator(); }
	public MailetContext getMailetContext() { return this; }
	public String getMailetName() { return mailet.getClass().getName(); }

	// MailetContext: a host of one mailet, no other delivery
	public void bounce(Mail mail, String message) { log("bounce " + mail.getName() + ": " + message); }
	/**
	 * Bouncing only logs the mail's name and the reason; James would send a bounce message back to
	 * the sender.
	 */
	public void bounce(Mail mail, String message, MailAddress bouncer) { bounce(mail, message); }
	/**
	 * Returns no servers, where James looks up the host's mail exchangers in DNS.
	 */
	public Collection getMailServers(String host) { return new ArrayList(); }
	/**
	 * No postmaster address, unlike James, which returns its configured postmaster.
	 */
	public MailAddress getPostmaster() { return null; }
	public Object getAttribute(String name) { return attributes.get(name); }
	public Iterator getAttributeNames() { return attributes.keySet().iterator(); }
	public int getMajorVersion() { return 2; }
	public int getMinorVersion() { return 3; }
	public String getServerInfo() { return "mailet host stand-in"; }
	/**
	 * Every host, user and address counts as non-local, where James checks its configured server
	 * names and users.
	 */
	public boolean isLocalServer(String host) { return false; }
	public boolean isLocalUser(String user) { return false; }
	public boolean isLocalEmail(MailAddress address) { return false; }
	public void log(String message) { System.out.println("MailetHost: " + message); }
	public void log(String message, Throwable t) { log(message); t.printStackTrace(); }
	public void removeAttribute(String name) { attributes.remove(name); }
	/**
	 * Sending always throws here, while James queues the message on its spool; storeMail below
	 * throws the same way instead of writing to a local mailbox.
	 */
	public void sendMail(MimeMessage msg) throws MessagingException { throw new MessagingException("the mailet host stand-in sends no mail"); }
	public void sendMail(MailAddress sender, Collection recipients, MimeMessage msg) throws MessagingException { sendMail(msg); }
	public void sendMail(MailAddress sender, Collection recipients, MimeMessage msg, String state) throws MessagingException { sendMail(msg); }
	public void sendMail(Mail mail) throws MessagingException { sendMail(mail.getMessage()); }
	public void setAttribute(String name, Object value) { attributes.put(name, value); }
	public void storeMail(MailAddress sender, MailAddress recipient, MimeMessage msg) throws MessagingException { sendMail(msg); }
	public Iterator getSMTPHostAddresses(String domain) { return new ArrayList().iterator(); }

	/** one received mail */
	static class HostedMail implements Mail
	{
		private static int count = 0;
		private String name = "Mail" + System.currentTimeMillis() + "-" + (count++);
		private MailAddress sender;
		private Collection recipients;
		private MimeMessage message;
		private String state = DEFAULT;
		private String remotehost;
		private String remoteaddr;
		private String errormessage;
		private Date lastupdated = new Date();
		private HashMap attributes = new HashMap();

		HostedMail(MailAddress sender, Collection recipients, MimeMessage message, String remotehost, String remoteaddr)
		{
			this.sender = sender;
			this.recipients = recipients;
			this.message = message;
			this.remotehost = remotehost;
			this.remoteaddr = remoteaddr;
		}
		public String getName() { return name; }
		public void setName(String s) { name = s; }
		public MimeMessage getMessage() { return message; }
		public Collection getRecipients() { return recipients; }
		public void setRecipients(Collection c) { recipients = c; }
		public MailAddress getSender() { return sender; }
		public String getState() { return state; }
		public String getRemoteHost() { return remotehost; }
		public String getRemoteAddr() { return remoteaddr; }
		public String getErrorMessage() { return errormessage; }
		public void setErrorMessage(String s) { errormessage = s; }
		public void setMessage(MimeMessage m) { message = m; }
		public void setState(String s) { state = s; }
		public Serializable getAttribute(String n) { return (Serializable) attributes.get(n); }
		public Iterator getAttributeNames() { return attributes.keySet().iterator(); }
		public boolean hasAttributes() { return !attributes.isEmpty(); }
		public Serializable removeAttribute(String n) { return (Serializable) attributes.remove(n); }
		public void removeAllAttributes() { attributes.clear(); }
		public Serializable setAttribute(String n, Serializable v) { return (Serializable) attributes.put(n, v); }
		/**
		 * MimeMessage.getSize() gives only the content size, without headers, and -1 when it is
		 * unknown; James counts the whole message.
		 */
		public long getMessageSize() throws MessagingException { return message.getSize(); }
		public Date getLastUpdated() { return lastupdated; }
		public void setLastUpdated(Date d) { lastupdated = d; }
	}
}
