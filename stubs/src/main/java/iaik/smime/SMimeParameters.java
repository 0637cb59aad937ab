/*
 * Stand-in for iaik.smime.SMimeParameters of the IAIK-S/MIME library (not served by any registry).
 * Global S/MIME settings: new (application/pkcs7-*) or old (application/x-pkcs7-*) content types,
 * the canonicalizer of signed entities (by default all line ends become CRLF), and the registration
 * of the S/MIME content handlers with the JavaBeans Activation Framework, so that getContent() of a
 * received signed or encrypted part gives a SignedContent, EncryptedContent or PKCS10Content.
 */
package iaik.smime;

import javax.activation.CommandMap;
import javax.activation.MailcapCommandMap;

public class SMimeParameters {
    private static boolean newContentTypes = false;
    private static boolean registered = false;

    private static Canonicalizer canonicalizer = new Canonicalizer() {
        public byte[] canonicalize(byte[] b) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(b.length + 64);
            for (int i = 0; i < b.length; i++) {
                if (b[i] == '\r') {
                    out.write('\r'); out.write('\n');
                    if (i + 1 < b.length && b[i + 1] == '\n') i++;
                } else if (b[i] == '\n') {
                    out.write('\r'); out.write('\n');
                } else out.write(b[i]);
            }
            return out.toByteArray();
        }
    };

    static final String[] TYPES = {
        "multipart/signed", "application/pkcs7-mime", "application/x-pkcs7-mime",
        "application/pkcs7-signature", "application/x-pkcs7-signature", "application/pkcs10", "application/x-pkcs10" };

    static {
        registerContentHandlers();
    }

    public static void useNewContentTypes(boolean b) { newContentTypes = b; }

    public static boolean isNewContentTypes() { return newContentTypes; }

    public static void setCanonicalizer(Canonicalizer c) { canonicalizer = c; }

    public static Canonicalizer getCanonicalizer() { return canonicalizer; }

    /**
     * Registers the S/MIME content handler for each S/MIME type that no mailcap file maps yet (a
     * handler of the application mapped in its META-INF/mailcap, as for compressed content, stays).
     */
    public static synchronized void registerContentHandlers() {
        if (registered) return;
        CommandMap cm = CommandMap.getDefaultCommandMap();
        if (cm instanceof MailcapCommandMap) {
            for (String t : TYPES) {
                if (cm.createDataContentHandler(t) == null)
                    ((MailcapCommandMap) cm).addMailcap(t + ";; x-java-content-handler=" + SMimeContentHandler.class.getName());
            }
        }
        registered = true;
    }

    static String pkcs7Mime() { return newContentTypes ? "application/pkcs7-mime" : "application/x-pkcs7-mime"; }

    static String pkcs7Signature() { return newContentTypes ? "application/pkcs7-signature" : "application/x-pkcs7-signature"; }
}
