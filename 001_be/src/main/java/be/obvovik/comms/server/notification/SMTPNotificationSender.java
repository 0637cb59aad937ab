package be.obvovik.comms.server.notification;

import be.obvovik.comms.server.PKCS12GetterInterface;
import be.obvovik.jc.core.Notification;
import be.obvovik.jc.core.NotificationAttachment;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.Base64Converter;
import be.obvovik.tools.Logging;

import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.security.provider.IAIK;
import iaik.smime.SMimeBodyPart;
import iaik.smime.SMimeMultipart;
import iaik.smime.SMimeParameters;
import iaik.smime.SignedContent;
import iaik.utils.Util;
import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.Provider;
import java.security.Security;
import java.security.interfaces.RSAPrivateKey;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.activation.FileTypeMap;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class SMTPNotificationSender implements NotificationSender {
	/** The logging object used to log the notificationsending activities. */
	private Logging log = new Logging();
	/** The mailserver configuration value. */
	private String mailserver;
	/** The port to start the smtp communication on. */
	private int port = 25;
	/** The username to use when smtpauthentication is used to send the email. */
	private String smtpusername;
	/** The mailserver password to use when smtpauthentication is used to send the email. */
	private String smtppassword;
	/** Set to true when all outgoing messages need to be signed by the server. */
	private boolean sendsigned = false;
	/** Set to true when the smtp session needs to be autenticated. */
	private boolean usesmtpauth = false;
	/** The implementation of the PKCS12GetterInterface. */
	private PKCS12GetterInterface pkcs12getter = null;
	/** The configuration values for the PKCS12GetterInterface. */
	private Hashtable pkcs12getterprops = null;
	/** The debug output of sending the email. */
	private String debugmsg = "";

	/**
	 * Sends a notification to the supplied list of recipients as an email.
	 * 
	 * @param n
	 *            The notification to be send.
	 * @return The result of sending the notification.
	 */
	public NotificationResult sendNotification(Notification n) {
		log.Log(7, 1, "NOTIFY", 0, 0,
				102, "Send SMTP message",
				"Starting smtp send for notification " + n, null);

		NotificationResult res = new NotificationResult();
		// Redirect debug output to a string
		ByteArrayOutputStream debugstream = new ByteArrayOutputStream();

		/*
		 * If sending of signed messages is required then check if there is a
		 * private key configured
		 */
		if (sendsigned
				&& (pkcs12getter == null || pkcs12getterprops == null)) {
			// Fails before any network work. The signing branch below dereferences pkcs12getter
			// and pkcs12getterprops, so both must be set whenever sendsigned is true. This failure
			// returns -1000, distinct from the -102 used for send failures.
			String msg = "Can't send signed message because privatekey is not defined in config file";
			log.Log(3, 0, "NOTIFY", 0,
					105, 102,
					"Send SMTP message", msg, null);
			res.setErrorcode(-1000);
			res.setErrormsg(msg);

			return res;
		}

		Provider providerIaik = Security.getProvider("IAIK");
		if (providerIaik==null){
			log.Log(7, 0, "NOTIFY", 0, 0,
					102, "Send SMTP message",
					"Adding IAIK as JDK14 provider", null);
			IAIK.addAsJDK14Provider(false);
		}
		
		// Use the new S/MIME content types
		SMimeParameters.useNewContentTypes(true);

		try {
			// Clone system properties
			Properties props = cloneProperties(System.getProperties());
			props.put("mail.smtp.host", mailserver);

			if (usesmtpauth) {
				props.put("mail.smtp.auth", "true");
			} else {
				props.put("mail.smtp.auth", "false");
			}

			props.put("mail.smtp.port", "" + port);

			Session session = Session.getInstance(props, null);
			session.setDebug(true);

			PrintStream pdebugstream = new PrintStream(debugstream, true);
			session.setDebugOut(pdebugstream);

			MimeMessage msg = new MimeMessage(session);
			
			// When ismimemessage is true, bodytext holds a complete MIME message. The
			// notification's headers, from, to, cc, bcc, subject and attachments are then ignored,
			// and recipients come from the parsed message itself.
			if (!n.get__ismimemessage()){			
		         // Custom headers go in first so that setFrom, setRecipients and setSubject below
		         // replace any of the same name. Non-String keys or values end the send with -102.
		         Hashtable  headers = n.get__props();
		         if (headers != null && headers.size() > 0){
		         	 Enumeration headerKeys = headers.keys();
		             while (headerKeys.hasMoreElements()){
		             	 String key = (String) headerKeys.nextElement();
		             	 msg.setHeader(key, (String)headers.get(key));
		             }      	 
		         }
				
				String from = n.get__from();
	
				/*
				 * Fill the replyto addresses in the message if more then one
				 * sender address is entered in the email address
				 */
				if (from.indexOf(";") == -1) {
					// This field contains just one single email-address
					msg.setFrom(new InternetAddress(from));
				} else {
					// The first token becomes From and the rest become Reply-To. Example:
					// "a@x;b@x;c@x" gives From a@x and Reply-To b@x, c@x. "a@x;" yields one token,
					// so there is no Reply-To. A from of only ";" has no tokens, and nextToken
					// throws, giving -102.
					StringTokenizer st = new StringTokenizer(from, ";");
					// Counted before nextToken consumes the sender, so len - 1 is exactly the
					// number of Reply-To slots.
					int len = st.countTokens();
					// The first element is the sender address
					msg.setFrom(new InternetAddress(st.nextToken()));

					if (len > 1) {
						// There is a replyto address present
						Address[] replyto = new InternetAddress[len - 1];
						int counter = 0;

						while (st.hasMoreTokens()) {
							replyto[counter++] = new InternetAddress(st
									.nextToken());
						}

						msg.setReplyTo(replyto);
					}
				}
	
				String to = n.get__to();
				String cc = n.get__cc();
				String bcc = n.get__bcc();
	
				InternetAddress[] address = null;
				StringTokenizer st = null;
				Vector v = new Vector();
	
				// Unlike the SMS sender, tokens are used as full addresses with no domain
				// appended. Empty tokens are skipped, and a null to ends the send with -102.
				st = new StringTokenizer(to, ";");
	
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
						addresscc[i] = new InternetAddress((String) vcc
								.elementAt(i));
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
						addressbcc[i] = new InternetAddress((String) vbcc
								.elementAt(i));
					}
	
					msg.setRecipients(Message.RecipientType.BCC, addressbcc);
				}
	
				msg.setSubject(n.get__subject());
	
	
				// Create the message part
				MimeBodyPart textPart = null;
				String message = n.get__bodytext();
	
				// The text part exists only for a non-empty body. When signing, every part is an
				// SMimeBodyPart so the whole multipart can be wrapped for signing.
				if (message != null && message.length() > 0) {
					if (sendsigned) {
						textPart = new SMimeBodyPart();
					} else {
						textPart = new MimeBodyPart();
					}
					// Fill the message
					textPart.setText(message);
				}
	
				Multipart mp = null;
	
				if (sendsigned) {
					mp = new SMimeMultipart();
					// smime headers are created by the SMimeMultiPart element
				} else {
					mp = new MimeMultipart();
				}
	
				if (textPart != null) {
					mp.addBodyPart(textPart);
				}
	
				if (n.get__attachments() != null) {
					Vector attachments = n.get__attachments();
					Object obj;
	
					for (int i = 0; i < attachments.size(); i++) {
						obj = attachments.elementAt(i);
	
						if (obj instanceof NotificationAttachment) {
							NotificationAttachment att = (NotificationAttachment) obj;
	
							// An attachment needs an inline body or a file reference. Without
							// either it is skipped with a level 4 log entry and the send goes on.
							if (!(att.get__body() != null && att.get__body()
									.length() != 0
									|| att.get__bodyref() != null && att
											.get__bodyref().length() != 0)) {
								log.Log(4, 0,
										"NOTIFY", 0, 0,
										102,
										"Send SMTP message",
										"No body or body reference defined for attachment "
												+ i, null);
							} else {
								MimeBodyPart attachmentPart = null;
								if (sendsigned) {
									attachmentPart = new SMimeBodyPart();
								} else {
									attachmentPart = new MimeBodyPart();
								}
	
								// Get the selected file
								DataSource ds = null;
	
								// An inline body wins over bodyref when both are present.
								if (att.get__body() != null
										&& att.get__body().length() != 0) {
									SimpleSource simpleSource = new SimpleSource();
	
									if (att.get__contenttype() != null
											&& att.get__contenttype().length() > 0) {
										simpleSource.setContentType(att
												.get__contenttype());
									} else {
										// Used when the attachment has no content type of its own.
										simpleSource
												.setContentType("application/obj");
									}
	
									// getBytes uses the JVM default charset, so non-ASCII inline
									// bodies depend on the platform.
									simpleSource.setInContent(att.get__body()
											.getBytes());
									// Named by the index in the attachments vector, skipped
									// entries included. Example: with entries 0 and 2 inline and
									// entry 1 skipped, the parts are "attachment 0" and
									// "attachment 2".
									simpleSource.setName("attachment " + i);
									attachmentPart.setFileName("attachment " + i);
									ds = simpleSource;
								} else {
									// bodyref is a file path read at send time. The file map
									// forces the notification's content type instead of a guess
									// from the file extension.
									FileDataSource fileSource = new FileDataSource(
											att.get__bodyref());
	
									// Fill the mimetype of the source in
									fileSource
											.setFileTypeMap(new FileTypeMapSmtp(this,
													att.get__contenttype()));
									attachmentPart.setFileName(fileSource
											.getName());
	
									ds = fileSource;
								}
	
								// Fill the filecontent in the attachmentPart
								DataHandler dataHandler = new DataHandler(ds);
								attachmentPart.setDataHandler(dataHandler);
	
								if (attachmentPart != null) {
									mp.addBodyPart(attachmentPart);
								}
							}
						} else {
							log.Log(4, 0, "NOTIFY",
									0, 0, 102,
									"Send SMTP message",
									"Skipping sending attachment " + i
											+ " because it is not a "
											+ "NotificationAttachment object",
									null);
						}
					}
				}
	
				if (sendsigned) {
					/*
					 * This part of the method is only reached when
					 * sendsigned = true and a privatekey is defined
					 */
					SignedContent sc = new SignedContent(true);
					// The finished multipart, text and attachments included, is wrapped as the
					// signed content. Parts added after this point would not be signed.
					DataHandler multipartData = new DataHandler(mp, mp
							.getContentType());
					sc.setDataHandler(multipartData);
	
					// Define signing certificate
					PKCS12 pkcs12 = pkcs12getter.getPKCS12(pkcs12getterprops);
					// Only RSA keys are accepted. Any other key type fails the cast and ends the
					// send with -102.
					RSAPrivateKey privkey = (RSAPrivateKey) SecurityProvider
							.getPrivateKeyFromCertificat(pkcs12);
	
					CertificateBag[] certbag = pkcs12.getCertificateBags();
					X509Certificate[] signerCertificates = CertificateBag
							.getCertificates(certbag);
					// The signer is the first certificate of the arranged chain. The whole chain
					// is attached to the message.
					signerCertificates = Util.arrangeCertificateChain(
							signerCertificates, false);
					X509Certificate signerCert = signerCertificates[0];
					sc.setCertificates(signerCertificates);
	
					sc.addSigner(privkey, signerCert);
	
					msg.setContent(sc, sc.getContentType());
	
					// add the SMIME-specific headers to the message
					sc.setHeaders(msg);
					msg.saveChanges();
				} else {
					msg.setContent(mp);
					msg.setSentDate(new Date());
				}				
			}else{
				log.Log(7, 0, "NOTIFY", 0, 0,
						102, "Send SMTP message",
						"Bodytext is sent as mimemessage", null);

				String mimemessage = null;
				// When base64_encoded is set, bodytext is decoded before parsing.
				if (n.get__base64_encoded()){
					mimemessage=Base64Converter.decode(n.get__bodytext());
				}else{
					mimemessage=n.get__bodytext();
				}
				InputStream inputstream = new ByteArrayInputStream(mimemessage.getBytes());

				try {
					// This replaces the empty message built above. Sender and recipients are taken
					// from the parsed headers.
					msg = new MimeMessage(session, inputstream);
				} finally {
				    inputstream.close();
				}			
			}

			
			if (this.usesmtpauth) {
				// With auth, credentials go through an explicit connect. sendMessage does not call
				// saveChanges itself the way Transport.send does, so it is called first.
				// getAllRecipients covers To, Cc and Bcc.
				Transport tr = session.getTransport("smtp");
				tr.connect(mailserver, port, smtpusername, smtppassword);
				msg.saveChanges();
				tr.sendMessage(msg, msg.getAllRecipients());
				tr.close();
			} else {
				// Without auth, the static send connects using only the session properties, where
				// mail.smtp.auth is false.
				Transport.send(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.Log(3, 0, "NOTIFY", 0,
					102, 102,
					"Send SMTP message", "IOException:" + e.getMessage(), null);
			// Every exception type lands here. The result carries -102 and the exception text, and
			// debugmsg is still refreshed by the finally block.
			res.setErrorcode(-102);
			res.setErrormsg("Exception during sending message:"
					+ e.getMessage());
		} finally {
			// Save the debug output in a string
			debugmsg = debugstream.toString();
		}

		log.Log(7, 2, "NOTIFY", 0, 0,
				102, "Send SMTP message",
				"End smtp send for notification ", null);

		return res;
	}

	// ------------- Attributes ----------------

	/**
	 * Gets the logging object used to log the notificationsending activities.
	 * 
	 * @return The logging object used to log the notificationsending
	 *         activities.
	 */
	public Logging getLog() {
		return log;
	}

	/**
	 * Sets the logging object used to log the notificationsending activities.
	 * 
	 * @param log
	 *            The logging object used to log the notificationsending
	 *            activities.
	 */
	public void setLog(Logging log) {
		this.log = log;
	}

	/**
	 * Gets the mailserver configuration value.
	 * 
	 * @return The mailserver configuration value.
	 */
	public String get__mailserver() {
		return mailserver;
	}

	/**
	 * Sets the mailserver configuration value.
	 * 
	 * @param mailserver
	 *            The mailserver configuration value to set.
	 */
	public void set__mailserver(String mailserver) {
		this.mailserver = mailserver;
	}

	/**
	 * Gets the implementation of the PKCS12GetterInterface.
	 * 
	 * @return The implementation of the PKCS12GetterInterface.
	 */
	public PKCS12GetterInterface get__pkcs12getter() {
		return pkcs12getter;
	}

	/**
	 * Sets the implementation of the PKCS12GetterInterface.
	 * 
	 * @param pkcs12getter
	 *            The implementation of the PKCS12GetterInterface to set.
	 */
	public void set__pkcs12getter(PKCS12GetterInterface pkcs12getter) {
		this.pkcs12getter = pkcs12getter;
	}

	/**
	 * Gets the port to start the smtp communication on.
	 * 
	 * @return The port to start the smtp communication on.
	 */
	public int get__port() {
		return port;
	}

	/**
	 * Sets the port to start the smtp communication on.
	 * 
	 * @param port
	 *            The port to start the smtp communication on.
	 */
	public void set__port(int port) {
		this.port = port;
	}

	/**
	 * Gets whether all outgoing messages need to be signed by the server.
	 * 
	 * @return True when all outgoing messages need to be signed by the
	 *         server.
	 */
	public boolean get__sendsigned() {
		return sendsigned;
	}

	/**
	 * Sets whether all outgoing messages need to be signed by the server.
	 * 
	 * @param sendsigned
	 *            True when all outgoing messages need to be signed by the
	 *            server.
	 */
	public void set__sendsigned(boolean sendsigned) {
		this.sendsigned = sendsigned;
	}

	/**
	 * Gets the mailserver password to use when smtpauthentication is needed to
	 * send the email.
	 * 
	 * @return The mailserver password to use when smtpauthentication is needed
	 *         to send the email.
	 */
	public String get__smtppassword() {
		return smtppassword;
	}

	/**
	 * Sets the mailserver password to use when smtpauthentication is needed to
	 * send the email.
	 * 
	 * @param smtppassword
	 *            The mailserver password to use when smtpauthentication is
	 *            needed to send the email.
	 */
	public void set__smtppassword(String smtppassword) {
		this.smtppassword = smtppassword;
	}

	/**
	 * Gets the mailserver username to use when smtpauthentication is needed to
	 * send the email.
	 * 
	 * @return The mailserver username to use when smtpauthentication is needed
	 *         to send the email.
	 */
	public String get__smtpusername() {
		return smtpusername;
	}

	/**
	 * Sets the mailserver username to use when smtpauthentication is needed to
	 * send the email.
	 * 
	 * @param smtpusername
	 *            The mailserver username to use when smtpauthentication is
	 *            needed to send the email.
	 */
	public void set__smtpusername(String smtpusername) {
		this.smtpusername = smtpusername;
	}

	/**
	 * Gets true when the smtp session needs to be autenticated.
	 * 
	 * @return Set to true when the smtp session needs to be autenticated.
	 */
	public boolean get__usesmtpauth() {
		return usesmtpauth;
	}

	/**
	 * Sets true when the smtp session needs to be autenticated.
	 * 
	 * @param usesmtpauth
	 *            Set to true when the smtp session needs to be autenticated.
	 */
	public void set__usesmtpauth(boolean usesmtpauth) {
		this.usesmtpauth = usesmtpauth;
	}

	/**
	 * Gets the configuration values for the PKCS12GetterInterface.
	 * 
	 * @return The configuration values for the PKCS12GetterInterface.
	 */
	public Hashtable get__pkcs12getterprops() {
		return pkcs12getterprops;
	}

	/**
	 * Sets the configuration values for the PKCS12GetterInterface.
	 * 
	 * @param pkcs12getterprops
	 *            The configuration values for the PKCS12GetterInterface.
	 */
	public void set__pkcs12getterprops(Hashtable pkcs12getterprops) {
		this.pkcs12getterprops = pkcs12getterprops;
	}

	/**
	 * Sets the logging object which will be used by this notificationsender.
	 * 
	 * @param log
	 *            The logging object which will be used by this
	 *            notificationsender.
	 */
	public void setLogging(Logging log) {
		this.log = log;
	}

	/**
	 * Clones a Properties object.
	 * 
	 * @param props
	 *            The Properties object that will cloned.
	 * @return Clone of the supplied system properties.
	 */
	public Properties cloneProperties(Properties props) {
		// Key-by-key copy into a new object, so puts on the result do not change the System
		// properties passed in.
		Properties returnvalue = new Properties();
		Enumeration propertyNames = props.propertyNames();

		while (propertyNames.hasMoreElements()) {
			Object propkey = propertyNames.nextElement();
			returnvalue.put(propkey, props.get(propkey));
		}

		return returnvalue;
	}

	/**
	 * Gets the debug output of sending the email. This is only to be used by
	 * developers to find out what is causing send problems.
	 * @return The debug output of sending the email.
	 */
	public String getDebugMsg() {
		// Holds only the trace of the most recent send on this instance. Each call overwrites it.
		return debugmsg;
	}

	/**
	 * Extends default fileTypeMap with a local variable to define a default
	 * contenttype for a mail-attachment send over smtp.
	 * 
	 */
	static class FileTypeMapSmtp extends FileTypeMap {
		/**
		 * Returned for every file, whatever its name. It is null when the attachment gave no
		 * content type.
		 */
		String contenttype;
		/** The sender that created this map. */
		private final SMTPNotificationSender owner;

		public FileTypeMapSmtp(SMTPNotificationSender owner) {
			super();
			this.owner = owner;
		}

		public FileTypeMapSmtp(SMTPNotificationSender owner, String contentType) {
			super();
			this.owner = owner;
			this.contenttype = contentType;
		}

		/**
		 * Returns default mimetype.
		 * 
		 * @param file
		 *            The file for which the mimetype will be defined
		 * @return The default mimetype
		 */
		public String getContentType(File file) {
			return contenttype;
		}

		/**
		 * Returns default mimetype.
		 * 
		 * @param fileName
		 *            The file for which the mimetype will be defined
		 * @return The default mimetype
		 */
		public String getContentType(String fileName) {
			return contenttype;
		}

		/**
		 * Sets mimetype.
		 * 
		 * @param contentType
		 *            The contenttype of the file
		 */
		public void setContenttype(String contentType) {
			this.contenttype = contentType;
		}
	}

	/**
	 * Supporting class to carry the contents of the selected file throughout
	 * the sending process.
	 */
	class SimpleSource implements javax.activation.DataSource {
		/**
		 * The contents of the attachment that needs to be transferred.
		 */
		byte[] incontent = null;
		/** The output content. */
		byte[] outcontent = null;
		/** The mimetype of the attachment. */
		String contenttype = null;
		/** The name of the attachment source. */
		String name = null;

		public SimpleSource() {
			super();
		}

		/**
		 * Converts the content to an inputstream.
		 * 
		 * @return The inputstream of the attachment content.
		 * @throws IOException
		 *             If there are problems with reading the content in.
		 */
		public InputStream getInputStream() throws IOException {
			// Each call wraps the same array in a new stream, so the content can be read more than
			// once. incontent must be set first.
			return new ByteArrayInputStream(incontent);
		}

		/**
		 * Gets the content of the attachment.
		 * 
		 * @return The content of the attachment.
		 * @throws IOException
		 *             If there are considerations about creating the outputstream.
		 */
		public OutputStream getOutputStream() throws IOException {
			// Each call returns a new buffer preloaded with outcontent. Bytes written to it are
			// not stored back into this source.
			ByteArrayOutputStream bout = new ByteArrayOutputStream();

			if (outcontent != null) {
				bout.write(outcontent);
			}

			return (bout);
		}

		/**
		 * Gets the mimetype of the attachment.
		 * 
		 * @return The mimetype of the attachment.
		 */
		public String getContentType() {
			return contenttype;
		}

		/**
		 * Gets the filename of the attachment.
		 * 
		 * @return The filename of the attachment.
		 */
		public String getName() {
			return this.name;
		}

		/**
		 * Sets the filename of the attachment.
		 * 
		 * @param name
		 *            The filename of the attachment.
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Sets the content for the inputstream.
		 * 
		 * @param incontent
		 *            The content for the inputstream.
		 */
		public void setInContent(byte[] incontent) {
			this.incontent = incontent;
		}

		/**
		 * Sets the content for the outputstream.
		 * 
		 * @param content
		 *            The content for the outputstream.
		 */
		public void setOutContent(byte[] content) {
			outcontent = content;
		}

		/**
		 * Sets the mimetype of the attachment.
		 * 
		 * @param contentType
		 *            Sets the mimetype of the attachment.
		 */
		public void setContentType(String contentType) {
			this.contenttype = contentType;
		}
	};
}
