package be.obvovik.comms.client.ftp.driver;

import be.obvovik.comms.client.Item;
import be.obvovik.security.StreamEncryption;
import be.obvovik.tools.Logging;
import iaik.pkcs.pkcs12.PKCS12;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.util.Vector;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.io.CopyStreamException;

/**
 * <b>This is the generic driver for FTP clients.</b>
 */
public class JFTPDriverClient extends FTPClient {
	
	private Logging myLog;
	/**
	 * Holds the byte count reported by an aborted copy, and can drive a transfer progress bar.
	 */
	private long bytestransfered = 0;    // example: use with transferbar
	private String LastReplyString = "";
	/**
	 * Starts as ASCII and is sent to the server via setFileType whenever the get method changes
	 * it.
	 */
	private int transfermode = FTP.ASCII_FILE_TYPE;
	// default value is used when no particular functionality (e.g. hashing / encryption) is asked
	private int indexlastfileprocessed = -1;
	/**
	 * -1 means no hash check. Type 1 runs goCheckHashCode after a get.
	 */
	private int hashingtype = -1;
	private boolean encryption = false;
	private boolean allowTypeChange = false;
	private PrivateKey privatekey_client = null;
	private PKCS12 pkcs12cert = null;
	private ByteCounterListener outputbytecountlistener = null;
	private Vector v_items = null;
	public JFTPDriverServerType myFTPServerType; 
	public FTPFile[] CurrentDirectoryList = null;
    public String LocalDirectory = ".";
    public String[] LocalDirectoryList = null;
    
    /**
     * This method can be used to list the files in the current directory on the server.
     * A selection can be made by using the mask parameter.<br>
     *   
     * <b>Resulting value is 50 when the list was retrieved.<br>
     * Resulting value is 2010 when no (matching) files were found.<br>
     * Resulting value is 1020 or 1050 when the listing failed.</b>
     *   
     * <ul>
     * <li>The list value of the files is available via property <i>CurrentDirectoryList</i>.
     *   It is an FTPFile array.
     * </li>
     * <li>The information on the files is available via property <i>v_items</i>.
     * It is a vector of Item objects.
     * </li>
     * </ul>
     * @param mask mask for selection of files, can be null.
     * @param addextradir add "." and ".." entries to the list
     * @return result code of the listing
     */
    public int listCurrentDirectory(String mask, boolean addextradir) {
        // The results are cleared first, so a failed listing leaves null lists behind rather than
        // the ones from an earlier call.
        LastReplyString = "NO VALUE";
        v_items = null;
        CurrentDirectoryList = null;
                
        if (myLog != null) {
		    // informational message
		    int level = 7;
		    int type = 1;
		    String appref = "CC_FTP";
		    int highlevelerrorcode = 0;
		    int lowlevelerrorcode = 0;
		    int specificerrorcode = 117;   
		    String specificmessage = "list files";
		    String additionalmessage = "";
		    Exception exc = null;
		    myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);    
        }
        int returnvalue = 0;
        
