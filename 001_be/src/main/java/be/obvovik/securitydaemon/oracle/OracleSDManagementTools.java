/*
 * Keeps a directory of security users, organizational units and daemon contexts in relational
 * tables and exposes it through LDAP-style DNs such as "jcusername=u1,ou=Users" or
 * "jcdcname=dbdaemon,ou=Contexts". Profiles form a tree through profiles.parentprofileid, each
 * attribute value is a profileprops row keyed by a security_property id, and contexts with their
 * enabled users live in the contexts and enabledusersforcontext tables. connect, or main, must
 * load the CfgSecurityDaemon first, because getConnection builds the single static JDBC connection
 * from its storage properties with autocommit off. Each public operation resolves DNs through
 * getUID, runs its statements, then commits, or rolls back on SQLException. Object class and
 * attribute metadata come from an LDAP schema file that initSchema parses lazily into attrtypes
 * and objclasses.
 */
package be.obvovik.securitydaemon.oracle;

import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.securitydaemon.CfgSecurityDaemon;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.SDManagementToolsAbstract;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.securitydaemon.client.SDAttribute;
import be.obvovik.securitydaemon.client.SDUser;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.rmi.Naming;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.ConnectionPoolDataSource;

/**Oracle version of the security daemon management tools.
  * Datatypes understood in this version of management tool:
  * <ul>
  * <li>String: 1</li>
  * <li>Integer: 2</li>
  * <li>byte[]: 3</li>
  * </ul>
  * Note: certificates get b64 encoded in the oracle tables.
  * Note: string dn should be seperated only by commas => no spaces between attributes and commas.
  */
public class OracleSDManagementTools extends SDManagementToolsAbstract {

    /** default contexts to create */
    public static String[] defaultContexts = new String[]{"dbdaemon", "usrmgr", "drdaemon", "eventdaemon", "mgmntdaemon", "jobdaemon", "webdaemon.actionjcwebquery", "webdaemon.smimeaction", "webdaemon.docrouteraction" };

    /**
     * Subset of defaultContexts. createDefaultUsers enables users whose third triplet entry is
     * "124" for these names only, while "348" users get every name in defaultContexts. Each name
     * should also appear in defaultContexts so that the context row exists when
     * enableUserForContext looks it up by name.
     */
    public static String[] defaultUserContexts = new String[]{"dbdaemon", "jobdaemon", "webdaemon.actionjcwebquery", "webdaemon.smimeaction", "webdaemon.docrouteraction" };

    /** default users to create, each triplet contains: username,password,permissionlevel */
    public static Object[][] defaultUsers = new Object[][]{{"jcommerce", "admin", "348"} , {"user1", "user1", "124"} };

    /**
     * Datatype codes kept in the security_property table. createSecProperty writes 3 for
     * usercertificate and 1 for every other new property, and getValue decodes only code 3 (Base64
     * to byte[]); code 2 values come back as the stored String, not as an Integer.
     */
    public static final int STRINGTYPE = 1;
    public static final int INTEGERTYPE = 2;
    public static final int BYTEARRAYTYPE = 3;
    /**
     * Path of the XML configuration file that connect loads into cfg with Xml2Java.
     */
    private String sdconfig = null;
    /**
     * Path of the LDAP schema file read by initSchema; when null or empty, initSchema does nothing
     * and attrtypes and objclasses stay null.
     */
    private String ldapschema = null;
    /**
     * Path of a text file listing object class names, one per line, that getObjectClasses leaves
     * out of its result.
     */
    private String ldapfilter = null;
    /**
     * Loaded configuration; getConnection reads its storage properties to build the JNDI
     * InitialContext, so it has to be set before any database call.
     */
    public CfgSecurityDaemon cfg = null;
    private String sdurl = null;
    private be.obvovik.securitydaemon.UserCredentials uc = null;
    private int cmdactiontype = 0;
    private Hashtable params = null;
    /**
     * Object class names read from ldapfilter by initSchema; an empty Vector when no filter file
     * is set, and null until initSchema has parsed the schema.
     */
    Vector filters = null;
    /** this table will contain entries from ldapschema */
    private Hashtable attrtypes = null;
    /**
     * Maps a lower-case object class name to Object[4] holding the name, its description, the
     * Vector of MUST attributes and the Vector of MAY attributes, inherited ones included.
     * attrtypes beside it maps a lower-case attribute name to its DESC text. initSchema fills both
     * in one pass.
     */
    private Hashtable objclasses = null;
    /**
     * Static, so every instance of this class shares one connection. getConnection opens it on
     * first use with autocommit off; list, listUsers, getData and getProfile set it to null after
     * an SQLException so the next getConnection opens a new one.
     */
    static Connection dbconnection = null;
    /**
     * JNDI name under which getConnection looks up the DataSource.
     */
    public static String JCRDBMSDATASOURCE = "RdbmsDataSource";

    /**
     * Leaves cfg null; call connect, or set cfg directly as main does, before any method that
     * reaches getConnection.
     */
    public OracleSDManagementTools() {
    }

    /**
     * The setters and getters only store and return fields; none loads a file or opens a
     * connection. Changing ldapschema after initSchema has run does not touch the already parsed
     * attrtypes and objclasses, and connect overwrites sdconfig, ldapschema, ldapfilter and sdurl
     * with its own arguments.
     */
    public void set__sdconfig(String value) {
        this.sdconfig = value;
    }

    public void set__ldapschema(String value) {
        this.ldapschema = value;
    }

    public void set__ldapfilter(String value) {
        this.ldapfilter = value;
    }

    public void set__sdurl(String value) {
        this.sdurl = value;
    }

    public void set__uc(be.obvovik.securitydaemon.UserCredentials value) {
        this.uc = value;
    }

    public void set__cmdactiontype(int value) {
        this.cmdactiontype = value;
    }

    public void set__params(Hashtable value) {
        this.params = value;
    }

    public String get__sdconfig() {
        return this.sdconfig;
    }

    public String get__ldapschema() {
        return this.ldapschema;
    }

    public String get__ldapfilter() {
        return this.ldapfilter;
    }

    public String get__sdurl() {
        return this.sdurl;
    }

    public be.obvovik.securitydaemon.UserCredentials get__uc() {
        return this.uc;
    }

    public int get__cmdactiontype() {
        return this.cmdactiontype;
    }

    public Hashtable get__params() {
        return this.params;
    }

    /**
     * Same as list: for a DN ending in ou=Contexts it yields every context as "jcdcname=<name>".
     */
    public String[] listContexts(String odn) throws Exception {
        return list(odn);
    }

