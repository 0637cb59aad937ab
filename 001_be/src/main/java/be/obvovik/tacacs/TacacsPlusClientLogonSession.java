/*
 * Runs the client side of a TACACS+ authentication exchange over one TCP socket and, on success,
 * turns the server's final reply data into a Java object. getNewSession builds a session, and
 * initSession opens the socket, sends the START packet and parses the first reply. logon then
 * answers the server with the password until a final status arrives, closes the socket and
 * deserializes the reply data. The socket, streams, last reply and status live in fields shared by
 * these calls, so initSession must run before logon, and logon always closes the connection.
 * oldlogon performs a whole exchange in one call with its own socket and streams.
 */
package be.obvovik.tacacs;

import be.obvovik.tools.Logging;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;

public class TacacsPlusClientLogonSession extends TacacsPlusSession {

    public static String VERSION = "1.0.001 14.03.2002";

    /** the classes a server reply may hold: the product's own and the JDK's; any other is refused. */
    private static final ObjectInputFilter REPLY_FILTER = ObjectInputFilter.Config.createFilter("be.obvovik.**;java.**;!*");

    private String hostname = "localhost";
    private int port = 49;

    /**
     * Starts at 2, a value isAuthenticated rejects and logon stops on at once, so logon without a
     * prior initSession ends in TacacsLogonException without touching the null streams.
     */
    private int status = 2;

    /**
     * Opened by initSession, read by readReply and closed by logon's finally block.
     */
    private Socket socket = null;
    private InputStream in = null;
    private OutputStream out = null;
    /**
     * Message and data of the latest server reply; the data of the final reply is what logon
     * deserializes.
     */
    private byte[] svrmsg = null;
    private byte[] svrdata = null;

    /**
     * Outgoing packet bytes waiting to be sent; logon writes them and then clears the field.
     */
    private byte[] bb = null;

    private byte[] replydata = null;
    /**
     * Chunk buffer for readReply: each read takes at most 100 bytes, which are appended into a
     * growing array.
     */
    private byte[] buff = new byte[100];

    /**
     * Last parsed reply, kept because each CONTINUE packet is built from the reply it answers.
     */
    private TacacsPlusPacketAuthREPLY reply = null;
    private TacacsPlusPacketAuthCONTINUE contp = null;

    private String username = null;
    private String clientrandom = null;

    /**
     * Private so sessions are made through getNewSession; a port of zero or below falls back to
     * 49.
     */
    private TacacsPlusClientLogonSession(String host, int p, String seckey, Logging l) {
        super(seckey, l);
        hostname = host;

        if (p > 0) {
            port = p;
        } else {
            port = 49;
        }
    }

    /**
     * Boolean method who's returns result of user authentication.
     * <P>
     *
     * @return return value indicates, that user is authenticated
     */
    public boolean isAuthenticated() {
        // Only status 1 counts as authenticated; every other value, including the initial 2, gives
        // false.
        if (status == 1) {
            return true;
        }
        return false;
    }

    public static TacacsPlusClientLogonSession getNewSession(String host, int p, String key, Logging l) {
        return new TacacsPlusClientLogonSession(host, p, key, l);
    }

