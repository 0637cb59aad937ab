package be.fennoto.jc.storage;

import java.io.IOException;

/**
 * 
 * Interface to a class which will supply valid unique File Descriptors
 * That class has only one non-bean method:
 * 	getNewFileDescriptor() which returns a valid unique FileDescriptor
 */
public interface IdProviderInteface
{
	/** 
	 * Initialise the IdProvider
	 */
	public void init() throws IOException;

	/**
	 * Get a new unique, valid File Descriptor
	 */
	public FileDescriptor getNewFileDescriptor();
	
}
