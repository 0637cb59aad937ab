/*
 * Holds the connection settings for one FTP server: address, port, listing parser, a general
 * server type, and flags for renames and appends. Each constructor resolves the address with
 * InetAddress.getByName and marks the server invalid if that fails. setGeneralType turns a type
 * name from SERVERTYPES into its index and installs the matching listing parser. That parser gets
 * the current Logging, so setLogging must be called first. The no-argument constructor leaves the
 * parser null until setFTPFileListParser or setGeneralType is called.
 */
package be.obvovik.comms.client.ftp.driver;

import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.tools.Logging;

import java.net.InetAddress;

import org.apache.commons.net.ftp.DefaultFTPFileListParser;
import org.apache.commons.net.ftp.FTPFileListParser;

/**
* Used as input for the JFTPDriver to determine how to execute FTP-commands on a server.
*
* @version 1.0.003 (01/10/2004)
*/
public class JFTPDriverServerType {
  
  /**
  * Used as version-constant.
  */
  public static final String VERSION="1.0.003 (01/10/2004)";
  
  /**
   * Starts at UNIX (index 3), but only as a recorded value: no UNIX parser is created until
   * setGeneralType runs.
   */
  private int GeneralFTPServerType=GENERAL_FTPSERVER_TYPE_UNIX;
    
  private String FTPServerTypeName = "";
  
  private InetAddress FTPServerTypeAddress = null;
  
  /**
   * Starts true and is set false only by a constructor whose address lookup fails; setAddress
   * never changes it.
   */
  private boolean validFTPserver=true;

  /**
   * Stays 0 unless a constructor or setPort supplies it; the address-only constructor uses 21.
   */
  private int port=0;
  
  private FTPFileListParser FTPServerTypeParser = null;
  
  private boolean allowRenames=true;
  
  private boolean allowAppends=true;
  
  /**
   * Handed to each parser that setGeneralType creates; parsers created before setLogging is called
   * do not receive it.
   */
  private Logging log=null;
  
  public static final int GENERAL_FTPSERVER_TYPE_NT=0;
  
  public static final int GENERAL_FTPSERVER_TYPE_IBM=1;
  
  public static final int GENERAL_FTPSERVER_TYPE_AS400=2;
  
  public static final int GENERAL_FTPSERVER_TYPE_UNIX=3;
  
  public static final int GENERAL_FTPSERVER_TYPE_B001MS=4;
  
  public static final int GENERAL_FTPSERVER_TYPE_TRADANET=5;
  
  public static final int GENERAL_FTPSERVER_TYPE_MSFTP4=6;
  
  public static final int GENERAL_FTPSERVER_TYPE_GENERIC=7;

  /**
   * Indexed by the GENERAL_FTPSERVER_TYPE constants, so the order must match them. "generic:" is
   * matched as a prefix, and the rest of the text is a configuration file name.
   */
  public static final String[] SERVERTYPES={"NT","IBM","AS/400","UNIX","B001MS","TRADANET","MSFTP4","generic:"};
    
  /**
   * Path separator per server type, with the same indexes as SERVERTYPES: a backslash for NT,
   * B001MS and MSFTP4, and a slash for the others.
   */
  public static final String[] SEPARATORTYPE={"\\","/","/","/","\\","/","\\","/"};
  
  public static final String TRADANET_POSTBOX="pb";
  
  public static final String TRADANET_MAILBOX="mb";
    
  public JFTPDriverServerType() {
  
  }
  
  /**
   * If the lookup fails, the address stays null and the server is marked invalid, but port 21 and
   * the default parser are still set.
   */
  public JFTPDriverServerType(String address) {
    try {
      this.FTPServerTypeAddress = InetAddress.getByName(address);
      validFTPserver=true;
    } catch (Exception e) { 
        validFTPserver=false;
    }
    port=21;
    this.FTPServerTypeParser = new DefaultFTPFileListParser();
  }  
  
  public JFTPDriverServerType(String address, int port) {
    try {
      this.FTPServerTypeAddress = InetAddress.getByName(address);
      validFTPserver=true;
    } catch (Exception e) { 
        validFTPserver=false;
    }
    this.port=port;
    this.FTPServerTypeParser = new DefaultFTPFileListParser();
  }
  
