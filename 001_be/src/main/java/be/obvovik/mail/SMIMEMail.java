package be.obvovik.mail;

import be.obvovik.security.SecurityProvider;

import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.security.provider.IAIK;
import iaik.smime.EncryptedContent;
import iaik.smime.SMimeBodyPart;
import iaik.smime.SMimeMultipart;
import iaik.smime.SignedContent;
import iaik.utils.Util;
import iaik.x509.X509Certificate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.interfaces.RSAPrivateKey;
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

/**
 * Class to create, sign and encrypt (signed + encrypted) a mimemail and to send it.<br><br>
 * The sendMail method is ofcourse the central method of this class, for more information about the arguments, see the javadoc of this method.
 */

public class SMIMEMail {
    public static final String VERSION = "1.0.007 (25/03/2004)";

    /**
    *          Constants to define the type of the mail.
    *          This determines which method to call for the sending of the mail.
    */
    public static final int PLAIN_MSG = 1;
    public static final int SIGNED_MSG = 2;
    public static final int ENCRYPTED_MSG = 3;
    public static final int SIGNED_ENCRYPTED_MSG = 4;

    /**Standard mailserver port.*/
    public static final int DEFAULT_MAILSERVERPORT = 25;

    /**
    * The mimetype of the message body, the default is text/plain
    */
    public String body_mimetype = "text/plain";

    /**
     * An empty or null value disables spooling. The field is shared by every send on this
     * instance, so sends that need different spool files need separate instances.
     */
    private String spoolfile = "";

    /**
    * Ctor. Adds the IAIK provider if it is not registered yet.
    */
    public SMIMEMail () {
            // The provider is registered only when none named "IAIK" exists yet. Creating many
            // instances therefore does not add it again, and all signing and encryption below can
            // find its algorithms.
            if (Security.getProvider("IAIK") == null) {
                                IAIK.addAsJDK14Provider(false);
            }
    }

    /**
    *     Sets the spoolfile used(it contains the generated mail file).
    *     @param newspoolfile The filename of the spoolfile, if the value is null or empty then no spoolfile will be generated.
    */
    public void setSpoolfile(String newspoolfile) {
        // The value is checked before each write, so setting null or "" turns spooling off for
        // later sends.
        spoolfile = newspoolfile;
    }

