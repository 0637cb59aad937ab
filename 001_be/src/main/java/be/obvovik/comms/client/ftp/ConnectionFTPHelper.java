package be.obvovik.comms.client.ftp;

import be.obvovik.comms.client.CmdPrms;
import be.obvovik.comms.client.CmdSettings;
import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.ftp.driver.JFTPDriverClient;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * 
 * ConnectionFTPHelper offers static helpers that execute the FTP-specific
 * commands on an open ConnectionFTP.
 *  
 */

public class ConnectionFTPHelper {

    public static final String VERSION = "1.0.002 (04/11/2002)";

    /**
     * Show the current working directory on the FTP server. If the remote-side
     * supports different operating systems/FTP-servers, usability is limited.
     * 
     * @param connection
     *            : active connection
     * @return CmdSettings : __resultcode = 110 : operation success __resulttext
     *         = current directory
     */
    public static CmdSettings pwd(ConnectionFTP connection)
            throws CommsException {
        // Every helper returns a new CmdSettings. The result code holds the client's return value,
        // or -1 when parameters are missing or invalid.
        CmdSettings returnvalue = new CmdSettings();
        int code = 0;
        //return current working directory.
        //TBD: no param for remote directory
        code = connection.getClient().getWorkingDirectory();
        returnvalue.set__resultcode(code);
        // The directory text is filled in only on code 110. Any other code leaves the result text
        // unset.
        if (code == JFTPDriverClient.PWD_OK) {
            returnvalue.set__resulttext(connection.getClient().CurrentWorkingDirectory);
        }
        return returnvalue;
    }

    /**
     * Make a new directory on the FTP server. Create only one directory per cal
     * to this method.
     * 
     * @param connection
     *            : active connection
     * @param param :
     *            list of commandparameters P_REMOTELOCATION
     * @return CmdSettings : __resultcode = 150 : operation success
     *    
     */
    public static CmdSettings mkdir(ConnectionFTP connection, CmdPrms param)
            throws CommsException {
        CmdSettings returnvalue = new CmdSettings();
        int code = 0;
        String key = ConstantsFTP.P_REMOTELOCATION;
        String remotelocation = "";
        Hashtable h = param.get__params();
        // A missing P_REMOTELOCATION is not treated as an error. An empty path is passed to the
        // client instead.
        if (h != null && h.containsKey(key)) {
            remotelocation = h.get(key).toString();
        }
        code = connection.getClient().mkdir(remotelocation);
        returnvalue.set__resultcode(code);
        // On success this reports the current working directory, not the directory that was
        // created.
        if (code == JFTPDriverClient.DIRECTORY_CREATED) {
            returnvalue.set__resulttext(connection.getClient().CurrentWorkingDirectory);
        }
        return returnvalue;
    }

    /**
     * Remove a directory on the FTP server.
     * 
     * @param connection
     *            : active connection
     * @param param :
     *            list of command parameters P_REMOTELOCATION
     * @return CmdSettings : __resultcode = result of the client
     *   
     */
    public static CmdSettings rmdir(ConnectionFTP connection, CmdPrms param)
            throws CommsException {
        CmdSettings returnvalue = new CmdSettings();
        int code = 0;
        String key = ConstantsFTP.P_REMOTELOCATION;
        String remotelocation = "";
        Hashtable h = param.get__params();
        if (h != null && h.containsKey(key)) {
            remotelocation = h.get(key).toString();
        }
        code = connection.getClient().rmdir(remotelocation);
        returnvalue.set__resultcode(code);
        return returnvalue;
    }

