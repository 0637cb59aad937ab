package be.obvovik.comms.server.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

public class AsyncUploadHelper {
	/**
	 * Copy request input bytes to a file
	 * It will check the size of the file against the content lenght header of the request
	 */
	public static boolean writeBytes(HttpServletRequest request, String spoolfile)
	{
		// Returns true only when the bytes copied equal the Content-Length header; with no header
		// the length is -1, so the result is always false.
		int length = request.getContentLength();
		int block = 2048;
		int total_readwrite = 0;
		byte[] b = new byte[block];
		FileOutputStream fos=null;
		InputStream is = null;
				
		try {
			File spool = new File(spoolfile);
			// An existing spool file is overwritten, not appended to.
			fos = new FileOutputStream(spool);
			is = request.getInputStream();
			int bytesread = 0;
			while ((bytesread=is.read(b))>-1)
			{
				fos.write(b, 0, bytesread);
				total_readwrite+=bytesread;
			}
		} catch (IOException ioe)
		{
			// On an IO error the partial count is still compared below, so a short copy returns
			// false.
			ioe.printStackTrace();
		}finally {
			// Both closes run even when opening failed; any exception from close, including on a
			// stream never opened, is ignored.
			try { fos.close(); } catch (Exception e) { }
			try { is.close(); } catch (Exception e) { }			
		}
		return (total_readwrite == length); 
	}
	
	/**
	 * Read the request input bytes until the end of the stream, using a buffer of content length size when known
	 * Returns the bytes actually read, or null on an IO error
	 */
	public static byte[] readBytes(HttpServletRequest request){
		int length = request.getContentLength();
		byte[] returnvalue = null;
		// One buffer of the declared size, e.g. 5000 bytes for Content-Length 5000; an unknown
		// (-1) or zero length falls back to 2048.
		byte[] buffer = new byte[length > 0 ? length : 2048];
		try {
			InputStream is = request.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream(buffer.length);
			int bytesread;
			while ((bytesread = is.read(buffer)) > -1) bos.write(buffer, 0, bytesread);
			returnvalue = bos.toByteArray();
		} catch (IOException ioe)
		{
			returnvalue = null;
		}
		return returnvalue;		
	}
}
