/*
 * Static helpers around the IAIK provider that register it, load certificates, keys and PKCS#12
 * files, sign and check challenge strings, and install client credentials into the default HTTPS
 * SSL context. A challenge from nextChallenge is signed with sign, which turns the MD5/RSA
 * signature into colon-separated hex, and verifySign parses that text back into bytes before
 * checking it with a public key. All random values come from one shared SecureRandom, which
 * nextChallenge reseeds on each call.
 */
package be.obvovik.security;

import iaik.pkcs.pkcs12.PKCS12;
import iaik.protocol.https.HttpsURLConnection;
import iaik.security.provider.IAIK;
import iaik.security.ssl.SSLClientContext;
import iaik.security.ssl.SSLContext;
import iaik.security.ssl.SSLServerContext;
import iaik.utils.Util;
import iaik.x509.X509Certificate;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Random;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * A Security Provider...
 */
public class SecurityProvider {
    /** The current version **/
    public static final String VERSION="1.0.001 (17/01/2002))";
    /**
     * Shared by nextRandom, nextRandomInt and nextChallenge; setting a seed on a SecureRandom adds
     * to its state rather than replacing it.
     */
    private static Random random=new SecureRandom();

    /**
     * Registers IAIK through addAsJDK14Provider and then runs ClientSSLSocketContext.initHTTPS();
     * isUnlimitedStrength calls this before asking for Blowfish.
     */
    static public void init(){
        IAIK.addAsJDK14Provider(false);
        ClientSSLSocketContext.initHTTPS();
    }

    static public void addClientCert(String pkcs12filename,String password) throws SecurityException {
        PKCS12 cer=getPKCS12Certificat(new java.io.File(pkcs12filename),password);
        // find the certificate chain from the given pkcs12 file
        iaik.x509.X509Certificate[] chain = iaik.pkcs.pkcs12.CertificateBag.getCertificates(cer.getCertificateBags());
        // A non-empty chain is reordered by Util.arrangeCertificateChain before being installed; a
        // null or empty chain goes to the other overload unchanged, with the key from the key bag.
        if (chain != null && chain.length > 0) {
            X509Certificate[] arranged=Util.arrangeCertificateChain(chain, false);
            addClientCert(arranged,cer.getKeyBag().getPrivateKey());
        } else addClientCert(chain,cer.getKeyBag().getPrivateKey());
    }

    static public void clearClientCerts() throws SecurityException {
        // Credentials can only be cleared when the default context is a ClientSSLSocketContext,
        // the same check addClientCert makes.
        SSLContext defaultSSLContext=HttpsURLConnection.getDefaultSSLContext();
        if (defaultSSLContext instanceof ClientSSLSocketContext){
            ClientSSLSocketContext con=(ClientSSLSocketContext)defaultSSLContext;
            con.clearClientCredentials();
        } else throw new SecurityException("Current SSLContext is not an instance of ClientSSLSocketContext.");        
    }

    static public void addClientCert(X509Certificate[] chain,PrivateKey key) throws SecurityException {
        // Client credentials live in the default SSLContext of HttpsURLConnection, so any other
        // context type is refused with a SecurityException instead of being changed.
        SSLContext defaultSSLContext=HttpsURLConnection.getDefaultSSLContext();
        if (defaultSSLContext instanceof ClientSSLSocketContext){
            ClientSSLSocketContext con=(ClientSSLSocketContext)defaultSSLContext;
            con.addClientCredentials(chain,key);
        }else throw new SecurityException("Current SSLContext is not an instance of ClientSSLSocketContext.");
    }


    static public long nextRandom(){
        return random.nextLong();
    }

    static public int nextRandomInt(){
        return random.nextInt();
    }    

    static public String nextChallenge(){
        random.setSeed(random.nextLong()+System.currentTimeMillis());
        // The first draw is shifted right by 8 with sign extension and added to a second, wrapping
        // on overflow; toHexString prints the sum as unsigned, so the challenge has at most 16
        // lowercase hex digits and no minus sign.
        long value=(random.nextLong()>>8)+random.nextLong();
        return Long.toHexString(value);
    }