    /**
     * Rename a file or a directory on the FTP server. FTP servers can define
     * limits on the character range and/or directories that are allowed as
     * newfilename. If you need full functionality rename can be used in
     * combination with mkdir.
     * 
     * @param connection
     *            : active connection
     * @param param :
     *            list of command parameters P_REMOTEFILE_OLD : original
     *            filename and P_REMOTEFILE_NEW : new filename, optionally
     *            P_REMOTELOCATION : directory to change to first
     * 
     * @return CmdSettings :__resultcode = result of the client
     *   
     */
    public static CmdSettings rename(ConnectionFTP connection, CmdPrms param)
            throws CommsException {
        CmdSettings returnvalue = new CmdSettings();
        int code = 0;
        String remotefileold = "";
        String remotefilenew = "";
        Hashtable h = param.get__params();
        // When there is no parameter table, move runs with two empty names.
        if (h != null) {
            String key = ConstantsFTP.P_REMOTEFILE_OLD;
            if (h.containsKey(key)) {
                remotefileold = h.get(key).toString();
            }
            key = ConstantsFTP.P_REMOTEFILE_NEW;
            if (h.containsKey(key)) {
                remotefilenew = h.get(key).toString();
            }
            key = ConstantsFTP.P_REMOTELOCATION;
            if (h.containsKey(key)) {
                String remotelocation = h.get(key).toString();
                //change to the remote directory, stop if the code is not 110
                code = connection.cd(remotelocation);
                returnvalue.set__resultcode(code);
                // On a failed cd, the cd code and the server's last reply are returned, and the
                // rename is never attempted.
                if (code != JFTPDriverClient.PWD_OK) {
                    returnvalue.set__resulttext(connection.getClient().getLastReplyString());
                    return returnvalue;
                }
            }
        }
        code = connection.getClient().move(remotefileold, remotefilenew);
        returnvalue.set__resultcode(code);
        return returnvalue;
    }

    /**
     * Set the FTP transfermode. A FTP client can only set one transfermode at a
     * time. This setting is valid for the complete duration of the open
     * connection, it cannot be redefined for selected files.
     * 
     * @param connection
     *            : active connection
     * @param param :
     *            list of command parameters P_TYPE : 1 of {T_ASCII, T_BINARY,
     *            T_EBCDIC}.
     *  
     */
    public static CmdSettings mode(ConnectionFTP connection, CmdPrms param)
            throws CommsException {
        CmdSettings returnvalue = new CmdSettings();
        int code = 0;
        String s_type = "";
        int i_type = -1;
        Hashtable h = param.get__params();
        if (h != null) {
            String key = ConstantsFTP.P_TYPE;
            if (h.containsKey(key)) {
                s_type = h.get(key).toString();
                // Types are compared case-sensitively. The client numbers are 0 for ascii, 2 for
                // binary and 1 for ebcdic, so the order differs from the constant list.
                if (s_type.equals(ConstantsFTP.T_ASCII)) {
                    i_type = JFTPDriverClient.FILETYPE_ASCII;
                } else if (s_type.equals(ConstantsFTP.T_BINARY)) {
                    i_type = JFTPDriverClient.FILETYPE_BINARY;
                } else if (s_type.equals(ConstantsFTP.T_EBCDIC)) {
                    i_type = JFTPDriverClient.FILETYPE_EBCDIC;
                } else {
                    returnvalue.set__resulttext("ERROR:parameter contains invalid type:"
                            + s_type);
                    returnvalue.set__resultcode(-1);
                    return returnvalue;
                }
            }
            // A table without P_TYPE still reaches here and passes -1 to the client. Only a null
            // table is reported as a missing parameter.
            code = connection.getClient().chooseFileType(i_type);
            returnvalue.set__resultcode(code);
            return returnvalue;
        }
        returnvalue.set__resulttext("ERROR:" + "Missing parameter for mode: "
                + ConstantsFTP.P_TYPE + "!");
        returnvalue.set__resultcode(-1);
        return returnvalue;
    }

    /**
     * Set the number of seconds the client waits for a connection on the socket
     * before indicating the connection timed out.
     * 
     * @param connection
     *            : active connection
     * @param param :
     *            list of command parameters P_TIMEOUT.
     *  
     */
    public static CmdSettings sockettimeout(ConnectionFTP connection, CmdPrms param)
            throws CommsException {
        CmdSettings returnvalue = new CmdSettings();
        int code = 0;
        String s_timeout = "";
        int i_timeout = -1;
        Hashtable h = param.get__params();
        if (h != null) {
            String key = ConstantsFTP.P_TIMEOUT;
            if (h.containsKey(key)) {
                s_timeout = h.get(key).toString();
                try {
                    // A timeout that is not an integer, for example "10s", is rejected with -1. A
                    // missing key passes -1 to the client.
                    i_timeout = Integer.parseInt(s_timeout);
                } catch (Exception e) {
                    returnvalue.set__resulttext("ERROR:parameter contains invalid timeout:"
                            + s_timeout);
                    returnvalue.set__resultcode(-1);
                    return returnvalue;
                }
            }
            code = connection.getClient().setSocketTimeOut(i_timeout);
            returnvalue.set__resultcode(code);
            return returnvalue;
        }
        returnvalue.set__resulttext("ERROR:" + "Missing parameter for sockettimeout: "
                + ConstantsFTP.P_TIMEOUT + "!");
        returnvalue.set__resultcode(-1);
        return returnvalue;
    }

