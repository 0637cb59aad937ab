/*
 * Builds, protects and opens S/MIME messages with the IAIK toolkit and JavaMail. It can encrypt
 * for one recipient, sign in implicit or explicit form, sign then encrypt, verify signatures and
 * decrypt, and it also offers certificate and digest utilities. File-name overloads wrap the input
 * in a FileDataSource or SFileDataSource, load the PKCS#12 store and certificates through
 * SecurityProvider, and delegate to the object overloads, which return a MimeMessage or write
 * results to disk. When reading, a file is first parsed as a MimeMessage and, if that does not
 * yield the expected IAIK content object, is rebuilt from the raw file. Verified or decrypted
 * content is written out as numbered files "<target>.0", "<target>.1" and so on. The constructor
 * sets static SMimeParameters options and registers the IAIK provider, so an instance is normally
 * created before any instance method is used.
 */
package be.obvovik.security;

import be.obvovik.tools.Base64Converter;
import be.obvovik.tools.SimpleFileNameFilter;

import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.security.provider.IAIK;
import iaik.smime.EncryptedContent;
import iaik.smime.SMimeBodyPart;
import iaik.smime.SMimeMultipart;
import iaik.smime.SMimeParameters;
import iaik.smime.SignedContent;
import iaik.smime.TrustVerifier;
import iaik.utils.Util;
import iaik.x509.CertificateFactory;
import iaik.x509.X509Certificate;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.interfaces.RSAPrivateKey;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;


public class SMIMEHelper 
{ final public static String VERSION="1.1.000 (07/05/2007)";
  /**
   * Integer codes for the four message kinds, numbered 1 to 4 in order of increasing protection.
   */
  final public static int PLAIN_MSG= 1, SIGNED_MSG=2, ENCRYPTED_MSG=3, SIGNED_ENCRYPTED_MSG=4;
  final public static String FILESOURCE= "source";
  final public static String FILETARGET= "target";
  final public static String SMIMETYPE= "smimetype";
  final public static String PRIVKEYFILENAME= "privkeyfilename";
  final public static String PRIVKEYPASSWD= "privkeypasswd";
  final public static String SIGNERCERTFILENAME= "signercertfilename";
  final public static String RECIPIENTCERTFILENAME= "recipientcertfilename";
  final public static String IMPLICIT= "implicit";
  final public static String SIGNED= "signed";
  final public static String ENCRYPTED= "encrypted";
  final public static String SIGNED_AND_ENCRYPTED= "signed_and_encrypted";
  final public static String VERIFY= "verify";
  final public static String DECRYPT= "decrypt";
  final public static String DECRYPT_AND_VERIFY= "decrypt_and_verify";
  final public static String SIGNATURE_SOURCE= "signature";
  final public static String CONTENTTYPE= "contenttype";
  final public static String CHECKDATEVALIDITY= "checkdatevalidity";
  final public static String CHECKCHAIN= "checkchain";
  /**
   * ROOTCERTDIR names the JVM system property that checkRootCertificate reads to find a directory
   * of trusted roots. ROOTCERTEXTENSION is the file suffix, without the dot, that it matches in
   * that directory.
   */
  final public static String ROOTCERTDIR="rootcertificates.dir";
  final public static String ROOTCERTEXTENSION="cer";
  /**
   * Name of the system property that the constructor reads; only the value "true", in any letter
   * case, turns on the binary canonicalizer.
   */
  final public static String BINARYCANONICALIZER = "be.obvovik.security.BinaryCanonicalizer";
  /**
   * Applies static settings to SMimeParameters and the provider list, so each new instance repeats
   * them and the settings hold for every later message in the JVM.
   */
  public SMIMEHelper()
  {
    // The lookup runs before any registration so that the check further down can skip adding IAIK
    // a second time.
    Provider IAIKprovider=Security.getProvider("IAIK");
	// This switch is static in SMimeParameters, so it changes the content types of messages built
	// by any code in the process, not just by this instance.
	SMimeParameters.useNewContentTypes(true);
    String sysprop= System.getProperty(BINARYCANONICALIZER);
    // A missing property counts as "false"; any text other than "true" (case ignored) also leaves
    // the binary canonicalizer off.
    if (sysprop==null) sysprop="false";
    boolean binarycanon= sysprop.equalsIgnoreCase("true");
    if (binarycanon)
    {
	// The canonicalizer is installed globally and stays in place for later instances, even if the
	// property is cleared afterwards.
	SMimeParameters.setCanonicalizer(new BinaryCanonicalizer());
        System.out.println("System Property '"+BINARYCANONICALIZER+"' is set to "+binarycanon);
    }
    // register the IAIK provider only if it is not installed yet
    if (IAIKprovider==null)
    {	
	IAIK.addAsJDK14Provider(false);
    }
  }
  /**
   * Builds an enveloped message for one recipient. A DataSource is wrapped in a DataHandler and a
   * DataHandler is used as is; for any other source type no content is set on the
   * EncryptedContent.
   */
  public MimeMessage encrypt ( Object source, String recipientcertfilename ) throws Exception
  { Properties pprops = new Properties ();
    // getDefaultInstance hands back the shared default JavaMail session, so the empty Properties
    // only matter on the first call in the JVM.
    Session session = Session.getDefaultInstance(pprops,null);  
    MimeMessage msg = new MimeMessage ( session );
    
    
    EncryptedContent ec= new EncryptedContent ();
    
    ec.setSMimeType ( );
    
    if ( source instanceof DataSource ) ec.setDataHandler (new DataHandler ((DataSource)source));
    else if ( source instanceof DataHandler ) ec.setDataHandler ((DataHandler) source);
    
    // The recipient certificate is read from disk by SecurityProvider; its public key is used with
    // RSA to wrap the content key.
    X509Certificate recipientcert = SecurityProvider.getX509Certificate (new File (recipientcertfilename ));
    ec.addRecipient ( recipientcert, AlgorithmID.rsaEncryption );
    
        // The body is encrypted with triple-DES in CBC mode.
        ec.setEncryptionAlgorithm ( AlgorithmID.des_EDE3_CBC, 128 );

    // The content must be attached before setHeaders copies the S/MIME headers onto the message,
    // and saveChanges must follow so the message headers match the content before it is written.
    msg.setContent ( ec, ec.getContentType() );

    ec.setHeaders ( msg );
    
    msg.saveChanges ( );
    return msg;
  }

  /**
   * File variant of encrypt: the whole message, headers included, is written to filetarget, and
   * any existing file there is replaced.
   */
  public void encrypt ( String filesource,
                        String filetarget,
                        String recipientcertfilename ) throws Exception
  { 
    MimeMessage msg = encrypt ( new FileDataSource ( filesource ), recipientcertfilename );
   
    msg.writeTo (new FileOutputStream (filetarget));
  }

  /**
   * Signs source and returns a MimeMessage. The data is first placed as the only part of an
   * SMimeMultipart. Implicit signing signs that multipart, while explicit signing signs the bare
   * DataHandler. The mail table may supply "to", "from", "subject" and a
   * Content-Transfer-Encoding.
   */
  public MimeMessage sign ( Object source,
		    PKCS12 np12,
                    String signercertfilename,
                    boolean implicit,
                    boolean checkdate,
                    Hashtable p_mailprops ) throws Exception