    /**
     * Returns the server's first reply as a two-element array, message then data, each decoded
     * with the platform default charset. When a caught exception occurs the failure is only logged
     * and both elements stay null.
     */
    public String[] initSession(String username, String clientrandom, String port, String rem_addr) throws TacacsLogonException {
        if (logging != null) {
            logging.Log(7, 1, "TACACS", 0, 0, TACACSErrorConstants.LOG_TACACSPLUS_INITCLIENTSESSION, TACACSErrorConstants.LOG_TACACSPLUS_INITCLIENTSESSION_MESSAGE,
                "User " + username + " trying to connect from arress:" + rem_addr + " port: " + port + " with challenge " + clientrandom, null);
        }

        this.username = username;
        this.clientrandom = clientrandom;
        String[] fresult = new String[2];
        fresult[0] = null;
        fresult[1] = null;

        try {
            // The socket stays open after this method so that logon can continue the exchange on
            // it.
            socket = new Socket(hostname, this.port);
            in = socket.getInputStream();
            out = socket.getOutputStream();

            TacacsPlusPacketAuthSTART startpacket = new TacacsPlusPacketAuthSTART(this);

            // The action and authentication type values are written into the START packet as
            // given, followed by the user, the optional challenge text, the port and the remote
            // address.
            startpacket.setAction((byte) 1);
            startpacket.setAuthType((byte) 1);
            startpacket.setUser(username);

            // A null or empty challenge leaves the START packet's add data unset.
            if (clientrandom != null && clientrandom.length() > 0) {
                startpacket.setAddData(clientrandom);
            }
            startpacket.setPort(port);
            startpacket.setRemAddr(rem_addr);
            bb = startpacket.getBytes();

            // Resets the chunk buffer before the first reply is read.
            buff = new byte[100];


            out.write(bb);
            bb = null;

            // readReply blocks until a whole packet has arrived or the server closes the stream;
            // it returns null only when the stream ends before any byte arrives.
            replydata = readReply();

            if (replydata == null) {
                throw new TacacsLogonException("Reply expected");
            } else {
                // Advances the inherited sequence number for the received reply before it is
                // parsed; logon keeps the same order for every later reply.
                incSequenceNo();
                reply = new TacacsPlusPacketAuthREPLY(replydata, this);
                // This status decides logon's first step: 1 or 2 ends at once, and 5 sends the
                // password.
                status = reply.getStatus();
                svrmsg = reply.getMsg();
                svrdata = reply.getAddData();
                fresult[0] = new String(svrmsg);
                fresult[1] = new String(svrdata);
            }

        } catch (SecurityException e) {
            // Each caught failure is logged at level 3 with its own error constant, and the method
            // then falls through to return the array as filled so far.
            if (logging != null) {
                logging.Log(3, 0, "TACACS", TACACSErrorConstants.ERROR_TACACSCLIENT, TACACSErrorConstants.ERROR_SECURITY, TACACSErrorConstants.LOG_TACACSPLUS_INITCLIENTSESSION, TACACSErrorConstants.LOG_TACACSPLUS_INITCLIENTSESSION_MESSAGE,
                    "Security Exception ", e);
            }
        } catch (UnknownHostException e) {
            if (logging != null) {
                logging.Log(3, 0, "TACACS", TACACSErrorConstants.ERROR_TACACSCLIENT, TACACSErrorConstants.ERROR_UNKNOWNHOST, TACACSErrorConstants.LOG_TACACSPLUS_INITCLIENTSESSION, TACACSErrorConstants.LOG_TACACSPLUS_INITCLIENTSESSION_MESSAGE,
                    "Unknown Host Exception ", e);
            }
        } catch (IOException e) {
            if (logging != null) {
                logging.Log(3, 0, "TACACS", TACACSErrorConstants.ERROR_TACACSCLIENT, TACACSErrorConstants.ERROR_IO, TACACSErrorConstants.LOG_TACACSPLUS_INITCLIENTSESSION, TACACSErrorConstants.LOG_TACACSPLUS_INITCLIENTSESSION_MESSAGE,
                    "IO Exception ", e);
            }
        } catch (NoSuchAlgorithmException e) {
            if (logging != null) {
                logging.Log(3, 0, "TACACS", TACACSErrorConstants.ERROR_TACACSCLIENT, TACACSErrorConstants.ERROR_SECURITY, TACACSErrorConstants.LOG_TACACSPLUS_INITCLIENTSESSION, TACACSErrorConstants.LOG_TACACSPLUS_INITCLIENTSESSION_MESSAGE,
                    "No such algorithm", e);
            }
        }
        if (logging != null) {
            logging.Log(7, 2, "TACACS", 0, 0, TACACSErrorConstants.LOG_TACACSPLUS_INITCLIENTSESSION, TACACSErrorConstants.LOG_TACACSPLUS_INITCLIENTSESSION_MESSAGE,
                "User " + username + " trying to connect from arress:" + rem_addr + " port: " + port + " with challenge " + clientrandom, null);
        }
        return fresult;
    }

