/*
 * Stand-in for iaik.smime.EncryptedContent of the IAIK-S/MIME library (not served by any registry).
 * S/MIME enveloped content (application/pkcs7-mime; smime-type=enveloped-data), made and opened with
 * Bouncy Castle CMS:
 * - to send: set the content (or give a SignedContent to the constructor), add recipients and the
 *   content encryption algorithm, then put it into a message; it is encrypted whenever it is written.
 * - received: decryptSymmetricKey(privateKey, recipientIndex), then getContent() gives the content of
 *   the decrypted entity (a SignedContent when it was signed first).
 */
package iaik.smime;

import iaik.asn1.structures.AlgorithmID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.MimeBodyPart;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.KeyTransRecipientId;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;

public class EncryptedContent {
    // to send
    private SMimeBodyPart content;
    private final List<java.security.cert.X509Certificate> recipients = new ArrayList<java.security.cert.X509Certificate>();
    private AlgorithmID algorithm = AlgorithmID.des_EDE3_CBC;
    private int keyLength = -1;
    // received
    private CMSEnvelopedData enveloped;
    private MimeBodyPart decrypted;
    private byte[] plain;
    private String contentType;

    public EncryptedContent() {
        contentType = SMimeParameters.pkcs7Mime() + "; smime-type=enveloped-data; name=\"smime.p7m\"";
    }

    /** Content to send that encrypts the given signed content. */
    public EncryptedContent(SignedContent sc) throws MessagingException {
        this();
        content = new SMimeBodyPart();
        content.setContent(sc, sc.getContentType());
        sc.setHeaders(content);
    }

    /** Received enveloped content. */
    public EncryptedContent(DataSource ds) throws IOException, MessagingException {
        contentType = ds.getContentType();
        try {
            enveloped = new CMSEnvelopedData(SMimeUtil.toDer(SMimeUtil.readAll(ds.getInputStream())));
        } catch (Exception e) {
            throw new SMimeException("Cannot parse encrypted content: " + e.getMessage(), e);
        }
    }

    private SMimeBodyPart content() {
        if (content == null) content = new SMimeBodyPart();
        return content;
    }

    /** Sets the smime-type parameter (enveloped-data) of the content type. */
    public void setSMimeType() {
        contentType = SMimeParameters.pkcs7Mime() + "; smime-type=enveloped-data; name=\"smime.p7m\"";
    }

    public void setDataHandler(DataHandler dh) throws MessagingException { content().setDataHandler(dh); }

    public void setContent(Object o, String type) throws MessagingException { content().setContent(o, type); }

    public void setText(String text) throws MessagingException { content().setText(text); }

    /**
     * The keyEncryption argument is ignored in this stub, and Bouncy Castle picks the key
     * transport from the certificate's key, unlike IAIK, which uses the given algorithm.
     */
    public void addRecipient(java.security.cert.X509Certificate cert, AlgorithmID keyEncryption) {
        recipients.add(cert);
    }

    /** The content encryption algorithm and its key length in bits (used for RC2). */
    public void setEncryptionAlgorithm(AlgorithmID alg, int keyLength) throws java.security.NoSuchAlgorithmException {
        try {
            javax.crypto.Cipher.getInstance(alg.getName().replace("/CBC", ""), SMimeUtil.BC);
        } catch (Exception e) {
            throw new java.security.NoSuchAlgorithmException(alg + ": " + e.getMessage());
        }
        this.algorithm = alg;
        this.keyLength = keyLength;
    }

    public String getContentType() { return contentType; }

    /** Sets the S/MIME headers of the part that holds this content. */
    public void setHeaders(Part part) throws MessagingException {
        part.setHeader("Content-Disposition", "attachment; filename=\"smime.p7m\"");
        part.setHeader("Content-Description", "S/MIME Encrypted Message");
        part.setHeader("Content-Transfer-Encoding", "base64");
    }

