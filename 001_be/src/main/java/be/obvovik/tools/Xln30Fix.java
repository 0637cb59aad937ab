/*
 * Walks a directory and edits each ".xml" file in place, changing the first "<?xml:stylesheet"
 * found in the file's first 300 bytes into "<?xml-stylesheet". Every visited file is reported on
 * standard output. The public fixXslRef sets up the writer, and the private overload recurses into
 * subdirectories when asked.
 */
package be.obvovik.tools;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;

public class Xln30Fix
{
      	public static final String VERSION="1.0.026 (14/03/2001)";

      	/**
      	* Tries to fix xsl refs in the .xml files of startdir
      	* returns the result of the last recursive call, or 0
      	*/
      	public static int fixXslRef(String startdir,boolean recursive)
      	{
      		int tempi=0;
		PrintWriter pw=new PrintWriter(System.out);
         	tempi=fixXslRef(startdir,recursive,0,pw);
        	return tempi;
      }// fixXslRef

      /**
      * fixes all .xml files in this directory, and recursively if requested
      */
      private static int fixXslRef(String startdir,boolean recursive,int recursivelevel,PrintWriter pw)
      {
 		// The pattern "*" lists every entry, and each one is then sorted into directory, ".xml"
 		// file or other by checking it on disk.
 		String [] fnames=FileTools.getFiles(startdir,"*",false);
      	if(fnames==null||fnames.length<1) return 0;
         	File myfile=null;
         	int returnvalue=0;
         	String fullpath="";
         	for(int i=0;i<fnames.length;i++)
         	{
         		fullpath=startdir+"/"+fnames[i];
         		myfile=new File(fullpath);
         		if(myfile.isDirectory())// recursive
         	      {
         	      	if(recursive)
            	      {
        		   		// Only the result of the last subdirectory visited is kept and returned.
        		   		returnvalue=fixXslRef(fullpath,recursive,recursivelevel+1,pw);
				}
				// already logged in sub function
         	      }
         	      else if(fnames[i].endsWith(".xml"))// XML file
         	      {
         	      	fixfile(fullpath,pw);
         	      }
         	      else
         	      {
				pw.println("Skipping file:"+fullpath);
			}
         	}
 		try{pw.flush();}catch(Exception e){}
      	return returnvalue;
      }// fixXslRef

      private final static boolean fixfile(String filename,PrintWriter pw)
      {
      	boolean returnvalue=false;

      	RandomAccessFile raf=null;
      	int bytesread=0;
      	byte[] buff=new byte[300];
      	try
      	{
		// The file is opened read-write, so the change is made in place without rewriting the rest
		// of the file.
		raf=new RandomAccessFile(filename,"rw");
		// Only the first 300 bytes are read, so a stylesheet tag after them is reported as not
		// found. An empty file returns -1, the String constructor then throws, and the catch
		// closes the file without printing anything.
		bytesread=raf.read(buff);
		char min='-';
		int minus=(int)min;
		String mydata=new String(buff,0,bytesread);
            int tempi=mydata.indexOf("<?xml:stylesheet");
		if(tempi>0)
		{
			// Offset 5 past the match is the ':' after "<?xml"; if the tag starts at byte 22, byte
			// 27 becomes '-'. This assumes each character decoded from the buffer came from one
			// byte.
			raf.seek(tempi+5);// turn <?xml:stylesheet into <?xml-stylesheet
			raf.writeByte(minus);
			pw.println("Fixed file:"+filename);
		}
		else
		{
			pw.println("No ref found in file:"+filename);
		}
		raf.close();
      	}
      	catch(Exception e)
      	{
      		if(raf!=null)
      		{
      			try{raf.close();}catch(Exception ppp){}
      		}
      	}
      	return returnvalue;

      }

      public static void main(String[] args)
      {
      	fixXslRef(args[0],true);
      }
}
