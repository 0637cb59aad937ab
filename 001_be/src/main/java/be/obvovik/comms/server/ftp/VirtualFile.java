/*
 * Maps one local file or directory onto the FTP operations declared by VirtualObject, and checks
 * each request against the FTPDUser before it touches the disk. The path keeps '/' separators for
 * access checks and is converted to the platform separator for the java.io.File it wraps. Listing
 * resolves entries relative to this object and formats them with formatLsString. read and write
 * stream the content with optional line-end handling and resume offsets, and pass a certificate or
 * private key to StreamEncryption.
 */
package be.obvovik.comms.server.ftp;

import be.obvovik.security.StreamEncryption;

import iaik.pkcs.PKCSException;
import iaik.x509.X509Certificate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.security.PrivateKey;
import java.util.Date;
import java.util.Vector;

/**
 * Class VirtualFile: mapping file -> FTP handling.
 */
public class VirtualFile extends VirtualObject
{
public static final String VERSION = "2.1.000 20/03/2000" ;
 File file;
 String path;
 boolean readOnly;
 FTPDUser user;
 FTPDaemon server;

 /**
  * _path is expected with '/' separators; it is stored as given for access checks, while file gets
  * the platform separator.
  */
 VirtualFile(String _path, FTPDUser _user, boolean _readOnly, FTPDaemon s)
 {
  path  = _path;
  file  = new File(path.replace('/', File.separatorChar));  // internally we use '/'
  readOnly = _readOnly;
  user=_user;
  server	= s;
 }

 public String getFileName()
 {
  return path;
 }

 public boolean canList()
 {
  return file.isDirectory() && user.verifyReadAccess(path);
 }

 public boolean isFile()
 {
  return file.isFile() && user.verifyReadAccess(path);
 }

 /**
  * With no pattern, a directory lists its own entries and a file lists just its name. With a
  * pattern, each expanded pattern is resolved after home substitution, and a match is kept only if
  * mayList allows it. Each output line ends in CRLF.
  */
 public void list(PrintWriter out, String patt, boolean verbose) throws FTPDException
 {
  String[] list = null;

  if (patt == null)
  {
   if (!file.isFile())
   {
    list = file.list();
   }
   else
   {
    list = new String[1];
    list[0] = file.getName();
   }
  }
  else	
	{
		Vector vector = new Vector();
		String []pat_list = FileMatchingPattern.expand(patt);
		for(int i = 0; i < pat_list.length; i++)
			{
				String pattstr = server.homeSubstitution(pat_list[i],user);
				new FileMatchingPattern(pattstr).list(file, vector);			
			}
		Vector accessible = new Vector();
		for(int i = 0; i < vector.size(); i++)
			{
				String entry = (String) vector.elementAt(i);
				if (mayList(entry))
					accessible.addElement(entry);
			}
		list = new String[accessible.size()];
		accessible.copyInto(list);
	}

  // File.list returns null when the directory cannot be read; nothing is written then and the
  // writer is not flushed.
  if (list == null)
  {
   return;
  }

  for (int i=0; i<list.length; i++)
  {
   if (verbose)
   {
    File ent;
    // An entry that starts with '/' or has ':' as its second character, such as "C:/x", is taken
    // as absolute; other entries are resolved under this directory.
    if (list[i].startsWith("/") || (list[i].length() >= 2 && list[i].charAt(1) == ':'))
    {
     ent = new File(list[i].replace('/', File.separatorChar));
    }
    else
    {
     if (file.isFile())
     {
      ent=file;
     }
     else
     {
      ent = new File(file, list[i].replace('/', File.separatorChar));
     }
    }
    // rw is three characters, for example "rw-" for a readable and writable entry; formatLsString
    // repeats it for owner, group and others.
    String rw;
    if (ent.canRead())
     rw="r";
    else
     rw="-";
    if (ent.canWrite())
     rw=rw+"w-";
    else
     rw=rw+"--";
    out.write(formatLsString(ent.isDirectory(), rw, "generic", "ftp", new Date(ent.lastModified()), ent.length(), list[i]));
    out.write("\r\n");
   }
   else
   {
    out.write(list[i]);
    out.write("\r\n");
   }
  }
  out.flush();
 }

