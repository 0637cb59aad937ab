/*
 * Plain holder for a logging plugin, null until set, and a log level, -1 until set.
 */
package be.obvovik.tools;

public class CfgLogging
	{
	private LoggingPluginInterface loggingimpl = null;
	private int loglevel = -1;
			
	public int get__loglevel()
		{
		return(loglevel);
		}

	public void  set__loglevel(int value)
		{
		loglevel = value;
		}
		
	public LoggingPluginInterface get__loggingimplementation()
		{
		return(loggingimpl);
		}

	public void  set__loggingimplementation(LoggingPluginInterface value)
		{
		loggingimpl = value;
		}		
	}
