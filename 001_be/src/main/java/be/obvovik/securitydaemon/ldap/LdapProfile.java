/*
 * Holds one profile's properties in a table, and falls back to a parent profile for any property
 * the table lacks, so lookups walk up the parent chain. The location is set separately.
 */
package be.obvovik.securitydaemon.ldap;

import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.ProfileLocation;

import java.util.Enumeration;
import java.util.Hashtable;

public class LdapProfile implements Profile {

  private Hashtable properties=new Hashtable();

  private Profile parent=null;

  private String name=null;

  private String profileid=null;

  private ProfileLocation profilelocation=null;

  public LdapProfile() {

  }

  /**
   * The name is the first jcusername value, which may come from the parent chain.
   */
  public LdapProfile(Hashtable props,LdapProfile parentprof) {
    this.properties=props;
    this.parent=parentprof;
    if (properties!=null && getProperty("jcusername")!=null) {
      name=(String)getProperty("jcusername")[0];
    }
  }

  public String getProfileId() {
    return profileid;
  }

  public String getName() {
    return name;
  }

  /**
   * Returns only Object[] values. Values of any other type, such as a Vector, give null.
   */
  public Object[] getOwnProperty(String name) {
    if (properties!=null) {
      Object o=properties.get(name);
      if (o instanceof Object[]) {
        return (Object[])o;
      }
    }
    return null;
  }

  public Profile getParentProfile() {
    return parent;
  }

  public Enumeration getIds() {
    return properties.keys();
  }

  /**
   * Returns the profile's own value if it has one, and otherwise the nearest ancestor's value.
   */
  public Object[] getProperty(String name) {
    Object[] result=null;
    result=getOwnProperty(name);
    if (result!=null) {
      return result;
    }
    if (parent!=null) {
      return parent.getProperty(name);
    }
    return null;
  }
  public ProfileLocation getProfileLocation() {
    return profilelocation;
  }
  public void setProfileLocation(ProfileLocation location) {
    this.profilelocation=location;
  }
}
