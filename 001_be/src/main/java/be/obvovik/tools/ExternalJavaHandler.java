/*
 * Declares a single-method contract for running a named action against a file or JDBC connection
 * string, returning an int result.
 */
package be.obvovik.tools;

public interface ExternalJavaHandler
{
	public int runAction(String actionname, 
	                     String filenameOrJdbcConnectionString, 
	                     String jdbcUsername, 
	                     int javahandlermode,
	                     String javahandlerLogDirectory, 
	                     String [] filenames, 
	                     String nulltext );
}