    /**
     * Set the number of seconds the client waits for a connection on the data
     * socket before indicating the connection timed out.
     * 
     * @param connection
     *            : active connection
     * @param param :
     *            list of command parameters P_TIMEOUT.
     *  
     */
    public static CmdSettings datatimeout(ConnectionFTP connection, CmdPrms param)
            throws CommsException {
        CmdSettings returnvalue = new CmdSettings();
        int code = 0;
        String s_timeout = "";
        int i_timeout = -1;
        Hashtable h = param.get__params();

        if (h != null) {
            String key = ConstantsFTP.P_TIMEOUT;
            if (h.containsKey(key)) {
                s_timeout = h.get(key).toString();
                try {
                    i_timeout = Integer.parseInt(s_timeout);
                } catch (Exception e) {
                    returnvalue.set__resulttext("ERROR:parameter contains invalid timeout:"
                            + s_timeout);
                    returnvalue.set__resultcode(-1);
                    return returnvalue;
                }
            }
            // The client's result is not checked. The code returned is always 0.
            connection.getClient().setDataTimeOut(i_timeout);
            // not implemented => always successfull !
            returnvalue.set__resultcode(code);
            return returnvalue;
        }
        returnvalue.set__resulttext("ERROR:" + "Missing parameter for datatimeout: "
                + ConstantsFTP.P_TIMEOUT + "!");
        returnvalue.set__resultcode(-1);
        return returnvalue;
    }

    /**
     * Activates the remote verification for putting files.
     * 
     * @param connection
     *            : active connection
     * @param param :
     *            list of command parameters P_ENABLE.
     * 
     *             
     */
    public static CmdSettings remoteverification(ConnectionFTP connection, CmdPrms param)
            throws CommsException {
        CmdSettings returnvalue = new CmdSettings();
        int code = 0;
        String s_enable = "";
        boolean b_enable = false;
        Hashtable h = param.get__params();

        if (h != null) {
            String key = ConstantsFTP.P_ENABLE;
            if (h.containsKey(key)) {
                s_enable = h.get(key).toString();
                // Any value other than a case-insensitive "true", and also a missing key, disables
                // the verification.
                b_enable = Boolean.valueOf(s_enable).booleanValue();
            }
            connection.getClient().setRemoteVerification(b_enable);
            // not implemented => always successfull !
            returnvalue.set__resultcode(code);
            return returnvalue;
        }
        returnvalue.set__resulttext("ERROR:" + "Missing parameter for remoteverification: "
                + ConstantsFTP.P_ENABLE + "!");
        returnvalue.set__resultcode(-1);
        return returnvalue;
    }

