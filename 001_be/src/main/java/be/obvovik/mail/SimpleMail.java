/*
 * Sends e-mail through SMTP with JavaMail and offers a small command-line entry point for it. Each
 * of the two sendMail families has a short overload that always asks for a base64 attachment. The
 * variant without credentials hands the message to Transport.send, while the one with a username
 * and password opens an SMTP transport and logs in itself. Before any message is built, a "zip:"
 * prefix on the file name first zips that file, and a "fileasbody:" prefix reads the file into the
 * body instead of attaching it. sendEDIMIME encodes a caller's stream into the body under a
 * caller-given Content-Type. The instance fields body_mimetype and spoolfile are shared by every
 * send method, and failures reach the caller as IOException.
 */
package be.obvovik.mail;

import be.obvovik.tools.FileTools;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * A wrapper class which can send mails with attachments, with support for a body mimetype.
 * Let op! Om een zip te maken van een file voor een attachment, moet dit in de vorm zip:[file] gebeuren!
 * <p>De zip-files worden op het einde <b>NIET</b> verwijderd!</p>
 */
public class SimpleMail {

	public static final String VERSION =
		"v1.1.014 (25/01/2005)";

	/**
	 * Appended after a dot to the source name when a zip is made, so "zip:report.txt" is sent as
	 * "report.txt.zip". The field is static and not final, so changing it affects every instance.
	 */
	public static String ZIPEXTENSION = "zip"; // voor een zip maak je
		// [filename].ZIPEXTENSION

	public String body_mimetype = "text/plain";

	/**
	 * Printed by main when arguments are missing and again at the end of every run; main acts only
	 * on the sendmail command.
	 */
	public static final String SYNTAX =
		"SimpleMail "
			+ "sendmail mailserver from to1;to2 subject message [filename] [-debug] "
			+ "\r\nlistfolders mailserver user password [-debug] [-recursive]";
	/**
	 * An empty or null value means no copy is kept; otherwise each send method writes the full
	 * MIME message to this path only after a successful send.
	 */
	private String spoolfile = "";

	/**
	 * de file waarnaar de message na verzending ook wordt weggeschreven
	 * @param filename String
	 */
	public void setSpoolfile(String filename) {
		this.spoolfile = filename;
	}

