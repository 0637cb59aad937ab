/*
 * Turns an incoming request, a username/password pair or a property table into UserCredentials,
 * wrapping them in LogonAsCredentials when a log-on-as name is supplied. It also converts
 * credentials to and from Base64 of their Java serialization. Decoding checks each class in the
 * stream against a short allowed set before any object of it is created.
 */
package be.obvovik.securitydaemon;

import be.obvovik.tools.Base64Converter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

public class CredentialGenerator
{
	public final static String JCLOGON_AS_CREDENTIALS = "jclogonascredentials";
	/**
	 * Tries sources in a fixed order and returns at the first hit: client certificate attribute,
	 * then an Authorization header starting with Basic, then a username (parameters username,
	 * user, then headers username, user) paired with a password parameter or header. Returns null
	 * when none applies, including a user found with no password.
	 */
	public static UserCredentials generate(HttpServletRequest req)
	{
		UserCredentials result = null;
		String auth = null;
		X509Certificate cert = null;
		
		/**
		 * Step 1, look for certificate
		 */
		cert = (X509Certificate)req.getAttribute("javax.servlet.request.X509Certificate");
		if(cert != null)
		{
		    	result = new CertificateUserCredentials(cert);
		    	System.out.println("CredentialGenerator: from cert");
		    	return result;
		}
		
		
		/**
		 * Step 2, look for HTTP headers
		 */
		auth = req.getHeader("Authorization");
		if(auth != null && auth.startsWith("Basic"))
		{
			result = new HTTPBasicAuthUserCredentials(req);
			// In this branch the log-on-as name is read only from the header, not from request
			// parameters; the cast holds because HTTPBasicAuthUserCredentials extends
			// BasicUserCredentials.
			String logonas = req.getHeader(JCLOGON_AS_CREDENTIALS);
			if(logonas != null && logonas.length() > 0)
			{
				LogonAsCredentials lc = new LogonAsCredentials((BasicUserCredentials)result, logonas);
				System.out.println("CredentialGenerator: LogonAsCredentials from BASIC HTTP AUTH");
				return lc;
			}
			else return result;
		}
		
		String user = req.getParameter("username");
		if(user == null)
		{
			user = req.getParameter("user");
		}
		if(user == null)
		{
			user = req.getHeader("username");
			if(user == null) user = req.getHeader("user");
		}
		if(user != null)
		{
			String password = null;
			password = req.getParameter("password");
			if(password == null)
			{
				password = req.getHeader("password");
			}
			if(password != null)
			{
				result = new BasicUserCredentials(user, password);
				
				String logonas = req.getParameter(JCLOGON_AS_CREDENTIALS);
				if(logonas == null ) 
				{
					logonas = req.getHeader(JCLOGON_AS_CREDENTIALS);
				}
				if(logonas != null && logonas.length() > 0)
				{
					LogonAsCredentials lc = new LogonAsCredentials((BasicUserCredentials)result, logonas);
					System.out.println("CredentialGenerator: LogonAsCredentials from user/pass parameters");
					return lc;
				}
				else return result;
			}
		}
		
		return result;
	}
	
	
	public final static String JCBASE64_CREDENTIALS = "jcbase64usercredentials";

	public static byte[] encodeBase64SerializedCredentials(UserCredentials uc) throws Exception
	{
		byte[] base64 = null;
		if(uc == null) return null;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ObjectOutputStream objout = new ObjectOutputStream(bout);
		objout.writeObject(uc);
		base64 = Base64Converter.encode(bout.toByteArray());
		return base64;
	}
	
	public static UserCredentials decodeBase64Credentials(byte[] base64) throws Exception
	{ 
		// Null or empty input yields null rather than an exception.
		if(base64 == null || base64.length == 0) return null;
		ByteArrayInputStream bin = new ByteArrayInputStream(Base64Converter.decode(base64));
		ObjectInputStream objin = new ObjectInputStream(bin)
		{
			// Each class named in the stream must pass isCredentialClass, otherwise reading stops
			// with InvalidClassException before any instance of it is created.
			protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				Class c = super.resolveClass(desc);
				if(!isCredentialClass(c))
				{
					throw new InvalidClassException(desc.getName(), "not a credentials type");
				}
				return c;
			}
		};
		Object oo = objin.readObject();
		if(oo != null && oo instanceof UserCredentials)
		{
			return (UserCredentials)oo;
		}
		else throw new IllegalArgumentException("ERROR decodeBase64Credentials:null or not usercredentials:" + oo);
	}
	
	private static boolean isCredentialClass(Class c)
	{
		// Arrays pass only with a primitive component type, so byte[] passes and String[] fails;
		// CertificateRep is the form certificates take inside a serialized stream.
		if(c.isArray()) return c.getComponentType().isPrimitive();
		return c.isPrimitive() || c == String.class
			|| UserCredentials.class.isAssignableFrom(c)
			|| Certificate.class.isAssignableFrom(c)
			|| c.getName().equals("java.security.cert.Certificate$CertificateRep");
	}
	
	public static UserCredentials generate(String username, String password)
	{
		return new BasicUserCredentials(username, password);
	}
	
	public static UserCredentials generate(Hashtable props)
	{
		String user = (String)props.get("username");
		String password = (String)props.get("password");
		String logonas = (String)props.get(JCLOGON_AS_CREDENTIALS);
		// Needs both keys present and a non-empty username, otherwise null; an empty password is
		// accepted but an empty username is not.
		if(user != null && password != null && !user.equals(""))
		{
			BasicUserCredentials uc = new BasicUserCredentials(user, password);
			if(logonas != null && logonas.length() > 0)
			{
				LogonAsCredentials lc = new LogonAsCredentials(uc, logonas);
				System.out.println("CredentialGenerator.generate: LogonAsCredentials from props");
				return lc;	
			}
			else return uc;
		}
		return null;
	}
	
	
}
