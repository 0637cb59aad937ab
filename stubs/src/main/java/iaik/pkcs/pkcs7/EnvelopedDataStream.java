/*
 * Stand-in for iaik.pkcs.pkcs7.EnvelopedDataStream of the IAIK-JCE library (not served by any
 * registry). PKCS#7 EnvelopedData streamed through Bouncy Castle CMS:
 * - to encrypt: (content, content encryption algorithm), setRecipientInfos, writeTo (writes a DER
 *   ContentInfo while reading the content);
 * - to decrypt: (stream of such a ContentInfo), setupCipher(privateKey, recipientIndex), then read the
 *   plain content from getInputStream().
 */
package iaik.pkcs.pkcs7;

import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.CMSEnvelopedDataParser;
import org.bouncycastle.cms.CMSEnvelopedDataStreamGenerator;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;

public class EnvelopedDataStream {
    private InputStream content;
    private AlgorithmID algorithm;
    private RecipientInfo[] recipients;
    private int blockSize = 4096;
    private CMSEnvelopedDataParser parser;
    private InputStream decrypted;

    public EnvelopedDataStream(InputStream content, AlgorithmID contentEncryptionAlgorithm) throws NoSuchAlgorithmException {
        try {
            Cipher.getInstance(contentEncryptionAlgorithm.getName().replace("/CBC", ""), SignerInfo.BC);
        } catch (Exception e) {
            throw new NoSuchAlgorithmException(contentEncryptionAlgorithm + ": " + e.getMessage());
        }
        this.content = content;
        this.algorithm = contentEncryptionAlgorithm;
    }

    public EnvelopedDataStream(InputStream in) throws IOException, PKCSParsingException {
        try {
            parser = new CMSEnvelopedDataParser(in);
        } catch (Exception e) {
            throw new PKCSParsingException("Cannot parse EnvelopedData: " + e.getMessage(), e);
        }
    }

    public void setRecipientInfos(RecipientInfo[] recipients) { this.recipients = recipients; }

    public void setBlockSize(int blockSize) { this.blockSize = blockSize; }

    /** The recipient infos: as set, or as read. */
    public RecipientInfo[] getRecipientInfos() {
        if (parser == null) return recipients;
        List<RecipientInformation> infos = new ArrayList<RecipientInformation>(parser.getRecipientInfos().getRecipients());
        RecipientInfo[] result = new RecipientInfo[infos.size()];
        for (int i = 0; i < result.length; i++) {
            org.bouncycastle.cms.KeyTransRecipientId id = (org.bouncycastle.cms.KeyTransRecipientId) infos.get(i).getRID();
            try {
                // A RecipientInfo built from read data carries only the issuer and serial number
                // of the recipient's certificate. The stub keeps neither the key encryption
                // algorithm nor the encrypted content key, both of which IAIK's RecipientInfo
                // gives.
                result[i] = new RecipientInfo(new IssuerAndSerialNumber(new javax.security.auth.x500.X500Principal(id.getIssuer().getEncoded()), id.getSerialNumber()));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return result;
    }

    public EncryptedContentInfoStream getEncryptedContentInfo() {
        // Only the algorithm's OID string is passed on, so getContentEncryptionAlgorithm() of the
        // result returns a String here, whereas IAIK's EncryptedContentInfoStream returns an
        // AlgorithmID.
        return new EncryptedContentInfoStream(parser == null ? algorithm.getAlgorithm().getID() : parser.getEncryptionAlgOID());
    }

    /** Opens the content key with the private key of the recipient at the index. */
    public void setupCipher(PrivateKey key, int recipientInfoIndex) throws PKCSException, InvalidKeyException, NoSuchAlgorithmException {
        if (parser == null) throw new PKCSException("No EnvelopedData read");
        List<RecipientInformation> infos = new ArrayList<RecipientInformation>(parser.getRecipientInfos().getRecipients());
        if (recipientInfoIndex < 0 || recipientInfoIndex >= infos.size()) throw new PKCSException("No recipient info at index " + recipientInfoIndex);
        try {
            decrypted = infos.get(recipientInfoIndex).getContentStream(new JceKeyTransEnvelopedRecipient(key).setProvider(SignerInfo.BC)).getContentStream();
        } catch (Exception e) {
            throw new InvalidKeyException("Cannot decrypt the content key: " + e.getMessage(), e);
        }
    }

    /** The decrypted content (after setupCipher). */
    public InputStream getInputStream() {
        return decrypted;
    }

    public void writeTo(OutputStream os, int blockSize) throws IOException, PKCSException {
        this.blockSize = blockSize;
        writeTo(os);
    }

    /** Encrypts the content for the recipients and writes the DER encoded ContentInfo. */
    public void writeTo(OutputStream os) throws IOException, PKCSException {
        if (recipients == null || recipients.length == 0) throw new PKCSException("No recipients set");
        try {
            CMSEnvelopedDataStreamGenerator gen = new CMSEnvelopedDataStreamGenerator();
            for (RecipientInfo ri : recipients) {
                gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(ri.getCertificate()).setProvider(SignerInfo.BC));
            }
            gen.setBufferSize(blockSize);
            OutputStream out = gen.open(os, new JceCMSContentEncryptorBuilder(new ASN1ObjectIdentifier(algorithm.getAlgorithm().getID()))
                    .setProvider(SignerInfo.BC).build());
            byte[] buf = new byte[blockSize];
            int r;
            while ((r = content.read(buf)) != -1) out.write(buf, 0, r);
            out.close();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new PKCSException("Cannot create EnvelopedData: " + e.getMessage(), e);
        }
    }
}
