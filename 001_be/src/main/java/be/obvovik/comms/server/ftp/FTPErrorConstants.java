/*
 * Pairs numeric log identifiers with fixed-width text labels, matched by name: each X is passed to
 * Logging.Log together with X_MESSAGE, as FTPDaemonRunner does with LOG_FTPSERVER_MANAGE and
 * LOG_FTPSERVER_MANAGE_MESSAGE. Plain event codes are small numbers, while exception codes are
 * built as a base plus a per-command offset.
 */
package be.obvovik.comms.server.ftp;

/**
 * List of all error messages in the FTP daemon package
 */
public class FTPErrorConstants {

    /**
     * LOG messages
     */
    public static long LOG_FTPSERVER_STARTED = 100;
    /**
     * Start and stop use 100 and 200; the consecutive run 110 to 129 that follows covers
     * configuration, connection, command and management events.
     */
    public static long LOG_FTPSERVER_STOPPED = 200;
    public static long LOG_FTPSERVER_HOMESUBSTITUTION = 110;
    public static long LOG_FTPSERVER_CONFIGREAD = 111;
    public static long LOG_FTPSERVER_CONFIGREADCANTLOAD = 112;
    public static long LOG_FTPSERVER_INITFTPDCONNECTION = 113;
    public static long LOG_FTPSERVER_BUILDDATACONNECTION = 114;
    public static long LOG_FTPSERVER_FTPDCONNECTIONRUN = 115;
    public static long LOG_FTPSERVER_FTPCOMMAND = 116;
    public static long LOG_FTPSERVER_FTPCOMMANDUSER = 117;
    public static long LOG_FTPSERVER_FTPCOMMANDPASS = 118;
    public static long LOG_FTPSERVER_FTPCOMMANDCWD = 119;
    public static long LOG_FTPSERVER_FTPCOMMANDTYPE = 120;
    public static long LOG_FTPSERVER_FTPCOMMANDPORT = 121;
    public static long LOG_FTPSERVER_FTPCOMMANDPASV = 122;
    public static long LOG_FTPSERVER_FTPCOMMANDRETR = 123;
    /**
     * Exception codes are a base plus an offset per command: 2097234 for FTPD exceptions and
     * 2359378 for encryption exceptions, with offsets 1 RETR, 2 STOR, 3 APPE, 4 CHECKSUM; e.g.
     * RETR here is 2097235.
     */
    public static long LOG_FTPSERVER_FTPCOMMANDRETRFTPDEXCEPTION = 2097234 + 1;
    public static long LOG_FTPSERVER_FTPCOMMANDRETRENCREXCEPTION = 2359378 + 1;
    public static long LOG_FTPSERVER_FTPCOMMANDSTOR = 124;
    /**
     * STOR uses offset 2, giving 2097236 here and 2359380 for the encryption variant.
     */
    public static long LOG_FTPSERVER_FTPCOMMANDSTORFTPDEXCEPTION = 2097234 + 2;
    public static long LOG_FTPSERVER_FTPCOMMANDSTORENCREXCEPTION = 2359378 + 2;
    public static long LOG_FTPSERVER_FTPCOMMANDAPPE = 125;
    public static long LOG_FTPSERVER_FTPCOMMANDAPPEFTPDEXCEPTION = 2097234 + 3;
    public static long LOG_FTPSERVER_FTPCOMMANDAPPEENCREXCEPTION = 2359378 + 3;
    public static long LOG_FTPSERVER_FTPCOMMANDCHECKSUM = 126;
    /**
     * CHECKSUM has only the FTPD variant at offset 4 (2097238); its number-format code is a
     * standalone value outside both series.
     */
    public static long LOG_FTPSERVER_FTPCOMMANDCHECKSUMFTPDEXCEPTION = 2097234 + 4;
    public static long LOG_FTPSERVER_FTPCOMMANDCHECKSUMNUMBERFORMATEXCEPTION = 34902;
    public static long LOG_FTPSERVER_FTPCOMMANDLIST = 127;
    public static long LOG_FTPSERVER_FTPCOPYDELETE = 128;
    /**
     * Used by FTPDaemonRunner.manage for all of its management logging.
     */
    public static long LOG_FTPSERVER_MANAGE = 129;
    
