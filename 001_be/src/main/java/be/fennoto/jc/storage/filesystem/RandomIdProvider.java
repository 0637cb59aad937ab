/*
 * Builds ids from the current milliseconds times 100000 plus a random value from 0 to 99998. With
 * 1000 ms and a draw of 7, the id is 100000007. init does nothing.
 */
package be.fennoto.jc.storage.filesystem;

import be.fennoto.jc.storage.FileDescriptor;
import be.fennoto.jc.storage.IdProviderInteface;

import java.io.IOException;
import java.util.Random;

/**
 * This idProvider is based on a Time-Stamp
 * and a Random-ID
 * 
 */
public class RandomIdProvider implements IdProviderInteface
{
	private Random random=null;
	public RandomIdProvider()
	{
		random = new Random(hashCode()*Runtime.getRuntime().hashCode()+System.currentTimeMillis());		
	}
	public FileDescriptor getNewFileDescriptor()
	{
		long l =System.currentTimeMillis();
		l= l*100000;
		int ri = random.nextInt(99999);
		l=l+ri;
		return new FileDescriptor(l);
	}
	public void init()  throws IOException
	{
		
	}

}
