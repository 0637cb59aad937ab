package be.obvovik.comms.client.ftp.driver;

import be.obvovik.tools.Logging;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.x509.X509Certificate;
import java.io.FileInputStream;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;

/**
 * FTP client subclass that wraps raw and SITE commands, turning exceptions into numeric status
 * codes and keeping the last server reply for later reads through getLastReplyString.
 */
public class JFTPDriverClient extends FTPClient {
    private Logging myLog;
    private long bytestransfered = 0l;
    private String LastReplyString = "";
    private String[] LastGroupOfReplyStrings = new String[1];
    private int indexlastfileprocessed = -1;
    private int hashingtype = -1;
    private boolean certificatesecurity = false;
    private PublicKey publickey_server = null;
    private PrivateKey privatekey_client = null;
    private PKCS12 pkcs12cert = null;
    private X509Certificate servercert = null;
    public FTPFile[] CurrentDirectoryList = null;

    /**
     * Returns the FTP reply code on success, or 1020 if the connection closed, 1050 on another I/O
     * error and 1230 on any other exception. Callers tell these apart from real reply codes, which
     * are below 1000.
     */
    public int sendFTPCmd(String cmd, String args) {
        int returnvalue = 0;
        LastReplyString = "NO VALUE";
        if (myLog != null) myLog.Log(7, 1, "CC_FTP", 0, 0, 134, "run ftp rfc command", "", null);
        try {
            int reply = sendCommand(cmd, args);
            returnvalue = reply;
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            if (myLog != null) myLog.Log(7, 0, "CC_FTP", 0, 0, 134, "run ftp rfc command", "Last reply from server was: " + LastReplyString, null);
        } catch (FTPConnectionClosedException e1) {
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            try {
                // The connection is already closed by the server, so any error from disconnect is
                // ignored; the aim is only to reset the client state.
                disconnect();
            } catch (Exception e) {
            }
            if (myLog != null) myLog.Log(3, 0, "CC_FTP", 100, 102, 134, "run ftp rfc command", "Failed to send RFC command " + cmd + " " + args + " (" + e1.getMessage() + "). Last reply from server was: " + LastReplyString, null);
            returnvalue = 1020;
        } catch (java.io.IOException e2) {
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            if (myLog != null) myLog.Log(3, 0, "CC_FTP", 100, 105, 134, "run ftp rfc command", "Failed to send RFC command " + cmd + " " + args + " (" + e2.getMessage() + "). Last reply from server was: " + LastReplyString, null);
            returnvalue = 1050;
        } catch (Exception e3) {
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            if (myLog != null) myLog.Log(3, 0, "CC_FTP", 100, 123, 134, "run ftp rfc command", "Failed to send RFC command " + cmd + " " + args + " (" + e3.getMessage() + "). Last reply from server was: " + LastReplyString, null);
            returnvalue = 1230;
        }
        if (myLog != null) myLog.Log(7, 2, "CC_FTP", 0, 0, 134, "run ftp rfc command", "", null);
        return returnvalue;
    }

    public String[] sendSiteCmd(String SiteCommand) {
        LastReplyString = "NO VALUE";
        if (myLog != null) myLog.Log(7, 1, "CC_FTP", 0, 0, 135, "launch site command", "", null);
        // The result is a pair: reply text in element 0 and a status in element 1 ("170" on
        // success, or an error code). When the send fails and the server gave reply lines, that
        // raw array is returned instead, and its length is not fixed at two.
        String[] returnvalue = new String[2];
        try {
            boolean sent = sendSiteCommand(SiteCommand);
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            if (sent) {
                if (myLog != null) myLog.Log(7, 0, "CC_FTP", 0, 0, 135, "launch site command", "Site command " + SiteCommand + " sent successfully. Last reply from server was: " + LastReplyString, null);
                // The reply is read a second time after logging; getReplyString returns the same
                // stored reply, so both values match.
                LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
                returnvalue[0] = getReplyString();
                returnvalue[1] = "170";
            } else {
                if (myLog != null) myLog.Log(7, 0, "CC_FTP", 100, 122, 135, "launch site command", "Site command " + SiteCommand + " failed. Last reply from server was: " + LastReplyString, null);
                String[] tmp = getReplyStrings();
                if (tmp == null) {
                    returnvalue[0] = "";
                    returnvalue[1] = "ERROR 1220";
                } else {
                    returnvalue = tmp;
                }
            }
        } catch (FTPConnectionClosedException e1) {
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            try {
                disconnect();
            } catch (Exception e) {
            }
            if (myLog != null) myLog.Log(3, 0, "CC_FTP", 100, 102, 135, "launch site command", "Failed to send site command " + SiteCommand + " (" + e1.getMessage() + "). Last reply from server was: " + LastReplyString, null);
            returnvalue[0] = "ERROR";
            returnvalue[1] = "1020";
        } catch (java.io.IOException e2) {
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            if (myLog != null) myLog.Log(3, 0, "CC_FTP", 100, 105, 135, "launch site command", "Failed to send site command " + SiteCommand + " (" + e2.getMessage() + "). Last reply from server was: " + LastReplyString, null);
            returnvalue[0] = "ERROR";
            returnvalue[1] = "1050";
        } catch (Exception e3) {
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            if (myLog != null) myLog.Log(3, 0, "CC_FTP", 100, 123, 135, "launch site command", "Failed to send site command " + SiteCommand + " (" + e3.getMessage() + "). Last reply from server was: " + LastReplyString, e3);
            returnvalue[0] = "ERROR";
            returnvalue[1] = "1230";
        }
        if (myLog != null) myLog.Log(7, 2, "CC_FTP", 0, 0, 135, "launch site command", "", null);
        return returnvalue;
    }

