/*
 * Stand-in for iaik.pkcs.pkcs7.SignerInfo of the IAIK-JCE library (not served by any registry).
 * A signer to add to a SignedDataStream: certificate, digest algorithm, private key and optional
 * authenticated attributes; turned into a Bouncy Castle SignerInfoGenerator.
 */
package iaik.pkcs.pkcs7;

import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Attribute;

import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class SignerInfo {
    static final BouncyCastleProvider BC = new BouncyCastleProvider();
    private final IssuerAndSerialNumber issuer;
    private final AlgorithmID digest;
    private final PrivateKey key;
    private Attribute[] attributes;

    public SignerInfo(IssuerAndSerialNumber issuer, AlgorithmID digestAlgorithm, PrivateKey privateKey) {
        this.issuer = issuer;
        this.digest = digestAlgorithm;
        this.key = privateKey;
    }

    public void setAuthenticatedAttributes(Attribute[] attributes) { this.attributes = attributes; }

    SignerInfoGenerator toGenerator() throws NoSuchAlgorithmException {
        String alg = digest.getName().replace("-", "") + "with" + (key.getAlgorithm().equals("EC") ? "ECDSA" : key.getAlgorithm());
        try {
            JcaSignerInfoGeneratorBuilder b = new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(BC).build());
            if (attributes == null) b.setDirectSignature(true);
            else {
                ASN1EncodableVector v = new ASN1EncodableVector();
                for (Attribute a : attributes) v.add(a.toBC());
                b.setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(v)));
            }
            // The stub needs the signer's certificate, which only the public
            // IssuerAndSerialNumber(X509Certificate) constructor sets; with no certificate, the
            // failure surfaces as NoSuchAlgorithmException. IAIK's SignerInfo needs only the
            // issuer and serial number.
            return b.build(new JcaContentSignerBuilder(alg).setProvider(BC).build(key), issuer.getCertificate());
        } catch (Exception e) {
            throw new NoSuchAlgorithmException(alg + ": " + e.getMessage());
        }
    }
}
