/*
 * Serializable holder for one profile URL string, null until setProfileurl is called.
 */
package be.obvovik.securitydaemon;

import java.io.Serializable;

public class ProfileLocation  implements Serializable
{
   private String profileurl = null;
   
   public String getProfileurl() { return profileurl; }
   
   public void setProfileurl(String url) { profileurl = url; }
}
