/*
 * Wraps a plaintext stream into a PKCS#7 EnvelopedData structure for one recipient certificate and
 * unwraps such a structure with the matching private key. The content is encrypted with
 * Triple-DES-CBC and the content key is carried to the recipient with RSA. Decryption either
 * copies all plaintext into an output stream or hands back a stream that decrypts as it is read.
 */
package be.obvovik.security;

import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.PKCSException;
import iaik.pkcs.pkcs7.EncryptedContentInfoStream;
import iaik.pkcs.pkcs7.EnvelopedDataStream;
import iaik.pkcs.pkcs7.RecipientInfo;
import iaik.security.random.SecRandom;
import iaik.utils.StreamCopier;
import iaik.x509.X509Certificate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;

public class StreamEncryption {

	private static SecureRandom random = SecRandom.getDefault();

        /**
         * Chunk size passed to writeTo when the encrypted content is written out.
         */
        private static int BLOCK_SIZE=4096;
        
	/**
	 * Creates and writes a PKCS#7 EnvelopedData structure with the given input.
	 *
	 * @param is the plaintext to be transformed to EnvelopedData
	 * @param os the stream the structure is written to
	 * @param user1 the certificate of the recipient
	 *
	 */
        public static void createEnvelopedDataStream(InputStream is,OutputStream os,X509Certificate user1) 
            throws PKCSException,IOException{
            EnvelopedDataStream envelopedData;
            try {    
                    // Missing Triple-DES support is reported as a PKCSException.
                    envelopedData = new EnvelopedDataStream( is, AlgorithmID.des_EDE3_CBC );
            } catch (NoSuchAlgorithmException ex) {
                    throw new PKCSException( "No implementation for Triple-DES-CBC." );
            }

            try {
                // Exactly one recipient: the content key is RSA-encrypted under the public key in
                // user1, so only its private key can open the result.
                RecipientInfo[] recipients = new RecipientInfo[1];
            
                // RecipientInfo for user1
                recipients[0] = new RecipientInfo( user1, AlgorithmID.rsaEncryption );
            
                envelopedData.setRecipientInfos( recipients );
            } catch (NoSuchAlgorithmException ex) {

            }
            
            // The plaintext is read from is and encrypted while the structure is written, so is is
            // consumed here.
            envelopedData.writeTo( os,BLOCK_SIZE );
        }
        
        /**
         * Parses the header from is, unlocks the content key with privateKey and streams every
         * decrypted byte into os.
         */
        public static void getEnvelopedDataStream(InputStream is,OutputStream os,PrivateKey privateKey) throws PKCSException,IOException{
		// read EnvelopedData
		EnvelopedDataStream envelopedData = new EnvelopedDataStream( is );

                // get encrypted content information
		EncryptedContentInfoStream eci = (EncryptedContentInfoStream)
			envelopedData.getEncryptedContentInfo();
                // Index 0 selects the single recipient written by createEnvelopedDataStream; a key
                // that does not fit it ends as "Private key error".
                try {
                    // setup cipher to decrypt the encrypted content
                    envelopedData.setupCipher(privateKey, 0 );
                    
                    // copy the decrypted content to the output stream
                    InputStream decrypted = envelopedData.getInputStream();
                    StreamCopier copier=new StreamCopier(decrypted,os);
                    // Runs until the decrypting stream ends, so all of is has been read when this
                    // method returns.
                    copier.copyStream();
                } catch(InvalidKeyException ex) {
                        throw new PKCSException(
                                "Private key error: " + ex.getMessage());
                } catch(NoSuchAlgorithmException ex) {
                        throw new PKCSException(
                                "Content encryption algorithm not implemented: "
                                + ex.getMessage());
                }
        }
        
        /**
         * Same setup as getEnvelopedDataStream, but nothing is decrypted until the caller reads
         * the returned stream, so is must stay open until then.
         */
        public static InputStream getDecryptedInputStream(InputStream is,PrivateKey privateKey) throws PKCSException,IOException{
		// read EnvelopedData
		EnvelopedDataStream envelopedData = new EnvelopedDataStream( is );

                // get encrypted content information
		EncryptedContentInfoStream eci = (EncryptedContentInfoStream)
			envelopedData.getEncryptedContentInfo();
                try {
                    // setup cipher to decrypt the encrypted content
                    envelopedData.setupCipher(privateKey, 0 );
                    
                    return envelopedData.getInputStream();
                } catch(InvalidKeyException ex) {
                        throw new PKCSException(
                                "Private key error: " + ex.getMessage());
                } catch(NoSuchAlgorithmException ex) {
                        throw new PKCSException(
                                "Content encryption algorithm not implemented: "
                                + ex.getMessage());
                }
        }



}