  {
    Multipart mp = new SMimeMultipart ();
    SMimeBodyPart bodyPart =  new SMimeBodyPart ();

    String transferEncoding=null;
    if (p_mailprops!=null){
        // The encoding header is looked up first under its capitalised name and then in lower
        // case; the capitalised entry wins if both are present.
        transferEncoding = (String)p_mailprops.get("Content-Transfer-Encoding");
        if (transferEncoding==null) transferEncoding=(String)p_mailprops.get("content-transfer-encoding");
    }



    Hashtable mailprops = p_mailprops;
    // A fresh empty table stands in for null so the header lookups below need no null checks.
    if ( mailprops == null ) mailprops =new Hashtable ( );
    


    
    DataHandler fdh = null;
    
    // For a source that is neither a DataSource nor a DataHandler, fdh stays null and the body
    // part gets no data handler.
    if ( source instanceof  DataSource ){
      fdh =new DataHandler ((DataSource)source);
      bodyPart.setDataHandler (fdh);
    }
    else if ( source instanceof  DataHandler ){
      fdh = (DataHandler) source;
      bodyPart.setDataHandler (fdh);
    }
    
    mp.addBodyPart ( bodyPart );

    // This handler carries the whole one-part multipart with its generated multipart content type;
    // only the implicit branch signs it.
    DataHandler dh = new DataHandler (mp, mp.getContentType());
   
    
    
    // Implicit mode puts the content inside the signature object; explicit mode keeps it beside a
    // detached signature in a multipart/signed message, as getX509FromSMimeFile later recognises.
    SignedContent sc = new SignedContent( implicit );
   
    if ( implicit )
    { 
	// Implicit mode signs the multipart wrapper, so a reader gets a multipart back; explicit mode
	// signs the raw data handler.
	sc.setDataHandler (dh);
    }
    else
    { sc.setDataHandler (fdh);
    }
    
    Properties pprops = new Properties ();
    Session session = Session.getDefaultInstance(pprops,null);
    MimeMessage msg = new MimeMessage ( session );

    String to=      (String)mailprops.get("to");
    String from=    (String)mailprops.get("from");
    String subject= (String)mailprops.get("subject");

    // Each header is set only when its value is non-empty; "to" goes through
    // setRecipients(String), which parses a comma-separated address list.
    if ( from != null && from.length() > 0 ) msg.setFrom ( new InternetAddress ( from ) );
    if ( to   != null && to.length() > 0) msg.setRecipients ( Message.RecipientType.TO, to );
    if ( subject != null && subject.length() > 0) msg.setSubject (subject);
    
    // The key from the PKCS#12 store is cast to RSAPrivateKey, so a store holding any other key
    // type fails here with a ClassCastException.
    RSAPrivateKey privkey = (RSAPrivateKey) SecurityProvider.getPrivateKeyFromCertificat ( np12 );
    X509Certificate signercert= null;

    // With no signer file, the signer is taken from the PKCS#12 certificate bags: the chain is
    // arranged, its element at index 0 becomes the signer, and the whole chain is attached to the
    // signature.
    if ( signercertfilename == null || signercertfilename.length ( ) == 0 )
    { CertificateBag [] certbag = np12.getCertificateBags ( );
      X509Certificate [] signercerts = CertificateBag.getCertificates ( certbag );
      signercerts = (X509Certificate [] ) Util.arrangeCertificateChain ( signercerts, false ); 
      signercert= signercerts [ 0 ];
      sc.setCertificates ( signercerts );
    }
    else
    { 
      // With a signer file, only that one certificate is attached, and it must belong to the
      // private key from np12 for the signature to verify later.
      signercert = SecurityProvider.getX509Certificate (new File (signercertfilename));
      X509Certificate [] signercerts = { signercert };        
      sc.setCertificates ( signercerts );

    }
    // checkValidity tests the signer's validity period against the current time. Each failure type
    // is rewrapped as a MessagingException with its own message, and the cause is kept.
    if ( checkdate )
    { try {
        signercert.checkValidity ( );
      }
      catch ( CertificateExpiredException cee )
      { throw new MessagingException ("Certificate is expired!", cee );
      }
      catch (CertificateNotYetValidException cnyv)
      { throw new MessagingException ("Certificate is not yet valid!", cnyv);
      }
    }

    // The private key and the signer certificate are paired here. An unavailable algorithm is
    // reported as a MessagingException instead of a NoSuchAlgorithmException.
    try
    { sc.addSigner ( privkey, signercert );
    }
    catch ( NoSuchAlgorithmException ex )
    { throw new MessagingException ( "Error signing content!",ex );
    }
    // As in encrypt, the order is content, then setHeaders, then saveChanges, so the message
    // headers are computed from the final signed content.
    msg.setContent ( sc, sc.getContentType() );

    sc.setHeaders (msg);
    
  
    msg.saveChanges (); 
    
    // When an encoding was asked for, it is set on the part at index 0 of the signed content. This
    // happens after saveChanges, so it changes that body part's header only.
    if (transferEncoding!=null){
        Object obj = msg.getContent();
        if (obj instanceof iaik.smime.SignedContent){

            SignedContent c=(SignedContent)obj;

            BodyPart entirepart=c.getBodyPart(0);

            entirepart.setHeader("Content-Transfer-Encoding",transferEncoding);
        }
    }  
    
    return msg;
  }

  /**
   * Loads the PKCS#12 store from privkeyfilename with privkeypasswd through SecurityProvider and
   * delegates to the PKCS12 overload.
   */
  public MimeMessage sign ( Object source,String privkeyfilename, String privkeypasswd,
                            String signercertfilename, boolean implicit,  boolean checkdate, Hashtable detailhash) throws Exception
  {
    PKCS12 np12 = SecurityProvider.getPKCS12Certificat ( new File(privkeyfilename ), privkeypasswd );
return     sign ( source, np12,signercertfilename, implicit, checkdate, detailhash);
  }  
 

	
 
  /**
   * File variant of sign. The output file is opened, and so created or truncated, before signing
   * starts; the message is then written through a buffer of 10000 bytes.
   */
  public void sign ( String filesource, String filetarget,String privkeyfilename, String privkeypasswd,
                       String signercertfilename, boolean implicit, boolean checkdate, Hashtable detailhash) throws Exception
  {
	FileDataSource fds = new FileDataSource(filesource);
      FileOutputStream fout = new FileOutputStream(filetarget);
      MimeMessage msg = sign ( fds,privkeyfilename, privkeypasswd,signercertfilename, implicit, checkdate,detailhash);
      BufferedOutputStream bout = new BufferedOutputStream(fout, 10000) ;
      msg.writeTo (bout);
      // Closing the buffered stream flushes the remaining bytes and also closes the underlying
      // FileOutputStream.
      bout.close ( );
  }

