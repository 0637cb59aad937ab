/*
 * Opens a file for reading and deletes it once the stream is closed, or when the stream is
 * finalized if it was never closed.
 */
package be.fennoto.jc.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class StorageInputStream extends FileInputStream
{
	File f=null;
	public StorageInputStream(File f) throws FileNotFoundException
	{
		super(f);		
		this.f=f;
	}
	public void close() throws IOException
	{
		try
		{
			super.close();
		}finally
		{
			f.delete();
		}

	}
	protected void finalize() throws Throwable
	{
		f.delete();
		super.finalize();
	}
}