    /**
    *  Sends the plain, signed, encrypted or signed+encrypted mail(depends on the type and the given parameters).
    *  @param mailserver The mailserver.
    * @param mailserverport The port of the mailserver(only set if it differs from 25).
    *  @param charset The character set(such as UTF-8).
    * @param from The senders email address and optionally the reply to address is added(use ; as delimiter).
    * @param to The receivers email address, if there are multiple, use ; as delimiter.
    * @param cc The receivers whos are in cc.
    * @param bcc The receivers whos are in bcc.
    * @param subject The subject of the mail.
    * @param p_message The body of the mail.
    * @param p_filename The name of the attachement(complete filepath), if null, then there will be no attachement.
    * @param smimetype The type of the mail, possible types: PLAIN_MSG, SIGNED_MSG, ENCRYPTED_MSG, SIGNED_ENCRYPTED_MSG
    * @param implicit If true an implicit (opaque) signature is created, otherwise an explicit one.
    * @param weakencryption If weak encryption will be used(if true RC2_CBC with 40 keylength(ie exportcontrol), if false DES_EDE3_CBC with keylength of 128).
    * @param signercert The certificate of the signer(null to take it from <tt>np12</tt>).
    * @param np12 The container which contains the signing key and, if <tt>signercert</tt> is null, the signing certificate in pkcs12 format.
    * @param recipientcert The X509 certificate of the recipient.
    * @param debug If debug information will be send to standard_output.
    * @param checkdate Is the expire date of the certificate verfied.
    * @return 0 if success, -1 if the smimetype is unknown.
    */
    public int sendMail( String mailserver
                        ,int mailserverport
                        ,String charset
                        ,String from
                        ,String to
                        ,String cc
                        ,String bcc
                        ,String subject
                        ,String p_message
                        ,String p_filename
                        ,int smimetype
                        ,boolean implicit
                        ,boolean weakencryption
                        ,X509Certificate signercert
                        ,PKCS12 np12
                        ,X509Certificate recipientcert
                        ,boolean debug
                        ,boolean checkdate
                        ,Hashtable headers
                        ,boolean askdeliverynotification) throws IOException {
            String message = p_message;
            String filename = p_filename;
            int rv = 0;

            try {
                               // The properties are copied so the mail.smtp.* entries put below
                               // never change the JVM-wide System properties, which other code and
                               // other sends share.
                               Properties props = cloneProperties( System.getProperties());
                               props.put("mail.smtp.host", mailserver);
                               props.put("mail.smtp.auth", "false");
                               // Port 25 is the SMTP default, so the property is only needed for
                               // other ports.
                               if (mailserverport != 25)
                                       props.put("mail.smtp.port",""+mailserverport);

                               // With this property JavaMail asks the server, per recipient, for
                               // delivery status notifications on success, failure and delay. The
                               // server must support DSN for them to arrive.
                               if (askdeliverynotification)
                                   props.put("mail.smtp.dsn.notify", "SUCCESS,FAILURE,DELAY");

            // Get session
            Session session = Session.getInstance(props, null);
            // JavaMail's session debug output, including the SMTP dialogue, goes to standard
            // output.
            session.setDebug(debug);


            try {
                // create the message
                MimeMessage msg = new MimeMessage(session);

                // set the headers
                if (headers != null && headers.size() > 0) {
                   // Only keys starting with "prop" become headers, with the prefix removed. For
                   // example, "propX-Priority" -> "3" sets header "X-Priority: 3". Keys and values
                   // must be Strings, or the casts throw ClassCastException. Headers are set
                   // before From and the recipients, so a "propFrom" or "propTo" entry is
                   // overwritten below.
                   Enumeration enumheaders = headers.keys();
                   while (enumheaders.hasMoreElements()) {
                       String key = (String)enumheaders.nextElement();
                       if (key.startsWith("prop")) {
                           msg.setHeader(key.substring("prop".length()), (String)headers.get(key));
                       }
                   }
                }

                //set the from
                if (from.indexOf(";") == -1) {
                    // Without a semicolon the whole value is the sender. With one, "a@x;b@y;c@z"
                    // makes a@x the sender and b@y and c@z the reply-to addresses. "a@x;" yields
                    // one token, so no reply-to is set. Empty tokens between semicolons are
                    // skipped by StringTokenizer.
                    msg.setFrom(new InternetAddress(from));
                } else {
                    StringTokenizer st = new StringTokenizer(from, ";");
                    int len = st.countTokens();
                    msg.setFrom(new InternetAddress(st.nextToken()));
                    if (len > 1) {
                        // The array length is the token count minus the sender. This matches
                        // exactly the tokens left after the first nextToken, so counter never
                        // passes the end.
                        Address[] replyto = new InternetAddress[len - 1];
                        int counter = 0;
                        while (st.hasMoreTokens()) {
                            replyto[counter++] = new InternetAddress(st.nextToken());
                        }
                        msg.setReplyTo(replyto);
                    }
                }

                // set the receivers
                InternetAddress[] address = null;
                Vector v = new Vector();
                // The to list is split on semicolons with empty tokens skipped, so "a@x;;b@y"
                // gives two addresses. A null to throws NullPointerException, reported by the
                // outer handler as IOException.
                StringTokenizer st = new StringTokenizer(to, ";");
                while(st.hasMoreTokens()) {
                     v.addElement(st.nextToken());
                }

                address = new InternetAddress[v.size()];

                for (int i = 0; i < v.size(); i++) {
                     address[i] = new InternetAddress((String)v.elementAt(i));
                }
                msg.setRecipients(Message.RecipientType.TO, address);

                // set the cc receivers if used
                if (cc != null && cc.length() > 0) {
                   // A null or empty cc adds no CC header. Otherwise it is split like to.
                   Vector vcc = new Vector();
                           StringTokenizer stcc = new StringTokenizer(cc, ";");
                           while(stcc.hasMoreTokens()) {
                                vcc.addElement(stcc.nextToken());
                           }

               InternetAddress[] addresscc = new InternetAddress[vcc.size()];

                           for (int i = 0; i < vcc.size(); i++) {
                                addresscc[i] = new InternetAddress((String)vcc.elementAt(i));
                           }

                           msg.setRecipients(Message.RecipientType.CC, addresscc);
                }

                       // set the bcc receivers if used
                       if (bcc != null && bcc.length() > 0) {
                          // BCC addresses are set on the message, so getAllRecipients and
                          // Transport.send include them in the SMTP envelope.
                          Vector vbcc = new Vector();
                                  StringTokenizer stbcc = new StringTokenizer(bcc, ";");
                                  while(stbcc.hasMoreTokens()) {
                                       vbcc.addElement(stbcc.nextToken());
                                  }

                      InternetAddress[] addressbcc = new InternetAddress[vbcc.size()];

                                  for (int i = 0; i < vbcc.size(); i++) {
                                       addressbcc[i] = new InternetAddress((String)vbcc.elementAt(i));
                                  }

                                  msg.setRecipients(Message.RecipientType.BCC, addressbcc);
                       }

                // set the subject
                msg.setSubject(subject, charset);

                // create the body part(as a smimebodypart)
                MimeBodyPart mbp1 = null;
                if (message != null && message.length() > 0) {
                    mbp1 = new SMimeBodyPart();
                    // A blank body type is reset on the field itself, so the "text/plain" default
                    // stays for later sends on this instance.
                    if (body_mimetype == null || body_mimetype.trim().length() == 0)
                        body_mimetype = "text/plain";
                    mbp1.setContent(message, body_mimetype);
                }

                // create the attachement(as a smimebodypart)
                MimeBodyPart mbp2 = null;
                // An attachment is added only for a name with non-blank content. The name is
                // passed to FileDataSource untrimmed.
                if (filename != null && filename.trim().length() > 0) {
                    mbp2 = new SMimeBodyPart();
                    // set the content
                    FileDataSource fds = new FileDataSource(filename);
                    mbp2.setDataHandler(new DataHandler(fds));
                    // FileDataSource.getName gives only the last path element, so the directory
                    // part of the path is not sent to the recipient.
                    mbp2.setFileName(fds.getName());
                }

                // create the multipart for the mail
                Multipart mp = new SMimeMultipart();

                if (mbp1 != null)
                    mp.addBodyPart(mbp1);
                if (mbp2 != null)
                    mp.addBodyPart(mbp2);

                // The type is taken from the multipart itself, including its boundary parameter.
                // The signed or encrypted content then writes the parts as multipart/mixed with a
                // matching boundary.
                DataHandler multipart = new DataHandler(mp, mp.getContentType());

                // Only the four type constants 1 to 4 are accepted. Any other value returns -1
                // after the message has been built, but before anything is sent or spooled.
                switch(smimetype) {
                case PLAIN_MSG:
                    rv = sendPlainMessage(msg,multipart);
                break;
                case SIGNED_MSG:
                    rv = sendSignedMessage(msg, multipart, implicit, signercert, np12, checkdate);
                break;
                case ENCRYPTED_MSG:
                    rv = sendEncryptedMessage(msg, multipart, recipientcert, weakencryption, checkdate);
                break;
                case SIGNED_ENCRYPTED_MSG:
                    rv = sendSignedAndEncryptedMessage(msg, multipart, implicit, signercert, np12, recipientcert, weakencryption, checkdate);
                break;
                default:
                    System.out.println("Unknown smimetype");
                    return -1;
                }
            } catch(MessagingException mex) {
                // The next exception is appended because it often carries the real cause, for
                // example the server reply behind a send failure. The IOException thrown here is
                // caught again by the outer handler. Callers therefore see "ERROR SMIMEMail:
                // EXCEPTION:java.io.IOException:ERROR SimpleMail:..." and the stack is printed
                // twice.
                String msg = "ERROR SimpleMail:MessagingException:"+mex.getMessage();
                mex.printStackTrace();
                Exception ex = null;
                if ((ex = mex.getNextException()) != null) {
                    msg += ":"+ex.getClass().getName()+":"+ex.getMessage();
                }
                throw new IOException(msg);
            }
        } catch(Exception e) {
            // Every failure ends here as an IOException, including runtime ones such as
            // NullPointerException for a null from or to, or NoSuchElementException for a from
            // made only of semicolons. Only the class name and message are kept in the text.
            e.printStackTrace();
                        throw new IOException("ERROR SMIMEMail: " + "EXCEPTION:"+e.getClass().getName()+":"+e.getMessage());
        }
               // Every helper returns 0, so -1 comes only from an unknown smimetype. All other
               // failures are thrown.
               return rv;
    }

