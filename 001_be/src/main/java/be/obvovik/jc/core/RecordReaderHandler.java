package be.obvovik.jc.core;

/**
 * Must be implemented by a class that wants to receive the events ProcessDataRecord from RecordReader.
 */
public interface RecordReaderHandler {
  /** Must process the given data record.
    * @param recordtoprocess Contains the event data: the data record to be processed.
    * @return Returns an error code.
    */
  public int processDataRecord(RecordReaderRecord recordtoprocess);
}
