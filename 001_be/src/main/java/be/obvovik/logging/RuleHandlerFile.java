/*
 * Appends received syslog datagrams to a file, one timestamped entry per packet. set__filename
 * opens the file, and every run call then writes to that shared handle under a lock on it.
 */
package be.obvovik.logging;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RuleHandlerFile implements RuleHandlerInterface
{
	private String filename=null;
	/**
	 * Transient so serialization skips the open handle; while null, run writes nothing.
	 */
	private transient RandomAccessFile file = null;
	public RuleHandlerFile(){}

	/**
	 * @return the filename
	 */
	public String get__filename()
	{
		return filename;
	}

	/**
	 * Sets the filename and opens the file for appending.
	 * @param s the filename to set
	 */
	public void set__filename(String s)
	{
		filename = s;
		File f = new File(filename);
		try {
			// Mode rw creates the file if it is absent, and seeking to its length makes later
			// writes append.
			file = new RandomAccessFile(filename,"rw");
			long l = file.length();
			file.seek(l);
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		} 
	}
	public void setFilename(String s )
	{
		filename = s;
	}
	/**
	 * Escapes each inner CR or LF as a literal backslash sequence but keeps one trailing CRLF or
	 * LF, e.g. a, LF, b, LF becomes a, backslash, n, b, LF.
	 */
	private static String escapeLineBreaks( String s )
	{
		String eol = s.endsWith("\r\n") ? "\r\n" : ( s.endsWith("\n") ? "\n" : "" );
		String body = s.substring( 0, s.length() - eol.length() );
		body = body.replace("\r", "\\r").replace("\n", "\\n");
		return body + eol;
	}
	public void run( DatagramPacket packet )
	{
		if( file != null  && packet != null )
		{
			String data = new String( packet.getData(),0, packet.getLength());
			int pport = packet.getPort();
			String address = "["+packet.getAddress().getHostName()
			+"."+(pport >>8 )+'.'+(pport & 255)+"]";
			int level = 0;
			int facility = 0;
			String message = "";
			int ind1 = data.indexOf('<' );
			int ind2 = data.indexOf('>');

			// Only packets that start with a numeric <PRI> prefix are written, e.g. <165> gives
			// facility 160 and level 5; a non-numeric prefix is printed and the packet is dropped.
			if( ind1 == 0 && ind2 != -1 )
			{
				String keys = data.substring(ind1+1,ind2);
				try {
					int ikey = Integer.parseInt(keys);
					facility = (ikey>>3) <<3;
					level = ikey - facility;
					message = escapeLineBreaks( data.substring( ind2 + 1 ) );
					Calendar newcalendar = Calendar.getInstance();
					DateFormat fr = new SimpleDateFormat("MMM dd HH:mm:ss");
					message = fr.format(newcalendar.getTime()) + " " + address + " "+  message;
					synchronized( file )
					{
						file.write( message.getBytes() );
					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch ( IOException e ) {
					e.printStackTrace();
				}
				
			}
		}
	}
}
