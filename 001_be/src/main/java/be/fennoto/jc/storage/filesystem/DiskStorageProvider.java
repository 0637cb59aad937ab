/*
 * Keeps each stored stream as a file named by its id plus ".jc" inside the baseLocation directory,
 * and reads and deletes files by the same name. storeData takes a new FileDescriptor from the
 * configured IdProviderInteface, then copies the input into the new file chunk by chunk. While
 * copying it adds up the length on the descriptor and, when hashAlgorithm is set, feeds a
 * HashCalculator whose result becomes the checksum. After the copy it sets the timestamp. init
 * only initialises the id provider, so baseLocation is first checked when data is stored.
 */
package be.fennoto.jc.storage.filesystem;

import be.fennoto.jc.storage.FileDescriptor;
import be.fennoto.jc.storage.IdProviderInteface;
import be.fennoto.jc.storage.StorageProvider;
import be.fennoto.tools.HashCalculator;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.StringTools;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Properties;

/**
 * This class is an implementation of the StorageProvider which
 * stored the filedata on a local FileSystem as a file named <i>&lt;fileid&gt;.jc</i> 
 * in a location
 */
public class DiskStorageProvider implements StorageProvider
{

	/**
	 * Directory for all ".jc" files; getData, storeData and removeData all resolve names against
	 * it, so changing it makes earlier files unreachable through this instance.
	 */
	private String baseLocation = null;
	/**
	 * Name handed to HashCalculator; null turns checksumming off and leaves the descriptor's
	 * checksum fields unset.
	 */
	private String hashAlgorithm = null;
	/**
	 * Source of new descriptors; when it is null, getUniqueId yields null and storeData fails with
	 * "Can't get new File id".
	 */
	private IdProviderInteface idProvider=null;

	/**
	 * The get__/set__ pairs and the plain getters and setters read and write the same fields, so
	 * either naming style configures the provider.
	 */
	public String get__baselocation() {
		return baseLocation;
	}
	public void set__baselocation(String string) {
		baseLocation = string;
	}
	public IdProviderInteface get__idprovider() {
		return idProvider;
	}
	public void set__idprovider(IdProviderInteface provider) {
		idProvider = provider;
	}

	public DiskStorageProvider()
	{
	}
	
	public DiskStorageProvider(String location,IdProviderInteface provider)
	{
		this.baseLocation=location;
		this.idProvider=provider;
	}

	public IdProviderInteface getIdProvider() {
		return idProvider;
	}

	public void setIdProvider(IdProviderInteface idProvider) {
		this.idProvider = idProvider;
	}

	/**
	 * Maps the descriptor to baseLocation/<fileId>.jc and opens it only if it exists as a regular
	 * file; the caller must close the stream, and the file stays on disk afterwards.
	 */
	public InputStream getData(FileDescriptor fd, UserProfile uc)
		throws IOException
	{
		String filename=fd.getFileId()+".jc";
		File f=new File(baseLocation,filename);
		if(f.exists() && f.isFile())
		{
			return new FileInputStream(f);
		}else
		{
			// File can't get read
			throw new IOException("Can't find file");
		}
	}
	/**
	 * Returns null both when no provider is configured and when the provider itself returns null,
	 * for example after a sequence error.
	 */
	private FileDescriptor getUniqueId()
	{
		if(idProvider!=null)
			return(idProvider.getNewFileDescriptor());
		else
		return null;
	}

	public String getBaseLocation() {
		return baseLocation;
	}

	public void setBaseLocation(String baseLocation) {
		this.baseLocation = baseLocation;
	}

