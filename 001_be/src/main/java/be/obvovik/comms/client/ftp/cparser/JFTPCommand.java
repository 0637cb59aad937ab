package be.obvovik.comms.client.ftp.cparser;

import java.io.InputStream;

/**
 * Describes one queued command as a name plus one argument string; the caller sets the result,
 * status and id after creation, and this class only stores them.
 */
public class JFTPCommand {

   /* version-information */
   public static final String VERSION="JFTPCommand : 1.3.001 (24/01/2001)";
   /* end version-information */

   private String cmd      = "";
   private String arg      = "";
   private int    result   = 0;
   private boolean savefileinfo = false;
   private String currentstatus = "";
   /**
    * -1 means no id has been given through setID.
    */
   private int    id           = -1;
   /**
    * Stays an empty array until setSiteResults is called on a SITE command.
    */
   private String[] siteresult = {};
   private InputStream inputstream = null;

   /**
    * Status strings handed to setCurrentStatus and read back by JFTPCPListener implementations
    * through getCurrentStatus.
    */
   public static final String STATUS_STARTED = "STARTED";
   public static final String STATUS_SUCCESS = "SUCCESS";
   public static final String STATUS_FAILED  = "FAILED";

   /* names of the known commands */
   public static final String[] COMMANDNAME = {"APPEND","BYE","CD","CDUP",
                    "DATATIMEOUT","DEL","GET","GETSTREAM","LIST","MDEL",
                    "MGET","MKDIR","MODE","MPUT","OPEN","PUT","PWD",
                    "RENAME","RMDIR","SITE","SOCKETTIMEOUT","USER",
                    "FTPCMD","SETCLIENTCERT","SETSERVERKEY","SETLOCALMODE",
                                      "SETENCRYPTION","SETDELONCHKOK",
                                      "SETDELONCHKNOK","CHECKSUM",
                                      "SETMOVONCHKOK"};

   /* number of arguments per command, same order as COMMANDNAME */
   public static final int[] COMMANDARGS = {2,0,1,0,1,1,3,1,1,1,2,1,1,2,5,3,0,2,1,
                                            1,1,3,2,2,1,1,1,1,1,1,3};

   /* boolean-flag per command, same order as COMMANDNAME */
   public static final int[] COMMANDBOOL = {0,0,0,0,0,0,1,0,0,0,0,0,0,0,1,1,0,0,0,
                                            0,0,1,0,0,0,0,1,1,1,0,1};

   /* description of the arguments per command, same order as COMMANDNAME */
   public static final String[] COMMANDTEXT = {"Remote file name,Input stream",
                "",
                "Remote directory",
                "",
                "Time-out in ms",
                "Remote file name",
                "Remote file name,Local file name,Overwrite",
                "Remote file name",
                "Mask",
                "Remote file mask",
                "Remote file mask,Local directory",
                "Remote directory",
                "File transfer mode",
                "Local file mask,Local directory",
                "Servername or IP address,Type [NT|IBM|AS/400|UNIX],Server port,"+
                "Local port,Remote verification",
                "Local file name,Remote file name,Overwrite",
                "",
                "Remote file name,New file name",
                "Remote directory",
                "Command and arguments",
                "Time-out in ms",
                "Username,Password,Use security",
                "RFC command,Arguments",
                "File with client cert,Password",
                "File with public key",
                "Local mode[ACTIVE|PASSIVE]",
                "Use encryption?",
                "UP: del when chk OK?",
                "DOWN: del when chk NOK?",
                "Algorithm[-1=off|1=on]",
                "Directory to move file to:,Overwrite? (yes/no),Move when chk OK?"
                                           };
    


   /** 
    *  Constructor 
    */
   public JFTPCommand() {
   }

   /** 
    *  Constructor 
    *
    * @param           cmd: name of the command to be executed
    */
   public JFTPCommand(String cmd) {

      this.cmd = cmd;
      this.arg = "";
      this.savefileinfo = false;

   } /* end of constructor */

   /** 
    *  Constructor 
    *
    * @param           cmd: name of the command to be executed
    * @param           arg: arguments for the command
    */
   public JFTPCommand(String cmd, String arg) {

      this.cmd = cmd;
      this.arg = arg;
      this.savefileinfo = false;

   } /* end of constructor */

   /** 
    *  Constructor 
    *
    * @param           cmd          : name of the command to be executed
    * @param           arg          : arguments for the command
    * @param           savefileinfo : save-file-info flag
    */
   public JFTPCommand(String cmd, String arg, boolean savefileinfo) {

      this.cmd = cmd;
      this.arg = arg;
      this.savefileinfo = savefileinfo;

   } /* end of constructor */

   /** returns command + arguments
    *
    * @return          string
    */
   public String toString() {

      // With the no-argument constructor this gives an empty command followed by a single space.
      return (cmd+" "+arg);

   } /* end of toString */

   /** gets command.
    *
    * @return          command
    */
   public String getCommand() {

      return (cmd);

   } /* end of getCommand */

   /** gets command-arguments.
    *
    * @return          arguments
    */
   public String getArguments() {

      return (arg);

   } /* end of getArguments */

   /** gets savefileinfo-bit.
    *
    * @return          the save-file-info flag
    */
   public boolean getSaveFileInfo() {

      return (savefileinfo);

   }

   /** used to set result-code
    *
    * @param           result
    */
   public void setResult(int result) {

      this.result = result;

   }

   /** used to get result-code
    *
    * @return          result
    */
   public int getResult() {

      return (this.result);

   }

   /** used to set result-code for site commands
    *
    * @param           siteresult array of results returned by site 
    */
   public void setSiteResults(String[] siteresult) {

      // Index 19 of COMMANDNAME is "SITE"; results for any other command are dropped without
      // notice and the empty default array stays.
      if (cmd.equals(COMMANDNAME[19])) this.siteresult = siteresult;

   }

   /** used to get result-code for site commands
    *
    * @return          result array of results returned by site 
    */
   public String[] getSiteResults() {

      // For a non-SITE command the caller gets a one-element array holding a marker text, never
      // null or empty.
      String[] returnvalue = new String[1];
 
      // The stored array is handed back as is, so changes the caller makes to it are seen here
      // too.
      if (cmd.equals(COMMANDNAME[19])) returnvalue = this.siteresult;
      else {
           returnvalue[0]="THIS IS NOT A SITE COMMAND";
      }

      return (returnvalue);

   }

   
   /* status reporting */
   public void setID(int id) {

      this.id = id;

   }

   public void setCurrentStatus(String status) {

      this.currentstatus = status;

   }

   public int    getID() {

      return (this.id);

   }

   public String getCurrentStatus() {

      return (this.currentstatus);

   }
         

} /* end class */
