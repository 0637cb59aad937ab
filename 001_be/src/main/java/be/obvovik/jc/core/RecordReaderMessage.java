package be.obvovik.jc.core;

/**
 * Can be used by a class that implements RecordReaderHandler to pass
information back with the event EndRecordReader.
 */
public class RecordReaderMessage {
  /** version of class RecordReaderMessage */
  public static final String VERSION = "1.0.001 (23/09/1999)";

  /**
   * Filled in by the handler; the meaning of each field is set by the handler and the reader.
   */
  public int      errorcode=0;
  public int      recordcount=0;
  public boolean  eof = false;

  /** Returns the version of this class.
   * @return The version string.
   */
  public String getVersion() {
      return VERSION;
  }

}
