/*
 * Identifies one provider URL and admin DN pair, used as the key that picks a per-context cache.
 * Nulls are replaced by "----", so equals can compare both fields without null checks and two
 * contexts that lack the same field still match.
 */
package be.obvovik.securitydaemon.ldap.cache;

public class LdapCacheContext {
	private String provider_url;
	private String adminuserdn;
	
	public LdapCacheContext(String provider_url, String adminuserdn) {
		this.provider_url = (provider_url != null ? provider_url : "----");
		this.adminuserdn = (adminuserdn != null ? adminuserdn : "----");
	}
	
	public String getProvider_url() {
		return provider_url;
	}
	public String getAdminuserdn() {
		return adminuserdn;
	}
	
	public int hashCode() {
		// Example: 46 << 3 = 368, then the URL hash is added, the sum is shifted again and the DN
		// hash added; overflow simply wraps.
		int hc = 46;
		hc <<= 3;
		hc += (provider_url == null ? 0 : provider_url.hashCode());
		hc <<= 3;
		hc += (adminuserdn == null ? 0 : adminuserdn.hashCode());
		return hc;
	}
	
	public boolean equals(Object obj) {
		if (!(obj instanceof LdapCacheContext)) {
			return false;
		}
		LdapCacheContext other = (LdapCacheContext)obj;
		return (other.provider_url.equals(provider_url) && other.adminuserdn.equals(adminuserdn));
	}
	
	public String toString() {
		return new StringBuffer("Ldap[").append(provider_url).append("|").append(adminuserdn).append("]").toString();
	}
}
