/*
 * Holds a user id and password, both null until set, with two accessor families (getX/setX and
 * get__x/set__x) over the same two fields. cloneIt builds a new instance carrying the same values.
 */
package be.obvovik.securitydaemon;

public class BasicUserCredentials implements UserCredentials
{
	private String userid = null;
	private String password = null;
	
	public BasicUserCredentials()
	{
		
	}
	
	public BasicUserCredentials(String _userid, String _password)
	{
		setUserId(_userid);
		setPassword(_password);
	}
	public String getPassword()
	{
		return password;
	}
	
	public String getUserId()
	{
		return userid;
	}
	
	public void setPassword(String _password)
	{
		password = _password;
	}
	
	public void setUserId(String _userid)
	{
		userid = _userid;
	}

	public void set__password(String _password)
	{
		password = _password;
	}
	
	public void set__userid(String _userid)
	{
		userid = _userid;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Only the user id is returned, so this toString leaves the password out of logs and
		// messages.
		return userid;
	}


	/**
	 * Equal only to another BasicUserCredentials, subclasses included, whose user id and password
	 * each match, where null matches only null. For example ("a", null) equals ("a", null) by the
	 * second case, but ("a", null) does not equal ("a", "").
	 */
	public boolean equals(Object obj)
	{
		if(obj != null && obj instanceof BasicUserCredentials)
		{
			BasicUserCredentials buc = (BasicUserCredentials)obj;
			if(userid != null && userid.equals(buc.userid) &&
				password != null && password.equals(buc.password)) return true;
			if(userid != null && userid.equals(buc.userid) &&
				password == null && buc.password == null) return true;
			if(userid == null && buc.userid == null &&
				password != null && password.equals(buc.password) ) return true;
			if(userid == null && buc.userid == null &&
				password == null && buc.password == null) return true;
		}
		return false;
	}
	
	public String get__userid()
	{
		return userid;
	}
	 
	public String get__password()
	{
		return password;
	}
	public UserCredentials cloneIt()
	{
		BasicUserCredentials result = new BasicUserCredentials();
		result.userid = this.userid;
		result.password = this.password;
		return result;
	}
}
