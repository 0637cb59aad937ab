/*
 * Runs EsignWS end to end against a SOAP signing service started in this JVM on a free loopback
 * port. Setup creates one self-signed RSA key and certificate, stores them in a PKCS12 file and
 * starts the service on that file. The XAdES and PDF tests call EsignWS with the key alias and the
 * service URL, then check the written output with the certificate's public key. The third test
 * checks that an unknown alias raises the service's message and leaves no output file. All tests
 * share one server, which is stopped once after them.
 */
package be.obvovik.tools.esignws;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.transport.http.SimpleAxisServer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** EsignWS against the local signing service (stubs esign.SignatureService) on 127.0.0.1. */
class EsignWSTest {

	@TempDir
	static Path keys;
	static X509Certificate cert;
	static SimpleAxisServer server;
	static String url;

	@BeforeAll
	static void startSigningService() throws Exception {
		// The certificate is self-issued: subject and issuer are the same name, serial 1, valid
		// from one minute before now to one day after (86400000 ms), and signed with its own
		// private key.
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		KeyPair kp = kpg.generateKeyPair();
		X500Name dn = new X500Name("CN=Test Signer");
		long now = System.currentTimeMillis();
		cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(dn, BigInteger.ONE,
				new Date(now - 60000), new Date(now + 86400000), dn, kp.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
		// Loading with nulls gives an empty key store to add to; the entry alias "signer" is the
		// key name the tests pass to EsignWS.
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry("signer", kp.getPrivate(), "secret".toCharArray(), new Certificate[] { cert });
		Path p12 = keys.resolve("keys.p12");
		try (FileOutputStream out = new FileOutputStream(p12.toFile())) {
			ks.store(out, "secret".toCharArray());
		}
		// Port 0 lets the server bind any free port; the real port is read back from its server
		// socket to build the URL.
		server = esign.SignatureService.start(0, p12.toString(), "secret");
		url = "http://127.0.0.1:" + server.getServerSocket().getLocalPort() + "/axis/services/SignatureService";
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	@Test
	void getXADESSignsTheDigestOfTheFileUnderItsReferenceName(@TempDir Path tmp) throws Exception {
		Path in = tmp.resolve("invoice.xml");
		Files.writeString(in, "<invoice no=\"42\"/>");
		Path xades = tmp.resolve("invoice.xades");
		// The output file is pre-filled, so the XML parse below succeeds only if EsignWS replaced
		// this content.
		Files.writeString(xades, "old content");

		// Arguments in order: command, input file, key alias, service URL, reference URI, output
		// file.
		EsignWS.doRun(new String[] { "getXADES", in.toString(), "signer", url, "file:invoice.xml", xades.toString() });

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed because the Signature and SignedProperties elements are
		// looked up by namespace URI.
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().parse(xades.toFile());
		Element sigEl = (Element) doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0);
		DOMValidateContext ctx = new DOMValidateContext(cert.getPublicKey(), sigEl);
		// EsignWS sends a SHA-1 digest, which the JDK's secure validation refuses to read.
		ctx.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
		// SignedProperties is referenced by its Id, so that attribute must be registered as an ID
		// for the second reference to resolve.
		ctx.setIdAttributeNS((Element) doc.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "SignedProperties").item(0), null, "Id");
		XMLSignature sig = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx);
		// This checks only the signature over SignedInfo; the references are checked one by one
		// below.
		assertTrue(sig.getSignatureValue().validate(ctx));
		List<?> refs = sig.getSignedInfo().getReferences();
		Reference docRef = (Reference) refs.get(0);
		assertEquals("file:invoice.xml", docRef.getURI());
		assertEquals("http://www.w3.org/2000/09/xmldsig#sha1", docRef.getDigestMethod().getAlgorithm());
		// The first reference is not dereferenced: its URI names a file outside the document, so
		// its digest is compared with the SHA-1 of the input bytes computed here.
		assertArrayEquals(MessageDigest.getInstance("SHA1").digest(Files.readAllBytes(in)), docRef.getDigestValue());
		// The second reference points at SignedProperties and resolves through the ID registered
		// above.
		assertTrue(((Reference) refs.get(1)).validate(ctx));
	}

	@Test
	void signPDFStoresThePdfSignedWithTheNamedKey(@TempDir Path tmp) throws Exception {
		Path pdf = tmp.resolve("in.pdf");
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage());
			doc.save(pdf.toFile());
		}
		Path signed = tmp.resolve("signed.pdf");

		// Arguments in order: command, input PDF, output PDF, key alias, service URL.
		EsignWS.doRun(new String[] { "signPDF", pdf.toString(), signed.toString(), "signer", url });

		byte[] bytes = Files.readAllBytes(signed);
		try (PDDocument doc = PDDocument.load(bytes)) {
			List<PDSignature> sigs = doc.getSignatureDictionaries();
			assertEquals(1, sigs.size());
			// The CMS signature is detached: the signed content is the byte ranges of the file
			// named by the signature dictionary, and getContents gives the CMS bytes.
			CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(sigs.get(0).getSignedContent(bytes)),
					sigs.get(0).getContents(bytes));
			SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
			assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));
		}
	}

	@Test
	void anUnknownKeyFailsWithTheServiceMessageAndWritesNothing(@TempDir Path tmp) throws Exception {
		Path in = tmp.resolve("invoice.xml");
		Files.writeString(in, "<invoice/>");
		Path xades = tmp.resolve("invoice.xades");

		// getXADESScript takes the getXADES arguments without the command name.
		Exception e = assertThrows(Exception.class,
				() -> EsignWS.getXADESScript(in.toString(), "nobody", url, "file:invoice.xml", xades.toString()));

		assertEquals("No signing key named nobody", e.getMessage());
		// No output file may exist, since the failure comes before anything is written.
		assertFalse(Files.exists(xades));
	}
}
