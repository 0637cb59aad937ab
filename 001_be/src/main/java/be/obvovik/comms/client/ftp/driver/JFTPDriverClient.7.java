package be.obvovik.comms.client.ftp.driver;
import be.obvovik.tools.Logging;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.io.CopyStreamException;

// FTP client that logs its operations and keeps the last server reply.
public class JFTPDriverClient extends FTPClient
{

	/* class variables */
	private Logging myLog = null;
	/**
	 * Set only when an append fails with a CopyStreamException; no other path in this class resets
	 * it, so it keeps that value across later calls until the next such failure.
	 */
	private long bytestransfered = 0;
	/**
	 * Holds the CR/LF-stripped reply of the last server exchange. Each public method resets it
	 * first, so a caller never sees a reply left over from an earlier call.
	 */
	private String LastReplyString = "";


	
	/* public methods */


	public int append(String RemoteFile,InputStream is)
	{
		// initialise reply buffer
		LastReplyString = "NO VALUE";
		
		// log
		if (myLog!=null)
		{
			// Type 1 marks entry to an operation, type 2 its exit and type 0 its outcome. Level 7
			// is used for trace and success lines, level 3 for failures.
			int level = 7;
			int type = 1;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 131;
			String specificmessage = "append a file";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(	level,
			 			type,
			 			appref,
					 	highlevelerrorcode,
					 	lowlevelerrorcode,
					 	specificerrorcode,
					 	specificmessage,
					 	additionalmessage,
					 	exc);
		}
		
		// set up
		int returnvalue = 0;
		
		// FTPConnectionClosedException and CopyStreamException both extend IOException, so they
		// must be caught before the general IOException handler. Reordering the catches would not
		// compile.
		try
		{
			// do the work
			boolean appended = appendFile(RemoteFile,is);
			// The reply is captured right after the call, before any logging, so the log and
			// LastReplyString both show the server's answer to this command.
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			// manage the error code
			if (appended)
			{
				// we're fine
				// log
				if (myLog!=null)
				{
					int level = 7;
					int type = 0;
					String appref = "CC_FTP";
					int highlevelerrorcode = 0;
					int lowlevelerrorcode = 0;
					int specificerrorcode = 131;
					String specificmessage = "append a file";
					String additionalmessage = "Remote file "+RemoteFile+" is appended. Last reply from server was: "+LastReplyString;
					Exception exc = null;
					myLog.Log(	level,
					 			type,
					 			appref,
							 	highlevelerrorcode,
							 	lowlevelerrorcode,
							 	specificerrorcode,
							 	specificmessage,
							 	additionalmessage,
							 	exc);
				}
				// Success codes (140, 150, 160) are below 1000, while every failure code here is
				// 1000 or above.
				returnvalue = 140;
			}
			else
			{
				// we're not fine
				// log
				if (myLog!=null)
				{
					int level = 3;
					int type = 0;
					String appref = "CC_FTP";
					int highlevelerrorcode = 100;
					int lowlevelerrorcode = 119;
					int specificerrorcode = 131;
					String specificmessage = "append a file";
					String additionalmessage = "Remote file "+RemoteFile+" is not appended. Last reply from server was: "+LastReplyString;
					Exception exc = null;
					myLog.Log(	level,
					 			type,
					 			appref,
							 	highlevelerrorcode,
							 	lowlevelerrorcode,
							 	specificerrorcode,
							 	specificmessage,
							 	additionalmessage,
							 	exc);
				}
				// A false result from appendFile means the server refused the transfer, not that
				// the connection failed. That case has its own code, distinct from 1020, 1050 and
				// 1060.
				returnvalue = 1190;
			}
	
		}
		
		catch (FTPConnectionClosedException ccex)
		{
			
			// save reply
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
			
			// close connection
			try
			{
				// The connection is already gone, so disconnect only resets local state. Any
				// exception it throws is swallowed so that the 1020 code is still logged and
				// returned.
				this.disconnect();
			}
			catch (Exception e) {}
			
			// log
			if (myLog!=null)
			{
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 102;
				int specificerrorcode = 131;
				String specificmessage = "append a file";
				String additionalmessage = "Failed to append on "+RemoteFile+" ("+ccex.getMessage()+"). Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(	level,
				 			type,
				 			appref,
						 	highlevelerrorcode,
						 	lowlevelerrorcode,
						 	specificerrorcode,
						 	specificmessage,
						 	additionalmessage,
						 	exc);
			}
			
			// set return value
			returnvalue = 1020;
			
		}
		
