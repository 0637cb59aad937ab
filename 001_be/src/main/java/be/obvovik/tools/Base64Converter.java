package be.obvovik.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

/**
 * Base64 (RFC 2045 alphabet) encoding and decoding of bytes, strings and files.
 * Decoding skips line breaks and other characters outside the alphabet.
 */
public class Base64Converter
{
	public static final String VERSION = "1.0.001";

	/** encodes on one line, without line breaks */
	public static byte[] encode(byte[] data)
	{
		if (data == null) return null;
		// Basic encoder with padding and no line breaks; "abc" gives "YWJj".
		return Base64.getEncoder().encode(data);
	}

	public static String encode(String data)
	{
		if (data == null) return null;
		// getBytes and new String use the platform's default charset, so non-ASCII text depends on
		// it.
		return new String(encode(data.getBytes()));
	}

	public static byte[] decode(byte[] data)
	{
		if (data == null) return null;
		// The MIME decoder skips line separators and characters outside the alphabet, but wrong
		// padding throws IllegalArgumentException.
		return Base64.getMimeDecoder().decode(data);
	}

	public static String decode(String data)
	{
		if (data == null) return null;
		return new String(decode(data.getBytes()));
	}

	/**
	 * encodes the file sourcefile into targetfile, in lines of 76 characters;
	 * returns "OK" or "ERROR:" and the reason
	 */
	public static String binaryToBase64(String sourcefile, String targetfile)
	{
		try
		{
			byte[] data = readFile(sourcefile);
			// MIME encoder: lines of 76 characters ending in CRLF, with no separator after the
			// last line.
			writeFile(targetfile, Base64.getMimeEncoder().encode(data));
			return "OK";
		}
		catch (Exception e)
		{
			// This also catches IllegalArgumentException from decoding, as
			// "ERROR:java.lang.IllegalArgumentException:...".
			return "ERROR:" + e.getClass().getName() + ":" + e.getMessage();
		}
	}

	/**
	 * decodes the base64 file sourcefile into targetfile;
	 * returns "OK" or "ERROR:" and the reason
	 */
	public static String base64ToBinary(String sourcefile, String targetfile)
	{
		try
		{
			byte[] data = readFile(sourcefile);
			// The byte version of decode, so no charset conversion takes place.
			writeFile(targetfile, decode(data));
			return "OK";
		}
		catch (Exception e)
		{
			return "ERROR:" + e.getClass().getName() + ":" + e.getMessage();
		}
	}

	private static byte[] readFile(String filename) throws IOException
	{
		InputStream in = new FileInputStream(new File(filename));
		try
		{
			// The whole file is read into memory.
			return in.readAllBytes();
		}
		finally
		{
			in.close();
		}
	}

	private static void writeFile(String filename, byte[] data) throws IOException
	{
		// An existing target file is overwritten.
		OutputStream out = new FileOutputStream(new File(filename));
		try
		{
			out.write(data);
		}
		finally
		{
			out.close();
		}
	}
}
