package be.obvovik.tools.http;

import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.Part;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
* This class stores reusable http code
*/
public class HttpTools
{

	/**
	* decodeMultiPartFormData with empty object hashtable
	* @param srvlreq http request (should be an emulated one, e.g. fake servlets, or a
	*	servlet request).	
	* @return the file part of the form data. it only takes the first file part of the multipart data (normally, there will only be one filepart).
	* @see #decodeMultiPartFormData(HttpServletRequest,Hashtable)
	*/
	public final static byte[] decodeMultiPartFormData(HttpServletRequest srvlreq) throws IOException
	{
		return decodeMultiPartFormData(srvlreq,null);
	}//public final static byte[] decodeMultiPartFormData(HttpServletRequest srvlreq) throws IOException

	/**
	* global method to get the filepart data from 
	* forms with enctype=multipart/form-data
	* REQUEST HEADER
         *   * Content-Type: multipart/form-data; boundary=AaB03x 
         *   * RSDATA BEGIN
         *   *   --AaB03x
         *   *   content-disposition: form-data; name="field1"
         *   *
         *   *   Joe Blow 
         *   *   --AaB03x
         *   *   content-disposition: form-data; name="pics"; filename="file1.txt"
         *   *   Content-Type: text/plain
         *   *
         *   *   ... contents of file1.txt ...
         *   *   --AaB03x--
	 * END
	 * 
	* @param srvlreq http request (should be an emulated one, e.g. fake servlets, or a
	*	servlet request)
	* @param newprops if you want to get the name+size of the data, set this
	* @return the file part of the form data. it only takes the first file part of the multipart data (normally, there will only be one filepart).
	*/
	public final static byte[] decodeMultiPartFormData(HttpServletRequest srvlreq,Hashtable newprops) throws IOException
	{

		ByteArrayOutputStream bout=new ByteArrayOutputStream();
		ByteArrayInputStream bin=null;
		MultipartParser mp=null;
		int filepartcount=0;
		long filepartsize=0;
		long totalfilesize=0;
		Part mypart=null;
		FilePart filepart=null;
		byte[] bb=null;
		boolean wasfilepart=false;
			
		try
		{

			 // The parser is given a limit of 10,000,000 bytes on the request.
			 mp = new MultipartParser(srvlreq, 10000000, true, false);

			while((mypart=mp.readNextPart())!=null) 
			{

				if(mypart instanceof FilePart)
				{

					// Only the first file part is copied; later parts are left unread.
					wasfilepart=true;
					filepart=(FilePart)mypart;
					filepartsize=filepart.writeTo(bout);

					if(newprops!=null)
					{

						// Values are stored as strings, so the size is a decimal text such as
						// "2048".
						newprops.put("filesize",""+filepartsize);	
						newprops.put("filename",""+filepart.getFileName());

					}

					// only first filepart , one is enough
					break;

				}
				else
				{

					System.out.println("NOT FILEPART MULTIPARTPART:"+mypart.getClass().getName()+"");

				}

			}//while try to get a file part

			// bout is never null here, so in practice this branch fires only when no file part was
			// found.
			if(!wasfilepart || bout==null)
			{

				String msg="decode multipart ERROR:no filepart found or no null filepart data";
				throw new IOException(msg);

			}

			bb=bout.toByteArray();

			// An empty upload is reported as an error rather than returned as a zero-length array.
			if(bb==null || bb.length==0)
			{

				String msg="decode multipart ERROR:filepart has no data";
				throw new IOException(msg);

			}

		}
		catch(IOException ee)
		{

			// Every IOException from this block, including the two thrown above, is rethrown with
			// this prefix, so callers see a nested message.
			String msg="decode multipart ERROR:cannot create multipart-parser or write to stream:"+ee.getMessage()+"";
			throw new IOException(msg);

		}

		// end,return value is always the "bb" variable
		return bb;

	}//public final static byte[] decodeMultiPartFormData(HttpServletRequest srvlreq,Hashtable newprops)

}
