package be.obvovik.dommapper.engine.liaison;

import be.obvovik.security.CertificateValidatorInterface;
import be.obvovik.security.SMIMEHelper;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;

import iaik.asn1.ASN1Object;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Attribute;
import iaik.asn1.structures.ChoiceOfTime;
import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.KeyBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.pkcs.pkcs7.ContentInfo;
import iaik.pkcs.pkcs7.ContentInfoStream;
import iaik.pkcs.pkcs7.EncryptedContentInfoStream;
import iaik.pkcs.pkcs7.EnvelopedDataStream;
import iaik.pkcs.pkcs7.IssuerAndSerialNumber;
import iaik.pkcs.pkcs7.RecipientInfo;
import iaik.pkcs.pkcs7.SignedData;
import iaik.pkcs.pkcs7.SignedDataStream;
import iaik.pkcs.pkcs7.SignerInfo;
import iaik.security.provider.IAIK;
import iaik.utils.Base64InputStream;
import iaik.utils.Base64OutputStream;
import iaik.utils.StreamCopier;
import iaik.utils.Util;
import iaik.x509.X509Certificate;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.xalan.extensions.XSLProcessorContext;
import org.apache.xalan.templates.ElemExtensionCall;

/**
 * XSL extension elements for PKCS#7 signing, verifying, enveloping and de-enveloping of files. A
 * failed operation is not thrown to the stylesheet: each handler returns "true" or "false: "
 * followed by a message, and the stylesheet tests that string.
 */
public class DefaultSignVerifyPlugin extends XSLEnvironment
{
  public static final String VERSION = "1.0.004 (17/03/2004)";

  // *** Members
  Logging  logging = null;
  /**
   * When non-null, certificates are passed to isValid before use and rejected with a
   * CertificateException when it returns false.
   */
  CertificateValidatorInterface certvalidator = null;
  
  static {
    // This will insert the IAIK providers in front of the list.
    IAIK.addAsJDK14Provider(false);
  }
  
  /**
   * Can be called from the XSL with :
   * <pre>
   * <xsl:stylesheet extension-element-prefixes="fboe" ...>
   * ...
   *     <xsl:variable name="ret_sign">
   *                 <fboe:sign infile="{$datafile}" outfile="{$signedfile}" 
   *                       p12file="{$p12file}" pass="{$pass}"
   *                       method="IMPLICIT" base64="true" encrypt="false" cerfile="" /> 
   *     </xsl:variable>
   * ...
   * </xsl:stylesheet>
   * </pre>
   * 
   */
  public String sign(XSLProcessorContext context,
      ElemExtensionCall extElem) throws ExtensionException
  {
    logging = super.getLogging();
    logging.Log(7,1,"JCCORE",0,0,0,"Signing...","",null);
    Hashtable h = null;
    h = convertAtts(extElem, context);

    // get parameters
    String infile = (String)h.get("infile");       // input-file
    String outfile = (String)h.get("outfile");     // file to write to
    String pkeyfile = (String)h.get("p12file");    // PKCS#12 file containing private key and certs
    String pass = (String)h.get("pass");           // password needed for PKCS#12
    String method = (String)h.get("method");       // implicit, explicit
    String base64 = (String)h.get("base64");       // base64 encoded?
    String encrypt = (String)h.get("encrypt");     // encrypt?
    String recipientcert = (String)h.get("cerfile"); // certificate of recipient
    // check certificate and CRL
    String certvalidatorclass = (String)h.get("certvalidatorclass");    // certification validator class
    String crldir = (String)h.get("crldir");                            // where are the CRL-files?
    String crlextension = (String)h.get("crlextension");                // which extension have the CRL-files ?
    // add attributes
    String addattr = (String)h.get("addattributes");
    // Attributes are added unless addattributes is "false" in any case; a missing attribute keeps
    // them.
    boolean addattributes = true;
    if ((addattr != null) && (addattr.equalsIgnoreCase("false")))
    	addattributes = false;

    // A validator is loaded only when all three settings are non-empty. It is created with
    // Class.newInstance, so the class needs a public no-argument constructor. A load or init
    // failure returns before the other parameters are checked.
    if ( (certvalidatorclass!=null) && (certvalidatorclass.length()>0)
         && (crldir!=null) && (crldir.length()>0)
         && (crlextension!=null) && (crlextension.length()>0)
       )   
    {
      try
      {
        Hashtable certprops = new Hashtable();
        certprops.put("crldir",crldir);
        certprops.put("crlextension",crlextension);
        certvalidator = (CertificateValidatorInterface)(Class.forName(certvalidatorclass).newInstance());
        certvalidator.init(certprops);
      } 
      catch(Exception e) 
      {
        certvalidator = null;
        return "false: could not load " + certvalidatorclass + ":" + e.getClass().getName() + ":" + e.getMessage();
      }	
    }
    
    if (! ((infile == null) || (pkeyfile == null) || (pass == null)
            || (method == null) || (base64 == null) || (outfile == null) ) ) 
    {
      int i;
      boolean z;
      // encrypt is optional. Null or any value other than "true" gives an unencrypted signature.
      boolean enc = false;
      if (method.equalsIgnoreCase("IMPLICIT")) 
      {
        i = SignedData.IMPLICIT;
      } 
      else if (method.equalsIgnoreCase("EXPLICIT")) 
      {
        i = SignedData.EXPLICIT;
      } 
      else 
      {
        String msg = "ERROR 'method' parameter should be 'IMPLICIT' or 'EXPLICIT' ";
        return "false: " + msg;
      }

      if (base64.equalsIgnoreCase("true")) 
      {
        z = true;
      } 
      else if (base64.equalsIgnoreCase("false")) 
      {
        z = false;
      } 
      else 
      {
        String msg = "ERROR 'base64' parameter should be 'true' or 'false' ";
        return "false: " + msg;
      }
      if (encrypt != null) 
      {
        enc = encrypt.equalsIgnoreCase("true");
      }

      try 
      {
        // Every exception from signing becomes a "false: " result carrying the exception message.
        createSignedData(infile, pkeyfile, pass, outfile, i, z, enc, recipientcert, addattributes);
        return "true";
        
      }
      catch (java.io.IOException ioe) 
      {
        return "false: " + ioe.getMessage();
      }
      catch (iaik.pkcs.PKCSException pkcse) 
      {
        return "false: " + pkcse.getMessage();
      }
      catch (Exception e) 
      {
        return "false: " + e.getMessage();
      }
      
    } 
    else 
    {
      // Every missing parameter is named. For example, missing infile and pass give "false: ERROR
      // missing parameter  : infile : pass".
      String msg = "ERROR missing parameter ";
      if (infile == null) {
        msg += " : infile";
      }
      if (outfile == null) {
        msg += " : outfile";
      }
      if (pkeyfile == null) {
        msg += " : p12file";
      }
      if (pass == null) {
        msg += " : pass";
      }
      if (method == null) {
        msg += " : method";
      }
      if (base64 == null) {
        msg += " : base64";
      }
      return "false: " + msg;
    }
  }


