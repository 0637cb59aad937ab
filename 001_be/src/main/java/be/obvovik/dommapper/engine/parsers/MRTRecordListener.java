package be.obvovik.dommapper.engine.parsers;

/**
 * Called once per record, in file order. Returning -1 makes parse() throw ExceptionMRTParser; an
 * exception thrown here also ends parse().
 */
public interface MRTRecordListener
{
	// return -1 to stop parsing
	public int	 processRecord(ParsedMRTRecord x) throws ExceptionMRTParser;
}
