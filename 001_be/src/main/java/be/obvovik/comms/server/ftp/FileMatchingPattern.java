/*
 * Splits a slash-separated wildcard path into one FileMatchingFilter per segment and walks the
 * directory tree, matching each level's entries against its segment and collecting the matched
 * paths into a Vector. A leading "/" or a drive prefix such as "C:" makes the walk start at that
 * root; otherwise it starts at the directory passed to list. The static expand separately turns
 * brace alternatives into a list of plain pattern strings.
 */
package be.obvovik.comms.server.ftp;

import java.io.File;
import java.util.Vector;

public class FileMatchingPattern
{
	public static final String VERSION = "2.1.000 20.03.2000";

	private String absolute;
	private FileMatchingFilter[] patt;

	public FileMatchingPattern(String pattern)
	{
		int start=0;
		Vector vec=new Vector();
		
		if(pattern.startsWith("/"))
		{
			absolute=File.separator;
		}
		else if(pattern.length()>=2 && pattern.charAt(1)==':')
		{
			absolute=pattern.substring(0,2)+File.separator;
			pattern=pattern.substring(2);
		}
		if(absolute!=null)
		{
			start=1;
		}

		int next;
		do
		{
			next=pattern.indexOf("/",start);
			int last=next;
			if(next<0) last=pattern.length();
			vec.addElement(new FileMatchingFilter(pattern.substring(start,last)));
			start=next+1;
		} while(next>=0);
		patt=new FileMatchingFilter[vec.size()];
		vec.copyInto(patt);
	}
	
	public void list(File dir,Vector flist)
	{
		if(absolute!=null)
		{
			dir=new File(absolute);
			list(dir,0,flist,absolute.replace(File.separatorChar,'/'));
		}
		else
		{
			list(dir,0,flist,"");
		}
	}
	
	private void list(File dir,int offset,Vector flist,String acc)
	{
		// File.list returns null when dir is not a readable directory; the segment text is then
		// tried as a literal name and kept only if that file exists.
		String[] dirlist=dir.list(patt[offset]);
		
		if(dirlist==null)
		{
			String name=new String(patt[offset].patt);
			File test=new File(dir,name);
			if(!test.exists()) return;
			dirlist=new String[1];
			dirlist[0]=name;
		}
		
		offset++;
		// After the last segment, matches are recorded with their accumulated prefix; otherwise
		// each match is descended into with "name/" appended.
		if(offset==patt.length)
		{
			for(int i=0;i<dirlist.length;i++)
			{
				flist.addElement(acc+dirlist[i]);
			}
		}
		else
		{
			for(int i=0;i<dirlist.length;i++)
			{
				list(new File(dir,dirlist[i]),offset,flist,acc+dirlist[i]+"/");
			}
		}
	}
	
	/**
	 * Expand pat out into { a,b,c,d } strings.
	 */
	
	public static String[] expand(String patt)
	{
		String[] result;
		// Without a brace the pattern is returned unchanged as the single element.
		int index=patt.indexOf('{');
		if(index<0)
		{
			result=new String[1];
			result[0]=patt;
			return result;
		}
		
		Vector acc=new Vector();
		expandAcc(patt,acc);
		result=new String[acc.size()];
		acc.copyInto(result);
		return result;
	}
	
	private static void expandAcc(String patt,Vector acc)
	{
		// Example "a{b,c}d": startString "a", alternatives "b" and "c", finishString "d", giving
		// "abd" and "acd"; counter skips commas inside nested braces, so "{x,{y,z}}" first yields
		// "x" and "{y,z}", and the latter is expanded recursively. Callers must pass a string
		// containing '{'.
		int index=patt.indexOf('{');
		int i;
		char[] arr=patt.toCharArray();
		int counter=0;
		String startString=new String(arr,0,index);
		
		Vector ins=new Vector();
		int start=index+1;
		for(i=start;i<arr.length && counter>=0;i++)
		{
			if(counter>0)
			{
				if(arr[i]=='}')
				{
					counter--;
				}
				continue;
			}
			
			switch(arr[i])
			{
			case ',':
				ins.addElement(new String(arr,start,i-start));
				start=i+1;
				break;
			
			case '{':
				counter++;
				break;
			
			case '}':
				counter--;
				ins.addElement(new String(arr,start,i-start));
			}
		}
		
		// The loop ends one position past the brace that closed the group, so finishString is the
		// text after it.
		String finishString=new String(arr,i,arr.length-i);
		for(i=0;i<ins.size();i++)
		{
			String exp=startString+ins.elementAt(i)+finishString;
			if(exp.indexOf('{')>=0)
			{
				expandAcc(exp,acc);
			}
			else
			{
				acc.addElement(exp);
			}
		}
	}

	public String getVersion()
	{
		return VERSION;
	}
	
}
