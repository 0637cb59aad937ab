/*
 * Holds up to 100 cache entries keyed by DN in an access-ordered LinkedHashMap, which drops the
 * least recently used entry when a put pushes the size past the limit. Each get and put records
 * the last-use time, and isActivelyUsed compares it with a five-minute window so an idle cache can
 * be discarded.
 */
package be.obvovik.securitydaemon.ldap.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class LdapCache {
	private static final int MAX_ENTRIES_PER_CACHE = 100;
	private static final float LOAD_FACTOR = 0.75f;
	private static final int CAPACITY = (int)Math.ceil(MAX_ENTRIES_PER_CACHE / LOAD_FACTOR) + 1;
	/**
	 * 60000 ms times 5, so a cache counts as idle after five minutes without a get or put.
	 */
	private static final int TIMEOUT = 60000 * 5;
	private Map cache = null;
	private long timeLastUsed = System.currentTimeMillis(); 
	
	public LdapCache() {
		cache = getLRUCache();
	}
	
	// access-ordered map that drops the least recently used entry once the limit is exceeded
	private LinkedHashMap getLRUCache() {
		return new LinkedHashMap(MAX_ENTRIES_PER_CACHE, CAPACITY, true) {
			private static final long serialVersionUID = 1L;
			protected boolean removeEldestEntry(Map.Entry eldest) {
				return size() > MAX_ENTRIES_PER_CACHE;
			}
		};
	}
	
	/**
	 * containsKey changes neither the last-use time nor the entry's place in the access order,
	 * unlike get.
	 */
	public synchronized boolean has(String dn) {
		return cache.containsKey(dn);
	}
	public synchronized LdapCacheEntry get(String dn) {
		touch();
		return (LdapCacheEntry)cache.get(dn);
	}
	public synchronized void put(String dn, LdapCacheEntry entry) {
		touch();
		cache.put(dn, entry);
	}
	
	private void touch() {
		timeLastUsed = System.currentTimeMillis();
	}
	
	public boolean isActivelyUsed() {
		return (System.currentTimeMillis() - timeLastUsed) < TIMEOUT;
	}
}
