/*
 * Serializable session record keyed by a session id, which also holds a profile, credentials, a
 * creation time and a readable user description. Equality and hashing use only sessionid, so two
 * instances with the same id match in hash-based collections whatever their other fields hold.
 */
package be.obvovik.securitydaemon;

import java.io.Serializable;

public class StickySession implements Serializable
{
  private String sessionid = null;
  private Profile profile = null;
  private UserCredentials cred = null;
  private long creationtime = 0L;

  private String userdescription = ""; // readable description of the user

  public StickySession()
  {
  }

  public StickySession(String p_sessionid)
  {
    this.sessionid = p_sessionid;
  }

  public String getId() { return this.sessionid; }
  public void setId(String p_sessionid) { this.sessionid = p_sessionid; }

  public String get__id() { return this.sessionid; }
  public void set__id(String p_sessionid) { this.sessionid = p_sessionid; }

  public String get__userdescription() { return this.userdescription; }
  public void set__userdescription(String p_description) { this.userdescription = p_description; }


  /**
   * Returns the creationtime
   * @return long
   */
  public long get__creationtime() {
    return creationtime;
  }

  /**
   * Sets the creationtime
   * @param creationtime The creationtime to set
   */
  public void set__creationtime(long creationtime) {
    this.creationtime = creationtime;
  }


  public void setProfile(Profile p) {this.profile = p;}

  public Profile getProfile() { return this.profile;}

  public void setUserCredentials(UserCredentials u) { this.cred = u; }

  public UserCredentials getUserCredentials() { return this.cred; }

  /**
   * Uses only sessionid so it agrees with equals; the id must be set before the object is hashed
   * or compared.
   */
  public int hashCode() { return sessionid.hashCode();}

  public boolean equals(StickySession p_other)
  {
    return sessionid.equals(p_other.get__id());
  }

  public boolean equals(Object p_other)
  {
    // The Object overload hands off to the typed one only after an instanceof check, which also
    // makes a null argument compare unequal.
    return p_other instanceof StickySession && equals((StickySession) p_other);
  }

  /**
   * Copies the id, creation time and description, but sets profile and credentials to null, so the
   * copy carries no user data beyond the description.
   */
  public StickySession cloneIt()
  {
    StickySession returnvalue = new StickySession();
    returnvalue.sessionid = this.sessionid;
    returnvalue.profile = null;
    returnvalue.cred = null;
    returnvalue.creationtime=this.creationtime;
    returnvalue.userdescription = this.userdescription;
    return returnvalue;
  }

}
