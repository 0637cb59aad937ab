/*
 * Receives each parsed segment from EdiParser; returning -1 makes it abort with an exception.
 */
package be.obvovik.dommapper.engine.parsers;

public interface EdiSegmentListener
{
	public int processSegment( ParsedEdiSegment s) throws ExceptionEdiParser;
}
