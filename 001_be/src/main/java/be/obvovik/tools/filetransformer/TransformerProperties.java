package be.obvovik.tools.filetransformer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
* This class has the properties for the filetransformer
*/
public class TransformerProperties extends Properties
{

	public static final String VERSION="1.0.0 (24/09/2001)";			//!< Version

	private File file=null;

	/**
	* constructor
	* @param props name of the properties file
	* @exception IOException
	*/
	public TransformerProperties(String props) throws IOException
	{

		file=new File(props);

		try
		{

			FileInputStream fis=new FileInputStream(file);
			this.load(fis);
			fis.close();

		}
		catch(FileNotFoundException fnfe)
		{

			// A missing file gives an empty table, so every transform then copies the input
			// unchanged.
			System.out.println(fnfe.getMessage());

		}

	}

	/**
	* make deafaultproperties
	*@exception IOException
	*/
	public void makeDefaultProperties() throws IOException
	{
	
		// All four puts use the same key, so only the last pair is kept and stored.
		put("\uFFFD","e");
		put("\uFFFD","e");
		put("\uFFFD","a");
		put("\uFFFD","u");

		FileOutputStream out=new FileOutputStream(file);
		store(out,"---No Comment---");
		out.close();

	}


	public String getVersion()
	{

		return(VERSION);

	}

}
