package be.obvovik.tools.http;

/**
 * Base64 for HTTP basic authentication; hands on to be.obvovik.tools.Base64Converter.
 */
public class Base64Converter
{
	public static String encode(byte[] data)
	{
		// This only wraps the result of the tools encoder in a String; the encoding itself happens
		// there.
		return new String(be.obvovik.tools.Base64Converter.encode(data));
	}
}