 /**
  * Resolves the entry the same way as the verbose listing, then checks read access on its
  * canonical path with '/' separators, so ".." segments are gone before the check. An IOException
  * during canonicalisation refuses the entry.
  */
 private boolean mayList(String entry)
 {
  File ent;
  if (entry.startsWith("/") || (entry.length() >= 2 && entry.charAt(1) == ':'))
  {
   ent = new File(entry.replace('/', File.separatorChar));
  }
  else if (file.isFile())
  {
   ent = file;
  }
  else
  {
   ent = new File(file, entry.replace('/', File.separatorChar));
  }
  try
  {
   return user.verifyReadAccess(ent.getCanonicalPath().replace(File.separatorChar, '/'));
  }
  catch (IOException e)
  {
   return false;
  }
 }

 public boolean canRead()
 {
  return !file.isDirectory() && file.canRead() && user.verifyReadAccess(path);
 }

 /**
  * Streams the file to out from the byte offset, then closes out; the input file is closed even on
  * failure. Mode 0 reads through ASCIIConevertionInputStream, so the offset is skipped on that
  * stream rather than on the raw bytes. A skip that falls short of the offset raises
  * FTPDException. With a certificate, the stream is handed to StreamEncryption instead of being
  * copied directly.
  */
 public void read(OutputStream out, int mode, long offset, X509Certificate cert) throws IOException, FTPDException, PKCSException
 {
  byte[] buffer = new byte[8192];
  FileInputStream in = new FileInputStream(file);
  try {

  if (mode==0)
  {
   ASCIIConevertionInputStream ain = new ASCIIConevertionInputStream(in);
   if (offset != 0)
   {
    long temp = ain.skip(offset);
    if (temp != offset)
    {
     System.err.println("Resume problem file:" + file + " offset " + offset);
     throw new FTPDException("Can't resume with this offset");
    }
   }
   if (cert == null)
   { 
    for (int r; (r = ain.read(buffer)) > 0;) out.write(buffer,0,r);
   }
   else 
   {
    StreamEncryption.createEnvelopedDataStream(ain, out, cert);
   }
  }
  else
  {
   if (offset != 0)
   {
    long temp = in.skip(offset);
    if (temp != offset)
    {
     System.err.println("Resume problem file:" + file + " offset " + offset);
     throw new FTPDException("Can't resume with this offset");
    }
   }
   if (cert == null)
   { 
    for (int r; (r = in.read(buffer)) > 0;) out.write(buffer,0,r);
   }
   else 
   {
    StreamEncryption.createEnvelopedDataStream(in, out, cert);
   }
  }

  out.close();
  } finally {
  in.close();
  }
 }

