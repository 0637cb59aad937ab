/*
 * Loads a PKCS12 key store from the file and password named in a property table, after making sure
 * the IAIK security provider is registered with the JDK. A null or empty table gives null instead
 * of an exception.
 */
package be.obvovik.comms.server;

import be.obvovik.security.SecurityProvider;

import iaik.pkcs.pkcs12.PKCS12;
import iaik.security.provider.IAIK;

import java.io.File;
import java.security.Provider;
import java.security.Security;
import java.util.Hashtable;

public class PKCS12Getter implements PKCS12GetterInterface
{

	/**
	 *  PKCS12 private key filename
	 */
	public static final String PRIVKEYFILENAME = "privkeyfilename";

	/**
	 *  PKCS12 private key password
	 */
	public static final String PRIVKEYPASSWORD = "privkeypassword";

	public PKCS12Getter()
	{
	}

	/* (non-Javadoc)
	 * @see be.obvovik.comms.server.PKCS12GetterInterface#getPKCS12(java.util.Hashtable)
	 */
	public PKCS12 getPKCS12( Hashtable props ) throws Exception
	{
		if (props == null || props.size() == 0)
			return null;
		// A non-empty table must hold both keys, because toString is called on the looked-up
		// value.
		String privkeyfilename = props.get( PRIVKEYFILENAME ).toString();
		String privkeypassword = props.get( PRIVKEYPASSWORD ).toString();
		// The provider is added only when no "IAIK" provider is registered yet, so repeated calls
		// do not register it again.
		Provider iaik =  Security.getProvider( "IAIK" );
		if (iaik == null)
		IAIK.addAsJDK14Provider( false );
		return SecurityProvider.getPKCS12Certificat( new File( privkeyfilename), privkeypassword );
	}

}
