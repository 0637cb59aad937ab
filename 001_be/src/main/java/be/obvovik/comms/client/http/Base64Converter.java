package be.obvovik.comms.client.http;

/**
 * Base64 for HTTP basic authentication and AS2; hands on to be.obvovik.tools.Base64Converter.
 */
public class Base64Converter
{
	public static String encode(byte[] data)
	{
		// The encoded bytes become a String in the platform default charset.
		return new String(be.obvovik.tools.Base64Converter.encode(data));
	}
}
