/*
 * Picks the first content rule that accepts a line-based (MRT) document. findRuleByContent has
 * SimplifiedMRTParser split the buffer into lines, each passed back through newRecord into the
 * records Vector. It caches that Vector in the DREnvironment and offers it to each rule in turn.
 * setLogging must be called before any rule can match, since a match is always logged.
 */
package be.obvovik.docrouter;

import be.obvovik.docrouter.loaders.DataLoaderInterface;
import be.obvovik.jc.core.DRRule;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

/******************************************************************************************
 *
 *		Class MRTRouter
 *		---------------
 *
 *			This class is the main MRT router entry point.
 *
 ******************************************************************************************/

public class MRTRouter implements SimplifiedMRTListener
{
	/**
	 * Records of the current parse; findRuleByContent replaces it with a fresh Vector or the
	 * cached one, and the Vector handed to the DREnvironment is this same object, not a copy.
	 */
	private Vector			records	=				new Vector( 20 );
	private Logging			logging =				null;

	private boolean			debug =					false;

	public static final String	VERSION =				"1.0.002 (26/06/2001)";

	public MRTRouter()
	{
	}


	public void setDebug( boolean b )
	{
		debug =				b;
	}

	public boolean getDebug()
	{
		return debug;
	}


	public void setLogging( Logging log )
	{
		logging =			log;
	}

	/**
	 * Listener callback: appends each line in arrival order and returns 0, so the parser keeps
	 * reading; returning -1 would stop it.
	 */
	public int newRecord( ParsedMRTRecord rec )
	{
		records.addElement( rec );

		if( debug )
		{
			logging.Log( 7, 0, "DOCRDM", 0, 0, 105, "docrouter: mrtrouter", "MRTRouter record:"+ StringTools.filterCrLf( rec.toString() ), null );
		}

		return 0;
	}

	public DRRule findRuleByContent
	(
		byte	buff[],
		DRRule	content_mrt_rules[],
		DataLoaderInterface dl,
		String inputencoding,
		DREnvironment dre
	)
	throws DocRouterException
	{
		DRRule rule =			null;

		rule =					findRuleByContent(buff, content_mrt_rules, dl, inputencoding, dre, 5 );

		if( rule == null )
		{
			dre.setParsedMrtContent( null );		// Invalidate the cache

			rule =					findRuleByContent(buff, content_mrt_rules, dl, inputencoding, dre, -1 );
		}

		return rule;
	}


	public DRRule findRuleByContent
	(
		byte	buff[],
		DRRule	content_mrt_rules[],
		DataLoaderInterface dl,
		String inputencoding,
		DREnvironment dre,
		int	recordcount
	)
	throws DocRouterException
	{
		DRRule rule =			null;
		long delta =			0;
		long now =				0;
		long now2 =				0;

		// A cached parse is reused without looking at buff, so an empty buffer only fails when
		// nothing is cached.
		if( dre.getParsedMrtContent() != null )
		{
			records =			dre.getParsedMrtContent();
		}
		else
		{
			//	Parse the inputdata to ParsedMRTRecords (stored in the Vector of this class)
			//	and keep them in the DREnvironment afterwards.

			records =				new Vector();
			InputStream instream =	null;

			if( buff != null && buff.length != 0 )
				instream =			new ByteArrayInputStream( buff );
			else
			{
				throw new DocRouterException("ERROR finding rule by MRTRouter: empty buffer passed", 1, "MRTRouter.findRuleByContent" );
			}

			SimplifiedMRTParser mrtparser =		new SimplifiedMRTParser();

			try
			{
				// Time it takes
				now =					System.currentTimeMillis();

				mrtparser.parse( this, instream, inputencoding, recordcount );

				dre.setParsedMrtContent( records );		// Cache the parsed records in the DREnvironment
			}
			catch( Exception e )
			{
				throw new DocRouterException("ERROR: Exception finding rule by MRTRouter:" + e.getClass().getName() + ":" + e.getMessage(), 1, "MRTRouter.findRuleByContent" );
			}
		}

		//
		//	Look for the corresponding MRT rule
		//
		if( records.size() < 1 )
		{
			throw new DocRouterException("ERROR: MRTRouter has no inputdata finding rule ", 2, "MRTRouter.findRuleByContent" );
		}

		//	The data has been parsed and stored, now apply the rules one by one.
		for( int i = 0; i < content_mrt_rules.length; i++ )
		{
			// The first rule returning non-null wins, so earlier entries in content_mrt_rules take
			// priority; null from this method means none matched.
			if( ( rule =					content_mrt_rules[i].isValidContent( records, 0, dl, dre ) ) != null )
			{
				now2 =							System.currentTimeMillis();

				delta =							now2 - now;

				logging.Log( 7, 0, "DOCRDM", 0, 0, 105, "docrouter: mrtrouter",       "-->VALID RULE:"+ rule.get__name() +": # ms.:" + delta, null );
				return rule;
			}
		}

		return null;
	}
}
