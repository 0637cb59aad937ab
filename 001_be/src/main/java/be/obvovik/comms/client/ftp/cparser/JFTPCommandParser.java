/*
 * Reads an FTP script file, or takes a prepared JFTPCommand array, and runs the commands in order
 * against a JFTPDriverClient that the connecting command creates. executeCommands walks the array
 * and refuses every command except that connecting one while no client exists. It sends the rest
 * through executeCommand and passes each int result to evaluateReturnCode, which sets the shared
 * errors flag and appends text to ErrorText. Multi-file commands leave per-file codes in
 * results_int and site leaves strings in results_String, and executeCommands reads these straight
 * after the call. main and run parse command-line options, execute the script and report success
 * or failure, and after a failed run main also starts the external Java programs named in the
 * config file.
 */
package be.obvovik.comms.client.ftp.cparser;

import be.obvovik.comms.client.ftp.driver.JFTPDriverClient;
import be.obvovik.tools.CfgLogging;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>Description:
 * This class parses JFTP commands or converts FTP script files and executes JFTP Commands.
 * </p>
 */
public class JFTPCommandParser {
  public static String VERSION = "JFTPCommandParser : 1.3.011 (11/03/2004)";

  /** Default name of the audit database (sessions.ftp). */
  public static final String DEFAULTDB_NAME="sessions.ftp";
  /** Name of the XML root tag in session file. */
  public static final String SESSION_ROOT="auditftp";
  /** Name of the XML root tag in config file. */
  public static final String CONFIG_ROOT="configftp";
  /** Trace Directory */
  public static final String TRACE_DIR=("Trace"+File.separator);
  /**
   * Stays null until the command in COMMANDNAME[14] builds a client. The close command and return
   * codes 1010 and 1020 set it back to null, and executeCommands uses null to block every other
   * command.
   */
  private JFTPDriverClient ftpclient         = null;
  /**
   * The command that executeCommands is processing at the moment. Its text is what gets appended
   * to ErrorText when the command fails.
   */
  private JFTPCommand currentftpcommand;
  /**
   * Replaced by the array- and script-taking constructors and by setFTPCommands. It becomes null
   * when the script yields no commands, and main and run test for that through getFTPCommands.
   */
  private JFTPCommand[] myftpcommand         = new JFTPCommand[1];;
  private Logging myLog                       = null;
  /**
   * The value -1 means no hashing type was chosen. The open branch of executeCommand passes the
   * type to a new client only when it is above -1.
   */
  private int hashingtype                    = -1;;
  /**
   * Only one listener is held, and addJFTPCPListener replaces any earlier one.
   */
  private JFTPCPListener jftpcplistener      = null;
  /** Results of the FTP commands mget, mdelete and mput. */
  private int[] results_int                  = null;;
  /** Only used FTP command 'site' */
  private String[] results_String            = null;;
  private InputStream results_InputStream    = null;

  /** String array which saves the arguments of the last executed command. */
  private String[] lastfiles = new String[2];;

  /**
   * Once set to true by evaluateReturnCode, the shown code never resets it, not even in
   * setFTPCommands. A single failure therefore marks the whole run, and main and run read it after
   * executing.
   */
  private boolean errors                     = false;
  /**
   * Together with a non-null myLog, this flag turns on the per-command trace entry and makes the
   * open command use the JFTPDriverClient constructors that take the logger.
   */
  private boolean ftptrace                   = false;;
  /**
   * Handed to each JFTPCommand built from a script line that has arguments. It must be set before
   * convertScriptToCommands runs, which is why the script constructors call setAudit first.
   */
  private boolean ftpaudit                   = false;;

  private String scriptname = "no script";
  /**
   * When true, main refuses to run unless all three key settings are filled in, and the user
   * command always takes the secured logon path.
   */
  private boolean enablesecurity = false;
  /**
   * The three key settings come from setPublicKey and setPrivateKey or from the publickey and
   * privatekey script commands. An empty string counts as missing in main's check.
   */
  private String publickey_server = "";
  private String privatekey_client = "";
  private String privatekey_pass = "";
  private String configfilename = "";
  /**
   * Set by script commands through executeCommand. deleteLocalFile and moveLocalFile are the
   * helpers that act on local files.
   */
  private boolean deleteWhenUploadOK = false;
  private boolean deleteWhenDownloadNOK = false;
  /**
   * moveLocalFile compares this with "YES" ignoring case. Any other value means an existing target
   * file is not deleted first.
   */
  private String moveOverwrite = "no";
  private boolean moveWhenOK = false;
  /**
   * Target directory for moveLocalFile, set by the third-from-last command branch of
   * executeCommand. moveLocalFile needs it non-null and may append a separator to it.
   */
  private String moveToDir = null;

  /** Array of Java commands and parameters to be executed AFTER the transfer has been done (Java Call-out). */
  private Vector ExtCmdAfter                 = new Vector(1);
  /** String of all FTP commands which has gone wrong. */
  private String ErrorText                   = " : errors while executing FTP script:\n";
  /** Constante to check the return type of results. */
  public static final int FTPSCRIPT_CHECK_INTARRAY      = 1;
  /** Constante to check the return type of results. */
  public static final int FTPSCRIPT_CHECK_STRINGARRAY      = 2;
  /** Constante to check the return type of results. */
  public static final int FTPSCRIPT_CHECK_INPUTSTREAM      = 3;
  /**
   * executeCommand returns this code whenever the argument count or shape does not fit the
   * command. evaluateReturnCode logs it at level 7 and counts it as a failure.
   */
  public static final int FTPSCRIPT_ERROR_MISSING_PARAMETERS = 1500;
  /**
   * Returned by the branches that only store settings. evaluateReturnCode treats 0 as success.
   */
  public static final int OK = 0;

  /**
   * With this constructor the array holds a single null entry, so commands must be supplied
   * through setFTPCommands before executeCommands.
   */
  public JFTPCommandParser() {}

  /**
   * The caller's array is kept as given, and executeCommands writes results and statuses straight
   * into its JFTPCommand entries.
   */
  public JFTPCommandParser(JFTPCommand[] command) {
    myftpcommand = command;
  }

  /**
   * Audit is set before parsing because convertScriptToCommands reads ftpaudit while it builds
   * each command.
   */
  public JFTPCommandParser(String script, boolean save) {
    this.setAudit(save);
    this.scriptname = script;
    myftpcommand = convertScriptToCommands(script);
  }
  public JFTPCommandParser(Logging log,JFTPCommand[] command) {
    myLog = log;
    myftpcommand = command;
  }

  /**
   * The logger is stored, but ftptrace stays false until setTrace(true), so per-command tracing is
   * off by default.
   */
  public JFTPCommandParser(Logging log,String script, boolean save) {
    this.setAudit(save);
    myLog=log;
    scriptname = script;
    myftpcommand = convertScriptToCommands(script);
   }

