package be.obvovik.docrouter;

/**
 * One input line; recordcount is its 1-based line number.
 */
public class ParsedMRTRecord
{
	public static final String		VERSION =	"1.0.003 (26/04/2006)";

	public int			recordcount =			0;
	public String		roughdata =				null;


	public String toString()
	{
		String returnstring =			"#"+recordcount+":";

		if( roughdata != null )
			returnstring =				returnstring  + roughdata;

		return returnstring;
	}


	/**
	 * Returns null for empty data or an out-of-range field number; an empty field gives "".
	 */
	public String getDelimitedField
	(
		String delimiter,
		int delimitfieldno
	)
	{
		String s = null;

		if(( roughdata == null ) || ( roughdata.equals("")))
			return null;

		s =								gettoken( roughdata, delimiter, delimitfieldno );

		return s;
	}


	/**
	 * Example: roughdata "ABCDE", pos1 2, pos2 4 gives "BCD".
	 */
	public String getFixedPart
	(
		int pos1,
		int pos2
	)
	{
		// Positions are 1-based and inclusive; when pos1 and pos2 are the same, one char is picked.

		String s = null;

		if(( roughdata == null ) || ( roughdata.equals("")))
			return null;

		//	If the data is shorter than pos1 or pos2, then we want null.
		String x =						roughdata + " ";
		try
		{
			s =								x.substring( pos1-1, pos2 );
		}
		catch( Exception e )
		{
			return null;
		}

		return s;
	}


	/**
	 * Returns the 1-based token; "a;b;c" with ";" and 2 gives "b", with 4 gives null. Blank data
	 * gives "", not null. Only a one-char delimiter can ever match.
	 */
	public static final String gettoken
	(
		String p_data,
		String p_delimiter,
		int tokencount
	)
	{
		String returnvalue =		"";

		if(( p_data == null ) || ( p_data.trim().equals(""))  )
			return returnvalue;

		int datalength =			p_data.length();
		String xdata =				p_data+" ";
		int tempi =					0;

		//
		// First: count the delimiters
		for( int i=0; i<datalength; i++ )
		{
			if( xdata.substring( i, i+1 ).equals( p_delimiter ))
				tempi++;
		}

		if(( tokencount < 1 ) || ( tokencount > tempi+1 ))
			return null;

		int beginpos =				0;
		int endpos =				datalength -1;
		tempi =						0;

		//
		// Then: find the bounds of the requested token
		for( int i=0; i<datalength; i++ )
		{
			if( xdata.substring( i, i+1 ).equals( p_delimiter ))
			{
				tempi++;

				// Token 1 keeps beginpos 0; the last token keeps endpos at the end of the data.
				if( tempi == tokencount-1 )
					beginpos =	i+1;
				else
					if( tempi == tokencount )
					{
						endpos =	i-1;
						break;
					}
			}
		}

		returnvalue =				xdata.substring( beginpos, endpos+1 );

		return returnvalue;
	}


	public String getVersion()
	{
		return VERSION;
	}
}
