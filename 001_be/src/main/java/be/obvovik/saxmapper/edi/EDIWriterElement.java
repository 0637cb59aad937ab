package be.obvovik.saxmapper.edi;

import be.obvovik.jc.core.EdiSegmentStructure;
import be.obvovik.saxmapper.WriteElement;

/**
<H2>Description</H2>
Passes one EDI segment to the EDIWriter: the tag name (a segment name, or the group name of a
group begin segment, as keyed in the writer's segment lookup table), the fine data of the
elements and, per element, its level-1 (element/composite) and level-2 (component, 0 for a
simple element) position. The writer fills in the segment structure it located.
*/
public class EDIWriterElement extends WriteElement {

	// the version of this class
	public static final String VERSION = "1.0.001 (02/02/2003)";

	/**
	 * Empty until setSegmentTag.
	 */
	String tagname="";
	/**
	 * These three arrays are read by index together: entry i of each describes one element. For
	 * example, level1 3 with level2 2 is the second component of the third element.
	 */
	String[] segmentfinedata=new String[0];
	int[] level1=new int[0];
	int[] level2=new int[0];
	/** Set by the writer to the structure found for tagname. */
	transient EdiSegmentStructure segstruc=null;

public EDIWriterElement() {
	super();
}

public String getSegmentTag()
	{return tagname;}

public void setSegmentTag(String s)
	{tagname=s;}

public void setSegmentFineData(String[] s)
	{segmentfinedata=s;}

public void setLevel1(int[] i)
	{level1=i;}

public void setLevel2(int[] i)
	{level2=i;}

}