  /**
   * Can be called from the XSL with :
   * <pre>
   *   Return :
   *             true:         successfull
   *             false: message: failed
   * <xsl:stylesheet extension-element-prefixes=".. fboe" ...>
   * ...
   *     <xsl:variable name="ret_verify">
   *                 <fboe:verify infile="{$signedfile}" outfile="{$returnfile}"  
   *                              method="IMPLICIT" base64="true" checkchain="false">
   *                              datafile="....."
   *                 </fboe>
   *     </xsl:variable>
   * ...
   * </xsl:stylesheet>
   * </pre>
   * 
   * Verifies the PKCS#7/CMS file accoring to given parameters
   */
  public String verify(XSLProcessorContext context,
      ElemExtensionCall extElem) throws ExtensionException
  {
    logging = super.getLogging();
    logging.Log(7,1,"JCCORE",0,0,0,"Verifying...","",null);
    Hashtable h = null;
    boolean checkchain = false;
    h = convertAtts(extElem, context);

    // get parameters
    String infile = (String)h.get("infile");       // input-file
    String outfile = (String)h.get("outfile");     // file to write the signed data to
    String datafile = (String)h.get("datafile");   // file containing data (if EXPLICIT)
    String method = (String)h.get("method");       // implicit, explicit
    String base64 = (String)h.get("base64");       // base64 encoded?
    String s_checkchain = (String)h.get("checkchain"); // check certificate chain ?
    
    if(s_checkchain != null && (s_checkchain.equalsIgnoreCase("true"))) {
      checkchain = true;
    }
    if (! ((infile == null) || (method == null) 
            || (base64 == null) || (outfile == null) ) ) 
    {
      int i;
      boolean z;

      // datafile is only read in EXPLICIT mode. It defaults to an empty string so the deleteFile
      // calls below never receive null.
      if (datafile == null) {
        datafile = "";
      }

      if (method.equalsIgnoreCase("IMPLICIT")) 
      {
        i = SignedData.IMPLICIT;
      } 
      else if (method.equalsIgnoreCase("EXPLICIT")) 
      {
        i = SignedData.EXPLICIT;
      } 
      else 
      {
        String msg = "ERROR 'method' parameter should be 'IMPLICIT' or 'EXPLICIT' ";
        return "false: " + msg;
      }

      if (base64.equalsIgnoreCase("true")) {
        z = true;
      } else if (base64.equalsIgnoreCase("false")) {
        z = false;
      } else {
        String msg = "ERROR 'base64' parameter should be 'true' or 'false' ";
        return "false: " + msg;
      }

      // check certificate and CRL
      String certvalidatorclass = (String)h.get("certvalidatorclass");    // certification validator class
      String crldir = (String)h.get("crldir");                            // where are the CRL-files?
      String crlextension = (String)h.get("crlextension");                // which extension have the CRL-files ?
      // Here the validator is loaded only after method and base64 were accepted, so a bad
      // parameter is reported first.
      if ( (certvalidatorclass!=null) && (certvalidatorclass.length()>0)
           && (crldir!=null) && (crldir.length()>0)
           && (crlextension!=null) && (crlextension.length()>0)
         )   
      {
        try
        {
          Hashtable certprops = new Hashtable();
          certprops.put("crldir",crldir);
          certprops.put("crlextension",crlextension);
          certvalidator = (CertificateValidatorInterface)(Class.forName(certvalidatorclass).newInstance());
          certvalidator.init(certprops);
        } 
        catch(Exception e) 
        {
          certvalidator = null;
          return "false: could not load " + certvalidatorclass + ":" + e.getClass().getName() + ":" + e.getMessage();
        }	
      }

      boolean res;
      try 
      {
      	res = verify(infile, datafile, outfile, i, z, checkchain);
        // A false result or any exception removes the file named by datafile.
        if (!res) FileTools.deleteFile(datafile);
      	return new Boolean(res).toString();
      }      
      catch (java.lang.Exception e) 
      {
        FileTools.deleteFile(datafile);
        return "false: " + e.getMessage();
      }
    } 
    else 
    {
      String msg = "ERROR missing parameter ";
      if (infile == null) {
        msg += " : infile";
      }
      if (outfile == null) {
        msg += " : outfile";
      }
      if (method == null) {
        msg += " : method";
      }
      if (base64 == null) {
        msg += " : base64";
      }
      return "false: " + msg;
    }
  }


