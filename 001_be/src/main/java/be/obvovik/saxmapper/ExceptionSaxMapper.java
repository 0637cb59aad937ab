/*
 * Checked exception that the Mapper methods declare, with an optional message.
 */
package be.obvovik.saxmapper;

public class ExceptionSaxMapper extends Exception
{
	
	public ExceptionSaxMapper()
	{
		super();
	}
	
	public ExceptionSaxMapper(String s)
	{
		super(s);
	}
}