    /**
     * Answers the server with the password until a final status arrives, then closes the
     * connection in every case. If status 1 was reached, it returns the object deserialized from
     * the final reply's data; otherwise it throws TacacsLogonException. An IO or algorithm failure
     * is logged and then goes through the same status check.
     */
    public Serializable logon(String password) throws TacacsLogonException {
        if (logging != null) {
            logging.Log(7, 1, "TACACS", 0, 0, TACACSErrorConstants.LOG_TACACSPLUS_CLIENTLOGON, TACACSErrorConstants.LOG_TACACSPLUS_CLIENTLOGON_MESSAGE,
                "trying to logon", null);
        }

        try {
            boolean notstop = true;

            // Trace: initSession left status 5, so the first pass builds a CONTINUE with the
            // password and sends it. A reply of status 1 then makes the next pass stop the loop,
            // and a server that answers 5 again gets the password again.
            while (notstop) {
                switch (status) {
                    // Statuses 1 and 2 both end the loop without sending anything; isAuthenticated
                    // below tells them apart.
                    case 1:
                        notstop = false;
                        break;
                    case 2:
                        notstop = false;
                        break;
                    // Any status other than 1, 2 and 5 aborts with TacacsLogonException, and the
                    // finally block still closes the socket.
                    case 3:
                        throw new TacacsLogonException("Response on this status is not implemented " + status);
                    case 4:
                        throw new TacacsLogonException("Response on this status is not implemented " + status);
                    case 7:
                        throw new TacacsLogonException("Error occur");
                    case 5:
                        // Advances the sequence number for the outgoing packet; together with the
                        // increment before each reply is parsed, each round trip advances it
                        // twice.
                        incSequenceNo();
                        // The password bytes use the platform default charset, and the third
                        // argument is passed as an empty array.
                        contp = new TacacsPlusPacketAuthCONTINUE(reply, password.getBytes(), new byte[0]);
                        bb = contp.getBytes();
                        break;
                    case 6:
                        throw new TacacsLogonException("Response on this status is not implemented " + status);
                    case 33:
                        throw new TacacsLogonException("Response on this status is not implemented " + status);
                    default:
                        throw new TacacsLogonException("Unsupported status " + status);
                }
                // A packet queued by status 5 is sent here and its reply read; the new status
                // drives the next pass of the loop.
                if (bb != null) {
                    out.write(bb);
                    bb = null;

                    incSequenceNo();
                    reply = new TacacsPlusPacketAuthREPLY(readReply(), this);
                    status = reply.getStatus();

                    svrmsg = reply.getMsg();
                    svrdata = reply.getAddData();
                }
            }
        } catch (IOException e) {
            if (logging != null) {
                logging.Log(7, 2, "TACACS", TACACSErrorConstants.ERROR_TACACSCLIENT, TACACSErrorConstants.ERROR_IO, TACACSErrorConstants.LOG_TACACSPLUS_CLIENTLOGON, TACACSErrorConstants.LOG_TACACSPLUS_CLIENTLOGON_MESSAGE,
                    "logon exception", e);
            }
        } catch (NoSuchAlgorithmException e) {
            if (logging != null) {
                logging.Log(7, 2, "TACACS", TACACSErrorConstants.ERROR_TACACSCLIENT, TACACSErrorConstants.ERROR_SECURITY, TACACSErrorConstants.LOG_TACACSPLUS_CLIENTLOGON, TACACSErrorConstants.LOG_TACACSPLUS_CLIENTLOGON_MESSAGE,
                    "logon exception", e);
            }
        } finally {
            // Runs on every exit, including a thrown TacacsLogonException, so the socket is closed
            // before logon returns; errors while closing are only printed.
            try {
                if (socket != null) {
                    socket.close();
                }
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        // Deserialization is attempted only after status 1; any other final status throws here,
        // after the connection is already closed.
        if (isAuthenticated()) {
            try {
                ByteArrayInputStream bis = new ByteArrayInputStream(svrdata);
                ObjectInputStream objin = new ObjectInputStream(bis);
                // The filter is set before readObject so that each class in the stream is checked
                // against REPLY_FILTER; a rejected class makes readObject throw.
                objin.setObjectInputFilter(REPLY_FILTER);
                Object obj = objin.readObject();
                objin.close();
                if (logging != null) {
                    logging.Log(7, 2, "TACACS", 0, 0, TACACSErrorConstants.LOG_TACACSPLUS_CLIENTLOGON, TACACSErrorConstants.LOG_TACACSPLUS_CLIENTLOGON_MESSAGE,
                        "succesful logon", null);
                }
                return (Serializable) obj;
            } catch (Exception e) {
                // Any failure while reading the object, including a rejected class or a result
                // that is not Serializable, is logged and leads to the null return. A null result
                // therefore means the user was authenticated but the payload could not be read.
                if (logging != null) {
                    logging.Log(7, 2, "TACACS", TACACSErrorConstants.ERROR_TACACSCLIENT, 0, TACACSErrorConstants.LOG_TACACSPLUS_CLIENTLOGON, TACACSErrorConstants.LOG_TACACSPLUS_CLIENTLOGON_MESSAGE,
                        "logon exception", e);
                }
            }
        } else {
            throw new TacacsLogonException("User \"" + username + "\" can't logon");
        }

        return null;
    }

    /**
     * Collects one reply packet from the socket. Chunks of up to 100 bytes are appended until the
     * length field in the 12-byte header shows that the whole packet is present, or until the
     * stream ends.
     */
    private byte[] readReply() throws IOException {
        int oldsize = 0;
        int readed = 0;
        byte[] result = null;

        while (readed != -1) {
            readed = in.read(buff);
            if (readed != -1) {
                // Grows the result by copying the old bytes and then the new chunk into an array
                // of the combined size.
                byte[] tmp = new byte[oldsize + readed];

                for (int i = 0; i < oldsize; i++) {
                    tmp[i] = result[i];
                }
                for (int i = 0; i < readed; i++) {
                    tmp[oldsize + i] = buff[i];
                }

                result = tmp;
                oldsize = tmp.length;
            }
            // Bytes 8 to 11 hold the body length, big-endian; for example 00 00 00 06 means a
            // 6-byte body, so reading stops once at least 18 bytes are held. Extra bytes from the
            // same read stay in the returned array.
            if (oldsize >= 12 && oldsize >= 12 + (((result[8] & 0xff) << 24) | ((result[9] & 0xff) << 16) | ((result[10] & 0xff) << 8) | (result[11] & 0xff))) {
                readed = -1;
            }
        }
        return result;
    }

    /**
     * Performs the whole exchange in one call, with local socket, streams, reply message and reply
     * data. It answers status 4 with the user name and status 5 with the password taken from
     * TacacsUser. Only the status field is shared with the rest of the session, so isAuthenticated
     * reflects the outcome.
     */
    private Serializable oldlogon(TacacsUser user, String port, String rem_addr) throws TacacsLogonException {

        Socket socket = null;
        InputStream in = null;
        OutputStream out = null;

        String username = user.getUsername();
        String clientrandom = user.getRandomString();
        byte[] svrmsg = null;
        byte[] svrdata = null;

        try {
            socket = new Socket(hostname, this.port);
            in = socket.getInputStream();
            out = socket.getOutputStream();

            TacacsPlusPacketAuthSTART startpacket = new TacacsPlusPacketAuthSTART(this);

            startpacket.setAction((byte) 1);
            startpacket.setAuthType((byte) 1);
            startpacket.setUser(username);

            if (clientrandom != null && clientrandom.length() > 0) {
                startpacket.setAddData(clientrandom);
            }
            startpacket.setPort(port);
            startpacket.setRemAddr(rem_addr);

            boolean notstop = true;
            byte[] bb = startpacket.getBytes();
            byte[] buff = new byte[100];
            byte[] result = null;
            TacacsPlusPacketAuthREPLY reply = null;
            TacacsPlusPacketAuthCONTINUE contp = null;

            // Each pass sends the queued packet, reads one reply and queues the next packet
            // according to the reply's status.
            while (notstop) {
                out.write(bb);
                bb = null;

                int readed = 0;
                // oldsize restarts at 0 on every pass, so the bytes of the previous reply are
                // dropped and result holds only the new reply.
                int oldsize = 0;
                while (readed != -1) {
                    readed = in.read(buff);
                    if (readed != -1) {
                        byte[] tmp = new byte[oldsize + readed];

                        for (int i = 0; i < oldsize; i++) {
                            tmp[i] = result[i];
                        }
                        for (int i = 0; i < readed; i++) {
                            tmp[oldsize + i] = buff[i];
                        }

                        result = tmp;
                        oldsize = tmp.length;
                    }
                    // A read that fills fewer than the 100 bytes of buff ends the reply; for
                    // example, a 130-byte reply read as 100 and then 30 bytes stops after the 30.
                    if (readed < buff.length) {
                        readed = -1;
                    }
                }
                incSequenceNo();
                reply = new TacacsPlusPacketAuthREPLY(result, this);
                status = reply.getStatus();
                svrmsg = reply.getMsg();
                svrdata = reply.getAddData();
                int rflags = reply.getFlags();

                switch (status) {
                    case 1:
                        notstop = false;
                        break;
                    case 2:
                        notstop = false;
                        break;
                    case 3:
                        throw new TacacsLogonException("Response on this status is not implemented " + status);
                    case 4:
                        // Answers with the user name and, when a challenge is present, sends the
                        // challenge as add data.
                        incSequenceNo();
                        contp = new TacacsPlusPacketAuthCONTINUE(reply, username.getBytes(), new byte[0]);
                        if (clientrandom != null && clientrandom.length() > 0) {
                            contp.setAddData(clientrandom);
                        }
                        bb = contp.getBytes();
                        break;
                    case 7:
                        throw new TacacsLogonException("Error occur");
                    case 5:
                        // With a challenge, the server message must pass user.verify before the
                        // password is sent; a failed check throws "Incorrect server signature".
                        if (clientrandom != null && clientrandom.length() > 0) {
                            if (user.verify(svrmsg)) {
                                incSequenceNo();
                                // The password bytes come from the user object, which is given the
                                // server's reply data.
                                contp = new TacacsPlusPacketAuthCONTINUE(reply, user.getPassword(svrdata), new byte[0]);
                                bb = contp.getBytes();
                            } else {
                                throw new TacacsLogonException("Incorrect server signature");
                            }
                        } else {
                            incSequenceNo();
                            contp = new TacacsPlusPacketAuthCONTINUE(reply, user.getPassword(svrdata), new byte[0]);
                            bb = contp.getBytes();
                        }
                        break;
                    case 6:
                        throw new TacacsLogonException("Response on this status is not implemented " + status);
                    case 33:
                        throw new TacacsLogonException("Response on this status is not implemented " + status);
                    default:
                        throw new TacacsLogonException("Unsupported status " + status);
                }
            }
        } catch (SecurityException e) {
            // Failures are only printed; the status reached so far then decides below whether to
            // deserialize or throw.
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            try {
                if (socket != null) {
                    socket.close();
                }
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        // Uses the same filtered deserialization as logon; a failure is printed and leads to a
        // null return.
        if (isAuthenticated()) {
            try {
                ByteArrayInputStream bis = new ByteArrayInputStream(svrdata);
                ObjectInputStream objin = new ObjectInputStream(bis);
                objin.setObjectInputFilter(REPLY_FILTER);
                Object obj = objin.readObject();
                objin.close();
                return (Serializable) obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            throw new TacacsLogonException("User \"" + username + "\" can't logon");
        }

        return null;
    }

}
