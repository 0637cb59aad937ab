package be.obvovik.saxmapper.edi;

import be.obvovik.dommapper.engine.parsers.ParsedEdiSegment;
import be.obvovik.saxmapper.ParsedElement;

/**
<H2>Description</H2>
This element is used to represent a parsed edi segment and read it's data.
*/
public class EDIParsedElement extends ParsedElement
{
	// the version of this class
	public static final String VERSION = "1.0.001 (02/02/2003)";
	/**
	 * The segment is kept, not copied.
	 */
	ParsedEdiSegment seg=null;

/**
 * p must not be null: every getter calls into it.
 */
public EDIParsedElement (ParsedEdiSegment p)
{
	seg=p;
}

public String getSegmentTag()
	{return seg.getSegmentTag(); }

/**
 * Number of this segment in the document, counted from 1.
 */
public int getSegmentCount()
	{return seg.getSegmentCount(); }

/**
 * Value of element level1 (counted from 1 after the tag), component level2 (0 for a simple
 * element, 1.. for the components of a composite); null when the segment does not hold it.
 */
public String getElementValue (int level1, int level2)
	{return seg.getData(level1,level2); }

public String toString()
	{return seg.toString(); }

}
