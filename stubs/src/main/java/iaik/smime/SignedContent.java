/*
 * Stand-in for iaik.smime.SignedContent of the IAIK-S/MIME library (not served by any registry).
 * S/MIME signed content, made and checked with Bouncy Castle CMS:
 * - to send: set the content (setDataHandler/setContent/setText), the certificates and the signers,
 *   then put it into a message (msg.setContent(sc, sc.getContentType()); sc.setHeaders(msg)). It is
 *   signed whenever it is written: explicit gives multipart/signed (the canonical content part and an
 *   application/pkcs7-signature part), implicit gives application/pkcs7-mime; smime-type=signed-data.
 * - received: getContent() of such a part gives a SignedContent; verify() checks each signature with
 *   the certificate carried in the message (verify(PublicKey) with the given key) and getContent()
 *   gives the content of the signed entity.
 */
package iaik.smime;

import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Signs the content when it is written and parses it when it is read, with Bouncy Castle CMS doing
 * the cryptography. To send, the content part is made lazily as the first body part; writeTo
 * canonicalizes it, signs it with SHA-1 for each added signer, and writes either the DER structure
 * or a two-part body built by hand. A received body is kept, as DER for pkcs7-mime, so writeTo
 * replays it and the verify methods check each signer info against it.
 */
public class SignedContent extends SMimeMultipart {
    private final boolean implicit;
    // to send
    private SMimeBodyPart content;
    private java.security.cert.X509Certificate[] certificates;
    private final List<Object[]> signers = new ArrayList<Object[]>();
    // received
    private CMSSignedData signed;
    private byte[] raw;
    private MimeBodyPart receivedContent;
    private String smimeType = "signed-data";