    /** Writes the body (the DER encoded PKCS#7 EnvelopedData): encrypted now, or as received. */
    public void writeTo(OutputStream os) throws IOException, MessagingException {
        if (enveloped != null) {
            os.write(enveloped.getEncoded());
            return;
        }
        if (recipients.isEmpty()) throw new SMimeException("No recipient added");
        SMimeBodyPart part = content();
        part.update();
        ByteArrayOutputStream entity = new ByteArrayOutputStream();
        part.writeTo(entity);
        try {
            CMSEnvelopedDataGenerator gen = new CMSEnvelopedDataGenerator();
            for (java.security.cert.X509Certificate c : recipients) {
                gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(c).setProvider(SMimeUtil.BC));
            }
            ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(algorithm.getAlgorithm().getID());
            JceCMSContentEncryptorBuilder eb = algorithm.equals(AlgorithmID.rc2_CBC) && keyLength > 0
                    ? new JceCMSContentEncryptorBuilder(oid, keyLength) : new JceCMSContentEncryptorBuilder(oid);
            os.write(gen.generate(new CMSProcessableByteArray(entity.toByteArray()), eb.setProvider(SMimeUtil.BC).build()).getEncoded());
        } catch (Exception e) {
            throw new SMimeException("Error encrypting content: " + e.getMessage(), e);
        }
    }

    /** Decrypts the content with the private key of the recipient at the given index. */
    public void decryptSymmetricKey(PrivateKey key, int recipientIndex) throws InvalidKeyException, SMimeException {
        if (enveloped == null) throw new SMimeException("Nothing to decrypt");
        List<RecipientInformation> infos = new ArrayList<RecipientInformation>(enveloped.getRecipientInfos().getRecipients());
        if (recipientIndex < 0 || recipientIndex >= infos.size()) throw new SMimeException("No recipient info at index " + recipientIndex);
        byte[] plain;
        try {
            plain = infos.get(recipientIndex).getContent(new JceKeyTransEnvelopedRecipient(key).setProvider(SMimeUtil.BC));
        } catch (Exception e) {
            throw new InvalidKeyException("Cannot decrypt the content with this key: " + e.getMessage(), e);
        }
        try {
            this.plain = plain;
            decrypted = new MimeBodyPart(new ByteArrayInputStream(plain));
        } catch (MessagingException e) {
            throw new SMimeException("Decrypted content is no MIME entity: " + e.getMessage(), e);
        }
    }

    /** The content of the decrypted entity (or of the entity to send). */
    public Object getContent() throws IOException, MessagingException {
        if (decrypted != null) return decrypted.getContent();
        if (enveloped != null) throw new SMimeException("Content not decrypted yet (call decryptSymmetricKey first)");
        return content().getContent();
    }

    /** The bytes of the decrypted MIME entity (headers and body). */
    public java.io.InputStream getContentInputStream() throws IOException, MessagingException {
        if (plain == null) throw new SMimeException("Content not decrypted yet (call decryptSymmetricKey first)");
        return new ByteArrayInputStream(plain);
    }

    /** The data handler of the decrypted entity (or of the entity to send). */
    public DataHandler getDataHandler() throws MessagingException {
        if (decrypted != null) return decrypted.getDataHandler();
        return content().getDataHandler();
    }

    /** The recipient infos of the received content. */
    public iaik.cms.RecipientInfo[] getRecipientInfos() {
        if (enveloped == null) return null;
        List<RecipientInformation> infos = new ArrayList<RecipientInformation>(enveloped.getRecipientInfos().getRecipients());
        iaik.cms.RecipientInfo[] result = new iaik.cms.RecipientInfo[infos.size()];
        for (int i = 0; i < result.length; i++) result[i] = new iaik.cms.RecipientInfo(infos.get(i));
        return result;
    }

    /** The index of the recipient info for the given certificate, -1 when there is none. */
    public int getRecipientInfoIndex(java.security.cert.X509Certificate cert) {
        if (enveloped == null) return -1;
        List<RecipientInformation> infos = new ArrayList<RecipientInformation>(enveloped.getRecipientInfos().getRecipients());
        KeyTransRecipientId id = new KeyTransRecipientId(org.bouncycastle.asn1.x500.X500Name.getInstance(cert.getIssuerX500Principal().getEncoded()), cert.getSerialNumber());
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getRID().equals(id)) return i;
        }
        return -1;
    }
}
