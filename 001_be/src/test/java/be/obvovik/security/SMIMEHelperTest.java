/*
 * Tests S/MIME handling end to end on a two-line text file: SMIMEHelper signs, encrypts or does
 * both, then verifies or decrypts, and the test checks the recovered text or the exception type.
 * Other tests cover StreamEncryption, SecurityProvider's key loading and challenge signing, and
 * CRLCertificateValidator. One static temporary folder gets alice's and bob's keys and the input
 * file once. Each test writes its outputs there under names no other test uses, so the tests share
 * keys but never read each other's results. Recovered text is read from the output name with .0
 * appended.
 */
package be.obvovik.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.PrivateKey;
import java.security.SignatureException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SMIMEHelperTest {
    @TempDir
    static File dir;
    static final String TEXT = "UNB+UNOA:3+SENDER+RECEIVER'\nline two\n";

    @BeforeAll
    static void keys() throws Exception {
        // Gives alice.p12, alice.cer, bob.p12 and bob.cer in the folder, each PKCS#12 file opened
        // with TestKeys.PASSWORD.
        TestKeys.make(dir, "alice", "bob");
        // Written as US-ASCII to match read(), so that expected and recovered strings compare byte
        // for byte.
        Files.write(new File(dir, "plain.txt").toPath(), TEXT.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Every SMIMEHelper and SecurityProvider call here takes paths, so file names are turned into
     * paths inside the shared folder.
     */
    private String f(String name) {
        return new File(dir, name).getPath();
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.US_ASCII);
    }

    @Test
    void signedAndEncryptedFileDecryptsAndVerifies() throws Exception {
        SMIMEHelper h = new SMIMEHelper();
        // Signs with alice's private key and encrypts for bob's certificate, so only bob.p12 can
        // open the result.
        h.signAndEncrypt(f("plain.txt"), f("se.eml"), f("alice.p12"), TestKeys.PASSWORD, f("bob.cer"), null, false, null);
        assertTrue(read("se.eml").contains("smime-type=enveloped-data"));
        // checks the date and the signer against alice's certificate
        h.decryptAndVerify(f("se.eml"), f("se.out"), f("bob.p12"), TestKeys.PASSWORD, f("alice.cer"), true, false);
        // Signing makes the text canonical, so each LF becomes CRLF: "UNB...'\nline two\n" comes
        // back as "UNB...'\r\nline two\r\n".
        assertEquals(TEXT.replace("\n", "\r\n"), read("se.out.0"));
    }

    @Test
    void implicitSignatureCarriesTheSignerAndTheContent() throws Exception {
        SMIMEHelper h = new SMIMEHelper();
        // Sixth argument true here and false in the explicit test below; the test name calls this
        // form the implicit signature.
        h.sign(f("plain.txt"), f("si.eml"), f("alice.p12"), TestKeys.PASSWORD, null, true, true, null);
        assertTrue(read("si.eml").contains("smime-type=signed-data"));
        // No certificate is passed, so the signer is taken from the message itself, and
        // verification succeeds.
        h.verify(null, f("si.eml"), f("si.out"), null, null, true, true, false);
        assertEquals(TEXT.replace("\n", "\r\n"), read("si.out.0"));
        // The signer's subject read from the signed file is a map of name parts; CN is alice as
        // set by TestKeys.make.
        assertEquals("alice", SMIMEHelper.getSMIMEDetailsFromFile(f("si.eml")).get__subject().get("CN"));
        // the signature is checked against the given certificate: bob did not sign
        assertThrows(SignatureException.class,
                () -> h.verify(null, f("si.eml"), f("si.bob"), f("bob.cer"), null, true, false, false));
    }

    @Test
    void changedByteInAnExplicitlySignedMessageFailsVerification() throws Exception {
        SMIMEHelper h = new SMIMEHelper();
        // Sixth argument false gives the explicit form, in which the test relies on the text
        // appearing verbatim in s.eml.
        h.sign(f("plain.txt"), f("s.eml"), f("alice.p12"), TestKeys.PASSWORD, null, false, true, null);
        h.verify(null, f("s.eml"), f("s.out"), null, null, false, false, false);
        assertEquals(TEXT.replace("\n", "\r\n"), read("s.out.0"));

        // Replacing "line two" with "line tw0" changes one content byte but leaves the signature
        // as it was, so verification must throw.
        Files.write(new File(dir, "t.eml").toPath(), read("s.eml").replace("line two", "line tw0").getBytes(StandardCharsets.US_ASCII));
        assertThrows(SignatureException.class, () -> h.verify(null, f("t.eml"), f("t.out"), null, null, false, false, false));
    }

    @Test
    void encryptedFileOpensOnlyWithTheRecipientKey() throws Exception {
        SMIMEHelper h = new SMIMEHelper();
        // Encryption alone, with no signature, for bob's certificate.
        h.encrypt(f("plain.txt"), f("e.eml"), f("bob.cer"));
        h.decrypt(f("e.eml"), f("e.out"), f("bob.p12"), TestKeys.PASSWORD);
        // only signing puts the text into canonical (CRLF) form
        assertEquals(TEXT, read("e.out.0"));
        // alice is not a recipient of e.eml, so decrypting with her key throws InvalidKeyException
        // rather than returning garbage.
        assertThrows(java.security.InvalidKeyException.class, () -> h.decrypt(f("e.eml"), f("e.alice"), f("alice.p12"), TestKeys.PASSWORD));
    }

    @Test
    void wrongPkcs12PasswordIsRefused() {
        // A wrong password surfaces as SecurityException, and the message prefix is what callers
        // see.
        SecurityException e = assertThrows(SecurityException.class,
                () -> SecurityProvider.getPKCS12Certificat(new File(f("alice.p12")), "wrong"));
        assertTrue(e.getMessage().startsWith("ERROR reading PKCS12Certificate"), e.getMessage());
    }

    @Test
    void streamEncryptionRoundTrip() throws Exception {
        byte[] data = new byte[100000];
        // Multiplying by 31 and casting to byte wraps modulo 256, for example i = 9 gives 279,
        // stored as 23; since 31 is odd every byte value occurs in each run of 256.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31);
        ByteArrayOutputStream enc = new ByteArrayOutputStream();
        StreamEncryption.createEnvelopedDataStream(new ByteArrayInputStream(data), enc, SecurityProvider.getX509Certificate(new File(f("bob.cer"))));
        PrivateKey bob = SecurityProvider.getPrivateKeyFromCertificat(SecurityProvider.getPKCS12Certificat(new File(f("bob.p12")), TestKeys.PASSWORD));
        ByteArrayOutputStream dec = new ByteArrayOutputStream();
        // Decrypts the whole enveloped stream with bob's private key back into memory; the result
        // must equal all 100000 input bytes.
        StreamEncryption.getEnvelopedDataStream(new ByteArrayInputStream(enc.toByteArray()), dec, bob);
        assertArrayEquals(data, dec.toByteArray());
    }

    @Test
    void streamDecryptionWithAnotherKeyFails() throws Exception {
        ByteArrayOutputStream enc = new ByteArrayOutputStream();
        StreamEncryption.createEnvelopedDataStream(new ByteArrayInputStream(TEXT.getBytes(StandardCharsets.US_ASCII)), enc, SecurityProvider.getX509Certificate(new File(f("bob.cer"))));
        PrivateKey alice = SecurityProvider.getPrivateKeyFromCertificat(SecurityProvider.getPKCS12Certificat(new File(f("alice.p12")), TestKeys.PASSWORD));
        // The stream API reports a key that is not a recipient's as iaik's PKCSException, not as
        // the InvalidKeyException of the file API.
        assertThrows(iaik.pkcs.PKCSException.class, () -> StreamEncryption.getEnvelopedDataStream(new ByteArrayInputStream(enc.toByteArray()), new ByteArrayOutputStream(), alice));
    }

    @Test
    void challengeSignedWithThePrivateKeyVerifiesWithThePublicKey() throws Exception {
        SecurityProvider.init();
        PrivateKey key = SecurityProvider.getPrivateKeyFromCertificat(SecurityProvider.getPKCS12Certificat(new File(f("alice.p12")), TestKeys.PASSWORD));
        String challenge = SecurityProvider.nextChallenge();
        // The signature comes back as a string, and verifySign takes the challenge, a public key
        // and that string.
        String signed = SecurityProvider.sign(challenge, key);
        assertTrue(SecurityProvider.verifySign(challenge, SecurityProvider.getPublicKeyFromFile(new File(f("alice.cer"))), signed));
        // Appending "0" changes the challenge, so the same signature no longer matches.
        assertFalse(SecurityProvider.verifySign(challenge + "0", SecurityProvider.getPublicKeyFromFile(new File(f("alice.cer"))), signed));
        // bob's public key does not match alice's signature.
        assertFalse(SecurityProvider.verifySign(challenge, SecurityProvider.getPublicKeyFromFile(new File(f("bob.cer"))), signed));
    }

    @Test
    void signerListedInARevocationListIsRefused() throws Exception {
        // a CRL of alice's (self-signed) certificate that revokes it, in the folder the validator reads
        File crls = new File(dir, "crl");
        // Created inside the shared folder; only this test writes there.
        crls.mkdir();
        iaik.x509.X509Certificate alice = SecurityProvider.getX509Certificate(new File(f("alice.cer")));
        PrivateKey aliceKey = SecurityProvider.getPrivateKeyFromCertificat(SecurityProvider.getPKCS12Certificat(new File(f("alice.p12")), TestKeys.PASSWORD));
        // alice's certificate is self-signed, so her subject is also the issuer named by the CRL.
        org.bouncycastle.cert.X509v2CRLBuilder b = new org.bouncycastle.cert.jcajce.JcaX509v2CRLBuilder(alice.getSubjectX500Principal(), new java.util.Date());
        // Lists alice's serial number as revoked for key compromise.
        b.addCRLEntry(alice.getSerialNumber(), new java.util.Date(), org.bouncycastle.asn1.x509.CRLReason.keyCompromise);
        // The CRL is signed with alice's own key, the key of the issuer it names.
        byte[] crl = b.build(new org.bouncycastle.operator.jcajce.JcaContentSignerBuilder("SHA256withRSA").build(aliceKey)).getEncoded();
        Files.write(new File(crls, "alice.crl").toPath(), crl);
        CRLCertificateValidator validator = new CRLCertificateValidator();
        java.util.Hashtable props = new java.util.Hashtable();
        // Points the validator at the folder and at the file extension used for alice.crl.
        props.put("crldir", crls.getPath());
        props.put("crlextension", "crl");
        validator.init(props);
        assertFalse(validator.isValid(alice));
        // bob's serial is not in the CRL, so his certificate stays valid.
        assertTrue(validator.isValid(SecurityProvider.getX509Certificate(new File(f("bob.cer")))));

        SMIMEHelper h = new SMIMEHelper();
        // The message is signed by alice, whose certificate the validator now rejects.
        h.signAndEncrypt(f("plain.txt"), f("r.eml"), f("alice.p12"), TestKeys.PASSWORD, f("bob.cer"), null, false, null);
        SecurityException e = assertThrows(SecurityException.class,
                () -> h.decryptAndVerify(f("r.eml"), f("r.out"), f("bob.p12"), TestKeys.PASSWORD, null, false, false, validator));
        assertEquals("Certificate is revoked by CA authority.", e.getMessage());
    }
}