  /**
   * Signs source and then encrypts the signed entity for one recipient. Unlike sign, the data goes
   * straight into SignedContent with no multipart wrapper, and no validity-date check is made on
   * the signer.
   */
  public MimeMessage signAndEncrypt ( Object source,
				      PKCS12 np12,
			              String recipientcertfilename,
                                      String signercertfilename,
                                      boolean implicit,
                                      Hashtable p_mailprops ) throws Exception
  {
    Hashtable mailprops  =p_mailprops;
    

    // As in sign, a null table is swapped for an empty one before the header lookups.
    if ( mailprops == null ) mailprops = new Hashtable ( );


    Properties pprops = new Properties ( );
    Session session = Session.getDefaultInstance ( pprops, null );
    MimeMessage msg = new MimeMessage (session);
    String to = (String)mailprops.get ( "to" );
    String from = (String)mailprops.get ( "from" );
    String subject = (String)mailprops.get ( "subject" );

    String transferEncoding=null;
    if (p_mailprops!=null){
        transferEncoding = (String)p_mailprops.get("Content-Transfer-Encoding");
        if (transferEncoding==null) transferEncoding=(String)p_mailprops.get("content-transfer-encoding");
    }

    if ( from != null && from.length( ) > 0 ) msg.setFrom ( new InternetAddress (from ) );
    if ( to != null && to.length( ) > 0 ) msg.setRecipients ( Message.RecipientType.TO, to );
    if ( subject != null && subject.length( ) > 0 ) msg.setSubject ( subject );

    SignedContent sc = new SignedContent(implicit);
    RSAPrivateKey signerprivkey = (RSAPrivateKey) SecurityProvider.getPrivateKeyFromCertificat ( np12 );

    if ( source instanceof DataSource )
    {  sc.setDataHandler ( new DataHandler ( (DataSource) source ) );
    }
    else if (source instanceof DataHandler ) sc.setDataHandler ( (DataHandler) source );

     // Here the requested encoding is handed to the SignedContent before signing, so it applies to
     // the signed inner content.
     if (transferEncoding!=null){
         sc.setContentContentTransferEncoding(transferEncoding);
     }
   

   X509Certificate signer=null;
    
    // The signer is chosen the same way as in sign: the arranged PKCS#12 chain with element 0 as
    // signer, or the single certificate read from signercertfilename.
    if ( signercertfilename == null || signercertfilename.length() == 0 )
    { CertificateBag[] certbag = np12.getCertificateBags();
      X509Certificate[] signercerts = (X509Certificate[])  CertificateBag.getCertificates(certbag);
      signercerts =(X509Certificate[]) Util.arrangeCertificateChain(signercerts,false);
	signer= signercerts[0];
      sc.setCertificates(signercerts);
    } else
    { signer= SecurityProvider.getX509Certificate(new File(signercertfilename));
      X509Certificate[] certs= new X509Certificate [] { signer };
      sc.setCertificates(certs);
    }

    try { sc.addSigner( signerprivkey , signer);
    } catch ( NoSuchAlgorithmException ex )
    { throw new MessagingException ( "Error signing content!",ex );
    }
    // The finished SignedContent becomes the payload of the envelope, so the signature is only
    // visible after decryption.
    EncryptedContent ec = new EncryptedContent ( sc );
    
    ec.setSMimeType ( );
    
    X509Certificate recipientcert = SecurityProvider.getX509Certificate (new File (recipientcertfilename));
    // A null recipient certificate is turned into a MessagingException before the envelope is
    // built.
    if (recipientcert==null) throw new MessagingException ( "ERROR sendSignedAndEncryptedMessage:RecipientCertificate null , recipientcertfilename missing ?");
    ec.addRecipient(recipientcert, AlgorithmID.rsaEncryption );
    
    // As in encrypt, the body is encrypted with triple-DES in CBC mode.
    ec.setEncryptionAlgorithm(AlgorithmID.des_EDE3_CBC, 128);
    msg.setContent ( ec, ec.getContentType());

    ec.setHeaders ( msg );
    msg.saveChanges ( );
    
    return msg;

  }

  
  
  /**
   * Loads the PKCS#12 store from file with its password and delegates to the PKCS12 overload.
   */
  public MimeMessage signAndEncrypt ( Object source,
				      String privkeyfilename, String privkeypasswd,
			              String recipientcertfilename,
                                      String signercertfilename,
                                      boolean implicit,
                                      Hashtable detailhash) throws Exception
   { 
     PKCS12 np12 = SecurityProvider.getPKCS12Certificat ( new File(privkeyfilename ), privkeypasswd );
   
return     signAndEncrypt ( source,
				     np12,
			              recipientcertfilename,
                                      signercertfilename,
                                      implicit,
                                      detailhash );
  }
  
  /**
   * File variant of signAndEncrypt; hashcontent is passed on as the mail header table, and the
   * result replaces any file at filetarget.
   */
  public void signAndEncrypt ( String filesource,String filetarget,
			       String privkeyfilename, String privkeypasswd,
			      String recipientcertfilename,
			      String signercertfilename, boolean implicit, Hashtable hashcontent
			    
			      ) throws Exception
{
    MimeMessage msg = signAndEncrypt ( new FileDataSource(filesource),
			     privkeyfilename, privkeypasswd,
			     recipientcertfilename,
			     signercertfilename,implicit,
			     hashcontent
	
				);

    msg.writeTo (new FileOutputStream (filetarget ));
}

  /**
   * Delegates with no signer file and with the date and chain checks off. If the decrypted content
   * is signed, the signature is still verified through the embedded certificate, and the content
   * is written to "<filetarget>.<n>" files.
   */
  public void decrypt ( String filesource, String filetarget,
 			String privkeyfilename, String privkeypasswd
			) throws Exception
  {
    decryptAndVerify ( filesource, filetarget, privkeyfilename, privkeypasswd, null, false, false);
  }

  /**
   * Returns the certificates embedded in a signed file, arranged into a chain. Any failure to
   * obtain SignedContent from the MIME parse, including the deliberate "Non signed content"
   * exception, falls through to rebuilding the signed data from the raw file.
   */
  public X509Certificate [] getCertChain ( String datasource, boolean implicit ) throws Exception
  {
    X509Certificate[] certs =null;
    
    String contenttype=null;
   SignedContent sc = null;
          

       Properties   pprops = new Properties ();
       Session session = Session.getDefaultInstance(pprops,null);
       Object obj = null;

       try 
       {
          MimeMessage msg = new MimeMessage(session,new FileInputStream(datasource));
          obj = msg.getContent();
          // The exception is thrown on purpose so that a parsed message that is not signed takes
          // the same fallback path as a parse failure.
          if ( obj != null && obj instanceof SignedContent) sc=(SignedContent)obj;
          else throw new Exception ("Non signed content");
       } catch ( Exception e )
       {
	  SFileDataSource sfds = new SFileDataSource(datasource);
	  // In implicit mode the data source keeps whatever content type SFileDataSource gives it; in
	  // explicit mode the file's own Content-Type header, read by parsing the file as a
	  // MimeBodyPart, is applied.
	  if (implicit )
          {
          }
          else 
          {  MimeBodyPart mb = new MimeBodyPart (sfds.getInputStream());
             sfds.set__contenttype(mb.getContentType());
          }

	  if ( contenttype != null ) sfds.set__contenttype(contenttype);
	  sc= new SignedContent ( sfds );
       }
       // The embedded certificates are converted to X509Certificate and arranged into chain order
       // before they are returned.
       certs=(X509Certificate[])Util.convertCertificateChain(sc.getCertificates());
       certs= (X509Certificate[])Util.arrangeCertificateChain(certs,false);     
	   return certs;    
  }

