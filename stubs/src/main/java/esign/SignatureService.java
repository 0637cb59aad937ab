/*
 * Stand-in for the remote e-signing SOAP service (the OASIS DSS "SignatureService" that
 * be.obvovik.tools.esignws.EsignWS calls; no registry serves it). It runs on Apache Axis 1.4's
 * SimpleAxisServer and signs with a local key: the DSS KeyName is the alias of a key entry in a
 * PKCS#12 key store. A DocumentHash gets a detached XAdES-BES signature (XML-DSig of the JDK) as a
 * Base64XML document in the optional outputs; a Base64Data PDF comes back signed (PDFBox, CMS by
 * Bouncy Castle) as the Base64Signature. An unknown key is answered with a RequesterError result.
 * Start: java esign.SignatureService <port> <keystore.p12> <password>
 * Endpoint: http://127.0.0.1:<port>/axis/services/SignatureService
 */
package esign;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.Calendar;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.axis.configuration.XMLStringProvider;
import org.apache.axis.encoding.Base64;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.ExternalSigningSupport;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SignatureService {
  static final String DSS = "urn:oasis:names:tc:dss:1.0:core:schema";
  static final String DS = XMLSignature.XMLNS;
  static final String XADES = "http://uri.etsi.org/01903/v1.3.2#";
  static final String MAJOR = "urn:oasis:names:tc:dss:1.0:resultmajor:";

  private static KeyStore keyStore;
  private static char[] password;

  /** Loads the key store and serves the SignatureService on 127.0.0.1:port (daemon threads). */
  public static SimpleAxisServer start(int port, String keyStoreFile, String pass) throws Exception {
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(keyStoreFile)) {
      ks.load(in, pass.toCharArray());
    }
    keyStore = ks;
    password = pass.toCharArray();
    String wsdd = "<deployment xmlns=\"http://xml.apache.org/axis/wsdd/\""
        + " xmlns:java=\"http://xml.apache.org/axis/wsdd/providers/java\">"
        + "<service name=\"SignatureService\" provider=\"java:MSG\" style=\"message\" use=\"literal\">"
        + "<parameter name=\"className\" value=\"esign.SignatureService\"/>"
        + "<parameter name=\"allowedMethods\" value=\"sign\"/></service></deployment>";
    SimpleAxisServer server = new SimpleAxisServer();
    server.setMyConfig(new XMLStringProvider(wsdd));
    server.setServerSocket(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
    server.start(true);
    return server;
  }

  public static void main(String[] args) throws Exception {
    start(Integer.parseInt(args[0]), args[1], args[2]);
    System.out.println("SignatureService at http://127.0.0.1:" + args[0] + "/axis/services/SignatureService");
    Thread.currentThread().join();
  }

  /** The DSS sign operation: dss:SignRequest in, dss:SignResponse out. */
  public Document sign(Document body) throws Exception {
    Element req = body.getDocumentElement();
    String keyName = text(req, DS, "KeyName");
    Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    // The request's RequestID attribute is not copied onto this response, whereas the DSS core
    // schema has a server return it whenever the request carries one.
    Element resp = out.createElementNS(DSS, "dss:SignResponse");
    out.appendChild(resp);
    Element result = add(resp, DSS, "dss:Result", null);
    if (keyName == null || !keyStore.isKeyEntry(keyName)) {
      add(result, DSS, "dss:ResultMajor", MAJOR + "RequesterError");
      add(result, DSS, "dss:ResultMinor", "urn:oasis:names:tc:dss:1.0:resultminor:KeyLookupFailed");
      add(result, DSS, "dss:ResultMessage", "No signing key named " + keyName)
          .setAttributeNS(XMLConstants.XML_NS_URI, "xml:lang", "en");
      return out;
    }
    add(result, DSS, "dss:ResultMajor", MAJOR + "Success");
    PrivateKey key = (PrivateKey) keyStore.getKey(keyName, password);
    X509Certificate cert = (X509Certificate) keyStore.getCertificate(keyName);
    NodeList hash = req.getElementsByTagNameNS(DSS, "DocumentHash");
    // Only the first DocumentHash is signed and any further input documents are ignored, whereas a
    // DSS signature covers every input document of the request.
    if (hash.getLength() > 0) {
      byte[] xades = xades((Element) hash.item(0), key, cert);
      Element doc = add(add(resp, DSS, "dss:OptionalOutputs", null), DSS, "dss:Document", null);
      doc.setAttribute("ID", "XAdES");
      add(doc, DSS, "dss:Base64XML", Base64.encode(xades));
      add(add(resp, DSS, "dss:SignatureObject", null), DSS, "dss:SignaturePtr", null).setAttribute("WhichDocument", "XAdES");
    } else {
      byte[] pdf = Base64.decode(text(req, DSS, "Base64Data"));
      add(add(resp, DSS, "dss:SignatureObject", null), DSS, "dss:Base64Signature", Base64.encode(signPdf(pdf, key, cert)))
          .setAttribute("Type", "urn:ietf:rfc:3778");
    }
    return out;
  }

  /** Detached XAdES-BES over the given digest of the document named by RefURI. */
  private static byte[] xades(Element hash, PrivateKey key, X509Certificate cert) throws Exception {
    XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element qp = doc.createElementNS(XADES, "xades:QualifyingProperties");
    qp.setAttribute("Target", "#Signature");
    Element sp = add(qp, XADES, "xades:SignedProperties", null);
    sp.setAttribute("Id", "SignedProperties");
    Element ssp = add(sp, XADES, "xades:SignedSignatureProperties", null);
    add(ssp, XADES, "xades:SigningTime", Instant.now().toString());
    Element c = add(add(ssp, XADES, "xades:SigningCertificate", null), XADES, "xades:Cert", null);
    Element cd = add(c, XADES, "xades:CertDigest", null);
    add(cd, DS, "ds:DigestMethod", null).setAttribute("Algorithm", DigestMethod.SHA256);
    add(cd, DS, "ds:DigestValue", Base64.encode(MessageDigest.getInstance("SHA-256").digest(cert.getEncoded())));
    Element is = add(c, XADES, "xades:IssuerSerial", null);
    add(is, DS, "ds:X509IssuerName", cert.getIssuerX500Principal().getName());
    add(is, DS, "ds:X509SerialNumber", cert.getSerialNumber().toString());

    Element dm = (Element) hash.getElementsByTagNameNS(DS, "DigestMethod").item(0);
    Reference docRef = fac.newReference(hash.getAttribute("RefURI"), fac.newDigestMethod(dm.getAttribute("Algorithm"), null),
        null, null, null, Base64.decode(text(hash, DS, "DigestValue")));
    Reference propRef = fac.newReference("#SignedProperties", fac.newDigestMethod(DigestMethod.SHA256, null), null,
        "http://uri.etsi.org/01903#SignedProperties", null);
    SignedInfo si = fac.newSignedInfo(
        fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
        fac.newSignatureMethod(SignatureMethod.RSA_SHA256, null), List.of(docRef, propRef));
    KeyInfoFactory kif = fac.getKeyInfoFactory();
    XMLSignature sig = fac.newXMLSignature(si, kif.newKeyInfo(List.of(kif.newX509Data(List.of(cert)))),
        List.of(fac.newXMLObject(List.of(new DOMStructure(qp)), null, null, null)), "Signature", null);
    DOMSignContext ctx = new DOMSignContext(key, doc);
    ctx.setDefaultNamespacePrefix("ds");
    ctx.setIdAttributeNS(sp, null, "Id");
    sig.sign(ctx);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
    return out.toByteArray();
  }

  /** Adds a detached CMS (adbe.pkcs7.detached) signature to the PDF as an incremental update. */
  private static byte[] signPdf(byte[] pdf, PrivateKey key, X509Certificate cert) throws Exception {
    try (PDDocument document = PDDocument.load(pdf)) {
      PDSignature signature = new PDSignature();
      signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
      signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
      signature.setSignDate(Calendar.getInstance());
      document.addSignature(signature);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ExternalSigningSupport external = document.saveIncrementalForExternalSigning(out);
      CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
      gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
          .build(new JcaContentSignerBuilder("SHA256withRSA").build(key), cert));
      gen.addCertificates(new JcaCertStore(List.of(cert)));
      external.setSignature(gen.generate(new CMSProcessableByteArray(external.getContent().readAllBytes()), false).getEncoded());
      return out.toByteArray();
    }
  }

  private static Element add(Element parent, String ns, String name, String text) {
    Element e = parent.getOwnerDocument().createElementNS(ns, name);
    if (text != null) {
      e.setTextContent(text);
    }
    parent.appendChild(e);
    return e;
  }

  private static String text(Element parent, String ns, String localName) {
    NodeList l = parent.getElementsByTagNameNS(ns, localName);
    return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
  }
}
