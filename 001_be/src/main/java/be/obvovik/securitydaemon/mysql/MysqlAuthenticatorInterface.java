/*
 * Contract for resolving user credentials to a numeric profile ID in MySQL storage.
 */
package be.obvovik.securitydaemon.mysql;

import be.obvovik.securitydaemon.UserCredentials;

public interface MysqlAuthenticatorInterface {

	public int getUserid(UserCredentials uc, MysqlStorageProvider asp, boolean usePassword);

}
