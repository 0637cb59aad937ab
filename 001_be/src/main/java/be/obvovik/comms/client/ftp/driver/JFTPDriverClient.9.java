package be.obvovik.comms.client.ftp.driver;

import be.obvovik.comms.client.Item;
import be.obvovik.security.StreamEncryption;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import iaik.pkcs.PKCSException;
import iaik.pkcs.pkcs12.PKCS12;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamException;

public class JFTPDriverClient extends FTPClient
{
    private Logging myLog;
    private long bytestransfered = 0;

    private String LastReplyString = "";

    private int transfermode = 0;

    private boolean encryption = false;
    // used to disallow type change when encryption is on
    private boolean allowTypeChange = false;
    private PrivateKey privatekey_client = null;
    private PKCS12 pkcs12cert = null;
    private ByteCounterListener inputbytecountlistener = null;
    private ByteCounterListener outputbytecountlistener = null;

    private Vector v_items = null;
    // keep list after put

    private boolean listafterput = true;

    public JFTPDriverServerType myFTPServerType;
    public String CurrentWorkingDirectory = null;

    /**
      * Set local mode: active or passive.
      * @param mode	"ACTIVE" or "PASSIVE"
      *
      * @return  0 if no errors occured otherwise an error number
      *          1340: invalid mode
      */
    public int setLocalMode(String mode)
    {
        if (myLog!=null)
        {
            myLog.Log(7,
                1,
                "CC_FTP",
                0,
                0,
                138,
                "set active or passive mode",
                "",
                null);
        }

        int returnvalue = 0;

        String newmode = "";

        if (mode.equals ("ACTIVE"))
            enterLocalActiveMode();
        else
        if (mode.equals ("PASSIVE"))
            enterLocalPassiveMode();
        else
            returnvalue = 1340;

        if (myLog!=null)
        {
            if (returnvalue!=0)
            {
                myLog.Log(3,
                    0,
                    "CC_FTP",
                    100,
                    133,
                    138,
                    "set active or passive mode",
                    "Invalid mode("+mode+"), local data connection mode not changes",
                    null);
            }
            else
            {
                myLog.Log(7,
                    0,
                    "CC_FTP",
                    0,
                    0,
                    138,
                    "set active or passive mode",
                    "Switched to "+mode+" local data connection mode.",
                    null);
            }
            myLog.Log(7,
                            2,
                            "CC_FTP",
                            0,
                            0,
                            138,
                            "set active or passive mode",
                            "",
                            null);
        }

        return returnvalue;
    }
    /**
     * Set encryption mode (on or off)
     * @param encrypt true = encryption on,
     *                false = encryption off
     *
     * @return state of encryption: true (encryption on) or false (encryption off)
     */
    public boolean useEncryption(boolean encrypt)
    {
        if (myLog!=null)
        {
            myLog.Log(7,
                1,
                "CC_FTP",
                0,
                0,
                139,
                "set encryption",
                "",
                null);
        }

        String sitecommand = "ENCRYPT "+encrypt;
        String[] reply = sendSiteCmd (sitecommand);
        // Encryption counts as on only when the SITE reply begins with 220. Any other reply,
        // including a refusal, turns it off even if encrypt was true.
        encryption = reply[0].startsWith("220");

        if (myLog!=null)
        {
            myLog.Log(7,
                0,
                "CC_FTP",
                0,
                0,
                139,
                "set encryption",
                "Encryption enabled: "+encryption,
                null);
            myLog.Log(7,
                2,
                "CC_FTP",
                0,
                0,
                139,
                "set encryption",
                "",
                null);
        }
        return encryption;
    }

    /**
     * Sends a TYPE command to the server to set the transfer type to either ASCII or Binary.
     *
     * @param type the file type
     * @exception IOException  Thrown on I/O errors.
     */
    public int type(int type) throws IOException
    {
        int returnvalue = -1;

        // While allowTypeChange is true no TYPE command reaches the server; the caller just gets
        // 220 back. The flag is true only between the two assignments in getStream.
        if (allowTypeChange==false)
            returnvalue=super.type(type);
        else
            returnvalue = 220; // type changes are suppressed during an encrypted retrieve

        return returnvalue;
    }



    /**
     * Input byte count listener for retrieve methods.
     * @param l listener
     */
    public void setInputByteCountListener(ByteCounterListener l)
    {
        inputbytecountlistener = l;
    }

    /**
     * Output byte count listener for store methods
     * @param l listener
     */
    public void setOutputByteCountListener(ByteCounterListener l)
    {
        outputbytecountlistener = l;
    }