    /**
     * Initialize the security classes and read the client certificate.
     * 
     * @param connection
     *            : active connection
     * @param param :
     *            list of command parameters P_FILENAME : path to the
     *            certificate and P_PASSWORD as password.
     *  
     */
    public static CmdSettings clientcertificate(ConnectionFTP connection, CmdPrms param)
            throws CommsException {
        CmdSettings returnvalue = new CmdSettings();
        int code = 0;
        String filename = "";
        String password = "";
        Hashtable h = param.get__params();

        if (h != null) {
            String key = ConstantsFTP.P_FILENAME;
            // certificate and password are both required
            if (h.containsKey(key)) {
                filename = h.get(key).toString();
                key = ConstantsFTP.P_PASSWORD;
                if (h.containsKey(key)) {
                    password = h.get(key).toString();
                    // Security classes must be enabled, and return 0, before the private key can
                    // be imported. A non-zero code from either step is returned unchanged.
                    code = connection.getClient().setSecurityClass(true);
                    if (code == 0) {
                        //import private key
                        code = connection.getClient().setPrivateKeyClient(
                                filename,
                                password);
                        if (code != 0) {
                            returnvalue.set__resulttext("Failed to read the client certificate.");
                        }
                    } else {
                        returnvalue.set__resulttext("Failed to enable/initianlize security classes.");
                    }
                    returnvalue.set__resultcode(code);
                    return returnvalue;
                }
                returnvalue.set__resulttext("ERROR:"
                        + "Missing parameter for clientcertificate: "
                        + "password" + "!");
                returnvalue.set__resultcode(-1);
                return returnvalue;
            }
            returnvalue.set__resulttext("ERROR:"
                    + "Missing parameter for clientcertificate: "
                    + ConstantsFTP.P_FILENAME + "!");
            returnvalue.set__resultcode(-1);
            return returnvalue;
        }
        returnvalue.set__resulttext("ERROR:"
                + "Missing parameter for clientcertificate: "
                + ConstantsFTP.P_FILENAME + ", " + "password" + "!");
        returnvalue.set__resultcode(-1);
        return returnvalue;
    }

    /**
     * Define the serverkey used in certificating the remote server.
     * 
     * @param connection
     *            : active connection
     * @param param :
     *            list of command parameters P_FILENAME : path to the
     *            certificate.
     *  
     */
    public static CmdSettings serverkey(ConnectionFTP connection, CmdPrms param)
            throws CommsException {
        CmdSettings returnvalue = new CmdSettings();
        int code = 0;
        String filename = "";
        Hashtable h = param.get__params();

        if (h != null) {
            String key = ConstantsFTP.P_FILENAME;
            if (h.containsKey(key)) {
                filename = h.get(key).toString();
                code = connection.getClient().setPublicKeyServer(filename);
                returnvalue.set__resultcode(code);
                return returnvalue;
            }
            returnvalue.set__resulttext("ERROR:"
                    + "Missing parameter for serverkey: "
                    + ConstantsFTP.P_FILENAME + "!");
            returnvalue.set__resultcode(-1);
            return returnvalue;
        }
        returnvalue.set__resulttext("ERROR:"
                + "Missing parameter for serverkey: "
                + ConstantsFTP.P_FILENAME + "!");
        returnvalue.set__resultcode(-1);
        return returnvalue;
    }

    /**
     * Activate the encryption of the commandchannel
     * 
     * @param connection
     *            : active connection
     * @param param :
     *            list of command parameters P_ENABLE.
     *  
     */
    public static CmdSettings encryption(ConnectionFTP connection, CmdPrms param)
            throws CommsException {
        CmdSettings returnvalue = new CmdSettings();
        int code = 0;
        String s_enabel = "";
        boolean b_enable = false;
        Hashtable h = param.get__params();

        if (h != null) {
            String key = ConstantsFTP.P_ENABLE;
            if (h.containsKey(key)) {
                s_enabel = h.get(key).toString();
                b_enable = Boolean.valueOf(s_enabel).booleanValue();
            }
            connection.getClient().useEncryption(b_enable);
            // not implemented => always successfull !
            returnvalue.set__resultcode(code);
            return returnvalue;
        }
        returnvalue.set__resulttext("ERROR:" + "Missing parameter for encryption: "
                + ConstantsFTP.P_ENABLE + "!");
        returnvalue.set__resultcode(-1);
        return returnvalue;
    }

    /**
     * Defines the local mode of the client. The value of P_TYPE is passed
     * upper-cased to the client.
     * 
     * @param connection
     *            : active connection
     * @param param :
     *            list of command parameters P_TYPE
     * 
     *             
     */
    public static CmdSettings localmode(ConnectionFTP connection, CmdPrms param)
            throws CommsException {
        CmdSettings returnvalue = new CmdSettings();
        int code = 0;
        String s_type = "";
        Hashtable h = param.get__params();
        if (h != null) {
            String key = ConstantsFTP.P_TYPE;
            if (h.containsKey(key)) {
                // to upcase
                s_type = h.get(key).toString().toUpperCase();
            }
            code = connection.getClient().setLocalMode(s_type);
            returnvalue.set__resultcode(code);
            return returnvalue;
        }
        returnvalue.set__resulttext("ERROR:" + "Missing parameter for localmode: "
                + ConstantsFTP.P_TYPE + "!");
        returnvalue.set__resultcode(-1);
        return returnvalue;
    }

