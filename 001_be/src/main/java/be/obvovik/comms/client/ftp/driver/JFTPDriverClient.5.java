package be.obvovik.comms.client.ftp.driver;

import be.obvovik.comms.client.Item;
import be.obvovik.tools.Logging;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Extends the Apache Commons Net FTPClient. Each public method returns a numeric result code
 * instead of throwing, and keeps the last server reply in LastReplyString with CR/LF stripped.
 */
public class JFTPDriverClient extends FTPClient
{

	private Logging myLog;
	private String  LastReplyString = "";
	/**
	 * Index into CurrentDirectoryList of the last file matched by fileExistsOnServer, or -1 when
	 * no file matched or no listing is held.
	 */
	private int     indexlastfileprocessed = -1;
	private Vector  v_items = null;

	/**
	 * Cached remote listing. The exists-on-server checks read only this array and never query the
	 * server, so it must be refreshed after the remote directory changes.
	 */
	public  FTPFile[] CurrentDirectoryList = null;
	/**
	 * Defaults to the current directory. mput sets it again on every call, so it holds the
	 * directory used by the most recent upload.
	 */
	public  String    LocalDirectory = ".";
	public  String[]  LocalDirectoryList = null;

	/**
	 * Upload multiple files in local directory <i>localdir</i> that fit the mask <i>mask</i> to the
	 * current remote directory. Supported mask characters are * at the start or at the end of the
	 * mask string (e.g. *.txt or mydoc*). If sent alone (i.e. *) all the files within the local
	 * directory are sent. A mask without * is taken as a single file name.
	 * @param mask (String) mask of files to be sent
	 * @param localdir (String) name of the local directory where the to be sent file(s) reside(s)
	 * @param sendnooptimeout passed on to the single put() for each file
	 * @return (int[]) one return value of the single put() variant per file that was tried to upload.
	 * 2010 means that no files were found for the supplied mask, 1250 that no mask was specified.
	 */
	public int[] mput(String mask, String localdir, int sendnooptimeout)
	{
		String location = "JFTPDriverClient.mput():";

		// Every method logs once before its work with type 1 and once after with type 2, using the
		// same specific code both times. This brackets one call in the log.
		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 1;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 121;
			String specificmessage = "put multiple files";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		// initialise the return value
		int[] returnvalue = new int[] { 2010 };

		// delete any possible items within the vector Vector v_items
		v_items = null;

		// check if the local directory name was supplied; if not, we assume the current directory
		if (localdir == null || localdir.equals("")) {
			LocalDirectory = ".";
		} else {
			LocalDirectory = localdir;
		}

		// The directory is taken from LocalDirectory, but the upload path further down joins
		// localdir, the raw argument, to each file name.
		File dir = new File(LocalDirectory);

		// initialise some required arrays and check the mask
		LocalDirectoryList = null;

		// A mask that is null or only blanks returns 1250 before any listing. LocalDirectory has
		// already been updated by this point.
		if (mask == null || mask.trim().length() == 0) {
			// log
			if (myLog != null) {
				// lvl 3
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 125;
				int specificerrorcode = 121;
				String specificmessage = "put multiple files";
				String additionalmessage = "No mask specified.";
				Exception exc = null;
				myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
			}

			returnvalue = new int[] { 1250 };
			return returnvalue;

		} else if (mask.equals("*")) {
			// File.list() returns null when the path is not a directory or cannot be read. The
			// null check below treats that the same as "no files found".
			LocalDirectoryList = dir.list();

		} else if (mask.startsWith("*")) {
			FileFilterMask filter = new FileFilterMask();
			// replace() turns every '*' into a space and trim() removes the ends. For example,
			// "*.txt" becomes ".txt", and "*a*b" becomes "a b" with the inner space kept. The
			// false flag is the one used for masks that start with '*'.
			filter.setMaskType(false, mask.replace('*', ' ').trim());
			LocalDirectoryList = dir.list(filter);

		} else if (mask.endsWith("*")) {
			FileFilterMask filter = new FileFilterMask();
			// The same stripping applies to masks that end with '*'. For example, "mydoc*" becomes
			// "mydoc", passed with the true flag.
			filter.setMaskType(true, mask.replace('*', ' ').trim());
			LocalDirectoryList = dir.list(filter);

		} else {
			// A mask with no leading or trailing '*' is used directly as the single file name.
			// Nothing checks that the file exists before put() is tried.
			LocalDirectoryList = new String[1];
			LocalDirectoryList[0] = mask;
		}

		// the local directory could not be listed
		if (LocalDirectoryList == null) {
			// log
			v_items = new Vector();
			returnvalue = new int[] { 2010 };
			if (myLog != null) {
				// lvl 4
				int level = 4;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 2010;
				int specificerrorcode = 121;
				String specificmessage = "put multiple files";
				String additionalmessage = "No files found for mask '" + mask + "' in directory '" + LocalDirectory + "'.";
				Exception exc = null;
				myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
			}
		} else {
			if (LocalDirectoryList.length > 0) {

				Vector v_newitems = new Vector();
				Item item = null;

				// initialise the return value
				returnvalue = new int[LocalDirectoryList.length];
				returnvalue[0] = 0;

				for (int filecount = 0; filecount < LocalDirectoryList.length; filecount++) {
					long starttime = System.currentTimeMillis();
					// The local path is localdir plus the file name with no separator added. So
					// localdir must end with a separator: "out/" and "a.txt" give "out/a.txt", but
					// "out" gives "outa.txt". The remote name is the bare file name.
					returnvalue[filecount] = put(new StringBuffer().append(localdir).append(LocalDirectoryList[filecount]).toString(), LocalDirectoryList[filecount], true, sendnooptimeout);
					long endtime = System.currentTimeMillis();

					// adapt vector to contain only one record per file sent
					v_newitems.addElement(v_items.firstElement());

				}

				// Replaces the records built up during the loop with the one-per-file list.
				v_items = v_newitems;

			} else {
				// log
				v_items = new Vector();
				returnvalue = new int[] { 2010 };
				if (myLog != null) {
					// lvl 4
					int level = 4;
					int type = 0;
					String appref = "CC_FTP";
					int highlevelerrorcode = 100;
					int lowlevelerrorcode = 2010;
					int specificerrorcode = 121;
					String specificmessage = "put multiple files";
					String additionalmessage = "No files found for mask '" + mask + "' in directory '" + LocalDirectory + "'.";
					Exception exc = null;
					myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
				}
			}
		}

		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 2;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 121;
			String specificmessage = "put multiple files";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		return returnvalue;
	}