    /**
    * Sets the remote information into the Item-object.
    * The content of the Item is set.
    *
    */
    private void setRemoteInfoOnItemAfterGet(Item item,FTPFile ftpfile,int code)
    {
        item.set__name(ftpfile.getName());

        item.set__location(CurrentWorkingDirectory);

        if (myFTPServerType.getGeneralType()==1)
        {
            // For general type 1, spaces in the user field are cut out and only the first one is
            // kept as a dot. For example "AB  CD EF" becomes "AB.CDEF". The location is then set
            // to that value, a slash and the group, which replaces the working directory set
            // above.
            String usr = ftpfile.getUser().trim();
            String sender = "";

            int spacecounter=0;
            for (int i=0;i<usr.length();i++)
            {
                if (usr.charAt(i) == ' ')
                {
                    spacecounter++;
                    if (spacecounter == 1)
                    {
                        sender = sender+".";
                    }
                }
                else
                {
                    sender = sender+(usr.charAt(i));
                }
            }
            String pgp = ftpfile.getGroup().trim();
            item.set__location(sender+"/"+pgp);
        }

        // Only the index equal to the general type matches, so exactly one separator from
        // SEPARATORTYPE is used. A type outside the SERVERTYPES range leaves fullpathfilename
        // unset.
        for (int i=0;i<JFTPDriverServerType.SERVERTYPES.length;i++)
        {
            if (myFTPServerType.getGeneralType()==i)
            {
                if (CurrentWorkingDirectory!=null)
                {
                    // No separator is added when the directory already ends in / or \, so the path
                    // never holds a doubled separator.
                    if (CurrentWorkingDirectory.endsWith("/") ||
                        CurrentWorkingDirectory.endsWith("\\"))
                    {
                        item.set__fullpathfilename(CurrentWorkingDirectory
                            +item.get__name());
                    }
                    else
                    {
                        item.set__fullpathfilename(CurrentWorkingDirectory
                            +JFTPDriverServerType.SEPARATORTYPE[i]
                            +item.get__name());
                    }
                  }
                else
                {
                   item.set__fullpathfilename(item.get__name());
                }
            }
        }

        item.set__misc1(code+"");
        item.set__misc2(LastReplyString);
        // Goes through a string, so a size above Integer.MAX_VALUE throws NumberFormatException.
        item.set__size(Integer.parseInt(""+ftpfile.getSize()));

        int size = 0;
        if (v_items!=null)
            size = v_items.size();
        // The id is the current list size, so it is 0 when v_items is null. The post-increment has
        // no effect outside this method.
        item.set__id(size++);
        if (ftpfile.getTimestamp()!=null)
            item.set__timestamp(ftpfile.getTimestamp().getTime().getTime());

        item.set__isdir(ftpfile.isDirectory());


        Hashtable itemprops = new Hashtable();

        itemprops.put("generic_rawdata", ftpfile.getRawListing()+"");
        itemprops.put("generic_name", ftpfile.getName()+"");
        itemprops.put("generic_group", ftpfile.getGroup()+"");
        itemprops.put("generic_link", ftpfile.getLink()+"");
        itemprops.put("generic_user", ftpfile.getUser()+"");
        itemprops.put("generic_size", ftpfile.getSize()+"");
        if (ftpfile.getTimestamp()!=null)
        {
            itemprops.put("generic_timestamp",
                StringTools.dateToLong(ftpfile.getTimestamp().getTime())+"");
        }
        item.set__props(itemprops);

        // For general type 5, the path is built as %user%group%link%name, and the generic props
        // above are replaced by a single "remoteinfo" table keyed by file name.
        if (myFTPServerType.getGeneralType()==5)
        {
            // An entry with no timestamp is read as an incoming file. Its extract status is the
            // character at column 36 of the raw line, so a raw line shorter than 37 characters
            // throws. A value other than N or Y is only printed, not rejected.
            if (ftpfile.getTimestamp()==null)
            {
                String raw = ftpfile.getRawListing();
                char extract = raw.charAt(36);
                if ((extract!='N') && (extract!='Y'))
                {
                    System.out.println("The extract-status (St) does not appear at position 36.");
                }
                item.set__isdir(ftpfile.isDirectory());
                item.set__name(ftpfile.getName());

                item.set__fullpathfilename("%"+ftpfile.getUser()+"%"
                    +ftpfile.getGroup()+"%"+ftpfile.getLink()+"%"
                    +ftpfile.getName());
                item.set__reference(ftpfile.getLink());

                Hashtable remote = new Hashtable();
                Hashtable h_remote = new Hashtable();
                Hashtable fileprops = new Hashtable();
                fileprops.put("Sender_id", ftpfile.getUser());
                fileprops.put("APRF", ftpfile.getGroup());
                fileprops.put("SNRF", ftpfile.getLink());
                fileprops.put("St", extract+"");
                h_remote.put(ftpfile.getName(), fileprops);
                remote.put("remoteinfo", h_remote);
                item.set__props(remote);
            }
            else
            {
                if (ftpfile.getTimestamp()!=null)
                {
                    item.set__timestamp(ftpfile.getTimestamp().getTime().getTime());
                }

                item.set__isdir(ftpfile.isDirectory());
                item.set__name(ftpfile.getName());

                item.set__fullpathfilename("%"+ftpfile.getUser()+"%"
                    +ftpfile.getGroup()+"%"+ftpfile.getLink()+"%"
                    +ftpfile.getName());
                item.set__reference(ftpfile.getLink());

                // On this path misc1 holds the listed size, in the role the props call Status,
                // instead of the reply code set earlier.
                item.set__misc1(ftpfile.getSize()+"");

                Hashtable remote = new Hashtable();
                Hashtable h_remote = new Hashtable();
                Hashtable fileprops = new Hashtable();
                fileprops.put("Recipient_id", ftpfile.getUser());
                fileprops.put("timestamp", ftpfile.getTimestamp().getTime().getTime()+"");
                fileprops.put("APRF", ftpfile.getGroup());
                fileprops.put("SNRF", ftpfile.getLink());
                fileprops.put("Status", ftpfile.getSize()+"");
                h_remote.put(ftpfile.getName(), fileprops);
                remote.put("remoteinfo", h_remote);
                item.set__props(remote);
            }
        }
    }