  /**
   * Shortcut with no external validator.
   */
  public void verify ( SignedContent sc,String filetarget, String signercertfilename, String contenttype, boolean implicit,	boolean checkdate, boolean checkchain ) throws Exception {
	  verify(sc, filetarget, signercertfilename,contenttype, implicit, checkdate, checkchain,null);
  }
  	/**
  	 * Shortcut that always writes the content parts to files after verification.
  	 */
  	public void verify ( SignedContent sc,String filetarget, String signercertfilename, String contenttype, boolean implicit,
                                boolean checkdate, boolean checkchain, CertificateValidatorInterface certvalidator  ) throws Exception{
 		verify(sc,true,filetarget,signercertfilename,contenttype,implicit,checkdate,checkchain,certvalidator);
        }
  /**
   * Verifies sc, then applies the optional checks, then writes the content when writemultiparts is
   * true. Any failed check throws before anything is written. The implicit and explicit branches
   * run the same steps.
   */
  public void verify ( SignedContent sc, boolean writemultiparts,String filetarget,
                       String signercertfilename,
                       String contenttype,
                       boolean implicit,
                       boolean checkdate,
                       boolean checkchain,
                       CertificateValidatorInterface certvalidator
                     ) throws Exception
  {
    if ( implicit )
    {

       X509Certificate signer=null;
       X509Certificate[] certs = null;

      // Without a signer file, sc.verify() checks the signature against the certificate embedded
      // in the message and returns that certificate; a mismatch raises an exception.
      if ( signercertfilename == null || signercertfilename.length() == 0 ) {
          signer = sc.verify();
	  // Validity-period failures are thrown as the certificate exceptions themselves, not wrapped
	  // as in sign.
	  if (checkdate) signer.checkValidity();
	  // The validator is consulted only when one is given; a false answer becomes a
	  // SecurityException.
	  if (certvalidator != null) {
              boolean rv=certvalidator.isValid(signer);
              if (rv==false)throw new java.lang.SecurityException("Certificate is revoked by CA authority.");
          }
          // The chain check takes the embedded certificates, arranges them, and passes them to
          // checkRootCertificate; a null chain from the arrangement is rejected first.
          if (checkchain){
          	 certs = (X509Certificate[])Util.convertCertificateChain(sc.getCertificates());
      		 certs= (X509Certificate[])Util.arrangeCertificateChain(certs,false);
          	 if (certs==null) throw new java.lang.SecurityException("No certificate chain can be constructed.");
             checkRootCertificate(certs);
		  }

      }
      else {
          // With a signer file, the signature must match that certificate's public key. Date,
          // validator and chain checks then apply to the file certificate, while the chain is
          // still built from the embedded certificates.
          signer = SecurityProvider.getX509Certificate(new File(signercertfilename));
          sc.verify( signer.getPublicKey() );
          if (checkdate) signer.checkValidity();
          if (certvalidator != null) {
              boolean rv=certvalidator.isValid(signer);
              if (rv==false)throw new java.lang.SecurityException("Certificate is revoked by CA authority.");
          }
          if (checkchain){
          	 certs = (X509Certificate[])Util.convertCertificateChain(sc.getCertificates());
             certs=(X509Certificate[])Util.arrangeCertificateChain(certs,false);
          	 if (certs==null) throw new java.lang.SecurityException("No certificate chain can be constructed.");
          	 checkRootCertificate(certs);
          }
      }

      // Content is written as numbered files starting at 0. For example, filetarget "out" and a
      // multipart with a text part and an attachment give "out.0" and "out.1", while a single
      // string or stream gives only "out.0". Content of any other type is not written.
      Object content = sc.getContent ( );
      if(writemultiparts){
      	int counter = 0;
          if ( content instanceof MimeMultipart ) {
              counter+= this.processMimeMultipart ( (MimeMultipart)content, filetarget, counter );
          } else if (content instanceof String) {
              this.processString ( (String)content,filetarget, counter );
              counter++;
          } else if (content instanceof javax.activation.DataSource) {
              this.processInputStream ( ((javax.activation.DataSource)content).getInputStream(), filetarget, counter );
              counter++;
          } else if (content instanceof java.io.InputStream ) {
              this.processInputStream ( ((java.io.InputStream)content), filetarget, counter );
              counter++;
          }
       }
    } else {
       X509Certificate signer=null;
       X509Certificate[] certs = null;

      // Same verification sequence as the implicit branch: embedded or file signer, then the
      // optional date, validator and root-chain checks.
      if ( signercertfilename == null || signercertfilename.length() == 0 ) {
          signer = sc.verify();
	  if (checkdate) signer.checkValidity();
          if (certvalidator != null) {
                  boolean rv=certvalidator.isValid(signer);
                  if (rv==false)throw new java.lang.SecurityException("Certificate is revoked by CA authority.");
              }
          if (checkchain){
          	 certs = (X509Certificate[])Util.convertCertificateChain(sc.getCertificates());
             certs=(X509Certificate[])Util.arrangeCertificateChain(certs,false);
          	 if (certs==null) throw new java.lang.SecurityException("No certificate chain can be constructed.");
             checkRootCertificate(certs);
          }
      }
      else {
          signer = SecurityProvider.getX509Certificate(new File(signercertfilename));
          sc.verify( signer.getPublicKey() );
          if (checkdate) signer.checkValidity();
          if (certvalidator != null) {
              boolean rv=certvalidator.isValid(signer);
              if (rv==false)throw new java.lang.SecurityException("Certificate is revoked by CA authority.");
          }
          if (checkchain){
          	 certs = (X509Certificate[])Util.convertCertificateChain(sc.getCertificates());
             certs=(X509Certificate[])Util.arrangeCertificateChain(certs,false);
          	 if (certs==null) throw new java.lang.SecurityException("No certificate chain can be constructed.");
             checkRootCertificate(certs);
          }
      }

      // Same output step as the implicit branch, numbering from 0 under filetarget.
      Object content = sc.getContent ( );
      if(writemultiparts){
      	int counter = 0;
          if ( content instanceof MimeMultipart ) {
              counter+= this.processMimeMultipart ( (MimeMultipart)content, filetarget, counter );
          } else if (content instanceof String) {
              this.processString ( (String)content,filetarget, counter );
              counter++;
          } else if (content instanceof javax.activation.DataSource) {
              this.processInputStream ( ((javax.activation.DataSource)content).getInputStream(), filetarget, counter );
              counter++;
          } else if (content instanceof java.io.InputStream ) {
              this.processInputStream ( ((java.io.InputStream)content), filetarget, counter );
              counter++;
          }
      }

    }
  }