  /**
   * Main accepts the command line parameters.
   * @param arg Array of command line parameters. One parameter per slot.
   */
  public static void main(String[] arg) {

    // Fewer than two arguments cannot hold "-S <script>", so the usage line is printed and the
    // process exits with 1.
    if (arg.length < 2) {
      System.out.println("Syntax : JFTPCommandParser -S <script> [-H <hashingtype>] [-AUDIT] [-CFG <config file>]");
      System.exit(1);
    }
    else {
      String s = "";
      int h = -1;
      JFTPCommandParser cp = null;
      boolean b=false;
      String configfilename="";
      // Options may come in any order and are matched ignoring case. A flag that takes a value
      // reads the next slot, for example "-S job.ftp -AUDIT" gives s = "job.ftp" and b = true. The
      // value slot is then also checked as a flag but matches none unless it equals one.
      for (int i = 0; i < arg.length; i++) {
        if (arg[i].equalsIgnoreCase("-S")) {
          s = arg[i+1];
        }
        else if (arg[i].equalsIgnoreCase("-H")) {
          // A non-numeric value makes the Integer constructor throw NumberFormatException, which
          // is not caught in main.
          h = (new Integer(arg[i+1].trim())).intValue();
        }
        else if (arg[i].equalsIgnoreCase("-AUDIT")) {
          b = true;
        }
        else if (arg[i].equalsIgnoreCase("-CFG")) {
          configfilename = arg[i+1];
        }
      }
      // The parser is built, and the script parsed, before the config file is read. A logger
      // created by the [LOG] section therefore exists only from execution onward.
      cp = new JFTPCommandParser(s, b);
      // An empty name, meaning -CFG was not given, makes readConfigFile return at once.
      cp.readConfigFile(configfilename);
      // convertScriptToCommands returns null for a missing or unreadable script and for one with
      // no lines, so all three cases end here with exit code 1.
      if (cp.getFTPCommands() == null) {
        System.out.println("Script " + s + " does not exist or does not contain FTP commands.");
        System.exit(1);
      }
      // Only a -H value of 0 or more overrides the hashing type, because -1 marks "not given".
      if (h > -1) {
        cp.setHashingType(h);
      }
      // nagaan of alle security parameters wel gezet zijn
      if (cp.enablesecurity == true) {
        // Names of the missing key settings are collected here. Any non-empty result stops the run
        // before a connection is attempted.
        String secureparam="";
        if (cp.publickey_server.length()<1) {
          secureparam+="Public key for server, ";
        }
        if (cp.privatekey_client.length()<1) {
          secureparam+="Private key for client, ";
        }
        if (cp.privatekey_pass.length()<1) {
          secureparam+="Password for Private key for client.";
        }
        if (secureparam.length()>0) {
          System.out.println("Security parameters are missing : " + secureparam);
          System.exit(1);
        }
      }

      // All commands run even after a failure, and the outcome is read from cp.errors afterwards.
      cp.executeScript(DEFAULTDB_NAME);
      if (cp.errors) {
        // The script name is prefixed so that ErrorText reads "<script> : errors while executing
        // FTP script:" followed by the failed commands and files. exeExtJCmds can place that text
        // into the mail program's arguments.
        cp.ErrorText=s+cp.ErrorText;
        System.out.println("The script '" + s + "' did complete with ERRORS!!");
        // The external Java commands from the config file run only in this failure branch, never
        // after a clean run.
        cp.exeExtJCmds();
        System.exit(1);
      }
      else {
        System.out.println("The script '" + s + "' did complete without errors.");
        System.exit(0);
      }
    }

  }

  /**
   * Works like main but returns 0 or 1 instead of calling System.exit, reads no config file and
   * can register a listener. Flags match only their all-upper or all-lower spelling, so "-Audit"
   * is ignored.
   */
  public static int run(String[] arg,JFTPCPListener listener){
	  	if (arg.length < 2) {
			System.out.println("Syntax : JFTPCommandParser -S <script> [-T <trace>] [-H <hashingtype>] [-AUDIT] ");
			return 1;
		  }
		  String s = "";
		  Logging l = null;
		  int h = -1;
		  JFTPCommandParser cp = null;
		  boolean b=false;
		  // As in main, a flag that takes a value reads arg[i+1].
		  for (int i = 0; i < arg.length; i++) {
		  	if (arg[i].equals("-S") || arg[i].equals("-s")) {
			  s = arg[i+1];
			}else if (arg[i].equals("-H") || arg[i].equals("-h")) {
			  h = (new Integer(arg[i+1])).intValue();
			}else if (arg[i].equals("-AUDIT") || arg[i].equals("-audit")) {
			  b = true;
			}
		  }
		  if (l==null) cp = new JFTPCommandParser(s, b);
		  else{
		  	   cp = new JFTPCommandParser(l,s, b);
		  	   cp.setLoggingDevice(l);
		  	   cp.setTrace(true);
		  } 
		  if (cp.getFTPCommands() == null) {
			System.out.println("No FTP commands in script " + s + ".");
			return 1;
		  }
		  
		   // The listener is attached before execution so that it receives both the STARTED and
		   // the final status of every command.
		   if(listener!=null){
		  	cp.addJFTPCPListener(listener);
		  }
		  if (h > -1) {
			cp.setHashingType(h);
		  }   
		  
		  // Unlike main, a failed run here starts no external commands.
		  cp.executeScript(DEFAULTDB_NAME);
		  if (cp.errors) {
			System.out.println("The script '" + s + "' did NOT complete without errors!");
			return 1;
		  }
		  else {
			System.out.println("The script '" + s + "' did complete without errors!");
			return 0;
		  }
		
	}
  /**specify the Logging device but does not enable it*/
  private void setLoggingDevice(Logging l){
     // Storing the logger does not turn tracing on, and callers pair this with setTrace(true).
     myLog=l;
  }

  /**
   * reads in user specific configfile
   * @param file file to read in
   */
  private void readConfigFile(String file){
    // A missing, unreadable or unnamed config file is skipped without any message.
    if (file==null || file.equals(""))
      return;
    File cfg=new File(file);
    if (!cfg.exists() || !cfg.canRead())
      return;

    try {
      BufferedReader br=new BufferedReader(new FileReader(cfg));
      String line="";
      String section="";
      // Blank lines and lines starting with '#' are skipped. A line starting with '[' becomes the
      // current section after trimming. Lines under [LOG] go to setLog and lines under [EXTERNAL
      // COMMAND AFTER] go to setExtCmd, while anything else is printed and ignored. Content lines
      // are not trimmed.
      while ((line=br.readLine())!=null) {
        if (line.equals("") || line.startsWith("#")) {
          continue;
        }
        else if (line.startsWith("[")) {
          section=line.trim();
        }
        else if  (section.equals("[LOG]") ) {
           setLog(line);
        }
        else if  (section.equals("[EXTERNAL COMMAND AFTER]")) {
           setExtCmd(line);
        }
        else
          System.out.println("Out of section, skipping "+line);
      };
    }
    catch (Exception e){
      // Any exception, including one thrown inside setLog or setExtCmd, ends the reading, so the
      // lines after it are ignored.
      System.out.println("Error reading config file "+file);
      System.out.println("Caught the following exception:");
      e.printStackTrace();
      System.out.println("End exception");

    };

  }

  /**
   * Parses logging configuration parameters.
   * @param param Logging parameter.
   */
  private void setLog(String param) {
    // Takes the text after the first '='. With no '=', indexOf gives -1 and the whole line becomes
    // the value.
    String value=param.substring(param.indexOf("=")+1);
    // The first [LOG] line seen while no logger exists creates the logger, whatever its key. A
    // "level.error=" line that comes first is therefore used up creating the logger, and its level
    // is not applied.
    if (myLog==null) {
    
      //hier toevoegen dat logfile gelogd wordt op current date time
	  String timestamp = StringTools.cleanformatDateTime();
	  // The install.root system property must be set. If it is null, endsWith throws and
	  // readConfigFile's catch stops reading the config.
	  String rootdir =  System.getProperty("install.root");
	  // ev. laatste teken van root bepalen en of het record separator is. Indien niet, dan toevoegen.
	  if (!rootdir.endsWith(File.separator)) {
		  rootdir += File.separator;
	  }
	  String filename = "";
	  if(param.startsWith("logfile=")){
		  // Inserts the timestamp after the first dot of the configured name. Example: "ftp.log"
		  // has pos1 = 3, giving "ftp." + T + ".log". A name without a dot has pos1 = -1, giving
		  // "" + T + "ftplog".
		  int pos1 = value.indexOf(".");
		  filename = rootdir + TRACE_DIR + value.substring(0, pos1+1) + timestamp + value.substring(Math.max(pos1, 0));
	  } else {
		  filename = rootdir + TRACE_DIR + "logfile." + timestamp + ".txt";
	  }
       // After the logger is obtained, trace is switched on so that executeCommands writes
       // per-command entries.
       myLog=Logging.getDefault(filename);
       setTrace(true);
    }
    else if (param.startsWith("level.error=")){
      // 7 is kept when the value does not parse as an int.
      int level=7;
      try {
        level = Integer.parseInt(value);
      }
      catch (NumberFormatException nfe){
      }
      // The same level is applied to every CfgLogging entry of the logger, not to one chosen
      // entry.
      Vector v_log = myLog.get__loggingconfig();
      for(int i=0;i<v_log.size();i++){
        CfgLogging cfglog = (CfgLogging) v_log.elementAt(i);
        cfglog.set__loglevel(level);
      };
    }
  }