	/**
	 * send a mail
	 * @param mailserver String
	 * @param mailserverport int
	 * @param charset String -- charset van het onderwerp
	 * @param from String
	 * @param to String  -- meerdere strings gescheiden door ; mogelijk
	 * @param cc String
	 * @param bcc String
	 * @param subject String
	 * @param p_message String
	 * @param p_filename String -- een attachment, null=geen
	 * @param debug boolean
	 * @param headers Hashtable -- header properties van mail
	 * @param askdeliverynotification boolean -- of deliverynotification moet worden gevraagd
	 * @throws IOException
	 */
	public void sendMail(
		String mailserver,
		int mailserverport,
		String charset,
		String from,
		String to,
		String cc,
		String bcc,
		String subject,
		String p_message,
		String p_filename,
		boolean debug,
		Hashtable headers,
		boolean askdeliverynotification)
		throws IOException {
		// Same as the full form with base64fileattachment set to true, so an attachment always
		// gets an explicit base64 transfer encoding.
		this.sendMail(
			mailserver,
			mailserverport,
			charset,
			from,
			to,
			cc,
			bcc,
			subject,
			p_message,
			p_filename,
			debug,
			headers,
			askdeliverynotification,
			true);
	}
	/**
	 * send a mail
	 * @param mailserver String
	 * @param mailserverport int
	 * @param charset String -- charset van het onderwerp
	 * @param from String
	 * @param to String  -- meerdere strings gescheiden door ; mogelijk
	 * @param cc String
	 * @param bcc String
	 * @param subject String
	 * @param p_message String
	 * @param p_filename String -- een attachment, null=geen
	 * @param debug boolean
	 * @param headers Hashtable -- header properties van mail
	 * @param askdeliverynotification boolean -- of deliverynotification moet worden gevraagd
	* @param base64fileattachment boolean -- false='als het is'
	 * @throws IOException
	 */
	public void sendMail(
		String mailserver,
		int mailserverport,
		String charset,
		String from,
		String to,
		String cc,
		String bcc,
		String subject,
		String p_message,
		String p_filename,
		boolean debug,
		Hashtable headers,
		boolean askdeliverynotification,
		boolean base64fileattachment)
		throws IOException {

		// Works on local copies because the prefix handling below rewrites both the file name and
		// the message text.
		String filename = p_filename;
		String message = p_message;
		String[] inputfilenames = null;
		// A null or blank name skips all prefix handling and later means the message has no
		// attachment.
		if (filename != null && filename.trim().length() > 0) {
			// The test is case-insensitive, so "ZIP:a.txt" also matches; the name gets a trailing
			// space before the prefix is cut and is then trimmed, so "zip: a.txt" becomes "a.txt".
			if (filename.toLowerCase().startsWith(SimpleMail.ZIPFILENAMEPREFIX)) {
				// maakt eerst een zip
				filename =
					(new String(filename + " ")).substring(SimpleMail.ZIPFILENAMEPREFIX.length()).trim();

				FileOutputStream fout = null;
				try {
					inputfilenames = new String[1];
					inputfilenames[0] = filename;
					filename = filename + "." + SimpleMail.ZIPEXTENSION;
					// Removes any older zip with the same name before a new one is written over
					// it.
					FileTools.deleteFile(filename);
					fout = new FileOutputStream(filename);
					// createZip reports failure by returning false; the IOException thrown for
					// that is caught just below and wrapped again with the file name.
					boolean bb = FileTools.createZip(inputfilenames, fout);

					if (!bb) {
						throw new IOException(
							"ERROR SimpleMail:cannot create zip:" + filename);
					}
					fout.close();
				}
				catch (Exception e) {
					// Close errors are swallowed, including when the stream was never opened, so
					// the reported exception is the original cause.
					try {
						fout.close();
					}
					catch (Exception eee) {
					}
					// Thrown before the outer try, so zip failures reach the caller wrapped only
					// once.
					throw new IOException(
						"ERROR SimpleMail:Exception for file:"
							+ filename
							+ ":"
							+ e.getClass().getName()
							+ ":"
							+ e.getMessage());
				}
			}
			// Also case-insensitive; the remaining text after the prefix is used as the path
			// without trimming.
			if (filename.toLowerCase().startsWith(FILE_AS_BODY_PREFIX)) {
				// lees eerst het bestand helemaal uit
				try {
					filename = filename.substring(FILE_AS_BODY_PREFIX.length());
					FileInputStream ff = new FileInputStream(filename);
					// Clearing the name here means no attachment part is built; the file's
					// contents replace the message passed in.
					filename = null; // dit is geen bestand meer maar een boodschap
					byte[] buff = new byte[4000];
					int bytesread = 0;
					String ss = "";
					StringBuffer sb = new StringBuffer();
					while ((bytesread = ff.read(buff)) > 0) {
						// Each chunk is decoded with the platform default charset.
						ss = new String(buff, 0, bytesread);
						sb.append(ss);
					}
					ff.close();
					message = sb.toString();
				}
				catch (Exception e) {
					// Any read failure is swallowed: no attachment is added and the message passed
					// in is kept, since message is only assigned after the whole file has been
					// read.
					filename = null;
				}
			}
		}
		try {

			// Works on a copy so the SMTP settings below never change the JVM-wide system
			// properties.
			Properties props = this.cloneProperties(System.getProperties());
			props.put("mail.smtp.host", mailserver);
			props.put("mail.smtp.auth", "false");
			// The port is set only when it differs from 25; otherwise JavaMail's default SMTP port
			// applies.
			if (mailserverport != SimpleMail.DEFAULT_MAILSERVERPORT) {
				props.put("mail.smtp.port", "" + mailserverport);
			}
			if (askdeliverynotification) {
				// Asks the server for delivery status notifications on success, failure and delay.
				props.put("mail.smtp.dsn.notify", "SUCCESS,FAILURE,DELAY");
			}
			Session session = Session.getInstance(props, null);
			session.setDebug(debug);
			try {
				// create a MIME message
				MimeMessage msg = new MimeMessage(session);

				// set POSSIBLE headers of the mail
				if (headers != null && headers.size() > 0) {
					Enumeration enumheaders = headers.keys();
					while (enumheaders.hasMoreElements()) {
						String key = (String) enumheaders.nextElement();
						// Only keys starting with "prop" become headers, with that prefix cut off:
						// "propX-Priority" sets the header "X-Priority". Values must be Strings or
						// the cast fails and the send is aborted.
						if (key.startsWith("prop")) {
							msg.setHeader(key.substring("prop".length()), (String) headers.get(key));
						}
					}
				}
				// With ';' present, the first address is the sender and the rest become Reply-To:
				// "a@x;b@y;c@z" gives From a@x and Reply-To b@y and c@z.
				if (from.indexOf(";") == -1) { // single from
					msg.setFrom(new InternetAddress(from));
				}
				else {
					StringTokenizer st = new StringTokenizer(from, ";");
					int len = st.countTokens();
					msg.setFrom(new InternetAddress(st.nextToken()));
					// "a@x;" yields only one token, so no Reply-To is set in that case.
					if (len > 1) {
						Address[] replyto = new InternetAddress[len - 1];
						int counter = 0;
						while (st.hasMoreTokens()) {
							replyto[counter++] = new InternetAddress(st.nextToken());
						}
						msg.setReplyTo(replyto);
					}
				}
				InternetAddress[] address = null;
				Vector v = new Vector();
				// StringTokenizer skips empty tokens, so "a@x;;b@y" gives two recipients; a null
				// 'to' throws and is reported through the outer catch.
				StringTokenizer st = new StringTokenizer(to, ";");
				while (st.hasMoreTokens()) {
					v.addElement(st.nextToken());
				}
				address = new InternetAddress[v.size()];
				for (int i = 0; i < v.size(); i++) {
					address[i] = new InternetAddress((String) v.elementAt(i));
				}
				msg.setRecipients(Message.RecipientType.TO, address);
				// CC and BCC are optional; null or empty leaves those headers out and they are
				// parsed like 'to'.
				if (cc != null && cc.length() > 0) {
					Vector vcc = new Vector();
					StringTokenizer stcc = new StringTokenizer(cc, ";");
					while (stcc.hasMoreTokens()) {
						vcc.addElement(stcc.nextToken());
					}
					InternetAddress[] addresscc = new InternetAddress[vcc.size()];
					for (int i = 0; i < vcc.size(); i++) {
						addresscc[i] = new InternetAddress((String) vcc.elementAt(i));
					}
					msg.setRecipients(Message.RecipientType.CC, addresscc);
				}
				if (bcc != null && bcc.length() > 0) {
					Vector vbcc = new Vector();
					StringTokenizer stbcc = new StringTokenizer(bcc, ";");
					while (stbcc.hasMoreTokens()) {
						vbcc.addElement(stbcc.nextToken());
					}
					InternetAddress[] addressbcc = new InternetAddress[vbcc.size()];
					for (int i = 0; i < vbcc.size(); i++) {
						addressbcc[i] = new InternetAddress((String) vbcc.elementAt(i));
					}
					msg.setRecipients(Message.RecipientType.BCC, addressbcc);
				}
				// The charset applies only to the subject line; the body keeps the type in
				// body_mimetype.
				msg.setSubject(subject, charset);
				MimeBodyPart mbp1 = null;
				if (message != null && message.length() > 0) {
					mbp1 = new MimeBodyPart();
					// A blank mime type is reset on the instance itself, so later sends also use
					// text/plain.
					if (this.body_mimetype == null || this.body_mimetype.trim().length() == 0) {
						this.body_mimetype = "text/plain";
					}
					mbp1.setContent(message, this.body_mimetype);
				}
				MimeBodyPart mbp2 = null;
				// FileDataSource supplies the content, and the attachment is named after the
				// file's last path component only.
				if (filename != null && filename.trim().length() > 0) {
					mbp2 = new MimeBodyPart();
					FileDataSource fds = new FileDataSource(filename);
					mbp2.setDataHandler(new DataHandler(fds));
					mbp2.setFileName(fds.getName());
					// When false, no transfer encoding header is set here and JavaMail chooses one
					// when the message is saved.
					if (base64fileattachment) {
						mbp2.setHeader(
							"Content-Transfer-Encoding",
							"base64");
					}
				}
				// The body is always multipart, even when only the text or only the file part is
				// present.
				Multipart mp = new MimeMultipart();
				if (mbp1 != null) {
					mp.addBodyPart(mbp1);
				}
				if (mbp2 != null) {
					mp.addBodyPart(mbp2);
				}
				msg.setContent(mp);
				msg.setSentDate(new Date());
				// Transport.send saves the message and connects with the session settings, so no
				// login happens on this path.
				Transport.send(msg);
				if (this.spoolfile != null && this.spoolfile.length() > 0) {
					msg.writeTo(new FileOutputStream(this.spoolfile));
				}
			}
			catch (MessagingException mex) {
				// Adds the nested cause when there is one, giving "ERROR
				// SimpleMail:MessagingException:<message>:<cause class>:<cause message>".
				String msg = "ERROR SimpleMail:MessagingException:" + mex.getMessage();
				Exception ex = null;
				if ((ex = mex.getNextException()) != null) {
					msg =
						msg
							+ ":"
							+ ex.getClass().getName()
							+ ":"
							+ ex.getMessage();
				}
				throw new IOException(msg);
			}
		}
		catch (Exception e) {
			// Also catches the IOException thrown by the inner catch, so a mail failure arrives
			// wrapped twice: "ERROR SimpleMail: EXCEPTION:java.io.IOException:ERROR
			// SimpleMail:MessagingException:...".
			throw new IOException(
				"ERROR SimpleMail: EXCEPTION:"
					+ e.getClass().getName()
					+ ":"
					+ e.getMessage());
		}
	}
	/**
	 * Builds a new Properties from every name that propertyNames reports, so later puts land in
	 * the copy and leave the source unchanged.
	 */
	public Properties cloneProperties(Properties props) {
		Properties returnvalue = new Properties();
		Enumeration enumeration = props.propertyNames();
		while (enumeration.hasMoreElements()) {
			Object propkey = enumeration.nextElement();
			returnvalue.put(propkey, props.get(propkey));
		}
		return (returnvalue);
	}

