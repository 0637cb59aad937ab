package be.obvovik.saxmapper;

import java.io.InputStream;

/**
 * This interface defines the interface for the reader classes
 * in the SAX framework. Classes implementing this interface
 * are responsible for getting the input in set mode (e.g. EDI, LIF, ...)
 * and communicating this input (when needed) back to the mapper class
 * to be converted
 * 
 */

public interface Reader
{
	/**
	 * Initializes the proper SAXReader with the settings in
	 * the given ReaderSettings object
	 */
	public void init(ReaderSettings readersettings) throws ExceptionSaxReader;
	
	/**
	 * Start parsing the given input stream
	 */
	public void parse(InputStream input, Mapper maindata) throws ExceptionSaxReader, ExceptionSaxWriter, ExceptionSaxMapper;
	
}
