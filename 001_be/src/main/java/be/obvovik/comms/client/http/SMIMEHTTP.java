package be.obvovik.comms.client.http;

import be.obvovik.security.SMIMEHelper;

import java.io.File;
import java.util.Hashtable;

/**
 * Wraps SMIMEHelper so a file's content comes back as a Hashtable holding the S/MIME content type
 * under "contenttype" and the full serialized message bytes under "body".
 */
public class SMIMEHTTP
{
    public static final String VERSION="1.0.003 (23/09/2003)";

    //objects
    SMIMEHelper sm=null;

    public SMIMEHTTP()
    {
        sm=new SMIMEHelper();
    }

    /**
     *
     * @param f
     * @param smimetype
     * @param implicit
     * @param checkdate
     * @param weakencryption
     * @param signercertfile
     * @param privkeyfilename
     * @param password
     * @param recipientcertfile
     * @return
     */
    public Hashtable getSMIMEbody(File f,int smimetype,boolean implicit,boolean checkdate,boolean weakencryption,String signercertfile,String privkeyfilename,String password,String recipientcertfile) throws javax.mail.MessagingException
    {
        //this will create the MimeMessage with the SMIME body
        Hashtable rv=null;
        // Only 2 (signed), 3 (encrypted) and 4 (signed and encrypted) are handled; any other value
        // returns null rather than throwing.
        switch(smimetype)
        {
            case 2: //signed only
                // checkdate is passed on only for signing alone; the combined sign-and-encrypt
                // path takes no such flag.
                rv=getSigned(f,implicit,checkdate,signercertfile,privkeyfilename,password);
                break;

            // Encryption needs only the recipient certificate; the signer, key and password
            // arguments are ignored here.
            case 3: //encrypted only
                rv=getEncrypted(f,recipientcertfile,weakencryption);
                break;

            case 4: //signed and encrypted
                rv=getSignedAndEncrypted(f,implicit,signercertfile,privkeyfilename,password,recipientcertfile,weakencryption);
                break;
        }
        return rv;
    }

    /**
     *
     * @param f
     * @param recipientcertfile
     * @param weakencryption
     * @return
     */
    private Hashtable getEncrypted(File f,String recipientcertfile,boolean weakencryption)  throws javax.mail.MessagingException
    {
        // Both keys are filled only on success; any failure throws, so a caller never sees a
        // half-filled map.
        Hashtable rv=new Hashtable();
        javax.mail.internet.MimeMessage msg=null;
        String contenttype="";
        String body="";

        java.io.ByteArrayOutputStream out=new java.io.ByteArrayOutputStream();
        try
        {
            // weakencryption is accepted but not passed to the helper, so it has no effect on this
            // path.
            msg=sm.encrypt(new javax.activation.FileDataSource(f),recipientcertfile);
            rv.put("contenttype",msg.getContentType());
            msg.writeTo(out);
        }
        catch(Exception e) 
        {
            //rethrow as mailing exception for now
            throw new javax.mail.MessagingException("IOException!",e);
        }
        byte[] buf=out.toByteArray();
        rv.put("body",buf);

        return rv;
    }
    
    
    /**
     *
     * @param f
     * @param implicit
     * @param checkdate
     * @param signercertfilename
     * @param privkeyfilename
     * @param password
     * @return
     */
    private Hashtable getSigned(File f,boolean implicit,boolean checkdate,String signercertfilename,String privkeyfilename,String password)  throws javax.mail.MessagingException
    {
        Hashtable rv=new Hashtable();
        javax.mail.internet.MimeMessage msg=null;
        String contenttype="";
        String body="";
        
        try
        {
            // The trailing null goes straight to SMIMEHelper.sign; its meaning is defined there.
            msg=sm.sign(new javax.activation.FileDataSource(f),privkeyfilename,password,signercertfilename,implicit,checkdate,null);
            // Read the content type before writeTo so the header value stored matches the message
            // as built.
            rv.put("contenttype",msg.getContentType());
            java.io.ByteArrayOutputStream out=new java.io.ByteArrayOutputStream();
            msg.writeTo(out);
            byte[] buf=out.toByteArray();
            rv.put("body",buf);                    
        }
        catch(Exception e)
        {
            //rethrow as mailing exception for now
            throw new javax.mail.MessagingException("IOException!",e);        
        }

        return rv;
    }

    /**
     *
     * @param f
     * @param implicit
     * @param signercertfile
     * @param privkeyfilename
     * @param password
     * @param recipientcertfile
     * @param weakencryption
     * @return
     */
    private Hashtable getSignedAndEncrypted(File f,boolean implicit,String signercertfile,String privkeyfilename,String password,String recipientcertfile,boolean weakencryption)  throws javax.mail.MessagingException
    {
        Hashtable rv=new Hashtable();
        javax.mail.internet.MimeMessage msg=null;
        String contenttype="";
        String body="";

        java.io.ByteArrayOutputStream out=new java.io.ByteArrayOutputStream();
        try
        {
            // Argument order differs from getSignedAndEncrypted's own parameters: recipient
            // certificate comes before signer certificate here.
            msg=sm.signAndEncrypt(
                new javax.activation.FileDataSource(f),
                privkeyfilename,
                password,
                recipientcertfile,
                signercertfile,
                implicit,
                null);
            rv.put("contenttype",msg.getContentType());
            msg.writeTo(out);
            byte[] buf=out.toByteArray();
            rv.put("body",buf);
        }
        catch(Exception e) 
        {
            //rethrow as mailing exception for now
            throw new javax.mail.MessagingException("IOException!",e);
        }
        return rv;        
    }

}
