/*
 * Checked exception that the Reader methods declare, with an optional message.
 */
package be.obvovik.saxmapper;

public class ExceptionSaxReader extends Exception
{
	
	public ExceptionSaxReader()
	{
		super();
	}
	
	public ExceptionSaxReader(String s)
	{
		super(s);
	}
}
