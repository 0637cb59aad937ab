/*
 * Plain public-field holder for one segment: tag, name, element count, element names and two int
 * level arrays.
 */
package be.obvovik.jc.core;

public class MapSegmentListItem {
	public static final String VERSION="1.0.001 (27/11/1999)";
	public String segmenttag="";
	public String segmentname="";
	public int elementcount=0;
	public int level1[]=null;
	public int level2[]=null;
	public String elements[]=null;

	public String getVersion(){return VERSION;}
}