    /**
   * Can be called from the XSL with :
   * <pre>
   * <xsl:stylesheet extension-element-prefixes=".. fboe" ...>
   * ...
   *     <xsl:variable name="ret_sign">
   *                 <fboe:encrypt infile="{$datafile}" outfile="{$encryptedfile}" cerlist="{$certl}" /> 
   *     </xsl:variable>
   * ...
   * </xsl:stylesheet>
   * </pre>
   * 
   *  cerlist="cert1;cert2;cert3;...;certN"
   */
  public String encrypt(XSLProcessorContext context,
      ElemExtensionCall extElem) throws ExtensionException
  {
    logging = super.getLogging();
    logging.Log(7,1,"JCCORE",0,0,0,"Encrypting...","",null);
    Hashtable h = null;
    h = convertAtts(extElem, context);

    // get parameters
    String infile = (String)h.get("infile");       // input-file
    String outfile = (String)h.get("outfile");     // file to write to
    String certlist = (String)h.get("cerlist");    // ';'-separated list of recipient certificate files
    // check certificate and CRL    
    String certvalidatorclass = (String)h.get("certvalidatorclass");    // certification validator class
    String crldir = (String)h.get("crldir");                            // where are the CRL-files?
    String crlextension = (String)h.get("crlextension");                // which extension have the CRL-files ?
    if ( (certvalidatorclass!=null) && (certvalidatorclass.length()>0)
         && (crldir!=null) && (crldir.length()>0)
         && (crlextension!=null) && (crlextension.length()>0)
       )   
    {
      try
      {
        Hashtable certprops = new Hashtable();
        certprops.put("crldir",crldir);
        certprops.put("crlextension",crlextension);
        certvalidator = (CertificateValidatorInterface)(Class.forName(certvalidatorclass).newInstance());
        certvalidator.init(certprops);
      } 
      catch(Exception e) 
      {
        certvalidator = null;
        return "false: could not load " + certvalidatorclass + ":" + e.getClass().getName() + ":" + e.getMessage();
      }	
    }    
        
    // An empty cerlist counts as missing.
    if ( (infile == null) ||
         (outfile == null) ||
         (certlist == null) ||
         (certlist.length() == 0)
       )
    {
      String msg = "ERROR missing parameter ";
      if (infile == null) msg += " : infile";
      if (outfile == null) msg += " : outfile";
      if ((certlist == null) || (certlist.length() == 0) ) msg += " : certlist";
      return "false: " + msg;
    }

    // s stays "true" unless an exception replaces it with its message.
    String s = "true";
    OutputStream os = null;
    InputStream in = null;
    
    try 
    {
      in = new FileInputStream(infile);
      os = new FileOutputStream(outfile);
      createEnvelopedDataStream(in,os,certlist);
      os.flush();
    }
    catch (java.io.IOException ioe) 
    {
      s = "false: " + ioe.getMessage();
    }
    catch (iaik.pkcs.PKCSException pkcse) 
    {
      s = "false: " + pkcse.getMessage();
    }
    catch (Exception e) 
    {
      s = "false: " + e.getMessage();
    }
    finally 
	  {
      // A failure while closing is returned in place of the result held in s.
      if (os != null) 
      {
        try 
        {
          os.close();
        } 
        catch (IOException ioe) 
        {
          return "false: could not close " + outfile +":"+ioe.getClass().getName()+":"+ioe.getMessage();
        }
      }
      if (in != null) 
      {
        try 
        {
          in.close();
        } 
        catch (IOException ioe) 
        {
          return "false: could not close " + infile +":"+ioe.getClass().getName()+":"+ioe.getMessage();
        }
      }
    }
    return s;

  }

