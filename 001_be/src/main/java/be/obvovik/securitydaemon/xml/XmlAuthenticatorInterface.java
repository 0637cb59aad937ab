/*
 * Contract for finding the profile that matches some credentials in a profile tree and then
 * checking the credentials against it.
 */
package be.obvovik.securitydaemon.xml;

import be.obvovik.securitydaemon.UserCredentials;

public interface XmlAuthenticatorInterface
{
    public XmlProfile  getUserProfile  (XmlProfile profile, UserCredentials uc);
    public void        authenticate    (UserCredentials uc, XmlProfile profile) throws SecurityException;
}