    /**@param sdconfig the securitydaemon configuration file
       * @param ldapschema the ldapschema file
       * @param ldapfilter the file with the objectclasses to filter
       * @param sdurl the url of the securitydaemon to connect to
       * @param uc the credentials of the user to connect with
       * @param userpassword the password of the user, not used here
       */
    public UserProfile connect(String sdconfig, String ldapschema, String ldapfilter, String sdurl, be.obvovik.securitydaemon.UserCredentials uc, String userpassword) throws Exception {
        // The four paths are stored before the config is loaded, so they keep the new values even
        // when loading or the credential check below fails.
        this.sdconfig = sdconfig;
        this.ldapschema = ldapschema;
        this.ldapfilter = ldapfilter;
        this.sdurl = sdurl;
        try {
            // Any failure while reading the file, and a file holding something other than a
            // CfgSecurityDaemon, ends up as one Exception naming the caught exception class and
            // its message.
            Object obj = Xml2Java.loadSingleObject(sdconfig);
            if (!(obj instanceof be.obvovik.securitydaemon.CfgSecurityDaemon)) {
                System.out.println("wrong config file");
                throw new Exception("ERROR connect: wrong config file");
            } else {
                this.cfg = (be.obvovik.securitydaemon.CfgSecurityDaemon) obj;
            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
            throw new Exception("ERROR connect: exception:" + ex.getClass().getName() + ":" + ex.getMessage());
        }
        // Looks the daemon up over RMI at sdurl and asks it for the profile of uc; a null profile
        // is taken as rejected credentials. The credentials serve only this check, and the uc
        // field is not changed.
        SecurityDaemonInterface sdaemon = (SecurityDaemonInterface) Naming.lookup(sdurl);
        Profile p = sdaemon.getProfile(uc);
        if (p != null) {
        } else {
            throw new Exception("ERROR connect: Wrong credentials for " + sdurl);
        }
        // Opens the shared connection only now, after cfg holds the loaded configuration that
        // getConnection needs.
        getConnection();
        return new UserProfile(p);
    }

    /**add a context to the OU=Contexts ou, returns the DN of the added context
     */
    public String addContext(String contextname, String contexttype, String parentou) throws Exception {
        // addProfile takes its contexts branch only when parentou equals "ou=contexts" ignoring
        // case; that branch stores just the name and an optional iphostnumber, so contexttype and
        // objectclass are not written to the contexts table. The returned DN is
        // "jcdcname=<contextname>,ou=Contexts".
        Hashtable attrs = new Hashtable();
        attrs.put("jcdcname", contextname);
        attrs.put("jcdaemontype", contexttype);
        attrs.put("objectclass", "jcdaemoncontext");
        return addProfile(parentou, attrs, "jcdcname");
    }

    public String addOU(String ouname, String parentou) throws Exception {
        // Stored as an ordinary profile whose ou and objectclass become profileprops rows; the
        // parent is the profile getUID finds for parentou, or none when it finds nothing. The
        // returned DN is "ou=<ouname>," followed by parentou.
        Hashtable attrs = new Hashtable();
        attrs.put("ou", ouname);
        attrs.put("objectclass", "organizationalunit");
        return addProfile(parentou, attrs, "ou");
    }

    /**
     * The profile is first created with a single objectclass value, then updateProfile on the
     * returned DN deletes that value and inserts the two classes in obc. Contexts are enabled
     * afterwards one by one, each with its own commit, so a failing context leaves the user and
     * earlier contexts in place.
     */
    public String addUser(String username, String password, Vector enablecontexts, String parentou) throws Exception {
        Hashtable attrs = new Hashtable();
        String[] obc = new String[]{"inetorgperson", "jcsecurityuser" };
        attrs.put("objectclass", "inetorgperson");
        attrs.put("jcusername", username);
        attrs.put("userpassword", password);
        String rv = addProfile(parentou, attrs, "jcusername");
        attrs = new Hashtable();
        attrs.put("objectclass", obc);
        updateProfile(rv, attrs);
        if (enablecontexts != null && enablecontexts.size() > 0) {
            for (int i = 0; i < enablecontexts.size(); i++) {
                this.enableUserForContext(username, (String) enablecontexts.elementAt(i));
            }
        }
        return rv;
    }

    /**
     * Two separate paths: a DN ending in ou=contexts or ou=Contexts updates the contexts tables,
     * and any other DN is resolved with getUID and has its profileprops rows replaced per
     * attribute. newdata must map lower-case attribute names to String[] values, since keys are
     * lowercased before the lookup and the values are cast.
     */
    public void updateProfile(String pdn, Hashtable newdata) throws Exception {
        getConnection();
        if (pdn.endsWith("ou=contexts") || pdn.endsWith("ou=Contexts")) {
            // The context name is the text between the first "=" and the first ","; for
            // "jcdcname=dbdaemon,ou=Contexts" kk is 8, ll is 17 and name is "dbdaemon".
            int kk = pdn.indexOf("=");
            int ll = pdn.indexOf(",");
            String name = pdn.substring(kk + 1, ll);
            // An exact search must find exactly one context; zero or several matches stop the
            // update with an exception before any row is changed.
            Vector find = searchGeneral("", name, "jcdcname", false);
            PreparedStatement st = null;
            ResultSet rs = null;
            try {
                if (find != null && find.size() == 1) {
                } else {
                    throw new Exception("No daemoncontext " + name + "found or more than one daemoncontext found");
                }
                st = dbconnection.prepareStatement("select id from contexts where name=?");
                st.setString(1, name);
                rs = st.executeQuery();
                if (rs != null && rs.next()) {
                    int id = rs.getInt(1);
                    rs.close();
                    st.close();
                    Enumeration e = newdata.keys();
                    while (e.hasMoreElements()) {
                        String aname = ((String) e.nextElement()).toLowerCase();
                        String[] adata = (String[]) newdata.get(aname);
                        // A jcdcname entry renames the context row; the first array element is the
                        // new name, and a null or empty one is refused.
                        if (aname.equals("jcdcname") && (adata != null || adata.length == 1)) {
                            if (adata[0] == null || adata[0].length() == 0) {
                                throw new Exception("daemoncontext name can't be empty");
                            }
                            st = dbconnection.prepareStatement("update contexts set name=? where id=?");
                            st.setString(1, adata[0]);
                            st.setInt(2, id);
                            st.executeUpdate();
                            st.close();
                        }
                        // iphostnumber writes the first array element into the hostname column of
                        // the same context row.
                        if (aname.equals("iphostnumber") && (adata != null || adata.length == 1)) {
                            st = dbconnection.prepareStatement("update contexts set hostname=? where id=?");
                            st.setString(1, adata[0]);
                            st.setInt(2, id);
                            st.executeUpdate();
                            st.close();
                        }
                        // Reconciles the enabled users of this context with the given list. rv
                        // holds the current user names, removeusers starts as a copy of rv and
                        // loses every name still wanted, and newenabledusers collects wanted names
                        // not yet present. With current {a, b} and new {b, c}, a is deleted and c
                        // is inserted; null and empty entries in adata are ignored.
                        if (aname.equals("jcdcenabledusers")) {
                            Vector rv = new Vector();
                            st =
                                    dbconnection.
                                    prepareStatement("select profileprops.value from profileprops,enabledusersforcontext where enabledusersforcontext.contextid = (select id from contexts where name=?) and profileprops.profileid = enabledusersforcontext.profileid and profileprops.propertyid = (select id from security_property where name = 'jcusername')");
                            st.setString(1, name);
                            rs = st.executeQuery();
                            if (rs != null) {
                                while (rs.next()) {
                                    rv.add(rs.getString(1));
                                }
                                rs.close();
                            }
                            st.close();
                            Vector newenabledusers = new Vector();
                            Vector removeusers = new Vector();
                            removeusers.addAll(rv);
                            for (int i = 0; i < adata.length; i++) {
                                if (adata[i] != null && adata[i].length() > 0) {
                                    if (rv.contains(adata[i])) {
                                        removeusers.remove(adata[i]);
                                    } else {
                                        newenabledusers.add(adata[i]);
                                    }
                                }
                            }
                            // The profile id for each name is found through the jcusername
                            // property value, so the names must match stored jcusername values
                            // exactly.
                            st =
                                    dbconnection.
                                    prepareStatement("delete from enabledusersforcontext where enabledusersforcontext.contextid = ? and enabledusersforcontext.PROFILEID = (select profileprops.profileid from profileprops where  profileprops.value = ? and profileprops.propertyid = (select id from security_property where name = 'jcusername'))");
                            for (int i = 0; i < removeusers.size(); i++) {
                                String element = (String) removeusers.elementAt(i);
                                st.setInt(1, id);
                                st.setString(2, element);
                                st.executeUpdate();
                            }
                            st.close();
                            st =
                                    dbconnection.
                                    prepareStatement("insert into enabledusersforcontext (contextid,profileid) values(?,(select profileprops.profileid from profileprops where  profileprops.value = ? and profileprops.propertyid = (select id from security_property where name = 'jcusername')))");
                            for (int i = 0; i < newenabledusers.size(); i++) {
                                String element = (String) newenabledusers.elementAt(i);
                                st.setInt(1, id);
                                st.setString(2, element);
                                st.executeUpdate();
                            }
                            st.close();
                        }
                    }
                    // The context path commits once, after every key in newdata has been applied.
                    commit();
                }
            } catch (SQLException ex) {
                rollback();
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
                throw ex;
            }
        } else {
            // A DN that getUID cannot resolve gives a negative id, and the method then returns
            // without changing anything or reporting it.
            int uid = getUID(pdn);
            if (uid >= 0) {
            } else {
                return;
            }
            PreparedStatement st = null;
            ResultSet rs = null;
            try {
                Enumeration enu = newdata.keys();
                while (enu.hasMoreElements()) {
                    String aname = ((String) enu.nextElement()).toLowerCase();
                    // Makes sure a security_property row exists for the attribute, since the
                    // delete and insert statements below find the property id by name through a
                    // subquery.
                    createSecProperty(aname);
                    String[] values = (String[]) newdata.get(aname);
                    // After removeDuplicates a null or empty value array comes back as null, and
                    // the attribute is then left untouched instead of being cleared.
                    values = removeDuplicates(values);
                    if (values != null) {
                        // Certificates replace all earlier values and use only values[0]. If it
                        // names an existing file the bytes are read from that file; otherwise the
                        // string itself, with all spaces removed, is taken as certificate data.
                        // Either way the bytes are parsed as an X.509 certificate, re-encoded with
                        // writeTo and stored Base64 encoded.
                        if (aname.equalsIgnoreCase("usercertificate")) {
                            st =
                                    dbconnection.
                                    prepareStatement("delete from profileprops where profileprops.profileid = ? and profileprops.propertyid = (select id from security_property where name = ?)");
                            st.setInt(1, uid);
                            st.setString(2, aname);
                            st.executeUpdate();
                            st.close();
                            if (values[0] != null && values[0].length() > 0) {
                                java.io.File f = new java.io.File(values[0]);
                                String ss = "";
                                byte[] b = null;
                                if (f != null && f.exists()) {
                                    try {
                                        RandomAccessFile myfile = null;
                                        long flength = 0;
                                        myfile = new RandomAccessFile(f, "r");
                                        flength = myfile.length();
                                        // The file length is narrowed to int, which sets the size
                                        // of the buffer that readFully fills.
                                        int i = new Long(flength).intValue();
                                        byte[] bb = new byte[i];
                                        myfile.readFully(bb);
                                        myfile.close();
                                        b = bb;
                                        System.out.println("Setting certificate " + f.getName());
                                    } catch (IOException ioe) {
                                        // This NamingException is not an SQLException, so the
                                        // catch at the end of the method does not roll back for
                                        // it.
                                        throw new javax.naming.NamingException(ioe.getMessage());
                                    }
                                } else {
                                    String kk = be.obvovik.tools.StringTools.StringReplace(values[0], " ", "");
                                    b = kk.getBytes();
                                }
                                if (b != null) {
                                    try {
                                        java.io.ByteArrayInputStream bin = new java.io.ByteArrayInputStream(b);
                                        iaik.x509.X509Certificate cert = be.obvovik.security.SMIMEHelper.getX509CertFromStream(bin);
                                        if (cert == null) {
                                            throw new javax.naming.NamingException("ERROR parsing cert, no certs found");
                                        }
                                        java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream();
                                        cert.writeTo(bout);
                                        b = bout.toByteArray();
                                    } catch (Exception e) {
                                        // A parse failure rolls back first, undoing the delete of
                                        // the old certificate for this attribute, and then reports
                                        // the error as a NamingException.
                                        rollback();
                                        System.out.println("certfile error:" + values[0]);
                                        throw new javax.naming.NamingException("ERROR parsing certificate:" + e.getMessage());
                                    }

                                    ss = new String(be.obvovik.tools.Base64Converter.encode(b));
                                    st =
                                            dbconnection.
                                            prepareStatement("insert into profileprops (profileid,propertyid,value) values(?, (select id from security_property where name = ?), ?)");
                                    st.setInt(1, uid);
                                    st.setString(2, aname);
                                    st.setString(3, ss);
                                    st.executeUpdate();
                                    st.close();
                                } else {
                                    rollback();
                                    System.out.println("CERT is null:\r\n" + values[0]);
                                }
                            }
                        } else {
                            // Every other attribute is replaced as a whole: all stored values are
                            // deleted, then each non-empty value is inserted as its own row. For
                            // {"x", "x", ""} removeDuplicates gives {"x", ""} and only "x" is
                            // inserted.
                            st =
                                    dbconnection.
                                    prepareStatement("delete from profileprops where profileprops.profileid = ? and profileprops.propertyid = (select id from security_property where name = ?)");
                            st.setInt(1, uid);
                            st.setString(2, aname);
                            st.executeUpdate();
                            st.close();
                            for (int i = 0; i < values.length; i++) {
                                if (values[i] != null && values[i].length() > 0) {
                                    st =
                                            dbconnection.
                                            prepareStatement("insert into profileprops (profileid,propertyid,value) values(?, (select id from security_property where name = ?), ?)");
                                    st.setInt(1, uid);
                                    st.setString(2, aname);
                                    st.setString(3, values[i]);
                                    st.executeUpdate();
                                    st.close();
                                }
                            }
                        }
                        // Commits after each attribute, so attributes handled before a failure
                        // stay stored while the failing one is rolled back.
                        commit();
                    }
                }
            } catch (SQLException ex) {
                rollback();
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
                throw ex;
            }
        }
    }

    /**removes duplicates from the given string array
     * @param values the string array to remove duplicates from
     */
    private String[] removeDuplicates(String[] values) {
        // Keeps the first occurrence of each value in input order, using Vector.contains, which
        // compares with equals and also matches null. An empty input array gives null, not an
        // empty array.
        if (values == null) {
            return null;
        }
        Vector d = new Vector();
        for (int i = 0; i < values.length; i++) {
            if (!d.contains(values[i])) {
                d.add(values[i]);
            }
        }
        if (d.size() > 0) {
            String[] newdata = new String[d.size()];
            for (int i = 0; i < d.size(); i++) {
                newdata[i] = (String) d.elementAt(i);
            }
            return newdata;
        }
        return null;
    }

    /**
     * Returns the id of the named property, creating the row when missing. The insert passes 0 as
     * id and a datatype of 3 for usercertificate or 1 otherwise, and the id is then read back by
     * name. Nothing is committed here; the caller's commit or rollback covers the insert.
     */
    private int createSecProperty(String aname) throws SQLException {
        int prid = -1;
        PreparedStatement st = dbconnection.prepareStatement("select id from security_property where name=?");
        st.setString(1, aname);
        ResultSet prs = st.executeQuery();
        if (prs.next()) {
            prid = prs.getInt(1);
            st.close();
        } else {
            PreparedStatement inst = null;
            if (aname.equalsIgnoreCase("usercertificate")) {
                inst =
                        dbconnection.prepareStatement("insert into security_property values(0,?,3)");
            } else {
                inst =
                        dbconnection.prepareStatement("insert into security_property values(0,?,1)");
            }
            inst.setString(1, aname);
            int res = inst.executeUpdate();
            // An insert count other than one becomes an SQLException so the caller's rollback path
            // runs.
            if (res != 1) {
                throw new SQLException("can't add  attribute " + aname);
            }
            inst.close();
            st.close();
            st = dbconnection.prepareStatement("select id from security_property where name=?");
            st.setString(1, aname);
            prs = st.executeQuery();
            if (prs.next()) {
                prid = prs.getInt(1);
            } else {
                throw new SQLException("can't add  attribute " + aname);
            }
        }
        return prid;
    }

    /**deletes only 1 user with the given name, after disabling him for all contexts he's enabled on
     */
    public void deleteUser(String username) throws Exception {
        // Works only when exactly one profile has this jcusername value; with none or several it
        // prints a message and returns without deleting or throwing.
        Vector user = searchGeneral("", username, "jcusername", false);
        if (user == null || user.size() == 0) {
            System.out.println("user " + username + " not found");
            return;
        } else if (user != null && user.size() > 1) {
            System.out.println("found more than 1 user with name: " + username);
            return;
        }
        //remove user from contexts
        Vector contexts = searchGeneral("", username, "jcdcenabledusers", false);
        if (contexts != null && contexts.size() > 0) {
            for (int i = 0; i < contexts.size(); i++) {
                String odn = (String) contexts.elementAt(i);
                int kk = odn.indexOf(",");
                if (kk == -1) {
                    this.disableUserForContext(username, odn.substring(odn.indexOf("=") + 1));
                } else {
                    this.disableUserForContext(username, odn.substring(odn.indexOf("=") + 1, kk));
                }
            }
        }
        //remove user itself
        delete((String) user.elementAt(0));
    }

    /**add user to daemon
     */
    public void enableUserForContext(String user, String context) throws Exception {
        // Looks up the context id by name and the profile id through the jcusername value, then
        // inserts one link row and commits. Nothing is inserted when the context id is not
        // positive; both the context and the user must already exist, and no check is made whether
        // the link is already present.
        getConnection();
        PreparedStatement st1 = null;
        ResultSet rs = null;
        try {
            st1 = dbconnection.prepareStatement("select id from contexts where name = ?");
            st1.setString(1, context);
            rs = st1.executeQuery();
            int id = -1;
            if (rs != null) {
                rs.next();
                id = rs.getInt(1);
            }
            rs.close();
            st1.close();
            if (id > 0) {
                int userid = -1;
                st1 = dbconnection.
                        prepareStatement
                        ("select profileprops.profileid from profileprops where profileprops.value = ? and profileprops.propertyid = (select id from security_property where name = ?)");
                st1.setString(1, user);
                st1.setString(2, "jcusername");
                rs = st1.executeQuery();
                if (rs != null) {
                    rs.next();
                    userid = rs.getInt(1);
                }
                rs.close();
                st1.close();
                if (userid > -1) {
                    st1 =
                            dbconnection.
                            prepareStatement("insert into enabledusersforcontext (contextid, profileid) values(?,?)");
                    st1.setInt(1, id);
                    st1.setInt(2, userid);
                    st1.executeUpdate();
                }
                rs.close();
                st1.close();
                commit();
            }
        } catch (SQLException ex) {
            rollback();
            if (rs != null) {
                rs.close();
            }
            if (st1 != null) {
                st1.close();
            }
            throw ex;
        }
    }

    /**disable user from daemon
     */
    public void disableUserForContext(String user, String context) throws Exception {
        // Mirror of enableUserForContext: the same two lookups, then the link row for that context
        // and profile is deleted and the change committed.
        getConnection();
        PreparedStatement st1 = null;
        ResultSet rs = null;
        try {
            st1 = dbconnection.prepareStatement("select id from contexts where name = ?");
            st1.setString(1, context);
            rs = st1.executeQuery();
            int id = -1;
            if (rs != null) {
                rs.next();
                id = rs.getInt(1);
            }
            rs.close();
            st1.close();
            if (id > 0) {
                int userid = -1;
                st1 = dbconnection.
                        prepareStatement
                        ("select profileprops.profileid from profileprops where profileprops.value = ? and profileprops.propertyid = (select id from security_property where name = ?)");
                st1.setString(1, user);
                st1.setString(2, "jcusername");
                rs = st1.executeQuery();
                if (rs != null) {
                    rs.next();
                    userid = rs.getInt(1);
                }
                rs.close();
                st1.close();
                if (userid > -1) {
                    st1 =
                            dbconnection.
                            prepareStatement("delete from enabledusersforcontext where contextid=? and profileid=?");
                    st1.setInt(1, id);
                    st1.setInt(2, userid);
                    st1.executeUpdate();
                }
                rs.close();
                st1.close();
                commit();
            }
        } catch (SQLException ex) {
            rollback();
            if (rs != null) {
                rs.close();
            }
            if (st1 != null) {
                st1.close();
            }
            throw ex;
        }
    }

    /**
     * Identifies this implementation of the management tools by the string "oracle".
     */
    public String getType() {
        return "oracle";
    }

    public String getUserDn(Profile p) {
        return null;
    }

    /**
     * Resolves a DN to a profile id from the top down. A trailing ",ou=Users" or ",ou=users" (9
     * characters) is stripped, except when the DN is "ou=users" itself. For
     * "jcusername=u1,ou=sales,ou=Users" the DN becomes "jcusername=u1,ou=sales"; ou=sales is
     * looked up among profiles without parent, then jcusername=u1 among its children. The id of
     * the last lookup is returned, -1 when it found nothing.
     */
    private int getUID(String dn) throws SQLException {
        String _odn = dn;
        if (!dn.equalsIgnoreCase("ou=users") && (dn.endsWith("ou=Users") || dn.endsWith("ou=users"))) {
            _odn = dn.substring(0, dn.length() - 9);
        }
        StringTokenizer st = new StringTokenizer(_odn, ",");
        Vector tokens = new Vector();
        int level = 0;
        while (st.hasMoreTokens()) {
            tokens.add(st.nextToken());
        }
        String tmp = "";
        int id = -1;
        // Tokens are resolved right to left; each must contain "=", the text before it being the
        // property name and the text after it the value.
        for (int i = (tokens.size() - 1); i >= 0; i--) {
            tmp = (String) tokens.elementAt(i);
            int ii = tmp.indexOf("=");
            String key = tmp.substring(0, ii);
            String value = tmp.substring(ii + 1);
            id = getUID(key, value, id);
        }
        return id;
    }

    /**
     * Finds a profile that has a property named key with this value; pid below 0 restricts the
     * search to profiles without parent, otherwise to the direct children of pid. Returns -1 when
     * no row matches. No commit is done here; callers commit or roll back.
     */
    private int getUID(String key, String value, int pid) throws SQLException {
        int id = -1;
        PreparedStatement st1 = null;
        ResultSet rs = null;
        try {
            if (pid < 0) {
                st1 = dbconnection.
                        prepareStatement
                        ("select profiles.id from profiles where profiles.parentprofileid is null and profiles.id = ( select profileprops.PROFILEID from profileprops where profileprops.value = ? and profileprops.propertyid = (select id from security_property where name = ?)) ");
                st1.setString(1, value);
                st1.setString(2, key);
            } else {
                st1 = dbconnection.
                        prepareStatement
                        ("select profiles.id from profiles where profiles.parentprofileid = ? and profiles.id = ( select profileprops.PROFILEID from profileprops where profileprops.value = ? and profileprops.propertyid = (select id from security_property where name = ?)) ");
                st1.setInt(1, pid);
                st1.setString(2, value);
                st1.setString(3, key);
            }
            rs = st1.executeQuery();
            if (rs != null) {
                if (rs.next()) {
                    id = rs.getInt(1);
                }
                rs.close();
                st1.close();
            }
        } catch (SQLException ex) {
            if (rs != null) {
                rs.close();
            }
            if (st1 != null) {
                st1.close();
            }
            throw ex;
        }
        return id;
    }

    /**returns the OUs and users under this ou
     */
    public String[] list(String name) throws Exception {
        // Null or empty input lists the two roots "ou=Users" and "ou=Contexts". A DN ending in
        // ou=Contexts lists every context as "jcdcname=<name>"; "ou=users" lists the jcusername
        // and ou values of profiles without parent; any other DN lists those of the direct
        // children of the profile getUID finds. Entries come back as "<property>=<value>".
        getConnection();
        String dn = name;
        if (dn == null) {
            dn = "";
        }
        Vector v = new Vector();
        if (dn.length() != 0) {
            PreparedStatement st_userprofile = null;
            ResultSet rs = null;
            try {
                if (name.endsWith("ou=Contexts") || name.endsWith("ou=contexts")) {
                    st_userprofile =
                            dbconnection.prepareStatement("select name from contexts");
                    rs = st_userprofile.executeQuery();
                    if (rs != null) {
                        while (rs.next()) {
                            v.add("jcdcname=" + rs.getString(1));
                        }
                    }
                    commit();
                } else if (name.equalsIgnoreCase("ou=users")) {
                    st_userprofile =
                            dbconnection.
                            prepareStatement
                            ("select security_property.name, profileprops.value  from security_property,profileprops where profileprops.profileid IN (select id from profiles where parentprofileid is null) and security_property.id = profileprops.PROPERTYID and (security_property.name = 'jcusername' or security_property.name= 'ou')");
                    rs = st_userprofile.executeQuery();
                    if (rs != null) {
                        while (rs.next()) {
                            v.add(rs.getString(1) + "=" + rs.getString(2));
                        }
                    }
                    commit();
                } else {
                    int id = getUID(name);
                    st_userprofile =
                            dbconnection.
                            prepareStatement
                            ("select security_property.name, profileprops.value  from security_property,profileprops where profileprops.profileid IN (select id from profiles where parentprofileid = ?) and security_property.id = profileprops.PROPERTYID and (security_property.name = 'jcusername' or security_property.name= 'ou')");
                    st_userprofile.setInt(1, id);
                    rs = st_userprofile.executeQuery();
                    if (rs != null) {
                        while (rs.next()) {
                            v.add(rs.getString(1) + "=" + rs.getString(2));
                        }
                    }
                    commit();
                }
            } catch (SQLException e) {
                // SQL errors are printed rather than thrown: the transaction is rolled back, the
                // shared connection is dropped for the next getConnection to replace, and whatever
                // was collected so far is returned.
                rollback();
                e.printStackTrace();
                dbconnection = null;
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
                try {
                    if (st_userprofile != null) {
                        st_userprofile.close();
                    }
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }

        } else {
            v.add("ou=Users");
            v.add("ou=Contexts");
        }
        String[] result = new String[v.size()];
        v.toArray(result);
        return result;
    }

    /**returns users directly under this ou(only!)
     */
    public String[] listUsers(String name) throws Exception {
        // Like list, but jcusername values are returned bare (for example "u1") while ou values
        // keep the "ou=" prefix, and ou=Contexts gets no special handling, so a contexts DN goes
        // through getUID like any other.
        getConnection();
        String dn = name;
        if (dn == null) {
            dn = "";
        }
        Vector v = new Vector();
        if (dn.length() != 0) {
            PreparedStatement st_userprofile = null;
            ResultSet rs = null;
            try {
                if (name.equalsIgnoreCase("ou=users")) {
                    st_userprofile =
                            dbconnection.
                            prepareStatement
                            ("select security_property.name, profileprops.value  from security_property,profileprops where profileprops.profileid IN (select id from profiles where parentprofileid is null) and security_property.id = profileprops.PROPERTYID and (security_property.name = 'jcusername' or security_property.name= 'ou')");
                    rs = st_userprofile.executeQuery();
                    if (rs != null) {
                        while (rs.next()) {
                            String key = rs.getString(1);
                            String value = rs.getString(2);
                            if (key.equalsIgnoreCase("jcusername")) {
                                v.add(value);
                            } else {
                                v.add(key + "=" + value);
                            }
                        }
                    }
                    commit();
                } else {
                    int id = getUID(name);
                    st_userprofile =
                            dbconnection.
                            prepareStatement
                            ("select security_property.name, profileprops.value  from security_property,profileprops where profileprops.profileid IN (select id from profiles where parentprofileid = ?) and security_property.id = profileprops.PROPERTYID and (security_property.name = 'jcusername' or security_property.name= 'ou')");
                    st_userprofile.setInt(1, id);
                    rs = st_userprofile.executeQuery();
                    if (rs != null) {
                        while (rs.next()) {
                            String key = rs.getString(1);
                            String value = rs.getString(2);
                            if (key.equalsIgnoreCase("jcusername")) {
                                v.add(value);
                            } else {
                                v.add(key + "=" + value);
                            }
                        }
                    }
                    commit();
                }
            } catch (SQLException e) {
                rollback();
                e.printStackTrace();
                dbconnection = null;
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
                try {
                    if (st_userprofile != null) {
                        st_userprofile.close();
                    }
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }

        } else {
            v.add("ou=Users");
            v.add("ou=Contexts");
        }
        String[] result = new String[v.size()];
        v.toArray(result);
        return result;
    }

    /**returns users under this ou using the mask on the name value
     */
    public String[] listUsers(String odn, String mask) throws Exception {
        // Adds a LIKE filter on the property value: every "*" in the mask becomes "%", so "jo*"
        // matches values starting with "jo". A null mask becomes an empty pattern with no
        // wildcard. The filter applies to both jcusername and ou values, and results are formatted
        // as in listUsers(String).
        getConnection();
        String dn = odn;
        String _mask = mask;
        if (_mask == null) {
            _mask = "";
        }
        _mask = be.obvovik.tools.StringTools.StringReplace(_mask, "*", "%");
        if (dn == null) {
            dn = "";
        }
        Vector v = new Vector();
        if (dn.length() != 0) {
            PreparedStatement st_userprofile = null;
            ResultSet rs = null;
            try {
                if (odn.equalsIgnoreCase("ou=users")) {
                    st_userprofile =
                            dbconnection.
                            prepareStatement
                            ("select security_property.name, profileprops.value  from security_property,profileprops where profileprops.profileid IN (select id from profiles where parentprofileid is null) and security_property.id = profileprops.PROPERTYID and (security_property.name = 'jcusername' or security_property.name= 'ou') and profileprops.value like ?");
                    st_userprofile.setString(1, _mask);
                    rs = st_userprofile.executeQuery();
                    if (rs != null) {
                        while (rs.next()) {
                            String key = rs.getString(1);
                            String value = rs.getString(2);
                            if (key.equalsIgnoreCase("jcusername")) {
                                v.add(value);
                            } else {
                                v.add(key + "=" + value);
                            }
                        }
                    }
                    commit();
                } else {
                    int id = getUID(odn);
                    st_userprofile =
                            dbconnection.
                            prepareStatement
                            ("select security_property.name, profileprops.value  from security_property,profileprops where profileprops.profileid IN (select id from profiles where parentprofileid = ?) and security_property.id = profileprops.PROPERTYID and (security_property.name = 'jcusername' or security_property.name= 'ou')and profileprops.value like ?");
                    st_userprofile.setInt(1, id);
                    st_userprofile.setString(2, _mask);
                    rs = st_userprofile.executeQuery();
                    if (rs != null) {
                        while (rs.next()) {
                            String key = rs.getString(1);
                            String value = rs.getString(2);
                            if (key.equalsIgnoreCase("jcusername")) {
                                v.add(value);
                            } else {
                                v.add(key + "=" + value);
                            }
                        }
                    }
                    commit();
                }
            } catch (SQLException e) {
                rollback();
                e.printStackTrace();
                dbconnection = null;
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
                try {
                    if (st_userprofile != null) {
                        st_userprofile.close();
                    }
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }

        } else {
            v.add("ou=Users");
            v.add("ou=Contexts");
        }
        String[] result = new String[v.size()];
        v.toArray(result);
        return result;
    }

    /**
     * Needs a configured schema, since the class names come from objclasses after initSchema.
     * Names listed in the filter file are skipped and the rest are sorted by QuickSort, whose ids
     * array only follows the permutation and is not returned.
     */
    public String[] getObjectClasses() throws Exception {
        String[] result = new String[0];
        initSchema();
        Vector v = new Vector();
        Enumeration enu = objclasses.keys();
        while (enu.hasMoreElements()) {
            String objclassname = (String) enu.nextElement();
            if (filters.contains(objclassname)) {
                continue;
            }
            v.addElement(objclassname);
        }
        result = new String[v.size()];
        v.copyInto(result);
        int[] ids = new int[result.length];
        for (int i = 0; i < result.length; i++) {
            ids[i] = i;
        }
        try {
            be.obvovik.tools.QuickSort.sort(result, ids);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
       * returns the description of the objectclass from the schema
       *
       */
    public String getObjectDescription(String objname) throws Exception {
        // Returns element 1 of the objclasses entry. Keys are lower case, so objname has to be
        // given in lower case and must name a class present in the schema.
        String rv = "";
        initSchema();
        if (this.objclasses != null) {
            Object[] obj = (Object[]) this.objclasses.get(objname);
            rv = (String) obj[1];
        }
        return rv;
    }

    /**
       * returns the description of the attribute from the schema
       */
    public String getAttributeDescription(String attrname) throws Exception {
        // Returns the DESC text stored by initSchema for the lower-case attribute name, null for
        // an unknown name and "" when no schema is loaded.
        String rv = "";
        initSchema();
        if (this.attrtypes != null) {
            rv = (String) this.attrtypes.get(attrname);
        }
        return rv;
    }

    /**returns a hashtable containing:
       * KEY: attributename
       * POSITION 0: DN
       * POSITION 1: Vector containing all objects
       */
    public Hashtable getData(String odn) {
        // Each value in the result is Object[2]: element 0 is the DN of the entry that supplied
        // the attribute and element 1 a Vector of its values. The roots "ou=contexts" and
        // "ou=users" give an empty table. A contexts DN yields jcdcname, iphostnumber when the
        // hostname is not null, and jcdcenabledusers when any user is enabled; other DNs are
        // assembled level by level from getProfile.
        getConnection();
        Hashtable result = new Hashtable();
        String _odn = odn;
        if (_odn.equalsIgnoreCase("ou=contexts")) {
            return result;
        }
        if (_odn.equalsIgnoreCase("ou=users")) {
            return result;
        }
        StringTokenizer st = new StringTokenizer(_odn, ",");
        Vector tokens = new Vector();
        while (st.hasMoreTokens()) {
            tokens.addElement(st.nextToken());
        }
        String curodn = "";
        PreparedStatement st_userprofile = null;
        PreparedStatement st1 = null;
        ResultSet rs = null;
        try {
            if (_odn.endsWith("ou=Contexts") || _odn.endsWith("ou=contexts")) {
                // The context name is the part after "=" in the first DN token; for
                // "jcdcname=dbdaemon,ou=Contexts" it is "dbdaemon".
                curodn = (String) tokens.elementAt(0);
                int kk = curodn.indexOf("=");
                if (kk != -1) {
                    curodn = curodn.substring(kk + 1);
                }
                st_userprofile = dbconnection.prepareStatement("select name,hostname from contexts where name = ?");
                st_userprofile.setString(1, curodn);
                rs = st_userprofile.executeQuery();
                if (rs != null) {
                    while (rs.next()) {
                        Vector av = new Vector();
                        av.add(rs.getString(1));
                        Object[] res = new Object[2];
                        res[0] = odn;
                        res[1] = av;
                        result.put("jcdcname", res);
                        String hostname = rs.getString(2);
                        if (hostname != null) {
                            av = new Vector();
                            av.add(hostname);
                            res = new Object[2];
                            res[0] = odn;
                            res[1] = av;
                            result.put("iphostnumber", res);
                        }
                    }
                }
                st1 =
                        dbconnection.
                        prepareStatement("select profileprops.value from security_property,profileprops where profileprops.PROFILEID IN(select profileid from enabledusersforcontext where contextid = (select id from contexts where name = ?)) and security_property.id = profileprops.PROPERTYID and security_property.name ='jcusername'");
                st1.setString(1, curodn);
                rs = st1.executeQuery();
                if (rs != null) {
                    Vector av = new Vector();
                    while (rs.next()) {
                        av.add(rs.getString(1));
                    }
                    if (av.size() > 0) {
                        Object[] res = new Object[2];
                        res[0] = odn;
                        res[1] = av;
                        result.put("jcdcenabledusers", res);
                    }
                }
                commit();
            } else {
                //getProfile takes care of the parenttree
                for (int k = tokens.size() - 1; k >= 0; k--) {
                    // curodn grows from the top: for "jcusername=u1,ou=sales" it is "ou=sales"
                    // when k is 1 and "jcusername=u1,ou=sales" when k is 0, and each prefix is
                    // resolved with getUID and loaded with getProfile.
                    if (k != (tokens.size() - 1)) {
                        curodn = "," + curodn;
                    }
                    curodn = (String) tokens.elementAt(k) + curodn;
                    int id = getUID(curodn);
                    OracleProfile pr = getProfile(id);
                    Enumeration keys = pr.getIds();
                    while (keys.hasMoreElements()) {
                        String aname = (String) keys.nextElement();
                        //for the parent levels only the jc attributes are taken
                        if (k != 0 && !(k > 0 && aname.startsWith("jc"))) {
                            continue;
                        }
                        Vector av = new Vector();
                        Object[] obj = pr.getOwnProperty(aname);
                        if (obj == null) {
                            continue;
                        }
                        for (int i = 0; i < obj.length; i++) {
                            av.addElement(obj[i]);
                        }
                        Object[] res = new Object[2];
                        res[0] = curodn;
                        res[1] = av;
                        // The skip test above reduces to dropping non-jc names when k is above 0.
                        // Because levels run top down, result.put lets a value set on the entry
                        // itself replace a jc value from a parent, and element 0 records which
                        // level supplied it.
                        result.put(aname, res);
                    }
                }
                commit();
            }
        } catch (SQLException e) {
            // As in list, SQL errors are printed, the connection is dropped and the partial table
            // is returned.
            rollback();
            e.printStackTrace();
            dbconnection = null;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            try {
                if (st_userprofile != null) {
                    st_userprofile.close();
                }
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            try {
                if (st1 != null) {
                    st1.close();
                }
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
        return result;

    }

    /**
     * Builds an OracleProfile from all properties of profile id plus, recursively, its parent
     * chain. Rows are ordered by property name and consecutive rows with the same name are grouped
     * into one array: rows (cn, a), (mail, x), (mail, y) become cn with [a] and mail with [x, y].
     * Each value passes through getValue, so datatype 3 values arrive as decoded byte[]. On
     * SQLException it rolls back, drops the connection and returns null.
     */
    OracleProfile getProfile(int id) {
        getConnection();
        PreparedStatement st_userprofile = null;
        PreparedStatement st_userparentgroup = null;
        ResultSet rs = null, rs1 = null;
        try {
            st_userprofile =
                    dbconnection.
                    prepareStatement("SELECT sec.NAME, sec.datatype, pro.VALUE FROM security_property sec, profileprops pro WHERE ((sec.ID = pro.propertyid) AND (pro.profileid = ?)) order by sec.name");
            st_userparentgroup = dbconnection.prepareStatement("SELECT profiles.parentprofileid  FROM profiles profiles  WHERE ((profiles.ID = ?))");
            st_userprofile.setInt(1, id);
            st_userparentgroup.setInt(1, id);
            rs = st_userprofile.executeQuery();
            rs1 = st_userparentgroup.executeQuery();
            Hashtable h = new Hashtable();
            if (rs != null) {
                String pname = null;
                String p_pname = null;
                Vector p_v = new Vector();
                int ptype = 0;
                String pvalue = null;
                while (rs.next()) {
                    pname = rs.getString(1);
                    ptype = rs.getInt(2);
                    pvalue = rs.getString(3);
                    // A new name flushes the collected values of the previous name into h; the
                    // final group is stored after the loop.
                    if (!pname.equals(p_pname) && p_pname != null) {
                        h.put(p_pname, p_v.toArray());
                        p_v = new Vector();
                        p_v.add(getValue(ptype, pvalue));
                    } else {
                        p_v.add(getValue(ptype, pvalue));
                    }
                    p_pname = pname;
                }
                if (p_v.size() > 0) {
                    h.put(p_pname, p_v.toArray());
                }
            }
            int groupid = -1;
            if (rs1 != null) {
                if (rs1.next()) {
                    groupid = rs1.getInt(1);
                    // getInt returns 0 for SQL NULL, so wasNull is needed to tell a top-level
                    // profile from a parent id of 0.
                    if (rs1.wasNull()) {
                        groupid = -1;
                    }
                }
            }
            OracleProfile parent = null;
            if (groupid != -1) {
                // Recursion goes one level per ancestor; each nested call runs its own statements
                // and commit on the same shared connection.
                parent = getProfile(groupid);
            }
            commit();
            return new OracleProfile(h, parent);
        } catch (SQLException e) {
            rollback();
            e.printStackTrace();
            dbconnection = null;
            return null;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            try {
                if (rs1 != null) {
                    rs1.close();
                }
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            try {
                if (st_userparentgroup != null) {
                    st_userparentgroup.close();
                }
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            try {
                if (st_userprofile != null) {
                    st_userprofile.close();
                }
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Codes 1 and 2 and any unknown code return the stored string unchanged; only code 3 is Base64
     * decoded to byte[].
     */
    private Object getValue(int ptype, String pvalue) {
        switch (ptype) {
        case STRINGTYPE:
            return (pvalue);
        case INTEGERTYPE:
            return (pvalue);
        case BYTEARRAYTYPE:
            return decode(pvalue);
        default:
            return pvalue;
        }
    }

    /**
       * Decodes Base64 data into octets
       *
       * @param pvalue
       * the base64 string that should be decoded
       * @return the decoded bytes
       */
    private byte[] decode(String pvalue) {
        // The string is turned into bytes with the platform default charset before decoding.
        return be.obvovik.tools.Base64Converter.decode(pvalue.getBytes());
    }

    /**returns al attributes which this odn could contain(the union from list of objectclasses)
       * this odn has)
       */
    public String[] getAvailableAttributes(String odn) {
        // Collects the attribute names allowed for an entry: a contexts DN uses jcdaemoncontext,
        // other DNs use the objectclass values returned by getData, and null comes back when there
        // are none. The MUST and MAY lists of each known class are merged in first-seen order
        // without duplicates, then sorted. With class a (MUST cn, MAY mail) and class b (MUST cn,
        // sn) the result is cn, mail, sn.
        Vector list = new Vector();
        Object[] objectclass = null;
        if (odn.endsWith("ou=Contexts") || odn.endsWith("ou=contexts")) {
            objectclass = new Object[1];
            objectclass[0] = new String("jcdaemoncontext");
        } else {
            Hashtable rr = getData(odn);
            Object[] obj = (Object[]) rr.get("objectclass");
            if (obj == null || obj.length < 2) {
                return null;
            }
            Vector v = (Vector) obj[1];
            objectclass = new String[v.size()];
            v.copyInto(objectclass);
        }
        initSchema();
        if (objectclass == null) {
            return null;
        }
        for (int l = 0; l < objectclass.length; l++) {
            String uc = (String) objectclass[l];
            // Lookups use the stored class names as they are, while objclasses keys are lower
            // case; class names missing from the schema are skipped.
            Object[] obj = (Object[]) objclasses.get(uc);
            if (obj != null) {
                Vector v = (Vector) obj[2];
                for (int i = 0; i < v.size(); i++) {
                    if (!(list.contains(v.elementAt(i)))) {
                        list.addElement(v.elementAt(i));
                    }
                }
                v = (Vector) obj[3];
                for (int i = 0; i < v.size(); i++) {
                    if (!(list.contains(v.elementAt(i)))) {
                        list.addElement(v.elementAt(i));
                    }
                }
            }
        }
        String[] result = new String[list.size()];
        int[] ids = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String) list.elementAt(i);
            ids[i] = i;
        }
        try {
            be.obvovik.tools.QuickSort.sort(result, ids);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
       * returns an array containing the attributes that are mandatory to the given objectclass
       */
    public String[] getMustAttributes(String objectClass) {
        // Element 2 of the objclasses entry already includes MUST attributes inherited through
        // SUP. An unknown class gives an empty array; a loaded schema is required so that
        // objclasses is filled.
        Vector list = new Vector();
        initSchema();
        Object[] obj = (Object[]) objclasses.get(objectClass);
        if (obj != null) {
            list.addAll((Vector) obj[2]);
        }
        String[] result = new String[list.size()];
        int[] ids = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String) list.elementAt(i);
            ids[i] = i;
        }
        try {
            be.obvovik.tools.QuickSort.sort(result, ids);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**deletes a profile or a context, also removes its entries from enabledusersforcontext
     */
    public void delete(String dn) throws Exception {
        // A DN containing ou=contexts or ou=Contexts anywhere is treated as a context. Its name is
        // the first token with the 9-character "jcdcname=" prefix cut off, so
        // "jcdcname=webdaemon.smimeaction,ou=Contexts" gives "webdaemon.smimeaction". Link rows go
        // before the context row, and an unknown name deletes nothing.
        getConnection();
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            if (dn.indexOf("ou=contexts") != -1 || dn.indexOf("ou=Contexts") != -1) {
                int dd = dn.indexOf(",");
                String _dn = dn;
                if (dd != -1) {
                    _dn = dn.substring(0, dd);
                }
                _dn = _dn.substring("jcdcname=".length());
                int id = -1;
                st =
                        dbconnection.
                        prepareStatement("select id from contexts where name = ?");
                st.setString(1, _dn);
                rs = st.executeQuery();
                if (rs != null) {
                    if (rs.next()) {
                        id = rs.getInt(1);
                        rs.close();
                        st.close();
                        st = dbconnection.prepareStatement("delete from enabledusersforcontext where contextid = ?");
                        st.setInt(1, id);
                        st.executeUpdate();
                        st.close();
                        st = dbconnection.prepareStatement("delete from contexts where id = ?");
                        st.setInt(1, id);
                        st.executeUpdate();
                    } else {
                        rs.close();
                    }
                }
                st.close();
                commit();
            } else {
                // Any other DN is resolved with getUID and its link rows, property rows and
                // profile row are deleted in that order. Only this one profile is removed;
                // profiles whose parent it is are not visited here.
                int id = getUID(dn);
                st = dbconnection.prepareStatement("delete from enabledusersforcontext where profileid = ?");
                st.setInt(1, id);
                st.executeUpdate();
                st.close();
                st = dbconnection.prepareStatement("delete from profileprops where profileid = ?");
                st.setInt(1, id);
                st.executeUpdate();
                st.close();
                st = dbconnection.prepareStatement("delete from profiles where id = ?");
                st.setInt(1, id);
                st.executeUpdate();
                st.close();
                commit();
            }
        } catch (SQLException ex) {
            // Rolls back the whole delete, prints the error and rethrows it.
            rollback();
            if (st != null) {
                st.close();
            }
            if (rs != null) {
                rs.close();
            }
            ex.printStackTrace();
            throw (ex);
        }
    }


    /**
       * returns an array containing the attributes that are "optional" to the given objectclass
       * (the may-column)
       */
    public String[] getMayAttributes(String objectClass) {
        // Element 3 of the objclasses entry, inherited MAY attributes included, sorted the same
        // way as in getMustAttributes.
        Vector list = new Vector();
        initSchema();
        Object[] obj = (Object[]) objclasses.get(objectClass);
        if (obj != null) {
            list.addAll((Vector) obj[3]);
        }
        String[] result = new String[list.size()];
        int[] ids = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String) list.elementAt(i);
            ids[i] = i;
        }
        try {
            be.obvovik.tools.QuickSort.sort(result, ids);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Public entry for creating contexts and profiles. attrsh.get(dnattr) is cast to String, so
     * the naming value must be a single non-blank String. A basedn equal to "ou=contexts" ignoring
     * case inserts a contexts row and returns "<dnattr>=<value>,ou=Contexts". Otherwise an exact
     * jcusername match is refused, values go through getAttributes, the parent comes from
     * getUID(basedn), and the result is "<dnattr>=<value>," followed by basedn as given, e.g.
     * "jcusername=u1,ou=users".
     */
    public String addProfile(String basedn, Hashtable attrsh, String dnattr) throws Exception {
        if (basedn == null || attrsh == null || dnattr == null) {
            throw new Exception("addProfile can't manage null parameters");
        }
        String bindattr = (String) attrsh.get(dnattr);
        if (bindattr == null || bindattr.trim().length() < 1) {
            throw new Exception("Binding attribute can't be null or empty");
        }
        getConnection();
        PreparedStatement st1 = null;
        ResultSet rs = null;
        try {
            if (basedn.equalsIgnoreCase("ou=contexts")) {
                String hostname = null;
                hostname = (String) attrsh.get("iphostnumber");
                // The context id is passed as 0, and hostname comes from iphostnumber cast to
                // String, possibly null.
                st1 = dbconnection.prepareStatement("insert into contexts(id,name,hostname) values(?,?,?)");
                st1.setInt(1, 0);
                st1.setString(2, bindattr);
                st1.setString(3, hostname);
                st1.executeUpdate();
                st1.close();
                commit();
                return dnattr + "=" + bindattr + ",ou=Contexts";
            }
            String username = (String) attrsh.get("jcusername");
            Vector existingusers = searchGeneral("", username, "jcusername", false);
            if (existingusers != null && existingusers.size() > 0) {
                throw new Exception("User " + username + " already exists");
            }
            Hashtable attrs = getAttributes(attrsh);
            // When basedn resolves to nothing pid is -1, and the private addProfile then stores
            // the new profile with a null parent, at the top of the user tree.
            int pid = getUID(basedn);
            addProfile(attrs, pid);
            commit();
        } catch (SQLException e) {
            e.printStackTrace();
            rollback();
            if (rs != null) {
                rs.close();
            }
            if (st1 != null) {
                st1.close();
            }
            throw e;
        }
        return dnattr + "=" + bindattr + "," + basedn;
    }

    /**
     * Inserts one profile and its properties without committing. The id comes from profiles_seq;
     * pid above 0 becomes the parent, anything else a NULL parent. Every key is lowercased to find
     * or create its property id, and each element of its Object[] value is inserted as its own
     * profileprops row in column order profileid, propertyid, value.
     */
    private int addProfile(Hashtable attrs, int pid) throws SQLException {
        PreparedStatement st = dbconnection.prepareStatement("select profiles_seq.nextval from dual");
        ResultSet rs = st.executeQuery();
        rs.next();
        int newid = rs.getInt(1);
        st.close();
        st =
                dbconnection.
                prepareStatement("insert into profiles values(" + newid + "," +
                                 (pid > 0 ? pid + "" : "NULL") + ")");
        st.executeUpdate();
        st.close();
        st = dbconnection.prepareStatement("select id from security_property where name=?");
        PreparedStatement st2 =
                dbconnection.prepareStatement("insert into profileprops values(" + newid + ",?,?)");
        Enumeration e = attrs.keys();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            String namel = name.toLowerCase();
            st.setString(1, namel);
            int prid = -1;
            ResultSet prs = st.executeQuery();
            if (prs.next()) { //prop already exists
                prid = prs.getInt(1);
            } else {
                prid = createSecProperty(namel);
            }
            st.clearParameters();
            // The value is read with the key as given, while the property name uses the lowercased
            // form.
            Object[] o = (Object[]) attrs.get(name);
            if (o != null) {
                for (int i = 0; i < o.length; i++) {
                    String ss = null;
                    if (o[i] instanceof String) {
                        ss = (String) o[i];
                    } else if (o[i] instanceof byte[]) {
                        // byte[] values are turned into a String with the platform default
                        // charset; values of any other type are inserted as null.
                        ss = new String((byte[]) o[i]);
                    }
                    st2.setInt(1, prid);
                    st2.setString(2, ss);
                    st2.executeUpdate();
                    st2.clearParameters();
                }
            }
        }
        st.close();
        st2.close();
        return newid;
    }

    /**reformats a Hastable with string object pairs to a hashtable containing attribute name and array of objects
       */
    private Hashtable getAttributes(Hashtable h) throws Exception {
        // Normalises attribute values for addProfile: a non-empty String becomes String[1], a
        // non-empty String[] is kept, and empty or other values are dropped. For usercertificate
        // only the first value goes to getCert, and its bytes are stored as a one-element array of
        // their Base64 text, or dropped when getCert returns null. Keys are lowercased before
        // lookup, so input keys must already be lower case.
        Hashtable result = new Hashtable();
        Enumeration e = h.keys();
        while (e.hasMoreElements()) {
            String aname = ((String) e.nextElement()).toLowerCase();
            if (aname != null) {
                Object obj = h.get(aname);
                String s = null;
                String[] ss = null;
                if (obj instanceof String[]) {
                    ss = (String[]) obj;
                } else if (obj instanceof String) {
                    s = (String) obj;
                }
                if (s != null && s.length() > 0) {
                    if (aname.equalsIgnoreCase("usercertificate")) {
                        byte[] b = getCert(s);
                        if (b != null) {
                            Object[] obj1 = new Object[1];
                            obj1[0] = new String(be.obvovik.tools.Base64Converter.encode(b));
                            result.put(aname, obj1);
                        }
                    } else {
                        String[] str = new String[1];
                        str[0] = s;
                        result.put(aname, str);
                    }
                } else if (ss != null && ss.length > 0) {
                    if (aname.equalsIgnoreCase("usercertificate")) {
                        byte[] b = getCert(ss[0]);
                        if (b != null) {
                            Object[] obj1 = new Object[1];
                            obj1[0] = new String(be.obvovik.tools.Base64Converter.encode(b));
                            result.put(aname, obj1);
                        }
                    } else {
                        result.put(aname, ss);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Substring search on jcusername; the name is wrapped in % for LIKE and the results are user
     * DNs built by searchGeneral.
     */
    public Vector search(String baseou, String name) throws Exception {
        return this.searchGeneral(baseou, name, "jcusername");
    }

    /**
     * Public form of searchGeneral that always uses LIKE matching.
     */
    public Vector searchGeneral(String baseou, String name, String searchattr) throws Exception {
        return this.searchGeneral(baseou, name, searchattr, true);
    }

    /**
     * Three modes chosen by searchattr. jcdcname searches context names and returns
     * "jcdcname=<name>,ou=Contexts"; with likesearch, "*" becomes "" so the pattern "%%" matches
     * every name. jcdcenabledusers returns, in the same format, the contexts where the user with
     * that jcusername is enabled. Any other attribute searches profile property values and returns
     * "<attr>=<value>,<parents>,ou=Users". likesearch false compares with =, true with LIKE on
     * "%name%".
     */
    private Vector searchGeneral(String baseou, String name, String searchattr, boolean likesearch) throws Exception {
        getConnection();
        Vector rv = new Vector();
        PreparedStatement st1 = null;
        ResultSet rs = null;
        try {
            if (searchattr.equals("jcdcname")) {
                if (likesearch) {
                    String _name = name;
                    if (name.equals("*")) {
                        _name = "";
                    }
                    st1 = dbconnection.prepareStatement("select name from contexts where name like ?");
                    st1.setString(1, "%" + _name + "%");
                } else {
                    st1 = dbconnection.prepareStatement("select name from contexts where name = ?");
                    st1.setString(1, name);
                }
                rs = st1.executeQuery();
                if (rs != null) {
                    while (rs.next()) {
                        rv.add("jcdcname=" + rs.getString(1) + ",ou=Contexts");
                    }
                }
                rs.close();
                st1.close();
                commit();
            } else if (searchattr.equals("jcdcenabledusers")) {
                if (likesearch) {
                    st1 =
                            dbconnection.
                            prepareStatement("select contexts.name from contexts,enabledusersforcontext where contexts.id = enabledusersforcontext.contextid and enabledusersforcontext.profileid = (select profileprops.profileid from profileprops where  profileprops.value like ? and profileprops.propertyid = (select id from security_property where name = 'jcusername'))");
                    st1.setString(1, "%" + name + "%");
                } else {
                    st1 =
                            dbconnection.
                            prepareStatement("select contexts.name from contexts,enabledusersforcontext where contexts.id = enabledusersforcontext.contextid and enabledusersforcontext.profileid = (select profileprops.profileid from profileprops where  profileprops.value = ? and profileprops.propertyid = (select id from security_property where name = 'jcusername'))");
                    st1.setString(1, name);
                }
                rs = st1.executeQuery();
                if (rs != null) {
                    while (rs.next()) {
                        rv.add("jcdcname=" + rs.getString(1) + ",ou=Contexts");
                    }
                }
                rs.close();
                st1.close();
                commit();
            } else {
                if (likesearch) {
                    st1 =
                            dbconnection.
                            prepareStatement("select profileprops.value,profileprops.profileid from profileprops where profileprops.value like ? and profileprops.propertyid = (select id from security_property where name = ?)");
                    st1.setString(1, "%" + name + "%");
                    st1.setString(2, searchattr);
                } else {
                    st1 =
                            dbconnection.
                            prepareStatement("select profileprops.value,profileprops.profileid from profileprops where profileprops.value = ? and profileprops.propertyid = (select id from security_property where name = ?)");
                    st1.setString(1, name);
                    st1.setString(2, searchattr);
                }
                rs = st1.executeQuery();
                if (rs != null) {
                    while (rs.next()) {
                        String tt = searchattr;
                        if (tt.equals("jcusername")) {
                            tt = "jcusername";
                        }
                        // getParents supplies the ancestor path nearest first, so a profile under
                        // ou=sales yields "jcusername=u1,ou=sales,ou=Users".
                        rv.add(tt + "=" + rs.getString(1) + "," + getParents(rs.getInt(2)) + ",ou=Users");
                    }
                }
                rs.close();
                st1.close();
                commit();
            }
            return rv;
        } catch (SQLException e) {
            // Rolls back, closes what is open and rethrows; each successful branch commits before
            // returning.
            rollback();
            if (rs != null) {
                rs.close();
            }
            if (st1 != null) {
                st1.close();
            }
            throw e;
        }
    }

    /**
     * Turns the ancestor ids from getParentId into DN tokens, nearest parent first. Each ancestor
     * is named by its ou value, or by its jcusername value when it has no ou, and tokens after the
     * first are preceded by a comma. Ancestors [3, 1] with ou values sales and eu give
     * "ou=sales,ou=eu".
     */
    private String getParents(int profileid) throws SQLException {
        String rv = "";
        Vector ids = new Vector();
        getParentId(profileid, ids);
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            for (int i = 0; i < ids.size(); i++) {
                st =
                        dbconnection.
                        prepareStatement("select profileprops.value from profileprops where profileprops.profileid = ? and profileprops.propertyid = (select id from security_property where name='ou') ");
                st.setInt(1, ((Integer) ids.elementAt(i)).intValue());
                rs = st.executeQuery();
                if (rs.next()) {
                    if (i > 0) {
                        rv = rv + ",";
                    }
                    rv = rv + "ou=" + rs.getString(1);
                    rs.close();
                    st.close();
                } else {
                    rs.close();
                    st.close();
                    st =
                            dbconnection.
                            prepareStatement("select profileprops.value from profileprops where profileprops.profileid = ? and profileprops.propertyid = (select id from security_property where name='jcusername') ");
                    st.setInt(1, ((Integer) ids.elementAt(i)).intValue());
                    rs = st.executeQuery();
                    if (rs.next()) {
                        if (i > 0) {
                            rv = rv + ",";
                        }
                        rv = rv + "jcusername=" + rs.getString(1);
                    }
                    rs.close();
                    st.close();
                }
            }
            return rv;
        } catch (SQLException ex) {
            if (rs != null) {
                rs.close();
            }
            if (st != null) {
                st.close();
            }
            throw ex;
        }
    }

    /**
     * Appends the parent of profileid to ids and recurses until a parent id is not above 0; a NULL
     * parentprofileid reads as 0 through getInt and ends the chain. For 7 under 3 under no parent,
     * ids becomes [3].
     */
    private void getParentId(int profileid, Vector ids) throws SQLException {
        int id = -1;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = dbconnection.prepareStatement("select parentprofileid from profiles where id = ?");
            st.setInt(1, profileid);
            rs = st.executeQuery();
            if (rs.next()) {
                id = rs.getInt(1);
                if (id > 0) {
                    ids.add(new Integer(id));
                    this.getParentId(id, ids);
                }
            }
            rs.close();
            st.close();
        } catch (SQLException ex) {
            if (rs != null) {
                rs.close();
            }
            if (st != null) {
                st.close();
            }
            throw ex;
        }
    }

    /**extracts the REAL certificate data from the attributes table (b64 decoded)
       * @param atts the attributes as returned by getData
       */
    public byte[] extractCertificate(Hashtable atts) {
        // Expects the table shape of getData: element 1 of the usercertificate entry is a Vector
        // whose first value is returned as byte[], which holds when getProfile decoded a datatype
        // 3 property. Returns null when the entry or its values are missing.
        if (atts == null) {
            return null;
        }
        Object value = atts.get("usercertificate");
        if (value != null) {
            Object[] ooo = new Object[1];
            ooo = (Object[]) value;
            if (ooo.length >= 2 && ooo[1] instanceof Vector) {
                Vector vv = (Vector) ooo[1];
                if (vv != null && vv.size() >= 1) {
                    return (byte[]) vv.elementAt(0);
                }
            }
        }
        return null;
    }

    /**
     * Opens the shared connection once; later calls do nothing while dbconnection is set. The
     * DataSource is looked up under JCRDBMSDATASOURCE with an InitialContext built from cfg's
     * storage properties, a ConnectionPoolDataSource is used through a pooled connection, and
     * autocommit is switched off so commit and rollback mark the transactions. Naming and SQL
     * failures are reported as SecurityException, which is unchecked.
     */
    private void getConnection() throws SecurityException {
        if (dbconnection == null) {
            try {
                InitialContext context = new InitialContext(this.cfg.get__storageprops());
                Object obj = context.lookup(JCRDBMSDATASOURCE);
                javax.sql.DataSource datasource = null;
                if (obj instanceof javax.sql.DataSource) {
                    datasource = (javax.sql.DataSource) obj;
                } else {
                    throw new NamingException("Incorrect SQL datasource defined, check classpath");
                }
                try {
                    if (datasource instanceof javax.sql.ConnectionPoolDataSource) {
                        javax.sql.PooledConnection pooledConnection =
                                ((ConnectionPoolDataSource) datasource).
                                getPooledConnection();
                        this.dbconnection = pooledConnection.getConnection();
                        dbconnection.setAutoCommit(false);
                    } else {
                        this.dbconnection = datasource.getConnection();
                        dbconnection.setAutoCommit(false);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    this.dbconnection = null;
                    throw new SecurityException("Exception while getting oracle session: " + e.getClass().getName() + " message: " + e.getMessage());
                }
            } catch (NamingException ex) {
                ex.printStackTrace();
                this.dbconnection = null;
                throw new SecurityException(ex.getMessage());
            }
        }
    }

    /**
     * No-op without a connection; an SQLException from commit propagates to the caller.
     */
    private void commit() throws SQLException {
        if (dbconnection != null) {
            dbconnection.commit();
        }
    }

    /**
     * Rollback errors are printed and swallowed so that the exception the caller rethrows is the
     * first one.
     */
    private void rollback() {
        if (dbconnection != null) {
            try {
                dbconnection.rollback();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the schema once, when attrtypes or objclasses is null, and does nothing without a
     * schema path. Every definition must sit on one line, because parsing works per readLine. Any
     * exception is printed, not thrown.
     */
    private void initSchema() {
        if (this.ldapschema == null || this.ldapschema.length() <= 0) {
            return;
        }
        try {
            if (attrtypes == null || objclasses == null) {
                if (this.ldapfilter != null && this.ldapfilter.length() > 0) {
                    filters = new Vector();
                    // The filter file gives one excluded object class name per line, compared
                    // exactly with the lower-case keys in getObjectClasses.
                    RandomAccessFile fil = new RandomAccessFile(this.ldapfilter, "r");
                    String nextline = "";
                    while ((nextline = fil.readLine()) != null) {
                        filters.addElement(nextline);
                    }
                    fil.close();
                } else {
                    filters = new Vector();
                }
                RandomAccessFile raf = new RandomAccessFile(this.ldapschema, "r");
                String nextline = "";
                this.attrtypes = new Hashtable();
                this.objclasses = new Hashtable();
                int index = -1;
                while ((nextline = raf.readLine()) != null) {
                    if (nextline.startsWith("attributeTypes") || nextline.startsWith("attributetypes")) {
                        // A single name is the first quoted string: for "attributetypes: ( 1.2
                        // NAME 'mail' DESC 'Mail address' )" it stores mail with "Mail address". A
                        // name list such as "NAME ( 'cn' 'commonName' ) DESC 'Common name'" stores
                        // cn and commonname with the same description; the list ends at the first
                        // ")" in the line and each token loses its surrounding quotes.
                        if (nextline.indexOf("NAME (") == -1) {
                            nextline = nextline.substring(nextline.indexOf("'") + 1);
                            index = nextline.indexOf("'");
                            String attrname = nextline.substring(0, index).toLowerCase();
                            index = nextline.indexOf("DESC '");
                            nextline = nextline.substring(index + 6);
                            index = nextline.indexOf("'");
                            String attrdesc = nextline.substring(0, index);
                            this.attrtypes.put(attrname, attrdesc);
                        } else {
                            String attrnames = nextline.substring(nextline.indexOf("NAME (") + 6, nextline.indexOf(")"));
                            attrnames = attrnames.trim();
                            StringTokenizer st = new StringTokenizer(attrnames, " ");
                            Vector atnames = new Vector();
                            while (st.hasMoreTokens()) {
                                String s = st.nextToken();
                                atnames.add(s.substring(1, s.length() - 1));
                            }
                            index = nextline.indexOf("DESC '");
                            nextline = nextline.substring(index + 6);
                            index = nextline.indexOf("'");
                            String attrdesc = nextline.substring(0, index);
                            for (int i = 0; i < atnames.size(); i++) {
                                String atttname = ((String) atnames.elementAt(i)).toLowerCase();
                                this.attrtypes.put(atttname, attrdesc);
                            }
                        }
                    }
                    // For "objectclasses: ( 1.3 NAME 'jcuser' DESC 'User' SUP top MUST (
                    // jcusername ) MAY ( mail $ cn ) )" the name is jcuser, the description User,
                    // SUP top adds nothing, MUST gives [jcusername] and MAY gives [mail, cn]. Any
                    // other SUP name copies that parent's lists first, so a parent must be defined
                    // earlier in the file.
                    if (nextline.startsWith("objectClasses") || nextline.startsWith("objectclasses")) {
                        //first get name and description
                        nextline = nextline.substring(nextline.indexOf("'") + 1);
                        index = nextline.indexOf("'");
                        String objname = nextline.substring(0, index).toLowerCase();
                        index = nextline.indexOf("DESC '");
                        nextline = nextline.substring(index + 6);
                        index = nextline.indexOf("'");
                        String objdesc = nextline.substring(0, index);
                        int supindex = nextline.indexOf("SUP");
                        if (supindex != -1) nextline = nextline.substring(supindex + 4);
                        //objname is found now, now find parent objectclass and its attributes.
                        Vector mayattrs = new Vector();
                        Vector mustattrs = new Vector();
                        if (supindex != -1 && !nextline.startsWith("top")) {
                            String parentname = nextline.substring(0, nextline.indexOf(" ")).trim().toLowerCase();
                            Object[] parent = (Object[]) this.objclasses.get(parentname);
                            // A missing parent resets both maps, so after the message is printed
                            // the next call parses the file again from the start.
                            if (parent == null) {
                                attrtypes = null;
                                objclasses = null;
                                throw new Exception("No parent objclass found: " + parentname + " for objclass: " + objname);
                            }
                            Vector parentmustattrs = (Vector) parent[2];
                            Vector parentmayattrs = (Vector) parent[3];
                            mustattrs.addAll(parentmustattrs);
                            mayattrs.addAll(parentmayattrs);
                        }
                        int mustindex = nextline.indexOf("MUST");
                        int mayindex = nextline.indexOf("MAY");
                        if (mustindex > 0) {
                            String muststr = nextline.substring(mustindex + 4);
                            muststr = muststr.substring(muststr.indexOf("(") + 1, muststr.indexOf(")"));
                            StringTokenizer st = new StringTokenizer(muststr, "$");
                            String attr;
                            while (st.hasMoreTokens()) {
                                attr = st.nextToken().trim().toLowerCase();
                                // Every MUST and MAY attribute must have been defined by an
                                // earlier attributetypes line; otherwise parsing stops here, and
                                // unlike the missing-parent case the maps filled so far are kept.
                                if (!attrtypes.containsKey(attr)) {
                                    throw new Exception("Attribute " + attr + " doesn't exist for objectclass " + objname);
                                }
                                mustattrs.addElement(attr);
                            }
                        }
                        if (mayindex > 0) {
                            String maystr = nextline.substring(mayindex + 3);
                            maystr = maystr.substring(maystr.indexOf("(") + 1, maystr.indexOf(")"));
                            StringTokenizer st = new StringTokenizer(maystr, "$");
                            String attr;
                            while (st.hasMoreTokens()) {
                                attr = st.nextToken().trim().toLowerCase();
                                if (!attrtypes.containsKey(attr)) {
                                    throw new Exception("Attribute " + attr + " doesn't exist for objectclass " + objname);
                                }
                                mayattrs.addElement(attr.trim());
                            }
                        }
                        Object[] obj = new Object[4];
                        obj[0] = objname;
                        obj[1] = objdesc;
                        obj[2] = mustattrs;
                        obj[3] = mayattrs;
                        this.objclasses.put(objname, obj);
                    }
                }
                raf.close();
            }
        } catch (Exception ex) {
            System.out.println("Problem intitializing ldapschema:" +
                               ex.getMessage());
        }
    }

    /**
     * Seeds a store from one configuration file: loads cfg, opens the connection, then creates the
     * default contexts before the default users, since enabling users needs the context rows.
     * connect is not called, so no daemon credential check happens and no schema is loaded.
     */
    public static void main(String[] args) {
        if (args == null || args.length != 1) {
            System.out.println("Usage: java " + OracleSDManagementTools.
                               class.getName() +
                               " <sdconfig_file>");
            System.exit(1);
        }
        try {
            OracleSDManagementTools tools = new OracleSDManagementTools();
            Object obj =
                    be.obvovik.databinding.xml.Xml2Java.loadSingleObject(args[0]);
            if (!(obj instanceof be.obvovik.securitydaemon.CfgSecurityDaemon)) {
                System.out.println("wrong config file");
                throw new Exception("ERROR connect: wrong config file");
            } else {
                tools.cfg = (be.obvovik.securitydaemon.CfgSecurityDaemon) obj;
            }
            tools.getConnection();
            tools.createDefaultContexts();
            tools.createDefaultUsers();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void enableDefaultUsersForContexts() {
        System.out.println("Finished enabling users for contexts");
    }

    /**
     * Users whose third entry is "348" are created under ou=users, enabled for every name in
     * defaultContexts and given the first fixed attribute set; entries with "124" get
     * defaultUserContexts and the second set. Entries with any other value are only reported as
     * created.
     */
    private void createDefaultUsers() throws Exception {
        Vector enabledcontexts = new Vector();
        for (int i = 0; i < defaultContexts.length; i++) {
            String context = defaultContexts[i];
            enabledcontexts.add(context);
        }
        Vector usercontexts = new Vector();
        for (int i = 0; i < defaultUserContexts.length; i++) {
            String context = defaultUserContexts[i];
            usercontexts.add(context);
        }
        for (int i = 0; i < defaultUsers.length; i++) {
            Object[] user = defaultUsers[i];
            if (((String) user[2]).equals("348")) {
                this.addUser((String) user[0], (String) user[1],
                             enabledcontexts, "ou=users");
                Hashtable newdata = new Hashtable();
                newdata.put("jcjobclearactivejoblist",
                            new String[] { "true" });
                newdata.put("jcjobstopjob",
                            new String[] { "true" });
                newdata.put("jcjobclearcacheddbobjects",
                            new String[] { "true" });
                newdata.put("jcreceivers",
                            new String[] { "Urcv98" });
                newdata.put("jcjobauditvalidate",
                            new String[] { "true" });
                newdata.put("jcdrcanreloaddata",
                            new String[] { "true" });
                newdata.put("jcjobkilljob",
                            new String[] { "true" });
                newdata.put("jccollectionpermissions", new String[] {
                            "{dataset1.JCJob=RWD},{dataset1.Receiver=RWD},{dataset1.MessageRecord=RWD},{dataset1.AuditRecord=RWD},{dataset1.DbDef=RWD},{dataset1.eancomd96a.EdiElementComposite=RWD},{dataset1.eancomd96a.MappingSet=RWD},{dataset1.InterchangeGroup=RWD},{dataset1.eancomd96a.EdiSegmentStructure=RWD},{dataset1.eancomd96a.EdiMessageStructure=RWD},{dataset1.Sender=RWD},{dataset1.InterchangeType=RWD},{dataset1.eancomd96a.EdiElementSimple=RWD},{dataset1.InterchangeIndividual=RWD},{dataset1.EdiStandard=RWD},{systemset.EventDefinition=RWD},{dataset1.ConversionTable=RWD},{dataset1.Network=RWD},{dataset1.DOMMappingSet=RWD},{ConversionRecord=RWD},{DRRule=RWD},{DocRouterResponse=RWD}"});
                newdata.put("jcjobrunjob",
                            new String[] { "true" });
                newdata.put("jcjobclearusercache",
                            new String[] { "true" });
                newdata.put("jcsenders",
                            new String[] { "USND98" });
                newdata.put("jcjobclearjobhistory",
                            new String[] { "true" });
                newdata.put("jcpermissionname",
                            new String[] { "jc" });
                newdata.put("jceventreinit",
                            new String[] { "true" });
                newdata.put("jcx509fieldpair",
                            new String[] { "CN=me@mycompany.example" });
                newdata.put("jcuserpermanentdisabled",
                            new String[] { "false" });
                newdata.put("jcpermissionlevel",
                            new String[] { "348" });
                newdata.put("jcjobclearjobstats",
                            new String[] { "true" });
                // The DN "jcusername=<name>,ou=users" loses its ",ou=users" suffix in getUID and
                // is found among profiles without parent, which is where addUser with "ou=users"
                // put the user. Each attribute is committed separately.
                this.updateProfile("jcusername=" + user[0] + ",ou=users",
                                   newdata);
            }
            if (((String) user[2]).equals("124")) {
                addUser((String) user[0], (String) user[1], usercontexts,
                        "ou=users");
                Hashtable newdata = new Hashtable();
                newdata.put("jccollectionpermissions",
                            new String[] { "{dataset1.AuditRecord=RW}" });
                newdata.put("jcemail",
                            new String[] { "user1@vendor.example" });
                newdata.put("jcpermissionname",
                            new String[] { "jc" });
                newdata.put("jcsenders",
                            new String[] { "Democorp" });
                newdata.put("jcreceivers",
                            new String[] { "Democorp" });
                newdata.put("jcpermissionlevel",
                            new String[] { "124" });
                this.updateProfile("jcusername=" + user[0] + ",ou=users",
                                   newdata);
            }
            System.out.println("User " + user[0] + " created");
        }
        System.out.println("Default users are created");
    }

    /**
     * Each context is added with an empty type under ou=contexts and committed on its own.
     * addContext does not check for an existing name, so running this again inserts the names once
     * more unless the contexts table refuses them.
     */
    private void createDefaultContexts() throws Exception {
        for (int i = 0; i < defaultContexts.length; i++) {
            String array_element = defaultContexts[i];
            this.addContext(array_element,
                            "", "ou=contexts");
            System.out.println("Context " + array_element + " created");
        }
        System.out.println("Default contexts are created");
    }

    /**
     * Splits all contexts into those the user is enabled for and the rest. Every context name
     * starts in disabledcontexts, and each context returned for the user is moved to
     * enabledcontexts. With contexts {a, b, c} and the user enabled in b, the result holds
     * enabledcontexts [b] and disabledcontexts [a, c]. When no context exists the table comes back
     * empty, without either key.
     */
    public Hashtable listUserContexts(String name) throws Exception {
        Vector disabled_contexts = new Vector();
        Vector enabled_contexts = new Vector();
        Hashtable h = new Hashtable();
        Vector contexts = searchGeneral("", "*", "jcdcname", true);
        if (contexts != null && contexts.size() != 0) {
            for (int i = 0; i < contexts.size(); i++) {
                String ctx = (String) contexts.elementAt(i);
                int k = ctx.indexOf(",");
                int b = ctx.indexOf("=");
                String ss = "";
                if (k == -1) {
                    ss = ctx.substring(b + 1);
                    disabled_contexts.add(ss);
                } else {
                    ss = ctx.substring(b + 1, k);
                    disabled_contexts.add(ss);
                }
            }
            Vector en = searchGeneral("", name, "jcdcenabledusers", false);
            if (en != null && en.size() > 0) {
                for (int i = 0; i < en.size(); i++) {
                    String ctx = (String) en.elementAt(i);
                    int k = ctx.indexOf(",");
                    int b = ctx.indexOf("=");
                    String ss = "";
                    if (k == -1) {
                        ss = ctx.substring(b + 1);
                        enabled_contexts.add(ss);
                        disabled_contexts.remove(ss);
                    } else {
                        ss = ctx.substring(b + 1, k);
                        enabled_contexts.add(ss);
                        disabled_contexts.remove(ss);
                    }
                }
            }
            h.put("enabledcontexts",enabled_contexts);
            h.put("disabledcontexts",disabled_contexts);
            return h;
        }
        return h;
    }

    /**Add a specific user with a set of data to the parent ou of the user.
     *@param user the user
     *@return dn received by the backend
     */
    public String addUser(SDUser user) throws Exception {
        // Builds the attribute table from the SDUser: a non-empty single value wins over the
        // values array, which is used only when its first element is not null. Missing entries are
        // then filled: objectclass, jcpermissionname, usercertificate from the x509 file name,
        // jcsenders and jcreceivers, jcpermissionlevel from the user type, and sn and cn from the
        // username. jcusername and userpassword always overwrite given values.
        Hashtable attrs = new Hashtable();
        SDAttribute[] sds = user.get__atts();
        if (sds != null) {
            //add all predefined attributes
            for (int i = 0; i < sds.length; i++) {
                if (sds[i].value != null && sds[i].value.length() > 0) {
                    // Names are lowercased here because getAttributes looks values up under
                    // lowercased keys.
                    attrs.put(sds[i].get__attname().
                              toLowerCase(), sds[i].value);
                } else if (sds[i].values != null && sds[i].values[0] != null) {
                    attrs.put(sds[i].get__attname().toLowerCase(),
                              sds[i].values);
                }
            }
        }
        if (attrs.get("objectclass") == null) {
            attrs.put("objectclass", OBJCLASSNAMES);
        }
        if (attrs.get("jcpermissionname") == null) {
            attrs.put("jcpermissionname", "jc");
        }
        //if at this moment the usercertificate is not set, try to use x509filename
        if (attrs.get("usercertificate") == null &&
            user.get__x509filename() != null &&
            user.get__x509filename().length() > 0) {
            attrs.put("usercertificate", user.get__x509filename());
        }
        //if at this moment the jcsenders is not set,try to use sender
        if (attrs.get("jcsenders") == null && user.get__sender() != null) {
            String[] jcsenders = new String[] {
                    user.get__sender()
            };
            attrs.put("jcsenders", jcsenders);
        }
        //if at this moment the jcreceivers is not set,try to use receiver
        if (attrs.get("jcreceivers") == null && user.get__receiver() != null) {
            String[] jcreceivers = new String[] {
                    user.get__receiver()
            };
            attrs.put("jcreceivers", jcreceivers);
        }
        String username = user.get__username();
        String password = user.get__password();
        String parentou = user.get__parentou();
        Vector enablecontexts = user.get__enabled_contexts();
        if (attrs.get("jcpermissionlevel") == null) {
            attrs.put("jcpermissionlevel", user.get__usertype() + "");
        }
        if (attrs.get("sn") == null) {
            attrs.put("sn", username);
        }
        if (attrs.get("cn") == null) {
            attrs.put("cn", username);
        }
        attrs.put("jcusername", username);
        attrs.put("userpassword", password);
        String rv = addProfile(parentou, attrs, "jcusername");
        if (attrs.get("jcusername") == null) {
            String[] jcuser = new String[] {
                    username
            };
            attrs.put("jcusername", jcuser);
        }
        // addProfile has already committed the profile; each enableUserForContext then commits on
        // its own, so a failing context leaves the user and earlier links stored.
        if (enablecontexts != null && enablecontexts.size() > 0) {
            for (int i = 0; i < enablecontexts.size(); i++) {
                this.enableUserForContext(username, (String) enablecontexts.elementAt(i));
            }
        }
        return rv;
    }

    public java.util.Vector searchQuery(String baseou, String query) throws Exception {
        return null;
    }

}