  /** Can be called from the XSL with :
 * <pre>
 * <xsl:stylesheet extension-element-prefixes=".. fboe" ...>
 * ...
 *     <xsl:variable name="ret_decrypt">
 *               <fboe:decrypt 
 *                     infile="{$encryptedfile}" 
 *                     outfile="{$decryptedfile}"
 *                     p12file="{$p12file}" 
 *                     pass="{$pass}" 
 *                     base64="true" /> 
 *    </xsl:variable>
 * ...
 * </xsl:stylesheet>
 * </pre>
 * 
 * certvalidatorclass="path.to.certificate.classname" (opt.)
 * crldir="path_to_dir_with_CRL_files" (opt.)
 * crlextension=".crl" (opt.)
 */
  public String decrypt(XSLProcessorContext context,
      ElemExtensionCall extElem) throws ExtensionException
  {
    logging = super.getLogging();
    logging.Log(7,1,"JCCORE",0,0,0,"Decrypting...","",null);
    Hashtable h = null;
    h = convertAtts(extElem, context);
    // get parameters
    String infile = (String)h.get("infile"); // input-file
    String outfile = (String)h.get("outfile");  // where to store decrypted data
    String pkeyfile = (String)h.get("p12file"); // PKCS#12 file containing private key and certs
    String pass = (String)h.get("pass");        // password needed for PKCS#12
    String base64 = (String)h.get("base64");       // base64 encoded?
    // check certificate and CRL    
    String certvalidatorclass = (String)h.get("certvalidatorclass");    // certification validator class
    String crldir = (String)h.get("crldir");                            // where are the CRL-files?
    String crlextension = (String)h.get("crlextension");                // which extension have the CRL-files ?
    if ( (certvalidatorclass!=null) && (certvalidatorclass.length()>0)
         && (crldir!=null) && (crldir.length()>0)
         && (crlextension!=null) && (crlextension.length()>0)
       )   
    {
      try
      {
        Hashtable certprops = new Hashtable();
        certprops.put("crldir",crldir);
        certprops.put("crlextension",crlextension);
        certvalidator = (CertificateValidatorInterface)(Class.forName(certvalidatorclass).newInstance());
        certvalidator.init(certprops);
      } 
      catch(Exception e) 
      {
        certvalidator = null;
        return "false: could not load " + certvalidatorclass + ":" + e.getClass().getName() + ":" + e.getMessage();
      }	
    }   
    
    if ( (infile == null) ||
         (pkeyfile == null) ||
         (pass == null) ||
         (outfile == null) ) 
    {
      String msg = "ERROR missing parameter ";
      if (infile == null) msg += " : infile";
      if (outfile == null) msg += " : outfile";
      if (pkeyfile == null) msg += " : p12file";
      if (pass == null) msg += " : pass";
      return "false: " + msg;
      
    } 

    boolean b = false;
    // base64 is optional here. Null or any value but "true" means binary input, unlike sign and
    // verify, which reject anything but true or false.
    if ((base64 != null) && base64.equalsIgnoreCase("true") ) 
    {
      b = true;
    }
    
    String s = "true";
    OutputStream os = null;
    InputStream in = null;
    Object o = null;

    try 
    {
      in = new FileInputStream(infile);
      // o always refers to the outermost stream, so the finally block closes the one actually
      // read.
      o = in;
      if (b) 
        o = new Base64InputStream(new BufferedInputStream(in, 10000));
      os = new FileOutputStream(outfile);
      getEnvelopedDataStream((InputStream)o,os,pkeyfile,pass);
    }
    catch (java.io.IOException ioe) {
      s = "false: " + ioe.getMessage();
    }
    catch (iaik.pkcs.PKCSException pkcse) {
      s = "false: " + pkcse.getMessage();
    }
    catch (Exception e) {
      s = "false: " + e.getMessage();
    }
    finally 
	  {
      if (os != null) 
      {
        try 
        {
          os.close();
        } 
        catch (IOException ioe) 
        {
          return "false: could not close " + outfile +":"+ioe.getClass().getName()+":"+ioe.getMessage();
        }
      }

      if (o != null) 
      {
        try {
          ((InputStream)o).close();
        } catch (IOException ioe) 
        {
          return "false: could not close " + infile +":"+ioe.getClass().getName()+":"+ioe.getMessage();
        }
      }
    }
    return s;
  }



  
  /**
   * Signs filename with the key and first certificate of keyfile and writes the result to
   * signedfile. IMPLICIT embeds the content; EXPLICIT leaves it out, so the verifier needs the
   * data file. With encrypt, the SignedData is then enveloped for the signer and recipientcert.
   */
  public void createSignedData(String filename, 
                               String keyfile, String psswd, String signedfile, 
                               int mode, 
                               boolean base64, boolean encrypt, 
                               String recipientcert, 
                               boolean addattributes)
    throws PKCSException, CertificateException, java.io.IOException
  {
    InputStream in = null;
    
    InputStream in1 = null;
    Object o = null;
    X509Certificate user1, user2 = null;
    // Encryption is only offered for IMPLICIT signatures. An EXPLICIT request with encrypt set
    // fails before any file is opened.
    if (encrypt && mode == SignedData.EXPLICIT) 
    {
      throw new PKCSException("Can't make explicit encrypted signature");
    }

    if (encrypt) 
    {
      // we need the certificate of the recipient : this is 
      // in an extra file
      if (recipientcert == null) 
      {
        throw new PKCSException("Recipient certificate needed to encrypt");
      }
      // The recipient certificate is read and checked against the CRLs before the PKCS#12 file is
      // opened, so a revoked recipient aborts without the password being used.
      in1 = new FileInputStream(recipientcert);

      // load recipient certificate
      user2 = new X509Certificate(in1);
      if ((certvalidator != null) && !certvalidator.isValid(user2))
      {
        throw new CertificateException("Recipient certificate is revoked by CA");    
      }      
    }

    // we need to read PKCS#12 file in order to get the certificates
    // and the private key...
    try 
    {
      // read PKCS#12-file
      in = new FileInputStream(new File(keyfile));
      PKCS12 p12 = new PKCS12(in);

      // decrypt the file
      p12.decrypt(psswd.toCharArray());

      // now load the keybag and certificate bags
      CertificateBag[] sb = p12.getCertificateBags();

      X509Certificate[] certificates = CertificateBag.getCertificates(sb);

      // arrange certificate chain in the correct order
      // with the signer certificate as first element of the array
      certificates = Util.arrangeCertificateChain(certificates, false);

      KeyBag kbag = p12.getKeyBag();       // get keybag
      PrivateKey user1_pk = kbag.getPrivateKey();  // and the private key

      // get certificate of the user 1 (signer)
      user1 = certificates[0];


      // load file containing data
      InputStream is = new FileInputStream(filename);

      // OK, now create the SignedData...
      // now we create a SignedDataStream
      SignedDataStream signed_data = new SignedDataStream(is, mode);


      // include the certificate chain in the SignedData
      // if you want it to be included.
      signed_data.setCertificates(certificates);

      // sign the contents:

      // get the CertID of signer and sign using sha-1
      IssuerAndSerialNumber issuer = new IssuerAndSerialNumber(user1);

      // create signerInfo
      SignerInfo signer_info = new SignerInfo(issuer, AlgorithmID.sha, user1_pk);

      // add authenticated attributes
      if (addattributes) 
      {
        // Without these attributes the SignerInfo carries only the signature.
        // addattributes="false" from the stylesheet selects that form.
        Attribute[] attributes = new Attribute[2];
        // attribute for content type (REQUIRED):
        attributes[0] = new Attribute(ObjectID.contentType,
                                      new ASN1Object[] {ObjectID.pkcs7_data});
        // attribute for signing time (OPTIONAL):
        attributes[1] = new Attribute(ObjectID.signingTime,
                                      new ASN1Object[] { (new ChoiceOfTime())
                                      .toASN1Object() });
        // include the attributes
        signer_info.setAuthenticatedAttributes(attributes);
      }

      // and add the signerInfo to the SignedData
      try 
      {
        signed_data.addSignerInfo(signer_info);
      } 
      catch (java.security.NoSuchAlgorithmException ex) 
      {
        throw new PKCSException("No implementation for signature algorithm: " + ex.getMessage());
      }

      // set blocksize to 2KBytes for more speed...
      signed_data.setBlockSize(2048);

      // only necessary for an explicit signature:
      if (mode == SignedData.EXPLICIT) 
      {
        // we *must* read the data (and write them to the void)
        // because the SignedDataStream needs to see the complete data
        // to be processed
        InputStream data_is = signed_data.getInputStream();
        // The bytes read are discarded; a read returning 0 or -1 ends the loop.
        byte[] buf = new byte[1024];
        int r;
        while ((r = data_is.read(buf)) > 0) ;
      }

      // put SignedData into a ContentInfoStream
      // This is _necessary_ to be able to serialize
      // SignedDataStream or EnvelopedDataStream.
      ContentInfoStream cis = new ContentInfoStream(signed_data);

      
      if (encrypt) 
      {

        // create normal stream (blocking) and connect it with the
        // piped stream (blocking) we write to.
        PipedOutputStream piped_out = new PipedOutputStream();
        // The pipe needs two threads. The writer thread fills piped_out with the encoded
        // SignedData while this thread reads piped_in to encrypt it. Reading and writing one pipe
        // on a single thread would block as soon as the pipe buffer is full.
        PipedInputStream piped_in = new PipedInputStream(piped_out);

        // we need a writer to write the SignedData to the
        // (blocking) stream connected to the stream we read out
        DefaultSignVerifyPluginWriter writer = 
          new DefaultSignVerifyPluginWriter(cis, piped_out);
        // start writing
        writer.start();

        // recipients: the signer and the recipient
        Vector v_cert = new Vector();
        // The signer is a recipient as well as the holder of recipientcert, so either private key
        // can open the result.
        v_cert.addElement(user1);
        v_cert.addElement(user2);
        o = new FileOutputStream(signedfile);
        if (base64) 
        {
          o = new Base64OutputStream(new BufferedOutputStream((OutputStream)o, 10000));
        }
        createEnvelopedDataStream(piped_in,(OutputStream)o,v_cert);
        ((OutputStream)o).flush();

      } 
      else 
      {
        o = new FileOutputStream(signedfile);
        if (base64) 
        {
          o = new Base64OutputStream(new BufferedOutputStream((OutputStream)o, 10000));
        }
        cis.writeTo((OutputStream)o);
        ((OutputStream)o).flush();
      }
    }
    catch(Exception e) 
    {
      // Every failure inside the try becomes an IOException naming the original exception class.
      // The recipient checks above run outside it and throw PKCSException or CertificateException
      // unchanged.
      throw new IOException("Exception " + e.getClass().getName() + ":" + e.getMessage());
    }
    finally 
    {
      if (in != null) in.close();
      if (in1 != null) in1.close();
      if (o != null) ((OutputStream)o).close();
    }
  }