    /**
     * Support checksum command as checksum is not a standard FTP-command. The
     * algorithm is given as a number and passed to the client as hashing type.
     * 
     * @param connection
     *            : active connection
     * @param param :
     *            list of command parameters P_ALGORITHM
     * 
     *             
     */
    public static CmdSettings checksum(ConnectionFTP connection, CmdPrms param)
            throws CommsException {
        CmdSettings returnvalue = new CmdSettings();
        int code = 0;
        String s_algorithm = "";
        int i_algorithm = 0;
        Hashtable h = param.get__params();
        if (h != null) {
            String key = ConstantsFTP.P_ALGORITHM;
            if (h.containsKey(key)) {
                // to upcase
                s_algorithm = h.get(key).toString().toUpperCase();
                try {
                    // The value must parse as an integer. Upper-casing has no effect on a valid
                    // number.
                    i_algorithm = Integer.parseInt(s_algorithm);
                } catch (Exception e) {
                    returnvalue.set__resulttext("ERROR:"
                            + "parameter for checksum: "
                            + ConstantsFTP.P_ALGORITHM
                            + " cannot be " + s_algorithm);
                    returnvalue.set__resultcode(-1);
                    return returnvalue;
                }
            }
            // A missing key sends algorithm 0. The client's result is ignored and the code is
            // always 0.
            connection.getClient().setHashingType(i_algorithm);
            // not implemented => always successfull !
            returnvalue.set__resultcode(code);
            return returnvalue;
        }
        returnvalue.set__resulttext("ERROR:" + "Missing parameter for checksum: "
                + ConstantsFTP.P_ALGORITHM + "!");
        returnvalue.set__resultcode(-1);
        return returnvalue;
    }

    /**
     * Append a local file to a remote file.
     * 
     * @param connection
     *            : active connection
     * @param param :
     *            list of command parameters P_REMOTEFILE, P_LOCALFILE
     *  
     */
    public static CmdSettings append(ConnectionFTP connection, CmdPrms param)
            throws CommsException {
        CmdSettings returnvalue = new CmdSettings();
        int code = 0;
        String key = ConstantsFTP.P_REMOTEFILE;
        String remotefile = "";
        Hashtable h = param.get__params();
        // A missing remote file leaves an empty name, but the append still runs.
        if (h != null && h.containsKey(key)) {
            remotefile = h.get(key).toString();
        }
        key = ConstantsFTP.P_LOCALFILE;
        String localfile = "";
        InputStream is = null;
        // Without P_LOCALFILE nothing is sent and the result code stays at its default.
        if (h != null && h.containsKey(key)) {
            localfile = h.get(key).toString();
            try {
                is = new FileInputStream(localfile);
                code = connection.getClient().append(remotefile, is);
                returnvalue.set__resultcode(code);
                // 140 is the client's success code for append.
                if (code == JFTPDriverClient.FILE_APPENDED) {
                    returnvalue.set__resulttext("The local file " + localfile
                            + " is appended to remote file "
                            + remotefile
                            + ".");
                } else {
                    returnvalue.set__resulttext("Failed to append the local file "
                            + localfile
                            + " to remote file "
                            + remotefile
                            + "!");
                }
                // The stream is closed only on this path. When append throws an IOException, the
                // stream is left open.
                is.close();
            } catch (FileNotFoundException e) {
                // 1070 means the local file could not be opened, and 1050 is any other I/O error.
                // Both are local codes, not codes from the client.
                code = JFTPDriverClient.ERROR_LOCALFILE_NOT_FOUND;
                returnvalue.set__resultcode(code);
                returnvalue.set__resulttext("Exception:"
                        + e.getClass().getName() + ":" + e.getMessage() + ":"
                        + localfile);
            } catch (IOException e) {
                code = JFTPDriverClient.ERROR_IOEXCEPTION;
                returnvalue.set__resultcode(code);
                returnvalue.set__resulttext("Exception:"
                        + e.getClass().getName() + ":" + e.getMessage() + ":"
                        + localfile);
            }
            return returnvalue;
        }
        return returnvalue;
    }
}
