package be.obvovik.bizconnect;

import java.util.Hashtable;

/**
 * Settings holder; the spool and track directories default to paths relative to the working
 * directory.
 */
public class CfgBizconnect {

	/**
	 * Maps favorite name to ConnectionOptions; Hashtable rejects null keys and values.
	 */
	Hashtable h_favorites = new Hashtable();
	String track_viewer = "";
	String track_xsl = "";
	String spool_dir = "./spool";
	String track_dir = "./track";
	boolean renamebycopydelete=false;
	private String events = "events.xml";
	private boolean __show_manager = true;

	
	public void set__favorites(java.util.Hashtable x) {	h_favorites = x;}

	/**
	 * Returns the favorites object.
	 * <p>The favorites object contains the favorite Connection Options</p>
	 * @return The favorites object
	 */
	public java.util.Hashtable get__favorites() { return h_favorites; }

	/**
	 * adds a favorite connectionoption with given name
	 * @param x The name of the Favorite
	 * @param y The favorite ConnectionOption to add
	 */
	public void addFavorite(String x,ConnectionOptions y) {	h_favorites.put(x,y); }

	/**
	 * gets a favorite connectionoption object with given x
	 * @param x The name of the Favorite
	 * @return The ConnectionOption
	 */
	public ConnectionOptions getFavorite(String x) { return (ConnectionOptions)h_favorites.get(x); }

	/**
	 * Removes a favorite connectionoption object with given x from the favorite dictionary
	 * @param x The name of the favorite
	 */
	public void removeFavorite(String x) { h_favorites.remove(x); }


	/**
	 * renames a favorite connectionoption object with given x
	 * @param x The name of the Favorite
	 * @param y The new name of the favorite
	 */
	public void renameFavorite(String x, String y) {
		// If x is not present, z is null and put throws NullPointerException. Renaming onto an
		// existing name replaces that favorite.
		Object z = h_favorites.get(x);
		h_favorites.remove(x);
		h_favorites.put(y,z);
	}

	public void set__track_viewer(String x) { track_viewer = x;	}
	public String get__track_viewer() { return track_viewer; }

	public void set__trackXSL(String x) { track_xsl = x; }
	public String get__trackXSL() {	return track_xsl; }

	public void set__spooldir(String x) { spool_dir = x;}
	public String get__spooldir() { return spool_dir; }

	public void set__trackdir(String x) { track_dir = x; }
	public String get__trackdir() { return track_dir; }

	public boolean get__rename_by_copy_delete() { return renamebycopydelete; }
	public void set__rename_by_copy_delete(boolean x) { renamebycopydelete = x; } 

	public String get__events() { return events; }
	public void set__events(String __events) { this.events = __events; }

	public boolean get__show_manager() { return __show_manager; }
	public void set__show_manager(boolean __show_manager) { this.__show_manager = __show_manager; }

}
