package be.obvovik.comms.server;

import iaik.pkcs.pkcs12.PKCS12;

import java.util.Hashtable;

/**
 * Interface offering PKCS12Getter usage from SecurityDaemon
 * but decoupling some very generic classes from SecurityDaemon
 * project..
 *
 */
public interface PKCS12GetterInterface
{
	/**
	 * Get the pkcs12 stuff. Very rude for now..
	 * @param props
	 * @return PKCS12 object.
	 */
	public PKCS12 getPKCS12( Hashtable props ) throws Exception;


}
