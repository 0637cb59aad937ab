package be.obvovik.jc.core;

public class RecordReaderRecord {
  /** version of class RecordReaderRecord */
  public static final String VERSION = "1.0.001 (23/09/1999)";
  /**
   * The record type object carries the field values of the current data record.
   */
  public DbDefRecordType    rectype = null; // the data record to be passed

  public int      errorcode=0;

  /** Returns the version of this class.
   * @return The version string.
   */
  public String getVersion() {
      return VERSION;
  }

}
