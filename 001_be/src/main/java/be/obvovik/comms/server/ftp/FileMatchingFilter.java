package be.obvovik.comms.server.ftp;

import java.io.File;
import java.io.FilenameFilter;

/**
 * FilenameFilter for File.list(filter) that matches names against a
 * shell-style wildcard pattern (?, * and []).
 */

public class FileMatchingFilter
	implements FilenameFilter
{
	public static final String VERSION = "2.1.000 20.03.2000";
	
	char[] patt;
	private int pl;

	public FileMatchingFilter(String pattern)
	{
		patt=pattern.toCharArray();
		pl=patt.length;
	}
	
	/**
	 * The whole candidate must match; a pattern "a*" rejects "ba".
	 */
	public boolean accept(File dir,String candidate)
	{
		char[] arr=candidate.toCharArray();
		int a=0;
		int p=0;

		return match(arr,a,p);
	}
	
	private boolean match(char[] arr,int a,int p)
	{
		while(true)
		{
			if(p>=pl) { return a==arr.length; }
			char pc=patt[p++];
		
			switch(pc)
			{
			// Tries every split point, including the empty match and the one past the last
			// character, so "*" matches "".
			case '*':
				do{
					if(match(arr,a++,p)) return true; }
				while(a<=arr.length);
				return false;
				
			// Does not check the end of the name; an overrun is rejected later by the length test.
			case '?':
				a++;
				continue;
				
			case '[':
				if(a>=arr.length) return false;
				char ac=arr[a++];
				int sc=-1,pot_sc=-1;
				boolean first=true;
				boolean negate=false;

				while(true)
				{
					if(p>=pl) return false;
					pc=patt[p++];

					// '^' negates only as the first character after '['.
					if(pc=='^' && first && !negate)
					{
						negate=true;
						continue;
					}
					// ']' closes the set only after at least one member, so "[]]" matches a
					// literal ']'.
					if(pc==']' && !first)
					{
						if(!negate)
						{
							return false;
						}
						p--;
						break;
					}
					// pot_sc must be positive, so a '-' right after '[' or after a range is
					// matched literally.
					if(pc=='-' && pot_sc>0)
					{
						sc=pot_sc;
						continue;
					}
					if(sc<0?pc==ac:(sc<=ac && ac<=pc))
					{
						if(negate) return false;
						break;
					}
					first=false;
					if(sc>=0) pot_sc=sc=-1;
					else pot_sc=pc;
				}
				// When the set ended with nothing consumed past '[', one more character is skipped
				// before searching for ']', unless that character is the closing ']'.
				if(first && p<pl && patt[p]!=']') p++;
				// skip the rest of the bracket expression
				while(p<pl && patt[p]!=']') p++;
				p++;
				continue;
				
			default:
				if(a<arr.length && arr[a]==pc){a++;continue;}
				return false;
			}
		}
	}
	
	public String getVersion()
	{
		return VERSION;
	}
	
}
