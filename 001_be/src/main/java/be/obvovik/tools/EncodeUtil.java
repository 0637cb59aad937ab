package be.obvovik.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * encoding utility
 *
 */
public class EncodeUtil 
{
	public static Hashtable h1 = null;
	public static Hashtable h2 = null;
	
	/** current version of the util class */
	public final static String VERSION = "1.2.001 (26/03/2004)";
	
	
	/**
	 * Each line is key;value; lines starting with # or with no key before ';' are skipped. Later
	 * lines override mime2java, while java2mime keeps the first key seen for a value.
	 */
	public static void readAliasses(InputStream instream, Hashtable mime2java, Hashtable java2mime) throws IOException
	{
		InputStreamReader freader = new InputStreamReader(instream);
		BufferedReader br = new BufferedReader(freader);
		String s = "";
		int tempi = 0;
		String key = "";
		String value = "";
		
		while ((s=br.readLine())!=null)
		{
			if (s.startsWith("#")) continue;
			tempi = s.indexOf(";");
			if (tempi<1) continue;
			key = (s.substring(0, tempi)).trim();
			value = (s.substring(tempi+1)).trim();
			
			// ok, add to hashtable
			mime2java.put(key, value);
			if (java2mime.get(value)==null)
			{
				java2mime.put(value, key);
			}
		}
	}
	
	
	
	/**
	* character streams conversion method <BR>
	* returns the number of characters that were converted
	*/
	public static int convertCharacterStream(InputStream instream, String instream_encoding, 
																					 OutputStream outstream, String outstream_encoding) throws IOException
	{
		BufferedReader inreader = new BufferedReader(new InputStreamReader(instream, instream_encoding));
		BufferedWriter outwriter = new BufferedWriter(new OutputStreamWriter(outstream,outstream_encoding));
		
		char [] buffer = new char[10000];
		int charsread = 0;
		int charcount = 0;
		String sss = null;
		// read returns -1 at end of stream; a zero-length read adds nothing and is skipped.
		while ((charsread=inreader.read(buffer, 0, buffer.length)) >-1)
		{
			charcount += charsread;
			if (charsread>0)
			{
				sss = new String(buffer, 0, charsread);
				outwriter.write(buffer, 0, charsread);
			}
		}
		// Flushes the buffered writer but leaves both streams open for the caller to close.
		outwriter.flush();
		return charcount;
	}
	
	
	
	
	/**
	* character streams conversion method for XML streams (mainly with the encoding in the first line)<BR>
	* returns the number of characters that were converted
	*/
	public static int convertXMLCharacterStream(InputStream instream, String instream_encoding, 
																							OutputStream outstream, String outstream_encoding, 
																							String outputstream_xml_encoding) throws IOException
	{
		InputStreamReader inreader = new InputStreamReader(instream, instream_encoding);
		char buffer [] = new char[1000];
		int bytesread = 0;
		String text = "";
		byte [] encoded = null;
		int charcount = 0;
		int blockCount = 0;
		
		// The reader decodes across block boundaries, so multibyte characters stay whole.
		while ((bytesread=inreader.read(buffer)) > 0)
		{
			try
			{
				text = new String(buffer, 0, bytesread);
				charcount += text.length();
				
				// ok, only inspect the very first block
				// line 1 of XML stream should look like this
				// <?XML version="1.0" encoding="ISO-8859-1"?>
				// <?XML version='1.0' encoding='ISO-8859-1'?>
				if (blockCount==0)
				{
					// ok, let's not do a RegEx search, that messes around with the encoding,
					// the string should never be that big, so search on "encoding=" until it meets a '"'
					int tempi = text.indexOf("encoding=");
					int tempj = -1;
					int tempk = -1;
					String quot = null;
					if (tempi==-1)
					{
						// ok, let's see if there was a space around the = sign
						tempi = text.indexOf("encoding =");
					}
					
					
					// The declaration is searched only in the first block, and the rewrite needs
					// both the opening and closing quote found after "encoding".
					if (tempi>1)
					{
						// ok, keep searching for the first occurence of a quote
						tempj = text.indexOf("\"", tempi);
						int tempq = text.indexOf("'", tempi);
						if (tempj==-1 || (tempq!=-1 && tempq<tempj))
						{
							// Whichever quote comes first after "encoding" is used, and the closing
							// quote must match the opening one.
							tempj = tempq;
							quot = "'";
						}
						else
						{
							quot = "\"";
						}
						if (tempj>1)
						{
							// ok, cut off the old encoding and add the new one in there
							tempk = text.indexOf(quot,tempj+1);
							if (tempk>1)
							{
								// OK!
								// <?XML version="1.0" encoding="ISO-8859-1"?>
								// <?XML version="1.0" encoding="utf-8"?>
								String mm = text.substring(0, tempj+1);
								// Only the value between the quotes is replaced, e.g.
								// encoding="ISO-8859-1" becoming encoding="utf-8".
								mm += outputstream_xml_encoding;
								mm += text.substring(tempk);
								text = mm;
							}
						}
					}
				}
				
				encoded = text.getBytes(outstream_encoding);
				blockCount ++;
			}
			catch(Exception e)
			{
				throw new IOException("ERROR convertXMLCharacterStream:" + e.getClass().getName() + ":" + e.getMessage());
			}
			outstream.write(encoded);
		}
		return charcount;
	}
	
	
	