    public String getLastReplyString() {
        return LastReplyString;
    }

    public String[] getLastReplyStrings() {
        return LastGroupOfReplyStrings;
    }

    /**
     * This reads and resets the counter in one step, so each call returns only the bytes counted
     * since the previous call.
     */
    public long getBytesTransfered() {
        long returnvalue = bytestransfered;
        bytestransfered = 0l;
        return returnvalue;
    }

    public int getIndexLastFileProcessed() {
        return indexlastfileprocessed;
    }

    /**
     * This builds a placeholder directory entry with zero size, empty owner and the current time.
     */
    private FTPFile makeSomeDirectory(String dir) {
        FTPFile returnvalue = new FTPFile();
        returnvalue.setName(dir);
        returnvalue.setSize(0l);
        returnvalue.setUser("");
        returnvalue.setGroup("");
        java.util.Calendar c = java.util.Calendar.getInstance();
        returnvalue.setTimestamp(c);
        returnvalue.setType(FTPFile.DIRECTORY_TYPE);
        return returnvalue;
    }

    /**
     * Returns true only on an exact, case-sensitive name match in the listing; a null list counts
     * as not found.
     */
    private boolean directoryExistsRemote(FTPFile[] list, String dir) {
        boolean returnvalue = false;
        boolean continueSearch = true;
        if (list == null) {
            returnvalue = false;
            continueSearch = false;
        } else {
            if (continueSearch) {
                for (int i = 0; (i < list.length) && (continueSearch); i++) {
                    if (list[i].getName().equals(dir)) {
                        returnvalue = true;
                        continueSearch = false;
                    } else {
                        continueSearch = true;
                    }
                }
            } else {
                returnvalue = false;
            }
        }
        return returnvalue;
    }

    /**
     * CurrentDirectoryList must be non-null before calling; entries that are directories or links
     * are not counted.
     */
    private int countFiles() {
        int returnvalue = 0;
        for (int i = 0; i < CurrentDirectoryList.length; i++) {
            if (CurrentDirectoryList[i].isFile()) {
                returnvalue++;
            }
        }
        return returnvalue;
    }

    public void setHashingType(int type) {
        hashingtype = type;
    }

    public int getHashingType() {
        return hashingtype;
    }

    public int goCheckHashCode(String local, String remote, int transfermode) {
        boolean bmode = false;
        String smode = "";
        // 2 = binary ("I"), 0 = ASCII ("A")
        switch (transfermode) {
            case 2:
                bmode = true;
                smode = "I";
                break;
            // There is no break here, so case 0 falls through to default; that is harmless only
            // because default does nothing. Any other mode keeps binary off and sends an empty
            // mode letter.
            case 0:
                bmode = false;
                smode = "A";
            default:
                break;
        }
        long hashcode = checksum(local, bmode);
        String sitecommand = "CHECKSUM " + remote + " " + hashcode + " " + smode;
        String[] reply = sendSiteCmd(sitecommand);
        int returnvalue = 0;
        if (reply != null) {
            // sendSiteCmd never returns null and always fills element 0 on its own error paths,
            // but on a failed send it may return the server's reply lines instead; a reply
            // starting with "2" (2xx success) maps to 200 and anything else maps to 1300.
            if (reply[0].startsWith("2")) {
                returnvalue = 200;
            } else {
                returnvalue = 1300;
            }
        }
        return returnvalue;
    }