  /**
   * These constructors mark the server invalid when resolving fails,
   * and the port stays 0 unless it is given.
   */
  public JFTPDriverServerType(String address, FTPFileListParser parser) {
    // No reset to true is needed here, because the field starts true.
    try {
      this.FTPServerTypeAddress = InetAddress.getByName(address);
    } catch (Exception e) { validFTPserver=false; }
    this.FTPServerTypeParser = parser;
  }
  
  public JFTPDriverServerType(String address, int port, FTPFileListParser parser) {
    try {
      this.FTPServerTypeAddress = InetAddress.getByName(address);
    } catch (Exception e) { validFTPserver=false; }
    this.port=port;
    this.FTPServerTypeParser = parser;
  }
  
  public String getName() {
    return this.FTPServerTypeName;
  }
  
  public InetAddress getAddress() {
    return this.FTPServerTypeAddress;
  }
  
  public boolean isValidServer() {
    return this.validFTPserver;
  }

  public int getPort() {
    return this.port;
  }
  
  public FTPFileListParser getFTPFileListParser() {
    return this.FTPServerTypeParser;
  }
  
  public int getGeneralType() {
    return this.GeneralFTPServerType;
  }
  
  public boolean getAllowRenames() {
    return this.allowRenames;
  }

  public boolean getAllowAppends() {
     return this.allowAppends;
  }

  public void setName(String name) {
    this.FTPServerTypeName = name;
  }
  
  
  /**
   * Returns false when the name cannot be resolved; the previous address is then kept, and
   * isValidServer is not affected.
   */
  public boolean setAddress(String address) {
    boolean returnvalue=true;
    try {
      this.FTPServerTypeAddress = InetAddress.getByName(address);
      returnvalue=true;
    } catch (Exception e) { 
      returnvalue=false;
    }
    return returnvalue;
  }
  
  public void setPort(int port) {
    this.port=port;
  }
  
  /**
   * Null is replaced by the default parser, so after this call getFTPFileListParser is never null.
   */
  public void setFTPFileListParser(FTPFileListParser parser) {
    if (parser==null) {
      this.FTPServerTypeParser = new DefaultFTPFileListParser();
    } else { 
      this.FTPServerTypeParser = parser;
    }
  }

