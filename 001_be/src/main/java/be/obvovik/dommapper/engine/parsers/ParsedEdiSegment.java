package be.obvovik.dommapper.engine.parsers;

/**
 *  Holds the parsed elements of a single EDI segment: the segment tag, the fine data of each
 *  element and, for each element, its level-1 (element/composite) and level-2 (component) position.
 *
 */
public class ParsedEdiSegment {

  public static final String VERSION = "1.0.002 (26/06/2001)";
  /**
   * Mirrors the parser's limit, so the default arrays hold as many elements as the parser can emit
   * for one segment.
   */
  public static int MAX_ELEMENTSINSEGMENT = EdiParser.MAX_ELEMENTSINSEGMENT;

  private String segmenttag = "";   // EG NAD
  private String segmentfinedata[] = new String[MAX_ELEMENTSINSEGMENT];
  private int segmentlevel1[] = new int[MAX_ELEMENTSINSEGMENT];   // level-1 of an element , e.g. level of a Composite (NAD.1)
  private int segmentlevel2[]  = new int[MAX_ELEMENTSINSEGMENT];  // level-2 of an element in a Composite (NAD.1.1, NAD.1.2, ...)
  private int elementcount;
  private int level1count;
  private int level2count;
  private int segmentcount = 0;     // number of this segment, as read in document

  private String roughdata = null;  // in case we wish to preserve the original rough data, it is stored here

  public void setRoughData(String rd)  {
    roughdata = rd;
  }

  public String getRoughData()  {
    return roughdata;
  }

  public void setSegmentTag(String st)  {
    segmenttag = st;
  }

  public String getSegmentTag()  {
    return segmenttag;
  }

  public void setSegmentFineData(String[] sfd)  {
    segmentfinedata = sfd;
  }

  public String[] getSegmentFineData()  {
    return segmentfinedata;
  }

  public void setSegmentLevel1(int[] sd)  {
    segmentlevel1 = sd;
  }

  public int[] getSegmentLevel1()  {
    return segmentlevel1;
  }

  public void setSegmentLevel2(int[] sd)  {
    segmentlevel2 = sd;
  }

  public int[] getSegmentLevel2()  {
    return segmentlevel2;
  }

  public void setElementCount(int ec)  {
    elementcount = ec;
  }

  public int getElementCount()  {
    return elementcount;
  }

  public void setLevel1Count(int c)  {
    level1count = c;
  }

  public int getLevel1Count()  {
    return level1count;
  }

  public void setLevel2Count(int c)  {
    level2count = c;
  }

  public int getLevel2Count()  {
    return level2count;
  }


  public void setSegmentCount(int c)  {
    segmentcount = c;
  }

  public int getSegmentCount()  {
    return segmentcount;
  }

  /**
   * Stores the given arrays by reference, without copying; ec must not exceed their length, or
   * getData and toString index past the end.
   */
  public void init(String st, String sfd[], int sl1d[], int sl2d[], int ec, int l1c, int l2c, int segcount) {
    segmenttag = st;
    segmentfinedata = sfd;
    segmentlevel1 = sl1d;
    segmentlevel2 = sl2d;
    elementcount = ec;
    level1count = l1c;
    level2count = l2c;
    segmentcount = segcount;
  }

  /**
   * Assumes elements are stored in ascending level-1 order, so the scan can stop at the first
   * higher level1; unsorted arrays would hide later matches.
   */
  public String getData(int level1, int level2) {
    for (int i = 0; i < elementcount; i++) {
      if (segmentlevel1[i] > level1)
        return null;  // too high up in search-hierarchy, means that data does not exist
        // A simple element is stored with level2 0 and a composite component with level2 1 and up,
        // so level2 must match exactly here.
        if (segmentlevel1[i] == level1) {
          if (segmentlevel2[i] == level2)
            return segmentfinedata[i];
        }
    }

    return null;
  }



  /**
   *   Like getData, but when the first component (level2 == 1) is asked for and the element
   *   is a simple element (level2 == 0), the simple element's value is returned.
   *
   */
  public String getDataIncludeFirstOfComposite(int level1, int level2) {
    for (int i = 0; i < elementcount; i++) {
      if (segmentlevel1[i] > level1)
        return null;  // too high up in search-hierarchy, means that data does not exist
        if (segmentlevel1[i] == level1) {
          if (segmentlevel2[i] == level2)
            return segmentfinedata[i];
          else if (level2 == 1 && segmentlevel2[i] == 0)
            return segmentfinedata[i];
        }
    }

    return null;
  }


  /**
   * Renders each element as value(level1,level2);, e.g. "NAD[3] BY(1,0);" for a segment numbered
   * 3.
   */
  public String toString()  {
    String result = "";

    result += segmenttag + "[" + segmentcount + "] ";

    for (int i = 0; i < elementcount; i++) {
      result += segmentfinedata[i] + "(" + segmentlevel1[i] + "," + segmentlevel2[i] + ");";
    }

    return result;
  }


}