	/**
	 * Matched case-insensitively against the file argument; the text after it is the path read
	 * into the body.
	 */
	public static String FILE_AS_BODY_PREFIX = "fileasbody:";

	/**
	 * Matched case-insensitively; the text after it is the file to zip and attach.
	 */
	public static String ZIPFILENAMEPREFIX = "zip:";

	/**
	 * @param mailserver String
	 * @param mailserverport int
	 * @param username String
	 * @param password String
	 * @param charset String  -- charset voor deze mail
	 * @param from String
	 * @param to String
	 * @param cc String
	 * @param bcc String
	 * @param subject String
	 * @param p_message String
	 * @param p_filename String
	 * @param debug boolean
	 * @throws IOException
	 */
	public void sendMail(
		String mailserver,
		int mailserverport,
		String username,
		String password,
		String charset,
		String from,
		String to,
		String cc,
		String bcc,
		String subject,
		String p_message,
		String p_filename,
		boolean debug,
		Hashtable headers,
		boolean askdeliverynotification)
		throws IOException {
		// Authenticated form with base64fileattachment set to true.
		this.sendMail(
			mailserver,
			mailserverport,
			username,
			password,
			charset,
			from,
			to,
			cc,
			bcc,
			subject,
			p_message,
			p_filename,
			debug,
			headers,
			askdeliverynotification,
			true);

	}
	/**
	 * Builds the message exactly like the unauthenticated variant, but turns SMTP auth on and logs
	 * in with username and password through its own transport.
	 */
	public void sendMail(
		String mailserver,
		int mailserverport,
		String username,
		String password,
		String charset,
		String from,
		String to,
		String cc,
		String bcc,
		String subject,
		String p_message,
		String p_filename,
		boolean debug,
		Hashtable headers,
		boolean askdeliverynotification,
		boolean base64fileattachment)
		throws IOException {

		String filename = p_filename;
		String message = p_message;
		String[] inputfilenames = null;
		// Read chunk size for the fileasbody file.
		int bufflength = 4000;
		if (filename != null && filename.trim().length() > 0) {
			if (filename.toLowerCase().startsWith(SimpleMail.ZIPFILENAMEPREFIX)) {
				// maakt eerst een zip
				filename =
					(new String(filename + " ")).substring(SimpleMail.ZIPFILENAMEPREFIX.length()).trim();
				FileOutputStream fout = null;
				try {
					inputfilenames = new String[1];
					inputfilenames[0] = filename;
					filename = filename + "." + SimpleMail.ZIPEXTENSION;
					FileTools.deleteFile(filename);
					fout = new FileOutputStream(filename);
					boolean bb = FileTools.createZip(inputfilenames, fout);
					if (!bb) {
						throw new IOException(
							"ERROR SimpleMail:cannot create zip:" + filename);
					}
					fout.close();
				}
				catch (Exception e) {
					try {
						fout.close();
					}
					catch (Exception eee) {
					}
					throw new IOException(
						"ERROR SimpleMail:Exception for file:"
							+ filename
							+ ":"
							+ e.getClass().getName()
							+ ":"
							+ e.getMessage());
				}
			}
			if (filename.toLowerCase().startsWith(FILE_AS_BODY_PREFIX)) {
				// lees eerst het bestand helemaal uit
				try {
					filename = filename.substring(FILE_AS_BODY_PREFIX.length());
					FileInputStream ff = new FileInputStream(filename);
					filename = null; // dit is geen bestand meer maar een boodschap
					byte[] buff = new byte[bufflength];
					int bytesread = 0;
					String ss = "";
					StringBuffer sb = new StringBuffer();
					while ((bytesread = ff.read(buff)) > 0) {
						ss = new String(buff, 0, bytesread);
						sb.append(ss);
					}
					ff.close();
					message = sb.toString();
				}
				catch (Exception e) {
					filename = null;
				}
			}
		}
		try {
			Properties props = this.cloneProperties(System.getProperties());
			props.put("mail.smtp.host", mailserver);
			// Turns on SMTP AUTH; the credentials are not in the session but are passed to connect
			// below.
			props.put("mail.smtp.auth", "true");
			if (mailserverport != SimpleMail.DEFAULT_MAILSERVERPORT) {
				props.put("mail.smtp.port", "" + mailserverport);
			}
			if (askdeliverynotification) {
				props.put("mail.smtp.dsn.notify", "SUCCESS,FAILURE,DELAY");
			}
			// No authenticator is registered because login happens explicitly in tr.connect.
			Session session = Session.getInstance(props);
			session.setDebug(debug);
			try {
				// create a MIME message
				MimeMessage msg = new MimeMessage(session);

				// set possible headers of the mail
				if (headers != null && headers.size() > 0) {
					Enumeration enumheaders = headers.keys();
					while (enumheaders.hasMoreElements()) {
						String key = (String) enumheaders.nextElement();
						if (key.startsWith("prop")) {
							msg.setHeader(key.substring("prop".length()), (String) headers.get(key));
						}
					}
				}
				if (from.indexOf(";") == -1) { // single from
					msg.setFrom(new InternetAddress(from));
				}
				else {
					StringTokenizer st = new StringTokenizer(from, ";");
					int len = st.countTokens();
					msg.setFrom(new InternetAddress(st.nextToken()));
					if (len > 1) {
						Address[] replyto = new InternetAddress[len - 1];
						int counter = 0;
						while (st.hasMoreTokens()) {
							replyto[counter++] = new InternetAddress(st.nextToken());
						}
						msg.setReplyTo(replyto);
					}
				}
				InternetAddress[] address = null;
				Vector v = new Vector();
				StringTokenizer st = new StringTokenizer(to, ";");
				while (st.hasMoreTokens()) {
					v.addElement(st.nextToken());
				}
				address = new InternetAddress[v.size()];
				for (int i = 0; i < v.size(); i++) {
					address[i] = new InternetAddress((String) v.elementAt(i));
				}
				msg.setRecipients(Message.RecipientType.TO, address);
				if (cc != null && cc.length() > 0) {
					Vector vcc = new Vector();
					StringTokenizer stcc = new StringTokenizer(cc, ";");
					while (stcc.hasMoreTokens()) {
						vcc.addElement(stcc.nextToken());
					}
					InternetAddress[] addresscc = new InternetAddress[vcc.size()];
					for (int i = 0; i < vcc.size(); i++) {
						addresscc[i] = new InternetAddress((String) vcc.elementAt(i));
					}
					msg.setRecipients(Message.RecipientType.CC, addresscc);
				}
				if (bcc != null && bcc.length() > 0) {
					Vector vbcc = new Vector();
					StringTokenizer stbcc = new StringTokenizer(bcc, ";");
					while (stbcc.hasMoreTokens()) {
						vbcc.addElement(stbcc.nextToken());
					}
					InternetAddress[] addressbcc = new InternetAddress[vbcc.size()];
					for (int i = 0; i < vbcc.size(); i++) {
						addressbcc[i] = new InternetAddress((String) vbcc.elementAt(i));
					}
					msg.setRecipients(Message.RecipientType.BCC, addressbcc);
				}
				msg.setSubject(subject, charset);
				MimeBodyPart mbp1 = null;
				if (message != null && message.length() > 0) {
					mbp1 = new MimeBodyPart();
					if (this.body_mimetype == null || this.body_mimetype.trim().length() == 0) {
						this.body_mimetype = "text/plain";
					}
					mbp1.setContent(message, this.body_mimetype);
				}
				MimeBodyPart mbp2 = null;
				if (filename != null && filename.trim().length() > 0) {
					mbp2 = new MimeBodyPart();
					FileDataSource fds = new FileDataSource(filename);
					mbp2.setDataHandler(new DataHandler(fds));
					mbp2.setFileName(fds.getName());
					if (base64fileattachment) {
						mbp2.setHeader(
							"Content-Transfer-Encoding",
							"base64");
					}
				}
				Multipart mp = new MimeMultipart();
				if (mbp1 != null) {
					mp.addBodyPart(mbp1);
				}
				if (mbp2 != null) {
					mp.addBodyPart(mbp2);
				}
				msg.setContent(mp);
				msg.setSentDate(new Date());

				// Sent through an explicitly opened transport so the username and password can be
				// used.
				Transport tr = session.getTransport("smtp");
				// The port is passed here on every send, including when it is 25.
				tr.connect(mailserver, mailserverport, username, password);
				// Needed because sendMessage, unlike Transport.send, does not save the message
				// itself; without it the MIME headers would not be updated.
				msg.saveChanges();
				// getAllRecipients covers TO, CC and BCC, so every recipient gets the mail.
				tr.sendMessage(msg, msg.getAllRecipients());
				// Reached only after a successful send; a failure leaves the method through the
				// catch blocks.
				tr.close();
				if (this.spoolfile != null && this.spoolfile.length() > 0) {
					msg.writeTo(new FileOutputStream(this.spoolfile));
				}
			}
			catch (MessagingException mex) {
				String msg = "ERROR SimpleMail:MessagingException:" + mex.getMessage();
				Exception ex = null;
				if ((ex = mex.getNextException()) != null) {
					msg =
						msg
							+ ":"
							+ ex.getClass().getName()
							+ ":"
							+ ex.getMessage();
				}
				throw new IOException(msg);
			}
		}
		catch (Exception e) {
			throw new IOException(
				"ERROR SimpleMail: EXCEPTION:"
					+ e.getClass().getName()
					+ ":"
					+ e.getMessage());
		}
	}