  /**
   * The type number is stored even when no case matches; such a number gets the default parser.
   * texttype is read only in the generic case.
   */
  public void setGeneralType(int generalType, String texttype) {
    this.GeneralFTPServerType=generalType;
    switch (generalType) {
       case GENERAL_FTPSERVER_TYPE_NT:
         setFTPFileListParser(new DefaultFTPFileListParser());
         break;
         
       case GENERAL_FTPSERVER_TYPE_IBM:
         JFTPDriverParserIBM IBMparser = new JFTPDriverParserIBM();
         if (log!=null) { IBMparser.setLogging(log); }
         setFTPFileListParser(IBMparser);
         break;
  
       case GENERAL_FTPSERVER_TYPE_AS400:
         JFTPDriverParserAS400 AS400parser = new JFTPDriverParserAS400();
         if (log!=null) { AS400parser.setLogging(log); }         
         setFTPFileListParser(AS400parser);
         break;      
      
       case GENERAL_FTPSERVER_TYPE_UNIX:
         JFTPDriverParserUNIX UNIXparser = new JFTPDriverParserUNIX();
         if (log!=null) { UNIXparser.setLogging(log); }         
         setFTPFileListParser(UNIXparser);
         break;  
  
       case GENERAL_FTPSERVER_TYPE_B001MS:
         JFTPDriverParserB001MS B001MSparser = new JFTPDriverParserB001MS();
         if (log!=null) { B001MSparser.setLogging(log); }         
         setFTPFileListParser(B001MSparser);
         break;          
      
       case GENERAL_FTPSERVER_TYPE_MSFTP4:
         JFTPDriverParserMSFTP4 MSFTP4parser = new JFTPDriverParserMSFTP4();
         if (log!=null) { MSFTP4parser.setLogging(log); }         
         setFTPFileListParser(MSFTP4parser);
         break;
      
       case GENERAL_FTPSERVER_TYPE_TRADANET:
         JFTPDriverParserTradanet TRADANETparser = new JFTPDriverParserTradanet();
         if (log!=null) { TRADANETparser.setLogging(log); }         
         setFTPFileListParser(TRADANETparser);
         break;          
       
       case GENERAL_FTPSERVER_TYPE_GENERIC:
         // Removes the "generic:" prefix, so "generic:cfg.xml" gives the configuration file name
         // "cfg.xml".
         String cfgfilename=texttype.substring(SERVERTYPES[GENERAL_FTPSERVER_TYPE_GENERIC].length());
         JFTPDriverParserGeneric parser=null;
         try {
           // A load failure, or an object of another class (ClassCastException), is caught here.
           // The parser then stays null and a level-3 message is logged.
           parser=(JFTPDriverParserGeneric)Xml2Java.loadSingleObject(cfgfilename);
         }
         catch (Exception e) {
           if (log!=null) {
             int level=3;
             int type=0;
             String appref="CC_FTP";
             int highlevelerrorcode=100;
             int lowlevelerrorcode=101;
             int specificerrorcode=110;
             String specificmessage="connect to ftp server";
             String additionalmessage=new StringBuffer().append("Could not initialize generic parser from ").append(cfgfilename).toString();
             Exception exc=null;
             log.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
           }
         }
         // a null parser falls back to the default parser
         if (parser!=null) { parser.setLogging(log); }
         // A null parser becomes the default parser inside setFTPFileListParser.
         setFTPFileListParser(parser); 
         break;
       
       default:
         setFTPFileListParser(new DefaultFTPFileListParser());
         break;   
    }
  }
  
  /**
   * Matching is exact and case-sensitive, except for the generic prefix. Text that matches nothing
   * keeps the value 0 and is treated as NT; for example, "unix" in lower case gives an NT server.
   */
  public void setGeneralType(String type) {
    int generalType=0;
    if (type.equals(SERVERTYPES[GENERAL_FTPSERVER_TYPE_NT])==true) {
      generalType=GENERAL_FTPSERVER_TYPE_NT;
    } else if (type.equals(SERVERTYPES[GENERAL_FTPSERVER_TYPE_IBM])==true) {
      generalType=GENERAL_FTPSERVER_TYPE_IBM;
    } else if (type.equals(SERVERTYPES[GENERAL_FTPSERVER_TYPE_AS400])==true) {
      generalType=GENERAL_FTPSERVER_TYPE_AS400;
    } else if (type.equals(SERVERTYPES[GENERAL_FTPSERVER_TYPE_UNIX])==true) {
      generalType=GENERAL_FTPSERVER_TYPE_UNIX;    
    } else if (type.equals(SERVERTYPES[GENERAL_FTPSERVER_TYPE_B001MS])==true) {
      generalType=GENERAL_FTPSERVER_TYPE_B001MS;    
    } else if (type.equals(SERVERTYPES[GENERAL_FTPSERVER_TYPE_TRADANET])==true) {
      generalType=GENERAL_FTPSERVER_TYPE_TRADANET;    
    } else if (type.equals(SERVERTYPES[GENERAL_FTPSERVER_TYPE_MSFTP4])==true) {
      generalType=GENERAL_FTPSERVER_TYPE_MSFTP4;    
    } else if (type.startsWith(SERVERTYPES[GENERAL_FTPSERVER_TYPE_GENERIC])==true) {
      generalType=GENERAL_FTPSERVER_TYPE_GENERIC;    
    }
    // The original text is passed on so the generic case can take the configuration file name from
    // it.
    setGeneralType(generalType,type);
  }
  
  public void setAllowRenames(boolean b) {
    this.allowRenames=b;
  }

  public void setAllowAppends(boolean b) {
    this.allowAppends=b;
  }
  
  public void setLogging(Logging log) {
    this.log=log;    
  }
  
}