  /**
   * Reads the whole SignedData into memory. verify(0) checks the first SignerInfo and returns the
   * signer certificate.
   */
  public X509Certificate extractX509FromPKCS7(String file, boolean base64)
    throws Exception
  {
    X509Certificate cert = null;
    Object o = null;

    // load SignedData file
    try 
    {
      o = new FileInputStream(file);
      if (base64) 
      {
        o = new Base64InputStream(new BufferedInputStream((InputStream)o, 10000));
      }

      ContentInfo ci = new ContentInfo((InputStream)o);

      // verify type is SignedData
      if (!ci.getContentType().equals(ObjectID.pkcs7_signedData)) 
      {
        throw new PKCSParsingException("Error! Expected content type SignedData!");
      }

      // in order to get read content we have to cast ContentInfo
      // to SignedData.
      SignedData signedData = (SignedData)ci.getContent();

      cert = signedData.verify(0);
    }
    catch (Exception a) 
    {
      throw a;
    }
    finally 
    {
      if (o != null) ((InputStream)o).close();
    }

    return cert;
  }


  /**
   * 
   * @param file
   * input : PKCS#7-file
   * @param datafile
   * file containing the data (explicit mode only)
   * @param outputfile
   * file the signed data is written to
   * @param mode
   * either IMPLICIT or EXPLICIT
   * @param base64
   * base64 or not
   * @param checkchain
   * check for a root certificate (implicit mode only)
   * @return
   * true if the signature verified
   * @throws Exception
   */