 /**
  * A file that does not exist yet counts as writable, so an upload of a new file passes this
  * check.
  */
 public boolean canWrite()
 {
  return !readOnly && !file.isDirectory() && (!file.exists() || file.canWrite()) && user.verifyWriteAccess(path);
 }
 
 
 
 
 /**
  * An offset below zero appends, zero truncates and rewrites, and above zero seeks with
  * RandomAccessFile to resume. With a private key, the incoming stream first goes through
  * StreamEncryption to be decrypted. Mode 0 converts line ends according to os; any other mode
  * copies the bytes unchanged.
  */
 public void write(InputStream ein,int mode, long offset,int os, PrivateKey serverPrivKey) throws IOException, FTPDException, PKCSException
 {
   InputStream in = ein;
   if (serverPrivKey != null) {
   	in = StreamEncryption.getDecryptedInputStream(ein, serverPrivKey);
   }
   byte[] buffer=new byte[8192];
   boolean append=offset<0;
   int r=0;
   if (offset<=0) {
	   FileOutputStream out=new FileOutputStream(file.getAbsolutePath(), append);
	   try {
	   if (mode==0) {
		if(os==CfgFTPDaemon.OS_UNIX) {
		   // Removes each CR that is followed directly by LF; a CR followed by any other byte is
		   // written back before that byte. flagCR carries across reads, so a CR at the end of a
		   // buffer is judged by the first byte of the next read: "a\r" then "\nb" is written as
		   // "a\nb".
		   boolean flagCR=false;
		   int start,i,c;
		   while ((r=in.read(buffer))>0) {
		   		start=0;
				for(i=0;i<r;i++) {
					c=buffer[i];
					if(((flagCR) & (c!=0xa))) {
						out.write(0xd);
						start=i;
					}
					if (c==0xd){
						out.write(buffer,start,i-start);
						start=i+1;
					}
					flagCR=(c==0xd);
				}
				if (start<r) out.write(buffer,start,r-start);
			}
			out.close();
		} else if(os==CfgFTPDaemon.OS_MS) {
		   // Inserts a CR before each LF that has no CR in front of it, so "a\nb" becomes "a\r\nb"
		   // while "a\r\nb" stays unchanged. flagCR carries across reads, so a CRLF split between
		   // two buffers is not doubled.
		   boolean flagCR=false;
		   int start,i,c;
		   while ((r=in.read(buffer))>0) {
		   	start=0;
			for(i=0;i<r;i++) {
				c=buffer[i];
				if( ((c==0xa) && !flagCR)) {
					if (i>=1) out.write(buffer,start,i-start);
					out.write(0xd);
					start=i;
				}
				flagCR=c==0xd;
			}
			if (start<r) out.write(buffer,start,r-start);
		   }
		   out.close();
		}
		   } else {   
			   while ((r=in.read(buffer))>0) out.write(buffer,0,r);
			   out.close();
		   }   
	   } finally { out.close(); }
   } else {	//restart
	   // Applies the same conversions as above, writing from the seek position; existing bytes
	   // beyond the end of the new data are left in place because the file is not truncated.
	   RandomAccessFile out=new RandomAccessFile(file,"rw");
	   try {
	   out.seek(offset);
	   if (mode==0) {
		if(os==CfgFTPDaemon.OS_UNIX) {
		   boolean flagCR=false;
		   int start,i,c;
		   while ((r=in.read(buffer))>0) {
		   		start=0;
				for(i=0;i<r;i++) {
					c=buffer[i];
					if(((flagCR) & (c!=0xa))) {
						out.write(0xd);
						start=i;
					}
					if (c==0xd){
						out.write(buffer,start,i-start);
						start=i+1;
					}
					flagCR=(c==0xd);
				}
				if (start<r) out.write(buffer,start,r-start);
			}
			out.close();
		} else if(os==CfgFTPDaemon.OS_MS) {
		   boolean flagCR=false;
		   int start,i,c;
		   while ((r=in.read(buffer))>0) {
		   	start=0;
			for(i=0;i<r;i++) {
				c=buffer[i];
				if( ((c==0xa) && !flagCR)) {
					if (i>=1) out.write(buffer,start,i-start);
					out.write(0xd);
					start=i;
				}
				flagCR=c==0xd;
			}
			if (start<r) out.write(buffer,start,r-start);
		   }
		   out.close();
		}
	   } else {   
		   while ((r=in.read(buffer))>0) out.write(buffer,0,r);
		   out.close();
	   }   
	   } finally { out.close(); }
   }      	
 }
 
 /**
  * Reads the ".annot" file inside this directory; returns null when that file cannot be read or
  * opened.
  */
 public Reader getAnnotationReader()
 {
  File annot = new File(file, ".annot");
  if (annot.canRead())
  {
   try
   {
    return new FileReader(annot);
   }
   catch (Exception e)
   {
    return null;
   }
  }
  else
  {
   return null;
  }
 }

 public long size() throws FTPDException
 {
  return file.length();
 }

 public long lastModified() throws FTPDException
 {
  return file.lastModified();
 }

 public String getMimeType()
 {
  return getMimeType(file.getName());
 }


 /**
  * Creates this directory.
  */
 public void mkdir() throws FTPDException
 {
  if (!file.mkdir())
  {
   throw new FTPDException("'"+file.getName()+"': cannot create.");
  }
 }