    public static long checksum(String file, boolean btype) {
        byte[] buffer = new byte[8192];
        long sum = 0;
        try {
            FileInputStream in = new FileInputStream(file);
            if (!btype) {
                boolean flagCR = false;
                int r;
                // The ASCII checksum counts an extra '\r' for every '\n' that does not follow a
                // '\r', so a local "a\nb" sums the same as the wire form "a\r\nb": 97+10+13+98 =
                // 218.
                while ((r = in.read(buffer)) > 0) {
                    for (int i = 0; i < r; i++) {
                        sum += (buffer[i] & 0xFF);
                        if ((buffer[i] == '\n') && (!flagCR)) {
                            sum += '\r';
                        }
                        // The flag persists across buffer reads, so a "\r\n" pair split between
                        // two 8192-byte reads is still seen as one pair.
                        flagCR = (buffer[i] == '\r');
                    }
                }
            } else {
                int r;
                while ((r = in.read(buffer)) > 0) {
                    for (int i = 0; i < r; i++) {
                        sum += buffer[i] & 0xFF;
                    }
                }
            }
            // The stream is closed only on the success path; a failed read leaves it to the catch
            // blocks, which return 0.
            in.close();
        } catch (java.io.FileNotFoundException fnfe) {
            // A missing or unreadable file yields a sum of 0, the same value an empty file gives,
            // so callers cannot tell the two apart.
            sum = 0;
        } catch (java.io.IOException ioe) {
            sum = 0;
        }
        return sum;
    }

    public void setRemoteVerification(boolean verify) {
        setRemoteVerificationEnabled(verify);
    }

    public boolean isRemoteVerification() {
        return isRemoteVerificationEnabled();
    }

    /**
     * The reply must contain "(" followed by at least two fields split by commas or ")"; for "227
     * Entering (a,b,c)" the result is {"a","b"}. Otherwise NoSuchElementException escapes to the
     * caller.
     */
    private String[] stripServerStrings(String s) throws java.util.NoSuchElementException {
        String[] returnvalue = new String[2];
        java.util.StringTokenizer st = new java.util.StringTokenizer(s, "(");
        st.nextToken();
        String part = st.nextToken();
        st = new java.util.StringTokenizer(part, ",)");
        returnvalue[0] = st.nextToken();
        returnvalue[1] = st.nextToken();
        return returnvalue;
    }

    /**
     * Returns 0 on success or 1320 if the PKCS#12 file or its private key cannot be loaded; in
     * that case fields set before the failure keep their new values.
     */
    public int setPrivateKeyClient(String filename, String pass) {
        if (myLog != null) myLog.Log(7, 1, "CC_FTP", 0, 0, 136, "set client certificate", "", null);
        int returnvalue = 0;
        try {
            pkcs12cert = be.obvovik.security.SecurityProvider.getPKCS12Certificat(new java.io.File(filename), pass);
            privatekey_client = be.obvovik.security.SecurityProvider.getPrivateKeyFromCertificat(pkcs12cert);
            returnvalue = 0;
        } catch (Exception e) {
            e.printStackTrace();
            returnvalue = 1320;
            if (myLog != null) myLog.Log(3, 0, "CC_FTP", 100, 123, 136, "set client certificate", "Failed to set client certificate (" + e.getMessage() + ").", e);
        }
        if (myLog != null) myLog.Log(7, 2, "CC_FTP", 0, 0, 136, "set client certificate", "", null);
        return returnvalue;
    }

    /**
     * Returns 0 on success or 1310 on failure. The certificate and the public key are both read
     * from the same file.
     */
    public int setPublicKeyServer(String filename) {
        if (myLog != null) myLog.Log(7, 1, "CC_FTP", 0, 0, 136, "set serverkey", "", null);
        int returnvalue = 0;
        try {
            servercert = be.obvovik.security.SecurityProvider.getX509Certificate(new java.io.File(filename));
            publickey_server = be.obvovik.security.SecurityProvider.getPublicKeyFromFile(new java.io.File(filename));
            returnvalue = 0;
        } catch (Exception e) {
            returnvalue = 1310;
            if (myLog != null) myLog.Log(3, 0, "CC_FTP", 100, 123, 136, "set serverkey", "Failed to set server key (" + e.getMessage() + ").", e);
        }
        if (myLog != null) myLog.Log(7, 2, "CC_FTP", 0, 0, 136, "set serverkey", "", null);
        return returnvalue;
    }

    /**
     * Security is switched on only after the provider initialises; if init throws, the flag keeps
     * its previous value and 1330 is returned.
     */
    public int setSecurityClass(boolean b) {
        if (myLog != null) myLog.Log(7, 1, "CC_FTP", 0, 0, 137, "set security", "", null);
        int returnvalue = 0;
        try {
            if (b) {
                be.obvovik.security.SecurityProvider.init();
            }
            certificatesecurity = b;
            returnvalue = 0;
        } catch (Exception e) {
            returnvalue = 1330;
            if (myLog != null) myLog.Log(3, 0, "CC_FTP", 100, 123, 137, "set security", "Failed to activate security (" + e.getMessage() + ").", e);
        }
        if (myLog != null) myLog.Log(7, 2, "CC_FTP", 0, 0, 137, "set security", "", null);
        return returnvalue;
    }
}
