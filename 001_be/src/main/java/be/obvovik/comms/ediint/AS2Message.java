package be.obvovik.comms.ediint;

import be.obvovik.comms.client.http.Base64Converter;
import be.obvovik.security.CertificateValidatorInterface;
import be.obvovik.security.SMIMEHelper;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.StringTools;

import iaik.pkcs.pkcs12.PKCS12;
import iaik.smime.EncryptedContent;
import iaik.smime.SignedContent;
import iaik.utils.StreamCopier;
import iaik.utils.Util;
import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateKey;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.servlet.http.HttpServletResponse;

/**
 * Holds AS2 headers in a Hashtable plus a body object. Builds outgoing messages, writes them to
 * HTTP or a stream, and parses, decrypts, verifies and digests incoming ones.
 */
public class AS2Message {

    /** Current version of this class */
    public static final String VERSION = "1.0.006 (17/05/2006)";
    /* List of "official" mimeheader as2 headers idefied in the spec. */
    /** Version of the as2 */
    public static final String AS2VERSION = "AS2-Version";
    /** From as2 id */
    public static final String AS2FROM = "AS2-From";
    /** To as2 id */
    public static final String AS2TO = "AS2-To";
    /** As2 message id */
    public static final String MESSAGEID = "Message-Id";
    /** As2 subject */
    public static final String SUBJECT = "Subject";
    /** Date header */
    public static final String DATE = "Date";
    /** Requests an MDN when present */
    public static final String DISPOSITION_NOTIFICATION_TO = "Disposition-notification-to";
    /** Header as2 spec. needed for signing */
    public static final String DISPOSITION_NOTIFICATION_OPTIONS = "Disposition-notification-options";
    /**
     * Bij afwezigheid van deze header wordt er steeds synchroon op een MDN
     * gewacht
     */
    public static final String RECEIPT_DELIVERY_OPTION = "Receipt-Delivery-Option";
    /* Other headers */
    /** Mime content type for the message to get signed */
    public static final String CONTENT_TYPE = "Content-Type";
    /** Mime version header field */
    public static final String MIME_VERSION = "Mime-Version";
    /**
     * Opmerking dat deze CRLF in de juiste volgorde gestopt moeten worde! Voor
     * MIC berekeningen
     */
    public static final String CRLF = "\r\n";
    // ediinttypes
    /** For ediint type plain */
    public static final int PLAIN_MSG = 1;
    /** For ediint type signed */
    public static final int SIGNED_MSG = 2;
    /** For ediint type encrypted */
    public static final int ENCRYPTED_MSG = 3;
    /** For ediint type encrypted and signed */
    public static final int SIGNED_ENCRYPTED_MSG = 4;
    /**
     * The digest algorithm resolved from the micalg parameter of a content
     * type.
     */
    private String resolved_digest_algorithm = null;
    /** The default mic algs */
    public static final String[] defaultmicalgs = {"sha1", "md5"};
    /** These are the available headers */
    Hashtable headers = new Hashtable();
    /** The content of the message (see getData) */
    Object data = null;
    /**
     * Filled only by calculateMIC(PKCS12), null until then.
     */
    byte[] MIC = null;

    /** Constructor , in case of no parameters takes defaults */
    public AS2Message() {
        headers.put(AS2VERSION, "1.0");
        headers.put(MIME_VERSION, "1.0");
    }

    public void setVersion(String version) {
        headers.put(AS2VERSION, "1.1");
    }

    public String getVersion() {
        // Returns "" rather than null when no AS2 version is set.
        if (headers != null) {
            return headers.get(AS2VERSION) == null ? "" : headers.get(AS2VERSION).toString();
        } else {
            return "";
        }
    }

    /**
     * Get the data object, this could be CompressedContent, EncryptedContent,
     * SignedContent, MimeMessage, MimeMultiPart or an instance of
     * javax.activation.DataSource.
     */
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Gets the byte[] representation of the MIC of this asmessage..,
     * calculateMIC() must be called first
     * 
     * @see #calculateMIC(PKCS12)
     */
    public byte[] getMIC() {
        return MIC;
    }

    public void setProperty(String name, String value) {
        headers.put(name, value);
    }

    public String getProperty(String name) {
        String value = null;

        return (String) headers.get(name);
    }

    /**
     * Returns the headers of this message.
     **/
    public Hashtable getProperties() {
        return this.headers;
    }

    /**
     * Writes only the headers of the current message to the given httpoutput.
     * We use it to send back the mdn in in cas of an asynchrone mdn.
     */
    public void writeHeaders(HttpServletResponse conn) throws MessagingException, IOException {
        // Hashtable enumeration order is unspecified, so the order of headers on the wire is not
        // fixed.
        Enumeration enumeration = headers.keys();
        String headername, headervalue;

        boolean compressed = (data instanceof CompressedContent);
        boolean encrypted = (data instanceof EncryptedContent);

        while (enumeration.hasMoreElements()) {
            headername = (String) enumeration.nextElement();
            headervalue = (String) headers.get(headername);
            // Compressed and encrypted bodies are raw binary, so any Content-Transfer-Encoding
            // header is forced to "binary" on the wire.
            if (compressed || encrypted) {
                if (headername.toLowerCase().equals("content-transfer-encoding")) {
                    headervalue = "binary";
                }
            }
            if (headervalue != null) {
                if (headername.equalsIgnoreCase(AS2TO) || headername.equalsIgnoreCase(AS2FROM)) {
                    headervalue = escapeAs2quotedName(headervalue);
                }
                conn.setHeader(headername, headervalue);
            }
        }

        // just need the have the size
        int contentlength = calculateContentLenght();
        conn.setContentLength(contentlength);
    }