    /**
     * Most labels are padded with trailing spaces to 34 characters, e.g. "Running ftp command
     * USER" is 24 characters plus 10 spaces, so keep that width when adding a label.
     */
    public static String LOG_FTPSERVER_STARTED_MESSAGE = "Starting server                   ";
    public static String LOG_FTPSERVER_STOPPED_MESSAGE = "Stopping server                   ";
    public static String LOG_FTPSERVER_HOMESUBSTITUTION_MESSAGE = "Users home substitution           ";
    public static String LOG_FTPSERVER_CONFIGREAD_MESSAGE = "Loading server config             ";
    public static String LOG_FTPSERVER_CONFIGREADCANTLOAD_MESSAGE = "Can't load server config          ";
    public static String LOG_FTPSERVER_INITFTPDCONNECTION_MESSAGE = "Creating new client connection    ";
    public static String LOG_FTPSERVER_BUILDDATACONNECTION_MESSAGE = "Creating new data connection      ";
    public static String LOG_FTPSERVER_FTPDCONNECTIONRUN_MESSAGE = "Running ftp connection            ";
    public static String LOG_FTPSERVER_FTPCOMMAND_MESSAGE = "Running ftp command               ";
    public static String LOG_FTPSERVER_FTPCOMMANDUSER_MESSAGE = "Running ftp command USER          ";
    public static String LOG_FTPSERVER_FTPCOMMANDPASS_MESSAGE = "Running ftp command PASS          ";
    public static String LOG_FTPSERVER_FTPCOMMANDCWD_MESSAGE = "Running ftp command CWD           ";
    public static String LOG_FTPSERVER_FTPCOMMANDTYPE_MESSAGE = "Running ftp command TYPE          ";
    public static String LOG_FTPSERVER_FTPCOMMANDPORT_MESSAGE = "Running ftp command PORT          ";
    public static String LOG_FTPSERVER_FTPCOMMANDPASV_MESSAGE = "Running ftp command PASV          ";
    public static String LOG_FTPSERVER_FTPCOMMANDRETR_MESSAGE = "Running ftp command RETR          ";
    /**
     * Exception labels share the names of their codes, so the RETR FTPD and encryption labels pair
     * with 2097235 and 2359379.
     */
    public static String LOG_FTPSERVER_FTPCOMMANDRETRFTPDEXCEPTION_MESSAGE = "FTPD excetion at RETR             ";
    public static String LOG_FTPSERVER_FTPCOMMANDRETRENCREXCEPTION_MESSAGE = "Encryption excetion at RETR       ";
    public static String LOG_FTPSERVER_FTPCOMMANDSTOR_MESSAGE = "Running ftp command STOR          ";
    public static String LOG_FTPSERVER_FTPCOMMANDSTORFTPDEXCEPTION_MESSAGE = "FTPD Excetion at STOR             ";
    public static String LOG_FTPSERVER_FTPCOMMANDSTORENCREXCEPTION_MESSAGE = "Encryption excetion at STOR       ";
    public static String LOG_FTPSERVER_FTPCOMMANDAPPE_MESSAGE = "Running ftp command APPE          ";
    public static String LOG_FTPSERVER_FTPCOMMANDAPPEFTPDEXCEPTION_MESSAGE = "FTPD excetion at APPE             ";
    public static String LOG_FTPSERVER_FTPCOMMANDAPPEENCREXCEPTION_MESSAGE = "Encryption excetion at APPE       ";
    public static String LOG_FTPSERVER_FTPCOMMANDCHECKSUM_MESSAGE = "Running ftp command CHECKSUM      ";
    public static String LOG_FTPSERVER_FTPCOMMANDCHECKSUMFTPDEXCEPTION_MESSAGE = "FTPD excetion at CHECKSUM         ";
    public static String LOG_FTPSERVER_FTPCOMMANDCHECKSUMNUMBERFORMATEXCEPTION_MESSAGE = "Invalid number at CHECKSUM        ";
    public static String LOG_FTPSERVER_FTPCOMMANDLIST_MESSAGE = "Running ftp command LIST          ";
    public static String LOG_FTPSERVER_FTPCOPYDELETE_MESSAGE = "Running postprocessing of file    ";
    /**
     * The management label is only 10 characters wide, unlike the 34-character labels above.
     */
    public static String LOG_FTPSERVER_MANAGE_MESSAGE = "Manage    ";
    
}