    /**
     * Sets a status variable in item
     */
    private void setStatusOnItemAfterPut(Item item, int code, String msg)
    {
        Hashtable props = item.get__props();

        // Fills in existing props when present, so remote info stored earlier is kept beside the
        // status.
        if (props==null)
            props = new Hashtable();

        props.put("statuscode", code+"");
        props.put("statusmessage", msg);

        item.set__props(props);
    }

    /**
     * Sets the remote information into the Item-object.
     * The content of the Item is set.
     *
     */
    private void setRemoteInfoOnItemAfterPut(Item item,String remotename, int code)
    {
        item.set__name(remotename);
        item.set__location(CurrentWorkingDirectory);
        item.set__fullpathfilename(
            FileTools.fixDir(CurrentWorkingDirectory)
            +item.get__name());
        item.set__misc2(LastReplyString);

        // Unlike the get path, this does not check v_items for null and throws if no list has been
        // set up.
        int size = v_items.size();
        item.set__id(size++);

        int p_code = code;
        // Type 5 always lists after a put. For other types a listing is done only when the code
        // passed in is 80.
        if (myFTPServerType.getGeneralType()==5)
        // for this server type the remote side is always listed after a put
        {
            p_code = 80;
        }
        if (p_code==80)
        {
            FTPFile[] files = null;
            try
            {
                if (myFTPServerType.getGeneralType()==5)
                {
                    // Type 5 lists the fixed path "pb" and finds the stored entry by matching
                    // %link% inside remotename. Listing errors are printed and leave files null,
                    // so no remote info is set.
                    files = listFiles(myFTPServerType.getFTPFileListParser(),"pb");
                }
                else
                {
                    files = listFiles(myFTPServerType.getFTPFileListParser(),remotename);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (myFTPServerType.getGeneralType()==5)
            {
                if (files!=null)
                {
                    Hashtable h_remote = new Hashtable();
                    for (int i = 0; i < files.length; i++)
                    {
                        FTPFile ftpfile = files[i];
                        Hashtable fileprops = new Hashtable();
                        if (remotename.indexOf("%"+files[i].getLink()+"%")!=-1)
                        {
                            if (ftpfile.getTimestamp()!=null)
                                item.set__timestamp(ftpfile.getTimestamp().getTime().getTime());
                            item.set__isdir(ftpfile.isDirectory());
                            item.set__name(ftpfile.getName());

                            item.set__fullpathfilename("%"+ftpfile.getUser()+"%"
                                +ftpfile.getGroup()+"%"+ftpfile.getLink()+"%"
                                +ftpfile.getName());
                            item.set__reference(ftpfile.getLink());

                            item.set__misc1(ftpfile.getSize()+"");
                        }
                        else
                        {
                            // misc1 is set from every entry, so when the loop ends it holds the
                            // size of the last entry listed, not of the matching one.
                            item.set__misc1(ftpfile.getSize()+"");
                        }

                        fileprops.put("Recipient_id", ftpfile.getUser());
                        if (ftpfile.getTimestamp()!=null)
                        {
                            fileprops.put("timestamp", ftpfile.getTimestamp().getTime().getTime()+"");
                        }
                        fileprops.put("APRF", ftpfile.getGroup());
                        fileprops.put("SNRF", ftpfile.getLink());
                        fileprops.put("Status", ftpfile.getSize()+"");
                        h_remote.put(ftpfile.getName(), fileprops);
                     }
                     Hashtable remote = new Hashtable();
                     remote.put("remoteinfo", h_remote);
                     item.set__props(remote);
                }
            }
            else
            {
                if (files!=null)
                {
                    // Fields are copied only when the listing names exactly one file. Zero or
                    // several matches leave the item untouched.
                    if (files.length==1)
                    {
                        FTPFile ftpfile = files[0];
                        item.set__size(Integer.parseInt(""+ftpfile.getSize()));
                        item.set__timestamp(ftpfile.getTimestamp().getTime().getTime());
                        item.set__isdir(ftpfile.isDirectory());
                    }
                }
            }
        }
    }

    /**
    * Sets the local information into the Item-object.
    *
   */
    private void setLocalInfoOnItem(Item item, String directory, String filename,long t_start,long t_stop,int code)
    {
        // Cuts the directory prefix off the file name. If either part is empty afterwards, every
        // local field is recorded as an empty string.
        if (filename.startsWith(directory))
        {
            filename = filename.substring(directory.length());
        }

        Hashtable h_local = new Hashtable();
        if ((directory.length()<=0) || (filename.length()<=0))
        {
            h_local.put("name","");
            h_local.put("location","");
            h_local.put("fullpathfilename","");
            h_local.put("size","");
            h_local.put("timestamp","");
        }
        else
        {
            File file = new File(directory,filename);
            h_local.put("name",filename);
            h_local.put("location",directory);
            h_local.put("fullpathfilename",file.getAbsolutePath());
            h_local.put("size",file.length()+"");
            h_local.put("timestamp",file.lastModified()+"");
        }
        h_local.put("starttime",t_start+"");
        h_local.put("stoptime",t_stop+"");

        // Type 5 adds the local data under "localinfo" and keeps the remote props. Other types
        // replace all props with the local table, including any status stored by
        // setStatusOnItemAfterPut.
        if (myFTPServerType.getGeneralType()==5)
        {
            Hashtable props = item.get__props();
            if (props==null)
                props = new Hashtable();
            props.put("localinfo",h_local);
            item.set__props(props);
        }
        else
        {
            item.set__props(h_local);
        }

        if (myFTPServerType.getGeneralType()!=5)
        {
            item.set__misc1(code+"");
        }

    }

    /**
    * Returns the items.
    *
   * @return    items
   */
    public Vector getItems()
    {
        return v_items;
    }

    /**
     * Get stream for the given file.
     * @param RemoteFile name of remote file
     *
     * @return an inputstream containing the remote file
     */
    public InputStream getStream(String RemoteFile)
    {
        LastReplyString = "NO VALUE";
        if (myLog!=null)
        {
            // Info on command in trace file
            myLog.Log(7,
                1,
                "CC_FTP",
                0,
                0,
                140,
                "get a stream",
                "",
                null);
        }

        int returnvalue = 0;

        InputStream remoteFileIS = null;
        try
        {
            // The decrypting path is used only when encryption is on and pkcs12cert is set.
            // Otherwise the raw stream from the server is returned, even if encryption is true.
            if (encryption && pkcs12cert!=null)
            {
                // the steps below will be done to allow retrieve after encryption
                // 1 store current type
                // 2 change type to binary if not yet binary
                // 3 disallow type change to prevent junk
                // 4 get (encrypted) inputstream from Apache FTP
                // 5 create decrypted inputstream
                // 6 allow type change again
                // 7 restore stored type if different from current type
                int previous_type = transfermode;
                // The flag is set before setFileType, so type() stops sending TYPE from this
                // point. The setFileType calls below then only change the local type without
                // telling the server. It is cleared after the restore, so an exception thrown
                // between here and the reset leaves it true.
                allowTypeChange=true;
                if (previous_type==ASCII_FILE_TYPE)
                {
                    transfermode=BINARY_FILE_TYPE;
                    setFileType(transfermode);
                }
                InputStream encrypted = retrieveFileStream(RemoteFile);
                remoteFileIS = StreamEncryption.getDecryptedInputStream(encrypted,privatekey_client);
                // Restores the stored type only if the ASCII-to-binary switch above happened, so a
                // session already in binary is never changed.
                if (previous_type!=transfermode)
                {
                    transfermode=previous_type;
                    setFileType(transfermode);
                }
                allowTypeChange = false;
            }
            else
            {
                remoteFileIS = retrieveFileStream(RemoteFile);
            }
        }
        catch (PKCSException ex_pkcs)
        {
            // A PKCS failure disconnects and returns null. Callers must check for null and
            // reconnect before any further command.
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            try
            {
                disconnect();
            }
            catch (Exception exx) { }
            if (myLog!=null)
            {
                myLog.Log(3,
                0,
                    "CC_FTP",
                    100,
                    137,
                    140,
                    "get a stream",
                    "File "+RemoteFile+" could not be retrieved using encryption (" + ex_pkcs.getMessage() + ").",
                    null);
            }
        }
        catch (FTPConnectionClosedException e)
        {
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            try
            {
                disconnect();
            }
            catch (Exception exx) { }
            if (myLog!=null)
            {
                myLog.Log(3,
                0,
                    "CC_FTP",
                    100,
                    102,
                    140,
                    "get a stream",
                    "File "+RemoteFile+" could not be retrieved. (" + e.getMessage() + ").",
                    null);
            }
        }
        catch (CopyStreamException e)
        {
            // Unlike the other failures, the connection stays open here. bytestransfered keeps the
            // partial count for the caller.
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            bytestransfered = e.getTotalBytesTransferred();
            if (myLog!=null)
            {
                myLog.Log(3,
                0,
                    "CC_FTP",
                    100,
                    106,
                    140,
                    "get a stream",
                    "File "+RemoteFile+" could not be retrieved using encryption (" + e.getMessage() + ") (" + bytestransfered
                    + " bytes transferred).",
                    null);
            }
        }
        catch (IOException e)
        {
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            if (myLog!=null)
            {
                myLog.Log(3,
                0,
                    "CC_FTP",
                    100,
                    105,
                    140,
                    "get a stream",
                    "File "+RemoteFile+" could not be retrieved (" + e.getMessage() + ").",
                    null);
            }
        }

        if (myLog!=null)
        {
            // return code to trace file
            myLog.Log(7,
                2,
                "CC_FTP",
                0,
                0,
                140,
                "get a stream",
                "",
                null);
        }
        // The result is null on any failure. On success the caller must read the stream fully and
        // then call completePending before sending another command.
        return remoteFileIS;
    }

    /**
     * Complete pending command.
     *
     * @return value true if completion successfull.
     */
    public boolean completePending()
    {
        boolean r = false;
        try
        {
            // Every exception is logged and swallowed, so false means either a negative reply or
            // an error.
            r = completePendingCommand();
        }
        catch (Exception e)
        {
            if (myLog!=null)
            {
                myLog.Log(3,
                0,
                    "CC_FTP",
                    100,
                    106,
                    141,
                    "complete pending command",
                    "Failed to complete a pending command.",
                    null);
            }
        }
        return r;
    }

    /**
     * Get list after put?
     * If given value is false then after put no list (size and timestamp won't be returned)
     * is executed on the remote site. Default value = true.
     * @param b after put a list should be executed
     */
    public void setListAfterPut(boolean b)
    {
        listafterput = b;
    }

    /**
     * method to disconnect any open connection to the FTP server.
     */
    protected void finalize() throws Throwable
    {
        super.finalize();
        // Runs only at garbage collection, so an open connection may stay open long after the last
        // use of this client.
        if (isConnected())
            disconnectFTPServer();
    }

    //-----------------------------------------------------
    // BRAKE COMMAND - ABOR (Apache FTP)
    //-----------------------------------------------------

    public boolean abort() throws IOException
    {
        return FTPReply.isPositiveCompletion(abor());
    }

    // sends Telnet IAC IP, IAC, DM followed by "ABOR\r\n" on the control connection
    public int abor() throws IOException
    {
        // Writes the abort sequence straight to the control socket, bypassing the command layer,
        // so the server sees it even while a transfer is busy. The bytes go in three flushed
        // writes: IAC IP first, then IAC alone, then DM followed by the ABOR command and CRLF.
        // Changing the split or the order changes what reaches the server ahead of the command.
        OutputStream os = _socket_.getOutputStream();
        os.write(new byte[]{(byte) 0xFF,(byte) 0xF4});
        os.flush();
        os.write(new byte[]{(byte) 0xFF});
        os.flush();
        os.write(new byte[]{(byte) 0xF2,0x41,0x42,0x4F,0x52,0x0D,0x0A});
        os.flush();
        // Reads one reply only. A server that also reports the interrupted transfer may leave a
        // second reply queued for the next command.
        return getReply();
    }

}