  /**
   * Shortcut with no external validator; signaturesource is passed on unchanged.
   */
  public void verify ( String signaturesource,String datasource, String filetarget,
                       String signercertfilename,
                       String contenttype,
                       boolean implicit,
                       boolean checkdate,
                       boolean checkchain ) throws Exception
  {
	  verify ( signaturesource,datasource, filetarget,
                       signercertfilename,contenttype,implicit,
		  checkdate,checkchain,null);
}
  /**
   * Loads datasource as signed data, then verifies it and writes its parts through the
   * eight-argument verify with writemultiparts true. signaturesource is not read in this method.
   */
  public void verify ( String signaturesource,
                         String datasource,
                         String filetarget,
                         String signercertfilename,
                         String contenttype,
                         boolean implicit,
                         boolean checkdate,
                         boolean checkchain,
                         CertificateValidatorInterface certvalidator
                       ) throws Exception {

      


       Properties   pprops = new Properties ();
       Session session = Session.getDefaultInstance(pprops,null);
       Object obj = null;
   
       InputStream is=null;
        // Any exception during parsing is swallowed and leaves obj null, which forces the raw-file
        // fallback below. The finally block closes the input stream whether or not parsing
        // succeeded.
        try  {
            is=new FileInputStream(datasource);
            MimeMessage msg = new MimeMessage(session,is);
            obj = msg.getContent();
        } catch ( Exception e )  {
        } finally {
            if (is!=null) is.close();
        }

  
       SignedContent sc = null;
       
       // Implicit fallback: the raw file becomes the SignedContent source, with the content type
       // set only when the caller supplies one.
       if ( implicit ) {
           if ( obj != null && obj instanceof SignedContent) sc=(SignedContent)obj;
	   else {
               SFileDataSource sfds = new SFileDataSource(datasource);
               if ( contenttype != null) sfds.set__contenttype(contenttype);
	       sc= new SignedContent(sfds);
	   }
       } else {
	  // Explicit fallback: the content type is first taken from the file's own header; a non-null
	  // contenttype argument then overrides it.
	  if ( obj != null &&  obj instanceof SignedContent) sc=(SignedContent)obj;
	  else 
	   { 
              SFileDataSource sfds = new SFileDataSource(datasource);
              MimeBodyPart mb = new MimeBodyPart (sfds.getInputStream());
              sfds.set__contenttype(mb.getContentType());
	      if ( contenttype != null) sfds.set__contenttype(contenttype);
	       sc= new SignedContent(sfds);
	    }
	    
       } 
       // The contenttype argument is also passed on, though the eight-argument verify only
       // forwards it without using it for the checks.
       verify(sc,filetarget,signercertfilename,contenttype,implicit,checkdate,checkchain,certvalidator);

  }
  
  

// Verifies the chain against each trusted root certificate found in the rootcertificates.dir directory,
// or against the default trust store when that property is not set.
public static void checkRootCertificate (X509Certificate[] certs) throws java.lang.SecurityException {
	// The property is read on every call, so changing it at run time changes which roots later
	// checks use.
	String rootdir=System.getProperty(ROOTCERTDIR);
	if(rootdir!=null && (rootdir.length()!=0) ){
            File root = new File(rootdir);
            if (root.isDirectory()){
                // The directory listing is filtered by SimpleFileNameFilter set up with the name
                // ".cer", which is built from ROOTCERTEXTENSION.
                SimpleFileNameFilter sf = new SimpleFileNameFilter();
                sf.setFilterType(2);
                sf.setFileName("."+ROOTCERTEXTENSION);
		String [] list=root.list(sf);
                if (list!=null && list.length!=0){
                    // A single TrustVerifier is reused. Each root is added, the chain is tested,
                    // and the root is removed again, so only one root is trusted at a time and the
                    // first root that validates the chain ends the method.
                    TrustVerifier trustVerifier = new TrustVerifier();
                    for (int i=0;i<list.length;i++){
                        X509Certificate issuercert = SecurityProvider.getX509Certificate(new File(root,list[i]));
                        // A root file that SecurityProvider cannot read stops the whole check at
                        // once, even if a later root would have matched.
                        if (issuercert==null) throw new java.lang.SecurityException("Wrong  certificate "+rootdir+File.separator+list[i]);
                        // Exceptions from adding a root or verifying against it are ignored, so
                        // such a root counts as not matching and the loop moves on.
                        try{
                            trustVerifier.addTrustedCertificate(issuercert);
                            boolean rv = trustVerifier.verifyChain(certs);
                            if (rv==true) return;
                            trustVerifier.removeTrustedCertificate(issuercert);
                        } catch (Exception ecv){}
                    }
                    // Reached only when every listed root was tried without success.
                    throw new java.lang.SecurityException("user certificate is not trusted by root certificates in "+rootdir);
                } else {
                    // An empty listing or a null result from list both end here.
                    throw new java.lang.SecurityException("No certificates in the "+rootdir+" directory");
                }
            }
            else {
		// The property is set but does not name a directory.
		throw new java.lang.SecurityException("rootcertificates.dir property of your JVM should point to directory which has a set of trusted root certificates.");
	    }
        }else{
		// With the property unset or empty, the chain goes to a new TrustVerifier to which this
		// code adds no certificates, and a false result becomes a SecurityException.
		TrustVerifier trustVerifier = new TrustVerifier();
		boolean gv=trustVerifier.verifyChain(certs);
                if (gv==false) throw new java.lang.SecurityException("Certificate chain verification error.");
	}
}


/**
 * Reads the certificate file and returns the same three-table structure as the certificate
 * overload; a missing file raises an IOException that names the path.
 */
public static Hashtable getCertProperties ( String certfilename )
throws Exception
{ 
  File f = null;
  f = new File ( certfilename );
  // f cannot be null after the constructor call, so only the existence test decides which branch
  // runs.
  if ( f != null && f.exists ( ) )
  {
    X509Certificate cert = SecurityProvider.getX509Certificate ( f );
    return getCertProperties(cert);
  }
  else
  { throw new IOException("Cannot find certificate file:"+certfilename);
  }

}

// Returns a table with "subject", "issuer" and "misc" sub-tables describing the certificate.
public static Hashtable getCertProperties ( X509Certificate cert ) throws Exception
{ String issuer = cert.getIssuerDN().toString();
  String subject = cert.getSubjectDN().toString();

  String s = "";
  String key = "";
  String value = "";
    int tempi = 0;
      StringTokenizer st = null;

  Hashtable h1= new Hashtable(2);
  Hashtable h2= new Hashtable();
  Hashtable h3= new Hashtable();
  Hashtable h4= new Hashtable();
          h1.put("subject", h2);
          h1.put("issuer", h3);
          h1.put("misc", h4);
  

  
  // Each distinguished name is split at commas and each token at its first "=". A token with no
  // "=" or with "=" at position 0 is skipped, and a repeated key keeps its last value. For example
  // "C=BE, O=Example" gives the keys "C" and " O": whitespace after a comma stays part of the key.
  st= new StringTokenizer(subject,",");
  while(st.hasMoreTokens()){
	  s=st.nextToken();
	  tempi = s.indexOf("=");
	  if (tempi<1) continue;
	  key = s.substring(0, tempi);
	  value = s.substring(tempi+1);
	  h2.put(key, value);
  }

  // The issuer is split into h3 by the same rules as the subject.
  st= new StringTokenizer(issuer,",");
  while(st.hasMoreTokens()){
	  s=st.nextToken();
	  tempi = s.indexOf("=");
	  if (tempi<1) continue;
	  key = s.substring(0, tempi);
	  value = s.substring(tempi+1);
	  h3.put(key, value);
  }

    
   // The fingerprint is kept as signed decimal bytes, each followed by a space. Bytes 0x0A and
   // 0xFF, for example, give "10 -1 ", and a null or empty fingerprint gives "".
   String ss = "";
   byte[] bytes = cert.getFingerprint();
   if(bytes!=null && bytes.length>0) {
	   for(int i=0;i<bytes.length;i++) ss += "" + bytes[i] + " ";
   }
   h4.put("fingerprint",ss);
   // Each value is built by string concatenation, so a null result is stored as the text "null"
   // and never as a null entry.
   h4.put("sign_algorithm",""+cert.getSigAlgName());
   h4.put("serial",""+cert.getSerialNumber());
   h4.put("todate",""+cert.getNotAfter());
   h4.put("fromdate",""+cert.getNotBefore());

  return h1;
}

  
  /**
   * Shortcut with no external validator.
   */
  public void decryptAndVerify ( EncryptedContent encrypted, String filetarget,
 			            PKCS12 pkcs12,
                                    String signercertfilename,
                                    boolean checkdate,
                                    boolean checkchain ) throws Exception
  {    
		
     decryptAndVerify(encrypted, filetarget, pkcs12,signercertfilename, checkdate, checkchain,null);
  }

  
  /**
   * Opens the envelope with the RSA key from pkcs12. If the decrypted content is signed, it is
   * verified and its content written; otherwise the decrypted content is written directly, and the
   * signer, date, chain and validator arguments have no effect.
   */
  public void decryptAndVerify ( EncryptedContent encrypted, String filetarget,
 			            PKCS12 pkcs12,
                                    String signercertfilename,
                                    boolean checkdate,
                                    boolean checkchain,
                                    CertificateValidatorInterface certvalidator ) throws Exception
  {
	  
 
       RSAPrivateKey privkey = (RSAPrivateKey) SecurityProvider.getPrivateKeyFromCertificat ( pkcs12 );

       // Decrypts the content key with the private key for recipient entry index 0 of the
       // envelope; only then can getContent return the plaintext.
       encrypted.decryptSymmetricKey ( privkey ,0 );
       Object decryptedContent = encrypted.getContent();

      int counter = 0;
      if (decryptedContent instanceof SignedContent ) {
       X509Certificate signer=null;
        SignedContent sc = (SignedContent)decryptedContent;

        // Without a signer file the embedded signer certificate is used, as in verify; with one,
        // the signature must match that file's public key.
        if ( signercertfilename == null || signercertfilename.length() == 0 )
        {
          signer = sc.verify();
	  if (checkdate) signer.checkValidity();
          if (certvalidator != null) {
                  boolean rv=certvalidator.isValid(signer);
                  if (rv==false)throw new java.lang.SecurityException("Certificate is revoked by CA authority.");
              }
  
          // Unlike verify, the chain check here uses a bare TrustVerifier and does not consult
          // rootcertificates.dir through checkRootCertificate.
          if (checkchain)
          {
            X509Certificate[] certs = (X509Certificate[])Util.convertCertificateChain(sc.getCertificates());
		certs=(X509Certificate[])Util.arrangeCertificateChain(certs,false);
          	 if (certs==null) throw new java.lang.SecurityException("No certificate chain can be constructed.");

		TrustVerifier trustVerifier = new TrustVerifier();
		boolean gv=trustVerifier.verifyChain(certs);
                if (gv==false) throw new java.lang.SecurityException("Certificate chain verification error.");


          
          }
        } else
        {
          signer = SecurityProvider.getX509Certificate(new File(signercertfilename));
          sc.verify( signer.getPublicKey() );
          if (checkdate) signer.checkValidity();
          if (certvalidator != null) {
              boolean rv=certvalidator.isValid(signer);
              if (rv==false)throw new java.lang.SecurityException("Certificate is revoked by CA authority.");
          }
		
          if (checkchain)
          { X509Certificate[] certs = (X509Certificate[])Util.convertCertificateChain(sc.getCertificates());
            certs=(X509Certificate[])Util.arrangeCertificateChain(certs,false);
          	 if (certs==null) throw new java.lang.SecurityException("No certificate chain can be constructed.");

		TrustVerifier trustVerifier = new TrustVerifier();
		boolean gv=trustVerifier.verifyChain(certs);
                if (gv==false) throw new java.lang.SecurityException("Certificate chain verification error.");
            
          }
        }

        // The signed payload is written as "<filetarget>.<n>" files starting at 0, with the same
        // type dispatch as in verify.
        Object content = sc.getContent ( );
     
        if ( content instanceof MimeMultipart ) {
        counter+= this.processMimeMultipart ( (MimeMultipart)content, filetarget, counter );
        } else if (content instanceof String) {
          this.processString ( (String)content,filetarget, counter );
          counter++;
        } else if (content instanceof javax.activation.DataSource) {
          this.processInputStream ( ((javax.activation.DataSource)content).getInputStream(), filetarget, counter );
          counter++;
        } else if (content instanceof java.io.InputStream ) {
          this.processInputStream ( ((java.io.InputStream)content), filetarget, counter );
          counter++;
        }
      } else if (decryptedContent instanceof MimeMultipart){
         counter+= this.processMimeMultipart((MimeMultipart)decryptedContent,filetarget,counter);
      } else if (decryptedContent instanceof String){
              this.processString((String)decryptedContent,filetarget,counter);
              counter++;
      } else if ( decryptedContent instanceof javax.activation.DataSource){
              this.processInputStream(((javax.activation.DataSource)decryptedContent).getInputStream(),filetarget,counter);
              counter++;
      } else if (decryptedContent instanceof java.io.InputStream){
              this.processInputStream(((java.io.InputStream)decryptedContent),filetarget,counter);
              counter++;
      }
    }

