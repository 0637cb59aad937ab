package be.obvovik.securitydaemon.ldap;

import be.obvovik.securitydaemon.CertificateUserCredentials;
import be.obvovik.securitydaemon.UserCredentials;

import iaik.utils.Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Authenticator that performs user validation based on the certificate.
 * The LDAP entry is resolved based on the certificate subject attributes,
 * using the resolution rule of the certificate issuer. Unless disabled,
 * the certificate is then compared with the certificates stored in the
 * usercertificate attribute of that entry.
 */

public class LdapCertificateAuthenticator implements LdapAuthenticatorInterface
{
    /*
     * Certificate rules. This is stored in the form:
     * issuerdn={{A=B}{C=D}};...
     * where A,C are ldap entry attributes names, and B, D are parts of the
     * certificates subject Distinguished Name (a "sha:" prefix uses the SHA digest of that part).
     * Each entry of the parenthesis is interpreted as condition to be AND-ed.
     * One should know that the certificate rules have very particular syntax, 
     * and any typo error could result in the disabling access to the ldap security_container 
     * 
     * There is one very special certificate rule. This is the *=rule. This rule is applied
     * when issuer dn is not present in the previous list.
     */
    /**
     * Property where certificate rules can be stored.
     * For exact syntax please see the description of this class
     */
    public static final String RULEPROPERTY ="be.obvovik.securitydaemon.CertificateRule";
    
    /**
     * Property if we should check the ldap certificate in the ldap entry with this 
     * certificate. true by default
     */
    public static final String CHECKLDAPCERTIFICATE ="be.obvovik.securitydaemon.CheckLdapUserCertificate";

    /**
     * Resolution rules per issuer dn. By default every entry is resolved
     * based on commonName and e-mail.
     */
    private static Hashtable resolverule = new Hashtable();
    
    /**
     * Defatult behavoiur to check ldap entry certificate or not
     */
    private static boolean checkLdapCertificate = true;
    
    /**
     * Rule string. 
     */
    private static String rulestring;
    
    /**
     * Default rule for any issuer: match ldap cn to the subject CN and ldap mail to the subject
     * EMAIL, AND-ed together.
     */
    static
    {
        String[][] r1 = { {"cn","cn"},{"mail","email"} };
        resolverule.put("*",r1);
    }
    
    /**
     * Need to read the properties and create rule strings.
     */
    public LdapCertificateAuthenticator()
    {
        // The properties are read only once per class, because rulestring is static and is set to
        // "" when no rule is configured, so later instances skip this block.
        if (rulestring == null)
        {
            Hashtable props = LdapStorageProvider.getProperties();
            if (props != null)
            {
                rulestring = (String)props.get(RULEPROPERTY);
                // rulestring default is not set, so we will use the standard one
                if (rulestring != null && rulestring.length() > 0)
                {
                    resolverule = null;
                    // A configured rule string replaces the defaults entirely, so it must define
                    // its own "*" rule if unknown issuers are to be resolved.
                    resolverule = stringToRules(rulestring);
                }
                else rulestring = "";
                String s = (String)props.get(CHECKLDAPCERTIFICATE);
                // Only the exact text "false" (any case) turns the certificate comparison off; any
                // other value keeps it on.
                if (s != null && s.equalsIgnoreCase("false"))
                    checkLdapCertificate = false;
                
            }
        }
    }
    