	/**
	 * "Restart" the next file transfer from the entry <i>pos</i>.
	 * @param pos The file transfer will
	 * use this value as new data pointer, i.e. the file transfer
	 * starts from the pos<sup>th</sup> byte in the total of bytes
	 * that constitute the file.
	 * @return 190
	 */
	public int restartFrom(long pos)
	{
		// Reset first, so a stale reply from an earlier command is never mistaken for this call's
		// reply.
		LastReplyString =	"NO VALUE";

		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 1;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 122;
			String specificmessage = "restart file transfer";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		// restart is never set to false, so this method always returns 190.
		boolean restart = true;
		int returnvalue = 0;

		// setRestartOffset only stores the offset in the client. It sends no command. The offset
		// is used by the next transfer that Commons Net starts.
		setRestartOffset(pos);
	
		// No command was sent here, so this reply is the one left over from the previous command.
		LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

		if (restart) {
			if (myLog != null) {
				// lvl 7
				int level = 7;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 0;
				int lowlevelerrorcode = 0;
				int specificerrorcode = 122;
				String specificmessage = "restart file transfer";
				String additionalmessage = "File transfer will start from position "+pos;
				Exception exc = null;
				myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
			}

			returnvalue = 190;
		}

		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 2;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 122;
			String specificmessage = "restart file transfer";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		return returnvalue;
	}

