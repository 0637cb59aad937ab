package be.obvovik.tools.filetransformer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;

/**
* This class has an implementation to transform one file to an other.
*/
public class FileTransformer
{

	public static final String VERSION="1.0.001 (21/02/2001)";				//!< version.
	protected File originalFile=null;										//!< file to transform
	protected File newFile=null;											//!< transformed file
	private TransformerProperties props;
	private long iChanges=0;												//!< #changes

	/**
	* Constructor
	*@param propertiesFile name of the properties-file 
	*@exception IOException
	*/
	public FileTransformer(String propertiesFile) throws IOException
	{
	
		props=new TransformerProperties(propertiesFile);

	}

	/**
	* Transform the data in a file
	*@param originalFilename name of file to transform
	*@param newFilename name of transformed file
	*@exception IOException 
	*/
	public void transform(String originalFilename, String newFilename) throws IOException
	{

		originalFile=checkFileOK(originalFilename);
		newFile=checkFileOK(newFilename);

		// The counter is reset for each file so the reported total covers one transform only.
		iChanges=0;

		long time=System.currentTimeMillis();
		System.out.println();

		transformStrings();

		long spended=System.currentTimeMillis()-time;

		// For example, 1500 ms prints as 1.5 seconds.
		System.out.println("Time spent : "+(spended/1000.0)+" seconds.");
		System.out.println("Transform done : "+originalFile.getAbsolutePath()+" --> "+newFile.getAbsolutePath());
		System.out.println("#changes = "+iChanges);

	}


	/**
	* @param filename string representation of file
	* @return File representation
	* @exception IOException
	*/
	private File checkFileOK(String filename) throws IOException
	{

		return (new File(filename));

	}


	/**
	*transform all chars in a file
	*@exception IOException	
	*/
	private void transformChars() throws IOException
	{

		FileInputStream fis=new FileInputStream(originalFile);
		BufferedInputStream bis=new BufferedInputStream(fis);

		System.out.println("Temp file written in "+originalFile.getParentFile().getAbsolutePath());
		File tempFile=File.createTempFile("tempfile","FileTransformer",originalFile.getParentFile());	// we cannot write while reading
		FileOutputStream fos=new FileOutputStream(tempFile);
		BufferedOutputStream bos=new BufferedOutputStream(fos);

		int c;
		while((c=bis.read())!=-1)
		{
		
			c=replace(c);

			bos.write(c);

		}

		bis.close();
		bos.close();
		newFile.delete();

		tempFile.renameTo(newFile);
		tempFile.deleteOnExit();

	}


	/**
	* Replace c to some other if needed
	* @param c character
	* @return new character
	*/
	private int replace(int c)
	{

		// Each byte is looked up as a one-char key, so this matches single bytes only, not
		// multi-byte characters.
		String key=(new Character((char)c)).toString();
		String value=props.getProperty(key);

		if(value!=null)
		{

			iChanges++;
			// Only the first char of the value is used; an empty value would throw
			// StringIndexOutOfBoundsException.
			c=value.charAt(0);

		}

		return c;

	}

	/**
	* Transform all strings in a file
	* works line by line
	* Ok if you have big lines, not ok if you have big files with few crlf
	*/
	private void transformStrings() throws IOException
	{

		BufferedReader br=new BufferedReader(new FileReader(originalFile));

		System.out.println("Temp file written in "+originalFile.getAbsoluteFile().getParentFile().getAbsolutePath());
		// Output goes to a temp file beside the input, so writing over the same file as the input
		// still works.
		File tempFile=File.createTempFile("tempfile","FileTransformer",originalFile.getAbsoluteFile().getParentFile());	// we cannot write while reading
		tempFile.deleteOnExit();
		
		BufferedWriter bw=new BufferedWriter(new FileWriter(tempFile));
		String line;

		while((line=br.readLine())!=null)
		{

			// Keys are applied one after another to the already changed line, so one entry can
			// rewrite the output of another, and the result depends on the Hashtable's enumeration
			// order.
			Enumeration keys=props.keys();
			
			
			while(keys.hasMoreElements())
			{

				String key=keys.nextElement().toString();
				line=replaceString(line,key,props.getProperty(key));

			}

			bw.write(line);
			// readLine drops the original line ends and newLine writes the platform separator, so
			// line ends can change and a final line gains a separator even if the input had none.
			bw.newLine();

		}

		br.close();
		bw.close();
		// The target is removed first because renameTo can fail when the destination exists.
		newFile.delete();
	
		// If the rename fails, the temp file is still removed when the JVM exits.
		if(!tempFile.renameTo(newFile)) throw new IOException("File : "+newFile.getAbsolutePath()+" could not be saved.");

	}

	/**
	* Replace all occurences of pattern in line with replacement
	* @param line line to replace in
	* @param pattern line to replace
	* @param replacement line to put in
	* @return new line
	*/
	public String replaceString(String line, String pattern, String replacement)
	{

		if(replacement==null) replacement="";
		// An empty pattern would make indexOf match at every index without advancing, so it is
		// rejected here; a pattern equal to its replacement is skipped so it adds nothing to the
		// change count.
		if(pattern==null || pattern.length()==0 || pattern.equals(replacement)) return line;

		int i=0;
		int p=-1;
		int lr=replacement.length();
		int lp=pattern.length();
		String s="";
		String r="";
			
		while((p=line.indexOf(pattern,i))>-1)
		{

			// Counts each occurrence, so "aXbXc" with pattern "X" adds 2 to the total printed by
			// transform.
			iChanges++;

			// Takes the text between the end of the previous match and this one; when p is 0, i is
			// also 0, so the slice would be empty anyway.
			if(p>0) s=line.substring(i,p);
			else s="";

			r=r + s + replacement;

			// Resumes after the whole match, so replacements are never rescanned: "aaa" with
			// pattern "aa" gives one change, not two.
			i=p+lp;

		}

		// Appends the tail after the last match; with no match at all, i is 0 and r becomes the
		// whole line.
		r=r + line.substring(i);

		return r;
		
	}

	
	public static void main(String[] args)
	{
		
		if(args.length!=3)
		{

			System.out.println("Usage java be.obvovik.jc.internals.FileTransformer [originalFilename] [newFilename] [propertiesFile]");
			return;

		}
		
		try
		{
		
			FileTransformer ft=new FileTransformer(args[2]);
			ft.transform(args[0],args[1]);
			
		}
		catch(IOException ioe)
		{
		
			System.out.println(ioe.getMessage());
		
		}
	
	}
	

	
	public String getVersion()
	{

		return(VERSION);

	}

}