	/**
	 * Stores data in a file inside the Location
	 */
	public FileDescriptor storeData(InputStream in,UserProfile uc)
		throws IOException
	{
		// Delegates with null location properties.
		return(storeData(in,null,uc));
	}
	public FileDescriptor storeData(InputStream in,Properties locationProperties,UserProfile uc)
		throws IOException
	{
		
		String baseDir=baseLocation;
			
		// The base directory must already exist; if it does not, the IOException is thrown before
		// any id is taken from the provider.
		File f=new File(baseDir);
		if(f.exists() && f.isDirectory())
		{
			FileOutputStream out=null;
			
			try
			{
				
				// File is a directory
				FileDescriptor fd=getUniqueId();
				if(fd==null)
					// It is not possible to assign a unique id
					throw new IOException("Can't get new File id");
				File newFile=new File(baseDir,fd.getFileId()+".jc");
				// An id that already has a file is refused rather than overwritten; that id has
				// already been consumed from the provider.
				if(newFile.exists())
					// File already exists???!!!
					throw new IOException("Can't store file , file for ID#"+fd.getFileId()+" is already exists");
				// The output stream is closed in the finally block on both success and failure;
				// the input stream stays open and belongs to the caller.
				out=new FileOutputStream(newFile);
				BufferedInputStream bin=new BufferedInputStream(in);
				int count=0;
				// Each read writes at most 100000 bytes and adds its count to the descriptor
				// length; reads of 100000 and then 20000 bytes add 120000 in total.
				byte []buff=new byte[100000];
				HashCalculator hashCalc=null;
				if(hashAlgorithm!=null)
				{
					// The hash is prepared before the copy loop so that every chunk is hashed in
					// the same order it is written; an unknown algorithm is reported as an
					// IOException.
					hashCalc=new HashCalculator(hashAlgorithm);
					try
					{
						hashCalc.init();
					}catch(NoSuchAlgorithmException e)
					{
						throw new IOException("Can't store file, error initializing checksum tools");
					}
				}
				while((count=bin.read(buff))!=-1)
				{
					out.write(buff,0,count);
					fd.setLength(fd.getLength()+count);
					if(hashCalc!=null)
						hashCalc.updateHash(buff,0,count);
						
				}
				// The checksum and its algorithm are recorded only when hashing is enabled, and
				// only after the whole stream has been read.
				if(hashAlgorithm!=null)
				{
					fd.setChecksumAlgorithm(hashAlgorithm);
					fd.setChecksum(hashCalc.getHash());
				}
				// The timestamp is taken after the copy completes, converted by
				// StringTools.dateToLong.
				fd.setTimestamp(
					StringTools.dateToLong(new Date()));
				return fd;
				
			}finally
			{
				// close the OutputStream -> flushes the data to disk
				if(out!=null)
					out.close();
			}
		}else
		{
			throw new IOException("Directory "+baseDir+" does not exists");
		}
		
	}
	/**
	 * Runs a load test: it looks up a DataSource through a file-system JNDI context, builds an
	 * OracleIdProvider, and starts 10 threads. Each thread stores the same byte array 400 times,
	 * 4000 files in all, through one shared provider. Every stored file prints its id, checksum
	 * and length, and each thread prints its elapsed time.
	 */
	public static void main(String[] args)
			throws Exception
	{
		Properties props=new Properties();
		props.put(
			"java.naming.provider.url",
			"file:d:\\jcommerce\\jc");
		props.put(
			"java.naming.factory.initial",
			"com.sun.jndi.fscontext.RefFSContextFactory");			
		OracleIdProvider idprovider=
			new OracleIdProvider(
				props,
				"RdbmsDataSource",
				"JCOMMERCEFILESTORE");
		final byte buff[]=new byte[]{(byte)41,(byte)42,(byte)43,(byte)44,(byte)45,(byte)42,(byte)43,(byte)44
		,(byte)45,(byte)42,(byte)43,(byte)44
		,(byte)45,(byte)42,(byte)43,(byte)44
		,(byte)45,(byte)42,(byte)43,(byte)44
		,(byte)45,(byte)42,(byte)43,(byte)44,(byte)45
		,(byte)42,(byte)43,(byte)44
		,(byte)45,(byte)42,(byte)43,(byte)44
		,(byte)45
		};
		final StorageProvider storage=new DiskStorageProvider("c:\\temp\\jcstorage",idprovider);
		((DiskStorageProvider)storage).setHashAlgorithm("simple");
		final long tt=System.currentTimeMillis();
		for(int i=0;i<10;i++)
		{
			Thread t=new Thread(
				new Runnable()
				{
					public void run()
					{
						for(int i=0;i<400;i++)
						{
							try
							{
								ByteArrayInputStream in=new ByteArrayInputStream(buff);
				
								FileDescriptor fd=storage.storeData(in,(UserProfile)null);
								System.out.println(
									fd.getFileId()+
									"\t "+fd.getChecksumAlgorithm()+"\t "+fd.getChecksum()+"\t"+fd.getLength());
		
								in.close();
							} catch (IOException e)
							{
								e.printStackTrace();
							}

						}
							System.out.println("Done in "+(System.currentTimeMillis()-tt)+"ms");

					}
				}
			);
			t.start();
		}
	}
	/**
	 * Only the id provider is initialised; a provider that is null is skipped.
	 */
	public void init()  throws IOException
	{
		if(idProvider!=null)
		{
			idProvider.init();
		}
	}
	/**
	 * Both a missing file and a failed delete raise an IOException, so a second removal of the
	 * same descriptor fails.
	 */
	public void removeData(FileDescriptor fd, UserProfile uc) throws IOException
	{
		String filename=fd.getFileId()+".jc";
		File f=new File(baseLocation,filename);
		if(f.exists() && f.isFile())
		{
			if(!f.delete())
				throw new IOException("Can't delete file");
		}else
		{
			// File can't get read
			throw new IOException("Can't find file");
		}
	}
	public String get__hashalgorithm() {
		return hashAlgorithm;
	}
	
	public void set__hashalgorithm(String hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;	
	}
	public String getHashAlgorithm() {
		return hashAlgorithm;
	}

	public void setHashAlgorithm(String hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
	}

	/**
	 * Every call ends in an IOException.
	 */
	public FileDescriptor[] listData(UserProfile uc, Properties queryparams) throws IOException
	{
		throw new IOException("DiskStorageProvider has not yet implementede list");
	}
}