  /**
   * Parses extra external command parameters.
   * @param param Extra external command parameter.
   */
  private void setExtCmd(String param) {
    // Splits on '=' and on the other delimiter character in the string. Runs of delimiters
    // collapse, so empty values disappear. Example: "cmd=a.B=x=y" gives tokens cmd, a.B, x and y,
    // and stores {"a.B","x","y"}. Index 0 must be the Java class that exeExtJCmds starts.
    StringTokenizer st = new StringTokenizer(param, "=\ufffd");
    int tokencount = st.countTokens();
    // A line made only of delimiters has no tokens, so this throws NoSuchElementException, which
    // is caught in readConfigFile.
    st.nextToken(); // skip the key
    if (st.hasMoreTokens()) {
      String [] arg = new String[tokencount -1];
      int token = 0;
      while (st.hasMoreTokens())
        arg[token++] = st.nextToken();
      ExtCmdAfter.addElement(arg);
    }
  }

  /** Executes all Java commands.
   */
  private void exeExtJCmds() {
    // Commands run in the order their lines appeared in the config file. A non-zero exit code is
    // only printed and does not stop the loop.
    for (int i = 0; i < ExtCmdAfter.size(); i++) {
      String [] arg = (String[]) ExtCmdAfter.elementAt(i);
      // For this class name, slots 7 and 8 are overwritten, so the configured array needs at least
      // nine entries. Slot 7 receives the accumulated ErrorText.
      if (arg[0].equals("be.obvovik.mail.SimpleMailRunner")) {
        arg[7] = ErrorText + "\n\n\n.";
        arg[8] = "XXX";
      }
      if (arg[0].equals("be.obvovik.jftp.popup.ShowFile")) {
        arg[1] = "XXX";
      }
      // The whole array, including the class name at index 0, is passed on as the program's
      // arguments.
      int exitcode = FileTools.runExtJavaProgram (arg[0], arg, "JFTPClient", "JFTPCommandParser", "", 0, "");
      System.out.println("External Java command " + i + " : exitcode = " + exitcode );
    }
  }

  /**
   * Executes a script.
   * @param dbname Name of audit file.
   */
  public void executeScript(String dbname) {
    executeCommands();
  }

  /**
   * Executes the intern JFTPCommand[] array.
   */
  public void executeCommands() {
    // Holds the return code of the most recent command. A result of 1 or 2 tells the
    // post-processing below to read results_int or results_String.
    int c = 0;
    // A failing command does not stop the loop, and every entry is attempted in order.
    for (int i=0;i<myftpcommand.length;i++) {
      try {
        // Tracing needs both a logger and ftptrace. Each command is logged at level 7 with code
        // 400 before it runs.
        if (myLog!=null && ftptrace !=false){
          int level = 7;
          int type = 0;
          String appref = "CC_FTP";
          int highlevelerrorcode = 0;
          int lowlevelerrorcode = 0;
          int specificerrorcode = 400;
          String specificmessage = "";
          String additionalmessage = "Executing JFTPCommand " + i + " : "+ myftpcommand[i].toString();
          Exception exc = null;
          myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
        }

        currentftpcommand = myftpcommand[i];
        // The command's ID is its index in the array.
        currentftpcommand.setID(i);

        // only the open command can run while there is no connection yet
        if (ftpclient==null && (!currentftpcommand.getCommand().equals(JFTPCommand.COMMANDNAME[14]))) {
          // Without a client, every command except the one that creates it gets 1010. In this
          // branch the command's status is not updated and the listener is not called.
          // evaluateReturnCode(1010) logs "Not Connected" and sets errors.
          c = 1010;
          myftpcommand[i].setResult(c);
          evaluateReturnCode(c);
         }else {
          // executeCommand may replace or clear ftpclient through the open and close commands, so
          // the null check above is repeated for every command.
          c = executeCommand(myftpcommand[i]);
          myftpcommand[i].setResult(c);
          // A failed command gets STATUS_FAILED and its text is added to ErrorText. Success here
          // is judged from the overall code only, and the per-file codes are checked below.
          boolean completesuccess = evaluateReturnCode(c);
          if (completesuccess)
            myftpcommand[i].setCurrentStatus(JFTPCommand.STATUS_SUCCESS);
          else {
            ErrorText = ErrorText + "\n\t"+currentftpcommand.toString();
            myftpcommand[i].setCurrentStatus(JFTPCommand.STATUS_FAILED);
          }
          // This second listener call reports the final status, after the STARTED call made inside
          // executeCommand.
          if(jftpcplistener!=null) jftpcplistener.CommandStatus(myftpcommand[i]);

          // These six names are the ones executeCommand handles in its get, mget, put, delete,
          // mdelete and mput branches, the commands whose failures list file names in ErrorText.
          if (myftpcommand[i].getCommand().equals(JFTPCommand.COMMANDNAME[6]) || myftpcommand[i].getCommand().equals(JFTPCommand.COMMANDNAME[10]) || myftpcommand[i].getCommand().equals(JFTPCommand.COMMANDNAME[15])
              || myftpcommand[i].getCommand().equals(JFTPCommand.COMMANDNAME[5]) || myftpcommand[i].getCommand().equals(JFTPCommand.COMMANDNAME[9]) || myftpcommand[i].getCommand().equals(JFTPCommand.COMMANDNAME[13])){
            if (myftpcommand[i].getCommand().equals(JFTPCommand.COMMANDNAME[6]) || myftpcommand[i].getCommand().equals(JFTPCommand.COMMANDNAME[15]) || myftpcommand[i].getCommand().equals(JFTPCommand.COMMANDNAME[5])) {
            }
            // Only mget, mdelete and mput return FTPSCRIPT_CHECK_INTARRAY. evaluateReturnCode has
            // already rejected a lone ERROR_NO_MASK_SPECIFIED entry, so completesuccess is false
            // in that case.
            if (c == FTPSCRIPT_CHECK_INTARRAY && completesuccess) { //mget,mput,mdelete
              // A single WARNING_LIST_IS_NULL entry means nothing matched. It is logged at level 4
              // and not treated as an error.
              if (results_int.length == 1 && results_int[0] == JFTPDriverClient.WARNING_LIST_IS_NULL) {
                if (myLog!=null) {
                  myLog.Log(4, 0, "CC_FTP", 101, 134, 400, "execute jftpcommands", "The filelist is empty.", null);
                }
              }

              else {
                // results_int[k] is paired with entry k of the client's CurrentDirectoryList for
                // mget and mdelete, or of its LocalDirectoryList for mput. Each failing code adds
                // that file name to ErrorText and, through evaluateReturnCode, sets errors, even
                // though the command itself was marked successful.
                for (int filecount = 0; filecount < results_int.length; filecount++) {
                  String _filename="";
                  if (myftpcommand[i].getCommand().equals(JFTPCommand.COMMANDNAME[10]))
                    _filename = ftpclient.CurrentDirectoryList[filecount].getName();
                  else if (myftpcommand[i].getCommand().equals(JFTPCommand.COMMANDNAME[9]))
                    _filename = ftpclient.CurrentDirectoryList[filecount].getName();
                  else if (myftpcommand[i].getCommand().equals(JFTPCommand.COMMANDNAME[13]))
                    _filename = ftpclient.LocalDirectoryList[filecount];
                  // The same codes apply per file as for whole commands. For example, a 1120 entry
                  // adds "File not downloaded" plus the file's name.
                  boolean filecode = evaluateReturnCode(results_int[filecount]);
                  if (!filecode) {
                    ErrorText = ErrorText + "\n\t\t" +_filename+" ";
                  }
                }
              }
            }
            else if (myftpcommand[i].getCommand().equals(JFTPCommand.COMMANDNAME[6])) { //ftpCMD_get
              // lastfiles[0] holds the remote name that executeCommand recorded for get.
              if (!completesuccess)
                ErrorText = ErrorText + "\n\t\t" +lastfiles[0];
            }
            else if (myftpcommand[i].getCommand().equals(JFTPCommand.COMMANDNAME[5])) { //ftpCMD_delete
              if (!completesuccess)
                ErrorText = ErrorText + "\n\t\t" +lastfiles[0];
            }
            else if (myftpcommand[i].getCommand().equals(JFTPCommand.COMMANDNAME[15])) { //ftpCMD_put
              // For put, executeCommand stores the local name in lastfiles[1], so the local file
              // is the one reported.
              if (!completesuccess)
                ErrorText = ErrorText + "\n\t\t" +lastfiles[1];
            }
          }
          else { //andere dan mget,mput,mdelete,get,put,delete
            // Only site returns FTPSCRIPT_CHECK_STRINGARRAY, and its reply lines are copied onto
            // the command.
            if (c == FTPSCRIPT_CHECK_STRINGARRAY)
              myftpcommand[i].setSiteResults(results_String);
          }
        }

      }
      catch (IOException ioe) {
        // An exception thrown by the command leaves its result and status unset. It is mapped to a
        // driver error code, which sets errors, and the loop moves on to the next command.
        evaluateReturnCode(JFTPDriverClient.ERROR_IOEXCEPTION);
      }
      catch (Exception e) {
        evaluateReturnCode(JFTPDriverClient.ERROR_EXCEPTION);
      }
    }
  }

