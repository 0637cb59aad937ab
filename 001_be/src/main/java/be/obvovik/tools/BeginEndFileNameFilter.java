/*
 * Accepts a file name when it starts with the configured prefix and ends with the configured
 * suffix, ignoring case if asked. Both default to empty, which matches every name.
 */
package be.obvovik.tools;

import java.io.File;
import java.io.FilenameFilter;

public class BeginEndFileNameFilter implements FilenameFilter 
	{
	public static final String VERSION = "1.0.000 (24/09/2007)";
	
	private String filenameBegin = "";
	private String filenameEnd   = "";
	private boolean ignoreCase = false;
	
	public BeginEndFileNameFilter() 
		{
		super();
		setIgnoreCase(ignoreCase);
		}

	public void setFilenameBegin(String begin)
		{
		filenameBegin = begin;
		}
	
	public void setFilenameEnd(String end)
		{
		filenameEnd = end;
		}
	
	public void setIgnoreCase(boolean ignore)
		{
		ignoreCase = ignore;
		if (ignoreCase)
			{
			filenameBegin.toLowerCase();
			filenameEnd.toLowerCase();
			}
		}
	
	public boolean accept(File dir, String name)
		{
		String begin = filenameBegin;
		String end = filenameEnd;
		// Case is folded on local copies at each call, so the stored prefix and suffix keep the
		// case they were set with.
		if (ignoreCase)
			{
			name = name.toLowerCase();
			begin = begin.toLowerCase();
			end = end.toLowerCase();
			}
		return(name.startsWith(begin) && name.endsWith(end));
		}
	}