		catch (CopyStreamException cse)
		{
			
			// save reply
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
			
			// save length of file sent
			bytestransfered = cse.getTotalBytesTransferred();

			// log
			if (myLog!=null)
			{
				// The partial byte count saved above is not included in this log line. Callers
				// must read it from bytestransfered.
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 106;
				int specificerrorcode = 131;
				String specificmessage = "append a file";
				String additionalmessage = "Failed to append on "+RemoteFile+" ("+cse.getMessage()+"). Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(	level,
				 			type,
				 			appref,
						 	highlevelerrorcode,
						 	lowlevelerrorcode,
						 	specificerrorcode,
						 	specificmessage,
						 	additionalmessage,
						 	exc);
			}
			
			// set return value
			returnvalue = 1060;

		}
		
		catch (IOException ioex)
		{
			
			// save reply
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			// log
			if (myLog!=null)
			{
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 105;
				int specificerrorcode = 131;
				String specificmessage = "append a file";
				String additionalmessage = "Failed to append on "+RemoteFile+" ("+ioex.getMessage()+"). Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(	level,
				 			type,
				 			appref,
						 	highlevelerrorcode,
						 	lowlevelerrorcode,
						 	specificerrorcode,
						 	specificmessage,
						 	additionalmessage,
						 	exc);
			}
			
			// set return value
			returnvalue = 1050;

		}
		
		// log
		if (myLog!=null)
		{
			// This exit record is written on every path, including all failures, because no catch
			// block returns early.
			int level = 7;
			int type = 2;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 131;
			String specificmessage = "append a file";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(	level,
			 			type,
			 			appref,
					 	highlevelerrorcode,
					 	lowlevelerrorcode,
					 	specificerrorcode,
					 	specificmessage,
					 	additionalmessage,
					 	exc);
		}

		// return
		return returnvalue;
	}

	
	/**
	 * Creates DirectoryName only when it is not already present and returns 150 on success. An
	 * existing directory is not treated as success: it returns 1240. A refusal returns 1200, and
	 * connection or I/O errors return 1020 or 1050.
	 */
	public int mkdir(String DirectoryName)
	{
		// initialise reply buffer
		LastReplyString = "NO VALUE";

		// log
		if (myLog!=null)
		{
			int level = 7;
			int type = 1;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 132;
			String specificmessage = "create dir";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(	level,
			 			type,
			 			appref,
					 	highlevelerrorcode,
					 	lowlevelerrorcode,
					 	specificerrorcode,
					 	specificmessage,
					 	additionalmessage,
					 	exc);
		}
		
		// set up
		int returnvalue = 0;
		
		try
		{
			// do the work
			// only create the remote directory if it doesn't already exist
			if (!directoryExistsOnServer(DirectoryName))
			{
				// The existence check and the create are two separate server round trips. The
				// directory can appear or vanish between them, and in that case the outcome shows
				// up as a makeDirectory failure (1200).
				boolean created = makeDirectory(DirectoryName);
				LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

				// manage the error code
				if (created)
				{
					// we're fine
					// log
					if (myLog!=null)
					{
						int level = 7;
						int type = 0;
						String appref = "CC_FTP";
						int highlevelerrorcode = 0;
						int lowlevelerrorcode = 0;
						int specificerrorcode = 132;
						String specificmessage = "create dir";
						String additionalmessage = "Remote directory "+DirectoryName+" is created. Last reply from server was: "+LastReplyString;
						Exception exc = null;
						myLog.Log(	level,
						 			type,
						 			appref,
								 	highlevelerrorcode,
								 	lowlevelerrorcode,
								 	specificerrorcode,
								 	specificmessage,
								 	additionalmessage,
								 	exc);
					}
					returnvalue = 150;
				}
				else
				{
					// we're not fine
					// log
					if (myLog!=null)
					{
						int level = 3;
						int type = 0;
						String appref = "CC_FTP";
						int highlevelerrorcode = 100;
						int lowlevelerrorcode = 120;
						int specificerrorcode = 132;
						String specificmessage = "create dir";
						String additionalmessage = "Remote directory "+DirectoryName+" is not created. Last reply from server was: "+LastReplyString;
						Exception exc = null;
						myLog.Log(	level,
						 			type,
						 			appref,
								 	highlevelerrorcode,
								 	lowlevelerrorcode,
								 	specificerrorcode,
								 	specificmessage,
								 	additionalmessage,
								 	exc);
					}
					returnvalue = 1200;
				}
	
			}
			else
			{
				// log
				if (myLog!=null)
				{
					// When the directory already exists, no command is sent. LastReplyString
					// therefore still reads "NO VALUE" or holds the reply from the existence
					// check, depending on what that check does.
					int level = 3;
					int type = 0;
					String appref = "CC_FTP";
					int highlevelerrorcode = 100;
					int lowlevelerrorcode = 124;
					int specificerrorcode = 132;
					String specificmessage = "create dir";
					String additionalmessage = "Remote directory "+DirectoryName+" already exists.";
					Exception exc = null;
					myLog.Log(	level,
					 			type,
					 			appref,
							 	highlevelerrorcode,
							 	lowlevelerrorcode,
							 	specificerrorcode,
							 	specificmessage,
							 	additionalmessage,
							 	exc);
				}
				// 1240 is ten times the low-level code 124 logged above.
				returnvalue = 1240;
			}
		}
		
		catch (FTPConnectionClosedException ccex)
		{
			
			// save reply
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			// close connection
			try
			{
				// disconnect errors are ignored so that the 1020 result is not replaced by a
				// different exception.
				this.disconnect();
			}
			catch (Exception e) {}
			
			// log
			if (myLog!=null)
			{
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 102;
				int specificerrorcode = 132;
				String specificmessage = "create dir";
				String additionalmessage = "Failed to create directory "+DirectoryName+" ("+ccex.getMessage()+"). Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(	level,
				 			type,
				 			appref,
						 	highlevelerrorcode,
						 	lowlevelerrorcode,
						 	specificerrorcode,
						 	specificmessage,
						 	additionalmessage,
						 	exc);
			}
			
			// set return value
			returnvalue = 1020;
			
		}
		
		catch (IOException ioex)
		{
			
			// save reply
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			// log
			if (myLog!=null)
			{
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 105;
				int specificerrorcode = 132;
				String specificmessage = "create dir";
				String additionalmessage = "Failed to create directory "+DirectoryName+" ("+ioex.getMessage()+"). Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(	level,
				 			type,
				 			appref,
						 	highlevelerrorcode,
						 	lowlevelerrorcode,
						 	specificerrorcode,
						 	specificmessage,
						 	additionalmessage,
						 	exc);
			}
			
			// set return value
			returnvalue = 1050;

		}
		
		// log
		if (myLog!=null)
		{
			int level = 7;
			int type = 2;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 132;
			String specificmessage = "create dir";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(	level,
			 			type,
			 			appref,
					 	highlevelerrorcode,
					 	lowlevelerrorcode,
					 	specificerrorcode,
					 	specificmessage,
					 	additionalmessage,
					 	exc);
		}

		// return
		return returnvalue;
	}

	
	/**
	 * Removes DirectoryName only when it exists and returns 160 on success. A missing directory
	 * returns 1090, a refusal 1210, and connection or I/O errors 1020 or 1050.
	 */
	public int rmdir(String DirectoryName)
	{
		// initialise reply buffer
		LastReplyString = "NO VALUE";
		
		// log
		if (myLog!=null)
		{
			int level = 7;
			int type = 1;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 133;
			String specificmessage = "remove dir";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(	level,
			 			type,
			 			appref,
					 	highlevelerrorcode,
					 	lowlevelerrorcode,
					 	specificerrorcode,
					 	specificmessage,
					 	additionalmessage,
					 	exc);
		}
		
		// set up
		int returnvalue = 0;
		
		try
		{
			
			// do the work
			// only remove the remote directory when it exists
			if (directoryExistsOnServer(DirectoryName))
			{
				// A refusal here (1210) can also mean the directory was removed by someone else
				// after the existence check, or that it is not empty.
				boolean removed = removeDirectory(DirectoryName);
				LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

				// manage the error code
				if (removed)
				{
					// we're fine
					// log
					if (myLog!=null)
					{
						int level = 7;
						int type = 0;
						String appref = "CC_FTP";
						int highlevelerrorcode = 0;
						int lowlevelerrorcode = 0;
						int specificerrorcode = 133;
						String specificmessage = "remove dir";
						String additionalmessage = "Remote directory "+DirectoryName+" is deleted. Last reply from server was: "+LastReplyString;
						Exception exc = null;
						myLog.Log(	level,
						 			type,
						 			appref,
								 	highlevelerrorcode,
								 	lowlevelerrorcode,
								 	specificerrorcode,
								 	specificmessage,
								 	additionalmessage,
								 	exc);
					}
					returnvalue = 160;
				}
				else
				{
					// we're not fine
					// log
					if (myLog!=null)
					{
						int level = 3;
						int type = 0;
						String appref = "CC_FTP";
						int highlevelerrorcode = 100;
						int lowlevelerrorcode = 121;
						int specificerrorcode = 133;
						String specificmessage = "remove dir";
						String additionalmessage = "Remote directory "+DirectoryName+" is not deleted. Last reply from server was: "+LastReplyString;
						Exception exc = null;
						myLog.Log(	level,
						 			type,
						 			appref,
								 	highlevelerrorcode,
								 	lowlevelerrorcode,
								 	specificerrorcode,
								 	specificmessage,
								 	additionalmessage,
								 	exc);
					}
					returnvalue = 1210;
				}

			}
			else
			{
				// log
				if (myLog!=null)
				{
					int level = 3;
					int type = 0;
					String appref = "CC_FTP";
					int highlevelerrorcode = 100;
					int lowlevelerrorcode = 109;
					int specificerrorcode = 133;
					String specificmessage = "remove dir";
					String additionalmessage = "Remote directory "+DirectoryName+" not found.";
					Exception exc = null;
					myLog.Log(	level,
					 			type,
					 			appref,
							 	highlevelerrorcode,
							 	lowlevelerrorcode,
							 	specificerrorcode,
							 	specificmessage,
							 	additionalmessage,
							 	exc);
				}
				// 1090 is ten times the low-level code 109 logged above.
				returnvalue = 1090;
			}
			
		}
		
		catch (FTPConnectionClosedException ccex)
		{
			
			// save reply
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			// close connection
			try
			{
				this.disconnect();
			}
			catch (Exception e) {}
			
			// log
			if (myLog!=null)
			{
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 102;
				int specificerrorcode = 133;
				String specificmessage = "remove dir";
				String additionalmessage = "Failed to remove directory "+DirectoryName+" ("+ccex.getMessage()+"). Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(	level,
				 			type,
				 			appref,
						 	highlevelerrorcode,
						 	lowlevelerrorcode,
						 	specificerrorcode,
						 	specificmessage,
						 	additionalmessage,
						 	exc);
			}
			
			// set return value
			returnvalue = 1020;
			
		}
		
		catch (IOException ioex)
		{
			
			// save reply
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			// log
			if (myLog!=null)
			{
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 105;
				int specificerrorcode = 133;
				String specificmessage = "remove dir";
				String additionalmessage = "Failed to remove directory "+DirectoryName+" ("+ioex.getMessage()+"). Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(	level,
				 			type,
				 			appref,
						 	highlevelerrorcode,
						 	lowlevelerrorcode,
						 	specificerrorcode,
						 	specificmessage,
						 	additionalmessage,
						 	exc);
			}
			
			// set return value
			returnvalue = 1050;

		}
		
		// log
		if (myLog!=null)
		{
			int level = 7;
			int type = 2;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 133;
			String specificmessage = "remove dir";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(	level,
			 			type,
			 			appref,
					 	highlevelerrorcode,
					 	lowlevelerrorcode,
					 	specificerrorcode,
					 	specificmessage,
					 	additionalmessage,
					 	exc);
		}

		// return
		return returnvalue;
	}	
		
	
	/**
	 * On success this returns the server's numeric reply code from sendCommand, which can be any
	 * reply, including an error reply such as 500. Local failures return 1020, 1050 or 1230. FTP
	 * reply codes have three digits, so they never collide with these four-digit values.
	 */
	public int sendFTPCmd(String cmd)
	{
		// initialise reply buffer
		LastReplyString = "NO VALUE";

		// log
		if (myLog!=null)
		{
			int level = 7;
			int type = 1;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 134;
			String specificmessage = "run ftp rfc command";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(	level,
			 			type,
			 			appref,
					 	highlevelerrorcode,
					 	lowlevelerrorcode,
					 	specificerrorcode,
					 	specificmessage,
					 	additionalmessage,
					 	exc);
		}
		
		// set up
		int returnvalue = 0;
		
		// Unlike the other methods, there is no success/failure branch here. Whatever reply code
		// the server sends is passed straight back to the caller for interpretation.
		try
		{
			// do the work
			returnvalue = sendCommand(cmd);
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
			
			// log
			if (myLog!=null)
			{
				int level = 7;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 0;
				int lowlevelerrorcode = 0;
				int specificerrorcode = 134;
				String specificmessage = "run ftp rfc command";
				String additionalmessage = "Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(	level,
				 			type,
				 			appref,
						 	highlevelerrorcode,
						 	lowlevelerrorcode,
						 	specificerrorcode,
						 	specificmessage,
						 	additionalmessage,
						 	exc);
			}
		}
		
		catch (FTPConnectionClosedException ccex)
		{
			
			// save reply
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			// close connection
			try
			{
				// The connection is already closed; disconnect is called only to reset local
				// state, and its errors are ignored so that 1020 is returned.
				this.disconnect();
			}
			catch (Exception e) {}
			
			// log
			if (myLog!=null)
			{
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 102;
				int specificerrorcode = 134;
				String specificmessage = "run ftp rfc command";
				String additionalmessage = "Failed to send RFC command "+cmd+" ("+ccex.getMessage()+"). Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(	level,
				 			type,
				 			appref,
						 	highlevelerrorcode,
						 	lowlevelerrorcode,
						 	specificerrorcode,
						 	specificmessage,
						 	additionalmessage,
						 	exc);
			}
			
			// set return value
			returnvalue = 1020;
			
		}
		
		catch (IOException ioex)
		{
			
			// save reply
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			// log
			if (myLog!=null)
			{
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 105;
				int specificerrorcode = 134;
				String specificmessage = "run ftp rfc command";
				String additionalmessage = "Failed to send RFC command "+cmd+" ("+ioex.getMessage()+"). Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(	level,
				 			type,
				 			appref,
						 	highlevelerrorcode,
						 	lowlevelerrorcode,
						 	specificerrorcode,
						 	specificmessage,
						 	additionalmessage,
						 	exc);
			}
			
			// set return value
			returnvalue = 1050;

		}
		
		catch (Exception ex)
		{
			
			// save reply
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			// log
			if (myLog!=null)
			{
				// This handler catches anything that is not an IOException, such as runtime
				// exceptions raised while sending the command, and maps it to 1230. It must stay
				// after the IOException catch, or it would hide the more specific codes.
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 123;
				int specificerrorcode = 134;
				String specificmessage = "run ftp rfc command";
				String additionalmessage = "Failed to send RFC command "+cmd+" ("+ex.getMessage()+"). Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(	level,
				 			type,
				 			appref,
						 	highlevelerrorcode,
						 	lowlevelerrorcode,
						 	specificerrorcode,
						 	specificmessage,
						 	additionalmessage,
						 	exc);
			}
			
			// set return value
			returnvalue = 1230;
			
		}

		// log
		if (myLog!=null)
		{
			// The exit record is logged whether the command succeeded or failed.
			int level = 7;
			int type = 2;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 134;
			String specificmessage = "run ftp rfc command";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(	level,
			 			type,
			 			appref,
					 	highlevelerrorcode,
					 	lowlevelerrorcode,
					 	specificerrorcode,
					 	specificmessage,
					 	additionalmessage,
					 	exc);
		}

		// return
		return returnvalue;
	}
		
	
}
