/*
 * MRTException subtype the parser throws for structure, field and occurrence errors; each
 * constructor passes its message and cause unchanged to the superclass.
 */
package be.fennoto.jc.mrt.parser;

import be.fennoto.jc.core.MRTException;

public class MRTParsingException extends MRTException {
	public MRTParsingException()
	{
		super();
	}	
	
	public MRTParsingException(String message)
	{
		super(message);
	}		

	public MRTParsingException(String message, Throwable cause)
	{
		super(message,cause);
	}		
	
	public MRTParsingException(Throwable cause)
	{
		super(cause);
	}		

}
