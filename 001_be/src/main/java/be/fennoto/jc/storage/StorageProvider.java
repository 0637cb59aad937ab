package be.fennoto.jc.storage;

import be.obvovik.securitydaemon.UserProfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * This class represents the interface to a Content Storage provider
 * 
 */
public interface StorageProvider
{
	/**
	 * Initialise the storageProvider 
	 */
	public void init() throws IOException;
	/**
	 * Store data and get your FileDescriptor
	 * @param in the InputStream containing the data to store
	 * @param uc The UserProfile of the User who wants to store this data
	 * @return FileDescriptor of the file, or null in case the file can't get stored
	 */
	public FileDescriptor storeData(InputStream in, UserProfile uc)
		throws IOException;
	/**
	 * Store data and get your FileDescriptor
	 * @param in the InputStream containing the data to store
	 * @param uc The UserProfile of the User who wants to store this data
	 * @param locationProperties Information to help to get a unique location to store the data
	 * @return FileDescriptor of the file, or null in case the file can't get stored
	 */
	public FileDescriptor storeData(
			InputStream in,
			Properties locationProperties,
			UserProfile uc)
		throws IOException;
	/**
	 * Get some data as an InputStream
	 * @param fd The FileDescriptor of the wanted data
	 * @param uc the UserProfile of the User who wants the data
	 * @return the filedata as an InputStream
	 */
	public InputStream getData(FileDescriptor fd, UserProfile uc)
		throws IOException;

	/**
	 * Remove some data 
	 * @param fd The FileDescriptor of the wanted data
	 * @param uc the UserProfile of the User who wants the data
	 */
	public void removeData(FileDescriptor fd, UserProfile uc)
		throws IOException;

	/**
	 * Get a listing of all the possible FileDescriptors of this StorageProvider
	 * @param queryparams The query for this list function, the possible queryparams need to 
	 * be determined by the implementation
	 * @param uc the UserProfile of the User who wants the data List
	 * 
	 */
	public FileDescriptor[] listData(UserProfile uc,Properties queryparams) 
		throws IOException;

}
