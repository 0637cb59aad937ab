package be.obvovik.bizconnect.eventdaemon;

import java.io.Serializable;

/**
 * Per-connection permission flags. It is Serializable, so it can be sent to and from the daemon.
 */
public class EventPermission implements Serializable {
    public static final String VERSION = "1.0.001 (19/06/2002)";
    
    public String getVersion() {
        return EventPermission.VERSION;
    }

    // used to re-init this established connection.
    private boolean re_init = true;

    public boolean get__re_init() {
        return re_init;
    }
    public void set__re_init(boolean b) {
        re_init = b;
    }

    /**
     * Every permission field has to be copied here. A field that is left out comes back with its
     * default value in the clone.
     */
    public EventPermission deepClone() {
        EventPermission returnvalue = new EventPermission();

        returnvalue.set__re_init(re_init);
     
        return returnvalue;
    }

    /** get default permissions
     *   (IF YOU ADD A NEW PERMISSION TO THE CLASS, **PLEASE** UPDATE
     *    THIS METHOD TO SHOW THE CORRECT DEFAULT SETTING)
     */
     public static EventPermission getDefault() {
         // Defaults come only from the field initializers, so re_init starts as true.
         EventPermission d = new EventPermission();
         // values are initialized.
         return d;
     }
}
