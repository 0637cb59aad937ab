/*
 * Unwraps S/MIME mail: the public entry points load a private key from a PKCS#12 file and/or a
 * signer certificate, then walk the message content recursively, decrypting envelopes, checking
 * signatures and collecting the text strings and binary streams found inside. constructMsg then
 * builds a new MIME message that keeps the original headers and flags but carries those collected
 * pieces as one flat multipart. Signed layers are verified with no key supplied when no signer
 * certificate is given, otherwise with that certificate's public key. Certificate requests,
 * encrypted content without a key and, when a signer is given, certificate-only content end the
 * walk with a SecurityException.
 */
package be.obvovik.mail;

import be.obvovik.security.SecurityProvider;

import iaik.security.provider.IAIK;
import iaik.smime.EncryptedContent;
import iaik.smime.PKCS10Content;
import iaik.smime.SMimeException;
import iaik.smime.SignedContent;
import iaik.x509.X509Certificate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.SignatureException;
import java.util.Enumeration;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

 public class SMIMEFolder
 {
  public static final String VERSION = "1.0.002 (27/12/2004)";
  public static final int PLAIN_MSG = 1;
  public static final int SIGNED_MSG = 2;
  public static final int ENCRYPTED_MSG = 3;
  public static final int SIGNED_ENCRYPTED_MSG = 4;

  /**
   * Adds the IAIK provider only when no provider of that name is installed, so creating several
   * instances does not register it twice; the S/MIME content classes below come from that library.
   */
  public SMIMEFolder()
  {
   Provider iaikProvider = Security.getProvider("IAIK");
   if (iaikProvider == null)
    IAIK.addAsJDK14Provider(false);
  }

  /**
   * No signer is passed, so any signed layer met during the walk is verified without a given key.
   */
  public Message decrypt(Message msg, Session session, String privkeyfilename, String privkeypasswd)
                                                                           throws MessagingException, IOException, SecurityException
  {
   PrivateKey privkey = SecurityProvider.getPrivateKeyFromCertificat(
                           SecurityProvider.getPKCS12Certificat(new File(privkeyfilename), privkeypasswd) );
   Vector allparts = new Vector();
   parseParts(msg, allparts, privkey, null);
   return constructMsg(msg, session, allparts);
  }

  /**
   * A null or empty file name leaves signer null, which makes parseParts verify signatures without
   * a given key; no private key is passed, so any encrypted layer raises a SecurityException.
   */
  public Message verify(Message msg, Session session, String signercertfilename)
                                                                         throws MessagingException, IOException, SecurityException
  {
   X509Certificate signer = null;
   if (signercertfilename != null && signercertfilename.length() != 0)
    {
     signer =  SecurityProvider.getX509Certificate(new File(signercertfilename));
    }
   Vector allparts = new Vector();
   parseParts(msg, allparts, null, signer);
   return constructMsg(msg, session, allparts);
  }

  public Message decryptAndVerify(Message msg, Session session, String privkeyfilename, String privkeypasswd, String signercertfilename)
                                                                                    throws MessagingException, IOException, SecurityException
  {
   clonemsg(session, msg);
   PrivateKey privkey = SecurityProvider.getPrivateKeyFromCertificat(
                           SecurityProvider.getPKCS12Certificat(new File(privkeyfilename), privkeypasswd) );
   X509Certificate signer = null;
   if (signercertfilename != null && signercertfilename.length() != 0)
    {
     signer =  SecurityProvider.getX509Certificate(new File(signercertfilename));
    }
   Vector allparts = new Vector();
   parseParts(msg, allparts, privkey, signer);
   return constructMsg(msg, session, allparts);
  }

  /**
   * Depth-first walk that appends leaf content to allparts in document order: a Part is first
   * replaced by its content, encrypted and signed layers are opened and their inner content walked
   * again, multipart children are walked by index, and only String and InputStream leaves are
   * stored; other content types are skipped. Example: a signed message whose body is a multipart
   * of text plus an attachment yields [text String, attachment InputStream].
   */
  private void parseParts(Object content, Vector allparts, PrivateKey privkey, X509Certificate signer)
                                                                 throws SecurityException, IOException, MessagingException
  {
   if (content instanceof Part)
    {
     Part p = (Part) content;
     content = p.getContent();
    }

   if (content instanceof EncryptedContent)
    {
     // The key check comes before decryption, so an encrypted message without a key fails with a
     // clear message instead of a library error.
     if (privkey == null)
      throw new SecurityException("This is encrypted message. Private key required to decrypt it.");
     EncryptedContent ec = (EncryptedContent) content;
     try {
          ec.decryptSymmetricKey(privkey , 0);
         }
     catch(InvalidKeyException e)
      {
       // Library exceptions are rewrapped as SecurityException with the original message appended,
       // so callers handle a single exception type.
       throw new SecurityException("Invalid private key:" + e.getMessage() );
      }
     catch (SMimeException e1)
      {
       throw new SecurityException("SMIME exception during decrypting:" + e1.getMessage() );
      }
     // Decrypted content may itself be signed or multipart, so it is walked again with the same
     // key and signer.
     parseParts(ec.getContent(), allparts, privkey, signer);
    }
   else if (content instanceof SignedContent)
    {
     SignedContent sc = (SignedContent) content;
     if (signer == null)
      {
       try {
            sc.verify();
           }
       catch(SignatureException ex)
        {
         throw new SecurityException("Signature verification error:" + ex.getMessage());
        }
       parseParts(sc.getContent(), allparts, privkey, signer);
      }
     else
      {
       // Certs-only content has no body to unwrap, so it is rejected before verifying.
       if (sc.getSMimeType().equals("certs-only"))
       throw new SecurityException("This message contains only certificates! Nothing to do.");
       try {
            sc.verify(signer.getPublicKey());
           }
       catch(SignatureException ex)
        {
         throw new SecurityException("Signature verification error:" + ex.getMessage());
        }
       parseParts(sc.getContent(), allparts, privkey, signer);
      }
    }
   else if (content instanceof PKCS10Content)
    {
     throw new SecurityException("This message contains a certificate request. Nothing to do.");
    }
   else if (content instanceof String)
    {
     // Text leaves stay as String and become text body parts in constructMsg.
     allparts.add(content);
    }
   else if (content instanceof Multipart)
    {
     Multipart mp = (Multipart) content;
     int count = mp.getCount();
     for (int i = 0; i < count; i++)
      parseParts(mp.getBodyPart(i), allparts, privkey, signer);
    }
   else if (content instanceof Message)
    {
     // A nested message is a Part, so the recursive call unwraps it to its content on entry.
     parseParts(content, allparts, privkey, signer);
    }
   else if (content instanceof InputStream)
    {
     // Binary leaves are kept as unread streams; constructMsg reads each one to its end when
     // building the result.
     allparts.add(content);
    }
  }

  /**
   * Builds the result from a fresh header and flag copy of msg plus one body part per collected
   * item, in list order; items that are neither String nor InputStream are ignored. Each stream is
   * copied to a new file in the system temp directory and attached through a FileDataSource, which
   * reads the file when the body is accessed, so those files must stay in place until the message
   * has been written out.
   */
  public Message constructMsg(Message msg, Session session, Vector parts)
                                                         throws MessagingException, IOException
  {
   Message rv = clonemsg(session, msg);
   Multipart mp = new MimeMultipart();
   Object element = null;
   Vector tmpfiles = new Vector();
   for (int i = 0; i < parts.size(); i++)
    {
     element = parts.elementAt(i);
     if (element instanceof String)
      {
       MimeBodyPart mbp = new MimeBodyPart();
       mbp.setText((String) element);
       mp.addBodyPart(mbp);
      }
     if (element instanceof InputStream)
      {
       InputStream in = (InputStream) element;
	   // Copies in chunks of up to 100000 bytes; read returns -1 at end of stream, and each write
	   // uses only the count actually read.
	   byte[] buf = new byte[100000];
       int j = 0;
       String tmpdir = null;
       if(tmpdir == null)
        {
         tmpdir = System.getProperty("java.io.tmpdir");
        }
       File file = null;
       File ddir = new File(tmpdir);
       // The list index in the prefix ties each file to its item, e.g. the third item gives a name
       // like smime.2.<random>.tmp.
       String prefix = "smime." + i + ".";
       String suffix = ".tmp";
       file = File.createTempFile(prefix, suffix, ddir);
       tmpfiles.add(file);
       FileOutputStream out = new FileOutputStream(file);
       while((j =in.read(buf)) != -1)
        {
         out.write(buf, 0, j);
        }
       out.close();
       MimeBodyPart mbp = new MimeBodyPart();
       mbp.setDataHandler(new DataHandler(new FileDataSource(file)));
       mp.addBodyPart(mbp);
      }
    }
   // The multipart replaces any body on the copy; an empty list gives a multipart with no body
   // parts.
   rv.setContent(mp);
   return rv;
  }

  /**
   * Copies every header except Content-Type and Content-Disposition, compared case-insensitively,
   * because the new message gets its own multipart body and type; flags are copied as well. The
   * result is always a MimeMessage in the given session, whatever kind of Message oldmsg is.
   */
  private Message clonemsg(Session session, Message oldmsg)
                                                       throws MessagingException
  {
   MimeMessage rv = new MimeMessage(session);
   Enumeration allHeaders = oldmsg.getAllHeaders();
   Header temphead = null;
   while(allHeaders.hasMoreElements())
    {
     temphead = (Header)allHeaders.nextElement();
     if (!temphead.getName().toLowerCase().equals("content-type")
           && !temphead.getName().toLowerCase().equals("content-disposition"))
      rv.setHeader(temphead.getName(), temphead.getValue());
    }
   rv.setFlags(oldmsg.getFlags(), true);
   return rv;
  }


  /**
   * Same walk as parseParts, but it takes file names and loads the key or signer certificate at
   * each encrypted or signed layer it meets, so the files are read only when such a layer exists
   * and are read again for each such layer.
   */
  public void parseParts2(Object content, Vector allparts, String privkeyfilename, String privkeypasswd,
                                                                                    String signercertfilename)
                                                                 throws SecurityException, IOException, MessagingException
  {
   if (content instanceof Part)
    {
     Part p = (Part) content;
     content = p.getContent();
    }

   if (content instanceof EncryptedContent)
    {
     PrivateKey privkey = SecurityProvider.getPrivateKeyFromCertificat(
                             SecurityProvider.getPKCS12Certificat(new File(privkeyfilename), privkeypasswd) );
     if (privkey == null)
      throw new SecurityException("This is encrypted message. Private key required to decrypt it.");
     EncryptedContent ec = (EncryptedContent) content;
     try {
          ec.decryptSymmetricKey(privkey , 0);
         }
     catch ( InvalidKeyException e)
      {
       throw new SecurityException("Invalid private key:" + e.getMessage() );
      }
     catch (SMimeException e1)
      {
       throw new SecurityException("SMIME exception during decrypting:" + e1.getMessage() );
      }
     parseParts2(ec.getContent(), allparts, privkeyfilename, privkeypasswd, signercertfilename);
    }
   else if (content instanceof SignedContent)
    {
     SignedContent sc = (SignedContent) content;
     X509Certificate signer = null;
     // A null or empty name leaves signer null, falling back to verify() with no key, as in
     // parseParts.
     if (signercertfilename != null && signercertfilename.length() != 0)
      {
       signer =  SecurityProvider.getX509Certificate(new File(signercertfilename));
      }
     if (signer == null)
      {
       try {
            sc.verify();
           }
       catch(SignatureException ex)
        {
         throw new SecurityException("Signature verification error:" + ex.getMessage());
        }
       parseParts2(sc.getContent(), allparts, privkeyfilename, privkeypasswd, signercertfilename);
      }
     else
      {
       if ( sc.getSMimeType().equals("certs-only") )
       throw new SecurityException("This message contains only certificates! Nothing to do.");
       try {
            sc.verify(signer.getPublicKey());
           }
       catch(SignatureException ex)
        {
         throw new SecurityException("Signature verification error:" + ex.getMessage());
        }
       parseParts2(sc.getContent(), allparts, privkeyfilename, privkeypasswd, signercertfilename);
      }
    }
   else if (content instanceof PKCS10Content)
    {
     throw new SecurityException("This message contains a certificate request. Nothing to do.");
    }
   else if (content instanceof String)
    {
     allparts.add(content);
    }
   else if (content instanceof Multipart)
    {
     Multipart mp = (Multipart) content;
     int count = mp.getCount();
     for (int i = 0; i < count; i++)
      parseParts2(mp.getBodyPart(i), allparts, privkeyfilename, privkeypasswd, signercertfilename);
    }
   else if (content instanceof Message)
    {
     parseParts2(content, allparts, privkeyfilename, privkeypasswd, signercertfilename);
    }
   else if (content instanceof InputStream)
    {
     allparts.add(content);
    }
  }
 }