  /**
   * Executes a command from the JFTPCommand.
   * Before calling the executed method the arguments are extracted.
   * @param ftpcommand The command from the JFTPCommand.
   * @return An int for the result.
   * @throws IOException When a network exception occurs.
   */
  private int executeCommand(JFTPCommand ftpcommand) throws IOException {
    // Branches that never assign returnvalue, such as hashing and the data timeout with a correct
    // argument count, report 0 and so count as success.
    int returnvalue = 0;
    String cmd = ftpcommand.getCommand();
    // The argument text is split into the pieces found between single quotes, and each branch
    // checks arg.length against the count it needs.
    String[] arg = extractArguments(ftpcommand.getArguments());
    // Status and listener are updated before dispatch, so a listener sees STARTED even for
    // commands that end with an exception.
    ftpcommand.setCurrentStatus(JFTPCommand.STATUS_STARTED);
    if(jftpcplistener!=null) jftpcplistener.CommandStatus(ftpcommand);
     if (cmd.equals(JFTPCommand.COMMANDNAME[8])) { //list
       // One argument is handed to the client's listing call. Any other count lists without one.
       if (arg.length == 1) {
         returnvalue = ftpclient.listCurrentDirectory(arg[0]);
       }
       else {
         returnvalue = ftpclient.listCurrentDirectory();
       }
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[6])) {  //get
       // Expects exactly three quoted arguments, remote name, local name and flag, where the last
       // two may be ''. Example: "'a.txt' '' 'true'" calls get("a.txt", "a.txt", true). The flag
       // is parsed with Boolean, so only "true" in any case gives true.
       if (arg.length == 3){
          // The remote name needs more than one character, so a one-character name is treated as
          // missing.
          if(arg[0].length()>1){
            if (arg[1].length()<1 && arg[2].length()<1) {
              // lastfiles keeps the remote name in slot 0 and the local name in slot 1.
              // executeCommands uses slot 0 when a get fails.
              lastfiles[0] = lastfiles[1] = arg[0];
              returnvalue = ftpclient.get(arg[0]);
            }
            else if (arg[1].length() < 1) {
              lastfiles[0] = lastfiles[1] = arg[0];
              boolean b = (new Boolean(arg[2])).booleanValue();
              returnvalue = ftpclient.get(arg[0], arg[0], b);
            }
            else if (arg[2].length() < 1) {
              lastfiles[0] = arg[0];
              lastfiles[1] = arg[1];
              returnvalue = ftpclient.get(arg[0], arg[1]);
            }
            else {
              lastfiles[0] = arg[0];
              lastfiles[1] = arg[1];
              boolean b = (new Boolean(arg[2])).booleanValue();
              returnvalue = ftpclient.get(arg[0], arg[1], b);
            }
          }
          else returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
        }
        else returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;

     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[15])) { //put
       // Same three-argument shape as get, but arg[0] is the local file and arg[1] the remote
       // name. Both need the quotes even when empty.
       if (arg.length == 3){
      	if(arg[0].length()>1){
           if (arg[1].length()<1 && arg[2].length()<1) {
             // With only the local name given, lastfiles is set from arg[0] for both names.
             lastfiles[0] = lastfiles[1] = arg[0];
             returnvalue = ftpclient.put(arg[0]);
           }
           else if (arg[1].length() < 1) {
             lastfiles[0] = lastfiles[1] = arg[0];
             boolean b = (new Boolean(arg[2])).booleanValue();
             returnvalue = ftpclient.put(arg[0], b);
           }
           else if (arg[2].length() < 1) {
             // Slot 0 again gets the remote name and slot 1 the local one, the reverse of the
             // argument order.
             lastfiles[0] = arg[1];
             lastfiles[1] = arg[0];
             returnvalue = ftpclient.put(arg[0], arg[1]);
           }
           else {
             lastfiles[0] = arg[1];
             lastfiles[1] = arg[0];
             boolean b = (new Boolean(arg[2])).booleanValue();
             returnvalue = ftpclient.put(arg[0], arg[1], b, 0);
           }
        }
        else returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
      }
       else returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[5])) { //delete
       // delete takes one name and clears lastfiles[1], so that slot holds no leftover from an
       // earlier command.
       if (arg.length == 1){
         lastfiles[0] = arg[0];
         lastfiles[1] = "";
         returnvalue = ftpclient.delete(arg[0]);
       }else
         returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[10])) { //mget
       // mget takes two arguments. The per-file codes stay in results_int, and the code 1 tells
       // executeCommands to evaluate each of them.
       if (arg.length == 2) {
         results_int = ftpclient.mget(arg[0], arg[1]);
         returnvalue = FTPSCRIPT_CHECK_INTARRAY;
       }else
         returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[9])) { //mdelete
       if (arg.length == 1){
         // mdelete takes one argument and uses the same per-file result path as mget.
         results_int = ftpclient.mdelete(arg[0]);
         returnvalue = FTPSCRIPT_CHECK_INTARRAY;
       }else
        returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[0])) { //append
       if (arg.length == 2) {
         lastfiles[0] = arg[0];
         lastfiles[1] = arg[1];
         // arg[1] is opened as a local file. A missing file throws FileNotFoundException, which
         // executeCommands maps to ERROR_IOEXCEPTION.
         returnvalue = ftpclient.append(arg[0], new FileInputStream(arg[1]));
       }else
        returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[17])) { //rename
       if (arg.length == 2){
         // rename takes the old and new names and passes them to the client's move.
         returnvalue = ftpclient.move(arg[0], arg[1]);
       }else
         returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[2])) { //cd
       if (arg.length==1) {
         // A cd with exactly one argument is handled here, even when that argument is "..".
         returnvalue = ftpclient.cd(arg[0]);
       }else
         returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[3]) || (cmd.equals(JFTPCommand.COMMANDNAME[2]) && arg[0].equals(".."))) { //cdup
       // Reached for cdup, or for a cd whose argument count is not one and whose first argument is
       // "..".
       returnvalue = ftpclient.cdUp();
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[11])) { //mkdir
       if (arg.length==1){  
         returnvalue = ftpclient.mkdir(arg[0]);
       }else
        returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }
      else if (cmd.equals(JFTPCommand.COMMANDNAME[18])) { //rmdir
      if (arg.length==1) {
        returnvalue = ftpclient.rmdir(arg[0]);
      }else
        returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[16])) { //pwd
       returnvalue = ftpclient.getWorkingDirectory();
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[12])) { //type
       if (arg.length==1){  
         // The file type must be a decimal integer. Other text throws NumberFormatException, which
         // is caught in executeCommands.
         returnvalue = ftpclient.chooseFileType(new Integer(arg[0]));
       }else
        returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[19])) { //site
       if (arg.length == 1) {
         // The reply lines are kept in results_String, and code 2 tells executeCommands to attach
         // them to the command.
         results_String = ftpclient.sendSiteCmd(arg[0]);
         returnvalue = FTPSCRIPT_CHECK_STRINGARRAY;
       }else
         returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[21])) {  ///user
       // Needs user, password and a secure flag. The plain logon is used only when the flag is not
       // "true" and enablesecurity is false. Otherwise the security class and both keys are set on
       // the client first, and only rfc_user's code becomes the result.
       if (arg.length==3){  
         int c=0;
         //kiest user naar gelang secure
         if (new Boolean(arg[2])==false && enablesecurity==false)
           returnvalue = ftpclient.logonUser(arg[0], arg[1]);
         else {
           //zet securityclass , public key en private key klaar
           c=ftpclient.setSecurityClass(true);
           c=ftpclient.setPublicKeyServer(publickey_server);
           c=ftpclient.setPrivateKeyClient(privatekey_client,privatekey_pass);
           // The keys must already be stored through setPublicKey and setPrivateKey or the key
           // commands, because this path reads the fields as they are now.
           returnvalue = ftpclient.rfc_user(arg[0], arg[1]);
         }
       }
       else
           returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[29])) {  //hashing
       // The hashing type goes straight to the current client. The parser's own hashingtype field
       // is not changed.
       if (arg.length==1)  
         ftpclient.setHashingType(new Integer(arg[0]));
       else
        returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[4])) {//dataConnectionTimeOut
       // The timeout must be a decimal integer, and success is reported as 0 because no code is
       // taken from the client.
       if(arg.length==1)
         ftpclient.setDataTimeOut(new Integer(arg[0]));
       else returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[20])) { //responseTimeOut
       if(arg.length==1){
         returnvalue = ftpclient.setSocketTimeOut(new Integer(arg[0]));
       }else
         returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[14])) { //open connection
        // Argument order is host, server type, an optional int for the constructor, an optional
        // int for connectFTPServer, and a remote verification flag. A client is built only with at
        // least three arguments, and with fewer than four no connection is attempted and 0 is
        // returned.
        if (arg.length >= 1) {
         // With a logger and trace on, the constructors that take myLog are used, so the driver
         // logs to the same device.
         if (myLog!=null && ftptrace!=false){
           if(arg.length>=3){
              if(arg[2].length()>0)
                 ftpclient = new JFTPDriverClient(arg[0], (new Integer(arg[2])).intValue(),myLog);
              else if(arg.length>=1){
                      ftpclient = new JFTPDriverClient(arg[0],myLog);
                   }
            }
           }
         else{
           if(arg.length>=3){
             if(arg[2].length()>0)
                ftpclient = new JFTPDriverClient(arg[0], (new Integer(arg[2])).intValue());
             else if(arg.length>=1){
                  ftpclient = new JFTPDriverClient(arg[0]);
                }
           }
         }
       // A hashing type chosen earlier through setHashingType or -H is applied to each newly built
       // client.
       if(ftpclient!=null && hashingtype>-1)
            ftpclient.setHashingType(hashingtype);
       // The second argument is handed to the client's server type setting whenever it is present.
       if(ftpclient!=null && arg.length>=2) ftpclient.myFTPServerType.setGeneralType(arg[1]);
       if(ftpclient!=null){
         // An empty fourth argument connects with the driver's default instead of an explicit
         // value.
         if(arg.length>=4){
           if(arg[3].length()>0)
             returnvalue = ftpclient.connectFTPServer((new Integer(arg[3])).intValue());
           else
             returnvalue = ftpclient.connectFTPServer();
         }
         // Exactly five arguments are needed to pass the remote verification flag, and it is set
         // after connecting.
         if(arg.length==5)
           ftpclient.setRemoteVerification(new Boolean(arg[4]).booleanValue());
         }
       }else returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[1])) { //close connection
       // The client is dropped after disconnecting, so later commands get 1010 until the next
       // open.
       returnvalue = ftpclient.disconnectFTPServer();
       ftpclient=null;
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[13])) { //mput
         if (arg.length == 2){
           // mput takes a local selection and a remote target. Its per-file codes line up with the
           // client's LocalDirectoryList.
           results_int = ftpclient.mput(arg[0], arg[1], 0);
           returnvalue = FTPSCRIPT_CHECK_INTARRAY;
       }else
         returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[22])) { //lastcmd
        // Sends a raw command with one or two arguments and returns the client's code.
        if (arg.length == 1) 
          returnvalue = ftpclient.sendFTPCmd(arg[0]);
        else if (arg.length == 2)
          returnvalue = ftpclient.sendFTPCmd(arg[0], arg[1]);
        else
          returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[23])) {  //privatekey
         if (arg.length==2){  
           // Only stores the key path and password. Like every command except open, this one is
           // still rejected with 1010 while no client exists.
           setPrivateKey(arg[0],arg[1]);
           returnvalue = OK;
         }else
          returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[24])) {  //publickey
         if (arg.length==1){  
           setPublicKey(arg[0]);
           returnvalue = OK;
         }else
          returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[25])) { //localmode
       if (arg.length==1){  
         returnvalue = ftpclient.setLocalMode(arg[0]);
       }else
          returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[26])) { //useencryption
        if (arg.length==1){  
          ftpclient.useEncryption(new Boolean(arg[0]).booleanValue());
          returnvalue = OK;
        }
        else
          returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[27])) { //delete when upload succeeds
        if (arg.length==1){  
          // The flag is parsed with Boolean, so any text other than "true" in any case turns it
          // off.
          deleteWhenUploadOK=(new Boolean(arg[0]).booleanValue());
          returnvalue = OK;
        }
        else
          returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[28])) { //delete when download fails
        if (arg.length==1){  
          deleteWhenDownloadNOK=(new Boolean(arg[0]).booleanValue());
          returnvalue = OK;
        }
        else
          returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     
     }
     else if (cmd.equals(JFTPCommand.COMMANDNAME[30])){//moveswhenOK
        // The script gives the directory first, then the overwrite word, then the flag. Example:
        // "'out' 'yes' 'true'" sets moveToDir to out, moveOverwrite to yes and moveWhenOK to true.
        if(arg.length==3){
          moveWhenOK=(new Boolean(arg[2]).booleanValue());
          moveOverwrite=arg[1];
          moveToDir=arg[0];
          returnvalue=OK;
        }
        else
          returnvalue=FTPSCRIPT_ERROR_MISSING_PARAMETERS;
     }



     return returnvalue;
   }
   //de volledige lijst van argumenten zijn in blokjes afgezet met '
   //alleen als iets in quotes staat behoort het tot 1 argument
   /**
    * Extracts the arguments from the command.
    * Only text between single quotes becomes an argument.
    * @param s String to extract.
    * @return Array with the arguments.
    */
   private String[] extractArguments(String s) {
     //tel het aantal quotes
     int argcount = 0;
     // Counts every quote. argcount/2 slots are made, so an odd count leaves the last unmatched
     // quote unused.
     for (int i = 0; i < s.length(); i++){
       if ((""+s.charAt(i)).equals("'"))
         argcount++;
     }
     //maak een array aan van de juiste grootte
     String returnvalue[] = new String[argcount/2];
     //plaats alles in de array op de juiste plaats
     int argteller = 0;
     int last,first,next,start;
     first = s.indexOf("'");
     last = s.lastIndexOf("'");
     start = first;
     next = s.indexOf("'",first+1);     
     // Takes each pair of quotes in turn, and text outside the quotes is dropped. Example:
     // "'a.txt' '' 'true'" has quotes at 0, 6, 8, 9, 11 and 16, giving "a.txt", "" and "true".
     // With no quotes the array is empty.
     while ((argteller < argcount/2) && (next < last + 1)) {
        returnvalue[argteller++] = ""+s.substring(start+1,next);
        start = s.indexOf("'",next+1);
        next = s.indexOf("'",start+1);
     }
   return returnvalue;
  }

   /**
    * Single-argument form used for whole-command codes, with -1 passed as the file position.
    */
   private boolean evaluateReturnCode(int code) {
     return evaluateReturnCode(code, -1);
   }
   /** Receives a return code of a FTP command and evaluates this code.
    * @param code Int return code that was received by executing of FTP command.
    */
   private boolean evaluateReturnCode(int code, int filepos) {
     // Starts as success. A code not listed in the switch is printed and still returns true
     // without setting errors.
     boolean returnvalue = true;
     switch (code) {
       // 0, the tens from 10 to 180, and 200 all count as success.
       case 0: {returnvalue = true; break;}
       case 1:
         {
          // Code 1 reads results_int, so it must be evaluated only after mget, mdelete or mput has
          // filled it. A lone ERROR_NO_MASK_SPECIFIED gives false but does not set errors.
          if (results_int.length == 1) {
            if (results_int[0]==JFTPDriverClient.ERROR_NO_MASK_SPECIFIED) {
              returnvalue = false;
            }
            else
              returnvalue = true;
          }
          else {
            returnvalue = true;
          }
          break;
        }
        // Codes 2 and 3 only say which result type to read, so they always count as success.
        case 2: {
          returnvalue = true;
          break;
        }
        case 3: {
          returnvalue = true;
          break;
        }
      case 10: {returnvalue = true; break;}
      case 20: {returnvalue = true; break;}
      case 30: {returnvalue = true; break;}
      case 40: {returnvalue = true; break;}
      case 50: {returnvalue = true; break;}
      case 60: {returnvalue = true; break;}
      case 70: {returnvalue = true; break;}
      case 80: {returnvalue = true; break;}
      case 90: {returnvalue = true; break;}
      case 100: {returnvalue = true; break;}
      case 110: {returnvalue = true; break;}
      case 120: {returnvalue = true; break;}
      case 130: {returnvalue = true; break;}
      case 140: {returnvalue = true; break;}
      case 150: {returnvalue = true; break;}
      case 160: {returnvalue = true; break;}
      case 170: {returnvalue = true; break;}
      case 180: {returnvalue = true; break;}
      case 200: {returnvalue = true; break;}

      // 1010 logs at level 6 with code 402, sets errors and drops the client, so only a new open
      // can continue the script.
      case 1010: {
        if(myLog!=null){
          int level=6;
          int type=0;
          String appref="CC_FTP";
          int highlevelerrorcode=0;
          int lowlevelerrorcode=0;
          int specificerrorcode=402;
          String specificmessage="";
          String additionalmessage = "Not Connected to an FTP server!!";
          Exception exc=null;
          myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
        }
        errors=true;
        returnvalue =false;
        // Clearing the client here means every later command also gets 1010 until the next open.
        ftpclient=null;
        break;
      }

      // 1020 likewise drops the client after failing.
      case 1020: {
        errors=true;
        returnvalue =false;
        ftpclient=null;
        break;
      }
      // From 1030 on, every listed code sets errors and returns false. Only some of them also add
      // a line to ErrorText.
      case 1030: {
        errors=true;
        returnvalue =false;
        break;
      }
      case 1040: {
        errors=true;
        returnvalue =false;
        break;
      }
      case 1050: {
        errors=true;
        returnvalue =false;
        break;
      }
      case 1060: {
        // These starred lines end up in the text given to the external mail command after a failed
        // run of main.
        ErrorText = ErrorText + "\n* File transfer interrupted.";
        errors=true;
        returnvalue =false;
        break;
      }
      case 1070: {
        errors=true;
        returnvalue =false;
        break;
      }
      case 1080: {
        errors=true;
        returnvalue =false;
        break;
      }
      case 1090: {
        errors=true;
        returnvalue =false;
        break;
      }
      case 1100: {
        errors=true;
        returnvalue =false;
        break;
      }
      case 1110: {
        errors=true;
        returnvalue =false;
        break;
      }
      case 1120: {
        ErrorText = ErrorText + "\n* File not downloaded from server.";
        errors=true;
        returnvalue =false;
        break;
      }
      case 1130: {
        ErrorText = ErrorText + "\n* File not uploaded to server.";
        errors=true;
        returnvalue =false;
        break;
      }
      case 1140: {
        errors=true;
        returnvalue =false;
        break;
      }
      case 1150: {
        errors=true;
        returnvalue =false;
        break;
      }
      case 1160: {
        errors=true;
        returnvalue =false;
        break;
      }
      case 1170: {
        ErrorText = ErrorText + "\n* File not deleted from server.";
        errors=true;
        returnvalue =false;
        break;
      }
      case 1180: {
        ErrorText = ErrorText + "\n* File not renamed on server.";
        errors=true;
        returnvalue =false;
        break;
      }
      case 1190: {
        ErrorText = ErrorText + "\n* File not appended server.";
        errors=true;
        returnvalue =false;
        break;
      }
      case 1200: {
        ErrorText = ErrorText + "\n* Directory not created on server.";
        errors=true;
        returnvalue =false;
        break;
      }
      case 1210: {
        ErrorText = ErrorText + "\n* Directory not removed from server.";
        errors=true;
        returnvalue =false;
        break;
      }
      case 1220: {
        errors=true;
        returnvalue =false;
        break;
      }
      case 1230: {
        errors=true;
        returnvalue =false;
        break;
      }
      case 1240: {
        errors=true;
        returnvalue =false;
        break;
      }
      case 1250: {
        errors=true;
        returnvalue =false;
        break;
      }
      case 1260: {
        ErrorText = ErrorText + "\n* Unknown FTP server.";
        errors=true;
        returnvalue =false;
        break;
      }
      case 1270: {
        errors=true;
        returnvalue =false;
        break;
      }
      case 1300: {
        returnvalue = false;
        errors=true;
        break;
      }
      case 1340: {
        errors=true;
        returnvalue =false;
        break;
      }
     // Same constant that executeCommand returns for a wrong argument count, logged with code 402.
     case FTPSCRIPT_ERROR_MISSING_PARAMETERS: {
          errors = true;
          if(myLog!=null){
          int level=7;
          int type=0;
          String appref="CC_FTP";
          int highlevelerrorcode=0;
          int lowlevelerrorcode=0;
          int specificerrorcode=402;
          String specificmessage="";
          String additionalmessage = "Incorrect number of arguments in FTP command!!";
          Exception exc=null;
          myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
         }
         returnvalue = false;
         break;
       }

      case 2010: {
        errors=true;
        returnvalue =false;
        break;
      }
      case 2020: {
        errors=true;
        returnvalue =false;
        break;
      }

      // Unknown codes, including the driver's IOException and exception codes if they are not
      // listed above, reach this branch.
      default:
        System.out.println("Unknown returncode "+code);
    }
    return returnvalue;
  }

  /**
   * Logs entry and exit with code 403 around the work. A missing file, a failed delete or an
   * exception is only logged, so callers cannot tell from the call whether the file is gone.
   */
  public void deleteLocalFile(String localfile){
          if(myLog!=null){
          int level=7;
          int type=1;
          String appref="CC_FTP";
          int highlevelerrorcode=0;
          int lowlevelerrorcode=0;
          int specificerrorcode=403;
          String specificmessage="";
          String additionalmessage="";
          Exception exc=null;
          myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
        }
        File file = new File(localfile);
        try{
          // Checking existence first lets a missing file be logged with codes 101/107, apart from
          // a failed delete logged with 101/200.
          boolean exists = file.exists();
            if (exists){
               boolean deleted = file.delete(); 
               if(deleted){
                    if(myLog!=null){
                      int level=7;
                      int type=0;
                      String appref="CC_FTP";
                      int highlevelerrorcode=0;
                      int lowlevelerrorcode=0;
                      int specificerrorcode=403;
                      String specificmessage="";
                      String additionalmessage=localfile+ " deleted: "+deleted;
                      Exception exc=null;
                      myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
                  }
                  
               }
               else {
                    if(myLog!=null){
                       int level=3;
                       int type=0;
                       String appref="CC_FTP";
                       int highlevelerrorcode=101;
                       int lowlevelerrorcode=200;
                       int specificerrorcode=403;
                       String specificmessage="";
                       String additionalmessage=localfile+ " deleted: "+deleted;
                       Exception exc=null;
                       myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
                  }
        
               }
            }
           else{
              if(myLog!=null){
                 int level=7;
                 int type=0;
                 String appref="CC_FTP";
                 int highlevelerrorcode=101;
                 int lowlevelerrorcode=107;
                 int specificerrorcode=403;
                 String specificmessage="";
                 String additionalmessage=localfile+ " does not exist!";
                 Exception exc=null;
                 myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
              }
           }
        } 
        catch(Exception e){
           // Catches for example a SecurityException from File.exists or File.delete and logs it
           // at level 3.
           if(myLog!=null){
              int level=3;
              int type=0;
              String appref="CC_FTP";
              int highlevelerrorcode=101;
              int lowlevelerrorcode=123;
              int specificerrorcode=403;
              String specificmessage="";
              String additionalmessage="Caught exception " + e.getMessage() + " while deleting local file " + localfile;
              Exception exc=e;
              myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
          }
       }
       if(myLog!=null){
          int level=7;
          int type=2;
          String appref="CC_FTP";
          int highlevelerrorcode=0;
          int lowlevelerrorcode=0;
          int specificerrorcode=403;
          String specificmessage="";
          String additionalmessage="";
          Exception exc=null;
          myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
        }
     }
    
     
     /**
      * Moves the file into moveToDir and keeps its name, logging entry and exit with code 404.
      * moveToDir must be set first, or a NullPointerException is thrown before the try block.
      */
     public void moveLocalFile(String localfile){
          if(myLog!=null){
          int level=7;
          int type=1;
          String appref="CC_FTP";
          int highlevelerrorcode=0;
          int lowlevelerrorcode=0;
          int specificerrorcode=404;
          String specificmessage="";
          String additionalmessage="";
          Exception exc=null;
          myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
        }
        File file = new File(localfile);
        // Example: "in/a.txt" with '/' as separator gives "a.txt". A path without a separator
        // gives lastIndexOf -1, so the whole string is the name.
        int forFile = localfile.lastIndexOf(File.separatorChar); //laatste /
        String filename = localfile.substring(forFile+1);
       	// The target File is built before the separator is appended. The appended form is used
       	// only for the messages and the delete path, but it stays in the field for later calls.
       	File newfile = new File(moveToDir,filename);
       	if(!moveToDir.endsWith(File.separator)) {
            moveToDir = moveToDir.concat(File.separator);
        }  	
        //overwrite=yes als file op doeladres bestaat, deleten voor rename gebeurt 
       	if(moveOverwrite.equalsIgnoreCase("YES")){
    			if (newfile.exists()) {
    				String FileToDelete = moveToDir + filename;
    			    deleteLocalFile(FileToDelete);  
    			}
    		}
    	// moveFile gebeurt 	
        try{
          if (file.exists()){
        	  // renameTo reports failure by returning false. The branches below tell an already
        	  // existing target apart from other failures only for logging.
        	  if (file.renameTo(newfile)){
                    if(myLog!=null){
                      int level=7;
                      int type=0;
                      String appref="CC_FTP";
                      int highlevelerrorcode=0;
                      int lowlevelerrorcode=0;
                      int specificerrorcode=404;
                      String specificmessage="";
                      String additionalmessage=localfile+ " moved to "+moveToDir+filename;
                      Exception exc=null;
                      myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
                  }
                  }else if(newfile.exists()){
                  	// Without overwrite, an existing target makes the rename fail, and the file
                  	// stays where it was.
                  	if(myLog!=null){
                       int level=7;
                       int type=0;
                       String appref="CC_FTP";
                       int highlevelerrorcode=101;
                       int lowlevelerrorcode=201;
                       int specificerrorcode=404;
                       String specificmessage="";
                       String additionalmessage=localfile+ " could not be moved succesfully because " + moveToDir + filename + " already exists!";
                       Exception exc=null;
                       myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
                  	 }
        	     }					
                 	else{
                       if(myLog!=null){
                          int level=7;
                          int type=0;
                          String appref="CC_FTP";
                          int highlevelerrorcode=101;
                          int lowlevelerrorcode=201;
                          int specificerrorcode=404;
                          String specificmessage="";
                          String additionalmessage=localfile+ " could not be moved to " + moveToDir + "!";
                          Exception exc=null;
                          myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
                  		}
                    }
                  
          }
           else{
              if(myLog!=null){
                 int level=7;
                 int type=0;
                 String appref="CC_FTP";
                 int highlevelerrorcode=101;
                 int lowlevelerrorcode=201;
                 int specificerrorcode=404;
                 String specificmessage="";
                 String additionalmessage=localfile+ " does not exist!";
                 Exception exc=null;
                 myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
              }
           }
        } 
        catch(Exception e){
           if(myLog!=null){
              int level=3;
              int type=0;
              String appref="CC_FTP";
              int highlevelerrorcode=101;
              int lowlevelerrorcode=123;
              int specificerrorcode=404;
              String specificmessage="";
              String additionalmessage="Caught exception " + e.getMessage() + " while moving local file " + localfile + " to " + filename;
              Exception exc=e;
              myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
          }
       }
       if(myLog!=null){
          int level=7;
          int type=2;
          String appref="CC_FTP";
          int highlevelerrorcode=0;
          int lowlevelerrorcode=0;
          int specificerrorcode=404;
          String specificmessage="";
          String additionalmessage="";
          Exception exc=null;
          myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
        }
     }

    /** Returns the size of a local file, 0 when it cannot be determined.
     */
   private long getFileSize(String filename) {
     // File.length gives 0 for a file that does not exist, and a SecurityException also gives 0.
     long returnvalue = 0;
     if (filename != null) {
       File f = new File(filename);
       try {
         returnvalue = f.length();
       }
       catch (SecurityException se) {returnvalue = 0;}
     }
     return returnvalue;
   }

   /** Converts Calendar object to a long (format of long is CCYYMMDDhhmmss).
    * @param c Calendar object
    * @return Long
    */
   private long convertTimestamp(Calendar c) {
     long returnvalue = 0;

     // The year is taken as is, so it is not padded in the result.
     int CCYY = c.get(Calendar.YEAR);
     // Calendar months start at 0, so 1 is added. January becomes 1, which is printed as "01".
     int MM = c.get(Calendar.MONTH) + 1;
     int DD = c.get(Calendar.DATE);
     int hh = c.get(Calendar.HOUR_OF_DAY);
     int mm = c.get(Calendar.MINUTE);
     int ss = c.get(Calendar.SECOND);
     returnvalue = createLongDate(CCYY, MM, DD, hh, mm, ss);
     return returnvalue;
   }

   /** Creates a date in correct format.
    * @param CCYY Year
    * @param MM Month is 1 till 12.
    * @param DD Day is 1 till 31.
    * @param hh Hour is 0 till 23.
    * @param mm Minute is 0 till 59.
    * @param ss Second is 0 till 59.
    * @return Long (format of long is CCYYMMDDhhmmss).
    */
   private long createLongDate(int CCYY, int MM, int DD, int hh, int mm, int ss) {
     // Each field below 10 gets a leading zero, so month 3, day 7 and second 5 become "03", "07"
     // and "05". The fields are joined as text and then parsed as a long.
     long returnvalue = 0;
     String s = "";
     s += CCYY;
     if (MM < 10)
      s+="0";
     s += MM;
     if (DD < 10)
      s+="0";
     s += DD;
     if (hh < 10)
      s+="0";
     s += hh;
     if (mm < 10)
      s+="0";
     s += mm;
     if (ss < 10)
      s+="0";
     s += ss;
     // The digits are parsed as a long in CCYYMMDDhhmmss order. This works while the year has four
     // digits.
     returnvalue =  (new Long(s)).longValue();
     return returnvalue;
   }

   /** Converts the script to an array of commands for JFTP.
    * @param scriptname Name of the script file
    * @return Array of JFTPCommand with the information from the script file.
    */
   private JFTPCommand[] convertScriptToCommands(String scriptname) {
     // Each line becomes one command. The text before the first quote, trimmed, is the command
     // name, and the rest of the line from that quote is kept verbatim as the argument string.
     // Example: "get 'a.txt' '' 'true'" gives "get" and "'a.txt' '' 'true'".
     String line = "";
     int cmdteller = 0;
     // Starts with room for 10 commands and grows by 3.
     Vector v = new Vector(10,3); //increment of 3
     try {
       BufferedReader br = new BufferedReader(new FileReader(scriptname));
       while ((line = br.readLine()) != null) {
         String cmd = "";
         String args = "";

         // The space delimiter only serves the empty-line test, because hasMoreTokens is false
         // only for an empty line. A line of spaces is not skipped and gives a command with an
         // empty name.
         StringTokenizer st = new StringTokenizer(line," ",true); //true => geef delimiters mee
         if (!st.hasMoreTokens())
           continue;
         // Switching the delimiter to a quote while delimiters are returned makes this token
         // everything before the first quote, or the whole line when there is none.
         cmd = st.nextToken("'");
         cmd = cmd.trim();
         int i = 0;
         while (st.hasMoreTokens()) {
           // The quote delimiters come back as tokens too, so joining them rebuilds the rest of
           // the line exactly, quotes included.
           args = args + st.nextToken("'");
           i++;
         }
         // A line without quotes uses the name-only constructor, which does not receive the audit
         // flag.
         JFTPCommand ftpcommand=null;
         if(args.equals(""))   ftpcommand = new JFTPCommand(cmd);
         else ftpcommand = new JFTPCommand(cmd, args, ftpaudit);
         v.addElement(ftpcommand);
         cmdteller++;
       }
     }
     catch (FileNotFoundException fnfe) {
       // A missing script gives null rather than an empty array, and callers check getFTPCommands
       // for null.
       System.out.println("Script "+scriptname+" not found.");
       return null;
     }
     catch (IOException ioe) {
       System.out.println("IOException while reading script "+scriptname+".");
       return null;
     }
     // A script with no lines also gives null.
     if (v != null && v.size() != 0) {
       JFTPCommand[] returnvalue = new JFTPCommand[v.size()];
       for (int i = 0; i < v.size(); i++)
           returnvalue[i] = (JFTPCommand) v.elementAt(i);
       return returnvalue;
     }
     else
       return null;
   }

   /**
    * Returns the intern JFTPCommand array.
    * @return Intern JFTPCommad array.
    */
   public JFTPCommand[] getFTPCommands() {
     // Returns the internal array itself, so results and statuses written during execution are
     // visible through it.
     return myftpcommand;
   }

   /** Sets the hashing type for the transmissions.
    * @param type Type for hashing table.
    */
   public void setHashingType(int type) {
     // Stored for clients created later by open, and applied at once when a client already exists.
     this.hashingtype = type;
     if(ftpclient!=null) {
       ftpclient.setHashingType(this.hashingtype);
     }
   }

   /** Gets the type of hashing table.
    * @return Int with the type.
    */
   public int getHashingType() {
     return hashingtype;
   }

   /** Sets trace on or off.
    * @param trace Boolean. True = trace on.
    */
   public void setTrace(boolean trace) {
     this.ftptrace = trace;
   }
   /** Sets audit on or off.
    * @param audit Boolean. True = audit on.
    */
   public void setAudit(boolean audit) {
     this.ftpaudit = audit;
   }

   /** Adds a listener.
    * @param jftpcpl JFTPCPListener
    */
   public void addJFTPCPListener(JFTPCPListener jftpcpl) {
     // A second call replaces the first listener, and passing null stops the notifications.
     this.jftpcplistener = jftpcpl;
   }

   /** Gets the logfile info from all files in the current directory. */
   public ConnectionLogFileInfo[] getList() {
     // Built from the client's CurrentDirectoryList as the last listing or multi-file command left
     // it. It returns null when there is no client, no list or an empty list.
     if(ftpclient!=null && ftpclient.CurrentDirectoryList!=null){
       int total = ftpclient.CurrentDirectoryList.length;
       ConnectionLogFileInfo[] returnvalue = null;
       // An empty list gives null, not a zero-length array.
       if (total > 0) {
         returnvalue = new ConnectionLogFileInfo[total];
         for (int i = 0; i < total; i++) {
           returnvalue[i] = new ConnectionLogFileInfo();
           returnvalue[i].setName(ftpclient.CurrentDirectoryList[i].getName());
           returnvalue[i].setType(ftpclient.CurrentDirectoryList[i].getType());
           returnvalue[i].setUser(ftpclient.CurrentDirectoryList[i].getUser());
           returnvalue[i].setGroup(ftpclient.CurrentDirectoryList[i].getGroup());
           returnvalue[i].setSize(ftpclient.CurrentDirectoryList[i].getSize());
           long l = convertTimestamp(ftpclient.CurrentDirectoryList[i].getTimestamp());
           returnvalue[i].setTimestamp(l);
           returnvalue[i].setLink(ftpclient.CurrentDirectoryList[i].getLink());
          }
        }
       return returnvalue;
      }

     else return null;
   }

   /** Replaces the commands to execute and resets the previous results. */
   public void setFTPCommands(JFTPCommand[] command) {
     // Clears per-run results but keeps ftpclient, errors and ErrorText. An open connection and
     // earlier failures therefore carry over to the new command set.
     currentftpcommand = null;
     results_int = null;
     results_String = null;
     results_InputStream = null;
     lastfiles = new String[2];
     scriptname = "no script";
     myftpcommand = command;
   }

  /** Gets the return strings from the last command */
  public String getLastReplyString() {
       // Gives an empty string when no client exists.
       String returnvalue="";
       if(ftpclient!=null)  returnvalue = ftpclient.getLastReplyString();
       return returnvalue;
  }

   /** Gets the return strings from the last command */
   public String[] getLastReplyStrings() {
     // Without a client this is a one-element array holding an empty string, never null.
     String[] returnvalue= new String[1]; 
     if(ftpclient!=null) returnvalue = ftpclient.getLastReplyStrings();
     else returnvalue[0] ="";
     return returnvalue;
   }

 /**
  * Enables or disables the remote verification. 
  * @param verify True to enable remote verification, else false to disable.
  */
 public void setRemoteVerification(boolean verify)
 {
     // Does nothing when there is no client, and unlike the open command it calls the driver's
     // setRemoteVerificationEnabled.
     if(ftpclient!=null) ftpclient.setRemoteVerificationEnabled(verify);
 }

 /**
  * Determines if remote verification is enabled.
  * @return Boolean. True when remote verification is enabled, else false.
  */
 public boolean isRemoteVerification()
 {
     boolean returnvalue=false;
     if(ftpclient!=null) returnvalue = ftpclient.isRemoteVerificationEnabled();
     return returnvalue;
 }
 /**
  * Retrieves the FTPDriverClient.
  * @return FTPDriverClient.
  */
 public JFTPDriverClient getJFTPClient()
 {
     return ftpclient;
 }
   /**
    * enables or disables security
    */
   public void setSecurity(boolean b) {
     // Without a client this only prints a message. It sets the driver's security class and leaves
     // the parser's enablesecurity field unchanged.
     if (ftpclient!=null)
       ftpclient.setSecurityClass(b);
     else
       System.out.println("JFTPCommandParser.setSecurity():ftpclient == null");
   }

   /**
    * set the keyfile for the server
    * @param filename full path and name of the public key file
    */
   public void setPublicKey(String filename) {
     // Only stores the path. The client receives it when the user command takes the secured path.
     publickey_server=filename;
   }

   /**
    * set the private keyfile for the client
    * @param filename full path and name of the private key file
    */
   public void setPrivateKey(String filename,String pass) {
     privatekey_client=filename;
     privatekey_pass=pass;
   }

 }
