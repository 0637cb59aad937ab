package be.obvovik.tools.http;

import be.obvovik.tools.FileTools;

import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
* parser for items in a web directory listing generated with the Microsoft Personal Web Server V4.
* @see DirectoryListingParser
*/
public class PWSV4DirectoryListingParser implements DirectoryListingParser
{

	public static final String VERSION="1.0.001 (31/07/2000)";
	public static final String HREF_START_ID="<A HREF=";
	public static final String PARENTDIR_ID="To Parent Directory]</A>";

	/**
	* parses the listing, when the data is in evil byte/character encoding, it can be impossible to parse it correctly.
	* @param p_data the directory listing information
	* @param p_props optional properties to tweak the parser of the implementing class
	* @param p_parsesize also parse the size (some implementors of interface just support this)
	* @param p_parsedate also parse the date (some implementors of interface just support this)
	*/
	public Vector parseListing(String p_data,Properties p_props,boolean p_parsesize,boolean p_parsedate) throws IOException
	{

		Vector returnvalue=new Vector();
		Vector v=null;
		int tempi=0;
		DirectoryListingItem item=null;

		/// first find parent dir link
		if(p_data!=null && p_data.length()>=1)
		{

			int startoffset=0;
			tempi=p_data.indexOf(PARENTDIR_ID);

			// A match at index 0 is treated as not found.
			if(tempi>0)
			{

				tempi=p_data.indexOf("<br>",tempi+PARENTDIR_ID.length());
				
				if(tempi>0)
				{

					// Items start at the second "<br>" after the parent link; if either is
					// missing, an empty Vector is returned.
					startoffset=p_data.indexOf("<br>",tempi+4);

					if(startoffset>0)
					{

						v=parseItems(p_data,startoffset,p_parsesize,p_parsedate);
							
						if(v!=null)
						{

							for(int i=0;i<v.size();i++)
							{

								returnvalue.addElement(v.elementAt(i));

							}

						}//if(v!=null)
	
					}//if(startoffset>0)

				}//if(tempi>0)

			}//if(tempi>0)
	
			// Empty data gives null, but data without the parent marker gives an empty Vector.
			return returnvalue;

		}//if(p_data!=null && p_data.length()>=1)
		else
		{

			return null;

		}//else if(p_data!=null && p_data.length()>=1)

	}//public Vector parseListing(String p_data,Properties p_props,boolean p_parsesize,boolean p_parsedate) throws IOException


	/**
	* top-level item parser
	* @param p_data the directory listing information
	* @param p_startoffset offset-start in listing
	* @param parsesize also parse the size
	* @param parsedate also parse the date
	*/
	private Vector parseItems(String p_data, int p_startoffset, boolean parsesize, boolean parsedate)
	{

		Vector returnvalue=new Vector();
		String data=p_data.substring(p_startoffset);
		int br_start=0;
		int br_end=0;
		long mylong=0;
		DirectoryListingItem item=null;
		String br_data="";

		// Line breaks are stripped so each item spans only its "<br>" to "</A>" range.
		data=filterCrLf(data);

		// each item is a line in the listing, separated by <br>
		br_start=data.indexOf("<br>");

		while(br_start>=0)
		{

			br_end=data.indexOf("</A>",br_start);

			// Stops when no further closing tag follows; result 0 is also treated as not found.
			if(br_end<1)
			{

				break;

			}//if(br_end<1)

			br_data=data.substring(br_start,br_end).trim();
			
			item=parseItem(br_data,parsesize,parsedate);

			returnvalue.addElement(item);

			// Searching from br_end plus 4 starts just past the "</A>" that was found.
			br_start=data.indexOf("<br>",br_end+4);

		}//while(br_start>=0)

		return returnvalue;

	}//private Vector parseItems(String p_data, int p_startoffset, boolean parsesize, boolean parsedate)


	/**
	* bottom-level item parser
	* @param p_data listing information for 1 item
	* @param parsesize also parse the size (some implementors of interface just support this)
	* @param parsedate also parse the date (some implementors of interface just support this)
	*/
	private DirectoryListingItem parseItem(String p_data, boolean parsesize, boolean parsedate)
	{

		DirectoryListingItem item=null;

		item=new DirectoryListingItem();

		int tempi=0;
		int tempi2=0;
		String data=p_data;
		String temps="";
		String xdate="";

		/// first find href
		tempi=data.indexOf(HREF_START_ID);

		// A link at index 0 is skipped, leaving a default item with empty fields.
		if(tempi>0)
		{

			tempi2=data.indexOf(">",tempi+HREF_START_ID.length());

			if(tempi2>0)
			{

				// The +1 and -1 skip the quotes around the link target, so <A HREF="x.txt"> yields
				// x.txt.
				temps=data.substring(tempi+HREF_START_ID.length()+1,(tempi2-1));

				item.filename=temps;

				data=data.substring(0,tempi).trim();

				// now data is for example ;dir   --. 8/26/99 3:08 PM<br>
				// "      25" is filesize 25

				tempi=data.lastIndexOf(" ");

				if(tempi>0)
				{

					// filesize (or 'eg ;dir') (so filesize)
					temps=data.substring(tempi+1).trim().trim();
					xdate=data.substring(0,tempi).trim();
					tempi=xdate.indexOf("<br>");

					if(tempi>=0)
					{

						xdate=xdate.substring(tempi+4).trim();

					}

					item.misc1=xdate;

					// Returns true only when ";dir" follows at least one other character; at index
					// 0 the item counts as a file.
					if(temps.indexOf(";dir")>0)
					{

						item.isdirectory=true;

					}
					else
					{

						item.isdirectory=false;
						long l=0;

						if(parsesize)
						{

							try
							{

								// A value that is not a number leaves filesize at 0.
								l=Long.parseLong(temps);
								item.filesize=l;

							}
							catch(Exception ee)
							{

							}//catch

						}//if(parsesize)

					}//else

				}//if(tempi>0)

			}//if(tempi2>0)

		}//if(tempi>0)

		// lowest level
		return item;

	}//private DirectoryListingItem parseItem(String p_data, boolean parsesize, boolean parsedate)


	public static String filterCrLf(String data)
	{

		String returnvalue="";
		int dlength=data.length();
		String temps="";

		for(int i=0;i<dlength;i++)
		{

			// Runs in quadratic time on long input, since the result string is copied again for
			// every char kept.
			temps=data.substring(i,i+1);

			if(! (temps.equals("\r") || temps.equals("\n") ) )
			{

				returnvalue+=temps;

			}//if

		}//for

		return returnvalue;

	}


	public static void main(String args[])
	{

		byte[] data=FileTools.readBytes("sample.html",10000);
		String s=new String(data);
		DirectoryListingParser parser=new PWSV4DirectoryListingParser();

		try
		{

			parser.parseListing(s,new Properties(),false,false);

		}
		catch(IOException e)
		{

			e.printStackTrace();

		}


	}

}