	/**
	 * Checks whether a certain file exists in the last retrieved listing of
	 * the remote directory. This method only checks for files, not for directories.
	 * @param remoteFile name of the remote file
	 * @return true if the file is in the listing, else false
	 */
	public boolean fileExistsOnServer(String remoteFile)
	{
		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 1;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 123;
			String specificmessage = "check remote file exist";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		boolean returnvalue = false;
		boolean continueSearch = true;
		// The search runs over the cached listing, not a fresh server query.
		FTPFile[] file = CurrentDirectoryList;

		if (file == null) {

			// With no cached listing, the result is false and the index is reset, so an earlier
			// match is not reported again.
			indexlastfileprocessed = -1;
			returnvalue = false;
			continueSearch = false;

		} else {

			// search for the file
			if (continueSearch == true) {
				for (int i = 0;(i < file.length && continueSearch == true); i++) {
					// The name must match exactly and case-sensitively, and the entry must be a
					// regular file. A directory with the same name does not count.
					if (file[i].getName().equals(remoteFile) && file[i].isFile()) {
						indexlastfileprocessed = i;
						returnvalue = true;
						continueSearch = false;
					} else {
						// On a non-match the index is reset. Because the loop stops at the first
						// match, the index ends up as the first matching position or -1.
						indexlastfileprocessed = -1;
						continueSearch = true;
					}
				}
			} else {
				indexlastfileprocessed = -1;
				returnvalue = false;
			}
		}

		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 2;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 123;
			String specificmessage = "check remote file exist";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		return returnvalue;
	}

	/**
	 * Checks whether a certain directory exists in the last retrieved listing of
	 * the remote directory.
	 * @param remoteDirectory name of the remote directory
	 * @return true if the directory is in the listing, else false
	 */
	public boolean directoryExistsOnServer(String remoteDirectory)
	{
		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 1;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			// This method uses the same specific code and message as the file check, so log
			// entries from the two methods look alike.
			int specificerrorcode = 123;
			String specificmessage = "check remote file exist";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		boolean returnvalue = false;
		boolean continueSearch = true;
		FTPFile[] file = CurrentDirectoryList;

		if (file == null) {

			returnvalue = false;
			continueSearch = false;

		} else {

			// search for the directory
			if (continueSearch == true) {
				for (int i = 0;(i < file.length && continueSearch == true); i++) {
					// Only directory entries count here. A file with the same name gives false.
					if (file[i].getName().equals(remoteDirectory) && file[i].isDirectory()) {
						returnvalue = true;
						continueSearch = false;
					} else {
						continueSearch = true;
					}
				}
			} else {
				returnvalue = false;
			}
		}

		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 2;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 123;
			String specificmessage = "check remote file exist";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		return returnvalue;
	}

	/**
	 * Checks whether a certain local file or directory exists.
	 * @param localFile e.g. "./example.txt" -> path and filename of the file to check for
	 * @return true if the file exists in the specified local path, else false.
	 */
	public boolean fileExistsLocal(String localFile)
	{
		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 1;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 124;
			String specificmessage = "check local file exist";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		boolean returnvalue = true;

		File local = new File(localFile);
		// File.exists() is also true for directories, so this returns true for a directory path as
		// well. A relative path is resolved against the JVM working directory, not LocalDirectory.
		returnvalue = local.exists();

		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 2;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 124;
			String specificmessage = "check local file exist";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		return returnvalue;
	}

