/*
 * Authenticates a client X.509 certificate by turning fields of its subject DN into a
 * profile-property query, then confirming that the matched profile stores the same certificate.
 * Rules are keyed by issuer DN, with "*" as the fallback. By default, property cn is matched to
 * subject field cn and property mail to field email. A rule string from the LDAP provider's
 * properties can replace these rules, once for the class. getUserid checks the validity dates,
 * builds the query through getSearchString, binds the collected values in order, and then compares
 * the stored usercertificate bytes with the presented certificate.
 */
package be.obvovik.securitydaemon.mysql;

import be.obvovik.securitydaemon.CertificateUserCredentials;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.ldap.LdapCertificateAuthenticator;
import be.obvovik.securitydaemon.ldap.LdapStorageProvider;

import java.security.Principal;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class MysqlCertificateAuthenticator implements MysqlAuthenticatorInterface {
	
	/**
	 * Maps an issuer DN to an array of {profile property name, subject DN field} pairs; it is
	 * static, so every instance shares it.
	 */
	private static Hashtable resolverule = new Hashtable(); 
	static {
		String[][] r1 = { {"cn", "cn"}, {"mail","email"}  };
		resolverule.put("*", r1);
	}
	
	/**
	 * Stays null while the LDAP properties are unavailable, so later constructions try again; an
	 * empty string records that no rule is configured and keeps the default table.
	 */
	private static String rulestring;
	
	private String[] attrIds = {"jcusername", "usercertificate"};
	
	public MysqlCertificateAuthenticator() {
		if (rulestring == null) {
			Hashtable props = LdapStorageProvider.getProperties();
			if (props != null) {
				rulestring = (String) props.get("be.obvovik.securitydaemon.CertificateRule");
				if (rulestring != null && rulestring.length() > 0) {
					// A configured rule string replaces the default table entirely with whatever
					// stringToRules parses from it.
					resolverule = null;
					resolverule = LdapCertificateAuthenticator.stringToRules(rulestring);
				} else {
					rulestring = "";
				}
			}
		}
	}

	
	public int getUserid(UserCredentials uc, MysqlStorageProvider osp, boolean usePassword) {
		Connection conn = MysqlStorageProvider.dbconnection;	
		ResultSet rs = null;
		PreparedStatement stmt = null;
		if (uc instanceof CertificateUserCredentials) {
			CertificateUserCredentials cuc = (CertificateUserCredentials) uc;
			X509Certificate cert = cuc.getCertificate();
			try {
				// Expired or not-yet-valid certificates are rejected before any database access,
				// even when there is no connection.
				cert.checkValidity();
			} catch (CertificateExpiredException e) {
				e.printStackTrace();
				throw new SecurityException("CertificateExpiredException "+e.getMessage());
			} catch (CertificateNotYetValidException e) {
				e.printStackTrace();
				throw new SecurityException("CertificateNotYetValidException "+e.getMessage());
			}
			int result = -1;
			List<String> values = new ArrayList<String>();
			// getSearchString fills values in the same order as the ? placeholders it writes,
			// which lets the loop below bind them by position.
			String searchstring = getSearchString(cert, values);
			if (conn != null) {
				try {
					stmt = conn.prepareStatement(searchstring);
					for (int i = 0; i < values.size(); i++) {
						stmt.setString(i + 1, values.get(i));
					}
					rs = stmt.executeQuery();
					// Only the first matching row is considered.
					if (rs.next()) {		    			
			    		result = rs.getInt(1);							
			    		if (result != -1) {
				    		// The query only narrows the search to a candidate profile; login
				    		// succeeds only if one of its stored usercertificate values parses to
				    		// a certificate equal to the presented one.
				    		Profile p = osp.getProfile(result);
				    		Object[] o = p.getProperty("usercertificate");
				    		boolean valid = false;
				    		if (o != null) {
					    		for (int i=0; i<o.length; i++) {
					    			byte[] ldapcert = (byte[]) o[i];
					    			if (ldapcert != null) {
					    				try{
					    					// Stored values that fail to parse are skipped, so the
					    					// check moves on to the next value instead of failing.
					    					iaik.x509.X509Certificate cr = new iaik.x509.X509Certificate(ldapcert);
					    					if (cr.equals(cert)) {
					    						valid = true;
					    						break;
					    					}
					    				} catch(CertificateException e) {
					    					e.printStackTrace(); 
					    				}
					    			}
					    		}
				    		}
				    		if (!valid) {
				    			throw new SecurityException("Entry do not have certificate or certifcate is not the same");
				    		}
				    		return result;
			    		} else {
			    			return -1;
			    		}
					} else {
						throw new SecurityException("Incorrect credentials");
					}
				} catch (SQLException e) {
					e.printStackTrace();
					// As in the basic authenticator, the shared connection is dropped after an SQL
					// error, so later calls report no connection.
					MysqlStorageProvider.dbconnection = null;
					throw new SecurityException(e.getMessage());
				} finally {
					if (rs != null) {
						try {
							rs.close();
						} catch (SQLException e1) {
							e1.printStackTrace();
						}	
					}
					if (stmt != null) {
						try {
							stmt.close();
						} catch (SQLException e1) {
							e1.printStackTrace();
						}
					}
				}
					
			} else {
				throw new SecurityException("no connection to user store");
			}
				
		} else {
			throw new SecurityException("Unsupported credentials");
		}
		
	}

	// Constructs a query string that will search for the certificate; the certificate field values are added to values in placeholder order
    private String getSearchString (X509Certificate cert, List<String> values) {
    	// Re-encoding through the IAIK class supplies the subject and issuer DN strings used
    	// below; an encoding failure returns null instead of a query.
    	iaik.x509.X509Certificate certificate = null;
    	try {
    		certificate = new iaik.x509.X509Certificate(cert.getEncoded());
        } catch (CertificateEncodingException e) {
        	return null;
        } catch (CertificateException e) {
        	return null;
        }
        String result = null;
    	
        Principal subjectprinc = certificate.getSubjectDN ();
        Principal issuerprinc = certificate.getIssuerDN ();
        
        String subjectdn = subjectprinc.getName ();
        String issuerdn = issuerprinc.getName ();
        
        if (resolverule == null) {
        	return null;
        }
        
        // The issuer DN must equal a rule key exactly, otherwise the "*" rule applies; with
        // neither, no query is built and null is returned.
        String[][] res = (String[][]) resolverule.get(issuerdn);
        if (res == null) {
        	res = (String[][]) resolverule.get("*");
        }
        
        if (res != null && res.length > 0) {
        	// Each comma-separated component becomes an entry with a lowercased key; components
        	// without '=' or with an empty key are skipped, and a repeated key keeps its last
        	// value.
        	StringTokenizer st = new StringTokenizer(subjectdn, ",");
        	int tempi = 0;
        	String s = null;
        	String key = null;
        	String value = null;
        	Hashtable h = new Hashtable();
        	while(st.hasMoreTokens()) {
        		s = st.nextToken();
        		tempi = s.indexOf("=");
        		if (tempi < 1) {
        			continue;
        		}
        		key = s.substring(0, tempi);
        		value = s.substring(tempi + 1);
        		h.put(key.toLowerCase(), value);
        	}
        	
        	String[] pair = null;
        	String sval = null;
        	for (int i = 0; i < res.length; i++) {
        		pair = res[i];
        		// Every rule pair must have exactly two entries and its subject field must be
        		// present and non-empty, otherwise the whole lookup throws.
        		if (pair == null || pair.length != 2) {
        			throw new SecurityException("Invalid rule format");
        		}
        		sval = (String) h.get(pair[1].toLowerCase());
        		if (sval == null || sval.length() < 1) {
        			throw new SecurityException ("Field "+pair[1]+" is not present in certificate"); 
        		}
        		// The first pair produces the base query and each later pair appends an 'and
        		// profiles.ID in (subquery)' clause, so a profile must match every pair; with the
        		// default rules and subject CN=u1,EMAIL=u1@host this gives two placeholders and
        		// values [u1, u1@host].
        		if (result == null) {
        			result = new StringBuffer("SELECT profiles.ID FROM profiles profiles, profileprops pro, security_property sec WHERE (    (profiles.ID = pro.profileid) AND (sec.ID = pro.propertyid) AND (sec.NAME = '")
								.append(pair[0])
								.append("')AND (pro.VALUE = ?)  )").toString();
        		} else {
        			result =  new StringBuffer(result)
							.append(" and profiles.ID in ")
							.append(" (SELECT profiles.ID FROM profiles profiles, profileprops pro, security_property sec WHERE (    (profiles.ID = pro.profileid) AND (sec.ID = pro.propertyid) AND (sec.NAME = '")
							.append(pair[0])
							.append("')AND (pro.VALUE = ?)  ) )").toString();
        		}
        		values.add(sval);
        	}
        }
        
        return result;
    }
		
	
}