        try {
            FTPFile[] dummy = null;
            if ((mask != null) && (!mask.equals(""))) {
            	// With a mask of "*" or a server of general type 1, no mask is sent and the full
            	// list is requested instead. A null or empty mask also lists everything.
            	if ((!mask.equals("*")) && (myFTPServerType.getGeneralType() != 1)) {
            		// some servers may have problems with *
	                dummy = listFiles(myFTPServerType.getFTPFileListParser(),mask);
            	}
            	else {
            		dummy = listFiles(myFTPServerType.getFTPFileListParser());
            	}
            }
            else {
                dummy = listFiles(myFTPServerType.getFTPFileListParser());
            }
            // The reply is captured right after the LIST exchange, before later commands can
            // replace it. Every return code and log message below reports this text.
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            if ((dummy != null)) { 
                v_items = new Vector();
                // Retrieving list was succesful
                returnvalue = 50; 
                // If the server listing already has a real "." entry, the synthetic "." and ".."
                // entries are suppressed so they are not listed twice.
                boolean b = directoryExistsRemote(dummy,".");
                if (b) {
                	addextradir = false;    // There seems to be a real '.' directory
                }
                
                // Synthetic entries are added only when all of these hold: the server general type
                // is neither 5 nor 1, no real "." was found, and the caller asked for them.
                // Otherwise the server array is used as it stands.
                if (!((myFTPServerType.getGeneralType() == 5) || 
                    (myFTPServerType.getGeneralType() == 1) ||
                    (b) ||(!addextradir))) { 
                    // The two synthetic entries always take slots 0 and 1, and the server entries
                    // shift up by two. For example, 3 entries from the server give an array of 5,
                    // with the server entries at indices 2 to 4.
                    CurrentDirectoryList = new FTPFile[dummy.length+2]; // Place for "." and ".."
                    CurrentDirectoryList[0] = makeSomeDirectory(".");
                    CurrentDirectoryList[1] = makeSomeDirectory("..");
                    for (int filecounter = 0; filecounter < dummy.length; filecounter++) {
                        CurrentDirectoryList[filecounter+2] = dummy[filecounter];
                    }
                }
                else {
                    CurrentDirectoryList = dummy;
                }
            }
            else {
                // No files in listing or current directory or some errors
                // Always add at least . and .. so that vms_af can always create new directories !
                if (((myFTPServerType.getGeneralType() != 5) || 
                       (myFTPServerType.getGeneralType() != 1)) &&
                       (addextradir)) {
					// v_items is created together with the two-entry list here. This keeps the
					// item loop below from adding to a null vector whenever CurrentDirectoryList
					// is set.
					v_items = new Vector();
					CurrentDirectoryList = new FTPFile[2]; // Place for "." and ".."
                    CurrentDirectoryList[0] = makeSomeDirectory(".");
                    CurrentDirectoryList[1] = makeSomeDirectory("..");
            		// This changes the official list of files !!! 
                }
                if (myLog != null) {
			        // possible problem
			        int level = 4;
			        int type = 1;
		            String appref = "CC_FTP";
		            int highlevelerrorcode = 100; // FTP port 21 codes
		            int lowlevelerrorcode = 134; // trying to list and could not
		            int specificerrorcode = 117;
		            String specificmessage = "list files";
		            String additionalmessage = "No (matching) files found. Last reply from server was: " + LastReplyString;
		            Exception exc = null; 
		            myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
                }
                // 2010 is returned even when the synthetic "." and ".." entries were placed in
                // CurrentDirectoryList, so callers cannot tell an empty listing from a failed one
                // by the list alone.
                returnvalue = 2010;     
            }
            if (CurrentDirectoryList != null) {
                // build an item vector
                Item item = null;
                // One Item is built per entry, in list order, so v_items and CurrentDirectoryList
                // share indices.
                for (int i = 0; i < CurrentDirectoryList.length;i++) {
                    item = new Item();
                    // The index passed is the position in CurrentDirectoryList, including any
                    // synthetic entries. With "." and ".." added, server entry k is recorded with
                    // index k+2.
                    setRemoteInfoOnItemAfterGet(item,CurrentDirectoryList[i],i);
                    v_items.addElement(item);
                }
            }             
        }
        catch (FTPConnectionClosedException e1) {
            // The reply string is read before disconnecting, because disconnect would lose the
            // server's last answer.
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
        	// Disconnecting after a closed connection leaves the client in a clean state, so the
        	// next attempt can reconnect. Errors during the disconnect are deliberately ignored.
        	try {
        		// prepare properly for next possible attempt
                disconnect ();
            }
        	catch (Exception e) {
        		// Do nothing, not even log it
            }
            if (myLog != null) {
			    // warning message
			    int level = 4;
			    int type = 1;
		        String appref = "CC_FTP";
		        int highlevelerrorcode = 100; // FTP port 21 codes
		        int lowlevelerrorcode = 102; // disconnect, data transfer stopped
		        int specificerrorcode = 117;   
		        String specificmessage = "list files";
		        String additionalmessage = "No (matching) files found (" + e1.getMessage() + "). Last reply from server was: " + LastReplyString;
		        Exception exc = null; 
		        myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
			}
            returnvalue = 1020;
        }
        catch (IOException e2) {
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            if (myLog != null) {
			    // possible problem
			    int level = 4;
			    int type = 1;
		        String appref = "CC_FTP";
		        int highlevelerrorcode = 100; // FTP port 21 codes
		        int lowlevelerrorcode = 105; // general underlying socket error
		        int specificerrorcode = 117;   
		        String specificmessage = "list files";
		        String additionalmessage = "No (matching) files found (" + e2.getMessage() + "). Last reply from server was: " + LastReplyString;
		        Exception exc = null; 
		        myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
		    }
            returnvalue = 1050;
        }
        // The last-processed index is reset after every listing, successful or not, because any
        // earlier index pointed into the previous list.
        indexlastfileprocessed = -1;
        if (myLog != null) {
		    // step indicator end message
		    int level = 7;
		    int type = 2;
	        String appref = "CC_FTP";
	        int highlevelerrorcode = 0;
	        int lowlevelerrorcode = 0;
	        int specificerrorcode = 117;
	        String specificmessage = "list files";
	        String additionalmessage = "";
	        Exception exc = null;
	        myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
	    }
        // 50 means the list was retrieved, 2010 means no list, 1020 means the connection was
        // closed, and 1050 means another I/O failure.
        return (returnvalue);
    }

    /**
     * Overloading method
	 * @param RemoteFile remote file name 
	 * @return value for successful or unsuccessful
	 */
    public int get(String RemoteFile) {
        // The remote name is reused as the local name and overwrite is on.
        return (get(RemoteFile, RemoteFile, true));
    }
    /**
     * Overloading method
	 * @param RemoteFile remote file name 
	 * @param overwrite do it or not
	 * @return value for successful or unsuccessful
	 */
    public int get(String RemoteFile, boolean overwrite) {
        return (get(RemoteFile, RemoteFile, overwrite));
    }
    /**
     * Overloading method
	 * @param RemoteFile remote file name
	 * @param LocalFile local file name
	 * @return value for successful or unsuccessful
	 */
    public int get(String RemoteFile, String LocalFile) {
        return (get(RemoteFile, LocalFile, true));
    }
    /**
     * Overloading method
	 * @param RemoteFile remote file name
	 * @param LocalFile local file name
	 * @param overwrite do it or not
	 * @return value for successful or unsuccessful
	 */
    public int get(String RemoteFile, String LocalFile, boolean overwrite) {
        // A direct call is treated as a single get, not part of a multiple get, so the local
        // directory bookkeeping below is refreshed.
        return (get(RemoteFile, LocalFile, overwrite, false));
    }
    
	/**
	 * This method gets a file from FTP server
	 * 
	 * <b>Resulting value is 70 when the file was retrieved (or the hash check result when hashing is set).<br>
	 * Resulting value is 1110 when the local file exists and may not be overwritten.<br>
	 * Resulting value is 1020, 1050, 1060 or 1120 when the retrieval failed.</b>
	 *   
	 * @param RemoteFile remote file name
	 * @param LocalFile local file name
	 * @param overwrite overwrite an existing local file or not
	 * @param from_mget true when called as part of a multiple get
	 * @return value for successful and unsuccessful
	 */
    public int get(String RemoteFile, String LocalFile, boolean overwrite, boolean from_mget) {
        LastReplyString = "NO VALUE";
        if (myLog != null) {
		    // step indicator
        	int level = 7;
    	    int type = 1;
    	    String appref = "CC_FTP";
            int highlevelerrorcode = 0;
            int lowlevelerrorcode = 0;
            int specificerrorcode = 118;
            String specificmessage = "get a file";
            String additionalmessage = "";
            Exception exc = null;
            myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
        }
        int returnvalue = 0;

        OutputStream LocalFileOS = null;
        // Declared outside the try, so the catch blocks can close it
        try {
        	// Only a single get with a current listing rebuilds the local directory fields. A
        	// multiple get leaves them as they are.
        	if ((!from_mget) && (CurrentDirectoryList != null)) {        		
        		// The local path is split at the last backslash, which is kept in the directory
        		// part. For example, "C:\data\a.txt" gives "C:\data\" here and "a.txt" in every
        		// slot below. A name with no backslash gives an empty directory and the whole
        		// name.
        		LocalDirectory = LocalFile.substring(0,1+LocalFile.lastIndexOf("\\"));         		
        		// The array is sized to the remote listing, and each slot receives the same local
        		// file name.
        		LocalDirectoryList = new String[CurrentDirectoryList.length];
        		for(int i = 0; i < CurrentDirectoryList.length; i++) {        			
        			LocalDirectoryList[i] = LocalFile.substring(1+LocalFile.lastIndexOf("\\"));         			
        		}        		
        	}
        	// An existing local file is never opened for writing unless overwrite is true. This
        	// path returns 1110 and transfers nothing.
        	if ((fileExistsLocal(LocalFile)) && !(overwrite)) {
        		if (((fileExistsLocal(LocalFile)) && !(overwrite))) {
                    if (myLog != null) {
        			    // possible problem
        			    String tmp = "Local file " + LocalFile + " already exists, overwrite parameter is " + overwrite;
        			    int level = 4;
        			    int type = 0;
        		        String appref = "CC_FTP";
        		        int highlevelerrorcode = 100; // FTP port 21 codes
        		        int lowlevelerrorcode = 111; // file exists already
        		        int specificerrorcode = 118;   
        		        String specificmessage = "get a file";
        		        String additionalmessage = tmp;
        		        Exception exc = null; 
        		        myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
                    }
        			returnvalue = 1110;
            	}
        	}            
        	else {
                // Retrieve file(s)
                LocalFileOS = new FileOutputStream(LocalFile);
        		// All local writes go through this wrapper, so the byte count listener sees both
        		// encrypted and plain transfers.
        		ByteCounterOutputStream bcos = new ByteCounterOutputStream(LocalFileOS,outputbytecountlistener);
        		// The encrypted path is taken only when encryption is on and a PKCS12 certificate
        		// is loaded. Otherwise the file is copied as it arrives.
        		boolean proceedencrypted = false;
        		if (encryption) {
        			if (pkcs12cert != null) {
        				proceedencrypted = true;
        			}
        		}
        		if (proceedencrypted) { 
                    InputStream RemoteFileIS = null;
                    // Remember and adjust transfermode for ENCRYPTION
                    int previous_type = transfermode;
                    // allowTypeChange is true only while this temporary mode switch is in effect,
                    // and it is cleared on both exit paths.
                    allowTypeChange = true;
                    if (previous_type == FTP.ASCII_FILE_TYPE) {
                        transfermode = FTP.BINARY_FILE_TYPE;
                        setFileType(transfermode);     
                    }
        			try {
        				// retrieveFileStream leaves the transfer open, so completePendingCommand
        				// must follow once the stream is closed.
        				RemoteFileIS = retrieveFileStream(RemoteFile);
        				// The remote data is decrypted with the client's private key while being
        				// written through bcos to the local file.
        				StreamEncryption.getEnvelopedDataStream(RemoteFileIS, bcos, privatekey_client); 
        				// attention private key must be from the client
        				bcos.close();
        				// Streams are closed before completePendingCommand, which reads the final
        				// transfer reply only after the data connection ends.
        				RemoteFileIS.close();
        				LocalFileOS.close();
        				// Reposition transfermode properly
                        if (previous_type != transfermode) {
                            transfermode = previous_type;
                            setFileType(transfermode);     
                        }
                        allowTypeChange = false;
        				LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
                        // A false result here is logged but does not change the outcome: 70 or the
                        // hash result is still returned.
                        if (!completePendingCommand()) {
                            if (myLog != null) {
        			            // warning message
        			            int level = 3;
        			            int type = 0;
        		                String appref = "CC_FTP";
        		                int highlevelerrorcode = 100;  // FTP port 21 codes
        		                int lowlevelerrorcode = 112;  // File not retrieved
        		                int specificerrorcode = 118;   
        		                String specificmessage = "get a file";
        		                String additionalmessage = "Opening inputstream failed. Last reply from server was: " + LastReplyString;
        		                Exception exc = null; 
        		                myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
        		            }
                        }
                        // With hashing type 1, the hash check result replaces 70 as the return
                        // value.
                        if (hashingtype == 1) {
                            int exitcode = goCheckHashCode(LocalFile,RemoteFile,getTransferMode());
        	                // This path returns directly, so the end-of-step log at the bottom of
        	                // the method is not written.
        	                return (exitcode); 
                        }
                        return (70);
        			}
        			catch(Exception e) {
        				// Reposition transfermode properly
	                    if (previous_type != transfermode) {
	                        transfermode = previous_type;
	                        setFileType(transfermode);     
	                    }
	                    allowTypeChange = false;
	                    if (myLog != null) {
	        			    // warning message
	        			    int level = 3;
	        			    int type = 0;
	        		        String appref = "CC_FTP";
	        		        int highlevelerrorcode = 100;  // FTP port 21 codes
	        		        int lowlevelerrorcode = 123;  // Exception caught
	        		        int specificerrorcode = 118;   
	        		        String specificmessage = "get a file";
	        		        String additionalmessage = "Caught exception: " + e.getMessage();
	        		        Exception exc = e; 
	        		        myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
	        		    }
        				// The local file is closed before returning 1120, but it keeps whatever
        				// bytes were written before the failure.
        				bcos.close();
        				LocalFileOS.close();
        				if (RemoteFileIS != null) {
        					RemoteFileIS.close();
        				}
                        return (1120);
        			}
        		}
        		else {
                    if (myLog != null) {
        			    // informational message
        			    int level = 7;
        			    int type = 0;
        		        String appref = "CC_FTP";
        		        int highlevelerrorcode = 0;
        		        int lowlevelerrorcode = 0;
        		        int specificerrorcode = 118;   
        		        String specificmessage = "get a file";
        		        String additionalmessage = "Encryption not set OR no private key for client available.";
        		        Exception exc = null; 
        		        myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
        		    }
	        		// retrieveFile finishes the transfer reply itself, so no
	        		// completePendingCommand call is needed on this path.
	        		boolean retrieved = retrieveFile(RemoteFile, bcos);
	        		LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
	        		if (retrieved) { 
            		    if (myLog != null) {
            			    // informational message
                		    int level = 7;
                		    int type = 0;
            		        String appref = "CC_FTP";
            		        int highlevelerrorcode = 0; 
            		        int lowlevelerrorcode = 0; 
            		        int specificerrorcode = 118;
            		        String specificmessage = "get a file";
            		        String additionalmessage = RemoteFile + " retrieved in " + LocalFile + ". Last reply from server was: " + LastReplyString; 
            		        Exception exc = null;
            		        myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
            		    }
            		    returnvalue = 70;
            		    if (!from_mget) {
            		    	// update the info of the file that was returned succesfully
            				fileExistsOnServer(RemoteFile);	      
            		    }
                        if (hashingtype == 1) {
                            // The hash result replaces 70. Streams are closed here only when the
                            // result is not 200; bcos is closed below in every case.
                            returnvalue = goCheckHashCode(LocalFile,RemoteFile,getTransferMode());
                            if (returnvalue != 200) {
                                bcos.close();
                                LocalFileOS.close();
                            }
                        }
	        		}
	        		else {
	        			// no retrieval and consequence no hash checking
	        			if (!from_mget) {
                            // A failed single get clears the last-processed index, so no stale
                            // entry is reported. A multiple get keeps its own position.
                            indexlastfileprocessed = -1;
                        }
                        if (myLog != null) {
        			        // warning message
        			        int level = 3;
        			        int type = 0;
        		            String appref = "CC_FTP";
        		            int highlevelerrorcode = 100;  // FTP port 21 codes
        		            int lowlevelerrorcode = 112;  // File not retrieved
        		            int specificerrorcode = 118;   
        		            String specificmessage = "get a file";
        		            String additionalmessage = "File " + RemoteFile + " not retrieved. Last reply from server was: " + LastReplyString;
        		            Exception exc = null; 
        		            myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
        		        }
                        LocalFileOS.close();
                        // 1120 means the server refused or the transfer failed without an
                        // exception. Any partial local file remains.
                        returnvalue = 1120;	        			
	        		}
	        		bcos.close();
        		}
        	}
        }
        catch (FTPConnectionClosedException e1) {
        	try {
        		LocalFileOS.close();
            }
        	catch (Exception e) {
        		if (myLog != null) {
					// warning message
				    int level = 3;
		    		int type = 0;
		    		String appref = "CC_FTP";
	                int highlevelerrorcode = 100;  // FTP port 21 codes
	                int lowlevelerrorcode = 123;  // Exception caught
	                int specificerrorcode = 118;   
	                String specificmessage = "get a file";
	                String additionalmessage = "Local file " + LocalFile + " not closed.";
	                Exception exc = e; 
	                myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
				}
            }
            // The reply is read before disconnecting, for the same reason as in the listing
            // method.
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            try {
                disconnect ();
            }
        	catch (Exception e) {
        		// Do nothing, not even log it
            }
        	if (myLog != null) {
			    // warning message
			    int level = 3;
			    int type = 0;
		        String appref = "CC_FTP";
		        int highlevelerrorcode = 100; // FTP port 21 codes
		        int lowlevelerrorcode = 102; // disconnect, data transfer stopped
		        int specificerrorcode = 118;   
		        String specificmessage = "get a file";
		        String additionalmessage = "Remote file " + RemoteFile + " not retrieved (" + e1.getMessage() + ")" + ". Last reply from server was: " + LastReplyString;
		        Exception exc = null; 
		        myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
			}
            returnvalue = 1020;
        }
        catch (CopyStreamException e2) {
        	try {
        		LocalFileOS.close();
            }
        	catch (Exception e) {
        		if (myLog != null) {
					// warning message
				    int level = 3;
		    		int type = 0;
		    		String appref = "CC_FTP";
	                int highlevelerrorcode = 100;  // FTP port 21 codes
	                int lowlevelerrorcode = 123;  // Exception caught
	                int specificerrorcode = 118;   
	                String specificmessage = "get a file";
	                String additionalmessage = "Local file " + LocalFile + " not closed.";
	                Exception exc = e; 
	                myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
				}
            }
        	LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            // The byte count reached before the copy failed is kept in bytestransfered and
            // reported in the log.
            bytestransfered = e2.getTotalBytesTransferred();
            if (myLog != null) {
			    // possible problem
			    int level = 3;
			    int type = 0;
		        String appref = "CC_FTP";
		        int highlevelerrorcode = 100; // FTP port 21 codes
		        int lowlevelerrorcode = 106; // transfer connection aborted
		        int specificerrorcode = 118;   
		        String specificmessage = "get a file";
		        String additionalmessage = "Remote file " + RemoteFile + " not retrieved (" + e2.getMessage() + "). Only " + bytestransfered + " bytes received. Last reply from server was: " + LastReplyString;
		        Exception exc = null; 
		        myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
		    }
            // 1060 marks a transfer aborted during the copy, which is distinct from 1050 for other
            // I/O errors.
            returnvalue = 1060;
        }
        catch (IOException e3) {
        	try {
        		LocalFileOS.close();
            }
        	catch (Exception e) {
        		if (myLog != null) {
					// warning message
				    int level = 3;
		    		int type = 0;
		    		String appref = "CC_FTP";
	                int highlevelerrorcode = 100;  // FTP port 21 codes
	                int lowlevelerrorcode = 123;  // Exception caught
	                int specificerrorcode = 118;   
	                String specificmessage = "get a file";
	                String additionalmessage = "Local file " + LocalFile + " not closed.";
	                Exception exc = e; 
	                myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
				}
            }
        	LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            if (myLog != null) {
			    // possible problem
			    int level = 3;
			    int type = 0;
		        String appref = "CC_FTP";
		        int highlevelerrorcode = 100; // FTP port 21 codes
		        int lowlevelerrorcode = 105; // general underlying socket error
		        int specificerrorcode = 118;   
		        String specificmessage = "get a file";
		        String additionalmessage = "Remote file " + RemoteFile + " not retrieved (" + e3.getMessage() + "). Last reply from server was: " + LastReplyString;
		        Exception exc = null; 
		        myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
		    }
            returnvalue = 1050;
        }
        if (myLog != null) {
		    // step indicator end message
		    int level = 7;
		    int type = 2;
	        String appref = "CC_FTP";
	        int highlevelerrorcode = 0;
	        int lowlevelerrorcode = 0;
	        int specificerrorcode = 118;
	        String specificmessage = "get a file";
	        String additionalmessage = "";
	        Exception exc = null;
	        myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
	    }
        // 70 means retrieved, or the hash result when hashing is set. 1110 means the local file
        // exists and may not be overwritten. 1020, 1050, 1060 and 1120 mean failure.
        return (returnvalue);
    } 
}
