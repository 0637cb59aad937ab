/*
 * Stateless static helpers that keep no data and add no checks of their own. Arguments go out in
 * the order they are received, and each result comes back as it is returned. Because of this, null
 * or out-of-range input behaves here exactly as it does in the delegate.
 */
package be.obvovik.saxmapper.tools;

import java.util.Vector;

/**
 * Passes each call straight through to the method of the same name in
 * be.obvovik.tools.StringTools, so results and edge cases come from there.
 */
public class StringTools
{

	/** Version number */
	public static final String VERSION = "1.0.001 (02/02/2003)";


	public static String StringReplace(String str, String a, String b)
	{

		return be.obvovik.tools.StringTools.StringReplace(str,a,b);
	}

	public static String StringFilter(String str, String filterchars)
	{
		return be.obvovik.tools.StringTools.StringFilter(str,filterchars);
	}

	public static String padLeft(String data, String mycharacter, int fillsize)
	{
		return be.obvovik.tools.StringTools.padLeft(data, mycharacter, fillsize);
	}

	public static String padRight(String data, String mycharacter, int fillsize)
	{
		return be.obvovik.tools.StringTools.padRight(data, mycharacter, fillsize);
	}

	/**
	 * Because the method is static, marking it final only stops a subclass from hiding it with a
	 * method of the same signature.
	 */
	public static final byte[] filterByte(byte[] data, byte mycharacter)
	{
		return be.obvovik.tools.StringTools.filterByte(data, mycharacter);
	}

	public static final int getRandom(int randomsize)
	{
		return be.obvovik.tools.StringTools.getRandom(randomsize);
	}
	
	/**
	 * The returned Vector is the delegate's raw-typed result.
	 */
	public static final Vector xTremeTokenizer(String pdata, String delimiter){
		return be.obvovik.tools.StringTools.xTremeTokenizer(pdata, delimiter);
	}

}
