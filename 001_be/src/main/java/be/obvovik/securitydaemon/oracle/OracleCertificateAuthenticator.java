/*
 * Authenticates X.509 client certificates against the Oracle user store in two steps. First,
 * getSearchString turns subject DN fields into an INTERSECT query over profile properties,
 * choosing the fields by rules keyed on issuer DN. Second, getUserid takes the first matching
 * profile ID, loads that profile through the storage provider, and accepts it only if one of its
 * stored usercertificate values equals the presented certificate. The rule table and rule string
 * are static, so every instance shares them once they are loaded.
 */
package be.obvovik.securitydaemon.oracle;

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
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class OracleCertificateAuthenticator implements OracleAuthenticatorInterface
{
	/**
	 * Maps an issuer DN, or "*" for any issuer, to pairs of {store property name, subject DN
	 * attribute}.
	 */
	private static Hashtable resolverule = new Hashtable();
	/**
	 * Null means the rules have not been loaded yet; an empty string means loading found no
	 * configured rule, which keeps the defaults.
	 */
	private static String rulestring = null;

	private String[] attrIds = { "jcusername", "usercertificate" };

	static
	{
		// By default, store property cn must equal the subject's cn, and store property mail must
		// equal the subject's email attribute.
		String[][] r1 = { { "cn", "cn" }, { "mail", "email" } };
		resolverule.put("*", r1);
	}

	public OracleCertificateAuthenticator()
	{
		// Loading happens at most once per process. If the properties table is still null,
		// rulestring stays null and the next constructor tries again.
		if (rulestring == null)
		{
			Hashtable props = LdapStorageProvider.getProperties();
			if (props != null)
			{
				rulestring = (String) props.get("be.obvovik.securitydaemon.CertificateRule");
				if (rulestring != null && rulestring.length() > 0)
				{
					// The configured rules replace the defaults completely; if they have no "*"
					// entry, certificates from unlisted issuers get no query.
					resolverule = null;
					resolverule = LdapCertificateAuthenticator.stringToRules(rulestring);
				}
				else
				{
					// Marks loading as done so later instances keep the defaults without reading
					// the properties again.
					rulestring = "";
				}
			}
		}
	}

	public int getUserid(UserCredentials uc, OracleStorageProvider osp, boolean checkpassword)
	{
		Connection conn = OracleStorageProvider.dbconnection;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		if (uc instanceof CertificateUserCredentials)
		{
			CertificateUserCredentials cuc = (CertificateUserCredentials) uc;
			X509Certificate cert = cuc.getCertificate();
			try
			{
				// Validity is checked against the current time before any database work, so an
				// expired certificate is rejected even if the store is unreachable.
				cert.checkValidity();
			}
			catch (CertificateExpiredException e)
			{
				e.printStackTrace();
				throw new SecurityException("CertificateExpiredException " + e.getMessage());
			}
			catch (CertificateNotYetValidException e)
			{
				e.printStackTrace();
				throw new SecurityException("CertificateNotYetValidException " + e.getMessage());
			}
			int result = -1;

			Vector params = new Vector();
			// params is filled in the same order as the ? placeholders, two per rule: property
			// name, then value.
			String searchstring = getSearchString(cert, params);

			if (conn != null)
			{
				try
				{
					stmt = conn.prepareStatement(searchstring);
					// JDBC parameter indexes start at 1, so list element i goes to placeholder i +
					// 1.
					for (int i = 0; i < params.size(); i++)
					{
						stmt.setString(i + 1, (String) params.get(i));
					}
					rs = stmt.executeQuery();
					// Only the first matching profile ID is checked; no row means the subject
					// fields match no single profile.
					if (rs.next())
					{
						result = rs.getInt(1);
					}
					else
					{
						throw new SecurityException("Incorrect credentials");
					}
					// result holds the database ID here, so -1 is returned only if that stored ID
					// is itself -1.
					if (result != -1)
					{
						// Matching DN fields alone does not authenticate; the stored certificate
						// bytes must also equal the presented one.
						Profile p = osp.getProfile(result);
						Object[] o = p.getProperty("usercertificate");
						boolean valid = false;
						if (o != null)
						{
							for (int i = 0; i < o.length; i++)
							{
								byte[] ldapcert = (byte[]) o[i];
								if (ldapcert != null)
								{
									try
									{
										// Each stored value is parsed as DER bytes. An entry that
										// fails to parse is printed and skipped, and the loop goes
										// on to the next one.
										iaik.x509.X509Certificate cr = new iaik.x509.X509Certificate(ldapcert);
										if (cr.equals(cert))
										{
											valid = true;
											break;
										}
									}
									catch (java.security.cert.CertificateException e1)
									{
										e1.printStackTrace();
									}
								}
							}
						}
						if (!valid)
						{
							throw new SecurityException("Entry do not have certificate or certifcate is not the same");
						}
						else
						{
							return result;
						}
					}
					else
					{
						return -1;
					}
				}
				catch (SQLException e)
				{
					e.printStackTrace();
					// Dropping the shared connection makes later calls fail with "no connection to
					// user store" until something sets it again.
					OracleStorageProvider.dbconnection = null;
					throw new SecurityException(e.getMessage());
				}
				finally
				{
					if (rs != null)
						try
						{
							rs.close();
						}
						catch (SQLException e1)
						{
							e1.printStackTrace();
						}
					if (stmt != null)
						try
						{
							stmt.close();
						}
						catch (SQLException e1)
						{
							e1.printStackTrace();
						}
				}
			}
			else
			{
				throw new SecurityException("no connection to user store");
			}
		}
		// Reached only for credentials that are not CertificateUserCredentials.
		throw new SecurityException("Unsupported credentials");
	}

	// the bind values for the returned query are appended to params, in placeholder order
	private String getSearchString(X509Certificate cert, Vector params)
	{
		// The certificate is re-parsed from its encoding so the DN strings come from the iaik
		// class, which the rule keys are matched against.
		iaik.x509.X509Certificate certificate = null;
		try
		{
			certificate = new iaik.x509.X509Certificate(cert.getEncoded());
		}
		catch (CertificateEncodingException e)
		{
			return null;
		}
		catch (java.security.cert.CertificateException e)
		{
			return null;
		}
		String result = null;
		Principal subjectprinc = certificate.getSubjectDN();
		Principal issuerprinc = certificate.getIssuerDN();
		String subjectdn = subjectprinc.getName();
		String issuerdn = issuerprinc.getName();
		if (resolverule == null)
			return null;
		// A rule for the exact issuer DN wins; "*" is the fallback.
		String[][] res = (String[][]) resolverule.get(issuerdn);
		if (res == null)
			res = (String[][]) resolverule.get("*");

		if (res != null && res.length > 0)
		{
			// For example, subject "cn=X,email=Y" with the default rules gives h = {cn: X, email:
			// Y} and params [cn, X, mail, Y]. Values are not trimmed.
			StringTokenizer st = new StringTokenizer(subjectdn, ",");
			String s;
			int tempi;
			String key, value;
			Hashtable h = new Hashtable();
			while (st.hasMoreTokens())
			{
				s = st.nextToken();
				tempi = s.indexOf("=");
				// Tokens with no "=", or with "=" first, are skipped; a repeated key keeps its
				// last value.
				if (tempi < 1)
					continue;
				key = s.substring(0, tempi);
				value = s.substring(tempi + 1);
				h.put(key.toLowerCase(), value);
			}

			String sval;
			String[] pair;
			for (int i = 0; i < res.length; i++)
			{
				pair = res[i];
				// Each rule must be exactly one {property, attribute} pair; a malformed rule fails
				// the whole login.
				if (pair == null || pair.length != 2)
				{
					throw new SecurityException("Invalid rule format");
				}
				// Attribute keys are lower-cased on both sides, so "CN" in the DN matches a rule
				// written as "cn".
				sval = (String) h.get(pair[1].toLowerCase());
				if (sval == null || sval.length() < 1)
				{
					throw new SecurityException("Field " + pair[1] + " is not present in certificate");
				}
				// The first rule starts the query, and each later rule adds an INTERSECT, so the
				// profile must match every rule.
				if (result == null)
				{
					result = "SELECT profiles.ID FROM profiles profiles, profileprops pro" +
					/*2*/", security_property sec WHERE (    (profiles.ID = pro.profileid)" +
					/*3*/" AND (sec.ID = pro.propertyid) AND (sec.NAME = ?)" +
					/*4*/"AND (pro.VALUE = ?)  )"; 
				}
				else
				{result += " intersect " +
						"SELECT profiles.ID FROM profiles profiles, profileprops pro" +
						/*2*/", security_property sec WHERE (    (profiles.ID = pro.profileid)" +
						/*3*/" AND (sec.ID = pro.propertyid) AND (sec.NAME = ?)" +
						/*4*/"AND (pro.VALUE = ?)  )";
				}
				params.add(pair[0]);
				params.add(sval);
			}
		}

		return result;
	}
}