	/**
	 * Subject charset used by main.
	 */
	public static String DEFAULT_CHARSET = "ASCII"; //voor de onderwerplijn

	/** send an MIME EDI
	 * @param mailserver String
	 * @param mailserverport int
	 * @param charset String
	 * @param from String
	 * @param to String
	 * @param subject String
	 * @param in InputStream
	 * @param EDIStandard String:  bv Text/EDIFACT; propertyname="x12"
	 * @param encoding String -- base64 of quoted-printable
	 * @param debug boolean
	 * @return int -- 0=ok
	 * @throws IOException
	 */
	public int sendEDIMIME(
		String mailserver,
		int mailserverport,
		String charset,
		String from,
		String to,
		String subject,
		InputStream in,
		String EDIStandard,
		String encoding,
		boolean debug)
		throws IOException {

		// Every path that returns sets this to 0 first; any failure throws instead.
		int returnvalue = 4; // mag niet voorkomen

		try {
			Properties props = this.cloneProperties(System.getProperties());
			props.put("mail.smtp.host", mailserver);
			// No auth property is set, and Transport.send below sends without logging in.
			if (mailserverport != SimpleMail.DEFAULT_MAILSERVERPORT) {
				props.put("mail.smtp.port", "" + mailserverport);
			}
			Session session = Session.getInstance(props, null);
			session.setDebug(debug);
			try {
				// create a MIME message
				MimeMessage msg = new MimeMessage(session);
				// Same From and Reply-To split as in sendMail; this method has no CC, BCC or
				// custom headers.
				if (from.indexOf(";") == -1) { // single from
					msg.setFrom(new InternetAddress(from));
				}
				else {
					StringTokenizer st = new StringTokenizer(from, ";");
					int len = st.countTokens();
					msg.setFrom(new InternetAddress(st.nextToken()));
					if (len > 1) {
						Address[] replyto = new InternetAddress[len - 1];
						int counter = 0;
						while (st.hasMoreTokens()) {
							replyto[counter++] = new InternetAddress(st.nextToken());
						}
						msg.setReplyTo(replyto);
					}
				}
				InternetAddress[] address = null;
				Vector v = new Vector();
				StringTokenizer st = new StringTokenizer(to, ";");
				while (st.hasMoreTokens()) {
					v.addElement(st.nextToken());
				}
				address = new InternetAddress[v.size()];
				for (int i = 0; i < v.size(); i++) {
					address[i] = new InternetAddress((String) v.elementAt(i));
				}
				msg.setRecipients(Message.RecipientType.TO, address);
				msg.setSubject(subject, charset);
				ByteArrayOutputStream out = new ByteArrayOutputStream();

				// ENCODEREN -- begin
				MimeBodyPart mbp1 = null;
				// A null stream leaves the body unset, but the Content-Type and encoding headers
				// are still applied.
				if (in != null) {
					OutputStream out1 = null;
					// Only "quoted-printable", in any case, picks that encoder; any other value
					// gives base64 output.
					if (encoding.equalsIgnoreCase("quoted-printable")) {
						out1 =
							MimeUtility.encode(out, "quoted-printable");
					}
					else {
						out1 = MimeUtility.encode(out, "base64");
					}

					// Reads the caller's stream in chunks of about one megabyte.
					byte[] buf = new byte[1024 * 1000];
					byte[] tempbuf = null;
					int i = 0;

					while ((i = in.read(buf)) != -1) {
						out1.write(buf, 0, i);
					}

					// out1 is closed before the encoded text is read, so bytes the encoder still
					// buffers, such as a final base64 group, reach the message.
					out1.close();
					// The encoded bytes are ASCII, so converting them with the default charset
					// keeps them unchanged.
					String message = out.toString();
					// The already encoded text becomes the body; the headers set below tell the
					// receiver how to decode it.
					msg.setText(message, charset);

					// Closes the caller's stream too, so the caller must not use it after this
					// call.
					out.close();
					in.close();
				}
				// ENCODEREN -- end

				msg.setSentDate(new Date());
				// Set after setText so the EDI type replaces the text/plain type that setText
				// gives; reversing the order would lose it.
				msg.setHeader("Content-Type", EDIStandard);
				msg.setHeader(
					"Content-Transfer-Encoding",
					encoding);
				Transport.send(msg);
				if (this.spoolfile != null && this.spoolfile.length() > 0) {
					msg.writeTo(new FileOutputStream(this.spoolfile));
				}
				// Set only after the send and the optional spool copy have both succeeded.
				returnvalue = 0;
			}
			catch (MessagingException mex) {
				String msg = "ERROR SimpleMail:MessagingException:" + mex.getMessage();
				Exception ex = null;
				if ((ex = mex.getNextException()) != null) {
					msg =
						msg
							+ ":"
							+ ex.getClass().getName()
							+ ":"
							+ ex.getMessage();
				}
				throw new IOException(msg);
			}
		}
		catch (Exception e) {
			throw new IOException(
				"ERROR SimpleMail: EXCEPTION:"
					+ e.getClass().getName()
					+ ":"
					+ e.getMessage());
		}

		return (returnvalue);
	}
	public String getVersion() {
		return (SimpleMail.VERSION);
	}