    /**
     * This method will lookup the certificate in the certificates of the user's ldap entry,
     * and will check if there is one that is the same.
     * @see be.obvovik.securitydaemon.ldap.LdapAuthenticatorInterface#authenticateToLdap(be.obvovik.securitydaemon.UserCredentials, java.lang.String, java.util.Hashtable)
     */
    public DirContext authenticateToLdap(UserCredentials uc, String realdn, java.util.Hashtable env) throws NamingException
    {
        DirContext result = null;
        X509Certificate cert = null;
        // A null realdn is rejected with the same message as a wrong credentials type.
        if (!(uc instanceof CertificateUserCredentials) || realdn == null) 
            throw new SecurityException(new StringBuffer().append("Not supported UserCredentials type: ").append(uc.getClass()).toString());
        CertificateUserCredentials cuc = (CertificateUserCredentials)uc;
        String userdn = realdn;
        cert = cuc.getCertificate();
        try
        {
            // The context is opened with env as it stands; no user principal is added here.
            result = new InitialDirContext(env);
        }
        catch (NamingException e)
        {
            e.printStackTrace();
            throw new SecurityException(new StringBuffer().append("Error2 while initializing ldap storage provider: ").append(e.getMessage()).toString());
        }
        // With checking disabled, finding the entry by subject attributes is the only check made
        // on the certificate.
        if (result == null || !checkLdapCertificate)
            return result;
        
        DirContext opened = result;
        boolean valid = false;
        try
        {
        Name oname = LdapStorageProvider.getNameInContext(result,realdn);
        BasicAttributes ba = (BasicAttributes)result.getAttributes(oname,attrIds);
        BasicAttribute attribute =(BasicAttribute) ba.get("usercertificate");
        if (attribute != null)
        {
            for (int i = 0; i < attribute.size(); i++)
            {
                byte[] ldapcert =(byte[])attribute.get(i);
                if (ldapcert != null)
                {
                    try
                    {
                        iaik.x509.X509Certificate cr = new iaik.x509.X509Certificate(ldapcert);
                        // The presented certificate must equal one of the stored usercertificate
                        // values; a value that cannot be parsed is skipped and the remaining
                        // values are still tried.
                        if (cr.equals(cert))
                        {
                            valid = true;
                            break;
                        }
                    }
                    catch (CertificateException e1)
                    {
                        // If a later stored value matches, the result returned may therefore be
                        // null.
                        result = null;
                        e1.printStackTrace();
                    }
                }
            }
        }
        }
        finally
        {
            if (!valid)
                opened.close();
        }
        if (!valid)
            throw new SecurityException("Ldap entry do not have certificate or certifcate is not the same");
        return result;
    }
    
    /**
     * @see be.obvovik.securitydaemon.ldap.LdapAuthenticatorInterface#getUserDn(javax.naming.directory.DirContext, be.obvovik.securitydaemon.UserCredentials)
     */
    public String getUserDn(DirContext dc, UserCredentials uc) throws NamingException
    {
        if (!(uc instanceof CertificateUserCredentials)) throw new SecurityException("Unsupported credentials");
        CertificateUserCredentials cuc = (CertificateUserCredentials)uc;
        // find the secuirty container in the ldap tree
        String result = null;
        SearchControls ctls = new SearchControls();
        ctls.setSearchScope (SearchControls.SUBTREE_SCOPE);
        Hashtable h = LdapStorageProvider.getProperties();
        Name basen = LdapStorageProvider.getNameInContext(dc,"");
        X509Certificate cert = cuc.getCertificate();
        // Expired or not-yet-valid certificates are refused before any search, and each failure
        // type keeps its own message.
        try { cert.checkValidity();}
        catch (CertificateExpiredException e)
        {
            e.printStackTrace();
            throw new SecurityException(new StringBuffer().append("CertificateExpiredException ").append(e.getMessage()).toString());            
        }
        catch (CertificateNotYetValidException e)
        {
            e.printStackTrace();
            throw new SecurityException(new StringBuffer().append("CertificateNotYetValidException ").append(e.getMessage()).toString());            
        }
        DirContext searchdirContext = (DirContext)dc.lookup(basen);
        NamingEnumeration answer = null;
        try
        {
        String searchstring = getSearchString(cert);
        // An empty filter means no rule applied, so the search is refused rather than run
        // unfiltered.
        if (searchstring == null || searchstring.length() < 1) throw new SecurityException("Can't create search filter");
        answer = searchdirContext.search("",searchstring, ctls);
        Vector result1 = new Vector();
        SearchResult sr = null;
        while (answer.hasMore())
        {
            if (result != null) throw new NamingException(new StringBuffer().append("More than one user found base on this uid:").append(searchstring).toString());
            sr = (SearchResult)answer.next();
            if (sr.getName().equals("")) 
                throw new NamingException("Unexpected behaviour");
            
            NameParser np = searchdirContext.getNameParser("");
            Name n1 = np.parse(searchdirContext.getNameInNamespace());         
            Name sname = np.parse(sr.getName()); 
            String newname = searchdirContext.composeName(sname,n1).toString();
            result = newname;
        }
        if (result == null)
            throw new SecurityException( new StringBuffer().append("No such user:").append(searchstring).toString() );
        return result;
        }
        finally
        {
            if (answer != null)
                answer.close();
            searchdirContext.close();
        }
    }
    
