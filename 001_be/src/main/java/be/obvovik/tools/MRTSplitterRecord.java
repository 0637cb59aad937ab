/*
 * Holds one raw text record and pulls fields out of it, either the n-th field between delimiters
 * or a trimmed column range. Both instance accessors return null when roughdata is null or empty,
 * and gettoken does the delimiter scan.
 */
package be.obvovik.tools;

public class MRTSplitterRecord
{

	public static final	String	VERSION = "1.0.000 (03/10/2002)";

	public int recordcount=0;

	public String roughdata=null;

	public String getDelimitedField( String delimiter, int delimitfieldno )
	{
		String s = null;
		if(this.roughdata != null && !this.roughdata.equals(""))
		{
			s = gettoken( this.roughdata, delimiter, delimitfieldno );
		}
		return s;
	}

	public String getFixedPart( int pos1, int pos2 )
	{
		String s = null;
		if( this.roughdata != null && !this.roughdata.equals(""))
		{
			// pos1 is 1-based and pos2 is inclusive, so for "ABCDE", (2,4) gives "BCD"; the
			// appended space lets pos2 reach one past the end, and an out-of-range pair returns
			// null.
			String x = new StringBuffer().append( this.roughdata ).append(" ").toString();
			try
			{ s = x.substring(pos1-1,pos2); }
			catch(Exception e)
			{ return null; }	
			return s.trim();
		}
		return null;
	}


	public static final String gettoken( final String p_data, final String p_delimiter, final int tokencount )
	{
		String returnvalue="";
		if( p_data!=null && !p_data.trim().equals("") )
		{
			int datalength, i, tempi=0, beginpos=0, endpos=0;
			String xdata;			

			datalength = p_data.length();
			xdata = new StringBuffer().append(p_data).append(" ").toString();

			for ( i=0 ; i<datalength ; i++ )
			{
				// Each single character is compared with the whole delimiter, so a delimiter
				// longer than one character never matches.
				if ( xdata.substring(i,i+1).equals( p_delimiter) ) tempi+=1;
			}

			if ( tokencount < 1 || tokencount > tempi+1 )
			{
				return "";
			}

			beginpos = 0;
			endpos = datalength - 1;			
			tempi = 0;
			for ( i=0 ; i<datalength ; i++ )
			{
				if ( xdata.substring(i,i+1).equals( p_delimiter ) )
				{
					tempi+=1;
					// Trace of "a;b;c", field 2: the first ';' (i=1) sets beginpos 2 and the
					// second (i=3) sets endpos 2, giving "b". Field 1 keeps beginpos 0, and the
					// last field keeps endpos at the end.
					if ( tempi == tokencount - 1 )
					{
						beginpos = i + 1;		
					}
					else
					if ( tempi == tokencount )
					{
						endpos = i - 1;	
						break;
					}
				}
			}	

			returnvalue = xdata.substring(beginpos,endpos + 1);
			return returnvalue.trim();
		}
		return returnvalue;
	}




	public String getVersion()
	{ return VERSION; }

}