	/**
	 * Compared with the port argument in every send method to decide whether mail.smtp.port is
	 * set; it is static and not final.
	 */
	public static int DEFAULT_MAILSERVERPORT = 25;

	public int getMail(
		String mailserver,
		int mailserverport,
		String startfolder,
		boolean recursive,
		boolean debug) {
		int returnvalue = 0;

		return (returnvalue);
	}

	/**
	 * Usage: sendmail server from to1;to2 subject message [file] [-debug]. It always uses port 25,
	 * the ASCII subject charset, and no CC, BCC, headers or delivery notification.
	 */
	public static void main(String[] args) {
		if (args == null || args.length < 1) {
			System.out.println(SimpleMail.VERSION);
			System.out.println(SimpleMail.SYNTAX);
			System.exit(1);
		}
		String mailserver = "";
		int mailserverport = SimpleMail.DEFAULT_MAILSERVERPORT;
		String charset = SimpleMail.DEFAULT_CHARSET;
		String from = "";
		String to = "";
		String subject = "";
		String message = "";
		String filename = "";
		boolean debug = false;
		SimpleMail xxmail = new SimpleMail();
		int pp = 11;
		try {
			if (args[0].equals("sendmail")) {
				// Needs the command plus five values; fewer prints the syntax and exits with
				// status 1.
				if (args.length < 6) { // moet dan zeker die parameter message hebben
					System.out.println(SimpleMail.SYNTAX);
					System.exit(1);
				}
				// Server, from and to must be non-empty, while subject and message may be empty.
				if (args[1].length() < 1
					|| args[2].length() < 1
					|| args[3].length() < 1) {
					System.out.println(SimpleMail.SYNTAX);
					System.exit(1);
				}
				mailserver = args[1];
				from = args[2];
				to = args[3];
				subject = args[4];
				message = args[5];
				// The seventh argument is the file unless it is "-debug"; it may carry the zip: or
				// fileasbody: prefix.
				if (args.length > 6) {
					if (!args[6].equals("-debug")) {
						filename = args[6];
					}
				}
				// Debug is recognised only as the last argument: "sendmail s f t subj msg file
				// -debug" sets debug and sends "file".
				if (args[args.length - 1].equals("-debug")) {
					debug = true;
				}
				System.out.println("Sending mail...");
				xxmail.sendMail(
					mailserver,
					mailserverport,
					charset,
					from,
					to,
					null,
					null,
					subject,
					message,
					filename,
					debug,
					null,
					false);
				System.out.println("...done");
			}
		}
		catch (Exception e) {
			System.out.println(
				e.getClass().getName() + ":" + e.getMessage());
			e.printStackTrace();
		}
		// Printed after every run that does not exit early, whether the send succeeded or failed.
		System.out.println(SimpleMail.SYNTAX);
	}
	public SimpleMail() {
		super();
	}
}
