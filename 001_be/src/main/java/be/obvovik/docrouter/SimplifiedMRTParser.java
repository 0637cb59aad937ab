/*
 * Splits an input stream into lines and hands each to a listener as a ParsedMRTRecord numbered
 * from 1, stopping at end of input, at a record limit or when the listener returns -1.
 */
package be.obvovik.docrouter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SimplifiedMRTParser
{
	public void parse( SimplifiedMRTListener listener, InputStream instream, String inputstreamencoding )
	throws DocRouterException, IOException
	{
		this.parse( listener, instream, inputstreamencoding, -1 );
	}

	public void parse( SimplifiedMRTListener listener, InputStream instream, String inputstreamencoding, int recordcount )
	throws DocRouterException, IOException
		{
		int tempi =					0;
		ParsedMRTRecord rec =		null;
		BufferedReader br =			null;

		//
		// If encoding is defined by the client, use it,
		// else use the platform default
		//
		if     ((  inputstreamencoding    !=    null  )  &&
				(  inputstreamencoding.length()!=0  ))
			br =					new BufferedReader( new InputStreamReader( instream, inputstreamencoding ));
		else 
			br =					new BufferedReader( new InputStreamReader( instream ));

		String s = null;
		int count = 0;

		// The line is read before the limit is tested, so with a limit of 5 a sixth line is read
		// and dropped; 0 or any negative other than -1 yields no records.
		while((( s = br.readLine() ) != null ) && ( recordcount == -1 || count < recordcount ))
		{
			count++;

			rec =					new ParsedMRTRecord();

			rec.roughdata =			s;
			rec.recordcount =		count;

			tempi =					listener.newRecord( rec );

			if( tempi == -1 )
				break;
		}
	}
}