	/** Copies this file into the given directory.
	 * @param path target path
	 */
 public void copyTo(String path) throws FTPDException
 { String sourcefilename = getFileName();
	   File source= new File(sourcefilename);
	   File f=new File(path);
		// Creates the target directory and its parents when it is missing, and rejects an existing
		// path that is not a directory.
		if(f.exists()==false)
		{ if(f.mkdirs() == false)
			{
				throw new FTPDException("'"+file.getName()+"': cannot copy. Can't create directory "+path );
			}	
		}
		else if(f.isDirectory()==false)
		{
				throw new FTPDException("'"+file.getName()+"': cannot copy. "+path+" is not a directory" );
		}
	   File  target = new File(path, source.getName());
	   FileOutputStream fout = null;
	   FileInputStream fin = null;
	   byte[] block = null;
	   int count = 0;
	   // A source that cannot be opened ends the copy silently, with no exception; otherwise the
	   // file is copied to path/name in COPY_BLOCKSIZE chunks.
	   try
	   {
	   fin = new FileInputStream(source);
	   }
	   catch(FileNotFoundException e)
	   {
	  	 return;
	   }
   	   try
   	   {
   	   fout= new FileOutputStream(target);
   	   }
   	   catch(Exception e)
   	   {
   	   throw new FTPDException("'"+file.getName()+"': cannot copy."+e.getMessage()) ;	
   	   }
   	   try
   	   {
   	   while (true)
   	   {
   	   block = new byte[COPY_BLOCKSIZE];
   	   count =fin.read(block);
   	   if(count < 1) {
   	   	break;
   	   }
   	   fout.write(block, 0, count);
   	   }
   	   fin.close();
   	   fout.close();
   	   }
   	   catch (Exception e)
   	   {
   	   throw new FTPDException("'"+file.getName()+"': cannot copy."+e.getMessage()) ;
   	   }
 }	   
	 /**
	  * Read for every block in copyTo; it is public, static and not final, so a change affects all
	  * instances.
	  */
	 static public  int COPY_BLOCKSIZE	=1000;

 public void delete() throws FTPDException
 {
  if (!file.delete())
  {
   throw new FTPDException("'"+file.getName()+"': cannot delete.");
  }
 }

 /**
  * Adds up every byte as an unsigned value. In ASCII mode (btype false), each LF with no CR in
  * front of it adds 13 more, as if it had been sent as CRLF: "a\n" gives 97+10+13=120, the same as
  * "a\r\n". flagCR persists across reads. A file that fails canRead raises FTPDException.
  */
 public long checksum(boolean btype) throws FTPDException, IOException
 {
  byte [] buffer = new byte[8192];
  long sum = 0;

  if (canRead())
  {
   FileInputStream in = new FileInputStream(file);
   if (!btype)
   { // ASCII
    boolean flagCR=false;
    for (int r; (r = in.read(buffer)) > 0;)
    {
    	for(int i=0;i<r;i++) 
   	{
   		sum+=((buffer[i])&0xff);
   		if(((buffer[i]==10) & (flagCR==false)))
   		{ sum+=13;
   		}
   		flagCR=buffer[i]==13;
   	
   	}
   }
   }
   else
   { // BINARY
    for (int r; (r = in.read(buffer)) > 0;)
    {
    	for(int i=0;i<r;i++) 
   	{
   		sum+=(0xff & (buffer[i]));
   	

   	}
   } 
   }
   in.close();
   System.out.println(new Long(sum).toString());
   return sum;
  }
  else
  {
   throw new FTPDException(getClass().getName()+": checksum not implemented");
  }
 }

 public void renameTo(VirtualObject dest) throws FTPDException
 {
  if (dest instanceof VirtualFile)
  {
   // Only another VirtualFile can be a target; its wrapped File is used, and a false result from
   // File.renameTo becomes an FTPDException.
   if (!file.renameTo(((VirtualFile) dest).file))
   {
    throw new FTPDException("'"+file.getName()+"': cannot rename.");
   }
  }
  else
  {
    throw new FTPDException("Cannot rename File to "+dest.getClass().getName()+".");
  }
 }

public String getVersion()
	{return VERSION;}}
