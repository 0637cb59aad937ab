/*
 * Resolves username and password credentials to a profile ID by querying the profiles,
 * profileprops and security_property tables over the connection held in the static
 * OracleStorageProvider.dbconnection. With checkpassword set, a profile must match on both its
 * jcusername and its userpassword property; otherwise the username alone is enough. Every failure
 * reaches the caller as a SecurityException.
 */
package be.obvovik.securitydaemon.oracle;

import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.UserCredentials;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class OracleBasicAuthenticator implements OracleAuthenticatorInterface
{
	public int getUserid(UserCredentials uc, OracleStorageProvider osp, boolean checkpassword)
	{
		Connection conn = OracleStorageProvider.dbconnection;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		if (uc instanceof BasicUserCredentials)
		{
			BasicUserCredentials buc = (BasicUserCredentials) uc;
			if (conn != null)
			{
				try
				{
					if(checkpassword)
					{
						// INTERSECT keeps only IDs found by both halves, so the password must
						// belong to the same profile whose jcusername matched.
						stmt = conn.prepareStatement(
						/*1*/	    "SELECT profiles.ID FROM profiles profiles, profileprops pro" +
						/*2*/		", security_property sec WHERE (    (profiles.ID = pro.profileid)" +
						/*3*/		" AND (sec.ID = pro.propertyid) AND (sec.NAME = 'jcusername')" +
						/*4*/		"AND (pro.VALUE = ?)  )" +
						/*5*/		" intersect " +
						/*6*/	    "SELECT profiles.ID FROM profiles profiles, profileprops pro" +
						/*7*/		", security_property sec WHERE (    (profiles.ID = pro.profileid)" +
						/*8*/		" AND (sec.ID = pro.propertyid) AND (sec.NAME = 'userpassword')" + "AND (pro.VALUE = ?))" );
						stmt.setString(1, buc.get__userid());
						stmt.setString(2, buc.getPassword());
					}
					else
					{
						stmt = conn.prepareStatement(
								/*1*/	    "SELECT profiles.ID FROM profiles profiles, profileprops pro" +
								/*2*/		", security_property sec WHERE (    (profiles.ID = pro.profileid)" +
								/*3*/		" AND (sec.ID = pro.propertyid) AND (sec.NAME = 'jcusername')" +
								/*4*/		"AND (pro.VALUE = ?)  )" );
						stmt.setString(1, buc.get__userid());
					}
					rs = stmt.executeQuery();
					int result = -1;
					// Only the first row is read; an empty result means no profile matched, so the
					// method throws rather than returning the -1 default.
					if (rs.next())
					{
						result = rs.getInt(1);
					}
					else
					{
						throw new SecurityException("Invalid Credentials - ORCL");
					}
					return result;
				}
				catch (SQLException e)
				{
					e.printStackTrace();
					// Clearing the shared connection makes later calls in this package throw "no
					// connection to user store" until something sets it again.
					OracleStorageProvider.dbconnection = null;
					throw new SecurityException(e.getMessage());
				}
				finally
				{
					// This runs on every exit, including the thrown SecurityExceptions; close
					// errors are only printed so they do not replace the original outcome.
					if(rs!=null)try { rs.close(); } catch (SQLException e1) { e1.printStackTrace(); }
					if(stmt!=null)try { stmt.close(); } catch (SQLException e1) { e1.printStackTrace(); }
				}
			}
			else
			{
				throw new SecurityException("no connection to user store");
			}
		}
		// Reached only for credentials that are not BasicUserCredentials, because every inner
		// branch returns or throws.
		throw new SecurityException("Unsupported credentials");
	}
}