	/**
	 * Use this command to change the working directory on the remote server.
	 * Either absolute or relative paths can be specified.
	 * @param directory the remote directory to change to
	 * @return 90 if the directory was changed, 1140 if the server did not change it,
	 * 1020 if the connection was closed (the client is then disconnected) and 1050 on
	 * another I/O error.
	 */
	public int cd(String directory)
	{
		LastReplyString =	"NO VALUE";

		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 1;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 125;
			String specificmessage = "change dir";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		boolean changed;
		int returnvalue = 0;

		try {

			// A false result means the server refused the change. That case returns 1140 and does
			// not throw.
			changed = changeWorkingDirectory(directory);

			// read the last reply from the server
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			if (changed == true) {
				if (myLog != null) {
					// lvl 7
					int level = 7;
					int type = 0;
					String appref = "CC_FTP";
					int highlevelerrorcode = 0;
					int lowlevelerrorcode = 0;
					int specificerrorcode = 125;
					String specificmessage = "change dir";
					String additionalmessage = "Remote directory changed to "+directory+"."+" "+"Last reply from server was: "+LastReplyString;
					Exception exc = null;
					myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
				}
				returnvalue = 90;
			} else {
				// log
				if (myLog != null) {
					// lvl 7
					int level = 7;
					int type = 0;
					String appref = "CC_FTP";
					int highlevelerrorcode = 100;
					int lowlevelerrorcode = 114;
					int specificerrorcode = 125;
					String specificmessage = "change dir";
					String additionalmessage = "Remote directory not changed. "+"Last reply from server was: "+LastReplyString;
					Exception exc = null;
					myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
				}
				returnvalue = 1140;
			}

		} catch (FTPConnectionClosedException e1) {
			// read the last reply from the server
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
			// Errors from disconnect() are ignored so that this method still returns 1020.
			try { disconnect(); } catch(Exception e) {}

			// log
			if (myLog != null) {
				// lvl 3
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 102;
				int specificerrorcode = 125;
				String specificmessage = "change dir";
				String additionalmessage = "Remote directory not changed ("+e1.getMessage()+"). "+"Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
			}

			returnvalue = 1020;
		} catch (IOException e2) {
			// read the last reply from the server
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			// log
			if (myLog != null) {
				// lvl 3
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 105;
				int specificerrorcode = 125;
				String specificmessage = "change dir";
				String additionalmessage = "Remote directory not changed ("+e2.getMessage()+"). "+"Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
			}

			returnvalue = 1050;
		}

		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 2;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 125;
			String specificmessage = "change dir";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		return returnvalue;
	}

	/**
	 * This method will always try to set the remote directory to the parent directory.
	 * If you could already be at the root of your accessible remote directory, you can call
	 * <code>printWorkingDirectory();</code> first before using this method.
	 * @return 100 in case of success, 1160 if the server did not change the directory,
	 * 1020 if the connection was closed (the client is then disconnected) and 1050 on
	 * another I/O error.
	 */
	public int cdUp()
	{
		LastReplyString = "NO VALUE";

		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 1;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 126;
			String specificmessage = "change dir";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		boolean changed;
		int returnvalue = 0;

		try {

			// there is no check here whether the remote directory is already the root
			changed = changeToParentDirectory();

			// read the last reply from the server
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			if (changed == true) {
				// log
				if (myLog != null) {
					// lvl 7
					int level = 7;
					int type = 0;
					String appref = "CC_FTP";
					int highlevelerrorcode = 0;
					int lowlevelerrorcode = 0;
					int specificerrorcode = 126;
					String specificmessage = "change dir";
					String additionalmessage = "Remote location changed to parent directory."+" "+"Last reply from server was: "+LastReplyString;
					Exception exc = null;
					myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
				}
				returnvalue = 100;
			} else {
				// log
				if (myLog != null) {
					// lvl 3
					int level = 3;
					int type = 0;
					String appref = "CC_FTP";
					int highlevelerrorcode = 100;
					int lowlevelerrorcode = 116;
					int specificerrorcode = 126;
					String specificmessage = "change dir";
					String additionalmessage = "Remote location not changed to parent."+" "+"Last reply from server was: "+LastReplyString;
					Exception exc = null;
					myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
				}

				returnvalue = 1160;
			}

		} catch (FTPConnectionClosedException e1) {
			// read the last reply from the server
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
			try { disconnect(); } catch(Exception e) {}

			// log
			if (myLog != null) {
				// lvl 3
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 102;
				int specificerrorcode = 126;
				String specificmessage = "change dir";
				String additionalmessage = "Remote directory not changed ("+e1.getMessage()+"). "+"Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
			}

			returnvalue = 1020;
		} catch (IOException e2) {
			// read the last reply from the server
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			// log
			if (myLog != null) {
				// lvl 3
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 105;
				int specificerrorcode = 126;
				String specificmessage = "change dir";
				String additionalmessage = "Remote directory not changed ("+e2.getMessage()+"). "+"Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
			}

			returnvalue = 1050;
		}

		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 2;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 126;
			String specificmessage = "change dir";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		return returnvalue;
	}

    
}
