/*
 * Checked exception that Mapper and Reader methods declare, with an optional message.
 */
package be.obvovik.saxmapper;

public class ExceptionSaxWriter extends Exception
{
	
	public ExceptionSaxWriter()
	{
		super();
	}
	
	public ExceptionSaxWriter(String s)
	{
		super(s);
	}
}