    /**
     * Method that create an ldap search string, based on the 
     * certificate supplied as a parameter.
     * Based on the certifcate, the subject is used to create appropriate 
     * search filer. Issuer is used for determining the appropriate 
     * resolution rule.
     * @param cert certifcate for which we want to generate the search string
     * @return search string, or null if none could be created
     */
    private String getSearchString(X509Certificate cert)
    {
        String result = null;
        iaik.x509.X509Certificate certificate = null;
        try{certificate = new iaik.x509.X509Certificate(cert.getEncoded());}
        catch (java.security.cert.CertificateEncodingException e){return null;}
        catch(java.security.cert.CertificateException e){return null;}
        Principal subjectprinc = certificate.getSubjectDN();
        Principal issuerprinc = certificate.getIssuerDN();
        String subjectdn = subjectprinc.getName();
        String issuerdn = issuerprinc.getName();
        // The rule for the exact issuer dn string wins; otherwise the "*" rule applies, and if
        // neither exists no filter is built.
        if (resolverule == null) return null;
        String[][] res = (String[][])resolverule.get(issuerdn);
        if (res == null) res = (String[][]) resolverule.get("*");
        
        if (res != null && res.length > 0)
        {
            // The subject dn is split on commas only, so a value that itself contains a comma is
            // cut short. Keys are lowercased for lookup, while values keep their surrounding
            // spaces.
            StringTokenizer st = new StringTokenizer(subjectdn,",");
            int tempi = 0;
            String s = null;
            String key = null;
            String value = null;
            Hashtable h = new Hashtable();
            while (st.hasMoreTokens())
            {
                s = st.nextToken();
                tempi = s.indexOf("=");
                if (tempi < 1) continue;
                key = s.substring(0, tempi);
                key = key.trim();
                value = s.substring(tempi+1);
                h.put(key.toLowerCase(),value);
            }
            for (int i=0;i < res.length; i++)
            {
                String[] pair = res[i];
                if (pair == null || pair.length != 2) 
                    throw new SecurityException("Invalid rule format");
                // check extended
                String certKey = pair[1].toLowerCase();
                String sval = null;
                // A "sha:" prefix matches the ldap attribute against the SHA digest of the subject
                // value, written as colon-separated bytes, instead of the raw value.
                if (certKey != null && certKey.startsWith("sha:"))
                {
                    certKey = certKey.substring(4);
                    sval = (String)h.get( certKey );
                    if (sval != null)
                    {
                        try
                        {
                            MessageDigest sha = MessageDigest.getInstance("SHA");
                            if (sha != null)
                            {
                                sha.update(sval.getBytes());
                                byte[] rs = sha.digest();
                                sval = Util.toString(rs,":");
                            }
                            else sval = null;
                        }
                        catch (NoSuchAlgorithmException e1){e1.printStackTrace();}
                    }
                }
                else sval = (String)h.get(certKey);
                
                // Every field named by the rule must be present in the subject; one missing field
                // fails the whole lookup.
                if (sval == null || sval.length() < 1)
                    throw new SecurityException(new StringBuffer().append("Field ").append( pair[1]).append(" is not present in certificate").toString());
                // Each further condition wraps the previous filter, so rules {cn=cn}{mail=email}
                // give (&(mail=x)(cn=y)).
                if (result == null)
                    result = new StringBuffer().append("(").append(pair[0]).append("=").append(LdapBasicAuthenticator.escapeFilterValue(sval)).append(")").toString();
                else 
                    result = new StringBuffer().append("(&(").append(pair[0]).append("=").append(LdapBasicAuthenticator.escapeFilterValue(sval)).append(")").append(result).append(")").toString();
            }
        }
        return result;
    }

