/*
 * Opens an IMAP connection with javax.mail and returns it as a ConnectionImap ready for getItems
 * and listItems. connect builds a private Session from a copy of the system properties, connects
 * the "imap" store and picks the configured or default folder. It then injects the store, session
 * and folder into the connection, followed by its id, a new TrackSession and ConnectionSettings.
 * The same TrackSession stays reachable through getTrackSession until the next connect.
 */
package be.obvovik.comms.client.imap;

import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.ConnectionSettings;
import be.obvovik.comms.client.Connector;
import be.obvovik.comms.client.TrackSession;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Session;
import javax.mail.Store;

public class ConnectorImap implements Connector {


    public final static String VERSION="1.0.002 (25/01/2005)";
    public boolean debug=false;

    /**
     * Replaced on every connect, so with several connections from one connector it refers to the
     * latest one.
     */
    private transient TrackSession current_tracksession=null; //stores the current session used in the connection.

    public TrackSession getTrackSession() { return current_tracksession; }


    public Connection connect(ConnectionPrms connparams) throws CommsException {
    // A null ConnectionPrms gives null rather than an exception.
    if (connparams != null) {
        String hostname=connparams.get__hostname();
        String username=connparams.get__username();
        String password=connparams.get__password();
        int port=connparams.get__port();
        String folder=null;
        Hashtable props=connparams.get__props();
        if (props != null) {
            if (props.containsKey("folder")) {
                folder=(String)props.get("folder");
            }
        }
        java.util.Properties xprops=new java.util.Properties();
        String temps=null;
        String temps2=null;



        ConnectionImap connimap=null;
        connimap=new ConnectionImap();
        ByteArrayOutputStream bout=null;
        // The connect time in milliseconds serves as both the connection id and the track session
        // id, so two connects in the same millisecond share an id.
        long id=System.currentTimeMillis();
        long now=System.currentTimeMillis();

        //start the session tracking
        TrackSession ts=new TrackSession();
        current_tracksession=ts;
        ts.starttime=now;
        ts.sessionid=id;
        ts.username=connparams.get__username();

        ConnectionSettings connsets=new ConnectionSettings();


        try {
            // Copying the system properties and using Session.getInstance gives each connection
            // its own session instead of the shared default one.
            Properties properties = cloneProperties(System.getProperties());
            Session session = Session.getInstance(properties, null); // "getInstance", not "getDefaultInstance"
            session.setDebug(debug);
            Store store = null;
            Folder rf=null;

            store = session.getStore("imap");    // or IMAPStore
            // Port 0 means the store's default IMAP port.
            if (port != 0) { store.connect(hostname, port, username, password);}
            else { store.connect(hostname, username, password); }

            connimap.setStore(store);
            connimap.setSession(session);
            // A blank or missing "folder" prop falls back to the store's default folder, against
            // which ConnectionImap resolves relative names.
            if (folder != null && folder.trim().length() > 0) {
                rf = store.getFolder(folder);
            }
            else {
                rf = store.getDefaultFolder();
            }
            connimap.setFolder(rf);

        }
        catch(Exception eee) {
            eee.printStackTrace();
            throw new CommsException("IOException connecting to :"+hostname+":"+eee.getClass().getName()+":"+eee.getMessage(),14,"ConnectorImap.connect",null,eee);
        }

        connimap.setId(id);
        connimap.setTrackSession(ts);
        connimap.setSettings(connsets);
        connsets.set__connprms(connparams);
        connsets.set__connecttime(now);
        // The settings start with an empty property table, which getItems later fills when an
        // S/MIME type is requested.
        connsets.set__props(xprops);
    return connimap;
    }
    return null;

    }

    /**
     * Copies each name listed by propertyNames into a new Properties table, reading its value with
     * get.
     */
    public java.util.Properties cloneProperties(java.util.Properties props) {
        java.util.Properties returnvalue = new java.util.Properties();
        Enumeration enumeration = props.propertyNames();
        while (enumeration.hasMoreElements()){
          Object propkey = enumeration.nextElement();
          returnvalue.put(propkey,props.get(propkey));
        }
        return returnvalue;
    }

    /**
     * Tries a connect with default ConnectionPrms and prints any CommsException.
     */
    public static void main(String args[]) {
        ConnectorImap c = new ConnectorImap();
        ConnectionPrms connparams = new ConnectionPrms();
        try {
            c.connect(connparams);
        }
        catch(CommsException e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }
}
