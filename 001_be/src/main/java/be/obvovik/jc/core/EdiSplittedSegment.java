/*
 * Mutable holder for one segment cut out of a file: its tag, raw bytes and start and end offsets,
 * all defaulting to empty or zero rather than null.
 */
package be.obvovik.jc.core;

 public class EdiSplittedSegment
{
    public static final String VERSION = "1.0.001 (15/11/1999)";
    public int startoffset=0;
    public int endoffset=0;
    public String segmenttag="";
    public byte[]segmentdata=new byte[0];
    public EdiSplittedSegment()
    {

    }
    public String getVersion()
    {
        return VERSION;
    }
}
