/*
 * Holds a user id paired with an identity-provider name, parsed from and printed as "userid@idp".
 * The setters reject a part that has an '@' after its first character, so a value printed by
 * toString parses back through the string constructor. Equality compares the user id exactly and
 * the idp ignoring case, and hashCode folds idp case to stay consistent with that.
 */
package be.obvovik.securitydaemon;

public class SSOUserCredentials implements UserCredentials
	{
	private static final long serialVersionUID = 6L;
	private static final String A_Z_A_Z_0_9 = "[a-zA-Z_0-9\\.\\-]";
	private String userId = null;
	private String idp = null;
	public SSOUserCredentials()
		{
		}
	public SSOUserCredentials(String userid, String idp)
		{
		setUserId(userid);
		setIdp(idp);
		}
	// expects "userid@idp"
	public SSOUserCredentials(String useridAtIdp)
		{
		// The split is at the first '@': "a@b@c" gives user id "a" and idp "b@c", which setIdp
		// then rejects.
		int i = useridAtIdp.indexOf('@');
		if (i < 0)
			throw new RuntimeException("Invalid Credential");
		String argUserId = useridAtIdp.substring(0, i);
		String argIDP = useridAtIdp.substring(i + 1);
		setUserId(argUserId);
		setIdp(argIDP);
		}
	public String getUserId()
		{
		return userId;
		}
	public void setUserId(String userId)
		{
		if (userId.indexOf("@") > 0)
			throw new RuntimeException("Invalid Credential");
		this.userId = userId;
		}
	public String toString()
		{
		return new StringBuffer().append(userId).append("@").append(idp).toString();
		}
	public boolean equals(Object obj)
		{
		SSOUserCredentials uc = null;
		if (obj != null)
			{
			if (obj instanceof SSOUserCredentials)
				uc = (SSOUserCredentials) obj;
			else if (obj instanceof String && ((String) obj).indexOf('@') >= 0)
				uc = new SSOUserCredentials((String) obj);
			}
		// If either userId or idp is null, the result is false, even when obj is this same object.
		if (uc != null)
			if (userId != null)
				if (userId.equals(uc.userId))
					if (idp != null)
						{
						if (idp.equalsIgnoreCase(uc.idp))
							return true;
						}
		return false;
		}
	public int hashCode()
		{
		int h = userId == null ? 0 : userId.hashCode();
		if (idp != null)
			for (int k = 0; k < idp.length(); k++)
				h = 31 * h + Character.toLowerCase(Character.toUpperCase(idp.charAt(k)));
		return h;
		}
	public UserCredentials cloneIt()
		{
		// The fields are copied directly, so the setter checks are not run again.
		SSOUserCredentials result = new SSOUserCredentials();
		result.userId = this.userId;
		result.idp = this.idp;
		return result;
		}
	public String getIdp()
		{
		return idp;
		}
	public void setIdp(String idp)
		{
		if (idp != null && idp.indexOf("@") > 0)
			throw new RuntimeException("Invalid Credential");
		this.idp = idp;
		}
	public static boolean isSyntaxOK(String s)
		{
		return (s.indexOf("@") < 0);
		}
	}
