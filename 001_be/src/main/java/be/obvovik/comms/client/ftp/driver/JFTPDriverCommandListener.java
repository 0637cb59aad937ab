/*
 * Logs every FTP command sent and every reply received on the control connection through the
 * shared Logging object, with CR and LF removed and the password command masked. Nothing is logged
 * when the listener was built with a null Logging.
 */
package be.obvovik.comms.client.ftp.driver;

import be.obvovik.tools.Logging;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;

public class JFTPDriverCommandListener implements ProtocolCommandListener {

    public static final String VERSION = "1.3.002 (26/04/2005)";
    
    private Logging myLog = null; /* holds logging object */
        
    public JFTPDriverCommandListener(Logging myLog) {
    	this.myLog = myLog;
    	}
    
    public void protocolCommandSent	(ProtocolCommandEvent event) {
    	/** log protocol-commands sent */
    	if (myLog!=null) {
	    	int       level               = 7;
	    	int       type                = 0;
	    	String    appref              = "CC_FTP";
	    	int       highlevelerrorcode  = 0;
	    	int       lowlevelerrorcode   = 0;
	    	// Uses the location code that FTPErrors reserves for listeners as the specific error
	    	// code.
	    	int       specificerrorcode   = FTPErrors.LOC_JFTPCLTDRIVER_COMMANDLISTENER;
	    	String    specificmessage     = "protocol command sent"; 
	    	String    additionalmessage   = stripCrLf(event.getMessage());
	        // The check runs on the stripped text, so the password sent with PASS is replaced
	        // before it reaches the log.
	        if (additionalmessage.startsWith("PASS")) additionalmessage = "PASS **********";
	    	Exception exc                 = null; 
	    	myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode,
	    			  specificerrorcode, specificmessage, additionalmessage, exc);
    		}
    	}

   public void protocolReplyReceived(ProtocolCommandEvent event) {
    	/** log protocol-replies */
    	if (myLog!=null) {
	    	int       level               = 7;
	    	int       type                = 0;
	    	String    appref              = "CC_FTP";
	    	int       highlevelerrorcode  = 0;
	    	int       lowlevelerrorcode   = 0;
	    	int       specificerrorcode   = FTPErrors.LOC_JFTPCLTDRIVER_COMMANDLISTENER;
	    	String    specificmessage     = "protocol reply received";
	    	String    additionalmessage   = stripCrLf(event.getMessage());
	    	Exception exc                 = null; 
	    	myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode,
	    			  specificerrorcode, specificmessage, additionalmessage, exc);
    		}
    	}

   	/**
   	 * Removes every carriage return and line feed character, one character at a time, and keeps
   	 * all other characters in order; for example "PWD\r\n" becomes "PWD".
   	 */
   	public static final String stripCrLf(String text) {

		/** null is returned unchanged */
		if (text==null) return(text);

		int length 				= text.length();
		StringBuffer sb     	= new StringBuffer();
   		String s    			= "";
        // The loop stops at the original length, so the space appended here is never copied into
        // the result.
        String padded           = text+" ";
   		
   		for (int i=0; i<length; i++) {
            	s = padded.substring(i,(i+1));
      	     	if (!(s.equals("\r") || s.equals("\n"))) sb.append(s);
       		}
	
		return(sb.toString());
  		}   
    }
