package be.fennoto.jc.mrt.constructor;

import be.fennoto.jc.core.Record;

import java.io.Serializable;

/**
 * This interface is to be implemented by writers of MRT records.
 * 
 * @see StreamWriter
 *
 */
public interface MRTWriterInterface extends Serializable {
	
	/**
	 * Method called when the write is started.
	 * 
	 * @throws MRTWriteException
	 */
	public void startWriteMRT() throws MRTWriteException;

	/**
	 * Method called before a new {@link Record} is sent.
	 *
	 * @param r
	 * @throws MRTWriteException
	 */
	public void createRecord(Record r) throws MRTWriteException;

	/**
	 * Method called when a {@link Record} needs to be written.
	 * 
	 * @param r
	 * @param data
	 * @param len
	 * @param cr
	 * @throws MRTWriteException
	 */
	public void writeRecord(Record r, byte[] data, int len,byte []cr) 
		throws MRTWriteException;

	/**
	 * Method called after all records have been sent.
	 *  
	 * @throws MRTWriteException
	 */
	public void endWriteMRT() throws MRTWriteException;
}
