package be.obvovik.tools;

import java.io.OutputStream;

/**
 * An OutputStream that drops everything written to it.
 */
public class NullOutputStream extends OutputStream
{
	public void write(int b)
	{
	}

	/**
	 * Overridden so a whole array is dropped in one call instead of byte by byte.
	 */
	public void write(byte[] b, int off, int len)
	{
	}
}
