package be.obvovik.securitydaemon.xml;

/**
 * Checks a password against a traditional Unix crypt(3) value ("{crypt}" passwords of the XML
 * store); the algorithm is commons-codec's.
 */
public class UnixCrypt
{
	/**
	 * @param crypted the stored value: two salt characters followed by the hash
	 * @param plain the password given at logon
	 */
	public static boolean matches(String crypted, String plain)
	{
		// A null value never matches. Fewer than two characters hold no salt, so they are
		// rejected.
		if (crypted == null || plain == null || crypted.length() < 2)
			return false;
		// The stored value supplies the salt, and the whole result must equal it.
		return crypted.equals(org.apache.commons.codec.digest.UnixCrypt.crypt(plain, crypted.substring(0, 2)));
	}
}
