/*
 * Contract for turning user credentials into a numeric profile ID using an Oracle-backed user
 * store.
 */
package be.obvovik.securitydaemon.oracle;

import be.obvovik.securitydaemon.UserCredentials;

public interface OracleAuthenticatorInterface
{
	int getUserid(UserCredentials usercredentials, OracleStorageProvider storageprovider, boolean checkpassword);
}
