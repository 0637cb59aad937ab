/*
 * Serves LDAP profiles through per-context LRU caches, at most ten, selected by LdapCacheContext.
 * When caching is off, or no cache slot can be freed, the profile is read straight from the
 * directory. Otherwise each call first reads the entry's modifytimestamp. A cached profile is
 * returned only if its stored timestamp equals the fresh one; if not, the profile is rebuilt from
 * the directory and stored when both it and the timestamp are non-null. The static map of caches
 * is shared across threads and guarded by synchronizing on it.
 */
package be.obvovik.securitydaemon.ldap.cache;

import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.ProfileLocation;
import be.obvovik.securitydaemon.ldap.LdapProfile;
import be.obvovik.securitydaemon.ldap.LdapStorageProvider;

import com.sun.jndi.ldap.LdapURL;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

public class LdapCaching {
	/**
	 * Starts false, so nothing is cached until setActive(true) is called.
	 */
	private static boolean active = false;
	private static HashMap cachesPerContext = new HashMap();
	private static final String UPDATETIMESTAMP = "modifytimestamp";
	private static final int MAX_CACHES = 10;
	private static long timeLastCleaned = System.currentTimeMillis();
	private static final int TIMEOUT = 60000;
	
	public static void setActive(boolean a) {
		active = a;
	}
	
	public static void clear() {
		synchronized (cachesPerContext) {
			cachesPerContext.clear();	
		}
	}
	
	
	public static Profile getProfile(String dn, DirContext dc, LdapCacheContext context) {
		if (!active) {
			return getProfileFromLdap(dn, dc, context);
		}
		LdapCache cacheForContext = getCacheForContext(context);
		if (cacheForContext == null) {
			return getProfileFromLdap(dn, dc, context);
		}
		// Read on every call, even for a cached DN, because it decides whether the cached profile
		// is still current.
		String timestamp = getUpdateTimestamp(dn, dc);
		if (cacheForContext.has(dn)) {
			LdapCacheEntry entry = cacheForContext.get(dn);
			// A null timestamp, whether the attribute is missing or the lookup failed, forces a
			// reload, and such a profile is never stored.
			if (entry != null && timestamp != null && timestamp.equals(entry.timestamp)) {
				return entry.profile;
			}
		}
			LdapProfile profile = getProfileFromLdap(dn, dc, context);
			if (timestamp != null && profile != null) {
				cacheForContext.put(dn, new LdapCacheEntry(profile, timestamp));
			}
		return profile;
	}
	
	
	
	
	private static LdapCache getCacheForContext(LdapCacheContext context) {
		synchronized (cachesPerContext) {
			if (!cachesPerContext.containsKey(context)) {
				// A new context with ten caches already present first tries cleanup; if cleanup is
				// throttled or frees no slot, null is returned and the caller reads the directory
				// directly.
				if (cachesPerContext.size() >= MAX_CACHES) {
					if (!cleanup()) {
						return null;
					}
				}
				cachesPerContext.put(context, new LdapCache());
			}
		}
		@SuppressWarnings("unlikely-arg-type")
		LdapCache cacheForContext = (LdapCache)cachesPerContext.get(context);
		return cacheForContext;
	}
	
	private static synchronized boolean cleanup() {
		// Runs at most once a minute; until then a full map stays full and new contexts go
		// uncached.
		if ((System.currentTimeMillis() - timeLastCleaned) < TIMEOUT) {
			return false;
		}
		Iterator i = cachesPerContext.keySet().iterator();
		// Removes only idle caches, and only until the count falls below ten; removal goes through
		// the iterator so the key set can be changed while it is walked.
		while(cachesPerContext.size() >= MAX_CACHES && i.hasNext()) {
			Object key = i.next();
			LdapCache cache = (LdapCache)cachesPerContext.get(key);
			if (!cache.isActivelyUsed()) {
				i.remove();
			}
		}
		timeLastCleaned = System.currentTimeMillis();
		return (cachesPerContext.size() < MAX_CACHES);
	}
	
	/**
	 * Reads just the modifytimestamp attribute of the entry; a NamingException is printed and
	 * gives null.
	 */
	private static String getUpdateTimestamp(String dn, DirContext dc) {
		try {
			if (dn == null || dc == null) {
				return null;
			}
			Name basen = LdapStorageProvider.getNameInContext(dc, dn);
			DirContext udc = (DirContext)dc.lookup(basen);
				BasicAttributes ba = (BasicAttributes) udc.getAttributes("", 
						new String[] {UPDATETIMESTAMP});
				Attribute at = ba.get(UPDATETIMESTAMP);
				if (at == null) {
					return null;
				}
				return (String)at.get();
		} catch (NamingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Walks from the context root down to the entry: prefix 0 is the context itself, then each
	 * deeper level. Each level's LdapProfile wraps the previous one, so for a three-part DN there
	 * are four lookups and the returned profile is the entry's own.
	 */
	private static LdapProfile getProfileFromLdap(String dn, DirContext dc, LdapCacheContext context) {
		LdapProfile profile = null;
		if (dn == null || dc == null) {
			return null;
		}
		try {
			Name basen = LdapStorageProvider.getNameInContext(dc, dn);
			for (int i = 0; i <= basen.size(); i++) {
				DirContext udc = (DirContext)dc.lookup(basen.getPrefix(i));
				BasicAttributes ba = (BasicAttributes) udc.getAttributes("");
				Hashtable h = LdapStorageProvider.getProperties(ba);
				// nsRole is requested separately and merged over the plain attributes, overwriting
				// any key with the same name.
				Object attr = udc.getAttributes("", new String[] {"nsRole"});
				if (attr != null) {
					ba = (BasicAttributes)attr;
					if (ba != null && ba.size() > 0) {
						Hashtable h1 = LdapStorageProvider.getProperties(ba);
						Enumeration h_enum = h1.keys();
						while (h_enum.hasMoreElements()) {
							Object key = h_enum.nextElement();
							h.put(key, h1.get(key));
						}
					}
				}
				profile = new LdapProfile(h, profile);
				String lc = udc.getNameInNamespace();
					LdapURL url = new LdapURL(context.getProvider_url());
					ProfileLocation pl = new ProfileLocation();
					lc = new StringBuffer().append("ldap://").append(url.getHost()).append(":").append(
							url.getPort()).append("/").append(lc).toString();
					pl.setProfileurl(lc);
					profile.setProfileLocation(pl);
			}
		} catch (NamingException e) {
			// A failure at any level discards the whole chain, not just that level.
			e.printStackTrace();
			return null;
		}
		return profile;
	}
}
