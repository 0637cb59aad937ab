package be.obvovik.tools.filetransformer;

import be.obvovik.tools.FileTools;

import java.io.File;
import java.io.IOException;

/**
* Class that searches the files for your mask and transform them
*/
public class Transformer
{

	public static final String VERSION="1.0.0 (24/09/2001)";
	private String[] filenames=null;
	private FileTransformer fileTransformer=null;
	private String output="";
	private String inputDir="";

	/**
	* Constructor
	*@param inputFileName mask with files you want to transform
	*@param outputFileName a filename or a directory to write the transformed files
	*@param properties filename with the properties 
	*@exception IOException
	*/
	public Transformer(String inputFileName, String outputFileName, String properties) throws IOException
	{

		// our input filename
		File input = new File(inputFileName);
		File parent = input.getParentFile();

		if(parent==null) inputDir=".";
		else inputDir=parent.getAbsolutePath();

		filenames=FileTools.getFiles(inputDir,input.getName(),true);

		output=outputFileName;

		// our output directory
		File fOutput=new File(output);

		// Without a trailing separator, the output is taken as a file name and only its parent
		// directory is created.
		if(!output.endsWith(File.separator))
		{

			fOutput=fOutput.getParentFile();

		}

		// getParentFile returns null for a bare name, so no directory is created then.
		if(fOutput!=null)
		{

			if(!fOutput.exists())
			{

				if(!fOutput.mkdirs()) throw new IOException("Could not make dir : "+fOutput.getAbsolutePath());

			}

		}

		// if there is more then one file and the output is a file there is a problem
		if(filenames.length>1)
		{

			File dir=new File(output);

			// Checked only when the output already exists as a plain file; a name that does not
			// yet exist passes.
			if(dir.isFile()) throw new IOException("There is more then one file selected, you have to specify an output directory.\nAdapt ?rd argument, the value is now "+output);

		}

		// 'our' providers
		fileTransformer=new FileTransformer(properties);

	}

	/**
	* Do the transform
	*/
	public void transformFiles()
	{

		for(int i=0;i<filenames.length;i++)
		{

			try
			{

				// Each file keeps its own name inside the output directory; otherwise every file
				// is written to the same output path, so the last one wins.
				if(new File(output).isDirectory())
				{

					fileTransformer.transform(inputDir+File.separator+filenames[i],output+File.separator+filenames[i]);

				}
				else
				{

					// filename
					fileTransformer.transform(inputDir+File.separator+filenames[i],output);

				}

			}
			catch(IOException ioe)
			{

				// A failing file is reported and the loop goes on with the next one.
				System.out.println(ioe.getMessage());

			}

		}

	}


	public static void main(String[] args)
	{

		try
		{

			System.out.println("Version : "+VERSION);

			Transformer transformer=null;

			if(args.length==3) transformer=new Transformer(args[0],args[1],args[2]);
			else
			{

				System.out.println("Usage:\n java be.obvovik.tools.filetransformer.Transformer [InputMask] [OutputDirectory or OutputFilename] [PropertiesFile]\n");
				// exit ends the JVM, so the call below is never reached with a null transformer.
				System.exit(-1);

			}

			transformer.transformFiles();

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