	/**
	   try and see if this encoding is valid
	   <BR>
	   returns true if the encoding is valid, false of not.
	*/
	public static boolean isValid(String encoding)
	{
		InputStreamReader inputreader = null;
		// Constructing the reader is enough to reject an unknown encoding name; nothing is read.
		ByteArrayInputStream bin = new ByteArrayInputStream(new byte[1]);
		try
		{
			inputreader = new InputStreamReader(bin, encoding);
		}
		catch(UnsupportedEncodingException uee)
		{
			return false;
		}
		return true;
	}
	
	
	
	/** returns the name of the default encoding format */
	public static String getDefaultEncoding()
	{
		return System.getProperty("file.encoding");
	}
	
	
	
	/** converts the in file encoding into the out file encoding */
	public static final void convertFileEncoding(String inputfilename, String inputencoding, String outputfilename, String outputencoding) throws IOException
	{
		FileInputStream fin = null;
		FileOutputStream fout = null;
		try
		{
			fin = new FileInputStream(inputfilename);
			fout = new FileOutputStream(outputfilename);
			
			convertCharacterStream(fin, inputencoding, fout, outputencoding);
			// Streams are closed again in finally; closing a file stream twice has no effect.
			fin.close();
			fout.close();
		}
		finally
		{
			if (fin != null)
			{
				fin.close();
			}
			if (fout != null)
			{
				fout.close();
			}
		}
	}
	
	
	public static BufferedReader getBufferedReader(InputStream instream, String encoding) throws UnsupportedEncodingException
	{
		// Null or empty encoding falls back to the platform default; the same rule holds for
		// getBytes and getString.
		if (encoding != null && !"".equals(encoding))
		{
			return new BufferedReader(new InputStreamReader(instream, encoding));
		}
		else
		{
			return new BufferedReader(new InputStreamReader(instream));
		}
	}
	
	public static byte[] getBytes(String data, String encoding) throws UnsupportedEncodingException
	{
		if (encoding != null && !"".equals(encoding))
		{
			return data.getBytes(encoding);
		}
		else
		{
			return data.getBytes();
		}
	}
	
	public static String getString(byte[] data, int start, int len, String encoding) throws UnsupportedEncodingException
	{
		if (encoding != null && !"".equals(encoding))
		{
			return new String(data, start, len, encoding);
		}
		else
		{
			return new String(data, start, len);
		}
	}
	
	public static String getString(byte[] data, String encoding) throws UnsupportedEncodingException
	{
		if (encoding != null && !"".equals(encoding))
		{
			return new String(data, encoding);
		}
		else
		{
			return new String(data);
		}
	}
	
	
	
	public static void main(String[] args)
	{
		try
		{
			FileInputStream fin = new FileInputStream("1.mrt");
			FileOutputStream fout = new FileOutputStream("1.utf8.mrt");
			
			String fin_encoding = "Cp1252";
			String fout_encoding = "utf-8";
			
			int count = 0;
			
			count = convertCharacterStream(fin, fin_encoding, fout, fout_encoding);
			
			fin.close();
			fout.flush();
			fout.close();
		}
		catch(IOException e)
		{
			System.out.println(e.getMessage());
		}
	}
}
