package be.fennoto.jc.core;

import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A pool for SimpleDateFormat objects. 
 */
public class MRTPoolDateFormat extends MRTPool {
	
	/**
	 * Name-to-format map; Hashtable rejects null names and formats with a NullPointerException.
	 */
	private Hashtable pool = new Hashtable(10);
	
	public MRTPoolDateFormat() {
		reset();
	}
	
	public void reset() {
		pool = new Hashtable(10);
	}
	
	public void putDateFormat(String name , SimpleDateFormat sdf) {
		pool.put(name,sdf);
	}
	
	public SimpleDateFormat getDateFormat(String name) {
		return (SimpleDateFormat)pool.get(name);
	}
	
	public int getPoolSize() {
		return pool.size();
	}
	
	/**
	 * Returns a copy holding DateFieldFormat entries built from each pattern and symbols in place
	 * of the SimpleDateFormat objects; the live pool is left unchanged.
	 */
	public Hashtable get__pool() {
		/* returns a copy with the SimpleDateFormats converted to DateFieldFormats */ 
		if (pool==null) {
			return null;			
		} else {
			Hashtable copy = new Hashtable(pool.size());
			Enumeration keys = pool.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				SimpleDateFormat sdf = (SimpleDateFormat)pool.get(key);
				DateFieldFormat dff = new DateFieldFormat(sdf.toPattern(),sdf.getDateFormatSymbols());
				copy.put(key,dff);
			}
			return copy;
		}
	}
	
	/**
	 * Replaces the whole pool; a null table keeps the current pool. Every value must be a
	 * DateFieldFormat or the cast fails.
	 */
	public void set__pool(Hashtable hashtable) {
		/* rebuilds the SimpleDateFormats from the given DateFieldFormats */
		if (hashtable==null) {
			return ;			
		} else {
			/* just create a new instance and put all values in it */
			this.pool = new Hashtable(hashtable.size());
			Enumeration keys = hashtable.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				DateFieldFormat dff = (DateFieldFormat)hashtable.get(key);
				SimpleDateFormat sdf = new SimpleDateFormat(dff.get__format(),dff);
				this.pool.put(key,sdf);
			}
			return ;
		}
	}
}
