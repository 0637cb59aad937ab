package be.obvovik.jc.core;

/**
 * Exception is thrown when a browse segment could not be found.
 */

public class ExceptionBrowseSegmentNotFound extends ExceptionEdiConversion
{
  public ExceptionBrowseSegmentNotFound()
  {
    super();
  }

   /**
   * The segment index parameter should give the expected index of the segment in the structure.
   */

  public ExceptionBrowseSegmentNotFound(String message, String structure_segtag, int structure_segmentindex)
  { super(-640,message,structure_segtag,structure_segmentindex);
    // The constructor with no arguments leaves logical_exception unset.
    this.logical_exception = "Segment not found in structure";
  }

}
