/*
 * Base type for objects shown over FTP: every capability check returns false, size is 0,
 * lastModified is the current time, and each modifying operation throws FTPDException until a
 * subclass overrides it. Subclasses must implement getFileName, read and write. Its static helpers
 * build a Unix-style listing line and choose a MIME type from a file name.
 */
package be.obvovik.comms.server.ftp;

import iaik.pkcs.PKCSException;
import iaik.x509.X509Certificate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.security.PrivateKey;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class VirtualObject
{
	public static final String VERSION="2.1.000 20.03.2000";
	protected VirtualObject()
	{
	}
	
	public boolean canList()
	{
		return false;
	}
	
	public abstract String getFileName();
	
	public boolean isFile()
	{
		return false;
	}
	
	public void list(PrintWriter out, String patt, boolean verbose) throws FTPDException
	{
		throw new FTPDException("list: not implemented");
	}
	
	public boolean canRead()
	{
		return false;
	}
	
	public abstract void read(OutputStream out, int mode, long offset, X509Certificate cert) throws IOException, FTPDException, PKCSException;
	
	public boolean canWrite()
	{
		return false;
	}
		
	public abstract void write(InputStream in,int mode, long offset,int os, PrivateKey privKey) throws IOException, FTPDException, PKCSException;
	
	public long size() throws FTPDException
	{
		return 0;
	}
	
	public long lastModified() throws FTPDException
	{
		return System.currentTimeMillis();
	}
	
	public String getMimeType()
	{
		return "unknown/unknown";
	}
		
	public Reader getAnnotationReader()
	{
		return null;
	}
	
	public void mkdir() throws FTPDException
	{
		throw new FTPDException(getClass().getName()+": mkdir not implemented");
	}
	
	public long checksum(boolean btype) throws FTPDException, IOException
	{
		throw new FTPDException(getClass().getName()+": checksum not implemented");
	}
	
	public void copyTo(String path) throws FTPDException
	{
		throw new FTPDException(getClass().getName()+": copyTo not implemented");
	}
	
	public void delete() throws FTPDException
	{
		throw new FTPDException(getClass().getName()+": delete not implemented");
	}
	
	public void renameTo(VirtualObject dest) throws FTPDException
	{
		throw new FTPDException(getClass().getName()+": rename not implemented");
	}

	
	static String[] uniformMonth = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	
	/**
	 * Builds one "ls -l" style line. user is left-aligned in 8 columns and size right-aligned in
	 * 12; longer values are not cut. rw is repeated three times, so "rw-" gives "-rw-rw-rw-", and
	 * the link count is 3 for directories and 1 for everything else. date may be a Date or a Long
	 * of milliseconds; any other value is replaced by the current time.
	 */
	public static String formatLsString(boolean dir, String rw, String user, String group, Object date, long size, String name) {
		StringBuffer userBuf  = new StringBuffer();
		StringBuffer groupBuf = new StringBuffer();
		if (user==null) user="unknown";
		if (group==null) group="unknown";
		userBuf.append(user);
		int padding = 8 - user.length();
		for (int i = 0; i < padding; i++) userBuf.append(' ');
		groupBuf.append(group);
		StringBuffer sizeBuf = new StringBuffer();
		String sz = Long.toString(size);
		padding = 12 - sz.length();
		for (int i = 0; i < padding; i++) sizeBuf.append(' ');
		sizeBuf.append(sz);
		Calendar cal = Calendar.getInstance();
		NumberFormat f02 = NumberFormat.getInstance();
		f02.setGroupingUsed(false);
		f02.setMinimumIntegerDigits(2);
		if(!(date instanceof Date)) {
			if(date instanceof Long)
				date = new Date (((Long)date).longValue());
			else
				date=new Date();
		}
		cal.setTime((Date)date);
		String dateBuf;
		long diff = System.currentTimeMillis() - ((Date)date).getTime();
		// 28512000000 ms is 330 days. Older entries show day and year, such as "Mar 05  2000";
		// newer and future entries show hour and minute, such as "Mar 05 14:07".
		if(diff > 28512000000L){
			dateBuf = uniformMonth[cal.get(Calendar.MONTH)] + " " + f02.format(cal.get(Calendar.DAY_OF_MONTH)) + "  " + (cal.get(Calendar.YEAR));
		} else { 
			dateBuf = uniformMonth[cal.get(Calendar.MONTH)] + " " + f02.format(cal.get(Calendar.DAY_OF_MONTH)) + " " +
						f02.format(cal.get(Calendar.HOUR_OF_DAY)) + ":" + f02.format(cal.get(Calendar.MINUTE));
		}
		return (dir?"d":"-") + rw + rw + rw + "  " + (dir?" 3 ":" 1 ") + userBuf + " " + groupBuf + " " + sizeBuf + " " +
					dateBuf + " " + name;
	}
	
	/**
	 * Matches suffixes case-insensitively, in this order. A name with no dot is text/plain, and
	 * any unknown extension falls back to application/octet-stream.
	 */
	public static String getMimeType(String name) {
		name = name.toLowerCase();
		if(name.endsWith(".ps")) return "application/postscript"; else
		if(name.endsWith(".pcl")) return "application/x-pcl"; else
		if(name.endsWith(".tif") || name.endsWith(".tiff") || name.endsWith(".etx")) return "image/tiff"; else
		if(name.endsWith(".gif")) return "image/gif"; else
		if(name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg"; else
		if(name.endsWith(".htm") || name.endsWith(".html")) return "text/html"; else
		if(name.endsWith(".txt") || name.indexOf('.')<0) return "text/plain"; else
		return "application/octet-stream";
	}
	public	String getVersion()
	{ return VERSION;
	}
}
