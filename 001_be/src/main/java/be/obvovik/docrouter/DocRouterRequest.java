package be.obvovik.docrouter;

import be.obvovik.comms.Request;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class containing the attributes of a request that are stored or forwarded by this component.
 */
public class DocRouterRequest implements Serializable {

    public static final String VERSION = "1.0.002 (27/04/2005)";

    private String requesttype = null;

    // die/docrouter property
    public int contentsize = 0;

    public String contentencoding = null;

    public String mapped_java_contentencoding = null;

    public String contenttype = null;

    // any kind of property in the request
    public Hashtable requestprops = null;

    public Hashtable requestparams = null;

    public String sessionid = null; // history

    public String userid = null; // history

    // commserver values
    public String commserver_hostname = "";

    public int commserver_port = 80;

    public String commserver_urlsuffix = "";

    public String ticketno = "";

    /** The content of a request IF small enough */
    public byte[] preread_content = null;

    // content pointer if content not small enough
    public String content_pointer = null;

    public DocRouterRequest() {
    }

    /**
     * Copies the forwardable attributes out of a live commserver request so they can be serialized
     * without it.
     */
    public DocRouterRequest(Request req) {
        contentsize = req.getContentSize();
        contentencoding = req.getContentEncoding();
        mapped_java_contentencoding = req.getMappedJavaContentEncoding();
        contenttype = req.getContentType();
        // Pre-read content is only present when the request body was small enough; otherwise only
        // content_pointer is set.
        if (req.getPreReadContent() != null) {
            byte[] bb = req.getPreReadContent().toByteArray();
            preread_content = bb;
        }

        // has always to be specified; otherwise, DRACTION can
        // not be called with a StoragePersister
        Vector v = req.getContentPointer();
        // With no spooled file the pointer stays null and only an error line is printed;
        // construction still succeeds.
        if ((v != null) && (v.size() != 0))
            // only the first filename is included
            content_pointer = (String) v.elementAt(0);
        else
            System.err
                .println("ERROR DocRouterRequest(): cannot instantiate docrouterrequest if commserver streampersister did not use file spooling, DRACTION may not be called with StoragePersister !");

        // The profile sender and receiver are put into the request's own property table, not a
        // copy of it.
        requestprops = req.getProperties();
        // add property from -> getProfileSender()
        if (req.getSession() != null && req.getSession().getUserProfile().get__sender() != null
                && req.getSession().getUserProfile().get__sender().length() > 0)
            requestprops.put("%req.profile.sender%", req.getSession().getUserProfile().get__sender());
        // add property to -> getProfileReceiver()
        if (req.getSession() != null && req.getSession().getUserProfile().get__receiver() != null
                && req.getSession().getUserProfile().get__receiver().length() > 0)
            requestprops.put("%req.profile.receiver%", req.getSession().getUserProfile().get__receiver());

        requestparams = req.getParameters();

        // Empty tables are normalised to null, so readers must null-check both rather than test
        // for size 0.
        if (requestprops != null && requestprops.size() == 0)
            requestprops = null;
        if (requestparams != null && requestparams.size() == 0)
            requestparams = null;

        // The session id is only taken when the request has a session.
        if (req.getSession() != null)
            sessionid = req.getSession().getSessionId();

        commserver_hostname = req.getServerName();
        commserver_port = req.getServerPort();
        commserver_urlsuffix = req.getServerSuffix();

    }

    /**
     * Merges properties and parameters into a new table; on a shared key the parameter value wins
     * because it is put last. Never returns null.
     */
    public Hashtable getAllProps() {
        Hashtable h = new Hashtable(15);
        Object key = null;
        Object value = null;
        if (requestprops != null && requestprops.size() > 0) {
            Enumeration en = requestprops.keys();
            while (en.hasMoreElements()) {
                key = en.nextElement();
                value = requestprops.get(key);
                h.put(key, value);
            }
        }
        if (requestparams != null && requestparams.size() > 0) {
            Enumeration en = requestparams.keys();
            while (en.hasMoreElements()) {
                key = en.nextElement();
                value = requestparams.get(key);
                h.put(key, value);
            }
        }
        return h;
    }

    public String dump() {
        return "";
    }

    /**
     * Only searches requestprops, not requestparams; returns null for a null key or when there are
     * no properties.
     */
    public Object getProperty(Object key) {
        if (key != null && requestprops != null)
            return requestprops.get(key);
        else
            return null;
    }
};
