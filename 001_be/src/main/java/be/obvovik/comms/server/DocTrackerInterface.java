package be.obvovik.comms.server;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Records a document's path through the server: addDoc opens a track and returns its id, stepDoc
 * and closeDoc refer to that id, and commitTracks flushes pending tracks.
 */
public interface DocTrackerInterface {

    /**
     * init the doctracker default implementor..
     * @param cfg
     * @throws java.io.IOException
     */
    public int init(CfgCommServer cfg) throws IOException;

    /**
     * add a document to the tracktables
     * @param application
     * @param action
     * @param spoolpointer
     * @param properties
     * @param parameters
     * @param level
     * @throws java.io.IOException
     */
    public long addDoc(String application, String action, String spoolpointer, Hashtable properties, Hashtable parameters, int level,String contenttype) throws IOException;
    /**
     * The id must be one returned by addDoc; newlevel is the processing depth after this step.
     */
    public void stepDoc(long id, String action, Hashtable properties, Hashtable parameters, int newlevel, String spoolpointer, int errcode, String errmsg, String out_contenttype) throws IOException;

    /**
     *
     * @param id
     * @param out_spoolpointer
     * @param properties
     * @param parameters
     * @param newlevel
     * @param errorcode
     * @param errormessage
     * @throws java.io.IOException
     */
    public void closeDoc(long id, String out_spoolpointer, Hashtable properties, Hashtable parameters, int newlevel, int errorcode, String errormessage) throws IOException;

    /**
     *
     * @param force_open_sessions
     * @throws java.io.IOException
     */
    public void commitTracks(boolean force_open_sessions) throws IOException;
}