    static public boolean verifySign(String chal,PublicKey skey,String s){
        // A null challenge or key gives false, and any failure in parsing, key setup or
        // verification is printed and also gives false.
        if ((chal==null)|(skey==null)) return false;
        try{
            byte[] sig=parseToSign(s);
            Signature signer = Signature.getInstance( "MD5/RSA");
            signer.initVerify( skey );
            // Each char is fed as its low 8 bits, the same way sign does it, so both sides hash
            // identical bytes.
            char[] chars=chal.toCharArray();
            for (int i=0;i<chars.length;i++){
                signer.update((byte)chars[i]);
            }
            return signer.verify( sig );
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    static public String sign(String chal,PrivateKey skey) throws SecurityException{
        // Unlike verifySign, a null challenge returns null, while a signing error becomes a
        // SecurityException naming the exception class.
        if (chal==null) return null;
        try{
            Signature signer = Signature.getInstance( "MD5/RSA");
            signer.initSign( skey );
            char[] chars=chal.toCharArray();
            for (int i=0;i<chars.length;i++){
                signer.update((byte)chars[i]);
            }
            byte[] sig=signer.sign();
            return parseFromSign(sig);
        }catch(Exception e){
            throw new SecurityException("ERROR signing with private key:"+e.getClass().getName()+":"+e.getMessage());
        }
    }

    /**
     * Each byte is written as unpadded lowercase hex plus a colon, masked with 0xFF so negative
     * bytes print as 80 to ff: {0x0A, (byte)0xFF} becomes "a:ff:".
     */
    static private String parseFromSign(byte[] sig){
        if (sig==null) return null;
        String s="";
        for (int i=0;i<sig.length;i++){
            s+=Integer.toHexString(sig[i]&0x0FF)+":";
        }
        return s;
    }

    static private byte[] parseToSign(String s){
        if (s==null) return null;
        // The trailing colon yields no empty token, so "a:ff:" gives two tokens and the array
        // {0x0A, (byte)0xFF}, the inverse of parseFromSign.
        StringTokenizer tok=new StringTokenizer(s,":");
        byte[] result=new byte[tok.countTokens()];
        for (int i=0;i<result.length;i++){
            try{
                long j=Long.parseLong(tok.nextToken(),16);
                result[i]=(byte)(j&0xFF);
            }catch (Exception e){
                System.out.println("BIG PROBLEM in parseToSign()"+s);
                e.printStackTrace();
            }
        }
        return result;
    }

    static public PublicKey getPublicKeyFromFile(java.io.File f) throws SecurityException{
        try{
            // A missing path or a directory returns null; a file that does not parse as an X.509
            // certificate raises SecurityException.
            if (!f.exists()) return null;
            if (!f.isFile()) return null;
            X509Certificate pki=new X509Certificate( new java.io.FileInputStream(f));
            return pki.getPublicKey();
        }catch(Exception e){
            throw new SecurityException("ERROR reading public key from file:"+e.getClass().getName()+":"+e.getMessage());
        }
    }

    static public X509Certificate getX509Certificate(java.io.File f) throws SecurityException{
        try{
            if (!f.exists()) return null;
            if (!f.isFile()) return null;
            return new X509Certificate( new java.io.FileInputStream(f));
        }catch(Exception e){
            throw new SecurityException("ERROR reading X509Certificate :"+e.getClass().getName()+":"+e.getMessage());
        }
    }

    static public PrivateKey getPrivateKeyFromCertificat(PKCS12 cert) {
        if (cert==null) return null;
        return cert.getKeyBag().getPrivateKey();
    }

    static public PKCS12 getPKCS12Certificat(java.io.File f,String password) throws SecurityException{
        try{
            if (!f.exists()) return null;
            if (!f.isFile()) return null;
            PKCS12 pkcs12 = new PKCS12(new java.io.FileInputStream(f));
            // The container is decrypted before it is returned; a wrong or null password ends in
            // SecurityException.
            pkcs12.decrypt( password.toCharArray());
            return pkcs12;
        }catch(Exception e){
            throw new SecurityException("ERROR reading PKCS12Certificate (wrong certificate/password...):"+e.getClass().getName()+":"+e.getMessage());
        }
    }

    /**
     * True only if a 448-bit Blowfish key can be generated and used to initialise a cipher; any
     * exception, such as a key-size limit in the installed policy, leaves false.
     */
    static public boolean isUnlimitedStrength(){
        boolean rv=false;
        try{
            init();
            KeyGenerator keygen=KeyGenerator.getInstance("Blowfish");
            keygen.init( 448);
            SecretKey sk=keygen.generateKey();
            Cipher cipher=Cipher.getInstance("Blowfish");
            cipher.init(Cipher.ENCRYPT_MODE, sk);
            rv=true;
        }catch(Exception e){}
        return rv;
    }

    static public SSLClientContext getClientContext(PKCS12 pk12){
        ClientSSLSocketContext context;
        context=new ClientSSLSocketContext();
        return context;
    }


    /**
     * The given PKCS#12 is handed to ServerSSLSocketContext to build the server side.
     */
    static public SSLServerContext getServerContext(PKCS12 pk12){
        return new ServerSSLSocketContext(pk12);
    }


    public static void main(String[] args) {
        System.out.println(System.getProperty("java.home"));
        System.out.println(isUnlimitedStrength());
    }

}
