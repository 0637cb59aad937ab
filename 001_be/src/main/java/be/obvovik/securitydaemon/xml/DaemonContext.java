/*
 * Holds the settings for one named daemon context (host, port, url suffix, superuser, dataset,
 * private key file and its password) along with the user names allowed to use it. Both passwords
 * are kept as byte arrays and turned back into strings by the get__ accessors. A PKCS#12 store can
 * be cached as encoded bytes through setPKCS12, and getPrivateKeyFromFile uses those bytes before
 * falling back to the key file path. Contexts sort by name, ignoring case.
 */
package be.obvovik.securitydaemon.xml;

import be.obvovik.security.SecurityProvider;

import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;
import iaik.pkcs.pkcs12.PKCS12;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.security.PrivateKey;
import java.util.Vector;

public class DaemonContext implements Serializable ,Comparable
{
        public static String VERSION = "1.0.005 (05/11/2002)";

public String getVersion() {return VERSION;}

  	/**
  	 * Type codes for the type field, numbered 1 through 15; a context built without one keeps -1.
  	 */
  	public final static int SECURITYCONTEXT_TYPE  = 0x01;
  	public final static int DBCONTEXT_TYPE        = 0x02;
  	public final static int JOBCONTEXT_TYPE       = 0x03;
  	public final static int EVENTCONTEXT_TYPE     = 0x04;
  	public final static int DRCONTEXT_TYPE        = 0x05;
        public final static int DTCONTEXT_TYPE        = 0x06;
        public final static int FTPCONTEXT_TYPE       = 0x07;
        public final static int WEBQUERYCONTEXT_TYPE  = 0x08;
        public final static int MGMNTCONTEXT_TYPE     = 0x09;
        public final static int APACHECONTEXT_TYPE    = 0x0A;
        public final static int WEBCONTEXT_TYPE       = 0x0B;
        public final static int JMSCONTEXT_TYPE       = 0x0C;
        public final static int DSKCONTEXT_TYPE       = 0x0D;
        public final static int SMTPCONTEXT_TYPE      = 0x0E;
        public final static int BIZMAILCONTEXT_TYPE   = 0x0F;
      

        private String    contextname;
	private String    privateKey;
	private byte[]    privateKeyPwd;
	private String    hostname;
	private String    urlsuffix;
	private String    suname;
	private byte[]    supwd;
	private String    datasetname;
	private int       port;
	private	int       type;
        private Vector    enabledUsers;
        /**
         * Encoded PKCS#12 bytes written by setPKCS12; null means no store is cached, and
         * getPrivateKeyFromFile then reads the key file path instead.
         */
        private byte[]   prkey;

	/**
	 * Every string field starts empty and both password arrays start at length zero, so the
	 * getters return non-null values until a setter replaces them; port and type use -1 as unset,
	 * and addUser creates the user list on first use.
	 */
	public DaemonContext()
	{
            contextname   = "";
            privateKey    = "";
            privateKeyPwd = new byte[0];
            hostname      = "";
            urlsuffix     = "";
            suname        = "";
            supwd         = new byte[0];
            datasetname   = "";
            port          = -1;
            type          = -1;
            enabledUsers  = null;
            prkey         = null;
	}

	public DaemonContext(int t)
	{
            this();
            type=t;
       	}

	public DaemonContext(String id,int t)
	{
            this();
            contextname = id;
            type=t;
       	}

    	public String get__name(){return contextname;}
    	public String get__privatekeypath(){return privateKey;}
    	/**
    	 * Rebuilds the password with the platform default charset, the same charset
    	 * set__privatekeypwd used to encode it.
    	 */
    	public String get__privatekeypwd(){return new String(privateKeyPwd);}
    	public String get__hostname(){return hostname;}
    	public String get__urlsuffix(){return urlsuffix;}
    	public String get__su(){return suname;}
    	public String get__supwd(){return new String(supwd);}
    	public String get__dataset(){return datasetname;}
    	public int    get__port(){return port;}
    	public int    get__type(){return type;}
    	public Vector get__enabledusers(){return enabledUsers;}

