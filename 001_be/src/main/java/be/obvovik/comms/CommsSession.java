package be.obvovik.comms;

import be.obvovik.comms.server.ActionInterface;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class CommsSession implements Serializable {
    
    public static final String VERSION = "1.0.001 (15/06/2001)";
    
    public static final String NO_SECURITY = "NO_SECURITY";
    
    public static final String SECURITY = "SECURITY";
    
    /**
     * maximum number of actions tracked in vector last_actions.
     */
    private int max_actions = 10;
    
    /**
     * stores some previous actions (ActionInterface) performed in this session.
     */
    private Vector last_actions = new Vector(max_actions);
    
    /**
     * stores some previous actions (ActionInterface) performed in this session, by name.
     * IMPORTANT: update both in method "addAction".
     */
    private Hashtable last_actions_table = new Hashtable(max_actions);
    
    
    /**
     * name of classs of last action on comm's server (for interactive servlet interface).
     */
    private String last_action_classname = "";
    
    /**
     * Permission on last action on comm's server (for interactive servlet interface).
     */
    private boolean last_action_permission = false;
    
    /**
     * security profile of UserCredentials.
     */
    private UserCredentials uc = null;
    
    /**
     * security profile of UserProfile.
     */
    private UserProfile up = null;
    
    
    
    // basic session elements.
    
    /** identification of this session.
     */
    private String sessionid = null;
    
    /** optional parameters provided in request (not intended for transport of large objects).
     */
    private Hashtable sessionparams = null;
    
    /** number of requests served in this session.
     */
    private int requestcount = 0;
    
    /** creationtime.
     */
    private long creationtime = 0;
    
    
    /** time of arrival of last request.
     */
    private long lastrequesttime = 0;
    
    /** optional name of client location.
     */
    private String clientlocation = null;
    
    /** optional name of client application.
     */
    private String clientappname = null;
    
    
    /** optional version information of client application.
     */
    private String clientappversion = null;
    
    /** objects kept for this session by the user level interface.
     */
    private Hashtable user_objects = new Hashtable(5);
    
    
    // parameter getters.
    
    /**
     * Session identification.
     */
    public String getSessionId(){
        return sessionid;
    }
    
    /**
     * Optional parameters specified by client.
     */
    public Hashtable getParameters(){
        return sessionparams;
    }
    
    /**
     * The counter of the amount of requests for this session served.
     */
    public int getRequestCount(){
        return requestcount;
    }
    
    /**
     * Creation time of session.
     */
    public long getCreationTime(){
        return creationtime;
    }
    
    /**
     * Time of arrival of last request.
     */
    public long getLastRequestTime(){
        return lastrequesttime;
    }
    
    /** optional name of client location.
     */
    public String getClientLocation(){
        return clientlocation;
    }
    
    /** optional name of client application.
     */
    public String getClientAppName(){
        return clientappname;
    }
    
    
    /** optional version information of client application.
     */
    public String getClientAppVersion(){
        return clientappversion;
    }
    
    /** optional hashtable to keep user objects.
     */
    public Hashtable getUserObjects(){
        return user_objects;
    }
    
    
    /** security profile of UserCredentials.
     */
    public UserCredentials getUserCredentials(){
        return uc;
    }
    
    
    /** security profile of UserProfile.
     */
    public UserProfile getUserProfile(){
        return up;
    }
    
    
    /** name of classs of last action on comm's server (for interactive servlet interface).
     */
    public String getLastActionClassName(){
        return last_action_classname;
    }
    
    
    /** Permission on last action on comm's server (for interactive servlet interface).
     */
    public boolean getLastActionPermission(){
        return last_action_permission;
    }
    
    
    // access to transient interface actions on which have been performed in this session.
    
    public Vector getLastActions(){
        return last_actions;
    }
    
    
    
    /**
     * parameter setters.
     */
    
    public void setSessionId(String x){
        sessionid = x;
    }
    /** optional parameters provided in request (not intended for transport of large objects).
     */
    public void setParameters(Hashtable x){
        sessionparams = x;
    }
    
    /** number of requests served in this session.
     */
    public void setRequestCount(int x){
        requestcount = x;
    }
    
    
    /** creation time of session.
     */
    public void setCreationTime (long x){
        creationtime = x;
    }
    
    
    /** time of arrival of last request.
     */
    public void setLastRequestTime(long x){
        lastrequesttime = x;
    }
    
    
    /** optional name of client location.
     */
    public void setClientLocation(String x){
        clientlocation = x;
    }
    
    public void setClientAppName(String x){
        clientappname = x;
    }
    
    
    public void setClientAppVersion(String x){
        clientappversion = x;
    }
    
    public void setUserObjects(Hashtable h){
        user_objects = h;
    }
    
    public void setUserCredentials(UserCredentials u){
        uc = u;
    }
    
    public void setUserProfile(UserProfile u){
        up = u;
    }
    
    
    public void setLastActionClassName(String s){
        last_action_classname = s;
    }
    
    public void setLastActionPermission(boolean b){
        last_action_permission = b;
    }
    
    /**
     * increment the requestcount.
     */
    public void incrementCount(){
        requestcount++;
    }
    
    
    
    //constructors.
    
    
    public CommsSession(String id){
        sessionid = id;
    }
    
    public void setUserObject(String key, Object value){
        Object obj = user_objects.get(key);
        // A null value removes the key, since Hashtable rejects null values.
        if (value==null){
            if (obj != null){
                user_objects.remove(key);
            }
        }else{
            user_objects.put(key, value);
        }
    }
    
    /** report through string of all member data.
     */
    public String dump(){
        String ls = ";";
        String s = "";
        StringBuffer sb = new StringBuffer();
        
        sb.append("sessionid:");
        sb.append(sessionid);
        sb.append(ls);
        
        // Parameters are only added at the end of the output, after the other fields.
        if (sessionparams != null){
            s = sessionparams.toString();
        }else{
            s = "";
        }
        sb.append("requestcount:");
        sb.append(requestcount);
        sb.append(ls);
        
        sb.append("creationtime:");
        sb.append(new Date(creationtime).toString());
        sb.append(ls);
        
        sb.append("lastrequesttime:");
        sb.append(new Date(lastrequesttime).toString());
        sb.append(ls);
        
        
        sb.append("clientlocation:");
        sb.append(clientlocation);
        sb.append(ls);
        
        sb.append("clientappname:");
        sb.append(clientappname);
        sb.append(ls);
        
        sb.append("clientappversion:");
        sb.append(clientappversion);
        sb.append(ls);
        
        sb.append("sessionparams:");
        sb.append(s);
        //IMPORTANT: don't print user_objects here: could contain passwords.
        sb.append(ls);
        return sb.toString();
    }
    
    
    //methods to track last actions on interface and to memorize objectlevel data.
    
    /**
     * manage 10 most recent steps tracked.
     */
    public void addAction(ActionInterface action){
        // max_actions stays 10 since nothing changes it.
        addActionToPool(last_actions, last_actions_table, action, max_actions);
    }
    
    /**
     * manage 10 most recent steps tracked.
     * Hashtable and vector are linked together: removeal of action removes it in both.
     * @param pool Vector representing queue of actions. Can be any size, oldest action will be removed if
     *        p_max_actions are reached.
     * @param p_last_actions_table Hashtable in synch with action pool.
     */
    private synchronized final static void addActionToPool(Vector pool, Hashtable p_last_actions_table, ActionInterface action, int p_max_actions){
        ActionInterface ai = null;
        // Evicts only at exactly p_max_actions; a pool already larger keeps growing.
        if (pool.size() == p_max_actions){
            ai = (ActionInterface)pool.elementAt(0);
            pool.removeElementAt(0);
            // Removes by name only while the table still maps that name to the evicted action;
            // a null oldest entry is skipped.
            if (ai != null && ai.getName() != null && p_last_actions_table.get(ai.getName()) == ai){
                p_last_actions_table.remove(ai.getName());
            }
        }
        // Null actions still take a queue slot but are not entered in the table.
        pool.addElement(action);
        if (action != null && action.getName() != null){
            p_last_actions_table.put(action.getName(), action);
        }
    }
    
    /**
     * Retrieve a tracked action by name. If not found, null is returned.
     */
    public ActionInterface getAction(String name){
        Object obj = null;
        obj = last_actions_table.get(name);
        if (obj == null) return null;
        return (ActionInterface)obj;
    }
    
}
