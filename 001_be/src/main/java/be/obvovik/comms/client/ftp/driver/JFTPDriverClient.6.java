package be.obvovik.comms.client.ftp.driver;

import be.obvovik.comms.client.Item;
import be.obvovik.tools.Logging;
import java.io.IOException;
import java.util.Vector;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;

public class JFTPDriverClient extends FTPClient{


/*
******************************************************************************
** Global members                                                           **
******************************************************************************
*/


// The last reply from the server
private String LastReplyString="";

// The last group of reply strings
private String[] LastGroupOfReplyStrings=new String[1];

// A vector of the Items processed by a multiple-file operation
private Vector v_items=null;

// The server software type
public JFTPDriverServerType myFTPServerType;

// The current directory list
public FTPFile[] CurrentDirectoryList=null;

// The current working directory
public String CurrentWorkingDirectory=null;



/*
******************************************************************************
** The logging instance                                                     **
******************************************************************************
*/


private Logging myLog;


/*
******************************************************************************
** Methods                                                                  **
******************************************************************************
*/


/**
 * Retrieves the current remote working directory
 *
 */
public int getWorkingDirectory(){

// The marker is set first so that, if no reply is read, the previous command's reply is never
// reported as this one's.
LastReplyString="NO VALUE";

// Every method logs at level 7 with phase 1 on entry and phase 2 just before returning, bracketing
// the detail messages.
if(myLog!=null){myLog.Log(7, 1, "CC_FTP", 000, 000, 127, "launch pwd command", "", null);}

int returnvalue=0;

try{
  CurrentWorkingDirectory=printWorkingDirectory();
  LastReplyString=JFTPDriverCommandListener.stripCrLf(getReplyString());

  // A null path means the server reply could not be read as a working directory, which is reported
  // as 2020 rather than as an exception.
  if(CurrentWorkingDirectory!=null){
    if(myLog!=null){myLog.Log(7, 0, "CC_FTP", 000, 000, 127, "launch pwd command", "Current remote directory is "+CurrentWorkingDirectory+"."+
                                                                                   " Last reply from server was: "+JFTPDriverCommandListener.stripCrLf(LastReplyString), null);}
    returnvalue=110;
  }
  else{
    if(myLog!=null){myLog.Log(3, 0, "CC_FTP", 100, 135, 127, "launch pwd command", "Working directory is null."+
                                                                                   " Last reply from server was: "+JFTPDriverCommandListener.stripCrLf(LastReplyString), null);}
    returnvalue=2020;
  }
}
catch(FTPConnectionClosedException e1){
  LastReplyString=JFTPDriverCommandListener.stripCrLf(getReplyString());
  // The session is closed locally after the server drops it, and any error from disconnect is
  // ignored so the code 1020 is still returned.
  try{disconnect();}catch(Exception e){}
  if(myLog!=null){myLog.Log(3, 0, "CC_FTP", 100, 102, 127, "launch pwd command", "Failed to get working directory ("+e1.getMessage()+"). Last reply from server was: "+LastReplyString, null);}
  returnvalue=1020;
}
catch(IOException e2){
  LastReplyString=JFTPDriverCommandListener.stripCrLf(getReplyString());
  if(myLog!=null){myLog.Log(3, 0, "CC_FTP", 100, 105, 127, "launch pwd command", "Failed to get working directory ("+e2.getMessage()+"). Last reply from server was: "+LastReplyString, null);}
  returnvalue=1050;
}
catch(Exception e2){
  // Only this method catches every exception; delete and move let non-IO exceptions pass to the
  // caller.
  LastReplyString=JFTPDriverCommandListener.stripCrLf(getReplyString());
  if(myLog!=null){myLog.Log(3, 0, "CC_FTP", 100, 123, 127, "launch pwd command", "Failed to get working directory ("+e2.getMessage()+"). Last reply from server was: "+LastReplyString, null);}
  returnvalue=1230;
}

if(myLog!=null){myLog.Log(7, 2, "CC_FTP", 000, 000, 127, "launch pwd command", "", null);}

return returnvalue;
}



/**
 * Deletes a remote file
 *
 * @param RemoteFile The filename to delete
 */
public int delete(String RemoteFile){

// The marker is set first so that an exception escaping before a reply is read leaves "NO VALUE"
// rather than an older reply.
LastReplyString="NO VALUE";

if(myLog!=null){myLog.Log(7, 1, "CC_FTP", 000, 000, 128, "delete file", "", null);}

int returnvalue=0;

try{
  // A false result means the server answered but refused the delete, which gives 1170; transport
  // failures come through the catch blocks instead.
  boolean deleted=deleteFile(RemoteFile);
  LastReplyString=JFTPDriverCommandListener.stripCrLf(getReplyString());

  if(deleted){
    if(myLog!=null){myLog.Log(7, 0, "CC_FTP", 000, 000, 128, "delete file", "Remote file "+RemoteFile+" deleted."+
                                                                            " Last reply from server was: "+LastReplyString, null);}
    returnvalue=120;
  }
  else{
    if(myLog!=null){myLog.Log(3, 0, "CC_FTP", 100, 117, 128, "delete file", "Remote file "+RemoteFile+" not deleted."+
                                                                            " Last reply from server was: "+LastReplyString, null);}
    returnvalue=1170;
  }
}
catch(FTPConnectionClosedException e1){
  LastReplyString=JFTPDriverCommandListener.stripCrLf(getReplyString());
  // The session is closed locally after the server drops it, and any error from disconnect is
  // ignored so the code 1020 is still returned.
  try{disconnect();}catch(Exception e){}
  if(myLog!=null){myLog.Log(3, 0, "CC_FTP", 100, 102, 128, "delete file", "Failed to delete "+RemoteFile+""+
                                                                          " ("+e1.getMessage()+")."+
                                                                          " Last reply from server was: "+LastReplyString, null);}
  returnvalue=1020;
}
catch(IOException e2){
  LastReplyString=JFTPDriverCommandListener.stripCrLf(getReplyString());
  if(myLog!=null){myLog.Log(3, 0, "CC_FTP", 100, 105, 128, "delete file", "Failed to delete "+RemoteFile+""+
                                                                          " ("+e2.getMessage()+")."+
                                                                          " Last reply from server was: "+LastReplyString, null);}
  returnvalue=1050;
}

if(myLog!=null){myLog.Log(7, 2, "CC_FTP", 000, 000, 128, "delete file", "", null);}

return returnvalue;
}


/**
 * Deletes all remote files matching a mask
 *
 * @param mask The filemask for files to delete
 */
public int[] mdelete(String mask){

if(myLog!=null){myLog.Log(7, 1, "CC_FTP", 000, 000, 129, "delete multiple files", "", null);}

int[] returnvalue={2010};
// v_items is cleared first so a caller never sees items left over from an earlier multiple-file
// call.
v_items=null;

// An empty mask returns {1250} without listing or deleting anything.
if(mask.equals("")){
  if(myLog!=null){myLog.Log(3, 0, "CC_FTP", 100, 125, 129, "delete multiple files", "No mask specified.", null);}
  returnvalue[0]=1250;
}
else{
  int c1=0;
  // This server type is always listed with "mb" whatever the mask, and the mask is applied
  // afterwards, either by exact name or by passing it to the server.
  if(myFTPServerType.getGeneralType()==5){
    c1=listCurrentDirectory("mb", false);
  }
  else{
    c1=listCurrentDirectory(mask, false);
  }

  // A failed listing or an empty directory gives the single result {0}, and v_items stays null.
  if((c1!=50)||(countFiles()<=0)){
    returnvalue[0]=0;
  }
  else{
    v_items=new Vector();
    int filecounter=0;
    // The array is sized from the listing, but only regular files get a code, so slots for
    // directories or other entries stay 0 at the end.
    returnvalue=new int[countFiles()];
    LastGroupOfReplyStrings=new String[countFiles()];
    Item item=null;
    long time_start=0;
    long time_stop=0;

    Vector rvalues=new Vector();

    if(myFTPServerType.getGeneralType()==5){

      String remotemask = mask;
      // On this server type "*" is turned into "%ALL" so it takes the single-command path below
      // instead of the exact-name loop.
      if(mask.equals("*")){remotemask="%ALL";}

      if(remotemask.startsWith("%")){

        // The listing is saved before the delete because the relisting below replaces
        // CurrentDirectoryList, and the old listing is needed to tell which files went away.
        FTPFile[] oldlist=CurrentDirectoryList;

        time_start=System.currentTimeMillis();
        // A mask starting with "%" is sent as one delete command for the whole set, so all
        // reported items share one return code and one start/stop time.
        int cc=delete(remotemask);
        time_stop=System.currentTimeMillis();

        int cl=listCurrentDirectory("mb", false);

        // If the relisting fails or comes back empty, every entry of the old listing is reported
        // as handled, each with the single code returned by the one delete command.
        if((cl!=50)||(countFiles()<=0)){
          if(oldlist!=null){
            for(int j=0;j<oldlist.length;j++){
              item=new Item();
              setRemoteInfoOnItemAfterGet(item, oldlist[j], cc);
              setLocalInfoOnItem(item, "", "", time_start, time_stop, cc);
              if(v_items==null){v_items=new Vector();}
              v_items.add(item);
              rvalues.addElement(new Integer(cc));
              // The reply string of the last command is stored for each reported file, in the same
              // order as v_items.
              LastGroupOfReplyStrings[filecounter++]=LastReplyString;
            }
          }
        }
        else{
          if(oldlist!=null){
            // Files missing from the new listing are the ones that were deleted
            for(int j=0;j<oldlist.length;j++){
              boolean found=false;
              for(int i=0;i<CurrentDirectoryList.length;i++){
                if(oldlist[j].getName().equals(CurrentDirectoryList[i].getName())){
                  found=true;
                  break;
                }
              }
              if(!found){
                item=new Item();
                setRemoteInfoOnItemAfterGet(item, oldlist[j], cc);
                setLocalInfoOnItem(item, "", "", time_start, time_stop, cc);
                if(v_items==null){v_items=new Vector();}
                v_items.add(item);
                rvalues.addElement(new Integer(cc));
                LastGroupOfReplyStrings[filecounter++]=LastReplyString;
              }
            }
          }
        }
      }
      else{

        // The length check is redundant with the loop bound, and the loop always ends after the
        // last listed entry.
        for(int i=0;(CurrentDirectoryList.length>0)&&(i<CurrentDirectoryList.length);i++){
          if(CurrentDirectoryList[i].isFile()){
            // This is a plain string equality, so a mask here selects at most the entries whose
            // name is exactly the mask, with no wildcard matching.
            if(remotemask.equals(CurrentDirectoryList[i].getName())){
              time_start=System.currentTimeMillis();
              int cc=delete(CurrentDirectoryList[i].getName());
              rvalues.addElement(new Integer(cc));
              time_stop=System.currentTimeMillis();

              item=new Item();
              setRemoteInfoOnItemAfterGet(item, CurrentDirectoryList[i], cc);
              setLocalInfoOnItem(item, "", "", time_start, time_stop, cc);
              if(v_items==null){v_items=new Vector();}
              v_items.addElement(item);
              LastGroupOfReplyStrings[filecounter++]=LastReplyString;
            }
          }
        }
      }
    }
    else {
      for(int i=0;(CurrentDirectoryList.length>0)&&(i<CurrentDirectoryList.length);i++){

        if(CurrentDirectoryList[i].isFile()){
          time_start=System.currentTimeMillis();
          returnvalue[filecounter]=delete(CurrentDirectoryList[i].getName());
          time_stop=System.currentTimeMillis();

          item=new Item();
          setRemoteInfoOnItemAfterGet(item, CurrentDirectoryList[i], returnvalue[filecounter]);
          setLocalInfoOnItem(item, "", "", time_start, time_stop, returnvalue[filecounter]);
          v_items.addElement(item);
          LastGroupOfReplyStrings[filecounter++]=LastReplyString;
        }
      }
    }

    // For this server type the results were gathered in rvalues, so the array is rebuilt to hold
    // exactly one code per reported item instead of one slot per listed entry.
    if(myFTPServerType.getGeneralType()==5){
      returnvalue=new int[rvalues.size()];
          for(int i=0;i<rvalues.size();i++){
        returnvalue[i]=((Integer)rvalues.elementAt(i)).intValue();
      }
    }
  }
}

if(myLog!=null){myLog.Log(7, 2, "CC_FTP", 000, 000, 129, "delete multiple files", "", null);}

return returnvalue;
}




/**
 * Renames or moves a remote file
 *
 * @param RemoteFile      The remote file name
 * @param NewName         The new file name
 */
public int move(String RemoteFile, String NewName){

// The marker is set first so that an exception escaping before a reply is read leaves "NO VALUE"
// rather than an older reply.
LastReplyString="NO VALUE";

if(myLog!=null){myLog.Log(7, 1, "CC_FTP", 000, 000, 130, "move/rename file", "", null);}

int returnvalue=0;

try{
  // A false result means the server refused the rename, which gives 1180; a closed connection
  // gives 1020 and other IO failures give 1050.
  boolean moved=rename(RemoteFile, NewName);
  LastReplyString=JFTPDriverCommandListener.stripCrLf(getReplyString());

  if(moved){
    if(myLog!=null){myLog.Log(7, 0, "CC_FTP", 000, 000, 130, "move/rename file", "Remote file "+RemoteFile+" renamed to "+NewName+"."+
                                                                                 " Last reply from server was: "+LastReplyString, null);}
    returnvalue=130;
  }
  else{
    if(myLog!=null){myLog.Log(3, 0, "CC_FTP", 100, 118, 130, "move/rename file", "Remote file "+RemoteFile+" not renamed to "+NewName+"."+
                                                                                 " Last reply from server was: "+LastReplyString, null);}
    returnvalue=1180;
  }
}
catch(FTPConnectionClosedException e1){
  LastReplyString=JFTPDriverCommandListener.stripCrLf(getReplyString());
  // The session is closed locally after the server drops it, and any error from disconnect is
  // ignored so the code 1020 is still returned.
  try{disconnect();}catch(Exception e){}
  if(myLog!=null){myLog.Log(3, 0, "CC_FTP", 100, 102, 130, "move/rename file", "Failed to rename "+RemoteFile+" to "+NewName+""+
                                                                               " ("+e1.getMessage()+"). Last reply from server was: "+LastReplyString, null);}
  returnvalue=1020;
}
catch(IOException e2){
  LastReplyString=JFTPDriverCommandListener.stripCrLf(getReplyString());
  if(myLog!=null){myLog.Log(3, 0, "CC_FTP", 100, 105, 130, "move/rename file", "Failed to rename "+RemoteFile+" to "+NewName+""+
                                                                               " ("+e2.getMessage()+"). Last reply from server was: "+LastReplyString, null);}
  returnvalue=1050;
}

if(myLog!=null){myLog.Log(7, 2, "CC_FTP", 000, 000, 130, "move/rename file", "", null);}

return returnvalue;
}


}
