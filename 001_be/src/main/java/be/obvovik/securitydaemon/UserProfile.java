/*
 * Wraps a Profile and exposes typed views of its properties, each read as an Object[] of values.
 * The single-valued getters return a value only when the property holds exactly one entry, and
 * otherwise fall back to null, or to USER for the permission level. propsToString and
 * stringToProps encode a String-to-String table as "{k=v};{k2=v2}" text so it can live in one
 * attribute. getOwnHashtableProps and getMergedHashtableProps decode that text from this profile
 * alone or from the whole parent chain. replaceKeywords maps "profile.sender", "profile.receiver"
 * and "profile.username" onto those getters.
 */
package be.obvovik.securitydaemon;

import iaik.x509.X509Certificate;

import java.io.Serializable;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class UserProfile
    implements Serializable {
    /**
     * Permission codes compared with the parsed jcpermissionlevel value; isAdministrator tests
     * equality with ADMINISTRATOR only, so SUPERUSER does not count as administrator.
     */
    public static final int USER = 124;
    public static final int SUPERUSER = 245;
    public static final int ADMINISTRATOR = 348;

    // ---------------------  GLOBAL VARIABLES   -------------------
    private Profile profile = null;

    // -------------------------------------------------------------
    // -------------------------- PUBLIC ---------------------------
    // -------------------------------------------------------------
    /**
     * Creates a new UserProfile object.
     */
    public UserProfile(Profile p) {
        // The profile may be null; every reader checks it and returns its fallback instead of
        // throwing.
        profile = p;
    }

    // -------------------------------------------------------------
    // -------------------------- METHODS --------------------------
    // -------------------------------------------------------------
    public Profile getProfile() {
        return profile;
    }


    /**
     * Looks only one level up, at the immediate parent; returns null when there is no profile or
     * no parent.
     */
    public Object[] getParentProperty(String name) {
        if (profile == null) {
            return null;
        }
        Profile p = profile.getParentProfile();

        if (p == null) {
            return null;
        }
        return p.getProperty(name);
    }

    public String getUserName() {
        String result = null;

        if (profile != null) {
            // Zero or several values give null; a single non-String value throws
            // ClassCastException.
            Object[] obj = profile.getProperty("jcusername");

            if ((obj != null) && (obj.length == 1)) {
                result = (String) obj[0];
            }
        }
        return result;
    }


    public int getPermissionLevel() {
        int result = USER;

        if (profile != null) {
            Object[] obj = profile.getProperty("jcpermissionlevel");

            if ((obj != null) && (obj.length == 1)) {
                // Missing or multi-valued levels default to USER, but a non-numeric single value
                // makes parseInt throw NumberFormatException, which also reaches isAdministrator.
                result = Integer.parseInt((String) obj[0]);
            }
        }
        return result;
    }


    public String getSender() {
        String result = null;

        if (profile != null) {
            Object[] obj = profile.getProperty("jcsenders");

            if ((obj != null) && (obj.length == 1)) {
                result = (String) obj[0];
            }
        }
        return result;
    }


    public String getReceiver() {
        String result = null;

        if (profile != null) {
            Object[] obj = profile.getProperty("jcreceivers");

            if ((obj != null) && (obj.length == 1)) {
                result = (String) obj[0];
            }
        }
        return result;
    }

    public UserCredentials getFunctionalCredentials() {
        UserCredentials result = null;

        if (profile != null) {
            Object[] obj = profile.getProperty("jcfunctionalusername");
            Object[] obj1 = profile.getProperty("jcfunctionalpassword");

            // Username and password must each hold exactly one value; if either is missing or
            // multi-valued, no credentials are built.
            if ((obj != null) && (obj.length == 1) && (obj1 != null) &&
                    (obj1.length == 1)) {
                result = new BasicUserCredentials((String) obj[0],
                                                  (String) obj1[0]);
            }
        }
        return result;
    }


    public PublicKey getPublicKey() {
        PublicKey result = null;

        if (profile != null) {
            Object[] obj = profile.getProperty("usercertificate");

            if ((obj != null) && (obj.length == 1)) {
                try {
                    // Parses the stored bytes as a certificate; on a parse error the stack trace
                    // is printed and null returned, so callers cannot tell a bad certificate from
                    // an absent one.
                    X509Certificate pki = new X509Certificate((byte[]) obj[0]);
                    result = pki.getPublicKey();
                } catch (CertificateException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    public X509Certificate getCertificate() {
        X509Certificate result = null;

        if (profile != null) {
            Object[] obj = profile.getProperty("usercertificate");

            if ((obj != null) && (obj.length == 1)) {
                try {
                    // Parses again on every call rather than keeping the certificate.
                    X509Certificate pki = new X509Certificate((byte[]) obj[0]);
                    result = pki;
                } catch (CertificateException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Convenience method that converts a hashtable with keyvalue String/String pairs to a delimited textual representation
     */
    public static String propsToString(Hashtable h) {
        // A null or empty table yields "". Entry order follows Hashtable enumeration, so
        // {a=1},{b=2} may give "{a=1};{b=2}" or "{b=2};{a=1}". Keys and values must be Strings.
        String buff = "";

        if (h != null) {
            Enumeration keys = h.keys();
            String key = null;
            String value = null;

            while (keys.hasMoreElements()) {
                key = (String) keys.nextElement();
                value = (String) h.get(key);
                if (buff.equals("")) {
                    buff = "{" + key + "=" + value + "}";
                } else {
                    buff = buff + ";" + "{" + key + "=" + value + "}";
                }
            }
        }
        return buff;
    }


    /**
     * Convenience method that converts a String, created by propsToString,  to a Hashtable with String/String keyvalue pairs.
     */
    public static Hashtable stringToProps(String s) {
        Hashtable result = new Hashtable();
        if (s != null) {
            // Splits on ";", takes the first "=" as separator and drops each token's first and
            // last character as braces. For "{a=1};{b=2}", token "{a=1}" has ind 2, key
            // substring(1,2) "a", value substring(3,4) "1". Keys therefore must not contain "=",
            // and neither side ";". Tokens without "=" are skipped, and null or empty input gives
            // an empty table.
            StringTokenizer st = new StringTokenizer(s, ";");
            int ct = st.countTokens();

            for (int i = 0; i < ct; i++) {
                String buff = st.nextToken();
                if (buff != null) {
                    int ind = buff.indexOf("=");
                    if (ind != -1) {
                        result.put(buff.substring(1, ind),
                                   buff.substring(ind + 1, buff.length() - 1));
                    }
                }
            }
        }
        return result;
    }

    // Gets values from a LDAP directory attribute containing a string representation of a hashtable containing property/value pairs - only gets values from own profile
    // ldap profile attribute content must be result of UserProfile.propsToString(hashtable)
    public Hashtable getOwnHashtableProps(String attname) {
        Hashtable h = new Hashtable();

        Profile p = profile;
        if (p != null) {
            Object[] oo = p.getOwnProperty(attname);
            // Only the first value of the attribute is decoded; further values are ignored.
            if ((oo != null) && (oo.length > 0)) {
                String value = (String) oo[0];
                Hashtable hh = UserProfile.stringToProps(value);

                Enumeration en = hh.keys();
                while (en.hasMoreElements()) {
                    Object o = en.nextElement();
                    h.put(o, hh.get(o));
                }
            }
        }

        return h;
    }

    // Gets values from a LDAP directory attribute containing a string representation of a hashtable containing property/value pairs - gets values from own and all parent profiles
    // ldap profile attribute content must be result of UserProfile.propsToString(hashtable)
    // user profile overrides (values set in user profile overrule values set in parent profile)
    public Hashtable getMergedHashtableProps(String attname) {
        Hashtable h = new Hashtable();

        Profile p = profile;
        // Walks from this profile up through getParentProfile until null, decoding each level's
        // own attribute.
        while (p != null) {
            Object[] oo = p.getOwnProperty(attname);
            if ((oo != null) && (oo.length > 0)) {
                String value = (String) oo[0];
                Hashtable hh = UserProfile.stringToProps(value);

                Enumeration en = hh.keys();
                while (en.hasMoreElements()) {
                    Object o = en.nextElement();
                    // The first level to set a key wins: user {a=1} over parent {a=2,b=3} gives
                    // {a=1,b=3}.
                    if (!h.containsKey(o)) {
                        //true only if not set by previous parm
                        h.put(o, hh.get(o));
                    }
                }
            }
            p = p.getParentProfile();
        }

        return h;
    }


    public String replaceKeywords(String data) {
        // Returns "" rather than the input for null, empty, unprefixed or unknown text, and when
        // the matched getter finds no value.
        if ((data == null) || data.equals("")) {
            return "";
        }

        String s = data;
        String ss = "";

        // "profile." is eight characters, so the length check ensures a keyword follows the
        // prefix; "profile.sender" yields xval "sender".
        if (s.startsWith("profile.") && (s.length() > 8)) {
            String xval = s.substring(8);
            if (xval.equals("sender")) {
                ss = getSender();
            } else if (xval.equals("receiver")) {
                ss = getReceiver();
            } else if (xval.equals("username")) {
                ss = getUserName();
            }
        }

        if (ss == null) {
            ss = "";
        }
        return ss;
    }


    public boolean isAdministrator() {
        return get__permissionlevel() == ADMINISTRATOR;
    }

    // -------------------------------------------------------------
    // -------------------------- ACCESSORS ------------------------
    // -------------------------------------------------------------
    public void set__username(String s) {
    }


    public void set__sender(String s) {
    }


    public void set__receiver(String s) {
    }


    public void set__permissionlevel(int i) {
    }


    /**
     * The get__ readers delegate to the profile-backed getters, so they reflect the profile at
     * call time.
     */
    public String get__username() {
        return getUserName();
    }


    public String get__sender() {
        return getSender();
    }


    public String get__receiver() {
        return getReceiver();
    }


    public int get__permissionlevel() {
        return getPermissionLevel();
    }
}