  public boolean verify(String file, String datafile, String outputfile, 
                        int mode, boolean base64, boolean checkchain)
     throws Exception
  {
    // Returns true or throws; it never returns false. IMPLICIT takes the content from file itself,
    // and any other mode reads it from datafile.
    if (mode == SignedData.IMPLICIT)
    {
      Object o = null;
      InputStream dataIs = null;
      FileOutputStream fout = null;
      boolean verified = false;

      // load SignedData file
      try 
      {
        o = new FileInputStream(file);
        if (base64) 
        {
          o = new Base64InputStream(new BufferedInputStream((InputStream)o, 10000));
        }

        ContentInfoStream ci = new ContentInfoStream((InputStream)o);

        // verify type is SignedData
        if (!ci.getContentType().equals(ObjectID.pkcs7_signedData)) 
        {
          throw new PKCSParsingException("Error! Expected content type SignedData!");
        }
        // in order to get read content we have to cast ContentInfo
        // to SignedData.
        SignedDataStream signedData = (SignedDataStream)ci.getContent();

        dataIs = signedData.getInputStream();

        byte[] buf = new byte[10024];
        int r;
        fout = null;
        fout = new FileOutputStream(outputfile);
        // SignedDataStream computes the digest while the content is read, so the whole content is
        // copied to outputfile before verify(0) can run. Until then the file holds unverified
        // data, and the finally block removes it if verification does not complete.
        while ((r = dataIs.read(buf)) > 0) 
        {
	  // output...
          fout.write(buf,0,r);
        } 
        X509Certificate cert;        
        // verify the signature.
        cert = signedData.verify(0);
        
        // A chain check needs the signer certificate. A SecurityException from
        // checkRootCertificate is rethrown with its message.
        if (checkchain) 
        {
          // check if there is a root certificate...
          if (cert == null) 
          {
            throw new PKCSParsingException("Error: no certificate !");
          }

          try 
          {
            SMIMEHelper.checkRootCertificate(new X509Certificate[] {cert});
          } 
          catch (SecurityException e) 
          {
             throw new Exception("ERROR checking rootcertificate:"+e.getMessage());
          }
        }       
        // With a validator loaded, the signer certificate returned by verify(0) is checked against
        // the CRLs.
        if ( (certvalidator != null) && !certvalidator.isValid(cert))
        {
          throw new CertificateException("Recipient certificate is revoked by CA");    
        }      
        System.out.println("PKCS7--verify ok");
        verified = true;
        return true;
      } 
      catch (Exception a) 
      {
        throw a;
      }
      finally 
      {
        if (dataIs != null) dataIs.close();
        if (fout != null) fout.close();
        if (o != null) ((InputStream)o).close();
        // Deletion comes after the streams are closed, and only when this call opened outputfile.
        // A failure before that point leaves an existing file of that name alone.
        if (!verified && fout != null) FileTools.deleteFile(outputfile);
      }
    } 
    else // any other mode is handled as explicit
    {
      InputStream in = null;
      InputStream dataIs = null;
      FileOutputStream fout = null;
      Object o = null;
      InputStream data = null;
      SignedDataStream signed_data = null;
      boolean verified = false;
      try 
      {
        // These digests are computed over datafile while it is read. A signature made with a
        // digest not in this list cannot be verified.
        AlgorithmID[] algIDs =
        {
          AlgorithmID.sha1, AlgorithmID.md5, AlgorithmID.md2
        };
        
        o = new FileInputStream(file); // the SignedData
        if (base64) 
        {
          o = new Base64InputStream((InputStream)o);
        }

        data = new FileInputStream(datafile);  // the data

        // create SignedDataStream that verifies while reading
        signed_data = new SignedDataStream(data, algIDs);

        // The detached data must be read in full through signed_data before decode and verify,
        // because the digests are computed only while reading.
        dataIs = signed_data.getInputStream();

        // copy the data to the output file
        fout = null;
        fout = new FileOutputStream(outputfile);
        byte[] buf = new byte[1024];
        int r;
        while ((r = dataIs.read(buf)) > 0) 
        {
          fout.write(buf, 0, r);
        }
        fout.close();
        
        // load SignedData file
        ContentInfo ci = new ContentInfo((InputStream)o);

        // verify type is SignedData
        if (!ci.getContentType().equals(ObjectID.pkcs7_signedData)) 
        {
          dataIs.close();
          throw new PKCSParsingException("Error! Expected a SignedData content!");
        }
        // decode adds the SignerInfos from the signature file to the stream whose digests were
        // already computed from datafile.
        signed_data.decode(ci.getContentInputStream());
        X509Certificate cert = signed_data.verify(0);
        dataIs.close();
        if ( (certvalidator != null) && !certvalidator.isValid(cert))
        {
          throw new CertificateException("Recipient certificate is revoked by CA");    
        }      
        verified = true;
        return true;
      }
      catch (Exception a) 
      {
        a.printStackTrace();
        throw a;
      }      
      finally 
      {
        if (dataIs != null) dataIs.close();
        if (fout != null) fout.close();
        if (in != null) in.close();
        if (o != null) ((InputStream)o).close();
        if (data != null) data.close();
        if (!verified && fout != null) FileTools.deleteFile(outputfile);
      }
    }
  }