    /** Signed content to send: implicit (the content inside the PKCS#7 structure) or explicit. */
    public SignedContent(boolean implicit) {
        super("signed");
        this.implicit = implicit;
        if (implicit) contentType = SMimeParameters.pkcs7Mime() + "; smime-type=signed-data; name=\"smime.p7m\"";
        else {
            try {
                ContentType ct = new ContentType(contentType);
                ct.setParameter("protocol", SMimeParameters.pkcs7Signature());
                // Fixed at sha1, because sign() always digests with SHA-1 whatever keys are added
                // as signers.
                ct.setParameter("micalg", "sha1");
                contentType = ct.toString();
            } catch (MessagingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Received signed content: multipart/signed or application/(x-)pkcs7-mime. */
    public SignedContent(DataSource ds) throws IOException, MessagingException {
        super();
        contentType = ds.getContentType();
        ContentType ct = new ContentType(contentType);
        byte[] data = SMimeUtil.readAll(ds.getInputStream());
        try {
            if (ct.match("multipart/signed")) {
                implicit = false;
                List<byte[]> parts = SMimeUtil.split(data, ct.getParameter("boundary"));
                if (parts.size() < 2) throw new SMimeException("multipart/signed needs two parts, found " + parts.size());
                byte[] signedBytes = parts.get(0);
                raw = data;
                receivedContent = new MimeBodyPart(new ByteArrayInputStream(signedBytes));
                MimeBodyPart sigPart = new MimeBodyPart(new ByteArrayInputStream(parts.get(1)));
                super.addBodyPart(receivedContent);
                super.addBodyPart(sigPart);
                byte[] der = SMimeUtil.toDer(SMimeUtil.readAll(sigPart.getInputStream()));
                // The detached signature is checked against the first part's bytes exactly as they
                // were split from the body, without passing them through the canonicalizer.
                signed = new CMSSignedData(new CMSProcessableByteArray(signedBytes), der);
            } else {
                implicit = true;
                raw = SMimeUtil.toDer(data);
                signed = new CMSSignedData(raw);
                // Without encapsulated content, receivedContent stays null, so getContent() then
                // returns null.
                if (signed.getSignedContent() != null) {
                    receivedContent = new MimeBodyPart(new ByteArrayInputStream((byte[]) signed.getSignedContent().getContent()));
                }
                String t = ct.getParameter("smime-type");
                // A structure with no signer infos counts as certs-only even when the smime-type
                // parameter is missing or says signed-data.
                if ((t != null && t.equalsIgnoreCase("certs-only")) || signed.getSignerInfos().size() == 0) smimeType = "certs-only";
            }
        } catch (MessagingException e) {
            throw e;
        } catch (Exception e) {
            throw new SMimeException("Cannot parse signed content: " + e.getMessage(), e);
        }
    }

    private SMimeBodyPart content() throws MessagingException {
        if (content == null) {
            content = new SMimeBodyPart();
            super.addBodyPart(content);
        }
        return content;
    }

    public void setDataHandler(DataHandler dh) throws MessagingException { content().setDataHandler(dh); }

    public void setContent(Object o, String type) throws MessagingException { content().setContent(o, type); }

    public void setText(String text) throws MessagingException { content().setText(text); }

    /** Sets the Content-Transfer-Encoding of the signed entity. */
    public void setContentContentTransferEncoding(String encoding) throws MessagingException {
        content().setHeader("Content-Transfer-Encoding", encoding);
    }

    /** The data handler of the signed entity. */
    public DataHandler getDataHandler() throws MessagingException {
        return receivedContent != null ? receivedContent.getDataHandler() : content().getDataHandler();
    }

    /** The content of the signed entity (String, Multipart, InputStream, nested S/MIME content...). */
    public Object getContent() throws IOException, MessagingException {
        if (receivedContent != null) return receivedContent.getContent();
        if (content != null) return content.getContent();
        return null;
    }

    /** The signed bytes: the canonical MIME entity (headers and body) that the signature covers. */
    public java.io.InputStream getContentInputStream() throws IOException, MessagingException {
        if (signed != null) {
            if (signed.getSignedContent() == null) return new ByteArrayInputStream(new byte[0]);
            return new ByteArrayInputStream((byte[]) signed.getSignedContent().getContent());
        }
        SMimeBodyPart part = content();
        part.update();
        return new ByteArrayInputStream(SMimeUtil.canonical(part));
    }

    /** "signed-data", or "certs-only" for a certificates-only message. */
    public String getSMimeType() { return smimeType; }

    public void setCertificates(java.security.cert.X509Certificate[] certs) { certificates = certs; }

    /** The certificates carried by the message (or set to be sent). */
    public Certificate[] getCertificates() {
        if (signed != null) {
            try { return SMimeUtil.certificates(signed.getCertificates()); }
            catch (Exception e) { return new Certificate[0]; }
        }
        return certificates;
    }

    /** Adds a signer (SHA-1 digest, signature algorithm after the key). */
    public void addSigner(PrivateKey key, java.security.cert.X509Certificate cert) throws NoSuchAlgorithmException {
        String alg = key.getAlgorithm();
        if (!alg.equals("RSA") && !alg.equals("DSA") && !alg.equals("EC")) throw new NoSuchAlgorithmException("No signature algorithm for " + alg + " keys");
        signers.add(new Object[] { key, cert });
    }

    /** Checks every signature with the signer certificates of the message; returns the first signer's certificate. */
    public X509Certificate verify() throws SignatureException {
        if (signed == null) throw new SignatureException("No signed data to verify");
        try {
            X509Certificate first = null;
            Collection<SignerInformation> infos = signed.getSignerInfos().getSigners();
            if (infos.isEmpty()) throw new SignatureException("No signer in the message");
            for (SignerInformation si : infos) {
                Collection<X509CertificateHolder> m = signed.getCertificates().getMatches(si.getSID());
                if (m.isEmpty()) throw new SignatureException("Certificate of the signer is not in the message");
                X509Certificate cert = new X509Certificate(m.iterator().next().getEncoded());
                if (!si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(SMimeUtil.BC).build(cert))) {
                    throw new SignatureException("Signature verification failed");
                }
                if (first == null) first = cert;
            }
            return first;
        } catch (SignatureException e) {
            throw e;
        } catch (Exception e) {
            throw new SignatureException("Signature verification failed: " + e.getMessage(), e);
        }
    }

    /** Checks the signature(s) with the given public key. */
    public void verify(PublicKey key) throws SignatureException {
        if (signed == null) throw new SignatureException("No signed data to verify");
        try {
            Collection<SignerInformation> infos = signed.getSignerInfos().getSigners();
            if (infos.isEmpty()) throw new SignatureException("No signer in the message");
            for (SignerInformation si : infos) {
                if (!si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(SMimeUtil.BC).build(key))) {
                    throw new SignatureException("Signature verification failed");
                }
            }
        } catch (SignatureException e) {
            throw e;
        } catch (Exception e) {
            throw new SignatureException("Signature verification failed: " + e.getMessage(), e);
        }
    }

    public String getContentType() { return contentType; }

    /** Sets the S/MIME headers of the part that holds this content. */
    public void setHeaders(Part part) throws MessagingException {
        if (implicit) {
            part.setHeader("Content-Disposition", "attachment; filename=\"smime.p7m\"");
            part.setHeader("Content-Description", "S/MIME Signed Message");
            part.setHeader("Content-Transfer-Encoding", "base64");
        } else {
            part.setHeader("Content-Description", "S/MIME Signed Message");
        }
    }

    private byte[] sign(byte[] data, boolean encapsulate) throws MessagingException {
        if (signers.isEmpty()) throw new SMimeException("No signer added");
        try {
            CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
            for (Object[] s : signers) {
                PrivateKey key = (PrivateKey) s[0];
                // An EC key gives SHA1withECDSA; RSA and DSA keys, the only others addSigner
                // accepts, give SHA1withRSA and SHA1withDSA.
                String alg = key.getAlgorithm().equals("EC") ? "SHA1withECDSA" : "SHA1with" + key.getAlgorithm();
                gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(SMimeUtil.BC).build())
                        .build(new JcaContentSignerBuilder(alg).setProvider(SMimeUtil.BC).build(key), (java.security.cert.X509Certificate) s[1]));
            }
            if (certificates != null) gen.addCertificates(new JcaCertStore(Arrays.asList(certificates)));
            return gen.generate(new CMSProcessableByteArray(data), encapsulate).getEncoded();
        } catch (Exception e) {
            throw new SMimeException("Error signing content: " + e.getMessage(), e);
        }
    }

    /** Writes the body: signed now (or, for received content, as received). */
    public void writeTo(OutputStream os) throws IOException, MessagingException {
        // Received content is written back as stored: the whole multipart body, or the DER bytes
        // of a pkcs7-mime body even if it arrived as Base64.
        if (raw != null) {
            os.write(raw);
            return;
        }
        SMimeBodyPart part = content();
        part.update();
        byte[] entity = SMimeUtil.canonical(part);
        if (implicit) {
            os.write(sign(entity, true));
            return;
        }
        byte[] der = sign(entity, false);
        String b = SMimeUtil.boundary(contentType);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(("--" + b + "\r\n").getBytes("ISO-8859-1"));
        out.write(entity);
        out.write(("\r\n--" + b + "\r\n").getBytes("ISO-8859-1"));
        out.write(("Content-Type: " + SMimeParameters.pkcs7Signature() + "; name=\"smime.p7s\"\r\n"
                + "Content-Transfer-Encoding: base64\r\n"
                + "Content-Disposition: attachment; filename=\"smime.p7s\"\r\n"
                + "Content-Description: S/MIME Cryptographic Signature\r\n\r\n").getBytes("ISO-8859-1"));
        SMimeUtil.writeBase64(der, out);
        out.write(("--" + b + "--\r\n").getBytes("ISO-8859-1"));
        os.write(out.toByteArray());
    }

    protected synchronized void updateHeaders() throws MessagingException {
        if (content != null) content.update();
    }

    public BodyPart getBodyPart(int index) throws MessagingException {
        // Received implicit content adds no body parts to this multipart, so index 0 returns the
        // encapsulated entity and other indexes go to the superclass.
        if (implicit && receivedContent != null && index == 0) return receivedContent;
        return super.getBodyPart(index);
    }
}