    private int calculateContentLenght() throws MessagingException, IOException {
        int contentlength = 0;
        if (data != null) {
            // Returns 0 when data is null.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (data instanceof SignedContent) {
                SignedContent sc = (SignedContent) data;
                sc.writeTo(out);
            } else if (data instanceof CompressedContent) {
                CompressedContent cc = (CompressedContent) data;
                cc.writeTo(out);
            } else if (data instanceof EncryptedContent) {
                EncryptedContent ec = (EncryptedContent) data;
                ec.writeTo(out);
            } else if (data instanceof DataSource) {
                InputStream in = ((DataSource) data).getInputStream();
                byte[] b = new byte[10000];
                int read = -1;
                while ((read = in.read(b)) > 0) {
                    out.write(b, 0, read);
                }
                out.flush();
                out.close();
                in.close();
            } else if (data instanceof Multipart) {
                ((Multipart) data).writeTo(out);
            } else if (data instanceof MimeMessage) {
                ((MimeMessage) data).writeTo(out);
            } else if (data instanceof MimeBodyPart) {
                ((MimeBodyPart) data).writeTo(out);
            }
            contentlength = out.toByteArray().length;
        }
        return contentlength;
    }

    public InputStream writeTo(HttpURLConnection conn) throws MessagingException, IOException {
        Enumeration enumeration = headers.keys();
        String headername, headervalue;

        boolean compressed = (data instanceof CompressedContent);
        boolean encrypted = (data instanceof EncryptedContent);

        // Request properties must be set before getOutputStream, because HttpURLConnection refuses
        // header changes once connected.
        while (enumeration.hasMoreElements()) {
            headername = (String) enumeration.nextElement();
            headervalue = (String) headers.get(headername);
            if (compressed || encrypted) {
                if (headername.toLowerCase().equals("content-transfer-encoding")) {
                    headervalue = "binary";
                }
            }
            if (headervalue != null) {
                if (headername.equalsIgnoreCase(AS2TO) || headername.equalsIgnoreCase(AS2FROM)) {
                    headervalue = escapeAs2quotedName(headervalue);
                }
                conn.setRequestProperty(headername, headervalue);
            }
        }
        OutputStream out = conn.getOutputStream();

        if (data instanceof SignedContent) {
            SignedContent sc = (SignedContent) data;
            sc.writeTo(out);
        } else if (data instanceof CompressedContent) {
            CompressedContent cc = (CompressedContent) data;
            cc.writeTo(out);
        } else if (data instanceof EncryptedContent) {
            EncryptedContent ec = (EncryptedContent) data;
            ec.writeTo(out);
        } else if (data instanceof DataSource) {
            InputStream in = ((DataSource) data).getInputStream();
            byte[] b = new byte[10000];
            int read = -1;
            while ((read = in.read(b)) > 0) {
                out.write(b, 0, read);
            }
            out.flush();
            in.close();

        } else if (data instanceof Multipart) {
            ((Multipart) data).writeTo(out);
        } else if (data instanceof MimeMessage) {
            ((MimeMessage) data).writeTo(out);
        } else if (data instanceof MimeBodyPart) {
            ((MimeBodyPart) data).writeTo(out);
        }
        // Opening the input stream completes the POST and returns the response body, which is the
        // MDN in the synchronous case.
        return conn.getInputStream();
    }

    /**
     * Geef headers mee in juista formaat die moeten worden mee gegeven aan de
     * http post.
     * 
     * @return an inputstream which represents the answer to the written data
     */
    public InputStream writeTo(HttpURLConnection conn, Hashtable clonedprops) throws MessagingException, IOException {
        Enumeration enumeration = headers.keys();
        String headername, headervalue;

        boolean compressed = (data instanceof CompressedContent);
        boolean encrypted = (data instanceof EncryptedContent);

        while (enumeration.hasMoreElements()) {
            headername = (String) enumeration.nextElement();
            headervalue = (String) headers.get(headername);
            if (compressed || encrypted) {
                if (headername.toLowerCase().equals("content-transfer-encoding")) {
                    headervalue = "binary";
                }
            }
            if (headervalue != null) {
                if (headername.equalsIgnoreCase(AS2TO) || headername.equalsIgnoreCase(AS2FROM)) {
                    headervalue = escapeAs2quotedName(headervalue);
                }
                conn.setRequestProperty(headername, headervalue);
            }
        }

        // write clonedprops to messageheaders !
        Enumeration clonedKeys = clonedprops.keys();
        while (clonedKeys.hasMoreElements()) {
            String key = (String) clonedKeys.nextElement();
            String value = (String) clonedprops.get(key);
            conn.setRequestProperty(key, value);

        }

        OutputStream out = conn.getOutputStream();

        if (data instanceof SignedContent) {
            SignedContent sc = (SignedContent) data;
            sc.writeTo(out);
        } else if (data instanceof CompressedContent) {
            CompressedContent cc = (CompressedContent) data;
            cc.writeTo(out);
        } else if (data instanceof EncryptedContent) {
            EncryptedContent ec = (EncryptedContent) data;
            ec.writeTo(out);
        } else if (data instanceof DataSource) {
            InputStream in = ((DataSource) data).getInputStream();
            byte[] b = new byte[10000];
            int read = -1;
            while ((read = in.read(b)) > 0) {
                out.write(b, 0, read);
            }
            out.flush();
            in.close();
        } else if (data instanceof Multipart) {
            ((Multipart) data).writeTo(out);
        } else if (data instanceof MimeMessage) {
            ((MimeMessage) data).writeTo(out);
        } else if (data instanceof MimeBodyPart) {
            ((MimeBodyPart) data).writeTo(out);
        }
        return conn.getInputStream();
    }

    /**
     * If this message requests mdn. Returns true if we need to send an mdn mail
     * back.
     */
    public boolean isMDNRequested() {
        boolean rv = false;
        // Presence alone counts. Even the "" stored for a null argument requests an MDN.
        if (headers.get(DISPOSITION_NOTIFICATION_TO) != null) {
            rv = true;
        }
        return rv;
    }

    /**
     * If this message has mdn set to synchron returns true.
     */
    public boolean isSyncMDNRequested() {
        boolean rv = true;
        // Synchronous unless a non-empty Receipt-Delivery-Option is present.
        if (headers.get(RECEIPT_DELIVERY_OPTION) != null) {
            if (((String) headers.get(RECEIPT_DELIVERY_OPTION)).length() > 0) {
                rv = false;
            }
        }
        return rv;
    }

    /**
     * If this message wants the mdn to be signed. Pkcs7 signature
     */
    public boolean isSignedMDNRequested() {
        boolean rv = false;
        String header = null;
        if ((header = (String) headers.get(DISPOSITION_NOTIFICATION_OPTIONS)) != null) {
            // A plain substring test anywhere in the disposition options.
            int i = header.indexOf("pkcs7-signature");
            if (i != -1) {
                rv = true;
            }
        }
        return rv;
    }

    /**
     * Returns null when no signed-receipt-micalg option is present, otherwise
     * the list of digest algorithms given in that option.
     */
    public String[] getSupportedMicAlgs() {
        String[] rv = null;
        String header = null;
        if ((header = (String) headers.get(DISPOSITION_NOTIFICATION_OPTIONS)) != null) {
            // Parses e.g. "signed-receipt-protocol=optional,
            // pkcs7-signature;signed-receipt-micalg=optional, sha1, md5". The part from
            // signed-receipt-micalg up to the next ';' is split on ','. The first token
            // ("signed-receipt-micalg=optional") is skipped, giving {"sha1", "md5"}.
            int i = header.indexOf("signed-receipt-micalg");
            if (i != -1) {
                header = header.substring(i);
                int k = header.indexOf(";");
                if (k != -1) {
                    header = header.substring(0, k);
                }
                if (header.indexOf(",") != -1) {
                    StringTokenizer st = new StringTokenizer(header, ",");
                    int index = 0;
                    // One slot fewer than the token count, because the first token holds the
                    // option name and is not returned.
                    rv = new String[st.countTokens() - 1];
                    while (st.hasMoreTokens()) {
                        if (index == 0) {
                            st.nextToken(); // 1st element contains
                            // signed-receipt-micalg=Optional//
                        } else {
                            rv[index - 1] = st.nextToken().trim();
                        }
                        index++;
                    }
                } else {
                    // With no comma the whole value after '=' is returned, so
                    // "signed-receipt-micalg=sha1" gives {"sha1"} and
                    // "signed-receipt-micalg=optional" gives {"optional"}.
                    int eqIndex = header.indexOf("=");
                    rv = new String[1];
                    rv[0] = header.substring(eqIndex + 1).trim();
                }
            }
        }
        return rv;
    }

    /**
     * Parse an mimemessage and set the properties of this instance based on the
     * mimemessage.
     */
    public static AS2Message parseMimeMessage(MimeMessage msg) throws IOException, MessagingException {
        AS2Message as2msg = new AS2Message();
        Enumeration enumeration = msg.getAllHeaders();
        boolean datefound = false;
        // Every header is copied under its incoming name. The AS2 option headers are also stored
        // under this class's spelling, so the case-sensitive Hashtable lookups in the getters find
        // them whatever case the sender used.
        while (enumeration.hasMoreElements()) {
            Header element = (Header) enumeration.nextElement();
            if (element.getName().equalsIgnoreCase(DISPOSITION_NOTIFICATION_OPTIONS)) {
                as2msg.headers.put(DISPOSITION_NOTIFICATION_OPTIONS, element.getValue());
            }
            if (element.getName().equalsIgnoreCase(DISPOSITION_NOTIFICATION_TO)) {
                as2msg.headers.put(DISPOSITION_NOTIFICATION_TO, element.getValue());
            }
            if (element.getName().equalsIgnoreCase(RECEIPT_DELIVERY_OPTION)) {
                as2msg.headers.put(RECEIPT_DELIVERY_OPTION, element.getValue());
            }
            if (element.getName().equalsIgnoreCase(AS2VERSION)) {
                as2msg.headers.put(AS2VERSION, element.getValue());
            }
            // Only records that a date header exists. Its value is kept under the sender's
            // spelling, and a new Date header is set only when none was sent.
            if (element.getName().equalsIgnoreCase("date")) {
                datefound = true;
            }
            as2msg.headers.put(element.getName(), element.getValue());
        }
        // Replaces any Content-Type copied in the loop with the value JavaMail reports for the
        // message.
        as2msg.setContentType(msg.getContentType());

        // The Hashtable lookup is case-sensitive. If the sender spelt the header other than
        // "Message-Id", the value of msg.getMessageID() is stored under "Message-Id".
        if (as2msg.getMessageId() == null || as2msg.getMessageId().length() == 0) {
            as2msg.setMessageId(msg.getMessageID());
        }

        if (!datefound) {
            as2msg.setAS2Date(null);
        }

        String[] from = msg.getHeader(AS2FROM);
        String fromstr = "";
        if (from != null && from.length > 0 && from[0] != null) {
            fromstr = from[0];
        }
        // AS2-From and AS2-To may arrive quoted and escaped, since the writers here escape them.
        // Unescaping restores the plain identifier.
        fromstr = as2msg.unescapeAs2quotedName(fromstr);
        as2msg.setAS2From(fromstr);

        String[] to = msg.getHeader(AS2TO);
        String tostr = "";
        if (to != null && to.length > 0 && to[0] != null) {
            tostr = to[0];
        }
        tostr = as2msg.unescapeAs2quotedName(tostr);
        as2msg.setAS2To(tostr);

        as2msg.setAS2subject(msg.getSubject());
        // The data type depends on the JavaMail content handlers, which is why the writers and
        // calculateMIC dispatch on several types.
        as2msg.setData(msg.getContent());
        return as2msg;
    }

    /**
     * Constructs an as message from an MimeMassage (typically a message that
     * has gone through an encryption/compressing tool). If you do not call this
     * method you should supply your own headers before passing it to the
     * ASMessage. (these as headers are standard declared in this class).
     * 
     * @parm sync If false then we can not synch. So we need an async url
     * @parm asynurl Where the MDN receipt of this message can be found (only
     *       when sync equals false).
     * @parm compressed set to true if the content is compressed (sets as2
     *       version 1.1)
     */
    public static AS2Message constructAs2Message(MimeMessage msg, boolean sync, String asyncurl, boolean compressed)
            throws IOException, MessagingException {

        // Parsing must come first so that AS2-To is already present to become the
        // Disposition-Notification-To value.
        AS2Message as2msg = parseMimeMessage(msg);
        // Any incoming disposition options are replaced by the defaults built from defaultmicalgs.
        as2msg.setAS2DispositionNotificationOptions(null);
        as2msg.setAS2DispositionNotificationTo((String) as2msg.headers.get(AS2TO));
        // Only an asynchronous request gets a Receipt-Delivery-Option header. Its absence is what
        // makes isSyncMDNRequested true.
        if (!sync) {
            as2msg.setAS2ReceiptDeliveryOption(asyncurl);
        }
        // Compressed messages are marked AS2 version 1.1. Otherwise the version copied from the
        // MIME message, or "1.0", stays.
        if (compressed) {
            as2msg.setAS2Version("1.1");
        }
        return as2msg;
    }

    /**
     * Constructs an as2 message file, given the following parameters. This
     * metod of the as2 message assumes a filename,
     * 
     * @param filename
     *            : Name of the edi message file
     */
    public static AS2Message constructAs2MessageFromFile(String filename, int ediinttype, PKCS12 pkcs12,
            String recipientcertfilename, String as2from, String as2to, String subject, boolean compress,
            boolean syncMDN, String asyncurl, Hashtable props) throws Exception {

        // pick the data source from the first bytes of the file
        String beginpart = new String(FileTools.readBytes(new File(filename).getAbsolutePath(), 10));
        javax.activation.DataSource ds = null;
        beginpart = StringTools.filterCrLf(beginpart);
        beginpart = beginpart.trim();
        if (beginpart.startsWith("UNB+") || beginpart.startsWith("UNA")) {
            ds = new EDIFACTDataSource(filename);
        } else if (beginpart.startsWith("ISA*")) {
            ds = new EDIX12DataSource(filename);
        } else if (beginpart.startsWith("STX=")) {
            ds = new EDIConsentDataSource(filename);
        } else if (beginpart.startsWith("<?xml") || beginpart.startsWith("<?XML")) {
            ds = new XMLDataSource(filename);
        } else {
            ds = new MRTDataSource(filename); // overall fall-back data source
        }

        javax.mail.internet.MimeMessage mimemsg = null;
        // ediinttype must be one of the four message type constants. Any other value leaves
        // mimemsg null, and the calls after this block fail on it.
        if (ediinttype != AS2Message.PLAIN_MSG) {
            SMIMEHelper sm = new SMIMEHelper();

            if (ediinttype == AS2Message.SIGNED_MSG) {
                // get signature
                mimemsg = sm.sign(ds, pkcs12, null, false, true, props);
                // if mimemsg then compress , create the necessary headers and
                // put content of the mimemsg to CompresedContent
                if (compress) {
                    // Compressed data must be a complete MIME entity, so a header block and blank
                    // line are put in front of the body with a SequenceInputStream. The
                    // Content-Type copied from the signed message carries the multipart boundary
                    // that the body uses.
                    ByteArrayOutputStream bout = new ByteArrayOutputStream();
                    bout.write(("Content-Type: " + mimemsg.getContentType() + "\r\n").getBytes());
                    bout.write("Content-Disposition: inline\r\n\r\n".getBytes());
                    CompressedContent cc = new CompressedContent(new SequenceInputStream(new ByteArrayInputStream(bout
                            .toByteArray()), mimemsg.getInputStream()), true);
                    mimemsg.setContent(cc, cc.getContentType());
                    mimemsg.saveChanges();
                }
            } else if (ediinttype == AS2Message.ENCRYPTED_MSG) {
                if (compress) {
                    // make a compressedcont. datasource
                    ByteArrayOutputStream bout = new ByteArrayOutputStream();
                    // When compressing before encryption, the body is declared binary because the
                    // data source stream is copied unencoded.
                    bout.write(("Content-Type: " + ds.getContentType() + "\r\n").getBytes());
                    bout.write("Content-Transfer-Encoding: binary\r\n".getBytes());
                    bout.write("Content-Disposition: inline\r\n\r\n".getBytes());
                    CompressedContent cc = new CompressedContent(new SequenceInputStream(new ByteArrayInputStream(bout
                            .toByteArray()), ds.getInputStream()), true);
                    // create a javax.activation.DataSource from a
                    // CompressedContent
                    DataHandler dh = new DataHandler(cc, cc.getContentType());
                    // encrypt the data specified by DataHandler
                    mimemsg = sm.encrypt(dh, recipientcertfilename);
                } else {
                    mimemsg = sm.encrypt(ds, recipientcertfilename);

                }
            } else if (ediinttype == AS2Message.SIGNED_ENCRYPTED_MSG) {
                // compress,sign , encrypt
                if (compress) {
                    // sign
                    mimemsg = sm.sign(ds, pkcs12, null, false, true, props);
                    // compress
                    ByteArrayOutputStream bout = new ByteArrayOutputStream();
                    bout.write(("Content-Type: " + mimemsg.getContentType() + "\r\n").getBytes());
                    bout.write("Content-Disposition: inline\r\n\r\n".getBytes());
                    CompressedContent cc = new CompressedContent(new SequenceInputStream(new ByteArrayInputStream(bout
                            .toByteArray()), mimemsg.getInputStream()), true);
                    // encrypt
                    DataHandler dh = new DataHandler(cc, cc.getContentType());
                    mimemsg = sm.encrypt(dh, recipientcertfilename);
                } else {
                    mimemsg = sm.signAndEncrypt(ds, pkcs12, recipientcertfilename, null, false, props);
                }
            }
        } else {
            mimemsg = new MimeMessage(Session.getDefaultInstance(new Properties(), null));

            // put data into the mimemessage;
            if (compress) {
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                bout.write(("Content-Type: " + ds.getContentType() + "\r\n").getBytes());
                bout.write("Content-Transfer-Encoding: binary\r\n".getBytes());
                bout.write("Content-Disposition: inline\r\n\r\n".getBytes());
                CompressedContent cc = new CompressedContent(new SequenceInputStream(new ByteArrayInputStream(bout
                        .toByteArray()), ds.getInputStream()), true);
                mimemsg.setContent(cc, cc.getContentType());
                mimemsg.saveChanges();
            } else {
                mimemsg.setContent(ds, ds.getContentType());
                mimemsg.saveChanges();
            }
        }

        // - Set the filename to make Content-Disposition
        if (null != props) {
            try {
                String myFilename = (String) props.get("Filename");
                if (null != myFilename && myFilename.length() > 0) {
                    mimemsg.setFileName(myFilename);
                }
            } catch (ClassCastException ex) {
                // a non-String "Filename" property is ignored
            }
        }

        AS2Message as2msg = AS2Message.constructAs2Message(mimemsg, syncMDN, asyncurl, compress);

        // These are set after constructAs2Message because parsing stores "" for the AS2-From and
        // AS2-To headers the new MIME message does not have.
        as2msg.setAS2From(as2from);
        as2msg.setAS2To(as2to);
        as2msg.setAS2subject(subject);

        return as2msg;
    }

    /**
     * Constructs an as2 message file, given the following parameters. This
     * metod of the as2 message assumes a filename,
     * 
     * @param filename
     *            : Name of the edi message file
     */
    public static AS2Message constructAs2MessageFromFile(String filename, int ediinttype, String privkeyfilename,
            String privkeypasswd, String recipientcertfilename, String as2from, String as2to, String subject,
            boolean compress, boolean syncMDN, String asyncurl, Hashtable props) throws Exception {

        // Loads the private key from a PKCS#12 file and then delegates, so both overloads build
        // identical messages.
        SecurityProvider.init();
        PKCS12 pkcs12 = SecurityProvider.getPKCS12Certificat(new File(privkeyfilename), privkeypasswd);

        return constructAs2MessageFromFile(filename, ediinttype, pkcs12, recipientcertfilename, as2from, as2to,
                subject, compress, syncMDN, asyncurl, props);

    }

    /** Sets as2 version */
    public void setAS2Version(String s) {
        // Null or empty falls back to "1.0".
        if (s != null && s.length() > 0) {
            headers.put(AS2VERSION, s);
        } else {
            headers.put(AS2VERSION, "1.0");
        }

    }

    /** Without value a default is presented, version 1.0 */
    public void setAS2Version() {
        headers.put(AS2VERSION, "1.0");
    }

    public String getAS2Version() {
        return (String) headers.get(AS2VERSION);
    }

    /** Sets as2 from part */
    public void setAS2From(String s) {
        if (s != null) {
            headers.put(AS2FROM, s);
        } else {
            headers.put(AS2FROM, "");
        }
    }

    public String getAS2From() {
        return (String) headers.get(AS2FROM);
    }

    /** Sets as2 to part */
    public void setAS2To(String s) {
        if (s != null) {
            headers.put(AS2TO, s);
        } else {
            headers.put(AS2TO, "");
        }
    }

    public String getAS2To() {
        return (String) headers.get(AS2TO);
    }

    /** Sets the as2 disposition notification to */
    public void setAS2DispositionNotificationTo(String s) {
        // Hashtable rejects null values, so the setters store "" in place of null.
        if (s != null) {
            headers.put(DISPOSITION_NOTIFICATION_TO, s);
        } else {
            headers.put(DISPOSITION_NOTIFICATION_TO, "");
        }
    }

    /** Sets as2 content type */
    public void setContentType(String s) {
        if (s != null) {
            headers.put(CONTENT_TYPE, s);
        } else {
            headers.put(CONTENT_TYPE, "");
        }
    }

    public String getContentType() {
        return (String) headers.get(CONTENT_TYPE);
    }

    /** Sets as2 message-id */
    public void setMessageId(String s) {
        if (s != null) {
            headers.put(MESSAGEID, s);
        } else {
            headers.put(MESSAGEID, "");
        }
    }

    /**
     * Returns the resolved digest algorithm, as present in the mic calculation
     * header.
     */
    public String getResolvedDigestAlgorithm() {
        return resolved_digest_algorithm;
    }

    public String getMessageId() {
        return (String) headers.get(MESSAGEID);
    }

    /** Sets as2 subject */
    public void setAS2subject(String s) {
        if (s != null) {
            headers.put(SUBJECT, s);
        } else {
            headers.put(SUBJECT, "");
        }
    }

    public String getAS2Subject() {
        return (String) headers.get(SUBJECT);
    }

    /** Sets as2 date */
    public void setAS2Date(Date date) {
        // Null stores the current time. Both cases use the Date.toGMTString format.
        if (date == null) {
            headers.put(DATE, new Date().toGMTString());
        } else {
            headers.put(DATE, date.toGMTString());
        }
    }

    public String getAS2Date() {
        return (String) headers.get(DATE);
    }

    /**
     * Set as2 receiptdeliveroption
     * 
     * @param url
     *            url die terug moet worden gegeven bij een asynchrone MDN
     */
    public void setAS2ReceiptDeliveryOption(final String url) {
        // Null or empty leaves the header untouched, so the message stays synchronous. Values not
        // starting with "http" or "mailto:" get "mailto:" prepended, e.g. "ops" becomes
        // "mailto:ops".
        if (url != null && url.length() > 0) {
            String receiptUrl = url;
            if (!url.startsWith("http") && !url.startsWith("mailto:")) {
                receiptUrl = "mailto:" + url;
            }
            headers.put(RECEIPT_DELIVERY_OPTION, receiptUrl);
        }
    }

    /** Gets as2 receiptdeliveroption */
    public String getAS2ReceiptDeliveryOption() {
        return (String) headers.get(RECEIPT_DELIVERY_OPTION);
    }

    /**
     * As2 dispositionNotificationOptions. This is sort of complicated in http
     * terms, so we check the status of this with 2 utility functions.
     * 
     * @param micalgs
     *            The mic algs to list. When null is passed as an argument,
     *            the default mic algs are used.
     */
    public void setAS2DispositionNotificationOptions(String[] micalgs) {
        if (micalgs == null) {
            // With the default algorithms this builds "signed-receipt-protocol=optional,
            // pkcs7-signature;signed-receipt-micalg=optional, sha1, md5". getSupportedMicAlgs
            // reads that back as {"sha1", "md5"}, and the "pkcs7-signature" part makes
            // isSignedMDNRequested true.
            String m = "signed-receipt-protocol=optional, pkcs7-signature;signed-receipt-micalg=optional";
            for (int i = 0; i < defaultmicalgs.length; i++) {
                m = m + ", ";
                m = m + defaultmicalgs[i];
            }
            headers.put(DISPOSITION_NOTIFICATION_OPTIONS, m);
        } else {
            String m = "signed-receipt-protocol=optional, pkcs7-signature;signed-receipt-micalg=optional";
            for (int i = 0; i < micalgs.length; i++) {
                m = m + ", ";
                m = m + micalgs[i];
            }
            headers.put(DISPOSITION_NOTIFICATION_OPTIONS, m);
        }
    }

    /**
     * Escape the module name by putting it in quoting. When the string
     * contains neither " nor \ then the quotes are left out. Don't give null to
     * this function, return value will be null also.
     */
    public String escapeAs2quotedName(String str) {
        String rv = "";
        // Null and empty names are returned unchanged, so callers that pass null get null back.
        if (str == null || str.length() == 0) {
            return str;
        }
        // A single space is quoted so the header value does not collapse to empty.
        if (str.equals(" ")) {
            return "\"" + str + "\"";
        }
        if ((str.indexOf("\"") == -1) && (str.indexOf("\\") == -1)) {
            rv = str;
        } else {
            // Backslashes are doubled before quotes are escaped, so the backslashes added for
            // quotes are not doubled again. Example: ab"c becomes "ab\"c" and a\b becomes "a\\b".
            // Names without either character are sent unquoted.
            rv = StringTools.StringReplace(str, "\\", "\\\\");
            rv = StringTools.StringReplace(rv, "\"", "\\\"");
            rv = "\"" + rv + "\"";
        }

        return rv;
    }

    /**
     * Inverse operation of above.. When no quotes are in find, the rv is
     * returned as is.
     */
    public String unescapeAs2quotedName(String str) {
        String rv = str;
        if (rv == null || rv.length() == 0) {
            return rv;
        }

        // The leading and trailing quotes are stripped independently, so a value that only ends in
        // a quote loses that quote too.
        if (rv.startsWith("\"")) {
            rv = rv.substring(1);
        }
        if (rv.endsWith("\"")) {
            rv = rv.substring(0, rv.length() - 1);

        }

        int i = -1;
        // Escaped \\ and \" lose their escaping backslash
        while ((i = rv.indexOf("\\", i + 1)) != -1 && i + 1 < rv.length()) {
            rv = rv.substring(0, i) + rv.substring(i + 1);
        }

        return rv;
    }

    /**
     * Writes the as2message as a valid mime message. Zero length headers are
     * written without a value.
     */
    public void writeTo(OutputStream out) throws MessagingException, IOException {
        Enumeration enumeration = headers.keys();
        String headername, headervalue;

        boolean compressed = (data instanceof CompressedContent);
        boolean encrypted = (data instanceof EncryptedContent);

        while (enumeration.hasMoreElements()) {
            headername = (String) enumeration.nextElement();
            headervalue = (String) headers.get(headername);
            if (compressed || encrypted) {
                if (headername.toLowerCase().equals("content-transfer-encoding")) {
                    headervalue = "binary";
                }
            }
            // Empty or null values are still written as "Name: " lines, and only non-empty
            // AS2-From and AS2-To are escaped.
            if (headervalue != null && headervalue.length() > 0) {
                if (headername.equalsIgnoreCase(AS2TO) || headername.equalsIgnoreCase(AS2FROM)) {
                    headervalue = escapeAs2quotedName(headervalue);
                }
                out.write((headername + ": " + headervalue + "\r\n").getBytes());
            } else {
                out.write((headername + ": " + "\r\n").getBytes());
            }

        }
        // The blank line ends the MIME header block, and the body follows directly.
        out.write("\r\n".getBytes());

        if (data instanceof SignedContent) {
            SignedContent sc = (SignedContent) data;
            sc.writeTo(out);
        } else if (data instanceof EncryptedContent) {
            EncryptedContent ec = (EncryptedContent) data;
            ec.writeTo(out);
        } else if (data instanceof CompressedContent) {
            CompressedContent cc = (CompressedContent) data;
            cc.writeTo(out);
        } else if (data instanceof DataSource) {
            InputStream in = ((DataSource) data).getInputStream();
            byte[] b = new byte[10000];
            int read = -1;
            while ((read = in.read(b)) > 0) {
                out.write(b, 0, read);
            }
            out.flush();
            in.close();
        } else if (data instanceof MimeMultipart) {
            ((MimeMultipart) data).writeTo(out);
        } else if (data instanceof MimeMessage) {
            ((MimeMessage) data).writeTo(out);
        } else if (data instanceof MimeBodyPart) {
            ((MimeBodyPart) data).writeTo(out);
        }

    }

    /**
     * Returns the signercertfilename which must be used to verify the signature
     * of the mdn, or null if there is no such filename
     */
    private String getCertSignerFilename(Hashtable verify_keys) {
        String result = null;
        // A null or empty map gives null, and verification then uses the certificate carried in
        // the signature.
        if ((verify_keys != null) && (verify_keys.size() >= 1)) {
            Enumeration headerKeys = headers.keys();
            String querykey = null;
            while (headerKeys.hasMoreElements()) {
                String headerkey = (String) headerKeys.nextElement();
                // verify_keys is keyed by "HeaderName=value", e.g. "AS2-From=ABC" mapping to a
                // certificate file. The first matching header wins, and Hashtable order decides
                // between several matches.
                querykey = headerkey + "=" + headers.get(headerkey);
                if (verify_keys.containsKey(querykey)) {
                    result = (String) verify_keys.get(querykey);
                    System.out.println("Using signercertfilename " + result + " from header " + querykey);
                    break;
                }
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Decrypt the current object to a filetarget. Also verifies the signature
     * of the contents is occurring. Whatever the content (assuming they are one
     * of the subclasses of the interface java.. ) will be written to a file.
     */
    public void writeDecryptedToFile(String filename, PKCS12 pkcs12, CertificateValidatorInterface certvalidator,
            Hashtable verify_keys) throws Exception {
        // Does nothing when data is null. Compressed and plain content is written to filename +
        // ".decrypt.0".
        if (data != null) {

            String certsignerfilename = getCertSignerFilename(verify_keys);
            if (data instanceof EncryptedContent) {
                SMIMEHelper sm = new SMIMEHelper();
                EncryptedContent ec = (EncryptedContent) data;
                // Encrypted content cannot be opened without the private key, so this is checked
                // before anything is written.
                if (pkcs12 == null) {
                    throw new Exception("No private key file specified.");
                }
                decryptAndVerify(ec, filename, pkcs12, certsignerfilename, true, true, certvalidator);
            } else if (data instanceof CompressedContent) {
                CompressedContent cc = (CompressedContent) data;
                Object cc_content = cc.getContent();
                if (cc_content instanceof DataSource) {
                    System.out.println(cc_content.getClass().getName());
                    FileOutputStream fout = new FileOutputStream(filename + ".decrypt" + ".0");
                    StreamCopier sc = new StreamCopier(((DataSource) cc_content).getInputStream(), fout);
                    sc.setCloseOut(true);
                    sc.copyStream();
                } else if (cc_content instanceof SignedContent) {
                    SMIMEHelper sm = new SMIMEHelper();
                    SignedContent sc = (SignedContent) cc_content;
                    Object c = sc.getContent();
                    sm.verify(sc, filename + ".decrypt", certsignerfilename, null, false, true, false, certvalidator);
                }
            } else if (data instanceof SignedContent) {
                SMIMEHelper sm = new SMIMEHelper();
                SignedContent sc = (SignedContent) data;
                Object c = sc.getContent();
                if (c instanceof CompressedContent) {
                    // The signature is verified before the compressed content is written out, so a
                    // failed check throws and no file is produced.
                    verify(sc, certsignerfilename, null, true, false, certvalidator);
                    CompressedContent cc = (CompressedContent) c;
                    Object cc_content = cc.getContent();
                    if (cc_content instanceof DataSource) {
                        System.out.println(cc_content.getClass().getName());
                        FileOutputStream fout = new FileOutputStream(filename + ".decrypt" + ".0");
                        StreamCopier sc1 = new StreamCopier(((DataSource) cc_content).getInputStream(), fout);
                        sc1.setCloseOut(true);
                        sc1.copyStream();
                    }
                } else {
                    sm.verify(sc, filename + ".decrypt", certsignerfilename, null, false, true, false, certvalidator);
                }
            } else if (data instanceof DataSource) {
                // plain data, nothing to decrypt
                FileOutputStream fout = new FileOutputStream(filename + ".decrypt" + ".0");
                StreamCopier sc = new StreamCopier(((DataSource) data).getInputStream(), fout);
                sc.setCloseOut(true);
                sc.copyStream();
            } else {
                throw new Exception("ERROR: unknown content-type");
            }
        }
    }

    /**
     * Decrypt and if needed unzip the contents to a file. the filename is
     * specified by filetarget.
     * 
     * @param encrypted
     *            encrypted content to decrypt
     * @param filetarget
     *            where to write the decrypted results
     * @param pkcs12
     *            Private key we try to decrypt with
     * @param signercertfilename
     *            Certificate containing the public key of the signer, we try to
     *            check the signature with
     * @param checkdate
     *            Check the validity of the signer certificate
     * @param checkchain
     *            Check the chain of the signer certificate
     */
    private void decryptAndVerify(EncryptedContent encrypted, String filetarget, PKCS12 pkcs12,
            String signercertfilename, boolean checkdate, boolean checkchain,
            CertificateValidatorInterface certvalidator) throws Exception {
        // first get the private key from the keypair
        RSAPrivateKey privkey = (RSAPrivateKey) SecurityProvider.getPrivateKeyFromCertificat(pkcs12);

        // then decrypt the symmetric key of the encrypted content
        encrypted.decryptSymmetricKey(privkey, 0);

        // get the content of the enveloped_data object
        Object content1 = encrypted.getContent();
        int counter = 0;
        SMIMEHelper sm = new SMIMEHelper();

        if (content1 instanceof SignedContent) // signed + compressed content!!
        {
            SignedContent sc = (SignedContent) content1;
            Object c = sc.getContent();
            if (c instanceof CompressedContent) {
                verify(sc, signercertfilename, null, true, false, certvalidator);
                CompressedContent cc = (CompressedContent) c;
                Object cc_content = cc.getContent();
                if (cc_content instanceof DataSource) {
                    System.out.println(cc_content.getClass().getName());
                    FileOutputStream fout = new FileOutputStream(filetarget + ".decrypt" + ".0");
                    StreamCopier sc1 = new StreamCopier(((DataSource) cc_content).getInputStream(), fout);
                    sc1.setCloseOut(true);
                    sc1.copyStream();
                }
            } else {
                sm.verify(sc, filetarget + ".decrypt", signercertfilename, null, false, true, false, certvalidator);
            }
        } else if (content1 instanceof CompressedContent) // since we use enveloped
        // data (encrypted) , // we donot need
        // to verify...., only if an
        // additional signed + compressed
        // content is used
        {
            CompressedContent cc = (CompressedContent) content1;
            Object cc_content = cc.getContent();
            if (cc_content instanceof DataSource) {
                System.out.println(cc_content.getClass().getName());
                FileOutputStream fout = new FileOutputStream(filetarget + ".decrypt" + ".0");
                StreamCopier sc = new StreamCopier(((DataSource) cc_content).getInputStream(), fout);
                sc.setCloseOut(true);
                sc.copyStream();
            } else if (cc_content instanceof SignedContent) {
                SignedContent sc = (SignedContent) cc_content;
                Object c = sc.getContent();
                sm.verify(sc, filetarget + ".decrypt", signercertfilename, null, false, true, false, certvalidator);
            }
        } else {
            // Content that is neither signed nor compressed is handed to SMIMEHelper for
            // decryption and verification.
            sm.decryptAndVerify(encrypted, filetarget + ".decrypt", pkcs12, signercertfilename, true, true);
        }
    }

    // this function will verify the signature and the signer certificate
    private void verify(SignedContent sc, String signercertfilename, String contenttype, boolean checkdate,
            boolean checkchain, CertificateValidatorInterface certvalidator) throws Exception {
        X509Certificate signer = null;
        X509Certificate[] certs = null;

        // Without a configured signer file the certificate embedded in the signature is both
        // verified and checked. With one, the signature must match that certificate's public key.
        if ((signercertfilename == null) || (signercertfilename.length() == 0)) {
            // 1 - verify
            signer = sc.verify(); // this method is responsible of matching the
            // corresponding signerinfo
            // 2 - check validity
            if (checkdate) {
                // Throws when the signer certificate is expired or not yet valid.
                signer.checkValidity();
            }

            // check revocation list
            if (certvalidator != null) {
                // A validator answering false aborts with SecurityException.
                boolean rv = certvalidator.isValid(signer);
                if (!rv) {
                    throw new java.lang.SecurityException("Certificate is revoked by CA authority.");
                }
            }
            // 3 - check chain
            // build the certificate chain.
            if (checkchain) {
                certs = Util.convertCertificateChain(sc.getCertificates());
                // Null means the certificates in the signature do not form a chain, which is
                // treated as a failure.
                certs = Util.arrangeCertificateChain(certs, false);
                if (certs == null) {
                    throw new java.lang.SecurityException("No certificate chain can be constructed.");
                }
                SMIMEHelper.checkRootCertificate(certs);
            }
        } else {
            signer = SecurityProvider.getX509Certificate(new File(signercertfilename));
            // 1 - verify the specific signer
            sc.verify(signer.getPublicKey());
            // 2 - check validity
            if (checkdate) {
                signer.checkValidity();
            }
            if (certvalidator != null) {
                boolean rv = certvalidator.isValid(signer);
                if (!rv) {
                    throw new java.lang.SecurityException("Certificate is revoked by CA authority.");
                }
            }
            // 3 - check chain
            // build the certificate chain.
            if (checkchain) {
                certs = Util.convertCertificateChain(sc.getCertificates());
                certs = Util.arrangeCertificateChain(certs, false);
                if (certs == null) {
                    throw new java.lang.SecurityException("No certificate chain can be constructed.");
                }
                SMIMEHelper.checkRootCertificate(certs);
            }
        }
    }

    /**
     * Expects six arguments: input file, key file, password, output file, recipient certificate
     * and URL. Builds a compressed, encrypted message that asks for a synchronous MDN.
     */
    public static void main(String[] args) {
        // parameters: file to encrypt, privkeyfilename, password, output file,
        // recipient certificate file, url
        SMIMEHelper sm = new SMIMEHelper();
        EDIFACTDataSource myds = new EDIFACTDataSource(args[0]);
        String privkeyfilename = args[1];
        String password = args[2];
        String fileout = args[3];
        String recipientcertfilename = args[4];
        String url = args[5];
        try {
            AS2Message msg = AS2Message.constructAs2MessageFromFile(args[0], AS2Message.ENCRYPTED_MSG, privkeyfilename,
                    password, recipientcertfilename, "ram", "test", "test", true, true, null, null);
            msg.writeTo(new FileOutputStream(fileout));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Supported inputs are SignedContent (its content stream), byte[], DataSource, InputStream and
     * String. String uses the platform default charset. Any other type returns null. Static
     * synchronized, so all MIC calculations in the JVM run one at a time.
     */
    public static synchronized byte[] calculateMIC(Object obj, String algorithm) throws MessagingException, IOException {
        if (obj instanceof SignedContent) {
            SignedContent sc = (SignedContent) obj;
            return calculateMIC(sc.getContentInputStream(), algorithm);
        } else if (obj instanceof byte[]) {
            return calculateMIC(new ByteArrayInputStream((byte[]) obj), algorithm);
        } else if (obj instanceof DataSource) {
            // This branch opens the DataSource stream itself, so it closes it after digesting.
            InputStream in = ((DataSource) obj).getInputStream();
            byte[] mic = calculateMIC(in, algorithm);
            in.close();
            return mic;
        } else if (obj instanceof InputStream) {
            return calculateMIC((InputStream) obj, algorithm);
        } else if (obj instanceof String) {
            return calculateMIC(new ByteArrayInputStream(((String) obj).getBytes()), algorithm);
        }
        return null;
    }

    public static synchronized byte[] calculateMIC(InputStream in, String algorithm) throws MessagingException,
            IOException {
        byte[] mic = null;
        MessageDigest md = null;
        try {
            // Requires the IAIK provider to be registered. An unknown algorithm or a missing
            // provider both surface as MessagingException("Invalid provider!").
            md = MessageDigest.getInstance(algorithm, "IAIK");
        } catch (Exception ex) {
            throw new MessagingException("Invalid provider!");
        }
        byte[] buffer = new byte[131072];
        md.reset();
        int i;
        int counter = 0;
        // Reads the stream to its end but does not close it. Closing is left to the caller.
        while ((i = in.read(buffer)) > 0) {
            counter = counter + i;
            md.update(buffer, 0, i);
        }
        mic = md.digest();

        return mic;
    }

    /**
     * Calculates the mic over the current message object. Encrypted content is
     * decrypted with the given private key first. This method should be called
     * if a signed MDN is requested.
     * 
     * @param pkcs12
     *            private key used to decrypt encrypted content
     */
    public void calculateMIC(final PKCS12 pkcs12) throws Exception {
        // deal with the content of the current object
        if (data != null) {
            if (data instanceof EncryptedContent) {
                SMIMEHelper sm = new SMIMEHelper();
                EncryptedContent ec = (EncryptedContent) data;
                if (pkcs12 == null) {
                    throw new Exception("No private key file specified.");
                }
                // first get the private key from the keypair
                RSAPrivateKey privkey = (RSAPrivateKey) SecurityProvider.getPrivateKeyFromCertificat(pkcs12);

                // then decrypt the symmetric key of the encrypted content
                ec.decryptSymmetricKey(privkey, 0);

                Object content = ec.getContent();
                if (content instanceof SignedContent) // special case signed =/=
                // compressed
                {
                    SignedContent sc = (SignedContent) content;

                    // The digest comes from the micalg parameter of the signed part. If that
                    // parameter is missing, getDigestAlgorithm returns null,
                    // MessageDigest.getInstance fails and a MessagingException is thrown.
                    MIC = calculateMIC(sc.getContentInputStream(), getDigestAlgorithm(sc.getContentType()));
                } else if (content instanceof CompressedContent) {
                    CompressedContent cc = (CompressedContent) content;
                    Object cc_content = cc.getContent();
                    if (cc_content instanceof SignedContent) {// signed =
                        // compressed
                        MIC = calculateMIC(cc_content, "sha1");
                    } else {
                        MIC = calculateMIC(cc.getDataForMICCalculation(), "sha1");
                    }
                } else if (content instanceof DataSource) {
                    // uncompressed unsigned DataSource
                    MIC = calculateMIC(ec.getContentInputStream(), "sha1"); // plain
                    // mic
                    // calculation
                }
            } else if (data instanceof CompressedContent) {
                CompressedContent cc = (CompressedContent) data;
                Object cc_content = cc.getContent();
                if (cc_content instanceof SignedContent) {
                    MIC = calculateMIC(cc_content, "sha1");
                } else {
                    MIC = calculateMIC(cc.getDataForMICCalculation(), "sha1");
                }
            } else if (data instanceof SignedContent) {
                SMIMEHelper sm = new SMIMEHelper();
                SignedContent sc = (SignedContent) data;
                MIC = calculateMIC(sc.getContentInputStream(), getDigestAlgorithm(sc.getContentType()));
            } else if (data instanceof DataSource) {
                // uncompressed unsigned DataSource
                MIC = calculateMIC(data, "sha1");
            } else {
                throw new Exception("ERROR: unknown content-type");
            }
        }
    }

    public static synchronized String getMICString(byte[] b) {
        // A null digest gives null, so toString prints "MIC=null" before calculateMIC has run.
        if (b == null) {
            return null;
        }
        String rv = null;
        // heel MIC base64 encoded
        rv = new String(Base64Converter.encode(b));
        // Strip away new lines at end
        while ((rv.charAt(rv.length() - 1) == '\n') || (rv.charAt(rv.length() - 1) == '\r')) {
            rv = rv.substring(0, rv.length() - 1);
        }
        return rv;
    }

    // this method returns the value of the micalg parameter of the content
    // type, or null when there is none
    public String getDigestAlgorithm(String contenttype) {
        String rv = null;
        // The first "micalg" in the content type is used, matched case-sensitively. Example:
        // "multipart/signed; protocol=\"application/pkcs7-signature\"; micalg=sha1; boundary=x"
        // gives "sha1". A quoted value keeps its quotes. contenttype must not be null.
        int micbeg = contenttype.indexOf("micalg");
        if (micbeg == -1) {
            return null;
        }

        String micPart = contenttype.substring(micbeg);
        int eqPos = micPart.indexOf("=");
        int semiPos = micPart.indexOf(";");

        if (eqPos == -1) {
            return null;
        }

        // When micalg is the last parameter there is no ';', so the rest of the string is the
        // value.
        if (semiPos == -1) {
            rv = micPart.substring(eqPos + 1).trim();
        } else {
            rv = micPart.substring(eqPos + 1, semiPos).trim();
        }

        // Side effect: every successful lookup overwrites the value returned by
        // getResolvedDigestAlgorithm.
        resolved_digest_algorithm = rv;

        return rv;
    }

    /**
     * Print a string which only contains the headers of the message.
     */
    public String toString() {
        String rv = "" + headers.toString() + "; MIC=" + getMICString(MIC);
        return rv;
    }
}