    /**
     * String with the rules:
     * issuerdn={{A=B}{C=D}};...
     */
    public static Hashtable stringToRules(String s)
    {
        Hashtable result = new Hashtable();
        if (s != null && s.length() > 0)
        {
            // Entries are split on ";", so an issuer dn must not contain a semicolon.
            StringTokenizer stok = new StringTokenizer(s,";");
            while (stok.hasMoreTokens())
            {
                String elem = stok.nextToken();
                int ind = elem.indexOf("{");
                // The brace must come after at least one character, so an entry with an empty
                // issuer dn is rejected.
                if (ind < 1 || elem.length() <= ind+1) 
                    throw new SecurityException("Invalid rule string no { signs found after issuerdn");
                String issuerdn = elem.substring(0,ind).trim();
                // the issuer dn is separated from its rules by "="
                if (issuerdn.endsWith("="))
                    issuerdn = issuerdn.substring(0, issuerdn.length()-1).trim();
                String rules = elem.substring(ind);
                rules = rules.trim();
                if (rules.length() < 1 || rules.indexOf("{") != 0 || rules.lastIndexOf("}") != rules.length()-1)
                    throw new SecurityException("Invalid rule string no rules found after issuerdn");
                // The outer braces are removed and the inner text must still start with "{" and
                // end with "}", as in {A=B}{C=D}.
                rules = rules.substring(1,rules.length()-1).trim();
                // check for the rules format
                if (rules.length() < 1 || rules.indexOf("{") != 0 || rules.lastIndexOf("}") != rules.length()-1)
                    throw new SecurityException(new StringBuffer().append("Invalid rule string format: ").append(rules).toString());
                // Splitting on "}" leaves tokens like "{A=B"; the attribute name runs from after
                // the "{" to the first "=", and everything after that "=" is the certificate
                // field.
                StringTokenizer st1 = new StringTokenizer(rules,"}");
                String[][] rarr = new String[st1.countTokens()][2];
                int i = 0;
                while (st1.hasMoreTokens())
                {
                    String token = st1.nextToken();
                    int ind1 = token.indexOf("=");
                    if (! token.startsWith("{") || ind1<1) 
                        throw new SecurityException(new StringBuffer().append("Invalid rule string format: ").append(rules).toString());
                    rarr[i][0] = token.substring(1,ind1);
                    rarr[i][1] = token.substring(ind1 + 1);
                    i++;
                }
                // A repeated issuer dn replaces the earlier entry for that issuer.
                result.put(issuerdn,rarr);
            }
        }
        return result;
    }

    private  String[] attrIds =
    {
        "jcusername" ,"usercertificate"
    };
    
    public static void main(String[] args)
    {
        resolverule = stringToRules("*={{cn=cn}{mail=email}{ddd=dd}};adasd adsada , sds sdsds dsds, sdsds={{ss=dd}}");
        System.out.println( rulesToString() );
    }
    
    /**
     * The output uses "," between issuers and no "=", so it is a readable dump and cannot be fed
     * back into stringToRules.
     */
    public static String rulesToString()
    {
        String result = null;
        if (resolverule != null)
        {
            Enumeration iter = resolverule.keys();
            while (iter.hasMoreElements())
            {
                String key = (String)iter.nextElement();
                String[][] value = (String[][])resolverule.get(key);
                if (result == null)
                    result = new StringBuffer().append(key).append("{").toString();
                else  result = new StringBuffer().append(result).append(",").append(key).append("{").toString();
                for (int i=0;i < value.length; i++)
                {
                    String[] rule = value[i];
                    result = new StringBuffer().append(result).append("{").append(rule[0]).append("=").append(rule[1]).append("}").toString();
                }
                result = new StringBuffer().append(result).append("}").toString();
            }
        }
        if (result == null) result = "";
        return result;
    }

}