  /**
   * Shortcut with no external validator.
   */
  public void decryptAndVerify ( EncryptedContent encrypted, String filetarget,
 			            String privkeyfilename, String privkeypasswd,
                                    String signercertfilename,
                                    boolean checkdate,
                                    boolean checkchain ) throws Exception
  {
	  decryptAndVerify(encrypted,filetarget,privkeyfilename,privkeypasswd,signercertfilename,checkdate,checkchain,null);
	  
  }
  
  /**
   * Loads the PKCS#12 store from file with its password and continues with the PKCS12 overload.
   */
  public void decryptAndVerify ( EncryptedContent encrypted, String filetarget,
 			            String privkeyfilename, String privkeypasswd,
                                    String signercertfilename,
                                    boolean checkdate,
                                    boolean checkchain,
                                    CertificateValidatorInterface certvalidator ) throws Exception
  {
        PKCS12 pkcs12 = SecurityProvider.getPKCS12Certificat ( new File(privkeyfilename ), privkeypasswd );
        decryptAndVerify(encrypted,filetarget, pkcs12, signercertfilename,checkdate,checkchain,certvalidator);

  }
  
  
  /**
   * Shortcut with no external validator.
   */
  public void decryptAndVerify ( String filesource, String filetarget, 
 			            String privkeyfilename, String privkeypasswd,
                                    String signercertfilename,
                                    boolean checkdate,
                                    boolean checkchain ) throws Exception
  {
	  decryptAndVerify ( filesource,filetarget,privkeyfilename, privkeypasswd, signercertfilename,checkdate,checkchain,null);
  }
   /**
    * Reads an encrypted file and decrypts it. Only a MessagingException from parsing is caught, so
    * an I/O error such as a missing file propagates. Anything other than an EncryptedContent
    * result is rebuilt from the raw file through SFileDataSource.
    */
   public void decryptAndVerify ( String filesource, String filetarget,
                                  String privkeyfilename, String privkeypasswd,
                                  String signercertfilename,
                                  boolean checkdate,
                                  boolean checkchain,
                                  CertificateValidatorInterface certvalidator
                                )
   throws Exception
   {

       Properties   pprops = new Properties ();
       Session session = Session.getDefaultInstance(pprops,null);
       Object msgcontent = null;

       try 
       {
          MimeMessage msg = new MimeMessage( session,new FileInputStream (filesource));
          msgcontent = msg. getContent();
       } catch ( MessagingException e )
       {
       }

       EncryptedContent  encrypted= null;
       if ( msgcontent != null && msgcontent instanceof EncryptedContent ) encrypted =(EncryptedContent)msgcontent;
       else
       encrypted = new EncryptedContent ( new SFileDataSource(filesource) );

	decryptAndVerify(encrypted,filetarget,privkeyfilename,privkeypasswd,signercertfilename,checkdate,checkchain,certvalidator);
           
   }


// Writes each leaf part to "<filename>.<n>" and returns the number of leaf parts.
private int processMimeMultipart ( MimeMultipart mm , String filename, int counter) throws MessagingException, IOException {
    // count is the number of leaf slots used so far, and counter + count gives the file number of
    // the next leaf. For example, [text, [a, b], c] with counter 0 writes .0, then .1 and .2 in
    // the nested call (which returns 2), then .3, and returns 4.
    int count = 0;
    int bodyparts = mm.getCount();
    for ( int i=0; i<bodyparts; i++ ) {
        BodyPart bp = mm.getBodyPart(i);
        Object partContent = bp.getContent();
        // Nested multiparts are walked depth first with the running offset, so numbering stays
        // continuous across levels.
        if ( partContent instanceof MimeMultipart ) {
            count += this.processMimeMultipart((MimeMultipart)partContent, filename,counter + count);
        } else {
          if ( partContent instanceof String ) {
              this.processString ( (String)partContent, filename, counter + count );
          } else if ( partContent instanceof java.io.InputStream) {
              this.processInputStream ( (java.io.InputStream)partContent, filename, counter + count );
          }
          // A leaf whose content is neither a String nor an InputStream still uses a number, so no
          // file appears for that number.
          count++;
        }
    }
    return count;
}

/**
 * Writes the string to "<filename>.<counter>", replacing any file of that name; the bytes use the
 * platform default charset.
 */
private void processString ( String content, String filename, int counter ) throws IOException {
    String _filename = filename + "." + counter;
    FileOutputStream out = null;

    try{
        out = new FileOutputStream(_filename);
        out.write(content.getBytes());
        out.close();
    } catch ( IOException e ) {
        if ( out != null ) {
            try { out.close(); } catch ( Exception e1 ) {}
        }
        throw e;
    }
}

/**
 * Copies the stream to "<filename>.<counter>" in 12000-byte blocks. The input stream is closed
 * only after a successful copy; on failure only the output is closed before the exception is
 * rethrown.
 */
private void processInputStream ( InputStream content, String filename, int counter ) throws IOException {
    String _filename = filename + "." + counter;
    FileOutputStream out = null;
    
    try{
        out = new FileOutputStream(_filename);
        byte[] b = new byte[12000];
        int read=0;
        while ((read=content.read(b))!=-1) {
	       out.write(b,0,read);
        }
        out.close();
        content.close();
    } catch ( IOException e ) {
        if ( out != null ) {
            try{ out.close(); } catch (Exception e1 ) {}
        }
        throw e;
    }
}
    
