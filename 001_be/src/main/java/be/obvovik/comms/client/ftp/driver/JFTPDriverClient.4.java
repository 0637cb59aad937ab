package be.obvovik.comms.client.ftp.driver;

import be.obvovik.comms.client.Item;
import be.obvovik.security.StreamEncryption;
import be.obvovik.tools.Logging;
import iaik.x509.X509Certificate;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class JFTPDriverClient extends FTPClient
{
    private int transfermode = 0;
    private Logging myLog;
    private int hashingtype = -1;
    public JFTPDriverServerType myFTPServerType;
    /** these are all the files on the ftp-server in the current working directory */
    public org.apache.commons.net.ftp.FTPFile[] CurrentDirectoryList = null;
    public String LocalDirectory = ".";
    public java.lang.String CurrentWorkingDirectory = null;
    private java.util.Vector v_items = null;
    private long bytestransfered = 0L;
    private String LastReplyString = "";
    private String[] LastGroupOfReplyStrings = new String[1];
    private boolean encryption = false;
    private boolean allowTypeChange = false;
    private X509Certificate servercert = null;
    private ByteCounterListener inputbytecountlistener = null;
    private boolean listafterput = true;


    public int[] mget(String mask, String LocalDir){
        if (myLog != null) {
            int level=7;                    int type=1;
            String appref="CC_FTP";         int highlevelerrorcode=0;
            int lowlevelerrorcode=0;        int specificerrorcode=119;
            String specificmessage="get multiple files";
            String additionalmessage="";    java.lang.Exception exc = null;

            myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                specificerrorcode, specificmessage, additionalmessage, exc);
        }        
        
        // 2010 is the code returned when the list does not yield 50 or finds no files; a missing
        // mask replaces it with 1250.
        int[] returnvalue = {2010};
        int listresult = 0;
        this.v_items = null;
        if (mask != null && !mask.equals("")){
            // General type 5 ignores the given mask for listing and always lists with "mb"; the
            // mask is applied per entry further down.
            if (myFTPServerType.getGeneralType() == 5){
                listresult = this.listCurrentDirectory("mb", false);
            }
            else if (mask.indexOf("*") < 0 && 
                    (myFTPServerType.getGeneralType() == 1 || 
                     myFTPServerType.getGeneralType() == 7)){
                FTPFile ffile = new FTPFile();
                ffile.setType(FTPFile.FILE_TYPE);
                ffile.setRawListing("[INFO] To get the correct file information, you must use the result of the previous list command. This contains only the filename. All other information is fake.");
                ffile.setName(mask);
                ffile.setUser("");
                ffile.setGroup("");
                ffile.setLink("");
                ffile.setSize(0);
                java.util.Calendar now = java.util.Calendar.getInstance();
                ffile.setTimestamp(now);
                //the remotedir is now stored in the user field of ftpfile[0]
                if (myFTPServerType.getGeneralType() == 1){
                    ffile.setUser(this.CurrentWorkingDirectory);
                }
                this.CurrentDirectoryList = new FTPFile[1];
                this.CurrentDirectoryList[0] = ffile;
                // 50 is the same code a successful listCurrentDirectory yields, so the placeholder
                // path joins the normal download loop.
                listresult = 50;
            }
            else{
                listresult = this.listCurrentDirectory(mask, false);
            }
            // LocalDir gets a trailing separator so names can be appended directly; an empty value
            // stays empty and files land in the working directory.
            if (LocalDir == null || LocalDir.equals("")){
                LocalDir = "";
            }
            else if (!LocalDir.endsWith("\\") && !LocalDir.endsWith("/")){
                LocalDir += "\\";
            }
            // Both separator kinds are mapped to the platform one, so "C:/in" and "C:\in" become
            // the same prefix on the running system.
            LocalDir = LocalDir.replace('\\', java.io.File.separatorChar);
            LocalDir = LocalDir.replace('/', java.io.File.separatorChar);
            this.LocalDirectory = LocalDir;
            
            // returnvalue and LastGroupOfReplyStrings are sized by countFiles(), while filecounter
            // advances only for files actually fetched, so skipped entries leave trailing zeros
            // and nulls.
            if (listresult == 50 && this.countFiles() > 0){
                this.v_items = new java.util.Vector();
                int filecounter = 0;
                returnvalue = new int[this.countFiles()];
                this.LastGroupOfReplyStrings = new String[this.countFiles()];
                boolean from_mget = true;
                boolean overwrite = true;
                Item item = null;
                int result_get;
                long time_start;
                long time_stop;
                java.util.Vector rvalues = new java.util.Vector();

                // The loop condition repeats the length check; an empty list simply skips the
                // loop, leaving returnvalue zero-filled at the size countFiles() reported.
                for (int i=0; 
                    (this.CurrentDirectoryList.length > 0) && (i<this.CurrentDirectoryList.length);
                    i++){
                    if (this.CurrentDirectoryList[i].isFile()){
                        // For general type 5 the mask is a filter on listing fields: "*" keeps
                        // all, "%%X" matches group X, "%S" matches user S, "%S%A" needs both user
                        // S and group A, and anything else must equal the name exactly. For
                        // example "%ABC%INV" keeps entries with user ABC and group INV.
                        if (myFTPServerType.getGeneralType() == 5){
                            String remotemask = mask; //if remote mask = * then get all files
                            if (!remotemask.equals("*")){
                                if (remotemask.startsWith("%%")){
                                    remotemask = remotemask.substring(2);
                                    if (!this.CurrentDirectoryList[i].getGroup().equals(remotemask)){
                                        continue;
                                    }                            
                                }
                                else if (remotemask.startsWith("%")){
                                    remotemask = remotemask.substring(1);
                                    int pos = remotemask.indexOf("%");
                                    if (pos==-1){
                                        String sender = remotemask;
                                        if (!this.CurrentDirectoryList[i].getUser().equals(sender)){
                                            continue;
                                        }
                                    }
                                    else{
                                        String sender = remotemask.substring(0, pos);
                                        String aprf = remotemask.substring(pos+1);
                                        if (!this.CurrentDirectoryList[i].getUser().equals(sender) || !this.CurrentDirectoryList[i].getGroup().equals(aprf)){
                                            continue;
                                        }
                                    }
                                }
                                else{    
                                    if (!remotemask.equals(this.CurrentDirectoryList[i].getName())){
                                        continue;
                                    }
                                }
                            }
                            
                        }
                        // Entries whose name resolves outside the local directory after
                        // canonicalisation (for example "../x" or an absolute path) are skipped
                        // and produce no Item, no result code and no reply string.
                        if (!this.isInsideLocalDirectory(this.LocalDirectory, this.CurrentDirectoryList[i].getName())){
                            continue;
                        }
                        time_start = System.currentTimeMillis();
                        if (myFTPServerType.getGeneralType() == 5){
                            result_get = this.get(
                                this.CurrentDirectoryList[i].getName(), //the name of the mainframe-file
                                this.LocalDirectory + this.CurrentDirectoryList[i].getName(), 
                                overwrite, from_mget);
                            // Type 5 results are gathered in a vector and copied out after the
                            // loop, so its returned array has exactly one slot per fetched file;
                            // other types write into the pre-sized array.
                            rvalues.addElement(new Integer(result_get));
                        }
                        else{
                            result_get = this.get(
                                this.CurrentDirectoryList[i].getName(), this.LocalDirectory + this.CurrentDirectoryList[i].getName(), 
                                overwrite, from_mget);
                            returnvalue[filecounter] = result_get;
                        }
                        time_stop = System.currentTimeMillis();
                        item = new Item();
                        this.setRemoteInfoOnItemAfterGet(item, this.CurrentDirectoryList[i], result_get);
                        this.setLocalInfoOnItem(item, this.LocalDirectory, this.CurrentDirectoryList[i].getName(), time_start, time_stop, result_get);
                        this.v_items.addElement(item);
                        // Reply strings are indexed by the same counter as results, so slot n of
                        // each array describes the same file.
                        LastGroupOfReplyStrings[filecounter++] = LastReplyString;
                    }
                }
                if (myFTPServerType.getGeneralType() == 5){
                    returnvalue = new int[rvalues.size()];
                    for (int i=0; i<rvalues.size(); i++){
                        returnvalue[i] = ((Integer)rvalues.elementAt(i)).intValue();
                    }
                }
            }
            
        }
        else{
            
            if (myLog != null) {
                int level=3;                        int type=0;
                String appref="CC_FTP";             int highlevelerrorcode=100;
                int lowlevelerrorcode=125;          int specificerrorcode=119;
                String specificmessage="get multiple files";
                String additionalmessage="No mask specified.";
                java.lang.Exception exc = null;

                myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                    specificerrorcode, specificmessage, additionalmessage, exc);
            }        
            returnvalue[0] = 1250;
        }
        if (myLog != null) {
            int level=7;                        int type=2;
            String appref="CC_FTP";             int highlevelerrorcode=0;
            int lowlevelerrorcode=0;            int specificerrorcode=119;
            String specificmessage="get multiple files";
            String additionalmessage="";        java.lang.Exception exc = null;

            myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                specificerrorcode, specificmessage, additionalmessage, exc);
        }        
        return returnvalue;
   }

    /**
     * Returns true only when some ancestor of the canonical target equals the canonical base, so
     * the base directory itself never counts as inside. An empty or null name is rejected, and any
     * IOException from canonicalisation counts as outside.
     */
    private boolean isInsideLocalDirectory(String localDir, String name){
        if (name == null || name.equals("")){
            return false;
        }
        try{
            // An empty localDir would give an empty path, so "." is used for the base, while the
            // target is built from the raw string and resolves against the working directory as
            // well.
            java.io.File base = new java.io.File(localDir.equals("") ? "." : localDir).getCanonicalFile();
            java.io.File target = new java.io.File(localDir + name).getCanonicalFile();
            for (java.io.File p = target.getParentFile(); p != null; p = p.getParentFile()){
                if (p.equals(base)){
                    return true;
                }
            }
            return false;
        }
        catch(java.io.IOException e){
            return false;
        }
    }

   /**
    *  put a file to the remote host, is the file exists, overwrite the file 
    *
    * @param  LocalFile                    Name of the local file to send to the remote host
    * @return                              The remotePut value
    */
    public int put(String LocalFile)
    {
        return put(LocalFile, true);
    }

   /**
    *  put a file to the remote host, allow or disallow the overwrite of an already existing file
    *
    * @param  LocalFile                    Name of the local file to send to the remote host
    * @param  overwrite                    allow or disallow the overwrite of an already existing file
    * @return                              The remotePut value
    */
    public int put(String LocalFile, boolean overwrite)
    {
        return put(LocalFile, LocalFile, overwrite,0);
    }

   /**
    *  put a file to the remote host under another name, overwrite already existing file
    *
    * @param  LocalFile                    Name of the local file to send to the remote host
    * @param  RemoteFile                   Name of the remote file to write
    * @return                              The remotePut value
    */
    public int put(String LocalFile, String RemoteFile){
        return put(LocalFile, RemoteFile, true, 0);
    }
    
   /**
    *  put a file to the remote host under another name, allow or disallow overwrite of an already existing file
    *
    * @param  LocalFile                    Name of the local file to send to the remote host
    * @param  RemoteFile                   Name of the remote file to write
    * @param  overwrite                    allow or disallow the overwrite of an already existing file, overwrites if overwrite==true
    * @return                              The remotePut value
    */
    public int put(String LocalFile, String RemoteFile, boolean overwrite, int sendnooptimeout){
        LastReplyString = "NO VALUE";
        if (myLog != null)
        {
            int     level=     7;
            int     type=      1;
            String  appref=    "CC_FTP";
            int     highlevelerrorcode= 0;
            int     lowlevelerrorcode= 0;
            int     specificerrorcode= 120;
            String  specificmessage="put a file";
            String  additionalmessage= "";
            java.lang.Exception exc= null;
            
            myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                    specificerrorcode, specificmessage, additionalmessage, exc);
        }      
        
        
        int returnvalue = 0;
        long time_start=0;
        long time_stop=0;
        java.io.InputStream LocalFileIS=null;
        this.v_items = new java.util.Vector();
        Item item = new Item();
        // The Item is created before any transfer with status -999 so that v_items always holds
        // exactly one entry describing this put, even if an exception ends it early.
        this.setLocalInfoOnItem(item, this.LocalDirectory, LocalFile, time_start, time_stop, returnvalue);
        this.setStatusOnItemAfterPut(item, -999, "Unknown");
        this.v_items.addElement(item);
        try{
            // The remote existence check runs before the local check, so a network failure here is
            // reported as a remote error even when the local file is missing.
            boolean fileonftpserver = this.fileExistsOnServer(RemoteFile);
            if (this.fileExistsLocal(LocalFile) && (!fileonftpserver || overwrite)){
                LocalFileIS = new java.io.FileInputStream(LocalFile);
                ByteCounterInputStream byteCounterStream = new ByteCounterInputStream(LocalFileIS, this.inputbytecountlistener);

                // Encryption only applies when it is switched on and a server certificate is
                // present; otherwise the plain store path is taken and the reason is logged.
                if (this.encryption && servercert!=null){
                    java.io.OutputStream RemoteFileOS = null;
                    int previous_type = this.transfermode;
                    // allowTypeChange is raised only for the duration of the encrypted upload and
                    // lowered on both exits.
                    this.allowTypeChange = true;
                    // The enveloped output is binary, so a transfer mode of 0 is switched to 2 for
                    // the upload and restored afterwards on both the success and exception paths.
                    if (previous_type == 0){ //set the filetype to binary if it already isn't
                        this.transfermode = 2;
                        this.setFileType(this.transfermode);
                    }
                    try {
                        time_start = System.currentTimeMillis();
                        // Streams must be closed before completePendingCommand, because the server
                        // sends its final reply only after the data connection ends.
                        RemoteFileOS = this.storeFileStream(RemoteFile);
                        StreamEncryption.createEnvelopedDataStream(byteCounterStream, 
                                                RemoteFileOS,
                                                this.servercert);
                        RemoteFileOS.close();
                        byteCounterStream.close();
                        LocalFileIS.close();
                        // A failed completion is only logged; the result code still becomes 80 or
                        // the hash check result, so this failure is not visible in returnvalue.
                        if (!this.completePendingCommand()){
                            if (myLog != null) {
                                LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
                                int level=              3;
                                int type=               0;
                                String appref=          "CC_FTP";
                                int highlevelerrorcode= 100;
                                int lowlevelerrorcode=  105;
                                int specificerrorcode=  120; //put a file
                                String specificmessage= "put a file";
                                String additionalmessage= "Opening outputstream failed. Last reply from server was: " + LastReplyString;
                                java.lang.Exception exc = null;

                                this.myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                                    specificerrorcode, specificmessage, additionalmessage, exc);
                            }
                        }
                        time_stop = System.currentTimeMillis();
                        if (previous_type != this.transfermode){ //set the filetype back
                            this.transfermode = previous_type;
                            this.setFileType(previous_type);
                        }
                        this.allowTypeChange = false;
                        // With hashingtype 1 the result of goCheckHashCode replaces the plain
                        // success code 80.
                        if (this.hashingtype == 1){
                            int exitcode = this.goCheckHashCode(LocalFile, RemoteFile, this.getTransferMode());
                            returnvalue = exitcode;
                        }
                        else{
                            returnvalue = 80;
                        }
                        this.setStatusOnItemAfterPut(item, returnvalue, "");
                        if (listafterput){
                            this.setRemoteInfoOnItemAfterPut(item, RemoteFile, returnvalue);
                        }
                        return returnvalue;
                    } catch(java.lang.Exception e){
                        String additionalmessage = "Caught exception: " + e.getClass().getName() + ":" + e.getMessage();

                        if (myLog != null) {
                            int level=                  3;
                            int type=                   0;
                            String appref=              "CC_FTP";
                            int highlevelerrorcode=     100;
                            int lowlevelerrorcode=      123;
                            int specificerrorcode=      120;
                            String specificmessage=     "put a file";
                            java.lang.Exception exc=    e;

                            myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                                specificerrorcode, specificmessage, additionalmessage, exc);
                        }        
                        
                        
                        byteCounterStream.close();
                        LocalFileIS.close();
                        if (RemoteFileOS != null) RemoteFileOS.close();
                        if (previous_type != this.transfermode){
                            this.transfermode = previous_type;
                            this.setFileType(previous_type);
                        }
                        this.allowTypeChange = false;
                        returnvalue = 1130;
                        this.setStatusOnItemAfterPut(item, returnvalue, additionalmessage);
                        return returnvalue;
                    }
                }
                else{
                    if (myLog != null) {
                        int level=7;                        int type=0;
                        String appref="CC_FTP";             int highlevelerrorcode=0;
                        int lowlevelerrorcode=0;            int specificerrorcode=120;
                        String specificmessage="put a file";
                        String additionalmessage="Encryption not set OR no certificate for server available.";
                        java.lang.Exception exc = null;

                        myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                            specificerrorcode, specificmessage, additionalmessage, exc);
                    }        
                    
                    time_start = System.currentTimeMillis();
                    
                    // A positive sendnooptimeout starts a helper thread during the plain upload;
                    // the finally block stops it whether or not storeFile throws.
                    java.lang.Thread noopThread = null;
                    if (sendnooptimeout>0) {
                    	System.out.println("sendnooptimeout: "+sendnooptimeout);
                    	noopThread=new JFTPDriverClientClosure(this,sendnooptimeout);
                    	noopThread.start();
                    }
                    boolean stored=false;
                    try {
                    	// The raw FileInputStream is passed here, not the counting wrapper, so the
                    	// byte counter listener is not fed on the unencrypted path.
                    	stored = this.storeFile(RemoteFile, LocalFileIS);
                	} finally {
                	   if (noopThread!=null) noopThread.stop();
                	}
                    time_stop = System.currentTimeMillis();
                    LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
                    String additionalmessage = "";
                    if (stored){
                        additionalmessage = "Last reply from server was: " + LastReplyString;

                        if (myLog != null) {
                            int level=7;                    int type=0;
                            String appref="CC_FTP";         int highlevelerrorcode=0;
                            int lowlevelerrorcode=0;        int specificerrorcode=120;
                            String specificmessage="put a file";
                            java.lang.Exception exc = null;

                            myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                                specificerrorcode, specificmessage, additionalmessage, exc);
                        }        
            
                        returnvalue = 80;
                        if (this.hashingtype == 1){
                            returnvalue = this.goCheckHashCode(LocalFile, RemoteFile, this.getTransferMode());
                        }
                    }
                    else{
                        additionalmessage = "Remote file " + RemoteFile + " not stored. Last reply from server was: " + LastReplyString;
                        // For general type 5 a failed store is not logged here, because the status
                        // read back from the server below may still turn it into success.
                        if (myFTPServerType.getGeneralType() != 5 && myLog != null) {
                            int level=7;                    int type=0;
                            String appref="CC_FTP";         int highlevelerrorcode= 100;
                            int lowlevelerrorcode=113;      int specificerrorcode=120;
                            String specificmessage="put a file";
                            java.lang.Exception exc = null;

                            myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                                specificerrorcode, specificmessage, additionalmessage, exc);
                        }        
            
                        returnvalue = 1130;
                    }
                    byteCounterStream.close();
                    LocalFileIS.close();
                    if (this.listafterput){
                        this.setRemoteInfoOnItemAfterPut(item, RemoteFile, returnvalue);
                    }
                    // Type 5 overrides the result with 80 when the listing after put set misc1 to
                    // "0" or "16"; this only works when listafterput is true and the Item was
                    // filled.
                    if (myFTPServerType.getGeneralType() == 5){
                        if (item.get__misc1().equals("0") || item.get__misc1().equals("16")){
                            returnvalue = 80;
                            additionalmessage = "Last reply from server was: " + LastReplyString;
                        }
                    }
                    this.setStatusOnItemAfterPut(item, returnvalue, additionalmessage);
                }
            }
            else if (!this.fileExistsLocal(LocalFile)){
                String additionalmessage = "Local file " + LocalFile + " not found.";

                if (myLog != null)
                {
                    int     level=                  3;
                    int     type=                   0;
                    String  appref=                 "CC_FTP";
                    int     highlevelerrorcode=     100;
                    int     lowlevelerrorcode=      107;
                    int     specificerrorcode=      120;
                    String  specificmessage=        "put a file";
                    java.lang.Exception exc=        null;

                    myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                        specificerrorcode, specificmessage, additionalmessage, exc);
                }
                returnvalue = 1070;
                this.setStatusOnItemAfterPut(item, returnvalue, additionalmessage);
            }
            else if (fileonftpserver && !overwrite){
                String additionalmessage = "Remote file " + RemoteFile + " already exists and is not allowed to be overwritten.";

                if (myLog != null) {
                    int     level=                  3;
                    int     type=                   0;
                    String  appref=                 "CC_FTP";
                    int     highlevelerrorcode=     100;
                    int     lowlevelerrorcode=      110;
                    int     specificerrorcode=      120;
                    String  specificmessage=        "put a file";
                    java.lang.Exception exc=        null;

                    myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                        specificerrorcode, specificmessage, additionalmessage, exc);
                }        
                
                returnvalue = 1100;
                this.setStatusOnItemAfterPut(item, returnvalue, additionalmessage);
            }
        }
        catch(org.apache.commons.net.ftp.FTPConnectionClosedException fcce){
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            try{this.abort();}
            catch(java.io.IOException io){io.printStackTrace();}
            try{disconnect();}
            catch(java.lang.Exception e){} //ignore error when disconnecting after this error
            String additionalmessage = "Remote file " + RemoteFile + " not stored (" + fcce.getMessage() + "). Last reply from server was: " + LastReplyString;
            if (myLog != null)
            {    
                int     level=                  3;
                int     type=                   0;
                String  appref=                 "CC_FTP";
                int     highlevelerrorcode=     100;
                int     lowlevelerrorcode=      102;
                int     specificerrorcode=      120;
                String  specificmessage=        "put a file";
                java.lang.Exception exc=        fcce;

                myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                    specificerrorcode, specificmessage, additionalmessage, exc);
            }
            returnvalue = 1020;
            this.setStatusOnItemAfterPut(item, returnvalue, additionalmessage);
        }
        catch(org.apache.commons.net.io.CopyStreamException cse){
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            // The partial byte count from the copy failure is kept in bytestransfered and quoted
            // in the message; code 1060.
            this.bytestransfered = cse.getTotalBytesTransferred();
            String additionalmessage = "Remote file " + RemoteFile + " not stored (" + cse.getMessage() + ":" + this.bytestransfered + " bytes transfered). Last reply from server was: " + LastReplyString;
            if (myLog != null) {
                int level=3;                        int type=0;
                String appref="CC_FTP";             int highlevelerrorcode=100;
                int lowlevelerrorcode=106;          int specificerrorcode=120;
                String specificmessage="put a file";
                java.lang.Exception exc= cse;  

                myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                    specificerrorcode, specificmessage, additionalmessage, exc);
            }        
            
            returnvalue = 1060;
            this.setStatusOnItemAfterPut(item, returnvalue, additionalmessage);
            try{this.abort();}
            catch(java.io.IOException io){io.printStackTrace();}
        }
        catch(java.io.IOException ioe){
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            String additionalmessage = "Remote file " + RemoteFile + " not stored (" + ioe.getMessage() + "). Last reply from server was: " + LastReplyString;

            if (myLog != null) {
                int level=                  3;
                int type=                   0;
                String appref=              "CC_FTP";
                int highlevelerrorcode=     100;
                int lowlevelerrorcode=      105;
                int specificerrorcode=      120;
                String specificmessage=     "put a file";
                java.lang.Exception exc=    ioe;  

                myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                    specificerrorcode, specificmessage, additionalmessage, exc);
            }        
            
            returnvalue = 1050;
            this.setStatusOnItemAfterPut(item, returnvalue, additionalmessage);
            try{this.abort();}
            catch(java.io.IOException io){io.printStackTrace();}
        }
        catch(java.lang.Exception e){
            String additionalmessage = "Remote file " + RemoteFile + " not stored (" + e.getMessage() + "). Last reply from server was: " + LastReplyString;

            if (myLog != null) {
                int level=                  3;
                int type=                   0;
                String appref=              "CC_FTP";
                int highlevelerrorcode=     100;
                int lowlevelerrorcode=      123;
                int specificerrorcode=      120;
                String specificmessage=     "put a file";
                java.lang.Exception exc=    e;  

                myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                    specificerrorcode, specificmessage, additionalmessage, exc);
            }        
            
            returnvalue = 1230;
            this.setStatusOnItemAfterPut(item, returnvalue, additionalmessage);
            try{this.abort();}
            catch(java.io.IOException io){io.printStackTrace();}
        }
        // This closing log entry is skipped by the early returns of the encrypted branch.
        if (myLog != null) {
            int level=7;                    int type=2;
            String appref="CC_FTP";         int highlevelerrorcode=0;
            int lowlevelerrorcode=0;        int specificerrorcode=120;
            String specificmessage="put a file";
            String additionalmessage="";    java.lang.Exception exc = null;

            myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                specificerrorcode, specificmessage, additionalmessage, exc);
        }      
        
        return returnvalue;

    }

}