    /**
    *  Sends the plain, signed, encrypted or signed+encrypted mail(depends on the type and the given parameters).
    *  @param mailserver The mailserver.
    * @param mailserverport The port of the mailserver.
    *  @param mailuser The username for the mailserver(user, auth is always set to true);
    * @param mailpassword The password for the mailserver(user, auth is always set to true);
    *  @param charset The character set(such as UTF-8).
    * @param from The senders email address and optionally the reply to address is added(use ; as delimiter).
    * @param to The receivers email address, if there are multiple, use ; as delimiter.
    * @param cc The receivers whos are in cc.
    * @param bcc The receivers whos are in bcc.
    * @param subject The subject of the mail.
    * @param p_message The body of the mail.
    * @param p_filename The name of the attachement(complete filepath), if null, then there will be no attachement.
    * @param smimetype The type of the mail, possible types: PLAIN_MSG, SIGNED_MSG, ENCRYPTED_MSG, SIGNED_ENCRYPTED_MSG
    * @param implicit If true an implicit (opaque) signature is created, otherwise an explicit one.
    * @param weakencryption If weak encryption will be used(if true RC2_CBC with 40 keylength(ie exportcontrol), if false DES_EDE3_CBC with keylength of 128).
    * @param signercert The certificate of the signer(null to take it from <tt>np12</tt>).
    * @param np12 The container which contains the signing key and, if <tt>signercert</tt> is null, the signing certificate in pkcs12 format.
    * @param recipientcert The X509 certificate of the recipient.
    * @param debug If debug information will be send to standard_output.
    * @param checkdate Is the expire date of the certificate verfied.
    * @return 0 if success, -1 if the smimetype is unknown.
    */
    public int sendMail( String mailserver
            ,int mailserverport
            ,String mailuser
            ,String mailpassword
            ,String charset
            ,String from
            ,String to
            ,String cc
            ,String bcc
            ,String subject
            ,String p_message
            ,String p_filename
            ,int smimetype
            ,boolean implicit
            ,boolean weakencryption
            ,X509Certificate signercert
            ,PKCS12 np12
            ,X509Certificate recipientcert
            ,boolean debug
            ,boolean checkdate
            ,Hashtable headers
            ,boolean askdeliverynotification) throws IOException {
          String message = p_message;
          String filename = p_filename;
          int rv = 0;

          try {
                     Properties props = cloneProperties( System.getProperties());
                     props.put("mail.smtp.host", mailserver);
                     // Auth is always on here. The credentials are not given to the session but
                     // passed to Transport.connect in the helpers.
                     props.put("mail.smtp.auth", "true");
                     if (mailserverport != 25)
                             props.put("mail.smtp.port",""+mailserverport);

			if (askdeliverynotification)
			    props.put("mail.smtp.dsn.notify", "SUCCESS,FAILURE,DELAY");

                     // Get session
                     Session session = Session.getInstance(props);
                     // Apart from the auth flag and the Session created without an authenticator,
                     // this method builds the message exactly as the unauthenticated sendMail
                     // does.
                     session.setDebug(debug);

                     try {
                         // create the message
                         MimeMessage msg = new MimeMessage(session);

                         // set the headers
                         if (headers != null && headers.size() > 0) {
                            Enumeration enumheaders = headers.keys();
                            while (enumheaders.hasMoreElements()) {
                                String key = (String)enumheaders.nextElement();
                                if (key.startsWith("prop")) {
                                    msg.setHeader(key.substring("prop".length()), (String)headers.get(key));
                                }
                            }
                         }

                         //set the from
                         if (from.indexOf(";") == -1) {
                             msg.setFrom(new InternetAddress(from));
                         } else {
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

                         // set the receivers
                         InternetAddress[] address = null;
                         Vector v = new Vector();
                         StringTokenizer st = new StringTokenizer(to, ";");
                         while(st.hasMoreTokens()) {
                              v.addElement(st.nextToken());
                         }
			 
                         address = new InternetAddress[v.size()];

                         for (int i = 0; i < v.size(); i++) {
                              address[i] = new InternetAddress((String)v.elementAt(i));
                         }
                         msg.setRecipients(Message.RecipientType.TO, address);

                         // set the cc receivers if used
                         if (cc != null && cc.length() > 0) {
                            Vector vcc = new Vector();
                                    StringTokenizer stcc = new StringTokenizer(cc, ";");
                                    while(stcc.hasMoreTokens()) {
                                         vcc.addElement(stcc.nextToken());
                                    }

                		InternetAddress[] addresscc = new InternetAddress[vcc.size()];

                                    for (int i = 0; i < vcc.size(); i++) {
                                         addresscc[i] = new InternetAddress((String)vcc.elementAt(i));
                                    }

                                    msg.setRecipients(Message.RecipientType.CC, addresscc);
                         }

                                // set the bcc receivers if used
                                if (bcc != null && bcc.length() > 0) {
                                   Vector vbcc = new Vector();
                                           StringTokenizer stbcc = new StringTokenizer(bcc, ";");
                                           while(stbcc.hasMoreTokens()) {
                                                vbcc.addElement(stbcc.nextToken());
                                           }

                               		InternetAddress[] addressbcc = new InternetAddress[vbcc.size()];

                                           for (int i = 0; i < vbcc.size(); i++) {
                                                addressbcc[i] = new InternetAddress((String)vbcc.elementAt(i));
                                           }

                                           msg.setRecipients(Message.RecipientType.BCC, addressbcc);
                                }

                         // set the subject
                         msg.setSubject(subject, charset);

                         // create the body part(as a smimebodypart)
                         MimeBodyPart mbp1 = null;
                         if (message != null && message.length() > 0) {
                             mbp1 = new SMimeBodyPart();
                             if (body_mimetype == null || body_mimetype.trim().length() == 0)
                                 body_mimetype = "text/plain";
                             mbp1.setContent(message, body_mimetype);
                         }

                         // create the attachement(as a smimebodypart)
                         MimeBodyPart mbp2 = null;
                         if (filename != null && filename.trim().length() > 0) {
                             mbp2 = new SMimeBodyPart();
                             // set the content
                             FileDataSource fds = new FileDataSource(filename);
                             mbp2.setDataHandler(new DataHandler(fds));
                             mbp2.setFileName(fds.getName());
                         }

                         // create the multipart for the mail
                         Multipart mp = new SMimeMultipart();

                         if (mbp1 != null)
                             mp.addBodyPart(mbp1);
                         if (mbp2 != null)
                             mp.addBodyPart(mbp2);

                         DataHandler multipart = new DataHandler(mp, mp.getContentType());

                         switch(smimetype) {
					case PLAIN_MSG:
						// The authenticated helpers open the transport themselves so they can pass
						// user and password to connect.
						rv = sendPlainMessage(session, mailserver, mailserverport, mailuser, mailpassword, msg,multipart);
						break;
					case SIGNED_MSG:
						rv = sendSignedMessage(session, mailserver, mailserverport, mailuser, mailpassword, msg, multipart, implicit, signercert, np12, checkdate);
						break;
					case ENCRYPTED_MSG:
						rv = sendEncryptedMessage(session, mailserver, mailserverport, mailuser, mailpassword, msg, multipart, recipientcert, weakencryption, checkdate);
						break;
					case SIGNED_ENCRYPTED_MSG:
						rv = sendSignedAndEncryptedMessage(session, mailserver, mailserverport, mailuser, mailpassword, msg, multipart, implicit, signercert, np12, recipientcert, weakencryption, checkdate);
						break;
					default:
						System.out.println("Unknown smimetype");
						return -1;
                         }
                     } catch(MessagingException mex) {
                         String msg = "ERROR SimpleMail:MessagingException:"+mex.getMessage();
                         mex.printStackTrace();
                         Exception ex = null;
                         if ((ex = mex.getNextException()) != null) {
                             msg += ":"+ex.getClass().getName()+":"+ex.getMessage();
                         }
                         throw new IOException(msg);
                     }
                 } catch(Exception e) {
                     e.printStackTrace();
                     throw new IOException("ERROR SMIMEMail: " + "EXCEPTION:"+e.getClass().getName()+":"+e.getMessage());
                 }
                        return rv;
    }


    /**
     * Sends a plain mail.
     * @param msg The message to send.
     * @param dh a data handler containing the body and attachment of the mail
     */
     private int sendPlainMessage(MimeMessage msg, DataHandler dh) throws MessagingException {
    int rv = 0;
         if (dh != null) {
             msg.setDataHandler(dh);
         }
         // Transport.send calls saveChanges itself and opens its own connection from the message's
         // session. It uses the mail.smtp.* properties set in sendMail and does no login.
         Transport.send(msg);

         if (spoolfile != null && spoolfile.length() > 0) {
        try {
            // The spool copy is written only after a successful send, so it holds the headers
            // produced while sending. A failed send leaves no spool file. Each send truncates any
            // earlier file of the same name.
            msg.writeTo(new FileOutputStream(spoolfile));
        } catch (Exception e) {
                throw new MessagingException(e.getMessage());
                }
         }
    return rv;
     }

    /**
     * Sends a plain mail over an authenticated connection.
     * @param session The javax.mail session
     * @param mailserver The mailserver.
     * @param mailserverport The port of the mailserver.
     * @param mailuser The username for the mailserver(user, auth is always set to true);
     * @param mailpassword The password for the mailserver(user, auth is always set to true);
     * @param msg The message to send.
     * @param dh a data handler containing the body and attachment of the mail
     */
     private int sendPlainMessage(Session session,
                                                             String mailserver,
                                                             int mailserverport,
                                                             String mailuser,
                                                             String mailpassword,
                                                             MimeMessage msg,
                                                             DataHandler dh) throws MessagingException {
    int rv = 0;
         if (dh != null) {
             msg.setDataHandler(dh);
         }
         // A separate SMTP transport is used so it can be connected with explicit credentials. The
         // session supplies mail.smtp.auth and the DSN setting.
         Transport tr = session.getTransport("smtp");

         // connect to mail service
         tr.connect(mailserver, mailserverport, mailuser, mailpassword);

         // Transport.sendMessage, unlike Transport.send, does not call saveChanges itself. This
         // call fills in Message-ID and MIME-Version and updates the Content-Type for the new
         // content. Without it the message would go out with stale or missing headers.
         msg.saveChanges();

         tr.sendMessage(msg, msg.getAllRecipients());

         // The spool file is written only after the transport is closed, so a spool error never
         // affects delivery. The mail has already been sent when that error is thrown.
         tr.close();

         if (spoolfile != null && spoolfile.length() > 0) {
        try {
            msg.writeTo(new FileOutputStream(spoolfile));
        } catch (IOException e) {
            throw new MessagingException("Exception during spooling:"+e.getMessage());
        }
         }

         return rv;
     }

     /**
      * Sends a signed mail.
      * @param msg The mimemessage which should be signed.
      * @param dh a data handler containing the body an attachment of the mail
      * @param implicit If true an implicit (opaque) signature is created, otherwise an explicit one.
      * @param cert The certificate holding the public key of the signer.
      * @param np12 A container object containing the private key of the signer.
      */
     private int sendSignedMessage(MimeMessage msg, DataHandler dh, boolean implicit, X509Certificate cert, PKCS12 np12, boolean checkdate) throws MessagingException {
    // The signing key is always read from np12, even when a separate signer certificate is passed,
    // so np12 is needed for every signed send. The cast means a non-RSA key fails with
    // ClassCastException, which sendMail reports as IOException.
    int rv = 0;
         // get the private key from the certificate
         RSAPrivateKey privkey = (RSAPrivateKey) SecurityProvider.getPrivateKeyFromCertificat(np12);

         // create the new signed body part
         SignedContent sc = new SignedContent(implicit);

         if (dh != null) {
             sc.setDataHandler(dh);
         }

         X509Certificate signingcert = null;

         // check if the signing certificate comes from the packet 12 or if a certificate file was used
         if (cert == null) {
             // In this branch the container is the only source of the signer certificate, so a
             // missing container is rejected with a MessagingException.
             if (np12 == null)
                 throw new MessagingException("Private key missing or incorrect private key provided!");
             // The certificate bags of the container are the only source of the embedded chain
             // here. Whatever chain they hold is what recipients can use to build a path to their
             // trusted roots.
             CertificateBag[] certbag = np12.getCertificateBags();

             // IAIK needs the chain certificates to build the chain for the certificate of the signer
             X509Certificate[] signerCertificates = CertificateBag.getCertificates(certbag);
             signerCertificates = Util.arrangeCertificateChain(signerCertificates,false);

             // the signer certificate is the first of the arranged chain
             signingcert = signerCertificates[0];

             // add certificate chain
             sc.setCertificates(signerCertificates);
         } else  {
             // use the certificate provided
             signingcert = cert;

             // only insert the signercert
             X509Certificate[] signerCertificates = {signingcert};
             // Only the signer's own certificate is embedded. Recipients must already have any
             // intermediate certificates to build the path.
             sc.setCertificates(signerCertificates);
         }

         // The validity is checked against the current time. With checkdate false, an expired or
         // not-yet-valid signer certificate still signs.
         if (checkdate) {
             try {
                signingcert.checkValidity();
             } catch (CertificateExpiredException cee) {
                throw new MessagingException("Certificate is expired!",cee);
             } catch (CertificateNotYetValidException cnyv) {
                throw new MessagingException("Certificate is not yet valid!",cnyv);
             }
         }

         // add the signer
         try {
             // NoSuchAlgorithmException means no registered provider offers an algorithm the
             // signature needs. The provider added in the constructor is the one expected to
             // supply them.
             sc.addSigner(privkey, signingcert);
         } catch (NoSuchAlgorithmException ex) {
             throw new MessagingException("Error signing content!",ex);
         }

         // set the new multipart body
         msg.setContent(sc, sc.getContentType());

         //set the mail headers
         sc.setHeaders(msg);

         // By here the signed content and its headers are on the message. The order matters:
         // setContent clears the message's content headers, so sc.setHeaders must come after it.
         try {
        Transport.send(msg);

        if (spoolfile != null && spoolfile.length() > 0) {
            msg.writeTo(new FileOutputStream(spoolfile));
        }
     } catch (Exception e) {
        e.printStackTrace();
            throw new MessagingException(e.getMessage());
     }
    return rv;
     }

     /**
     * Sends a signed mail over an authenticated connection.
     * @param session The javax.mail session.
     * @param mailserver The mailserver.
     * @param mailserverport The port of the mailserver.
     * @param mailuser The username for the mailserver(user, auth is always set to true);
     * @param mailpassword The password for the mailserver(user, auth is always set to true);
      * @param msg The mimemessage which should be signed.
      * @param dh a data handler containing the body an attachment of the mail
      * @param implicit If true an implicit (opaque) signature is created, otherwise an explicit one.
      * @param cert The certificate holding the public key of the signer.
      * @param np12 A container object containing the private key of the signer.
      */
     private int sendSignedMessage(Session session,
                                                              String mailserver,
                                                              int mailserverport,
                                                              String mailuser,
                                                              String mailpassword,
                                                              MimeMessage msg,
                                                              DataHandler dh,
                                                              boolean implicit,
                                                              X509Certificate cert,
                                                              PKCS12 np12,
                                                              boolean checkdate) throws MessagingException {
    // Same key handling as the unauthenticated variant: the key always comes from np12, and a
    // non-RSA key fails on the cast.
    int rv = 0;
         // get the private key from the certificate
         RSAPrivateKey privkey = (RSAPrivateKey) SecurityProvider.getPrivateKeyFromCertificat(np12);

         // create the new signed body part
         SignedContent sc = new SignedContent(implicit);

         if (dh != null) {
             sc.setDataHandler(dh);
         }

         X509Certificate signingcert = null;

         // check if the signing certificate comes from the packet 12 or if a certificate file was used
         if (cert == null) {
             if (np12 == null)
                 throw new MessagingException("Private key missing or incorrect private key provided!");
             CertificateBag[] certbag = np12.getCertificateBags();

             // IAIK needs the chain certificates to build the chain for the certificate of the signer
             X509Certificate[] signerCertificates = CertificateBag.getCertificates(certbag);
             signerCertificates = Util.arrangeCertificateChain(signerCertificates,false);

             // the signer certificate is the first of the arranged chain
             signingcert = signerCertificates[0];

             // add certificate chain
             sc.setCertificates(signerCertificates);
         } else  {
             // use the certificate provided
             signingcert = cert;

             // only insert the signercert
             X509Certificate[] signerCertificates = {signingcert};
             sc.setCertificates(signerCertificates);
         }

         if (checkdate) {
             try {
                signingcert.checkValidity();
             } catch (CertificateExpiredException cee) {
                 throw new MessagingException("Certificate is expired!",cee);
             } catch (CertificateNotYetValidException cnyv) {
                throw new MessagingException("Certificate is not yet valid!",cnyv);
             }
         }

         //add the signer
         try {
             sc.addSigner(privkey, signingcert);
         } catch (NoSuchAlgorithmException ex) {
             throw new MessagingException("Error signing content!",ex);
         }

         // set the new multipart body
         msg.setContent(sc, sc.getContentType());

         //set the mail headers
         sc.setHeaders(msg);

         // In this variant transport and spool errors share one handler. Both surface as a
         // MessagingException carrying only the message text.
         try {
             // create the transport
             Transport tr = session.getTransport("smtp");

             // connect to mail service
             tr.connect(mailserver, mailserverport, mailuser, mailpassword);

             // Needed for the same reason as in the authenticated plain send: sendMessage does not
             // call saveChanges on its own.
             msg.saveChanges();

             tr.sendMessage(msg, msg.getAllRecipients());

             tr.close();

             if (spoolfile != null && spoolfile.length() > 0) {
                 msg.writeTo(new FileOutputStream(spoolfile));
             }
         } catch (Exception e) {
             e.printStackTrace();
             throw new MessagingException(e.getMessage());
         }
    return rv;
     }

     /**
     * Sends a encrypted email.
     * @param msg The email
     * @param dh a data handler containing the body an attachment of the mail
     * @param recipientCert The X509 certificate of the recipient
     * @param weakencryption true = RC2, false = Triple DES128
     * @param checkdate Is the expire date of the certificate verfied.
     */
     private int sendEncryptedMessage(MimeMessage msg, DataHandler dh, X509Certificate recipientCert, boolean weakencryption, boolean checkdate) throws MessagingException {
    int rv = 0;
         // Only the recipient certificate is checked here. With checkdate set, a null certificate
         // fails with NullPointerException, which sendMail reports as IOException.
         if (checkdate) {
             try {
                recipientCert.checkValidity();
             } catch (CertificateExpiredException cee) {
                throw new MessagingException("Certificate is expired!",cee);
             } catch (CertificateNotYetValidException cnyv) {
                throw new MessagingException("Certificate is not yet valid!",cnyv);
             }
         }

         // There is a single recipient, and the content key is wrapped with that certificate's RSA
         // public key. Only the holder of the matching private key can read the mail. The spool
         // file also holds this encrypted form, not the plain text.
         EncryptedContent ec = new EncryptedContent();
         ec.setSMimeType();

         if (dh != null) {
             ec.setDataHandler(dh);
         }

         // add the recipient
         ec.addRecipient(recipientCert, AlgorithmID.rsaEncryption);

         // set the encryption algorithm

         try {
            // weakencryption selects RC2 in CBC mode with a 40-bit key; otherwise triple DES in
            // CBC mode is used with the key length given. The recipient's client must support the
            // chosen algorithm to decrypt.
            if (weakencryption) {
               ec.setEncryptionAlgorithm(AlgorithmID.rc2_CBC, 40);
            } else {
               ec.setEncryptionAlgorithm(AlgorithmID.des_EDE3_CBC, 128);
            }
         } catch (NoSuchAlgorithmException e) {
             throw new MessagingException("Error during encryption:"+e.getMessage());
         }

         // set the new multipart body
         msg.setContent(ec, ec.getContentType());

         // create the mail headers
         ec.setHeaders(msg);

         // Sending comes only after setContent and ec.setHeaders, in that order. Setting new
         // content clears the message's Content-Type and Content-Transfer-Encoding headers, so
         // calling setHeaders first would lose what it writes.
         Transport.send(msg);

         if (spoolfile != null && spoolfile.length() > 0) {
        try {
            msg.writeTo(new FileOutputStream(spoolfile));
        } catch (Exception e) {
                throw new MessagingException(e.getMessage());
                }
         }
    return rv;
     }

   /**
     * Sends a encrypted email over an authenticated connection.
     * @param session The javax.mail session.
     * @param mailserver The mailserver.
     * @param mailserverport The port of the mailserver.
     * @param mailuser The username for the mailserver(user, auth is always set to true);
     * @param mailpassword The password for the mailserver(user, auth is always set to true);
     * @param msg The email
     * @param dh a data handler containing the body an attachment of the mail
     * @param recipientCert The X509 certificate of the recipient
     * @param weakencryption true = RC2, false = Triple DES128
     * @param checkdate Is the expire date of the certificate verfied.
     */
     private int sendEncryptedMessage(Session session,
                                                                String mailserver,
                                                                int mailserverport,
                                                                String mailuser,
                                                                String mailpassword,
                                                                MimeMessage msg,
                                                                DataHandler dh,
                                                                X509Certificate recipientCert,
                                                                boolean weakencryption,
                                                                boolean checkdate) throws MessagingException {
    int rv = 0;

         if (checkdate) {
             try {
                recipientCert.checkValidity();
             } catch (CertificateExpiredException cee) {
                throw new MessagingException("Certificate is expired!",cee);
             } catch (CertificateNotYetValidException cnyv) {
                throw new MessagingException("Certificate is not yet valid!",cnyv);
             }
         }


         EncryptedContent ec = new EncryptedContent();
         ec.setSMimeType();

         if (dh != null) {
             ec.setDataHandler(dh);
         }

         // add the recipient
         ec.addRecipient(recipientCert, AlgorithmID.rsaEncryption);

         // set the encryption algorithm

         try {
            if (weakencryption) {
               ec.setEncryptionAlgorithm(AlgorithmID.rc2_CBC, 40);
            } else {
               ec.setEncryptionAlgorithm(AlgorithmID.des_EDE3_CBC, 128);
            }
         } catch (NoSuchAlgorithmException e) {
             throw new MessagingException("Error during encryption:"+e.getMessage());
         }

         // set the new multipart body
         msg.setContent(ec, ec.getContentType());

         // create the mail headers
         ec.setHeaders(msg);

         // create the transport
         Transport tr = session.getTransport("smtp");

         // connect to mail service
         tr.connect(mailserver, mailserverport, mailuser, mailpassword);

         // Needed because sendMessage below does not call saveChanges. The enveloped content's
         // headers are only settled here.
         msg.saveChanges();

         tr.sendMessage(msg, msg.getAllRecipients());

         tr.close();

         if (spoolfile != null && spoolfile.length() > 0) {
        try {
            msg.writeTo(new FileOutputStream(spoolfile));
        } catch (IOException e) {
            throw new MessagingException("Exception during spooling:"+e.getMessage());
        }
         }
    return rv;
     }

     /**
      * Sends a signed and encrypted email.
      * @param msg The email
      * @param dh a data handler containing the body an attachment of the mail
      * @param implicit If true an implicit (opaque) signature is created, otherwise an explicit one.
      * @param sendercert The certificate of the signer(null to take it from np12)
      * @param np12 The container object containing the public/private key of the signer
      * @param recipientcert The certificate of the recipient
      * @param weakencryption true = RC2, false = Triple DES128
      * @param checkdate Is the expire date of the certificate verfied.
      */
     private int sendSignedAndEncryptedMessage(MimeMessage msg,
                                                                                     DataHandler dh,
                                                                                     boolean implicit,
                                                                                     X509Certificate sendercert,
                                                                                     PKCS12 np12,
                                                                                     X509Certificate recipientcert,
                                                                                     boolean weakencryption,
                                                                                     boolean checkdate) throws MessagingException {
    // The sender key always comes from np12, whether or not sendercert is given.
    int rv = 0;
         //get the private key of the sender from the certificate
         RSAPrivateKey senderprivkey = (RSAPrivateKey) SecurityProvider.getPrivateKeyFromCertificat(np12);

         // create the new signed body part
         SignedContent sc = new SignedContent(implicit);

         // set the data handler to sign
         if (dh != null) {
             // The data handler goes into the signed part, not the envelope. The envelope receives
             // the whole SignedContent, so body and attachment are signed first and then encrypted
             // together with the signature.
             sc.setDataHandler(dh);
         }

         X509Certificate signingcert = null;

         // check if the signing certificate comes from the packet 12 or if a certificate file was used
         if (sendercert == null) {
             if (np12 == null)
                 throw new MessagingException("Private key missing or incorrect private key provided!");

             CertificateBag[] certbag = np12.getCertificateBags();

             // IAIK needs the chain certificates to build the chain for the certificate of the signer
             X509Certificate[] signerCertificates = CertificateBag.getCertificates(certbag);
             signerCertificates = Util.arrangeCertificateChain(signerCertificates,false);

             // the signer certificate is the first of the arranged chain
             signingcert = signerCertificates[0];

             // add certificate chain
             sc.setCertificates(signerCertificates);
         } else  {
             // use the certificate provided
             signingcert = sendercert;

             // only insert the signercert
             X509Certificate[] signerCertificates = {signingcert};
             sc.setCertificates(signerCertificates);
         }

         // Both certificates are checked, the sender first. When both are out of date, the
         // sender's error is the one reported.
         if (checkdate) {
             try {
                signingcert.checkValidity();
             } catch (CertificateExpiredException cee) {
                throw new MessagingException("Sender certificate is expired!",cee);
             } catch (CertificateNotYetValidException cnyv) {
                throw new MessagingException("Sender certificate is not yet valid!",cnyv);
             }

             try {
                recipientcert.checkValidity();
             } catch (CertificateExpiredException cee) {
                throw new MessagingException("Recipient certificate is expired!",cee);
             } catch (CertificateNotYetValidException cnyv) {
                throw new MessagingException("Recipient certificate is not yet valid!",cnyv);
             }
         }


         // add the signer
         try {
             // The signer must be added before the SignedContent is wrapped in the
             // EncryptedContent below. The signature is made over the plain multipart, and the
             // whole signed object is then encrypted. A reader therefore decrypts first and
             // verifies the signature afterwards.
             sc.addSigner(senderprivkey, signingcert);
         } catch (NoSuchAlgorithmException ex) {
             throw new MessagingException("Error signing content!",ex);
         }

         // create the signed encrypted part
         EncryptedContent ec = new EncryptedContent(sc);

         // add the recipient
         ec.addRecipient(recipientcert, AlgorithmID.rsaEncryption);

         // set the encryption algorithm
         try {
            if (weakencryption) {
               ec.setEncryptionAlgorithm(AlgorithmID.rc2_CBC, 40);
            } else {
               ec.setEncryptionAlgorithm(AlgorithmID.des_EDE3_CBC, 128);
            }
         } catch (NoSuchAlgorithmException e) {
             throw new MessagingException("Error during signing", e);
         }

         // set the new multipart body
         msg.setContent(ec, ec.getContentType());

         // create the mail headers
         ec.setHeaders(msg);

         Transport.send(msg);

         if (spoolfile != null && spoolfile.length() > 0) {
        try {
            msg.writeTo(new FileOutputStream(spoolfile));
        } catch (Exception e) {
                throw new MessagingException(e.getMessage());
                }
         }
    return rv;
     }

      /**
      * Sends a signed and encrypted email over an authenticated connection.
      * @param session The javax.mail session.
      * @param mailserver The mailserver.
      * @param mailserverport The port of the mailserver.
      * @param mailuser The username for the mailserver(user, auth is always set to true);
      * @param mailpassword The password for the mailserver(user, auth is always set to true);
      * @param msg The email
      * @param dh a data handler containing the body an attachment of the mail
      * @param implicit If true an implicit (opaque) signature is created, otherwise an explicit one.
      * @param sendercert The certificate of the signer(null to take it from np12)
      * @param np12 The container object containing the public/private key of the signer
      * @param recipientcert The certificate of the recipient
      * @param weakencryption true = RC2, false = Triple DES128
     * @param checkdate Is the expire date of the certificate verfied.
     */
     private int sendSignedAndEncryptedMessage(Session session,
                                                                                     String mailserver,
                                                                                     int mailserverport,
                                                                                     String mailuser,
                                                                                     String mailpassword,
                                                                                     MimeMessage msg,
                                                                                     DataHandler dh,
                                                                                     boolean implicit,
                                                                                     X509Certificate sendercert,
                                                                                     PKCS12 np12,
                                                                                     X509Certificate recipientcert,
                                                                                     boolean weakencryption,
                                                                                     boolean checkdate) throws MessagingException {
    // The sender key always comes from np12, whether or not sendercert is given.
    int rv = 0;
         //get the private key of the sender from the certificate
         RSAPrivateKey senderprivkey = (RSAPrivateKey) SecurityProvider.getPrivateKeyFromCertificat(np12);

         // create the new signed body part
         SignedContent sc = new SignedContent(implicit);

         // set the data handler to sign
         if (dh != null) {
             // As in the unauthenticated variant, the content goes into the signed part. The
             // envelope wraps the signed object, giving sign-then-encrypt.
             sc.setDataHandler(dh);
         }

         X509Certificate signingcert = null;

         // check if the signing certificate comes from the packet 12 or if a certificate file was used
         if (sendercert == null) {
             if (np12 == null)
                 throw new MessagingException("Private key missing or incorrect private key provided!");

             CertificateBag[] certbag = np12.getCertificateBags();

             // IAIK needs the chain certificates to build the chain for the certificate of the signer
             X509Certificate[] signerCertificates = CertificateBag.getCertificates(certbag);
             signerCertificates = Util.arrangeCertificateChain(signerCertificates,false);

             // the signer certificate is the first of the arranged chain
             signingcert = signerCertificates[0];

             // add certificate chain
             sc.setCertificates(signerCertificates);
         } else  {
             // use the certificate provided
             signingcert = sendercert;

             // only insert the signercert
             X509Certificate[] signerCertificates = {signingcert};
             sc.setCertificates(signerCertificates);
         }

         // Same checks as the unauthenticated variant: sender first, then recipient, and only when
         // checkdate is set.
         if (checkdate) {
             try {
                signingcert.checkValidity();
             } catch (CertificateExpiredException cee) {
                throw new MessagingException("Sender certificate is expired!",cee);
             } catch (CertificateNotYetValidException cnyv) {
                throw new MessagingException("Sender certificate is not yet valid!",cnyv);
             }

             try {
                 recipientcert.checkValidity();
             } catch (CertificateExpiredException cee) {
                throw new MessagingException("Recipient certificate is expired!",cee);
             } catch (CertificateNotYetValidException cnyv) {
                throw new MessagingException("Recipient certificate is not yet valid!",cnyv);
             }
         }

         // add the signer
         try {
             sc.addSigner(senderprivkey, signingcert);
         } catch (NoSuchAlgorithmException ex) {
             throw new MessagingException("Error signing content!",ex);
         }

         // create the signed encrypted part
         EncryptedContent ec = new EncryptedContent(sc);

         // add the recipient
         ec.addRecipient(recipientcert, AlgorithmID.rsaEncryption);

         // set the encryption algorithm
         try {
             if (weakencryption) {
                 ec.setEncryptionAlgorithm(AlgorithmID.rc2_CBC, 40);
             } else {
                 ec.setEncryptionAlgorithm(AlgorithmID.des_EDE3_CBC, 128);
             }
         } catch (NoSuchAlgorithmException ex) {
             throw new MessagingException("Error encrypting content!",ex);
         }

         // set the new multipart body
         msg.setContent(ec, ec.getContentType());

         // create the mail headers
         ec.setHeaders(msg);

         // create the transport
         Transport tr = session.getTransport("smtp");

         // connect to mail service
         tr.connect(mailserver, mailserverport, mailuser, mailpassword);

         // Needed because sendMessage does not call saveChanges. Without it the enveloped
         // content's headers would not be updated before sending.
         msg.saveChanges();

         tr.sendMessage(msg, msg.getAllRecipients());

         tr.close();

         if (spoolfile != null && spoolfile.length() > 0) {
        try {
            msg.writeTo(new FileOutputStream(spoolfile));
        } catch (IOException e) {
            throw new MessagingException("Exception during spooling:"+e.getMessage());
        }
         }
    return rv;
     }

     /**
     * Copies the entries of the given Properties object into a new one, so the mail settings don't change the original.
     * @param props A properties object.
     */
     public Properties cloneProperties(Properties props) {
        Properties returnvalue = new Properties();

        // propertyNames walks all keys, and each value is copied into a new table. The new object
        // has no defaults of its own, so later puts touch only the copy.
        Enumeration enumeration = props.propertyNames();

        while(enumeration.hasMoreElements()) {
             Object propkey = enumeration.nextElement();
             returnvalue.put(propkey, props.get(propkey));
        }

        return returnvalue;
     }

     /**
      * File-based overload: it loads the PKCS#12 container and the certificates, then delegates to
      * the object-based sendMail. A null or empty file name leaves that argument null, and the
      * chosen smimetype then decides whether it was needed.
      */
     public int sendMail( String mailserver
                         ,int mailserverport
                         ,String charset
                         ,String from
                         ,String to
                         ,String cc
                         ,String bcc
                         ,String subject
                         ,String p_message
                         ,String p_filename
                         ,int smimetype
                         ,boolean implicit
                         ,boolean weakencryption
                         ,String signercertfile
                         ,String privkeyfilename
                         ,String password
                         ,String recipientcertfile
                         ,boolean debug
                         ,boolean checkdate
                         ,Hashtable headers
                         ,boolean askdeliverynotification) throws IOException {
       int rv = 0;

       X509Certificate signercert = null;
       X509Certificate recipientcert = null;
       PKCS12 np12 = null;

       // The password is used only to open the PKCS#12 container. Certificate files are read
       // without it.
       if (privkeyfilename != null && privkeyfilename.length() != 0) {
           np12 = SecurityProvider.getPKCS12Certificat(new File(privkeyfilename), password);
       }

       if (recipientcertfile != null && recipientcertfile.length() != 0) {
           recipientcert = SecurityProvider.getX509Certificate(new File(recipientcertfile));
       }

       if (signercertfile != null && signercertfile.length() != 0) {
           signercert = SecurityProvider.getX509Certificate(new File(signercertfile));
       }

       rv = sendMail( mailserver
                     ,mailserverport
                     ,charset
                     ,from
                     ,to
                     ,cc
                     ,bcc
                     ,subject
                     ,p_message
                     ,p_filename
                     ,smimetype
                     ,implicit
                     ,weakencryption
                     ,signercert
                     ,np12
                     ,recipientcert
                     ,debug
                     ,checkdate
                     ,headers
                     ,askdeliverynotification);
       return rv;
     }

     /**
      * Authenticated file-based overload. It loads the files the same way, then delegates to the
      * authenticated object-based sendMail.
      */
     public int sendMail( String mailserver
                        ,int mailserverport
                        ,String mailuser
                        ,String mailpassword
                        ,String charset
                        ,String from
                        ,String to
                        ,String cc
                        ,String bcc
                        ,String subject
                        ,String p_message
                        ,String p_filename
                        ,int smimetype
                        ,boolean implicit
                        ,boolean weakencryption
                        ,String signercertfile
                        ,String privkeyfilename
                        ,String password
                        ,String recipientcertfile
                        ,boolean debug
                        ,boolean checkdate
                        ,Hashtable headers
                        ,boolean askdeliverynotification) throws IOException {
      int rv = 0;

      X509Certificate signercert = null;
      X509Certificate recipientcert = null;
      PKCS12 np12 = null;

      if (privkeyfilename != null && privkeyfilename.length() != 0) {
          np12 = SecurityProvider.getPKCS12Certificat(new File(privkeyfilename), password);
      }

      if (recipientcertfile != null && recipientcertfile.length() != 0) {
          recipientcert = SecurityProvider.getX509Certificate(new File(recipientcertfile));
      }

      if (signercertfile != null && signercertfile.length() != 0) {
          signercert = SecurityProvider.getX509Certificate(new File(signercertfile));
      }

      rv = sendMail( mailserver
                    ,mailserverport
                    ,mailuser
                    ,mailpassword
                    ,charset
                    ,from
                    ,to
                    ,cc
                    ,bcc
                    ,subject
                    ,p_message
                    ,p_filename
                    ,smimetype
                    ,implicit
                    ,weakencryption
                    ,signercert
                    ,np12
                    ,recipientcert
                    ,debug
                    ,checkdate
                    ,headers
                    ,askdeliverynotification);
      return rv;
     }

}