    	public void set__name(String x){contextname = x;}
    	public void set__privatekeypath(String x){privateKey = x;}
    	public void set__privatekeypwd(String x){privateKeyPwd = x.getBytes();}
    	public void set__hostname(String x){hostname = x;}
    	public void set__urlsuffix(String x){urlsuffix = x;}
    	public void set__su(String x){suname = x;}
    	public void set__supwd(String x){supwd = x.getBytes();}
    	public void set__dataset(String x){datasetname = x;}
    	public void set__port(int x){port = x;}
    	public void set__type(int x){type = x;}
    	public void set__enabledusers(Vector vec)
    	{
            enabledUsers = vec;
    	}

        /**
         * Stores the caller's array itself, so later changes to that array show through
         * get__supwd.
         */
        public void setSuPwd(byte[] b){supwd = b;}
    	public byte[] getSuPwd(){return supwd;}

        /**
         * Serializes the store into prkey as plain bytes; a null argument leaves any earlier bytes
         * in place, and an IOException from writeTo clears them to null.
         */
        public void setPKCS12(PKCS12 pk)
        {
            if (pk != null)
            {
                try
                {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    pk.writeTo(os);
                    prkey = os.toByteArray();
                    os.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                    prkey = null;
                }
            }
        }

        /**
         * Parses a new PKCS12 object from the cached bytes on each call, so decrypting a returned
         * store leaves prkey unchanged; parse or read failures are printed and give null.
         */
        public PKCS12 getPKCS12()
        {
            if (prkey == null)
                return null;

            ByteArrayInputStream in = new ByteArrayInputStream(prkey);
            try
            {
                PKCS12 pk = new PKCS12(in);
                in.close();
                return pk;
            }
            catch(PKCSParsingException e)
            {
                e.printStackTrace();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }

    	/**
    	 * Names match exactly and case-sensitively through equals; a null list means no user is
    	 * enabled.
    	 */
    	public boolean isUserEnabled(String uname)
    	{
            boolean x = false;

            if (enabledUsers==null)
            {
		return false;
            }

            for(int i=0 ; i<enabledUsers.size() ; i++)
            {
                if (enabledUsers.elementAt(i).equals(uname))
                {
                    return true;
                }
            }
            return x;
    	}

    	/**
    	 * Refuses duplicates: returns -1 when the name is already listed and 0 once it has been
    	 * appended.
    	 */
    	private int addUser(String x)
    	{
            if (enabledUsers==null)
                enabledUsers = new Vector();

            if (isUserEnabled(x)==true)
                return -1;

            enabledUsers.addElement(x);
            return 0;
    	}

    	/**
    	 * Returns -1 when there is no list or the name is absent; otherwise removes the first
    	 * equal element and returns 0.
    	 */
    	private int removeUser(String x)
    	{
            if (enabledUsers==null)
                return -1;

            if (isUserEnabled(x))
            {
                enabledUsers.remove(x);
                return 0;
            }
            return -1;
    	}

    	/**
    	 * The result is 0 when the list changed and -1 when it already matched the request; for
    	 * example, enabling the same name twice returns 0 and then -1.
    	 */
    	public int setUserEnabled(String uname,boolean x)
    	{
            if (x)
                return addUser(uname);
            return removeUser(uname);
    	}

    	public PrivateKey getPrivateKey()
    	{
            return getPrivateKeyFromFile();
    	}

    	/**
    	 * With no cached bytes, loads the store from the file at the key path using the stored
    	 * password; otherwise it decrypts a freshly parsed copy of the cached store with that
    	 * password before the key is taken out.
    	 */
    	public PrivateKey getPrivateKeyFromFile()
    	{
            if (getPKCS12()==null)
            {
                PKCS12 pkcs12 = SecurityProvider.getPKCS12Certificat(new File(privateKey),new String(privateKeyPwd));
                PrivateKey zz = null;

                if (pkcs12 == null)
                    return null;
                zz = SecurityProvider.getPrivateKeyFromCertificat(pkcs12);
                return zz;
            }
            else
            {
                PKCS12 pk = getPKCS12();
                try
                {
                    pk.decrypt((new String(privateKeyPwd)).toCharArray());
                }
                catch(PKCSException e){}
                return SecurityProvider.getPrivateKeyFromCertificat(pk);
            }
    	}

        public int compareTo(Object ctx)
        {
            // Because Comparable is raw, any argument that is not a DaemonContext throws
            // ClassCastException; names compare ignoring case, so "A" and "a" sort as equal.
            DaemonContext c = (DaemonContext)ctx;
            return contextname.compareToIgnoreCase(c.get__name());
        }

}
