/*
 * Plain public-field holder: a variable name, a maximum map count, a Vector list and five arrays
 * of names and int levels.
 */
package be.obvovik.jc.core;

import java.util.Vector;

public class MapSegmentList {
	public static final String VERSION="1.0.001 (27/11/1999)";
	public String varname="";
	public int maxmapcount=0;
	public Vector mylist=new Vector();
	public String map_dbdefname[]=null;
	public String map_tablename[]=null;
	public String map_fieldname[]=null;
	public int map_level1[]=null;
	public int map_level2[]=null;

	public String getVersion(){return VERSION;}
}
