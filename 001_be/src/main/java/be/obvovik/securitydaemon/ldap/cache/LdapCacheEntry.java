/*
 * Pairs a cached profile with the modify timestamp read when it was stored.
 */
package be.obvovik.securitydaemon.ldap.cache;

import be.obvovik.securitydaemon.Profile;

class LdapCacheEntry {
	Profile profile;
	String timestamp;
	
	public LdapCacheEntry(Profile profile, String timestamp) {
		this.profile = profile;
		this.timestamp = timestamp;
	}
}
