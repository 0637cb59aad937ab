/*
 * Contract for checking a logon by user name and challenge, authorising commands per token and
 * nasip, and looking up the matching logon session.
 */
package be.obvovik.tacacs;

import java.io.Serializable;
import java.util.Vector;

public interface UserVerifier
	{
	public Serializable check (String username,byte[] challenge,String randomString, String accessvector, String nasip)
		throws TacacsLogonException;
	public boolean isActionAllowed (String token,String nasip,String cmd,String dir,Vector args);
	public TacacsLogonSession getLogonSession(String token, String username,String nasip,String accessvector);
	}
