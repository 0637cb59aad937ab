package be.obvovik.saxmapper;

/**
 * This interface defines the interface for the mapper class
 * in the SAX framework. This class is responsible for triggering
 * and initializing the proper SAXWriter class
 * 
 */

public interface Mapper
{
	
	/**
	 * Initializes the mapper with the settings in
	 * the given MapperSettings object
	 */
	public void init(MapperSettings mapsettings) throws ExceptionSaxMapper;
	
	/**
	 * Method which will be called from a SAXReader upon encountering a proper element
	 */
	public void processElement(ParsedElement elem) throws ExceptionSaxMapper, ExceptionSaxWriter;
	
	/**
	 * Called once parsing is done, so the mapper can flush or close what it has written.
	 */
	public void endParsing() throws ExceptionSaxMapper, ExceptionSaxWriter; 
	
}
