package be.fennoto.jc.core;

import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A pool for DecimalFormat objects. 
 */
public class MRTPoolDecimalFormat extends MRTPool {
	
	/**
	 * Name-to-format map; Hashtable rejects null names and formats with a NullPointerException.
	 */
	private Hashtable pool = new Hashtable(10);
	
	public MRTPoolDecimalFormat() {
		reset();
	}
	
	public void reset() {
		pool = new Hashtable(10);
	}
	
	public void putDecimalFormat(String name , DecimalFormat sdf) {
		pool.put(name,sdf);
	}
	
	public DecimalFormat getDecimalFormat(String name) {
		return (DecimalFormat)pool.get(name);
	}
	
	public int getPoolSize() {
		return pool.size();
	}
	
	/**
	 * Returns a copy holding DecimalFieldFormat entries built from each pattern and symbols; the
	 * live pool is left unchanged.
	 */
	public Hashtable get__pool() {
		/* returns a copy with the DecimalFormats converted to DecimalFieldFormats */ 
		if (pool==null) {
			return null;			
		} else {
			Hashtable copy = new Hashtable(pool.size());
			Enumeration keys = pool.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				DecimalFormat sdf = (DecimalFormat)pool.get(key);
				DecimalFieldFormat dff = new DecimalFieldFormat(sdf.toPattern(),sdf.getDecimalFormatSymbols());
				copy.put(key,dff);
			}
			return copy;
		}
	}
	
	/**
	 * Replaces the whole pool; a null table keeps the current pool. Every value must be a
	 * DecimalFieldFormat or the cast fails.
	 */
	public void set__pool(Hashtable hashtable) {
		/* rebuilds the DecimalFormats from the given DecimalFieldFormats */
		if (hashtable==null) {
			return ;			
		} else {
			/* just create a new instance and put all values in it */
			this.pool = new Hashtable(hashtable.size());
			Enumeration keys = hashtable.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				DecimalFieldFormat dff = (DecimalFieldFormat)hashtable.get(key);
				DecimalFormat sdf = new DecimalFormat(dff.get__format(),dff.getDecimalFormatSymbols());
				this.pool.put(key,sdf);
			}
			return ;
		}
	}
}
