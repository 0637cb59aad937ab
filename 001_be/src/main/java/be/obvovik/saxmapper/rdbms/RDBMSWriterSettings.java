/*
 * Holds the connection parameters that RDBMSWriter.init reads: driver class, url, username,
 * password, autocommit flag and JNDI context properties, exposed through plain getters and
 * setters. The defaults are empty strings, an empty table and autocommit true, so with defaults
 * init takes the driver path.
 */
package be.obvovik.saxmapper.rdbms;

import be.obvovik.saxmapper.WriterSettings;

import java.util.Hashtable;

/**
 * Connection settings for the RDBMSWriter.
 */
public class RDBMSWriterSettings extends WriterSettings {
    //----------
    // Constants
    // ---------
    public static final String VERSION = "1.0.001 (10/02/2003)";
    //-----------
    // Attributes
    // ----------
    private String url = "";
    private String driverclassname = "";
    /**
     * On the JNDI path, a non-empty username selects the DataSource overloads that take
     * credentials.
     */
    private String username = "";
    private String password = "";
    /**
     * A non-empty table switches init to the JNDI lookup; init treats null, allowed through
     * set__contextprops, the same as empty.
     */
    private Hashtable contextprops = new Hashtable();
    /**
     * While true, commit and rollback elements are not treated as control elements in
     * RDBMSWriter.write.
     */
    private boolean autocommit = true;

    //---------
    // Methods 
    // -------
    public RDBMSWriterSettings() {
    }
    public String get__url() {
        return this.url;
    }
    public String get__driverclassname() {
        return this.driverclassname;
    }
    public String get__username() {
        return this.username;
    }
    public String get__password() {
        return this.password;
    }
    public boolean get__autocommit() {
        return this.autocommit;
    }

    public Hashtable get__contextprops() {
        return this.contextprops;
    }


    public void set__url(String s) {
        this.url = s;
    }
    public void set__driverclassname(String s) {
        this.driverclassname = s;
    }
    public void set__username(String s) {
        this.username = s;
    }
    public void set__password(String s) {
        this.password = s;
    }
    public void set__autocommit(boolean b) {
        this.autocommit = b;
    }

    public void set__contextprops(Hashtable h) {
        this.contextprops = h;
    }
}