  public void createEnvelopedDataStream(InputStream file, OutputStream fout,
                                               String cerlist)
    throws PKCSException, CertificateException, java.io.IOException
  {

    // Tokens are split on ';' and empty tokens are skipped, so "a.cer;;b.cer;" yields two
    // recipients.
    StringTokenizer st = new StringTokenizer(cerlist,";");
    Vector v_cert = new Vector();
    while (st.hasMoreTokens())
    {
        String tmp = st.nextToken();
        InputStream in = new FileInputStream(new File(tmp));
        X509Certificate cert = new X509Certificate(in);
        // Each certificate is checked as it is read. One revoked certificate aborts before any
        // data is encrypted or written to fout.
        if ( (certvalidator != null) && !certvalidator.isValid(cert))
        {
          throw new CertificateException("Recipient certificate is revoked by CA");    
        }
        v_cert.addElement(cert);
    }
    createEnvelopedDataStream(file,fout,v_cert);
  }

  /**
   * Content is encrypted with Triple-DES CBC under one content key. Each certificate in v_cert
   * gets a RecipientInfo holding that key RSA-encrypted to its public key, so v_cert must hold
   * X509Certificate objects only.
   */
  public void createEnvelopedDataStream(InputStream in, OutputStream out,Vector v_cert)
    throws PKCSException, java.io.IOException
  {
    EnvelopedDataStream enveloped_data;
    try 
    {
      // create EnvelopedData
      enveloped_data = new EnvelopedDataStream(in, AlgorithmID.des_EDE3_CBC);
    } 
    catch (java.security.NoSuchAlgorithmException ex) 
    {
      throw new PKCSException("No implementation for Triple-DES-CBC:"+ex.getClass().getName()+":"+ex.getMessage());
    }
    // create RecipentInfo structures 
    try 
    {
      int count = v_cert.size();
      RecipientInfo[] recipients = new RecipientInfo[count];
      for (int i=0;i<count;i++)
      {
        recipients[i] = new RecipientInfo((X509Certificate) v_cert.elementAt(i),
                                                             AlgorithmID.rsaEncryption);
      }                                                       
      enveloped_data.setRecipientInfos(recipients);
    } 
    catch (java.security.NoSuchAlgorithmException ex) 
    {
      throw new PKCSException("Error when creating recipient info:"+ex.getClass().getName()+":"+ex.getMessage());
    }

    enveloped_data.setBlockSize(2048);

    ContentInfoStream cis = new ContentInfoStream(enveloped_data);

    // writeTo reads from in while writing, so in must stay open until this returns. In
    // createSignedData, in is the pipe fed by the writer thread.
    cis.writeTo(out);
  }  
  

public void getEnvelopedDataStream(InputStream is, OutputStream os, 
								   String privkeyfile, String pass)
	throws PKCSException, java.io.IOException 
{
	PrivateKey privateKey = null;
    FileInputStream pin = null;
    PKCS12 p12 = null;
    
	// Getting Private Key
    try 
    {
      pin = new FileInputStream(new File(privkeyfile));
      p12 = new PKCS12(pin);
      p12.decrypt(pass.toCharArray());
          
      KeyBag kbag = p12.getKeyBag(); // get keybag
      privateKey = kbag.getPrivateKey(); // and the private key
    } 
    catch (FileNotFoundException e1) 
    {
      throw new java.io.IOException("File "+privkeyfile+" not found:"+e1.getClass().getName()+":"+e1.getMessage());
    } 
    catch (iaik.pkcs.PKCSParsingException e1) 
    {
      throw new iaik.pkcs.PKCSException("Failed to parse "+privkeyfile+":"+e1.getClass().getName()+":"+e1.getMessage());
    } 
    catch (java.io.IOException e1) 
    {
      throw new java.io.IOException("Failed to read "+privkeyfile+":"+e1.getClass().getName()+":"+e1.getMessage());
    } 
    catch (iaik.pkcs.PKCSException e1) 
    {
      throw new iaik.pkcs.PKCSException("Exception when reading "+privkeyfile+":"+e1.getClass().getName()+":"+e1.getMessage());
    } 
    finally 
    {
      // The PKCS#12 stream is closed once the key is read; the bags stay available in p12 for the
      // certificate lookup below.
      if (pin != null) pin.close();
    }
    
    X509Certificate cert = null;
    
    // we now have a private key
    CertificateBag[] sb = p12.getCertificateBags();

    X509Certificate[] certificates = CertificateBag.getCertificates(sb);

    // arrange certificate chain in the correct order
    // with the signer certificate as first element of the array
    certificates = Util.arrangeCertificateChain(certificates, false);

    KeyBag kbag = p12.getKeyBag(); // get keybag
    kbag.getPrivateKey();

    // get certificate of the user
    cert = certificates[0];

    ContentInfoStream cis = new ContentInfoStream(is);

    // A ContentInfo of another type makes this cast fail with ClassCastException, which decrypt
    // reports as "false: " plus its message.
    EnvelopedDataStream enveloped_data = 
      (EnvelopedDataStream) cis.getContent();

    EncryptedContentInfoStream eci = (EncryptedContentInfoStream)
      enveloped_data.getEncryptedContentInfo();

    // every recipient info structure corresponds to one certificate
    // find the resp. recipient info structure...
    RecipientInfo[] recipients = enveloped_data.getRecipientInfos();
    // The loop does not stop at the first match. If several RecipientInfos carry the same issuer
    // and serial number, the last one is used; -1 means none matched.
    int recipientInfoIndex = -1;
    for (int i = 0; i < recipients.length; i++) 
    {
        // Matching uses the issuer and serial number of the first certificate of the arranged
        // PKCS#12 chain. createSignedData signs with that same certificate and also lists the
        // signer as a recipient, so an enveloped signature can be decrypted with the signer's own
        // PKCS#12 file.
        if (recipients[i].getIssuerAndSerialNumber()
                    .equals(new IssuerAndSerialNumber(cert))) 
        {
        // yep, index of the right recipient info structure found!
        recipientInfoIndex = i;
        }
    }

    if (recipientInfoIndex == -1) 
    {
        throw new PKCSException("No suitable certificate found for decrypting.");
    }
    
    try 
    {
      // now setup out cipher using the recipient info structure
      // corresponding to the specified certificate
      enveloped_data.setupCipher(privateKey, recipientInfoIndex);
          
      // get "plain" (now decrypted) input of encrypted content info structure
      InputStream decrypted = enveloped_data.getInputStream();

      // and copy it to our output stream
      StreamCopier sc = new StreamCopier(decrypted, os);
      sc.copyStream();
          
    } 
    catch (InvalidKeyException ex) 
    {
      throw new PKCSException("Private key error: "+ex.getMessage());
    } 
    catch (NoSuchAlgorithmException ex) 
    {
      throw new PKCSException("Content encryption algorithm not implemented: "+ex.getMessage());
    }

}	

}