   /**
    * Returns the signer certificate of an already parsed message. Content that is not a
    * SignedContent raises "Non signed content", and sc.verify() checks the signature before the
    * certificate is returned.
    */
   public static X509Certificate getX509FromMimeMessage ( MimeMessage msg ) throws Exception
   {
     X509Certificate rv = null;
     SignedContent sc = null;
     Properties  pprops = new Properties ();
     Session session = Session.getDefaultInstance(pprops,null);
        
     Object obj=null;  
     try
     {
	 obj=msg.getContent();
	 if ( obj != null && obj instanceof SignedContent ) sc=(SignedContent)obj;
         else  throw new Exception ("Non signed content");
      } catch ( Exception e )
      {
	throw e;
      }      
      rv = sc.verify ( );
      return rv;

 }

    public static X509Certificate getX509FromSMimeFile ( String datasource ) throws Exception { 
        return getX509FromSMimeFile ( new File(datasource) );
    }
    

   /**
    * Reads a signed file and returns the certificate of its verified signer. When the file does
    * not parse into a SignedContent, the raw file is reread and its own Content-Type decides the
    * form: "multipart/signed" (case ignored) means explicit, anything else implicit.
    */
   public static X509Certificate getX509FromSMimeFile ( File datasource ) throws Exception
   {
     X509Certificate rv = null;
     SignedContent sc = null;
     Properties  pprops = new Properties ();
     Session session = Session.getDefaultInstance(pprops,null);
     Object obj=null;
      boolean implicit=true;

       try
       {
          MimeMessage msg = new MimeMessage(session,new FileInputStream(datasource));
          obj= msg.getContent();
          if ( obj != null && obj instanceof SignedContent) sc=(SignedContent)obj;
          else throw new Exception ("Non signed content");
       } catch ( Exception e )
       {
        SFileDataSource sfds = new SFileDataSource(datasource);
        MimeBodyPart mb = new MimeBodyPart (sfds.getInputStream());
        if (mb.getContentType().toLowerCase().indexOf("multipart/signed")!=-1 ) implicit=false;

       if ( implicit )
       { 
          // In implicit mode the content type is forced to the opaque pkcs7-mime type so
          // SignedContent parses the file as a signature object.
          sfds.set__contenttype("application/x-pkcs7-mime; name=smime.p7m");
       }
       else
       { sfds.set__contenttype(mb.getContentType());
       }
       sc = new SignedContent ( sfds );        

       }
      // verify checks the signature and returns the embedded signer certificate; a bad signature
      // throws.
      rv = sc.verify ( );
      return rv;

 }

  /**
   * Parses one certificate from the stream through the IAIK CertificateFactory; the caller keeps
   * ownership of the stream.
   */
  public static X509Certificate getX509CertFromStream ( java.io.InputStream instream    ) throws Exception
  {
    CertificateFactory cf = new CertificateFactory();
    X509Certificate cert = null;
    
        cert = (X509Certificate) cf.engineGenerateCertificate(instream);
	return cert;
  }    

