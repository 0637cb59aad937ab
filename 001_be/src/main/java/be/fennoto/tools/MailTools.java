/*
 * Signs a MIME message in place with S/MIME, using the certificate chain and RSA private key held
 * in a PKCS#12 store. sign gathers and orders the certificates, wraps the message body in
 * SignedContent, rebuilding multipart bodies through the recursive addBodyParts, and checks the
 * signer certificate's validity before adding the signer. Only the last steps replace the message
 * content and headers. A separate helper turns a principal plus a char-array credential into
 * BasicUserCredentials.
 */
package be.fennoto.tools;

import be.obvovik.security.SecurityProvider;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.UserCredentials;

import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.smime.SMimeBodyPart;
import iaik.smime.SMimeMultipart;
import iaik.smime.SignedContent;
import iaik.utils.Util;
import iaik.x509.X509Certificate;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.interfaces.RSAPrivateKey;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.AddressException;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailTools  {

    public static void sign(MimeMessage mime, PKCS12 np12) throws IOException, CertificateParsingException, AddressException, MessagingException {
        X509Certificate signercert = null;
        CertificateBag[] certbag = np12.getCertificateBags();
        X509Certificate[] signerCertificates = CertificateBag.getCertificates(certbag);
        signerCertificates = Util.arrangeCertificateChain(signerCertificates,false);
        // After the chain is arranged, its first element is the certificate whose validity is
        // checked and whose key pair signs the content.
        signercert = signerCertificates[0];
        Collection c = signercert.getSubjectAlternativeNames();
        Iterator i = c == null ? null : c.iterator();
        String name = null;
        while (i != null && i.hasNext()) {
            List list = (List)i.next();
            if (((Integer)list.get(0)).intValue() == 1)
                name = (String)list.get(1);
        }

        SignedContent sc = new SignedContent(false);
        String contenttype = mime.getContentType();


        Object content = mime.getContent();
        // A multipart body is copied part by part into an SMimeMultipart so it can be carried
        // inside SignedContent; any other content is set directly under the message's original
        // content type.
        if (content instanceof Multipart){
            SMimeMultipart mp = new SMimeMultipart();
            addBodyParts(mp, (Multipart) content);
            sc.setContent(mp, mp.getContentType());

        }else {
            sc.setContent(content, contenttype);
        }
        RSAPrivateKey privkey = (RSAPrivateKey) SecurityProvider.getPrivateKeyFromCertificat(np12);
        sc.setCertificates(signerCertificates);

        // The certificate is checked before addSigner, and the message is not modified until
        // setContent further down, so a certificate that is expired or not yet valid raises
        // MessagingException and leaves the message as it was.
        try {
            signercert.checkValidity();
        } catch (CertificateExpiredException cee) {
            throw new MessagingException("Certificate is expired!", cee);
        } catch (CertificateNotYetValidException cnyv) {
            throw new MessagingException("Certificate is not yet valid!", cnyv);
        }

        try {
            sc.addSigner(privkey, signercert);
        }catch (NoSuchAlgorithmException ex){
            throw new MessagingException("Error signing content!", ex);
        }
        // Headers are applied from the signed content before the message body is replaced;
        // saveChanges then updates the message's derived headers to match the new content.
        sc.setHeaders(mime);

        mime.setContent(sc, sc.getContentType());
        mime.saveChanges();
    }

    /**
     * Walks the parts in order. A nested multipart becomes an SMimeBodyPart wrapping a recursively
     * filled SMimeMultipart. A leaf part is copied by sharing its data handler and copying every
     * header by name and value.
     */
    private static void addBodyParts(SMimeMultipart mp, Multipart multipart) throws IOException, MessagingException {
        for (int i = 0; i < multipart.getCount(); i++){
            BodyPart part = multipart.getBodyPart(i);
            if (part.getContent() instanceof Multipart){
                SMimeMultipart sm  = new SMimeMultipart();
                addBodyParts(sm, (MimeMultipart) part.getContent());
                SMimeBodyPart bp = new SMimeBodyPart();
                bp.setContent(sm, sm.getContentType());
                mp.addBodyPart(bp);

            } else{
                BodyPart sem = new SMimeBodyPart();
                sem.setDataHandler(part.getDataHandler());
                Enumeration headers = part.getAllHeaders();
                while (headers.hasMoreElements()) {
                    Header h = (Header) headers.nextElement();
                    sem.setHeader(h.getName(), h.getValue());
                }
                mp.addBodyPart(sem);
            }
        }

    }
    /**
     * Returns credentials only when the credential is a non-empty char array; null, an empty array
     * or any other type gives null.
     */
    public static UserCredentials getUserCredentials(final Principal principal, Object credential) {
        if (credential == null) return null;
        if (credential instanceof char[]) {
            char[] cred = (char[])credential;
            if (cred.length > 0) {
                return new BasicUserCredentials(principal.getName(), new String(cred));
            }
        }
        return null;
    }


}
