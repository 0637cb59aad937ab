/*
 * Walks a Hashtable and recurses into nested Hashtables. Every String value that starts with the
 * enc1: prefix is replaced by Base64Converter.decode of the rest, and all other values are left
 * alone. encrypt and the two-argument decrypt form a pair keyed by type, and main prints round
 * trips.
 */
package be.obvovik.tools;

import java.util.Enumeration;
import java.util.Hashtable;

public class ConfigDecryptor
	{
	public static final String VERSION = "1.0.002 (09/12/2003)";

	public static final String ENCODINGTYPE1 = "enc1:";

	public static void decrypt(Hashtable table)
		{
		Enumeration keys = table.keys();
		String key = "";
		Object value = null;
		String val = "";

		while (keys.hasMoreElements())
			{
			key = (String) keys.nextElement();
			value = table.get(key);
			if (value instanceof Hashtable)
				decrypt((Hashtable)value);
			else if (value instanceof String)
				{
				val = (String)value;
				table.put(key,decrypt(val));
				}
			}
		}

	public final static String decrypt(String data)
		{
		// A null argument throws NullPointerException here. Strings without the prefix come back
		// unchanged.
		if (data.startsWith(ENCODINGTYPE1))
			data = decrypt(ENCODINGTYPE1,data.substring(ENCODINGTYPE1.length()));
		return(data);
		}

	public final static String decrypt(String type,String data)
		{
		String result = "";

		if (type.equals(ENCODINGTYPE1))
			{
			result = Base64Converter.decode(data);
			}
		else
			result = "ERROR:Unsupported encoding type:"+type;
		// An unknown type yields an ERROR: string rather than an exception, so callers must
		// inspect the result.
		return(result);
		}

	public final static String encrypt(String type,String data)
		{
		String result = "";

		if (type.equals(ENCODINGTYPE1))
			{
			// The prefix is not added, so passing this result to the one-argument decrypt returns
			// it unchanged. main uses the two-argument decrypt instead.
			result = Base64Converter.encode(data);
			}
		else
			result = "ERROR:Unsupported encoding type:"+type;
		return(result);
		}

	public static void main(String[] args)
		{
		String type = "";
		String plain = "";
		String encrypted = "";
		String decrypted = "";

		// With no arguments a fixed round trip runs twice. With exactly two, args[0] is the type
		// and args[1] the text. Any other argument count prints nothing.
		if (args == null || args.length == 0)
			{
			type = ENCODINGTYPE1;

			plain = "1234";
			encrypted = ConfigDecryptor.encrypt(type,plain);
			decrypted = ConfigDecryptor.decrypt(type,encrypted);
			System.out.println("text="+plain+", encrypted="+encrypted+", decrypted="+decrypted);
			plain = "12345";
			encrypted = ConfigDecryptor.encrypt(type,plain);
			decrypted = ConfigDecryptor.decrypt(type,encrypted);
			System.out.println("text="+plain+", encrypted="+encrypted+", decrypted="+decrypted);
			}
		else
		if (args.length == 2)
			{
			type = args[0];
			plain =  args[1];

			encrypted = ConfigDecryptor.encrypt(type,plain);
			decrypted = ConfigDecryptor.decrypt(type,encrypted);
			System.out.println("text="+plain+", encrypted="+encrypted+", decrypted="+decrypted);
			}
		}
	}