  /**
   * Parses every certificate in the stream, in stream order; an empty result returns null rather
   * than an empty array.
   */
  public static X509Certificate [] getX509CertsFromStream ( java.io.InputStream instream    ) throws Exception
  {
    CertificateFactory cf = new CertificateFactory();
    X509Certificate cert = null;
    Collection c = cf.engineGenerateCertificates ( instream );
    Vector v = new Vector();
    Iterator it= c.iterator();
    while (it.hasNext())
    { cert = (X509Certificate)it.next();
      v.addElement (cert);
    }
    if (v==null||v.size()==0) return null;
    X509Certificate[] certs = new X509Certificate[v.size()];
    for (int i=0;i<v.size();i++)
    { certs[i]=(X509Certificate)v.elementAt (i);
    }  
    
   return  certs;
  }    

/**
 * Returns the certificate's encoded bytes as produced by the IAIK toString-free toByteArray call.
 */
public static byte [] getX509Bytes ( X509Certificate cert ) throws Exception
{  return cert.toByteArray ();
}


public static SMIMEDetails getSMIMEDetailsFromFile ( String smimefilename ) throws Exception
{ return getSMIMEDetailsFromFile ( new File (smimefilename) );
}
/**
 * Collects subject, issuer and misc tables for the signer of an S/MIME file. Any failure is
 * printed to standard error and replaced by a new exception that carries only the file path.
 */
public static SMIMEDetails getSMIMEDetailsFromFile ( File smimefile ) throws Exception
{
  Hashtable props = null ;
  X509Certificate cert = null;
  try
  { cert = SMIMEHelper.getX509FromSMimeFile ( smimefile );
    props = SMIMEHelper.getCertProperties(cert); 
    if ( props== null || props.size() == 0 ) throw new Exception ("ERROR SMIMEHelper.getSMIMEDetailsFromFile(): certificate has no properties for  SMIME file:"+smimefile.getPath() );
  }

  catch ( Exception e )
  { 
    e.printStackTrace();
    throw new Exception ("SMIMEHelper.getSMIMEDetailsFromFile(): cannot get certificate from SMIME file:"+smimefile.getPath() );
  }

  return createSMIMEDetails( smimefile.getPath(), props, cert);
  
    
}
/**
 * Unpacks the three sub-tables of props; an absent entry is passed to SMIMEDetails as null.
 */
private static SMIMEDetails createSMIMEDetails(String smimefilename,
                                               Hashtable props,
                                               X509Certificate cert )
{ Hashtable h1 = null;
  Hashtable h2 = null;
  Hashtable h3 = null;

  Object value = props.get("subject");
  if (value!= null  ) h1 = (Hashtable)value;

  value = props.get("issuer");
  if (value!= null  ) h2 = (Hashtable)value;

  value = props.get("misc");
  if (value!= null  ) h3 = (Hashtable)value;

   return new SMIMEDetails(smimefilename,h1,h2,h3,cert);
}

/**
 * Writes each certificate of the file's embedded chain to outstream as a "---CERTIFICATE---" line
 * followed by SUBJECT, ISSUER and MISC lines built from Hashtable.toString. Lines end in CRLF and
 * use the default charset, and the stream is left open for the caller.
 */
public  void printCerts(String smimefilename,boolean implicit, OutputStream outstream ) throws Exception {
	X509Certificate[] certs=null;
        certs=getCertChain(smimefilename,implicit);
        // An empty or null chain raises an exception before anything is written.
        if (certs==null || certs.length==0) throw new Exception("No certs found");
        
        Hashtable props = null;
        Hashtable h1= null;
        Hashtable h2= null;
        Hashtable h3= null;
        
        Object value = null;
        for (int i=0;i<certs.length;i++){
        	props = getCertProperties ( certs[ i ] );
        	
        	outstream.write(new String("---CERTIFICATE---").getBytes());
			outstream.write(new String("\r\n").getBytes());
			
        	value = props.get("subject");
        	if (value!= null  ) {
            	h1 = (Hashtable)value;
       			outstream.write(new String("SUBJECT:").getBytes());
				outstream.write(h1.toString().getBytes());
				outstream.write(new String("\r\n").getBytes());
        	}

        	value = props.get("issuer");
        	if (value!= null  ) {
        		h2 = (Hashtable)value;
       			outstream.write(new String("ISSUER:").getBytes());
				outstream.write(h2.toString().getBytes());
				outstream.write(new String("\r\n").getBytes());
        	}

        	value = props.get("misc");
        	if (value!= null  ) {
            	h3 = (Hashtable)value;
            	outstream.write(new String("MISC:").getBytes());
				outstream.write(h3.toString().getBytes());
				outstream.write(new String("\r\n").getBytes());
        	}
        	
        		
        }

}




/**
 * MD5 digest of the whole stream, encoded with Base64Converter and returned as a String.
 */
public static String getDigestMD5AsBASE64(java.io.InputStream instream) throws IOException {
    byte[] digest=getDigestMD5(instream);

    byte[] encoded = be.obvovik.tools.Base64Converter.encode(digest);

    return new String(encoded);
}

/**
 * Same as the MD5 variant but with any MessageDigest algorithm name; an unknown name surfaces as
 * an IOException.
 */
public static String getDigestAsBASE64(java.io.InputStream instream, String algorithm) throws IOException {
  byte[] digest=getDigest(instream,algorithm);
  byte[] encoded = be.obvovik.tools.Base64Converter.encode(digest);

  return new String(encoded);
}

// Formats one byte as two upper-case hex digits.
private static String md5ToString(byte b)
{  StringBuffer sb = new StringBuffer(2);
   // Masking with 0xF0 before the shift avoids sign extension. For example 0x3C gives h=3 and
   // l=12, hence "3C", and the byte -1 gives h=15 and l=15, hence "FF".
   int h=(b&0xF0)>>4, l=b&0x0F;

   // Values 10 to 15 map to 'A' to 'F'; lower values map to '0' to '9'.
   sb.append(new Character((char)(h>9?'A'+h-10:'0'+h)));
   sb.append(new Character((char)(l>9?'A'+l-10:'0'+l)));
  
   return sb.toString();
}

/**
 * Shortens len when off+len runs past the array and puts the delimiter between pairs only. For
 * example {0x01, 0xAB} with ":" gives "01:AB".
 */
private static String md5ToString(byte[] byteArray, int off, int len, String delimiter) throws IOException
{  if(byteArray.length<off+len) len=byteArray.length-off;
   StringBuffer sb=new StringBuffer(2*len);
   boolean first=true;

   for(int i=0;i<len;i++)
   {  if(first) first=false; else sb.append(delimiter);
      sb.append(md5ToString(byteArray[off+i]));
   }
   return sb.toString();
}

/**
 * A null or empty digest yields "" instead of a hex string.
 */
public static String getDigestMD5AsHex(java.io.InputStream instream) throws IOException
{  byte[] byteArray=getDigestMD5(instream);
   if(byteArray==null||byteArray.length==0) return "";

   int off=0;
   int len=byteArray.length;
   String delimiter="";

   return md5ToString(byteArray, off, len, delimiter);
}

/**
 * Hex form of a digest by any algorithm name, with no delimiter between byte pairs.
 */
public static String getDigestAsHex(java.io.InputStream instream, String algorithm) throws IOException
{  byte[] byteArray=getDigest(instream,algorithm);
   if(byteArray==null||byteArray.length==0) return "";

   int off=0;
   int len=byteArray.length;
   String delimiter="";

   return md5ToString(byteArray, off, len, delimiter);
}


public static byte[] getDigestMD5(java.io.InputStream instream) throws IOException {
 return getDigest(instream,"MD5");
}

/**
 * Reads the stream in 2000-byte blocks until read returns 0 or less, then returns the digest
 * bytes. The stream is not closed here, so the caller still owns it.
 */
public static byte[] getDigest(java.io.InputStream instream, String algorithm) throws IOException
{ MessageDigest dig = null;
  try { dig = MessageDigest.getInstance(algorithm);
  }
  catch (  Exception e )
  {throw new IOException ("ERROR getting digest:"+e.getMessage());
  }
  byte[]  buff = new byte[2000];
  int bytesread = 0;
  long startTime = System.currentTimeMillis();
  while ((bytesread=instream.read(buff)) > 0)
  { dig.update(buff, 0, bytesread);
  }
  byte[] hash_value = dig.digest();
  long elapsed=System.currentTimeMillis()-startTime;
  return  hash_value;
}


/**
 * Prints the Base64 MD5 digest of a local file; any exception is printed together with its stack
 * trace.
 */
public static void main(String [] args){
	String s = "y:/data/smimehelper/sample.p7b";
	try{
            System.out.println(be.obvovik.security.SMIMEHelper.getDigestMD5AsBASE64(new FileInputStream("/temp/1.dat")));
            int ii=11;
	} catch (Exception e ) {
            System.out.println(e.getMessage());
            e.printStackTrace();
	}

}
}
